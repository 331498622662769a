/*
 * Represents the capis module's info as an immutable holder of one Store of options that no
 * declared field matches, convertible to and from a Store. restore copies the input into a Store
 * builder, drops the value addresses of the nested Values enum and the sub-store addresses of the
 * nested Stores enum, and wraps what is left. store() merges that back into a new Store.
 * CapisModule uses restore when restoring its info and store() when storing it. Equality, hashing
 * and toString all derive from the unknown options.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class CapisModuleInfo {

	public static CapisModuleInfo getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static CapisModuleInfo restore(final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Shared default whose unknown options are the empty Store set by Builder's no-argument
	 * constructor.
	 */
	private static final CapisModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

	private CapisModuleInfo(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.unknownOptions = builder.unknownOptions;
	}

	public Store getUnknownOptions() {
		return this.unknownOptions;
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.merge(this.unknownOptions, true);
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	private final Store unknownOptions;

	@Override
	public int hashCode() {
		// The first call computes 31 * 1 plus the options' hash and caches it, and later calls
		// return the field. An options hash of 10 gives 41. An options hash of -31 gives 0, which
		// looks uncached, so it is recomputed on each call.
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.unknownOptions.hashCode();
			this.hash = result;
		}
		return result;
	}

	private int hash;

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CapisModuleInfo)) {
			return false;
		}
		final CapisModuleInfo other = (CapisModuleInfo) obj;
		// differing cached hashes mean the objects cannot be equal
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}
		// Only here are the contents compared, and Store's own equals decides. Two infos are
		// therefore equal exactly when their option stores are equal.
		if (!this.unknownOptions.equals(other.unknownOptions)) {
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

		public static Builder copyOf(final CapisModuleInfo source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance();
			// whatever no known field claims is kept as unknown options
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			// Both enums here declare no constants, so these loops are no-ops and the copied store
			// passes through whole.
			for (final CapisModuleInfo.Values field : CapisModuleInfo.Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (final CapisModuleInfo.Stores field : CapisModuleInfo.Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}
			builder.setUnknownOptions(unknownOptionsBuilder.build());
			return builder;
		}

		private Builder() {
			this.unknownOptions = Store.getEmptyInstance();
		}

		private Builder(final CapisModuleInfo source) {
			Arguments.checkNotNull(source, "source");
			this.unknownOptions = source.unknownOptions;
		}

		public Store getUnknownOptions() {
			return this.unknownOptions;
		}

		public Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		/**
		 * Each call yields a new instance that shares this builder's Store reference. Later
		 * setUnknownOptions calls do not affect instances already built.
		 */
		public CapisModuleInfo build() {
			return new CapisModuleInfo(this);
		}

		public Store store() {
			return build().store();
		}

		private Store unknownOptions;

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

	public enum Stores implements StoreField {;

		Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}

		private final StoreAddress address;
	}

	public enum Values implements StoreField {;

		Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}

		private final StoreAddress address;
	}

}
