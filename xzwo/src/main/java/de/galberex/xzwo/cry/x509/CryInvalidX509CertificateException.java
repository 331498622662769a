package de.galberex.xzwo.cry.x509;

import de.galberex.base.Arguments;
import de.galberex.base.ConversionException;
import de.galberex.base.Strings;

/**
 * Thrown when the data of a CryX509Certificate cannot be turned into exactly one X.509
 * certificate.
 */
public final class CryInvalidX509CertificateException extends ConversionException
{
    private static String generateMessage(final String reason)
    {
        Arguments.checkNotNull(reason, "reason");

        return Strings.format("The X.509 certificate is invalid. Reason: %s", reason);
    }

    /**
     * The reason is part of the message, e.g. "More than one certificate found: 2".
     */
    public CryInvalidX509CertificateException(final String reason)
    {
        super(CryInvalidX509CertificateException.generateMessage(reason));
    }

    /**
     * Wraps the exception of the certificate parser, which becomes the cause; its text is the
     * reason in the message.
     */
    public CryInvalidX509CertificateException(final Throwable cause)
    {
        // The null check sits inside the argument because nothing may run before super; the reason
        // is the cause's toString, its class name plus message.
        super(CryInvalidX509CertificateException.generateMessage(String.valueOf(Arguments.checkNotNull(cause, "cause"))));
        // Set afterwards because the superclass constructor used here takes only a message.
        initCause(cause);
    }
}
