package de.galberex.xzwo.in.qos;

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
 * An object record whose configuration is InQosOptions. The table-related methods delegate to the
 * inQosStacks section of the object table.
 */
public final class InQosStack
    extends CsObjectRecord<InQosOptions>
{
    /**
     * Constant identifying instances of this class.
     */
    public static final PbSort SORT = PbSort.newInstance("IN_QOS_STACK");
    //
    /**
     * Creates a new instance of this sort.
     * @param name  The {@linkplain #getName() name} for the new instance.
     * @param config  The {@linkplain #getConfig() configuration} for the new
     *           instance.
     * @return  A new instance of this sort.
     */
    public static InQosStack newInstance(CsObjectRecordName name,
                                         InQosOptions config)
    {
        return InQosStack.Builder.newInstance(name, config).build();
    }
    /**
     * Restores an object stack from a {@link Store} object.
     * @param name  The object name for the new object stack.
     * @param enabled  Whether the new object stack shall be enabled.
     * @param disabledHere  {@code true} if the new object shall be marked
     *                      as disabled <em>here</em>.
     * @param fallback  Whether the new object is a <em>fallback</em> object.
     * @param store  The {@link Store} object.
     * @return  A new object stack with the restored values from the store.
     * @throws PbRestorationException  If the store object cannot be
     *                                 restored.
     */
    public static InQosStack restore(CsObjectRecordName name, boolean enabled,
                                     boolean disabledHere, boolean fallback,
                                     Store store)
        throws PbRestorationException
    {
        return InQosStack.Builder
            .restore(name, enabled, disabledHere, fallback, store).build();
    }
    /**
     * Restores an object stack from a {@link Store} object.
     * @param name  The {@linkplain CsObjectRecordName} for this object stack.
     * @param store  The {@link Store} object.
     * @return  A new object stack with the restored values from the store.
     * @throws PbRestorationException  If the store object cannot be
     *                                 restored, or if it does not hold an
     *                                 object of this sort.
     */
    public static InQosStack restore(CsObjectRecordName name, Store store)
        throws PbRestorationException
    {
        // Only the sort is checked after the generic restore. Any other record sort is rejected.
        CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if(object instanceof InQosStack)
        {
            return (InQosStack)object;
        }
        else
        {
            // object is assumed to be non-null here; getSort is called on it to build the message.
            throw PbRestorationException.newInstance(
                "Invalid sort: "+object.getSort());
        }
    }
    //
    /**
     * Creates a new object stack.
     * @param builder  The builder with the values for the new instance.
     */
    private InQosStack(InQosStack.Builder builder)
    {
        super(builder);
    }
    /**
     * Returns a sort object defining the sort of this protobuf object.
     * @return  A sort object defining the sort of this protobuf object.
     */
    @Override
    public PbSort getSort()
    {
        return InQosStack.SORT;
    }
    /**
     * Returns whether an object table contains <em>this object</em>.
     * @param objectTable  The object table.
     * @return  True if and only if the object table contains <em>this object</em>.
     * @throws NullPointerException  If {@code objectTable} is {@code null}.
     */
    @Override
    public boolean containedIn(CsObjectTable objectTable)
    {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Membership is decided by the inQosStacks section only, so an equal object in another
        // section does not count.
        return objectTable.inQosStacks().contains(this);
    }
    /**
     * Returns whether a builder for an <em>object table</em> contains
     * <em>this object</em>.
     * @param objectTableBuilder  The builder for an <em>object table</em>.
     * @return  True if the table builder contains <em>this object</em>.
     * @throws NullPointerException  If {@code objectTableBuilder} is {@code null}.
     */
    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder)
    {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.inQosStacks().contains(this);
    }
    /**
     * Adds <em>this object</em> to an object table.
     * @param objectTableBuilder  The object table builder.
     * @throws NullPointerException  If {@code objectTableBuilder} is {@code null}.
     */
    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder)
    {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        objectTableBuilder.inQosStacks().add(this);
    }
    /**
     * Replaces the object with an old name in an object table by
     * <em>this object</em>.
     * @param oldName  The name of the object to replace.
     * @param objectTableBuilder  The object table builder.
     * @return  The old object, if any.
     * @throws NullPointerException  If {@code objectTableBuilder} is {@code null}.
     */
    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName,
                                                           CsObjectTable.Builder objectTableBuilder)
    {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // replace may return an empty optional when nothing was stored under oldName.
        return objectTableBuilder.inQosStacks().replace(oldName, this);
    }
    /**
     * Returns an object table with all objects referenced by <em>this object</em>.
     * @param objectTable  The object table with any referenced objects.
     * @return  A new object table with all objects referenced
     *          by <em>this object</em>.
     * @throws NullPointerException  If {@code objectTable} is {@code null}.
     */
    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable)
    {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.inQosStacks().getReferencedObjects(this);
    }
    /**
     * Adds referencing objects to an object table.
     * @param objectTable  The object table with any referencing objects.
     * @param builder  An object table builder to which all referencing objects
     *                 are added.
     * @throws NullPointerException  If {@code objectTable} is {@code null}.
     */
    @Override
    public void addReferencingObjects(CsObjectTable objectTable,
                                      CsObjectTable.Builder builder)
    {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.inQosStacks().addReferencingObjects(this, builder);
    }
    /**
     * Returns an object table with all objects referencing <em>this object</em>.
     * @param objectTable  The object table with any referencing objects.
     * @return  A new object table with all objects referencing
     *          <em>this object</em>.
     * @throws NullPointerException  If {@code objectTable} is {@code null}.
     */
    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable)
    {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.inQosStacks().getReferencingObjects(this);
    }
    /**
     * Traverses <em>this object</em> as well as all objects that are in any way
     * referenced by <em>this object</em> or by any object referenced by
     * <em>this object</em>.
     * @param objectTable  The object table with the referenced objects.
     * @param parent  The parent of <em>this object</em>, if any.
     * @param visitedObjects  Names of <em>visited objects</em>.
     * @param visitor  The visitor which will be called with each visited object.
     * @throws NullPointerException  If {@code objectTable} is {@code null}.
     */
    @Override
    public void traverse(CsObjectTable objectTable,
                         Optional<CsObjectRecord<?>> parent,
                         HashSet<CsObjectRecordName> visitedObjects,
                         CsObjectRecordVisitor visitor)
    {
        Arguments.checkNotNull(objectTable, "objectTable");
        // The visited-name set is passed through, so repeated references are handled by the
        // section's traverse.
        objectTable.inQosStacks().traverse(this, parent, visitedObjects, visitor);
    }
    /**
     * Returns a builder with the values of this instance.
     * @return A new builder with the values of this instance.
     */
    @Override
    public InQosStack.Builder newBuilder()
    {
        return InQosStack.Builder.copyOf(this);
    }
    /**
     * Stores the configuration of this object in a {@link Store} object.
     * @param includeDefaultConfig  {@code true} to include all options
     *                        in the configuration, and
     *                        <code>false</code> to skip the options that
     *                        have the same value as the default.
     * @param includePrivateData  Not used by this sort.
     * @param variant  Not used by this sort.
     * @return  A {@link Store} object with the configuration.
     */
    @Override
    protected Store storeConfig(boolean includeDefaultConfig,
                                boolean includePrivateData,
                                CsConfigurationVariant variant)
    {
        // Only includeDefaultConfig affects the output; private data and the variant make no
        // difference for this sort.
        return getConfig().store(includeDefaultConfig);
    }
    //  ----------------------------------------------------------------------
    /**
     * The builder for an object stack.
     */
    public static final class Builder
        extends CsObjectRecord.Builder<InQosOptions>
    {
        /**
         * Creates a new builder.
         * @param name  The {@linkplain #getName() name} for the new object.
         * @param config  The {@linkplain #getConfig() configuration} for the new
         *                object.
         * @return  A new builder.
         */
        public static InQosStack.Builder newInstance(CsObjectRecordName name,
                                                     InQosOptions config)
        {
            return new InQosStack.Builder(name, config);
        }
        /**
         * Creates a new builder with the values of an object stack.
         * @param source  The object stack with the values to copy.
         * @return  A new builder with the values of the object stack.
         */
        public static InQosStack.Builder copyOf(InQosStack source)
        {
            return new InQosStack.Builder(source);
        }
        /**
         * Restores an object stack from a {@link Store} object.
         * @param name  The object name for the new object stack.
         * @param enabled  Whether the new object stack shall be enabled.
         * @param disabledHere  {@code true} if the new object shall be marked
         *                      as disabled <em>here</em>.
         * @param fallback  Whether the new object is a <em>fallback</em> object.
         * @param store  The {@link Store} object.
         * @return  An object stack with the restored values from the store.
         * @throws PbRestorationException  If the store object cannot be
         *                                 restored.
         */
        public static InQosStack.Builder restore(CsObjectRecordName name,
                                                 boolean enabled,
                                                 boolean disabledHere,
                                                 boolean fallback,
                                                 Store store)
            throws PbRestorationException
        {
            return new InQosStack.Builder(name, enabled, disabledHere,
                                          fallback, store);
        }
        //
        /**
         * Creates a new builder.
         * @param name  The {@linkplain #getName() name} for the new object.
         * @param config  The {@linkplain #getConfig() configuration} for the new
         *                object.
         */
        private Builder(CsObjectRecordName name, InQosOptions config)
        {
            super(name, config);
        }
        /**
         * Creates a new builder with the values of an object stack.
         * @param source  The object stack with the values to copy.
         */
        private Builder(InQosStack source)
        {
            super(source);
        }
        /**
         * Creates a new builder by restoring a {@link Store} object.
         * @param name  The {@linkplain #getName() name} for the new object.
         * @param enabled  Whether the new object stack shall be enabled.
         * @param disabledHere  {@code true} if the new object shall be marked
         *                      as disabled <em>here</em>.
         * @param fallback  Whether the new object is a <em>fallback</em> object.
         * @param store  The {@link Store} object.
         * @throws PbRestorationException  If the store object cannot be
         *                                 restored.
         */
        private Builder(CsObjectRecordName name, boolean enabled,
                        boolean disabledHere, boolean fallback, Store store)
            throws PbRestorationException
        {
            // Passing SORT here lets the base class check or tag the restored record with this
            // sort.
            super(name, InQosStack.SORT, enabled, disabledHere,
                  fallback, store);
        }
        //
        /**
         * Returns the {@linkplain PbSort sort} of this object.
         * @return  The {@linkplain PbSort sort} of this object.
         */
        @Override
        public final PbSort getSort()
        {
            return InQosStack.SORT;
        }
        //
        /**
         * Changes the {@linkplain #getName() name} for this object.
         * @param name  The new {@linkplain #getName() name} for this object.
         * @return {@code this}.
         */
        @Override
        public InQosStack.Builder setName(CsObjectRecordName name)
        {
            // These casts are safe because the base setters return this, and this is always an
            // InQosStack.Builder.
            return (InQosStack.Builder)super.setName(name);
        }
        /**
         * Enables or disables this object.
         * @param enabled  Whether the stack shall be enabled.
         * @return  {@code this}.
         */
        @Override
        public InQosStack.Builder setEnabled(boolean enabled)
        {
            return (InQosStack.Builder)super.setEnabled(enabled);
        }
        /**
         *  Disables this object "here".
         * @param disabledHere  A flag whether the new object shall be
         *                      disabled "here".
         * @return  {@code this}.
         * @see #isDisabledHere()
         */
        @Override
        public InQosStack.Builder setDisabledHere(boolean disabledHere)
        {
            return (InQosStack.Builder)super.setDisabledHere(disabledHere);
        }
        /**
         * Sets whether the builder shall build a <em>fallback</em>
         * object.
         * @param fallback  {@code true} if the built object shall be a
         *                  <em>fallback</em> object, or {@code false}
         *                  if not.
         * @return  {@code this}.
         */
        @Override
        public InQosStack.Builder setFallback(boolean fallback)
        {
            return (InQosStack.Builder)super.setFallback(fallback);
        }
        /**
         * Sets whether the stack shall be visible.
         * @param visible  {@code true} for a visible stack, and
         *                 {@code false} for a hidden stack.
         * @return  {@code this}.
         */
        @Override
        public InQosStack.Builder setVisible(boolean visible)
        {
            return (InQosStack.Builder)super.setVisible(visible);
        }
        /**
         * Sets whether the builder shall build a <em>protected</em> object.
         * @param value  {@code true} if the built stack shall be a
         *               <em>protected</em> stack, or {@code false} if not.
         * @return  {@code this}.
         */
        @Override
        public InQosStack.Builder setProtected(boolean value)
        {
            return (InQosStack.Builder)super.setProtected(value);
        }
        /**
         * Sets whether the builder shall build a <em>tr mark</em> object.
         * @param trMark  {@code true} if the built stack shall be a
         *               <em>tr mark</em> stack, or {@code false} if not.
         * @return  {@code this}.
         */
        @Override
        public InQosStack.Builder setTrMark(boolean trMark)
        {
            return (InQosStack.Builder)super.setTrMark(trMark);
        }
        /**
         * Sets the {@link #getName() name} for this object to a specific value.
         * @param name  The new {@link #getName() name} for this object.
         * @return  {@code this}.
         */
        @Override
        public InQosStack.Builder setName(String name)
        {
            return (InQosStack.Builder)super.setName(name);
        }
        /**
         * Sets the {@link #getComment() comment} for this object.
         * @param comment  The new optional comment for this object.
         * @return  {@code this}.
         */
        @Override
        public InQosStack.Builder setComment(Optional<String> comment)
        {
            return (InQosStack.Builder)super.setComment(comment);
        }
        /**
         * Sets the {@link #getComment() comment} for this object to a defined value.
         * @param comment  The new comment for this object.
         * @return  {@code this}.
         */
        @Override
        public InQosStack.Builder setComment(String comment)
        {
            return (InQosStack.Builder)super.setComment(comment);
        }
        /**
         * Sets meta data.
         * @param metaData  The new meta data.
         * @return  {@code this}.
         */
        @Override
        public InQosStack.Builder setMetaData(Store metaData)
        {
            return (InQosStack.Builder)super.setMetaData(metaData);
        }
        /**
         * Sets the configuration.
         * @param config  The new configuration.
         * @return  {@code this}.
         */
        @Override
        public InQosStack.Builder setConfig(InQosOptions config)
        {
            return (InQosStack.Builder)super.setConfig(config);
        }
        /**
         * Creates a new object stack with the values of this builder.
         * @return  A new object stack with the values of this builder.
         */
        @Override
        public InQosStack build()
        {
            return new InQosStack(this);
        }
        /**
         * Restores the configuration from an optional store, or returns the
         * default options if there is no store.
         * @param store  The optional store with the configuration.
         * @return  The restored configuration.
         */
        @Override
        protected InQosOptions restoreConfig(Optional<Store> store)
        {
            Arguments.checkNotNull(store, "store");
            // An absent store yields the shared default instance, which is equal to a freshly
            // built default.
            return store.isPresent() ? InQosOptions.restore(store.get())
                : InQosOptions.getDefaultInstance();
        }
    }
}
