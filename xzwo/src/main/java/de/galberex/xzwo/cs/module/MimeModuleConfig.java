/*
 * Keeps a module's configuration as an immutable value whose only content is a Store of options it
 * does not recognise. Builder.restore copies an incoming Store and deletes every address named in
 * the Values and Stores enums. Both enums declare no constants, so the whole Store is kept as
 * unknown options. store() writes those options into a new Store. Equality, hashing and text all
 * derive from that one Store, so two configs compare by content.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class MimeModuleConfig {
	public static MimeModuleConfig getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	private static final MimeModuleConfig DEFAULT_INSTANCE = MimeModuleConfig.Builder.newInstance().build();
	
	public static MimeModuleConfig restore(final Store store) {
		return MimeModuleConfig.Builder.restore(store).build();
	}
	
	/**
	 * Only Builder.build calls this. It keeps the builder's Store reference, so later
	 * setUnknownOptions calls on that builder do not reach this instance.
	 */
	private MimeModuleConfig(final MimeModuleConfig.Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.unknownOptions = builder.unknownOptions;
	}
	
	public Store getUnknownOptions() {
		return this.unknownOptions;
	}
	
	private final Store unknownOptions;
	
	public Store store() {
		final Store.Builder builder = Store.Builder.newInstance();
		builder.merge(this.unknownOptions, true);
		return builder.build();
	}
	
	public MimeModuleConfig.Builder newBuilder() {
		return MimeModuleConfig.Builder.copyOf(this);
	}
	
	@Override
    public int hashCode() {
		// Caches the hash, with 0 meaning not yet computed. Example: if unknownOptions.hashCode()
		// is 5, hash becomes 31 * 1 + 5 = 36 and is stored. A hashCode of -31 yields 0, which is
		// recomputed on every call.
		int hash = this.hash;
		
		if(hash == 0) {
			final int prime = 31;
			hash = 1;
			hash = prime * hash + this.unknownOptions.hashCode();
			
			this.hash = hash;
		}
		
		return hash;
    }
	
	private int hash;
	
	@Override
    public boolean equals(final Object obj) {
		if(this == obj) return true;
		if(!(obj instanceof MimeModuleConfig)) return false;
		
		final MimeModuleConfig other = (MimeModuleConfig)obj;
		// A cached-hash mismatch proves inequality without comparing Stores, but only when both
		// sides have already cached one. Equal hashes still fall through to the Store comparison.
		if(this.hash != 0) {
			if(other.hash != 0) {
				if(this.hash != other.hash) return false;
			}
		}
		if(!this.unknownOptions.equals(other.unknownOptions)) return false;
		
		return true;
    }
	
	@Override
    public String toString() {
		return this.store().toString();
    }
	
	public static final class Builder {
		public static MimeModuleConfig.Builder newInstance() {
			return new MimeModuleConfig.Builder();
		}
		
		public static MimeModuleConfig.Builder copyOf(final MimeModuleConfig source) {
			return new MimeModuleConfig.Builder(source);
		}
		
		/**
		 * Values and Stores are empty enums, so both loops run zero times and unknownOptions
		 * receives the whole Store as rebuilt by its own builder.
		 */
		public static MimeModuleConfig.Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			
			final MimeModuleConfig.Builder builder = MimeModuleConfig.Builder.newInstance();
			
			final Store.Builder unknownOptions = store.newBuilder();
			for(final MimeModuleConfig.Values value : MimeModuleConfig.Values.values()) unknownOptions.delValue(value.getAddress());
			for(final MimeModuleConfig.Stores inner : MimeModuleConfig.Stores.values()) unknownOptions.delStore(inner.getAddress());
			builder.setUnknownOptions(unknownOptions.build());
			
			return builder;
		}
		
		private Builder() {
			//hidden
		}
		
		private Builder(final MimeModuleConfig source) {
			Arguments.checkNotNull(source, "source");
			
			this.unknownOptions = source.unknownOptions;
		}
		
		private Store unknownOptions = Store.getEmptyInstance();
		
		public Store getUnknownOptions() {
			return this.unknownOptions;
		}
		
		public MimeModuleConfig.Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			
			return this;
		}
		
		public MimeModuleConfig build() {
			return new MimeModuleConfig(this);
		}
		
		public Store store() {
			return this.build().store();
		}
		
		/**
		 * Builds a new instance on each call, so the result tracks the builder's current options
		 * and changes whenever they are set. A builder that is still being edited makes a poor
		 * hash key.
		 */
		@Override
	    public int hashCode() {
			return this.build().hashCode();
	    }
		
		@Override
	    public boolean equals(final Object obj) {
			if(this == obj) return true;
			if(!(obj instanceof MimeModuleConfig.Builder)) return false;
			
			final MimeModuleConfig.Builder other = (MimeModuleConfig.Builder)obj;
			return this.build().equals(other.build());
	    }
		
		@Override
	    public String toString() {
			return this.build().toString();
	    }
	}
	
	public enum Values implements StoreField {
		;
		
		private Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}
		
		private final StoreAddress address;
		
		@Override
        public StoreAddress getAddress() {
			return this.address;
        }
	}
	
	public enum Stores implements StoreField {
		;
		
		private Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}
		
		private final StoreAddress address;
		
		@Override
        public StoreAddress getAddress() {
			return this.address;
        }
	}
}
