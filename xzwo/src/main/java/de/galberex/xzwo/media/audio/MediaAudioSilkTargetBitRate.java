/*
 * Wraps a SILK target bit rate that always lies within 5000 to 100000 inclusive, since the only
 * constructor rejects anything else. valueOf throws on a bad value, while both fromInt overloads
 * return an empty Optional instead, which suits reading stored data. Equality, hashing and
 * ordering all follow the wrapped int.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;

public final class MediaAudioSilkTargetBitRate implements Comparable<MediaAudioSilkTargetBitRate> {

	public static MediaAudioSilkTargetBitRate valueOf(int targetBitRate) {
		return new MediaAudioSilkTargetBitRate(targetBitRate);
	}

	public static Optional<MediaAudioSilkTargetBitRate> fromInt(Optional<Integer> intValue) {
		Arguments.checkNotNull(intValue, "intValue");

		if (!intValue.isPresent()) {
			return Optional.empty();
		}

		return fromInt(intValue.get());
	}

	/**
	 * Example: 4999 fails isOk and gives empty, 5000 and 100000 pass, and 100001 gives empty. A
	 * null Integer is refused by the argument check before unboxing.
	 */
	public static Optional<MediaAudioSilkTargetBitRate> fromInt(Integer intValue) {
		Arguments.checkNotNull(intValue, "intValue");

		if (isOk(intValue)) {
			return Optional.of(valueOf(intValue));
		}

		return Optional.empty();
	}

	public static boolean isOk(int targetBitRate) {
		return 5_000 <= targetBitRate && targetBitRate <= 100_000;
	}

	private final int value;

	private MediaAudioSilkTargetBitRate(int targetBitRate) {
		if (!isOk(targetBitRate)) {
			throw new IllegalArgumentException("Invalid targetBitRate: " + targetBitRate);
		}

		this.value = targetBitRate;
	}

	public boolean isOne() {
		return value == 1;
	}

	public int intValue() {
		return value;
	}

	@Override
	public int hashCode() {
		// The value itself serves as the hash, consistent with equals comparing only the value.
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof MediaAudioSilkTargetBitRate)) {
			return false;
		}

		MediaAudioSilkTargetBitRate other = (MediaAudioSilkTargetBitRate) obj;

		if (this.value != other.value) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		return Integer.toString(value);
	}

	@Override
	public int compareTo(MediaAudioSilkTargetBitRate o) {
		return Integers.compare(this.value, o.value);
	}
}
