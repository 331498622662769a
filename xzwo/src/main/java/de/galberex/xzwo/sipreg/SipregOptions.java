/*
 * Holds an immutable set of options: a stack name, a server auth policy, three expiry durations,
 * user-agent flags and a user agent. It converts that set to and from a Store. Builder gathers
 * values from its setters or from restore, build() snapshots them into SipregOptions, and
 * newBuilder goes back the other way. Optional fields are either present or absent. Defaultable
 * fields record whether a value was given, so store() writes them only when set or when defaults
 * are requested, and it fills in the class default. Store keys this class does not recognize are
 * kept in unknownOptions on restore and merged back on store, so a round trip keeps them.
 */
package de.galberex.xzwo.sipreg;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.sipdi.SipdiServerAuthPolicy;
import de.galberex.xzwo.sipsn.SipsnDeltaSecondsNot0;

public final class SipregOptions {

    public static SipregOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Parsing is done by Builder.restore; this method only snapshots the result.
     */
    public static SipregOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * This default and the three below are applied only by store(); an instance's getters still
     * return the Defaultable in its default state.
     */
    public static SipsnDeltaSecondsNot0 getMinExpiresDefault() {
        return MIN_EXPIRES_DEFAULT;
    }

    public static SipsnDeltaSecondsNot0 getMaxExpiresDefault() {
        return MAX_EXPIRES_DEFAULT;
    }

    public static SipsnDeltaSecondsNot0 getImplicitExpiresDefault() {
        return IMPLICIT_EXPIRES_DEFAULT;
    }

    public static PbFlagSet<SipregUserAgentFlag> getUserAgentFlagsDefault() {
        return USER_AGENT_FLAGS_DEFAULT;
    }

    /**
     * A mutable accumulator. Its setters replace field references and return this for chaining, so
     * an instance built earlier is not affected by later changes.
     */
    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final SipregOptions source) {
            return new Builder(source);
        }

        /**
         * Each known key is parsed into the builder and deleted from a copy of the store, so
         * unknownOptions ends up holding only unrecognized entries. A known key whose value does
         * not parse leaves that field unset or default, and it is not kept in unknownOptions
         * either.
         */
        public static Builder restore(final Store store) {
            checkNotNull(store, "store");

            final Builder builder = newInstance();

            // The deletions below remove every key listed in Values and Stores, so whatever
            // remains after them is treated as unknown.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();

            for (StoreField field : Values.values())
                unknownOptionsBuilder.delValue(field.getAddress());

            for (StoreField field : Stores.values())
                unknownOptionsBuilder.delStore(field.getAddress());

            {
                final Optional<CsObjectRecordName> sipstStackName =
                    CsObjectRecordName.fromString(store.getValue(Values.SIPST_STACK_NAME.getAddress()));
                if (sipstStackName.isPresent())
                    builder.setSipstStackName(sipstStackName);
            }

            {
                // The auth policy lives in a nested store rather than a single value, which is why
                // its key sits in Stores.
                final Optional<Store> serverAuthPolicyStore =
                    store.getStore(Stores.SERVER_AUTH_POLICY.getAddress());
                if (serverAuthPolicyStore.isPresent())
                    builder.setServerAuthPolicy(SipdiServerAuthPolicy.restore(serverAuthPolicyStore.get()));
            }

            {
                // When fromInt yields empty, setMinExpires is not called and the field stays in
                // its default state; the two blocks below work the same way.
                final Optional<SipsnDeltaSecondsNot0> minExpires =
                    SipsnDeltaSecondsNot0.fromInt(store.getValueInt(Values.MIN_EXPIRES.getAddress()));
                if (minExpires.isPresent())
                    builder.setMinExpires(minExpires.get());
            }

            {
                final Optional<SipsnDeltaSecondsNot0> maxExpires =
                    SipsnDeltaSecondsNot0.fromInt(store.getValueInt(Values.MAX_EXPIRES.getAddress()));
                if (maxExpires.isPresent())
                    builder.setMaxExpires(maxExpires.get());
            }

            {
                final Optional<SipsnDeltaSecondsNot0> implicitExpires =
                    SipsnDeltaSecondsNot0.fromInt(store.getValueInt(Values.IMPLICIT_EXPIRES.getAddress()));
                if (implicitExpires.isPresent())
                    builder.setImplicitExpires(implicitExpires.get());
            }

            {
                // Only a non-default parse result is applied, so a missing flags value leaves the
                // builder at its own default.
                final Defaultable<PbFlagSet<SipregUserAgentFlag>>userAgentFlags =
                    PbFlagSet.parseDefaultable(store.getValue(Values.USER_AGENT_FLAGS.getAddress()),
                                               SipregUserAgentFlag.values(),
                                               SipregUserAgentFlag.class);

                if (!userAgentFlags.isDefault())
                    builder.setUserAgentFlags(userAgentFlags);
            }

            {
                final Optional<SipregOptionUserAgent> userAgent =
                    SipregOptionUserAgent.fromString(store.getValue(Values.USER_AGENT.getAddress()));
                if (userAgent.isPresent())
                    builder.setUserAgent(userAgent);
            }

            // Set last, once the deletions above are complete; the Store's own build() fixes the
            // remaining entries.
            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }

        private Optional<CsObjectRecordName> sipstStackName;

        private Optional<SipdiServerAuthPolicy> serverAuthPolicy;

        private Defaultable<SipsnDeltaSecondsNot0> minExpires;

        private Defaultable<SipsnDeltaSecondsNot0> maxExpires;

        private Defaultable<SipsnDeltaSecondsNot0> implicitExpires;

        private Defaultable<PbFlagSet<SipregUserAgentFlag>> userAgentFlags;

        private Optional<SipregOptionUserAgent> userAgent;

        private Store unknownOptions;

        /**
         * Every Optional field starts empty, every Defaultable starts in its default state, and
         * unknownOptions starts as an empty Store. DEFAULT_INSTANCE is built from exactly this
         * state.
         */
        private Builder() {
            // Construct an instance with empty and default values
            this.sipstStackName = Optional.empty();
            this.serverAuthPolicy = Optional.empty();
            this.minExpires = Defaultable.getDefault();
            this.maxExpires = Defaultable.getDefault();
            this.implicitExpires = Defaultable.getDefault();
            this.userAgentFlags = Defaultable.getDefault();
            this.userAgent = Optional.empty();
            this.unknownOptions = Store.getEmptyInstance();
        }

        /**
         * This copies references only; the held Optional, Defaultable and Store objects are shared
         * with the source.
         */
        private Builder(SipregOptions source) {
            // Construct a copy
            checkNotNull(source, "source");
            this.sipstStackName = source.sipstStackName;
            this.serverAuthPolicy = source.serverAuthPolicy;
            this.minExpires = source.minExpires;
            this.maxExpires = source.maxExpires;
            this.implicitExpires = source.implicitExpires;
            this.userAgentFlags = source.userAgentFlags;
            this.userAgent = source.userAgent;
            this.unknownOptions = source.unknownOptions;
        }

        public Optional<CsObjectRecordName> getSipstStackName() {
            return this.sipstStackName;
        }

        public Builder setSipstStackName(final Optional<CsObjectRecordName> sipstStackName) {
            checkNotNull(sipstStackName, "sipstStackName");
            this.sipstStackName = sipstStackName;
            return this;
        }

        /**
         * These overloads wrap the value and funnel into the Optional setter, which is the only
         * place the field is assigned.
         */
        public Builder setSipstStackName(final CsObjectRecordName sipstStackName) {
            return setSipstStackName(Optional.of(sipstStackName));
        }

        public Builder setSipstStackName(final String sipstStackName) {
            return setSipstStackName(CsObjectRecordName.newInstance(sipstStackName));
        }

        public Optional<SipdiServerAuthPolicy> getServerAuthPolicy() {
            return this.serverAuthPolicy;
        }

        public Builder setServerAuthPolicy(final Optional<SipdiServerAuthPolicy> serverAuthPolicy) {
            checkNotNull(serverAuthPolicy, "serverAuthPolicy");
            this.serverAuthPolicy = serverAuthPolicy;
            return this;
        }

        public Builder setServerAuthPolicy(final SipdiServerAuthPolicy serverAuthPolicy) {
            return setServerAuthPolicy(Optional.of(serverAuthPolicy));
        }

        public Defaultable<SipsnDeltaSecondsNot0> getMinExpires() {
            return this.minExpires;
        }

        public Builder setMinExpires(final Defaultable<SipsnDeltaSecondsNot0> minExpires) {
            checkNotNull(minExpires, "minExpires");
            this.minExpires = minExpires;
            return this;
        }

        public Builder setMinExpires(final SipsnDeltaSecondsNot0 minExpires) {
            return setMinExpires(Defaultable.of(minExpires));
        }

        /**
         * The int is converted by SipsnDeltaSecondsNot0.valueOf, so it is accepted only as far as
         * valueOf accepts it; the same holds for max and implicit expires.
         */
        public Builder setMinExpires(final int minExpires) {
            return setMinExpires(SipsnDeltaSecondsNot0.valueOf(minExpires));
        }

        public Defaultable<SipsnDeltaSecondsNot0> getMaxExpires() {
            return this.maxExpires;
        }

        public Builder setMaxExpires(final Defaultable<SipsnDeltaSecondsNot0> maxExpires) {
            checkNotNull(maxExpires, "maxExpires");
            this.maxExpires = maxExpires;
            return this;
        }

        public Builder setMaxExpires(final SipsnDeltaSecondsNot0 maxExpires) {
            return setMaxExpires(Defaultable.of(maxExpires));
        }

        public Builder setMaxExpires(final int maxExpires) {
            return setMaxExpires(SipsnDeltaSecondsNot0.valueOf(maxExpires));
        }

        public Defaultable<SipsnDeltaSecondsNot0> getImplicitExpires() {
            return this.implicitExpires;
        }

        public Builder setImplicitExpires(final Defaultable<SipsnDeltaSecondsNot0> implicitExpires) {
            checkNotNull(implicitExpires, "implicitExpires");
            this.implicitExpires = implicitExpires;
            return this;
        }

        public Builder setImplicitExpires(final SipsnDeltaSecondsNot0 implicitExpires) {
            return setImplicitExpires(Defaultable.of(implicitExpires));
        }

        public Builder setImplicitExpires(final int implicitExpires) {
            return setImplicitExpires(SipsnDeltaSecondsNot0.valueOf(implicitExpires));
        }

        public Defaultable<PbFlagSet<SipregUserAgentFlag>> getUserAgentFlags() {
            return this.userAgentFlags;
        }

        public Builder setUserAgentFlags(final Defaultable<PbFlagSet<SipregUserAgentFlag>> userAgentFlags) {
            checkNotNull(userAgentFlags, "userAgentFlags");
            this.userAgentFlags = userAgentFlags;
            return this;
        }

        public Builder setUserAgentFlags(final PbFlagSet<SipregUserAgentFlag> userAgentFlags) {
            return setUserAgentFlags(Defaultable.of(userAgentFlags));
        }

        /**
         * Requiring a first flag means this overload cannot express an empty set. An explicitly
         * empty set has to be passed through the PbFlagSet overload.
         */
        public Builder setUserAgentFlags(final SipregUserAgentFlag firstFlag,
                                         final SipregUserAgentFlag... userAgentFlags) {
            return setUserAgentFlags(PbFlagSet.of(firstFlag, userAgentFlags));
        }

        public Optional<SipregOptionUserAgent> getUserAgent() {
            return this.userAgent;
        }

        public Builder setUserAgent(final Optional<SipregOptionUserAgent> userAgent) {
            checkNotNull(userAgent, "userAgent");
            this.userAgent = userAgent;
            return this;
        }

        public Builder setUserAgent(final SipregOptionUserAgent userAgent) {
            return setUserAgent(Optional.of(userAgent));
        }

        /**
         * SipregOptionUserAgent.newInstance throws IllegalArgumentException for text that its isOk
         * rejects.
         */
        public Builder setUserAgent(final String userAgent) {
            return setUserAgent(SipregOptionUserAgent.newInstance(userAgent));
        }

        public Store getUnknownOptions() {
            return this.unknownOptions;
        }

        public Builder setUnknownOptions(final Store unknownOptions) {
            checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        /**
         * Each call creates a new snapshot of the current field references.
         */
        public SipregOptions build() {
            return new SipregOptions(this);
        }

        /*
         * Convenience methods
         */

        public Store store(final StoreOptions storeOptions) {
            // Builds a throwaway instance on every call, as the Object methods below also do.
            return build().store(storeOptions);
        }

        /*
         * Object methods
         */

        @Override
        public int hashCode() {
            /*
             * Delegate to the built instance
             */
            return build().hashCode();
        }

        /**
         * Each comparison builds two instances, so two builders are equal exactly when their
         * snapshots are equal. A Builder never equals a SipregOptions instance.
         */
        @Override
        public boolean equals(final Object obj) {
            /*
             * Compare the built instances
             */
            if (this == obj)
                return true;
            if (!(obj instanceof Builder))
                return false;
            final Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            /*
             * Delegate to the built instance
             */
            return build().toString();
        }
    }

    /**
     * Keys for scalar values. Every entry is removed from unknownOptions in restore, so a new
     * field needs an entry here plus matching handling in restore and store, or it would be
     * dropped or duplicated.
     */
    private static enum Values implements StoreField {
        SIPST_STACK_NAME ("sipstStackName"),
        MIN_EXPIRES      ("minExpires"),
        MAX_EXPIRES      ("maxExpires"),
        IMPLICIT_EXPIRES ("implicitExpires"),
        USER_AGENT_FLAGS ("userAgentFlags"),
        USER_AGENT       ("userAgent"),
        ;

        private final StoreAddress address;

        private Values(final String address) {
            checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    /**
     * Keys for nested stores, removed in restore with delStore rather than delValue.
     */
    private static enum Stores implements StoreField {
        SERVER_AUTH_POLICY ("serverAuthPolicy"),
        ;

        private final StoreAddress address;

        private Stores(final String address) {
            checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    /**
     * The constructor reads no other static field. That matters because this initializer runs
     * before MIN_EXPIRES_DEFAULT and the constants below, which are still null at this point.
     */
    private static final SipregOptions DEFAULT_INSTANCE =
        new SipregOptions(Builder.newInstance()); // default

    /**
     * 60 seconds.
     */
    private static final SipsnDeltaSecondsNot0 MIN_EXPIRES_DEFAULT =
        SipsnDeltaSecondsNot0.valueOf(60);

    /**
     * 24 * 60 * 60 = 86400 seconds, one day.
     */
    private static final SipsnDeltaSecondsNot0 MAX_EXPIRES_DEFAULT =
        SipsnDeltaSecondsNot0.valueOf(24 * 60 * 60);

    /**
     * 10 * 60 = 600 seconds.
     */
    private static final SipsnDeltaSecondsNot0 IMPLICIT_EXPIRES_DEFAULT =
        SipsnDeltaSecondsNot0.valueOf(10 * 60);

    /**
     * The empty flag set, written for userAgentFlags only when defaults are included.
     */
    private static final PbFlagSet<SipregUserAgentFlag> USER_AGENT_FLAGS_DEFAULT =
        PbFlagSet.getEmptyInstance();

    private final Optional<CsObjectRecordName> sipstStackName;

    private final Optional<SipdiServerAuthPolicy> serverAuthPolicy;

    private final Defaultable<SipsnDeltaSecondsNot0> minExpires;

    private final Defaultable<SipsnDeltaSecondsNot0> maxExpires;

    private final Defaultable<SipsnDeltaSecondsNot0> implicitExpires;

    private final Defaultable<PbFlagSet<SipregUserAgentFlag>> userAgentFlags;

    private final Optional<SipregOptionUserAgent> userAgent;

    private final Store unknownOptions;

    /**
     * Zero means the hash has not been computed yet. Since every other field is final, concurrent
     * calls simply compute and store the same value.
     */
    private int /* lazy */ hash;

    /**
     * The builder's current references are taken as they stand, with no further checks here.
     */
    private SipregOptions(final Builder builder) {
        checkNotNull(builder, "builder");
        this.sipstStackName = builder.sipstStackName;
        this.serverAuthPolicy = builder.serverAuthPolicy;
        this.minExpires = builder.minExpires;
        this.maxExpires = builder.maxExpires;
        this.implicitExpires = builder.implicitExpires;
        this.userAgentFlags = builder.userAgentFlags;
        this.userAgent = builder.userAgent;
        this.unknownOptions = builder.unknownOptions;
    }

    public Optional<CsObjectRecordName> getSipstStackName() {
        return this.sipstStackName;
    }

    public Optional<SipdiServerAuthPolicy> getServerAuthPolicy() {
        return this.serverAuthPolicy;
    }

    public Defaultable<SipsnDeltaSecondsNot0> getMinExpires() {
        return this.minExpires;
    }

    public Defaultable<SipsnDeltaSecondsNot0> getMaxExpires() {
        return this.maxExpires;
    }

    public Defaultable<SipsnDeltaSecondsNot0> getImplicitExpires() {
        return this.implicitExpires;
    }

    public Defaultable<PbFlagSet<SipregUserAgentFlag>> getUserAgentFlags() {
        return this.userAgentFlags;
    }

    public Optional<SipregOptionUserAgent> getUserAgent() {
        return this.userAgent;
    }

    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Optional fields are written only when present. Defaultable fields are written when they were
     * explicitly set, or always when isIncludeDefaults is true, in which case a default-state
     * field is replaced by the class default.
     */
    public Store store(final StoreOptions storeOptions) {
        checkNotNull(storeOptions, "storeOptions");

        final Store.Builder storeBuilder = Store.Builder.newInstance();

        if (sipstStackName.isPresent())
            storeBuilder.setValue(Values.SIPST_STACK_NAME.getAddress(),
                                  sipstStackName.get());

        if (serverAuthPolicy.isPresent())
            storeBuilder.setStore(Stores.SERVER_AUTH_POLICY.getAddress(),
                                  serverAuthPolicy.get().store());

        // Example: minExpires left at its default writes nothing normally, but writes 60 when
        // defaults are included; minExpires set to 120 writes 120 either way.
        if (!minExpires.isDefault() || storeOptions.isIncludeDefaults())
            storeBuilder.setValueInt(Values.MIN_EXPIRES.getAddress(),
                                     minExpires.orDefault(getMinExpiresDefault()).intValue());

        if (!maxExpires.isDefault() || storeOptions.isIncludeDefaults())
            storeBuilder.setValueInt(Values.MAX_EXPIRES.getAddress(),
                                     maxExpires.orDefault(getMaxExpiresDefault()).intValue());

        if (!implicitExpires.isDefault() || storeOptions.isIncludeDefaults())
            storeBuilder.setValueInt(Values.IMPLICIT_EXPIRES.getAddress(),
                                     implicitExpires.orDefault(getImplicitExpiresDefault()).intValue());

        if (!userAgentFlags.isDefault() || storeOptions.isIncludeDefaults())
            storeBuilder.setValue(Values.USER_AGENT_FLAGS.getAddress(),
                                  userAgentFlags.orDefault(getUserAgentFlagsDefault()));

        if (userAgent.isPresent())
            storeBuilder.setValue(Values.USER_AGENT.getAddress(),
                                  userAgent.get());

        // Unknown entries are merged after the known ones. What happens on a clashing key depends
        // on Store.Builder.merge and its true argument.
        storeBuilder.merge(this.unknownOptions, true);

        return storeBuilder.build();
    }

    /*
     * Object methods
     */

    @Override
    public int hashCode() {
        /*
         * Use hashCode() from instance variables
         */
        int result = hash;
        // If the computed hash happens to be 0, it is recomputed on every call, because 0 also
        // marks "not yet computed".
        if (result == 0) {
            // Each field is folded in with the usual 31-multiplier scheme, in declaration order.
            final int prime = 31;
            result = 1;
            result = prime * result + sipstStackName.hashCode();
            result = prime * result + serverAuthPolicy.hashCode();
            result = prime * result + minExpires.hashCode();
            result = prime * result + maxExpires.hashCode();
            result = prime * result + implicitExpires.hashCode();
            result = prime * result + userAgentFlags.hashCode();
            result = prime * result + userAgent.hashCode();
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        /*
         * Use equals() from instance variables
         */
        if (this == obj)
            return true;
        if (!(obj instanceof SipregOptions))
            return false;
        final SipregOptions other = (SipregOptions) obj;
        // This shortcut applies only when both hashes are already cached and differ. It relies on
        // equal instances always having equal hashes.
        if (hash != 0 &&
            other.hash != 0 &&
            hash != other.hash)
            return false;
        if (!sipstStackName.equals(other.sipstStackName)) return false;
        if (!serverAuthPolicy.equals(other.serverAuthPolicy)) return false;
        if (!minExpires.equals(other.minExpires)) return false;
        if (!maxExpires.equals(other.maxExpires)) return false;
        if (!implicitExpires.equals(other.implicitExpires)) return false;
        if (!userAgentFlags.equals(other.userAgentFlags)) return false;
        if (!userAgent.equals(other.userAgent)) return false;
        if (!unknownOptions.equals(other.unknownOptions)) return false;
        return true;
    }

    @Override
    public String toString() {

        // The text is the Store rendering under TO_STRING_INSTANCE, so it includes any unknown
        // options.
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }
}
