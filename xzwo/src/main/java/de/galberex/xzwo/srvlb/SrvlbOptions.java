/*
 * Holds the immutable settings of an SRVLB stack and converts them to and from a Store. The nested
 * Builder collects values, and build() copies its current field references into a new instance.
 * Builder.restore reads the entries named by the Values and Stores enums and keeps every other
 * entry as unknown options, which store() merges back so they survive a round trip. Optional
 * fields have no default; Defaultable fields fall back to the static get...Default() methods when
 * left at default.
 */
package de.galberex.xzwo.srvlb;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Increment64;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.in.dns.simplification.IdnaDomainName;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.sipbn.SipbnTransport;
import de.galberex.xzwo.siprt.plain.SiprtPlainErrorFlag;
import de.galberex.xzwo.siprt.plain.SiprtPlainFlag;
import de.galberex.xzwo.siprt.plain.SiprtPlainOptions;
import de.galberex.xzwo.sipsn.SipsnStatusCode;
import de.galberex.xzwo.sipsn.SipsnStatusCodeFrom400To999;
import de.galberex.xzwo.sipsn.SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap;

/**
 * Conventions:
 * <ul>
 * <li>{@link #targetTemplateOptions} defaults to the flags [options,
 * optionsLoad] and errorFlags [failover, down] on statusCode [408,503].</li>
 * </ul>
 * 
 */
public final class SrvlbOptions {

    /**
     * Used when rebuildInterval is left at default, both by store() and by callers of
     * getRebuildIntervalDefault(); 60000 is written as that long value.
     */
    private static final Increment64 REBUILD_INTERVAL_DEFAULT = //
            Increment64.valueOf(60000);

    private static final SiprtPlainOptions TARGET_TEMPLATE_OPTIONS_DEFAULT;

    static {
        // Builds the template default once per class load: flags OPTIONS and OPTIONS_LOAD, plus
        // status codes 408 and 503, each mapped to the error flags FAILOVER and DOWN.
        final SiprtPlainOptions.Builder targetTemplateOptionsBuilder = SiprtPlainOptions
                .Builder.newInstance();

        targetTemplateOptionsBuilder.setFlags(SiprtPlainFlag.OPTIONS,
                SiprtPlainFlag.OPTIONS_LOAD);

        // A single flag set object serves as the value for both status code entries.
        final PbFlagSet<SiprtPlainErrorFlag> errorFlags = PbFlagSet.of(
                SiprtPlainErrorFlag.FAILOVER, SiprtPlainErrorFlag.DOWN);

        final SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap.Builder statusCodeErrorFlagsBuilder //
                = SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap.Builder
                        .newInstance();

        statusCodeErrorFlagsBuilder.put( //
                SipsnStatusCodeFrom400To999
                        .newInstance(SipsnStatusCode.REQUEST_TIMEOUT),
                errorFlags);

        statusCodeErrorFlagsBuilder.put( //
                SipsnStatusCodeFrom400To999
                        .newInstance(SipsnStatusCode.SERVICE_UNAVAILABLE),
                errorFlags);

        targetTemplateOptionsBuilder
                .setStatusCodeErrorFlags(statusCodeErrorFlagsBuilder.build());

        TARGET_TEMPLATE_OPTIONS_DEFAULT = targetTemplateOptionsBuilder.build();
    }

    /**
     * Built from an untouched builder, so both optional fields are empty, all three defaultable
     * fields are default and unknown options are empty; store() on it writes nothing unless
     * includeDefaults is set.
     */
    private static final SrvlbOptions DEFAULT_INSTANCE = new SrvlbOptions(
            Builder.newInstance());

    public static final SrvlbOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Any entries this class does not recognise end up in getUnknownOptions() instead of being
     * lost.
     */
    public static SrvlbOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * An empty value means the entry is left out of store() entirely, whatever the store options
     * say.
     */
    private final Optional<CsObjectRecordName> sipstStackName;

    private final Optional<IdnaDomainName> targetIdn;

    /**
     * Kept as a Defaultable so an explicit value equal to the default (for example TLS) still
     * counts as set and is always written by store().
     */
    private final Defaultable<SipbnTransport> targetTransport;

    private final Defaultable<SiprtPlainOptions> targetTemplateOptions;

    private final Defaultable<Increment64> rebuildInterval;

    /**
     * Entries of a restored store that match no address in Values or Stores; empty for instances
     * built from scratch.
     */
    private final Store unknownOptions;

    /**
     * The builder's setters reassign its fields rather than changing these objects, so later
     * builder calls do not reach an instance already built.
     */
    private SrvlbOptions(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        sipstStackName = builder.sipstStackName;
        targetIdn = builder.targetIdn;
        targetTransport = builder.targetTransport;
        targetTemplateOptions = builder.targetTemplateOptions;
        rebuildInterval = builder.rebuildInterval;
        unknownOptions = builder.unknownOptions;
    }

    public Optional<CsObjectRecordName> getSipstStackName() {
        return sipstStackName;
    }

    public Optional<IdnaDomainName> getTargetIdn() {
        return targetIdn;
    }

    public Defaultable<SipbnTransport> getTargetTransport() {
        return targetTransport;
    }

    public Defaultable<SiprtPlainOptions> getTargetTemplateOptions() {
        return targetTemplateOptions;
    }

    public Defaultable<Increment64> getRebuildInterval() {
        return rebuildInterval;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Optional fields go in only when present, defaultable fields only when set explicitly or when
     * storeOptions asks for defaults, and unknown options are merged in last.
     */
    public Store store(final StoreOptions storeOptions) {
        Arguments.checkNotNull(storeOptions, "storeOptions");

        final Store.Builder storeBuilder = Store.Builder.newInstance();

        if (sipstStackName.isPresent()) {
            storeBuilder.setValue(Values.SIPST_STACK_NAME.getAddress(),
                    sipstStackName.get());
        }

        if (targetIdn.isPresent()) {
            storeBuilder.setValue(Values.TARGET_IDN.getAddress(), targetIdn.get());
        }

        // With includeDefaults on and the transport at default, orDefault supplies TLS, so the
        // stored value is TLS either way.
        if (!targetTransport.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(Values.TARGET_TRANPOSRT.getAddress(),
                    targetTransport.orDefault(getTargetTransportDefault()));
        }

        if (!targetTemplateOptions.isDefault() || storeOptions.isIncludeDefaults()) {
            // Written as a nested store, and the same storeOptions are passed down, so
            // includeDefaults also governs the template's own entries.
            storeBuilder.setStore(Stores.TARGET_TEMPLATE_OPTIONS.getAddress(),
                    targetTemplateOptions.orDefault(getTargetTemplateOptionsDefault())
                            .store(storeOptions));
        }

        if (!rebuildInterval.isDefault() || storeOptions.isIncludeDefaults()) {
            // For example, a default interval with includeDefaults on is written as the long 60000
            // at "rebuildInterval".
            storeBuilder.setValueLong(Values.REBUILD_INTERVAL.getAddress(),
                    rebuildInterval.orDefault(getRebuildIntervalDefault()).longValue());
        }

        // Merged after the known entries; the second argument passed to merge is true.
        storeBuilder.merge(unknownOptions, true);

        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Cached hash; 0 stands for "not computed yet", so a set of fields whose hash is really 0 is
     * recomputed on every call.
     */
    private int hash;

    @Override
    public int hashCode() {
        int result = hash;

        if (result == 0) {
            final int prime = 31;

            result = 1;
            result = prime * result + sipstStackName.hashCode();
            result = prime * result + targetIdn.hashCode();
            result = prime * result + targetTransport.hashCode();
            result = prime * result + targetTemplateOptions.hashCode();
            result = prime * result + rebuildInterval.hashCode();
            result = prime * result + unknownOptions.hashCode();

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof SrvlbOptions)) {
            return false;
        }

        final SrvlbOptions other = (SrvlbOptions) obj;

        // A shortcut only when both hashes are already cached and differ; equal or uncached hashes
        // still go through the full field comparison.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        if (!sipstStackName.equals(other.sipstStackName)) {
            return false;
        }

        if (!targetIdn.equals(other.targetIdn)) {
            return false;
        }

        if (!targetTransport.equals(other.targetTransport)) {
            return false;
        }

        if (!targetTemplateOptions.equals(other.targetTemplateOptions)) {
            return false;
        }

        if (!rebuildInterval.equals(other.rebuildInterval)) {
            return false;
        }

        if (!unknownOptions.equals(other.unknownOptions)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Rendered through the store form, so the text shows store entries with the
        // TO_STRING_INSTANCE options applied.
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    /**
     * Mutable collector for SrvlbOptions; every setter checks for null and returns this for
     * chaining.
     */
    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final SrvlbOptions source) {
            return new Builder(source);
        }

        /**
         * Starts from defaults and sets only the fields whose stored value parses, so absent
         * entries stay at default or empty.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = Builder.newInstance();
            // Begins as a full copy of the input; the loops below strip every known address so
            // only unrecognised entries remain.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();

            // Every constant of Values and Stores must be listed here, or its entry would be kept
            // twice, once parsed and once as unknown.
            for (final StoreField field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }

            for (final StoreField field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }

            // An entry that is present but yields an empty result here keeps the builder default,
            // and because its address was already stripped above it is not kept as unknown either.
            final Optional<CsObjectRecordName> sipstStackName = //
                    CsObjectRecordName.fromString(
                            store.getValue(Values.SIPST_STACK_NAME.getAddress()));

            if (sipstStackName.isPresent()) {
                builder.setSipstStackName(sipstStackName);
            }

            final Optional<IdnaDomainName> targetIdn = IdnaDomainName
                    .fromString(store.getValue(Values.TARGET_IDN.getAddress()));

            if (targetIdn.isPresent()) {
                builder.setTargetIdn(targetIdn);
            }

            final Optional<SipbnTransport> targetTransport = SipbnTransport
                    .fromString(store.getValue(Values.TARGET_TRANPOSRT.getAddress()));

            // Wrapped by Defaultable.of, so a restored "targetTransport" equal to TLS becomes an
            // explicit value and is written again even without includeDefaults.
            if (targetTransport.isPresent()) {
                builder.setTargetTransport(targetTransport.get());
            }

            final Optional<Store> targetTemplateOptionsStore = //
                    store.getStore(Stores.TARGET_TEMPLATE_OPTIONS.getAddress());

            if (targetTemplateOptionsStore.isPresent()) {
                builder.setTargetTemplateOptions(
                        SiprtPlainOptions.restore(targetTemplateOptionsStore.get()));
            }

            final Optional<Increment64> rebuildInterval = Increment64.fromLong(
                    store.getValueLong(Values.REBUILD_INTERVAL.getAddress()));

            if (rebuildInterval.isPresent()) {
                builder.setRebuildInterval(rebuildInterval.get());
            }

            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }

        private Optional<CsObjectRecordName> sipstStackName;

        private Optional<IdnaDomainName> targetIdn;

        private Defaultable<SipbnTransport> targetTransport;

        private Defaultable<SiprtPlainOptions> targetTemplateOptions;

        private Defaultable<Increment64> rebuildInterval;

        private Store unknownOptions;

        /**
         * Start state shared by newInstance and restore: nothing set, nothing unknown.
         */
        private Builder() {
            sipstStackName = Optional.empty();
            targetIdn = Optional.empty();

            targetTransport = Defaultable.getDefault();
            targetTemplateOptions = Defaultable.getDefault();
            rebuildInterval = Defaultable.getDefault();

            unknownOptions = Store.getEmptyInstance();
        }

        /**
         * Shares the source's field references; setters replace them, so the source instance is
         * never changed.
         */
        private Builder(final SrvlbOptions source) {
            Arguments.checkNotNull(source, "source");

            sipstStackName = source.sipstStackName;
            targetIdn = source.targetIdn;

            targetTransport = source.targetTransport;
            targetTemplateOptions = source.targetTemplateOptions;
            rebuildInterval = source.rebuildInterval;

            unknownOptions = source.unknownOptions;
        }

        public Optional<CsObjectRecordName> getSipstStackName() {
            return sipstStackName;
        }

        public Builder setSipstStackName(
                final Optional<CsObjectRecordName> sipstStackName) {
            Arguments.checkNotNull(sipstStackName, "sipstStackName");

            this.sipstStackName = sipstStackName;
            return this;
        }

        /**
         * Passes the name to Optional.of; to clear the name pass Optional.empty() to the other
         * overload.
         */
        public Builder setSipstStackName(final CsObjectRecordName sipstStackName) {
            return setSipstStackName(Optional.of(sipstStackName));
        }

        /**
         * Converts the text with CsObjectRecordName.newInstance before setting it.
         */
        public Builder setSipstStackName(final String sipstStackName) {
            return setSipstStackName(CsObjectRecordName.newInstance(sipstStackName));
        }

        public Optional<IdnaDomainName> getTargetIdn() {
            return targetIdn;
        }

        public Builder setTargetIdn(final Optional<IdnaDomainName> targetIdn) {
            Arguments.checkNotNull(targetIdn, "targetIdn");

            this.targetIdn = targetIdn;
            return this;
        }

        public Builder setTargetIdn(final IdnaDomainName targetIdn) {
            return setTargetIdn(Optional.of(targetIdn));
        }

        public Defaultable<SipbnTransport> getTargetTransport() {
            return targetTransport;
        }

        public Builder setTargetTransport(
                final Defaultable<SipbnTransport> targetTransport) {
            Arguments.checkNotNull(targetTransport, "targetTransport");

            this.targetTransport = targetTransport;
            return this;
        }

        /**
         * Marks the transport as explicitly set; to go back to default pass
         * Defaultable.getDefault() to the other overload.
         */
        public Builder setTargetTransport(final SipbnTransport targetTransport) {
            return setTargetTransport(Defaultable.of(targetTransport));
        }

        public Defaultable<SiprtPlainOptions> getTargetTemplateOptions() {
            return targetTemplateOptions;
        }

        public Builder setTargetTemplateOptions(
                final Defaultable<SiprtPlainOptions> targetTemplateOptions) {
            Arguments.checkNotNull(targetTemplateOptions, "targetTemplateOptions");

            this.targetTemplateOptions = targetTemplateOptions;
            return this;
        }

        public Builder setTargetTemplateOptions(
                final SiprtPlainOptions targetTemplateOptions) {
            return setTargetTemplateOptions(Defaultable.of(targetTemplateOptions));
        }

        public Defaultable<Increment64> getRebuildInterval() {
            return rebuildInterval;
        }

        public Builder setRebuildInterval(
                final Defaultable<Increment64> rebuildInterval) {
            Arguments.checkNotNull(rebuildInterval, "rebuildInterval");

            this.rebuildInterval = rebuildInterval;
            return this;
        }

        public Builder setRebuildInterval(final Increment64 rebuildInterval) {
            return setRebuildInterval(Defaultable.of(rebuildInterval));
        }

        /**
         * Converts through Increment64.valueOf, so 60000 here equals the default value but is
         * stored as explicitly set.
         */
        public Builder setRebuildInterval(final long rebuildInterval) {
            return setRebuildInterval(Increment64.valueOf(rebuildInterval));
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;
            return this;
        }

        public SrvlbOptions build() {
            return new SrvlbOptions(this);
        }

        /**
         * Builds a throwaway instance on each call; the same holds for hashCode, equals and
         * toString below.
         */
        public Store store(final StoreOptions storeOptions) {
            return build().store(storeOptions);
        }

        @Override
        public int hashCode() {
            // Follows the builder's current values, so the result changes after any setter call.
            return build().hashCode();
        }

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
     * Addresses of the single-value entries, read with getValue or getValueLong and stripped with
     * delValue during restore.
     */
    private enum Values implements StoreField {

        SIPST_STACK_NAME("sipstStackName"),

        TARGET_IDN("targetIdn"),

        TARGET_TRANPOSRT("targetTransport"),

        REBUILD_INTERVAL("rebuildInterval");

        private final StoreAddress address;

        private Values(final String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Addresses of nested-store entries, stripped with delStore during restore.
     */
    private enum Stores implements StoreField {

        TARGET_TEMPLATE_OPTIONS("targetTemplateOptions");

        private final StoreAddress address;

        private Stores(final String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Returned when targetTransport is default; store() writes it only with includeDefaults.
     */
    public static SipbnTransport getTargetTransportDefault() {
        return SipbnTransport.TLS;
    }

    public static SiprtPlainOptions getTargetTemplateOptionsDefault() {
        return TARGET_TEMPLATE_OPTIONS_DEFAULT;
    }

    public static Increment64 getRebuildIntervalDefault() {
        return REBUILD_INTERVAL_DEFAULT;
    }
}
