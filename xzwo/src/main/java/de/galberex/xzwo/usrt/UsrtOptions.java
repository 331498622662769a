/*
 * Holds the options of a user directory: a table of user records plus every store entry that
 * restore did not recognise. Builder.restore splits an incoming Store into the known userRecords
 * entry and the leftover unknownOptions, and store() writes userRecords back under its address and
 * merges the leftovers in, so unrecognised entries survive a restore-then-store round trip.
 * UsrtOptions keeps its fields final and caches its hash lazily; the mutable Builder recomputes
 * everything by building a fresh instance.
 */
package de.galberex.xzwo.usrt;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class UsrtOptions {
	/**
	 * Has no constants, so the value-option loop in Builder.restore deletes nothing.
	 */
	private enum Values implements StoreField {
		// intentionally empty

		;

		private final StoreAddress address;

		private Values(final String address) {
			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}

	/**
	 * Each constant's address is stripped from the unknown options during restore; USER_RECORDS
	 * maps to the "userRecords" entry.
	 */
	private enum Stores implements StoreField {
		USER_RECORDS("userRecords");

		private final StoreAddress address;

		private Stores(final String address) {
			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}

	/**
	 * Built from a fresh Builder, so it has the empty user record table and the empty Store;
	 * getDefaultInstance always returns this one object.
	 */
	private static final UsrtOptions DEFAULT_INSTANCE = new UsrtOptions(Builder.newInstance());

	public static UsrtOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static UsrtOptions restore(final Store store) {
		return Builder.restore(store).build();
	}

	private final UsrtUserRecordTable userRecords;
	private final Store unknownOptions;
	/**
	 * Caches hashCode; 0 means not yet computed, so a real hash of 0 is just recomputed on each
	 * call.
	 */
	private int hash;

	private UsrtOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		this.userRecords = builder.userRecords;
		this.unknownOptions = builder.unknownOptions;
	}

	public UsrtUserRecordTable getUserRecords() {
		return this.userRecords;
	}

	public Store getUnknownOptions() {
		return this.unknownOptions;
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		storeBuilder.setStore(Stores.USER_RECORDS.getAddress(), this.userRecords.store());

		// For options made by restore the userRecords address was already removed from
		// unknownOptions, so the merged leftovers sit beside the entry set above.
		storeBuilder.merge(this.unknownOptions, true);

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// With no cached value the hash is 31 * (31 * 1 + userRecords hash) + unknownOptions hash,
		// then stored for later calls.
		int result = this.hash;

		if (result == 0) {
			final int prime = 31;

			result = 1;

			result = prime * result + this.userRecords.hashCode();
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

		if (!(obj instanceof UsrtOptions)) {
			return false;
		}

		final UsrtOptions other = (UsrtOptions) obj;

		// quick exit
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
			return false;
		}

		if (!this.userRecords.equals(other.userRecords)) {
			return false;
		}

		if (!this.unknownOptions.equals(other.unknownOptions)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// Shows the same form that store produces.
		return store().toString();
	}

	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final UsrtOptions source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			// Starts from a full copy of the input and deletes every known address, so whatever
			// remains becomes unknownOptions; for example a store holding userRecords and an entry
			// foo yields the parsed table plus unknownOptions containing only foo. Without a
			// userRecords entry the empty table default stays.
			Arguments.checkNotNull(store, "store");

			final Builder builder = Builder.newInstance();

			final Store.Builder unknownOptionsBuilder = store.newBuilder();

			// value options
			for (final StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}

			// store options
			for (final StoreField field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			Optional<Store> s;

			if ((s = store.getStore(Stores.USER_RECORDS.getAddress())).isPresent()) {
				builder.setUserRecords(UsrtUserRecordTable.restore(s.get()));
			}

			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		/**
		 * Defaults match DEFAULT_INSTANCE: empty user record table and empty Store.
		 */
		private UsrtUserRecordTable userRecords = UsrtUserRecordTable.getEmptyInstance();
		private Store unknownOptions = Store.getEmptyInstance();

		private Builder() {
		}

		/**
		 * Takes the source's table and store references directly.
		 */
		private Builder(final UsrtOptions source) {
			Arguments.checkNotNull(source, "source");

			this.userRecords = source.userRecords;
			this.unknownOptions = source.unknownOptions;
		}

		public UsrtUserRecordTable getUserRecords() {
			return this.userRecords;
		}

		public Builder setUserRecords(final UsrtUserRecordTable userRecords) {
			Arguments.checkNotNull(userRecords, "userRecords");

			this.userRecords = userRecords;

			return this;
		}

		public Store getUnknownOptions() {
			return this.unknownOptions;
		}

		public Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");

			this.unknownOptions = unknownOptions;

			return this;
		}

		public UsrtOptions build() {
			return new UsrtOptions(this);
		}

		/**
		 * This and the methods below build a new UsrtOptions on each call, so they reflect the
		 * builder's current state and never use a cached hash.
		 */
		public Store store() {
			return build().store();
		}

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

			// Two builders are equal when the options they would build are equal.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
