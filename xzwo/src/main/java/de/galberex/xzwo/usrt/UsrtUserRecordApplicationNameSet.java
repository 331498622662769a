/*
 * An immutable sorted set of application names built on the shared tree-set base class, with
 * conversion to and from Store. The set keeps its names in an ImmutableSortedSet; the nested
 * Builder collects names in a mutable set and builds through copyOf, so an empty result is the
 * shared empty instance. store() writes the names as indexed values in sorted order, and restore
 * reads every value back, dropping strings that are not valid names.
 */
package de.galberex.xzwo.usrt;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.sets.BaseTreeSet;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

public final class UsrtUserRecordApplicationNameSet extends BaseTreeSet<UsrtUserRecordApplicationName, UsrtUserRecordApplicationNameSet.Builder, UsrtUserRecordApplicationNameSet> {

    /**
     * Shared instance returned for every empty input, so empty sets need no new allocation.
     */
    private final static UsrtUserRecordApplicationNameSet EMPTY_INSTANCE = new UsrtUserRecordApplicationNameSet(ImmutableSortedSet.<UsrtUserRecordApplicationName>of());

    public static UsrtUserRecordApplicationNameSet getEmptyInstance() {
        return EMPTY_INSTANCE;
    }


    public static UsrtUserRecordApplicationNameSet copyOf(Collection<UsrtUserRecordApplicationName> collection) {
        Arguments.checkNotNull(collection, "collection");

        if (collection.isEmpty()) {
            return getEmptyInstance();
        }

        return new UsrtUserRecordApplicationNameSet(ImmutableSortedSet.copyOf(collection));
    }

    public static UsrtUserRecordApplicationNameSet copyOf(SortedSet<UsrtUserRecordApplicationName> collection) {
        Arguments.checkNotNull(collection, "collection");

        if (collection.isEmpty()) {
            return getEmptyInstance();
        }

        // copyOfSorted keeps the source set's comparator rather than switching to natural order.
        return new UsrtUserRecordApplicationNameSet(ImmutableSortedSet.copyOfSorted(collection));
    }

    public static UsrtUserRecordApplicationNameSet restore(Store store) {
        return (UsrtUserRecordApplicationNameSet)Builder.restore(store).build();
    }


    private UsrtUserRecordApplicationNameSet(ImmutableSortedSet<UsrtUserRecordApplicationName> set) {
        super(set);
    }

    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();

        // The running index gives each name a position address: for three names the addresses come
        // from fromIndex(0, 3), fromIndex(1, 3) and fromIndex(2, 3), in ascending name order.
        int index = 0;

        for (UsrtUserRecordApplicationName application : this.set) {
            storeBuilder.setValue(StoreAddress.fromIndex(index++, size()), application);
        }

        return storeBuilder.build();
    }

    @Override
    public UsrtUserRecordApplicationName[] toArray() {
        // The array is presized to size(), so toArray fills it in sorted order.
        return ((ImmutableSortedSet<UsrtUserRecordApplicationName> )this.set).toArray(new UsrtUserRecordApplicationName[size()]);
    }

    @Override
    public String toString() {
        return store().toString();
    }

    @Override
    protected UsrtUserRecordApplicationNameSet copyOfImpl(ImmutableSortedSet<UsrtUserRecordApplicationName> set) {
        return new UsrtUserRecordApplicationNameSet(set);
    }

    @Override
    protected UsrtUserRecordApplicationNameSet.Builder copyToBuilderImpl(ImmutableSortedSet<UsrtUserRecordApplicationName> set) {
        return new UsrtUserRecordApplicationNameSet.Builder(set);
    }

    public static final class Builder extends BaseTreeSet.Builder<UsrtUserRecordApplicationName, UsrtUserRecordApplicationNameSet, UsrtUserRecordApplicationNameSet.Builder> {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(Collection<UsrtUserRecordApplicationName> collection) {
            return new Builder(collection);
        }

        public static Builder copyOf(UsrtUserRecordApplicationNameSet source) {
            return new Builder(source);
        }

        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            Builder builder = newInstance();

            // Only values are read and their addresses are ignored; a string failing isOk is
            // dropped silently, and repeated names collapse into one entry.
            for (String value : store.values()) {
                if (UsrtUserRecordApplicationName.isOk(value)) {
                    builder.add(UsrtUserRecordApplicationName.newInstance(value));
                }
            }

            return builder;
        }

        private Builder() {
        }

        private Builder(Collection<UsrtUserRecordApplicationName> collection) {
            super(collection);
        }

        private Builder(SortedSet<UsrtUserRecordApplicationName> source) {
            super(source);
        }

        private Builder(UsrtUserRecordApplicationNameSet source) {
            super(source);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public UsrtUserRecordApplicationName[] toArray() {
            return this.set.toArray(new UsrtUserRecordApplicationName[size()]);
        }

        @Override
        protected UsrtUserRecordApplicationNameSet copyOfImpl(TreeSet<UsrtUserRecordApplicationName> set) {
            // Goes through the static copyOf, so an empty builder yields the shared empty
            // instance.
            return UsrtUserRecordApplicationNameSet.copyOf(set);
        }
    }
}
