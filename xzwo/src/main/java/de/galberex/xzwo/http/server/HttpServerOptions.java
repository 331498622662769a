/*
 * Holds an immutable set of HTTP server settings and converts it to and from a key/value Store. A
 * Builder collects the settings: created empty, copied from an existing instance, or filled by
 * restore from a Store. build() then freezes the settings into HttpServerOptions. Many settings
 * are Defaultable, so "never set" stays distinct from "set to a value equal to the default".
 * store(boolean) writes only explicitly set values unless defaults are requested. Store keys that
 * restore does not recognise are kept as unknownOptions and merged back on store, so they survive
 * a restore/store round trip.
 */
package de.galberex.xzwo.http.server;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Count64;
import de.galberex.base.Defaultable;
import de.galberex.base.Increment;
import de.galberex.base.Increment64;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.http.MimeTypeExtensionMappingTable;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.res.ResName;

public final class HttpServerOptions {

    /**
     * Built-in fallbacks used by store(true) and by callers resolving a Defaultable that was never
     * set; they are not copied into builder fields.
     */
    private static final Increment PORT_DEFAULT = Increment.valueOf(80);
    private static final Increment TLS_PORT_DEFAULT = Increment.valueOf(443);
    /**
     * Unlike the connection limit below, the idle-time default is a concrete value, so resolving
     * an unset idle time yields 32000 rather than "no limit".
     */
    private static final Optional<Count64> CONNECTION_MAX_IDLE_TIME_DEFAULT = Optional.of(Count64.valueOf(32_000L));
    /**
     * An empty Optional here means no connection limit, and store writes it as -1.
     */
    private static final Optional<Count> MAX_CONNECTIONS_DEFAULT = Optional.empty();
    private static final Increment64 UPDATE_INTERVAL_DEFAULT = Increment64.valueOf(5_000L);
    /**
     * A default instance therefore resolves to both plain TCP and TLS connection flags being on.
     */
    private static final PbFlagSet<HttpConnectionFlags> CONNECTION_FLAGS_DEFAULT = PbFlagSet.of(HttpConnectionFlags.TCP, HttpConnectionFlags.TLS);
    private static final PbFlagSet<HttpServerAgentFlags> SERVER_HEADER_FLAGS_DEFAULT = PbFlagSet.getEmptyInstance();

    /**
     * Keys for the scalar settings. restore also iterates this enum to strip these keys from the
     * copy that becomes unknownOptions, so a new scalar key must be added here or it will be
     * carried twice.
     */
    private enum Values implements StoreField {
        IN_STACK_NAME("inStackName"),
        INS_STACK_NAME("insStackName"),
        PORT("port"),
        TLS_PORT("tlsPort"),
        ROOT_RESOURCE("rootResource"),
        CONNECTION_MAX_IDLE_TIME("connectionMaxIdleTime"),
        MAX_CONNECTIONS("maxConnections"),
        UPDATE_INTERVAL("updateInterval"),
        CONNECTION_FLAGS("connectionFlags"),
        SERVER_HEADER_FLAGS("serverHeaderFlags"),
        SERVER_HEADER("serverHeader");

        /**
         * Parsed once per constant when the enum is initialised, so getAddress returns the same
         * instance every time.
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
     * Keys for nested sub-stores, stripped with delStore rather than delValue during restore
     * because they hold a Store, not a value.
     */
    private enum Stores implements StoreField {
        MIME_TYPE_MAPPING("mimeTypeMapping");

        private final StoreAddress address;

        private Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }

    }

    /**
     * Built from a fresh Builder, so every Defaultable is unset, every Optional is empty, and the
     * mime mapping and unknown options are empty.
     */
    private static final HttpServerOptions DEFAULT_INSTANCE = new HttpServerOptions(HttpServerOptions.Builder.newInstance());

    public static HttpServerOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shortcut for Builder.restore(store).build(); see Builder.restore for how invalid or unknown
     * entries are handled.
     */
    public static HttpServerOptions restore(Store store) {
        return HttpServerOptions.Builder.restore(store).build();
    }

    public static Increment getPortDefault() {
        return PORT_DEFAULT;
    }

    public static Increment getTlsPortDefault() {
        return TLS_PORT_DEFAULT;
    }

    public static Optional<Count64> getConnectionMaxIdleTimeDefault() {
        return CONNECTION_MAX_IDLE_TIME_DEFAULT;
    }

    public static Optional<Count> getMaxConnectionsDefault() {
        return MAX_CONNECTIONS_DEFAULT;
    }

    public static Increment64 getUpdateIntervalDefault() {
        return UPDATE_INTERVAL_DEFAULT;
    }

    public static PbFlagSet<HttpConnectionFlags> getConnectionFlagsDefault() {
        return CONNECTION_FLAGS_DEFAULT;
    }

    public static PbFlagSet<HttpServerAgentFlags> getServerHeaderFlagsDefault() {
        return SERVER_HEADER_FLAGS_DEFAULT;
    }

    private final Optional<CsObjectRecordName> inStackName;
    private final Optional<CsObjectRecordName> insStackName;
    /**
     * Defaultable rather than Optional: an unset port resolves to PORT_DEFAULT via orDefault,
     * while an explicit 80 is still reported as non-default by store(false).
     */
    private final Defaultable<Increment> port;
    private final Defaultable<Increment> tlsPort;
    private final Optional<ResName> rootResource;
    /**
     * Two layers: the Defaultable says whether the value was set, and the inner Optional, when
     * empty, means no idle limit. Defaultable.of(Optional.empty()) therefore differs from the
     * unset default of 32000.
     */
    private final Defaultable<Optional<Count64>> connectionMaxIdleTime;
    private final Defaultable<Optional<Count>> maxConnections;
    private final Defaultable<Increment64> updateInterval;
    private final Defaultable<PbFlagSet<HttpConnectionFlags>> connectionFlags;
    private final Defaultable<PbFlagSet<HttpServerAgentFlags>> serverHeaderFlags;
    private final Optional<String> serverHeader;
    private final MimeTypeExtensionMappingTable mimeTypeMapping;
    /**
     * Store entries whose keys match neither Values nor Stores, as left by restore; store merges
     * them back in.
     */
    private final Store unknownOptions;

    /**
     * Takes over the builder's current field references; later setter calls on the builder
     * reassign its own fields and do not affect this instance.
     */
    private HttpServerOptions(HttpServerOptions.Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.inStackName = builder.inStackName;
        this.insStackName = builder.insStackName;
        this.port = builder.port;
        this.tlsPort = builder.tlsPort;
        this.rootResource = builder.rootResource;
        this.connectionMaxIdleTime = builder.connectionMaxIdleTime;
        this.maxConnections = builder.maxConnections;
        this.updateInterval = builder.updateInterval;
        this.connectionFlags = builder.connectionFlags;
        this.serverHeaderFlags = builder.serverHeaderFlags;
        this.serverHeader = builder.serverHeader;
        this.mimeTypeMapping = builder.mimeTypeMapping;
        this.unknownOptions = builder.unknownOptions;
    }

    public Optional<CsObjectRecordName> getInStackName() {
        return inStackName;
    }

    public Optional<CsObjectRecordName> getInsStackName() {
        return insStackName;
    }

    public Defaultable<Increment> getPort() {
        return port;
    }

    public Defaultable<Increment> getTlsPort() {
        return tlsPort;
    }

    public Optional<ResName> getRootResource() {
        return rootResource;
    }

    public Defaultable<Optional<Count64>> getConnectionMaxIdleTime() {
        return connectionMaxIdleTime;
    }

    public Defaultable<Optional<Count>> getMaxConnections() {
        return maxConnections;
    }

    public Defaultable<Increment64> getUpdateInterval() {
        return updateInterval;
    }

    public Defaultable<PbFlagSet<HttpConnectionFlags>> getConnectionFlags() {
        return connectionFlags;
    }

    public Defaultable<PbFlagSet<HttpServerAgentFlags>> getServerHeaderFlags() {
        return serverHeaderFlags;
    }

    public Optional<String> getServerHeader() {
        return serverHeader;
    }

    public MimeTypeExtensionMappingTable getMimeTypeMapping() {
        return mimeTypeMapping;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Plain Optionals are written only when present. Defaultables are written when explicitly set
     * or when includeDefaults is true, resolving unset ones through the static defaults. Example:
     * after setPort(8080), store(false) writes port=8080 and omits tlsPort, while store(true) also
     * writes tlsPort=443.
     */
    public Store store(boolean includeDefaults) {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        if (inStackName.isPresent()) {
            storeBuilder.setValue(Values.IN_STACK_NAME.getAddress(), inStackName.get());
        }
        if (insStackName.isPresent()) {
            storeBuilder.setValue(Values.INS_STACK_NAME.getAddress(), insStackName.get());
        }
        // Port values go out as plain ints via intValue, and restore reads them back with
        // getValueInt.
        if (!port.isDefault() || includeDefaults) {
            storeBuilder.setValueInt(Values.PORT.getAddress(), port.orDefault(getPortDefault()).intValue());
        }
        if (!tlsPort.isDefault() || includeDefaults) {
            storeBuilder.setValueInt(Values.TLS_PORT.getAddress(), tlsPort.orDefault(getTlsPortDefault()).intValue());
        }
        if (rootResource.isPresent()) {
            storeBuilder.setValue(Values.ROOT_RESOURCE.getAddress(), rootResource.get().encode());
        }
        // An empty inner Optional, meaning no idle limit, is encoded as -1, which restore maps
        // back to Optional.empty().
        if (!connectionMaxIdleTime.isDefault() || includeDefaults) {
            Optional<Count64> connectionMaxIdleTimeValue = connectionMaxIdleTime.orDefault(getConnectionMaxIdleTimeDefault());
            if (connectionMaxIdleTimeValue.isPresent()) {
                storeBuilder.setValueLong(Values.CONNECTION_MAX_IDLE_TIME.getAddress(), connectionMaxIdleTimeValue.get().longValue());
            } else {
                // The -1 sentinel is the only negative idle time store emits. restore turns every
                // other value that Count64.fromLong rejects into "leave unset".
                storeBuilder.setValueInt(Values.CONNECTION_MAX_IDLE_TIME.getAddress(), -1);
            }
        }
        // Same -1 convention as the idle time. Because the default is empty, store(true) on an
        // unset field writes -1, and so does store(false) after an explicit
        // setMaxConnections(Optional.empty()).
        if (!maxConnections.isDefault() || includeDefaults) {
            Optional<Count> maxConnectionsValue = maxConnections.orDefault(getMaxConnectionsDefault());
            if (maxConnectionsValue.isPresent()) {
                storeBuilder.setValueInt(Values.MAX_CONNECTIONS.getAddress(), maxConnectionsValue.get().intValue());
            } else {
                storeBuilder.setValueInt(Values.MAX_CONNECTIONS.getAddress(), -1);
            }
        }
        if (!updateInterval.isDefault() || includeDefaults) {
            storeBuilder.setValueLong(Values.UPDATE_INTERVAL.getAddress(), updateInterval.orDefault(getUpdateIntervalDefault()).longValue());
        }
        if (!connectionFlags.isDefault() || includeDefaults) {
            storeBuilder.setValue(Values.CONNECTION_FLAGS.getAddress(), connectionFlags.orDefault(getConnectionFlagsDefault()));
        }
        if (!serverHeaderFlags.isDefault() || includeDefaults) {
            storeBuilder.setValue(Values.SERVER_HEADER_FLAGS.getAddress(), serverHeaderFlags.orDefault(getServerHeaderFlagsDefault()));
        }
        if (serverHeader.isPresent()) {
            storeBuilder.setValue(Values.SERVER_HEADER.getAddress(), serverHeader.get());
        }
        // An empty mapping table writes nothing; restore then leaves the builder's empty table in
        // place, so an empty table survives the round trip.
        if (!mimeTypeMapping.isEmpty()) {
            storeBuilder.setStore(Stores.MIME_TYPE_MAPPING.getAddress(), mimeTypeMapping.store());
        }

        // Runs after all known keys are set, so unknown entries kept by restore reappear next to
        // the recognised ones in the output.
        storeBuilder.merge(unknownOptions, true);

        return storeBuilder.build();
    }

    /**
     * The returned builder starts with this instance's field values and can change them without
     * altering this instance.
     */
    public HttpServerOptions.Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Lazily computed hash cache; 0 means not yet computed. A true hash of 0 is simply recomputed
     * on each call, and since every field is final the result is always the same.
     */
    private int hash;

    @Override
    public int hashCode() {
        int result = hash;
        // The check-then-write is not synchronised, but concurrent callers compute the same value,
        // so a race only repeats the work.
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + inStackName.hashCode();
            result = prime * result + insStackName.hashCode();
            result = prime * result + port.hashCode();
            result = prime * result + tlsPort.hashCode();
            result = prime * result + rootResource.hashCode();
            result = prime * result + connectionMaxIdleTime.hashCode();
            result = prime * result + maxConnections.hashCode();
            result = prime * result + updateInterval.hashCode();
            result = prime * result + connectionFlags.hashCode();
            result = prime * result + serverHeaderFlags.hashCode();
            result = prime * result + serverHeader.hashCode();
            result = prime * result + mimeTypeMapping.hashCode();
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return result;
    }

    /**
     * Compares all thirteen fields, including unknownOptions, so two options differing only in an
     * unrecognised Store key are not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HttpServerOptions)) {
            return false;
        }
        HttpServerOptions other = (HttpServerOptions) obj;
        // Shortcut only when both sides have already cached a hash: different hashes prove
        // inequality. Otherwise the field-by-field comparison decides.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
            return false;
        }
        if (!inStackName.equals(other.inStackName)) {
            return false;
        }
        if (!insStackName.equals(other.insStackName)) {
            return false;
        }
        if (!port.equals(other.port)) {
            return false;
        }
        if (!tlsPort.equals(other.tlsPort)) {
            return false;
        }
        if (!rootResource.equals(other.rootResource)) {
            return false;
        }
        if (!connectionMaxIdleTime.equals(other.connectionMaxIdleTime)) {
            return false;
        }
        if (!maxConnections.equals(other.maxConnections)) {
            return false;
        }
        if (!updateInterval.equals(other.updateInterval)) {
            return false;
        }
        if (!connectionFlags.equals(other.connectionFlags)) {
            return false;
        }
        if (!serverHeaderFlags.equals(other.serverHeaderFlags)) {
            return false;
        }
        if (!serverHeader.equals(other.serverHeader)) {
            return false;
        }
        if (!mimeTypeMapping.equals(other.mimeTypeMapping)) {
            return false;
        }
        if (!unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        return true;
    }

    /**
     * Renders via store(false), so only explicitly set values, present optionals, a non-empty mime
     * table and unknown entries show up. A default instance renders only what an empty Store
     * renders.
     */
    @Override
    public String toString() {
        return store(false).toString();
    }

    /**
     * Mutable counterpart of HttpServerOptions. Setters return this for chaining. Each setter
     * family narrows to one Defaultable- or Optional-taking overload, which alone checks for null.
     */
    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Same as source.newBuilder(); the builder starts from the source's current field
         * references.
         */
        public static Builder copyOf(HttpServerOptions source) {
            return new Builder(source);
        }

        /**
         * Starts from an empty builder and sets only the fields whose stored value parses into a
         * valid value, so missing or invalid entries leave a field at its default or empty state.
         * A copy of the whole store, minus every known key, becomes unknownOptions.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            Builder builder = newInstance();
            // Copied before any parsing, so recognised keys are removed even when their values
            // fail to parse; such entries are dropped rather than kept as unknown options.
            Store.Builder unknownOptionsBuilder = store.newBuilder();
            for (StoreField field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (StoreField field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }

            // The name is parsed from the raw stored string. An absent key or an unparseable value
            // yields empty, and the builder keeps its default empty name.
            Optional<CsObjectRecordName> inStackName = CsObjectRecordName.fromString(store.getValue(Values.IN_STACK_NAME.getAddress()));
            if (inStackName.isPresent()) {
                builder.setInStackName(inStackName);
            }
            Optional<CsObjectRecordName> insStackName = CsObjectRecordName.fromString(store.getValue(Values.INS_STACK_NAME.getAddress()));
            if (insStackName.isPresent()) {
                builder.setInsStackName(insStackName);
            }
            // getValueInt yields an Optional; Increment.fromInt accepts it directly and is present
            // only for an accepted value, so an unusable port leaves the field unset rather than
            // failing.
            Optional<Increment> port = Increment.fromInt(store.getValueInt(Values.PORT.getAddress()));
            if (port.isPresent()) {
                builder.setPort(port.get());
            }
            Optional<Increment> tlsPort = Increment.fromInt(store.getValueInt(Values.TLS_PORT.getAddress()));
            if (tlsPort.isPresent()) {
                builder.setTlsPort(tlsPort.get());
            }
            Optional<ResName> rootResource = ResName.fromString(store.getValue(Values.ROOT_RESOURCE.getAddress()));
            if (rootResource.isPresent()) {
                builder.setRootResource(rootResource);
            }
            // Read as a long because store writes idle times with setValueLong. The -1 "no limit"
            // marker also arrives through this read.
            Optional<Long> connectionMaxIdleTimeLong = store.getValueLong(Values.CONNECTION_MAX_IDLE_TIME.getAddress());
            if (connectionMaxIdleTimeLong.isPresent()) {
                Optional<Count64> connectionMaxIdleTime = Count64.fromLong(connectionMaxIdleTimeLong);
                if (connectionMaxIdleTime.isPresent()) {
                    builder.setConnectionMaxIdleTime(connectionMaxIdleTime);
                } else if (connectionMaxIdleTimeLong.get().equals(-1L)) {
                    builder.setConnectionMaxIdleTime(Optional.empty());
                }
            }
            // Mirrors the idle-time handling with ints: a valid count is set, -1 becomes explicit
            // no-limit, and anything else is ignored.
            Optional<Integer> maxConnectionsInt = store.getValueInt(Values.MAX_CONNECTIONS.getAddress());
            if (maxConnectionsInt.isPresent()) {
                Optional<Count> maxConnections = Count.fromInt(maxConnectionsInt.get().intValue());
                if (maxConnections.isPresent()) {
                    builder.setMaxConnections(maxConnections);
                } else if (maxConnectionsInt.get().equals(-1)) {
                    builder.setMaxConnections(Optional.empty());
                }
            }
            // Read as a long to match setValueLong in store, even though the int setter overload
            // exists.
            Optional<Increment64> updateInterval = Increment64.fromLong(store.getValueLong(Values.UPDATE_INTERVAL.getAddress()));
            if (updateInterval.isPresent()) {
                builder.setUpdateInterval(updateInterval.get());
            }
            // parseDefaultable yields a default result when no explicit flag set can be taken from
            // the stored value. Only a non-default result is copied over, which keeps the
            // builder's own unset state otherwise.
            Defaultable<PbFlagSet<HttpConnectionFlags>> connectionFlags = PbFlagSet.parseDefaultable(
                    store.getValue(Values.CONNECTION_FLAGS.getAddress()),
                    HttpConnectionFlags.values(),
                    HttpConnectionFlags.class);
            if (!connectionFlags.isDefault()) {
                builder.setConnectionFlags(connectionFlags);
            }
            Defaultable<PbFlagSet<HttpServerAgentFlags>> serverHeaderFlags = PbFlagSet.parseDefaultable(
                    store.getValue(Values.SERVER_HEADER_FLAGS.getAddress()),
                    HttpServerAgentFlags.values(),
                    HttpServerAgentFlags.class);
            if (!serverHeaderFlags.isDefault()) {
                builder.setServerHeaderFlags(serverHeaderFlags);
            }
            // Taken as stored with no parsing, so any present string, including an empty one,
            // becomes an explicit server header.
            Optional<String> serverHeader = store.getValue(Values.SERVER_HEADER.getAddress());
            if (serverHeader.isPresent()) {
                builder.setServerHeader(serverHeader);
            }
            // The nested mapping store is rebuilt by MimeTypeExtensionMappingTable.restore; when
            // the sub-store is absent the builder keeps its empty table.
            Optional<Store> mimeTypeMappingStore = store.getStore(Stores.MIME_TYPE_MAPPING.getAddress());
            if (mimeTypeMappingStore.isPresent()) {
                builder.setMimeTypeMapping(MimeTypeExtensionMappingTable.restore(mimeTypeMappingStore.get()));
            }
            // Set last. The stripped copy was built from the input store before parsing, so it is
            // independent of which fields parsed successfully.
            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }

        private Optional<CsObjectRecordName> inStackName;
        private Optional<CsObjectRecordName> insStackName;
        private Defaultable<Increment> port;
        private Defaultable<Increment> tlsPort;
        private Optional<ResName> rootResource;
        private Defaultable<Optional<Count64>> connectionMaxIdleTime;
        private Defaultable<Optional<Count>> maxConnections;
        private Defaultable<Increment64> updateInterval;
        private Defaultable<PbFlagSet<HttpConnectionFlags>> connectionFlags;
        private Defaultable<PbFlagSet<HttpServerAgentFlags>> serverHeaderFlags;
        private Optional<String> serverHeader;
        private MimeTypeExtensionMappingTable mimeTypeMapping;
        private Store unknownOptions;

        /**
         * Every Defaultable starts unset and every Optional empty; the static defaults are applied
         * only when values are resolved or stored.
         */
        private Builder() {
            this.inStackName = Optional.empty();
            this.insStackName = Optional.empty();
            this.port = Defaultable.getDefault();
            this.tlsPort = Defaultable.getDefault();
            this.rootResource = Optional.empty();
            this.connectionMaxIdleTime = Defaultable.getDefault();
            this.maxConnections = Defaultable.getDefault();
            this.updateInterval = Defaultable.getDefault();
            this.connectionFlags = Defaultable.getDefault();
            this.serverHeaderFlags = Defaultable.getDefault();
            this.serverHeader = Optional.empty();
            this.mimeTypeMapping = MimeTypeExtensionMappingTable.getEmptyInstance();
            this.unknownOptions = Store.getEmptyInstance();
        }

        /**
         * Takes the source's field references as they are; because the builder's setters reassign
         * fields, later changes to the builder never reach the source.
         */
        private Builder(HttpServerOptions source) {
            Arguments.checkNotNull(source, "source");
            this.inStackName = source.inStackName;
            this.insStackName = source.insStackName;
            this.port = source.port;
            this.tlsPort = source.tlsPort;
            this.rootResource = source.rootResource;
            this.connectionMaxIdleTime = source.connectionMaxIdleTime;
            this.maxConnections = source.maxConnections;
            this.updateInterval = source.updateInterval;
            this.connectionFlags = source.connectionFlags;
            this.serverHeaderFlags = source.serverHeaderFlags;
            this.serverHeader = source.serverHeader;
            this.mimeTypeMapping = source.mimeTypeMapping;
            this.unknownOptions = source.unknownOptions;
        }

        public Optional<CsObjectRecordName> getInStackName() {
            return inStackName;
        }

        /**
         * The base setter that the overloads below funnel into. Passing Optional.empty() clears a
         * name set earlier.
         */
        public Builder setInStackName(Optional<CsObjectRecordName> inStackName) {
            Arguments.checkNotNull(inStackName, "inStackName");
            this.inStackName = inStackName;
            return this;
        }

        public Builder setInStackName(CsObjectRecordName inStackName) {
            return setInStackName(Optional.of(inStackName));
        }

        /**
         * Goes through CsObjectRecordName.newInstance, so whatever that factory rejects fails here
         * instead of being stored.
         */
        public Builder setInStackName(String inStackName) {
            return setInStackName(CsObjectRecordName.newInstance(inStackName));
        }

        public Optional<CsObjectRecordName> getinsStackName() {
            return insStackName;
        }

        public Builder setInsStackName(Optional<CsObjectRecordName> insStackName) {
            Arguments.checkNotNull(insStackName, "insStackName");
            this.insStackName = insStackName;
            return this;
        }

        public Builder setInsStackName(CsObjectRecordName insStackName) {
            return setInsStackName(Optional.of(insStackName));
        }

        public Builder setInsStackName(String insStackName) {
            return setInsStackName(CsObjectRecordName.newInstance(insStackName));
        }

        public Defaultable<Increment> getPort() {
            return port;
        }

        public Builder setPort(Defaultable<Increment> port) {
            Arguments.checkNotNull(port, "port");
            this.port = port;
            return this;
        }

        /**
         * Wraps the value as explicitly set even when it equals PORT_DEFAULT, so store(false) will
         * still write it.
         */
        public Builder setPort(Increment port) {
            return setPort(Defaultable.of(port));
        }

        public Builder setPort(int port) {
            return setPort(Increment.valueOf(port));
        }

        public Defaultable<Increment> getTlsPort() {
            return tlsPort;
        }

        public Builder setTlsPort(Defaultable<Increment> tlsPort) {
            Arguments.checkNotNull(tlsPort, "tlsPort");
            this.tlsPort = tlsPort;
            return this;
        }

        public Builder setTlsPort(Increment tlsPort) {
            return setTlsPort(Defaultable.of(tlsPort));
        }

        public Builder setTlsPort(int tlsPort) {
            return setTlsPort(Increment.valueOf(tlsPort));
        }

        public Optional<ResName> getRootResource() {
            return rootResource;
        }

        public Builder setRootResource(Optional<ResName> rootResource) {
            Arguments.checkNotNull(rootResource, "rootResource");
            this.rootResource = rootResource;
            return this;
        }

        public Builder setRootResource(ResName rootResource) {
            return setRootResource(Optional.of(rootResource));
        }

        public Defaultable<Optional<Count64>> getConnectionMaxIdleTime() {
            return connectionMaxIdleTime;
        }

        public Builder setConnectionMaxIdleTime(Defaultable<Optional<Count64>> connectionMaxIdleTime) {
            Arguments.checkNotNull(connectionMaxIdleTime, "connectionMaxIdleTime");
            this.connectionMaxIdleTime = connectionMaxIdleTime;
            return this;
        }

        /**
         * Optional.empty() here means explicit "no idle limit", written as -1 by store. That
         * differs from leaving the field unset, which resolves to 32000.
         */
        public Builder setConnectionMaxIdleTime(Optional<Count64> connectionMaxIdleTime) {
            return setConnectionMaxIdleTime(Defaultable.of(connectionMaxIdleTime));
        }

        public Builder setConnectionMaxIdleTime(Count64 connectionMaxIdleTime) {
            return setConnectionMaxIdleTime(Optional.of(connectionMaxIdleTime));
        }

        /**
         * The int is widened to Count64, so range checks are whatever Count64.valueOf applies.
         */
        public Builder setConnectionMaxIdleTime(int connectionMaxIdleTime) {
            return setConnectionMaxIdleTime(Count64.valueOf(connectionMaxIdleTime));
        }

        public Defaultable<Optional<Count>> getMaxConnections() {
            return maxConnections;
        }

        public Builder setMaxConnections(Defaultable<Optional<Count>> maxConnections) {
            Arguments.checkNotNull(maxConnections, "maxConnections");
            this.maxConnections = maxConnections;
            return this;
        }

        /**
         * Optional.empty() sets an explicit no-limit. It resolves the same as the unset default,
         * but it counts as set, so store(false) writes -1.
         */
        public Builder setMaxConnections(Optional<Count> maxConnections) {
            return setMaxConnections(Defaultable.of(maxConnections));
        }

        public Builder setMaxConnections(Count maxConnections) {
            return setMaxConnections(Optional.of(maxConnections));
        }

        public Builder setMaxConnections(int maxConnections) {
            return setMaxConnections(Count.valueOf(maxConnections));
        }

        public Defaultable<Increment64> getUpdateInterval() {
            return updateInterval;
        }

        public Builder setUpdateInterval(Defaultable<Increment64> updateInterval) {
            Arguments.checkNotNull(updateInterval, "updateInterval");
            this.updateInterval = updateInterval;
            return this;
        }

        public Builder setUpdateInterval(Increment64 updateInterval) {
            return setUpdateInterval(Defaultable.of(updateInterval));
        }

        public Builder setUpdateInterval(int updateInterval) {
            return setUpdateInterval(Increment64.valueOf(updateInterval));
        }

        public Defaultable<PbFlagSet<HttpConnectionFlags>> getConnectionFlags() {
            return connectionFlags;
        }

        public Builder setConnectionFlags(Defaultable<PbFlagSet<HttpConnectionFlags>> connectionFlags) {
            Arguments.checkNotNull(connectionFlags, "connectionFlags");
            this.connectionFlags = connectionFlags;
            return this;
        }

        public Builder setConnectionFlags(PbFlagSet<HttpConnectionFlags> connectionFlags) {
            return setConnectionFlags(Defaultable.of(connectionFlags));
        }

        /**
         * The first flag is a separate parameter, so at least one flag must be given. An
         * explicitly empty set must go through the PbFlagSet overload.
         */
        public Builder setConnectionFlags(HttpConnectionFlags flag0, HttpConnectionFlags... connectionFlags) {
            return setConnectionFlags(PbFlagSet.of(flag0, connectionFlags));
        }

        public Defaultable<PbFlagSet<HttpServerAgentFlags>> getServerHeaderFlags() {
            return serverHeaderFlags;
        }

        public Builder setServerHeaderFlags(Defaultable<PbFlagSet<HttpServerAgentFlags>> serverHeaderFlags) {
            Arguments.checkNotNull(serverHeaderFlags, "serverHeaderFlags");
            this.serverHeaderFlags = serverHeaderFlags;
            return this;
        }

        public Builder setServerHeaderFlags(PbFlagSet<HttpServerAgentFlags> serverHeaderFlags) {
            return setServerHeaderFlags(Defaultable.of(serverHeaderFlags));
        }

        public Builder setServerHeaderFlags(HttpServerAgentFlags flag0, HttpServerAgentFlags... connectionFlags) {
            return setServerHeaderFlags(PbFlagSet.of(flag0, connectionFlags));
        }

        public Optional<String> getServerHeader() {
            return serverHeader;
        }

        public Builder setServerHeader(Optional<String> serverHeader) {
            Arguments.checkNotNull(serverHeader, "serverHeader");
            this.serverHeader = serverHeader;
            return this;
        }

        public Builder setServerHeader(String serverHeader) {
            return setServerHeader(Optional.of(serverHeader));
        }

        public MimeTypeExtensionMappingTable getMimeTypeMapping() {
            return mimeTypeMapping;
        }

        /**
         * Replaces the whole table rather than adding entries, and rejects null; getEmptyInstance
         * is the cleared state.
         */
        public Builder setMimeTypeMapping(MimeTypeExtensionMappingTable mimeTypeMapping) {
            Arguments.checkNotNull(mimeTypeMapping, "mimeTypeMapping");
            this.mimeTypeMapping = mimeTypeMapping;
            return this;
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        /**
         * Replaces the carried-over entries wholesale. Keys here that match known Values or Stores
         * addresses are merged back by store after the typed fields.
         */
        public Builder setUnknownOptions(Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        /**
         * May be called repeatedly; each call yields a new immutable snapshot of the builder's
         * current state, and the builder stays usable afterwards.
         */
        public HttpServerOptions build() {
            return new HttpServerOptions(this);
        }

        /**
         * Builds a throwaway snapshot first, so the output matches what
         * build().store(includeDefaults) would produce at this moment.
         */
        public Store store(boolean includeDefaults) {
            return build().store(includeDefaults);
        }

        /**
         * Builds a snapshot on each call and delegates, so the result changes as setters are
         * called. A builder kept in a hash-based collection must not be modified.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        /**
         * Two builders are equal when snapshots of their current state are equal, which ties
         * builder equality to HttpServerOptions.equals, including unknown options.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }
            Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        /**
         * Same text as the built options' toString, so only explicitly set and present values
         * appear.
         */
        @Override
        public String toString() {
            return build().toString();
        }

    }

}
