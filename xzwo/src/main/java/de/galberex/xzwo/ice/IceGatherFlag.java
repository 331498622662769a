/*
 * Defines ICE gathering flags at bit positions 0 through 15 and groups them into fixed subsets:
 * TCP transports, all transports, candidate sources, and the sources that carry a related address.
 * Each flag has a printable name and an id from IdEnumSets.id. Names are resolved through IdEnums,
 * and normalize freezes a collection into an immutable enum set.
 */
package de.galberex.xzwo.ice;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum IceGatherFlag implements IdEnum {
	UDP("ICE_GATHER_FLAG_UDP", 0),
	TCP_ACTIVE("ICE_GATHER_FLAG_TCP_ACTIVE", 1),
	TCP_PASSIVE("ICE_GATHER_FLAG_TCP_PASSIVE", 2),
	TCP_SO("ICE_GATHER_FLAG_TCP_SO", 3),
	MSTCP_ACTIVE("ICE_GATHER_FLAG_MSTCP_ACTIVE", 4),
	MSTCP_PASSIVE("ICE_GATHER_FLAG_MSTCP_PASSIVE", 5),
	MSTCP_SO("ICE_GATHER_FLAG_MSTCP_SO", 6),
	HOST("ICE_GATHER_FLAG_HOST", 7),
	HOST_NON_MAPPED("ICE_GATHER_FLAG_HOST_NON_MAPPED", 8),
	HOST_STATICALLY_MAPPED("ICE_GATHER_FLAG_HOST_STATICALLY_MAPPED", 9),
	STUN_SRFLX("ICE_GATHER_FLAG_STUN_SRFLX", 10),
	TURN_RELAY("ICE_GATHER_FLAG_TURN_RELAY", 11),
	TURN_SRFLX("ICE_GATHER_FLAG_TURN_SRFLX", 12),
	PRFLX("ICE_GATHER_FLAG_PRFLX", 13),
	PRFLX_MAPPED("ICE_GATHER_FLAG_PRFLX_MAPPED", 14),
	FOUNDATION_LYNC("ICE_GATHER_FLAG_FOUNDATION_LYNC", 15);

	/**
	 * Six members: plain TCP and MSTCP, each in active, passive and SO form.
	 */
	public static final ImmutableSet<IceGatherFlag> FLAGS_TRANSPORT_TCP = Sets.immutableEnumSet(
		TCP_ACTIVE,
		TCP_PASSIVE,
		TCP_SO,
		MSTCP_ACTIVE,
		MSTCP_PASSIVE,
		MSTCP_SO);

	/**
	 * Static fields start only after every enum constant exists, and they start in source order,
	 * so FLAGS_TRANSPORT_TCP must be declared above this field. The TCP set becomes the varargs
	 * array after UDP, which gives seven transports covering bits 0 through 6.
	 */
	public static final ImmutableSet<IceGatherFlag> FLAGS_TRANSPORT = Sets.immutableEnumSet(
		UDP,
		FLAGS_TRANSPORT_TCP.toArray(new IceGatherFlag[FLAGS_TRANSPORT_TCP.size()]));

	/**
	 * Eight members covering bits 7 through 14. FOUNDATION_LYNC belongs to neither this group nor
	 * the transport group.
	 */
	public static final ImmutableSet<IceGatherFlag> FLAGS_SOURCE = Sets.immutableEnumSet(
		HOST,
		HOST_NON_MAPPED,
		HOST_STATICALLY_MAPPED,
		STUN_SRFLX,
		TURN_RELAY,
		TURN_SRFLX,
		PRFLX_MAPPED,
		PRFLX);

	/**
	 * A three-member subset of FLAGS_SOURCE. The listing order does not matter, because enum sets
	 * iterate in declaration order.
	 */
	public static final ImmutableSet<IceGatherFlag> FLAGS_SOURCE_RELATED_ADDRESS = Sets.immutableEnumSet(
		STUN_SRFLX,
		TURN_RELAY,
		TURN_SRFLX);

	private final String name;
	private final long id;

	private IceGatherFlag(String name, int bit) {
		this.name = name;
		this.id = IdEnumSets.id(bit);
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public long id() {
		return id;
	}

	public static Optional<IceGatherFlag> fromString(String value) {
		return IdEnums.fromString(value, IceGatherFlag.values());
	}

	public static Optional<IceGatherFlag> fromString(Optional<String> value) {
		return IdEnums.fromString(value, IceGatherFlag.values());
	}

	public static ImmutableSet<IceGatherFlag> normalize(Iterable<IceGatherFlag> values) {
		Arguments.checkNotNull(values, "values");
		// Duplicates are removed and declaration order is applied, so [HOST, UDP, HOST] becomes
		// [UDP, HOST].
		return Sets.immutableEnumSet(values);
	}
}
