/*
 * Wraps one signed 64-bit long as a status item of type INT and converts it to and from a Store.
 * Instances come only from the factories: newInstance and restore both send a zero value to one
 * shared default object, so zero items are never duplicated. store writes the type marker through
 * storeType and the number under the "value" address. restore checks the marker with restoreType
 * and reads that same address back, so the two methods must stay in step.
 */
package de.galberex.xzwo.cs.status;

import de.galberex.base.Arguments;
import de.galberex.base.Longs;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * See {@link CsStatusItemType#INT CS_STATUS_ITEM_TYPE_INT}.
 */
public final class CsStatusItemInt extends CsStatusItem {

    /**
     * Shared instance for zero; getDefaultInstance and newInstance(0L) both hand out this object.
     */
    private static final CsStatusItemInt DEFAULT_INSTANCE = new CsStatusItemInt(0L);

    private final long value;

    public static CsStatusItemInt getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CsStatusItemInt newInstance(final long value) {
        if (value == 0L) {
            return DEFAULT_INSTANCE;
        }
        return new CsStatusItemInt(value);
    }

    public static CsStatusItemInt restore(final Store store) throws PbRestorationException {

        Arguments.checkNotNull(store, "store");

        restoreType(store, CsStatusItemType.INT);

        final Optional<Long> value = store.getValueLong(Values.VALUE.getAddress());

        // An absent value aborts restoration with an exception naming the missing address rather
        // than defaulting to zero.
        if (!value.isPresent()) {
            throw PbRestorationException.newMissingAddressInstance(
                    Values.VALUE.getAddress()
                    );
        }

        // Goes through newInstance, so a stored 0 comes back as the shared default instance.
        return newInstance(value.get());
    }

    private CsStatusItemInt(final long value) {
        super();

        this.value = value;
    }

    @Override
    public CsStatusItemType getType() {
        return CsStatusItemType.INT;
    }

    public long getValue() {
        return value;
    }

    @Override
    public Store store() {

        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeType(storeBuilder, CsStatusItemType.INT);

        storeBuilder.setValueLong(Values.VALUE.getAddress(), value);

        return storeBuilder.build();
    }

    // implements equals(-)/hashCode(-)
    // ---------------------------------------------------------------------- \\
    
    @Override
    public int hashCode() {
    
        final int prime = 31;
        int result = 1;
        // Folds in the INT type's hash before the value: for value v the result is 31 * (31 +
        // typeHash) + Longs.hashCode(v).
        result = prime * result + CsStatusItemType.INT.hashCode();
        result = prime * result + Longs.hashCode(value);
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
    
        if (this == obj) {
            return true;
        }
        // The instanceof check ties equality to the class, so only the long has to be compared;
        // this matches hashCode, whose type part is the same for every instance.
        if (  ! (obj instanceof CsStatusItemInt) ) {
            return false;
        }
        final CsStatusItemInt other = (CsStatusItemInt) obj;

        if (this.value != other.value) {
            return false;
        }
        return true;
    }
    // implements equals(-)/hashCode(-)
    // ====================================================================== //

    private enum Values implements StoreField {
        /**
         * Single stored field; store and restore both use this address, so it must stay the same
         * for both.
         */
        VALUE("value")
        ;

        private final StoreAddress address;

        private Values(
                final String address
                ) {

            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
