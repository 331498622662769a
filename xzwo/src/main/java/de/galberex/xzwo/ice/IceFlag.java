/*
 * Defines six ICE behaviour flags at bit positions 0 through 5, each with a printable name and an
 * id from IdEnumSets.id. Names are resolved through IdEnums, and normalize freezes any collection
 * into an immutable enum set.
 */
package de.galberex.xzwo.ice;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum IceFlag implements IdEnum {
	LITE("ICE_FLAG_LITE", 0),
	EARLY("ICE_FLAG_EARLY", 1),
	AGGRESSIVE_NOMINATION("ICE_FLAG_AGGRESSIVE_NOMINATION", 2),
	STUN_LYNC("ICE_FLAG_STUN_LYNC", 3),
	CONTROLLED_UPDATED_SETUP("ICE_FLAG_CONTROLLED_UPDATED_SETUP", 4),
	RELAXED("ICE_FLAG_RELAXED", 5);

	private final String name;
	private final long id;

	private IceFlag(String name, int bit) {
		this.name = name;
		// The id is derived from the bit position once and then returned by id().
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

	public static Optional<IceFlag> fromString(String value) {
		return IdEnums.fromString(value, IceFlag.values());
	}

	public static Optional<IceFlag> fromString(Optional<String> value) {
		return IdEnums.fromString(value, IceFlag.values());
	}

	public static ImmutableSet<IceFlag> normalize(Iterable<IceFlag> values) {
		Arguments.checkNotNull(values, "values");
		// Duplicates collapse and order follows declaration, so [RELAXED, LITE, RELAXED] becomes
		// [LITE, RELAXED]. An empty input gives an empty set.
		return Sets.immutableEnumSet(values);
	}
}
