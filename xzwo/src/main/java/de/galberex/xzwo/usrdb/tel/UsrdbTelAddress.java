/*
 * Immutable telephone address holding a dial string, an optional display name and an optional tag
 * set, created only through the nested Builder. Instances come from a dial string, from a Store or
 * from a JSON object. Store and JSON reading use the same three field addresses from the private
 * Values enum, and store() writes them back. A builder with an empty dial string and no display
 * name yields the shared empty instance. Equality and hashing cover all three fields, while
 * ordering uses only the dial string and display name.
 */
package de.galberex.xzwo.usrdb.tel;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.usrdb.UsrdbMarker;
import de.galberex.xzwo.usrdb.tel.match.UsrdbPbTagSetOrColumn;

public final class UsrdbTelAddress
   implements Comparable<UsrdbTelAddress> {
    
    /**
     * Built through the private constructor rather than build(), because build() returns
     * getEmptyInstance(), which would still hold null while this field is being initialised.
     */
    private static final UsrdbTelAddress EMPTY_INSTANCE = new UsrdbTelAddress(Builder.newInstance(""));

    public static UsrdbTelAddress getEmptyInstance() {
        return EMPTY_INSTANCE;
    }
    
    public static UsrdbTelAddress newInstance( String dialString ) {
        return Builder.newInstance(dialString).build();
    }

    public static UsrdbTelAddress newInstance( String dialString, String displayName ) {
        return Builder.newInstance(dialString).setDisplayName(displayName).build();
    }
    
    public static UsrdbTelAddress restore( Store store,
                                               UsrdbMarker usrdbMarker ) throws PbRestorationException {
        return Builder.restore(store,usrdbMarker).build();
    }
    
    public static UsrdbTelAddress fromJson( JsonObject jsonObject,
                                                UsrdbMarker usrdbMarker ) throws PbRestorationException {
        return Builder.fromJson(jsonObject,usrdbMarker).build();
    }
    
    /**
     * Field keys shared by store(), Builder.restore and Builder.fromJson. The JSON reader looks
     * fields up by each address's toString().
     */
    private enum Values implements StoreField {
        DIAL_STRING( "dialString" ),
        DISPLAY_NAME( "displayName" ),
        TAG_SET( "tagSet" );

        private final StoreAddress address;

        private Values( String address ) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
    
    private final String                        dialString;
    private final Optional<String>              displayName;
    private final Optional<UsrdbPbTagSetOrColumn> tagSet;
    
    /**
     * Lazily cached hash code, where 0 means not yet computed. A value whose hash really is 0 is
     * therefore recomputed on every call.
     */
    private int hash;

    private UsrdbTelAddress( Builder builder ) {
        Arguments.checkNotNull(builder, "builder");
        dialString  = builder.dialString;
        displayName = builder.displayName; 
        tagSet      = builder.tagSet;
    }

    public String getDialString() {
        return dialString;
    }

    public Optional<String> getDisplayName() {
        return displayName;
    }
    
    public Optional<UsrdbPbTagSetOrColumn> getTagSet() {
        return tagSet;
    }
    
    /**
     * The dial string is always written, and the two optional fields only when present. This
     * matches Builder.restore, which fails only when the dial string is absent.
     */
    public Store store() {
        final Store.Builder builder = Store.Builder.newInstance();
        builder.setValue(Values.DIAL_STRING.getAddress(), dialString);
        if( displayName.isPresent() ) {
            builder.setValue(Values.DISPLAY_NAME.getAddress(), displayName.get());
        }
        if( tagSet.isPresent() ) {
            builder.setValue(Values.TAG_SET.getAddress(), tagSet.get());
        }
        return builder.build();
    }
    
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }
    
    @Override
    public int hashCode() {
        // Combines the three field hashes with the usual multiplier of 31, then caches the result
        // in hash.
        int result = hash;
        if( result==0 ) {
            final int prime  = 31;
            result = 1;
            result = prime * result + dialString.hashCode();
            result = prime * result + displayName.hashCode();
            result = prime * result + tagSet.hashCode();
            hash   = result;
        }
        return result;
    }
    
    @Override
    public boolean equals( Object obj ) {
        if( this==obj ) {
            return true;
        }
        if( !(obj instanceof UsrdbTelAddress) ) {
            return false;
        }
        UsrdbTelAddress other = (UsrdbTelAddress) obj;
        // Shortcut for the case where both objects have already cached their hashes. If those
        // hashes differ, the objects cannot be equal, so the field comparison is skipped. A zero
        // hash, meaning not yet computed, bypasses this check.
        if( hash!=0&&other.hash!=0&&hash!=other.hash ) {
            return false;
        }
        if( !dialString.equals(other.dialString) ) { 
            return false;
        }
        if( !displayName.equals(other.displayName) ) { 
            return false;
        }
        if( !tagSet.equals(other.tagSet) ) { 
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder();
        result.append(getDialString());
        if( displayName.isPresent() ) {
            result.append(" (");
            result.append(displayName.get());
            result.append(')');
        }
        return result.toString();
    }
    
    /**
     * Mutable counterpart used by every factory method. Its equals, hashCode and toString build a
     * fresh address on each call and delegate to it.
     */
    public static final class Builder {
        
        public static Builder newInstance( String dialString ) {
            return new Builder(dialString);
        }
        
        public static Builder copyOf( UsrdbTelAddress source ) {
            return new Builder(source);
        }
        
        /**
         * The dial string is required, and its absence raises PbRestorationException. The display
         * name and tag set are optional. The stored tag-set string is turned into a
         * UsrdbPbTagSetOrColumn with the given marker.
         */
        public static Builder restore( Store store,
                                       UsrdbMarker usrdbMarker ) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");
            final Optional<String> dialString = store.getValue(Values.DIAL_STRING.getAddress());
            if( dialString.isPresent()==false ) {
                throw PbRestorationException.newMissingAddressInstance(Values.DIAL_STRING.getAddress());
            }
            final Builder builder = Builder.newInstance(dialString.get());
            final Optional<String> displayName = store.getValue(Values.DISPLAY_NAME.getAddress());
            if( displayName.isPresent() ) {
                builder.setDisplayName(displayName);
            }
            final Optional<String> tagSet = store.getValue(Values.TAG_SET.getAddress());
            if( tagSet.isPresent() ) {
                builder.setTagSet(UsrdbPbTagSetOrColumn.newInstance(tagSet.get(),usrdbMarker));
            }
            return builder;
        }
        
        /**
         * Mirrors restore but reads string members of a JSON object, keyed by each field address's
         * toString(). A missing dial string fails the same way.
         */
        public static Builder fromJson( JsonObject jsonObject,
                                        UsrdbMarker usrdbMarker ) throws PbRestorationException {
            Arguments.checkNotNull(jsonObject, "jsonObject");
            final Optional<String> dialString = jsonObject.getString(Values.DIAL_STRING.getAddress().toString());
            if( dialString.isPresent()==false ) {
                throw PbRestorationException.newMissingAddressInstance(Values.DIAL_STRING.getAddress());
            }
            final Builder builder = Builder.newInstance(dialString.get());
            final Optional<String> displayName = jsonObject.getString(Values.DISPLAY_NAME.getAddress().toString());
            if( displayName.isPresent() ) {
                builder.setDisplayName(displayName);
            }
            final Optional<String> tagSet = jsonObject.getString(Values.TAG_SET.getAddress().toString());
            if( tagSet.isPresent() ) {
                builder.setTagSet(UsrdbPbTagSetOrColumn.newInstance(tagSet.get(),usrdbMarker));
            }
            return builder;
        }

        private String                            dialString;
        /**
         * Both optional fields start empty, so a builder made from a dial string alone has neither
         * display name nor tag set.
         */
        private Optional<String>                  displayName = Optional.empty();
        private Optional<UsrdbPbTagSetOrColumn>   tagSet      = Optional.empty();
        
        private Builder( String dialString ) {
            setDialString(dialString);
        }
        
        /**
         * Copies all three fields from an existing address, so building without changes gives an
         * address equal to the source.
         */
        private Builder( UsrdbTelAddress source ) {
            Arguments.checkNotNull(source, "source");
            dialString  = source.dialString;
            displayName = source.displayName; 
            tagSet      = source.tagSet;
        }
        
        public String getDialString() {
            return dialString;
        }
        
        public Builder setDialString( String dialString ) {
            // Rejects null, so build() and the address's methods can call dialString.isEmpty(),
            // hashCode() and compareTo() without a null check.
            Arguments.checkNotNull(dialString, "dialString");
            this.dialString = dialString;
            return this;
        }
        
        public Optional<String>   getDisplayName() {
            return displayName;
        }
        
        public Builder setDisplayName( Optional<String> displayName ) {
            Arguments.checkNotNull(displayName, "displayName");
            this.displayName = displayName;
            return this;
        }

        public Builder setDisplayName( String displayName ) {
            return setDisplayName(Optional.of(displayName));
        }
        
        /**
         * An empty dial string with no display name returns the shared empty instance, even if a
         * tag set was set. For example, newInstance("").build() gives the empty instance, while
         * newInstance("").setDisplayName("x").build() creates a new address.
         */
        public UsrdbTelAddress build() {
            if( dialString.isEmpty()&&displayName.isPresent()==false ) {
                return UsrdbTelAddress.getEmptyInstance();
            }
            return new UsrdbTelAddress(this);
        }
        
        public Optional<UsrdbPbTagSetOrColumn> getTagSet() {
            return tagSet;
        }

        public Builder setTagSet( Optional<UsrdbPbTagSetOrColumn> tagSet ) {
            Arguments.checkNotNull(tagSet, "tagSet");
            this.tagSet = tagSet;
            return this;
        }
        
        public Builder setTagSet( UsrdbPbTagSetOrColumn tagSet ) {
            return setTagSet(Optional.of(tagSet));
        }
    
        public Store store() {
            return build().store();
        }
        
        /**
         * Delegates to a newly built address, so two builders with the same fields hash alike. The
         * result is never cached, because each call builds again.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }
        
        @Override
        public boolean equals( Object obj ) {
            if( this==obj ) {
                return true;
            }
            if( obj instanceof Builder ) { // ok
            } else {
                return false;
            }
            final Builder other = (Builder) obj;
            // Builders are equal when the addresses they would build are equal, so content is
            // compared rather than identity.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
    
    @Override
    public int compareTo( UsrdbTelAddress other ) {
        // Orders by dial string first, then by display name through Optional.compare. The tag set
        // is ignored, so two addresses that differ only in their tag set compare as 0 while equals
        // returns false.
        int result = dialString.compareTo(other.dialString);
        if( result==0 ) {
            result = Optional.compare(displayName, other.displayName);
        }
        return result;
    }
}
