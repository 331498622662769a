/*
 * Holds a set of media settings as an immutable value and converts it to and from a Store. A
 * preset (MnsDefaults) is kept apart from the Defaultable fields: an unset field stays unset in
 * the object and is resolved against the preset only when store() writes it, so changing the
 * preset changes what every unset field writes. Builder.restore reads each known key and leaves
 * entries it cannot use at the builder's starting values. It collects every key it does not handle
 * into the unknown options, including the leftovers of the SDP filter, network and IMN sub-stores,
 * and store() merges these back last. Builder equality, hashing and text all go through build().
 */
package de.galberex.xzwo.mns;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.imn.ImnDefaults;
import de.galberex.xzwo.imn.ImnOptions;
import de.galberex.xzwo.mns.payload.MnsPayloadFlag;
import de.galberex.xzwo.mns.payload.MnsPayloadRtpMap;
import de.galberex.xzwo.mns.payload.MnsPayloadRtpMask;
import de.galberex.xzwo.mns.payload.MnsPayloadSecurityFlag;
import de.galberex.xzwo.mns.sdp.MnsSdpFilter;
import de.galberex.xzwo.mns.transport.MnsTransportFlag;
import de.galberex.xzwo.pb.PbFlagSet;

/**
 * Configurable attributes of a {@link MnsStack}: negotiation, null-media, security, transport and
 * payload settings, the SDP filter, the network stacks and the IMN media options. Some defaults
 * depend on the {@link MnsDefaults} preset.
 * <p>
 * This object is immutable. To change values use {@link #newBuilder()}.
 */
public final class MnsOptions {

	/**
	 * Built from a fresh builder, so every Optional is empty and every Defaultable is unset.
	 */
	private static final MnsOptions DEFAULT_INSTANCE = new MnsOptions(Builder.newInstance());

	public static MnsOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Entries that are missing or cannot be used leave their option unset; entries this class does
	 * not know are kept in the unknown options.
	 */
	public static MnsOptions restore(final Store store) {
		// Delegates to Builder.restore and builds at once; a null store fails the checkNotNull
		// there.
		return Builder.restore(store).build();
	}

	/**
	 * Each flag-type option resolves to an empty set when unset, whatever the preset; only
	 * security and the IMN options take the preset into account.
	 */
	public static PbFlagSet<MnsFlag> getFlagsDefault() {
		return PbFlagSet.getEmptyInstance();
	}

	public static PbFlagSet<MnsNullFlag> getNullFlagsDefault() {
		return PbFlagSet.getEmptyInstance();
	}

	/**
	 * The secure presets require secured media; every other preset accepts it when offered.
	 */
	public static MnsSecurity getSecurityDefault(final MnsDefaults defaults) {
		checkNotNull(defaults, "defaults");
		// For example MICROSOFT_LYNC_SECURE returns REQUIRE, while MICROSOFT_LYNC and STANDARD
		// reach the default branch and return ACCEPT.
		switch (defaults) {
			case STANDARD_SECURE:
			case MICROSOFT_LYNC_SECURE:
			case MICROSOFT_SKYPE_FOR_BUSINESS_SECURE:
				return MnsSecurity.REQUIRE;
			default:
				return MnsSecurity.ACCEPT;
		}
	}

	public static PbFlagSet<MnsTransportFlag> getTransportFlagsDefault() {
		return PbFlagSet.getEmptyInstance();
	}

	public static PbFlagSet<MnsPayloadFlag> getPayloadFlagsDefault() {
		return PbFlagSet.getEmptyInstance();
	}

	public static PbFlagSet<MnsPayloadSecurityFlag> getPayloadSecurityFlagsDefault() {
		return PbFlagSet.getEmptyInstance();
	}

	/**
	 * The IMN options default of a preset: the library default with the IMN preset of the same
	 * name. Presets without an IMN counterpart keep the standard IMN preset.
	 */
	public static ImnOptions getImnOptionsDefault(final MnsDefaults defaults) {
		checkNotNull(defaults, "defaults");
		final ImnDefaults imnDefaults;
		// Each secure preset maps to the IMN preset of its non-secure counterpart, e.g.
		// MICROSOFT_SKYPE_FOR_BUSINESS_SECURE uses ImnDefaults.MICROSOFT_SKYPE_FOR_BUSINESS, while
		// STANDARD_SECURE and STANDARD both end at ImnDefaults.STANDARD.
		switch (defaults) {
			case STANDARD_SECURE:
				imnDefaults = ImnDefaults.STANDARD;
				break;
			case ETSI_TS_103_389:
				imnDefaults = ImnDefaults.ETSI_TS_103_389;
				break;
			case MICROSOFT_LYNC:
				imnDefaults = ImnDefaults.MICROSOFT_LYNC;
				break;
			case MICROSOFT_LYNC_SECURE:
				imnDefaults = ImnDefaults.MICROSOFT_LYNC;
				break;
			case MICROSOFT_SKYPE_FOR_BUSINESS:
				imnDefaults = ImnDefaults.MICROSOFT_SKYPE_FOR_BUSINESS;
				break;
			case MICROSOFT_SKYPE_FOR_BUSINESS_SECURE:
				imnDefaults = ImnDefaults.MICROSOFT_SKYPE_FOR_BUSINESS;
				break;
			case MICROSOFT_TEAMS:
				imnDefaults = ImnDefaults.MICROSOFT_TEAMS;
				break;
			case MICROSOFT_TEAMS_PROXY_SBC:
				imnDefaults = ImnDefaults.MICROSOFT_TEAMS_PROXY_SBC;
				break;
			case MICROSOFT_TEAMS_SITE_SBC:
				imnDefaults = ImnDefaults.MICROSOFT_TEAMS_SITE_SBC;
				break;
			case UNIFY_OPENSCAPE_4000:
				imnDefaults = ImnDefaults.UNIFY_OPENSCAPE_4000;
				break;
			case UNIFY_OPENSCAPE_VOICE:
				imnDefaults = ImnDefaults.UNIFY_OPENSCAPE_VOICE;
				break;
			case PROVIDER:
				imnDefaults = ImnDefaults.PROVIDER;
				break;
			default:
				imnDefaults = ImnDefaults.STANDARD;
				break;
		}
		// The standard IMN preset returns the shared default instance rather than a freshly built
		// object, so an unset IMN option under STANDARD or STANDARD_SECURE resolves to exactly
		// getDefaultInstance().
		if (imnDefaults == ImnDefaults.STANDARD) {
			return ImnOptions.getDefaultInstance();
		}
		// Every other preset gets a new ImnOptions from a fresh builder with only its preset set.
		return ImnOptions.Builder.newInstance().setDefaults(imnDefaults).build();
	}

	/**
	 * Preset that unset Defaultable fields are resolved against when stored; never null, since the
	 * builder starts at STANDARD and setDefaults rejects null.
	 */
	private final MnsDefaults defaults;
	private final Defaultable<PbFlagSet<MnsFlag>> flags;
	private final Defaultable<PbFlagSet<MnsNullFlag>> nullFlags;
	private final Defaultable<MnsSecurity> security;
	private final Defaultable<PbFlagSet<MnsTransportFlag>> transportFlags;
	private final Defaultable<PbFlagSet<MnsPayloadFlag>> payloadFlags;
	private final Defaultable<PbFlagSet<MnsPayloadSecurityFlag>> payloadSecurityFlags;
	/**
	 * The four plain sub-objects have no unset state: they always hold a value, starting at their
	 * empty or default instance.
	 */
	private final MnsPayloadRtpMap payloadRtpMap;
	private final MnsPayloadRtpMask payloadRtpMask;
	private final MnsSdpFilter sdpFilter;
	private final MnsNetworkOptions networkOptions;
	private final Defaultable<ImnOptions> imnOptions;
	/**
	 * Store entries restore did not recognise, plus the unknown entries of the SDP filter, network
	 * and IMN sub-stores placed under those sub-stores' own addresses.
	 */
	private final Store unknownOptions;

	/**
	 * Cached hash; 0 means not yet computed. Every field is final, so a racing recomputation gives
	 * the same value.
	 */
	private int hash;

	/**
	 * Copies references only; builder setters replace fields, so later builder changes leave this
	 * object as built.
	 */
	private MnsOptions(final Builder builder) {
		checkNotNull(builder, "builder");
		this.defaults = builder.defaults;
		this.flags = builder.flags;
		this.nullFlags = builder.nullFlags;
		this.security = builder.security;
		this.transportFlags = builder.transportFlags;
		this.payloadFlags = builder.payloadFlags;
		this.payloadSecurityFlags = builder.payloadSecurityFlags;
		this.payloadRtpMap = builder.payloadRtpMap;
		this.payloadRtpMask = builder.payloadRtpMask;
		this.sdpFilter = builder.sdpFilter;
		this.networkOptions = builder.networkOptions;
		this.imnOptions = builder.imnOptions;
		this.unknownOptions = builder.unknownOptions;
	}

	public MnsDefaults getDefaults() {
		return this.defaults;
	}

	public Defaultable<PbFlagSet<MnsFlag>> getFlags() {
		return this.flags;
	}

	public Defaultable<PbFlagSet<MnsNullFlag>> getNullFlags() {
		return this.nullFlags;
	}

	public Defaultable<MnsSecurity> getSecurity() {
		return this.security;
	}

	public Defaultable<PbFlagSet<MnsTransportFlag>> getTransportFlags() {
		return this.transportFlags;
	}

	public Defaultable<PbFlagSet<MnsPayloadFlag>> getPayloadFlags() {
		return this.payloadFlags;
	}

	public Defaultable<PbFlagSet<MnsPayloadSecurityFlag>> getPayloadSecurityFlags() {
		return this.payloadSecurityFlags;
	}

	public MnsPayloadRtpMap getPayloadRtpMap() {
		return this.payloadRtpMap;
	}

	public MnsPayloadRtpMask getPayloadRtpMask() {
		return this.payloadRtpMask;
	}

	public MnsSdpFilter getSdpFilter() {
		return this.sdpFilter;
	}

	public MnsNetworkOptions getNetworkOptions() {
		return this.networkOptions;
	}

	public Defaultable<ImnOptions> getImnOptions() {
		return this.imnOptions;
	}

	public Store getUnknownOptions() {
		return this.unknownOptions;
	}

	/**
	 * Defaultable options are written when set or when the store options ask for defaults, then
	 * resolved against the current preset; the other sub-stores are written when they differ from
	 * their default or empty instance. The IMN options and the payload map get the same store
	 * options, so private data (TURN passwords) is written only when asked for.
	 */
	public Store store(final StoreOptions storeOptions) {
		checkNotNull(storeOptions, "storeOptions");

		final Store.Builder storeBuilder = Store.Builder.newInstance();

		// STANDARD is what a fresh builder starts with and what restore keeps when no preset is
		// read, so leaving the key out loses nothing.
		if ((this.defaults != MnsDefaults.STANDARD) || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.DEFAULTS.getAddress(), this.defaults);
		}

		// An unset option that is not asked for is left out entirely; when it is written anyway,
		// the resolved default is written instead, here the empty flag set.
		if (!this.flags.isDefault() || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.FLAGS.getAddress(), this.flags.orDefault(getFlagsDefault()));
		}

		if (!this.nullFlags.isDefault() || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.NULL_FLAGS.getAddress(), this.nullFlags.orDefault(getNullFlagsDefault()));
		}

		// The written default depends on the preset: with security unset and defaults included,
		// preset STANDARD_SECURE writes REQUIRE and preset STANDARD writes ACCEPT, and the preset
		// itself is written too, so both agree.
		if (!this.security.isDefault() || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.SECURITY.getAddress(), this.security.orDefault(getSecurityDefault(this.defaults)));
		}

		if (!this.transportFlags.isDefault() || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.TRANSPORT_FLAGS.getAddress(), this.transportFlags.orDefault(getTransportFlagsDefault()));
		}

		if (!this.payloadFlags.isDefault() || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.PAYLOAD_FLAGS.getAddress(), this.payloadFlags.orDefault(getPayloadFlagsDefault()));
		}

		if (!this.payloadSecurityFlags.isDefault() || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.PAYLOAD_SECURITY_FLAGS.getAddress(), this.payloadSecurityFlags.orDefault(getPayloadSecurityFlagsDefault()));
		}

		// Compared with the instance the builder starts from, so a map equal to it is skipped, and
		// a restore that finds no key yields that same empty map.
		if (!this.payloadRtpMap.equals(MnsPayloadRtpMap.getEmptyInstance()) || storeOptions.isIncludeDefaults()) {
			storeBuilder.setStore(Stores.PAYLOAD_RTP_MAP.getAddress(), this.payloadRtpMap.store(storeOptions));
		}

		// The mask, SDP filter and network options are written without storeOptions, so their
		// content does not depend on the options passed in.
		if (!this.payloadRtpMask.equals(MnsPayloadRtpMask.getEmptyInstance()) || storeOptions.isIncludeDefaults()) {
			storeBuilder.setStore(Stores.PAYLOAD_RTP_MASK.getAddress(), this.payloadRtpMask.store());
		}

		// The SDP filter and network options are compared with their default instance, not an
		// empty one, matching the builder's starting values.
		if (!this.sdpFilter.equals(MnsSdpFilter.getDefaultInstance()) || storeOptions.isIncludeDefaults()) {
			storeBuilder.setStore(Stores.SDP_FILTER.getAddress(), this.sdpFilter.store());
		}

		if (!this.networkOptions.equals(MnsNetworkOptions.getDefaultInstance()) || storeOptions.isIncludeDefaults()) {
			storeBuilder.setStore(Stores.NETWORK_OPTIONS.getAddress(), this.networkOptions.store());
		}

		// An unset IMN option is resolved through getImnOptionsDefault with the current preset,
		// e.g. preset MICROSOFT_TEAMS writes options built with ImnDefaults.MICROSOFT_TEAMS.
		if (!this.imnOptions.isDefault() || storeOptions.isIncludeDefaults()) {
			storeBuilder.setStore(Stores.IMN_OPTIONS.getAddress(), this.imnOptions.orDefault(getImnOptionsDefault(this.defaults)).store(storeOptions));
		}

		// Merged last, so entries this class does not know survive a restore/store round trip; the
		// known addresses were taken out of them on restore.
		storeBuilder.merge(this.unknownOptions, true);

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		int result = this.hash;
		// Thirteen fields are folded in declaration order, each step multiplying the running value
		// by 31 before adding the next hash; with just two fields a and b this would be 961 + 31a
		// + b. A final sum of 0 is indistinguishable from "not computed" and is recomputed each
		// call.
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.defaults.hashCode();
			result = prime * result + this.flags.hashCode();
			result = prime * result + this.nullFlags.hashCode();
			result = prime * result + this.security.hashCode();
			result = prime * result + this.transportFlags.hashCode();
			result = prime * result + this.payloadFlags.hashCode();
			result = prime * result + this.payloadSecurityFlags.hashCode();
			result = prime * result + this.payloadRtpMap.hashCode();
			result = prime * result + this.payloadRtpMask.hashCode();
			result = prime * result + this.sdpFilter.hashCode();
			result = prime * result + this.networkOptions.hashCode();
			result = prime * result + this.imnOptions.hashCode();
			result = prime * result + this.unknownOptions.hashCode();
			// Written once, after all terms are in; an int write is atomic, so another thread sees
			// either 0 or the complete value.
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MnsOptions)) {
			return false;
		}
		final MnsOptions other = (MnsOptions) obj;
		// Only hashes cached on both sides are compared; 0 means not yet computed.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}
		// Fields are compared in the same order as they are hashed, and any mismatch returns at
		// once; a new field has to appear here, in hashCode, in both constructors and in store and
		// restore to keep these consistent.
		if (!this.defaults.equals(other.defaults)) {
			return false;
		}
		if (!this.flags.equals(other.flags)) {
			return false;
		}
		if (!this.nullFlags.equals(other.nullFlags)) {
			return false;
		}
		if (!this.security.equals(other.security)) {
			return false;
		}
		if (!this.transportFlags.equals(other.transportFlags)) {
			return false;
		}
		if (!this.payloadFlags.equals(other.payloadFlags)) {
			return false;
		}
		if (!this.payloadSecurityFlags.equals(other.payloadSecurityFlags)) {
			return false;
		}
		if (!this.payloadRtpMap.equals(other.payloadRtpMap)) {
			return false;
		}
		if (!this.payloadRtpMask.equals(other.payloadRtpMask)) {
			return false;
		}
		if (!this.sdpFilter.equals(other.sdpFilter)) {
			return false;
		}
		if (!this.networkOptions.equals(other.networkOptions)) {
			return false;
		}
		if (!this.imnOptions.equals(other.imnOptions)) {
			return false;
		}
		if (!this.unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Text is the store built with TO_STRING_INSTANCE, so toString shows the same keys and
		// layout that store() writes.
		return store(StoreOptions.TO_STRING_INSTANCE).toString();
	}

	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final MnsOptions source) {
			return new Builder(source);
		}

		/**
		 * A missing key never causes an error here: each key is looked up on its own, and only
		 * sub-stores that are present are handed to their restore methods.
		 */
		public static Builder restore(final Store store) {
			checkNotNull(store, "store");

			final Builder builder = newInstance();

			// The unknown options start as the whole store; every known address is taken out, so only
			// entries this class does not handle remain.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			// Every constant of both enums is removed, so a key added to either enum drops out of
			// the unknown options without further changes here.
			for (final StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (final StoreField field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			{
				// When fromString yields nothing, the builder keeps its STANDARD preset; reading
				// the preset first does not matter to the other fields, which stay unresolved
				// until store().
				final Optional<MnsDefaults> defaults$ = MnsDefaults.fromString(store.getValue(Values.DEFAULTS.getAddress()));
				if (defaults$.isPresent()) {
					builder.setDefaults(defaults$.get());
				}
			}

			{
				final Defaultable<PbFlagSet<MnsFlag>> flags$ = PbFlagSet.parseDefaultable(
						store.getValue(Values.FLAGS.getAddress()), MnsFlag.values(), MnsFlag.class);
				// A missing or unusable value keeps the option unset, so its default still applies.
				if (!flags$.isDefault()) {
					builder.setFlags(flags$);
				}
			}

			{
				final Defaultable<PbFlagSet<MnsNullFlag>> nullFlags$ = PbFlagSet.parseDefaultable(
						store.getValue(Values.NULL_FLAGS.getAddress()), MnsNullFlag.values(), MnsNullFlag.class);
				// A missing or unusable value keeps the option unset, so its default still applies.
				if (!nullFlags$.isDefault()) {
					builder.setNullFlags(nullFlags$);
				}
			}

			{
				// An empty result leaves security unset, so at store time it follows the restored
				// preset instead of being fixed to one value.
				final Optional<MnsSecurity> security$ = MnsSecurity.fromString(store.getValue(Values.SECURITY.getAddress()));
				if (security$.isPresent()) {
					builder.setSecurity(security$.get());
				}
			}

			{
				final Defaultable<PbFlagSet<MnsTransportFlag>> transportFlags$ = PbFlagSet.parseDefaultable(
						store.getValue(Values.TRANSPORT_FLAGS.getAddress()), MnsTransportFlag.values(), MnsTransportFlag.class);
				// A missing or unusable value keeps the option unset, so its default still applies.
				if (!transportFlags$.isDefault()) {
					builder.setTransportFlags(transportFlags$);
				}
			}

			{
				final Defaultable<PbFlagSet<MnsPayloadFlag>> payloadFlags$ = PbFlagSet.parseDefaultable(
						store.getValue(Values.PAYLOAD_FLAGS.getAddress()), MnsPayloadFlag.values(), MnsPayloadFlag.class);
				// A missing or unusable value keeps the option unset, so its default still applies.
				if (!payloadFlags$.isDefault()) {
					builder.setPayloadFlags(payloadFlags$);
				}
			}

			{
				final Defaultable<PbFlagSet<MnsPayloadSecurityFlag>> payloadSecurityFlags$ = PbFlagSet.parseDefaultable(
						store.getValue(Values.PAYLOAD_SECURITY_FLAGS.getAddress()), MnsPayloadSecurityFlag.values(), MnsPayloadSecurityFlag.class);
				// A missing or unusable value keeps the option unset, so its default still applies.
				if (!payloadSecurityFlags$.isDefault()) {
					builder.setPayloadSecurityFlags(payloadSecurityFlags$);
				}
			}

			{
				// A missing sub-store keeps the empty map, the same value store() leaves out by
				// default.
				final Optional<Store> payloadRtpMap$ = store.getStore(Stores.PAYLOAD_RTP_MAP.getAddress());
				if (payloadRtpMap$.isPresent()) {
					builder.setPayloadRtpMap(MnsPayloadRtpMap.restore(payloadRtpMap$.get()));
				}
			}

			{
				final Optional<Store> payloadRtpMask$ = store.getStore(Stores.PAYLOAD_RTP_MASK.getAddress());
				if (payloadRtpMask$.isPresent()) {
					builder.setPayloadRtpMask(MnsPayloadRtpMask.restore(payloadRtpMask$.get()));
				}
			}

			{
				final Optional<Store> sdpFilter$ = store.getStore(Stores.SDP_FILTER.getAddress());
				if (sdpFilter$.isPresent()) {
					// The sub-store is read twice: once for the settings MnsSdpFilter knows, and
					// once for the entries it does not handle.
					builder.setSdpFilter(MnsSdpFilter.restore(sdpFilter$.get()));
					// The sub-store's own unknown entries are put back under its address, so they are
					// written again by store().
					final Store sdpFilterUnknownOptions = MnsSdpFilter.restoreUnknownOptions(sdpFilter$.get());
					if (!sdpFilterUnknownOptions.isEmpty()) {
						// Only non-empty leftovers are put back, so a fully known sub-store adds
						// no empty entry under this address.
						unknownOptionsBuilder.setStore(Stores.SDP_FILTER.getAddress(), sdpFilterUnknownOptions);
					}
				}
			}

			{
				final Optional<Store> networkOptions$ = store.getStore(Stores.NETWORK_OPTIONS.getAddress());
				if (networkOptions$.isPresent()) {
					// Network options follow the same two-step pattern as the SDP filter: known
					// settings go into the builder, and leftovers go back under this address.
					builder.setNetworkOptions(MnsNetworkOptions.restore(networkOptions$.get()));
					// The sub-store's own unknown entries are put back under its address, so they are
					// written again by store().
					final Store networkOptionsUnknownOptions = MnsNetworkOptions.restoreUnknownOptions(networkOptions$.get());
					if (!networkOptionsUnknownOptions.isEmpty()) {
						unknownOptionsBuilder.setStore(Stores.NETWORK_OPTIONS.getAddress(), networkOptionsUnknownOptions);
					}
				}
			}

			{
				final Optional<Store> imnOptions$ = store.getStore(Stores.IMN_OPTIONS.getAddress());
				if (imnOptions$.isPresent()) {
					// The restored options go through setImnOptions(ImnOptions), so whenever the
					// key was present the IMN option is set, not unset, and store() writes it
					// without defaults being requested.
					builder.setImnOptions(ImnOptions.restore(imnOptions$.get()));
					// The sub-store's own unknown entries are put back under its address, so they are
					// written again by store().
					final Store imnOptionsUnknownOptions = ImnOptions.restoreUnknownOptions(imnOptions$.get());
					if (!imnOptionsUnknownOptions.isEmpty()) {
						unknownOptionsBuilder.setStore(Stores.IMN_OPTIONS.getAddress(), imnOptionsUnknownOptions);
					}
				}
			}

			// Set last, after the three sub-store blocks have put their leftovers into this
			// builder.
			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		/**
		 * Mutable counterparts of the MnsOptions fields; build() copies them all at once, so one
		 * builder can be changed and built again.
		 */
		private MnsDefaults defaults;
		private Defaultable<PbFlagSet<MnsFlag>> flags;
		private Defaultable<PbFlagSet<MnsNullFlag>> nullFlags;
		private Defaultable<MnsSecurity> security;
		private Defaultable<PbFlagSet<MnsTransportFlag>> transportFlags;
		private Defaultable<PbFlagSet<MnsPayloadFlag>> payloadFlags;
		private Defaultable<PbFlagSet<MnsPayloadSecurityFlag>> payloadSecurityFlags;
		private MnsPayloadRtpMap payloadRtpMap;
		private MnsPayloadRtpMask payloadRtpMask;
		private MnsSdpFilter sdpFilter;
		private MnsNetworkOptions networkOptions;
		private Defaultable<ImnOptions> imnOptions;
		private Store unknownOptions;

		private Builder() {
			// These starting values are what DEFAULT_INSTANCE holds and what store() leaves out
			// unless defaults are requested.
			this.defaults = MnsDefaults.STANDARD;
			this.flags = Defaultable.getDefault();
			this.nullFlags = Defaultable.getDefault();
			this.security = Defaultable.getDefault();
			this.transportFlags = Defaultable.getDefault();
			this.payloadFlags = Defaultable.getDefault();
			this.payloadSecurityFlags = Defaultable.getDefault();
			this.payloadRtpMap = MnsPayloadRtpMap.getEmptyInstance();
			this.payloadRtpMask = MnsPayloadRtpMask.getEmptyInstance();
			this.sdpFilter = MnsSdpFilter.getDefaultInstance();
			this.networkOptions = MnsNetworkOptions.getDefaultInstance();
			this.imnOptions = Defaultable.getDefault();
			// Empty, so a fresh builder carries no foreign entries into store().
			this.unknownOptions = Store.getEmptyInstance();
		}

		private Builder(final MnsOptions source) {
			checkNotNull(source, "source");
			// Shares the source's field objects; the source keeps its own, since setters only
			// replace the builder's fields.
			this.defaults = source.defaults;
			this.flags = source.flags;
			this.nullFlags = source.nullFlags;
			this.security = source.security;
			this.transportFlags = source.transportFlags;
			this.payloadFlags = source.payloadFlags;
			this.payloadSecurityFlags = source.payloadSecurityFlags;
			this.payloadRtpMap = source.payloadRtpMap;
			this.payloadRtpMask = source.payloadRtpMask;
			this.sdpFilter = source.sdpFilter;
			this.networkOptions = source.networkOptions;
			this.imnOptions = source.imnOptions;
			this.unknownOptions = source.unknownOptions;
		}

		public MnsDefaults getDefaults() {
			return this.defaults;
		}

		/**
		 * Only the preset changes here; every unset Defaultable field follows it at store time,
		 * while explicitly set ones keep their values.
		 */
		public Builder setDefaults(final MnsDefaults defaults) {
			checkNotNull(defaults, "defaults");
			this.defaults = defaults;
			return this;
		}

		public Defaultable<PbFlagSet<MnsFlag>> getFlags() {
			return this.flags;
		}

		public Builder setFlags(final Defaultable<PbFlagSet<MnsFlag>> flags) {
			// Each Defaultable setter rejects null but accepts Defaultable.getDefault(), which
			// returns the option to its unset state.
			checkNotNull(flags, "flags");
			this.flags = flags;
			return this;
		}

		public Builder setFlags(final PbFlagSet<MnsFlag> flags) {
			// Wrapping in Defaultable.of rather than getDefault marks the flags as set, so store()
			// writes them even when they equal the empty default set.
			return setFlags(Defaultable.of(flags));
		}

		/**
		 * At least one flag is required by the signature; pass an empty PbFlagSet to set none.
		 */
		public Builder setFlags(final MnsFlag first, final MnsFlag... rest) {
			return setFlags(PbFlagSet.of(first, rest));
		}

		public Defaultable<PbFlagSet<MnsNullFlag>> getNullFlags() {
			return this.nullFlags;
		}

		public Builder setNullFlags(final Defaultable<PbFlagSet<MnsNullFlag>> nullFlags) {
			checkNotNull(nullFlags, "nullFlags");
			this.nullFlags = nullFlags;
			return this;
		}

		public Builder setNullFlags(final PbFlagSet<MnsNullFlag> nullFlags) {
			return setNullFlags(Defaultable.of(nullFlags));
		}

		/**
		 * At least one flag is required by the signature; pass an empty PbFlagSet to set none.
		 */
		public Builder setNullFlags(final MnsNullFlag first, final MnsNullFlag... rest) {
			return setNullFlags(PbFlagSet.of(first, rest));
		}

		public Defaultable<MnsSecurity> getSecurity() {
			return this.security;
		}

		/**
		 * Resetting security with Defaultable.getDefault() makes its written value follow the
		 * preset again.
		 */
		public Builder setSecurity(final Defaultable<MnsSecurity> security) {
			checkNotNull(security, "security");
			this.security = security;
			return this;
		}

		public Builder setSecurity(final MnsSecurity security) {
			return setSecurity(Defaultable.of(security));
		}

		public Defaultable<PbFlagSet<MnsTransportFlag>> getTransportFlags() {
			return this.transportFlags;
		}

		public Builder setTransportFlags(final Defaultable<PbFlagSet<MnsTransportFlag>> transportFlags) {
			checkNotNull(transportFlags, "transportFlags");
			this.transportFlags = transportFlags;
			return this;
		}

		public Builder setTransportFlags(final PbFlagSet<MnsTransportFlag> transportFlags) {
			return setTransportFlags(Defaultable.of(transportFlags));
		}

		/**
		 * At least one flag is required by the signature; pass an empty PbFlagSet to set none.
		 */
		public Builder setTransportFlags(final MnsTransportFlag first, final MnsTransportFlag... rest) {
			return setTransportFlags(PbFlagSet.of(first, rest));
		}

		public Defaultable<PbFlagSet<MnsPayloadFlag>> getPayloadFlags() {
			return this.payloadFlags;
		}

		public Builder setPayloadFlags(final Defaultable<PbFlagSet<MnsPayloadFlag>> payloadFlags) {
			checkNotNull(payloadFlags, "payloadFlags");
			this.payloadFlags = payloadFlags;
			return this;
		}

		public Builder setPayloadFlags(final PbFlagSet<MnsPayloadFlag> payloadFlags) {
			return setPayloadFlags(Defaultable.of(payloadFlags));
		}

		/**
		 * At least one flag is required by the signature; pass an empty PbFlagSet to set none.
		 */
		public Builder setPayloadFlags(final MnsPayloadFlag first, final MnsPayloadFlag... rest) {
			return setPayloadFlags(PbFlagSet.of(first, rest));
		}

		public Defaultable<PbFlagSet<MnsPayloadSecurityFlag>> getPayloadSecurityFlags() {
			return this.payloadSecurityFlags;
		}

		public Builder setPayloadSecurityFlags(final Defaultable<PbFlagSet<MnsPayloadSecurityFlag>> payloadSecurityFlags) {
			checkNotNull(payloadSecurityFlags, "payloadSecurityFlags");
			this.payloadSecurityFlags = payloadSecurityFlags;
			return this;
		}

		public Builder setPayloadSecurityFlags(final PbFlagSet<MnsPayloadSecurityFlag> payloadSecurityFlags) {
			return setPayloadSecurityFlags(Defaultable.of(payloadSecurityFlags));
		}

		/**
		 * At least one flag is required by the signature; pass an empty PbFlagSet to set none.
		 */
		public Builder setPayloadSecurityFlags(final MnsPayloadSecurityFlag first, final MnsPayloadSecurityFlag... rest) {
			return setPayloadSecurityFlags(PbFlagSet.of(first, rest));
		}

		public MnsPayloadRtpMap getPayloadRtpMap() {
			return this.payloadRtpMap;
		}

		/**
		 * The plain sub-objects cannot be unset; to restore the starting value pass
		 * getEmptyInstance(), or getDefaultInstance() for the SDP filter and network options.
		 */
		public Builder setPayloadRtpMap(final MnsPayloadRtpMap payloadRtpMap) {
			checkNotNull(payloadRtpMap, "payloadRtpMap");
			this.payloadRtpMap = payloadRtpMap;
			return this;
		}

		public MnsPayloadRtpMask getPayloadRtpMask() {
			return this.payloadRtpMask;
		}

		public Builder setPayloadRtpMask(final MnsPayloadRtpMask payloadRtpMask) {
			checkNotNull(payloadRtpMask, "payloadRtpMask");
			this.payloadRtpMask = payloadRtpMask;
			return this;
		}

		public MnsSdpFilter getSdpFilter() {
			return this.sdpFilter;
		}

		public Builder setSdpFilter(final MnsSdpFilter sdpFilter) {
			checkNotNull(sdpFilter, "sdpFilter");
			this.sdpFilter = sdpFilter;
			return this;
		}

		public MnsNetworkOptions getNetworkOptions() {
			return this.networkOptions;
		}

		public Builder setNetworkOptions(final MnsNetworkOptions networkOptions) {
			checkNotNull(networkOptions, "networkOptions");
			this.networkOptions = networkOptions;
			return this;
		}

		public Defaultable<ImnOptions> getImnOptions() {
			return this.imnOptions;
		}

		public Builder setImnOptions(final Defaultable<ImnOptions> imnOptions) {
			checkNotNull(imnOptions, "imnOptions");
			this.imnOptions = imnOptions;
			return this;
		}

		public Builder setImnOptions(final ImnOptions imnOptions) {
			return setImnOptions(Defaultable.of(imnOptions));
		}

		public Store getUnknownOptions() {
			return this.unknownOptions;
		}

		/**
		 * Replaces the whole unknown-options store, including any leftovers restore placed under
		 * sub-store addresses.
		 */
		public Builder setUnknownOptions(final Store unknownOptions) {
			checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		/**
		 * Called by the builder's store, hashCode, equals and toString, so each of those first
		 * builds a fresh object with an uncached hash.
		 */
		public MnsOptions build() {
			return new MnsOptions(this);
		}

		public Store store(final StoreOptions storeOptions) {
			return build().store(storeOptions);
		}

		/**
		 * Hash, equality and text go through build(), so two builders are equal when they would build
		 * equal options.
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
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	/**
	 * Store keys of plain values.
	 */
	private enum Values implements StoreField {
		/**
		 * Each key string is read by restore and written by store(); data stored under a different
		 * key is not read into any option and stays among the unknown options.
		 */
		DEFAULTS("defaults"),
		FLAGS("flags"),
		NULL_FLAGS("nullFlags"),
		SECURITY("security"),
		TRANSPORT_FLAGS("transportFlags"),
		PAYLOAD_FLAGS("payloadFlags"),
		PAYLOAD_SECURITY_FLAGS("payloadSecurityFlags")
		;

		private final StoreAddress address;

		/**
		 * Each address is created once per constant when the enum is initialised, and every store
		 * and restore call reuses it.
		 */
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
	 * Store keys of nested sub-stores.
	 */
	private enum Stores implements StoreField {
		/**
		 * The SDP filter, network and IMN keys also carry those sub-stores' unknown entries,
		 * through the unknown options, back into the written store.
		 */
		PAYLOAD_RTP_MAP("payloadRtpMap"),
		PAYLOAD_RTP_MASK("payloadRtpMask"),
		SDP_FILTER("sdpFilter"),
		NETWORK_OPTIONS("networkOptions"),
		IMN_OPTIONS("imnOptions")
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
}
