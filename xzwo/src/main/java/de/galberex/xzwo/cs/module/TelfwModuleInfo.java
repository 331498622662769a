package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Immutable holder that keeps every stored entry as unknown options, because Values and Stores
 * declare no fields. A stored and restored instance keeps the same entries.
 */
public final class TelfwModuleInfo {
	// -------------------------------------------------------------------------
	// Immutable data
	// -------------------------------------------------------------------------

	/**
	 * Returns a TelfwModuleInfo instance with all fields initialized with their respective
	 * default values.
	 *
	 * @return a TelfwModuleInfo instance, never {@code null}
	 */
	public static TelfwModuleInfo getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Built from an empty builder, so its unknown options are the empty Store and store() yields
	 * an empty Store.
	 */
	private final static TelfwModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

	// ---

	/**
	 * Restores an instance of TelfwModuleInfo from a Store object.
	 *
	 * @param store Store object from which to restore data, must not be {@code null}
	 *
	 * @return a TelfwModuleInfo instance, never {@code null}
	 */
	public static TelfwModuleInfo restore(final Store store) {
		// Null is rejected by Builder.restore before any Store access.
		return Builder.restore(store).build();
	}

	// ---

	private final Store unknownOptions;

	/**
	 * Lazily cached hash code, where 0 means not yet computed. No synchronization is needed, since
	 * concurrent writers compute the same value.
	 */
	private int hash;

	private TelfwModuleInfo(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		unknownOptions = builder.unknownOptions;
	}

	/**
	 * Returns a read-only Store with all unknown options.
	 * The returned Store might be empty but never {@code null}.
	 *
	 * @return a Store with unknown options, never {@code null}
	 *
	 * @see Store Store javadoc for details
	 */
	public Store getUnknownOptions() {
		return unknownOptions;
	}

	// -------------------------------------------------------------------------

	// -------------------------------------------------------------------------
	// Store representation of this object
	// -------------------------------------------------------------------------

	public enum Values implements StoreField {
		/**
		 * No constants are declared, so restore removes nothing and every entry lands in the
		 * unknown options.
		 */
		;

		private final StoreAddress address;

		private Values(final String address) {
			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	public enum Stores implements StoreField {
		/**
		 * Empty like Values. A constant added here would be taken out of the unknown options on
		 * restore, and store() would then have to write it back.
		 */
		;

		private final StoreAddress address;

		private Stores(final String address) {
			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	// ---

	/**
	 * Returns a Store instance with the data of this TelfwModuleInfo instance.
	 * Fields that contain their default value won't be added to the returned Store, therefore
	 * the returned Store might be empty but won't be {@code null}.
	 *
	 * @return a Store instance, never {@code null}
	 *
	 * @see Store Store javadoc for details
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		// Unknown options are merged back so a store and restore round trip keeps entries this
		// class does not model.
		storeBuilder.merge(unknownOptions, true);

		return storeBuilder.build();
	}

	// -------------------------------------------------------------------------

	// -------------------------------------------------------------------------
	// Builder pattern support
	// -------------------------------------------------------------------------

	/**
	 * @return a builder instance containing the data of this instance
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	public static final class Builder {
		/**
		 * @return a new builder instance
		 */
		public static Builder newInstance() {
			return new Builder();
		}

		/**
		 * @param source source object to copy data from, must not be {@code null}
		 *
		 * @return a new builder instance
		 */
		public static Builder copyOf(final TelfwModuleInfo source) {
			return new Builder(source);
		}

		/**
		 * @param store a store object from which to restore data, must not be {@code null}
		 *
		 * @return a new builder instance
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance();
			final Store.Builder unknownOptionsBuilder = store.newBuilder();

			// Known addresses are deleted so that only unmodelled entries stay in the unknown
			// options. With empty enums this loop does nothing.
			for (final Values field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}

			for (final Stores field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		// ---

		private Builder() {
		}

		private Builder(final TelfwModuleInfo source) {
			Arguments.checkNotNull(source, "source");

			// The Store is shared by reference rather than copied, which relies on Store being
			// read-only as documented.
			unknownOptions = source.unknownOptions;
		}

		/**
		 * The field initializer makes a fresh builder start empty instead of null, so build()
		 * never sees a null Store.
		 */
		private Store unknownOptions = Store.getEmptyInstance();

		// ---

		/**
		 * Returns all unknown options as read-only Store, if no unknown options are set
		 * an empty Store is returned.
		 * The returned Store won't be {@code null}.
		 *
		 * @return a Store with unknown options, never {@code null}
		 *
		 * @see Store Store javadoc for details
		 */
		public Store getUnknownOptions() {
			return unknownOptions;
		}

		/**
		 * With this method all unknown options can be set in bulk with a Store object.
		 * Unknown options will ignored on reading.
		 *
		 * @param unknownOptions a Store with unknown options, must not be {@code null}
		 *
		 * @return a reference to this builder (fluent API)
		 *
		 * @see Store Store javadoc for details
		 */
		public Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");

			this.unknownOptions = unknownOptions;

			return this;
		}

		// ---

		public TelfwModuleInfo build() {
			return new TelfwModuleInfo(this);
		}

		public Store store() {
			return build().store();
		}

		// ---

		@Override
		public int hashCode() {
			// Hashing the built instance keeps this consistent with equals, which also compares
			// built instances.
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

		// ---

		@Override
		public String toString() {
			return build().toString();
		}
	}

	// -------------------------------------------------------------------------

	// -------------------------------------------------------------------------
	// Miscellaneous
	// -------------------------------------------------------------------------

	@Override
	public int hashCode() {
		int result = hash;

		if (result == 0) {
			final int prime = 31;
			result = 1;

			// With one field, the result is 31 + unknownOptions.hashCode(). For example, a Store
			// hash of 0 gives 31.
			result = prime * result + unknownOptions.hashCode();

			// If the computed value happens to be 0, it is recomputed on every call but stays
			// correct.
			hash = result;
		}

		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof TelfwModuleInfo)) {
			return false;
		}

		final TelfwModuleInfo other = (TelfwModuleInfo) obj;

		// This is a shortcut only when both cached hashes are already computed. Unequal hashes
		// then prove the objects are unequal, and equal hashes still fall through to the full
		// comparison.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}

		if (!unknownOptions.equals(other.unknownOptions)) {
			return false;
		}

		return true;
	}

	// ---

	@Override
	public String toString() {
		// The text form is the stored form, so two equal instances print the same.
		return store().toString();
	}

	// -------------------------------------------------------------------------
}
