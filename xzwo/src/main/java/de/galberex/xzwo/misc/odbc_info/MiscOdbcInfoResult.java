/*
 * Holds an immutable result carrying a list of ODBC driver names, which can be written to a Store
 * under one nested address and read back from it. Instances come from the nested Builder: restore
 * fills a fresh builder from a store, build passes the builder's list into a new result, and
 * newBuilder starts a builder from an existing result. Equality, hashing and the string form
 * depend only on the driver list. The Builder gets its own equality, hashing and string form from
 * a freshly built result.
 */
package de.galberex.xzwo.misc.odbc_info;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.db.OdbcDriverNameList;

public class MiscOdbcInfoResult {
	
	/**
	 * Built from a builder that was never changed, so its driver list is the empty instance set by
	 * the private Builder constructor.
	 */
	private static final MiscOdbcInfoResult DEFAULT_INSTANCE
		= new MiscOdbcInfoResult(Builder.newInstance());
	
	public static MiscOdbcInfoResult getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	public static MiscOdbcInfoResult restore(Store store) {
		return Builder.restore(store).build();
	}
	

	private final OdbcDriverNameList odbcDrivers;
	
	/**
	 * Caches hashCode, with zero meaning not yet computed; a list whose computed hash is zero is
	 * therefore recomputed on every call.
	 */
	private int hash;
	
	
	private MiscOdbcInfoResult(Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		
		odbcDrivers = builder.odbcDrivers;
	}
	
	
	public OdbcDriverNameList getOdbcDrivers() {
		return odbcDrivers;
	}
	
	
	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		
		// The nested list store goes under the single address from Stores, which is the same
		// address restore reads back.
		storeBuilder.setStore(Stores.ODBC_DRIVERS.getAddress(), odbcDrivers.store());
		
		return storeBuilder.build();
	}
	
	
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}
	
	
	@Override
	public int hashCode() {
		int result = hash;
		
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + odbcDrivers.hashCode();
			hash = result;
		}
		
		return result;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		
		if (!(obj instanceof MiscOdbcInfoResult))
			return false;
		
		MiscOdbcInfoResult other = (MiscOdbcInfoResult)obj;
		
		// Cached hashes are compared only when both have been computed; differing hashes prove
		// inequality, while equal ones still need the full list comparison below.
		if (hash != 0 && other.hash != 0) {
			if (hash != other.hash) {
				return false;
			}
		}
		
		if (!odbcDrivers.equals(other.odbcDrivers)) {
			return false;
		}
		
		return true;
	}
	
	
	@Override
	public java.lang.String toString() {
		return store().toString();
	}
	
	
	/**
	 * Creates builder to build {@link MiscOdbcInfoResult} objects.
	 * 
	 * @see #newBuilder()
	 */
	public static final class Builder {
		
		public static Builder newInstance() {
			return new Builder();
		}
		
		public static Builder copyOf(MiscOdbcInfoResult source) {
			return new Builder(source);
		}

		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			
			Builder builder = newInstance();
			
			// A missing nested store is not an error: the builder keeps its empty list, so
			// restoring an empty Store gives a result equal to the default instance.
			Optional<Store> odbcDriversStore = store.getStore(Stores.ODBC_DRIVERS.getAddress());
			if (odbcDriversStore.isPresent()) {
				builder.setOdbcDrivers(OdbcDriverNameList.restore(odbcDriversStore.get()));
			}
			
			return builder;
		}
		
		
		private OdbcDriverNameList odbcDrivers;
		
		
		private Builder() {
			odbcDrivers = OdbcDriverNameList.getEmptyInstance();
		}
		
		
		private Builder(MiscOdbcInfoResult source) {
			Arguments.checkNotNull(source, "source");
			
			odbcDrivers = source.odbcDrivers;
		}
		
		
		/**
		 * @return the current odbcDrivers
		 */
		public OdbcDriverNameList getOdbcDrivers() {
			return odbcDrivers;
		}
		
		/**
		 * Sets new odbcDrivers.
		 * 
		 * @param odbcDrivers New odbcDrivers. Must not be {@code null}.
		 * 
		 * @return this builder
		 */
		public Builder setOdbcDrivers(OdbcDriverNameList odbcDrivers) {
			Arguments.checkNotNull(odbcDrivers, "odbcDrivers");
			this.odbcDrivers = odbcDrivers;
			
			return this;
		}
		
		
		/**
		 * Creates an immutable object of type {@link MiscOdbcInfoResult} from this builder.
		 * 
		 * @return {@link MiscOdbcInfoResult}
		 */
		public MiscOdbcInfoResult build() {
			return new MiscOdbcInfoResult(this);
		}
		
		public Store store() {
			return build().store();
		}
		
		
		@Override
		public int hashCode() {
			// Each call builds a new result whose hash cache starts at zero, so nothing is cached
			// across calls on a builder.
			return build().hashCode();
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			
			if (!(obj instanceof Builder))
				return false;
			
			Builder other = (Builder)obj;
			
			return build().equals(other.build());
		}
		
		@Override
		public java.lang.String toString() {
			return build().toString();
		}
	}
	
	/**
	 * Maps each stored field to a StoreAddress created once from the name given here; changing a
	 * name changes where store writes and where restore reads.
	 */
	private static enum Stores implements StoreField {
		ODBC_DRIVERS ("odbcDrivers");
		
		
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
}
