/*
 * Describes a SILK audio capability: a MediaAudioFormatSilk built from a SILK frame rate, an
 * optional packet duration kept by the base class, and a MediaAudioSilk settings object. Every
 * newInstance overload ends in the format, duration and settings form, filling in an empty
 * duration or the default settings where the caller leaves them out. restore rebuilds an instance
 * from a Store and a format the caller has already read. store writes the base fields plus the
 * settings under the "silk" key, which restore reads back. Equality and hashing combine the
 * base-class parts with the settings.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Increment64;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;

public final class MediaAudioCapabilitySilk
   extends
      MediaAudioCapability<MediaAudioFormatSilk> {

   /**
    * Shortest form: no packet duration and the default SILK settings.
    */
   public static MediaAudioCapabilitySilk newInstance(MediaAudioSilkFrameRate silkFrameRate) {
      return newInstance(silkFrameRate, Optional.empty());
   }

   public static MediaAudioCapabilitySilk newInstance(MediaAudioSilkFrameRate silkFrameRate,
         Optional<Increment64> packetDuration) {
      return newInstance(MediaAudioFormatSilk.newInstance(silkFrameRate), packetDuration,
            MediaAudioSilk.getDefaultInstance());
   }

   public static MediaAudioCapabilitySilk newInstance(MediaAudioSilkFrameRate silkFrameRate,
         Optional<Increment64> packetDuration, MediaAudioSilk silk) {
      return newInstance(MediaAudioFormatSilk.newInstance(silkFrameRate), packetDuration,
            silk);
   }

   public static MediaAudioCapabilitySilk newInstance(MediaAudioFormatSilk format,
         Optional<Increment64> packetDuration) {
      return newInstance(format, packetDuration, MediaAudioSilk.getDefaultInstance());
   }

   public static MediaAudioCapabilitySilk newInstance(MediaAudioFormatSilk format,
         Optional<Increment64> packetDuration, MediaAudioSilk silk) {
      return new MediaAudioCapabilitySilk(format, packetDuration, silk);
   }

   static MediaAudioCapabilitySilk restore(Store store, MediaAudioFormat format,
         Optional<Increment64> packetDuration) throws PbRestorationException {
      if (!(format instanceof MediaAudioFormatSilk))
         throw PbRestorationException.newInstance("Invalid audio format: " + format);
      // A missing "silk" sub-store yields the default settings rather than an error. The restored
      // format is cast and kept, because it carries the frame rate.
      MediaAudioSilk silk = MediaAudioSilk.getDefaultInstance();
      Optional<Store> silkStore = store.getStore(Stores.SILK.getAddress());
      if (silkStore.isPresent())
         silk = MediaAudioSilk.restore(silkStore.get());
      return newInstance((MediaAudioFormatSilk) format, packetDuration, silk);
   }

   private final MediaAudioSilk silk;

   private MediaAudioCapabilitySilk(MediaAudioFormatSilk format, Optional<Increment64> packetDuration,
         MediaAudioSilk silk) {
      super(format, packetDuration);
      // Rejects a null silk, so getSilk, store, hashCode and equals can use the field without
      // further checks.
      Arguments.checkNotNull(silk, "silk");
      this.silk = silk;
   }

   public MediaAudioSilk getSilk() {
      return silk;
   }

   @Override
   public Store store(StoreOptions storeOptions) {
      Store.Builder storeBuilder = Store.Builder.newInstance();
      this.storeImpl(storeBuilder);
      // Uses the same "silk" address that restore reads, so a stored capability restores to an
      // equal one.
      storeBuilder.setStore(Stores.SILK.getAddress(), silk.store());
      return storeBuilder.build();
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = this.hashCodeImpl(prime, result);
      result = prime * result + silk.hashCode();
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (!(obj instanceof MediaAudioCapabilitySilk))
         return false;
      MediaAudioCapabilitySilk other = (MediaAudioCapabilitySilk) obj;
      if (!this.equalsImpl(other))
         return false;
      if (!silk.equals(other.silk))
         return false;
      return true;
   }

   private static enum Stores implements StoreField {
      SILK("silk");

      private final StoreAddress address;

      Stores(String address) {
         Arguments.checkNotNull(address, "address");
         this.address = StoreAddress.newInstance(address);
      }

      @Override
      public StoreAddress getAddress() {
         return address;
      }
   }
}
