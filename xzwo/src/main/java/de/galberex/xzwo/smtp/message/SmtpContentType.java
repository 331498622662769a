/*
 * Lists the content types an attachment can carry, each with a fixed name string that toString and
 * getName return. Both fromString overloads hand the text and all constants to Enums.fromString.
 * SmtpAttachmentOptions uses the Optional overload to read a stored content type.
 */
package de.galberex.xzwo.smtp.message;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

public enum SmtpContentType {
	APPLICATION("SMTP_CONTENT_TYPE_APPLICATION"), APPLICATION_OCTET_STREAM(
			"SMTP_CONTENT_TYPE_APPLICATION_OCTET_STREAM"), AUDIO(
			"SMTP_CONTENT_TYPE_AUDIO"), IMAGE("SMTP_CONTENT_TYPE_IMAGE"), MESSAGE(
			"SMTP_CONTENT_TYPE_MESSAGE"), MULTIPART("SMTP_CONTENT_TYPE_MULTIPART"), MULTIPART_MIXED(
			"SMTP_CONTENT_TYPE_MULTIPART_MIXED"),
	TEXT("SMTP_CONTENT_TYPE_TEXT"), TEXT_PLAIN("SMTP_CONTENT_TYPE_TEXT_PLAIN"), TEXT_HTML(
			"SMTP_CONTENT_TYPE_TEXT_HTML"), VIDEO("SMTP_CONTENT_TYPE_VIDEO"), X_TOKEN(
			"SMTP_CONTENT_TYPE_X_TOKEN");

	private final String name;

	private SmtpContentType(final String name) {
		this.name = name;
	}

	/**
	 * Returns the name string given at construction rather than the Java constant name that
	 * Enum.name() gives.
	 */
	public String toString() {
		return this.name;
	}

	public String getName() {
		return name;
	}

	public static Optional<SmtpContentType> fromString(final String value) {
		return Enums.fromString(value, SmtpContentType.values());
	}

	public static Optional<SmtpContentType> fromString(
			final Optional<String> value) {
		return Enums.fromString(value, SmtpContentType.values());
	}
}
