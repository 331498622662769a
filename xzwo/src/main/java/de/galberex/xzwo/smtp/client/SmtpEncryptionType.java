package de.galberex.xzwo.smtp.client;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Encryption modes of an SMTP connection with stable numeric ids; the string names are the
 * persisted form read back by fromString.
 */
public enum SmtpEncryptionType implements IdEnum {

	/** The connection won't be encrypted. */
	NONE("SMTP_ENCRYPTION_TYPE_NONE", 0),

	/** The connection is encrypted with TLS from the start. */
	SSL("SMTP_ENCRYPTION_TYPE_SSL", 1),

	/** The plain connection is upgraded to TLS with STARTTLS. */
	START_TLS("SMTP_ENCRYPTION_TYPE_START_TLS", 2);

	private final String name;
	/**
	 * Stable numeric id that does not depend on declaration order. Reordering the constants
	 * changes ordinal() but not this value.
	 */
	private final long id;

	private SmtpEncryptionType(final String name, final long id) {
		this.name = name;
		this.id = id;
	}

	@Override
	public String toString() {
		// Returns the persisted name rather than the constant name.
		return this.name;
	}

	@Override
	public long id() {
		return this.id;
	}

	/**
	 * Returns an empty Optional for an unknown name instead of throwing.
	 */
	public static Optional<SmtpEncryptionType> fromString(final String value) {
		return IdEnums.fromString(value, values());
	}

	/**
	 * Same lookup for a value that may be absent, such as one read from a store, so callers need
	 * not unwrap it first.
	 */
	public static Optional<SmtpEncryptionType> fromString(final Optional<String> value) {
		return IdEnums.fromString(value, values());
	}
}
