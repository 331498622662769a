/*
 * Defines a configuration object record of sort TELRT_FORWARDER_DOMAIN whose config is a
 * TelrtForwarderOptions value. Records are created only through the nested Builder, which starts
 * from a name and options, copies an existing domain, or restores one from a Store plus
 * already-read enabled, disabledHere and fallback flags. For membership, adding, renaming,
 * reference lookups and traversal, the record checks the table argument and delegates to the
 * telrtForwarderDomains collection of the CsObjectTable or its builder. When saved, the options
 * are written with or without their default values as the caller requests.
 */
package de.galberex.xzwo.telrt.forwarder;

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
 * TELRT forwarder domain object
 *
 */
public final class TelrtForwarderDomain extends CsObjectRecord<TelrtForwarderOptions> {

	/**
	 * Sort tag shared by the record and its Builder; the restoring Builder constructor passes it
	 * on so restored records carry this sort.
	 */
	public static final PbSort SORT = PbSort.newInstance("TELRT_FORWARDER_DOMAIN");

	/**
	 * Shortcut for building straight from a name and options with no further setter calls.
	 */
	public static TelrtForwarderDomain newInstance(final CsObjectRecordName name,
			final TelrtForwarderOptions config) {
		return Builder.newInstance(name, config).build();
	}

	/**
	 * Rebuilds a domain from its flags and the Store of its options; restoreConfig below decides
	 * how the options part is read.
	 */
	public static TelrtForwarderDomain restore(final CsObjectRecordName name,
			final boolean enabled, final boolean disabledHere, final boolean fallback,
			final Store store) throws PbRestorationException {
		return Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}

	/**
	 * Restores a record of any sort through the base class and keeps it only if it is a
	 * TelrtForwarderDomain; if the store described a TELRT stack instead, a PbRestorationException
	 * reports that sort.
	 */
	public static TelrtForwarderDomain restore(final CsObjectRecordName name, final Store store)
			throws PbRestorationException {
		final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		if (object instanceof TelrtForwarderDomain) {
			return (TelrtForwarderDomain) object;
		}
		throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
	}

	private TelrtForwarderDomain(final Builder builder) {
		super(builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	@Override
	public boolean containedIn(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.telrtForwarderDomains().contains(this);
	}

	@Override
	public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		// Membership in a table still being built is answered by the builder's domain collection.
		return objectTableBuilder.telrtForwarderDomains().contains(this);
	}

	@Override
	public void addTo(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		objectTableBuilder.telrtForwarderDomains().add(this);
	}

	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName,
			final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		// The returned value is whatever the domain collection's replace gives back for the entry
		// under oldName.
		return objectTableBuilder.telrtForwarderDomains().replace(oldName, this);
	}

	@Override
	public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.telrtForwarderDomains().getReferencedObjects(this);
	}

	@Override
	public void addReferencingObjects(final CsObjectTable objectTable,
			final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(objectTable, "objectTable");
		// Only objectTable is checked here; builder is passed on unchecked to the domain
		// collection, which adds the referencing records to it.
		objectTable.telrtForwarderDomains().addReferencingObjects(this, builder);
	}

	@Override
	public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.telrtForwarderDomains().getReferencingObjects(this);
	}

	@Override
	public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent,
			final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");
		// The shared visitedObjects set and the parent go to the collection unchanged, so it can
		// follow the walk across records.
		objectTable.telrtForwarderDomains().traverse(this, parent, visitedObjects, visitor);
	}

	@Override
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	protected Store storeConfig(boolean includeDefaults, boolean includePrivateData,
			CsConfigurationVariant variant) {
		// Only includeDefaults reaches the options' store; includePrivateData and variant do not
		// affect the written form.
		return getConfig().store(includeDefaults);
	}

	/**
	 * Mutable builder for TelrtForwarderDomain; the setter overrides exist only to narrow the
	 * return type for chained calls ending in build().
	 */
	public static final class Builder extends CsObjectRecord.Builder<TelrtForwarderOptions> {

		public static Builder newInstance(final CsObjectRecordName name,
				final TelrtForwarderOptions config) {
			return new Builder(name, config);
		}

		public static Builder copyOf(final TelrtForwarderDomain source) {
			return new Builder(source);
		}

		public static Builder restore(final CsObjectRecordName name, final boolean enabled,
				final boolean disabledHere, final boolean fallback, final Store store)
				throws PbRestorationException {
			return new Builder(name, enabled, disabledHere, fallback, store);
		}

		private Builder(final CsObjectRecordName name, final TelrtForwarderOptions config) {
			super(name, config);
		}

		private Builder(final TelrtForwarderDomain source) {
			super(source);
		}

		private Builder(final CsObjectRecordName name, final boolean enabled,
				final boolean disabledHere, final boolean fallback, final Store store)
				throws PbRestorationException {
			// SORT is passed so the base builder restores this record under the forwarder domain
			// sort.
			super(name, SORT, enabled, disabledHere, fallback, store);
		}

		@Override
		public final PbSort getSort() {
			return SORT;
		}

		@Override
		public Builder setName(final CsObjectRecordName name) {
			return (Builder) super.setName(name);
		}

		@Override
		public Builder setEnabled(final boolean enabled) {
			return (Builder) super.setEnabled(enabled);
		}

		@Override
		public Builder setDisabledHere(final boolean disabledHere) {
			return (Builder) super.setDisabledHere(disabledHere);
		}

		@Override
		public Builder setFallback(final boolean fallback) {
			return (Builder) super.setFallback(fallback);
		}

		@Override
		public Builder setVisible(final boolean visible) {
			return (Builder) super.setVisible(visible);
		}

		@Override
		public Builder setProtected(final boolean value) {
			return (Builder) super.setProtected(value);
		}

		@Override
		public Builder setTrMark(final boolean trMark) {
			return (Builder) super.setTrMark(trMark);
		}

		@Override
		public Builder setName(final String name) {
			return (Builder) super.setName(name);
		}

		@Override
		public Builder setComment(final Optional<String> comment) {
			return (Builder) super.setComment(comment);
		}

		@Override
		public Builder setComment(final String comment) {
			return (Builder) super.setComment(comment);
		}

		@Override
		public Builder setMetaData(final Store metaData) {
			return (Builder) super.setMetaData(metaData);
		}

		@Override
		public Builder setConfig(final TelrtForwarderOptions config) {
			return (Builder) super.setConfig(config);
		}

		/**
		 * Each call wraps the builder's current values in a new TelrtForwarderDomain.
		 */
		@Override
		public TelrtForwarderDomain build() {
			return new TelrtForwarderDomain(this);
		}

		@Override
		protected TelrtForwarderOptions restoreConfig(final Optional<Store> store) {
			Arguments.checkNotNull(store, "store");
			// With no stored options the default TelrtForwarderOptions instance is used; a null
			// Optional is rejected by the check above.
			return store.isPresent() ? TelrtForwarderOptions.restore(store.get())
					: TelrtForwarderOptions.getDefaultInstance();
		}

	}

}
