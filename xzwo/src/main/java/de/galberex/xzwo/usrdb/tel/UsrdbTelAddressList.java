/*
 * Immutable list of UsrdbTelAddress built on BaseArrayList, with a nested mutable Builder. A list
 * serializes to a Store holding one child store per address under an index-derived address, or to
 * a JsonArray of each address's store converted to a JSON object. restore and fromJson read these
 * forms back, dropping any entry that fails to restore. The copyOfImpl and
 * copyToBuilderImpl/copyToListImpl overrides are the hooks through which BaseArrayList creates
 * lists and builders of this concrete type.
 */
package de.galberex.xzwo.usrdb.tel;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.JsonArray;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;
import de.galberex.xzwo.usrdb.UsrdbMarker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class UsrdbTelAddressList
        extends BaseArrayList<UsrdbTelAddress, UsrdbTelAddressList.Builder, UsrdbTelAddressList> {

    private static final UsrdbTelAddressList EMPTY_INSTANCE = new UsrdbTelAddressList(ImmutableList.of());

    public static UsrdbTelAddressList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * An empty input returns the shared empty instance instead of a new one. Otherwise Guava's
     * ImmutableList.copyOf snapshots the collection, which rejects null elements.
     */
    public static UsrdbTelAddressList copyOf( Collection<UsrdbTelAddress> collection ) {
        Arguments.checkNotNull(collection, "collection");
        if( collection.isEmpty() ) {
            return getEmptyInstance();
        }
        return new UsrdbTelAddressList(ImmutableList.copyOf(collection));
    }

    public static UsrdbTelAddressList restore( Store store,
                                               UsrdbMarker usrdbMarker ) {
        return Builder.restore(store,usrdbMarker).build();
    }

    public static UsrdbTelAddressList fromJson( JsonArray jsonArray,
                                               UsrdbMarker usrdbMarker ) {
        return Builder.fromJson(jsonArray,usrdbMarker).build();
    }

    private UsrdbTelAddressList( ImmutableList<UsrdbTelAddress> list ) {
        super(list);
    }

    /**
     * Each address's own store is nested under an address computed from its position and the list
     * size. The position is incremented once per item, so positions run 0, 1, 2 and so on in list
     * order.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        for( UsrdbTelAddress item : list ) {
            storeBuilder.setStore(StoreAddress.fromIndex(index++,size()), item.store());
        }
        return storeBuilder.build();
    }

    /**
     * JSON positions follow list order. Each element is the address's Store converted to a JSON
     * object, not a separately built JSON form.
     */
    public JsonArray toJson() {
        final JsonArray.Builder jsonBuilder = JsonArray.Builder.newInstance();
        int index = 0;
        for( UsrdbTelAddress item : list ) {
            jsonBuilder.setObject(index++, item.store().toJsonObject());
        }
        return jsonBuilder.build();
    }

    @Override
    public UsrdbTelAddress[] toArray() {
        return list.toArray(new UsrdbTelAddress[size()]);
    }

    @Override
    public String toString() {
        // Renders through store(), so the text shows the same nested structure that is persisted.
        return store().toString();
    }

    @Override
    protected UsrdbTelAddressList copyOfImpl(  List<UsrdbTelAddress> list ) {
        // Unlike copyOf, always creates a new instance, even for an empty list.
        return new UsrdbTelAddressList(ImmutableList.copyOf(list));
    }

    @Override
    protected UsrdbTelAddressList.Builder copyToBuilderImpl( ImmutableList<UsrdbTelAddress> list ) {
        return new Builder(list);
    }

    public static final class Builder
            extends BaseArrayList.Builder<UsrdbTelAddress, UsrdbTelAddressList, Builder> {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder newInstance( int initialCapacity ) {
            return new Builder(initialCapacity);
        }

        public static Builder copyOf( Collection<UsrdbTelAddress> collection ) {
            return new Builder(collection);
        }

        public static Builder copyOf( UsrdbTelAddressList source ) {
            return new Builder(source);
        }

        /**
         * Restores each child store independently, with capacity sized to the child count. A child
         * lacking a dial string raises PbRestorationException, which is swallowed, so that address
         * is dropped. The result can therefore be shorter than the number of stored children, and
         * it keeps the order of store.stores().
         */
        public static Builder restore( Store store ,
                                       UsrdbMarker usrdbMarker ) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = Builder.newInstance(store.stores().size());
            for( Store addressStore : store.stores() ) {
                try {
                    builder.add(UsrdbTelAddress.restore(addressStore,usrdbMarker));
                } catch( PbRestorationException e ) { // ignore
                }
            }
            return builder;
        }

        /**
         * Entries that are not JSON objects are skipped, as are objects that fail to restore. For
         * example, an array of three elements with one non-object and one object lacking a dial
         * string yields a builder with one address.
         */
        public static UsrdbTelAddressList.Builder fromJson( JsonArray jsonArray ,
                                                         UsrdbMarker usrdbMarker ) {
            Arguments.checkNotNull(jsonArray, "jsonArray");
            final Builder builder = Builder.newInstance(jsonArray.size());
            for( int i = 0; i<jsonArray.size(); i++ ) {
                final Optional<JsonObject> jsonObject = jsonArray.getObject(i);
                if( jsonObject.isPresent() ) { // ok
                    try {
                        builder.add(UsrdbTelAddress.fromJson(jsonObject.get(),usrdbMarker));
                    } catch( PbRestorationException e ) { // ignore
                    }
                }
            }
            return builder;
        }

        private Builder() {
        }

        private Builder( int initialCapacity ) {
            super(initialCapacity);
        }

        private Builder( Collection<UsrdbTelAddress> collection ) {
            super(collection);
        }

        private Builder( UsrdbTelAddressList source ) {
            super(source);
        }

        @Override
        public UsrdbTelAddress[] toArray() {
            return list.toArray(new UsrdbTelAddress[size()]);
        }

        public Store store() {
            return build().store();
        }

        @Override
        protected Builder copyOfImpl(  List<UsrdbTelAddress> list ) {
            return Builder.copyOf(list);
        }

        @Override
        protected UsrdbTelAddressList copyToListImpl( ArrayList<UsrdbTelAddress> list ) {
            // Goes through UsrdbTelAddressList.copyOf, so building from an empty builder returns
            // the shared empty instance.
            return UsrdbTelAddressList.copyOf(list);
        }
    }
}
