/*
 * Signals that a string is not accepted as the query part of an IRI, the part after '?'.
 * IriQuery's fromStringOrFail throws it when IriGens rejects the value. An instance is created in
 * one of two ways: newInstance builds it from the rejected text, and restore rebuilds it from a
 * Store through inherited helpers. Friend.startup and shutdown register RESTORE_FACTORY under this
 * class in UnexpectedException and remove it again.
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
 * The query part of the IRI is invalid. Value: %s
 *
 */
@SuppressWarnings("javadoc")
public final class IriQueryInvalidException extends ConversionException {

    /**
     * Forwards to restore, giving the registry a factory for this exact type.
     */
    public static final RestoreThrowableFactory<IriQueryInvalidException> RESTORE_FACTORY
            = (store, options) -> restore(store, options);

    public static IriQueryInvalidException newInstance(final String value) {
        return new IriQueryInvalidException(value);
    }

    public static IriQueryInvalidException restore(
            final Store store,
            final RestoreOptions options) throws PbRestorationException {
        // Null arguments are rejected before any stored message, cause or stack trace is read.
        Arguments.checkNotNull(store, "store");
        Arguments.checkNotNull(options, "options");
        return new IriQueryInvalidException(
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
                "The query part of the IRI is invalid. Value: %s",
                value);
    }

    protected IriQueryInvalidException(final String value) {
        super(generateMessage(value));
    }

    /**
     * Only restore calls this constructor, and the message arrives already formatted and is not
     * rebuilt.
     */
    protected IriQueryInvalidException(final String message,
            final Optional<UnexpectedException> cause,
            final StackTraceElement[] stackTrace) {
        super(message, cause, stackTrace);
    }

    public static interface Friend {

        public static void startup() {
            UnexpectedException.registerRestoreFactory(IriQueryInvalidException.class, RESTORE_FACTORY);
        }

        public static void shutdown() {
            UnexpectedException.deregisterRestoreFactory(IriQueryInvalidException.class);
        }
    }
}
