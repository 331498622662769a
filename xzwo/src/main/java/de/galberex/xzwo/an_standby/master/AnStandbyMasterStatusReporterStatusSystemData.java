package de.galberex.xzwo.an_standby.master;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbIdentifier;

/**
 * Configuration/status system data for AN-STANDBY master status reporter.
 *
 * <p>Immutable.
 */
public final class AnStandbyMasterStatusReporterStatusSystemData {
	/**
	 * Stores enum.
	 */
	private enum Stores implements StoreField {
		/**
		 * The only nested store; restore fails if this address is absent.
		 */
		DATA("data"),
		;

		private final StoreAddress address;

		/**
		 * Creates Stores enum instance.
		 *
		 * @param address
		 *            the address
		 */
		private Stores(String address) {
			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}


	/**
	 * Values enum.
	 */
	private enum Values implements StoreField {
		/**
		 * Only scalar value; restore fails if it is absent or does not parse as an identifier.
		 */
		SYSTEM_IDENTIFIER("systemIdentifier"),
		;

		private final StoreAddress address;

		/**
		 * Creates Values enum instance.
		 *
		 * @param address
		 *            the address
		 */
		private Values(String address) {
			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}


	private final PbIdentifier systemIdentifier;
	private final AnStandbyMasterStatusReporterStatus data;

	/**
	 * Cached hash code; zero means not yet computed, so a real hash of zero is recomputed on every
	 * call.
	 */
	private int hash;

	/**
	 * Creates instance.
	 *
	 * @param systemIdentifier
	 *            the system identifier
	 * @param data
	 *            the data
	 * @return a new instance
	 */
	public static AnStandbyMasterStatusReporterStatusSystemData newInstance(PbIdentifier systemIdentifier, AnStandbyMasterStatusReporterStatus data) {
		return new AnStandbyMasterStatusReporterStatusSystemData(systemIdentifier, data);
	}


	/**
	 * Restores instance.
	 *
	 * @param store
	 *            the store
	 * @return the newly restored instance
	 * @throws PbRestorationException
	 *             on restoration failure
	 */
	public static AnStandbyMasterStatusReporterStatusSystemData restore(Store store) throws PbRestorationException {
		Arguments.checkNotNull(store, "store");

		// A missing value and an unparsable value both end up as an empty optional and are
		// reported as a missing address.
		Optional<PbIdentifier> systemIdentifier = PbIdentifier.fromString(store.getValue(Values.SYSTEM_IDENTIFIER.getAddress()));
		if (!systemIdentifier.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(Values.SYSTEM_IDENTIFIER.getAddress());
		}

		Optional<Store> dataStore = store.getStore(Stores.DATA.getAddress());
		if (!dataStore.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(Stores.DATA.getAddress());
		}

		// Restoring the nested status may itself throw, which aborts the whole restore.
		return newInstance(systemIdentifier.get(), AnStandbyMasterStatusReporterStatus.restore(dataStore.get()));
	}


	/**
	 * Creates instance.
	 *
	 * @param systemIdentifier
	 *            the system identifier
	 * @param data
	 *            the data
	 */
	private AnStandbyMasterStatusReporterStatusSystemData(PbIdentifier systemIdentifier, AnStandbyMasterStatusReporterStatus data) {
		// Both fields are required, so hashCode and equals can dereference them without null
		// checks.
		Arguments.checkNotNull(systemIdentifier, "systemIdentifier");
		Arguments.checkNotNull(data, "data");

		this.systemIdentifier = systemIdentifier;
		this.data = data;
	}


	/**
	 * Retrieves system identifier.
	 *
	 * @return the system identifier
	 */
	public PbIdentifier getSystemIdentifier() {
		return systemIdentifier;
	}


	/**
	 * Retrieves data.
	 *
	 * @return the data
	 */
	public AnStandbyMasterStatusReporterStatus getData() {
		return data;
	}


	/**
	 * Stores.
	 *
	 * @return the stored version
	 */
	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();

		// Keys must match those read in restore, or a stored instance cannot be restored.
		storeBuilder.setValue(Values.SYSTEM_IDENTIFIER.getAddress(), systemIdentifier);
		storeBuilder.setStore(Stores.DATA.getAddress(), data.store());

		return storeBuilder.build();
	}


	@Override
	public int hashCode() {
		// The cache is written without synchronization; a race only repeats the same computation,
		// because the fields are final.
		int result = hash;

		if (result == 0) {
			final int prime = 31;

			result = 1;
			result = prime * result + systemIdentifier.hashCode();
			result = prime * result + data.hashCode();

			hash = result;
		}

		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof AnStandbyMasterStatusReporterStatusSystemData)) {
			return false;
		}

		AnStandbyMasterStatusReporterStatusSystemData other = (AnStandbyMasterStatusReporterStatusSystemData) obj;

		// Shortcut that compares cached hashes only when both are already computed; unequal hashes
		// prove inequality, while equal hashes still need the field checks below.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}

		if (!this.systemIdentifier.equals(other.systemIdentifier)) {
			return false;
		}

		if (!this.data.equals(other.data)) {
			return false;
		}

		return true;
	}


	@Override
	public String toString() {
		// Renders the stored form, so every call builds a new store.
		return store().toString();
	}
}
