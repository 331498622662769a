/*
 * Holds a configuration whose only data is a Store of unknown options, because neither field enum
 * declares a constant. Instances come only from the nested Builder. restore copies a store into a
 * builder after deleting every address listed in Values and Stores, build wraps the builder's
 * store, and newBuilder goes the other way by handing the same store back. store() and toString
 * rebuild a Store from the unknown options, and hashCode caches its result in a field that equals
 * also reads.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SiplbModuleConfig {

	/**
	 * Shared instance built from a fresh builder, so its unknown options are
	 * Store.getEmptyInstance().
	 */
	private static final SiplbModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

	public static SiplbModuleConfig getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static SiplbModuleConfig restore(final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Addresses of plain values this config interprets itself; restore deletes each one from the
	 * incoming store. With no constants declared, nothing is removed.
	 */
	public static enum Values implements StoreField {
		/* no defined values */;
		
		private final StoreAddress address;

		private Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	/**
	 * Same role for nested stores, which restore removes with delStore instead of delValue.
	 */
	public static enum Stores implements StoreField {
		/* no defined stores */;

		private final StoreAddress address;

		private Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	private final Store unknownOptions;

	/**
	 * Cached hash where 0 means not yet computed, so a real hash of 0 is recomputed on every call.
	 */
	private int hash;

	private SiplbModuleConfig(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.unknownOptions = builder.unknownOptions;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * Builds the output Store by merging the unknown options into an empty builder; toString
	 * prints this result.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.merge(unknownOptions, true);
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			int i = 1;
			// Example: if unknownOptions.hashCode() is 5, the result is 31 * 1 + 5 = 36, and it is
			// kept in hash for later calls.
			i = prime * i + unknownOptions.hashCode();
			result = i;
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof SiplbModuleConfig == false) {
			return false;
		}
		final SiplbModuleConfig other = (SiplbModuleConfig) obj;
		// Quick exit when both hashes are cached and differ. A hash still at 0 skips this check
		// and leaves the decision to the store comparison.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}
		if (unknownOptions.equals(other.unknownOptions) == false) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final SiplbModuleConfig source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance();
			// Starts from a builder holding the whole incoming store and strips every known
			// address, leaving only entries this class does not interpret.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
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
		 * Defaults to the empty store, so build() works without any setter call.
		 */
		private Store unknownOptions = Store.getEmptyInstance();

		private Builder() {}

		private Builder(final SiplbModuleConfig source) {
			Arguments.checkNotNull(source, "source");
			// Shares the source's Store reference instead of copying its entries.
			this.unknownOptions = source.unknownOptions;
		}

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		public Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		public SiplbModuleConfig build() {
			return new SiplbModuleConfig(this);
		}

		public Store store() {
			return build().store();
		}

		@Override
		public int hashCode() {
			// Hash and equality come from a freshly built config, so they follow the builder's
			// current store and change after setUnknownOptions.
			return build().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj instanceof Builder == false) {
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
