/*
 * Holds an immutable set of REST transport options and converts it to and from a Store.
 * Builder.restore reads three value fields and the authentication header sub-store, leaving
 * builder defaults where a key is absent, and keeps every other key as unknownOptions. store
 * writes the same addresses back and then merges unknownOptions in, so keys this class does not
 * know survive a restore/store round trip. Instances come only from Builder; newBuilder goes back
 * through copyOf. The hash is computed lazily, cached, and reused by equals as a quick mismatch
 * test.
 */
package de.galberex.xzwo.cdrhook;

import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.base.StoreOptions;

/**
 * Immutable settings of the REST transport of a cdrhook: the HTTP client record that sends the
 * records, the schema of the sent records, how the server addresses are used, and the
 * authentication headers. Unknown stored keys are kept and written back.
 */
public class CdrhookRestOptions {

	/**
	 * Built from a fresh Builder, so it equals Builder.newInstance().build(): no client name, both
	 * enums at default, an empty header table and no unknown options.
	 */
	private static final CdrhookRestOptions DEFAULT_INSTANCE = new CdrhookRestOptions(Builder.newInstance());

	public static CdrhookRestOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Value that store writes for a schema type left at default when defaults are requested.
	 */
	public static CdrhookRestSchemaType getSchemaTypeDefault() {
		return CdrhookRestSchemaType.BASIC;
	}

	/**
	 * Value that store writes for an address management type left at default when defaults are
	 * requested.
	 */
	public static CdrhookAddressMgmtType getAddressMgmtTypeDefault() {
		return CdrhookAddressMgmtType.BEST_ADDRESS;
	}

	/**
	 * Fields missing from the store, or unparsable, keep their Builder defaults.
	 */
	public static CdrhookRestOptions restore(Store store) throws PbRestorationException {
		return Builder.restore(store).build();
	}

	/**
	 * Copies the builder's field references; later setter calls on the builder replace its fields
	 * and do not reach this instance.
	 */
	private CdrhookRestOptions(Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		httpClientName = builder.httpClientName;
		schemaType = builder.schemaType;
		addressMgmtType = builder.addressMgmtType;
		authenticationHeaders = builder.authenticationHeaders;
		unknownOptions = builder.unknownOptions;
	}

	/**
	 * Empty means no HTTP client record is set, and store then writes no key for it.
	 */
	private final Optional<CsObjectRecordName> httpClientName;

	public Optional<CsObjectRecordName> getHttpClientName() {
		return httpClientName;
	}

	/**
	 * Defaultable keeps "left at default" apart from an explicit value, even an explicit BASIC.
	 */
	private final Defaultable<CdrhookRestSchemaType> schemaType;

	public Defaultable<CdrhookRestSchemaType> getSchemaType() {
		return schemaType;
	}

	private final Defaultable<CdrhookAddressMgmtType> addressMgmtType;

	public Defaultable<CdrhookAddressMgmtType> getAddressMgmtType() {
		return addressMgmtType;
	}

	private final CdrhookRestAuthenticationHeaderTable authenticationHeaders;

	public CdrhookRestAuthenticationHeaderTable getAuthenticationHeaders() {
		return authenticationHeaders;
	}

	/**
	 * Keys of the restored store that belong to no address in Values or Stores, written back
	 * unchanged by store.
	 */
	private final Store unknownOptions;

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * The authentication headers carry credentials, so they are written only with private data.
	 */
	public Store store(StoreOptions storeOptions) {
		Arguments.checkNotNull(storeOptions, "storeOptions");
		Store.Builder storeBuilder = Store.Builder.newInstance();

		if (httpClientName.isPresent()) {
			storeBuilder.setValue(Values.HTTP_CLIENT_NAME.getAddress(), httpClientName.get().toString());
		}

		// Example: a default schema type writes BASIC's text only with includeDefaults, and no key
		// without it; an explicit value is always written.
		if (!schemaType.isDefault() || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.SCHEMA_TYPE.getAddress(),
				schemaType.orDefault(getSchemaTypeDefault()).toString());
		}

		if (!addressMgmtType.isDefault() || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.ADDRESS_MGMT_TYPE.getAddress(),
				addressMgmtType.orDefault(getAddressMgmtTypeDefault()).toString());
		}

		// An empty table is left out even with private data, so restoring that store falls back to
		// the empty table.
		if (storeOptions.isIncludePrivateData() && !authenticationHeaders.isEmpty()) {
			storeBuilder.setStore(Stores.AUTHENTICATION_HEADERS.getAddress(), authenticationHeaders.store());
		}

		// Runs after the known fields; for restored options the known addresses were already
		// deleted from unknownOptions, so the two sets do not overlap.
		storeBuilder.merge(unknownOptions, true);

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Cached hash; 0 means not computed yet, so a hash that really is 0 is recomputed on each
	 * call.
	 */
	private int hash;

	@Override
	public int hashCode() {
		int result = hash;

		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + httpClientName.hashCode();
			result = prime * result + schemaType.hashCode();
			result = prime * result + addressMgmtType.hashCode();
			result = prime * result + authenticationHeaders.hashCode();
			result = prime * result + unknownOptions.hashCode();
			hash = result;
		}

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CdrhookRestOptions)) {
			return false;
		}

		CdrhookRestOptions other = (CdrhookRestOptions) obj;

		// Compares cached hashes only when both are already computed; unequal hashes prove
		// inequality, otherwise the fields decide.
		if (!(hash == 0) && !(other.hash == 0) && !(hash == other.hash)) {
			return false;
		}

		if (!httpClientName.equals(other.httpClientName)) {
			return false;
		}

		if (!schemaType.equals(other.schemaType)) {
			return false;
		}

		if (!addressMgmtType.equals(other.addressMgmtType)) {
			return false;
		}

		if (!authenticationHeaders.equals(other.authenticationHeaders)) {
			return false;
		}

		if (!unknownOptions.equals(other.unknownOptions)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// Whether the headers show up depends on TO_STRING_INSTANCE, since store writes them only
		// when it asks for private data.
		return store(StoreOptions.TO_STRING_INSTANCE).toString();
	}

	/**
	 * Mutable and unsynchronized; each setter rejects null and returns this for chaining.
	 */
	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(CdrhookRestOptions source) {
			return new Builder(source);
		}

		public static Builder restore(Store store) throws PbRestorationException {
			Arguments.checkNotNull(store, "store");
			Builder builder = newInstance();

			// Starts from the whole input and deletes every known address; example: an input
			// holding schemaType and foo leaves only foo here.
			Store.Builder unknownOptionsBuilder = store.newBuilder();
			for (StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (StoreField field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			// An absent or unusable key gives an empty Optional and leaves the builder default in
			// place.
			Optional<CsObjectRecordName> httpClientName =
				CsObjectRecordName.fromString(store.getValue(Values.HTTP_CLIENT_NAME.getAddress()));
			if (httpClientName.isPresent()) {
				builder.setHttpClientName(httpClientName.get());
			}

			Optional<CdrhookRestSchemaType> schemaType =
				CdrhookRestSchemaType.fromString(store.getValue(Values.SCHEMA_TYPE.getAddress()));
			if (schemaType.isPresent()) {
				builder.setSchemaType(schemaType.get());
			}

			Optional<CdrhookAddressMgmtType> addressMgmtType =
				CdrhookAddressMgmtType.fromString(store.getValue(Values.ADDRESS_MGMT_TYPE.getAddress()));
			if (addressMgmtType.isPresent()) {
				builder.setAddressMgmtType(addressMgmtType.get());
			}

			Optional<Store> authenticationHeadersStore = store.getStore(Stores.AUTHENTICATION_HEADERS.getAddress());
			if (authenticationHeadersStore.isPresent()) {
				builder.setAuthenticationHeaders(CdrhookRestAuthenticationHeaderTable.restore(authenticationHeadersStore.get()));
			}

			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		private Optional<CsObjectRecordName> httpClientName;

		public Optional<CsObjectRecordName> getHttpClientName() {
			return httpClientName;
		}

		public Builder setHttpClientName(Optional<CsObjectRecordName> httpClientName) {
			Arguments.checkNotNull(httpClientName, "httpClientName");
			this.httpClientName = httpClientName;
			return this;
		}

		/**
		 * Always makes the name present; to clear it pass Optional.empty() to the other overload.
		 */
		public Builder setHttpClientName(CsObjectRecordName httpClientName) {
			return setHttpClientName(Optional.of(httpClientName));
		}

		private Defaultable<CdrhookRestSchemaType> schemaType;

		public Defaultable<CdrhookRestSchemaType> getSchemaType() {
			return schemaType;
		}

		public Builder setSchemaType(Defaultable<CdrhookRestSchemaType> schemaType) {
			Arguments.checkNotNull(schemaType, "schemaType");
			this.schemaType = schemaType;
			return this;
		}

		/**
		 * Wraps the value as explicit, so store writes it even when it equals the default.
		 */
		public Builder setSchemaType(CdrhookRestSchemaType schemaType) {
			return setSchemaType(Defaultable.of(schemaType));
		}

		private Defaultable<CdrhookAddressMgmtType> addressMgmtType;

		public Defaultable<CdrhookAddressMgmtType> getAddressMgmtType() {
			return addressMgmtType;
		}

		public Builder setAddressMgmtType(Defaultable<CdrhookAddressMgmtType> addressMgmtType) {
			Arguments.checkNotNull(addressMgmtType, "addressMgmtType");
			this.addressMgmtType = addressMgmtType;
			return this;
		}

		public Builder setAddressMgmtType(CdrhookAddressMgmtType addressMgmtType) {
			return setAddressMgmtType(Defaultable.of(addressMgmtType));
		}

		private CdrhookRestAuthenticationHeaderTable authenticationHeaders;

		public CdrhookRestAuthenticationHeaderTable getAuthenticationHeaders() {
			return authenticationHeaders;
		}

		public Builder setAuthenticationHeaders(CdrhookRestAuthenticationHeaderTable authenticationHeaders) {
			Arguments.checkNotNull(authenticationHeaders, "authenticationHeaders");
			this.authenticationHeaders = authenticationHeaders;
			return this;
		}

		private Store unknownOptions;

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		public Builder setUnknownOptions(Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		/**
		 * These starting values are also what restore leaves for a store without any known key.
		 */
		private Builder() {
			httpClientName = Optional.empty();
			schemaType = Defaultable.getDefault();
			addressMgmtType = Defaultable.getDefault();
			authenticationHeaders = CdrhookRestAuthenticationHeaderTable.getEmptyInstance();
			unknownOptions = Store.getEmptyInstance();
		}

		private Builder(CdrhookRestOptions source) {
			Arguments.checkNotNull(source, "source");
			httpClientName = source.httpClientName;
			schemaType = source.schemaType;
			addressMgmtType = source.addressMgmtType;
			authenticationHeaders = source.authenticationHeaders;
			unknownOptions = source.unknownOptions;
		}

		public CdrhookRestOptions build() {
			return new CdrhookRestOptions(this);
		}

		public Store store(StoreOptions storeOptions) {
			return build().store(storeOptions);
		}

		/**
		 * Builds a new instance on each call, so the hash follows the current contents and changes
		 * after a setter call.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Builder)) {
				return false;
			}

			Builder other = (Builder) obj;

			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	/**
	 * Addresses of plain string values; restore removes each of them with delValue, so none of
	 * them stays in unknownOptions.
	 */
	private enum Values implements StoreField {

		HTTP_CLIENT_NAME("httpClientName"),
		SCHEMA_TYPE("schemaType"),
		ADDRESS_MGMT_TYPE("addressMgmtType");

		Values(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

		private final StoreAddress address;
	}

	/**
	 * Addresses of nested stores, removed by restore with delStore instead of delValue.
	 */
	private enum Stores implements StoreField {

		AUTHENTICATION_HEADERS("authenticationHeaders");

		Stores(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

		private final StoreAddress address;
	}
}
