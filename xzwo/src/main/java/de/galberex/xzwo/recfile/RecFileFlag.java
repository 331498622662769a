/*
 * Enumerates recording-file flags. Each one pairs a constant name string, returned by toString,
 * with an id derived from its bit position 0 to 7. String lookup goes through IdEnums over
 * values(), and normalize builds an immutable set in which the WAV and G711 formats also imply
 * AUDIO.
 */
package de.galberex.xzwo.recfile;

import com.google.common.collect.ImmutableSet;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/** {@code RECFILE_FLAG_*} */
public enum RecFileFlag implements IdEnum
{
	IGNORE_ERRORS("RECFILE_FLAG_IGNORE_ERRORS", 0),

	XZREC("RECFILE_FLAG_FORMAT_XZREC", 1),

	WAV("RECFILE_FLAG_FORMAT_WAV", 2),

	G711("RECFILE_FLAG_FORMAT_G711", 3),

	TEL_SESSION_STATE("RECFILE_FLAG_TEL_SESSION_STATE", 4),

	AUDIO("RECFILE_FLAG_MEDIA_AUDIO", 5),

	AUDIO_EVENT("RECFILE_FLAG_MEDIA_AUDIO_EVENT", 6),

	FAX("RECFILE_FLAG_MEDIA_FAX", 7),
	;

	private final String name;
	private final long id;

	private RecFileFlag(String name, int bit)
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

	public static Optional<RecFileFlag> fromString(String value)
	{
		return IdEnums.fromString(value, values());
	}

	public static Optional<RecFileFlag> fromString(Optional<String> value)
	{
		return IdEnums.fromString(value, values());
	}

	/** Adds {@link #AUDIO} whenever an audio format ({@link #WAV} or {@link #G711}) is present */
	public static ImmutableSet<RecFileFlag> normalize(Iterable<RecFileFlag> values)
	{
		Arguments.checkNotNull(values, "values");

		ImmutableSet.Builder<RecFileFlag> setBuilder = ImmutableSet.builder();

		for (RecFileFlag value : values)
		{
			// AUDIO is added before the format flag, and ImmutableSet keeps first-insertion order
			// while dropping repeats. So [FAX, WAV, G711] yields {FAX, AUDIO, WAV, G711}, and
			// unlike an enum set the result is not in declaration order.
			if (value == RecFileFlag.WAV || value == RecFileFlag.G711)
				setBuilder.add(RecFileFlag.AUDIO);

			setBuilder.add(value);
		}

		return setBuilder.build();
	}
}
