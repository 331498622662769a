package de.galberex.xzwo.rtp;

import com.google.common.collect.ImmutableMap;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Count16;
import de.galberex.base.Defaultable;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbFlagSet;

/**
 * A RTP options.
 *
 */
public final class RtpOptions {
    /**
     * Flags every preset starts from; presets missing from FLAGS_DEFAULTS use exactly this set.
     */
    private static final PbFlagSet<RtpFlag> FLAGS_DEFAULT = PbFlagSet.of(
            RtpFlag.RESET_SEC_ROC_RECEIVE_RECEIVE_KEYS,
            RtpFlag.RESET_SEC_ROC_SEND_SEND_KEYS);
    /**
     * Presets listed here get the base set plus two more flags, so their resolved default has four
     * entries. Any preset not listed falls back to FLAGS_DEFAULT.
     */
    private static final ImmutableMap<RtpDefaults, PbFlagSet<RtpFlag>> FLAGS_DEFAULTS = ImmutableMap.<RtpDefaults, PbFlagSet<RtpFlag>>builder().
            put(RtpDefaults.MICROSOFT_LYNC, FLAGS_DEFAULT.addKnownFlags(RtpFlag.RESET_SEC_ROC_RECEIVE_SEND_KEYS, RtpFlag.RESET_SEC_ROC_SEND_RECEIVE_KEYS)).
            put(RtpDefaults.MICROSOFT_SKYPE_FOR_BUSINESS, FLAGS_DEFAULT.addKnownFlags(RtpFlag.RESET_SEC_ROC_RECEIVE_SEND_KEYS, RtpFlag.RESET_SEC_ROC_SEND_RECEIVE_KEYS)).
            build();
    private static final Optional<Count> MAX_RECEIVE_STREAMS_DEFAULT = Optional.of(Count.valueOf(40));
    private static final Optional<Count> MAX_RECEIVE_QUEUE_LENGTH_DEFAULT = Optional.of(Count.valueOf(10));
    private static final Count16 MAX_MISORDER_DEFAULT = Count16.valueOf(100);
    /**
     * Presets listed here override TIMEOUT_DEFAULT; any preset not listed gets 6000.
     */
    private static final ImmutableMap<RtpDefaults, Increment> TIMEOUT_DEFAULTS = ImmutableMap.<RtpDefaults, Increment>builder().
            put(RtpDefaults.MICROSOFT_LYNC, Increment.valueOf(30000)).
            put(RtpDefaults.MICROSOFT_SKYPE_FOR_BUSINESS, Increment.valueOf(30000)).
            build();
    private static final Increment TIMEOUT_DEFAULT = Increment.valueOf(6000);
    private static final Increment TIMEOUT_AFTER_BYE_DEFAULT = Increment.valueOf(1000);
    /**
     * Empty by default, so the media inactivity timeout is off unless it is set.
     */
    private static final Optional<Increment> TIMEOUT_MEDIA_INACTIVITY_DEFAULT = Optional.empty();
    private static final RtpOptionTimeoutGranularity TIMEOUT_GRANULARITY_DEFAULT = RtpOptionTimeoutGranularity.valueOf(500);
    private static final Increment RTCP_INTERVAL_DEFAULT = Increment.valueOf(5000);
    private static final Count SEC_ROC_LOOK_AHEAD_DEFAULT = Count.valueOf(10);
    /**
     * Built from an unmodified builder, so the preset is STANDARD and every field is marked
     * default. This must come after all other static defaults, because static fields initialise in
     * source order.
     */
    private static final RtpOptions DEFAULT_INSTANCE = new RtpOptions(Builder.newInstance());
    /**
     * Preset that picks the defaults used by the preset-dependent getters; a value that is not
     * default overrides it.
     */
    private final RtpDefaults defaults;
    /**
     * Each Defaultable field records whether it was set or left default, so a field set to the
     * same value as its default is still not treated as default.
     */
    private final Defaultable<PbFlagSet<RtpFlag>> flags;
    private final Defaultable<Optional<Count>> maxReceiveStreams;
    private final Defaultable<Optional<Count>> maxReceiveQueueLength;
    private final Defaultable<Count16> maxMisorder;
    private final Defaultable<Increment> timeout;
    private final Defaultable<Increment> timeoutAfterBye;
    private final Defaultable<Optional<Increment>> timeoutMediaInactivity;
    private final Defaultable<Boolean> timeoutMediaInactivityIgnoreRtcp;
    private final Defaultable<RtpOptionTimeoutGranularity> timeoutGranularity;
    private final Defaultable<Increment> rtcpInterval;
    private final Defaultable<Count> secRocLookAhead;
    /**
     * Lazily cached hashCode, where 0 means not computed yet. It is the only field that is not
     * final.
     */
    private int hash;

    /**
     * Returns the default instance.
     *
     *
     * @return the default instance.
     */
    public static RtpOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores a rtp options from the specified store.
     *
     *
     * @param store a store, that represents a rtp options.
     *
     * @return the rtp options that is represented by this store.
     */
    public static RtpOptions restore(final Store store) {
        // Missing or invalid entries in the store leave the matching field at its default.
        return Builder.restore(store).build();
    }

    /**
     * Restores the unknown rtp options from the specified store.
     *
     *
     * @param store a store, that represents a rtp options.
     *
     * @return the unknown rtp options that is represented by this store.
     */
    public static Store restoreUnknownOptions(final Store store) {
        // Removes every address known to Values from a copy of the store, so what remains is
        // exactly the content this class does not read. A newly added Values constant is excluded
        // here automatically.
        Arguments.checkNotNull(store, "store");
        final Store.Builder unknownOptionsBuilder = store.newBuilder();
        for (final StoreField field : Values.values()) {
            unknownOptionsBuilder.delValue(field.getAddress());
        }

        return unknownOptionsBuilder.build();
    }

    /**
     * Returns the flags default.
     *
     *
     * @param defaults the defaults.
     *
     * @return the flags default.
     */
    public static PbFlagSet<RtpFlag> getFlagsDefault(final RtpDefaults defaults) {
        // Presets without their own entry share FLAGS_DEFAULT, so this never returns null.
        Arguments.checkNotNull(defaults, "defaults");
        PbFlagSet<RtpFlag> result = FLAGS_DEFAULTS.get(defaults);
        if (result == null) {
            result = FLAGS_DEFAULT;
        }

        return result;
    }

    /**
     * Returns the maximum receive streams default.
     *
     *
     * @return the maximum receive streams default.
     */
    public static Optional<Count> getMaxReceiveStreamsDefault() {
        return MAX_RECEIVE_STREAMS_DEFAULT;
    }

    /**
     * Returns the maximum receive queue length default.
     *
     *
     * @return the maximum receive queue length default.
     */
    public static Optional<Count> getMaxReceiveQueueLengthDefault() {
        return MAX_RECEIVE_QUEUE_LENGTH_DEFAULT;
    }

    /**
     * Returns the maximum misorder default.
     *
     *
     * @return the maximum misorder default.
     */
    public static Count16 getMaxMisorderDefault() {
        return MAX_MISORDER_DEFAULT;
    }

    /**
     * Returns the timeout default.
     *
     *
     * @param defaults the defaults.
     *
     * @return the timeout default.
     */
    public static Increment getTimeoutDefault(final RtpDefaults defaults) {
        // Presets without their own entry share TIMEOUT_DEFAULT, so this never returns null.
        Arguments.checkNotNull(defaults, "defaults");
        Increment result = TIMEOUT_DEFAULTS.get(defaults);
        if (result == null) {
            result = TIMEOUT_DEFAULT;
        }

        return result;
    }

    /**
     * Returns the timeout after BYE default.
     *
     *
     * @return the timeout after BYE default.
     */
    public static Increment getTimeoutAfterByeDefault() {
        return TIMEOUT_AFTER_BYE_DEFAULT;
    }

    /**
     * Returns the timeout (media) inactivity default.
     *
     *
     * @return the timeout (media) inactivity default.
     */
    public static Optional<Increment> getTimeoutMediaInactivityDefault() {
        return TIMEOUT_MEDIA_INACTIVITY_DEFAULT;
    }

    /**
     * Returns the timeout (media) inactivity ignore RTCP default.
     *
     *
     * @return the timeout (media) inactivity ignore RTCP default.
     */
    public static boolean getTimeoutMediaInactivityIgnoreRtcpDefault() {
        // Media inactivity checks count RTCP traffic as activity unless this is turned on.
        return false;
    }

    /**
     * Returns the timeout granularity default.
     *
     *
     * @return the timeout granularity default.
     */
    public static RtpOptionTimeoutGranularity getTimeoutGranularityDefault() {
        return TIMEOUT_GRANULARITY_DEFAULT;
    }

    /**
     * Returns the RTCP interval default.
     *
     *
     * @return the RTCP interval default.
     */
    public static Increment getRtcpIntervalDefault() {
        return RTCP_INTERVAL_DEFAULT;
    }

    /**
     * Returns the SEC-ROC look ahead default.
     *
     *
     * @return the SEC-ROC look ahead default.
     */
    public static Count getSecRocLookAheadDefault() {
        return SEC_ROC_LOOK_AHEAD_DEFAULT;
    }

    /**
     * Copies the field references only. The immutable defaults can be shared, and later builder
     * changes replace the builder's fields rather than changing these.
     */
    private RtpOptions(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        defaults = builder.defaults;
        flags = builder.flags;
        maxReceiveStreams = builder.maxReceiveStreams;
        maxReceiveQueueLength = builder.maxReceiveQueueLength;
        maxMisorder = builder.maxMisorder;
        timeout = builder.timeout;
        timeoutAfterBye = builder.timeoutAfterBye;
        timeoutMediaInactivity = builder.timeoutMediaInactivity;
        timeoutMediaInactivityIgnoreRtcp = builder.timeoutMediaInactivityIgnoreRtcp;
        timeoutGranularity = builder.timeoutGranularity;
        rtcpInterval = builder.rtcpInterval;
        secRocLookAhead = builder.secRocLookAhead;
    }

    /**
     * Returns the defaults.
     *
     *
     * @return the defaults.
     */
    public RtpDefaults getDefaults() {
        return defaults;
    }

    /**
     * Returns the flags.
     *
     *
     * @return the flags.
     */
    public Defaultable<PbFlagSet<RtpFlag>> getFlags() {
        return flags;
    }

    /**
     * Returns the maximum receive streams.
     *
     *
     * @return the maximum receive streams.
     */
    public Defaultable<Optional<Count>> getMaxReceiveStreams() {
        return maxReceiveStreams;
    }

    /**
     * Returns the maximum receive queue length.
     *
     *
     * @return the maximum receive queue length.
     */
    public Defaultable<Optional<Count>> getMaxReceiveQueueLength() {
        return maxReceiveQueueLength;
    }

    /**
     * Returns the maximum misorder.
     *
     *
     * @return the maximum misorder.
     */
    public Defaultable<Count16> getMaxMisorder() {
        return maxMisorder;
    }

    /**
     * Returns the timeout.
     *
     *
     * @return the timeout.
     */
    public Defaultable<Increment> getTimeout() {
        return timeout;
    }

    /**
     * Returns the timeout after BYE.
     *
     *
     * @return the timeout after BYE.
     */
    public Defaultable<Increment> getTimeoutAfterBye() {
        return timeoutAfterBye;
    }

    /**
     * Returns the timeout (media) inactivity.
     *
     *
     * @return the timeout (media) inactivity.
     */
    public Defaultable<Optional<Increment>> getTimeoutMediaInactivity() {
        return timeoutMediaInactivity;
    }

    /**
     * Returns the timeout (media) inactivity ignore RTCP.
     *
     *
     * @return the timeout (media) inactivity ignore RTCP.
     */
    public Defaultable<Boolean> getTimeoutMediaInactivityIgnoreRtcp() {
        return timeoutMediaInactivityIgnoreRtcp;
    }

    /**
     * Returns the timeout granularity.
     *
     *
     * @return the timeout granularity.
     */
    public Defaultable<RtpOptionTimeoutGranularity> getTimeoutGranularity() {
        return timeoutGranularity;
    }

    /**
     * Returns the RTCP interval.
     *
     *
     * @return the RTCP interval.
     */
    public Defaultable<Increment> getRtcpInterval() {
        return rtcpInterval;
    }

    /**
     * Returns the SEC-ROC look ahead.
     *
     *
     * @return the SEC-ROC look ahead.
     */
    public Defaultable<Count> getSecRocLookAhead() {
        return secRocLookAhead;
    }

    /**
     * Store addresses of all persisted fields. A field added to the class needs a constant here,
     * in store(), in restore() and in equals/hashCode, or it is lost on a round trip.
     */
    private enum Values implements StoreField {

        DEFAULTS("defaults"),
        FLAGS("flags"),
        MAX_RECEIVE_STREAMS("maxReceiveStreams"),
        MAX_RECEIVE_QUEUE_LENGTH("maxReceiveQueueLength"),
        MAX_MISORDER("maxMisorder"),
        TIMEOUT("timeout"),
        TIMEOUT_AFTER_BYE("timeoutAfterBye"),
        TIMEOUT_MEDIA_INACTIVITY("timeoutMediaInactivity"),
        TIMEOUT_MEDIA_INACTIVITY_IGNORE_RTCP("timeoutMediaInactivityIgnoreRtcp"),
        TIMEOUT_GRANULARITY("timeoutGranularity"),
        RTCP_INTERVAL("rtcpInterval"),
        /**
         * The trailing comma before the semicolon is allowed in an enum and has no effect.
         */
        SEC_ROC_LOOK_AHEAD("secRocLookAhead"),;

        private final StoreAddress address;

        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        /**
         * Returns the address.
         *
         *
         * @return the address.
         */
        @Override
        public StoreAddress getAddress() {
            return address;
        }

    }

    /**
     * Returns a store that represents this rtp options.
     *
     *
     * @param storeOptions the options for generating the store (must not be
     * null)
     *
     * @return a store that represents this rtp options.
     */
    public Store store(final StoreOptions storeOptions) {
        // With isIncludeDefaults false, only fields that were set are written, so the output stays
        // minimal and still restores to an equal instance.
        Arguments.checkNotNull(storeOptions, "storeOptions");
        // A new builder is used rather than a copy of any source store, so unknown options are not
        // carried over; restoreUnknownOptions serves that.
        Store.Builder storeBuilder = Store.Builder.newInstance();

        // The defaults preset is written only when it differs from STANDARD or when defaults are
        // requested, so a store of the default instance omits it and a restore falls back to
        // STANDARD, which is the builder's initial value.
        if (defaults != RtpDefaults.STANDARD || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(Values.DEFAULTS.getAddress(), defaults);
        }

        if (!flags.isDefault() || storeOptions.isIncludeDefaults()) {
            // A non-default flags value is written as is; a default one is resolved against the
            // preset, so a LYNC store with defaults included carries four flags while a STANDARD
            // one carries two.
            storeBuilder.setValue(Values.FLAGS.getAddress(), flags.orDefault(getFlagsDefault(defaults)));
        }

        if (!maxReceiveStreams.isDefault() || storeOptions.isIncludeDefaults()) {
            Optional<Count> maxReceiveStreams = this.maxReceiveStreams.orDefault(getMaxReceiveStreamsDefault());
            // An empty limit is stored as -1 because the store has no separate marker for "no
            // limit"; restore maps -1 back to Optional.empty().
            if (maxReceiveStreams.isPresent()) {
                storeBuilder.setValueInt(Values.MAX_RECEIVE_STREAMS.getAddress(), maxReceiveStreams.get().intValue());
            } else {
                // Writes the -1 sentinel for "no limit"; Count.isOk is expected to reject it on
                // restore, so it reaches the else branch there.
                storeBuilder.setValueInt(Values.MAX_RECEIVE_STREAMS.getAddress(), -1);
            }
        }

        if (!maxReceiveQueueLength.isDefault() || storeOptions.isIncludeDefaults()) {
            Optional<Count> maxReceiveQueueLength = this.maxReceiveQueueLength.orDefault(getMaxReceiveQueueLengthDefault());
            if (maxReceiveQueueLength.isPresent()) {
                storeBuilder.setValueInt(Values.MAX_RECEIVE_QUEUE_LENGTH.getAddress(), maxReceiveQueueLength.get().intValue());
            } else {
                // Same -1 sentinel as for the maximum receive streams.
                storeBuilder.setValueInt(Values.MAX_RECEIVE_QUEUE_LENGTH.getAddress(), -1);
            }
        }

        if (!maxMisorder.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValueInt(Values.MAX_MISORDER.getAddress(), maxMisorder.orDefault(getMaxMisorderDefault()).intValue());
        }

        if (!timeout.isDefault() || storeOptions.isIncludeDefaults()) {
            // The timeout default depends on the preset: 30000 for the two presets in
            // TIMEOUT_DEFAULTS, 6000 for every other one.
            storeBuilder.setValueInt(Values.TIMEOUT.getAddress(), timeout.orDefault(getTimeoutDefault(defaults)).intValue());
        }

        if (!timeoutAfterBye.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValueInt(Values.TIMEOUT_AFTER_BYE.getAddress(), timeoutAfterBye.orDefault(getTimeoutAfterByeDefault()).intValue());
        }

        if (!timeoutMediaInactivity.isDefault() || storeOptions.isIncludeDefaults()) {
            Optional<Increment> timeoutMediaInactivity = this.timeoutMediaInactivity.orDefault(getTimeoutMediaInactivityDefault());
            if (timeoutMediaInactivity.isPresent()) {
                storeBuilder.setValueInt(Values.TIMEOUT_MEDIA_INACTIVITY.getAddress(), timeoutMediaInactivity.get().intValue());
            } else {
                // Same -1 sentinel; with the default left in place this value is only written when
                // defaults are included, because the default itself is empty.
                storeBuilder.setValueInt(Values.TIMEOUT_MEDIA_INACTIVITY.getAddress(), -1);
            }
        }

        if (!timeoutMediaInactivityIgnoreRtcp.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValueBool(Values.TIMEOUT_MEDIA_INACTIVITY_IGNORE_RTCP.getAddress(), timeoutMediaInactivityIgnoreRtcp.orDefault(getTimeoutMediaInactivityIgnoreRtcpDefault()));
        }

        if (!timeoutGranularity.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValueInt(Values.TIMEOUT_GRANULARITY.getAddress(), timeoutGranularity.orDefault(getTimeoutGranularityDefault()).intValue());
        }

        if (!rtcpInterval.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValueInt(Values.RTCP_INTERVAL.getAddress(), rtcpInterval.orDefault(getRtcpIntervalDefault()).intValue());
        }

        if (!secRocLookAhead.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValueInt(Values.SEC_ROC_LOOK_AHEAD.getAddress(), secRocLookAhead.orDefault(getSecRocLookAheadDefault()).intValue());
        }

        return storeBuilder.build();
    }

    /**
     * Returns a rtp options builder that uses this rtp options. The returned
     * builder is independent of this rtp options.
     *
     *
     * @return a rtp options builder that uses this rtp options.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Returns this rtp options hash code.
     *
     *
     * @return this rtp options hash code.
     */
    @Override
    public int hashCode() {
        // A computed hash that happens to be 0 is never cached and is recomputed on every call;
        // the result does not change, only the cost.
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = (prime * result) + defaults.hashCode();
            result = (prime * result) + flags.hashCode();
            result = (prime * result) + maxReceiveStreams.hashCode();
            result = (prime * result) + maxReceiveQueueLength.hashCode();
            result = (prime * result) + maxMisorder.hashCode();
            result = (prime * result) + timeout.hashCode();
            result = (prime * result) + timeoutAfterBye.hashCode();
            result = (prime * result) + timeoutMediaInactivity.hashCode();
            result = (prime * result) + timeoutMediaInactivityIgnoreRtcp.hashCode();
            result = (prime * result) + timeoutGranularity.hashCode();
            result = (prime * result) + rtcpInterval.hashCode();
            result = (prime * result) + secRocLookAhead.hashCode();
            hash = result;
        }

        return result;
    }

    /**
     * Compares the specified object with this rtp options for equality.
     *
     *
     * @param obj the object to be compared with this rtp options for equality.
     *
     * @return true, if the specified object is equal to this rtp options,
     * otherwise false.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof RtpOptions)) {
            return false;
        }

        final RtpOptions other = (RtpOptions) obj;
        // Only cached hashes are compared, and only when both are set, so this shortcut never
        // forces a hash computation.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        if (!defaults.equals(other.defaults)) {
            return false;
        }

        if (!flags.equals(other.flags)) {
            return false;
        }

        if (!maxReceiveStreams.equals(other.maxReceiveStreams)) {
            return false;
        }

        if (!maxReceiveQueueLength.equals(other.maxReceiveQueueLength)) {
            return false;
        }

        if (!maxMisorder.equals(other.maxMisorder)) {
            return false;
        }

        if (!timeout.equals(other.timeout)) {
            return false;
        }

        if (!timeoutAfterBye.equals(other.timeoutAfterBye)) {
            return false;
        }

        if (!timeoutMediaInactivity.equals(other.timeoutMediaInactivity)) {
            return false;
        }

        if (!timeoutMediaInactivityIgnoreRtcp.equals(other.timeoutMediaInactivityIgnoreRtcp)) {
            return false;
        }

        if (!timeoutGranularity.equals(other.timeoutGranularity)) {
            return false;
        }

        if (!rtcpInterval.equals(other.rtcpInterval)) {
            return false;
        }

        if (!secRocLookAhead.equals(other.secRocLookAhead)) {
            return false;
        }

        return true;
    }

    /**
     * Returns a string that represents this rtp options.
     *
     *
     * @return a string that represents this rtp options.
     */
    @Override
    public String toString() {
        // Uses the shared to-string store options, so whether defaults are shown depends on those
        // options.
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    /**
     * A builder for rtp options.
     *
     */
    public static final class Builder {

        /**
         * Returns a new rtp options builder.
         *
         *
         * @return a new rtp options builder.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Returns a rtp options builder that equals a copy of the specified
         * source rtp options.
         *
         *
         * @param source a rtp options, that should be used by this builder.
         *
         * @return the new rtp options builder.
         */
        public static Builder copyOf(final RtpOptions source) {
            return new Builder(source);
        }

        /**
         * Restores a rtp options builder from the specified store.
         *
         *
         * @param store a store, that represents a rtp options.
         *
         * @return the rtp options builder that is represented by this store.
         */
        @SuppressWarnings("deprecation")
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            // Starts from all defaults; each field below is only overridden when the store gives a
            // value that can be used.
            final Builder builder = newInstance();

            // A missing or unrecognised preset leaves the builder at STANDARD. The preset is set
            // first, but setting it does not change the other fields, which stay default until set
            // below.
            final Optional<RtpDefaults> defaults = RtpDefaults.fromString(store.getValue(Values.DEFAULTS.getAddress()));
            if (defaults.isPresent()) {
                builder.setDefaults(defaults.get());
            }

            final Defaultable<PbFlagSet<RtpFlag>> flags = PbFlagSet.parseDefaultable(store.getValue(Values.FLAGS.getAddress()), RtpFlag.values(), RtpFlag.class);
            // A default result means the store did not give any flags, so the builder's default
            // marker is kept and flags will later resolve against the preset.
            if (!flags.isDefault()) {
                builder.setFlags(flags);
            }

            final Optional<Integer> maxReceiveStreamsInt = store.getValueInt(Values.MAX_RECEIVE_STREAMS.getAddress());
            if (maxReceiveStreamsInt.isPresent()) {
                // Values that are neither a valid count nor -1 are ignored and the field stays
                // default, so a bad store entry never throws here.
                if (Count.isOk(maxReceiveStreamsInt.get())) {
                    builder.setMaxReceiveStreams(maxReceiveStreamsInt.get());
                } else if (maxReceiveStreamsInt.get() == -1) {
                    builder.setMaxReceiveStreams(Optional.empty());
                }
            }

            final Optional<Integer> maxReceiveQueueLengthInt = store.getValueInt(Values.MAX_RECEIVE_QUEUE_LENGTH.getAddress());
            if (maxReceiveQueueLengthInt.isPresent()) {
                if (Count.isOk(maxReceiveQueueLengthInt.get())) {
                    builder.setMaxReceiveQueueLength(maxReceiveQueueLengthInt.get());
                } else if (maxReceiveQueueLengthInt.get() == -1) {
                    builder.setMaxReceiveQueueLength(Optional.empty());
                }
            }

            // fromInt yields empty for a missing or out-of-range value, so such entries keep the
            // default of 100.
            final Optional<Count16> maxMisorder = Count16.fromInt(store.getValueInt(Values.MAX_MISORDER.getAddress()));
            if (maxMisorder.isPresent()) {
                builder.setMaxMisorder(maxMisorder.get());
            }

            final Optional<Increment> timeout = Increment.fromInt(store.getValueInt(Values.TIMEOUT.getAddress()));
            if (timeout.isPresent()) {
                builder.setTimeout(timeout.get());
            }

            final Optional<Increment> timeoutAfterBye = Increment.fromInt(store.getValueInt(Values.TIMEOUT_AFTER_BYE.getAddress()));
            if (timeoutAfterBye.isPresent()) {
                builder.setTimeoutAfterBye(timeoutAfterBye.get());
            }

            final Optional<Integer> timeoutMediaInactivityInt = store.getValueInt(Values.TIMEOUT_MEDIA_INACTIVITY.getAddress());
            if (timeoutMediaInactivityInt.isPresent()) {
                // Out-of-range values other than -1 are ignored, leaving the default, which is
                // itself empty.
                if (Increment.isOk(timeoutMediaInactivityInt.get())) {
                    builder.setTimeoutMediaInactivity(timeoutMediaInactivityInt.get());
                } else if (timeoutMediaInactivityInt.get() == -1) {
                    builder.setTimeoutMediaInactivity(Optional.empty());
                }
            }

            // Only an actual boolean entry overrides the default of false.
            final Optional<Boolean> timeoutMediaInactivityIgnoreRtcp = store.getValueBool(Values.TIMEOUT_MEDIA_INACTIVITY_IGNORE_RTCP.getAddress());
            if (timeoutMediaInactivityIgnoreRtcp.isPresent()) {
                builder.setTimeoutMediaInactivityIgnoreRtcp(timeoutMediaInactivityIgnoreRtcp.get());
            }

            final Optional<RtpOptionTimeoutGranularity> timeoutGranularity = RtpOptionTimeoutGranularity.fromInt(store.getValueInt(Values.TIMEOUT_GRANULARITY.getAddress()));
            if (timeoutGranularity.isPresent()) {
                builder.setTimeoutGranularity(timeoutGranularity.get());
            }

            final Optional<Increment> rtcpInterval = Increment.fromInt(store.getValueInt(Values.RTCP_INTERVAL.getAddress()));
            if (rtcpInterval.isPresent()) {
                builder.setRtcpInterval(rtcpInterval.get());
            }

            final Optional<Count> secRocLookAhead = Count.fromInt(store.getValueInt(Values.SEC_ROC_LOOK_AHEAD.getAddress()));
            if (secRocLookAhead.isPresent()) {
                builder.setSecRocLookAhead(secRocLookAhead.get());
            }

            return builder;
        }

        /**
         * The builder starts at the STANDARD preset with every other field marked default, which
         * matches the default instance.
         */
        private RtpDefaults defaults = RtpDefaults.STANDARD;
        private Defaultable<PbFlagSet<RtpFlag>> flags = Defaultable.getDefault();
        private Defaultable<Optional<Count>> maxReceiveStreams = Defaultable.getDefault();
        private Defaultable<Optional<Count>> maxReceiveQueueLength = Defaultable.getDefault();
        private Defaultable<Count16> maxMisorder = Defaultable.getDefault();
        private Defaultable<Increment> timeout = Defaultable.getDefault();
        private Defaultable<Increment> timeoutAfterBye = Defaultable.getDefault();
        private Defaultable<Optional<Increment>> timeoutMediaInactivity = Defaultable.getDefault();
        private Defaultable<Boolean> timeoutMediaInactivityIgnoreRtcp = Defaultable.getDefault();
        private Defaultable<RtpOptionTimeoutGranularity> timeoutGranularity = Defaultable.getDefault();
        private Defaultable<Increment> rtcpInterval = Defaultable.getDefault();
        private Defaultable<Count> secRocLookAhead = Defaultable.getDefault();

        private Builder() {
        }

        /**
         * Shares the source's field values. The source is immutable and the setters only replace
         * references, so changes to this builder never reach the source.
         */
        private Builder(final RtpOptions source) {
            Arguments.checkNotNull(source, "source");
            defaults = source.defaults;
            flags = source.flags;
            maxReceiveStreams = source.maxReceiveStreams;
            maxReceiveQueueLength = source.maxReceiveQueueLength;
            maxMisorder = source.maxMisorder;
            timeout = source.timeout;
            timeoutAfterBye = source.timeoutAfterBye;
            timeoutMediaInactivity = source.timeoutMediaInactivity;
            timeoutMediaInactivityIgnoreRtcp = source.timeoutMediaInactivityIgnoreRtcp;
            timeoutGranularity = source.timeoutGranularity;
            rtcpInterval = source.rtcpInterval;
            secRocLookAhead = source.secRocLookAhead;
        }

        /**
         * Returns the defaults from this builder.
         *
         *
         * @return the defaults from this builder.
         */
        public RtpDefaults getDefaults() {
            return defaults;
        }

        /**
         * Sets the defaults of this builder. The defaults must not be null.
         *
         *
         * @param defaults the defaults, that should be used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setDefaults(final RtpDefaults defaults) {
            Arguments.checkNotNull(defaults, "defaults");
            this.defaults = defaults;
            return this;
        }

        /**
         * Returns the flags from this builder.
         *
         *
         * @return the flags from this builder.
         */
        public Defaultable<PbFlagSet<RtpFlag>> getFlags() {
            return flags;
        }

        /**
         * Sets the flags of this builder. The flags must not be null.
         *
         *
         * @param flags the flags, that should be used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setFlags(final Defaultable<PbFlagSet<RtpFlag>> flags) {
            Arguments.checkNotNull(flags, "flags");
            this.flags = flags;
            return this;
        }

        /**
         * Sets the flags of this builder. The flags must not be null.
         *
         *
         * @param flags the flags, that should be used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setFlags(final PbFlagSet<RtpFlag> flags) {
            // Wraps the value as explicitly set, so it no longer follows preset changes made
            // through setDefaults.
            return setFlags(Defaultable.of(flags));
        }

        /**
         * Sets the flags of this builder. The flags must not be null.
         *
         *
         * @param flags the flags, that should be used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setFlags(final Iterable<RtpFlag> flags) {
            return setFlags(PbFlagSet.of(flags));
        }

        /**
         * Sets the flags of this builder. The flags must not be null.
         *
         *
         * @param flag0 the first flag.
         * @param otherFlags the other flags.
         *
         * @return this builder for chaining.
         */
        public Builder setFlags(final RtpFlag flag0, final RtpFlag... otherFlags) {
            return setFlags(PbFlagSet.of(flag0, otherFlags));
        }

        /**
         * Returns the maximum receive streams from this builder.
         *
         *
         * @return the maximum receive streams from this builder.
         */
        public Defaultable<Optional<Count>> getMaxReceiveStreams() {
            return maxReceiveStreams;
        }

        /**
         * Sets the maximum receive streams of this builder. The maximum receive
         * streams must not be null.
         *
         *
         * @param maxReceiveStreams the maximum receive streams, that should be
         * used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setMaxReceiveStreams(final Defaultable<Optional<Count>> maxReceiveStreams) {
            Arguments.checkNotNull(maxReceiveStreams, "maxReceiveStreams");
            this.maxReceiveStreams = maxReceiveStreams;
            return this;
        }

        /**
         * Sets the maximum receive streams of this builder. The maximum receive
         * streams must not be null.
         *
         *
         * @param maxReceiveStreams the maximum receive streams, that should be
         * used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setMaxReceiveStreams(final Optional<Count> maxReceiveStreams) {
            // Optional.empty() here means an explicit "no limit", which differs from leaving the
            // field default with its limit of 40.
            return setMaxReceiveStreams(Defaultable.of(maxReceiveStreams));
        }

        /**
         * Sets the maximum receive streams of this builder. The maximum receive
         * streams must not be null.
         *
         *
         * @param maxReceiveStreams the maximum receive streams, that should be
         * used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setMaxReceiveStreams(final Count maxReceiveStreams) {
            return setMaxReceiveStreams(Optional.of(maxReceiveStreams));
        }

        /**
         * Sets the maximum receive streams of this builder.
         *
         *
         * @param maxReceiveStreams the maximum receive streams, that should be
         * used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setMaxReceiveStreams(final int maxReceiveStreams) {
            // Goes through Count.valueOf, so the value must be a valid count; -1 cannot be passed
            // here to mean "no limit".
            return setMaxReceiveStreams(Count.valueOf(maxReceiveStreams));
        }

        /**
         * Returns the maximum receive queue length from this builder.
         *
         *
         * @return the maximum receive queue length from this builder.
         */
        public Defaultable<Optional<Count>> getMaxReceiveQueueLength() {
            return maxReceiveQueueLength;
        }

        /**
         * Sets the maximum receive queue length of this builder. The maximum
         * receive queue length must not be null.
         *
         *
         * @param maxReceiveQueueLength the maximum receive queue length, that
         * should be used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setMaxReceiveQueueLength(final Defaultable<Optional<Count>> maxReceiveQueueLength) {
            Arguments.checkNotNull(maxReceiveQueueLength, "maxReceiveQueueLength");
            this.maxReceiveQueueLength = maxReceiveQueueLength;
            return this;
        }

        /**
         * Sets the maximum receive queue length of this builder. The maximum
         * receive queue length must not be null.
         *
         *
         * @param maxReceiveQueueLength the maximum receive queue length, that
         * should be used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setMaxReceiveQueueLength(final Optional<Count> maxReceiveQueueLength) {
            return setMaxReceiveQueueLength(Defaultable.of(maxReceiveQueueLength));
        }

        /**
         * Sets the maximum receive queue length of this builder. The maximum
         * receive queue length must not be null.
         *
         *
         * @param maxReceiveQueueLength the maximum receive queue length, that
         * should be used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setMaxReceiveQueueLength(final Count maxReceiveQueueLength) {
            return setMaxReceiveQueueLength(Optional.of(maxReceiveQueueLength));
        }

        /**
         * Sets the maximum receive queue length of this builder.
         *
         *
         * @param maxReceiveQueueLength the maximum receive queue length, that
         * should be used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setMaxReceiveQueueLength(final int maxReceiveQueueLength) {
            return setMaxReceiveQueueLength(Count.valueOf(maxReceiveQueueLength));
        }

        /**
         * Returns the maximum misorder from this builder.
         *
         *
         * @return the maximum misorder from this builder.
         */
        public Defaultable<Count16> getMaxMisorder() {
            return maxMisorder;
        }

        /**
         * Sets the maximum misorder of this builder. The maximum misorder must
         * not be null.
         *
         *
         * @param maxMisorder the maximum misorder, that should be used by this
         * builder.
         *
         * @return this builder for chaining.
         */
        public Builder setMaxMisorder(final Defaultable<Count16> maxMisorder) {
            Arguments.checkNotNull(maxMisorder, "maxMisorder");
            this.maxMisorder = maxMisorder;
            return this;
        }

        /**
         * Sets the maximum misorder of this builder. The maximum misorder must
         * not be null.
         *
         *
         * @param maxMisorder the maximum misorder, that should be used by this
         * builder.
         *
         * @return this builder for chaining.
         */
        public Builder setMaxMisorder(final Count16 maxMisorder) {
            return setMaxMisorder(Defaultable.of(maxMisorder));
        }

        /**
         * Sets the maximum misorder of this builder.
         *
         *
         * @param maxMisorder the maximum misorder, that should be used by this
         * builder.
         *
         * @return this builder for chaining.
         */
        public Builder setMaxMisorder(final int maxMisorder) {
            return setMaxMisorder(Count16.valueOf(maxMisorder));
        }

        /**
         * Returns the timeout from this builder.
         *
         *
         * @return the timeout from this builder.
         */
        public Defaultable<Increment> getTimeout() {
            return timeout;
        }

        /**
         * Sets the timeout of this builder. The timeout must not be null.
         *
         *
         * @param timeout the timeout, that should be used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setTimeout(final Defaultable<Increment> timeout) {
            Arguments.checkNotNull(timeout, "timeout");
            this.timeout = timeout;
            return this;
        }

        /**
         * Sets the timeout of this builder. The timeout must not be null.
         *
         *
         * @param timeout the timeout, that should be used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setTimeout(final Increment timeout) {
            return setTimeout(Defaultable.of(timeout));
        }

        /**
         * Sets the timeout of this builder.
         *
         *
         * @param timeout the timeout, that should be used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setTimeout(final int timeout) {
            return setTimeout(Increment.valueOf(timeout));
        }

        /**
         * Returns the timeout after BYE from this builder.
         *
         *
         * @return the timeout after BYE from this builder.
         */
        public Defaultable<Increment> getTimeoutAfterBye() {
            return timeoutAfterBye;
        }

        /**
         * Sets the timeout after BYE of this builder. The timeout after BYE
         * must not be null.
         *
         *
         * @param timeoutAfterBye the timeout after BYE, that should be used by
         * this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setTimeoutAfterBye(final Defaultable<Increment> timeoutAfterBye) {
            Arguments.checkNotNull(timeoutAfterBye, "timeoutAfterBye");
            this.timeoutAfterBye = timeoutAfterBye;
            return this;
        }

        /**
         * Sets the timeout after BYE of this builder. The timeout after BYE
         * must not be null.
         *
         *
         * @param timeoutAfterBye the timeout after BYE, that should be used by
         * this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setTimeoutAfterBye(final Increment timeoutAfterBye) {
            return setTimeoutAfterBye(Defaultable.of(timeoutAfterBye));
        }

        /**
         * Sets the timeout after BYE of this builder.
         *
         *
         * @param timeoutAfterBye the timeout after BYE, that should be used by
         * this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setTimeoutAfterBye(final int timeoutAfterBye) {
            return setTimeoutAfterBye(Increment.valueOf(timeoutAfterBye));
        }

        /**
         * Returns the timeout (media) inactivity from this builder.
         *
         *
         * @return the timeout (media) inactivity from this builder.
         */
        public Defaultable<Optional<Increment>> getTimeoutMediaInactivity() {
            return timeoutMediaInactivity;
        }

        /**
         * Sets the timeout (media) inactivity of this builder. The timeout
         * (media) inactivity must not be null.
         *
         *
         * @param timeoutMediaInactivity the timeout (media) inactivity, that
         * should be used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setTimeoutMediaInactivity(final Defaultable<Optional<Increment>> timeoutMediaInactivity) {
            Arguments.checkNotNull(timeoutMediaInactivity, "timeoutMediaInactivity");
            this.timeoutMediaInactivity = timeoutMediaInactivity;
            return this;
        }

        /**
         * Sets the timeout (media) inactivity of this builder. The timeout
         * (media) inactivity must not be null.
         *
         *
         * @param timeoutMediaInactivity the timeout (media) inactivity, that
         * should be used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setTimeoutMediaInactivity(final Optional<Increment> timeoutMediaInactivity) {
            // An empty Optional turns the media inactivity timeout off explicitly, while still
            // counting as set.
            return setTimeoutMediaInactivity(Defaultable.of(timeoutMediaInactivity));
        }

        /**
         * Sets the timeout (media) inactivity of this builder. The timeout
         * (media) inactivity must not be null.
         *
         *
         * @param timeoutMediaInactivity the timeout (media) inactivity, that
         * should be used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setTimeoutMediaInactivity(final Increment timeoutMediaInactivity) {
            return setTimeoutMediaInactivity(Optional.of(timeoutMediaInactivity));
        }

        /**
         * Sets the timeout (media) inactivity of this builder.
         *
         *
         * @param timeoutMediaInactivity the timeout (media) inactivity, that
         * should be used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setTimeoutMediaInactivity(final int timeoutMediaInactivity) {
            return setTimeoutMediaInactivity(Increment.valueOf(timeoutMediaInactivity));
        }

        /**
         * Returns the timeout (media) inactivity ignore RTCP from this builder.
         *
         *
         * @return the timeout (media) inactivity ignore RTCP from this builder.
         */
        public Defaultable<Boolean> getTimeoutMediaInactivityIgnoreRtcp() {
            return timeoutMediaInactivityIgnoreRtcp;
        }

        /**
         * Sets the timeout (media) inactivity ignore RTCP of this builder. The
         * timeout (media) inactivity ignore RTCP must not be null.
         *
         *
         * @param timeoutMediaInactivityIgnoreRtcp the timeout (media) inactivity
         * ignore RTCP, that should be used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setTimeoutMediaInactivityIgnoreRtcp(final Defaultable<Boolean> timeoutMediaInactivityIgnoreRtcp) {
            Arguments.checkNotNull(timeoutMediaInactivityIgnoreRtcp, "timeoutMediaInactivityIgnoreRtcp");
            this.timeoutMediaInactivityIgnoreRtcp = timeoutMediaInactivityIgnoreRtcp;
            return this;
        }

        /**
         * Sets the timeout (media) inactivity ignore RTCP of this builder. The
         * timeout (media) inactivity ignore RTCP must not be null.
         *
         *
         * @param timeoutMediaInactivityIgnoreRtcp the timeout (media) inactivity
         * ignore RTCP, that should be used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setTimeoutMediaInactivityIgnoreRtcp(final Boolean timeoutMediaInactivityIgnoreRtcp) {
            return setTimeoutMediaInactivityIgnoreRtcp(Defaultable.of(timeoutMediaInactivityIgnoreRtcp));
        }

        /**
         * Sets the timeout (media) inactivity ignore RTCP of this builder.
         *
         *
         * @param timeoutMediaInactivityIgnoreRtcp the timeout (media) inactivity
         * ignore RTCP, that should be used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setTimeoutMediaInactivityIgnoreRtcp(final boolean timeoutMediaInactivityIgnoreRtcp) {
            return setTimeoutMediaInactivityIgnoreRtcp(Boolean.valueOf(timeoutMediaInactivityIgnoreRtcp));
        }

        /**
         * Returns the timeout granularity from this builder.
         *
         *
         * @return the timeout granularity from this builder.
         */
        public Defaultable<RtpOptionTimeoutGranularity> getTimeoutGranularity() {
            return timeoutGranularity;
        }

        /**
         * Sets the timeout granularity of this builder. The timeout
         * granularity must not be null.
         *
         *
         * @param timeoutGranularity the timeout granularity, that should be
         * used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setTimeoutGranularity(final Defaultable<RtpOptionTimeoutGranularity> timeoutGranularity) {
            Arguments.checkNotNull(timeoutGranularity, "timeoutGranularity");
            this.timeoutGranularity = timeoutGranularity;
            return this;
        }

        /**
         * Sets the timeout granularity of this builder. The timeout
         * granularity must not be null.
         *
         *
         * @param timeoutGranularity the timeout granularity, that should be
         * used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setTimeoutGranularity(final RtpOptionTimeoutGranularity timeoutGranularity) {
            return setTimeoutGranularity(Defaultable.of(timeoutGranularity));
        }

        /**
         * Sets the timeout granularity of this builder.
         *
         *
         * @param timeoutGranularity the timeout granularity, that should be
         * used by this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setTimeoutGranularity(final int timeoutGranularity) {
            return setTimeoutGranularity(RtpOptionTimeoutGranularity.valueOf(timeoutGranularity));
        }

        /**
         * Returns the RTCP interval from this builder.
         *
         *
         * @return the RTCP interval from this builder.
         */
        public Defaultable<Increment> getRtcpInterval() {
            return rtcpInterval;
        }

        /**
         * Sets the RTCP interval of this builder. The RTCP interval must not be
         * null.
         *
         *
         * @param rtcpInterval the RTCP interval, that should be used by this
         * builder.
         *
         * @return this builder for chaining.
         */
        public Builder setRtcpInterval(final Defaultable<Increment> rtcpInterval) {
            Arguments.checkNotNull(rtcpInterval, "rtcpInterval");
            this.rtcpInterval = rtcpInterval;
            return this;
        }

        /**
         * Sets the RTCP interval of this builder. The RTCP interval must not be
         * null.
         *
         *
         * @param rtcpInterval the RTCP interval, that should be used by this
         * builder.
         *
         * @return this builder for chaining.
         */
        public Builder setRtcpInterval(final Increment rtcpInterval) {
            return setRtcpInterval(Defaultable.of(rtcpInterval));
        }

        /**
         * Sets the RTCP interval of this builder.
         *
         *
         * @param rtcpInterval the RTCP interval, that should be used by this
         * builder.
         *
         * @return this builder for chaining.
         */
        public Builder setRtcpInterval(final int rtcpInterval) {
            return setRtcpInterval(Increment.valueOf(rtcpInterval));
        }

        /**
         * Returns the SEC-ROC look ahead from this builder.
         *
         *
         * @return the SEC-ROC look ahead from this builder.
         */
        public Defaultable<Count> getSecRocLookAhead() {
            return secRocLookAhead;
        }

        /**
         * Sets the SEC-ROC look ahead of this builder. The SEC-ROC look ahead
         * must not be null.
         *
         *
         * @param secRocLookAhead the SEC-ROC look ahead, that should be used by
         * this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setSecRocLookAhead(final Defaultable<Count> secRocLookAhead) {
            Arguments.checkNotNull(secRocLookAhead, "secRocLookAhead");
            this.secRocLookAhead = secRocLookAhead;
            return this;
        }

        /**
         * Sets the SEC-ROC look ahead of this builder. The SEC-ROC look ahead
         * must not be null.
         *
         *
         * @param secRocLookAhead the SEC-ROC look ahead, that should be used by
         * this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setSecRocLookAhead(final Count secRocLookAhead) {
            return setSecRocLookAhead(Defaultable.of(secRocLookAhead));
        }

        /**
         * Sets the SEC-ROC look ahead of this builder.
         *
         *
         * @param secRocLookAhead the SEC-ROC look ahead, that should be used by
         * this builder.
         *
         * @return this builder for chaining.
         */
        public Builder setSecRocLookAhead(final int secRocLookAhead) {
            return setSecRocLookAhead(Count.valueOf(secRocLookAhead));
        }

        /**
         * Returns the rtp options from this builder. Any changes to this
         * builder do not affect the built rtp options.
         *
         *
         * @return the rtp options from this builder.
         */
        public RtpOptions build() {
            // Every call creates a new instance, and the builder's hashCode, equals and toString
            // each build one, so those calls cost a full build.
            return new RtpOptions(this);
        }

        /**
         * Returns a store that represents the rtp options from this builder.
         *
         *
         * @param storeOptions specifies how the store should be built
         *
         * @return a store that represents the rtp options from this builder.
         */
        public Store store(final StoreOptions storeOptions) {
            // Same output as building first and then storing.
            return build().store(storeOptions);
        }

        /**
         * Returns the rtp options builder hash code.
         *
         *
         * @return the rtp options builder hash code.
         */
        @Override
        public int hashCode() {
            // Delegates to the built instance so that builders and options with the same content
            // hash the same way.
            return build().hashCode();
        }

        /**
         * Compares the specified object with this rtp options builder for
         * equality.
         *
         *
         * @param obj the object to be compared with this rtp options builder for
         * equality.
         *
         * @return true, if the specified object is equal to this rtp options
         * builder, otherwise false.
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
            // Two builders are equal when their built options are equal, which includes whether
            // each field is marked default.
            return build().equals(other.build());
        }

        /**
         * Returns a string representation of this rtp options builder.
         *
         *
         * @return a string representation of this rtp options builder.
         */
        @Override
        public String toString() {
            return build().toString();
        }

    }

}
