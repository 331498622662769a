/*
 * Immutable table of PbIdentifierAndComment entries kept in PbIdentifier key order on top of
 * BaseTreeTable. The Builder derives each entry's key from the entry's own identifier, and
 * copyToTableImpl turns a builder's TreeMap into a table, reusing a shared empty instance when
 * there are no entries. store() writes each entry as an indexed sub-store in key order, and
 * restore reads those sub-stores back, dropping any that fail to restore.
 */
package de.galberex.xzwo.pb;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.tables.BaseTreeTable;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

public final class PbIdentifierAndCommentTable extends
                                              BaseTreeTable<PbIdentifier,PbIdentifierAndComment,PbIdentifierAndCommentTable.Builder,PbIdentifierAndCommentTable> {
  /**
   * Shared by getEmptyInstance and by copyToTableImpl whenever the map is empty.
   */
  private final static PbIdentifierAndCommentTable EMPTY_INSTANCE = new PbIdentifierAndCommentTable(ImmutableSortedMap.of());
  
  public static PbIdentifierAndCommentTable getEmptyInstance() {
    return EMPTY_INSTANCE;
  }
  
  public static PbIdentifierAndCommentTable copyOf(Collection<PbIdentifierAndComment> collection) {
    return Builder.copyOf(collection).build();
  }
  
  /**
   * Declares no restoration exception because the Builder skips entries that cannot be restored
   * instead of failing.
   */
  public static PbIdentifierAndCommentTable restore(Store store) {
    return Builder.restore(store).build();
  }
  
  private PbIdentifierAndCommentTable(ImmutableSortedMap<PbIdentifier, PbIdentifierAndComment> table) {
    super(table);
  }
  
  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    // Entries are numbered from 0 in the table's key order, and the total size is passed along
    // with each index when forming the address.
    int index = 0;
    
    for (PbIdentifierAndComment identifierAndComment : table.values()) {
      storeBuilder.setStore(StoreAddress.fromIndex(index++, table.size()), identifierAndComment.store());
    }
    
    return storeBuilder.build();
  }
  
  @Override
  public String toString() {
    return store().toString();
  }
  
  @Override
  protected PbIdentifierAndCommentTable copyOfImpl(ImmutableSortedMap<PbIdentifier, PbIdentifierAndComment> table) {
    return new PbIdentifierAndCommentTable(table);
  }
  
  @Override
  protected PbIdentifierAndCommentTable.Builder copyToBuilderImpl(ImmutableSortedMap<PbIdentifier, PbIdentifierAndComment> table) {
    return new PbIdentifierAndCommentTable.Builder(table);
  }
  
  
  public static final class Builder extends BaseTreeTable.Builder<PbIdentifier,PbIdentifierAndComment,PbIdentifierAndCommentTable,PbIdentifierAndCommentTable.Builder> {
    public static Builder newInstance() {
      return new PbIdentifierAndCommentTable.Builder();
    }
    
    public static Builder copyOf(Collection<PbIdentifierAndComment> collection) {
      return new PbIdentifierAndCommentTable.Builder(collection);
    }
    
    public static Builder copyOf(PbIdentifierAndCommentTable source) {
      return new PbIdentifierAndCommentTable.Builder(source);
    }
    
    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");
      
      final Builder builder = newInstance();
      
      PbIdentifierAndComment pbIdentifierAndComment;
      
      // Each sub-store is restored on its own; a PbRestorationException, such as one for a missing
      // identifier, drops only that entry and the loop goes on with the next one.
      for (Store subStore : store.stores()) {
        try {
          pbIdentifierAndComment = PbIdentifierAndComment.restore(subStore);
        } catch (PbRestorationException e) {
          continue;
        }
        
        builder.add(pbIdentifierAndComment);
      }
      
      return builder;
    }
    
    private Builder() {
    }
    
    private Builder(Collection<PbIdentifierAndComment> collection) {
      super(collection);
    }
    
    private Builder(PbIdentifierAndCommentTable source) {
      super(source);
    }
    
    private Builder(ImmutableSortedMap<PbIdentifier, PbIdentifierAndComment> source) {
      super(source);
    }
    
    /**
     * The key is always the entry's own identifier, so an entry cannot be filed under a different
     * identifier than the one it carries.
     */
    @Override
    protected PbIdentifier extractKey(PbIdentifierAndComment value) {
      Arguments.checkNotNull(value, "value");
      
      return value.getIdentifier();
    }
    
    @Override
    protected PbIdentifierAndCommentTable.Builder copyOfImpl(SortedMap<PbIdentifier,PbIdentifierAndComment> table) {
      // copyOfSorted keeps the comparator of the given sorted map.
      return new PbIdentifierAndCommentTable.Builder(ImmutableSortedMap.copyOfSorted(table));
    }
    
    @Override
    protected PbIdentifierAndCommentTable copyToTableImpl(TreeMap<PbIdentifier, PbIdentifierAndComment> table) {
      Arguments.checkNotNull(table, "table");
      
      // An empty map yields the shared empty instance.
      if (table.isEmpty()) {
        return PbIdentifierAndCommentTable.getEmptyInstance();
      }
      
      return new PbIdentifierAndCommentTable(ImmutableSortedMap.copyOfSorted(table));
    }
  }
}
