/*
 * Pairs a system identifier with a record-name-to-boolean map as one immutable value. store writes
 * the identifier under the "systemIdentifier" address and the map's own store nested under "data".
 * restore needs both parts and throws PbRestorationException naming the first missing address,
 * while malformed entries inside the map are dropped by the map's own restore. The hash code is
 * computed lazily and cached, and equals uses the cached hashes to reject unequal pairs early.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbIdentifier;

public final class CsObjectRecordNameToBooleanMapSystemData {

    public static CsObjectRecordNameToBooleanMapSystemData newInstance(final PbIdentifier systemIdentifier,
	final CsObjectRecordNameToBooleanMap data) {
	return new CsObjectRecordNameToBooleanMapSystemData(systemIdentifier, data);
    }

    public static CsObjectRecordNameToBooleanMapSystemData restore(final Store store) throws PbRestorationException {
	Arguments.checkNotNull(store, "store");

	// A value that is absent or that fromString cannot parse both count as missing.
	final Optional<PbIdentifier> systemIdentifier = PbIdentifier.fromString(
	    store.getValue(Values.SYSTEM_IDENTIFIER.getAddress()));
	if (!systemIdentifier.isPresent()) {
	    throw PbRestorationException.newMissingAddressInstance(Values.SYSTEM_IDENTIFIER.getAddress());
	}

	final Optional<Store> dataStore = store.getStore(Stores.DATA.getAddress());
	if (!dataStore.isPresent()) {
	    throw PbRestorationException.newMissingAddressInstance(Stores.DATA.getAddress());
	}

	// Only the top-level parts are strict; bad entries inside the data store are skipped by
	// CsObjectRecordNameToBooleanMap.restore.
	return newInstance(systemIdentifier.get(), CsObjectRecordNameToBooleanMap.restore(dataStore.get()));
    }

    private final PbIdentifier systemIdentifier;
    private final CsObjectRecordNameToBooleanMap data;

    /**
     * Zero means not computed yet; if the real hash is 0 it is computed again on each call, which
     * gives the same result.
     */
    private int hash;

    private CsObjectRecordNameToBooleanMapSystemData(final PbIdentifier systemIdentifier,
	final CsObjectRecordNameToBooleanMap data) {
	Arguments.checkNotNull(systemIdentifier, "systemIdentifier");
	Arguments.checkNotNull(data, "data");

	this.systemIdentifier = systemIdentifier;
	this.data = data;
    }

    public PbIdentifier getSystemIdentifier() {
	return this.systemIdentifier;
    }

    public CsObjectRecordNameToBooleanMap getData() {
	return this.data;
    }

    public Store store() {
	final Store.Builder storeBuilder = Store.Builder.newInstance();
	storeBuilder.setValue(Values.SYSTEM_IDENTIFIER.getAddress(), this.systemIdentifier);
	storeBuilder.setStore(Stores.DATA.getAddress(), this.data.store());
	return storeBuilder.build();
    }

    @Override
    public int hashCode() {
	// Reads the cached field once into a local, so a zero seen here triggers a single
	// recomputation.
	int result = this.hash;
	if (result == 0) {
	    final int prime = 31;
	    result = 1;
	    result = prime * result + this.systemIdentifier.hashCode();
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
	if (!(obj instanceof CsObjectRecordNameToBooleanMapSystemData)) {
	    return false;
	}
	final CsObjectRecordNameToBooleanMapSystemData other = (CsObjectRecordNameToBooleanMapSystemData) obj;

	// Compared only when both sides have cached a hash; equal objects always have equal hashes, so
	// different hashes prove inequality.
	if (this.hash != 0 && other.hash != 0) {
	    if (this.hash != other.hash) {
		return false;
	    }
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
	return store().toString();
    }

    /**
     * Addresses of plain values in the stored form.
     */
    private enum Values
	implements StoreField {
	SYSTEM_IDENTIFIER("systemIdentifier");

	private final StoreAddress address;

	private Values(final String address) {
	    Arguments.checkNotNull(address, "address");

	    this.address = StoreAddress.newInstance(address);
	}

	public StoreAddress getAddress() {
	    return this.address;
	}
    }
    /**
     * Addresses of nested stores in the stored form.
     */
    private enum Stores
	implements StoreField {
	DATA("data");

	private final StoreAddress address;

	private Stores(final String address) {
	    Arguments.checkNotNull(address, "address");

	    this.address = StoreAddress.newInstance(address);
	}

	public StoreAddress getAddress() {
	    return this.address;
	}
    }
}
