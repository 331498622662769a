/*
 * Immutable list of TelfwNotifySipInfoFilter values, built on BaseArrayList, with a mutable
 * Builder for assembling one. store writes each filter as a nested store under an index address,
 * and restore reads the nested stores back through the Builder. An empty collection passed to
 * copyOf maps to one shared empty instance.
 */
package de.galberex.xzwo.telfw;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class TelfwNotifySipInfoFilterList extends BaseArrayList<TelfwNotifySipInfoFilter, TelfwNotifySipInfoFilterList.Builder, TelfwNotifySipInfoFilterList> {

    /**
     * Shared empty list, returned by getEmptyInstance and by copyOf for empty input;
     * TelfwFlowOptions.Builder also uses it as its starting filter list.
     */
    private static final TelfwNotifySipInfoFilterList EMPTY_INSTANCE = new TelfwNotifySipInfoFilterList(ImmutableList.of());

    public static TelfwNotifySipInfoFilterList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    public static TelfwNotifySipInfoFilterList copyOf(Collection<TelfwNotifySipInfoFilter> collection) {
        Arguments.checkNotNull(collection, "collection");
        if (collection.isEmpty()) {
            return getEmptyInstance();
        }
        return new TelfwNotifySipInfoFilterList(ImmutableList.copyOf(collection));
    }

    public static TelfwNotifySipInfoFilterList restore(Store store) {
        return Builder.restore(store).build();
    }

    private TelfwNotifySipInfoFilterList(ImmutableList<TelfwNotifySipInfoFilter> list) {
        super(list);
    }

    /**
     * Puts each filter's store at StoreAddress.fromIndex(index, size()), counting from zero in
     * list order. For a list of three filters, the addresses come from (0, 3), (1, 3) and (2, 3).
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        for (final TelfwNotifySipInfoFilter item : list) {
            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), item.store());
        }
        return storeBuilder.build();
    }

    @Override
    public TelfwNotifySipInfoFilter[] toArray() {
        return list.toArray(new TelfwNotifySipInfoFilter[size()]);
    }

    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * Unlike copyOf, this always wraps a new ImmutableList, even for an empty list, instead of
     * returning the shared empty instance.
     */
    @Override
    protected TelfwNotifySipInfoFilterList copyOfImpl(List<TelfwNotifySipInfoFilter> list) {
        return new TelfwNotifySipInfoFilterList(ImmutableList.copyOf(list));
    }

    @Override
    protected Builder copyToBuilderImpl(ImmutableList<TelfwNotifySipInfoFilter> list) {
        return new Builder(list);
    }

    public static final class Builder extends BaseArrayList.Builder<TelfwNotifySipInfoFilter, TelfwNotifySipInfoFilterList, Builder> {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder newInstance(int initialCapacity) {
            return new Builder(initialCapacity);
        }

        public static Builder copyOf(Collection<TelfwNotifySipInfoFilter> collection) {
            return new Builder(collection);
        }

        public static Builder copyOf(TelfwNotifySipInfoFilterList source) {
            return new Builder(source);
        }

        /**
         * Sizes the builder to the number of nested stores and restores one filter from each, in
         * the order that store.stores() returns them; the addresses of the nested stores are not
         * read.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance(store.stores().size());
            for (final Store headerStore : store.stores()) {
                builder.add(TelfwNotifySipInfoFilter.restore(headerStore));
            }
            return builder;
        }

        private Builder() {
        }

        private Builder(int initialCapacity) {
            super(initialCapacity);
        }

        private Builder(Collection<TelfwNotifySipInfoFilter> collection) {
            super(collection);
        }

        private Builder(TelfwNotifySipInfoFilterList source) {
            super(source);
        }

        @Override
        public TelfwNotifySipInfoFilter[] toArray() {
            return list.toArray(new TelfwNotifySipInfoFilter[size()]);
        }

        public Store store() {
            return build().store();
        }

        @Override
        protected Builder copyOfImpl(List<TelfwNotifySipInfoFilter> list) {
            return copyOf(list);
        }

        /**
         * Goes through copyOf, so an empty list given here yields the shared empty instance.
         */
        @Override
        protected TelfwNotifySipInfoFilterList copyToListImpl(ArrayList<TelfwNotifySipInfoFilter> list) {
            return TelfwNotifySipInfoFilterList.copyOf(list);
        }

    }

}
