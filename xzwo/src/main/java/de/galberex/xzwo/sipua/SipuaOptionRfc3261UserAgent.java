package de.galberex.xzwo.sipua;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.sipsn.SipsnServer;
import de.galberex.xzwo.sipsn.SipsnUserAgent;

/**
 * The OPTION_RFC3261_USER_AGENT defines the default RFC3261 user agent of the switch.
 * 
 * @see de.galberex.xzwo.sipsn.SipsnUserAgent
 */
public final class SipuaOptionRfc3261UserAgent
        implements Comparable<SipuaOptionRfc3261UserAgent> {

    /**
     * Creates a new option to be used with an update.
     * @param userAgent the new user agent value
     * @return the option to be used with an update
     */
    public static SipuaOptionRfc3261UserAgent newInstance(String userAgent) {
        // The constructor rejects invalid strings, so this throws IllegalArgumentException where
        // fromString would return absent.
        return new SipuaOptionRfc3261UserAgent(userAgent);
    }

    /**
     * Creates a new option to be used with an update by the string given if 
     * the string is ok to be used as user-agent.
     * @param userAgent the user-agent to be used as a value.
     * @return the option to be used or absent if the string is not valid.
     * @throws NullPointerException if <code>userAgent</code> is 
     *         <code>null</code>
     */
    public static Optional<SipuaOptionRfc3261UserAgent> fromString(
            String userAgent) {
        // Explicit null check, because isOk's behaviour on null depends on the SIP helpers.
        Arguments.checkNotNull(userAgent, "userAgent");

        // Validated before constructing, so an invalid input gives absent instead of the
        // constructor's exception.
        if (isOk(userAgent)) {
            return Optional.of(newInstance(userAgent));
        }

        return Optional.empty();
    }

    /**
     * Creates a new option to be used with an update by the string given if 
     * the string is ok to be used as user-agent.
     * @param userAgent the user-agent to be used as a value.
     * @return the option to be used or absent if the string is not valid or 
     *         absent.
     * @throws NullPointerException if <code>userAgent</code> is 
     *         <code>null</code>
     */
    public static Optional<SipuaOptionRfc3261UserAgent> fromString(
            Optional<String> userAgent) {
        // A null Optional is an error; an empty Optional is not.
        Arguments.checkNotNull(userAgent, "userAgent");

        if (userAgent.isPresent()) {
            // Delegates so that the validation rules are the same for both overloads.
            return fromString(userAgent.get());
        }

        return Optional.empty();
    }

    /**
     * Returns <code>true</code> if the given user-agent can be used as a value of this 
     * option, otherwise <code>false</code>.
     * @param userAgent the user-agent to be used as a value.
     * @return <code>true</code> if the given user-agent can be used as a value of this 
     *         option, otherwise <code>false</code>.
     * @throws NullPointerException if <code>userAgent</code> is 
     *         <code>null</code>
     */
    public static final boolean isOk(String userAgent) {
        // The value must pass both the User-Agent and the Server header rules, since the same
        // string may be sent in either header.
        return SipsnUserAgent.isOk(userAgent) && SipsnServer.isOk(userAgent);
    }

    /**
     * Always holds a string that passed isOk; the constructor guarantees this.
     */
    private final String userAgent;

    /**
     * Constructs a new instance
     * @param userAgent the user-agent string.
     * @throws NullPointerException if <code>userAgent</code> is 
     *         <code>null</code>
     * @throws IllegalArgumentException if <code>userAgent</code> is not
     *         accepted by {@link #isOk(String)}
     */
    private SipuaOptionRfc3261UserAgent(String userAgent) {
        // The invariant is enforced here so that no instance can hold an invalid value, whichever
        // factory created it.
        if (!isOk(userAgent)) {
            throw new IllegalArgumentException("Invalid userAgent: " + userAgent);
        }
        this.userAgent = userAgent;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares the string case-sensitively.
        return userAgent.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // instanceof also returns false for null, so equals(null) is false.
        if (!(obj instanceof SipuaOptionRfc3261UserAgent)) {
            return false;
        }
        SipuaOptionRfc3261UserAgent other = (SipuaOptionRfc3261UserAgent) obj;
        if (!this.userAgent.equals(other.userAgent)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return userAgent;
    }

    @Override
    public int compareTo(SipuaOptionRfc3261UserAgent other) {
        // Case-sensitive ordering consistent with equals; compareToIgnoreCase is separate and may
        // return 0 for unequal instances.
        return this.userAgent.compareTo(other.userAgent);
    }

    /**
     * Compares two strings lexicographically, ignoring case differences.
     * 
     * @param other
     *            the other string to be compared with this string.
     * @return a negative integer, zero, or a positive integer as the specified
     *         string is greater than, equal to, or less than this string,
     *         ignoring case considerations.
     * @throws NullPointerException
     *             if <code>other</code> is <code>null</code>.
     * @see String#compareToIgnoreCase(String)
     */
    public int compareToIgnoreCase(SipuaOptionRfc3261UserAgent other) {
        // Only orders values; two instances can compare as 0 here and still be unequal under
        // equals.
        return this.userAgent.compareToIgnoreCase(other.userAgent);
    }

}
