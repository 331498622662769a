/*
 * Collects the settings for an OAuth probe: up to five optional nested option sets for the OAuth
 * client, the HTTP client, the ins stack, the in stack and the X.509 stack, plus a connect time
 * limit in seconds that defaults to 15. The outer class is an immutable value filled from its
 * Builder, and newBuilder() copies it back into a builder for changes. store() writes each present
 * nested set as a sub-store and the time limit as an integer, and Builder.restore() reverses this,
 * delegating each sub-store to the nested type's own restore. Entries absent from a Store leave
 * the builder's defaults in place.
 */
package de.galberex.xzwo.oauth.probe;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.x509.CryX509StackOptions;
import de.galberex.xzwo.http.client.HttpClientOptions;
import de.galberex.xzwo.in.InOptions;
import de.galberex.xzwo.ins.stack.InsStackOptions;
import de.galberex.xzwo.oauth.client.OauthClientOptions;

public final class OauthProbeOptions {

    /**
     * Must be initialised before DEFAULT_INSTANCE below: static blocks run in textual order and
     * the Builder constructor reads this field, so swapping the two blocks would give the default
     * instance a null time limit.
     */
    private static final Count MAX_CONNECT_SECONDS_INIT_VALUE;

    static {
        MAX_CONNECT_SECONDS_INIT_VALUE = Count.valueOf(15);
    }

    /**
     * Built from a fresh builder, with all nested options empty and maxConnectSeconds at 15.
     */
    private static final OauthProbeOptions DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new OauthProbeOptions(Builder.newInstance());
    }

    public static OauthProbeOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static OauthProbeOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Addresses of nested sub-stores, one per optional option set; the address strings fix the
     * Store layout, so changing one stops restore() finding data stored under the old name.
     */
    private enum Stores implements StoreField {
        OAUTH_CLIENT_OPTIONS("oauthClientOptions"),
        HTTP_CLIENT_OPTIONS("httpClientOptions"),
        INS_STACK_OPTIONS("insStackOptions"),
        IN_STACK_OPTIONS("inStackOptions"),
        CRY_X509_STACK_OPTIONS("cryX509StackOptions");

        private final StoreAddress address;

        private Stores(final String address) {
            checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Addresses of plain values stored directly in this options Store, as opposed to the nested
     * sub-stores in Stores.
     */
    private enum Values implements StoreField {
        MAX_CONNECT_SECONDS("maxConnectSeconds");

        private final StoreAddress address;

        private Values(final String address) {
            checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    private final Optional<OauthClientOptions> oauthClientOptions;
    private final Optional<HttpClientOptions> httpClientOptions;
    private final Optional<InsStackOptions> insStackOptions;
    private final Optional<InOptions> inStackOptions;
    private final Optional<CryX509StackOptions> cryX509StackOptions;
    /**
     * Never null: the builder starts it at 15 and the Count setter rejects null.
     */
    private final Count maxConnectSeconds;

    private OauthProbeOptions(final Builder builder) {
        checkNotNull(builder, "builder");

        oauthClientOptions = builder.oauthClientOptions;
        httpClientOptions = builder.httpClientOptions;
        insStackOptions = builder.insStackOptions;
        inStackOptions = builder.inStackOptions;
        cryX509StackOptions = builder.cryX509StackOptions;
        maxConnectSeconds = builder.maxConnectSeconds;
    }

    public Optional<OauthClientOptions> getOauthClientOptions() {
        return oauthClientOptions;
    }

    public Optional<HttpClientOptions> getHttpClientOptions() {
        return httpClientOptions;
    }

    public Optional<InsStackOptions> getInsStackOptions() {
        return insStackOptions;
    }

    public Optional<InOptions> getInStackOptions() {
        return inStackOptions;
    }

    public Optional<CryX509StackOptions> getCryX509StackOptions() {
        return cryX509StackOptions;
    }

    public Count getMaxConnectSeconds() {
        return maxConnectSeconds;
    }

    /**
     * Builds a Store with one sub-store per present nested option set and the time limit as an
     * integer value; includeDefaults asks every part to also write values equal to their defaults,
     * while includePrivateData is passed on only to the OAuth client options and the X.509 stack
     * options, since the other three store methods take only includeDefaults.
     */
    public Store store(final boolean includeDefaults, final boolean includePrivateData) {
        final Store.Builder storeBuilder;

        storeBuilder = Store.Builder.newInstance();

        // An empty Optional writes no key at all, so restore() leaves that option set empty.
        if (oauthClientOptions.isPresent()) {
            storeBuilder.setStore(Stores.OAUTH_CLIENT_OPTIONS.getAddress(), oauthClientOptions.get().store(includeDefaults, includePrivateData));
        }

        if (httpClientOptions.isPresent()) {
            storeBuilder.setStore(Stores.HTTP_CLIENT_OPTIONS.getAddress(), httpClientOptions.get().store(includeDefaults));
        }

        if (insStackOptions.isPresent()) {
            storeBuilder.setStore(Stores.INS_STACK_OPTIONS.getAddress(), insStackOptions.get().store(includeDefaults));
        }

        if (inStackOptions.isPresent()) {
            storeBuilder.setStore(Stores.IN_STACK_OPTIONS.getAddress(), inStackOptions.get().store(includeDefaults));
        }

        if (cryX509StackOptions.isPresent()) {
            storeBuilder.setStore(Stores.CRY_X509_STACK_OPTIONS.getAddress(), cryX509StackOptions.get().store(includeDefaults, includePrivateData));
        }

        // The limit is written when it differs from 15 or defaults are requested: with 15 and
        // includeDefaults false the key is omitted and restore() falls back to 15, while 30 is
        // written in either mode. The comparison uses equals, so any Count of 15 counts as the
        // default.
        if (!(maxConnectSeconds.equals(MAX_CONNECT_SECONDS_INIT_VALUE)) || includeDefaults) {
            storeBuilder.setValueInt(Values.MAX_CONNECT_SECONDS.getAddress(), maxConnectSeconds.intValue());
        }

        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Cached hash; zero means not computed yet, so an actual hash of zero is recomputed on each
     * call.
     */
    private int hash;

    @Override
    public int hashCode() {
        int result;

        result = hash;

        if (result == 0) {
            final int prime = 31;

            result = 1;

            // Each field is folded in with the 31-multiplier scheme in declaration order; equals
            // compares the same six fields, which the cached-hash shortcut in equals depends on.
            result = prime * result + oauthClientOptions.hashCode();
            result = prime * result + httpClientOptions.hashCode();
            result = prime * result + insStackOptions.hashCode();
            result = prime * result + inStackOptions.hashCode();
            result = prime * result + cryX509StackOptions.hashCode();
            result = prime * result + maxConnectSeconds.hashCode();

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof OauthProbeOptions)) {
            return false;
        }

        final OauthProbeOptions other = (OauthProbeOptions) obj;

        // Differing cached hashes prove inequality, so the field-by-field comparison is skipped
        // when both are known.
        if (hash != 0 && (other.hash != 0) && hash != other.hash) {
            return false;
        }

        if (!oauthClientOptions.equals(other.oauthClientOptions)) {
            return false;
        }

        if (!httpClientOptions.equals(other.httpClientOptions)) {
            return false;
        }

        if (!insStackOptions.equals(other.insStackOptions)) {
            return false;
        }

        if (!inStackOptions.equals(other.inStackOptions)) {
            return false;
        }

        if (!cryX509StackOptions.equals(other.cryX509StackOptions)) {
            return false;
        }

        if (!maxConnectSeconds.equals(other.maxConnectSeconds)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Uses the compact form, with defaults omitted and includePrivateData false, so the nested
        // options are asked to leave private data out of the text.
        return store(false, false).toString();
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final OauthProbeOptions source) {
            return new Builder(source);
        }

        /**
         * Reads each sub-store and value independently and accepts a partial Store; anything
         * missing keeps the newInstance() default.
         */
        public static Builder restore(final Store store) {
            final Builder builder;
            final Optional<Store> oauthClientOptions;
            final Optional<Store> httpClientOptions;
            final Optional<Store> insStackOptions;
            final Optional<Store> inStackOptions;
            final Optional<Store> cryX509StackOptions;
            final Optional<Count> maxConnectSeconds;

            checkNotNull(store, "store");

            builder = Builder.newInstance();

            // Each nested set is rebuilt by its own type's restore from the sub-store; this method
            // only decides whether the sub-store exists.
            oauthClientOptions = store.getStore(Stores.OAUTH_CLIENT_OPTIONS.getAddress());

            if (oauthClientOptions.isPresent()) {
                builder.setOauthClientOptions(OauthClientOptions.restore(oauthClientOptions.get()));
            }

            httpClientOptions = store.getStore(Stores.HTTP_CLIENT_OPTIONS.getAddress());

            if (httpClientOptions.isPresent()) {
                builder.setHttpClientOptions(HttpClientOptions.restore(httpClientOptions.get()));
            }

            insStackOptions = store.getStore(Stores.INS_STACK_OPTIONS.getAddress());

            if (insStackOptions.isPresent()) {
                builder.setInsStackOptions(InsStackOptions.restore(insStackOptions.get()));
            }

            inStackOptions = store.getStore(Stores.IN_STACK_OPTIONS.getAddress());

            if (inStackOptions.isPresent()) {
                // The in stack sub-store is restored through InOptions, the type held by the
                // inStackOptions field.
                builder.setInStackOptions(InOptions.restore(inStackOptions.get()));
            }

            cryX509StackOptions = store.getStore(Stores.CRY_X509_STACK_OPTIONS.getAddress());

            if (cryX509StackOptions.isPresent()) {
                builder.setCryX509StackOptions(CryX509StackOptions.restore(cryX509StackOptions.get()));
            }

            // When Count.fromInt yields no Count for the stored value, the builder keeps its
            // default of 15.
            maxConnectSeconds = Count.fromInt(store.getValueInt(Values.MAX_CONNECT_SECONDS.getAddress()));

            if (maxConnectSeconds.isPresent()) {
                builder.setMaxConnectSeconds(maxConnectSeconds.get());
            }

            return builder;
        }

        private Optional<OauthClientOptions> oauthClientOptions;
        private Optional<HttpClientOptions> httpClientOptions;
        private Optional<InsStackOptions> insStackOptions;
        private Optional<InOptions> inStackOptions;
        private Optional<CryX509StackOptions> cryX509StackOptions;
        private Count maxConnectSeconds;

        /**
         * Start state shared by newInstance(), the default instance and restore(): all nested
         * options empty, limit 15.
         */
        private Builder() {
            oauthClientOptions = Optional.empty();
            httpClientOptions = Optional.empty();
            insStackOptions = Optional.empty();
            inStackOptions = Optional.empty();
            cryX509StackOptions = Optional.empty();
            maxConnectSeconds = MAX_CONNECT_SECONDS_INIT_VALUE;
        }

        /**
         * Copies field references only, so the builder and source share the same nested option
         * objects until a setter replaces one.
         */
        private Builder(final OauthProbeOptions source) {
            checkNotNull(source, "source");

            oauthClientOptions = source.oauthClientOptions;
            httpClientOptions = source.httpClientOptions;
            insStackOptions = source.insStackOptions;
            inStackOptions = source.inStackOptions;
            cryX509StackOptions = source.cryX509StackOptions;
            maxConnectSeconds = source.maxConnectSeconds;
        }

        public Optional<OauthClientOptions> getOauthClientOptions() {
            return oauthClientOptions;
        }

        /**
         * The Optional overload allows clearing a nested set by passing an empty Optional; the
         * plain overload below wraps its argument with Optional.of first.
         */
        public Builder setOauthClientOptions(final Optional<OauthClientOptions> oauthClientOptions) {
            checkNotNull(oauthClientOptions, "oauthClientOptions");

            this.oauthClientOptions = oauthClientOptions;

            return this;
        }

        public Builder setOauthClientOptions(final OauthClientOptions oauthClientOptions) {
            return setOauthClientOptions(Optional.of(oauthClientOptions));
        }

        public Optional<HttpClientOptions> getHttpClientOptions() {
            return httpClientOptions;
        }

        public Builder setHttpClientOptions(final Optional<HttpClientOptions> httpClientOptions) {
            checkNotNull(httpClientOptions, "httpClientOptions");

            this.httpClientOptions = httpClientOptions;

            return this;
        }

        public Builder setHttpClientOptions(final HttpClientOptions httpClientOptions) {
            return setHttpClientOptions(Optional.of(httpClientOptions));
        }

        public Optional<InsStackOptions> getInsStackOptions() {
            return insStackOptions;
        }

        public Builder setInsStackOptions(final Optional<InsStackOptions> insStackOptions) {
            checkNotNull(insStackOptions, "insStackOptions");

            this.insStackOptions = insStackOptions;

            return this;
        }

        public Builder setInsStackOptions(final InsStackOptions insStackOptions) {
            return setInsStackOptions(Optional.of(insStackOptions));
        }

        public Optional<InOptions> getInStackOptions() {
            return inStackOptions;
        }

        public Builder setInStackOptions(final Optional<InOptions> inStackOptions) {
            checkNotNull(inStackOptions, "inStackOptions");

            this.inStackOptions = inStackOptions;

            return this;
        }

        public Builder setInStackOptions(final InOptions inStackOptions) {
            return setInStackOptions(Optional.of(inStackOptions));
        }

        public Optional<CryX509StackOptions> getCryX509StackOptions() {
            return cryX509StackOptions;
        }

        public Builder setCryX509StackOptions(final Optional<CryX509StackOptions> cryX509StackOptions) {
            checkNotNull(cryX509StackOptions, "cryX509StackOptions");

            this.cryX509StackOptions = cryX509StackOptions;

            return this;
        }

        public Builder setCryX509StackOptions(final CryX509StackOptions cryX509StackOptions) {
            return setCryX509StackOptions(Optional.of(cryX509StackOptions));
        }

        public Count getMaxConnectSeconds() {
            return maxConnectSeconds;
        }

        public Builder setMaxConnectSeconds(final Count maxConnectSeconds) {
            checkNotNull(maxConnectSeconds, "maxConnectSeconds");

            this.maxConnectSeconds = maxConnectSeconds;

            return this;
        }

        /**
         * Convenience overload that converts the int through Count.valueOf before reaching the
         * null-checked Count setter.
         */
        public Builder setMaxConnectSeconds(final int maxConnectSeconds) {
            return setMaxConnectSeconds(Count.valueOf(maxConnectSeconds));
        }

        public OauthProbeOptions build() {
            return new OauthProbeOptions(this);
        }

        /**
         * Builds a throwaway options object to serialise the builder's current state.
         */
        public Store store(final boolean includeDefaults, final boolean includePrivateData) {
            return build().store(includeDefaults, includePrivateData);
        }

        /**
         * Builder equality and hashing go through build(), so a new options object is created on
         * each call and builders compare by the settings they would produce.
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

            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
