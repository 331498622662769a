/*
 * Holds an immutable sorted set of ResName values and its mutable Builder, and converts both to
 * and from a Store. Empty inputs map to one shared empty instance, and the others are copied into
 * a Guava ImmutableSortedSet, so duplicates collapse and iteration follows the set's ordering.
 * store() writes names in that order under position-based addresses, and restore() keeps only the
 * values that ResName.fromString accepts.
 */
package de.galberex.xzwo.res;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.sets.BaseTreeSet;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

public final class ResNameSet extends BaseTreeSet<ResName, ResNameSet.Builder, ResNameSet> {

  private static final ResNameSet EMPTY_INSTANCE = new ResNameSet(ImmutableSortedSet.<ResName>of());

  public static ResNameSet getEmptyInstance() {
    return EMPTY_INSTANCE;
  }

  public static ResNameSet copyOf(Collection<ResName> collection) {
    Arguments.checkNotNull(collection, "collection");
    if (collection.isEmpty()) {
      return getEmptyInstance();
    }

    // Copies with natural ordering; a SortedSet passed with static type Collection lands in this
    // overload and loses its own comparator.
    return new ResNameSet(ImmutableSortedSet.copyOf(collection));
  }

  public static ResNameSet copyOf(SortedSet<ResName> collection) {
    Arguments.checkNotNull(collection, "collection");
    if (collection.isEmpty()) {
      return getEmptyInstance();
    }

    // copyOfSorted keeps the comparator of the source set instead of sorting again by natural
    // order.
    return new ResNameSet(ImmutableSortedSet.copyOfSorted(collection));
  }

  public static ResNameSet restore(Store store) {
    return Builder.restore(store).build();
  }

  private ResNameSet(ImmutableSortedSet<ResName> set) {
    super(set);
  }

  public Store store() {
    Store.Builder storeBuilder = Store.Builder.newInstance();
    int index = 0;
    // Positions count in sorted order, so adding a smaller name shifts the address of every name
    // after it.
    for (ResName name : set) {
      storeBuilder.setValue(StoreAddress.fromIndex(index++, size()), name);
    }

    return storeBuilder.build();
  }

  @Override
  public ResName[] toArray() {
    return set.toArray(new ResName[this.size()]);
  }
  
  @Override
  public String toString() {
    return store().toString();
  }

  @Override
  protected ResNameSet copyOfImpl(ImmutableSortedSet<ResName> set_) {
    return new ResNameSet(set_);
  }

  @Override
  protected Builder copyToBuilderImpl(ImmutableSortedSet<ResName> set_) {
    return new Builder(set_);
  }

  /**
   * Builder for ResNameSet.
   */
  public static final class Builder extends BaseTreeSet.Builder<ResName, ResNameSet, ResNameSet.Builder> {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(Collection<ResName> collection) {
      return new Builder(collection);
    }

    public static Builder copyOf(ResNameSet source) {
      return new Builder(source);
    }

    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");

      Builder builder = Builder.newInstance();
      for (String value: store.values()) {
        // Values that fromString cannot turn into a name come back absent and are skipped, and
        // repeated names are added only once, so the set can hold fewer entries than the Store.
        Optional<ResName> name = ResName.fromString(value);
        if (name.isPresent()) {
          builder.add(name.get());
        }
      }

      return builder;
    }

    public Store store() {
      return build().store();
    }

    @Override
    public ResName[] toArray() {
      return set.toArray(new ResName[this.size()]);
    }

    private Builder() {
      super();
    }

    private Builder(Collection<ResName> collection) {
      super(collection);
    }

    private Builder(SortedSet<ResName> source) {
      super(source);
    }

    private Builder(ResNameSet source) {
      super(source);
    }

    @Override
    protected ResNameSet copyOfImpl(TreeSet<ResName> set_) {
      return ResNameSet.copyOf(set_);
    }
  }
}
