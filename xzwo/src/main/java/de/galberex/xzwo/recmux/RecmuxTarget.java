package de.galberex.xzwo.recmux;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * Immutable config naming an optional recsiprec stack record. Instances are built only through
 * Builder, and store() and restore() round-trip the one field.
 */
public class RecmuxTarget {
    /**
     * Store keys of plain values. The address string is the persisted key, so renaming it breaks
     * restoring stores written earlier.
     */
    private static enum Values implements StoreField {
        REC_STACK_NAME("recStackName");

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

    /**
     * Holds no constants yet. It is kept so that nested stores can get keys the same way as
     * Values.
     */
    private static enum Stores implements StoreField {
        ;

        private final StoreAddress address;

        private Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Built from an empty Builder, so recStackName is empty. This is the instance a store without
     * the key restores to, by value.
     */
    private static final RecmuxTarget DEFAULT_INSTANCE = new RecmuxTarget(
                                                               Builder.newInstance());

    /**
     * Get the default {@link RecmuxTarget}
     * 
     * @return the default instance
     */
    public static RecmuxTarget getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Creates a {@link RecmuxTarget} from the given {@link Store}.
     * 
     * @param store
     *            the {@link Store} to restore the config from
     * @return the created instance
     */
    public static RecmuxTarget restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Never null. Both Builder setters reject null, and the Builder starts with Optional.empty().
     */
    private final Optional<CsObjectRecordName> recStackName;

    // Hashcode
    private int hash;

    private RecmuxTarget(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.recStackName = builder.recStackName;
    }

    /**
     * Get the optional field recStackName.
     * 
     * @return Optional
     */
    public Optional<CsObjectRecordName> getRecStackName() {
        return this.recStackName;
    }

    /**
     * Stores this {@link RecmuxTarget} into a {@link Store}.
     * 
     * @return the {@link Store} holding all data stored in this
     *         {@link RecmuxTarget}
     */
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        // An empty name writes no key at all, so restore() sees the key as absent and leaves the
        // field empty.
        if (recStackName.isPresent()) {
            storeBuilder.setValue(Values.REC_STACK_NAME.getAddress(),
                    recStackName.get());
        }
        return storeBuilder.build();
    }

    /**
     * Creates a new {@link Builder} of this {@link RecmuxTarget}.
     * 
     * @return a new {@link Builder} instance
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        int result = hash;
        // If the real hash happens to be 0, it is recomputed on every call. The result stays
        // correct.
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + this.recStackName.hashCode();

            hash = result;
        }
        return result;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RecmuxTarget)) {
            return false;
        }
        RecmuxTarget other = (RecmuxTarget) obj;
        // This shortcut holds only while hashCode and equals compare the same fields. A field
        // added to one must be added to the other.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if (!this.recStackName.equals(other.recStackName)) {
            return false;
        }
        return true;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The text follows the Store layout. Two equal targets give the same string.
        return store().toString();
    }

    public static final class Builder {
        /**
         * Creates a new {@link Builder} instance.
         * 
         * @return a new {@link Builder} instance
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a new {@link Builder} of the given
         * {@link RecmuxTarget}.
         * 
         * @param source
         *            the {@link RecmuxTarget} to create a new
         *            {@link Builder}
         *            of
         * @return a new {@link Builder} instance
         */
        public static Builder copyOf(RecmuxTarget source) {
            return new Builder(source);
        }

        /**
         * Creates a new {@link Builder} instance, initializing it with
         * the values stored in the given {@link Store}.
         * 
         * @param store
         *            the {@link Store} to restore the values from
         * @return a new {@link Builder} instance
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            Builder builder = newInstance();

            // Missing or unparsable key text gives an empty Optional from fromString, which leaves
            // the builder's default in place.
            final Optional<CsObjectRecordName> recStackName = CsObjectRecordName
                    .fromString(store.getValue(Values.REC_STACK_NAME
                            .getAddress()));
            if (recStackName.isPresent()) {
                builder.setRecStackName(recStackName);
            }

            return builder;
        }

        /**
         * Defaults to empty, so a fresh Builder builds a target equal to getDefaultInstance().
         */
        private Optional<CsObjectRecordName> recStackName = Optional.empty();

        private Builder() {
        }

        private Builder(RecmuxTarget source) {
            Arguments.checkNotNull(source, "source");
            // Sharing the Optional is fine here because the target never reassigns it.
            this.recStackName = source.recStackName;
        }

        /**
         * @return the (optional) {@link #recStackName} field
         */
        public Optional<CsObjectRecordName> getRecStackName() {
            return this.recStackName;
        }

        /**
         * Set the optional field recStackName.
         * 
         * @param recStackName
         *            the recStackName to set
         * @return this {@link Builder} instance
         */
        public Builder setRecStackName(Optional<CsObjectRecordName> recStackName) {
            Arguments.checkNotNull(recStackName, "recStackName");
            this.recStackName = recStackName;
            return this;
        }

        /**
         * Set the optional field recStackName.
         * 
         * @param recStackName
         *            the recStackName to set
         * @return this {@link Builder} instance
         */
        public Builder setRecStackName(CsObjectRecordName recStackName) {
            // Optional.of is applied to the argument, so passing null is rejected there. To clear
            // the field, pass Optional.empty() to the other overload.
            return setRecStackName(Optional.of(recStackName));
        }

        /**
         * Builds a new instance of {@link RecmuxTarget}.
         * 
         * @return a new instance of {@link RecmuxTarget}
         */
        public RecmuxTarget build() {
            return new RecmuxTarget(this);
        }

        /**
         * Stores this {@link RecmuxTarget} into a {@link Store}.
         * 
         * @return the {@link Store} holding all data stored in this
         *         {@link RecmuxTarget}
         */
        public Store store() {
            return build().store();
        }

        /**
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {
            // Builds a snapshot on each call. Hash and equality follow the current builder
            // contents, so a builder held in a hash set must not be changed afterwards.
            return build().hashCode();
        }

        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }
            Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        /**
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            return build().toString();
        }
    }
}
