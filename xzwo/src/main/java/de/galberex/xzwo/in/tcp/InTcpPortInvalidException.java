/*
 * Conversion error raised for a rejected port value, for example by TcpPort.fromIntOrFail. Its
 * message includes the value, so 70000 gives "The TCP port is invalid. Value: 70000". It can also
 * be rebuilt from a Store through restore. _startup registers restore with UnexpectedException for
 * this class, and _shutdown deregisters it.
 */
package de.galberex.xzwo.in.tcp;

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
 * Exception... If the TCP port is outside range 1..0xFFFF
 */
public final class InTcpPortInvalidException extends ConversionException
{
    public static final RestoreThrowableFactory<InTcpPortInvalidException> RESTORE_FACTORY = InTcpPortInvalidException::restore;

    public static void _startup()
    {
        UnexpectedException.registerRestoreFactory(InTcpPortInvalidException.class, RESTORE_FACTORY);
    }

    public static void _shutdown()
    {
        UnexpectedException.deregisterRestoreFactory(InTcpPortInvalidException.class);
    }

    public static InTcpPortInvalidException newInstance(final int value)
    {
        return new InTcpPortInvalidException(value);
    }

    /**
     * Rebuilds message, cause and stack trace from the store through the inherited helpers,
     * bypassing generateMessage so that the stored message is kept unchanged.
     */
    public static InTcpPortInvalidException restore(
        final Store store,
        final RestoreOptions options)
        throws PbRestorationException
    {
        Arguments.checkNotNull(store, "store");
        Arguments.checkNotNull(options, "options");

        return new InTcpPortInvalidException(
            restoreMessageImpl(store, options),
            restoreCauseImpl(store, options),
            restoreStackTraceImpl(store, options));
    }

    private static String generateMessage(final int value)
    {
        Arguments.checkNotNull(value, "value");

        return Strings.format("The TCP port is invalid. Value: %d", value);
    }

    protected InTcpPortInvalidException(final int value)
    {
        super(InTcpPortInvalidException.generateMessage(value));
    }

    protected InTcpPortInvalidException(
        final String message,
        final Optional<UnexpectedException> cause,
        final StackTraceElement[] stackTrace)
    {
        super(message, cause, stackTrace);
    }
}
