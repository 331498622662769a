/*
 * Defines a conversion exception for undecodable public key data that can also be rebuilt from a
 * Store. Friend.startup registers RESTORE_FACTORY with UnexpectedException under this class, and
 * Friend.shutdown deregisters it. newInstance builds the message from a reason, while restore
 * takes message, cause and stack trace from the store through the inherited helpers.
 */
package de.galberex.xzwo.cry.pkey;

import static de.galberex.base.Arguments.checkNotNull;
import static de.galberex.base.Strings.format;

import de.galberex.base.ConversionException;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.RestoreOptions;
import de.galberex.base.RestoreThrowableFactory;
import de.galberex.base.Store;
import de.galberex.base.UnexpectedException;

/**
 * Thrown when public key data cannot be decoded; the message names the reason, never the key data.
 */
public final class CryInvalidPkeyPublicException extends ConversionException {

    /**
     * Forwards to restore; this is the object Friend.startup registers.
     */
    public static final RestoreThrowableFactory<CryInvalidPkeyPublicException> RESTORE_FACTORY =
            (Store store, RestoreOptions options) -> restore(store, options);

    public interface Friend {

        public static void startup() {
            UnexpectedException.registerRestoreFactory(CryInvalidPkeyPublicException.class,
                    CryInvalidPkeyPublicException.RESTORE_FACTORY);
        }

        public static void shutdown() {
            UnexpectedException.deregisterRestoreFactory(CryInvalidPkeyPublicException.class);
        }
    }

    public static CryInvalidPkeyPublicException newInstance(String reason) {
        return new CryInvalidPkeyPublicException(reason);
    }

    /**
     * Does not call generateMessage, so the stored message is used as is and gets no second
     * prefix.
     */
    public static CryInvalidPkeyPublicException restore(Store store, RestoreOptions options) throws PbRestorationException {
        checkNotNull(store, "store");
        checkNotNull(options, "options");

        return new CryInvalidPkeyPublicException(restoreMessageImpl(store, options), restoreCauseImpl(store, options),
                restoreStackTraceImpl(store, options));
    }

    private static String generateMessage(String reason) {
        checkNotNull(reason, "reason");

        // Example: reason "bad length" gives "The public key is invalid. Reason: bad length".
        return format("The public key is invalid. Reason: %s", reason);
    }

    protected CryInvalidPkeyPublicException(String reason) {
        super(generateMessage(reason));
    }

    /**
     * Called only by restore, to hand the stored cause and stack trace to the superclass.
     */
    protected CryInvalidPkeyPublicException(String message, Optional<UnexpectedException> cause,
                                      StackTraceElement[] stackTrace) {
        super(message, cause, stackTrace);
    }
}
