/*
 * Holds the configuration of the "ms" module as an immutable value whose only content is a Store
 * of options it does not model itself. Builder.restore starts from the given Store and deletes the
 * addresses listed in Values and Stores; because both enums declare no constants, every entry ends
 * up in unknownOptions. store() merges those options into a new Store, and toString, hashCode and
 * equals all derive from unknownOptions, with the hash cached on first use.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class MsModuleConfig {

	/**
	 * Single-value addresses that restore deletes from the unknown options; it declares no
	 * constants, so the loop over it deletes nothing.
	 */
	public enum Values implements StoreField {
		;
		private final StoreAddress address;

		Values(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	/**
	 * Nested-store addresses that restore deletes with delStore; it is empty as well, so no nested
	 * store is removed.
	 */
	public enum Stores implements StoreField {
		;
		private final StoreAddress address;

		Stores(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	/**
	 * Built from a fresh builder, so it holds an empty option store.
	 */
	private static final MsModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

	public static MsModuleConfig getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static MsModuleConfig restore(Store store) {
		return Builder.restore(store).build();
	}

	private MsModuleConfig(Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		unknownOptions = builder.unknownOptions;
	}

	/**
	 * 
	 * @return {@link #unknownOptions}
	 */
	public Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * Builds a new Store instead of handing out unknownOptions itself, merging them in with the
	 * flag set to true.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.merge(unknownOptions, true);
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	private final Store unknownOptions;

	/**
	 * Caches the result in hash, where 0 means not yet computed; a result that happens to be 0 is
	 * therefore recomputed on every call. Example: a store hash of 5 gives 31 * 1 + 5 = 36.
	 */
	@Override
	public int hashCode() {
		int hash = this.hash;
		if (hash != 0) {
			return hash;
		}
		final int prime = 31;
		hash = 1;
		hash = prime * hash + unknownOptions.hashCode();
		return this.hash = hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MsModuleConfig)) {
			return false;
		}
		final MsModuleConfig other = (MsModuleConfig) obj;
		// Cached hashes can only reject: the shortcut runs only when both sides have a nonzero
		// cached hash, otherwise the stores are compared directly.
		if (hash != 0 && other.hash != 0) {
			if (hash != other.hash) {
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

	/**
	 * {@link #hash}-Wert.
	 */
	private int hash;

	
	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(MsModuleConfig source) {
			return new Builder(source);
		}

		/**
		 * Example: a store holding one value "x" comes back with "x" in unknownOptions, since no
		 * known address exists to delete.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance();
			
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

		private Builder() {
		}

		private Builder(MsModuleConfig source) {
			Arguments.checkNotNull(source, "source");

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

		public MsModuleConfig build() {
			return new MsModuleConfig(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * Starts empty and setUnknownOptions rejects null, so built instances never hold a null
		 * store.
		 */
		private Store unknownOptions = Store.getEmptyInstance();

		/**
		 * Builds a new instance on every call, so nothing is cached for a builder and the result
		 * follows later changes to unknownOptions.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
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
