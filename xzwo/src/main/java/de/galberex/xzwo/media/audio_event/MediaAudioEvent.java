/*
 * Enumerates the audio events a media stream can report: silence plus the sixteen DTMF tones. Each
 * constant carries a text name, returned by toString, and a numeric id from 0 to 16. Text lookups
 * pass every constant to the shared IdEnums helper. normalize turns any collection of events into
 * an immutable enum set.
 */
package de.galberex.xzwo.media.audio_event;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum MediaAudioEvent implements IdEnum {

    /**
     * Ids follow declaration order with no gaps, so SILENCE is 0, DTMF_0 is 1 and DTMF_NUMBER_SIGN
     * is 16.
     */
    SILENCE("MEDIA_AUDIO_EVENT_SILENCE", 0),

    DTMF_0("MEDIA_AUDIO_EVENT_DTMF_0", 1),

    DTMF_1("MEDIA_AUDIO_EVENT_DTMF_1", 2),

    DTMF_2("MEDIA_AUDIO_EVENT_DTMF_2", 3),

    DTMF_3("MEDIA_AUDIO_EVENT_DTMF_3", 4),

    DTMF_4("MEDIA_AUDIO_EVENT_DTMF_4", 5),

    DTMF_5("MEDIA_AUDIO_EVENT_DTMF_5", 6),

    DTMF_6("MEDIA_AUDIO_EVENT_DTMF_6", 7),

    DTMF_7("MEDIA_AUDIO_EVENT_DTMF_7", 8),

    DTMF_8("MEDIA_AUDIO_EVENT_DTMF_8", 9),

    DTMF_9("MEDIA_AUDIO_EVENT_DTMF_9", 10),

    DTMF_A("MEDIA_AUDIO_EVENT_DTMF_A", 11),

    DTMF_B("MEDIA_AUDIO_EVENT_DTMF_B", 12),

    DTMF_C("MEDIA_AUDIO_EVENT_DTMF_C", 13),

    DTMF_D("MEDIA_AUDIO_EVENT_DTMF_D", 14),

    DTMF_ASTERISK("MEDIA_AUDIO_EVENT_DTMF_ASTERISK", 15),

    DTMF_NUMBER_SIGN("MEDIA_AUDIO_EVENT_DTMF_NUMBER_SIGN", 16);

    private final String name;
    private final long id;

    private MediaAudioEvent(String name, long id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public long id() {
        return this.id;
    }

    public static Optional<MediaAudioEvent> fromString(String value) {
        return IdEnums.fromString(value, MediaAudioEvent.values());
    }

    public static Optional<MediaAudioEvent> fromString(Optional<String> value) {
        return IdEnums.fromString(value, MediaAudioEvent.values());
    }

    public static ImmutableSet<MediaAudioEvent> normalize(
            Iterable<MediaAudioEvent> values) {
        Arguments.checkNotNull(values, "values");
        // Guava's enum set drops duplicates and iterates in declaration order, so [DTMF_5,
        // SILENCE, DTMF_5] becomes {SILENCE, DTMF_5}.
        return Sets.immutableEnumSet(values);
    }
}
