/*
 * Holds six optional network stack record names as an immutable value, with a mutable Builder to
 * create or change it. build() copies the builder's fields into a new instance. store() writes
 * each present name into a Store under the address fixed in the private Values enum. restore reads
 * those same addresses back through Builder.restore, and restoreUnknownOptions returns whatever
 * else a store holds. The hash code is computed lazily and cached in a field.
 */
package de.galberex.xzwo.mns;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * Immutable data type.
 */
public final class MnsNetworkOptions
{
    // @formatter:off
    private static enum Values implements StoreField
    {
        /**
         * Each constant binds one option to its store address string, which is shared by store(),
         * Builder.restore and restoreUnknownOptions; changing a string means existing stores are
         * no longer read back under that option.
         */
        IN_STACK_NAME       ("inStackName"),
        IN_QOS_STACK_NAME   ("inQosStackName"),
        IN_MAP_STACK_NAME   ("inMapStackName"),
        IN_FILTER_NAME      ("inFilterName"),
        ICE_STACK_NAME      ("iceStackName"),
        DTLS_INS_STACK_NAME ("dtlsInsStackName");

        private final StoreAddress address;

        private Values(final String address)
        {
            Arguments.checkNotNull(address, "address");

            // The address object is created once per constant at enum initialization, after the
            // null check on the string.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress()
        {
            return (this.address);
        }
    }
    // @formatter:on

    /**
    * Singleton.
    */
    private static final MnsNetworkOptions DEFAULT_INSTANCE = new MnsNetworkOptions(Builder.newInstance());

    /**
     * Returns the default network options singleton.
     */
    public static MnsNetworkOptions getDefaultInstance()
    {
        // Built from a fresh Builder, so all six options are empty and its store() produces a
        // store with none of the known addresses.
        return (DEFAULT_INSTANCE);
    }

    public static MnsNetworkOptions restore(final Store store)
    {
        // Reads the options through Builder.restore and freezes them; an option whose entry gives
        // no name stays empty.
        return (Builder.restore(store).build());
    }

    /**
     * Returns a new store containing all unknown options from given source store.
     */
    public static Store restoreUnknownOptions(final Store store)
    {
        Arguments.checkNotNull(store, "store");

        // Starts from a builder of the given store so that every entry is carried over, then
        // deletes only the known addresses; for example, a store holding inStackName and some key
        // foo yields a store holding just foo.
        final Store.Builder unknownOptionsBuilder = store.newBuilder();
        // Iterating Values.values() means any option added to the enum is removed here
        // automatically, with no second list to keep in step.
        for (final StoreField field : Values.values())
        {
            unknownOptionsBuilder.delValue(field.getAddress());
        }

        return (unknownOptionsBuilder.build());
    }

    //
    // Members.
    //

    private final Optional<CsObjectRecordName> inStackName;
    private final Optional<CsObjectRecordName> inQosStackName;
    private final Optional<CsObjectRecordName> inMapStackName;
    private final Optional<CsObjectRecordName> inFilterName;
    private final Optional<CsObjectRecordName> iceStackName;
    private final Optional<CsObjectRecordName> dtlsInsStackName;

    //
    // Constructors.
    //

    private MnsNetworkOptions(final Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");

        // Copies the six references from the builder, so later changes to the builder do not reach
        // this instance.
        this.inStackName = builder.inStackName;
        this.inQosStackName = builder.inQosStackName;
        this.inMapStackName = builder.inMapStackName;
        this.inFilterName = builder.inFilterName;
        this.iceStackName = builder.iceStackName;
        this.dtlsInsStackName = builder.dtlsInsStackName;
    }

    //
    // Public methods.
    //

    public Optional<CsObjectRecordName> getInStackName()
    {
        return (this.inStackName);
    }

    public Optional<CsObjectRecordName> getInQosStackName()
    {
        return (this.inQosStackName);
    }

    public Optional<CsObjectRecordName> getInMapStackName()
    {
        return (this.inMapStackName);
    }

    public Optional<CsObjectRecordName> getInFilterName()
    {
        return (this.inFilterName);
    }

    public Optional<CsObjectRecordName> getIceStackName()
    {
        return (this.iceStackName);
    }

    public Optional<CsObjectRecordName> getDtlsInsStackName()
    {
        return (this.dtlsInsStackName);
    }

    public Store store()
    {
        // Only present options get an entry, so an empty option leaves no key and restore keeps it
        // empty, which makes store and restore round-trip.
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        if (this.inStackName.isPresent())
        {
            storeBuilder.setValue(Values.IN_STACK_NAME.getAddress(), this.inStackName.get());
        }
        if (this.inQosStackName.isPresent())
        {
            storeBuilder.setValue(Values.IN_QOS_STACK_NAME.getAddress(), this.inQosStackName.get());
        }
        if (this.inMapStackName.isPresent())
        {
            storeBuilder.setValue(Values.IN_MAP_STACK_NAME.getAddress(), this.inMapStackName.get());
        }
        if (this.inFilterName.isPresent())
        {
            storeBuilder.setValue(Values.IN_FILTER_NAME.getAddress(), this.inFilterName.get());
        }
        if (this.iceStackName.isPresent())
        {
            storeBuilder.setValue(Values.ICE_STACK_NAME.getAddress(), this.iceStackName.get());
        }
        if (this.dtlsInsStackName.isPresent())
        {
            storeBuilder.setValue(Values.DTLS_INS_STACK_NAME.getAddress(), this.dtlsInsStackName.get());
        }

        return (storeBuilder.build());
    }

    public Builder newBuilder()
    {
        // The new builder starts with all six current values, so changing one setting and building
        // gives a modified copy while this instance stays unchanged.
        return (Builder.copyOf(this));
    }

    //
    // java.lang.Object overrides.
    //

    private int hash = 0;

    @Override
    public int hashCode()
    {
        int result = this.hash;
        if (result == 0)
        {
            // Accumulates the fields in a fixed order as result = 31 * result + fieldHash,
            // starting from 1; equals compares the same six fields, so equal instances get equal
            // hashes.
            final int prime = 31;
            result = 1;
            result = prime * result + this.inStackName.hashCode();
            result = prime * result + this.inQosStackName.hashCode();
            result = prime * result + this.inMapStackName.hashCode();
            result = prime * result + this.inFilterName.hashCode();
            result = prime * result + this.iceStackName.hashCode();
            result = prime * result + this.dtlsInsStackName.hashCode();

            this.hash = result; // Works for immutable data type.
        }

        return (result);
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return (true);
        }
        if (!(obj instanceof MnsNetworkOptions))
        {
            return (false);
        }

        final MnsNetworkOptions other = (MnsNetworkOptions)obj;
        // The cached hashes are used only when both have been computed; unequal hashes prove
        // inequality, while equal hashes still fall through to the field comparison.
        if ((this.hash != 0) && (other.hash != 0))
        {
            if (this.hash != other.hash)
            {
                return (false);
            }
        }

        // @formatter:off
        return this.inStackName      .equals(other.inStackName)
            && this.inQosStackName   .equals(other.inQosStackName)
            && this.inMapStackName   .equals(other.inMapStackName)
            && this.inFilterName     .equals(other.inFilterName)
            && this.iceStackName     .equals(other.iceStackName)
            && this.dtlsInsStackName .equals(other.dtlsInsStackName);
            // @formatter:on
    }

    @Override
    public String toString()
    {
        // Reuses the store form, so empty options do not appear in the text.
        return (this.store().toString());
    }

    /**
     * Mutable helper whose equality, hash and text are all taken from a freshly built
     * MnsNetworkOptions.
     */
    public final static class Builder
    {
        public static Builder newInstance()
        {
            return (new Builder());
        }

        public static Builder copyOf(final MnsNetworkOptions source)
        {
            return (new Builder(source));
        }

        public static Builder restore(final Store store)
        {
            // Every option starts empty and is set only when a name is found under its address;
            // missing entries keep the default.
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            Optional<CsObjectRecordName> inStackName = CsObjectRecordName.fromString(store.getValue(Values.IN_STACK_NAME.getAddress()));
            if (inStackName.isPresent())
            {
                builder.setInStackName(inStackName);
            }

            Optional<CsObjectRecordName> inQosStackName = CsObjectRecordName.fromString(store.getValue(Values.IN_QOS_STACK_NAME.getAddress()));
            if (inQosStackName.isPresent())
            {
                builder.setInQosStackName(inQosStackName);
            }

            Optional<CsObjectRecordName> inMapStackName = CsObjectRecordName.fromString(store.getValue(Values.IN_MAP_STACK_NAME.getAddress()));
            if (inMapStackName.isPresent())
            {
                builder.setInMapStackName(inMapStackName);
            }

            Optional<CsObjectRecordName> inFilterName = CsObjectRecordName.fromString(store.getValue(Values.IN_FILTER_NAME.getAddress()));
            if (inFilterName.isPresent())
            {
                builder.setInFilterName(inFilterName);
            }

            Optional<CsObjectRecordName> iceStackName = CsObjectRecordName.fromString(store.getValue(Values.ICE_STACK_NAME.getAddress()));
            if (iceStackName.isPresent())
            {
                builder.setIceStackName(iceStackName);
            }

            Optional<CsObjectRecordName> dtlsInsStackName = CsObjectRecordName.fromString(store.getValue(Values.DTLS_INS_STACK_NAME.getAddress()));
            if (dtlsInsStackName.isPresent())
            {
                builder.setDtlsInsStackName(dtlsInsStackName);
            }

            return (builder);
        }

        //
        // Members.
        //

        private Optional<CsObjectRecordName> inStackName = Optional.empty();
        private Optional<CsObjectRecordName> inQosStackName = Optional.empty();
        private Optional<CsObjectRecordName> inMapStackName = Optional.empty();
        private Optional<CsObjectRecordName> inFilterName = Optional.empty();
        private Optional<CsObjectRecordName> iceStackName = Optional.empty();
        private Optional<CsObjectRecordName> dtlsInsStackName = Optional.empty();

        //
        // Constructors.
        //

        private Builder()
        {
        }

        private Builder(final MnsNetworkOptions source)
        {
            // Copies all six options from the given instance; the fields are read directly, since
            // the builder is nested inside the class.
            Arguments.checkNotNull(source, "source");

            this.inStackName = source.inStackName;
            this.inQosStackName = source.inQosStackName;
            this.inMapStackName = source.inMapStackName;
            this.inFilterName = source.inFilterName;
            this.iceStackName = source.iceStackName;
            this.dtlsInsStackName = source.dtlsInsStackName;
        }

        //
        // Public methods.
        //

        public Optional<CsObjectRecordName> getInStackName()
        {
            return (this.inStackName);
        }

        /**
         * Accepts Optional.empty() to clear an option; a null Optional is checked through
         * Arguments.checkNotNull.
         */
        public Builder setInStackName(final Optional<CsObjectRecordName> inStackName)
        {
            Arguments.checkNotNull(inStackName, "inStackName");

            this.inStackName = inStackName;

            return (this);
        }

        /**
         * Wraps the name with Optional.of and delegates, so all null checking happens in the
         * Optional overload.
         */
        public Builder setInStackName(final CsObjectRecordName inStackName)
        {
            return (this.setInStackName(Optional.<CsObjectRecordName>of(inStackName)));
        }

        /**
         * Converts the string with CsObjectRecordName.newInstance and then follows the same chain
         * to the Optional setter.
         */
        public Builder setInStackName(final String inStackName)
        {
            return (this.setInStackName(CsObjectRecordName.newInstance(inStackName)));
        }

        public Optional<CsObjectRecordName> getInQosStackName()
        {
            return (this.inQosStackName);
        }

        public Builder setInQosStackName(final Optional<CsObjectRecordName> inQosStackName)
        {
            Arguments.checkNotNull(inQosStackName, "inQosStackName");

            this.inQosStackName = inQosStackName;

            return (this);
        }

        public Builder setInQosStackName(final CsObjectRecordName inQosStackName)
        {
            return (this.setInQosStackName(Optional.<CsObjectRecordName>of(inQosStackName)));
        }

        public Builder setInQosStackName(final String inQosStackName)
        {
            return (this.setInQosStackName(CsObjectRecordName.newInstance(inQosStackName)));
        }

        public Optional<CsObjectRecordName> getInMapStackName()
        {
            return (this.inMapStackName);
        }

        public Builder setInMapStackName(final Optional<CsObjectRecordName> inMapStackName)
        {
            Arguments.checkNotNull(inMapStackName, "inMapStackName");

            this.inMapStackName = inMapStackName;

            return (this);
        }

        public Builder setInMapStackName(final CsObjectRecordName inMapStackName)
        {
            return (this.setInMapStackName(Optional.<CsObjectRecordName>of(inMapStackName)));
        }

        public Builder setInMapStackName(final String inMapStackName)
        {
            return (this.setInMapStackName(CsObjectRecordName.newInstance(inMapStackName)));
        }

        public Optional<CsObjectRecordName> getInFilterName()
        {
            return (this.inFilterName);
        }

        public Builder setInFilterName(final Optional<CsObjectRecordName> inFilterName)
        {
            Arguments.checkNotNull(inFilterName, "inFilterName");

            this.inFilterName = inFilterName;

            return (this);
        }

        public Builder setInFilterName(final CsObjectRecordName inFilterName)
        {
            return (this.setInFilterName(Optional.<CsObjectRecordName>of(inFilterName)));
        }

        public Builder setInFilterName(final String inFilterName)
        {
            return (this.setInFilterName(CsObjectRecordName.newInstance(inFilterName)));
        }

        public Optional<CsObjectRecordName> getIceStackName()
        {
            return (this.iceStackName);
        }

        public Builder setIceStackName(final Optional<CsObjectRecordName> iceStackName)
        {
            Arguments.checkNotNull(iceStackName, "iceStackName");

            this.iceStackName = iceStackName;

            return (this);
        }

        public Builder setIceStackName(final CsObjectRecordName iceStackName)
        {
            return (this.setIceStackName(Optional.<CsObjectRecordName>of(iceStackName)));
        }

        public Builder setIceStackName(final String iceStackName)
        {
            return (this.setIceStackName(CsObjectRecordName.newInstance(iceStackName)));
        }

        public Optional<CsObjectRecordName> getDtlsInsStackName()
        {
            return (this.dtlsInsStackName);
        }

        public Builder setDtlsInsStackName(final Optional<CsObjectRecordName> dtlsInsStackName)
        {
            Arguments.checkNotNull(dtlsInsStackName, "dtlsInsStackName");

            this.dtlsInsStackName = dtlsInsStackName;

            return (this);
        }

        public Builder setDtlsInsStackName(final CsObjectRecordName dtlsInsStackName)
        {
            return (this.setDtlsInsStackName(Optional.<CsObjectRecordName>of(dtlsInsStackName)));
        }

        public Builder setDtlsInsStackName(final String dtlsInsStackName)
        {
            return (this.setDtlsInsStackName(CsObjectRecordName.newInstance(dtlsInsStackName)));
        }

        /**
         * Each call creates a new instance, so the builder can keep being changed after building
         * without affecting earlier results.
         */
        public MnsNetworkOptions build()
        {
            return (new MnsNetworkOptions(this));
        }

        public Store store()
        {
            // Builds a snapshot first, so the output matches what build().store() would give at
            // this moment.
            return (this.build().store());
        }

        //
        // java.lang.Object overrides.
        //

        @Override
        public int hashCode()
        {
            // Computed from a new snapshot on each call; the value changes whenever an option
            // changes, so a builder should not be changed while it is a key in a hash-based
            // collection.
            return (this.build().hashCode());
        }

        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj)
            {
                return (true);
            }
            if (!(obj instanceof Builder))
            {
                return (false);
            }

            final Builder other = (Builder)obj;

            // Two builders are equal when their current options are equal; builder identity and
            // history play no part.
            return (this.build().equals(other.build()));
        }

        @Override
        public String toString()
        {
            return (this.build().toString());
        }
    }
}
