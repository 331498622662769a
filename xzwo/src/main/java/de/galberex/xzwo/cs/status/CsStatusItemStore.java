/*
 * Status item of type STORE whose value is a nested Store. The value is saved under the "value"
 * sub-store address alongside the type marker written by storeType. newInstance and restore send
 * an empty Store to one shared empty instance, while a non-empty store is wrapped as given.
 * restore checks the type marker through restoreType before reading the nested store, and fails
 * with an exception naming the address when it is absent. Equality and hashing delegate to the
 * wrapped Store.
 */
package de.galberex.xzwo.cs.status;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * See {@link CsStatusItemType#STORE CS_STATUS_ITEM_TYPE_STORE}.
 */
public final class CsStatusItemStore extends CsStatusItem {

    /**
     * Shared item for an empty Store; both factories return it for any empty value.
     */
    private static final CsStatusItemStore EMPTY_INSTANCE = new CsStatusItemStore(
            Store.getEmptyInstance()
            );

    private final Store value;

    public static CsStatusItemStore getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    public static CsStatusItemStore newInstance(
            final Store value
            ) {

        Arguments.checkNotNull(value, "value");

        // Empty input is swapped for the shared instance, so getValue on it returns
        // Store.getEmptyInstance() rather than the caller's object.
        if (value.isEmpty()) {
            return EMPTY_INSTANCE;
        }

        return new CsStatusItemStore(value);
    }

    public static CsStatusItemStore restore(
            final Store store
            ) throws PbRestorationException {

        Arguments.checkNotNull(store, "store");

        restoreType(store, CsStatusItemType.STORE);

        // Reads with getStore, not getValue: the payload is kept as a nested store, matching
        // setStore in store().
        final Optional<Store> value = store.getStore(Stores.VALUE.getAddress());

        if (!value.isPresent()) {
            throw PbRestorationException.newMissingAddressInstance(
                    Stores.VALUE.getAddress()
                    );
        }

        return newInstance(value.get());
    }

    private CsStatusItemStore(
            final Store value
            ) {
        super();

        // The constructor repeats the null check, which also covers the EMPTY_INSTANCE
        // initialiser, a path that does not go through newInstance.
        Arguments.checkNotNull(value, "value");

        this.value = value;
    }

    @Override
    public CsStatusItemType getType() {
        return CsStatusItemType.STORE;
    }

    public Store getValue() {
        return value;
    }

    @Override
    public Store store() {

        Store.Builder storeBuilder = Store.Builder.newInstance();

        storeType(storeBuilder, CsStatusItemType.STORE);

        storeBuilder.setStore(Stores.VALUE.getAddress(), value);

        return storeBuilder.build();
    }

    // implements equals(-)/hashCode(-)
    // ---------------------------------------------------------------------- \\
    
    @Override
    public int hashCode() {
    
        final int prime = 31;
        int result = 1;
        // Type hash first, then the Store's hash: the result is 31 * (31 + typeHash) +
        // value.hashCode().
        result = prime * result + CsStatusItemType.STORE.hashCode();
        result = prime * result + value.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
    
        if (this == obj) {
            return true;
        }
        // The class check keeps a STORE item from equalling an item of another kind; the rest
        // depends on Store.equals.
        if (  ! (obj instanceof CsStatusItemStore) ) {
            return false;
        }
        final CsStatusItemStore other = (CsStatusItemStore) obj;

        if (!this.value.equals(other.value)) {
            return false;
        }
        return true;
    }
    // implements equals(-)/hashCode(-)
    // ====================================================================== //

    private enum Stores implements StoreField {
        VALUE("value")
        ;

        private final StoreAddress address;

        private Stores(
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
