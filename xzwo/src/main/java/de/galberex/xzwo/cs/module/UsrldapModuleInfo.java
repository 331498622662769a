/*
 * Stores the usrldap module's runtime information as an immutable value whose sole content is a
 * Store of unknown options, with a mutable Builder for creating and editing it. Restoring removes
 * from a builder over the input Store every address listed in the Values and Stores enums and
 * keeps the rest; store merges those options into a newly built Store. Both enums are empty, so
 * nothing is removed and the whole input passes through as unknown options. Equality and the
 * lazily cached hash depend on the unknown options alone.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Information for the Usrldap Module
 */
public final class UsrldapModuleInfo {
	
	/**
	 * Nested Stores
	 */
    public enum Stores implements StoreField {
    	
    	/** there are no nested stores */
		;
    	
    	/**
    	 * Assigned from the constant's address string; with no constants declared, no constructor
    	 * call happens.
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
    
	private static final UsrldapModuleInfo DEFAULT_INSTANCE = UsrldapModuleInfo.Builder.newInstance().build();
	public static UsrldapModuleInfo getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	public static UsrldapModuleInfo restore(Store store) {
		return Builder.restore(store).build();
	}

	private final Store unknownOptions;
	/**
	 * Lazily computed hash where zero also means "not yet computed", so a genuine zero result is
	 * recalculated on each call.
	 */
	private int hash;
	private UsrldapModuleInfo(Builder builder) {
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
			// Worked case: a Store hashing to 2 gives 31 * 1 + 2 = 33.
			final int prime = 31; result = 1;
			result = (prime*result) + unknownOptions.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof UsrldapModuleInfo)) return false;
		UsrldapModuleInfo other = (UsrldapModuleInfo) obj;
		// Differing cached hashes prove inequality without comparing the stores; if either is
		// still zero the comparison goes ahead.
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
		public static Builder copyOf(UsrldapModuleInfo source) { return new Builder(source); }
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			Builder b = newInstance();
			Store.Builder sb = store.newBuilder();
			// The deletions act on sb, never on the caller's Store; with no enum constants they
			// remove nothing.
			for (final Values f : Values.values()) { sb.delValue(f.getAddress()); }
			for (final Stores f : Stores.values()) { sb.delStore(f.getAddress()); }
			b.setUnknownOptions(sb.build());
			return b;
		}
		
		/**
		 * Defaults to the shared empty Store, so build with no setter gives info without options.
		 */
		private Store unknownOptions = Store.getEmptyInstance();
		
		private Builder() {
			super();
		}
		
		private Builder(UsrldapModuleInfo source) {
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
		
		public UsrldapModuleInfo build() {
			return new UsrldapModuleInfo(this);
		}
		
		public Store store() {
			return build().store();
		}
		
		@Override
		public int hashCode() {
			UsrldapModuleInfo obj = build();
			return obj.hashCode();
		}
		
		/**
		 * Compares freshly built info objects, so two builders count as equal exactly when their
		 * current unknown options are equal.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (!(obj instanceof UsrldapModuleInfo.Builder)) return false;
			UsrldapModuleInfo.Builder other = (UsrldapModuleInfo.Builder) obj;
			UsrldapModuleInfo objThis = this.build();
			UsrldapModuleInfo objOther = other.build();
			return objThis.equals(objOther);
		}

		@Override
		public String toString() {
			UsrldapModuleInfo obj = build();
			return obj.toString();
		}
		
	}
	
}
