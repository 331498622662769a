/*
 * An immutable value holding one optional directory record name. It is created through its nested
 * Builder and converted to and from a Store that has a single "directoryName" key. store() writes
 * the name only when it is present. restore() reads it back through CsObjectRecordName.fromString,
 * so an absent name round-trips as an absent key. Equality, hashing and toString all come from
 * that one field or its Store form. The Builder's equals, hashCode and toString build a fresh
 * instance on each call and delegate to it.
 */
package de.galberex.xzwo.usragg;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

public final class UsraggBackend {
    /**
     * Maps each persisted field to its StoreAddress; the address is created once per constant,
     * when the enum is initialised.
     */
    public enum Values implements StoreField {
        DIRECTORY_NAME("directoryName");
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
     * Built from an untouched builder, so the shared default has an empty directory name, and
     * getDefaultInstance hands out this same object on every call.
     */
    private static final UsraggBackend DEFAULT_INSTANCE = new UsraggBackend(Builder.newInstance());

    public static UsraggBackend getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static UsraggBackend restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Empty means no directory is named; the builder's default is Optional.empty() and its setter
     * rejects null, so this is never null.
     */
    private final Optional<CsObjectRecordName> directoryName;

    /**
     * Cached hash code; 0 means "not computed yet", so a real result of 0 is simply recomputed on
     * each call.
     */
    private int hash;

    /**
     * NOTE: The builder's object references are directly taken over.
     * 
     * @param builder the builder
     */
    private UsraggBackend(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        directoryName = builder.directoryName;
    }

    public Optional<CsObjectRecordName> getDirectoryName() {
        return directoryName;
    }

    /**
     * Stores all present field data into the store.
     * 
     * @return the store
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // An absent name writes no key, so restore finds no value and keeps the builder's empty
        // default.
        if (directoryName.isPresent()) {
            storeBuilder.setValue(Values.DIRECTORY_NAME.getAddress(), directoryName.get());
        }
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int result = hash;
        // Lazily computed once; for example, the result is 31 * 1 + directoryName.hashCode(),
        // which is then cached in hash.
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + directoryName.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsraggBackend)) {
            return false;
        }
        final UsraggBackend other = (UsraggBackend)obj;
        // Cheap rejection: only when both hashes are already cached and they differ can the
        // objects be declared unequal without comparing fields; if either is 0, the full
        // comparison runs.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if (!directoryName.equals(other.directoryName)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    public static final class Builder {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final UsraggBackend source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = Builder.newInstance();
            // Whatever store.getValue returns for the directoryName address is parsed; an empty
            // parse result leaves the builder at its empty default.
            Optional<CsObjectRecordName> directoryName = CsObjectRecordName.fromString(store.getValue(Values.DIRECTORY_NAME.getAddress()));

            if (directoryName.isPresent()) {
                builder.setDirectoryName(directoryName);
            }
            return builder;
        }

        private Optional<CsObjectRecordName> directoryName = Optional.empty();

        private Builder() {
        }

        private Builder(final UsraggBackend source) {
            Arguments.checkNotNull(source, "source");
            // The source's Optional reference is shared, not copied.
            directoryName = source.directoryName;
        }

        public Optional<CsObjectRecordName> getDirectoryName() {
            return directoryName;
        }

        public Builder setDirectoryName(final Optional<CsObjectRecordName> directoryName) {
            Arguments.checkNotNull(directoryName, "directoryName");
            this.directoryName = directoryName;
            return this;
        }

        public Builder setDirectoryName(final CsObjectRecordName directoryName) {
            return setDirectoryName(Optional.of(directoryName));
        }

        public Builder setDirectoryName(final String directoryName) {
            // The plain string is first turned into a record name by
            // CsObjectRecordName.newInstance and then wrapped as a present Optional.
            return setDirectoryName(CsObjectRecordName.newInstance(directoryName));
        }

        public UsraggBackend build() {
            return new UsraggBackend(this);
        }

        /**
         * Convenience method. Builds and returns the store.
         * 
         * @return the store
         */
        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // A new instance is built on every call, so the result follows the builder's current
            // field and changes when the builder is modified.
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
            final Builder other = (Builder)obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
