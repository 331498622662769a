/*
 * Defines a conversion exception for undecodable private key data that can also be rebuilt from a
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
 * Thrown when private key data cannot be decoded; the message names the reason, never the key data.
 */
public final class CryInvalidPkeyPrivateException extends ConversionException {

    /**
     * Forwards to restore; this is the object Friend.startup registers.
     */
    public static final RestoreThrowableFactory<CryInvalidPkeyPrivateException> RESTORE_FACTORY =
            (Store store, RestoreOptions options) -> restore(store, options);

    public interface Friend {

        public static void startup() {
            UnexpectedException.registerRestoreFactory(CryInvalidPkeyPrivateException.class,
                    CryInvalidPkeyPrivateException.RESTORE_FACTORY);
        }

        public static void shutdown() {
            UnexpectedException.deregisterRestoreFactory(CryInvalidPkeyPrivateException.class);
        }
    }

    public static CryInvalidPkeyPrivateException newInstance(String reason) {
        return new CryInvalidPkeyPrivateException(reason);
    }

    /**
     * Does not call generateMessage, so the stored message is used as is and gets no second
     * prefix.
     */
    public static CryInvalidPkeyPrivateException restore(Store store, RestoreOptions options) throws PbRestorationException {
        checkNotNull(store, "store");
        checkNotNull(options, "options");

        return new CryInvalidPkeyPrivateException(restoreMessageImpl(store, options), restoreCauseImpl(store, options),
                restoreStackTraceImpl(store, options));
    }

    private static String generateMessage(String reason) {
        checkNotNull(reason, "reason");

        // Example: reason "bad length" gives "The private key is invalid. Reason: bad length".
        return format("The private key is invalid. Reason: %s", reason);
    }

    protected CryInvalidPkeyPrivateException(String reason) {
        super(generateMessage(reason));
    }

    /**
     * Called only by restore, to hand the stored cause and stack trace to the superclass.
     */
    protected CryInvalidPkeyPrivateException(String message, Optional<UnexpectedException> cause,
                                      StackTraceElement[] stackTrace) {
        super(message, cause, stackTrace);
    }
}
