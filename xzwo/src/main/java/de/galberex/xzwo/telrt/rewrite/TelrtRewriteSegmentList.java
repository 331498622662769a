/*
 * Wraps an immutable Guava list of rewrite segments, with list behaviour inherited from
 * BaseArrayList and a Builder for mutation. Each element is persisted as its own nested Store
 * under an index address and read back in the order given by store.stores(). An empty collection
 * always maps to the one shared empty instance, and toJson emits an array of each segment's JSON
 * object in list order.
 */
package de.galberex.xzwo.telrt.rewrite;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.JsonArray;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class TelrtRewriteSegmentList extends
    BaseArrayList<TelrtRewriteSegment, TelrtRewriteSegmentList.Builder, TelrtRewriteSegmentList> {

  /**
   * Shared empty list; copyOf returns it for any empty input instead of allocating a new wrapper.
   */
  private static final TelrtRewriteSegmentList EMPTY_INSTANCE = new TelrtRewriteSegmentList(ImmutableList.of());

  public static TelrtRewriteSegmentList getEmptyInstance() {

    return EMPTY_INSTANCE;
  }

  /**
   * Copies the collection's elements into an ImmutableList, so later changes to the caller's
   * collection are not seen by the result.
   */
  public static TelrtRewriteSegmentList copyOf(Collection<TelrtRewriteSegment> collection) {

    Arguments.checkNotNull(collection, "collection");

    if (collection.isEmpty()) {
      return getEmptyInstance();
    } else {
      return new TelrtRewriteSegmentList(ImmutableList.copyOf(collection));
    }
  }

  /**
   * Element order follows store.stores(); each nested store is restored with
   * TelrtRewriteSegment.restore, so its missing keys fall back to segment defaults.
   */
  public static TelrtRewriteSegmentList restore(Store store) {

    return Builder.restore(store).build();
  }

  private TelrtRewriteSegmentList(ImmutableList<TelrtRewriteSegment> list) {

    super(list);
  }

  @Override
  protected TelrtRewriteSegmentList copyOfImpl(List<TelrtRewriteSegment> list) {

    // Unlike the static copyOf, this always makes a new instance, even for an empty list.
    return new TelrtRewriteSegmentList(ImmutableList.copyOf(list));
  }

  @Override
  protected Builder copyToBuilderImpl(ImmutableList<TelrtRewriteSegment> list) {

    return new TelrtRewriteSegmentList.Builder(list);
  }

  public Store store() {

    Store.Builder storeBuilder = Store.Builder.newInstance();

    int index = 0;

    for (TelrtRewriteSegment element: this.list) {
      // Each element goes under an index address that also takes the total size; for three
      // segments the indexes are 0, 1 and 2 with size 3.
      storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), element.store());
    }
    return storeBuilder.build();
  }

  public JsonArray toJson() {

    JsonArray.Builder jsonBuilder = JsonArray.Builder.newInstance();

    int index = 0;

    for (TelrtRewriteSegment element: this.list) {
      jsonBuilder.setObject(index++, element.toJson());
    }
    return jsonBuilder.build();
  }

  @Override
  public TelrtRewriteSegment[] toArray() {

    // Passing an array of exact size lets toArray fill it rather than allocate a second one.
    return this.list.toArray(new TelrtRewriteSegment[size()]);
  }

  @Override
  public String toString() {

    return store().toString();
  }

  public static final class Builder extends
      BaseArrayList.Builder<TelrtRewriteSegment, TelrtRewriteSegmentList, TelrtRewriteSegmentList.Builder> {

    public static TelrtRewriteSegmentList.Builder newInstance() {

      return new TelrtRewriteSegmentList.Builder();
    }
  
    public static TelrtRewriteSegmentList.Builder newInstance(int initialCapacity) {
  
      return new TelrtRewriteSegmentList.Builder(initialCapacity);
    }
  
    public static TelrtRewriteSegmentList.Builder copyOf(Collection<TelrtRewriteSegment> collection) {
  
      return new TelrtRewriteSegmentList.Builder(collection);
    }
  
    public static TelrtRewriteSegmentList.Builder copyOf(TelrtRewriteSegmentList source) {
  
      return new TelrtRewriteSegmentList.Builder(source);
    }

    public static TelrtRewriteSegmentList.Builder restore(Store store) {

      Arguments.checkNotNull(store, "store");

      // Presizes the builder to the number of nested stores, since exactly one segment is added
      // per store.
      Builder builder = TelrtRewriteSegmentList.Builder.newInstance(store.stores().size());

      for (Store elementStore : store.stores()) {
        builder.add(TelrtRewriteSegment.restore(elementStore));
      }
      return builder;
    }

    private Builder() {

      super();
    }

    private Builder(int initialCapacity) {

      super(initialCapacity);
    }

    private Builder(Collection<TelrtRewriteSegment> collection) {

      super(collection);
    }

    private Builder(TelrtRewriteSegmentList source) {

      super(source);
    }

    @Override
    protected Builder copyOfImpl(List<TelrtRewriteSegment> list) {

      return copyOf(list);
    }

    @Override
    protected TelrtRewriteSegmentList copyToListImpl(ArrayList<TelrtRewriteSegment> list) {

      // Routes through the static copyOf, so an empty builder produces the shared empty instance.
      return TelrtRewriteSegmentList.copyOf(list);
    }

    @Override
    public TelrtRewriteSegment[] toArray() {

      return this.list.toArray(new TelrtRewriteSegment[size()]);
    }

    /**
     * Builds a fresh list on every call, so it reflects the builder's contents at that moment.
     */
    public Store store() {

      return build().store();
    }
  }
}
