/*
 * Represents usrttelsipreg module info as a single Store of entries kept as unknown options. It is
 * assembled by a nested Builder and serialized back by store(). restore starts from a builder of
 * the given store, removes the addresses named by the Values and Stores enums, and stores the
 * remainder; neither enum has constants, so nothing is removed. Equality and hashing rest entirely
 * on that one Store, with the hash cached after its first computation.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class UsrttelsipregModuleInfo {

	/**
	 * Initialized with the class from a builder that still holds Store.getEmptyInstance().
	 */
	private static final UsrttelsipregModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

	public static UsrttelsipregModuleInfo getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static UsrttelsipregModuleInfo restore(final Store store) {

		return Builder.restore(store).build();

	}

	public enum Values implements StoreField {
		;

		private final StoreAddress address;

		// --- Construction and initialization ---

		private Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		// --- StoreField interface ---

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}

	}

	public enum Stores implements StoreField {
		;

		private final StoreAddress address;

		// --- Construction and initialization-

		private Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		// --- StoreField interface ---

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}

	}

	// --- Construction and initialization ---

	private final Store unknownOptions;

	/**
	 * Zero marks an uncomputed hash; a real result of zero is never remembered, so it is
	 * recomputed on later calls.
	 */
	private int hash;

	private UsrttelsipregModuleInfo(final Builder builder) {

		super();

		Arguments.checkNotNull(builder, "builder");
		this.unknownOptions = builder.unknownOptions;

	}

	// --- Element access ---

	public Store getUnknownOptions() {
		return this.unknownOptions;
	}

	// --- Object interface ---

	@Override
	public int hashCode() {
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			// Trace: a store hash of 10 yields 31 * 1 + 10 = 41, which is written to the cache.
			result = prime * result + this.unknownOptions.hashCode();
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof UsrttelsipregModuleInfo)) {
			return false;
		}
		final UsrttelsipregModuleInfo other = (UsrttelsipregModuleInfo)obj;
		// Two cached, nonzero hashes that differ settle the answer at once; otherwise the stores
		// themselves decide.
		if (this.hash != 0 && other.hash != 0) {
			if (this.hash != other.hash) {
				return false;
			}
		}
		if (!this.unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	// --- Serializable interface ---

	public Store store() {
		// Merges the unknown options into an empty builder, so a new Store results from every
		// store() or toString() call.
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.merge(this.unknownOptions, true);
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final UsrttelsipregModuleInfo source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {

			Arguments.checkNotNull(store, "store");

			final Builder builder = Builder.newInstance();

			final Store.Builder unknownOptionsBuilder = store.newBuilder();

			// The enums list no addresses, so these deletions do nothing and the whole input
			// becomes unknownOptions.
			for (final Values field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}

			for (final Stores field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;

		}

		/**
		 * Starts as the empty store, so a builder with no setter calls still builds a valid
		 * instance.
		 */
		private Store unknownOptions = Store.getEmptyInstance();

		private Builder() {
			super();
		}

		private Builder(final UsrttelsipregModuleInfo source) {

			super();

			Arguments.checkNotNull(source, "source");

			// Copies only the reference to the source's store; no new Store is built.
			this.unknownOptions = source.unknownOptions;

		}

		// --- Element access ---

		public Store getUnknownOptions() {
			return this.unknownOptions;
		}

		public Builder setUnknownOptions(final Store unknownOptions) {
			// Null is rejected here, which keeps unknownOptions non-null for hashCode, equals and
			// store().
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		// --- Builder interface---

		public UsrttelsipregModuleInfo build() {
			return new UsrttelsipregModuleInfo(this);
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
			final Builder other = (Builder)obj;
			// Both sides build fresh instances and compare their stores, so two builders with
			// equal options are equal.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}

	}

}
