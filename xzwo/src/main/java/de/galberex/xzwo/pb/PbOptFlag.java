/*
 * Flags that can be attached to an option, each with a prefixed display name and an id derived
 * from a bit for IdEnum sets. fromString resolves names through IdEnums, and normalize turns any
 * iterable into an immutable enum set.
 */
package de.galberex.xzwo.pb;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum PbOptFlag implements IdEnum {

	ARGUMENT("PB_OPT_FLAG_ARGUMENT", 0),
	IGNORE("PB_OPT_FLAG_IGNORE", 1),
	ONCE("PB_OPT_FLAG_ONCE", 2),
	NO_ABBREV("PB_OPT_FLAG_NO_ABBREV", 3);

	public static Optional<PbOptFlag> fromString(
			final String value) {

		return IdEnums.fromString(value, values());
	}

	public static Optional<PbOptFlag> fromString(
			final Optional<String> value) {

		return IdEnums.fromString(value, values());
	}

	/**
	 * Duplicates collapse, iteration follows declaration order, an empty iterable gives an empty
	 * set, and a null iterable is rejected.
	 */
	public static ImmutableSet<PbOptFlag> normalize(
			final Iterable<PbOptFlag> values) {

		Arguments.checkNotNull(values, "values");

		return Sets.immutableEnumSet(values);
	}

	private final String name;
	private final long id;

	private PbOptFlag(
			final String name,
			final int bit) {

		this.name = name;
		// Ids come from bit positions 0 to 3 through IdEnumSets.id, so each constant needs its own
		// bit.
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
}
