/*
 * Holds an immutable list of license info values and a Builder that assembles one, both built on
 * BaseArrayList. store() writes each element's own Store as a nested store addressed by its index.
 * restore walks the nested stores in order and rebuilds each element with
 * UsraadLicenseInfo.restore. An empty copy made through copyOf shares one empty instance.
 */
package de.galberex.xzwo.usraad;

import com.google.common.collect.ImmutableList;

import static de.galberex.base.Arguments.checkNotNull;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class UsraadLicenseInfoList
    extends
    BaseArrayList<UsraadLicenseInfo, UsraadLicenseInfoList.Builder, UsraadLicenseInfoList>
{
  private static final UsraadLicenseInfoList EMPTY_INSTANCE = new UsraadLicenseInfoList(
      ImmutableList.of());

  public static UsraadLicenseInfoList getEmptyInstance()
  {
    return EMPTY_INSTANCE;
  }

  public static UsraadLicenseInfoList copyOf(
      final Collection<UsraadLicenseInfo> collection)
  {
    checkNotNull(
        collection,
        "collection");

    // An empty collection yields the shared empty instance rather than a new list, so every empty
    // result from copyOf is the same object.
    return collection.isEmpty() ? getEmptyInstance() : new UsraadLicenseInfoList(
        ImmutableList.copyOf(collection));
  }

  public static UsraadLicenseInfoList restore(Store store)
  {
    return UsraadLicenseInfoList.Builder.restore(store).build();
  }

  public static final class Builder
      extends
      BaseArrayList.Builder<UsraadLicenseInfo, UsraadLicenseInfoList, UsraadLicenseInfoList.Builder>
  {
    public static Builder newInstance()
    {
      return new Builder();
    }

    public static Builder newInstance(final int initialCapacity)
    {
      return new Builder(
          initialCapacity);
    }

    public static Builder copyOf(final Collection<UsraadLicenseInfo> collection)
    {
      return new Builder(
          collection);
    }

    public static Builder copyOf(
        final UsraadLicenseInfoList source)
    {
      return new Builder(
          source);
    }

    public static Builder restore(Store store)
    {
      checkNotNull(
          store,
          "store");

      // Presizes the builder to the number of nested stores, which equals the number of elements
      // added below: one per nested store, in the order stores() returns them.
      Builder builder = newInstance(store.stores().size());

      for (Store usraadLicenseInfoAddressStore : store.stores())
      {
        builder.add(UsraadLicenseInfo.restore(usraadLicenseInfoAddressStore));
      }

      return builder;
    }

    private Builder()
    {
    }

    private Builder(final int initialCapacity)
    {
      super(
          initialCapacity);
    }

    private Builder(final Collection<UsraadLicenseInfo> collection)
    {
      super(
          collection);
    }

    private Builder(final UsraadLicenseInfoList source)
    {
      super(
          source);
    }

    @Override
    public UsraadLicenseInfo[] toArray()
    {
      // The array is sized to exactly size() elements, so list.toArray fills it and returns that
      // same array.
      return list.toArray(new UsraadLicenseInfo[size()]);
    }

    public Store store()
    {
      return build().store();
    }

    @Override
    protected Builder copyOfImpl(final List<UsraadLicenseInfo> list)
    {
      return copyOf(list);
    }

    @Override
    protected UsraadLicenseInfoList copyToListImpl(
        final ArrayList<UsraadLicenseInfo> list)
    {
      // Goes through the public copyOf, so copying an empty list through this hook returns the
      // shared empty instance.
      return UsraadLicenseInfoList.copyOf(list);
    }

  }

  private UsraadLicenseInfoList(
      final ImmutableList<UsraadLicenseInfo> list)
  {
    super(
        list);
  }

  @Override
  public UsraadLicenseInfo[] toArray()
  {
    return list.toArray(new UsraadLicenseInfo[size()]);
  }

  @Override
  public String toString()
  {
    return store().toString();
  }

  @Override
  protected UsraadLicenseInfoList copyOfImpl(
      final List<UsraadLicenseInfo> list)
  {
    // Unlike copyOf, this always allocates a new list, even when the given list is empty.
    return new UsraadLicenseInfoList(
        ImmutableList.copyOf(list));
  }

  @Override
  protected Builder copyToBuilderImpl(
      final ImmutableList<UsraadLicenseInfo> list)
  {
    return new Builder(
        list);
  }

  public Store store()
  {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    // The index counts elements in list order. Element i goes under the address that
    // StoreAddress.fromIndex builds from i and the list size, so a three-element list uses indexes
    // 0, 1 and 2.
    int index = 0;
    for (final UsraadLicenseInfo usraadLicenseInfo : list)
    {
      storeBuilder.setStore(
          StoreAddress.fromIndex(
              index++,
              size()),
          usraadLicenseInfo.store());
    }
    return storeBuilder.build();
  }
}
