/*
 * Describes a 16-bit linear PCM capability: a format made from a frame rate and a channel count,
 * plus an optional packet duration, all held by the MediaAudioCapability base class. Each factory
 * funnels into the format-based one. restore casts an already-decoded format after checking its
 * type. Storing, hashing and equality delegate to the base class helpers.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Increment64;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;

/**
 * Audio capability for 16 bit linear PCM audio.
 */
public final class MediaAudioCapabilityLinear16
      extends MediaAudioCapability<MediaAudioFormatLinear16>
{
/* Static factory methods */

   public static MediaAudioCapabilityLinear16
   newInstance(MediaAudioFrameRate framerate,
         MediaAudioChannels channels)
   {
      // Omitting the packet duration is the same as passing an empty Optional.
      return newInstance(framerate, channels, Optional.empty());
   }

   public static MediaAudioCapabilityLinear16
   newInstance(MediaAudioFrameRate framerate,
         MediaAudioChannels channels,
         Optional<Increment64> packetDuration)
   {
      // Builds the 16-bit format from the frame rate and channels first, then reuses the
      // format-based factory.
      return newInstance(MediaAudioFormatLinear16.newInstance(framerate,
            channels), packetDuration);
   }

   public static MediaAudioCapabilityLinear16
   newInstance(MediaAudioFormatLinear16 format,
         Optional<Increment64> packetDuration)
   {
      return new MediaAudioCapabilityLinear16(format, packetDuration);
   }

   static MediaAudioCapabilityLinear16
   restore(Store store, MediaAudioFormat format,
         Optional<Increment64> packetDuration)
         throws PbRestorationException
   {
      // The caller decodes the format before this point; a format of any other type makes the
      // whole store unrestorable.
      if (!(format instanceof MediaAudioFormatLinear16))
      {
         throw PbRestorationException.newInstance("Invalid audio format: "
               + format);
      }

      // The cast is safe after the type check, and the packet duration is passed through
      // unchanged.
      return newInstance((MediaAudioFormatLinear16) format, packetDuration);
   }

   private MediaAudioCapabilityLinear16(MediaAudioFormatLinear16 format,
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
      // Uses the same seed and multiplier as the other capability classes, so only the base
      // class's fields decide the value.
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
      // Only another 16-bit linear capability can be equal, even when the base fields match a
      // different subclass.
      if (!(obj instanceof MediaAudioCapabilityLinear16))
      {
         return false;
      }
      MediaAudioCapabilityLinear16 other = (MediaAudioCapabilityLinear16) obj;
      if (!equalsImpl(other))
      {
         return false;
      }
      return true;
   }
}
