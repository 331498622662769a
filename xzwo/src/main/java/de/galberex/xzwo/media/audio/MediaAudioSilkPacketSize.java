/*
 * Maps the five SILK packet sizes, named in nanoseconds and spaced 20_000_000 apart from
 * 20_000_000 to 100_000_000, to and from int values. All of them fit in an int.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

public enum MediaAudioSilkPacketSize {
	NANOSECONDS_20_000_000(20_000_000),
	NANOSECONDS_40_000_000(40_000_000),
	NANOSECONDS_60_000_000(60_000_000),
	NANOSECONDS_80_000_000(80_000_000),
	NANOSECONDS_100_000_000(100_000_000);

	private final int value;

	private MediaAudioSilkPacketSize(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	/**
	 * Only exact matches count, so 30_000_000 lies between two constants but gives an empty result
	 * rather than the nearest size.
	 */
	public static Optional<MediaAudioSilkPacketSize> fromInt(int value) {
		for (MediaAudioSilkPacketSize frameDuration : values()) {
			if (frameDuration.intValue() == value) {
				return Optional.of(frameDuration);
			}
		}

		return Optional.empty();
	}

	public static Optional<MediaAudioSilkPacketSize> fromInt(Optional<Integer> value) {
		Arguments.checkNotNull(value, "value");

		if (value.isPresent()) {
			return fromInt(value.get());
		}

		return Optional.empty();
	}
}
