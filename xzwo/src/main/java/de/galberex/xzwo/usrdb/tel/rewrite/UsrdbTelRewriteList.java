/*
 * Holds an immutable, ordered list of UsrdbTelRewrite entries and converts it to and from a Store
 * tree and to a JSON array. restore walks the child stores of a Store in the order stores() yields
 * them, restores one rewrite per child with the same marker, and builds the list. store() writes
 * the entries back, one child per position. The list and its Builder convert into each other
 * through the copyToBuilderImpl, copyOfImpl and copyToListImpl hooks that BaseArrayList calls.
 * copyOf returns one shared empty instance for an empty collection.
 */
package de.galberex.xzwo.usrdb.tel.rewrite;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.JsonArray;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;
import de.galberex.xzwo.usrdb.UsrdbMarker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * {@link UsrdbTelRewrite} list.
 */
public final class UsrdbTelRewriteList extends BaseArrayList<UsrdbTelRewrite, UsrdbTelRewriteList.Builder, UsrdbTelRewriteList>
{
    /**
     * Shared empty list. It is assigned in the static block at the end of the class, which runs
     * when the class initialises.
     */
    private static final UsrdbTelRewriteList EMPTY_INSTANCE;

    public static UsrdbTelRewriteList getEmptyInstance()
    {
        return EMPTY_INSTANCE;
    }

    /**
     * A null collection fails the Arguments check. Otherwise the elements are copied into an
     * ImmutableList in iteration order, and Guava rejects null elements there.
     */
    public static UsrdbTelRewriteList copyOf(final Collection<UsrdbTelRewrite> collection)
    {
        Arguments.checkNotNull(collection, "collection");
        if (collection.isEmpty())
        {
            return getEmptyInstance();
        }

        return new UsrdbTelRewriteList(ImmutableList.copyOf(collection));
    }

    /**
     * Delegates to Builder.restore, so the rules for the child stores and the marker are the same
     * as there.
     */
    public static UsrdbTelRewriteList restore(final Store store, final UsrdbMarker usrdbMarker)
    {
        return UsrdbTelRewriteList.Builder.restore(store, usrdbMarker).build();
    }

    private UsrdbTelRewriteList(final ImmutableList<UsrdbTelRewrite> list)
    {
        super(list);
    }

    public Store store()
    {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // The counter follows the list order, so the i-th rewrite gets the address fromIndex(i,
        // size()), for example index 2 of 5 for the third of five.
        int index = 0;

        for (final UsrdbTelRewrite rewrite : this.list)
        {
            storeBuilder.setStore(StoreAddress.fromIndex(index++, this.size()), rewrite.store());
        }

        return storeBuilder.build();
    }

    public JsonArray toJson()
    {
        final JsonArray.Builder builder = JsonArray.Builder.newInstance();

        int index = 0;

        for (final UsrdbTelRewrite rewrite : this.list)
        {
            // JSON array positions run from 0 to size()-1 in list order.
            builder.setObject(index++, rewrite.toJson());
        }

        return builder.build();
    }

    @Override
    public UsrdbTelRewrite[] toArray()
    {
        // The typed array is sized exactly to the list, so toArray fills it in place.
        return this.list.toArray(new UsrdbTelRewrite[this.size()]);
    }

    @Override
    public String toString()
    {
        // Builds the whole Store on every call, so the cost grows with the list size.
        return this.store().toString();
    }

    @Override
    protected UsrdbTelRewriteList.Builder copyToBuilderImpl(final ImmutableList<UsrdbTelRewrite> list)
    {
        return new UsrdbTelRewriteList.Builder(list);
    }

    @Override
    protected UsrdbTelRewriteList copyOfImpl(final List<UsrdbTelRewrite> list)
    {
        // Unlike copyOf, this always creates a new list, even for an empty input.
        return new UsrdbTelRewriteList(ImmutableList.copyOf(list));
    }

    public static final class Builder extends BaseArrayList.Builder<UsrdbTelRewrite, UsrdbTelRewriteList, UsrdbTelRewriteList.Builder>
    {
        public static Builder newInstance()
        {
            return new Builder();
        }

        public static Builder newInstance(final int initialCapacity)
        {
            return new Builder(initialCapacity);
        }

        public static Builder copyOf(final Collection<UsrdbTelRewrite> collection)
        {
            return new Builder(collection);
        }

        public static Builder copyOf(final UsrdbTelRewriteList list)
        {
            return new Builder(list);
        }

        public static Builder restore(final Store store, final UsrdbMarker usrdbMarker)
        {
            Arguments.checkNotNull(store, "store");

            // The Builder is pre-sized to the number of child stores. The children are read by
            // iterating stores(), not by looking up the index addresses that store() writes.
            final Builder retval = newInstance(store.stores().size());

            for (final Store rewriteStore : store.stores())
            {
                // Every child store must restore to a rewrite. A failure in
                // UsrdbTelRewrite.restore aborts the whole restore.
                retval.add(UsrdbTelRewrite.restore(rewriteStore, usrdbMarker));
            }

            return retval;
        }

        private Builder()
        {
            super();
        }

        private Builder(final int initialCapacity)
        {
            super(initialCapacity);
        }

        private Builder(final Collection<UsrdbTelRewrite> collection)
        {
            super(collection);
        }

        private Builder(final UsrdbTelRewriteList list)
        {
            super(list);
        }

        @Override
        public UsrdbTelRewrite[] toArray()
        {
            return this.list.toArray(new UsrdbTelRewrite[this.size()]);
        }

        /**
         * Builds the list and returns its store.
         * @return - the resulting store
         */
        public Store store()
        {
            // Builds a new immutable list on each call before serialising it.
            return build().store();
        }

        @Override
        protected UsrdbTelRewriteList.Builder copyOfImpl(final List<UsrdbTelRewrite> list)
        {
            return Builder.copyOf(list);
        }

        @Override
        protected UsrdbTelRewriteList copyToListImpl(final ArrayList<UsrdbTelRewrite> list)
        {
            // Goes through copyOf, so an empty builder yields the shared empty instance.
            return UsrdbTelRewriteList.copyOf(list);
        }
    }

    static
    {
        EMPTY_INSTANCE = new UsrdbTelRewriteList(ImmutableList.of());
    }
}
