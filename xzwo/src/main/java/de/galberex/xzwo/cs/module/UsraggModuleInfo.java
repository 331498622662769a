/*
 * Carries the usragg module's runtime information as an immutable value wrapping only a Store of
 * unknown options, plus a mutable Builder. Restoring strips from the input Store every address
 * named by the Values and Stores enums and keeps what is left; store merges the kept options into
 * a new Store. With both enums empty, the entire input ends up as unknown options, so a restore
 * followed by store carries every entry through. Hash and equality rest solely on those options,
 * with the hash cached after first use.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Information for the Usragg Module
 */
public final class UsraggModuleInfo {
	
	/**
	 * Nested Stores
	 */
    public enum Stores implements StoreField {
    	
    	/** there are no nested stores */
		;
    	
    	/**
    	 * Filled from the constant's address string; the enum has no constants, so it is never
    	 * set.
    	 */
    	private final StoreAddress address;
    	Stores(String address) {
    		Arguments.checkNotNull(address, "address");
    		this.address = StoreAddress.newInstance(address);
    	}
    	
    	@Override
    	public StoreAddress getAddress() { return address; }
        
    }
    
	/**
	 * Values
	 */
    public enum Values implements StoreField {
    	
    	/** there are no values */
        ;
    	
    	private final StoreAddress address;
    	Values(String address) {
    		Arguments.checkNotNull(address, "address");
    		this.address = StoreAddress.newInstance(address);
    	}
    	
    	@Override
    	public StoreAddress getAddress() { return address; }
        
    }
    
	private static final UsraggModuleInfo DEFAULT_INSTANCE = UsraggModuleInfo.Builder.newInstance().build();
	public static UsraggModuleInfo getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	public static UsraggModuleInfo restore(Store store) {
		return Builder.restore(store).build();
	}

	private final Store unknownOptions;
	/**
	 * Lazily filled by hashCode; the value zero doubles as "not computed", so a true hash of zero
	 * is recalculated each time.
	 */
	private int hash;
	private UsraggModuleInfo(Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.unknownOptions = builder.unknownOptions;
	}
	
	public Store getUnknownOptions() { return unknownOptions; }
	
	public Store store() {
		Store.Builder b = Store.Builder.newInstance();
		b.merge(unknownOptions, true);
		return b.build();
	}

	public Builder newBuilder() { return Builder.copyOf(this); }
	
	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			// Worked case: a Store hashing to 10 gives 31 * 1 + 10 = 41.
			final int prime = 31; result = 1;
			result = (prime*result) + unknownOptions.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof UsraggModuleInfo)) return false;
		UsraggModuleInfo other = (UsraggModuleInfo) obj;
		// Uses the cached hashes only to reject early; equal or uncached hashes still fall through
		// to comparing the stores.
		if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) return false;
		if (!unknownOptions.equals(other.unknownOptions)) return false;
		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}
	
	public static final class Builder {
		
		public static Builder newInstance() { return new Builder(); }
		public static Builder copyOf(UsraggModuleInfo source) { return new Builder(source); }
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			Builder b = newInstance();
			Store.Builder sb = store.newBuilder();
			// Deleting through sb leaves the caller's Store untouched; with no enum constants the
			// loops do nothing.
			for (final Values f : Values.values()) { sb.delValue(f.getAddress()); }
			for (final Stores f : Stores.values()) { sb.delStore(f.getAddress()); }
			b.setUnknownOptions(sb.build());
			return b;
		}
		
		/**
		 * Defaults to the shared empty Store, so build without any setter yields info with no
		 * options.
		 */
		private Store unknownOptions = Store.getEmptyInstance();
		
		private Builder() {
			super();
		}
		
		private Builder(UsraggModuleInfo source) {
			super();
			Arguments.checkNotNull(source, "source");
			this.unknownOptions = source.unknownOptions;
		}
		
		public Store getUnknownOptions() { return unknownOptions; }
		
		public Builder setUnknownOptions(Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}
		
		public UsraggModuleInfo build() {
			return new UsraggModuleInfo(this);
		}
		
		public Store store() {
			return build().store();
		}
		
		@Override
		public int hashCode() {
			UsraggModuleInfo obj = build();
			return obj.hashCode();
		}
		
		/**
		 * Builds an object from each builder and compares those, so two builders match when their
		 * current unknown options are equal.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (!(obj instanceof UsraggModuleInfo.Builder)) return false;
			UsraggModuleInfo.Builder other = (UsraggModuleInfo.Builder) obj;
			UsraggModuleInfo objThis = this.build();
			UsraggModuleInfo objOther = other.build();
			return objThis.equals(objOther);
		}

		@Override
		public String toString() {
			UsraggModuleInfo obj = build();
			return obj.toString();
		}
		
	}
	
}
