/*
 * Defines nine recording flags, each with a REC_FLAG_ text name returned by toString and a numeric
 * id that IdEnumSets.id derives from the constant's bit position (0 to 8). fromString looks a
 * value up among all constants through IdEnums.
 */
package de.galberex.xzwo.rec;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum RecFlag implements IdEnum
{
	IGNORE_ERRORS("REC_FLAG_IGNORE_ERRORS", 0),
	RECEIVE("REC_FLAG_RECEIVE", 1),
	SEND("REC_FLAG_SEND", 2),
	AUDIO("REC_FLAG_AUDIO", 3),
	AUDIO_EVENT("REC_FLAG_AUDIO_EVENT", 4),
	FAX("REC_FLAG_FAX", 5),
	XZREC("REC_FLAG_XZREC", 6),
	WAV("REC_FLAG_WAV", 7),
	G711("REC_FLAG_G711", 8)
	;

	private final String name;
	private final long id;
	
	private RecFlag(String name, int bit)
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
	
	public static Optional<RecFlag> fromString(String value)
	{
		return IdEnums.fromString(value, values());
	}
	
	public static Optional<RecFlag> fromString(Optional<String> value)
	{
		return IdEnums.fromString(value, values());
	}
	
	/**
	 * Returns a Guava immutable enum set, which drops duplicates and iterates in declaration
	 * order; a null element makes the call fail.
	 */
	public static ImmutableSet<RecFlag> normalize(Iterable<RecFlag> values)
	{
		Arguments.checkNotNull(values, "values");
		return Sets.immutableEnumSet(values);
	}
}
