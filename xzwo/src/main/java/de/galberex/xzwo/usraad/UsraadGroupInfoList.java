/*
 * Immutable list of UsraadGroupInfo entries built on BaseArrayList, with a matching Builder. It
 * writes itself to a Store as one sub-store per entry, keyed by position. Restoring reads every
 * sub-store back and silently drops entries that fail to restore, so a round trip keeps only the
 * valid ones. Empty lists from copyOf share one instance.
 */
package de.galberex.xzwo.usraad;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class UsraadGroupInfoList extends BaseArrayList<UsraadGroupInfo, UsraadGroupInfoList.Builder, UsraadGroupInfoList> {

    private static final UsraadGroupInfoList EMPTY_INSTANCE = new UsraadGroupInfoList(ImmutableList.<UsraadGroupInfo>of());

    public static UsraadGroupInfoList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }


    /**
     * An empty collection returns the shared EMPTY_INSTANCE instead of a new object. Otherwise
     * Guava copies the elements, and ImmutableList rejects null elements with a
     * NullPointerException.
     */
    public static UsraadGroupInfoList copyOf(Collection<UsraadGroupInfo> collection) {
        Arguments.checkNotNull(collection, "collection");

        if (collection.isEmpty()) return getEmptyInstance();

        return new UsraadGroupInfoList(ImmutableList.copyOf(collection));
    }


    public static UsraadGroupInfoList restore(Store store) {
        return UsraadGroupInfoList.Builder.restore(store).build();
    }

    private UsraadGroupInfoList(ImmutableList<UsraadGroupInfo> list) {
        super(list);
    }

    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // Each entry's store is nested under an address built from its position and the list size,
        // so entry 0 of 3 gets fromIndex(0, 3). Builder.restore reads them back in the order
        // store.stores() returns them.
        int index = 0;
        for (UsraadGroupInfo address: list) {
            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), address.store());
        }

        return storeBuilder.build();
    }


    @Override
    public UsraadGroupInfo[] toArray() {
        return list.toArray(new UsraadGroupInfo[size()]);
    }


    @Override
    public String toString() {
        return store().toString();
    }


    /**
     * Unlike copyOf, this always allocates, even for an empty list, and does not share
     * EMPTY_INSTANCE.
     */
    @Override
    protected UsraadGroupInfoList copyOfImpl(List<UsraadGroupInfo> list) {
        return new UsraadGroupInfoList(ImmutableList.copyOf(list));
    }

    @Override
    protected UsraadGroupInfoList.Builder copyToBuilderImpl(ImmutableList<UsraadGroupInfo> list) {
        return new UsraadGroupInfoList.Builder(list);
    }


    public static final class Builder extends BaseArrayList.Builder<UsraadGroupInfo, UsraadGroupInfoList, UsraadGroupInfoList.Builder> {

        public static UsraadGroupInfoList.Builder newInstance() {
            return new UsraadGroupInfoList.Builder();
        }

        public static UsraadGroupInfoList.Builder newInstance(int initialCapacity) {
            return new UsraadGroupInfoList.Builder(initialCapacity);
        }

        public static UsraadGroupInfoList.Builder copyOf(Collection<UsraadGroupInfo> collection) {
            return new UsraadGroupInfoList.Builder(collection);
        }

        public static UsraadGroupInfoList.Builder copyOf(UsraadGroupInfoList source) {
            return new UsraadGroupInfoList.Builder(source);
        }

        public static UsraadGroupInfoList.Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            // Capacity is set to the number of sub-stores, which is the most the builder can
            // receive; skipped entries just leave it unused.
            final UsraadGroupInfoList.Builder builder = newInstance(store.stores().size());

            for(Store addressStore: store.stores())
            {
                // A sub-store lacking displayName or isTeam throws and is skipped. For example,
                // three sub-stores with one broken yield a two-entry builder, so a bad entry never
                // makes this method fail.
                try {
                    builder.add(UsraadGroupInfo.restore(addressStore));
                } catch (PbRestorationException e) {
                    // ignore broken entries
                }
            }

            return builder;
        }

        private Builder() {
        }

        private Builder(int initialCapacity) {
            super(initialCapacity);
        }

        private Builder(Collection<UsraadGroupInfo> collection) {
            super(collection);
        }

        private Builder(UsraadGroupInfoList source) {
            super(source);
        }

        @Override
        public UsraadGroupInfo[] toArray() {
            return list.toArray(new UsraadGroupInfo[size()]);
        }

        public Store store() {
            return this.build().store();
        }

        @Override
        protected UsraadGroupInfoList.Builder copyOfImpl(List<UsraadGroupInfo> list) {
            return UsraadGroupInfoList.Builder.copyOf(list);
        }

        /**
         * Goes through copyOf, so an empty list here yields the shared EMPTY_INSTANCE.
         */
        @Override
        protected UsraadGroupInfoList copyToListImpl(ArrayList<UsraadGroupInfo> list) {
            return UsraadGroupInfoList.copyOf(list);
        }
    }
}
