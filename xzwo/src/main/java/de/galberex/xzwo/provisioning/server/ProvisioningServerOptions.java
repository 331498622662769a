/*
 * ProvisioningServerOptions is an immutable set of provisioning server options. Each option is
 * either absent (Optional) or default-or-explicit (Defaultable), and keys it does not recognise
 * are kept as unknownOptions. Builder.restore copies an incoming Store, removes every known key
 * from the copy to leave the unknown options, and sets each known field whose value parses.
 * store(includeDefaults) writes the known fields back and then merges in the unknown options, so
 * unrecognised keys survive a restore/store round trip. hashCode is computed lazily and cached,
 * and equals uses two cached hashes as a quick check. The Builder has no equality of its own and
 * takes equals, hashCode, toString and store from a freshly built instance.
 */
package de.galberex.xzwo.provisioning.server;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.provisioning.ProvisioningConnectionType;
import de.galberex.xzwo.provisioning.ProvisioningDeviceConfigTable;
import de.galberex.xzwo.provisioning.ProvisioningStaticVariableTable;

public final class ProvisioningServerOptions {

    /**
     * Built from an empty builder, whose constructor reads none of the static defaults declared
     * below, so creating this instance first in static initialisation is fine.
     */
    private static final ProvisioningServerOptions DEFAULT_INSTANCE = new ProvisioningServerOptions(Builder.newInstance());

    /**
     * Returns one shared instance; it is equal to any options built from an unmodified new
     * builder.
     */
    public static ProvisioningServerOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shorthand for Builder.restore(store).build(); a null store is rejected inside
     * Builder.restore.
     */
    public static ProvisioningServerOptions restore(Store store) {
        return Builder.restore(store).build();
    }

    // ==========================================================================
    // multicastResponder
    // ==========================================================================

    private static final boolean MULTICAST_RESPONDER_DEFAULT = true;

    /**
     * store() writes this value for multicastResponder only when the field is still default and
     * includeDefaults is true.
     */
    public static boolean getMulticastResponderDefault() {
        return MULTICAST_RESPONDER_DEFAULT;
    }

    // ==========================================================================
    // checkEui48InTlsSubject
    // ==========================================================================

    private static final boolean CHECK_EUI_48_IN_TLS_SUBJECT_DEFAULT = true;

    /**
     * Substituted by store() for checkEui48InTlsSubject when the field is default and
     * includeDefaults is requested.
     */
    public static boolean getCheckEui48InTlsSubjectDefault() {
        return CHECK_EUI_48_IN_TLS_SUBJECT_DEFAULT;
    }

    // ==========================================================================
    // defaultConnectionType
    // ==========================================================================

    private static final ProvisioningConnectionType DEFAULT_CONNECTION_TYPE_DEFAULT = ProvisioningConnectionType.HTTPS;

    /**
     * Substituted by store() for defaultConnectionType in the same default case; with
     * includeDefaults true, an untouched field is written as HTTPS.
     */
    public static ProvisioningConnectionType getDefaultConnectionTypeDefault() {
        return DEFAULT_CONNECTION_TYPE_DEFAULT;
    }

    /**
     * Addresses of the scalar options. Builder.restore deletes every one of them from the
     * unknown-options copy, so an option added to restore or store must also get a constant here,
     * or its key stays in unknownOptions as well.
     */
    private enum Values implements StoreField {

        SIPREG_STACK_NAME("sipregStackName"),
        HTTP_SERVER_NAME("httpServerName"),
        MULTICAST_RESPONDER("multicastResponder"),
        DEFAULT_CONNECTION_TYPE("defaultConnectionType"),
        CHECK_EUI_48_IN_TLS_SUBJECT("checkEui48InTlsSubject");

        private final StoreAddress address;

        private Values(String address) {
            checkNotNull(address, "address");

            // Each address is parsed once, when the enum constant is created.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    /**
     * Addresses of the nested-store options, which are removed from the unknown-options copy with
     * delStore rather than delValue.
     */
    private enum Stores implements StoreField {

        STATIC_VARIABLES("staticVariables"),
        DEVICE_CONFIG("deviceConfig");

        private final StoreAddress address;

        private Stores(String address) {
            checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    /**
     * Optional fields are written only when present; Defaultable fields separate "never set" from
     * an explicit value, even one that equals the default.
     */
    private final Optional<CsObjectRecordName> sipregStackName;
    private final Optional<CsObjectRecordName> httpServerName;
    private final Defaultable<Boolean> multicastResponder;
    private final Optional<ProvisioningStaticVariableTable> staticVariables;
    private final Optional<ProvisioningDeviceConfigTable> deviceConfig;
    private final Defaultable<ProvisioningConnectionType> defaultConnectionType;
    private final Defaultable<Boolean> checkEui48InTlsSubject;
    /**
     * Every key of the restored store that no Values or Stores constant names, kept so that
     * store() can write it back.
     */
    private final Store unknownOptions;
    /**
     * Cached hashCode; 0 means not computed yet, so a real hash of 0 is recomputed on each call.
     * This is the only non-final field.
     */
    private int hash;

    // disable instantiation via constructor
    private ProvisioningServerOptions(Builder builder) {
        checkNotNull(builder, "builder");

        this.sipregStackName = builder.sipregStackName;
        this.httpServerName = builder.httpServerName;
        this.multicastResponder = builder.multicastResponder;
        this.staticVariables = builder.staticVariables;
        this.deviceConfig = builder.deviceConfig;
        this.defaultConnectionType = builder.defaultConnectionType;
        this.checkEui48InTlsSubject = builder.checkEui48InTlsSubject;
        this.unknownOptions = builder.unknownOptions;
        this.hash = 0;
    }

    public Optional<CsObjectRecordName> getSipregStackName() {
        return this.sipregStackName;
    }

    public Optional<CsObjectRecordName> getHttpServerName() {
        return this.httpServerName;
    }

    public Defaultable<Boolean> getMulticastResponder() {
        return this.multicastResponder;
    }

    public Optional<ProvisioningStaticVariableTable> getStaticVariables() {
        return this.staticVariables;
    }

    public Optional<ProvisioningDeviceConfigTable> getDeviceConfig() {
        return this.deviceConfig;
    }

    public Defaultable<ProvisioningConnectionType> getDefaultConnectionType() {
        return this.defaultConnectionType;
    }

    public Defaultable<Boolean> getCheckEui48InTlsSubject() {
        return this.checkEui48InTlsSubject;
    }

    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    /**
     * Builds a Store from the current values: present Optionals always, Defaultables only when
     * explicit or includeDefaults, then the unknown options. For example, a default
     * multicastResponder with includeDefaults false writes no key, and with true writes
     * multicastResponder=true.
     */
    public Store store(boolean includeDefaults) {
        Store.Builder storeBuilder = Store.Builder.newInstance();

        // sipregStackName

        if (this.sipregStackName.isPresent()) {
            storeBuilder.setValue(Values.SIPREG_STACK_NAME.getAddress(), this.sipregStackName.get());
        }

        // httpServerName

        if (this.httpServerName.isPresent()) {
            storeBuilder.setValue(Values.HTTP_SERVER_NAME.getAddress(), this.httpServerName.get());
        }

        // multicastResponder

        if (!this.multicastResponder.isDefault() || includeDefaults) {
            storeBuilder.setValueBool(
                    Values.MULTICAST_RESPONDER.getAddress(),
                    this.multicastResponder.orDefault(getMulticastResponderDefault())
            );
        }

        // staticVariables

        if (this.staticVariables.isPresent()) {
            // The static variable table's store() takes no includeDefaults argument, whereas
            // deviceConfig below is passed the flag.
            storeBuilder.setStore(Stores.STATIC_VARIABLES.getAddress(), this.staticVariables.get().store());
        }

        // deviceConfig

        if (this.deviceConfig.isPresent()) {
            storeBuilder.setStore(Stores.DEVICE_CONFIG.getAddress(), this.deviceConfig.get().store(includeDefaults));
        }

        // defaultConnectionType

        if (!this.defaultConnectionType.isDefault() || includeDefaults) {
            storeBuilder.setValue(
                    Values.DEFAULT_CONNECTION_TYPE.getAddress(),
                    this.defaultConnectionType.orDefault(getDefaultConnectionTypeDefault())
            );
        }

        // checkEui48InTlsSubject

        if (!this.checkEui48InTlsSubject.isDefault() || includeDefaults) {
            storeBuilder.setValue(
                    Values.CHECK_EUI_48_IN_TLS_SUBJECT.getAddress(),
                    this.checkEui48InTlsSubject.orDefault(getCheckEui48InTlsSubjectDefault())
            );
        }

        // unknownOptions

        storeBuilder.merge(this.unknownOptions, true);

        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // A local copy of the cached hash, so the field is read once; it is computed on the first
        // call only, using the usual prime-31 combination of every field, in declaration order.
        int result = this.hash;

        if (result == 0) {
            final int prime = 31;
            result = 1;

            result = prime * result + this.sipregStackName.hashCode();
            result = prime * result + this.httpServerName.hashCode();
            result = prime * result + this.multicastResponder.hashCode();
            result = prime * result + this.staticVariables.hashCode();
            result = prime * result + this.deviceConfig.hashCode();
            result = prime * result + this.defaultConnectionType.hashCode();
            result = prime * result + this.checkEui48InTlsSubject.hashCode();
            result = prime * result + this.unknownOptions.hashCode();

            this.hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProvisioningServerOptions)) {
            return false;
        }

        ProvisioningServerOptions other = (ProvisioningServerOptions) obj;

        // Equal objects always have equal hashes, so two hashes that are both cached and differ
        // prove inequality without comparing the fields.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }

        // Then every field is compared, unknownOptions included, so options that differ only in
        // unrecognised keys are not equal.
        if (!this.sipregStackName.equals(other.sipregStackName)) {
            return false;
        }

        if (!this.httpServerName.equals(other.httpServerName)) {
            return false;
        }

        if (!this.multicastResponder.equals(other.multicastResponder)) {
            return false;
        }

        if (!this.staticVariables.equals(other.staticVariables)) {
            return false;
        }

        if (!this.deviceConfig.equals(other.deviceConfig)) {
            return false;
        }

        if (!this.defaultConnectionType.equals(other.defaultConnectionType)) {
            return false;
        }

        if (!this.checkEui48InTlsSubject.equals(other.checkEui48InTlsSubject)) {
            return false;
        }

        if (!this.unknownOptions.equals(other.unknownOptions)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Shows only explicit and present values, because defaults are left out of store(false).
        return this.store(false).toString();
    }

    public static final class Builder {

        // declare newInstance

        public static Builder newInstance() {
            return new Builder();
        }

        // declare copyOf

        public static Builder copyOf(ProvisioningServerOptions source) {
            return new Builder(source);
        }

        /**
         * Returns a builder rather than options, so a caller can adjust values before build(). A
         * known key whose value is missing or does not parse leaves that field at its builder
         * default and is still removed from the unknown options.
         */
        public static Builder restore(Store store) {
            checkNotNull(store, "store");

            Builder builder = newInstance();
            // A full copy of the input; the loops below strip it down to only the keys not named
            // by Values or Stores.
            Store.Builder unknownOptionsBuilder = store.newBuilder();

            // determine values and stores which have been consumed

            for (StoreField field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }

            for (StoreField field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }

            // sipregStackName

            Optional<CsObjectRecordName> sipregStackName = CsObjectRecordName.fromString(
                    store.getValue(Values.SIPREG_STACK_NAME.getAddress())
            );

            // Set only when present, so a missing or unparsable name leaves the Optional empty,
            // exactly as in a new builder.
            if (sipregStackName.isPresent()) {
                builder.setSipregStackName(sipregStackName);
            }

            // httpServerName

            Optional<CsObjectRecordName> httpServerName = CsObjectRecordName.fromString(
                    store.getValue(Values.HTTP_SERVER_NAME.getAddress())
            );

            if (httpServerName.isPresent()) {
                builder.setHttpServerName(httpServerName);
            }

            // multicastResponder

            Optional<Boolean> multicastResponder = store.getValueBool(Values.MULTICAST_RESPONDER.getAddress());

            if (multicastResponder.isPresent()) {
                builder.setMulticastResponder(multicastResponder.get());
            }

            // staticVariables

            Optional<Store> staticVariablesStore = store.getStore(Stores.STATIC_VARIABLES.getAddress());

            if (staticVariablesStore.isPresent()) {
                // Nested tables are restored by their own classes; whatever those do with bad
                // input is passed through unchanged here.
                builder.setStaticVariables(ProvisioningStaticVariableTable.restore(staticVariablesStore.get()));
            }

            // deviceConfig

            Optional<Store> deviceConfigStore = store.getStore(Stores.DEVICE_CONFIG.getAddress());

            if (deviceConfigStore.isPresent()) {
                builder.setDeviceConfig(ProvisioningDeviceConfigTable.restore(deviceConfigStore.get()));
            }

            // defaultConnectionType

            Optional<ProvisioningConnectionType> defaultConnectionType = ProvisioningConnectionType.fromString(
                    store.getValue(Values.DEFAULT_CONNECTION_TYPE.getAddress())
            );

            if (defaultConnectionType.isPresent()) {
                // A default connection type that was read is stored as explicit, so store(false)
                // writes it back even when it equals HTTPS.
                builder.setDefaultConnectionType(defaultConnectionType.get());
            }

            // checkEui48InTlsSubject

            Optional<Boolean> checkEui48InTlsSubject = store.getValueBool(Values.CHECK_EUI_48_IN_TLS_SUBJECT.getAddress());

            if (checkEui48InTlsSubject.isPresent()) {
                builder.setCheckEui48InTlsSubject(checkEui48InTlsSubject.get());
            }

            // unknownOptions

            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }

        /**
         * Starts in the same state as getDefaultInstance(): every Optional empty, every
         * Defaultable default and no unknown options.
         */
        private Builder() {
            this.sipregStackName = Optional.empty();
            this.httpServerName = Optional.empty();
            this.multicastResponder = Defaultable.getDefault();
            this.staticVariables = Optional.empty();
            this.deviceConfig = Optional.empty();
            this.defaultConnectionType = Defaultable.getDefault();
            this.checkEui48InTlsSubject = Defaultable.getDefault();
            this.unknownOptions = Store.getEmptyInstance();
        }

        /**
         * Copies the source's field references, so editing the builder never changes the source
         * options.
         */
        private Builder(ProvisioningServerOptions source) {
            checkNotNull(source, "source");

            this.sipregStackName = source.sipregStackName;
            this.httpServerName = source.httpServerName;
            this.multicastResponder = source.multicastResponder;
            this.staticVariables = source.staticVariables;
            this.deviceConfig = source.deviceConfig;
            this.defaultConnectionType = source.defaultConnectionType;
            this.checkEui48InTlsSubject = source.checkEui48InTlsSubject;
            this.unknownOptions = source.unknownOptions;
        }

        private Optional<CsObjectRecordName> sipregStackName;
        private Optional<CsObjectRecordName> httpServerName;
        private Defaultable<Boolean> multicastResponder;
        private Optional<ProvisioningStaticVariableTable> staticVariables;
        private Optional<ProvisioningDeviceConfigTable> deviceConfig;
        private Defaultable<ProvisioningConnectionType> defaultConnectionType;
        private Defaultable<Boolean> checkEui48InTlsSubject;
        private Store unknownOptions;

        public Optional<CsObjectRecordName> getSipregStackName() {
            return this.sipregStackName;
        }

        /**
         * Rejects a null Optional; to clear the name, pass Optional.empty() instead.
         */
        public Builder setSipregStackName(Optional<CsObjectRecordName> sipregStackName) {
            checkNotNull(sipregStackName, "sipregStackName");

            this.sipregStackName = sipregStackName;

            return this;
        }

        public Builder setSipregStackName(CsObjectRecordName sipregStackName) {
            return this.setSipregStackName(Optional.of(sipregStackName));
        }

        /**
         * The String overload converts its input with CsObjectRecordName.newInstance before
         * storing it.
         */
        public Builder setSipregStackName(String sipregStackName) {
            return this.setSipregStackName(CsObjectRecordName.newInstance(sipregStackName));
        }

        public Optional<CsObjectRecordName> getHttpServerName() {
            return this.httpServerName;
        }

        public Builder setHttpServerName(Optional<CsObjectRecordName> httpServerName) {
            checkNotNull(httpServerName, "httpServerName");

            this.httpServerName = httpServerName;

            return this;
        }

        public Builder setHttpServerName(CsObjectRecordName httpServerName) {
            return this.setHttpServerName(Optional.of(httpServerName));
        }

        public Builder setHttpServerName(String httpServerName) {
            return this.setHttpServerName(CsObjectRecordName.newInstance(httpServerName));
        }

        public Defaultable<Boolean> getMulticastResponder() {
            return this.multicastResponder;
        }

        /**
         * To go back to the default, pass Defaultable.getDefault(); the value overloads below
         * always mark the field as explicit.
         */
        public Builder setMulticastResponder(Defaultable<Boolean> multicastResponder) {
            checkNotNull(multicastResponder, "multicastResponder");

            this.multicastResponder = multicastResponder;

            return this;
        }

        /**
         * The boxed and primitive overloads both wrap their value with Defaultable.of; restore
         * passes a Boolean, so it uses this overload.
         */
        public Builder setMulticastResponder(Boolean multicastResponder) {
            return this.setMulticastResponder(Defaultable.of(multicastResponder));
        }

        public Builder setMulticastResponder(boolean multicastResponder) {
            return this.setMulticastResponder(Defaultable.of(multicastResponder));
        }

        public Optional<ProvisioningStaticVariableTable> getStaticVariables() {
            return this.staticVariables;
        }

        public Builder setStaticVariables(Optional<ProvisioningStaticVariableTable> staticVariables) {
            checkNotNull(staticVariables, "staticVariables");

            this.staticVariables = staticVariables;

            return this;
        }

        public Builder setStaticVariables(ProvisioningStaticVariableTable staticVariables) {
            return this.setStaticVariables(Optional.of(staticVariables));
        }

        public Optional<ProvisioningDeviceConfigTable> getDeviceConfig() {
            return this.deviceConfig;
        }

        public Builder setDeviceConfig(Optional<ProvisioningDeviceConfigTable> deviceConfig) {
            checkNotNull(deviceConfig, "deviceConfig");

            this.deviceConfig = deviceConfig;

            return this;
        }

        public Builder setDeviceConfig(ProvisioningDeviceConfigTable deviceConfig) {
            return this.setDeviceConfig(Optional.of(deviceConfig));
        }

        public Defaultable<ProvisioningConnectionType> getDefaultConnectionType() {
            return this.defaultConnectionType;
        }

        public Builder setDefaultConnectionType(Defaultable<ProvisioningConnectionType> defaultConnectionType) {
            checkNotNull(defaultConnectionType, "defaultConnectionType");

            this.defaultConnectionType = defaultConnectionType;

            return this;
        }

        public Builder setDefaultConnectionType(ProvisioningConnectionType defaultConnectionType) {
            return this.setDefaultConnectionType(Defaultable.of(defaultConnectionType));
        }

        public Defaultable<Boolean> getCheckEui48InTlsSubject() {
            return this.checkEui48InTlsSubject;
        }

        public Builder setCheckEui48InTlsSubject(Defaultable<Boolean> checkEui48InTlsSubject) {
            checkNotNull(checkEui48InTlsSubject, "checkEui48InTlsSubject");

            this.checkEui48InTlsSubject = checkEui48InTlsSubject;

            return this;
        }

        /**
         * There is only a boxed overload for this option, so a primitive argument is autoboxed to
         * reach it.
         */
        public Builder setCheckEui48InTlsSubject(Boolean checkEui48InTlsSubject) {
            return this.setCheckEui48InTlsSubject(Defaultable.of(checkEui48InTlsSubject));
        }

        public Store getUnknownOptions() {
            return this.unknownOptions;
        }

        /**
         * Replaces the whole set of unknown options; nothing is merged with the earlier value.
         */
        public Builder setUnknownOptions(Store unknownOptions) {
            checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;

            return this;
        }

        /**
         * Each call creates a new immutable snapshot, so later setter calls do not affect options
         * built earlier.
         */
        public ProvisioningServerOptions build() {
            return new ProvisioningServerOptions(this);
        }

        public Store store(boolean includeDefaults) {
            // Builds a snapshot first, so the output is the same as calling
            // build().store(includeDefaults).
            return this.build().store(includeDefaults);
        }

        @Override
        public int hashCode() {
            // Computed afresh on every call from a new snapshot, so the value follows every setter
            // call; a builder used as a hash key must not be changed while it is stored.
            return this.build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }

            Builder other = (Builder) obj;

            // Two builders are equal exactly when the options they would build now are equal.
            return this.build().equals(other.build());
        }

        @Override
        public String toString() {
            return this.build().toString();
        }
    }
}
