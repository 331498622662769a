/*
 * Holds an immutable, persistable record of one network interface: identifier, optional display
 * name, unicast addresses with prefixes, state, optional MTU and optional receive and transmit
 * link speeds. Instances are made only through the nested Builder, which can start from an
 * identifier, copy an existing instance, or be filled from a Store by restore. The constructor
 * also builds a per-version index of the unicast addresses, which getUnicastAddressesByVersion
 * serves. store() writes fields under the addresses defined in the Values and Stores enums, and
 * Builder.restore reads them back from those same addresses, so the two must change together.
 */
package de.galberex.xzwo.in.system;

import static de.galberex.base.Arguments.checkNotNull;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import de.galberex.base.Count64;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.in.InAddress;
import de.galberex.xzwo.in.InAddressAndPrefix;
import de.galberex.xzwo.in.InAddressAndPrefixList;
import de.galberex.xzwo.in.InAddressList;
import de.galberex.xzwo.in.InAddressVersion;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * Represents a fixed interface connected to a computational instance that
 * represents a network node.
 */
public final class InSystemInterface {

    /**
     * Identifier for the values of this store.
     */
    private static enum Values
        implements
        StoreField {

        /**
         * These address strings are the keys used by both store() and Builder.restore, so renaming
         * one leaves restore unable to find that field in stores written earlier.
         */
        IDENTIFIER( "identifier" ),
        DISPLAY_NAME( "displayName" ),
        STATE( "state" ),
        MTU( "mtu" ),
        LINK_SPEED_RECEIVE( "linkSpeedReceive" ),
        LINK_SPEED_TRANSMIT( "linkSpeedTransmit" );

        /**
         * Built once per constant from the address string and shared by every store and restore
         * call.
         */
        private final StoreAddress address;

        private Values( final String address ) {

            checkNotNull( address, "address" );
            this.address = StoreAddress.newInstance( address );
        }

        @Override
        public StoreAddress getAddress() {

            return this.address;
        }

    }

    /**
     * Identifier for the stores of this store.
     */
    private static enum Stores
        implements
        StoreField {

        /**
         * Kept apart from Values because the unicast addresses are written as a nested store with
         * setStore rather than as a single value.
         */
        UNICAST_ADDRESSES( "unicastAddresses" );

        private final StoreAddress address;

        private Stores( final String address ) {

            checkNotNull( address, "address" );
            this.address = StoreAddress.newInstance( address );
        }

        @Override
        public StoreAddress getAddress() {

            return this.address;
        }

    }

    /**
     * Restores a {@link InSystemInterface} from the given store.
     *
     * @param store
     *            the store containing the persisted value of the {@link InSystemInterface}.
     * @return the {@link InSystemInterface}.
     * @throws PbRestorationException
     *             if the restoration fails.
     */
    public static InSystemInterface restore( final Store store )
            throws PbRestorationException {

        // Any PbRestorationException from the builder, such as a missing identifier, reaches the
        // caller before any instance is built.
        return InSystemInterface.Builder.restore( store ).build();
    }

    // Persistent fields.
    private final String identifier;
    /**
     * Optional fields hold an empty Optional rather than null, because the builder's setters
     * reject null and its defaults are empty Optionals.
     */
    private final Optional<String> displayName;
    private final InAddressAndPrefixList unicastAddresses;
    private final InSystemInterfaceState state;
    private final Optional<Count64> mtu;
    private final Optional<Count64> linkSpeedReceive;
    private final Optional<Count64> linkSpeedTransmit;
    // Transient fields.
    private int hash;
    /**
     * Derived entirely from unicastAddresses in the constructor, so hashCode and equals leave it
     * out.
     */
    private final ImmutableMap<InAddressVersion, InAddressAndPrefixList> unicastAddressesByVersionMap;

    // Private Methods.

    /**
     * Creates a new {@link InSystemInterface} instance from the given builder.
     *
     * @param builder
     *            the builder to use.
     */
    private InSystemInterface( final InSystemInterface.Builder builder ) {

        // Fields are copied from the builder at this point, so later changes to that builder do
        // not affect the new instance.
        checkNotNull( builder, "builder" );
        // Persistent fields.
        this.identifier = builder.identifier;
        this.displayName = builder.displayName;
        this.unicastAddresses = builder.unicastAddresses;
        this.state = builder.state;
        this.mtu = builder.mtu;
        this.linkSpeedReceive = builder.linkSpeedReceive;
        this.linkSpeedTransmit = builder.linkSpeedTransmit;
        // Transient fields
        final EnumMap<InAddressVersion, InAddressAndPrefixList> unicastAddressesByVersionMapBuilder =
                new EnumMap<>( InAddressVersion.class );
        // Each version gets a key, even one with no addresses, so the map holds an entry for every
        // InAddressVersion constant.
        for ( final InAddressVersion version : InAddressVersion.values() ) {
            final List<InAddressAndPrefix> unicastAddressesByVersion =
                    new ArrayList<>();
            // Walks the full list once per version and keeps list order; for example [v4 a, v6 b,
            // v4 c] yields v4 to [a, c] and v6 to [b].
            for ( final InAddressAndPrefix address : this.unicastAddresses ) {
                if ( address.getAddress().version().equals( version ) ) {
                    unicastAddressesByVersion.add( address );
                }
            }
            // An empty list is stored when no address matches, so a version without addresses maps
            // to an empty list rather than a missing entry.
            unicastAddressesByVersionMapBuilder.put( version,
                    InAddressAndPrefixList.copyOf( unicastAddressesByVersion ) );
        }
        // Wrapped as an immutable enum map so the instance stays unchangeable after construction.
        this.unicastAddressesByVersionMap =
                Maps.immutableEnumMap( unicastAddressesByVersionMapBuilder );
    }

    // Public Methods.

    /**
     * Returns the identifier of this {@link InSystemInterface}.
     *
     * @return the identifier of this {@link InSystemInterface}.
     */
    public String getIdentifier() {

        return this.identifier;
    }

    /**
     * Returns an optional human-readable name of this {@link InSystemInterface}.
     *
     * @return an optional human-readable name of this {@link InSystemInterface}.
     */
    public Optional<String> getDisplayName() {

        return this.displayName;
    }

    /**
     * Returns the unicast addresses of this {@link InSystemInterface}.
     *
     * @return the unicast addresses of this {@link InSystemInterface}.
     */
    public InAddressAndPrefixList getUnicastAddresses() {

        return this.unicastAddresses;
    }

    /**
     * Returns a list of the unicast addresses of the given version of this
     * {@link InSystemInterface}.
     *
     * @param version
     *            the {@link InAddressVersion} of the unicast addresses to return.
     * @return the unicast addresses of this {@link InSystemInterface}.
     */
    public InAddressAndPrefixList getUnicastAddressesByVersion(
            final InAddressVersion version ) {

        // A lookup in the map built by the constructor rather than a new filtering pass, so each
        // call costs only a map access.
        return this.unicastAddressesByVersionMap.get( version );
    }

    /**
     * Returns the state of this {@link InSystemInterface}.
     *
     * @return the state of this {@link InSystemInterface}.
     */
    public InSystemInterfaceState getState() {

        return this.state;
    }

    /**
     * Returns an optional value of the maximum transmission unit.
     *
     * @return an optional value of the maximum transmission unit.
     */
    public Optional<Count64> getMtu() {

        return this.mtu;
    }

    /**
     * Returns an optional value of the maximum link speed that can be received
     * properly.
     *
     * @return an optional value of the maximum link speed that can be received
     *         properly.
     */
    public Optional<Count64> getLinkSpeedReceive() {

        return this.linkSpeedReceive;
    }

    /**
     * Returns an optional value of the maximum link speed that can be
     * transmitted properly.
     *
     * @return an optional value of the maximum link speed that can be
     *         transmitted properly.
     */
    public Optional<Count64> getLinkSpeedTransmit() {

        return this.linkSpeedTransmit;
    }

    /**
     * Returns a {@link Store} representation of this {@link InSystemInterface}.
     *
     * @return the {@link Store}.
     */
    public Store store() {

        // Absent optional fields are not written at all, and Builder.restore treats a missing
        // address as absent, so empty Optionals survive a store and restore round trip.
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setValue( Values.IDENTIFIER.getAddress(),
                this.identifier );
        if ( this.displayName.isPresent() ) {
            storeBuilder.setValue( Values.DISPLAY_NAME.getAddress(),
                    this.displayName.get() );
        }
        // The unicast addresses are always written, even when the list is empty; Builder.restore
        // passes the same true flag when reading them back.
        storeBuilder.setStore( Stores.UNICAST_ADDRESSES.getAddress(),
                this.getUnicastAddresses().store( true ) );
        // The state is always written; on restore, a missing or unmatched state string leaves the
        // builder default UNKNOWN.
        storeBuilder.setValue( Values.STATE.getAddress(), this.state );
        // MTU and link speeds are written as raw long values and turned back into Count64 by
        // Count64.fromLong during restore.
        if ( this.mtu.isPresent() ) {
            storeBuilder.setValueLong( Values.MTU.getAddress(),
                    this.mtu.get().longValue() );
        }
        if ( this.linkSpeedReceive.isPresent() ) {
            storeBuilder.setValueLong( Values.LINK_SPEED_RECEIVE.getAddress(),
                    this.linkSpeedReceive.get().longValue() );
        }
        if ( this.linkSpeedTransmit.isPresent() ) {
            storeBuilder.setValueLong( Values.LINK_SPEED_TRANSMIT.getAddress(),
                    this.linkSpeedTransmit.get().longValue() );
        }
        // A new Store is built on each call, and toString relies on it.
        return storeBuilder.build();
    }

    /**
     * Returns a {@link InSystemInterface.Builder} initialized with the value
     * of this {@link InSystemInterface}.
     *
     * @return the {@link InSystemInterface.Builder}.
     */
    public InSystemInterface.Builder newBuilder() {

        return InSystemInterface.Builder.copyOf( this );
    }

    @Override
    public int hashCode() {

        // The hash is computed lazily and cached, and zero means not yet computed, so an instance
        // whose hash really works out to zero recomputes it on every call.
        int result = this.hash;
        if ( result == 0 ) {
            final int prime = 31;
            result = 1;
            // The same seven persistent fields that equals compares, so equal instances produce
            // equal hashes.
            result = prime * result + this.identifier.hashCode();
            result = prime * result + this.displayName.hashCode();
            result = prime * result + this.unicastAddresses.hashCode();
            result = prime * result + this.state.hashCode();
            result = prime * result + this.mtu.hashCode();
            result = prime * result + this.linkSpeedReceive.hashCode();
            result = prime * result + this.linkSpeedTransmit.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals( final Object obj ) {

        if ( this == obj ) {
            return true;
        }
        if ( !( obj instanceof InSystemInterface ) ) {
            return false;
        }
        final InSystemInterface other = (InSystemInterface) obj;
        // A shortcut used only when both hashes have already been cached: different cached hashes
        // prove the instances differ, while zero means unknown and skips the test.
        if ( ( this.hash != 0 )
                && ( other.hash != 0 )
                && ( this.hash != other.hash ) ) {
            return false;
        }
        // The fields are compared one by one in the same order as in hashCode, stopping at the
        // first difference.
        if ( !this.identifier.equals( other.identifier ) ) {
            return false;
        }
        if ( !this.displayName.equals( other.displayName ) ) {
            return false;
        }
        if ( !this.unicastAddresses.equals( other.unicastAddresses ) ) {
            return false;
        }
        if ( !this.state.equals( other.state ) ) {
            return false;
        }
        if ( !this.mtu.equals( other.mtu ) ) {
            return false;
        }
        if ( !this.linkSpeedReceive.equals( other.linkSpeedReceive ) ) {
            return false;
        }
        if ( !this.linkSpeedTransmit.equals( other.linkSpeedTransmit ) ) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {

        // The text shows the stored form, so only fields that store() writes appear in it.
        return this.store().toString();
    }

    /**
     * An implementation of the builder pattern for a constructor of a
     * {@link InSystemInterface}.
     */
    public static final class Builder {

        /**
         * The identifier is the only value required up front, and the remaining fields start at
         * their defaults.
         */
        public static Builder newInstance( final String identifier ) {

            return new Builder( identifier );
        }

        /**
         * Copies the persistent fields only, since the address index is rebuilt when build() runs.
         */
        public static Builder copyOf(
                final InSystemInterface source ) {

            return new Builder( source );
        }

        /**
         * Only the identifier is required; every other field is set only when its address is
         * present, and otherwise keeps the builder default.
         */
        public static Builder restore( final Store store )
                throws PbRestorationException {

            checkNotNull( store, "store" );

            final Optional<String> identifier =
                    store.getValue( Values.IDENTIFIER.getAddress() );
            // A store without an identifier cannot produce a builder, because newInstance rejects
            // a null identifier.
            if ( !identifier.isPresent() ) {
                throw PbRestorationException.newMissingAddressInstance(
                        Values.IDENTIFIER.getAddress() );
            }
            final Builder builder = newInstance( identifier.get() );
            final Optional<String> displayName =
                    store.getValue( Values.DISPLAY_NAME.getAddress() );
            if ( displayName.isPresent() ) {
                builder.setDisplayName( displayName );
            }
            // The flag true matches the one passed by store() when the list was written.
            final Optional<Store> unicastAddressesStore =
                    store.getStore( Stores.UNICAST_ADDRESSES.getAddress() );
            if ( unicastAddressesStore.isPresent() ) {
                builder.setUnicastAddresses(
                        InAddressAndPrefixList.restore( unicastAddressesStore.get(), true ) );
            }
            // fromString accepts the Optional straight from the store, so a missing value and an
            // unknown state name both give empty here.
            final Optional<InSystemInterfaceState> state =
                    InSystemInterfaceState.fromString( store.getValue( Values.STATE.getAddress() ) );
            if ( state.isPresent() ) {
                builder.setState( state.get() );
            }
            // Reading goes through getValueLong for the same addresses that store() filled with
            // setValueLong.
            final Optional<Count64> mtu =
                    Count64.fromLong( store.getValueLong( Values.MTU.getAddress() ) );
            if ( mtu.isPresent() ) {
                builder.setMtu( mtu.get() );
            }
            final Optional<Count64> linkSpeedReceive =
                    Count64.fromLong( store.getValueLong( Values.LINK_SPEED_RECEIVE.getAddress() ) );
            if ( linkSpeedReceive.isPresent() ) {
                builder.setLinkSpeedReceive( linkSpeedReceive );
            }

            final Optional<Count64> linkSpeedTransmit =
                    Count64.fromLong( store.getValueLong( Values.LINK_SPEED_TRANSMIT.getAddress() ) );
            if ( linkSpeedTransmit.isPresent() ) {
                builder.setLinkSpeedTransmit( linkSpeedTransmit );
            }
            return builder;
        }

        /**
         * This has no default and is set by every constructor: by newInstance through
         * setIdentifier, and by copyOf from the source.
         */
        private String identifier;
        private Optional<String> displayName = Optional.empty();
        private InAddressAndPrefixList unicastAddresses =
                InAddressAndPrefixList.getEmptyInstance();
        /**
         * Gives UNKNOWN when no state is set or restored.
         */
        private InSystemInterfaceState state = InSystemInterfaceState.UNKNOWN;
        private Optional<Count64> mtu = Optional.<Count64> empty();
        private Optional<Count64> linkSpeedReceive = Optional.<Count64> empty();
        private Optional<Count64> linkSpeedTransmit = Optional.<Count64> empty();

        /**
         * Goes through setIdentifier so the null check applies here too.
         */
        private Builder( final String identifier ) {

            this.setIdentifier( identifier );
        }

        /**
         * Field values are shared with the source rather than rebuilt.
         */
        private Builder( final InSystemInterface source ) {

            checkNotNull( source, "source" );
            this.identifier = source.identifier;
            this.displayName = source.displayName;
            this.unicastAddresses = source.unicastAddresses;
            this.state = source.state;
            this.mtu = source.mtu;
            this.linkSpeedReceive = source.linkSpeedReceive;
            this.linkSpeedTransmit = source.linkSpeedTransmit;
        }

        public String getIdentifier() {

            return this.identifier;
        }

        /**
         * Every setter rejects null and returns this, so calls can be chained.
         */
        public Builder setIdentifier( final String identifier ) {

            checkNotNull( identifier, "identifier" );
            this.identifier = identifier;
            return this;
        }

        public Optional<String> getDisplayName() {

            return this.displayName;
        }

        public Builder setDisplayName( final Optional<String> displayName ) {

            checkNotNull( displayName, "displayName" );
            this.displayName = displayName;
            return this;
        }

        /**
         * Wraps the plain string with Optional.of, so passing a null string is handled by
         * Optional.of instead of the null check in the Optional overload.
         */
        public Builder setDisplayName( final String displayName ) {

            return this.setDisplayName( Optional.of( displayName ) );
        }

        public InAddressAndPrefixList getUnicastAddresses() {

            return this.unicastAddresses;
        }

        public Builder setUnicastAddresses(
                final InAddressAndPrefixList unicastAddresses ) {

            checkNotNull( unicastAddresses, "unicastAddresses" );
            this.unicastAddresses = unicastAddresses;
            return this;
        }

        /**
         * Turns each plain address into an InAddressAndPrefix with InAddressAndPrefix.newInstance,
         * and the result replaces any list set earlier.
         */
        @Deprecated
        public Builder setUnicastAddresses(
                final InAddressList unicastAddresses ) {

            checkNotNull( unicastAddresses, "unicastAddresses" );
            // The list builder is given the input size up front, since exactly one entry is added
            // per address.
            final InAddressAndPrefixList.Builder builder =
                    InAddressAndPrefixList.Builder.newInstance( unicastAddresses.size() );
            for ( final InAddress address : unicastAddresses ) {
                builder.add( InAddressAndPrefix.newInstance( address ) );
            }
            this.unicastAddresses = builder.build();
            return this;
        }

        public InSystemInterfaceState getState() {

            return this.state;
        }

        public Builder setState( final InSystemInterfaceState state ) {

            checkNotNull( state, "state" );
            this.state = state;
            return this;
        }

        public Optional<Count64> getMtu() {

            return this.mtu;
        }

        public Builder setMtu( final Optional<Count64> mtu ) {

            checkNotNull( mtu, "mtu" );
            this.mtu = mtu;
            return this;
        }

        public Builder setMtu( final Count64 mtu ) {

            return this.setMtu( Optional.of( mtu ) );
        }

        /**
         * Passes the long to Count64.valueOf, which decides whether the number is accepted, before
         * wrapping it in an Optional; the same holds for the long overloads of both link speeds.
         */
        public Builder setMtu( final long mtu ) {

            return this.setMtu( Count64.valueOf( mtu ) );
        }

        public Optional<Count64> getLinkSpeedReceive() {

            return this.linkSpeedReceive;
        }

        public Builder setLinkSpeedReceive(
                final Optional<Count64> linkSpeedReceive ) {

            checkNotNull( linkSpeedReceive, "linkSpeedReceive" );
            this.linkSpeedReceive = linkSpeedReceive;
            return this;
        }

        public Builder setLinkSpeedReceive( final Count64 linkSpeedReceive ) {

            return this.setLinkSpeedReceive( Optional.of( linkSpeedReceive ) );
        }

        public Builder setLinkSpeedReceive( final long linkSpeedReceive ) {

            return this.setLinkSpeedReceive( Count64.valueOf( linkSpeedReceive ) );
        }

        public Optional<Count64> getLinkSpeedTransmit() {

            return this.linkSpeedTransmit;
        }

        public Builder setLinkSpeedTransmit(
                final Optional<Count64> linkSpeedTransmit ) {

            checkNotNull( linkSpeedTransmit, "linkSpeedTransmit" );
            this.linkSpeedTransmit = linkSpeedTransmit;
            return this;
        }

        public Builder setLinkSpeedTransmit( final Count64 linkSpeedTransmit ) {

            return this.setLinkSpeedTransmit( Optional.of( linkSpeedTransmit ) );
        }

        public Builder setLinkSpeedTransmit( final long linkSpeedTransmit ) {

            return this.setLinkSpeedTransmit( Count64.valueOf( linkSpeedTransmit ) );
        }

        /**
         * Each call makes a new instance and rebuilds the per-version index, so the builder can be
         * changed and built again.
         */
        public InSystemInterface build() {

            return new InSystemInterface( this );
        }

        public Store store() {

            return this.build().store();
        }

        /**
         * Builds a temporary instance on each call; because the builder is mutable, its hash
         * changes whenever a field is set.
         */
        @Override
        public int hashCode() {

            return this.build().hashCode();
        }

        /**
         * Two builders are equal exactly when the instances they would build are equal, so
         * builders with the same field values are equal even when they are separate objects.
         */
        @Override
        public boolean equals( final Object obj ) {

            if ( this == obj ) {
                return true;
            }
            if ( !( obj instanceof Builder ) ) {
                return false;
            }
            final Builder other = (Builder) obj;
            // Builds both sides on each call, which costs two constructions and two index builds
            // per comparison.
            return this.build().equals( other.build() );
        }

        /**
         * Uses the stored form of a newly built instance, the same text the built object's
         * toString would give.
         */
        @Override
        public String toString() {

            return this.build().toString();
        }
    }

}
