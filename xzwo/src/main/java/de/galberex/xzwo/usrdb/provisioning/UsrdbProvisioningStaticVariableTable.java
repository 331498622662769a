/*
 * Immutable sorted table of static variables keyed by their name-or-column, built on
 * BaseTreeTable. The Builder supplies the key extraction and the copy hooks that the base class
 * calls. Tables come from Builder.copyOf, from restore, which reads every sub-store of a Store, or
 * from the shared empty instance, which copyToTableImpl returns whenever the built map is empty.
 * store() writes each entry as an indexed sub-store in key order. That order follows the key's
 * compareTo, which places variable names before columns.
 */
package de.galberex.xzwo.usrdb.provisioning;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.tables.BaseTreeTable;
import de.galberex.xzwo.usrdb.UsrdbMarker;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

public final class UsrdbProvisioningStaticVariableTable
    extends
      BaseTreeTable<UsrdbProvisioningStaticVariableNameOrColumn, UsrdbProvisioningStaticVariable, UsrdbProvisioningStaticVariableTable.Builder, UsrdbProvisioningStaticVariableTable> {

  public static final class Builder
      extends
        BaseTreeTable.Builder<UsrdbProvisioningStaticVariableNameOrColumn,
            UsrdbProvisioningStaticVariable, UsrdbProvisioningStaticVariableTable,
            UsrdbProvisioningStaticVariableTable.Builder> {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(final Collection<UsrdbProvisioningStaticVariable> collection) {
      return new Builder(collection);
    }

    public static Builder copyOf(final UsrdbProvisioningStaticVariableTable source) {
      return new Builder(source);
    }

    public static Builder restore(final Store store, final UsrdbMarker usrdbMarker) {
      Arguments.checkNotNull(store, "store");
      final Builder builder = Builder.newInstance();

      // Each sub-store is restored on its own. One that throws PbRestorationException is dropped
      // while the rest still load, so a store with no valid entries yields an empty builder.
      for (final Store subStore : store.stores()) {
        try {
          builder.add(UsrdbProvisioningStaticVariable.restore(subStore, usrdbMarker));
        } catch (final PbRestorationException e) {
          // entries that cannot be restored are skipped
        }
      }

      return builder;
    }

    private Builder() {
    }

    private Builder(final Collection<UsrdbProvisioningStaticVariable> collection) {
      super(collection);
    }

    private Builder(final UsrdbProvisioningStaticVariableTable source) {
      super(source);
    }

    private Builder(
        final ImmutableSortedMap<UsrdbProvisioningStaticVariableNameOrColumn,
            UsrdbProvisioningStaticVariable> source) {
      super(source);
    }

    @Override
    protected UsrdbProvisioningStaticVariableNameOrColumn extractKey(
        final UsrdbProvisioningStaticVariable value) {

      // The key is the variable's name-or-column, so two variables with equal names map to the
      // same key.
      Arguments.checkNotNull(value, "value");
      return value.getName();
    }

    @Override
    protected Builder copyOfImpl(
        final SortedMap<UsrdbProvisioningStaticVariableNameOrColumn, UsrdbProvisioningStaticVariable> table) {
      // copyOfSorted keeps the source map's ordering in the immutable copy handed to the new
      // builder.
      return new Builder(ImmutableSortedMap.copyOfSorted(table));
    }

    @Override
    protected UsrdbProvisioningStaticVariableTable copyToTableImpl(
        final TreeMap<UsrdbProvisioningStaticVariableNameOrColumn, UsrdbProvisioningStaticVariable> table) {

      Arguments.checkNotNull(table, "table");

      // Every empty build returns the one shared empty table instead of allocating a new one.
      if (table.isEmpty()) {
        return UsrdbProvisioningStaticVariableTable.getEmptyInstance();
      }

      return new UsrdbProvisioningStaticVariableTable(ImmutableSortedMap.copyOfSorted(table));
    }
  }

  public static UsrdbProvisioningStaticVariableTable getEmptyInstance() {

    return EMPTY_INSTANCE;
  }

  /**
   * Builds a new table from the given collection alone; the entries of the table it is called on
   * play no part.
   */
  public UsrdbProvisioningStaticVariableTable copyOf(
      final Collection<UsrdbProvisioningStaticVariable> collection) {
    return Builder.copyOf(collection).build();
  }

  public static UsrdbProvisioningStaticVariableTable restore(final Store store,
      final UsrdbMarker usrdbMarker) {
    return Builder.restore(store, usrdbMarker).build();
  }

  private UsrdbProvisioningStaticVariableTable(
      final ImmutableSortedMap<UsrdbProvisioningStaticVariableNameOrColumn,
          UsrdbProvisioningStaticVariable> table) {
    super(table);
  }

  public Store store() {

    final Store.Builder storeBuilder = Store.Builder.newInstance();

    // Entries are numbered from 0 in key order, and each index is passed to StoreAddress.fromIndex
    // together with the table size; three variables, for example, give calls for 0, 1 and 2 with
    // size 3.
    int index = 0;

    for (final UsrdbProvisioningStaticVariable staticVariable : this.table.values()) {
      storeBuilder.setStore(StoreAddress.fromIndex(index++, this.table.size()),
          staticVariable.store());
    }

    return storeBuilder.build();
  }

  @Override
  public String toString() {
    return this.store().toString();
  }

  /**
   * Base-class hook that makes a table from a finished map; unlike the builder's hook, it does not
   * swap in the empty instance when the map is empty.
   */
  @Override
  protected UsrdbProvisioningStaticVariableTable copyOfImpl(
      final ImmutableSortedMap<UsrdbProvisioningStaticVariableNameOrColumn,
          UsrdbProvisioningStaticVariable> table) {
    return new UsrdbProvisioningStaticVariableTable(table);
  }

  @Override
  protected Builder copyToBuilderImpl(
      final ImmutableSortedMap<UsrdbProvisioningStaticVariableNameOrColumn,
          UsrdbProvisioningStaticVariable> table) {
    return new Builder(table);
  }

  /**
   * Shared empty table returned by getEmptyInstance and by the builder for empty results.
   */
  private static final UsrdbProvisioningStaticVariableTable EMPTY_INSTANCE =
      new UsrdbProvisioningStaticVariableTable(ImmutableSortedMap.of());
}
