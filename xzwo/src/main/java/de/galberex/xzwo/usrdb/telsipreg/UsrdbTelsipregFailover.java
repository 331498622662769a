/*
 * Holds two optional settings, a group identifier string and a status codes value, as an immutable
 * object that is built through the nested Builder and converted to and from a Store or a
 * JsonObject. Both restore paths go through the Builder. The group identifier is copied as found,
 * while the status codes text is parsed by UsrdbTelsipregFailoverStatusCodes.fromString with the
 * caller's UsrdbMarker, and text that does not parse leaves the field empty. Store and JSON use
 * the same key names, taken from the Values enum, and a key is written only when its value is
 * present.
 */
package de.galberex.xzwo.usrdb.telsipreg;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.usrdb.UsrdbMarker;

public final class UsrdbTelsipregFailover {
    /**
     * Both fields are empty here. The instance is created once during class initialisation and
     * every getDefaultInstance caller receives this same object.
     */
    private static final UsrdbTelsipregFailover DEFAULT_INSTANCE = new UsrdbTelsipregFailover(Builder.newInstance());

    /**
     * Returns a default instance.
     */
    public static UsrdbTelsipregFailover getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores a block.
     */
    public static UsrdbTelsipregFailover restore(final Store store, final UsrdbMarker usrdbMarker) {
        // A missing or unparseable entry leaves the matching field empty instead of failing;
        // Builder.restore decides this.
        return Builder.restore(store, usrdbMarker).build();
    }

    /**
     * Creates a block from JSON.
     */
    public static UsrdbTelsipregFailover fromJson(final JsonObject jsonObject, final UsrdbMarker usrdbMarker) {
        // Follows the same rules as restore, but reads the keys as JSON string members.
        return Builder.fromJson(jsonObject, usrdbMarker).build();
    }

    // Values

    private final Optional<String> groupIdentifier;
    private final Optional<UsrdbTelsipregFailoverStatusCodes> statusCodes;

    // Values accessors

    public Optional<String> getGroupIdentifier() {
        return groupIdentifier;
    }

    public Optional<UsrdbTelsipregFailoverStatusCodes> getStatusCodes() {
        return statusCodes;
    }

    // Generic values

    private UsrdbTelsipregFailover(final Builder builder) {
        // Only the builder's current Optional references are copied. Later setter calls on that
        // builder assign new references there, so an already built instance does not change.
        Arguments.checkNotNull(builder, "builder");

        this.groupIdentifier = builder.groupIdentifier;
        this.statusCodes = builder.statusCodes;
    }

    public Store store() {
        final Store.Builder builder = Store.Builder.newInstance();

        // Absent values are left out of the store entirely, so restoring the result yields empty
        // optionals for them again.
        if (groupIdentifier.isPresent()) {
            builder.setValue(Values.GROUP_IDENTIFIER.getAddress(), groupIdentifier.get());
        }

        if (statusCodes.isPresent()) {
            builder.setValue(Values.STATUS_CODES.getAddress(), statusCodes.get());
        }

        return builder.build();
    }

    public JsonObject toJson() {
        final JsonObject.Builder builder = JsonObject.Builder.newInstance();
        // JSON member names are the string forms of the store addresses, so both formats share one
        // set of names.
        if (groupIdentifier.isPresent()) {
            builder.putString(
                    Values.GROUP_IDENTIFIER.getAddress().toString(),
                    groupIdentifier.get());
        }
        if (statusCodes.isPresent()) {
            builder.putString(
                    Values.STATUS_CODES.getAddress().toString(),
                    statusCodes.toString());
        }
        return builder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    // Object

    private int hash;

    @Override
    public int hashCode() {
        // A cached value of 0 means "not yet computed", so a combination whose real hash is 0 is
        // recomputed on each call. With field hashes g and s the result is 31 * (31 + g) + s.
        int result = hash;
        if (result == 0) {
            final int prime = 31;

            result = 1;

            result = prime * result + groupIdentifier.hashCode();
            result = prime * result + statusCodes.hashCode();

            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsrdbTelsipregFailover)) {
            return false;
        }
        final UsrdbTelsipregFailover other = (UsrdbTelsipregFailover)obj;

        // Two different cached hashes prove the objects unequal. The shortcut is skipped when
        // either side still holds 0, because 0 means unknown.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
            return false;
        }

        if (!groupIdentifier.equals(other.groupIdentifier)) {
            return false;
        }
        if (!statusCodes.equals(other.statusCodes)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // The text form is the Store form, so it shows exactly the keys that store() would write.
        return store().toString();
    }

    /**
     * The value names.
     */
    private static enum Values implements StoreField {
        /**
         * These addresses serve as both Store keys and JSON member names. Renaming one means data
         * written under the old name is no longer found on restore.
         */
        GROUP_IDENTIFIER("groupIdentifier"),
        STATUS_CODES("statusCodes");

        Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        private final StoreAddress address;

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    // Builder

    /**
     * A builder.
     */
    public static final class Builder {
        // Factories

        /**
         * Creates a builder.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a builder.
         */
        public static Builder copyOf(final UsrdbTelsipregFailover source) {
            return new Builder(source);
        }

        /**
         * Restores a builder.
         */
        public static Builder restore(final Store store, final UsrdbMarker usrdbMarker) {
            // Only the store is checked for null; the marker is passed on unchecked to the status
            // codes parser.
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            final Optional<String> groupIdentifierValue = store.getValue(Values.GROUP_IDENTIFIER.getAddress());
            if (groupIdentifierValue.isPresent()) {
                // The Optional read from the store is passed as is, so the one-argument Optional
                // setter is used here.
                builder.setGroupIdentifier(groupIdentifierValue);
            }

            // fromString returns empty for an absent entry and also for text that is neither a
            // token for this marker nor a parseable status code set.
            final Optional<UsrdbTelsipregFailoverStatusCodes> statusCodesValue =
                    UsrdbTelsipregFailoverStatusCodes.fromString(store.getValue(Values.STATUS_CODES.getAddress()), usrdbMarker);
            if (statusCodesValue.isPresent()) {
                builder.setStatusCodes(statusCodesValue.get());
            }

            return builder;
        }

        /**
         * Creates a builder from JSON.
         */
        public static Builder fromJson(final JsonObject jsonObject, final UsrdbMarker usrdbMarker) {
            Arguments.checkNotNull(jsonObject, "jsonObject");

            final Builder builder = newInstance();

            final Optional<String> groupIdentifierValue = jsonObject.getString(Values.GROUP_IDENTIFIER.getAddress().toString());
            if (groupIdentifierValue.isPresent()) {
                builder.setGroupIdentifier(groupIdentifierValue);
            }

            final Optional<UsrdbTelsipregFailoverStatusCodes> statusCodesValue =
                    UsrdbTelsipregFailoverStatusCodes.fromString(
                            jsonObject.getString(Values.STATUS_CODES.getAddress().toString()),
                            usrdbMarker);
            if (statusCodesValue.isPresent()) {
                builder.setStatusCodes(statusCodesValue.get());
            }

            return builder;
        }

        // Values

        private Optional<String> groupIdentifier = Optional.empty();
        /**
         * Both values start empty, so a fresh builder builds the same content as the default
         * instance.
         */
        private Optional<UsrdbTelsipregFailoverStatusCodes> statusCodes = Optional.empty();

        // Values accessors

        public Optional<String> getGroupIdentifier() {
            return groupIdentifier;
        }

        public Builder setGroupIdentifier(final Optional<String> value) {
            // Null is rejected. Pass Optional.empty() to clear the value instead.
            Arguments.checkNotNull(value, "groupIdentifier");
            this.groupIdentifier = value;
            return this;
        }

        public Builder setGroupIdentifier(final String value) {
            return setGroupIdentifier(Optional.of(value));
        }

        public Optional<UsrdbTelsipregFailoverStatusCodes> getStatusCodes() {
            return statusCodes;
        }

        public Builder setStatusCodes(final Optional<UsrdbTelsipregFailoverStatusCodes> value) {
            Arguments.checkNotNull(value, "statusCodes");
            this.statusCodes = value;
            return this;
        }

        public Builder setStatusCodes(final UsrdbTelsipregFailoverStatusCodes value) {
            return setStatusCodes(Optional.of(value));
        }

        // Builder

        private Builder() {
        }

        /**
         * The Optional references are shared with the source, so the copy starts with the source's
         * exact values.
         */
        private Builder(final UsrdbTelsipregFailover source) {
            Arguments.checkNotNull(source, "source");

            this.groupIdentifier = source.groupIdentifier;
            this.statusCodes = source.statusCodes;
        }

        public UsrdbTelsipregFailover build() {
            return new UsrdbTelsipregFailover(this);
        }

        public Store store() {
            return build().store();
        }

        // Object

        @Override
        public int hashCode() {
            // A new instance is built on every call, so nothing is cached here. Builders with
            // equal contents hash alike because the built values compare by content.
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

            final Builder other = (Builder)obj;
            // Builders are equal when the objects they would build are equal, independent of
            // builder identity.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
