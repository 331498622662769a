/*
 * Holds three immutable settings for base codecs: the flag set, the output line-ending set and an
 * optional output line length. Each is wrapped in Defaultable so that "left at default" stays
 * distinct from an explicit value. A Builder collects the values, and build copies its references
 * into a new instance. store writes the values to a Store under the keys of the private Values
 * enum, and Builder.restore reads them back from the same keys. The hash code is computed lazily
 * and cached, and equals uses that cache as a quick reject.
 */
package de.galberex.xzwo.rfc;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.pb.PbNlfFlag;

public final class RfcBaseOptions {

    // ----------------------------------------------------------------------------------------------------------------
    // DEFAULTS
    // ----------------------------------------------------------------------------------------------------------------

    private static final PbFlagSet<PbNlfFlag> OUTPUT_NFL_DEFAULT = PbFlagSet.of(PbNlfFlag.CRLF);

    /**
     * Default instance.
     */
    private static final RfcBaseOptions DEFAULT_INSTANCE = new RfcBaseOptions(Builder.newInstance());

    public static RfcBaseOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The work, including the null check and the tolerance for missing or invalid entries, is done
     * by Builder.restore.
     */
    public static RfcBaseOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Copies the store and deletes the address of every Values key, so the result holds only the
     * entries this class does not read; other entries pass through unchanged.
     */
    public static Store restoreUnknownOptions(final Store store) {
        Arguments.checkNotNull(store, "store");
        final Store.Builder unknownOptionsBuilder = store.newBuilder();
        for (final Values field : Values.values()) {
            unknownOptionsBuilder.delValue(field.getAddress());
        }
        return unknownOptionsBuilder.build();
    }

    public static PbFlagSet<RfcBaseFlag> getFlagsDefault() {
        return PbFlagSet.getEmptyInstance();
    }

    public static PbFlagSet<PbNlfFlag> getOutputNlfDefault() {
        return OUTPUT_NFL_DEFAULT;
    }

    /**
     * An empty Optional means no line length is set; store encodes it as -1.
     */
    public static Optional<Increment> getOutputLineLengthDefault() {
        return Optional.empty();
    }

    // ----------------------------------------------------------------------------------------------------------------
    // INSTANCE
    // ----------------------------------------------------------------------------------------------------------------

    /**
     * @see #getFlags()
     */
    private final Defaultable<PbFlagSet<RfcBaseFlag>> flags;

    /**
     * @see #getOutputNlf()
     */
    private final Defaultable<PbFlagSet<PbNlfFlag>> outputNlf;

    /**
     * @see #getOutputLineLength()
     */
    private final Defaultable<Optional<Increment>> outputLineLength;

    /**
     * For caching {@link #hashCode()}.
     */
    private int hash;

    /**
     * Takes the builder's current references as they are; the builder setters reject null, so none
     * of the three fields is ever null.
     */
    private RfcBaseOptions(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        this.flags = builder.flags;
        this.outputNlf = builder.outputNlf;
        this.outputLineLength = builder.outputLineLength;
    }

    public Defaultable<PbFlagSet<RfcBaseFlag>> getFlags() {
        return flags;
    }

    public Defaultable<PbFlagSet<PbNlfFlag>> getOutputNlf() {
        return outputNlf;
    }

    public Defaultable<Optional<Increment>> getOutputLineLength() {
        return outputLineLength;
    }

    /**
     * A field is written only if it was set explicitly or storeOptions asks for defaults; in that
     * case orDefault supplies the class default. Example: flags set explicitly and the rest
     * default, with includeDefaults false, yields a store holding only the "flags" entry.
     */
    public Store store(final StoreOptions storeOptions) {
        Arguments.checkNotNull(storeOptions, "storeOptions");

        final Store.Builder storeBuilder = Store.Builder.newInstance();

        if (!flags.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(Values.FLAGS.getAddress(), flags.orDefault(getFlagsDefault()));
        }

        if (!outputNlf.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(Values.OUTPUT_NLF.getAddress(), outputNlf.orDefault(getOutputNlfDefault()));
        }

        if (!outputLineLength.isDefault() || storeOptions.isIncludeDefaults()) {
            // This local deliberately shadows the field and holds the resolved value, class
            // default included.
            final Optional<Increment> outputLineLength = this.outputLineLength.orDefault(getOutputLineLengthDefault());
            if (outputLineLength.isPresent()) {
                // The Increment is stored as a plain int, and restore reads it back as an int.
                // With includeDefaults true, a default line length is written as -1, so restore
                // turns it into an explicit empty value rather than a default one.
                storeBuilder.setValueInt(Values.OUTPUT_LINE_LENGTH.getAddress(), outputLineLength.get().intValue());
            }
            else {
                // -1 marks an explicitly absent line length
                storeBuilder.setValueInt(Values.OUTPUT_LINE_LENGTH.getAddress(), -1);
            }
        }

        return storeBuilder.build();
    }

    /**
     * The builder starts from this instance's three values, and changes made to it do not alter
     * this instance.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Zero means "not yet computed". An instance whose real hash is 0 therefore recomputes it
        // on each call, with the same result.
        int result = hash;

        if (result == 0) {
            final int prime = 31;
            result = 1;

            result = prime * result + flags.hashCode();
            result = prime * result + outputNlf.hashCode();
            result = prime * result + outputLineLength.hashCode();

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RfcBaseOptions)) {
            return false;
        }

        final RfcBaseOptions other = (RfcBaseOptions) obj;

        // Different cached hashes prove inequality, but only if both sides are already computed.
        // Equal or missing hashes still fall through to the field comparison.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        if (!flags.equals(other.flags)) {
            return false;
        }
        if (!outputNlf.equals(other.outputNlf)) {
            return false;
        }
        if (!outputLineLength.equals(other.outputLineLength)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // The text is the Store produced with the options preset for string output, so it shows
        // the same key names that store writes.
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    // ----------------------------------------------------------------------------------------------------------------
    // BUILDER
    // ----------------------------------------------------------------------------------------------------------------

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * The private constructor rejects a null source.
         */
        public static Builder copyOf(final RfcBaseOptions source) {
            return new Builder(source);
        }

        /**
         * Each entry is read independently. A value that parses as default, or a line length that
         * is neither -1 nor accepted by Increment.isOk, leaves that builder field at its default.
         */
        @SuppressWarnings("CheckReturnValue")
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            // The "flags" entry is parsed against the RfcBaseFlag constants, and the field is set
            // only if the parse returns a non-default value.
            final Defaultable<PbFlagSet<RfcBaseFlag>> flags =
                    PbFlagSet.parseDefaultable(store.getValue(Values.FLAGS.getAddress()), RfcBaseFlag.values(), RfcBaseFlag.class);
            if (!flags.isDefault()) {
                builder.setFlags(flags);
            }

            final Defaultable<PbFlagSet<PbNlfFlag>> outputNlf =
                    PbFlagSet.parseDefaultable(store.getValue(Values.OUTPUT_NLF.getAddress()), PbNlfFlag.values(), PbNlfFlag.class);
            if (!outputNlf.isDefault()) {
                builder.setOutputNlf(outputNlf);
            }

            // Example: a stored 76 that Increment.isOk accepts becomes setOutputLineLength(76); a
            // stored -1 becomes an explicit empty Optional; a missing entry leaves the field
            // default.
            final Optional<Integer> outputLineLength = store.getValueInt(Values.OUTPUT_LINE_LENGTH.getAddress());
            if (outputLineLength.isPresent()) {
                if (outputLineLength.get().intValue() == -1) {
                    builder.setOutputLineLength(Optional.<Increment> empty());
                }
                else if (Increment.isOk(outputLineLength.get())) {
                    builder.setOutputLineLength(outputLineLength.get().intValue());
                }
            }

            return builder;
        }

        /**
         * @see #getFlags()
         */
        private Defaultable<PbFlagSet<RfcBaseFlag>> flags;

        /**
         * @see #getOutputNlf()
         */
        private Defaultable<PbFlagSet<PbNlfFlag>> outputNlf;

        /**
         * @see #getOutputLineLength()
         */
        private Defaultable<Optional<Increment>> outputLineLength;

        /**
         * Every field starts as Defaultable.getDefault(), which is the "not set" state that store
         * skips unless defaults are requested.
         */
        private Builder() {
            super();

            this.flags = Defaultable.getDefault();
            this.outputNlf = Defaultable.getDefault();
            this.outputLineLength = Defaultable.getDefault();
        }

        /**
         * Copies the source's three references, so the new builder builds an instance equal to the
         * source until a setter is called.
         */
        private Builder(final RfcBaseOptions source) {
            super();

            Arguments.checkNotNull(source, "source");

            this.flags = source.flags;
            this.outputNlf = source.outputNlf;
            this.outputLineLength = source.outputLineLength;
        }

        public Defaultable<PbFlagSet<RfcBaseFlag>> getFlags() {
            return flags;
        }

        /**
         * Accepts a default or an explicit Defaultable as given, which lets a caller reset a field
         * to default; null is rejected.
         */
        public Builder setFlags(final Defaultable<PbFlagSet<RfcBaseFlag>> flags) {
            Arguments.checkNotNull(flags, "flags");
            this.flags = flags;
            return this;
        }

        /**
         * Wraps the set with Defaultable.of instead of getDefault, even if it matches the class
         * default, so store writes it even without includeDefaults.
         */
        public Builder setFlags(final PbFlagSet<RfcBaseFlag> flags) {
            return setFlags(Defaultable.of(flags));
        }

        /**
         * The separate first parameter forces at least one flag; to set an empty flag set
         * explicitly, pass a PbFlagSet instead.
         */
        public Builder setFlags(final RfcBaseFlag flag0, final RfcBaseFlag... flags) {
            return setFlags(PbFlagSet.of(flag0, flags));
        }

        public Defaultable<PbFlagSet<PbNlfFlag>> getOutputNlf() {
            return outputNlf;
        }

        public Builder setOutputNlf(final Defaultable<PbFlagSet<PbNlfFlag>> outputNlf) {
            Arguments.checkNotNull(outputNlf, "outputNlf");
            this.outputNlf = outputNlf;
            return this;
        }

        public Builder setOutputNlf(final PbFlagSet<PbNlfFlag> outputNlf) {
            return setOutputNlf(Defaultable.of(outputNlf));
        }

        public Builder setOutputNlf(final PbNlfFlag outputNlf0, final PbNlfFlag... outputNlf) {
            return setOutputNlf(PbFlagSet.of(outputNlf0, outputNlf));
        }

        public Defaultable<Optional<Increment>> getOutputLineLength() {
            return outputLineLength;
        }

        public Builder setOutputLineLength(final Defaultable<Optional<Increment>> outputLineLength) {
            Arguments.checkNotNull(outputLineLength, "outputLineLength");
            this.outputLineLength = outputLineLength;
            return this;
        }

        public Builder setOutputLineLength(final Optional<Increment> outputLineLength) {
            return setOutputLineLength(Defaultable.of(outputLineLength));
        }

        public Builder setOutputLineLength(final Increment outputLineLength) {
            return setOutputLineLength(Optional.of(outputLineLength));
        }

        /**
         * The int goes through Increment.valueOf; restore checks stored ints with Increment.isOk
         * before it reaches this method.
         */
        public Builder setOutputLineLength(final int outputLineLength) {
            return setOutputLineLength(Increment.valueOf(outputLineLength));
        }

        /**
         * Each call creates a new instance from the current references, so the builder can still
         * be changed and reused afterwards.
         */
        public RfcBaseOptions build() {
            return new RfcBaseOptions(this);
        }

        public Store store(final StoreOptions storeOptions) {
            return build().store(storeOptions);
        }

        /**
         * Delegates to a freshly built instance, so the value changes whenever a setter changes
         * the builder's state.
         */
        @Override
        public int hashCode() {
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
            final Builder other = (Builder) obj;
            // Two builders are equal exactly when the options they would build right now are
            // equal.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

    }

    /**
     * The string of each constant is the persisted key; store, restore and restoreUnknownOptions
     * all use these addresses, so renaming one changes how stored options are read and written.
     */
    private enum Values implements StoreField {
        FLAGS("flags"),

        OUTPUT_NLF("outputNlf"),

        OUTPUT_LINE_LENGTH("outputLineLength"),

        ;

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

}
