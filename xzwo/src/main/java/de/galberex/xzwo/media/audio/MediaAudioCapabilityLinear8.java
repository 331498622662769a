/*
 * Describes an 8-bit linear PCM capability: a format made from a frame rate and a channel count,
 * plus an optional packet duration, all held by the MediaAudioCapability base class. The factories
 * chain down to the format-based one. restore accepts only an 8-bit linear format. Storing,
 * hashing and equality go through the base class's storeImpl, hashCodeImpl and equalsImpl.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Increment64;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;

/**
 * Audio capability for 8 bit linear PCM audio.
 */
public final class MediaAudioCapabilityLinear8
      extends MediaAudioCapability<MediaAudioFormatLinear8>
{
/* Static factory methods */

   public static MediaAudioCapabilityLinear8
   newInstance(MediaAudioFrameRate framerate,
         MediaAudioChannels channels)
   {
      // The two-argument form leaves the packet duration empty.
      return newInstance(framerate, channels, Optional.empty());
   }

   public static MediaAudioCapabilityLinear8
   newInstance(MediaAudioFrameRate framerate,
         MediaAudioChannels channels,
         Optional<Increment64> packetDuration)
   {
      // Creates the 8-bit format from frame rate and channels, then hands it to the format-based
      // factory.
      return newInstance(MediaAudioFormatLinear8.newInstance(framerate,
            channels), packetDuration);
   }

   public static MediaAudioCapabilityLinear8
   newInstance(MediaAudioFormatLinear8 format,
         Optional<Increment64> packetDuration)
   {
      return new MediaAudioCapabilityLinear8(format, packetDuration);
   }

   static MediaAudioCapabilityLinear8
   restore(Store store, MediaAudioFormat format,
         Optional<Increment64> packetDuration)
         throws PbRestorationException
   {
      // A decoded format of another codec or bit depth cannot back this capability, so restoration
      // fails with the format in the message.
      if (!(format instanceof MediaAudioFormatLinear8))
      {
         throw PbRestorationException.newInstance("Invalid audio format: "
               + format);
      }

      // The cast is safe after the type check, and the packet duration is kept as restored.
      return newInstance((MediaAudioFormatLinear8) format, packetDuration);
   }

   private MediaAudioCapabilityLinear8(MediaAudioFormatLinear8 format,
         Optional<Increment64> packetDuration)
   {
      super(format, packetDuration);
   }

/* Store protocol buffers support */

   @Override
   public Store
   store(StoreOptions storeOptions)
   {
      Store.Builder storeBuilder = Store.Builder.newInstance();
      storeImpl(storeBuilder);
      return storeBuilder.build();
   }

/* Hash code and equality */

   @Override
   public int
   hashCode()
   {
      final int prime = 31;
      int result = 1;
      // The base class mixes its fields into the running result, using 31 as the multiplier.
      result = hashCodeImpl(prime, result);
      return result;
   }

   @Override
   public boolean
   equals(Object obj)
   {
      if (this == obj)
      {
         return true;
      }
      // The type check keeps 8-bit and 16-bit capabilities with equal base fields from comparing
      // equal.
      if (!(obj instanceof MediaAudioCapabilityLinear8))
      {
         return false;
      }
      MediaAudioCapabilityLinear8 other = (MediaAudioCapabilityLinear8) obj;
      if (!equalsImpl(other))
      {
         return false;
      }
      return true;
   }
}
