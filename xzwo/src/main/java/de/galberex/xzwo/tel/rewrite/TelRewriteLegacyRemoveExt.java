/*
 * Represents a rewrite setting with no fields: store() yields an empty Store, every instance
 * hashes to 1, and any two instances are equal. The Builder carries no state, so newInstance,
 * copyOf and restore give interchangeable builders whose build() returns a new field-less
 * instance.
 */
package de.galberex.xzwo.tel.rewrite;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public class TelRewriteLegacyRemoveExt
{

    // static members

    private static final TelRewriteLegacyRemoveExt DEFAULT_INSTANCE = new TelRewriteLegacyRemoveExt(Builder.newInstance());

    // static methods

    public static TelRewriteLegacyRemoveExt getDefaultInstance()
    {
        // Returns the shared instance, which is equal to any other instance of this class.
        return DEFAULT_INSTANCE;
    }

    public static TelRewriteLegacyRemoveExt restore(final Store store)
    {
        // Still requires a non-null store through Builder.restore, although nothing is read from
        // it.
        return TelRewriteLegacyRemoveExt.Builder.restore(store).build();
    }

    // enumerations

    private static enum Values implements StoreField
    {

        

        /**
         * No constants are declared, so this enum defines no store address.
         */
        ;

        private final StoreAddress address;

        private Values(final String address)
        {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress()
        {
            return this.address;
        }

    }

    private static enum Stores implements StoreField
    {

        

        /**
         * Declares no constants either, so no nested store address is defined.
         */
        ;

        private final StoreAddress address;

        private Stores(final String address)
        {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress()
        {
            return this.address;
        }

    }

    // members

    private int hash;

    // constructors

    private TelRewriteLegacyRemoveExt(final Builder builder)
    {
        // Only checks the builder for null; there is no state to copy.
        Arguments.checkNotNull(builder, "builder");
    }

    // methods

    public Store store()
    {
        // With no fields to write, this always returns a newly built empty Store.
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        return storeBuilder.build();
    }

    public Builder newBuilder()
    {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode()
    {
        // With no fields, the computation reduces to the seed 1, which is cached; every instance
        // therefore hashes to 1.
        int result = this.hash;
        if (result == 0)
        {
            final int prime = 31;
            result = 1;
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof TelRewriteLegacyRemoveExt))
        {
            return false;
        }
        final TelRewriteLegacyRemoveExt other = (TelRewriteLegacyRemoveExt) obj;
        // The hash is only ever 0 or 1, so two non-zero hashes are always equal and this check
        // never returns false.
        if (this.hash != 0 && other.hash != 0)
        {
            if (this.hash != other.hash)
            {
                return false;
            }
        }
        // With no fields to compare, reaching this point means the objects are equal.
        return true;
    }

    @Override
    public String toString()
    {
        return store().toString();
    }

    // builder

    public static final class Builder
    {

        // constructors

        private Builder()
        {
        }

        private Builder(final TelRewriteLegacyRemoveExt source)
        {
            // The source is only null-checked; nothing is copied from it.
            Arguments.checkNotNull(source, "source");
        }

        // static methods

        public static Builder newInstance()
        {
            return new Builder();
        }

        public static Builder copyOf(final TelRewriteLegacyRemoveExt source)
        {
            return new Builder(source);
        }

        public static Builder restore(final Store store)
        {
            Arguments.checkNotNull(store, "store");
            // Reads nothing from the store; apart from the null check, it behaves like
            // newInstance.
            final Builder builder = newInstance();
            return builder;
        }

        // methods

        public TelRewriteLegacyRemoveExt build()
        {
            final TelRewriteLegacyRemoveExt instance = new TelRewriteLegacyRemoveExt(this);
            return instance;
        }

        public Store store()
        {
            return build().store();
        }

        @Override
        public int hashCode()
        {
            // Builds an instance on each call, so the result is always 1.
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (!(obj instanceof Builder))
            {
                return false;
            }
            final Builder other = (Builder) obj;
            // Any two builders compare equal, because the instances they build always do.
            return build().equals(other.build());
        }

        @Override
        public String toString()
        {
            return build().toString();
        }

    }

}
