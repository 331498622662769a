/*
 * Holds audio capabilities in a fixed order and offers list-style queries plus lookups by format.
 * The immutable list wraps a Guava ImmutableList and caches its hash code. The nested Builder
 * keeps a mutable ArrayList alongside a HashMap from format to capability; its add and set methods
 * use the map to find and evict an entry with the same format as the new one before inserting.
 * Storing writes one child store per capability, and restoring goes through a Builder, so
 * capabilities that fail to restore are dropped and repeated formats collapse. Builder equality,
 * hashing and text all go through build().
 */
package de.galberex.xzwo.media.audio;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Indices;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Immutable ordered audio capabilities list.
 * <p>
 * The {@link Builder} keeps at most one capability per
 * {@link MediaAudioFormat format}; adding a capability replaces the one with
 * an equal format.
 */
public final class MediaAudioCapabilityList
      implements Iterable<MediaAudioCapability<?>>
{
/* Static factory methods */

   private static final MediaAudioCapabilityList EMPTY_INSTANCE =
         new MediaAudioCapabilityList(ImmutableList.of());

   public static MediaAudioCapabilityList
   getEmptyInstance()
   {
      return EMPTY_INSTANCE;
   }

   public static MediaAudioCapabilityList
   copyOf(List<MediaAudioCapability<?>> capabilities)
   {
      Arguments.checkNotNull(capabilities, "capabilities");

      // Every empty result, including empty copies and sublists, is the one shared empty instance.
      if (capabilities.isEmpty())
      {
         return getEmptyInstance();
      }
      else
      {
         // Guava's ImmutableList.copyOf rejects null elements, so a list containing null fails
         // here.
         return new MediaAudioCapabilityList(ImmutableList
               .copyOf(capabilities));
      }
   }

   public static MediaAudioCapabilityList
   restore(Store store)
   {
      // Restoring through the Builder drops entries that fail to restore and lets a later entry
      // replace an earlier one with an equal format.
      return Builder.restore(store).build();
   }

   private MediaAudioCapabilityList(ImmutableList<MediaAudioCapability<?>> 
      capabilities)
   {
      Arguments.checkNotNull(capabilities, "capabilities");

      this.capabilities = capabilities;
   }

/* Private properties */

   private final ImmutableList<MediaAudioCapability<?>> capabilities;

   /**
    * Lazily cached hash code; 0 means not yet computed, so a list whose real hash is 0 recomputes
    * it on every call.
    */
   private int hash;

/* List delegate methods */

   public boolean
   isEmpty()
   {
      return capabilities.isEmpty();
   }

   public int
   size()
   {
      return capabilities.size();
   }

   public boolean
   contains(MediaAudioCapability<?> capability)
   {
      return capabilities.contains(capability);
   }

   public boolean
   containsAll(MediaAudioCapabilityList list)
   {
      Arguments.checkNotNull(list, "list");

      return capabilities.containsAll(list.capabilities);
   }

   public boolean
   containsFormat(MediaAudioFormat format)
   {
      // Unlike the Builder, this list has no format map, so the check is a linear scan.
      return indexOfFormat(format) != -1;
   }

   public boolean
   containsAllFormats(Collection<MediaAudioFormat> formats)
   {
      Arguments.checkNotNull(formats, "formats");

      // An empty collection passes, since there is nothing to miss.
      for (MediaAudioFormat format : formats)
      {
         if (!containsFormat(format))
         {
            return false;
         }
      }
      return true;
   }

   public int
   indexOf(MediaAudioCapability<?> capability)
   {
      Arguments.checkNotNull(capability, "capability");

      return capabilities.indexOf(capability);
   }

   public int
   indexOfFormat(MediaAudioFormat format)
   {
      Arguments.checkNotNull(format, "format");

      // Returns the first position whose capability format equals the argument, comparing with
      // equals.
      for (int i = 0; i < capabilities.size(); i++)
      {
         if (capabilities.get(i).getFormat().equals(format))
         {
            return i;
         }
      }
      return -1;
   }

   public int
   lastIndexOf(MediaAudioCapability<?> capability)
   {
      Arguments.checkNotNull(capability, "capability");

      return capabilities.lastIndexOf(capability);
   }

   public MediaAudioCapability<?>
   get(int index)
   {
      return capabilities.get(index);
   }

   @Override
   public Iterator<MediaAudioCapability<?>>
   iterator()
   {
      return capabilities.iterator();
   }

   public ListIterator<MediaAudioCapability<?>>
   listIterator()
   {
      return capabilities.listIterator();
   }

   public ListIterator<MediaAudioCapability<?>>
   listIterator(int index)
   {
      return capabilities.listIterator(index);
   }

   public MediaAudioCapabilityList
   reverse()
   {
      // Guava's reverse() is a view; copyOf turns it into an independent list.
      return copyOf(capabilities.reverse());
   }

   public MediaAudioCapabilityList
   subList(int fromIndex, int toIndex)
   {
      // Index checks come from ImmutableList.subList, which throws on a bad range.
      return copyOf(capabilities.subList(fromIndex, toIndex));
   }

   public MediaAudioCapability<?>[]
   toArray()
   {
      return capabilities.toArray(new MediaAudioCapability<?>[size()]);
   }

/* Store protocol buffers support */

   public Store
   store(StoreOptions storeOptions)
   {
      Store.Builder storeBuilder = Store.Builder.newInstance();

      int index = 0;
      for (MediaAudioCapability<?> capability : capabilities)
      {
         // Each child store is placed under an address built from its position and the total
         // count.
         storeBuilder.setStore(StoreAddress.fromIndex(index++, size()),
               capability.store(storeOptions));
      }

      return storeBuilder.build();
   }

/* Mutable builder support */

   public Builder
   newBuilder()
   {
      // The builder starts as a copy, so changes to it never reach this list.
      return Builder.copyOf(this);
   }

   public static final class Builder
   {
   /* Static factory methods */

      public static Builder
      newInstance()
      {
         return new Builder();
      }

      public static Builder
      newInstance(int initialCapacity)
      {
         return new Builder(initialCapacity);
      }

      public static Builder
      copyOf(Collection<? extends MediaAudioCapability<?>> capabilities)
      {
         return new Builder(capabilities);
      }

      public static Builder
      copyOf(MediaAudioCapabilityList source)
      {
         return new Builder(source);
      }

      public static Builder
      restore(Store store)
      {
         Arguments.checkNotNull(store, "store");

         // Sizes the builder for the number of child stores, though skipped entries can leave it
         // smaller.
         Builder builder = newInstance(store.stores().size());

         for (Store capabilityStore : store.stores())
         {
            // A child store that fails to restore is skipped, so the result can hold fewer entries
            // than the store.
            try
            {
               MediaAudioCapability<?> capability = MediaAudioCapability
                     .restore(capabilityStore);
               // Appending removes any earlier capability with an equal format, so the later one
               // wins and ends up at the end of the list.
               builder.add(capability);
            }
            catch (PbRestorationException e)
            {
               // Skip malformed store
            }
         }

         return builder;
      }

      private Builder()
      {
         this.capabilities = new ArrayList<>();
         this.capabilitiesMap = new HashMap<>();
      }

      private Builder(int initialCapacity)
      {
         this.capabilities = new ArrayList<>(initialCapacity);
         // The map is sized at twice the expected count so it fills below the default 0.75 load
         // factor and avoids rehashing.
         this.capabilitiesMap = new HashMap<>(2 * initialCapacity);
      }

      private Builder(Collection<? extends MediaAudioCapability<?>> capabilities)
      {
         Arguments.checkNotNull(capabilities, "capabilities");

         // The list is copied as given, while the map records the last capability seen for each
         // format.
         this.capabilities = new ArrayList<>(capabilities);
         this.capabilitiesMap = new HashMap<>(2 * capabilities.size());

         for (MediaAudioCapability<?> capability : capabilities)
         {
            capabilitiesMap.put(capability.getFormat(), capability);
         }
      }

      private Builder(MediaAudioCapabilityList source)
      {
         Arguments.checkNotNull(source, "source");

         this.capabilities = new ArrayList<>(source.capabilities);
         this.capabilitiesMap = new HashMap<>(2 * source.capabilities.size());

         for (MediaAudioCapability<?> capability : capabilities)
         {
            capabilitiesMap.put(capability.getFormat(), capability);
         }
      }

   /* Private properties */

      private final List<MediaAudioCapability<?>> capabilities;
      /**
       * Mirrors the list by format, giving constant-time format lookups and letting add and set
       * find the entry a new capability must replace.
       */
      private final HashMap<MediaAudioFormat, MediaAudioCapability<?>> capabilitiesMap;

   /* List delegate methods */

      public int
      size()
      {
         return capabilities.size();
      }

      public boolean
      isEmpty()
      {
         return capabilities.isEmpty();
      }

      public boolean
      contains(MediaAudioCapability<?> capability)
      {
         Arguments.checkNotNull(capability, "capability");

         return capabilities.contains(capability);
      }

      public boolean
      containsAll(MediaAudioCapabilityList list)
      {
         Arguments.checkNotNull(list, "list");

         return capabilities.containsAll(list.capabilities);
      }

      public boolean
      containsFormat(MediaAudioFormat format)
      {
         Arguments.checkNotNull(format, "format");

         // Answered from the map instead of scanning the list.
         return capabilitiesMap.containsKey(format);
      }

      public boolean
      containsAllFormats(Collection<?> formats)
      {
         Arguments.checkNotNull(formats, "formats");

         return capabilitiesMap.keySet().containsAll(formats);
      }

      public int
      add(MediaAudioCapability<?> capability)
      {
         // Appending passes the current size as index, which the bounds check below accepts.
         return add(capabilities.size(), capability);
      }

      public int
      add(int index, MediaAudioCapability<?> capability)
      {
         Arguments.checkNotNull(capability, "capability");
         // The trailing true lets index equal size, which means insert at the end.
         Indices.checkIndexOutOfBounds(index, "index",
               capabilities.size(), "capabilities.size()", true);

         // An existing capability with the same format is evicted before the new one goes in.
         MediaAudioCapability<?> removedCapability = capabilitiesMap.remove(
               capability.getFormat());

         if (removedCapability != null)
         {
            int oldIndex = capabilities.indexOf(removedCapability);
            if (oldIndex == -1)
            {
               throw new AssertionError(
                     "List is not synchronized with set.");
            }

            capabilities.remove(oldIndex);

            // Removing an entry before the target position shifts later entries left. For example,
            // in [A, B, C] adding B' (same format as B) at 3 removes B at 1, so index becomes 2
            // and the result is [A, C, B'] with 2 returned.
            if (oldIndex < index)
            {
               index--;
            }
         }

         if (capabilitiesMap.put(capability.getFormat(), capability) != null)
         {
            // Cannot happen
            throw new AssertionError("Unexpected audio capability found.");
         }

         // The returned index is where the capability actually landed, which can be lower than the
         // requested one.
         capabilities.add(index, capability);
         return index;
      }

      public boolean
      addAll(MediaAudioCapabilityList list)
      {
         return addAll(capabilities.size(), list);
      }

      public boolean
      addAll(int index, MediaAudioCapabilityList list)
      {
         Arguments.checkNotNull(list, "list");

         if (list.isEmpty())
         {
            return false;
         }
         else
         {
            for (MediaAudioCapability<?> capability : list)
            {
               // add reports the real position after any eviction, and stepping past it keeps the
               // source list's order for the next insert.
               index = add(index, capability);
               index++;
            }

            // True for any non-empty source, even if every capability just replaced an existing
            // one.
            return true;
         }
      }

      public boolean
      remove(MediaAudioCapability<?> capability)
      {
         Arguments.checkNotNull(capability, "capability");

         if (capabilities.remove(capability))
         {
            // The two-argument remove deletes the map entry only if it still points to this same
            // capability.
            capabilitiesMap.remove(capability.getFormat(), capability);
            return true;
         }
         return false;
      }

      public Optional<? extends MediaAudioCapability<?>>
      remove(int index)
      {
         // List.remove(int) throws for an index out of range instead of returning null.
         MediaAudioCapability<?> removedCapability = capabilities.remove(index);
         if (removedCapability != null)
         {
            capabilitiesMap.remove(removedCapability.getFormat(),
                  removedCapability);
         }
         return Optional.ofNullable(removedCapability);
      }

      public boolean
      removeAll(MediaAudioCapabilityList list)
      {
         Arguments.checkNotNull(list, "list");

         // Rebuilding the map from the surviving list is simpler than tracking which formats were
         // removed.
         boolean changed = capabilities.removeAll(list.capabilities);
         if (changed)
         {
            // Keep the format map in line with the list
            capabilitiesMap.clear();
            for (MediaAudioCapability<?> capability : capabilities)
            {
               capabilitiesMap.put(capability.getFormat(), capability);
            }
         }
         return changed;
      }

      public boolean
      retainAll(MediaAudioCapabilityList list)
      {
         Arguments.checkNotNull(list, "list");

         boolean changed = capabilities.retainAll(list.capabilities);
         if (changed)
         {
            // Keep the format map in line with the list
            capabilitiesMap.clear();
            for (MediaAudioCapability<?> capability : capabilities)
            {
               capabilitiesMap.put(capability.getFormat(), capability);
            }
         }
         return changed;
      }

      public void
      clear()
      {
         // Both structures are cleared together to keep them aligned.
         capabilitiesMap.clear();
         capabilities.clear();
      }

      public MediaAudioCapability<?>
      get(int index)
      {
         return capabilities.get(index);
      }

      public int
      set(int index, MediaAudioCapability<?> capability)
      {
         Arguments.checkNotNull(capability, "capability");
         // As in add, index may equal size at this check, but the get below needs an existing
         // position.
         Indices.checkIndexOutOfBounds(index, "index",
               capabilities.size(), "capabilities.size()", true);

         // With the same format, the map entry is simply overwritten and the slot replaced in
         // place.
         if (!capability.getFormat().equals(
               capabilities.get(index).getFormat()))
         {
            // The replaced capability's format leaves the builder
            capabilitiesMap.remove(capabilities.get(index).getFormat());

            // Another entry with the new format is evicted to keep one capability per format. For
            // example, in [A, B, C] setting index 2 to A' drops C's format, removes A at 0, shifts
            // index to 1, and yields [B, A'] with 1 returned.
            MediaAudioCapability<?> removedCapability = capabilitiesMap.remove(
                  capability.getFormat());

            if (removedCapability != null)
            {
               int oldIndex = capabilities.indexOf(removedCapability);
               if (oldIndex == -1)
               {
                  throw new AssertionError(
                        "List is not synchronized with set.");
               }

               capabilities.remove(oldIndex);

               if (oldIndex < index)
               {
                  index--;
               }
            }
         }

         capabilitiesMap.put(capability.getFormat(), capability);
         capabilities.set(index, capability);
         return index;
      }

      public int
      indexOf(MediaAudioCapability<?> capability)
      {
         Arguments.checkNotNull(capability, "capability");

         return capabilities.indexOf(capability);
      }

      public int
      indexOfFormat(MediaAudioFormat format)
      {
         Arguments.checkNotNull(format, "format");

         // Finds the capability through the map, then its position with a list scan.
         MediaAudioCapability<?> capability = capabilitiesMap.get(format);
         if (capability != null)
         {
            return capabilities.indexOf(capability);
         }
         else
         {
            return -1;
         }
      }

      public int
      lastIndexOf(MediaAudioCapability<?> capability)
      {
         Arguments.checkNotNull(capability, "capability");

         return capabilities.lastIndexOf(capability);
      }

      public Iterator<MediaAudioCapability<?>>
      iterator()
      {
         return capabilities.iterator();
      }

      public ListIterator<MediaAudioCapability<?>>
      listIterator()
      {
         return capabilities.listIterator();
      }

      public ListIterator<MediaAudioCapability<?>>
      listIterator(int index)
      {
         return capabilities.listIterator(index);
      }

      public Builder
      subList(int fromIndex, int toIndex)
      {
         // The Builder constructor copies the sublist, so the new builder does not share storage
         // with this one.
         return new Builder(capabilities.subList(fromIndex, toIndex));
      }

      public MediaAudioCapability<?>[]
      toArray()
      {
         return capabilities.toArray(new MediaAudioCapability<?>[size()]);
      }

   /* Immutable capabilities list support */

      public MediaAudioCapabilityList
      build()
      {
         // Copies the current contents, so the builder can keep being changed after building.
         return MediaAudioCapabilityList.copyOf(capabilities);
      }

   /* Store protocol buffers support */

      public Store
      store(StoreOptions storeOptions)
      {
         return build().store(storeOptions);
      }

   /* Hash code and equality */

      @Override
      public int
      hashCode()
      {
         // Builds a full list on each call, so a builder hashes like the list it would produce.
         return build().hashCode();
      }

      @Override
      public boolean
      equals(Object obj)
      {
         if (this == obj)
         {
            return true;
         }
         else if (!(obj instanceof Builder))
         {
            return false;
         }
         else
         {
            Builder other = (Builder) obj;
            // Two builders are equal when they would build equal lists, in the same order.
            return build().equals(other.build());
         }
      }

   /* Object methods */

      @Override
      public String
      toString()
      {
         // Shares the list's text form, which is its stored form printed.
         return build().toString();
      }
   }

/* Hash code and equality */

   @Override
   public int
   hashCode()
   {
      int result = hash;
      if (result == 0)
      {
         // Uses the ImmutableList hash, which depends on element order and element hash codes.
         result = capabilities.hashCode();
         hash = result;
      }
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
      else if (!(obj instanceof MediaAudioCapabilityList))
      {
         return false;
      }
      else
      {
         MediaAudioCapabilityList other = (MediaAudioCapabilityList) obj;

         // Cached hashes that differ prove inequality without comparing elements; a cache of 0
         // just means not yet computed.
         if (hash != 0 && other.hash != 0 && hash != other.hash)
         {
            // Hashes exist and hashes don't match
            return false;
         }
         else if (!capabilities.equals(other.capabilities))
         {
            // Maybe hashes match and values don't match,
            // maybe hashes don't exist and values don't match
            return false;
         }
         else
         {
            return true;
         }
      }
   }

/* Object methods */

   @Override
   public String
   toString()
   {
      // The text form is the stored form built with the to-string store options.
      return store(StoreOptions.TO_STRING_INSTANCE).toString();
   }
}
