/*
 * Boolean status item backed by two shared instances, so newInstance and restore return one of
 * them instead of allocating. store writes the BOOL type and the value; restore requires both, and
 * a wrong type or a missing value throws PbRestorationException.
 */
package de.galberex.xzwo.cs.status;

import com.google.common.primitives.Booleans;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class CsStatusItemBool extends CsStatusItem {
   /**
    * Only these two instances exist, because the constructor is private and every factory returns
    * one of them.
    */
   private static final CsStatusItemBool FALSE_INSTANCE = new CsStatusItemBool(false);
   private static final CsStatusItemBool TRUE_INSTANCE = new CsStatusItemBool(true);

   public static CsStatusItemBool getDefaultInstance() {
      return FALSE_INSTANCE;
   }

   public static CsStatusItemBool newInstance(boolean value) {
      return value ? TRUE_INSTANCE : FALSE_INSTANCE;
   }

   /**
    * The type is checked before the value, so a store of another item type fails on its type even
    * if it holds a value entry.
    */
   public static CsStatusItemBool restore(Store store) throws PbRestorationException {
      Arguments.checkNotNull(store, "store");
      restoreType(store, CsStatusItemType.BOOL);

      // An absent value, or one that cannot be read as a boolean, is reported as a missing value
      // address.
      Optional<Boolean> value = store.getValueBool(Values.VALUE.getAddress());
      if (!value.isPresent()) {
         throw PbRestorationException.newMissingAddressInstance(Values.VALUE.getAddress());
      }

      return CsStatusItemBool.newInstance(value.get());
   }

   private final boolean value;

   private CsStatusItemBool(boolean value) {
      this.value = value;
   }

   @Override
   public CsStatusItemType getType() {
      return CsStatusItemType.BOOL;
   }

   public boolean getValue() {
      return value;
   }

   @Override
   public Store store() {
      Store.Builder storeBuilder = Store.Builder.newInstance();
      storeType(storeBuilder, CsStatusItemType.BOOL);
      storeBuilder.setValueBool(Values.VALUE.getAddress(), value);
      return storeBuilder.build();
   }

   /**
    * Combines the BOOL type's hash with the value's hash, so equal items always produce equal
    * hashes.
    */
   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + CsStatusItemType.BOOL.hashCode();
      result = prime * result + Booleans.hashCode(value);
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) return true;
      if (!(obj instanceof CsStatusItemBool)) return false;
      CsStatusItemBool other = (CsStatusItemBool) obj;

      // Items are equal when their values are equal; with the shared instances that also means
      // they are the same object.
      if (value != other.value) return false;

      return true;
   }

   private static enum Values implements StoreField {
      VALUE("value");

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
