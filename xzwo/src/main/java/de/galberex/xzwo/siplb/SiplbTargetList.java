/*
 * Holds an ordered list of SiplbTarget values on top of BaseArrayList, backed by an ImmutableList.
 * store writes each target as its own sub-store at an address derived from its position. restore
 * reads the sub-stores back in order through a Builder. Empty inputs to copyOf share one empty
 * instance, and the Builder turns its contents into a list through that same copyOf.
 */
package de.galberex.xzwo.siplb;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SiplbTargetList extends
        BaseArrayList<SiplbTarget, SiplbTargetList.Builder, SiplbTargetList> {
    private static final SiplbTargetList EMPTY_INSTANCE = new SiplbTargetList(
            ImmutableList.of());

    public static SiplbTargetList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    public static SiplbTargetList copyOf(Collection<SiplbTarget> collection) {
        Arguments.checkNotNull(collection, "collection");
        // An empty input returns the shared empty instance, so all empty lists made through copyOf
        // are the same object.
        if (collection.isEmpty()) {
            return getEmptyInstance();
        }
        return new SiplbTargetList(ImmutableList.copyOf(collection));
    }

    public static SiplbTargetList restore(Store store) {
        return Builder.restore(store).build();
    }

    private SiplbTargetList(ImmutableList<SiplbTarget> list) {
        super(list);
    }

    public Store store(StoreOptions storeOptions) {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        for (SiplbTarget target : list) {
            // Each target's sub-store is keyed by its position and the list size. For example, the
            // third of five targets gets fromIndex(2, 5). The options are passed down to every
            // target unchanged.
            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()),
                    target.store(storeOptions));
        }
        return storeBuilder.build();
    }

    @Override
    public SiplbTarget[] toArray() {
        // Returns a typed array sized exactly to the list, rather than an Object array.
        return list.toArray(new SiplbTarget[size()]);
    }

    @Override
    public String toString() {
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    @Override
    protected SiplbTargetList copyOfImpl(List<SiplbTarget> list) {
        return new SiplbTargetList(ImmutableList.copyOf(list));
    }

    @Override
    protected Builder copyToBuilderImpl(ImmutableList<SiplbTarget> list) {
        return new Builder(list);
    }

    public static final class Builder
            extends BaseArrayList.Builder<SiplbTarget, SiplbTargetList, SiplbTargetList.Builder> {
        public static SiplbTargetList.Builder newInstance() {
            return new SiplbTargetList.Builder();
        }

        public static SiplbTargetList.Builder newInstance(int initialCapacity) {
            return new SiplbTargetList.Builder(initialCapacity);
        }

        public static SiplbTargetList.Builder copyOf(Collection<SiplbTarget> collection) {
            return new SiplbTargetList.Builder(collection);
        }

        public static SiplbTargetList.Builder copyOf(SiplbTargetList source) {
            return new SiplbTargetList.Builder(source);
        }

        public static SiplbTargetList.Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            // The builder is pre-sized to the number of sub-stores, and the targets are added in
            // the order stores() yields them.
            SiplbTargetList.Builder builder = SiplbTargetList.Builder.newInstance(store.stores().size());
            for (Store targetStore : store.stores()) {
                builder.add(SiplbTarget.restore(targetStore));
            }
            return builder;
        }

        private Builder() {
        }

        private Builder(int initialCapacity) {
            super(initialCapacity);
        }

        private Builder(Collection<SiplbTarget> collection) {
            super(collection);
        }

        private Builder(SiplbTargetList source) {
            super(source);
        }

        @Override
        public SiplbTarget[] toArray() {
            return list.toArray(new SiplbTarget[size()]);
        }

        public Store store(StoreOptions storeOptions) {
            return build().store(storeOptions);
        }

        @Override
        protected SiplbTargetList.Builder copyOfImpl(List<SiplbTarget> list) {
            // Produces a new builder holding the given elements, leaving this builder unchanged.
            return copyOf(list);
        }

        @Override
        protected SiplbTargetList copyToListImpl(ArrayList<SiplbTarget> list) {
            // Goes through SiplbTargetList.copyOf, so an empty builder yields the shared empty
            // instance.
            return SiplbTargetList.copyOf(list);
        }
    }
}
