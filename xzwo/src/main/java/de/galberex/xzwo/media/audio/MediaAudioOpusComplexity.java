/*
 * Lists complexity levels 0 through 10, each constant's int equal to its position. fromInt returns
 * the constant with that exact int and empty otherwise, for example for 11 or -1. MediaAudioOpus
 * stores an empty complexity as -1, so -1 must not become a valid level.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

public enum MediaAudioOpusComplexity {

    ZERO(0),
    ONE(1),
    TWO(2),
    THREE(3),
    FOUR(4),
    FIVE(5),
    SIX(6),
    SEVEN(7),
    EIGHT(8),
    NINE(9),
    TEN(10);

    private final int value;

    private MediaAudioOpusComplexity(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public static Optional<MediaAudioOpusComplexity> fromInt(int value) {
        for (MediaAudioOpusComplexity complexity : values()) {
            if (complexity.intValue() == value) {
                return Optional.of(complexity);
            }
        }
        return Optional.empty();
    }

    public static Optional<MediaAudioOpusComplexity> fromInt(Optional<Integer> value) {
        Arguments.checkNotNull(value, "value");
        if (value.isPresent()) {
            return fromInt(value.get());
        }
        return Optional.empty();
    }

}
