/*
 * Wraps a string that passes the package's camel-case name check, giving a value type that
 * compares, hashes and sorts by that string. newInstance throws IllegalArgumentException on a
 * failing string, while the fromString variants return an empty Optional for input that may be
 * invalid.
 */
package de.galberex.xzwo.usrt;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbNames;

public final class UsrtUserRecordApplicationName implements Comparable<UsrtUserRecordApplicationName> {

    public static UsrtUserRecordApplicationName newInstance(String name) {
        return new UsrtUserRecordApplicationName(name);
    }

    public static Optional<UsrtUserRecordApplicationName> fromString(String name) {
        Arguments.checkNotNull(name, "name");

        if (isOk(name)) {
            return Optional.of(newInstance(name));
        }

        return Optional.empty();
    }

    public static Optional<UsrtUserRecordApplicationName> fromString(Optional<String> name) {
        Arguments.checkNotNull(name, "name");

        if (name.isPresent()) {
            return fromString(name.get());
        }

        return Optional.empty();
    }

    /**
     * The single validity rule used by the constructor and by both fromString variants.
     */
    public static boolean isOk(String name) {
        return PbNames.isCamelCaseNameOk(name, true);
    }

    private final String name;

    private UsrtUserRecordApplicationName(String name) {
        if (!isOk(name)) {
            throw new IllegalArgumentException("Invalid name: " + name);
        }

        this.name = name;
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof UsrtUserRecordApplicationName)) {
            return false;
        }

        UsrtUserRecordApplicationName other = (UsrtUserRecordApplicationName)obj;
        if (!this.name.equals(other.name)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public int compareTo(UsrtUserRecordApplicationName other) {
        // Natural String order, which is the key order of the sorted name set and of the
        // application table.
        return this.name.compareTo(other.name);
    }
}
