/*
 * Holds the option set of an IPC server in final fields and converts it to and from a key-value
 * Store. The nested Builder is the only way in: newInstance starts with every field empty or
 * defaulted, copyOf starts from an existing instance, and restore reads each known key from a
 * Store and keeps every other key as unknown options. store(includeDefaults) writes the fields
 * back under the keys named by the Values enum, filling defaulted fields from the static defaults
 * on request, then merges the unknown options. equals, hashCode and toString all work on the field
 * values, and the hash is computed once and cached.
 */
package de.galberex.xzwo.ipc.server;

import com.google.common.collect.ImmutableMap;

import de.galberex.base.Arguments;
import de.galberex.base.Asserts;
import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.EnumMaps;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.in.tcp.TcpPort;
import de.galberex.xzwo.ipc.transport.IpcTransport;

/**
 * Defines the configuration options of the {@link IpcServer} object.
 */
public final class IpcServerOptions {

    /**
     * Default port for each transport, read by getPortDefault. Only TLS and TCP have entries. For
     * any other transport the lookup yields null, and the assertion in getPortDefault fails.
     */
    private static final ImmutableMap<IpcTransport, TcpPort> PORT_DEFAULTS =
            EnumMaps.immutableMapBuilder(IpcTransport.class)
            .put(IpcTransport.TLS, TcpPort.newInstance(12100))
            .put(IpcTransport.TCP, TcpPort.newInstance(12101))
            .build();

    /**
     * Limit used when maxFrameSize is left at its default. An explicit empty Optional means no
     * limit instead.
     */
    private static final Optional<Count> MAX_FRAME_SIZE_DEFAULT =
            Optional.of(Count.valueOf(10000000));

    /**
     * Shared instance with every field unset or defaulted and no unknown options. IpcServer's
     * restoreConfig returns it when there is no config store.
     */
    private static final IpcServerOptions DEFAULT_INSTANCE = new IpcServerOptions(Builder.newInstance());

    public static IpcServerOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static IpcServerOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    public static IpcTransport getTransportDefault() {
        // TLS also decides the port default in store when the transport is left at its default.
        return IpcTransport.TLS;
    }

    public static TcpPort getPortDefault(final IpcTransport transport) {
        final TcpPort result = PORT_DEFAULTS.get(transport);
        Asserts.assertNotNull(result, "result");
        return result;
    }

    public static Optional<Count> getMaxFrameSizeDefault() {
        return MAX_FRAME_SIZE_DEFAULT;
    }

    /**
     * Optional fields are simply present or absent. The Defaultable fields also record whether the
     * value was left at its default, and store uses that to decide whether to write them.
     */
    private final Optional<String> identifier;
    private final Defaultable<IpcTransport> transport;
    private final Optional<CsObjectRecordName> inStackName;
    private final Optional<CsObjectRecordName> insStackName;
    private final Optional<CsObjectRecordName> inQosStackName;
    private final Optional<CsObjectRecordName> inFilterName;
    private final Defaultable<TcpPort> port;
    private final Defaultable<Optional<Count>> maxFrameSize;
    /**
     * Keys from the restored store that no Values constant names. store writes them back, so they
     * survive a restore-then-store round trip.
     */
    private final Store unknownOptions;

    /**
     * Cached hash where 0 means not yet computed. A hash that really works out to 0 is recomputed
     * on every call.
     */
    private int hash;

    private IpcServerOptions(final Builder builder) {
        // Copies field references from the builder. The builder's setters replace references
        // rather than changing the values, so later builder calls do not affect this instance.
        Arguments.checkNotNull(builder, "builder");

        this.identifier = builder.identifier;
        this.transport = builder.transport;
        this.inStackName = builder.inStackName;
        this.insStackName = builder.insStackName;
        this.inQosStackName = builder.inQosStackName;
        this.inFilterName = builder.inFilterName;
        this.port = builder.port;
        this.maxFrameSize = builder.maxFrameSize;
        this.unknownOptions = builder.unknownOptions;
    }

    /**
     * Returns the identifier of the IPC server.
     *
     * @return the identifier of the IPC server
     */
    public Optional<String> getIdentifier() {
        return this.identifier;
    }

    /**
     * Returns the {@link IpcTransport} used by the IPC server.
     *
     * @return the {@link IpcTransport} used by the IPC server
     */
    public Defaultable<IpcTransport> getTransport() {
        return this.transport;
    }

    /**
     * Returns the name of the inbound stack.
     *
     * @return the name of the inbound stack
     */
    public Optional<CsObjectRecordName> getInStackName() {
        return this.inStackName;
    }

    /**
     * Returns the name of the inbound ins stack.
     *
     * @return the name of the inbound ins stack
     */
    public Optional<CsObjectRecordName> getInsStackName() {
        return this.insStackName;
    }

    /**
     * Returns the name of the inbound QoS stack.
     *
     * @return the name of the inbound QoS stack
     */
    public Optional<CsObjectRecordName> getInQosStackName() {
        return this.inQosStackName;
    }

    /**
     * Returns the name of the inbound filter.
     *
     * @return the name of the inbound filter
     */
    public Optional<CsObjectRecordName> getInFilterName() {
        return this.inFilterName;
    }

    /**
     * Returns the TCP port number the IPC server listens to.
     *
     * @return the TCP port number the IPC server listens to
     */
    public Defaultable<TcpPort> getPort() {
        return this.port;
    }

    /**
     * Returns the maximum accepted frame size.
     *
     * @return the maximum accepted frame size or {@code Optional.empty()} if no
     *         maximum but an unlimited size is allowed.
     */
    public Defaultable<Optional<Count>> getMaxFrameSize() {
        return this.maxFrameSize;
    }

    /**
     * Returns the unknown options found during restoration.
     *
     * @return the unknown options found during restoration
     */
    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    /**
     * Returns a {@code Store} containing the options.
     *
     * @param includeDefaults {@code true} if default values should be included
     * @return a {@code Store} containing the options
     */
    public Store store(final boolean includeDefaults) {
        // Optional fields are written only when present. Defaultable fields are written when set
        // explicitly or when includeDefaults is true. Example: for the default instance,
        // store(true) gives transport TLS, port 12100 and maxFrameSize 10000000, while
        // store(false) contains no option keys at all.
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        if (this.identifier.isPresent()) {
            storeBuilder.setValue(
                    Values.IDENTIFIER.getAddress(),
                    this.identifier.get());
        }

        if (!this.transport.isDefault() || includeDefaults) {
            storeBuilder.setValue(
                    Values.TRANSPORT.getAddress(),
                    this.transport.orDefault(getTransportDefault()));
        }

        if (this.inStackName.isPresent()) {
            storeBuilder.setValue(
                    Values.IN_STACK_NAME.getAddress(),
                    this.inStackName.get());
        }

        if (this.insStackName.isPresent()) {
            storeBuilder.setValue(
                    Values.INS_STACK_NAME.getAddress(),
                    this.insStackName.get());
        }

        if (this.inQosStackName.isPresent()) {
            storeBuilder.setValue(
                    Values.IN_QOS_STACK_NAME.getAddress(),
                    this.inQosStackName.get());
        }

        if (this.inFilterName.isPresent()) {
            storeBuilder.setValue(
                    Values.IN_FILTER_NAME.getAddress(),
                    this.inFilterName.get());
        }

        // A defaulted port depends on the effective transport. With the transport set to TCP and
        // the port unset, store(true) writes 12101. With both unset, the transport falls back to
        // TLS and 12100 is written.
        if (!this.port.isDefault() || includeDefaults) {
            storeBuilder.setValueInt(
                    Values.PORT.getAddress(),
                    this.port.orDefault(getPortDefault(this.transport.orDefault(getTransportDefault()))).intValue());
        }

        if (!this.maxFrameSize.isDefault() || includeDefaults) {
            // value is either the explicit setting or the 10000000 default. An explicit empty
            // Optional means unlimited and is written as -1, the marker that restore turns back
            // into an empty Optional.
            final Optional<Count> value = this.maxFrameSize.orDefault(getMaxFrameSizeDefault());
            if (value.isPresent()) {
                storeBuilder.setValueInt(
                        Values.MAX_FRAME_SIZE.getAddress(),
                        value.get().intValue());
            } else {
                storeBuilder.setValueInt(Values.MAX_FRAME_SIZE.getAddress(), -1);
            }
        }

        // Merged after the known keys are set. restore deletes every known key from this store, so
        // for restored options the two sets of keys do not overlap.
        storeBuilder.merge(this.unknownOptions, true);

        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int result = hash;

        // The fields are final, so the first computed result stays valid and is cached in hash.
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + this.identifier.hashCode();
            result = prime * result + this.transport.hashCode();
            result = prime * result + this.inStackName.hashCode();
            result = prime * result + this.insStackName.hashCode();
            result = prime * result + this.inQosStackName.hashCode();
            result = prime * result + this.inFilterName.hashCode();
            result = prime * result + this.port.hashCode();
            result = prime * result + this.maxFrameSize.hashCode();
            result = prime * result + this.unknownOptions.hashCode();
            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof IpcServerOptions)) {
            return false;
        }

        final IpcServerOptions other = (IpcServerOptions)obj;

        // Shortcut: if both hashes are already cached and they differ, the objects cannot be
        // equal. A 0 on either side means not cached, so the field comparisons below decide.
        if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
            return false;
        }

        if (!this.identifier.equals(other.identifier)) {
            return false;
        } else if (!this.transport.equals(other.transport)) {
            return false;
        } else if (!this.inStackName.equals(other.inStackName)) {
            return false;
        } else if (!this.insStackName.equals(other.insStackName)) {
            return false;
        } else if (!this.inQosStackName.equals(other.inQosStackName)) {
            return false;
        } else if (!this.inFilterName.equals(other.inFilterName)) {
            return false;
        } else if (!this.port.equals(other.port)) {
            return false;
        } else if (!this.maxFrameSize.equals(other.maxFrameSize)) {
            return false;
        } else if (!this.unknownOptions.equals(other.unknownOptions)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Shows only explicitly set values, because store(false) skips defaulted fields and absent
        // optionals.
        return store(false).toString();
    }

    /**
     * Store key of each known option. restore also loops over every constant to strip known keys
     * from the unknown-options copy, so adding a constant here also keeps its key out of unknown
     * options.
     */
    private enum Values implements StoreField {
        IDENTIFIER("identifier"),
        TRANSPORT("transport"),
        IN_STACK_NAME("inStackName"),
        INS_STACK_NAME("insStackName"),
        IN_QOS_STACK_NAME("inQosStackName"),
        IN_FILTER_NAME("inFilterName"),
        PORT("port"),
        MAX_FRAME_SIZE("maxFrameSize");

        private final StoreAddress address;

        Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final IpcServerOptions source) {
            return new Builder(source);
        }

        /**
         * Starts from a fresh builder and applies each known key only when its value parses, so a
         * missing or unparseable value leaves that field empty or at its default. Every known key
         * is deleted from the unknown-options copy whether or not it parsed, so an unparseable
         * known value is kept nowhere.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();
            final Store.Builder unknownOptionsBuilder = store.newBuilder();

            for (final StoreField field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }

            {
                final Optional<String> value =
                        store.getValue(Values.IDENTIFIER.getAddress());

                if (value.isPresent()) {
                    builder.setIdentifier(value);
                }
            }

            {
                // fromString receives the Optional string from the store. If it yields no value,
                // the transport stays at its default, which means TLS.
                final Optional<IpcTransport> value =
                        IpcTransport.fromString(store.getValue(Values.TRANSPORT.getAddress()));

                if (value.isPresent()) {
                    builder.setTransport(value.get());
                }
            }

            {
                // The four stack and filter names follow the same pattern. A name that does not
                // parse leaves the field empty, so store will not write that key.
                final Optional<CsObjectRecordName> value =
                    CsObjectRecordName.fromString(store.getValue(Values.IN_STACK_NAME.getAddress()));

                if (value.isPresent()) {
                    builder.setInStackName(value);
                }
            }

            {
                final Optional<CsObjectRecordName> value =
                    CsObjectRecordName.fromString(store.getValue(Values.INS_STACK_NAME.getAddress()));

                if (value.isPresent()) {
                    builder.setInsStackName(value);
                }
            }

            {
                final Optional<CsObjectRecordName> value =
                    CsObjectRecordName.fromString(store.getValue(Values.IN_QOS_STACK_NAME.getAddress()));

                if (value.isPresent()) {
                    builder.setInQosStackName(value);
                }
            }

            {
                final Optional<CsObjectRecordName> value =
                    CsObjectRecordName.fromString(store.getValue(Values.IN_FILTER_NAME.getAddress()));

                if (value.isPresent()) {
                    builder.setInFilterName(value);
                }
            }

            {
                // A port that TcpPort.fromInt does not accept leaves the port at its default.
                // store(false) then omits the key, and store(true) writes the transport's default
                // port.
                final Optional<TcpPort> value =
                        TcpPort.fromInt(store.getValueInt(Values.PORT.getAddress()));

                if (value.isPresent()) {
                    builder.setPort(value.get());
                }
            }

            {
                final Optional<Integer> value =
                        store.getValueInt(Values.MAX_FRAME_SIZE.getAddress());

                if (value.isPresent()) {
                    // -1 restores an explicit unlimited setting: an empty Optional marked as not
                    // default. A missing key is different, because it keeps the 10000000 default.
                    // Any other number goes through Count.fromInt, and if that yields no value the
                    // default stays.
                    if (value.get().intValue() == -1) {
                        builder.setMaxFrameSize(Optional.<Count>empty());
                    } else {
                        final Optional<Count> count = Count.fromInt(value);
                        if (count.isPresent()) {
                            builder.setMaxFrameSize(count);
                        }
                    }
                }
            }

            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }

        private Optional<String> identifier;
        private Defaultable<IpcTransport> transport;
        private Optional<CsObjectRecordName> inStackName;
        private Optional<CsObjectRecordName> insStackName;
        private Optional<CsObjectRecordName> inQosStackName;
        private Optional<CsObjectRecordName> inFilterName;
        private Defaultable<TcpPort> port;
        private Defaultable<Optional<Count>> maxFrameSize;
        private Store unknownOptions;

        /**
         * Every Optional starts empty and every Defaultable at its default, so building at once
         * gives options equal field by field to the default instance.
         */
        private Builder() {
            this.identifier = Optional.<String>empty();
            this.transport = Defaultable.getDefault();
            this.inStackName = Optional.<CsObjectRecordName>empty();
            this.insStackName = Optional.<CsObjectRecordName>empty();
            this.inQosStackName = Optional.<CsObjectRecordName>empty();
            this.inFilterName = Optional.<CsObjectRecordName>empty();
            this.port = Defaultable.getDefault();
            this.maxFrameSize = Defaultable.<Optional<Count>>getDefault();
            this.unknownOptions = Store.getEmptyInstance();
        }

        private Builder(final IpcServerOptions source) {
            // Shares the source's field references. The setters replace references rather than
            // changing the shared values, so the source instance is unaffected.
            Arguments.checkNotNull(source, "source");

            this.identifier = source.identifier;
            this.transport = source.transport;
            this.inStackName = source.inStackName;
            this.insStackName = source.insStackName;
            this.inQosStackName = source.inQosStackName;
            this.inFilterName = source.inFilterName;
            this.port = source.port;
            this.maxFrameSize = source.maxFrameSize;
            this.unknownOptions = source.unknownOptions;
        }

        public Optional<String> getIdentifier() {
            return this.identifier;
        }

        /**
         * An empty Optional clears the identifier. The String overload below wraps its argument as
         * a present value.
         */
        public Builder setIdentifier(final Optional<String> identifier) {
            Arguments.checkNotNull(identifier, "identifier");
            this.identifier = identifier;
            return this;
        }

        public Builder setIdentifier(final String identifier) {
            return setIdentifier(Optional.of(identifier));
        }

        public Defaultable<IpcTransport> getTransport() {
            return this.transport;
        }

        /**
         * Passing Defaultable.getDefault() returns the transport to its default. The IpcTransport
         * overload instead wraps its value with Defaultable.of.
         */
        public Builder setTransport(final Defaultable<IpcTransport> transport) {
            Arguments.checkNotNull(transport, "transport");
            this.transport = transport;
            return this;
        }

        public Builder setTransport(final IpcTransport transport) {
            return setTransport(Defaultable.of(transport));
        }

        public Optional<CsObjectRecordName> getInStackName() {
            return this.inStackName;
        }

        public Builder setInStackName(final Optional<CsObjectRecordName> inStackName) {
            Arguments.checkNotNull(inStackName, "inStackName");
            this.inStackName = inStackName;
            return this;
        }

        public Builder setInStackName(final CsObjectRecordName inStackName) {
            return setInStackName(Optional.of(inStackName));
        }

        /**
         * The String overloads here and for the other stack and filter names build a
         * CsObjectRecordName from the text, then store it as present.
         */
        public Builder setInStackName(final String inStackName) {
            return setInStackName(CsObjectRecordName.newInstance(inStackName));
        }

        public Optional<CsObjectRecordName> getInsStackName() {
            return this.insStackName;
        }

        public Builder setInsStackName(final Optional<CsObjectRecordName> insStackName) {
            Arguments.checkNotNull(insStackName, "insStackName");
            this.insStackName = insStackName;
            return this;
        }

        public Builder setInsStackName(final CsObjectRecordName insStackName) {
            return setInsStackName(Optional.of(insStackName));
        }

        public Builder setInsStackName(final String insStackName) {
            return setInsStackName(CsObjectRecordName.newInstance(insStackName));
        }

        public Optional<CsObjectRecordName> getInQosStackName() {
            return this.inQosStackName;
        }

        public Builder setInQosStackName(final Optional<CsObjectRecordName> inQosStackName) {
            Arguments.checkNotNull(inQosStackName, "inQosStackName");
            this.inQosStackName = inQosStackName;
            return this;
        }

        public Builder setInQosStackName(final CsObjectRecordName inQosStackName) {
            return setInQosStackName(Optional.of(inQosStackName));
        }

        public Builder setInQosStackName(final String inQosStackName) {
            return setInQosStackName(CsObjectRecordName.newInstance(inQosStackName));
        }

        public Optional<CsObjectRecordName> getInFilterName() {
            return this.inFilterName;
        }

        public Builder setInFilterName(final Optional<CsObjectRecordName> inFilterName) {
            Arguments.checkNotNull(inFilterName, "inFilterName");
            this.inFilterName = inFilterName;
            return this;
        }

        public Builder setInFilterName(final CsObjectRecordName inFilterName) {
            return setInFilterName(Optional.of(inFilterName));
        }

        public Builder setInFilterName(final String inFilterName) {
            return setInFilterName(CsObjectRecordName.newInstance(inFilterName));
        }

        public Defaultable<TcpPort> getPort() {
            return this.port;
        }

        public Builder setPort(final Defaultable<TcpPort> port) {
            Arguments.checkNotNull(port, "port");
            this.port = port;
            return this;
        }

        public Builder setPort(final TcpPort port) {
            return setPort(Defaultable.of(port));
        }

        /**
         * Goes through TcpPort.newInstance, which decides which numbers are accepted.
         */
        public Builder setPort(final int port) {
            return setPort(TcpPort.newInstance(port));
        }

        public Defaultable<Optional<Count>> getMaxFrameSize() {
            return this.maxFrameSize;
        }

        /**
         * Three states: default (the 10000000 limit), explicit empty Optional (unlimited, stored
         * as -1) and explicit count. Only this overload can return the field to its default.
         */
        public Builder setMaxFrameSize(final Defaultable<Optional<Count>> maxFrameSize) {
            Arguments.checkNotNull(maxFrameSize, "maxFrameSize");
            this.maxFrameSize = maxFrameSize;
            return this;
        }

        public Builder setMaxFrameSize(final Optional<Count> maxFrameSize) {
            return setMaxFrameSize(Defaultable.of(maxFrameSize));
        }

        public Builder setMaxFrameSize(final Count maxFrameSize) {
            return setMaxFrameSize(Optional.of(maxFrameSize));
        }

        /**
         * The int, Count and Optional overloads below all end in Defaultable.of, so each marks the
         * limit as explicitly set, even when the number equals the default.
         */
        public Builder setMaxFrameSize(final int maxFrameSize) {
            return setMaxFrameSize(Count.valueOf(maxFrameSize));
        }

        public Store getUnknownOptions() {
            return this.unknownOptions;
        }

        /**
         * The given store is kept as it is. Keys in it are merged into the output of store after
         * the known options.
         */
        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public IpcServerOptions build() {
            return new IpcServerOptions(this);
        }

        public Store store(final boolean includeDefaults) {
            // Serializes the current builder state through a freshly built instance.
            return build().store(includeDefaults);
        }

        @Override
        public int hashCode() {
            // Each call builds a fresh IpcServerOptions, so the builder's hash and equality follow
            // its current field values and change whenever a setter runs. Two builders are equal
            // exactly when the options they would build are equal.
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            } else if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder)obj;

            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
