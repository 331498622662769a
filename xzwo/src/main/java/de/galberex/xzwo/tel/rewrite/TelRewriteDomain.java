package de.galberex.xzwo.tel.rewrite;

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
 * {@code TelRewriteDomain} is an object definition for a call processing
 * re-write table.
 */
public final class TelRewriteDomain extends CsObjectRecord<TelRewriteDomainOptions> {
    /**
     * *NOT INTENDED FOR CLIENT USE* the sort for this class
     */
    public static final PbSort SORT = PbSort.newInstance("TEL_REWRITE_DOMAIN");

    /**
     * Returns a new call re-write object
     *
     * @param name the object name
     * @param config the initial configuration
     * @return a new call re-write object
     */
    public static TelRewriteDomain newInstance(CsObjectRecordName name, TelRewriteDomainOptions config) {
        // Shortcut for a builder with only name and config; the flags keep whatever defaults the
        // base builder sets.
        return Builder.newInstance(name, config).build();
    }

    /**
     * Returns a new call re-write object restored from a persistent store map
     *
     * @param name the object name
     * @param enabled the enabled flag value
     * @param disabledHere the disabled here flag value
     * @param fallback the fallback flag value
     * @param store the store containing the call re-write object type specific
     * options
     * @return a new call re-write object
     * @throws PbRestorationException when restoring from the specified store
     * fails
     */
    public static TelRewriteDomain restore(CsObjectRecordName name, boolean enabled,
            boolean disabledHere, boolean fallback,
            Store store) throws PbRestorationException {
        // The flags come from the caller, while the store holds only the type-specific options,
        // which restoreConfig turns into TelRewriteDomainOptions.
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    /**
     * Restores an object from a store
     *
     * @param name a name
     * @param store a store
     * @return the restored object
     * @throws PbRestorationException when the specified type of object failed
     * to be properly restored
     */
    public static TelRewriteDomain restore(CsObjectRecordName name, Store store) throws PbRestorationException {
        // The generic restore picks the record type from the store, so the result may be some
        // other sort of record.
        CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        // A record of any other sort is refused with a restoration error naming that sort instead
        // of failing later with a cast error.
        if (!(object instanceof TelRewriteDomain)) {
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        } else {
            return (TelRewriteDomain) object;
        }
    }

    private TelRewriteDomain(Builder builder) {
        super(builder);
    }

    /**
     * Returns the sort of the object
     *
     * @return the sort of the object
     */
    @Override
    public PbSort getSort() {
        return SORT;
    }

    /**
     * Returns {@code true} if this record is contained in a given object table;
     * {@code false} otherwise
     *
     * @param objectTable the object table
     * @return {@code true} if an object with the same name is contained in the
     * given object table; {@code false} otherwise
     */
    @Override
    public boolean containedIn(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Membership is checked in the table's rewrite-domain section only; per the contract, a
        // record with the same name counts as contained.
        return objectTable.telRewriteDomains().contains(this);
    }

    /**
     * Returns {@code true} if this record is contained in a given object table
     * builder; {@code false} otherwise
     *
     * @param objectTableBuilder the object table builder
     * @return {@code true} if an object with the same name is contained in the
     * given object table builder; {@code false} otherwise
     */
    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // Same check against the builder's rewrite-domain section, for tables still being
        // assembled.
        return objectTableBuilder.telRewriteDomains().contains(this);
    }

    /**
     * Adds this record to an object table builder
     *
     * @param objectTableBuilder an object table builder
     */
    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // Adds into the rewrite-domain section; what happens to an existing entry of the same name
        // is left to that section.
        objectTableBuilder.telRewriteDomains().add(this);
    }

    /**
     * Replaces an object of a specified name with this object
     *
     * @param oldName the old name
     * @param objectTableBuilder the object table builder
     * @return the replaced object or {@code Optional.absent()}
     */
    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // Returns the record that held oldName, or absent when none did, so callers can tell a
        // replace from an insert.
        return objectTableBuilder.telRewriteDomains().replace(oldName, this);
    }

    /**
     * Returns an object table that contains all records referenced by this
     * object
     *
     * @param objectTable the object table to scan
     * @return and object table that contains all records referenced by this
     * object
     */
    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Reference lookups are delegated to the rewrite-domain section of the given table, which
        // knows what this record points at.
        return objectTable.telRewriteDomains().getReferencedObjects(this);
    }

    /**
     * Adds all records that reference this object to a given dependencies
     * builder
     *
     * @param objectTable the object table
     * @param dependenciesBuilder the dependencies builder
     */
    @Override
    public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder dependenciesBuilder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Only objectTable is null-checked here; dependenciesBuilder is passed on as given.
        objectTable.telRewriteDomains().addReferencingObjects(this, dependenciesBuilder);
    }

    /**
     * Returns an object table that records all records that reference this
     * object
     *
     * @param objectTable the object table
     * @return an object table that records all records that reference this
     * object
     */
    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Same delegation as getReferencedObjects, in the other direction.
        return objectTable.telRewriteDomains().getReferencingObjects(this);
    }

    /**
     * Traverses the object records referenced by this object with a visitor
     *
     * @param objectTable the object table
     * @param parent the parent record
     * @param visitedObjects the visited objects
     * @param visitor an object visitor
     */
    @Override
    public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent, HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // visitedObjects is shared across the walk and is mutated by it; passing the same set
        // avoids visiting a name twice.
        objectTable.telRewriteDomains().traverse(this, parent, visitedObjects, visitor);
    }

    /**
     * Returns a new builder initialized with this object
     *
     * @return a new builder initialized with this object
     */
    @Override
    public Builder newBuilder() {
        // The copy starts from this record's name, flags and config, so unchanged fields carry
        // over.
        return Builder.copyOf(this);
    }

    /**
     * Returns the store representation for this object
     *
     * @param includeDefaults determines whether default options are included or
     * not
     * @param includePrivateData determines whether private data are included or
     * not
     * @param variant the configuration variant to store
     * @return the store representation for this object
     */
    @Override
    protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
        // All three arguments are ignored: the stored form is always the full options store,
        // including unknown options and defaults.
        return getConfig().store();
    }

    /**
     * {@code Builder} is a builder for call rewrite objects
     */
    public static final class Builder extends CsObjectRecord.Builder<TelRewriteDomainOptions> {

        /**
         * Returns a new builder initialized with default values
         *
         * @param name the name of the object
         * @param config the initial configuration
         * @return a new builder initialized with default values
         */
        public static Builder newInstance(CsObjectRecordName name, TelRewriteDomainOptions config) {
            return new Builder(name, config);
        }

        /**
         * Returns a new builder initialized with values of the specified object
         *
         * @param source the object from which the initial state will be derived
         * @return a new builder initialized with values of the specified call
         * re-write object.
         */
        public static Builder copyOf(TelRewriteDomain source) {
            return new Builder(source);
        }

        /**
         * Returns a new call re-write object builder restored from a
         * persistent store map
         *
         * @param name the object name
         * @param enabled the enabled flag value
         * @param disabledHere the disabled here flag value
         * @param fallback the fallback flag value
         * @param store the store containing the call re-write object type
         * specific options
         * @return a new call re-write object builder
         * @throws PbRestorationException when restoring from the specified store
         * fails
         */
        public static Builder restore(CsObjectRecordName name, boolean enabled,
                boolean disabledHere, boolean fallback,
                Store store) throws PbRestorationException {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(CsObjectRecordName name, TelRewriteDomainOptions config) {
            super(name, config);
        }

        private Builder(TelRewriteDomain source) {
            super(source);
        }

        private Builder(CsObjectRecordName name, boolean enabled,
                boolean disabledHere, boolean fallback,
                Store store) throws PbRestorationException {
            // The sort is passed so the base restore can tag and check the record type.
            super(name, TelRewriteDomain.SORT, enabled, disabledHere, fallback, store);
        }

        /**
         * The sort of the object
         *
         * @return the sort of the object
         */
        @Override
        public final PbSort getSort() {
            return TelRewriteDomain.SORT;
        }

        /**
         * Sets the object name
         *
         * @param name the name
         * @return this builder
         */
        @Override
        public Builder setName(CsObjectRecordName name) {
            // Each setter narrows the base builder's return type so chained calls keep this
            // Builder type.
            return (Builder) super.setName(name);
        }

        /**
         * Sets the enabled flag
         *
         * @param enabled the flag
         * @return this builder
         */
        @Override
        public Builder setEnabled(boolean enabled) {
            return (Builder) super.setEnabled(enabled);
        }

        /**
         * Sets the disabled here flag
         *
         * @param disabledHere the flag
         * @return this builder
         */
        @Override
        public Builder setDisabledHere(boolean disabledHere) {
            return (Builder) super.setDisabledHere(disabledHere);
        }

        /**
         * Sets the fallback flag
         *
         * @param fallback the flag
         * @return this builder
         */
        @Override
        public Builder setFallback(boolean fallback) {
            return (Builder) super.setFallback(fallback);
        }

        /**
         * Sets the visible flag
         *
         * @param visible the flag
         * @return this builder
         */
        @Override
        public Builder setVisible(boolean visible) {
            return (Builder) super.setVisible(visible);
        }

        /**
         * Sets the protected flag
         *
         * @param value the flag
         * @return this builder
         */
        @Override
        public Builder setProtected(boolean value) {
            return (Builder) super.setProtected(value);
        }

        /**
         * Sets the tr-mark flag
         *
         * @param trMark the flag
         * @return this builder
         */
        @Override
        public Builder setTrMark(boolean trMark) {
            return (Builder) super.setTrMark(trMark);
        }

        /**
         * Sets the object name
         *
         * @param name the name
         * @return this builder
         */
        @Override
        public Builder setName(String name) {
            return (Builder) super.setName(name);
        }

        /**
         * Sets the comment
         *
         * @param comment the comment
         * @return this builder
         */
        @Override
        public Builder setComment(Optional<String> comment) {
            return (Builder) super.setComment(comment);
        }

        /**
         * Sets the comment
         *
         * @param comment the comment
         * @return this builder
         */
        @Override
        public Builder setComment(String comment) {
            return (Builder) super.setComment(comment);
        }

        /**
         * Sets the meta-data
         *
         * @param metaData the meta-data
         * @return this builder
         */
        @Override
        public Builder setMetaData(Store metaData) {
            return (Builder) super.setMetaData(metaData);
        }

        /**
         * Sets the call re-write configuration
         *
         * @param config the configuration
         * @return this builder
         */
        @Override
        public Builder setConfig(TelRewriteDomainOptions config) {
            return (Builder) super.setConfig(config);
        }

        /**
         * Returns a new initialized instance of the configured object
         *
         * @return a new initialized instance of the configured object
         */
        @Override
        public TelRewriteDomain build() {
            return new TelRewriteDomain(this);
        }

        /**
         * Restores a configuration object
         *
         * @param store the store
         * @return the restored configuration
         */
        @Override
        protected TelRewriteDomainOptions restoreConfig(Optional<Store> store) {
            Arguments.checkNotNull(store, "store");
            // A missing store yields the shared default options instead of an error, so records
            // saved without options still restore.
            return store.isPresent() ? TelRewriteDomainOptions.restore(store.get()) : TelRewriteDomainOptions.getDefaultInstance();
        }
    }
}
