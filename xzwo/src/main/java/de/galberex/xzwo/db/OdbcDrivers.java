package de.galberex.xzwo.db;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public class OdbcDrivers {

	/**
	 * Built from a fresh builder, so the default holds the shared empty driver list.
	 */
	private static final OdbcDrivers DEFAULT_INSTANCE = new OdbcDrivers(Builder.newInstance());

	public static OdbcDrivers getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Creates internal object from persistent storage.
	 * 
	 * @param store
	 *          Persistent storage as created by {@link store}()
	 * 
	 * @see store()
	 */
	public static OdbcDrivers restore(final Store store) {
		return Builder.restore(store).build();
	}

	private final OdbcDriverNameList odbcDrivers;

	/**
	 * Lazily cached hash code; zero means "not yet computed", so a real hash of zero is recomputed
	 * each time.
	 */
	private int hash;

	private OdbcDrivers(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		odbcDrivers = builder.odbcDrivers;
	}

	/**
	 * 
	 * @return Never returns null.
	 */
	public OdbcDriverNameList getOdbcDrivers() {
		return odbcDrivers;
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		// The list is nested as a sub-store under its own key, which restore reads back with
		// getStore.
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
			result = (prime * result) + odbcDrivers.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof OdbcDrivers)) {
			return false;
		}
		final OdbcDrivers other = (OdbcDrivers) obj;

		// Evaluate the hash value, if both values are non-zero. When one value is
		// zero, then we can't tell if the hash value has been properly evaluated.
		// If the hash values do not match, then both objects are definitively
		// not equal.
		if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
			return false;
		}

		if (!odbcDrivers.equals(other.odbcDrivers)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	/**
	 * Internally used key names for storing contents into a persistent storage.
	 *
	 */
	private enum Stores implements StoreField {

		ODBC_DRIVERS("odbcDrivers");

		Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

		private final StoreAddress address;
	}

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final OdbcDrivers source) {
			return new Builder(source);
		}

		/**
		 * Creates internal object from persistent storage.
		 * 
		 * @param store
		 *          Persistent storage as created by {@link store}()
		 * 
		 * @see store()
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance();

			final Optional<Store> odbcDrivers = store.getStore(Stores.ODBC_DRIVERS.getAddress());
			// A missing sub-store leaves the empty driver list, so restore never fails for this
			// class.
			if (odbcDrivers.isPresent()) {
				builder.setOdbcDrives(OdbcDriverNameList.restore(odbcDrivers.get()));
			}

			return builder;
		}

		/**
		 * Defaults to the shared empty list so a built object never holds a null list.
		 */
		private OdbcDriverNameList odbcDrivers = OdbcDriverNameList.getEmptyInstance();

		private Builder() {
			// empty
		}

		private Builder(final OdbcDrivers source) {
			Arguments.checkNotNull(source, "source");
			// Shares the immutable list with the source; replacing it here does not affect the
			// source.
			odbcDrivers = source.odbcDrivers;
		}

		public OdbcDriverNameList getOdbcDrives() {
			return odbcDrivers;
		}

		public Builder setOdbcDrives(final OdbcDriverNameList odbcDrivers) {
			// Null is rejected here, keeping the non-null promise of getOdbcDrivers.
			Arguments.checkNotNull(odbcDrivers, "odbcDrivers");
			this.odbcDrivers = odbcDrivers;
			return this;
		}

		public OdbcDrivers build() {
			return new OdbcDrivers(this);
		}

		public Store store() {
			return build().store();
		}

		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Builder)) {
				return false;
			}
			final Builder other = (Builder) obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
