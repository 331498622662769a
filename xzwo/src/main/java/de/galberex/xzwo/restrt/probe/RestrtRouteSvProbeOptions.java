package de.galberex.xzwo.restrt.probe;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.x509.CryX509StackOptions;
import de.galberex.xzwo.http.client.HttpClientOptions;
import de.galberex.xzwo.in.InOptions;
import de.galberex.xzwo.ins.stack.InsStackOptions;
import de.galberex.xzwo.restrt.RestrtOptions;
import de.galberex.xzwo.tel.TelAddress;

/**
 * This is an immutable set of probe options. Every field except maxDurationSeconds is optional and
 * empty by default, and maxDurationSeconds defaults to 30 seconds. Instances are created through
 * Builder, restored from a Store, or taken from the shared default instance.
 */
public final class RestrtRouteSvProbeOptions {

    // Must be initialised before DEFAULT_INSTANCE, whose builder reads it.
    private static final Count MAX_DURATION_SECONDS_INIT_VALUE = Count.valueOf(30);

    /**
     * The default {@link RestrtRouteSvProbeOptions} instance.
     */
    private static final RestrtRouteSvProbeOptions DEFAULT_INSTANCE = new RestrtRouteSvProbeOptions(Builder.newInstance());

    /**
     * The default {@link RestrtRouteSvProbeOptions} instance.
     *
     * @return The default {@link RestrtRouteSvProbeOptions} instance.
     */
    public static RestrtRouteSvProbeOptions getDefaultInstance() {
        // The default instance is built from a fresh builder, so it has all optional fields empty
        // and a duration of 30 seconds. It is immutable and shared by all callers.
        return (DEFAULT_INSTANCE);
    }

    /**
     * Gets the {@link RestrtRouteSvProbeOptions#maxDurationSeconds} initialisation
     * value. This value is used for the initialization of the corresponding field
     * when the {@link Builder#newInstance()} and {@link Builder#restore(Store)} factory
     * methods are executed. The default initialisation value is <code>30</code> seconds.
     *
     * @return The {@link RestrtRouteSvProbeOptions#maxDurationSeconds} initialisation
     * value.
     */
    public static Count getMaxDurationSecondsInitValue() {
        return (MAX_DURATION_SECONDS_INIT_VALUE);
    }

    /**
     * Restores a {@link RestrtRouteSvProbeOptions} instance from a {@link Store}.
     * If a field cannot be restored the field is initialized with its default value
     * or it is not set if it is an optional field.
     *
     * @param store The {@link Store} from which to restore the
     *              {@link RestrtRouteSvProbeOptions} instance. Must not be null.
     * @return The restored {@link RestrtRouteSvProbeOptions} instance. Never null.
     */
    public static RestrtRouteSvProbeOptions restore(Store store) {
        // This is a shortcut for restoring a builder and building it at once, so it follows the
        // same fallback rules as Builder.restore.
        return (Builder.restore(store).build());
    }

    private final Optional<RestrtOptions> restrtOptions;
    private final Optional<HttpClientOptions> httpClientOptions;
    private final Optional<InsStackOptions> insStackOptions;
    private final Optional<CryX509StackOptions> cryX509StackOptions;
    private final Optional<InOptions> inOptions;
    private final Optional<TelAddress> sourceTelAddress;
    private final Optional<TelAddress> destinationTelAddress;
    private final Optional<TelAddress> assertedTelAddress;
    private final Optional<TelAddress> firstRedirectTelAddress;
    private final Optional<TelAddress> lastRedirectTelAddress;
    private final Optional<TelAddress> transferrerTelAddress;
    private final Optional<TelAddress> elinTelAddress;
    private final Count maxDurationSeconds;

    private int hash;

    private RestrtRouteSvProbeOptions(Builder builder) {
        // The constructor is private and reached only through Builder.build(), so every instance
        // carries the Builder's non-null guarantees.
        Arguments.checkNotNull(builder, "builder");
        this.restrtOptions = builder.restrtOptions;
        this.httpClientOptions = builder.httpClientOptions;
        this.insStackOptions = builder.insStackOptions;
        this.cryX509StackOptions = builder.cryX509StackOptions;
        this.inOptions = builder.inOptions;
        this.sourceTelAddress = builder.sourceTelAddress;
        this.destinationTelAddress = builder.destinationTelAddress;
        this.assertedTelAddress = builder.assertedTelAddress;
        this.firstRedirectTelAddress = builder.firstRedirectTelAddress;
        this.lastRedirectTelAddress = builder.lastRedirectTelAddress;
        this.transferrerTelAddress = builder.transferrerTelAddress;
        this.elinTelAddress = builder.elinTelAddress;
        this.maxDurationSeconds = builder.maxDurationSeconds;
    }

    /**
     * Gets the optional restrt options used by the client.
     * The default value is empty.
     *
     * @return The optional restrt options. Never null. Value may be empty.
     */
    public Optional<RestrtOptions> getRestrtOptions() {
        return (this.restrtOptions);
    }

    /**
     * Gets the optional HTTP options used by the client.
     * The default value is empty.
     *
     * @return The optional HTTP options. Never null. Value may be empty.
     */
    public Optional<HttpClientOptions> getHttpClientOptions() {
        return (this.httpClientOptions);
    }

    /**
     * Gets the optional INS stack options used by the client.
     * The default value is empty.
     *
     * @return The optional INS stack options. Never null. Value may be empty.
     */
    public Optional<InsStackOptions> getInsStackOptions() {
        return (this.insStackOptions);
    }

    /**
     * Gets the optional crypto stack X.509 options used by the client.
     * The default value is empty.
     *
     * @return The optional crypto stack X.509 options. Never null. Value may be empty.
     */
    public Optional<CryX509StackOptions> getCryX509StackOptions() {
        return (this.cryX509StackOptions);
    }

    /**
     * Gets the optional IN options used by the client.
     * The default value is empty.
     *
     * @return The optional IN options. Never null. Value may be empty.
     */
    public Optional<InOptions> getInOptions() {
        return (this.inOptions);
    }

    /**
     * Gets the optional source tel address used by the client.
     * The default value is empty.
     *
     * @return The optional source tel address. Never null. Value may be empty.
     */
    public Optional<TelAddress> getSourceTelAddress() {
        return (this.sourceTelAddress);
    }

    /**
     * Gets the optional destination tel address used by the client.
     * The default value is empty.
     *
     * @return The optional destination tel address. Never null. Value may be empty.
     */
    public Optional<TelAddress> getDestinationTelAddress() {
        return (this.destinationTelAddress);
    }

    /**
     * Gets the optional asserted tel address used by the client.
     * The default value is empty.
     *
     * @return The optional asserted tel address. Never null. Value may be empty.
     */
    public Optional<TelAddress> getAssertedTelAddress() {
        return (this.assertedTelAddress);
    }

    /**
     * Gets the optional first redirect tel address used by the client.
     * The default value is empty.
     *
     * @return The optional first redirect tel address. Never null. Value may be empty.
     */
    public Optional<TelAddress> getFirstRedirectTelAddress() {
        return (this.firstRedirectTelAddress);
    }

    /**
     * Gets the optional last redirect tel address used by the client.
     * The default value is empty.
     *
     * @return The optional last redirect tel address. Never null. Value may be empty.
     */
    public Optional<TelAddress> getLastRedirectTelAddress() {
        return (this.lastRedirectTelAddress);
    }

    /**
     * Gets the optional transferrer tel address used by the client.
     * The default value is empty.
     *
     * @return The optional transferrer tel address. Never null. Value may be empty.
     */
    public Optional<TelAddress> getTransferrerTelAddress() {
        return (this.transferrerTelAddress);
    }

    /**
     * Gets the optional eLIN tel address used by the client.
     * The default value is empty.
     *
     * @return The optional eLIN tel address. Never null. Value may be empty.
     */
    public Optional<TelAddress> getElinTelAddress() {
        return (this.elinTelAddress);
    }

    /**
     * Gets the maximum duration of a procedure in seconds.
     * The default value is <code>30</code> seconds.
     *
     * @return The maximum duration of a procedure in seconds. Never null.
     */
    public Count getMaxDurationSeconds() {
        return (this.maxDurationSeconds);
    }

    /**
     * Stores the values of the fields of this {@link RestrtRouteSvProbeOptions}
     * instance in a {@link Store}.
     *
     * @param includeDefaults    A flag indicating whether default values must be
     *                           included in the {@link Store}.
     * @param includePrivateData A flag indicating whether private data must be
     *                           included in the {@link Store}.
     * @return The {@link Store} containing the values of the fields of this
     * {@link RestrtRouteSvProbeOptions} instance.
     */
    public Store store(boolean includeDefaults, boolean includePrivateData) {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        // Empty optional fields are left out of the store entirely. On restore, a missing entry
        // leaves the field empty, so an absent value survives a store and restore round trip.
        if (this.restrtOptions.isPresent()) {
            storeBuilder.setStore(Stores.RESTRT_OPTIONS.getAddress(), this.restrtOptions.get().store(includeDefaults, includePrivateData));
        }
        if (this.httpClientOptions.isPresent()) {
            // These nested options take only includeDefaults, so includePrivateData does not reach
            // the HTTP, INS stack or IN options. Only the restrt and X.509 options receive both
            // flags.
            storeBuilder.setStore(Stores.HTTP_CLIENT_OPTIONS.getAddress(), this.httpClientOptions.get().store(includeDefaults));
        }
        if (this.insStackOptions.isPresent()) {
            storeBuilder.setStore(Stores.INS_STACK_OPTIONS.getAddress(), this.insStackOptions.get().store(includeDefaults));
        }
        if (this.cryX509StackOptions.isPresent()) {
            storeBuilder.setStore(Stores.CRY_X509_STACK_OPTIONS.getAddress(), this.cryX509StackOptions.get().store(includeDefaults, includePrivateData));
        }
        if (this.inOptions.isPresent()) {
            storeBuilder.setStore(Stores.IN_OPTIONS.getAddress(), this.inOptions.get().store(includeDefaults));
        }
        if (this.sourceTelAddress.isPresent()) {
            // A tel address is stored without either flag. It is written in full whenever the
            // field is present.
            storeBuilder.setStore(Stores.SOURCE_TEL_ADDRESS.getAddress(), this.sourceTelAddress.get().store());
        }
        if (this.destinationTelAddress.isPresent()) {
            storeBuilder.setStore(Stores.DESTINATION_TEL_ADDRESS.getAddress(), this.destinationTelAddress.get().store());
        }
        if (this.assertedTelAddress.isPresent()) {
            storeBuilder.setStore(Stores.ASSERTED_TEL_ADDRESS.getAddress(), this.assertedTelAddress.get().store());
        }
        if (this.firstRedirectTelAddress.isPresent()) {
            storeBuilder.setStore(Stores.FIRST_REDIRECT_TEL_ADDRESS.getAddress(), this.firstRedirectTelAddress.get().store());
        }
        if (this.lastRedirectTelAddress.isPresent()) {
            storeBuilder.setStore(Stores.LAST_REDIRECT_TEL_ADDRESS.getAddress(), this.lastRedirectTelAddress.get().store());
        }
        if (this.transferrerTelAddress.isPresent()) {
            storeBuilder.setStore(Stores.TRANSFERRER_TEL_ADDRESS.getAddress(), this.transferrerTelAddress.get().store());
        }
        if (this.elinTelAddress.isPresent()) {
            storeBuilder.setStore(Stores.ELIN_TEL_ADDRESS.getAddress(), this.elinTelAddress.get().store());
        }
        // maxDurationSeconds is written even when includeDefaults is false and the value equals
        // the default of 30. A stored form therefore always carries an explicit duration.
        storeBuilder.setValueInt(Values.MAX_DURATION_SECONDS.getAddress(), this.maxDurationSeconds.intValue());
        return (storeBuilder.build());
    }

    /**
     * Creates a new {@link Builder} instance initialised with the values of the fields
     * of this {@link RestrtRouteSvProbeOptions} instance.
     *
     * @return A new {@link Builder} instance initialised with the values of the fields
     * of this {@link RestrtRouteSvProbeOptions} instance. Never null.
     */
    public Builder newBuilder() {
        // The new builder starts from this instance's values. Changing the builder never changes
        // this instance, because every field here is final.
        return (Builder.copyOf(this));
    }

    @Override
    public int hashCode() {
        // A cached value of zero means "not yet computed". A hash that really comes out as zero is
        // recomputed on every call, which costs time but gives the same result. All fields are
        // final, so two threads racing here both compute and write the same value.
        int hc = this.hash;
        if (hc == 0) {
            final int prime = 31;
            hc = 1;
            // The fields are combined in declaration order with the usual multiplier of 31. Any
            // field added to the class must be added here and in equals, or equal instances could
            // hash differently.
            hc = prime * hc + this.restrtOptions.hashCode();
            hc = prime * hc + this.httpClientOptions.hashCode();
            hc = prime * hc + this.insStackOptions.hashCode();
            hc = prime * hc + this.cryX509StackOptions.hashCode();
            hc = prime * hc + this.inOptions.hashCode();
            hc = prime * hc + this.sourceTelAddress.hashCode();
            hc = prime * hc + this.destinationTelAddress.hashCode();
            hc = prime * hc + this.assertedTelAddress.hashCode();
            hc = prime * hc + this.firstRedirectTelAddress.hashCode();
            hc = prime * hc + this.lastRedirectTelAddress.hashCode();
            hc = prime * hc + this.transferrerTelAddress.hashCode();
            hc = prime * hc + this.elinTelAddress.hashCode();
            // The Optional fields are never null, because the constructor copies them from a
            // Builder whose setters reject null. That is why hashCode is called on them directly,
            // with no null check.
            hc = prime * hc + this.maxDurationSeconds.hashCode();
            this.hash = hc;
        }
        return (hc);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return (true);
        }
        if (!(obj instanceof RestrtRouteSvProbeOptions)) {
            return (false);
        }
        RestrtRouteSvProbeOptions other = (RestrtRouteSvProbeOptions) obj;
        // Cached hashes are compared only when both sides have one. Different cached hashes prove
        // the instances differ, so the field-by-field comparison is skipped. Equal or missing
        // hashes fall through to the full comparison.
        if (this.hash != 0 && other.hash != 0) {
            if (this.hash != other.hash) {
                return (false);
            }
        }
        // Fields are compared in the same order as in hashCode. Two empty Optionals count as
        // equal, so two instances with no transport options set are equal on these fields.
        if (!this.restrtOptions.equals(other.restrtOptions)) {
            return (false);
        }
        if (!this.httpClientOptions.equals(other.httpClientOptions)) {
            return (false);
        }
        if (!this.insStackOptions.equals(other.insStackOptions)) {
            return (false);
        }
        if (!this.cryX509StackOptions.equals(other.cryX509StackOptions)) {
            return (false);
        }
        if (!this.inOptions.equals(other.inOptions)) {
            return (false);
        }
        if (!this.sourceTelAddress.equals(other.sourceTelAddress)) {
            return (false);
        }
        if (!this.destinationTelAddress.equals(other.destinationTelAddress)) {
            return (false);
        }
        if (!this.assertedTelAddress.equals(other.assertedTelAddress)) {
            return (false);
        }
        if (!this.firstRedirectTelAddress.equals(other.firstRedirectTelAddress)) {
            return (false);
        }
        if (!this.lastRedirectTelAddress.equals(other.lastRedirectTelAddress)) {
            return (false);
        }
        if (!this.transferrerTelAddress.equals(other.transferrerTelAddress)) {
            return (false);
        }
        if (!this.elinTelAddress.equals(other.elinTelAddress)) {
            return (false);
        }
        if (!this.maxDurationSeconds.equals(other.maxDurationSeconds)) {
            return (false);
        }
        return (true);
    }

    @Override
    public String toString() {
        // The text form is built with no defaults and no private data, so logging an instance does
        // not expose private fields of the nested options.
        return (this.store(false, false).toString());
    }

    /**
     * The builder is mutable and not synchronised. Each call to build() yields a separate
     * immutable instance, and later changes to the builder do not affect instances already built.
     */
    public static final class Builder {

        /**
         * Creates a new {@link Builder} instance initialised with the default values of its
         * fields. The {@link Optional} fields are initialised with <code>empty</code>
         * {@link Optional} values.
         *
         * @return A new {@link Builder} instance. Never null.
         */
        public static Builder newInstance() {
            return (new Builder());
        }

        /**
         * Creates a new {@link Builder} instance initialised with the values of the fields
         * of a given {@link RestrtRouteSvProbeOptions} instance.
         *
         * @param source The {@link RestrtRouteSvProbeOptions} instance the fields values of
         *               which must be copied to the new {@link Builder} instance. Must not
         *               be null.
         * @return A new {@link Builder} instance initialised with the values of the fields
         * of a given {@link RestrtRouteSvProbeOptions} instance. Never null.
         */
        public static Builder copyOf(RestrtRouteSvProbeOptions source) {
            return (new Builder(source));
        }

        /**
         * Creates a new {@link Builder} instance initialised with the values restored
         * from a given {@link Store}.
         * If a field cannot be restored then it keeps its default value or, if it is an
         * optional field, is not set.
         *
         * @param store The {@link Store} from which to restore the fields of a new
         *              {@link Builder} instance. Must not be null.
         * @return A new {@link Builder} instance initialised with the values restored from
         * a {@link Store}. Never null.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            // Restoring starts from a fresh builder, so any field whose entry is missing or
            // unreadable keeps its initial value: empty for the Optional fields and 30 seconds for
            // maxDurationSeconds.
            Builder builder = newInstance();
            // The nested option restores are not wrapped in a try block, so anything they throw
            // reaches the caller of restore. Only tel address restoration failures are absorbed
            // below.
            Optional<Store> restrtOptionsStore = store.getStore(Stores.RESTRT_OPTIONS.getAddress());
            if (restrtOptionsStore.isPresent()) {
                builder.setRestrtOptions(RestrtOptions.restore(restrtOptionsStore.get()));
            }
            Optional<Store> httpClientOptionsStore = store.getStore(Stores.HTTP_CLIENT_OPTIONS.getAddress());
            if (httpClientOptionsStore.isPresent()) {
                builder.setHttpClientOptions(HttpClientOptions.restore(httpClientOptionsStore.get()));
            }
            Optional<Store> insStackOptionsStore = store.getStore(Stores.INS_STACK_OPTIONS.getAddress());
            if (insStackOptionsStore.isPresent()) {
                builder.setInsStackOptions(InsStackOptions.restore(insStackOptionsStore.get()));
            }
            Optional<Store> cryX509StackOptionsStore = store.getStore(Stores.CRY_X509_STACK_OPTIONS.getAddress());
            if (cryX509StackOptionsStore.isPresent()) {
                builder.setCryX509StackOptions(CryX509StackOptions.restore(cryX509StackOptionsStore.get()));
            }
            Optional<Store> inOptionsStore = store.getStore(Stores.IN_OPTIONS.getAddress());
            if (inOptionsStore.isPresent()) {
                builder.setInOptions(InOptions.restore(inOptionsStore.get()));
            }
            Optional<Store> sourceTelAddressStore = store.getStore(Stores.SOURCE_TEL_ADDRESS.getAddress());
            if (sourceTelAddressStore.isPresent()) {
                // A PbRestorationException here leaves this address empty rather than failing the
                // whole restore. One malformed address therefore does not discard the other
                // fields.
                try {
                    builder.setSourceTelAddress(TelAddress.restore(sourceTelAddressStore.get()));
                } catch (PbRestorationException exc) {
                    // Nothing to do, field keeps its default value
                }
            }
            Optional<Store> destinationTelAddressStore = store.getStore(Stores.DESTINATION_TEL_ADDRESS.getAddress());
            if (destinationTelAddressStore.isPresent()) {
                try {
                    builder.setDestinationTelAddress(TelAddress.restore(destinationTelAddressStore.get()));
                } catch (PbRestorationException exc) {
                    // Nothing to do, field keeps its default value
                }
            }
            Optional<Store> assertedTelAddressStore = store.getStore(Stores.ASSERTED_TEL_ADDRESS.getAddress());
            if (assertedTelAddressStore.isPresent()) {
                try {
                    builder.setAssertedTelAddress(TelAddress.restore(assertedTelAddressStore.get()));
                } catch (PbRestorationException exc) {
                    // Nothing to do, field keeps its default value
                }
            }
            Optional<Store> firstRedirectTelAddressStore = store.getStore(Stores.FIRST_REDIRECT_TEL_ADDRESS.getAddress());
            if (firstRedirectTelAddressStore.isPresent()) {
                try {
                    builder.setFirstRedirectTelAddress(TelAddress.restore(firstRedirectTelAddressStore.get()));
                } catch (PbRestorationException exc) {
                    // Nothing to do, field keeps its default value
                }
            }
            Optional<Store> lastRedirectTelAddressStore = store.getStore(Stores.LAST_REDIRECT_TEL_ADDRESS.getAddress());
            if (lastRedirectTelAddressStore.isPresent()) {
                try {
                    builder.setLastRedirectTelAddress(TelAddress.restore(lastRedirectTelAddressStore.get()));
                } catch (PbRestorationException exc) {
                    // Nothing to do, field keeps its default value
                }
            }
            Optional<Store> transferrerTelAddressStore = store.getStore(Stores.TRANSFERRER_TEL_ADDRESS.getAddress());
            if (transferrerTelAddressStore.isPresent()) {
                try {
                    builder.setTransferrerTelAddress(TelAddress.restore(transferrerTelAddressStore.get()));
                } catch (PbRestorationException exc) {
                    // Nothing to do, field keeps its default value
                }
            }
            Optional<Store> elinTelAddressStore = store.getStore(Stores.ELIN_TEL_ADDRESS.getAddress());
            if (elinTelAddressStore.isPresent()) {
                try {
                    builder.setElinTelAddress(TelAddress.restore(elinTelAddressStore.get()));
                } catch (PbRestorationException exc) {
                    // Nothing to do, field keeps its default value
                }
            }
            // When fromInt yields an empty value, the builder keeps the initial duration. For
            // example, a store with no usable entry restores as 30 seconds.
            Optional<Count> maxDurationSeconds = Count.fromInt(store.getValueInt(Values.MAX_DURATION_SECONDS.getAddress()));
            if (maxDurationSeconds.isPresent()) {
                builder.setMaxDurationSeconds(maxDurationSeconds.get());
            }
            return (builder);
        }

        /**
         * Every field starts non-null, and every setter rejects null. build() and the instance's
         * hashCode and equals rely on this.
         */
        private Optional<RestrtOptions> restrtOptions = Optional.empty();
        private Optional<HttpClientOptions> httpClientOptions = Optional.empty();
        private Optional<InsStackOptions> insStackOptions = Optional.empty();
        private Optional<CryX509StackOptions> cryX509StackOptions = Optional.empty();
        private Optional<InOptions> inOptions = Optional.empty();
        private Optional<TelAddress> sourceTelAddress = Optional.empty();
        private Optional<TelAddress> destinationTelAddress = Optional.empty();
        private Optional<TelAddress> assertedTelAddress = Optional.empty();
        private Optional<TelAddress> firstRedirectTelAddress = Optional.empty();
        private Optional<TelAddress> lastRedirectTelAddress = Optional.empty();
        private Optional<TelAddress> transferrerTelAddress = Optional.empty();
        private Optional<TelAddress> elinTelAddress = Optional.empty();
        /**
         * This reads the static constant, which is why that constant has to be initialised before
         * DEFAULT_INSTANCE.
         */
        private Count maxDurationSeconds = MAX_DURATION_SECONDS_INIT_VALUE;

        private Builder() {
            // Nothing to do
        }

        private Builder(RestrtRouteSvProbeOptions source) {
            Arguments.checkNotNull(source, "source");
            // The Optional references are shared with the source rather than rebuilt. A setter
            // replaces the reference and never mutates it, so the source instance is unaffected.
            this.restrtOptions = source.restrtOptions;
            this.httpClientOptions = source.httpClientOptions;
            this.insStackOptions = source.insStackOptions;
            this.cryX509StackOptions = source.cryX509StackOptions;
            this.inOptions = source.inOptions;
            this.sourceTelAddress = source.sourceTelAddress;
            this.destinationTelAddress = source.destinationTelAddress;
            this.assertedTelAddress = source.assertedTelAddress;
            this.firstRedirectTelAddress = source.firstRedirectTelAddress;
            this.lastRedirectTelAddress = source.lastRedirectTelAddress;
            this.transferrerTelAddress = source.transferrerTelAddress;
            this.elinTelAddress = source.elinTelAddress;
            this.maxDurationSeconds = source.maxDurationSeconds;
        }

        /**
         * Gets the optional restrt options used by the client.
         * The default value is empty.
         *
         * @return The optional restrt options. Never null. Value may be empty.
         */
        public Optional<RestrtOptions> getRestrtOptions() {
            return (this.restrtOptions);
        }

        /**
         * Sets the optional restrt options used by the client.
         * The default value is empty.
         *
         * @param restrtOptions The optional restrt options. Must not be null. Value may be
         *                      empty.
         * @return This {@link Builder} instance, updated with the restrt options.
         */
        public Builder setRestrtOptions(Optional<RestrtOptions> restrtOptions) {
            // Rejecting null here keeps the rule that the built instance never holds a null
            // Optional.
            Arguments.checkNotNull(restrtOptions, "restrtOptions");
            this.restrtOptions = restrtOptions;
            return (this);
        }

        /**
         * Sets the restrt options used by the client.
         * The default value is empty.
         *
         * @param restrtOptions The restrt options. Must not be null.
         * @return This {@link Builder} instance, updated with the restrt options.
         */
        public Builder setRestrtOptions(RestrtOptions restrtOptions) {
            // This wraps the value in a present Optional. To clear the field, pass an empty
            // Optional to the other overload.
            return (this.setRestrtOptions(Optional.of(restrtOptions)));
        }

        /**
         * Gets the optional HTTP options used by the client.
         * The default value is empty.
         *
         * @return The optional HTTP options. Never null. Value may be empty.
         */
        public Optional<HttpClientOptions> getHttpClientOptions() {
            return (this.httpClientOptions);
        }

        /**
         * Sets the optional HTTP options used by the client.
         * The default value is empty.
         *
         * @param httpClientOptions The optional HTTP options. Must not be null. Value may be
         *                          empty.
         * @return This {@link Builder} instance, updated with the HTTP options.
         */
        public Builder setHttpClientOptions(Optional<HttpClientOptions> httpClientOptions) {
            Arguments.checkNotNull(httpClientOptions, "httpClientOptions");
            this.httpClientOptions = httpClientOptions;
            return (this);
        }

        /**
         * Sets the HTTP options used by the client.
         * The default value is empty.
         *
         * @param httpClientOptions The HTTP options. Must not be null.
         * @return This {@link Builder} instance, updated with the HTTP options.
         */
        public Builder setHttpClientOptions(HttpClientOptions httpClientOptions) {
            return (this.setHttpClientOptions(Optional.of(httpClientOptions)));
        }

        /**
         * Gets the optional INS stack options used by the client.
         * The default value is empty.
         *
         * @return The optional INS stack options. Never null. Value may be empty.
         */
        public Optional<InsStackOptions> getInsStackOptions() {
            return (this.insStackOptions);
        }

        /**
         * Sets the optional INS stack options used by the client.
         * The default value is empty.
         *
         * @param insStackOptions The optional INS stack options. Must not be null. Value may
         *                        be empty.
         * @return This {@link Builder} instance, updated with the INS stack options.
         */
        public Builder setInsStackOptions(Optional<InsStackOptions> insStackOptions) {
            Arguments.checkNotNull(insStackOptions, "insStackOptions");
            this.insStackOptions = insStackOptions;
            return (this);
        }

        /**
         * Sets the INS stack options used by the client.
         * The default value is empty.
         *
         * @param insStackOptions The INS stack options. Must not be null.
         * @return This {@link Builder} instance, updated with the INS stack options.
         */
        public Builder setInsStackOptions(InsStackOptions insStackOptions) {
            return (this.setInsStackOptions(Optional.of(insStackOptions)));
        }

        /**
         * Gets the optional crypto stack X.509 options used by the client.
         * The default value is empty.
         *
         * @return The optional crypto stack X.509 options. Never null. Value may be empty.
         */
        public Optional<CryX509StackOptions> getCryX509StackOptions() {
            return (this.cryX509StackOptions);
        }

        /**
         * Sets the optional crypto stack X.509 options used by the client.
         * The default value is empty.
         *
         * @param cryX509StackOptions The optional crypto stack X.509 options. Must not be
         *                            null. Value may be empty.
         * @return This {@link Builder} instance, updated with the crypto stack X.509 options.
         */
        public Builder setCryX509StackOptions(Optional<CryX509StackOptions> cryX509StackOptions) {
            Arguments.checkNotNull(cryX509StackOptions, "cryX509StackOptions");
            this.cryX509StackOptions = cryX509StackOptions;
            return (this);
        }

        /**
         * Sets the crypto stack X.509 options used by the client.
         * The default value is empty.
         *
         * @param cryX509StackOptions The crypto stack X.509 options. Must not be null.
         * @return This {@link Builder} instance, updated with the crypto stack X.509 options.
         */
        public Builder setCryX509StackOptions(CryX509StackOptions cryX509StackOptions) {
            return (this.setCryX509StackOptions(Optional.of(cryX509StackOptions)));
        }

        /**
         * Gets the optional IN options used by the client.
         * The default value is empty.
         *
         * @return The optional IN options. Never null. Value may be empty.
         */
        public Optional<InOptions> getInOptions() {
            return (this.inOptions);
        }

        /**
         * Sets the optional IN options used by the client.
         * The default value is empty.
         *
         * @param inOptions The optional IN options. Must not be null. Value may be empty.
         * @return This {@link Builder} instance, updated with the IN options.
         */
        public Builder setInOptions(Optional<InOptions> inOptions) {
            Arguments.checkNotNull(inOptions, "inOptions");
            this.inOptions = inOptions;
            return (this);
        }

        /**
         * Sets the IN options used by the client.
         * The default value is empty.
         *
         * @param inOptions The IN options. Must not be null.
         * @return This {@link Builder} instance, updated with the IN options.
         */
        public Builder setInOptions(InOptions inOptions) {
            return (this.setInOptions(Optional.of(inOptions)));
        }

        /**
         * Gets the optional source tel address used by the client.
         * The default value is empty.
         *
         * @return The optional source tel address. Never null. Value may be empty.
         */
        public Optional<TelAddress> getSourceTelAddress() {
            return (this.sourceTelAddress);
        }

        /**
         * Sets the optional source tel address used by the client.
         * The default value is empty.
         *
         * @param sourceTelAddress The optional source tel address. Must not be null.
         *                         Value may be empty.
         * @return This {@link Builder} instance, updated with the source tel address.
         */
        public Builder setSourceTelAddress(Optional<TelAddress> sourceTelAddress) {
            Arguments.checkNotNull(sourceTelAddress, "sourceTelAddress");
            this.sourceTelAddress = sourceTelAddress;
            return (this);
        }

        /**
         * Sets the source tel address used by the client.
         * The default value is empty.
         *
         * @param sourceTelAddress The source tel address. Must not be null.
         * @return This {@link Builder} instance, updated with the source tel address.
         */
        public Builder setSourceTelAddress(TelAddress sourceTelAddress) {
            return (this.setSourceTelAddress(Optional.of(sourceTelAddress)));
        }

        /**
         * Gets the optional destination tel address used by the client.
         * The default value is empty.
         *
         * @return The optional destination tel address. Never null. Value may be empty.
         */
        public Optional<TelAddress> getDestinationTelAddress() {
            return (this.destinationTelAddress);
        }

        /**
         * Sets the optional destination tel address used by the client.
         * The default value is empty.
         *
         * @param destinationTelAddress The optional destination tel address. Must not be
         *                              null. Value may be empty.
         * @return This {@link Builder} instance, updated with the destination tel address.
         */
        public Builder setDestinationTelAddress(Optional<TelAddress> destinationTelAddress) {
            Arguments.checkNotNull(destinationTelAddress, "destinationTelAddress");
            this.destinationTelAddress = destinationTelAddress;
            return (this);
        }

        /**
         * Sets the destination tel address used by the client.
         * The default value is empty.
         *
         * @param destinationTelAddress The destination tel address. Must not be null.
         * @return This {@link Builder} instance, updated with the destination tel address.
         */
        public Builder setDestinationTelAddress(TelAddress destinationTelAddress) {
            return (this.setDestinationTelAddress(Optional.of(destinationTelAddress)));
        }

        /**
         * Gets the optional asserted tel address used by the client.
         * The default value is empty.
         *
         * @return The optional asserted tel address. Never null. Value may be empty.
         */
        public Optional<TelAddress> getAssertedTelAddress() {
            return (this.assertedTelAddress);
        }

        /**
         * Sets the optional asserted tel address used by the client.
         * The default value is empty.
         *
         * @param assertedTelAddress The optional asserted tel address. Must not be null.
         *                           Value may be empty.
         * @return This {@link Builder} instance, updated with the asserted tel address.
         */
        public Builder setAssertedTelAddress(Optional<TelAddress> assertedTelAddress) {
            Arguments.checkNotNull(assertedTelAddress, "assertedTelAddress");
            this.assertedTelAddress = assertedTelAddress;
            return (this);
        }

        /**
         * Sets the asserted tel address used by the client.
         * The default value is empty.
         *
         * @param assertedTelAddress The asserted tel address. Must not be null.
         * @return This {@link Builder} instance, updated with the asserted tel address.
         */
        public Builder setAssertedTelAddress(TelAddress assertedTelAddress) {
            return (this.setAssertedTelAddress(Optional.of(assertedTelAddress)));
        }

        /**
         * Gets the optional first redirect tel address used by the client.
         * The default value is empty.
         *
         * @return The optional first redirect tel address. Never null. Value may be empty.
         */
        public Optional<TelAddress> getFirstRedirectTelAddress() {
            return (this.firstRedirectTelAddress);
        }

        /**
         * Sets the optional first redirect tel address used by the client.
         * The default value is empty.
         *
         * @param firstRedirectTelAddress The optional first redirect tel address. Must not be
         *                                null. Value may be empty.
         * @return This {@link Builder} instance, updated with the first redirect tel address.
         */
        public Builder setFirstRedirectTelAddress(Optional<TelAddress> firstRedirectTelAddress) {
            Arguments.checkNotNull(firstRedirectTelAddress, "firstRedirectTelAddress");
            this.firstRedirectTelAddress = firstRedirectTelAddress;
            return (this);
        }

        /**
         * Sets the first redirect tel address used by the client.
         * The default value is empty.
         *
         * @param firstRedirectTelAddress The first redirect tel address. Must not be null.
         * @return This {@link Builder} instance, updated with the first redirect tel address.
         */
        public Builder setFirstRedirectTelAddress(TelAddress firstRedirectTelAddress) {
            return (this.setFirstRedirectTelAddress(Optional.of(firstRedirectTelAddress)));
        }

        /**
         * Gets the optional last redirect tel address used by the client.
         * The default value is empty.
         *
         * @return The optional last redirect tel address. Never null. Value may be empty.
         */
        public Optional<TelAddress> getLastRedirectTelAddress() {
            return (this.lastRedirectTelAddress);
        }

        /**
         * Sets the optional last redirect tel address used by the client.
         * The default value is empty.
         *
         * @param lastRedirectTelAddress The optional last redirect tel address. Must not be
         *                               null. Value may be empty.
         * @return This {@link Builder} instance, updated with the last redirect tel address.
         */
        public Builder setLastRedirectTelAddress(Optional<TelAddress> lastRedirectTelAddress) {
            Arguments.checkNotNull(lastRedirectTelAddress, "lastRedirectTelAddress");
            this.lastRedirectTelAddress = lastRedirectTelAddress;
            return (this);
        }

        /**
         * Sets the last redirect tel address used by the client.
         * The default value is empty.
         *
         * @param lastRedirectTelAddress The last redirect tel address. Must not be null.
         * @return This {@link Builder} instance, updated with the last redirect tel address.
         */
        public Builder setLastRedirectTelAddress(TelAddress lastRedirectTelAddress) {
            return (this.setLastRedirectTelAddress(Optional.of(lastRedirectTelAddress)));
        }

        /**
         * Gets the optional transferrer tel address used by the client.
         * The default value is empty.
         *
         * @return The optional transferrer tel address. Never null. Value may be empty.
         */
        public Optional<TelAddress> getTransferrerTelAddress() {
            return (this.transferrerTelAddress);
        }

        /**
         * Sets the optional transferrer tel address used by the client.
         * The default value is empty.
         *
         * @param transferrerTelAddress The optional transferrer tel address. Must not be
         *                              null. Value may be empty.
         * @return This {@link Builder} instance, updated with the transferrer tel address.
         */
        public Builder setTransferrerTelAddress(Optional<TelAddress> transferrerTelAddress) {
            Arguments.checkNotNull(transferrerTelAddress, "transferrerTelAddress");
            this.transferrerTelAddress = transferrerTelAddress;
            return (this);
        }

        /**
         * Sets the transferrer tel address used by the client.
         * The default value is empty.
         *
         * @param transferrerTelAddress The transferrer tel address. Must not be null.
         * @return This {@link Builder} instance, updated with the transferrer tel address.
         */
        public Builder setTransferrerTelAddress(TelAddress transferrerTelAddress) {
            return (this.setTransferrerTelAddress(Optional.of(transferrerTelAddress)));
        }

        /**
         * Gets the optional eLIN tel address used by the client.
         * The default value is empty.
         *
         * @return The optional eLIN tel address. Never null. Value may be empty.
         */
        public Optional<TelAddress> getElinTelAddress() {
            return (this.elinTelAddress);
        }

        /**
         * Sets the optional eLIN tel address used by the client.
         * The default value is empty.
         *
         * @param elinTelAddress The optional eLIN tel address. Must not be null. Value may
         *                       be empty.
         * @return This {@link Builder} instance, updated with the eLIN tel address.
         */
        public Builder setElinTelAddress(Optional<TelAddress> elinTelAddress) {
            Arguments.checkNotNull(elinTelAddress, "elinTelAddress");
            this.elinTelAddress = elinTelAddress;
            return (this);
        }

        /**
         * Sets the eLIN tel address used by the client.
         * The default value is empty.
         *
         * @param elinTelAddress The eLIN tel address. Must not be null.
         * @return This {@link Builder} instance, updated with the eLIN tel address.
         */
        public Builder setElinTelAddress(TelAddress elinTelAddress) {
            return (this.setElinTelAddress(Optional.of(elinTelAddress)));
        }

        /**
         * Gets the maximum duration of a procedure in seconds.
         * The default value is <code>30</code> seconds.
         *
         * @return The maximum duration of a procedure in seconds. Never null.
         */
        public Count getMaxDurationSeconds() {
            return (this.maxDurationSeconds);
        }

        /**
         * Sets the maximum duration of a procedure in seconds.
         * The default value is <code>30</code> seconds.
         *
         * @param maxDurationSeconds The maximum duration of a procedure in seconds. Must not
         *                           be null.
         * @return This {@link Builder} instance, updated with the maximum duration of a
         * procedure in seconds.
         */
        public Builder setMaxDurationSeconds(Count maxDurationSeconds) {
            // The duration must be non-null because store() writes it unconditionally through
            // intValue().
            Arguments.checkNotNull(maxDurationSeconds, "maxDurationSeconds");
            this.maxDurationSeconds = maxDurationSeconds;
            return (this);
        }

        /**
         * Sets the maximum duration of a procedure in seconds.
         * The default value is <code>30</code> seconds.
         *
         * @param maxDurationSeconds The maximum duration of a procedure in seconds.
         * @return This {@link Builder} instance, updated with the maximum duration of a
         * procedure in seconds.
         */
        public Builder setMaxDurationSeconds(int maxDurationSeconds) {
            // The int is converted through Count.valueOf, and the Count overload then applies the
            // null check.
            return (this.setMaxDurationSeconds(Count.valueOf(maxDurationSeconds)));
        }

        /**
         * Builds a {@link RestrtRouteSvProbeOptions} instance from the values of the fields
         * of this {@link Builder} instance.
         *
         * @return The built {@link RestrtRouteSvProbeOptions} instance. Never null.
         */
        public RestrtRouteSvProbeOptions build() {
            return (new RestrtRouteSvProbeOptions(this));
        }

        /**
         * Stores the values of the fields of this {@link Builder} instance in a
         * {@link Store}.
         *
         * @param includeDefaults    A flag indicating whether default values must be
         *                           included in the {@link Store}.
         * @param includePrivateData A flag indicating whether private data must be
         *                           included in the {@link Store}.
         * @return The {@link Store} containing the values of the fields of this
         * {@link Builder} instance.
         */
        public Store store(boolean includeDefaults, boolean includePrivateData) {
            // This builds a temporary instance, so the output is exactly what build() would then
            // store.
            return (this.build().store(includeDefaults, includePrivateData));
        }

        @Override
        public int hashCode() {
            // A new instance is built on each call, so nothing is cached. The result follows the
            // builder's current values and changes when a setter is called. A builder used as a
            // hash key would be lost after it is modified.
            return (this.build().hashCode());
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return (true);
            }
            if (!(obj instanceof Builder)) {
                return (false);
            }
            Builder other = (Builder) obj;
            // Two builders are equal when the instances they would build are equal. This is a
            // value comparison of the current settings, not an identity check.
            return (this.build().equals(other.build()));
        }

        @Override
        public String toString() {
            // The text is that of the built instance, with no defaults and no private data.
            return (this.build().toString());
        }
    }

    private enum Values implements StoreField {
        /**
         * The address string is the key under which the duration is written and read back.
         * Renaming it makes previously stored values unreadable, and restore then falls back to 30
         * seconds.
         */
        MAX_DURATION_SECONDS("maxDurationSeconds");

        private final StoreAddress address;

        private Values(String address) {
            Arguments.checkNotNull(address, "address");
            // The address object is created once per constant when the enum is initialised and is
            // reused on every store and restore.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return (this.address);
        }
    }

    /**
     * These strings are the keys of the nested stores written by store() and read by restore().
     * Both methods use the same constants, so the two stay in step. Changing a string makes
     * earlier stored data restore as an empty field.
     */
    private enum Stores implements StoreField {
        RESTRT_OPTIONS("restrtOptions"),
        HTTP_CLIENT_OPTIONS("httpClientOptions"),
        INS_STACK_OPTIONS("insStackOptions"),
        CRY_X509_STACK_OPTIONS("cryX509StackOptions"),
        IN_OPTIONS("inOptions"),
        SOURCE_TEL_ADDRESS("sourceTelAddress"),
        DESTINATION_TEL_ADDRESS("destinationTelAddress"),
        ASSERTED_TEL_ADDRESS("assertedTelAddress"),
        FIRST_REDIRECT_TEL_ADDRESS("firstRedirectTelAddress"),
        LAST_REDIRECT_TEL_ADDRESS("lastRedirectTelAddress"),
        TRANSFERRER_TEL_ADDRESS("transferrerTelAddress"),
        ELIN_TEL_ADDRESS("elinTelAddress");

        private final StoreAddress address;

        private Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return (this.address);
        }
    }
}
