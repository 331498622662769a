/*
 * Holds the configuration of the "msauth" module as an immutable value whose only content is a
 * Store of options it does not model itself. Builder.restore starts from the given Store and
 * deletes the addresses in Values and Stores; as both enums declare no constants, all entries
 * remain in unknownOptions. store() merges those options into a new Store, while toString,
 * hashCode and equals all derive from unknownOptions, and the hash is cached after its first
 * computation.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class MsauthModuleConfig {

	/**
	 * Single-value addresses deleted from the unknown options during restore; no constants are
	 * declared, so nothing is deleted.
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
	 * Nested-store addresses deleted with delStore during restore; also empty, so every nested
	 * store stays.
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
	private static final MsauthModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

	public static MsauthModuleConfig getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static MsauthModuleConfig restore(Store store) {
		return Builder.restore(store).build();
	}

	private MsauthModuleConfig(Builder builder) {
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
	 * Produces a new Store into which unknownOptions is merged with the flag set to true, rather
	 * than returning the field itself.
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
	 * Uses 0 in hash as "not computed", so a genuine result of 0 is recomputed on every call.
	 * Example: a store hash of 4 gives 31 * 1 + 4 = 35, which is then cached.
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
		if (!(obj instanceof MsauthModuleConfig)) {
			return false;
		}
		final MsauthModuleConfig other = (MsauthModuleConfig) obj;
		// The cached hashes can only prove inequality and are compared only when both are nonzero;
		// otherwise the decision falls to the store comparison.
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

		public static Builder copyOf(MsauthModuleConfig source) {
			return new Builder(source);
		}

		/**
		 * Example: a store holding a value "y" restores with "y" kept in unknownOptions, since
		 * there is no known address to delete.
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

		private Builder(MsauthModuleConfig source) {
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

		public MsauthModuleConfig build() {
			return new MsauthModuleConfig(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * Starts empty, and setUnknownOptions rejects null, so a built config never holds a null
		 * store.
		 */
		private Store unknownOptions = Store.getEmptyInstance();

		/**
		 * Builds a new instance each call, so a builder keeps no cached hash and always reflects
		 * its current unknownOptions.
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
