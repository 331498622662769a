/*
 * Holds an immutable table of LicLicenceOptions, keyed through the Builder's extractKey by each
 * entry's getIdentifier(), and converts it to and from a Store. Entries are collected in a
 * Builder, and copyToTableImpl turns the builder's TreeMap into a table, handing back the shared
 * empty instance when the map is empty. store() writes each value's own store under an index
 * address, and restore reads every sub-store back into a builder.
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

public final class LicLicenceOptionsTable extends BaseTreeTable<String, LicLicenceOptions, LicLicenceOptionsTable.Builder, LicLicenceOptionsTable> {

  private static final LicLicenceOptionsTable EMPTY_INSTANCE = new LicLicenceOptionsTable(ImmutableSortedMap.of());

  public static LicLicenceOptionsTable getEmptyInstance() {
    return EMPTY_INSTANCE;
  }

  /**
   * Ignores this table's contents and builds a new table from the collection through the Builder.
   */
  public LicLicenceOptionsTable copyOf(final Collection<LicLicenceOptions> collection) {
    return Builder.copyOf(collection)
        .build();
  }

  public static LicLicenceOptionsTable restore(final Store store) {
    return Builder.restore(store).build();
  }

  private LicLicenceOptionsTable(final ImmutableSortedMap<String, LicLicenceOptions> table) {
    super(table);
  }

  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    int index = 0;
    // The index follows the iteration order of table.values(), so with three entries they are
    // written at indexes 0, 1 and 2; the table size is passed with each index to build the
    // address.
    for (final LicLicenceOptions licence : table.values()) {
      storeBuilder.setStore(StoreAddress.fromIndex(index++, table.size()), licence.store());
    }
    return storeBuilder.build();
  }

  @Override
  public String toString() {
    return store().toString();
  }

  @Override
  protected LicLicenceOptionsTable copyOfImpl(final ImmutableSortedMap<String, LicLicenceOptions> table) {
    return new LicLicenceOptionsTable(table);
  }

  @Override
  protected Builder copyToBuilderImpl(final ImmutableSortedMap<String, LicLicenceOptions> table) {
    return new Builder(table);
  }

  public static final class Builder extends
      BaseTreeTable.Builder<String, LicLicenceOptions, LicLicenceOptionsTable, Builder> {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(final Collection<LicLicenceOptions> collection) {
      return new Builder(collection);
    }

    public static Builder copyOf(final LicLicenceOptionsTable source) {
      return new Builder(source);
    }

    public static Builder restore(final Store store) {
      checkNotNull(store, "store");
      final Builder builder = newInstance();
      // Sub-stores that fail LicLicenceOptions.restore are skipped, so a partly unreadable store
      // gives a smaller table instead of an exception.
      for (final Store subStore : store.stores()) {
        final LicLicenceOptions licence;
        try {
          licence = LicLicenceOptions.restore(subStore);
        } catch (final PbRestorationException e) {
          continue;
        }
        builder.add(licence);
      }
      return builder;
    }

    private Builder() {
    }

    private Builder(final Collection<LicLicenceOptions> collection) {
      super(collection);
    }

    private Builder(final LicLicenceOptionsTable source) {
      super(source);
    }

    private Builder(final ImmutableSortedMap<String, LicLicenceOptions> source) {
      super(source);
    }

    @Override
    protected String extractKey(final LicLicenceOptions value) {
      checkNotNull(value, "value");
      return value.getIdentifier();
    }

    @Override
    protected Builder copyOfImpl(final SortedMap<String, LicLicenceOptions> table) {
      return new Builder(ImmutableSortedMap.copyOfSorted(table));
    }

    @Override
    protected LicLicenceOptionsTable copyToTableImpl(final TreeMap<String, LicLicenceOptions> table) {
      checkNotNull(table, "table");
      // An empty builder returns the shared singleton rather than a new empty table.
      if (table.isEmpty()) {
        return LicLicenceOptionsTable.getEmptyInstance();
      }
      return new LicLicenceOptionsTable(ImmutableSortedMap.copyOfSorted(table));
    }

  }

}
