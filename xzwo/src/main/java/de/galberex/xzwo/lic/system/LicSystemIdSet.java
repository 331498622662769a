package de.galberex.xzwo.lic.system;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.sets.BaseTreeSet;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The {@code LicSystemIdSet} class represents an immutable set of
 * {@link LicSystemId} objects.
 */
public final class LicSystemIdSet extends BaseTreeSet<LicSystemId, LicSystemIdSet.Builder, LicSystemIdSet> {

    /**
     * An empty instance.
     */
    private static final LicSystemIdSet EMPTY_INSTANCE = new LicSystemIdSet(ImmutableSortedSet.of());

    /**
     * Gets an empty instance.
     * 
     * @return An empty instance.
     */
    public static LicSystemIdSet getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * Creates a new instance containing the specified elements.
     * 
     * @param collection The {@link LicSystemId} objects.
     * @return A new instance.
     * @exception NullPointerException Thrown if one or more entries are null.
     */
    public static LicSystemIdSet copyOf(final Collection<LicSystemId> collection) {
        Arguments.checkNotNull(collection, "collection");

        // An empty input returns the shared empty instance instead of allocating a new set.
        if (collection.isEmpty()) {
            return getEmptyInstance();
        }
        // Elements are sorted by their compareTo, so ids are ordered by type first and then by
        // byte value.
        return new LicSystemIdSet(ImmutableSortedSet.copyOf(collection));
    }

    /**
     * Creates a new instance containing the specified elements.
     * 
     * @param collection The {@link LicSystemId} objects.
     * @return A new instance.
     * @exception NullPointerException Thrown if one or more entries are null.
     */
    public static LicSystemIdSet copyOf(final SortedSet<LicSystemId> collection) {
        Arguments.checkNotNull(collection, "collection");

        if (collection.isEmpty()) {
            return getEmptyInstance();
        }
        // copyOfSorted keeps the comparator of the source set rather than imposing natural
        // ordering.
        return new LicSystemIdSet(ImmutableSortedSet.copyOfSorted(collection));
    }

    /**
     * Restores an set from the specified store.
     * 
     * @param store The store to be restored from.
     * @return A new instance.
     * @exception NullPointerException Thrown if {@code store} is null.
     */
    public static LicSystemIdSet restore(final Store store) {
        // Entries that fail to parse are skipped while restoring, so the result may hold fewer ids
        // than the store.
        return Builder.restore(store).build();
    }

    /**
     * Creates a new instance from an immutable set.
     * 
     * @param set The immutable set.
     */
    private LicSystemIdSet(final ImmutableSortedSet<LicSystemId> set) {
        super(set);
    }

    /**
     * Gets this object as store.
     * 
     * @return A new store containing the encoded identifiers.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        // Ids are stored in sorted order with consecutive indexes starting at 0, and each address
        // is derived from the index and the total size.
        for (final LicSystemId systemId : this.set) {
            storeBuilder.setValue(StoreAddress.fromIndex(index++, size()), systemId);
        }
        return storeBuilder.build();
    }

    @Override
    public LicSystemId[] toArray() {

        // Create array.
        return this.set.toArray(new LicSystemId[size()]);
    }

    @Override
    public String toString() {
        // The text form is the store form, so it lists the ids in sorted order.
        return store().toString();
    }

    /**
     * @see de.galberex.base.sets.BaseTreeSet#copyOfImpl(com.google.common.collect.ImmutableSortedSet)
     */
    @Override
    protected LicSystemIdSet copyOfImpl(final ImmutableSortedSet<LicSystemId> set) {
        return new LicSystemIdSet(set);
    }

    /**
     * @see de.galberex.base.sets.BaseTreeSet#copyToBuilderImpl(com.google.common.collect.ImmutableSortedSet)
     */
    @Override
    protected Builder copyToBuilderImpl(final ImmutableSortedSet<LicSystemId> set) {
        return new Builder(set);
    }

    /**
     * A builder for a {@code LicSystemIdSet}.
     */
    public static final class Builder extends BaseTreeSet.Builder<LicSystemId, LicSystemIdSet, Builder> {

        /**
         * Creates a new instance.
         * 
         * @return The new instance.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a new builder from the specified collection.
         * 
         * @param collection The collection.
         * @return A new instance.
         */
        public static Builder copyOf(final Collection<LicSystemId> collection) {
            return new Builder(collection);
        }

        /**
         * Creates a new builder from the specified sorted set.
         * 
         * @param source The source to be copied.
         * @return A new instance.
         */
        public static Builder copyOf(final SortedSet<LicSystemId> source) {
            return new Builder(source);
        }

        /**
         * Creates a new builder from the specified set.
         * 
         * @param source The source to be copied.
         * @return A new instance.
         */
        public static Builder copyOf(final LicSystemIdSet source) {
            return new Builder(source);
        }

        /**
         * Restores an set from the specified store.
         * 
         * @param store The store to be restored from.
         * @return A new instance.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            // Restore system ids.
            final Builder builder = newInstance();
            // Every stored value is parsed on its own, so one malformed id does not stop the rest
            // from being restored.
            for (final String systemId : store.values()) {
                try {
                    // Duplicates in the store collapse into one element because the builder is set
                    // based.
                    builder.add(LicSystemId.valueOf(systemId));
                } catch (final ParsingException e) {
                    // Ignore invalid system ids.
                }
            }

            return builder;
        }

        /**
         * Creates a new instance.
         */
        private Builder() {
            super();
        }

        /**
         * Creates a new instance from a collection.
         * 
         * @param collection The collection.
         */
        private Builder(final Collection<LicSystemId> collection) {
            super(collection);
        }

        /**
         * Creates a new instance from a sorted set.
         * 
         * @param source The source.
         */
        private Builder(final SortedSet<LicSystemId> source) {
            super(source);
        }

        /**
         * Creates a new instance from an immutable sorted set.
         * 
         * @param source The source.
         */
        private Builder(final LicSystemIdSet source) {
            super(source);
        }

        /**
         * Gets this object as store.
         * 
         * @return A new store containing the encoded identifiers.
         */
        public Store store() {
            // A snapshot of the current contents is built first, so the store reflects the builder
            // only at this moment.
            return build().store();
        }

        @Override
        public LicSystemId[] toArray() {

            // Create array.
            return this.set.toArray(new LicSystemId[size()]);
        }

        /**
         * @see de.galberex.base.sets.BaseTreeSet.Builder#copyOfImpl(java.util.TreeSet)
         */
        @Override
        protected LicSystemIdSet copyOfImpl(final TreeSet<LicSystemId> set) {
            // Building goes through copyOf, so an empty builder yields the shared empty instance.
            return LicSystemIdSet.copyOf(set);
        }
    }
}
