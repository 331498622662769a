/*
 * Wraps a user-agent string that must pass both the SipsnUserAgent and the SipsnServer check, so
 * an instance exists only for text that isOk accepts. The fromString overloads return empty for
 * rejected or absent text, while newInstance throws. Equality, hashing, ordering and toString all
 * come directly from the wrapped string.
 */
package de.galberex.xzwo.sipreg;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.xzwo.sipsn.SipsnServer;
import de.galberex.xzwo.sipsn.SipsnUserAgent;

public final class SipregOptionUserAgent
    implements Comparable<SipregOptionUserAgent> {

    public static SipregOptionUserAgent newInstance(final String userAgent) {
        return new SipregOptionUserAgent(userAgent);
    }

    /**
     * Rejected text gives an empty Optional instead of an exception; a null argument still fails
     * in checkNotNull.
     */
    public static Optional<SipregOptionUserAgent> fromString(final String userAgent) {
        checkNotNull(userAgent, "userAgent");
        if (isOk(userAgent))
            return Optional.of(newInstance(userAgent));
        else
            return Optional.empty();
    }

    /**
     * An empty Optional maps straight to empty; a present value goes through the String overload
     * and its isOk check.
     */
    public static Optional<SipregOptionUserAgent> fromString(final Optional<String> userAgent) {
        checkNotNull(userAgent, "userAgent");
        if (userAgent.isPresent())
            return fromString(userAgent.get());
        else
            return Optional.empty();
    }

    /**
     * Both checks must pass, so a string accepted by only one of them is rejected.
     */
    public final static boolean isOk(final String userAgent) {
        return SipsnUserAgent.isOk(userAgent) && SipsnServer.isOk(userAgent);
    }

    private final String userAgent;

    private SipregOptionUserAgent(final String userAgent) {
        // The constructor repeats the check so that newInstance, which skips isOk, cannot create
        // an invalid instance.
        if (!isOk(userAgent))
            throw new IllegalArgumentException("Invalid userAgent: " + userAgent);
        this.userAgent = userAgent;
    }

    @Override
    public int hashCode() {
        /*
         * Use hashCode() from String
         */
        return userAgent.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        /*
         * Use equals() from String
         */
        if (this == obj)
            return true;
        if (!(obj instanceof SipregOptionUserAgent))
            return false;
        final SipregOptionUserAgent other = (SipregOptionUserAgent) obj;
        if (!userAgent.equals(other.userAgent))
            return false;
        return true;
    }

    @Override
    public String toString() {
        /*
         * Use toString() from String
         */
        return userAgent;
    }

    @Override
    public int compareTo(final SipregOptionUserAgent other) {
        /*
         * Use compareTo() from String (case-sensitive)
         */
        return userAgent.compareTo(other.userAgent);
    }

    /**
     * Because the ordering ignores case, it can return 0 for two instances that equals treats as
     * different.
     */
    public int compareToIgnoreCase(final SipregOptionUserAgent other) {
        /*
         * Use compareToIgnoreCase() from String (case-insensitive)
         */
        return userAgent.compareToIgnoreCase(other.userAgent);
    }
}
