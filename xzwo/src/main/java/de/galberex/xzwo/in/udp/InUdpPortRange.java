/*
 * Immutable, contiguous range of UDP ports, described by a first port and a count, with the last
 * port derived and kept as well. It can be built from a first port plus a count, or from two ports
 * given in either order. It round-trips through a Store that holds only firstPort and count, so
 * the last port is worked out again on restore. Equality and hashing use the first port and the
 * count, while ordering uses the first and last ports.
 */
package de.galberex.xzwo.in.udp;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class InUdpPortRange implements Comparable<InUdpPortRange>
{
    private enum Values implements StoreField
    {
        FIRST_PORT("firstPort"),
        COUNT("count");

        private Values(final String address)
        {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress()
        {
            return address;
        }

        private final StoreAddress address;
    }

    // Construction
    public static boolean isCountOk(final int count)
    {
        // Accepts 0 through 65535, even though a UdpPort itself can never be zero.
        return 0 <= count && count <= 65535;
    }

    public static InUdpPortRange newInstance(final UdpPort firstPort, final int count)
    {
        return new InUdpPortRange(firstPort, count);
    }

    public static InUdpPortRange newInstance(final UdpPort port1, final UdpPort port2)
    {
        return new InUdpPortRange(port1, port2);
    }

    /**
     * Both fields are required. A missing firstPort, or one outside 1..65535, raises a
     * missing-address exception for firstPort. A missing count, or one outside 0..65535, raises
     * the same kind of exception for count.
     */
    public static InUdpPortRange restore(final Store store) throws PbRestorationException
    {
        Arguments.checkNotNull(store, "store");

        final Optional<UdpPort> firstPort = UdpPort.fromInt(store.getValueInt(Values.FIRST_PORT.getAddress()));
        if (!firstPort.isPresent()) {
            throw PbRestorationException.newMissingAddressInstance(Values.FIRST_PORT.getAddress());
        }

        final Integer count = store.valueInt(Values.COUNT.getAddress());
        if (count == null || !isCountOk(count)) {
            throw PbRestorationException.newMissingAddressInstance(Values.COUNT.getAddress());
        }

        return newInstance(firstPort.get(), count);
    }

    private InUdpPortRange(final UdpPort firstPort, final int count)
    {
        Arguments.checkNotNull(firstPort, "firstPort");

        if (!isCountOk(count)) {
            throw new IllegalArgumentException("Illegal count: " + count);
        }

        this.firstPort = firstPort;
        this.count = count;

        // Worked example: first port 1000 with count 24 gives 1023. First port 65530 with count 10
        // gives 65539, which is out of range and is clamped below to 65535.
        int lastPortInt = firstPort.intValue() + count - 1;

        // Fall back to the highest port if the computed last port is out of range
        if (!UdpPort.isOk(lastPortInt)) {
            lastPortInt = 0xFFFF;
        }

        lastPort = UdpPort.newInstance(lastPortInt);
    }

    private InUdpPortRange(final UdpPort port1, final UdpPort port2)
    {
        Arguments.checkNotNull(port1, "port1");
        Arguments.checkNotNull(port2, "port2");

        // Orders the two ports so the range is never reversed. For example, 80 and 70 become first
        // 70 and last 80.
        if (port1.compareTo(port2) <= 0) {
            firstPort = port1;
            lastPort = port2;
        } else {
            firstPort = port2;
            lastPort = port1;
        }

        // Inclusive count, so the example above gives 11. The widest possible span, 1 to 65535,
        // gives 65535, so this check passes for any two valid ports.
        count = lastPort.intValue() - firstPort.intValue() + 1;

        if (!isCountOk(count)) {
            throw new AssertionError("Invalid count: isCountOk(count)");
        }
    }

    // Properties
    public UdpPort getFirstPort()
    {
        return firstPort;
    }

    public UdpPort getLastPort()
    {
        return lastPort;
    }

    public int getCount()
    {
        return count;
    }

    // Store
    public Store store()
    {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // Only the first port and the count are written. The last port is derived again when the
        // range is restored.
        storeBuilder.setValueInt(Values.FIRST_PORT.getAddress(), getFirstPort().intValue());
        storeBuilder.setValueInt(Values.COUNT.getAddress(), getCount());

        return storeBuilder.build();
    }

    // Object
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;

        result = prime * result + firstPort.hashCode();
        result = prime * result + count;

        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof InUdpPortRange)) {
            return false;
        }

        final InUdpPortRange other = (InUdpPortRange)obj;

        if (!firstPort.equals(other.firstPort)) {
            return false;
        }

        if (count != other.count) {
            return false;
        }

        return true;
    }

    @Override
    public int compareTo(final InUdpPortRange other)
    {
        {
            final int result = this.firstPort.compareTo(other.firstPort);
            if (result != 0) {
                return result;
            }
        }

        {
            // Ties on the first port are broken by the last port, so a wider range sorts after a
            // narrower one with the same start.
            final int result = this.lastPort.compareTo(other.lastPort);
            if (result != 0) {
                return result;
            }
        }

        return 0;
    }

    @Override
    public String toString()
    {
        return store().toString();
    }

    // Data
    private final UdpPort firstPort;
    private final UdpPort lastPort;
    private final int count;
}
