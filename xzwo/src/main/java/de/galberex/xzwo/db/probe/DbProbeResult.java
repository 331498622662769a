/*
 * Immutable result of a database probe, holding a status and an optional description; instances
 * come only from the nested Builder, either fresh, copied or restored. store() and Builder.restore
 * convert to and from a Store using the two keys in the private Values enum, so the two methods
 * must stay in step. A Builder starts at ERROR with no description, and restore overrides only the
 * entries it finds, so a partial or empty Store still yields a valid result. hashCode is computed
 * once and cached, and equals uses cached hashes to rule out a match early.
 */
package de.galberex.xzwo.db.probe;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Result of a database probe.
 *
 * @immutable
 */
public final class DbProbeResult {

    /**
     * Built from a fresh Builder, so it carries status ERROR and an empty description, which are
     * the same values a restore from an empty Store produces.
     */
    private static final DbProbeResult DEFAULT_INSTANCE = DbProbeResult.Builder.newInstance().build();

    private final DbProbeResultStatus resultStatus;
    private final Optional<String> description;
    /**
     * Lazily filled hash cache, where 0 means not yet computed; a result whose real hash is 0 is
     * simply recomputed on every call.
     */
    private int hash;

    public static DbProbeResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Missing entries never make this fail, because Builder.restore keeps the builder defaults for
     * anything absent.
     */
    public static DbProbeResult restore(Store store) {
        return DbProbeResult.Builder.restore(store).build();
    }

    private DbProbeResult(Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        resultStatus = builder.resultStatus;
        description = builder.description;
    }

    public DbProbeResultStatus getResultStatus() {
        return resultStatus;
    }

    public Optional<String> getDescription() {
        return description;
    }

    @SuppressWarnings("deprecation")
    public Store store() {

        de.galberex.base.Store.Builder storeBuilder = Store.Builder.newInstance();

        // The status is always written, but the description only when present, so an empty
        // description leaves no key and restores as empty again.
        storeBuilder.setValue(Values.RESULT.getAddress(), resultStatus);

        if (description.isPresent()) {
            storeBuilder.setValue(Values.DESCRIPTION.getAddress(), description.get());
        }

        return storeBuilder.build();
    }

    public DbProbeResult.Builder newBuilder() {
        return DbProbeResult.Builder.copyOf(this);
    }

    @Override
    public int hashCode() {

        // Reads the cache into a local once, so the check and the return use the same value.
        int result = hash;

        if (result == 0) {

            final int prime = 31;

            result = 1;
            result = prime * result + resultStatus.hashCode();
            result = prime * result + description.hashCode();

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DbProbeResult)) {
            return false;
        }

        DbProbeResult other = (DbProbeResult) obj;

        // Equal objects must have equal hashes, so if both hashes are already cached and differ,
        // the field comparisons can be skipped; if either is still 0, the check falls through.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        if (!resultStatus.equals(other.resultStatus)) {
            return false;
        }

        if (!description.equals(other.description)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Renders the Store form, so the text shows the same keys and values that persistence
        // writes.
        return store().toString();
    }

    public static final class Builder {

        public static DbProbeResult.Builder newInstance() {
            return new DbProbeResult.Builder();
        }

        public static DbProbeResult.Builder copyOf(DbProbeResult source) {
            return new DbProbeResult.Builder(source);
        }

        public static DbProbeResult.Builder restore(Store store) {

            Arguments.checkNotNull(store, "store");

            DbProbeResult.Builder builder = newInstance();

            // The stored text goes through the Optional overload of fromString; if there is no
            // entry or no matching status, the builder keeps its default ERROR.
            Optional<DbProbeResultStatus> resultStatus =
                    DbProbeResultStatus.fromString(store.getValue(Values.RESULT.getAddress()));
            if (resultStatus.isPresent()) {
                builder.setResultStatus(resultStatus.get());
            }

            Optional<String> description = store.getValue(Values.DESCRIPTION.getAddress());
            if (description.isPresent()) {
                // Uses the Optional overload because the value read from the Store is already
                // wrapped.
                builder.setDescription(description);
            }

            return builder;
        }

        private DbProbeResultStatus resultStatus;
        private Optional<String> description;

        /**
         * These defaults are the starting point for newInstance and for restore.
         */
        private Builder() {

            resultStatus = DbProbeResultStatus.ERROR;
            description = Optional.<String>empty();
        }

        private Builder(DbProbeResult source) {

            Arguments.checkNotNull(source, "source");

            resultStatus = source.resultStatus;
            description = source.description;
        }

        public DbProbeResultStatus getResultStatus() {
            return resultStatus;
        }

        public DbProbeResult.Builder setResultStatus(DbProbeResultStatus resultStatus) {

            this.resultStatus = resultStatus;

            return this;
        }

        public Optional<String> getDescription() {
            return description;
        }

        public DbProbeResult.Builder setDescription(Optional<String> description) {

            this.description = description;

            return this;
        }

        public DbProbeResult.Builder setDescription(String description) {
            // Wraps a plain string with Optional.of, so callers who always have a description need
            // not build the Optional themselves.
            return setDescription(Optional.of(description));
        }

        public DbProbeResult build() {
            return new DbProbeResult(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Builds a new result on every call, so a builder's hash and equality follow its
            // current field values and change whenever a setter is called.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {

            if (this == obj) {
                return true;
            }
            if (!(obj instanceof DbProbeResult.Builder)) {
                return false;
            }

            DbProbeResult.Builder other = (DbProbeResult.Builder) obj;

            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * Maps each field to its Store key; because store() and restore both read the address from
     * here, data stored under one key name is not found if the name changes.
     */
    private enum Values implements StoreField {

        RESULT("result"),
        DESCRIPTION("description");

        private final StoreAddress address;

        Values(String address) {

            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
