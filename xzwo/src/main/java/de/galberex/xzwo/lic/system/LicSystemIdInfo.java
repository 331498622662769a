/*
 * Pairs a LicSystemId with an optional free-text description, immutably, and builds instances
 * through the nested Builder. store() writes the id and writes the description only when one is
 * present. Builder.restore requires the id, parses it with LicSystemId.valueOf, and leaves the
 * description empty when it is missing. The hash code is computed lazily and cached, and equals
 * uses the cache as a fast negative check.
 */
package de.galberex.xzwo.lic.system;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Objects;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class LicSystemIdInfo implements Comparable<LicSystemIdInfo> {
   /**
    * Supplies the store addresses for the two persisted fields; store() and Builder.restore both
    * use them, so renaming an address breaks reading data that was stored earlier.
    */
   public static enum Values implements StoreField {
      SYSTEM_ID("systemId"),
      DESCRIPTION("description");
      private final StoreAddress address;
      
      private Values(final String address) {
         checkNotNull(address, "address");
         this.address = StoreAddress.newInstance(address);
      }
      
      @Override
      public StoreAddress getAddress() {
         return address;
      }
   }
   
   public static LicSystemIdInfo restore(final Store store) throws PbRestorationException {
      return Builder.restore(store).build();
   }
   
   private final LicSystemId systemId;
   private final Optional<String> description;
   /**
    * Cached hash, where 0 means not yet computed; a real hash that equals 0 is simply recomputed
    * on every call.
    */
   private int hash;
   
   private LicSystemIdInfo(final Builder builder) {
      checkNotNull(builder, "builder");
      this.systemId = builder.systemId;
      this.description = builder.description;
   }
   
   public LicSystemId getSystemId() {
      return systemId;
   }
   
   public Optional<String> getDescription() {
      return description;
   }
   
   public Store store() {
      final Store.Builder storeBuilder = Store.Builder.newInstance();
      // The id is stored as an object value; restore reads it back as a string and parses it with
      // LicSystemId.valueOf.
      storeBuilder.setValue(Values.SYSTEM_ID.getAddress(), systemId);
      if (description.isPresent())
         storeBuilder.setValue(Values.DESCRIPTION.getAddress(), description.get());
      return storeBuilder.build();
   }
   
   public Builder newBuilder() {
      return Builder.copyOf(this);
   }
   
   @Override
   public int hashCode() {
      int result = hash;
      if (result == 0) {
         final int prime = 31;
         result = 1;
         result = prime * result + systemId.hashCode();
         result = prime * result + description.hashCode();
         hash = result;
      }
      return result;
   }
   
   @Override
   public boolean equals(final Object obj) {
      if (this == obj)
         return true;
      if (!(obj instanceof LicSystemIdInfo))
         return false;
      final LicSystemIdInfo other = (LicSystemIdInfo) obj;
      // Cached hashes are compared only when both have been computed; if they differ the objects
      // cannot be equal, and otherwise the fields decide.
      if (hash != 0 && other.hash != 0)
         if (hash != other.hash)
            return false;
      if (!systemId.equals(other.systemId))
         return false;
      if (!description.equals(other.description))
         return false;
      return true;
   }
   
   @Override
   public String toString() {
      return store().toString();
   }
   
   @Override
   public int compareTo(final LicSystemIdInfo other) {
      // System ids are compared first, and that result is passed with the two descriptions to the
      // three-argument Objects.compare.
      int result = Objects.compare(systemId, other.systemId);
      result = Objects.compare(result, description, other.description);
      return result;
   }
   
   public static final class Builder {
      public static Builder newInstance(final LicSystemId systemId) {
         return new Builder(systemId);
      }
      
      public static Builder copyOf(final LicSystemIdInfo source) {
         return new Builder(source);
      }
      
      public static Builder restore(final Store store) throws PbRestorationException {
         checkNotNull(store, "store");
         final Optional<String> systemIdStr = store.getValue(Values.SYSTEM_ID.getAddress());
         // A store without a system id fails with a missing-address error naming the systemId
         // address.
         if (!systemIdStr.isPresent())
            throw PbRestorationException.newMissingAddressInstance(Values.SYSTEM_ID.getAddress());
         final LicSystemId systemId;
         try {
            systemId = LicSystemId.valueOf(systemIdStr.get());
         } catch (final ParsingException e) {
            // A system id that neither id form can parse is rethrown as a restoration failure,
            // which list restoration then skips.
            throw PbRestorationException.newInstance(e);
         }
         final Builder builder = newInstance(systemId);
         final Optional<String> description = store.getValue(Values.DESCRIPTION.getAddress());
         // A missing description leaves the builder default of Optional.empty().
         if (description.isPresent())
            builder.setDescription(description);
         return builder;
      }
      
      private LicSystemId systemId;
      /**
       * Starts out empty so that a builder made from only an id builds an info with no
       * description.
       */
      private Optional<String> description = Optional.empty();
      
      private Builder(final LicSystemId systemId) {
         checkNotNull(systemId, "systemId");
         setSystemId(systemId);
      }
      
      private Builder(final LicSystemIdInfo source) {
         checkNotNull(source, "source");
         // Fields are copied straight from the source; both are immutable references, so the
         // builder and the source share them.
         this.systemId = source.systemId;
         this.description = source.description;
      }
      
      public LicSystemId getSystemId() {
         return systemId;
      }
      
      public Builder setSystemId(final LicSystemId systemId) {
         checkNotNull(systemId, "systemId");
         this.systemId = systemId;
         return this;
      }
      
      public Optional<String> getDescription() {
         return description;
      }
      
      public Builder setDescription(final Optional<String> description) {
         checkNotNull(description, "description");
         this.description = description;
         return this;
      }
      
      public Builder setDescription(final String description) {
         return setDescription(Optional.of(description));
      }
      
      public LicSystemIdInfo build() {
         return new LicSystemIdInfo(this);
      }
      
      public Store store() {
         return build().store();
      }
      
      @Override
      public int hashCode() {
         return build().hashCode();
      }
      
      @Override
      public boolean equals(final Object obj) {
         if (this == obj)
            return true;
         if (!(obj instanceof Builder))
            return false;
         final Builder other = (Builder) obj;
         return build().equals(other.build());
      }
      
      @Override
      public String toString() {
         return build().toString();
      }
      
   }
   
}
