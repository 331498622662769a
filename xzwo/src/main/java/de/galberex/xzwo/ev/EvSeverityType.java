/*
 * Defines three severity types as IdEnum constants. Each has an external name and a numeric id
 * that IdEnumSets.id derives from its bit number 0, 1 or 2. Text lookup goes through
 * IdEnums.fromString, and normalize turns any collection of types into an immutable enum set.
 */
package de.galberex.xzwo.ev;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum EvSeverityType implements IdEnum {
	ERROR("EV_SEVERITY_TYPE_ERROR", 0),
	WARNING("EV_SEVERITY_TYPE_WARNING", 1),
	INFORMATIONAL("EV_SEVERITY_TYPE_INFORMATIONAL", 2);

	private final String name;
	private final long id;

	private EvSeverityType(final String name, final int bit) {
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

	public static Optional<EvSeverityType> fromString(final String value) {
		return IdEnums.fromString(value, values());
	}

	public static Optional<EvSeverityType> fromString(final Optional<String> value) {
		return IdEnums.fromString(value, values());
	}

	/**
	 * Duplicates collapse, iteration follows declaration order (ERROR, WARNING, INFORMATIONAL), an
	 * empty input gives an empty set, and a null element makes Guava throw NullPointerException.
	 */
	public static ImmutableSet<EvSeverityType> normalize(final Iterable<EvSeverityType> values) {
		Arguments.checkNotNull(values, "values");
		return Sets.immutableEnumSet(values);
	}
}
