package de.galberex.xzwo.usrldap;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/** Representation of an LDAP attribute description; any non-empty string is accepted. */
public final class UsrldapValueAttributeDescription
    implements Comparable<UsrldapValueAttributeDescription> {

    /** Returns a new instance from the given values. */
    public static UsrldapValueAttributeDescription newInstance(String description) {
        return new UsrldapValueAttributeDescription(description);
    }

    /** Creates a new instance from the given String. */
    public static Optional<UsrldapValueAttributeDescription> fromString(String description) {
        Arguments.checkNotNull(description, "description");

        if (isOk(description)) {
            return Optional.of(newInstance(description));
        }

        return Optional.empty();
    }

    /** Creates a new instance from the given String. */
    public static Optional<UsrldapValueAttributeDescription> fromString(Optional<String> description) {
        Arguments.checkNotNull(description, "description");

        if (description.isPresent()) {
            return fromString(description.get());
        }

        return Optional.empty();
    }

    /** Checks if the given String is ok for creating a new instance. */
    public static boolean isOk(String description) {
        Arguments.checkNotNull(description, "description");

        // Only the empty string is refused; blank or whitespace text passes.
        return !description.isEmpty();
    }

    /** The string containing the description. */
    private final String description;

    /** Constructs a new instance. */
    private UsrldapValueAttributeDescription(String description) {
        // Checked again here because newInstance calls this constructor without going through
        // fromString.
        if (!isOk(description)) {
            throw new IllegalArgumentException("Invalid description: " + description);
        }

        this.description = description;
    }

    /** Return a hash code for this object. */
    @Override
    public int hashCode() {
        return description.hashCode();
    }

    /** Return true if this object is equal to obj. */
    @Override
    public boolean equals(Object obj) {
        // Equality, hash code and ordering all rest on the description text alone, so they agree
        // with each other.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsrldapValueAttributeDescription)) {
            return false;
        }

        final UsrldapValueAttributeDescription other = (UsrldapValueAttributeDescription) obj;
        if (!description.equals(other.description)) {
            return false;
        }

        return true;
    }

    /** Returns a String representation of this object. */
    @Override
    public String toString() {
        return description;
    }

    /** Compares this object to otherObject and returns a criterion how to sort the two objects in an list. */
    @Override
    public int compareTo(UsrldapValueAttributeDescription other) {
        // Plain String ordering: case sensitive, by UTF-16 code unit, so "Z" sorts before "a".
        return description.compareTo(other.description);
    }

}
