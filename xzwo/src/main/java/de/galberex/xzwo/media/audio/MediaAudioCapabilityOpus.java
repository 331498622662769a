/*
 * Describes an audio capability for the Opus format. It holds the fixed Opus format singleton, an
 * optional packet duration kept by the base class, and a MediaAudioOpus settings object. Instances
 * come from newInstance, from the shared default, or from restore, which rebuilds one from a
 * Store. store writes the base fields through storeImpl and nests the settings under the "opus"
 * key, so store and restore mirror each other. Equality and hashing combine the base-class parts
 * with the settings.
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

public final class MediaAudioCapabilityOpus
   extends
      MediaAudioCapability<MediaAudioFormatOpus> {
   /**
    * Shared instance with no packet duration and the default standard Opus settings; it is
    * assigned in the static block at the end of the class.
    */
   private static final MediaAudioCapabilityOpus DEFAULT_INSTANCE;

   public static MediaAudioCapabilityOpus getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   /**
    * The format is always the Opus singleton, so callers supply only the duration and the
    * settings; the constructor rejects a null opus.
    */
   public static MediaAudioCapabilityOpus newInstance(Optional<Increment64> packetDuration, MediaAudioOpus opus) {
      return new MediaAudioCapabilityOpus(MediaAudioFormatOpus.getInstance(), packetDuration,
            opus);
   }

   static MediaAudioCapabilityOpus restore(Store store, MediaAudioFormat format,
         Optional<Increment64> packetDuration) throws PbRestorationException {
      // The format is checked only for its type and then dropped, because the new instance uses
      // the singleton format instead.
      if (!(format instanceof MediaAudioFormatOpus))
         throw PbRestorationException.newInstance("Invalid audio format: " + format);
      // A store without an "opus" sub-store falls back to the default standard settings rather
      // than failing.
      MediaAudioOpus opus = MediaAudioOpus.getDefaultStandardInstance();
      Optional<Store> opusStore = store.getStore(Stores.OPUS.getAddress());
      if (opusStore.isPresent())
         opus = MediaAudioOpus.restore(opusStore.get());
      return newInstance(packetDuration, opus);
   }

   private final MediaAudioOpus opus;

   private MediaAudioCapabilityOpus(MediaAudioFormatOpus format, Optional<Increment64> packetDuration,
         MediaAudioOpus opus) {
      super(format, packetDuration);
      Arguments.checkNotNull(opus, "opus");
      this.opus = opus;
   }

   public MediaAudioOpus getOpus() {
      return opus;
   }

   @Override
   public Store store(StoreOptions storeOptions) {
      Store.Builder storeBuilder = Store.Builder.newInstance();
      this.storeImpl(storeBuilder);
      // The settings go under the same address that restore reads, so a stored capability restores
      // to an equal one.
      storeBuilder.setStore(Stores.OPUS.getAddress(), opus.store(storeOptions));
      return storeBuilder.build();
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = this.hashCodeImpl(prime, result);
      // Continues the base-class hash with the same multiplier of 31 and mixes in the settings,
      // which equals also compares.
      result = prime * result + opus.hashCode();
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (!(obj instanceof MediaAudioCapabilityOpus))
         return false;
      MediaAudioCapabilityOpus other = (MediaAudioCapabilityOpus) obj;
      if (!this.equalsImpl(other))
         return false;
      if (!opus.equals(other.opus))
         return false;
      return true;
   }

   private static enum Stores implements StoreField {
      OPUS("opus");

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

   static {
      DEFAULT_INSTANCE = new MediaAudioCapabilityOpus(MediaAudioFormatOpus.getInstance(), Optional.empty(),
            MediaAudioOpus.getDefaultStandardInstance());
   }
}
