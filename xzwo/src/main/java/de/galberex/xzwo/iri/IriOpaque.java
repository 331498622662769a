/*
 * Represents the opaque part of an IRI as a string checked with IriGens.validatePart for
 * IriGensPart.OPAQUE. Rejected input becomes an empty Optional via fromString, an
 * IriOpaqueInvalidException via fromStringOrFail, or an IllegalArgumentException via newInstance,
 * while Friend.createUnchecked stores the string without checking. Equality and hashing are exact
 * and case-sensitive; besides the natural compareTo order, a case-insensitive comparison is
 * offered.
 */
package de.galberex.xzwo.iri;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;

public final class IriOpaque implements Comparable<IriOpaque> {

    /**
     * Unchecked variant of fromStringOrFail; the caught exception becomes the cause.
     */
    public static IriOpaque newInstance(String opaque) {
        try {
            return fromStringOrFail(opaque);
        } catch (IriOpaqueInvalidException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Optional<IriOpaque> fromString(String opaque) {
        checkNotNull(opaque, "opaque");

        if (isOk(opaque)) {
            return Optional.of(new IriOpaque(opaque));
        } else {
            return Optional.empty();
        }
    }

    public static Optional<IriOpaque> fromString(Optional<String> opaque) {
        checkNotNull(opaque, "opaque");

        if (opaque.isPresent()) {
            return fromString(opaque.get());
        } else {
            return Optional.empty();
        }
    }

    public static IriOpaque fromStringOrFail(String opaque) throws IriOpaqueInvalidException {
        checkNotNull(opaque, "opaque");

        if (!isOk(opaque)) {
            throw IriOpaqueInvalidException.newInstance(opaque);
        }

        return new IriOpaque(opaque);
    }

    /**
     * Empty in, empty out; a present string that fails isOk throws.
     */
    public static Optional<IriOpaque> fromStringOrFail(Optional<String> opaque) throws IriOpaqueInvalidException {
        checkNotNull(opaque, "opaque");

        if (!opaque.isPresent()) {
            return Optional.empty();
        } else {
            return Optional.of(fromStringOrFail(opaque.get()));
        }
    }

    public static boolean isOk(String opaque) {
        return IriGens.validatePart(IriGensPart.OPAQUE, opaque);
    }

    public interface Friend {

        /**
         * No isOk call, so the wrapped string carries no validity guarantee beyond passing the
         * null check.
         */
        public static IriOpaque createUnchecked(String opaque) {
            checkNotNull(opaque, "opaque");

            return new IriOpaque(opaque);
        }
    }

    private String opaque;

    private IriOpaque(String opaque) {
        this.opaque = opaque;
    }

    @Override
    public int hashCode() {
        return opaque.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof IriOpaque)) {
            return false;
        }

        IriOpaque other = (IriOpaque) obj;
        if (!this.opaque.equals(other.opaque)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return opaque;
    }

    /**
     * For "ABC" against "abd" this returns 'A' minus 'a', which is -32; compareToIgnoreCase below
     * instead reaches 'c' minus 'd', which is -1.
     */
    @Override
    public int compareTo(IriOpaque other) {
        return this.opaque.compareTo(other.opaque);
    }

    /**
     * Not consistent with equals: "abc" and "ABC" compare as 0 here yet are unequal.
     */
    public int compareToIgnoreCase(IriOpaque other) {
        return this.opaque.compareToIgnoreCase(other.opaque);
    }
}
