/*
 * Holds the client settings as an immutable value and converts them to and from a Store. A Builder
 * collects the fields and build() copies them into a new instance, while newBuilder() or
 * Builder.copyOf go back the other way for edits. Builder.restore reads the known keys out of a
 * Store and keeps every other key as unknown options, and store() writes the known fields back and
 * merges those unknown options in, so foreign keys survive a restore and store round trip. The
 * fallbacks for the three Defaultable settings come from the static getters and are never held in
 * the fields.
 */
package de.galberex.xzwo.msgraph.client;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.msgraph.MsgraphVersion;

public final class MsgraphClientOptions {

	/**
	 * Fallback that store() writes only when version is still default and includeDefaults is true;
	 * the field itself keeps the default marker, not this value.
	 */
	private static final MsgraphVersion VERSION_DEFAULT = MsgraphVersion.BETA;

	private static final Count PAGE_SIZE_DEFAULT = Count.valueOf(0);

	/**
	 * Built from an untouched Builder: every Optional empty, every Defaultable left at
	 * Defaultable.getDefault() and an empty unknown-options Store.
	 */
	private static final MsgraphClientOptions DEFAULT_INSTANCE = new MsgraphClientOptions(Builder.newInstance());

	public static MsgraphClientOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Shorthand for Builder.restore(store).build(); see Builder.restore for how absent and foreign
	 * keys are handled.
	 */
	public static MsgraphClientOptions restore(final Store store) {
		return Builder.restore(store).build();
	}

	public static boolean getOauthAutoRefreshDefault() {
		return true;
	}

	public static MsgraphVersion getVersionDefault() {
		return VERSION_DEFAULT;
	}

	public static Count getPageSizeDefault() {
		return PAGE_SIZE_DEFAULT;
	}

	private final Optional<CsObjectRecordName> httpClientName;
	private final Optional<CsObjectRecordName> oauthClientName;
	private final Optional<String> tenantId;
	private final Defaultable<Boolean> oauthAutoRefresh;
	private final Defaultable<MsgraphVersion> version;
	private final Defaultable<Count> pageSize;

	/**
	 * Holds every entry of a restored Store whose address is not one of the Values addresses;
	 * store() merges these back in after the known fields.
	 */
	private final Store unknownOptions;

	/**
	 * Cached result of hashCode(), where 0 means not computed yet, so a hash that really comes out
	 * as 0 is recomputed on every call; the fields are final, so a cached value never goes stale.
	 */
	private int hash;

	private MsgraphClientOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		httpClientName = builder.httpClientName;
		oauthClientName = builder.oauthClientName;
		tenantId = builder.tenantId;
		oauthAutoRefresh = builder.oauthAutoRefresh;
		version = builder.version;
		pageSize = builder.pageSize;
		unknownOptions = builder.unknownOptions;
	}

	public Optional<CsObjectRecordName> getHttpClientName() {
		return httpClientName;
	}

	public Optional<CsObjectRecordName> getOauthClientName() {
		return oauthClientName;
	}

	public Optional<String> getTenantId() {
		return tenantId;
	}

	public Defaultable<Boolean> getOauthAutoRefresh() {
		return oauthAutoRefresh;
	}

	public Defaultable<MsgraphVersion> getVersion() {
		return version;
	}

	public Defaultable<Count> getPageSize() {
		return pageSize;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * Writes each Optional field only when present. A Defaultable field is written when it was set
	 * explicitly or when includeDefaults asks for it, and then the class default fills in; for the
	 * default instance, store(true) gives oauthAutoRefresh=true, version=BETA and pageSize=0.
	 */
	public Store store(final boolean includeDefaults) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		if (httpClientName.isPresent()) {
			storeBuilder.setValue(Values.HTTP_CLIENT_NAME.getAddress(), httpClientName.get());
		}

		if (oauthClientName.isPresent()) {
			storeBuilder.setValue(Values.OAUTH_CLIENT_NAME.getAddress(), oauthClientName.get());
		}

		if (tenantId.isPresent()) {
			storeBuilder.setValue(Values.TENANT_ID.getAddress(), tenantId.get());
		}

		if (!oauthAutoRefresh.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.OAUTH_AUTO_REFRESH.getAddress(), oauthAutoRefresh.orDefault(getOauthAutoRefreshDefault()));
		}

		if (!version.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.VERSION.getAddress(), version.orDefault(getVersionDefault()));
		}

		if (!pageSize.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.PAGE_SIZE.getAddress(), pageSize.orDefault(getPageSizeDefault()));
		}

		// Unknown options go in last, so the merge flag decides the outcome if an unknown entry
		// shares a known address; restore never produces such an overlap, but setUnknownOptions
		// can.
		storeBuilder.merge(unknownOptions, true);

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Folds the seven fields with the usual 31-multiplier scheme and stores the result in hash for
	 * later calls.
	 */
	@Override
	public int hashCode() {
		final int result;
		if (0 == hash) {
			final int prime = 31;

			int h = 1;
			h = prime * h + httpClientName.hashCode();
			h = prime * h + oauthClientName.hashCode();
			h = prime * h + tenantId.hashCode();
			h = prime * h + oauthAutoRefresh.hashCode();
			h = prime * h + version.hashCode();
			h = prime * h + pageSize.hashCode();
			h = prime * h + unknownOptions.hashCode();

			hash = h;
			result = h;
		} else {
			result = hash;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MsgraphClientOptions)) {
			return false;
		}
		final MsgraphClientOptions other = (MsgraphClientOptions) obj;
		// Shortcut: differing hashes prove inequality only when both sides have already cached
		// one; otherwise the fields are compared one by one.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		if (!httpClientName.equals(other.httpClientName)) {
			return false;
		}
		if (!oauthClientName.equals(other.oauthClientName)) {
			return false;
		}
		if (!tenantId.equals(other.tenantId)) {
			return false;
		}
		if (!oauthAutoRefresh.equals(other.oauthAutoRefresh)) {
			return false;
		}
		if (!version.equals(other.version)) {
			return false;
		}
		if (!pageSize.equals(other.pageSize)) {
			return false;
		}
		if (!unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Uses store(false), so only explicitly set values and unknown options appear, not
		// filled-in defaults.
		return store(false).toString();
	}

	/**
	 * Maps each known option to its Store address; Builder.restore deletes all of these addresses
	 * from the copy that becomes the unknown options, so adding a constant here also removes that
	 * key from that set.
	 */
	private enum Values implements StoreField {
		HTTP_CLIENT_NAME("httpClientName"),
		OAUTH_CLIENT_NAME("oauthClientName"),
		TENANT_ID("tenantId"),
		OAUTH_AUTO_REFRESH("oauthAutoRefresh"),
		VERSION("version"),
		PAGE_SIZE("pageSize");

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

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final MsgraphClientOptions source) {
			return new Builder(source);
		}

		/**
		 * Starts from an empty Builder and copies the input Store with every known address
		 * deleted; that remainder becomes the unknown options. Each known key is then parsed, and
		 * only a present result is applied, so a missing key leaves the Builder default. If a
		 * value parses to empty, it is lost entirely, because its address was already removed from
		 * the remainder.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = Builder.newInstance();
			final Store.Builder unknownOptionsBuilder = store.newBuilder();

			for (final StoreField option : Values.values()) {
				unknownOptionsBuilder.delValue(option.getAddress());
			}

			final Optional<CsObjectRecordName> httpClientName = CsObjectRecordName
					.fromString(store.getValue(Values.HTTP_CLIENT_NAME.getAddress()));
			if (httpClientName.isPresent()) {
				builder.setHttpClientName(httpClientName);
			}

			final Optional<CsObjectRecordName> oauthClientName = CsObjectRecordName
					.fromString(store.getValue(Values.OAUTH_CLIENT_NAME.getAddress()));
			if (oauthClientName.isPresent()) {
				builder.setOauthClientName(oauthClientName);
			}

			final Optional<String> tenantId = store.getValue(Values.TENANT_ID.getAddress());
			if (tenantId.isPresent()) {
				builder.setTenantId(tenantId);
			}

			final Optional<Boolean> oauthAutoRefresh = store.getValueBool(Values.OAUTH_AUTO_REFRESH.getAddress());
			if (oauthAutoRefresh.isPresent()) {
				builder.setOauthAutoRefresh(oauthAutoRefresh.get());
			}

			final Optional<MsgraphVersion> version = MsgraphVersion.fromString(store.getValue(Values.VERSION.getAddress()));
			if (version.isPresent()) {
				builder.setVersion(version.get());
			}

			// An absent result leaves pageSize in its default state rather than setting it to 0.
			final Optional<Count> pageSize = Count.fromInt(store.getValueInt(Values.PAGE_SIZE.getAddress()));
			if (pageSize.isPresent()) {
				builder.setPageSize(pageSize.get());
			}

			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		private Optional<CsObjectRecordName> httpClientName = Optional.empty();
		private Optional<CsObjectRecordName> oauthClientName = Optional.empty();
		private Optional<String> tenantId = Optional.empty();
		private Defaultable<Boolean> oauthAutoRefresh = Defaultable.getDefault();
		private Defaultable<MsgraphVersion> version = Defaultable.getDefault();
		private Defaultable<Count> pageSize = Defaultable.getDefault();

		private Store unknownOptions = Store.getEmptyInstance();

		private Builder() {
		}

		/**
		 * Copies the source's field references; later setter calls replace the Builder's own
		 * fields and leave the source instance as it was.
		 */
		private Builder(final MsgraphClientOptions source) {
			Arguments.checkNotNull(source, "source");

			httpClientName = source.httpClientName;
			oauthClientName = source.oauthClientName;
			tenantId = source.tenantId;
			oauthAutoRefresh = source.oauthAutoRefresh;
			version = source.version;
			pageSize = source.pageSize;
			unknownOptions = source.unknownOptions;
		}

		public Optional<CsObjectRecordName> getHttpClientName() {
			return httpClientName;
		}

		public Builder setHttpClientName(final Optional<CsObjectRecordName> httpClientName) {
			Arguments.checkNotNull(httpClientName, "httpClientName");

			this.httpClientName = httpClientName;
			return this;
		}

		public Builder setHttpClientName(final CsObjectRecordName httpClientName) {
			return setHttpClientName(Optional.of(httpClientName));
		}

		/**
		 * The String form goes through CsObjectRecordName.newInstance and then the Optional
		 * overload, so every overload ends at the same null check.
		 */
		public Builder setHttpClientName(final String httpClientName) {
			return setHttpClientName(CsObjectRecordName.newInstance(httpClientName));
		}

		public Optional<CsObjectRecordName> getoauthClientName() {
			return oauthClientName;
		}

		public Builder setOauthClientName(final Optional<CsObjectRecordName> oauthClientName) {
			Arguments.checkNotNull(oauthClientName, "oauthClientName");

			this.oauthClientName = oauthClientName;
			return this;
		}

		public Builder setOauthClientName(final CsObjectRecordName oauthClientName) {
			return setOauthClientName(Optional.of(oauthClientName));
		}

		public Builder setOauthClientName(final String oauthClientName) {
			return setOauthClientName(CsObjectRecordName.newInstance(oauthClientName));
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

		public Defaultable<Boolean> getOauthAutoRefresh() {
			return oauthAutoRefresh;
		}

		public Builder setOauthAutoRefresh(final Defaultable<Boolean> oauthAutoRefresh) {
			Arguments.checkNotNull(oauthAutoRefresh, "oauthAutoRefresh");

			this.oauthAutoRefresh = oauthAutoRefresh;
			return this;
		}

		public Builder setOauthAutoRefresh(final Boolean oauthAutoRefresh) {
			return setOauthAutoRefresh(Defaultable.of(oauthAutoRefresh));
		}

		public Builder setOauthAutoRefresh(final boolean oauthAutoRefresh) {
			return setOauthAutoRefresh(Boolean.valueOf(oauthAutoRefresh));
		}

		public Defaultable<MsgraphVersion> getVersion() {
			return version;
		}

		public Builder setVersion(final Defaultable<MsgraphVersion> version) {
			Arguments.checkNotNull(version, "version");

			this.version = version;
			return this;
		}

		public Builder setVersion(final MsgraphVersion version) {
			return setVersion(Defaultable.of(version));
		}

		public Defaultable<Count> getPageSize() {
			return pageSize;
		}

		public Builder setPageSize(final Defaultable<Count> pageSize) {
			Arguments.checkNotNull(pageSize, "pageSize");

			this.pageSize = pageSize;
			return this;
		}

		public Builder setPageSize(final Count pageSize) {
			return setPageSize(Defaultable.of(pageSize));
		}

		public Builder setPageSize(final int pageSize) {
			return setPageSize(Count.valueOf(pageSize));
		}

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		/**
		 * Replaces the whole unknown set rather than merging into it.
		 */
		public Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");

			this.unknownOptions = unknownOptions;
			return this;
		}

		/**
		 * Each call makes a fresh instance from the current fields; later setter calls do not
		 * reach instances already built.
		 */
		public MsgraphClientOptions build() {
			return new MsgraphClientOptions(this);
		}

		public Store store(final boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		/**
		 * Hashing, equality and toString go through a freshly built instance, so two Builders are
		 * equal when they would build equal options, and the results change after any setter call.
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
}
