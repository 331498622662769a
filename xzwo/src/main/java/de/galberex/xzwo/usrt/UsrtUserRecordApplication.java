/*
 * Pairs an application name with a Store holding that application's data for one user, and is
 * immutable once built. The name is not written into the record: store() and toJsonObject() return
 * only the record's contents, and the table that owns these objects writes each one under its
 * name. Instances come from the nested Builder, which starts from a name with an empty store,
 * copies an existing instance, wraps a given Store through restore, or converts a JsonObject
 * through fromJson.
 */
package de.galberex.xzwo.usrt;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Store;

public final class UsrtUserRecordApplication {

    public static UsrtUserRecordApplication restore(UsrtUserRecordApplicationName name, Store record) {
        return Builder.restore(name, record).build();
    }

    public static UsrtUserRecordApplication fromJson(UsrtUserRecordApplicationName usrtUserRecordApplicationName, JsonObject jsonObject) {
        return Builder.fromJson(usrtUserRecordApplicationName, jsonObject).build();
    }

    private final UsrtUserRecordApplicationName name;
    private final Store record;
    /**
     * Lazily computed hash; 0 marks a value not yet computed.
     */
    private int hash;

    private UsrtUserRecordApplication(Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        this.name = builder.name;
        this.record = builder.record;
    }

    public UsrtUserRecordApplicationName getName() {
        return this.name;
    }

    public Store getRecord() {
        return this.record;
    }

    /**
     * Returns the held Store itself, the same object getRecord returns.
     */
    public Store store() {
        return this.record;
    }

    public JsonObject toJsonObject() {
        // Delegates to the Store's own JSON conversion; the caller supplies the name as the
        // surrounding key.
        return this.record.toJsonObject();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int h = this.hash;

        // Hash of name and record, computed on first use and then cached in the field.
        if (h == 0) {

            final int prime = 31;
            h = 1;

            h = prime * h + this.name.hashCode();
            h = prime * h + this.record.hashCode();

            this.hash = h;
        }

        return h;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof UsrtUserRecordApplication)) {
            return false;
        }

        UsrtUserRecordApplication other = (UsrtUserRecordApplication)obj;

        // Cached hashes that differ prove the objects unequal, since equal objects always hash
        // alike; the shortcut applies only once both hashes are cached.
        if (this.hash != 0 && other.hash != 0) {
            if (this.hash != other.hash) {
                return false;
            }
        }

        if (!this.name.equals(other.name)) {
            return false;
        }

        if (!this.record.equals(other.record)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Wraps the record in a one-entry store keyed by the name, so the text shows which
        // application the data belongs to.
        Store.Builder storeBuilder = Store.Builder.newInstance(1);

        storeBuilder.setStore(this.name.toString(), store());

        return storeBuilder.build().toString();
    }

    public static final class Builder {

        public static Builder newInstance(UsrtUserRecordApplicationName name) {
            return new Builder(name);
        }

        public static Builder fromJson(UsrtUserRecordApplicationName usrtUserRecordApplicationName, JsonObject jsonObject) {
            // Both arguments are checked before use; the JSON is turned into a Store with
            // toStoreDeprecated, which replaces the builder's empty record.
            Arguments.checkNotNull(jsonObject, "jsonObject");
            Arguments.checkNotNull(usrtUserRecordApplicationName, "usrtUserRecordApplicationName");

            Builder builder = newInstance(usrtUserRecordApplicationName);
            builder.setRecord(jsonObject.toStoreDeprecated());

            return builder;
        }

        public static Builder copyOf(UsrtUserRecordApplication source) {
            return new Builder(source);
        }

        public static Builder restore(UsrtUserRecordApplicationName name, Store record) {
            // Only the record is checked here; a null name is rejected by setName, which
            // newInstance calls.
            Arguments.checkNotNull(record, "record");

            Builder builder = newInstance(name);
            builder.setRecord(record);

            return builder;
        }


        private UsrtUserRecordApplicationName name;
        private Store record;

        private Builder(UsrtUserRecordApplicationName name) {
            // Default record so a builder made from a name alone builds a valid, empty record.
            this.record = Store.getEmptyInstance();

            setName(name);
        }

        private Builder(UsrtUserRecordApplication source) {
            Arguments.checkNotNull(source, "source");

            this.name = source.name;
            this.record = source.record;
        }

        public UsrtUserRecordApplicationName getName() {
            return this.name;
        }

        public Builder setName(UsrtUserRecordApplicationName name) {
            Arguments.checkNotNull(name, "name");

            this.name = name;

            return this;
        }

        public Builder setName(String name) {
            // Converts through UsrtUserRecordApplicationName.newInstance, which throws
            // IllegalArgumentException for a string that fails the naming check.
            return setName(UsrtUserRecordApplicationName.newInstance(name));
        }

        public Store getRecord() {
            return this.record;
        }

        public Builder setRecord(Store record) {
            Arguments.checkNotNull(record, "record");

            this.record = record;

            return this;
        }

        public UsrtUserRecordApplication build() {
            return new UsrtUserRecordApplication(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Builds a new instance per call, so a builder's hash and equality track its current
            // state.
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
}
