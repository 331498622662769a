/*
 * Immutable pair of an operation type and a tag, with conversion to and from a store and to JSON.
 * The tag is required from the start: the Builder can only be created with one, so an instance
 * never lacks it, while the type starts as SET. store and toJson write the type and the tag's
 * encoded text under "type" and "tag"; Builder.restore parses them back with PbTag.fromString and
 * PbTagRewriteOperationType.fromString. Equality and hashing cover both fields, and the hash is
 * cached after its first computation.
 */
package de.galberex.xzwo.pb.tag;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Immutable rewrite of one tag; the type says what is done and defaults to SET.
 *
 */
public final class PbTagRewriteOperation {

    /* static access */

    /**
     * The tag is required, and a missing or invalid one throws; a missing or unparsable type
     * falls back to SET.
     */
    public static PbTagRewriteOperation restore(final Store store) throws PbRestorationException {
        return PbTagRewriteOperation.Builder.restore(store).build();
    }

    /**
     * The type is SET; use newBuilder or the Builder to choose another.
     */
    public static PbTagRewriteOperation newInstance(final PbTag tag) {
        return PbTagRewriteOperation.Builder.newInstance(tag).build();
    }

    /* public */

    public PbTagRewriteOperationType getType() {
        return type;
    }

    public PbTag getTag() {
        return tag;
    }

    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // The type is written as the enum value; restore reads it back with
        // PbTagRewriteOperationType.fromString, so the two must agree for a round trip.
        storeBuilder.setValue(Values.TYPE.getAddress(), type);
        // tag.encode() and PbTag.fromString must stay inverse, or a stored operation cannot be
        // restored.
        storeBuilder.setValue(Values.TAG.getAddress(), tag.encode());

        return storeBuilder.build();
    }

    /**
     * The JSON keys are the store addresses, "type" and "tag".
     */
    public JsonObject toJson() {
        final JsonObject.Builder jsonBuilder = JsonObject.Builder.newInstance();

        // Uses type.toString(), the same text store writes, so both forms can be read with
        // fromString.
        jsonBuilder.putString(Values.TYPE.getAddress().toString(), type.toString());
        jsonBuilder.putString(Values.TAG.getAddress().toString(), tag.encode());

        return jsonBuilder.build();
    }

    /**
     * The builder copies the type and the tag, so edits on it never change this instance.
     */
    public PbTagRewriteOperation.Builder newBuilder() {
        return PbTagRewriteOperation.Builder.copyOf(this);
    }

    /* non-public */

    private PbTagRewriteOperation(final PbTagRewriteOperation.Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        this.type = builder.type;
        this.tag = builder.tag;
    }

    /* implementations */

    @Override
    public int hashCode() {
        // 0 in hash means not yet computed; once computed it is reused.
        int result = hash;

        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + type.hashCode();
            result = prime * result + tag.hashCode();

            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PbTagRewriteOperation)) {
            return false;
        }

        final PbTagRewriteOperation other = (PbTagRewriteOperation) obj;

        // Compares cached hashes only when both are set, since 0 means not yet computed.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if (!type.equals(other.type)) {
            return false;
        }
        if (!tag.equals(other.tag)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    /* private */

    private final PbTagRewriteOperationType type;

    /**
     * Never null: each Builder constructor and setTag reject null.
     */
    private final PbTag tag;

    /**
     * Cache for hashCode; not final because it is filled in on first use.
     */
    private int hash;

    /* Class PbTagRewriteOperation.Builder */

    public static final class Builder {

        /* static access */

        public static Builder newInstance(final PbTag tag) {
            return new Builder(tag);
        }

        public static Builder copyOf(final PbTagRewriteOperation source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");

            // The tag is read first, so a missing or unparsable tag throws before a builder
            // exists, naming the "tag" address.
            final Optional<PbTag> tag = PbTag.fromString(store.getValue(Values.TAG.getAddress()));
            if (!tag.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.TAG.getAddress());
            }

            final Builder builder = newInstance(tag.get());

            // A missing or unknown type leaves the builder's SET in place without error.
            final Optional<PbTagRewriteOperationType> type =
                    PbTagRewriteOperationType.fromString(store.getValue(Values.TYPE.getAddress()));
            if (type.isPresent()) {
                builder.setType(type.get());
            }

            return builder;
        }

        /* public */

        public PbTagRewriteOperationType getType() {
            return type;
        }

        /**
         * Null is rejected; any other type is accepted for any tag.
         */
        public Builder setType(final PbTagRewriteOperationType type) {
            Arguments.checkNotNull(type, "type");

            this.type = type;
            return this;
        }

        public PbTag getTag() {
            return tag;
        }

        /**
         * Null is rejected, which keeps the tag set from the first builder to the last build.
         */
        public Builder setTag(final PbTag tag) {
            Arguments.checkNotNull(tag, "tag");

            this.tag = tag;
            return this;
        }

        public PbTagRewriteOperation build() {
            return new PbTagRewriteOperation(this);
        }

        public Store store() {
            return build().store();
        }

        /* implementations */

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

        /* non-public */

        private Builder(final PbTag tag) {
            // Requiring the tag here means no builder, and so no instance, exists without one.
            Arguments.checkNotNull(tag, "tag");

            // SET is the default type for new builders and for restores that lack a type.
            this.type = PbTagRewriteOperationType.SET;
            this.tag = tag;
        }

        private Builder(final PbTagRewriteOperation source) {
            Arguments.checkNotNull(source, "source");

            this.type = source.type;
            this.tag = source.tag;
        }

        /* private */

        private PbTagRewriteOperationType type;

        private PbTag tag;

    }

    /* Enum PbTagRewriteOperation.Values */

    private enum Values implements StoreField {

        /**
         * Stored keys and JSON keys; renaming them breaks reading of stores already written.
         */
        TYPE("type"),
        TAG("tag");

        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }

        private final StoreAddress address;

    }

}
