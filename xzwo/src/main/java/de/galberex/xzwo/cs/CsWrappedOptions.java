/*
 * Holds the immutable options of a CS_WRAPPED record: an optional sort, a mode, a nested config
 * store and every other entry as unknown options. Builder.restore reads the known fields from a
 * Store and moves all remaining entries into unknownOptions. store writes the known fields and
 * then merges unknownOptions back in, so unfamiliar entries survive a restore and store round
 * trip. The Values and Stores enums name the addresses used both for reading and for removing
 * known entries, and the hash is computed lazily and cached.
 */
package de.galberex.xzwo.cs;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbSort;

/**
 * Options of a CS_WRAPPED object record.
 *
 */
public final class CsWrappedOptions {

	public static enum Values implements StoreField {

		SORT("sort"),
		MODE("mode");

		private final StoreAddress address;

		private Values(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

	}

	/**
	 * Nested stores go here rather than in Values, because restore removes them with delStore
	 * instead of delValue.
	 */
	private static enum Stores implements StoreField {

		CONFIG("config");

		private final StoreAddress address;

		private Stores(String address) {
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

		public static Builder copyOf(CsWrappedOptions source) {
			return new Builder(source);
		}

		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			Builder builder = newInstance();
			// The unknown options start as a copy of the whole input, and every known address is
			// then deleted; for example, a store holding sort, mode, config and x ends up with
			// only x.
			Store.Builder unknownOptionsBuilder = store.newBuilder();
			for (StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (StoreField field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}
			// A value that yields no PbSort leaves the sort absent, an unrecognised mode leaves
			// FALLBACK, and a missing config leaves the empty Store.
			Optional<PbSort> sort = PbSort.fromString(store.getValue(Values.SORT.getAddress()));
			if (sort.isPresent()) {
				builder.setSort(sort);
			}
			Optional<CsWrappedMode> mode = CsWrappedMode.fromString(store.getValue(Values.MODE.getAddress()));
			if (mode.isPresent()) {
				builder.setMode(mode.get());
			}
			Optional<Store> config = store.getStore(Stores.CONFIG.getAddress());
			if (config.isPresent()) {
				builder.setConfig(config.get());
			}
			builder.setUnknownOptions(unknownOptionsBuilder.build());
			return builder;
		}

		/**
		 * These defaults are also the contents of DEFAULT_INSTANCE.
		 */
		private Optional<PbSort> sort = Optional.empty();
		private CsWrappedMode mode = CsWrappedMode.FALLBACK;
		private Store config = Store.getEmptyInstance();
		private Store unknownOptions = Store.getEmptyInstance();

		private Builder() {
			// Used by newInstance() factory method
		}

		private Builder(CsWrappedOptions source) {
			Arguments.checkNotNull(source, "source");
			this.sort = source.sort;
			this.mode = source.mode;
			this.config = source.config;
			this.unknownOptions = source.unknownOptions;
		}

		public Optional<PbSort> getSort() {
			return sort;
		}

		public Builder setSort(Optional<PbSort> sort) {
			Arguments.checkNotNull(sort, "sort");
			this.sort = sort;
			return this;
		}

		public Builder setSort(PbSort sort) {
			return setSort(Optional.of(sort));
		}

		public Builder setSort(String sort) {
			return setSort(PbSort.newInstance(sort));
		}

		public CsWrappedMode getMode() {
			return mode;
		}

		public Builder setMode(CsWrappedMode mode) {
			Arguments.checkNotNull(mode, "mode");
			this.mode = mode;
			return this;
		}

		public Store getConfig() {
			return config;
		}

		public Builder setConfig(Store config) {
			Arguments.checkNotNull(config, "config");
			this.config = config;
			return this;
		}

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		public Builder setUnknownOptions(Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		public CsWrappedOptions build() {
			return new CsWrappedOptions(this);
		}

		/**
		 * A new CsWrappedOptions is built on every call, so the result reflects the builder's
		 * state at that moment.
		 */
		public Store store(boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		/**
		 * Equality and hash work on a freshly built snapshot, so they change after any setter; a
		 * builder should not be mutated while it is a key in a hash-based collection.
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
			Builder other = (Builder) obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}

	}

	public static CsWrappedOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static CsWrappedOptions restore(Store store) {
		return Builder.restore(store).build();
	}

	private final static CsWrappedOptions DEFAULT_INSTANCE = new CsWrappedOptions(Builder.newInstance());

	private final Optional<PbSort> sort;
	private final CsWrappedMode mode;
	private final Store config;
	private final Store unknownOptions;

	/**
	 * Zero means not yet computed; a real hash of 0 is simply computed again on each call.
	 */
	private int hash;

	private CsWrappedOptions(Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.sort = builder.sort;
		this.mode = builder.mode;
		this.config = builder.config;
		this.unknownOptions = builder.unknownOptions;
	}

	public Optional<PbSort> getSort() {
		return sort;
	}

	public CsWrappedMode getMode() {
		return mode;
	}

	public Store getConfig() {
		return config;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	public Store store(boolean includeDefaults) {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		if (sort.isPresent()) {
			storeBuilder.setValue(Values.SORT.getAddress(), sort.get());
		}
		// Mode and config are written on every call, even when they hold defaults, while the sort
		// is written only if present.
		storeBuilder.setValue(Values.MODE.getAddress(), mode);
		storeBuilder.setStore(Stores.CONFIG.getAddress(), config);
		// Unknown options are merged in last, after the known fields.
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
			result = prime * result + sort.hashCode();
			result = prime * result + mode.hashCode();
			result = prime * result + config.hashCode();
			result = prime * result + unknownOptions.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CsWrappedOptions)) {
			return false;
		}
		CsWrappedOptions other = (CsWrappedOptions) obj;
		// If both hashes are already cached and differ, the objects are unequal without comparing
		// fields; if either is still 0, the field comparisons decide.
		if (this.hash != 0 && other.hash != 0) {
			if (this.hash != other.hash) {
				return false;
			}
		}
		if (!this.sort.equals(other.sort)) {
			return false;
		}
		if (!this.mode.equals(other.mode)) {
			return false;
		}
		if (!this.config.equals(other.config)) {
			return false;
		}
		if (!this.unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The text form is the store(false) rendering, so it matches what would be written out.
		return store(false).toString();
	}

}
