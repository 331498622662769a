/*
 * Defines the load-balancer flags, each carrying an external string name, which toString returns,
 * and an id derived from its own bit position. fromString resolves a text through IdEnums against
 * all constants. normalize drops FAILOVER_SEQUENCE from a set that lacks FAILOVER.
 */
package de.galberex.xzwo.siplb;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

public enum SiplbFlag implements IdEnum {

	FAILOVER("SIPLB_FLAG_FAILOVER", 0), //
	FAILOVER_SEQUENCE("SIPLB_FLAG_FAILOVER_SEQUENCE", 1), //
	REDIRECT_INVITE("SIPLB_FLAG_REDIRECT_INVITE", 2), //
	REDIRECT_NOTIFY("SIPLB_FLAG_REDIRECT_NOTIFY", 3), //
	REDIRECT_OPTIONS("SIPLB_FLAG_REDIRECT_OPTIONS", 4), //
	REDIRECT_REFER("SIPLB_FLAG_REDIRECT_REFER", 5), //
	REDIRECT_REGISTER("SIPLB_FLAG_REDIRECT_REGISTER", 6), //
	;

	private final String name;
	private final long id;

	/**
	 * Each constant passes a distinct bit, so each id comes from its own bit via IdEnumSets.id.
	 */
	private SiplbFlag(final String name, final int bit) {
		this.name = name;
		this.id = IdEnumSets.id(bit);
	}

	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public long id() {
		return this.id;
	}

	public static Optional<SiplbFlag> fromString(final String value) {
		return IdEnums.fromString(value, values());
	}

	public static Optional<SiplbFlag> fromString(final Optional<String> value) {
		return IdEnums.fromString(value, values());
	}

	/**
	 * Works on an EnumSet copy, so the caller's iterable is not changed; for example,
	 * {FAILOVER_SEQUENCE, REDIRECT_INVITE} becomes {REDIRECT_INVITE}, while {FAILOVER,
	 * FAILOVER_SEQUENCE} stays as it is.
	 */
	public static ImmutableSet<SiplbFlag> normalize(final Iterable<SiplbFlag> values) {
		Arguments.checkNotNull(values, "values");

		final EnumSet<SiplbFlag> newValues = EnumSets.copyOf(values, SiplbFlag.class);
		if (!newValues.contains(FAILOVER)) {
			newValues.remove(FAILOVER_SEQUENCE);
		}

		// The input iterable is reused only when it equals the copy; otherwise the copy is used,
		// and in both cases the result has the same elements.
		return Sets.immutableEnumSet(newValues.equals(values) ? values : newValues);
	}
}
