/*
 * Holds an ordered, immutable sequence of TelRewrite values and converts it to and from the Store
 * format and to JSON. Lists come from copyOf, restore or the nested Builder. The Builder collects
 * elements in a mutable list, and its build goes through copyOf, so an empty build result is the
 * shared empty instance. Store and JSON output walk the elements in list order and let each
 * TelRewrite encode itself, and restore reverses the store path one element at a time.
 */
package de.galberex.xzwo.tel.rewrite;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.JsonArray;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A sequentially ordered list of {@link TelRewrite} elements that is thread safe and immutable.
 * 
 */
public final class TelRewriteList extends BaseArrayList<TelRewrite, TelRewriteList.Builder, TelRewriteList> {

  /**
   * Returned by copyOf for every empty collection, so empty lists built that way are one and the
   * same object.
   */
  private static final TelRewriteList EMPTY_INSTANCE = new TelRewriteList(ImmutableList.of());

  public static TelRewriteList getEmptyInstance() {
    return EMPTY_INSTANCE;
  }

  public static TelRewriteList copyOf(Collection<TelRewrite> collection) {
    // An empty collection yields the shared instance instead of a new wrapper. Otherwise Guava's
    // ImmutableList.copyOf takes a snapshot, so later changes to the caller's collection do not
    // reach this list.
    Arguments.checkNotNull(collection, "collection");
    if (collection.isEmpty()) {
      return getEmptyInstance();
    }
    return new TelRewriteList(ImmutableList.copyOf(collection));
  }

  /**
   * Restores an object instance from a specified <code>store</code>, using
   * {@link TelRewriteList.Builder#restore(Store)} to produce an appropriate builder.
   * 
   * @param store the store to restore object state from
   * @return the restored object instance
   */
  public static TelRewriteList restore(Store store) {
    return TelRewriteList.Builder.restore(store).build();
  }

  private TelRewriteList(ImmutableList<TelRewrite> list) {
    super(list);
  }

  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    int index = 0;
    // Each element's store is placed under an address built from its position and the list size.
    // For three elements the addresses come from (0,3), (1,3) and (2,3).
    for (TelRewrite value : list) {
      storeBuilder.setStore(StoreAddress.fromIndex(index++, this.size()), value.store());
    }
    return storeBuilder.build();
  }

  public JsonArray toJson() {
    final JsonArray.Builder builder = JsonArray.Builder.newInstance();
    int index = 0;
    for (TelRewrite value : list) {
      // Unlike store, JSON slots are plain integer positions, and each element supplies its own
      // JSON form.
      builder.setObject(index++, value.toJson());
    }
    return builder.build();
  }

  @Override
  public TelRewrite[] toArray() {
    return list.toArray(new TelRewrite[size()]);
  }

  @Override
  public String toString() {
    // Builds a full store on every call, so the text follows the store layout and nothing is
    // cached.
    return store().toString();
  }

  @Override
  protected TelRewriteList copyOfImpl(List<TelRewrite> list) {
    // Always wraps a new list, even for an empty argument; only copyOf hands out the shared empty
    // instance.
    return new TelRewriteList(ImmutableList.copyOf(list));
  }

  @Override
  protected Builder copyToBuilderImpl(ImmutableList<TelRewrite> list) {
    return new Builder(list);
  }

  public static final class Builder extends BaseArrayList.Builder<TelRewrite, TelRewriteList, Builder> {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder newInstance(int initialCapacity) {
      return new Builder(initialCapacity);
    }

    public static Builder copyOf(Collection<TelRewrite> collection) {
      return new Builder(collection);
    }

    public static Builder copyOf(TelRewriteList source) {
      return new Builder(source);
    }

    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");
      // Presizes the builder to the number of child stores, then restores each child as one
      // TelRewrite and appends it in the order store.stores() yields them. An exception from any
      // element's restore propagates and no builder is returned.
      final Builder builder = newInstance(store.stores().size());
      for (Store rewriteStore : store.stores()) {
        builder.add(TelRewrite.restore(rewriteStore));
      }
      return builder;
    }

    private Builder() {
      super();
    }

    private Builder(int initialCapacity) {
      super(initialCapacity);
    }

    private Builder(Collection<TelRewrite> collection) {
      super(collection);
    }

    private Builder(TelRewriteList source) {
      super(source);
    }

    @Override
    public TelRewrite[] toArray() {
      return list.toArray(new TelRewrite[size()]);
    }

    public Store store() {
      // Builds an immutable list first, so the output equals what build().store() gives for the
      // current contents.
      return build().store();
    }

    @Override
    protected Builder copyOfImpl(List<TelRewrite> list) {
      return copyOf(list);
    }

    @Override
    protected TelRewriteList copyToListImpl(ArrayList<TelRewrite> list) {
      // Going through copyOf makes an empty builder produce the shared empty instance.
      return TelRewriteList.copyOf(list);
    }
  }

}
