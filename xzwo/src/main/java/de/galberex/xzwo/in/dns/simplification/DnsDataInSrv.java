/*
 * Holds one SRV record's data (priority, weight, port and target) as an immutable value and
 * converts it to and from two forms. parse reads the space-separated text form. It checks the part
 * count, checks each number with Count16, and reads the target through IdnaDomainName.fromAscii.
 * store and restore write and read the four values under the fixed addresses of the Values enum,
 * so a stored record is read back under the same keys. Instances are compared field by field, are
 * ordered by priority, weight, target and then port, and cache their hash code in a mutable field.
 */
package de.galberex.xzwo.in.dns.simplification;

import de.galberex.base.Arguments;
import de.galberex.base.Count16;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class DnsDataInSrv implements Comparable<DnsDataInSrv> {

    /**
     * Fixed store keys for the four fields; store writes and restore reads through these same
     * constants, so changing an address string means records stored under the old key are no
     * longer found by restore.
     */
    private enum Values implements StoreField {
        PRIORITY("priority"),
        WEIGHT("weight"),
        PORT("port"),
        TARGET("target"),
        ;

        private final StoreAddress address;

        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    public static DnsDataInSrv newInstance(final Count16 priority, final Count16 weight, final Count16 port, final IdnaDomainName target) {
        return new DnsDataInSrv(priority, weight, port, target);
    }

    /**
     * Checking of these raw values is left to Count16.valueOf and IdnaDomainName.newInstance;
     * unlike parse, this overload declares no ParsingException.
     */
    public static DnsDataInSrv newInstance(final int priority, final int weight, final int port, final String target) {
        return newInstance(Count16.valueOf(priority), Count16.valueOf(weight), Count16.valueOf(port), IdnaDomainName
                .newInstance(target));
    }

    public static DnsDataInSrv parse(final String srvStr) throws ParsingException {
        Arguments.checkNotNull(srvStr, "srvStr");

        // Splits on each single space, not on runs of whitespace: " 10 5 5060 host" or "10  5 5060
        // host" yield five parts and fail the count, while a trailing space is dropped by
        // String.split and still gives four parts.
        final String[] srvParts = srvStr.split(" ");
        if (srvParts.length != 4) {
            throw ParsingException.newInstance("Invalid part count: " + srvStr);
        }

        // Each number is first parsed as an int and then checked with Count16.isOk. So "abc" gives
        // an "Invalid" message with the NumberFormatException as its cause, while a parseable but
        // refused value gives an "Out of range" one.
        final int priorityInt;
        try {
            priorityInt = Integer.parseInt(srvParts[0]);
        } catch (final NumberFormatException e) {
            throw ParsingException.newInstance("Invalid priority: " + srvParts[0], e);
        }
        if (!Count16.isOk(priorityInt)) {
            throw ParsingException.newInstance("Out of range priority: " + priorityInt);
        }

        final int weightInt;
        try {
            weightInt = Integer.parseInt(srvParts[1]);
        } catch (final NumberFormatException e) {
            throw ParsingException.newInstance("Invalid weight: " + srvParts[1], e);
        }
        if (!Count16.isOk(weightInt)) {
            throw ParsingException.newInstance("Out of range weight: " + weightInt);
        }

        final int portInt;
        try {
            portInt = Integer.parseInt(srvParts[2]);
        } catch (final NumberFormatException e) {
            throw ParsingException.newInstance("Invalid port: " + srvParts[2], e);
        }
        if (!Count16.isOk(portInt)) {
            throw ParsingException.newInstance("Out of range port: " + portInt);
        }

        // The target is read with fromAscii here, whereas restore reads it with
        // IdnaDomainName.fromString.
        final Optional<IdnaDomainName> target = IdnaDomainName.fromAscii(srvParts[3]);
        if (!target.isPresent()) {
            throw ParsingException.newInstance("Invalid target: " + srvParts[3]);
        }

        return newInstance(Count16.valueOf(priorityInt), Count16.valueOf(weightInt), Count16.valueOf(portInt), target
                .get());
    }

    public static DnsDataInSrv restore(final Store store) throws PbRestorationException {
        Arguments.checkNotNull(store, "store");
        // An empty Optional from Count16.fromInt is reported as a missing address, whatever made
        // it empty, and the first failing field aborts the whole restore.
        final Optional<Count16> priority = Count16.fromInt(store.getValueInt(Values.PRIORITY.getAddress()));
        if (!priority.isPresent())
            throw PbRestorationException.newMissingAddressInstance(Values.PRIORITY.getAddress());
        final Optional<Count16> weight = Count16.fromInt(store.getValueInt(Values.WEIGHT.getAddress()));
        if (!weight.isPresent())
            throw PbRestorationException.newMissingAddressInstance(Values.WEIGHT.getAddress());
        final Optional<Count16> port = Count16.fromInt(store.getValueInt(Values.PORT.getAddress()));
        if (!port.isPresent())
            throw PbRestorationException.newMissingAddressInstance(Values.PORT.getAddress());
        final Optional<IdnaDomainName> target = IdnaDomainName.fromString(store.getValue(Values.TARGET.getAddress()));
        if (!target.isPresent())
            throw PbRestorationException.newMissingAddressInstance(Values.TARGET.getAddress());
        return newInstance(priority.get(), weight.get(), port.get(), target.get());
    }

    private final Count16 priority;
    private final Count16 weight;
    private final Count16 port;
    private final IdnaDomainName target;

    /**
     * Cached hash code; zero means not yet computed, so a record whose real hash is zero
     * recomputes it on every call.
     */
    private int hash;

    private DnsDataInSrv(final Count16 priority, final Count16 weight, final Count16 port, final IdnaDomainName target) {
        Arguments.checkNotNull(priority, "priority");
        Arguments.checkNotNull(weight, "weight");
        Arguments.checkNotNull(port, "port");
        Arguments.checkNotNull(target, "target");

        this.priority = priority;
        this.weight = weight;
        this.port = port;
        this.target = target;
    }

    public Count16 getPriority() {
        return this.priority;
    }

    public Count16 getWeight() {
        return this.weight;
    }

    public Count16 getPort() {
        return this.port;
    }

    public IdnaDomainName getTarget() {
        return this.target;
    }

    /**
     * Writes ints for the three numbers and the target object itself; restore reads the numbers
     * back with getValueInt and the target with getValue plus IdnaDomainName.fromString.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setValueInt(Values.PRIORITY.getAddress(), this.priority.intValue());
        storeBuilder.setValueInt(Values.WEIGHT.getAddress(), this.weight.intValue());
        storeBuilder.setValueInt(Values.PORT.getAddress(), this.port.intValue());
        storeBuilder.setValue(Values.TARGET.getAddress(), this.target);
        return storeBuilder.build();
    }

    @Override
    public int hashCode() {
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + this.priority.hashCode();
            result = prime * result + this.weight.hashCode();
            result = prime * result + this.port.hashCode();
            result = prime * result + this.target.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DnsDataInSrv)) {
            return false;
        }
        final DnsDataInSrv other = (DnsDataInSrv) obj;
        // Shortcut: only when both hashes are already cached and nonzero can differing values
        // prove inequality; otherwise the fields decide.
        if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
            return false;
        }
        if (!this.priority.equals(other.priority)) {
            return false;
        }
        if (!this.weight.equals(other.weight)) {
            return false;
        }
        if (!this.port.equals(other.port)) {
            return false;
        }
        if (!this.target.equals(other.target)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return this.priority + " " + this.weight + " " + this.port + " " + this.target;
    }

    /**
     * Orders by priority, then weight, then target, and only then by port, unlike the field order
     * used elsewhere. For (1, 5, 80, b) against (1, 5, 443, a) the targets decide and the ports
     * are never compared.
     */
    @Override
    public int compareTo(DnsDataInSrv o) {
        int result;
        result = this.priority.compareTo(o.priority);
        if (result != 0)
            return result;
        result = this.weight.compareTo(o.weight);
        if (result != 0)
            return result;
        result = this.target.compareTo(o.target);
        if (result != 0)
            return result;
        result = this.port.compareTo(o.port);
        return result;
    }
}
