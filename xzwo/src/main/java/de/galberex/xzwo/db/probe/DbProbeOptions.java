/*
 * Holds immutable probe settings: a nested database config, a category, a read-only flag and an
 * optional maximum duration in seconds. A Builder starts from defaults, can be filled by hand or
 * by restore(), and build() copies its fields into a new instance. store() writes the nested
 * config under its own sub-store and the other fields as values. restore() reads each key back and
 * keeps the builder default whenever a key is missing, so partial stores still produce a full
 * object. hashCode is computed lazily and cached, and equals uses the cached values to reject
 * mismatches early.
 */
package de.galberex.xzwo.db.probe;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.anm_monitor.module.AnmMonitorModuleDatabaseConfig;

public final class DbProbeOptions {

	/**
	 * Built from Builder defaults: the default database config, GENERIC category, read-only true
	 * and no maximum duration.
	 */
	private static final DbProbeOptions DEFAULT_INSTANCE = new DbProbeOptions(Builder.newInstance());

	public static DbProbeOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Creates internal object from persistent storage.
	 * 
	 * @param store
	 *          Persistent storage as created by {@link store}()
	 * 
	 * @see store()
	 */
	public static DbProbeOptions restore(final Store store) {
		return Builder.restore(store).build();
	}

	private final AnmMonitorModuleDatabaseConfig dbOptions;

	private final DbProbeDatabaseCategory dbCategory;

	private final boolean openReadOnly;

	private final Optional<Count> maxDurationSeconds;

	/**
	 * A value of zero means not yet computed. A computed hash that is itself zero is recomputed on
	 * every call.
	 */
	private int hash;

	private DbProbeOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		dbOptions = builder.dbOptions;
		dbCategory = builder.dbCategory;
		openReadOnly = builder.openReadOnly;
		maxDurationSeconds = builder.maxDurationSeconds;
	}

	/**
	 * 
	 * @return Never returns null.
	 */
	public AnmMonitorModuleDatabaseConfig getDbOptions() {
		return dbOptions;
	}

	/**
	 * 
	 * @return Never returns null.
	 */
	public DbProbeDatabaseCategory getDbCategory() {
		return dbCategory;
	}

	public boolean isOpenReadOnly() {
		return openReadOnly;
	}

	/**
	 * 
	 * @return Never returns null.
	 */
	public Optional<Count> getMaxDurationSeconds() {
		return maxDurationSeconds;
	}

	/**
	 * Both flags are passed only to the nested database config store. Category, read-only flag and
	 * duration are written no matter how they are set.
	 */
	public Store store(final boolean includeDefaults, final boolean includePrivateData) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setStore(Stores.DB_OPTIONS.getAddress(), dbOptions.store(includeDefaults, includePrivateData));
		storeBuilder.setValue(Values.DB_CATEGORY.getAddress(), dbCategory);
		storeBuilder.setValueBool(Values.READONLY.getAddress(), openReadOnly);
		// When the duration is absent its key is left out. restore() then leaves the builder's
		// empty Optional in place, so the absence survives a round trip.
		if (maxDurationSeconds.isPresent()) {
			storeBuilder.setValue(Values.MAX_DURATION_SECONDS.getAddress(), maxDurationSeconds.get());
		}
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// Cached after the first call. Fields are final, so the cached value stays valid.
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = (prime * result) + dbOptions.hashCode();
			result = (prime * result) + dbCategory.hashCode();
			result = (prime * result) + Booleans.hashCode(openReadOnly);
			result = (prime * result) + maxDurationSeconds.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DbProbeOptions)) {
			return false;
		}
		final DbProbeOptions other = (DbProbeOptions) obj;

		// Evaluate the hash value, if both values are non-zero. When one value is
		// zero, then we can't tell if the hash value has been properly evaluated.
		// If the hash values do not match, then both objects are definitively
		// not equal.
		if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
			return false;
		}

		// Fields are compared in the same order they are mixed into hashCode, and the first
		// mismatch returns false.
		if (!dbOptions.equals(other.dbOptions)) {
			return false;
		}

		if (!dbCategory.equals(other.dbCategory)) {
			return false;
		}

		if (openReadOnly != other.openReadOnly) {
			return false;
		}

		if (!maxDurationSeconds.equals(other.maxDurationSeconds)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// Passes false for both flags to the nested config's store.
		return store(false, false).toString();
	}

	/**
	 * Internally used key names for storing contents into a persistent storage.
	 *
	 */
	private enum Stores implements StoreField {

		DB_OPTIONS("dbOptions");

		Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

		private final StoreAddress address;
	}

	/**
	 * Internally used key names for storing contents into a persistent storage.
	 *
	 */
	private enum Values implements StoreField {

		DB_CATEGORY("databaseCategory"), //
		READONLY("openReadOnly"), //
		MAX_DURATION_SECONDS("maxDurationSeconds"), //
		;

		Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

		private final StoreAddress address;
	}

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final DbProbeOptions source) {
			return new Builder(source);
		}

		/**
		 * Creates internal object from persistent storage.
		 * 
		 * @param store
		 *          Persistent storage as created by {@link store}()
		 * 
		 * @see store()
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance();

			// Each key is read independently. A missing key leaves the value set by newInstance()
			// in the builder.
			final Optional<Store> dbOptions = store.getStore(Stores.DB_OPTIONS.getAddress());
			if (dbOptions.isPresent()) {
				builder.setDbOptions(AnmMonitorModuleDatabaseConfig.restore(dbOptions.get()));
			}

			// If the stored category is missing or fromString finds no match, the Optional is
			// empty and GENERIC remains.
			final Optional<DbProbeDatabaseCategory> dbCategory = DbProbeDatabaseCategory
					.fromString(store.getValue(Values.DB_CATEGORY.getAddress()));
			if (dbCategory.isPresent()) {
				builder.setDbCategory(dbCategory.get());
			}

			final Optional<Boolean> openReadOnly = store.getValueBool(Values.READONLY.getAddress());
			if (openReadOnly.isPresent()) {
				builder.setOpenReadOnly(openReadOnly.get());
			}

			final Optional<Integer> maxDurationSeconds = store.getValueInt(Values.MAX_DURATION_SECONDS.getAddress());
			if (maxDurationSeconds.isPresent()) {
				// The present Optional<Integer> is handed to Count.fromInt, and the converted
				// result goes to setMaxDurationSeconds.
				builder.setMaxDurationSeconds(Count.fromInt(maxDurationSeconds));
			}

			return builder;
		}

		/**
		 * These initial values define the defaults used by newInstance(), DEFAULT_INSTANCE and any
		 * key absent during restore.
		 */
		private AnmMonitorModuleDatabaseConfig dbOptions = AnmMonitorModuleDatabaseConfig.getDefaultInstance();

		private DbProbeDatabaseCategory dbCategory = DbProbeDatabaseCategory.GENERIC;

		/**
		 * Read-only is on unless it is cleared explicitly or a stored false is restored.
		 */
		private boolean openReadOnly = true;

		private Optional<Count> maxDurationSeconds = Optional.empty();

		private Builder() {
			// empty
		}

		/**
		 * Copies field references from an existing instance, so editing the builder and building
		 * again leaves the source unchanged.
		 */
		private Builder(final DbProbeOptions source) {
			Arguments.checkNotNull(source, "source");
			dbOptions = source.dbOptions;
			dbCategory = source.dbCategory;
			openReadOnly = source.openReadOnly;
			maxDurationSeconds = source.maxDurationSeconds;
		}

		/**
		 * 
		 * @return Never returns null.
		 */
		public AnmMonitorModuleDatabaseConfig getDbOptions() {
			return dbOptions;
		}

		public Builder setDbOptions(final AnmMonitorModuleDatabaseConfig dbOptions) {
			this.dbOptions = dbOptions;
			return this;
		}

		/**
		 * 
		 * @return Never returns null.
		 */
		public DbProbeDatabaseCategory getDbCategory() {
			return dbCategory;
		}

		public Builder setDbCategory(final DbProbeDatabaseCategory dbCategory) {
			this.dbCategory = dbCategory;
			return this;
		}

		public boolean isOpenReadOnly() {
			return openReadOnly;
		}

		public Builder setOpenReadOnly(final boolean openReadOnly) {
			this.openReadOnly = openReadOnly;
			return this;
		}

		/**
		 * 
		 * @return Never returns null.
		 */
		public Optional<Count> getMaxDurationSeconds() {
			return maxDurationSeconds;
		}

		public Builder setMaxDurationSeconds(final Optional<Count> maxDurationSeconds) {
			this.maxDurationSeconds = maxDurationSeconds;
			return this;
		}

		public Builder setMaxDurationSeconds(final Count maxDurationSeconds) {
			return setMaxDurationSeconds(Optional.of(maxDurationSeconds));
		}

		/**
		 * Convenience path: the int goes through Count.valueOf and then Optional.of, so
		 * setMaxDurationSeconds(30) ends up holding Optional.of of the Count for 30.
		 */
		public Builder setMaxDurationSeconds(final int maxDurationSeconds) {
			return setMaxDurationSeconds(Count.valueOf(maxDurationSeconds));
		}

		public DbProbeOptions build() {
			return new DbProbeOptions(this);
		}

		/**
		 * Builds a snapshot first, so the output matches what build() would produce at this
		 * moment.
		 */
		public Store store(final boolean includeDefaults, final boolean includePrivateData) {
			return build().store(includeDefaults, includePrivateData);
		}

		@Override
		public int hashCode() {
			// A new instance is built on every call, so nothing is cached here. Builders with
			// equal fields hash equally because the hash comes from the built value.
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
