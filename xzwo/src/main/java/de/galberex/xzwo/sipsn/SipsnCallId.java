/*
 * Wraps a call-id string that has passed a full scan by SipsnSkip.skipCallId over its code points.
 * The private constructor repeats that check, so every instance holds valid text and newInstance
 * throws IllegalArgumentException on bad input. The fromString overloads return an empty Optional
 * instead of throwing, and the Optional<String> overload unwraps its argument and delegates to the
 * String one. Equality, hashing and natural ordering all use the wrapped string case-sensitively,
 * and compareToIgnoreCase offers a separate case-insensitive order.
 */
package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Strings;

/**
 * Immutable sipsn callId.
 */
public final class SipsnCallId implements Comparable<SipsnCallId> {

    // =========== Factory methods: ======= 
    public static SipsnCallId newInstance(final String callId) {
        // Invalid input is rejected by the constructor with IllegalArgumentException, not by this
        // method.
        return new SipsnCallId(callId);
    }

    public static Optional<SipsnCallId> fromString(final String callId) {
        Arguments.checkNotNull(callId, "callId");
        // isOk runs here and again in the constructor, so valid input is scanned twice, but this
        // path never throws for invalid text.
        if (isOk(callId)) {
            return Optional.of(newInstance(callId));
        } else {
            return Optional.empty();
        }
    }    

    public static Optional<SipsnCallId> fromString(final Optional<String> callId) {
        Arguments.checkNotNull(callId, "callId");
        if (callId.isPresent()) {
            return fromString(callId.get());
        } else {
            return Optional.empty();
        }
    }
    
    // =========== Validation ===========
    public static final boolean isOk(final String callId) {
        Arguments.checkNotNull(callId, "callId");
        // The empty string is rejected here before the scanner runs.
        if (callId.length() == 0) {
            return false;
        }
        final int[] src = Strings.getCodePoints(callId);
        // The text is valid only if the scan from index 0 consumes every code point; a valid
        // prefix followed by other characters stops short of src.length and fails. Lengths here
        // count code points, not chars.
        return SipsnSkip.skipCallId(src, 0) == src.length;
    }

    // ==================================
    private final String callId;

    /**
     * @param callId
     * @throws IllegalArgumentException if {@code !SipsnCallId.isOk(callId)}
     */
    private SipsnCallId(final String callId) {
        if (!isOk(callId)) {
            throw new IllegalArgumentException("Invalid callId: " + callId);
        }
        this.callId = callId;
    }

    // ====================== Object stuff: ======================

    @Override
    public int hashCode() {
        return callId.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipsnCallId)) {
            return false;
        }
        final SipsnCallId other = (SipsnCallId) obj;
        if (!this.callId.equals(other.callId)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return callId;
    }

    @Override
    public int compareTo(final SipsnCallId other) {
        // Case-sensitive String order, consistent with equals.
        return this.callId.compareTo(other.callId);
    }

    public int compareToIgnoreCase(final SipsnCallId other) {
        return this.callId.compareToIgnoreCase(other.callId);
    }
}
