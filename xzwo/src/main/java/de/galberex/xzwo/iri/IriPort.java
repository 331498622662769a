package de.galberex.xzwo.iri;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/**
 * Represents the port part of an IRI.
 * 
 */
public final class IriPort implements Comparable<IriPort> {

    /**
     * Holds ports 0 to 254, but no factory method here reads from it; each call creates a new
     * instance.
     */
    private static final IriPort[] CACHE = new IriPort[255];

    static {
        for (int i = 0; i < CACHE.length; i++) {
            CACHE[i] = new IriPort(i);
        }
    }

    private long port;

    /**
     * Wrapper for {@link #fromLongOrFail(long)}
     * 
     * @return a instance of <code>IriPort</code>.
     */
    public static IriPort newInstance(final long port) {
        try {
            return fromLongOrFail(port);
        } catch (IriPortInvalidException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Optional<IriPort> fromLong(final long port) {
        // A primitive long is boxed here and is never null, so this check cannot fail.
        Arguments.checkNotNull(port, "port");
        if (isOk(port)) {
            return Optional.of(new IriPort(port));
        } else {
            return Optional.empty();
        }
    }

    public static Optional<IriPort> fromLong(final Optional<Long> port) {
        Arguments.checkNotNull(port, "port");
        if (port.isPresent()) {
            return fromLong(port.get());
        } else {
            return Optional.empty();
        }
    }

    /**
     * Convert a long to <code>IriPort</code>.
     * 
     * @param port the port number.
     * @return an instance of <code>IriPort</code>.
     * @throws IriPortInvalidException if <code>port</code> is invalid.
     */
    public static IriPort fromLongOrFail(final long port) throws IriPortInvalidException {
        Arguments.checkNotNull(port, "port");
        if (!isOk(port)) {
            throw IriPortInvalidException.newInstance(port);
        }
        return new IriPort(port);
    }

    public static Optional<IriPort> fromLongOrFail(final Optional<Long> port) throws IriPortInvalidException {
        Arguments.checkNotNull(port, "port");
        if (!port.isPresent()) {
            return Optional.empty();
        }
        return Optional.of(fromLongOrFail(port.get()));
    }

    /**
     * Check if <code>port</code> is a valid port.
     * 
     * @return true if <code>port</code> is not negative.
     */
    public static boolean isOk(final long port) {
        // Only negative values are rejected; there is no upper bound, so 70000 is accepted.
        return (port >= 0);
    }

    /**
     * Constructor, validation of <code>port</code> has been done before.
     * 
     * @param port fullfill {@link #isOk(long)}.
     */
    private IriPort(final long port) {
        this.port = port;
    }

    public long longValue() {
        return port;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(port);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IriPort)) {
            return false;
        }
        IriPort other = (IriPort) obj;
        if (port != other.port) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return Long.toString(port);
    }

    @Override
    public int compareTo(final IriPort other) {
        return Long.compare(port, other.port);
    }

    public static interface Friend {

        /**
         * Skips isOk, so a negative port can be created this way.
         */
        public static IriPort createUnchecked(final long port) {
            return new IriPort(port);
        }
    }
}
