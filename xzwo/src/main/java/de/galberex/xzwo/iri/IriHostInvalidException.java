/*
 * Reports a string rejected as the host part of an IRI and supports rebuilding from a Store.
 * newInstance formats a message around the rejected value; restore reads message, cause and stack
 * trace back through the inherited restore helpers and hands them to the second constructor
 * unchanged. Friend wires RESTORE_FACTORY into UnexpectedException's registry by class.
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

public final class IriHostInvalidException extends ConversionException {

    public static final RestoreThrowableFactory<IriHostInvalidException> RESTORE_FACTORY =
            (Store store, RestoreOptions options) -> restore(store, options);

    public interface Friend {

        /**
         * Adds this class's factory to UnexpectedException; shutdown removes the entry under the
         * same class key.
         */
        public static void startup() {
            UnexpectedException.registerRestoreFactory(IriHostInvalidException.class,
                    IriHostInvalidException.RESTORE_FACTORY);
        }

        public static void shutdown() {
            UnexpectedException.deregisterRestoreFactory(IriHostInvalidException.class);
        }
    }

    public static IriHostInvalidException newInstance(String value) {
        return new IriHostInvalidException(value);
    }

    public static IriHostInvalidException restore(Store store, RestoreOptions options) throws PbRestorationException {
        checkNotNull(store, "store");
        checkNotNull(options, "options");

        return new IriHostInvalidException(restoreMessageImpl(store, options), restoreCauseImpl(store, options),
                restoreStackTraceImpl(store, options));
    }

    /**
     * For value "h" the result is: The host part of the IRI is invalid. Value: h.
     */
    private static String generateMessage(String value) {
        checkNotNull(value, "value");

        return format("The host part of the IRI is invalid. Value: %s", value);
    }

    protected IriHostInvalidException(String value) {
        super(generateMessage(value));
    }

    /**
     * Restoration path: the message arrives already formatted, so it is not wrapped in the
     * template a second time.
     */
    protected IriHostInvalidException(String message, Optional<UnexpectedException> cause,
                                      StackTraceElement[] stackTrace) {
        super(message, cause, stackTrace);
    }
}
