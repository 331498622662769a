/*
 * Pairs a validated static variable name with a string value in an immutable object; both are
 * required. It can be read from a Store by restore or from a JsonObject by fromJson. Both readers
 * look up the same name and value keys from Values and reject an absent entry with a
 * missing-address exception, so the two formats share field names. store writes the pair back
 * under those keys, and equality and the cached hash cover both fields.
 */
package de.galberex.xzwo.provisioning;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class ProvisioningStaticVariable {
	public static ProvisioningStaticVariable newInstance(ProvisioningStaticVariableName name, String value) {
		return new ProvisioningStaticVariable(name, value);
	}

	public static ProvisioningStaticVariable restore(Store store) throws PbRestorationException {
		Arguments.checkNotNull(store, "store");

		// A name that is present but fails StoreAddress validation also resolves to empty here, so
		// it is reported as missing rather than as invalid.
		Optional<ProvisioningStaticVariableName> name = ProvisioningStaticVariableName.fromString(store.getValue(Values.NAME.getAddress()));
		if (!name.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(Values.NAME.getAddress());
		}

		Optional<String> value = store.getValue(Values.VALUE.getAddress());
		if (!value.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(Values.VALUE.getAddress());
		}

		return ProvisioningStaticVariable.newInstance(name.get(), value.get());
	}

	public static ProvisioningStaticVariable fromJson(JsonObject jsonObject) throws PbRestorationException {
		Arguments.checkNotNull(jsonObject, "jsonObject");

		// The JSON key is the text of the Store address. An invalid name string is reported as
		// missing, the same as in restore.
		Optional<ProvisioningStaticVariableName> name = ProvisioningStaticVariableName.fromString(jsonObject.getString(Values.NAME.getAddress().toString()));
		if (!name.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(Values.NAME.getAddress());
		}

		Optional<String> value = jsonObject.getString(Values.VALUE.getAddress().toString());
		if (!value.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(Values.VALUE.getAddress());
		}

		return ProvisioningStaticVariable.newInstance(name.get(), value.get());
	}

	private ProvisioningStaticVariable(ProvisioningStaticVariableName name, String value) {
		Arguments.checkNotNull(name, "name");
		Arguments.checkNotNull(value, "value");

		this.name = name;
		this.value = value;
	}

	public ProvisioningStaticVariableName getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}

	/**
	 * Both entries are always written, since the constructor rejects null for either field.
	 */
	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(Values.NAME.getAddress(), this.name);
		storeBuilder.setValue(Values.VALUE.getAddress(), this.value);
		return storeBuilder.build();
	}

	@Override
	public int hashCode() {
		// A hash of 0 means not yet computed; a real hash of 0 is simply recomputed on each call.
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.name.hashCode();
			result = prime * result + this.value.hashCode();
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ProvisioningStaticVariable)) {
			return false;
		}
		ProvisioningStaticVariable other = (ProvisioningStaticVariable) obj;
		// When both cached hashes are set and they differ, the objects are unequal without
		// comparing the name or the value string.
		if (this.hash != 0 &&
		    other.hash != 0 &&
		    this.hash != other.hash) {
			return false;
		}
		if (!this.name.equals(other.name)) {
			return false;
		}
		if (!this.value.equals(other.value)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return this.store().toString();
	}

	private static enum Values implements StoreField {
		NAME("name"),
		VALUE("value");

		private final StoreAddress address;

		private Values(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}

	private final ProvisioningStaticVariableName name;
	private final String value;
	/**
	 * Lazily filled hash cache and the only non-final field.
	 */
	private int hash;
}
