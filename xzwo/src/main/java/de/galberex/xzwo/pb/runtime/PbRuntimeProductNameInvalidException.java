/*
 * Signals that a string failed PbRuntimeProductName.isOk, as thrown by
 * PbRuntimeProductName.fromStringOrFail, and can be rebuilt from a Store. RESTORE_FACTORY forwards
 * to restore. _startup registers that factory with UnexpectedException under this class, and
 * _shutdown deregisters it.
 */
package de.galberex.xzwo.pb.runtime;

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
 * <p>
 * Wird geworfen, wenn der Produktname ungültig ist.
 * </p>
 */
public final class PbRuntimeProductNameInvalidException
    extends ConversionException
{
    public static final RestoreThrowableFactory<PbRuntimeProductNameInvalidException>
        RESTORE_FACTORY = (store, options) -> restore(store, options);

    public static void _startup()
    {
        UnexpectedException.registerRestoreFactory(
            PbRuntimeProductNameInvalidException.class, RESTORE_FACTORY);
    }

    public static void _shutdown()
    {
        UnexpectedException.deregisterRestoreFactory(
            PbRuntimeProductNameInvalidException.class);
    }

    public static PbRuntimeProductNameInvalidException newInstance(
        final String value)
    {
        return new PbRuntimeProductNameInvalidException(value);
    }

    public static PbRuntimeProductNameInvalidException restore(
        final Store store, final RestoreOptions options)
        throws PbRestorationException
    {
        Arguments.checkNotNull(store, "store");
        Arguments.checkNotNull(options, "options");

        // Every part is read back from the store through inherited helpers instead of through
        // generateMessage, so the message stays exactly as it was stored.
        return new PbRuntimeProductNameInvalidException(
            restoreMessageImpl(store, options), restoreCauseImpl(store, options),
            restoreStackTraceImpl(store, options));
    }

    private static String generateMessage(final String value)
    {
        Arguments.checkNotNull(value, "value");

        return Strings.format("The product name is invalid. Value: %s", value);
    }

    /**
     * Used by newInstance for a fresh failure; the other constructor serves restore with a stored
     * message, optional cause and stack trace.
     */
    protected PbRuntimeProductNameInvalidException(final String value)
    {
        super(generateMessage(value));
    }

    protected PbRuntimeProductNameInvalidException(final String message,
        final Optional<UnexpectedException> cause,
        final StackTraceElement[] stackTrace)
    {
        super(message, cause, stackTrace);
    }
}
