/*
 * Represents one device associated with a user for provisioning. It holds a required EUI-48 device
 * id, optional sub id, AOR user name, SIP credentials, address-of-record IRI and static variable
 * table, and a store of entries the class does not recognise. Instances are immutable and are made
 * by the Builder, which is filled by hand, by restore from a Store, or by fromJson from a JSON
 * object. restore separates the known fields, listed in the Values and Stores enums, from unknown
 * entries. store(StoreOptions) writes the known fields and then merges the unknown entries back
 * in, so a restore-and-store round trip keeps data this class does not model.
 */
package de.galberex.xzwo.provisioning.job;

import de.galberex.base.Arguments;
import de.galberex.base.JsonArray;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.in.InEui48Address;
import de.galberex.xzwo.provisioning.ProvisioningStaticVariableTable;
import de.galberex.xzwo.sipauth.SipauthCredentials;

public final class ProvisioningUserAssociatedDevice {

	public static ProvisioningUserAssociatedDevice restore(Store store) throws PbRestorationException {
		return Builder.restore(store).build();
	}

	public static ProvisioningUserAssociatedDevice fromJson(JsonObject jsonObject) throws PbRestorationException {
		return Builder.fromJson(jsonObject).build();
	}

	/**
	 * Returns a copy of the store with every known value and sub-store address removed. For
	 * example, a store holding deviceId, subId and one extra value keeps only the extra value. The
	 * credentials sub-store is removed whole, including its unrecognised parts.
	 */
	public static Store restoreUnknownOptions(Store store) {
		Arguments.checkNotNull(store, "store");
		Store.Builder result = store.newBuilder();
		for (StoreField field : Values.values()) {
			result.delValue(field.getAddress());
		}
		for (StoreField field : Stores.values()) {
			result.delStore(field.getAddress());
		}
		return result.build();
	}

	private final InEui48Address deviceId;
	private final Optional<String> subId;
	private final Optional<String> aorUserName;
	private final Optional<SipauthCredentials> credentials;
	private final Optional<String> addressOfRecordIri;
	private final Optional<ProvisioningStaticVariableTable> staticVariables;
	/**
	 * Holds entries of the restored store at addresses not listed in Values or Stores, kept so
	 * that store() can write them back.
	 */
	private final Store unknownOptions;
	/**
	 * Caches the hash code; 0 means not yet computed, so a hash that really comes out as 0 is
	 * recomputed on every call.
	 */
	private int hash;

	private ProvisioningUserAssociatedDevice(Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		deviceId = builder.deviceId;
		subId = builder.subId;
		aorUserName = builder.aorUserName;
		credentials = builder.credentials;
		addressOfRecordIri = builder.addressOfRecordIri;
		staticVariables = builder.staticVariables;
		unknownOptions = builder.unknownOptions;
	}

	public InEui48Address getDeviceId() {
		return deviceId;
	}

	public Optional<String> getSubId() {
		return subId;
	}

	public Optional<String> getAorUserName() {
		return aorUserName;
	}

	public Optional<SipauthCredentials> getCredentials() {
		return credentials;
	}

	public Optional<String> getAddressOfRecordIri() {
		return addressOfRecordIri;
	}

	public Optional<ProvisioningStaticVariableTable> getStaticVariables() {
		return staticVariables;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * Credentials are written only when present and when storeOptions asks for private data.
	 */
	public Store store(StoreOptions storeOptions) {
		Arguments.checkNotNull(storeOptions, "storeOptions");
		Store.Builder result = Store.Builder.newInstance();
		// The device id is written with toStringShrink, and restore reads it back through
		// fromXzwoString.
		result.setValue(Values.DEVICE_ID.getAddress(), deviceId.toStringShrink());
		if (subId.isPresent()) {
			result.setValue(Values.SUB_ID.getAddress(), subId.get());
		}
		if (aorUserName.isPresent()) {
			result.setValue(Values.AOR_USER_NAME.getAddress(), aorUserName.get());
		}
		// Works on a builder copy of the unknown options, so this instance's own field stays
		// unchanged.
		Store.Builder mergedOptions = unknownOptions.newBuilder();
		if (credentials.isPresent() && storeOptions.isIncludePrivateData()) {
			result.setStore(Stores.CREDENTIALS.getAddress(), credentials.get().store(storeOptions));
		} else {
			mergedOptions.delStore(Stores.CREDENTIALS.getAddress());
		}
		if (addressOfRecordIri.isPresent()) {
			result.setValue(Values.ADDRESS_OF_RECORD_IRI.getAddress(), addressOfRecordIri.get());
		}
		if (staticVariables.isPresent()) {
			result.setStore(Stores.STATIC_VARIABLES.getAddress(), staticVariables.get().store());
		}
		// Unknown options are merged last, so they can carry extra entries next to the known
		// fields, including unknown parts kept inside the credentials store when it is written.
		result.merge(mergedOptions.build(), true);
		return result.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Combines the fields with the usual multiply-by-31 scheme and caches the result in hash.
	 * Every field is final, so the cached value stays valid.
	 */
	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + deviceId.hashCode();
			result = prime * result + subId.hashCode();
			result = prime * result + aorUserName.hashCode();
			result = prime * result + credentials.hashCode();
			result = prime * result + addressOfRecordIri.hashCode();
			result = prime * result + staticVariables.hashCode();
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
		if (!(obj instanceof ProvisioningUserAssociatedDevice)) {
			return false;
		}
		ProvisioningUserAssociatedDevice other = (ProvisioningUserAssociatedDevice) obj;
		// If both hashes are already cached and differ, the objects cannot be equal. For example,
		// cached hashes 5 and 9 return false without comparing fields; if either hash is 0, the
		// full comparison runs.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		if (!deviceId.equals(other.deviceId)) {
			return false;
		}
		if (!subId.equals(other.subId)) {
			return false;
		}
		if (!aorUserName.equals(other.aorUserName)) {
			return false;
		}
		if (!credentials.equals(other.credentials)) {
			return false;
		}
		if (!addressOfRecordIri.equals(other.addressOfRecordIri)) {
			return false;
		}
		if (!staticVariables.equals(other.staticVariables)) {
			return false;
		}
		if (!unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return store(StoreOptions.TO_STRING_INSTANCE).toString();
	}

	/**
	 * Mutable counterpart used to assemble instances. Each Optional field starts empty, each
	 * Optional setter rejects a null Optional, and every setter returns the builder for chaining.
	 */
	public static final class Builder {

		public static Builder newInstance(InEui48Address deviceId) {
			return new Builder(deviceId);
		}

		public static Builder copyOf(ProvisioningUserAssociatedDevice source) {
			return new Builder(source);
		}

		/**
		 * Throws PbRestorationException when the device id is absent or does not parse as an
		 * address; all other fields are optional.
		 */
		public static Builder restore(Store store) throws PbRestorationException {
			Arguments.checkNotNull(store, "store");
			Optional<InEui48Address> deviceId = InEui48Address.fromXzwoString(store
					.getValue(Values.DEVICE_ID.getAddress()));
			if (!deviceId.isPresent()) {
				throw PbRestorationException.newMissingAddressInstance(Values.DEVICE_ID.getAddress());
			}
			Builder result = newInstance(deviceId.get());
			// Starts from the full store and removes every known address, as restoreUnknownOptions
			// does, so only unrecognised entries remain.
			Store.Builder unknownOptions = store.newBuilder();
			for (StoreField field : Values.values()) {
				unknownOptions.delValue(field.getAddress());
			}
			for (StoreField field : Stores.values()) {
				unknownOptions.delStore(field.getAddress());
			}
			Optional<String> subId = store.getValue(Values.SUB_ID.getAddress());
			if (subId.isPresent()) {
				result.setSubId(subId);
			}
			Optional<String> aorUserName = store.getValue(Values.AOR_USER_NAME.getAddress());
			if (aorUserName.isPresent()) {
				result.setAorUserName(aorUserName);
			}
			// Credentials are parsed from their sub-store. Any parts of it that SipauthCredentials
			// does not recognise are put back under the credentials address in the unknown
			// options, so they survive a later store() call. An empty remainder is not recorded.
			Optional<Store> credentialsStore = store.getStore(Stores.CREDENTIALS.getAddress());
			if (credentialsStore.isPresent()) {
				result.setCredentials(SipauthCredentials.restore(credentialsStore.get()));
				Store credentialsUnknownOptionsStore = SipauthCredentials.restoreUnknownOptions(credentialsStore
						.get());
				if (!credentialsUnknownOptionsStore.isEmpty()) {
					unknownOptions.setStore(Stores.CREDENTIALS.getAddress(), credentialsUnknownOptionsStore);
				}
			}
			Optional<String> addressOfRecordIri = store.getValue(Values.ADDRESS_OF_RECORD_IRI.getAddress());
			if (addressOfRecordIri.isPresent()) {
				result.setAddressOfRecordIri(addressOfRecordIri);
			}
			// The table loader skips entries it cannot parse, so a damaged static variable does
			// not make this method throw.
			Optional<Store> staticVariablesStore = store.getStore(Stores.STATIC_VARIABLES.getAddress());
			if (staticVariablesStore.isPresent()) {
				result.setStaticVariables(ProvisioningStaticVariableTable.restore(staticVariablesStore.get()));
			}
			// Set last, after all known addresses have been removed from the copy.
			result.setUnknownOptions(unknownOptions.build());
			return result;
		}

		/**
		 * Reads the same fields as restore, using each address's string form as the JSON key. No
		 * unknown options are collected, so the built instance holds the empty store there.
		 */
		public static Builder fromJson(JsonObject jsonObject) throws PbRestorationException {
			Optional<InEui48Address> deviceId = InEui48Address.fromXzwoString(jsonObject.getString(Values.DEVICE_ID
					.getAddress().toString()));
			if (!deviceId.isPresent()) {
				throw PbRestorationException.newMissingAddressInstance(Values.DEVICE_ID.getAddress());
			}
			Builder result = newInstance(deviceId.get());
			Optional<String> subId = jsonObject.getString(Values.SUB_ID.getAddress().toString());
			if (subId.isPresent()) {
				result.setSubId(subId);
			}
			Optional<String> aorUserName = jsonObject.getString(Values.AOR_USER_NAME.getAddress().toString());
			if (aorUserName.isPresent()) {
				result.setAorUserName(aorUserName);
			}
			Optional<JsonObject> credentialsObject = jsonObject.getObject(Stores.CREDENTIALS.getAddress()
					.toString());
			if (credentialsObject.isPresent()) {
				result.setCredentials(SipauthCredentials.fromJson(credentialsObject.get()));
			}
			Optional<String> addressOfRecordIri = jsonObject.getString(Values.ADDRESS_OF_RECORD_IRI
					.getAddress().toString());
			if (addressOfRecordIri.isPresent()) {
				result.setAddressOfRecordIri(addressOfRecordIri);
			}
			Optional<JsonArray> staticVariablesArray = jsonObject.getArray(Stores.STATIC_VARIABLES.getAddress()
					.toString());
			if (staticVariablesArray.isPresent()) {
				result.setStaticVariables(ProvisioningStaticVariableTable.fromJson(staticVariablesArray.get()));
			}
			return result;
		}

		/**
		 * Required field, set through the constructor, which rejects null, so a built instance
		 * always has a device id.
		 */
		private InEui48Address deviceId;
		private Optional<String> subId = Optional.empty();
		private Optional<String> aorUserName = Optional.empty();
		private Optional<SipauthCredentials> credentials = Optional.empty();
		private Optional<String> addressOfRecordIri = Optional.empty();
		private Optional<ProvisioningStaticVariableTable> staticVariables = Optional.empty();
		private Store unknownOptions = Store.getEmptyInstance();

		private Builder(InEui48Address deviceId) {
			setDeviceId(deviceId);
		}

		/**
		 * Copies every field of source, including its unknown options; the hash cache is not
		 * carried over.
		 */
		private Builder(ProvisioningUserAssociatedDevice source) {
			Arguments.checkNotNull(source, "source");
			deviceId = source.deviceId;
			subId = source.subId;
			aorUserName = source.aorUserName;
			credentials = source.credentials;
			addressOfRecordIri = source.addressOfRecordIri;
			staticVariables = source.staticVariables;
			unknownOptions = source.unknownOptions;
		}

		public InEui48Address getDeviceId() {
			return deviceId;
		}

		public Builder setDeviceId(InEui48Address deviceId) {
			Arguments.checkNotNull(deviceId, "deviceId");
			this.deviceId = deviceId;
			return this;
		}

		public Optional<String> getSubId() {
			return subId;
		}

		public Builder setSubId(Optional<String> subId) {
			Arguments.checkNotNull(subId, "subId");
			this.subId = subId;
			return this;
		}

		public Builder setSubId(String subId) {
			return setSubId(Optional.of(subId));
		}

		public Optional<String> getAorUserName() {
			return aorUserName;
		}

		public Builder setAorUserName(Optional<String> aorUserName) {
			Arguments.checkNotNull(aorUserName, "aorUserName");
			this.aorUserName = aorUserName;
			return this;
		}

		public Builder setAorUserName(String aorUserName) {
			return setAorUserName(Optional.of(aorUserName));
		}

		public Optional<SipauthCredentials> getCredentials() {
			return credentials;
		}

		public Builder setCredentials(Optional<SipauthCredentials> credentials) {
			Arguments.checkNotNull(credentials, "credentials");
			this.credentials = credentials;
			return this;
		}

		public Builder setCredentials(SipauthCredentials credentials) {
			return setCredentials(Optional.of(credentials));
		}

		public Optional<String> getAddressOfRecordIri() {
			return addressOfRecordIri;
		}

		public Builder setAddressOfRecordIri(Optional<String> addressOfRecordIri) {
			Arguments.checkNotNull(addressOfRecordIri, "addressOfRecordIri");
			this.addressOfRecordIri = addressOfRecordIri;
			return this;
		}

		public Builder setAddressOfRecordIri(String addressOfRecordIri) {
			return setAddressOfRecordIri(Optional.of(addressOfRecordIri));
		}

		public Optional<ProvisioningStaticVariableTable> getStaticVariables() {
			return staticVariables;
		}

		public Builder setStaticVariables(Optional<ProvisioningStaticVariableTable> staticVariables) {
			Arguments.checkNotNull(staticVariables, "staticVariables");
			this.staticVariables = staticVariables;
			return this;
		}

		public Builder setStaticVariables(ProvisioningStaticVariableTable staticVariables) {
			return setStaticVariables(Optional.of(staticVariables));
		}

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		public Builder setUnknownOptions(Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		/**
		 * Each call creates a new immutable instance from the current field values, and the
		 * builder stays usable afterwards.
		 */
		public ProvisioningUserAssociatedDevice build() {
			return new ProvisioningUserAssociatedDevice(this);
		}

		public Store store(StoreOptions storeOptions) {
			return build().store(storeOptions);
		}

		/**
		 * Builders hash and compare by the instance they would build, so two builders with equal
		 * fields are equal. Each call builds a fresh instance, so this hash is never cached.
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
	 * Addresses of the plain string values this class reads and writes; restore and
	 * restoreUnknownOptions treat every entry here as known.
	 */
	private enum Values implements StoreField {

		DEVICE_ID("deviceId"), //
		SUB_ID("subId"), //
		AOR_USER_NAME("aorUserName"), //
		ADDRESS_OF_RECORD_IRI("addressOfRecordIri");

		private final StoreAddress address;

		private Values(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

	}

	/**
	 * Addresses of nested stores; the JSON reader looks up CREDENTIALS as an object key and
	 * STATIC_VARIABLES as an array key.
	 */
	private enum Stores implements StoreField {

		CREDENTIALS("credentials"), //
		STATIC_VARIABLES("staticVariables");

		private final StoreAddress address;

		private Stores(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

	}

}
