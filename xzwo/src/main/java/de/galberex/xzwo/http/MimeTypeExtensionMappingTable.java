package de.galberex.xzwo.http;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.tables.BaseTreeTable;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * An unmodifiable sorted table that contains mime type extension mappings,
 * keyed by their extension.
 */
public final class MimeTypeExtensionMappingTable
    extends BaseTreeTable<String,
                          MimeTypeExtensionMapping,
                          MimeTypeExtensionMappingTable.Builder,
                          MimeTypeExtensionMappingTable>
{
    /**
     * Unmodifiable empty {@link MimeTypeExtensionMappingTable MimeTypeExtensionMappingTable} instance.
     */
    private static final MimeTypeExtensionMappingTable EMPTY_INSTANCE = new MimeTypeExtensionMappingTable(ImmutableSortedMap.<String, MimeTypeExtensionMapping>of());

    /**
     * Returns an empty mime type extension mapping table.
     *
     * @return an empty mime type extension mapping table
     */
    public static MimeTypeExtensionMappingTable getEmptyInstance()
    {
        // The same shared instance is returned on every call, so an empty table can be compared by
        // identity with this one.
        return EMPTY_INSTANCE;
    }

    /**
     * Returns a mime type extension mapping table that contains all the mappings
     * returned by {@code collection.iterator}.<br>
     * This method is equivalent to {@code MimeTypeExtensionMappingTable.Builder.copyOf(collection).build()}.
     *
     * @param collection the collection the mime type extension mapping table is copied
     *                   from
     *
     * @return an immutable mime type extension mapping table containing the given
     *         mappings
     */
    public static MimeTypeExtensionMappingTable copyOf(Collection<MimeTypeExtensionMapping> collection)
    {
        // A null collection or a null element is handled by the builder; extractKey rejects a null
        // mapping before any key is read.
        return Builder.copyOf(collection).build();
    }

    /**
     * Decodes and returns the mime type extension mapping table specification encoded
     * in {@code store}. Mappings that cannot be restored are skipped.
     *
     * @param store the mime type extension mapping table specification
     *
     * @return the decoded mime type extension mapping table
     *
     * @see #store()
     */
    public static MimeTypeExtensionMappingTable restore(Store store)
    {
        // Unlike HttpClient.restore, this never throws for a single bad entry: any sub-store whose
        // mapping fails to restore is dropped and the rest are kept.
        return Builder.restore(store).build();
    }

    //~ Konstruktoren ---------------------------------------------------------------------------------------------------------------------- 

    /**
     * Initializes this mime type extension mapping table from the given
     * internal table.
     *
     * @param table the internal table
     */
    private MimeTypeExtensionMappingTable(ImmutableSortedMap<String, MimeTypeExtensionMapping> table)
    {
        // Callers are the static factories and copy hooks only, so every table wraps a map that is
        // already immutable and sorted by extension.
        super(table);
    }

    //~ Methoden --------------------------------------------------------------------------------------------------------------------------- 

    /**
     * Returns a store containing this mime type extension mapping table.
     */
    public Store store()
    {
        // Mappings are written in ascending extension order because table is sorted; restoring
        // reads them back through add, so the order in the store does not decide the keys.
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;

        for (final MimeTypeExtensionMapping address : table.values()) {
            // Each mapping gets a positional address built from its index and the total size, e.g.
            // three mappings get addresses for indexes 0, 1 and 2 out of 3.
            storeBuilder.setStore(StoreAddress.fromIndex(index++, table.size()), address.store());
        }

        return storeBuilder.build();
    }

    /**
     * Returns a string representation of this mime type extension mapping table.
     *
     * @see Store#toString()
     */
    @Override
    public String toString()
    {
        // The text form is the encoded store, so two tables with equal mappings print the same,
        // and the output changes if the store layout changes.
        return store().toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected MimeTypeExtensionMappingTable copyOfImpl(ImmutableSortedMap<String, MimeTypeExtensionMapping> table)
    {
        // Hook for the base class to wrap an already immutable map without another copy.
        return new MimeTypeExtensionMappingTable(table);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Builder copyToBuilderImpl(ImmutableSortedMap<String, MimeTypeExtensionMapping> table)
    {
        // Hook for the base class to open a builder over the current content; the immutable map is
        // passed on unchanged.
        return new Builder(table);
    }

    //~ Innere Klassen --------------------------------------------------------------------------------------------------------------------- 

    /**
     * A builder for an unmodifiable sorted table that contains mime type
     * extension mappings.
     */
    public static final class Builder
        extends BaseTreeTable.Builder<String,
                                      MimeTypeExtensionMapping,
                                      MimeTypeExtensionMappingTable,
                                      Builder>
    {
        /**
         * Initializes a new mime type extension mapping table builder.
         *
         * @return a new mime type extension mapping table builder
         */
        public static Builder newInstance()
        {
            return new Builder();
        }

        /**
         * Initializes a new mime type extension mapping table builder with the
         * mime type extension mappings returned by {@code collection.iterator}.
         *
         * @param collection the collection the mime type extension mapping table is
         *                   copied from
         *
         * @return a new mime type extension mapping table builder
         */
        public static Builder copyOf(Collection<MimeTypeExtensionMapping> collection)
        {
            return new Builder(collection);
        }

        /**
         * Initializes a new mime type extension mapping table builder with the
         * mappings of {@code source}.
         *
         * @param source the mime type extension mapping table the builder is
         *               initialized from
         *
         * @return a new mime type extension mapping table builder
         */
        public static Builder copyOf(MimeTypeExtensionMappingTable source)
        {
            return new Builder(source);
        }

        /**
         * Decodes and returns a builder for the mime type extension mapping table
         * specification encoded in {@code store}. Mappings that cannot be
         * restored are skipped.
         *
         * @param store the mime type extension mapping table specification
         *
         * @return the decoded mime type extension mapping table builder
         */
        public static Builder restore(Store store)
        {
            // Fails fast on null, before any builder is created.
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            // Each sub-store holds one encoded mapping; their addresses are not read here, only
            // their content.
            for (final Store subStore : store.stores()) {
                final MimeTypeExtensionMapping address;
                try {
                    // The result is kept in a local variable so that add sits outside the try
                    // block and its own failures are not swallowed as restore errors.
                    address = MimeTypeExtensionMapping.restore(subStore);
                } catch (final PbRestorationException e) {
                    // Ignore illegal values.
                    continue;
                }
                // Mappings are keyed by extension, so a later entry with the same extension meets
                // whatever duplicate rule the base builder applies.
                builder.add(address);
            }

            return builder;
        }

        /**
         * Initializes a new, empty, mime type extension mapping table builder.
         */
        private Builder()
        {
        }

        /**
         * Initializes a new mime type extension mapping table builder with the
         * given mime type extension mappings.
         *
         * @param collection a collection the mime type extension mapping table is
         *                   copied from
         */
        private Builder(Collection<MimeTypeExtensionMapping> collection)
        {
            super(collection);
        }

        /**
         * Initializes a new mime type extension mapping table builder with the
         * mappings of {@code source}.
         *
         * @param source the source
         */
        private Builder(MimeTypeExtensionMappingTable source)
        {
            super(source);
        }

        /**
         * Initializes a new mime type extension mapping table builder with the
         * given internal table.
         *
         * @param table the table
         */
        private Builder(ImmutableSortedMap<String, MimeTypeExtensionMapping> table)
        {
            super(table);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected String extractKey(MimeTypeExtensionMapping value)
        {
            Arguments.checkNotNull(value, "value");

            // The extension is the sort key of the table, so keys follow the ordering of String.
            return value.getExtension();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected Builder copyOfImpl(SortedMap<String, MimeTypeExtensionMapping> table)
        {
            // The sorted map is copied into an immutable one so later changes to the builder do
            // not alter the new builder.
            return new Builder(ImmutableSortedMap.copyOfSorted(table));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected MimeTypeExtensionMappingTable copyToTableImpl(TreeMap<String, MimeTypeExtensionMapping> table)
        {
            Arguments.checkNotNull(table, "table");

            // Every empty result shares the single empty instance instead of a new object.
            if (table.isEmpty()) {
                return MimeTypeExtensionMappingTable.getEmptyInstance();
            } else {
                // copyOfSorted keeps the order of the tree map and makes the table independent of
                // the builder's later changes.
                return new MimeTypeExtensionMappingTable(ImmutableSortedMap.copyOfSorted(table));
            }
        }
    }
}
