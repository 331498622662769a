/*
 * Holds an immutable, ordered list of InNetwork values on top of an ImmutableList, with a mutable
 * Builder for assembling one. Saving writes each element to a Store under a position-based
 * address, and restoring parses every stored value back into an InNetwork. The string form of the
 * list is its store form, so toString and store() stay in step.
 */
package de.galberex.xzwo.in;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class InNetworkList extends BaseArrayList<InNetwork, InNetworkList.Builder,
    InNetworkList> {

  private static final InNetworkList EMPTY_INSTANCE = new InNetworkList(ImmutableList.of());

  public static InNetworkList getEmptyInstance() {
    return EMPTY_INSTANCE;
  }

  public static InNetworkList copyOf(final Collection<InNetwork> collection) {
    Arguments.checkNotNull(collection, "collection");
    // An empty input returns the shared empty instance rather than allocating a new list, so all
    // empty lists built this way are the same object.
    if (collection.isEmpty()) {
      return getEmptyInstance();
    }
    return new InNetworkList(ImmutableList.copyOf(collection));
  }

  public static InNetworkList restore(final Store store) {
    return InNetworkList.Builder.restore(store).build();
  }

  private InNetworkList(final ImmutableList<InNetwork> list) {
    super(list);
  }

  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();

    int index = 0;
    for (final InNetwork inNetwork : list) {
      // The post-increment gives the first element index 0 and the last size() - 1; the list size
      // is passed with each index when building the address.
      storeBuilder.setValue(StoreAddress.fromIndex(index++, size()), inNetwork);
    }

    return storeBuilder.build();
  }

  /**
   * {@inheritDoc} This implementation returns a new array instance each invocation.
   */
  @Override
  public InNetwork[] toArray() {
    // The target array has exactly size() slots, so List.toArray fills and returns it, giving the
    // caller a fresh array that is not shared with the backing list.
    return list.toArray(new InNetwork[size()]);
  }

  @Override
  public String toString() {
    return this.store().toString();
  }

  @Override
  protected InNetworkList copyOfImpl(final List<InNetwork> list) {
    // Unlike copyOf(Collection), this always builds a new instance, even for an empty list.
    return new InNetworkList(ImmutableList.copyOf(list));
  }

  @Override
  protected InNetworkList.Builder copyToBuilderImpl(final ImmutableList<InNetwork> list) {
    return new InNetworkList.Builder(list);
  }

  public static final class Builder extends BaseArrayList.Builder<InNetwork, InNetworkList,
      InNetworkList.Builder> {

    public static InNetworkList.Builder newInstance() {
      return new InNetworkList.Builder();
    }

    public static InNetworkList.Builder newInstance(final int initialCapacity) {
      return new InNetworkList.Builder(initialCapacity);
    }

    public static InNetworkList.Builder copyOf(final Collection<InNetwork> collection) {
      return new InNetworkList.Builder(collection);
    }

    public static InNetworkList.Builder copyOf(final InNetworkList source) {
      return new InNetworkList.Builder(source);
    }

    public static InNetworkList.Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");

      final InNetworkList.Builder builder = newInstance(store.stores().size());

      // Order follows the iteration of store.values(). Any value for which InNetwork.fromString
      // yields empty is dropped, so a restored list can be shorter than what was stored.
      for (final String inNetworkString : store.values()) {
        final Optional<InNetwork> inNetwork = InNetwork.fromString(inNetworkString);
        if (inNetwork.isPresent()) {
          builder.add(inNetwork.get());
        }
      }

      return builder;
    }

    private Builder() {
    }

    private Builder(final int initialCapacity) {
      super(initialCapacity);
    }

    private Builder(final Collection<InNetwork> collection) {
      super(collection);
    }

    private Builder(final InNetworkList source) {
      super(source);
    }

    /**
     * {@inheritDoc} This implementation returns a new array instance each invocation.
     */
    @Override
    public InNetwork[] toArray() {
      return list.toArray(new InNetwork[size()]);
    }

    public Store store() {
      return build().store();
    }

    @Override
    protected InNetworkList.Builder copyOfImpl(final List<InNetwork> list) {
      return copyOf(list);
    }

    @Override
    protected InNetworkList copyToListImpl(final ArrayList<InNetwork> list) {
      // Going through InNetworkList.copyOf means an empty builder yields the shared empty
      // instance.
      return InNetworkList.copyOf(list);
    }

  }

}
