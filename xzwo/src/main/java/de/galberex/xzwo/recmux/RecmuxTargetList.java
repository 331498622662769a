package de.galberex.xzwo.recmux;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Immutable list of RecmuxTarget, backed by an ImmutableList. Its store layout keeps one sub-store
 * per entry, keyed by index.
 */
public final class RecmuxTargetList extends
                                    BaseArrayList<RecmuxTarget, RecmuxTargetList.Builder, RecmuxTargetList> {
    /**
     * Shared instance for every empty copy, so empty lists don't allocate.
     */
    private static final RecmuxTargetList EMPTY_INSTANCE = new RecmuxTargetList(
                                                                 ImmutableList.of());

    /**
     * Get the empty {@link RecmuxTargetList} instance.
     * 
     * @return the empty {@link RecmuxTargetList}
     */
    public static RecmuxTargetList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * Creates a new {@link RecmuxTargetList} of the specified
     * {@link RecmuxTarget}s.
     * 
     * @param collection
     *            the {@link Collection} to create a copy of
     * @return the new {@link RecmuxTargetList} instance
     */
    public static RecmuxTargetList copyOf(
            Collection<RecmuxTarget> collection) {
        Arguments.checkNotNull(collection, "collection");
        // Returns the shared empty instance rather than a new list.
        if (collection.isEmpty()) {
            return getEmptyInstance();
        }
        // ImmutableList.copyOf rejects null elements, so a collection containing null throws here.
        return new RecmuxTargetList(ImmutableList.copyOf(collection));
    }

    /**
     * Creates a new {@link RecmuxTargetList} instance, initializing it with
     * the specified {@link Store}.
     * 
     * @param store
     *            the {@link Store} to restore the
     *            {@link RecmuxTargetList} from
     * @return a new {@link RecmuxTargetList} instance
     */
    public static RecmuxTargetList restore(Store store) {
        return Builder.restore(store).build();
    }

    private RecmuxTargetList(ImmutableList<RecmuxTarget> list) {
        super(list);
    }

    /**
     * Stores this {@link RecmuxTargetList} into a {@link Store}.
     * 
     * @return the {@link Store} holding all data stored in this
     *         {@link RecmuxTargetList}
     */
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        for (RecmuxTarget entry : list) {
            // The key comes from the position and the total size. For example, with 3 entries the
            // keys are fromIndex(0,3), fromIndex(1,3) and fromIndex(2,3). The order of entries is
            // carried only by these keys.
            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()),
                    entry.store());
        }
        return storeBuilder.build();
    }

    /**
     * Creates a copy of this {@link RecmuxTargetList} as array.
     * 
     * @return the created array
     */
    @Override
    public RecmuxTarget[] toArray() {
        // The array is sized to the list, so toArray fills it and returns a new array that callers
        // may change.
        return list.toArray(new RecmuxTarget[size()]);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * @see RecmuxTargetList#copyOf(Collection)
     */
    @Override
    protected RecmuxTargetList copyOfImpl(List<RecmuxTarget> list) {
        // Unlike copyOf(Collection), this always allocates, even for an empty list.
        return new RecmuxTargetList(ImmutableList.copyOf(list));
    }

    /**
     * @see Builder#copyOf(Collection)
     */
    @Override
    protected Builder copyToBuilderImpl(ImmutableList<RecmuxTarget> list) {
        return new Builder(list);
    }

    /**
     * A {@link Builder} for {@link RecmuxTargetList}s.
     * 
     * @see BaseArrayList.Builder
     */
    public static final class Builder
                                      extends
                                      BaseArrayList.Builder<RecmuxTarget, RecmuxTargetList, Builder> {
        /**
         * Creates a new {@link Builder} instance.
         * 
         * @return the created {@link Builder} instance
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a new {@link Builder} instance with the specified
         * initial capacity.
         * 
         * @param initialCapacity
         *            the initial capacity of the underlying list
         * @return the created {@link Builder} instance
         */
        public static Builder newInstance(int initialCapacity) {
            return new Builder(initialCapacity);
        }

        /**
         * Creates a new {@link Builder} of the specified
         * {@link Collection}.
         * 
         * @param collection
         *            the {@link Collection} to create a copy of
         * @return the new {@link RecmuxTargetList.Builder} instance
         */
        public static Builder copyOf(Collection<RecmuxTarget> collection) {
            return new Builder(collection);
        }

        /**
         * Creates a new {@link Builder} of the specified
         * {@link RecmuxTargetList}.
         * 
         * @param source
         *            The {@link RecmuxTargetList} to create a new
         *            {@link Builder}
         *            of
         * @return the new {@link RecmuxTargetList.Builder} instance
         */
        public static Builder copyOf(RecmuxTargetList source) {
            return new Builder(source);
        }

        /**
         * Creates a new {@link Builder} instance, initializing it with
         * the specified {@link Store}.
         * 
         * @param store
         *            the {@link Store} to restore the
         *            {@link RecmuxTargetList} from
         * @return a new {@link Builder} instance
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            // Capacity is taken from the number of sub-stores, one per target.
            final Builder builder = newInstance(store.stores().size());
            // Targets are appended in the iteration order of store.stores(). That order is kept in
            // the list, and the index keys themselves are not read back.
            for (Store subStore : store.stores()) {
                // A sub-store without the name key restores to a target with an empty name. It is
                // not skipped.
                builder.add(RecmuxTarget.restore(subStore));
            }
            return builder;
        }

        private Builder() {
        }

        private Builder(int initialCapacity) {
            super(initialCapacity);
        }

        private Builder(Collection<RecmuxTarget> collection) {
            super(collection);
        }

        private Builder(RecmuxTargetList source) {
            super(source);
        }

        /**
         * Creates a copy of this {@link RecmuxTargetList} as array.
         * 
         * @return the created array
         */
        @Override
        public RecmuxTarget[] toArray() {
            return list.toArray(new RecmuxTarget[size()]);
        }

        /**
         * Build a {@link Store} of this {@link RecmuxTargetList}.
         * 
         * @return the created {@link Store}
         */
        public Store store() {
            return build().store();
        }

        /**
         * @see BaseArrayList.Builder#copyOfImpl
         * @see RecmuxTargetList.Builder#copyOf(Collection)
         */
        @Override
        protected RecmuxTargetList.Builder copyOfImpl(List<RecmuxTarget> list) {
            // Routes through the public factory, which makes a new builder over a copy of the
            // given list.
            return copyOf(list);
        }

        /**
         * @see BaseArrayList.Builder#copyToListImpl
         * @see RecmuxTargetList#copyOf(Collection)
         */
        @Override
        protected RecmuxTargetList copyToListImpl(ArrayList<RecmuxTarget> list) {
            // An empty list comes back as the shared empty instance.
            return RecmuxTargetList.copyOf(list);
        }
    }
}
