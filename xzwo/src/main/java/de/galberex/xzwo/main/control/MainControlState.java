/*
 * Defines five write-control states, each with a text name from toString and an id that
 * IdEnumSets.id derives from bit positions 0 to 4. Parsing goes through IdEnums, and normalize
 * collapses any combination into at most one main state plus the sub-state that belongs to it.
 */
package de.galberex.xzwo.main.control;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

public enum MainControlState implements IdEnum {

	WRITE_WAIT("MAIN_CONTROL_STATE_WRITE_WAIT", 0),

	WRITE_ACTIVE("MAIN_CONTROL_STATE_WRITE_ACTIVE", 1),

	WRITE_ACTIVE_BUSY("MAIN_CONTROL_STATE_WRITE_ACTIVE_BUSY", 2),

	WRITE_OTHER("MAIN_CONTROL_STATE_WRITE_OTHER", 3),

	WRITE_OTHER_PRIORITY("MAIN_CONTROL_STATE_WRITE_OTHER_PRIORITY", 4);


	private final String name;
	private final long id;


	MainControlState(final String name, final int bit) {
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

	public static Optional<MainControlState> fromString(final String value) {
		return IdEnums.fromString(value, MainControlState.values());
	}

	public static Optional<MainControlState> fromString(final Optional<String> value) {
		return IdEnums.fromString(value, MainControlState.values());
	}

	public static ImmutableSet<MainControlState> normalize(final Iterable<MainControlState> values) {
		Arguments.checkNotNull(values, "values");

		// Keeps only the first matching main state and its own sub-state
		final ImmutableSet<MainControlState> valuesSet = Sets.immutableEnumSet(values);
		final EnumSet<MainControlState> normalizedValues = EnumSet.noneOf(MainControlState.class);
		if(valuesSet.contains(WRITE_WAIT)) {
			normalizedValues.add(WRITE_WAIT);
		}
		else if(valuesSet.contains(WRITE_ACTIVE)) {
			normalizedValues.add(WRITE_ACTIVE);
			// A sub-state without its main state is dropped: {WRITE_ACTIVE_BUSY} alone yields an
			// empty set, and WRITE_WAIT never keeps a sub-state.
			if(valuesSet.contains(WRITE_ACTIVE_BUSY)) {
				normalizedValues.add(WRITE_ACTIVE_BUSY);
			}
		}
		else if(valuesSet.contains(WRITE_OTHER)) {
			normalizedValues.add(WRITE_OTHER);
			if(valuesSet.contains(WRITE_OTHER_PRIORITY)) {
				normalizedValues.add(WRITE_OTHER_PRIORITY);
			}
		}

		return Sets.immutableEnumSet(normalizedValues.equals(values) ? values : normalizedValues);
	}

}
