/*
 * Holds a set of recording options as final fields and converts them to and from a Store, a tree
 * of named values and nested stores. Callers fill a mutable Builder (fresh, copied from an
 * existing object, or restored from a Store) and call build(), which copies the builder's current
 * field references into a new RecsiprecOptions. Defaultable fields separate "unset" from
 * "explicitly set", so store() can leave unset ones out, and Optional fields are written only when
 * present. Builder.restore removes every recognised key from a copy of the input and keeps the
 * rest as unknownOptions, which store() merges back so that unrecognised entries survive a
 * restore/store round trip.
 */
package de.galberex.xzwo.recsiprec;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.rec.mixer.RecMixerOptions;
import de.galberex.xzwo.sipbn.SipbnAddress;
import de.galberex.xzwo.siprecc.SipreccOptions;
import de.galberex.xzwo.tel.TelAddress;

public class RecsiprecOptions {
    /**
     * Built from a fresh Builder, so every Defaultable is unset, every Optional is empty, defaults
     * is STANDARD and unknownOptions is the empty store. It is initialised before the constants
     * below, which is harmless only because neither the Builder constructor nor this class's
     * constructor reads those constants; a constructor change that read them here would see null.
     */
    private static final RecsiprecOptions DEFAULT_INSTANCE = new RecsiprecOptions(Builder.newInstance());
    /**
     * Fallback values that store() writes for an unset Defaultable when includeDefaults is true;
     * they never replace a value that was explicitly set.
     */
    private static final PbFlagSet<RecsiprecFlags> FLAGS_DEFAULT = PbFlagSet.getEmptyInstance();
    private static final RecsiprecDestination DESTINATION_DEFAULT = RecsiprecDestination.TELSIP;
    private static final RecsiprecSessionMode SESSION_MODE_DEFAULT = RecsiprecSessionMode.MIX;
    private static final RecMixerOptions SESSION_MIXER_OPTIONS_DEFAULT = RecMixerOptions.getDefaultInstance();
    private static final RecsiprecForwardMode FORWARD_MODE_DEFAULT = RecsiprecForwardMode.MIX_SEND;
    private static final RecMixerOptions FORWARD_MIXER_OPTIONS_DEFAULT = RecMixerOptions.getDefaultInstance();
    private static final SipreccOptions SIPRECC_OPTIONS_DEFAULT = SipreccOptions.getDefaultInstance();

    public static RecsiprecOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PbFlagSet<RecsiprecFlags> getFlagsDefault() {
        return FLAGS_DEFAULT;
    }

    public static RecsiprecDestination getDestinationDefault() {
        return DESTINATION_DEFAULT;
    }

    public static RecsiprecSessionMode getSessionModeDefault() {
        return SESSION_MODE_DEFAULT;
    }

    public static RecMixerOptions getSessionMixerOptionsDefault() {
        return SESSION_MIXER_OPTIONS_DEFAULT;
    }

    public static RecsiprecForwardMode getForwardModeDefault() {
        return FORWARD_MODE_DEFAULT;
    }

    public static RecMixerOptions getForwardMixerOptionsDefault() {
        return FORWARD_MIXER_OPTIONS_DEFAULT;
    }

    public static SipreccOptions getSipreccOptionsDefault() {
        return SIPRECC_OPTIONS_DEFAULT;
    }

    /**
     * Delegates to Builder.restore, so unreadable entries are skipped there and unrecognised
     * entries end up in getUnknownOptions().
     */
    public static RecsiprecOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Keys of the scalar entries, written with setValue and removed with delValue when restore
     * builds the unknown-options store; a key moved to the wrong enum would be deleted with the
     * wrong method and would also show up among the unknown options.
     */
    private enum Values implements StoreField {
        DEFAULTS("defaults"),
        FLAGS("flags"),
        TELSIP_STACK_NAME("telsipStackName"),
        DESTINATION("destination"),
        SESSION_MODE("sessionMode"),
        FORWARD_MODE("forwardMode"),
        MEDIA_PUMP_DOMAIN_NAME("mediaPumpDomainName");

        private final StoreAddress address;

        Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Keys of the nested sub-stores, written with setStore and removed with delStore during
     * restore, kept apart from Values for that reason.
     */
    private enum Stores implements StoreField {
        DESTINATION_SIPBN_ADDRESS("destinationSipbnAddress"),
        DESTINATION_TEL_ADDRESS("destinationTelAddress"),
        SESSION_MIXER_OPTIONS("sessionMixerOptions"),
        FORWARD_MIXER_OPTIONS("forwardMixerOptions"),
        SIPRECC_OPTIONS("sipreccOptions");

        private final StoreAddress address;

        Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * A plain value rather than a Defaultable, so store() writes it on every call whatever
     * includeDefaults says.
     */
    private final RecsiprecDefaults defaults;
    /**
     * For each Defaultable field, "unset" means store(false) omits it and store(true) writes the
     * matching static fallback; getters return the wrapper, so callers resolve it with orDefault
     * themselves.
     */
    private final Defaultable<PbFlagSet<RecsiprecFlags>> flags;
    /**
     * Optional fields have no fallback: store() writes them only when present, whatever
     * includeDefaults says.
     */
    private final Optional<CsObjectRecordName> telsipStackName;
    private final Defaultable<RecsiprecDestination> destination;
    private final Optional<SipbnAddress> destinationSipbnAddress;
    private final Optional<TelAddress> destinationTelAddress;
    private final Defaultable<RecsiprecSessionMode> sessionMode;
    private final Defaultable<RecMixerOptions> sessionMixerOptions;
    private final Defaultable<RecsiprecForwardMode> forwardMode;
    private final Defaultable<RecMixerOptions> forwardMixerOptions;
    private final Defaultable<SipreccOptions> sipreccOptions;
    private final Optional<CsObjectRecordName> mediaPumpDomainName;
    /**
     * Entries of a restored Store that matched none of the Values or Stores keys; store() merges
     * them back in so they are not lost.
     */
    private final Store unknownOptions;
    /**
     * Lazily cached hash code where 0 means "not computed yet"; a combination that really
     * evaluates to 0 is simply computed again on every call.
     */
    private int hash;

    /**
     * Copies references only; because Builder setters replace fields instead of changing them,
     * later builder calls do not affect an object that was already built.
     */
    private RecsiprecOptions(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        defaults = builder.defaults;
        flags = builder.flags;
        telsipStackName = builder.telsipStackName;
        destination = builder.destination;
        destinationSipbnAddress = builder.destinationSipbnAddress;
        destinationTelAddress = builder.destinationTelAddress;
        sessionMode = builder.sessionMode;
        sessionMixerOptions = builder.sessionMixerOptions;
        forwardMode = builder.forwardMode;
        forwardMixerOptions = builder.forwardMixerOptions;
        sipreccOptions = builder.sipreccOptions;
        mediaPumpDomainName = builder.mediaPumpDomainName;
        unknownOptions = builder.unknownOptions;
    }

    public RecsiprecDefaults getDefaults() {
        return defaults;
    }

    public Defaultable<PbFlagSet<RecsiprecFlags>> getFlags() {
        return flags;
    }

    public Optional<CsObjectRecordName> getTelsipStackName() {
        return telsipStackName;
    }

    public Defaultable<RecsiprecDestination> getDestination() {
        return destination;
    }

    public Optional<SipbnAddress> getDestinationSipbnAddress() {
        return destinationSipbnAddress;
    }

    public Optional<TelAddress> getDestinationTelAddress() {
        return destinationTelAddress;
    }

    public Defaultable<RecsiprecSessionMode> getSessionMode() {
        return sessionMode;
    }

    public Defaultable<RecMixerOptions> getSessionMixerOptions() {
        return sessionMixerOptions;
    }

    public Defaultable<RecsiprecForwardMode> getForwardMode() {
        return forwardMode;
    }

    public Defaultable<RecMixerOptions> getForwardMixerOptions() {
        return forwardMixerOptions;
    }

    public Defaultable<SipreccOptions> getSipreccOptions() {
        return sipreccOptions;
    }

    public Optional<CsObjectRecordName> getMediaPumpDomainName() {
        return mediaPumpDomainName;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Writes defaults, then each field in declaration order, then the unknown options. Example:
     * with includeDefaults false and only sessionMode set, the result holds just "defaults" and
     * "sessionMode"; with includeDefaults true the unset destination is also written as TELSIP,
     * and the unset mixer and siprecc options are written as their default instances.
     */
    public Store store(final boolean includeDefaults) {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setValue(Values.DEFAULTS.getAddress(), defaults);
        if (!flags.isDefault() || includeDefaults) {
            // orDefault gives the explicitly set value, or the fallback when this branch runs only
            // because includeDefaults is true.
            storeBuilder.setValue(Values.FLAGS.getAddress(), flags.orDefault(getFlagsDefault()));
        }
        if (telsipStackName.isPresent()) {
            storeBuilder.setValue(Values.TELSIP_STACK_NAME.getAddress(), telsipStackName.get());
        }
        if (!destination.isDefault() || includeDefaults) {
            storeBuilder.setValue(Values.DESTINATION.getAddress(), destination.orDefault(getDestinationDefault()));
        }
        if (destinationSipbnAddress.isPresent()) {
            // Addresses are written as nested stores produced by their own store() method, which
            // takes no includeDefaults flag.
            storeBuilder.setStore(Stores.DESTINATION_SIPBN_ADDRESS.getAddress(), destinationSipbnAddress.get().store());
        }
        if (destinationTelAddress.isPresent()) {
            storeBuilder.setStore(Stores.DESTINATION_TEL_ADDRESS.getAddress(), destinationTelAddress.get().store());
        }
        if (!sessionMode.isDefault() || includeDefaults) {
            storeBuilder.setValue(Values.SESSION_MODE.getAddress(), sessionMode.orDefault(getSessionModeDefault()));
        }
        if (!sessionMixerOptions.isDefault() || includeDefaults) {
            // Nested option objects receive the same includeDefaults flag, so a full dump stays
            // full all the way down.
            storeBuilder.setStore(Stores.SESSION_MIXER_OPTIONS.getAddress(), sessionMixerOptions.orDefault(getSessionMixerOptionsDefault()).store(includeDefaults));
        }
        if (!forwardMode.isDefault() || includeDefaults) {
            storeBuilder.setValue(Values.FORWARD_MODE.getAddress(), forwardMode.orDefault(getForwardModeDefault()));
        }
        if (!forwardMixerOptions.isDefault() || includeDefaults) {
            storeBuilder.setStore(Stores.FORWARD_MIXER_OPTIONS.getAddress(), forwardMixerOptions.orDefault(getForwardMixerOptionsDefault()).store(includeDefaults));
        }
        if (!sipreccOptions.isDefault() || includeDefaults) {
            storeBuilder.setStore(Stores.SIPRECC_OPTIONS.getAddress(), sipreccOptions.orDefault(getSipreccOptionsDefault()).store(includeDefaults));
        }
        if (mediaPumpDomainName.isPresent()) {
            storeBuilder.setValue(Values.MEDIA_PUMP_DOMAIN_NAME.getAddress(), mediaPumpDomainName.get());
        }
        // Unknown entries go in after every known key; restore removed all known keys from them,
        // so for a restored object the two sets do not share a key.
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    /**
     * The new builder starts with the same field references as this object and can be changed
     * without affecting it.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination of every field, including unknownOptions, so two
        // objects differing only in unrecognised entries usually hash differently; int overflow
        // just wraps around.
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + defaults.hashCode();
            result = prime * result + flags.hashCode();
            result = prime * result + telsipStackName.hashCode();
            result = prime * result + destination.hashCode();
            result = prime * result + destinationSipbnAddress.hashCode();
            result = prime * result + destinationTelAddress.hashCode();
            result = prime * result + sessionMode.hashCode();
            result = prime * result + sessionMixerOptions.hashCode();
            result = prime * result + forwardMode.hashCode();
            result = prime * result + forwardMixerOptions.hashCode();
            result = prime * result + sipreccOptions.hashCode();
            result = prime * result + mediaPumpDomainName.hashCode();
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RecsiprecOptions)) {
            return false;
        }
        final RecsiprecOptions other = (RecsiprecOptions) obj;
        // Shortcut that works only when both hashes are already cached: equal objects must hash
        // equally, so differing cached hashes prove inequality without comparing fields.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        // Compares all thirteen fields, the same ones hashCode combines, which keeps equals and
        // hashCode consistent.
        if (!defaults.equals(other.defaults)) {
            return false;
        }
        if (!flags.equals(other.flags)) {
            return false;
        }
        if (!telsipStackName.equals(other.telsipStackName)) {
            return false;
        }
        if (!destination.equals(other.destination)) {
            return false;
        }
        if (!destinationSipbnAddress.equals(other.destinationSipbnAddress)) {
            return false;
        }
        if (!destinationTelAddress.equals(other.destinationTelAddress)) {
            return false;
        }
        if (!sessionMode.equals(other.sessionMode)) {
            return false;
        }
        if (!sessionMixerOptions.equals(other.sessionMixerOptions)) {
            return false;
        }
        if (!forwardMode.equals(other.forwardMode)) {
            return false;
        }
        if (!forwardMixerOptions.equals(other.forwardMixerOptions)) {
            return false;
        }
        if (!sipreccOptions.equals(other.sipreccOptions)) {
            return false;
        }
        if (!mediaPumpDomainName.equals(other.mediaPumpDomainName)) {
            return false;
        }
        if (!unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Uses the compact form with defaults omitted, so only explicitly set values, present
        // optionals and unknown entries appear.
        return store(false).toString();
    }

    /**
     * Mutable and not reused by build(): each build() snapshots the current references, so one
     * builder can produce several different objects over time.
     */
    public final static class Builder {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final RecsiprecOptions source) {
            return new Builder(source);
        }

        /**
         * Reads each known key independently; a missing or unparseable entry leaves the builder's
         * initial value in place instead of failing the whole restore.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            // Starts from a copy of the whole input and deletes every known key, whether or not it
            // later parses, so only unrecognised entries become unknownOptions.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            for (final StoreField field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (final StoreField field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            // When fromString yields no value, defaults stays STANDARD as set by the Builder
            // constructor.
            final Optional<RecsiprecDefaults> defaults = RecsiprecDefaults.fromString(store.getValue(Values.DEFAULTS.getAddress()));
            if (defaults.isPresent()) {
                builder.setDefaults(defaults.get());
            }
            final Defaultable<PbFlagSet<RecsiprecFlags>> flags = PbFlagSet.parseDefaultable(store.getValue(Values.FLAGS.getAddress()), RecsiprecFlags.values(), RecsiprecFlags.class);
            // Only a parsed, non-default flag set is stored, so an absent flags entry restores as
            // unset and is omitted again by store(false).
            if (!flags.isDefault()) {
                builder.setFlags(flags);
            }
            final Optional<CsObjectRecordName> telsipStackName = CsObjectRecordName.fromString(store.getValue(Values.TELSIP_STACK_NAME.getAddress()));
            if (telsipStackName.isPresent()) {
                // Passes the Optional itself, which is already known to be present here.
                builder.setTelsipStackName(telsipStackName);
            }
            final Optional<RecsiprecDestination> destination = RecsiprecDestination.fromString(store.getValue(Values.DESTINATION.getAddress()));
            if (destination.isPresent()) {
                builder.setDestination(destination.get());
            }
            final Optional<Store> destinationSipbnAddressStore = store.getStore(Stores.DESTINATION_SIPBN_ADDRESS.getAddress());
            if (destinationSipbnAddressStore.isPresent()) {
                // An address sub-store that fails to restore is silently dropped: the field stays
                // empty, and because the key was already deleted above, its content is not kept
                // among the unknown options either.
                try {
                    builder.setDestinationSipbnAddress(SipbnAddress.restore(destinationSipbnAddressStore.get()));
                } catch (final PbRestorationException ex) {
                    // ignore
                }
            }
            final Optional<Store> destinationTelAddressStore = store.getStore(Stores.DESTINATION_TEL_ADDRESS.getAddress());
            if (destinationTelAddressStore.isPresent()) {
                try {
                    builder.setDestinationTelAddress(TelAddress.restore(destinationTelAddressStore.get()));
                } catch (final PbRestorationException ex) {
                    // ignore
                }
            }
            final Optional<RecsiprecSessionMode> sessionMode = RecsiprecSessionMode.fromString(store.getValue(Values.SESSION_MODE.getAddress()));
            if (sessionMode.isPresent()) {
                builder.setSessionMode(sessionMode.get());
            }
            final Optional<Store> sessionMixerOptionsStore = store.getStore(Stores.SESSION_MIXER_OPTIONS.getAddress());
            if (sessionMixerOptionsStore.isPresent()) {
                // Unlike the address entries, this call has no try block, so anything
                // RecMixerOptions.restore throws propagates out of this method.
                builder.setSessionMixerOptions(RecMixerOptions.restore(sessionMixerOptionsStore.get()));
            }
            final Optional<RecsiprecForwardMode> forwardMode = RecsiprecForwardMode.fromString(store.getValue(Values.FORWARD_MODE.getAddress()));
            if (forwardMode.isPresent()) {
                builder.setForwardMode(forwardMode.get());
            }
            final Optional<Store> forwardMixerOptionsStore = store.getStore(Stores.FORWARD_MIXER_OPTIONS.getAddress());
            if (forwardMixerOptionsStore.isPresent()) {
                builder.setForwardMixerOptions(RecMixerOptions.restore(forwardMixerOptionsStore.get()));
            }
            final Optional<Store> sipreccOptionsStore = store.getStore(Stores.SIPRECC_OPTIONS.getAddress());
            if (sipreccOptionsStore.isPresent()) {
                builder.setSipreccOptions(SipreccOptions.restore(sipreccOptionsStore.get()));
            }
            final Optional<CsObjectRecordName> mediaPumpDomainName = CsObjectRecordName.fromString(store.getValue(Values.MEDIA_PUMP_DOMAIN_NAME.getAddress()));
            if (mediaPumpDomainName.isPresent()) {
                builder.setMediaPumpDomainName(mediaPumpDomainName);
            }
            // Set last, after all known keys were removed from the copy at the start.
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        private RecsiprecDefaults defaults;
        private Defaultable<PbFlagSet<RecsiprecFlags>> flags;
        private Optional<CsObjectRecordName> telsipStackName;
        private Defaultable<RecsiprecDestination> destination;
        private Optional<SipbnAddress> destinationSipbnAddress;
        private Optional<TelAddress> destinationTelAddress;
        private Defaultable<RecsiprecSessionMode> sessionMode;
        private Defaultable<RecMixerOptions> sessionMixerOptions;
        private Defaultable<RecsiprecForwardMode> forwardMode;
        private Defaultable<RecMixerOptions> forwardMixerOptions;
        private Defaultable<SipreccOptions> sipreccOptions;
        private Optional<CsObjectRecordName> mediaPumpDomainName;
        private Store unknownOptions;

        /**
         * The same initial state that DEFAULT_INSTANCE captures: everything unset or empty,
         * defaults STANDARD.
         */
        private Builder() {
            defaults = RecsiprecDefaults.STANDARD;
            flags = Defaultable.getDefault();
            telsipStackName = Optional.empty();
            destination = Defaultable.getDefault();
            destinationSipbnAddress = Optional.empty();
            destinationTelAddress = Optional.empty();
            sessionMode = Defaultable.getDefault();
            sessionMixerOptions = Defaultable.getDefault();
            forwardMode = Defaultable.getDefault();
            forwardMixerOptions = Defaultable.getDefault();
            sipreccOptions = Defaultable.getDefault();
            mediaPumpDomainName = Optional.empty();
            unknownOptions = Store.getEmptyInstance();
        }

        /**
         * Shares the source's field references; the source cannot change, since its fields are
         * final.
         */
        private Builder(final RecsiprecOptions source) {
            Arguments.checkNotNull(source, "source");
            defaults = source.defaults;
            flags = source.flags;
            telsipStackName = source.telsipStackName;
            destination = source.destination;
            destinationSipbnAddress = source.destinationSipbnAddress;
            destinationTelAddress = source.destinationTelAddress;
            sessionMode = source.sessionMode;
            sessionMixerOptions = source.sessionMixerOptions;
            forwardMode = source.forwardMode;
            forwardMixerOptions = source.forwardMixerOptions;
            sipreccOptions = source.sipreccOptions;
            mediaPumpDomainName = source.mediaPumpDomainName;
            unknownOptions = source.unknownOptions;
        }

        public RecsiprecDefaults getDefaults() {
            return defaults;
        }

        /**
         * Each setter rejects a null argument through Arguments.checkNotNull and returns this for
         * chaining.
         */
        public Builder setDefaults(final RecsiprecDefaults defaults) {
            Arguments.checkNotNull(defaults, "defaults");
            this.defaults = defaults;
            return this;
        }

        public Defaultable<PbFlagSet<RecsiprecFlags>> getFlags() {
            return flags;
        }

        /**
         * To clear flags back to "unset", pass Defaultable.getDefault() here instead of a null.
         */
        public Builder setFlags(final Defaultable<PbFlagSet<RecsiprecFlags>> flags) {
            Arguments.checkNotNull(flags, "flags");
            this.flags = flags;
            return this;
        }

        public Builder setFlags(final PbFlagSet<RecsiprecFlags> flags) {
            // Wraps the value with Defaultable.of, marking it as explicitly set, as opposed to the
            // unset state the constructor starts with.
            return setFlags(Defaultable.of(flags));
        }

        public Optional<CsObjectRecordName> getTelsipStackName() {
            return telsipStackName;
        }

        /**
         * Passing Optional.empty() clears the name, so store() will not write it.
         */
        public Builder setTelsipStackName(final Optional<CsObjectRecordName> telsipStackName) {
            Arguments.checkNotNull(telsipStackName, "telsipStackName");
            this.telsipStackName = telsipStackName;
            return this;
        }

        public Builder setTelsipStackName(final CsObjectRecordName telsipStackName) {
            // Convenience overload that wraps the name in Optional.of before delegating.
            return setTelsipStackName(Optional.of(telsipStackName));
        }

        public Defaultable<RecsiprecDestination> getDestination() {
            return destination;
        }

        /**
         * The fallback TELSIP applies only while this stays unset.
         */
        public Builder setDestination(final Defaultable<RecsiprecDestination> destination) {
            Arguments.checkNotNull(destination, "destination");
            this.destination = destination;
            return this;
        }

        public Builder setDestination(final RecsiprecDestination destination) {
            return setDestination(Defaultable.of(destination));
        }

        public Optional<SipbnAddress> getDestinationSipbnAddress() {
            return destinationSipbnAddress;
        }

        /**
         * Passing Optional.empty() removes the SIP address, so store() writes no sub-store for it.
         */
        public Builder setDestinationSipbnAddress(final Optional<SipbnAddress> destinationSipbnAddress) {
            Arguments.checkNotNull(destinationSipbnAddress, "destinationSipbnAddress");
            this.destinationSipbnAddress = destinationSipbnAddress;
            return this;
        }

        public Builder setDestinationSipbnAddress(final SipbnAddress destinationSipbnAddress) {
            return setDestinationSipbnAddress(Optional.of(destinationSipbnAddress));
        }

        public Optional<TelAddress> getDestinationTelAddress() {
            return destinationTelAddress;
        }

        /**
         * Passing Optional.empty() removes the telephone address, so store() writes no sub-store
         * for it.
         */
        public Builder setDestinationTelAddress(final Optional<TelAddress> destinationTelAddress) {
            Arguments.checkNotNull(destinationTelAddress, "destinationTelAddress");
            this.destinationTelAddress = destinationTelAddress;
            return this;
        }

        public Builder setDestinationTelAddress(final TelAddress destinationTelAddress) {
            return setDestinationTelAddress(Optional.of(destinationTelAddress));
        }

        public Defaultable<RecsiprecSessionMode> getSessionMode() {
            return sessionMode;
        }

        /**
         * The fallback MIX applies only while this stays unset.
         */
        public Builder setSessionMode(final Defaultable<RecsiprecSessionMode> sessionMode) {
            Arguments.checkNotNull(sessionMode, "sessionMode");
            this.sessionMode = sessionMode;
            return this;
        }

        public Builder setSessionMode(final RecsiprecSessionMode sessionMode) {
            return setSessionMode(Defaultable.of(sessionMode));
        }

        public Defaultable<RecMixerOptions> getSessionMixerOptions() {
            return sessionMixerOptions;
        }

        /**
         * Independent of the forward mixer options, even though both fields share the same type
         * and default instance.
         */
        public Builder setSessionMixerOptions(final Defaultable<RecMixerOptions> sessionMixerOptions) {
            Arguments.checkNotNull(sessionMixerOptions, "sessionMixerOptions");
            this.sessionMixerOptions = sessionMixerOptions;
            return this;
        }

        public Builder setSessionMixerOptions(final RecMixerOptions sessionMixerOptions) {
            return setSessionMixerOptions(Defaultable.of(sessionMixerOptions));
        }

        public Defaultable<RecsiprecForwardMode> getForwardMode() {
            return forwardMode;
        }

        /**
         * The fallback MIX_SEND applies only while this stays unset.
         */
        public Builder setForwardMode(final Defaultable<RecsiprecForwardMode> forwardMode) {
            Arguments.checkNotNull(forwardMode, "forwardMode");
            this.forwardMode = forwardMode;
            return this;
        }

        public Builder setForwardMode(final RecsiprecForwardMode forwardMode) {
            return setForwardMode(Defaultable.of(forwardMode));
        }

        public Defaultable<RecMixerOptions> getForwardMixerOptions() {
            return forwardMixerOptions;
        }

        public Builder setForwardMixerOptions(final Defaultable<RecMixerOptions> forwardMixerOptions) {
            Arguments.checkNotNull(forwardMixerOptions, "forwardMixerOptions");
            this.forwardMixerOptions = forwardMixerOptions;
            return this;
        }

        public Builder setForwardMixerOptions(final RecMixerOptions forwardMixerOptions) {
            return setForwardMixerOptions(Defaultable.of(forwardMixerOptions));
        }

        public Defaultable<SipreccOptions> getSipreccOptions() {
            return sipreccOptions;
        }

        /**
         * While this stays unset, store(true) writes SipreccOptions' default instance in its
         * place.
         */
        public Builder setSipreccOptions(final Defaultable<SipreccOptions> sipreccOptions) {
            Arguments.checkNotNull(sipreccOptions, "sipreccOptions");
            this.sipreccOptions = sipreccOptions;
            return this;
        }

        public Builder setSipreccOptions(final SipreccOptions sipreccOptions) {
            return setSipreccOptions(Defaultable.of(sipreccOptions));
        }

        public Optional<CsObjectRecordName> getMediaPumpDomainName() {
            return mediaPumpDomainName;
        }

        /**
         * Passing Optional.empty() clears the domain name, so store() will not write it.
         */
        public Builder setMediaPumpDomainName(final Optional<CsObjectRecordName> mediaPumpDomainName) {
            Arguments.checkNotNull(mediaPumpDomainName, "mediaPumpDomainName");
            this.mediaPumpDomainName = mediaPumpDomainName;
            return this;
        }

        public Builder setMediaPumpDomainName(final CsObjectRecordName mediaPumpDomainName) {
            return setMediaPumpDomainName(Optional.of(mediaPumpDomainName));
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        /**
         * Replaces the whole unknown-options store; whatever is given here is merged into the
         * output of store().
         */
        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        /**
         * Returns a new object on every call and leaves the builder usable for more changes.
         */
        public RecsiprecOptions build() {
            return new RecsiprecOptions(this);
        }

        public Store store(final boolean includeDefaults) {
            // Builds a throwaway snapshot just to serialise it.
            return build().store(includeDefaults);
        }

        @Override
        public int hashCode() {
            // Not cached and based on the current contents, so the value changes after any setter
            // call; a builder used as a hash key must not be changed while it is stored.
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
            // Two builders are equal when the objects they would build right now are equal; each
            // call builds two fresh snapshots.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            // Shows the compact form of the current builder contents, with defaults omitted.
            return build().toString();
        }
    }
}
