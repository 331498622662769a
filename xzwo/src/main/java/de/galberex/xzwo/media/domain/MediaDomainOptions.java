/*
 * Immutable pair of optional nested option sets, plus a Store holding whatever entries were not
 * recognised, convertible to and from a Store so that unknown data survives a round trip.
 * Builder.restore removes every known address from a copy of the input and hands each present
 * nested store to that type's restore. It keeps the nested types' own unknown parts, from
 * restoreUnknownOptions, under the same addresses. store() writes the nested stores back and
 * merges the unknown entries in. Instances come only from Builder, newBuilder seeds a Builder with
 * this instance's values, and the hash is computed lazily and reused by equals.
 */
package de.galberex.xzwo.media.domain;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.media.MediaQueueOptions;
import de.galberex.xzwo.media.process.MediaProcessSilenceOptions;

public final class MediaDomainOptions {

    private final Optional<MediaProcessSilenceOptions> processSilenceOptions;
    private final Optional<MediaQueueOptions> queueOptions;
    /**
     * Holds top-level entries not matched by Values or Stores, and the non-empty unknown
     * remainders of nested stores at their nested addresses; store() merges it into every output.
     */
    private final Store unknownOptions;

    /**
     * Built from a fresh Builder, so both options are empty and unknownOptions is
     * Store.getEmptyInstance().
     */
    private static final MediaDomainOptions DEFAULT_INSTANCE = new MediaDomainOptions(Builder.newInstance());

    public static MediaDomainOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static MediaDomainOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    private MediaDomainOptions(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        processSilenceOptions = builder.processSilenceOptions;
        queueOptions = builder.queueOptions;
        unknownOptions = builder.unknownOptions;
    }

    public Optional<MediaProcessSilenceOptions> getProcessSilenceOptions() {
        return processSilenceOptions;
    }

    public Optional<MediaQueueOptions> getQueueOptions() {
        return queueOptions;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Absent options write nothing at their address. includeDefaults reaches only the silence
     * options, because MediaQueueOptions.store() takes no flag.
     */
    public Store store(final boolean includeDefaults) {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        if (processSilenceOptions.isPresent()) {
            storeBuilder.setStore(Stores.PROCESS_SILENCE_OPTIONS.getAddress(),
                    processSilenceOptions.get().store(includeDefaults));
        }
        if (queueOptions.isPresent()) {
            storeBuilder.setStore(Stores.QUEUE_OPTIONS.getAddress(), queueOptions.get().store());
        }
        // Merged after the known nested stores are set. restore may have put unknown nested
        // entries under those same addresses, so this call is what rejoins them with the known
        // values. How clashes resolve depends on Store.Builder.merge and its second argument.
        storeBuilder.merge(unknownOptions, true);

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
            result = prime * result + processSilenceOptions.hashCode();
            result = prime * result + queueOptions.hashCode();
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaDomainOptions)) {
            return false;
        }
        final MediaDomainOptions other = (MediaDomainOptions) obj;

        // If both hashes are cached and differ, the objects cannot be equal, so the field
        // comparisons are skipped. An uncached (zero) hash on either side falls through to the
        // full comparison.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
            return false;
        }

        if (!processSilenceOptions.equals(other.processSilenceOptions)) {
            return false;
        }
        if (!queueOptions.equals(other.queueOptions)) {
            return false;
        }
        if (!unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Output follows Store.toString of store(false), so the silence options are rendered as
        // their store(false) yields them.
        return store(false).toString();
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final MediaDomainOptions source) {
            return new Builder(source);
        }

        /**
         * Copies the whole input, then deletes every known address, which leaves only unrecognised
         * entries. For each nested store present, the known part becomes the option and the
         * unknown remainder goes back under the same address. For example, with input
         * {processSilenceOptions:{...}, foo:...} where restoreUnknownOptions returns {x:...},
         * unknownOptions becomes {foo:..., processSilenceOptions:{x:...}}. Rejects a null store.
         */
        @SuppressWarnings("deprecation")
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();

            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            // Values declares no constants, so this loop currently runs zero times.
            for (final StoreField field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (final StoreField field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }

            final Optional<Store> processSilenceOptionsStore = store
                    .getStore(Stores.PROCESS_SILENCE_OPTIONS.getAddress());
            if (processSilenceOptionsStore.isPresent()) {
                builder.setProcessSilenceOptions(
                        MediaProcessSilenceOptions.restore(processSilenceOptionsStore.get()));
                final Store processSilenceOptionsUnknownOptionsStore = MediaProcessSilenceOptions
                        .restoreUnknownOptions(processSilenceOptionsStore.get());
                // Empty remainders are skipped so that store() does not later write an empty
                // nested store where the input had only known entries.
                if (!processSilenceOptionsUnknownOptionsStore.isEmpty()) {
                    unknownOptionsBuilder.setStore(Stores.PROCESS_SILENCE_OPTIONS.getAddress(),
                            processSilenceOptionsUnknownOptionsStore);
                }
            }

            final Optional<Store> queueOptionsStore = store.getStore(Stores.QUEUE_OPTIONS.getAddress());
            if (queueOptionsStore.isPresent()) {
                builder.setQueueOptions(MediaQueueOptions.restore(queueOptionsStore.get()));
                final Store queueOptionsUnknownOptionsStore = MediaQueueOptions
                        .restoreUnknownOptions(queueOptionsStore.get());
                if (!queueOptionsUnknownOptionsStore.isEmpty()) {
                    unknownOptionsBuilder.setStore(Stores.QUEUE_OPTIONS.getAddress(), queueOptionsUnknownOptionsStore);
                }
            }

            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        private Optional<MediaProcessSilenceOptions> processSilenceOptions;
        private Optional<MediaQueueOptions> queueOptions;
        private Store unknownOptions;

        /**
         * These defaults define DEFAULT_INSTANCE and what restore leaves in place for any nested
         * store that is missing.
         */
        private Builder() {
            processSilenceOptions = Optional.empty();
            queueOptions = Optional.empty();
            unknownOptions = Store.getEmptyInstance();
        }

        /**
         * Copies field references only; the new Builder's setters replace them without touching
         * the source instance.
         */
        private Builder(final MediaDomainOptions source) {
            Arguments.checkNotNull(source, "source");

            processSilenceOptions = source.processSilenceOptions;
            queueOptions = source.queueOptions;
            unknownOptions = source.unknownOptions;
        }

        public Optional<MediaProcessSilenceOptions> getProcessSilenceOptions() {
            return processSilenceOptions;
        }

        public Builder setProcessSilenceOptions(final Optional<MediaProcessSilenceOptions> processSilenceOptions) {
            Arguments.checkNotNull(processSilenceOptions, "processSilenceOptions");

            this.processSilenceOptions = processSilenceOptions;
            return this;
        }

        /**
         * Wraps the value with Optional.of; what happens on null is decided there, not by the
         * checkNotNull in the Optional overload.
         */
        public Builder setProcessSilenceOptions(final MediaProcessSilenceOptions processSilenceOptions) {
            return setProcessSilenceOptions(Optional.of(processSilenceOptions));
        }

        public Optional<MediaQueueOptions> getQueueOptions() {
            return queueOptions;
        }

        public Builder setQueueOptions(final Optional<MediaQueueOptions> queueOptions) {
            Arguments.checkNotNull(queueOptions, "queueOptions");

            this.queueOptions = queueOptions;
            return this;
        }

        public Builder setQueueOptions(final MediaQueueOptions queueOptions) {
            return setQueueOptions(Optional.of(queueOptions));
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;
            return this;
        }

        public MediaDomainOptions build() {
            return new MediaDomainOptions(this);
        }

        /**
         * Builds a fresh instance on each call, as do hashCode, equals and toString below. Their
         * results therefore track the Builder's current state and change after any setter.
         */
        public Store store(final boolean includeDefaults) {
            return build().store(includeDefaults);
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
            // Two builders are equal exactly when the instances they would build are equal.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * Addresses of plain values handled by this class. It is empty, but restore still iterates it
     * to delete them from the unknown entries.
     */
    private static enum Values implements StoreField {
        ;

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

    /**
     * Addresses of the nested stores. store() writes to them, and restore reads them and deletes
     * them from the unknown copy; a new nested option needs a constant here or its data stays
     * duplicated in unknownOptions.
     */
    private static enum Stores implements StoreField {
        PROCESS_SILENCE_OPTIONS("processSilenceOptions"),

        QUEUE_OPTIONS("queueOptions");

        private final StoreAddress address;

        private Stores(final String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
