/*
 * Lists the default message profiles for SMTP messages: none, plain text and HTML. Each constant
 * carries a fixed string key, and both toString and getName return that key in place of the
 * constant's Java name. Both fromString overloads pass the input and all constants to Enums and
 * return an Optional.
 */
package de.galberex.xzwo.ev.smtp;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

public enum SmtpMessageProfile {

    NONE("EV_SMTP_MESSAGE_PROFILE_DEFAULT_NONE"),

    TEXT("EV_SMTP_MESSAGE_PROFILE_DEFAULT_TEXT"),

    HTML("EV_SMTP_MESSAGE_PROFILE_DEFAULT_HTML");

    private final String name;

    private SmtpMessageProfile(final String name) {

        this.name = name;
    }

    @Override
    public String toString() {

        return this.name;
    }

    public String getName() {

        return this.name;
    }

    public static Optional<SmtpMessageProfile> fromString(final String s) {

        return Enums.fromString(s, values());
    }

    public static Optional<SmtpMessageProfile> fromString(final Optional<String> s) {

        return Enums.fromString(s, values());
    }
}
