/*
 * Defines a configuration record of sort TELTEAMS_TENANT whose options payload is a
 * TelteamsTenantOptions, and which can only be created through its nested Builder. Each
 * table-related override hands the work to the telteamsTenants() collection of a CsObjectTable or
 * its builder. Membership, replacement, reference lookups and traversal for this record kind are
 * therefore decided by that collection. Records come back from storage in two ways. The generic
 * CsObjectRecord.restore path is narrowed here with an instanceof check. The Builder's restore
 * constructor passes SORT and the stored flags to the base builder, and restoreConfig turns the
 * optional options store into a TelteamsTenantOptions.
 */
package de.galberex.xzwo.telteams.tenant;

import de.galberex.base.Arguments;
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

/**
 * Tenant record whose options name the stack, FQDN and tenant ID, and
 * optionally an MPO domain and proxy sites.
 */
public final class TelteamsTenant extends CsObjectRecord<TelteamsTenantOptions> {
	/**
	 * Sort key returned by both the record and its builder, and passed to the base builder when
	 * restoring, so every instance made here reports this one sort.
	 */
	public static final PbSort SORT = PbSort.newInstance("TELTEAMS_TENANT");

	/**
	 * Shortcut for building at once from a name and options; every other record flag keeps
	 * whatever the base builder starts with.
	 */
	public static TelteamsTenant newInstance(final CsObjectRecordName name, final TelteamsTenantOptions config) {
		return TelteamsTenant.Builder.newInstance(name, config).build();
	}

	/**
	 * Restores from flags the caller has already read plus the store. Any failure inside the base
	 * builder surfaces as PbRestorationException.
	 */
	public static TelteamsTenant restore(final CsObjectRecordName name, final boolean enabled,
			final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {
		return TelteamsTenant.Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}

	public static TelteamsTenant restore(final CsObjectRecordName name, final Store store)
			throws PbRestorationException {
		// The base class picks the concrete record type from the store. A store of another sort
		// therefore yields a different record, which is rejected with the sort in the message
		// instead of failing on the cast below.
		final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		if (!(object instanceof TelteamsTenant)) {
			throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
		}

		return (TelteamsTenant) object;
	}

	private TelteamsTenant(final TelteamsTenant.Builder builder) {
		super(builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Looks only in the table's tenant collection; whether a match is by name or by value is
	 * decided by that collection.
	 */
	@Override
	public boolean containedIn(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");

		return objectTable.telteamsTenants().contains(this);
	}

	@Override
	public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

		return objectTableBuilder.telteamsTenants().contains(this);
	}

	@Override
	public void addTo(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

		objectTableBuilder.telteamsTenants().add(this);
	}

	/**
	 * Swaps whatever the builder's tenant collection holds under oldName for this record, and
	 * passes that collection's result back unchanged.
	 */
	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName,
			final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

		return objectTableBuilder.telteamsTenants().replace(oldName, this);
	}

	/**
	 * This query and the two referencing-object methods below only pass through to the tenant
	 * collection, which owns the reference bookkeeping for this kind.
	 */
	@Override
	public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");

		return objectTable.telteamsTenants().getReferencedObjects(this);
	}

	@Override
	public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder targetTableBuilder) {
		Arguments.checkNotNull(objectTable, "objectTable");

		objectTable.telteamsTenants().addReferencingObjects(this, targetTableBuilder);
	}

	@Override
	public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");

		return objectTable.telteamsTenants().getReferencingObjects(this);
	}

	/**
	 * visitedObjects is handed on as the same set, so records already visited elsewhere in the
	 * walk stay marked; parent is the record this one was reached from.
	 */
	@Override
	public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent,
			final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");

		objectTable.telteamsTenants().traverse(this, parent, visitedObjects, visitor);
	}

	@Override
	public TelteamsTenant.Builder newBuilder() {
		return TelteamsTenant.Builder.copyOf(this);
	}

	@Override
	protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData,
			final CsConfigurationVariant variant) {
		// Only the options are serialised here, through TelteamsTenantOptions.store, which leaves
		// out empty optional fields and false flags.
		return getConfig().store(includeDefaults);
	}

	/**
	 * Every setter override below only narrows the return type, so chained calls keep
	 * setConfig(TelteamsTenantOptions) and a build() that returns TelteamsTenant.
	 */
	public static final class Builder extends CsObjectRecord.Builder<TelteamsTenantOptions> {
		public static TelteamsTenant.Builder newInstance(final CsObjectRecordName name,
				final TelteamsTenantOptions config) {
			return new TelteamsTenant.Builder(name, config);
		}

		public static TelteamsTenant.Builder copyOf(final TelteamsTenant source) {
			return new TelteamsTenant.Builder(source);
		}

		public static TelteamsTenant.Builder restore(final CsObjectRecordName name, final boolean enabled,
				final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {
			return new TelteamsTenant.Builder(name, enabled, disabledHere, fallback, store);
		}

		private Builder(final CsObjectRecordName name, final TelteamsTenantOptions config) {
			super(name, config);
		}

		private Builder(final TelteamsTenant source) {
			super(source);
		}

		private Builder(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
				final boolean fallback, final Store store) throws PbRestorationException {
			// SORT goes to the base builder together with the stored flags; the options for this
			// kind are produced by restoreConfig below.
			super(name, TelteamsTenant.SORT, enabled, disabledHere, fallback, store);
		}

		@Override
		public final PbSort getSort() {
			return TelteamsTenant.SORT;
		}

		@Override
		public TelteamsTenant.Builder setName(final CsObjectRecordName name) {
			// The cast holds as long as the base setter returns this same builder instance; the
			// same applies to every setter override that follows.
			return (TelteamsTenant.Builder) super.setName(name);
		}

		@Override
		public TelteamsTenant.Builder setEnabled(final boolean enabled) {
			return (TelteamsTenant.Builder) super.setEnabled(enabled);
		}

		@Override
		public TelteamsTenant.Builder setDisabledHere(final boolean disabledHere) {
			return (TelteamsTenant.Builder) super.setDisabledHere(disabledHere);
		}

		@Override
		public TelteamsTenant.Builder setFallback(final boolean fallback) {
			return (TelteamsTenant.Builder) super.setFallback(fallback);
		}

		@Override
		public TelteamsTenant.Builder setVisible(final boolean visible) {
			return (TelteamsTenant.Builder) super.setVisible(visible);
		}

		@Override
		public TelteamsTenant.Builder setProtected(final boolean value) {
			return (TelteamsTenant.Builder) super.setProtected(value);
		}

		@Override
		public TelteamsTenant.Builder setTrMark(final boolean trMark) {
			return (TelteamsTenant.Builder) super.setTrMark(trMark);
		}

		@Override
		public TelteamsTenant.Builder setName(final String name) {
			return (TelteamsTenant.Builder) super.setName(name);
		}

		@Override
		public TelteamsTenant.Builder setComment(final Optional<String> comment) {
			return (TelteamsTenant.Builder) super.setComment(comment);
		}

		@Override
		public TelteamsTenant.Builder setComment(final String comment) {
			return (TelteamsTenant.Builder) super.setComment(comment);
		}

		@Override
		public TelteamsTenant.Builder setMetaData(final Store metaData) {
			return (TelteamsTenant.Builder) super.setMetaData(metaData);
		}

		@Override
		public TelteamsTenant.Builder setConfig(final TelteamsTenantOptions config) {
			return (TelteamsTenant.Builder) super.setConfig(config);
		}

		@Override
		public TelteamsTenant build() {
			// Each call creates a new record from the builder's current state, and the builder can
			// still be changed and built again.
			return new TelteamsTenant(this);
		}

		@Override
		protected TelteamsTenantOptions restoreConfig(final Optional<Store> store) {
			Arguments.checkNotNull(store, "store");

			// An absent options store gives the shared default options, with every optional field
			// empty, both flags false and no proxy sites, instead of an error. A present store is
			// parsed with unrecognised keys kept.
			return store.isPresent() ? TelteamsTenantOptions.restore(store.get())
					: TelteamsTenantOptions.getDefaultInstance();
		}
	}
}
