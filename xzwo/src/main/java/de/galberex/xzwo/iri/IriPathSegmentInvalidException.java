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
 * The path segment is invalid. value: %s
 * 
 * 
 */
@SuppressWarnings("javadoc")
public final class IriPathSegmentInvalidException extends ConversionException {

    /**
     * Registered by Friend.startup so a stored exception of this class can be rebuilt through
     * UnexpectedException.
     */
    public static final RestoreThrowableFactory<IriPathSegmentInvalidException> RESTORE_FACTORY
        = (store, options) -> restore(store, options);

    /**
     * @param value is not <code>null</code>.
     * 
     * @return a instance of <code>IriPathSegmentInvalidException</code>.
     */
    public static IriPathSegmentInvalidException newInstance(final String value) {
        return new IriPathSegmentInvalidException(value);
    }

    /**
     * Restores an object that is not necessarily of type <code>T</code> from a object tree store.
     *
     * @param store is not <code>null</code>.
     * @param options is not <code>null</code>.
     * @return a <code>T</code> object that is restored from <code>store</code>.
     * @throws PbRestorationException if an error occurs.
     */
    public static IriPathSegmentInvalidException restore(
            final Store store,
            final RestoreOptions options) throws PbRestorationException {
        Arguments.checkNotNull(store, "store");
        Arguments.checkNotNull(options, "options");
        return new IriPathSegmentInvalidException(
                restoreMessageImpl(store, options),
                restoreCauseImpl(store, options),
                restoreStackTraceImpl(store, options));
    }

    /**
     * The message stores the whole rejected value, which may be long or hold any characters.
     */
    private static String generateMessage(final String value) {
        Arguments.checkNotNull(value, "value");
        return Strings.format(
                "The path segment is invalid. Value: %s",
                value);
    }

    /**
     * A null value throws from generateMessage before the super constructor runs.
     */
    protected IriPathSegmentInvalidException(final String value) {
        super(generateMessage(value));
    }

    protected IriPathSegmentInvalidException(final String message,
                                             final Optional<UnexpectedException> cause,
                                             final StackTraceElement[] stackTrace) {
        super(message, cause, stackTrace);
    }

    /**
     * Startup and shutdown must be paired; after shutdown restoring this exception type no longer
     * finds its factory.
     */
    public static interface Friend {

        public static void startup() {
            UnexpectedException.registerRestoreFactory(IriPathSegmentInvalidException.class, RESTORE_FACTORY);
        }

        public static void shutdown() {
            UnexpectedException.deregisterRestoreFactory(IriPathSegmentInvalidException.class);
        }
    }
}
