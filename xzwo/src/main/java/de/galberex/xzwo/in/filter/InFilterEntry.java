/*
 * Holds an immutable IN-filter entry made of a host set and the stored entries it does not
 * recognise, and converts it to and from a Store. Builder.restore splits an incoming Store into
 * the hosts sub-store, which must be present, and everything else. store() writes the hosts first
 * and then merges that remainder back. New entries come from Builder, and newBuilder/copyOf let a
 * caller change one field of an existing entry. Equality and hashing cover both fields, and the
 * builder's equality goes through build().
 */
package de.galberex.xzwo.in.filter;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * One entry of an IN filter: the set of hosts it names. Unknown stored keys are kept and written
 * back.
 */
public final class InFilterEntry {

    /**
     * Built from a fresh builder, so it has the empty host set and empty unknown options; store()
     * on it still writes a hosts sub-store.
     */
    private static final InFilterEntry DEFAULT_INSTANCE = new InFilterEntry(Builder.newInstance());

    public static InFilterEntry getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Delegates to Builder.restore, so a store without the hosts address throws
     * PbRestorationException, and exceptions from restoring the host set pass through.
     */
    public static InFilterEntry restore(Store store) throws PbRestorationException {
        return Builder.restore(store).build();
    }


    private final InFilterEntryHostSet hosts;
    private final Store unknownOptions;

    /**
     * Cached hash code; zero means "not computed yet".
     */
    private int hash;


    /**
     * Copies the builder's references; setters replace the builder's fields rather than change
     * these objects, so later builder changes leave this entry as built.
     */
    private InFilterEntry(Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        this.hosts = builder.hosts;
        this.unknownOptions = builder.unknownOptions;
    }


    public InFilterEntryHostSet getHosts() {
        return this.hosts;
    }

    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    /**
     * The hosts are always written, even when the set is empty, because restore requires them.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder
                .setStore(Stores.HOSTS.getAddress(), this.hosts.store());

        // Added after the hosts; restore removed the hosts address from these options, so for a
        // restored entry the two do not overlap.
        storeBuilder
                .merge(this.unknownOptions, true);

        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }


    @Override
    public int hashCode() {
        int result = this.hash;

        // Two fields give 31 * (31 * 1 + hostsHash) + unknownHash, that is 961 + 31 * hostsHash +
        // unknownHash; a sum of 0 looks like "not computed" and is recomputed on each call.
        if (result == 0) {
            final int prime = 31;
            result = 1;

            result = prime * result + this.hosts.hashCode();
            result = prime * result + this.unknownOptions.hashCode();

            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof InFilterEntry)) {
            return false;
        }

        final InFilterEntry other = (InFilterEntry) obj;

        // Used only when both hashes are cached: different cached hashes prove inequality, while
        // equal ones still go on to the field checks.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }

        if (!this.hosts.equals(other.hosts)) {
            return false;
        }

        if (!this.unknownOptions.equals(other.unknownOptions)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return this.store().toString();
    }


    public static final class Builder {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(InFilterEntry source) {
            return new Builder(source);
        }

        /**
         * An entry without its hosts is rejected, so InFilterEntryList skips it.
         */
        public static Builder restore(Store store) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");

            final Builder builder = Builder.newInstance();
            // Starts as a full copy of the input; each known address is then deleted, so only
            // foreign entries remain.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();

            for (StoreField field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }

            final Optional<Store> hostsStore = store.getStore(Stores.HOSTS.getAddress());
            if (!hostsStore.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Stores.HOSTS.getAddress());
            }
            builder.setHosts(InFilterEntryHostSet.restore(hostsStore.get()));

            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }


        /**
         * These starting values match the default instance, so newInstance().build() equals
         * getDefaultInstance().
         */
        private InFilterEntryHostSet hosts = InFilterEntryHostSet.getEmptyInstance();
        private Store unknownOptions = Store.getEmptyInstance();


        private Builder() {

        }

        private Builder(InFilterEntry source) {
            Arguments.checkNotNull(source, "source");

            this.hosts = source.hosts;
            this.unknownOptions = source.unknownOptions;
        }


        public InFilterEntryHostSet getHosts() {
            return this.hosts;
        }

        public Builder setHosts(InFilterEntryHostSet hosts) {
            Arguments.checkNotNull(hosts, "hosts");

            this.hosts = hosts;
            return this;
        }

        public Store getUnknownOptions() {
            return this.unknownOptions;
        }

        public Builder setUnknownOptions(Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;
            return this;
        }

        public InFilterEntry build() {
            return new InFilterEntry(this);
        }

        public Store store() {
            return this.build().store();
        }

        @Override
        public int hashCode() {
            return this.build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder) obj;
            // Distinct builders are equal when the entries they would build are equal; each call
            // builds fresh entries, so equals and hashCode cost a full build.
            return this.build().equals(other.build());
        }

        @Override
        public String toString() {
            return this.build().toString();
        }

    }


    public static enum Stores implements StoreField {
        /**
         * The key is used by both store() and restore; a store written under a different key has
         * no hosts here, and restore rejects it.
         */
        HOSTS("hosts");

        private final StoreAddress address;

        Stores(String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }

    }

}
