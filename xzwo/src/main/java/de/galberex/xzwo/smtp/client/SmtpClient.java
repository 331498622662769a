package de.galberex.xzwo.smtp.client;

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
 * An SMTP client configuration record; its identity within an object table is its sort together
 * with its name.
 */
public final class SmtpClient
	extends CsObjectRecord<SmtpClientOptions> {

	/**
	 * The sort.
	 */
	public static final PbSort SORT = PbSort.newInstance("SMTP_CLIENT");

	/**
	 * Creates a new {@code SmtpClient} instance.
	 *
	 * @param name
	 * the name
	 * @param config
	 * the configuration
	 *
	 * @return the network object
	 */
	public static SmtpClient newInstance(
		final CsObjectRecordName name,
		final SmtpClientOptions config) {

		// Creation always goes through the builder so that the same construction path is used as
		// for restored and copied records.
		return SmtpClient.Builder.newInstance(name, config).build();
	}

	/**
	 * Restores a object from a stored object.
	 *
	 * @param name
	 * the name
	 * @param enabled
	 * the value of the "enabled" flag
	 * @param disabledHere
	 * the value of the "disabledHere" flag
	 * @param fallback
	 * the value of the "fallback" flag
	 * @param store
	 * the store
	 *
	 * @return the object
	 * @throws PbRestorationException
	 * unable to restore the object
	 */
	public static SmtpClient restore(
		final CsObjectRecordName name,
		final boolean enabled,
		final boolean disabledHere,
		final boolean fallback,
		final Store store)
		throws PbRestorationException {

		// Use this form when the flags have already been read from the stored object and only the
		// configuration remains in the store.
		return SmtpClient.Builder
			.restore(name, enabled, disabledHere, fallback, store)
			.build();
	}

	/**
	 * Restores a object from a stored object.
	 *
	 * @param name
	 * the name
	 * @param store
	 * the store
	 *
	 * @return the object
	 * @throws PbRestorationException
	 * unable to restore the object
	 */
	public static SmtpClient restore(
		final CsObjectRecordName name,
		final Store store)
		throws PbRestorationException {

		// The generic restore reads the sort from the store and may yield any record kind, so the
		// result is checked before it is returned as an SMTP client.
		final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		if (!(object instanceof SmtpClient)) {
			throw PbRestorationException.newInstance(
				"Invalid sort: " + object.getSort());
		}
		// The cast cannot fail here: the instanceof check above has already rejected every other
		// record sort.
		return (SmtpClient) object;
	}

	/**
	 * Class constructor.
	 *
	 * @param builder
	 * the builder
	 */
	private SmtpClient(
		final SmtpClient.Builder builder) {

		super(builder);
	}

	@Override
	public PbSort getSort() {

		return SmtpClient.SORT;
	}

	@Override
	public boolean containedIn(
		final CsObjectTable objectTable) {

		Arguments.checkNotNull(objectTable, "objectTable");
		// Membership is checked only in the SMTP client collection of the table, so a record with
		// the same name under another sort does not count.
		return objectTable.smtpClients().contains(this);
	}

	@Override
	public boolean containedIn(
		final CsObjectTable.Builder objectTableBuilder) {

		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.smtpClients().contains(this);
	}

	@Override
	public void addTo(
		final CsObjectTable.Builder objectTableBuilder) {

		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		// Adding goes only into the SMTP client collection; whether a duplicate name replaces or
		// is rejected is decided by that collection.
		objectTableBuilder.smtpClients().add(this);
	}

	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(
		final CsObjectRecordName oldName,
		final CsObjectTable.Builder objectTableBuilder) {

		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		// The result holds the record that was previously stored under oldName, or is empty when
		// there was none.
		return objectTableBuilder.smtpClients().replace(oldName, this);
	}

	@Override
	public CsObjectTable getReferencedObjects(
		final CsObjectTable objectTable) {

		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.smtpClients().getReferencedObjects(this);
	}

	@Override
	public void addReferencingObjects(
		final CsObjectTable objectTable,
		final CsObjectTable.Builder referencingObjectTableBuilder) {

		Arguments.checkNotNull(objectTable, "objectTable");
		// The referencing table builder is passed on unchecked; only the object table is tested
		// for null here.
		objectTable.smtpClients().addReferencingObjects(
			this, referencingObjectTableBuilder);
	}

	@Override
	public CsObjectTable getReferencingObjects(
		final CsObjectTable objectTable) {

		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.smtpClients().getReferencingObjects(this);
	}

	@Override
	public void traverse(
		final CsObjectTable objectTable,
		final Optional<CsObjectRecord<?>> parent,
		final HashSet<CsObjectRecordName> visitedObjects,
		final CsObjectRecordVisitor visitor) {

		Arguments.checkNotNull(objectTable, "objectTable");
		// The visited set is shared across the whole traversal, so a record reached twice is
		// visited once and reference cycles do not recurse endlessly.
		objectTable.smtpClients().traverse(
			this, parent, visitedObjects, visitor);
	}

	@Override
	public SmtpClient.Builder newBuilder() {

		// The copy starts from this record's current name, flags and options, so changes made
		// through the builder leave this instance untouched.
		return SmtpClient.Builder.copyOf(this);
	}

	@Override
	protected Store storeConfig(
		final boolean includeDefaults,
		final boolean includePrivateData,
		final CsConfigurationVariant csConfigurationVariant) {

		// The configuration variant is ignored; SMTP client options are stored the same way for
		// every variant.
		return getConfig().store(includeDefaults, includePrivateData);
	}

	/**
	 * The builder.
	 */
	public final static class Builder
		extends CsObjectRecord.Builder<SmtpClientOptions> {

		/**
		 * Creates a new {@code Builder} instance.
		 *
		 * @param name
		 * the name
		 * @param config
		 * the configuration
		 *
		 * @return the builder
		 */
		public static SmtpClient.Builder newInstance(
			final CsObjectRecordName name,
			final SmtpClientOptions config) {

			return new SmtpClient.Builder(name, config);
		}

		/**
		 * Creates a new {@code Builder} instance.
		 *
		 * @param source
		 * the source smtp client
		 *
		 * @return the builder
		 */
		public static SmtpClient.Builder copyOf(
			final SmtpClient source) {

			return new SmtpClient.Builder(source);
		}

		/**
		 * Restores a builder from a stored object.
		 *
		 * @param name
		 * the name
		 * @param enabled
		 * the value of the "enabled" flag
		 * @param disabledHere
		 * the value of the "disabledHere" flag
		 * @param fallback
		 * the value of the "fallback" flag
		 * @param store
		 * the store
		 *
		 * @return the builder
		 * @throws PbRestorationException
		 * unable to restore the builder
		 */
		public static SmtpClient.Builder restore(
			final CsObjectRecordName name,
			final boolean enabled,
			final boolean disabledHere,
			final boolean fallback,
			final Store store)
			throws PbRestorationException {

			return new SmtpClient.Builder(
				name, enabled, disabledHere, fallback, store);
		}

		/**
		 * Class constructor.
		 *
		 * @param name
		 * the name
		 * @param config
		 * the configuration
		 */
		private Builder(
			final CsObjectRecordName name,
			final SmtpClientOptions config) {

			super(name, config);
		}

		/**
		 * Class constructor.
		 *
		 * @param source
		 * the source smtp client
		 */
		private Builder(
			final SmtpClient source) {

			super(source);
		}

		/**
		 * Class constructor.
		 *
		 * @param name
		 * the name
		 * @param enabled
		 * the value of the "enabled" flag
		 * @param disabledHere
		 * the value of the "disabledHere" flag
		 * @param fallback
		 * the value of the "fallback" flag
		 * @param store
		 * the store
		 */
		private Builder(
			final CsObjectRecordName name,
			final boolean enabled,
			final boolean disabledHere,
			final boolean fallback,
			final Store store)
			throws PbRestorationException {

			// The sort is passed explicitly so the base builder restores the record as an SMTP
			// client regardless of which restore entry point is used.
			super(name, SmtpClient.SORT, enabled, disabledHere, fallback,
				store);
		}

		/**
		 * The sort is fixed so that the builder and the record it builds always report the same
		 * sort.
		 */
		@Override
		public final PbSort getSort() {

			return SmtpClient.SORT;
		}

		@Override
		public SmtpClient.Builder setName(
			final CsObjectRecordName name) {

			// Each setter narrows the base builder's return type so chained calls keep the SMTP
			// client builder type; the cast holds because the base setters return this builder.
			return (Builder) super.setName(name);
		}

		@Override
		public SmtpClient.Builder setEnabled(
			final boolean enabled) {

			return (Builder) super.setEnabled(enabled);
		}

		@Override
		public SmtpClient.Builder setDisabledHere(
			final boolean disabledHere) {

			return (Builder) super.setDisabledHere(disabledHere);
		}

		@Override
		public SmtpClient.Builder setFallback(
			final boolean fallback) {

			return (Builder) super.setFallback(fallback);
		}

		@Override
		public SmtpClient.Builder setVisible(
			final boolean visible) {

			return (Builder) super.setVisible(visible);
		}

		@Override
		public SmtpClient.Builder setProtected(
			final boolean value) {

			return (Builder) super.setProtected(value);
		}

		@Override
		public SmtpClient.Builder setTrMark(
			final boolean trMark) {

			return (Builder) super.setTrMark(trMark);
		}

		@Override
		public SmtpClient.Builder setName(
			final String name) {

			return (Builder) super.setName(name);
		}

		@Override
		public SmtpClient.Builder setComment(
			final Optional<String> comment) {

			return (Builder) super.setComment(comment);
		}

		@Override
		public SmtpClient.Builder setComment(
			final String comment) {

			return (Builder) super.setComment(comment);
		}

		@Override
		public SmtpClient.Builder setMetaData(
			final Store metaData) {

			return (Builder) super.setMetaData(metaData);
		}

		@Override
		public SmtpClient.Builder setConfig(
			final SmtpClientOptions config) {

			return (Builder) super.setConfig(config);
		}

		@Override
		public SmtpClient build() {

			return new SmtpClient(this);
		}

		@Override
		protected SmtpClientOptions restoreConfig(
			final Optional<Store> store) {

			Arguments.checkNotNull(store, "store");
			// An absent store restores the default options rather than failing, so a record stored
			// without a configuration still gets a usable one.
			return store.isPresent()
				? SmtpClientOptions.restore(store.get())
				: SmtpClientOptions.getDefaultInstance();
		}

	}

}
