/*
 * Enumerates the eight forward modes. Each one pairs a constant name string, returned by toString,
 * with an id derived from its bit position 0 to 7 through IdEnumSets. fromString delegates to
 * IdEnums with values(), and normalize produces an immutable set.
 */
package de.galberex.xzwo.recfile;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/** {@code RECFILE_FORWARD_MODE_*} */
public enum RecFileForwardMode implements IdEnum
{
	ALL("RECFILE_FORWARD_MODE_ALL", 0),

	SEND("RECFILE_FORWARD_MODE_SEND", 1),

	RECEIVE("RECFILE_FORWARD_MODE_RECEIVE", 2),

	MASTER("RECFILE_FORWARD_MODE_MASTER", 3),

	SLAVE("RECFILE_FORWARD_MODE_SLAVE", 4),

	BOTH("RECFILE_FORWARD_MODE_SESSION_BOTH", 5),

	SESSION_MASTER("RECFILE_FORWARD_MODE_SESSION_MASTER", 6),

	SESSION_SLAVE("RECFILE_FORWARD_MODE_SESSION_SLAVE", 7);

	private final String name;
	private final long id;

	private RecFileForwardMode(String name, int bit)
	{
		this.name = name;
		id = IdEnumSets.id(bit);
	}

	@Override
	public String toString()
	{
		return name;
	}

	@Override
	public long id()
	{
		return id;
	}

	public static Optional<RecFileForwardMode> fromString(String value)
	{
		return IdEnums.fromString(value, values());
	}

	public static Optional<RecFileForwardMode> fromString(Optional<String> value)
	{
		return IdEnums.fromString(value, values());
	}

	/**
	 * Duplicates are dropped and the set iterates in declaration order, so [SLAVE, ALL, SLAVE]
	 * becomes {ALL, SLAVE}. Unlike RecFileFlag.normalize, no mode adds another here.
	 */
	public static ImmutableSet<RecFileForwardMode> normalize(Iterable<RecFileForwardMode> values)
	{
		Arguments.checkNotNull(values, "values");
		return Sets.immutableEnumSet(values);
	}
}
