/*
 * Wraps a module info record whose entire content is a Store of unrecognised options, since its
 * Values and Stores enums declare no fields. Values are gathered in a Builder and frozen by
 * build() into an immutable instance. restore() reads a Store into a builder, and store() writes
 * an instance back out, so both directions pass through unknownOptions. The builder derives
 * hashCode, equals and toString from a freshly built instance. The instance itself caches its hash
 * in a mutable field that equals also consults.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class CrytoolModuleInfo {

    public static final class Builder {

        public static Builder newInstance() {

            return new Builder();
        }

        @SuppressWarnings("PMD.AvoidAccessibilityAlteration")
        public static Builder copyOf(final CrytoolModuleInfo source) {

            return new Builder(source);
        }

        /**
         * @param store
         *            must not be null
         */
        public static Builder restore(final Store store) {

            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            // Gets a builder over the given store, from which the addresses of named fields would
            // be deleted; both enum arrays are empty, so nothing is deleted before build.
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

        private Store unknownOptions;

        private Builder() {

            // A new builder never holds null: it starts from Store.getEmptyInstance(), and the
            // setter checks for null.
            unknownOptions = Store.getEmptyInstance();
        }

        @SuppressWarnings("PMD.AvoidAccessibilityAlteration")
        private Builder(final CrytoolModuleInfo source) {

            Arguments.checkNotNull(source, "source");

            // Shares the source's Store reference; a later setUnknownOptions call replaces the
            // reference without touching the source.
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

        public CrytoolModuleInfo build() {

            return new CrytoolModuleInfo(this);
        }

        public Store store() {

            // Each call constructs a new instance just to produce its Store.
            return build().store();
        }

        @Override
        public int hashCode() {

            // Computed from a new instance on every call, so no cache survives between calls, and
            // the value follows any change to unknownOptions.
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

            // Equality is decided by the built instances, so two builders are equal exactly while
            // their unknown options are equal.
            return build().equals(other.build());
        }

        @Override
        public String toString() {

            return build().toString();
        }
    }

    /**
     * Created during class initialisation from a fresh builder, giving an info with the empty
     * Store.
     */
    private static final CrytoolModuleInfo DEFAULT_INSTANCE =
            Builder.newInstance().build();

    public static CrytoolModuleInfo getDefaultInstance() {

        return DEFAULT_INSTANCE;
    }

    public static CrytoolModuleInfo restore(final Store store) {

        return Builder.restore(store).build();
    }

    private final Store unknownOptions;

    /**
     * Lazily filled by hashCode, where 0 means not computed yet; a real hash of 0 is simply
     * recomputed on each call.
     */
    private int hash;

    private CrytoolModuleInfo(final Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        this.unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions() {

        return unknownOptions;
    }

    public Store store() {

        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // Begins with an empty builder and merges in the unknown options, which here are the whole
        // content.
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
            // For example, a Store hash of -2 yields 31 * 1 - 2 = 29.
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
        if ((obj instanceof CrytoolModuleInfo) == false) {

            return false;
        }

        @SuppressWarnings({ "PMD.LawOfDemeter", "PMD.AvoidAccessibilityAlteration" })
        final CrytoolModuleInfo other = (CrytoolModuleInfo) obj;

        // Only two already-computed hashes can rule out equality early; if either is still 0, the
        // stores are compared directly.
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
     * Declares no constants, so there are no named value addresses to strip in restore or to write
     * in store.
     */
    public enum Values implements StoreField {


    	;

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
         * Likewise empty, so the delStore loop in restore never runs.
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
