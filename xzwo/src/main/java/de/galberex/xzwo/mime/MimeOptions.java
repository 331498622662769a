/*
 * Holds an immutable set of MIME options, each wrapped in a Defaultable so an unset field can be
 * told apart from one explicitly set to the default value. A Builder collects the fields, and
 * build copies them into a new MimeOptions. The store method writes the fields into a Store under
 * fixed addresses, skipping unset fields unless the store options ask for defaults, and resolving
 * unset ones through the static default getters. Builder.restore reads the same addresses back,
 * and restoreUnknownOptions returns whatever a Store holds beyond those addresses. Nested
 * RfcBaseOptions and RfcQuopOptions are stored, restored and scanned through their own store,
 * restore and restoreUnknownOptions methods.
 */
package de.galberex.xzwo.mime;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbCharset;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.rfc.RfcBaseOptions;
import de.galberex.xzwo.rfc.RfcQuopOptions;

public final class MimeOptions {

    /**
     * Built from an empty builder, so every field of this shared instance is unset.
     */
    public static MimeOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Used by store when flags are unset: both RFC 2231 parsing and generation are on.
     */
    public static PbFlagSet<MimeFlag> getFlagsDefault() {
        return FLAGS_DEFAULT;
    }

    /**
     * Unset wrap length resolves to a present Count of 76.
     */
    public static Optional<Count> getWrapLineLengthDefault() {
        return WRAP_LINE_LENGTH_DEFAULT;
    }

    public static PbCharset getRfc2231CharsetDefault() {
        return PbCharset.UTF_8;
    }

    /**
     * Unset maximum segment length resolves to a present Increment of 60.
     */
    public static Optional<Increment> getRfc2231MaxSegmentLengthDefault() {
        return RFC_2231_MAX_SEGMENT_LENGTH_DEFAULT;
    }

    /**
     * Unlike the quoted-printable default below, this is not the nested type's default instance
     * but one with an output line length of 76.
     */
    public static RfcBaseOptions getRfcBaseOptionsDefault() {
        return RFC_BASE_OPTIONS_DEFAULT;
    }

    public static RfcQuopOptions getRfcQuopOptionsDefault() {
        return RfcQuopOptions.getDefaultInstance();
    }

    /**
     * Unparseable or absent entries leave the matching field unset.
     */
    public static MimeOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Starts from a copy of the whole store and deletes every known address, so the result holds
     * only foreign entries; for example a store with flags and an extra key foo yields a store
     * with foo alone.
     */
    public static Store restoreUnknownOptions(final Store store) {
        Arguments.checkNotNull(store, "store");
        Store.Builder unknownOptionsBuilder = store.newBuilder();

        // A field missing from Values or Stores would survive this deletion and be reported as
        // unknown.
        for (final StoreField field : Values.values()) {
            unknownOptionsBuilder.delValue(field.getAddress());
        }
        for (final StoreField field : Stores.values()) {
            unknownOptionsBuilder.delStore(field.getAddress());
        }

        {
            // The nested store was deleted with the other known addresses above; only its own
            // unknown remainder is put back.
            final Optional<Store> rfcBaseOptionsStore =
                store.getStore(Stores.RFC_BASE_OPTIONS.getAddress());
            if (rfcBaseOptionsStore.isPresent()) {
                final Store rfcBaseOptionsUnknownOptionsStore =
                    RfcBaseOptions.restoreUnknownOptions(rfcBaseOptionsStore.get());
                // Skipping empty remainders keeps the result free of empty sub-stores, so a store
                // with no foreign entries yields an empty result.
                if (!rfcBaseOptionsUnknownOptionsStore.isEmpty()) {
                    unknownOptionsBuilder.setStore(
                        Stores.RFC_BASE_OPTIONS.getAddress(),
                        rfcBaseOptionsUnknownOptionsStore);
                }
            }
        }

        {
            // Same handling as the base options: put back only the non-empty unknown remainder of
            // the nested store.
            final Optional<Store> rfcQuopOptionsStore =
                store.getStore(Stores.RFC_QUOP_OPTIONS.getAddress());
            if (rfcQuopOptionsStore.isPresent()) {
                final Store rfcQuopOptionsUnknownOptionsStore =
                    RfcQuopOptions.restoreUnknownOptions(rfcQuopOptionsStore.get());
                if (!rfcQuopOptionsUnknownOptionsStore.isEmpty()) {
                    unknownOptionsBuilder.setStore(
                        Stores.RFC_QUOP_OPTIONS.getAddress(),
                        rfcQuopOptionsUnknownOptionsStore);
                }
            }
        }

        return unknownOptionsBuilder.build();
    }

    /**
     * Addresses of the scalar fields; store and restore use them, and restoreUnknownOptions
     * deletes each one.
     */
    private static enum Values
        implements
            StoreField {

        FLAGS("flags"),
        WRAP_LINE_LENGTH("wrapLineLength"),
        RFC_2231_CHARSET("rfc2231Charset"),
        RFC_2231_MAX_SEGMENT_LENGTH("rfc2231MaxSegmentLength");

        private final StoreAddress address;

        private Values(
            final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        public StoreAddress getAddress() {
            return address;
        }

    };

    /**
     * Addresses of the nested option stores, handled separately because they are sub-stores rather
     * than values.
     */
    private static enum Stores
        implements
            StoreField {

        RFC_BASE_OPTIONS("rfcBaseOptions"),
        RFC_QUOP_OPTIONS("rfcQuopOptions");

        private final StoreAddress address;

        private Stores(
            final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        public StoreAddress getAddress() {
            return address;
        }

    };

    /**
     * Copies the builder's current field references; later setter calls on the builder assign new
     * references and leave this instance unchanged.
     */
    private MimeOptions(
        final Builder builder) {
        super();
        Arguments.checkNotNull(builder, "builder");
        this.flags = builder.flags;
        this.wrapLineLength = builder.wrapLineLength;
        this.rfc2231Charset = builder.rfc2231Charset;
        this.rfc2231MaxSegmentLength = builder.rfc2231MaxSegmentLength;
        this.rfcBaseOptions = builder.rfcBaseOptions;
        this.rfcQuopOptions = builder.rfcQuopOptions;
    }

    /**
     * Callers resolve an unset value with orDefault and the matching static default getter, as
     * store does.
     */
    public Defaultable<PbFlagSet<MimeFlag>> getFlags() {
        return this.flags;
    }

    public Defaultable<Optional<Count>> getWrapLineLength() {
        return this.wrapLineLength;
    }

    public Defaultable<PbCharset> getRfc2231Charset() {
        return this.rfc2231Charset;
    }

    public Defaultable<Optional<Increment>> getRfc2231MaxSegmentLength() {
        return this.rfc2231MaxSegmentLength;
    }

    public Defaultable<RfcBaseOptions> getRfcBaseOptions() {
        return this.rfcBaseOptions;
    }

    public Defaultable<RfcQuopOptions> getRfcQuopOptions() {
        return this.rfcQuopOptions;
    }

    /**
     * Each field is written only when it was explicitly set or the options request defaults;
     * written values are resolved through orDefault, so an unset field with defaults included
     * stores the static default. The same store options are passed down to the nested options.
     */
    public Store store(
        final StoreOptions storeOptions) {

        Arguments.checkNotNull(storeOptions, "storeOptions");

        final Store.Builder storeBuilder =
            Store.Builder.newInstance();

        if (!this.flags.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(
                Values.FLAGS.getAddress(), this.flags.orDefault(
                    MimeOptions.getFlagsDefault()));
        }

        // an absent length is stored as -1
        if (!this.wrapLineLength.isDefault() ||
                storeOptions.isIncludeDefaults()) {
            final Optional<Count> wrapLineLength =
                this.wrapLineLength.orDefault(
                    MimeOptions.getWrapLineLengthDefault());
            // Restore reads -1 back as an explicitly absent length.
            if (wrapLineLength.isPresent()) {
                storeBuilder.setValueInt(
                    Values.WRAP_LINE_LENGTH.getAddress(),
                    wrapLineLength.get().intValue());
            } else {
                storeBuilder.setValueInt(
                    Values.WRAP_LINE_LENGTH.getAddress(),
                    -1);
            }
        }

        if (!this.rfc2231Charset.isDefault() ||
                storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(
                Values.RFC_2231_CHARSET.getAddress(),
                this.rfc2231Charset.orDefault(
                    MimeOptions.getRfc2231CharsetDefault()));
        }

        // Uses the same encoding as the wrap length: an absent segment length is written as -1.
        if (!this.rfc2231MaxSegmentLength.isDefault() ||
                storeOptions.isIncludeDefaults()) {
            final Optional<Increment> rfc2231MaxSegmentLength =
                this.rfc2231MaxSegmentLength.orDefault(
                    MimeOptions.getRfc2231MaxSegmentLengthDefault());
            if (rfc2231MaxSegmentLength.isPresent()) {
                storeBuilder.setValueInt(
                    Values.RFC_2231_MAX_SEGMENT_LENGTH.getAddress(),
                    rfc2231MaxSegmentLength.get().intValue());
            } else {
                storeBuilder.setValueInt(
                    Values.RFC_2231_MAX_SEGMENT_LENGTH.getAddress(),
                    -1);
            }
        }

        // The nested options are written as a sub-store built by their own store method, not as a
        // single value.
        if (!this.rfcBaseOptions.isDefault() ||
                storeOptions.isIncludeDefaults()) {
            storeBuilder.setStore(
                Stores.RFC_BASE_OPTIONS.getAddress(),
                this.rfcBaseOptions.orDefault(
                    MimeOptions.getRfcBaseOptionsDefault())
                        .store(storeOptions));
        }

        if (!this.rfcQuopOptions.isDefault() ||
                storeOptions.isIncludeDefaults()) {
            storeBuilder.setStore(
                Stores.RFC_QUOP_OPTIONS.getAddress(),
                this.rfcQuopOptions.orDefault(
                    MimeOptions.getRfcQuopOptionsDefault())
                        .store(storeOptions));
        }

        return storeBuilder.build();
    }

    /**
     * The returned builder starts from this instance's fields, including which of them are unset.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * The result is cached in hash, with 0 meaning not yet computed; a real hash of 0 is
     * recomputed on every call, always giving the same value since all fields are final.
     */
    public int hashCode() {
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + this.flags.hashCode();
            result = prime * result + this.wrapLineLength.hashCode();
            result = prime * result + this.rfc2231Charset.hashCode();
            result = prime * result + this.rfc2231MaxSegmentLength.hashCode();
            result = prime * result + this.rfcBaseOptions.hashCode();
            result = prime * result + this.rfcQuopOptions.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(
        final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MimeOptions)) {
            return false;
        }
        final MimeOptions other = (MimeOptions) obj;
        // Two cached, differing hashes prove inequality without comparing the fields.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        if (!this.flags.equals(other.flags)) {
            return false;
        }
        if (!this.wrapLineLength.equals(other.wrapLineLength)) {
            return false;
        }
        if (!this.rfc2231Charset.equals(other.rfc2231Charset)) {
            return false;
        }
        if (!this.rfc2231MaxSegmentLength.equals(other.rfc2231MaxSegmentLength)) {
            return false;
        }
        if (!this.rfcBaseOptions.equals(other.rfcBaseOptions)) {
            return false;
        }
        if (!this.rfcQuopOptions.equals(other.rfcQuopOptions)) {
            return false;
        }
        return true;
    }

    /**
     * Renders the options as the Store produced with the to-string store options.
     */
    public String toString() {
        return this.store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    /**
     * Mutable collector of option fields; every field starts unset, and each setter returns this
     * builder for chaining.
     */
    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(
            final MimeOptions source) {
            return new Builder(source);
        }

        /**
         * Reads each field independently, so a missing or unreadable entry leaves only that field
         * unset.
         */
        public static Builder restore(
            final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = Builder.newInstance();
            {
                // Flags are set only when parsing gives a non-default result.
                final Defaultable<PbFlagSet<MimeFlag>> flags =
                    PbFlagSet.parseDefaultable(
                        store.getValue(Values.FLAGS.getAddress()),
                        MimeFlag.values(),
                        MimeFlag.class);
                if (!flags.isDefault()) {
                    builder.setFlags(flags);
                }
            }
            {
                final Optional<Integer> wrapLineLength =
                    store.getValueInt(Values.WRAP_LINE_LENGTH.getAddress());
                if (wrapLineLength.isPresent()) {
                    // A stored -1 becomes an explicitly absent length, the reverse of the encoding
                    // in store; for example 80 becomes a Count of 80, while other values failing
                    // Count.isOk are skipped.
                    if (wrapLineLength.get().intValue() == -1) {
                        builder.setWrapLineLength(
                            Optional.<Count>empty());
                    } else if (Count.isOk(wrapLineLength.get().intValue())) {
                        builder.setWrapLineLength(
                            Count.valueOf(wrapLineLength.get().intValue()));
                    }
                }
            }
            {
                // A charset name that PbCharset.fromString does not recognise gives an empty
                // result and leaves the field unset.
                final Optional<PbCharset> rfc2231Charset =
                    PbCharset.fromString(
                        store.getValue(Values.RFC_2231_CHARSET.getAddress()));
                if (rfc2231Charset.isPresent()) {
                    builder.setRfc2231Charset(rfc2231Charset.get());
                }
            }
            {
                final Optional<Integer> rfc2231MaxSegmentLength =
                    store.getValueInt(Values.RFC_2231_MAX_SEGMENT_LENGTH.getAddress());
                if (rfc2231MaxSegmentLength.isPresent()) {
                    // Same -1 decoding as the wrap length, with Increment.isOk guarding the other
                    // values.
                    if (rfc2231MaxSegmentLength.get().intValue() == -1) {
                        builder.setRfc2231MaxSegmentLength(
                            Optional.<Increment>empty());
                    } else if (Increment.isOk(rfc2231MaxSegmentLength.get().intValue())) {
                        builder.setRfc2231MaxSegmentLength(
                            Increment.valueOf(rfc2231MaxSegmentLength.get().intValue()));
                    }
                }
            }
            {
                // Nested options are restored by their own restore method from the sub-store.
                final Optional<Store> rfcBaseOptions =
                    store.getStore(Stores.RFC_BASE_OPTIONS.getAddress());
                if (rfcBaseOptions.isPresent()) {
                    builder.setRfcBaseOptions(
                        RfcBaseOptions.restore(rfcBaseOptions.get()));
                }
            }
            {
                final Optional<Store> rfcQuopOptions =
                    store.getStore(Stores.RFC_QUOP_OPTIONS.getAddress());
                if (rfcQuopOptions.isPresent()) {
                    builder.setRfcQuopOptions(
                        RfcQuopOptions.restore(rfcQuopOptions.get()));
                }
            }
            return builder;
        }

        private Builder() {
            super();
        }

        /**
         * Takes the source's field references as they are, including which fields are unset.
         */
        private Builder(
            final MimeOptions source) {
            super();

            Arguments.checkNotNull(source, "source");

            this.flags = source.flags;
            this.wrapLineLength = source.wrapLineLength;
            this.rfc2231Charset = source.rfc2231Charset;
            this.rfc2231MaxSegmentLength = source.rfc2231MaxSegmentLength;
            this.rfcBaseOptions = source.rfcBaseOptions;
            this.rfcQuopOptions = source.rfcQuopOptions;
        }

        public Defaultable<PbFlagSet<MimeFlag>> getFlags() {
            return this.flags;
        }

        public Builder setFlags(
            final Defaultable<PbFlagSet<MimeFlag>> flags) {

            Arguments.checkNotNull(flags, "flags");

            this.flags = flags;
            return this;
        }

        /**
         * Wraps the set as explicitly set, even if it equals the default flag set.
         */
        public Builder setFlags(
            final PbFlagSet<MimeFlag> flags) {

            return this.setFlags(Defaultable.of(flags));
        }

        /**
         * Requires at least one flag; the flags are combined with PbFlagSet.of.
         */
        public Builder setFlags(
            final MimeFlag flag0,
            final MimeFlag... flags) {

            return this.setFlags(PbFlagSet.of(flag0, flags));
        }

        public Defaultable<Optional<Count>> getWrapLineLength() {
            return this.wrapLineLength;
        }

        public Builder setWrapLineLength(
            final Defaultable<Optional<Count>> wrapLineLength) {

            Arguments.checkNotNull(wrapLineLength, "wrapLineLength");

            this.wrapLineLength = wrapLineLength;
            return this;
        }

        /**
         * Passing an empty Optional marks the length as explicitly absent, which store writes as
         * -1, unlike leaving it unset.
         */
        public Builder setWrapLineLength(
            final Optional<Count> wrapLineLength) {

            return this.setWrapLineLength(Defaultable.of(wrapLineLength));
        }

        public Builder setWrapLineLength(
            final Count wrapLineLength) {

            return this.setWrapLineLength(Optional.of(wrapLineLength));
        }

        /**
         * The int is converted by Count.valueOf, so any range check is that method's.
         */
        public Builder setWrapLineLength(
            final int wrapLineLength) {

            return this.setWrapLineLength(Count.valueOf(wrapLineLength));
        }

        public Defaultable<PbCharset> getRfc2231Charset() {
            return this.rfc2231Charset;
        }

        public Builder setRfc2231Charset(
            final Defaultable<PbCharset> rfc2231Charset) {

            Arguments.checkNotNull(rfc2231Charset, "rfc2231Charset");

            this.rfc2231Charset = rfc2231Charset;
            return this;
        }

        public Builder setRfc2231Charset(
            final PbCharset rfc2231Charset) {

            return this.setRfc2231Charset(Defaultable.of(rfc2231Charset));
        }

        public Defaultable<Optional<Increment>> getRfc2231MaxSegmentLength() {
            return this.rfc2231MaxSegmentLength;
        }

        public Builder setRfc2231MaxSegmentLength(
            final Defaultable<Optional<Increment>> rfc2231MaxSegmentLength) {

            Arguments.checkNotNull(rfc2231MaxSegmentLength, "rfc2231MaxSegmentLength");

            this.rfc2231MaxSegmentLength = rfc2231MaxSegmentLength;
            return this;
        }

        public Builder setRfc2231MaxSegmentLength(
            final Optional<Increment> rfc2231MaxSegmentLength) {

            return this.setRfc2231MaxSegmentLength(Defaultable.of(rfc2231MaxSegmentLength));
        }

        public Builder setRfc2231MaxSegmentLength(
            final Increment rfc2231MaxSegmentLength) {

            return this.setRfc2231MaxSegmentLength(Optional.of(rfc2231MaxSegmentLength));
        }

        /**
         * The int is converted by Increment.valueOf, so any range check is that method's.
         */
        public Builder setRfc2231MaxSegmentLength(
            final int rfc2231MaxSegmentLength) {

            return this.setRfc2231MaxSegmentLength(Increment.valueOf(rfc2231MaxSegmentLength));
        }

        public Defaultable<RfcBaseOptions> getRfcBaseOptions() {
            return this.rfcBaseOptions;
        }

        public Builder setRfcBaseOptions(
            final Defaultable<RfcBaseOptions> rfcBaseOptions) {

            Arguments.checkNotNull(rfcBaseOptions, "rfcBaseOptions");

            this.rfcBaseOptions = rfcBaseOptions;
            return this;
        }

        public Builder setRfcBaseOptions(
            final RfcBaseOptions rfcBaseOptions) {

            return this.setRfcBaseOptions(Defaultable.of(rfcBaseOptions));
        }

        public Defaultable<RfcQuopOptions> getRfcQuopOptions() {
            return this.rfcQuopOptions;
        }

        public Builder setRfcQuopOptions(
            final Defaultable<RfcQuopOptions> rfcQuopOptions) {

            Arguments.checkNotNull(rfcQuopOptions, "rfcQuopOptions");

            this.rfcQuopOptions = rfcQuopOptions;
            return this;
        }

        public Builder setRfcQuopOptions(
            final RfcQuopOptions rfcQuopOptions) {

            return this.setRfcQuopOptions(Defaultable.of(rfcQuopOptions));
        }

        /**
         * Each call creates a new MimeOptions, so the builder can keep being changed and built
         * again.
         */
        public MimeOptions build() {
            return new MimeOptions(this);
        }

        /**
         * Stores a freshly built instance, so the output matches what build would give at this
         * moment.
         */
        public Store store(
            final de.galberex.base.StoreOptions storeOptions) {
            return this.build().store(storeOptions);
        }

        /**
         * Builds a new instance on each call, so the hash follows the current fields but is not
         * cached.
         */
        public int hashCode() {
            return this.build().hashCode();
        }

        @Override
        public boolean equals(
            final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof MimeOptions.Builder)) {
                return false;
            }
            final MimeOptions.Builder other = (MimeOptions.Builder) obj;
            // Two builders are equal when the options they would build are equal.
            return this.build().equals(other.build());
        }

        public String toString() {
            return this.build().toString();
        }

        /**
         * Every field starts unset, which is how build on a new builder gives the default
         * instance.
         */
        private Defaultable<PbFlagSet<MimeFlag>> flags = Defaultable.getDefault();
        private Defaultable<Optional<Count>> wrapLineLength = Defaultable.getDefault();
        private Defaultable<PbCharset> rfc2231Charset = Defaultable.getDefault();
        private Defaultable<Optional<Increment>> rfc2231MaxSegmentLength = Defaultable.getDefault();
        private Defaultable<RfcBaseOptions> rfcBaseOptions = Defaultable.getDefault();
        private Defaultable<RfcQuopOptions> rfcQuopOptions = Defaultable.getDefault();

    }

    /**
     * Holds no GENERATE_UNICODE_HEADERS, so MimeFlag.normalize would leave this set unchanged.
     */
    private static final PbFlagSet<MimeFlag> FLAGS_DEFAULT =
        PbFlagSet.<MimeFlag>of(
            MimeFlag.PARSE_RFC2231_HEADERS,
            MimeFlag.GENERATE_RFC2231_HEADERS);
    private static final Optional<Count> WRAP_LINE_LENGTH_DEFAULT =
        Optional.<Count>of(Count.valueOf(76));
    private static final Optional<Increment> RFC_2231_MAX_SEGMENT_LENGTH_DEFAULT =
        Optional.<Increment>of(Increment.valueOf(60));
    private static final RfcBaseOptions RFC_BASE_OPTIONS_DEFAULT =
        RfcBaseOptions.Builder.newInstance()
            .setOutputLineLength(76)
            .build();

    private static final MimeOptions DEFAULT_INSTANCE =
        new MimeOptions(MimeOptions.Builder.newInstance());

    private final Defaultable<PbFlagSet<MimeFlag>> flags;
    private final Defaultable<Optional<Count>> wrapLineLength;
    private final Defaultable<PbCharset> rfc2231Charset;
    private final Defaultable<Optional<Increment>> rfc2231MaxSegmentLength;
    private final Defaultable<RfcBaseOptions> rfcBaseOptions;
    private final Defaultable<RfcQuopOptions> rfcQuopOptions;

    /**
     * Lazily cached hash code; 0 means not yet computed.
     */
    private int hash;

}
