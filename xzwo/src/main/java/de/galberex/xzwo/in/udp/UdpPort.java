/*
 * Immutable wrapper around a UDP port number that accepts only 1 through 65535, so zero is
 * rejected. newInstance and the constructor throw IllegalArgumentException for an invalid number.
 * Both fromInt overloads return an empty Optional instead, which fits reading stored values that
 * may be absent or out of range.
 */
package de.galberex.xzwo.in.udp;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

public final class UdpPort implements Comparable<UdpPort>
{
    // Construction
    public static boolean isOk(final int port)
    {
        return 0 < port && port <= 65535;
    }

    public static UdpPort newInstance(final int port)
    {
        return new UdpPort(port);
    }

    /**
     * An absent value maps to empty. A present value goes through the same range check as the int
     * overload.
     */
    public static Optional<UdpPort> fromInt(final Optional<Integer> port)
    {
        Arguments.checkNotNull(port, "port");

        if (!port.isPresent()) {
            return Optional.empty();
        }

        return fromInt(port.get());
    }

    public static Optional<UdpPort> fromInt(final int port)
    {
        if (!isOk(port)) {
            return Optional.empty();
        }

        return Optional.of(newInstance(port));
    }

    private UdpPort(final int port)
    {
        if (!isOk(port)) {
            throw new IllegalArgumentException("Illegal port: " + port);
        }

        this.port = port;
    }

    // Properties
    public int intValue()
    {
        return port;
    }

    // Object
    @Override
    public int hashCode()
    {
        // The port number itself serves as the hash, so each valid port has its own hash.
        return port;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof UdpPort)) {
            return false;
        }

        final UdpPort other = (UdpPort)obj;

        if (port != other.port) {
            return false;
        }

        return true;
    }

    @Override
    public String toString()
    {
        return Integer.toString(port);
    }

    @Override
    public int compareTo(final UdpPort other)
    {
        // Numeric order: returns 1, -1 or 0 by comparing the two port numbers directly.
        final int iA = intValue();
        final int iB = other.intValue();

        if (iA > iB) {
            return 1;
        }
        if (iA < iB) {
            return -1;
        }
        return 0;
    }

    // Data
    private final int port;
}
