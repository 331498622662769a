/*
 * Holds the outcome of an OAuth client step as an immutable pair of a result code and an optional
 * error description, with a builder for assembling and copying it. The error and authorized flags
 * are not kept as fields; both the class and its builder derive them from the result code through
 * the two static helpers. store() flattens the state into a Store keyed by the addresses in the
 * Values enum, and restore() reads it back through the builder. Equality and hashing cover only
 * the result code and the error description.
 */
package de.galberex.xzwo.oauth.client;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.oauth.OauthResultCode;

public final class OauthClientStatus {

    /**
     * Built from a fresh builder, so it carries result NULL and no error description;
     * getDefaultInstance() hands out this one shared object.
     */
    private static final OauthClientStatus DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new OauthClientStatus(Builder.newInstance());
    }

    public static OauthClientStatus getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static OauthClientStatus restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Treats every code other than NULL and AUTHORIZED as an error: NULL gives false here and
     * false in isAuthorized, so the default status is neither an error nor authorized, while
     * AUTHORIZED gives false here and true there.
     */
    private static final boolean isError(final OauthResultCode result) {
        checkNotNull(result, "result");

        return result != OauthResultCode.NULL && result != OauthResultCode.AUTHORIZED;
    }

    private static final boolean isAuthorized(final OauthResultCode result) {
        checkNotNull(result, "result");

        return result == OauthResultCode.AUTHORIZED;
    }

    /**
     * Store addresses used by store() and restore(); changing an address string changes the Store
     * layout, so restore() would no longer find a field stored under the old name.
     */
    private enum Values implements StoreField {
        ERROR("error"),
        AUTHORIZED("authorized"),
        RESULT("result"),
        ERROR_DESCRIPTION("errorDescription");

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

    private final OauthResultCode result;
    private final Optional<String> errorDescription;

    private OauthClientStatus(final Builder builder) {
        checkNotNull(builder, "builder");

        result = builder.result;
        errorDescription = builder.errorDescription;
    }

    public boolean isError() {
        return isError(result);
    }

    public boolean isAuthorized() {
        return isAuthorized(result);
    }

    public OauthResultCode getResult() {
        return result;
    }

    public Optional<String> getErrorDescription() {
        return errorDescription;
    }

    public Store store() {
        final Store.Builder storeBuilder;

        storeBuilder = Store.Builder.newInstance();

        // The two flags are derived values written for readers of the Store; restore() reads back
        // only RESULT and ERROR_DESCRIPTION and recomputes both flags from the result.
        storeBuilder.setValueBool(Values.ERROR.getAddress(), isError(result));
        storeBuilder.setValueBool(Values.AUTHORIZED.getAddress(), isAuthorized(result));
        storeBuilder.setValue(Values.RESULT.getAddress(), result);

        // The description key is left out when absent, which restore() turns back into an empty
        // Optional.
        if (errorDescription.isPresent()) {
            storeBuilder.setValue(Values.ERROR_DESCRIPTION.getAddress(), errorDescription.get());
        }

        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Cached hash code; zero means not yet computed, so a status whose hash really is zero
     * recomputes it on each call.
     */
    private int hash;

    @Override
    public int hashCode() {
        int result;

        result = hash;

        if (result == 0) {
            final int prime = 31;

            result = 1;

            result = prime * result + this.result.hashCode();
            result = prime * result + errorDescription.hashCode();

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof OauthClientStatus)) {
            return false;
        }

        final OauthClientStatus other = (OauthClientStatus) obj;

        // When both sides have a cached hash and they differ, the objects cannot be equal, so the
        // field comparison is skipped; this relies on hashCode using the same fields as equals.
        if (hash != 0 && (other.hash != 0) && hash != other.hash) {
            return false;
        }

        if (!result.equals(other.result)) {
            return false;
        }

        if (!errorDescription.equals(other.errorDescription)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final OauthClientStatus source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            final Builder builder;
            final Optional<OauthResultCode> result;
            final Optional<String> errorDescription;

            checkNotNull(store, "store");

            builder = Builder.newInstance();

            // When fromString yields no code, the builder keeps its NULL default.
            result = OauthResultCode.fromString(store.getValue(Values.RESULT.getAddress()));

            if (result.isPresent()) {
                builder.setResult(result.get());
            }

            errorDescription = store.getValue(Values.ERROR_DESCRIPTION.getAddress());

            if (errorDescription.isPresent()) {
                builder.setErrorDescription(errorDescription);
            }

            return builder;
        }

        private OauthResultCode result;
        private Optional<String> errorDescription;

        /**
         * Defaults are result NULL and no error description; the default instance and restore()
         * both start from here.
         */
        private Builder() {
            result = OauthResultCode.NULL;
            errorDescription = Optional.empty();
        }

        /**
         * Copies the field references from source, so building right away gives a status equal to
         * source.
         */
        private Builder(final OauthClientStatus source) {
            checkNotNull(source, "source");

            result = source.result;
            errorDescription = source.errorDescription;
        }

        public boolean isError() {
            return OauthClientStatus.isError(result);
        }

        public boolean isAuthorized() {
            return OauthClientStatus.isAuthorized(result);
        }

        public OauthResultCode getResult() {
            return result;
        }

        public Builder setResult(final OauthResultCode result) {
            checkNotNull(result, "result");

            this.result = result;

            return this;
        }

        public Optional<String> getErrorDescription() {
            return errorDescription;
        }

        public Builder setErrorDescription(final Optional<String> errorDescription) {
            checkNotNull(errorDescription, "errorDescription");

            this.errorDescription = errorDescription;

            return this;
        }

        public Builder setErrorDescription(final String errorDescription) {
            return setErrorDescription(Optional.of(errorDescription));
        }

        public OauthClientStatus build() {
            return new OauthClientStatus(this);
        }

        public Store store() {
            return build().store();
        }

        /**
         * Builder hashing and equality build a fresh status on every call and compare what would
         * be built, so two builders with the same result and description are equal.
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
