/*
 * Describes a PCM audio capability: a format carrying a frame rate and a channel count, plus an
 * optional packet duration kept by the base class. The factory overloads feed into one another.
 * The rate-and-channels forms build a MediaAudioFormatPcm, and the two-argument form adds an empty
 * duration. The class has no fields of its own, so store, hashCode and equals rely entirely on the
 * base-class helpers.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Increment64;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;

public final class MediaAudioCapabilityPcm
   extends
      MediaAudioCapability<MediaAudioFormatPcm> {

   public static MediaAudioCapabilityPcm newInstance(MediaAudioFrameRate framerate, MediaAudioChannels channels) {
      // Same as the three-argument form, with no packet duration.
      return newInstance(framerate, channels, Optional.empty());
   }

   public static MediaAudioCapabilityPcm newInstance(MediaAudioFrameRate framerate, MediaAudioChannels channels,
         Optional<Increment64> packetDuration) {
      return newInstance(MediaAudioFormatPcm.newInstance(framerate, channels), packetDuration);
   }

   public static MediaAudioCapabilityPcm newInstance(MediaAudioFormatPcm format, Optional<Increment64> packetDuration) {
      return new MediaAudioCapabilityPcm(format, packetDuration);
   }

   static MediaAudioCapabilityPcm restore(Store store, MediaAudioFormat format,
         Optional<Increment64> packetDuration) throws PbRestorationException {
      // Unlike the Opus case, the restored format is kept, because it holds the rate and the
      // channels; the store argument itself is not read.
      if (!(format instanceof MediaAudioFormatPcm))
         throw PbRestorationException.newInstance("Invalid audio format: " + format);
      return newInstance((MediaAudioFormatPcm) format, packetDuration);
   }

   private MediaAudioCapabilityPcm(MediaAudioFormatPcm format, Optional<Increment64> packetDuration) {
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
      if (!(obj instanceof MediaAudioCapabilityPcm))
         return false;
      MediaAudioCapabilityPcm other = (MediaAudioCapabilityPcm) obj;
      if (!this.equalsImpl(other))
         return false;
      return true;
   }
}
