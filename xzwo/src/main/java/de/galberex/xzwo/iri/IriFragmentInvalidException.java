/*
 * Defines a conversion error for an invalid IRI fragment. It can be built from the offending value
 * or restored from a Store. Friend.startup registers RESTORE_FACTORY with UnexpectedException
 * under this class, and shutdown removes that registration.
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

public final class IriFragmentInvalidException extends ConversionException {
    /**
     * The factory only delegates to restore, giving UnexpectedException a function-typed handle it
     * can register.
     */
    public static final RestoreThrowableFactory<IriFragmentInvalidException> RESTORE_FACTORY = (store, options) -> restore(store, options);

    public interface Friend {
        static void startup() {
            UnexpectedException.registerRestoreFactory(IriFragmentInvalidException.class, IriFragmentInvalidException.RESTORE_FACTORY);
        }

        static void shutdown() {
            UnexpectedException.deregisterRestoreFactory(IriFragmentInvalidException.class);
        }
    }

    public static IriFragmentInvalidException newInstance(String value) {
        return new IriFragmentInvalidException(value);
    }

    public static IriFragmentInvalidException restore(Store store, RestoreOptions options)
        throws PbRestorationException {
        Arguments.checkNotNull(store, "store");
        Arguments.checkNotNull(options, "options");
        // Message, cause and stack trace are each read from the store through the inherited
        // restore helpers, so the stored message is kept as is rather than regenerated from a
        // value.
        return new IriFragmentInvalidException(restoreMessageImpl(store, options), restoreCauseImpl(store, options),
                                    restoreStackTraceImpl(store, options));
    }

    private static String generateMessage(String value) {
        // A null value is rejected here, before the superclass constructor runs, since this method
        // is evaluated as the super argument.
        Arguments.checkNotNull(value, "value");
        // For example, value "a b" gives "The fragment part of the IRI is invalid. Value: a b".
        return Strings.format("The fragment part of the IRI is invalid. Value: %s",
                        value);
    }

    protected IriFragmentInvalidException(String value) {
        super(generateMessage(value));
    }

    protected IriFragmentInvalidException(String message, Optional<UnexpectedException> cause,
                                StackTraceElement[] stackTrace) {
        super(message, cause, stackTrace);
    }
}
