/*
 * Holds the usrttelsipreg module configuration as a single Store of entries kept as unknown
 * options. It is created only through its nested Builder and turned back into a Store by store().
 * restore copies an incoming store, deletes the value and sub-store addresses listed in the Values
 * and Stores enums, and keeps what remains; no enum constants are declared, so the full input is
 * kept. The first hashCode call caches its result, and equals uses that cache to reject mismatches
 * early.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class UsrttelsipregModuleConfig {

	/**
	 * Created during class initialization from a builder whose unknown options are
	 * Store.getEmptyInstance().
	 */
	private static final UsrttelsipregModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

	public static UsrttelsipregModuleConfig getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static UsrttelsipregModuleConfig restore(final Store store) {

		return Builder.restore(store).build();

	}

	public enum Values implements StoreField {
		;

		private final StoreAddress address;

		// --- Construction and initialization --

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
	 * Lazily filled hash, where zero stands for not yet computed; a true hash of zero is therefore
	 * computed again on each call.
	 */
	private int hash;

	private UsrttelsipregModuleConfig(final Builder builder) {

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
			// For instance, a store hash of -2 gives 31 * 1 + (-2) = 29, while a store hash of -31
			// gives 0, which leaves the cache unset.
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
		if (!(obj instanceof UsrttelsipregModuleConfig)) {
			return false;
		}
		final UsrttelsipregModuleConfig other = (UsrttelsipregModuleConfig)obj;
		// This shortcut applies only when both objects have cached a hash; unequal cached hashes
		// mean the stores differ, but equal ones still need the full comparison below.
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
		// A new builder is used each time, so store() and toString() rebuild their output on every
		// call.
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

		public static Builder copyOf(final UsrttelsipregModuleConfig source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {

			Arguments.checkNotNull(store, "store");

			final Builder builder = Builder.newInstance();

			// The deletions below are applied to the builder returned by store.newBuilder(), not
			// to store itself.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();

			// Values and Stores declare no constants, so nothing is deleted and every entry of the
			// input reaches unknownOptions.
			for (final Values field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}

			for (final Stores field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;

		}

		private Store unknownOptions = Store.getEmptyInstance();

		private Builder() {
			super();
		}

		private Builder(final UsrttelsipregModuleConfig source) {

			super();

			Arguments.checkNotNull(source, "source");

			// Shares the source's Store reference instead of building a new store.
			this.unknownOptions = source.unknownOptions;

		}

		// --- Element access ---

		public Store getUnknownOptions() {
			return this.unknownOptions;
		}

		public Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			// Replaces the options as a whole; entries are not merged one by one.
			this.unknownOptions = unknownOptions;
			return this;
		}

		// --- Builder interface ---

		public UsrttelsipregModuleConfig build() {
			return new UsrttelsipregModuleConfig(this);
		}

		public Store store() {
			return build().store();
		}

		@Override
		public int hashCode() {
			// Each call builds a new config, so the result reflects the builder's current options
			// and no hash is kept on the builder.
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
