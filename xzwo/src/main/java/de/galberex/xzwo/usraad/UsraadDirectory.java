/*
 * Defines the record type for one directory in the CS object table, with UsraadOptions as its
 * configuration and USRAAD_DIRECTORY as its sort. Instances come only from the nested Builder,
 * which starts from a name and options, copies an existing record, or restores from a Store; the
 * superclass holds the shared flags. Every table operation hands this record to the table's
 * usraadDirectories part. The static block fixes the reported status items: a cache state, and for
 * user, group and license searches an end flag, error flag, count and error count each.
 */
package de.galberex.xzwo.usraad;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.cs.status.CsStatusItemName;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndType;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndTypeTable;
import de.galberex.xzwo.cs.status.CsStatusItemType;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

public final class UsraadDirectory extends CsObjectRecord<UsraadOptions> {

	
	/**
	 * The sort that both getSort methods return and that the restoring Builder constructor passes
	 * to the superclass, which ties stored data to this type.
	 */
	public static final PbSort SORT = PbSort.newInstance("USRAAD_DIRECTORY");
	

	/**
	 * The status names fall into four groups: user, group and license searches, plus cache state.
	 * The static block below gives each one its type, and a name added here but not registered
	 * there has no entry in the table.
	 */
	public static final CsStatusItemName STATUS_ITEM_NAME_USRAAD_DIRECTORY_USER_SEARCH_END = CsStatusItemName.newInstance("userSearchEnd");
	public static final CsStatusItemName STATUS_ITEM_NAME_USRAAD_DIRECTORY_USER_SEARCH_ERROR = CsStatusItemName.newInstance("userSearchError");
	public static final CsStatusItemName STATUS_ITEM_NAME_USRAAD_DIRECTORY_USER_SEARCH_COUNT = CsStatusItemName.newInstance("userSearchCount");
	public static final CsStatusItemName STATUS_ITEM_NAME_USRAAD_DIRECTORY_USER_SEARCH_ERROR_COUNT = CsStatusItemName.newInstance("userSearchErrorCount");
	
	public static final CsStatusItemName STATUS_ITEM_NAME_USRAAD_DIRECTORY_CACHE_STATE = CsStatusItemName.newInstance("userCacheState");
	
	public static final CsStatusItemName STATUS_ITEM_NAME_USRAAD_DIRECTORY_GROUP_SEARCH_END = CsStatusItemName.newInstance("groupSearchEnd");
	public static final CsStatusItemName STATUS_ITEM_NAME_USRAAD_DIRECTORY_GROUP_SEARCH_ERROR = CsStatusItemName.newInstance("groupSearchError");
	public static final CsStatusItemName STATUS_ITEM_NAME_USRAAD_DIRECTORY_GROUP_SEARCH_COUNT = CsStatusItemName.newInstance("groupSearchCount");
	public static final CsStatusItemName STATUS_ITEM_NAME_USRAAD_DIRECTORY_GROUP_SEARCH_ERROR_COUNT = CsStatusItemName.newInstance("groupSearchErrorCount");
	
	public static final CsStatusItemName STATUS_ITEM_NAME_USRAAD_DIRECTORY_LICENSE_SEARCH_END = CsStatusItemName.newInstance("licenseSearchEnd");
	public static final CsStatusItemName STATUS_ITEM_NAME_USRAAD_DIRECTORY_LICENSE_SEARCH_ERROR = CsStatusItemName.newInstance("licenseSearchError");
	public static final CsStatusItemName STATUS_ITEM_NAME_USRAAD_DIRECTORY_LICENSE_SEARCH_COUNT = CsStatusItemName.newInstance("licenseSearchCount");
	public static final CsStatusItemName STATUS_ITEM_NAME_USRAAD_DIRECTORY_LICENSE_SEARCH_ERROR_COUNT = CsStatusItemName.newInstance("licenseSearchErrorCount");
	
	
	/**
	 * Built once at class load and filled completely before assignment, so readers see all
	 * thirteen entries: the cache state as STRING, each end and error flag as BOOL, and each count
	 * as INT.
	 */
	public static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE;
	
	static {
		final CsStatusItemNameAndTypeTable.Builder builder = CsStatusItemNameAndTypeTable.Builder.newInstance();
		
		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_USRAAD_DIRECTORY_CACHE_STATE, CsStatusItemType.STRING));
		
		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_USRAAD_DIRECTORY_USER_SEARCH_END, CsStatusItemType.BOOL));
		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_USRAAD_DIRECTORY_USER_SEARCH_ERROR, CsStatusItemType.BOOL));
		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_USRAAD_DIRECTORY_USER_SEARCH_COUNT, CsStatusItemType.INT));
		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_USRAAD_DIRECTORY_USER_SEARCH_ERROR_COUNT, CsStatusItemType.INT));
		
		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_USRAAD_DIRECTORY_GROUP_SEARCH_END, CsStatusItemType.BOOL));
		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_USRAAD_DIRECTORY_GROUP_SEARCH_ERROR, CsStatusItemType.BOOL));
		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_USRAAD_DIRECTORY_GROUP_SEARCH_COUNT, CsStatusItemType.INT));
		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_USRAAD_DIRECTORY_GROUP_SEARCH_ERROR_COUNT, CsStatusItemType.INT));
		
		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_USRAAD_DIRECTORY_LICENSE_SEARCH_END, CsStatusItemType.BOOL));
		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_USRAAD_DIRECTORY_LICENSE_SEARCH_ERROR, CsStatusItemType.BOOL));
		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_USRAAD_DIRECTORY_LICENSE_SEARCH_COUNT, CsStatusItemType.INT));
		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_USRAAD_DIRECTORY_LICENSE_SEARCH_ERROR_COUNT, CsStatusItemType.INT));
		
		STATUS_ITEM_NAME_AND_TYPE_TABLE = builder.build();
	}
	
	
	/**
	 * Builds straight from a name and options, leaving every other field as the superclass builder
	 * initializes it.
	 */
	public static UsraadDirectory newInstance(CsObjectRecordName name, UsraadOptions config) {
		return Builder.newInstance(name, config).build();
	}
	
	
	/**
	 * Passes the already-read flags and the store to the Builder, whose superclass constructor
	 * also receives SORT.
	 */
	public static UsraadDirectory restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
		return Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}
	
	
	/**
	 * Lets the generic record restore pick the type from the stored data. Any result that is not a
	 * directory is rejected with a PbRestorationException naming the sort found, and the cast runs
	 * only after the instanceof check passes.
	 */
	public static UsraadDirectory restore(CsObjectRecordName name, Store store) throws PbRestorationException {
		final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		
		if (!(object instanceof UsraadDirectory)) {
			throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
		}
		
		return (UsraadDirectory)object;
	}
	
	
	
	/**
	 * Private, so instances come only from Builder.build.
	 */
	private UsraadDirectory(Builder builder) {
		super(builder);
	}
	
	
	
	@Override
	public PbSort getSort() {
		return SORT;
	}
	
	
	/**
	 * Each table operation below checks its table argument and hands this record to that table's
	 * usraadDirectories part, so directory records are added and looked up only there.
	 */
	@Override
	public boolean containedIn(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		
		return objectTable.usraadDirectories().contains(this);
	}
	
	@Override
	public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		
		return objectTableBuilder.usraadDirectories().contains(this);
	}
	
	@Override
	public void addTo(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		
		objectTableBuilder.usraadDirectories().add(this);
	}
	
	/**
	 * Only the builder is null-checked here; oldName goes unchecked to the sub-table's replace,
	 * and its Optional result is returned as is.
	 */
	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		
		return objectTableBuilder.usraadDirectories().replace(oldName, this);
	}
	
	
	@Override
	public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		
		return objectTable.usraadDirectories().getReferencedObjects(this);
	}
	
	/**
	 * Unlike the getters beside it, this fills the given builder rather than returning a table,
	 * and the builder is not null-checked here.
	 */
	@Override
	public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(objectTable, "objectTable");
		
		objectTable.usraadDirectories().addReferencingObjects(this, builder);
	}
	
	@Override
	public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		
		return objectTable.usraadDirectories().getReferencingObjects(this);
	}
	
	/**
	 * The same HashSet object reaches the sub-table, so any names the traversal adds stay visible
	 * to the caller after return; parent and visitor are passed on unchecked.
	 */
	@Override
	public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent, HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");
		
		objectTable.usraadDirectories().traverse(this, parent, visitedObjects, visitor);
	}
	
	
	/**
	 * Starts a Builder from this record's state; call build on it to get the changed record.
	 */
	@Override
	public UsraadDirectory.Builder newBuilder() {
		return Builder.copyOf(this);
	}
	
	
	/**
	 * Only includeDefaults reaches the options' store; includePrivateData and variant do not
	 * change the output for this type.
	 */
	@Override
	protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
		return getConfig().store(includeDefaults);
	}
	
	
	
	/**
	 * Builder for directory records; each setter override narrows the return type so calls can be
	 * chained without casts.
	 */
	public static final class Builder extends CsObjectRecord.Builder<UsraadOptions> {
		
		public static Builder newInstance(CsObjectRecordName name, UsraadOptions config) {
			return new Builder(name, config);
		}
		
		public static Builder copyOf(UsraadDirectory source) {
			return new Builder(source);
		}
		
		public static Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
			return new Builder(name, enabled, disabledHere, fallback, store);
		}
		
		
		
		private Builder(CsObjectRecordName name, UsraadOptions config) {
			super(name, config);
		}
		
		private Builder(UsraadDirectory source) {
			super(source);
		}
		
		/**
		 * Restoring constructor: hands SORT, the flags and the store to the superclass, which is
		 * declared to throw PbRestorationException on bad data.
		 */
		private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
			super(name, SORT, enabled, disabledHere, fallback, store);
		}
		
		
		
		@Override
		public final PbSort getSort() {
			return SORT;
		}
		
		
		/**
		 * These casts assume the superclass setters return this builder, which keeps chained calls
		 * typed as UsraadDirectory.Builder.
		 */
		@Override
		public UsraadDirectory.Builder setName(CsObjectRecordName name) {
			return (UsraadDirectory.Builder)super.setName(name);
		}
		
		
		@Override
		public UsraadDirectory.Builder setEnabled(boolean enabled) {
			return (UsraadDirectory.Builder)super.setEnabled(enabled);
		}
		
		@Override
		public UsraadDirectory.Builder setDisabledHere(boolean disabledHere) {
			return (UsraadDirectory.Builder)super.setDisabledHere(disabledHere);
		}
		
		@Override
		public UsraadDirectory.Builder setFallback(boolean fallback) {
			return (UsraadDirectory.Builder)super.setFallback(fallback);
		}
		
		@Override
		public UsraadDirectory.Builder setVisible(boolean visible) {
			return (UsraadDirectory.Builder)super.setVisible(visible);
		}
		
		@Override
		public UsraadDirectory.Builder setProtected(boolean value) {
			return (UsraadDirectory.Builder)super.setProtected(value);
		}
		
		@Override
		public UsraadDirectory.Builder setTrMark(boolean trMark) {
			return (UsraadDirectory.Builder)super.setTrMark(trMark);
		}
		
		
		@Override
		public UsraadDirectory.Builder setName(String name) {
			return (UsraadDirectory.Builder)super.setName(name);
		}
		
		@Override
		public UsraadDirectory.Builder setComment(Optional<String> comment) {
			return (UsraadDirectory.Builder)super.setComment(comment);
		}
		
		@Override
		public UsraadDirectory.Builder setComment(String comment) {
			return (UsraadDirectory.Builder)super.setComment(comment);
		}
		
		
		@Override
		public UsraadDirectory.Builder setMetaData(Store metaData) {
			return (UsraadDirectory.Builder)super.setMetaData(metaData);
		}
		
		@Override
		public UsraadDirectory.Builder setConfig(UsraadOptions config) {
			return (UsraadDirectory.Builder)super.setConfig(config);
		}
		
		
		/**
		 * Each call creates a new record from the builder's current state.
		 */
		@Override
		public UsraadDirectory build() {
			return new UsraadDirectory(this);
		}
		
		
		/**
		 * An absent config store yields UsraadOptions.getDefaultInstance, while a present one is
		 * parsed by UsraadOptions.restore; the Optional itself must not be null.
		 */
		@Override
		protected UsraadOptions restoreConfig(Optional<Store> store) {
			Arguments.checkNotNull(store, "store");
			
			return store.isPresent() ? UsraadOptions.restore(store.get()) : UsraadOptions.getDefaultInstance();
		}
	}
}
