/*
 * Wraps one outgoing source in an immutable entry whose source is never null, because every
 * builder path either checks the value or copies it from a built entry. The store method writes
 * the source as a value under the "source" address. Builder.restore reads that value back through
 * SipuaMapAddressOutgoingSource.fromString and throws PbRestorationException when no constant
 * comes back. The hashCode and equals methods follow the same lazy-cache pattern as the other map
 * classes, and the builder's equality is decided by building.
 */
package de.galberex.xzwo.sipua.map;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SipuaMapAddressOutgoingEntry
{
    public static SipuaMapAddressOutgoingEntry newInstance(final SipuaMapAddressOutgoingSource source)
    {
        return Builder.newInstance(source).build();
    }


    /**
     * Throws PbRestorationException when the stored source cannot be turned into a constant.
     */
    public static SipuaMapAddressOutgoingEntry restore(final Store store) throws PbRestorationException
    {
        return Builder.restore(store).build();
    }

    private final SipuaMapAddressOutgoingSource source;

    /**
     * Lazily filled hash cache, where 0 means not computed yet.
     */
    private int hash;


    private SipuaMapAddressOutgoingEntry(final Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");
        source = builder.source;
    }


    public SipuaMapAddressOutgoingSource getSource()
    {
        return source;
    }


    public Store store()
    {
        final Store.Builder builder = Store.Builder.newInstance();
        // The source enum is passed as the value, and restore parses it back with fromString.
        builder.setValue(Values.SOURCE.getAddress(), source);
        return builder.build();
    }


    public Builder newBuilder()
    {
        return Builder.copyOf(this);
    }


    @Override
    public int hashCode()
    {
        int result = hash;
        if (result == 0)
        {
            final int prime = 31;
            result = 1;
            // The hash is 31 + source.hashCode(); enum hash codes come from object identity, so
            // this value can differ from one JVM run to the next and should not be stored.
            result = prime * result + source.hashCode();
            hash = result;
        }
        return result;
    }


    @Override
    public boolean equals(final Object obj)
    {
        // a == b
        if (this == obj)
        {
            return true;
        }
        // a == null || b == null
        if ((obj instanceof SipuaMapAddressOutgoingEntry) == false)
        {
            return false;
        }

        final SipuaMapAddressOutgoingEntry other = (SipuaMapAddressOutgoingEntry) obj;
        // a.hash == b.hash / NPE
        if (hash != 0 && other.hash != 0 && hash != other.hash)
        {
            return false;
        }

        if (source.equals(other.source))
        {
            return true;
        }

        return false;
    }


    @Override
    public String toString()
    {
        return store().toString();
    }


    public static final class Builder
    {
        public static Builder newInstance(final SipuaMapAddressOutgoingSource source)
        {
            return new Builder(source);
        }


        public static Builder copyOf(final SipuaMapAddressOutgoingEntry source)
        {
            return new Builder(source);
        }


        public static Builder restore(final Store store) throws PbRestorationException
        {
            Arguments.checkNotNull(store, "store");
            final Optional<SipuaMapAddressOutgoingSource> source = SipuaMapAddressOutgoingSource
                    .fromString(store.getValue(Values.SOURCE.getAddress()));
            // An empty lookup result is reported as a missing-address error for "source".
            if (source.isPresent() == false)
            {
                throw PbRestorationException.newMissingAddressInstance(Values.SOURCE.getAddress());
            }
            final Builder builder = newInstance(source.get());
            return builder;
        }

        private SipuaMapAddressOutgoingSource source;


        private Builder(final SipuaMapAddressOutgoingSource source)
        {
            // Going through setSource applies the null check.
            setSource(source);
        }


        private Builder(final SipuaMapAddressOutgoingEntry source)
        {
            Arguments.checkNotNull(source, "source");
            // A built entry already has a non-null source, so it is copied without checking.
            this.source = source.source;
        }


        public SipuaMapAddressOutgoingSource getSource()
        {
            return source;
        }


        public Builder setSource(final SipuaMapAddressOutgoingSource source)
        {
            Arguments.checkNotNull(source, "source");
            this.source = source;
            return this;
        }


        public SipuaMapAddressOutgoingEntry build()
        {
            return new SipuaMapAddressOutgoingEntry(this);
        }


        public Store store()
        {
            return build().store();
        }


        @Override
        public int hashCode()
        {
            // The builder's hash and equality follow its current source, because both build an
            // entry first.
            return build().hashCode();
        }


        @Override
        public boolean equals(final Object obj)
        {
            // a == b
            if (this == obj)
            {
                return true;
            }
            // a == null || b == null
            if ((obj instanceof Builder) == false)
            {
                return false;
            }

            final Builder other = (Builder) obj;
            return build().equals(other.build());
        }


        @Override
        public String toString()
        {
            return build().toString();
        }
    }

    private static enum Values implements StoreField
    {
        /**
         * Address of the single stored value, shared by store and restore.
         */
        SOURCE("source");

        private final StoreAddress address;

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
    }
}
