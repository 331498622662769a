/*
 * Keeps an immutable table of attributes keyed by attribute name, on top of BaseTreeTable and its
 * Builder. The Builder supplies the key through extractKey and wraps the sorted maps the base
 * class passes in as new builders or tables. It uses one shared empty table for every empty
 * result. store() puts each attribute in a nested store under an index address, and restore()
 * reads those nested stores back, dropping any that fail to restore.
 */
package de.galberex.xzwo.ldap.search;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.tables.BaseTreeTable;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

public final class LdapAttributeTable extends BaseTreeTable<String,LdapAttribute,LdapAttributeTable.Builder,LdapAttributeTable>{
    public static final class Builder extends BaseTreeTable.Builder<String,LdapAttribute,LdapAttributeTable,Builder>{
        public static Builder newInstance(){
            return new Builder();
        }

        public static Builder copyOf(final Collection<LdapAttribute> collection){
            return new Builder(collection);
        }

        public static Builder copyOf(final LdapAttributeTable source){
            return new Builder(source);
        }

        /**
         * Sub-stores that fail LdapAttribute.restore, such as ones without the attribute name, are
         * skipped rather than failing the whole table; a store with two readable attributes and
         * one unreadable one restores to two.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            for(Store subStore:store.stores()){
                LdapAttribute attribute;

                try{
                    attribute = LdapAttribute.restore(subStore);
                }catch(PbRestorationException e){
                    continue;
                }

                builder.add(attribute);
            }

            return builder;
        }

        private Builder(){
            super();
        }

        private Builder(final Collection<LdapAttribute> collection){
            super(collection);
        }

        private Builder(final LdapAttributeTable source){
            super(source);
        }

        private Builder(final ImmutableSortedMap<String,LdapAttribute> source){
            super(source);
        }

        @Override
        protected String extractKey(LdapAttribute value){
            Arguments.checkNotNull(value, "value");

            return value.getName();
        }

        @Override
        protected Builder copyOfImpl(SortedMap<String,LdapAttribute> table){
            return new Builder(ImmutableSortedMap.copyOfSorted(table));
        }

        @Override
        protected LdapAttributeTable copyToTableImpl(TreeMap<String,LdapAttribute> table){
            Arguments.checkNotNull(table, "table");

            // Empty results reuse EMPTY_INSTANCE instead of allocating a new table.
            if(table.isEmpty()){
                return LdapAttributeTable.getEmptyInstance();
            }else{
                return new LdapAttributeTable(ImmutableSortedMap.copyOfSorted(table));
            }
        }
    }

    private static final LdapAttributeTable EMPTY_INSTANCE=new LdapAttributeTable(ImmutableSortedMap.<String,LdapAttribute>of());

    public static LdapAttributeTable getEmptyInstance(){
        return EMPTY_INSTANCE;
    }

    /**
     * An instance method that ignores this table and builds a new one from the collection alone.
     */
    public LdapAttributeTable copyOf(final Collection<LdapAttribute> collection){
        return Builder.copyOf(collection).build();
    }

    public static LdapAttributeTable restore(Store store){
        return Builder.restore(store).build();
    }

    private LdapAttributeTable(final ImmutableSortedMap<String,LdapAttribute> table){
        super(table);
    }

    public Store store(){
        final Store.Builder storeBuilder=Store.Builder.newInstance();

        // Each attribute goes to the address built from its running index and the total size, for
        // example indices 0 and 1 with size 2 for two attributes, in the order table.values()
        // yields them.
        int index=0;

        for(final LdapAttribute attribute:table.values()){
            storeBuilder.setStore(StoreAddress.fromIndex(index++, table.size()), attribute.store());
        }

        return storeBuilder.build();
    }

    @Override
    public String toString(){
        return store().toString();
    }

    @Override
    protected LdapAttributeTable copyOfImpl(final ImmutableSortedMap<String,LdapAttribute> table){
        return new LdapAttributeTable(table);
    }

    @Override
    protected Builder copyToBuilderImpl(final ImmutableSortedMap<String,LdapAttribute> table){
        return new Builder(table);
    }
}
