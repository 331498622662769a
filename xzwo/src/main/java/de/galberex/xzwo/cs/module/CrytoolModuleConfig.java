/*
 * Holds a module configuration whose only content is a Store of options, kept as unknown options
 * because the Values and Stores enums declare no constants. A Builder gathers state, and build()
 * turns it into an immutable instance. restore() turns a Store into a builder, and store() turns
 * an instance back into a Store. The builder's hashCode, equals and toString each build a fresh
 * instance and delegate to it, so they always reflect the builder's current contents. Each
 * instance caches its hash lazily in a non-final field that equals also consults.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class CrytoolModuleConfig {

    public static final class Builder {

        public static Builder newInstance() {

            return new Builder();
        }

        @SuppressWarnings("PMD.AvoidAccessibilityAlteration")
        public static Builder copyOf(final CrytoolModuleConfig source) {

            return new Builder(source);
        }

        /**
         * @param store
         *            must not be null
         */
        public static Builder restore(final Store store) {

            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            // The two deletion loops below remove the address of every named field, but both enums
            // are empty, so they run zero times and nothing is removed before the result becomes
            // the unknown options.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();

            for (final Values field : Values.values()) {

                unknownOptionsBuilder.delValue(field.getAddress());
            }

            for (final Stores field : Stores.values()) {

                unknownOptionsBuilder.delStore(field.getAddress());
            }

            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }

        /**
         * Starts as the Store from Store.getEmptyInstance() and cannot become null afterwards,
         * because setUnknownOptions checks its argument.
         */
        private Store unknownOptions;

        private Builder() {

            unknownOptions = Store.getEmptyInstance();
        }

        @SuppressWarnings("PMD.AvoidAccessibilityAlteration")
        private Builder(final CrytoolModuleConfig source) {

            Arguments.checkNotNull(source, "source");

            // Takes over the source's Store reference, so the new builder starts equal to the
            // instance it was copied from.
            unknownOptions = source.unknownOptions;
        }

        /**
         * @return never null
         */
        public Store getUnknownOptions() {

            return unknownOptions;
        }

        /**
         * @param unknownOptions
         *            must not be null
         */
        public Builder setUnknownOptions(final Store unknownOptions) {

            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;
            return this;
        }

        public CrytoolModuleConfig build() {

            return new CrytoolModuleConfig(this);
        }

        public Store store() {

            return build().store();
        }

        @Override
        public int hashCode() {

            // Each call builds a new instance, so the builder never reuses a cached hash, and the
            // value follows any later replacement of unknownOptions.
            return build().hashCode();
        }

        @SuppressWarnings({ "PMD.LawOfDemeter", "OverlyCoupledMethod" })
        @Override
        public boolean equals(final Object obj) {

            if (this == obj) {

                return true;
            }

            if ((obj instanceof Builder) == false) {

                return false;
            }

            final Builder other = (Builder) obj;

            // Two builders are equal when the instances they would build are equal, that is, when
            // their unknown options are equal; this can change after either builder is modified.
            return build().equals(other.build());
        }

        @Override
        public String toString() {

            return build().toString();
        }
    }

    /**
     * Built once during class initialisation from an empty builder, so it holds the empty Store as
     * its unknown options.
     */
    private static final CrytoolModuleConfig DEFAULT_INSTANCE =
            Builder.newInstance().build();

    public static CrytoolModuleConfig getDefaultInstance() {

        return DEFAULT_INSTANCE;
    }

    public static CrytoolModuleConfig restore(final Store store) {

        return Builder.restore(store).build();
    }

    private final Store unknownOptions;

    /**
     * Zero means "not yet computed", and hashCode fills it in on first use; if the real hash is 0,
     * it is recomputed on each call with the same result.
     */
    private int hash;

    private CrytoolModuleConfig(final Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        this.unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions() {

        return unknownOptions;
    }

    public Store store() {

        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // Starts from a new empty builder and merges in the unknown options; there are no named
        // fields to write first.
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder() {

        return Builder.copyOf(this);
    }

    // This class is immutable and hash is a cache
    @Override
    public int hashCode() {

        int result = hash;
        if (result == 0) {

            final int prime = 31;
            result = 1;
            // With one field, the fold is 31 * 1 + unknownOptions.hashCode(); a Store hash of 5
            // gives 36.
            result = prime * result + unknownOptions.hashCode();

            hash = result;
        }
        return result;
    }

    // This class is immutable and hash is a cache
    @Override
    public boolean equals(final Object obj) {

        if (this == obj) {

            return true;
        }
        if ((obj instanceof CrytoolModuleConfig) == false) {

            return false;
        }

        @SuppressWarnings({ "PMD.LawOfDemeter", "PMD.AvoidAccessibilityAlteration" })
        final CrytoolModuleConfig other = (CrytoolModuleConfig) obj;

        // Cached hashes are compared only when both sides have already computed theirs, and
        // differing values prove inequality without comparing the stores; a 0 on either side falls
        // through to the field check.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {

            return false;
        }

        if (unknownOptions.equals(other.unknownOptions) == false) {

            return false;
        }

        return true;
    }

    @Override
    public String toString() {

        return store().toString();
    }

    /**
     * No constants: this config defines no named value fields, which is why restore strips nothing
     * and store writes nothing beyond the unknown options.
     */
    public enum Values implements StoreField {;

        private final StoreAddress address;

        Values(final String address) {

            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {

            return address;
        }
    }

    /**
     * Also empty, so the delStore loop in restore never runs.
     */
    public enum Stores implements StoreField {
    
    	;
    
    	private final StoreAddress address;
    
    	Stores(final String address) {
    
    	    Arguments.checkNotNull(address, "address");
    
    	    this.address = StoreAddress.newInstance(address);
    	}
    
    	@Override
    	public StoreAddress getAddress() {
    
    	    return address;
    	}
        }
}
