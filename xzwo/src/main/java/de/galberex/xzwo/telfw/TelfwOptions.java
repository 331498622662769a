package de.galberex.xzwo.telfw;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordNameSet;

/**
 * The settings of a telephony forwarder stack: its forwarder domains, the flow options and the
 * SIP headers it treats. Stored entries this class does not know are kept in unknownOptions.
 */
public final class TelfwOptions {

    /**
     * Built from a fresh builder, so it carries every builder default.
     */
    private static final TelfwOptions DEFAULT_INSTANCE = new TelfwOptions(Builder.newInstance());

    public static TelfwOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * A shortcut for Builder.restore followed by build; missing entries keep the builder defaults.
     */
    public static TelfwOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    private final CsObjectRecordNameSet domainNames;
    private final TelfwFlowOptions flowOptions;
    private final TelfwSipHeaderList sipHeaders;

    /** Options from the store that are not known here */
    private final Store unknownOptions;

    /**
     * Cached hash; 0 means not yet computed, so a real hash of 0 is recomputed on every call.
     */
    private int hash;

    private TelfwOptions(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        domainNames = builder.domainNames;
        flowOptions = builder.flowOptions;
        sipHeaders = builder.sipHeaders;
        unknownOptions = builder.unknownOptions;
    }

    /**
     * Names of the MNS forwarder domains this stack forwards through.
     */
    public CsObjectRecordNameSet getDomainNames() {
        return domainNames;
    }

    public TelfwFlowOptions getFlowOptions() {
        return flowOptions;
    }

    public TelfwSipHeaderList getSipHeaders() {
        return sipHeaders;
    }

    /**
     * Holds every stored entry outside domainNames, flowOptions and sipHeaders; store writes it
     * back.
     */
    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Optional fields are written only when present, sets and lists only when not empty,
     * and fields with a default only when they differ from it or defaults are asked for.
     * Restore reads an omitted entry as the builder default.
     */
    public Store store(final boolean includeDefaults) {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        if (!domainNames.isEmpty()) {
            storeBuilder.setStore(Stores.DOMAIN_NAMES.getAddress(), domainNames.store());
        }
        // Flow options apply includeDefaults on their own. When nothing is left, e.g. all-default
        // flow options with includeDefaults false, the nested entry is left out and restore falls
        // back to the default flow options.
        final Store flowOptionsStore = flowOptions.store(includeDefaults);
        if (!flowOptionsStore.isEmpty()) {
            storeBuilder.setStore(Stores.FLOW_OPTIONS.getAddress(), flowOptionsStore);
        }
        if (!sipHeaders.isEmpty()) {
            storeBuilder.setStore(Stores.SIP_HEADERS.getAddress(), sipHeaders.store());
        }
        // Unknown options are merged last, after every known field has been written.
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // Unrolled this is 923521 + 29791·d + 961·f + 31·s + u for the four field hashes d, f,
            // s, u, with int overflow wrapping silently.
            result = prime * result + domainNames.hashCode();
            result = prime * result + flowOptions.hashCode();
            result = prime * result + sipHeaders.hashCode();
            result = prime * result + unknownOptions.hashCode();
            // Concurrent callers may each compute the hash; they store the same value and an int
            // write is never torn, so no lock is taken.
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TelfwOptions)) {
            return false;
        }
        final TelfwOptions other = (TelfwOptions) obj;
        // Two different cached hashes already prove inequality.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        // These are the same four fields that feed hashCode; the two methods must change together.
        if (!domainNames.equals(other.domainNames)) {
            return false;
        }
        if (!flowOptions.equals(other.flowOptions)) {
            return false;
        }
        if (!sipHeaders.equals(other.sipHeaders)) {
            return false;
        }
        if (!unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Uses store(false), so flow options at their defaults do not show up in the text.
        return store(false).toString();
    }

    private enum Stores implements StoreField {
        DOMAIN_NAMES("domainNames"),
        FLOW_OPTIONS("flowOptions"),
        SIP_HEADERS("sipHeaders");

        private final StoreAddress address;

        private Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            // These strings are the persisted keys. After a rename, old entries are no longer read
            // as fields; restore keeps them as unknown options instead.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final TelfwOptions source) {
            return new Builder(source);
        }

        /**
         * Starts from a copy of the whole store and removes every known key, so only the
         * unrecognised entries remain as unknown options. A missing or unparsable entry leaves
         * the builder default in place.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();

            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            for (final StoreField field : Stores.values()) {
                // All three known entries are nested stores, so delStore is the matching removal.
                unknownOptionsBuilder.delStore(field.getAddress());
            }

            final Optional<Store> domainNamesStore = store.getStore(Stores.DOMAIN_NAMES.getAddress());
            if (domainNamesStore.isPresent()) {
                // A present entry replaces the default wholesale; nothing is merged with it.
                builder.setDomainNames(CsObjectRecordNameSet.restore(domainNamesStore.get()));
            }
            final Optional<Store> flowOptionsStore = store.getStore(Stores.FLOW_OPTIONS.getAddress());
            if (flowOptionsStore.isPresent()) {
                builder.setFlowOptions(TelfwFlowOptions.restore(flowOptionsStore.get()));
            }
            final Optional<Store> sipHeadersStore = store.getStore(Stores.SIP_HEADERS.getAddress());
            if (sipHeadersStore.isPresent()) {
                builder.setSipHeaders(TelfwSipHeaderList.restore(sipHeadersStore.get()));
            }

            // Set last, after the known keys were taken out above.
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        /**
         * These defaults are what store omits and restore falls back to, so changing one changes
         * how existing stored settings read back.
         */
        private CsObjectRecordNameSet domainNames = CsObjectRecordNameSet.getEmptyInstance();
        private TelfwFlowOptions flowOptions = TelfwFlowOptions.getDefaultInstance();
        private TelfwSipHeaderList sipHeaders = TelfwSipHeaderList.getEmptyInstance();
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder() {
        }

        private Builder(final TelfwOptions source) {
            Arguments.checkNotNull(source, "source");
            // References are taken over; setters replace them and never change the shared objects.
            domainNames = source.domainNames;
            flowOptions = source.flowOptions;
            sipHeaders = source.sipHeaders;
            unknownOptions = source.unknownOptions;
        }

        public CsObjectRecordNameSet getDomainNames() {
            return domainNames;
        }

        public Builder setDomainNames(final CsObjectRecordNameSet domainNames) {
            Arguments.checkNotNull(domainNames, "domainNames");
            this.domainNames = domainNames;
            return this;
        }

        public TelfwFlowOptions getFlowOptions() {
            return flowOptions;
        }

        public Builder setFlowOptions(final TelfwFlowOptions flowOptions) {
            Arguments.checkNotNull(flowOptions, "flowOptions");
            this.flowOptions = flowOptions;
            return this;
        }

        public TelfwSipHeaderList getSipHeaders() {
            return sipHeaders;
        }

        public Builder setSipHeaders(final TelfwSipHeaderList sipHeaders) {
            Arguments.checkNotNull(sipHeaders, "sipHeaders");
            this.sipHeaders = sipHeaders;
            return this;
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        /**
         * Replaces any unknown options held before; they are not merged.
         */
        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public TelfwOptions build() {
            return new TelfwOptions(this);
        }

        public Store store(final boolean includeDefaults) {
            return build().store(includeDefaults);
        }

        /**
         * Hash and equality are those of a freshly built instance, so they change whenever the
         * builder is changed.
         */
        @Override
        public int hashCode() {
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
            // Two distinct builders are equal when they hold equal contents.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
