/*
 * Completed variant of the call-history response: an immutable value with a total count and a list
 * of entries. The builder starts at a count of 0 and the empty entry list, and its setters reject
 * null. store merges the entries' own store and then writes the count as an int under the "count"
 * address. restore reverses this: it reads the count, removes that address and passes the rest to
 * the entry list's restore. hashCode and equals use both fields, and the hash is cached on the
 * instance after first use.
 */
package de.galberex.xzwo.anm_monitor.call_history;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class AnmMonitorQueryCallHistoryResponseCompleted extends AnmMonitorQueryCallHistoryResponseData {

    public static AnmMonitorQueryCallHistoryResponseCompleted getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    /**
     * Built from a fresh builder, so it has a count of 0 and the empty entry list.
     */
    private static final AnmMonitorQueryCallHistoryResponseCompleted DEFAULT_INSTANCE =
            new AnmMonitorQueryCallHistoryResponseCompleted(Builder.newInstance());

    public static AnmMonitorQueryCallHistoryResponseCompleted restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Set independently of the entries; nothing here checks one against the other.
     */
    private final Count totalCount;

    private final AnmMonitorCallHistoryEntryList entries;

    /**
     * Cached hash; 0 means not computed yet, so a value that hashes to 0 is recomputed on each
     * call.
     */
    private int hash;

    private AnmMonitorQueryCallHistoryResponseCompleted(final Builder builder) {
        super(builder);
        this.totalCount = builder.totalCount;
        this.entries = builder.entries;
    }

    public Count getTotalCount() {
        return totalCount;
    }

    public AnmMonitorCallHistoryEntryList getEntries() {
        return entries;
    }

    @Override
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeImpl(storeBuilder);
        return storeBuilder.build();
    }

    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int result = hash;

        if (result == 0) {
            final int prime = 31;
            result = 1;
            // Folds the count and then the entries onto seed 1. With a count hash of 2 and an
            // entries hash of 3 this gives (31 * 1 + 2) * 31 + 3 = 1026.
            result = hashCodeImpl(prime, result);

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof AnmMonitorQueryCallHistoryResponseCompleted)) {
            return false;
        }

        final AnmMonitorQueryCallHistoryResponseCompleted other =
                (AnmMonitorQueryCallHistoryResponseCompleted)obj;

        // The hash codes are not compared if one of them is undefined (0). This should be good
        // enough as a fast path check.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        return equalsImpl(other);
    }

    @Override
    public String toString() {
        // The text is the stored form, so each call builds a new Store that includes all the entry
        // values.
        return store().toString();
    }

    @Override
    protected void storeImpl(final Store.Builder storeBuilder) {
        super.storeImpl(storeBuilder);
        // The entry list writes directly into this store, so it shares one address space with the
        // count. restore therefore strips the count address before rebuilding the entries.
        final Store entriesStore = entries.store();
        storeBuilder.merge(entriesStore, true);
        // Written after the merge, so the count sits alongside the entry values as a plain int.
        storeBuilder.setValueInt(Values.COUNT.getAddress(), totalCount.intValue());
    }

    @Override
    protected int hashCodeImpl(final int prime, int result) {
        result = super.hashCodeImpl(prime, result);
        result = prime * result + totalCount.hashCode();
        result = prime * result + entries.hashCode();
        return result;
    }

    /**
     * Overloads the base equalsImpl and is reached through the cast argument in equals. The count
     * is compared first, so different counts return false without comparing the lists.
     */
    protected boolean equalsImpl(final AnmMonitorQueryCallHistoryResponseCompleted other) {
        if (!super.equalsImpl(other)) {
            return false;
        }

        if (!totalCount.equals(other.totalCount)) {
            return false;
        }

        if (!entries.equals(other.entries)) {
            return false;
        }

        return true;
    }

    public static final class Builder extends AnmMonitorQueryCallHistoryResponseData.Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final AnmMonitorQueryCallHistoryResponseCompleted source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();
            restoreImpl(builder, store);
            return builder;
        }

        protected static void restoreImpl(final Builder builder, final Store store) {
            AnmMonitorQueryCallHistoryResponseData.Builder.restoreImpl(builder, store);
            // When fromInt yields nothing, the builder keeps its default count of 0 instead of
            // failing.
            final Optional<Count> totalCount = Count.fromInt(store.getValueInt(Values.COUNT.getAddress()));
            if (totalCount.isPresent()) {
                builder.setTotalCount(totalCount.get());
            }
            // The entry list is restored from the remaining values, without the count.
            final Store entriesStore = store.newBuilder().delValue(Values.COUNT.getAddress()).build();
            // setEntries rejects null, so the entry list's restore must return an instance even
            // for a store with no entry values.
            builder.setEntries(AnmMonitorCallHistoryEntryList.restore(entriesStore));
        }

        private Count totalCount = Count.valueOf(0);

        private AnmMonitorCallHistoryEntryList entries = AnmMonitorCallHistoryEntryList.getEmptyInstance();

        private Builder() {
        }

        private Builder(final AnmMonitorQueryCallHistoryResponseCompleted source) {
            // The null check happens here, so copyOf rejects a null source before reading its
            // fields.
            Arguments.checkNotNull(source, "source");

            totalCount = source.totalCount;
            entries = source.entries;
        }

        public Count getTotalCount() {
            return totalCount;
        }

        public Builder setTotalCount(final Count totalCount) {
            Arguments.checkNotNull(totalCount, "totalCount");

            this.totalCount = totalCount;
            return this;
        }

        /**
         * A convenience overload: the int goes through Count.valueOf, so any range rule that
         * method applies also applies here.
         */
        public Builder setTotalCount(final int totalCount) {
            return setTotalCount(Count.valueOf(totalCount));
        }

        public AnmMonitorCallHistoryEntryList getEntries() {
            return entries;
        }

        public Builder setEntries(final AnmMonitorCallHistoryEntryList entries) {
            Arguments.checkNotNull(entries, "entries");

            this.entries = entries;
            return this;
        }

        @Override
        public AnmMonitorQueryCallHistoryResponseCompleted build() {
            return new AnmMonitorQueryCallHistoryResponseCompleted(this);
        }

    }

    /**
     * Store addresses for the fields this class writes itself; the entry values use whatever
     * addresses the entry list writes.
     */
    private enum Values implements StoreField {
        COUNT("count")
        ;

        private final StoreAddress address;

        Values(final String address) {
            Arguments.checkNotNull(address, "address");

            // Each constant turns its name string into a StoreAddress once, when the enum is
            // initialized.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }

    }

}
