/*
 * Models the RFC4040 audio format as one shared instance with fixed values: codec RFC4040, a frame
 * rate of 8000 and one channel. restore reads the codec from a Store and rejects any other codec
 * with a PbRestorationException; otherwise it hands back that same instance. store writes all
 * three values. No field varies, so equals holds for any two objects of this class, and hashCode
 * mixes only the constants.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;

/**
 * Describes an audio format.
 */
public final class MediaAudioFormatRfc4040 extends MediaAudioFormat {

  private static final MediaAudioCodec CODEC = MediaAudioCodec.RFC4040;

  /**
   * 8000 is above the 255 values that MediaAudioFrameRate caches, so valueOf builds a new object
   * here. It is made once and returned by every call to getFrameRate.
   */
  private static final Optional<MediaAudioFrameRate> FRAME_RATE =
      Optional.of(MediaAudioFrameRate.valueOf(8000));

  private static final Optional<MediaAudioChannels> CHANNELS =
      Optional.of(MediaAudioChannels.valueOf(1));

  private static final MediaAudioFormatRfc4040 INSTANCE =
      new MediaAudioFormatRfc4040();

  public static MediaAudioFormatRfc4040 getInstance() {
    return INSTANCE;
  }

  public static MediaAudioFormatRfc4040 restore(Store store)
      throws PbRestorationException {

    Arguments.checkNotNull(store, "store");

    MediaAudioCodec codec = restoreCodec(store);
    // Frame rate and channels in the store are not checked; a matching codec alone yields the
    // shared instance.
    if (codec != CODEC) {
      throw PbRestorationException.newInstance("Invalid RFC4040 codec: "
          + codec);
    }

    return getInstance();
  }

  private MediaAudioFormatRfc4040() {}

  @Override
  public MediaAudioCodec getCodec() {
    return CODEC;
  }

  @Override
  public Optional<MediaAudioFrameRate> getFrameRate() {
    return FRAME_RATE;
  }

  @Override
  public Optional<MediaAudioChannels> getChannels() {
    return CHANNELS;
  }

  @Override
  public Store store() {

    Store.Builder storeBuilder = Store.Builder.newInstance();

    storeCodec(storeBuilder, CODEC);
    storeFrameRate(storeBuilder, FRAME_RATE);
    storeChannels(storeBuilder, CHANNELS);

    return storeBuilder.build();
  }


  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + CODEC.hashCode();
    result = prime * result + FRAME_RATE.hashCode();
    result = prime * result + CHANNELS.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof MediaAudioFormatRfc4040)) {
      return false;
    }
    MediaAudioFormatRfc4040 other = (MediaAudioFormatRfc4040) obj;
    return true;
  }
}
