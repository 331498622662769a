package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/**
 * Immutable value holding a reason text; every instance has passed isOk, so equality, hashing and
 * ordering can rely on the plain string.
 */
public final class SipsnReasonText implements Comparable<SipsnReasonText> {

    // ----------------------------------------------------------------------------
    // Creation.

    public static SipsnReasonText newInstance(final String text) {
        // Throws IllegalArgumentException for a string that fails isOk; use fromString to get an
        // absent optional instead.
        return new SipsnReasonText(text);
    }

    /** Return a present optional with the reason text, if the string is ok; otherwise return an absent optional. */
    public static Optional<SipsnReasonText> fromString(final String text) {
        // A null string is rejected outright rather than mapped to an absent optional.
        Arguments.checkNotNull(text, "text");
        if (isOk(text)) {
            return Optional.of(newInstance(text));
        } else {
            return Optional.empty();
        }
    }

    /** Return a present optional with the reason text, if the string is present and ok; otherwise return an absent optional. */
    public static Optional<SipsnReasonText> fromString(final Optional<String> text) {
        Arguments.checkNotNull(text, "text");
        // An absent input gives an absent result, so callers can chain optional values without
        // checking first.
        if (text.isPresent()) {
            return fromString(text.get());
        } else {
            return Optional.empty();
        }
    }

    // ----------------------------------------------------------------------------
    // Validation.

    /** Check to ensure that the string is ok. */
    public static boolean isOk(final String text) {
        // Reason text follows the same rules as a quotable string; changing those rules changes
        // which reason texts can be built.
        return SipsnQuotableString.isOk(text);
    }

    // ----------------------------------------------------------------------------
    // Representation.

    private final String text;

    /** Constructor which makes sure everything invalid is refused. */
    private SipsnReasonText(final String text) {
        // Validation sits in the constructor so no path can create an instance holding an invalid
        // string.
        if (!isOk(text)) {
            throw new IllegalArgumentException("Invalid text: " + text);
        }
        this.text = text;
    }

    // ----------------------------------------------------------------------------
    // Object implementation.

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipsnReasonText)) {
            return false;
        }
        final SipsnReasonText other = (SipsnReasonText) obj;
        if (!text.equals(other.text)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return text;
    }

    // ----------------------------------------------------------------------------
    // Comparable implementation.

    @Override
    public int compareTo(final SipsnReasonText other) {
        // Ordering is case-sensitive and by UTF-16 code unit, matching equals so sorted sets and
        // maps agree with hash-based ones.
        return text.compareTo(other.text);
    }
}
