/*
 * Immutable options that hold an optional UDP port range, with a mutable builder for editing and
 * conversion to and from a Store. Restoring reads the "portRange" sub-store into a builder and
 * then builds it. Storing writes that sub-store only when a range is present, so an instance with
 * no range stores as an empty Store. newBuilder copies an instance into a builder. The builder's
 * equals, hashCode and toString build a fresh instance on each call and work on that, so two
 * builders are equal exactly when the options they build are equal.
 */
package de.galberex.xzwo.in.udp;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class InUdpOptions implements Comparable<InUdpOptions>
{
    public static final class Builder
    {
        public static Builder newInstance()
        {
            return new Builder();
        }

        public static Builder copyOf(final InUdpOptions source)
        {
            return new Builder(source);
        }

        /**
         * Starts from an empty builder and fills in only the port range. A missing sub-store, or
         * one whose content throws PbRestorationException, leaves the range empty and does not
         * fail the whole restore, so that exception never leaves this method.
         */
        public static Builder restore(final Store store)
        {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            {
                final Optional<Store> subStore = store.getStore(Stores.PORT_RANGE.getAddress());

                if (subStore.isPresent()) {
                    try {
                        builder.setPortRange(InUdpPortRange.restore(subStore.get()));
                    } catch (final PbRestorationException ex) {
                    }
                }
            }

            return builder;
        }

        private Builder()
        {
        }

        private Builder(final InUdpOptions source)
        {
            Arguments.checkNotNull(source, "source");

            // Takes over the source's Optional reference. Later setter calls replace the builder's
            // reference and leave the source untouched.
            portRange = source.portRange;
        }

        public Optional<InUdpPortRange> getPortRange()
        {
            return portRange;
        }

        /**
         * Null is rejected here. Pass an empty Optional to clear the range.
         */
        public Builder setPortRange(final Optional<InUdpPortRange> portRange)
        {
            Arguments.checkNotNull(portRange, "portRange");

            this.portRange = portRange;
            return this;
        }

        /**
         * Convenience overload that wraps the range in Optional.of and then goes through the
         * Optional setter.
         */
        public Builder setPortRange(final InUdpPortRange portRange)
        {
            return setPortRange(Optional.of(portRange));
        }

        public InUdpOptions build()
        {
            return new InUdpOptions(this);
        }

        /**
         * Builds a new instance on each call and returns its stored form.
         */
        public Store store()
        {
            return build().store();
        }

        @Override
        public int hashCode()
        {
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder)obj;

            return build().equals(other.build());
        }

        @Override
        public String toString()
        {
            return build().toString();
        }

        // Data
        private Optional<InUdpPortRange> portRange = Optional.empty();
    }

    /**
     * Sub-store addresses this class reads. restoreUnknownOptions deletes each of them, so a
     * nested option added here is also left out of the unknown set.
     */
    private enum Stores implements StoreField
    {
        PORT_RANGE("portRange");

        private Stores(final String address)
        {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress()
        {
            return address;
        }

        private final StoreAddress address;
    }

    /**
     * Plain-value addresses this class reads, also stripped by restoreUnknownOptions. The enum has
     * no constants, so that loop deletes nothing.
     */
    private enum Values implements StoreField
    {
        ; // Empty

        private Values(final String address)
        {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress()
        {
            return address;
        }

        private final StoreAddress address;
    }

    // Construction
    public static InUdpOptions getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static InUdpOptions restore(final Store store)
    {
        return Builder.restore(store).build();
    }

    /**
     * Returns the store minus every address this class knows, so only unrecognised entries remain.
     * For example, a store with portRange plus one extra key yields a store holding just the extra
     * key.
     */
    public static Store restoreUnknownOptions(final Store store)
    {
        Arguments.checkNotNull(store, "store");

        final Store.Builder unknownOptionsBuilder = store.newBuilder();

        for (final StoreField field : Values.values()) {
            unknownOptionsBuilder.delValue(field.getAddress());
        }

        for (final StoreField field : Stores.values()) {
            unknownOptionsBuilder.delStore(field.getAddress());
        }

        return unknownOptionsBuilder.build();
    }

    private InUdpOptions(final Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");

        this.portRange = builder.portRange;
    }

    /**
     * Shared instance built from an empty builder, so it has no port range.
     */
    private static final InUdpOptions DEFAULT_INSTANCE = new InUdpOptions(Builder.newInstance());

    // Properties
    public Optional<InUdpPortRange> getPortRange()
    {
        return portRange;
    }

    // Store
    public Store store()
    {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        if (portRange.isPresent()) {
            storeBuilder.setStore(Stores.PORT_RANGE.getAddress(), portRange.get().store());
        }

        return storeBuilder.build();
    }

    public Builder newBuilder()
    {
        return Builder.copyOf(this);
    }

    // Object
    @Override
    public int hashCode()
    {
        // Zero marks the hash as not yet computed, and a hash that really computes to zero is
        // worked out again on every call. The field is not final or volatile, so several threads
        // may each compute the same value and store it.
        int result = hash;

        if (result == 0) {
            final int prime = 31;
            result = 1;

            result = prime * result + portRange.hashCode();

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof InUdpOptions)) {
            return false;
        }

        final InUdpOptions other = (InUdpOptions)obj;

        // When both sides have already cached hashes and those hashes differ, the objects cannot
        // be equal, so the field comparison is skipped.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        if (!portRange.equals(other.portRange)) {
            return false;
        }

        return true;
    }

    @Override
    public int compareTo(final InUdpOptions other)
    {
        {
            // Ordering depends only on the port range. Optional.compare handles the cases where
            // one or both ranges are empty.
            final int result = Optional.compare(portRange, other.portRange);
            if (result != 0) {
                return result;
            }
        }

        return 0;
    }

    @Override
    public String toString()
    {
        // The text form is the stored form, so an instance without a range prints as an empty
        // Store.
        return store().toString();
    }

    // Data
    private final Optional<InUdpPortRange> portRange;

    // Caching data
    private int hash;
}
