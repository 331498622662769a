/*
 * Immutable count of whole seconds that must be zero or greater. Instances for 0 to 99 are built
 * once in CACHE by the static block and shared through valueOf, while larger values get a new
 * object on each call. valueOf and the constructor throw IllegalArgumentException for negative
 * input, and the fromInt overloads return an empty Optional instead. Equality, hashing and
 * ordering use the int value alone.
 */
package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;

public final class SipsnDeltaSeconds implements Comparable<SipsnDeltaSeconds> {
    /**
     * Index i holds the instance for i seconds.
     */
    private static final SipsnDeltaSeconds[] CACHE = new SipsnDeltaSeconds[100];

    static {
        // Each constructor call runs checkOk; all of 0 to 99 pass, so class initialisation does
        // not throw.
        for (int i = 0; i < CACHE.length; ++i) {
            CACHE[i] = new SipsnDeltaSeconds(i);
        }
    }

    public static SipsnDeltaSeconds valueOf(final int seconds) {
        // For example, valueOf(42) returns the shared CACHE[42], valueOf(100) allocates a new
        // object, and valueOf(-1) reaches the constructor, which throws.
        if (0 <= seconds && seconds < CACHE.length) {
            return CACHE[seconds];
        } else {
            return new SipsnDeltaSeconds(seconds);
        }
    }

    public static Optional<SipsnDeltaSeconds> fromInt(final Optional<Integer> intValue) {
        Arguments.checkNotNull(intValue, "intValue");
        if (!intValue.isPresent()) {
            return Optional.empty();
        }
        // Unboxes the present value and applies the same range rule as the int overload.
        return fromInt(intValue.get().intValue());
    }

    public static Optional<SipsnDeltaSeconds> fromInt(final int intValue) {
        if (!isOk(intValue)) {
            return Optional.empty();
        }
        return Optional.of(SipsnDeltaSeconds.valueOf(intValue));
    }

    public static boolean isOk(final int seconds) {
        // Zero is allowed here, unlike in SipsnDeltaSecondsNot0.
        return seconds >= 0;
    }

    private final int value;

    private SipsnDeltaSeconds(final int seconds) {
        checkOk(seconds);
        this.value = seconds;
    }

    public int intValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // The value itself serves as the hash, so equal instances hash alike.
        return value;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipsnDeltaSeconds)) {
            return false;
        }
        final SipsnDeltaSeconds other = (SipsnDeltaSeconds) obj;
        if (this.value != other.value) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }

    @Override
    public int compareTo(final SipsnDeltaSeconds o) {
        return Integers.compare(value, o.value);
    }

    private void checkOk(final int seconds) {
        if (!isOk(seconds)) {
            throw new IllegalArgumentException("Invalid sipsn delta seconds: " + seconds);
        }
    }
}
