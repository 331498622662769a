/*
 * Immutable list of paths backed by an ImmutableList, with a Builder for editing, removing by
 * name, and converting to and from a Store whose nested stores are the paths. store() writes each
 * path under an index-based address, while Builder.restore reads the nested stores in the order
 * Store.stores() returns them and restores each one with TelsipregPath.restore. The copy hooks
 * required by BaseArrayList are implemented here so that copies keep this list and builder type.
 */
package de.galberex.xzwo.telsipreg;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class TelsipregPathList extends BaseArrayList<TelsipregPath, TelsipregPathList.Builder, TelsipregPathList>
{
    private static final TelsipregPathList EMPTY_INSTANCE = new TelsipregPathList(ImmutableList.of());
    public static TelsipregPathList getEmptyInstance() { return EMPTY_INSTANCE; }

    public static TelsipregPathList copyOf(Collection<TelsipregPath> collection)
    {
        Arguments.checkNotNull(collection, "collection");

        // An empty input returns the shared empty instance instead of allocating a new list.
        if (collection.isEmpty()) { return getEmptyInstance(); }
        return new TelsipregPathList(ImmutableList.copyOf(collection));
    }

    public static TelsipregPathList restore(Store store) { return Builder.restore(store).build(); }

    private TelsipregPathList(ImmutableList<TelsipregPath> list)
    {
        super(list);
    }

    public Store store()
    {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        for (final TelsipregPath path : list)
        {
            // Addresses come from the running index, starting at 0, combined with the list size.
            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), path.store());
        }
        return storeBuilder.build();
    }

    @Override
    public TelsipregPath[] toArray() { return list.toArray(new TelsipregPath[size()]); }

    @Override
    public String toString() { return store().toString(); }

    @Override
    protected TelsipregPathList copyOfImpl(List<TelsipregPath> list)
    {
        // Unlike copyOf, this always allocates, even for an empty list.
        return new TelsipregPathList(ImmutableList.copyOf(list));
    }

    @Override
    protected Builder copyToBuilderImpl(ImmutableList<TelsipregPath> list)
    {
        return new Builder(list);
    }

    public static final class Builder extends BaseArrayList.Builder<TelsipregPath, TelsipregPathList, Builder>
    {
        public static Builder newInstance() { return new Builder(); }
        public static Builder newInstance(int initialCapacity) { return new Builder(initialCapacity); }
        public static Builder copyOf(Collection<TelsipregPath> collection) { return new Builder(collection); }
        public static Builder copyOf(TelsipregPathList source) { return new Builder(source); }
        public static Builder restore(Store store)
        {
            Arguments.checkNotNull(store, "store");

            // Presizes the builder to the number of nested stores; restore does not read the index
            // addresses that store() wrote.
            final Builder builder = newInstance(store.stores().size());
            for (final Store pathStore : store.stores())
            {
                builder.add(TelsipregPath.restore(pathStore));
            }
            return builder;
        }

        private Builder() { super(); }
        private Builder(int initialCapacity) { super(initialCapacity); }
        private Builder(Collection<TelsipregPath> collection) { super(collection); }
        private Builder(TelsipregPathList source) { super(source); }

        /**
         * Removes every path whose stack-name Optional equals the argument, so passing
         * Optional.empty() removes the paths that have no stack name. The removal is done in place
         * through the builder's iterator.
         */
        public void removeByTelStackName(Optional<CsObjectRecordName> telStackName)
        {
            Arguments.checkNotNull(telStackName, "telStackName");

            final Iterator<TelsipregPath> it = this.iterator();
            while (it.hasNext())
            {
                if (it.next().getTelStackName().equals(telStackName))
                {
                    it.remove();
                }
            }
        }

        public void removeByRegistrarName(Optional<CsObjectRecordName> registrarName)
        {
            Arguments.checkNotNull(registrarName, "registrarName");

            final Iterator<TelsipregPath> it = this.iterator();
            while (it.hasNext())
            {
                if (it.next().getRegistrarName().equals(registrarName))
                {
                    it.remove();
                }
            }
        }

        /**
         * Both names must match. For paths A(s1, r1) and B(s1, no registrar), calling this with
         * (s1, empty) removes only B.
         */
        public void removeByTelStackNameAndRegistrarName(Optional<CsObjectRecordName> telStackName, Optional<CsObjectRecordName> registrarName)
        {
            Arguments.checkNotNull(telStackName, "telStackName");
            Arguments.checkNotNull(registrarName, "registrarName");

            final Iterator<TelsipregPath> it = this.iterator();
            while (it.hasNext())
            {
                final TelsipregPath path = it.next();
                if (path.getTelStackName().equals(telStackName) && path.getRegistrarName().equals(registrarName))
                {
                    it.remove();
                }
            }
        }

        @Override
        public TelsipregPath[] toArray() { return list.toArray(new TelsipregPath[size()]); }

        public Store store() { return build().store(); }

        @Override
        protected Builder copyOfImpl(List<TelsipregPath> list) { return copyOf(list); }

        /**
         * Goes through TelsipregPathList.copyOf, so an empty builder yields the shared empty
         * instance.
         */
        @Override
        protected TelsipregPathList copyToListImpl(ArrayList<TelsipregPath> list) { return TelsipregPathList.copyOf(list); }
    }
}
