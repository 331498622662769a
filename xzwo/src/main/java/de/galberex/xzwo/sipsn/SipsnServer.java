package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Strings;

/** DNS label string or IP address. */
public final class SipsnServer implements Comparable<SipsnServer> {

    // ----------------------------------------------------------------------------
    // Creation.
    
    public static SipsnServer newInstance(final String server) {
        // Throws IllegalArgumentException when isOk fails, including on an empty string.
        return new SipsnServer(server);
    }

    /** Return a present optional with the server label converted to a SipsnServer, if the string is ok and not empty; otherwise return an absent optional. */
    public static Optional<SipsnServer> fromString(final String server) {
        Arguments.checkNotNull(server, "server");
        if (isOk(server)) {
            return Optional.of(newInstance(server));
        } else {
            return Optional.empty();
        }
    }

    /** Return a present optional with the server label converted to a SipsnServer, if the string is ok and not empty; otherwise return an absent optional. */
    public static Optional<SipsnServer> fromString(final Optional<String> server) {
        // An absent input gives an absent result instead of an error.
        Arguments.checkNotNull(server, "server");
        if (server.isPresent()) {
            return fromString(server.get());
        } else {
            return Optional.empty();
        }
    }

   // ----------------------------------------------------------------------------
    // Validation.

    /** Check to ensure that the string is ok and not empty. */
    public static final boolean isOk(final String server) {
        Arguments.checkNotNull(server, "server");
        // The empty string is refused before skipping, as a skip of zero characters would
        // otherwise match its length.
        if (server.length() == 0) {
            return false;
        }
        final int[] src = Strings.getCodePoints(server);
        final int pos = 0;
        int i = 0;

        // Skip server.
        i = SipsnSkip.skipServer(src, pos);
        // The whole string must be one server token; any leftover character, e.g. a trailing port
        // or space, makes it invalid.
        if (i != src.length) {
            return false;
        }
        
        return true;
    }

    // ----------------------------------------------------------------------------
    // Representation.

    private final String server;

    // Constructor which makes sure everything invalid is refused.
    private SipsnServer(final String server) {
        if (!isOk(server)) {
            throw new IllegalArgumentException("Invalid server: " + server);
        }
        this.server = server;
    }

    // ----------------------------------------------------------------------------
    // Object implementation.

    @Override
    public int hashCode() {
        return server.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipsnServer)) {
            return false;
        }
        final SipsnServer other = (SipsnServer) obj;
        if (!server.equals(other.server)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return server;
    }

    // ----------------------------------------------------------------------------
    // Comparable implementation.

    @Override
    public int compareTo(final SipsnServer other) {
        // Case-sensitive, consistent with equals; compareToIgnoreCase below is for callers that
        // want names differing only in case to compare equal, which equals does not do.
        return server.compareTo(other.server);
    }

    public int compareToIgnoreCase(final SipsnServer other) {
        return server.compareToIgnoreCase(other.server);
    }
}
