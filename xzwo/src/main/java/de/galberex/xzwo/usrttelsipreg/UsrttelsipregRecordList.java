package de.galberex.xzwo.usrttelsipreg;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.JsonArray;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A read-only list of {@linkplain UsrttelsipregRecord records}.
 * 
 */

public final class UsrttelsipregRecordList
    extends BaseArrayList<UsrttelsipregRecord,
      UsrttelsipregRecordList.Builder,
      UsrttelsipregRecordList>
{
  /**
   * Shared by copyOf() for every empty collection, so empty lists are usually this same instance.
   */
  private static final UsrttelsipregRecordList EMPTY_INSTANCE =
      new UsrttelsipregRecordList (ImmutableList.<UsrttelsipregRecord>of());

  public static UsrttelsipregRecordList getEmptyInstance () {
    return EMPTY_INSTANCE;
  }

  /**
   * Creates a list of records containing the {@linkplain Iterable#iterator()
   * iterated} records of a collection.
   * 
   * @param collection the collection of records, not null
   * @return the new list of records, not null
   * @throws NullPointerException     if collection is null
   */
  public static UsrttelsipregRecordList copyOf (
    final Collection<UsrttelsipregRecord> collection)
  {
    Arguments.checkNotNull (collection, "collection");

    // An empty input returns the shared instance instead of allocating a new list.
    if (collection.isEmpty()) {
      return getEmptyInstance();
    } else {
      return new UsrttelsipregRecordList (ImmutableList.copyOf (collection));
    }
  }

  public static UsrttelsipregRecordList restore (
    final Store store) {

    return Builder.restore (store).build();
  }

  /**
   * Creates a list from JSON.
   * 
   * @param jsonArray the JSON array, not null
   * @return the list, not null
   * @throws NullPointerException     if jsonArray is null
   * @throws IllegalArgumentException if an JSON field is invalid
   */
  public static UsrttelsipregRecordList fromJson (
      final JsonArray jsonArray) {

    return Builder.fromJson (jsonArray).build();
  }

  private UsrttelsipregRecordList (
    final ImmutableList<UsrttelsipregRecord> list)
  {
    super (list);
  }

  public Store store() {

    final Store.Builder storeBuilder = Store.Builder.newInstance();

    // Children are keyed by position; fromIndex is also given the list size, which is passed the
    // same way on every call.
    int sequenceNo = 0;
    for (final UsrttelsipregRecord record : list) {

      // Builds the key from the running index and the total size. Example: with 3 records the keys
      // come from indices 0, 1 and 2, each together with size 3.
      storeBuilder.setStore

        (StoreAddress.fromIndex (sequenceNo++, size()),

        record.store());
    }

    return storeBuilder.build();
  }

  public JsonArray toJson () {

    final JsonArray.Builder builder = JsonArray.Builder.newInstance();

    // JSON array positions follow list order, starting at 0.
    int index = 0;
    for (final UsrttelsipregRecord record : list) {

      builder.setObject (index++, record.toJson());
    }

    return builder.build();
  }

  @Override
  public UsrttelsipregRecord[] toArray() {

    return list.toArray (new UsrttelsipregRecord [size()]);
  }

  @Override
  public String toString() {

    return store().toString();
  }

  @Override
  protected UsrttelsipregRecordList copyOfImpl (
    final List<UsrttelsipregRecord> list)
  {
    return new UsrttelsipregRecordList (ImmutableList.copyOf (list));
  }

  @Override
  protected Builder copyToBuilderImpl (
      final ImmutableList<UsrttelsipregRecord> list) {

    return new Builder (list);
  }

  /**
   * @see UsrttelsipregRecordList
   */
  public static final class Builder
      extends BaseArrayList.Builder<UsrttelsipregRecord,
        UsrttelsipregRecordList,
        UsrttelsipregRecordList.Builder>
  {
    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder newInstance (
      final int initialCapacity) {

      return new Builder (initialCapacity);
    }

    public static Builder copyOf (
      final Collection<UsrttelsipregRecord> collection) {

      return new Builder (collection);
    }

    public static Builder copyOf (
      final UsrttelsipregRecordList source) {

      return new Builder (source);
    }

    /**
     * Records are restored in the order store.stores() yields its children, and the capacity is
     * sized to that count.
     */
    public static Builder restore (
      final Store store) {

      Arguments.checkNotNull (store, "store");

      final Builder builder =
        Builder.newInstance (store.stores().size());

      for (final Store childStore : store.stores()) {

        builder.add (UsrttelsipregRecord.restore (childStore));
      }

      return builder;
    }

    /**
     * Creates a list builder from JSON.
     * 
     * @param jsonArray the JSON array, not null
     * @return the list builder, not null
     * @throws NullPointerException     if jsonArray is null
     * @throws IllegalArgumentException if an JSON field is invalid
     */
    public static Builder fromJson (
        final JsonArray jsonArray) {

      Arguments.checkNotNull (jsonArray, "jsonArray");

      final Builder builder =
        Builder.newInstance (jsonArray.size());

      // A non-object entry in the array is skipped, so the resulting list can be shorter than the
      // JSON array and later indices move down.
      for (int index = 0; index < jsonArray.size(); index++) {

        final Optional<JsonObject> record =
          jsonArray.getObject (index);

        if (record.isPresent()) {

          builder.add (UsrttelsipregRecord.fromJson (record.get()));
        }
      }

      return builder;
    }

    private Builder () {
    }

    private Builder (
      final int initialCapacity) {

      super (initialCapacity);
    }

    private Builder (
      final Collection<UsrttelsipregRecord> collection) {

      super (collection);
    }

    private Builder (
      final UsrttelsipregRecordList source) {

      super (source);
    }

    @Override
    public UsrttelsipregRecord[] toArray() {
      return this.list.toArray (new UsrttelsipregRecord [size()]);
    }

    public Store store() {
      return build().store();
    }

    @Override
    protected Builder copyOfImpl (
      final List<UsrttelsipregRecord> list) {

      return copyOf (list);
    }

    /**
     * build() goes through copyOf(), so an empty builder yields the shared empty instance.
     */
    @Override
    protected UsrttelsipregRecordList copyToListImpl (
      final ArrayList<UsrttelsipregRecord> list) {

      return UsrttelsipregRecordList.copyOf (list);
    }
  }
}
