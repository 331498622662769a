/*
 * Holds one SiptpAddressList as an immutable value, with a Builder to make and copy it and a Store
 * form to save it and read it back. Builder.build copies the builder's list into a final field,
 * and newBuilder goes the other way through copyOf. store writes the list as a nested store under
 * the "addresses" key. restore reads that key back through Builder.restore and keeps the empty
 * list when the key is missing. Equality, hashing and toString all work on the one list, and
 * toString prints the Store form.
 */
package de.galberex.xzwo.maint.locate_siptp;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.siptp.SiptpAddressList;

public final class MaintLocateSiptpResult {

   /**
    * Shared instance built from a fresh Builder, so its list is
    * SiptpAddressList.getEmptyInstance().
    */
   private static final MaintLocateSiptpResult DEFAULT_INSTANCE = new MaintLocateSiptpResult(Builder.newInstance());

   public static MaintLocateSiptpResult getDefaultInstance()
   {
      return DEFAULT_INSTANCE;
   }

   public static final class Builder
   {
      public static Builder newInstance()
      {
         return new Builder();
      }

      public static Builder copyOf(MaintLocateSiptpResult source)
      {
         return new Builder(source);
      }

      /**
       * A Store without the addresses sub-store gives a builder that still holds the empty list it
       * started with.
       */
      public static Builder restore(Store store)
      {
         Arguments.checkNotNull(store, "store");

         Builder builder = newInstance();

         Optional<Store> addressesStore = store.getStore(Stores.ADDRESSES.getAddress());
         if(addressesStore.isPresent())
            builder.setAddresses(SiptpAddressList.restore(addressesStore.get()));

         return builder;
      }

      private Builder() {
         addresses = SiptpAddressList.getEmptyInstance();
      }

      private Builder(MaintLocateSiptpResult source)
      {
         Arguments.checkNotNull(source, "source");

         addresses = source.addresses;
      }

      private SiptpAddressList addresses;

      public SiptpAddressList getAddresses()
      {
         return addresses;
      }

      public Builder setAddresses(SiptpAddressList addresses)
      {
         Arguments.checkNotNull(addresses, "addresses");

         this.addresses = addresses;

         return this;
      }

      public MaintLocateSiptpResult build() {
         return new MaintLocateSiptpResult(this);
      }

      public Store store() {
         return build().store();
      }

      /**
       * Builder hashing, equality and printing each build a fresh instance and delegate to it, so
       * two builders compare by the value they would produce, and a builder's hash changes
       * whenever its list is replaced.
       */
      @Override
      public int hashCode()
      {
         return build().hashCode();
      }

      @Override
      public boolean equals(Object obj)
      {
         if(this == obj)
            return true;

         if(!(obj instanceof Builder))
            return false;

         Builder other = (Builder) obj;

         return build().equals(other.build());
      }

      @Override
      public String toString()
      {
         return build().toString();
      }

   }

   private final SiptpAddressList addresses;

   private MaintLocateSiptpResult(Builder builder) {
      Arguments.checkNotNull(builder, "builder");

      this.addresses = builder.addresses;
   }

   public SiptpAddressList getAddresses() {
      return addresses;
   }

   public Store store() {
      Store.Builder storeBuilder = Store.Builder.newInstance();

      {
         storeBuilder.setStore(Stores.ADDRESSES.getAddress(), addresses.store());
      }

      return storeBuilder.build();
   }

   public static MaintLocateSiptpResult restore(Store store) {
      return Builder.restore(store).build();
   }

   public Builder newBuilder() {
      return Builder.copyOf(this);
   }

   /**
    * Lazily filled hash cache where 0 means not yet computed, so a result that really is 0 is
    * recomputed on every call.
    */
   private int hash;

   @Override
   public int hashCode()
   {
      int result = hash;

      if(result == 0)
      {
         final int prime = 31;

         result = 1;
         // Example: a list hashing to 5 gives 31 * 1 + 5 = 36.
         result = prime * result + addresses.hashCode();

         hash = result;
      }

      return result;
   }

   @Override
   public boolean equals(Object obj)
   {
      if(this == obj)
         return true;

      if(!(obj instanceof MaintLocateSiptpResult))
         return false;

      MaintLocateSiptpResult other = (MaintLocateSiptpResult) obj;

      // Shortcut taken only when both sides have cached hashes and they differ; otherwise the list
      // comparison below decides.
      if(hash != 0 && other.hash != 0 && hash != other.hash)
         return false;

      if(!addresses.equals(other.addresses))
         return false;

      return true;
   }

   @Override
   public String toString()
   {
      return store().toString();
   }

   @SuppressWarnings("unused")
   private enum Stores implements StoreField
   {
      /**
       * This string is the Store key that store writes and restore reads; renaming it makes Stores
       * saved earlier restore with an empty list.
       */
      ADDRESSES("addresses");

      private Stores(String address)
      {
         Arguments.checkNotNull(address, "address");

         this.address = StoreAddress.newInstance(address);
      }

      private final StoreAddress address;

      @Override
      public StoreAddress getAddress()
      {
         return address;
      }
   }

}
