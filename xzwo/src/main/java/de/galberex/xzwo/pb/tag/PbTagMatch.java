/*
 * Immutable pairing of a match type with a set of tags, built through its Builder, which defaults
 * to OR with an empty tag set. store writes the type and the encoded tag set under the addresses
 * of the Values enum. Builder.restore reads the same two addresses back and decodes the tag set
 * through PbTagSet.decode. Equality and hashing cover both fields and cache the hash in the same
 * way PbTagDefinition does.
 */
package de.galberex.xzwo.pb.tag;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * A tag match consists of a match type (applied to its tag set) and a tag
 * set.
 *
 */
public class PbTagMatch {

    /* static access */

    private static final PbTagMatch DEFAULT_INSTANCE = new PbTagMatch(
            PbTagMatch.Builder.newInstance());

    /**
     * Shared instance from an untouched Builder: type OR and PbTagSet's empty instance.
     */
    public static PbTagMatch getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Missing entries leave the defaults in place, so a store lacking either key still yields a
     * complete match.
     */
    public static PbTagMatch restore(final Store store) {
        return PbTagMatch.Builder.restore(store).build();
    }

    /* public */

    public PbTagMatchType getType() {
        return type;
    }

    public PbTagSet getTagSet() {
        return tagSet;
    }

    public Store store() {
        final Store.Builder storeBuilder =
                Store.Builder.newInstance();

        storeBuilder.setValue(
                PbTagMatch.Values.TYPE.getAddress(), type);

        // The tag set is written as one encoded string rather than as nested sub-stores, so
        // restore has to decode it with PbTagSet.decode.
        storeBuilder.setValue(
                PbTagMatch.Values.TAG_SET.getAddress(), tagSet.encode());

        return storeBuilder.build();
    }

    public PbTagMatch.Builder newBuilder() {
        return PbTagMatch.Builder.copyOf(this);
    }

    /* non-public */

    /* constructors */

    private PbTagMatch(
            final PbTagMatch.Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.type =
                builder.getType();
        this.tagSet =
                builder.getTagSet();
    }

    /* implementations */

    @Override
    public int hashCode() {
        // Lazily cached, with 0 meaning not yet computed. Both fields are final, so the cached
        // value cannot go stale, and a real hash of 0 is just recomputed each time.
        if (hash == 0) {
            final int prime = 31;
            int result = 1;
            result = prime * result + type.hashCode();
            result = prime * result + tagSet.hashCode();
            hash = result;
        }
        return hash;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PbTagMatch)) {
            return false;
        }
        final PbTagMatch other = (PbTagMatch) obj;
        // Differing cached hashes prove the two are unequal; when either side has not cached its
        // hash yet, the fields decide.
        if ((this.hash != 0) && (other.hash != 0)
                && (this.hash != other.hash)) {
            return false;
        }
        {
            if (!type.equals(other.type)) {
                return false;
            }
            if (!tagSet.equals(other.tagSet)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    /* private */

    private int hash;

    private final PbTagMatchType type;

    private final PbTagSet tagSet;

    /* Class PbTagMatch.Builder */

    public static final class Builder {

        /* static access */

        /* constructors */

        public static Builder newInstance() {
            return new PbTagMatch.Builder();
        }

        public static PbTagMatch.Builder copyOf(
                final PbTagMatch source) {
            return new PbTagMatch.Builder(source);
        }

        public static PbTagMatch.Builder restore(
                final Store store) {
            Arguments.checkNotNull(store, "store");
            final PbTagMatch.Builder builder = newInstance();

            {
                // Type text that yields no constant leaves the default OR.
                final Optional<PbTagMatchType> type =
                        PbTagMatchType.fromString(
                                store.getValue(PbTagMatch.Values.TYPE.getAddress()));

                if (type.isPresent()) {
                    builder.setType(type.get());
                }
            }

            {
                final Optional<String> tagSet =
                        store.getValue(PbTagMatch.Values.TAG_SET.getAddress());

                // Only a present string is decoded; without one, the empty tag set from the
                // constructor stays.
                if (tagSet.isPresent()) {
                    builder.setTagSet(PbTagSet.decode(tagSet.get()));
                }
            }

            return builder;
        }

        /* implementations */

        @Override
        public int hashCode() {
            // Each call builds a fresh match, so the result follows later setter calls. A Builder
            // kept in a hash-based collection must therefore not be changed afterwards.
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof PbTagMatch.Builder)) {
                return false;
            }
            final PbTagMatch.Builder other = (PbTagMatch.Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

        /* public */

        public PbTagMatchType getType() {
            return type;
        }

        public PbTagMatch.Builder setType(
                final PbTagMatchType type) {
            Arguments.checkNotNull(type, "type");
            this.type = type;
            return this;
        }

        public PbTagSet getTagSet() {
            return tagSet;
        }

        public PbTagMatch.Builder setTagSet(
                final PbTagSet tagSet) {
            Arguments.checkNotNull(tagSet, "tagSet");
            this.tagSet = tagSet;
            return this;
        }

        public PbTagMatch build() {
            return new PbTagMatch(this);
        }

        public Store store() {
            return build().store();
        }

        /* non-public */

        /* constructors */

        private Builder() {
            // These defaults let build succeed without any setter call, and they are also what
            // restore keeps for missing entries.
            this.type =
                    PbTagMatchType.OR;

            this.tagSet =
                    PbTagSet.getEmptyInstance();
        }

        private Builder(
                final PbTagMatch source) {
            Arguments.checkNotNull(source, "source");

            // Takes over the fields of an already built match directly; later setter calls replace
            // only the Builder's fields and leave the source untouched.
            this.type =
                    source.type;

            this.tagSet =
                    source.tagSet;
        }

        /* private */

        private PbTagMatchType type;

        private PbTagSet tagSet;

    }

    /* Enum PbTagMatch.Values */

    public enum Values implements StoreField {

    /* values */

        TYPE("type"),
        TAG_SET("tagSet");

    /* non-public */

        private Values(final String address) {
            // Public addresses of the two stored entries, shared by store and Builder.restore;
            // changing one changes the stored format.
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

    /* public */

        @Override
        public StoreAddress getAddress() {
            return address;
        }

    /* private */

        private final StoreAddress address;

    }

}
