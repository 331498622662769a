package de.galberex.xzwo.iri;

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
 * This exception is thrown if a IRI is accessed with an authority part that is invalid.
 */
public final class IriAuthorityInvalidException extends ConversionException
{

    /**
     * Factory method.
     * 
     * @param value The authority part as string that is invalid.
     */
    public static IriAuthorityInvalidException newInstance(String value)
    {
        return new IriAuthorityInvalidException(value);
    }

    /**
     * Restore factory. Called to restore the exception from its persistent representation.
     * 
     * @param store The Store to restore from.
     * @param options The RestoreOptions.
     * @throws PbRestorationException Thrown if restoration of the instance fails.
     */
    public static IriAuthorityInvalidException restore(Store store, RestoreOptions options) throws PbRestorationException
    {
        Arguments.checkNotNull(store, "store");
        Arguments.checkNotNull(options, "options");

        // Message, cause and stack trace are restored directly. The persisted message is kept as
        // is rather than rebuilt from a value.
        return new IriAuthorityInvalidException(restoreMessageImpl(store, options),
                                                restoreCauseImpl(store, options),
                                                restoreStackTraceImpl(store, options));
    }

    /**
     * RestoreFactory for restoring instances.
     */
    public static final RestoreThrowableFactory<IriAuthorityInvalidException> RESTORE_FACTORY =
                                       (Store store, RestoreOptions options) -> restore(store, options);

    /**
     * Generates the exception message.
     * 
     * @param value The authority part as string that is invalid.
     */
    private static String generateMessage(String value)
    {
        Arguments.checkNotNull(value, "value");

        // The invalid value is placed verbatim into the message, so the message text carries
        // whatever input was rejected.
        return Strings.format("The authority part of the IRI is invalid. Value: %s", value);
    }

    /**
     * Constructor.
     */
    protected IriAuthorityInvalidException(String value)
    {
        super(generateMessage(value));
    }

    /**
     * Constructor.
     */
    protected IriAuthorityInvalidException(String message, Optional<UnexpectedException> cause, StackTraceElement[] stackTrace)
    {
        super(message, cause, stackTrace);
    }

    /**
     * Interface to unfasten package internal functions.
     */
    public interface Friend
    {

        /**
         * Called to startup the unit.
         */
        public static void startup()
        {
            // startup and shutdown must be paired, because registration in UnexpectedException is
            // keyed by this class.
            UnexpectedException.registerRestoreFactory(IriAuthorityInvalidException.class, RESTORE_FACTORY);
        }

        /**
         * Called to shutdown the unit.
         */
        public static void shutdown()
        {
            UnexpectedException.deregisterRestoreFactory(IriAuthorityInvalidException.class);
        }
    }
}
