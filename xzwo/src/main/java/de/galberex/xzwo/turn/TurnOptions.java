/*
 * Holds TURN settings as a value: a protocol (MSTURN unless changed), an optional relay, and STUN
 * session options that may be left at their default. Instances come only from the nested Builder,
 * which starts empty, copies an existing value, or is filled from a Store by reading the same
 * addresses that store() writes. store() always writes the protocol, writes the relay only when
 * present, and writes the STUN options only when set or when defaults are requested. Equality and
 * the lazily cached hash cover all three fields; the Builder's equals, hashCode and toString build
 * a new instance on each call and delegate to it.
 */
package de.galberex.xzwo.turn;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.stun.session.StunSessionOptions;

public final class TurnOptions
{
    /**
     * Taken once at class load; store() substitutes it when the STUN options were never set but
     * the caller asks for defaults to be written.
     */
    private static final StunSessionOptions STUN_SESSION_OPTIONS_DEFAULT = StunSessionOptions
            .getDefaultInstance();

    /**
     * Shared instance built from an untouched Builder: protocol MSTURN, no relay, STUN options
     * left at default.
     */
    public static TurnOptions getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * @return Same as {@link StunSessionOptions#getDefaultInstance()}.
     */
    public static StunSessionOptions getStunSessionOptionsDefault()
    {
        return STUN_SESSION_OPTIONS_DEFAULT;
    }

    /**
     * Entries missing from the store leave the Builder's initial values in place.
     */
    public static TurnOptions restore(final Store store)
    {
        return Builder.restore(store).build();
    }

    /**
     * Values names plain entries and Stores names nested stores; store() and Builder.restore use
     * the same constants, so changing an address changes the key for both writing and reading.
     */
    private enum Values implements StoreField
    {
        PROTOCOL("protocol");

        private Values(String address)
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

    private enum Stores implements StoreField
    {
        RELAY("relay"),
        STUN_SESSION_OPTIONS("stunSessionOptions");

        private Stores(String address)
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
     * Copies the builder's references; builder setters replace their fields instead of changing
     * these objects, so later builder calls leave a built instance as it was.
     */
    private TurnOptions(Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");

        this.protocol = builder.protocol;
        this.relay = builder.relay;
        this.stunSessionOptions = builder.stunSessionOptions;
    }

    public TurnProtocol getProtocol()
    {
        return protocol;
    }

    public Optional<TurnRelay> getRelay()
    {
        return relay;
    }

    public Defaultable<StunSessionOptions> getStunSessionOptions()
    {
        return stunSessionOptions;
    }

    public Store store(final StoreOptions storeOptions)
    {
        Arguments.checkNotNull(storeOptions, "storeOptions");

        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // Written unconditionally, even when it equals the MSTURN default, unlike the STUN options
        // below.
        storeBuilder.setValue(Values.PROTOCOL.getAddress(), this.protocol);

        // An absent relay leaves the key out, and restore then keeps the builder's empty relay.
        if (this.relay.isPresent())
        {
            storeBuilder.setStore(Stores.RELAY.getAddress(), this.relay.get()
                    .store(storeOptions));
        }

        // For example, options left at default with isIncludeDefaults false write nothing, and
        // restore keeps the builder's default; with isIncludeDefaults true, orDefault supplies the
        // shared default, which is then written like an explicit value.
        if (!this.stunSessionOptions.isDefault() || storeOptions.isIncludeDefaults())
        {
            storeBuilder.setStore(
                    Stores.STUN_SESSION_OPTIONS.getAddress(),
                    this.stunSessionOptions.orDefault(TurnOptions.getStunSessionOptionsDefault())
                            .store(storeOptions));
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
        // A hash of 0 means not yet computed, so a value whose real hash is 0 is recomputed on
        // every call.
        int result = this.hash;
        if (result == 0)
        {
            final int prime = 31;
            result = 1;

            result = prime * result + this.protocol.hashCode();
            result = prime * result + this.relay.hashCode();
            result = prime * result + this.stunSessionOptions.hashCode();

            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof TurnOptions))
        {
            return false;
        }
        final TurnOptions other = (TurnOptions) obj;
        // Only when both hashes are already cached, and so non-zero, do differing values prove
        // inequality without comparing fields.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash)
        {
            return false;
        }

        if (!this.protocol.equals(other.protocol))
        {
            return false;
        }
        if (!this.relay.equals(other.relay))
        {
            return false;
        }
        if (!this.stunSessionOptions.equals(other.stunSessionOptions))
        {
            return false;
        }

        return true;
    }

    @Override
    public String toString()
    {
        // The text is that of the Store produced with the to-string options, so which fields
        // appear follows those options.
        return this.store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    public static final class Builder
    {
        public static Builder newInstance()
        {
            return new Builder();
        }

        public static Builder copyOf(TurnOptions source)
        {
            return new Builder(source);
        }

        /**
         * Each field is read in its own block; a protocol key that is missing or that
         * TurnProtocol.fromString cannot map gives an empty Optional, and the builder keeps
         * MSTURN.
         */
        public static Builder restore(Store store)
        {
            Arguments.checkNotNull(store, "store");

            final Builder builder = Builder.newInstance();

            {
                final Optional<TurnProtocol> protocol = TurnProtocol
                        .fromString(store.getValue(Values.PROTOCOL.getAddress()));
                if (protocol.isPresent())
                {
                    builder.setProtocol(protocol.get());
                }
            }

            {
                final Optional<Store> relayStore = store.getStore(Stores.RELAY.getAddress());
                if (relayStore.isPresent())
                {
                    builder.setRelay(TurnRelay.restore(relayStore.get()));
                }
            }

            {
                final Optional<Store> stunSessionOptionsStore = store.getStore(
                        Stores.STUN_SESSION_OPTIONS.getAddress());
                if (stunSessionOptionsStore.isPresent())
                {
                    // Stored options go through the StunSessionOptions overload, which wraps them
                    // with Defaultable.of, so once restored they count as set.
                    builder.setStunSessionOptions(
                            StunSessionOptions.restore(stunSessionOptionsStore.get()));
                }
            }

            return builder;
        }

        private Builder()
        {
            // nothing
        }

        private Builder(TurnOptions source)
        {
            Arguments.checkNotNull(source, "source");

            this.protocol = source.protocol;
            this.relay = source.relay;
            this.stunSessionOptions = source.stunSessionOptions;
        }

        public TurnProtocol getProtocol()
        {
            return this.protocol;
        }

        public Builder setProtocol(TurnProtocol protocol)
        {
            Arguments.checkNotNull(protocol, "protocol");

            this.protocol = protocol;
            return this;
        }

        public Optional<TurnRelay> getRelay()
        {
            return this.relay;
        }

        public Builder setRelay(Optional<TurnRelay> relay)
        {
            Arguments.checkNotNull(relay, "relay");

            this.relay = relay;
            return this;
        }

        public Builder setRelay(TurnRelay relay)
        {
            return this.setRelay(Optional.of(relay));
        }

        public Defaultable<StunSessionOptions> getStunSessionOptions()
        {
            return stunSessionOptions;
        }

        public Builder setStunSessionOptions(Defaultable<StunSessionOptions> stunSessionOptions)
        {
            Arguments.checkNotNull(stunSessionOptions, "stunSessionOptions");

            this.stunSessionOptions = stunSessionOptions;
            return this;
        }

        public Builder setStunSessionOptions(StunSessionOptions stunSessionOptions)
        {
            // Wraps the value with Defaultable.of, the explicit form, unlike the
            // Defaultable.getDefault used to start the field.
            return setStunSessionOptions(Defaultable.of(stunSessionOptions));
        }

        public TurnOptions build()
        {
            return new TurnOptions(this);
        }

        /**
         * Builds a throwaway instance only to serialize the current builder state.
         */
        public Store store(StoreOptions storeOptions)
        {
            return build().store(storeOptions);
        }

        @Override
        public int hashCode()
        {
            // Because both hash and equality come from a new build on each call, they change
            // whenever a setter is called, so a builder used as a map key should not be changed
            // afterwards.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj)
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
            return build().equals(other.build());
        }

        @Override
        public String toString()
        {
            return build().toString();
        }

        /**
         * These starting values are what DEFAULT_INSTANCE and restore fall back to.
         */
        private TurnProtocol protocol = TurnProtocol.MSTURN;
        private Optional<TurnRelay> relay = Optional.empty();
        private Defaultable<StunSessionOptions> stunSessionOptions = Defaultable
                .getDefault();
    }

    private static final TurnOptions DEFAULT_INSTANCE = new TurnOptions(Builder.newInstance());

    private final TurnProtocol protocol;
    private final Optional<TurnRelay> relay;
    private final Defaultable<StunSessionOptions> stunSessionOptions;
    /**
     * Not final: hashCode fills it on first use, and equals reads it for the quick mismatch check.
     */
    private int hash;
}
