/*
 * Lists the audio codecs known to this layer. Each has a string name, used as its text form, and a
 * numeric id; the ids run from 0 to 10 in declaration order.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum MediaAudioCodec implements IdEnum {
   PCM("MEDIA_AUDIO_CODEC_PCM", 0),
   G711_ALAW("MEDIA_AUDIO_CODEC_G711_ALAW", 1),
   G711_MULAW("MEDIA_AUDIO_CODEC_G711_MULAW", 2),
   LINEAR8("MEDIA_AUDIO_CODEC_LINEAR8", 3),
   LINEAR16("MEDIA_AUDIO_CODEC_LINEAR16", 4),
   G722("MEDIA_AUDIO_CODEC_G722", 5),
   G726("MEDIA_AUDIO_CODEC_G726", 6),
   G729("MEDIA_AUDIO_CODEC_G729", 7),
   OPUS("MEDIA_AUDIO_CODEC_OPUS", 8),
   SILK("MEDIA_AUDIO_CODEC_SILK", 9),
   RFC4040("MEDIA_AUDIO_CODEC_RFC4040", 10);

   private final String name;
   private final long id;

   MediaAudioCodec(String name, long id) {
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

   /**
    * Both lookups pass the value and all constants to IdEnums and return an Optional rather than
    * throwing.
    */
   public static Optional<MediaAudioCodec> fromString(String value) {
      return IdEnums.fromString(value, values());
   }

   public static Optional<MediaAudioCodec> fromString(Optional<String> value) {
      return IdEnums.fromString(value, values());
   }
}
