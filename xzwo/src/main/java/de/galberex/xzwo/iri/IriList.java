/*
 * Holds an immutable list of Iri values and converts it to and from two external forms: a Store,
 * where each element is saved under an index address, and a JsonArray of strings. Builder collects
 * elements mutably and produces the list; the static restore and fromJson on IriList just run the
 * Builder versions and build. Empty inputs to of and copyOf return one shared empty instance.
 * Reading a Store drops strings that do not parse as an Iri, while reading JSON aborts on the
 * first bad element.
 */
package de.galberex.xzwo.iri;

import static de.galberex.base.Arguments.checkNotNull;

import com.google.common.collect.ImmutableList;

import de.galberex.base.ConversionException;
import de.galberex.base.JsonArray;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class IriList extends BaseArrayList<Iri, IriList.Builder, IriList> {

    /**
     * Shared by every empty result of of and copyOf, so those factories never allocate for zero
     * elements.
     */
    private static final IriList EMPTY_INSTANCE = new IriList(ImmutableList.of());

    public static IriList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    public static IriList of(Iri... elements) {
        checkNotNull(elements, "elements");

        if (elements.length == 0) {
            return getEmptyInstance();
        }

        return new IriList(ImmutableList.copyOf(elements));
    }

    public static IriList copyOf(Collection<Iri> collection) {
        checkNotNull(collection, "collection");

        if (collection.isEmpty()) {
            return getEmptyInstance();
        }

        return new IriList(ImmutableList.copyOf(collection));
    }

    public static IriList restore(Store store) {
        return IriList.Builder.restore(store).build();
    }

    public static IriList fromJson(JsonArray jsonArray) throws ConversionException {
        return IriList.Builder.fromJson(jsonArray).build();
    }

    private IriList(ImmutableList<Iri> list) {
        super(list);
    }

    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();

        // Each element goes under StoreAddress.fromIndex(index, size()); for three elements the
        // indices are 0, 1 and 2, each paired with size 3.
        int index = 0;
        for (Iri element: list) {
            storeBuilder.setValue(StoreAddress.fromIndex(index++, size()), element);
        }

        return storeBuilder.build();
    }

    public JsonArray toJson() {
        JsonArray.Builder builder = JsonArray.Builder.newInstance(list.size());

        for (Iri element: list) {
            builder.add(element.toString());
        }

        return builder.build();
    }

    @Override
    public Iri[] toArray() {
        return list.toArray(new Iri[size()]);
    }

    /**
     * Prints through the Store form, so the text matches what store() would save.
     */
    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * Hooks for BaseArrayList to create new lists and builders of this concrete type.
     */
    @Override
    protected IriList copyOfImpl(List<Iri> list) {
        return new IriList(ImmutableList.copyOf(list));
    }

    @Override
    protected IriList.Builder copyToBuilderImpl(ImmutableList<Iri> list) {
        return new IriList.Builder(list);
    }

    public static final class Builder extends BaseArrayList.Builder<Iri, IriList, IriList.Builder> {

        public static IriList.Builder newInstance() {
            return new IriList.Builder();
        }

        public static IriList.Builder newInstance(int initialCapacity) {
            return new IriList.Builder(initialCapacity);
        }

        public static IriList.Builder copyOf(Collection<Iri> collection) {
            return new IriList.Builder(collection);
        }

        public static IriList.Builder copyOf(IriList source) {
            return new IriList.Builder(source);
        }

        public static IriList.Builder restore(Store store) {
            checkNotNull(store, "store");

            // Values are parsed with Iri.fromString and any that fail are skipped without notice,
            // so the result can hold fewer elements than the store; capacity is still sized for
            // the full count.
            IriList.Builder result = newInstance(store.values().size());
            for (String element: store.values()) {
                Optional<Iri> iri = Iri.fromString(element);
                if (iri.isPresent()) {
                    result.add(iri.get());
                }
            }

            return result;
        }

        public static IriList.Builder fromJson(JsonArray jsonArray) throws ConversionException {
            checkNotNull(jsonArray, "jsonArray");

            IriList.Builder result = newInstance(jsonArray.size());

            // Unlike restore, a single element rejected by Iri.fromStringOrFail propagates its
            // exception and no builder is returned.
            for (int iNode=0; iNode<jsonArray.size(); iNode++) {
                result.add(Iri.fromStringOrFail(jsonArray.getString2(iNode)));
            }

            return result;
        }

        private Builder() {
        }

        private Builder(int initialCapacity) {
            super(initialCapacity);
        }

        private Builder(Collection<Iri> collection) {
            super(collection);
        }

        private Builder(IriList source) {
            super(source);
        }

        @Override
        public Iri[] toArray() {
            return list.toArray(new Iri[size()]);
        }

        /**
         * Builds a list first, so the Store reflects the builder's elements at the moment of the
         * call.
         */
        public Store store() {
            return build().store();
        }

        @Override
        protected IriList.Builder copyOfImpl(List<Iri> list) {
            return IriList.Builder.copyOf(list);
        }

        @Override
        protected IriList copyToListImpl(ArrayList<Iri> list) {
            return IriList.copyOf(list);
        }
    }
}
