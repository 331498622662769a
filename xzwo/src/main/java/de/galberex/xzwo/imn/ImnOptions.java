/*
 * Holds one immutable set of transport and media options: flags, transport flags, nested IM,
 * heartbeat, TURN, RTP and T.38 options, three DTLS counts, SRTP suites and SDES flags. Each of
 * these is kept as a Defaultable that is either set explicitly or left unset. An ImnDefaults
 * profile chosen on the builder decides what an unset field resolves to: the static getters look
 * the profile up in per-profile maps and fall back to one shared default. Instances come only from
 * Builder, which can start fresh, copy an instance or be restored from a Store keyed by the Values
 * and Stores addresses, and store writes the same addresses back. restoreUnknownOptions strips
 * every known address and returns whatever keys the class does not read.
 */
package de.galberex.xzwo.imn;

import com.google.common.collect.ImmutableMap;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.EnumMaps;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.im.ImOptions;
import de.galberex.xzwo.im.heartbeat.ImHeartbeatFlag;
import de.galberex.xzwo.im.heartbeat.ImHeartbeatOptions;
import de.galberex.xzwo.imn.rtp.ImnRtpSrtpSuite;
import de.galberex.xzwo.imn.rtp_sdes.ImnRtpSdesFlag;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.rtp.RtpDefaults;
import de.galberex.xzwo.rtp.RtpOptions;
import de.galberex.xzwo.t38.udptl.T38UdptlOptions;
import de.galberex.xzwo.turn.TurnOptions;

/**
 * Configuration options for IMN.
 * 
 */
@SuppressWarnings("boxing")
public final class ImnOptions 
{
    /**
     * Fallback flag set for any profile missing from FLAGS_DEFAULTS. It is empty, so under the
     * STANDARD profile an unset flags field resolves to no flags.
     */
    private static final PbFlagSet<ImnFlag> FLAGS_DEFAULT
        = PbFlagSet.getEmptyInstance()
        ;
        
    /**
     * Per-profile flag defaults. Only MICROSOFT_TEAMS_SITE_SBC has an entry, built from the empty
     * fallback plus DISABLE_ICE, so getFlagsDefault returns DISABLE_ICE for that profile and the
     * empty set for every other.
     */
    private static final ImmutableMap<ImnDefaults, PbFlagSet<ImnFlag>> FLAGS_DEFAULTS
        = EnumMaps.immutableMapBuilder(ImnDefaults.class)
            .put(
                ImnDefaults.MICROSOFT_TEAMS_SITE_SBC,
                FLAGS_DEFAULT
                    .addKnownFlags(ImnFlag.DISABLE_ICE)
                )
            .build();

    
        
    /**
     * Fallback transport flags: UDP alone. Each entry in TRANSPORT_FLAGS_DEFAULTS starts from this
     * set and adds to it, so UDP is part of every shown profile default.
     */
    private static final PbFlagSet<ImnTransportFlag> TRANSPORT_FLAGS_DEFAULT
        = PbFlagSet.of(ImnTransportFlag.UDP)
        ;
        
    /**
     * Per-profile transport defaults. For example, PROVIDER resolves to UDP,
     * UDP_RTP_CONSECUTIVE_PORTS and UDP_NEGOTIATED_PEERS_ONLY. MICROSOFT_TEAMS_SITE_SBC is listed
     * with the bare fallback, so it resolves the same as a profile absent from the map, such as
     * STANDARD.
     */
    private static final ImmutableMap<ImnDefaults, PbFlagSet<ImnTransportFlag>> TRANSPORT_FLAGS_DEFAULTS
        = EnumMaps.immutableMapBuilder(ImnDefaults.class)
            .put(
                ImnDefaults.MICROSOFT_LYNC,
                TRANSPORT_FLAGS_DEFAULT
                    .addKnownFlags(ImnTransportFlag.TCP, ImnTransportFlag.TCP_RTP_SINGLE_PORT)
                )
            .put(
                ImnDefaults.MICROSOFT_SKYPE_FOR_BUSINESS,
                TRANSPORT_FLAGS_DEFAULT
                    .addKnownFlags(ImnTransportFlag.TCP, ImnTransportFlag.TCP_RTP_SINGLE_PORT)
                )
            .put(
                ImnDefaults.MICROSOFT_TEAMS,
                TRANSPORT_FLAGS_DEFAULT
                    .addKnownFlags(ImnTransportFlag.RTCP_MUX)
                )
            .put(
                ImnDefaults.MICROSOFT_TEAMS_PROXY_SBC,
                TRANSPORT_FLAGS_DEFAULT
                    .addKnownFlags(ImnTransportFlag.RTCP_MUX)
                )
            .put(
                ImnDefaults.MICROSOFT_TEAMS_SITE_SBC,
                TRANSPORT_FLAGS_DEFAULT
                )
            .put(
                ImnDefaults.UNIFY_OPENSCAPE_4000,
                TRANSPORT_FLAGS_DEFAULT
                    .addKnownFlags(ImnTransportFlag.UDP_RTP_CONSECUTIVE_PORTS)
                )
            .put(
                ImnDefaults.UNIFY_OPENSCAPE_VOICE,
                TRANSPORT_FLAGS_DEFAULT
                    .addKnownFlags(ImnTransportFlag.UDP_RTP_CONSECUTIVE_PORTS)
                )
            .put(
                ImnDefaults.PROVIDER,
                TRANSPORT_FLAGS_DEFAULT
                    .addKnownFlags(ImnTransportFlag.UDP_RTP_CONSECUTIVE_PORTS, ImnTransportFlag.UDP_NEGOTIATED_PEERS_ONLY)
                )
            .build();

    
        
    /**
     * Nested IM options used when transportImOptions is unset. Unlike most defaults here, this one
     * does not vary by profile.
     */
    private static final ImOptions TRANSPORT_IM_OPTIONS_DEFAULT
        = ImOptions.getDefaultInstance()
        ;
        
    
        
    /**
     * Heartbeat defaults per profile. Only PROVIDER has an entry, which turns on the REPEAT and
     * STUN heartbeat flags.
     */
    private static final ImmutableMap<ImnDefaults, ImHeartbeatOptions> TRANSPORT_IM_HEARTBEAT_OPTIONS_DEFAULTS
        = EnumMaps.immutableMapBuilder(ImnDefaults.class)
            .put(
                ImnDefaults.PROVIDER,
                ImHeartbeatOptions.Builder.newInstance()
                    .setFlags(ImHeartbeatFlag.REPEAT, ImHeartbeatFlag.STUN)
                    .build()
                )
            .build();
        
    /**
     * Heartbeat fallback for every profile not in the map above.
     */
    private static final ImHeartbeatOptions TRANSPORT_IM_HEARTBEAT_OPTIONS_DEFAULT
        = ImHeartbeatOptions.getDefaultInstance()
        ;
    
    
    
    /**
     * TURN default, the same for every profile.
     */
    private static final TurnOptions TURN_OPTIONS_DEFAULT
        = TurnOptions.getDefaultInstance()
        ;
    
    
    /**
     * Default for the DTLS channels-per-pool count, independent of the profile. This and the two
     * Count constants after it are what store writes when the matching field is unset and defaults
     * are included.
     */
    private static final Count RTP_DTLS_MAX_CHANNELS_PER_POOL
        = Count.valueOf(30)
        ;
        
    private static final Count RTP_DTLS_CHANNEL_TIMEOUT
        = Count.valueOf(10000)
        ;
    
    private static final Count RTP_DTLS_RECONNECT_TIMEOUT
        = Count.valueOf(2000)
        ;
    
    
        
    /**
     * SRTP suite defaults per profile. The Lync, Skype for Business and all three Teams profiles
     * are narrowed to the single AES_CM_128_HMAC_SHA1_80 suite.
     */
    private static final ImmutableMap<ImnDefaults, PbFlagSet<ImnRtpSrtpSuite>> RTP_SRTP_SUITES_DEFAULTS
        = EnumMaps.immutableMapBuilder(ImnDefaults.class)
            .put(
                ImnDefaults.MICROSOFT_LYNC,
                PbFlagSet.of(ImnRtpSrtpSuite.AES_CM_128_HMAC_SHA1_80)
                )
            .put(
                ImnDefaults.MICROSOFT_SKYPE_FOR_BUSINESS,
                PbFlagSet.of(ImnRtpSrtpSuite.AES_CM_128_HMAC_SHA1_80)
                )
            .put(
                ImnDefaults.MICROSOFT_TEAMS,
                PbFlagSet.of(ImnRtpSrtpSuite.AES_CM_128_HMAC_SHA1_80)
                )
            .put(
                ImnDefaults.MICROSOFT_TEAMS_PROXY_SBC,
                PbFlagSet.of(ImnRtpSrtpSuite.AES_CM_128_HMAC_SHA1_80)
                )
            .put(
                ImnDefaults.MICROSOFT_TEAMS_SITE_SBC,
                PbFlagSet.of(ImnRtpSrtpSuite.AES_CM_128_HMAC_SHA1_80)
                )
            .build();
            
    /**
     * Every other profile, STANDARD included, resolves an unset suite field to all constants of
     * ImnRtpSrtpSuite. Adding a constant to that enum therefore widens this default.
     */
    private static final PbFlagSet<ImnRtpSrtpSuite> RTP_SRTP_SUITES_DEFAULT
        = PbFlagSet.allOf(ImnRtpSrtpSuite.class)
        ;

    
    
    /**
     * SDES flag defaults per profile. Skype for Business gets both INCLUDE_LIFETIME and
     * INCLUDE_MKI_LYNC, Lync gets only the MKI flag, and the Teams profiles get only the lifetime
     * flag.
     */
    private static final ImmutableMap<ImnDefaults, PbFlagSet<ImnRtpSdesFlag>> RTP_SDES_FLAGS_DEFAULTS
        = EnumMaps.immutableMapBuilder(ImnDefaults.class)
            .put(
                ImnDefaults.MICROSOFT_LYNC,
                PbFlagSet.of(ImnRtpSdesFlag.INCLUDE_MKI_LYNC)
                )
            .put(
                ImnDefaults.MICROSOFT_SKYPE_FOR_BUSINESS,
                PbFlagSet.of(ImnRtpSdesFlag.INCLUDE_LIFETIME, ImnRtpSdesFlag.INCLUDE_MKI_LYNC)
                )
            .put(
                ImnDefaults.MICROSOFT_TEAMS,
                PbFlagSet.of(ImnRtpSdesFlag.INCLUDE_LIFETIME)
                )
            .put(
                ImnDefaults.MICROSOFT_TEAMS_PROXY_SBC,
                PbFlagSet.of(ImnRtpSdesFlag.INCLUDE_LIFETIME)
                )
            .put(
                ImnDefaults.MICROSOFT_TEAMS_SITE_SBC,
                PbFlagSet.of(ImnRtpSdesFlag.INCLUDE_LIFETIME)
                )
            .build();

    /**
     * Profiles without an SDES entry resolve to no SDES flags.
     */
    private static final PbFlagSet<ImnRtpSdesFlag> RTP_SDES_FLAGS_DEFAULT
        = PbFlagSet.getEmptyInstance()
        ;

    
    
    /**
     * Base RTP options. The profile entries below are derived from it through newBuilder, so each
     * differs from it only in the RtpDefaults profile it sets.
     */
    private static final RtpOptions RTP_RTP_OPTIONS_DEFAULT
        = RtpOptions.getDefaultInstance()
        ;
        
    /**
     * Maps three ImnDefaults profiles onto the RtpDefaults profile of the same name. Any other
     * ImnDefaults profile gets the base RTP options unchanged.
     */
    private static final ImmutableMap<ImnDefaults, RtpOptions> RTP_RTP_OPTIONS_DEFAULTS
        = EnumMaps.immutableMapBuilder(ImnDefaults.class)
            .put(
                ImnDefaults.ETSI_TS_103_389,
                RTP_RTP_OPTIONS_DEFAULT.newBuilder()
                    .setDefaults(RtpDefaults.ETSI_TS_103_389)
                    .build()
                )
            .put(
                ImnDefaults.MICROSOFT_LYNC,
                RTP_RTP_OPTIONS_DEFAULT.newBuilder()
                    .setDefaults(RtpDefaults.MICROSOFT_LYNC)
                    .build()
                )
            .put(
                ImnDefaults.MICROSOFT_SKYPE_FOR_BUSINESS,
                RTP_RTP_OPTIONS_DEFAULT.newBuilder()
                    .setDefaults(RtpDefaults.MICROSOFT_SKYPE_FOR_BUSINESS)
                    .build()
                )
            .build();
    

   
    /**
     * T.38 UDPTL default, the same for every profile.
     */
    private static final T38UdptlOptions T38_UDPTL_OPTIONS_DEFAULT
        = T38UdptlOptions.getDefaultInstance()
        ;
        
    
    
    /**
     * Built from an empty builder, so it holds STANDARD and leaves every other field unset. It is
     * declared after the default tables, but its construction does not read them, because fields
     * are resolved against defaults only later, in store.
     */
    private static final ImnOptions DEFAULT_INSTANCE
        = new ImnOptions(Builder.newInstance())
        ;
    
        
    
    /**
     * Returns the same instance on every call, with the STANDARD profile and no field set.
     */
    public static ImnOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    
    
    /**
     * Shorthand for Builder.restore followed by build. A null store fails in the builder's null
     * check.
     */
    public static ImnOptions restore(final Store store)
    {
        return Builder.restore(store).build();
    }
    
    
    /**
     * Returns a copy of the given store with every address this class reads removed, leaving only
     * the values and nested stores it does not know about. Removal goes by address, so a field
     * must be listed in Values or Stores to be recognised and stripped here.
     */
    public static Store restoreUnknownOptions(final Store store)
    {
        Arguments.checkNotNull(store, "store");
           
        // Starting from the store's own builder keeps every entry, known or not, until the loops
        // below delete the known ones.
        final Store.Builder unknownOptionsBuilder = store.newBuilder();
            
        // Plain values are deleted with delValue and nested stores with delStore, matching how
        // store writes each kind.
        for (final StoreField field : Values.values()) {
            unknownOptionsBuilder.delValue(field.getAddress());
        }
            
        for (final StoreField field : Stores.values()) {
            unknownOptionsBuilder.delStore(field.getAddress());
        }
            
        return unknownOptionsBuilder.build();
    }

    
    
    /**
     * Resolves what an unset flags field stands for under the given profile: a map entry wins,
     * otherwise the empty fallback is used. For example, MICROSOFT_TEAMS_SITE_SBC gives
     * DISABLE_ICE and STANDARD gives the empty set. The other profile-aware getters below follow
     * the same lookup-then-fallback pattern.
     */
    public static PbFlagSet<ImnFlag> getFlagsDefault(final ImnDefaults defaults)
    {
        Arguments.checkNotNull(defaults, "defaults");
        
        PbFlagSet<ImnFlag> result = FLAGS_DEFAULTS.get(defaults);
        
        // ImmutableMap.get returns null for a profile with no entry. That is the case for most
        // profiles and is not an error.
        if (null == result) {
            result = FLAGS_DEFAULT;
        }
        
        return result;
    }
    
    
    
    /**
     * For example, MICROSOFT_TEAMS yields UDP plus RTCP_MUX, UNIFY_OPENSCAPE_VOICE yields UDP plus
     * UDP_RTP_CONSECUTIVE_PORTS, and STANDARD, absent from the map, yields UDP alone.
     */
    public static PbFlagSet<ImnTransportFlag> getTransportFlagsDefault(final ImnDefaults defaults)
    {
        Arguments.checkNotNull(defaults, "defaults");
        
        PbFlagSet<ImnTransportFlag> result = TRANSPORT_FLAGS_DEFAULTS.get(defaults);
        
        if (null == result) {
            result = TRANSPORT_FLAGS_DEFAULT;
        }
        
        return result;
    }

    
    
    /**
     * Takes no profile because all profiles share the IM options default. store uses it whenever
     * transportImOptions is unset and defaults are included.
     */
    public static ImOptions getTransportImOptionsDefault()
    {
        return TRANSPORT_IM_OPTIONS_DEFAULT;
    }

    
    
    /**
     * PROVIDER resolves to heartbeat options with REPEAT and STUN set. Every other profile
     * resolves to the heartbeat default instance.
     */
    public static ImHeartbeatOptions getTransportImHeartbeatOptionsDefault(final ImnDefaults defaults)
    {
        Arguments.checkNotNull(defaults, "defaults");
        
        ImHeartbeatOptions result = TRANSPORT_IM_HEARTBEAT_OPTIONS_DEFAULTS.get(defaults);
        
        if (null == result) {
            result = TRANSPORT_IM_HEARTBEAT_OPTIONS_DEFAULT;
        }
        
        return result;
    }

    
    
    /**
     * Profile-independent TURN default, used by store for an unset turnOptions field.
     */
    public static TurnOptions getTurnOptionsDefault()
    {
        return TURN_OPTIONS_DEFAULT;
    }
    
    
    
    /**
     * Returns the count 30, whatever the profile.
     */
    public static Count getRtpDtlsMaxChannelsPerPoolDefault()
    {
        return RTP_DTLS_MAX_CHANNELS_PER_POOL;
    }


    
    /**
     * Returns the count 10000, whatever the profile.
     */
    public static Count getRtpDtlsChannelTimeoutDefault()
    {
        return RTP_DTLS_CHANNEL_TIMEOUT;
    }
    
    
    
    /**
     * Returns the count 2000, whatever the profile.
     */
    public static Count getRtpDtlsReconnectTimeoutDefault()
    {
        return RTP_DTLS_RECONNECT_TIMEOUT;
    }
    
    
        
    /**
     * For example, MICROSOFT_TEAMS_PROXY_SBC resolves to AES_CM_128_HMAC_SHA1_80 only, while
     * PROVIDER, which has no entry, resolves to every suite.
     */
    public static PbFlagSet<ImnRtpSrtpSuite> getRtpSrtpSuitesDefault(final ImnDefaults defaults)
    {
        Arguments.checkNotNull(defaults, "defaults");
        
        PbFlagSet<ImnRtpSrtpSuite> result = RTP_SRTP_SUITES_DEFAULTS.get(defaults);
        
        if (null == result) {
            result = RTP_SRTP_SUITES_DEFAULT;
        }
        
        return result;
    }    

    
    
    /**
     * For example, MICROSOFT_SKYPE_FOR_BUSINESS resolves to INCLUDE_LIFETIME and INCLUDE_MKI_LYNC,
     * and STANDARD resolves to the empty set.
     */
    public static PbFlagSet<ImnRtpSdesFlag> getRtpSdesFlagsDefault(final ImnDefaults defaults)
    {
        Arguments.checkNotNull(defaults, "defaults");
        
        PbFlagSet<ImnRtpSdesFlag> result = RTP_SDES_FLAGS_DEFAULTS.get(defaults);
        
        if (null == result) {
            result = RTP_SDES_FLAGS_DEFAULT;
        }
        
        return result;
    }
    

    
    /**
     * For example, ETSI_TS_103_389 resolves to RTP options carrying RtpDefaults.ETSI_TS_103_389.
     * MICROSOFT_TEAMS has no entry here and gets the base RTP options, even though it has entries
     * in the SRTP and SDES tables.
     */
    public static RtpOptions getRtpRtpOptionsDefault(final ImnDefaults defaults)
    {
        Arguments.checkNotNull(defaults, "defaults");
        
        RtpOptions result = RTP_RTP_OPTIONS_DEFAULTS.get(defaults);
        
        if (null == result) {
            result = RTP_RTP_OPTIONS_DEFAULT;
        }
        
        return result;
    }
    
    
    
    /**
     * Profile-independent T.38 UDPTL default, used by store for an unset field.
     */
    public static T38UdptlOptions getT38UdptlOptionsDefault()
    {
        return T38_UDPTL_OPTIONS_DEFAULT;
    }

    
    
    /**
     * Mutable builder for ImnOptions. Each field starts unset except the profile, which starts at
     * STANDARD. Setters replace a field, and build snapshots the current fields into a new
     * ImnOptions; the builder can keep being changed and built again afterwards.
     */
    public static final class Builder
    {
        public static Builder newInstance()
        {
            return new Builder();
        }
        
        
        
        /**
         * Starts a builder holding the same field references as source, so only the fields changed
         * later differ from it.
         */
        public static Builder copyOf(final ImnOptions source)
        {
            return new Builder(source);
        }
        
        
        
        /**
         * Reads each known address from the store and sets only the fields found there. Fields
         * absent from the store stay unset and so keep resolving against the profile. The profile
         * is read first, but no later step depends on that order, because setters store values
         * unresolved.
         */
        public static Builder restore(final Store store)
        {
            Arguments.checkNotNull(store, "store");
        
            final Builder builder = newInstance();
        
            // When fromString yields no profile, the builder keeps STANDARD.
            final Optional<ImnDefaults> defaults
                = ImnDefaults.fromString(store.getValue(Values.DEFAULTS.getAddress()));
            if (defaults.isPresent()) builder.setDefaults(defaults.get());
                    
            // parseDefaultable turns the stored text into a Defaultable flag set. When the result
            // is still marked default, the setter is skipped and the field keeps its unset marker.
            final Defaultable<PbFlagSet<ImnFlag>> flags
                = PbFlagSet.parseDefaultable(
                    store.getValue(Values.FLAGS.getAddress()),
                    ImnFlag.values(),
                    ImnFlag.class
                    );
            if (!flags.isDefault()) builder.setFlags(flags);
        
            final Defaultable<PbFlagSet<ImnTransportFlag>> transportFlags
                = PbFlagSet.parseDefaultable(
                    store.getValue(Values.TRANSPORT_FLAGS.getAddress()),
                    ImnTransportFlag.values(),
                    ImnTransportFlag.class
                    );
            if (!transportFlags.isDefault()) builder.setTransportFlags(transportFlags);
                
            // Nested stores are handed to the owning type's own restore, so their contents are
            // parsed there rather than here.
            final Optional<Store> transportImOptions
                = store.getStore(Stores.TRANSPORT_IM_OPTIONS.getAddress());
            if (transportImOptions.isPresent())
                builder.setTransportImOptions(ImOptions.restore(transportImOptions.get()));

            final Optional<Store> transportImHeartbeatOptions
                = store.getStore(Stores.TRANSPORT_IM_HEARTBEAT_OPTIONS.getAddress());
            if (transportImHeartbeatOptions.isPresent()) {
                builder.setTransportImHeartbeatOptions(ImHeartbeatOptions.restore(transportImHeartbeatOptions.get()));
            }
                
            final Optional<Store> turnOptionsStore
                = store.getStore(Stores.TURN_OPTIONS.getAddress());
            if (turnOptionsStore.isPresent()) {
                builder.setTurnOptions(TurnOptions.restore(turnOptionsStore.get()));
            }
                

            // getValueInt gives the raw int and Count.fromInt decides whether it forms a Count.
            // Only a present Count is set; when fromInt yields nothing, the field stays unset.
            final Optional<Count>
                rtpDtlsMaxChannelsPerPool
                    = Count.fromInt(store.getValueInt(Values.RTP_DTLS_MAX_CHANNELS_PER_POOL.getAddress()));
            if (rtpDtlsMaxChannelsPerPool.isPresent())
                builder.setRtpDtlsMaxChannelsPerPool(rtpDtlsMaxChannelsPerPool.get());

            final Optional<Count>
                rtpDtlsChannelTimeout
                    = Count.fromInt(store.getValueInt(Values.RTP_DTLS_CHANNEL_TIMEOUT.getAddress()));
            if (rtpDtlsChannelTimeout.isPresent())
                builder.setRtpDtlsChannelTimeout(rtpDtlsChannelTimeout.get());

            final Optional<Count>
                rtpDtlsReconnectTimeout
                    = Count.fromInt(store.getValueInt(Values.RTP_DTLS_RECONNECT_TIMEOUT.getAddress()));
            if (rtpDtlsReconnectTimeout.isPresent())
                builder.setRtpDtlsReconnectTimeout(rtpDtlsReconnectTimeout.get());

            // Same pattern as the flags above, parsed against every ImnRtpSrtpSuite constant.
            final Defaultable<PbFlagSet<ImnRtpSrtpSuite>> rtpSrtpSuites
                = PbFlagSet.parseDefaultable(
                    store.getValue(Values.RTP_SRTP_SUITES.getAddress()),
                    ImnRtpSrtpSuite.values(),
                    ImnRtpSrtpSuite.class
                    );
            if (!rtpSrtpSuites.isDefault()) builder.setRtpSrtpSuites(rtpSrtpSuites);
                
            final Defaultable<PbFlagSet<ImnRtpSdesFlag>> rtpSdesFlags
                = PbFlagSet.parseDefaultable(
                    store.getValue(Values.RTP_SDES_FLAGS.getAddress()),
                    ImnRtpSdesFlag.values(),
                    ImnRtpSdesFlag.class
                    );
            if (!rtpSdesFlags.isDefault()) builder.setRtpSdesFlags(rtpSdesFlags);

            // The builder's profile is not passed to RtpOptions.restore; the nested store alone
            // decides the RTP options.
            final Optional<Store> rtpRtpOptionsStore
                = store.getStore(Stores.RTP_RTP_OPTIONS.getAddress());
            if (rtpRtpOptionsStore.isPresent()) {
                builder.setRtpRtpOptions(RtpOptions.restore(rtpRtpOptionsStore.get()));
            }
            
            final Optional<Store> t38UdptlOptionsStore
                = store.getStore(Stores.T38_UDPTL_OPTIONS.getAddress());
            if (t38UdptlOptionsStore.isPresent()) {
                builder.setT38UdptlOptions(T38UdptlOptions.restore(t38UdptlOptionsStore.get()));
            }
            
            // The returned builder can still be changed before build.
            return builder;
        }
        
        
        
        /**
         * Profile that all unset fields resolve against. It is never null, because setDefaults
         * rejects null.
         */
        private ImnDefaults
            defaults
            = ImnDefaults.STANDARD
            ;
        
        /**
         * Every field from here down starts as the unset marker from Defaultable.getDefault.
         * isDefault reports that marker, and orDefault replaces it with the profile's default.
         */
        private Defaultable<PbFlagSet<ImnFlag>>
            flags
            = Defaultable.getDefault()
            ;
            
        private Defaultable<PbFlagSet<ImnTransportFlag>>
            transportFlags
            = Defaultable.getDefault()
            ;
            
        private Defaultable<ImOptions>
            transportImOptions
            = Defaultable.getDefault()
            ;
            
        private Defaultable<ImHeartbeatOptions>
            transportImHeartbeatOptions
            = Defaultable.getDefault()
            ;

        private Defaultable<TurnOptions>
            turnOptions
            = Defaultable.getDefault()
            ;

        private Defaultable<Count>
            rtpDtlsMaxChannelsPerPool
            = Defaultable.getDefault()
            ;
            
        private Defaultable<Count>
            rtpDtlsChannelTimeout
            = Defaultable.getDefault()
            ;
            
        private Defaultable<Count>
            rtpDtlsReconnectTimeout
            = Defaultable.getDefault()
            ;
            
        private Defaultable<PbFlagSet<ImnRtpSrtpSuite>>
            rtpSrtpSuites
            = Defaultable.getDefault()
            ;
            
        private Defaultable<PbFlagSet<ImnRtpSdesFlag>>
            rtpSdesFlags
            = Defaultable.getDefault()
            ;
            
        private Defaultable<RtpOptions>
            rtpRtpOptions
            = Defaultable.getDefault()
            ;
        
        private Defaultable<T38UdptlOptions>
            t38UdptlOptions
            = Defaultable.getDefault()
            ;
        
        
        
        /**
         * Private. Callers go through newInstance, copyOf or restore.
         */
        private Builder() { /* no operation */ }
        
        
        
        /**
         * Copies all thirteen fields, the profile included. A field added to ImnOptions must also
         * be added here, in the ImnOptions constructor, and in store, restore, hashCode and
         * equals.
         */
        private Builder(final ImnOptions source)
        {
            Arguments.checkNotNull(source, "source");
            
            defaults = source.defaults;
            flags = source.flags;
            transportFlags = source.transportFlags;
            transportImOptions = source.transportImOptions;
            transportImHeartbeatOptions = source.transportImHeartbeatOptions;
            turnOptions = source.turnOptions;
            rtpDtlsMaxChannelsPerPool = source.rtpDtlsMaxChannelsPerPool;
            rtpDtlsChannelTimeout = source.rtpDtlsChannelTimeout;
            rtpDtlsReconnectTimeout = source.rtpDtlsReconnectTimeout;
            rtpSrtpSuites = source.rtpSrtpSuites;
            rtpSdesFlags = source.rtpSdesFlags;
            rtpRtpOptions = source.rtpRtpOptions;
            t38UdptlOptions = source.t38UdptlOptions;
        }
        
        
        
        public ImnDefaults getDefaults()
        {
            return defaults;
        }
        
        
        
        /**
         * Changing the profile leaves explicitly set fields alone; only unset fields resolve
         * differently. For example, with transportFlags unset, switching from STANDARD to
         * MICROSOFT_TEAMS changes the stored transport flags from UDP to UDP plus RTCP_MUX.
         */
        public Builder setDefaults(final ImnDefaults defaults)
        {
            Arguments.checkNotNull(defaults, "defaults");
            
            this.defaults = defaults;
            return this;
        }
        

        
        public Defaultable<PbFlagSet<ImnFlag>> getFlags()
        {
            return flags;
        }
            
        
        
        /**
         * Also accepts the unset marker, which clears an explicit value back to the profile
         * default. Only null is refused.
         */
        public Builder setFlags(final Defaultable<PbFlagSet<ImnFlag>> flags)
        {
            Arguments.checkNotNull(flags, "flags");
            
            this.flags = flags;
            return this;
        }
        
        
        
        /**
         * Wraps the set so it counts as explicitly set, even if it equals the profile default.
         * store then writes it even when defaults are not included.
         */
        public Builder setFlags(final PbFlagSet<ImnFlag> flags)
        {
            return setFlags(Defaultable.of(flags));
        }
        
        
        
        /**
         * Needs at least one flag. To set an explicit empty set, use the PbFlagSet overload with
         * an empty set.
         */
        public Builder setFlags(final ImnFlag flag, final ImnFlag... flags)
        {
            return setFlags(PbFlagSet.of(flag, flags));
        }
        
        
        
        public Defaultable<PbFlagSet<ImnTransportFlag>> getTransportFlags()
        {
            return transportFlags;
        }
        
        
        
        public Builder setTransportFlags(final Defaultable<PbFlagSet<ImnTransportFlag>> transportFlags)
        {
            Arguments.checkNotNull(transportFlags, "transportFlags");
            
            this.transportFlags = transportFlags;
            return this;
        }
        
        
        
        public Builder setTransportFlags(final PbFlagSet<ImnTransportFlag> transportFlags)
        {
            return setTransportFlags(Defaultable.of(transportFlags));
        }
        
        
        
        /**
         * Same rule as setFlags: at least one flag, and the result is marked as explicitly set.
         */
        public Builder setTransportFlags(final ImnTransportFlag transportFlag, final ImnTransportFlag... transportFlags)
        {
            return setTransportFlags(PbFlagSet.of(transportFlag, transportFlags));
        }
        
        
        
        public Defaultable<ImOptions> getTransportImOptions()
        {
            return transportImOptions;
        }
        
        
        
        /**
         * As with setFlags, passing the unset marker returns the field to the shared IM options
         * default.
         */
        public Builder setTransportImOptions(final Defaultable<ImOptions> transportImOptions)
        {
            Arguments.checkNotNull(transportImOptions, "transportImOptions");
            
            this.transportImOptions = transportImOptions;
            return this;
        }
        
        
        
        /**
         * The nested-options overloads wrap their argument the same way, marking the field as set.
         */
        public Builder setTransportImOptions(final ImOptions transportImOptions)
        {
            return setTransportImOptions(Defaultable.of(transportImOptions));
        }
        
        
        
        public Defaultable<ImHeartbeatOptions> getTransportImHeartbeatOptions()
        {
            return transportImHeartbeatOptions;
        }
        
        
        
        public Builder setTransportImHeartbeatOptions(final Defaultable<ImHeartbeatOptions> transportImHeartbeatOptions)
        {
            Arguments.checkNotNull(transportImHeartbeatOptions, "transportImHeartbeatOptions");
            
            this.transportImHeartbeatOptions = transportImHeartbeatOptions;
            return this;
        }
        
        
        
        public Builder setTransportImHeartbeatOptions(final ImHeartbeatOptions transportImHeartbeatOptions)
        {
            return setTransportImHeartbeatOptions(Defaultable.of(transportImHeartbeatOptions));
        }
        
        
        
        public Defaultable<TurnOptions> getTurnOptions()
        {
            return turnOptions;
        }
        
        
        
        public Builder setTurnOptions(final Defaultable<TurnOptions> turnOptions)
        {
            Arguments.checkNotNull(turnOptions, "turnOptions");
            
            this.turnOptions = turnOptions;
            return this;
        }
        
        
        
        public Builder setTurnOptions(final TurnOptions turnOptions)
        {
            return setTurnOptions(Defaultable.of(turnOptions));
        }
        
        
        
        public Defaultable<Count> getRtpDtlsMaxChannelsPerPool()
        {
            return rtpDtlsMaxChannelsPerPool;
        }
        
        
        
        public Builder setRtpDtlsMaxChannelsPerPool(final Defaultable<Count> rtpDtlsMaxChannelsPerPool)
        {
            Arguments.checkNotNull(rtpDtlsMaxChannelsPerPool, "rtpDtlsMaxChannelsPerPool");
            
            this.rtpDtlsMaxChannelsPerPool = rtpDtlsMaxChannelsPerPool;
            return this;
        }
        
        
        
        public Builder setRtpDtlsMaxChannelsPerPool(final Count rtpDtlsMaxChannelsPerPool)
        {
            return setRtpDtlsMaxChannelsPerPool(Defaultable.of(rtpDtlsMaxChannelsPerPool));
        }
        
        
        
        /**
         * Int overload that converts through Count.valueOf before wrapping. The channel timeout
         * and reconnect timeout setters below offer the same three forms.
         */
        public Builder setRtpDtlsMaxChannelsPerPool(final int rtpDtlsMaxChannelsPerPool)
        {
            return setRtpDtlsMaxChannelsPerPool(Count.valueOf(rtpDtlsMaxChannelsPerPool));
        }
        
        
        
        public Defaultable<Count> getRtpDtlsChannelTimeout()
        {
            return rtpDtlsChannelTimeout;
        }
        
        
        
        public Builder setRtpDtlsChannelTimeout(final Defaultable<Count> rtpDtlsChannelTimeout)
        {
            Arguments.checkNotNull(rtpDtlsChannelTimeout, "rtpDtlsChannelTimeout");
            
            this.rtpDtlsChannelTimeout = rtpDtlsChannelTimeout;
            return this;
        }
        
        
        
        public Builder setRtpDtlsChannelTimeout(final Count rtpDtlsChannelTimeout)
        {
            return setRtpDtlsChannelTimeout(Defaultable.of(rtpDtlsChannelTimeout));
        }
        
        
        
        public Builder setRtpDtlsChannelTimeout(final int rtpDtlsChannelTimeout)
        {
            return setRtpDtlsChannelTimeout(Count.valueOf(rtpDtlsChannelTimeout));
        }
        
        
        
        public Defaultable<Count> getRtpDtlsReconnectTimeout()
        {
            return rtpDtlsReconnectTimeout;
        }
        
        
        
        public Builder setRtpDtlsReconnectTimeout(final Defaultable<Count> rtpDtlsReconnectTimeout)
        {
            Arguments.checkNotNull(rtpDtlsReconnectTimeout, "rtpDtlsReconnectTimeout");
            
            this.rtpDtlsReconnectTimeout = rtpDtlsReconnectTimeout;
            return this;
        }
        
        
        
        public Builder setRtpDtlsReconnectTimeout(final Count rtpDtlsReconnectTimeout)
        {
            return setRtpDtlsReconnectTimeout(Defaultable.of(rtpDtlsReconnectTimeout));
        }
        
        
        
        public Builder setRtpDtlsReconnectTimeout(final int rtpDtlsReconnectTimeout)
        {
            return setRtpDtlsReconnectTimeout(Count.valueOf(rtpDtlsReconnectTimeout));
        }
        
        
        
        public Defaultable<PbFlagSet<ImnRtpSrtpSuite>> getRtpSrtpSuites()
        {
            return rtpSrtpSuites;
        }
        
        
        
        public Builder setRtpSrtpSuites(final Defaultable<PbFlagSet<ImnRtpSrtpSuite>> rtpSrtpSuites)
        {
            Arguments.checkNotNull(rtpSrtpSuites, "rtpSrtpSuites");
            
            this.rtpSrtpSuites = rtpSrtpSuites;
            return this;
        }
        
        
        
        public Builder setRtpSrtpSuites(final PbFlagSet<ImnRtpSrtpSuite> rtpSrtpSuites)
        {
            return setRtpSrtpSuites(Defaultable.of(rtpSrtpSuites));
        }
        
        
        
        public Builder setRtpSrtpSuites(final ImnRtpSrtpSuite rtpSrtpSuite, final ImnRtpSrtpSuite... rtpSrtpSuites)
        {
            return setRtpSrtpSuites(PbFlagSet.of(rtpSrtpSuite, rtpSrtpSuites));
        }
        
        
        
        public Defaultable<PbFlagSet<ImnRtpSdesFlag>> getRtpSdesFlags()
        {
            return rtpSdesFlags;
        }
        
        
        
        public Builder setRtpSdesFlags(final Defaultable<PbFlagSet<ImnRtpSdesFlag>> rtpSdesFlags)
        {
            Arguments.checkNotNull(rtpSdesFlags, "rtpSdesFlags");
            
            this.rtpSdesFlags = rtpSdesFlags;
            return this;
        }
        
        
        
        public Builder setRtpSdesFlags(final PbFlagSet<ImnRtpSdesFlag> rtpSdesFlags)
        {
            return setRtpSdesFlags(Defaultable.of(rtpSdesFlags));
        }
        
        
        
        public Builder setRtpSdesFlags(final ImnRtpSdesFlag rtpSdesFlag, final ImnRtpSdesFlag... rtpSdesFlags)
        {
            return setRtpSdesFlags(PbFlagSet.of(rtpSdesFlag, rtpSdesFlags));
        }
        
        
        
        public Defaultable<RtpOptions> getRtpRtpOptions()
        {
            return rtpRtpOptions;
        }
        
        
        
        public Builder setRtpRtpOptions(final Defaultable<RtpOptions> rtpRtpOptions)
        {
            Arguments.checkNotNull(rtpRtpOptions, "rtpRtpOptions");
            
            this.rtpRtpOptions = rtpRtpOptions;
            return this;
        }
        
        
        
        public Builder setRtpRtpOptions(final RtpOptions rtpRtpOptions)
        {
            return setRtpRtpOptions(Defaultable.of(rtpRtpOptions));
        }
        
        
        
        public Defaultable<T38UdptlOptions> getT38UdptlOptions()
        {
            return t38UdptlOptions;
        }
        
        
        
        public Builder setT38UdptlOptions(final Defaultable<T38UdptlOptions> t38UdptlOptions)
        {
            Arguments.checkNotNull(t38UdptlOptions, "t38UdptlOptions");
            
            this.t38UdptlOptions = t38UdptlOptions;
            return this;
        }
        
        
        
        public Builder setT38UdptlOptions(final T38UdptlOptions t38UdptlOptions)
        {
            return setT38UdptlOptions(Defaultable.of(t38UdptlOptions));
        }
        
        
        
        /**
         * Each call creates a new ImnOptions from the current fields. Later setter calls do not
         * change instances already built.
         */
        public ImnOptions build()
        {
            return new ImnOptions(this);
        }
        
        
        
        /**
         * Builds a throwaway instance and stores it, so the result matches what build().store
         * would give.
         */
        public Store store(final StoreOptions storeOptions)
        {
            return this.build().store(storeOptions);
        }
        
        
        
        /**
         * Builder hashing, equality and text all go through a freshly built instance, so two
         * builders are equal exactly when the options they would build are equal. Each call
         * allocates a new ImnOptions.
         */
        @Override
        public int hashCode()
        {
            return this.build().hashCode();
        }
        
        
        
        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj) return true;
            // A Builder is never equal to an ImnOptions, even one holding the same fields.
            if (!(obj instanceof Builder)) return false;
            final Builder other = (Builder)obj;
            
            return this.build().equals(other.build());
        }
        
        
        
        @Override
        public String toString()
        {
            return this.build().toString();
        }
        
    } // Builder
    
    
    
    /**
     * Addresses of plain values in the store. restore, store and restoreUnknownOptions all use
     * these constants, so an address string must stay the same for data already stored under it to
     * be read back.
     */
    private enum Values implements StoreField
    {
        DEFAULTS("defaults"),
        FLAGS("flags"),
        TRANSPORT_FLAGS("transportFlags"),
        RTP_DTLS_MAX_CHANNELS_PER_POOL("rtpDtlsMaxChannelsPerPool"),
        RTP_DTLS_CHANNEL_TIMEOUT("rtpDtlsChannelTimeout"),
        RTP_DTLS_RECONNECT_TIMEOUT("rtpDtlsReconnectTimeout"),
        RTP_SRTP_SUITES("rtpSrtpSuites"),
        RTP_SDES_FLAGS("rtpSdesFlags");
    
        private final StoreAddress address;
        
        
        
        /**
         * Each constant turns its string into a StoreAddress once, when the enum is initialised.
         */
        private Values(final String address)
        {
            Arguments.checkNotNull(address, "address");
            
            this.address = StoreAddress.newInstance(address);
        }
        
        
        
        @Override
        public StoreAddress getAddress()
        {
            return address;
        }
        
    } // Values
    
    
    
    /**
     * Addresses of nested stores. Each nested store is written and read by the nested type's own
     * store and restore methods.
     */
    private enum Stores implements StoreField
    {
        TRANSPORT_IM_OPTIONS("transportImOptions"),
        TRANSPORT_IM_HEARTBEAT_OPTIONS("transportImHeartbeatOptions"),
        TURN_OPTIONS("turnOptions"),
        RTP_RTP_OPTIONS("rtpRtpOptions"),
        T38_UDPTL_OPTIONS("t38UdptlOptions");
    
        private final StoreAddress address;
        
        
        
        private Stores(final String address)
        {
            Arguments.checkNotNull(address, "address");
            
            this.address = StoreAddress.newInstance(address);
        }
        
        
        
        @Override
        public StoreAddress getAddress()
        {
            return address;
        }
        
    } // Stores
        
        
        
    
    /**
     * The profile against which every unset field below is resolved. It is kept directly rather
     * than wrapped in Defaultable, because it always has a value.
     */
    private final ImnDefaults defaults;
    
    /**
     * Each Defaultable field records whether it was set explicitly. Getters return it unresolved,
     * so a caller wanting the effective value combines it with the matching static default getter
     * and getDefaults.
     */
    private final Defaultable<PbFlagSet<ImnFlag>> flags;
    
    private final Defaultable<PbFlagSet<ImnTransportFlag>> transportFlags;
    
    private final Defaultable<ImOptions> transportImOptions;
    
    private final Defaultable<ImHeartbeatOptions> transportImHeartbeatOptions;
    
    private final Defaultable<TurnOptions> turnOptions;
    
    private final Defaultable<Count> rtpDtlsMaxChannelsPerPool;
    
    private final Defaultable<Count> rtpDtlsChannelTimeout;
    
    private final Defaultable<Count> rtpDtlsReconnectTimeout;
    
    private final Defaultable<PbFlagSet<ImnRtpSrtpSuite>> rtpSrtpSuites;
    
    private final Defaultable<PbFlagSet<ImnRtpSdesFlag>> rtpSdesFlags;
    
    private final Defaultable<RtpOptions> rtpRtpOptions;
    
    private final Defaultable<T38UdptlOptions> t38UdptlOptions;
    
    
    
    /**
     * Lazily cached hashCode, where zero means not yet computed. It is written without
     * synchronisation; two threads racing here compute and write the same value.
     */
    private int
        hash
        ;
        
    
    
    /**
     * Takes the builder's current field references. Reached only from build and the default
     * instance.
     */
    private ImnOptions(final Builder builder) 
    {
        Arguments.checkNotNull(builder, "builder");
        
        this.defaults = builder.defaults;
        this.flags = builder.flags;
        this.transportFlags = builder.transportFlags;
        this.transportImOptions = builder.transportImOptions;
        this.transportImHeartbeatOptions = builder.transportImHeartbeatOptions;
        this.turnOptions = builder.turnOptions;
        this.rtpDtlsMaxChannelsPerPool = builder.rtpDtlsMaxChannelsPerPool;
        this.rtpDtlsChannelTimeout = builder.rtpDtlsChannelTimeout;
        this.rtpDtlsReconnectTimeout = builder.rtpDtlsReconnectTimeout;
        this.rtpSrtpSuites = builder.rtpSrtpSuites;
        this.rtpSdesFlags = builder.rtpSdesFlags;
        this.rtpRtpOptions = builder.rtpRtpOptions;
        this.t38UdptlOptions = builder.t38UdptlOptions;
    }
    
    
    
    public ImnDefaults getDefaults()
    {
        return defaults;
    }
    
    
    
    public Defaultable<PbFlagSet<ImnFlag>> getFlags()
    {
        return flags;
    }
    
    
    
    public Defaultable<PbFlagSet<ImnTransportFlag>> getTransportFlags()
    {
        return transportFlags;
    }
    
    
    
    public Defaultable<ImOptions> getTransportImOptions()
    {
        return transportImOptions;
    }
        
    
    
    public Defaultable<ImHeartbeatOptions> getTransportImHeartbeatOptions()
    {
        return transportImHeartbeatOptions;
    }
        
    
    
    public Defaultable<TurnOptions> getTurnOptions()
    {
        return turnOptions;
    }
    
    
    
    public Defaultable<Count> getRtpDtlsMaxChannelsPerPool()
    {
        return rtpDtlsMaxChannelsPerPool;
    }

    
    
    public Defaultable<Count> getRtpDtlsChannelTimeout()
    {
        return rtpDtlsChannelTimeout;
    }
    
    
    
    public Defaultable<Count> getRtpDtlsReconnectTimeout()
    {
        return rtpDtlsReconnectTimeout;
    }
    
    
    
    public Defaultable<PbFlagSet<ImnRtpSrtpSuite>> getRtpSrtpSuites()
    {
        return rtpSrtpSuites;
    }
    
    
    
    public Defaultable<PbFlagSet<ImnRtpSdesFlag>> getRtpSdesFlags()
    {
        return rtpSdesFlags;
    }
    
    
    
    public Defaultable<RtpOptions> getRtpRtpOptions()
    {
        return rtpRtpOptions;
    }
    
    
    
    public Defaultable<T38UdptlOptions> getT38UdptlOptions()
    {
        return t38UdptlOptions;
    }
    
    
    
    /**
     * Writes the options into a new Store. A field is written when it is set explicitly, or when
     * storeOptions asks for defaults, in which case an unset field is written as its resolved
     * default for the current profile. For example, with profile PROVIDER, transportFlags unset
     * and defaults included, the transportFlags address receives UDP, UDP_RTP_CONSECUTIVE_PORTS
     * and UDP_NEGOTIATED_PEERS_ONLY; with defaults not included, nothing is written for it.
     */
    public Store store(final StoreOptions storeOptions)
    {
        Arguments.checkNotNull(storeOptions, "storeOptions");
        
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        
        // The profile has no unset state, so STANDARD plays that role. It is omitted unless
        // defaults are included, and restore then falls back to STANDARD.
        if ((ImnDefaults.STANDARD != defaults)
            || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(Values.DEFAULTS.getAddress(), defaults);
        }
                
        if (!flags.isDefault()
            || storeOptions.isIncludeDefaults()) {
            // For a set field, orDefault returns the explicit value. The default branch is reached
            // only for an unset field when defaults are included.
            storeBuilder.setValue(Values.FLAGS.getAddress(), flags.orDefault(getFlagsDefault(defaults)));
        }
            
        if (!transportFlags.isDefault()
            || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(Values.TRANSPORT_FLAGS.getAddress(), transportFlags.orDefault(getTransportFlagsDefault(defaults)));
        }
            
        // Nested options are stored recursively with the same storeOptions, so the
        // include-defaults choice also decides what the nested store contains.
        if (!transportImOptions.isDefault()
            || storeOptions.isIncludeDefaults()) {
            storeBuilder.setStore(
                Stores.TRANSPORT_IM_OPTIONS.getAddress(),
                transportImOptions.orDefault(getTransportImOptionsDefault()).store(storeOptions)
                );
        }
        
        if (!transportImHeartbeatOptions.isDefault()
            || storeOptions.isIncludeDefaults()) {
            storeBuilder.setStore(
                Stores.TRANSPORT_IM_HEARTBEAT_OPTIONS.getAddress(),
                transportImHeartbeatOptions.orDefault(getTransportImHeartbeatOptionsDefault(defaults)).store(storeOptions)
                );
        }
        
        if (!turnOptions.isDefault()
            || storeOptions.isIncludeDefaults()) {
            storeBuilder.setStore(
                Stores.TURN_OPTIONS.getAddress(),
                turnOptions.orDefault(getTurnOptionsDefault()).store(storeOptions)
                );
        }
        
        // Count fields are written as plain values and read back by restore through getValueInt.
        if (!rtpDtlsMaxChannelsPerPool.isDefault()
            || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(
                Values.RTP_DTLS_MAX_CHANNELS_PER_POOL.getAddress(),
                rtpDtlsMaxChannelsPerPool.orDefault(getRtpDtlsMaxChannelsPerPoolDefault())
                );
        }
        
        if (!rtpDtlsChannelTimeout.isDefault()
            || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(
                Values.RTP_DTLS_CHANNEL_TIMEOUT.getAddress(),
                rtpDtlsChannelTimeout.orDefault(getRtpDtlsChannelTimeoutDefault())
                );
        }
        
        if (!rtpDtlsReconnectTimeout.isDefault()
            || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(
                Values.RTP_DTLS_RECONNECT_TIMEOUT.getAddress(),
                rtpDtlsReconnectTimeout.orDefault(getRtpDtlsReconnectTimeoutDefault())
                );
        }

        if (!rtpSrtpSuites.isDefault()
            || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(
                Values.RTP_SRTP_SUITES.getAddress(),
                rtpSrtpSuites.orDefault(getRtpSrtpSuitesDefault(defaults))
                );
        }
        
        if (!rtpSdesFlags.isDefault()
            || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(
                Values.RTP_SDES_FLAGS.getAddress(),
                rtpSdesFlags.orDefault(getRtpSdesFlagsDefault(defaults))
                );
        }
            
        // The RTP default depends on the profile, so an unset field stored with defaults included
        // records the profile-specific RTP options, not the base ones.
        if (!rtpRtpOptions.isDefault()
            || storeOptions.isIncludeDefaults()) {
            storeBuilder.setStore(
                Stores.RTP_RTP_OPTIONS.getAddress(),
                rtpRtpOptions.orDefault(getRtpRtpOptionsDefault(defaults)).store(storeOptions)
                );
        }
        
        if (!t38UdptlOptions.isDefault()
            || storeOptions.isIncludeDefaults()) {
            storeBuilder.setStore(
                Stores.T38_UDPTL_OPTIONS.getAddress(),
                t38UdptlOptions.orDefault(getT38UdptlOptionsDefault()).store(storeOptions)
                );
        }
        
        return storeBuilder.build();
    }

    
    
    /**
     * Returns a builder seeded with this instance's fields, for deriving a changed copy.
     */
    public Builder newBuilder()
    {
        return Builder.copyOf(this);
    }

    
    
    /**
     * Uses the usual multiply-by-31 combination over all thirteen fields in declaration order,
     * computed on the first call and then cached in hash.
     */
    @Override
    public int hashCode()
    {
        int result = hash;
        
        // A combination that happens to equal zero is not cached and is recomputed on every call.
        if (0 == result) {
            final int prime = 31;
            
            result = 1;
            result = prime * result + defaults.hashCode();
            result = prime * result + flags.hashCode();
            result = prime * result + transportFlags.hashCode();
            result = prime * result + transportImOptions.hashCode();
            result = prime * result + transportImHeartbeatOptions.hashCode();
            result = prime * result + turnOptions.hashCode();
            result = prime * result + rtpDtlsMaxChannelsPerPool.hashCode();
            result = prime * result + rtpDtlsChannelTimeout.hashCode();
            result = prime * result + rtpDtlsReconnectTimeout.hashCode();
            result = prime * result + rtpSrtpSuites.hashCode();
            result = prime * result + rtpSdesFlags.hashCode();
            result = prime * result + rtpRtpOptions.hashCode();
            result = prime * result + t38UdptlOptions.hashCode();
            
            hash = result;
        }
            
        return result;
    }
    
    
    
    /**
     * Compares the stored Defaultable fields themselves and the profile, not values resolved
     * against the profile.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj) return true;
        if (!(obj instanceof ImnOptions)) return false;
        final ImnOptions other = (ImnOptions)obj;
        
        // Early exit: when both hashes are already cached and differ, the objects cannot be equal.
        // A zero hash means not yet known and skips this shortcut.
        if ((0 != hash)
            && (0 != other.hash)
            && (hash != other.hash)) {
            return false;
        }
        
        if (!defaults.equals(other.defaults)) return false;
        if (!flags.equals(other.flags)) return false;
        if (!transportFlags.equals(other.transportFlags)) return false;
        if (!transportImOptions.equals(other.transportImOptions)) return false;
        if (!transportImHeartbeatOptions.equals(other.transportImHeartbeatOptions)) return false;
        if (!turnOptions.equals(other.turnOptions)) return false;
        if (!rtpDtlsMaxChannelsPerPool.equals(other.rtpDtlsMaxChannelsPerPool)) return false;
        if (!rtpDtlsChannelTimeout.equals(other.rtpDtlsChannelTimeout)) return false;
        if (!rtpDtlsReconnectTimeout.equals(other.rtpDtlsReconnectTimeout)) return false;
        if (!rtpSrtpSuites.equals(other.rtpSrtpSuites)) return false;
        if (!rtpSdesFlags.equals(other.rtpSdesFlags)) return false;
        if (!rtpRtpOptions.equals(other.rtpRtpOptions)) return false;
        if (!t38UdptlOptions.equals(other.t38UdptlOptions)) return false;
        
        return true;
    }

    
    
    /**
     * The text form is the store produced with StoreOptions.TO_STRING_INSTANCE, so what it shows,
     * including whether defaults appear, depends on those options.
     */
    @Override
    public String toString()
    {
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }
    
}
