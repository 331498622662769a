/*
 * Enumerates the four mixer flags. Each one pairs a constant name string, returned by toString,
 * with an id derived from its bit position 0 to 3 through IdEnumSets. String lookups are delegated
 * to IdEnums over values(), and normalize turns any iterable of flags into an immutable set.
 */
package de.galberex.xzwo.rec.mixer;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/** {@code REC_MIXER_FLAG_*} */
public enum RecMixerFlag implements IdEnum
{
	/** {@code REC_MIXER_FLAG_PRIMARY_AUDIO} */
	PRIMARY_AUDIO("REC_MIXER_FLAG_PRIMARY_AUDIO", 0),

	/** {@code REC_MIXER_FLAG_PRIMARY_AUDIO_EVENT} */
	PRIMARY_AUDIO_EVENT("REC_MIXER_FLAG_PRIMARY_AUDIO_EVENT", 1),

	/** {@code REC_MIXER_FLAG_SECONDARY_AUDIO} */
	SECONDARY_AUDIO("REC_MIXER_FLAG_SECONDARY_AUDIO", 2),

	/** {@code REC_MIXER_FLAG_SECONDARY_AUDIO_EVENT} */
	SECONDARY_AUDIO_EVENT("REC_MIXER_FLAG_SECONDARY_AUDIO_EVENT", 3);

	private final String name;
	private final long id;

	private RecMixerFlag(String name, int bit)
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

	public static Optional<RecMixerFlag> fromString(String value)
	{
		return IdEnums.fromString(value, values());
	}

	public static Optional<RecMixerFlag> fromString(Optional<String> value)
	{
		return IdEnums.fromString(value, values());
	}

	/**
	 * Guava's immutableEnumSet drops duplicates and iterates in declaration order, so
	 * [SECONDARY_AUDIO, PRIMARY_AUDIO, SECONDARY_AUDIO] becomes {PRIMARY_AUDIO, SECONDARY_AUDIO},
	 * and an empty input gives an empty set.
	 */
	public static ImmutableSet<RecMixerFlag> normalize(Iterable<RecMixerFlag> values)
	{
		Arguments.checkNotNull(values, "values");
		return Sets.immutableEnumSet(values);
	}
}
