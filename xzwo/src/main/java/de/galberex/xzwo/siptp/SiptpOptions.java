package de.galberex.xzwo.siptp;

import com.google.common.collect.ImmutableMap;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.EnumMaps;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.sipsn.SipsnHost;
import de.galberex.xzwo.sipsn.SipsnPort;

/**
 * <p>TCP, TLS or UDP options.</p>
 * <p>Creation of an immutable SiptpOptions instance:</p>
 * <pre>
 * SiptpOptions siptpOptions = SiptpOptions.Builder.newInstance()
 *         .build();
 * </pre>
 * <p>Creation of an immutable SiptpOptions instance using an user defined default value:</p>
 * <pre>
 * SiptpOptions siptpOptions = SiptpOptions.Builder.newInstance()
 *         .setFlags(SiptpFlag.DISABLE_UDP)
 *         .build();
 * </pre>
 * <p>Creation of an short-lived Builder instance:</p>
 * <pre>
 * SiptpOptions.Builder siptpOptionsBuilder = SiptpOptions.Builder.newInstance()
 *         .setFlags(SiptpFlag.DISABLE_UDP);
 * siptpOptionsBuilder.setFlags(SiptpFlag.DISABLE_UDP);
 * </pre>
 */
public final class SiptpOptions {

    /**
     * Per-preset flag defaults, looked up by getFlagsDefault. A preset missing from this map gets
     * FLAGS_DEFAULT, which has every flag set, so adding a preset without an entry here changes
     * its flags drastically.
     */
    private static final ImmutableMap<SiptpDefaults, PbFlagSet<SiptpFlag>> FLAGS_DEFAULTS
            = EnumMaps.<SiptpDefaults, PbFlagSet<SiptpFlag>>immutableMapBuilder(SiptpDefaults.class)
            .put(SiptpDefaults.STANDARD, PbFlagSet.<SiptpFlag>getEmptyInstance())
            .put(SiptpDefaults.STANDARD_SECURE, PbFlagSet.of(SiptpFlag.DISABLE_UDP,
                                                             SiptpFlag.DISABLE_TCP))
            .put(SiptpDefaults.AVAYA_ACM, PbFlagSet.of(SiptpFlag.DISABLE_UDP,
                                                       SiptpFlag.DISABLE_TLS))
            .put(SiptpDefaults.AVAYA_ACM_SECURE, PbFlagSet.of(SiptpFlag.DISABLE_UDP,
                                                              SiptpFlag.DISABLE_TCP))
            .put(SiptpDefaults.CISCO_WEBEX, PbFlagSet.of(SiptpFlag.DISABLE_UDP,
                                                         SiptpFlag.DISABLE_TCP,
                                                         SiptpFlag.IRI_PORT,
                                                         SiptpFlag.IRI_OMIT_MADDR))
            .put(SiptpDefaults.ETSI_TS_103_389, PbFlagSet.of(SiptpFlag.DISABLE_TCP,
                                                             SiptpFlag.DISABLE_TLS,
                                                             SiptpFlag.IRI_ADDRESS,
                                                             SiptpFlag.IRI_OMIT_MADDR,
                                                             SiptpFlag.VIA_ADDRESS))
            .put(SiptpDefaults.INNOVAPHONE, PbFlagSet.of(SiptpFlag.DISABLE_UDP,
                                                         SiptpFlag.DISABLE_TLS))
            .put(SiptpDefaults.INNOVAPHONE_SECURE, PbFlagSet.of(SiptpFlag.DISABLE_UDP,
                                                                SiptpFlag.DISABLE_TCP))
            .put(SiptpDefaults.MICROSOFT_LYNC, PbFlagSet.of(SiptpFlag.DISABLE_UDP,
                                                             SiptpFlag.DISABLE_TLS))
            .put(SiptpDefaults.MICROSOFT_LYNC_SECURE, PbFlagSet.of(SiptpFlag.DISABLE_UDP,
                                                                    SiptpFlag.DISABLE_TCP))
            .put(SiptpDefaults.MICROSOFT_SKYPE_FOR_BUSINESS, PbFlagSet.of(SiptpFlag.DISABLE_UDP,
                                                                          SiptpFlag.DISABLE_TLS))
            .put(SiptpDefaults.MICROSOFT_SKYPE_FOR_BUSINESS_SECURE, PbFlagSet.of(SiptpFlag.DISABLE_UDP,
                                                                                 SiptpFlag.DISABLE_TCP))
            .put(SiptpDefaults.MICROSOFT_TEAMS, PbFlagSet.of(SiptpFlag.DISABLE_UDP,
                                                             SiptpFlag.DISABLE_TCP,
                                                             SiptpFlag.IRI_PORT,
                                                             SiptpFlag.IRI_OMIT_MADDR))
            .put(SiptpDefaults.PLUSNET_IPFONIE_EXTENDED_CONNECT_1_6_TLS, PbFlagSet.of(SiptpFlag.DISABLE_UDP,
                                                                                      SiptpFlag.DISABLE_TCP,
                                                                                      SiptpFlag.IRI_ADDRESS,
                                                                                      SiptpFlag.IRI_PORT))
            .put(SiptpDefaults.UDP_ONLY, PbFlagSet.of(SiptpFlag.DISABLE_TCP,
                                                      SiptpFlag.DISABLE_TLS))
            .build();

    /**
     * Fallback for presets without an entry in FLAGS_DEFAULTS. It sets all SiptpFlag values, not
     * none. STANDARD is mapped explicitly to the empty set.
     */
    private static final PbFlagSet<SiptpFlag> FLAGS_DEFAULT
            = PbFlagSet.allOf(SiptpFlag.class);

    private static final SipsnPort PORT_DEFAULT
            = SipsnPort.newInstance(5060);

    private static final SipsnPort TLS_PORT_DEFAULT
            = SipsnPort.newInstance(5061);

    private static final boolean RFC3581_OUTGOING_DEFAULT
            = false;

    private static final boolean RFC3581_INCOMING_DEFAULT
            = false;

    private static final Optional<Count> SEND_UDP_MAX_MESSAGE_SIZE_DEFAULT
            = Optional.empty();

    private static final Optional<Count> SEND_UDP_MTU_CEILING_DEFAULT
            = Optional.of(Count.valueOf(200));

    private static final Optional<Count> RECEIVE_MAX_MESSAGE_SIZE_DEFAULT
            = Optional.empty();

    private static final Optional<Count> FLOW_MIN_IDLE_TIME_DEFAULT
            = Optional.of(Count.valueOf(800));

    /**
     * Only presets listed here differ from FLOW_MAX_IDLE_TIME_DEFAULT. An empty Optional entry is
     * a real value meaning "no limit", distinct from a missing key, which falls back to 64000.
     */
    private static final ImmutableMap<SiptpDefaults, Optional<Count>> FLOW_MAX_IDLE_TIME_DEFAULTS
            = EnumMaps.<SiptpDefaults, Optional<Count>>immutableMapBuilder(SiptpDefaults.class)
            .put(SiptpDefaults.CISCO_WEBEX, Optional.of(Count.valueOf(3600000)))
            .put(SiptpDefaults.INNOVAPHONE, Optional.<Count>empty())
            .put(SiptpDefaults.INNOVAPHONE_SECURE, Optional.<Count>empty())
            .put(SiptpDefaults.MICROSOFT_LYNC, Optional.<Count>empty())
            .put(SiptpDefaults.MICROSOFT_LYNC_SECURE, Optional.<Count>empty())
            .put(SiptpDefaults.MICROSOFT_SKYPE_FOR_BUSINESS, Optional.<Count>empty())
            .put(SiptpDefaults.MICROSOFT_SKYPE_FOR_BUSINESS_SECURE, Optional.<Count>empty())
            .put(SiptpDefaults.PLUSNET_IPFONIE_EXTENDED_CONNECT_1_6_TLS, Optional.<Count>empty())
            .build();

    private static final Optional<Count> FLOW_MAX_IDLE_TIME_DEFAULT
            = Optional.of(Count.valueOf(64000));

    private static final Optional<Count> FLOW_MAX_TERMINATE_DESIRED_TIME_DEFAULT
            = Optional.of(Count.valueOf(64000));

    private static final Optional<Count> MAX_FLOWS_DEFAULT
            = Optional.empty();

    private static final Optional<Count> MAX_RECEIVE_QUEUE_LENGTH_DEFAULT
            = Optional.empty();

    /**
     * This must stay after all the other static constants. Java initialises statics in textual
     * order, and a default instance built earlier could see null fields.
     */
    private static final SiptpOptions DEFAULT_INSTANCE
            = new SiptpOptions(Builder.newInstance());

    /**
     * Gets the immutable default instance with default values.
     *
     * @return SiptpOptions, never {@code null}.
     */
    public static SiptpOptions getDefaultInstance() {
        // The instance is shared and immutable, equal to Builder.newInstance().build().
        return DEFAULT_INSTANCE;
    }

    /**
     * Parses the data of a Store instance.
     * If a value of the Store instance isn't a known address or has an invalid
     * data type, the value is silently ignored.
     *
     * @param store Store, not null.
     * @return SiptpOptions, never {@code null}.
     * @throws IlegalArgumentException if the constraints of the parameters are
     *                                 violated.
     * @throws NullPointerException    if store is {@code null}.
     */
    public static SiptpOptions restore(final Store store) {
        // Delegates to Builder.restore. Unknown or invalid entries are skipped, and
        // restoreUnknownOptions returns them.
        return Builder.restore(store).build();
    }

    /**
     * Gets a new Store instance without the data stored by
     * {@link #store(boolean)}.
     *
     * @param store Store, not null.
     * @return Store, never {@code null}.
     * @throws IlegalArgumentException if the constraints of the parameters are
     *                                 violated.
     * @throws NullPointerException    if store is {@code null}.
     */
    public static Store restoreUnknownOptions(final Store store) {
        // The Builder starts as a copy of the given store, and only the known addresses are
        // removed from it.
        Arguments.checkNotNull(store, "store");

        final Store.Builder unknownOptionsBuilder = store.newBuilder();

        // Removes every address this class knows, so the returned Store holds only entries that
        // restore() ignores. Unknown data can then be carried alongside the parsed options.
        for (final StoreField field: Values.values()) {
            unknownOptionsBuilder.delValue(field.getAddress());
        }

        // Stores has no constants, so this loop currently removes nothing. It is kept symmetric
        // with Values for nested stores.
        for (final StoreField field: Stores.values()) {
            unknownOptionsBuilder.delStore(field.getAddress());
        }

        return unknownOptionsBuilder.build();
    }

    /**
     * Gets the default value of the SiptpOptions.flags property
     * used if the property is not present.
     *
     * @param defaults not null.
     * @return PbFlagSet<SiptpFlag>, never {@code null}.
     * @throws IllegalArgumentException if an argument does not fulfill the
     *                                  constraints.
     * @throws NullPointerException     if an argument is {@code null}.
     */
    public static PbFlagSet<SiptpFlag> getFlagsDefault(final SiptpDefaults defaults) {
        Arguments.checkNotNull(defaults, "defaults");

        // The map returns null for presets without an entry, and that is replaced by
        // FLAGS_DEFAULT, so the result is never null.
        PbFlagSet<SiptpFlag> result = FLAGS_DEFAULTS.get(defaults);

        if (result == null) {
            result = FLAGS_DEFAULT;
        }

        return result;
    }

    /**
     * Gets the default value of the SiptpOptions.port property
     * used if the property is not present.
     *
     * @return SipsnPort, never {@code null}.
     */
    public static SipsnPort getPortDefault() {
        return PORT_DEFAULT;
    }

    /**
     * Gets the default value of the SiptpOptions.tlsPort property
     * used if the property is not present.
     *
     * @return SipsnPort, never {@code null}.
     */
    public static SipsnPort getTlsPortDefault() {
        return TLS_PORT_DEFAULT;
    }

    /**
     * Gets the default value of the SiptpOptions.rfc3581Outgoing property
     * used if the property is not present.
     *
     * @return boolean.
     */
    public static boolean getRfc3581OutgoingDefault() {
        return RFC3581_OUTGOING_DEFAULT;
    }

    /**
     * Gets the default value of the SiptpOptions.rfc3581Incoming property
     * used if the property is not present.
     *
     * @return boolean.
     */
    public static boolean getRfc3581IncomingDefault() {
        return RFC3581_INCOMING_DEFAULT;
    }

    /**
     * Gets the default value of the SiptpOptions.sendUdpMaxMessageSize property
     * used if the property is not present.
     *
     * @return Optional<Count>, never {@code null}.
     */
    public static Optional<Count> getSendUdpMaxMessageSizeDefault() {
        return SEND_UDP_MAX_MESSAGE_SIZE_DEFAULT;
    }

    /**
     * Gets the default value of the SiptpOptions.sendUdpMtuCeiling property
     * used if the property is not present.
     *
     * @return Optional<Count>, never {@code null}.
     */
    public static Optional<Count> getSendUdpMtuCeilingDefault() {
        return SEND_UDP_MTU_CEILING_DEFAULT;
    }

    /**
     * Gets the default value of the SiptpOptions.receiveMaxMessageSize property
     * used if the property is not present.
     *
     * @return Optional<Count>, never {@code null}.
     */
    public static Optional<Count> getReceiveMaxMessageSizeDefault() {
        return RECEIVE_MAX_MESSAGE_SIZE_DEFAULT;
    }

    /**
     * Gets the default value of the SiptpOptions.flowChangeResponseIdentity property
     * used if the property is not present.
     *
     * @param defaults not null.
     * @return SiptpFlowChangeResponse, never {@code null}.
     * @throws IllegalArgumentException if an argument does not fulfill the
     *                                  constraints.
     * @throws NullPointerException     if an argument is {@code null}.
     */
    public static SiptpFlowChangeResponse getFlowChangeResponseIdentityDefault(final SiptpDefaults defaults) {
        Arguments.checkNotNull(defaults, "defaults");

        // Only the preset named in the case differs. Every other preset, including any added
        // later, gets TERMINATE_DESIRED.
        switch (defaults) {
            case CISCO_WEBEX:
                return SiptpFlowChangeResponse.UNACQUIRABLE;

            default:
                return SiptpFlowChangeResponse.TERMINATE_DESIRED;
        }
    }

    /**
     * Gets the default value of the SiptpOptions.flowChangeResponseTrust property
     * used if the property is not present.
     *
     * @param defaults not null.
     * @return SiptpFlowChangeResponse, never {@code null}.
     * @throws IllegalArgumentException if an argument does not fulfill the
     *                                  constraints.
     * @throws NullPointerException     if an argument is {@code null}.
     */
    public static SiptpFlowChangeResponse getFlowChangeResponseTrustDefault(final SiptpDefaults defaults) {
        Arguments.checkNotNull(defaults, "defaults");

        // Kept parallel to getFlowChangeResponseIdentityDefault. Both give the same answer for
        // each preset.
        switch (defaults) {
            case CISCO_WEBEX:
                return SiptpFlowChangeResponse.UNACQUIRABLE;

            default:
                return SiptpFlowChangeResponse.TERMINATE_DESIRED;
        }
    }

    /**
     * Gets the default value of the SiptpOptions.flowMinIdleTime property
     * used if the property is not present.
     *
     * @return Optional<Count>, never {@code null}.
     */
    public static Optional<Count> getFlowMinIdleTimeDefault() {
        return FLOW_MIN_IDLE_TIME_DEFAULT;
    }

    /**
     * Gets the default value of the SiptpOptions.flowMaxIdleTime property
     * used if the property is not present.
     *
     * @param defaults not null.
     * @return Optional<Count>, never {@code null}.
     * @throws IllegalArgumentException if an argument does not fulfill the
     *                                  constraints.
     * @throws NullPointerException     if an argument is {@code null}.
     */
    public static Optional<Count> getFlowMaxIdleTimeDefault(final SiptpDefaults defaults) {
        Arguments.checkNotNull(defaults, "defaults");

        // A null result means the preset has no entry. A present but empty Optional is returned as
        // is and does not trigger the fallback.
        Optional<Count> result = FLOW_MAX_IDLE_TIME_DEFAULTS.get(defaults);

        if (result == null) {
            result = FLOW_MAX_IDLE_TIME_DEFAULT;
        }

        return result;
    }

    /**
     * Gets the default value of the SiptpOptions.flowMaxTerminateDesiredTime property
     * used if the property is not present.
     *
     * @return Optional<Count>, never {@code null}.
     */
    public static Optional<Count> getFlowMaxTerminateDesiredTimeDefault() {
        return FLOW_MAX_TERMINATE_DESIRED_TIME_DEFAULT;
    }

    /**
     * Gets the default value of the SiptpOptions.maxFlows property
     * used if the property is not present.
     *
     * @return Optional<Count>, never {@code null}.
     */
    public static Optional<Count> getMaxFlowsDefault() {
        return MAX_FLOWS_DEFAULT;
    }

    /**
     * Gets the default value of the SiptpOptions.maxReceiveQueueLength property
     * used if the property is not present.
     *
     * @return Optional<Count>, never {@code null}.
     */
    public static Optional<Count> getMaxReceiveQueueLengthDefault() {
        return MAX_RECEIVE_QUEUE_LENGTH_DEFAULT;
    }

    /**
     * Property values are stored as Defaultable so that "not set" is kept apart from "set to the
     * default value". Default values are resolved only when read against the current preset, as
     * store() does.
     */
    private final SiptpDefaults defaults;

    private final Defaultable<PbFlagSet<SiptpFlag>> flags;

    private final Optional<CsObjectRecordName> inStackName;

    private final Optional<CsObjectRecordName> inQosStackName;

    private final Optional<CsObjectRecordName> inMapStackName;

    private final Optional<CsObjectRecordName> inFilterName;

    private final Optional<CsObjectRecordName> insStackName;

    private final Defaultable<SipsnPort> port;

    private final Defaultable<SipsnPort> tlsPort;

    private final Optional<SipsnHost> overrideHost;

    private final Defaultable<Boolean> rfc3581Outgoing;

    private final Defaultable<Boolean> rfc3581Incoming;

    private final Defaultable<Optional<Count>> sendUdpMaxMessageSize;

    private final Defaultable<Optional<Count>> sendUdpMtuCeiling;

    private final Defaultable<Optional<Count>> receiveMaxMessageSize;

    private final Defaultable<SiptpFlowChangeResponse> flowChangeResponseIdentity;

    private final Defaultable<SiptpFlowChangeResponse> flowChangeResponseTrust;

    private final Defaultable<Optional<Count>> flowMinIdleTime;

    private final Defaultable<Optional<Count>> flowMaxIdleTime;

    private final Defaultable<Optional<Count>> flowMaxTerminateDesiredTime;

    private final Defaultable<Optional<Count>> maxFlows;

    private final Defaultable<Optional<Count>> maxReceiveQueueLength;

    /**
     * Lazily cached hashCode; 0 means not yet computed.
     */
    private int hash;

    /**
     * Copies the Builder's references. Those values are immutable, so later Builder changes do not
     * affect this instance.
     */
    private SiptpOptions(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        this.defaults = builder.defaults;
        this.flags = builder.flags;
        this.inStackName = builder.inStackName;
        this.inQosStackName = builder.inQosStackName;
        this.inMapStackName = builder.inMapStackName;
        this.inFilterName = builder.inFilterName;
        this.insStackName = builder.insStackName;
        this.port = builder.port;
        this.tlsPort = builder.tlsPort;
        this.overrideHost = builder.overrideHost;
        this.rfc3581Outgoing = builder.rfc3581Outgoing;
        this.rfc3581Incoming = builder.rfc3581Incoming;
        this.sendUdpMaxMessageSize = builder.sendUdpMaxMessageSize;
        this.sendUdpMtuCeiling = builder.sendUdpMtuCeiling;
        this.receiveMaxMessageSize = builder.receiveMaxMessageSize;
        this.flowChangeResponseIdentity = builder.flowChangeResponseIdentity;
        this.flowChangeResponseTrust = builder.flowChangeResponseTrust;
        this.flowMinIdleTime = builder.flowMinIdleTime;
        this.flowMaxIdleTime = builder.flowMaxIdleTime;
        this.flowMaxTerminateDesiredTime = builder.flowMaxTerminateDesiredTime;
        this.maxFlows = builder.maxFlows;
        this.maxReceiveQueueLength = builder.maxReceiveQueueLength;
    }

    /**
     * Gets the value of the defaults property.
     *
     * @return SiptpDefaults, never {@code null}.
     */
    public SiptpDefaults getDefaults() {
        return defaults;
    }

    /**
     * Gets the value of the flags property.
     *
     * @return Defaultable&lt;PbFlagSet&lt;SiptpFlag>>, never {@code null}.
     */
    public Defaultable<PbFlagSet<SiptpFlag>> getFlags() {
        return flags;
    }

    /**
     * Gets the value of the inStackName property.
     *
     * @return Optional&lt;CsObjectRecordName>, never {@code null}.
     */
    public Optional<CsObjectRecordName> getInStackName() {
        return inStackName;
    }

    /**
     * Gets the value of the inQosStackName property.
     *
     * @return Optional&lt;CsObjectRecordName>, never {@code null}.
     */
    public Optional<CsObjectRecordName> getInQosStackName() {
        return inQosStackName;
    }

    /**
     * Gets the value of the inMapStackName property.
     *
     * @return Optional&lt;CsObjectRecordName>, never {@code null}.
     */
    public Optional<CsObjectRecordName> getInMapStackName() {
        return inMapStackName;
    }

    /**
     * Gets the value of the inFilterName property.
     *
     * @return Optional&lt;CsObjectRecordName>, never {@code null}.
     */
    public Optional<CsObjectRecordName> getInFilterName() {
        return inFilterName;
    }

    /**
     * Gets the value of the insStackName property.
     *
     * @return Optional&lt;CsObjectRecordName>, never {@code null}.
     */
    public Optional<CsObjectRecordName> getInsStackName() {
        return insStackName;
    }

    /**
     * Gets the value of the port property.
     *
     * @return Defaultable&lt;SipsnPort>, never {@code null}.
     */
    public Defaultable<SipsnPort> getPort() {
        return port;
    }

    /**
     * Gets the value of the tlsPort property.
     *
     * @return Defaultable&lt;SipsnPort>, never {@code null}.
     */
    public Defaultable<SipsnPort> getTlsPort() {
        return tlsPort;
    }

    /**
     * Gets the value of the overrideHost property.
     *
     * @return Optional&lt;SipsnHost>, never {@code null}.
     */
    public Optional<SipsnHost> getOverrideHost() {
        return overrideHost;
    }

    /**
     * Gets the value of the rfc3581Outgoing property.
     *
     * @return Defaultable&lt;Boolean>, never {@code null}.
     */
    public Defaultable<Boolean> getRfc3581Outgoing() {
        return rfc3581Outgoing;
    }

    /**
     * Gets the value of the rfc3581Incoming property.
     *
     * @return Defaultable&lt;Boolean>, never {@code null}.
     */
    public Defaultable<Boolean> getRfc3581Incoming() {
        return rfc3581Incoming;
    }

    /**
     * Gets the value of the sendUdpMaxMessageSize property.
     *
     * @return Defaultable&lt;Optional&lt;Count>>, never {@code null}.
     */
    public Defaultable<Optional<Count>> getSendUdpMaxMessageSize() {
        return sendUdpMaxMessageSize;
    }

    /**
     * Gets the value of the sendUdpMtuCeiling property.
     *
     * @return Defaultable&lt;Optional&lt;Count>>, never {@code null}.
     */
    public Defaultable<Optional<Count>> getSendUdpMtuCeiling() {
        return sendUdpMtuCeiling;
    }

    /**
     * Gets the value of the receiveMaxMessageSize property.
     *
     * @return Defaultable&lt;Optional&lt;Count>>, never {@code null}.
     */
    public Defaultable<Optional<Count>> getReceiveMaxMessageSize() {
        return receiveMaxMessageSize;
    }

    /**
     * Gets the value of the flowChangeResponseIdentity property.
     *
     * @return Defaultable&lt;SiptpFlowChangeResponse>, never {@code null}.
     */
    public Defaultable<SiptpFlowChangeResponse> getFlowChangeResponseIdentity() {
        return flowChangeResponseIdentity;
    }

    /**
     * Gets the value of the flowChangeResponseTrust property.
     *
     * @return Defaultable&lt;SiptpFlowChangeResponse>, never {@code null}.
     */
    public Defaultable<SiptpFlowChangeResponse> getFlowChangeResponseTrust() {
        return flowChangeResponseTrust;
    }

    /**
     * Gets the value of the flowMinIdleTime property.
     *
     * @return Defaultable&lt;Optional&lt;Count>>, never {@code null}.
     */
    public Defaultable<Optional<Count>> getFlowMinIdleTime() {
        return flowMinIdleTime;
    }

    /**
     * Gets the value of the flowMaxIdleTime property.
     *
     * @return Defaultable&lt;Optional&lt;Count>>, never {@code null}.
     */
    public Defaultable<Optional<Count>> getFlowMaxIdleTime() {
        return flowMaxIdleTime;
    }

    /**
     * Gets the value of the flowMaxTerminateDesiredTime property.
     *
     * @return Defaultable&lt;Optional&lt;Count>>, never {@code null}.
     */
    public Defaultable<Optional<Count>> getFlowMaxTerminateDesiredTime() {
        return flowMaxTerminateDesiredTime;
    }

    /**
     * Gets the value of the maxFlows property.
     *
     * @return Defaultable&lt;Optional&lt;Count>>, never {@code null}.
     */
    public Defaultable<Optional<Count>> getMaxFlows() {
        return maxFlows;
    }

    /**
     * Gets the value of the maxReceiveQueueLength property.
     *
     * @return Defaultable&lt;Optional&lt;Count>>, never {@code null}.
     */
    public Defaultable<Optional<Count>> getMaxReceiveQueueLength() {
        return maxReceiveQueueLength;
    }

    /**
     * Puts all values to a new Store instance.
     *
     * @param includeDefaults if default values should included.
     * @return Store, never {@code null}.
     */
    public Store store(final boolean includeDefaults) {
        // With includeDefaults false, only explicitly set values are written. Optional-typed names
        // and overrideHost are written only when present, whatever the value of includeDefaults.
        final Store.Builder storeBuilder
                = Store.Builder.newInstance();

        // The defaults preset is always present on the object, so the check compares it with the
        // preset the Builder starts with. STANDARD is left out of the store unless defaults are
        // requested, and restore() falls back to STANDARD when the value is absent.
        if ((defaults != SiptpDefaults.STANDARD) || includeDefaults) {
            storeBuilder.setValue(Values.DEFAULTS.getAddress(),
                                  defaults);
        }

        // A flags value that is still default is written only when includeDefaults is set. In that
        // case the resolved value depends on the current preset, so changing defaults changes what
        // is written here.
        if (!flags.isDefault() || includeDefaults) {
            storeBuilder.setValue(Values.FLAGS.getAddress(),
                                  flags.orDefault(getFlagsDefault(defaults)));
        }

        if (inStackName.isPresent()) {
            storeBuilder.setValue(Values.IN_STACK_NAME.getAddress(),
                                  inStackName.get());
        }

        if (inQosStackName.isPresent()) {
            storeBuilder.setValue(Values.IN_QOS_STACK_NAME.getAddress(),
                                  inQosStackName.get());
        }

        if (inMapStackName.isPresent()) {
            storeBuilder.setValue(Values.IN_MAP_STACK_NAME.getAddress(),
                                  inMapStackName.get());
        }

        if (inFilterName.isPresent()) {
            storeBuilder.setValue(Values.IN_FILTER_NAME.getAddress(),
                                  inFilterName.get());
        }

        if (insStackName.isPresent()) {
            storeBuilder.setValue(Values.INS_STACK_NAME.getAddress(),
                                  insStackName.get());
        }

        if (!port.isDefault() || includeDefaults) {
            // Ports are stored as plain ints and read back through SipsnPort.fromInt.
            storeBuilder.setValueInt(Values.PORT.getAddress(),
                                     port.orDefault(getPortDefault()).intValue());
        }

        if (!tlsPort.isDefault() || includeDefaults) {
            storeBuilder.setValueInt(Values.TLS_PORT.getAddress(),
                                     tlsPort.orDefault(getTlsPortDefault()).intValue());
        }

        if (overrideHost.isPresent()) {
            storeBuilder.setValue(Values.OVERRIDE_HOST.getAddress(),
                                  overrideHost.get());
        }

        if (!rfc3581Outgoing.isDefault() || includeDefaults) {
            storeBuilder.setValueBool(Values.RFC_3581_OUTGOING.getAddress(),
                                      rfc3581Outgoing.orDefault(getRfc3581OutgoingDefault()));
        }

        if (!rfc3581Incoming.isDefault() || includeDefaults) {
            storeBuilder.setValueBool(Values.RFC_3581_INCOMING.getAddress(),
                                      rfc3581Incoming.orDefault(getRfc3581IncomingDefault()));
        }

        if (!sendUdpMaxMessageSize.isDefault() || includeDefaults) {
            final Optional<Count> value
                    = sendUdpMaxMessageSize.orDefault(getSendUdpMaxMessageSizeDefault());

            if (value.isPresent()) {
                storeBuilder.setValueInt(Values.SEND_UDP_MAX_MESSAGE_SIZE.getAddress(),
                                         value.get().intValue());
            } else {
                // An empty Optional is written as -1 so that it differs from an absent entry.
                // Absent means "use the default", while -1 means "explicitly no value". For
                // example, a default of 200 overridden with empty must round-trip as -1, not
                // vanish.
                storeBuilder.setValueInt(Values.SEND_UDP_MAX_MESSAGE_SIZE.getAddress(),
                                         -1);
            }
        }

        if (!sendUdpMtuCeiling.isDefault() || includeDefaults) {
            final Optional<Count> value
                    = sendUdpMtuCeiling.orDefault(getSendUdpMtuCeilingDefault());

            if (value.isPresent()) {
                storeBuilder.setValueInt(Values.SEND_UDP_MTU_CEILING.getAddress(),
                                         value.get().intValue());
            } else {
                storeBuilder.setValueInt(Values.SEND_UDP_MTU_CEILING.getAddress(),
                                         -1);
            }
        }

        if (!receiveMaxMessageSize.isDefault() || includeDefaults) {
            final Optional<Count> value
                    = receiveMaxMessageSize.orDefault(getReceiveMaxMessageSizeDefault());

            if (value.isPresent()) {
                storeBuilder.setValueInt(Values.RECEIVE_MAX_MESSAGES_SIZE.getAddress(),
                                         value.get().intValue());
            } else {
                storeBuilder.setValueInt(Values.RECEIVE_MAX_MESSAGES_SIZE.getAddress(),
                                         -1);
            }
        }

        // Default resolution uses this instance's preset, so the stored value matches what
        // getFlowChangeResponseIdentityDefault would return for it.
        if (!flowChangeResponseIdentity.isDefault() || includeDefaults) {
            storeBuilder.setValue(Values.FLOW_CHANGE_RESPONSE_IDENTITY.getAddress(),
                                  flowChangeResponseIdentity.orDefault(getFlowChangeResponseIdentityDefault(defaults)));
        }

        if (!flowChangeResponseTrust.isDefault() || includeDefaults) {
            storeBuilder.setValue(Values.FLOW_CHANGE_RESPONSE_TRUST.getAddress(),
                                  flowChangeResponseTrust.orDefault(getFlowChangeResponseTrustDefault(defaults)));
        }

        if (!flowMinIdleTime.isDefault() || includeDefaults) {
            final Optional<Count> value
                    = flowMinIdleTime.orDefault(getFlowMinIdleTimeDefault());

            if (value.isPresent()) {
                storeBuilder.setValueInt(Values.FLOW_MIN_IDLE_TIME.getAddress(),
                                         value.get().intValue());
            } else {
                storeBuilder.setValueInt(Values.FLOW_MIN_IDLE_TIME.getAddress(),
                                         -1);
            }
        }

        if (!flowMaxIdleTime.isDefault() || includeDefaults) {
            // The default depends on the preset. For a preset mapped to an empty Optional, -1 is
            // written when includeDefaults is set.
            final Optional<Count> value
                    = flowMaxIdleTime.orDefault(getFlowMaxIdleTimeDefault(defaults));

            if (value.isPresent()) {
                storeBuilder.setValueInt(Values.FLOW_MAX_IDLE_TIME.getAddress(),
                                         value.get().intValue());
            } else {
                storeBuilder.setValueInt(Values.FLOW_MAX_IDLE_TIME.getAddress(),
                                         -1);
            }
        }

        if (!flowMaxTerminateDesiredTime.isDefault() || includeDefaults) {
            final Optional<Count> value
                    = flowMaxTerminateDesiredTime.orDefault(getFlowMaxTerminateDesiredTimeDefault());

            if (value.isPresent()) {
                storeBuilder.setValueInt(Values.FLOW_MAX_TERMINATE_DESIRED_TIME.getAddress(),
                                         value.get().intValue());
            } else {
                storeBuilder.setValueInt(Values.FLOW_MAX_TERMINATE_DESIRED_TIME.getAddress(),
                                         -1);
            }
        }

        if (!maxFlows.isDefault() || includeDefaults) {
            final Optional<Count> value
                    = maxFlows.orDefault(getMaxFlowsDefault());

            if (value.isPresent()) {
                storeBuilder.setValueInt(Values.MAX_FLOWS.getAddress(),
                                         value.get().intValue());
            } else {
                storeBuilder.setValueInt(Values.MAX_FLOWS.getAddress(),
                                         -1);
            }
        }

        if (!maxReceiveQueueLength.isDefault() || includeDefaults) {
            final Optional<Count> value
                    = maxReceiveQueueLength.orDefault(getMaxReceiveQueueLengthDefault());

            if (value.isPresent()) {
                storeBuilder.setValueInt(Values.MAX_RECEIVE_QUEUE_LENGTH.getAddress(),
                                         value.get().intValue());
            } else {
                storeBuilder.setValueInt(Values.MAX_RECEIVE_QUEUE_LENGTH.getAddress(),
                                         -1);
            }
        }

        return storeBuilder.build();
    }

    /**
     * Create a new Builder instance expanding this instance.
     *
     * @return Builder, never {@code null}.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // The hash is computed lazily and cached in a non-volatile field. A race only recomputes
        // the same value, because every field is final and immutable. A result that happens to be
        // 0 is recomputed on each call.
        int result = hash;

        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + defaults.hashCode();
            result = prime * result + flags.hashCode();
            result = prime * result + inStackName.hashCode();
            result = prime * result + inQosStackName.hashCode();
            result = prime * result + inMapStackName.hashCode();
            result = prime * result + inFilterName.hashCode();
            result = prime * result + insStackName.hashCode();
            result = prime * result + port.hashCode();
            result = prime * result + tlsPort.hashCode();
            result = prime * result + overrideHost.hashCode();
            result = prime * result + rfc3581Outgoing.hashCode();
            result = prime * result + rfc3581Incoming.hashCode();
            result = prime * result + sendUdpMaxMessageSize.hashCode();
            result = prime * result + sendUdpMtuCeiling.hashCode();
            result = prime * result + receiveMaxMessageSize.hashCode();
            result = prime * result + flowChangeResponseIdentity.hashCode();
            result = prime * result + flowChangeResponseTrust.hashCode();
            result = prime * result + flowMinIdleTime.hashCode();
            result = prime * result + flowMaxIdleTime.hashCode();
            result = prime * result + flowMaxTerminateDesiredTime.hashCode();
            result = prime * result + maxFlows.hashCode();
            result = prime * result + maxReceiveQueueLength.hashCode();
            // This field is the only state written after construction. Because it caches a pure
            // function of the final fields, equality and immutability still hold.
            this.hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof SiptpOptions)) {
            return false;
        }

        final SiptpOptions other
                = (SiptpOptions) obj;

        // Cached hashes are compared only when both sides have already computed one, because zero
        // means "not yet computed". Equal objects always hash equally, so differing cached hashes
        // prove inequality without comparing every field.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        if (!defaults.equals(other.defaults)) {
            return false;
        }

        if (!flags.equals(other.flags)) {
            return false;
        }

        if (!inStackName.equals(other.inStackName)) {
            return false;
        }

        if (!inQosStackName.equals(other.inQosStackName)) {
            return false;
        }

        if (!inMapStackName.equals(other.inMapStackName)) {
            return false;
        }

        if (!inFilterName.equals(other.inFilterName)) {
            return false;
        }

        if (!insStackName.equals(other.insStackName)) {
            return false;
        }

        if (!port.equals(other.port)) {
            return false;
        }

        if (!tlsPort.equals(other.tlsPort)) {
            return false;
        }

        if (!overrideHost.equals(other.overrideHost)) {
            return false;
        }

        if (!rfc3581Outgoing.equals(other.rfc3581Outgoing)) {
            return false;
        }

        if (!rfc3581Incoming.equals(other.rfc3581Incoming)) {
            return false;
        }

        if (!sendUdpMaxMessageSize.equals(other.sendUdpMaxMessageSize)) {
            return false;
        }

        if (!sendUdpMtuCeiling.equals(other.sendUdpMtuCeiling)) {
            return false;
        }

        if (!receiveMaxMessageSize.equals(other.receiveMaxMessageSize)) {
            return false;
        }

        if (!flowChangeResponseIdentity.equals(other.flowChangeResponseIdentity)) {
            return false;
        }

        if (!flowChangeResponseTrust.equals(other.flowChangeResponseTrust)) {
            return false;
        }

        if (!flowMinIdleTime.equals(other.flowMinIdleTime)) {
            return false;
        }

        if (!flowMaxIdleTime.equals(other.flowMaxIdleTime)) {
            return false;
        }

        if (!flowMaxTerminateDesiredTime.equals(other.flowMaxTerminateDesiredTime)) {
            return false;
        }

        if (!maxFlows.equals(other.maxFlows)) {
            return false;
        }

        if (!maxReceiveQueueLength.equals(other.maxReceiveQueueLength)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Shows only non-default values. Two unequal instances can look alike if they differ only
        // in default versus explicitly set values.
        return store(false).toString();
    }

    /**
     * Each constant's string is the store address under which store() writes and Builder.restore()
     * reads that property, so renaming a string breaks reading previously stored data.
     */
    private enum Values implements StoreField {

        DEFAULTS
                ("defaults"),

        FLAGS
                ("flags"),

        IN_STACK_NAME
                ("inStackName"),

        IN_QOS_STACK_NAME
                ("inQosStackName"),

        IN_MAP_STACK_NAME
                ("inMapStackName"),

        IN_FILTER_NAME
                ("inFilterName"),

        INS_STACK_NAME
                ("insStackName"),

        PORT
                ("port"),

        TLS_PORT
                ("tlsPort"),

        OVERRIDE_HOST
                ("overrideHost"),

        RFC_3581_OUTGOING
                ("rfc3581Outgoing"),

        RFC_3581_INCOMING
                ("rfc3581Incoming"),

        SEND_UDP_MAX_MESSAGE_SIZE
                ("sendUdpMaxMessageSize"),

        SEND_UDP_MTU_CEILING
                ("sendUdpMtuCeiling"),

        RECEIVE_MAX_MESSAGES_SIZE
                ("receiveMaxMessageSize"),

        FLOW_CHANGE_RESPONSE_IDENTITY
                ("flowChangeResponseIdentity"),

        FLOW_CHANGE_RESPONSE_TRUST
                ("flowChangeResponseTrust"),

        FLOW_MIN_IDLE_TIME
                ("flowMinIdleTime"),

        FLOW_MAX_IDLE_TIME
                ("flowMaxIdleTime"),

        FLOW_MAX_TERMINATE_DESIRED_TIME
                ("flowMaxTerminateDesiredTime"),

        MAX_FLOWS
                ("maxFlows"),

        MAX_RECEIVE_QUEUE_LENGTH
                ("maxReceiveQueueLength");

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
     * No nested-store addresses are defined. The enum exists so that restoreUnknownOptions can
     * treat value and store addresses uniformly.
     */
    private enum Stores implements StoreField {
        ;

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
     * <p>Builder to create SiptpOptions instances.</p>
     * <p>Creation of an immutable SiptpOptions instance:</p>
     * <pre>
     * SiptpOptions siptpOptions = SiptpOptions.Builder.newInstance()
     *         .build();
     * </pre>
     * <p>Creation of an immutable SiptpOptions instance using an user defined default value:</p>
     * <pre>
     * SiptpOptions siptpOptions = SiptpOptions.Builder.newInstance()
     *         .setFlags(SiptpFlag.DISABLE_UDP)
     *         .build();
     * </pre>
     * <p>Creation of an short-lived Builder instance:</p>
     * <pre>
     * SiptpOptions.Builder siptpOptionsBuilder = SiptpOptions.Builder.newInstance()
     *         .setFlags(SiptpFlag.DISABLE_UDP);
     * siptpOptionsBuilder.setFlags(SiptpFlag.DISABLE_UDP);
     * </pre>
     */
    public static final class Builder {

        /**
         * Creates a new Builder instance.
         *
         * @return Builder, never {@code null}.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a new Builder instance by setting all properties to its
         * counter parts of a SiptpOptions instance.
         *
         * @param source not null.
         * @return Builder, never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if source is {@code null}.
         */
        public static Builder copyOf(final SiptpOptions source) {
            return new Builder(source);
        }

        /**
         * Parses the data of a Store instance and returns a Builder initialized
         * with the data.
         * If a Store value isn't a known address or has an invalid data type,
         * the value is silently ignored.
         *
         * @param store Store, not null.
         * @return Builder, never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if store is {@code null}.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder
                    = Builder.newInstance();

            // Every property is read independently. A missing or unparsable value leaves the
            // Builder's default in place rather than failing, which matches the documented
            // "silently ignored" behaviour.
            final Optional<SiptpDefaults> defaults
                    = SiptpDefaults.fromString(store.getValue(Values.DEFAULTS.getAddress()));

            if (defaults.isPresent()) {
                builder.setDefaults(defaults.get());
            }

            final Defaultable<PbFlagSet<SiptpFlag>> flags
                    = PbFlagSet.parseDefaultable(store.getValue(Values.FLAGS.getAddress()), SiptpFlag.values(), SiptpFlag.class);

            // Only a non-default result is applied. Setting a default Defaultable would be a no-op
            // anyway, and the Builder already starts at default.
            if (!flags.isDefault()) {
                builder.setFlags(flags);
            }

            final Optional<CsObjectRecordName> inStackName
                    = CsObjectRecordName.fromString(store.getValue(Values.IN_STACK_NAME.getAddress()));

            if (inStackName.isPresent()) {
                builder.setInStackName(inStackName);
            }

            final Optional<CsObjectRecordName> inQosStackName
                    = CsObjectRecordName.fromString(store.getValue(Values.IN_QOS_STACK_NAME.getAddress()));

            if (inQosStackName.isPresent()) {
                builder.setInQosStackName(inQosStackName);
            }

            final Optional<CsObjectRecordName> inMapStackName
                    = CsObjectRecordName.fromString(store.getValue(Values.IN_MAP_STACK_NAME.getAddress()));

            if (inMapStackName.isPresent()) {
                builder.setInMapStackName(inMapStackName);
            }

            final Optional<CsObjectRecordName> inFilterName
                    = CsObjectRecordName.fromString(store.getValue(Values.IN_FILTER_NAME.getAddress()));

            if (inFilterName.isPresent()) {
                builder.setInFilterName(inFilterName);
            }

            final Optional<CsObjectRecordName> insStackName
                    = CsObjectRecordName.fromString(store.getValue(Values.INS_STACK_NAME.getAddress()));

            if (insStackName.isPresent()) {
                builder.setInsStackName(insStackName);
            }

            final Optional<SipsnPort> port
                    = SipsnPort.fromInt(store.getValueInt(Values.PORT.getAddress()));

            // SipsnPort.fromInt yields nothing for a missing or unusable int, and the port then
            // stays default.
            if (port.isPresent()) {
                builder.setPort(port.get());
            }

            final Optional<SipsnPort> tlsPort
                    = SipsnPort.fromInt(store.getValueInt(Values.TLS_PORT.getAddress()));

            if (tlsPort.isPresent()) {
                builder.setTlsPort(tlsPort.get());
            }

            final Optional<SipsnHost> overrideHost
                    = SipsnHost.fromString(store.getValue(Values.OVERRIDE_HOST.getAddress()));

            // An override host read from the store is applied only when it parses. Otherwise the
            // property stays empty.
            if (overrideHost.isPresent()) {
                builder.setOverrideHost(overrideHost);
            }

            final Optional<Boolean> rfc3581Outgoing
                    = store.getValueBool(Values.RFC_3581_OUTGOING.getAddress());

            if (rfc3581Outgoing.isPresent()) {
                builder.setRfc3581Outgoing(rfc3581Outgoing.get());
            }

            final Optional<Boolean> rfc3581Incoming
                    = store.getValueBool(Values.RFC_3581_INCOMING.getAddress());

            if (rfc3581Incoming.isPresent()) {
                builder.setRfc3581Incoming(rfc3581Incoming.get());
            }

            final Optional<Integer> sendUdpMaxMessageSizeInt
                    = store.getValueInt(Values.SEND_UDP_MAX_MESSAGE_SIZE.getAddress());

            if (sendUdpMaxMessageSizeInt.isPresent()) {
                // The value -1 restores an explicitly empty Optional as a non-default setting,
                // which mirrors store(). Any other integer goes through Count.fromInt, and a value
                // that yields no Count is dropped, so the property stays default.
                if (sendUdpMaxMessageSizeInt.get().intValue() == -1) {
                    builder.setSendUdpMaxMessageSize(Optional.empty());
                } else {
                    final Optional<Count> sendUdpMaxMessageSize
                            = Count.fromInt(sendUdpMaxMessageSizeInt);

                    if (sendUdpMaxMessageSize.isPresent()) {
                        builder.setSendUdpMaxMessageSize(sendUdpMaxMessageSize);
                    }
                }
            }

            final Optional<Integer> sendUdpMtuCeilingInt
                    = store.getValueInt(Values.SEND_UDP_MTU_CEILING.getAddress());

            if (sendUdpMtuCeilingInt.isPresent()) {
                if (sendUdpMtuCeilingInt.get().intValue() == -1) {
                    builder.setSendUdpMtuCeiling(Optional.empty());
                } else {
                    final Optional<Count> sendUdpMtuCeiling
                            = Count.fromInt(sendUdpMtuCeilingInt);

                    if (sendUdpMtuCeiling.isPresent()) {
                        builder.setSendUdpMtuCeiling(sendUdpMtuCeiling);
                    }
                }
            }

            final Optional<Integer> receiveMaxMessageSizeInt
                    = store.getValueInt(Values.RECEIVE_MAX_MESSAGES_SIZE.getAddress());

            if (receiveMaxMessageSizeInt.isPresent()) {
                if (receiveMaxMessageSizeInt.get().intValue() == -1) {
                    builder.setReceiveMaxMessageSize(Optional.empty());
                } else {
                    final Optional<Count> receiveMaxMessageSize
                            = Count.fromInt(receiveMaxMessageSizeInt);

                    if (receiveMaxMessageSize.isPresent()) {
                        builder.setReceiveMaxMessageSize(receiveMaxMessageSize);
                    }
                }
            }

            final Optional<SiptpFlowChangeResponse> flowChangeResponseIdentity
                    = SiptpFlowChangeResponse.fromString(store.getValue(Values.FLOW_CHANGE_RESPONSE_IDENTITY.getAddress()));

            if (flowChangeResponseIdentity.isPresent()) {
                builder.setFlowChangeResponseIdentity(flowChangeResponseIdentity.get());
            }

            final Optional<SiptpFlowChangeResponse> flowChangeResponseTrust
                    = SiptpFlowChangeResponse.fromString(store.getValue(Values.FLOW_CHANGE_RESPONSE_TRUST.getAddress()));

            if (flowChangeResponseTrust.isPresent()) {
                builder.setFlowChangeResponseTrust(flowChangeResponseTrust.get());
            }

            final Optional<Integer> flowMinIdleTimeInt
                    = store.getValueInt(Values.FLOW_MIN_IDLE_TIME.getAddress());

            if (flowMinIdleTimeInt.isPresent()) {
                if (flowMinIdleTimeInt.get().intValue() == -1) {
                    builder.setFlowMinIdleTime(Optional.empty());
                } else {
                    final Optional<Count> flowMinIdleTime
                            = Count.fromInt(flowMinIdleTimeInt);

                    if (flowMinIdleTime.isPresent()) {
                        builder.setFlowMinIdleTime(flowMinIdleTime);
                    }
                }
            }

            final Optional<Integer> flowMaxIdleTimeInt
                    = store.getValueInt(Values.FLOW_MAX_IDLE_TIME.getAddress());

            if (flowMaxIdleTimeInt.isPresent()) {
                if (flowMaxIdleTimeInt.get().intValue() == -1) {
                    builder.setFlowMaxIdleTime(Optional.empty());
                } else {
                    final Optional<Count> flowMaxIdleTime
                            = Count.fromInt(flowMaxIdleTimeInt);

                    if (flowMaxIdleTime.isPresent()) {
                        builder.setFlowMaxIdleTime(flowMaxIdleTime);
                    }
                }
            }

            final Optional<Integer> flowMaxTerminateDesiredTimeInt
                    = store.getValueInt(Values.FLOW_MAX_TERMINATE_DESIRED_TIME.getAddress());

            if (flowMaxTerminateDesiredTimeInt.isPresent()) {
                if (flowMaxTerminateDesiredTimeInt.get().intValue() == -1) {
                    builder.setFlowMaxTerminateDesiredTime(Optional.empty());
                } else {
                    final Optional<Count> flowMaxTerminateDesiredTime
                            = Count.fromInt(flowMaxTerminateDesiredTimeInt);

                    if (flowMaxTerminateDesiredTime.isPresent()) {
                        builder.setFlowMaxTerminateDesiredTime(flowMaxTerminateDesiredTime);
                    }
                }
            }

            final Optional<Integer> maxFlowsInt
                    = store.getValueInt(Values.MAX_FLOWS.getAddress());

            if (maxFlowsInt.isPresent()) {
                if (maxFlowsInt.get().intValue() == -1) {
                    builder.setMaxFlows(Optional.empty());
                } else {
                    final Optional<Count> maxFlows
                            = Count.fromInt(maxFlowsInt);

                    if (maxFlows.isPresent()) {
                        builder.setMaxFlows(maxFlows);
                    }
                }
            }

            final Optional<Integer> maxReceiveQueueLengthInt
                    = store.getValueInt(Values.MAX_RECEIVE_QUEUE_LENGTH.getAddress());

            if (maxReceiveQueueLengthInt.isPresent()) {
                if (maxReceiveQueueLengthInt.get().intValue() == -1) {
                    builder.setMaxReceiveQueueLength(Optional.empty());
                } else {
                    final Optional<Count> maxReceiveQueueLength
                            = Count.fromInt(maxReceiveQueueLengthInt);

                    if (maxReceiveQueueLength.isPresent()) {
                        builder.setMaxReceiveQueueLength(maxReceiveQueueLength);
                    }
                }
            }

            return builder;
        }

        private SiptpDefaults defaults;

        private Defaultable<PbFlagSet<SiptpFlag>> flags;

        private Optional<CsObjectRecordName> inStackName;

        private Optional<CsObjectRecordName> inQosStackName;

        private Optional<CsObjectRecordName> inMapStackName;

        private Optional<CsObjectRecordName> inFilterName;

        private Optional<CsObjectRecordName> insStackName;

        private Defaultable<SipsnPort> port;

        private Defaultable<SipsnPort> tlsPort;

        private Optional<SipsnHost> overrideHost;

        private Defaultable<Boolean> rfc3581Outgoing;

        private Defaultable<Boolean> rfc3581Incoming;

        private Defaultable<Optional<Count>> sendUdpMaxMessageSize;

        private Defaultable<Optional<Count>> sendUdpMtuCeiling;

        private Defaultable<Optional<Count>> receiveMaxMessageSize;

        private Defaultable<SiptpFlowChangeResponse> flowChangeResponseIdentity;

        private Defaultable<SiptpFlowChangeResponse> flowChangeResponseTrust;

        private Defaultable<Optional<Count>> flowMinIdleTime;

        private Defaultable<Optional<Count>> flowMaxIdleTime;

        private Defaultable<Optional<Count>> flowMaxTerminateDesiredTime;

        private Defaultable<Optional<Count>> maxFlows;

        private Defaultable<Optional<Count>> maxReceiveQueueLength;

        /**
         * Every Defaultable property starts as "not set", so its effective value follows the
         * preset chosen later via setDefaults.
         */
        private Builder() {
            this.defaults = SiptpDefaults.STANDARD;
            this.flags = Defaultable.getDefault();
            this.inStackName = Optional.empty();
            this.inQosStackName = Optional.empty();
            this.inMapStackName = Optional.empty();
            this.inFilterName = Optional.empty();
            this.insStackName = Optional.empty();
            this.port = Defaultable.getDefault();
            this.tlsPort = Defaultable.getDefault();
            this.overrideHost = Optional.empty();
            this.rfc3581Outgoing = Defaultable.getDefault();
            this.rfc3581Incoming = Defaultable.getDefault();
            this.sendUdpMaxMessageSize = Defaultable.getDefault();
            this.sendUdpMtuCeiling = Defaultable.getDefault();
            this.receiveMaxMessageSize = Defaultable.getDefault();
            this.flowChangeResponseIdentity = Defaultable.getDefault();
            this.flowChangeResponseTrust = Defaultable.getDefault();
            this.flowMinIdleTime = Defaultable.getDefault();
            this.flowMaxIdleTime = Defaultable.getDefault();
            this.flowMaxTerminateDesiredTime = Defaultable.getDefault();
            this.maxFlows = Defaultable.getDefault();
            this.maxReceiveQueueLength = Defaultable.getDefault();
        }

        /**
         * Shares the source's immutable values. Later setter calls replace them in the Builder and
         * do not change the source.
         */
        private Builder(final SiptpOptions source) {
            Arguments.checkNotNull(source, "source");

            this.defaults = source.defaults;
            this.flags = source.flags;
            this.inStackName = source.inStackName;
            this.inQosStackName = source.inQosStackName;
            this.inMapStackName = source.inMapStackName;
            this.inFilterName = source.inFilterName;
            this.insStackName = source.insStackName;
            this.port = source.port;
            this.tlsPort = source.tlsPort;
            this.overrideHost = source.overrideHost;
            this.rfc3581Outgoing = source.rfc3581Outgoing;
            this.rfc3581Incoming = source.rfc3581Incoming;
            this.sendUdpMaxMessageSize = source.sendUdpMaxMessageSize;
            this.sendUdpMtuCeiling = source.sendUdpMtuCeiling;
            this.receiveMaxMessageSize = source.receiveMaxMessageSize;
            this.flowChangeResponseIdentity = source.flowChangeResponseIdentity;
            this.flowChangeResponseTrust = source.flowChangeResponseTrust;
            this.flowMinIdleTime = source.flowMinIdleTime;
            this.flowMaxIdleTime = source.flowMaxIdleTime;
            this.flowMaxTerminateDesiredTime = source.flowMaxTerminateDesiredTime;
            this.maxFlows = source.maxFlows;
            this.maxReceiveQueueLength = source.maxReceiveQueueLength;
        }

        /**
         * Gets the value of the defaults property.
         *
         * @return SiptpDefaults, never {@code null}.
         */
        public SiptpDefaults getDefaults() {
            return defaults;
        }

        /**
         * Sets the value of the defaults property.
         *
         * @param defaults not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if defaults is {@code null}.
         */
        public Builder setDefaults(final SiptpDefaults defaults) {
            // Changing the preset does not touch properties that were already set. It changes only
            // the values resolved for properties still at default.
            Arguments.checkNotNull(defaults, "defaults");

            this.defaults = defaults;

            return this;
        }

        /**
         * Gets the value of the flags property.
         *
         * @return Defaultable&lt;PbFlagSet&lt;SiptpFlag>>, never {@code null}.
         */
        public Defaultable<PbFlagSet<SiptpFlag>> getFlags() {
            return flags;
        }

        /**
         * Sets the value of the flags property.
         *
         * @param flags not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if flags is {@code null}.
         */
        public Builder setFlags(final Defaultable<PbFlagSet<SiptpFlag>> flags) {
            Arguments.checkNotNull(flags, "flags");

            this.flags = flags;

            return this;
        }

        /**
         * Sets the value of the flags property.
         *
         * @param flags not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if flags is {@code null}.
         */
        public Builder setFlags(final PbFlagSet<SiptpFlag> flags) {
            // Wraps the value as explicitly set. Even a value equal to the preset default then
            // counts as non-default and is written by store(false).
            return setFlags(Defaultable.of(flags));
        }

        /**
         * Sets the value of the flags property.
         *
         * @param flags not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if flags is {@code null}.
         */
        public Builder setFlags(final Iterable<SiptpFlag> flags) {
            return setFlags(PbFlagSet.of(flags));
        }

        /**
         * Sets the value of the flags property.
         *
         * @param flag0 first flag, not null.
         * @param otherFlags further flags, not null, may be empty.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if one of the parameters is
         *                                 {@code null}.
         */
        public Builder setFlags(final SiptpFlag flag0, final SiptpFlag ... otherFlags) {
            return setFlags(PbFlagSet.of(flag0, otherFlags));
        }

        /**
         * Gets the value of the inStackName property.
         *
         * @return Optional&lt;CsObjectRecordName>, never {@code null}.
         */
        public Optional<CsObjectRecordName> getInStackName() {
            return inStackName;
        }

        /**
         * Sets the value of the inStackName property.
         *
         * @param inStackName not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if inStackName is {@code null}.
         */
        public Builder setInStackName(final Optional<CsObjectRecordName> inStackName) {
            Arguments.checkNotNull(inStackName, "inStackName");

            this.inStackName = inStackName;

            return this;
        }

        /**
         * Sets the value of the inStackName property.
         *
         * @param inStackName not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if inStackName is {@code null}.
         */
        public Builder setInStackName(final CsObjectRecordName inStackName) {
            // Optional.of rejects null, so a null name fails here rather than clearing the
            // property. Pass Optional.empty() to the Optional overload to clear it.
            return setInStackName(Optional.of(inStackName));
        }

        /**
         * Sets the value of the inStackName property.
         *
         * @param inStackName not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if inStackName is {@code null}.
         */
        public Builder setInStackName(final String inStackName) {
            return setInStackName(CsObjectRecordName.newInstance(inStackName));
        }

        /**
         * Gets the value of the inQosStackName property.
         *
         * @return Optional&lt;CsObjectRecordName>, never {@code null}.
         */
        public Optional<CsObjectRecordName> getInQosStackName() {
            return inQosStackName;
        }

        /**
         * Sets the value of the inQosStackName property.
         *
         * @param inQosStackName not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if inQosStackName is {@code null}.
         */
        public Builder setInQosStackName(final Optional<CsObjectRecordName> inQosStackName) {
            Arguments.checkNotNull(inQosStackName, "inQosStackName");

            this.inQosStackName = inQosStackName;

            return this;
        }

        /**
         * Sets the value of the inQosStackName property.
         *
         * @param inQosStackName not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if inQosStackName is {@code null}.
         */
        public Builder setInQosStackName(final CsObjectRecordName inQosStackName) {
            return setInQosStackName(Optional.of(inQosStackName));
        }

        /**
         * Sets the value of the inQosStackName property.
         *
         * @param inQosStackName not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if inQosStackName is {@code null}.
         */
        public Builder setInQosStackName(final String inQosStackName) {
            return setInQosStackName(CsObjectRecordName.newInstance(inQosStackName));
        }

        /**
         * Gets the value of the inMapStackName property.
         *
         * @return Optional&lt;CsObjectRecordName>, never {@code null}.
         */
        public Optional<CsObjectRecordName> getInMapStackName() {
            return inMapStackName;
        }

        /**
         * Sets the value of the inMapStackName property.
         *
         * @param inMapStackName not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if inMapStackName is {@code null}.
         */
        public Builder setInMapStackName(final Optional<CsObjectRecordName> inMapStackName) {
            Arguments.checkNotNull(inMapStackName, "inMapStackName");

            this.inMapStackName = inMapStackName;

            return this;
        }

        /**
         * Sets the value of the inMapStackName property.
         *
         * @param inMapStackName not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if inMapStackName is {@code null}.
         */
        public Builder setInMapStackName(final CsObjectRecordName inMapStackName) {
            return setInMapStackName(Optional.of(inMapStackName));
        }

        /**
         * Sets the value of the inMapStackName property.
         *
         * @param inMapStackName not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if inMapStackName is {@code null}.
         */
        public Builder setInMapStackName(final String inMapStackName) {
            return setInMapStackName(CsObjectRecordName.newInstance(inMapStackName));
        }

        /**
         * Gets the value of the inFilterName property.
         *
         * @return Optional&lt;CsObjectRecordName>, never {@code null}.
         */
        public Optional<CsObjectRecordName> getInFilterName() {
            return inFilterName;
        }

        /**
         * Sets the value of the inFilterName property.
         *
         * @param inFilterName not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if inFilterName is {@code null}.
         */
        public Builder setInFilterName(final Optional<CsObjectRecordName> inFilterName) {
            Arguments.checkNotNull(inFilterName, "inFilterName");

            this.inFilterName = inFilterName;

            return this;
        }

        /**
         * Sets the value of the inFilterName property.
         *
         * @param inFilterName not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if inFilterName is {@code null}.
         */
        public Builder setInFilterName(final CsObjectRecordName inFilterName) {
            return setInFilterName(Optional.of(inFilterName));
        }

        /**
         * Sets the value of the inFilterName property.
         *
         * @param inFilterName not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if inFilterName is {@code null}.
         */
        public Builder setInFilterName(final String inFilterName) {
            return setInFilterName(CsObjectRecordName.newInstance(inFilterName));
        }

        /**
         * Gets the value of the insStackName property.
         *
         * @return Optional&lt;CsObjectRecordName>, never {@code null}.
         */
        public Optional<CsObjectRecordName> getInsStackName() {
            return insStackName;
        }

        /**
         * Sets the value of the insStackName property.
         *
         * @param insStackName not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if insStackName is {@code null}.
         */
        public Builder setInsStackName(final Optional<CsObjectRecordName> insStackName) {
            Arguments.checkNotNull(insStackName, "insStackName");

            this.insStackName = insStackName;

            return this;
        }

        /**
         * Sets the value of the insStackName property.
         *
         * @param insStackName not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if insStackName is {@code null}.
         */
        public Builder setInsStackName(final CsObjectRecordName insStackName) {
            return setInsStackName(Optional.of(insStackName));
        }

        /**
         * Sets the value of the insStackName property.
         *
         * @param insStackName not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if insStackName is {@code null}.
         */
        public Builder setInsStackName(final String insStackName) {
            return setInsStackName(CsObjectRecordName.newInstance(insStackName));
        }

        /**
         * Gets the value of the port property.
         *
         * @return Defaultable&lt;SipsnPort>, never {@code null}.
         */
        public Defaultable<SipsnPort> getPort() {
            return port;
        }

        /**
         * Sets the value of the port property.
         *
         * @param port not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if port is {@code null}.
         */
        public Builder setPort(final Defaultable<SipsnPort> port) {
            Arguments.checkNotNull(port, "port");

            this.port = port;

            return this;
        }

        /**
         * Sets the value of the port property.
         *
         * @param port not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if port is {@code null}.
         */
        public Builder setPort(final SipsnPort port) {
            // Explicitly set, even when it equals 5060, so store(false) still writes it.
            return setPort(Defaultable.of(port));
        }

        /**
         * Sets the value of the port property.
         *
         * @param port port number.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         */
        public Builder setPort(final int port) {
            return setPort(SipsnPort.newInstance(port));
        }

        /**
         * Gets the value of the tlsPort property.
         *
         * @return Defaultable&lt;SipsnPort>, never {@code null}.
         */
        public Defaultable<SipsnPort> getTlsPort() {
            return tlsPort;
        }

        /**
         * Sets the value of the tlsPort property.
         *
         * @param tlsPort not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if tlsPort is {@code null}.
         */
        public Builder setTlsPort(final Defaultable<SipsnPort> tlsPort) {
            Arguments.checkNotNull(tlsPort, "tlsPort");

            this.tlsPort = tlsPort;

            return this;
        }

        /**
         * Sets the value of the tlsPort property.
         *
         * @param tlsPort not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if tlsPort is {@code null}.
         */
        public Builder setTlsPort(final SipsnPort tlsPort) {
            return setTlsPort(Defaultable.of(tlsPort));
        }

        /**
         * Sets the value of the tlsPort property.
         *
         * @param tlsPort port number.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         */
        public Builder setTlsPort(final int tlsPort) {
            return setTlsPort(SipsnPort.newInstance(tlsPort));
        }

        /**
         * Gets the value of the overrideHost property.
         *
         * @return Optional&lt;SipsnHost>, never {@code null}.
         */
        public Optional<SipsnHost> getOverrideHost() {
            return overrideHost;
        }

        /**
         * Sets the value of the overrideHost property.
         *
         * @param overrideHost not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if overrideHost is {@code null}.
         */
        public Builder setOverrideHost(final Optional<SipsnHost> overrideHost) {
            Arguments.checkNotNull(overrideHost, "overrideHost");

            this.overrideHost = overrideHost;

            return this;
        }

        /**
         * Sets the value of the overrideHost property.
         *
         * @param overrideHost not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if overrideHost is {@code null}.
         */
        public Builder setOverrideHost(final SipsnHost overrideHost) {
            return setOverrideHost(Optional.of(overrideHost));
        }

        /**
         * Gets the value of the rfc3581Outgoing property.
         *
         * @return Defaultable&lt;Boolean>, never {@code null}.
         */
        public Defaultable<Boolean> getRfc3581Outgoing() {
            return rfc3581Outgoing;
        }

        /**
         * Sets the value of the rfc3581Outgoing property.
         *
         * @param rfc3581Outgoing not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if rfc3581Outgoing is {@code null}.
         */
        public Builder setRfc3581Outgoing(final Defaultable<Boolean> rfc3581Outgoing) {
            Arguments.checkNotNull(rfc3581Outgoing, "rfc3581Outgoing");

            this.rfc3581Outgoing = rfc3581Outgoing;

            return this;
        }

        /**
         * Sets the value of the rfc3581Outgoing property.
         *
         * @param rfc3581Outgoing not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if rfc3581Outgoing is {@code null}.
         */
        public Builder setRfc3581Outgoing(final Boolean rfc3581Outgoing) {
            return setRfc3581Outgoing(Defaultable.of(rfc3581Outgoing));
        }

        /**
         * Sets the value of the rfc3581Outgoing property.
         *
         * @param rfc3581Outgoing value.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         */
        public Builder setRfc3581Outgoing(final boolean rfc3581Outgoing) {
            return setRfc3581Outgoing(Defaultable.of(rfc3581Outgoing));
        }

        /**
         * Gets the value of the rfc3581Incoming property.
         *
         * @return Defaultable&lt;Boolean>, never {@code null}.
         */
        public Defaultable<Boolean> getRfc3581Incoming() {
            return rfc3581Incoming;
        }

        /**
         * Sets the value of the rfc3581Incoming property.
         *
         * @param rfc3581Incoming not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if rfc3581Incoming is {@code null}.
         */
        public Builder setRfc3581Incoming(final Defaultable<Boolean> rfc3581Incoming) {
            Arguments.checkNotNull(rfc3581Incoming, "rfc3581Incoming");

            this.rfc3581Incoming = rfc3581Incoming;

            return this;
        }

        /**
         * Sets the value of the rfc3581Incoming property.
         *
         * @param rfc3581Incoming not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if rfc3581Incoming is {@code null}.
         */
        public Builder setRfc3581Incoming(final Boolean rfc3581Incoming) {
            return setRfc3581Incoming(Defaultable.of(rfc3581Incoming));
        }

        /**
         * Sets the value of the rfc3581Incoming property.
         *
         * @param rfc3581Incoming value.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         */
        public Builder setRfc3581Incoming(final boolean rfc3581Incoming) {
            return setRfc3581Incoming(Defaultable.of(rfc3581Incoming));
        }

        /**
         * Gets the value of the sendUdpMaxMessageSize property.
         *
         * @return Defaultable&lt;Optional&lt;Count>>, never {@code null}.
         */
        public Defaultable<Optional<Count>> getSendUdpMaxMessageSize() {
            return sendUdpMaxMessageSize;
        }

        /**
         * Sets the value of the sendUdpMaxMessageSize property.
         *
         * @param sendUdpMaxMessageSize not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if sendUdpMaxMessageSize is {@code null}.
         */
        public Builder setSendUdpMaxMessageSize(final Defaultable<Optional<Count>> sendUdpMaxMessageSize) {
            Arguments.checkNotNull(sendUdpMaxMessageSize, "sendUdpMaxMessageSize");

            this.sendUdpMaxMessageSize = sendUdpMaxMessageSize;

            return this;
        }

        /**
         * Sets the value of the sendUdpMaxMessageSize property.
         *
         * @param sendUdpMaxMessageSize not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if sendUdpMaxMessageSize is {@code null}.
         */
        public Builder setSendUdpMaxMessageSize(final Optional<Count> sendUdpMaxMessageSize) {
            // Passing Optional.empty() sets an explicit "no value", which is stored as -1. This
            // differs from leaving the property at default.
            return setSendUdpMaxMessageSize(Defaultable.of(sendUdpMaxMessageSize));
        }

        /**
         * Sets the value of the sendUdpMaxMessageSize property.
         *
         * @param sendUdpMaxMessageSize not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if sendUdpMaxMessageSize is {@code null}.
         */
        public Builder setSendUdpMaxMessageSize(final Count sendUdpMaxMessageSize) {
            return setSendUdpMaxMessageSize(Optional.of(sendUdpMaxMessageSize));
        }

        /**
         * Sets the value of the sendUdpMaxMessageSize property.
         *
         * @param sendUdpMaxMessageSize value.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         */
        public Builder setSendUdpMaxMessageSize(final int sendUdpMaxMessageSize) {
            return setSendUdpMaxMessageSize(Count.valueOf(sendUdpMaxMessageSize));
        }

        /**
         * Gets the value of the sendUdpMtuCeiling property.
         *
         * @return Defaultable&lt;Optional&lt;Count>>, never {@code null}.
         */
        public Defaultable<Optional<Count>> getSendUdpMtuCeiling() {
            return sendUdpMtuCeiling;
        }

        /**
         * Sets the value of the sendUdpMtuCeiling property.
         *
         * @param sendUdpMtuCeiling not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if sendUdpMtuCeiling is {@code null}.
         */
        public Builder setSendUdpMtuCeiling(final Defaultable<Optional<Count>> sendUdpMtuCeiling) {
            Arguments.checkNotNull(sendUdpMtuCeiling, "sendUdpMtuCeiling");

            this.sendUdpMtuCeiling = sendUdpMtuCeiling;

            return this;
        }

        /**
         * Sets the value of the sendUdpMtuCeiling property.
         *
         * @param sendUdpMtuCeiling not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if sendUdpMtuCeiling is {@code null}.
         */
        public Builder setSendUdpMtuCeiling(final Optional<Count> sendUdpMtuCeiling) {
            return setSendUdpMtuCeiling(Defaultable.of(sendUdpMtuCeiling));
        }

        /**
         * Sets the value of the sendUdpMtuCeiling property.
         *
         * @param sendUdpMtuCeiling not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if sendUdpMtuCeiling is {@code null}.
         */
        public Builder setSendUdpMtuCeiling(final Count sendUdpMtuCeiling) {
            return setSendUdpMtuCeiling(Optional.of(sendUdpMtuCeiling));
        }

        /**
         * Sets the value of the sendUdpMtuCeiling property.
         *
         * @param sendUdpMtuCeiling value.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         */
        public Builder setSendUdpMtuCeiling(final int sendUdpMtuCeiling) {
            return setSendUdpMtuCeiling(Count.valueOf(sendUdpMtuCeiling));
        }

        /**
         * Gets the value of the receiveMaxMessageSize property.
         *
         * @return Defaultable&lt;Optional&lt;Count>>, never {@code null}.
         */
        public Defaultable<Optional<Count>> getReceiveMaxMessageSize() {
            return receiveMaxMessageSize;
        }

        /**
         * Sets the value of the receiveMaxMessageSize property.
         *
         * @param receiveMaxMessageSize not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if receiveMaxMessageSize is {@code null}.
         */
        public Builder setReceiveMaxMessageSize(final Defaultable<Optional<Count>> receiveMaxMessageSize) {
            Arguments.checkNotNull(receiveMaxMessageSize, "receiveMaxMessageSize");

            this.receiveMaxMessageSize = receiveMaxMessageSize;

            return this;
        }

        /**
         * Sets the value of the receiveMaxMessageSize property.
         *
         * @param receiveMaxMessageSize not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if receiveMaxMessageSize is {@code null}.
         */
        public Builder setReceiveMaxMessageSize(final Optional<Count> receiveMaxMessageSize) {
            return setReceiveMaxMessageSize(Defaultable.of(receiveMaxMessageSize));
        }

        /**
         * Sets the value of the receiveMaxMessageSize property.
         *
         * @param receiveMaxMessageSize not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if receiveMaxMessageSize is {@code null}.
         */
        public Builder setReceiveMaxMessageSize(final Count receiveMaxMessageSize) {
            return setReceiveMaxMessageSize(Optional.of(receiveMaxMessageSize));
        }

        /**
         * Sets the value of the receiveMaxMessageSize property.
         *
         * @param receiveMaxMessageSize value.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         */
        public Builder setReceiveMaxMessageSize(final int receiveMaxMessageSize) {
            return setReceiveMaxMessageSize(Count.valueOf(receiveMaxMessageSize));
        }

        /**
         * Gets the value of the flowChangeResponseIdentity property.
         *
         * @return Defaultable&lt;SiptpFlowChangeResponse>, never {@code null}.
         */
        public Defaultable<SiptpFlowChangeResponse> getFlowChangeResponseIdentity() {
            return flowChangeResponseIdentity;
        }

        /**
         * Sets the value of the flowChangeResponseIdentity property.
         *
         * @param flowChangeResponseIdentity not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if flowChangeResponseIdentity is {@code null}.
         */
        public Builder setFlowChangeResponseIdentity(final Defaultable<SiptpFlowChangeResponse> flowChangeResponseIdentity) {
            Arguments.checkNotNull(flowChangeResponseIdentity, "flowChangeResponseIdentity");

            this.flowChangeResponseIdentity = flowChangeResponseIdentity;

            return this;
        }

        /**
         * Sets the value of the flowChangeResponseIdentity property.
         *
         * @param flowChangeResponseIdentity not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if flowChangeResponseIdentity is {@code null}.
         */
        public Builder setFlowChangeResponseIdentity(final SiptpFlowChangeResponse flowChangeResponseIdentity) {
            return setFlowChangeResponseIdentity(Defaultable.of(flowChangeResponseIdentity));
        }

        /**
         * Gets the value of the flowChangeResponseTrust property.
         *
         * @return Defaultable&lt;SiptpFlowChangeResponse>, never {@code null}.
         */
        public Defaultable<SiptpFlowChangeResponse> getFlowChangeResponseTrust() {
            return flowChangeResponseTrust;
        }

        /**
         * Sets the value of the flowChangeResponseTrust property.
         *
         * @param flowChangeResponseTrust not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if flowChangeResponseTrust is {@code null}.
         */
        public Builder setFlowChangeResponseTrust(final Defaultable<SiptpFlowChangeResponse> flowChangeResponseTrust) {
            Arguments.checkNotNull(flowChangeResponseTrust, "flowChangeResponseTrust");

            this.flowChangeResponseTrust = flowChangeResponseTrust;

            return this;
        }

        /**
         * Sets the value of the flowChangeResponseTrust property.
         *
         * @param flowChangeResponseTrust not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if flowChangeResponseTrust is {@code null}.
         */
        public Builder setFlowChangeResponseTrust(final SiptpFlowChangeResponse flowChangeResponseTrust) {
            return setFlowChangeResponseTrust(Defaultable.of(flowChangeResponseTrust));
        }

        /**
         * Gets the value of the flowMinIdleTime property.
         *
         * @return Defaultable&lt;Optional&lt;Count>>, never {@code null}.
         */
        public Defaultable<Optional<Count>> getFlowMinIdleTime() {
            return flowMinIdleTime;
        }

        /**
         * Sets the value of the flowMinIdleTime property.
         *
         * @param flowMinIdleTime not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if flowMinIdleTime is {@code null}.
         */
        public Builder setFlowMinIdleTime(final Defaultable<Optional<Count>> flowMinIdleTime) {
            Arguments.checkNotNull(flowMinIdleTime, "flowMinIdleTime");

            this.flowMinIdleTime = flowMinIdleTime;

            return this;
        }

        /**
         * Sets the value of the flowMinIdleTime property.
         *
         * @param flowMinIdleTime not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if flowMinIdleTime is {@code null}.
         */
        public Builder setFlowMinIdleTime(final Optional<Count> flowMinIdleTime) {
            return setFlowMinIdleTime(Defaultable.of(flowMinIdleTime));
        }

        /**
         * Sets the value of the flowMinIdleTime property.
         *
         * @param flowMinIdleTime not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if flowMinIdleTime is {@code null}.
         */
        public Builder setFlowMinIdleTime(final Count flowMinIdleTime) {
            return setFlowMinIdleTime(Optional.of(flowMinIdleTime));
        }

        /**
         * Sets the value of the flowMinIdleTime property.
         *
         * @param flowMinIdleTime value.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         */
        public Builder setFlowMinIdleTime(final int flowMinIdleTime) {
            return setFlowMinIdleTime(Count.valueOf(flowMinIdleTime));
        }

        /**
         * Gets the value of the flowMaxIdleTime property.
         *
         * @return Defaultable&lt;Optional&lt;Count>>, never {@code null}.
         */
        public Defaultable<Optional<Count>> getFlowMaxIdleTime() {
            return flowMaxIdleTime;
        }

        /**
         * Sets the value of the flowMaxIdleTime property.
         *
         * @param flowMaxIdleTime not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if flowMaxIdleTime is {@code null}.
         */
        public Builder setFlowMaxIdleTime(final Defaultable<Optional<Count>> flowMaxIdleTime) {
            Arguments.checkNotNull(flowMaxIdleTime, "flowMaxIdleTime");

            this.flowMaxIdleTime = flowMaxIdleTime;

            return this;
        }

        /**
         * Sets the value of the flowMaxIdleTime property.
         *
         * @param flowMaxIdleTime not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if flowMaxIdleTime is {@code null}.
         */
        public Builder setFlowMaxIdleTime(final Optional<Count> flowMaxIdleTime) {
            return setFlowMaxIdleTime(Defaultable.of(flowMaxIdleTime));
        }

        /**
         * Sets the value of the flowMaxIdleTime property.
         *
         * @param flowMaxIdleTime not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if flowMaxIdleTime is {@code null}.
         */
        public Builder setFlowMaxIdleTime(final Count flowMaxIdleTime) {
            return setFlowMaxIdleTime(Optional.of(flowMaxIdleTime));
        }

        /**
         * Sets the value of the flowMaxIdleTime property.
         *
         * @param flowMaxIdleTime value.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         */
        public Builder setFlowMaxIdleTime(final int flowMaxIdleTime) {
            return setFlowMaxIdleTime(Count.valueOf(flowMaxIdleTime));
        }

        /**
         * Gets the value of the flowMaxTerminateDesiredTime property.
         *
         * @return Defaultable&lt;Optional&lt;Count>>, never {@code null}.
         */
        public Defaultable<Optional<Count>> getFlowMaxTerminateDesiredTime() {
            return flowMaxTerminateDesiredTime;
        }

        /**
         * Sets the value of the flowMaxTerminateDesiredTime property.
         *
         * @param flowMaxTerminateDesiredTime not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if flowMaxTerminateDesiredTime is {@code null}.
         */
        public Builder setFlowMaxTerminateDesiredTime(final Defaultable<Optional<Count>> flowMaxTerminateDesiredTime) {
            Arguments.checkNotNull(flowMaxTerminateDesiredTime, "flowMaxTerminateDesiredTime");

            this.flowMaxTerminateDesiredTime = flowMaxTerminateDesiredTime;

            return this;
        }

        /**
         * Sets the value of the flowMaxTerminateDesiredTime property.
         *
         * @param flowMaxTerminateDesiredTime not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if flowMaxTerminateDesiredTime is {@code null}.
         */
        public Builder setFlowMaxTerminateDesiredTime(final Optional<Count> flowMaxTerminateDesiredTime) {
            return setFlowMaxTerminateDesiredTime(Defaultable.of(flowMaxTerminateDesiredTime));
        }

        /**
         * Sets the value of the flowMaxTerminateDesiredTime property.
         *
         * @param flowMaxTerminateDesiredTime not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if flowMaxTerminateDesiredTime is {@code null}.
         */
        public Builder setFlowMaxTerminateDesiredTime(final Count flowMaxTerminateDesiredTime) {
            return setFlowMaxTerminateDesiredTime(Optional.of(flowMaxTerminateDesiredTime));
        }

        /**
         * Sets the value of the flowMaxTerminateDesiredTime property.
         *
         * @param flowMaxTerminateDesiredTime value.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         */
        public Builder setFlowMaxTerminateDesiredTime(final int flowMaxTerminateDesiredTime) {
            return setFlowMaxTerminateDesiredTime(Count.valueOf(flowMaxTerminateDesiredTime));
        }

        /**
         * Gets the value of the maxFlows property.
         *
         * @return Defaultable&lt;Optional&lt;Count>>, never {@code null}.
         */
        public Defaultable<Optional<Count>> getMaxFlows() {
            return maxFlows;
        }

        /**
         * Sets the value of the maxFlows property.
         *
         * @param maxFlows not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if maxFlows is {@code null}.
         */
        public Builder setMaxFlows(final Defaultable<Optional<Count>> maxFlows) {
            Arguments.checkNotNull(maxFlows, "maxFlows");

            this.maxFlows = maxFlows;

            return this;
        }

        /**
         * Sets the value of the maxFlows property.
         *
         * @param maxFlows not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if maxFlows is {@code null}.
         */
        public Builder setMaxFlows(final Optional<Count> maxFlows) {
            return setMaxFlows(Defaultable.of(maxFlows));
        }

        /**
         * Sets the value of the maxFlows property.
         *
         * @param maxFlows not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if maxFlows is {@code null}.
         */
        public Builder setMaxFlows(final Count maxFlows) {
            return setMaxFlows(Optional.of(maxFlows));
        }

        /**
         * Sets the value of the maxFlows property.
         *
         * @param maxFlows value.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         */
        public Builder setMaxFlows(final int maxFlows) {
            return setMaxFlows(Count.valueOf(maxFlows));
        }

        /**
         * Gets the value of the maxReceiveQueueLength property.
         *
         * @return Defaultable&lt;Optional&lt;Count>>, never {@code null}.
         */
        public Defaultable<Optional<Count>> getMaxReceiveQueueLength() {
            return maxReceiveQueueLength;
        }

        /**
         * Sets the value of the maxReceiveQueueLength property.
         *
         * @param maxReceiveQueueLength not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if maxReceiveQueueLength is {@code null}.
         */
        public Builder setMaxReceiveQueueLength(final Defaultable<Optional<Count>> maxReceiveQueueLength) {
            Arguments.checkNotNull(maxReceiveQueueLength, "maxReceiveQueueLength");

            this.maxReceiveQueueLength = maxReceiveQueueLength;

            return this;
        }

        /**
         * Sets the value of the maxReceiveQueueLength property.
         *
         * @param maxReceiveQueueLength not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if maxReceiveQueueLength is {@code null}.
         */
        public Builder setMaxReceiveQueueLength(final Optional<Count> maxReceiveQueueLength) {
            return setMaxReceiveQueueLength(Defaultable.of(maxReceiveQueueLength));
        }

        /**
         * Sets the value of the maxReceiveQueueLength property.
         *
         * @param maxReceiveQueueLength not null.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         * @throws NullPointerException    if maxReceiveQueueLength is {@code null}.
         */
        public Builder setMaxReceiveQueueLength(final Count maxReceiveQueueLength) {
            return setMaxReceiveQueueLength(Optional.of(maxReceiveQueueLength));
        }

        /**
         * Sets the value of the maxReceiveQueueLength property.
         *
         * @param maxReceiveQueueLength value.
         * @return Builder (this object), never {@code null}.
         * @throws IlegalArgumentException if the constraints of the parameters
         *                                 are violated.
         */
        public Builder setMaxReceiveQueueLength(final int maxReceiveQueueLength) {
            return setMaxReceiveQueueLength(Count.valueOf(maxReceiveQueueLength));
        }

        /**
         * Creates a SiptpOptions instance.
         *
         * @return SiptpOptions, never {@code null}.
         */
        public SiptpOptions build() {
            // Each call creates a new immutable snapshot. The Builder can be reused and changed
            // afterwards.
            return new SiptpOptions(this);
        }

        /**
         * Puts all values to a new Store instance.
         *
         * @param includeDefaults if default values should included.
         * @return Store, never {@code null}.
         */
        public final Store store(final boolean includeDefaults) {
            return build().store(includeDefaults);
        }

        @Override
        public final int hashCode() {
            // Builds a snapshot on every call, so the result changes whenever the Builder is
            // modified. Avoid using a Builder as a hash key while changing it.
            return build().hashCode();
        }

        @Override
        public final boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof SiptpOptions.Builder)) {
                return false;
            }

            final SiptpOptions.Builder other
                    = (SiptpOptions.Builder) obj;

            // Two Builders are equal exactly when their built options are equal, including the
            // distinction between set and default values.
            return build().equals(other.build());
        }

        @Override
        public final String toString() {
            return build().toString();
        }

    }

}
