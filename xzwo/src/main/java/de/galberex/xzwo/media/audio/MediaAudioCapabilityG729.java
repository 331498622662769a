/*
 * Describes a G.729 audio capability: the single shared G.729 format plus an optional packet
 * duration, both held by the MediaAudioCapability base class. A shared default with no packet
 * duration is kept for reuse. restore checks the decoded format's type and rebuilds the capability
 * from the shared format. Storing, hashing and equality delegate to the base class.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Increment64;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;

/**
 * Audio capability for the ITU-T G.729 codec.
 */
public final class MediaAudioCapabilityG729
      extends MediaAudioCapability<MediaAudioFormatG729>
{
/* Static factory methods */

   private static final MediaAudioCapabilityG729 DEFAULT_INSTANCE =
         new MediaAudioCapabilityG729(MediaAudioFormatG729.getInstance(),
               Optional.empty());

   /**
    * Returns the same object on every call; it carries no packet duration.
    */
   public static MediaAudioCapabilityG729
   getDefaultInstance()
   {
      return DEFAULT_INSTANCE;
   }

   public static MediaAudioCapabilityG729
   newInstance(Optional<Increment64> packetDuration)
   {
      // G.729 has one format, so only the packet duration varies between instances.
      return new MediaAudioCapabilityG729(MediaAudioFormatG729.getInstance(),
            packetDuration);
   }

   static MediaAudioCapabilityG729
   restore(Store store, MediaAudioFormat format,
         Optional<Increment64> packetDuration)
         throws PbRestorationException
   {
      // Rejects a store whose decoded format belongs to another codec.
      if (!(format instanceof MediaAudioFormatG729))
      {
         throw PbRestorationException.newInstance("Invalid audio format: "
               + format);
      }

      // The restored format serves only the type check above; the capability is rebuilt from the
      // shared G.729 format.
      return newInstance(packetDuration);
   }

   private MediaAudioCapabilityG729(MediaAudioFormatG729 format,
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
      // The base class folds its format and packet duration into this seed with multiplier 31.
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
      if (!(obj instanceof MediaAudioCapabilityG729))
      {
         return false;
      }
      MediaAudioCapabilityG729 other = (MediaAudioCapabilityG729) obj;
      if (!equalsImpl(other))
      {
         return false;
      }
      return true;
   }
}
