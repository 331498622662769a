/*
 * Lists three Opus application modes, each with a name string and a numeric id. toString returns
 * the name string, and fromString maps text back to a constant through IdEnums, giving an
 * Optional. MediaAudioOpus resolves an unset application to VOIP.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum MediaAudioOpusApplication implements IdEnum {

    VOIP("MEDIA_AUDIO_OPUS_APPLICATION_VOIP", 0),
    AUDIO("MEDIA_AUDIO_OPUS_APPLICATION_AUDIO", 1),
    RESTRICTED_LOW_DELAY("MEDIA_AUDIO_OPUS_APPLICATION_RESTRICTED_LOW_DELAY", 2);

    private final String name;
    private final long id;

    private MediaAudioOpusApplication(String name, long id) {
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

    public static Optional<MediaAudioOpusApplication> fromString(String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<MediaAudioOpusApplication> fromString(Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

}
