/*
 * Holds a record's options: an optional backend record name plus a Store of every other key, so
 * keys this class does not know are written back by store(). Builder.restore splits an incoming
 * Store into the backendName value and the remainder, and store() joins them into one Store again.
 * Instances are immutable apart from a lazily cached hash, and the Builder is the only way to
 * create one.
 */
package de.galberex.xzwo.telrt.route;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

public final class TelrtRouteSvOptions {
	/**
	 * Built from a fresh Builder, so it has no backend name and the empty unknown-options store.
	 */
	private static final TelrtRouteSvOptions DEFAULT_INSTANCE
	= new TelrtRouteSvOptions(Builder.newInstance());

	public static TelrtRouteSvOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static TelrtRouteSvOptions restore(final Store store) {
		return Builder.restore(store).build();
	}

	public Optional<CsObjectRecordName> getBackendName() {
		return backendName;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * Writes backendName first, then merges unknownOptions into the same builder; for instances
	 * from Builder.restore the backendName address was stripped from unknownOptions, so the two
	 * parts do not overlap.
	 */
	public Store store() {

		final Store.Builder storeBuilder
		= Store.Builder.newInstance();

		if (backendName.isPresent()) {
			storeBuilder
			.setValue(Values.BACKEND_NAME.getAddress(), backendName.get());
		}

		storeBuilder.merge(unknownOptions, true);

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * The hash field doubles as a cache with 0 meaning not yet computed, so a result that is
	 * itself 0 is recomputed on every call.
	 */
	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + backendName.hashCode();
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
		if (!(obj instanceof TelrtRouteSvOptions)) {
			return false;
		}
		final TelrtRouteSvOptions other = (TelrtRouteSvOptions)obj;
		// Unequal cached hashes prove inequality, but the shortcut applies only when both hashes
		// have been computed, that is, both are nonzero.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		if (!backendName.equals(other.backendName)) {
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

	private TelrtRouteSvOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		backendName = builder.backendName;
		unknownOptions = builder.unknownOptions;
	}

	private final Optional<CsObjectRecordName> backendName;
	private final Store unknownOptions;
	private int hash;

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final TelrtRouteSvOptions source) {
			return new Builder(source);
		}

		/**
		 * Copies the store, deletes every known address from the copy to leave only unknown keys,
		 * then parses backendName from the original. Example: a store holding backendName=B and
		 * x=1 gives backend name B and unknown options {x=1}. When fromString yields no name, the
		 * builder keeps its default empty backend name.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance();
			final Store.Builder unknownOptionsBuilder
			= store.newBuilder()
			;
			for(final Values option: Values.values()) {
				unknownOptionsBuilder.delValue(option.getAddress());
			}
			// Stores declares no constants, so this loop removes nothing.
			for(final Stores option: Stores.values()) {
				unknownOptionsBuilder.delStore(option.getAddress());
			}

			final Optional<CsObjectRecordName> backendName
			= CsObjectRecordName.fromString(
				store.getValue(Values.BACKEND_NAME.getAddress()))
			;
			if (backendName.isPresent()) {
				builder.setBackendName(backendName);
			}

			builder
			.setUnknownOptions(unknownOptionsBuilder.build())
			;

			return builder;
		}

		public Optional<CsObjectRecordName> getBackendName() {
			return backendName;
		}

		public TelrtRouteSvOptions.Builder setBackendName(final Optional<CsObjectRecordName> backendName) {
			Arguments.checkNotNull(backendName, "backendName");
			this.backendName = backendName;
			return this;
		}

		public TelrtRouteSvOptions.Builder setBackendName(final CsObjectRecordName backendName) {
			return setBackendName(Optional.of(backendName));
		}

		public TelrtRouteSvOptions.Builder setBackendName(final String backendName) {
			return setBackendName(CsObjectRecordName.newInstance(backendName));
		}

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		public TelrtRouteSvOptions.Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		public TelrtRouteSvOptions build() {
			return new TelrtRouteSvOptions(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * Hashing, equality and toString each build a fresh TelrtRouteSvOptions on every call, so
		 * two builders are equal exactly when the options they would build are equal.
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
			if (!(obj instanceof TelrtRouteSvOptions.Builder)) {
				return false;
			}
			final Builder other = (Builder)obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}

		private Builder() {
		}

		private Builder(final TelrtRouteSvOptions source) {
			Arguments.checkNotNull(source, "source");
			backendName = source.backendName;
			unknownOptions = source.unknownOptions;
		}

		/**
		 * Defaults seen by newInstance and restore: no backend name and the empty store.
		 */
		private Optional<CsObjectRecordName> backendName
		= Optional.empty();
		private Store unknownOptions
		= Store.getEmptyInstance();

	}

	/**
	 * Known value keys with their Store addresses; restore removes each of them from the unknown
	 * options, and store() writes them back explicitly.
	 */
	private enum Values
	implements StoreField {
		BACKEND_NAME("backendName");
		@Override
		public StoreAddress getAddress() {
			return address;
		}

		Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		private final StoreAddress address;
	}

	private enum Stores
	implements StoreField {
		;
		@Override
		public StoreAddress getAddress() {
			return address;
		}

		Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@SuppressWarnings("unused")
		private final StoreAddress address;
	}

}

/* vim: set ts=4 sw=4 et: */
