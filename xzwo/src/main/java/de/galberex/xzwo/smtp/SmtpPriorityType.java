/*
 * Names three message priority levels, each with a prefixed string returned by toString and
 * getName. The fromString overloads resolve a string or an Optional string through
 * Enums.fromString.
 */
package de.galberex.xzwo.smtp;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

public enum SmtpPriorityType {

    LOW("SMTP_PRIORITY_LOW"),
    NORMAL("SMTP_PRIORITY_NORMAL"),
    HIGH("SMTP_PRIORITY_HIGH");

    /**
     * The prefixed string, for example "SMTP_PRIORITY_HIGH" for HIGH, while HIGH.name() stays
     * "HIGH".
     */
    private final String name;

    private SmtpPriorityType(final String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

    public static Optional<SmtpPriorityType> fromString(final String string) {
        return Enums.fromString(string, values());
    }

    public static Optional<SmtpPriorityType> fromString(final Optional<String> optional) {
        return Enums.fromString(optional, values());
    }

}
