/*
 * Holds either a CryVaultItemTable or an UnexpectedException, on top of ValueOrErrorTemplate.
 * restore asks the template whether a value is present. If so, it reads the "value" sub-store as a
 * table; otherwise it restores the error through the template. When storing, the template calls
 * storeValueImpl, which nests the table under the same "value" address. RESTORE_FACTORY exposes
 * restore as a RestoreThrowableFactory.
 */
package de.galberex.xzwo.cry.vault;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.RestoreOptions;
import de.galberex.base.RestoreThrowableFactory;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.UnexpectedException;
import de.galberex.base.ValueOrErrorTemplate;
import de.galberex.base.deprecated.StoreField;

public final class CryVaultItemTableOrError extends ValueOrErrorTemplate<CryVaultItemTable> {

    /**
     * Forwards store and options unchanged to restore.
     */
    public static final RestoreThrowableFactory<CryVaultItemTableOrError> RESTORE_FACTORY = (store, options) -> restore(store, options);

    public static CryVaultItemTableOrError of(CryVaultItemTable value) {
        return new CryVaultItemTableOrError(value);
    }

    public static CryVaultItemTableOrError ofError(UnexpectedException error) {
        return new CryVaultItemTableOrError(error);
    }

    public static CryVaultItemTableOrError restore(Store store, RestoreOptions options) throws PbRestorationException {
        Arguments.checkNotNull(store, "store");

        // The template's present flag decides which branch runs; its format is defined by the
        // template.
        boolean present = restorePresentImpl(store);

        if (present) {
            Optional<Store> valueStore = store.getStore(Stores.VALUE.getAddress());

            // When the flag says a value is present but the "value" sub-store is absent, restore
            // throws instead of returning an empty table.
            if (!valueStore.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Stores.VALUE.getAddress());
            }

            // Item sub-stores that fail inside the table are skipped by CryVaultItemTable.restore,
            // so this succeeds even when some items are dropped.
            return of(CryVaultItemTable.restore(valueStore.get(), options));
        }

        // restoreErrorImpl is inherited from the template and rebuilds the error from this same
        // store.
        return ofError(restoreErrorImpl(store, options));
    }

    // ************************************************************************

    private CryVaultItemTableOrError(CryVaultItemTable value) {
        super(value);
    }

    private CryVaultItemTableOrError(UnexpectedException error) {
        super(error);
    }

    // ************************************************************************

    @Override
    protected void storeValueImpl(Store.Builder builder, StoreOptions options, CryVaultItemTable value) {
        // Uses the "value" address that restore reads from, so stored and restored forms match.
        builder.setStore(Stores.VALUE.getAddress(), value.store(options));
    }

    // ************************************************************************

    private static enum Stores implements StoreField {

        // ********************************************************************

        VALUE("value");

        // ********************************************************************

        private final StoreAddress address;

        // ********************************************************************

        private Stores(String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        // ********************************************************************

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    // ************************************************************************
}
