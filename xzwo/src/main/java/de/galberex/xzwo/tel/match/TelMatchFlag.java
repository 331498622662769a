/*
 * Names three case options for matching, each with a text name and a power-of-two id (1, 2 and 4).
 * normalize reduces a set of flags so that at most one of the three remains.
 */
package de.galberex.xzwo.tel.match;

import static com.google.common.collect.Sets.immutableEnumSet;
import static de.galberex.base.Arguments.checkNotNull;

import com.google.common.collect.ImmutableSet;

import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

public enum TelMatchFlag implements IdEnum {
	LOWER_CASE("TEL_MATCH_FLAG_LOWER_CASE", 0x01),
	UPPER_CASE("TEL_MATCH_FLAG_UPPER_CASE", 0x02),
	CASE_FOLD("TEL_MATCH_FLAG_CASE_FOLD", 0x04);

	private final String name;
	private final long id;

	private TelMatchFlag(final String name, final long id) {
		this.name = name;
		this.id = id;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public long id() {
		return id;
	}

	public static Optional<TelMatchFlag> fromString(final String value) {
		return IdEnums.fromString(value, values());
	}

	public static Optional<TelMatchFlag> fromString(final Optional<String> value) {
		return IdEnums.fromString(value, values());
	}

	/**
	 * LOWER_CASE takes precedence over the other two, and UPPER_CASE over CASE_FOLD, so
	 * {UPPER_CASE, CASE_FOLD} becomes {UPPER_CASE}. When nothing is removed and the input is a Set
	 * equal to the copy, the input itself is passed to immutableEnumSet. Any other Iterable, such
	 * as a List, never equals the copy, so the copy is used.
	 */
	public static ImmutableSet<TelMatchFlag> normalize(final Iterable<TelMatchFlag> values) {
		checkNotNull(values, "values");
		final EnumSet<TelMatchFlag> newValues = EnumSets.copyOf(values, TelMatchFlag.class);
		if (newValues.contains(LOWER_CASE)) {
			newValues.remove(UPPER_CASE);
			newValues.remove(CASE_FOLD);
		} else if (newValues.contains(UPPER_CASE)) {
			newValues.remove(CASE_FOLD);
		}
		return immutableEnumSet(newValues.equals(values) ? values : newValues);
	}
}
