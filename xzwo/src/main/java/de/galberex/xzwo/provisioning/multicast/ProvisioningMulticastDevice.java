/*
 * Holds one provisioning multicast device as an immutable value: a required EUI-48 id plus
 * optional address, time, vendor, model, version and a set of user names. A Builder collects these
 * fields, build() copies them into a new device, and newBuilder() goes the other way for edits.
 * store() writes the device into a Store under the keys in the Values and Stores enums, and
 * Builder.restore reads that same layout back. restore fails only when the id cannot be read, and
 * any other field it cannot read is left empty. Equality and hashing cover all seven fields, and
 * the hash is computed once and then cached.
 */
package de.galberex.xzwo.provisioning.multicast;

import de.galberex.base.Arguments;
import de.galberex.base.DateTime;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StringSet;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.in.InAddress;
import de.galberex.xzwo.in.InEui48Address;

public final class ProvisioningMulticastDevice {
    public static ProvisioningMulticastDevice restore(final Store store) throws PbRestorationException {
        return Builder.restore(store).build();
    }

    /**
     * Never null: both Builder constructors set it, one through the checked setId and the other
     * from an existing device.
     */
    private final InEui48Address id;
    /**
     * Each remaining attribute is optional. An empty Optional means store() leaves its key out,
     * and restore then leaves it empty again.
     */
    private final Optional<InAddress> address;
    private final Optional<DateTime> time;
    private final Optional<String> vendor;
    private final Optional<String> model;
    private final Optional<String> version;
    private final Optional<StringSet> users;

    private ProvisioningMulticastDevice(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        this.id = builder.id;
        this.address = builder.address;
        this.time = builder.time;
        this.vendor = builder.vendor;
        this.model = builder.model;
        this.version = builder.version;
        this.users = builder.users;
    }

    public InEui48Address getId() {
        return id;
    }

    public Optional<InAddress> getAddress() {
        return address;
    }

    public Optional<DateTime> getTime() {
        return time;
    }

    public Optional<String> getVendor() {
        return vendor;
    }

    public Optional<String> getModel() {
        return model;
    }

    public Optional<String> getVersion() {
        return version;
    }

    public Optional<StringSet> getUsers() {
        return users;
    }

    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // The id is written first and without a condition, because restore refuses any store that
        // lacks it.
        storeBuilder.setValue(Values.ID.getAddress(), id);

        if (address.isPresent()) {
            storeBuilder.setValue(Values.ADDRESS.getAddress(), address.get());
        }

        if (time.isPresent()) {
            storeBuilder.setValue(Values.TIME.getAddress(), time.get());
        }

        if (vendor.isPresent()) {
            storeBuilder.setValue(Values.VENDOR.getAddress(), vendor.get());
        }

        if (model.isPresent()) {
            storeBuilder.setValue(Values.MODEL.getAddress(), model.get());
        }

        if (version.isPresent()) {
            storeBuilder.setValue(Values.VERSION.getAddress(), version.get());
        }

        // Users go into a nested store under the users key, each name at an index built from its
        // position and the set size. Two users get indices 0 and 1, each with size 2, in the set's
        // own iteration order.
        if (users.isPresent()) {
            final Store.Builder userStoreBuilder = Store.Builder.newInstance();

            int index = 0;

            for (String user : users.get()) {
                userStoreBuilder.setValue(StoreAddress.fromIndex(index++, users.get().size()), user);
            }

            storeBuilder.setStore(Stores.USERS.getAddress(), userStoreBuilder.build());
        }

        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Cached hash, where 0 means not yet computed. All fields are final, so once computed the
     * value stays valid. A device whose real hash is 0 is simply recomputed on each call.
     */
    private int hash;

    @Override
    public int hashCode() {
        int result = hash;

        if (result == 0) {
            final int prime = 31;

            result = 1;
            // Combines all seven fields with the multiplier 31, the same fields equals compares,
            // so equal devices hash alike.
            result = prime * result + id.hashCode();
            result = prime * result + address.hashCode();
            result = prime * result + time.hashCode();
            result = prime * result + vendor.hashCode();
            result = prime * result + model.hashCode();
            result = prime * result + version.hashCode();
            result = prime * result + users.hashCode();

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ProvisioningMulticastDevice)) {
            return false;
        }

        final ProvisioningMulticastDevice other = (ProvisioningMulticastDevice) obj;

        // Shortcut: if both hashes are cached and differ, the devices cannot be equal, so the
        // field comparison is skipped. A zero on either side means the hash has not been computed,
        // and the full comparison runs.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
            return false;
        }

        if (!id.equals(other.id)) {
            return false;
        }

        if (!address.equals(other.address)) {
            return false;
        }

        if (!time.equals(other.time)) {
            return false;
        }

        if (!vendor.equals(other.vendor)) {
            return false;
        }

        if (!model.equals(other.model)) {
            return false;
        }

        if (!version.equals(other.version)) {
            return false;
        }

        if (!users.equals(other.users)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Text form is the Store form, so it shows only the fields that are present.
        return store().toString();
    }

    public static final class Builder {
        public static Builder newInstance(final InEui48Address id) {
            return new Builder(id);
        }

        public static Builder copyOf(final ProvisioningMulticastDevice source) {
            return new Builder(source);
        }

        /**
         * Reads the layout that store() writes. Only the id is required. Every other field is set
         * only when its value can be read.
         */
        public static Builder restore(final Store store) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");

            final Optional<InEui48Address> id = InEui48Address.fromString(store.getValue(Values.ID.getAddress()));

            // If InEui48Address.fromString yields nothing for the id value, restoration stops with
            // PbRestorationException naming the id key.
            if (!id.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.ID.getAddress());
            }

            final Builder builder = newInstance(id.get());


            // An absent address, or one InAddress.fromString does not accept, leaves the builder's
            // empty default. The device is then restored without that field instead of failing.
            // The time below is handled the same way.
            final Optional<InAddress> address = InAddress.fromString(store.getValue(Values.ADDRESS.getAddress()));

            if (address.isPresent()) {
                builder.setAddress(address.get());
            }

            final Optional<DateTime> time = DateTime.fromString(store.getValue(Values.TIME.getAddress()));

            if (time.isPresent()) {
                builder.setTime(time.get());
            }

            final Optional<String> vendor = store.getValue(Values.VENDOR.getAddress());

            if (vendor.isPresent()) {
                builder.setVendor(vendor.get());
            }

            final Optional<String> model = store.getValue(Values.MODEL.getAddress());

            if (model.isPresent()) {
                builder.setModel(model.get());
            }

            final Optional<String> version = store.getValue(Values.VERSION.getAddress());

            if (version.isPresent()) {
                builder.setVersion(version.get());
            }

            final Optional<Store> users = store.getStore(Stores.USERS.getAddress());

            if (users.isPresent()) {
                final StringSet.Builder setBuilder = StringSet.Builder.newInstance();

                // Every address in the users sub-store adds its value to the set. Entries are read
                // by address and not by counting, so their stored order does not affect the
                // result.
                for (StoreAddress addr : users.get().addresses()) {
                    setBuilder.add(users.get().getValue(addr).get());
                }

                builder.setUsers(setBuilder.build());
            }

            return builder;
        }

        /**
         * No default: each constructor assigns it before the builder is used.
         */
        private InEui48Address id;
        private Optional<InAddress> address = Optional.empty();
        private Optional<DateTime> time = Optional.empty();
        private Optional<String> vendor = Optional.empty();
        private Optional<String> model = Optional.empty();
        private Optional<String> version = Optional.empty();
        public Optional<StringSet> users = Optional.empty();


        private Builder(final InEui48Address id) {
            super();

            // Goes through setId so that the null check applies to the initial id as well.
            setId(id);
        }

        private Builder(final ProvisioningMulticastDevice source) {
            super();

            Arguments.checkNotNull(source, "source");

            // Starts from the source device's field values, so a build() with no changes gives a
            // device equal to the source.
            this.id = source.id;
            this.address = source.address;
            this.time = source.time;
            this.vendor = source.vendor;
            this.model = source.model;
            this.version = source.version;
            this.users = source.users;
        }

        public InEui48Address getId() {
            return id;
        }

        public Builder setId(final InEui48Address id) {
            Arguments.checkNotNull(id, "id");

            this.id = id;

            return this;
        }

        public Optional<InAddress> getAddress() {
            return address;
        }

        public Builder setAddress(final Optional<InAddress> address) {
            // The Optional itself is checked. To clear the field, pass Optional.empty(). The
            // plain-value overload below wraps its argument with Optional.of.
            Arguments.checkNotNull(address, "address");

            this.address = address;

            return this;
        }

        public Builder setAddress(final InAddress address) {
            return setAddress(Optional.of(address));
        }

        public Optional<DateTime> getTime() {
            return time;
        }

        public Builder setTime(final Optional<DateTime> time) {
            Arguments.checkNotNull(time, "time");

            this.time = time;

            return this;
        }

        public Builder setTime(final DateTime time) {
            return setTime(Optional.of(time));
        }

        public Optional<String> getVendor() {
            return vendor;
        }

        public Builder setVendor(final Optional<String> vendor) {
            Arguments.checkNotNull(vendor, "vendor");

            this.vendor = vendor;

            return this;
        }

        public Builder setVendor(final String vendor) {
            return setVendor(Optional.of(vendor));
        }

        public Optional<String> getModel() {
            return model;
        }

        public Builder setModel(final Optional<String> model) {
            Arguments.checkNotNull(model, "model");

            this.model = model;

            return this;
        }

        public Builder setModel(final String model) {
            return setModel(Optional.of(model));
        }

        public Optional<String> getVersion() {
            return version;
        }

        public Builder setVersion(final Optional<String> version) {
            Arguments.checkNotNull(version, "version");

            this.version = version;

            return this;
        }

        public Builder setVersion(final String version) {
            return setVersion(Optional.of(version));
        }

        public Optional<StringSet> getUsers() {
            return users;
        }

        public Builder setUsers(final Optional<StringSet> users) {
            Arguments.checkNotNull(users, "users");

            this.users = users;

            return this;
        }

        public Builder setUsers(final StringSet users) {
            return setUsers(Optional.of(users));
        }

        /**
         * Each call creates a new device from the builder's current fields. Setters called
         * afterwards reassign builder fields only, so devices already built do not change.
         */
        public ProvisioningMulticastDevice build() {
            return new ProvisioningMulticastDevice(this);
        }

        public Store store() {
            return build().store();
        }

        /**
         * hashCode, equals and toString each build a device and delegate to it. Two builders with
         * the same field values are therefore equal, at the cost of one device per call.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder) obj;

            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * Keys for plain values, which are written with setValue. The strings are the stored keys, so
     * renaming one means a store that uses the old key no longer restores that field.
     */
    private enum Values implements StoreField {
        ID("id"),
        ADDRESS("address"),
        TIME("time"),
        VENDOR("vendor"),
        MODEL("model"),
        VERSION("version");

        private final StoreAddress address;

        private Values(final String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Keys for nested sub-stores, kept apart from Values because they are written with setStore
     * and read with getStore.
     */
    private enum Stores implements StoreField {
        USERS("users");

        private final StoreAddress address;

        private Stores(final String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
