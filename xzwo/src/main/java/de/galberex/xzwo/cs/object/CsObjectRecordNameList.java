/*
 * Holds an immutable ordered list of record names on top of BaseArrayList, with a Builder for
 * assembling it, and converts the list to and from a Store. store writes each name as a value at
 * an indexed address in list order. restore reads the store's values back and silently drops any
 * that fail the name check. The protected copy hooks let the base class create lists and builders
 * of this concrete type.
 */
package de.galberex.xzwo.cs.object;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CsObjectRecordNameList
    extends
    BaseArrayList<CsObjectRecordName, CsObjectRecordNameList.Builder, CsObjectRecordNameList> {

  /**
   * Shared instance returned for every empty input to copyOf.
   */
  private static final CsObjectRecordNameList EMPTY_INSTANCE = new CsObjectRecordNameList(
      ImmutableList.<CsObjectRecordName>of());

  public static CsObjectRecordNameList getEmptyInstance() {
    return EMPTY_INSTANCE;
  }

  /**
   * An empty input returns the shared empty instance; otherwise ImmutableList.copyOf takes a
   * snapshot and throws NullPointerException on a null element.
   */
  public static CsObjectRecordNameList copyOf(
      final List<CsObjectRecordName> collection) {
    Arguments.checkNotNull(collection, "collection");

    if (collection.isEmpty()) {
      return getEmptyInstance();
    }
    return new CsObjectRecordNameList(ImmutableList.copyOf(collection));
  }

  public static CsObjectRecordNameList restore(final Store store) {
    return Builder.restore(store).build();
  }

  private CsObjectRecordNameList(
      final ImmutableList<CsObjectRecordName> list) {
    super(list);
  }

  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();

    int index = 0;
    // index rises from 0 in list order, and fromIndex also receives size(), so the addresses
    // follow the list positions.
    for (final CsObjectRecordName name : list) {
      storeBuilder.setValue(StoreAddress.fromIndex(index++, size()),
          name);
    }

    return storeBuilder.build();
  }

  @Override
  public CsObjectRecordName[] toArray() {
    return list.toArray(new CsObjectRecordName[size()]);
  }

 @Override
  public String toString() {
    return store().toString();
  }

  /**
   * Unlike the public copyOf, this always creates a new list, even for empty input.
   */
  @Override
  protected CsObjectRecordNameList copyOfImpl(
      final List<CsObjectRecordName> list) {
    return new CsObjectRecordNameList(ImmutableList.copyOf(list));
  }

  @Override
  protected Builder copyToBuilderImpl(
      final ImmutableList<CsObjectRecordName> list) {
    return new Builder(list);
  }

  public static final class Builder
      extends
      BaseArrayList.Builder<CsObjectRecordName, CsObjectRecordNameList, CsObjectRecordNameList.Builder> {

    public static CsObjectRecordNameList.Builder newInstance() {
      return new CsObjectRecordNameList.Builder();
    }

    public static CsObjectRecordNameList.Builder newInstance(
        final int initialCapacity) {
      return new CsObjectRecordNameList.Builder(initialCapacity);
    }

    public static CsObjectRecordNameList.Builder copyOf(
        final Collection<CsObjectRecordName> collection) {
      return new CsObjectRecordNameList.Builder(collection);
    }

    public static CsObjectRecordNameList.Builder copyOf(
        final CsObjectRecordNameList source) {
      return new CsObjectRecordNameList.Builder(source);
    }

    public static CsObjectRecordNameList.Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");

      // The initial capacity is taken from the number of sub-stores, while the names themselves
      // are read from store.values().
      final CsObjectRecordNameList.Builder builder = CsObjectRecordNameList.Builder
          .newInstance(store.stores().size());
      for (final String value : store.values()) {
        Optional<CsObjectRecordName> name = CsObjectRecordName.fromString(value);
        // Values failing isOk are dropped without notice, so the restored list can be shorter than
        // the store's values.
        if (name.isPresent()) {
          builder.add(name.get());
        }
      }

      return builder;
    }

    private Builder() {
    }

    private Builder(final int initialCapacity) {
      super(initialCapacity);
    }

    private Builder(final Collection<CsObjectRecordName> collection) {
      super(collection);
    }

    private Builder(final CsObjectRecordNameList source) {
      super(source);
    }

    @Override
    public CsObjectRecordName[] toArray() {
      return list.toArray(new CsObjectRecordName[size()]);
    }

    @Override
    protected CsObjectRecordNameList.Builder copyOfImpl(
        final List<CsObjectRecordName> list) {
      return copyOf(list);
    }

    /**
     * Delegates to CsObjectRecordNameList.copyOf, so building an empty builder yields the shared
     * empty instance.
     */
    @Override
    protected CsObjectRecordNameList copyToListImpl(
        final ArrayList<CsObjectRecordName> list) {
      return CsObjectRecordNameList.copyOf(list);
    }

  }

}
