/*
 * Wraps a validated upper-case name used as a sort, with equality, hashing, ordering and the
 * store-address conversion all based on the wrapped string. The constructor checks names with
 * PbNames.isUpperCaseNameOk, so each instance holds an accepted name. fromString returns empty for
 * a rejected name, where newInstance throws IllegalArgumentException.
 */
package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.StoreAddress;

public final class PbSort implements Comparable<PbSort> {

    public static PbSort newInstance(final Class<?> clazz) {
        // Derives the name from the class's simple name; a result that isOk rejects makes the
        // constructor throw.
        return new PbSort(sortNameFromClass(clazz));
    }

    public static PbSort newInstance(final String sort) {
        return new PbSort(sort);
    }

    public static Optional<PbSort> fromString(final String sort) {
        Arguments.checkNotNull(sort,"sort");
        if (isOk(sort)) {
            return Optional.of(newInstance(sort));
        }
        else {
            return Optional.empty();
        }
    }

    public static Optional<PbSort> fromString(final Optional<String> sort) {
        Arguments.checkNotNull(sort,"sort");
        if (sort.isPresent()) {
            return fromString(sort.get());
        }
        else {
            return Optional.empty();
        }
    }

    public static boolean isOk(final String sort) {
        return PbNames.isUpperCaseNameOk(sort, true);
    }

    private static String sortNameFromClass(Class<?> clazz) {
        Arguments.checkNotNull(clazz, "clazz");
        String name = clazz.getSimpleName();

        StringBuilder sb = new StringBuilder();

        // Each upper-case letter after the first character gets a preceding underscore, and every
        // character is upper-cased: "PbSortName" becomes "PB_SORT_NAME", and consecutive capitals
        // each get one, so "XMLFile" becomes "X_M_L_FILE".
        for (int i = 0; i < name.length(); i++) {

            char c = name.charAt(i);

            if (Character.isUpperCase(c)) {
                if (sb.length() > 0 ) {
                    sb.append('_');
                }
                sb.append(c);
            } else {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }

    private final String sort;

    private PbSort(final String sort) {
        if (!isOk(sort)) {
            throw new IllegalArgumentException("Invalid sort: " + sort);
        }
        this.sort = sort;
    }

    public final StoreAddress toStoreAddress() {
        return StoreAddress.newInstance(this.sort);
    }

    // Object

    @Override
    public final int hashCode() {
        return this.sort.hashCode();
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PbSort)) {
            return false;
        }
        PbSort other = (PbSort) obj;
        if (!this.sort.equals(other.sort)) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return this.sort.toString();
    }

    // Comparable<PbSort>

    @Override
    public final int compareTo(final PbSort other) {
        // Plain string order, consistent with equals.
        return this.sort.compareTo(other.sort);
    }
}
