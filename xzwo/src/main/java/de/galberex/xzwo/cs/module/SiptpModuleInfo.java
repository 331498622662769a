/*
 * Immutable holder of one Store of unclaimed options, constructed by its Builder from nothing,
 * from another instance, or from a Store. During restore, addresses listed in the Values and
 * Stores enums are deleted and the remainder is kept, and store() reproduces that remainder as a
 * new Store. This type is the info type that SiptpModule uses, and it is serialized through
 * store(). Its hash is cached on first use, and equality compares only the kept options.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SiptpModuleInfo {
   /**
    * Empty builder output, holding the empty Store.
    */
   private static final SiptpModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();
   
   public static SiptpModuleInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }
   
   /**
    * Null input is rejected in Builder.restore by Arguments.checkNotNull.
    */
   public static SiptpModuleInfo restore(Store store) {
      return Builder.restore(store).build();
   }
   
   /**
    * Value addresses stripped by restore; with no constants, nothing is stripped.
    */
   public static enum Values implements StoreField {
      ;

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
   
   /**
    * Nested-store addresses stripped by restore; the enum is empty.
    */
   public static enum Stores implements StoreField {
      ;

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
   /**
    * Remainder of the restored Store; each builder path leaves it non-null.
    */
   private final Store unknownOptions;
   
   /**
    * A computed hash of 0 looks uncomputed, so it is recalculated on every call.
    */
   private int hash;
   
   private SiptpModuleInfo(Builder builder) {
      Arguments.checkNotNull(builder, "builder");
      
      unknownOptions = builder.unknownOptions;
   }
   
   public Store getUnknownOptions() {
      return unknownOptions;
   }
   
   /**
    * Builds a fresh Store from the unknown options instead of exposing the field.
    */
   public Store store() {
      final Store.Builder storeBuilder = Store.Builder.newInstance();
      storeBuilder.merge(unknownOptions, true);
      return storeBuilder.build();
   }
   
   /**
    * The new builder starts with this instance's Store reference.
    */
   public Builder newBuilder() {
      return Builder.copyOf(this);
   }
   
   @Override
   public int hashCode() {
      int result = hash;
      if (result == 0) {
         final int prime = 31;
         result = 1;
         // If the options hash is 2, the result is 31 * 1 + 2 = 33.
         result = prime * result + unknownOptions.hashCode();
         
         hash = result;
      }
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof SiptpModuleInfo)) {
         return false;
      }
      final SiptpModuleInfo other = (SiptpModuleInfo)obj;
      // The quick rejection applies only if both hashes are cached and differ; otherwise the Store
      // comparison decides.
      if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
         return false;
      }
      if (!unknownOptions.equals(other.unknownOptions)) {
         return false;
      }
      
      return true;
   }
   
   @Override
   public String toString() {
      // Text of the Store rebuilt by store().
      return store().toString();
   }

   /**
    * Mutable builder holding one Store; build() makes a new instance each time.
    */
   public static final class Builder {
      public static Builder newInstance() {
         return new Builder();
      }
      
      public static Builder copyOf(SiptpModuleInfo source) {
         return new Builder(source);
      }
      
      /**
       * Takes a Store builder from the input, drops the Values and Stores addresses, and keeps the
       * rest as unknown options.
       */
      public static Builder restore(Store store) {
        Arguments.checkNotNull(store, "store");

        final Builder builder = Builder.newInstance();
        
        final Store.Builder unknownOptionsBuilder = store.newBuilder();
        
        for (Values field : Values.values()) {
           unknownOptionsBuilder.delValue(field.getAddress());
        }
        
        // Skipped entirely while Stores has no constants.
        for (Stores field : Stores.values()) {
           unknownOptionsBuilder.delStore(field.getAddress());
        }
        
        builder.setUnknownOptions(unknownOptionsBuilder.build());

        return builder;
     }
      
      private Store unknownOptions;
      
      /**
       * Builds instances equal to the default instance.
       */
      private Builder() {
         unknownOptions = Store.getEmptyInstance();
      }
      
      /**
       * Reuses the source's Store reference, so an immediate build equals the source.
       */
      private Builder(SiptpModuleInfo source) {
         Arguments.checkNotNull(source, "source");

         unknownOptions = source.unknownOptions;
      }
      
      public Store getUnknownOptions() {
         return unknownOptions;
      }
      
      public Builder setUnknownOptions(Store unknownOptions) {
         // Refusing null keeps unknownOptions non-null in built instances.
         Arguments.checkNotNull(unknownOptions, "unknownOptions");

         this.unknownOptions = unknownOptions;
         
         return this;
      }
      
      public SiptpModuleInfo build() {
         return new SiptpModuleInfo(this);
      }
      
      public Store store() {
         return build().store();
      }
      
      @Override
      public int hashCode() {
         // Builds a new instance each call, so the value follows the current options.
         return build().hashCode();
      }
      
      @Override
      public boolean equals(Object obj) {
         if (this == obj) {
            return true;
         }
         if (!(obj instanceof Builder)) {
            return false;
         }
         final Builder other = (Builder)obj;
         // Equal when the instances they would build are equal.
         return build().equals(other.build());
      }
      
      @Override
      public String toString() {
         return build().toString();
      }
   }
}
