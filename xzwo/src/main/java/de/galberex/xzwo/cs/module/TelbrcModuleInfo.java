/*
 * Immutable value that holds one Store of options not claimed by any declared field, and it is
 * created only through its nested Builder. restore copies an incoming store, deletes the addresses
 * listed in Values and Stores, and keeps what is left as unknown options. store writes those
 * options into a new Store. Both field enums declare no constants, so nothing is deleted and every
 * entry is kept. Equality and hashing depend only on the unknown options, and the hash is computed
 * lazily and cached per instance.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class TelbrcModuleInfo {

	/**
	 * Built from a fresh builder, so it holds the empty store returned by Store.getEmptyInstance.
	 */
	private static final TelbrcModuleInfo DEFAULT_INSTANCE = TelbrcModuleInfo.Builder.newInstance().build();

	public static TelbrcModuleInfo getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static TelbrcModuleInfo restore(final Store store) {
		return TelbrcModuleInfo.Builder.restore(store).build();
	}

	/**
	 * Lists the value addresses this type understands; restore deletes each one with delValue. It
	 * has no constants, so that loop runs zero times.
	 */
	public static enum Values implements StoreField {

		;

		private final StoreAddress address;

		private Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public final StoreAddress getAddress() {
			return address;
		}
	}

	/**
	 * Lists the sub-store addresses that restore deletes with delStore; it is also empty.
	 */
	public static enum Stores implements StoreField {

		;

		private final StoreAddress address;

		private Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public final StoreAddress getAddress() {
			return address;
		}
	}

	private final Store unknownOptions;
	/* cached for value objects */
	private int hash;

	private TelbrcModuleInfo(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		// do not check restrictions-based preconditions for it is the task of the builder
		unknownOptions = builder.unknownOptions;
	}

	public final Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * Starts from an empty store builder and merges the unknown options into it with the flag
	 * true, so the result holds only those options.
	 */
	public final Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.merge(unknownOptions, true);
		return storeBuilder.build();
	}

	public final Builder newBuilder() {
		return TelbrcModuleInfo.Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// Zero means not yet computed. For example, an options hash of 5 gives 31 * 1 + 5 = 36,
		// which is cached. An options hash of -31 gives 0, so that case is recomputed on every
		// call.
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + unknownOptions.hashCode();
			hash = result; // perfect if hash code is zero, not so perfect if two threads
			               // recompute hash value but this deficiency is negligible
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TelbrcModuleInfo)) {
			return false;
		}
		final TelbrcModuleInfo other = (TelbrcModuleInfo) obj;
		// Differing hashes prove inequality only when both caches are filled; if either is zero,
		// the check falls through to comparing the options.
		if (hash != 0 && other.hash != 0) { /* caches valid */
			if (hash != other.hash) { /* therefore, objects are different */
				return false;
			}
		}

		if (!unknownOptions.equals(other.unknownOptions)) {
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
			/* Creates a builder with the default values. */
			return new Builder();
		}

		public static Builder copyOf(final TelbrcModuleInfo source) {
			/* Creates a builder with the values of the specified source. */
			return new Builder(source);
		}

		/**
		 * Begins from the defaults, copies the given store into a builder and deletes each known
		 * address, so whatever remains counts as unknown. A null store is rejected by
		 * Arguments.checkNotNull.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance(); // apply defaults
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

		private Store unknownOptions;

		private Builder() {
			unknownOptions = Store.getEmptyInstance();
		}

		/**
		 * Takes over the source's Store reference as it is.
		 */
		private Builder(final TelbrcModuleInfo source) {
			Arguments.checkNotNull(source, "source");
			unknownOptions = source.unknownOptions;
		}

		public final Store getUnknownOptions() {
			return unknownOptions;
		}

		public final Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		public final TelbrcModuleInfo build() {
			return new TelbrcModuleInfo(this);
		}

		public final Store store() {
			return build().store();
		}

		/**
		 * Builds a new instance on every call, so nothing is cached here and the result always
		 * follows the current options.
		 */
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
			// Two builders are equal when the instances they would build have equal unknown
			// options.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
