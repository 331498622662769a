/*
 * Wraps an int port whose range the constructor enforces through isOk. The factories differ only
 * in how they report an invalid value: newInstance throws IllegalArgumentException, fromInt and
 * fromString return an empty Optional, and fromIntOrFail throws InTcpPortInvalidException. Hashing
 * uses the port number itself, and ordering is numeric.
 */
package de.galberex.xzwo.in.tcp;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/**
 * Value Object ... TCP port in the range 1..0xFFFF.
 */
public final class TcpPort implements Comparable<TcpPort>
{
    public static boolean isOk(final int port)
    {
        return (0 < port) && (port <= 0xFFFF);
    }

    public static TcpPort newInstance(final int port)
    {
        return new TcpPort(port);
    }

    public static Optional<TcpPort> fromInt(final Optional<Integer> port)
    {
        Arguments.checkNotNull(port, "port");

        if (port.isPresent() && isOk(port.get()))
        {
            return Optional.of(newInstance(port.get()));
        }

        return Optional.empty();
    }

    public static Optional<TcpPort> fromInt(final int port)
    {
        return fromInt(Optional.of(Integer.valueOf(port)));
    }

    public static TcpPort fromIntOrFail(final int port)
        throws InTcpPortInvalidException
    {
        Arguments.checkNotNull(port, "port");

        if (isOk(port) == false)
        {
            throw InTcpPortInvalidException.newInstance(port);
        }

        return new TcpPort(port);
    }

    /**
     * Parses decimal text with Integer.parseInt: "8080" gives port 8080, while "abc"
     * (NumberFormatException) and "0" or "70000" (rejected by isOk) give an empty Optional.
     */
    public static Optional<TcpPort> fromString(final String port)
    {
        Arguments.checkNotNull(port, "port");

        try
        {
            int intPort = Integer.parseInt(port);
            return fromInt(intPort);
        }
        catch (final NumberFormatException e)
        {
            return Optional.empty();
        }
    }

    private final int port;

    private TcpPort(final int port)
    {
        if (isOk(port) == false)
        {
            throw new IllegalArgumentException("Illegal port: " + port);
        }

        this.port = port;
    }

    public int intValue()
    {
        return port;
    }

    @Override
    public final int hashCode()
    {
        return port;
    }

    @Override
    public final boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if ((obj instanceof TcpPort) == false)
        {
            return false;
        }
        final TcpPort other = (TcpPort) obj;

        if (port != other.port)
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return Integer.toString(port);
    }

    /**
     * Returns exactly -1, 0 or 1 according to the numeric order of the two ports.
     */
    @Override
    public final int compareTo(final TcpPort other)
    {
        final int iA = this.intValue();
        final int iB = other.intValue();

        if (iA > iB)
        {
            return 1;
        }

        if (iA < iB)
        {
            return -1;
        }

        return 0;
    }
}
