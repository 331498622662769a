/*
 * Holds tag rewrite operations in an immutable Guava list and converts them to and from the Store
 * format and to JSON. Instances come from copyOf, from the shared empty instance or from the
 * Builder, whose restore reads one sub-store per operation and whose build goes back through
 * copyOf. store writes each operation's own store at its list position, and toString shows that
 * store form, so the list is written and read in the order it is iterated.
 */
package de.galberex.xzwo.pb.tag;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.JsonArray;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Immutable ordered list of tag rewrite operations, applied in list order.
 *
 */
public final class PbTagRewriteOperationList
        extends BaseArrayList<PbTagRewriteOperation, PbTagRewriteOperationList.Builder, PbTagRewriteOperationList> {

    /* static access */

    private static final PbTagRewriteOperationList EMPTY_INSTANCE =
            new PbTagRewriteOperationList(ImmutableList.<PbTagRewriteOperation> of());

    public static PbTagRewriteOperationList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    public static PbTagRewriteOperationList copyOf(final Collection<PbTagRewriteOperation> collection) {
        Arguments.checkNotNull(collection, "collection");

        // Every empty input returns the shared empty instance.
        if (collection.isEmpty()) {
            return getEmptyInstance();
        } else {
            // ImmutableList.copyOf takes a snapshot, so later changes to the caller's collection
            // do not reach this list; Guava rejects null elements with a NullPointerException.
            return new PbTagRewriteOperationList(ImmutableList.copyOf(collection));
        }
    }

    /**
     * Operations that fail to restore are skipped, so this never throws for a bad entry.
     */
    public static PbTagRewriteOperationList restore(final Store store) {
        // Builds only after every sub-store has been tried, so the result holds the restorable
        // operations in the order store.stores() yields them.
        return PbTagRewriteOperationList.Builder.restore(store).build();
    }

    /* non-public */

    private PbTagRewriteOperationList(final ImmutableList<PbTagRewriteOperation> list) {
        super(list);
    }

    /* public */

    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        int idx = 0;
        for (final PbTagRewriteOperation operation : list) {
            // Each operation goes under the address made from its zero-based index and the list
            // size; e.g. three operations are written at indices 0, 1 and 2.
            storeBuilder.setStore(StoreAddress.fromIndex(idx++, size()), operation.store());
        }

        return storeBuilder.build();
    }

    public JsonArray toJson() {
        final JsonArray.Builder jsonBuilder = JsonArray.Builder.newInstance();

        int idx = 0;
        for (final PbTagRewriteOperation operation : list) {
            // JSON array slots follow the same zero-based order as the store addresses.
            jsonBuilder.setObject(idx++, operation.toJson());
        }

        return jsonBuilder.build();
    }

    /* implementations */

    @Override
    public PbTagRewriteOperation[] toArray() {
        // The array is sized to the list, so toArray fills it and returns it rather than
        // allocating another.
        return list.toArray(new PbTagRewriteOperation[size()]);
    }

    @Override
    public String toString() {
        return store().toString();
    }

    /* non-public */

    @Override
    protected PbTagRewriteOperationList copyOfImpl(final List<PbTagRewriteOperation> list) {
        // Called by the base class for derived lists; unlike copyOf, an empty input gives a new
        // instance, not the shared empty one.
        return new PbTagRewriteOperationList(ImmutableList.copyOf(list));
    }

    @Override
    protected Builder copyToBuilderImpl(final ImmutableList<PbTagRewriteOperation> list) {
        return new Builder(list);
    }

    /* Class PbTagRewriteOperationList.Builder */

    public static final class Builder
            extends BaseArrayList.Builder<PbTagRewriteOperation, PbTagRewriteOperationList, Builder> {

        /* static access */

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder newInstance(final int initialCapacity) {
            return new Builder(initialCapacity);
        }

        public static Builder copyOf(final Collection<PbTagRewriteOperation> collection) {
            return new Builder(collection);
        }

        public static Builder copyOf(final PbTagRewriteOperationList source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            // The capacity is the count of sub-stores, an upper bound on the result since failing
            // ones are dropped.
            final Builder builder = newInstance(store.stores().size());

            for (final Store operationStore : store.stores()) {
                try {
                    // Only PbRestorationException is caught; any other exception from restore ends
                    // the whole restore.
                    builder.add(PbTagRewriteOperation.restore(operationStore));
                } catch (final PbRestorationException e) {
                    // operations that cannot be restored are skipped
                }
            }

            return builder;
        }

        /* public */

        public Store store() {
            // Builds a list on each call, so the result reflects the builder's contents at that
            // moment.
            return build().store();
        }

        /* implementations */

        @Override
        public PbTagRewriteOperation[] toArray() {
            return list.toArray(new PbTagRewriteOperation[size()]);
        }

        /* non-public */

        @Override
        protected Builder copyOfImpl(final List<PbTagRewriteOperation> list) {
            return Builder.copyOf(list);
        }

        @Override
        protected PbTagRewriteOperationList copyToListImpl(final ArrayList<PbTagRewriteOperation> list) {
            // Going through copyOf lets an empty builder yield the shared empty instance.
            return PbTagRewriteOperationList.copyOf(list);
        }

        private Builder() {
        }

        private Builder(final int initialCapacity) {
            super(initialCapacity);
        }

        private Builder(final Collection<PbTagRewriteOperation> collection) {
            super(collection);
        }

        private Builder(final PbTagRewriteOperationList source) {
            super(source);
        }

    }

}
