package de.galberex.xzwo.rfc;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Defaultable;
import de.galberex.base.Increment;
import de.galberex.base.Integers;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.pb.PbNlfFlag;

/**
 * The RFC QUOP (quoted printable) options.
 */
public final class RfcQuopOptions {

    /**
     * Returns the default encode input NLF.
     */
    public static PbFlagSet<PbNlfFlag> getEncodeInputNlfDefault()
    {
        return ENCODE_INPUT_NLF_DEFAULT;
    }

    /**
     * Returns the default encode output line length.
     */
    public static Optional<Increment> getEncodeOutputLineLengthDefault()
    {
        return ENCODE_OUTPUT_LINE_LENGTH;
    }

    /**
     * Returns the default options.
     */
    public static RfcQuopOptions getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores an options group instance from a store.
     * 
     * @param store the store. Never {@code null}.
     * @return a new instance of this class. Never {@code null}.
     * @throws NullPointerException if the store is {@code null}.
     */
    public static RfcQuopOptions restore(Store store)
    {
        return Builder.restore(store).build();
    }

    /**
     * Restores all unknown options, removes all known options from a store and
     * returns the remaining, unknown options.
     * 
     * @param store the store. Never {@code null}.
     * @return a new store with all unknown options of the store. Never
     *         {@code null}.
     * @throws NullPointerException if the store is {@code null}.
     */
    public static Store restoreUnknownOptions(Store store)
    {
        checkNotNull(store, "store");

        // Starts from a copy of the given store, then removes every address in Values. Only keys
        // this class does not know are left. A field added to Values is excluded here
        // automatically.
        final Store.Builder unknownOptionsBuilder = store.newBuilder();
        // Deleting an address the store does not contain is assumed to be harmless, because most
        // stores hold only some of these keys.
        for (final StoreField field : Values.values()) {
            unknownOptionsBuilder.delValue(field.getAddress());
        }

        return unknownOptionsBuilder.build();
    }

    /** Returns the default flags for QUOP. */
    public static PbFlagSet<RfcQuopFlag> getFlagsDefault()
    {
        // An empty flag set, so no QUOP flags are active unless set.
        return PbFlagSet.getEmptyInstance();
    }

    /** Returns the default output NLF (new line) for encoding QUOP. */
    public static PbNlfFlag getEncodeOutputNlfDefault()
    {
        return PbNlfFlag.CRLF;
    }

    /** Returns the default input NLF (new line) for decoding QUOP. */
    public static PbFlagSet<PbNlfFlag> getDecodeInputNlfDefault()
    {
        return DECODE_INPUT_NLF_DEFAULT;
    }

    /** Returns the default output NLF (new line) for decoding QUOP. */
    public static PbNlfFlag getDecodeOutputNlfDefault()
    {
        return PbNlfFlag.CRLF;
    }

    /** Returns the default maximum input line length for decoding QUOP. */
    public static Optional<DecodeMaxInputLineLength> getDecodeMaxInputLineLengthDefault()
    {
        // An empty result means no maximum line length is enforced by default. store writes this
        // as -1.
        return Optional.empty();
    }

    /**
     * Copies the builder's fields, so later changes to the builder do not affect this instance.
     */
    private RfcQuopOptions(Builder builder)
    {
        checkNotNull(builder, "builder");

        this.flags = builder.flags;
        this.encodeInputNlf = builder.encodeInputNlf;
        this.encodeOutputNlf = builder.encodeOutputNlf;
        this.encodeOutputLineLength = builder.encodeOutputLineLength;
        this.decodeInputNlf = builder.decodeInputNlf;
        this.decodeOutputNlf = builder.decodeOutputNlf;
        this.decodeMaxInputLineLength = builder.decodeMaxInputLineLength;
    }

    /** Returns the flags for QUOP encoding and decoding. */
    public Defaultable<PbFlagSet<RfcQuopFlag>> getFlags()
    {
        return this.flags;
    }

    /**
     * Returns the NLF (new line) for encoding QUOP.
     * <p>
     * This should be the NLF of the input text.
     */
    public Defaultable<PbFlagSet<PbNlfFlag>> getEncodeInputNlf()
    {
        return this.encodeInputNlf;
    }

    /** Returns the NLF (new line) for encoding QUOP. */
    public Defaultable<PbNlfFlag> getEncodeOutputNlf()
    {
        return this.encodeOutputNlf;
    }

    /**
     * Returns the NLF (new line) for decoding QUOP.
     * <p>
     * This should be the NLF of the input text.
     */
    public Defaultable<PbFlagSet<PbNlfFlag>> getDecodeInputNlf()
    {
        return this.decodeInputNlf;
    }

    /** Returns the NLF (new line) for decoding QUOP. */
    public Defaultable<PbNlfFlag> getDecodeOutputNlf()
    {
        return this.decodeOutputNlf;
    }

    /**
     * Returns the maximum output line length for encoding QUOP.
     * <p>
     * In QUOP the maximum line length is 76.
     */
    public Defaultable<Optional<Increment>> getEncodeOutputLineLength()
    {
        return this.encodeOutputLineLength;
    }

    /**
     * Returns the maximum input line length for decoding QUOP.
     * <p>
     * In QUOP the maximum line length is 76.
     */
    public Defaultable<Optional<DecodeMaxInputLineLength>> getDecodeMaxInputLineLength()
    {
        return this.decodeMaxInputLineLength;
    }

    /**
     * Stores this object to a store and returns the newly created store.
     * 
     * @param storeOptions the options for storing. Never {@code null}.
     * @return the newly created store. Never {@code null}.
     * @throws NullPointerException if the store options is {@code null}.
     */
    public Store store(StoreOptions storeOptions)
    {
        // Every store is built fresh, so repeated calls never share builder state.
        checkNotNull(storeOptions, "storeOptions");
        Store.Builder storeBuilder;
        storeBuilder = Store.Builder.newInstance();

        // A field is written only when it was set explicitly, or when the options ask for
        // defaults. A default field is resolved through its getXxxDefault method, so the stored
        // value is the value that takes effect.
        if (!this.flags.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(Values.FLAGS.getAddress(), this.flags.orDefault(getFlagsDefault()));
        }

        if (!this.encodeInputNlf.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(Values.ENCODE_INPUT_NLF.getAddress(),
                    this.encodeInputNlf.orDefault(getEncodeInputNlfDefault()));
        }

        if (!this.encodeOutputNlf.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(Values.ENCODE_OUTPUT_NLF.getAddress(),
                    this.encodeOutputNlf.orDefault(getEncodeOutputNlfDefault()));
        }

        if (!this.encodeOutputLineLength.isDefault() || storeOptions.isIncludeDefaults()) {
            final Optional<Increment> encodeOutputLineLength;
            encodeOutputLineLength = this.encodeOutputLineLength.orDefault(getEncodeOutputLineLengthDefault());
            if (encodeOutputLineLength.isPresent()) {
                storeBuilder.setValueInt(Values.ENCODE_OUTPUT_LINE_LENGTH.getAddress(),
                        encodeOutputLineLength.get().intValue());
            } else {
                // An empty Optional, meaning no line length, is written as the sentinel -1.
                // restore turns -1 back into an empty Optional. No valid Increment may therefore
                // be stored as -1, or it could not be read back.
                storeBuilder.setValueInt(Values.ENCODE_OUTPUT_LINE_LENGTH.getAddress(), -1);
            }
        }

        if (!this.decodeInputNlf.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(Values.DECODE_INPUT_NLF.getAddress(),
                    this.decodeInputNlf.orDefault(getDecodeInputNlfDefault()));
        }

        if (!this.decodeOutputNlf.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(Values.DECODE_OUTPUT_NLF.getAddress(),
                    this.decodeOutputNlf.orDefault(getDecodeOutputNlfDefault()));
        }

        if (!this.decodeMaxInputLineLength.isDefault() || storeOptions.isIncludeDefaults()) {
            final Optional<DecodeMaxInputLineLength> decodeMaxInputLineLength;
            decodeMaxInputLineLength = this.decodeMaxInputLineLength
                    .orDefault(getDecodeMaxInputLineLengthDefault());
            if (decodeMaxInputLineLength.isPresent()) {
                storeBuilder.setValue(Values.DECODE_MAX_INPUT_LINE_LENGTH.getAddress(),
                        Integer.valueOf(decodeMaxInputLineLength.get().intValue()));
            } else {
                // The same -1 sentinel as for the encode length. A real value can never be -1,
                // because isOk requires at least 4.
                storeBuilder.setValue(Values.DECODE_MAX_INPUT_LINE_LENGTH.getAddress(),
                        Integer.valueOf(-1));
            }
        }

        return storeBuilder.build();
    }

    /** Copies this object to a new group builder instance. Never {@code null}. */
    public Builder newBuilder()
    {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode()
    {
        // A zero hash means "not computed yet". If the real hash is 0, it is recomputed on every
        // call, which is still correct. All inputs are final fields, so concurrent threads compute
        // the same value and the unsynchronized write is benign.
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + this.flags.hashCode();
            result = prime * result + this.encodeInputNlf.hashCode();
            result = prime * result + this.encodeOutputNlf.hashCode();
            result = prime * result + this.encodeOutputLineLength.hashCode();
            result = prime * result + this.decodeInputNlf.hashCode();
            result = prime * result + this.decodeOutputNlf.hashCode();
            result = prime * result + this.decodeMaxInputLineLength.hashCode();
            this.hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof RfcQuopOptions)) {
            return false;
        }

        final RfcQuopOptions other = (RfcQuopOptions) obj;

        // This is only a quick rejection. It applies when both hashes are already cached and they
        // differ. Equal or uncomputed hashes fall through to the full comparison.
        if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
            return false;
        }

        // Equality compares the Defaultable wrappers, not the resolved values. A default field and
        // the same value set explicitly are not equal.
        if (!this.flags.equals(other.flags)) {
            return false;
        }

        if (!this.encodeInputNlf.equals(other.encodeInputNlf)) {
            return false;
        }

        if (!this.encodeOutputNlf.equals(other.encodeOutputNlf)) {
            return false;
        }

        if (!this.encodeOutputLineLength.equals(other.encodeOutputLineLength)) {
            return false;
        }

        if (!this.decodeInputNlf.equals(other.decodeInputNlf)) {
            return false;
        }

        if (!this.decodeOutputNlf.equals(other.decodeOutputNlf)) {
            return false;
        }

        if (!this.decodeMaxInputLineLength.equals(other.decodeMaxInputLineLength)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString()
    {
        // Uses the store form, so the text lists the same keys that store would write with these
        // options.
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    /**
     * A mutable builder for instances of {@link RfcQuopOptions}.
     */
    public static final class Builder {

        /**
         * Creates a new builder with all values set to their defaults.
         * 
         * @return a new builder. Never {@code null}.
         */
        public static Builder newInstance()
        {
            return new Builder();
        }

        /**
         * Creates a new builder, which copies the values from the specified object.
         * 
         * @param source the source object. Never {@code null}.
         * @return a new builder. Never {@code null}.
         * @throws NullPointerException if the source is {@code null}.
         */
        public static Builder copyOf(RfcQuopOptions source)
        {
            return new Builder(source);
        }

        /**
         * Creates a new builder, which restores the values from the specified store.
         * <p>
         * Unknown options are ignored.
         * <p>
         * Erroneous options do not set values, but leave them at their defaults.
         * 
         * @param store the store. Never {@code null}.
         * @return a new builder. Never {@code null}.
         * @throws NullPointerException if the store is {@code null}.
         */
        public static Builder restore(Store store)
        {
            checkNotNull(store, "store");
            final Builder builder = newInstance();

            final Defaultable<PbFlagSet<RfcQuopFlag>> flags;
            flags = PbFlagSet.parseDefaultable(store.getValue(Values.FLAGS.getAddress()),
                    RfcQuopFlag.values(), RfcQuopFlag.class);
            // Only a parsed, non-default value is set, so an absent or unparsable entry leaves the
            // field at Defaultable.getDefault(). Any value that is present becomes an explicit
            // value, even one equal to the default. A store written with defaults included
            // therefore restores to an object that is not equal to the default instance.
            if (!flags.isDefault()) {
                builder.setFlags(flags);
            }

            final Defaultable<PbFlagSet<PbNlfFlag>> encodeInputNlf;
            encodeInputNlf = PbFlagSet.parseDefaultable(store.getValue(Values.ENCODE_INPUT_NLF.getAddress()),
                    PbNlfFlag.values(), PbNlfFlag.class);
            if (!encodeInputNlf.isDefault()) {
                builder.setEncodeInputNlf(encodeInputNlf);
            }

            final Optional<PbNlfFlag> encodeOutputNlf;
            encodeOutputNlf = PbNlfFlag.fromString(store.getValue(Values.ENCODE_OUTPUT_NLF.getAddress()));
            // An empty result from fromString, for a missing or unknown name, leaves the field at
            // its default.
            if (encodeOutputNlf.isPresent()) {
                builder.setEncodeOutputNlf(encodeOutputNlf.get());
            }

            final Optional<Integer> encodeOutputLineLength;
            encodeOutputLineLength = store.getValueInt(Values.ENCODE_OUTPUT_LINE_LENGTH.getAddress());
            if (encodeOutputLineLength.isPresent()) {
                // The -1 test must come before the isOk check, because -1 is how store writes "no
                // line length". A value that is neither -1 nor accepted by Increment.isOk is
                // skipped, and the field stays at its default.
                if (encodeOutputLineLength.get().intValue() == -1) {
                    builder.setEncodeOutputLineLength(Optional.<Increment>empty());
                } else if (Increment.isOk(encodeOutputLineLength.get())) {
                    builder.setEncodeOutputLineLength(Increment.valueOf(encodeOutputLineLength.get().intValue()));
                }
            }

            final Defaultable<PbFlagSet<PbNlfFlag>> decodeInputNlf;
            decodeInputNlf = PbFlagSet.parseDefaultable(store.getValue(Values.DECODE_INPUT_NLF.getAddress()),
                    PbNlfFlag.values(), PbNlfFlag.class);
            if (!decodeInputNlf.isDefault()) {
                builder.setDecodeInputNlf(decodeInputNlf);
            }

            final Optional<PbNlfFlag> decodeOutputNlf;
            decodeOutputNlf = PbNlfFlag.fromString(store.getValue(Values.DECODE_OUTPUT_NLF.getAddress()));
            if (decodeOutputNlf.isPresent()) {
                builder.setDecodeOutputNlf(decodeOutputNlf.get());
            }

            final Optional<Integer> decodeMaxInputLineLength;
            decodeMaxInputLineLength = store.getValueInt(Values.DECODE_MAX_INPUT_LINE_LENGTH.getAddress());
            if (decodeMaxInputLineLength.isPresent()) {
                // The same sentinel handling as for the encode length. Stored values from 0 to 3,
                // and negatives other than -1, are skipped, and the field stays at its default.
                if (decodeMaxInputLineLength.get().intValue() == -1) {
                    builder.setDecodeMaxInputLineLength(Optional.<DecodeMaxInputLineLength>empty());
                } else if (DecodeMaxInputLineLength.isOk(decodeMaxInputLineLength.get())) {
                    final DecodeMaxInputLineLength value;
                    value = DecodeMaxInputLineLength.valueOf(decodeMaxInputLineLength.get().intValue());
                    builder.setDecodeMaxInputLineLength(value);
                }
            }

            return builder;
        }

        private Defaultable<PbFlagSet<RfcQuopFlag>> flags = Defaultable.getDefault();

        private Defaultable<PbFlagSet<PbNlfFlag>> encodeInputNlf = Defaultable.getDefault();

        private Defaultable<PbNlfFlag> encodeOutputNlf = Defaultable.getDefault();

        private Defaultable<Optional<Increment>> encodeOutputLineLength = Defaultable.getDefault();

        private Defaultable<PbFlagSet<PbNlfFlag>> decodeInputNlf = Defaultable.getDefault();

        private Defaultable<PbNlfFlag> decodeOutputNlf = Defaultable.getDefault();

        private Defaultable<Optional<DecodeMaxInputLineLength>> decodeMaxInputLineLength = Defaultable
                .getDefault();

        private Builder()
        {
        }

        /**
         * Copies the source's fields, so setters on this builder replace fields here and never
         * change the source.
         */
        private Builder(RfcQuopOptions source)
        {
            checkNotNull(source, "source");

            this.flags = source.flags;
            this.encodeInputNlf = source.encodeInputNlf;
            this.encodeOutputNlf = source.encodeOutputNlf;
            this.encodeOutputLineLength = source.encodeOutputLineLength;
            this.decodeInputNlf = source.decodeInputNlf;
            this.decodeOutputNlf = source.decodeOutputNlf;
            this.decodeMaxInputLineLength = source.decodeMaxInputLineLength;
        }

        /**
         * Returns the flags for QUOP encoding and decoding.
         */
        public Defaultable<PbFlagSet<RfcQuopFlag>> getFlags()
        {
            return this.flags;
        }

        /**
         * Sets the flags for QUOP encoding and decoding.
         * 
         * @param flags may be {@link Defaultable#getDefault()} but not {@code null}
         * @throws NullPointerException if the flags are {@code null}.
         */
        public Builder setFlags(Defaultable<PbFlagSet<RfcQuopFlag>> flags)
        {
            checkNotNull(flags, "flags");
            this.flags = flags;

            return this;
        }

        /**
         * Sets the flags for QUOP encoding and decoding.
         */
        public Builder setFlags(PbFlagSet<RfcQuopFlag> flags)
        {
            // Wraps the value as explicit. To return the field to its default, pass
            // Defaultable.getDefault() to the Defaultable overload.
            return setFlags(Defaultable.of(flags));
        }

        /**
         * Sets the flags for QUOP encoding and decoding.
         */
        public Builder setFlags(RfcQuopFlag flag0, RfcQuopFlag... flags)
        {
            // At least one flag is required by the signature, so an empty set cannot be passed
            // this way.
            return setFlags(PbFlagSet.of(flag0, flags));
        }

        /**
         * Returns the NLF (new line) for encoding QUOP.
         * <p>
         * This should be the NLF of the input text.
         */
        public Defaultable<PbFlagSet<PbNlfFlag>> getEncodeInputNlf()
        {
            return this.encodeInputNlf;
        }

        /**
         * Sets the NLF (new line) for encoding QUOP.
         * <p>
         * This should be the NLF of the input text.
         * 
         * @param encodeInputNlf may be {@link Defaultable#getDefault()} but not
         *                       {@code null}
         * @throws NullPointerException if the encode input NLF is {@code null}.
         */
        public Builder setEncodeInputNlf(Defaultable<PbFlagSet<PbNlfFlag>> encodeInputNlf)
        {
            checkNotNull(encodeInputNlf, "encodeInputNlf");
            this.encodeInputNlf = encodeInputNlf;

            return this;
        }

        /**
         * Sets the NLF (new line) for encoding QUOP.
         * <p>
         * This should be the NLF of the input text.
         */
        public Builder setEncodeInputNlf(PbFlagSet<PbNlfFlag> encodeInputNlf)
        {
            return setEncodeInputNlf(Defaultable.of(encodeInputNlf));
        }

        /**
         * Sets the NLF (new line) for encoding QUOP.
         * <p>
         * This should be the NLF of the input text.
         */
        public Builder setEncodeInputNlf(PbNlfFlag encodeInputNlf0, PbNlfFlag... encodeInputNlf)
        {
            return setEncodeInputNlf(PbFlagSet.of(encodeInputNlf0, encodeInputNlf));
        }

        /**
         * Returns the NLF (new line) for encoding QUOP.
         */
        public Defaultable<PbNlfFlag> getEncodeOutputNlf()
        {
            return this.encodeOutputNlf;
        }

        /**
         * Sets the NLF (new line) for encoding QUOP.
         * 
         * @param encodeOutputNlf may be {@link Defaultable#getDefault()} but not
         *                        {@code null}
         * @throws NullPointerException if the encode output NLF is {@code null}.
         */
        public Builder setEncodeOutputNlf(Defaultable<PbNlfFlag> encodeOutputNlf)
        {
            checkNotNull(encodeOutputNlf, "encodeOutputNlf");
            this.encodeOutputNlf = encodeOutputNlf;

            return this;
        }

        /** Sets the NLF (new line) for encoding QUOP. */
        public Builder setEncodeOutputNlf(PbNlfFlag encodeOutputNlf)
        {
            return setEncodeOutputNlf(Defaultable.of(encodeOutputNlf));
        }

        /**
         * Returns the maximum output line length for encoding QUOP.
         * <p>
         * In QUOP the maximum line length is 76.
         */
        public Defaultable<Optional<Increment>> getEncodeOutputLineLength()
        {
            return this.encodeOutputLineLength;
        }

        /**
         * Sets the maximum output line length for encoding QUOP.
         * <p>
         * In QUOP the maximum line length is 76.
         * 
         * @param encodeOutputLineLength may be {@link Defaultable#getDefault()} but not
         *                               {@code null}
         * @throws NullPointerException if the encode output line length is {@code null}.
         */
        public Builder setEncodeOutputLineLength(Defaultable<Optional<Increment>> encodeOutputLineLength)
        {
            checkNotNull(encodeOutputLineLength, "encodeOutputLineLength");
            this.encodeOutputLineLength = encodeOutputLineLength;

            return this;
        }

        /**
         * Sets the maximum output line length for encoding QUOP.
         * <p>
         * In QUOP the maximum line length is 76.
         */
        public Builder setEncodeOutputLineLength(Optional<Increment> encodeOutputLineLength)
        {
            return setEncodeOutputLineLength(Defaultable.of(encodeOutputLineLength));
        }

        /**
         * Sets the maximum output line length for encoding QUOP.
         * <p>
         * In QUOP the maximum line length is 76.
         */
        public Builder setEncodeOutputLineLength(Increment encodeOutputLineLength)
        {
            // An Increment always means a length is present. To mean "no line length", pass
            // Optional.empty() to the Optional overload.
            return setEncodeOutputLineLength(Optional.of(encodeOutputLineLength));
        }

        /**
         * Sets the maximum output line length for encoding QUOP.
         * <p>
         * In QUOP the maximum line length is 76.
         */
        public Builder setEncodeOutputLineLength(int encodeOutputLineLength)
        {
            // The int is checked by Increment.valueOf, whose range rules apply here. The -1
            // sentinel cannot be given this way.
            return setEncodeOutputLineLength(Increment.valueOf(encodeOutputLineLength));
        }

        /**
         * Returns the NLF (new line) for decoding QUOP.
         * <p>
         * For decoding this should be the input NLF of the QUOP encoded text.
         */
        public Defaultable<PbFlagSet<PbNlfFlag>> getDecodeInputNlf()
        {
            return this.decodeInputNlf;
        }

        /**
         * Sets the NLF (new line) for decoding QUOP.
         * <p>
         * For decoding this should be the input NLF of the QUOP encoded text.
         * 
         * @param decodeInputNlf an input NLF. May be {@link Defaultable#getDefault()}
         *                       but not {@code null}
         * @throws NullPointerException if the decode input NLF is {@code null}.
         */
        public Builder setDecodeInputNlf(Defaultable<PbFlagSet<PbNlfFlag>> decodeInputNlf)
        {
            checkNotNull(decodeInputNlf, "decodeInputNlf");
            this.decodeInputNlf = decodeInputNlf;

            return this;
        }

        /**
         * Sets the NLF (new line) for decoding QUOP.
         * <p>
         * For decoding this should be the input NLF of the QUOP encoded text.
         */
        public Builder setDecodeInputNlf(PbFlagSet<PbNlfFlag> decodeInputNlf)
        {
            return setDecodeInputNlf(Defaultable.of(decodeInputNlf));
        }

        /**
         * Sets the NLF (new line) for decoding QUOP.
         * <p>
         * For decoding this should be the input NLF of the QUOP encoded text.
         */
        public Builder setDecodeInputNlf(PbNlfFlag decodeInputNlf0, PbNlfFlag... decodeInputNlf)
        {
            return setDecodeInputNlf(PbFlagSet.of(decodeInputNlf0, decodeInputNlf));
        }

        /**
         * Returns the NLF (new line) for decoding QUOP.
         */
        public Defaultable<PbNlfFlag> getDecodeOutputNlf()
        {
            return this.decodeOutputNlf;
        }

        /**
         * Sets the NLF (new line) for decoding QUOP.
         * 
         * @param decodeOutputNlf may be {@link Defaultable#getDefault()} but not
         *                        {@code null}
         * @throws NullPointerException if the decode output NLF is {@code null}.
         */
        public Builder setDecodeOutputNlf(Defaultable<PbNlfFlag> decodeOutputNlf)
        {
            checkNotNull(decodeOutputNlf, "decodeOutputNlf");
            this.decodeOutputNlf = decodeOutputNlf;

            return this;
        }

        /**
         * Sets the NLF (new line) for decoding QUOP.
         * <p>
         * For decoding this should be the output NLF of the decoded text.
         */
        public Builder setDecodeOutputNlf(PbNlfFlag decodeOutputNlf)
        {
            return setDecodeOutputNlf(Defaultable.of(decodeOutputNlf));
        }

        /**
         * Returns the maximum input line length for decoding QUOP.
         * <p>
         * In QUOP the maximum line length is 76.
         */
        public Defaultable<Optional<DecodeMaxInputLineLength>> getDecodeMaxInputLineLength()
        {
            return this.decodeMaxInputLineLength;
        }

        /**
         * Sets the maximum input line length for decoding QUOP.
         * <p>
         * In QUOP the maximum line length is 76.
         * 
         * @param decodeMaxInputLineLength may be {@link Defaultable#getDefault()} but
         *                                 not {@code null}
         * @throws NullPointerException if the decode maximum input line length is
         *                              {@code null}.
         */
        public Builder setDecodeMaxInputLineLength(Defaultable<Optional<DecodeMaxInputLineLength>> decodeMaxInputLineLength)
        {
            checkNotNull(decodeMaxInputLineLength, "decodeMaxInputLineLength");
            this.decodeMaxInputLineLength = decodeMaxInputLineLength;

            return this;
        }

        /**
         * Sets the maximum input line length for decoding QUOP.
         * <p>
         * In QUOP the maximum line length is 76.
         */
        public Builder setDecodeMaxInputLineLength(Optional<DecodeMaxInputLineLength> decodeMaxInputLineLength)
        {
            return setDecodeMaxInputLineLength(Defaultable.of(decodeMaxInputLineLength));
        }

        /**
         * Sets the maximum input line length for decoding QUOP.
         * <p>
         * In QUOP the maximum line length is 76.
         */
        public Builder setDecodeMaxInputLineLength(DecodeMaxInputLineLength decodeMaxInputLineLength)
        {
            return setDecodeMaxInputLineLength(Optional.of(decodeMaxInputLineLength));
        }

        /**
         * Sets the maximum input line length for decoding QUOP.
         * <p>
         * In QUOP the maximum line length is 76.
         * 
         * @throws IllegalArgumentException if the decode maximum input line length is
         *                                  less than four.
         */
        public Builder setDecodeMaxInputLineLength(int decodeMaxInputLineLength)
        {
            // Lengths below 4 throw IllegalArgumentException from
            // DecodeMaxInputLineLength.valueOf, before the builder is changed.
            return setDecodeMaxInputLineLength(DecodeMaxInputLineLength.valueOf(decodeMaxInputLineLength));
        }

        /**
         * Returns a new instance of {@link RfcQuopOptions} initialized from this
         * builder. Never {@code null}.
         */
        public RfcQuopOptions build()
        {
            return new RfcQuopOptions(this);
        }

        /**
         * Stores this object to a store and returns the newly created store.
         * <p>
         * This is a short-cut method.
         * 
         * @param storeOptions the options for storing. Never {@code null}.
         * @return the newly created store. Never {@code null}.
         * @throws NullPointerException if the store options is {@code null}.
         */
        public Store store(StoreOptions storeOptions)
        {
            // Builds an instance first, so this writes exactly what the built options would write.
            return build().store(storeOptions);
        }

        @Override
        public int hashCode()
        {
            // Builds a fresh instance on each call. Because the builder is mutable, its hash
            // changes after any setter, so a builder must not be changed while it is a key in a
            // hash-based collection.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder) obj;

            // Two builders are equal exactly when the options they would build are equal.
            return build().equals(other.build());
        }

        @Override
        public String toString()
        {
            return build().toString();
        }
    } // Builder

    /**
     * The maximum input line length for decoding QUOP.
     * <p>
     * In QUOP the maximum line length is 76.
     */
    public static final class DecodeMaxInputLineLength implements Comparable<DecodeMaxInputLineLength> {

        /**
         * Holds the instances for lengths 4 to 103. Slot i holds the value i + 4, so the slot for
         * a length is that length minus DECODE_MAX_INPUT_LINE_LENGTH_MIN. For example, 76 is in
         * slot 72.
         */
        private static final DecodeMaxInputLineLength[] CACHE = new DecodeMaxInputLineLength[100];

        private final int value;

        static {
            // DECODE_MAX_INPUT_LINE_LENGTH_MIN is declared below this block. It is a compile-time
            // constant, so the constructor's checkOk call already sees 4 here and every cached
            // value passes it.
            for (int i = 0; i < CACHE.length; i++) {
                CACHE[i] = new DecodeMaxInputLineLength(i + 4);
            }
        }

        /** The minimum maximum input line length for decoding QUOP. */
        static final int DECODE_MAX_INPUT_LINE_LENGTH_MIN = 4;

        /**
         * Returns a new instance for the specified maximum input line length for
         * decoding QUOP.
         * <p>
         * May return a cache instance.
         * 
         * @throws IllegalArgumentException if the decode maximum input line length is
         *                                  less than four.
         */
        public static DecodeMaxInputLineLength valueOf(int decodeMaxInputLineLength)
        {
            // For an input below 4 the index is negative. For Integer.MIN_VALUE the subtraction
            // wraps to a large positive index. Both cases miss the cache and reach the
            // constructor, which throws IllegalArgumentException. Only values from 4 to 103 share
            // cached instances, so callers must compare with equals and not with ==.
            final int index = decodeMaxInputLineLength - DECODE_MAX_INPUT_LINE_LENGTH_MIN;
            if (0 <= index && index < CACHE.length) {
                return CACHE[index];
            }

            // Values of 104 and above get a new instance on each call.
            return new DecodeMaxInputLineLength(decodeMaxInputLineLength);
        }

        /**
         * Returns a new instance for the specified decode maximum input line length.
         * 
         * @throws NullPointerException if the int value is {@code null}.
         */
        public static Optional<DecodeMaxInputLineLength> fromInt(Optional<Integer> intValue)
        {
            checkNotNull(intValue, "intValue");

            if (intValue.isPresent()) {
                // An absent value and an out-of-range value both give an empty result. No
                // exception is thrown for a bad stored number.
                if (isOk(intValue.get())) {
                    return Optional.of(valueOf(intValue.get()));
                }
            }

            return Optional.empty();
        }

        /**
         * Returns whether the specified value is a valid maximum input line length for
         * decoding QUOP.
         */
        public static boolean isOk(int decodeMaxInputLineLength)
        {
            // Only a lower bound is checked. Values above 76 are accepted, even though the
            // documented QUOP limit is 76.
            return decodeMaxInputLineLength >= DECODE_MAX_INPUT_LINE_LENGTH_MIN;
        }

        private DecodeMaxInputLineLength(int decodeMaxInputLineLength)
        {
            checkOk(decodeMaxInputLineLength);
            this.value = decodeMaxInputLineLength;
        }

        /** Returns the value as int. */
        public int intValue()
        {
            return this.value;
        }

        @Override
        public int hashCode()
        {
            // Equal values give equal hashes, which matches equals. Cached and uncached instances
            // of the same length are interchangeable.
            return this.value;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof DecodeMaxInputLineLength)) {
                return false;
            }

            final DecodeMaxInputLineLength other = (DecodeMaxInputLineLength) obj;

            if (this.value != other.value) {
                return false;
            }

            return true;
        }

        @Override
        public String toString()
        {
            return Integer.toString(this.value);
        }

        @Override
        public int compareTo(DecodeMaxInputLineLength o)
        {
            return Integers.compare(this.value, o.value);
        }

        private void checkOk(int decodeMaxInputLineLength)
        {
            if (!isOk(decodeMaxInputLineLength)) {
                throw new IllegalArgumentException("Invalid decodeMaxInputLineLength: " + decodeMaxInputLineLength);
            }
        }
    } // DecodeMaxInputLineLength

    private static enum Values implements StoreField {

        /**
         * These strings are the persisted store keys. Renaming one makes stored values under the
         * old key unreadable to restore and reports them as unknown in restoreUnknownOptions.
         */
        FLAGS("flags"),
        ENCODE_INPUT_NLF("encodeInputNlf"),
        ENCODE_OUTPUT_NLF("encodeOutputNlf"),
        ENCODE_OUTPUT_LINE_LENGTH("encodeOutputLineLength"),
        DECODE_INPUT_NLF("decodeInputNlf"),
        DECODE_OUTPUT_NLF("decodeOutputNlf"),
        DECODE_MAX_INPUT_LINE_LENGTH("decodeMaxInputLineLength");

        private final StoreAddress address;

        private Values(String address)
        {
            checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress()
        {
            return this.address;
        }
    } // Values

    private static final PbFlagSet<PbNlfFlag> ENCODE_INPUT_NLF_DEFAULT = PbFlagSet.of(PbNlfFlag.CRLF);

    private static final Optional<Increment> ENCODE_OUTPUT_LINE_LENGTH = Optional.of(Increment.valueOf(76));

    private static final PbFlagSet<PbNlfFlag> DECODE_INPUT_NLF_DEFAULT = PbFlagSet.of(PbNlfFlag.CRLF);

    /**
     * Built through the private constructor from a fresh builder, so every field here is
     * Defaultable.getDefault(). It is declared after the default constants, but the constructor
     * reads none of them, so this order is not required.
     */
    private static final RfcQuopOptions DEFAULT_INSTANCE = new RfcQuopOptions(Builder.newInstance());

    private final Defaultable<PbFlagSet<RfcQuopFlag>> flags;

    private final Defaultable<PbFlagSet<PbNlfFlag>> encodeInputNlf;

    private final Defaultable<PbNlfFlag> encodeOutputNlf;

    private final Defaultable<Optional<Increment>> encodeOutputLineLength;

    private final Defaultable<PbFlagSet<PbNlfFlag>> decodeInputNlf;

    private final Defaultable<PbNlfFlag> decodeOutputNlf;

    private final Defaultable<Optional<DecodeMaxInputLineLength>> decodeMaxInputLineLength;

    private int hash;
}
