/*
 * Holds an immutable, ordered list of TelMatch values on top of BaseArrayList, with a mutable
 * Builder for assembling one. Lists come from copyOf, restore or fromJson; the latter two read
 * entries into a Builder and then build it. store and toJson write the entries back out in list
 * order, one child per match.
 */
package de.galberex.xzwo.tel.match;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.JsonArray;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class TelMatchList extends BaseArrayList<TelMatch, TelMatchList.Builder, TelMatchList> {
    /**
     * Shared by every empty result of copyOf, so empty lists created that way are the same object.
     */
    private static final TelMatchList EMPTY_INSTANCE = new TelMatchList(ImmutableList.of());

    public static TelMatchList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    public static TelMatchList copyOf(Collection<TelMatch> collection) {
        Arguments.checkNotNull(collection, "collection");
        // An empty collection returns the shared instance instead of allocating; a non-empty one
        // is copied, so later changes to the caller's collection do not reach the list.
        if (collection.isEmpty()) {
            return getEmptyInstance();
        } else {
            return new TelMatchList(ImmutableList.copyOf(collection));
        }
    }

    public static TelMatchList restore(Store store) {
        return Builder.restore(store).build();
    }

    public static TelMatchList fromJson(JsonArray jsonArray) {
        return Builder.fromJson(jsonArray).build();
    }

    private TelMatchList(ImmutableList<TelMatch> list) {
        super(list);
    }

    @Override
    protected TelMatchList copyOfImpl(List<TelMatch> list) {
        return new TelMatchList(ImmutableList.copyOf(list));
    }

    @Override
    protected TelMatchList.Builder copyToBuilderImpl(ImmutableList<TelMatch> list) {
        return new TelMatchList.Builder(list);
    }

    @Override
    public TelMatch[] toArray() {
        // Sizing the target array to size() lets toArray fill it directly instead of allocating a
        // second array.
        return list.toArray(new TelMatch[size()]);
    }

    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        // Each match is stored under an address derived from its position and the list size, e.g.
        // the third of five entries gets fromIndex(2, 5); restore reads the children back in the
        // order stores() yields them.
        int index = 0;
        for (TelMatch match : list) {
            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), match.store());
        }
        return storeBuilder.build();
    }

    public JsonArray toJson() {
        JsonArray.Builder builder = JsonArray.Builder.newInstance();
        int index = 0;
        // Each JSON element is the match's store converted to a JSON object, placed at the same
        // index it has in the list.
        for (TelMatch address : list) {
            builder.setObject(index++, address.store().toJsonObject());
        }
        return builder.build();
    }

    @Override
    public String toString() {
        return store().toString();
    }

    public static final class Builder extends BaseArrayList.Builder<TelMatch, TelMatchList, TelMatchList.Builder> {
        public static TelMatchList.Builder newInstance() {
            return new TelMatchList.Builder();
        }

        public static TelMatchList.Builder newInstance(int initialCapacity) {
            return new TelMatchList.Builder(initialCapacity);
        }

        public static TelMatchList.Builder copyOf(Collection<TelMatch> collection) {
            return new TelMatchList.Builder(collection);
        }

        public static TelMatchList.Builder copyOf(TelMatchList source) {
            return new TelMatchList.Builder(source);
        }

        public static TelMatchList.Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            // Presizes the builder to the number of child stores; each child is restored as one
            // TelMatch, so the list length equals the child count.
            TelMatchList.Builder builder = TelMatchList.Builder.newInstance(store.stores().size());
            for (Store matchStore : store.stores()) {
                builder.add(TelMatch.restore(matchStore));
            }
            return builder;
        }

        public static TelMatchList.Builder fromJson(JsonArray jsonArray) {
            Arguments.checkNotNull(jsonArray, "jsonArray");
            TelMatchList.Builder builder = TelMatchList.Builder.newInstance(jsonArray.size());
            for (int i = 0; i < jsonArray.size(); i++) {
                Optional<JsonObject> jsonObject = jsonArray.getObject(i);
                // Entries for which getObject yields nothing are skipped rather than failing, so a
                // three-element array with one such entry gives a two-element list.
                if (jsonObject.isPresent()) {
                    builder.add(TelMatch.restore(jsonObject.get().toStoreDeprecated()));
                }
            }
            return builder;
        }

        private Builder() {
            super();
        }

        private Builder(int initialCapacity) {
            super(initialCapacity);
        }

        private Builder(Collection<TelMatch> collection) {
            super(collection);
        }

        private Builder(TelMatchList source) {
            super(source);
        }

        @Override
        protected TelMatchList.Builder copyOfImpl(List<TelMatch> list) {
            return copyOf(list);
        }

        @Override
        protected TelMatchList copyToListImpl(ArrayList<TelMatch> list) {
            // Building goes through TelMatchList.copyOf, so an empty builder produces the shared
            // empty instance.
            return TelMatchList.copyOf(list);
        }

        @Override
        public TelMatch[] toArray() {
            return list.toArray(new TelMatch[size()]);
        }

        public Store store() {
            // Builds a new list on each call just to serialize it; the builder itself is not
            // changed.
            return build().store();
        }
    }
}
