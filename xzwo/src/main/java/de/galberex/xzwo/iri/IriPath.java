/*
 * Wraps a string that IriGens.validatePart has accepted as an IRI path under IriGensPart.PATH.
 * Three factory styles report rejection differently: fromString with an empty Optional,
 * fromStringOrFail with IriPathInvalidException, newInstance with IllegalArgumentException.
 * Friend.createUnchecked builds without validating. The wrapped string is the identity for equals,
 * hashCode, compareTo and toString.
 */
package de.galberex.xzwo.iri;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;

public final class IriPath implements Comparable<IriPath> {

    /**
     * Throws IllegalArgumentException wrapping IriPathInvalidException when isOk rejects the path.
     */
    public static IriPath newInstance(String path) {
        try {
            return fromStringOrFail(path);
        } catch (IriPathInvalidException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Optional<IriPath> fromString(String path) {
        checkNotNull(path, "path");

        if (isOk(path)) {
            return Optional.of(new IriPath(path));
        } else {
            return Optional.empty();
        }
    }

    /**
     * Lets an Optional value be converted directly: absent stays absent, present is validated.
     */
    public static Optional<IriPath> fromString(Optional<String> path) {
        checkNotNull(path, "path");

        if (path.isPresent()) {
            return fromString(path.get());
        } else {
            return Optional.empty();
        }
    }

    public static IriPath fromStringOrFail(String path) throws IriPathInvalidException {
        checkNotNull(path, "path");

        if (!isOk(path)) {
            throw IriPathInvalidException.newInstance(path);
        }

        return new IriPath(path);
    }

    public static Optional<IriPath> fromStringOrFail(Optional<String> path) throws IriPathInvalidException {
        checkNotNull(path, "path");

        if (!path.isPresent()) {
            return Optional.empty();
        } else {
            return Optional.of(fromStringOrFail(path.get()));
        }
    }

    public static boolean isOk(String path) {
        return IriGens.validatePart(IriGensPart.PATH, path);
    }

    public interface Friend {

        /**
         * Bypasses isOk; the caller is responsible for passing a valid path.
         */
        public static IriPath createUnchecked(String path) {
            checkNotNull(path, "path");

            return new IriPath(path);
        }
    }

    private String path;

    private IriPath(String path) {
        this.path = path;
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // instanceof is false for null, which covers a null argument without a separate check.
        if (!(obj instanceof IriPath)) {
            return false;
        }

        IriPath other = (IriPath) obj;
        if (!this.path.equals(other.path)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return path;
    }

    /**
     * Lexicographic by UTF-16 code unit: "/B" sorts before "/a" because 66 is less than 97.
     */
    @Override
    public int compareTo(IriPath other) {
        return this.path.compareTo(other.path);
    }
}
