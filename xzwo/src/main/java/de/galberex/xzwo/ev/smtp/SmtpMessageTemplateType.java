/*
 * Lists the template types for SMTP messages: automatic, plain text and HTML. Each constant holds
 * a fixed string key, which toString and getName both return instead of the Java name. Both
 * fromString overloads hand the input and every constant to Enums and return the match as an
 * Optional.
 */
package de.galberex.xzwo.ev.smtp;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

public enum SmtpMessageTemplateType {

    AUTO("EV_SMTP_MESSAGE_TEMPLATE_TYPE_AUTO"),

    TEXT("EV_SMTP_MESSAGE_TEMPLATE_TYPE_TEXT"),

    HTML("EV_SMTP_MESSAGE_TEMPLATE_TYPE_HTML");

    private final String name;

    private SmtpMessageTemplateType(final String name) {

        this.name = name;
    }

    @Override
    public String toString() {

        return this.name;
    }

    public String getName() {

        return this.name;
    }

    public static Optional<SmtpMessageTemplateType> fromString(final String s) {

        return Enums.fromString(s, values());
    }

    public static Optional<SmtpMessageTemplateType> fromString(final Optional<String> s) {

        return Enums.fromString(s, values());
    }
}
