/*
 * Holds one defaultable nested SiprecmdEncodingOptions together with a Store of entries this class
 * does not recognise, and converts both to and from a Store. Builder.restore splits an incoming
 * store: it removes known addresses from a copy to get the unknown entries, and restores the
 * nested options from their own sub-store. store writes the nested options back, unless they are
 * default and defaults are excluded, and then merges the unknown entries so they survive a round
 * trip. Builder's equals, hashCode and toString build a fresh instance and use its versions, and
 * the instance caches its hash lazily.
 */
package de.galberex.xzwo.siprecc;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.siprecmd.SiprecmdEncodingOptions;

public class SipreccOptions {

    /**
     * Built from an empty builder, so it has default nested options and an empty unknown store;
     * the constructor reads only builder fields, so it does not depend on the default declared
     * below it.
     */
    private static final SipreccOptions DEFAULT_INSTANCE = new SipreccOptions(Builder.newInstance());

    private static final SiprecmdEncodingOptions SIPRECMD_ENCODING_OPTIONS_DEFAULT = SiprecmdEncodingOptions.getDefaultInstance();

    public static SiprecmdEncodingOptions getSiprecmdEncodingOptionsDefault() {
        return SIPRECMD_ENCODING_OPTIONS_DEFAULT;
    }

    public static SipreccOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static SipreccOptions restore(Store store) {
        return Builder.restore(store).build();
    }

    private final Defaultable<SiprecmdEncodingOptions> siprecmdEncodingOptions;

    private final Store unknownOptions;

    /**
     * Zero means not yet computed, so a hash that really computes to zero is recomputed on every
     * call.
     */
    private int hash;

    private SipreccOptions(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.siprecmdEncodingOptions = builder.siprecmdEncodingOptions;
        this.unknownOptions = builder.unknownOptions;
    }

    public Defaultable<SiprecmdEncodingOptions> getSiprecmdEncodingOptions() {
        return siprecmdEncodingOptions;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    public Store store(boolean includeDefaults) {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        // A field still holding Defaultable's default is written only when includeDefaults is
        // true, and then orDefault supplies the shared default instance to store.
        if (!siprecmdEncodingOptions.isDefault() || includeDefaults) {
            storeBuilder.setStore(Stores.SIPRECMD_ENCODING_OPTIONS.getAddress(), siprecmdEncodingOptions.orDefault(getSiprecmdEncodingOptionsDefault()).store(includeDefaults));
        }
        // The unknown entries are added after the known one, so addresses that restore did not
        // recognise are written back out.
        storeBuilder.merge(unknownOptions, true);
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
            result = prime * result + siprecmdEncodingOptions.hashCode();
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipreccOptions)) {
            return false;
        }
        SipreccOptions other = (SipreccOptions) obj;
        // Equal objects produce equal hashes, so two cached hashes that differ are enough to
        // reject the comparison without checking any fields.
        if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
            return false;
        }
        if (!siprecmdEncodingOptions.equals(other.siprecmdEncodingOptions)) {
            return false;
        }
        if (!unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only explicitly set and unknown entries, because defaults are excluded.
        return store(false).toString();
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(SipreccOptions source) {
            return new Builder(source);
        }

        /**
         * The result builder keeps the default nested options when the store has no sub-store at
         * the nested address.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            // Starts from a copy of the whole input and deletes each known value and store
            // address, so whatever remains becomes the unknown options.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            for (StoreField field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (StoreField field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            // Only the sub-store at the known address is parsed; its contents are handed to
            // SiprecmdEncodingOptions.restore.
            Optional<Store> siprecmdEncodingOptionsStore = store.getStore(Stores.SIPRECMD_ENCODING_OPTIONS.getAddress());
            if (siprecmdEncodingOptionsStore.isPresent()) {
                builder.setSiprecmdEncodingOptions(SiprecmdEncodingOptions.restore(siprecmdEncodingOptionsStore.get()));
            }
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        private Defaultable<SiprecmdEncodingOptions> siprecmdEncodingOptions;

        private Store unknownOptions;

        private Builder() {
            // An unset field is Defaultable's default, which store skips unless includeDefaults is
            // true.
            this.siprecmdEncodingOptions = Defaultable.getDefault();
            this.unknownOptions = Store.getEmptyInstance();
        }

        /**
         * Starts from the source's current field references, so copyOf followed by build with no
         * changes gives an object equal to the source.
         */
        private Builder(SipreccOptions source) {
            Arguments.checkNotNull(source, "source");
            this.siprecmdEncodingOptions = source.siprecmdEncodingOptions;
            this.unknownOptions = source.unknownOptions;
        }

        public Defaultable<SiprecmdEncodingOptions> getSiprecmdEncodingOptions() {
            return siprecmdEncodingOptions;
        }

        public Builder setSiprecmdEncodingOptions(Defaultable<SiprecmdEncodingOptions> siprecmdEncodingOptions) {
            Arguments.checkNotNull(siprecmdEncodingOptions, "siprecmdEncodingOptions");
            this.siprecmdEncodingOptions = siprecmdEncodingOptions;
            return this;
        }

        /**
         * Wraps the value with Defaultable.of, as opposed to the Defaultable.getDefault that an
         * unset field holds.
         */
        public Builder setSiprecmdEncodingOptions(SiprecmdEncodingOptions siprecmdEncodingOptions) {
            return setSiprecmdEncodingOptions(Defaultable.of(siprecmdEncodingOptions));
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        public Builder setUnknownOptions(Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public SipreccOptions build() {
            return new SipreccOptions(this);
        }

        public Store store(boolean includeDefaults) {
            return build().store(includeDefaults);
        }

        @Override
        public int hashCode() {
            // Builds a full instance on every call, so two builders are equal exactly when the
            // options they would build are equal.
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
     * Declares no constants, so the delValue loop in restore removes nothing.
     */
    private static enum Values implements StoreField {
        ;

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

    private static enum Stores implements StoreField {
        /**
         * The nested options are stored as a sub-store under this address, and restore reads them
         * from the same address.
         */
        SIPRECMD_ENCODING_OPTIONS("siprecmdEncodingOptions");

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
}
