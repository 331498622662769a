package de.galberex.xzwo.iri;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Strings;

/**
 * URI segment, that is the value between 2 "/""
 * 
 * 
 */
public final class IriPathSegment implements Comparable<IriPathSegment> {

    private String pathSegment;

    /**
     * Wrapper for {@link #fromStringOrFail(String)}
     * 
     * @param pathSegment is not <code>null</code>.
     * @return a instance of <code>IriPathSegment</code>.
     */
    public static IriPathSegment newInstance(final String pathSegment) {
        // Turns the checked exception into an unchecked one, for callers that already know the
        // input is valid.
        try {
            return fromStringOrFail(pathSegment);
        } catch (IriPathSegmentInvalidException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns empty instead of throwing when the segment is invalid; null still fails.
     */
    public static Optional<IriPathSegment> fromString(final String pathSegment) {
        Arguments.checkNotNull(pathSegment, "pathSegment");
        if (isOk(pathSegment)) {
            return Optional.of(new IriPathSegment(pathSegment));
        } else {
            return Optional.empty();
        }
    }

    public static Optional<IriPathSegment> fromString(final Optional<String> pathSegment) {
        Arguments.checkNotNull(pathSegment, "pathSegment");
        if (pathSegment.isPresent()) {
            return fromString(pathSegment.get());
        } else {
            return Optional.empty();
        }
    }
    
    /**
     * Convert a string to <code>IriPathSegment</code>.
     * 
     * @param pathSegment is not <code>null</code>.
     * @return an instance of <code>IriPathSegment</code>.
     * @throws IriPathSegmentInvalidException if <code>pathSegment</code> is invalid.
     */
    public static IriPathSegment fromStringOrFail(final String pathSegment)
            throws IriPathSegmentInvalidException {

        Arguments.checkNotNull(pathSegment, "pathSegment");
        if (!isOk(pathSegment)) {
            throw IriPathSegmentInvalidException.newInstance(pathSegment);
        }
        return new IriPathSegment(pathSegment);
    }

    /**
     * An absent value gives empty, but a present invalid value still throws.
     */
    public static Optional<IriPathSegment> fromStringOrFail(final Optional<String> pathSegment)
            throws IriPathSegmentInvalidException {

        Arguments.checkNotNull(pathSegment, "pathSegment");
        if (!pathSegment.isPresent()) {
            return Optional.empty();
        }
        return Optional.of(fromStringOrFail(pathSegment.get()));
    }

    /**
     * Check if the string <code>pathSegment</code> contains a valid segment component of an IRI.
     * 
     * @param pathSegment is not <code>null</code>.
     * @return <code>true</code> if <code>pathSegment</code> is valid.
     */
    public static boolean isOk(final String pathSegment) {
        // Validation works on code points, so a surrogate pair counts as one character here.
        int[] src = Strings.getCodePoints(pathSegment);
        // Valid only if the whole string is consumed as one segment; skipIsegment returning a
        // shorter position means a character it stops at, such as "/". The result is compared
        // against the code point count, so surrogate pairs are handled.
        return IriSkip.skipIsegment(src, 0) == src.length;
    }

    /**
     * Constructor with validated arguments
     */
    private IriPathSegment(final String pathSegment) {
        this.pathSegment = pathSegment;

    }

    @Override
    public int hashCode() {
        return pathSegment.hashCode();
    }

    /**
     * Equality, hash and order all use the raw string, so no percent-decoding or case folding
     * applies.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IriPathSegment)) {
            return false;
        }
        IriPathSegment other = (IriPathSegment) obj;
        if (!pathSegment.equals(other.pathSegment)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return pathSegment;
    }

    @Override
    public int compareTo(final IriPathSegment other) {
        return pathSegment.compareTo(other.pathSegment);
    }

    public static interface Friend {

        /**
         * Skips isOk; callers must pass an already validated segment or the invariant that every
         * instance is valid breaks.
         */
        public static IriPathSegment createUnchecked(final String pathSegment) {
            Arguments.checkNotNull(pathSegment, "pathSegment");
            return new IriPathSegment(pathSegment);
        }
    }
}
