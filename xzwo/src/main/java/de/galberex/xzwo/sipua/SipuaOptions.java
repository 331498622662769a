/*
 * Holds the immutable settings of a SIP user agent stack and converts them to and from a nested
 * key-value Store. A Builder collects the values, starting empty, from an existing options object
 * or from a Store, and build() hands its fields to the private constructor unchanged. Plain
 * settings are Optional and are simply absent when empty. The flag sets and the redirect info type
 * are Defaultable, so an unset value is resolved through the static get...Default methods, two of
 * which depend on the SipuaDefaults preset. Writing with store() and reading back with restore()
 * keeps entries under keys not listed in the Values and Stores enums, so settings this class does
 * not know survive a round trip.
 */
package de.galberex.xzwo.sipua;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.sipdi.SipdiClientAuthPolicy;
import de.galberex.xzwo.sipdi.SipdiServerAuthPolicy;
import de.galberex.xzwo.sipua.dialog.SipuaDialogInhibitFlag;
import de.galberex.xzwo.sipua.map.SipuaMapAddressIncoming;
import de.galberex.xzwo.sipua.map.SipuaMapAddressOutgoing;

/**
 * Configurable attributes of a {@link SipuaStack}: the SIP stack and MNS stack it uses, the RFC 3261
 * authentication policies, the user agent and the per-feature flags. The defaults of some flags
 * depend on the {@link SipuaDefaults} preset.
 * <p>
 * This object is immutable. To change values use {@link #newBuilder()}.
 */
public final class SipuaOptions {

	/**
	 * Built from a fresh builder, so every Optional is empty and every Defaultable is unset.
	 */
	private static final SipuaOptions DEFAULT_INSTANCE = new SipuaOptions(Builder.newInstance());

	/**
	 * Returns one shared instance instead of building a new one on each call. Since it comes from
	 * a fresh builder, it equals Builder.newInstance().build(): preset STANDARD, default address
	 * maps and an empty unknown store.
	 */
	public static SipuaOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Entries that are missing or cannot be used leave their option unset; entries this class does
	 * not know are kept in the unknown options.
	 */
	public static SipuaOptions restore(final Store store) {
		// Goes through Builder.restore and builds at once. A caller that wants to adjust restored
		// values before building can call Builder.restore directly instead.
		return Builder.restore(store).build();
	}

	/**
	 * The default getters are what store() uses to resolve an unset Defaultable when it writes it.
	 * Callers that need the effective setting combine the option's getter with orDefault of the
	 * matching default in the same way. This getter and the other ones without a parameter do not
	 * depend on the preset.
	 */
	public static PbFlagSet<SipuaUserAgentFlag> getUserAgentFlagsDefault() {
		return PbFlagSet.getEmptyInstance();
	}

	public static PbFlagSet<SipuaAnonymousFlag> getAnonymousFlagsDefault() {
		return PbFlagSet.getEmptyInstance();
	}

	public static PbFlagSet<SipuaAuthFlag> getAuthFlagsDefault() {
		return PbFlagSet.getEmptyInstance();
	}

	/**
	 * This default depends on the preset, so the same unset holdFlags resolve to different sets
	 * when the preset changes. Example: STANDARD takes the default branch and gives an empty set,
	 * while GALBEREX_XCAPI gives the single flag BROADSOFT_NHT. A null preset is rejected before
	 * it can reach the switch.
	 */
	public static PbFlagSet<SipuaHoldFlag> getHoldFlagsDefault(final SipuaDefaults defaults) {
		checkNotNull(defaults, "defaults");
		switch (defaults) {
			// The ETSI TS 103 389 profile holds in both directions with the null connection address.
			case ETSI_TS_103_389:
				return PbFlagSet.of(SipuaHoldFlag.OUTGOING_MNS, SipuaHoldFlag.INCOMING_MNS);
			// The xCapi profile is the one that needs the Broadsoft null-hold handling.
			case GALBEREX_XCAPI:
				return PbFlagSet.of(SipuaHoldFlag.BROADSOFT_NHT);
			// Every other preset, STANDARD included, has no hold flags by default. A new preset
			// that needs some must add a case here, because store() resolves unset hold flags
			// through this method.
			default:
				return PbFlagSet.<SipuaHoldFlag>getEmptyInstance();
		}
	}

	public static PbFlagSet<SipuaMediaFlag> getMediaFlagsDefault() {
		return PbFlagSet.getEmptyInstance();
	}

	public static PbFlagSet<SipuaRfc3262Flag> getRfc3262FlagsDefault() {
		return PbFlagSet.getEmptyInstance();
	}

	/**
	 * This is the second default that depends on the preset. Only ETSI_TS_103_389 yields a
	 * non-empty set, holding OUTGOING_REFRESHER_ETSI_TS_103_389; every other preset, STANDARD
	 * included, yields the empty set.
	 */
	public static PbFlagSet<SipuaRfc4028Flags> getRfc4028FlagsDefault(final SipuaDefaults defaults) {
		checkNotNull(defaults, "defaults");
		switch (defaults) {
			// The ETSI TS 103 389 profile supervises the session through RTCP.
			case ETSI_TS_103_389:
				return PbFlagSet.of(SipuaRfc4028Flags.OUTGOING_REFRESHER_ETSI_TS_103_389);
			default:
				return PbFlagSet.<SipuaRfc4028Flags>getEmptyInstance();
		}
	}

	/**
	 * Unlike the flag defaults, this default is not empty. An unset redirect info type resolves to
	 * ALL, so storing with defaults included writes ALL.
	 */
	public static SipuaRedirectInfoType getRedirectInfoTypeDefault() {
		return SipuaRedirectInfoType.ALL;
	}

	public static PbFlagSet<SipuaDialogInhibitFlag> getDialogInhibitFlagsDefault() {
		return PbFlagSet.getEmptyInstance();
	}

	/**
	 * Never null, because the builder starts with STANDARD and setDefaults rejects null. It
	 * selects the defaults of holdFlags and rfc4028Flags at store time.
	 */
	private final SipuaDefaults defaults;
	/**
	 * Name of the SIP stack this user agent runs on.
	 */
	private final Optional<CsObjectRecordName> baseSipstStackName;
	/**
	 * Name of the MNS stack that handles the media of its sessions.
	 */
	private final Optional<CsObjectRecordName> mediaMnsStackName;
	/**
	 * The two client policies share a type but are stored under separate keys and restored
	 * independently. Each of them, like the server policy, keeps its own unknown sub-store entries
	 * through the outer unknownOptions.
	 */
	private final Optional<SipdiClientAuthPolicy> rfc3261ClientAuthPolicy;
	private final Optional<SipdiClientAuthPolicy> rfc3261ClientProxyAuthPolicy;
	private final Optional<SipdiServerAuthPolicy> rfc3261ServerAuthPolicy;
	private final Optional<SipuaOptionRfc3261UserAgent> rfc3261UserAgent;
	/**
	 * Defaultable fields tell unset apart from set. store() skips an unset one unless defaults are
	 * requested, while an explicitly set value is written even when it equals the default. For
	 * example, setting hold flags to an empty set under STANDARD still writes an empty hold flag
	 * entry.
	 */
	private final Defaultable<PbFlagSet<SipuaUserAgentFlag>> userAgentFlags;
	private final Defaultable<PbFlagSet<SipuaAnonymousFlag>> anonymousFlags;
	private final Defaultable<PbFlagSet<SipuaAuthFlag>> authFlags;
	private final Defaultable<PbFlagSet<SipuaHoldFlag>> holdFlags;
	private final Defaultable<PbFlagSet<SipuaMediaFlag>> mediaFlags;
	private final Defaultable<PbFlagSet<SipuaRfc3262Flag>> rfc3262Flags;
	private final Defaultable<PbFlagSet<SipuaRfc4028Flags>> rfc4028Flags;
	private final Defaultable<SipuaRedirectInfoType> redirectInfoType;
	private final Defaultable<PbFlagSet<SipuaDialogInhibitFlag>> dialogInhibitFlags;
	/**
	 * The address maps are plain values with their own default instances rather than Optional or
	 * Defaultable. store() compares them with equals against those default instances to decide
	 * whether to write them.
	 */
	private final SipuaMapAddressIncoming mapAddressIncoming;
	private final SipuaMapAddressOutgoing mapAddressOutgoing;
	/**
	 * Holds the entries of a restored store that have no key in this class, plus the leftover
	 * entries inside the auth policy sub-stores. It is empty for a new builder.
	 */
	private final Store unknownOptions;

	/**
	 * Cached hash; 0 means not yet computed. Every field is final, so a racing recomputation gives
	 * the same value.
	 */
	private int hash;

	/**
	 * Takes the builder's current references as they are. Later setter calls on the same builder
	 * replace the builder's fields, so they do not alter an options object that has already been
	 * built. hash stays 0 until hashCode runs.
	 */
	private SipuaOptions(final Builder builder) {
		checkNotNull(builder, "builder");
		this.defaults = builder.defaults;
		this.baseSipstStackName = builder.baseSipstStackName;
		this.mediaMnsStackName = builder.mediaMnsStackName;
		this.rfc3261ClientAuthPolicy = builder.rfc3261ClientAuthPolicy;
		this.rfc3261ClientProxyAuthPolicy = builder.rfc3261ClientProxyAuthPolicy;
		this.rfc3261ServerAuthPolicy = builder.rfc3261ServerAuthPolicy;
		this.rfc3261UserAgent = builder.rfc3261UserAgent;
		this.userAgentFlags = builder.userAgentFlags;
		this.anonymousFlags = builder.anonymousFlags;
		this.authFlags = builder.authFlags;
		this.holdFlags = builder.holdFlags;
		this.mediaFlags = builder.mediaFlags;
		this.rfc3262Flags = builder.rfc3262Flags;
		this.rfc4028Flags = builder.rfc4028Flags;
		this.redirectInfoType = builder.redirectInfoType;
		this.dialogInhibitFlags = builder.dialogInhibitFlags;
		this.mapAddressIncoming = builder.mapAddressIncoming;
		this.mapAddressOutgoing = builder.mapAddressOutgoing;
		this.unknownOptions = builder.unknownOptions;
	}

	public SipuaDefaults getDefaults() {
		return this.defaults;
	}

	public Optional<CsObjectRecordName> getBaseSipstStackName() {
		return this.baseSipstStackName;
	}

	public Optional<CsObjectRecordName> getMediaMnsStackName() {
		return this.mediaMnsStackName;
	}

	public Optional<SipdiClientAuthPolicy> getRfc3261ClientAuthPolicy() {
		return this.rfc3261ClientAuthPolicy;
	}

	public Optional<SipdiClientAuthPolicy> getRfc3261ClientProxyAuthPolicy() {
		return this.rfc3261ClientProxyAuthPolicy;
	}

	public Optional<SipdiServerAuthPolicy> getRfc3261ServerAuthPolicy() {
		return this.rfc3261ServerAuthPolicy;
	}

	public Optional<SipuaOptionRfc3261UserAgent> getRfc3261UserAgent() {
		return this.rfc3261UserAgent;
	}

	public Defaultable<PbFlagSet<SipuaUserAgentFlag>> getUserAgentFlags() {
		return this.userAgentFlags;
	}

	public Defaultable<PbFlagSet<SipuaAnonymousFlag>> getAnonymousFlags() {
		return this.anonymousFlags;
	}

	public Defaultable<PbFlagSet<SipuaAuthFlag>> getAuthFlags() {
		return this.authFlags;
	}

	public Defaultable<PbFlagSet<SipuaHoldFlag>> getHoldFlags() {
		return this.holdFlags;
	}

	public Defaultable<PbFlagSet<SipuaMediaFlag>> getMediaFlags() {
		return this.mediaFlags;
	}

	public Defaultable<PbFlagSet<SipuaRfc3262Flag>> getRfc3262Flags() {
		return this.rfc3262Flags;
	}

	public Defaultable<PbFlagSet<SipuaRfc4028Flags>> getRfc4028Flags() {
		return this.rfc4028Flags;
	}

	public Defaultable<SipuaRedirectInfoType> getRedirectInfoType() {
		return this.redirectInfoType;
	}

	public Defaultable<PbFlagSet<SipuaDialogInhibitFlag>> getDialogInhibitFlags() {
		return this.dialogInhibitFlags;
	}

	public SipuaMapAddressIncoming getMapAddressIncoming() {
		return this.mapAddressIncoming;
	}

	public SipuaMapAddressOutgoing getMapAddressOutgoing() {
		return this.mapAddressOutgoing;
	}

	public Store getUnknownOptions() {
		return this.unknownOptions;
	}

	/**
	 * Defaultable options are written when set or when the store options ask for defaults, then
	 * resolved against the current preset. The client auth policies get the same store options,
	 * so their credentials are written only with private data.
	 */
	public Store store(final StoreOptions storeOptions) {
		// Each branch below writes a key only when it carries information: a present Optional, a
		// Defaultable that is not default, a preset other than STANDARD, or an address map unequal
		// to its default. Example: the options of a fresh builder, stored without defaults, give
		// just the empty unknown options. With defaults included, the store also holds STANDARD,
		// the empty flag sets, ALL and both default maps, but still nothing for the absent
		// Optionals.
		checkNotNull(storeOptions, "storeOptions");

		final Store.Builder storeBuilder = Store.Builder.newInstance();

		// The preset is a plain value, not Defaultable, so STANDARD plays the part of unset here.
		// restore leaves the builder's STANDARD in place when the key is absent, so leaving it out
		// loses nothing.
		if ((this.defaults != SipuaDefaults.STANDARD) || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.DEFAULTS.getAddress(), this.defaults);
		}

		if (this.baseSipstStackName.isPresent()) {
			storeBuilder.setValue(Values.BASE_SIPST_STACK_NAME.getAddress(), this.baseSipstStackName.get());
		}

		if (this.mediaMnsStackName.isPresent()) {
			storeBuilder.setValue(Values.MEDIA_MNS_STACK_NAME.getAddress(), this.mediaMnsStackName.get());
		}

		if (this.rfc3261ClientAuthPolicy.isPresent()) {
			storeBuilder.setStore(Stores.RFC_3261_CLIENT_AUTH_POLICY.getAddress(), this.rfc3261ClientAuthPolicy.get().store(storeOptions));
		}

		if (this.rfc3261ClientProxyAuthPolicy.isPresent()) {
			storeBuilder.setStore(Stores.RFC_3261_CLIENT_PROXY_AUTH_POLICY.getAddress(), this.rfc3261ClientProxyAuthPolicy.get().store(storeOptions));
		}

		if (this.rfc3261ServerAuthPolicy.isPresent()) {
			// The server policy is written through its no-argument store, so the store options
			// given here do not reach it and isIncludeDefaults has no effect on its sub-store.
			storeBuilder.setStore(Stores.RFC_3261_SERVER_AUTH_POLICY.getAddress(), this.rfc3261ServerAuthPolicy.get().store());
		}

		if (this.rfc3261UserAgent.isPresent()) {
			// The user agent and the two stack names are written directly as values. restore reads
			// them back through the fromString method of their types.
			storeBuilder.setValue(Values.RFC_3261_USER_AGENT.getAddress(), this.rfc3261UserAgent.get());
		}

		if (!this.userAgentFlags.isDefault() || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.USER_AGENT_FLAGS.getAddress(), this.userAgentFlags.orDefault(getUserAgentFlagsDefault()));
		}

		if (!this.anonymousFlags.isDefault() || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.ANONYMOUS_FLAGS.getAddress(), this.anonymousFlags.orDefault(getAnonymousFlagsDefault()));
		}

		if (!this.authFlags.isDefault() || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.AUTH_FLAGS.getAddress(), this.authFlags.orDefault(getAuthFlagsDefault()));
		}

		if (!this.holdFlags.isDefault() || storeOptions.isIncludeDefaults()) {
			// Resolved against this.defaults, so with holdFlags unset and defaults included the
			// written set follows the preset. Under ETSI_TS_103_389 it is OUTGOING_MNS and
			// INCOMING_MNS; under STANDARD it is the empty set. Without includeDefaults nothing is
			// written, and after a restore the same default is worked out again from the restored
			// preset.
			storeBuilder.setValue(Values.HOLD_FLAGS.getAddress(), this.holdFlags.orDefault(getHoldFlagsDefault(this.defaults)));
		}

		if (!this.mediaFlags.isDefault() || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.MEDIA_FLAGS.getAddress(), this.mediaFlags.orDefault(getMediaFlagsDefault()));
		}

		if (!this.rfc3262Flags.isDefault() || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.RFC_3262_FLAGS.getAddress(), this.rfc3262Flags.orDefault(getRfc3262FlagsDefault()));
		}

		if (!this.rfc4028Flags.isDefault() || storeOptions.isIncludeDefaults()) {
			// Follows the preset in the same way as the hold flags. With defaults included, an
			// unset rfc4028Flags under ETSI_TS_103_389 writes the single refresher flag.
			storeBuilder.setValue(Values.RFC_4028_FLAGS.getAddress(), this.rfc4028Flags.orDefault(getRfc4028FlagsDefault(this.defaults)));
		}

		if (!this.redirectInfoType.isDefault() || storeOptions.isIncludeDefaults()) {
			// Resolves to ALL when unset. restore reads this key with
			// SipuaRedirectInfoType.fromString rather than with the flag-set parser.
			storeBuilder.setValue(Values.REDIRECT_INFO_TYPE.getAddress(), this.redirectInfoType.orDefault(getRedirectInfoTypeDefault()));
		}

		if (!this.dialogInhibitFlags.isDefault() || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.DIALOG_INHIBIT_FLAGS.getAddress(), this.dialogInhibitFlags.orDefault(getDialogInhibitFlagsDefault()));
		}

		// Whether the map is skipped is decided by the map class's equals. restore falls back to
		// the builder's default instance when the key is absent, which matches what is skipped
		// here.
		if (!this.mapAddressIncoming.equals(SipuaMapAddressIncoming.getDefaultInstance()) || storeOptions.isIncludeDefaults()) {
			storeBuilder.setStore(Stores.MAP_ADDRESS_INCOMING.getAddress(), this.mapAddressIncoming.store());
		}

		if (!this.mapAddressOutgoing.equals(SipuaMapAddressOutgoing.getDefaultInstance()) || storeOptions.isIncludeDefaults()) {
			storeBuilder.setStore(Stores.MAP_ADDRESS_OUTGOING.getAddress(), this.mapAddressOutgoing.store());
		}

		// Merged last, so entries this class does not know survive a restore/store round trip; the
		// known addresses were taken out of them on restore.
		storeBuilder.merge(this.unknownOptions, true);

		// The result holds the known keys plus the unknown options. toString takes the same path
		// with StoreOptions.TO_STRING_INSTANCE.
		return storeBuilder.build();
	}

	/**
	 * Starts a builder that holds this object's current values. Changes made through it produce a
	 * new options object and leave this one as it is.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// Reads the cache once into a local variable, so the check and the return use the same
		// value even if another thread writes hash in between.
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			// A fold with multiplier 31 over all nineteen fields, in the same order that equals
			// checks them; int overflow simply wraps, as Java defines. A new field must be added
			// here, to equals, to both constructors, to store and to restore.
			result = prime * result + this.defaults.hashCode();
			result = prime * result + this.baseSipstStackName.hashCode();
			result = prime * result + this.mediaMnsStackName.hashCode();
			result = prime * result + this.rfc3261ClientAuthPolicy.hashCode();
			result = prime * result + this.rfc3261ClientProxyAuthPolicy.hashCode();
			result = prime * result + this.rfc3261ServerAuthPolicy.hashCode();
			result = prime * result + this.rfc3261UserAgent.hashCode();
			result = prime * result + this.userAgentFlags.hashCode();
			result = prime * result + this.anonymousFlags.hashCode();
			result = prime * result + this.authFlags.hashCode();
			result = prime * result + this.holdFlags.hashCode();
			result = prime * result + this.mediaFlags.hashCode();
			result = prime * result + this.rfc3262Flags.hashCode();
			result = prime * result + this.rfc4028Flags.hashCode();
			result = prime * result + this.redirectInfoType.hashCode();
			result = prime * result + this.dialogInhibitFlags.hashCode();
			result = prime * result + this.mapAddressIncoming.hashCode();
			result = prime * result + this.mapAddressOutgoing.hashCode();
			result = prime * result + this.unknownOptions.hashCode();
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SipuaOptions)) {
			return false;
		}
		// Only SipuaOptions are accepted, and the class is final. A Builder is never equal to the
		// options it builds, and the reverse holds as well.
		final SipuaOptions other = (SipuaOptions) obj;
		// Only hashes cached on both sides are compared; 0 means not yet computed.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			// Cached hashes that differ prove the objects unequal, because equal options compute
			// equal hashes. Matching or missing hashes fall through to the field checks.
			return false;
		}
		if (!this.defaults.equals(other.defaults)) {
			return false;
		}
		if (!this.baseSipstStackName.equals(other.baseSipstStackName)) {
			return false;
		}
		if (!this.mediaMnsStackName.equals(other.mediaMnsStackName)) {
			return false;
		}
		if (!this.rfc3261ClientAuthPolicy.equals(other.rfc3261ClientAuthPolicy)) {
			return false;
		}
		if (!this.rfc3261ClientProxyAuthPolicy.equals(other.rfc3261ClientProxyAuthPolicy)) {
			return false;
		}
		if (!this.rfc3261ServerAuthPolicy.equals(other.rfc3261ServerAuthPolicy)) {
			return false;
		}
		if (!this.rfc3261UserAgent.equals(other.rfc3261UserAgent)) {
			return false;
		}
		if (!this.userAgentFlags.equals(other.userAgentFlags)) {
			return false;
		}
		if (!this.anonymousFlags.equals(other.anonymousFlags)) {
			return false;
		}
		if (!this.authFlags.equals(other.authFlags)) {
			return false;
		}
		if (!this.holdFlags.equals(other.holdFlags)) {
			return false;
		}
		if (!this.mediaFlags.equals(other.mediaFlags)) {
			return false;
		}
		if (!this.rfc3262Flags.equals(other.rfc3262Flags)) {
			return false;
		}
		if (!this.rfc4028Flags.equals(other.rfc4028Flags)) {
			return false;
		}
		if (!this.redirectInfoType.equals(other.redirectInfoType)) {
			return false;
		}
		if (!this.dialogInhibitFlags.equals(other.dialogInhibitFlags)) {
			return false;
		}
		if (!this.mapAddressIncoming.equals(other.mapAddressIncoming)) {
			return false;
		}
		if (!this.mapAddressOutgoing.equals(other.mapAddressOutgoing)) {
			return false;
		}
		// The unknown options take part in equality, so two options with the same known settings
		// but different leftover entries from their stores are unequal.
		if (!this.unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The text is the store built with the dedicated to-string options. Which entries appear
		// is decided by StoreOptions.TO_STRING_INSTANCE, which is also passed on to the client
		// auth policies.
		return store(StoreOptions.TO_STRING_INSTANCE).toString();
	}

	/**
	 * Mutable and not synchronized. Setters assign a field and return this for chaining, and
	 * build() may be called any number of times, each call giving a new options object from the
	 * current values.
	 */
	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final SipuaOptions source) {
			// A null source is rejected by the private copy constructor.
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			// Reads each known key independently, so one unusable entry does not stop the others
			// from being restored.
			checkNotNull(store, "store");

			final Builder builder = newInstance();

			// The unknown options start as the whole store; every known address is taken out, so only
			// entries this class does not handle remain.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			for (final StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (final StoreField field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			{
				// An absent or unparseable preset leaves the STANDARD that newInstance set in
				// place.
				final Optional<SipuaDefaults> defaults$ = SipuaDefaults.fromString(store.getValue(Values.DEFAULTS.getAddress()));
				if (defaults$.isPresent()) {
					builder.setDefaults(defaults$.get());
				}
			}

			{
				// A stack name is restored only when fromString yields a value. The Optional
				// itself is passed to the Optional overload of the setter.
				final Optional<CsObjectRecordName> baseSipstStackName$ = CsObjectRecordName.fromString(store.getValue(Values.BASE_SIPST_STACK_NAME.getAddress()));
				if (baseSipstStackName$.isPresent()) {
					builder.setBaseSipstStackName(baseSipstStackName$);
				}
			}

			{
				final Optional<CsObjectRecordName> mediaMnsStackName$ = CsObjectRecordName.fromString(store.getValue(Values.MEDIA_MNS_STACK_NAME.getAddress()));
				if (mediaMnsStackName$.isPresent()) {
					builder.setMediaMnsStackName(mediaMnsStackName$);
				}
			}

			{
				// A nested policy is restored only when its key holds a sub-store; otherwise the
				// option stays empty.
				final Optional<Store> rfc3261ClientAuthPolicy$ = store.getStore(Stores.RFC_3261_CLIENT_AUTH_POLICY.getAddress());
				if (rfc3261ClientAuthPolicy$.isPresent()) {
					// restore and restoreUnknownOptions read the same sub-store: the first gives
					// the policy, the second the entries the policy class does not know.
					builder.setRfc3261ClientAuthPolicy(SipdiClientAuthPolicy.restore(rfc3261ClientAuthPolicy$.get()));
					// The sub-store's own unknown entries are put back under its address, so they are
					// written again by store().
					final Store rfc3261ClientAuthPolicyUnknownOptions = SipdiClientAuthPolicy.restoreUnknownOptions(rfc3261ClientAuthPolicy$.get());
					// An empty leftover is not written back, so a sub-store with nothing unknown
					// does not create an empty entry among the unknown options.
					if (!rfc3261ClientAuthPolicyUnknownOptions.isEmpty()) {
						unknownOptionsBuilder.setStore(Stores.RFC_3261_CLIENT_AUTH_POLICY.getAddress(), rfc3261ClientAuthPolicyUnknownOptions);
					}
				}
			}

			{
				// Handled exactly like the client policy above, under its own key.
				final Optional<Store> rfc3261ClientProxyAuthPolicy$ = store.getStore(Stores.RFC_3261_CLIENT_PROXY_AUTH_POLICY.getAddress());
				if (rfc3261ClientProxyAuthPolicy$.isPresent()) {
					builder.setRfc3261ClientProxyAuthPolicy(SipdiClientAuthPolicy.restore(rfc3261ClientProxyAuthPolicy$.get()));
					// The sub-store's own unknown entries are put back under its address, so they are
					// written again by store().
					final Store rfc3261ClientProxyAuthPolicyUnknownOptions = SipdiClientAuthPolicy.restoreUnknownOptions(rfc3261ClientProxyAuthPolicy$.get());
					if (!rfc3261ClientProxyAuthPolicyUnknownOptions.isEmpty()) {
						unknownOptionsBuilder.setStore(Stores.RFC_3261_CLIENT_PROXY_AUTH_POLICY.getAddress(), rfc3261ClientProxyAuthPolicyUnknownOptions);
					}
				}
			}

			{
				// The server policy follows the same pattern, using its own restore methods.
				final Optional<Store> rfc3261ServerAuthPolicy$ = store.getStore(Stores.RFC_3261_SERVER_AUTH_POLICY.getAddress());
				if (rfc3261ServerAuthPolicy$.isPresent()) {
					builder.setRfc3261ServerAuthPolicy(SipdiServerAuthPolicy.restore(rfc3261ServerAuthPolicy$.get()));
					// The sub-store's own unknown entries are put back under its address, so they are
					// written again by store().
					final Store rfc3261ServerAuthPolicyUnknownOptions = SipdiServerAuthPolicy.restoreUnknownOptions(rfc3261ServerAuthPolicy$.get());
					if (!rfc3261ServerAuthPolicyUnknownOptions.isEmpty()) {
						unknownOptionsBuilder.setStore(Stores.RFC_3261_SERVER_AUTH_POLICY.getAddress(), rfc3261ServerAuthPolicyUnknownOptions);
					}
				}
			}

			{
				final Optional<SipuaOptionRfc3261UserAgent> rfc3261UserAgent$ = SipuaOptionRfc3261UserAgent.fromString(store.getValue(Values.RFC_3261_USER_AGENT.getAddress()));
				if (rfc3261UserAgent$.isPresent()) {
					builder.setRfc3261UserAgent(rfc3261UserAgent$);
				}
			}

			{
				// parseDefaultable receives the raw value, all constants of the flag enum and the
				// enum's class. Its result is applied only when it is not default, and the flag
				// blocks below repeat this for their own enums.
				final Defaultable<PbFlagSet<SipuaUserAgentFlag>> userAgentFlags$ = PbFlagSet.parseDefaultable(
						store.getValue(Values.USER_AGENT_FLAGS.getAddress()), SipuaUserAgentFlag.values(), SipuaUserAgentFlag.class);
				// A missing or unusable value keeps the option unset, so its default still applies.
				if (!userAgentFlags$.isDefault()) {
					builder.setUserAgentFlags(userAgentFlags$);
				}
			}

			{
				final Defaultable<PbFlagSet<SipuaAnonymousFlag>> anonymousFlags$ = PbFlagSet.parseDefaultable(
						store.getValue(Values.ANONYMOUS_FLAGS.getAddress()), SipuaAnonymousFlag.values(), SipuaAnonymousFlag.class);
				// A missing or unusable value keeps the option unset, so its default still applies.
				if (!anonymousFlags$.isDefault()) {
					builder.setAnonymousFlags(anonymousFlags$);
				}
			}

			{
				final Defaultable<PbFlagSet<SipuaAuthFlag>> authFlags$ = PbFlagSet.parseDefaultable(
						store.getValue(Values.AUTH_FLAGS.getAddress()), SipuaAuthFlag.values(), SipuaAuthFlag.class);
				// A missing or unusable value keeps the option unset, so its default still applies.
				if (!authFlags$.isDefault()) {
					builder.setAuthFlags(authFlags$);
				}
			}

			{
				final Defaultable<PbFlagSet<SipuaHoldFlag>> holdFlags$ = PbFlagSet.parseDefaultable(
						store.getValue(Values.HOLD_FLAGS.getAddress()), SipuaHoldFlag.values(), SipuaHoldFlag.class);
				// A missing or unusable value keeps the option unset, so its default still applies.
				if (!holdFlags$.isDefault()) {
					builder.setHoldFlags(holdFlags$);
				}
			}

			{
				final Defaultable<PbFlagSet<SipuaMediaFlag>> mediaFlags$ = PbFlagSet.parseDefaultable(
						store.getValue(Values.MEDIA_FLAGS.getAddress()), SipuaMediaFlag.values(), SipuaMediaFlag.class);
				// A missing or unusable value keeps the option unset, so its default still applies.
				if (!mediaFlags$.isDefault()) {
					builder.setMediaFlags(mediaFlags$);
				}
			}

			{
				final Defaultable<PbFlagSet<SipuaRfc3262Flag>> rfc3262Flags$ = PbFlagSet.parseDefaultable(
						store.getValue(Values.RFC_3262_FLAGS.getAddress()), SipuaRfc3262Flag.values(), SipuaRfc3262Flag.class);
				// A missing or unusable value keeps the option unset, so its default still applies.
				if (!rfc3262Flags$.isDefault()) {
					builder.setRfc3262Flags(rfc3262Flags$);
				}
			}

			{
				final Defaultable<PbFlagSet<SipuaRfc4028Flags>> rfc4028Flags$ = PbFlagSet.parseDefaultable(
						store.getValue(Values.RFC_4028_FLAGS.getAddress()), SipuaRfc4028Flags.values(), SipuaRfc4028Flags.class);
				// A missing or unusable value keeps the option unset, so its default still applies.
				if (!rfc4028Flags$.isDefault()) {
					builder.setRfc4028Flags(rfc4028Flags$);
				}
			}

			{
				// The redirect info type is a single enum value. It is parsed with fromString into
				// an Optional and then set through the plain-value overload, which wraps it in a
				// Defaultable.
				final Optional<SipuaRedirectInfoType> redirectInfoType$ = SipuaRedirectInfoType.fromString(store.getValue(Values.REDIRECT_INFO_TYPE.getAddress()));
				if (redirectInfoType$.isPresent()) {
					builder.setRedirectInfoType(redirectInfoType$.get());
				}
			}

			{
				final Defaultable<PbFlagSet<SipuaDialogInhibitFlag>> dialogInhibitFlags$ = PbFlagSet.parseDefaultable(
						store.getValue(Values.DIALOG_INHIBIT_FLAGS.getAddress()), SipuaDialogInhibitFlag.values(), SipuaDialogInhibitFlag.class);
				// A missing or unusable value keeps the option unset, so its default still applies.
				if (!dialogInhibitFlags$.isDefault()) {
					builder.setDialogInhibitFlags(dialogInhibitFlags$);
				}
			}

			{
				// An address map is replaced only when its sub-store is present; otherwise the
				// builder keeps the default map from newInstance.
				final Optional<Store> mapAddressIncoming$ = store.getStore(Stores.MAP_ADDRESS_INCOMING.getAddress());
				if (mapAddressIncoming$.isPresent()) {
					builder.setMapAddressIncoming(SipuaMapAddressIncoming.restore(mapAddressIncoming$.get()));
				}
			}

			{
				final Optional<Store> mapAddressOutgoing$ = store.getStore(Stores.MAP_ADDRESS_OUTGOING.getAddress());
				if (mapAddressOutgoing$.isPresent()) {
					builder.setMapAddressOutgoing(SipuaMapAddressOutgoing.restore(mapAddressOutgoing$.get()));
				}
			}

			// Set last, after the sub-store leftovers have been added, so the built unknown
			// options hold both the top-level and the nested leftovers.
			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		/**
		 * These fields mirror those of SipuaOptions one to one and are handed over by reference in
		 * build().
		 */
		private SipuaDefaults defaults;
		private Optional<CsObjectRecordName> baseSipstStackName;
		private Optional<CsObjectRecordName> mediaMnsStackName;
		private Optional<SipdiClientAuthPolicy> rfc3261ClientAuthPolicy;
		private Optional<SipdiClientAuthPolicy> rfc3261ClientProxyAuthPolicy;
		private Optional<SipdiServerAuthPolicy> rfc3261ServerAuthPolicy;
		private Optional<SipuaOptionRfc3261UserAgent> rfc3261UserAgent;
		private Defaultable<PbFlagSet<SipuaUserAgentFlag>> userAgentFlags;
		private Defaultable<PbFlagSet<SipuaAnonymousFlag>> anonymousFlags;
		private Defaultable<PbFlagSet<SipuaAuthFlag>> authFlags;
		private Defaultable<PbFlagSet<SipuaHoldFlag>> holdFlags;
		private Defaultable<PbFlagSet<SipuaMediaFlag>> mediaFlags;
		private Defaultable<PbFlagSet<SipuaRfc3262Flag>> rfc3262Flags;
		private Defaultable<PbFlagSet<SipuaRfc4028Flags>> rfc4028Flags;
		private Defaultable<SipuaRedirectInfoType> redirectInfoType;
		private Defaultable<PbFlagSet<SipuaDialogInhibitFlag>> dialogInhibitFlags;
		private SipuaMapAddressIncoming mapAddressIncoming;
		private SipuaMapAddressOutgoing mapAddressOutgoing;
		private Store unknownOptions;

		private Builder() {
			// The initial values are the unset state: STANDARD, empty Optionals, unset
			// Defaultables, default address maps and an empty unknown store. store() leaves out
			// every one of them unless defaults are requested.
			this.defaults = SipuaDefaults.STANDARD;
			this.baseSipstStackName = Optional.empty();
			this.mediaMnsStackName = Optional.empty();
			this.rfc3261ClientAuthPolicy = Optional.empty();
			this.rfc3261ClientProxyAuthPolicy = Optional.empty();
			this.rfc3261ServerAuthPolicy = Optional.empty();
			this.rfc3261UserAgent = Optional.empty();
			this.userAgentFlags = Defaultable.getDefault();
			this.anonymousFlags = Defaultable.getDefault();
			this.authFlags = Defaultable.getDefault();
			this.holdFlags = Defaultable.getDefault();
			this.mediaFlags = Defaultable.getDefault();
			this.rfc3262Flags = Defaultable.getDefault();
			this.rfc4028Flags = Defaultable.getDefault();
			this.redirectInfoType = Defaultable.getDefault();
			this.dialogInhibitFlags = Defaultable.getDefault();
			this.mapAddressIncoming = SipuaMapAddressIncoming.getDefaultInstance();
			this.mapAddressOutgoing = SipuaMapAddressOutgoing.getDefaultInstance();
			this.unknownOptions = Store.getEmptyInstance();
		}

		private Builder(final SipuaOptions source) {
			checkNotNull(source, "source");
			// Copies references only. The setters assign new values instead of changing the ones
			// held, so editing the copy leaves the source unchanged.
			this.defaults = source.defaults;
			this.baseSipstStackName = source.baseSipstStackName;
			this.mediaMnsStackName = source.mediaMnsStackName;
			this.rfc3261ClientAuthPolicy = source.rfc3261ClientAuthPolicy;
			this.rfc3261ClientProxyAuthPolicy = source.rfc3261ClientProxyAuthPolicy;
			this.rfc3261ServerAuthPolicy = source.rfc3261ServerAuthPolicy;
			this.rfc3261UserAgent = source.rfc3261UserAgent;
			this.userAgentFlags = source.userAgentFlags;
			this.anonymousFlags = source.anonymousFlags;
			this.authFlags = source.authFlags;
			this.holdFlags = source.holdFlags;
			this.mediaFlags = source.mediaFlags;
			this.rfc3262Flags = source.rfc3262Flags;
			this.rfc4028Flags = source.rfc4028Flags;
			this.redirectInfoType = source.redirectInfoType;
			this.dialogInhibitFlags = source.dialogInhibitFlags;
			this.mapAddressIncoming = source.mapAddressIncoming;
			this.mapAddressOutgoing = source.mapAddressOutgoing;
			this.unknownOptions = source.unknownOptions;
		}

		public SipuaDefaults getDefaults() {
			return this.defaults;
		}

		public Builder setDefaults(final SipuaDefaults defaults) {
			// Changing the preset changes the resolved hold and RFC 4028 defaults of unset flags
			// but leaves explicitly set flags as they are.
			checkNotNull(defaults, "defaults");
			this.defaults = defaults;
			return this;
		}

		public Optional<CsObjectRecordName> getBaseSipstStackName() {
			return this.baseSipstStackName;
		}

		public Builder setBaseSipstStackName(final Optional<CsObjectRecordName> baseSipstStackName) {
			// Only the Optional overload can clear the option, by passing Optional.empty(). The
			// plain and String overloads wrap their argument with Optional.of and call this one.
			checkNotNull(baseSipstStackName, "baseSipstStackName");
			this.baseSipstStackName = baseSipstStackName;
			return this;
		}

		public Builder setBaseSipstStackName(final CsObjectRecordName baseSipstStackName) {
			return setBaseSipstStackName(Optional.of(baseSipstStackName));
		}

		public Builder setBaseSipstStackName(final String baseSipstStackName) {
			// Parsing the text is left to CsObjectRecordName.newInstance; the result is wrapped
			// and routed through the Optional setter.
			return setBaseSipstStackName(CsObjectRecordName.newInstance(baseSipstStackName));
		}

		public Optional<CsObjectRecordName> getMediaMnsStackName() {
			return this.mediaMnsStackName;
		}

		public Builder setMediaMnsStackName(final Optional<CsObjectRecordName> mediaMnsStackName) {
			checkNotNull(mediaMnsStackName, "mediaMnsStackName");
			this.mediaMnsStackName = mediaMnsStackName;
			return this;
		}

		public Builder setMediaMnsStackName(final CsObjectRecordName mediaMnsStackName) {
			return setMediaMnsStackName(Optional.of(mediaMnsStackName));
		}

		public Builder setMediaMnsStackName(final String mediaMnsStackName) {
			return setMediaMnsStackName(CsObjectRecordName.newInstance(mediaMnsStackName));
		}

		public Optional<SipdiClientAuthPolicy> getRfc3261ClientAuthPolicy() {
			return this.rfc3261ClientAuthPolicy;
		}

		public Builder setRfc3261ClientAuthPolicy(final Optional<SipdiClientAuthPolicy> rfc3261ClientAuthPolicy) {
			checkNotNull(rfc3261ClientAuthPolicy, "rfc3261ClientAuthPolicy");
			this.rfc3261ClientAuthPolicy = rfc3261ClientAuthPolicy;
			return this;
		}

		public Builder setRfc3261ClientAuthPolicy(final SipdiClientAuthPolicy rfc3261ClientAuthPolicy) {
			// To remove a policy, pass Optional.empty() to the Optional overload instead. This
			// overload always wraps its argument.
			return setRfc3261ClientAuthPolicy(Optional.of(rfc3261ClientAuthPolicy));
		}

		public Optional<SipdiClientAuthPolicy> getRfc3261ClientProxyAuthPolicy() {
			return this.rfc3261ClientProxyAuthPolicy;
		}

		public Builder setRfc3261ClientProxyAuthPolicy(final Optional<SipdiClientAuthPolicy> rfc3261ClientProxyAuthPolicy) {
			checkNotNull(rfc3261ClientProxyAuthPolicy, "rfc3261ClientProxyAuthPolicy");
			this.rfc3261ClientProxyAuthPolicy = rfc3261ClientProxyAuthPolicy;
			return this;
		}

		public Builder setRfc3261ClientProxyAuthPolicy(final SipdiClientAuthPolicy rfc3261ClientProxyAuthPolicy) {
			return setRfc3261ClientProxyAuthPolicy(Optional.of(rfc3261ClientProxyAuthPolicy));
		}

		public Optional<SipdiServerAuthPolicy> getRfc3261ServerAuthPolicy() {
			return this.rfc3261ServerAuthPolicy;
		}

		public Builder setRfc3261ServerAuthPolicy(final Optional<SipdiServerAuthPolicy> rfc3261ServerAuthPolicy) {
			checkNotNull(rfc3261ServerAuthPolicy, "rfc3261ServerAuthPolicy");
			this.rfc3261ServerAuthPolicy = rfc3261ServerAuthPolicy;
			return this;
		}

		public Builder setRfc3261ServerAuthPolicy(final SipdiServerAuthPolicy rfc3261ServerAuthPolicy) {
			return setRfc3261ServerAuthPolicy(Optional.of(rfc3261ServerAuthPolicy));
		}

		public Optional<SipuaOptionRfc3261UserAgent> getRfc3261UserAgent() {
			return this.rfc3261UserAgent;
		}

		public Builder setRfc3261UserAgent(final Optional<SipuaOptionRfc3261UserAgent> rfc3261UserAgent) {
			checkNotNull(rfc3261UserAgent, "rfc3261UserAgent");
			this.rfc3261UserAgent = rfc3261UserAgent;
			return this;
		}

		public Builder setRfc3261UserAgent(final SipuaOptionRfc3261UserAgent rfc3261UserAgent) {
			return setRfc3261UserAgent(Optional.of(rfc3261UserAgent));
		}

		public Builder setRfc3261UserAgent(final String rfc3261UserAgent) {
			// The text is turned into the option type by SipuaOptionRfc3261UserAgent.newInstance
			// before it is wrapped.
			return setRfc3261UserAgent(SipuaOptionRfc3261UserAgent.newInstance(rfc3261UserAgent));
		}

		public Defaultable<PbFlagSet<SipuaUserAgentFlag>> getUserAgentFlags() {
			return this.userAgentFlags;
		}

		public Builder setUserAgentFlags(final Defaultable<PbFlagSet<SipuaUserAgentFlag>> userAgentFlags) {
			// Passing Defaultable.getDefault() makes the option unset again, so store() leaves it
			// out and the default getter applies. The other two overloads always produce a set
			// value.
			checkNotNull(userAgentFlags, "userAgentFlags");
			this.userAgentFlags = userAgentFlags;
			return this;
		}

		public Builder setUserAgentFlags(final PbFlagSet<SipuaUserAgentFlag> userAgentFlags) {
			return setUserAgentFlags(Defaultable.of(userAgentFlags));
		}

		/**
		 * At least one flag is required by the signature; pass an empty PbFlagSet to set none.
		 */
		public Builder setUserAgentFlags(final SipuaUserAgentFlag first, final SipuaUserAgentFlag... rest) {
			// Example: setUserAgentFlags(a, b) builds PbFlagSet.of(a, b) and stores it as a set
			// Defaultable. It replaces any earlier value rather than adding to it.
			return setUserAgentFlags(PbFlagSet.of(first, rest));
		}

		public Defaultable<PbFlagSet<SipuaAnonymousFlag>> getAnonymousFlags() {
			return this.anonymousFlags;
		}

		public Builder setAnonymousFlags(final Defaultable<PbFlagSet<SipuaAnonymousFlag>> anonymousFlags) {
			checkNotNull(anonymousFlags, "anonymousFlags");
			this.anonymousFlags = anonymousFlags;
			return this;
		}

		public Builder setAnonymousFlags(final PbFlagSet<SipuaAnonymousFlag> anonymousFlags) {
			return setAnonymousFlags(Defaultable.of(anonymousFlags));
		}

		/**
		 * At least one flag is required by the signature; pass an empty PbFlagSet to set none.
		 */
		public Builder setAnonymousFlags(final SipuaAnonymousFlag first, final SipuaAnonymousFlag... rest) {
			return setAnonymousFlags(PbFlagSet.of(first, rest));
		}

		public Defaultable<PbFlagSet<SipuaAuthFlag>> getAuthFlags() {
			return this.authFlags;
		}

		public Builder setAuthFlags(final Defaultable<PbFlagSet<SipuaAuthFlag>> authFlags) {
			checkNotNull(authFlags, "authFlags");
			this.authFlags = authFlags;
			return this;
		}

		public Builder setAuthFlags(final PbFlagSet<SipuaAuthFlag> authFlags) {
			return setAuthFlags(Defaultable.of(authFlags));
		}

		/**
		 * At least one flag is required by the signature; pass an empty PbFlagSet to set none.
		 */
		public Builder setAuthFlags(final SipuaAuthFlag first, final SipuaAuthFlag... rest) {
			return setAuthFlags(PbFlagSet.of(first, rest));
		}

		public Defaultable<PbFlagSet<SipuaHoldFlag>> getHoldFlags() {
			return this.holdFlags;
		}

		public Builder setHoldFlags(final Defaultable<PbFlagSet<SipuaHoldFlag>> holdFlags) {
			checkNotNull(holdFlags, "holdFlags");
			this.holdFlags = holdFlags;
			return this;
		}

		public Builder setHoldFlags(final PbFlagSet<SipuaHoldFlag> holdFlags) {
			// An explicitly set empty set stays set. Under ETSI_TS_103_389 it overrides the preset
			// default of OUTGOING_MNS and INCOMING_MNS, and store() writes it as an empty hold
			// flag entry.
			return setHoldFlags(Defaultable.of(holdFlags));
		}

		/**
		 * At least one flag is required by the signature; pass an empty PbFlagSet to set none.
		 */
		public Builder setHoldFlags(final SipuaHoldFlag first, final SipuaHoldFlag... rest) {
			return setHoldFlags(PbFlagSet.of(first, rest));
		}

		public Defaultable<PbFlagSet<SipuaMediaFlag>> getMediaFlags() {
			return this.mediaFlags;
		}

		public Builder setMediaFlags(final Defaultable<PbFlagSet<SipuaMediaFlag>> mediaFlags) {
			checkNotNull(mediaFlags, "mediaFlags");
			this.mediaFlags = mediaFlags;
			return this;
		}

		public Builder setMediaFlags(final PbFlagSet<SipuaMediaFlag> mediaFlags) {
			return setMediaFlags(Defaultable.of(mediaFlags));
		}

		/**
		 * At least one flag is required by the signature; pass an empty PbFlagSet to set none.
		 */
		public Builder setMediaFlags(final SipuaMediaFlag first, final SipuaMediaFlag... rest) {
			return setMediaFlags(PbFlagSet.of(first, rest));
		}

		public Defaultable<PbFlagSet<SipuaRfc3262Flag>> getRfc3262Flags() {
			return this.rfc3262Flags;
		}

		public Builder setRfc3262Flags(final Defaultable<PbFlagSet<SipuaRfc3262Flag>> rfc3262Flags) {
			checkNotNull(rfc3262Flags, "rfc3262Flags");
			this.rfc3262Flags = rfc3262Flags;
			return this;
		}

		public Builder setRfc3262Flags(final PbFlagSet<SipuaRfc3262Flag> rfc3262Flags) {
			return setRfc3262Flags(Defaultable.of(rfc3262Flags));
		}

		/**
		 * At least one flag is required by the signature; pass an empty PbFlagSet to set none.
		 */
		public Builder setRfc3262Flags(final SipuaRfc3262Flag first, final SipuaRfc3262Flag... rest) {
			return setRfc3262Flags(PbFlagSet.of(first, rest));
		}

		public Defaultable<PbFlagSet<SipuaRfc4028Flags>> getRfc4028Flags() {
			return this.rfc4028Flags;
		}

		public Builder setRfc4028Flags(final Defaultable<PbFlagSet<SipuaRfc4028Flags>> rfc4028Flags) {
			checkNotNull(rfc4028Flags, "rfc4028Flags");
			this.rfc4028Flags = rfc4028Flags;
			return this;
		}

		public Builder setRfc4028Flags(final PbFlagSet<SipuaRfc4028Flags> rfc4028Flags) {
			// As with the hold flags, a value set here wins over the default that depends on the
			// preset.
			return setRfc4028Flags(Defaultable.of(rfc4028Flags));
		}

		/**
		 * At least one flag is required by the signature; pass an empty PbFlagSet to set none.
		 */
		public Builder setRfc4028Flags(final SipuaRfc4028Flags first, final SipuaRfc4028Flags... rest) {
			return setRfc4028Flags(PbFlagSet.of(first, rest));
		}

		public Defaultable<SipuaRedirectInfoType> getRedirectInfoType() {
			return this.redirectInfoType;
		}

		public Builder setRedirectInfoType(final Defaultable<SipuaRedirectInfoType> redirectInfoType) {
			checkNotNull(redirectInfoType, "redirectInfoType");
			this.redirectInfoType = redirectInfoType;
			return this;
		}

		public Builder setRedirectInfoType(final SipuaRedirectInfoType redirectInfoType) {
			// Wraps the enum value in a Defaultable, so store() writes it even when it is ALL.
			return setRedirectInfoType(Defaultable.of(redirectInfoType));
		}

		public Defaultable<PbFlagSet<SipuaDialogInhibitFlag>> getDialogInhibitFlags() {
			return this.dialogInhibitFlags;
		}

		public Builder setDialogInhibitFlags(final Defaultable<PbFlagSet<SipuaDialogInhibitFlag>> dialogInhibitFlags) {
			checkNotNull(dialogInhibitFlags, "dialogInhibitFlags");
			this.dialogInhibitFlags = dialogInhibitFlags;
			return this;
		}

		public Builder setDialogInhibitFlags(final PbFlagSet<SipuaDialogInhibitFlag> dialogInhibitFlags) {
			return setDialogInhibitFlags(Defaultable.of(dialogInhibitFlags));
		}

		/**
		 * At least one flag is required by the signature; pass an empty PbFlagSet to set none.
		 */
		public Builder setDialogInhibitFlags(final SipuaDialogInhibitFlag first, final SipuaDialogInhibitFlag... rest) {
			return setDialogInhibitFlags(PbFlagSet.of(first, rest));
		}

		public SipuaMapAddressIncoming getMapAddressIncoming() {
			return this.mapAddressIncoming;
		}

		public Builder setMapAddressIncoming(final SipuaMapAddressIncoming mapAddressIncoming) {
			// Setting a map equal to the default instance behaves like leaving it unset, because
			// store() decides by equality here rather than by a set marker.
			checkNotNull(mapAddressIncoming, "mapAddressIncoming");
			this.mapAddressIncoming = mapAddressIncoming;
			return this;
		}

		public SipuaMapAddressOutgoing getMapAddressOutgoing() {
			return this.mapAddressOutgoing;
		}

		public Builder setMapAddressOutgoing(final SipuaMapAddressOutgoing mapAddressOutgoing) {
			checkNotNull(mapAddressOutgoing, "mapAddressOutgoing");
			this.mapAddressOutgoing = mapAddressOutgoing;
			return this;
		}

		public Store getUnknownOptions() {
			return this.unknownOptions;
		}

		public Builder setUnknownOptions(final Store unknownOptions) {
			// Replaces the whole leftover store, including the auth policy leftovers that restore
			// put there. store() merges these entries in after the known options.
			checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		public SipuaOptions build() {
			// Each call creates a new options object with an empty hash cache, and the builder
			// stays usable afterwards.
			return new SipuaOptions(this);
		}

		public Store store(final StoreOptions storeOptions) {
			// Builds first, so the result equals build().store(...) with the same store options.
			return build().store(storeOptions);
		}

		/**
		 * Hash, equality and text go through build(), so two builders are equal when they would build
		 * equal options.
		 */
		@Override
		public int hashCode() {
			// The builder is mutable, so this value changes with setter calls, and a builder must
			// not be changed while it sits in a hash-based collection. Each call also builds a
			// fresh object, so nothing is cached.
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
			// Both sides build, so this check costs two builds and then compares the results field
			// by field.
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
		 * Each constant's text is the key used in the store. Changing one makes entries stored
		 * under the old key restore as unknown options instead of as this setting.
		 */
		DEFAULTS("defaults"),
		BASE_SIPST_STACK_NAME("baseSipstStackName"),
		MEDIA_MNS_STACK_NAME("mediaMnsStackName"),
		RFC_3261_USER_AGENT("rfc3261UserAgent"),
		USER_AGENT_FLAGS("userAgentFlags"),
		ANONYMOUS_FLAGS("anonymousFlags"),
		AUTH_FLAGS("authFlags"),
		HOLD_FLAGS("holdFlags"),
		MEDIA_FLAGS("mediaFlags"),
		RFC_3262_FLAGS("rfc3262Flags"),
		RFC_4028_FLAGS("rfc4028Flags"),
		REDIRECT_INFO_TYPE("redirectInfoType"),
		DIALOG_INHIBIT_FLAGS("dialogInhibitFlags")
		;

		private final StoreAddress address;

		private Values(final String address) {
			checkNotNull(address, "address");
			// The address is created once per constant, when the enum is initialised, and is
			// reused by every store and restore.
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
		 * Keys of entries written with setStore and read with getStore; restore removes them with
		 * delStore rather than the delValue used for Values.
		 */
		RFC_3261_CLIENT_AUTH_POLICY("rfc3261ClientAuthPolicy"),
		RFC_3261_CLIENT_PROXY_AUTH_POLICY("rfc3261ClientProxyAuthPolicy"),
		RFC_3261_SERVER_AUTH_POLICY("rfc3261ServerAuthPolicy"),
		MAP_ADDRESS_INCOMING("mapAddressIncoming"),
		MAP_ADDRESS_OUTGOING("mapAddressOutgoing")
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
