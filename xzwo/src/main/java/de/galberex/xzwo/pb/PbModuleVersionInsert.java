/*
 * Wraps a version insert, an int in [0, 999], as an immutable value whose equality, hash, ordering
 * and text all come from that int. valueOf hands out shared instances for small values and,
 * through the constructor, throws for out-of-range input. fromInt reports out-of-range input as an
 * empty Optional instead.
 */
package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;

/**
 * A version insert of a {@link PbModuleVersion}.<br>
 * int in the range [0, 999].
 * 
 * @see PbModuleVersion
 */
public final class PbModuleVersionInsert implements Comparable<PbModuleVersionInsert> {

    private static final PbModuleVersionInsert[] CACHE;

    static {
        // Only values 0 to 254 are cached; larger valid values get a new instance on each call, so
        // instances must be compared with equals, not ==.
        CACHE = new PbModuleVersionInsert[255];
        for (int i = 0; i < CACHE.length; i++) {
            CACHE[i] = new PbModuleVersionInsert(i);
        }
    }

    public static PbModuleVersionInsert valueOf(int insert) {
        if ((0 <= insert) && (insert < CACHE.length)) {
            return CACHE[insert];
        }
        // Negative and uncached values land here, and the constructor throws
        // IllegalArgumentException outside [0, 999], e.g. for valueOf(1000).
        return new PbModuleVersionInsert(insert);
    }

    public static Optional<PbModuleVersionInsert> fromInt(Optional<Integer> intValue) {
        Arguments.checkNotNull(intValue, "intValue");
        if (!intValue.isPresent()) {
            return Optional.empty();
        }
        return fromInt(intValue.get().intValue());
    }

    public static Optional<PbModuleVersionInsert> fromInt(int intValue) {
        // Checking first turns an invalid value into an empty result instead of the constructor's
        // exception.
        if (!isOk(intValue)) {
            return Optional.empty();
        }
        return Optional.of(PbModuleVersionInsert.valueOf(intValue));
    }

    public static boolean isOk(int insert) {
        return (0 <= insert) && (insert <= 999);
    }

    /**
     * in the range [0, 999].
     */
    private final int value;

    private PbModuleVersionInsert(int insert) {
        if (!isOk(insert)) {
            throw new IllegalArgumentException("Invalid insert: " + insert);
        }
        this.value = insert;
    }

    public boolean isZero() {
        return value == 0;
    }

    public int intValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // The value itself is the hash, so equal inserts hash equally.
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PbModuleVersionInsert)) {
            return false;
        }
        PbModuleVersionInsert other = (PbModuleVersionInsert)obj;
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
    public int compareTo(PbModuleVersionInsert o) {
        return Integers.compare(value, o.value);
    }
}
