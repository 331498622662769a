/*
 * Holds the info part of the "ms" module as an immutable value whose only content is a Store of
 * entries it does not model itself. Builder.restore starts from the given Store and deletes the
 * addresses named in Values and Stores; since both enums have no constants, the whole store
 * becomes unknownOptions. store() merges those entries into a new Store, and toString, hashCode
 * and equals are all derived from unknownOptions, with the hash cached after first use.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class MsModuleInfo {

	/**
	 * Single-value addresses that restore deletes from the unknown options; with no constants
	 * declared, its loop deletes nothing.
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
	 * Nested-store addresses removed with delStore during restore; also empty, so every nested
	 * store is kept.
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
	 * Built from a fresh builder and therefore holds an empty option store.
	 */
	private static final MsModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

	public static MsModuleInfo getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static MsModuleInfo restore(Store store) {
		return Builder.restore(store).build();
	}

	private MsModuleInfo(Builder builder) {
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
	 * Returns a newly built Store with unknownOptions merged in using the flag true, not the field
	 * itself.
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
	 * A stored 0 means the hash has not been computed yet, so a true result of 0 is recomputed
	 * each time. Example: a store hash of 7 gives 31 * 1 + 7 = 38, which is then kept in hash.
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
		if (!(obj instanceof MsModuleInfo)) {
			return false;
		}
		final MsModuleInfo other = (MsModuleInfo) obj;
		// Different cached hashes prove inequality, but the check applies only when both sides
		// have already cached a nonzero value; otherwise the stores decide.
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

		public static Builder copyOf(MsModuleInfo source) {
			return new Builder(source);
		}

		/**
		 * Example: a store with a nested store "n" restores with "n" still inside unknownOptions,
		 * as no address is deleted.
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

		private Builder(MsModuleInfo source) {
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

		public MsModuleInfo build() {
			return new MsModuleInfo(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * Starts empty and setUnknownOptions rejects null, so the field stays non-null.
		 */
		private Store unknownOptions = Store.getEmptyInstance();

		/**
		 * Each call builds a new instance, so a builder caches no hash and reflects the current
		 * unknownOptions.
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
