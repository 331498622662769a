/*
 * Lists the body transfer encodings a message can request, each carrying a name string used for
 * output and parsing.
 */
package de.galberex.xzwo.smtp.message;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

public enum SmtpTransferEncodingType {

    QUOTED_PRINTABLE("SMTP_TRANSFER_ENCODING_QUOTED_PRINTABLE"),
    BASE64("SMTP_TRANSFER_ENCODING_BASE64 ");

    private final String name;

    SmtpTransferEncodingType(String name) {
        this.name = name;
    }

    /**
     * Returns the name string, not the constant name, so stored text uses these strings.
     */
    @Override
    public String toString() {
        return this.name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Both overloads delegate to Enums.fromString over all constants and return an Optional.
     */
    public static Optional<SmtpTransferEncodingType> fromString(String value) {
        return Enums.fromString(value, SmtpTransferEncodingType.values());
    }

    public static Optional<SmtpTransferEncodingType> fromString(Optional<String> value) {
        return Enums.fromString(value, SmtpTransferEncodingType.values());
    }

}
