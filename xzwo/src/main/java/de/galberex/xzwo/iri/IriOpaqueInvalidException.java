/*
 * Carries a string rejected as the opaque part of an IRI, either created fresh from that value or
 * rebuilt from a Store. The fresh path formats a message from the value; the rebuilt path reads
 * message, optional cause and stack trace through the inherited restore helpers. Registration with
 * UnexpectedException is done by Friend.startup and undone by Friend.shutdown.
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

public final class IriOpaqueInvalidException extends ConversionException {

    /**
     * Lambda adapting restore to the RestoreThrowableFactory shape so it can be registered by
     * class.
     */
    public static final RestoreThrowableFactory<IriOpaqueInvalidException> RESTORE_FACTORY =
            (Store store, RestoreOptions options) -> restore(store, options);

    public interface Friend {

        public static void startup() {
            UnexpectedException.registerRestoreFactory(IriOpaqueInvalidException.class,
                    IriOpaqueInvalidException.RESTORE_FACTORY);
        }

        public static void shutdown() {
            UnexpectedException.deregisterRestoreFactory(IriOpaqueInvalidException.class);
        }
    }

    public static IriOpaqueInvalidException newInstance(String value) {
        return new IriOpaqueInvalidException(value);
    }

    public static IriOpaqueInvalidException restore(Store store, RestoreOptions options) throws PbRestorationException {
        checkNotNull(store, "store");
        checkNotNull(options, "options");

        return new IriOpaqueInvalidException(restoreMessageImpl(store, options), restoreCauseImpl(store, options),
                restoreStackTraceImpl(store, options));
    }

    /**
     * Value "o" gives: The opaque part of the IRI is invalid. Value: o.
     */
    private static String generateMessage(String value) {
        checkNotNull(value, "value");

        return format("The opaque part of the IRI is invalid. Value: %s", value);
    }

    protected IriOpaqueInvalidException(String value) {
        super(generateMessage(value));
    }

    /**
     * Used by restore; the message is taken as stored, not rebuilt from a value.
     */
    protected IriOpaqueInvalidException(String message, Optional<UnexpectedException> cause,
            StackTraceElement[] stackTrace) {
        super(message, cause, stackTrace);
    }
}
