/*
 * Holds the registrar bridge settings as an immutable value and converts them to and from a Store
 * tree. An instance is made only through Builder: restore reads a Store into a fresh Builder,
 * build copies the Builder fields into the final fields, and store writes them back out. The
 * address mapping is written as its own nested store, produced by TelsipMapAddress. Entries the
 * class does not recognise travel in unknownOptions from restore to store, so a read, change and
 * write round trip keeps them. hashCode caches its result in a plain field, and equals consults
 * that field to reject mismatches early.
 */
package de.galberex.xzwo.telsipreg.registrar;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.telsip.map.TelsipMapAddress;

/**
 * The settings of a SIP registrar bridge: the SIP registrar stack it serves, the condition that
 * tells when it is up and the address mapping applied to registered addresses. Stored entries
 * this class does not know are kept in unknownOptions and written back.
 */
public final class TelsipregRegistrarOptions {

    /**
     * Built from a fresh builder, so it carries every builder default.
     */
    private static final TelsipregRegistrarOptions DEFAULT_INSTANCE = new TelsipregRegistrarOptions(Builder.newInstance());

    public static TelsipregRegistrarOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * A shortcut for Builder.restore followed by build; missing entries keep the builder defaults.
     */
    public static TelsipregRegistrarOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Empty means no stack is named; restore leaves it empty when the key is missing or
     * CsObjectRecordName.fromString yields nothing.
     */
    private final Optional<CsObjectRecordName> sipregStackName;
    private final Optional<CsObjectRecordName> upCsConditionName;
    /**
     * Never null: the builder starts it from TelsipMapAddress.getDefaultInstance, and its setter
     * rejects null.
     */
    private final TelsipMapAddress telsipMapAddress;

    /** Options from the store that are not known here */
    private final Store unknownOptions;

    /**
     * Lazily filled cache for hashCode, where 0 means not computed yet; an instance whose hash
     * really is 0 recomputes it on every call.
     */
    private int hash;

    /**
     * Takes over the builder's field values as they are at this moment; builder setters replace
     * their fields rather than changing them, so later setter calls do not reach an instance
     * already built.
     */
    private TelsipregRegistrarOptions(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        sipregStackName = builder.sipregStackName;
        upCsConditionName = builder.upCsConditionName;
        telsipMapAddress = builder.telsipMapAddress;
        unknownOptions = builder.unknownOptions;
    }

    public Optional<CsObjectRecordName> getSipregStackName() {
        return sipregStackName;
    }

    public Optional<CsObjectRecordName> getUpCsConditionName() {
        return upCsConditionName;
    }

    public TelsipMapAddress getTelsipMapAddress() {
        return telsipMapAddress;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Optional fields are written only when present, sets and lists only when not empty,
     * and fields with a default only when they differ from it or defaults are asked for.
     * Restore reads an omitted entry as the builder default.
     */
    public Store store(final StoreOptions options) {
        Arguments.checkNotNull(options, "options");
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        if (sipregStackName.isPresent()) {
            storeBuilder.setValue(Values.SIPREG_STACK_NAME.getAddress(), sipregStackName.get());
        }
        if (upCsConditionName.isPresent()) {
            storeBuilder.setValue(Values.UP_CS_CONDITION_NAME.getAddress(), upCsConditionName.get());
        }
        // The mapping decides which of its own entries to write, using the same include-defaults
        // flag; an empty result adds no telsipMapAddress key, and restore then keeps the default
        // mapping.
        final Store telsipMapAddressStore = telsipMapAddress.store(options.isIncludeDefaults());
        if (!telsipMapAddressStore.isEmpty()) {
            storeBuilder.setStore(Stores.TELSIP_MAP_ADDRESS.getAddress(), telsipMapAddressStore);
        }
        // Unknown options are merged last, after every known field has been written.
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Combines the four field hashes with the usual 31 multiplier in declaration order, in
     * wrapping int arithmetic. For example, field hashes 1, 2, 3 and 4 give 31+1=32, 32*31+2=994,
     * 994*31+3=30817 and 30817*31+4=955331. The result is stored in hash, so later calls return it
     * directly.
     */
    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + sipregStackName.hashCode();
            result = prime * result + upCsConditionName.hashCode();
            result = prime * result + telsipMapAddress.hashCode();
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return result;
    }

    /**
     * Compares fields in the same order as hashCode; the cached-hash test short-cuts only when
     * both hashes are cached and differ, and otherwise the full comparison decides.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TelsipregRegistrarOptions)) {
            return false;
        }
        final TelsipregRegistrarOptions other = (TelsipregRegistrarOptions) obj;
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if (!sipregStackName.equals(other.sipregStackName)) {
            return false;
        }
        if (!upCsConditionName.equals(other.upCsConditionName)) {
            return false;
        }
        if (!telsipMapAddress.equals(other.telsipMapAddress)) {
            return false;
        }
        if (!unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        return true;
    }

    /**
     * Renders the stored form built with the library's TO_STRING_INSTANCE options.
     */
    @Override
    public String toString() {
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    /**
     * Keys of plain values; restore removes each of them from the unknown options with delValue,
     * so a constant added here also drops its key from the carried-over entries.
     */
    private enum Values implements StoreField {
        SIPREG_STACK_NAME("sipregStackName"),
        UP_CS_CONDITION_NAME("upCsConditionName");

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
     * Keys of nested stores; restore removes these with delStore, which is why they are kept apart
     * from the plain values.
     */
    private enum Stores implements StoreField {
        TELSIP_MAP_ADDRESS("telsipMapAddress");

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

    /**
     * Mutable counterpart used to assemble new options and as the target of restore; each setter
     * checks for null and returns the builder for chaining.
     */
    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Starts from the given options' current values, so one field can be changed and the rest,
         * unknown options included, carried over.
         */
        public static Builder copyOf(final TelsipregRegistrarOptions source) {
            return new Builder(source);
        }

        /**
         * Starts from a copy of the whole store and removes every known key, so only the
         * unrecognised entries remain as unknown options. A missing or unparsable entry leaves
         * the builder default in place.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();

            // The unknown set starts as a copy of the whole input; the deletes below strip the
            // known keys, so every other entry survives.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            for (final StoreField field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (final StoreField field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            // Unknown entries nested inside telsipMapAddress are kept under the same key, so they are
            // written back in place; an empty remainder adds no key.
            final Optional<Store> telsipMapAddressUnknownStore = store.getStore(Stores.TELSIP_MAP_ADDRESS.getAddress());
            if (telsipMapAddressUnknownStore.isPresent()) {
                final Store telsipMapAddressUnknownOptions = TelsipMapAddress.restoreUnknownOptions(telsipMapAddressUnknownStore.get());
                if (!telsipMapAddressUnknownOptions.isEmpty()) {
                    unknownOptionsBuilder.setStore(Stores.TELSIP_MAP_ADDRESS.getAddress(), telsipMapAddressUnknownOptions);
                }
            }

            // The parsed Optional is passed to the Optional setter only when present, so a missing
            // or unparsable value leaves the field at its empty default.
            final Optional<CsObjectRecordName> sipregStackName = CsObjectRecordName.fromString(store.getValue(Values.SIPREG_STACK_NAME.getAddress()));
            if (sipregStackName.isPresent()) {
                builder.setSipregStackName(sipregStackName);
            }
            final Optional<CsObjectRecordName> upCsConditionName = CsObjectRecordName.fromString(store.getValue(Values.UP_CS_CONDITION_NAME.getAddress()));
            if (upCsConditionName.isPresent()) {
                builder.setUpCsConditionName(upCsConditionName);
            }
            // The whole sub-store is handed to TelsipMapAddress.restore to read its known entries;
            // its unknown entries were already kept above.
            final Optional<Store> telsipMapAddressStore = store.getStore(Stores.TELSIP_MAP_ADDRESS.getAddress());
            if (telsipMapAddressStore.isPresent()) {
                builder.setTelsipMapAddress(TelsipMapAddress.restore(telsipMapAddressStore.get()));
            }

            // Set last, after every known key has been removed and the nested remainder added
            // back.
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        /**
         * Defaults of a fresh builder; DEFAULT_INSTANCE and any key that restore does not find
         * take these values.
         */
        private Optional<CsObjectRecordName> sipregStackName = Optional.empty();
        private Optional<CsObjectRecordName> upCsConditionName = Optional.empty();
        private TelsipMapAddress telsipMapAddress = TelsipMapAddress.getDefaultInstance();
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder() {
        }

        /**
         * Copies all four values from the source, including its unknown options, so store on the
         * rebuilt instance writes those entries back as well.
         */
        private Builder(final TelsipregRegistrarOptions source) {
            Arguments.checkNotNull(source, "source");
            sipregStackName = source.sipregStackName;
            upCsConditionName = source.upCsConditionName;
            telsipMapAddress = source.telsipMapAddress;
            unknownOptions = source.unknownOptions;
        }

        public Optional<CsObjectRecordName> getSipregStackName() {
            return sipregStackName;
        }

        public Builder setSipregStackName(final Optional<CsObjectRecordName> sipregStackName) {
            Arguments.checkNotNull(sipregStackName, "sipregStackName");
            this.sipregStackName = sipregStackName;
            return this;
        }

        /**
         * Wraps a present name; only the Optional overload can clear it.
         */
        public Builder setSipregStackName(final CsObjectRecordName sipregStackName) {
            return setSipregStackName(Optional.of(sipregStackName));
        }

        /**
         * Converts the text through CsObjectRecordName.newInstance and wraps it as present, so
         * this overload can set a name but never clear it.
         */
        public Builder setSipregStackName(final String sipregStackName) {
            return setSipregStackName(CsObjectRecordName.newInstance(sipregStackName));
        }

        public Optional<CsObjectRecordName> getUpCsConditionName() {
            return upCsConditionName;
        }

        public Builder setUpCsConditionName(final Optional<CsObjectRecordName> upCsConditionName) {
            Arguments.checkNotNull(upCsConditionName, "upCsConditionName");
            this.upCsConditionName = upCsConditionName;
            return this;
        }

        /**
         * Wraps a present name; only the Optional overload can clear it.
         */
        public Builder setUpCsConditionName(final CsObjectRecordName upCsConditionName) {
            return setUpCsConditionName(Optional.of(upCsConditionName));
        }

        public Builder setUpCsConditionName(final String upCsConditionName) {
            return setUpCsConditionName(CsObjectRecordName.newInstance(upCsConditionName));
        }

        public TelsipMapAddress getTelsipMapAddress() {
            return telsipMapAddress;
        }

        /**
         * Replaces the whole mapping; to change one part of it, start from getTelsipMapAddress and
         * set the result back.
         */
        public Builder setTelsipMapAddress(final TelsipMapAddress telsipMapAddress) {
            Arguments.checkNotNull(telsipMapAddress, "telsipMapAddress");
            this.telsipMapAddress = telsipMapAddress;
            return this;
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        /**
         * Replaces the entire carried-over set, which store merges after the known fields.
         */
        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public TelsipregRegistrarOptions build() {
            return new TelsipregRegistrarOptions(this);
        }

        /**
         * Builds a new instance on each call and stores that, so the output reflects the builder's
         * current fields.
         */
        public Store store(final StoreOptions options) {
            return build().store(options);
        }

        /**
         * Hash and equality are those of a freshly built instance, so they change whenever the
         * builder is changed.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        /**
         * Two distinct builders are equal when they would build equal options.
         */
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
}
