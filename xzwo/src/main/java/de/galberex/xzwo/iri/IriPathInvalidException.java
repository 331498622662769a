/*
 * Signals that a string is not accepted as the path part of an IRI, and carries the rejected value
 * in its message. An instance is created in one of two ways. newInstance builds the message from
 * the value, while restore rebuilds an instance from a Store through inherited helpers, keeping
 * the stored message, cause and stack trace. The nested Friend hooks add RESTORE_FACTORY to the
 * UnexpectedException registry under this class and remove it again.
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
 * The path part of the IRI is invalid. Value: %s
 *
 */
@SuppressWarnings("javadoc")
public final class IriPathInvalidException extends ConversionException {

    /**
     * Forwards to restore, so the registry can rebuild this type from a Store without knowing its
     * constructors.
     */
    public static final RestoreThrowableFactory<IriPathInvalidException> RESTORE_FACTORY
            = (store, options) -> restore(store, options);

    public static IriPathInvalidException newInstance(final String value) {
        return new IriPathInvalidException(value);
    }

    public static IriPathInvalidException restore(final Store store,
                                                  final RestoreOptions options) throws PbRestorationException {
        // Both arguments are rejected when null before any stored field is read, so a missing
        // argument fails here and not inside the restore helpers.
        Arguments.checkNotNull(store, "store");
        Arguments.checkNotNull(options, "options");
        return new IriPathInvalidException(
                restoreMessageImpl(store, options),
                restoreCauseImpl(store, options),
                restoreStackTraceImpl(store, options));
    }

    /**
     * The value must be non-null, and it fills the %s placeholder of the message.
     */
    private static String generateMessage(final String value) {
        Arguments.checkNotNull(value, "value");
        return Strings.format(
                "The path part of the IRI is invalid. Value: %s",
                value);
    }

    protected IriPathInvalidException(final String value) {
        super(generateMessage(value));
    }

    /**
     * Only restore calls this constructor, and the message is passed through as stored instead of
     * being rebuilt from a value.
     */
    protected IriPathInvalidException(final String message,
                                      final Optional<UnexpectedException> cause,
                                      final StackTraceElement[] stackTrace) {
        super(message, cause, stackTrace);
    }

    public static interface Friend {

        public static void startup() {
            UnexpectedException.registerRestoreFactory(IriPathInvalidException.class, RESTORE_FACTORY);
        }

        /**
         * Removes the entry under the same class key that startup used.
         */
        public static void shutdown() {
            UnexpectedException.deregisterRestoreFactory(IriPathInvalidException.class);
        }
    }
}
