/*
 * Describes a key by three optional parts: the key type, a named elliptic curve and a bit count.
 * The immutable CertKeyInfo is created only from a Builder, whose build() copies the builder's
 * current values. store() writes only the parts that are present, at the fixed addresses in
 * Values, and Builder.restore reads those addresses back, leaving any missing part empty. The
 * Builder's hashCode, equals and toString each build a fresh CertKeyInfo, so they reflect the
 * builder's state at the moment of the call.
 */
package de.galberex.xzwo.cert;

import de.galberex.base.Arguments;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.pkey.CryPkeyEcNamedCurve;
import de.galberex.xzwo.cry.pkey.CryPkeyType;

public final class CertKeyInfo {

    /**
     * Built from a fresh builder, so all three parts are empty.
     */
    private static final CertKeyInfo DEFAULT_INSTANCE = new CertKeyInfo(Builder.newInstance());

    public static CertKeyInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CertKeyInfo restore(Store store) {
        return Builder.restore(store).build();
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(CertKeyInfo source) {
            return new Builder(source);
        }

        /**
         * Each part is read on its own. If a part's lookup yields nothing, that part stays at its
         * empty default and the other parts are still restored.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            Builder builder = newInstance();

            Optional<CryPkeyType> keyType = CryPkeyType.fromString(store.getValue(Values.KEY_TYPE.getAddress()));
            if (keyType.isPresent()) {
                builder.setKeyType(keyType);
            }

            Optional<CryPkeyEcNamedCurve> ecType = CryPkeyEcNamedCurve.fromString(store.getValue(Values.EC_TYPE
                    .getAddress()));
            if (ecType.isPresent()) {
                builder.setEcType(ecType);
            }

            // The bit count is read through getValueInt and converted by Increment.fromInt. If
            // either step yields nothing, the bits stay empty.
            Optional<Increment> bits = Increment.fromInt(store.getValueInt(Values.BITS.getAddress()));
            if (bits.isPresent()) {
                builder.setBits(bits);
            }

            return builder;
        }

        /**
         * All three builder fields start empty and never become null, because each Optional setter
         * rejects null.
         */
        private Optional<CryPkeyType> keyType = Optional.empty();

        private Optional<CryPkeyEcNamedCurve> ecType = Optional.empty();

        private Optional<Increment> bits = Optional.empty();

        private Builder() {
            super();
        }

        private Builder(CertKeyInfo source) {
            super();
            Arguments.checkNotNull(source, "source");
            keyType = source.keyType;
            ecType = source.ecType;
            bits = source.bits;
        }

        public Optional<CryPkeyType> getKeyType() {
            return keyType;
        }

        /**
         * To clear a part, pass Optional.empty() here. The overload that takes a plain value
         * always sets the part to present.
         */
        public Builder setKeyType(Optional<CryPkeyType> keyType) {
            Arguments.checkNotNull(keyType, "keyType");
            this.keyType = keyType;
            return this;
        }

        public Builder setKeyType(CryPkeyType keyType) {
            return setKeyType(Optional.of(keyType));
        }

        public Optional<CryPkeyEcNamedCurve> getEcType() {
            return ecType;
        }

        public Builder setEcType(Optional<CryPkeyEcNamedCurve> ecType) {
            Arguments.checkNotNull(ecType, "ecType");
            this.ecType = ecType;
            return this;
        }

        public Builder setEcType(CryPkeyEcNamedCurve ecType) {
            return setEcType(Optional.of(ecType));
        }

        public Optional<Increment> getBits() {
            return bits;
        }

        public Builder setBits(Optional<Increment> bits) {
            Arguments.checkNotNull(bits, "bits");
            this.bits = bits;
            return this;
        }

        public Builder setBits(Increment bits) {
            return setBits(Optional.of(bits));
        }

        /**
         * Goes through Increment.valueOf and then the Increment overload, so it ends up in the
         * same Optional setter as the other bits setters.
         */
        public Builder setBits(int bits) {
            return setBits(Increment.valueOf(bits));
        }

        public CertKeyInfo build() {
            return new CertKeyInfo(this);
        }

        public Store store() {
            return build().store();
        }

        /**
         * Builds a new instance on every call and uses its hash. A builder's hash therefore
         * changes whenever its fields change, so a builder should not be mutated while it is used
         * as a map key.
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
            Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

    }

    /**
     * Fixed store addresses for the three parts. store and Builder.restore both use them, so
     * changing a string here changes what restore can read back from stores written earlier.
     */
    private enum Values implements StoreField {

        KEY_TYPE("keyType"), EC_TYPE("ecType"), BITS("bits");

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

    private final Optional<CryPkeyType> keyType;

    private final Optional<CryPkeyEcNamedCurve> ecType;

    private final Optional<Increment> bits;

    /**
     * Cached hash, where 0 means not yet computed. A hash that really is 0 is simply recomputed on
     * each call.
     */
    private int hash;

    private CertKeyInfo(Builder builder) {
        super();
        Arguments.checkNotNull(builder, "builder");
        keyType = builder.keyType;
        ecType = builder.ecType;
        bits = builder.bits;
    }

    public Optional<CryPkeyType> getKeyType() {
        return keyType;
    }

    public Optional<CryPkeyEcNamedCurve> getEcType() {
        return ecType;
    }

    public Optional<Increment> getBits() {
        return bits;
    }

    /**
     * Absent parts are left out of the store instead of being written as empty. The bits are
     * written as an int with setValueInt, matching the getValueInt read in restore.
     */
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        if (keyType.isPresent()) {
            storeBuilder.setValue(Values.KEY_TYPE.getAddress(), keyType.get());
        }
        if (ecType.isPresent()) {
            storeBuilder.setValue(Values.EC_TYPE.getAddress(), ecType.get());
        }
        if (bits.isPresent()) {
            storeBuilder.setValueInt(Values.BITS.getAddress(), bits.get().intValue());
        }
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + keyType.hashCode();
            result = prime * result + ecType.hashCode();
            result = prime * result + bits.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CertKeyInfo)) {
            return false;
        }
        CertKeyInfo other = (CertKeyInfo) obj;
        // Fast rejection applies only when both cached hashes have been computed and differ. If
        // either cache is still 0, the fields are compared directly.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if (!keyType.equals(other.keyType)) {
            return false;
        }
        if (!ecType.equals(other.ecType)) {
            return false;
        }
        if (!bits.equals(other.bits)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

}
