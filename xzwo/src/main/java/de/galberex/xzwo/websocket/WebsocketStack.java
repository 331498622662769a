package de.galberex.xzwo.websocket;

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
 * A websocket stack.
 * <p>
 * This class is immutable.
 */
public final class WebsocketStack extends CsObjectRecord<WebsocketOptions> {

	/**
	 * The PB sort for this object record type.
	 */
	public static final PbSort SORT = PbSort.newInstance("WEBSOCKET_STACK");

	/**
	 * Creates a new instance of this class with the specified name and config.
	 * 
	 * @param name the websocket stack name
	 * @param config the websocket config
	 * @return the created instance
	 */
	public static WebsocketStack newInstance(CsObjectRecordName name, WebsocketOptions config) {
		return Builder.newInstance(name, config).build();
	}

	/**
	 * Restores an instance of this class from the specified {@code store}.
	 * 
	 * @param name the name of the object
	 * @param enabled whether the object is enabled
	 * @param disabledHere whether the object is disabled here
	 * @param fallback whether the object is a fallback
	 * @param store the restore data
	 * @throws de.galberex.base.PbRestorationException if the restore data is not a valid restore
	 * data for this class
	 * @return the created instance
	 */
	public static WebsocketStack restore(CsObjectRecordName name, boolean enabled,
	                                     boolean disabledHere, boolean fallback,
	                                     Store store)
	  throws PbRestorationException {
		return Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}

	/**
	 * Converts the specified store to an instance of this class and uses {@code name} as the
	 * object's name.
	 * 
	 * @param name the name for the object
	 * @param objectData the store containing all object data
	 * @throws de.galberex.base.PbRestorationException if {@code objectData} is not a valid store
	 * for this class
	 * @return the created instance
	 */
	public static WebsocketStack restore(CsObjectRecordName name, Store objectData)
	  throws PbRestorationException {
		// The generic restore may yield a record of any sort, so the result is checked before the
		// cast; a store for another sort fails with a restoration error naming that sort instead
		// of a ClassCastException.
		CsObjectRecord<?> object = CsObjectRecord.restore(name, objectData);
		if (object instanceof WebsocketStack) {
			return (WebsocketStack) object;
		}
		throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
	}

	/**
	 * Only the nested builder can create instances, so every instance passes through the builder's
	 * construction paths.
	 */
	private WebsocketStack(WebsocketStack.Builder builder) {
		super(builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	@Override
	public boolean containedIn(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		// Membership is checked in the websocket stack collection of the table only, so a record
		// with the same name in another collection does not count.
		return objectTable.websocketStacks().contains(this);
	}

	@Override
	public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		// Same check as for a built table, but against the builder's collection, so records added
		// and not yet built are seen.
		return objectTableBuilder.websocketStacks().contains(this);
	}

	@Override
	public void addTo(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		// Adds to the websocket stack collection only; records of other sorts in the builder are
		// left as they are.
		objectTableBuilder.websocketStacks().add(this);
	}

	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		// The collection looks the record up by oldName and puts this record in its place, so a
		// rename is applied in one step; the returned value is whatever that collection's replace
		// yields.
		return objectTableBuilder.websocketStacks().replace(oldName, this);
	}

	@Override
	public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		// Reference lookup is delegated to the websocket stack collection, which knows what this
		// sort refers to.
		return objectTable.websocketStacks().getReferencedObjects(this);
	}

	@Override
	public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(objectTable, "objectTable");
		// Results are added into the caller's builder instead of a new table, so several calls can
		// gather into one result.
		objectTable.websocketStacks().addReferencingObjects(this, builder);
	}

	@Override
	public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.websocketStacks().getReferencingObjects(this);
	}

	@Override
	public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent, HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");
		// The visited set is passed through unchanged so that the collection's traversal can skip
		// names already seen.
		objectTable.websocketStacks().traverse(this, parent, visitedObjects, visitor);
	}

	@Override
	public Builder newBuilder() {
		// The builder starts from a copy of this record's data; changes to it do not alter this
		// instance.
		return Builder.copyOf(this);
	}

	@Override
	protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant configurationVariant) {
		// The configuration variant is not used, so the stored config is the same for every
		// variant.
		return getConfig().store(includeDefaults, includePrivateData);
	}

	/**
	 * Builder for instances of the class {@link WebsocketStack WebsocketStack}.
	 * <p>
	 * See {@link WebsocketStack WebsocketStack} for a description of the class
	 * {@code WebsocketStack}.
	 */
	public static final class Builder extends CsObjectRecord.Builder<WebsocketOptions> {

		/**
		 * Creates a new instance of this class with the specified name and config.
		 * 
		 * @param name the websocket stack name
		 * @param config the websocket stack config
		 * @return the created builder
		 */
		public static Builder newInstance(CsObjectRecordName name, WebsocketOptions config) {
			return new Builder(name, config);
		}

		/**
		 * Creates a new builder that uses a copy of the data of the specified source.
		 * 
		 * @param source the source
		 * @return the created builder
		 */
		public static Builder copyOf(WebsocketStack source) {
			return new Builder(source);
		}

		/**
		 * Restores a builder with the specified parameters.
		 * 
		 * @param name the name of the object
		 * @param enabled whether the object is enabled
		 * @param disabledHere whether the object is disabled here
		 * @param fallback whether the object is a fallback
		 * @param store the restore data
		 * @throws de.galberex.base.PbRestorationException if the restore data is not a valid restore
		 * data for this class
		 * @return the created builder
		 */
		public static Builder restore(CsObjectRecordName name, boolean enabled,
		                              boolean disabledHere, boolean fallback,
		                              Store store)
		  throws PbRestorationException {
			return new Builder(
			  name,
			  enabled,
			  disabledHere,
			  fallback,
			  store
			);
		}

		private Builder(CsObjectRecordName name, WebsocketOptions config) {
			super(name, config);
		}

		private Builder(WebsocketStack source) {
			super(source);
		}

		private Builder(CsObjectRecordName name, boolean enabled,
		                boolean disabledHere, boolean fallback,
		                Store store)
		  throws PbRestorationException {
			// SORT is passed to the base constructor so the restored builder is tagged with this
			// record type.
			super(
			  name,
			  SORT,
			  enabled,
			  disabledHere,
			  fallback,
			  store
			);
		}

		/**
		 * Final so that the sort of this builder always matches SORT and the sort of the records
		 * it builds.
		 */
		@Override
		public final PbSort getSort() {
			return SORT;
		}

		/**
		 * Sets the name of the object being built and returns this object.
		 * 
		 * @param name the name of the object being built
		 * @return this object
		 */
		@Override
		public Builder setName(CsObjectRecordName name) {
			// The cast narrows the base return type so chained calls keep the websocket stack
			// builder type; it holds because the base setters return the same builder.
			return (Builder) super.setName(name);
		}

		/**
		 * Sets whether the object being built is enabled and returns this object.
		 * 
		 * @param isEnabledHere {@code true} if the object is enabled,
		 * {@code false} otherwise
		 * @return this object
		 */
		@Override
		public Builder setEnabled(boolean isEnabledHere) {
			return (Builder) super.setEnabled(isEnabledHere);
		}

		/**
		 * Sets whether the object being built is disabled here and returns this object.
		 * 
		 * @param isDisabledHere {@code true} if the object is disabled here,
		 * {@code false} otherwise
		 * @return this object
		 */
		@Override
		public Builder setDisabledHere(boolean isDisabledHere) {
			return (Builder) super.setDisabledHere(isDisabledHere);
		}

		/**
		 * Sets whether the object being built is a fallback and returns this object.
		 * 
		 * @param isFallback {@code true} if the object is a fallback,
		 * {@code false} otherwise
		 * @return this object
		 */
		@Override
		public Builder setFallback(boolean isFallback) {
			return (Builder) super.setFallback(isFallback);
		}

		/**
		 * Sets whether the object being built is visible and returns this object.
		 * 
		 * @param isVisible {@code true} if the object is visible,
		 * {@code false} otherwise
		 * @return this object
		 */
		@Override
		public Builder setVisible(boolean isVisible) {
			return (Builder) super.setVisible(isVisible);
		}

		/**
		 * Sets whether the object being built is protected and returns this object.
		 * 
		 * @param isProtected {@code true} if the object is protected,
		 * {@code false} otherwise
		 * @return this object
		 */
		@Override
		public Builder setProtected(boolean isProtected) {
			return (Builder) super.setProtected(isProtected);
		}

		/**
		 * Sets the TR mark of the object being built and returns this object.
		 * 
		 * @param isTrMark {@code true} if the object is marked,
		 * {@code false} otherwise
		 * @return this object
		 */
		@Override
		public Builder setTrMark(boolean isTrMark) {
			return (Builder) super.setTrMark(isTrMark);
		}

		/**
		 * Replaces the name of the object being built and returns this object.
		 * 
		 * @param name the name of the object being built
		 * @return this object
		 */
		@Override
		public Builder setName(String name) {
			return (Builder) super.setName(name);
		}

		/**
		 * Replaces the comment and returns this object.
		 * 
		 * @param comment the comment
		 * @return this object
		 */
		@Override
		public Builder setComment(Optional<String> comment) {
			return (Builder) super.setComment(comment);
		}

		/**
		 * Replaces the comment and returns this object.
		 * 
		 * @param comment the comment
		 * @return this object
		 */
		@Override
		public Builder setComment(String comment) {
			return (Builder) super.setComment(comment);
		}

		/**
		 * Replaces the meta data and returns this object.
		 * 
		 * @param metaData the meta data
		 * @return this object
		 */
		@Override
		public Builder setMetaData(Store metaData) {
			return (Builder) super.setMetaData(metaData);
		}

		/**
		 * Replaces the object config and returns this object.
		 * 
		 * @param config the new config of the object being built
		 * @return this object
		 */
		@Override
		public Builder setConfig(WebsocketOptions config) {
			return (Builder) super.setConfig(config);
		}

		/**
		 * Builds a new instance of the class {@link WebsocketStack WebsocketStack}.
		 * 
		 * @return the built object
		 */
		@Override
		public WebsocketStack build() {
			return new WebsocketStack(this);
		}

		/**
		 * With no stored config the default options are used, so a record restored without config
		 * data still gets a config.
		 */
		@Override
		protected WebsocketOptions restoreConfig(Optional<Store> store) {
			Arguments.checkNotNull(store, "store");
			// An absent store gives the shared default instance rather than a new one.
			return store.isPresent() ? WebsocketOptions.restore(store.get()) : WebsocketOptions.getDefaultInstance();
		}
	}
}
