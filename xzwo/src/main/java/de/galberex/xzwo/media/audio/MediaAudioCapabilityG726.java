/*
 * Describes a G.726 audio capability: a G.726 format paired with an optional packet duration, both
 * held by the MediaAudioCapability base class. The factories build the format from an encoding
 * when needed. restore accepts only a G.726 format that has already been decoded. Storing, hashing
 * and equality all delegate to the base class's storeImpl, hashCodeImpl and equalsImpl.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Increment64;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;

/**
 * Audio capability for the {@link MediaAudioG726Encoding ITU-T G.726} codec.
 */
public final class MediaAudioCapabilityG726
      extends MediaAudioCapability<MediaAudioFormatG726>
{
/* Static factory methods */

   public static MediaAudioCapabilityG726
   newInstance(MediaAudioG726Encoding g726Encoding)
   {
      // An empty Optional means no packet duration is given for this capability.
      return newInstance(g726Encoding, Optional.empty());
   }

   public static MediaAudioCapabilityG726
   newInstance(MediaAudioG726Encoding g726Encoding,
         Optional<Increment64> packetDuration)
   {
      // Wraps the bare encoding in its format object so that every path ends in the format-based
      // factory.
      return newInstance(MediaAudioFormatG726.newInstance(g726Encoding),
            packetDuration);
   }

   public static MediaAudioCapabilityG726
   newInstance(MediaAudioFormatG726 format, Optional<Increment64> packetDuration)
   {
      return new MediaAudioCapabilityG726(format, packetDuration);
   }

   static MediaAudioCapabilityG726
   restore(Store store, MediaAudioFormat format,
         Optional<Increment64> packetDuration)
         throws PbRestorationException
   {
      // restore receives a format already decoded by the caller, so a store holding another
      // codec's format is rejected here rather than cast.
      if (!(format instanceof MediaAudioFormatG726))
      {
         throw PbRestorationException.newInstance("Invalid audio format: "
               + format);
      }

      return newInstance((MediaAudioFormatG726) format, packetDuration);
   }

   private MediaAudioCapabilityG726(MediaAudioFormatG726 format,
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
      // All fields live in the base class, which writes them into the builder.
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
      // Starting from 1 with multiplier 31 lets the base class fold in its fields the same way in
      // every capability subclass.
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
      if (!(obj instanceof MediaAudioCapabilityG726))
      {
         return false;
      }
      MediaAudioCapabilityG726 other = (MediaAudioCapabilityG726) obj;
      if (!equalsImpl(other))
      {
         return false;
      }
      return true;
   }
}
