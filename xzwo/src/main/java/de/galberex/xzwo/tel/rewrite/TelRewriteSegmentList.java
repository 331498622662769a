/*
 * Holds an ordered, immutable sequence of TelRewriteSegment values and converts it to and from the
 * Store format and to JSON. Lists come from copyOf, restore or the nested Builder, whose build
 * goes through copyOf so that empty results share one instance. Store output nests each segment's
 * store under a positional address. Restore reads the child stores back in order and restores each
 * as one segment.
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
 * A sequentially ordered list of {@link TelRewriteSegment} elements that is thread safe and immutable.
 * 
 */
public final class TelRewriteSegmentList
    extends BaseArrayList<TelRewriteSegment, TelRewriteSegmentList.Builder, TelRewriteSegmentList> {

  /**
   * Returned by copyOf for every empty collection, so empty lists built that way are the same
   * object.
   */
  private static final TelRewriteSegmentList EMPTY_INSTANCE = new TelRewriteSegmentList(ImmutableList.of());

  public static TelRewriteSegmentList getEmptyInstance() {
    return EMPTY_INSTANCE;
  }

  public static TelRewriteSegmentList copyOf(Collection<TelRewriteSegment> collection) {
    // An empty collection yields the shared instance. Otherwise ImmutableList.copyOf takes a
    // snapshot, so later changes to the caller's collection are not seen here.
    Arguments.checkNotNull(collection, "collection");
    if (collection.isEmpty()) {
      return getEmptyInstance();
    }
    return new TelRewriteSegmentList(ImmutableList.copyOf(collection));
  }

  /**
   * Restores an object instance from a specified <code>store</code>, using
   * {@link TelRewriteSegmentList.Builder#restore(Store)} to produce an appropriate builder.
   * 
   * @param store the store to restore object state from
   * @return the restored object instance
   */
  public static TelRewriteSegmentList restore(Store store) {
    return TelRewriteSegmentList.Builder.restore(store).build();
  }

  private TelRewriteSegmentList(ImmutableList<TelRewriteSegment> list) {
    super(list);
  }

  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    int index = 0;
    for (TelRewriteSegment value : list) {
      // Each segment's store goes under an address built from its position and the list size. For
      // two segments the addresses come from (0,2) and (1,2).
      storeBuilder.setStore(StoreAddress.fromIndex(index++, this.size()), value.store());
    }
    return storeBuilder.build();
  }

  public JsonArray toJson() {
    final JsonArray.Builder builder = JsonArray.Builder.newInstance();
    int index = 0;
    for (TelRewriteSegment value : list) {
      // Each JSON slot is filled from the segment's store converted by toJsonObject, so a
      // segment's JSON is derived from the same store output that store() nests. This differs from
      // TelRewriteList, whose elements supply their own JSON.
      builder.setObject(index++, value.store().toJsonObject());
    }
    return builder.build();
  }

  @Override
  public TelRewriteSegment[] toArray() {
    return list.toArray(new TelRewriteSegment[size()]);
  }

  @Override
  public String toString() {
    // Builds a full store on every call; no text is cached.
    return store().toString();
  }

  @Override
  protected TelRewriteSegmentList copyOfImpl(List<TelRewriteSegment> list) {
    // Always wraps a new list, even for an empty argument, unlike copyOf.
    return new TelRewriteSegmentList(ImmutableList.copyOf(list));
  }

  @Override
  protected Builder copyToBuilderImpl(ImmutableList<TelRewriteSegment> list) {
    return new Builder(list);
  }

  public static final class Builder extends BaseArrayList.Builder<TelRewriteSegment, TelRewriteSegmentList, Builder> {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder newInstance(int initialCapacity) {
      return new Builder(initialCapacity);
    }

    public static Builder copyOf(Collection<TelRewriteSegment> collection) {
      return new Builder(collection);
    }

    public static Builder copyOf(TelRewriteSegmentList source) {
      return new Builder(source);
    }

    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");
      // Presizes the builder to the number of child stores, then restores each child as one
      // TelRewriteSegment in the order store.stores() yields them. Keys missing from a child
      // simply leave that segment's values empty.
      final Builder builder = newInstance(store.stores().size());
      for (Store segmentStore : store.stores()) {
        builder.add(TelRewriteSegment.restore(segmentStore));
      }
      return builder;
    }

    private Builder() {
      super();
    }

    private Builder(int initialCapacity) {
      super(initialCapacity);
    }

    private Builder(Collection<TelRewriteSegment> collection) {
      super(collection);
    }

    private Builder(TelRewriteSegmentList source) {
      super(source);
    }

    @Override
    public TelRewriteSegment[] toArray() {
      return list.toArray(new TelRewriteSegment[size()]);
    }

    public Store store() {
      // Builds an immutable list first, so the output equals what build().store() gives for the
      // current contents.
      return build().store();
    }

    @Override
    protected Builder copyOfImpl(List<TelRewriteSegment> list) {
      return copyOf(list);
    }

    @Override
    protected TelRewriteSegmentList copyToListImpl(ArrayList<TelRewriteSegment> list) {
      // Going through copyOf makes an empty builder produce the shared empty instance.
      return TelRewriteSegmentList.copyOf(list);
    }
  }

}
