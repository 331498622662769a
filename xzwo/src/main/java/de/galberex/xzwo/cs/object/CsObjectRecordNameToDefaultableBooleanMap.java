/*
 * Holds an immutable sorted map from record names to Defaultable booleans and converts it to and
 * from a Store. Maps come from copyOf or the nested Builder, and an empty input returns the shared
 * empty instance. store writes only entries that are not default, each as a boolean under the
 * name's string address. Builder.restore keeps every entry whose address parses as a record name
 * and wraps whatever boolean it reads, present or not, through Defaultable.ofOptional.
 */
package de.galberex.xzwo.cs.object;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.maps.BaseTreeMap;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class CsObjectRecordNameToDefaultableBooleanMap
    extends BaseTreeMap<CsObjectRecordName, Defaultable<Boolean>, CsObjectRecordNameToDefaultableBooleanMap.Builder, CsObjectRecordNameToDefaultableBooleanMap> {

    /**
     * Shared by copyOf and Builder builds whenever there are no entries.
     */
    private static final CsObjectRecordNameToDefaultableBooleanMap EMPTY_INSTANCE = new CsObjectRecordNameToDefaultableBooleanMap(ImmutableSortedMap.of());

    public static CsObjectRecordNameToDefaultableBooleanMap getEmptyInstance() {
	return EMPTY_INSTANCE;
    }

    public static CsObjectRecordNameToDefaultableBooleanMap copyOf(SortedMap<CsObjectRecordName, Defaultable<Boolean>> map) {
	Arguments.checkNotNull(map, "map");

	if (map.isEmpty()) {
	    return getEmptyInstance();
	}

	return new CsObjectRecordNameToDefaultableBooleanMap(ImmutableSortedMap.copyOfSorted(map));
    }

    public static CsObjectRecordNameToDefaultableBooleanMap restore(Store store) {
	return Builder.restore(store).build();
    }

    private CsObjectRecordNameToDefaultableBooleanMap(ImmutableSortedMap<CsObjectRecordName, Defaultable<Boolean>> map) {
	super(map);
    }

    public Store store() {
	Store.Builder storeBuilder = Store.Builder.newInstance();

	for (Map.Entry<CsObjectRecordName, Defaultable<Boolean>> entry : entrySet()) {
	    // Default entries are left out, so after a round trip through store and restore such names
	    // are no longer in the map.
	    if (!entry.getValue().isDefault()) {
		// get is reached only for values that are not default.
		storeBuilder.setValueBool(StoreAddress.newInstance(entry.getKey().toString()), entry.getValue().get().booleanValue());
	    }
	}

	return storeBuilder.build();
    }

    @Override
    public String toString() {
	return store().toString();
    }

    @Override
    protected CsObjectRecordNameToDefaultableBooleanMap copyOfImpl(ImmutableSortedMap<CsObjectRecordName, Defaultable<Boolean>> map) {
	return new CsObjectRecordNameToDefaultableBooleanMap(map);
    }

    @Override
    protected Builder copyToBuilderImpl(ImmutableSortedMap<CsObjectRecordName, Defaultable<Boolean>> map) {
	return new Builder(map);
    }

    public static final class Builder
	extends BaseTreeMap.Builder<CsObjectRecordName, Defaultable<Boolean>, CsObjectRecordNameToDefaultableBooleanMap, Builder> {

	public static Builder newInstance() {
	    return new Builder();
	}

	public static Builder copyOf(SortedMap<CsObjectRecordName, Defaultable<Boolean>> map) {
	    return new Builder(map);
	}

	public static Builder copyOf(CsObjectRecordNameToDefaultableBooleanMap source) {
	    return new Builder(source);
	}

	public static Builder restore(Store store) {
	    Arguments.checkNotNull(store, "store");

	    Builder builder = newInstance();

	    for (Store.Entry entry : store.entries()) {
		// Unlike the plain boolean map, a value that is not a boolean does not drop the entry; the
		// empty Optional is passed on to Defaultable.ofOptional.
		Optional<Boolean> value = entry.getValueAsBool();
		Optional<CsObjectRecordName> name = CsObjectRecordName.fromString(entry.getAddress().toString());
		// Only an address that does not parse as a record name causes an entry to be skipped.
		if (!name.isPresent()) {
		    continue;
		}

		builder.put(name.get(), Defaultable.ofOptional(value));
	    }

	    return builder;
	}

	private Builder() {
	}

	private Builder(SortedMap<CsObjectRecordName, Defaultable<Boolean>> map) {
	    super(map);
	}

	private Builder(CsObjectRecordNameToDefaultableBooleanMap source) {
	    super(source);
	}

	public Store store() {
	    return build().store();
	}

	@Override
	protected CsObjectRecordNameToDefaultableBooleanMap copyOfImpl(TreeMap<CsObjectRecordName, Defaultable<Boolean>> map) {
	    // Goes through the outer copyOf, so an empty builder yields the shared empty instance.
	    return CsObjectRecordNameToDefaultableBooleanMap.copyOf(map);
	}
    }
}
