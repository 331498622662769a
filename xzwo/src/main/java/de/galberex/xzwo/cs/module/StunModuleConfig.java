/*
 * Holds an immutable module configuration whose only content is a Store of options it has no named
 * fields for, and it is built through the nested Builder. Builder.restore copies an incoming
 * store, removes the addresses listed by the Values and Stores enums, and keeps the rest as
 * unknownOptions. store() merges those options back into a fresh Store, so a restore followed by
 * store() carries them through. Equality, hashing and toString all derive from unknownOptions, and
 * the Builder answers these by building a fresh instance.
 */
package de.galberex.xzwo.cs.module;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class StunModuleConfig {

	/**
	 * Built from an untouched builder, so its unknownOptions is Store.getEmptyInstance();
	 * getDefaultInstance hands out this one shared object.
	 */
	private static final StunModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

	/**
	 * Returns the default instance.
	 *
	 * @return The default instance.
	 */
	public static StunModuleConfig getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Restores a {@code StunModuleConfig} from the specified store using a newly created builder {@link Builder}.
	 *
	 * @param store The store to restore from. Must not be {@code null}.
	 *
	 * @return A new {@code StunModuleConfig} restored from the specified store.
	 */
	public static StunModuleConfig restore(Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Never null: the builder starts from the empty store, and setUnknownOptions rejects null.
	 */
	private final Store unknownOptions;

	/* lazy */
	private int hash;

	private StunModuleConfig(final Builder builder) {
		checkNotNull(builder, "builder");
		this.unknownOptions = builder.unknownOptions;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		// With no named fields to write, the output holds only what merge takes from
		// unknownOptions.
		storeBuilder.merge(this.unknownOptions, true);

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		int result = this.hash;
		// Zero in hash means not computed yet. If unknownOptions.hashCode() is 5, the result is 31
		// * 1 + 5 = 36 and is cached. A result that happens to be 0 is recomputed on every call.
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.unknownOptions.hashCode();
			this.hash = result;
		}
		return result;
	}

	@SuppressWarnings("SimplifiableIfStatement")
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof StunModuleConfig)) {
			return false;
		}
		final StunModuleConfig other = (StunModuleConfig) obj;
		// The shortcut applies only when both sides have cached a hash: different hashes prove the
		// options differ, while matching or uncomputed hashes fall through to the full comparison.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}
		if (!this.unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Renders the store() form, so the text shows the option entries themselves.
		return store().toString();
	}

	/**
	 * Value addresses that restore strips before keeping the rest as unknown options; no constants
	 * are declared, so the matching loop in restore runs zero times.
	 */
	public enum Values implements StoreField {
		;

		private final StoreAddress address;

		Values(final String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		/**
		 * Returns the address. Never {@code null}.
		 *
		 * @return The address.
		 */
		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}

	/**
	 * Sub-store addresses removed by restore with delStore; with no constants declared, every
	 * sub-store stays in the unknown options.
	 */
	public enum Stores implements StoreField {
		;

		private final StoreAddress address;

		Stores(final String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		/**
		 * Returns the address. Never {@code null}.
		 *
		 * @return The address.
		 */
		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final StunModuleConfig source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			checkNotNull(store, "store");

			final Builder builder = Builder.newInstance();

			// Seeding from the incoming store means every entry not deleted below survives as an
			// unknown option.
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

		private Store unknownOptions = Store.getEmptyInstance();

		private Builder() {
		}

		private Builder(final StunModuleConfig source) {
			checkNotNull(source, "source");

			// Carrying over the source's options makes build() without further changes yield a
			// config equal to the source.
			this.unknownOptions = source.unknownOptions;
		}

		public Store getUnknownOptions() {
			return this.unknownOptions;
		}

		public Builder setUnknownOptions(final Store unknownOptions) {
			// Rejecting null keeps the never-null rule that store(), hashCode and equals depend
			// on.
			checkNotNull(unknownOptions, "unknownOptions");

			this.unknownOptions = unknownOptions;

			return this;
		}

		public StunModuleConfig build() {
			return new StunModuleConfig(this);
		}

		public Store store() {
			return build().store();
		}

		@Override
		public int hashCode() {
			// Each call builds a new instance, so the value follows the builder's current options
			// and changes after setUnknownOptions.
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
			// Two builders are equal when the configs they would build are equal, not when they
			// are the same object.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
