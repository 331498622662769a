/*
 * Represents an OAuth client as an object record whose configuration is an OauthClientOptions
 * value, with a nested builder that creates, copies or restores such records. Each operation that
 * involves a table (membership, adding, replacing, reference lookups and traversal) is handed to
 * the oauthClients section of a CsObjectTable or of its builder. A record can be restored in two
 * ways: through the builder with explicit flags and a Store, or through the generic
 * CsObjectRecord.restore followed by a check of its sort. The configuration is rebuilt from an
 * optional Store and falls back to the default options when none is present.
 */
package de.galberex.xzwo.oauth.client;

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

public final class OauthClient extends CsObjectRecord<OauthClientOptions> {
    /**
     * Marks this kind of record; getSort returns it on both the record and its builder, and the
     * restoring builder constructor passes it to the superclass.
     */
    public static final PbSort SORT = PbSort.newInstance("OAUTH_CLIENT");

    public static OauthClient newInstance(CsObjectRecordName name, OauthClientOptions config) {
        return OauthClient.Builder.newInstance(name, config).build();
    }

    /**
     * Takes the name and the enabled, disabledHere and fallback flags from the caller and reads
     * the rest from the store through the builder, so restoration errors surface as
     * PbRestorationException.
     */
    public static OauthClient restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
        return OauthClient.Builder.restore(name, enabled, disabledHere, fallback, store)
                .build();
    }

    public static OauthClient restore(CsObjectRecordName name, Store store) throws PbRestorationException {
        // The generic restore can yield a record of any sort, which is why the result is checked
        // before the cast.
        CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (!(object instanceof OauthClient)) {
            // Records of other sorts are rejected, and the message names the sort that was found,
            // so the cast below only runs on an OauthClient.
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        }
        return (OauthClient) object;
    }

    private OauthClient(OauthClient.Builder builder) {
        super(builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    @Override
    public boolean containedIn(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Membership is checked only in the oauthClients section of the table, not across the
        // whole table.
        return objectTable.oauthClients().contains(this);
    }

    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.oauthClients().contains(this);
    }

    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        objectTableBuilder.oauthClients().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // Whatever the oauthClients section's replace returns for oldName is passed back
        // unchanged.
        return objectTableBuilder.oauthClients().replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.oauthClients().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Unlike getReferencingObjects, this writes its results into the caller's builder instead
        // of returning a new table.
        objectTable.oauthClients().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.oauthClients().getReferencingObjects(this);
    }

    @Override
    public void traverse(CsObjectTable objectTable,
                         Optional<CsObjectRecord<?>> parent,
                         HashSet<CsObjectRecordName> visitedObjects,
                         CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // The traversal itself lives in the table section; the mutable visitedObjects set is
        // passed along as it is, together with the parent and the visitor.
        objectTable.oauthClients().traverse(this, parent, visitedObjects, visitor);
    }

    @Override
    public OauthClient.Builder newBuilder() {
        // Starts a builder from this record's current state, so changes produce a new record
        // through build instead of altering this one.
        return OauthClient.Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
        // Serializing the configuration is left to the options object, which receives the
        // includeDefaults and includePrivateData choices.
        return getConfig().store(includeDefaults, includePrivateData);
    }

    /**
     * Builds OauthClient records; its setters narrow the return type so that chained calls keep
     * the OauthClient.Builder type.
     */
    public static final class Builder extends CsObjectRecord.Builder<OauthClientOptions> {
        public static OauthClient.Builder newInstance(CsObjectRecordName name, OauthClientOptions config) {
            return new OauthClient.Builder(name, config);
        }

        public static OauthClient.Builder copyOf(OauthClient source) {
            return new OauthClient.Builder(source);
        }

        public static OauthClient.Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
            return new OauthClient.Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(CsObjectRecordName name, OauthClientOptions config) {
            super(name, config);
        }

        private Builder(OauthClient source) {
            super(source);
        }

        private Builder(CsObjectRecordName name,
                        boolean enabled, boolean disabledHere, boolean fallback,
                        Store store) throws PbRestorationException {
            // Hands SORT, the flags and the store to the superclass builder, which can throw
            // PbRestorationException while restoring.
            super(name, SORT, enabled, disabledHere, fallback, store);
        }

        @Override
        public final PbSort getSort() {
            return SORT;
        }

        @Override
        public Builder setName(CsObjectRecordName name) {
            // Each setter override casts the superclass result back to Builder, so that a chain
            // such as setName(...).setEnabled(...).build() yields an OauthClient.
            return (Builder) super.setName(name);
        }

        @Override
        public Builder setEnabled(boolean enabled) {
            return (Builder) super.setEnabled(enabled);
        }

        @Override
        public Builder setDisabledHere(boolean disabledHere) {
            return (Builder) super.setDisabledHere(disabledHere);
        }

        @Override
        public Builder setFallback(boolean fallback) {
            return (Builder) super.setFallback(fallback);
        }

        @Override
        public OauthClient.Builder setVisible(boolean visible) {
            return (Builder) super.setVisible(visible);
        }

        @Override
        public OauthClient.Builder setProtected(boolean value) {
            return (Builder) super.setProtected(value);
        }

        @Override
        public OauthClient.Builder setTrMark(boolean trMark) {
            return (Builder) super.setTrMark(trMark);
        }

        @Override
        public Builder setName(String name) {
            return (Builder) super.setName(name);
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
        public Builder setConfig(OauthClientOptions config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public OauthClient build() {
            // The private constructor takes its state from this builder through the superclass.
            return new OauthClient(this);
        }

        @Override
        protected OauthClientOptions restoreConfig(Optional<Store> store) {
            Arguments.checkNotNull(store, "store");
            // An empty Optional gives the default options; a present store is parsed by
            // OauthClientOptions.restore.
            return store.isPresent() ? OauthClientOptions.restore(store.get())
                    : OauthClientOptions.getDefaultInstance();
        }

    }
}
