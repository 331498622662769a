/*
 * Status item holding a Buffer, stored as Base64 text under the value address next to the BUFFER
 * type entry. Empty buffers map to one shared instance, both when created directly and when
 * restored. restore wraps decoding failures in PbRestorationException, so callers handle one
 * exception type for any malformed input.
 */
package de.galberex.xzwo.cs.status;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.rfc.RfcBaseDecode;
import de.galberex.xzwo.rfc.RfcBaseEncode;
import de.galberex.xzwo.rfc.RfcBaseEncoding;

public final class CsStatusItemBuffer extends CsStatusItem {
   private static final CsStatusItemBuffer EMPTY_INSTANCE = new CsStatusItemBuffer(Buffer.getEmptyInstance());

   public static CsStatusItemBuffer getEmptyInstance() {
      return EMPTY_INSTANCE;
   }

   /**
    * Any empty buffer returns the shared instance, so empty items do not allocate.
    */
   public static CsStatusItemBuffer newInstance(Buffer value) {
      Arguments.checkNotNull(value, "value");

      if (value.isEmpty()) {
         return EMPTY_INSTANCE;
      }

      return new CsStatusItemBuffer(value);
   }

   public static CsStatusItemBuffer restore(Store store) throws PbRestorationException {
      Arguments.checkNotNull(store, "store");
      restoreType(store, CsStatusItemType.BUFFER);

      // A missing value entry is an error, even though an empty buffer is valid.
      Optional<String> valueStr = store.getValue(Values.VALUE.getAddress());
      if (!valueStr.isPresent()) {
         throw PbRestorationException.newMissingAddressInstance(Values.VALUE.getAddress());
      }

      Buffer value;
      try {
         // Decoding errors become PbRestorationException, so CsStatus.restore drops such an item
         // instead of failing as a whole.
         value = RfcBaseDecode.decodeString_(valueStr.get(), RfcBaseEncoding.BASE64);
      } catch (ParsingException e) {
         throw PbRestorationException.newInstance(e);
      }

      // Goes through newInstance, so a decoded empty buffer yields the shared empty instance.
      return newInstance(value);
   }

   private final Buffer value;

   private CsStatusItemBuffer(Buffer value) {
      Arguments.checkNotNull(value, "value");
      this.value = value;
   }

   @Override
   public CsStatusItemType getType() {
      return CsStatusItemType.BUFFER;
   }

   public Buffer getValue() {
      return value;
   }

   @Override
   public Store store() {
      Store.Builder storeBuilder = Store.Builder.newInstance();
      storeType(storeBuilder, CsStatusItemType.BUFFER);

      // Base64 is used here to match the encoding restore decodes with, so the stored text reads
      // back to the same buffer.
      String valueStr = RfcBaseEncode.encodeToString(value, RfcBaseEncoding.BASE64);
      storeBuilder.setValue(Values.VALUE.getAddress(), valueStr);

      return storeBuilder.build();
   }

   /**
    * Combines the BUFFER type's hash with the buffer's hash, so items with equal buffers produce
    * equal hashes.
    */
   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + CsStatusItemType.BUFFER.hashCode();
      result = prime * result + value.hashCode();
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) return true;
      if (!(obj instanceof CsStatusItemBuffer)) return false;
      CsStatusItemBuffer other = (CsStatusItemBuffer) obj;

      // Equality is decided by Buffer.equals on the held values.
      if (!value.equals(other.value)) return false;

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
