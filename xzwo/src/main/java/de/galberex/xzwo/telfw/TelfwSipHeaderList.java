package de.galberex.xzwo.telfw;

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
 * Immutable list of {@link TelfwSipHeader}s.
 * <p>
 * See {@link BaseArrayList} for details about immutability.
 */
public final class TelfwSipHeaderList
        extends BaseArrayList<TelfwSipHeader, TelfwSipHeaderList.Builder, TelfwSipHeaderList> {

    /**
     * A single shared empty list, so every empty result from copyOf is this same instance rather
     * than a fresh allocation.
     */
    private static final TelfwSipHeaderList EMPTY_INSTANCE =
            new TelfwSipHeaderList(ImmutableList.<TelfwSipHeader>of());

    /**
     * {@return an empty {@link TelfwSipHeaderList}}
     */
    public static TelfwSipHeaderList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * {@return a new {@link TelfwSipHeaderList} which is filled with the given collection's elements}
     */
    public static TelfwSipHeaderList copyOf(final Collection<TelfwSipHeader> collection) {
        Arguments.checkNotNull(collection, "collection");
        // An empty input always yields the shared empty instance; a non-empty one is copied, so
        // later changes to the caller's collection do not reach this list.
        if (collection.isEmpty()) {
            return getEmptyInstance();
        } else {
            return new TelfwSipHeaderList(ImmutableList.copyOf(collection));
        }
    }

    /**
     * {@return a new {@link TelfwSipHeaderList} restored from the given {@link Store}}
     */
    public static TelfwSipHeaderList restore(final Store store) {
        // Entries that fail to restore are skipped by the builder, so the result can be shorter
        // than the number of stored entries.
        return Builder.restore(store).build();
    }

    private TelfwSipHeaderList(final ImmutableList<TelfwSipHeader> list) {
        super(list);
    }

    /**
     * Creates a {@link Store} configuration from the contents of this list.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        int listIndex = 0;
        // Each header is stored under its index together with the total size, so the same position
        // maps to the same address only within lists of equal length.
        for (final TelfwSipHeader header : list) {
            storeBuilder.setStore(StoreAddress.fromIndex(listIndex++, size()), header.store());
        }
        return storeBuilder.build();
    }

    @Override
    public TelfwSipHeader[] toArray() {
        // Sized to the list, so the returned array has exactly one slot per header and is a new
        // array on each call.
        return list.toArray(new TelfwSipHeader[size()]);
    }

    @Override
    public String toString() {
        // The text form is the store form, so any change to store() also changes what toString
        // prints.
        return store().toString();
    }

    @Override
    protected TelfwSipHeaderList copyOfImpl(final List<TelfwSipHeader> listCopy) {
        return new TelfwSipHeaderList(ImmutableList.copyOf(listCopy));
    }

    @Override
    protected Builder copyToBuilderImpl(final ImmutableList<TelfwSipHeader> listCopy) {
        return new Builder(listCopy);
    }

    /**
     * Mutable builder for creating {@link TelfwSipHeaderList}s.
     * <p>
     * See {@link BaseArrayList.Builder} for details about mutability.
     */
    public static final class Builder
            extends BaseArrayList.Builder<TelfwSipHeader, TelfwSipHeaderList, Builder> {

        /**
         * {@return a new empty {@link Builder}}
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * {@return a new empty {@link Builder} with underlying {@link ArrayList} that has the given initial capacity}
         */
        public static Builder newInstance(final int initialCapacity) {
            return new Builder(initialCapacity);
        }

        /**
         * {@return a new {@link TelfwSipHeaderList.Builder} which is filled with the given collection's elements}
         */
        public static Builder copyOf(final Collection<TelfwSipHeader> collection) {
            return new Builder(collection);
        }

        /**
         * {@return a new {@link TelfwSipHeaderList.Builder} which is filled with the given list's elements}
         */
        public static Builder copyOf(final TelfwSipHeaderList list) {
            return new Builder(list);
        }

        /**
         * {@return a new {@link Builder} restored from the {@link Store}}
         */
        public static Builder restore(final Store store) {
            // The loop below always runs at most once per child store; the capacity matches that
            // count, even when some entries are later dropped.
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance(store.stores().size());
            for (final Store headerStore : store.stores()) {
                try {
                    // A header whose store cannot be restored is dropped without notice and the
                    // remaining headers keep their relative order; restoring never fails because
                    // of one bad entry.
                    builder.add(TelfwSipHeader.restore(headerStore));
                } catch (PbRestorationException e) {
                    // ignored
                }
            }
            return builder;
        }

        private Builder() { }

        private Builder(final int initialCapacity) {
            super(initialCapacity);
        }

        private Builder(final Collection<TelfwSipHeader> collection) {
            super(collection);
        }

        private Builder(final TelfwSipHeaderList list) {
            super(list);
        }

        @Override
        public TelfwSipHeader[] toArray() {
            return list.toArray(new TelfwSipHeader[size()]);
        }

        /**
         * Creates a {@link Store} configuration from the contents of this list.
         */
        public Store store() {
            // Builds an immutable snapshot first, so the store reflects the builder's contents at
            // the moment of the call only.
            return build().store();
        }

        @Override
        protected Builder copyOfImpl(final List<TelfwSipHeader> listCopy) {
            return copyOf(listCopy);
        }

        @Override
        protected TelfwSipHeaderList copyToListImpl(final ArrayList<TelfwSipHeader> listCopy) {
            // Goes through the list's copyOf, so an empty builder produces the shared empty
            // instance.
            return TelfwSipHeaderList.copyOf(listCopy);
        }

    }

}
