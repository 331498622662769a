/*
 * Holds the ISDN information as a Store of unknown options, which is the object's only data.
 * Instances come only from the nested Builder, since the constructor is private. Builder.restore
 * copies an exported Store, removes every address listed by the Values and Stores enums, and keeps
 * the remainder. Both enums are empty, so nothing is removed. store() exports the options again;
 * equality, hashing and text form all derive from them. The Builder's own equals, hashCode and
 * toString delegate to a freshly built instance.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Contains the ISDN related information.
 */
public final class IsdnModuleInfo {

	/**
	 * Created during class initialization from an empty Builder, so it carries
	 * Store.getEmptyInstance(); getDefaultInstance returns this same object on every call.
	 */
	private final static IsdnModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();
	
	/**
	 * @return a default instance of {@link IsdnModuleInfo}.
	 */
	public static IsdnModuleInfo getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	/**
	 * Restores a {@link IsdnModuleInfo} object from the given {@link Store}.
	 * 
	 * @param store the {@link Store} containing an exported {@link IsdnModuleInfo} object.
	 * @return a {@link IsdnModuleInfo} object with the parameters defined by the given store.
	 */
	public static IsdnModuleInfo restore(Store store) {
		return Builder.restore(store).build();
	}
	
	/**
	 * @return a new builder instance containing all data of this {@link IsdnModuleInfo} object.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}
	
	/**
	 * Enumerates all defined value fields.
	 */
	public enum Values implements StoreField {
		
		/**
		 * With no constants declared, the Values loop in Builder.restore never executes its body.
		 */
		;
		
		private final StoreAddress address;
		
		private Values(String address) {			
			Arguments.checkNotNull(address, "address");			
			this.address = StoreAddress.newInstance(address);
		}
		
		@Override
		public StoreAddress getAddress() {
			return address;
		}
		
	}
	
	/**
	 * Enumerates all defined object fields.
	 */
	public enum Stores implements StoreField {
		
		;
		
		private final StoreAddress address;
		
		private Stores(String address) {			
			Arguments.checkNotNull(address, "address");			
			this.address = StoreAddress.newInstance(address);
		}
		
		@Override
		public StoreAddress getAddress() {
			return address;
		}
		
	}
	
	/**
	 * Builder pattern implementation for creating {@link IsdnModuleInfo} objects.
	 */
	public final static class Builder {
	
		public static Builder newInstance() {
			return new Builder();
		}
	
		public static Builder copyOf(IsdnModuleInfo source) {
			return new Builder(source);
		}
		
		public static Builder restore(Store store) {
			
			Arguments.checkNotNull(store, "store");
			
			final Builder builder = newInstance();
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			
			// Removes each known address so that only unclaimed entries become unknown options;
			// because both enums are empty, every input entry is kept.
			for(Values field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			
			for(Stores field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}
			
			builder.setUnknownOptions(unknownOptionsBuilder.build());
			
			return builder;
		}
		
		/**
		 * Begins as the empty store, so a builder from newInstance() builds an info object without
		 * entries unless setUnknownOptions is called.
		 */
		private Store unknownOptions = Store.getEmptyInstance();
		
		private Builder() {
		}
		
		private Builder(IsdnModuleInfo source) {
			
			Arguments.checkNotNull(source, "source");
			
			// The Store reference is taken over from the source as is, not duplicated.
			unknownOptions = source.unknownOptions;
		}
		
		public Store getUnknownOptions() {
			return unknownOptions;
		}
		public Builder setUnknownOptions(Store unknownOptions) {
			
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			
			this.unknownOptions = unknownOptions;
			return this;
		}
		
		public IsdnModuleInfo build() {
			return new IsdnModuleInfo(this);
		}
		
		public Store store() {
			return build().store();
		}
		
		@Override
		public int hashCode() {
			// Each call builds a new instance, so the hash tracks the builder's present state;
			// mutating a builder held in a hash-based collection changes its hash.
			return build().hashCode();
		}
		
		@Override
		public boolean equals(Object obj) {
			
			if(this == obj) {
				return true;
			}
			
			if(!(obj instanceof Builder)) {
				return false;
			}
			
			Builder other = (Builder) obj;
			
			// Two builders are equal when the info objects they would build are equal.
			return build().equals(other.build());
		}
		
		@Override
		public String toString() {
			return build().toString();
		}
	}
	
	private final Store unknownOptions;
	/**
	 * Lazily cached hashCode result; zero stands for not computed.
	 */
	private int hash;
	
	private IsdnModuleInfo(Builder builder) {
		
		Arguments.checkNotNull(builder, "builder");
		
		this.unknownOptions = builder.unknownOptions;
	}
	
	public Store getUnknownOptions() {
		return unknownOptions;
	}
	
	public Store store() {
		
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		
		// The exported store contains only the unknown options, merged into an empty builder,
		// since no known fields exist.
		storeBuilder.merge(unknownOptions, true);
		
		return storeBuilder.build();
	}
	
	@Override
	public int hashCode() {
		
		// Zero means not computed, so an object whose hash is exactly 0 recomputes it each time.
		// Example: an options hash of 7 gives 31 * 1 + 7 = 38, which is cached; an options hash of
		// -31 yields 0 and is never cached. The int arithmetic wraps on overflow.
		if(hash == 0) {
			
			final int prime = 31;
			
			int res = 1;
			
			res = prime * res +  unknownOptions.hashCode();
			
			hash = res;
		}
		
		return hash;
	}
	
	@Override
	public boolean equals(Object obj) {
		
		if(this == obj) {
			return true;
		}
		
		if(!(obj instanceof IsdnModuleInfo)) {
			return false;
		}
		
		final IsdnModuleInfo other = (IsdnModuleInfo) obj;
		
		// When both cached hashes are present and differ, the objects cannot be equal, so the
		// Store comparison is skipped; an uncached side (0) always falls through to it.
		if(hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
				
		if(!unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public String toString() {
		// Renders through store(), building a new Store on every call.
		return store().toString();
	}
	
}
