/*
 * Represents the usrldap module configuration as an immutable value that holds nothing but a Store
 * of unknown options, built and edited through a mutable Builder. Builder.restore copies the input
 * Store into a store builder, deletes each address listed in the Values and Stores enums, and
 * keeps the remainder as unknown options; store merges those options back into a new Store. Since
 * neither enum declares a constant, no address is deleted and the full input becomes the unknown
 * options. Hash and equality use the unknown options only, and the hash is cached.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Configuration for the Usrldap Module
 */
public final class UsrldapModuleConfig {
	
	/**
	 * Nested Stores
	 */
    public enum Stores implements StoreField {
    	
    	/** there are no nested stores */
		;
    	
    	/**
    	 * Derived from the constant's address string in the constructor; no constants exist, so it
    	 * is never assigned.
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
	 * Made from a fresh builder, so its unknown options are the shared empty Store.
	 */
	private static final UsrldapModuleConfig DEFAULT_INSTANCE = UsrldapModuleConfig.Builder.newInstance().build();
	public static UsrldapModuleConfig getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	public static UsrldapModuleConfig restore(Store store) {
		return Builder.restore(store).build();
	}

	private final Store unknownOptions;
	/**
	 * Zero marks the hash as uncomputed, so a config whose real hash is zero pays for
	 * recomputation on every call.
	 */
	private int hash;
	private UsrldapModuleConfig(Builder builder) {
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
			// Example: an unknownOptions hash of 7 gives 31 * 1 + 7 = 38.
			final int prime = 31; result = 1;
			result = (prime*result) + unknownOptions.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof UsrldapModuleConfig)) return false;
		UsrldapModuleConfig other = (UsrldapModuleConfig) obj;
		// Early exit only when both sides have cached hashes that differ; otherwise the stores
		// decide.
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
		public static Builder copyOf(UsrldapModuleConfig source) { return new Builder(source); }
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			Builder b = newInstance();
			Store.Builder sb = store.newBuilder();
			// Deleting on sb leaves the input Store untouched; with both enums empty these loops
			// remove nothing.
			for (final Values f : Values.values()) { sb.delValue(f.getAddress()); }
			for (final Stores f : Stores.values()) { sb.delStore(f.getAddress()); }
			b.setUnknownOptions(sb.build());
			return b;
		}
		
		/**
		 * Begins as the shared empty Store, giving a config with no options unless
		 * setUnknownOptions is called.
		 */
		private Store unknownOptions = Store.getEmptyInstance();
		
		private Builder() {
			super();
		}
		
		private Builder(UsrldapModuleConfig source) {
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
		
		public UsrldapModuleConfig build() {
			return new UsrldapModuleConfig(this);
		}
		
		public Store store() {
			return build().store();
		}
		
		/**
		 * Builds a new config per call, so the hash tracks the builder's current options and
		 * shifts after every setUnknownOptions.
		 */
		@Override
		public int hashCode() {
			UsrldapModuleConfig obj = build();
			return obj.hashCode();
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (!(obj instanceof UsrldapModuleConfig.Builder)) return false;
			UsrldapModuleConfig.Builder other = (UsrldapModuleConfig.Builder) obj;
			UsrldapModuleConfig objThis = this.build();
			UsrldapModuleConfig objOther = other.build();
			return objThis.equals(objOther);
		}

		@Override
		public String toString() {
			UsrldapModuleConfig obj = build();
			return obj.toString();
		}
		
	}
	
}
