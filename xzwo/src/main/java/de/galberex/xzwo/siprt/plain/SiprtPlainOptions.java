/*
 * Keeps a fixed set of option values and converts them to and from a Store of named entries. Each
 * value is either an Optional that may be empty or a Defaultable that may stand for a class-wide
 * default. Values are gathered in the nested Builder in one of three ways: field by field, copied
 * from an existing instance, or read from a Store by Builder.restore. build() hands the Builder to
 * the private constructor, which copies every field once. store() writes the fields in a fixed
 * order and then merges in the entries restore did not recognize, and the Values and Stores enums
 * supply the entry addresses both directions share.
 */
package de.galberex.xzwo.siprt.plain;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.in.dns.simplification.IdnaDomainName;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.sipbn.SipbnAddress;
import de.galberex.xzwo.sipdi.SipdiClientAuthPolicy;
import de.galberex.xzwo.sipdi.SipdiRouteSet;
import de.galberex.xzwo.sipsn.SipsnIri;
import de.galberex.xzwo.sipsn.SipsnStatusCode;
import de.galberex.xzwo.sipsn.SipsnStatusCodeFrom400To999;
import de.galberex.xzwo.sipsn.SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap;

public final class SiprtPlainOptions {

    /**
     * Used by store() when flags is unset and defaults are requested, so the flags entry is then
     * written as an empty flag set.
     */
    private static final PbFlagSet<SiprtPlainFlag> FLAGS_DEFAULT =
        PbFlagSet.getEmptyInstance();

    /**
     * Defaults substituted through orDefault when a Count field is unset. This class only stores
     * and returns these numbers and gives them no unit.
     */
    private static final Count OPTIONS_MAX_FORWARDS_DEFAULT = Count
        .valueOf(70);
    private static final Count OPTIONS_INTERVAL_DEFAULT = Count.valueOf(10000);
    private static final Count OPTIONS_LOAD_INTERVAL_DEFAULT = Count
        .valueOf(3000);
    /**
     * Options errors default to DOWN only, while the timeout and transport defaults below both
     * hold DOWN and FAILOVER.
     */
    private static final PbFlagSet<SiprtPlainErrorFlag> OPTIONS_ERROR_FLAGS_DEFAULT =
        PbFlagSet.of(SiprtPlainErrorFlag.DOWN);
    private static final PbFlagSet<SiprtPlainErrorFlag> TIMEOUT_ERROR_FLAGS_DEFAULT =
        PbFlagSet.of(SiprtPlainErrorFlag.DOWN, SiprtPlainErrorFlag.FAILOVER);
    private static final PbFlagSet<SiprtPlainErrorFlag> TRANSPORT_ERROR_FLAGS_DEFAULT =
        PbFlagSet.of(SiprtPlainErrorFlag.DOWN, SiprtPlainErrorFlag.FAILOVER);
    /**
     * Assigned in the static block below because the map is put together through a Builder. Java
     * runs static initializers in textual order, so this field is null until that block has run.
     */
    private static final SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap STATUS_CODE_ERROR_FLAGS_DEFAULT;

    static {
        // The default map has a single entry, SERVICE_UNAVAILABLE mapped to FAILOVER only. Every
        // other status code from 400 to 999 is absent from it.
        SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap.Builder flagsBuilder = SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap.Builder
            .newInstance();
        flagsBuilder.put(
            SipsnStatusCodeFrom400To999.newInstance(SipsnStatusCode.SERVICE_UNAVAILABLE),
            PbFlagSet.of(SiprtPlainErrorFlag.FAILOVER));
        STATUS_CODE_ERROR_FLAGS_DEFAULT = flagsBuilder.build();
    }

    /**
     * The retry defaults are Increment rather than Count values. store() writes them through
     * intValue(), so retryAfterMax is written as the int 3600000 when defaults are included.
     */
    private static final Increment RETRY_TIMEOUT_DEFAULT = Increment
        .valueOf(30000);
    private static final Increment RETRY_AFTER_MIN_DEFAULT = Increment
        .valueOf(10000);
    private static final Increment RETRY_AFTER_MAX_DEFAULT = Increment
        .valueOf(3600000);

    /**
     * Built from a fresh Builder, so every Defaultable field is Defaultable.getDefault(), every
     * Optional is Optional.empty() and unknownOptions is the empty Store.
     */
    private static final SiprtPlainOptions DEFAULT_INSTANCE = new SiprtPlainOptions(
        Builder.newInstance());

    /**
     * Returns the same instance on every call; nothing in this class can change its final fields
     * after construction.
     */
    public static SiprtPlainOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shorthand for Builder.restore followed by build(). Unreadable or unrecognized entries are
     * handled exactly as Builder.restore handles them.
     */
    public static SiprtPlainOptions restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Returns what is left of the store after every Values address is removed with delValue and
     * every Stores address with delStore. For example, a store holding flags, retryTimeout and an
     * extra key x yields a store holding only x.
     */
    public static Store restoreUnknownOptions(Store store) {
        Arguments.checkNotNull(store, "store");
        Store.Builder unknownOptionsBuilder = store.newBuilder();
        for (StoreField field : Values.values()) {
            unknownOptionsBuilder.delValue(field.getAddress());
        }
        for (StoreField field : Stores.values()) {
            unknownOptionsBuilder.delStore(field.getAddress());
        }
        return unknownOptionsBuilder.build();
    }

    /**
     * Each static default getter returns the constant above it. store() and Builder.restore reach
     * the defaults only through these getters.
     */
    public static PbFlagSet<SiprtPlainFlag> getFlagsDefault() {
        return FLAGS_DEFAULT;
    }

    public static Count getOptionsMaxForwardsDefault() {
        return OPTIONS_MAX_FORWARDS_DEFAULT;
    }

    public static Count getOptionsIntervalDefault() {
        return OPTIONS_INTERVAL_DEFAULT;
    }

    public static Count getOptionsLoadIntervalDefault() {
        return OPTIONS_LOAD_INTERVAL_DEFAULT;
    }

    public static PbFlagSet<SiprtPlainErrorFlag> getOptionsErrorFlagsDefault() {
        return OPTIONS_ERROR_FLAGS_DEFAULT;
    }

    public static PbFlagSet<SiprtPlainErrorFlag> getTimeoutErrorFlagsDefault() {
        return TIMEOUT_ERROR_FLAGS_DEFAULT;
    }

    public static PbFlagSet<SiprtPlainErrorFlag> getTransportErrorFlagsDefault() {
        return TRANSPORT_ERROR_FLAGS_DEFAULT;
    }

    public static SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap getStatusCodeErrorFlagsDefault() {
        return STATUS_CODE_ERROR_FLAGS_DEFAULT;
    }

    public static Increment getRetryTimeoutDefault() {
        return RETRY_TIMEOUT_DEFAULT;
    }

    public static Increment getRetryAfterMinDefault() {
        return RETRY_AFTER_MIN_DEFAULT;
    }

    public static Increment getRetryAfterMaxDefault() {
        return RETRY_AFTER_MAX_DEFAULT;
    }

    /**
     * A Defaultable field can be unset, meaning the class default applies, and is resolved with
     * orDefault against the static getters. An Optional field has no default and produces no entry
     * when empty.
     */
    private final Defaultable<PbFlagSet<SiprtPlainFlag>> flags;
    private final Optional<SipbnAddress> address;
    private final Optional<SipbnAddress> assertedAddress;
    private final Optional<SipdiClientAuthPolicy> clientAuthPolicy;
    private final Optional<SipdiClientAuthPolicy> clientProxyAuthPolicy;
    private final Optional<SipdiRouteSet> initialRouteSet;
    private final Optional<CsObjectRecordName> sipstStackName;
    private final Optional<SipsnIri> flowIri;
    private final Optional<SipsnIri> optionsIri;
    private final Defaultable<Count> optionsMaxForwards;
    private final Defaultable<Count> optionsInterval;
    private final Defaultable<Count> optionsLoadInterval;
    private final Optional<IdnaDomainName> lyncMasterDomainName;
    private final Defaultable<PbFlagSet<SiprtPlainErrorFlag>> optionsErrorFlags;
    private final Defaultable<PbFlagSet<SiprtPlainErrorFlag>> timeoutErrorFlags;
    private final Defaultable<PbFlagSet<SiprtPlainErrorFlag>> transportErrorFlags;
    private final Defaultable<SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap> statusCodeErrorFlags;
    private final Defaultable<Increment> retryTimeout;
    private final Defaultable<Increment> retryAfterMin;
    private final Defaultable<Increment> retryAfterMax;
    /**
     * Entries of a restored store that no Values or Stores address claims. store() merges them
     * back in, so a restore then store round trip keeps keys this class does not know.
     */
    private final Store unknownOptions;

    /**
     * Lazily computed hash, where 0 means not computed yet. It is not volatile, but the value
     * depends only on final fields, so a thread that still sees 0 just recomputes the same number.
     */
    private int hash;

    /**
     * Copies each builder field reference. The builder setters replace references rather than
     * change the referenced objects, so later builder calls do not reach this instance.
     */
    private SiprtPlainOptions(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        flags = builder.flags;
        address = builder.address;
        assertedAddress = builder.assertedAddress;
        clientAuthPolicy = builder.clientAuthPolicy;
        clientProxyAuthPolicy = builder.clientProxyAuthPolicy;
        initialRouteSet = builder.initialRouteSet;
        sipstStackName = builder.sipstStackName;
        flowIri = builder.flowIri;
        optionsIri = builder.optionsIri;
        optionsMaxForwards = builder.optionsMaxForwards;
        optionsInterval = builder.optionsInterval;
        optionsLoadInterval = builder.optionsLoadInterval;
        lyncMasterDomainName = builder.lyncMasterDomainName;
        optionsErrorFlags = builder.optionsErrorFlags;
        timeoutErrorFlags = builder.timeoutErrorFlags;
        transportErrorFlags = builder.transportErrorFlags;
        statusCodeErrorFlags = builder.statusCodeErrorFlags;
        retryTimeout = builder.retryTimeout;
        retryAfterMin = builder.retryAfterMin;
        retryAfterMax = builder.retryAfterMax;
        unknownOptions = builder.unknownOptions;
    }

    /**
     * Returns the raw Defaultable. A caller that needs the effective flags applies
     * orDefault(getFlagsDefault()) itself, as store() does.
     */
    public Defaultable<PbFlagSet<SiprtPlainFlag>> getFlags() {
        return flags;
    }

    public Optional<SipbnAddress> getAddress() {
        return address;
    }

    public Optional<SipbnAddress> getAssertedAddress() {
        return assertedAddress;
    }

    public Optional<SipdiClientAuthPolicy> getClientAuthPolicy() {
        return clientAuthPolicy;
    }

    public Optional<SipdiClientAuthPolicy> getClientProxyAuthPolicy() {
        return clientProxyAuthPolicy;
    }

    public Optional<SipdiRouteSet> getInitialRouteSet() {
        return initialRouteSet;
    }

    public Optional<CsObjectRecordName> getSipstStackName() {
        return sipstStackName;
    }

    public Optional<SipsnIri> getFlowIri() {
        return flowIri;
    }

    public Optional<SipsnIri> getOptionsIri() {
        return optionsIri;
    }

    /**
     * Unset means the class default of 70 applies. Resolve with
     * orDefault(getOptionsMaxForwardsDefault()) to get the number in use.
     */
    public Defaultable<Count> getOptionsMaxForwards() {
        return optionsMaxForwards;
    }

    public Defaultable<Count> getOptionsInterval() {
        return optionsInterval;
    }

    public Defaultable<Count> getOptionsLoadInterval() {
        return optionsLoadInterval;
    }

    public Optional<IdnaDomainName> getLyncMasterDomainName() {
        return lyncMasterDomainName;
    }

    public Defaultable<PbFlagSet<SiprtPlainErrorFlag>> getOptionsErrorFlags() {
        return optionsErrorFlags;
    }

    public Defaultable<PbFlagSet<SiprtPlainErrorFlag>> getTimeoutErrorFlags() {
        return timeoutErrorFlags;
    }

    public Defaultable<PbFlagSet<SiprtPlainErrorFlag>> getTransportErrorFlags() {
        return transportErrorFlags;
    }

    /**
     * When unset, the effective map is getStatusCodeErrorFlagsDefault(), which holds only the
     * SERVICE_UNAVAILABLE entry.
     */
    public Defaultable<SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap> getStatusCodeErrorFlags() {
        return statusCodeErrorFlags;
    }

    public Defaultable<Increment> getRetryTimeout() {
        return retryTimeout;
    }

    public Defaultable<Increment> getRetryAfterMin() {
        return retryAfterMin;
    }

    public Defaultable<Increment> getRetryAfterMax() {
        return retryAfterMax;
    }

    /**
     * Empty unless the instance came from Builder.restore or a Builder given setUnknownOptions.
     */
    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * A Defaultable field is written when it holds a value or when
     * storeOptions.isIncludeDefaults() is true; in the latter case an unset field is written as
     * its class default through orDefault. For example, with optionsMaxForwards unset and
     * isIncludeDefaults false, no optionsMaxForwards entry is written. With isIncludeDefaults
     * true, that entry is set to 70.
     */
    public Store store(StoreOptions storeOptions) {
        Arguments.checkNotNull(storeOptions, "storeOptions");
        Store.Builder storeBuilder = Store.Builder.newInstance();
        if ( !flags.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(Values.FLAGS.getAddress(),
                                  flags.orDefault(getFlagsDefault()));
        }
        // Optional fields ignore isIncludeDefaults because they have no default, so an empty one
        // never produces an entry.
        if (address.isPresent()) {
            storeBuilder.setStore(Stores.ADDRESS.getAddress(),
                                  address.get().store());
        }
        if (assertedAddress.isPresent()) {
            storeBuilder.setStore(Stores.ASSERTED_ADDRESS.getAddress(),
                                  assertedAddress.get().store());
        }
        // The auth policies receive storeOptions, so their own entries are written under the same
        // include rule. The addresses and the route set are stored without it.
        if (clientAuthPolicy.isPresent()) {
            storeBuilder.setStore(Stores.CLIENT_AUTH_POLICY.getAddress(),
                                  clientAuthPolicy.get().store(storeOptions));
        }
        if (clientProxyAuthPolicy.isPresent()) {
            storeBuilder.setStore(Stores.CLIENT_PROXY_AUTH_POLICY.getAddress(),
                                  clientProxyAuthPolicy.get().store(
                                      storeOptions));
        }
        if (initialRouteSet.isPresent()) {
            storeBuilder.setStore(Stores.INITIAL_ROUTE_SET.getAddress(),
                                  initialRouteSet.get().store());
        }
        // The stack name and the IRIs are written as single values, matching the fromString
        // parsing in Builder.restore.
        if (sipstStackName.isPresent()) {
            storeBuilder.setValue(Values.SIPST_STACK_NAME.getAddress(),
                                  sipstStackName.get());
        }
        if (flowIri.isPresent()) {
            storeBuilder.setValue(Values.FLOW_IRI.getAddress(), flowIri.get());
        }
        if (optionsIri.isPresent()) {
            storeBuilder.setValue(Values.OPTIONS_IRI.getAddress(),
                                  optionsIri.get());
        }
        // Count fields are written as ints through intValue(). Builder.restore reads them back
        // with getValueInt and Count.fromInt, so both sides must keep the same int encoding.
        if ( !optionsMaxForwards.isDefault()
                || storeOptions.isIncludeDefaults()) {
            storeBuilder
                .setValueInt(Values.OPTIONS_MAX_FORWARDS.getAddress(),
                             optionsMaxForwards
                                 .orDefault(getOptionsMaxForwardsDefault())
                                 .intValue());
        }
        if ( !optionsInterval.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValueInt(Values.OPTIONS_INTERVAL.getAddress(),
                                     optionsInterval
                                         .orDefault(getOptionsIntervalDefault())
                                         .intValue());
        }
        if ( !optionsLoadInterval.isDefault()
                || storeOptions.isIncludeDefaults()) {
            storeBuilder
                .setValueInt(Values.OPTIONS_LOAD_INTERVAL.getAddress(),
                             optionsLoadInterval
                                 .orDefault(getOptionsLoadIntervalDefault())
                                 .intValue());
        }
        // Written as a single value under lyncMasterDomainName and read back with
        // IdnaDomainName.fromString.
        if (lyncMasterDomainName.isPresent()) {
            storeBuilder
                .setValue(Values.LYNC_MASTER_DOMAIN_NAME.getAddress(),
                          lyncMasterDomainName.get());
        }
        // Flag sets are written as values, whole, with setValue. Builder.restore turns them back
        // with PbFlagSet.parseDefaultable.
        if ( !optionsErrorFlags.isDefault()
                || storeOptions.isIncludeDefaults()) {
            storeBuilder
                .setValue(Values.OPTIONS_ERROR_FLAGS.getAddress(),
                          optionsErrorFlags
                              .orDefault(getOptionsErrorFlagsDefault()));
        }
        if ( !timeoutErrorFlags.isDefault()
                || storeOptions.isIncludeDefaults()) {
            storeBuilder
                .setValue(Values.TIMEOUT_ERROR_FLAGS.getAddress(),
                          timeoutErrorFlags
                              .orDefault(getTimeoutErrorFlagsDefault()));
        }
        if ( !transportErrorFlags.isDefault()
                || storeOptions.isIncludeDefaults()) {
            storeBuilder
                .setValue(Values.TRANSPORT_ERROR_FLAGS.getAddress(),
                          transportErrorFlags
                              .orDefault(getTransportErrorFlagsDefault()));
        }
        // The status code map is a nested store rather than a value, so its address sits in Stores
        // and restore reads it with getStore.
        if ( !statusCodeErrorFlags.isDefault()
                || storeOptions.isIncludeDefaults()) {
            storeBuilder
                .setStore(Stores.STATUS_CODE_ERROR_FLAGS.getAddress(),
                          statusCodeErrorFlags
                              .orDefault(getStatusCodeErrorFlagsDefault())
                              .store());
        }
        // The Increment fields use the same int encoding as the Count fields, with
        // Increment.fromInt on the way back.
        if ( !retryTimeout.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValueInt(Values.RETRY_TIMEOUT.getAddress(),
                                     retryTimeout
                                         .orDefault(getRetryTimeoutDefault())
                                         .intValue());
        }
        if ( !retryAfterMin.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValueInt(Values.RETRY_AFTER_MIN.getAddress(),
                                     retryAfterMin
                                         .orDefault(getRetryAfterMinDefault())
                                         .intValue());
        }
        if ( !retryAfterMax.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValueInt(Values.RETRY_AFTER_MAX.getAddress(),
                                     retryAfterMax
                                         .orDefault(getRetryAfterMaxDefault())
                                         .intValue());
        }
        // Unknown options are merged after all known fields are written. After Builder.restore,
        // the only unknown entries that share a known address are the nested leftovers of the two
        // auth policies, under their policy address.
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    /**
     * Returns a Builder preloaded with this instance's field references for making a changed copy.
     * This instance stays as it is.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Combines all 21 fields in declaration order with the multiply-by-31 scheme and caches the
     * result in hash. A field added to the class must be added here and in equals, or equal
     * instances could hash differently.
     */
    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + flags.hashCode();
            result = prime * result + address.hashCode();
            result = prime * result + assertedAddress.hashCode();
            result = prime * result + clientAuthPolicy.hashCode();
            result = prime * result + clientProxyAuthPolicy.hashCode();
            result = prime * result + initialRouteSet.hashCode();
            result = prime * result + sipstStackName.hashCode();
            result = prime * result + flowIri.hashCode();
            result = prime * result + optionsIri.hashCode();
            result = prime * result + optionsMaxForwards.hashCode();
            result = prime * result + optionsInterval.hashCode();
            result = prime * result + optionsLoadInterval.hashCode();
            result = prime * result + lyncMasterDomainName.hashCode();
            result = prime * result + optionsErrorFlags.hashCode();
            result = prime * result + timeoutErrorFlags.hashCode();
            result = prime * result + transportErrorFlags.hashCode();
            result = prime * result + statusCodeErrorFlags.hashCode();
            result = prime * result + retryTimeout.hashCode();
            result = prime * result + retryAfterMin.hashCode();
            result = prime * result + retryAfterMax.hashCode();
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return result;
    }

    /**
     * Compares the fields in the same order hashCode combines them. The class is final, so the
     * instanceof test cannot admit a subclass that would break symmetry.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ( !(obj instanceof SiprtPlainOptions)) {
            return false;
        }
        SiprtPlainOptions other = (SiprtPlainOptions)obj;
        // Shortcut for when both hashes are cached and differ, since the objects then cannot be
        // equal. A 0 on either side means not computed, so the full comparison runs.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if ( !flags.equals(other.flags)) {
            return false;
        }
        if ( !address.equals(other.address)) {
            return false;
        }
        if ( !assertedAddress.equals(other.assertedAddress)) {
            return false;
        }
        if ( !clientAuthPolicy.equals(other.clientAuthPolicy)) {
            return false;
        }
        if ( !clientProxyAuthPolicy.equals(other.clientProxyAuthPolicy)) {
            return false;
        }
        if ( !initialRouteSet.equals(other.initialRouteSet)) {
            return false;
        }
        if ( !sipstStackName.equals(other.sipstStackName)) {
            return false;
        }
        if ( !flowIri.equals(other.flowIri)) {
            return false;
        }
        if ( !optionsIri.equals(other.optionsIri)) {
            return false;
        }
        if ( !optionsMaxForwards.equals(other.optionsMaxForwards)) {
            return false;
        }
        if ( !optionsInterval.equals(other.optionsInterval)) {
            return false;
        }
        if ( !optionsLoadInterval.equals(other.optionsLoadInterval)) {
            return false;
        }
        if ( !lyncMasterDomainName.equals(other.lyncMasterDomainName)) {
            return false;
        }
        if ( !optionsErrorFlags.equals(other.optionsErrorFlags)) {
            return false;
        }
        if ( !timeoutErrorFlags.equals(other.timeoutErrorFlags)) {
            return false;
        }
        if ( !transportErrorFlags.equals(other.transportErrorFlags)) {
            return false;
        }
        if ( !statusCodeErrorFlags.equals(other.statusCodeErrorFlags)) {
            return false;
        }
        if ( !retryTimeout.equals(other.retryTimeout)) {
            return false;
        }
        if ( !retryAfterMin.equals(other.retryAfterMin)) {
            return false;
        }
        if ( !retryAfterMax.equals(other.retryAfterMax)) {
            return false;
        }
        if ( !unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        return true;
    }

    /**
     * Renders the stored form with the TO_STRING_INSTANCE options, so the text shows the same
     * addresses as a stored copy, merged unknown options included.
     */
    @Override
    public String toString() {
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    /**
     * Addresses of entries written as single values with setValue or setValueInt. Builder.restore
     * removes each of them from the unknown options, so a new field without a constant here or in
     * Stores would also stay among the unknown options.
     */
    private enum Values
        implements
            StoreField {

        FLAGS("flags"),
        SIPST_STACK_NAME("sipstStackName"),
        FLOW_IRI("flowIri"),
        OPTIONS_IRI("optionsIri"),
        OPTIONS_MAX_FORWARDS("optionsMaxForwards"),
        OPTIONS_INTERVAL("optionsInterval"),
        OPTIONS_LOAD_INTERVAL("optionsLoadInterval"),
        LYNC_MASTER_DOMAIN_NAME("lyncMasterDomainName"),
        OPTIONS_ERROR_FLAGS("optionsErrorFlags"),
        TIMEOUT_ERROR_FLAGS("timeoutErrorFlags"),
        TRANSPORT_ERROR_FLAGS("transportErrorFlags"),
        RETRY_TIMEOUT("retryTimeout"),
        RETRY_AFTER_MIN("retryAfterMin"),
        RETRY_AFTER_MAX("retryAfterMax");

        private final StoreAddress address;

        /**
         * Turns the name into a StoreAddress once per constant, when the enum is initialized.
         * getAddress returns that same object every time.
         */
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
     * Addresses of entries written as nested stores with setStore, read with getStore and removed
     * from the unknown options with delStore.
     */
    private enum Stores
        implements
            StoreField {

        ADDRESS("address"),
        ASSERTED_ADDRESS("assertedAddress"),
        CLIENT_AUTH_POLICY("clientAuthPolicy"),
        CLIENT_PROXY_AUTH_POLICY("clientProxyAuthPolicy"),
        INITIAL_ROUTE_SET("initialRouteSet"),
        STATUS_CODE_ERROR_FLAGS("statusCodeErrorFlags");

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
     * Mutable collector of field values, where each setter replaces one field and returns this so
     * calls can chain. The Defaultable and Optional setters are the ones that assign. The other
     * overloads convert or wrap their argument and delegate to them.
     */
    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Starts from an existing instance's fields, so only the changed fields need setting
         * before build().
         */
        public static Builder copyOf(SiprtPlainOptions source) {
            return new Builder(source);
        }

        /**
         * Sets a builder field only when a usable value is found at its address, so absent entries
         * leave the field unset or empty. Before reading, the store is copied into
         * unknownOptionsBuilder and every known address is deleted there. What remains, plus the
         * nested leftovers of the auth policies, becomes unknownOptions.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            Builder builder = Builder.newInstance();
            Store.Builder unknownOptionsBuilder = store.newBuilder();
            for (StoreField field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (StoreField field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            // When parseDefaultable returns a default result, the builder's flags stay at
            // Defaultable.getDefault(); only an explicit result is set.
            Defaultable<PbFlagSet<SiprtPlainFlag>> flags = PbFlagSet
                .parseDefaultable(store.getValue(Values.FLAGS.getAddress()),
                                  SiprtPlainFlag.values(),
                                  SiprtPlainFlag.class);
            if ( !flags.isDefault()) {
                builder.setFlags(flags);
            }
            Optional<Store> addressStore = store
                .getStore(Stores.ADDRESS.getAddress());
            // If SipbnAddress.restore throws PbRestorationException, the empty catch leaves
            // address unset and restore goes on with the next field. The asserted address below is
            // handled the same way.
            if (addressStore.isPresent()) {
                try {
                    builder.setAddress(SipbnAddress.restore(addressStore.get()));
                }
                catch (PbRestorationException e) {
                }
            }
            Optional<Store> assertedAddressStore = store
                .getStore(Stores.ASSERTED_ADDRESS.getAddress());
            if (assertedAddressStore.isPresent()) {
                try {
                    builder.setAssertedAddress(SipbnAddress.restore(assertedAddressStore
                        .get()));
                }
                catch (PbRestorationException e) {
                }
            }
            Optional<Store> clientAuthPolicyStore = store
                .getStore(Stores.CLIENT_AUTH_POLICY.getAddress());
            // Besides restoring the policy, this asks SipdiClientAuthPolicy which nested keys it
            // did not recognize. When there are any, they are put under the same clientAuthPolicy
            // address in the unknown options, so they go back out through store().
            if (clientAuthPolicyStore.isPresent()) {
                SipdiClientAuthPolicy clientAuthPolicy = SipdiClientAuthPolicy
                    .restore(clientAuthPolicyStore.get());
                builder.setClientAuthPolicy(clientAuthPolicy);
                Store clientAuthPolicyUnknownOptionsStore = SipdiClientAuthPolicy
                    .restoreUnknownOptions(clientAuthPolicyStore.get());
                if ( !clientAuthPolicyUnknownOptionsStore.isEmpty()) {
                    unknownOptionsBuilder
                        .setStore(Stores.CLIENT_AUTH_POLICY.getAddress(),
                                  clientAuthPolicyUnknownOptionsStore);
                }
            }
            // Same handling as the client auth policy, under the clientProxyAuthPolicy address.
            Optional<Store> clientProxyAuthPolicyStore = store
                .getStore(Stores.CLIENT_PROXY_AUTH_POLICY.getAddress());
            if (clientProxyAuthPolicyStore.isPresent()) {
                SipdiClientAuthPolicy clientProxyAuthPolicy = SipdiClientAuthPolicy
                    .restore(clientProxyAuthPolicyStore.get());
                builder.setClientProxyAuthPolicy(clientProxyAuthPolicy);
                Store clientProxyAuthPolicyUnknownOptionsStore = SipdiClientAuthPolicy
                    .restoreUnknownOptions(clientProxyAuthPolicyStore.get());
                if ( !clientProxyAuthPolicyUnknownOptionsStore.isEmpty()) {
                    unknownOptionsBuilder
                        .setStore(Stores.CLIENT_PROXY_AUTH_POLICY.getAddress(),
                                  clientProxyAuthPolicyUnknownOptionsStore);
                }
            }
            Optional<Store> initialRouteSetStore = store
                .getStore(Stores.INITIAL_ROUTE_SET.getAddress());
            // The route set is restored without collecting nested unknown keys, unlike the two
            // auth policies.
            if (initialRouteSetStore.isPresent()) {
                builder.setInitialRouteSet(SipdiRouteSet.restore(initialRouteSetStore
                    .get()));
            }
            // The builder is set only when fromString yields a present Optional. Otherwise
            // sipstStackName keeps its empty initial value.
            Optional<CsObjectRecordName> sipstStackName = CsObjectRecordName
                .fromString(store.getValue(Values.SIPST_STACK_NAME.getAddress()));
            if (sipstStackName.isPresent()) {
                builder.setSipstStackName(sipstStackName);
            }
            // Both IRIs follow the same fromString pattern as the stack name, each under its own
            // Values address.
            Optional<SipsnIri> flowIri = SipsnIri.fromString(store
                .getValue(Values.FLOW_IRI.getAddress()));
            if (flowIri.isPresent()) {
                builder.setFlowIri(flowIri);
            }
            Optional<SipsnIri> optionsIri = SipsnIri.fromString(store
                .getValue(Values.OPTIONS_IRI.getAddress()));
            if (optionsIri.isPresent()) {
                builder.setOptionsIri(optionsIri);
            }
            // Only a present Count from Count.fromInt is set. The Count overload wraps it with
            // Defaultable.of, so a restored 70 is held as an explicit value rather than as
            // Defaultable.getDefault().
            Optional<Count> optionsMaxForwards = Count.fromInt(store
                .getValueInt(Values.OPTIONS_MAX_FORWARDS.getAddress()));
            if (optionsMaxForwards.isPresent()) {
                builder.setOptionsMaxForwards(optionsMaxForwards.get());
            }
            Optional<Count> optionsInterval = Count.fromInt(store
                .getValueInt(Values.OPTIONS_INTERVAL.getAddress()));
            if (optionsInterval.isPresent()) {
                builder.setOptionsInterval(optionsInterval.get());
            }
            Optional<Count> optionsLoadInterval = Count.fromInt(store
                .getValueInt(Values.OPTIONS_LOAD_INTERVAL.getAddress()));
            if (optionsLoadInterval.isPresent()) {
                builder.setOptionsLoadInterval(optionsLoadInterval.get());
            }
            // Parsed with IdnaDomainName.fromString; when nothing is present, the field keeps its
            // empty initial value.
            Optional<IdnaDomainName> lyncMasterDomainName = IdnaDomainName
                .fromString(store.getValue(Values.LYNC_MASTER_DOMAIN_NAME
                    .getAddress()));
            if (lyncMasterDomainName.isPresent()) {
                builder.setLyncMasterDomainName(lyncMasterDomainName);
            }
            // The three error flag sets follow the flags pattern, parsed against the
            // SiprtPlainErrorFlag values.
            Defaultable<PbFlagSet<SiprtPlainErrorFlag>> optionsErrorFlags = PbFlagSet
                .parseDefaultable(store.getValue(Values.OPTIONS_ERROR_FLAGS
                    .getAddress()),
                                  SiprtPlainErrorFlag.values(),
                                  SiprtPlainErrorFlag.class);
            if ( !optionsErrorFlags.isDefault()) {
                builder.setOptionsErrorFlags(optionsErrorFlags);
            }
            Defaultable<PbFlagSet<SiprtPlainErrorFlag>> timeoutErrorFlags = PbFlagSet
                .parseDefaultable(store.getValue(Values.TIMEOUT_ERROR_FLAGS
                    .getAddress()),
                                  SiprtPlainErrorFlag.values(),
                                  SiprtPlainErrorFlag.class);
            if ( !timeoutErrorFlags.isDefault()) {
                builder.setTimeoutErrorFlags(timeoutErrorFlags);
            }
            Defaultable<PbFlagSet<SiprtPlainErrorFlag>> transportErrorFlags = PbFlagSet
                .parseDefaultable(store
                                      .getValue(Values.TRANSPORT_ERROR_FLAGS
                                          .getAddress()),
                                  SiprtPlainErrorFlag.values(),
                                  SiprtPlainErrorFlag.class);
            if ( !transportErrorFlags.isDefault()) {
                builder.setTransportErrorFlags(transportErrorFlags);
            }
            Optional<Store> statusCodeErrorFlagsStore = store
                .getStore(Stores.STATUS_CODE_ERROR_FLAGS.getAddress());
            // A present store replaces the default map through Defaultable.of. An absent one
            // leaves the field unset, so the default SERVICE_UNAVAILABLE to FAILOVER entry still
            // applies through getStatusCodeErrorFlagsDefault().
            if (statusCodeErrorFlagsStore.isPresent()) {
                builder
                    .setStatusCodeErrorFlags(SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap
                        .restore(statusCodeErrorFlagsStore.get()));
            }
            // Retry values go through Increment.fromInt on the int read from the store, mirroring
            // setValueInt in store().
            Optional<Increment> retryTimeout = Increment.fromInt(store
                .getValueInt(Values.RETRY_TIMEOUT.getAddress()));
            if (retryTimeout.isPresent()) {
                builder.setRetryTimeout(retryTimeout.get());
            }
            Optional<Increment> retryAfterMin = Increment.fromInt(store
                .getValueInt(Values.RETRY_AFTER_MIN.getAddress()));
            if (retryAfterMin.isPresent()) {
                builder.setRetryAfterMin(retryAfterMin.get());
            }
            Optional<Increment> retryAfterMax = Increment.fromInt(store
                .getValueInt(Values.RETRY_AFTER_MAX.getAddress()));
            if (retryAfterMax.isPresent()) {
                builder.setRetryAfterMax(retryAfterMax.get());
            }
            // Set last, after both auth policy blocks may have added nested entries to
            // unknownOptionsBuilder.
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        /**
         * These initial values are the unset state that getDefaultInstance() is built from.
         */
        private Defaultable<PbFlagSet<SiprtPlainFlag>> flags =
            Defaultable.getDefault();
        private Optional<SipbnAddress> address = Optional.empty();
        private Optional<SipbnAddress> assertedAddress = Optional.empty();
        private Optional<SipdiClientAuthPolicy> clientAuthPolicy = Optional
            .empty();
        private Optional<SipdiClientAuthPolicy> clientProxyAuthPolicy = Optional
            .empty();
        private Optional<SipdiRouteSet> initialRouteSet = Optional.empty();
        private Optional<CsObjectRecordName> sipstStackName = Optional.empty();
        private Optional<SipsnIri> flowIri = Optional.empty();
        private Optional<SipsnIri> optionsIri = Optional.empty();
        private Defaultable<Count> optionsMaxForwards = Defaultable
            .getDefault();
        private Defaultable<Count> optionsInterval = Defaultable.getDefault();
        private Defaultable<Count> optionsLoadInterval = Defaultable
            .getDefault();
        private Optional<IdnaDomainName> lyncMasterDomainName = Optional
            .empty();
        private Defaultable<PbFlagSet<SiprtPlainErrorFlag>> optionsErrorFlags =
            Defaultable.getDefault();
        private Defaultable<PbFlagSet<SiprtPlainErrorFlag>> timeoutErrorFlags =
            Defaultable.getDefault();
        private Defaultable<PbFlagSet<SiprtPlainErrorFlag>> transportErrorFlags =
            Defaultable.getDefault();
        private Defaultable<SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap> statusCodeErrorFlags =
            Defaultable.getDefault();
        private Defaultable<Increment> retryTimeout = Defaultable.getDefault();
        private Defaultable<Increment> retryAfterMin = Defaultable.getDefault();
        private Defaultable<Increment> retryAfterMax = Defaultable.getDefault();
        /**
         * Starts empty, so a builder that never went through restore or setUnknownOptions adds
         * nothing at merge time in store().
         */
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder() {
        }

        /**
         * Copies references only. Setters later replace references in this builder, so the source
         * instance is not affected.
         */
        private Builder(SiprtPlainOptions source) {
            Arguments.checkNotNull(source, "source");
            flags = source.flags;
            address = source.address;
            assertedAddress = source.assertedAddress;
            clientAuthPolicy = source.clientAuthPolicy;
            clientProxyAuthPolicy = source.clientProxyAuthPolicy;
            initialRouteSet = source.initialRouteSet;
            sipstStackName = source.sipstStackName;
            flowIri = source.flowIri;
            optionsIri = source.optionsIri;
            optionsMaxForwards = source.optionsMaxForwards;
            optionsInterval = source.optionsInterval;
            optionsLoadInterval = source.optionsLoadInterval;
            lyncMasterDomainName = source.lyncMasterDomainName;
            optionsErrorFlags = source.optionsErrorFlags;
            timeoutErrorFlags = source.timeoutErrorFlags;
            transportErrorFlags = source.transportErrorFlags;
            statusCodeErrorFlags = source.statusCodeErrorFlags;
            retryTimeout = source.retryTimeout;
            retryAfterMin = source.retryAfterMin;
            retryAfterMax = source.retryAfterMax;
            unknownOptions = source.unknownOptions;
        }

        public Defaultable<PbFlagSet<SiprtPlainFlag>> getFlags() {
            return flags;
        }

        /**
         * Passing Defaultable.getDefault() is the way back to the unset state, since the other
         * overloads always wrap with Defaultable.of.
         */
        public Builder setFlags(Defaultable<PbFlagSet<SiprtPlainFlag>> flags) {
            Arguments.checkNotNull(flags, "flags");
            this.flags = flags;
            return this;
        }

        public Builder setFlags(PbFlagSet<SiprtPlainFlag> flags) {
            return setFlags(Defaultable.of(flags));
        }

        /**
         * Converts through PbFlagSet.of, so an empty Iterable sets an explicit empty set, which
         * store() writes even when defaults are excluded.
         */
        public Builder setFlags(Iterable<SiprtPlainFlag> flags) {
            return setFlags(PbFlagSet.of(flags));
        }

        /**
         * The varargs form requires at least one flag in flag0. An empty set goes through the
         * Iterable or PbFlagSet overload instead.
         */
        public Builder setFlags(SiprtPlainFlag flag0,
                                SiprtPlainFlag... otherFlags) {
            Arguments.checkNotNull(flag0, "flag0");
            Arguments.checkNotNull(otherFlags, "otherFlags");
            return setFlags(PbFlagSet.of(flag0, otherFlags));
        }

        public Optional<SipbnAddress> getAddress() {
            return address;
        }

        /**
         * Passing Optional.empty() clears the address. The SipbnAddress overload below wraps its
         * argument with Optional.of.
         */
        public Builder setAddress(Optional<SipbnAddress> address) {
            Arguments.checkNotNull(address, "address");
            this.address = address;
            return this;
        }

        public Builder setAddress(SipbnAddress address) {
            return setAddress(Optional.of(address));
        }

        public Optional<SipbnAddress> getAssertedAddress() {
            return assertedAddress;
        }

        public Builder setAssertedAddress(Optional<SipbnAddress> assertedAddress) {
            Arguments.checkNotNull(assertedAddress, "assertedAddress");
            this.assertedAddress = assertedAddress;
            return this;
        }

        public Builder setAssertedAddress(SipbnAddress assertedAddress) {
            return setAssertedAddress(Optional.of(assertedAddress));
        }

        public Optional<SipdiClientAuthPolicy> getClientAuthPolicy() {
            return clientAuthPolicy;
        }

        public Builder setClientAuthPolicy(Optional<SipdiClientAuthPolicy> clientAuthPolicy) {
            Arguments.checkNotNull(clientAuthPolicy, "clientAuthPolicy");
            this.clientAuthPolicy = clientAuthPolicy;
            return this;
        }

        public Builder setClientAuthPolicy(SipdiClientAuthPolicy clientAuthPolicy) {
            return setClientAuthPolicy(Optional.of(clientAuthPolicy));
        }

        public Optional<SipdiClientAuthPolicy> getClientProxyAuthPolicy() {
            return clientProxyAuthPolicy;
        }

        public Builder setClientProxyAuthPolicy(Optional<SipdiClientAuthPolicy> clientProxyAuthPolicy) {
            Arguments.checkNotNull(clientProxyAuthPolicy,
                                   "clientProxyAuthPolicy");
            this.clientProxyAuthPolicy = clientProxyAuthPolicy;
            return this;
        }

        public Builder setClientProxyAuthPolicy(SipdiClientAuthPolicy clientProxyAuthPolicy) {
            return setClientProxyAuthPolicy(Optional.of(clientProxyAuthPolicy));
        }

        public Optional<SipdiRouteSet> getInitialRouteSet() {
            return initialRouteSet;
        }

        public Builder setInitialRouteSet(Optional<SipdiRouteSet> initialRouteSet) {
            Arguments.checkNotNull(initialRouteSet, "initialRouteSet");
            this.initialRouteSet = initialRouteSet;
            return this;
        }

        public Builder setInitialRouteSet(SipdiRouteSet initialRouteSet) {
            return setInitialRouteSet(Optional.of(initialRouteSet));
        }

        public Optional<CsObjectRecordName> getSipstStackName() {
            return sipstStackName;
        }

        public Builder setSipstStackName(Optional<CsObjectRecordName> sipstStackName) {
            Arguments.checkNotNull(sipstStackName, "sipstStackName");
            this.sipstStackName = sipstStackName;
            return this;
        }

        public Builder setSipstStackName(CsObjectRecordName sipstStackName) {
            return setSipstStackName(Optional.of(sipstStackName));
        }

        /**
         * The string is turned into a CsObjectRecordName when this setter is called, not at
         * build().
         */
        public Builder setSipstStackName(String sipstStackName) {
            return setSipstStackName(CsObjectRecordName.newInstance(sipstStackName));
        }

        public Optional<SipsnIri> getFlowIri() {
            return flowIri;
        }

        public Builder setFlowIri(Optional<SipsnIri> flowIri) {
            Arguments.checkNotNull(flowIri, "flowIri");
            this.flowIri = flowIri;
            return this;
        }

        public Builder setFlowIri(SipsnIri flowIri) {
            return setFlowIri(Optional.of(flowIri));
        }

        /**
         * Converts with SipsnIri.newInstance at call time. setOptionsIri(String) below does the
         * same for the options IRI.
         */
        public Builder setFlowIri(String flowIri) {
            return setFlowIri(SipsnIri.newInstance(flowIri));
        }

        public Optional<SipsnIri> getOptionsIri() {
            return optionsIri;
        }

        public Builder setOptionsIri(Optional<SipsnIri> optionsIri) {
            Arguments.checkNotNull(optionsIri, "optionsIri");
            this.optionsIri = optionsIri;
            return this;
        }

        public Builder setOptionsIri(SipsnIri optionsIri) {
            return setOptionsIri(Optional.of(optionsIri));
        }

        public Builder setOptionsIri(String optionsIri) {
            return setOptionsIri(SipsnIri.newInstance(optionsIri));
        }

        public Defaultable<Count> getOptionsMaxForwards() {
            return optionsMaxForwards;
        }

        public Builder setOptionsMaxForwards(Defaultable<Count> optionsMaxForwards) {
            Arguments.checkNotNull(optionsMaxForwards, "optionsMaxForwards");
            this.optionsMaxForwards = optionsMaxForwards;
            return this;
        }

        public Builder setOptionsMaxForwards(Count optionsMaxForwards) {
            return setOptionsMaxForwards(Defaultable.of(optionsMaxForwards));
        }

        /**
         * The int overloads build a Count with Count.valueOf, as the class defaults are made, and
         * then wrap it through Defaultable.of.
         */
        public Builder setOptionsMaxForwards(int optionsMaxForwards) {
            return setOptionsMaxForwards(Count.valueOf(optionsMaxForwards));
        }

        public Defaultable<Count> getOptionsInterval() {
            return optionsInterval;
        }

        public Builder setOptionsInterval(Defaultable<Count> optionsInterval) {
            Arguments.checkNotNull(optionsInterval, "optionsInterval");
            this.optionsInterval = optionsInterval;
            return this;
        }

        public Builder setOptionsInterval(Count optionsInterval) {
            return setOptionsInterval(Defaultable.of(optionsInterval));
        }

        public Builder setOptionsInterval(int optionsInterval) {
            return setOptionsInterval(Count.valueOf(optionsInterval));
        }

        public Defaultable<Count> getOptionsLoadInterval() {
            return optionsLoadInterval;
        }

        public Builder setOptionsLoadInterval(Defaultable<Count> optionsLoadInterval) {
            Arguments.checkNotNull(optionsLoadInterval, "optionsLoadInterval");
            this.optionsLoadInterval = optionsLoadInterval;
            return this;
        }

        public Builder setOptionsLoadInterval(Count optionsLoadInterval) {
            return setOptionsLoadInterval(Defaultable.of(optionsLoadInterval));
        }

        public Builder setOptionsLoadInterval(int optionsLoadInterval) {
            return setOptionsLoadInterval(Count.valueOf(optionsLoadInterval));
        }

        public Optional<IdnaDomainName> getLyncMasterDomainName() {
            return lyncMasterDomainName;
        }

        public Builder setLyncMasterDomainName(Optional<IdnaDomainName> lyncMasterDomainName) {
            Arguments.checkNotNull(lyncMasterDomainName, "lyncMasterDomainName");
            this.lyncMasterDomainName = lyncMasterDomainName;
            return this;
        }

        public Builder setLyncMasterDomainName(IdnaDomainName lyncMasterDomainName) {
            return setLyncMasterDomainName(Optional.of(lyncMasterDomainName));
        }

        /**
         * Converts with IdnaDomainName.newInstance at call time before wrapping.
         */
        public Builder setLyncMasterDomainName(String lyncMasterDomainName) {
            return setLyncMasterDomainName(IdnaDomainName.newInstance(lyncMasterDomainName));
        }

        public Defaultable<PbFlagSet<SiprtPlainErrorFlag>> getOptionsErrorFlags() {
            return optionsErrorFlags;
        }

        public Builder setOptionsErrorFlags(Defaultable<PbFlagSet<SiprtPlainErrorFlag>> optionsErrorFlags) {
            Arguments.checkNotNull(optionsErrorFlags, "optionsErrorFlags");
            this.optionsErrorFlags = optionsErrorFlags;
            return this;
        }

        public Builder setOptionsErrorFlags(PbFlagSet<SiprtPlainErrorFlag> optionsErrorFlags) {
            return setOptionsErrorFlags(Defaultable.of(optionsErrorFlags));
        }

        public Builder setOptionsErrorFlags(Iterable<SiprtPlainErrorFlag> flags) {
            return setOptionsErrorFlags(PbFlagSet.of(flags));
        }

        /**
         * Like setFlags, this requires flag0, and an empty error flag set goes through the
         * Iterable or PbFlagSet overload.
         */
        public Builder setOptionsErrorFlags(SiprtPlainErrorFlag flag0,
                                            SiprtPlainErrorFlag... otherFlags) {
            Arguments.checkNotNull(flag0, "flag0");
            Arguments.checkNotNull(otherFlags, "otherFlags");
            return setOptionsErrorFlags(PbFlagSet.of(flag0, otherFlags));
        }

        public Defaultable<PbFlagSet<SiprtPlainErrorFlag>> getTimeoutErrorFlags() {
            return timeoutErrorFlags;
        }

        public Builder setTimeoutErrorFlags(Defaultable<PbFlagSet<SiprtPlainErrorFlag>> timeoutErrorFlags) {
            Arguments.checkNotNull(timeoutErrorFlags, "timeoutErrorFlags");
            this.timeoutErrorFlags = timeoutErrorFlags;
            return this;
        }

        public Builder setTimeoutErrorFlags(PbFlagSet<SiprtPlainErrorFlag> timeoutErrorFlags) {
            return setTimeoutErrorFlags(Defaultable.of(timeoutErrorFlags));
        }

        public Builder setTimeoutErrorFlags(Iterable<SiprtPlainErrorFlag> flags) {
            return setTimeoutErrorFlags(PbFlagSet.of(flags));
        }

        public Builder setTimeoutErrorFlags(SiprtPlainErrorFlag flag0,
                                            SiprtPlainErrorFlag... otherFlags) {
            Arguments.checkNotNull(flag0, "flag0");
            Arguments.checkNotNull(otherFlags, "otherFlags");
            return setTimeoutErrorFlags(PbFlagSet.of(flag0, otherFlags));
        }

        public Defaultable<PbFlagSet<SiprtPlainErrorFlag>> getTransportErrorFlags() {
            return transportErrorFlags;
        }

        public Builder setTransportErrorFlags(Defaultable<PbFlagSet<SiprtPlainErrorFlag>> transportErrorFlags) {
            Arguments.checkNotNull(transportErrorFlags, "transportErrorFlags");
            this.transportErrorFlags = transportErrorFlags;
            return this;
        }

        public Builder setTransportErrorFlags(PbFlagSet<SiprtPlainErrorFlag> transportErrorFlags) {
            return setTransportErrorFlags(Defaultable.of(transportErrorFlags));
        }

        public Builder setTransportErrorFlags(Iterable<SiprtPlainErrorFlag> flags) {
            return setTransportErrorFlags(PbFlagSet.of(flags));
        }

        public Builder setTransportErrorFlags(SiprtPlainErrorFlag flag0,
                                              SiprtPlainErrorFlag... otherFlags) {
            Arguments.checkNotNull(flag0, "flag0");
            Arguments.checkNotNull(otherFlags, "otherFlags");
            return setTransportErrorFlags(PbFlagSet.of(flag0, otherFlags));
        }

        public Defaultable<SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap> getStatusCodeErrorFlags() {
            return statusCodeErrorFlags;
        }

        public Builder setStatusCodeErrorFlags(Defaultable<SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap> statusCodeErrorFlags) {
            Arguments.checkNotNull(statusCodeErrorFlags, "statusCodeErrorFlags");
            this.statusCodeErrorFlags = statusCodeErrorFlags;
            return this;
        }

        /**
         * Wraps the map with Defaultable.of, so it replaces the default map entirely; the default
         * SERVICE_UNAVAILABLE entry is not kept unless the given map holds it.
         */
        public Builder setStatusCodeErrorFlags(SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap statusCodeErrorFlags) {
            return setStatusCodeErrorFlags(Defaultable
                .of(statusCodeErrorFlags));
        }

        public Defaultable<Increment> getRetryTimeout() {
            return retryTimeout;
        }

        public Builder setRetryTimeout(Defaultable<Increment> retryTimeout) {
            Arguments.checkNotNull(retryTimeout, "retryTimeout");
            this.retryTimeout = retryTimeout;
            return this;
        }

        public Builder setRetryTimeout(Increment retryTimeout) {
            return setRetryTimeout(Defaultable.of(retryTimeout));
        }

        /**
         * The int overloads build an Increment with Increment.valueOf, the same way the retry
         * defaults are made.
         */
        public Builder setRetryTimeout(int retryTimeout) {
            return setRetryTimeout(Increment.valueOf(retryTimeout));
        }

        public Defaultable<Increment> getRetryAfterMin() {
            return retryAfterMin;
        }

        public Builder setRetryAfterMin(Defaultable<Increment> retryAfterMin) {
            Arguments.checkNotNull(retryAfterMin, "retryAfterMin");
            this.retryAfterMin = retryAfterMin;
            return this;
        }

        public Builder setRetryAfterMin(Increment retryAfterMin) {
            return setRetryAfterMin(Defaultable.of(retryAfterMin));
        }

        public Builder setRetryAfterMin(int retryAfterMin) {
            return setRetryAfterMin(Increment.valueOf(retryAfterMin));
        }

        public Defaultable<Increment> getRetryAfterMax() {
            return retryAfterMax;
        }

        public Builder setRetryAfterMax(Defaultable<Increment> retryAfterMax) {
            Arguments.checkNotNull(retryAfterMax, "retryAfterMax");
            this.retryAfterMax = retryAfterMax;
            return this;
        }

        public Builder setRetryAfterMax(Increment retryAfterMax) {
            return setRetryAfterMax(Defaultable.of(retryAfterMax));
        }

        public Builder setRetryAfterMax(int retryAfterMax) {
            return setRetryAfterMax(Increment.valueOf(retryAfterMax));
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        /**
         * Replaces the whole unknown options store. store() merges these entries after writing the
         * known fields.
         */
        public Builder setUnknownOptions(Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        /**
         * Each call makes a new instance from the current field values. The builder stays usable,
         * and later changes do not affect instances already built.
         */
        public SiprtPlainOptions build() {
            return new SiprtPlainOptions(this);
        }

        /**
         * store, hashCode, equals and toString on the builder each build a fresh instance first.
         * The new instance has no cached hash, so every call costs a full build and, for hashCode,
         * a full hash computation.
         */
        public Store store(StoreOptions storeOptions) {
            return build().store(storeOptions);
        }

        @Override
        public int hashCode() {
            return build().hashCode();
        }

        /**
         * Two builders are equal when the options they would build are equal, which keeps this
         * consistent with the builder's hashCode.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if ( !(obj instanceof Builder)) {
                return false;
            }
            Builder other = (Builder)obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

    }

}
