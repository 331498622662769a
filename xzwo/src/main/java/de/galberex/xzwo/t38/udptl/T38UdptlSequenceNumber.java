/*
 * Represents a UDPTL sequence number restricted to 0 to 65535. Small values come from a shared
 * cache filled at class load, and larger ones are allocated on demand. valueOf and the constructor
 * throw on an out-of-range number, while the fromInt overloads check with isOk first and return
 * empty instead. Equality, hash and ordering all rest on the int value alone.
 */
package de.galberex.xzwo.t38.udptl;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Integers;
import de.galberex.base.Optional;

public final class T38UdptlSequenceNumber implements Comparable<T38UdptlSequenceNumber> {

    // Shared instances for small sequence numbers
    private static final T38UdptlSequenceNumber[] CACHE = new T38UdptlSequenceNumber[0xff];
    static {
        for (int i = 0; i < CACHE.length; ++i) {
            CACHE[i] = new T38UdptlSequenceNumber(i);
        }
    }

    /**
     * For example, 7 returns the cached instance and 300 a new one. Both 70000 and -1 bypass the
     * cache and are rejected by the constructor with an exception.
     */
    public static T38UdptlSequenceNumber valueOf(final int sequenceNumber) {
        if (0 <= sequenceNumber && sequenceNumber < CACHE.length) {
            return CACHE[sequenceNumber];
        }
        return new T38UdptlSequenceNumber(sequenceNumber);
    }

    public static Optional<T38UdptlSequenceNumber> fromInt(final Optional<Integer> intValue) {
        checkNotNull(intValue, "intValue");
        if (!intValue.isPresent()) {
            return Optional.empty();
        }
        return fromInt(intValue.get().intValue());
    }

    public static Optional<T38UdptlSequenceNumber> fromInt(final int intValue) {
        if (!isOk(intValue)) {
            return Optional.empty();
        }
        return Optional.of(valueOf(intValue));
    }

    public static boolean isOk(final int sequenceNumber) {
        // Limits values to the unsigned 16-bit range.
        return 0 <= sequenceNumber && sequenceNumber <= 0xffff;
    }

    private final int value;

    private T38UdptlSequenceNumber(final int sequenceNumber) {
        if (!isOk(sequenceNumber)) {
            throw new IllegalArgumentException("Invalid sequenceNumber: " + sequenceNumber);
        }
        this.value = sequenceNumber;
    }

    public boolean isZero() {
        return this.value == 0;
    }

    public int intValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        // The value itself serves as the hash, so distinct numbers never share a hash code.
        return this.value;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof T38UdptlSequenceNumber)) {  // NOPMD InstanceofChecks
            return false;
        }
        final T38UdptlSequenceNumber other = (T38UdptlSequenceNumber) obj;
        if (this.value != other.value) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return Integer.toString(this.value);
    }

    @Override
    public int compareTo(final T38UdptlSequenceNumber o) {
        // Orders by the plain int values through Integers.compare.
        return Integers.compare(this.value, o.value);
    }
}
