/*
 * Signals that a string was rejected as the hierarchy part of an IRI and can be rebuilt from a
 * Store. Fresh instances build their message from the rejected value, while restored ones receive
 * message, cause and stack trace as stored. Friend connects RESTORE_FACTORY to
 * UnexpectedException's per-class registry.
 */
package de.galberex.xzwo.iri;

import static de.galberex.base.Arguments.checkNotNull;
import static de.galberex.base.Strings.format;

import de.galberex.base.ConversionException;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.RestoreOptions;
import de.galberex.base.RestoreThrowableFactory;
import de.galberex.base.Store;
import de.galberex.base.UnexpectedException;

public final class IriHierInvalidException extends ConversionException {

    /**
     * Adapts restore to the RestoreThrowableFactory shape used for that registration.
     */
    public static final RestoreThrowableFactory<IriHierInvalidException> RESTORE_FACTORY =
            (Store store, RestoreOptions options) -> restore(store, options);

    public interface Friend {

        /**
         * Pairs with shutdown, which deregisters under the same class key.
         */
        public static void startup() {
            UnexpectedException.registerRestoreFactory(IriHierInvalidException.class, IriHierInvalidException.RESTORE_FACTORY);
        }

        public static void shutdown() {
            UnexpectedException.deregisterRestoreFactory(IriHierInvalidException.class);
        }
    }

    public static IriHierInvalidException newInstance(String value) {
        return new IriHierInvalidException(value);
    }

    public static IriHierInvalidException restore(Store store, RestoreOptions options) throws PbRestorationException {
        checkNotNull(store, "store");
        checkNotNull(options, "options");

        return new IriHierInvalidException(restoreMessageImpl(store, options), restoreCauseImpl(store, options),
                restoreStackTraceImpl(store, options));
    }

    /**
     * For value "a" the message reads: The hierarchy part of the IRI is invalid. Value: a.
     */
    private static String generateMessage(String value) {
        checkNotNull(value, "value");

        return format("The hierarchy part of the IRI is invalid. Value: %s", value);
    }

    protected IriHierInvalidException(String value) {
        super(generateMessage(value));
    }

    /**
     * Used by restore so a stored message is passed through unchanged instead of being regenerated
     * from a value.
     */
    protected IriHierInvalidException(String message, Optional<UnexpectedException> cause,
            StackTraceElement[] stackTrace) {
        super(message, cause, stackTrace);
    }
}
