/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.coding.rfc;

import com.ongres.saslprep.SASLprep;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/**
 * A string prepared by the SASLprep profile of stringprep (RFC 4013), done by
 * com.ongres.stringprep:saslprep. It prints as the prepared string.
 */
public final class Rfc4013StringprepProfileSaslprep {

	private static final SASLprep PROFILE = new SASLprep();

	/**
	 * Prepares the string (as a query: unassigned code points are allowed); empty if SASLprep
	 * prohibits it.
	 */
	public static Optional<Rfc4013StringprepProfileSaslprep> fromString(final String s) {
		Arguments.checkNotNull(s, "s");
		try {
			return Optional.of(new Rfc4013StringprepProfileSaslprep(PROFILE.prepareQuery(s)));
		} catch (final IllegalArgumentException e) {
			return Optional.empty();
		}
	}

	private final String value;

	private Rfc4013StringprepProfileSaslprep(final String value) {
		this.value = value;
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Rfc4013StringprepProfileSaslprep)) {
			return false;
		}
		return value.equals(((Rfc4013StringprepProfileSaslprep) obj).value);
	}

	@Override
	public String toString() {
		return value;
	}
}
