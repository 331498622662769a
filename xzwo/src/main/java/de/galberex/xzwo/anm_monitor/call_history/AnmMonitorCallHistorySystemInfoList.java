/*
 * An immutable, ordered list of call-history system-info entries, with a mutable Builder, that can
 * be written to and read back from a Store. copyOf and the Builder's build both return one shared
 * instance for empty input. restore goes through Builder.restore, which reads each sub-store as an
 * entry and quietly drops any entry whose restoration throws. store() writes each entry's own
 * store under an address made from its position, and getBySystemIdentifier scans the list in
 * order.
 */
package de.galberex.xzwo.anm_monitor.call_history;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;
import de.galberex.xzwo.pb.PbIdentifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class AnmMonitorCallHistorySystemInfoList
extends
    BaseArrayList<AnmMonitorCallHistorySystemInfoListEntry, AnmMonitorCallHistorySystemInfoList.Builder, AnmMonitorCallHistorySystemInfoList> {
    /**
     * Shared result for every empty list, built once with an empty ImmutableList.
     */
    private static final AnmMonitorCallHistorySystemInfoList EMPTY_INSTANCE = new AnmMonitorCallHistorySystemInfoList(
        ImmutableList.<AnmMonitorCallHistorySystemInfoListEntry> of());

    public static AnmMonitorCallHistorySystemInfoList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * Empty input gives the shared empty instance, not a new object. Otherwise
     * ImmutableList.copyOf takes a snapshot, so later changes to the caller's list are not seen,
     * and a null element throws NullPointerException.
     */
    public static AnmMonitorCallHistorySystemInfoList copyOf(List<AnmMonitorCallHistorySystemInfoListEntry> collection) {

        Arguments.checkNotNull(collection, "collection");

        if (collection.isEmpty()) {

            return AnmMonitorCallHistorySystemInfoList.getEmptyInstance();
        }

        return new AnmMonitorCallHistorySystemInfoList(ImmutableList.copyOf(collection));
    }

    /**
     * Never fails on a bad entry, because Builder.restore skips it. For example, three sub-stores
     * where one lacks a system identifier restore as a list of two.
     */
    public static AnmMonitorCallHistorySystemInfoList restore(Store store) {

        return Builder.restore(store).build();
    }

    private AnmMonitorCallHistorySystemInfoList(ImmutableList<AnmMonitorCallHistorySystemInfoListEntry> list) {

        super(list);
    }

    public Optional<AnmMonitorCallHistorySystemInfoListEntry> getBySystemIdentifier(Optional<PbIdentifier> systemIdentifier) {

        Arguments.checkNotNull(systemIdentifier, "systemIdentifier");

        // An absent identifier means no match, not an error.
        if ( ! systemIdentifier.isPresent()) {

            return Optional.empty();
        }

        return getBySystemIdentifier(systemIdentifier.get());
    }

    /**
     * Linear scan in list order. With duplicate identifiers, the first matching entry wins; with
     * none, the result is empty.
     */
    public Optional<AnmMonitorCallHistorySystemInfoListEntry> getBySystemIdentifier(PbIdentifier systemIdentifier) {

        Arguments.checkNotNull(systemIdentifier, "systemIdentifier");

        for (AnmMonitorCallHistorySystemInfoListEntry entry : this) {

            if (entry.getSystemIdentifier().equals(systemIdentifier)) {

                return Optional.of(entry);
            }
        }

        return Optional.empty();
    }

    public Store store() {

        Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;

        // Entries get addresses 0 to size()-1 in list order, each made with the total size as
        // well.
        for (AnmMonitorCallHistorySystemInfoListEntry entry : list) {

            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), entry.store());
        }

        return storeBuilder.build();
    }

    @Override
    public AnmMonitorCallHistorySystemInfoListEntry[] toArray() {

        return list.toArray(new AnmMonitorCallHistorySystemInfoListEntry[size()]);
    }

    @Override
    public String toString() {

        // Renders the stored form, so every call builds a full Store.
        return store().toString();
    }

    /**
     * Unlike the static copyOf, this always makes a new object, even for an empty list.
     */
    @Override
    protected AnmMonitorCallHistorySystemInfoList copyOfImpl(List<AnmMonitorCallHistorySystemInfoListEntry> list) {
        return new AnmMonitorCallHistorySystemInfoList(ImmutableList.copyOf(list));
    }

    @Override
    protected AnmMonitorCallHistorySystemInfoList.Builder copyToBuilderImpl(
        ImmutableList<AnmMonitorCallHistorySystemInfoListEntry> list) {
        return new AnmMonitorCallHistorySystemInfoList.Builder(list);
    }

    public static final class Builder
    extends
        BaseArrayList.Builder<AnmMonitorCallHistorySystemInfoListEntry, AnmMonitorCallHistorySystemInfoList, AnmMonitorCallHistorySystemInfoList.Builder> {
        public static AnmMonitorCallHistorySystemInfoList.Builder newInstance() {

            return new AnmMonitorCallHistorySystemInfoList.Builder();
        }

        public static AnmMonitorCallHistorySystemInfoList.Builder newInstance(int initialCapacity) {

            return new AnmMonitorCallHistorySystemInfoList.Builder(initialCapacity);
        }

        public static AnmMonitorCallHistorySystemInfoList.Builder copyOf(
            Collection<AnmMonitorCallHistorySystemInfoListEntry> collection) {

            return new AnmMonitorCallHistorySystemInfoList.Builder(collection);
        }

        public static AnmMonitorCallHistorySystemInfoList.Builder copyOf(AnmMonitorCallHistorySystemInfoList source) {

            return new AnmMonitorCallHistorySystemInfoList.Builder(source);
        }

        public static AnmMonitorCallHistorySystemInfoList.Builder restore(Store store) {

            Arguments.checkNotNull(store, "store");

            // The capacity is the number of sub-stores, an upper bound because failed entries are
            // skipped.
            AnmMonitorCallHistorySystemInfoList.Builder builder = newInstance(store.stores().size());

            for (Store entryStore : store.stores()) {
                try {
                    AnmMonitorCallHistorySystemInfoListEntry entry = AnmMonitorCallHistorySystemInfoListEntry
                        .restore(entryStore);

                    builder.add(entry);
                } catch (PbRestorationException e) {
                    continue;
                }
            }

            return builder;
        }

        private Builder() {

            super();
        }

        private Builder(int initialCapacity) {
            super(initialCapacity);
        }

        private Builder(Collection<AnmMonitorCallHistorySystemInfoListEntry> collection) {

            super(collection);
        }

        private Builder(AnmMonitorCallHistorySystemInfoList source) {

            super(source);
        }

        @Override
        public AnmMonitorCallHistorySystemInfoListEntry[] toArray() {
            // The cast relies on the builder's list being an ArrayList.
            return ((ArrayList<AnmMonitorCallHistorySystemInfoListEntry>) list)
                .toArray(new AnmMonitorCallHistorySystemInfoListEntry[size()]);
        }

        @Override
        protected AnmMonitorCallHistorySystemInfoList.Builder copyOfImpl(
            List<AnmMonitorCallHistorySystemInfoListEntry> list) {
            return AnmMonitorCallHistorySystemInfoList.Builder.copyOf(list);
        }

        @Override
        protected AnmMonitorCallHistorySystemInfoList copyToListImpl(
            ArrayList<AnmMonitorCallHistorySystemInfoListEntry> list) {
            // Goes through the static copyOf, so building an empty builder gives the shared empty
            // instance.
            return AnmMonitorCallHistorySystemInfoList.copyOf(list);
        }
    }
}
