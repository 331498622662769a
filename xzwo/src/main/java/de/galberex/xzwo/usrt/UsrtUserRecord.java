/*
 * Holds one user as an immutable pair of a name and a table of per-application records, and
 * converts it to the key-value Store format and to JSON. Records are made through the nested
 * Builder: newInstance starts from a name with an empty table, copyOf or newBuilder starts from an
 * existing record, and restore reads a Store back in. store() writes the name under the address of
 * Values.NAME and the table under Stores.APPLICATION_RECORDS, and restore reads those same two
 * addresses, so the two enum constants fix the stored layout.
 */
package de.galberex.xzwo.usrt;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class UsrtUserRecord {

    /**
     * Stamped into every object produced by toJsonObject through setVersion.
     */
    public static final int JSON_VERSION = 0;

    /**
     * Shortcut for Builder.restore followed by build; throws PbRestorationException when the store
     * has no name value.
     */
    public static UsrtUserRecord restore(Store store) throws PbRestorationException {
        return Builder.restore(store).build();
    }

    private final String name;
    private final UsrtUserRecordApplicationTable applicationRecords;
    /**
     * Cached hash code where 0 means not yet computed, so a record whose real hash is 0 recomputes
     * it on every call.
     */
    private int hash;

    private UsrtUserRecord(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.name = builder.name;
        this.applicationRecords = builder.applicationRecords;
    }

    public String getName() {
        return this.name;
    }

    public UsrtUserRecordApplicationTable getApplicationRecords() {
        return this.applicationRecords;
    }

    /**
     * Writes the name as a plain value and the application table as a nested store under its own
     * address, which is the layout Builder.restore expects.
     */
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.setValue(Values.NAME.getAddress(), this.name);
        storeBuilder.setStore(Stores.APPLICATION_RECORDS.getAddress(), this.applicationRecords.store());

        return storeBuilder.build();
    }

    public JsonObject toJsonObject() {
        JsonObject.Builder objectBuilder = JsonObject.Builder.newInstance();

        objectBuilder.setVersion(JSON_VERSION);

        // The address strings used by store() also serve as the JSON keys, so both formats use the
        // same field names.
        objectBuilder.putString(Values.NAME.getAddress().toString(), this.name);
        objectBuilder.putObject(Stores.APPLICATION_RECORDS.getAddress().toString(), this.applicationRecords.toJsonObject());

        return objectBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int h = this.hash;

        // Computed once from name and table with the usual multiplier of 31, then kept in the
        // field for later calls.
        if (h == 0) {

            final int prime = 31;
            h = 1;

            h = prime * h + this.name.hashCode();
            h = prime * h + this.applicationRecords.hashCode();

            this.hash = h;
        }

        return h;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof UsrtUserRecord)) {
            return false;
        }

        UsrtUserRecord other = (UsrtUserRecord)obj;

        // Equal records always have equal hashes, so two cached hashes that differ prove
        // inequality without comparing fields; the check is skipped while either hash is still 0.
        if (this.hash != 0 && other.hash != 0) {
            if (this.hash != other.hash) {
                return false;
            }
        }

        if (!this.name.equals(other.name)) {
            return false;
        }

        if (!this.applicationRecords.equals(other.applicationRecords)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    public static final class Builder {

        public static Builder newInstance(String name) {
            return new Builder(name);
        }

        public static Builder copyOf(UsrtUserRecord source) {
            return new Builder(source);
        }

        public static Builder restore(Store store) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");

            // The name is required: a store lacking it fails with a missing-address exception that
            // carries that address.
            Optional<String> name = store.getValue(Values.NAME.getAddress());
            if (!name.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.NAME.getAddress());
            }

            Builder builder = Builder.newInstance(name.get());

            // The table is optional; when it is absent the builder keeps the empty table set by
            // its constructor.
            Optional<Store> applicationRecords = store.getStore(Stores.APPLICATION_RECORDS.getAddress());
            if (applicationRecords.isPresent()) {
                builder.setApplicationRecords(UsrtUserRecordApplicationTable.restore(applicationRecords.get()));
            }

            return builder;
        }

        private String name;
        private UsrtUserRecordApplicationTable applicationRecords;

        private Builder(String name) {
            // Starts from the shared empty table so a builder made from a name alone already
            // builds a valid record; setName then rejects a null name.
            this.applicationRecords = UsrtUserRecordApplicationTable.getEmptyInstance();

            setName(name);
        }

        private Builder(UsrtUserRecord source) {
            Arguments.checkNotNull(source, "source");

            // Copies the fields directly without the setters' null checks, relying on the source
            // having been built with non-null values.
            this.name = source.name;
            this.applicationRecords = source.applicationRecords;
        }

        public String getName() {
            return this.name;
        }

        public Builder setName(String name) {
            Arguments.checkNotNull(name, "name");

            this.name = name;

            return this;
        }

        public UsrtUserRecordApplicationTable getApplicationRecords() {
            return this.applicationRecords;
        }

        public Builder setApplicationRecords(UsrtUserRecordApplicationTable applicationRecords) {
            Arguments.checkNotNull(applicationRecords, "applicationRecords");

            this.applicationRecords = applicationRecords;

            return this;
        }

        public UsrtUserRecord build() {
            return new UsrtUserRecord(this);
        }

        public Store store() {
            return build().store();
        }

        /**
         * Builds a fresh record on each call, so the result follows the builder's current contents
         * and changes after any setter.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof Builder)) {
                return false;
            }

            Builder other = (Builder)obj;

            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * Addresses of plain values in the stored form; each constant parses its string into a
     * StoreAddress once.
     */
    private enum Values implements StoreField {
        NAME("name");

        private final StoreAddress address;

        private Values(String  address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    /**
     * Addresses of nested stores, kept apart from plain values because store() writes them with
     * setStore rather than setValue.
     */
    private enum Stores implements StoreField {
        APPLICATION_RECORDS("applicationRecords");

        private final StoreAddress address;

        private Stores(String  address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }
}
