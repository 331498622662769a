package de.galberex.xzwo.capi;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Object representing a unmodifiable list of CAPI-C controllers.
 * <p>
 * The order (iteration order) of the controllers in the list is the same order they are added to a {@link CapiControllerList.Builder builder}.
 * </p>
 * <p>
 * Use the {@link CapiControllerList.Builder Builder} to create this object in a builder pattern.
 * </p>
 *
 * @see CapiController
 */
public final class CapiControllerList
        extends BaseArrayList<CapiController, CapiControllerList.Builder, CapiControllerList> {


    /**
     * The empty immutable CapiControllerList singleton.
     */
    private static final CapiControllerList EMPTY_INSTANCE = new CapiControllerList(ImmutableList.of());


    /**
     * Returns a CapiControllerList with no elements.
     *
     * @return a CapiControllerList with no elements
     */
    public static CapiControllerList getEmptyInstance() {
        // Every empty result of copyOf is this shared instance.
        return EMPTY_INSTANCE;
    }

    /**
     * Returns an immutable list containing the given elements, in order.
     *
     * @param collection the collection with the elements for the list, must not be null
     * @return an immutable list containing the given elements, in order
     * @throws NullPointerException if {@code collection} is null
     */
    public static CapiControllerList copyOf(final Collection<CapiController> collection) {

        Arguments.checkNotNull(collection, "collection");

        // An empty collection always returns the singleton instead of a new empty list.
        if (collection.isEmpty()) {
            return getEmptyInstance();
        }

        // The elements are copied in iteration order; ImmutableList rejects null elements.
        return new CapiControllerList(ImmutableList.copyOf(collection));
    }

    /**
     * Reconstructs an object of {@code CapiControllerList} from a {@link Store}.
     * The reconstructed CAPI-C controller objects will be mapped as good as possible, but may be different in missing and default values
     * compared to a previous object.
     * <p>
     * A call of {@code o.equals(CapiControllerList.restore(o.store()))} does not necessarily return {@code true}.<br>
     * The list in the builder can be modified. The list in the reconstructed object is immutable.
     * </p>
     *
     * @param store a {@link Store} with the CAPI-C controller values, must not be null
     * @return a new {@code CapiControllerList} object with a reconstructed list of CAPI-C controllers from the {@link Store}
     * @throws NullPointerException if {@code store} is null
     * @see #store
     * @see CapiController
     */
    public static CapiControllerList restore(final Store store) {

        return CapiControllerList.Builder.restore(store).build();
    }


    /**
     * Constructs a {@link BaseArrayList} object with the values filled in from a good filled object.
     *
     * @param list immutable list with the entries, must not be null
     */
    private CapiControllerList(final ImmutableList<CapiController> list) {
        super(list);
    }


    /**
     * Returns a {@link Store} representation of this {@code CapiControllerList}.
     * <p>
     * The list will be stored in the {@code stores} collection of the {@link Store}.
     * All the elements of this {@code CapiControllerList} will be stored in the {@link Store}.
     * </p>
     *
     * @return a {@link Store} representation of this {@code CapiControllerList} object
     */
    public Store store() {

        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // Indices are one-based, so the first controller is stored at index 1 of size(). This
        // differs from the zero-based map store.
        int index = 1;
        for (final CapiController controller : this.list) {

            // Controllers go into sub-stores only; restore reads back store.stores() and never
            // looks at the addresses.
            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), controller.store());
        }

        return storeBuilder.build();
    }

    /**
     * Copies the list to a new array of {@link CapiController} objects.
     *
     * @return The array with CAPI-C controller objects
     */
    @Override
    public CapiController[] toArray() {
        // The array is sized exactly, so a fresh array is always returned and a caller changing it
        // cannot affect the list.
        return this.list.toArray(new CapiController[size()]);
    }

    /**
     * Returns a printable, final {@link String} for this {@code CapiControllerList}.
     * <p>
     * The format is not guaranteed and may change in future.
     * </p>
     *
     * @return a printable representation
     */
    @Override
    public String toString() {

        return store().toString();
    }


    /**
     * Copies the {@link List} for building a {@link CapiControllerList}.
     *
     * @param list the {@link List} to copy
     * @return a new {@link CapiControllerList} with the copied list
     */
    @Override
    protected CapiControllerList copyOfImpl(final List<CapiController> list) {

        return new CapiControllerList(ImmutableList.copyOf(list));
    }

    /**
     * Copies the immutable list of this {@link CapiControllerList}
     * for building a {@link Builder} object for a new object of {@link CapiControllerList}.
     *
     * @param list the {@link ImmutableList} to copy
     * @return a new {@link Builder} with a copied list
     */
    @Override
    protected Builder copyToBuilderImpl(final ImmutableList<CapiController> list) {

        return new Builder(list);
    }


    /**
     * Class to create a {@link CapiControllerList} object.
     */
    public static final class Builder
            extends BaseArrayList.Builder<CapiController, CapiControllerList, Builder> {

        /**
         * Returns a new {@link CapiControllerList.Builder builder} object for a new {@link CapiControllerList} object.
         * <p>
         * The list of the new {@link Builder builder} object will be blank and empty.
         * </p>
         *
         * @return a new {@link Builder builder} object for a new {@link CapiControllerList}
         */
        public static Builder newInstance() {

            return new Builder();
        }

        /**
         * Returns a new {@link Builder builder} object for a new {@link CapiControllerList}
         * with a defined array capacity and an empty list.
         *
         * @param initialCapacity the capacity of the array for the list entries
         * @return a new {@link Builder builder} object for a new {@link CapiControllerList}
         */
        public static Builder newInstance(final int initialCapacity) {

            return new Builder(initialCapacity);
        }

        /**
         * Returns a new {@link Builder builder} object for a new {@link CapiControllerList} with a list filled up with the values of the given list.
         * <p>
         * The list of the new {@link Builder builder} object will have the same order of elements as the received list.
         * </p>
         *
         * @param collection the collection with {@link CapiController} entries to fill the list, must not be null
         * @return a {@link Builder builder} object prefilled with the elements of the given collection
         * @throws NullPointerException if {@code collection} is null
         */
        public static Builder copyOf(final Collection<CapiController> collection) {

            return new Builder(collection);
        }

        /**
         * Returns a new {@link Builder builder} object for a new {@link CapiControllerList}
         * with a list filled up with the values of the given source.
         * <p>
         * The list of the new {@link Builder builder} object will have the same order of elements as the received source.
         * </p>
         *
         * @param source a {@link CapiControllerList} object with the values, must not be null
         * @return a {@link Builder builder} object prefilled with the properties of the given {@link CapiControllerList} object
         * @throws NullPointerException if {@code source} is null
         */
        public static Builder copyOf(final CapiControllerList source) {

            return new Builder(source);
        }

        /**
         * Returns a new {@link Builder builder} of {@link CapiControllerList} object reconstructed from a {@link Store}.
         * The reconstructed {@link CapiController CAPI-C controller} objects will be mapped as good as possible.
         * <p>
         * The order of entries in the list of the builder will correspond with the sequence of the store entries.
         * </p>
         *
         * @param store the {@link Store} with the values, must not be null
         * @return a new {@code Builder} object with the reconstructed information from the {@link Store}
         * @throws NullPointerException if {@code store} is null
         * @see #store
         */
        public static Builder restore(final Store store) {

            Arguments.checkNotNull(store, "store");

            // The builder is pre-sized to the number of sub-stores, because each sub-store becomes
            // exactly one controller.
            final CapiControllerList.Builder builder = newInstance(store.stores().size());

            for (final Store controllerStore : store.stores()) {

                // Sub-stores are never skipped: a store with no readable values still yields a
                // controller with 0 channels, in store order.
                builder.add(CapiController.restore(controllerStore));
            }

            return builder;
        }


        /**
         * Constructs a new empty {@link BaseArrayList.Builder} object.
         */
        private Builder() {
            super();
        }

        /**
         * Constructs an empty {@link CapiControllerList.Builder builder}
         * with a defined array capacity.
         *
         * @param initialCapacity the capacity of the array for the list entries
         */
        private Builder(final int initialCapacity) {
            super(initialCapacity);
        }

        /**
         * Constructs a new prefilled {@link CapiControllerList.Builder builder} object.
         *
         * @param collection the elements to fill in the new {@link CapiControllerList.Builder builder} object, must not be null
         * @throws NullPointerException if {@code collection} is null
         * @see CapiControllerList#newBuilder()
         */
        private Builder(final Collection<CapiController> collection) {
            super(collection);
        }

        /**
         * Constructs a new {@link CapiControllerList.Builder builder} object for a pre-filled {@link CapiControllerList} object.
         * <p>
         * All fields of the new {@link CapiControllerList.Builder builder} object will be prefilled with the properties of the given
         * {@link CapiControllerList} object.
         * </p>
         *
         * @param source the {@link CapiControllerList} object to be copied, must not be null
         * @throws NullPointerException if {@code source} is null
         * @see CapiControllerList#newBuilder
         */
        private Builder(final CapiControllerList source) {
            super(source);
        }


        /**
         * Gets an array with the {@link CapiController} from the list in the builder.
         *
         * @return an array with all entries from the list
         * @see #store()
         */
        @Override
        public CapiController[] toArray() {
            // The cast assumes the base builder holds its list as an ArrayList.
            return ((ArrayList<CapiController>) this.list).toArray(new CapiController[size()]);
        }

        /**
         * Returns a {@link Store} representation of this {@link Builder} object.
         * <p>
         * The {@link Builder builder} object's list of {@link CapiController} will be copied to a {@link CapiControllerList} object and then stored.
         * The {@link CapiController CAPI-C controllers} of this list of {@link Builder builder} object will be stored in the {@code stores} collection
         * of the {@link Store}.
         * All fields of the {@link CapiControllerList} will be stored in the {@link Store}.
         * </p>
         *
         * @return a {@link Store} representation of this list
         */
        public Store store() {

            return build().store();
        }


        /**
         * Copies the {@link List} for building a {@link Builder}.
         *
         * @param list the {@link List} to copy
         * @return a new {@link Builder} with the copied list
         */
        @Override
        protected Builder copyOfImpl(final List<CapiController> list) {

            return copyOf(list);
        }

        /**
         * Copies the {@link ArrayList} for building a {@link CapiControllerList}.
         *
         * @param list the {@link ArrayList} to copy
         * @return a new {@link CapiControllerList} with the copied list
         */
        @Override
        protected CapiControllerList copyToListImpl(final ArrayList<CapiController> list) {

            // Going through copyOf means an empty builder builds the shared empty instance.
            return CapiControllerList.copyOf(list);
        }

    }

}
