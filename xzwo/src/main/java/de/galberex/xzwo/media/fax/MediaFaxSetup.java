/*
 * Immutable set of T.38 fax settings (rate management, version, modem type, optional maximum
 * bitrate and three flags), serialised as flat values in a Store. Builder.restore reads each known
 * address and sets a field only when a value is found and parsed, so missing or unparseable
 * entries keep the Builder defaults. restoreUnknownOptions returns the input minus those known
 * addresses, for an enclosing options object to keep unrecognised data. store() writes every
 * field, except maxBitrate, which is written only when present. The hash is computed lazily and
 * also serves as a fast rejection in equals.
 */
package de.galberex.xzwo.media.fax;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.t38.T38ModemType;
import de.galberex.xzwo.t38.T38RateManagement;
import de.galberex.xzwo.t38.T38Version;

public final class MediaFaxSetup {

    private final T38RateManagement rateManagement;
    private final T38Version version;
    private final T38ModemType modemType;
    /**
     * Absent means no maximum is stored. store() then omits the maxBitrate key, and restore leaves
     * it absent when that key yields nothing.
     */
    private final Optional<Increment> maxBitrate;
    private final boolean fillBitRemoval;
    private final boolean transcodingMmr;
    private final boolean transcodingJbig;

    /**
     * Built from a fresh Builder, so it carries TRANSFERRED_TCF, version _0, modem type G3, no
     * maximum bitrate and all three flags false.
     */
    private static final MediaFaxSetup DEFAULT_INSTANCE = new MediaFaxSetup(Builder.newInstance());

    public static MediaFaxSetup getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static MediaFaxSetup restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Copies the input and deletes each Values address, so only keys this class does not read
     * remain. An empty result means the store held nothing but known fields. There are no nested
     * stores here, so only values are deleted. Rejects a null store.
     */
    @SuppressWarnings("deprecation")
    public static Store restoreUnknownOptions(final Store store) {
        Arguments.checkNotNull(store, "store");

        final Store.Builder unknownOptionsBuilder = store.newBuilder();
        for (final StoreField field : Values.values()) {
            unknownOptionsBuilder.delValue(field.getAddress());
        }
        return unknownOptionsBuilder.build();
    }

    private MediaFaxSetup(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        rateManagement = builder.rateManagement;
        version = builder.version;
        modemType = builder.modemType;
        maxBitrate = builder.maxBitrate;
        fillBitRemoval = builder.fillBitRemoval;
        transcodingMmr = builder.transcodingMmr;
        transcodingJbig = builder.transcodingJbig;
    }

    public T38RateManagement getRateManagement() {
        return rateManagement;
    }

    public T38Version getVersion() {
        return version;
    }

    public T38ModemType getModemType() {
        return modemType;
    }

    public Optional<Increment> getMaxBitrate() {
        return maxBitrate;
    }

    public boolean isFillBitRemoval() {
        return fillBitRemoval;
    }

    public boolean isTranscodingMmr() {
        return transcodingMmr;
    }

    public boolean isTranscodingJbig() {
        return transcodingJbig;
    }

    /**
     * Enum fields are stored as values that restore parses back with each type's fromString, so a
     * round trip depends on fromString accepting what setValue writes for them.
     */
    @SuppressWarnings("deprecation")
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.setValue(Values.RATE_MANAGEMENT.getAddress(), rateManagement);
        storeBuilder.setValue(Values.VERSION.getAddress(), version);
        storeBuilder.setValue(Values.MODEM_TYPE.getAddress(), modemType);
        if (maxBitrate.isPresent()) {
            // Written as a plain int from Increment.intValue(); restore converts it back through
            // Increment.fromInt.
            storeBuilder.setValueInt(Values.MAX_BITRATE.getAddress(), maxBitrate.get().intValue());
        }
        storeBuilder.setValueBool(Values.FILL_BIT_REMOVAL.getAddress(), fillBitRemoval);
        storeBuilder.setValueBool(Values.TRANSCODING_MMR.getAddress(), transcodingMmr);
        storeBuilder.setValueBool(Values.TRANSCODING_JBIG.getAddress(), transcodingJbig);

        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Lazy cache for hashCode(). Zero means not yet computed, so a true hash of 0 is recomputed on
     * every call.
     */
    private int hash;

    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + rateManagement.hashCode();
            result = prime * result + version.hashCode();
            result = prime * result + modemType.hashCode();
            result = prime * result + maxBitrate.hashCode();
            // Booleans.hashCode keeps the three flags contributing to the hash in the same
            // 31-based chain as the object fields.
            result = prime * result + Booleans.hashCode(fillBitRemoval);
            result = prime * result + Booleans.hashCode(transcodingMmr);
            result = prime * result + Booleans.hashCode(transcodingJbig);
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaFaxSetup)) {
            return false;
        }
        final MediaFaxSetup other = (MediaFaxSetup) obj;

        // If both hashes are cached and differ, the setups cannot be equal, so the field
        // comparisons are skipped. A zero hash on either side falls through to comparing every
        // field.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
            return false;
        }

        if (!rateManagement.equals(other.rateManagement)) {
            return false;
        }
        if (!version.equals(other.version)) {
            return false;
        }
        if (!modemType.equals(other.modemType)) {
            return false;
        }
        if (!maxBitrate.equals(other.maxBitrate)) {
            return false;
        }
        if (fillBitRemoval != other.fillBitRemoval) {
            return false;
        }
        if (transcodingMmr != other.transcodingMmr) {
            return false;
        }
        if (transcodingJbig != other.transcodingJbig) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Uses the same layout as store(), so the text always includes every field, plus
        // maxBitrate when present.
        return store().toString();
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final MediaFaxSetup source) {
            return new Builder(source);
        }

        /**
         * Each field is read independently, and any that yields an empty Optional keeps its
         * constructor default. For example, a store holding only fillBitRemoval=true restores
         * TRANSFERRED_TCF, version _0, modem type G3, no maxBitrate, fillBitRemoval true and both
         * transcoding flags false. Unknown keys are ignored here; restoreUnknownOptions reports
         * them separately.
         */
        @SuppressWarnings("deprecation")
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();

            final Optional<T38RateManagement> rateManagement = T38RateManagement
                    .fromString(store.getValue(Values.RATE_MANAGEMENT.getAddress()));
            if (rateManagement.isPresent()) {
                builder.setRateManagement(rateManagement.get());
            }

            final Optional<T38Version> version = T38Version.fromString(store.getValue(Values.VERSION.getAddress()));
            if (version.isPresent()) {
                builder.setVersion(version.get());
            }

            final Optional<T38ModemType> modemType = T38ModemType
                    .fromString(store.getValue(Values.MODEM_TYPE.getAddress()));
            if (modemType.isPresent()) {
                builder.setModemType(modemType.get());
            }

            // Passes the Optional int from getValueInt to Increment.fromInt. Any empty result
            // leaves maxBitrate at its default, absent.
            final Optional<Increment> maxBitrate = Increment
                    .fromInt(store.getValueInt(Values.MAX_BITRATE.getAddress()));
            if (maxBitrate.isPresent()) {
                // Hands over the Optional itself, so the Optional overload of setMaxBitrate is
                // used.
                builder.setMaxBitrate(maxBitrate);
            }

            final Optional<Boolean> fillBitRemoval = store.getValueBool(Values.FILL_BIT_REMOVAL.getAddress());
            if (fillBitRemoval.isPresent()) {
                builder.setFillBitRemoval(fillBitRemoval.get());
            }

            final Optional<Boolean> transcodingMmr = store.getValueBool(Values.TRANSCODING_MMR.getAddress());
            if (transcodingMmr.isPresent()) {
                builder.setTranscodingMmr(transcodingMmr.get());
            }

            final Optional<Boolean> transcodingJbig = store.getValueBool(Values.TRANSCODING_JBIG.getAddress());
            if (transcodingJbig.isPresent()) {
                builder.setTranscodingJbig(transcodingJbig.get());
            }

            return builder;
        }

        private T38RateManagement rateManagement;
        private T38Version version;
        private T38ModemType modemType;
        private Optional<Increment> maxBitrate;
        private boolean fillBitRemoval;
        private boolean transcodingMmr;
        private boolean transcodingJbig;

        /**
         * These defaults define DEFAULT_INSTANCE and the fallback for every field that restore
         * cannot read.
         */
        private Builder() {
            rateManagement = T38RateManagement.TRANSFERRED_TCF;
            version = T38Version._0;
            modemType = T38ModemType.G3;
            maxBitrate = Optional.empty();
            fillBitRemoval = false;
            transcodingMmr = false;
            transcodingJbig = false;
        }

        /**
         * Copies field values and references, so later setters change only this Builder and never
         * the source setup.
         */
        private Builder(final MediaFaxSetup source) {
            Arguments.checkNotNull(source, "source");

            rateManagement = source.rateManagement;
            version = source.version;
            modemType = source.modemType;
            maxBitrate = source.maxBitrate;
            fillBitRemoval = source.fillBitRemoval;
            transcodingMmr = source.transcodingMmr;
            transcodingJbig = source.transcodingJbig;
        }

        public T38RateManagement getRateManagement() {
            return rateManagement;
        }

        public Builder setRateManagement(final T38RateManagement rateManagement) {
            Arguments.checkNotNull(rateManagement, "rateManagement");

            this.rateManagement = rateManagement;
            return this;
        }

        public T38Version getVersion() {
            return version;
        }

        public Builder setVersion(final T38Version version) {
            Arguments.checkNotNull(version, "version");

            this.version = version;
            return this;
        }

        public T38ModemType getModemType() {
            return modemType;
        }

        public Builder setModemType(final T38ModemType modemType) {
            Arguments.checkNotNull(modemType, "modemType");

            this.modemType = modemType;
            return this;
        }

        public Optional<Increment> getMaxBitrate() {
            return maxBitrate;
        }

        public Builder setMaxBitrate(final Optional<Increment> maxBitrate) {
            Arguments.checkNotNull(maxBitrate, "maxBitrate");

            this.maxBitrate = maxBitrate;
            return this;
        }

        public Builder setMaxBitrate(final Increment maxBitrate) {
            return setMaxBitrate(Optional.of(maxBitrate));
        }

        /**
         * Convenience for raw numbers. Which ints are accepted, and what happens on others, is
         * decided by Increment.valueOf.
         */
        public Builder setMaxBitrate(final int maxBitrate) {
            return setMaxBitrate(Increment.valueOf(maxBitrate));
        }

        public boolean isFillBitRemoval() {
            return fillBitRemoval;
        }

        public Builder setFillBitRemoval(final boolean fillBitRemoval) {
            Arguments.checkNotNull(fillBitRemoval, "fillBitRemoval");

            this.fillBitRemoval = fillBitRemoval;
            return this;
        }

        public boolean isTranscodingMmr() {
            return transcodingMmr;
        }

        public Builder setTranscodingMmr(final boolean transcodingMmr) {
            Arguments.checkNotNull(transcodingMmr, "transcodingMmr");

            this.transcodingMmr = transcodingMmr;
            return this;
        }

        public boolean isTranscodingJbig() {
            return transcodingJbig;
        }

        public Builder setTranscodingJbig(final boolean transcodingJbig) {
            Arguments.checkNotNull(transcodingJbig, "transcodingJbig");

            this.transcodingJbig = transcodingJbig;
            return this;
        }

        public MediaFaxSetup build() {
            return new MediaFaxSetup(this);
        }

        /**
         * Builds a fresh setup on each call, as do hashCode, equals and toString below. Results
         * follow the Builder's current state, and hashCode changes after any setter.
         */
        public Store store() {
            return build().store();
        }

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
            // Two builders are equal exactly when the setups they would build are equal.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * Store keys for every field, used by store(), restore and restoreUnknownOptions. A new field
     * needs a constant here, or restoreUnknownOptions keeps reporting it as unknown.
     */
    private static enum Values implements StoreField {
        RATE_MANAGEMENT("rateManagement"),

        VERSION("version"),

        MODEM_TYPE("modemType"),

        MAX_BITRATE("maxBitrate"),

        FILL_BIT_REMOVAL("fillBitRemoval"),

        TRANSCODING_MMR("transcodingMmr"),

        TRANSCODING_JBIG("transcodingJbig");

        private final StoreAddress address;

        private Values(final String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
