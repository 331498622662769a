package de.galberex.xzwo.capi;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.tables.BaseTreeTable;

import java.util.Collection;
import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A table of {@link CapiDevice}s ordered by their identifier.
 */
public final class CapiDeviceTable extends BaseTreeTable<String, CapiDevice, CapiDeviceTable.Builder, CapiDeviceTable> {
  /** Comparator comparing devices by their display name. */
  public static final Comparator<CapiDevice> DISPLAY_NAME_COMPARATOR = //
      new Comparator<CapiDevice>() {
        // Ordering ignores case, so display names that differ only in case compare as 0; with a
        // sorted collection such devices would be treated as duplicates.
        @Override
        public int compare(final CapiDevice o1, final CapiDevice o2) {
          Arguments.checkNotNull(o1, "o1");
          Arguments.checkNotNull(o2, "o2");
          return o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
        }
      };
  /**
   * Shared empty table; the builder's copyToTableImpl returns it for every empty result.
   */
  private static final CapiDeviceTable EMPTY_INSTANCE = new CapiDeviceTable(ImmutableSortedMap.of());

  /**
   * Returns the empty instance of {@link CapiDeviceTable}.
   *
   * @return the empty instance.
   */
  public static CapiDeviceTable getEmptyInstance() {
    return EMPTY_INSTANCE;
  }

  /**
   * Returns a new instance of {@link CapiDeviceTable} containing the given
   * {@link CapiDevice}s.
   *
   * @param collection the collection to be included in the new instance.
   * @return the new instance.
   */
  public CapiDeviceTable copyOf(final Collection<CapiDevice> collection) {
    return CapiDeviceTable.Builder.copyOf(collection).build();
  }

  /**
   * Restores an instance of {@link CapiDeviceTable} from a protobuffer
   * {@link Store}. Devices that cannot be restored are skipped.
   *
   * @param store the protobuffer {@link Store}
   * @return the restored instance
   */
  public static CapiDeviceTable restore(final Store store) {
    return CapiDeviceTable.Builder.restore(store).build();
  }

  private CapiDeviceTable(final ImmutableSortedMap<String, CapiDevice> table) {
    super(table);
  }

  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();

    // Devices are written in the map's iteration order, which is identifier order; fromIndex also
    // gets the total size, in addition to the position.
    int index = 0;
    for (final CapiDevice device : this.table.values()) {
      storeBuilder.setStore(StoreAddress.fromIndex(index++, this.table.size()), device.store());
    }

    return storeBuilder.build();
  }

  @Override
  public String toString() {
    return store().toString();
  }

  @Override
  protected CapiDeviceTable copyOfImpl(final ImmutableSortedMap<String, CapiDevice> table) {
    return new CapiDeviceTable(table);
  }

  @Override
  protected CapiDeviceTable.Builder copyToBuilderImpl(final ImmutableSortedMap<String, CapiDevice> table) {
    return new CapiDeviceTable.Builder(table);
  }

  /**
   * Builder for {@link CapiDeviceTable}.
   */
  public static final class Builder
      extends BaseTreeTable.Builder<String, CapiDevice, CapiDeviceTable, CapiDeviceTable.Builder> {
    /**
     * Returns a new instance of {@link Builder}.
     *
     * @return the new instance.
     */
    public static CapiDeviceTable.Builder newInstance() {
      return new CapiDeviceTable.Builder();
    }

    /**
     * Returns a new instance of {@link Builder} initialized with
     * {@link CapiDevice}s of the given {@link Collection}
     *
     * @param collection the initializer
     * @return the new instance
     */
    public static CapiDeviceTable.Builder copyOf(final Collection<CapiDevice> collection) {
      return new CapiDeviceTable.Builder(collection);
    }

    /**
     * Returns a new instance of {@link Builder} initialized with those fields
     * of another instance of {@link CapiDeviceTable} they have in common.
     *
     * @param source the initializer
     * @return the new instance
     */
    public static CapiDeviceTable.Builder copyOf(final CapiDeviceTable source) {
      return new CapiDeviceTable.Builder(source);
    }

    /**
     * Restores an instance of {@link Builder} from a protobuffer {@link Store}.
     * Devices that cannot be restored are skipped.
     *
     * @param store the protobuffer {@link Store}
     * @return the restored instance
     */
    public static CapiDeviceTable.Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");

      final CapiDeviceTable.Builder builder = newInstance();
      for (final Store subStore : store.stores()) {
        final CapiDevice device;
        // Any device that fails to restore, for example one with no identifier, is dropped
        // silently, so a table restored from damaged input can hold fewer devices than the store
        // has.
        try {
          device = CapiDevice.restore(subStore);
        } catch (final PbRestorationException e) {
          continue;
        }
        // Devices are keyed by identifier through extractKey, so a later sub-store with the same
        // identifier meets an earlier one under the same key; how that is resolved depends on the
        // base builder's add.
        builder.add(device);
      }

      return builder;
    }

    private Builder() {
    }

    private Builder(final Collection<CapiDevice> collection) {
      super(collection);
    }

    private Builder(final CapiDeviceTable source) {
      super(source);
    }

    private Builder(final ImmutableSortedMap<String, CapiDevice> table) {
      super(table);
    }

    @Override
    protected String extractKey(final CapiDevice value) {
      Arguments.checkNotNull(value, "value");
      return value.getIdentifier();
    }

    @Override
    protected CapiDeviceTable.Builder copyOfImpl(final SortedMap<String, CapiDevice> table) {
      return new CapiDeviceTable.Builder(ImmutableSortedMap.copyOfSorted(table));
    }

    @Override
    protected CapiDeviceTable copyToTableImpl(final TreeMap<String, CapiDevice> table) {
      Arguments.checkNotNull(table, "table");

      // Returning the shared instance avoids allocating a new table for each empty result.
      if (table.isEmpty()) {
        return CapiDeviceTable.getEmptyInstance();
      }
      return new CapiDeviceTable(ImmutableSortedMap.copyOfSorted(table));
    }
  }
}
