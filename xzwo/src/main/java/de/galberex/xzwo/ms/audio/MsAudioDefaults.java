package de.galberex.xzwo.ms.audio;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Profiles for the defaults of MsAudioOptions. DEFAULT (silence) and COMFORT_NOISE are resolved by
 * MsAudioOptions itself. Every other profile is a call progress tone with a spec, a
 * comma-separated list of segments "frequency/duration": the frequency of a single tone in Hz (0
 * for silence) and the optional duration in milliseconds (absent for a tone without end). The tones are those recommended for Europe by
 * ETSI ES 201 970: 425 Hz, with the cadences given below.
 */
public enum MsAudioDefaults implements IdEnum
{
	DEFAULT ("MS_AUDIO_DEFAULTS_DEFAULT", 0, Optional.<String>empty()),

	COMFORT_NOISE ("MS_AUDIO_DEFAULTS_COMFORT_NOISE", 1, Optional.<String>empty()),

	/**
	 * Continuous.
	 */
	DIAL_TONE ("MS_AUDIO_DEFAULTS_DIAL_TONE", 2, Optional.of("425")),

	/**
	 * 1 s on, 4 s off.
	 */
	RINGING_TONE ("MS_AUDIO_DEFAULTS_RINGING_TONE", 3, Optional.of("425/1000,0/4000")),

	/**
	 * 0.5 s on, 0.5 s off.
	 */
	BUSY_TONE ("MS_AUDIO_DEFAULTS_BUSY_TONE", 4, Optional.of("425/500,0/500")),

	/**
	 * 0.25 s on, 0.25 s off.
	 */
	CONGESTION_TONE ("MS_AUDIO_DEFAULTS_CONGESTION_TONE", 5, Optional.of("425/250,0/250"));

	/**
	 * The name is the text form returned by toString and matched by fromString, and the id is the
	 * number returned by id(); both must stay unique across constants.
	 */
	private final String name;
	private final long id;
	private final Optional<String> spec;
	private final MsAudioSegmentList segments;

	private MsAudioDefaults(String name, long id, Optional<String> spec)
	{
		this.name = name;
		this.id = id;
		this.spec = spec;
		// Parsed while the enum class initializes, so a malformed spec throws there and the whole
		// enum fails to load. DIAL_TONE "425" yields one segment without an end; RINGING_TONE
		// yields two.
		this.segments = spec.isPresent() ? parseSpec(spec.get()) : MsAudioSegmentList.getEmptyInstance();
	}

	/**
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString()
	{
		return name;
	}

	/**
	 * @see de.galberex.base.IdEnum#id()
	 */
	@Override
	public long id()
	{
		return id;
	}

	/**
	 * The tone spec; empty for DEFAULT and COMFORT_NOISE.
	 */
	public Optional<String> getSpec()
	{
		return spec;
	}

	/**
	 * The segments of the spec, in order; the empty list without a spec.
	 */
	public MsAudioSegmentList getSegments()
	{
		return segments;
	}

	public static Optional<MsAudioDefaults> fromString(String value)
	{
		return IdEnums.fromString(value, values());
	}

	public static Optional<MsAudioDefaults> fromString(Optional<String> value)
	{
		return IdEnums.fromString(value, values());
	}

	/**
	 * Turns a spec into segments, e.g. "425/1000,0/4000" into a 425 Hz tone of 1000 ms followed by
	 * 4000 ms of silence.
	 *
	 * @throws IllegalArgumentException if the spec is malformed.
	 */
	private static MsAudioSegmentList parseSpec(String spec)
	{
		final String[] parts = spec.split(",");
		final MsAudioSegmentList.Builder listBuilder = MsAudioSegmentList.Builder.newInstance(parts.length);
		for (final String part : parts)
		{
			final MsAudioSegment.Builder segmentBuilder = MsAudioSegment.Builder.newInstance();
			final int slash = part.indexOf('/');
			// Without a slash the whole part is the frequency and no duration is set. parseInt
			// throws NumberFormatException, which is an IllegalArgumentException, and it does not
			// trim, so "425 /500" fails.
			final int frequency = Integer.parseInt((slash < 0) ? part : part.substring(0, slash));
			if (slash >= 0)
			{
				segmentBuilder.setMaxDuration(Integer.parseInt(part.substring(slash + 1)));
			}
			if (frequency == 0)
			{
				segmentBuilder.setSilence();
			}
			else
			{
				segmentBuilder.setSingleTone(MsAudioSegmentSingleTone.newInstance(frequency));
			}
			listBuilder.add(segmentBuilder.build());
		}
		return listBuilder.build();
	}
}
