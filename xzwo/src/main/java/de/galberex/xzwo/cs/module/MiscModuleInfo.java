/*
 * Keeps a module's info section as an immutable value whose only content is a Store of entries it
 * does not recognise. Builder.restore copies an incoming Store and removes the addresses listed in
 * the Values and Stores enums. Both enums are empty, so every entry ends up as an unknown option.
 * store() writes them back into a fresh Store. equals, hashCode and toString all derive from that
 * same Store, so instances compare by content.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class MiscModuleInfo {
	public static MiscModuleInfo getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	private static final MiscModuleInfo DEFAULT_INSTANCE = MiscModuleInfo.Builder.newInstance().build();
	
	public static MiscModuleInfo restore(final Store store) {
		return MiscModuleInfo.Builder.restore(store).build();
	}
	
	/**
	 * Reached only through Builder.build. The builder's Store is held by reference, so changing
	 * the builder afterwards leaves this instance as it was.
	 */
	private MiscModuleInfo(final MiscModuleInfo.Builder builder) {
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
	
	public MiscModuleInfo.Builder newBuilder() {
		return MiscModuleInfo.Builder.copyOf(this);
	}
	
	@Override
    public int hashCode() {
		// The hash is computed once and cached, with 0 standing for not yet computed. Example: an
		// unknownOptions hash of 7 gives 31 * 1 + 7 = 38. An options hash of -31 gives 0, so that
		// case is recomputed on every call.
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
		if(!(obj instanceof MiscModuleInfo)) return false;
		
		final MiscModuleInfo other = (MiscModuleInfo)obj;
		// The cached hashes can reject a non-equal object early, but only if both were already
		// computed. Otherwise, or when they match, the Stores decide.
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
		public static MiscModuleInfo.Builder newInstance() {
			return new MiscModuleInfo.Builder();
		}
		
		public static MiscModuleInfo.Builder copyOf(final MiscModuleInfo source) {
			return new MiscModuleInfo.Builder(source);
		}
		
		/**
		 * No constants exist in Values or Stores, so nothing is deleted and the rebuilt copy of
		 * the whole Store becomes unknownOptions.
		 */
		public static MiscModuleInfo.Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			
			final MiscModuleInfo.Builder builder = MiscModuleInfo.Builder.newInstance();
			
			final Store.Builder unknownOptions = store.newBuilder();
			for(final MiscModuleInfo.Values value : MiscModuleInfo.Values.values()) unknownOptions.delValue(value.getAddress());
			for(final MiscModuleInfo.Stores inner : MiscModuleInfo.Stores.values()) unknownOptions.delStore(inner.getAddress());
			builder.setUnknownOptions(unknownOptions.build());
			
			return builder;
		}
		
		private Builder() {
			//hidden
		}
		
		private Builder(final MiscModuleInfo source) {
			Arguments.checkNotNull(source, "source");
			
			this.unknownOptions = source.unknownOptions;
		}
		
		private Store unknownOptions = Store.getEmptyInstance();
		
		public Store getUnknownOptions() {
			return this.unknownOptions;
		}
		
		public MiscModuleInfo.Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			
			return this;
		}
		
		public MiscModuleInfo build() {
			return new MiscModuleInfo(this);
		}
		
		public Store store() {
			return this.build().store();
		}
		
		/**
		 * Each call builds a throwaway instance, so the value follows the builder's current
		 * options and shifts when they are changed.
		 */
		@Override
	    public int hashCode() {
			return this.build().hashCode();
	    }
		
		@Override
	    public boolean equals(final Object obj) {
			if(this == obj) return true;
			if(!(obj instanceof MiscModuleInfo.Builder)) return false;
			
			final MiscModuleInfo.Builder other = (MiscModuleInfo.Builder)obj;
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
