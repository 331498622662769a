/*
 * Names three settings profiles, each with a name string and an id. MediaAudioOpus uses a profile
 * to pick the frame rate and channel count an unset field stands for, and keys its default maps by
 * these constants, so a new constant needs entries there. fromString parses text through IdEnums.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum MediaAudioOpusDefaults implements IdEnum {

    STANDARD("MEDIA_AUDIO_OPUS_DEFAULTS_STANDARD", 0L),
    WIDEBAND_TELEPHONY("MEDIA_AUDIO_OPUS_DEFAULTS_WIDEBAND_TELEPHONY", 1L),
    TELEPHONY("MEDIA_AUDIO_OPUS_DEFAULTS_TELEPHONY", 2L);

    private final String name;
    private final long id;

    private MediaAudioOpusDefaults(String name, long id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    public static Optional<MediaAudioOpusDefaults> fromString(String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<MediaAudioOpusDefaults> fromString(Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

}
