/*
 * Immutable value whose only content is a Store of options that no declared field claims, and it
 * is made through its nested Builder. restore copies a given store, deletes every address listed
 * in Values and Stores, and keeps the remainder as unknown options. store merges those options
 * into a new Store. Neither enum declares constants, so restore deletes nothing and keeps every
 * entry. Equality and hashing use only the unknown options, and the hash is cached per instance on
 * first use.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class TelbrsModuleConfig {

	/**
	 * Made from a fresh builder, so its options are the empty store from Store.getEmptyInstance.
	 */
	private static final TelbrsModuleConfig DEFAULT_INSTANCE = TelbrsModuleConfig.Builder.newInstance().build();

	public static TelbrsModuleConfig getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static TelbrsModuleConfig restore(final Store store) {
		return TelbrsModuleConfig.Builder.restore(store).build();
	}

	/**
	 * Value addresses that restore removes with delValue. With no constants, the removal loop runs
	 * zero times.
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
	 * Sub-store addresses that restore removes with delStore; this enum is empty as well.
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

	private TelbrsModuleConfig(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		// do not check restrictions-based preconditions for it is the task of the builder
		unknownOptions = builder.unknownOptions;
	}

	public final Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * Merges the unknown options into an empty store builder with the flag true, so the new store
	 * holds those options and nothing else.
	 */
	public final Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.merge(unknownOptions, true);
		return storeBuilder.build();
	}

	public final Builder newBuilder() {
		return TelbrsModuleConfig.Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// A cached zero means not yet computed. Example: an options hash of 7 gives 31 * 1 + 7 =
		// 38, which is then cached. An options hash of -31 yields 0, and that value is recomputed
		// each time.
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
		if (!(obj instanceof TelbrsModuleConfig)) {
			return false;
		}
		final TelbrsModuleConfig other = (TelbrsModuleConfig) obj;
		// Only two filled caches that differ can prove inequality; otherwise the options
		// themselves are compared.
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

		public static Builder copyOf(final TelbrsModuleConfig source) {
			/* Creates a builder with the values of the specified source. */
			return new Builder(source);
		}

		/**
		 * Applies the defaults, copies the store into a builder and deletes each known address, so
		 * the leftovers become the unknown options. A null store fails the Arguments.checkNotNull
		 * check.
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
		 * Reuses the source's Store reference as it is.
		 */
		private Builder(final TelbrsModuleConfig source) {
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

		public final TelbrsModuleConfig build() {
			return new TelbrsModuleConfig(this);
		}

		public final Store store() {
			return build().store();
		}

		/**
		 * A new instance is built on every call, so no cached hash survives between calls and the
		 * value tracks the builder's current options.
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
			// Builders compare equal when the instances they would build hold equal unknown
			// options.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
