package de.galberex.xzwo.ms.audio;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List of {@link MsAudioSegment}.
 * 
 * Immutable data model: audio segment list.
 */
public final class MsAudioSegmentList
  extends BaseArrayList<MsAudioSegment, MsAudioSegmentList.Builder, MsAudioSegmentList>
{
  /**
   * @return shared empty instance of {@link MsAudioSegmentList}
   */
  public static MsAudioSegmentList getEmptyInstance()
  {
    return EMPTY_INSTANCE;
  }

  /**
   * @param collection given data (implicitly copied)
   * @return new instance of {@link MsAudioSegmentList}, or the shared empty instance if the collection is empty
   */
  public static MsAudioSegmentList copyOf(final Collection<MsAudioSegment> collection)
  {
    Arguments.checkNotNull(collection, "collection");

    // Every empty result is the same shared instance, so empty lists never allocate.
    if (collection.isEmpty())
    {
      return getEmptyInstance();
    }

    // Copying into an ImmutableList means later changes to the caller's collection do not affect
    // this list.
    return new MsAudioSegmentList(ImmutableList.copyOf(collection));
  }

  /**
   * Restore an instance of {@link MsAudioSegmentList} from its store representation.
   * 
   * @param store storing representation
   * @return restored instance
   */
  public static MsAudioSegmentList restore(final Store store)
  {
    return Builder.restore(store).build();
  }

  private MsAudioSegmentList(final ImmutableList<MsAudioSegment> list)
  {
    super(list);
  }

  /**
   * @return storage representation.
   */
  public Store store()
  {
    Store.Builder storeBuilder = Store.Builder.newInstance();
    int index = 0;
    for (MsAudioSegment e : list)
    {
      // Each segment is stored under an address made from its position and the list size.
      // Restoration relies on the store keeping this order.
      storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), e.store());
    }
    return storeBuilder.build();
  }

  @Override
  public MsAudioSegment[] toArray()
  {
    // The array is presized to the list size, so toArray fills it without allocating a second one.
    return list.toArray(new MsAudioSegment[size()]);
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    return store().toString();
  }

  @Override
  protected MsAudioSegmentList copyOfImpl(final List<MsAudioSegment> list)
  {
    // Unlike copyOf(Collection), an empty list here creates a new instance rather than returning
    // the shared empty one.
    return new MsAudioSegmentList(ImmutableList.copyOf(list));
  }

  @Override
  protected Builder copyToBuilderImpl(final ImmutableList<MsAudioSegment> list)
  {
    return new Builder(list);
  }

  private static final MsAudioSegmentList EMPTY_INSTANCE = new MsAudioSegmentList(ImmutableList.<MsAudioSegment>of());

  /**
   * Builder for {@link MsAudioSegmentList}.
   */
  public static final class Builder
    extends BaseArrayList.Builder<MsAudioSegment, MsAudioSegmentList, Builder>
  {
    /**
     * @return new empty instance of the {@link Builder}
     */
    public static Builder newInstance()
    {
      return new Builder();
    }

    /**
     * @param initialCapacity initial capacity
     * @return new empty instance of the {@link Builder}
     */
    public static Builder newInstance(final int initialCapacity)
    {
      return new Builder(initialCapacity);
    }

    /**
     * @param collection given data (implicitly copied)
     * @return new instance of the {@link Builder}
     */
    public static Builder copyOf(final Collection<MsAudioSegment> collection)
    {
      return new Builder(collection);
    }

    /**
     * @param source used source
     * @return new instance of the {@link Builder} with an initial copy of the given source
     */
    public static Builder copyOf(final MsAudioSegmentList source)
    {
      return new Builder(source);
    }

    /**
     * Restore an instance of {@link MsAudioSegmentList.Builder} from its store representation.
     * 
     * @param store store representation of the {@link MsAudioSegmentList.Builder}
     * @return restored builder
     */
    public static Builder restore(final Store store)
    {
      Arguments.checkNotNull(store, "store");

      // Capacity is taken from the number of nested stores. The order of stores() becomes the list
      // order.
      Builder builder = newInstance(store.stores().size());
      for (Store s : store.stores())
      {
        // Segment restoration throws no checked exception. Malformed entries become default-valued
        // segments instead of being dropped, so the list size always equals the number of stores.
        builder.add(MsAudioSegment.restore(s));
      }

      return builder;
    }

    private Builder()
    {
      // nothing to do
    }

    private Builder(final int initialCapacity)
    {
      super(initialCapacity);
    }

    private Builder(final Collection<MsAudioSegment> collection)
    {
      super(collection);
    }

    private Builder(final MsAudioSegmentList source)
    {
      super(source);
    }

    @Override
    public MsAudioSegment[] toArray()
    {
      return list.toArray(new MsAudioSegment[size()]);
    }

    /**
     * @return store representation of this instance
     */
    public Store store()
    {
      return build().store();
    }

    @Override
    protected Builder copyOfImpl(final List<MsAudioSegment> list)
    {
      return copyOf(list);
    }

    @Override
    protected MsAudioSegmentList copyToListImpl(final ArrayList<MsAudioSegment> list)
    {
      // Goes through copyOf so that an empty builder yields the shared empty instance.
      return MsAudioSegmentList.copyOf(list);
    }
  }
}
