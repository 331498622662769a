/*
 * Pairs a system identifier with an AnStandbyMasterObjectTable and converts the pair to and from a
 * Store. store writes the identifier as a value under "systemIdentifier" and the table as a nested
 * store under "data". restore reads both back, throws PbRestorationException when either is
 * absent, and hands the nested store to AnStandbyMasterObjectTable.restore, which skips entries it
 * cannot restore rather than failing. Instances are immutable apart from a lazily cached hash, and
 * equality compares identifier and table.
 */
package de.galberex.xzwo.an_standby.master;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.pb.PbIdentifier;

/**
 * {@code AnStandbyMasterObjectTable} objects from a single system.
 * 
 */
public final class AnStandbyMasterObjectTableSystemData {

	public static AnStandbyMasterObjectTableSystemData newInstance(PbIdentifier systemIdentifier, AnStandbyMasterObjectTable data) {
		return new AnStandbyMasterObjectTableSystemData(systemIdentifier, data);
	} // newInstance()

	public static AnStandbyMasterObjectTableSystemData restore(Store store) throws PbRestorationException {
		Arguments.checkNotNull(store, "store");
		// If the identifier value is missing or PbIdentifier.fromString cannot turn it into an
		// identifier, the Optional is empty either way and both cases raise the same
		// missing-address exception for systemIdentifier.
		Optional<PbIdentifier> systemIdentifier =
			PbIdentifier.fromString(store.getValue(AnStandbyMasterObjectTableSystemData.Values.SYSTEM_IDENTIFIER.getAddress()));
		if(!systemIdentifier.isPresent())
			throw PbRestorationException.newMissingAddressInstance(AnStandbyMasterObjectTableSystemData.Values.SYSTEM_IDENTIFIER
				.getAddress());
		Optional<Store> dataStore = store.getStore(AnStandbyMasterObjectTableSystemData.Stores.DATA.getAddress());
		if(!dataStore.isPresent())
			throw PbRestorationException.newMissingAddressInstance(AnStandbyMasterObjectTableSystemData.Stores.DATA.getAddress());
		return newInstance(systemIdentifier.get(), AnStandbyMasterObjectTable.restore(dataStore.get()));
	} // restore()

	/**
	 * Both newInstance and restore go through this constructor, so every instance holds non-null
	 * fields, which hashCode, equals and store dereference without further checks.
	 */
	private AnStandbyMasterObjectTableSystemData(PbIdentifier systemIdentifier, AnStandbyMasterObjectTable data) {
		Arguments.checkNotNull(systemIdentifier, "systemIdentifier");
		Arguments.checkNotNull(data, "data");
		this.systemIdentifier = systemIdentifier;
		this.data = data;
	} // AnStandbyMasterObjectTableSystemData()

	/**
	 * @return systemIdentifier value
	 */
	public PbIdentifier getSystemIdentifier() {
		return systemIdentifier;
	} // getSystemIdentifier()

	/**
	 * @return data
	 */
	public AnStandbyMasterObjectTable getData() {
		return data;
	} // getData()

	public Store store(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(AnStandbyMasterObjectTableSystemData.Values.SYSTEM_IDENTIFIER.getAddress(), systemIdentifier);
		storeBuilder.setStore(AnStandbyMasterObjectTableSystemData.Stores.DATA.getAddress(), data.store(includeDefaults,
			includePrivateData, variant));
		return storeBuilder.build();
	} // store()

	@Override
	public int hashCode() {
		// A hash of 0 means "not yet computed"; a combined result that happens to be 0 is simply
		// recomputed on each call.
		int result = hash;
		if(result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + systemIdentifier.hashCode();
			result = prime * result + data.hashCode();
			hash = result;
		} // if
		return result;
	} // hashCode()

	@Override
	public boolean equals(Object obj) {
		if(this == obj) return true;
		if(!(obj instanceof AnStandbyMasterObjectTableSystemData)) return false;
		AnStandbyMasterObjectTableSystemData other = (AnStandbyMasterObjectTableSystemData)obj;
		// Cached hashes are used only when both sides have already computed theirs: differing
		// values prove inequality without comparing the table, while equal values still fall
		// through to the field comparisons.
		if((hash != 0) && (other.hash != 0) && (hash != other.hash)) return false;
		if(!systemIdentifier.equals(other.systemIdentifier)) return false;
		if(!data.equals(other.data)) return false;
		return true;
	} // equals()

	@Override
	public String toString() {
		return store(false, false, CsConfigurationVariant.XZWO).toString();
	} // toString()

	private final PbIdentifier systemIdentifier;
	private final AnStandbyMasterObjectTable data;
	/**
	 * Lazily filled cache for hashCode, 0 until first computed.
	 */
	private int hash;

	/**
	 * Holds the addresses of plain values, while Stores holds those of nested stores; store and
	 * restore both read their keys from these enums, so the two stay in step.
	 */
	private enum Values implements StoreField {

		SYSTEM_IDENTIFIER("systemIdentifier");

		private Values(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		} // Values()

		@Override
		public StoreAddress getAddress() {
			return address;
		} // getAddress()

		private final StoreAddress address;

	} // Values

	private enum Stores implements StoreField {

		DATA("data");

		private Stores(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		} // Stores()

		@Override
		public StoreAddress getAddress() {
			return address;
		} // getAddress()

		private final StoreAddress address;

	} // Stores

} // AnStandbyMasterObjectTableSystemData
