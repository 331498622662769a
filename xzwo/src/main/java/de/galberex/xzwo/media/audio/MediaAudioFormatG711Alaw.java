/*
 * G.711 A-law audio format with a required frame rate and channel count. restore checks that the
 * stored codec is A-law and then requires both values, so a store missing either one fails. store
 * writes the codec and both values, and restore reads them back into an equal format.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;

public final class MediaAudioFormatG711Alaw
   extends
      MediaAudioFormat {
   /**
    * Fixed to G711_ALAW in the static block at the end of the class; getCodec, store and hashCode
    * all use it.
    */
   private static final MediaAudioCodec CODEC;

   public static MediaAudioFormatG711Alaw newInstance(MediaAudioFrameRate frameRate, MediaAudioChannels channels) {
      return new MediaAudioFormatG711Alaw(frameRate, channels);
   }

   public static MediaAudioFormatG711Alaw restore(Store store) throws PbRestorationException {
      Arguments.checkNotNull(store, "store");
      MediaAudioCodec codec = restoreCodec(store);
      if (codec != CODEC)
         throw PbRestorationException.newInstance("Invalid g711 alaw codec: " + codec);
      MediaAudioFrameRate frameRate = restoreFrameRate(store);
      MediaAudioChannels channels = restoreChannels(store);
      return newInstance(frameRate, channels);
   }

   private final Optional<MediaAudioFrameRate> frameRate;

   private final Optional<MediaAudioChannels> channels;

   private MediaAudioFormatG711Alaw(MediaAudioFrameRate frameRate, MediaAudioChannels channels) {
      super();
      Arguments.checkNotNull(frameRate, "frameRate");
      Arguments.checkNotNull(channels, "channels");
      // Both values are wrapped with Optional.of after the null checks, so the getters never
      // return empty and store always writes both keys.
      this.frameRate = Optional.of(frameRate);
      this.channels = Optional.of(channels);
   }

   @Override
   public MediaAudioCodec getCodec() {
      return CODEC;
   }

   @Override
   public Optional<MediaAudioFrameRate> getFrameRate() {
      return frameRate;
   }

   @Override
   public Optional<MediaAudioChannels> getChannels() {
      return channels;
   }

   @Override
   public Store store() {
      Store.Builder storeBuilder = Store.Builder.newInstance();
      this.storeCodec(storeBuilder, CODEC);
      this.storeFrameRate(storeBuilder, frameRate);
      this.storeChannels(storeBuilder, channels);
      return storeBuilder.build();
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + CODEC.hashCode();
      result = prime * result + frameRate.hashCode();
      result = prime * result + channels.hashCode();
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (!(obj instanceof MediaAudioFormatG711Alaw))
         return false;
      MediaAudioFormatG711Alaw other = (MediaAudioFormatG711Alaw) obj;
      // The codec is not compared because every instance of this final class shares the same
      // static one; only the frame rate and the channels decide equality.
      if (!frameRate.equals(other.getFrameRate()))
         return false;
      if (!channels.equals(other.getChannels()))
         return false;
      return true;
   }

   static {
      CODEC = MediaAudioCodec.G711_ALAW;
   }
}
