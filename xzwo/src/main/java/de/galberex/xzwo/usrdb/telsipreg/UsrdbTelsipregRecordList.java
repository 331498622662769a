package de.galberex.xzwo.usrdb.telsipreg;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;
import de.galberex.xzwo.usrdb.UsrdbMarker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** List of usrdb TelSipReg records */
public final class UsrdbTelsipregRecordList
    extends BaseArrayList<UsrdbTelsipregRecord, UsrdbTelsipregRecordList.Builder, UsrdbTelsipregRecordList> {

    /**
     * Shared by every empty result of copyOf, so an empty list never costs a new allocation.
     */
    private static final UsrdbTelsipregRecordList EMPTY_INSTANCE =
        new UsrdbTelsipregRecordList(ImmutableList.<UsrdbTelsipregRecord> of());

    /** Returns the empty instance. */
    public static UsrdbTelsipregRecordList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /** Returns a new instance from the given collection. */
    public static UsrdbTelsipregRecordList copyOf(Collection<UsrdbTelsipregRecord> collection) {
        Arguments.checkNotNull(collection, "collection");
        // Empty input returns the shared instance instead of a fresh one; any other collection is
        // copied, so later changes to it do not reach this list.
        return collection.isEmpty() ? getEmptyInstance() : new UsrdbTelsipregRecordList(ImmutableList.copyOf(collection));
    }

    /** Restores an instance from the given store. */
    public static UsrdbTelsipregRecordList restore(Store store, UsrdbMarker usrdbMarker) {
        // Restores through the builder so the store is walked once and each record is restored
        // with the same marker.
        return UsrdbTelsipregRecordList.Builder.restore(store, usrdbMarker).build();
    }

    /** Constructs a new instance backed by the given immutable list. */
    private UsrdbTelsipregRecordList(ImmutableList<UsrdbTelsipregRecord> list) {
        super(list);
    }

    /** Returns the store representing this object. */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // Each record is stored under an index address built from its position and the list size;
        // restore reads the stores back in iteration order, so this order is what round-trips.
        int index = 0;
        for (UsrdbTelsipregRecord record : list) {
            // Post-increment gives the first record index 0 and the last index size() minus one.
            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), record.store());
        }

        return storeBuilder.build();
    }

    /** Returns an array representing this object. */
    @Override
    public UsrdbTelsipregRecord[] toArray() {
        // Sizing the array to size() lets toArray fill it in place and return it with the exact
        // element type.
        return list.toArray(new UsrdbTelsipregRecord[size()]);
    }

    /** Returns a String representing this object. */
    @Override
    public String toString() {
        // The text form is the store form, so two lists with the same records print alike.
        return store().toString();
    }

    @Override
    protected UsrdbTelsipregRecordList copyOfImpl(List<UsrdbTelsipregRecord> list) {
        // Copies the list into an immutable one; unlike the static copyOf, an empty list here gets
        // a new instance rather than the shared one.
        return new UsrdbTelsipregRecordList(ImmutableList.copyOf(list));
    }

    @Override
    protected UsrdbTelsipregRecordList.Builder copyToBuilderImpl(ImmutableList<UsrdbTelsipregRecord> list) {
        return new UsrdbTelsipregRecordList.Builder(list);
    }

    /** The corresponding builder class */
    public static final class Builder
        extends BaseArrayList.Builder<UsrdbTelsipregRecord, UsrdbTelsipregRecordList, UsrdbTelsipregRecordList.Builder> {

        /** Returns a new instance. */
        public static UsrdbTelsipregRecordList.Builder newInstance() {
            return new UsrdbTelsipregRecordList.Builder();
        }

        /** Returns a new instance with the given initial capacity. */
        public static UsrdbTelsipregRecordList.Builder newInstance(int initialCapacity) {
            return new UsrdbTelsipregRecordList.Builder(initialCapacity);
        }

        /** Returns a new instance from the given collection. */
        public static UsrdbTelsipregRecordList.Builder copyOf(Collection<UsrdbTelsipregRecord> collection) {
            return new UsrdbTelsipregRecordList.Builder(collection);
        }

        /** Returns a new instance from the given list. */
        public static UsrdbTelsipregRecordList.Builder copyOf(UsrdbTelsipregRecordList source) {
            return new UsrdbTelsipregRecordList.Builder(source);
        }

        /** Restores an instance from the given store. */
        public static UsrdbTelsipregRecordList.Builder restore(Store store, UsrdbMarker usrdbMarker) {
            Arguments.checkNotNull(store, "store");

            // Capacity is set to the number of child stores, as each one becomes exactly one
            // record.
            final UsrdbTelsipregRecordList.Builder builder = UsrdbTelsipregRecordList.Builder.newInstance(store.stores().size());

            for (Store recordStore : store.stores()) {
                builder.add(UsrdbTelsipregRecord.restore(recordStore, usrdbMarker));
            }

            return builder;
        }

        /** Constructs a new instance. */
        private Builder() {
            super();
        }

        /** Constructs a new instance with the given initial capacity. */
        private Builder(int initialCapacity) {
            super(initialCapacity);
        }

        /** Constructs a new instance from the given collection. */
        private Builder(Collection<UsrdbTelsipregRecord> collection) {
            super(collection);
        }

        /** Constructs a new instance from the given list. */
        private Builder(UsrdbTelsipregRecordList source) {
            super(source);
        }

        /** Returns an array representing this object. */
        @Override
        public UsrdbTelsipregRecord[] toArray() {
            return list.toArray(new UsrdbTelsipregRecord[size()]);
        }

        /** Returns the store representing this object. */
        public Store store() {
            // Builds a list first, so the store layout is the same as for a built list.
            return build().store();
        }

        @Override
        protected UsrdbTelsipregRecordList.Builder copyOfImpl(List<UsrdbTelsipregRecord> list) {
            return copyOf(list);
        }

        @Override
        protected UsrdbTelsipregRecordList copyToListImpl(ArrayList<UsrdbTelsipregRecord> list) {
            // Goes through the static copyOf, so an empty builder yields the shared empty
            // instance.
            return UsrdbTelsipregRecordList.copyOf(list);
        }

    }

}
