/*
 * Enumerates the SRTP crypto suites that can be offered, each with an external name and a
 * bit-derived id so that suites can be combined into sets. fromString resolves names through
 * IdEnums. normalize only rejects a null iterable and collects the suites into an immutable enum
 * set, so it accepts every combination.
 */
package de.galberex.xzwo.imn.rtp;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum ImnRtpSrtpSuite implements IdEnum
{
    AES_256_CM_HMAC_SHA1_80("IMN_RTP_SRTP_SUITE_AES_256_CM_HMAC_SHA1_80", 0),
    AES_256_CM_HMAC_SHA1_32("IMN_RTP_SRTP_SUITE_AES_256_CM_HMAC_SHA1_32", 1),
    AES_192_CM_HMAC_SHA1_80("IMN_RTP_SRTP_SUITE_AES_192_CM_HMAC_SHA1_80", 2),
    AES_192_CM_HMAC_SHA1_32("IMN_RTP_SRTP_SUITE_AES_192_CM_HMAC_SHA1_32", 3),
    F8_128_HMAC_SHA1_80("IMN_RTP_SRTP_SUITE_F8_128_HMAC_SHA1_80", 4),
    F8_128_HMAC_SHA1_32("IMN_RTP_SRTP_SUITE_F8_128_HMAC_SHA1_32", 5),
    AES_CM_128_HMAC_SHA1_80("IMN_RTP_SRTP_SUITE_AES_CM_128_HMAC_SHA1_80", 6),
    AES_CM_128_HMAC_SHA1_32("IMN_RTP_SRTP_SUITE_AES_CM_128_HMAC_SHA1_32", 7);

    private final String name;
    private final long id;

    /**
     * The bit runs from 0 to 7 in declaration order, and IdEnumSets.id derives the stored id from
     * it.
     */
    ImnRtpSrtpSuite(String name, int bit)
    {
        this.name = name;
        this.id = IdEnumSets.id(bit);
    }

    @Override
    public String toString()
    {
        return this.name;
    }

    @Override
    public long id()
    {
        return this.id;
    }

    public static Optional<ImnRtpSrtpSuite> fromString(String value)
    {
        return IdEnums.fromString(value, values());
    }

    public static Optional<ImnRtpSrtpSuite> fromString(Optional<String> value)
    {
        return IdEnums.fromString(value, values());
    }

    /**
     * Duplicates collapse, and the result iterates in declaration order whatever the input order
     * was; an empty input yields an empty set.
     */
    public static ImmutableSet<ImnRtpSrtpSuite> normalize(Iterable<ImnRtpSrtpSuite> values)
    {
        Arguments.checkNotNull(values, "values");
        return Sets.immutableEnumSet(values);
    }
}
