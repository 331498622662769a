package de.galberex.xzwo.smtp.message;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Immutable options for a SMTP-header.
 */
public class SmtpHeaderOptions {

    /** Reference to default instance. */
    private static final SmtpHeaderOptions DEFAULT_INSTANCE = new SmtpHeaderOptions(Builder.newInstance());

    /**
     * @return Default-set.
     */
    public static SmtpHeaderOptions getDefaultInstance() {
        // The default instance has an empty name and value, because the builder starts with empty
        // strings.
        return DEFAULT_INSTANCE;
    }

    /**
     * Restore a {@link SmtpHeaderOptions} from a {@link Store} object.
     *
     * @param store
     *            Store. May not be {@code null}.
     * @return Restored options.
     */
    public static SmtpHeaderOptions restore(final Store store) {
        // A field missing from the store stays an empty string instead of failing.
        return Builder.restore(store).build();
    }

    /** Name. */
    private final String name;

    /** Value. */
    private final String value;

    /** Hash code. */
    private int hash;

    /**
     * Constructor.
     *
     * @param builder
     *            Builder. May not be {@code null}.
     */
    private SmtpHeaderOptions(final Builder builder) {
        // name and value are never null: the builder starts with empty strings and its setters
        // reject null. hashCode and equals rely on this.
        Arguments.checkNotNull(builder, "builder");

        name = builder.name;
        value = builder.value;
    }

    /**
     * @return Store holding name and value.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.setValue(Values.NAME.getAddress(), name);
        storeBuilder.setValue(Values.VALUE.getAddress(), value);

        return storeBuilder.build();
    }

    /**
     * @return Builder.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The hash is computed lazily and cached, with 0 meaning "not yet computed". A result that
        // really is 0 is recomputed on every call, which is still correct. If two threads race
        // here they compute the same value from final fields. Example: empty name and value give
        // 31 * (31 * 1 + 0) + 0 = 961.
        int result = hash;

        if (result == 0) {
            final int prime = 31;

            result = 1;
            result = prime * result + name.hashCode();
            result = prime * result + value.hashCode();

            hash = result;
        }

        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof SmtpHeaderOptions)) {
            return false;
        }

        final SmtpHeaderOptions other = (SmtpHeaderOptions) obj;

        // This shortcut applies only when both hashes are already cached; differing cached hashes
        // prove the objects are unequal.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
            return false;
        }

        if (!name.equals(other.name)) {
            return false;
        }

        if (!value.equals(other.value)) {
            return false;
        }

        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The text form is the store form, so it changes together with the store keys.
        return store().toString();
    }

    /**
     * Builder for an immutable {@link SmtpHeaderOptions} object.
     */
    public static final class Builder {

        /**
         * Create a new {@link Builder} instance.
         *
         * @return builder.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Copy a {@link SmtpHeaderOptions} object into a new {@link Builder} instance.
         *
         * @param source
         *            Source {@link SmtpHeaderOptions} object. May not be {@code null}.
         * @return Builder.
         */
        public static Builder copyOf(final SmtpHeaderOptions source) {
            return new Builder(source);
        }

        /**
         * Restore a {@link Builder} from a {@link Store} object.
         *
         * @param store
         *            Input store object. May not be {@code null}.
         * @return Restored builder.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            // Each key is optional; an absent key keeps the builder's empty-string default.
            Optional<String> name = store.getValue(Values.NAME.getAddress());

            if (name.isPresent()) {
                builder.setName(name.get());
            }

            // This reads the "value" key, reusing the local variable.
            name = store.getValue(Values.VALUE.getAddress());

            if (name.isPresent()) {
                builder.setValue(name.get());
            }

            return builder;
        }

        private String name;

        private String value;

        /**
         * {@link Builder} constructor.
         */
        private Builder() {
            // Empty strings rather than null, so build() always yields non-null fields.
            name = "";
            value = "";
        }

        /**
         * {@link Builder} Constructor.
         */
        private Builder(final SmtpHeaderOptions source) {
            Arguments.checkNotNull(source, "source");

            name = source.name;
            value = source.value;
        }

        /**
         * Build a new instance of type {@link SmtpHeaderOptions}.
         *
         * @return The new {@link SmtpHeaderOptions} instance.
         */
        public SmtpHeaderOptions build() {
            return new SmtpHeaderOptions(this);
        }

        /**
         * Build an return a {@link Store} object of this.
         *
         * @return Shallow store.
         */
        public Store store() {
            return build().store();
        }

        /**
         * @return name
         */
        public String getName() {
            return name;
        }

        /**
         * @param name
         *            Name. May not be {@code null}.
         * @return This for method chaining.
         */
        public Builder setName(final String name) {
            Arguments.checkNotNull(name, "name");

            this.name = name;

            return this;
        }

        /**
         * @return value
         */
        public String getValue() {
            return value;
        }

        /**
         * @param value
         *            Value. May not be {@code null}.
         * @return This for method chaining.
         */
        public Builder setValue(final String value) {
            Arguments.checkNotNull(value, "value");

            this.value = value;

            return this;
        }

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {
            // This builds a fresh instance on every call, so the hash follows the current
            // contents. A builder changed after being put in a hash-based collection will no
            // longer be found there.
            return build().hashCode();
        }

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder) obj;

            // Two builders are equal when their built instances are equal, that is, when name and
            // value match.
            return build().equals(other.build());
        }

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            return build().toString();
        }

    }

    /** Values. */
    private enum Values implements StoreField {
        /**
         * These strings are the keys written by store() and read by restore(). Renaming them makes
         * previously stored data restore as empty fields.
         */
        NAME("name"),
        VALUE("value");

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
