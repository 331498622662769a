package de.galberex.xzwo.usrrt;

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
 * This class implements an immutable list for {@link UsrrtAttributeAdditionalSipHeader} elements.
 */
public final class UsrrtAttributeAdditionalSipHeaderList
    extends
      BaseArrayList<UsrrtAttributeAdditionalSipHeader,
          UsrrtAttributeAdditionalSipHeaderList.Builder,
          UsrrtAttributeAdditionalSipHeaderList> {

  private static final UsrrtAttributeAdditionalSipHeaderList EMPTY_INSTANCE;

  static {
    // One shared empty list, handed out by copyOf and getEmptyInstance for every empty input.
    EMPTY_INSTANCE = new UsrrtAttributeAdditionalSipHeaderList (ImmutableList.of ());
  }

  /**
   * Returns an empty instance of this class.
   *
   * @return the empty instance of this class
   */
  public static UsrrtAttributeAdditionalSipHeaderList getEmptyInstance () {
    return EMPTY_INSTANCE;
  }

  /**
   * Creates a list of this type by copying the elements from a {@link Collection} instance.
   *
   * @param collection the source collection to take the elements from
   * @return the newly created list
   */
  public static UsrrtAttributeAdditionalSipHeaderList copyOf (
      final Collection<UsrrtAttributeAdditionalSipHeader> collection) {
    Arguments.checkNotNull (collection, "collection");
    // An empty input returns the shared empty instance, not a new object.
    if (collection.isEmpty ()) {
      return getEmptyInstance ();
    }
    // The elements are copied into an ImmutableList, so later changes to the source collection do
    // not reach this list.
    return new UsrrtAttributeAdditionalSipHeaderList (ImmutableList.copyOf (collection));
  }

  /**
   * Restores a new instance of this class from a {@link Store} value.
   *
   * @param store the input {@link Store}
   * @return a restored instance of this class
   */
  public static UsrrtAttributeAdditionalSipHeaderList restore (
      final Store store) {
    return Builder.restore (store)
        .build ();
  }

  /**
   * Constructs a new instance of this class.
   *
   * @param list the {@link ImmutableList} backing this instance
   */
  private UsrrtAttributeAdditionalSipHeaderList (
      final ImmutableList<UsrrtAttributeAdditionalSipHeader> list) {
    super (list);
  }

  /**
   * Returns an array of all elements found in this instance.
   *
   * @return an array of all elements in this instance
   */
  public UsrrtAttributeAdditionalSipHeader[] toArray () {
    // Passing an array of the exact size lets the list fill it in place rather than allocate
    // another.
    return this.list.toArray (new UsrrtAttributeAdditionalSipHeader[this.size ()]);
  }

  /**
   * Returns this instance as a {@link Store}.
   *
   * @return a {@link Store} for this instance
   */
  public Store store () {
    Store.Builder storeBuilder = Store.Builder.newInstance ();
    int index = 0;
    for (UsrrtAttributeAdditionalSipHeader route : this.list) {
      // Each element's store goes under an address made from its position and the list size, which
      // keeps the order; for three entries the indices are 0, 1 and 2.
      storeBuilder.setStore (StoreAddress.fromIndex (index++, this.size ()), route.store ());
    }
    return storeBuilder.build ();
  }

  @Override
  public String toString () {
    return store ().toString ();
  }

  @Override
  protected UsrrtAttributeAdditionalSipHeaderList copyOfImpl (
      final List<UsrrtAttributeAdditionalSipHeader> list) {
    // The list is copied defensively because the caller may still hold and change it.
    return new UsrrtAttributeAdditionalSipHeaderList (ImmutableList.copyOf (list));
  }

  @Override
  protected Builder copyToBuilderImpl (
      final ImmutableList<UsrrtAttributeAdditionalSipHeader> list) {
    return new Builder (list);
  }

  /**
   * This class implements the builder pattern for this immutable class.
   */
  public final static class Builder
      extends
        BaseArrayList.Builder<UsrrtAttributeAdditionalSipHeader,
            UsrrtAttributeAdditionalSipHeaderList, Builder> {

    /**
     * Creates a new instance of this class.
     *
     * @return the new instance of this class
     */
    public static Builder newInstance () {
      return new Builder ();
    }

    /**
     * Creates a new instance of this class, presized to a specified initial capacity.
     *
     * @param initialCapacity the initial capacity
     * @return the new instance of this class
     */
    public static Builder newInstance (
        final int initialCapacity) {
      return new Builder (initialCapacity);
    }

    /**
     * Creates a new instance of this class, populated with all elements of a {@link Collection}
     * instance.
     *
     * @param collection the {@link Collection} to take elements from
     * @return the new instance of this class
     */
    public static Builder copyOf (
        final Collection<UsrrtAttributeAdditionalSipHeader> collection) {
      return new Builder (collection);
    }

    /**
     * Creates a new instance of this class, populated with the elements of another instance of this
     * class.
     *
     * @param source the other instance of this class
     * @return the new instance of this class
     */
    public static Builder copyOf (
        final UsrrtAttributeAdditionalSipHeaderList source) {
      return new Builder (source);
    }

    /**
     * Restores a new instance of this builder from a {@link Store} value. Entries that cannot be
     * restored are skipped.
     *
     * @param store the input {@link Store}
     * @return a restored instance of this builder
     */
    public static Builder restore (
        final Store store) {
      Arguments.checkNotNull (store, "store");
      // The builder is presized to the number of sub-stores, which is an upper bound since entries
      // that fail restoration are left out.
      Builder builder = newInstance (store.stores ()
          .size ());
      for (Store routeStore : store.stores ()) {
        try {
          // An entry without a name is dropped without notice instead of failing the whole list,
          // so the result may be shorter than the stored list.
          builder.add (UsrrtAttributeAdditionalSipHeader.restore (routeStore));
        } catch (@SuppressWarnings ("unused") PbRestorationException e) {
          // Do nothing
        }
      }
      return builder;
    }

    /**
     * Constructs a new instance of this builder.
     */
    private Builder () {
      super ();
    }

    /**
     * Constructs a new instance of this class, presized to a specified initial capacity.
     *
     * @param initialCapacity the initial capacity for this builder
     */
    private Builder (
        final int initialCapacity) {
      super (initialCapacity);
    }

    /**
     * Constructs a new instance of this class, populated with all elements of a {@link Collection}
     * instance.
     *
     * @param collection the {@link Collection} to take elements from
     */
    private Builder (
        final Collection<UsrrtAttributeAdditionalSipHeader> collection) {
      super (collection);
    }

    /**
     * Constructs a new instance of this builder, populated with all elements of an instance of the
     * outer class.
     *
     * @param list the instance of the outer class to take the elements from
     */
    private Builder (
        final UsrrtAttributeAdditionalSipHeaderList list) {
      super (list);
    }

    /**
     * Returns an array of all elements found in this builder.
     *
     * @return an array of all elements in this builder
     */
    public UsrrtAttributeAdditionalSipHeader[] toArray () {
      return this.list.toArray (new UsrrtAttributeAdditionalSipHeader[this.size ()]);
    }

    /**
     * Returns this instance as a {@link Store}.
     *
     * @return a {@link Store} for this builder
     */
    public Store store () {
      return build ().store ();
    }

    @Override
    protected Builder copyOfImpl (
        final List<UsrrtAttributeAdditionalSipHeader> list) {
      return copyOf (list);
    }

    @Override
    protected UsrrtAttributeAdditionalSipHeaderList copyToListImpl (
        final ArrayList<UsrrtAttributeAdditionalSipHeader> list) {
      // Reuses the outer copyOf, so an empty builder builds the shared empty instance.
      return UsrrtAttributeAdditionalSipHeaderList.copyOf (list);
    }
  }
}
