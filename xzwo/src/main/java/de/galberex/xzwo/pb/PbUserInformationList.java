/*
 * Holds an immutable sequence of user information records and converts it to and from a Store,
 * with one sub-store per record. Lists come from copyOf, from restore or from the nested Builder,
 * which collects records mutably. store writes each record's own store under an index address, and
 * Builder.restore reads the sub-stores back as one record each. getOdbcDrivers scans the records
 * for the ODBC settings entry.
 */
package de.galberex.xzwo.pb;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;
import de.galberex.xzwo.db.OdbcDrivers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Unveränderliche Liste von Benutzer-Informationsdatensätzen.
 */
public final class PbUserInformationList extends BaseArrayList<PbUserInformation,
    PbUserInformationList.Builder, PbUserInformationList>
{
    /**
     * Shared by every empty result of copyOf and of Builder.copyToListImpl, so empty lists need no
     * allocation.
     */
    private static final PbUserInformationList EMPTY_INSTANCE
        = new PbUserInformationList(ImmutableList.<PbUserInformation>of());

    public static PbUserInformationList getEmptyInstance()
    {
        return EMPTY_INSTANCE;
    }

    public static PbUserInformationList copyOf(
        final Collection<PbUserInformation> collection)
    {
        Arguments.checkNotNull(collection, "collection");

        // Empty input maps to EMPTY_INSTANCE; other input is copied by Guava's
        // ImmutableList.copyOf, which rejects null elements with a NullPointerException.
        if (collection.isEmpty()) {
            return getEmptyInstance();
        }

        return new PbUserInformationList(ImmutableList.copyOf(collection));
    }

    public static PbUserInformationList restore(final Store store)
    {
        return Builder.restore(store).build();
    }

    private PbUserInformationList(final ImmutableList<PbUserInformation> list)
    {
        super(list);
    }

    public Store store()
    {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        int index = 0;

        for (final PbUserInformation userInfo : list) {

            // The index is used and then incremented, so the first record gets index 0 and the
            // last gets size()-1; each index is passed together with the list size to form its
            // address.
            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()),
                userInfo.store());
        }

        return storeBuilder.build();
    }

    /**
     * Lese die Einstellungen für ODBC-Treiber aus den Informationsdatensätzen;
     * ohne passenden Eintrag werden die Standardeinstellungen geliefert.
     */
    public OdbcDrivers getOdbcDrivers()
    {
        for (final PbUserInformation userInfo : list) {

            // The first record with key "dbmssql" wins, and any later record with that key is
            // ignored; the matching record's sub-store holds the driver settings.
            if (userInfo.getKey().equals(Keys.DBMSSQL.getKey())) {
                return OdbcDrivers.restore(userInfo.getSubStore());
            }
        }

        return OdbcDrivers.getDefaultInstance();
    }

    @Override
    public PbUserInformation[] toArray()
    {
        // An array of exactly size() elements is filled in place and is typed PbUserInformation[]
        // rather than Object[].
        return list.toArray(new PbUserInformation[size()]);
    }

    @Override
    public String toString()
    {
        // Builds the full Store on every call, so the text shows the stored form.
        return store().toString();
    }

    @Override
    protected PbUserInformationList copyOfImpl(
        final List<PbUserInformation> list)
    {
        // Unlike copyOf, this creates a new list even for empty input instead of returning
        // EMPTY_INSTANCE.
        return new PbUserInformationList(ImmutableList.copyOf(list));
    }

    @Override
    protected Builder copyToBuilderImpl(
        final ImmutableList<PbUserInformation> list)
    {
        return new Builder(list);
    }

    public static final class Builder extends BaseArrayList.Builder<PbUserInformation,
        PbUserInformationList, Builder>
    {
        public static Builder newInstance()
        {
            return new Builder();
        }

        public static Builder newInstance(final int initialCapacity)
        {
            return new Builder(initialCapacity);
        }

        public static Builder copyOf(
            final Collection<PbUserInformation> collection)
        {
            return new Builder(collection);
        }

        public static Builder copyOf(final PbUserInformationList source)
        {
            return new Builder(source);
        }

        public static Builder restore(final Store store)
        {
            Arguments.checkNotNull(store, "store");

            // Presized to the number of sub-stores, since each sub-store becomes exactly one
            // record, added in the order store.stores() yields them.
            final Builder builder = Builder.newInstance(store.stores().size());

            for (final Store userInfoStore : store.stores()) {
                final PbUserInformation userInfo = PbUserInformation.restore(
                    userInfoStore);

                builder.add(userInfo);
            }

            return builder;
        }

        private Builder()
        {
            super();
        }

        private Builder(final int initialCapacity)
        {
            super(initialCapacity);
        }

        private Builder(final Collection<PbUserInformation> collection)
        {
            super(collection);
        }

        private Builder(final PbUserInformationList source)
        {
            super(source);
        }

        public Store store()
        {
            // Builds a list first, so the builder's stored form equals that of the list it would
            // produce.
            return build().store();
        }

        @Override
        protected Builder copyOfImpl(final List<PbUserInformation> list)
        {
            return Builder.copyOf(list);
        }

        @Override
        protected PbUserInformationList copyToListImpl(
            final ArrayList<PbUserInformation> list)
        {
            // Goes through the outer copyOf, so an empty builder yields EMPTY_INSTANCE.
            return PbUserInformationList.copyOf(list);
        }

        @Override
        public PbUserInformation[] toArray()
        {
            // The cast lets the typed toArray of ArrayList fill an array of exactly size()
            // elements.
            return ((ArrayList<PbUserInformation>) list)
                .toArray(new PbUserInformation[size()]);
        }
    }

    /**
     * Record keys that getOdbcDrivers matches against; because the enum is private, they are used
     * only inside this class.
     */
    private enum Keys
    {
        DBMSSQL("dbmssql");

        private final String key;

        private Keys(final String key)
        {
            Arguments.checkNotNull(key, "key");

            this.key = key;
        }

        public String getKey()
        {
            return key;
        }
    }
}
