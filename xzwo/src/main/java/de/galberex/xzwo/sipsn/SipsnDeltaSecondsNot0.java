/*
 * Immutable count of whole seconds that must be strictly positive. It mirrors SipsnDeltaSeconds,
 * but its cache is shifted by one. Instances for 1 to 100 are built once and shared through
 * valueOf, and other positive values get a new object. valueOf and the constructor throw
 * IllegalArgumentException for zero or negative input, while the fromInt overloads return an empty
 * Optional. Equality, hashing and ordering use the int value alone.
 */
package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;

public final class SipsnDeltaSecondsNot0 implements Comparable<SipsnDeltaSecondsNot0> {
    /**
     * Index i holds the instance for i + 1 seconds, covering 1 to 100.
     */
    private static final SipsnDeltaSecondsNot0[] CACHE = new SipsnDeltaSecondsNot0[100];

    static {
        for (int i = 0; i < CACHE.length; ++i) {
            // The offset is needed because constructing 0 would fail checkOk and abort class
            // initialisation.
            CACHE[i] = new SipsnDeltaSecondsNot0(i + 1);
        }
    }

    public static SipsnDeltaSecondsNot0 valueOf(final int seconds) {
        // For example, valueOf(1) returns CACHE[0] and valueOf(100) returns CACHE[99]. valueOf(0)
        // falls through to the constructor, which throws.
        if (0 < seconds && seconds <= CACHE.length) {
            return CACHE[seconds - 1];
        } else {
            return new SipsnDeltaSecondsNot0(seconds);
        }
    }

    public static Optional<SipsnDeltaSecondsNot0> fromInt(final Optional<Integer> intValue) {
        Arguments.checkNotNull(intValue, "intValue");
        if (!intValue.isPresent()) {
            return Optional.empty();
        }
        return fromInt(intValue.get().intValue());
    }

    public static Optional<SipsnDeltaSecondsNot0> fromInt(final int intValue) {
        if (!isOk(intValue)) {
            return Optional.empty();
        }
        return Optional.of(SipsnDeltaSecondsNot0.valueOf(intValue));
    }

    public static boolean isOk(final int seconds) {
        // Zero is rejected, so the smallest valid value is 1.
        return seconds > 0;
    }

    private final int value;

    private SipsnDeltaSecondsNot0(final int seconds) {
        checkOk(seconds);
        this.value = seconds;
    }

    public int intValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipsnDeltaSecondsNot0)) {
            return false;
        }
        final SipsnDeltaSecondsNot0 other = (SipsnDeltaSecondsNot0) obj;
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
    public int compareTo(final SipsnDeltaSecondsNot0 o) {
        return Integers.compare(value, o.value);
    }

    private void checkOk(final int seconds) {
        if (!isOk(seconds)) {
            throw new IllegalArgumentException("Invalid sipsn delta seconds: " + seconds);
        }
    }
}
