/*
 * Configuration object record of sort TELWEBRTC_STACK whose config is a TelwebrtcOptions. Every
 * table operation (membership, add, replace, reference lookups and traversal) delegates to the
 * table's telwebrtcStacks() collection, passing this record. Restoring hands the name, flags,
 * store and SORT to the CsObjectRecord.Builder constructor, and restoreConfig turns an optional
 * config substore into options or the default instance. Storing writes only the options' own
 * store. The nested Builder overrides each setter to narrow the return type for chaining.
 */
package de.galberex.xzwo.telwebrtc;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

public final class TelwebrtcStack extends CsObjectRecord<TelwebrtcOptions> {
	/**
	 * Sort identifier returned by getSort on both record and builder and passed to the superclass
	 * restore constructor.
	 */
	public static final PbSort SORT = PbSort.newInstance("TELWEBRTC_STACK");

	public static TelwebrtcStack newInstance(final CsObjectRecordName name, final TelwebrtcOptions config) {
		return Builder.newInstance(name, config).build();
	}

	public static TelwebrtcStack restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {
		return Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}

	public static TelwebrtcStack restore(final CsObjectRecordName name, final Store store) throws PbRestorationException {
		// The generic restore decides the record type from the store; any other sort raises
		// PbRestorationException naming the sort that was found.
		final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		if (!(object instanceof TelwebrtcStack)) {
			throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
		}
		return (TelwebrtcStack)object;
	}

	private TelwebrtcStack(final TelwebrtcStack.Builder builder) {
		super(builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	@Override
	public boolean containedIn(final CsObjectTable objectTable) {
		checkNotNull(objectTable, "objectTable");

		// Membership is checked only in the telwebrtcStacks collection, not across the whole
		// table.
		return objectTable.telwebrtcStacks().contains(this);
	}

	@Override
	public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
		checkNotNull(objectTableBuilder, "objectTableBuilder");

		return objectTableBuilder.telwebrtcStacks().contains(this);
	}

	@Override
	public void addTo(final CsObjectTable.Builder objectTableBuilder) {
		checkNotNull(objectTableBuilder, "objectTableBuilder");

		objectTableBuilder.telwebrtcStacks().add(this);
	}

	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName, final CsObjectTable.Builder objectTableBuilder) {
		checkNotNull(objectTableBuilder, "objectTableBuilder");

		// Replaces the entry stored under oldName with this record; the Optional result is passed
		// through unchanged from the collection's replace.
		return objectTableBuilder.telwebrtcStacks().replace(oldName, this);
	}

	@Override
	public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
		checkNotNull(objectTable, "objectTable");

		// Lookup of the objects this record refers to, presumably via its stack names, is left
		// entirely to the collection.
		return objectTable.telwebrtcStacks().getReferencedObjects(this);
	}

	@Override
	public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder) {
		checkNotNull(objectTable, "objectTable");

		objectTable.telwebrtcStacks().addReferencingObjects(this, builder);
	}

	@Override
	public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
		checkNotNull(objectTable, "objectTable");

		return objectTable.telwebrtcStacks().getReferencingObjects(this);
	}

	@Override
	public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent, final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		checkNotNull(objectTable, "objectTable");

		// Parent, visited set and visitor go unchanged to the collection, which performs the
		// actual walk.
		objectTable.telwebrtcStacks().traverse(this, parent, visitedObjects, visitor);
	}

	@Override
	public TelwebrtcStack.Builder newBuilder() {
		return TelwebrtcStack.Builder.copyOf(this);
	}

	@Override
	protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData, final CsConfigurationVariant variant) {
		// All three flags are ignored, so the output is always the options store, including any
		// unknown entries kept from restore.
		return getConfig().store();
	}

	public static final class Builder extends CsObjectRecord.Builder<TelwebrtcOptions> {
		public static TelwebrtcStack.Builder newInstance(final CsObjectRecordName name, final TelwebrtcOptions config) {
			return new TelwebrtcStack.Builder(name, config);
		}

		public static TelwebrtcStack.Builder copyOf(final TelwebrtcStack source) {
			return new TelwebrtcStack.Builder(source);
		}

		public static TelwebrtcStack.Builder restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {
			return new TelwebrtcStack.Builder(name, enabled, disabledHere, fallback, store);
		}

		private Builder(final CsObjectRecordName name, final TelwebrtcOptions config) {
			super(name, config);
		}

		private Builder(final TelwebrtcStack source) {
			super(source);
		}

		private Builder(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {
			// Passing SORT lets the superclass restore path treat the store as this record type.
			super(name, TelwebrtcStack.SORT, enabled, disabledHere, fallback, store);
		}

		@Override
		public final PbSort getSort() {
			return SORT;
		}

		@Override
		public TelwebrtcStack.Builder setName(final CsObjectRecordName name) {
			// The cast narrows the superclass result so chained calls stay on
			// TelwebrtcStack.Builder and keep access to its build().
			return (TelwebrtcStack.Builder)super.setName(name);
		}

		@Override
		public TelwebrtcStack.Builder setEnabled(final boolean enabled) {
			return (TelwebrtcStack.Builder)super.setEnabled(enabled);
		}

		@Override
		public TelwebrtcStack.Builder setDisabledHere(final boolean disabledHere) {
			return (TelwebrtcStack.Builder)super.setDisabledHere(disabledHere);
		}

		@Override
		public TelwebrtcStack.Builder setFallback(final boolean fallback) {
			return (TelwebrtcStack.Builder)super.setFallback(fallback);
		}

		@Override
		public TelwebrtcStack.Builder setVisible(final boolean visible) {
			return (TelwebrtcStack.Builder)super.setVisible(visible);
		}

		@Override
		public TelwebrtcStack.Builder setProtected(final boolean value) {
			return (TelwebrtcStack.Builder)super.setProtected(value);
		}

		@Override
		public TelwebrtcStack.Builder setTrMark(final boolean trMark) {
			return (TelwebrtcStack.Builder)super.setTrMark(trMark);
		}

		@Override
		public TelwebrtcStack.Builder setName(final String name) {
			return (TelwebrtcStack.Builder)super.setName(name);
		}

		@Override
		public TelwebrtcStack.Builder setComment(final Optional<String> comment) {
			return (TelwebrtcStack.Builder)super.setComment(comment);
		}

		@Override
		public TelwebrtcStack.Builder setComment(final String comment) {
			return (TelwebrtcStack.Builder)super.setComment(comment);
		}

		@Override
		public TelwebrtcStack.Builder setMetaData(final Store metaData) {
			return (TelwebrtcStack.Builder)super.setMetaData(metaData);
		}

		@Override
		public TelwebrtcStack.Builder setConfig(final TelwebrtcOptions config) {
			return (TelwebrtcStack.Builder)super.setConfig(config);
		}

		@Override
		public TelwebrtcStack build() {
			return new TelwebrtcStack(this);
		}

		@Override
		protected TelwebrtcOptions restoreConfig(final Optional<Store> store) {
			checkNotNull(store, "store");

			// A missing config substore yields the default instance, which has both stack names
			// empty and no unknown entries.
			return (store.isPresent() ? TelwebrtcOptions.restore(store.get()) : TelwebrtcOptions.getDefaultInstance());
		}
	}
}
