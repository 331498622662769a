/*
 * Models an LDAP directory entry as a configuration object record whose config is UsrldapOptions
 * and whose sort is USRLDAP_DIRECTORY. Instances come only from the nested Builder: the static
 * newInstance and restore factories create a builder and call build, which passes the builder to
 * the private constructor. Every override that deals with a CsObjectTable or its builder delegates
 * to that table's usrldapDirectories section, so membership, replacement, reference lookup and
 * traversal for this type are handled there. Options are written by storeConfig and read back by
 * the builder's restoreConfig, which uses the default options when no store is present.
 */
package de.galberex.xzwo.usrldap;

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

/** The usrldap directory. */
public final class UsrldapDirectory
    extends CsObjectRecord<UsrldapOptions> {

    /** The object sort. */
    public static final PbSort SORT = PbSort.newInstance("USRLDAP_DIRECTORY");

    /** Returns a new instance from the given values. */
    public static UsrldapDirectory newInstance(CsObjectRecordName name, UsrldapOptions config) {
        return UsrldapDirectory.Builder.newInstance(name, config).build();
    }

    /** Restores an obejct record from the given store. */
    public static UsrldapDirectory restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback,
        Store store)
        throws PbRestorationException {
        // The enabled, disabledHere and fallback flags are passed straight to the restoring
        // builder, and build is called at once, so a PbRestorationException from the builder
        // reaches the caller unchanged.
        return UsrldapDirectory.Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    /** Restores an object record from the given name and store. */
    public static UsrldapDirectory restore(CsObjectRecordName name, Store store)
        throws PbRestorationException {

        // The generic CsObjectRecord.restore may yield a record of any type, so this result cannot
        // be cast directly.
        final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);

        // A record of any other sort is reported as a PbRestorationException naming its sort,
        // rather than failing with a ClassCastException at the cast below.
        if (!(object instanceof UsrldapDirectory)) {
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        }

        return (UsrldapDirectory) object;
    }

    /** Constructs a new instance. */
    private UsrldapDirectory(Builder builder) {
        super(builder);
    }

    /** Returns the corresponding object sort for this object type. */
    @Override
    public PbSort getSort() {
        return SORT;
    }

    @Override
    public boolean containedIn(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Membership is decided by the table's usrldapDirectories section, not by this record, so
        // a directory held elsewhere in the table is not found.
        return objectTable.usrldapDirectories().contains(this);
    }

    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.usrldapDirectories().contains(this);
    }

    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // Adding goes only into the usrldapDirectories section of the builder, the same section
        // that the containedIn overloads query.
        objectTableBuilder.usrldapDirectories().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // oldName is passed to the section so it can find the entry to replace; the returned
        // Optional is whatever that section's replace yields.
        return objectTableBuilder.usrldapDirectories().replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Both reference lookups return a new CsObjectTable produced by the section, while
        // addReferencingObjects instead fills the given builder.
        return objectTable.usrldapDirectories().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.usrldapDirectories().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.usrldapDirectories().getReferencingObjects(this);
    }

    @Override
    public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent, HashSet<CsObjectRecordName> visitedObjects,
        CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // The parent, the visitedObjects set and the visitor are handed on unchanged, so the
        // section's traversal works with the caller's set of visited names.
        objectTable.usrldapDirectories().traverse(this, parent, visitedObjects, visitor);
    }

    /** Returns a corresponding builder whose initial values are copied from this instance. */
    @Override
    public UsrldapDirectory.Builder newBuilder() {
        // The builder starts from a copy of this record's values through Builder.copyOf, so build
        // on an unmodified builder yields an equivalent directory.
        return UsrldapDirectory.Builder.copyOf(this);
    }

    /** Called to store the config. */
    @Override
    protected Store storeConfig(boolean includeDefaults, boolean includePrivateData,
        CsConfigurationVariant objectTableConfigurationVariant) {
        // Only includeDefaults affects the output; includePrivateData and the configuration
        // variant are not passed to UsrldapOptions.store.
        return getConfig().store(includeDefaults);
    }

    /** The corresponding builder class. */
    public static final class Builder
        extends CsObjectRecord.Builder<UsrldapOptions> {

        /** Returns a new instance from the given values. */
        public static UsrldapDirectory.Builder newInstance(CsObjectRecordName name, UsrldapOptions config) {
            return new UsrldapDirectory.Builder(name, config);
        }

        /** Returns a new instance from the given directory. */
        public static UsrldapDirectory.Builder copyOf(UsrldapDirectory source) {
            return new UsrldapDirectory.Builder(source);
        }

        /** Returns a new instance restored from the given store. */
        public static UsrldapDirectory.Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback,
            Store store)
            throws PbRestorationException {
            return new UsrldapDirectory.Builder(name, enabled, disabledHere, fallback, store);
        }

        /** Constructs a new instance. */
        private Builder(CsObjectRecordName name, UsrldapOptions config) {
            super(name, config);
        }

        /** Constructs a new instance from the given source. */
        private Builder(UsrldapDirectory source) {
            super(source);
        }

        /** Constructs a new instance from the given name and store. */
        private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store)
            throws PbRestorationException {
            // SORT is passed so the superclass restores the common record fields under this type's
            // sort; the name and the three flags come from the caller, not from the store.
            super(name, UsrldapDirectory.SORT, enabled, disabledHere, fallback, store);
        }

        /** Returns the corresponding object sort for this object type. */
        @Override
        public final PbSort getSort() {
            return UsrldapDirectory.SORT;
        }

        @Override
        public UsrldapDirectory.Builder setName(CsObjectRecordName name) {
            // Each setter override only narrows the return type so chained calls stay typed as
            // UsrldapDirectory.Builder; the cast relies on the superclass setter returning this
            // builder.
            return (UsrldapDirectory.Builder) super.setName(name);
        }

        @Override
        public UsrldapDirectory.Builder setEnabled(boolean enabled) {
            return (UsrldapDirectory.Builder) super.setEnabled(enabled);
        }

        @Override
        public UsrldapDirectory.Builder setDisabledHere(boolean disabledHere) {
            return (UsrldapDirectory.Builder) super.setDisabledHere(disabledHere);
        }

        @Override
        public UsrldapDirectory.Builder setFallback(boolean fallback) {
            return (UsrldapDirectory.Builder) super.setFallback(fallback);
        }

        @Override
        public UsrldapDirectory.Builder setVisible(boolean visible) {
            return (UsrldapDirectory.Builder) super.setVisible(visible);
        }

        @Override
        public UsrldapDirectory.Builder setProtected(boolean value) {
            return (UsrldapDirectory.Builder) super.setProtected(value);
        }

        @Override
        public UsrldapDirectory.Builder setTrMark(boolean trMark) {
            return (UsrldapDirectory.Builder) super.setTrMark(trMark);
        }

        @Override
        public UsrldapDirectory.Builder setName(String name) {
            return (UsrldapDirectory.Builder) super.setName(name);
        }

        @Override
        public UsrldapDirectory.Builder setComment(Optional<String> comment) {
            return (UsrldapDirectory.Builder) super.setComment(comment);
        }

        @Override
        public UsrldapDirectory.Builder setComment(String comment) {
            return (UsrldapDirectory.Builder) super.setComment(comment);
        }

        @Override
        public UsrldapDirectory.Builder setMetaData(Store metaData) {
            return (UsrldapDirectory.Builder) super.setMetaData(metaData);
        }

        @Override
        public UsrldapDirectory.Builder setConfig(UsrldapOptions config) {
            // The config is typed as UsrldapOptions by the generic parameter, so no other options
            // type can be set here.
            return (UsrldapDirectory.Builder) super.setConfig(config);
        }

        /** Returns a new directory instance from this builder. */
        @Override
        public UsrldapDirectory build() {
            // The directory is built from this builder's current state; calling build again after
            // further setter calls yields a separate instance with the new values.
            return new UsrldapDirectory(this);
        }

        /** Called to restore the config. */
        @Override
        protected UsrldapOptions restoreConfig(Optional<Store> store) {
            Arguments.checkNotNull(store, "store");
            // An absent store yields UsrldapOptions.getDefaultInstance(), so a record saved
            // without option data restores with default options instead of failing; a present
            // store is parsed by UsrldapOptions.restore.
            return store.isPresent() ? UsrldapOptions.restore(store.get()) : UsrldapOptions.getDefaultInstance();
        }

    }

}
