/*
 * Holds an immutable set of registration settings and converts it to and from a Store tree.
 * Instances are made only through the nested Builder, whose fields the private constructor copies
 * one for one, and newBuilder goes back the other way. Settings with a fallback are Defaultable:
 * store writes them only when set or when its options ask for defaults. Optional settings are
 * written only when present. Builder.restore reads each known address and keeps everything else as
 * unknown options, which store merges back, so entries it does not recognise survive a restore
 * followed by store. The Values and Stores enums hold the key addresses that both directions use.
 */
package de.galberex.xzwo.sipua.registration;

import de.galberex.base.Arguments;
import de.galberex.base.Count64;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.sipbn.SipbnAddress;
import de.galberex.xzwo.sipdi.SipdiClientAuthPolicy;
import de.galberex.xzwo.sipsn.SipsnDeltaSeconds;
import de.galberex.xzwo.sipsn.SipsnIri;
import de.galberex.xzwo.sipsn.SipsnQvalue;

/**
 * Immutable apart from the lazily cached hash. Equality and hashing cover every setting, including
 * the unknown options.
 */
public final class SipuaRegistrationOptions {
	/**
	 * Flag set used when flags are left at their default. store writes it in place of an unset
	 * value only when defaults are included.
	 */
	private static final PbFlagSet<SipuaRegistrationFlag> FLAGS_DEFAULT = PbFlagSet.of(SipuaRegistrationFlag.BINDING_USER_FROM_AOR, SipuaRegistrationFlag.CONTACT_FROM_BINDING, SipuaRegistrationFlag.AUTH_CLIENT, SipuaRegistrationFlag.AUTH_CLIENT_PROXY, SipuaRegistrationFlag.MAINTENANCE_REGISTERED, SipuaRegistrationFlag.MAINTENANCE_REGISTERED_LET_LAPSE);
	
	/**
	 * The default q value comes from newInvalidInstance. When defaults are included, store writes
	 * its encoded form. It is public, unlike the other default constants.
	 */
	public static final SipsnQvalue DEFAULT_Q_VALUE = SipsnQvalue.newInvalidInstance();
	
	/**
	 * Expiry bounds used when minExpires or maxExpires stay at their default. store writes them as
	 * int values, 20 and 3600.
	 */
	private static final SipsnDeltaSeconds MIN_EXPIRES_DEFAULT = SipsnDeltaSeconds.valueOf(20);
	private static final SipsnDeltaSeconds MAX_EXPIRES_DEFAULT = SipsnDeltaSeconds.valueOf(3600);
	
	/**
	 * Retry-after defaults: disabled, with bounds of 10 and 3600 and a max retry timeout of
	 * 120000. store writes them as bool, int, int and long respectively.
	 */
	private static final Boolean RETRY_AFTER_ENABLED_DEFAULT = false;
	private static final SipsnDeltaSeconds MIN_RETRY_AFTER_DEFAULT = SipsnDeltaSeconds.valueOf(10);
	private static final SipsnDeltaSeconds MAX_RETRY_AFTER_DEFAULT = SipsnDeltaSeconds.valueOf(3600);
	private static final Count64 MAX_RETRY_TIMEOUT_DEFAULT = Count64.valueOf(120_000L);
		
	/**
	 * Built from an empty builder, so every Defaultable is at its default, every Optional is empty
	 * and the unknown options are the empty store. Storing it without included defaults writes no
	 * known field.
	 */
	private static final SipuaRegistrationOptions DEFAULT_INSTANCE = new SipuaRegistrationOptions(Builder.newInstance());
	
	/**
	 * Returns the one shared instance. Instances are immutable, so callers can reuse it instead of
	 * building an empty one.
	 */
	public static SipuaRegistrationOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	/**
	 * Shortcut for Builder.restore followed by build. See Builder.restore for how missing or
	 * unreadable entries are handled.
	 */
	public static SipuaRegistrationOptions restore(Store store) {
		return Builder.restore(store)
				.build();
	}
	
	public static PbFlagSet<SipuaRegistrationFlag> getFlagsDefault() {
		return FLAGS_DEFAULT;
	}
	
	/**
	 * The rfc6140 default is a literal false with no backing constant, unlike the other defaults.
	 */
	public static boolean getRfc6140Default() {
		return false;
	}
	
	public static SipsnQvalue getQValueDefault() {
		return DEFAULT_Q_VALUE;
	}
	
	public static SipsnDeltaSeconds getMinExpiresDefault() {
		return MIN_EXPIRES_DEFAULT;
	}
	
	public static SipsnDeltaSeconds getMaxExpiresDefault() {
		return MAX_EXPIRES_DEFAULT;
	}
	
	/**
	 * Boxed to match the Defaultable<Boolean> field. store unboxes it with booleanValue.
	 */
	public static Boolean getRetryAfterEnabledDefault() {
		return RETRY_AFTER_ENABLED_DEFAULT;
	}
	
	public static SipsnDeltaSeconds getMinRetryAfterDefault() {
		return MIN_RETRY_AFTER_DEFAULT;
	}
	
	public static SipsnDeltaSeconds getMaxRetryAfterDefault() {
		return MAX_RETRY_AFTER_DEFAULT;
	}
	
	public static Count64 getMaxRetryTimeoutDefault() {
		return MAX_RETRY_TIMEOUT_DEFAULT;
	}
	
	/**
	 * A Defaultable field tells an explicit value apart from "use the default". The defaults
	 * themselves live only in the static getters and are applied in store through orDefault; they
	 * are never put in the field.
	 */
	private final Defaultable<PbFlagSet<SipuaRegistrationFlag>> flags;
	/**
	 * Optional fields have no fallback. Empty means the setting is left out of the store output
	 * entirely.
	 */
	private final Optional<CsObjectRecordName> csConditionName;
	private final Optional<CsObjectRecordName> csSchedulerName;
	private final Optional<CsObjectRecordName> siprtRouteName;
	private final Optional<CsObjectRecordName> sipuaStackName;
	private final Optional<SipsnIri> domainIri;
	private final Optional<SipbnAddress> addressOfRecordAddress;
	private final Optional<SipbnAddress> responsibleAddress;
	private final Optional<SipbnAddress> bindingAddress;
	private final Optional<SipbnAddress> assertedAddress;
	private final Defaultable<Boolean> rfc6140;
	private final Defaultable<SipsnQvalue> qvalue;
	private final Defaultable<SipsnDeltaSeconds> minExpires;
	private final Defaultable<SipsnDeltaSeconds> maxExpires;
	private final Defaultable<Boolean> retryAfterEnabled;
	private final Defaultable<SipsnDeltaSeconds> minRetryAfter;
	private final Defaultable<SipsnDeltaSeconds> maxRetryAfter;
	private final Defaultable<Count64> maxRetryTimeout;
	private final Optional<SipdiClientAuthPolicy> clientAuthPolicy;
	private final Optional<SipdiClientAuthPolicy> clientProxyAuthPolicy;
	/**
	 * Holds the entries of a restored store that match no known address, plus the unknown
	 * sub-options of the two auth policies. store merges them back into its output.
	 */
	private final Store unknownOptions;
	
	/**
	 * Cached hashCode, where zero means not yet computed, so a real hash of zero is recomputed on
	 * every call. It is the only field that is not final.
	 */
	private int hash;
	
	/**
	 * Takes the builder's references as they are. The builder setters already reject null, so
	 * there are no per-field checks here. Builder setters reassign their fields rather than
	 * changing this instance's values, so later builder changes leave this instance as it was.
	 */
	private SipuaRegistrationOptions(Builder builder) {
		super();
		Arguments.checkNotNull(builder, "builder");
		this.flags = builder.flags;
		this.csConditionName = builder.csConditionName;
		this.csSchedulerName = builder.csSchedulerName;
		this.siprtRouteName = builder.siprtRouteName;
		this.sipuaStackName = builder.sipuaStackName;
		this.domainIri = builder.domainIri;
		this.addressOfRecordAddress = builder.addressOfRecordAddress;
		this.responsibleAddress = builder.responsibleAddress;
		this.bindingAddress = builder.bindingAddress;
		this.assertedAddress = builder.assertedAddress;
		this.rfc6140 = builder.rfc6140;
		this.qvalue = builder.qvalue;
		this.minExpires = builder.minExpires;
		this.maxExpires = builder.maxExpires;
		this.retryAfterEnabled = builder.retryAfterEnabled;
		this.minRetryAfter = builder.minRetryAfter;
		this.maxRetryAfter = builder.maxRetryAfter;		
		this.maxRetryTimeout = builder.maxRetryTimeout;
		this.clientAuthPolicy = builder.clientAuthPolicy;
		this.clientProxyAuthPolicy = builder.clientProxyAuthPolicy;
		this.unknownOptions = builder.unknownOptions;
	}
	
	/**
	 * The getters return the raw Defaultable or Optional, not a resolved value. Callers fall back
	 * to the matching static default themselves, as store does with orDefault.
	 */
	public Defaultable<PbFlagSet<SipuaRegistrationFlag>> getFlags() {
		return this.flags;
	}
	
	public Optional<CsObjectRecordName> getCsConditionName() {
		return this.csConditionName;
	}
	
	public Optional<CsObjectRecordName> getCsSchedulerName() {
		return this.csSchedulerName;
	}
	
	public Optional<CsObjectRecordName> getSiprtRouteName() {
		return this.siprtRouteName;
	}
	
	public Optional<CsObjectRecordName> getSipuaStackName() {
		return this.sipuaStackName;
	}
	
	public Optional<SipsnIri> getDomainIri() {
		return this.domainIri;
	}
	
	public Optional<SipbnAddress> getAddressOfRecordAddress() {
		return this.addressOfRecordAddress;
	}
	
	public Optional<SipbnAddress> getResponsibleAddress() {
		return this.responsibleAddress;
	}
	
	public Optional<SipbnAddress> getBindingAddress() {
		return this.bindingAddress;
	}
	
	public Optional<SipbnAddress> getAssertedAddress() {
		return this.assertedAddress;
	}
	
	public Defaultable<Boolean> getRfc6140() {
		return this.rfc6140;
	}
	
	public Defaultable<SipsnQvalue> getQvalue() {
		return this.qvalue;
	}
	
	public Defaultable<SipsnDeltaSeconds> getMinExpires() {
		return this.minExpires;
	}
	
	public Defaultable<SipsnDeltaSeconds> getMaxExpires() {
		return this.maxExpires;
	}
	
	public Defaultable<Boolean> getRetryAfterEnabled() {
		return this.retryAfterEnabled;
	}
	
	public Defaultable<SipsnDeltaSeconds> getMinRetryAfter() {
		return this.minRetryAfter;
	}
	
	public Defaultable<SipsnDeltaSeconds> getMaxRetryAfter() {
		return this.maxRetryAfter;
	}
	
	public Defaultable<Count64> getMaxRetryTimeout() {
		return this.maxRetryTimeout;
	}
	
	public Optional<SipdiClientAuthPolicy> getClientAuthPolicy() {
		return this.clientAuthPolicy;
	}
	
	public Optional<SipdiClientAuthPolicy> getClientProxyAuthPolicy() {
		return this.clientProxyAuthPolicy;
	}
	
	public Store getUnknownOptions() {
		return this.unknownOptions;
	}
	
	/**
	 * Builds a fresh store on each call. Example: an instance with only minExpires set to 30,
	 * stored without defaults, yields minExpires=30 and no other known entry. With defaults
	 * included it also yields flags, rfc6140=false, qvalue, maxExpires=3600,
	 * retryAfterEnabled=false, minRetryAfter=10, maxRetryAfter=3600 and maxRetryTimeout=120000.
	 * Optional fields are written only when present, whatever storeOptions says.
	 */
	public Store store(StoreOptions storeOptions) {
		Arguments.checkNotNull(storeOptions, "storeOptions");
		Store.Builder storeBuilder = Store.Builder.newInstance();
		// Each Defaultable is written when it was explicitly set or when defaults are requested.
		// In the second case orDefault supplies the static default.
		if ((!this.flags.isDefault()) || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.FLAGS.getAddress(), this.flags.orDefault(getFlagsDefault()));
		}
		if (this.csConditionName.isPresent()) {
			storeBuilder.setValue(Values.CS_CONDITION_NAME.getAddress(), this.csConditionName.get());
		}
		if (this.csSchedulerName.isPresent()) {
			storeBuilder.setValue(Values.CS_SCHEDULER_NAME.getAddress(), this.csSchedulerName.get());
		}
		if (this.siprtRouteName.isPresent()) {
			storeBuilder.setValue(Values.SIPRT_ROUTE_NAME.getAddress(), this.siprtRouteName.get());
		}
		if (this.sipuaStackName.isPresent()) {
			storeBuilder.setValue(Values.SIPUA_STACK_NAME.getAddress(), this.sipuaStackName.get());
		}
		if (this.domainIri.isPresent()) {
			storeBuilder.setValue(Values.DOMAIN_IRI.getAddress(), this.domainIri.get());
		}
		if (this.addressOfRecordAddress.isPresent()) {
			// Each address is a nested store produced by its own store() call, which receives no
			// storeOptions, unlike the auth policies below.
			storeBuilder.setStore(Stores.ADDRESS_OF_RECORD_ADDRESS.getAddress(), this.addressOfRecordAddress.get().store());
		}
		if (this.responsibleAddress.isPresent()) {
			storeBuilder.setStore(Stores.RESPONSIBLE_ADDRESS.getAddress(), this.responsibleAddress.get()
					.store());
		}
		if (this.bindingAddress.isPresent()) {
			storeBuilder.setStore(Stores.BINDING_ADDRESS.getAddress(), this.bindingAddress.get().store());
		}
		if (this.assertedAddress.isPresent()) {
			storeBuilder.setStore(Stores.ASSERTED_ADDRESS.getAddress(), this.assertedAddress.get().store());
		}
		if ((!this.rfc6140.isDefault()) || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValueBool(Values.RFC_6140.getAddress(), this.rfc6140.orDefault(getRfc6140Default())
					.booleanValue());
		}
		if ((!this.qvalue.isDefault()) || storeOptions.isIncludeDefaults()) {
			// The q value goes out in encoded form, which restore reads back with
			// SipsnQvalue.fromString.
			storeBuilder.setValue(Values.Q_VALUE.getAddress(), this.qvalue.orDefault(getQValueDefault())
					.encode());
		}
		if ((!this.minExpires.isDefault()) || storeOptions.isIncludeDefaults()) {
			// Delta seconds are written as int and maxRetryTimeout as long, matching the
			// getValueInt and getValueLong reads in restore.
			storeBuilder.setValueInt(Values.MIN_EXPIRES.getAddress(), this.minExpires.orDefault(getMinExpiresDefault())
					.intValue());
		}
		if ((!this.maxExpires.isDefault()) || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValueInt(Values.MAX_EXPIRES.getAddress(), this.maxExpires.orDefault(getMaxExpiresDefault())
					.intValue());
		}
		if ((!this.retryAfterEnabled.isDefault()) || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValueBool(Values.RETRY_AFTER_ENABLED.getAddress(), this.retryAfterEnabled
					.orDefault(getRetryAfterEnabledDefault())
					.booleanValue());
		}
		if ((!this.minRetryAfter.isDefault()) || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValueInt(Values.MIN_RETRY_AFTER.getAddress(), this.minRetryAfter
					.orDefault(getMinRetryAfterDefault())
					.intValue());
		}
		if ((!this.maxRetryAfter.isDefault()) || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValueInt(Values.MAX_RETRY_AFTER.getAddress(), this.maxRetryAfter
					.orDefault(getMaxRetryAfterDefault())
					.intValue());
		}
		if ((!this.maxRetryTimeout.isDefault()) || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValueLong(Values.MAX_RETRY_TIMEOUT.getAddress(), this.maxRetryTimeout
					.orDefault(getMaxRetryTimeoutDefault())
					.longValue());
		}
		if (this.clientAuthPolicy.isPresent()) {
			// The auth policies are stored with the caller's storeOptions, so the options are
			// passed down to them as well.
			storeBuilder.setStore(Stores.CLIENT_AUTH_POLICY.getAddress(), this.clientAuthPolicy.get()
					.store(storeOptions));
		}
		if (this.clientProxyAuthPolicy.isPresent()) {
			storeBuilder.setStore(Stores.CLIENT_PROXY_AUTH_POLICY.getAddress(), this.clientProxyAuthPolicy.get()
					.store(storeOptions));
		}
		// Unknown options go in last, after every known field has been written. restore put each
		// auth policy's unknown parts at that policy's own address, so this merge is where they
		// rejoin the policy sub-stores written above.
		storeBuilder.merge(this.unknownOptions, true);
		return storeBuilder.build();
	}
	
	/**
	 * Returns a builder preloaded with this instance's references, for deriving a changed copy
	 * without touching this one.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}
	
	@Override
	public int hashCode() {
		// Combines every field except the cache with the usual multiply-by-31 scheme. hashCode and
		// equals must keep covering the same fields.
		int result = this.hash;
		if (result == 0) {
			int prime = 31;
			result = 1;
			result = prime * result + this.flags.hashCode();
			result = prime * result + this.csConditionName.hashCode();
			result = prime * result + this.csSchedulerName.hashCode();
			result = prime * result + this.siprtRouteName.hashCode();
			result = prime * result + this.sipuaStackName.hashCode();
			result = prime * result + this.domainIri.hashCode();
			result = prime * result + this.addressOfRecordAddress.hashCode();
			result = prime * result + this.responsibleAddress.hashCode();
			result = prime * result + this.bindingAddress.hashCode();
			result = prime * result + this.assertedAddress.hashCode();
			result = prime * result + this.rfc6140.hashCode();
			result = prime * result + this.qvalue.hashCode();
			result = prime * result + this.minExpires.hashCode();
			result = prime * result + this.maxExpires.hashCode();
			result = prime * result + this.retryAfterEnabled.hashCode();
			result = prime * result + this.minRetryAfter.hashCode();
			result = prime * result + this.maxRetryAfter.hashCode();
			result = prime * result + this.maxRetryTimeout.hashCode();
			result = prime * result + this.clientAuthPolicy.hashCode();
			result = prime * result + this.clientProxyAuthPolicy.hashCode();
			result = prime * result + this.unknownOptions.hashCode();
			this.hash = result;
		}
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SipuaRegistrationOptions)) {
			return false;
		}
		SipuaRegistrationOptions other = (SipuaRegistrationOptions)obj;
		// If both hashes are already computed and differ, the objects cannot be equal, so the
		// field comparisons are skipped. If either hash is still zero the shortcut is bypassed
		// rather than forcing a computation.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}
		// Fields are compared one by one. The unknown options take part, so two instances that
		// differ only in unrecognised entries are unequal.
		if (!this.flags.equals(other.flags)) {
			return false;
		}
		if (!this.csConditionName.equals(other.csConditionName)) {
			return false;
		}
		if (!this.csSchedulerName.equals(other.csSchedulerName)) {
			return false;
		}
		if (!this.siprtRouteName.equals(other.siprtRouteName)) {
			return false;
		}
		if (!this.sipuaStackName.equals(other.sipuaStackName)) {
			return false;
		}
		if (!this.domainIri.equals(other.domainIri)) {
			return false;
		}
		if (!this.addressOfRecordAddress.equals(other.addressOfRecordAddress)) {
			return false;
		}
		if (!this.responsibleAddress.equals(other.responsibleAddress)) {
			return false;
		}
		if (!this.bindingAddress.equals(other.bindingAddress)) {
			return false;
		}
		if (!this.assertedAddress.equals(other.assertedAddress)) {
			return false;
		}
		if (!this.rfc6140.equals(other.rfc6140)) {
			return false;
		}
		if (!this.qvalue.equals(other.qvalue)) {
			return false;
		}
		if (!this.minExpires.equals(other.minExpires)) {
			return false;
		}
		if (!this.maxExpires.equals(other.maxExpires)) {
			return false;
		}
		if (!this.retryAfterEnabled.equals(other.retryAfterEnabled)) {
			return false;
		}
		if (!this.minRetryAfter.equals(other.minRetryAfter)) {
			return false;
		}
		if (!this.maxRetryAfter.equals(other.maxRetryAfter)) {
			return false;
		}
		if (!this.maxRetryTimeout.equals(other.maxRetryTimeout)) {
			return false;
		}
		if (!this.clientAuthPolicy.equals(other.clientAuthPolicy)) {
			return false;
		}
		if (!this.clientProxyAuthPolicy.equals(other.clientProxyAuthPolicy)) {
			return false;
		}
		if (!this.unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		// Renders through store with the TO_STRING options, so the text follows the same write
		// rules as store and shows whatever those options include.
		return store(StoreOptions.TO_STRING_INSTANCE).toString();
	}
	
	/**
	 * Mutable counterpart of the options. Every setter returns this for chaining, and build can be
	 * called repeatedly, each call producing a new immutable snapshot.
	 */
	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}
		
		public static Builder copyOf(SipuaRegistrationOptions source) {
			return new Builder(source);
		}
		
		/**
		 * Copies the whole input into the unknown-options builder, then deletes every address
		 * listed in Values and Stores, so only unrecognised entries remain. Each known entry is
		 * then parsed and passed to a setter only when parsing yields something; otherwise the
		 * builder keeps its default. Because the known addresses were deleted first, an unreadable
		 * known entry is dropped rather than kept as unknown.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			Builder builder = newInstance();
			Store.Builder unknownOptionsBuilder = store.newBuilder();
			for (StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (StoreField field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}
			// Only a non-default parse result is applied. Otherwise the builder keeps
			// Defaultable.getDefault().
			Defaultable<PbFlagSet<SipuaRegistrationFlag>> flags = PbFlagSet.parseDefaultable(store.getValue(Values.FLAGS
					.getAddress()), SipuaRegistrationFlag.values(), SipuaRegistrationFlag.class);
			if (!flags.isDefault()) {
				builder.setFlags(flags);
			}
			// Names and the IRI are parsed from their string values. The setter is skipped when
			// the parse gives an empty result.
			Optional<CsObjectRecordName> csConditionName = CsObjectRecordName
					.fromString(store.getValue(Values.CS_CONDITION_NAME.getAddress()));
			if (csConditionName.isPresent()) {
				builder.setCsConditionName(csConditionName);
			}
			Optional<CsObjectRecordName> csSchedulerName = CsObjectRecordName
					.fromString(store.getValue(Values.CS_SCHEDULER_NAME.getAddress()));
			if (csSchedulerName.isPresent()) {
				builder.setCsSchedulerName(csSchedulerName);
			}
			Optional<CsObjectRecordName> siprtRouteName = CsObjectRecordName
					.fromString(store.getValue(Values.SIPRT_ROUTE_NAME.getAddress()));
			if (siprtRouteName.isPresent()) {
				builder.setSiprtRouteName(siprtRouteName);
			}
			Optional<CsObjectRecordName> sipuaStackName = CsObjectRecordName
					.fromString(store.getValue(Values.SIPUA_STACK_NAME.getAddress()));
			if (sipuaStackName.isPresent()) {
				builder.setSipuaStackName(sipuaStackName);
			}
			Optional<SipsnIri> domainIri = SipsnIri.fromString(store.getValue(Values.DOMAIN_IRI.getAddress()));
			if (domainIri.isPresent()) {
				builder.setDomainIri(domainIri);
			}
			Optional<Store> addressOfRecordAddressStore = store.getStore(Stores.ADDRESS_OF_RECORD_ADDRESS.getAddress());
			if (addressOfRecordAddressStore.isPresent()) {
				// A SipbnAddress that fails to restore is ignored and the field stays empty. Its
				// address was already removed from the unknown options, so that sub-tree does not
				// reappear in a later store call.
				try {
					builder.setAddressOfRecordAddress(SipbnAddress.restore(addressOfRecordAddressStore.get()));
				} catch (PbRestorationException e) {
					// ignore
				}
			}
			Optional<Store> responsibleAddressStore = store.getStore(Stores.RESPONSIBLE_ADDRESS.getAddress());
			if (responsibleAddressStore.isPresent()) {
				try {
					builder.setResponsibleAddress(SipbnAddress.restore(responsibleAddressStore.get()));
				} catch (PbRestorationException e) {
					// ignore
				}
			}
			Optional<Store> bindingAddressStore = store.getStore(Stores.BINDING_ADDRESS.getAddress());
			if (bindingAddressStore.isPresent()) {
				try {
					builder.setBindingAddress(SipbnAddress.restore(bindingAddressStore.get()));
				} catch (PbRestorationException e) {
					// ignore
				}
			}
			Optional<Store> assertedAddressStore = store.getStore(Stores.ASSERTED_ADDRESS.getAddress());
			if (assertedAddressStore.isPresent()) {
				try {
					builder.setAssertedAddress(SipbnAddress.restore(assertedAddressStore.get()));
				} catch (PbRestorationException e) {
					// ignore
				}
			}
			// Scalar settings found in the store go through the plain-value setters, which wrap
			// them with Defaultable.of instead of leaving Defaultable.getDefault(). A stored
			// minExpires of 20 is therefore kept as an explicit 20 even though it matches the
			// default.
			Optional<Boolean> rfc6140 = store.getValueBool(Values.RFC_6140.getAddress());
			if (rfc6140.isPresent()) {
				builder.setRfc6140(rfc6140.get());
			}
			Optional<SipsnQvalue> qvalue = SipsnQvalue.fromString(store.getValue(Values.Q_VALUE.getAddress()));
			if (qvalue.isPresent()) {
				builder.setQvalue(qvalue.get());
			}
			Optional<SipsnDeltaSeconds> minExpires = SipsnDeltaSeconds
					.fromInt(store.getValueInt(Values.MIN_EXPIRES.getAddress()));
			if (minExpires.isPresent()) {
				builder.setMinExpires(minExpires.get());
			}
			Optional<SipsnDeltaSeconds> maxExpires = SipsnDeltaSeconds
					.fromInt(store.getValueInt(Values.MAX_EXPIRES.getAddress()));
			if (maxExpires.isPresent()) {
				builder.setMaxExpires(maxExpires.get());
			}
			Optional<Boolean> retryAfterEnabled = store.getValueBool(Values.RETRY_AFTER_ENABLED.getAddress());
			if (retryAfterEnabled.isPresent()) {
				builder.setRetryAfterEnabled(retryAfterEnabled.get());
			}
			Optional<SipsnDeltaSeconds> minRetryAfter = SipsnDeltaSeconds
					.fromInt(store.getValueInt(Values.MIN_RETRY_AFTER.getAddress()));
			if (minRetryAfter.isPresent()) {
				builder.setMinRetryAfter(minRetryAfter.get());
			}
			Optional<SipsnDeltaSeconds> maxRetryAfter = SipsnDeltaSeconds
					.fromInt(store.getValueInt(Values.MAX_RETRY_AFTER.getAddress()));
			if (maxRetryAfter.isPresent()) {
				builder.setMaxRetryAfter(maxRetryAfter.get());
			}
			Optional<Count64> maxRetryTimeout = Count64
					.fromLong(store.getValueLong(Values.MAX_RETRY_TIMEOUT.getAddress()));
			if (maxRetryTimeout.isPresent()) {
				builder.setMaxRetryTimeout(maxRetryTimeout.get());
			}
			Optional<Store> clientAuthPolicyStore = store.getStore(Stores.CLIENT_AUTH_POLICY.getAddress());
			if (clientAuthPolicyStore.isPresent()) {
				// Policy restore is not wrapped in a try block, unlike the address case above, so
				// whatever it throws reaches the caller.
				SipdiClientAuthPolicy clientAuthPolicy = SipdiClientAuthPolicy.restore(clientAuthPolicyStore.get());
				builder.setClientAuthPolicy(clientAuthPolicy);
				// The policy's own unrecognised sub-options are saved under the policy's address
				// in the unknown options, and only when non-empty. This lets store merge them back
				// into the policy's output.
				Store clientAuthPolicyUnknownOptionsStore = SipdiClientAuthPolicy
						.restoreUnknownOptions(clientAuthPolicyStore.get());
				if (!clientAuthPolicyUnknownOptionsStore.isEmpty()) {
					unknownOptionsBuilder.setStore(Stores.CLIENT_AUTH_POLICY.getAddress(), clientAuthPolicyUnknownOptionsStore);
				}
			}
			Optional<Store> clientProxyAuthPolicyStore = store
					.getStore(Stores.CLIENT_PROXY_AUTH_POLICY.getAddress());
			if (clientProxyAuthPolicyStore.isPresent()) {
				SipdiClientAuthPolicy clientProxyAuthPolicy = SipdiClientAuthPolicy
						.restore(clientProxyAuthPolicyStore.get());
				builder.setClientProxyAuthPolicy(clientProxyAuthPolicy);
				Store clientProxyAuthPolicyUnknownOptionsStore = SipdiClientAuthPolicy
						.restoreUnknownOptions(clientProxyAuthPolicyStore.get());
				if (!clientProxyAuthPolicyUnknownOptionsStore.isEmpty()) {
					unknownOptionsBuilder.setStore(Stores.CLIENT_PROXY_AUTH_POLICY.getAddress(),
							clientProxyAuthPolicyUnknownOptionsStore);
				}
			}
			// Set last, after all deletions and policy additions, so the builder holds exactly the
			// leftover entries.
			builder.setUnknownOptions(unknownOptionsBuilder.build());
			return builder;
		}
		
		/**
		 * A new builder starts with every Defaultable at its default, every Optional empty and the
		 * empty store. This is the state the default instance captures.
		 */
		private Defaultable<PbFlagSet<SipuaRegistrationFlag>> flags = Defaultable.getDefault();
		
		private Optional<CsObjectRecordName> csConditionName = Optional.empty();
		
		private Optional<CsObjectRecordName> csSchedulerName = Optional.empty();
		
		private Optional<CsObjectRecordName> siprtRouteName = Optional.empty();
		
		private Optional<CsObjectRecordName> sipuaStackName = Optional.empty();
		
		private Optional<SipsnIri> domainIri = Optional.empty();
		
		private Optional<SipbnAddress> addressOfRecordAddress = Optional.empty();
		
		private Optional<SipbnAddress> responsibleAddress = Optional.empty();
		
		private Optional<SipbnAddress> bindingAddress = Optional.empty();
		
		private Optional<SipbnAddress> assertedAddress = Optional.empty();
		
		private Defaultable<Boolean> rfc6140 = Defaultable.getDefault();
		
		private Defaultable<SipsnQvalue> qvalue = Defaultable.getDefault();
		
		private Defaultable<SipsnDeltaSeconds> minExpires = Defaultable.getDefault();
		
		private Defaultable<SipsnDeltaSeconds> maxExpires = Defaultable.getDefault();
		
		private Defaultable<Boolean> retryAfterEnabled = Defaultable.getDefault();
		
		private Defaultable<SipsnDeltaSeconds> minRetryAfter = Defaultable.getDefault();
		
		private Defaultable<SipsnDeltaSeconds> maxRetryAfter = Defaultable.getDefault();
		
		private Defaultable<Count64> maxRetryTimeout = Defaultable.getDefault();
		
		private Optional<SipdiClientAuthPolicy> clientAuthPolicy = Optional.empty();
		
		private Optional<SipdiClientAuthPolicy> clientProxyAuthPolicy = Optional.empty();
		
		private Store unknownOptions = Store.getEmptyInstance();
		
		private Builder() {
			super();
		}
		
		/**
		 * Copies references only. Setters later replace them rather than changing them, so the
		 * source instance is left as it was.
		 */
		private Builder(SipuaRegistrationOptions source) {
			super();
			Arguments.checkNotNull(source, "source");
			this.flags = source.flags;
			this.csConditionName = source.csConditionName;
			this.csSchedulerName = source.csSchedulerName;
			this.siprtRouteName = source.siprtRouteName;
			this.sipuaStackName = source.sipuaStackName;
			this.domainIri = source.domainIri;
			this.addressOfRecordAddress = source.addressOfRecordAddress;
			this.responsibleAddress = source.responsibleAddress;
			this.bindingAddress = source.bindingAddress;
			this.assertedAddress = source.assertedAddress;
			this.rfc6140 = source.rfc6140;
			this.qvalue = source.qvalue;
			this.minExpires = source.minExpires;
			this.maxExpires = source.maxExpires;
			this.retryAfterEnabled = source.retryAfterEnabled;
			this.minRetryAfter = source.minRetryAfter;
			this.maxRetryAfter = source.maxRetryAfter;
			this.maxRetryTimeout = source.maxRetryTimeout;
			this.clientAuthPolicy = source.clientAuthPolicy;
			this.clientProxyAuthPolicy = source.clientProxyAuthPolicy;
			this.unknownOptions = source.unknownOptions;
		}
		
		public Defaultable<PbFlagSet<SipuaRegistrationFlag>> getFlags() {
			return this.flags;
		}
		
		/**
		 * Every setter rejects null, so built instances never hold a null field. To unset a value,
		 * pass Defaultable.getDefault() or an empty Optional, not null.
		 */
		public Builder setFlags(Defaultable<PbFlagSet<SipuaRegistrationFlag>> flags) {
			Arguments.checkNotNull(flags, "flags");
			this.flags = flags;
			return this;
		}
		
		/**
		 * Wraps a concrete set with Defaultable.of, so it counts as set rather than default even
		 * when it equals FLAGS_DEFAULT.
		 */
		public Builder setFlags(PbFlagSet<SipuaRegistrationFlag> flags) {
			return setFlags(Defaultable.of(flags));
		}
		
		/**
		 * The varargs form needs at least one flag. An empty set has to go through the PbFlagSet
		 * overload.
		 */
		public Builder setFlags(SipuaRegistrationFlag first, SipuaRegistrationFlag... flags) {
			return setFlags(PbFlagSet.of(first, flags));
		}
		
		public Optional<CsObjectRecordName> getCsConditionName() {
			return this.csConditionName;
		}
		
		public Builder setCsConditionName(Optional<CsObjectRecordName> csConditionName) {
			Arguments.checkNotNull(csConditionName, "csConditionName");
			this.csConditionName = csConditionName;
			return this;
		}
		
		/**
		 * The convenience overloads wrap a bare value and delegate to the Optional form. Clearing
		 * a value requires passing an empty Optional.
		 */
		public Builder setCsConditionName(CsObjectRecordName csConditionName) {
			return setCsConditionName(Optional.of(csConditionName));
		}
		
		/**
		 * Converts through CsObjectRecordName.newInstance, so whatever that does with the string
		 * happens at set time, not at build.
		 */
		public Builder setCsConditionName(String csConditionName) {
			return setCsConditionName(CsObjectRecordName.newInstance(csConditionName));
		}
		
		public Optional<CsObjectRecordName> getCsSchedulerName() {
			return this.csSchedulerName;
		}
		
		public Builder setCsSchedulerName(Optional<CsObjectRecordName> csSchedulerName) {
			Arguments.checkNotNull(csSchedulerName, "csSchedulerName");
			this.csSchedulerName = csSchedulerName;
			return this;
		}
		
		public Builder setCsSchedulerName(CsObjectRecordName csSchedulerName) {
			return setCsSchedulerName(Optional.of(csSchedulerName));
		}
		
		public Optional<CsObjectRecordName> getSiprtRouteName() {
			return this.siprtRouteName;
		}
		
		public Builder setSiprtRouteName(Optional<CsObjectRecordName> siprtRouteName) {
			Arguments.checkNotNull(siprtRouteName, "siprtRouteName");
			this.siprtRouteName = siprtRouteName;
			return this;
		}
		
		public Builder setSiprtRouteName(CsObjectRecordName siprtRouteName) {
			return setSiprtRouteName(Optional.of(siprtRouteName));
		}
		
		public Builder setSiprtRouteName(String siprtRouteName) {
			return setSiprtRouteName(CsObjectRecordName.newInstance(siprtRouteName));
		}
		
		public Optional<CsObjectRecordName> getSipuaStackName() {
			return this.sipuaStackName;
		}
		
		public Builder setSipuaStackName(Optional<CsObjectRecordName> sipuaStackName) {
			Arguments.checkNotNull(sipuaStackName, "sipuaStackName");
			this.sipuaStackName = sipuaStackName;
			return this;
		}
		
		public Builder setSipuaStackName(CsObjectRecordName sipuaStackName) {
			return setSipuaStackName(Optional.of(sipuaStackName));
		}
		
		public Builder setSipuaStackName(String sipuaStackName) {
			return setSipuaStackName(CsObjectRecordName.newInstance(sipuaStackName));
		}
		
		public Optional<SipsnIri> getDomainIri() {
			return this.domainIri;
		}
		
		public Builder setDomainIri(Optional<SipsnIri> domainIri) {
			Arguments.checkNotNull(domainIri, "domainIri");
			this.domainIri = domainIri;
			return this;
		}
		
		public Builder setDomainIri(SipsnIri domainIri) {
			return setDomainIri(Optional.of(domainIri));
		}
		
		public Builder setDomainIri(String domainIri) {
			return setDomainIri(SipsnIri.newInstance(domainIri));
		}
		
		public Optional<SipbnAddress> getAddressOfRecordAddress() {
			return this.addressOfRecordAddress;
		}
		
		public Builder setAddressOfRecordAddress(Optional<SipbnAddress> addressOfRecordAddress) {
			Arguments.checkNotNull(addressOfRecordAddress, "addressOfRecordAddress");
			this.addressOfRecordAddress = addressOfRecordAddress;
			return this;
		}
		
		public Builder setAddressOfRecordAddress(SipbnAddress addressOfRecordAddress) {
			return setAddressOfRecordAddress(Optional.of(addressOfRecordAddress));
		}
		
		public Optional<SipbnAddress> getResponsibleAddress() {
			return this.responsibleAddress;
		}
		
		public Builder setResponsibleAddress(Optional<SipbnAddress> responsibleAddress) {
			Arguments.checkNotNull(responsibleAddress, "responsibleAddress");
			this.responsibleAddress = responsibleAddress;
			return this;
		}
		
		public Builder setResponsibleAddress(SipbnAddress responsibleAddress) {
			return setResponsibleAddress(Optional.of(responsibleAddress));
		}
		
		public Optional<SipbnAddress> getBindingAddress() {
			return this.bindingAddress;
		}
		
		public Builder setBindingAddress(Optional<SipbnAddress> bindingAddress) {
			Arguments.checkNotNull(bindingAddress, "bindingAddress");
			this.bindingAddress = bindingAddress;
			return this;
		}
		
		public Builder setBindingAddress(SipbnAddress bindingAddress) {
			return setBindingAddress(Optional.of(bindingAddress));
		}
		
		public Optional<SipbnAddress> getAssertedAddress() {
			return this.assertedAddress;
		}
		
		public Builder setAssertedAddress(Optional<SipbnAddress> assertedAddress) {
			Arguments.checkNotNull(assertedAddress, "assertedAddress");
			this.assertedAddress = assertedAddress;
			return this;
		}
		
		public Builder setAssertedAddress(SipbnAddress assertedAddress) {
			return setAssertedAddress(Optional.of(assertedAddress));
		}
		
		public Defaultable<Boolean> getRfc6140() {
			return this.rfc6140;
		}
		
		public Builder setRfc6140(Defaultable<Boolean> rfc6140) {
			Arguments.checkNotNull(rfc6140, "rfc6140");
			this.rfc6140 = rfc6140;
			return this;
		}
		
		public Builder setRfc6140(Boolean rfc6140) {
			return setRfc6140(Defaultable.of(rfc6140));
		}
		
		public Builder setRfc6140(boolean rfc6140) {
			return setRfc6140(Defaultable.of(Boolean.valueOf(rfc6140)));
		}
		
		public Defaultable<SipsnQvalue> getQvalue() {
			return this.qvalue;
		}
		
		public Builder setQvalue(Defaultable<SipsnQvalue> qvalue) {
			Arguments.checkNotNull(qvalue, "qvalue");
			this.qvalue = qvalue;
			return this;
		}
		
		public Builder setQvalue(SipsnQvalue qvalue) {
			return setQvalue(Defaultable.of(qvalue));
		}
		
		public Defaultable<SipsnDeltaSeconds> getMinExpires() {
			return this.minExpires;
		}
		
		public Builder setMinExpires(Defaultable<SipsnDeltaSeconds> minExpires) {
			Arguments.checkNotNull(minExpires, "minExpires");
			this.minExpires = minExpires;
			return this;
		}
		
		public Builder setMinExpires(SipsnDeltaSeconds minExpires) {
			return setMinExpires(Defaultable.of(minExpires));
		}
		
		/**
		 * The int overload converts through SipsnDeltaSeconds.valueOf, the same factory the
		 * default constants use.
		 */
		public Builder setMinExpires(int minExpires) {
			return setMinExpires(SipsnDeltaSeconds.valueOf(minExpires));
		}
		
		public Defaultable<SipsnDeltaSeconds> getMaxExpires() {
			return this.maxExpires;
		}
		
		public Builder setMaxExpires(Defaultable<SipsnDeltaSeconds> maxExpires) {
			Arguments.checkNotNull(maxExpires, "maxExpires");
			this.maxExpires = maxExpires;
			return this;
		}
		
		public Builder setMaxExpires(SipsnDeltaSeconds maxExpires) {
			return setMaxExpires(Defaultable.of(maxExpires));
		}
		
		public Builder setMaxExpires(int maxExpires) {
			return setMaxExpires(SipsnDeltaSeconds.valueOf(maxExpires));
		}
		
		public Defaultable<Boolean> getRetryAfterEnabled() {
			return this.retryAfterEnabled;
		}
		
		public Builder setRetryAfterEnabled(Defaultable<Boolean> retryAfterEnabled) {
			Arguments.checkNotNull(retryAfterEnabled, "retryAfterEnabled");
			this.retryAfterEnabled = retryAfterEnabled;
			return this;
		}
		
		public Builder setRetryAfterEnabled(Boolean retryAfterEnabled) {
			return setRetryAfterEnabled(Defaultable.of(retryAfterEnabled));
		}
		
		public Defaultable<SipsnDeltaSeconds> getMinRetryAfter() {
			return this.minRetryAfter;
		}
		
		public Builder setMinRetryAfter(Defaultable<SipsnDeltaSeconds> minRetryAfter) {
			Arguments.checkNotNull(minRetryAfter, "minRetryAfter");
			this.minRetryAfter = minRetryAfter;
			return this;
		}
		
		public Builder setMinRetryAfter(SipsnDeltaSeconds minRetryAfter) {
			return setMinRetryAfter(Defaultable.of(minRetryAfter));
		}
		
		public Builder setMinRetryAfter(int minRetryAfter) {
			return setMinRetryAfter(SipsnDeltaSeconds.valueOf(minRetryAfter));
		}
		
		public Defaultable<SipsnDeltaSeconds> getMaxRetryAfter() {
			return this.maxRetryAfter;
		}
		
		public Builder setMaxRetryAfter(Defaultable<SipsnDeltaSeconds> maxRetryAfter) {
			Arguments.checkNotNull(maxRetryAfter, "maxRetryAfter");
			this.maxRetryAfter = maxRetryAfter;
			return this;
		}
		
		public Builder setMaxRetryAfter(SipsnDeltaSeconds maxRetryAfter) {
			return setMaxRetryAfter(Defaultable.of(maxRetryAfter));
		}
		
		public Builder setMaxRetryAfter(int maxRetryAfter) {
			return setMaxRetryAfter(SipsnDeltaSeconds.valueOf(maxRetryAfter));
		}
		
		public Defaultable<Count64> getMaxRetryTimeout() {
			return this.maxRetryTimeout;
		}
		
		public Builder setMaxRetryTimeout(Defaultable<Count64> maxRetryTimeout) {
			Arguments.checkNotNull(maxRetryTimeout, "maxRetryTimeout");
			this.maxRetryTimeout = maxRetryTimeout;
			return this;
		}
		
		public Builder setMaxRetryTimeout(Count64 maxRetryTimeout) {
			return setMaxRetryTimeout(Defaultable.of(maxRetryTimeout));
		}
		
		/**
		 * The long overload goes through Count64.valueOf, as the default constant does.
		 */
		public Builder setMaxRetryTimeout(long maxRetryTimeout) {
			return setMaxRetryTimeout(Count64.valueOf(maxRetryTimeout));
		}
		
		public Optional<SipdiClientAuthPolicy> getClientAuthPolicy() {
			return this.clientAuthPolicy;
		}
		
		public Builder setClientAuthPolicy(Optional<SipdiClientAuthPolicy> clientAuthPolicy) {
			Arguments.checkNotNull(clientAuthPolicy, "clientAuthPolicy");
			this.clientAuthPolicy = clientAuthPolicy;
			return this;
		}
		
		public Builder setClientAuthPolicy(SipdiClientAuthPolicy clientAuthPolicy) {
			return setClientAuthPolicy(Optional.of(clientAuthPolicy));
		}
		
		public Optional<SipdiClientAuthPolicy> getClientProxyAuthPolicy() {
			return this.clientProxyAuthPolicy;
		}
		
		public Builder setClientProxyAuthPolicy(Optional<SipdiClientAuthPolicy> clientProxyAuthPolicy) {
			Arguments.checkNotNull(clientProxyAuthPolicy, "clientProxyAuthPolicy");
			this.clientProxyAuthPolicy = clientProxyAuthPolicy;
			return this;
		}
		
		public Builder setClientProxyAuthPolicy(SipdiClientAuthPolicy clientProxyAuthPolicy) {
			return setClientProxyAuthPolicy(Optional.of(clientProxyAuthPolicy));
		}
		
		public Store getUnknownOptions() {
			return this.unknownOptions;
		}
		
		/**
		 * Replaces the whole unknown-options store. store merges it back, so anything placed here
		 * reappears in the output alongside the known fields.
		 */
		public Builder setUnknownOptions(Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}
		
		/**
		 * Each call creates a new instance that shares this builder's current references. Later
		 * setter calls do not change instances already built.
		 */
		public SipuaRegistrationOptions build() {
			return new SipuaRegistrationOptions(this);
		}
		
		public Store store(StoreOptions storeOptions) {
			return build().store(storeOptions);
		}
		
		@Override
		public int hashCode() {
			// Hashes a freshly built snapshot, so the value changes whenever a setter changes a
			// field, and each call costs a full build.
			return build().hashCode();
		}
		
		@Override
		public boolean equals(Object obj) {
			// Two builders are equal when their snapshots are equal. A builder is never equal to a
			// built options instance, because the type check requires a Builder.
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Builder)) {
				return false;
			}
			Builder other = (Builder)obj;
			return build().equals(other.build());
		}
		
		@Override
		public String toString() {
			return build().toString();
		}
	}
	
	/**
	 * Addresses of scalar entries, read with getValue and its typed variants and written with
	 * setValue and its variants. restore deletes every one of them from the unknown options, so
	 * each new scalar setting needs its constant here.
	 */
	private enum Values implements StoreField {
		FLAGS("flags"), CS_CONDITION_NAME("csConditionName"), CS_SCHEDULER_NAME("csSchedulerName"), SIPRT_ROUTE_NAME(
				"siprtRouteName"), SIPUA_STACK_NAME("sipuaStackName"), DOMAIN_IRI("domainIri"), RFC_6140(
						"rfc6140"), Q_VALUE("qvalue"), MIN_EXPIRES("minExpires"), MAX_EXPIRES(
								"maxExpires"), RETRY_AFTER_ENABLED("retryAfterEnabled"), MIN_RETRY_AFTER(
										"minRetryAfter"), MAX_RETRY_AFTER("maxRetryAfter"), MAX_RETRY_TIMEOUT(
												"maxRetryTimeout"); ;
		
		private final StoreAddress address;
		
		/**
		 * Each constant turns its key into a StoreAddress once, and that address is shared by
		 * store and restore.
		 */
		Values(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}
		
		public StoreAddress getAddress() {
			return this.address;
		}
	}
	
	/**
	 * Addresses of nested sub-stores, read with getStore and written with setStore. restore
	 * removes them with delStore, so a nested setting must be listed here, not in Values.
	 */
	private enum Stores implements StoreField {
		ADDRESS_OF_RECORD_ADDRESS("addressOfRecordAddress"), RESPONSIBLE_ADDRESS(
				"responsibleAddress"), BINDING_ADDRESS("bindingAddress"), ASSERTED_ADDRESS("assertedAddress"), CLIENT_AUTH_POLICY(
						"clientAuthPolicy"), CLIENT_PROXY_AUTH_POLICY("clientProxyAuthPolicy"); ;
		
		private final StoreAddress address;
		
		Stores(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}
		
		public StoreAddress getAddress() {
			return this.address;
		}
	}
}
