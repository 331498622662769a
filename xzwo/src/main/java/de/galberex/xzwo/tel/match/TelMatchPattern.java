/*
 * Wraps a single list of pattern segments as an immutable value, with a Builder for changes and a
 * Store form for persistence. A pattern is built from a Builder, copied back into one with
 * newBuilder, and written by store under the single segments address that Builder.restore reads
 * again. Equality and hashing depend only on the segment list.
 */
package de.galberex.xzwo.tel.match;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class TelMatchPattern {
    /**
     * Built from a fresh Builder, so the default pattern has the empty segment list.
     */
    private static final TelMatchPattern DEFAULT_INSTANCE = new TelMatchPattern(Builder.newInstance());

    public static TelMatchPattern getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static TelMatchPattern restore(Store store) {
        return Builder.restore(store).build();
    }

    private final TelMatchPatternSegmentList segments;

    private TelMatchPattern(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.segments = builder.segments;
    }

    public TelMatchPatternSegmentList getSegments() {
        return segments;
    }

    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setStore(Stores.SEGMENTS.getAddress(), segments.store());
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Caches the hash code lazily; 0 means not yet computed, so a pattern whose hash really is 0
     * recomputes it on every call.
     */
    private int hash;

    @Override
    public int hashCode() {
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + this.segments.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TelMatchPattern)) {
            return false;
        }
        TelMatchPattern other = (TelMatchPattern) obj;
        // Cached hashes serve only as a quick rejection when both sides have already been computed
        // and differ; otherwise the segment lists decide.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        if (!this.segments.equals(other.segments)) {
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

        public static Builder copyOf(TelMatchPattern source) {
            return new Builder(source);
        }

        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            Builder builder = Builder.newInstance();
            Optional<Store> segmentsStore = store.getStore(Stores.SEGMENTS.getAddress());
            // A store without a segments entry leaves the builder's empty default list, so
            // restoring an empty store gives a pattern equal to the default instance.
            if (segmentsStore.isPresent()) {
                builder.setSegments(TelMatchPatternSegmentList.restore(segmentsStore.get()));
            }
            return builder;
        }

        private TelMatchPatternSegmentList segments;

        private Builder() {
            this.segments = TelMatchPatternSegmentList.getEmptyInstance();
        }

        private Builder(TelMatchPattern source) {
            Arguments.checkNotNull(source, "source");
            // Takes over the source's segment list reference; setSegments later replaces the
            // reference, leaving the source pattern unchanged.
            this.segments = source.segments;
        }

        public TelMatchPatternSegmentList getSegments() {
            return segments;
        }

        public Builder setSegments(TelMatchPatternSegmentList segments) {
            Arguments.checkNotNull(segments, "segments");
            this.segments = segments;
            return this;
        }

        public TelMatchPattern build() {
            return new TelMatchPattern(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Hashing and equality of builders build a pattern on each call, so two builders are
            // equal when their current segment lists are equal, and a builder's hash changes as it
            // is modified.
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

    /**
     * Maps each stored field to its address in the Store; SEGMENTS is the only one.
     */
    private static enum Stores implements StoreField {
        SEGMENTS("segments");

        private final StoreAddress address;

        private Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
