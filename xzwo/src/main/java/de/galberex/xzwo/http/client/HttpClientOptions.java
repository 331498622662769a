package de.galberex.xzwo.http.client;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * The immutable configuration options of an <span class="product">Xzwo</span>
 * <span class="name">HTTP Client</span>.
 */
public final class HttpClientOptions
{
    //~ Aufzählungen ----------------------------------------------------------------------------------------------------------------------- 

    /**
     * All http client options.
     */
    private static enum Values
        implements StoreField
    {
        /**
         * The name of the in-traffic stack.
         */
        IN_STACK_NAME("inStackName"),

        /**
         * The name of the ins-traffic stack.
         */
        INS_STACK_NAME("insStackName"),

        /**
         * The default http header to send as part of a http request.
         */
        DEFAULT_HEADER("defaultHeader");

        //~ Instanzvariablen --------------------------------------------------------------------------------------------------------------

        /**
         * The option's address.
         */
        private final StoreAddress address;

        //~ Konstruktoren -----------------------------------------------------------------------------------------------------------------

        /**
         * Initializes this configuration option from the given string
         * representation.
         *
         * @param address the option's string representation
         */
        private Values(String address)
        {
            // Each option address is fixed here and used both to write and to read the option, so
            // renaming it breaks existing stores.
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        //~ Methoden ----------------------------------------------------------------------------------------------------------------------

        /**
         * Returns the option's address.
         */
        @Override
        public StoreAddress getAddress()
        {
            return address;
        }
    }

    //~ Statische Variablen/Initialisierungen ---------------------------------------------------------------------------------------------- 

    /**
     * Default http client specification.
     */
    private static final HttpClientOptions DEFAULT_INSTANCE =
        new HttpClientOptions(Builder.newInstance());

    //~ Statische Methoden ----------------------------------------------------------------------------------------------------------------- 

    /**
     * Returns the default http client specification.
     */
    public static HttpClientOptions getDefaultInstance()
    {
        // The default has every option empty and no unknown options, and is shared by all callers.
        return DEFAULT_INSTANCE;
    }

    /**
     * Decodes and returns the http client options specification encoded in
     * {@code store}.<br>
     * This method acts like <code>{@link HttpClientOptions}.Builder.{@linkplain
     * HttpClientOptions.Builder#restore(Store) restore(store)}.{@linkplain
     * HttpClientOptions.Builder#build() build()}</code>.
     *
     * @param store the http client options specification
     *
     * @return the http client options specification
     *
     * @throws NullPointerException if {@code store} is {@code null}
     *
     * @see #store(boolean)
     */
    public static HttpClientOptions restore(Store store)
    {
        // Options with unknown addresses are kept, not rejected, so a store round-trips without
        // loss.
        return Builder.restore(store).build();
    }

    //~ Instanzvariablen ------------------------------------------------------------------------------------------------------------------- 

    /**
     * The name of the in-traffic stack.
     */
    private final Optional<CsObjectRecordName> inStackName;

    /**
     * The name of the ins-traffic stack.
     */
    private final Optional<CsObjectRecordName> insStackName;

    /**
     * The default http header to send as part of a http request.
     *
     * @see Values#DEFAULT_HEADER
     */
    private final Optional<String> defaultHeader;

    /**
     * The unknown (and therefore not interpreted) options.
     */
    private final Store unknownOptions;

    /**
     * The cached hash code of this immutable object.
     */
    private int hash;

    //~ Konstruktoren ---------------------------------------------------------------------------------------------------------------------- 

    /**
     * Initializes this http client options from the given builder.
     *
     * @param builder the http client options builder
     *
     * @throws NullPointerException if {@code builder} is {@code null}
     */
    private HttpClientOptions(final Builder builder)
    {
        // The builder's Optional values and store are taken by reference; they are immutable, so
        // no copy is needed.
        Arguments.checkNotNull(builder, "builder");

        this.inStackName = builder.inStackName;
        this.insStackName = builder.insStackName;
        this.defaultHeader = builder.defaultHeader;
        this.unknownOptions = builder.unknownOptions;
    }


    //~ Methoden --------------------------------------------------------------------------------------------------------------------------- 

    /**
     * Returns the name of the in-traffic stack.
     */
    public Optional<CsObjectRecordName> getInStackName()
    {
        return inStackName;
    }

    /**
     * Returns the name of the ins-traffic stack.
     */
    public Optional<CsObjectRecordName> getInsStackName()
    {
        return insStackName;
    }

    /**
     * Returns the default http header to send as part of a http request.
     *
     * @return the default http header
     */
    public Optional<String> getDefaultHeader()
    {
        return defaultHeader;
    }

    /**
     * Returns the unknown (and therefore not interpreted) options.
     */
    public Store getUnknownOptions()
    {
        return unknownOptions;
    }

    /**
     * Returns a store containing this http client options.
     *
     * @param withDefaults not evaluated
     */
    public Store store(final boolean withDefaults)
    {
        // Only present options are written; empty ones produce no entry at all, whatever
        // withDefaults says.
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        if (inStackName.isPresent()) {
            storeBuilder.setValue(Values.IN_STACK_NAME.getAddress(), inStackName.get());
        }

        if (insStackName.isPresent()) {
            storeBuilder.setValue(Values.INS_STACK_NAME.getAddress(), insStackName.get());
        }

        if (defaultHeader.isPresent()) {
            storeBuilder.setValue(Values.DEFAULT_HEADER.getAddress(), defaultHeader.get());
        }

        // Unknown options.
        storeBuilder.merge(unknownOptions, true);

        // Unknown options are merged after the known ones, so a store that repeats a known address
        // is resolved by that merge.
        return storeBuilder.build();
    }

    /**
     * Initializes a new builder from the given http client options.
     */
    public Builder newBuilder()
    {
        return Builder.copyOf(this);
    }

    /**
     * Returns the hash code of this object.<br>
     * <em>Implementation note:</em> The hash code will be computed and
     * cached on the first call.
     *
     * @return the hash code of this object
     */
    @Override
    public int hashCode()
    {
        // A hash of 0 means not yet computed, so an object whose real hash is 0 recomputes it on
        // every call; the result is still correct.
        int result = hash;

        if (result == 0) {
            final int prime = 31;
            result = 1;

            result = prime * result + inStackName.hashCode();
            result = prime * result + insStackName.hashCode();
            result = prime * result + defaultHeader.hashCode();
            result = prime * result + unknownOptions.hashCode();

            // The field is written without synchronization; concurrent callers may each compute
            // it, but they always store the same value.
            hash = result;
        }

        return result;
    }

    /**
     * Indicates whether some other object is equal to this one.<br>
     * Two http client options instances will be tested for equality by testing
     * all options for equality.
     *
     * @param obj the reference object with which to compare.
     *
     * @return {@code true} if this object is the same as the {@code obj} argument;
     *         {@code false} otherwise
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }

        final HttpClientOptions other;

        if (obj instanceof HttpClientOptions) {
            other = (HttpClientOptions) obj;
        } else {
            return false;
        }

        // Hashes are compared only when both are cached, as a cheap early exit; 0 means unknown
        // and is skipped.
        if ((hash != 0)
            && (other.hash != 0)
            && (hash != other.hash)) {
            return false;
        }

        // Compare configuration options.
        if (!inStackName.equals(other.inStackName)) {
            return false;
        }
        if (!insStackName.equals(other.insStackName)) {
            return false;
        }
        if (!defaultHeader.equals(other.defaultHeader)) {
            return false;
        }

        // Compare unknown options.
        if (!unknownOptions.equals(other.unknownOptions)) {
            return false;
        }

        // Objects are equal.
        return true;
    }

    /**
     * Returns a string representation of this http client options.
     *
     * @see Store#toString()
     */
    @Override
    public String toString()
    {
        return store(false).toString();
    }

    //~ Innere Klassen --------------------------------------------------------------------------------------------------------------------- 

    /**
     * A builder to create instances of {@link HttpClientOptions}.
     */
    public static final class Builder
    {
        //~ Statische Methoden ------------------------------------------------------------------------------------------------------------- 

        /**
         * Initializes and returns a new http client configuration data
         * builder.
         *
         * @return a new http client configuration data builder
         */
        public static Builder newInstance()
        {
            return new Builder();
        }

        /**
         * Initializes and returns a new http client configuration data
         * builder.
         *
         * @param source the source
         *
         * @return a new http client configuration data builder
         *
         * @throws NullPointerException if {@code source} is {@code null}
         */
        public static Builder copyOf(HttpClientOptions source)
        {
            return new Builder(source);
        }

        /**
         * Decodes and returns the http client configuration data specification
         * encoded in {@code store}.<br>
         * This method is the inverse of {@link HttpClientOptions#store(boolean)}.
         *
         * @param store the http client configuration data specification
         *
         * @return the decoded configuration data
         *
         * @throws NullPointerException if {@code store} is {@code null}
         *
         * @see HttpClientOptions#store(boolean)
         */
        public static Builder restore(final Store store)
        {
            Arguments.checkNotNull(store, "store");

            final Builder builder    = newInstance();
            // The unknown options start as a copy of the whole store, from which every known
            // address is then removed.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();

            // Removes used options.
            for (final StoreField field : HttpClientOptions.Values.values()) {
                // Removing every known address leaves only the options this class does not
                // interpret.
                unknownOptionsBuilder.delValue(field.getAddress());
            }

            // Restore configuration options.
            final Optional<CsObjectRecordName> inStackName =
                CsObjectRecordName.fromString(store.getValue(HttpClientOptions.Values.IN_STACK_NAME.getAddress()));
            // A value that does not parse as a record name is left unset here, and it is no longer
            // among the unknown options either.
            if (inStackName.isPresent()) {
                builder.setInStackName(inStackName);
            }
            final Optional<CsObjectRecordName> insStackName =
                CsObjectRecordName.fromString(store.getValue(HttpClientOptions.Values.INS_STACK_NAME.getAddress()));
            if (insStackName.isPresent()) {
                builder.setInsStackName(insStackName);
            }
            final Optional<String> defaultHeader =
                store.getValue(Values.DEFAULT_HEADER.getAddress());
            // The header is taken as stored, without parsing.
            if (defaultHeader.isPresent()) {
                builder.setDefaultHeader(defaultHeader);
            }

            // Set unknowns.
            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }

        //~ Instanzvariablen --------------------------------------------------------------------------------------------------------------

        /**
         * The name of the in-traffic stack.
         */
        private Optional<CsObjectRecordName> inStackName = Optional.empty();

        /**
         * The name of the ins-traffic stack.
         */
        private Optional<CsObjectRecordName> insStackName = Optional.empty();

        /**
         * The default http header to send as part of a http request.
         *
         * @see Values#DEFAULT_HEADER
         */
        private Optional<String> defaultHeader = Optional.empty();

        /**
         * The unknown (and therefore not interpreted) configuration options.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        //~ Konstruktoren -----------------------------------------------------------------------------------------------------------------

        /**
         * Initializes a new http client options builder.
         */
        private Builder()
        {
        }

        /**
         * Initializes a new http client options builder.
         *
         * @param source the source
         *
         * @throws NullPointerException if {@code source} is {@code null}
         */
        private Builder(HttpClientOptions source)
        {
            Arguments.checkNotNull(source, "source");

            this.inStackName = source.inStackName;
            this.insStackName = source.insStackName;
            this.defaultHeader = source.defaultHeader;
            this.unknownOptions = source.unknownOptions;
        }

        //~ Methoden ----------------------------------------------------------------------------------------------------------------------

        /**
         * Returns the name of the in-traffic stack.
         */
        public Optional<CsObjectRecordName> getInStackName()
        {
            return inStackName;
        }

        /**
         * Sets the name of the in-traffic stack.
         *
         * @param inStackName name of the in-traffic stack
         *
         * @throws NullPointerException if {@code inStackName} is {@code null}
         */
        public Builder setInStackName(Optional<CsObjectRecordName> inStackName)
        {
            Arguments.checkNotNull(inStackName, "inStackName");

            this.inStackName = inStackName;

            return this;
        }

        /**
         * Sets the name of the in-traffic stack.
         *
         * @param inStackName name of the in-traffic stack
         */
        public Builder setInStackName(CsObjectRecordName inStackName)
        {
            // Optional.of is given the name directly, so a null name is handled by that Optional.
            return setInStackName(Optional.of(inStackName));
        }

        /**
         * Sets the name of the in-traffic stack.
         *
         * @param inStackName name of the in-traffic stack
         */
        public Builder setInStackName(String inStackName)
        {
            // The string goes through CsObjectRecordName.newInstance, which decides what names are
            // accepted.
            return setInStackName(CsObjectRecordName.newInstance(inStackName));
        }

        /**
         * Returns the name of the ins-traffic stack.
         */
        public Optional<CsObjectRecordName> getinsStackName()
        {
            return insStackName;
        }

        /**
         * Sets the name of the ins-traffic stack.
         *
         * @param insStackName name of the ins-traffic stack
         *
         * @throws NullPointerException if {@code insStackName} is {@code null}
         */
        public Builder setInsStackName(Optional<CsObjectRecordName> insStackName)
        {
            Arguments.checkNotNull(insStackName, "insStackName");

            this.insStackName = insStackName;

            return this;
        }

        /**
         * Sets the name of the ins-traffic stack.
         *
         * @param insStackName name of the ins-traffic stack
         */
        public Builder setInsStackName(CsObjectRecordName insStackName)
        {
            return setInsStackName(Optional.of(insStackName));
        }

        /**
         * Sets the name of the ins-traffic stack.
         *
         * @param insStackName name of the ins-traffic stack
         */
        public Builder setInsStackName(String insStackName)
        {
            return setInsStackName(CsObjectRecordName.newInstance(insStackName));
        }

        /**
         * Returns the default http header to send as part of a http request.
         *
         * @return the default http header
         */
        public Optional<String> getDefaultHeader()
        {
            return defaultHeader;
        }

        /**
         * Sets the default http header to send as part of a http request.
         *
         * @param defaultHeader the default http header to send.
         *
         * @return this
         *
         * @throws NullPointerException if {@code defaultHeader} is {@code null}
         */
        public Builder setDefaultHeader(Optional<String> defaultHeader)
        {
            Arguments.checkNotNull(defaultHeader, "defaultHeader");

            this.defaultHeader = defaultHeader;

            return this;
        }

        /**
         * Sets the default http header to send as part of a http request.
         *
         * @param defaultHeader the default http header to send.
         *
         * @return this
         */
        public Builder setDefaultHeader(String defaultHeader)
        {
            return setDefaultHeader(Optional.of(defaultHeader));
        }

        /**
         * Returns the unknown (and therefore not interpreted) options.
         */
        public Store getUnknownOptions()
        {
            return unknownOptions;
        }

        /**
         * Sets the unknown (and therefore not interpreted) options.
         *
         * @param unknownOptions the unknownOptions store
         *
         * @throws NullPointerException if {@code unknownOptions} is {@code null}
         */
        public Builder setUnknownOptions(Store unknownOptions)
        {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;

            return this;
        }

        /**
         * Initializes and returns a new {@code immutable} instance of {@code
         * HttpClientOptions} with the current settings.
         */
        public HttpClientOptions build()
        {
            return new HttpClientOptions(this);
        }

        //~ Methoden ----------------------------------------------------------------------------------------------------------------------

        /**
         * Returns a store containing this http client options.
         * <br>
         * This method is an alias for <code>{@linkplain #build()}.{@linkplain
         * HttpClientOptions#store(boolean) store(withDefaults)}</code>.
         *
         * @param withDefaults not evaluated
         *
         * @return a key-value store containing the {@code interpreted} and {@code unknown}
         *         http client options specification
         */
        public Store store(boolean withDefaults)
        {
            // A new options object is built on each call, so the store reflects the builder's
            // current state.
            return build().store(withDefaults);
        }

        /**
         * Returns the hash code of {@link #build() this}.
         *
         * @return the hash code of {@code this}
         *
         * @see #build()
         */
        @Override
        public int hashCode()
        {
            // Hashing a builder builds an options object, so the hash changes whenever a setter is
            // called; a builder used as a map key must not be changed afterwards.
            return build().hashCode();
        }

        /**
         * Indicates whether some other object is equal to this one.<br>
         * Two builders are equal if the {@linkplain #build() built} objects
         * are equal.
         *
         * @param obj the reference object with which to compare.
         *
         * @return {@code true} if this object is the same as the {@code obj}
         *        argument; {@code false} otherwise
         *
         * @see #build()
         * @see HttpClientOptions#equals(Object)
         */
        @Override
        public boolean equals(Object obj)
        {
            if (this == obj) {
                return true;
            }

            final Builder other;

            if (obj instanceof Builder) {
                other = (Builder) obj;
            } else {
                return false;
            }

            // Compare both objects.
            return build().equals(other.build());
        }

        /**
         * Returns a string representation of {@code this}.
         * <br>
         * This method is an alias for <code>{@linkplain #build()}.{@linkplain
         * HttpClientOptions#toString() toString()}</code>.
         *
         * @see HttpClientOptions#toString()
         */
        @Override
        public String toString()
        {
            return build().toString();
        }
    }
}
