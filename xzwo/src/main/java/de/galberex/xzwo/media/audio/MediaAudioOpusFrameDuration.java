/*
 * Lists six permitted frame durations as ints, each constant's name repeating its value. fromInt
 * returns the constant whose int matches exactly and empty otherwise: 20000000 gives
 * NANOSECONDS_20000000, but 20000001 gives empty. The Optional overload passes an absent value
 * through as empty.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

public enum MediaAudioOpusFrameDuration {

    NANOSECONDS_2500000(2500000),
    NANOSECONDS_5000000(5000000),
    NANOSECONDS_10000000(10000000),
    NANOSECONDS_20000000(20000000),
    NANOSECONDS_40000000(40000000),
    NANOSECONDS_60000000(60000000);

    private final int value;

    private MediaAudioOpusFrameDuration(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public static Optional<MediaAudioOpusFrameDuration> fromInt(int value) {
        for (MediaAudioOpusFrameDuration frameDuration : values()) {
            if (frameDuration.intValue() == value) {
                return Optional.of(frameDuration);
            }
        }
        return Optional.empty();
    }

    public static Optional<MediaAudioOpusFrameDuration> fromInt(Optional<Integer> value) {
        Arguments.checkNotNull(value, "value");
        if (value.isPresent()) {
            return fromInt(value.get());
        }
        return Optional.empty();
    }

}
