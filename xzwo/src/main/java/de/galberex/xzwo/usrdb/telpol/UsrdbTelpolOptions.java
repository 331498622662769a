/*
 * Holds four options as an immutable value: incoming and outgoing rewrite tables, and optional
 * incoming and outgoing TelpolSippgOptions. A mutable Builder creates and copies them. store()
 * always writes both tables but writes the SIPPG options only when they are present. restore reads
 * each of the four keys on its own and leaves any missing one at the Builder default: the default
 * rewrite table, or an empty Optional. hashCode is computed once and cached. equals compares field
 * by field after a shortcut on the cached hashes. The Builder's equality, hash and string form
 * build a new instance each time and delegate to it.
 */
package de.galberex.xzwo.usrdb.telpol;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.telpol.sippg.TelpolSippgOptions;
import de.galberex.xzwo.usrdb.UsrdbMarker;
import de.galberex.xzwo.usrdb.tel.rewrite.UsrdbTelRewriteTable;

//TODO: policy

public class UsrdbTelpolOptions
{
    /**
     * Built from a fresh Builder in the static block at the end of the class. It holds the default
     * tables and no SIPPG options.
     */
    private static final UsrdbTelpolOptions DEFAULT_INSTANCE;

    public static UsrdbTelpolOptions getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Delegates to Builder.restore. A missing key falls back to its default, not to an error.
     */
    public static UsrdbTelpolOptions restore(final Store store, final UsrdbMarker usrdbMarker)
    {
        return Builder.restore(store, usrdbMarker).build();
    }

    /**
     * Both tables are never null: the Builder starts them at the default table, and its setters
     * reject null.
     */
    private final UsrdbTelRewriteTable rewriteTableIncoming;
    private final UsrdbTelRewriteTable rewriteTableOutgoing;
    /**
     * Optional fields are never null themselves: absence is an empty Optional, which the setters
     * and defaults ensure.
     */
    private final Optional<TelpolSippgOptions> sippgIncoming;
    private final Optional<TelpolSippgOptions> sippgOutgoing;

    /**
     * Cached hash, where 0 means not yet computed. A real hash of 0 is recomputed on each call,
     * with the same result.
     */
    private int hash;

    private UsrdbTelpolOptions(final Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");

        this.rewriteTableIncoming = builder.rewriteTableIncoming;
        this.rewriteTableOutgoing = builder.rewriteTableOutgoing;
        this.sippgIncoming = builder.sippgIncoming;
        this.sippgOutgoing = builder.sippgOutgoing;
    }

    public UsrdbTelRewriteTable getRewriteTableIncoming()
    {
        return this.rewriteTableIncoming;
    }

    public UsrdbTelRewriteTable getRewriteTableOutgoing()
    {
        return this.rewriteTableOutgoing;
    }

    public Optional<TelpolSippgOptions> getSippgIncoming()
    {
        return this.sippgIncoming;
    }

    public Optional<TelpolSippgOptions> getSippgOutgoing()
    {
        return this.sippgOutgoing;
    }

    public Store store()
    {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // The tables are written even when they equal the default, so a stored form always carries
        // both table keys.
        storeBuilder.setStore(Stores.REWRITE_TABLE_INCOMING.getAddress(), this.rewriteTableIncoming.store());
        storeBuilder.setStore(Stores.REWRITE_TABLE_OUTGOING.getAddress(), this.rewriteTableOutgoing.store());

        // An absent SIPPG option writes no key at all. On restore, the missing key leaves the
        // field as an empty Optional.
        if (this.sippgIncoming.isPresent())
        {
            storeBuilder.setStore(Stores.SIPPG_INCOMING.getAddress(), this.sippgIncoming.get().store());
        }
        if (this.sippgOutgoing.isPresent())
        {
            storeBuilder.setStore(Stores.SIPPG_OUTGOING.getAddress(), this.sippgOutgoing.get().store());
        }

        return storeBuilder.build();
    }

    public Builder newBuilder()
    {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode()
    {
        int retval = this.hash;

        if (0 == retval)
        {
            final int prime = 31;

            retval = 1;
            // The four fields are folded in a fixed order. With table hashes a and b and Optional
            // hashes c and d, the result is ((((31 + a)*31 + b)*31 + c)*31 + d), using int
            // overflow arithmetic.
            retval = prime * retval + this.rewriteTableIncoming.hashCode();
            retval = prime * retval + this.rewriteTableOutgoing.hashCode();
            retval = prime * retval + this.sippgIncoming.hashCode();
            retval = prime * retval + this.sippgOutgoing.hashCode();

            this.hash = retval;
        }

        return retval;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        else if (!(obj instanceof UsrdbTelpolOptions))
        {
            return false;
        }

        final UsrdbTelpolOptions other = (UsrdbTelpolOptions)obj;
        // Both hashes must already be cached and different to return early. Otherwise the fields
        // are compared one by one.
        if (0 != this.hash && 0 != other.hash && this.hash != other.hash)
        {
            return false;
        }

        if (!this.rewriteTableIncoming.equals(other.rewriteTableIncoming))
        {
            return false;
        }

        if (!this.rewriteTableOutgoing.equals(other.rewriteTableOutgoing))
        {
            return false;
        }

        // Compares the Optionals themselves, so an empty Optional equals only another empty one.
        if (!this.sippgIncoming.equals(other.sippgIncoming))
        {
            return false;
        }

        if (!this.sippgOutgoing.equals(other.sippgOutgoing))
        {
            return false;
        }

        return true;
    }

    @Override
    public String toString()
    {
        return this.store().toString();
    }

    public static final class Builder
    {
        public static Builder newInstance()
        {
            return new Builder();
        }

        public static Builder copyOf(final UsrdbTelpolOptions configuration)
        {
            return new Builder(configuration);
        }

        public static Builder restore(final Store store, final UsrdbMarker usrdbMarker)
        {
            // A null store fails the check. The marker is passed on only to the rewrite tables,
            // not to the SIPPG options.
            Arguments.checkNotNull(store, "store");

            final Builder retval = newInstance();

            // Each of the four keys is looked up on its own, so any subset can be present. Absent
            // keys keep the defaults set in the private constructor.
            final Optional<Store> rewriteTableIncomingStore = store.getStore(Stores.REWRITE_TABLE_INCOMING.getAddress());
            if (rewriteTableIncomingStore.isPresent())
            {
                retval.setRewriteTableIncoming(UsrdbTelRewriteTable.restore(rewriteTableIncomingStore.get(), usrdbMarker));
            }

            final Optional<Store> rewriteTableOutgoingStore = store.getStore(Stores.REWRITE_TABLE_OUTGOING.getAddress());
            if (rewriteTableOutgoingStore.isPresent())
            {
                retval.setRewriteTableOutgoing(UsrdbTelRewriteTable.restore(rewriteTableOutgoingStore.get(), usrdbMarker));
            }

            final Optional<Store> sippgIncomingStore = store.getStore(Stores.SIPPG_INCOMING.getAddress());
            if (sippgIncomingStore.isPresent())
            {
                // Goes through the plain-value setter, which wraps the restored options in
                // Optional.of.
                retval.setSippgIncoming(TelpolSippgOptions.restore(sippgIncomingStore.get()));
            }

            final Optional<Store> sippgOutgoingStore = store.getStore(Stores.SIPPG_OUTGOING.getAddress());
            if (sippgOutgoingStore.isPresent())
            {
                retval.setSippgOutgoing(TelpolSippgOptions.restore(sippgOutgoingStore.get()));
            }

            return retval;
        }

        private UsrdbTelRewriteTable rewriteTableIncoming;
        private UsrdbTelRewriteTable rewriteTableOutgoing;
        private Optional<TelpolSippgOptions> sippgIncoming;
        private Optional<TelpolSippgOptions> sippgOutgoing;

        private Builder()
        {
            super();

            // Defaults that match DEFAULT_INSTANCE: both tables at the default rewrite table, and
            // both SIPPG options empty.
            this.rewriteTableIncoming = UsrdbTelRewriteTable.getDefaultInstance();
            this.rewriteTableOutgoing = UsrdbTelRewriteTable.getDefaultInstance();
            this.sippgIncoming = Optional.empty();
            this.sippgOutgoing = Optional.empty();
        }

        private Builder(final UsrdbTelpolOptions configuration)
        {
            // Copies the four references. The tables are immutable values, so sharing them with
            // the source is enough. A null source fails with the name "source".
            Arguments.checkNotNull(configuration, "source");

            this.rewriteTableIncoming = configuration.rewriteTableIncoming;
            this.rewriteTableOutgoing = configuration.rewriteTableOutgoing;
            this.sippgIncoming = configuration.sippgIncoming;
            this.sippgOutgoing = configuration.sippgOutgoing;
        }

        public UsrdbTelRewriteTable getRewriteTableIncoming()
        {
            return this.rewriteTableIncoming;
        }

        public Builder setRewriteTableIncoming(final UsrdbTelRewriteTable rewriteTableIncoming)
        {
            Arguments.checkNotNull(rewriteTableIncoming, "rewriteTableIncoming");

            this.rewriteTableIncoming = rewriteTableIncoming;

            return this;
        }

        public UsrdbTelRewriteTable getRewriteTableOutgoing()
        {
            return this.rewriteTableOutgoing;
        }

        public Builder setRewriteTableOutgoing(final UsrdbTelRewriteTable rewriteTableOutgoing)
        {
            Arguments.checkNotNull(rewriteTableOutgoing, "rewriteTableOutgoing");

            this.rewriteTableOutgoing = rewriteTableOutgoing;

            return this;
        }

        public Optional<TelpolSippgOptions> getSippgIncoming()
        {
            return this.sippgIncoming;
        }

        /**
         * Accepts an empty Optional to clear the option. Only a null Optional is rejected.
         */
        public Builder setSippgIncoming(final Optional<TelpolSippgOptions> sippgIncoming)
        {
            Arguments.checkNotNull(sippgIncoming, "sippgIncoming");

            this.sippgIncoming = sippgIncoming;

            return this;
        }

        /**
         * Convenience overload that wraps the value in Optional.of and then uses the Optional
         * setter.
         */
        public Builder setSippgIncoming(final TelpolSippgOptions sippgIncoming)
        {
            return this.setSippgIncoming(Optional.of(sippgIncoming));
        }

        public Optional<TelpolSippgOptions> getSippgOutgoing()
        {
            return this.sippgOutgoing;
        }

        public Builder setSippgOutgoing(final Optional<TelpolSippgOptions> sippgOutgoing)
        {
            Arguments.checkNotNull(sippgOutgoing, "sippgOutgoing");

            this.sippgOutgoing = sippgOutgoing;

            return this;
        }

        public Builder setSippgOutgoing(final TelpolSippgOptions sippgOutgoing)
        {
            return this.setSippgOutgoing(Optional.of(sippgOutgoing));
        }

        /**
         * Each call creates a new immutable instance from the builder's current fields. Later
         * setter calls do not change instances that were already built.
         */
        public UsrdbTelpolOptions build()
        {
            return new UsrdbTelpolOptions(this);
        }

        public Store store()
        {
            return build().store();
        }

        @Override
        public int hashCode()
        {
            // Builds a new instance on each call, so the hash follows the builder's current state.
            return this.build().hashCode();
        }

        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            else if (!(obj instanceof Builder))
            {
                return false;
            }

            final Builder other = (Builder)obj;

            // Two builders are equal when the options they would build are equal.
            return this.build().equals(other.build());
        }

        @Override
        public String toString()
        {
            return build().toString();
        }
    }

    /**
     * Store keys for the four fields. The same addresses are used to write in store() and to read
     * in Builder.restore.
     */
    private enum Stores implements StoreField
    {
        REWRITE_TABLE_INCOMING("rewriteTableIncoming"),
        REWRITE_TABLE_OUTGOING("rewriteTableOutgoing"),
        SIPPG_INCOMING("sippgIncoming"),
        SIPPG_OUTGOING("sippgOutgoing");

        private final StoreAddress address;

        private Stores(final String address)
        {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        public StoreAddress getAddress()
        {
            return this.address;
        }
    }

    static
    {
        DEFAULT_INSTANCE = new UsrdbTelpolOptions(Builder.newInstance());
    }
}
