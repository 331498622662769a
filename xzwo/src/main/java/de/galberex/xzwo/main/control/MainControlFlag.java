/*
 * Defines four write-control flags, each pairing a text name, returned by toString, with a numeric
 * id that IdEnumSets.id derives from the flag's bit position 0 to 3. The fromString overloads
 * delegate to IdEnums over all constants, and normalize reduces a flag combination to a consistent
 * one.
 */
package de.galberex.xzwo.main.control;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

public enum MainControlFlag implements IdEnum {

	WRITE("MAIN_CONTROL_FLAG_WRITE", 0),

	PREFERRED("MAIN_CONTROL_FLAG_WRITE_PREFERRED", 1),

	OVERRIDE("MAIN_CONTROL_FLAG_WRITE_OVERRIDE", 2),

	TAKE_CONTROL("MAIN_CONTROL_FLAG_WRITE_TAKE_CONTROL", 3);


	private final String name;
	private final long id;


	MainControlFlag(final String name, final int bit) {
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

	public static Optional<MainControlFlag> fromString(final String value) {
		return IdEnums.fromString(value, MainControlFlag.values());
	}

	public static Optional<MainControlFlag> fromString(final Optional<String> value) {
		return IdEnums.fromString(value, MainControlFlag.values());
	}

	public static ImmutableSet<MainControlFlag> normalize(final Iterable<MainControlFlag> values) {
		Arguments.checkNotNull(values, "values");

		// Without WRITE no other flag applies; OVERRIDE supersedes PREFERRED
		final EnumSet<MainControlFlag> newValues = EnumSets.copyOf(values, MainControlFlag.class);
		// Example: {PREFERRED, OVERRIDE} lacks WRITE and becomes empty, while {WRITE, PREFERRED,
		// OVERRIDE} becomes {WRITE, OVERRIDE}.
		if(!newValues.contains(WRITE)) {
			newValues.clear();
		}
		else if(newValues.contains(OVERRIDE)) {
			newValues.remove(PREFERRED);
		}

		// When the input compares equal to the adjusted copy, the input itself is handed to
		// immutableEnumSet instead of the copy.
		return Sets.immutableEnumSet(newValues.equals(values) ? values : newValues);
	}

}
