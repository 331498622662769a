/*
 * Holds the usragg module configuration as an immutable value whose only content is a Store of
 * unknown options, with a mutable Builder to create or change it. Builder.restore takes a Store,
 * deletes each address listed in the Values and Stores enums, and keeps the rest as unknown
 * options; store goes the other way by merging those options into a newly built Store. Both enums
 * declare no constants, so nothing is deleted and the whole input Store becomes the unknown
 * options. Equality and the cached hash depend on the unknown options alone.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Configuration for the Usragg Module
 */
public final class UsraggModuleConfig {
	
	/**
	 * Nested Stores
	 */
    public enum Stores implements StoreField {
    	
    	/** there are no nested stores */
		;
    	
    	/**
    	 * Set from the constant's address string in the constructor; with no constants declared,
    	 * no constructor call ever runs.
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
    
	/**
	 * Built from a fresh builder, so its unknown options are the shared empty Store.
	 */
	private static final UsraggModuleConfig DEFAULT_INSTANCE = UsraggModuleConfig.Builder.newInstance().build();
	public static UsraggModuleConfig getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	public static UsraggModuleConfig restore(Store store) {
		return Builder.restore(store).build();
	}

	private final Store unknownOptions;
	/**
	 * Cached hash; zero means not yet computed, so a config whose computed hash is zero recomputes
	 * it on every call.
	 */
	private int hash;
	private UsraggModuleConfig(Builder builder) {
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
			// Example: if unknownOptions.hashCode() is 5, the result is 31 * 1 + 5 = 36.
			final int prime = 31; result = 1;
			result = (prime*result) + unknownOptions.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof UsraggModuleConfig)) return false;
		UsraggModuleConfig other = (UsraggModuleConfig) obj;
		// When both hashes are already cached and differ, the configs cannot be equal, so the
		// Store comparison is skipped.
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
		public static Builder copyOf(UsraggModuleConfig source) { return new Builder(source); }
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			Builder b = newInstance();
			Store.Builder sb = store.newBuilder();
			// Works on a builder over the input so the given Store is not changed; after the
			// deletions only unrecognised entries remain.
			for (final Values f : Values.values()) { sb.delValue(f.getAddress()); }
			for (final Stores f : Stores.values()) { sb.delStore(f.getAddress()); }
			b.setUnknownOptions(sb.build());
			return b;
		}
		
		/**
		 * Starts as the shared empty Store, so build without any setter gives a config with no
		 * options.
		 */
		private Store unknownOptions = Store.getEmptyInstance();
		
		private Builder() {
			super();
		}
		
		private Builder(UsraggModuleConfig source) {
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
		
		public UsraggModuleConfig build() {
			return new UsraggModuleConfig(this);
		}
		
		public Store store() {
			return build().store();
		}
		
		/**
		 * Builds a throwaway config on each call, so the result follows the current unknown
		 * options and changes after setUnknownOptions; a builder makes a poor hash key while it is
		 * still being changed.
		 */
		@Override
		public int hashCode() {
			UsraggModuleConfig obj = build();
			return obj.hashCode();
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (!(obj instanceof UsraggModuleConfig.Builder)) return false;
			UsraggModuleConfig.Builder other = (UsraggModuleConfig.Builder) obj;
			UsraggModuleConfig objThis = this.build();
			UsraggModuleConfig objOther = other.build();
			return objThis.equals(objOther);
		}

		@Override
		public String toString() {
			UsraggModuleConfig obj = build();
			return obj.toString();
		}
		
	}
	
}
