/*
 * Holds an immutable sorted set of record names and converts it to and from a Store. Sets come
 * from newInstance, the two copyOf overloads or the nested Builder, and any empty input returns
 * the one shared empty instance. store writes the names in sorted order under index addresses, and
 * Builder.restore reads back only the values, keeping those that pass CsObjectRecordName.isOk.
 * toString prints that store form.
 */
package de.galberex.xzwo.cs.object;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.sets.BaseTreeSet;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

public final class CsObjectRecordNameSet
    extends BaseTreeSet<CsObjectRecordName, CsObjectRecordNameSet.Builder, CsObjectRecordNameSet> {

    /**
     * Shared by every factory that receives no names.
     */
    private static final CsObjectRecordNameSet EMPTY_INSTANCE = new CsObjectRecordNameSet(ImmutableSortedSet.of());

    public static CsObjectRecordNameSet getEmptyInstance() {
	return EMPTY_INSTANCE;
    }

    public static CsObjectRecordNameSet newInstance(CsObjectRecordName... names) {
	Arguments.checkNotNull(names, "names");

	if (names.length == 0) {
	    return getEmptyInstance();
	}

	// Duplicates in the array collapse to one element, and the result is sorted by natural
	// ordering.
	return new CsObjectRecordNameSet(ImmutableSortedSet.copyOf(names));
    }

    public static CsObjectRecordNameSet copyOf(Collection<CsObjectRecordName> collection) {
	Arguments.checkNotNull(collection, "collection");

	if (collection.isEmpty()) {
	    return getEmptyInstance();
	}

	return new CsObjectRecordNameSet(ImmutableSortedSet.copyOf(collection));
    }

    public static CsObjectRecordNameSet copyOf(SortedSet<CsObjectRecordName> collection) {
	Arguments.checkNotNull(collection, "collection");

	if (collection.isEmpty()) {
	    return getEmptyInstance();
	}

	// Unlike the Collection overload, copyOfSorted keeps the source set's own comparator instead
	// of falling back to natural ordering.
	return new CsObjectRecordNameSet(ImmutableSortedSet.copyOfSorted(collection));
    }

    public static CsObjectRecordNameSet restore(Store store) {
	return Builder.restore(store).build();
    }

    private CsObjectRecordNameSet(ImmutableSortedSet<CsObjectRecordName> set) {
	super(set);
    }

    public Store store() {
	Store.Builder storeBuilder = Store.Builder.newInstance();

	// The counter follows the set's sorted iteration, so for three names the first gets index 0
	// and the last gets index 2; fromIndex also receives the size.
	int index = 0;
	for (CsObjectRecordName name : set) {
	    storeBuilder.setValue(StoreAddress.fromIndex(index++, set.size()), name);
	}

	return storeBuilder.build();
    }

    @Override
    public CsObjectRecordName[] toArray() {
	// Returns a typed array sized to the set instead of the Object array of the plain Collection
	// contract.
	return set.toArray(new CsObjectRecordName[set.size()]);
    }

    @Override
    public String toString() {
	return store().toString();
    }

    @Override
    protected CsObjectRecordNameSet copyOfImpl(ImmutableSortedSet<CsObjectRecordName> set) {
	return new CsObjectRecordNameSet(set);
    }

    @Override
    protected Builder copyToBuilderImpl(ImmutableSortedSet<CsObjectRecordName> set) {
	return new Builder(set);
    }

    public static final class Builder
	extends BaseTreeSet.Builder<CsObjectRecordName, CsObjectRecordNameSet, Builder> {

	public static Builder newInstance() {
	    return new Builder();
	}

	public static Builder copyOf(Collection<CsObjectRecordName> collection) {
	    return new Builder(collection);
	}

	public static Builder copyOf(SortedSet<CsObjectRecordName> source) {
	    return new Builder(source);
	}

	public static Builder copyOf(CsObjectRecordNameSet source) {
	    return new Builder(source);
	}

	public static Builder restore(Store store) {
	    Arguments.checkNotNull(store, "store");

	    Builder builder = newInstance();

	    // Addresses are ignored and only values are read; the builder sorts them again, so their
	    // order in the store does not matter.
	    for (String value : store.values()) {
		// A value that fails isOk is dropped silently instead of making newInstance reject it.
		if (CsObjectRecordName.isOk(value)) {
		    builder.add(CsObjectRecordName.newInstance(value));
		}
	    }

	    return builder;
	}

	private Builder() {
	}

	private Builder(Collection<CsObjectRecordName> collection) {
	    super(collection);
	}

	private Builder(SortedSet<CsObjectRecordName> source) {
	    super(source);
	}

	private Builder(CsObjectRecordNameSet source) {
	    super(source);
	}

	public Store store() {
	    return build().store();
	}

	@Override
	public CsObjectRecordName[] toArray() {
	    // Same typed-array conversion as the outer class, sized from the builder's current
	    // contents.
	    return set.toArray(new CsObjectRecordName[size()]);
	}

	@Override
	protected CsObjectRecordNameSet copyOfImpl(TreeSet<CsObjectRecordName> set) {
	    // Goes through the outer copyOf, so an empty builder yields the shared empty instance.
	    return CsObjectRecordNameSet.copyOf(set);
	}
    }
}
