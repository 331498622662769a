/*
 * Wraps a timeout granularity as an immutable value limited to 1 through 10000. Values 1 to 255
 * are preallocated in a static cache and shared by valueOf, while larger valid values get a new
 * instance on each call, so comparisons must use equals or compareTo rather than ==. fromInt
 * returns an empty Optional for out-of-range input, whereas valueOf throws through the
 * constructor.
 */
package de.galberex.xzwo.rtp;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;

public final class RtpOptionTimeoutGranularity implements Comparable<RtpOptionTimeoutGranularity> {

    /**
     * Slot i holds granularity i + 1, so the 255 slots cover 1 through 255. Zero gets no slot
     * because it is invalid.
     */
    private static final RtpOptionTimeoutGranularity[] CACHE = new RtpOptionTimeoutGranularity[255];

    static {
        for (int timeoutGranularity = 0; timeoutGranularity < CACHE.length; timeoutGranularity++) {
            CACHE[timeoutGranularity] = new RtpOptionTimeoutGranularity(timeoutGranularity + 1);
        }
    }

    public static RtpOptionTimeoutGranularity valueOf(final int timeoutGranularity) {
        // For example, valueOf(3) returns CACHE[2]. valueOf(300) builds a fresh instance, and
        // valueOf(0) or valueOf(20000) reaches the constructor, which throws
        // IllegalArgumentException.
        if (0 < timeoutGranularity && timeoutGranularity <= CACHE.length) {
            return CACHE[timeoutGranularity - 1];
        }
        return new RtpOptionTimeoutGranularity(timeoutGranularity);
    }

    public static Optional<RtpOptionTimeoutGranularity> fromInt(final Optional<Integer> intValue) {
        Arguments.checkNotNull(intValue, "intValue");
        if (!intValue.isPresent()) {
            return Optional.empty();
        }
        return fromInt(intValue.get().intValue());
    }

    public static Optional<RtpOptionTimeoutGranularity> fromInt(final int intValue) {
        if (!isOk(intValue)) {
            return Optional.empty();
        }
        return Optional.of(valueOf(intValue));
    }

    /**
     * The upper bound of 10000 lies well above the cache size, so only part of the valid range is
     * served by shared instances.
     */
    public static boolean isOk(final int timeoutGranularity) {
        return 0 < timeoutGranularity && timeoutGranularity <= 10000;
    }

    private final int value;

    private RtpOptionTimeoutGranularity(final int timeoutGranularity) {
        if (!isOk(timeoutGranularity)) {
            throw new IllegalArgumentException("Invalid timeoutGranularity: " + timeoutGranularity);
        }
        this.value = timeoutGranularity;
    }

    public boolean isOne() {
        return value == 1;
    }

    public int intValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RtpOptionTimeoutGranularity)) {
            return false;
        }
        RtpOptionTimeoutGranularity other = (RtpOptionTimeoutGranularity) obj;
        if (value != other.value) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }

    @Override
    public int compareTo(final RtpOptionTimeoutGranularity o) {
        return Integers.compare(value, o.value);
    }
}
