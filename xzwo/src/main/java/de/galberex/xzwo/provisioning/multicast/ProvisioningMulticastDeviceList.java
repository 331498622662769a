/*
 * Holds provisioning multicast devices as an immutable list in insertion order, with a Builder
 * that collects devices and turns them into a list. The list writes itself to a Store as one
 * indexed sub-store per device, and Builder.restore reads each sub-store back through
 * ProvisioningMulticastDevice.restore, dropping entries that fail. An empty result, whether from
 * copyOf or from building an empty Builder, is the one shared empty instance.
 */
package de.galberex.xzwo.provisioning.multicast;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ProvisioningMulticastDeviceList extends BaseArrayList<ProvisioningMulticastDevice, ProvisioningMulticastDeviceList.Builder, ProvisioningMulticastDeviceList> {
    /**
     * Shared empty list, returned by copyOf and by Builder builds whenever there are no devices.
     */
    private static final ProvisioningMulticastDeviceList EMPTY_INSTANCE = new ProvisioningMulticastDeviceList(ImmutableList.of());

    public static ProvisioningMulticastDeviceList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * An empty collection gives the shared instance. Otherwise the result is an immutable copy in
     * the collection's iteration order.
     */
    public static ProvisioningMulticastDeviceList copyOf(final Collection<ProvisioningMulticastDevice> collection) {
        Arguments.checkNotNull(collection, "collection");

        if (collection.isEmpty()) {
            return getEmptyInstance();
        } else {
            return new ProvisioningMulticastDeviceList(ImmutableList.copyOf(collection));
        }
    }

    public static ProvisioningMulticastDeviceList restore(final Store store) {
        return Builder.restore(store).build();
    }

    private ProvisioningMulticastDeviceList(final ImmutableList<ProvisioningMulticastDevice> list) {
        super(list);
    }

    /**
     * Each device is stored under an index built from its list position and the list size. Two
     * devices get indices 0 and 1, each with size 2.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        int index = 0;

        for (final ProvisioningMulticastDevice multicastUnprovisioned : list) {
            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), multicastUnprovisioned.store());
        }

        return storeBuilder.build();
    }

    @Override
    public ProvisioningMulticastDevice[] toArray() {
        // The array is sized to the list and has the element type, so callers get a
        // ProvisioningMulticastDevice[] rather than an Object[].
        return list.toArray(new ProvisioningMulticastDevice[size()]);
    }

    @Override
    public String toString() {
        return store().toString();
    }

    @Override
    protected ProvisioningMulticastDeviceList copyOfImpl(final List<ProvisioningMulticastDevice> list) {
        return new ProvisioningMulticastDeviceList(ImmutableList.copyOf(list));
    }

    @Override
    protected Builder copyToBuilderImpl(final ImmutableList<ProvisioningMulticastDevice> list) {
        return new Builder(list);
    }

    public static final class Builder extends BaseArrayList.Builder<ProvisioningMulticastDevice, ProvisioningMulticastDeviceList, Builder> {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder newInstance(final int initialCapacity) {
            return new Builder(initialCapacity);
        }

        public static Builder copyOf(final Collection<ProvisioningMulticastDevice> collection) {
            return new Builder(collection);
        }

        public static Builder copyOf(final ProvisioningMulticastDeviceList source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            // The builder is presized to the number of sub-stores. Entries that throw
            // PbRestorationException are skipped, so the built list can be shorter than that
            // count.
            final Builder builder = newInstance(store.stores().size());

            for (final Store subStore : store.stores()) {
                try {
                    builder.add(ProvisioningMulticastDevice.restore(subStore));
                } catch (final PbRestorationException ex) {
                    // Ignore
                }
            }

            return builder;
        }

        private Builder() {
            super();
        }

        private Builder(final int initialCapacity) {
            super(initialCapacity);
        }

        private Builder(final Collection<ProvisioningMulticastDevice> collection) {
            super(collection);
        }

        private Builder(final ProvisioningMulticastDeviceList source) {
            super(source);
        }

        @Override
        public ProvisioningMulticastDevice[] toArray() {
            return list.toArray(new ProvisioningMulticastDevice[size()]);
        }

        public Store store() {
            return build().store();
        }

        @Override
        protected Builder copyOfImpl(final List<ProvisioningMulticastDevice> list) {
            // Returns a new builder over the given list rather than changing this one.
            return copyOf(list);
        }

        @Override
        protected ProvisioningMulticastDeviceList copyToListImpl(final ArrayList<ProvisioningMulticastDevice> list) {
            // Goes through the list's copyOf, so building an empty builder gives the shared empty
            // instance.
            return ProvisioningMulticastDeviceList.copyOf(list);
        }
    }
}
