/*
 * Holds an immutable sorted map from record names to Boolean flags and converts it to and from a
 * Store. Maps come from copyOf or the nested Builder, and an empty input returns the shared empty
 * instance. store writes each name's string form as an address holding a boolean value.
 * Builder.restore keeps only entries whose value reads as a boolean and whose address parses as a
 * record name, so malformed entries vanish without error.
 */
package de.galberex.xzwo.cs.object;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.maps.BaseTreeMap;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class CsObjectRecordNameToBooleanMap
    extends BaseTreeMap<CsObjectRecordName, Boolean, CsObjectRecordNameToBooleanMap.Builder, CsObjectRecordNameToBooleanMap> {

    /**
     * Shared by copyOf and Builder builds whenever there are no entries.
     */
    private static final CsObjectRecordNameToBooleanMap EMPTY_INSTANCE = new CsObjectRecordNameToBooleanMap(ImmutableSortedMap.of());

    public static CsObjectRecordNameToBooleanMap getEmptyInstance() {
	return EMPTY_INSTANCE;
    }

    public static CsObjectRecordNameToBooleanMap copyOf(SortedMap<CsObjectRecordName, Boolean> map) {
	Arguments.checkNotNull(map, "map");

	if (map.isEmpty()) {
	    return getEmptyInstance();
	}

	// copyOfSorted keeps the comparator of the given map.
	return new CsObjectRecordNameToBooleanMap(ImmutableSortedMap.copyOfSorted(map));
    }

    public static CsObjectRecordNameToBooleanMap restore(Store store) {
	return Builder.restore(store).build();
    }

    private CsObjectRecordNameToBooleanMap(ImmutableSortedMap<CsObjectRecordName, Boolean> map) {
	super(map);
    }

    public Store store() {
	Store.Builder storeBuilder = Store.Builder.newInstance();

	for (Map.Entry<CsObjectRecordName, Boolean> entry : entrySet()) {
	    // The key's toString output is the address, which restore parses back with fromString.
	    storeBuilder.setValueBool(StoreAddress.newInstance(entry.getKey().toString()), entry.getValue().booleanValue());
	}

	return storeBuilder.build();
    }

    @Override
    public String toString() {
	return store().toString();
    }

    @Override
    protected CsObjectRecordNameToBooleanMap copyOfImpl(ImmutableSortedMap<CsObjectRecordName, Boolean> map) {
	return new CsObjectRecordNameToBooleanMap(map);
    }

    @Override
    protected Builder copyToBuilderImpl(ImmutableSortedMap<CsObjectRecordName, Boolean> map) {
	return new Builder(map);
    }

    public static final class Builder
	extends BaseTreeMap.Builder<CsObjectRecordName, Boolean, CsObjectRecordNameToBooleanMap, Builder> {

	public static Builder newInstance() {
	    return new Builder();
	}

	public static Builder copyOf(SortedMap<CsObjectRecordName, Boolean> map) {
	    return new Builder(map);
	}

	public static Builder copyOf(CsObjectRecordNameToBooleanMap source) {
	    return new Builder(source);
	}

	public static Builder restore(Store store) {
	    Arguments.checkNotNull(store, "store");

	    Builder builder = newInstance();

	    for (Store.Entry entry : store.entries()) {
		// The value is checked first, so an entry without a boolean is skipped before its address
		// is parsed.
		Optional<Boolean> value = entry.getValueAsBool();
		if (!value.isPresent()) {
		    continue;
		}

		// An address that is not a valid record name is skipped rather than failing the restore.
		Optional<CsObjectRecordName> name = CsObjectRecordName.fromString(entry.getAddress().toString());
		if (!name.isPresent()) {
		    continue;
		}

		builder.put(name.get(), value.get());
	    }

	    return builder;
	}

	private Builder() {
	}

	private Builder(SortedMap<CsObjectRecordName, Boolean> map) {
	    super(map);
	}

	private Builder(CsObjectRecordNameToBooleanMap source) {
	    super(source);
	}

	public Store store() {
	    return build().store();
	}

	@Override
	protected CsObjectRecordNameToBooleanMap copyOfImpl(TreeMap<CsObjectRecordName, Boolean> map) {
	    // Goes through the outer copyOf, so an empty builder yields the shared empty instance.
	    return CsObjectRecordNameToBooleanMap.copyOf(map);
	}
    }
}
