/*
 * Holds the settings an HTTP event transport uses and converts them to and from a Store. Builder
 * is the only way to create an instance: newInstance or copyOf fills it, the setters change it,
 * and build hands its fields to the private constructor. Profile type, parameter mode and request
 * type are Defaultable, so an instance records whether each was set explicitly, and store writes
 * only the set ones unless defaults are requested. Builder.restore reverses store and keeps each
 * entry at an address not listed in Values as unknown options, which store merges back in.
 */
package de.galberex.xzwo.ev.http;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.IdEnumSets;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.http.HttpAuthenticationFlags;
import de.galberex.xzwo.http.HttpRequestType;

/**
 * Immutable options of an HTTP event transport: the HTTP client it sends through, the profile and
 * parameter mode of the request, the request method and the authentication schemes allowed.
 * Store entries this class does not know are kept so they survive a restore and store cycle.
 */
public class EvHttpOptions {

    /**
     * Values that an unset Defaultable field stands for; store writes them when includeDefaults is
     * true, and the public getters let callers resolve an unset field the same way.
     */
    private static final EvHttpProfileType DEFAULT_PROFILE_TYPE = EvHttpProfileType.BODY;
    private static final EvHttpParameterMode DEFAULT_PARAMETER_MODE = EvHttpParameterMode.BODY;
    private static final HttpRequestType DEFAULT_REQUEST_TYPE = HttpRequestType.POST;

    /**
     * Built from a fresh builder, so every Defaultable field is unset and there is no client name
     * and no authentication scheme.
     */
    private static final EvHttpOptions DEFAULT_INSTANCE = new EvHttpOptions(Builder.newInstance());

    public static EvHttpOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static EvHttpProfileType getDefaultProfileType() {
        return DEFAULT_PROFILE_TYPE;
    }

    public static EvHttpParameterMode getDefaultParameterMode() {
        return DEFAULT_PARAMETER_MODE;
    }

    public static HttpRequestType getDefaultRequestType() {
        return DEFAULT_REQUEST_TYPE;
    }

    /**
     * No value in the store is required: a value that is absent, or that its fromString gives no
     * result for, leaves the builder default in place.
     */
    public static EvHttpOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    private final Optional<CsObjectRecordName> httpClientName;
    private final Defaultable<EvHttpProfileType> profileType;
    private final Defaultable<EvHttpParameterMode> parameterMode;
    private final Defaultable<HttpRequestType> requestType;
    private final ImmutableSet<HttpAuthenticationFlags> authenticationFlags;
    private final Store unknownOptions;

    /**
     * Cached result of hashCode, 0 until first computed; it is not final because hashCode fills it
     * lazily. If the computed hash is itself 0 it is recomputed on every call, with the same
     * result.
     */
    private int hash;

    /**
     * Takes the builder's current values by reference; every builder setter replaces a field
     * rather than changing the value it holds, so later builder calls do not reach an instance
     * already built.
     */
    private EvHttpOptions(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        this.httpClientName = builder.httpClientName;
        this.profileType = builder.profileType;
        this.parameterMode = builder.parameterMode;
        this.requestType = builder.requestType;
        this.authenticationFlags = builder.authenticationFlags;
        this.unknownOptions = builder.unknownOptions;
    }

    public Optional<CsObjectRecordName> getHttpClientName() {
        return httpClientName;
    }

    public Defaultable<EvHttpProfileType> getProfileType() {
        return profileType;
    }

    public Defaultable<EvHttpParameterMode> getParameterMode() {
        return parameterMode;
    }

    public Defaultable<HttpRequestType> getRequestType() {
        return requestType;
    }

    public ImmutableSet<HttpAuthenticationFlags> getAuthenticationFlags() {
        return authenticationFlags;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * With includeDefaults false only explicitly set Defaultable fields are written; with it true
     * each unset field is written as its default. None of these fields is private data, so
     * includePrivateData changes nothing here.
     */
    public Store store(final boolean includeDefaults, final boolean includePrivateData) {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // The client name has no default, so it is written only when present; an absent name
        // leaves no key and restores as absent.
        if (httpClientName.isPresent()) {
            storeBuilder.setValue(Values.HTTP_CLIENT_NAME.getAddress(), httpClientName.get());
        }

        // Example: a builder with only setRequestType(GET) stores just requestType when
        // includeDefaults is false, while the default instance with includeDefaults true stores
        // profileType, parameterMode and requestType with BODY, BODY and POST, and no client name
        // or authentication flags.
        if (!profileType.isDefault() || includeDefaults) {
            storeBuilder.setValue(Values.PROFILE_TYPE.getAddress(), profileType.orDefault(getDefaultProfileType()));
        }

        if (!parameterMode.isDefault() || includeDefaults) {
            storeBuilder.setValue(Values.PARAMETER_MODE.getAddress(), parameterMode.orDefault(getDefaultParameterMode()));
        }

        // A value set explicitly to its default, such as setRequestType(POST), is still written
        // when includeDefaults is false, and restoring it sets it explicitly again, so the set or
        // unset state survives a store and restore cycle.
        if (!requestType.isDefault() || includeDefaults) {
            storeBuilder.setValue(Values.REQUEST_TYPE.getAddress(), requestType.orDefault(getDefaultRequestType()));
        }

        // Written as one string value; restore parses it back with IdEnumSets.parseEnums.
        if (!authenticationFlags.isEmpty()) {
            storeBuilder.setValue(Values.AUTHENTICATION_FLAGS.getAddress(), IdEnumSets.toString(authenticationFlags));
        }

        // Unknown options are merged last; restore strips the known addresses from them.
        storeBuilder.merge(unknownOptions, true);

        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Combines the same six fields that equals compares, in the usual 31-multiplier form, and
     * caches the result in hash.
     */
    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + httpClientName.hashCode();
            result = prime * result + profileType.hashCode();
            result = prime * result + parameterMode.hashCode();
            result = prime * result + requestType.hashCode();
            result = prime * result + authenticationFlags.hashCode();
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
        if (!(obj instanceof EvHttpOptions)) {
            return false;
        }
        final EvHttpOptions other = (EvHttpOptions) obj;
        // Two cached hashes that differ prove inequality; only used when both are computed.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if (!httpClientName.equals(other.httpClientName)) {
            return false;
        }
        if (!profileType.equals(other.profileType)) {
            return false;
        }
        if (!parameterMode.equals(other.parameterMode)) {
            return false;
        }
        if (!requestType.equals(other.requestType)) {
            return false;
        }
        if (!authenticationFlags.equals(other.authenticationFlags)) {
            return false;
        }
        if (!unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // With both flags false the text shows only explicitly set values, the client name, any
        // authentication flags and the unknown options, not the filled-in defaults.
        return store(false, false).toString();
    }

    /**
     * Mutable collector of the values for one EvHttpOptions; its own store, hashCode, equals and
     * toString build a fresh instance on each call and delegate to it, so two builders are equal
     * exactly when the instances they would build are equal.
     */
    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final EvHttpOptions source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            // Starts from a builder of the whole input and removes each known address, leaving
            // only the entries this class does not read. A known address whose value does not
            // parse is removed here too and is not set below, so it is dropped rather than kept as
            // an unknown option.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            for (final StoreField field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }

            // Each known value is parsed on its own, so one entry that does not parse leaves the
            // others unaffected.
            final Optional<CsObjectRecordName> httpClientName = CsObjectRecordName.fromString(store.getValue(Values.HTTP_CLIENT_NAME.getAddress()));
            if (httpClientName.isPresent()) {
                builder.setHttpClientName(httpClientName);
            }

            final Optional<EvHttpProfileType> profileType = EvHttpProfileType.fromString(store.getValue(Values.PROFILE_TYPE.getAddress()));
            if (profileType.isPresent()) {
                builder.setProfileType(profileType.get());
            }

            final Optional<EvHttpParameterMode> parameterMode = EvHttpParameterMode.fromString(store.getValue(Values.PARAMETER_MODE.getAddress()));
            if (parameterMode.isPresent()) {
                builder.setParameterMode(parameterMode.get());
            }

            final Optional<HttpRequestType> requestType = HttpRequestType.fromString(store.getValue(Values.REQUEST_TYPE.getAddress()));
            if (requestType.isPresent()) {
                builder.setRequestType(requestType.get());
            }

            // The flags are a single string; an absent key leaves the empty set, which matches
            // store writing nothing for an empty set.
            final Optional<String> authenticationFlags = store.getValue(Values.AUTHENTICATION_FLAGS.getAddress());
            if (authenticationFlags.isPresent()) {
                builder.setAuthenticationFlags(IdEnumSets.parseEnums(authenticationFlags.get(), HttpAuthenticationFlags.values(), HttpAuthenticationFlags.class));
            }

            // Set last, after every known address was deleted, so the unknown options hold no key
            // that store also writes from a field.
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        /**
         * Initial values form the unset state: no client name, every Defaultable unset, no
         * authentication flags and no unknown options; the private no-argument constructor relies
         * on these.
         */
        private Optional<CsObjectRecordName> httpClientName = Optional.empty();
        private Defaultable<EvHttpProfileType> profileType = Defaultable.getDefault();
        private Defaultable<EvHttpParameterMode> parameterMode = Defaultable.getDefault();
        private Defaultable<HttpRequestType> requestType = Defaultable.getDefault();
        private ImmutableSet<HttpAuthenticationFlags> authenticationFlags = ImmutableSet.of();
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder() {
        }

        /**
         * Copies every field of source, so build on an unchanged copy gives an instance equal to
         * source.
         */
        private Builder(final EvHttpOptions source) {
            Arguments.checkNotNull(source, "source");

            this.httpClientName = source.httpClientName;
            this.profileType = source.profileType;
            this.parameterMode = source.parameterMode;
            this.requestType = source.requestType;
            this.authenticationFlags = source.authenticationFlags;
            this.unknownOptions = source.unknownOptions;
        }

        public Optional<CsObjectRecordName> getHttpClientName() {
            return httpClientName;
        }

        /**
         * Passing Optional.empty() clears the client name; the other two overloads always set one.
         */
        public Builder setHttpClientName(final Optional<CsObjectRecordName> httpClientName) {
            Arguments.checkNotNull(httpClientName, "httpClientName");

            this.httpClientName = httpClientName;
            return this;
        }

        public Builder setHttpClientName(final CsObjectRecordName httpClientName) {
            return setHttpClientName(Optional.of(httpClientName));
        }

        public Builder setHttpClientName(final String httpClientName) {
            return setHttpClientName(CsObjectRecordName.newInstance(httpClientName));
        }

        public Defaultable<EvHttpProfileType> getProfileType() {
            return profileType;
        }

        /**
         * Passing Defaultable.getDefault() resets the field to unset, so store omits it again
         * unless defaults are requested; the plain-value overload always marks it as set.
         * Parameter mode and request type follow the same rule.
         */
        public Builder setProfileType(final Defaultable<EvHttpProfileType> profileType) {
            Arguments.checkNotNull(profileType, "profileType");

            this.profileType = profileType;
            return this;
        }

        public Builder setProfileType(final EvHttpProfileType profileType) {
            return setProfileType(Defaultable.of(profileType));
        }

        public Defaultable<EvHttpParameterMode> getParameterMode() {
            return parameterMode;
        }

        public Builder setParameterMode(final Defaultable<EvHttpParameterMode> parameterMode) {
            Arguments.checkNotNull(parameterMode, "parameterMode");

            this.parameterMode = parameterMode;
            return this;
        }

        public Builder setParameterMode(final EvHttpParameterMode parameterMode) {
            return setParameterMode(Defaultable.of(parameterMode));
        }

        public Defaultable<HttpRequestType> getRequestType() {
            return requestType;
        }

        public Builder setRequestType(final Defaultable<HttpRequestType> requestType) {
            Arguments.checkNotNull(requestType, "requestType");

            this.requestType = requestType;
            return this;
        }

        public Builder setRequestType(final HttpRequestType requestType) {
            return setRequestType(Defaultable.of(requestType));
        }

        public ImmutableSet<HttpAuthenticationFlags> getAuthenticationFlags() {
            return authenticationFlags;
        }

        /**
         * Duplicates collapse and the set iterates in declaration order.
         */
        public Builder setAuthenticationFlags(final Iterable<HttpAuthenticationFlags> authenticationFlags) {
            Arguments.checkNotNull(authenticationFlags, "authenticationFlags");

            // Sets.immutableEnumSet copies the input, so later changes to the passed iterable do
            // not reach this builder.
            this.authenticationFlags = Sets.immutableEnumSet(authenticationFlags);
            return this;
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;
            return this;
        }

        public EvHttpOptions build() {
            return new EvHttpOptions(this);
        }

        public Store store(final boolean includeDefaults, final boolean includePrivateData) {
            return build().store(includeDefaults, includePrivateData);
        }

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

    /**
     * Store keys; the key strings form the persisted format.
     */
    private enum Values implements StoreField {
        /**
         * store writes these addresses and restore deletes exactly these from the unknown options,
         * so a new field needs an entry here for both to handle it.
         */
        HTTP_CLIENT_NAME("httpClientName"),
        PROFILE_TYPE("profileType"),
        PARAMETER_MODE("parameterMode"),
        REQUEST_TYPE("requestType"),
        AUTHENTICATION_FLAGS("authenticationFlags");

        private final StoreAddress address;

        Values(final String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
