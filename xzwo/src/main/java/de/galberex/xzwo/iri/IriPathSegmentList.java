/*
 * Holds an immutable, ordered list of IriPathSegment values on top of BaseArrayList, with a
 * mutable Builder for assembling one. Empty input maps to one shared empty instance. A list is
 * written to a Store by index and read back through Builder.restore, which parses each stored
 * string again and drops any that is not a valid segment. As a result, a round trip of valid
 * segments keeps their order. The overridden copy hooks let the base class produce lists and
 * builders of this concrete type.
 */
package de.galberex.xzwo.iri;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class IriPathSegmentList
        extends BaseArrayList<IriPathSegment, IriPathSegmentList.Builder, IriPathSegmentList> {

    /**
     * This instance is shared by of and copyOf, and through copyOf also by Builder.copyToListImpl,
     * whenever the input is empty.
     */
    private static final IriPathSegmentList EMPTY_INSTANCE = new IriPathSegmentList(ImmutableList.of());

    public static IriPathSegmentList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * @return an immutable list.
     */
    public static IriPathSegmentList of(final IriPathSegment... elements) {
        Arguments.checkNotNull(elements, "elements");
        if (elements.length == 0) {
            return getEmptyInstance();
        } else {
            // Guava's ImmutableList.copyOf rejects null elements with a NullPointerException, so a
            // null segment fails here.
            return new IriPathSegmentList(ImmutableList.copyOf(elements));
        }
    }

    /**
     * @return an immutable list.
     */
    public static IriPathSegmentList copyOf(final Collection<IriPathSegment> collection) {
        Arguments.checkNotNull(collection, "collection");
        if (collection.isEmpty()) {
            return getEmptyInstance();
        }
        return new IriPathSegmentList(ImmutableList.copyOf(collection));
    }

    public static IriPathSegmentList restore(final Store store) {
        // Stored values that are not valid segments are skipped, so the resulting list can be
        // shorter than the store.
        return IriPathSegmentList.Builder.restore(store).build();
    }

    /**
     * Constructor
     * 
     * @param list is an immutable list.
     */
    private IriPathSegmentList(final ImmutableList<IriPathSegment> list) {
        super(list);
    }

    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        for (IriPathSegment element : list) {
            // Each address is built from the element's position and the total size, so three
            // segments are stored at the addresses for (0,3), (1,3) and (2,3).
            storeBuilder.setValue(StoreAddress.fromIndex(index++, size()), element);
        }
        return storeBuilder.build();
    }

    @Override
    public IriPathSegment[] toArray() {
        // An array of exactly size() elements is passed in, so toArray fills it and does not
        // allocate a second one.
        return list.toArray(new IriPathSegment[size()]);
    }

    @Override
    public String toString() {
        // The text is rendered through the Store, so it shows the stored form and not a plain list
        // format.
        return store().toString();
    }

    // //////////////////////////////
    // Overwrite methods
    // //////////////////////////////

    /**
     * Overwrite
     */
    @Override
    protected IriPathSegmentList copyOfImpl(final List<IriPathSegment> list) {
        // Copies into a new immutable list, and unlike copyOf it does not substitute the shared
        // empty instance.
        return new IriPathSegmentList(ImmutableList.copyOf(list));
    }

    /**
     * Overwrite
     */
    @Override
    protected Builder copyToBuilderImpl(final ImmutableList<IriPathSegment> list) {
        return new Builder(list);
    }

    // //////////////////////////////
    // Inner class Builder
    // //////////////////////////////

    public static final class Builder
            extends BaseArrayList.Builder<IriPathSegment, IriPathSegmentList, Builder> {

        // //////////////////////////////
        // Factory methods
        // //////////////////////////////

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder newInstance(final int initialCapacity) {
            return new Builder(initialCapacity);
        }

        public static Builder copyOf(final Collection<IriPathSegment> collection) {
            return new Builder(collection);
        }

        public static Builder copyOf(final IriPathSegmentList source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            // The builder is sized to the count of stored values, which is an upper bound because
            // invalid values are dropped.
            Builder builder = newInstance(store.values().size());

            for (String value : store.values()) {
                // The non-throwing parse is used, so one bad value is skipped and does not abort
                // the whole restore.
                Optional<IriPathSegment> url = IriPathSegment.fromString(value);
                if (url.isPresent()) {
                    builder.add(url.get());
                }
            }
            return builder;
        }

        // //////////////////////////////
        // Constructors
        // //////////////////////////////

        private Builder() {
            super();
        }

        private Builder(final int initialCapacity) {
            super(initialCapacity);
        }

        private Builder(final Collection<IriPathSegment> collection) {
            super(collection);
        }

        private Builder(final IriPathSegmentList source) {
            super(source);
        }

        // //////////////////////////////
        // Overwrite methods
        // //////////////////////////////

        @Override
        public IriPathSegment[] toArray() {
            return list.toArray(new IriPathSegment[size()]);
        }

        public Store store() {
            // A list is built first, so each call takes a snapshot of the builder's current
            // contents.
            return build().store();
        }

        @Override
        protected Builder copyOfImpl(final List<IriPathSegment> list) {
            return copyOf(list);
        }

        @Override
        protected IriPathSegmentList copyToListImpl(final ArrayList<IriPathSegment> list) {
            // Goes through copyOf, so an empty builder yields the shared empty instance.
            return IriPathSegmentList.copyOf(list);
        }
    }
}
