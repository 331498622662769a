/*
 * Describes one entry of a resource directory, holding only whether the entry is itself a
 * directory. It serializes to a Store with a single boolean under "directory" and restores from
 * one, treating an absent value as false; restore keeps no unknown keys, while
 * restoreUnknownOptions returns them separately. A shared default instance with directory false is
 * built once from a fresh Builder.
 */
package de.galberex.xzwo.res;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class ResDirectoryEntry {
   
   /**
    * Built from a fresh Builder, so directory is false; getDefaultInstance always returns this
    * same object.
    */
   private static final ResDirectoryEntry DEFAULT_INSTANCE = new ResDirectoryEntry(
      Builder.newInstance());
   
   private final boolean directory;
   
   public static ResDirectoryEntry getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }
   
   public static ResDirectoryEntry restore(
      Store store)
   {
      return Builder.restore(store).build();
   }

   /**
    * Copies the store and removes the known "directory" value, returning what remains; restore
    * itself discards these keys.
    */
   public static Store restoreUnknownOptions(Store store) {
      Arguments.checkNotNull(store, "store");
      Store.Builder unknownOptionsBuilder = store.newBuilder();
      for (StoreField field : Values.values()) {
         unknownOptionsBuilder.delValue(field.getAddress());
      }
      return unknownOptionsBuilder.build();
   }
   
   private ResDirectoryEntry(
      Builder builder)
   {
      Arguments.checkNotNull(builder, "builder");
      directory = builder.directory;
   }
   
   public boolean isDirectory() {
      return directory;
   }
   
   /**
    * Writes the flag unconditionally, including false, so a stored default entry still carries
    * "directory".
    */
   public Store store() {
      Store.Builder storeBuilder = Store.Builder.newInstance();
      storeBuilder.setValueBool(Values.DIRECTORY.getAddress(), directory);
      return storeBuilder.build();
   }
   
   public Builder newBuilder() {
      return Builder.copyOf(this);
   }
   
   /**
    * Lazily cached hash with 0 as the not-computed marker; the directory field is final, so the
    * cached value never goes stale.
    */
   private int hash;
   @Override
   public int hashCode() {
      int result = hash;
      if (result == 0) {
         final int prime = 31;
         result = 1;
         result = (prime * result) + Booleans.hashCode(directory);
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
      if (!(obj instanceof ResDirectoryEntry)) {
         return false;
      }
      ResDirectoryEntry other = (ResDirectoryEntry)obj;
      // Differing cached hashes prove inequality early; otherwise only the directory flag decides.
      if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
         return false;
      }
      if (directory != other.directory) {
         return false;
      }
      return true;
   }
   @Override
   public String toString() {
      return store().toString();
   }
   
   private enum Values implements StoreField {
      
      DIRECTORY("directory");
      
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
   
   public static final class Builder {
      
      @SuppressWarnings("synthetic-access")
      public static Builder newInstance() {
         return new Builder();
      }
      
      @SuppressWarnings("synthetic-access")
      public static Builder copyOf(
         ResDirectoryEntry source)
      {
         return new Builder(source);
      }
      
      /**
       * Leaves directory false unless getValueBool finds a value at "directory"; a store with
       * directory=true yields a directory entry, and an empty store yields an entry equal to the
       * default.
       */
      @SuppressWarnings("synthetic-access")
      public static Builder restore(
         Store store)
      {
         Arguments.checkNotNull(store, "store");
         Builder builder = newInstance();
         Optional<Boolean> directory = store.getValueBool(
            Values.DIRECTORY.getAddress());
         if (directory.isPresent()) {
            builder.setDirectory(directory.get());
         }
         return builder;
      }
      
      private boolean directory;
      private Builder() {
         directory = false;
      }
      private Builder(
         ResDirectoryEntry source)
      {
         Arguments.checkNotNull(source, "source");
         directory = source.directory;
      }
      
      public boolean isDirectory() {
         return directory;
      }
      
      public Builder setDirectory(
         boolean directory)
      {
         this.directory = directory;
         return this;
      }
      
      @SuppressWarnings("synthetic-access")
      public ResDirectoryEntry build() {
         return new ResDirectoryEntry(this);
      }
      
      public Store store() {
         return build().store();
      }
      /**
       * Hash and equality of a builder come from building a snapshot, so they track the builder's
       * current flag and change after setDirectory.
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
