/*
 * Holds a module-info record whose only content is a Store of entries kept as unknown options. It
 * is built through the nested Builder and turned back into a Store by store(). restore copies an
 * incoming store, strips the addresses listed by the Values and Stores enums, and keeps the rest;
 * neither enum declares constants, so the whole input survives. Instances come only from
 * Builder.build(), and hashCode caches its result in a mutable field that equals also reads.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class UsrttelpolModuleInfo {

	/**
	 * Built at class initialization from a fresh builder, so its unknown options are
	 * Store.getEmptyInstance().
	 */
	private static final UsrttelpolModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

	public static UsrttelpolModuleInfo getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static UsrttelpolModuleInfo restore(final Store store) {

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

		// --- Construction and initialization ---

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
	 * Cached hash, where zero means not computed yet; if the computed hash happens to be zero, it
	 * is recomputed on every call.
	 */
	private int hash;

	private UsrttelpolModuleInfo(final Builder builder) {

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
			// Example: if unknownOptions.hashCode() is 5, result is 31 * 1 + 5 = 36, and that
			// value is then cached.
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
		if (!(obj instanceof UsrttelpolModuleInfo)) {
			return false;
		}
		final UsrttelpolModuleInfo other = (UsrttelpolModuleInfo)obj;
		// Cached hashes are compared only when both are already computed, since zero means
		// unknown; differing cached values prove inequality without comparing the stores.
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
		// Starts from an empty builder and merges the unknown options into it, so a fresh Store is
		// built on every call, including each toString call.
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

		public static Builder copyOf(final UsrttelpolModuleInfo source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {

			Arguments.checkNotNull(store, "store");

			final Builder builder = Builder.newInstance();

			final Store.Builder unknownOptionsBuilder = store.newBuilder();

			// Neither enum declares constants, so both loops run zero times; they are the place
			// where known addresses would be removed so that only unrecognized entries land in
			// unknownOptions.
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

		private Builder() {
			super();
		}

		private Builder(final UsrttelpolModuleInfo source) {

			super();

			Arguments.checkNotNull(source, "source");

			// Takes the source's Store reference as is, without building a new one.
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

		public UsrttelpolModuleInfo build() {
			return new UsrttelpolModuleInfo(this);
		}

		public Store store() {
			return build().store();
		}

		@Override
		public int hashCode() {
			// Builds a fresh instance on each call, so no hash is cached on the builder and the
			// result follows its current state.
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
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}

	}

}
