package de.galberex.xzwo.ice;

import static de.galberex.base.Arguments.checkNotNull;

import com.google.common.collect.ImmutableMap;

import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.EnumMaps;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.ice.stun.IceStunServerList;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.stun.session.StunSessionOptions;

public final class IceOptions {
	
	/**
	 * Default values of flags by specific endpoint.
	 */
	private static final ImmutableMap<IceDefaults, PbFlagSet<IceFlag>> FLAGS_DEFAULTS =
		EnumMaps.<IceDefaults,PbFlagSet<IceFlag>>immutableMapBuilder(IceDefaults.class)
			.put(IceDefaults.MICROSOFT_LYNC, PbFlagSet.of(IceFlag.EARLY, IceFlag.STUN_LYNC, IceFlag.RELAXED))
			.put(IceDefaults.MICROSOFT_TEAMS, PbFlagSet.of(IceFlag.EARLY, IceFlag.STUN_LYNC, IceFlag.RELAXED))
			.build();
	
	/**
	 * Default value of flags.
	 * 
	 * @see #FLAGS_DEFAULTS
	 */
	private static final PbFlagSet<IceFlag> FLAGS_DEFAULT =
		PbFlagSet.of(IceFlag.EARLY, IceFlag.AGGRESSIVE_NOMINATION);
	
	/**
	 * Default values of gather flags by specific endpoint.
	 */
	private static final ImmutableMap<IceDefaults, PbFlagSet<IceGatherFlag>> GATHER_FLAGS_DEFAULTS =
		EnumMaps.<IceDefaults,PbFlagSet<IceGatherFlag>>immutableMapBuilder(IceDefaults.class)
			.put(IceDefaults.MICROSOFT_LYNC, PbFlagSet
				.of(
					IceGatherFlag.UDP, IceGatherFlag.MSTCP_ACTIVE, IceGatherFlag.MSTCP_PASSIVE)
				.addKnownFlags(IceGatherFlag.FLAGS_SOURCE)
				.addKnownFlags(IceGatherFlag.FOUNDATION_LYNC))
			.put(IceDefaults.MICROSOFT_TEAMS, PbFlagSet
				.of(
					IceGatherFlag.UDP, IceGatherFlag.MSTCP_ACTIVE, IceGatherFlag.MSTCP_PASSIVE)
				.addKnownFlags(IceGatherFlag.FLAGS_SOURCE)
				.addKnownFlags(IceGatherFlag.FOUNDATION_LYNC)
				.removeKnownFlags(IceGatherFlag.PRFLX_MAPPED))
			.build();
	
	/**
	 * Default values of gather flags by specific endpoint when the {@link IceFlag#LITE ICE lite} flag is set.
	 */
	private static final ImmutableMap<IceDefaults, PbFlagSet<IceGatherFlag>> GATHER_FLAGS_ICE_LITE_DEFAULTS =
		EnumMaps.<IceDefaults,PbFlagSet<IceGatherFlag>>immutableMapBuilder(IceDefaults.class)
			.put(IceDefaults.MICROSOFT_LYNC, PbFlagSet
				.of(
					IceGatherFlag.UDP, IceGatherFlag.HOST,
					IceGatherFlag.FOUNDATION_LYNC))
			.put(IceDefaults.MICROSOFT_TEAMS, PbFlagSet
				.of(
					IceGatherFlag.UDP, IceGatherFlag.HOST,
					IceGatherFlag.FOUNDATION_LYNC))
			.build();
	
	/**
	 * Default value of gather flags.
	 * 
	 * @see #GATHER_FLAGS_DEFAULTS
	 */
	private static final PbFlagSet<IceGatherFlag> GATHER_FLAGS_DEFAULT =
		PbFlagSet
			.of(
				IceGatherFlag.UDP, IceGatherFlag.TCP_SO)
			.addKnownFlags(IceGatherFlag.FLAGS_SOURCE);
	
	/**
	 * Default value of gather flags when the {@link IceFlag#LITE ICE lite} flag is set.
	 * 
	 * @see #GATHER_FLAGS_ICE_LITE_DEFAULTS
	 */
	private static final PbFlagSet<IceGatherFlag> GATHER_FLAGS_ICE_LITE_DEFAULT =
		PbFlagSet
			.of(
				IceGatherFlag.UDP, IceGatherFlag.HOST);
	
	/**
	 * Default value of STUN session options.
	 */
	private static final StunSessionOptions STUN_SESSION_OPTIONS_DEFAULT =
		StunSessionOptions.getDefaultInstance();
	
	/**
	 * Default value of maximum number of local channels.
	 */
	private static final Optional<Count> MAX_CHANNELS_DEFAULT =
		Optional.of(Count.valueOf(50));
	
	/**
	 * Default value of maximum number of remote peers.
	 */
	private static final Optional<Count> MAX_PEERS_DEFAULT =
		Optional.of(Count.valueOf(50));
	
	/**
	 * Default value of maximum number of connectivity checks.
	 */
	private static final Optional<Count> MAX_CHECKS_DEFAULT =
		Optional.of(Count.valueOf(50));
	
	/**
	 * Default value of check interval.
	 * 
	 * This interval is being observed between connectivity checks for a virtual stream on a specific remote peer.
	 */
	private static final Count CHECK_INTERVAL_DEFAULT =
		Count.valueOf(20);
	
	/**
	 * Default value of keep alive interval.
	 * 
	 * This interval is being observed between connectivity checks for a virtual stream with the nominated local net stream.
	 */
	private static final Increment KEEP_ALIVE_INTERVAL_DEFAULT =
		Increment.valueOf(15_000);
	

	/**
	 * Default value of {@link #getGatheringPhaseMaxDuration() gathering phase maximum duration}.
	 * 
	 * This is the period of time within which a selected best candidate pair should be selected.
	 * When the time has elapsed and no best candidate pair could be selected, an error is being indicated.
	 */
	private static final Optional<Increment> GATHERING_PHASE_MAX_DURATION_DEFAULT =
		Optional.of(Increment.valueOf(10_000));
	

	/**
	 * Default values of {@link #getConnectivityChecksPhaseMaxDuration() connectivity checks phase maximum duration}
	 * by specific endpoint.
	 * 
	 * These are the maximum periods of time within which a connectivity checks phase should be completed.
	 * When the time has elapsed and no best candidate pair could be selected, an error is being indicated.
	 * 
	 * <p>
	 * For Microsoft Teams there is no such timeout, only the {@link
	 * #CONNECTIVITY_CHECKS_CONTROLLING_COMMIT_TIMEOUT_DEFAULT timeout for the controlling agent}.
	 * For other endpoints the timeout defaults to {@link #CONNECTIVITY_CHECKS_PHASE_MAX_DURATION_DEFAULT default value}.
	 * </p>
	 */
	private static final ImmutableMap<IceDefaults, Optional<Increment>> CONNECTIVITY_CHECKS_PHASE_MAX_DURATION_DEFAULTS =
		EnumMaps.<IceDefaults,Optional<Increment>>immutableMapBuilder(IceDefaults.class)
			.put(IceDefaults.MICROSOFT_TEAMS, Optional.<Increment>empty())
			.build();
	
	/**
	 * Default value of {@link #getConnectivityChecksPhaseMaxDuration() connectivity checks phase maximum duration}.
	 */
	private static final Optional<Increment> CONNECTIVITY_CHECKS_PHASE_MAX_DURATION_DEFAULT =
		Optional.of(Increment.valueOf(10_000));
	
	
	/**
	 * Default value of {@link #getConnectivityChecksControllingCommitTimeout() controlling agent commit timeout}.
	 * 
	 * This is the period of time within which a best candidate pair should be committed to, when being a controlling agent.
	 * When the time has elapsed and no virtual streams could be committed, an error is being indicated.
	 */
	private static final Optional<Increment> CONNECTIVITY_CHECKS_CONTROLLING_COMMIT_TIMEOUT_DEFAULT =
		Optional.of(Increment.valueOf(4_000));
	
	
	/**
	 * Default instance.
	 */
	private static final IceOptions DEFAULT_INSTANCE =
		new IceOptions(Builder.newInstance());
	
	/**
	 * Returns the default instance.
	 * 
	 * @return Default ICE options.
	 */
	public static IceOptions getDefaultInstance() {
		// This one shared instance holds all values at their defaults with the STANDARD endpoint.
		return DEFAULT_INSTANCE;
	}
	
	/**
	 * Creates and returns new instance by parsing a store.
	 * 
	 * @param store Store to parse.
	 * @return ICE options.
	 */
	public static IceOptions restore(final Store store) {
		// Unknown keys in the store are kept as unknown options. Missing or unparsable known keys
		// leave their defaults in place.
		return Builder.restore(store).build();
	}
	
	
	/**
	 * Returns default values of flags by specific endpoint.
	 * 
	 * @param defaults Endpoint to return default values of flags of.
	 * @return
	 *     The default flags for the specific endpoint.
	 *     Such a default value always exists.
	 */
	public static PbFlagSet<IceFlag> getFlagsDefault(final IceDefaults defaults) {
		// Every IceDefaults value gets a result: endpoints without an entry in FLAGS_DEFAULTS fall
		// back to FLAGS_DEFAULT, so callers never see null. For example, MICROSOFT_TEAMS yields
		// EARLY, STUN_LYNC and RELAXED, while STANDARD yields EARLY and AGGRESSIVE_NOMINATION.
		checkNotNull(defaults, "defaults");
		PbFlagSet<IceFlag> result = FLAGS_DEFAULTS.get(defaults);
		if (result == null) result = FLAGS_DEFAULT;
		return result;
	}
	
	/**
	 * Returns default values of gather flags by specific endpoint.
	 * 
	 * @param defaults Endpoint to return default values of gather flags of.
	 * @param flags ICE flags to return default values of gather flags for.
	 *     The {@link IceFlag#LITE ICE lite} flag affects the default for the gather flags.
	 * @return
	 *     The default gather flags for the specific endpoint.
	 *     Such a default value always exists.
	 */
	public static PbFlagSet<IceGatherFlag> getGatherFlagsDefault(final IceDefaults defaults,
	                                                             final PbFlagSet<IceFlag> flags) {
		checkNotNull(defaults, "defaults");
		final PbFlagSet<IceGatherFlag> result;
		// Only the LITE flag among the known flags selects the table, so the flags passed in
		// should be the effective ones, already resolved against the endpoint default. Otherwise a
		// default-valued flag set cannot switch to the lite table. The flags argument must not be
		// null, because it is dereferenced here without a check.
		if (!flags.getKnownFlags().contains(IceFlag.LITE)) {
			final PbFlagSet<IceGatherFlag> defaultValue = GATHER_FLAGS_DEFAULTS.get(defaults);
			// The endpoint map wins when it has an entry; endpoints missing from it, such as
			// STANDARD, get GATHER_FLAGS_DEFAULT. For example, STANDARD without LITE yields UDP
			// and TCP_SO plus FLAGS_SOURCE.
			result = (defaultValue != null) ? defaultValue : GATHER_FLAGS_DEFAULT;
		} else {
			final PbFlagSet<IceGatherFlag> defaultValue = GATHER_FLAGS_ICE_LITE_DEFAULTS.get(defaults);
			// With LITE set, the lite tables are used, and the non-lite endpoint entries are never
			// consulted. For example, STANDARD with LITE yields only UDP and HOST.
			result = (defaultValue != null) ? defaultValue : GATHER_FLAGS_ICE_LITE_DEFAULT;
		}
		return result;
	}
	
	/**
	 * Returns default STUN session options.
	 * 
	 * @return Default STUN session options.
	 */
	public static StunSessionOptions getStunSessionOptionsDefault() {
		return STUN_SESSION_OPTIONS_DEFAULT;
	}
	
	/**
	 * Returns default value of maximum number of local channels.
	 * 
	 * @return
	 *     The default maximum number of local channels.
	 *     Always {@link Optional#isPresent() present}.
	 *     An empty value will be considered the {@link
	 *       IceOptions#getMaxChannels() maximum number of local channels to support}
	 *     being unlimited.
	 */
	public static Optional<Count> getMaxChannelsDefault() {
		return MAX_CHANNELS_DEFAULT;
	}
	
	/**
	 * Returns default value of maximum number of remote peers.
	 * 
	 * @return
	 *     The default maximum number of remote peers.
	 *     Always {@link Optional#isPresent() present}.
	 *     An empty value will be considered the maximum number of remote peers being unlimited.
	 */
	public static Optional<Count> getMaxPeersDefault() {
		return MAX_PEERS_DEFAULT;
	}
	
	/**
	 * Returns default value of maximum number of connectivity checks.
	 * 
	 * <p>Effectively this is a maximum number of local canonicalized candidate pairs.</p>
	 * 
	 * @return
	 *     The default maximum number of connectivity checks.
	 *     Always {@link Optional#isPresent() present}.
	 *     An empty value will be considered the maximum number of commonly supported connectivity checks being unlimited.
	 */
	public static Optional<Count> getMaxChecksDefault() {
		return MAX_CHECKS_DEFAULT;
	}
	
	/**
	 * Returns default value of the check interval.
	 * 
	 * @return Default interval between checks.
	 */
	public static Count getCheckIntervalDefault() {
		return CHECK_INTERVAL_DEFAULT;
	}
	
	/**
	 * Returns default value of the keep alive interval.
	 * 
	 * @return Default interval between keep alive checks.
	 */
	public static Increment getKeepAliveIntervalDefault() {
		return KEEP_ALIVE_INTERVAL_DEFAULT;
	}
	
	
	/**
	 * Returns default value of {@link IceOptions#getGatheringPhaseMaxDuration() gathering phase maximum duration}.
	 * 
	 * @return
	 *     The default value of {@link IceOptions#getGatheringPhaseMaxDuration() gathering phase maximum duration}.
	 *     Always {@link Optional#isPresent() present}.
	 *     An empty value will be considered the {@link IceOptions#getGatheringPhaseMaxDuration() gathering phase maximum
	 *     duration} being unlimited.
	 */
	public static Optional<Increment> getGatheringPhaseMaxDurationDefault() {
		return GATHERING_PHASE_MAX_DURATION_DEFAULT;
	}
	
	/**
	 * Returns default values of {@link IceOptions#getConnectivityChecksPhaseMaxDuration() connectivity checks phase maximum
	 * duration} by specific endpoint.
	 * 
	 * @param defaults Endpoint to return default values of connectivity checks phase maximum duration of.
	 * @return
	 *     The default value of {@link IceOptions#getConnectivityChecksPhaseMaxDuration() connectivity checks phase maximum
	 *     duration} for the specific endpoint. May be empty. An empty value will be considered the
	 *     {@link IceOptions#getConnectivityChecksPhaseMaxDuration() connectivity checks phase maximum duration} being
	 *     unlimited.
	 */
	public static Optional<Increment> getConnectivityChecksPhaseMaxDurationDefault(final IceDefaults defaults) {
		// An empty Optional is a real result here and differs from null. MICROSOFT_TEAMS maps to
		// empty, meaning unlimited. Only a missing map entry falls back to the 10000 default, so
		// the two cases must not be merged.
		checkNotNull(defaults, "defaults");
		final Optional<Increment> result = CONNECTIVITY_CHECKS_PHASE_MAX_DURATION_DEFAULTS.get(defaults);
		// A null from the map means "no endpoint specific value", not "unlimited". Only the
		// explicit empty Optional in the map expresses unlimited.
		return (result != null) ? result : CONNECTIVITY_CHECKS_PHASE_MAX_DURATION_DEFAULT;
	}
	
	/**
	 * Returns default value of {@link IceOptions#getConnectivityChecksControllingCommitTimeout() controlling agent commit
	 * timeout}.
	 * 
	 * @return
	 *     The default value of {@link IceOptions#getConnectivityChecksControllingCommitTimeout()
	 *     an agent commit timeout when being an controlling agent}.
	 *     Always {@link Optional#isPresent() present}.
	 *     An empty value will be considered the {@link
	 *       IceOptions#getConnectivityChecksControllingCommitTimeout()
	 *       controlling agent commit timeout}
	 *     being unlimited.
	 */
	public static Optional<Increment> getConnectivityChecksControllingCommitTimeoutDefault() {
		return CONNECTIVITY_CHECKS_CONTROLLING_COMMIT_TIMEOUT_DEFAULT;
	}
	
	
	/**
	 * Values.
	 */
	private enum Values implements StoreField {
		
		/**
		 * @see IceOptions#getDefaults()
		 */
		DEFAULTS("defaults"),
		
		/**
		 * @see IceOptions#getInStackName()
		 */
		IN_STACK_NAME("inStackName"),
		
		/**
		 * @see IceOptions#getInMapStaticStackName()
		 */
		IN_MAP_STATIC_STACK_NAME("inMapStaticStackName"),
		
		/**
		 * @see IceOptions#getFlags()
		 */
		FLAGS("flags"),
		
		/**
		 * @see IceOptions#getGatherFlags()
		 */
		GATHER_FLAGS("gatherFlags"),
		
		/**
		 * @see IceOptions#getMaxChannels()
		 */
		MAX_CHANNELS("maxChannels"),
		
		/**
		 * @see IceOptions#getMaxPeers()
		 */
		MAX_PEERS("maxPeers"),
		
		/**
		 * @see IceOptions#getMaxChecks()
		 */
		MAX_CHECKS("maxChecks"),
		
		/**
		 * @see IceOptions#getCheckInterval()
		 */
		CHECK_INTERVAL("checkInterval"),
		
		/**
		 * @see IceOptions#getKeepAliveInterval()
		 */
		KEEP_ALIVE_INTERVAL("keepAliveInterval"),
		
		/**
		 * @see IceOptions#getGatheringPhaseMaxDuration()
		 */
		GATHERING_PHASE_MAX_DURATION("gatheringPhaseMaxDuration"),
		
		/**
		 * @see IceOptions#getConnectivityChecksPhaseMaxDuration()
		 */
		CONNECTIVITY_CHECKS_PHASE_MAX_DURATION("connectivityChecksPhaseMaxDuration"),
		
		/**
		 * @see IceOptions#getConnectivityChecksControllingCommitTimeout()
		 */
		CONNECTIVITY_CHECKS_CONTROLLING_COMMIT_TIMEOUT("connectivityChecksControllingCommitTimeout");
		
		private final StoreAddress address;
		
		Values(final String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}
		
		@Override
		public StoreAddress getAddress() {
			return address;
		}
		
	}
	
	/**
	 * Stores.
	 */
	private enum Stores implements StoreField {
		
		/**
		 * @see IceOptions#getStunServers()
		 */
		STUN_SERVERS("stunServers"),
		
		/**
		 * @see IceOptions#getStunSessionOptions()
		 */
		STUN_SESSION_OPTIONS("stunSessionOptions");
		
		private final StoreAddress address;
		
		Stores(final String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}
		
		@Override
		public StoreAddress getAddress() {
			return address;
		}
		
	}
	
	
	/**
	 * Endpoint specifics.
	 */
	private final IceDefaults defaults;
	
	/**
	 * Name to use as a prefix for virtual stacks on inbound communication.
	 */
	private final Optional<CsObjectRecordName> inStackName;
	
	/**
	 * Name to use as a prefix for static virtual stacks on inbound communication.
	 */
	private final Optional<CsObjectRecordName> inMapStaticStackName;
	
	/**
	 * @see #getFlags()
	 */
	private final Defaultable<PbFlagSet<IceFlag>> flags;
	
	/**
	 * @see #getGatherFlags()
	 */
	private final Defaultable<PbFlagSet<IceGatherFlag>> gatherFlags;
	
	/**
	 * @see #getStunServers()
	 */
	private final IceStunServerList stunServers;
	
	/**
	 * @see #getStunSessionOptions()
	 */
	private final Defaultable<StunSessionOptions> stunSessionOptions;
	
	/**
	 * @see #getMaxChannels()
	 */
	private final Defaultable<Optional<Count>> maxChannels;
	
	/**
	 * @see #getMaxPeers()
	 */
	private final Defaultable<Optional<Count>> maxPeers;
	
	/**
	 * @see #getMaxChecks()
	 */
	private final Defaultable<Optional<Count>> maxChecks;
	
	/**
	 * @see #getCheckInterval()
	 */
	private final Defaultable<Count> checkInterval;
	
	/**
	 * @see #getKeepAliveInterval()
	 */
	private final Defaultable<Increment> keepAliveInterval;
	
	/**
	 * @see #getGatheringPhaseMaxDuration()
	 */
	private final Defaultable<Optional<Increment>> gatheringPhaseMaxDuration;
	
	/**
	 * @see #getConnectivityChecksPhaseMaxDuration()
	 */
	private final Defaultable<Optional<Increment>> connectivityChecksPhaseMaxDuration;
	
	/**
	 * @see #getConnectivityChecksControllingCommitTimeout()
	 */
	private final Defaultable<Optional<Increment>> connectivityChecksControllingCommitTimeout;

	/**
	 * @see #getUnknownOptions()
	 */
	private final Store unknownOptions;
	
	/**
	 * Hash.
	 */
	private int hash;
	
	
	/**
	 * Creates and initializes a new instance by a builder.
	 * 
	 * @param builder Builder.
	 */
	private IceOptions(final Builder builder) {
		checkNotNull(builder, "builder");
		this.defaults = builder.defaults;
		this.inStackName = builder.inStackName;
		this.inMapStaticStackName = builder.inMapStaticStackName;
		this.flags = builder.flags;
		this.gatherFlags = builder.gatherFlags;
		this.stunServers = builder.stunServers;
		this.stunSessionOptions = builder.stunSessionOptions;
		this.maxChannels = builder.maxChannels;
		this.maxPeers = builder.maxPeers;
		this.maxChecks = builder.maxChecks;
		this.checkInterval = builder.checkInterval;
		this.keepAliveInterval = builder.keepAliveInterval;
		this.gatheringPhaseMaxDuration = builder.gatheringPhaseMaxDuration;
		this.connectivityChecksPhaseMaxDuration = builder.connectivityChecksPhaseMaxDuration;
		this.connectivityChecksControllingCommitTimeout = builder.connectivityChecksControllingCommitTimeout;
		this.unknownOptions = builder.unknownOptions;
	}
	
	/**
	 * Returns endpoint specifics.
	 * 
	 * @return Endpoint specifics.
	 */
	public IceDefaults getDefaults() {
		return defaults;
	}
	
	/**
	 * Returns name to use as a prefix for virtual stacks on inbound communication.
	 * 
	 * @return
	 *     The name to use as a prefix for virtual stacks on inbound communication.
	 *     Can be {@link #getInMapStaticStackName() combined} with {@link #getInStackName() this property}.
	 */
	public Optional<CsObjectRecordName> getInStackName() {
		return inStackName;
	}
	
	/**
	 * Returns name to use as a prefix for static virtual stacks on inbound communication.
	 * 
	 * @return
	 *     The name to use as a prefix for static virtual stacks on inbound communication.
	 *     Can be {@link #getInStackName() combined} with {@link #getInMapStaticStackName() this property}.
	 */
	public Optional<CsObjectRecordName> getInMapStaticStackName() {
		return inMapStaticStackName;
	}
	
	/**
	 * Returns flags.
	 * 
	 * @return Flags.
	 */
	public Defaultable<PbFlagSet<IceFlag>> getFlags() {
		return flags;
	}
	
	/**
	 * Returns gather flags.
	 * 
	 * @return Gather flags.
	 */
	public Defaultable<PbFlagSet<IceGatherFlag>> getGatherFlags() {
		return gatherFlags;
	}
	
	/**
	 * Returns STUN servers.
	 * 
	 * @return
	 *     STUN servers in their sequential order.
	 *     May be empty.
	 */
	public IceStunServerList getStunServers() {
		return stunServers;
	}
	
	/**
	 * Returns STUN session options.
	 * 
	 * @return STUN session options.
	 */
	public Defaultable<StunSessionOptions> getStunSessionOptions() {
		return stunSessionOptions;
	}
	
	/**
	 * Returns maximum number of local channels.
	 * 
	 * @return
	 *     The maximum number of local channels to support.
	 *     An empty value will be considered the maximum number of local channels to support being unlimited.
	 */
	public Defaultable<Optional<Count>> getMaxChannels() {
		return maxChannels;
	}
	
	/**
	 * Returns maximum number of remote peers.
	 * 
	 * @return
	 *     The maximum number of remote peers to support.
	 *     An empty value will be considered the maximum number of remote peers to support being unlimited.
	 */
	public Defaultable<Optional<Count>> getMaxPeers() {
		return maxPeers;
	}
	
	/**
	 * Returns maximum number of connectivity checks.
	 * 
	 * <p>Effectively this is a maximum number of local canonicalized candidate pairs.</p>
	 * 
	 * @return
	 *     The maximum number of connectivity checks.
	 *     An empty value will be considered the maximum number of commonly supported connectivity checks being unlimited.
	 */
	public Defaultable<Optional<Count>> getMaxChecks() {
		return maxChecks;
	}
	
	/**
	 * Returns interval between checks.
	 * 
	 * These are connectivity checks for a virtual stream on a specific remote peer.
	 * 
	 * @return Interval between checks.
	 */
	public Defaultable<Count> getCheckInterval() {
		return checkInterval;
	}
	
	/**
	 * Returns the keep alive interval.
	 * 
	 * @return Interval between keep alive checks.
	 */
	public Defaultable<Increment> getKeepAliveInterval() {
		return keepAliveInterval;
	}
	
	/**
	 * Returns the gathering phase maximum duration.
	 * 
	 * This is the period of time within which a selected best candidate pair should be selected.
	 * When the time has elapsed and no best candidate pair could be selected, an error is being indicated.
	 * 
	 * <p>
	 * When the value is default, it stands for {@link #GATHERING_PHASE_MAX_DURATION_DEFAULT}.
	 * </p>
	 * 
	 * @return
	 *     The gathering phase maximum duration.
	 *     An empty value will be considered the gathering phase maximum duration to be unlimited.
	 */
	public Defaultable<Optional<Increment>> getGatheringPhaseMaxDuration() {
		return gatheringPhaseMaxDuration;
	}
	
	/**
	 * Returns the connectivity checks phase maximum duration.
	 * 
	 * These are the maximum periods of time within which a connectivity checks phase should be completed.
	 * When the connectivity checks phase is completed but no best candidate pair could be selected, an error is being
	 * indicated.
	 * 
	 * @return
	 *     The connectivity checks phase maximum duration.
	 *     An empty value will be considered the connectivity checks phase maximum duration to be unlimited.
	 */
	public Defaultable<Optional<Increment>> getConnectivityChecksPhaseMaxDuration() {
		return connectivityChecksPhaseMaxDuration;
	}
	
	/**
	 * Returns the controlling agent commit timeout.
	 * 
	 * This is the period of time within which a best candidate pair should be committed to, when being a controlling agent.
	 * When the time has elapsed and no virtual streams could be committed, an error is being indicated.
	 * 
	 * @return
	 *     The agent commit timeout when being a controlling agent.
	 *     An empty value will be considered the controlling agent commit timeout being unlimited.
	 */
	public Defaultable<Optional<Increment>> getConnectivityChecksControllingCommitTimeout() {
		return connectivityChecksControllingCommitTimeout;
	}
	
	/**
	 * Returns unknown options.
	 * 
	 * @return Unknown options.
	 */
	public Store getUnknownOptions() {
		return unknownOptions;
	}
	
	/**
	 * Stores data of the object in the specified store options.
	 * 
	 * @param storeOptions Store options.
	 * @return Stored data.
	 */
	public Store store(final StoreOptions storeOptions) {
		checkNotNull(storeOptions, "storeOptions");
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		
		// The endpoint is written only when it differs from STANDARD, or when defaults are
		// requested. restore relies on an absent value leaving the builder at STANDARD, so the
		// round trip keeps the endpoint.
		if (defaults != IceDefaults.STANDARD || storeOptions.isIncludeDefaults())
			storeBuilder.setValue(Values.DEFAULTS.getAddress(), defaults);
		// Absent stack names are simply not written. restore treats a missing or unparsable value
		// as empty, so nothing is lost on the round trip.
		if (inStackName.isPresent())
			storeBuilder.setValue(Values.IN_STACK_NAME.getAddress(), inStackName.get());
		if (inMapStaticStackName.isPresent())
			storeBuilder.setValue(Values.IN_MAP_STATIC_STACK_NAME.getAddress(), inMapStaticStackName.get());
		// Defaultable fields are written only when explicitly set, unless defaults are requested.
		// When they are written with defaults requested, the endpoint specific default is resolved
		// first. The stored value is then a concrete value, and reading it back gives an
		// explicitly set value rather than a default one.
		if (!flags.isDefault() || storeOptions.isIncludeDefaults())
			storeBuilder.setValue(Values.FLAGS.getAddress(), flags.orDefault(getFlagsDefault(defaults)));
		if (!gatherFlags.isDefault() || storeOptions.isIncludeDefaults())
			storeBuilder.setValue(Values.GATHER_FLAGS.getAddress(), gatherFlags.orDefault(getGatherFlagsDefault(defaults, flags.orDefault(getFlagsDefault(defaults)))));
		// STUN servers are always written, even when the list is empty. restore accepts a missing
		// store and keeps the empty list, so both forms read back the same.
		storeBuilder.setStore(Stores.STUN_SERVERS.getAddress(), stunServers.store());
		if (!stunSessionOptions.isDefault() || storeOptions.isIncludeDefaults())
			storeBuilder.setStore(Stores.STUN_SESSION_OPTIONS.getAddress(), stunSessionOptions.orDefault(getStunSessionOptionsDefault()).store(storeOptions));
		// An empty optional is stored as -1
		if (!maxChannels.isDefault() || storeOptions.isIncludeDefaults()) {
			// Empty means unlimited and is encoded as -1, because the store holds plain integers.
			// A present value such as 50 is written as 50. restore maps -1 back to empty and every
			// other value that Count rejects to "not set".
			final Optional<Count> value = maxChannels.orDefault(getMaxChannelsDefault());
			if (value.isPresent())
				storeBuilder.setValueInt(Values.MAX_CHANNELS.getAddress(), value.get().intValue());
			else
				storeBuilder.setValueInt(Values.MAX_CHANNELS.getAddress(), -1);
		}
		if (!maxPeers.isDefault() || storeOptions.isIncludeDefaults()) {
			// Same -1 encoding as maxChannels: empty, meaning unlimited peers, becomes -1, and a
			// count such as 50 is written unchanged.
			final Optional<Count> value = maxPeers.orDefault(getMaxPeersDefault());
			if (value.isPresent())
				storeBuilder.setValueInt(Values.MAX_PEERS.getAddress(), value.get().intValue());
			else
				storeBuilder.setValueInt(Values.MAX_PEERS.getAddress(), -1);
		}
		if (!maxChecks.isDefault() || storeOptions.isIncludeDefaults()) {
			// Same -1 encoding as maxChannels, applied to the maximum number of connectivity
			// checks.
			final Optional<Count> value = maxChecks.orDefault(getMaxChecksDefault());
			if (value.isPresent())
				storeBuilder.setValueInt(Values.MAX_CHECKS.getAddress(), value.get().intValue());
			else
				storeBuilder.setValueInt(Values.MAX_CHECKS.getAddress(), -1);
		}
		// The check interval is not optional, so no -1 encoding is needed. The default of 20 is
		// written only when defaults are requested.
		if (!checkInterval.isDefault() || storeOptions.isIncludeDefaults())
			storeBuilder.setValueInt(Values.CHECK_INTERVAL.getAddress(), checkInterval.orDefault(getCheckIntervalDefault()).intValue());
		// The keep alive interval is not optional either. The default of 15000 is written only
		// when it is explicitly set or defaults are requested.
		if (!keepAliveInterval.isDefault() || storeOptions.isIncludeDefaults())
			storeBuilder.setValueInt(Values.KEEP_ALIVE_INTERVAL.getAddress(), keepAliveInterval.orDefault(getKeepAliveIntervalDefault()).intValue());
		if (!gatheringPhaseMaxDuration.isDefault() || storeOptions.isIncludeDefaults()) {
			// An empty value, meaning an unlimited gathering phase, is written as -1. The default
			// of 10000 is written as 10000.
			final Optional<Increment> value = gatheringPhaseMaxDuration.orDefault(getGatheringPhaseMaxDurationDefault());
			if (value.isPresent())
				storeBuilder.setValueInt(Values.GATHERING_PHASE_MAX_DURATION.getAddress(), value.get().intValue());
			else
				storeBuilder.setValueInt(Values.GATHERING_PHASE_MAX_DURATION.getAddress(), -1);
		}
		if (!connectivityChecksPhaseMaxDuration.isDefault() || storeOptions.isIncludeDefaults()) {
			// The default is resolved per endpoint. With defaults requested, MICROSOFT_TEAMS
			// writes -1 because its default is empty, while STANDARD writes 10000.
			final Optional<Increment> value = connectivityChecksPhaseMaxDuration.orDefault(getConnectivityChecksPhaseMaxDurationDefault(defaults));
			if (value.isPresent())
				storeBuilder.setValueInt(Values.CONNECTIVITY_CHECKS_PHASE_MAX_DURATION.getAddress(), value.get().intValue());
			else
				storeBuilder.setValueInt(Values.CONNECTIVITY_CHECKS_PHASE_MAX_DURATION.getAddress(), -1);
		}
		if (!connectivityChecksControllingCommitTimeout.isDefault() || storeOptions.isIncludeDefaults()) {
			// An empty commit timeout is written as -1. The default of 4000 is written as 4000.
			final Optional<Increment> value = connectivityChecksControllingCommitTimeout.orDefault(getConnectivityChecksControllingCommitTimeoutDefault());
			if (value.isPresent())
				storeBuilder.setValueInt(Values.CONNECTIVITY_CHECKS_CONTROLLING_COMMIT_TIMEOUT.getAddress(), value.get().intValue());
			else
				storeBuilder.setValueInt(Values.CONNECTIVITY_CHECKS_CONTROLLING_COMMIT_TIMEOUT.getAddress(), -1);
		}
		// Unknown options are merged last, after all known fields have been written. restore
		// strips every known address from them, so in a stored and restored object they do not
		// overlap the known keys.
		storeBuilder.merge(unknownOptions, true);
		
		return storeBuilder.build();
	}
	
	/**
	 * Creates and returns a new builder initialized with the current property values.
	 * 
	 * @return New builder.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}
	
	/**
	 * Calculates and returns the hash.
	 */
	@Override
	public int hashCode() {
		// A cached value of 0 means "not yet computed". A real hash of 0 is simply recomputed on
		// each call. Every field is final and immutable, so concurrent computations write the same
		// value and need no synchronization.
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + defaults.hashCode();
			result = prime * result + inStackName.hashCode();
			result = prime * result + inMapStaticStackName.hashCode();
			result = prime * result + flags.hashCode();
			result = prime * result + gatherFlags.hashCode();
			result = prime * result + stunServers.hashCode();
			result = prime * result + stunSessionOptions.hashCode();
			result = prime * result + maxChannels.hashCode();
			result = prime * result + maxPeers.hashCode();
			result = prime * result + maxChecks.hashCode();
			result = prime * result + checkInterval.hashCode();
			result = prime * result + keepAliveInterval.hashCode();
			result = prime * result + gatheringPhaseMaxDuration.hashCode();
			result = prime * result + connectivityChecksPhaseMaxDuration.hashCode();
			result = prime * result + connectivityChecksControllingCommitTimeout.hashCode();
			result = prime * result + unknownOptions.hashCode();
			// The cache is written only after the full value has been computed, so a reader never
			// observes a partial result.
			hash = result;
		}
		return result;
	}
	
	/**
	 * Returns <code>true</code> if the given object is equal to this, <code>false</code> otherwise.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof IceOptions)) return false;
		final IceOptions other = (IceOptions) obj;
		// The hash comparison is a shortcut that is taken only when both hashes are already
		// cached. A zero hash on either side means "unknown", so the method falls through to the
		// field comparison.
		if (hash != 0 && other.hash != 0 && (hash != other.hash)) return false;
		// Fields are compared as Defaultable wrappers, not as resolved values. An explicitly set
		// value equal to the default is therefore not equal to an unset one. hashCode follows the
		// same rule, which keeps the two consistent.
		if (!defaults.equals(other.defaults)) return false;
		if (!inStackName.equals(other.inStackName)) return false;
		if (!inMapStaticStackName.equals(other.inMapStaticStackName)) return false;
		if (!flags.equals(other.flags)) return false;
		if (!gatherFlags.equals(other.gatherFlags)) return false;
		if (!stunServers.equals(other.stunServers)) return false;
		if (!stunSessionOptions.equals(other.stunSessionOptions)) return false;
		if (!maxChannels.equals(other.maxChannels)) return false;
		if (!maxPeers.equals(other.maxPeers)) return false;
		if (!maxChecks.equals(other.maxChecks)) return false;
		if (!checkInterval.equals(other.checkInterval)) return false;
		if (!keepAliveInterval.equals(other.keepAliveInterval)) return false;
		if (!gatheringPhaseMaxDuration.equals(other.gatheringPhaseMaxDuration)) return false;
		if (!connectivityChecksPhaseMaxDuration.equals(other.connectivityChecksPhaseMaxDuration)) return false;
		if (!connectivityChecksControllingCommitTimeout.equals(other.connectivityChecksControllingCommitTimeout)) return false;
		if (!unknownOptions.equals(other.unknownOptions)) return false;
		return true;
	}
	
	/**
	 * Returns a human readable string representation.
	 */
	@Override
	public String toString() {
		// The string form is the store output under TO_STRING_INSTANCE options, so it shows
		// whatever those options include, defaults among them or not.
		return store(StoreOptions.TO_STRING_INSTANCE).toString();
	}
	
	
	/**
	 * Builder.
	 */
	public static final class Builder {
		
		/**
		 * Creates and returns a new instance.
		 * 
		 * @return New instance.
		 */
		public static Builder newInstance() {
			return new Builder();
		}
		
		/**
		 * Creates and returns a new instance for a source object (creates a copy).
		 * 
		 * @param source Source.
		 * @return New instance for the given source object.
		 */
		public static Builder copyOf(final IceOptions source) {
			return new Builder(source);
		}
		
		/**
		 * Creates and returns a new instance by parsing a store.
		 * 
		 * @param store Store to parse.
		 * @return Builder.
		 */
		public static Builder restore(final Store store) {
			checkNotNull(store, "store");
			final Builder builder = Builder.newInstance();
			// Unknown options start as a full copy of the input, and every known value and store
			// address is then removed. What remains is kept and written back on store, so that
			// fields this class does not know survive a round trip.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			for (final StoreField field : Values.values())
				unknownOptionsBuilder.delValue(field.getAddress());
			for (final StoreField field : Stores.values())
				unknownOptionsBuilder.delStore(field.getAddress());
			
			{
				// The endpoint is parsed on its own. The other fields keep Defaultable wrappers
				// and resolve their endpoint specific defaults only later, at store time, so the
				// order of these blocks does not matter.
				final Optional<IceDefaults> parseResult = IceDefaults.fromString(store.getValue(Values.DEFAULTS.getAddress()));
				if (parseResult.isPresent())
					builder.setDefaults(parseResult.get());
			}
			{
				final Optional<CsObjectRecordName> parseResult = CsObjectRecordName.fromString(store.getValue(Values.IN_STACK_NAME.getAddress()));
				// Only a successful parse is applied. An unparsable name is dropped rather than
				// kept in the unknown options, because its address was already removed above.
				if (parseResult.isPresent())
					builder.setInStackName(parseResult);
			}
			{
				final Optional<CsObjectRecordName> parseResult = CsObjectRecordName.fromString(store.getValue(Values.IN_MAP_STATIC_STACK_NAME.getAddress()));
				if (parseResult.isPresent())
					builder.setInMapStaticStackName(parseResult);
			}
			{
				final Defaultable<PbFlagSet<IceFlag>> parseResult = PbFlagSet.parseDefaultable(store.getValue(Values.FLAGS.getAddress()), IceFlag.values(), IceFlag.class);
				// A result that parses as default leaves the builder field untouched. This
				// distinguishes a stored flag set from an absent one.
				if (!parseResult.isDefault())
					builder.setFlags(parseResult);
			}
			{
				final Defaultable<PbFlagSet<IceGatherFlag>> parseResult = PbFlagSet.parseDefaultable(store.getValue(Values.GATHER_FLAGS.getAddress()), IceGatherFlag.values(), IceGatherFlag.class);
				if (!parseResult.isDefault())
					builder.setGatherFlags(parseResult);
			}
			{
				final Optional<Store> parseResult = store.getStore(Stores.STUN_SERVERS.getAddress());
				// A missing nested store keeps the empty list set by the constructor.
				if (parseResult.isPresent())
					builder.setStunServers(IceStunServerList.restore(parseResult.get()));
			}
			{
				final Optional<Store> parseResult = store.getStore(Stores.STUN_SESSION_OPTIONS.getAddress());
				// Nested session options are set only when their store exists; otherwise the field
				// stays default.
				if (parseResult.isPresent())
					builder.setStunSessionOptions(StunSessionOptions.restore(parseResult.get()));
			}
			// A stored value of -1 stands for an empty optional
			{
				final Optional<Integer> parseResultInt = store.getValueInt(Values.MAX_CHANNELS.getAddress());
				if (parseResultInt.isPresent()) {
					// Count.fromInt rejects -1, so the second branch is what turns the -1 marker
					// into an empty Optional, meaning unlimited. Any other rejected integer leaves
					// the field default instead of failing the restore.
					final Optional<Count> parseResult = Count.fromInt(parseResultInt);
					if (parseResult.isPresent())
						builder.setMaxChannels(parseResult);
					else if (parseResultInt.get() == -1)
						builder.setMaxChannels(Optional.empty());
				}
			}
			{
				final Optional<Integer> parseResultInt = store.getValueInt(Values.MAX_PEERS.getAddress());
				if (parseResultInt.isPresent()) {
					// Same -1 handling as maxChannels. A stored 50 becomes 50, a stored -1 becomes
					// unlimited, and any other rejected integer leaves the default in place.
					final Optional<Count> parseResult = Count.fromInt(parseResultInt);
					if (parseResult.isPresent())
						builder.setMaxPeers(parseResult);
					else if (parseResultInt.get() == -1)
						builder.setMaxPeers(Optional.empty());
				}
			}
			{
				final Optional<Integer> parseResultInt = store.getValueInt(Values.MAX_CHECKS.getAddress());
				if (parseResultInt.isPresent()) {
					// Same -1 handling as maxChannels, applied to the maximum number of checks.
					final Optional<Count> parseResult = Count.fromInt(parseResultInt);
					if (parseResult.isPresent())
						builder.setMaxChecks(parseResult);
					else if (parseResultInt.get() == -1)
						builder.setMaxChecks(Optional.empty());
				}
			}
			{
				// The check interval has no -1 marker. A missing or rejected value leaves the
				// default of 20 in place.
				final Optional<Count> parseResult = Count.fromInt(store.getValueInt(Values.CHECK_INTERVAL.getAddress()));
				if (parseResult.isPresent())
					builder.setCheckInterval(parseResult.get());
			}
			{
				// The keep alive interval has no -1 marker either. A missing or rejected value
				// leaves the default of 15000 in place.
				final Optional<Increment> parseResult = Increment.fromInt(store.getValueInt(Values.KEEP_ALIVE_INTERVAL.getAddress()));
				if (parseResult.isPresent())
					builder.setKeepAliveInterval(parseResult.get());
			}
			{
				final Optional<Integer> parseResultInt = store.getValueInt(Values.GATHERING_PHASE_MAX_DURATION.getAddress());
				if (parseResultInt.isPresent()) {
					// Increment.fromInt rejects -1, so the else branch restores the unlimited
					// case. Other rejected integers keep the default.
					final Optional<Increment> parseResult = Increment.fromInt(parseResultInt);
					if (parseResult.isPresent())
						builder.setGatheringPhaseMaxDuration(parseResult);
					else if (parseResultInt.get() == -1)
						builder.setGatheringPhaseMaxDuration(Optional.empty());
				}
			}
			{
				final Optional<Integer> parseResultInt = store.getValueInt(Values.CONNECTIVITY_CHECKS_PHASE_MAX_DURATION.getAddress());
				if (parseResultInt.isPresent()) {
					// The -1 marker restores an explicit empty value. This is distinct from a
					// default value, which for MICROSOFT_TEAMS also resolves to empty but stays
					// default, and therefore is not written back unless defaults are requested.
					final Optional<Increment> parseResult = Increment.fromInt(parseResultInt);
					if (parseResult.isPresent())
						builder.setConnectivityChecksPhaseMaxDuration(parseResult);
					else if (parseResultInt.get() == -1)
						builder.setConnectivityChecksPhaseMaxDuration(Optional.empty());
				}
			}
			{
				final Optional<Integer> parseResultInt = store.getValueInt(Values.CONNECTIVITY_CHECKS_CONTROLLING_COMMIT_TIMEOUT.getAddress());
				if (parseResultInt.isPresent()) {
					// The -1 marker restores an unlimited commit timeout; other rejected integers
					// keep the default of 4000.
					final Optional<Increment> parseResult = Increment.fromInt(parseResultInt);
					if (parseResult.isPresent())
						builder.setConnectivityChecksControllingCommitTimeout(parseResult);
					else if (parseResultInt.get() == -1)
						builder.setConnectivityChecksControllingCommitTimeout(Optional.empty());
				}
			}
			// The unknown options are set last, once every known address has been stripped from
			// them.
			builder.setUnknownOptions(unknownOptionsBuilder.build());
			
			return builder;
		}
		
		
		/**
		 * Endpoint specifics.
		 */
		private IceDefaults defaults;
		
		/**
		 * @see IceOptions#getInStackName()
		 */
		private Optional<CsObjectRecordName> inStackName;
		
		/**
		 * @see IceOptions#getInMapStaticStackName()
		 */
		private Optional<CsObjectRecordName> inMapStaticStackName;
		
		/**
		 * @see IceOptions#getFlags()
		 */
		private Defaultable<PbFlagSet<IceFlag>> flags;
		
		/**
		 * @see IceOptions#getGatherFlags()
		 */
		private Defaultable<PbFlagSet<IceGatherFlag>> gatherFlags;
		
		/**
		 * @see IceOptions#getStunServers()
		 */
		private IceStunServerList stunServers;
		
		/**
		 * @see IceOptions#getStunSessionOptions()
		 */
		private Defaultable<StunSessionOptions> stunSessionOptions;
		
		/**
		 * @see IceOptions#getMaxChannels()
		 */
		private Defaultable<Optional<Count>> maxChannels;
		
		/**
		 * @see IceOptions#getMaxPeers()
		 */
		private Defaultable<Optional<Count>> maxPeers;
		
		/**
		 * @see IceOptions#getMaxChecks()
		 */
		private Defaultable<Optional<Count>> maxChecks;
		
		/**
		 * @see IceOptions#getCheckInterval()
		 */
		private Defaultable<Count> checkInterval;
		
		/**
		 * @see IceOptions#getKeepAliveInterval()
		 */
		private Defaultable<Increment> keepAliveInterval;
		
		/**
		 * @see IceOptions#getGatheringPhaseMaxDuration()
		 */
		private Defaultable<Optional<Increment>> gatheringPhaseMaxDuration;
		
		/**
		 * @see IceOptions#getConnectivityChecksPhaseMaxDuration()
		 */
		private Defaultable<Optional<Increment>> connectivityChecksPhaseMaxDuration;
		
		/**
		 * @see IceOptions#getConnectivityChecksControllingCommitTimeout()
		 */
		private Defaultable<Optional<Increment>> connectivityChecksControllingCommitTimeout;
		
		/**
		 * @see IceOptions#getUnknownOptions()
		 */
		private Store unknownOptions;
		
		
		/**
		 * Creates and initializes a new instance.
		 */
		private Builder() {
			// Every field starts non-null, so build() and the equals and hashCode methods never
			// have to handle null. The setters keep this rule through checkNotNull.
			this.defaults = IceDefaults.STANDARD;
			this.inStackName = Optional.empty();
			this.inMapStaticStackName = Optional.empty();
			this.flags = Defaultable.getDefault();
			this.gatherFlags = Defaultable.getDefault();
			this.stunServers = IceStunServerList.getEmptyInstance();
			this.stunSessionOptions = Defaultable.getDefault();
			this.maxChannels = Defaultable.getDefault();
			this.maxPeers = Defaultable.getDefault();
			this.maxChecks = Defaultable.getDefault();
			this.checkInterval = Defaultable.getDefault();
			this.keepAliveInterval = Defaultable.getDefault();
			this.gatheringPhaseMaxDuration = Defaultable.getDefault();
			this.connectivityChecksPhaseMaxDuration = Defaultable.getDefault();
			this.connectivityChecksControllingCommitTimeout = Defaultable.getDefault();
			this.unknownOptions = Store.getEmptyInstance();
		}
		
		/**
		 * Creates and initializes a new instance with the values of the given source object (creates a copy).
		 * 
		 * @param source Source.
		 */
		private Builder(final IceOptions source) {
			checkNotNull(source, "source");
			// Fields are shared rather than copied. This relies on every field type being
			// immutable, and the class's own equals and hashCode assume the same.
			this.defaults = source.defaults;
			this.inStackName = source.inStackName;
			this.inMapStaticStackName = source.inMapStaticStackName;
			this.flags = source.flags;
			this.gatherFlags = source.gatherFlags;
			this.stunServers = source.stunServers;
			this.stunSessionOptions = source.stunSessionOptions;
			this.maxChannels = source.maxChannels;
			this.maxPeers = source.maxPeers;
			this.maxChecks = source.maxChecks;
			this.checkInterval = source.checkInterval;
			this.keepAliveInterval = source.keepAliveInterval;
			this.gatheringPhaseMaxDuration = source.gatheringPhaseMaxDuration;
			this.connectivityChecksPhaseMaxDuration = source.connectivityChecksPhaseMaxDuration;
			this.connectivityChecksControllingCommitTimeout = source.connectivityChecksControllingCommitTimeout;
			this.unknownOptions = source.unknownOptions;
		}
		
		/**
		 * Returns endpoint specifics.
		 * 
		 * @return Endpoint specifics.
		 */
		public IceDefaults getDefaults() {
			return defaults;
		}
		
		/**
		 * Sets endpoint specifics.
		 * 
		 * <p>Initial value: {@link IceDefaults#STANDARD}</p>
		 * 
		 * @param defaults Endpoint specifics.
		 * @return This object.
		 */
		public Builder setDefaults(final IceDefaults defaults) {
			checkNotNull(defaults, "defaults");
			this.defaults = defaults;
			return this;
		}
		
		/**
		 * Returns name to use as a prefix for virtual stacks on inbound communication.
		 * 
		 * @return
		 *     The name to use as a prefix for virtual stacks on inbound communication.
		 *     Can be {@link #getInMapStaticStackName() combined} with {@link #getInStackName() this property}.
		 */
		public Optional<CsObjectRecordName> getInStackName() {
			return inStackName;
		}
		
		/**
		 * Sets name to use as a prefix for virtual stacks on inbound communication.
		 * 
		 * <p>Initial value: {@link Optional#empty()}</p>
		 * 
		 * @param inStackName
		 *     The name to use as a prefix for virtual stacks on inbound communication.
		 *     Can be {@link #setInMapStaticStackName(Optional) combined} with {@link #setInStackName(Optional) this property}.
		 * @return This object.
		 */
		public Builder setInStackName(final Optional<CsObjectRecordName> inStackName) {
			checkNotNull(inStackName, "inStackName");
			this.inStackName = inStackName;
			return this;
		}
		
		/**
		 * Sets name to use as a prefix for virtual stacks on inbound communication.
		 * 
		 * <p>Initial value: {@link Optional#empty()}</p>
		 * 
		 * @param inStackName
		 *     The name to use as a prefix for virtual stacks on inbound communication.
		 *     Can be {@link #setInMapStaticStackName(Optional) combined} with {@link #setInStackName(Optional) this property}.
		 * @return This object.
		 * @see #setInStackName(Optional)
		 */
		public Builder setInStackName(final CsObjectRecordName inStackName) {
			// A null name is passed to Optional.of here rather than being checked by this method.
			return setInStackName(Optional.of(inStackName));
		}
		
		/**
		 * Sets name to use as a prefix for virtual stacks on inbound communication.
		 * 
		 * <p>Initial value: {@link Optional#empty()}</p>
		 * 
		 * @param inStackName
		 *     The name to use as a prefix for virtual stacks on inbound communication.
		 *     Can be {@link #setInMapStaticStackName(Optional) combined} with {@link #setInStackName(Optional) this property}.
		 * @return This object.
		 * @see #setInStackName(CsObjectRecordName)
		 */
		public Builder setInStackName(final String inStackName) {
			// The string is converted through CsObjectRecordName.newInstance, so any validation of
			// the name happens there.
			return setInStackName(CsObjectRecordName.newInstance(inStackName));
		}
		
		/**
		 * Returns name to use as a prefix for static virtual stacks on inbound communication.
		 * 
		 * @return
		 *     The name to use as a prefix for static virtual stacks on inbound communication.
		 *     Can be {@link #getInStackName() combined} with {@link #getInMapStaticStackName() this property}.
		 */
		public Optional<CsObjectRecordName> getInMapStaticStackName() {
			return inMapStaticStackName;
		}
		
		/**
		 * Sets name to use as a prefix for static virtual stacks on inbound communication.
		 * 
		 * <p>Initial value: {@link Optional#empty()}</p>
		 * 
		 * @param inMapStaticStackName
		 *     The name to use as a prefix for static virtual stacks on inbound communication.
		 *     Can be {@link #setInStackName(Optional) combined} with {@link #setInMapStaticStackName(Optional) this
		 *     property}.
		 * @return This object.
		 */
		public Builder setInMapStaticStackName(final Optional<CsObjectRecordName> inMapStaticStackName) {
			checkNotNull(inMapStaticStackName, "inMapStaticStackName");
			this.inMapStaticStackName = inMapStaticStackName;
			return this;
		}
		
		/**
		 * Sets name to use as a prefix for static virtual stacks on inbound communication.
		 * 
		 * <p>Initial value: {@link Optional#empty()}</p>
		 * 
		 * @param inMapStaticStackName
		 *     The name to use as a prefix for static virtual stacks on inbound communication.
		 *     Can be {@link #setInStackName(Optional) combined} with {@link #setInMapStaticStackName(Optional) this
		 *     property}.
		 * @return This object.
		 * @see #setInMapStaticStackName(Optional)
		 */
		public Builder setInMapStaticStackName(final CsObjectRecordName inMapStaticStackName) {
			return setInMapStaticStackName(Optional.of(inMapStaticStackName));
		}
		
		/**
		 * Sets name to use as a prefix for static virtual stacks on inbound communication.
		 * 
		 * <p>Initial value: {@link Optional#empty()}</p>
		 * 
		 * @param inMapStaticStackName
		 *     The name to use as a prefix for static virtual stacks on inbound communication.
		 *     Can be {@link #setInStackName(Optional) combined} with {@link #setInMapStaticStackName(Optional) this
		 *     field}.
		 * @return This object.
		 * @see #setInMapStaticStackName(CsObjectRecordName)
		 */
		public Builder setInMapStaticStackName(final String inMapStaticStackName) {
			return setInMapStaticStackName(CsObjectRecordName.newInstance(inMapStaticStackName));
		}
		
		/**
		 * Returns flags.
		 * 
		 * @return Flags.
		 */
		public Defaultable<PbFlagSet<IceFlag>> getFlags() {
			return flags;
		}
		
		/**
		 * Sets flags.
		 * 
		 * <p>Initial value: {@link Defaultable#getDefault() default}</p>
		 * 
		 * @param flags Flags.
		 * @return This object.
		 * @see #setFlags(PbFlagSet)
		 */
		public Builder setFlags(final Defaultable<PbFlagSet<IceFlag>> flags) {
			checkNotNull(flags, "flags");
			this.flags = flags;
			return this;
		}
		
		/**
		 * Sets flags.
		 * 
		 * <p>Initial value: {@link Defaultable#getDefault() default}</p>
		 * 
		 * @param flags Flags.
		 * @return This object.
		 * @see #setFlags(Defaultable)
		 */
		public Builder setFlags(final PbFlagSet<IceFlag> flags) {
			// Wrapping the value in Defaultable.of marks it as explicitly set. It is then written
			// on store even when it equals the endpoint default.
			return setFlags(Defaultable.of(flags));
		}
		
		/**
		 * Sets flags.
		 * 
		 * <p>Initial value: {@link Defaultable#getDefault() default}</p>
		 * 
		 * @param flags Flags.
		 * @return This object.
		 * @see #setFlags(Defaultable)
		 */
		public Builder setFlags(final Iterable<IceFlag> flags) {
			return setFlags(PbFlagSet.of(flags));
		}
		
		/**
		 * Sets flags.
		 * 
		 * <p>Initial value: {@link Defaultable#getDefault() default}</p>
		 * 
		 * @param flag0 First flag.
		 * @param otherFlags Other flags.
		 * @return This object.
		 * @see #setFlags(Defaultable)
		 */
		public Builder setFlags(final IceFlag flag0, final IceFlag... otherFlags) {
			return setFlags(PbFlagSet.of(flag0, otherFlags));
		}
		
		
		/**
		 * Returns gather flags.
		 * 
		 * @return Gather flags.
		 */
		public Defaultable<PbFlagSet<IceGatherFlag>> getGatherFlags() {
			return gatherFlags;
		}
		
		/**
		 * Sets gather flags.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param gatherFlags Gather flags.
		 * @return This object.
		 * @see #setGatherFlags(PbFlagSet)
		 */
		public Builder setGatherFlags(final Defaultable<PbFlagSet<IceGatherFlag>> gatherFlags) {
			checkNotNull(gatherFlags, "gatherFlags");
			this.gatherFlags = gatherFlags;
			return this;
		}
		
		/**
		 * Sets gather flags.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param gatherFlags Gather flags.
		 * @return This object.
		 * @see #setGatherFlags(Defaultable)
		 */
		public Builder setGatherFlags(final PbFlagSet<IceGatherFlag> gatherFlags) {
			return setGatherFlags(Defaultable.of(gatherFlags));
		}
		
		/**
		 * Sets gather flags.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param gatherFlags Gather flags.
		 * @return This object.
		 * @see #setGatherFlags(Defaultable)
		 */
		public Builder setGatherFlags(final Iterable<IceGatherFlag> gatherFlags) {
			return setGatherFlags(PbFlagSet.of(gatherFlags));
		}
		
		/**
		 * Sets gather flags.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param gatherFlag0 First gather flag.
		 * @param otherGatherFlags Other gather flags.
		 * @return This object.
		 * @see #setGatherFlags(Defaultable)
		 */
		public Builder setGatherFlags(final IceGatherFlag gatherFlag0, final IceGatherFlag... otherGatherFlags) {
			return setGatherFlags(PbFlagSet.of(gatherFlag0, otherGatherFlags));
		}
		
		/**
		 * Returns STUN servers.
		 * 
		 * @return
		 *     STUN servers in their sequential order.
		 *     May be empty.
		 */
		public IceStunServerList getStunServers() {
			return stunServers;
		}
		
		/**
		 * Sets STUN servers.
		 * 
		 * <p>Initial value: {@link IceStunServerList#getEmptyInstance() empty}</p>
		 * 
		 * @param stunServers
		 *     STUN servers in their sequential order.
		 *     May be empty.
		 * @return This object.
		 */
		public Builder setStunServers(final IceStunServerList stunServers) {
			checkNotNull(stunServers, "stunServers");
			this.stunServers = stunServers;
			return this;
		}
		
		/**
		 * Returns STUN session options.
		 * 
		 * @return STUN session options.
		 */
		public Defaultable<StunSessionOptions> getStunSessionOptions() {
			return stunSessionOptions;
		}
		
		/**
		 * Sets STUN session options.
		 * 
		 * @param stunSessionOptions STUN session options.
		 * @return This object.
		 * @see #setStunSessionOptions(StunSessionOptions)
		 */
		public Builder setStunSessionOptions(final Defaultable<StunSessionOptions> stunSessionOptions) {
			checkNotNull(stunSessionOptions, "stunSessionOptions");
			this.stunSessionOptions = stunSessionOptions;
			return this;
		}
		
		/**
		 * Sets STUN session options.
		 * 
		 * @param stunSessionOptions STUN session options.
		 * @return This object.
		 * @see #setStunSessionOptions(Defaultable)
		 */
		public Builder setStunSessionOptions(final StunSessionOptions stunSessionOptions) {
			return setStunSessionOptions(Defaultable.of(stunSessionOptions));
		}
		
		/**
		 * Returns maximum number of local channels.
		 * 
		 * @return
		 *     The maximum number of local channels to support.
		 *     An empty value will be considered the maximum number of local channels to support being unlimited.
		 */
		public Defaultable<Optional<Count>> getMaxChannels() {
			return maxChannels;
		}
		
		/**
		 * Sets maximum number of local channels.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param maxChannels
		 *     The maximum number of local channels to support.
		 *     An empty value will be considered the maximum number of local channels being unlimited.
		 * @return This object.
		 * @see #setMaxChannels(Optional)
		 */
		public Builder setMaxChannels(final Defaultable<Optional<Count>> maxChannels) {
			checkNotNull(maxChannels, "maxChannels");
			this.maxChannels = maxChannels;
			return this;
		}
		
		/**
		 * Sets maximum number of local channels.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param maxChannels
		 *     The maximum number of local channels to support.
		 *     An empty value will be considered the maximum number of local channels being unlimited.
		 * @return This object.
		 * @see #setMaxChannels(Defaultable)
		 */
		public Builder setMaxChannels(final Optional<Count> maxChannels) {
			// An empty Optional passed here means unlimited and is explicitly set. This is
			// different from the initial default, which resolves to 50.
			return setMaxChannels(Defaultable.of(maxChannels));
		}
		
		/**
		 * Sets maximum number of local channels.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param maxChannels The maximum number of local channels to support.
		 * @return This object.
		 * @see #setMaxChannels(Optional)
		 */
		public Builder setMaxChannels(final Count maxChannels) {
			return setMaxChannels(Optional.of(maxChannels));
		}
		
		/**
		 * Sets maximum number of local channels.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param maxChannels The maximum number of local channels to support.
		 * @return This object.
		 * @see #setMaxChannels(Count)
		 */
		public Builder setMaxChannels(final int maxChannels) {
			return setMaxChannels(Count.valueOf(maxChannels));
		}
		
		/**
		 * Returns maximum number of remote peers.
		 * 
		 * @return
		 *     The maximum number of remote peers to support.
		 *     An empty value will be considered the maximum number of remote peers to support being unlimited.
		 */
		public Defaultable<Optional<Count>> getMaxPeers() {
			return maxPeers;
		}
		
		/**
		 * Sets maximum number of remote peers.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param maxPeers
		 *     The maximum number of remote peers to support.
		 *     An empty value will be considered the maximum number of remote peers being unlimited.
		 * @return This object.
		 * @see #setMaxPeers(Optional)
		 */
		public Builder setMaxPeers(final Defaultable<Optional<Count>> maxPeers) {
			checkNotNull(maxPeers, "maxPeers");
			this.maxPeers = maxPeers;
			return this;
		}
		
		/**
		 * Sets maximum number of remote peers.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param maxPeers
		 *     The maximum number of remote peers to support.
		 *     An empty value will be considered the maximum number of remote peers being unlimited.
		 * @return This object.
		 * @see #setMaxPeers(Defaultable)
		 */
		public Builder setMaxPeers(final Optional<Count> maxPeers) {
			return setMaxPeers(Defaultable.of(maxPeers));
		}
		
		/**
		 * Sets maximum number of remote peers.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param maxPeers The maximum number of remote peers to support.
		 * @return This object.
		 * @see #setMaxPeers(Optional)
		 */
		public Builder setMaxPeers(final Count maxPeers) {
			return setMaxPeers(Optional.of(maxPeers));
		}
		
		/**
		 * Sets maximum number of remote peers.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param maxPeers The maximum number of remote peers to support.
		 * @return This object.
		 * @see #setMaxPeers(Count)
		 */
		public Builder setMaxPeers(final int maxPeers) {
			return setMaxPeers(Count.valueOf(maxPeers));
		}
		
		/**
		 * Returns maximum number of connectivity checks.
		 * 
		 * <p>Effectively this is a maximum number of local canonicalized candidate pairs.</p>
		 * 
		 * @return
		 *     The maximum number of connectivity checks.
		 *     An empty value will be considered the maximum number of commonly supported connectivity checks being unlimited.
		 */
		public Defaultable<Optional<Count>> getMaxChecks() {
			return maxChecks;
		}
		
		/**
		 * Sets maximum number of connectivity checks.
		 * 
		 * <p>Effectively this is a maximum number of local canonicalized candidate pairs.</p>
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param maxChecks
		 *     The maximum number of connectivity checks.
		 *     An empty value will be considered the maximum number of commonly supported connectivity checks being unlimited.
		 * @return This object.
		 * @see #setMaxChecks(Optional)
		 */
		public Builder setMaxChecks(final Defaultable<Optional<Count>> maxChecks) {
			checkNotNull(maxChecks, "maxChecks");
			this.maxChecks = maxChecks;
			return this;
		}
		
		/**
		 * Sets maximum number of connectivity checks.
		 * 
		 * <p>Effectively this is a maximum number of local canonicalized candidate pairs.</p>
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param maxChecks
		 *     The maximum number of connectivity checks.
		 *     An empty value will be considered the maximum number of commonly supported connectivity checks being unlimited.
		 * @return This object.
		 * @see #setMaxChecks(Defaultable)
		 */
		public Builder setMaxChecks(final Optional<Count> maxChecks) {
			return setMaxChecks(Defaultable.of(maxChecks));
		}
		
		/**
		 * Sets maximum number of connectivity checks.
		 * 
		 * <p>Effectively this is a maximum number of local canonicalized candidate pairs.</p>
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param maxChecks The maximum number of connectivity checks.
		 * @return This object.
		 * @see #setMaxChecks(Optional)
		 */
		public Builder setMaxChecks(final Count maxChecks) {
			return setMaxChecks(Optional.of(maxChecks));
		}
		
		/**
		 * Sets maximum number of connectivity checks.
		 * 
		 * <p>Effectively this is a maximum number of local canonicalized candidate pairs.</p>
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param maxChecks The maximum number of connectivity checks.
		 * @return This object.
		 * @see #setMaxChecks(Count)
		 */
		public Builder setMaxChecks(final int maxChecks) {
			return setMaxChecks(Count.valueOf(maxChecks));
		}
		
		/**
		 * Returns interval between checks.
		 * 
		 * @return Interval between checks.
		 */
		public Defaultable<Count> getCheckInterval() {
			return checkInterval;
		}
		
		/**
		 * Sets interval between checks.
		 * 
		 * <p>These are connectivity checks for a virtual stream on a specific remote peer.</p>
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param checkInterval Interval between checks.
		 * @return This object.
		 * @see #setCheckInterval(Count)
		 */
		public Builder setCheckInterval(final Defaultable<Count> checkInterval) {
			checkNotNull(checkInterval, "checkInterval");
			this.checkInterval = checkInterval;
			return this;
		}
		
		/**
		 * Sets interval between checks.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * <p>These are connectivity checks for a virtual stream on a specific remote peer.</p>
		 * 
		 * @param checkInterval Interval between checks.
		 * @return This object.
		 * @see #setCheckInterval(Defaultable)
		 */
		public Builder setCheckInterval(final Count checkInterval) {
			return setCheckInterval(Defaultable.of(checkInterval));
		}
		
		/**
		 * Sets interval between checks.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * <p>These are connectivity checks for a virtual stream on a specific remote peer.</p>
		 * 
		 * @param checkInterval Interval between checks.
		 * @return This object.
		 * @see #setCheckInterval(Count)
		 */
		public Builder setCheckInterval(final int checkInterval) {
			return setCheckInterval(Count.valueOf(checkInterval));
		}
		
		/**
		 * Returns the keep alive interval.
		 * 
		 * @return Interval between keep alive checks.
		 */
		public Defaultable<Increment> getKeepAliveInterval() {
			return keepAliveInterval;
		}
		
		/**
		 * Sets the keep alive interval.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param keepAliveInterval Interval between keep alive checks.
		 * @return This object.
		 * @see #setKeepAliveInterval(Increment)
		 */
		public Builder setKeepAliveInterval(final Defaultable<Increment> keepAliveInterval) {
			checkNotNull(keepAliveInterval, "keepAliveInterval");
			this.keepAliveInterval = keepAliveInterval;
			return this;
		}
		
		/**
		 * Sets the keep alive interval.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param keepAliveInterval Interval between keep alive checks.
		 * @return This object.
		 * @see #setKeepAliveInterval(Defaultable)
		 */
		public Builder setKeepAliveInterval(final Increment keepAliveInterval) {
			return setKeepAliveInterval(Defaultable.of(keepAliveInterval));
		}
		
		/**
		 * Sets the keep alive interval.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param keepAliveInterval Interval between keep alive checks.
		 * @return This object.
		 * @see #setKeepAliveInterval(Increment)
		 */
		public Builder setKeepAliveInterval(final int keepAliveInterval) {
			return setKeepAliveInterval(Increment.valueOf(keepAliveInterval));
		}
		
		/**
		 * Returns the gathering phase maximum duration.
		 * 
		 * @return
		 *     The gathering phase maximum duration.
		 *     An empty value will be considered the gathering phase maximum duration to be unlimited.
		 */
		public Defaultable<Optional<Increment>> getGatheringPhaseMaxDuration() {
			return gatheringPhaseMaxDuration;
		}
		
		/**
		 * Sets the gathering phase maximum duration.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param gatheringPhaseMaxDuration
		 *     The gathering phase maximum duration.
		 *     An empty value will be considered the gathering phase maximum duration to be unlimited.
		 * @return This object.
		 * @see IceOptions#getGatheringPhaseMaxDuration()
		 */
		public Builder setGatheringPhaseMaxDuration(final Defaultable<Optional<Increment>> gatheringPhaseMaxDuration) {
			checkNotNull(gatheringPhaseMaxDuration, "gatheringPhaseMaxDuration");
			this.gatheringPhaseMaxDuration = gatheringPhaseMaxDuration;
			return this;
		}
		
		/**
		 * Sets the gathering phase maximum duration.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param gatheringPhaseMaxDuration
		 *     The gathering phase maximum duration.
		 *     An empty value will be considered the gathering phase maximum duration to be unlimited.
		 * @return This object.
		 * @see IceOptions#getGatheringPhaseMaxDuration()
		 */
		public Builder setGatheringPhaseMaxDuration(final Optional<Increment> gatheringPhaseMaxDuration) {
			return setGatheringPhaseMaxDuration(Defaultable.of(gatheringPhaseMaxDuration));
		}
		
		/**
		 * Sets the gathering phase maximum duration.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param gatheringPhaseMaxDuration The gathering phase maximum duration.
		 * @return This object.
		 * @see IceOptions#getGatheringPhaseMaxDuration()
		 */
		public Builder setGatheringPhaseMaxDuration(final Increment gatheringPhaseMaxDuration) {
			return setGatheringPhaseMaxDuration(Optional.of(gatheringPhaseMaxDuration));
		}
		
		/**
		 * Sets the gathering phase maximum duration.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param gatheringPhaseMaxDuration The gathering phase maximum duration.
		 * @return This object.
		 * @see IceOptions#getGatheringPhaseMaxDuration()
		 */
		public Builder setGatheringPhaseMaxDuration(final int gatheringPhaseMaxDuration) {
			return setGatheringPhaseMaxDuration(Increment.valueOf(gatheringPhaseMaxDuration));
		}
		
		/**
		 * Returns the connectivity checks phase maximum duration.
		 * 
		 * @return
		 *     The connectivity checks phase maximum duration.
		 *     An empty value will be considered the connectivity checks phase maximum duration to be unlimited.
		 */
		public Defaultable<Optional<Increment>> getConnectivityChecksPhaseMaxDuration() {
			return connectivityChecksPhaseMaxDuration;
		}
		
		/**
		 * Sets the connectivity checks phase maximum duration.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param connectivityChecksPhaseMaxDuration
		 *     The connectivity checks phase maximum duration.
		 *     An empty value will be considered the connectivity checks phase maximum duration to be unlimited.
		 * @return This object.
		 * @see IceOptions#getConnectivityChecksPhaseMaxDuration()
		 */
		public Builder setConnectivityChecksPhaseMaxDuration(final Defaultable<Optional<Increment>> connectivityChecksPhaseMaxDuration) {
			checkNotNull(connectivityChecksPhaseMaxDuration, "connectivityChecksPhaseMaxDuration");
			this.connectivityChecksPhaseMaxDuration = connectivityChecksPhaseMaxDuration;
			return this;
		}
		
		/**
		 * Sets the connectivity checks phase maximum duration.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param connectivityChecksPhaseMaxDuration
		 *     The connectivity checks phase maximum duration.
		 *     An empty value will be considered the connectivity checks phase maximum duration to be unlimited.
		 * @return This object.
		 * @see IceOptions#getConnectivityChecksPhaseMaxDuration()
		 */
		public Builder setConnectivityChecksPhaseMaxDuration(final Optional<Increment> connectivityChecksPhaseMaxDuration) {
			return setConnectivityChecksPhaseMaxDuration(Defaultable.of(connectivityChecksPhaseMaxDuration));
		}
		
		/**
		 * Sets the connectivity checks phase maximum duration.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param connectivityChecksPhaseMaxDuration The connectivity checks phase maximum duration.
		 * @return This object.
		 * @see IceOptions#getConnectivityChecksPhaseMaxDuration()
		 */
		public Builder setConnectivityChecksPhaseMaxDuration(final Increment connectivityChecksPhaseMaxDuration) {
			return setConnectivityChecksPhaseMaxDuration(Optional.of(connectivityChecksPhaseMaxDuration));
		}
		
		/**
		 * Sets the connectivity checks phase maximum duration.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param connectivityChecksPhaseMaxDuration The connectivity checks phase maximum duration.
		 * @return This object.
		 * @see IceOptions#getConnectivityChecksPhaseMaxDuration()
		 */
		public Builder setConnectivityChecksPhaseMaxDuration(final int connectivityChecksPhaseMaxDuration) {
			return setConnectivityChecksPhaseMaxDuration(Increment.valueOf(connectivityChecksPhaseMaxDuration));
		}
		
		/**
		 * Returns the controlling agent commit timeout.
		 * 
		 * @return
		 *     The agent commit timeout when being a controlling agent.
		 *     An empty value will be considered the controlling agent commit timeout being unlimited.
		 */
		public Defaultable<Optional<Increment>> getConnectivityChecksControllingCommitTimeout() {
			return connectivityChecksControllingCommitTimeout;
		}
		
		/**
		 * Sets the controlling agent commit timeout.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param connectivityChecksControllingCommitTimeout
		 *     The agent commit timeout when being a controlling agent.
		 *     An empty value will be considered the controlling agent commit timeout being unlimited.
		 * @return This object.
		 * @see IceOptions#getConnectivityChecksControllingCommitTimeout()
		 */
		public Builder setConnectivityChecksControllingCommitTimeout(final Defaultable<Optional<Increment>> connectivityChecksControllingCommitTimeout) {
			checkNotNull(connectivityChecksControllingCommitTimeout, "connectivityChecksControllingCommitTimeout");
			this.connectivityChecksControllingCommitTimeout = connectivityChecksControllingCommitTimeout;
			return this;
		}
		
		/**
		 * Sets the controlling agent commit timeout.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param connectivityChecksControllingCommitTimeout
		 *     The agent commit timeout when being a controlling agent.
		 *     An empty value will be considered the controlling agent commit timeout being unlimited.
		 * @return This object.
		 * @see IceOptions#getConnectivityChecksControllingCommitTimeout()
		 */
		public Builder setConnectivityChecksControllingCommitTimeout(final Optional<Increment> connectivityChecksControllingCommitTimeout) {
			return setConnectivityChecksControllingCommitTimeout(Defaultable.of(connectivityChecksControllingCommitTimeout));
		}
		
		/**
		 * Sets the controlling agent commit timeout.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param connectivityChecksControllingCommitTimeout The agent commit timeout when being a controlling agent.
		 * @return This object.
		 * @see IceOptions#getConnectivityChecksControllingCommitTimeout()
		 */
		public Builder setConnectivityChecksControllingCommitTimeout(final Increment connectivityChecksControllingCommitTimeout) {
			return setConnectivityChecksControllingCommitTimeout(Optional.of(connectivityChecksControllingCommitTimeout));
		}
		
		/**
		 * Sets the controlling agent commit timeout.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param connectivityChecksControllingCommitTimeout The controlling agent commit timeout.
		 * @return This object.
		 * @see IceOptions#getConnectivityChecksControllingCommitTimeout()
		 */
		public Builder setConnectivityChecksControllingCommitTimeout(final Integer connectivityChecksControllingCommitTimeout) {
			// A null Integer fails on unboxing with a NullPointerException. It is not treated as
			// unlimited; an empty Optional has to be passed for that.
			return setConnectivityChecksControllingCommitTimeout(Increment.valueOf(connectivityChecksControllingCommitTimeout.intValue()));
		}
		
		/**
		 * Sets the controlling agent commit timeout.
		 * 
		 * <p>Initial value: default</p>
		 * 
		 * @param connectivityChecksControllingCommitTimeout The controlling agent commit timeout.
		 * @return This object.
		 * @see IceOptions#getConnectivityChecksControllingCommitTimeout()
		 */
		public Builder setConnectivityChecksControllingCommitTimeout(final int connectivityChecksControllingCommitTimeout) {
			return setConnectivityChecksControllingCommitTimeout(Increment.valueOf(connectivityChecksControllingCommitTimeout));
		}
		
		/**
		 * Returns unknown options.
		 * 
		 * @return Unknown options.
		 */
		public Store getUnknownOptions() {
			return unknownOptions;
		}
		
		/**
		 * Sets unknown options.
		 * 
		 * <p>Initial value: {@link Store#getEmptyInstance() empty}</p>
		 * 
		 * @param unknownOptions Unknown options.
		 * @return This object.
		 */
		public Builder setUnknownOptions(final Store unknownOptions) {
			checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}
		
		
		/**
		 * Creates and returns the new (immutable) object.
		 * 
		 * @return New object.
		 */
		public IceOptions build() {
			// The builder's values are shared with the new object, so later setter calls on the
			// builder do not change objects already built.
			return new IceOptions(this);
		}
		
		/**
		 * Builds and returns the new store with the data of the (immutable) object stored in it.
		 * 
		 * @param storeOptions Store options.
		 * @return Stored data.
		 */
		public Store store(final StoreOptions storeOptions) {
			return build().store(storeOptions);
		}
		
		/**
		 * Calculates and returns the hash.
		 */
		@Override
		public int hashCode() {
			// A new object is built on each call, and it has no cached hash yet, so every call
			// recomputes the hash in full.
			return build().hashCode();
		}
		
		/**
		 * Returns <code>true</code> if the given object is equal to this, <code>false</code> otherwise.
		 */
		@Override
		public boolean equals(final Object obj) {
			if (this == obj) return true;
			if (!(obj instanceof Builder)) return false;
			final Builder other = (Builder) obj;
			// Two builders are equal exactly when the objects they would build are equal. This
			// includes the difference between explicitly set and default values.
			return build().equals(other.build());
		}
		
		/**
		 * Returns a human readable string representation.
		 */
		@Override
		public String toString() {
			return build().toString();
		}
		
	}
	
	
}
