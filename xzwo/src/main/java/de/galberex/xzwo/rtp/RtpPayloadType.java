/*
 * Models an RTP payload type number from 0 to 127 as an interned value: each valid number maps to
 * one shared instance in CACHE. The named constants are stored in their slots first, so
 * newInstance and fromInt return those same objects. Sorted sets group the named audio/visual and
 * RTCP types, and ALL holds all 128 instances in numeric order. Helpers classify a number as RTCP
 * (72 to 76) or dynamic (96 to 127).
 */
package de.galberex.xzwo.rtp;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;

public final class RtpPayloadType implements Comparable<RtpPayloadType> {

    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 127;

    /**
     * These constants are created before CACHE exists. The static block must store them in their
     * slots before filling the gaps; otherwise a lookup of 0 would yield an object other than
     * AUDIOVISUAL_PCMU_8000_1.
     */
    public static final RtpPayloadType
            AUDIOVISUAL_PCMU_8000_1 = new RtpPayloadType(0),
            AUDIOVISUAL_PCMA_8000_1 = new RtpPayloadType(8),
            AUDIOVISUAL_G722_16000_1 = new RtpPayloadType(9),
            AUDIOVISUAL_L16_44100_2 = new RtpPayloadType(10),
            AUDIOVISUAL_L16_44100_1 = new RtpPayloadType(11),
            AUDIOVISUAL_CN_8000 = new RtpPayloadType(13),
            AUDIOVISUAL_G729_8000_1 = new RtpPayloadType(18),
            RTCP_SR = new RtpPayloadType(72),
            RTCP_RR = new RtpPayloadType(73),
            RTCP_SDES = new RtpPayloadType(74),
            RTCP_BYE = new RtpPayloadType(75),
            RTCP_APP = new RtpPayloadType(76),
            DYNAMIC_FIRST = new RtpPayloadType(96),
            DYNAMIC_LAST = new RtpPayloadType(127);

    /**
     * AUDIOVISUALS and RTCPS are ordered through compareTo. ALL is left unassigned here and set at
     * the end of the static block, once CACHE is complete.
     */
    public static final ImmutableSortedSet<RtpPayloadType>
            AUDIOVISUALS = ImmutableSortedSet.of(
            AUDIOVISUAL_PCMU_8000_1,
            AUDIOVISUAL_PCMA_8000_1,
            AUDIOVISUAL_G722_16000_1,
            AUDIOVISUAL_L16_44100_2,
            AUDIOVISUAL_L16_44100_1,
            AUDIOVISUAL_CN_8000,
            AUDIOVISUAL_G729_8000_1),
            RTCPS = ImmutableSortedSet.of(
            RTCP_SR,
            RTCP_RR,
            RTCP_SDES,
            RTCP_BYE,
            RTCP_APP),
            ALL;

    /**
     * The array is indexed directly by payload number, so a length of MAX_VALUE + 1 gives slots 0
     * through 127.
     */
    private static final RtpPayloadType[] CACHE = new RtpPayloadType[MAX_VALUE + 1];

    static {
        CACHE[AUDIOVISUAL_PCMU_8000_1.intValue()] = AUDIOVISUAL_PCMU_8000_1;
        CACHE[AUDIOVISUAL_PCMA_8000_1.intValue()] = AUDIOVISUAL_PCMA_8000_1;
        CACHE[AUDIOVISUAL_G722_16000_1.intValue()] = AUDIOVISUAL_G722_16000_1;
        CACHE[AUDIOVISUAL_L16_44100_2.intValue()] = AUDIOVISUAL_L16_44100_2;
        CACHE[AUDIOVISUAL_L16_44100_1.intValue()] = AUDIOVISUAL_L16_44100_1;
        CACHE[AUDIOVISUAL_CN_8000.intValue()] = AUDIOVISUAL_CN_8000;
        CACHE[AUDIOVISUAL_G729_8000_1.intValue()] = AUDIOVISUAL_G729_8000_1;
        CACHE[RTCP_SR.intValue()] = RTCP_SR;
        CACHE[RTCP_RR.intValue()] = RTCP_RR;
        CACHE[RTCP_SDES.intValue()] = RTCP_SDES;
        CACHE[RTCP_BYE.intValue()] = RTCP_BYE;
        CACHE[RTCP_APP.intValue()] = RTCP_APP;
        CACHE[DYNAMIC_FIRST.intValue()] = DYNAMIC_FIRST;
        CACHE[DYNAMIC_LAST.intValue()] = DYNAMIC_LAST;
        // Each slot not taken by a named constant gets its own instance. After this loop no slot
        // is null, so copyOf receives all 128 values.
        for (int i = 0; i < CACHE.length; i++) {
            if (CACHE[i] == null) {
                CACHE[i] = new RtpPayloadType(i);
            }
        }
        ALL = ImmutableSortedSet.copyOf(CACHE);
    }

    /**
     * Unlike fromInt, this throws for input outside 0 to 127. newInstance(128) fails isOk, while
     * newInstance(8) returns AUDIOVISUAL_PCMA_8000_1 itself rather than a copy.
     */
    public static final RtpPayloadType newInstance(final int payloadType) {
        if (!isOk(payloadType)) {
            throw new IllegalArgumentException("Invalid status code: " + payloadType);
        }
        return CACHE[payloadType];
    }

    /**
     * An absent Optional yields an empty result, and a present one follows the int overload, so an
     * out-of-range number also yields empty.
     */
    public static Optional<RtpPayloadType> fromInt(final Optional<Integer> payloadType) {
        Arguments.checkNotNull(payloadType, "payloadType");
        if (payloadType.isPresent()) {
            return fromInt(payloadType.get().intValue());
        }
        return Optional.empty();
    }

    public static final Optional<RtpPayloadType> fromInt(final int payloadType) {
        if (isOk(payloadType)) {
            return Optional.of(newInstance(payloadType));
        }
        return Optional.empty();
    }

    public static final boolean isOk(final int payloadType) {
        return MIN_VALUE <= payloadType && payloadType <= MAX_VALUE;
    }

    private final int payloadType;

    private RtpPayloadType(final int payloadType) {
        if (!isOk(payloadType)) {
            throw new IllegalArgumentException("Invalid payload type: " + payloadType);
        }
        this.payloadType = payloadType;
    }

    public int intValue() {
        return payloadType;
    }

    /**
     * The bounds come from RTCP_SR and RTCP_APP, so 72 through 76 count as RTCP, while 71 and 77
     * do not.
     */
    public boolean isRtcp() {
        return RTCP_SR.intValue() <= payloadType && payloadType <= RTCP_APP.intValue();
    }

    /**
     * True for 96 through 127. Since MAX_VALUE is also 127, every number from 96 up is dynamic.
     */
    public boolean isDynamic() {
        return DYNAMIC_FIRST.intValue() <= payloadType && payloadType <= DYNAMIC_LAST.intValue();
    }

    @Override
    public int hashCode() {
        return payloadType;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RtpPayloadType)) {
            return false;
        }
        final RtpPayloadType other = (RtpPayloadType) obj;
        if (payloadType != other.payloadType) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return Integer.toString(payloadType);
    }

    @Override
    public int compareTo(final RtpPayloadType other) {
        return Integers.compare(this.payloadType, other.payloadType);
    }
}
