/*
 * Wraps an int bitrate that must lie between 500 and 512000 inclusive. valueOf and the constructor
 * throw IllegalArgumentException for other values, while fromInt returns an empty Optional.
 * MediaAudioOpus.Builder.restore relies on that empty result to read -1 as "no bitrate". Equality,
 * hash and ordering all use the int alone.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;

public final class MediaAudioOpusBitrate implements Comparable<MediaAudioOpusBitrate> {

    public static MediaAudioOpusBitrate valueOf(int bitrate) {
        return new MediaAudioOpusBitrate(bitrate);
    }

    public static Optional<MediaAudioOpusBitrate> fromInt(Optional<Integer> intValue) {
        Arguments.checkNotNull(intValue, "intValue");
        if (!intValue.isPresent()) {
            return Optional.empty();
        }
        return fromInt(intValue.get());
    }

    /**
     * Unboxes after the null check. For example, 64000 gives a bitrate and 400 gives empty.
     */
    public static Optional<MediaAudioOpusBitrate> fromInt(Integer intValue) {
        Arguments.checkNotNull(intValue, "intValue");
        if (isOk(intValue)) {
            return Optional.of(valueOf(intValue));
        }
        return Optional.empty();
    }

    /**
     * Inclusive bounds: 500 and 512000 pass, while 499 and -1 fail.
     */
    public static boolean isOk(int bitrate) {
        return 500 <= bitrate && bitrate <= 512000;
    }

    private final int value;

    private MediaAudioOpusBitrate(int bitrate) {
        if (!isOk(bitrate)) {
            throw new IllegalArgumentException("Invalid bitrate: " + bitrate);
        }
        value = bitrate;
    }

    public boolean isOne() {
        return value == 1;
    }

    public int intValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaAudioOpusBitrate)) {
            return false;
        }
        MediaAudioOpusBitrate other = (MediaAudioOpusBitrate) obj;
        if (value != other.value) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }

    @Override
    public int compareTo(MediaAudioOpusBitrate o) {
        return Integers.compare(value, o.value);
    }

}
