package de.galberex.xzwo.an_standby.slave;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbIdentifier;

/**
 * An {@link AnStandbySlaveStatusReporterStatus}, qualified by the {@link PbIdentifier} of the reporting system.
 * 
 */
public final class AnStandbySlaveStatusReporterStatusSystemData {

    /**
     * The system identifier is stored as a plain value; the status goes under DATA as a nested
     * Store.
     */
    private enum Values implements StoreField {

        /**
         * The {@link StoreAddress} of the {@link PbIdentifier}.
         * 
         */
        SYSTEM_IDENTIFIER("systemIdentifier");

        private final StoreAddress address;

        /**
         * @param address the address.
         */
        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
            // Built once per constant, so store() and restore() always use the same address.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    private enum Stores implements StoreField {

        /**
         * The {@link StoreAddress} of the {@link AnStandbySlaveStatusReporterStatus}.
         * 
         */
        DATA("data");

        private final StoreAddress address;

        /**
         * @param address the address.
         */
        private Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    /**
     * Return a new {@link AnStandbySlaveStatusReporterStatusSystemData} initialized with the arguments.
     * 
     * @param systemIdentifier a {@link PbIdentifier}.
     * @param data an {@link AnStandbySlaveStatusReporterStatus}.
     * @return a new {@link AnStandbySlaveStatusReporterStatusSystemData} initialized with the arguments.
     */
    public static AnStandbySlaveStatusReporterStatusSystemData newInstance(final PbIdentifier systemIdentifier,
            final AnStandbySlaveStatusReporterStatus data) {
        return new AnStandbySlaveStatusReporterStatusSystemData(systemIdentifier, data);
    }

    /**
     * Restore a new {@link AnStandbySlaveStatusReporterStatusSystemData} from a {@link Store}.
     * 
     * @param store a {@link Store} containing an {@link AnStandbySlaveStatusReporterStatusSystemData}.
     * @return an {@link AnStandbySlaveStatusReporterStatusSystemData}.
     */
    public static AnStandbySlaveStatusReporterStatusSystemData restore(final Store store) throws PbRestorationException {

        Arguments.checkNotNull(store, "store");

        // A missing or unparseable identifier both end as not present here, and both are reported
        // as a missing address.
        final Optional<PbIdentifier> systemIdentifier = PbIdentifier.fromString(store.getValue(Values.SYSTEM_IDENTIFIER.getAddress()));

        if (!systemIdentifier.isPresent()) {
            throw PbRestorationException.newMissingAddressInstance(Values.SYSTEM_IDENTIFIER.getAddress());
        }

        // The status is required as a nested Store; the lenient item parsing of the status only
        // happens inside it.
        final Optional<Store> data = store.getStore(Stores.DATA.getAddress());

        if (!data.isPresent()) {
            throw PbRestorationException.newMissingAddressInstance(Stores.DATA.getAddress());
        }

        // The Store addresses here must match the ones used by store(), or data that was stored
        // cannot be restored.
        return AnStandbySlaveStatusReporterStatusSystemData.newInstance(systemIdentifier.get(),
                AnStandbySlaveStatusReporterStatus.restore(data.get()));
    }

    private final PbIdentifier systemIdentifier;

    private final AnStandbySlaveStatusReporterStatus data;

    /**
     * The hash code.
     * 
     */
    private int hash;

    /**
     * Construct a new {@link AnStandbySlaveStatusReporterStatusSystemData}.
     * 
     * @param systemIdentifier a {@link PbIdentifier}.
     * @param data an {@link AnStandbySlaveStatusReporterStatus}.
     */
    private AnStandbySlaveStatusReporterStatusSystemData(final PbIdentifier systemIdentifier, final AnStandbySlaveStatusReporterStatus data) {

        // Both parts are required, so equals and hashCode can skip null checks.
        Arguments.checkNotNull(systemIdentifier, "systemIdentifier");
        Arguments.checkNotNull(data, "data");

        this.systemIdentifier = systemIdentifier;
        this.data = data;
    }

    /**
     * Return the system's {@link PbIdentifier}.
     * 
     * @return the system's {@link PbIdentifier}.
     */
    public PbIdentifier getSystemIdentifier() {
        return this.systemIdentifier;
    }

    /**
     * Return the {@link AnStandbySlaveStatusReporterStatus}.
     * 
     * @return the {@link AnStandbySlaveStatusReporterStatus}.
     */
    public AnStandbySlaveStatusReporterStatus getData() {
        return this.data;
    }

    /**
     * Store the details of this {@link AnStandbySlaveStatusReporterStatusSystemData} to a {@link Store}.
     * 
     * @return this details as a {@link Store}.
     */
    public Store store() {

        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // systemIdentifier is written through setValue, so restore() depends on
        // PbIdentifier.fromString reading its string form back.
        storeBuilder.setValue(Values.SYSTEM_IDENTIFIER.getAddress(), this.systemIdentifier);
        storeBuilder.setStore(Stores.DATA.getAddress(), this.data.store());

        return storeBuilder.build();
    }

    @Override
    public int hashCode() {
        // The hash is cached lazily with 0 meaning not computed yet, as in the status class, and
        // the nested status caches its own hash.
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + this.systemIdentifier.hashCode();
            result = prime * result + this.data.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof AnStandbySlaveStatusReporterStatusSystemData)) {
            return false;
        }

        final AnStandbySlaveStatusReporterStatusSystemData other = (AnStandbySlaveStatusReporterStatusSystemData) obj;

        // A fast reject used only when both cached hashes are known and differ; a 0 means not
        // cached.
        if (this.hash != 0) {
            if (other.hash != 0 && this.hash != other.hash) {
                return false;
            }
        }

        if (!this.systemIdentifier.equals(other.systemIdentifier)) {
            return false;
        }

        if (!this.data.equals(other.data)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // The text form is the nested Store layout, which includes the status's own text form
        // under DATA.
        return this.store().toString();
    }
}
