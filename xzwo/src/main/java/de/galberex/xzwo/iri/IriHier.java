/*
 * Wraps a string accepted as the hierarchical part of an IRI, where acceptance means
 * IriGens.validatePart returns true for IriGensPart.HIER. The factories differ only in how a
 * rejection is reported: an empty Optional, an IriHierInvalidException, or an
 * IllegalArgumentException. Friend.createUnchecked skips the check, and equality, hashing,
 * ordering and toString all use the wrapped string alone.
 */
package de.galberex.xzwo.iri;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;

public final class IriHier implements Comparable<IriHier> {

    /**
     * For callers that treat a bad value as a programming error; the checked exception is kept as
     * the cause.
     */
    public static IriHier newInstance(String hier) {
        try {
            return fromStringOrFail(hier);
        } catch (IriHierInvalidException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Optional<IriHier> fromString(String hier) {
        checkNotNull(hier, "hier");

        if (isOk(hier)) {
            return Optional.of(new IriHier(hier));
        } else {
            return Optional.empty();
        }
    }

    public static Optional<IriHier> fromString(Optional<String> hier) {
        checkNotNull(hier, "hier");

        if (hier.isPresent()) {
            return fromString(hier.get());
        } else {
            return Optional.empty();
        }
    }

    public static IriHier fromStringOrFail(String hier) throws IriHierInvalidException {
        checkNotNull(hier, "hier");

        if (!isOk(hier)) {
            throw IriHierInvalidException.newInstance(hier);
        }

        return new IriHier(hier);
    }

    /**
     * Absent input gives an empty result, not an error; only a present but rejected string throws.
     */
    public static Optional<IriHier> fromStringOrFail(Optional<String> hier) throws IriHierInvalidException {
        checkNotNull(hier, "hier");

        if (!hier.isPresent()) {
            return Optional.empty();
        } else {
            return Optional.of(fromStringOrFail(hier.get()));
        }
    }

    public static boolean isOk(String hier) {
        return IriGens.validatePart(IriGensPart.HIER, hier);
    }

    public interface Friend {

        /**
         * Skips isOk, so the caller must already know the string is valid; the null check still
         * applies.
         */
        public static IriHier createUnchecked(String hier) {
            checkNotNull(hier, "hier");

            return new IriHier(hier);
        }
    }

    private String hier;

    private IriHier(String hier) {
        this.hier = hier;
    }

    @Override
    public int hashCode() {
        return hier.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof IriHier)) {
            return false;
        }

        IriHier other = (IriHier) obj;
        if (!this.hier.equals(other.hier)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return hier;
    }

    /**
     * String.compareTo orders by UTF-16 code unit and is case-sensitive: "B" (66) sorts before "a"
     * (97).
     */
    @Override
    public int compareTo(IriHier other) {
        return this.hier.compareTo(other.hier);
    }
}
