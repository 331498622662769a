/*
 * Defines the configuration record for a cdrhook client: a CsObjectRecord whose payload is
 * CdrhookOptions and whose sort tag is CDRHOOK_CLIENT. Each table operation (membership, adding,
 * replacing, reference lookups and traversal) is forwarded to the cdrhookClients section of a
 * CsObjectTable or its builder. Instances are created only through the nested Builder. A builder
 * can start from a name and options, from a copy of an existing record, or from a restored Store.
 */
package de.galberex.xzwo.cdrhook;

import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;

import java.util.HashSet;

public final class CdrhookClient extends CsObjectRecord<CdrhookOptions> {

	/**
	 * Sort tag returned by both the record and its builder, and passed to the superclass when
	 * restoring, which ties stored data to this record type.
	 */
	public static final PbSort SORT = PbSort.newInstance("CDRHOOK_CLIENT");

	public static CdrhookClient newInstance(CsObjectRecordName name, CdrhookOptions config) {
		return CdrhookClient.Builder.newInstance(name, config).build();
	}

	public static CdrhookClient restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback,
			Store store) throws PbRestorationException {
		return CdrhookClient.Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}

	/**
	 * Restores through the generic CsObjectRecord path, which decides the record type, then
	 * rejects any result that is not a CdrhookClient. The error message names the sort that was
	 * found.
	 */
	public static CdrhookClient restore(CsObjectRecordName name, Store store) throws PbRestorationException {
		CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		if (!(object instanceof CdrhookClient)) {
			throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
		}
		return (CdrhookClient) object;
	}

	private CdrhookClient(CdrhookClient.Builder builder) {
		super(builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	@Override
	public boolean containedIn(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		// Membership is decided by the table's cdrhookClients section, not by this record.
		return objectTable.cdrhookClients().contains(this);
	}

	@Override
	public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.cdrhookClients().contains(this);
	}

	@Override
	public void addTo(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		objectTableBuilder.cdrhookClients().add(this);
	}

	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName,
			CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.cdrhookClients().replace(oldName, this);
	}

	@Override
	public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.cdrhookClients().getReferencedObjects(this);
	}

	@Override
	public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.cdrhookClients().addReferencingObjects(this, builder);
	}

	@Override
	public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.cdrhookClients().getReferencingObjects(this);
	}

	@Override
	public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent,
			HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");
		// The visited set and the visitor are handed to the section, which carries out the walk
		// starting from this record.
		objectTable.cdrhookClients().traverse(this, parent, visitedObjects, visitor);
	}

	@Override
	public Builder newBuilder() {
		// Starts a builder through Builder.copyOf; calling build on it yields a new CdrhookClient.
		return Builder.copyOf(this);
	}

	@Override
	protected Store storeConfig(boolean includeDefaults, boolean includePrivateData,
			CsConfigurationVariant variant) {
		// Stores the options through StoreOptions built from the two include flags.
		return this.getConfig().store(StoreOptions.newInstance(includeDefaults, includePrivateData));
	}

	/**
	 * Builder for CdrhookClient. Its setters override those of the generic builder so that chained
	 * calls keep this type and end in a build() that returns a CdrhookClient.
	 */
	public static final class Builder extends CsObjectRecord.Builder<CdrhookOptions> {

		public static Builder newInstance(CsObjectRecordName name, CdrhookOptions config) {
			return new Builder(name, config);
		}

		public static Builder copyOf(CdrhookClient source) {
			return new Builder(source);
		}

		public static Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback,
				Store store) throws PbRestorationException {
			return new Builder(name, enabled, disabledHere, fallback, store);
		}

		private Builder(CsObjectRecordName name, CdrhookOptions config) {
			super(name, config);
		}

		private Builder(CdrhookClient source) {
			super(source);
		}

		private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback,
				Store store) throws PbRestorationException {
			// The restoring constructor passes SORT to the superclass along with the name, the
			// flags and the store.
			super(name, CdrhookClient.SORT, enabled, disabledHere, fallback, store);
		}

		@Override
		public final PbSort getSort() {
			return CdrhookClient.SORT;
		}

		@Override
		public Builder setName(CsObjectRecordName name) {
			// This and the following overrides cast the superclass result back to Builder, so
			// chaining keeps this builder's type.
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
		public Builder setConfig(CdrhookOptions config) {
			return (Builder) super.setConfig(config);
		}

		@Override
		public CdrhookClient build() {
			return new CdrhookClient(this);
		}

		@Override
		protected CdrhookOptions restoreConfig(Optional<Store> store) {
			// OPTIONAL_OPTIONAL_OK
			Arguments.checkNotNull(store, "store");
			try {
				// An absent store yields the default options. A store that fails to restore also
				// falls back to the defaults instead of propagating the exception, so a damaged
				// options block does not abort restoring the record.
				return store.isPresent() ? CdrhookOptions.restore(store.get()) : CdrhookOptions.getDefaultInstance();
			} catch (PbRestorationException e) {
				return CdrhookOptions.getDefaultInstance();
			}
		}

	}

}
