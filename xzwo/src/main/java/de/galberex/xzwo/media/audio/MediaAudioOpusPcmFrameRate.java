/*
 * Maps the five Opus PCM frame rates, 8000 to 48000 Hz, to and from plain int values. Lookups by
 * int scan the constants and return an empty Optional when nothing matches, for example for 44100.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

public enum MediaAudioOpusPcmFrameRate {
	HZ_8000(8000),
	HZ_12000(12000),
	HZ_16000(16000),
	HZ_24000(24000),
	HZ_48000(48000);

	private final int value;

	private MediaAudioOpusPcmFrameRate(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	public static Optional<MediaAudioOpusPcmFrameRate> fromInt(int value) {
		for (MediaAudioOpusPcmFrameRate frameDuration : values()) {
			if (frameDuration.intValue() == value) {
				return Optional.of(frameDuration);
			}
		}

		return Optional.empty();
	}

	/**
	 * An empty input gives an empty result, and only a null Optional is refused by the argument
	 * check.
	 */
	public static Optional<MediaAudioOpusPcmFrameRate> fromInt(Optional<Integer> value) {
		Arguments.checkNotNull(value, "value");

		if (value.isPresent()) {
			return fromInt(value.get());
		}

		return Optional.empty();
	}
}
