/*
 * Holds user records as an immutable table sorted by record name, with a builder to assemble one
 * and conversions to a Store and to a JSON array. Records are keyed by what getName returns, so
 * store() and toJson() walk them in ascending name order and each output position is the record's
 * rank by name. Restoring reads each sub-store of a Store as one record, drops the ones that fail,
 * and then builds the table.
 */
package de.galberex.xzwo.usrt;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.JsonArray;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.tables.BaseTreeTable;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

public final class UsrtUserRecordTable
    extends BaseTreeTable<String, UsrtUserRecord, UsrtUserRecordTable.Builder, UsrtUserRecordTable>
{
  /**
   * Shared empty table; copyToTableImpl hands it out for any empty map instead of allocating a new
   * table.
   */
  private static final UsrtUserRecordTable EMPTY_INSTANCE = new UsrtUserRecordTable(ImmutableSortedMap.of());


  public static UsrtUserRecordTable getEmptyInstance()
  {
    return EMPTY_INSTANCE;
  }

  /**
   * Goes through the builder, so each record is keyed by its name via extractKey.
   */
  public static UsrtUserRecordTable copyOf(final Collection<UsrtUserRecord> collection)
  {
    return Builder.copyOf(collection).build();
  }

  public static UsrtUserRecordTable restore(final Store store)
  {
    return Builder.restore(store).build();
  }


  private UsrtUserRecordTable(final ImmutableSortedMap<String, UsrtUserRecord> table)
  {
    super(table);
  }


  /**
   * Each record's own store goes to an address derived from its position and the total count; with
   * three records those are fromIndex(0, 3), fromIndex(1, 3) and fromIndex(2, 3), assigned in
   * ascending name order.
   */
  public Store store()
  {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    int index = 0;
    for (final UsrtUserRecord userRecord : table.values()) {
      storeBuilder.setStore(StoreAddress.fromIndex(index++, table.size()),
                            userRecord.store());
    }
    return storeBuilder.build();
  }

  /**
   * Array index equals the record's position in name order, starting at 0; the record's JSON
   * object fills that slot.
   */
  public JsonArray toJson()
  {
    final JsonArray.Builder arrayBuilder = JsonArray.Builder.newInstance();
    int index = 0;
    for (final UsrtUserRecord userRecord : table.values()) {
      arrayBuilder.setObject(index++, userRecord.toJsonObject());
    }
    return arrayBuilder.build();
  }

  /**
   * Text form is that of the Store produced by store(), so it follows the same name order.
   */
  @Override
  public String toString()
  {
    return store().toString();
  }


  /**
   * The map is already an ImmutableSortedMap and is wrapped directly in a new table.
   */
  @Override
  protected UsrtUserRecordTable copyOfImpl(final ImmutableSortedMap<String, UsrtUserRecord> table)
  {
    return new UsrtUserRecordTable(table);
  }

  @Override
  protected UsrtUserRecordTable.Builder copyToBuilderImpl(final ImmutableSortedMap<String, UsrtUserRecord> table)
  {
    return new UsrtUserRecordTable.Builder(table);
  }


  public static final class Builder
      extends
      BaseTreeTable.Builder<String, UsrtUserRecord, UsrtUserRecordTable, UsrtUserRecordTable.Builder>
  {
    public static UsrtUserRecordTable.Builder newInstance()
    {
      return new Builder();
    }

    public static UsrtUserRecordTable.Builder copyOf(final Collection<UsrtUserRecord> collection)
    {
      return new Builder(collection);
    }

    public static UsrtUserRecordTable.Builder copyOf(final UsrtUserRecordTable source)
    {
      return new Builder(source);
    }

    /**
     * Records that cannot be restored are skipped.
     */
    public static UsrtUserRecordTable.Builder restore(final Store store)
    {
      Arguments.checkNotNull(store, "store");
      final UsrtUserRecordTable.Builder builder = newInstance();
      // Each sub-store returned by stores() is restored as one record, and its address plays no
      // part in the key.
      for (final Store subStore : store.stores()) {
        UsrtUserRecord userRecord;
        try {
          userRecord = UsrtUserRecord.restore(subStore);
        } catch (final PbRestorationException e1) {
          continue;
        }
        builder.add(userRecord);
      }
      return builder;
    }


    private Builder()
    {
      super();
    }

    private Builder(final Collection<UsrtUserRecord> collection)
    {
      super(collection);
    }

    private Builder(final UsrtUserRecordTable source)
    {
      super(source);
    }

    private Builder(final ImmutableSortedMap<String, UsrtUserRecord> source)
    {
      super(source);
    }


    @Override
    protected String extractKey(final UsrtUserRecord value)
    {
      // The table key is the record name; a null record is rejected here before any key is taken.
      Arguments.checkNotNull(value, "value");
      return value.getName();
    }

    @Override
    protected UsrtUserRecordTable.Builder copyOfImpl(final SortedMap<String, UsrtUserRecord> table)
    {
      // Copies the sorted map into an immutable one with the same ordering.
      return new UsrtUserRecordTable.Builder(ImmutableSortedMap.copyOfSorted(table));
    }

    @Override
    protected UsrtUserRecordTable copyToTableImpl(final TreeMap<String, UsrtUserRecord> table)
    {
      Arguments.checkNotNull(table, "table");
      // An empty map yields the shared empty instance, so callers always get that one object for
      // an empty table.
      if (table.isEmpty()) {
        return UsrtUserRecordTable.getEmptyInstance();
      }
      return new UsrtUserRecordTable(ImmutableSortedMap.copyOfSorted(table));
    }

  }

}
