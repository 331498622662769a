package de.galberex.xzwo.telsip;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.telsip.map.TelsipMap;

/**
 * The settings of a SIP telephony stack: its defaults profile, the identifier type, the base
 * routes to SIP routes and the SIP to telephony map. Stored entries this class does not know are
 * kept in unknownOptions and written back.
 */
public final class TelsipOptions {

	/**
	 * store compares against these defaults to decide whether to omit a field, and restore falls
	 * back to them for an omitted field. Changing one changes how existing stores that omit the
	 * field are read.
	 */
	private static final TelsipDefaults DEFAULTS_DEFAULT = TelsipDefaults.STANDARD;
	private static final TelsipIdentifierType IDENTIFIER_TYPE_DEFAULT = TelsipIdentifierType.NONE;

	/**
	 * Built from a fresh builder, so it carries every builder default.
	 */
	private static final TelsipOptions DEFAULT_INSTANCE = new TelsipOptions(Builder.newInstance());

	public static TelsipOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static TelsipDefaults getDefaultsDefault() {
		return DEFAULTS_DEFAULT;
	}

	public static TelsipIdentifierType getIdentifierTypeDefault() {
		return IDENTIFIER_TYPE_DEFAULT;
	}

	/**
	 * A shortcut for Builder.restore followed by build; missing entries keep the builder defaults.
	 */
	public static TelsipOptions restore(final Store store) {
		return Builder.restore(store).build();
	}

	private final TelsipDefaults defaults;
	private final TelsipIdentifierType identifierType;
	private final TelsipRouteList baseRoutes;
	private final TelsipMap map;

	/** Options from the store that are not known here */
	private final Store unknownOptions;

	/**
	 * Cached hash; 0 means not yet computed, so a real hash of 0 is recomputed on every call.
	 */
	private int hash;

	/**
	 * Copies the builder's references once, so later setter calls on the builder leave this
	 * instance unchanged.
	 */
	private TelsipOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		defaults = builder.defaults;
		identifierType = builder.identifierType;
		baseRoutes = builder.baseRoutes;
		map = builder.map;
		unknownOptions = builder.unknownOptions;
	}

	public TelsipDefaults getDefaults() {
		return defaults;
	}

	public TelsipIdentifierType getIdentifierType() {
		return identifierType;
	}

	public TelsipRouteList getBaseRoutes() {
		return baseRoutes;
	}

	public TelsipMap getMap() {
		return map;
	}

	/**
	 * Holds the stored entries restore did not recognise, including unrecognised entries nested
	 * under the map key. They are written back by store.
	 */
	public Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * Optional fields are written only when present, sets and lists only when not empty,
	 * and fields with a default only when they differ from it or defaults are asked for.
	 * Restore reads an omitted entry as the builder default.
	 */
	public Store store(final StoreOptions options) {
		Arguments.checkNotNull(options, "options");
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		// The enum is compared by identity. The value written here must be readable by
		// TelsipDefaults.fromString in restore, or restore falls back to the default.
		if (defaults != DEFAULTS_DEFAULT || options.isIncludeDefaults()) {
			storeBuilder.setValue(Values.DEFAULTS.getAddress(), defaults);
		}
		if (identifierType != IDENTIFIER_TYPE_DEFAULT || options.isIncludeDefaults()) {
			storeBuilder.setValue(Values.IDENTIFIER_TYPE.getAddress(), identifierType);
		}
		if (!baseRoutes.isEmpty()) {
			storeBuilder.setStore(Stores.BASE_ROUTES.getAddress(), baseRoutes.store());
		}
		// The map leaves out its own defaults, so an all-default map gives an empty store and no
		// map key; restore then uses TelsipMap.getDefaultInstance. The unknown options can also
		// hold a map sub-store, and both then land under the same key, which the merge below has
		// to join.
		final Store mapStore = map.store(options.isIncludeDefaults());
		if (!mapStore.isEmpty()) {
			storeBuilder.setStore(Stores.MAP.getAddress(), mapStore);
		}
		// Unknown options are merged last, after every known field has been written.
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
			result = prime * result + defaults.hashCode();
			result = prime * result + identifierType.hashCode();
			result = prime * result + baseRoutes.hashCode();
			result = prime * result + map.hashCode();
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
		if (!(obj instanceof TelsipOptions)) {
			return false;
		}
		final TelsipOptions other = (TelsipOptions) obj;
		// Two different cached hashes already prove inequality.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		// Both fields are enums, so identity comparison is enough.
		if (defaults != other.defaults) {
			return false;
		}
		if (identifierType != other.identifierType) {
			return false;
		}
		if (!baseRoutes.equals(other.baseRoutes)) {
			return false;
		}
		if (!map.equals(other.map)) {
			return false;
		}
		if (!unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return store(StoreOptions.TO_STRING_INSTANCE).toString();
	}

	private enum Values implements StoreField {
		DEFAULTS("defaults"),
		IDENTIFIER_TYPE("identifierType");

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

	private enum Stores implements StoreField {
		BASE_ROUTES("baseRoutes"),
		MAP("map");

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

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final TelsipOptions source) {
			return new Builder(source);
		}

		/**
		 * Starts from a copy of the whole store and removes every known key, so only the
		 * unrecognised entries remain as unknown options. A missing or unparsable entry leaves
		 * the builder default in place.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance();

			// Begins as a copy of the entire incoming store; the loops below strip the known keys
			// from it.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			for (final StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (final StoreField field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}
			// Unknown entries nested inside map are kept under the same key, so they are
			// written back in place; an empty remainder adds no key.
			final Optional<Store> mapUnknownStore = store.getStore(Stores.MAP.getAddress());
			// delStore above removed the whole map sub-store, including entries TelsipMap does not
			// know. Only those unknown entries are put back here.
			if (mapUnknownStore.isPresent()) {
				final Store mapUnknownOptions = TelsipMap.restoreUnknownOptions(mapUnknownStore.get());
				if (!mapUnknownOptions.isEmpty()) {
					unknownOptionsBuilder.setStore(Stores.MAP.getAddress(), mapUnknownOptions);
				}
			}

			// An unparsable value leaves the default in place and is not kept as an unknown option
			// either, because its key was deleted above. The next store therefore writes the
			// default or nothing.
			final Optional<TelsipDefaults> defaults = TelsipDefaults.fromString(store.getValue(Values.DEFAULTS.getAddress()));
			if (defaults.isPresent()) {
				builder.setDefaults(defaults.get());
			}
			final Optional<TelsipIdentifierType> identifierType = TelsipIdentifierType.fromString(store.getValue(Values.IDENTIFIER_TYPE.getAddress()));
			if (identifierType.isPresent()) {
				builder.setIdentifierType(identifierType.get());
			}
			final Optional<Store> baseRoutesStore = store.getStore(Stores.BASE_ROUTES.getAddress());
			if (baseRoutesStore.isPresent()) {
				builder.setBaseRoutes(TelsipRouteList.restore(baseRoutesStore.get()));
			}
			final Optional<Store> mapStore = store.getStore(Stores.MAP.getAddress());
			if (mapStore.isPresent()) {
				builder.setMap(TelsipMap.restore(mapStore.get()));
			}

			// Set last, after the known keys were taken out above.
			builder.setUnknownOptions(unknownOptionsBuilder.build());
			return builder;
		}

		/**
		 * These defaults match what store omits. An instance restored from an empty store equals
		 * getDefaultInstance and stores back as an empty store.
		 */
		private TelsipDefaults defaults = DEFAULTS_DEFAULT;
		private TelsipIdentifierType identifierType = IDENTIFIER_TYPE_DEFAULT;
		private TelsipRouteList baseRoutes = TelsipRouteList.getEmptyInstance();
		private TelsipMap map = TelsipMap.getDefaultInstance();
		private Store unknownOptions = Store.getEmptyInstance();

		private Builder() {
		}

		private Builder(final TelsipOptions source) {
			Arguments.checkNotNull(source, "source");
			defaults = source.defaults;
			identifierType = source.identifierType;
			baseRoutes = source.baseRoutes;
			map = source.map;
			unknownOptions = source.unknownOptions;
		}

		public TelsipDefaults getDefaults() {
			return defaults;
		}

		public Builder setDefaults(final TelsipDefaults defaults) {
			Arguments.checkNotNull(defaults, "defaults");
			this.defaults = defaults;
			return this;
		}

		public TelsipIdentifierType getIdentifierType() {
			return identifierType;
		}

		public Builder setIdentifierType(final TelsipIdentifierType identifierType) {
			Arguments.checkNotNull(identifierType, "identifierType");
			this.identifierType = identifierType;
			return this;
		}

		public TelsipRouteList getBaseRoutes() {
			return baseRoutes;
		}

		public Builder setBaseRoutes(final TelsipRouteList baseRoutes) {
			Arguments.checkNotNull(baseRoutes, "baseRoutes");
			this.baseRoutes = baseRoutes;
			return this;
		}

		public TelsipMap getMap() {
			return map;
		}

		public Builder setMap(final TelsipMap map) {
			Arguments.checkNotNull(map, "map");
			this.map = map;
			return this;
		}

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		/**
		 * Replaces any unknown options held before; they are not merged.
		 */
		public Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		/**
		 * Each call gives a new instance that shares the builder's current references.
		 */
		public TelsipOptions build() {
			return new TelsipOptions(this);
		}

		public Store store(final StoreOptions options) {
			return build().store(options);
		}

		/**
		 * Hash and equality are those of a freshly built instance, so they change whenever the
		 * builder is changed.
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
