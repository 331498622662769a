/*
 * Lists four audio segment kinds, each pairing a display name with a numeric id; the fromString
 * overloads look a value up among all constants through IdEnums.
 */
package de.galberex.xzwo.ms.audio;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Audio signal types.
 */
public enum MsAudioSegmentType implements IdEnum
{
	/**
	 * STUMM
	 */
	SILENCE ("MS_AUDIO_SEGMENT_TYPE_SILENCE", 0),

	/**
	 * RAUSCHEN
	 */
	NOISE ("MS_AUDIO_SEGMENT_TYPE_NOISE", 1),

	/**
	 * EINFACHTON
	 */
	SINGLE_TONE ("MS_AUDIO_SEGMENT_TYPE_SINGLE_TONE", 2),

	/**
	 * ZWEIFACHTON
	 */
	DUAL_TONE ("MS_AUDIO_SEGMENT_TYPE_DUAL_TONE", 3);

	private final String name;
	/**
	 * Ids run from 0 to 3 in declaration order.
	 */
	private final long id;
	private MsAudioSegmentType(String name, long id)
	{
		this.name = name;
		this.id = id;
	}

	/**
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString()
	{
		// Returns the stored name rather than the constant name, so SILENCE prints as
		// MS_AUDIO_SEGMENT_TYPE_SILENCE.
		return name;
	}

	/**
	 * @see IdEnum#id()
	 */
	@Override
	public long id()
	{
		return this.id;
	}

	public static Optional<MsAudioSegmentType> fromString(String value)
	{
		return IdEnums.fromString(value, values());
	}

	public static Optional<MsAudioSegmentType> fromString(Optional<String> value)
	{
		return IdEnums.fromString(value, values());
	}
}
