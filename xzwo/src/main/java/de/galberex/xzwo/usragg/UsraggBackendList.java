/*
 * An immutable, ordered list of UsraggBackend entries built on BaseArrayList, with a mutable
 * Builder, serialised as a Store of indexed child stores. store() writes each backend's own Store
 * under StoreAddress.fromIndex(index, size). Builder.restore walks store.stores() and restores one
 * backend per child, in the order stores() returns them. Copying an empty collection yields the
 * shared empty instance. The Builder can also drop every backend whose directory name matches a
 * given value.
 */
package de.galberex.xzwo.usragg;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class UsraggBackendList extends BaseArrayList<UsraggBackend, UsraggBackendList.Builder, UsraggBackendList> {
    private static final UsraggBackendList EMPTY_INSTANCE = new UsraggBackendList(ImmutableList.of());

    public static UsraggBackendList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * @param collection the collection
     * @return the copied list of backends
     */
    public static UsraggBackendList copyOf(final Collection<UsraggBackend> collection) {
        Arguments.checkNotNull(collection, "collection");
        // Every empty copy returns the same shared instance instead of allocating a new one.
        if (collection.isEmpty()) {
            return getEmptyInstance();
        }
        // ImmutableList.copyOf takes a snapshot, so later changes to the caller's collection do
        // not reach this list, as the private constructor requires.
        return new UsraggBackendList(ImmutableList.copyOf(collection));
    }

    public static UsraggBackendList restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * NOTE: The immutable list instance is directly referenced! Hence, make sure the list cannot be tampered with
     * afterwards. If necessary, make a {@link ImmutableList#copyOf(Collection) copy} beforehand.
     * 
     * @param list the immutable list
     */
    private UsraggBackendList(final ImmutableList<UsraggBackend> list) {
        super(list);
    }

    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        // The index grows by one per entry and the list size is passed along with it; for example,
        // three backends are stored under fromIndex(0, 3), fromIndex(1, 3) and fromIndex(2, 3).
        for (final UsraggBackend path : list) {
            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), path.store());
        }
        return storeBuilder.build();
    }

    @Override
    public UsraggBackend[] toArray() {
        return list.toArray(new UsraggBackend[size()]);
    }

    @Override
    public String toString() {
        return store().toString();
    }

    @Override
    protected UsraggBackendList copyOfImpl(final List<UsraggBackend> list) {
        // Unlike the private constructor, this copies the incoming list, so the caller keeps no
        // handle on the new list's contents.
        return new UsraggBackendList(ImmutableList.copyOf(list));
    }

    @Override
    protected UsraggBackendList.Builder copyToBuilderImpl(final ImmutableList<UsraggBackend> list) {
        return new UsraggBackendList.Builder(list);
    }

    /**
     * A builder for the backend list.
     */
    public static final class Builder extends BaseArrayList.Builder<UsraggBackend, UsraggBackendList, Builder> {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder newInstance(final int initialCapacity) {
            return new Builder(initialCapacity);
        }

        public static Builder copyOf(final Collection<UsraggBackend> collection) {
            return new Builder(collection);
        }

        public static Builder copyOf(final UsraggBackendList source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            // The capacity is sized from the number of child stores, because each child becomes
            // exactly one backend.
            final Builder builder = Builder.newInstance(store.stores().size());
            for (final Store pathStore : store.stores()) {
                builder.add(UsraggBackend.restore(pathStore));
            }
            return builder;
        }

        private Builder() {
            super();
        }

        private Builder(final int initialCapacity) {
            super(initialCapacity);
        }

        private Builder(final Collection<UsraggBackend> collection) {
            super(collection);
        }

        private Builder(final UsraggBackendList source) {
            super(source);
        }

        /**
         * Removes every entry whose optional name equals the argument, duplicates included;
         * passing Optional.empty() removes all backends that have no directory name.
         */
        public void removeByDirectoryName(Optional<CsObjectRecordName> directoryName) {
            Arguments.checkNotNull(directoryName, "directoryName");
            Iterator<UsraggBackend> it = iterator();
            while (it.hasNext()) {
                if (it.next().getDirectoryName().equals(directoryName)) {
                    // Removal goes through the iterator so that deleting during the loop does not
                    // skip the next element.
                    it.remove();
                }
            }
        }

        @Override
        public UsraggBackend[] toArray() {
            return list.toArray(new UsraggBackend[size()]);
        }

        public Store store() {
            return build().store();
        }

        @Override
        protected Builder copyOfImpl(final List<UsraggBackend> list) {
            return copyOf(list);
        }

        @Override
        protected UsraggBackendList copyToListImpl(final ArrayList<UsraggBackend> list) {
            // Goes through UsraggBackendList.copyOf, so an empty builder produces the shared empty
            // instance and a non-empty one is copied into a new immutable list.
            return UsraggBackendList.copyOf(list);
        }
    }
}
