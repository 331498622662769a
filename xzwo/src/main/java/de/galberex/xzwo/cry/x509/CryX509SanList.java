/*
 * Holds an immutable, ordered list of SAN entries and converts it to and from a Store. Writing
 * puts each entry into a child store under an address built from its position. Reading goes
 * through the Builder, which restores each child store and then builds the list. Empty results
 * from copyOf share one instance.
 */
package de.galberex.xzwo.cry.x509;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A {@code CRY_X509_SAN_LIST}.
 * 
 * Each {@code CryX509SanList} is immutable.
 * The content of a {@code CryX509SanList} is read from an external
 * {@linkplain Store} or can be later on specified via a
 * {@linkplain Builder}.
 * 
 */
public final class CryX509SanList
extends BaseArrayList<CryX509San, CryX509SanList.Builder, CryX509SanList> {

  /**
   * Shared by every caller that asks for an empty list, so empty lists from getEmptyInstance and
   * copyOf are the same object.
   */
  private static final CryX509SanList EMPTY_INSTANCE =
    new CryX509SanList(ImmutableList.<CryX509San>of());

  public static CryX509SanList getEmptyInstance() {
    return EMPTY_INSTANCE;
  }

  public static CryX509SanList copyOf(final Collection<CryX509San> collection) {
    Arguments.checkNotNull(collection, "collection");
    // An empty collection skips the copy and returns the shared empty instance instead of a new
    // wrapper.
    if (collection.isEmpty()) {
      return getEmptyInstance();
    }
    // The elements are copied, so later changes to the caller's collection do not reach this list;
    // Guava's ImmutableList.copyOf throws on null elements.
    return new CryX509SanList(ImmutableList.copyOf(collection));
  }

  public static CryX509SanList restore(final Store store) {
    return Builder.restore(store).build();
  }

  private CryX509SanList(final ImmutableList<CryX509San> list) {
    super(list);
  }

  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    int index = 0;
    for (final CryX509San name : list) {
      // Each entry gets an address from its zero-based position and the list size, so the stored
      // children follow list order; for example, the third of five entries uses index 2 with size
      // 5.
      storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), name.store());
    }
    return storeBuilder.build();
  }

  @Override
  public CryX509San[] toArray() {
    // The array has exactly size() slots, so toArray fills it and returns it as the result.
    return list.toArray(new CryX509San[size()]);
  }

  @Override
  public String toString() {
    // Builds a complete Store on every call, so the cost grows with the number of entries.
    return store().toString();
  }

  @Override
  protected CryX509SanList copyOfImpl(final List<CryX509San> list) {
    return new CryX509SanList(ImmutableList.copyOf(list));
  }

  @Override
  protected Builder copyToBuilderImpl(final ImmutableList<CryX509San> list) {
    return new Builder(list);
  }

  /**
   * A {@code CRY_X509_SAN_LIST} builder.
   */
  public static final class Builder
  extends
  BaseArrayList.Builder<CryX509San, CryX509SanList, Builder> {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder newInstance(final int initialCapacity) {
      return new Builder(initialCapacity);
    }

    public static Builder copyOf(final Collection<CryX509San> collection) {
      return new Builder(collection);
    }

    public static Builder copyOf(final CryX509SanList source) {
      return new Builder(source);
    }

    public static Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");
      // Capacity is set to the number of child stores, which is the most entries the loop can add.
      final Builder builder = newInstance(store.stores().size());
      for (final Store currentStore : store.stores()) {
        try {
          builder.add(CryX509San.restore(currentStore));
        }
        catch (PbRestorationException e) {
          //ignore
        }
      }
      return builder;
    }

    private Builder() {
    }

    private Builder(final int initialCapacity) {
      super(initialCapacity);
    }

    private Builder(final Collection<CryX509San> collection) {
      super(collection);
    }

    private Builder(final CryX509SanList source) {
      super(source);
    }

    @Override
    public CryX509San[] toArray() {
      return list.toArray(new CryX509San[size()]);
    }

    public Store store() {
      // Builds a list from the current contents first, so the stored form matches what build()
      // would return.
      return build().store();
    }

    @Override
    protected Builder copyOfImpl(final List<CryX509San> list) {
      return copyOf(list);
    }

    @Override
    protected CryX509SanList copyToListImpl(final ArrayList<CryX509San> list) {
      return CryX509SanList.copyOf(list);
    }
  }
}
