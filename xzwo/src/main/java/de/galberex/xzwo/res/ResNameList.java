/*
 * Holds an immutable ordered list of ResName values and its mutable Builder, and converts both to
 * and from a Store. Factories given no elements return one shared empty instance, and the others
 * copy their input into a Guava ImmutableList. store() writes each element under an address built
 * from its position, and restore() reads the Store back through Builder.restore, which decodes
 * each value and skips those that fail to parse. The builder becomes a list through
 * copyToListImpl, and the list becomes a builder through copyToBuilderImpl.
 */
package de.galberex.xzwo.res;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ResNameList extends BaseArrayList<ResName, ResNameList.Builder, ResNameList> {

  private static final ResNameList EMPTY_INSTANCE = new ResNameList(ImmutableList.<ResName>of());

  public static ResNameList getEmptyInstance() {
    return EMPTY_INSTANCE;
  }

  public static ResNameList of(ResName... elements) {
    Arguments.checkNotNull(elements, "elements");
    // An empty array yields the shared empty instance, so every empty list made here is the same
    // object; null elements are rejected by ImmutableList.copyOf.
    if (elements.length == 0) {
      return getEmptyInstance();
    }

    return new ResNameList(ImmutableList.copyOf(elements));
  }

  public static ResNameList copyOf(Collection<ResName> collection) {
    Arguments.checkNotNull(collection, "collection");
    if (collection.isEmpty()) {
      return getEmptyInstance();
    }

    return new ResNameList(ImmutableList.copyOf(collection));
  }

  public static ResNameList restore(Store store) {
    return Builder.restore(store).build();
  }

  private ResNameList(ImmutableList<ResName> list) {
    super(list);
  }

  public Store store() {
    Store.Builder storeBuilder = Store.Builder.newInstance();
    int index = 0;
    // Each address takes the zero-based position and the total size, so three names go to (0, 3),
    // (1, 3) and (2, 3) in list order.
    for (ResName component : list) {
      storeBuilder.setValue(StoreAddress.fromIndex(index++, size()), component);
    }

    return storeBuilder.build();
  }

  @Override
  public ResName[] toArray() {
    return list.toArray(new ResName[this.size()]);
  }

  @Override
  public String toString() {
    // A new Store is built on every call, so the text follows the stored form of the elements.
    return store().toString();
  }

  @Override
  protected ResNameList copyOfImpl(List<ResName> list_) {
    return new ResNameList(ImmutableList.copyOf(list_));
  }

  @Override
  protected Builder copyToBuilderImpl(ImmutableList<ResName> list_) {
    return Builder.copyOf(list_);
  }

  /**
   * Builder for ResNameList.
   */
  public static final class Builder extends BaseArrayList.Builder<ResName, ResNameList, ResNameList.Builder> {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder newInstance(int initialCapacity) {
      return new Builder(initialCapacity);
    }

    public static Builder copyOf(Collection<ResName> collection) {
      return new Builder(collection);
    }

    public static Builder copyOf(ResNameList source) {
      return new Builder(source);
    }

    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");

      // Sized to the number of stored values, but values whose decode throws ParsingException are
      // dropped, so the builder can end up shorter.
      Builder builder = Builder.newInstance(store.values().size());
      for (String value: store.values()) {
        try {
          builder.add(ResName.decode(value));
        }
        catch (ParsingException e) {
          // ignore;
        }
      }

      return builder;
    }

    @Override
    public ResName[] toArray() {
      return list.toArray(new ResName[this.size()]);
    }

    public Store store() {
      return build().store();
    }

    private Builder() {
      super();
    }

    private Builder(int initialCapacity) {
      super(initialCapacity);
    }

    private Builder(Collection<ResName> collection) {
      super(collection);
    }

    private Builder(ResNameList source) {
      super(source);
    }

    @Override
    protected Builder copyOfImpl(List<ResName> list_) {
      return Builder.copyOf(list_);
    }

    @Override
    protected ResNameList copyToListImpl(ArrayList<ResName> list_) {
      return ResNameList.copyOf(list_);
    }

  }
}
