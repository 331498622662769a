package de.galberex.xzwo.cs;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.module.ModuleTable;
import de.galberex.xzwo.cs.object.CsObjectRecordNameSet;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.pb.PbRuntimeInfo;
import de.galberex.xzwo.pb.PbSortSet;

/**
 * A configuration containing objects and the module statistics.
 *
 */
public final class CsConfiguration {
	/**
	 * These addresses are the section keys in a stored configuration. Renaming one makes
	 * previously stored sections unreadable by restore(), which would then leave them at their
	 * empty defaults.
	 */
	public enum Stores implements StoreField {
		INFO("info"), // literala: info
		MODULES("modules"), // literala: modules
		OBJECTS("objects"), // literala: objects
		SORTS("sorts"), // literala: sorts
		;

		private final StoreAddress address;

		private Stores(String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	/**
	 * This is the all-empty configuration: no info, and empty modules, objects and sorts. It is
	 * built once and shared.
	 */
	private static final CsConfiguration DEFAULT_INSTANCE = new CsConfiguration(Builder.newInstance());

	public static CsConfiguration getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Restores a configuration from a store.
	 */
	public static CsConfiguration restore(Store store) {
		// Sections missing from the store are not an error; they keep the builder's empty
		// defaults.
		return Builder.restore(store).build();
	}

	private final Optional<PbRuntimeInfo> info;
	private final ModuleTable modules;
	private final CsObjectTable objects;
	private final PbSortSet sorts;

	/**
	 * Lazily cached hash; 0 means "not yet computed". If the real hash is 0 it is recomputed on
	 * every call. Concurrent computation is harmless because all fields are final and every thread
	 * computes the same value.
	 */
	private int hash;

	private CsConfiguration(Builder builder) {
		checkNotNull(builder, "builder");
		this.info = builder.info;
		this.modules = builder.modules;
		this.objects = builder.objects;
		this.sorts = builder.sorts;
	}

	/**
	 * Gets the version of this configuration.
	 */
	public Optional<PbRuntimeInfo> getInfo() {
		return info;
	}

	/**
	 * Gets the modules of this configuration.
	 */
	public ModuleTable getModules() {
		return modules;
	}

	/**
	 * Gets the objects of this configuration.
	 */
	public CsObjectTable getObjects() {
		return objects;
	}

	/**
	 * Gets the sorts of this configuration.
	 */
	public PbSortSet getSorts() {
		return sorts;
	}

	/**
	 * A configuration without runtime info counts as compatible on the version check; only present
	 * info is tested.
	 */
	public boolean isCompatible() {
		// check xzwo version
		if (info.isPresent() && !info.get().isCompatible(true)) {
			return false;
		}

		// check module versions
		if (getModules().containsIncompatibleModules()) {
			return false;
		}

		return true;
	}

	/**
	 * Finds all unmodified objects.
	 */
	public CsObjectRecordNameSet findUnmodifiedObjects(CsConfiguration other) {
		checkNotNull(other, "other");
		return objects.findUnmodifiedObjects(other.getObjects());
	}

	/**
	 * Stores this configuration.
	 *
	 * @param includeDefaults    If set, the default xzwo managed objects will be
	 *                           included in the store.
	 * @param includePrivateData If set, private data will be included in the
	 *                           store.
	 * @param includeInfo        If set, the configuration version and xzwo
	 *                           configuration sort set will be included in the
	 *                           store.
	 * @param unmodifiedObjects  A set of unmodified objects.
	 * @param variant            The configuration variant.
	 */
	public Store store(boolean includeDefaults, boolean includePrivateData, boolean includeInfo, CsObjectRecordNameSet unmodifiedObjects, CsConfigurationVariant variant) {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		// Info is written only when it is present and includeInfo is set.
		if (info.isPresent() && includeInfo) {
			storeBuilder.setStore(Stores.INFO.getAddress(), info.get().store());
		}
		// Modules and objects are always written, even when empty. Only the info and sorts
		// sections depend on includeInfo.
		storeBuilder.setStore(Stores.MODULES.getAddress(), modules.store(includeDefaults, includePrivateData, includeInfo));
		storeBuilder.setStore(Stores.OBJECTS.getAddress(), objects.store(includeDefaults, includePrivateData, unmodifiedObjects, variant));
		// Sorts are written whenever includeInfo is set, even if the set is empty, so the
		// resulting store differs from one produced with includeInfo unset.
		if (includeInfo) {
			storeBuilder.setStore(Stores.SORTS.getAddress(), sorts.store());
		}
		return storeBuilder.build();
	}

	/**
	 * Creates a new xzwo configuration builder initialized with a copy of this
	 * configuration.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + info.hashCode();
			result = prime * result + modules.hashCode();
			result = prime * result + objects.hashCode();
			result = prime * result + sorts.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof CsConfiguration)) {
			return false;
		}
		CsConfiguration other = (CsConfiguration) obj;

		// perform a fast check if both hash codes are computed
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
			return false;
		}

		if (!this.info.equals(other.info)) {
			return false;
		} else if (!this.modules.equals(other.modules)) {
			return false;
		} else if (!this.objects.equals(other.objects)) {
			return false;
		} else if (!this.sorts.equals(other.sorts)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Excludes defaults and private data but includes info and sorts, so the string form never
		// shows private data.
		return store(false, false, true, CsObjectRecordNameSet.getEmptyInstance(), CsConfigurationVariant.XZWO).toString();
	}

	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(CsConfiguration source) {
			return new Builder(source);
		}

		/**
		 * Restores a configuration from a store.
		 */
		public static Builder restore(Store store) {
			checkNotNull(store, "store");
			Builder builder = newInstance();

			// Each section is restored independently in the same order as store() writes them; an
			// absent section leaves the default set by the constructor.
			Optional<Store> infoStore = store.getStore(Stores.INFO.getAddress());
			if (infoStore.isPresent()) {
				builder.setInfo(PbRuntimeInfo.restore(infoStore.get()));
			}

			Optional<Store> modulesStore = store.getStore(Stores.MODULES.getAddress());
			if (modulesStore.isPresent()) {
				builder.setModules(ModuleTable.restore(modulesStore.get()));
			}

			Optional<Store> objectsStore = store.getStore(Stores.OBJECTS.getAddress());
			if (objectsStore.isPresent()) {
				builder.setObjects(CsObjectTable.restore(objectsStore.get()));
			}

			Optional<Store> sortsStore = store.getStore(Stores.SORTS.getAddress());
			if (sortsStore.isPresent()) {
				builder.setSorts(PbSortSet.restore(sortsStore.get()));
			}

			return builder;
		}

		private Optional<PbRuntimeInfo> info;
		private ModuleTable modules;
		private CsObjectTable objects;
		private PbSortSet sorts;

		private Builder() {
			info = Optional.empty();
			modules = ModuleTable.getEmptyInstance();
			objects = CsObjectTable.getEmptyInstance();
			sorts = PbSortSet.getEmptyInstance();
		}

		/**
		 * Field values are taken over as they are; rebuilding without changes yields a
		 * configuration equal to the source.
		 */
		private Builder(CsConfiguration source) {
			checkNotNull(source, "source");
			info = source.info;
			modules = source.modules;
			objects = source.objects;
			sorts = source.sorts;
		}

		/**
		 * Gets the version of this configuration.
		 */
		public Optional<PbRuntimeInfo> getInfo() {
			return info;
		}

		/**
		 * Sets the version of this configuration.
		 */
		public Builder setInfo(Optional<PbRuntimeInfo> info) {
			checkNotNull(info, "info");
			this.info = info;
			return this;
		}

		/**
		 * Sets the version of this configuration.
		 */
		public Builder setInfo(PbRuntimeInfo info) {
			return setInfo(Optional.of(info));
		}

		/**
		 * Gets the modules of this configuration.
		 */
		public ModuleTable getModules() {
			return modules;
		}

		/**
		 * Sets the modules of this configuration.
		 */
		public Builder setModules(ModuleTable modules) {
			checkNotNull(modules, "modules");
			this.modules = modules;
			return this;
		}

		/**
		 * Gets the objects of this configuration.
		 */
		public CsObjectTable getObjects() {
			return objects;
		}

		/**
		 * Sets the objects of this configuration.
		 */
		public Builder setObjects(CsObjectTable objects) {
			checkNotNull(objects, "objects");
			this.objects = objects;
			return this;
		}

		/**
		 * Gets the sorts of this configuration.
		 */
		public PbSortSet getSorts() {
			return sorts;
		}

		/**
		 * Sets the sorts of this configuration.
		 */
		public Builder setSorts(PbSortSet sorts) {
			checkNotNull(sorts, "sorts");
			this.sorts = sorts;
			return this;
		}

		/**
		 * Deletes all information associated with this configuration: runtime
		 * information, the module information, and the sorts.
		 */
		public Builder delAllInfos() {
			setInfo(Optional.empty());
			// Objects are kept; only the module infos are stripped through the module table's own
			// builder.
			setModules(modules.newBuilder().delAllModuleInfos().build());
			setSorts(PbSortSet.getEmptyInstance());
			return this;
		}

		/**
		 * Replaces all information that is associated with this configuration.
		 */
		public Builder replaceAllInfos(CsConfiguration other) {
			setInfo(other.getInfo());
			// Module infos are merged into the current module table rather than replacing it,
			// whereas info and sorts are taken over wholesale from other.
			setModules(modules.newBuilder().replaceAllModuleInfos(other.getModules()).build());
			setSorts(other.getSorts());
			return this;
		}

		public Builder preserveCsSystemIdentifierFrom(CsConfiguration sourceConfiguration) {
			checkNotNull(sourceConfiguration, "sourceConfiguration");
			// Assigns the field directly instead of going through setModules; the result of
			// build() is the value assigned.
			this.modules = modules.newBuilder().preserveCsSystemIdentifierFrom(sourceConfiguration.getModules()).build();
			return this;
		}

		/**
		 * Renames all objects to new machine-created identifiers.
		 */
		public Builder renameAllObjectsToUuids() {
			return renameAllObjectsToUuids(CsObjectRecordNameSet.getEmptyInstance());
		}

		/**
		 * Renames all objects to new machine-created identifiers.
		 */
		public Builder renameAllObjectsToUuids(CsObjectRecordNameSet blacklist) {
			// The rename works on a fresh object-table builder and is committed via setObjects, so
			// the previous table instance is not altered by this builder.
			CsObjectTable.Builder objectTableBuilder = getObjects().newBuilder();
			objectTableBuilder.renameAllToUuids(blacklist);
			setObjects(objectTableBuilder.build());
			return this;
		}

		/**
		 * Renames all objects to friendly names.
		 */
		public Builder renameAllObjectsToFiendlyNames() {
			return renameAllObjectsToFiendlyNames(CsObjectRecordNameSet.getEmptyInstance());
		}

		/**
		 * Renames all objects to friendly names.
		 */
		public Builder renameAllObjectsToFiendlyNames(CsObjectRecordNameSet blacklist) {
			CsObjectTable.Builder objectTableBuilder = getObjects().newBuilder();
			objectTableBuilder.renameAllToFriendlyNames(blacklist);
			setObjects(objectTableBuilder.build());
			return this;
		}

		/**
		 * Builds the xzwo configuration.
		 */
		public CsConfiguration build() {
			return new CsConfiguration(this);
		}

		/**
		 * Stores this configuration.
		 *
		 * @param includeDefaults    If set, the default xzwo managed objects will be
		 *                           included in the store.
		 * @param includePrivateData If set, private data will be included in the
		 *                           store.
		 * @param includeInfo        If set, the configuration version and xzwo
		 *                           configuration sort set will be included in the
		 *                           store.
		 * @param unmodifiedObjects  A set of unmodified objects.
		 * @param variant            The configuration variant.
		 */
		public Store store(boolean includeDefaults, boolean includePrivateData, boolean includeInfo, CsObjectRecordNameSet unmodifiedObjects, CsConfigurationVariant variant) {
			return build().store(includeDefaults, includePrivateData, includeInfo, unmodifiedObjects, variant);
		}

		@Override
		public int hashCode() {
			// Builds a full configuration on every call; equality and hashing therefore follow the
			// built value, not builder identity.
			return build().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			} else if (!(obj instanceof Builder)) {
				return false;
			}
			Builder other = (Builder) obj;
			return this.build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
