/*
 * Defines UDP and TCP transport flags, their RTP port options, latching, peer restriction and RTCP
 * multiplexing, each with a bit-derived id for use in sets. normalize is the one method with real
 * rules. It copies the input into an EnumSet, strips options whose base transport is absent,
 * settles the conflict between consecutive ports and a single port, and returns an immutable enum
 * set.
 */
package de.galberex.xzwo.imn;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

public enum ImnTransportFlag implements IdEnum
{
    UDP("IMN_TRANSPORT_FLAG_UDP", 0),
    UDP_RTP_CONSECUTIVE_PORTS("IMN_TRANSPORT_FLAG_UDP_RTP_CONSECUTIVE_PORTS", 1),
    UDP_RTP_SINGLE_PORT("IMN_TRANSPORT_FLAG_UDP_RTP_SINGLE_PORT", 2),
    UDP_LATCHING("IMN_TRANSPORT_FLAG_UDP_LATCHING", 3),
    UDP_NEGOTIATED_PEERS_ONLY("IMN_TRANSPORT_FLAG_UDP_NEGOTIATED_PEERS_ONLY", 4),
    TCP("IMN_TRANSPORT_FLAG_TCP", 5),
    TCP_RTP_CONSECUTIVE_PORTS("IMN_TRANSPORT_FLAG_TCP_RTP_CONSECUTIVE_PORTS", 6),
    TCP_RTP_SINGLE_PORT("IMN_TRANSPORT_FLAG_TCP_RTP_SINGLE_PORT", 7),
    RTCP_MUX("IMN_TRANSPORT_FLAG_RTCP_MUX", 8);

    private final String name;
    private final long id;

    ImnTransportFlag(String name, int bit)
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

    public static Optional<ImnTransportFlag> fromString(String value)
    {
        return IdEnums.fromString(value, values());
    }

    public static Optional<ImnTransportFlag> fromString(Optional<String> value)
    {
        return IdEnums.fromString(value, values());
    }

    public static ImmutableSet<ImnTransportFlag> normalize(Iterable<ImnTransportFlag> values)
    {
        Arguments.checkNotNull(values, "values");

        // The rules work on a mutable copy so the caller's iterable is left alone. The UDP and TCP
        // blocks below touch disjoint flags, so their order does not change the result.
        EnumSet<ImnTransportFlag> newValues = EnumSets.copyOf(values, ImnTransportFlag.class);

        // require UDP
        if (!newValues.contains(UDP))
            {
                // Example: {UDP_LATCHING, TCP, TCP_RTP_SINGLE_PORT, TCP_RTP_CONSECUTIVE_PORTS}
                // loses UDP_LATCHING here because UDP is absent, then loses TCP_RTP_SINGLE_PORT
                // below, giving {TCP, TCP_RTP_CONSECUTIVE_PORTS}.
                newValues.remove(UDP_RTP_CONSECUTIVE_PORTS);
                newValues.remove(UDP_RTP_SINGLE_PORT);
                newValues.remove(UDP_LATCHING);
                newValues.remove(UDP_NEGOTIATED_PEERS_ONLY);
            }
        else if (newValues.contains(UDP_RTP_CONSECUTIVE_PORTS))
            {
                // overruled by UDP_RTP_CONSECUTIVE_PORTS
                newValues.remove(UDP_RTP_SINGLE_PORT);
            }

        // require TCP
        if (!newValues.contains(TCP))
            {
                newValues.remove(TCP_RTP_CONSECUTIVE_PORTS);
                newValues.remove(TCP_RTP_SINGLE_PORT);
            }
        else if (newValues.contains(TCP_RTP_CONSECUTIVE_PORTS))
            {
                // overruled by TCP_RTP_CONSECUTIVE_PORTS
                newValues.remove(TCP_RTP_SINGLE_PORT);
            }

        // An EnumSet equals only other Sets, so the original input is reused only when it is a Set
        // holding exactly the surviving flags; otherwise the pruned copy is used. RTCP_MUX is
        // never removed by these rules.
        return Sets.immutableEnumSet(newValues.equals(values) ? values : newValues);
    }
}
