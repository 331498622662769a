/*
 * Pairs a licence object table with the identifier of the system it belongs to, and converts the
 * pair to and from a store. In the store the identifier is a value under systemIdentifier and the
 * table is a sub-store under data; restore reads the same two addresses that store writes.
 * Equality and hashing cover both fields, with the hash computed lazily and cached.
 */
package de.galberex.xzwo.lic.licence;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.pb.PbIdentifier;

/**
 * Licence table of a single system.
 */
public final class LicLicenceObjectTableSystemData {
	private final PbIdentifier systemIdentifier;
	private final LicLicenceObjectTable data;
	/**
	 * Cached hash code; 0 means not yet computed, so an object whose real hash is 0 recomputes it
	 * on every call.
	 */
	private int hash;

	public static LicLicenceObjectTableSystemData newInstance(final PbIdentifier systemIdentifier, final LicLicenceObjectTable data) {
		return new LicLicenceObjectTableSystemData(systemIdentifier, data);
	}

	/**
	 * Both entries are required: a missing or unparsable identifier, or a missing data sub-store,
	 * raises a missing-address PbRestorationException.
	 */
	public static LicLicenceObjectTableSystemData restore(final Store store) throws PbRestorationException {
		Arguments.checkNotNull(store, "store");
		// parse system identifier
		Optional<PbIdentifier> systemIdentifier = PbIdentifier.fromString(store.getValue(Values.SYSTEM_IDENTIFIER.getAddress()));
		if (!systemIdentifier.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(Values.SYSTEM_IDENTIFIER.getAddress());
		}
		// parse data
		Optional<Store> dataStore = store.getStore(Stores.DATA.getAddress());
		if (!dataStore.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(Stores.DATA.getAddress());
		}
		// Licence entries in the data store that cannot be restored are skipped by
		// LicLicenceObjectTable.restore rather than failing this call.
		return newInstance(systemIdentifier.get(), LicLicenceObjectTable.restore(dataStore.get()));
	}

	private LicLicenceObjectTableSystemData(final PbIdentifier systemIdentifier, final LicLicenceObjectTable data) {
		Arguments.checkNotNull(systemIdentifier, "systemIdentifier");
		Arguments.checkNotNull(data, "data");
		this.systemIdentifier = systemIdentifier;
		this.data = data;
	}

	public PbIdentifier getSystemIdentifier() {
		return systemIdentifier;
	}

	public LicLicenceObjectTable getData() {
		return data;
	}

	public Store store(final boolean includeDefaults, final boolean includePrivateData, final CsConfigurationVariant variant) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		// Written under the same addresses that restore reads.
		storeBuilder.setValue(Values.SYSTEM_IDENTIFIER.getAddress(), systemIdentifier);

		// The three flags are only passed on to the table, which stores each licence under its own
		// name.
		storeBuilder.setStore(Stores.DATA.getAddress(), data.store(includeDefaults, includePrivateData, variant));

		return storeBuilder.build();
	}

	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			// 0x1f is 31; for an identifier hash of 2 and a table hash of 5, the result is 31 *
			// (31 * 1 + 2) + 5 = 1028.
			final int prime = 0x1f;
			result = 1;
			result = prime * result + systemIdentifier.hashCode();
			result = prime * result + data.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof LicLicenceObjectTableSystemData)) {
			return false;
		}
		final LicLicenceObjectTableSystemData other = (LicLicenceObjectTableSystemData)obj;
		// Differing cached hashes prove inequality, but this shortcut applies only when both
		// hashes are already computed; otherwise both fields are compared.
		if (hash != 0x0 && other.hash != 0x0) {
			if (hash != other.hash) {
				return false;
			}
		}
		if (!systemIdentifier.equals(other.systemIdentifier)) {
			return false;
		}
		if (!data.equals(other.data)) {
			return false;
		}
		return true;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return store(false, false, CsConfigurationVariant.XZWO).toString();
	}

	/**
	 * Each constant here, and in Stores below, turns its string into a StoreAddress once, when the
	 * enum is initialized.
	 */
	private enum Values implements StoreField {
		SYSTEM_IDENTIFIER("systemIdentifier"),
		;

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

	private enum Stores implements StoreField {
		DATA("data"),
		;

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

}
