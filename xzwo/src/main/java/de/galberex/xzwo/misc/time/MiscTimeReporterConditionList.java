/*
 * Holds an ordered list of conditions on top of BaseArrayList, backed by an ImmutableList. It is
 * stored as one nested Store per element, addressed by position. restore reads each nested Store
 * back through MiscTimeReporterCondition.restore, and the mutable Builder turns into a list
 * through copyOf. The copyOfImpl and copyToBuilderImpl hooks let the base class create instances
 * of this concrete type.
 */
package de.galberex.xzwo.misc.time;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MiscTimeReporterConditionList extends BaseArrayList<
    MiscTimeReporterCondition,
    MiscTimeReporterConditionList.Builder,
    MiscTimeReporterConditionList> {

  /**
   * A shared empty list; copyOf returns it for any empty collection, so no new empty instances are
   * made.
   */
  private static final MiscTimeReporterConditionList EMPTY_INSTANCE =
      new MiscTimeReporterConditionList(ImmutableList.of());

  public static MiscTimeReporterConditionList getEmptyInstance() {
    return EMPTY_INSTANCE;
  }

  public static MiscTimeReporterConditionList copyOf(final Collection<MiscTimeReporterCondition> collection) {
    Arguments.checkNotNull(collection, "collection");

    if (collection.isEmpty()) {
      return getEmptyInstance();
    }

    return new MiscTimeReporterConditionList(ImmutableList.copyOf(collection));
  }

  public static MiscTimeReporterConditionList restore(final Store store) {
    return Builder.restore(store).build();
  }

  private MiscTimeReporterConditionList(final ImmutableList<MiscTimeReporterCondition> list) {
    super(list);
  }

  public Store store(final boolean includeDefaults) {
    final Store.Builder storeBuilder = Store.Builder.newInstance();

    {
      int index = 0;
      for (final MiscTimeReporterCondition condition : list) {
        // Each element goes under an address made from its position and the total size, which
        // keeps the list order in the Store. includeDefaults is passed to every condition.
        storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), condition.store(includeDefaults));
      }
    }

    return storeBuilder.build();
  }

  @Override
  public MiscTimeReporterCondition[] toArray() {
    return list.toArray(new MiscTimeReporterCondition[size()]);
  }

  @Override
  public String toString() {
    // Conditions leave out their defaulted fields here, because store(false) is used.
    return store(false).toString();
  }

  @Override
  protected MiscTimeReporterConditionList copyOfImpl(final List<MiscTimeReporterCondition> list) {
    return new MiscTimeReporterConditionList(ImmutableList.copyOf(list));
  }

  @Override
  protected Builder copyToBuilderImpl(final ImmutableList<MiscTimeReporterCondition> list) {
    return new Builder(list);
  }

  public static final class Builder extends BaseArrayList.Builder<
      MiscTimeReporterCondition,
      MiscTimeReporterConditionList,
      MiscTimeReporterConditionList.Builder> {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder newInstance(final int initialCapacity) {
      return new Builder(initialCapacity);
    }

    public static Builder copyOf(final Collection<MiscTimeReporterCondition> collection) {
      return new Builder(collection);
    }

    public static Builder copyOf(final MiscTimeReporterConditionList source) {
      return new Builder(source);
    }

    public static Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");

      // Capacity matches the number of nested stores. Element order follows the order in which
      // store.stores() yields them.
      final Builder builder = newInstance(store.stores().size());

      for (final Store conditionStore : store.stores()) {
        builder.add(MiscTimeReporterCondition.restore(conditionStore));
      }

      return builder;
    }

    private Builder() {
      // nothing here
    }

    private Builder(final int initialCapacity) {
      super(initialCapacity);
    }

    private Builder(final Collection<MiscTimeReporterCondition> collection) {
      super(collection);
    }

    private Builder(final MiscTimeReporterConditionList source) {
      super(source);
    }

    @Override
    public MiscTimeReporterCondition[] toArray() {
      // Relies on the builder's backing list being an ArrayList, the type copyToListImpl also
      // receives.
      return ((ArrayList<MiscTimeReporterCondition>) list).toArray(new MiscTimeReporterCondition[size()]);
    }

    public Store store(final boolean includeDefaults) {
      return build().store(includeDefaults);
    }

    @Override
    protected Builder copyOfImpl(final List<MiscTimeReporterCondition> list) {
      return copyOf(list);
    }

    @Override
    protected MiscTimeReporterConditionList copyToListImpl(final ArrayList<MiscTimeReporterCondition> list) {
      // Goes through copyOf, so an empty builder builds the shared empty instance.
      return MiscTimeReporterConditionList.copyOf(list);
    }
  }
}
