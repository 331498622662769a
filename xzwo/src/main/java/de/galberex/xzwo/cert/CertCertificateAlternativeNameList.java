/*
 * Provides an immutable list of alternative names backed by a Guava ImmutableList, together with a
 * mutable Builder, both built on BaseArrayList. store writes each name at an address derived from
 * its index and the list size. Builder.restore reads every store value back through
 * CertCertificateAlternativeName.fromString and keeps only the entries that parse. Empty input to
 * copyOf returns one shared empty instance instead of allocating a new one.
 */
package de.galberex.xzwo.cert;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CertCertificateAlternativeNameList extends
        BaseArrayList<CertCertificateAlternativeName, CertCertificateAlternativeNameList.Builder, CertCertificateAlternativeNameList> {

    /**
     * Shared instance for the empty case. Builder.copyToListImpl goes through copyOf, so a builder
     * holding no names also turns into this object.
     */
    private static final CertCertificateAlternativeNameList EMPTY_INSTANCE = new CertCertificateAlternativeNameList(
            ImmutableList.of());

    public static CertCertificateAlternativeNameList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * ImmutableList.copyOf takes a snapshot, so later changes to the argument do not reach the
     * list, and it throws on null elements.
     */
    public static CertCertificateAlternativeNameList copyOf(List<CertCertificateAlternativeName> collection) {
        Arguments.checkNotNull(collection, "collection");
        if (collection.isEmpty()) {
            return getEmptyInstance();
        }
        return new CertCertificateAlternativeNameList(ImmutableList.copyOf(collection));
    }

    public static CertCertificateAlternativeNameList restore(Store store) {
        return Builder.restore(store).build();
    }

    private CertCertificateAlternativeNameList(ImmutableList<CertCertificateAlternativeName> list) {
        super(list);
    }

    /**
     * Each name goes to StoreAddress.fromIndex(index, size()). For three names that means indexes
     * 0, 1 and 2, each given together with the size 3.
     */
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        for (CertCertificateAlternativeName name : list) {
            storeBuilder.setValue(StoreAddress.fromIndex(index++, size()), name);
        }
        return storeBuilder.build();
    }

    @Override
    public CertCertificateAlternativeName[] toArray() {
        return list.toArray(new CertCertificateAlternativeName[size()]);
    }

    @Override
    public String toString() {
        // Prints the store form, so the text matches what store() would persist.
        return store().toString();
    }

    /**
     * Always creates a new instance, even for an empty list, unlike the static copyOf, which
     * returns the shared empty instance.
     */
    @Override
    protected CertCertificateAlternativeNameList copyOfImpl(List<CertCertificateAlternativeName> list) {
        return new CertCertificateAlternativeNameList(ImmutableList.copyOf(list));
    }

    @Override
    protected Builder copyToBuilderImpl(ImmutableList<CertCertificateAlternativeName> list) {
        return new Builder(list);
    }

    public static final class Builder extends
            BaseArrayList.Builder<CertCertificateAlternativeName, CertCertificateAlternativeNameList, Builder> {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder newInstance(int initialCapacity) {
            return new Builder(initialCapacity);
        }

        public static Builder copyOf(Collection<CertCertificateAlternativeName> collection) {
            return new Builder(collection);
        }

        public static Builder copyOf(CertCertificateAlternativeNameList source) {
            return new Builder(source);
        }

        /**
         * The initial capacity comes from store.stores().size(), but the names themselves come
         * from store.values(). Any value that has no colon or an unknown type prefix is dropped
         * without error, so the restored list can be shorter than the number of values read.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            Builder builder = newInstance(store.stores()
                    .size());

            for (String value : store.values()) {
                Optional<CertCertificateAlternativeName> name = CertCertificateAlternativeName.fromString(value);
                if (name.isPresent()) {
                    builder.add(name.get());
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

        private Builder(Collection<CertCertificateAlternativeName> collection) {
            super(collection);
        }

        private Builder(CertCertificateAlternativeNameList source) {
            super(source);
        }

        /**
         * Routes through the static copyOf, so an empty builder yields the shared empty list.
         */
        @Override
        protected CertCertificateAlternativeNameList copyToListImpl(ArrayList<CertCertificateAlternativeName> list) {
            return CertCertificateAlternativeNameList.copyOf(list);
        }

        @Override
        protected Builder copyOfImpl(List<CertCertificateAlternativeName> list) {
            return copyOf(list);
        }

        @Override
        public CertCertificateAlternativeName[] toArray() {
            return list.toArray(new CertCertificateAlternativeName[size()]);
        }

    }

}
