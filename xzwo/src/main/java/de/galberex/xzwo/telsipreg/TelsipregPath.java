/*
 * Describes one path as a type plus an optional tel stack name and an optional registrar name. It
 * is immutable and converts to and from a flat Store of up to three values. store() always writes
 * the type and writes each name only when it is present. Builder.restore parses each value and
 * keeps the builder default for any value it cannot get. Unlike the options class, restore keeps
 * no unknown entries, so any other address in the input store is dropped. Instances come only from
 * Builder.build, and the Values enum supplies the addresses used in both directions.
 */
package de.galberex.xzwo.telsipreg;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

public final class TelsipregPath
{
    /**
     * A USER path with neither name set, taken from the Builder defaults.
     */
    private static final TelsipregPath DEFAULT_INSTANCE = new TelsipregPath(Builder.newInstance());
    public static TelsipregPath getDefaultInstance() { return DEFAULT_INSTANCE; }

    public static TelsipregPath restore(Store store) { return Builder.restore(store).build(); }

    private final TelsipregPathType type;
    private final Optional<CsObjectRecordName> telStackName;
    private final Optional<CsObjectRecordName> registrarName;
    /**
     * Cached hash; zero means not yet computed, and a real hash of zero is recomputed each time.
     */
    private int hash;

    private TelsipregPath(Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");

        this.type = builder.type;
        this.telStackName = builder.telStackName;
        this.registrarName = builder.registrarName;
    }

    public TelsipregPathType getType() { return type; }
    public Optional<CsObjectRecordName> getTelStackName() { return telStackName; }
    public Optional<CsObjectRecordName> getRegistrarName() { return registrarName; }

    /**
     * For a TRUNK path with only registrar "r1", the resulting store has type and registrarName
     * entries and no telStackName entry.
     */
    public Store store()
    {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setValue(Values.TYPE.getAddress(), type);
        if (telStackName.isPresent()) { storeBuilder.setValue(Values.TEL_STACK_NAME.getAddress(), telStackName.get()); }
        if (registrarName.isPresent()) { storeBuilder.setValue(Values.REGISTRAR_NAME.getAddress(), registrarName.get()); }
        return storeBuilder.build();
    }

    public Builder newBuilder() { return Builder.copyOf(this); }

    @Override
    public int hashCode()
    {
        if (hash == 0)
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + type.hashCode();
            result = prime * result + telStackName.hashCode();
            result = prime * result + registrarName.hashCode();
            hash = result;
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (!(obj instanceof TelsipregPath)) return false;
        final TelsipregPath other = (TelsipregPath)obj;
        // Compares cached hashes only when both have been computed; otherwise the field comparison
        // decides.
        if (hash != 0 && other.hash != 0 && hash != other.hash) return false;
        if (!type.equals(other.type)) return false;
        if (!telStackName.equals(other.telStackName)) return false;
        if (!registrarName.equals(other.registrarName)) return false;
        return true;
    }

    @Override
    public String toString() { return store().toString(); }

    public static final class Builder
    {
        public static Builder newInstance() { return new Builder(); }
        public static Builder copyOf(TelsipregPath source) { return new Builder(source); }

        /**
         * Example: a store with no type value and telStackName "s1" restores to a USER path with
         * stack name s1 and no registrar, because when fromString yields no type the constructor
         * default is kept.
         */
        public static Builder restore(Store store)
        {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            final Optional<TelsipregPathType> type = TelsipregPathType.fromString(store.getValue(Values.TYPE.getAddress()));
            if (type.isPresent()) { builder.setType(type.get()); }

            final Optional<CsObjectRecordName> telStackName = CsObjectRecordName.fromString(store.getValue(Values.TEL_STACK_NAME.getAddress()));
            // Passes the Optional itself, so the Optional overload is chosen and no re-wrapping
            // happens.
            if (telStackName.isPresent()) { builder.setTelStackName(telStackName); }

            final Optional<CsObjectRecordName> registrarName = CsObjectRecordName.fromString(store.getValue(Values.REGISTRAR_NAME.getAddress()));
            if (registrarName.isPresent()) { builder.setRegistrarName(registrarName); }

            return builder;
        }

        private TelsipregPathType type;
        private Optional<CsObjectRecordName> telStackName;
        private Optional<CsObjectRecordName> registrarName;

        /**
         * USER is the default type, which applies to new builders and to restored stores that lack
         * a type.
         */
        private Builder()
        {
            type = TelsipregPathType.USER;
            telStackName = Optional.empty();
            registrarName = Optional.empty();
        }

        /**
         * Starts from the source's references; the setters replace them without touching the
         * source.
         */
        private Builder(TelsipregPath source)
        {
            Arguments.checkNotNull(source, "source");

            this.type = source.type;
            this.telStackName = source.telStackName;
            this.registrarName = source.registrarName;
        }

        public TelsipregPathType getType() { return type; }
        public Builder setType(TelsipregPathType type)
        {
            Arguments.checkNotNull(type, "type");

            this.type = type;
            return this;
        }

        public Optional<CsObjectRecordName> getTelStackName() { return telStackName; }
        public Builder setTelStackName(Optional<CsObjectRecordName> telStackName)
        {
            Arguments.checkNotNull(telStackName, "telStackName");

            this.telStackName = telStackName;
            return this;
        }
        public Builder setTelStackName(CsObjectRecordName telStackName) { return setTelStackName(Optional.of(telStackName)); }
        /**
         * Text overload; it goes through CsObjectRecordName.newInstance and then stores a present
         * Optional.
         */
        public Builder setTelStackName(String telStackName) { return setTelStackName(CsObjectRecordName.newInstance(telStackName)); }

        public Optional<CsObjectRecordName> getRegistrarName() { return registrarName; }
        public Builder setRegistrarName(Optional<CsObjectRecordName> registrarName)
        {
            Arguments.checkNotNull(registrarName, "registrarName");

            this.registrarName = registrarName;
            return this;
        }
        public Builder setRegistrarName(CsObjectRecordName registrarName) { return setRegistrarName(Optional.of(registrarName)); }
        public Builder setRegistrarName(String registrarName) { return setRegistrarName(CsObjectRecordName.newInstance(registrarName)); }

        public TelsipregPath build() { return new TelsipregPath(this); }
        public Store store() { return build().store(); }

        /**
         * Builds a new path on every call, so the result follows the builder's current fields.
         */
        @Override
        public int hashCode() { return build().hashCode(); }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj) return true;
            if (!(obj instanceof Builder)) return false;
            final Builder other = (Builder)obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() { return build().toString(); }
    }

    /**
     * Store addresses shared by store() and Builder.restore; both must agree on each name for a
     * round trip to work.
     */
    private enum Values implements StoreField
    {
        TYPE("type"),
        TEL_STACK_NAME("telStackName"),
        REGISTRAR_NAME("registrarName");

        private final StoreAddress address;

        private Values(String address)
        {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() { return address; }
    }
}
