/*
 * Validated, comparable wrapper around a camel-case status item name. Every construction path ends
 * in the private constructor, which rejects strings that isOk refuses with
 * IllegalArgumentException. fromString is the non-throwing route: it checks isOk first and returns
 * an empty Optional instead. Equality, hashing, ordering and toString all rest on the wrapped
 * string alone.
 */
package de.galberex.xzwo.cs.status;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbNames;

public final class CsStatusItemName implements Comparable<CsStatusItemName> {
    
    /**
     * Built at class load through newInstance, so "csUp" itself has to pass isOk or class
     * initialisation fails.
     */
    private static final CsStatusItemName CS_UP_INSTANCE = newInstance(
            "csUp"
            );

    private final String name;

    public static CsStatusItemName getCsUpInstance() {
        return CS_UP_INSTANCE;
    }

    public static CsStatusItemName newInstance(
            final String name
            ) {
        return new CsStatusItemName(name);
    }

    public static Optional<CsStatusItemName> fromString(
            final String name
            ) {

        Arguments.checkNotNull(name, "name");

        if (isOk(name)) {
            return Optional.of(newInstance(name));
        }

        return Optional.empty();
    }

    /**
     * Unwraps an optional string; an absent input and an invalid name both give an empty result,
     * so callers cannot tell them apart.
     */
    public static Optional<CsStatusItemName> fromString(
            final Optional<String> name
            ) {

        Arguments.checkNotNull(name, "name");

        if (name.isPresent()) {
            return fromString(name.get());
        }

        return Optional.empty();
    }

    public static boolean isOk(
            final String name
            ) {
        // Validity is decided by PbNames.isCamelCaseNameOk with its second argument true; this one
        // predicate governs both the constructor and fromString.
        return PbNames.isCamelCaseNameOk(name, true);
    }

    private CsStatusItemName(
            final String name
            ) {
        super();

        // The constructor repeats the check so that newInstance cannot produce an invalid name.
        if (!isOk(name)) {
            throw new IllegalArgumentException("Invalid name: " + name);
        }

        this.name = name;
    }

    // implements equals(-)/hashCode(-)
    // ---------------------------------------------------------------------- \\
    
    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
    
        if (this == obj) {
            return true;
        }
        if (  ! (obj instanceof CsStatusItemName) ) {
            return false;
        }
        final CsStatusItemName other = (CsStatusItemName) obj;

        if (!this.name.equals(other.name)) {
            return false;
        }
        return true;
    }
    // implements equals(-)/hashCode(-)
    // ====================================================================== //

    // implements toString(-)
    // ---------------------------------------------------------------------- \\
    
    @Override
    public String toString() {
        return name.toString();
    }
    // implements toString(-)
    // ====================================================================== //

    // implements compareTo(-)
    // ---------------------------------------------------------------------- \\
    
    @Override
    public int compareTo(final CsStatusItemName other) {
        // Uses String's natural ordering by UTF-16 code units: "csDown" sorts before "csUp"
        // because 'D' precedes 'U'.
        return this.name.compareTo(other.name);
    }
    // implements compareTo(-)
    // ====================================================================== //
}
