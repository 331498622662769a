/*
 * Holds a string that IriGens.validatePart has accepted as the host part of an IRI under
 * IriGensPart.HOST. A bad string comes back as an empty Optional from fromString, as
 * IriHostInvalidException from fromStringOrFail, or as IllegalArgumentException from newInstance,
 * while Friend.createUnchecked bypasses validation. The wrapped string alone drives equals,
 * hashCode, compareTo and toString.
 */
package de.galberex.xzwo.iri;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;

public final class IriHost implements Comparable<IriHost> {

    /**
     * Converts the checked IriHostInvalidException into an unchecked IllegalArgumentException,
     * keeping it as the cause.
     */
    public static IriHost newInstance(String host) {
        try {
            return fromStringOrFail(host);
        } catch (IriHostInvalidException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Optional<IriHost> fromString(String host) {
        checkNotNull(host, "host");

        if (isOk(host)) {
            return Optional.of(new IriHost(host));
        } else {
            return Optional.empty();
        }
    }

    /**
     * An empty Optional passes straight through; a present value is validated like the String
     * overload.
     */
    public static Optional<IriHost> fromString(Optional<String> host) {
        checkNotNull(host, "host");

        if (host.isPresent()) {
            return fromString(host.get());
        } else {
            return Optional.empty();
        }
    }

    public static IriHost fromStringOrFail(String host) throws IriHostInvalidException {
        checkNotNull(host, "host");

        if (!isOk(host)) {
            throw IriHostInvalidException.newInstance(host);
        }

        return new IriHost(host);
    }

    public static Optional<IriHost> fromStringOrFail(Optional<String> host) throws IriHostInvalidException {
        checkNotNull(host, "host");

        if (!host.isPresent()) {
            return Optional.empty();
        } else {
            return Optional.of(fromStringOrFail(host.get()));
        }
    }

    public static boolean isOk(String host) {
        return IriGens.validatePart(IriGensPart.HOST, host);
    }

    public interface Friend {

        /**
         * Builds without calling isOk, so a string that validation would reject can still end up
         * wrapped; only the null check remains.
         */
        public static IriHost createUnchecked(String host) {
            checkNotNull(host, "host");

            return new IriHost(host);
        }
    }

    private String host;

    private IriHost(String host) {
        this.host = host;
    }

    @Override
    public int hashCode() {
        return host.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof IriHost)) {
            return false;
        }

        IriHost other = (IriHost) obj;
        if (!this.host.equals(other.host)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return host;
    }

    /**
     * Case-sensitive code-unit order from String.compareTo, so "Example" (69) sorts before
     * "example" (101).
     */
    @Override
    public int compareTo(IriHost other) {
        return this.host.compareTo(other.host);
    }
}
