/*
 * Signals that a string failed PbRuntimeProductFriendlyName.isOk, as thrown by fromStringOrFail
 * there, and can be rebuilt from a Store. RESTORE_FACTORY forwards to restore. _startup registers
 * that factory with UnexpectedException under this class, and _shutdown removes that registration
 * again.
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
 * Wird geworfen, wenn der 'friendly name' des Produktes ungültig ist.
 * </p>
 */
public final class PbRuntimeProductFriendlyNameInvalidException
    extends ConversionException
{
    public static final
        RestoreThrowableFactory<PbRuntimeProductFriendlyNameInvalidException>
        RESTORE_FACTORY = (store, options) -> restore(store, options);

    public static void _startup()
    {
        UnexpectedException.registerRestoreFactory(
            PbRuntimeProductFriendlyNameInvalidException.class, RESTORE_FACTORY);
    }

    public static void _shutdown()
    {
        UnexpectedException.deregisterRestoreFactory(
            PbRuntimeProductFriendlyNameInvalidException.class);
    }

    public static PbRuntimeProductFriendlyNameInvalidException newInstance(
        final String value)
    {
        return new PbRuntimeProductFriendlyNameInvalidException(value);
    }

    public static PbRuntimeProductFriendlyNameInvalidException restore(
        final Store store, final RestoreOptions options)
        throws PbRestorationException
    {
        Arguments.checkNotNull(store, "store");
        Arguments.checkNotNull(options, "options");

        // Message, cause and stack trace all come from the store through inherited helpers, so
        // generateMessage is not applied again and the message is used exactly as stored.
        return new PbRuntimeProductFriendlyNameInvalidException(
            restoreMessageImpl(store, options), restoreCauseImpl(store, options),
            restoreStackTraceImpl(store, options));
    }

    private static String generateMessage(final String value)
    {
        Arguments.checkNotNull(value, "value");

        return Strings.format("The product name is invalid. Value: %s", value);
    }

    protected PbRuntimeProductFriendlyNameInvalidException(final String value)
    {
        // Derives the message from the rejected value for a fresh failure; the other constructor
        // takes an already built message, optional cause and stack trace, which is the form
        // restore supplies.
        super(generateMessage(value));
    }

    protected PbRuntimeProductFriendlyNameInvalidException(
        final String message, final Optional<UnexpectedException> cause,
        final StackTraceElement[] stackTrace)
    {
        super(message, cause, stackTrace);
    }
}
