package de.galberex.xzwo.cry.x509;

import de.galberex.base.Arguments;
import de.galberex.base.ConversionException;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.RestoreOptions;
import de.galberex.base.RestoreThrowableFactory;
import de.galberex.base.Store;
import de.galberex.base.Strings;
import de.galberex.base.UnexpectedException;

/**
 * Thrown when the data of a CryX509Certificate cannot be turned into exactly one X.509
 * certificate.
 */
public final class CryInvalidX509CertificateException extends ConversionException
{
    /**
     * Restores this exception from a Store; it is registered under this class by _startup.
     */
    public static final RestoreThrowableFactory<CryInvalidX509CertificateException> RESTORE_FACTORY = CryInvalidX509CertificateException::restore;

    /**
     * Must run before a stored CryInvalidX509CertificateException can be restored by type;
     * _shutdown undoes the registration.
     */
    public static void _startup()
    {
        UnexpectedException.registerRestoreFactory(CryInvalidX509CertificateException.class, RESTORE_FACTORY);
    }

    public static void _shutdown()
    {
        UnexpectedException.deregisterRestoreFactory(CryInvalidX509CertificateException.class);
    }

    public static CryInvalidX509CertificateException restore(
        final Store store,
        final RestoreOptions options)
        throws PbRestorationException
    {
        Arguments.checkNotNull(store, "store");
        Arguments.checkNotNull(options, "options");

        return new CryInvalidX509CertificateException(
            restoreMessageImpl(store, options),
            restoreCauseImpl(store, options),
            restoreStackTraceImpl(store, options));
    }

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
        super(CryInvalidX509CertificateException.generateMessage(String.valueOf(Arguments.checkNotNull(cause, "cause"))));
        initCause(cause);
    }

    protected CryInvalidX509CertificateException(
        final String message,
        final Optional<UnexpectedException> cause,
        final StackTraceElement[] stackTrace)
    {
        super(message, cause, stackTrace);
    }
}
