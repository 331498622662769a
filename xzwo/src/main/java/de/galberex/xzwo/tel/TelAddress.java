package de.galberex.xzwo.tel;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.tag.PbTagSet;

/**
 * A TEL address.
 *
 * @see TelAddressList
 * @see Comparable
 */
public final class TelAddress implements Comparable<TelAddress> {
    /**
     * These address names are the keys used by both store and JSON, so renaming one breaks
     * restoring previously written data.
     */
    private static enum Values implements StoreField {
        DIAL_STRING("dialString"), DISPLAY_NAME("displayName"), TAG_SET("tagSet");
        private final StoreAddress address;
        private Values(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }
        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * The empty address has an empty dial string, no display name and the empty tag set. build
     * returns this instance for any builder with an empty dial string and no display name.
     */
    private static final TelAddress EMPTY_INSTANCE = new TelAddress(Builder.newInstance(""));

    public static TelAddress getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * Creates a new TEL address from the given arguments.
     *
     * @param dialString The dial string.
     * @return The created new TEL address.
     * @throws NullPointerException if an argument is {@code null}.
     */
    public static TelAddress newInstance(String dialString) {
        return Builder.newInstance(dialString).build();
    }

    /**
     * Creates a new TEL address from the given arguments.
     *
     * @param dialString The dial string.
     * @param displayName The display name.
     * @return The created new TEL address.
     * @throws NullPointerException if an argument is {@code null}.
     */
    public static TelAddress newInstance(String dialString, String displayName) {
        return Builder.newInstance(dialString).setDisplayName(displayName).build();
    }

    /**
     * Creates a new TEL address from the given arguments.
     *
     * @param dialString The dial string.
     * @param displayName The optional display name.
     * @param tagSet The PB tag set.
     * @return The created new TEL address.
     * @throws NullPointerException if an argument is {@code null}.
     */
    public static TelAddress newInstance(String dialString, Optional<String> displayName, PbTagSet tagSet) {
        return Builder.newInstance(dialString).setDisplayName(displayName).setTagSet(tagSet).build();
    }

    /**
     * Restores a TEL address from the given store.
     *
     * @param store The store to restore the TEL address from.
     * @return The restored TEL address.
     * @throws NullPointerException if {@code store} is {@code null}.
     * @throws PbRestorationException if the given store does not contain a valid TEL address.
     */
    public static TelAddress restore(Store store) throws PbRestorationException {
        return Builder.restore(store).build();
    }

    /**
     * Restores a TEL address from the given JSON object.
     *
     * @param jsonObject The JSON object to restore the TEL address from.
     * @return The restored TEL address.
     * @throws NullPointerException if {@code jsonObject} is {@code null}.
     * @throws PbRestorationException if the given JSON object does not contain a valid TEL address.
     */
    public static TelAddress fromJson(JsonObject jsonObject) throws PbRestorationException {
        return Builder.fromJson(jsonObject).build();
    }

    private final String dialString;
    private final Optional<String> displayName;
    private final PbTagSet tagSet;

    /**
     * Copies the builder's fields without further checks. The builder's setters have already
     * rejected nulls.
     */
    private TelAddress(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        dialString = builder.dialString;
        displayName = builder.displayName;
        tagSet = builder.tagSet;
    }

    /**
     * Gets the dial string contained by this TEL address.
     *
     * @return The dial string contained by this TEL address.
     * @see Builder#getDialString()
     * @see Builder#setDialString(String)
     */
    public String getDialString() {
        return dialString;
    }

    /**
     * Gets the optional display name contained by this TEL address.
     *
     * @return The optional display name contained by this TEL address.
     * @see Builder#getDisplayName()
     * @see Builder#setDisplayName(String)
     * @see Builder#setDisplayName(Optional)
     */
    public Optional<String> getDisplayName() {
        return displayName;
    }

    /**
     * Gets the PB tag set contained by this TEL address.
     *
     * @return The PB tag set contained by this TEL address.
     * @see Builder#getTagSet()
     * @see Builder#setTagSet(PbTagSet)
     */
    public PbTagSet getTagSet() {
        return tagSet;
    }

    /**
     * Stores this TEL address to a newly created store.
     *
     * @return The newly created store that contains this TEL address.
     */
    public Store store() {
        final Store.Builder builder = Store.Builder.newInstance();
        builder.setValue(Values.DIAL_STRING.getAddress(), dialString);
        if (displayName.isPresent()) {
            builder.setValue(Values.DISPLAY_NAME.getAddress(), displayName.get());
        }
        // The tag set is always written, even when empty, while the display name is written only
        // when present.
        builder.setValue(Values.TAG_SET.getAddress(), tagSet.encode());
        return builder.build();
    }

    /**
     * Stores this TEL address to a newly created JSON object.
     *
     * @return The newly created JSON object that contains this TEL address.
     */
    public JsonObject toJson() {
        final JsonObject.Builder builder = JsonObject.Builder.newInstance();
        builder.putString(Values.DIAL_STRING.getAddress().toString(), dialString);
        if (displayName.isPresent()) {
            builder.putString(Values.DISPLAY_NAME.getAddress().toString(), displayName.get());
        }
        builder.putString(Values.TAG_SET.getAddress().toString(), tagSet.encode());
        return builder.build();
    }

    /**
     * @return A newly created builder based upon this TEL address.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Lazily cached hash, where 0 means not yet computed. A hash that really is 0 is just
     * recomputed on each call. The fields are immutable, so racing writers store the same value.
     */
    private int hash;

    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + dialString.hashCode();
            result = prime * result + displayName.hashCode();
            result = prime * result + tagSet.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TelAddress)) {
            return false;
        }
        final TelAddress other = (TelAddress) obj;
        // Two cached hashes that differ prove inequality early. A zero hash may simply not be
        // computed yet, so it is not compared.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        // @formatter:off
        if (!dialString.equals(other.dialString)
                || !displayName.equals(other.displayName)
                || !tagSet.equals(other.tagSet)) {
            return false;
        }
        // @formatter:on
        return true;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getDialString());
        if (displayName.isPresent()) {
            sb.append(" (");
            sb.append(displayName.get());
            sb.append(')');
        }
        return sb.toString();
    }

    /**
     * Ordering ignores the tag set. Two addresses that differ only in tags compare as 0 while
     * equals returns false, so a sorted set keeps only one of them.
     */
    @Override
    public int compareTo(TelAddress other) {
        int result = dialString.compareTo(other.dialString);
        if (result != 0) {
            return result;
        }
        // Ties on dial string are broken by display name, with Optional.compare deciding where an
        // absent name falls.
        return Optional.compare(displayName, other.displayName);
    }

    /**
     * A builder for {@link TelAddress}.
     */
    public static final class Builder {
        /**
         * Creates a new builder from the given arguments.
         * 
         * @param dialString The dial string.
         * @return The created new builder.
         * @throws NullPointerException if an argument is {@code null}.
         */
        public static Builder newInstance(String dialString) {
            return new Builder(dialString);
        }

        /**
         * Creates a new builder that is a copy of the given TEL address.
         * 
         * @param source The TEL address.
         * @return The created new builder.
         * @throws NullPointerException if an argument is {@code null}.
         */
        public static Builder copyOf(TelAddress source) {
            return new Builder(source);
        }

        /**
         * Creates and restores a new builder from the given store.
         *
         * @param store The store to restore the builder from.
         * @return The restored builder.
         * @throws NullPointerException if {@code store} is {@code null}.
         * @throws PbRestorationException if the given store does not contain a valid TEL address.
         */
        public static Builder restore(final Store store) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");

            // The dial string is the only required field, and its absence is the only failure
            // reported as missing. A display name or tag set that is absent keeps the builder
            // default.
            Optional<String> dialString = store.getValue(Values.DIAL_STRING.getAddress());
            if (!dialString.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.DIAL_STRING.getAddress());
            }
            final Builder builder = newInstance(dialString.get());

            Optional<String> displayName = store.getValue(Values.DISPLAY_NAME.getAddress());
            if (displayName.isPresent()) {
                builder.setDisplayName(displayName);
            }

            Optional<String> tagSet = store.getValue(Values.TAG_SET.getAddress());
            if (tagSet.isPresent()) {
                // Decoding failures of the tag set propagate from PbTagSet.decode.
                builder.setTagSet(PbTagSet.decode(tagSet.get()));
            }

            return builder;
        }

        /**
         * Creates and restores a new builder from the given JSON object.
         *
         * @param jsonObject The JSON object to restore the builder from.
         * @return The restored builder.
         * @throws NullPointerException if {@code jsonObject} is {@code null}.
         * @throws PbRestorationException if the given JSON object does not contain a valid TEL address.
         */
        public static Builder fromJson(final JsonObject jsonObject) throws PbRestorationException {
            Arguments.checkNotNull(jsonObject, "jsonObject");

            // Mirrors restore but reads JSON string members under the same names.
            Optional<String> dialString = jsonObject.getString(Values.DIAL_STRING.getAddress().toString());
            if (!dialString.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.DIAL_STRING.getAddress());
            }
            final Builder builder = newInstance(dialString.get());

            Optional<String> displayName = jsonObject.getString(Values.DISPLAY_NAME.getAddress().toString());
            if (displayName.isPresent()) {
                builder.setDisplayName(displayName);
            }

            Optional<String> tagSet = jsonObject.getString(Values.TAG_SET.getAddress().toString());
            if (tagSet.isPresent()) {
                builder.setTagSet(PbTagSet.decode(tagSet.get()));
            }

            return builder;
        }

        private String dialString;
        private Optional<String> displayName = Optional.empty();
        private PbTagSet tagSet = PbTagSet.getEmptyInstance();

        private Builder(String dialString) {
            setDialString(dialString);
        }

        private Builder(TelAddress source) {
            Arguments.checkNotNull(source, "source");
            dialString = source.dialString;
            displayName = source.displayName;
            tagSet = source.tagSet;
        }

        /**
         * Gets the dial string contained by this builder.
         *
         * @return The dial string contained by this builder.
         * @see TelAddress#getDialString()
         * @see #setDialString(String)
         */
        public String getDialString() {
            return dialString;
        }

        /**
         * Sets the dial string.
         *
         * @param dialString The dial string to set.
         * @return This builder.
         * @throws NullPointerException if {@code dialString} is {@code null}.
         * @see TelAddress#getDialString()
         * @see #getDialString()
         */
        public Builder setDialString(String dialString) {
            Arguments.checkNotNull(dialString, "dialString");
            this.dialString = dialString;
            return this;
        }

        /**
         * Gets the display name contained by this builder.
         *
         * @return The display name contained by this builder.
         * @see TelAddress#getDisplayName()
         * @see #setDisplayName(String)
         * @see #setDisplayName(Optional)
         */
        public Optional<String> getDisplayName() {
            return displayName;
        }

        /**
         * Sets the optional display name.
         *
         * @param displayName The optional display name to set.
         * @return This builder.
         * @throws NullPointerException if {@code displayName} is {@code null}.
         * @see TelAddress#getDisplayName()
         * @see #getDisplayName()
         * @see #setDisplayName(String)
         */
        public Builder setDisplayName(Optional<String> displayName) {
            Arguments.checkNotNull(displayName, "displayName");
            this.displayName = displayName;
            return this;
        }

        /**
         * Sets the display name.
         *
         * @param displayName The display name to set.
         * @return This builder.
         * @throws NullPointerException if {@code displayName} is {@code null}.
         * @see TelAddress#getDisplayName()
         * @see #getDisplayName()
         * @see #setDisplayName(Optional)
         */
        public Builder setDisplayName(String displayName) {
            return setDisplayName(Optional.of(displayName));
        }

        /**
         * Builds and returns a newly created TEL address from this builder.
         *
         * @return The newly created TEL address.
         */
        public TelAddress build() {
            // An empty dial string still builds a distinct instance if a display name is set. Any
            // tag set on such a builder is dropped when the shared empty instance is returned.
            if (dialString.isEmpty() && !displayName.isPresent()) {
                return getEmptyInstance();
            }
            return new TelAddress(this);
        }

        /**
         * Gets the PB tag set contained by this builder.
         *
         * @return The PB tag set contained by this builder.
         * @see TelAddress#getTagSet()
         * @see #setTagSet(PbTagSet)
         */
        public PbTagSet getTagSet() {
            return tagSet;
        }

        /**
         * Sets the PB tag set.
         *
         * @param tagSet The PB tag set to set.
         * @return This builder.
         * @throws NullPointerException if {@code tagSet} is {@code null}.
         * @see TelAddress#getTagSet()
         * @see #getTagSet()
         */
        public Builder setTagSet(PbTagSet tagSet) {
            Arguments.checkNotNull(tagSet, "tagSet");
            this.tagSet = tagSet;
            return this;
        }

        /**
         * Stores this builder to a newly created store.
         *
         * @return The newly created store that contains this builder.
         */
        public Store store() {
            return build().store();
        }

        /**
         * Hash and equality delegate to the built address, so builders that build equal addresses
         * are themselves equal.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }
            Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

}
