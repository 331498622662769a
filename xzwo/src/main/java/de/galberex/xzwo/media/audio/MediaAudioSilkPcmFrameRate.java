/*
 * Maps the seven PCM frame rates that MediaAudioSilk accepts, 8000 to 48000 Hz including 44100, to
 * and from the int stored under pcmFrameRate. Unknown ints give an empty Optional.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

public enum MediaAudioSilkPcmFrameRate {
	HZ_8000(8_000),
	HZ_12000(12_000),
	HZ_16000(16_000),
	HZ_24000(24_000),
	HZ_32000(32_000),
	HZ_44100(44_100),
	HZ_48000(48_000);

	private final int value;

	private MediaAudioSilkPcmFrameRate(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	public static Optional<MediaAudioSilkPcmFrameRate> fromInt(int value) {
		for (MediaAudioSilkPcmFrameRate frameDuration : values()) {
			if (frameDuration.intValue() == value) {
				return Optional.of(frameDuration);
			}
		}

		return Optional.empty();
	}

	/**
	 * Used by MediaAudioSilk.Builder.restore, where an absent stored value becomes an empty
	 * result.
	 */
	public static Optional<MediaAudioSilkPcmFrameRate> fromInt(Optional<Integer> value) {
		Arguments.checkNotNull(value, "value");

		if (value.isPresent()) {
			return fromInt(value.get());
		}

		return Optional.empty();
	}
}
