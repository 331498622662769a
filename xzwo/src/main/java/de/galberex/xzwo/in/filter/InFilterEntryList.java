package de.galberex.xzwo.in.filter;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This final class represents a List of InFilterEntry objects.
 */
public final class InFilterEntryList
        extends BaseArrayList<InFilterEntry, InFilterEntryList.Builder, InFilterEntryList> {

    /*
     * ======================== Constants ==================================
     */

    private static final InFilterEntryList EMPTY_INSTANCE = new InFilterEntryList(ImmutableList.of());

    /*
     * ======================== Static Methods =============================
     */

    public static InFilterEntryList getEmptyInstance() {
        // Shared empty list; copyOf on an empty collection returns this same instance.
        return EMPTY_INSTANCE;
    }

    public static InFilterEntryList copyOf(Collection<InFilterEntry> collection) {

        // Check for null inputs
        Arguments.checkNotNull(collection, "collection");

        // Return empty instance if collection is empty
        if (collection.isEmpty()) return getEmptyInstance();

        // Return
        return new InFilterEntryList(ImmutableList.copyOf(collection));
    }

    /**
     * Entries that fail to restore are left out, so the list can be shorter than the number of
     * nested stores, and later entries move up to fill the gaps.
     */
    public static InFilterEntryList restore(Store store) {

        // Create builder
        InFilterEntryList.Builder builder =
                // Restore builder
                InFilterEntryList.Builder.restore(store);

        // Build and return
        return builder.build();
    }

    /*
     * ======================== Constructors ===============================
     */

    private InFilterEntryList(ImmutableList<InFilterEntry> list) {
        super(list);
    }

    /*
     * ======================== Property Methods ===========================
     */

    public Store store() {

        // Create builder
        Store.Builder storeBuilder = Store.Builder.newInstance();

        // Set stores and count indices
        int index = 0;
        for (InFilterEntry entry : list) {
            // Each entry is stored as a nested store under its list position, so restoring in
            // store order gives the entries back in list order.
            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), entry.store());
        }

        // Return
        return storeBuilder.build();
    }

    /*
     * ======================== Methods for/from SuperClass/Interfaces =====
     */

    @Override
    public InFilterEntry[] toArray() {
        return list.toArray(new InFilterEntry[size()]);
    }

    @Override
    public String toString() {
        return store().toString();
    }

    @Override
    protected InFilterEntryList copyOfImpl(List<InFilterEntry> list) {
        // The given list is copied, so later changes to it do not reach this immutable list.
        return new InFilterEntryList(ImmutableList.copyOf(list));
    }

    @Override
    protected Builder copyToBuilderImpl(ImmutableList<InFilterEntry> list) {
        return new Builder(list);
    }

    /*
     * ======================== Inner Classes ==============================
     */

    /**
     * This {@code class} is used to create new instances of {@link InFilterEntryList}
     */
    public static final class Builder
            extends BaseArrayList.Builder<InFilterEntry, InFilterEntryList, Builder> {

        /*
         * ======================== Static Methods =========================
         */

        /**
         * This method returns a new instance of {@link Builder} with no elements.
         *
         * @return a new {@link Builder} instance without elements.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * This method returns a new instance of {@link Builder} with no elements.
         *
         * @param initialCapacity The desired initial capacity of the list.
         *
         * @return a new {@link Builder} instance without elements and the desired capacity.
         */
        public static Builder newInstance(int initialCapacity) {
            return new Builder(initialCapacity);
        }

        /**
         * This method returns a new instance of {@link Builder} with the elements of the collection.
         *
         * @param collection the Collection that will be used to initialize the list.
         *
         * @return a new {@link Builder} instance with elements in the list.
         */
        public static Builder copyOf(Collection<InFilterEntry> collection) {
            return new Builder(collection);
        }

        /**
         * This method returns a new instance of {@link Builder} with the elements of an {@link InFilterEntryList}.
         *
         * @param source The {@link InFilterEntryList} with the elements.
         *
         * @return a new {@link Builder} instance with the elements from the list.
         */
        public static Builder copyOf(InFilterEntryList source) {
            return new Builder(source);
        }

        /**
         * This method returns a new instance of {@link Builder} with elements that were restored from Store.
         *
         * @param store The Store with the elements.
         *
         * @return a new {@link Builder} instance with the elements from the store.
         */
        public static Builder restore(Store store) {

            // Check for null inputs
            Arguments.checkNotNull(store, "store");

            // The number of stores is the upper bound of restorable entries
            Builder builder = Builder.newInstance(store.stores().size());

            // Add each successfully restored value to list
            for (Store entryStore : store.stores()) {

                try {

                    // A PbRestorationException from one entry skips only that entry; any other
                    // exception stops the whole restore.
                    builder.add(InFilterEntry.restore(entryStore));

                }
                catch (PbRestorationException e) {

                    // Entries that cannot be restored are skipped

                }
            }

            // Return
            return builder;
        }

        /*
         * ======================== Constructors ===========================
         */

        private Builder() { }

        private Builder(int initialCapacity) {
            super(initialCapacity);
        }

        private Builder(Collection<InFilterEntry> collection) {
            super(collection);
        }

        private Builder(InFilterEntryList source) {
            super(source);
        }

        /*
         * ======================== Methods for/from SuperClass/Interfaces =====
         */

        @Override
        public InFilterEntry[] toArray() {
            return list.toArray(new InFilterEntry[size()]);
        }

        /*
         * ======================== Public Business Methods ================
         */

        /**
         * This method returns a Store from the Builder.
         *
         * @return a {@link Store} instance with the elements of the built list.
         */
        public Store store() {
            // Builds a new list on every call, so the store reflects the builder's contents at
            // that moment.
            return build().store();
        }

        @Override
        protected Builder copyOfImpl(List<InFilterEntry> list) {
            return Builder.copyOf(list);
        }

        @Override
        protected InFilterEntryList copyToListImpl(ArrayList<InFilterEntry> list) {
            return InFilterEntryList.copyOf(list);
        }
    }
}
