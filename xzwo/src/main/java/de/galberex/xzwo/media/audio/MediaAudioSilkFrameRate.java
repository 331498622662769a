/*
 * Maps four frame rates, 8000 to 24000 Hz, to and from int values. MediaAudioSilk stores its frame
 * rate as MediaAudioSilkPcmFrameRate, not this type.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

public enum MediaAudioSilkFrameRate {
	HZ_8000(8000),
	HZ_12000(12000),
	HZ_16000(16000),
	HZ_24000(24000);

	private final int value;

	private MediaAudioSilkFrameRate(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	/**
	 * A linear scan over the constants, in which a value such as 48000 matches none and gives an
	 * empty result.
	 */
	public static Optional<MediaAudioSilkFrameRate> fromInt(int value) {
		for (MediaAudioSilkFrameRate frameDuration : values()) {
			if (frameDuration.intValue() == value) {
				return Optional.of(frameDuration);
			}
		}

		return Optional.empty();
	}

	public static Optional<MediaAudioSilkFrameRate> fromInt(Optional<Integer> value) {
		Arguments.checkNotNull(value, "value");

		if (value.isPresent()) {
			return fromInt(value.get());
		}

		return Optional.empty();
	}
}
