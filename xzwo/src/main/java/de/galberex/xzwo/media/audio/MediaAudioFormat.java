/*
 * Base type for audio formats, pairing a codec with an optional frame rate and channel count, and
 * defining the Store keys they share. restore reads the codec key and dispatches to the matching
 * subclass's restore, which reads the remaining keys with the restoreFrameRate and restoreChannels
 * helpers. The storeCodec, storeFrameRate and storeChannels helpers write the same keys back. The
 * package-private constructor keeps subclasses inside this package, and toString prints the stored
 * form.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.base.deprecated.StoreField;

public abstract class MediaAudioFormat {

   public static MediaAudioFormat restore(Store store) throws PbRestorationException {
      Arguments.checkNotNull(store, "store");
      MediaAudioCodec codec = restoreCodec(store);
      // MediaAudioFormatG711Alaw.restore, for one, reads the codec again and checks it, so a store
      // passed to it directly is still validated.
      switch (codec) {
      case PCM:
         return MediaAudioFormatPcm.restore(store);
      case G711_ALAW:
         return MediaAudioFormatG711Alaw.restore(store);
      case G711_MULAW:
         return MediaAudioFormatG711Mulaw.restore(store);
      case LINEAR8:
         return MediaAudioFormatLinear8.restore(store);
      case LINEAR16:
         return MediaAudioFormatLinear16.restore(store);
      case G722:
         return MediaAudioFormatG722.restore(store);
      case G726:
         return MediaAudioFormatG726.restore(store);
      case G729:
         return MediaAudioFormatG729.restore(store);
      case OPUS:
         return MediaAudioFormatOpus.restore(store);
      case SILK:
         return MediaAudioFormatSilk.restore(store);
      case RFC4040:
         return MediaAudioFormatRfc4040.restore(store);
      // Reached only if a codec constant is added without a matching case here.
      default:
         throw new UnimplementedEnumError(codec);
      }
   }

   static MediaAudioCodec restoreCodec(Store store) throws PbRestorationException {
      Arguments.checkNotNull(store, "store");
      // An absent key and a name that matches no codec both end in the same missing-address
      // exception.
      Optional<MediaAudioCodec> codec = MediaAudioCodec.fromString(
            store.getValue(Values.CODEC.getAddress()));
      if (!codec.isPresent())
         throw PbRestorationException.newMissingAddressInstance(Values.CODEC.getAddress());
      return codec.get();
   }

   static MediaAudioFrameRate restoreFrameRate(Store store) throws PbRestorationException {
      Arguments.checkNotNull(store, "store");
      // An absent value and a value that MediaAudioFrameRate.fromInt turns into empty both become
      // the missing-address exception.
      Optional<MediaAudioFrameRate> frameRate = MediaAudioFrameRate.fromInt(
            store.getValueInt(Values.FRAME_RATE.getAddress()));
      if (!frameRate.isPresent())
         throw PbRestorationException.newMissingAddressInstance(Values.FRAME_RATE.getAddress());
      return frameRate.get();
   }

   static MediaAudioChannels restoreChannels(Store store) throws PbRestorationException {
      Arguments.checkNotNull(store, "store");
      // A stored count of zero or less becomes empty in MediaAudioChannels.fromInt, so it is
      // reported as a missing address, just like an absent key.
      Optional<MediaAudioChannels> channels = MediaAudioChannels.fromInt(
            store.getValueInt(Values.CHANNELS.getAddress()));
      if (!channels.isPresent())
         throw PbRestorationException.newMissingAddressInstance(Values.CHANNELS.getAddress());
      return channels.get();
   }

   MediaAudioFormat() {
      super();
   }

   public abstract MediaAudioCodec getCodec();

   public abstract Optional<MediaAudioFrameRate> getFrameRate();

   public abstract Optional<MediaAudioChannels> getChannels();

   public abstract Store store();

   @Override
   public abstract int hashCode();

   @Override
   public abstract boolean equals(Object obj);

   @Override
   public final String toString() {
      // Goes through store(), so every subclass prints its stored keys and values.
      return store().toString();
   }

   protected final void storeCodec(Store.Builder storeBuilder, MediaAudioCodec codec) {
      Arguments.checkNotNull(storeBuilder, "storeBuilder");
      Arguments.checkNotNull(codec, "codec");
      storeBuilder.setValue(Values.CODEC.getAddress(), codec);
   }

   protected final void storeFrameRate(Store.Builder storeBuilder, Optional<MediaAudioFrameRate> frameRate) {
      Arguments.checkNotNull(storeBuilder, "storeBuilder");
      Arguments.checkNotNull(frameRate, "frameRate");
      // An empty frame rate writes nothing, so calling restoreFrameRate on that store would throw.
      if (frameRate.isPresent())
         storeBuilder.setValueInt(Values.FRAME_RATE.getAddress(), frameRate.get().intValue());
   }

   protected final void storeChannels(Store.Builder storeBuilder, Optional<MediaAudioChannels> channels) {
      Arguments.checkNotNull(storeBuilder, "storeBuilder");
      Arguments.checkNotNull(channels, "channels");
      if (channels.isPresent())
         storeBuilder.setValueInt(Values.CHANNELS.getAddress(), channels.get().intValue());
   }

   private static enum Values implements StoreField {
      CODEC("codec"),
      FRAME_RATE("frameRate"),
      CHANNELS("channels");

      private final StoreAddress address;

      Values(String address) {
         Arguments.checkNotNull(address, "address");
         this.address = StoreAddress.newInstance(address);
      }

      @Override
      public StoreAddress getAddress() {
         return address;
      }
   }
}
