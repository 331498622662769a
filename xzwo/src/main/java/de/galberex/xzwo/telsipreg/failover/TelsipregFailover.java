/*
 * Holds failover settings as an immutable value: an optional group identifier string and a set of
 * status codes. Instances come only from the nested Builder, directly or through restore(Store)
 * and fromJson. Both read the keys "groupIdentifier" and "statusCodes" named by the Values enum.
 * store() and toJson write those keys back and leave out an absent identifier or an empty code
 * set, so the default instance produces an empty store. The hash is computed lazily and cached.
 * The builder's equals, hashCode and toString build a fresh instance on every call and compare or
 * print that.
 */
package de.galberex.xzwo.telsipreg.failover;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.sipsn.SipsnStatusCodeFrom400To999Set;

public final class TelsipregFailover {
    /**
     * Built from an empty builder: no group identifier and the empty status-code set; shared by
     * every getDefaultInstance caller.
     */
    private static final TelsipregFailover DEFAULT_INSTANCE = new TelsipregFailover(Builder.newInstance());
    
    public static TelsipregFailover getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    
    public static TelsipregFailover restore(Store store) {
        return Builder.restore(store).build();
    }
    
    /**
     * Erzeugt eine {@link TelsipregFailover}-Instanz aus dem übergebenen {@link JsonObject}.
     * 
     * @param jsonObject Das {@link JsonObject}, aus dem ggf. die Optionen für die {@link TelsipregFailover}-Instanz auszulesen sind.
     * @return Die erzeugte {@link TelsipregFailover}-Instanz.
     */
    public static TelsipregFailover fromJson(JsonObject jsonObject) {
        return Builder.fromJson(jsonObject).build();
    }
    
    /**
     * Enum für die Felder der {@link TelsipregFailover}-Objekte.
     */
    private enum Values implements StoreField {
    /**
     * Die Gruppenaddresse der TelSIPreg-Instanzen in der Failover-Gruppe.
     */
    GROUP_IDENTIFIER ("groupIdentifier"),
    /**
     * Eine Menge von SIP-Statuscodes, welche einen Failover-Vorgang bewirken.
     */
    STATUS_CODES ("statusCodes");
        /**
         * The key under which this field is written by store() and read by restore; toJson and
         * fromJson use its toString form.
         */
        private final StoreAddress address;
        
        private Values(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }
        
        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Copies the builder's current field values, so later setter calls on that builder do not
     * change this instance.
     */
    private TelsipregFailover(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        groupIdentifier = builder.groupIdentifier;
        statusCodes = builder.statusCodes;
    }
    
    /**
     * @return Gruppenaddresse der TelSIPreg-Instanzen.
     */
    public Optional<String> getGroupIdentifier() {
        return groupIdentifier;
    }
    
    /**
     * @return Menge von SIP-Statuscodes, welche einen Failover-Vorgang bewirken.
     */
    public SipsnStatusCodeFrom400To999Set getStatusCodes() {
        return statusCodes;
    }
    
    /**
     * @return Persistente Darstellung dieser {@link TelsipregFailover}-Instanz.
     */
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        // An absent identifier is not written at all, so restore leaves the builder default in
        // place for it.
        if (groupIdentifier.isPresent())
            storeBuilder.setValue(Values.GROUP_IDENTIFIER.getAddress(), groupIdentifier.get());
        // An empty code set is skipped; restoring a store without this key gives the empty set
        // again, so empty and missing round-trip alike.
        if (!statusCodes.isEmpty())
            storeBuilder.setValue(Values.STATUS_CODES.getAddress(), statusCodes);
        return storeBuilder.build();
    }
    
    /**
     * @return JSON-Darstellung dieser {@link TelsipregFailover}-Instanz.
     */
    public JsonObject toJson() {
        JsonObject.Builder builder = JsonObject.Builder.newInstance();
        if (groupIdentifier.isPresent())
            builder.putString(Values.GROUP_IDENTIFIER.getAddress().toString(), groupIdentifier.get());
        if (!statusCodes.isEmpty())
            builder.putString(Values.STATUS_CODES.getAddress().toString(), statusCodes.toString());
        return builder.build();
    }
    
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        // A cached value of 0 means the hash has not been computed yet; if the computed hash is
        // itself 0 it is simply recomputed on each call. Traced: result = 31 * (31 * 1 +
        // groupIdentifier.hashCode()) + statusCodes.hashCode().
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + groupIdentifier.hashCode();
            result = prime * result + statusCodes.hashCode();
            hash = result;
        }
        return result;
    }

    /**
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof TelsipregFailover))
            return false;
        TelsipregFailover other = (TelsipregFailover)obj;
        // Cached hashes are compared only when both sides have one; different hashes prove
        // inequality early, while equal hashes still fall through to the field comparison.
        if ((hash != 0) && (other.hash != 0))
            if (hash != other.hash)
                return false;
            
        if (!groupIdentifier.equals(other.groupIdentifier))
            return false;
        if (!statusCodes.equals(other.statusCodes))
            return false;
        return true;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        return store().toString();
    }

    private final Optional<String> groupIdentifier;
    private final SipsnStatusCodeFrom400To999Set statusCodes;
    /**
     * Lazily filled by hashCode(), hence not final; equals reads it only as a shortcut.
     */
    private int hash;
    
    public static final class Builder {
        public static Builder newInstance() {
            return new Builder();
        }
        
        public static Builder copyOf(TelsipregFailover source) {
            return new Builder(source);
        }

        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            Builder builder = newInstance();
            // When the key is missing, the builder keeps its empty default.
            Optional<String> groupIdentifier = store.getValue(Values.GROUP_IDENTIFIER.getAddress());
            if (groupIdentifier.isPresent())
                builder.setGroupIdentifier(groupIdentifier);
            // The raw lookup result goes straight to fromString; an empty result leaves the
            // builder's empty set unchanged.
            Optional<SipsnStatusCodeFrom400To999Set> statusCodes = SipsnStatusCodeFrom400To999Set.fromString(store.getValue(Values.STATUS_CODES.getAddress()));
            if (statusCodes.isPresent())
                builder.setStatusCodes(statusCodes.get());
           return builder;
        }
        
        /**
         * Erzeugt einen neuen {@link Builder} aus dem übergebenen {@link JsonObject}.
         * 
         * @param jsonObject Das {@link JsonObject}, aus dem ggf. die Optionen für den Aufbau des neuen {@link Builder}s auszulesen sind.
         * @return Der erzeugte {@link Builder}.
         */
        public static Builder fromJson(JsonObject jsonObject) {
            Arguments.checkNotNull(jsonObject, "jsonObject");
            Builder builder = Builder.newInstance();
            // Mirrors restore, but reads string values from the JSON object under the same key
            // names.
            Optional<String> groupIdentifier = jsonObject.getString(Values.GROUP_IDENTIFIER.getAddress().toString());
            if (groupIdentifier.isPresent())
                builder.setGroupIdentifier(groupIdentifier);
            Optional<SipsnStatusCodeFrom400To999Set> statusCodes = SipsnStatusCodeFrom400To999Set.fromString(jsonObject.getString(Values.STATUS_CODES.getAddress().toString()));
            if (statusCodes.isPresent())
                builder.setStatusCodes(statusCodes.get());
           return builder;
        }

        /**
         * Defaults here match what an empty store or empty JSON object restores to.
         */
        private Optional<String> groupIdentifier = Optional.empty();
        private SipsnStatusCodeFrom400To999Set statusCodes = SipsnStatusCodeFrom400To999Set.getEmptyInstance();
            
        private Builder() {
        }
        
        private Builder(TelsipregFailover source) {
            Arguments.checkNotNull(source, "source");
            this.groupIdentifier = source.groupIdentifier;
            this.statusCodes = source.statusCodes;
        }

        public Optional<String> getGroupIdentifier() {
            return groupIdentifier;
        }

        /**
         * Passing Optional.empty() clears the identifier; a null Optional is rejected.
         */
        public Builder setGroupIdentifier(Optional<String> groupIdentifier) {
            Arguments.checkNotNull(groupIdentifier, "groupIdentifier");
            this.groupIdentifier = groupIdentifier;
            return this;
        }
        
        public Builder setGroupIdentifier(String groupIdentifier) {
            return setGroupIdentifier(Optional.of(groupIdentifier));
        }

        public SipsnStatusCodeFrom400To999Set getStatusCodes() {
            return statusCodes;
        }
        
        public Builder setStatusCodes(SipsnStatusCodeFrom400To999Set statusCodes) {
            Arguments.checkNotNull(statusCodes, "statusCodes");
            this.statusCodes = statusCodes;
            return this;
        }
        
        public Builder setStatusCodes(String statusCodes) {
            // Converts the text into a set via newInstance before the non-null check in the other
            // overload.
            return setStatusCodes(SipsnStatusCodeFrom400To999Set.newInstance(statusCodes));
        }
        
        public TelsipregFailover build() {
            return new TelsipregFailover(this);
        }
        
        /**
         * Builds a snapshot first, so the result reflects the builder's state at the time of the
         * call.
         */
        public Store store() {
            return build().store();
        }

        /**
         * @see Object#hashCode()
         */
        @Override
        public int hashCode() {
            // Builds a new instance on each call; two builders are equal exactly when the
            // instances they would build are equal.
            return build().hashCode();
        }

        /**
         * @see Object#equals(Object)
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof Builder))
                return false;
            Builder other = (Builder)obj;
            return build().equals(other.build());
        }

        /**
         * @see Object#toString()
         */
        @Override
        public String toString() {
            return build().toString();
        }
    }
}
