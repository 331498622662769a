/*
 * Lists eight G726 encodings, each carrying a text name returned by toString and a numeric id
 * returned by id. fromString hands the lookup over all constants to IdEnums.fromString and accepts
 * either a plain or an Optional string.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum MediaAudioG726Encoding implements IdEnum {

  G726_40("MEDIA_AUDIO_G726_ENCODING_G726_40", 0),
  G726_32("MEDIA_AUDIO_G726_ENCODING_G726_32", 1),
  G726_24("MEDIA_AUDIO_G726_ENCODING_G726_24", 2),
  G726_16("MEDIA_AUDIO_G726_ENCODING_G726_16", 3),

  /**
   * The AAL2 variants follow the plain ones in the same order, so each id is its plain
   * counterpart's id plus 4, as with G726_24 at 2 and AAL2_G726_24 at 6.
   */
  AAL2_G726_40("MEDIA_AUDIO_G726_ENCODING_AAL2_G726_40", 4),
  AAL2_G726_32("MEDIA_AUDIO_G726_ENCODING_AAL2_G726_32", 5),
  AAL2_G726_24("MEDIA_AUDIO_G726_ENCODING_AAL2_G726_24", 6),
  AAL2_G726_16("MEDIA_AUDIO_G726_ENCODING_AAL2_G726_16", 7);

  private final String name;
  private final long id;

  private MediaAudioG726Encoding(String name, long id) {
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

  public static Optional<MediaAudioG726Encoding> fromString(String value) {
    return IdEnums.fromString(value, values());
  }

  public static Optional<MediaAudioG726Encoding> fromString(
      Optional<String> value) {

    return IdEnums.fromString(value, values());
  }
}
