/*
 * Models the SILK audio format, whose frame rate is a MediaAudioSilkFrameRate and whose channel
 * count is fixed at one. restore checks the codec, then turns the stored frame rate's int value
 * into a MediaAudioSilkFrameRate. It fails with a PbRestorationException when that conversion
 * yields nothing. store writes the codec, the frame rate from getFrameRate and the channels, so a
 * stored format restores through the same int value. Two formats are equal when their SILK frame
 * rates are equal.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;

/**
 * Describes an audio format.
 */
public final class MediaAudioFormatSilk extends MediaAudioFormat {

  private static final MediaAudioCodec CODEC = MediaAudioCodec.SILK;

  private static final Optional<MediaAudioChannels> CHANNELS =
      Optional.of(MediaAudioChannels.valueOf(1));

  public static MediaAudioFormatSilk newInstance(
      MediaAudioSilkFrameRate silkFrameRate) {

    return new MediaAudioFormatSilk(silkFrameRate);
  }

  public static MediaAudioFormatSilk restore(Store store)
      throws PbRestorationException {

    Arguments.checkNotNull(store, "store");

    MediaAudioCodec codec = restoreCodec(store);
    if (codec != CODEC) {
      throw PbRestorationException.newInstance("Invalid SILK codec: " + codec);
    }

    // restoreFrameRate is read again for the error message, so the message shows the same int that
    // fromInt turned down.
    Optional<MediaAudioSilkFrameRate> silkFrameRate =
        MediaAudioSilkFrameRate.fromInt(restoreFrameRate(store).intValue());
    if (!silkFrameRate.isPresent()) {
      throw PbRestorationException.newInstance(
          "Invalid value for SILK frame rate: "
              + restoreFrameRate(store).intValue());
    }

    return newInstance(silkFrameRate.get());
  }

  private final MediaAudioSilkFrameRate silkFrameRate;

  private MediaAudioFormatSilk(MediaAudioSilkFrameRate silkFrameRate) {

    Arguments.checkNotNull(silkFrameRate, "silkFrameRate");

    this.silkFrameRate = silkFrameRate;
  }

  @Override
  public MediaAudioCodec getCodec() {
    return CODEC;
  }

  @Override
  public Optional<MediaAudioFrameRate> getFrameRate() {
    // Converts on each call instead of keeping a second field. fromInt wraps the int and returns
    // empty only for values below 1.
    return MediaAudioFrameRate.fromInt(Integer.valueOf(silkFrameRate
        .intValue()));
  }

  @Override
  public Optional<MediaAudioChannels> getChannels() {
    return CHANNELS;
  }

  @Override
  public Store store() {

    Store.Builder storeBuilder = Store.Builder.newInstance();

    storeCodec(storeBuilder, CODEC);
    storeFrameRate(storeBuilder, getFrameRate());
    storeChannels(storeBuilder, CHANNELS);

    return storeBuilder.build();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + CODEC.hashCode();
    // Hashes the SILK frame rate itself, which keeps hashCode consistent with equals, since equals
    // compares only that field.
    result = prime * result + silkFrameRate.hashCode();
    result = prime * result + CHANNELS.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof MediaAudioFormatSilk)) {
      return false;
    }
    MediaAudioFormatSilk other = (MediaAudioFormatSilk) obj;
    if (!silkFrameRate.equals(other.silkFrameRate)) {
      return false;
    }
    return true;
  }
}
