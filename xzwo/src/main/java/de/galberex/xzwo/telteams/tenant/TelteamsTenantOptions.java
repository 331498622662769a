/*
 * Holds a tenant's options as a value object with final fields: optional stack and MPO domain
 * record names, an FQDN, a tenant ID, two flags, a proxy site list, and any stored keys it does
 * not recognise. Builder.restore reads a Store key by key through the addresses in the Values and
 * Stores enums, keeping every other key in unknownOptions. store writes the known fields back and
 * merges those unknown keys in, so keys this class does not model survive a round trip. Instances
 * are created only through the Builder. Equality and the cached hash cover all eight fields.
 */
package de.galberex.xzwo.telteams.tenant;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.teamssn.TeamssnFqdn;

public final class TelteamsTenantOptions {
	/**
	 * Built from an empty builder, so it carries exactly the Builder field defaults: empty
	 * Optionals, false flags, the empty site list and the empty store.
	 */
	private static final TelteamsTenantOptions DEFAULT_INSTANCE = new TelteamsTenantOptions(Builder.newInstance());

	/**
	 * Addresses of single values in the options store. Builder.restore deletes each of them from
	 * its unknown-options copy, so a constant added here is also kept out of unknownOptions.
	 */
	private enum Values implements StoreField {
		/**
		 * Stack name
		 */
		STACK_NAME("stackName"),

		/**
		 * FQDN
		 */
		FQDN("fqdn"),

		/**
		 * Tenant ID
		 */
		TENANT_ID("tenantId"),

		/**
		 * MPO enabled or not.
		 */
		MPO("mpo"),

		/**
		 * MPO: name of the domain record.
		 */
		MPO_MNS_TEAMS_DOMAIN_NAME("mpoMnsTeamsDomainName"),

		/**
		 * Proxy active or not.
		 */
		PROXY("proxy");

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
	 * Addresses of nested sub-stores, removed with delStore rather than delValue when the unknown
	 * options are collected.
	 */
	private enum Stores implements StoreField {
		PROXY_SITES("proxySites");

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

	public static TelteamsTenantOptions getDefaultInstance() {
		return TelteamsTenantOptions.DEFAULT_INSTANCE;
	}

	public static TelteamsTenantOptions restore(final Store store) {
		return TelteamsTenantOptions.Builder.restore(store).build();
	}

	private final Optional<CsObjectRecordName> stackName;
	private final Optional<TeamssnFqdn> fqdn;
	private final Optional<String> tenantId;
	private final boolean mpo;
	private final Optional<CsObjectRecordName> mpoMnsTeamsDomainName;
	private final boolean proxy;
	private final TelteamsTenantSiteList proxySites;
	/**
	 * Keys from the restored store that no Values or Stores address names; store writes them back.
	 */
	private final Store unknownOptions;
	/**
	 * Lazily computed hash where 0 means not yet computed; a hash that really comes out as 0 is
	 * simply recomputed on each call.
	 */
	private int hash;

	private TelteamsTenantOptions(final TelteamsTenantOptions.Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		this.stackName = builder.stackName;
		this.fqdn = builder.fqdn;
		this.tenantId = builder.tenantId;
		this.mpo = builder.mpo;
		this.mpoMnsTeamsDomainName = builder.mpoMnsTeamsDomainName;
		this.proxy = builder.proxy;
		this.proxySites = builder.proxySites;
		this.unknownOptions = builder.unknownOptions;
	}

	public Optional<CsObjectRecordName> getStackName() {
		return stackName;
	}

	public Optional<TeamssnFqdn> getFqdn() {
		return fqdn;
	}

	public Optional<String> getTenantId() {
		return tenantId;
	}

	public boolean isMpo() {
		return mpo;
	}

	public Optional<CsObjectRecordName> getMpoMnsTeamsDomainName() {
		return mpoMnsTeamsDomainName;
	}

	public boolean isProxy() {
		return proxy;
	}

	public TelteamsTenantSiteList getProxySites() {
		return proxySites;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * Empty Optionals and false flags are left out, which restore reads back as the same defaults;
	 * proxy sites are always written, even when the list is empty. For example, proxy true, mpo
	 * false and no stack name give only the proxy value and the proxySites store, followed by the
	 * merged unknown keys.
	 */
	public Store store(final boolean includeDefaults) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		if (stackName.isPresent()) {
			storeBuilder.setValue(Values.STACK_NAME.getAddress(), stackName.get());
		}
		if (fqdn.isPresent()) {
			storeBuilder.setValue(Values.FQDN.getAddress(), fqdn.get());
		}
		if (tenantId.isPresent()) {
			storeBuilder.setValue(Values.TENANT_ID.getAddress(), tenantId.get());
		}
		if (mpo) {
			storeBuilder.setValueBool(Values.MPO.getAddress(), mpo);
		}
		if (mpoMnsTeamsDomainName.isPresent()) {
			storeBuilder.setValue(Values.MPO_MNS_TEAMS_DOMAIN_NAME.getAddress(), mpoMnsTeamsDomainName.get());
		}
		if (proxy) {
			storeBuilder.setValueBool(Values.PROXY.getAddress(), proxy);
		}
		storeBuilder.setStore(Stores.PROXY_SITES.getAddress(), proxySites.store());

		// Unknown options are merged in after the known fields have been written.
		storeBuilder.merge(unknownOptions, true);

		return storeBuilder.build();
	}

	public TelteamsTenantOptions.Builder newBuilder() {
		return TelteamsTenantOptions.Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// A local copy means the cached field is read once; 0 triggers the full computation below.
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + stackName.hashCode();
			result = prime * result + fqdn.hashCode();
			result = prime * result + tenantId.hashCode();
			result = prime * result + Booleans.hashCode(mpo);
			result = prime * result + mpoMnsTeamsDomainName.hashCode();
			result = prime * result + Booleans.hashCode(proxy);
			result = prime * result + proxySites.hashCode();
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

		if (!(obj instanceof TelteamsTenantOptions)) {
			return false;
		}

		final TelteamsTenantOptions other = (TelteamsTenantOptions) obj;
		// Two hashes that are both computed and differ prove the objects unequal; if either is
		// still 0, every field is compared.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}

		if (!stackName.equals(other.stackName)) {
			return false;
		}
		if (!fqdn.equals(other.fqdn)) {
			return false;
		}
		if (!tenantId.equals(other.tenantId)) {
			return false;
		}
		if (mpo != other.mpo) {
			return false;
		}
		if (!mpoMnsTeamsDomainName.equals(other.mpoMnsTeamsDomainName)) {
			return false;
		}
		if (proxy != other.proxy) {
			return false;
		}
		if (!proxySites.equals(other.proxySites)) {
			return false;
		}
		if (!unknownOptions.equals(other.unknownOptions)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// Shows the stored form as written by store(false), so empty and false fields do not
		// appear.
		return store(false).toString();
	}

	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final TelteamsTenantOptions source) {
			return new Builder(source);
		}

		/**
		 * Works on two tracks: unknownOptionsBuilder starts as a copy of the whole store with
		 * every known address deleted, while each known field is read from the original store. For
		 * example, a store holding stackName, proxy=true and an extra key x yields a set stack
		 * name, proxy true, and unknownOptions containing only x.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance();
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			for (final StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (final StoreField field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			// A value that fromString cannot turn into a record name leaves the field at its empty
			// default.
			final Optional<CsObjectRecordName> stackName = CsObjectRecordName
					.fromString(store.getValue(Values.STACK_NAME.getAddress()));
			if (stackName.isPresent()) {
				builder.setStackName(stackName);
			}
			final Optional<TeamssnFqdn> fqdn = TeamssnFqdn.fromString(store.getValue(Values.FQDN.getAddress()));
			if (fqdn.isPresent()) {
				builder.setFqdn(fqdn);
			}
			final Optional<String> tenantId = store.getValue(Values.TENANT_ID.getAddress());
			if (tenantId.isPresent()) {
				builder.setTenantId(tenantId);
			}
			// An absent flag leaves the builder's false default, matching store, which writes only
			// true values.
			final Optional<Boolean> mpo = store.getValueBool(Values.MPO.getAddress());
			if (mpo.isPresent()) {
				builder.setMpo(mpo.get());
			}
			final Optional<CsObjectRecordName> mpoMnsTeamsDomainName = CsObjectRecordName
					.fromString(store.getValue(Values.MPO_MNS_TEAMS_DOMAIN_NAME.getAddress()));
			if (mpoMnsTeamsDomainName.isPresent()) {
				builder.setMpoMnsTeamsDomainName(mpoMnsTeamsDomainName);
			}
			final Optional<Boolean> proxy = store.getValueBool(Values.PROXY.getAddress());
			if (proxy.isPresent()) {
				builder.setProxy(proxy.get());
			}
			// Without a proxySites sub-store the builder keeps the empty site list.
			final Optional<Store> proxySitesStore = store.getStore(Stores.PROXY_SITES.getAddress());
			if (proxySitesStore.isPresent()) {
				builder.setProxySites(TelteamsTenantSiteList.restore(proxySitesStore.get()));
			}

			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		private Optional<CsObjectRecordName> stackName = Optional.empty();
		private Optional<TeamssnFqdn> fqdn = Optional.empty();
		private Optional<String> tenantId = Optional.empty();
		private boolean mpo;
		private Optional<CsObjectRecordName> mpoMnsTeamsDomainName = Optional.empty();
		private boolean proxy;
		/**
		 * These defaults define the default instance and whatever restore leaves for missing keys.
		 */
		private TelteamsTenantSiteList proxySites = TelteamsTenantSiteList.getEmptyInstance();
		private Store unknownOptions = Store.getEmptyInstance();

		private Builder() {
		}

		/**
		 * The copy shares the source's field objects: the Optionals, the site list and the store
		 * are referenced, not duplicated.
		 */
		private Builder(final TelteamsTenantOptions source) {
			Arguments.checkNotNull(source, "source");

			this.stackName = source.stackName;
			this.fqdn = source.fqdn;
			this.tenantId = source.tenantId;
			this.mpo = source.mpo;
			this.mpoMnsTeamsDomainName = source.mpoMnsTeamsDomainName;
			this.proxy = source.proxy;
			this.proxySites = source.proxySites;
			this.unknownOptions = source.unknownOptions;
		}

		public Optional<CsObjectRecordName> getStackName() {
			return stackName;
		}

		/**
		 * The Optional setters reject null but accept Optional.empty() to clear a field; the
		 * plain-value overloads wrap their argument with Optional.of.
		 */
		public Builder setStackName(final Optional<CsObjectRecordName> stackName) {
			Arguments.checkNotNull(stackName, "stackName");

			this.stackName = stackName;

			return this;
		}

		public Builder setStackName(final CsObjectRecordName stackName) {
			return setStackName(Optional.of(stackName));
		}

		public Builder setStackName(final String stackName) {
			// Builds the name with CsObjectRecordName.newInstance and always sets a present value.
			return setStackName(CsObjectRecordName.newInstance(stackName));
		}

		public Optional<TeamssnFqdn> getFqdn() {
			return fqdn;
		}

		public Builder setFqdn(final Optional<TeamssnFqdn> fqdn) {
			Arguments.checkNotNull(fqdn, "fqdn");

			this.fqdn = fqdn;

			return this;
		}

		public Builder setFqdn(final TeamssnFqdn fqdn) {
			return setFqdn(Optional.of(fqdn));
		}

		public Builder setFqdn(final String fqdn) {
			// Unlike the String setters for record names, this one goes through
			// TeamssnFqdn.fromString and stores its Optional as returned.
			return setFqdn(TeamssnFqdn.fromString(fqdn));
		}

		public Optional<String> getTenantId() {
			return tenantId;
		}

		public Builder setTenantId(final Optional<String> tenantId) {
			Arguments.checkNotNull(tenantId, "tenantId");

			this.tenantId = tenantId;

			return this;
		}

		public Builder setTenantId(final String tenantId) {
			return setTenantId(Optional.of(tenantId));
		}

		public boolean isMpo() {
			return mpo;
		}

		public Builder setMpo(final boolean mpo) {
			this.mpo = mpo;

			return this;
		}

		public Optional<CsObjectRecordName> getMpoMnsTeamsDomainName() {
			return mpoMnsTeamsDomainName;
		}

		public Builder setMpoMnsTeamsDomainName(final Optional<CsObjectRecordName> mpoMnsTeamsDomainName) {
			Arguments.checkNotNull(mpoMnsTeamsDomainName, "mpoMnsTeamsDomainName");

			this.mpoMnsTeamsDomainName = mpoMnsTeamsDomainName;

			return this;
		}

		public Builder setMpoMnsTeamsDomainName(final CsObjectRecordName mpoMnsTeamsDomainName) {
			return setMpoMnsTeamsDomainName(Optional.of(mpoMnsTeamsDomainName));
		}

		public Builder setMpoMnsTeamsDomainName(final String mpoMnsTeamsDomainName) {
			return setMpoMnsTeamsDomainName(CsObjectRecordName.newInstance(mpoMnsTeamsDomainName));
		}

		public boolean isProxy() {
			return proxy;
		}

		public Builder setProxy(final boolean proxy) {
			this.proxy = proxy;

			return this;
		}

		public TelteamsTenantSiteList getProxySites() {
			return proxySites;
		}

		public Builder setProxySites(final TelteamsTenantSiteList proxySites) {
			Arguments.checkNotNull(proxySites, "proxySites");

			this.proxySites = proxySites;

			return this;
		}

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		public Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");

			this.unknownOptions = unknownOptions;

			return this;
		}

		public TelteamsTenantOptions build() {
			return new TelteamsTenantOptions(this);
		}

		/**
		 * store, hashCode, equals and toString on the builder each build a fresh options object
		 * first. Builders therefore compare by the values they would build, and their hash changes
		 * as setters are called.
		 */
		public Store store(final boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}

			// A builder equals only another builder, never a built options object holding the same
			// values.
			if (!(obj instanceof TelteamsTenantOptions.Builder)) {
				return false;
			}

			final TelteamsTenantOptions.Builder other = (TelteamsTenantOptions.Builder) obj;

			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
