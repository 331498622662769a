/*
 * Holds an immutable, sorted set of PbModuleName values backed by a Guava ImmutableSortedSet, with
 * a mutable Builder for assembling one. Every static factory returns the shared empty instance for
 * empty input and otherwise copies the input, so later changes to the source do not reach the set.
 * A set is written to a Store by placing each name at an address built from its position and the
 * set size. It is read back through Builder.restore, which drops strings that are not valid module
 * names.
 */
package de.galberex.xzwo.pb;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.sets.BaseTreeSet;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A set of {@link PbModuleName}s. This set is immutable.
 * 
 * @see BaseTreeSet
 */
public final class PbModuleNameSet extends BaseTreeSet<PbModuleName, PbModuleNameSet.Builder, PbModuleNameSet> {

    /**
     * Shared result for empty input, so empty sets made through the factories are the same object.
     */
    private static final PbModuleNameSet EMPTY_INSTANCE =
        new PbModuleNameSet(ImmutableSortedSet.<PbModuleName> of());

    public static PbModuleNameSet getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * Can contain duplicates.
     */
    public static PbModuleNameSet copyOf(Collection<PbModuleName> collection) {
        Arguments.checkNotNull(collection, "collection");
        if (collection.isEmpty()) {
            return getEmptyInstance();
        }
        // ImmutableSortedSet.copyOf sorts by natural order and keeps one copy of each duplicate,
        // so [b, a, b] becomes [a, b].
        return new PbModuleNameSet(ImmutableSortedSet.copyOf(collection));
    }

    public static PbModuleNameSet copyOf(SortedSet<PbModuleName> collection) {
        Arguments.checkNotNull(collection, "collection");
        if (collection.isEmpty()) {
            return getEmptyInstance();
        }
        // copyOfSorted keeps the ordering of the source set instead of re-sorting by natural
        // order.
        return new PbModuleNameSet(ImmutableSortedSet.copyOfSorted(collection));
    }

    public static PbModuleNameSet of(PbModuleName... sorts) {
        Arguments.checkNotNull(sorts, "sorts");
        if (sorts.length == 0) {
            return getEmptyInstance();
        }
        return new PbModuleNameSet(ImmutableSortedSet.<PbModuleName> copyOf(sorts));
    }

    public static PbModuleNameSet restore(Store store) {
        // Goes through the builder, so invalid stored strings are skipped rather than rejected.
        return Builder.restore(store).build();
    }

    private PbModuleNameSet(ImmutableSortedSet<PbModuleName> set) {
        super(set);
    }

    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        // Names are visited in sorted order, so index 0 holds the smallest name; every address
        // also gets the total size, e.g. three names get indexes 0, 1 and 2, each with size 3.
        for (final PbModuleName moduleName : set) {
            storeBuilder.setValue(StoreAddress.fromIndex(index++, size()), moduleName);
        }
        return storeBuilder.build();
    }

    @Override
    public PbModuleName[] toArray() {
        return set.toArray(new PbModuleName[size()]);
    }

    @Override
    public String toString() {
        // The text form is the Store form, so names appear in the same order as in store().
        return store().toString();
    }

    @Override
    protected PbModuleNameSet copyOfImpl(ImmutableSortedSet<PbModuleName> set) {
        return new PbModuleNameSet(set);
    }

    @Override
    protected Builder copyToBuilderImpl(ImmutableSortedSet<PbModuleName> set) {
        return new Builder(set);
    }

    public static final class Builder extends BaseTreeSet.Builder<PbModuleName, PbModuleNameSet, Builder> {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(Collection<PbModuleName> collection) {
            return new Builder(collection);
        }

        public static Builder copyOf(SortedSet<PbModuleName> source) {
            return new Builder(source);
        }

        public static Builder copyOf(PbModuleNameSet source) {
            return new Builder(source);
        }

        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            // Each value failing PbModuleName.isOk is skipped without error, so a store holding
            // only invalid strings yields an empty builder.
            for (final String value : store.values()) {
                if (!PbModuleName.isOk(value)) {
                    continue;
                }
                builder.add(PbModuleName.newInstance(value));
            }
            return builder;
        }

        private Builder() {}

        private Builder(Collection<PbModuleName> collection) {
            super(collection);
        }

        private Builder(SortedSet<PbModuleName> source) {
            super(source);
        }

        private Builder(PbModuleNameSet source) {
            super(source);
        }

        public Store store() {
            // Builds an immutable snapshot first, so the stored form matches what build() would
            // produce.
            return build().store();
        }

        @Override
        public PbModuleName[] toArray() {
            return set.toArray(new PbModuleName[size()]);
        }

        @Override
        protected PbModuleNameSet copyOfImpl(TreeSet<PbModuleName> set) {
            // A TreeSet is a SortedSet, so this resolves to copyOf(SortedSet), and an empty
            // builder yields the shared empty instance.
            return PbModuleNameSet.copyOf(set);
        }
    }
}
