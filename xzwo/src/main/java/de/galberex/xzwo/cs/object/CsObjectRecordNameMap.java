/*
 * Holds an immutable sorted map from one record name to another and converts it to and from a
 * Store. A map is made either by copyOf from a SortedMap or through the nested Builder, which can
 * also start from a Store via restore. store writes each key as an address and each name it maps
 * to as the value there, and Builder.restore reads such entries back. An empty input always yields
 * the one shared empty instance, and toString prints the store form.
 */
package de.galberex.xzwo.cs.object;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.maps.BaseTreeMap;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class CsObjectRecordNameMap
    extends BaseTreeMap<CsObjectRecordName, CsObjectRecordName, CsObjectRecordNameMap.Builder, CsObjectRecordNameMap> {

    /**
     * Returned for every empty input, so empty maps share one object instead of each wrapping its
     * own empty copy.
     */
    private static final CsObjectRecordNameMap EMPTY_INSTANCE = new CsObjectRecordNameMap(ImmutableSortedMap.of());

    public static CsObjectRecordNameMap getEmptyInstance() {
	return EMPTY_INSTANCE;
    }

    public static CsObjectRecordNameMap copyOf(SortedMap<CsObjectRecordName, CsObjectRecordName> map) {
	Arguments.checkNotNull(map, "map");

	if (map.isEmpty()) {
	    return getEmptyInstance();
	}

	// copyOfSorted keeps the comparator of the given map, so entries stay in the source's order.
	return new CsObjectRecordNameMap(ImmutableSortedMap.copyOfSorted(map));
    }

    public static CsObjectRecordNameMap restore(Store store) {
	return Builder.restore(store).build();
    }

    private CsObjectRecordNameMap(ImmutableSortedMap<CsObjectRecordName, CsObjectRecordName> map) {
	super(map);
    }

    public Store store() {
	Store.Builder storeBuilder = Store.Builder.newInstance();

	for (Map.Entry<CsObjectRecordName, CsObjectRecordName> entry : entrySet()) {
	    // The key becomes the address through asStoreAddress, and Builder.restore turns that
	    // address back into a key with newInstance.
	    storeBuilder.setValue(entry.getKey().asStoreAddress(), entry.getValue());
	}

	return storeBuilder.build();
    }

    @Override
    public String toString() {
	return store().toString();
    }

    @Override
    protected CsObjectRecordNameMap copyOfImpl(ImmutableSortedMap<CsObjectRecordName, CsObjectRecordName> map) {
	return new CsObjectRecordNameMap(map);
    }

    @Override
    protected Builder copyToBuilderImpl(ImmutableSortedMap<CsObjectRecordName, CsObjectRecordName> map) {
	return new Builder(map);
    }

    public static final class Builder
	extends BaseTreeMap.Builder<CsObjectRecordName, CsObjectRecordName, CsObjectRecordNameMap, Builder> {

	public static Builder newInstance() {
	    return new Builder();
	}

	public static Builder copyOf(SortedMap<CsObjectRecordName, CsObjectRecordName> map) {
	    return new Builder(map);
	}

	public static Builder copyOf(CsObjectRecordNameMap source) {
	    return new Builder(source);
	}

	public static Builder restore(Store store) {
	    Arguments.checkNotNull(store, "store");

	    Builder builder = newInstance();

	    for (Store.Entry entry : store.entries()) {
		// An entry whose value is absent or does not parse as a record name is skipped rather than
		// failing the whole restore.
		Optional<CsObjectRecordName> value = CsObjectRecordName.fromString(entry.getOptionalValue());
		if (!value.isPresent()) {
		    continue;
		}

		// The address is used as the key, mirroring asStoreAddress in store.
		CsObjectRecordName name = CsObjectRecordName.newInstance(entry.getAddress());

		builder.put(name, value.get());
	    }

	    return builder;
	}

	private Builder() {
	}

	private Builder(SortedMap<CsObjectRecordName, CsObjectRecordName> map) {
	    super(map);
	}

	private Builder(CsObjectRecordNameMap source) {
	    super(source);
	}

	public Store store() {
	    // Builds the immutable map first, so a builder and the map it builds produce the same
	    // store.
	    return build().store();
	}

	@Override
	protected CsObjectRecordNameMap copyOfImpl(TreeMap<CsObjectRecordName, CsObjectRecordName> map) {
	    // Goes through the outer copyOf, so building an empty builder yields the shared empty
	    // instance.
	    return CsObjectRecordNameMap.copyOf(map);
	}
    }
}
