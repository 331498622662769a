/*
 * Holds an immutable, key-sorted table of LicSequence values, keyed by each sequence's identifier.
 * Instances are made only through the nested Builder: copyOf takes a collection, restore reads a
 * Store, and copyToTableImpl freezes the builder's TreeMap into an ImmutableSortedMap. store()
 * writes each sequence as a child store under an index-based address. restore reads the child
 * stores back and drops any child that cannot be restored, so a partly damaged store yields a
 * smaller table instead of an error.
 */
package de.galberex.xzwo.lic.licence;

import static de.galberex.base.Arguments.checkNotNull;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.tables.BaseTreeTable;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

public final class LicSequenceTable extends BaseTreeTable<String, LicSequence, LicSequenceTable.Builder, LicSequenceTable> {
   private static final LicSequenceTable EMPTY_INSTANCE;
   
   public static LicSequenceTable getEmptyInstance() {
      return EMPTY_INSTANCE;
   }
   
   public LicSequenceTable copyOf(final Collection<LicSequence> collection) {
      return Builder.copyOf(collection).build();
   }
   
   public static LicSequenceTable restore(final Store store) {
      return Builder.restore(store).build();
   }
   
   static {
      // One shared empty table; copyToTableImpl returns it for every empty build, so all empty
      // tables built here are the same object.
      EMPTY_INSTANCE = new LicSequenceTable(ImmutableSortedMap.of());
   }
   
   private LicSequenceTable(final ImmutableSortedMap<String, LicSequence> table) {
      super(table);
   }
   
   public Store store() {
      final Store.Builder storeBuilder = Store.Builder.newInstance();
      int index = 0;
      // The map is sorted by identifier, so index 0 goes to the smallest identifier and the
      // addresses follow key order rather than insertion order; the table size is passed to
      // fromIndex along with each index.
      for (final LicSequence sequence : table.values())
         storeBuilder.setStore(StoreAddress.fromIndex(index++, table.size()), sequence.store());
      return storeBuilder.build();
   }
   
   @Override
   public String toString() {
      return store().toString();
   }
   
   @Override
   protected LicSequenceTable copyOfImpl(final ImmutableSortedMap<String, LicSequence> table) {
      return new LicSequenceTable(table);
   }
   
   @Override
   protected Builder copyToBuilderImpl(final ImmutableSortedMap<String, LicSequence> table) {
      return new Builder(table);
   }
   
   public static final class Builder extends BaseTreeTable.Builder<String, LicSequence, LicSequenceTable, Builder> {
      public static Builder newInstance() {
         return new Builder();
      }
      
      public static Builder copyOf(final Collection<LicSequence> collection) {
         return new Builder(collection);
      }
      
      public static Builder copyOf(final LicSequenceTable source) {
         return new Builder(source);
      }
      
      public static Builder restore(final Store store) {
         // Child stores are read in the order store.stores() yields them; the builder then keys
         // each restored sequence by its identifier.
         checkNotNull(store, "store");
         final Builder builder = newInstance();
         // A child that throws PbRestorationException is skipped without a trace, so restore never
         // fails on bad entries. Three children with one unreadable one give a two-entry table.
         for (final Store sequenceStore : store.stores())
            try {
               builder.add(LicSequence.restore(sequenceStore));
            } catch (final PbRestorationException e) {
               //ignore
            }
         return builder;
      }
      
      private Builder() {
      }
      
      private Builder(final Collection<LicSequence> collection) {
         super(collection);
      }
      
      private Builder(final LicSequenceTable source) {
         super(source);
      }
      
      private Builder(final ImmutableSortedMap<String, LicSequence> source) {
         super(source);
      }
      
      @Override
      protected String extractKey(final LicSequence value) {
         checkNotNull(value, "value");
         return value.getIdentifier();
      }
      
      @Override
      protected Builder copyOfImpl(final SortedMap<String, LicSequence> table) {
         // The sorted map is copied with copyOfSorted, which keeps its ordering, so the new
         // builder does not share the caller's map.
         return new Builder(ImmutableSortedMap.copyOfSorted(table));
      }
      
      @Override
      
      protected LicSequenceTable copyToTableImpl(final TreeMap<String, LicSequence> table) {
         checkNotNull(table, "table");
         // Empty input returns the shared empty instance instead of a new table.
         if (table.isEmpty())
            return getEmptyInstance();
         return new LicSequenceTable(ImmutableSortedMap.copyOfSorted(table));
      }
      
   }
   
}
