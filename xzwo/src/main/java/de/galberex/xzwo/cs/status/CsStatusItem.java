/*
 * Base type for typed status values, each subclass storing itself with a "type" entry beside its
 * data. restore reads that type and dispatches to the matching subclass's restore, which checks
 * the type again through the two-argument restoreType. The is/as pairs test for and cast to each
 * subclass, and the text form of every item is its stored form.
 */
package de.galberex.xzwo.cs.status;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.base.deprecated.StoreField;

public abstract class CsStatusItem {
   /**
    * The default item is the false boolean item.
    */
   public static CsStatusItem getDefaultInstance() {
      return CsStatusItemBool.getDefaultInstance();
   }

   /**
    * A missing or unknown type throws PbRestorationException. A type constant with no case here
    * throws UnimplementedEnumError instead, which callers catching only PbRestorationException do
    * not handle.
    */
   public static CsStatusItem restore(Store store) throws PbRestorationException {
      CsStatusItemType type = restoreType(store);

      switch (type) {
         case BOOL:
            return CsStatusItemBool.restore(store);
         case INT:
            return CsStatusItemInt.restore(store);
         case STRING:
            return CsStatusItemString.restore(store);
         case BUFFER:
            return CsStatusItemBuffer.restore(store);
         case STORE:
            return CsStatusItemStore.restore(store);
         default:
            throw new UnimplementedEnumError(type);
      }
   }

   /**
    * When the type value is absent or not a known type name, the exception reports the type
    * address as missing.
    */
   protected static CsStatusItemType restoreType(Store store) throws PbRestorationException {
      Arguments.checkNotNull(store, "store");

      Optional<CsStatusItemType> type = CsStatusItemType.fromString(store.getValue(Values.TYPE.getAddress()));
      if (!type.isPresent()) {
         throw PbRestorationException.newMissingAddressInstance(Values.TYPE.getAddress());
      }

      return type.get();
   }

   /**
    * Used by subclass restore methods so that a store of another item type is rejected instead of
    * being read with the wrong layout.
    */
   protected static CsStatusItemType restoreType(Store store, CsStatusItemType expectedType) throws PbRestorationException {
      CsStatusItemType type = restoreType(store);
      if (type != expectedType) {
         throw PbRestorationException.newInstance("Invalid type: " + type);
      }

      return type;
   }

   /**
    * Package-private, so subclasses can only be declared in this package.
    */
   CsStatusItem() {
   }

   public abstract CsStatusItemType getType();

   public abstract Store store();

   public final boolean isItemBool() {
      return this instanceof CsStatusItemBool;
   }

   /**
    * Each as method casts without checking and throws ClassCastException for another subtype, so
    * call the matching is method first.
    */
   public final CsStatusItemBool asItemBool() {
      return (CsStatusItemBool) this;
   }

   public final boolean isItemInt() {
      return this instanceof CsStatusItemInt;
   }

   public final CsStatusItemInt asItemInt() {
      return (CsStatusItemInt) this;
   }

   public final boolean isItemString() {
      return this instanceof CsStatusItemString;
   }

   public final CsStatusItemString asItemString() {
      return (CsStatusItemString) this;
   }

   public final boolean isItemBuffer() {
      return this instanceof CsStatusItemBuffer;
   }

   public final CsStatusItemBuffer asItemBuffer() {
      return (CsStatusItemBuffer) this;
   }

   public final boolean isItemStore() {
      return this instanceof CsStatusItemStore;
   }

   public final CsStatusItemStore asItemStore() {
      return (CsStatusItemStore) this;
   }

   @Override
   public abstract int hashCode();

   @Override
   public abstract boolean equals(Object obj);

   @Override
   public final String toString() {
      return store().toString();
   }

   /**
    * Every subclass store() must call this, because restore relies on the type entry to choose the
    * subclass.
    */
   protected void storeType(Store.Builder storeBuilder, CsStatusItemType type) {
      Arguments.checkNotNull(storeBuilder, "storeBuilder");
      storeBuilder.setValue(Values.TYPE.getAddress(), type);
   }

   private static enum Values implements StoreField {
      TYPE("type");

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
}
