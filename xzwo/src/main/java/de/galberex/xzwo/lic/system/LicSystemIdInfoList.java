/*
 * An immutable, ordered list of LicSystemIdInfo entries, created through the nested Builder, which
 * freezes its ArrayList via copyOf. Lookups by system id scan the list linearly, and
 * extractMacAddressSystemIds filters it down to the entries whose id is a MAC address. store()
 * writes the entries as indexed child stores in list order. restore reads them back and skips any
 * entry that fails to restore.
 */
package de.galberex.xzwo.lic.system;

import static de.galberex.base.Arguments.checkNotNull;

import com.google.common.collect.ImmutableList;

import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class LicSystemIdInfoList extends BaseArrayList<LicSystemIdInfo, LicSystemIdInfoList.Builder, LicSystemIdInfoList> {
   private static final LicSystemIdInfoList EMPTY_INSTANCE;
   
   public static LicSystemIdInfoList getEmptyInstance() {
      return EMPTY_INSTANCE;
   }
   
   public static LicSystemIdInfoList copyOf(final Collection<LicSystemIdInfo> collection) {
      checkNotNull(collection, "collection");
      // Empty input returns the shared empty instance; copyToListImpl also routes through here, so
      // every empty build yields that same object.
      if (collection.isEmpty())
         return getEmptyInstance();
      return new LicSystemIdInfoList(ImmutableList.copyOf(collection));
   }
   
   public static LicSystemIdInfoList restore(final Store store) {
      return Builder.restore(store).build();
   }
   
   static {
      EMPTY_INSTANCE = new LicSystemIdInfoList(ImmutableList.of());
   }
   
   private LicSystemIdInfoList(final ImmutableList<LicSystemIdInfo> list) {
      super(list);
   }
   
   public boolean contains(final LicSystemId id) {
      // Relies on indexBySystemId returning -1 when no entry matches.
      return indexBySystemId(id) != -1;
   }
   
   public boolean containsAny(final LicSystemIdSet ids) {
      // Stops at the first id found; an empty set gives false.
      for (final LicSystemId id : ids)
         if (contains(id))
            return true;
      return false;
   }
   
   public int indexBySystemId(final LicSystemId id) {
      checkNotNull(id, "id");
      // A linear scan that returns the first match, so duplicate ids report the lowest index; for
      // entries [A, B, A], looking up A gives 0.
      for (int i = 0; i < list.size(); i++)
         if (list.get(i).getSystemId().equals(id))
            return i;
      return -1;
   }
   
   public LicSystemIdInfoList extractMacAddressSystemIds() {
      // The capacity is the full list size, an upper bound on the result. Entries keep their
      // original order, and if none match, the build returns the shared empty instance.
      final Builder systemIdsBuilder = Builder.newInstance(list.size());
      for (final LicSystemIdInfo systemIdInfo : list) {
         if (systemIdInfo.getSystemId() instanceof LicSystemIdMacAddress)
            systemIdsBuilder.add(systemIdInfo);
      }
      return systemIdsBuilder.build();
   }
   
   public Store store() {
      final Store.Builder storeBuilder = Store.Builder.newInstance();
      int index = 0;
      for (final LicSystemIdInfo info : list)
         storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), info.store());
      return storeBuilder.build();
   }
   
   @Override
   public LicSystemIdInfo[] toArray() {
      return list.toArray(new LicSystemIdInfo[size()]);
   }
   
   @Override
   public String toString() {
      return store().toString();
   }
   
   @Override
   protected LicSystemIdInfoList copyOfImpl(final List<LicSystemIdInfo> list) {
      return new LicSystemIdInfoList(ImmutableList.copyOf(list));
   }
   
   @Override
   protected Builder copyToBuilderImpl(final ImmutableList<LicSystemIdInfo> list) {
      return new Builder(list);
   }
   
   public static final class Builder extends BaseArrayList.Builder<LicSystemIdInfo, LicSystemIdInfoList, Builder> {
      public static Builder newInstance() {
         return new Builder();
      }
      
      public static Builder newInstance(final int initialCapacity) {
         return new Builder(initialCapacity);
      }
      
      public static Builder copyOf(final Collection<LicSystemIdInfo> collection) {
         return new Builder(collection);
      }
      
      public static Builder copyOf(final LicSystemIdInfoList source) {
         return new Builder(source);
      }
      
      public static Builder restore(final Store store) {
         checkNotNull(store, "store");
         // Pre-sized to the number of child stores, which is an upper bound once unreadable
         // entries are skipped.
         final Builder builder = newInstance(store.stores().size());
         for (final Store infoStore : store.stores())
            try {
               // An entry that throws PbRestorationException, such as one with a missing or
               // unparsable system id, is dropped silently instead of failing the whole list.
               builder.add(LicSystemIdInfo.restore(infoStore));
            } catch (final PbRestorationException e) {
               //ignore
            }
         return builder;
      }
      
      private Builder() {
      }
      
      private Builder(final int initialCapacity) {
         super(initialCapacity);
      }
      
      private Builder(final Collection<LicSystemIdInfo> collection) {
         super(collection);
      }
      
      private Builder(final LicSystemIdInfoList source) {
         super(source);
      }
      
      @Override
      public LicSystemIdInfo[] toArray() {
         return list.toArray(new LicSystemIdInfo[size()]);
      }
      
      public Store store() {
         return build().store();
      }
      
      @Override
      protected Builder copyOfImpl(final List<LicSystemIdInfo> list) {
         // Delegates to the public copyOf, so the copy gets its own ArrayList.
         return copyOf(list);
      }
      
      @Override
      protected LicSystemIdInfoList copyToListImpl(final ArrayList<LicSystemIdInfo> list) {
         // Freezing goes through LicSystemIdInfoList.copyOf, which returns the shared empty
         // instance for an empty builder.
         return LicSystemIdInfoList.copyOf(list);
      }
      
   }
}
