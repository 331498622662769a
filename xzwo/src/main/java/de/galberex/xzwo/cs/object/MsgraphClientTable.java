package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.http.client.HttpClient;
import de.galberex.xzwo.msgraph.client.MsgraphClient;
import de.galberex.xzwo.msgraph.client.MsgraphClientOptions;
import de.galberex.xzwo.oauth.client.OauthClient;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.usraad.UsraadDirectory;

import java.util.HashSet;

/**
 * Table of MS Graph clients; Usraad directories refer to them by name, and each client may refer
 * to an HTTP client and an OAuth client.
 */
public final class MsgraphClientTable extends CsSortObjectTable<MsgraphClient> {

    public static final PbSort SORT = MsgraphClient.SORT;

    private MsgraphClientTable(CsObjectTable table, Builder builder) {
        super(table, builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    /**
     * Finds Usraad directories referencing a specified MS Graph client by name.
     *
     * @param object  referenced object
     * @param builder all matching referencing objects will be added
     */
    public void addByMsgraphClientNameReferencingUsraadDirectories(MsgraphClient object,
                                                                   CsObjectTable.Builder builder) {

        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        // A directory with no MS Graph client name never matches.
        for (UsraadDirectory referencingObject : this.table.usraadDirectories()) {
            Optional<CsObjectRecordName> name = referencingObject.getConfig().getMsgraphClientName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.usraadDirectories().add(referencingObject);
            }
        }
    }

    /**
     * Finds Usraad directories referencing a specified MS Graph client by name.
     *
     * @param object referenced object
     * @return referencing Usraad directories
     */
    public CsObjectTable getByMsgraphClientNameReferencingUsraadDirectories(MsgraphClient object) {

        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();

        addByMsgraphClientNameReferencingUsraadDirectories(object, builder);

        return builder.build();
    }

    @Override
    public void addReferencingObjects(MsgraphClient object, CsObjectTable.Builder builder) {

        super.addReferencingObjects(object, builder);

        addByMsgraphClientNameReferencingUsraadDirectories(object, builder);
    }

    /**
     * Unlike MS providers, both children are followed: the HTTP client first, then the OAuth
     * client, each only if its name resolves.
     */
    @Override
    public void traverse(MsgraphClient object, Optional<CsObjectRecord<?>> parent,
                         HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {

        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(parent, "parent");
        Arguments.checkNotNull(visitedObjects, "visitedObjects");
        Arguments.checkNotNull(visitor, "visitor");

        // The shared visited set means an HTTP or OAuth client reached earlier through another
        // record is not visited again here.
        if (visitedObjects.contains(object.getName())) {
            // Already visited.
            return;
        }

        visitedObjects.add(object.getName());

        // Returning false from the visitor skips both the HTTP and the OAuth client.
        if (!visitor.visit(parent, object)) {
            // Skip children.
            return;
        }

        Optional<HttpClient> httpClient =
                this.table.httpClients().get(object.getConfig().getHttpClientName());
        if (httpClient.isPresent()) {
            // Traversing the HTTP client may add names to the visited set that the OAuth client's
            // traversal then skips.
            this.table.httpClients().traverse(httpClient.get(), Optional.of(object), visitedObjects, visitor);
        }

        Optional<OauthClient> oauthClient =
                this.table.oauthClients().get(object.getConfig().getOauthClientName());
        if (oauthClient.isPresent()) {
            this.table.oauthClients().traverse(oauthClient.get(), Optional.of(object), visitedObjects, visitor);
        }
    }

    Builder newBuilder(CsObjectTable.Builder tableBuilder) {
        return Builder.copyOf(tableBuilder, this);
    }

    public static final class Builder extends CsSortObjectTable.Builder<MsgraphClient> {

        static Builder newInstance(CsObjectTable.Builder tableBuilder) {
            return new Builder(tableBuilder);
        }

        static Builder copyOf(CsObjectTable.Builder tableBuilder, MsgraphClientTable source) {
            return new Builder(tableBuilder, source);
        }

        private Builder(CsObjectTable.Builder tableBuilder) {
            super(tableBuilder);
        }

        private Builder(CsObjectTable.Builder tableBuilder, MsgraphClientTable source) {
            super(tableBuilder, source);
        }

        @Override
        public PbSort getSort() {
            return SORT;
        }

        /**
         * Replaces MS Graph client HTTP client names in all MS Graph clients by name.
         *
         * @param oldName MS Graph client HTTP client name to be replaced
         * @param newName MS Graph client HTTP client name replacement
         */
        public void replaceHttpClientName(Optional<CsObjectRecordName> oldName,
                                          Optional<CsObjectRecordName> newName) {

            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");

            // Equal Optionals, including both empty, leave every client unchanged.
            if (newName.equals(oldName)) {
                // Names are equal, noop.
                return;
            }

            for (MsgraphClient object : this) {
                // An absent old name selects clients that have no HTTP client set.
                if (object.getConfig().getHttpClientName().equals(oldName)) {
                    // Replace.

                    MsgraphClientOptions options = object.getConfig().newBuilder()
                            .setHttpClientName(newName)
                            .build();

                    object = object.newBuilder().setConfig(options).build();

                    // replace stores the rebuilt client under its own name; the HTTP client name
                    // is the only field changed.
                    replace(object);
                }
            }
        }

        /**
         * Removes MS Graph client HTTP client names from all MS Graph clients by name.
         *
         * @param name MS Graph client HTTP client name to be removed
         */
        public void removeHttpClientName(CsObjectRecordName name) {
            // The client is kept; only its HTTP client reference is cleared.
            replaceHttpClientName(Optional.of(name), Optional.empty());
        }

        /**
         * Replaces MS Graph client OAuth client names in all MS Graph clients by name.
         *
         * @param oldName MS Graph client OAuth client name to be replaced
         * @param newName MS Graph client OAuth client name replacement
         */
        public void replaceOauthClientName(Optional<CsObjectRecordName> oldName,
                                           Optional<CsObjectRecordName> newName) {

            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");

            if (newName.equals(oldName)) {
                // Names are equal, noop.
                return;
            }

            for (MsgraphClient object : this) {
                // Same rule as for HTTP clients, applied to the OAuth client name alone.
                if (object.getConfig().getOauthClientName().equals(oldName)) {
                    // Replace.

                    MsgraphClientOptions options = object.getConfig().newBuilder()
                            .setOauthClientName(newName)
                            .build();

                    object = object.newBuilder().setConfig(options).build();

                    replace(object);
                }
            }
        }

        /**
         * Removes MS Graph client OAuth client names from all MS Graph clients by name.
         *
         * @param name MS Graph client OAuth client name to be removed
         */
        public void removeOauthClientName(CsObjectRecordName name) {
            // The client is kept; only its OAuth client reference is cleared.
            replaceOauthClientName(Optional.of(name), Optional.empty());
        }

        /**
         * Only Usraad directories and condition operands are cleared; the HTTP and OAuth clients
         * this client uses are not touched.
         */
        @Override
        public void removeReferences(CsObjectRecordName name) {

            this.tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
            this.tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
            this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
            this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
            this.tableBuilder.usraadDirectories().removeMsgraphClientName(name);
        }

        @Override
        public void replaceReferences(CsObjectRecordName oldName, CsObjectRecordName newName) {

            Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
            Optional<CsObjectRecordName> optNewName = Optional.of(newName);

            this.tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
            this.tableBuilder.usraadDirectories().replaceMsgraphClientName(optOldName, optNewName);
        }

        @Override
        MsgraphClientTable build(CsObjectTable table) {
            return new MsgraphClientTable(table, this);
        }
    }
}
