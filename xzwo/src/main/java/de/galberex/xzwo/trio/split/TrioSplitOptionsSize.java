/*
 * Wraps a size of at least 10 * 1048576, which is 10485760, ordered and compared by that number.
 * valueOf throws for smaller values, while fromLong returns empty for them, so stored data can be
 * read without failing.
 */
package de.galberex.xzwo.trio.split;

import de.galberex.base.Arguments;
import de.galberex.base.Longs;
import de.galberex.base.Optional;

public final class TrioSplitOptionsSize implements Comparable<TrioSplitOptionsSize> {
    
    /**
     * Smallest accepted size, equal to the lower bound in isOk.
     */
    public static TrioSplitOptionsSize MIN_VALUE = TrioSplitOptionsSize.valueOf(10 * 1048576);

    // =========================================================================================
    // TrioSplitOptionsSize
    // =========================================================================================

    public static TrioSplitOptionsSize valueOf(long size) {
        return new TrioSplitOptionsSize(size);
    }

    /**
     * An absent input stays absent; a present one goes through the long overload's range check.
     */
    public static Optional<TrioSplitOptionsSize> fromLong(Optional<Long> longValue) {
        Arguments.checkNotNull(longValue, "longValue");
        if (!longValue.isPresent()) {
            return Optional.empty();
        }
        return fromLong(longValue.get());
    }
    
    public static Optional<TrioSplitOptionsSize> fromLong(long longValue) {
        if (!TrioSplitOptionsSize.isOk(longValue)) {
            return Optional.empty();
        }
        return Optional.of(TrioSplitOptionsSize.valueOf(longValue));
    }

    public static boolean isOk(long size) {
        // The long literal keeps the product in long arithmetic. Any long from 10485760 upward
        // passes, since no long exceeds Long.MAX_VALUE, while 10485759 fails.
        return 10 * 1048576L <= size && size <= Long.MAX_VALUE;
    }
    
    private final long value;

    private TrioSplitOptionsSize(long size) {
        if (!isOk(size)) {
            throw new IllegalArgumentException("Invalid size: " + size);
        }
        value = size;
    }
    
    public long longValue() {
        return value;
    }
    
    @Override
    public int hashCode() {
        // Long.hashCode folds the two 32-bit halves together, so values equal under equals get the
        // same hash.
        return Long.hashCode(value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrioSplitOptionsSize)) {
            return false;
        }
        TrioSplitOptionsSize other = (TrioSplitOptionsSize) obj;
        if (value != other.value) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }

    @Override
    public int compareTo(TrioSplitOptionsSize o) {
        return Longs.compare(value, o.value);
    }

}
