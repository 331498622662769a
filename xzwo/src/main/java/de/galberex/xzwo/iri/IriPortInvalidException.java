/*
 * Signals that a number is not accepted as the port part of an IRI. IriPort's fromLongOrFail
 * throws it when the value is negative. newInstance puts the long into the message, while restore
 * rebuilds an instance from a Store through inherited helpers with the stored message, cause and
 * stack trace. Friend.startup and shutdown add RESTORE_FACTORY to the UnexpectedException registry
 * under this class and remove it again.
 */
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
 * The port part of the IRI is invalid. Value: %d
 * 
 */
@SuppressWarnings("javadoc")
public final class IriPortInvalidException extends ConversionException {

    /**
     * Forwards to restore, so the registry can rebuild this type from a Store.
     */
    public static final RestoreThrowableFactory<IriPortInvalidException> RESTORE_FACTORY
            = (store, options) -> restore(store, options);

    public static IriPortInvalidException newInstance(final long value) {
        return new IriPortInvalidException(value);
    }

    public static IriPortInvalidException restore(
            final Store store,
            final RestoreOptions options) throws PbRestorationException {
        Arguments.checkNotNull(store, "store");
        Arguments.checkNotNull(options, "options");
        // The stored message is used as it is, and generateMessage is not run again.
        return new IriPortInvalidException(
                restoreMessageImpl(store, options), 
                restoreCauseImpl(store, options), 
                restoreStackTraceImpl(store, options));
    }

    /**
     * The long fills the %d placeholder, unlike the path and query exceptions, which take strings.
     */
    private static String generateMessage(final long value) {
        Arguments.checkNotNull(value, "value");
        return Strings.format(
                "The port part of the IRI is invalid. Value: %d",
                value);
    }

    protected IriPortInvalidException(final long value) {
        super(generateMessage(value));
    }

    protected IriPortInvalidException(final String message,
            final Optional<UnexpectedException> cause,
            final StackTraceElement[] stackTrace) {
        super(message, cause, stackTrace);
    }

    public static interface Friend {

        public static void startup() {
            UnexpectedException.registerRestoreFactory(IriPortInvalidException.class, RESTORE_FACTORY);
        }

        /**
         * Removes the entry under the same class key that startup registered.
         */
        public static void shutdown() {
            UnexpectedException.deregisterRestoreFactory(IriPortInvalidException.class);
        }
    }

}
