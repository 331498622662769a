/*
 * Holds display-name text that is empty, accepted by SipsnQuotableString.isOk, or a sequence of
 * tokens separated by linear whitespace. encode first tries to produce quoted output through
 * SipsnQuotableString. If valueOf rejects the text, encode re-emits the tokens joined by single
 * spaces. decode mirrors this: it first reads a quoted string and stores its toString text,
 * otherwise it collapses the token and whitespace sequence the same way. The three factory styles
 * differ only in failure: newInstance throws IllegalArgumentException, valueOf throws
 * ParsingException and fromString returns an empty Optional.
 */
package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Strings;

/**
 * Immutable display name or empty.
 */
public final class SipsnDisplayName implements Comparable<SipsnDisplayName> {

    // =========== Factory methods: ======= 
    public static SipsnDisplayName newInstance(final String displayName) {
        return new SipsnDisplayName(displayName);
    }

    public static Optional<SipsnDisplayName> fromString(final String displayName) {
        Arguments.checkNotNull(displayName, "displayName");
        if (isOk(displayName)) {
            return Optional.of(newInstance(displayName));
        } else {
            return Optional.empty();
        }
    }

    public static Optional<SipsnDisplayName> fromString(final Optional<String> displayName) {
        Arguments.checkNotNull(displayName, "displayName");
        if (displayName.isPresent()) {
            return fromString(displayName.get());
        } else {
            return Optional.empty();
        }
    }
    
    /**
     * Validate and create an instance of SipsnDisplayName.
     */
    public static SipsnDisplayName valueOf(final String displayName) throws ParsingException {
        // A null argument is reported by the not-null check inside isOk rather than as a
        // ParsingException.
        if (isOk(displayName)) {
            return newInstance(displayName);
        } else {
            throw ParsingException.newInstance("Invalid display name: " + displayName);
        }
    }

    // =========== Validation ===========
    public static boolean isOk(final String displayName) {
        Arguments.checkNotNull(displayName, "displayName");
        // An empty display name counts as valid.
        if (displayName.isEmpty()) {
            return true;
        }
        // Text acceptable as a quotable string is accepted whole, without splitting into tokens.
        if (SipsnQuotableString.isOk(displayName)) {
            return true;
        }
        final int[] src = Strings.getCodePoints(displayName);
        int pos = 0;
        // Each round must consume at least one token and then any whitespace. For "Bob Smith", the
        // token ends at 3, whitespace moves to 4, and the token "Smith" ends at 9, the length, so
        // the text is accepted. Leading whitespace makes skipToken return pos, which fails.
        // Trailing whitespace is accepted because the loop simply ends.
        while (pos < src.length) {
            final int i = SipsnSkip.skipToken(src, pos);
            if (i == pos) {
                return false;
            }
            pos = i;
            pos = SipsnSkip.skipLws(src, pos);
        }
        return true;
    }

    // ===================================   
    private final String displayName;

    /**
     * @param displayName
     * @throws IllegalArgumentException if {@code !SipsnDisplayName.isOk(displayName)}
     */
    private SipsnDisplayName(final String displayName) {
        if (!isOk(displayName)) {
            throw new IllegalArgumentException("Invalid display name: " + displayName);
        }
        this.displayName = displayName;
    }

    /**
     * Generate a sipsn display name string according to rfc3261.
     */
    public String encode() {
        try {
            // A ParsingException from valueOf is what selects the token-joining path below.
            final SipsnQuotableString dn = SipsnQuotableString.valueOf(displayName);
            return dn.encode();
        } catch (final ParsingException e) {
            final int[] src = Strings.getCodePoints(displayName);
            final StringBuilder result = new StringBuilder();
            int pos = 0;
            // Rebuilds the name token by token. A whitespace run becomes one space only when more
            // code points follow, so trailing whitespace is dropped; for example, "Bob   Smith "
            // encodes as "Bob Smith".
            while (pos < src.length) {
                // after an LWS there can only be a token
                // quotable string was already checked
                int i = SipsnSkip.skipToken(src, pos);
                if (i == pos) {
                    // Stored text that failed the quotable-string parse is expected to match the
                    // token form, so a missing token is treated as an AssertionError, not a
                    // checked failure.
                    throw new AssertionError("No token found.");
                }
                // The String(int[], offset, count) constructor turns the code points between pos
                // and i back into text.
                result.append(new String(src, pos, i - pos));
                pos = i;
                i = SipsnSkip.skipLws(src, pos);
                if (i != pos) {
                    pos = i;
                    if (pos < src.length) {
                        result.append(' ');
                    }
                }
            }
            return result.toString();
        }
    }

    /**
     * Parse and create a SipsnDisplayName instance from its sipsn string representation according to rfc3261.
     */
    public static final SipsnDisplayName decode(final String value) throws ParsingException {
        try {
            // On success, the stored name is the quoted string's toString text.
            final SipsnQuotableString dn = SipsnQuotableString.decode(value);
            return SipsnDisplayName.newInstance(dn.toString());
        } catch (final ParsingException e) {
            final int[] src = Strings.getCodePoints(value);
            final StringBuilder result = new StringBuilder();
            int pos = 0;
            // This is the same collapsing as in encode, but the input here is arbitrary text, so a
            // missing token is reported as a ParsingException.
            while (pos < src.length) {
                // after an LWS there can only be a token
                // quotable string was already checked
                int i = SipsnSkip.skipToken(src, pos);
                if (i == pos) {
                    throw ParsingException.newInstance("No token found.");
                }
                result.append(new String(src, pos, i - pos));
                pos = i;
                i = SipsnSkip.skipLws(src, pos);
                if (i != pos) {
                    pos = i;
                    if (pos < src.length) {
                        result.append(' ');
                    }
                }
            }
            // The collapsed text, for example "Bob Smith" from "Bob" plus a whitespace run plus
            // "Smith", is validated again by the constructor.
            return SipsnDisplayName.newInstance(result.toString());
        }
    }

    // =========== Object stuff: ===========
    @Override
    public int hashCode() {
        return displayName.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipsnDisplayName)) {
            return false;
        }
        final SipsnDisplayName other = (SipsnDisplayName) obj;
        if (!this.displayName.equals(other.displayName)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return displayName;
    }

    @Override
    public int compareTo(final SipsnDisplayName other) {
        // Case-sensitive order of the stored text, consistent with equals.
        return this.toString().compareTo(other.toString());
    }

    public int compareToIgnoreCase(final SipsnDisplayName other) {
        return this.toString().compareToIgnoreCase(other.toString());
    }
}
