/*
 * Holds a module configuration whose only content is a Store of options this class does not
 * recognise, and is created through the nested Builder. Builder.restore removes the addresses
 * named by the Values and Stores enums from an incoming store and keeps the remainder as unknown
 * options. store() merges those options into a fresh store builder. Instances never change after
 * construction except for the lazily cached hash, and the Builder answers equals, hashCode and
 * toString by building a temporary instance.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

@SuppressWarnings({"unused", "ConstantConditions", "RedundantSuppression", "SameNameButDifferent"})
public final class TeamssnModuleConfig {

	// Built from an untouched builder, so its unknown options are Store.getEmptyInstance(); every
	// call to getDefaultInstance returns this one shared object.
	private static final TeamssnModuleConfig	DEFAULT_INSTANCE = Builder.newInstance().build();

	public static TeamssnModuleConfig getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static TeamssnModuleConfig restore(final Store store) {
		return Builder.restore(store).build();
	}

	private final Store	unknownOptions;

	// Cached result of hashCode, where 0 means not yet computed; a config whose real hash happens
	// to be 0 recomputes it on each call.
	private int	hash;

	private TeamssnModuleConfig(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		unknownOptions = builder.unknownOptions;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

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
		int result = hash;

		if (result == 0) {
			final int prime = 31;
			result = 1;
			// With an unknown-options hash of 7 the result is 31 * 1 + 7 = 38.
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

		if (!(obj instanceof TeamssnModuleConfig)) {
			return false;
		}

		final TeamssnModuleConfig other = (TeamssnModuleConfig) obj;

		// Shortcut that applies only when both hashes are already cached: different cached values
		// prove inequality, while equal or uncached values fall through to the full comparison.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}

		if (!unknownOptions.equals(other.unknownOptions))
			return false;

		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	public enum Values implements StoreField {
		;

		private final StoreAddress	address;

		Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	public enum Stores implements StoreField {
		;

		private final StoreAddress	address;

		Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final TeamssnModuleConfig source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance();
			final Store.Builder unknownOptionsBuilder = store.newBuilder();

			// Values and Stores declare no constants here, so both loops remove nothing and the
			// whole input store becomes the unknown options.
			for (final Values field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}

			for (final Stores field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		private Store	unknownOptions	= Store.getEmptyInstance();

		private Builder() {
			//empty
		}

		private Builder(final TeamssnModuleConfig source) {
			Arguments.checkNotNull(source, "source");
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

		public TeamssnModuleConfig build() {
			return new TeamssnModuleConfig(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * Builds a new instance on every call, so the instance's hash cache is never reused here
		 * and each call costs a build.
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

			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
