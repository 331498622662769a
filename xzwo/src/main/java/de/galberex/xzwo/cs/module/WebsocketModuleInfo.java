/*
 * Holds module information as an immutable value made of a single Store of options, paired with a
 * mutable Builder for creating or editing it. Reading goes through Builder.restore, which strips
 * the addresses listed in the Values and Stores enums and keeps the remainder as unknownOptions.
 * store() emits that remainder again. Because neither enum has constants, every input entry
 * survives a restore and store() round trip. equals and hashCode look only at unknownOptions, and
 * the hash is cached after its first computation.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class WebsocketModuleInfo {

	public static final WebsocketModuleInfo getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static final WebsocketModuleInfo restore(final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Created at class initialisation from a new Builder, so it carries Store.getEmptyInstance()
	 * as its options.
	 */
	private static final WebsocketModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

	private final Store unknownOptions;

	/**
	 * Lazily filled by hashCode(). The value 0 marks it as unset, so an actual hash of 0 is
	 * recomputed each time.
	 */
	private int hash;

	private WebsocketModuleInfo(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		unknownOptions = builder.unknownOptions;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		// Starts from an empty Store builder, so the result contains only what merge copies in
		// from unknownOptions.
		storeBuilder.merge(unknownOptions, true);
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			// Example: for unknownOptions.hashCode() of 5, this yields 31 * 1 + 5 = 36. Overflow
			// wraps as usual for int.
			result = prime * result + unknownOptions.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof WebsocketModuleInfo)) {
			return false;
		}
		final WebsocketModuleInfo other = (WebsocketModuleInfo)obj;
		// Only when both sides have a cached hash can differing values end the comparison early,
		// without the full Store equality check.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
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
			return new Builder();
		}

		public static Builder copyOf(final WebsocketModuleInfo source) {
			return new Builder(source);
		}

		/**
		 * Removes every address named in Values and Stores from a copy-builder of the input and
		 * keeps the remainder. Passing null fails the argument check.
		 */
		public static Builder restore(final Store store) {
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

		/**
		 * Empty by default, so a builder fresh from newInstance builds a value equal to the
		 * default instance.
		 */
		private Store unknownOptions = Store.getEmptyInstance();

		private Builder() {
		}

		private Builder(final WebsocketModuleInfo source) {
			Arguments.checkNotNull(source, "source");

			// Reuses the source's Store reference rather than constructing a new one.
			unknownOptions = source.unknownOptions;
		}

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		public Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");

			this.unknownOptions = unknownOptions;
			return this;
		}

		public WebsocketModuleInfo build() {
			return new WebsocketModuleInfo(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * A new instance is built per call. The result reflects the builder's current state and
		 * shifts after setUnknownOptions, with no caching.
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
			final Builder other = (Builder)obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}

	}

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

}
