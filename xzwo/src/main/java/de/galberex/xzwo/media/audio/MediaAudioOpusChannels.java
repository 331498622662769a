/*
 * Maps the channel counts one and two to constants. fromInt scans the constants and returns empty
 * for any other count, such as 0 or 3. The Optional overload also returns empty when no number is
 * given.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

public enum MediaAudioOpusChannels {

    ONE(1),
    TWO(2);

    private final int value;

    private MediaAudioOpusChannels(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public static Optional<MediaAudioOpusChannels> fromInt(int value) {
        for (MediaAudioOpusChannels channels : values()) {
            if (channels.intValue() == value) {
                return Optional.of(channels);
            }
        }
        return Optional.empty();
    }

    public static Optional<MediaAudioOpusChannels> fromInt(Optional<Integer> value) {
        Arguments.checkNotNull(value, "value");
        if (value.isPresent()) {
            return fromInt(value.get());
        }
        return Optional.empty();
    }

}
