/*
 * Keeps an immutable table of answer entries keyed by distinguished name, built on BaseTreeTable
 * and its Builder. The Builder supplies the key through extractKey and turns the sorted maps the
 * base class hands it into new builders or tables. It reuses one shared empty table whenever there
 * is nothing to hold. store() writes each entry into its own nested store under an index address,
 * and restore() reads those nested stores back, skipping any that cannot be restored.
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

public final class LdapAnswerEntryTable extends BaseTreeTable<String,LdapAnswerEntry,LdapAnswerEntryTable.Builder,LdapAnswerEntryTable>{
    public static final class Builder extends BaseTreeTable.Builder<String,LdapAnswerEntry,LdapAnswerEntryTable,Builder>{
        public static Builder newInstance(){
            return new Builder();
        }

        public static Builder copyOf(final Collection<LdapAnswerEntry> collection){
            return new Builder(collection);
        }

        public static Builder copyOf(final LdapAnswerEntryTable source){
            return new Builder(source);
        }

        /**
         * A sub-store whose entry fails to restore, such as one with no distinguished name, is
         * skipped silently, so three sub-stores with one unreadable among them restore to a
         * two-entry table.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            for(Store subStore:store.stores()){
                LdapAnswerEntry entry;

                try{
                    entry = LdapAnswerEntry.restore(subStore);
                }catch(PbRestorationException e){
                    continue;
                }

                builder.add(entry);
            }

            return builder;
        }

        private Builder(){
            super();
        }

        private Builder(final Collection<LdapAnswerEntry> collection){
            super(collection);
        }

        private Builder(final LdapAnswerEntryTable source){
            super(source);
        }

        private Builder(final ImmutableSortedMap<String,LdapAnswerEntry> source){
            super(source);
        }

        @Override
        protected String extractKey(LdapAnswerEntry value){
            Arguments.checkNotNull(value, "value");

            return value.getDistinguishedName();
        }

        @Override
        protected Builder copyOfImpl(SortedMap<String,LdapAnswerEntry> table){
            // copyOfSorted keeps the source map's ordering in the immutable copy.
            return new Builder(ImmutableSortedMap.copyOfSorted(table));
        }

        @Override
        protected LdapAnswerEntryTable copyToTableImpl(TreeMap<String,LdapAnswerEntry> table){
            Arguments.checkNotNull(table, "table");

            // Every empty result becomes the shared EMPTY_INSTANCE, not a new table.
            if(table.isEmpty()){
                return LdapAnswerEntryTable.getEmptyInstance();
            }else{
                return new LdapAnswerEntryTable(ImmutableSortedMap.copyOfSorted(table));
            }
        }
    }

    private static final LdapAnswerEntryTable EMPTY_INSTANCE=new LdapAnswerEntryTable(ImmutableSortedMap.<String,LdapAnswerEntry>of());

    public static LdapAnswerEntryTable getEmptyInstance(){
        return EMPTY_INSTANCE;
    }

    /**
     * Builds a new table from the collection alone; this table's own contents are not used.
     */
    public LdapAnswerEntryTable copyOf(final Collection<LdapAnswerEntry> collection){
        return Builder.copyOf(collection).build();
    }

    public static LdapAnswerEntryTable restore(Store store){
        return Builder.restore(store).build();
    }

    private LdapAnswerEntryTable(final ImmutableSortedMap<String,LdapAnswerEntry> table){
        super(table);
    }

    public Store store(){
        final Store.Builder storeBuilder=Store.Builder.newInstance();

        // Addresses come from a running index and the table size: three entries are stored at
        // indices 0, 1 and 2, each paired with size 3, in the order table.values() returns them.
        int index=0;

        for(final LdapAnswerEntry entry:table.values()){
            storeBuilder.setStore(StoreAddress.fromIndex(index++, table.size()), entry.store());
        }

        return storeBuilder.build();
    }

    @Override
    public String toString(){
        return store().toString();
    }

    @Override
    protected LdapAnswerEntryTable copyOfImpl(final ImmutableSortedMap<String,LdapAnswerEntry> table){
        return new LdapAnswerEntryTable(table);
    }

    @Override
    protected Builder copyToBuilderImpl(final ImmutableSortedMap<String,LdapAnswerEntry> table){
        return new Builder(table);
    }
}
