/*
 * Immutable filter with two optional conditions, a MIME content type name and a maximum content
 * length, either of which may be absent. A Builder assembles it, newBuilder copies it back into a
 * Builder, and store and restore convert it to and from a Store. The Store holds only the
 * conditions that are present. Equality and a cached hash cover both optionals.
 */
package de.galberex.xzwo.telfw;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.mime.MimeContentTypeName;

public final class TelfwNotifySipInfoFilter {

    /**
     * Built from a fresh Builder, so both conditions are empty and store gives a store with no
     * values.
     */
    private static final TelfwNotifySipInfoFilter DEFAULT_INSTANCE = new TelfwNotifySipInfoFilter(Builder.newInstance());

    public static TelfwNotifySipInfoFilter getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static TelfwNotifySipInfoFilter restore(Store store) {
        return Builder.restore(store).build();
    }

    private final Optional<MimeContentTypeName> mimeContentTypeName;
    private final Optional<Count> maxContentLength;

    /**
     * Cached hash; zero stands for not yet computed, so a result of zero is computed again on each
     * call.
     */
    private int hash;

    private TelfwNotifySipInfoFilter(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.mimeContentTypeName = builder.mimeContentTypeName;
        this.maxContentLength = builder.maxContentLength;
    }

    public Optional<MimeContentTypeName> getMimeContentTypeName() {
        return mimeContentTypeName;
    }

    public Optional<Count> getMaxContentLength() {
        return maxContentLength;
    }

    /**
     * Writes a value only for a condition that is present, so an absent condition leaves no key in
     * the store.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        if (mimeContentTypeName.isPresent()) {
            storeBuilder.setValue(Values.MIME_CONTENT_TYPE_NAME.getAddress(), mimeContentTypeName.get());
        }
        if (maxContentLength.isPresent()) {
            storeBuilder.setValue(Values.MAX_CONTENT_LENGTH.getAddress(), maxContentLength.get());
        }
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // For optional hashes m and c the result is 31*(31*1 + m) + c.
            result = prime * result + mimeContentTypeName.hashCode();
            result = prime * result + maxContentLength.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TelfwNotifySipInfoFilter)) {
            return false;
        }
        final TelfwNotifySipInfoFilter other = (TelfwNotifySipInfoFilter)obj;
        // When both hashes are cached and differ, the objects cannot be equal, so the optional
        // comparisons are skipped.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if (!mimeContentTypeName.equals(other.mimeContentTypeName)) {
            return false;
        }
        if (!maxContentLength.equals(other.maxContentLength)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * Store keys for the two conditions; restore looks up the same keys, so changing a string here
     * stops it from reading stores written with the old one.
     */
    private static enum Values implements StoreField {

        MIME_CONTENT_TYPE_NAME("mimeContentTypeName"),
        MAX_CONTENT_LENGTH("maxContentLength");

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

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(TelfwNotifySipInfoFilter source) {
            return new Builder(source);
        }

        /**
         * Reads each key and sets the condition only when parsing yields a present value;
         * otherwise the condition stays at the empty value set by newInstance. The length goes
         * through getValueInt and Count.fromInt, so an entry for which Count.fromInt gives an
         * empty result leaves no limit.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            final Optional<MimeContentTypeName> mimeContentTypeName = MimeContentTypeName.fromString(store.getValue(Values.MIME_CONTENT_TYPE_NAME.getAddress()));
            if (mimeContentTypeName.isPresent()) {
                builder.setMimeContentTypeName(mimeContentTypeName);
            }
            final Optional<Count> maxContentLength = Count.fromInt(store.getValueInt(Values.MAX_CONTENT_LENGTH.getAddress()));
            if (maxContentLength.isPresent()) {
                builder.setMaxContentLength(maxContentLength);
            }
            return builder;
        }

        private Optional<MimeContentTypeName> mimeContentTypeName;
        private Optional<Count> maxContentLength;

        /**
         * Both conditions start empty, matching getDefaultInstance.
         */
        private Builder() {
            this.mimeContentTypeName = Optional.empty();
            this.maxContentLength = Optional.empty();
        }

        /**
         * Shares the source's optionals, so calling build() without any changes gives an equal
         * filter.
         */
        private Builder(TelfwNotifySipInfoFilter source) {
            Arguments.checkNotNull(source, "source");
            this.mimeContentTypeName = source.mimeContentTypeName;
            this.maxContentLength = source.maxContentLength;
        }

        public TelfwNotifySipInfoFilter build() {
            return new TelfwNotifySipInfoFilter(this);
        }

        public Optional<MimeContentTypeName> getMimeContentTypeName() {
            return mimeContentTypeName;
        }

        /**
         * The other setters for this condition end in this overload. Passing an empty optional
         * clears the condition, while null is rejected.
         */
        public Builder setMimeContentTypeName(Optional<MimeContentTypeName> mimeContentTypeName) {
            Arguments.checkNotNull(mimeContentTypeName, "mimeContentTypeName");
            this.mimeContentTypeName = mimeContentTypeName;
            return this;
        }

        public Builder setMimeContentTypeName(MimeContentTypeName mimeContentTypeName) {
            return setMimeContentTypeName(Optional.of(mimeContentTypeName));
        }

        /**
         * Parses the text with MimeContentTypeName.fromString and stores the optional it returns,
         * whether present or empty.
         */
        public Builder setMimeContentTypeName(String mimeContentTypeName) {
            return setMimeContentTypeName(MimeContentTypeName.fromString(mimeContentTypeName));
        }

        public Optional<Count> getMaxContentLength() {
            return maxContentLength;
        }

        public Builder setMaxContentLength(Optional<Count> maxContentLength) {
            Arguments.checkNotNull(maxContentLength, "maxContentLength");
            this.maxContentLength = maxContentLength;
            return this;
        }

        public Builder setMaxContentLength(Count maxContentLength) {
            return setMaxContentLength(Optional.of(maxContentLength));
        }

        /**
         * Converts through Count.fromInt and stores the resulting optional as is, so if fromInt
         * returns empty the limit is cleared rather than rejected here.
         */
        public Builder setMaxContentLength(int maxContentLength) {
            return setMaxContentLength(Count.fromInt(maxContentLength));
        }

        public Store store() {
            return build().store();
        }

        /**
         * Builds a fresh filter on each call, so no hash is cached, and the value follows the
         * builder's current conditions.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        /**
         * Builders are equal when the filters they would build right now are equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof TelfwNotifySipInfoFilter.Builder)) {
                return false;
            }
            final TelfwNotifySipInfoFilter.Builder other = (TelfwNotifySipInfoFilter.Builder)obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

    }

}
