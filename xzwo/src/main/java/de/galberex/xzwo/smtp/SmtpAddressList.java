/*
 * Holds an immutable, ordered list of SmtpAddressOptions and converts it to and from a Store. The
 * nested Builder collects elements mutably. Building always goes through copyOf, so an empty
 * result is the shared empty instance. restore reads each child store of the given Store in the
 * order stores() yields them and turns each one into one SmtpAddressOptions. store() writes each
 * element's own store at an address derived from its index and the list size.
 */
package de.galberex.xzwo.smtp;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SmtpAddressList
        extends BaseArrayList<SmtpAddressOptions, SmtpAddressList.Builder, SmtpAddressList> {

    /**
     * Shared by every empty list, so an empty result costs no allocation and all empty lists built
     * through copyOf are the same object.
     */
    private static final SmtpAddressList EMPTY_INSTANCE = new SmtpAddressList(ImmutableList.of());

    public static SmtpAddressList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * An empty collection returns EMPTY_INSTANCE instead of a new object. A non-empty one is
     * copied into an ImmutableList, which rejects null elements, so later changes to the caller's
     * collection do not show through.
     */
    public static SmtpAddressList copyOf(final Collection<SmtpAddressOptions> collection) {
        Arguments.checkNotNull(collection, "collection");
        if (collection.isEmpty()) {
            return getEmptyInstance();
        } else {
            return new SmtpAddressList(ImmutableList.copyOf(collection));
        }
    }

    public static SmtpAddressList restore(final Store store) {
        return Builder.restore(store).build();
    }

    private SmtpAddressList(final ImmutableList<SmtpAddressOptions> list) {
        super(list);
    }

    /**
     * Each element's store goes at StoreAddress.fromIndex(i, size()), with the index advanced
     * after use. For three elements the addresses come from (0, 3), (1, 3) and (2, 3), matching
     * the order in which restore later reads them back.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        for (final SmtpAddressOptions domain : list) {
            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), domain.store());
        }
        return storeBuilder.build();
    }

    /**
     * Returns a new array sized to the list, so callers may change it without touching this list.
     */
    public SmtpAddressOptions[] toArray() {
        return list.toArray(new SmtpAddressOptions[size()]);
    }

    @Override
    public String toString() {
        return store().toString();
    }

    @Override
    protected SmtpAddressList copyOfImpl(final List<SmtpAddressOptions> list) {
        return new SmtpAddressList(ImmutableList.copyOf(list));
    }

    @Override
    protected Builder copyToBuilderImpl(final ImmutableList<SmtpAddressOptions> list) {
        return new Builder(list);
    }

    public static final class Builder
            extends BaseArrayList.Builder<SmtpAddressOptions, SmtpAddressList, SmtpAddressList.Builder> {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder newInstance(int initialCapacity) {
            return new Builder(initialCapacity);
        }

        public static Builder copyOf(final Collection<SmtpAddressOptions> collection) {
            return new Builder(collection);
        }

        public static Builder copyOf(final SmtpAddressList source) {
            return new Builder(source);
        }

        /**
         * The builder is pre-sized to the number of child stores, and elements are added in the
         * iteration order of store.stores(). A child that lacks fields still yields an element
         * with the defaults from SmtpAddressOptions.Builder.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = Builder.newInstance(store.stores().size());
            for (final Store elem : store.stores()) {
                builder.add(SmtpAddressOptions.restore(elem));
            }
            return builder;
        }

        private Builder() {
            super();
        }

        private Builder(int initialCapacity) {
            super(initialCapacity);
        }

        private Builder(final Collection<SmtpAddressOptions> collection) {
            super(collection);
        }

        private Builder(final SmtpAddressList source) {
            super(source);
        }

        public SmtpAddressOptions[] toArray() {
            return list.toArray(new SmtpAddressOptions[size()]);
        }

        /**
         * Builds a complete list on every call just to serialize it, so repeated calls repeat the
         * copy.
         */
        public Store store() {
            return build().store();
        }

        @Override
        protected Builder copyOfImpl(final List<SmtpAddressOptions> list) {
            return Builder.copyOf(list);
        }

        @Override
        protected SmtpAddressList copyToListImpl(final ArrayList<SmtpAddressOptions> list) {
            return SmtpAddressList.copyOf(list);
        }
    }

}
