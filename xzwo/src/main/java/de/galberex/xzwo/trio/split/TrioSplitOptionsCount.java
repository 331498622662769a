/*
 * Wraps a count that always lies between 2 and 100 inclusive, ordered and compared by that number.
 * valueOf rejects other values with an exception, while fromInt turns them into an empty Optional
 * so stored data can be read leniently.
 */
package de.galberex.xzwo.trio.split;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;

public final class TrioSplitOptionsCount implements Comparable<TrioSplitOptionsCount> {

	// =========================================================================================
	// TrioSplitOptionsCount
	// =========================================================================================

    public static TrioSplitOptionsCount valueOf(int count) {
        return new TrioSplitOptionsCount(count);
    }

    /**
     * An absent input stays absent; a present one is checked by the int overload.
     */
    public static Optional<TrioSplitOptionsCount> fromInt(Optional<Integer> intValue) {
        Arguments.checkNotNull(intValue, "intValue");
        if (!intValue.isPresent()) {
            return Optional.empty();
        }
        return fromInt(intValue.get());
    }
    
    public static Optional<TrioSplitOptionsCount> fromInt(int intValue) {
        if (!TrioSplitOptionsCount.isOk(intValue)) {
            return Optional.empty();
        }
        return Optional.of(TrioSplitOptionsCount.valueOf(intValue));
    }

    public static boolean isOk(int count) {
        // Both ends are inclusive: 2 and 100 pass, 1 and 101 fail.
        return 2 <= count && count <= 100;
    }
    
    private final int value;

	private TrioSplitOptionsCount(int count) {
        // This check in the constructor means no instance can hold an out-of-range value,
        // whichever factory created it.
        if (!isOk(count)) {
            throw new IllegalArgumentException("Invalid count: " + count);
        }
		value = count;
	}
	
	public int intValue() {
		return value;
	}
	
	@Override
	public int hashCode() {
		// The value itself serves as the hash, consistent with equals comparing only the value.
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TrioSplitOptionsCount)) {
			return false;
		}
		TrioSplitOptionsCount other = (TrioSplitOptionsCount) obj;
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
    public int compareTo(TrioSplitOptionsCount o) {
        return Integers.compare(value, o.value);
    }

}
