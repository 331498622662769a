/*
 * Holds a resource directory: a name, a map of its entries, and any store keys it did not
 * recognize. Builder.restore reads a Store by extracting the name (required) and the entries store
 * (optional), and keeps everything else as unknownOptions; store() writes name and entries back
 * and merges those leftovers in, so a restore followed by store carries unrecognized keys through.
 * Builders can start fresh, copy an instance or restore, and build() snapshots their three fields
 * into a new ResDirectory.
 */
package de.galberex.xzwo.res;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class ResDirectory {
   
   private final ResName name;
   private final ResDirectoryEntryMap entries;
   /**
    * Store keys left after removing the known name and entries addresses during restore; empty for
    * fresh instances.
    */
   private final Store unknownOptions;
   
   public static ResDirectory newInstance(
      ResName name)
   {
      return Builder.newInstance(name).build();
   }
   
   public static ResDirectory restore(
      Store store)
      throws PbRestorationException
   {
      return Builder.restore(store).build();
   }
   
   private ResDirectory(
      Builder builder)
   {
      Arguments.checkNotNull(builder, "builder");
      name = builder.name;
      entries = builder.entries;
      unknownOptions = builder.unknownOptions;
   }
   
   public ResName getName() {
      return name;
   }
   
   public ResDirectoryEntryMap getEntries() {
      return entries;
   }
   
   public Store getUnknownOptions() {
      return unknownOptions;
   }
   
   /**
    * Writes the name via ResName.encode and the entries sub-store first, then merges the unknown
    * options into the same builder.
    */
   public Store store() {
      Store.Builder storeBuilder = Store.Builder.newInstance();
      storeBuilder.setValue(Values.NAME.getAddress(), name.encode());
      storeBuilder.setStore(Stores.ENTRIES.getAddress(), entries.store());
      storeBuilder.merge(unknownOptions, true);
      return storeBuilder.build();
   }
   
   public Builder newBuilder() {
      return Builder.copyOf(this);
   }
   
   /**
    * Lazily cached hash; 0 means not yet computed, so a directory whose hash really is 0
    * recomputes it on every call. Caching relies on the three fields being final.
    */
   private int hash;
   @Override
   public int hashCode() {
      int result = hash;
      if (result == 0) {
         final int prime = 31;
         result = 1;
         result = (prime * result) + name.hashCode();
         result = (prime * result) + entries.hashCode();
         result = (prime * result) + unknownOptions.hashCode();
         hash = result;
      }
      return result;
   }
   @Override
   public boolean equals(
      Object obj)
   {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof ResDirectory)) {
         return false;
      }
      ResDirectory other = (ResDirectory)obj;
      // Cached hashes are compared only when both sides have computed one; differing values prove
      // inequality without comparing fields, while equal values still fall through to the full
      // check.
      if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
         return false;
      }
      if (!name.equals(other.name)) {
         return false;
      }
      if (!entries.equals(other.entries)) {
         return false;
      }
      if (!unknownOptions.equals(other.unknownOptions)) {
         return false;
      }
      return true;
   }
   @Override
   public String toString() {
      return store().toString();
   }
   
   private enum Values implements StoreField {
      
      NAME("name");
      
      private final StoreAddress address;
      private Values(String address) {
         Arguments.checkNotNull(address, "address");
         this.address = StoreAddress.newInstance(address);
      }
      
      @Override
      public StoreAddress getAddress() {
         return address;
      }
   }
   
   private enum Stores implements StoreField {
      
      ENTRIES("entries");
      
      private final StoreAddress address;
      private Stores(String address) {
         Arguments.checkNotNull(address, "address");
         this.address = StoreAddress.newInstance(address);
      }
      
      @Override
      public StoreAddress getAddress() {
         return address;
      }
   }
   
   public static final class Builder {
      
      @SuppressWarnings("synthetic-access")
      public static Builder newInstance(
         ResName name)
      {
         return new Builder(name);
      }
      
      @SuppressWarnings("synthetic-access")
      public static Builder copyOf(
         ResDirectory source)
      {
         return new Builder(source);
      }
      
      @SuppressWarnings("synthetic-access")
      public static Builder restore(
         Store store)
         throws PbRestorationException
      {
         // Starts from a full copy of the store and deletes each known value and sub-store
         // address, leaving the keys this class does not model as unknown options.
         Arguments.checkNotNull(store, "store");
         Store.Builder unknownOptionsBuilder = store.newBuilder();
         for (StoreField field : Values.values()) {
            unknownOptionsBuilder.delValue(field.getAddress());
         }
         for (StoreField field : Stores.values()) {
            unknownOptionsBuilder.delStore(field.getAddress());
         }
         // If ResName.fromString yields no name, restore fails with a missing-address exception
         // for the name address; entries are optional and stay at the empty map when absent.
         Optional<ResName> name = ResName.fromString(store.getValue(
            Values.NAME.getAddress()));
         if (!name.isPresent()) {
            throw PbRestorationException.newMissingAddressInstance(
               Values.NAME.getAddress());
         }
         Builder builder = newInstance(name.get());
         Optional<Store> entriesStore = store.getStore(
            Stores.ENTRIES.getAddress());
         if (entriesStore.isPresent()) {
            builder.setEntries(ResDirectoryEntryMap.restore(
               entriesStore.get()));
         }
         builder.setUnknownOptions(unknownOptionsBuilder.build());
         return builder;
      }
      
      private ResName name;
      private ResDirectoryEntryMap entries;
      private Store unknownOptions;
      /**
       * Fresh builders start with the shared empty entry map and empty unknown options; setName
       * rejects a null name.
       */
      private Builder(
         ResName name)
      {
         this.entries = ResDirectoryEntryMap.getEmptyInstance();
         this.unknownOptions = Store.getEmptyInstance();
         setName(name);
      }
      /**
       * Shares the source's field objects instead of copying them.
       */
      private Builder(
         ResDirectory source)
      {
         Arguments.checkNotNull(source, "source");
         name = source.name;
         entries = source.entries;
         unknownOptions = source.unknownOptions;
      }
      
      public ResName getName() {
         return name;
      }
      
      public Builder setName(
         ResName name)
      {
         Arguments.checkNotNull(name, "name");
         this.name = name;
         return this;
      }
      
      public ResDirectoryEntryMap getEntries() {
         return entries;
      }
      
      public Builder setEntries(
         ResDirectoryEntryMap entries)
      {
         Arguments.checkNotNull(entries, "entries");
         this.entries = entries;
         return this;
      }
      
      public Store getUnknownOptions() {
         return unknownOptions;
      }
      
      public Builder setUnknownOptions(
         Store unknownOptions)
      {
         Arguments.checkNotNull(unknownOptions, "unknownOptions");
         this.unknownOptions = unknownOptions;
         return this;
      }
      
      @SuppressWarnings("synthetic-access")
      public ResDirectory build() {
         return new ResDirectory(this);
      }
      
      public Store store() {
         return build().store();
      }
      /**
       * Builder hashCode and equals, like store and toString, build a snapshot first, so two
       * builders are equal when their current states would build equal directories; the result
       * changes after any setter call, so a builder used as a hash key must not be modified.
       */
      @Override
      public int hashCode() {
         return build().hashCode();
      }
      @Override
      public boolean equals(
         Object obj)
      {
         if (this == obj) {
            return true;
         }
         if (!(obj instanceof Builder)) {
            return false;
         }
         Builder other = (Builder)obj;
         return build().equals(other.build());
      }
      @Override
      public String toString() {
         return build().toString();
      }
   }
}
