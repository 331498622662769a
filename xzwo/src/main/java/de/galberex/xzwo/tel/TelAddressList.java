package de.galberex.xzwo.tel;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.JsonArray;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list of TEL addresses.
 *
 * @see TelAddress
 */
public final class TelAddressList extends BaseArrayList<TelAddress, TelAddressList.Builder, TelAddressList> {
    /**
     * Shared empty list that copyOf returns for every empty collection.
     */
    private static final TelAddressList EMPTY_INSTANCE = new TelAddressList(ImmutableList.of());

    public static TelAddressList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * Creates a new TEL address list from the given arguments.
     *
     * @param collection The collection to copy all TEL addresses from.
     * @return The created new TEL address list.
     * @throws NullPointerException if an argument is {@code null}.
     */
    public static TelAddressList copyOf(Collection<TelAddress> collection) {
        Arguments.checkNotNull(collection, "collection");
        if (collection.isEmpty()) {
            return getEmptyInstance();
        }
        // ImmutableList.copyOf rejects null elements and keeps duplicates and order.
        return new TelAddressList(ImmutableList.copyOf(collection));
    }

    /**
     * Restores a TEL address list from the given store.
     *
     * @param store The store to restore the TEL address list from.
     * @return The restored TEL address list.
     * @throws NullPointerException if {@code store} is {@code null}.
     */
    public static TelAddressList restore(Store store) {
        // Never throws PbRestorationException, because invalid entries are dropped by
        // Builder.restore.
        return Builder.restore(store).build();
    }

    /**
     * Restores a TEL address list from the given JSON array.
     *
     * @param jsonArray The JSON array to restore the TEL address list from.
     * @return The restored TEL address list.
     * @throws NullPointerException if {@code jsonArray} is {@code null}.
     */
    public static TelAddressList fromJson(final JsonArray jsonArray) {
        return Builder.fromJson(jsonArray).build();
    }

    private TelAddressList(ImmutableList<TelAddress> list) {
        super(list);
    }

    /**
     * Stores this TEL address list to a newly created store.
     *
     * @return The newly created store that contains this TEL address list.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        for (TelAddress telAddress : list) {
            // Each address goes under an index address. The total size is passed too, for use by
            // StoreAddress.fromIndex.
            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), telAddress.store());
        }
        return storeBuilder.build();
    }

    /**
     * Stores this TEL address list to a newly created JSON array.
     *
     * @return The newly created JSON array that contains this TEL address list.
     */
    public JsonArray toJson() {
        final JsonArray.Builder builder = JsonArray.Builder.newInstance();
        int index = 0;
        for (TelAddress telAddress : list) {
            // Elements are converted through the store form rather than TelAddress.toJson. Both
            // use the same member names, so fromJson can read them back.
            builder.setObject(index++, telAddress.store().toJsonObject());
        }
        return builder.build();
    }

    /**
     * Converts this TEL address list and returns the newly created array.
     *
     * @return The newly created array from this TEL address list.
     */
    @Override
    public TelAddress[] toArray() {
        return list.toArray(new TelAddress[size()]);
    }

    @Override
    public String toString() {
        return store().toString();
    }

    @Override
    protected TelAddressList copyOfImpl(List<TelAddress> list) {
        return new TelAddressList(ImmutableList.copyOf(list));
    }

    @Override
    protected Builder copyToBuilderImpl(ImmutableList<TelAddress> list) {
        return new Builder(list);
    }


    /**
     * A builder for {@link TelAddressList}.
     */
    public static final class Builder extends BaseArrayList.Builder<TelAddress, TelAddressList, Builder> {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder newInstance(int initialCapacity) {
            return new Builder(initialCapacity);
        }

        public static Builder copyOf(Collection<TelAddress> collection) {
            return new Builder(collection);
        }

        public static Builder copyOf(TelAddressList source) {
            return new Builder(source);
        }

        /**
         * Creates and restores a new builder from the given store.
         *
         * @param store The store to restore the builder from.
         * @return The restored builder.
         * @throws NullPointerException if {@code store} is {@code null}.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            // Capacity is sized for the case where every sub store restores successfully.
            final Builder builder = newInstance(store.stores().size());
            for (Store subStore : store.stores()) {
                try {
                    // A sub store without a dial string is skipped and the rest are still
                    // restored, so the result can be shorter than the input.
                    builder.add(TelAddress.restore(subStore));
                } catch (PbRestorationException e) {}
            }
            return builder;
        }

        /**
         * Creates and restores a new builder from the given JSON array.
         *
         * @param jsonArray The JSON array to restore the builder from.
         * @return The restored builder.
         * @throws NullPointerException if {@code jsonArray} is {@code null}.
         */
        public static Builder fromJson(final JsonArray jsonArray) {
            Arguments.checkNotNull(jsonArray, "jsonArray");
            final Builder builder = newInstance(jsonArray.size());
            for (int i = 0; i < jsonArray.size(); i++) {
                // Array slots that are not objects are skipped, as are objects that fail to
                // restore.
                Optional<JsonObject> jsonObject = jsonArray.getObject(i);
                if (jsonObject.isPresent()) {
                    try {
                        builder.add(TelAddress.fromJson(jsonObject.get()));
                    } catch (PbRestorationException e) {}
                }
            }
            return builder;
        }

        private Builder() {}

        private Builder(int initialCapacity) {
            super(initialCapacity);
        }

        private Builder(Collection<TelAddress> collection) {
            super(collection);
        }

        private Builder(TelAddressList source) {
            super(source);
        }

        /**
         * Converts this builder and returns the newly created array.
         *
         * @return The newly created array from this builder.
         */
        @Override
        public TelAddress[] toArray() {
            return list.toArray(new TelAddress[size()]);
        }

        /**
         * Stores this builder to a newly created store.
         *
         * @return The newly created store that contains this builder.
         */
        public Store store() {
            return build().store();
        }

        @Override
        protected Builder copyOfImpl(List<TelAddress> list) {
            return copyOf(list);
        }

        @Override
        protected TelAddressList copyToListImpl(ArrayList<TelAddress> list) {
            return TelAddressList.copyOf(list);
        }
    }

}
