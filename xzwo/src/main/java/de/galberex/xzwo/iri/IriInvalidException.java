/*
 * Reports a string that failed as a whole IRI, as opposed to one of its parts. It has two ways in:
 * newInstance, which builds the message from the rejected value, and restore, which rebuilds
 * message, cause and stack trace from a Store; RESTORE_FACTORY exposes restore in the factory
 * shape that Friend.startup registers.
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

public final class IriInvalidException extends ConversionException {

    public static final RestoreThrowableFactory<IriInvalidException> RESTORE_FACTORY =
            (Store store, RestoreOptions options) -> restore(store, options);

    public interface Friend {

        public static void startup() {
            UnexpectedException.registerRestoreFactory(IriInvalidException.class,IriInvalidException.RESTORE_FACTORY);
        }

        public static void shutdown() {
            UnexpectedException.deregisterRestoreFactory(IriInvalidException.class);
        }
    }

    public static IriInvalidException newInstance(String value) {
        return new IriInvalidException(value);
    }

    /**
     * Both arguments are null-checked before anything is read from the store.
     */
    public static IriInvalidException restore(Store store, RestoreOptions options) throws PbRestorationException {
        checkNotNull(store, "store");
        checkNotNull(options, "options");

        return new IriInvalidException(restoreMessageImpl(store, options), restoreCauseImpl(store, options),
                restoreStackTraceImpl(store, options));
    }

    /**
     * The value is inserted for %s: "x" yields The IRI is invalid. Value: x.
     */
    private static String generateMessage(String value) {
        checkNotNull(value, "value");

        return format("The IRI is invalid. Value: %s", value);
    }

    protected IriInvalidException(String value) {
        super(generateMessage(value));
    }

    /**
     * Takes the stored message verbatim instead of regenerating it from a value.
     */
    protected IriInvalidException(String message, Optional<UnexpectedException> cause, StackTraceElement[] stackTrace) {
        super(message, cause, stackTrace);
    }
}
