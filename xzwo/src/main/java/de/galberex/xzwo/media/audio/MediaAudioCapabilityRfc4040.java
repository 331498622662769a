/*
 * Describes an RFC 4040 audio capability: the fixed format singleton plus an optional packet
 * duration from the base class, with a shared default that has no duration. It has no fields of
 * its own, so storing, hashing and equality come only from the base-class helpers. restore
 * rebuilds an instance from the duration alone.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Increment64;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;

public final class MediaAudioCapabilityRfc4040
   extends
      MediaAudioCapability<MediaAudioFormatRfc4040> {
   /**
    * Set in the static block at the end of the class, with an empty packet duration.
    */
   private static final MediaAudioCapabilityRfc4040 DEFAULT_INSTANCE;

   public static MediaAudioCapabilityRfc4040 getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static MediaAudioCapabilityRfc4040 newInstance(Optional<Increment64> packetDuration) {
      return new MediaAudioCapabilityRfc4040(MediaAudioFormatRfc4040.getInstance(), packetDuration);
   }

   static MediaAudioCapabilityRfc4040 restore(Store store, MediaAudioFormat format,
         Optional<Increment64> packetDuration) throws PbRestorationException {
      // Only the format's type is checked; the store is not read, and the result uses the
      // singleton format rather than the one passed in.
      if (!(format instanceof MediaAudioFormatRfc4040))
         throw PbRestorationException.newInstance("Invalid audio format: " + format);
      return newInstance(packetDuration);
   }

   private MediaAudioCapabilityRfc4040(MediaAudioFormatRfc4040 format, Optional<Increment64> packetDuration) {
      super(format, packetDuration);
   }

   @Override
   public Store store(StoreOptions storeOptions) {
      Store.Builder storeBuilder = Store.Builder.newInstance();
      this.storeImpl(storeBuilder);
      return storeBuilder.build();
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = this.hashCodeImpl(prime, result);
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (!(obj instanceof MediaAudioCapabilityRfc4040))
         return false;
      MediaAudioCapabilityRfc4040 other = (MediaAudioCapabilityRfc4040) obj;
      if (!this.equalsImpl(other))
         return false;
      return true;
   }

   static {
      DEFAULT_INSTANCE = new MediaAudioCapabilityRfc4040(MediaAudioFormatRfc4040.getInstance(), Optional.empty());
   }
}
