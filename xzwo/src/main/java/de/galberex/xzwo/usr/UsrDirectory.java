package de.galberex.xzwo.usr;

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
 * User directories.
 */
public final class UsrDirectory extends CsObjectRecord<UsrOptions> {

    //--Constants---------------------------------------------------------------

    /**
     * The sort of user directories.
     */
    public static final PbSort SORT = PbSort.newInstance("USR_DIRECTORY");

    //--Static methods----------------------------------------------------------

    /**
     * Creates a new user directory with the specified name and configuration.
     *
     * <h4>Related methods</h4>
     * <ul>
     * <li>#newBuilder()
     * </ul>
     *
     * @param name   the name of the new user directory.
     * @param config the configuration of the new user directory.
     * @return the new user directory.
     * @throws NullPointerException if {@code name} or {@code config} are {@code null}.
     */
    public static UsrDirectory newInstance(final CsObjectRecordName name, final UsrOptions config) {
        // The name and config are handed to the builder unchecked here; the null check happens in
        // the builder path, and build() is the single place a directory is constructed.
        return Builder.newInstance(name, config).build();
    }

    /**
     * Restores a user directory from the specified store.
     *
     * @param name         the name of the user directory.
     * @param enabled      {@code true} if the user directory is enabled, {@code false} otherwise.
     * @param disabledHere {@code true} if the user directory is disabled here, {@code false} otherwise.
     * @param fallback     {@code true} if the user directory shall be used as fallback, {@code false} otherwise.
     * @param store        the store containing the metadata and the configuration.
     * @return the restored user directory.
     * @throws NullPointerException     if {@code name} or {@code store} are {@code null}.
     * @throws PbRestorationException if restoring the user directory failed,
     */
    public static UsrDirectory restore(final CsObjectRecordName name,
                                       final boolean enabled,
                                       final boolean disabledHere,
                                       final boolean fallback,
                                       final Store store) throws PbRestorationException {
        // The flags and store are passed through unchanged, so the resulting directory has the
        // sort SORT and a configuration from Builder.restoreConfig.
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    /**
     * Restores a user directory from the specified store.
     *
     * @param name  the name of the user directory.
     * @param store the store containing the metadata and the configuration.
     * @return the restored user directory.
     * @throws NullPointerException     if {@code name} or {@code store} are {@code null}.
     * @throws PbRestorationException if restoring the user directory failed,
     */
    public static UsrDirectory restore(final CsObjectRecordName name, final Store store) throws PbRestorationException {
        // The generic restore can yield a record of any sort, so the result is checked here rather
        // than trusted to match the name.
        final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        // Any sort other than USR_DIRECTORY is rejected instead of being cast, so callers never
        // get a ClassCastException.
        if (object instanceof UsrDirectory) return (UsrDirectory) object;
        throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
    }

    //--Construction/Destruction------------------------------------------------

    private UsrDirectory(final Builder builder) {
        // All state lives in the builder, so each instance is a snapshot of the builder at build()
        // time.
        super(builder);
    }

    //--Properties--------------------------------------------------------------

    @Override
    public PbSort getSort() {
        return SORT;
    }

    //--Queries-----------------------------------------------------------------

    @Override
    public boolean containedIn(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");

        // Membership is looked up only in the user-directory part of the table, so a record of
        // another sort with the same name does not count.
        return objectTable.usrDirectories().contains(this);
    }

    @Override
    public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        // The same check as above, but against a table still under construction.
        return objectTableBuilder.usrDirectories().contains(this);
    }

    @Override
    public void addTo(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        // Only this one section of the builder is touched; how duplicates are handled is up to
        // that section.
        objectTableBuilder.usrDirectories().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName, final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        // The record is placed under oldName, so a renamed directory takes the old entry's slot;
        // the return value holds what was replaced, if anything.
        return objectTableBuilder.usrDirectories().replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");

        // The work is delegated to the user-directory section, which knows which references a user
        // directory carries.
        return objectTable.usrDirectories().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder) {
        // Only objectTable is null-checked here; builder is passed on as is.
        Arguments.checkNotNull(objectTable, "objectTable");

        objectTable.usrDirectories().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.usrDirectories().getReferencingObjects(this);
    }

    @Override
    public void traverse(final CsObjectTable objectTable,
                         final Optional<CsObjectRecord<?>> parent,
                         final HashSet<CsObjectRecordName> visitedObjects,
                         final CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");

        // visitedObjects is shared across the whole walk and tracks names already seen, so a cycle
        // of references does not recurse forever.
        objectTable.usrDirectories().traverse(this, parent, visitedObjects, visitor);
    }

    //--Commands----------------------------------------------------------------

    @Override
    public UsrDirectory.Builder newBuilder() {
        // The copy is taken from this instance, so later builder changes leave this directory
        // unchanged.
        return Builder.copyOf(this);
    }

    //--Internals---------------------------------------------------------------

    @Override
    protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
        // All three flags are ignored: user directory options hold no defaults or private data
        // that would be left out, so every variant stores the same thing.
        return getConfig().store();
    }

    //--Inner classes-----------------------------------------------------------

    /**
     * Builder for building user directories.
     *
     * <h4>Related methods</h4>
     * <ul>
     * <li>UsrDirectory#newBuilder()
     * </ul>
     */
    public static final class Builder extends CsObjectRecord.Builder<UsrOptions> {

        //--Static methods------------------------------------------------------

        /**
         * Creates a new user directory builder with the specified name and configuration.
         *
         * @param name   the name of the new user directory.
         * @param config the configuration of the new user directory.
         * @return a new user directory builder with the specified name and configuration.
         * @throws NullPointerException if {@code name} or {@code config} are {@code null}.
         */
        public static Builder newInstance(final CsObjectRecordName name, final UsrOptions config) {
            // Name and config are checked by the superclass constructor, per the documented
            // NullPointerException.
            return new Builder(name, config);
        }

        /**
         * Creates a builder of a user directory builder for the specified user directory.
         *
         * @param source the source user directory.
         * @return a new user directory builder initialized from the specified user directory.
         * @throws NullPointerException if the specified user directory is {@code null}.
         */
        public static Builder copyOf(final UsrDirectory source) {
            return new Builder(source);
        }

        /**
         * Restores a user directory builder from the specified store.
         *
         * @param name         the name of the user directory.
         * @param enabled      {@code true} if the user directory is enabled, {@code false} otherwise.
         * @param disabledHere {@code true} if the user directory is disabled here, {@code false} otherwise.
         * @param fallback     {@code true} if the user directory shall be used as fallback, {@code false} otherwise.
         * @param store        the store containing the metadata and the configuration.
         * @return a new user directory builder initialized from the specified store.
         * @throws NullPointerException     if {@code name} or {@code store} are {@code null}.
         * @throws PbRestorationException if restoring the user directory builder from the specified
         *                                  store failes.
         */
        public static Builder restore(final CsObjectRecordName name,
                                      final boolean enabled,
                                      final boolean disabledHere,
                                      final boolean fallback,
                                      final Store store) throws PbRestorationException {
            // Restoration may throw PbRestorationException before any builder is returned.
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        //--Construction--------------------------------------------------------

        private Builder(final CsObjectRecordName name, final UsrOptions config) {
            super(name, config);
        }

        private Builder(final UsrDirectory source) {
            super(source);
        }

        private Builder(final CsObjectRecordName name,
                        final boolean enabled,
                        final boolean disabledHere,
                        final boolean fallback,
                        final Store store) throws PbRestorationException {
            // SORT is passed to the superclass so it can check or record the sort while reading
            // the store.
            super(name, SORT, enabled, disabledHere, fallback, store);
        }

        //--Properties----------------------------------------------------------

        @Override
        public final PbSort getSort() {
            // This is final so the builder's sort cannot differ from what build() produces.
            return SORT;
        }

        @Override
        public Builder setName(final CsObjectRecordName name) {
            // Each override only narrows the return type to this Builder, so calls can be chained
            // without casts; the cast is sound because super returns this.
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
        public Builder setConfig(final UsrOptions config) {
            return (Builder) super.setConfig(config);
        }

        //--Commands------------------------------------------------------------

        @Override
        public UsrDirectory build() {
            // A new immutable directory is created on every call; the builder stays usable
            // afterwards.
            return new UsrDirectory(this);
        }

        //--Internals-----------------------------------------------------------

        @Override
        protected UsrOptions restoreConfig(final Optional<Store> store) {
            // An empty Optional is valid and means there is no stored configuration; only a null
            // Optional is rejected.
            Arguments.checkNotNull(store, "store");

            // A missing config store yields the shared default options instead of an error.
            return store.isPresent() ?
                    UsrOptions.restore(store.get()) :
                    UsrOptions.getDefaultInstance();
        }
    }
}
