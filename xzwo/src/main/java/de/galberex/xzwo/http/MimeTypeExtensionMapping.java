/*
 * Holds an immutable pairing of a file extension with a MIME type string and converts it to and
 * from a Store under the addresses defined in the private Values enum. Instances come only from
 * the nested Builder, which can start from two strings, copy an existing mapping or read a Store.
 * build copies the builder's two fields into the final object. Equality and hashing use both
 * strings, with the hash cached lazily in the instance. The builder compares and hashes itself by
 * building a mapping from its current fields.
 */
package de.galberex.xzwo.http;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public class MimeTypeExtensionMapping {

    public static MimeTypeExtensionMapping newInstance(final String extension, final String mimeType) {

        return Builder.newInstance(extension, mimeType).build();
    }

    public static MimeTypeExtensionMapping restore(final Store store) throws PbRestorationException {

        return Builder.restore(store).build();
    }

    private MimeTypeExtensionMapping(final Builder builder) {

        // The mapping copies the builder's fields at build time, so later changes to the builder
        // do not affect it.
        Arguments.checkNotNull(builder, "builder");

        this.extension = builder.extension;
        this.mimeType = builder.mimeType;
    }

    private final String extension;
    private final String mimeType;

    public String getExtension() {

        return this.extension;
    }

    public String getMimeType() {

        return this.mimeType;
    }

    /**
     * Writes the two strings under their Values addresses. For example, the pair ("png",
     * "image/png") yields a Store with extension="png" and mimeType="image/png", which
     * Builder.restore reads back into an equal mapping.
     */
    public Store store() {

        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setValue(Values.EXTENSION.getAddress(), this.extension);
        storeBuilder.setValue(Values.MIME_TYPE.getAddress(), this.mimeType);
        return storeBuilder.build();
    }

    public Builder newBuilder() {

        return Builder.copyOf(this);
    }

    /**
     * Cached hash code, where 0 means not yet computed. A pair whose real hash is 0 is therefore
     * recomputed on every call.
     */
    private int hash;

    @Override
    public int hashCode() {

        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // The result is 31 * (31 + extension.hashCode()) + mimeType.hashCode(). For the
            // strings "a" (97) and "b" (98) this gives 31 * 128 + 98 = 4066.
            result = prime * result + this.extension.hashCode();
            result = prime * result + this.mimeType.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {

        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MimeTypeExtensionMapping)) {
            return false;
        }
        final MimeTypeExtensionMapping other = (MimeTypeExtensionMapping) obj;

        // Quick reject: when both hashes are already cached and differ, the strings cannot match,
        // so the string comparisons are skipped. A hash still at 0 never triggers this reject.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }

        if (!this.extension.equals(other.extension)) {
            return false;
        }

        if (!this.mimeType.equals(other.mimeType)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {

        // Uses the Store's text form, so the output shows the same two fields that store() writes.
        return this.store().toString();
    }

    public static final class Builder {

        public static Builder newInstance(final String extension, final String mimeType) {

            return new Builder(extension, mimeType);
        }

        public static Builder copyOf(final MimeTypeExtensionMapping source) {

            return new Builder(source);
        }

        public static Builder restore(final Store store) throws PbRestorationException {

            // Both addresses are required, and a missing one throws a PbRestorationException
            // naming that address. Extension is checked first, so a Store lacking both values
            // reports the extension address.
            Arguments.checkNotNull(store, "store");

            final Optional<String> extension = store.getValue(Values.EXTENSION.getAddress());
            if (!extension.isPresent()) throw PbRestorationException.newMissingAddressInstance(Values.EXTENSION.getAddress());

            final Optional<String> mimeType = store.getValue(Values.MIME_TYPE.getAddress());
            if (!mimeType.isPresent()) throw PbRestorationException.newMissingAddressInstance(Values.MIME_TYPE.getAddress());

            final Builder builder = newInstance(extension.get(), mimeType.get());

            return builder;
        }

        private Builder(final String extension, final String mimeType) {

            this.extension = extension;
            this.mimeType = mimeType;
        }

        private Builder(final MimeTypeExtensionMapping source) {

            Arguments.checkNotNull(source, "source");

            this.extension = source.extension;
            this.mimeType = source.mimeType;
        }

        public MimeTypeExtensionMapping build() {

            return new MimeTypeExtensionMapping(this);
        }

        private String extension;

        public String getExtension() {

            return this.extension;
        }

        /**
         * The setters reject null, which keeps both fields usable by hashCode and equals on the
         * built mapping.
         */
        public Builder setExtension(final String extension) {

            Arguments.checkNotNull(extension, "extension");

            this.extension = extension;

            return this;
        }

        private String mimeType;

        public String getMimeType() {

            return this.mimeType;
        }

        public Builder setMimeType(final String mimeType) {

            Arguments.checkNotNull(mimeType, "mimeType");

            this.mimeType = mimeType;

            return this;
        }

        public Store store() {

            return this.build().store();
        }

        @Override
        public int hashCode() {

            // Hashing and equality build a fresh mapping on each call, so they follow the
            // builder's current field values. A builder changed after being placed in a hash-based
            // collection no longer hashes to its earlier value.
            return this.build().hashCode();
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
            return this.build().equals(other.build());
        }

        @Override
        public String toString() {

            return this.build().toString();
        }
    }

    /**
     * Store addresses for the two values. The strings "extension" and "mimeType" are the keys that
     * store writes and restore reads, so renaming one stops existing Stores from being read.
     */
    private enum Values implements StoreField {

        EXTENSION("extension"),

        MIME_TYPE("mimeType");

        private final StoreAddress address;

        private Values(final String address) {

            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {

            return this.address;
        }
    }
}
