/*
 * Holds one immutable boolean flag and converts it to and from a Store, where it is kept as a
 * boolean value under the address avpSavpRemoveAvp. Instances come from the nested Builder: fresh
 * with the flag false, copied from an instance, or filled from a Store, and build() copies the
 * builder's flag into a new object. store() and restore() are the two directions of that
 * conversion, and toString prints the stored form. restoreUnknownOptions is separate from these:
 * it returns what a Store holds apart from the addresses this class knows.
 */
package de.galberex.xzwo.mns.sdp;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class MnsSdpFilter {
    public static MnsSdpFilter getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * A flag missing from the store keeps the builder's default of false, so restoring a store
     * without that value gives an object equal to the default instance.
     */
    public static MnsSdpFilter restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Starts a builder from the given store and deletes every address listed in Values from it,
     * then returns what remains; a store holding only the flag therefore yields a store without
     * entries.
     */
    public static Store restoreUnknownOptions(Store store) {
        Arguments.checkNotNull(store, "store");
        final Store.Builder unknownOptionsBuilder = store.newBuilder();
        for (StoreField field : Values.values())
            unknownOptionsBuilder.delValue(field.getAddress());
        return unknownOptionsBuilder.build();
    }

    /**
     * Takes the builder's flag at this moment, so later setter calls on the same builder do not
     * change the built object.
     */
    private MnsSdpFilter(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.avpSavpRemoveAvp = builder.avpSavpRemoveAvp;
    }

    public boolean isAvpSavpRemoveAvp() {
        return avpSavpRemoveAvp;
    }

    public Store store() {
        // Starts from a new store and writes the single flag value, so the result holds only that
        // entry.
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setValueBool(Values.AVP_SAVP_REMOVE_AVP.getAddress(), avpSavpRemoveAvp);
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        // The copy starts with this object's flag, so calling build() on an unchanged copy yields
        // an equal object.
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Caches the hash in the hash field on the first call. The value is 31 * 1 +
        // Booleans.hashCode(flag); if that sum happens to be 0, it is recomputed on each call and
        // gives the same result.
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            {
                result = prime * result + Booleans.hashCode(avpSavpRemoveAvp);
            }
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof MnsSdpFilter))
            return false;
        final MnsSdpFilter other = (MnsSdpFilter) obj;
        // Compares cached hashes only when both sides have one, since differing hashes prove
        // inequality; an uncomputed hash (0) skips this shortcut and the flag is compared
        // directly.
        if ((this.hash != 0) && (other.hash != 0))
            if (this.hash != other.hash)
                return false;
        {
            if (avpSavpRemoveAvp != other.avpSavpRemoveAvp)
                return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the Store form of the object rather than its field names.
        return store().toString();
    }

    public static final class Builder {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(MnsSdpFilter source) {
            return new Builder(source);
        }

        /**
         * Starts from a new builder, so the result depends only on the store: an absent value
         * leaves the flag false.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            {
                Optional<Boolean> avpSavpRemoveAvp = store.getValueBool(Values.AVP_SAVP_REMOVE_AVP.getAddress());
                if (avpSavpRemoveAvp.isPresent())
                    builder.setAvpSavpRemoveAvp(avpSavpRemoveAvp.get());
            }
            return builder;
        }

        private Builder() {
        }

        private Builder(MnsSdpFilter source) {
            Arguments.checkNotNull(source, "source");
            this.avpSavpRemoveAvp = source.avpSavpRemoveAvp;
        }

        public boolean isAvpSavpRemoveAvp() {
            return avpSavpRemoveAvp;
        }

        public Builder setAvpSavpRemoveAvp(boolean avpSavpRemoveAvp) {
            this.avpSavpRemoveAvp = avpSavpRemoveAvp;
            return this;
        }

        public MnsSdpFilter build() {
            return new MnsSdpFilter(this);
        }

        public Store store() {
            return build().store();
        }

        /**
         * Builds a fresh instance on every call, so a builder's hash follows its current flag and
         * is never cached on the builder.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof Builder))
                return false;
            final Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

        private boolean avpSavpRemoveAvp;
    }

    /**
     * Built from an empty builder, so its flag is false.
     */
    private static final MnsSdpFilter defaultInstance = new MnsSdpFilter(Builder.newInstance());

    private final boolean avpSavpRemoveAvp;

    // Lazily computed hash code, 0 while not yet computed
    private int hash;

    /**
     * Lists the Store addresses this class reads and writes; restoreUnknownOptions iterates over
     * all of them, so a constant added here is also removed from the unknown entries.
     */
    private enum Values implements StoreField {
        AVP_SAVP_REMOVE_AVP("avpSavpRemoveAvp");

        private Values(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }

        private final StoreAddress address;
    }
}
