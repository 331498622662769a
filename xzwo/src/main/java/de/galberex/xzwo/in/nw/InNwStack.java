/*
 * Represents Inet network stack records as CS object records whose configuration is InNwOptions.
 * Every table operation (containment, add, replace, finding referenced and referencing objects,
 * traversal) goes to the inNwStacks() collection of the given CsObjectTable or its builder, so
 * this class only sends itself to the right collection. The nested Builder narrows the inherited
 * fluent setters to its own type, and restoreConfig turns an optional config Store into
 * InNwOptions, using the defaults when none is present. Persisting the configuration goes through
 * InNwOptions.store().
 */
package de.galberex.xzwo.in.nw;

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
 * CS object of Inet network stack records.
 */
public final class InNwStack extends CsObjectRecord<InNwOptions> {

	/**
	 * Identifies this record type: getSort returns it, the restoring Builder constructor passes it
	 * to the superclass, and the generic restore names the actual sort when it rejects a record.
	 */
	public static final PbSort SORT = PbSort.newInstance(InNwStack.class);

	public static InNwStack newInstance(final CsObjectRecordName name, final InNwOptions config) {

		return Builder.newInstance(name, config).build();
	}

	/**
	 * Flags and store go to the Builder restore constructor, which hands them to the superclass
	 * together with SORT.
	 */
	public static InNwStack restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
		final boolean fallback, final Store store)
		throws PbRestorationException {

		return Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}

	/**
	 * CsObjectRecord.restore decides the concrete type from the store; if it yields any other
	 * record type, a PbRestorationException naming that sort is thrown instead of a failed cast.
	 */
	public static InNwStack restore(final CsObjectRecordName name, final Store store)
		throws PbRestorationException {

		final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		if (!(object instanceof InNwStack)) {
			throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
		}
		return (InNwStack) object;
	}

	private InNwStack(final Builder builder) {

		super(builder);
	}

	@Override
	public PbSort getSort() {

		return SORT;
	}

	@Override
	public boolean containedIn(final CsObjectTable objectTable) {

		Arguments.checkNotNull(objectTable, "objectTable");
		// Membership is checked only in the table's stacks collection, not in its other
		// collections.
		return objectTable.inNwStacks().contains(this);
	}

	@Override
	public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {

		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.inNwStacks().contains(this);
	}

	@Override
	public void addTo(final CsObjectTable.Builder objectTableBuilder) {

		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		objectTableBuilder.inNwStacks().add(this);
	}

	/**
	 * Returns whatever the collection's replace returns for the entry stored under oldName.
	 */
	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName,
		final CsObjectTable.Builder objectTableBuilder) {

		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.inNwStacks().replace(oldName, this);
	}

	@Override
	public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {

		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.inNwStacks().getReferencedObjects(this);
	}

	/**
	 * The results are written into the supplied builder instead of being returned as a new table.
	 */
	@Override
	public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder) {

		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.inNwStacks().addReferencingObjects(this, builder);
	}

	@Override
	public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {

		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.inNwStacks().getReferencingObjects(this);
	}

	/**
	 * The visited-name set goes to the collection unchanged, so one set can be shared across a
	 * whole traversal.
	 */
	@Override
	public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent,
		final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {

		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.inNwStacks().traverse(this, parent, visitedObjects, visitor);
	}

	@Override
	public Builder newBuilder() {

		return Builder.copyOf(this);
	}

	/**
	 * The output comes only from the configuration's own store(): status is always present, absent
	 * optionals are left out, and unknown options are included.
	 */
	@Override
	protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData,
		final CsConfigurationVariant variant) {

		return getConfig().store();
	}

	public static final class Builder extends CsObjectRecord.Builder<InNwOptions> {

		public static Builder newInstance(final CsObjectRecordName name, final InNwOptions config) {

			return new Builder(name, config);
		}

		public static Builder copyOf(final InNwStack source) {

			return new Builder(source);
		}

		public static Builder restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
			final boolean fallback, final Store store)
			throws PbRestorationException {

			return new Builder(name, enabled, disabledHere, fallback, store);
		}

		private Builder(final CsObjectRecordName name, final InNwOptions config) {

			super(name, config);
		}

		private Builder(final InNwStack source) {

			super(source);
		}

		/**
		 * Passing SORT tells the superclass restore path which record type it is building.
		 */
		private Builder(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
			final boolean fallback, final Store store)
			throws PbRestorationException {

			super(name, SORT, enabled, disabledHere, fallback, store);
		}

		@Override
		public final PbSort getSort() {

			return SORT;
		}

		/**
		 * This setter and the ones below cast the superclass result to this Builder, so a chain of
		 * calls keeps the subtype and can end in build() returning InNwStack.
		 */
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
		public Builder setConfig(final InNwOptions config) {

			return (Builder) super.setConfig(config);
		}

		@Override
		public InNwStack build() {

			return new InNwStack(this);
		}

		/**
		 * An absent config store gives the shared default options (all empty, status false); a
		 * present one is parsed by InNwOptions.restore, so {status=true} gives options with only
		 * status set.
		 */
		@Override
		protected InNwOptions restoreConfig(final Optional<Store> store) {

			Arguments.checkNotNull(store, "store");
			return store.isPresent() ? InNwOptions.restore(store.get()) : InNwOptions.getDefaultInstance();
		}
	}
}
