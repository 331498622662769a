/*
 * Maps status item names to typed status items. Built copies keep names in their natural order,
 * and the Builder uses a TreeMap for the same ordering. store writes each item's own nested store
 * under an address made from the name's text; restore reverses this and silently skips any entry
 * that cannot be read back. Empty results share one empty instance. The hash is cached lazily, and
 * equality compares the maps.
 */
package de.galberex.xzwo.cs.status;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class CsStatus {
   /**
    * Shared by copyOf and Builder.build for every empty map, so empty statuses do not allocate.
    */
   private static final CsStatus EMPTY_INSTANCE = new CsStatus(ImmutableMap.of());

   public static CsStatus getEmptyInstance() {
      return EMPTY_INSTANCE;
   }

   /**
    * Copies the map into an ImmutableSortedMap, which sorts by the names' natural order and
    * rejects null keys or values. Later changes to the caller's map therefore do not reach this
    * status.
    */
   public static CsStatus copyOf(Map<CsStatusItemName, CsStatusItem> map) {
      Arguments.checkNotNull(map, "map");
      if (map.isEmpty()) {
         return getEmptyInstance();
      }
      return new CsStatus(ImmutableSortedMap.copyOf(map));
   }

   public static CsStatus restore(Store store) {
      return Builder.restore(store)
                    .build();
   }

   private final ImmutableMap<CsStatusItemName, CsStatusItem> map;
   /**
    * Lazily cached map hash; 0 means not yet computed.
    */
   private int hash;

   private CsStatus(ImmutableMap<CsStatusItemName, CsStatusItem> map) {
      Arguments.checkNotNull(map, "map");
      this.map = map;
   }

   public boolean isEmpty() {
      return map.isEmpty();
   }

   public int size() {
      return map.size();
   }

   public boolean contains(CsStatusItemName name) {
      Arguments.checkNotNull(name, "name");
      return map.containsKey(name);
   }

   public boolean contains(CsStatusItem item) {
      Arguments.checkNotNull(item, "item");
      return map.containsValue(item);
   }

   /**
    * The returned views come from a Guava immutable map, so any attempt to modify them throws.
    */
   public Set<Map.Entry<CsStatusItemName, CsStatusItem>> entrySet() {
      return map.entrySet();
   }

   /**
    * A name with no item gives an empty Optional instead of null.
    */
   public Optional<CsStatusItem> get(CsStatusItemName name) {
      Arguments.checkNotNull(name, "name");
      return Optional.ofNullable(map.get(name));
   }

   public Set<CsStatusItemName> names() {
      return map.keySet();
   }

   public Collection<CsStatusItem> items() {
      return map.values();
   }

   public Builder newBuilder() {
      return Builder.copyOf(this);
   }

   /**
    * Each item becomes a nested store under its name's string form, written in map order.
    */
   public Store store() {
      Store.Builder storeBuilder = Store.Builder.newInstance();
      for (Map.Entry<CsStatusItemName, CsStatusItem> entry : entrySet()) {
         storeBuilder.setStore(StoreAddress.newInstance(entry.getKey().toString()), entry.getValue().store());
      }
      return storeBuilder.build();
   }

   @Override
   public int hashCode() {
      int result = hash;
      if (result == 0) {
         result = map.hashCode();
         hash = result;
      }
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) return true;
      if (!(obj instanceof CsStatus)) return false;
      CsStatus other = (CsStatus) obj;

      // Two cached hashes that differ prove the statuses are unequal without comparing the maps.
      if (hash != 0 && other.hash != 0 && hash != other.hash) {
         return false;
      }

      if (!map.equals(other.map)) return false;

      return true;
   }

   @Override
   public String toString() {
      return store().toString();
   }

   public static final class Builder {
      public static Builder newInstance() {
         return new Builder();
      }

      public static Builder copyOf(Map<CsStatusItemName, CsStatusItem> map) {
         return new Builder(map);
      }

      public static Builder copyOf(CsStatus source) {
         return new Builder(source);
      }

      /**
       * Restoring is lenient. An entry is skipped when its address is not a valid name, when it is
       * not a nested store, or when the item fails to restore. A store of unusable entries
       * therefore yields an empty status instead of an exception.
       */
      public static Builder restore(Store store) {
         Arguments.checkNotNull(store, "store");

         Builder builder = newInstance();
         for (Store.Entry entry : store.entries()) {
            String addressStr = entry.getAddress().toString();

            // Addresses that do not parse as item names are ignored, not reported.
            Optional<CsStatusItemName> name = CsStatusItemName.fromString(addressStr);
            if (!name.isPresent()) {
               continue;
            }

            Optional<Store> valueStore = entry.getOptionalStore();
            if (!valueStore.isPresent()) {
               continue;
            }

            CsStatusItem item;
            try {
               item = CsStatusItem.restore(valueStore.get());
            } catch (PbRestorationException e) {
               continue;
            }

            // If two addresses parse to the same name, the later entry in iteration order replaces
            // the earlier one.
            builder.put(name.get(), item);
         }

         return builder;
      }

      /**
       * A TreeMap keeps names sorted, so build() copies an already ordered map.
       */
      private final Map<CsStatusItemName, CsStatusItem> map;

      private Builder() {
         this.map = new TreeMap<>();
      }

      /**
       * Copies the given map, so the builder and the caller's map change independently.
       */
      private Builder(Map<CsStatusItemName, CsStatusItem> map) {
         Arguments.checkNotNull(map, "map");
         this.map = new TreeMap<>(map);
      }

      private Builder(CsStatus source) {
         Arguments.checkNotNull(source, "source");
         this.map = new TreeMap<>(source.map);
      }

      public int size() {
         return map.size();
      }

      public boolean isEmpty() {
         return map.isEmpty();
      }

      public boolean contains(CsStatusItemName name) {
         Arguments.checkNotNull(name, "name");
         return map.containsKey(name);
      }

      public boolean contains(CsStatusItem item) {
         Arguments.checkNotNull(item, "item");
         return map.containsValue(item);
      }

      public Optional<CsStatusItem> get(CsStatusItemName name) {
         Arguments.checkNotNull(name, "name");
         return Optional.ofNullable(map.get(name));
      }

      /**
       * Returns the item that was replaced, or empty when the name was new.
       */
      public Optional<CsStatusItem> put(CsStatusItemName name, CsStatusItem item) {
         Arguments.checkNotNull(name, "name");
         Arguments.checkNotNull(item, "item");
         return Optional.ofNullable(map.put(name, item));
      }

      public Optional<CsStatusItem> remove(CsStatusItemName name) {
         Arguments.checkNotNull(name, "name");
         return Optional.ofNullable(map.remove(name));
      }

      /**
       * Entries from the argument overwrite items with the same name in this builder.
       */
      public void putAll(CsStatus map) {
         Arguments.checkNotNull(map, "map");
         this.map.putAll(map.map);
      }

      public void putAll(Builder mapBuilder) {
         Arguments.checkNotNull(mapBuilder, "mapBuilder");
         this.map.putAll(mapBuilder.map);
      }

      public void putAll(Map<CsStatusItemName, CsStatusItem> map) {
         Arguments.checkNotNull(map, "map");
         this.map.putAll(map);
      }

      public void clear() {
         map.clear();
      }

      /**
       * These are live TreeMap views: removing through them changes the builder, and they reflect
       * later puts.
       */
      public Set<CsStatusItemName> names() {
         return map.keySet();
      }

      public Collection<CsStatusItem> items() {
         return map.values();
      }

      public Set<Map.Entry<CsStatusItemName, CsStatusItem>> entrySet() {
         return map.entrySet();
      }

      /**
       * Copies the current entries, so later builder changes do not affect the returned status; an
       * empty builder gives the shared empty instance.
       */
      public CsStatus build() {
         return CsStatus.copyOf(map);
      }

      public Store store() {
         return build().store();
      }

      /**
       * Equality and hash come from a fresh build() on each call, so the hash changes as entries
       * are added or removed.
       */
      @Override
      public int hashCode() {
         return build().hashCode();
      }

      @Override
      public boolean equals(Object obj) {
         if (this == obj) return true;
         if (!(obj instanceof Builder)) return false;
         Builder other = (Builder) obj;
         return build().equals(other.build());
      }

      @Override
      public String toString() {
         return build().toString();
      }
   }
}
