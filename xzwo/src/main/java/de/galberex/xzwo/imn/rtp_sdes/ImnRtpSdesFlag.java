/*
 * Defines flags for SDES-keyed RTP: unencrypted media or SRTCP, an unencrypted-only mode, and
 * optional key attributes, each with a bit-derived id. normalize copies the input, drops
 * UNENCRYPTED_ONLY when neither unencrypted flag is present, and returns an immutable enum set.
 */
package de.galberex.xzwo.imn.rtp_sdes;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

public enum ImnRtpSdesFlag implements IdEnum
{
    UNENCRYPTED("IMN_RTP_SDES_FLAG_UNENCRYPTED", 0),
    UNENCRYPTED_SRTCP("IMN_RTP_SDES_FLAG_UNENCRYPTED_SRTCP", 1),
    UNENCRYPTED_ONLY("IMN_RTP_SDES_FLAG_UNENCRYPTED_ONLY", 2),
    INCLUDE_LIFETIME("IMN_RTP_SDES_FLAG_INCLUDE_LIFETIME", 3),
    INCLUDE_MKI_LYNC("IMN_RTP_SDES_FLAG_INCLUDE_MKI_LYNC", 4);

    private final String name;
    private final long id;

    ImnRtpSdesFlag(String name, int bit)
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

    public static Optional<ImnRtpSdesFlag> fromString(String value)
    {
        return IdEnums.fromString(value, values());
    }

    public static Optional<ImnRtpSdesFlag> fromString(Optional<String> value)
    {
        return IdEnums.fromString(value, values());
    }

    public static ImmutableSet<ImnRtpSdesFlag> normalize(Iterable<ImnRtpSdesFlag> values)
    {
        Arguments.checkNotNull(values, "values");

        EnumSet<ImnRtpSdesFlag> newValues = EnumSets.copyOf(values, ImnRtpSdesFlag.class);

        // requires UNENCRYPTED or UNENCRYPTED_SRTCP
        if (!(newValues.contains(UNENCRYPTED) || newValues.contains(UNENCRYPTED_SRTCP)))
            {
                // Example: {UNENCRYPTED_ONLY, INCLUDE_LIFETIME} becomes {INCLUDE_LIFETIME}, while
                // {UNENCRYPTED_SRTCP, UNENCRYPTED_ONLY} is kept whole. The INCLUDE flags are never
                // pruned.
                newValues.remove(UNENCRYPTED_ONLY);
            }

        // The original input is reused only when it is a Set equal to the pruned copy, because
        // EnumSet equality requires a Set; a List input always takes the copy.
        return Sets.immutableEnumSet(newValues.equals(values) ? values : newValues);
    }
}
