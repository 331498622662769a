/*
 * Converts between store entries and an immutable value holding an HTTP client name, a client id
 * and a client secret, each possibly empty, plus any store entries it does not recognise.
 * Builder.restore reads a store: it copies it, deletes the three known addresses to leave the
 * unknown options, then parses each known entry, decoding the secret from Base64 and UTF-8. store
 * writes the fields back and merges the unknown options in. The mutable Builder collects values
 * and build copies them into the instance. hashCode computes its value on first use and caches it
 * in the hash field, and equals checks that cache before comparing the fields.
 */
package de.galberex.xzwo.oauth.client;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.PbChars;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.rfc.RfcBaseDecode;
import de.galberex.xzwo.rfc.RfcBaseEncode;
import de.galberex.xzwo.rfc.RfcBaseEncoding;

/**
 * Immutable options of an OAuth client: the HTTP client it talks through, its client id and its
 * client secret. The secret is private data. Store entries without a known field are carried along
 * unchanged so a restore then store round trip keeps them.
 */
public final class OauthClientOptions {

    /**
     * Every field unset and no unknown options.
     */
    private static final OauthClientOptions DEFAULT_INSTANCE = new OauthClientOptions(Builder.newInstance());

    /**
     * Built from an empty Builder, so all three fields are empty and the unknown options are the
     * empty store.
     */
    public static OauthClientOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Same as Builder.restore(store).build(); a missing entry only leaves its field empty.
     */
    public static OauthClientOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Empty unless set or restored; restore reads it back through CsObjectRecordName.fromString.
     */
    private final Optional<CsObjectRecordName> httpClientName;
    private final Optional<String> clientId;
    /**
     * Kept as plain text in memory; only the stored form is Base64.
     */
    private final Optional<String> clientSecret;
    /**
     * When filled by restore it holds every entry except the three known addresses;
     * setUnknownOptions accepts any store.
     */
    private final Store unknownOptions;

    /**
     * 0 means not yet computed; it is not final because hashCode fills it on first use.
     */
    private int hash;

    /**
     * Copies the builder's references, so later setter calls on the builder replace its own fields
     * and leave this instance as it was.
     */
    private OauthClientOptions(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        this.httpClientName = builder.httpClientName;
        this.clientId = builder.clientId;
        this.clientSecret = builder.clientSecret;
        this.unknownOptions = builder.unknownOptions;
    }

    public Optional<CsObjectRecordName> getHttpClientName() {
        return httpClientName;
    }

    public Optional<String> getClientId() {
        return clientId;
    }

    public Optional<String> getClientSecret() {
        return clientSecret;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * No field has a default, so includeDefaults changes nothing here. The client secret is written
     * only when private data is requested, and always as Base64 of its UTF-8 bytes under
     * "clientSecretBase64".
     */
    public Store store(final boolean includeDefaults, final boolean includePrivateData) {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        if (httpClientName.isPresent()) {
            storeBuilder.setValue(Values.HTTP_CLIENT_NAME.getAddress(), httpClientName.get());
        }

        if (clientId.isPresent()) {
            storeBuilder.setValue(Values.CLIENT_ID.getAddress(), clientId.get());
        }

        // Both conditions are needed: without includePrivateData the secret is left out, which
        // keeps it out of toString. Example: secret "abc" gives UTF-8 bytes 61 62 63, stored as
        // "YWJj".
        if (clientSecret.isPresent() && includePrivateData) {
            final String clientSecretBase64 = RfcBaseEncode.encodeToString(
                    Buffer.copyOf(PbChars.convertToUtf8(clientSecret.get())),
                    RfcBaseEncoding.BASE64);
            storeBuilder.setValue(Values.CLIENT_SECRET_BASE_64.getAddress(), clientSecretBase64);
        }

        // Unknown options are merged last; restore strips the known addresses from them.
        storeBuilder.merge(unknownOptions, true);

        return storeBuilder.build();
    }

    /**
     * The builder starts from this instance's values; changing it never alters this instance.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Lazily cached hash; a computed hash of 0 is simply recomputed on each call.
     */
    @Override
    public int hashCode() {
        // A local copy is used so the value returned is the one computed or read in this call.
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + httpClientName.hashCode();
            result = prime * result + clientId.hashCode();
            result = prime * result + clientSecret.hashCode();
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
        if (!(obj instanceof OauthClientOptions)) {
            return false;
        }
        final OauthClientOptions other = (OauthClientOptions) obj;
        // Differing cached hashes prove inequality; skipped while either is not computed.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if (!httpClientName.equals(other.httpClientName)) {
            return false;
        }
        if (!clientId.equals(other.clientId)) {
            return false;
        }
        // The secret takes part in equality even though toString leaves it out.
        if (!clientSecret.equals(other.clientSecret)) {
            return false;
        }
        if (!unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        return true;
    }

    /**
     * Leaves out private data, so the client secret never appears in the text.
     */
    @Override
    public String toString() {
        return store(false, false).toString();
    }

    /**
     * Mutable counterpart; each setter returns this for chaining, the Optional overloads reject
     * null, and the plain overloads wrap their value with Optional.of.
     */
    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final OauthClientOptions source) {
            return new Builder(source);
        }

        /**
         * Missing entries leave the field unset. A client secret whose Base64 text does not decode
         * is ignored. Every remaining address becomes the unknown options.
         */
        public static Builder restore(final Store store) {
            // Fails on a null store before anything is read.
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();
            // Starts the unknown options as a copy of the whole store and deletes each known
            // address. Example: entries clientId and scope leave only scope as unknown.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            for (final StoreField field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }

            // The field is set only when fromString yields a name; a missing entry leaves it
            // empty.
            final Optional<CsObjectRecordName> httpClientName = CsObjectRecordName
                    .fromString(store.getValue(Values.HTTP_CLIENT_NAME.getAddress()));
            if (httpClientName.isPresent()) {
                builder.setHttpClientName(httpClientName);
            }

            final Optional<String> clientId = store.getValue(Values.CLIENT_ID.getAddress());
            if (clientId.isPresent()) {
                builder.setClientId(clientId);
            }

            // Inverse of store: Base64 text to bytes, then UTF-8 to text, so "YWJj" becomes "abc".
            final Optional<String> clientSecretBase64 = store.getValue(Values.CLIENT_SECRET_BASE_64.getAddress());
            if (clientSecretBase64.isPresent()) {
                try {
                    final Buffer buffer = RfcBaseDecode.decodeString_(clientSecretBase64.get(), RfcBaseEncoding.BASE64);
                    builder.setClientSecret(PbChars.convertFromUtf8(buffer.toByteArray()));
                } catch (final ParsingException e) {
                    // an undecodable client secret is ignored
                }
            }

            // The known addresses were deleted before any value was parsed, so a secret that fails
            // to decode is neither restored nor kept among the unknown options, and the next store
            // drops it.
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        private Optional<CsObjectRecordName> httpClientName = Optional.empty();
        private Optional<String> clientId = Optional.empty();
        private Optional<String> clientSecret = Optional.empty();
        /**
         * The empty store, so an untouched builder adds nothing extra when stored.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder() {
        }

        private Builder(final OauthClientOptions source) {
            Arguments.checkNotNull(source, "source");

            this.httpClientName = source.httpClientName;
            this.clientId = source.clientId;
            this.clientSecret = source.clientSecret;
            this.unknownOptions = source.unknownOptions;
        }

        public Optional<CsObjectRecordName> getHttpClientName() {
            return httpClientName;
        }

        public Builder setHttpClientName(final Optional<CsObjectRecordName> httpClientName) {
            Arguments.checkNotNull(httpClientName, "httpClientName");

            this.httpClientName = httpClientName;
            return this;
        }

        public Builder setHttpClientName(final CsObjectRecordName httpClientName) {
            return setHttpClientName(Optional.of(httpClientName));
        }

        /**
         * Converts the text with CsObjectRecordName.newInstance before wrapping it.
         */
        public Builder setHttpClientName(final String httpClientName) {
            return setHttpClientName(CsObjectRecordName.newInstance(httpClientName));
        }

        public Optional<String> getClientId() {
            return clientId;
        }

        public Builder setClientId(final Optional<String> clientId) {
            Arguments.checkNotNull(clientId, "clientId");

            this.clientId = clientId;
            return this;
        }

        /**
         * To clear the id, pass Optional.empty() to the other overload.
         */
        public Builder setClientId(final String clientId) {
            return setClientId(Optional.of(clientId));
        }

        public Optional<String> getClientSecret() {
            return clientSecret;
        }

        public Builder setClientSecret(final Optional<String> clientSecret) {
            Arguments.checkNotNull(clientSecret, "clientSecret");

            this.clientSecret = clientSecret;
            return this;
        }

        public Builder setClientSecret(final String clientSecret) {
            return setClientSecret(Optional.of(clientSecret));
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;
            return this;
        }

        public OauthClientOptions build() {
            return new OauthClientOptions(this);
        }

        /**
         * Builds a new instance on each call, so it reflects the builder's current values.
         */
        public Store store(final boolean includeDefaults, final boolean includePrivateData) {
            return build().store(includeDefaults, includePrivateData);
        }

        /**
         * Hash and equality go through a freshly built instance.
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

    /**
     * Store keys; the strings are the persisted names.
     */
    private enum Values implements StoreField {
        /**
         * These strings are the stored keys: renaming one stops older stores from parsing that
         * field and moves their value into the unknown options.
         */
        HTTP_CLIENT_NAME("httpClientName"),
        CLIENT_ID("clientId"),
        CLIENT_SECRET_BASE_64("clientSecretBase64");

        private final StoreAddress address;

        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
            // Each address is made once, when the enum is loaded.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
