/*
 * Holds the outcome of a route probe as an immutable value and converts it to and from a Store,
 * which is a keyed tree of plain values and nested stores. Instances come only from the nested
 * Builder: callers set fields on a Builder and call build(), and the private constructor copies
 * every field across; newBuilder() goes the other way so a result can be edited into a new one.
 * store() writes each field under the address of its Values or Stores constant, skipping empty
 * optionals, empty sets and the empty string, and Builder.restore() reads the same addresses back,
 * leaving builder defaults for anything absent. Equality covers all twenty fields, and hashCode()
 * caches its result in the one non-final field.
 */
package de.galberex.xzwo.misc.probe_usrrt;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StringSet;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.ldap.connection.LdapConnectionStatus;
import de.galberex.xzwo.msgraph.client.MsgraphClientStatus;
import de.galberex.xzwo.msgraph.client.MsgraphSearchStatus;
import de.galberex.xzwo.oauth.client.OauthClientStatus;
import de.galberex.xzwo.tel.TelAddress;
import de.galberex.xzwo.telrt.route.TelrtRouteEstablishType;
import de.galberex.xzwo.telrt.route.TelrtRouteSvQueryResultType;

/**
 * Immutable apart from the lazily filled hash cache; every field is final and set once from a
 * Builder, so an instance can be passed around and used as a map key without its content changing.
 */
public class UsrrtRouteSvProbeResult {
    /**
     * Built from a fresh Builder, so both booleans are false, every optional is empty, both sets
     * are the empty instance and the record name is the empty string. Its store() therefore holds
     * only the directoryError and userAssigned entries, because those two are the only ones
     * written unconditionally.
     */
    private static final UsrrtRouteSvProbeResult DEFAULT_INSTANCE = new UsrrtRouteSvProbeResult(Builder.newInstance());
    private final boolean directoryError;
    private final boolean userAssigned;
    private final Optional<LdapConnectionStatus> ldapConnectionStatus;
    private final Optional<OauthClientStatus> oauthClientStatus;
    private final Optional<MsgraphClientStatus> msgraphClientStatus;
    private final Optional<MsgraphSearchStatus> msgraphSearchStatus;
    private final Optional<String> directoryFilterError;
    private final Optional<String> directoryDatabaseError;
    private final Optional<TelrtRouteSvQueryResultType> queryResultType;
    private final Optional<TelAddress> sourceTelAddress;
    private final Optional<TelAddress> destinationTelAddress;
    private final Optional<TelAddress> assertedTelAddress;
    private final Optional<TelAddress> transferrerTelAddress;
    private final Optional<TelAddress> elinTelAddress;
    private final Optional<CsObjectRecordName> nodeObjectRecordName;
    private final Optional<CsObjectRecordName> routingForwardProfileObjectRecordName;
    private final Optional<TelrtRouteEstablishType> establishType;
    /**
     * An empty set, not an optional, marks "nothing here": store() omits the entry when the set is
     * empty, and restore() then keeps the builder's empty instance, so an empty set round-trips
     * unchanged.
     */
    private final StringSet additionalSipHeaders;
    private final StringSet parallelCalls;
    /**
     * The empty string plays the role of "absent" for this field: store() skips it when empty and
     * restore() leaves the builder default "" in that case, so it is never null.
     */
    private final String parallelCallsDirectoryObjectRecordName;
    /**
     * Cache for hashCode(); zero means "not computed yet". A hash that really comes out as 0 is
     * therefore never cached and is recomputed on every call, which only costs time. equals() also
     * reads this field as a fast mismatch test.
     */
    private int hash;

    public static UsrrtRouteSvProbeResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Parses through Builder.restore() and builds at once; any tolerance for unreadable nested
     * entries comes from that method, which drops some failed sub-restores instead of failing the
     * whole result.
     */
    public static UsrrtRouteSvProbeResult restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Private, so build() is the only way to create an instance. References are copied as they
     * are, not deep-copied; later setter calls on the same builder replace the builder's
     * references and leave this instance untouched.
     */
    private UsrrtRouteSvProbeResult(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.directoryError = builder.directoryError;
        this.userAssigned = builder.userAssigned;
        this.ldapConnectionStatus = builder.ldapConnectionStatus;
        this.oauthClientStatus = builder.oauthClientStatus;
        this.msgraphClientStatus = builder.msgraphClientStatus;
        this.msgraphSearchStatus = builder.msgraphSearchStatus;
        this.directoryFilterError = builder.directoryFilterError;
        this.directoryDatabaseError = builder.directoryDatabaseError;
        this.queryResultType = builder.queryResultType;
        this.sourceTelAddress = builder.sourceTelAddress;
        this.destinationTelAddress = builder.destinationTelAddress;
        this.assertedTelAddress = builder.assertedTelAddress;
        this.transferrerTelAddress = builder.transferrerTelAddress;
        this.elinTelAddress = builder.elinTelAddress;
        this.nodeObjectRecordName = builder.nodeObjectRecordName;
        this.routingForwardProfileObjectRecordName = builder.routingForwardProfileObjectRecordName;
        this.establishType = builder.establishType;
        this.additionalSipHeaders = builder.additionalSipHeaders;
        this.parallelCalls = builder.parallelCalls;
        this.parallelCallsDirectoryObjectRecordName = builder.parallelCallsDirectoryObjectRecordName;
    }

    public boolean isDirectoryError() {
        return this.directoryError;
    }

    public boolean isUserAssigned() {
        return this.userAssigned;
    }

    public Optional<LdapConnectionStatus> getLdapConnectionStatus() {
        return this.ldapConnectionStatus;
    }

    public Optional<OauthClientStatus> getOauthClientStatus() {
        return this.oauthClientStatus;
    }

    public Optional<MsgraphClientStatus> getMsgraphClientStatus() {
        return this.msgraphClientStatus;
    }

    public Optional<MsgraphSearchStatus> getMsgraphSearchStatus() {
        return this.msgraphSearchStatus;
    }

    public Optional<String> getDirectoryFilterError() {
        return this.directoryFilterError;
    }

    public Optional<String> getDirectoryDatabaseError() {
        return this.directoryDatabaseError;
    }

    public Optional<TelrtRouteSvQueryResultType> getQueryResultType() {
        return this.queryResultType;
    }

    public Optional<TelAddress> getSourceTelAddress() {
        return this.sourceTelAddress;
    }

    public Optional<TelAddress> getDestinationTelAddress() {
        return this.destinationTelAddress;
    }

    public Optional<TelAddress> getAssertedTelAddress() {
        return this.assertedTelAddress;
    }

    public Optional<TelAddress> getTransferrerTelAddress() {
        return this.transferrerTelAddress;
    }

    public Optional<TelAddress> getElinTelAddress() {
        return this.elinTelAddress;
    }

    public Optional<CsObjectRecordName> getNodeObjectRecordName() {
        return this.nodeObjectRecordName;
    }

    public Optional<CsObjectRecordName> getRoutingForwardProfileObjectRecordName() {
        return this.routingForwardProfileObjectRecordName;
    }

    public Optional<TelrtRouteEstablishType> getEstablishType() {
        return this.establishType;
    }

    /**
     * Returns the stored set itself; an empty set here means the entry was not set, matching how
     * store() and restore() treat it.
     */
    public StringSet getAdditionalSipHeaders() {
        return this.additionalSipHeaders;
    }

    public StringSet getParallelCalls() {
        return this.parallelCalls;
    }

    /**
     * Never null: it defaults to "" and the builder setter rejects null.
     */
    public String getParallelCallsDirectoryObjectRecordName() {
        return this.parallelCallsDirectoryObjectRecordName;
    }

    /**
     * Serializes the current field values into a new Store. Optional fields are written only when
     * present and collections only when non-empty, so the store's size varies. Example: an
     * instance with directoryError true, a source address and everything else at defaults yields
     * exactly three entries: directoryError=true, userAssigned=false and a nested sourceTelAddress
     * store.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // The two booleans are written even when false, so a store made here always carries both
        // and restore() never falls back to the defaults for them.
        storeBuilder.setValueBool(Values.DIRECTORY_ERROR.getAddress(),this.directoryError);
        storeBuilder.setValueBool(Values.USER_ASSIGNED.getAddress(),this.userAssigned);
        // Structured members are serialized by their own store() and nested under a Stores
        // address, while plain scalars further down use Values addresses; restore() must use the
        // matching getStore or getValue call for each address.
        if (this.ldapConnectionStatus.isPresent()) storeBuilder.setStore(Stores.LDAP_CONNECTION_STATUS.getAddress(),this.ldapConnectionStatus.get().store());
        if (this.oauthClientStatus.isPresent()) storeBuilder.setStore(Stores.OAUTH_CLIENT_STATUS.getAddress(),this.oauthClientStatus.get().store());
        if (this.msgraphClientStatus.isPresent()) storeBuilder.setStore(Stores.MSGRAPH_CLIENT_STATUS.getAddress(),this.msgraphClientStatus.get().store());
        if (this.msgraphSearchStatus.isPresent()) storeBuilder.setStore(Stores.MSGRAPH_SEARCH_STATUS.getAddress(),this.msgraphSearchStatus.get().store());
        // The two error texts are stored as plain values; restore() reads them back with getValue
        // into the same Optional shape.
        if (this.directoryFilterError.isPresent()) storeBuilder.setValue(Values.DIRECTORY_FILTER_ERROR.getAddress(),this.directoryFilterError.get());
        if (this.directoryDatabaseError.isPresent()) storeBuilder.setValue(Values.DIRECTORY_DATABASE_ERROR.getAddress(),this.directoryDatabaseError.get());
        // Written as a single value; restore() turns it back into the type via
        // TelrtRouteSvQueryResultType.fromString on the stored value.
        if (this.queryResultType.isPresent()) storeBuilder.setValue(Values.QUERY_RESULT_TYPE.getAddress(),this.queryResultType.get());
        if (this.sourceTelAddress.isPresent()) storeBuilder.setStore(Stores.SOURCE_TEL_ADDRESS.getAddress(),this.sourceTelAddress.get().store());
        if (this.destinationTelAddress.isPresent()) storeBuilder.setStore(Stores.DESTINATION_TEL_ADDRESS.getAddress(),this.destinationTelAddress.get().store());
        if (this.assertedTelAddress.isPresent()) storeBuilder.setStore(Stores.ASSERTED_TEL_ADDRESS.getAddress(),this.assertedTelAddress.get().store());
        if (this.transferrerTelAddress.isPresent()) storeBuilder.setStore(Stores.TRANSFERRER_TEL_ADDRESS.getAddress(),this.transferrerTelAddress.get().store());
        if (this.elinTelAddress.isPresent()) storeBuilder.setStore(Stores.ELIN_TEL_ADDRESS.getAddress(),this.elinTelAddress.get().store());
        // Record names go in as plain values and come back through CsObjectRecordName.fromString
        // in restore().
        if (this.nodeObjectRecordName.isPresent()) storeBuilder.setValue(Values.NODE_OBJECT_RECORD_NAME.getAddress(),this.nodeObjectRecordName.get());
        if (this.routingForwardProfileObjectRecordName.isPresent()) storeBuilder.setValue(Values.ROUTING_FORWARD_PROFILE_OBJECT_RECORD_NAME.getAddress(),this.routingForwardProfileObjectRecordName.get());
        if (this.establishType.isPresent()) storeBuilder.setValue(Values.ESTABLISH_TYPE.getAddress(),this.establishType.get());
        // Empty sets are skipped so a default result stays small; the builder's default empty
        // instance fills the gap again on restore.
        if (!this.additionalSipHeaders.isEmpty()) storeBuilder.setStore(Stores.ADDITIONAL_SIP_HEADERS.getAddress(),this.additionalSipHeaders.store());
        if (!this.parallelCalls.isEmpty()) storeBuilder.setStore(Stores.PARALLEL_CALLS.getAddress(),this.parallelCalls.store());
        // Mirrors the field's rule that "" means unset; without this check an empty string would
        // be stored and restored as the same value anyway, only taking space.
        if (!this.parallelCallsDirectoryObjectRecordName.isEmpty()) storeBuilder.setValue(Values.PARALLEL_CALLS_DIRECTORY_OBJECT_RECORD_NAME.getAddress(),this.parallelCallsDirectoryObjectRecordName);
        return storeBuilder.build();
    }

    /**
     * Starts a builder preloaded with this instance's fields; since these fields are final, edits
     * on the returned builder cannot affect this instance.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Reads the cache first; zero forces the full computation below.
        int result = this.hash;
        if (result == 0) {
            // Standard 31-based fold over all twenty fields in declaration order, with int
            // overflow wrapping silently. After the first two steps the value is 31*(31*1 + h1) +
            // h2 = 961 + 31*h1 + h2, where h1 and h2 are the two boolean hashes; each further
            // field multiplies by 31 again and adds its own hash.
            final int prime = 31;
            result = 1;
            result = prime * result + Booleans.hashCode(this.directoryError);
            result = prime * result + Booleans.hashCode(this.userAssigned);
            result = prime * result + this.ldapConnectionStatus.hashCode();
            result = prime * result + this.oauthClientStatus.hashCode();
            result = prime * result + this.msgraphClientStatus.hashCode();
            result = prime * result + this.msgraphSearchStatus.hashCode();
            result = prime * result + this.directoryFilterError.hashCode();
            result = prime * result + this.directoryDatabaseError.hashCode();
            result = prime * result + this.queryResultType.hashCode();
            result = prime * result + this.sourceTelAddress.hashCode();
            result = prime * result + this.destinationTelAddress.hashCode();
            result = prime * result + this.assertedTelAddress.hashCode();
            result = prime * result + this.transferrerTelAddress.hashCode();
            result = prime * result + this.elinTelAddress.hashCode();
            result = prime * result + this.nodeObjectRecordName.hashCode();
            result = prime * result + this.routingForwardProfileObjectRecordName.hashCode();
            result = prime * result + this.establishType.hashCode();
            result = prime * result + this.additionalSipHeaders.hashCode();
            result = prime * result + this.parallelCalls.hashCode();
            result = prime * result + this.parallelCallsDirectoryObjectRecordName.hashCode();
            // Storing the value makes later calls return at once; the field is written without
            // synchronization, so two threads may both compute it, and both arrive at the same
            // number from the same final fields.
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without further work.
        if (!(obj instanceof UsrrtRouteSvProbeResult)) {
            return false;
        }
        final UsrrtRouteSvProbeResult other = (UsrrtRouteSvProbeResult) obj;
        // When both hashes are already cached and differ, the objects cannot be equal, so this
        // skips the field comparisons. Example: cached values 17 and 42 return false here; if
        // either side is still 0 the full comparison below runs.
        if (this.hash != 0
            && other.hash != 0
            && this.hash != other.hash) {
            return false;
        }
        // Fields are compared in the same order as in hashCode(); the method returns false at the
        // first difference, so cheap boolean checks come first.
        if (this.directoryError != other.directoryError) {
            return false;
        }
        if (this.userAssigned != other.userAssigned) {
            return false;
        }
        if (!this.ldapConnectionStatus.equals(other.ldapConnectionStatus)) {
            return false;
        }
        if (!this.oauthClientStatus.equals(other.oauthClientStatus)) {
            return false;
        }
        if (!this.msgraphClientStatus.equals(other.msgraphClientStatus)) {
            return false;
        }
        if (!this.msgraphSearchStatus.equals(other.msgraphSearchStatus)) {
            return false;
        }
        if (!this.directoryFilterError.equals(other.directoryFilterError)) {
            return false;
        }
        if (!this.directoryDatabaseError.equals(other.directoryDatabaseError)) {
            return false;
        }
        if (!this.queryResultType.equals(other.queryResultType)) {
            return false;
        }
        if (!this.sourceTelAddress.equals(other.sourceTelAddress)) {
            return false;
        }
        if (!this.destinationTelAddress.equals(other.destinationTelAddress)) {
            return false;
        }
        if (!this.assertedTelAddress.equals(other.assertedTelAddress)) {
            return false;
        }
        if (!this.transferrerTelAddress.equals(other.transferrerTelAddress)) {
            return false;
        }
        if (!this.elinTelAddress.equals(other.elinTelAddress)) {
            return false;
        }
        if (!this.nodeObjectRecordName.equals(other.nodeObjectRecordName)) {
            return false;
        }
        if (!this.routingForwardProfileObjectRecordName.equals(other.routingForwardProfileObjectRecordName)) {
            return false;
        }
        if (!this.establishType.equals(other.establishType)) {
            return false;
        }
        // Set equality is delegated to StringSet, so whatever notion of equality it has decides
        // whether two results with the same headers match.
        if (!this.additionalSipHeaders.equals(other.additionalSipHeaders)) {
            return false;
        }
        if (!this.parallelCalls.equals(other.parallelCalls)) {
            return false;
        }
        if (!this.parallelCallsDirectoryObjectRecordName.equals(other.parallelCallsDirectoryObjectRecordName)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Renders the serialized form, so only fields that store() writes appear, and each call
        // builds a full Store again.
        return store().toString();
    }

    /**
     * Mutable, chainable builder; every setter returns this. Its field initializers are the
     * defaults used by DEFAULT_INSTANCE and by restore() for missing keys.
     */
    public final static class Builder {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final UsrrtRouteSvProbeResult source) {
            return new Builder(source);
        }

        /**
         * Reads each known address from the given store and sets the matching builder field only
         * when something is found there, so absent or unparsable entries keep the defaults below.
         * Unknown addresses in the store are ignored because only the listed Values and Stores
         * constants are looked up.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            // getValueBool yields an Optional, so a store without this key leaves directoryError
            // at false instead of failing.
            final Optional<Boolean> directoryError = store.getValueBool(Values.DIRECTORY_ERROR.getAddress());
            if (directoryError.isPresent()) builder.setDirectoryError(directoryError.get());
            final Optional<Boolean> userAssigned = store.getValueBool(Values.USER_ASSIGNED.getAddress());
            if (userAssigned.isPresent()) builder.setUserAssigned(userAssigned.get());
            // The LDAP and OAuth status restores are not wrapped in a try, so anything they throw
            // reaches the caller and aborts the whole restore.
            final Optional<Store> ldapConnectionStatusStore = store.getStore(Stores.LDAP_CONNECTION_STATUS.getAddress());
            if (ldapConnectionStatusStore.isPresent()) builder.setLdapConnectionStatus(LdapConnectionStatus.restore(ldapConnectionStatusStore.get()));
            final Optional<Store> oauthClientStatusStore = store.getStore(Stores.OAUTH_CLIENT_STATUS.getAddress());
            if (oauthClientStatusStore.isPresent()) builder.setOauthClientStatus(OauthClientStatus.restore(oauthClientStatusStore.get()));
            final Optional<Store> msgraphClientStatusStore = store.getStore(Stores.MSGRAPH_CLIENT_STATUS.getAddress());
            // A PbRestorationException from the Graph client status restore is swallowed; the
            // field stays empty and restoring continues with the remaining entries, so one
            // unreadable nested entry does not lose the rest of the result.
            if (msgraphClientStatusStore.isPresent()) {
                try {
                    builder.setMsgraphClientStatus(MsgraphClientStatus.restore(msgraphClientStatusStore.get()));
                } catch (PbRestorationException e) {
                    // ignore
                }
            }
            // Same tolerant pattern as the client status: a failed search status restore leaves
            // the field empty.
            final Optional<Store> msgraphSearchStatusStore = store.getStore(Stores.MSGRAPH_SEARCH_STATUS.getAddress());
            if (msgraphSearchStatusStore.isPresent()) {
                try {
                    builder.setMsgraphSearchStatus(MsgraphSearchStatus.restore(msgraphSearchStatusStore.get()));
                } catch (PbRestorationException e) {
                    // ignore
                }
            }
            final Optional<String> directoryFilterError = store.getValue(Values.DIRECTORY_FILTER_ERROR.getAddress());
            // Passes the Optional itself to the Optional-taking setter, so no unwrapping is
            // needed.
            if (directoryFilterError.isPresent()) builder.setDirectoryFilterError(directoryFilterError);
            final Optional<String> directoryDatabaseError = store.getValue(Values.DIRECTORY_DATABASE_ERROR.getAddress());
            if (directoryDatabaseError.isPresent()) builder.setDirectoryDatabaseError(directoryDatabaseError);
            // fromString receives the Optional returned by getValue; the isPresent check means the
            // builder field changes only when fromString yields a value.
            final Optional<TelrtRouteSvQueryResultType> queryResultType = TelrtRouteSvQueryResultType.fromString(store.getValue(Values.QUERY_RESULT_TYPE.getAddress()));
            if (queryResultType.isPresent()) builder.setQueryResultType(queryResultType);
            // Each of the five telephone addresses is restored inside its own try block, so a bad
            // source address does not stop the destination, asserted, transferrer or ELIN address
            // from being read.
            final Optional<Store> sourceTelAddressStore = store.getStore(Stores.SOURCE_TEL_ADDRESS.getAddress());
            if (sourceTelAddressStore.isPresent()) {
                try {
                    builder.setSourceTelAddress(TelAddress.restore(sourceTelAddressStore.get()));
                } catch (PbRestorationException e) {
                    // ignore
                }
            }
            final Optional<Store> destinationTelAddressStore = store.getStore(Stores.DESTINATION_TEL_ADDRESS.getAddress());
            if (destinationTelAddressStore.isPresent()) {
                try {
                    builder.setDestinationTelAddress(TelAddress.restore(destinationTelAddressStore.get()));
                } catch (PbRestorationException e) {
                    // ignore
                }
            }
            final Optional<Store> assertedTelAddressStore = store.getStore(Stores.ASSERTED_TEL_ADDRESS.getAddress());
            if (assertedTelAddressStore.isPresent()) {
                try {
                    builder.setAssertedTelAddress(TelAddress.restore(assertedTelAddressStore.get()));
                } catch (PbRestorationException e) {
                    // ignore
                }
            }
            final Optional<Store> transferrerTelAddressStore = store.getStore(Stores.TRANSFERRER_TEL_ADDRESS.getAddress());
            if (transferrerTelAddressStore.isPresent()) {
                try {
                    builder.setTransferrerTelAddress(TelAddress.restore(transferrerTelAddressStore.get()));
                } catch (PbRestorationException e) {
                    // ignore
                }
            }
            final Optional<Store> elinTelAddressStore = store.getStore(Stores.ELIN_TEL_ADDRESS.getAddress());
            if (elinTelAddressStore.isPresent()) {
                try {
                    builder.setElinTelAddress(TelAddress.restore(elinTelAddressStore.get()));
                } catch (PbRestorationException e) {
                    // ignore
                }
            }
            // Record names are parsed from the stored value; the builder field is set only when
            // parsing produces a present name.
            final Optional<CsObjectRecordName> nodeObjectRecordName = CsObjectRecordName.fromString(store.getValue(Values.NODE_OBJECT_RECORD_NAME.getAddress()));
            if (nodeObjectRecordName.isPresent()) builder.setNodeObjectRecordName(nodeObjectRecordName);
            final Optional<CsObjectRecordName> routingForwardProfileObjectRecordName = CsObjectRecordName.fromString(store.getValue(Values.ROUTING_FORWARD_PROFILE_OBJECT_RECORD_NAME.getAddress()));
            if (routingForwardProfileObjectRecordName.isPresent()) builder.setRoutingForwardProfileObjectRecordName(routingForwardProfileObjectRecordName);
            // Passed to the Optional setter because the builder offers only that form for
            // establishType.
            final Optional<TelrtRouteEstablishType> establishType = TelrtRouteEstablishType.fromString(store.getValue(Values.ESTABLISH_TYPE.getAddress()));
            if (establishType.isPresent()) builder.setEstablishType(establishType);
            // StringSet restores are not wrapped in a try, so a failure there propagates to the
            // caller; an absent entry keeps the empty default.
            final Optional<Store> additionalSipHeadersStore = store.getStore(Stores.ADDITIONAL_SIP_HEADERS.getAddress());
            if (additionalSipHeadersStore.isPresent()) builder.setAdditionalSipHeaders(StringSet.restore(additionalSipHeadersStore.get()));
            final Optional<Store> parallelCallsStore = store.getStore(Stores.PARALLEL_CALLS.getAddress());
            if (parallelCallsStore.isPresent()) builder.setParallelCalls(StringSet.restore(parallelCallsStore.get()));
            // This one is read as a raw string and stored as is, with no parsing into a record
            // name type.
            final Optional<String> parallelCallsDirectoryObjectRecordName = store.getValue(Values.PARALLEL_CALLS_DIRECTORY_OBJECT_RECORD_NAME.getAddress());
            if (parallelCallsDirectoryObjectRecordName.isPresent()) builder.setParallelCallsDirectoryObjectRecordName(parallelCallsDirectoryObjectRecordName.get());
            return builder;
        }

        /**
         * Defaults chosen so that store() of a fresh builder writes only the two booleans;
         * restore() relies on these same values for anything the store lacks.
         */
        private boolean directoryError = false;
        private boolean userAssigned = false;
        private Optional<LdapConnectionStatus> ldapConnectionStatus = Optional.<LdapConnectionStatus>empty();
        private Optional<OauthClientStatus> oauthClientStatus = Optional.<OauthClientStatus>empty();
        private Optional<MsgraphClientStatus> msgraphClientStatus = Optional.<MsgraphClientStatus>empty();
        private Optional<MsgraphSearchStatus> msgraphSearchStatus = Optional.<MsgraphSearchStatus>empty();
        private Optional<String> directoryFilterError = Optional.<String>empty();
        private Optional<String> directoryDatabaseError = Optional.<String>empty();
        private Optional<TelrtRouteSvQueryResultType> queryResultType = Optional.<TelrtRouteSvQueryResultType>empty();
        private Optional<TelAddress> sourceTelAddress = Optional.<TelAddress>empty();
        private Optional<TelAddress> destinationTelAddress = Optional.<TelAddress>empty();
        private Optional<TelAddress> assertedTelAddress = Optional.<TelAddress>empty();
        private Optional<TelAddress> transferrerTelAddress = Optional.<TelAddress>empty();
        private Optional<TelAddress> elinTelAddress = Optional.<TelAddress>empty();
        private Optional<CsObjectRecordName> nodeObjectRecordName = Optional.<CsObjectRecordName>empty();
        private Optional<CsObjectRecordName> routingForwardProfileObjectRecordName = Optional.<CsObjectRecordName>empty();
        private Optional<TelrtRouteEstablishType> establishType = Optional.<TelrtRouteEstablishType>empty();
        private StringSet additionalSipHeaders = StringSet.getEmptyInstance();
        private StringSet parallelCalls = StringSet.getEmptyInstance();
        private String parallelCallsDirectoryObjectRecordName = "";

        /**
         * Leaves every field at its initializer; reached only through newInstance() and restore().
         */
        private Builder() {

        }

        /**
         * Shares the source's field references rather than copying them; because the setters below
         * replace references instead of mutating them, changes here never reach the source
         * instance.
         */
        private Builder(final UsrrtRouteSvProbeResult source) {
            Arguments.checkNotNull(source, "source");
            this.directoryError = source.directoryError;
            this.userAssigned = source.userAssigned;
            this.ldapConnectionStatus = source.ldapConnectionStatus;
            this.oauthClientStatus = source.oauthClientStatus;
            this.msgraphClientStatus = source.msgraphClientStatus;
            this.msgraphSearchStatus = source.msgraphSearchStatus;
            this.directoryFilterError = source.directoryFilterError;
            this.directoryDatabaseError = source.directoryDatabaseError;
            this.queryResultType = source.queryResultType;
            this.sourceTelAddress = source.sourceTelAddress;
            this.destinationTelAddress = source.destinationTelAddress;
            this.assertedTelAddress = source.assertedTelAddress;
            this.transferrerTelAddress = source.transferrerTelAddress;
            this.elinTelAddress = source.elinTelAddress;
            this.nodeObjectRecordName = source.nodeObjectRecordName;
            this.routingForwardProfileObjectRecordName = source.routingForwardProfileObjectRecordName;
            this.establishType = source.establishType;
            this.additionalSipHeaders = source.additionalSipHeaders;
            this.parallelCalls = source.parallelCalls;
            this.parallelCallsDirectoryObjectRecordName = source.parallelCallsDirectoryObjectRecordName;
        }

        public boolean isDirectoryError() {
            return this.directoryError;
        }

        /**
         * All setters return the builder so calls can be chained before build().
         */
        public Builder setDirectoryError(final boolean directoryError) {
            Arguments.checkNotNull(directoryError, "directoryError");
            this.directoryError = directoryError;
            return this;
        }

        public boolean isUserAssigned() {
            return this.userAssigned;
        }

        public Builder setUserAssigned(final boolean userAssigned) {
            Arguments.checkNotNull(userAssigned, "userAssigned");
            this.userAssigned = userAssigned;
            return this;
        }

        public Optional<LdapConnectionStatus> getLdapConnectionStatus() {
            return this.ldapConnectionStatus;
        }

        /**
         * Rejects a null Optional; to clear the field pass an empty Optional, which store() will
         * then omit.
         */
        public Builder setLdapConnectionStatus(final Optional<LdapConnectionStatus> ldapConnectionStatus) {
            Arguments.checkNotNull(ldapConnectionStatus, "ldapConnectionStatus");
            this.ldapConnectionStatus = ldapConnectionStatus;
            return this;
        }

        /**
         * Convenience overload that wraps the value and goes through the Optional setter, so both
         * forms share the same null check on the wrapper.
         */
        public Builder setLdapConnectionStatus(final LdapConnectionStatus ldapConnectionStatus) {
            return setLdapConnectionStatus(Optional.of(ldapConnectionStatus));
        }

        public Optional<OauthClientStatus> getOauthClientStatus() {
            return this.oauthClientStatus;
        }

        public Builder setOauthClientStatus(final Optional<OauthClientStatus> oauthClientStatus) {
            Arguments.checkNotNull(oauthClientStatus, "oauthClientStatus");
            this.oauthClientStatus = oauthClientStatus;
            return this;
        }

        public Builder setOauthClientStatus(final OauthClientStatus oauthClientStatus) {
            return setOauthClientStatus(Optional.of(oauthClientStatus));
        }

        public Optional<MsgraphClientStatus> getMsgraphClientStatus() {
            return this.msgraphClientStatus;
        }

        public Builder setMsgraphClientStatus(final Optional<MsgraphClientStatus> msgraphClientStatus) {
            Arguments.checkNotNull(msgraphClientStatus, "msgraphClientStatus");
            this.msgraphClientStatus = msgraphClientStatus;
            return this;
        }

        public Builder setMsgraphClientStatus(final MsgraphClientStatus msgraphClientStatus) {
            return setMsgraphClientStatus(Optional.of(msgraphClientStatus));
        }

        public Optional<MsgraphSearchStatus> getMsgraphSearchStatus() {
            return this.msgraphSearchStatus;
        }

        public Builder setMsgraphSearchStatus(final Optional<MsgraphSearchStatus> msgraphSearchStatus) {
            Arguments.checkNotNull(msgraphSearchStatus, "msgraphSearchStatus");
            this.msgraphSearchStatus = msgraphSearchStatus;
            return this;
        }

        public Builder setMsgraphSearchStatus(final MsgraphSearchStatus msgraphSearchStatus) {
            return setMsgraphSearchStatus(Optional.of(msgraphSearchStatus));
        }

        public Optional<String> getDirectoryFilterError() {
            return this.directoryFilterError;
        }

        /**
         * The Optional form is what restore() uses, handing over the value straight from getValue.
         */
        public Builder setDirectoryFilterError(final Optional<String> directoryFilterError) {
            Arguments.checkNotNull(directoryFilterError, "directoryFilterError");
            this.directoryFilterError = directoryFilterError;
            return this;
        }

        public Builder setDirectoryFilterError(final String directoryFilterError) {
            return setDirectoryFilterError(Optional.of(directoryFilterError));
        }

        public Optional<String> getDirectoryDatabaseError() {
            return this.directoryDatabaseError;
        }

        public Builder setDirectoryDatabaseError(final Optional<String> directoryDatabaseError) {
            Arguments.checkNotNull(directoryDatabaseError, "directoryDatabaseError");
            this.directoryDatabaseError = directoryDatabaseError;
            return this;
        }

        public Builder setDirectoryDatabaseError(final String directoryDatabaseError) {
            return setDirectoryDatabaseError(Optional.of(directoryDatabaseError));
        }

        public Optional<TelrtRouteSvQueryResultType> getQueryResultType() {
            return this.queryResultType;
        }

        /**
         * restore() calls this form with the result of fromString, only after checking it is
         * present.
         */
        public Builder setQueryResultType(final Optional<TelrtRouteSvQueryResultType> queryResultType) {
            Arguments.checkNotNull(queryResultType, "queryResultType");
            this.queryResultType = queryResultType;
            return this;
        }

        public Builder setQueryResultType(final TelrtRouteSvQueryResultType queryResultType) {
            return setQueryResultType(Optional.of(queryResultType));
        }

        public Optional<TelAddress> getSourceTelAddress() {
            return this.sourceTelAddress;
        }

        public Builder setSourceTelAddress(final Optional<TelAddress> sourceTelAddress) {
            Arguments.checkNotNull(sourceTelAddress, "sourceTelAddress");
            this.sourceTelAddress = sourceTelAddress;
            return this;
        }

        public Builder setSourceTelAddress(final TelAddress sourceTelAddress) {
            return setSourceTelAddress(Optional.of(sourceTelAddress));
        }

        public Optional<TelAddress> getDestinationTelAddress() {
            return this.destinationTelAddress;
        }

        public Builder setDestinationTelAddress(final Optional<TelAddress> destinationTelAddress) {
            Arguments.checkNotNull(destinationTelAddress, "destinationTelAddress");
            this.destinationTelAddress = destinationTelAddress;
            return this;
        }

        public Builder setDestinationTelAddress(final TelAddress destinationTelAddress) {
            return setDestinationTelAddress(Optional.of(destinationTelAddress));
        }

        public Optional<TelAddress> getAssertedTelAddress() {
            return this.assertedTelAddress;
        }

        public Builder setAssertedTelAddress(final Optional<TelAddress> assertedTelAddress) {
            Arguments.checkNotNull(assertedTelAddress, "assertedTelAddress");
            this.assertedTelAddress = assertedTelAddress;
            return this;
        }

        public Builder setAssertedTelAddress(final TelAddress assertedTelAddress) {
            return setAssertedTelAddress(Optional.of(assertedTelAddress));
        }

        public Optional<TelAddress> getTransferrerTelAddress() {
            return this.transferrerTelAddress;
        }

        public Builder setTransferrerTelAddress(final Optional<TelAddress> transferrerTelAddress) {
            Arguments.checkNotNull(transferrerTelAddress, "transferrerTelAddress");
            this.transferrerTelAddress = transferrerTelAddress;
            return this;
        }

        public Builder setTransferrerTelAddress(final TelAddress transferrerTelAddress) {
            return setTransferrerTelAddress(Optional.of(transferrerTelAddress));
        }

        public Optional<TelAddress> getElinTelAddress() {
            return this.elinTelAddress;
        }

        /**
         * ELIN address follows the same two-setter pattern as the other four telephone addresses.
         */
        public Builder setElinTelAddress(final Optional<TelAddress> elinTelAddress) {
            Arguments.checkNotNull(elinTelAddress, "elinTelAddress");
            this.elinTelAddress = elinTelAddress;
            return this;
        }

        public Builder setElinTelAddress(final TelAddress elinTelAddress) {
            return setElinTelAddress(Optional.of(elinTelAddress));
        }

        public Optional<CsObjectRecordName> getNodeObjectRecordName() {
            return this.nodeObjectRecordName;
        }

        public Builder setNodeObjectRecordName(final Optional<CsObjectRecordName> nodeObjectRecordName) {
            Arguments.checkNotNull(nodeObjectRecordName, "nodeObjectRecordName");
            this.nodeObjectRecordName = nodeObjectRecordName;
            return this;
        }

        public Builder setNodeObjectRecordName(final CsObjectRecordName nodeObjectRecordName) {
            return setNodeObjectRecordName(Optional.of(nodeObjectRecordName));
        }

        public Optional<CsObjectRecordName> getRoutingForwardProfileObjectRecordName() {
            return this.routingForwardProfileObjectRecordName;
        }

        public Builder setRoutingForwardProfileObjectRecordName(final Optional<CsObjectRecordName> routingForwardProfileObjectRecordName) {
            Arguments.checkNotNull(routingForwardProfileObjectRecordName, "routingForwardProfileObjectRecordName");
            this.routingForwardProfileObjectRecordName = routingForwardProfileObjectRecordName;
            return this;
        }

        public Builder setRoutingForwardProfileObjectRecordName(final CsObjectRecordName routingForwardProfileObjectRecordName) {
            return setRoutingForwardProfileObjectRecordName(Optional.of(routingForwardProfileObjectRecordName));
        }

        public Optional<TelrtRouteEstablishType> getEstablishType() {
            return this.establishType;
        }

        /**
         * Only an Optional-taking setter exists for this field, so callers with a plain value must
         * wrap it themselves.
         */
        public Builder setEstablishType(final Optional<TelrtRouteEstablishType> establishType) {
            Arguments.checkNotNull(establishType, "establishType");
            this.establishType = establishType;
            return this;
        }

        public StringSet getAdditionalSipHeaders() {
            return this.additionalSipHeaders;
        }

        /**
         * Takes the set by reference; passing the empty instance is how the field is reset, since
         * store() then omits it.
         */
        public Builder setAdditionalSipHeaders(final StringSet additionalSipHeaders) {
            Arguments.checkNotNull(additionalSipHeaders, "additionalSipHeaders");
            this.additionalSipHeaders = additionalSipHeaders;
            return this;
        }

        public StringSet getParallelCalls() {
            return this.parallelCalls;
        }

        public Builder setParallelCalls(final StringSet parallelCalls) {
            Arguments.checkNotNull(parallelCalls, "parallelCalls");
            this.parallelCalls = parallelCalls;
            return this;
        }

        public String getParallelCallsDirectoryObjectRecordName() {
            return this.parallelCallsDirectoryObjectRecordName;
        }

        /**
         * Passing "" resets the field to its unset state, which store() treats as absent.
         */
        public Builder setParallelCallsDirectoryObjectRecordName(final String parallelCallsDirectoryObjectRecordName) {
            Arguments.checkNotNull(parallelCallsDirectoryObjectRecordName, "parallelCallsDirectoryObjectRecordName");
            this.parallelCallsDirectoryObjectRecordName = parallelCallsDirectoryObjectRecordName;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current state, so the builder can be
         * changed and built again to produce different results.
         */
        public UsrrtRouteSvProbeResult build() {
            return new UsrrtRouteSvProbeResult(this);
        }

        /**
         * Builds a throwaway instance to serialize, so the output always matches what build()
         * would produce at this moment.
         */
        public Store store() {
            return build().store();
        }

        /**
         * Builds a new instance on every call, so nothing is cached and the value changes whenever
         * a setter changes the builder; a builder used as a hash key must not be modified
         * afterwards.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        /**
         * Two builders are equal when the results they would build are equal, regardless of
         * identity; a builder never equals a built result, since the instanceof check requires a
         * Builder.
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }
            final Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * Addresses of scalar entries, written with setValue or setValueBool and read with getValue or
     * getValueBool; the address strings are the keys in the serialized form, so renaming one
     * breaks reading stores written before the change.
     */
    private enum Values implements StoreField {
        DIRECTORY_ERROR("directoryError"),
        USER_ASSIGNED("userAssigned"),
        DIRECTORY_FILTER_ERROR("directoryFilterError"),
        DIRECTORY_DATABASE_ERROR("directoryDatabaseError"),
        QUERY_RESULT_TYPE("queryResultType"),
        NODE_OBJECT_RECORD_NAME("nodeObjectRecordName"),
        ROUTING_FORWARD_PROFILE_OBJECT_RECORD_NAME("routingForwardProfileObjectRecordName"),
        ESTABLISH_TYPE("establishType"),
        PARALLEL_CALLS_DIRECTORY_OBJECT_RECORD_NAME("parallelCallsDirectoryObjectRecordName");

        private final StoreAddress address;

        /**
         * The StoreAddress is created once per constant at class initialization and reused by
         * every store() and restore() call.
         */
        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    /**
     * Addresses of nested stores, written with setStore and read with getStore; a field must be
     * listed here rather than in Values when it serializes to its own Store.
     */
    private enum Stores implements StoreField {
        LDAP_CONNECTION_STATUS("ldapConnectionStatus"),
        OAUTH_CLIENT_STATUS("oauthClientStatus"),
        MSGRAPH_CLIENT_STATUS("msgraphClientStatus"),
        MSGRAPH_SEARCH_STATUS("msgraphSearchStatus"),
        SOURCE_TEL_ADDRESS("sourceTelAddress"),
        DESTINATION_TEL_ADDRESS("destinationTelAddress"),
        ASSERTED_TEL_ADDRESS("assertedTelAddress"),
        TRANSFERRER_TEL_ADDRESS("transferrerTelAddress"),
        ELIN_TEL_ADDRESS("elinTelAddress"),
        ADDITIONAL_SIP_HEADERS("additionalSipHeaders"),
        PARALLEL_CALLS("parallelCalls");

        private final StoreAddress address;

        /**
         * Same one-time address creation as in Values; each constant's string is also its key in
         * the serialized form.
         */
        private Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }
}
