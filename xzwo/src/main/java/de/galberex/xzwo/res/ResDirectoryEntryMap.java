/*
 * Maps resource name components to directory entries in sorted key order, built on BaseTreeMap
 * with an ImmutableSortedMap behind each instance. store() writes one indexed sub-store per entry,
 * holding the key under "nc" and the entry's store under "entry", and Builder.restore reads those
 * sub-stores back into a Builder. Empty maps collapse onto one shared empty instance through
 * copyOf, which the Builder's copyOfImpl also uses when building.
 */
package de.galberex.xzwo.res;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.maps.BaseTreeMap;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class ResDirectoryEntryMap
   extends
   BaseTreeMap<ResNameComponent, ResDirectoryEntry, ResDirectoryEntryMap.Builder, ResDirectoryEntryMap>
{
   
   private static final ResDirectoryEntryMap EMPTY_INSTANCE = new ResDirectoryEntryMap(
      ImmutableSortedMap.<ResNameComponent, ResDirectoryEntry> of());
   
   public static ResDirectoryEntryMap getEmptyInstance() {
      return EMPTY_INSTANCE;
   }
   
   public static ResDirectoryEntryMap copyOf(
      SortedMap<ResNameComponent, ResDirectoryEntry> map)
   {
      Arguments.checkNotNull(map, "map");
      if (map.isEmpty()) {
         return getEmptyInstance();
      }
      // Non-empty maps are copied into an ImmutableSortedMap that keeps the source map's ordering.
      return new ResDirectoryEntryMap(ImmutableSortedMap.copyOfSorted(map));
   }
   
   public static ResDirectoryEntryMap restore(
      Store store)
   {
      return Builder.restore(store).build();
   }
   
   private ResDirectoryEntryMap(
      ImmutableSortedMap<ResNameComponent, ResDirectoryEntry> map)
   {
      super(map);
   }
   
   /**
    * Entries are written in ascending key order with indexes 0 to size()-1, and size() is passed
    * to StoreAddress.fromIndex for each address; for two entries the sub-stores land at
    * fromIndex(0, 2) and fromIndex(1, 2).
    */
   public Store store() {
      Store.Builder storeBuilder = Store.Builder.newInstance();
      int index = 0;
      for (Map.Entry<ResNameComponent, ResDirectoryEntry> entry : entrySet()) {
         Store.Builder subStoreBuilder = Store.Builder.newInstance();
         subStoreBuilder.setValue("nc", entry.getKey());
         subStoreBuilder.setStore("entry", entry.getValue().store());
         storeBuilder.setStore(StoreAddress.fromIndex(index++, size()),
            subStoreBuilder.build());
      }
      return storeBuilder.build();
   }
   
   @Override
   public String toString() {
      return store().toString();
   }
   
   /**
    * Wraps the given immutable map directly in a new instance, skipping the empty-instance check
    * done by copyOf.
    */
   @Override
   protected ResDirectoryEntryMap copyOfImpl(
      ImmutableSortedMap<ResNameComponent, ResDirectoryEntry> map)
   {
      return new ResDirectoryEntryMap(map);
   }
   
   @Override
   protected Builder copyToBuilderImpl(
      ImmutableSortedMap<ResNameComponent, ResDirectoryEntry> map)
   {
      return new Builder(map);
   }
   
   public static final class Builder
      extends
      BaseTreeMap.Builder<ResNameComponent, ResDirectoryEntry, ResDirectoryEntryMap, ResDirectoryEntryMap.Builder>
   {
      
      @SuppressWarnings("synthetic-access")
      public static Builder newInstance() {
         return new Builder();
      }
      
      @SuppressWarnings("synthetic-access")
      public static Builder copyOf(
         SortedMap<ResNameComponent, ResDirectoryEntry> map)
      {
         return new Builder(map);
      }
      
      @SuppressWarnings("synthetic-access")
      public static Builder copyOf(
         ResDirectoryEntryMap source)
      {
         return new Builder(source);
      }
      
      @SuppressWarnings("synthetic-access")
      public static Builder restore(
         Store store)
      {
         // Sub-stores where ResNameComponent.fromString yields no "nc" component, or that lack an
         // "entry" sub-store, are skipped silently instead of failing the restore. The sub-store
         // addresses themselves are not read; each entry is keyed only by its "nc" value.
         Arguments.checkNotNull(store, "store");
         Builder builder = newInstance();
         for (Store subStore : store.stores()) {
            Optional<ResNameComponent> resNameComponent = ResNameComponent
               .fromString(subStore.getValue("nc"));
            if (!resNameComponent.isPresent()) {
               continue;
            }
            Optional<Store> resDirectoryEntryStore = subStore
               .getStore("entry");
            if (!resDirectoryEntryStore.isPresent()) {
               continue;
            }
            builder.put(resNameComponent.get(), ResDirectoryEntry
               .restore(resDirectoryEntryStore.get()));
         }
         return builder;
      }
      
      private Builder() {
         super();
      }
      private Builder(
         SortedMap<ResNameComponent, ResDirectoryEntry> map)
      {
         super(map);
      }
      private Builder(
         ResDirectoryEntryMap source)
      {
         super(source);
      }
      
      public Store store() {
         return build().store();
      }
      
      /**
       * Routes building through ResDirectoryEntryMap.copyOf, so an empty builder yields the shared
       * empty instance and a non-empty one an immutable copy of the TreeMap.
       */
      @Override
      protected ResDirectoryEntryMap copyOfImpl(
         TreeMap<ResNameComponent, ResDirectoryEntry> map)
      {
         return ResDirectoryEntryMap.copyOf(map);
      }
   }
}
