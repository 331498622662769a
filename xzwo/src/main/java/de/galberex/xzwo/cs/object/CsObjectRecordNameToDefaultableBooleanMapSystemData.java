/*
 * Immutable pairing of a system identifier with a map from record names to defaultable booleans,
 * which converts to and from a Store. restore reads the identifier and the nested data store at
 * the fixed addresses held by the two private enums, and store writes them back at those same
 * addresses, so the two methods must stay in step. The hash code is computed lazily and cached in
 * a mutable field, which equals also consults.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbIdentifier;

public final class CsObjectRecordNameToDefaultableBooleanMapSystemData {
	
	
	private final PbIdentifier systemIdentifier;
	private final CsObjectRecordNameToDefaultableBooleanMap data;

	/**
	 * Cached hash code; zero means not yet computed, so an instance whose real hash is zero
	 * recomputes it on every call.
	 */
	private int hash;

	public static CsObjectRecordNameToDefaultableBooleanMapSystemData newInstance(final PbIdentifier systemIdentifier ,
			final CsObjectRecordNameToDefaultableBooleanMap data ) {
		return new CsObjectRecordNameToDefaultableBooleanMapSystemData(systemIdentifier, data);
	}

	/**
	 * Throws PbRestorationException naming the missing address when the store yields no identifier
	 * or has no data sub-store; the identifier is checked first, and only then is the nested map
	 * restored.
	 */
	public static CsObjectRecordNameToDefaultableBooleanMapSystemData restore(final Store store) throws PbRestorationException {
		Arguments.checkNotNull(store, "store");
		
		Optional<PbIdentifier> systemIdentifier = PbIdentifier.fromString(store.getValue(Values.SYSTEM_IDENTIFIER.getAddress()));
		if (!systemIdentifier.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(Values.SYSTEM_IDENTIFIER.getAddress());
		}
		
		Optional<Store> dataStore= store.getStore(Stores.DATA.getAddress());
		if (!dataStore.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(Stores.DATA.getAddress());
		}		
		
		return CsObjectRecordNameToDefaultableBooleanMapSystemData.newInstance(
				systemIdentifier.get(),
				CsObjectRecordNameToDefaultableBooleanMap.restore(dataStore.get()));				
	}

	/**
	 * Both arguments go through Arguments.checkNotNull, so instances from newInstance and from
	 * restore pass the same checks.
	 */
	private CsObjectRecordNameToDefaultableBooleanMapSystemData(final PbIdentifier systemIdentifier , 
			final CsObjectRecordNameToDefaultableBooleanMap data) {
		Arguments.checkNotNull(systemIdentifier, "systemIdentifier");
		Arguments.checkNotNull(data, "data");
		
		this.systemIdentifier = systemIdentifier;
		this.data = data;
	}
	
	
	public PbIdentifier getSystemIdentifier() { 
		return this.systemIdentifier; 
	}
	
	public CsObjectRecordNameToDefaultableBooleanMap getData() { 
		return this.data; 
	}
	
	/**
	 * Builds a new Store on each call, with the identifier under the systemIdentifier address and
	 * the data map's own store nested under data, which is the layout restore reads.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(Values.SYSTEM_IDENTIFIER.getAddress(), this.systemIdentifier);
		storeBuilder.setStore(Stores.DATA.getAddress(), this.data.store());
		return storeBuilder.build();
	}

	@Override
	public int hashCode() {
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.systemIdentifier .hashCode();
			result = prime * result + this.data.hashCode();
			this.hash = result;
		}			
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CsObjectRecordNameToDefaultableBooleanMapSystemData)) {
			return false;
		}
		CsObjectRecordNameToDefaultableBooleanMapSystemData other = (CsObjectRecordNameToDefaultableBooleanMapSystemData) obj;
		// Fast rejection: when both hashes are already cached and differ, the objects cannot be
		// equal, so the fields are not compared; an uncached zero skips this test.
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
			return false;
		}
		if (!this.systemIdentifier .equals(other.systemIdentifier )) {
			return false;
		}
		if (!this.data.equals(other.data)) {
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		// Each call serializes through store(), so the text shows the stored layout rather than
		// the Java fields.
		return store().toString();
	}

	
	/**
	 * Addresses of plain values in the stored form.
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
			return this.address;
		}
	}
	
	/**
	 * Addresses of nested sub-stores in the stored form.
	 */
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
			return this.address;
		}
	}
}
