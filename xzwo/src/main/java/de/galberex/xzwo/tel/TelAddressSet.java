package de.galberex.xzwo.tel;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.sets.BaseTreeSet;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A set of TEL addresses sorted by their {@link Comparable natural ordering}.
 *
 * @see TelAddress
 */
public final class TelAddressSet extends BaseTreeSet<TelAddress, TelAddressSet.Builder, TelAddressSet> {
    /**
     * Shared empty set that both copyOf overloads return for empty input.
     */
    private static final TelAddressSet EMPTY_INSTANCE = new TelAddressSet(ImmutableSortedSet.of());

    public static TelAddressSet getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * Creates a new TEL address set from the given arguments.
     *
     * @param collection The collection to copy all TEL addresses from.
     * @return The created new TEL address set.
     * @throws NullPointerException if an argument is {@code null}.
     */
    public static TelAddressSet copyOf(final Collection<TelAddress> collection) {
        Arguments.checkNotNull(collection, "collection");
        if (collection.isEmpty()) {
            return getEmptyInstance();
        }
        // Sorting uses TelAddress natural order, which ignores the tag set. Addresses that differ
        // only by tags collapse into one element.
        return new TelAddressSet(ImmutableSortedSet.copyOf(collection));
    }

    /**
     * Creates a new TEL address set from the given arguments.
     *
     * @param collection The collection to copy all TEL addresses from.
     * @return The created new TEL address set.
     * @throws NullPointerException if an argument is {@code null}.
     */
    public static TelAddressSet copyOf(final SortedSet<TelAddress> collection) {
        Arguments.checkNotNull(collection, "collection");
        if (collection.isEmpty()) {
            return getEmptyInstance();
        }
        // copyOfSorted keeps the source set's comparator instead of the natural order.
        return new TelAddressSet(ImmutableSortedSet.copyOfSorted(collection));
    }

    /**
     * Restores a TEL address set from the given store.
     *
     * @param store The store to restore the TEL address set from.
     * @return The restored TEL address set.
     * @throws NullPointerException if {@code store} is {@code null}.
     */
    public static TelAddressSet restore(Store store) {
        return Builder.restore(store).build();
    }

    private TelAddressSet(ImmutableSortedSet<TelAddress> set) {
        super(set);
    }

    /**
     * Checks whether this TEL address set contains a TEL address with the given dial string.
     *
     * @param dialString The dial string to check for.
     * @return {@code true} if this TEL address set contains a TEL address with the given dial string, {@code false} otherwise.
     * @throws NullPointerException if {@code dialString} is {@code null}.
     * @see #get(String)
     */
    public boolean contains(final String dialString) {
        // This is a linear scan, because the set is ordered by dial string and then display name
        // and cannot be looked up by dial string alone.
        Arguments.checkNotNull(dialString, "dialString");
        for (TelAddress telAddress : set) {
            if (telAddress.getDialString().equals(dialString)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets a TEL address with the given dial string from this TEL address set.
     *
     * @param dialString The dial string for the TEL address to get.
     * @return The TEL address for the given dial string from this TEL address set, or {@link Optional#empty()} if no such TEL address was found.
     * @throws NullPointerException if {@code dialString} is {@code null}.
     * @see #contains(String)
     */
    public Optional<TelAddress> get(final String dialString) {
        Arguments.checkNotNull(dialString, "dialString");
        for (TelAddress telAddress : set) {
            if (telAddress.getDialString().equals(dialString)) {
                // Several addresses can share a dial string with different display names. The
                // first one in sort order is returned.
                return Optional.of(telAddress);
            }
        }
        return Optional.empty();
    }

    /**
     * Stores this TEL address set to a newly created store.
     *
     * @return The newly created store that contains this TEL address set.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        for (TelAddress telAddress : set) {
            // Indexes follow the sorted order, so restoring yields the same elements regardless of
            // the order they were written in.
            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), telAddress.store());
        }
        return storeBuilder.build();
    }

    /**
     * Converts this TEL address set and returns the newly created array.
     *
     * @return The newly created array from this TEL address set.
     */
    @Override
    public TelAddress[] toArray() {
        return set.toArray(new TelAddress[size()]);
    }

    @Override
    public String toString() {
        return store().toString();
    }

    @Override
    protected TelAddressSet copyOfImpl(ImmutableSortedSet<TelAddress> set) {
        return new TelAddressSet(set);
    }

    @Override
    protected Builder copyToBuilderImpl(ImmutableSortedSet<TelAddress> set) {
        return new Builder(set);
    }


    /**
     * A builder for {@link TelAddressSet}.
     */
    public static final class Builder extends BaseTreeSet.Builder<TelAddress, TelAddressSet, Builder> {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(Collection<TelAddress> collection) {
            return new Builder(collection);
        }

        public static Builder copyOf(TelAddressSet source) {
            return new Builder(source);
        }

        /**
         * Creates and restores a new builder from the given store.
         *
         * @param store The store to restore the builder from.
         * @return The restored builder.
         * @throws NullPointerException if {@code store} is {@code null}.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            for (Store subStore : store.stores()) {
                try {
                    // Failed sub stores are skipped. Restored duplicates, meaning equal dial
                    // string and display name, collapse into one element.
                    builder.add(TelAddress.restore(subStore));
                } catch (PbRestorationException e) {}
            }
            return builder;
        }

        private Builder() {}

        private Builder(Collection<TelAddress> collection) {
            super(collection);
        }

        private Builder(SortedSet<TelAddress> source) {
            super(source);
        }

        private Builder(TelAddressSet source) {
            super(source);
        }

        /**
         * Stores this builder to a newly created store.
         *
         * @return The newly created store that contains this builder.
         */
        public Store store() {
            return build().store();
        }

        /**
         * Converts this builder and returns the newly created array.
         *
         * @return The newly created array from this builder.
         */
        @Override
        public TelAddress[] toArray() {
            return set.toArray(new TelAddress[size()]);
        }

        @Override
        protected TelAddressSet copyOfImpl(TreeSet<TelAddress> set) {
            return TelAddressSet.copyOf(set);
        }
    }

}
