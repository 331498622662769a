/*
 * Represents a forwarder domain as a configuration object record whose payload is an
 * MnsForwarderOptions value, held in the forwarder-domain section of a CsObjectTable. Records are
 * created through the nested Builder: newInstance starts from a name and options, restore rebuilds
 * one from saved flags and a Store, and newBuilder starts from an existing domain. After a null
 * check on its table argument, each table method delegates to mnsForwarderDomains(), so that
 * section owns lookup, replacement, references and traversal. On saving, storeConfig writes the
 * options with or without their defaults.
 */
package de.galberex.xzwo.mns.forwarder;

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
 * A MNS forwarder domain.
 *
 */
public final class MnsForwarderDomain extends CsObjectRecord<MnsForwarderOptions> {

	/**
	 * Single sort tag for this record type, returned by both getSort methods and handed to the
	 * base constructor when restoring.
	 */
	public static final PbSort SORT = PbSort.newInstance("MNS_FORWARDER_DOMAIN");

	public static MnsForwarderDomain newInstance(CsObjectRecordName name, MnsForwarderOptions config) {
		return Builder.newInstance(name, config).build();
	}

	public static MnsForwarderDomain restore(CsObjectRecordName name, boolean enabled, boolean disableHere, boolean fallback, Store store)
			throws PbRestorationException {
		return Builder.restore(name, enabled, disableHere, fallback, store).build();
	}

	/**
	 * The base restore may produce a record of any sort; only a forwarder domain passes, and any
	 * other sort raises PbRestorationException with that sort in the message.
	 */
	public static MnsForwarderDomain restore(CsObjectRecordName name, Store store) throws PbRestorationException {
		CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		if (!(object instanceof MnsForwarderDomain)) {
			throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
		}
		return (MnsForwarderDomain) object;
	}

	private MnsForwarderDomain(Builder builder) {
		super(builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	@Override
	public boolean containedIn(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");

		// The answer comes from the forwarder-domain section of the table, keyed on this record.
		return objectTable.mnsForwarderDomains().contains(this);
	}

	@Override
	public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

		return objectTableBuilder.mnsForwarderDomains().contains(this);
	}

	@Override
	public void addTo(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

		// Inserts this domain into the builder's forwarder-domain section; no other section is
		// touched.
		objectTableBuilder.mnsForwarderDomains().add(this);
	}

	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

		// Whatever Optional the section's replace returns for oldName is passed straight back to
		// the caller.
		return objectTableBuilder.mnsForwarderDomains().replace(oldName, this);
	}

	@Override
	public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");

		return objectTable.mnsForwarderDomains().getReferencedObjects(this);
	}

	@Override
	public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(objectTable, "objectTable");

		// Fills builder with the records that refer to this domain; only objectTable is checked
		// for null here.
		objectTable.mnsForwarderDomains().addReferencingObjects(this, builder);
	}

	@Override
	public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");

		return objectTable.mnsForwarderDomains().getReferencingObjects(this);
	}

	@Override
	public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent,
			HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");

		// Traversal state (parent and the set of visited names) is owned by the caller and passed
		// unchanged to the section.
		objectTable.mnsForwarderDomains().traverse(this, parent, visitedObjects, visitor);
	}

	@Override
	public Builder newBuilder() {
		// Gives a builder seeded from this domain through copyOf, for making a changed copy.
		return Builder.copyOf(this);
	}

	@Override
	protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
		// Only includeDefaults reaches the options' store; includePrivateData and variant are not
		// used, unlike MnsStack, which also passes includePrivateData.
		return getConfig().store(includeDefaults);
	}

	/**
	 * Use {@link MnsForwarderDomain#newBuilder()}
	 *
	 * Use {@link MnsForwarderDomain#newInstance(CsObjectRecordName, MnsForwarderOptions)}
	 */
	public static final class Builder extends CsObjectRecord.Builder<MnsForwarderOptions> {

		public static Builder newInstance(CsObjectRecordName name, MnsForwarderOptions config) {
			return new Builder(name, config);
		}

		public static Builder copyOf(MnsForwarderDomain source) {
			return new Builder(source);
		}

		public static Builder restore(CsObjectRecordName name, boolean enable, boolean disableHere, boolean fallback, Store store)
				throws PbRestorationException {
			return new Builder(name, enable, disableHere, fallback, store);
		}

		private Builder(CsObjectRecordName name, MnsForwarderOptions config) {
			super(name, config);
		}

		private Builder(MnsForwarderDomain source) {
			super(source);
		}

		private Builder(CsObjectRecordName name, boolean enable, boolean disableHere, boolean fallback, Store store)
				throws PbRestorationException {
			// Gives the base constructor SORT together with the saved flags and the store; reading
			// them may fail with PbRestorationException.
			super(name, SORT, enable, disableHere, fallback, store);
		}

		@Override
		public final PbSort getSort() {
			return SORT;
		}

		@Override
		public Builder setName(CsObjectRecordName name) {
			// Narrowing overrides keep chained calls typed as this Builder; each cast relies on
			// the base setter returning the same builder.
			return (Builder) super.setName(name);
		}

		@Override
		public Builder setEnabled(boolean enabled) {
			return (Builder) super.setEnabled(enabled);
		}

		@Override
		public Builder setDisabledHere(boolean disableHere) {
			return (Builder) super.setDisabledHere(disableHere);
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
		public Builder setName(String name) {
			return (Builder) super.setName(name);
		}

		@Override
		public Builder setProtected(boolean value) {
			return (Builder) super.setProtected(value);
		}

		@Override
		public Builder setTrMark(boolean value) {
			return (Builder) super.setTrMark(value);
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
		public Builder setConfig(MnsForwarderOptions config) {
			return (Builder) super.setConfig(config);
		}

		@Override
		public MnsForwarderDomain build() {
			// Each call wraps the builder's current state in a new domain.
			return new MnsForwarderDomain(this);
		}

		@Override
		protected MnsForwarderOptions restoreConfig(Optional<Store> store) {
			Arguments.checkNotNull(store, "store");

			// A missing store falls back to the default options; a present one is restored, and a
			// null Optional fails the check above.
			return store.isPresent() ? MnsForwarderOptions.restore(store.get()) : MnsForwarderOptions.getDefaultInstance();
		}
	}

}
