/*
 * Represents a configuration object whose payload is a Store kept as it is: storeConfig hands back
 * the held config whatever the flags or variant, and restoreConfig turns a missing config into the
 * empty store. Membership, insertion, replacement, reference lookup and traversal are each
 * forwarded to the csStubs() part of a CsObjectTable or its builder, passing this record.
 * Instances are made only by the nested Builder, which starts fresh from a name and config, copies
 * an existing stub, or restores from stored flags and a store.
 */
package de.galberex.xzwo.cs;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

/**
 * A xzwo configuration stub.
 *
 */
public final class CsStub extends CsObjectRecord<Store> {
	/**
	 * The sort of xzwo configuration stubs.
	 */
	public static final PbSort SORT = PbSort.newInstance("CS_STUB");

	/**
	 * Creates a xzwo configuration stub.
	 */
	public static CsStub newInstance(CsObjectRecordName name, Store config) {
		// Shortcut for a builder with only name and config set, so the other record attributes
		// keep the base builder's defaults.
		return Builder.newInstance(name, config).build();
	}

	/**
	 * Restores a xzwo configuration stub from a store.
	 */
	public static CsStub restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
		// The caller supplies the enabled, disabledHere and fallback flags already read; the
		// builder's restore constructor passes them on to the base builder together with SORT.
		return Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}

	/**
	 * Restores a xzwo configuration stub from a store.
	 */
	public static CsStub restore(CsObjectRecordName name, Store store) throws PbRestorationException {
		// The generic factory may return a record of any sort, so the check below makes a store of
		// another sort fail with a PbRestorationException naming that sort instead of a
		// ClassCastException at the cast.
		CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		if (!(object instanceof CsStub)) {
			throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
		}
		return (CsStub) object;
	}

	private CsStub(Builder builder) {
		super(builder);
	}

	@Override
	public PbSort getSort() {
		// Returns the shared SORT constant, matching the builder's getSort, so a builder and the
		// stub it builds report the same sort.
		return SORT;
	}

	@Override
	public boolean containedIn(CsObjectTable objectTable) {
		checkNotNull(objectTable, "objectTable");
		// Looks only in the table's stub collection, not among other record kinds.
		return objectTable.csStubs().contains(this);
	}

	@Override
	public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
		checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.csStubs().contains(this);
	}

	@Override
	public void addTo(CsObjectTable.Builder objectTableBuilder) {
		checkNotNull(objectTableBuilder, "objectTableBuilder");
		objectTableBuilder.csStubs().add(this);
	}

	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
		checkNotNull(objectTableBuilder, "objectTableBuilder");
		// The returned Optional comes straight from the stub collection's replace call for
		// oldName.
		return objectTableBuilder.csStubs().replace(oldName, this);
	}

	@Override
	public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
		checkNotNull(objectTable, "objectTable");
		return objectTable.csStubs().getReferencedObjects(this);
	}

	@Override
	public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
		checkNotNull(objectTable, "objectTable");
		objectTable.csStubs().addReferencingObjects(this, builder);
	}

	@Override
	public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
		checkNotNull(objectTable, "objectTable");
		return objectTable.csStubs().getReferencingObjects(this);
	}

	@Override
	public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent, HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
		checkNotNull(objectTable, "objectTable");
		// The visitedObjects set, parent and visitor are handed unchanged to the stub collection,
		// which performs the traversal for this stub.
		objectTable.csStubs().traverse(this, parent, visitedObjects, visitor);
	}

	@Override
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
		// The config is returned unchanged: includeDefaults, includePrivateData and variant have
		// no effect on what a stub stores.
		return getConfig();
	}

	/**
	 * Each setter override only narrows the return type by casting the base builder's result, so
	 * chained calls such as setName(n).setComment(c).build() stay on CsStub.Builder and end in a
	 * CsStub.
	 */
	public static final class Builder extends CsObjectRecord.Builder<Store> {
		public static Builder newInstance(CsObjectRecordName name, Store config) {
			return new Builder(name, config);
		}

		public static Builder copyOf(CsStub source) {
			return new Builder(source);
		}

		public static Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
			return new Builder(name, enabled, disabledHere, fallback, store);
		}

		private Builder(CsObjectRecordName name, Store config) {
			super(name, config);
		}

		private Builder(CsStub source) {
			super(source);
		}

		private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
			// Passes SORT explicitly so the base builder restores the record as a stub.
			super(name, CsStub.SORT, enabled, disabledHere, fallback, store);
		}

		@Override
		public final PbSort getSort() {
			return CsStub.SORT;
		}

		@Override
		public Builder setName(CsObjectRecordName name) {
			return (Builder) super.setName(name);
		}

		@Override
		public Builder setEnabled(boolean enabled) {
			return (Builder) super.setEnabled(enabled);
		}

		@Override
		public Builder setDisabledHere(boolean disabledHere) {
			return (Builder) super.setDisabledHere(disabledHere);
		}

		@Override
		public Builder setFallback(boolean fallback) {
			return (Builder) super.setFallback(fallback);
		}

		@Override
		public Builder setVisible(boolean visible) {
			return (Builder) super.setVisible(visible);
		}

		@Override
		public Builder setProtected(boolean value) {
			return (Builder) super.setProtected(value);
		}

		@Override
		public Builder setTrMark(boolean trMark) {
			return (Builder) super.setTrMark(trMark);
		}

		@Override
		public Builder setName(String name) {
			return (Builder) super.setName(name);
		}

		@Override
		public Builder setComment(Optional<String> comment) {
			return (Builder) super.setComment(comment);
		}

		@Override
		public Builder setComment(String comment) {
			return (Builder) super.setComment(comment);
		}

		@Override
		public Builder setMetaData(Store metaData) {
			return (Builder) super.setMetaData(metaData);
		}

		@Override
		public Builder setConfig(Store config) {
			return (Builder) super.setConfig(config);
		}

		@Override
		public CsStub build() {
			return new CsStub(this);
		}

		@Override
		protected Store restoreConfig(Optional<Store> store) {
			checkNotNull(store, "store");
			// An absent config becomes the empty store, so restoring a stub without a stored
			// config yields an empty Store rather than failing.
			return store.orElse(Store.getEmptyInstance());
		}
	}
}
