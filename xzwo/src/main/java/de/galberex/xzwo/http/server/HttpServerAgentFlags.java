/*
 * Defines the two agent flags SUPPRESS and SUPPRESS_SYSTEM, each with a name and an id derived
 * from its bit position. Normalizing a flag collection makes SUPPRESS take priority before the set
 * is frozen.
 */
package de.galberex.xzwo.http.server;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

public enum HttpServerAgentFlags implements IdEnum {
	SUPPRESS("SUPPRESS", 1),
	SUPPRESS_SYSTEM("SUPPRESS_SYSTEM", 2);

	private final String name;
	private final long id;

	private HttpServerAgentFlags(String name, int bit) {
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

	public static Optional<HttpServerAgentFlags> fromString(String value) {
		return IdEnums.fromString(value, HttpServerAgentFlags.values());
	}

	public static Optional<HttpServerAgentFlags> fromString(Optional<String> value) {
		return IdEnums.fromString(value, HttpServerAgentFlags.values());
	}

	public static ImmutableSet<HttpServerAgentFlags> normalize(Iterable<HttpServerAgentFlags> values) {
		Arguments.checkNotNull(values, "values");
		// Builds a mutable EnumSet copy so that SUPPRESS_SYSTEM can be removed without touching
		// the input.
		EnumSet<HttpServerAgentFlags> newValues = EnumSets.copyOf(values, HttpServerAgentFlags.class);
		// SUPPRESS_SYSTEM is dropped whenever SUPPRESS is set
		if (newValues.contains(SUPPRESS)) {
			newValues.remove(SUPPRESS_SYSTEM);
		}
		// When the adjusted set equals the input, the input itself is frozen. EnumSet.equals
		// matches only another Set, so a list input such as [SUPPRESS] goes through the copy
		// instead. Either way, {SUPPRESS, SUPPRESS_SYSTEM} becomes {SUPPRESS}.
		return Sets.immutableEnumSet(newValues.equals(values) ? values : newValues);
	}
}
