/*
 * Holds an immutable, ordered list of TelMatchPatternSegment values and converts it to and from a
 * Store, with one child store for each segment, addressed by its position. Instances come from
 * copyOf, restore or the nested Builder. The Builder collects segments in a mutable list and
 * becomes the immutable form through copyOf. restore reads child stores back into a Builder in the
 * order that store.stores() yields them. Every empty list made through copyOf is the same shared
 * instance.
 */
package de.galberex.xzwo.tel.match;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class TelMatchPatternSegmentList extends BaseArrayList<TelMatchPatternSegment, TelMatchPatternSegmentList.Builder, TelMatchPatternSegmentList> {
    /**
     * copyOf returns this for every empty input, so all empty lists made through copyOf are one
     * object.
     */
    private static final TelMatchPatternSegmentList EMPTY_INSTANCE = new TelMatchPatternSegmentList(ImmutableList.<TelMatchPatternSegment>of());

    public static TelMatchPatternSegmentList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    public static TelMatchPatternSegmentList copyOf(final Collection<TelMatchPatternSegment> collection) {
        Arguments.checkNotNull(collection, "collection");
        if (collection.isEmpty()) {
            return getEmptyInstance();
        }

        // Guava's ImmutableList.copyOf throws NullPointerException for a null element, so a list
        // built here never holds a null segment.
        return new TelMatchPatternSegmentList(ImmutableList.copyOf(collection));
    }

    public static TelMatchPatternSegmentList restore(final Store store) {
        return Builder.restore(store).build();
    }

    private TelMatchPatternSegmentList(final ImmutableList<TelMatchPatternSegment> list) {
        super(list);
    }

    public Store store() {
        int stores = 0;
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        for (final TelMatchPatternSegment segment : list) {
            // The counter gives each segment its zero-based position, and the list size is passed
            // with it. With three segments the addresses come from (0,3), (1,3) and (2,3).
            storeBuilder.setStore(StoreAddress.fromIndex(stores++, size()), segment.store());
        }
        return storeBuilder.build();
    }

    @Override
    public TelMatchPatternSegment[] toArray() {
        return list.toArray(new TelMatchPatternSegment[size()]);
    }

    @Override
    public String toString() {
        // Rebuilds the whole store on every call, so the cost grows with the number of segments.
        return store().toString();
    }

    @Override
    protected TelMatchPatternSegmentList copyOfImpl(final List<TelMatchPatternSegment> list) {
        return new TelMatchPatternSegmentList(ImmutableList.copyOf(list));
    }

    @Override
    protected TelMatchPatternSegmentList.Builder copyToBuilderImpl(final ImmutableList<TelMatchPatternSegment> list) {
        return new TelMatchPatternSegmentList.Builder(list);
    }

    public static final class Builder extends BaseArrayList.Builder<TelMatchPatternSegment, TelMatchPatternSegmentList, TelMatchPatternSegmentList.Builder> {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder newInstance(final int initialCapacity) {
            return new Builder(initialCapacity);
        }

        public static Builder copyOf(final Collection<TelMatchPatternSegment> collection) {
            return new Builder(collection);
        }

        public static Builder copyOf(final TelMatchPatternSegmentList source) {
            return new Builder(source);
        }

        /**
         * Sizes the builder to the number of child stores and restores each one as a segment,
         * keeping the order that stores() returns. A null store fails the argument check before
         * anything is read.
         */
        public static TelMatchPatternSegmentList.Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final TelMatchPatternSegmentList.Builder builder = TelMatchPatternSegmentList.Builder.newInstance(store.stores().size());
            for (final Store segmentStore : store.stores()) {
                builder.add(TelMatchPatternSegment.restore(segmentStore));
            }
            return builder;
        }

        private Builder() {
            super();
        }

        private Builder(final int initialCapacity) {
            super(initialCapacity);
        }

        private Builder(final Collection<TelMatchPatternSegment> collection) {
            super(collection);
        }

        private Builder(final TelMatchPatternSegmentList source) {
            super(source);
        }

        @Override
        public TelMatchPatternSegment[] toArray() {
            return list.toArray(new TelMatchPatternSegment[size()]);
        }

        public Store store() {
            // Builds the immutable list first, so the result has the same per-index layout as the
            // list's own store().
            return build().store();
        }

        @Override
        protected TelMatchPatternSegmentList.Builder copyOfImpl(final List<TelMatchPatternSegment> list) {
            return TelMatchPatternSegmentList.Builder.copyOf(list);
        }

        @Override
        protected TelMatchPatternSegmentList copyToListImpl(final ArrayList<TelMatchPatternSegment> list) {
            // Goes through copyOf so that an empty builder yields the shared empty instance.
            return TelMatchPatternSegmentList.copyOf(list);
        }
    }
}
