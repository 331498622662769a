package de.galberex.xzwo.tel;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.JsonArray;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.tables.BaseTreeTable;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * An address table containing mappings from dial strings to corresponding tel
 * addresses.
 * 
 * This is an immutable object. To create a new instance please have a look
 * at {@link Builder}.
 */
public final class TelAddressTable extends
        BaseTreeTable<String, TelAddress, TelAddressTable.Builder, TelAddressTable> {
    
    /**************************************************************************
     * Class Functions
     **************************************************************************/
     
    private final static TelAddressTable EMPTY_INSTANCE
            = new TelAddressTable(ImmutableSortedMap.<String, TelAddress>of());
    
    
    /**
     * Returns the shared empty address table.
     * 
     * @return empty table
     */
    public static TelAddressTable getEmptyInstance() {
        // The same instance is handed to every caller and is also what the builder returns for an
        // empty map, so empty tables can be compared by reference.
        return EMPTY_INSTANCE;
    }
    
    
    /**
     * Returns a {@code TelAddressTable} containing the elements in the specified
     * collection.
     * 
     * @param collection to get elements from
     * 
     * @return address table
     * 
     * @throws NullPointerException if either the collection, one of its
     *                              elements or one of the elements' dial str is
     *                              {@code null}
     */
    public static TelAddressTable copyOf(Collection<TelAddress> collection) {
        // Addresses are keyed by dial string, so when two elements share a dial string only one of
        // them ends up in the table.
        return Builder.copyOf(collection).build();
    }
    
    
    /**
     * Returns a {@code TelAddressTable} built from the nested stores inside the
     * specified store.
     * 
     * @param store to get address table from
     * 
     * @return address table
     * 
     * @throws NullPointerException if store is {@code null}
     */
    public static TelAddressTable restore(Store store) {
        // Nested stores that fail to restore are dropped rather than failing the whole table, so
        // the result may hold fewer entries than the store.
        return Builder.restore(store).build();
    }
    
    
    /**
     * Returns an address table built from the JSON array passed as argument.
     * 
     * @param json array to get address table from
     * 
     * @return address table
     * 
     * @throws NullPointerException if json is {@code null}
     */
    public static TelAddressTable fromJson(JsonArray json) {
        // Array entries that are not objects, or that fail to restore, are skipped silently.
        return Builder.fromJson(json).build();
    }
    

    /**************************************************************************
     * Attributes
     **************************************************************************/
     
     // none in addition to super class


    /**************************************************************************
     * Constructors
     **************************************************************************/
     
    private TelAddressTable(ImmutableSortedMap<String, TelAddress> table) {
        super(table);
    }


    /**************************************************************************
     * Instance Functions
     **************************************************************************/
    
    /**
     * Returns a store object representation of this object.
     * 
     * @return store with stores inside
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        
        // Entries are written in the sorted order of their dial-string keys, so index 0 always
        // holds the smallest dial string.
        int index = 0;
        for (TelAddress address : table.values()) {
            // The table size is passed along with the index, presumably so each address has the
            // same width; with 12 entries, indexes 0 to 11 are all formed against a size of 12.
            storeBuilder.setStore(StoreAddress.fromIndex(index++, table.size()),
                                  address.store());
        }
        
        return storeBuilder.build();
    }
    
    
    /**
     * Returns a JSON representation of this object.
     * 
     * @return JSON array with JSON object entries inside
     */
    public JsonArray toJson() {
        final JsonArray.Builder builder = JsonArray.Builder.newInstance();
        
        for (TelAddress address : values()) {
            builder.add(address.toJson());
        }
        
        return builder.build();
    }
        
    
    /**
     * Returns a CSV representation of this object.
     * 
     * @return CSV string
     */
    public String toCsv() {
        final StringBuilder csvBuilder = new StringBuilder();
        
        // The header row is always written, so an empty table still yields one line of CSV.
        csvBuilder.append("\"dial string\",\"display name\",\"tags\"");
        
        for (TelAddress address : values()) {
            csvBuilder.append("\n");
            // Fields are wrapped in double quotes but quotes inside a value are not escaped.
            csvBuilder.append("\"").append(address.getDialString())
                      .append("\",");
            // A missing display name becomes an empty quoted field, so it cannot be told apart
            // from an empty name.
            csvBuilder.append("\"").append(address.getDisplayName().orElse(""))
                      .append("\",");
            csvBuilder.append("\"").append(address.getTagSet().encode())
                      .append("\"");
        }

        return csvBuilder.toString();
    }
    
    
    /**
     * Returns a human readable string representation of this object.
     * 
     * @return string representation
     */
    @Override
    public String toString() {
        // The text form is derived from the store form, so it follows the store layout and index
        // order.
        return store().toString();
    }


    /**************************************************************************
     * Abstract Functions
     **************************************************************************/
     
    @Override
    protected TelAddressTable copyOfImpl(
            ImmutableSortedMap<String, TelAddress> table) {
        return new TelAddressTable(table);
    }
    
    
    @Override
    protected TelAddressTable.Builder copyToBuilderImpl(
            ImmutableSortedMap<String, TelAddress> table) {
        // The map is already immutable, so the builder can start from it without copying.
        return new TelAddressTable.Builder(table);
    }
    
    
    /**************************************************************************
     * Builder
     **************************************************************************/
     
    /**
     * A builder to construct {@link TelAddressTable} objects.
     */
    public static final class Builder
            extends
            BaseTreeTable.Builder<String, TelAddress, TelAddressTable,
                    TelAddressTable.Builder> {
        
        
        /** 
         * Creates and returns a new builder instance.
         * 
         * @return builder instance
         */
        public static TelAddressTable.Builder newInstance() {
            return new TelAddressTable.Builder();
        }


        /**
         * Creates and returns a new builder based on the collection passed
         * as argument.
         * 
         * @param collection to add to builder
         * 
         * @throws NullPointerException if collection, its element or the added
         *                              element's key are {@code null}
         */
        public static TelAddressTable.Builder copyOf(
                Collection<TelAddress> collection) {
            return new TelAddressTable.Builder(collection);
        }
        
        
        /**
         * Creates and returns a new builder based on the instance passed as
         * argument.
         * 
         * @param telAddressTable to build from
         */
        public static TelAddressTable.Builder
                copyOf(TelAddressTable telAddressTable) {
            return new TelAddressTable.Builder(telAddressTable);
        }
        
        
        /**
         * Creates and returns a new builder filled with the addresses
         * restored from the nested stores of the store passed as argument.
         * Nested stores that cannot be restored are skipped.
         * 
         * @param store to get address table from
         * 
         * @throws NullPointerException if store is {@code null}
         * 
         * @return builder instance
         */
        public static TelAddressTable.Builder restore(Store store) {
            // Only a null store is rejected; restore failures of individual entries never leave
            // this method.
            Arguments.checkNotNull(store, "store");
            
            final Builder builder = newInstance();
            
            for (Store nestedStore : store.stores()) {
                final TelAddress address;
                try {
                    address = TelAddress.restore(nestedStore);
                } catch (final PbRestorationException e) {
                    // A nested store that cannot be restored is skipped, and the remaining entries
                    // are still added.
                    continue;
                }
                
                builder.add(address);
            }
            
            return builder;
        }
        
        
        /**
         * Creates and returns a new builder filled with data derived from the
         * JSON array passed as argument. Entries that cannot be restored are
         * skipped.
         * 
         * @param json to get data from
         * 
         * @throws NullPointerException if json is {@code null}
         * 
         * @return builder instance
         */
        public static TelAddressTable.Builder fromJson(JsonArray json) {
            Arguments.checkNotNull(json, "json");
            
            final Builder builder = newInstance();
            
            for (int i = 0; i < json.size(); i++) {
                // An entry that is not a JSON object comes back empty and is ignored without an
                // exception.
                final Optional<JsonObject> jsonItem = json.getObject(i);
                
                if (jsonItem.isPresent()) {
                    try {
                        builder.add(TelAddress.fromJson(jsonItem.get()));
                    } catch (final PbRestorationException e) {
                        continue;
                    }
                }
            }
            
            return builder;
        }


        /**
         * Creates a new empty builder.
         */
        private Builder() {
        }


        /**
         * Creates a builder containing the elements of the collection.
         * 
         * @param collection to add to builder
         * 
         * @throws NullPointerException if collection, one of its elements or
         *                              the elements' keys are {@code null}
         */
        private Builder(Collection<TelAddress> collection) {
            super(collection);
        }
        
        
        /**
         * Creates a builder based on an existing table.
         * 
         * @param telAddressTable to build from
         */
        private Builder(TelAddressTable telAddressTable) {
            super(telAddressTable);
        }
        
        
        /**
         * Creates a builder based on an existing map.
         * 
         * @param table to build from
         */
        private Builder(
                ImmutableSortedMap<String, TelAddress> table) {
            super(table);
        }
        

        /**************************************************************************
         * Abstract Functions
         **************************************************************************/
         
        @Override
        protected String extractKey(TelAddress value) {
            // The dial string is the sort key, so it decides both where an entry sits and which
            // entries replace one another.
            Arguments.checkNotNull(value, "value");
            
            return value.getDialString();
        }
        
        
        @Override
        protected TelAddressTable.Builder copyOfImpl(
            SortedMap<String, TelAddress> table) {
            // The sorted copy keeps the comparator of the source map, so key order survives the
            // round trip.
            return new TelAddressTable.Builder(ImmutableSortedMap.copyOfSorted(table));
        }
    
    
        @Override
        protected TelAddressTable copyToTableImpl(
                TreeMap<String, TelAddress> table) {
            Arguments.checkNotNull(table, "table");
            
            // An empty builder returns the shared empty instance rather than allocating a new
            // table.
            if (table.isEmpty()) {
                return TelAddressTable.getEmptyInstance();
            }
            
            return new TelAddressTable(ImmutableSortedMap.copyOfSorted(table));
        }
    }
}
