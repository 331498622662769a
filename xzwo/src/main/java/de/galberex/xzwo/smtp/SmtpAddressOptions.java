/*
 * Represents one mail address as an e-mail address string plus an optional display name, as an
 * immutable value with a mutable Builder. store() and Builder.restore map the two fields to and
 * from Store keys given by the private Values enum, so a stored value can be rebuilt. Instances
 * are only created through Builder.build(). hashCode is computed once and cached, and equals uses
 * that cache to return early. The Builder's equals, hashCode and toString all build a fresh
 * instance and delegate to it.
 */
package de.galberex.xzwo.smtp;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public class SmtpAddressOptions {

    /**
     * Built from a fresh Builder, so it has an empty address string and no display name.
     */
    private static final SmtpAddressOptions DEFAULT_INSTANCE = new SmtpAddressOptions(Builder.newInstance());

    public static SmtpAddressOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static SmtpAddressOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Maps each field to the Store key it is written under. EMAIL_ADDRESS uses the key "iri", not
     * a key matching its constant name. Changing either key string stops older stored data from
     * restoring into that field.
     */
    private enum Values implements StoreField {

        EMAIL_ADDRESS("iri"),
        DISPLAY_NAME("displayName");

        private final StoreAddress address;

        Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        public StoreAddress getAddress() {
            return address;
        }

    }

    private final String emailAddress;
    private final Optional<String> displayName;

    /**
     * Lazily cached hash, where 0 means not yet computed. A value whose real hash is 0 is
     * recomputed on every call, which is still correct.
     */
    private int hash;

    private SmtpAddressOptions(final Builder builder) {
        super();

        Arguments.checkNotNull(builder, "builder");
        this.emailAddress = builder.emailAddress;
        this.displayName = builder.displayName;
    }

    /**
     * The address is written even when it is the empty string. The display name is written only
     * when present, so restore can tell an absent name from an empty one.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setValue(Values.EMAIL_ADDRESS.getAddress(), emailAddress);
        if (displayName.isPresent()) {
            storeBuilder.setValue(Values.DISPLAY_NAME.getAddress(), displayName.get());
        }
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public Optional<String> getDisplayName() {
        return displayName;
    }

    @Override
    public int hashCode() {
        // result is 31 * (31 * 1 + a) + d, that is 961 + 31a + d, where a is the address hash and
        // d is the display-name hash. Integer overflow just wraps, which is harmless for hashing.
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + emailAddress.hashCode();
            result = prime * result + displayName.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SmtpAddressOptions)) {
            return false;
        }
        final SmtpAddressOptions other = (SmtpAddressOptions) obj;
        // Equal objects have equal hashes, so two hashes that are both cached and differ prove
        // inequality without comparing strings. A zero hash means not cached yet, so the shortcut
        // is skipped.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
            return false;
        }
        if (!emailAddress.equals(other.emailAddress)) {
            return false;
        }
        if (!displayName.equals(other.displayName)) {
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

        public static Builder copyOf(final SmtpAddressOptions source) {
            return new Builder(source);
        }

        /**
         * Each field is set only if its key is present. A missing key leaves the builder default:
         * "" for the address, empty for the display name.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = Builder.newInstance();

            final Optional<String> emailAddress = store.getValue(Values.EMAIL_ADDRESS.getAddress());
            if (emailAddress.isPresent()) {
                builder.setEmailAddress(emailAddress.get());
            }
            final Optional<String> displayName = store.getValue(Values.DISPLAY_NAME.getAddress());
            if (displayName.isPresent()) {
                builder.setDisplayName(displayName.get());
            }
            return builder;
        }

        private String emailAddress;
        private Optional<String> displayName;

        private Builder() {
            super();
            emailAddress = "";
            displayName = Optional.empty();
        }

        /**
         * Copies both field references from source, so the new builder starts out equal to it.
         */
        private Builder(final SmtpAddressOptions source) {
            super();
            Arguments.checkNotNull(source, "source");
            this.emailAddress = source.emailAddress;
            this.displayName = source.displayName;
        }

        public SmtpAddressOptions build() {
            return new SmtpAddressOptions(this);
        }

        public Store store() {
            return build().store();
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        /**
         * Rejects null, so a built instance always has a non-null address for hashCode and equals.
         */
        public Builder setEmailAddress(final String emailAddress) {
            Arguments.checkNotNull(emailAddress, "emailAddress");
            this.emailAddress = emailAddress;
            return this;
        }

        public Optional<String> getDisplayName() {
            return displayName;
        }

        public Builder setDisplayName(final Optional<String> displayName) {
            Arguments.checkNotNull(displayName, "displayName");
            this.displayName = displayName;
            return this;
        }

        public Builder setDisplayName(final String displayName) {
            return setDisplayName(Optional.of(displayName));
        }

        /**
         * Builds a new instance for each call, so the hash is never cached here. It stays
         * consistent with equals because both go through build().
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
