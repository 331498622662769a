/*
 * Maintains the registrar records inside a larger object table and answers three kinds of question
 * about them: which records point at a registrar, which records a registrar leads to, and how
 * registrar fields change when a record they name is renamed or removed. Lookups read sibling
 * tables through the inherited table field, and referencing stacks and user directories are
 * gathered into a caller-supplied CsObjectTable.Builder. Traversal walks from a registrar to its
 * sipreg stack, its up condition and three rewrite domains, sharing one visited-name set with the
 * other tables' traversals. The nested Builder rewrites registrar configs by building new options
 * and records and swapping them in with replace, and it passes renames and removals of a
 * registrar's own name on to the condition, stack and user directory builders.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.cs.condition.CsCondition;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.sipreg.SipregStack;
import de.galberex.xzwo.tel.rewrite.TelRewriteDomain;
import de.galberex.xzwo.telsip.map.TelsipMapAddress;
import de.galberex.xzwo.telsipreg.registrar.TelsipregRegistrar;
import de.galberex.xzwo.telsipreg.registrar.TelsipregRegistrarOptions;

import java.util.HashSet;
import java.util.Iterator;

public final class TelsipregRegistrarTable extends CsSortObjectTable<TelsipregRegistrar> {

    /**
     * Reuses the registrar record sort, so the table and its Builder both report the same sort
     * from getSort.
     */
    public static final PbSort SORT = TelsipregRegistrar.SORT;

    private TelsipregRegistrarTable(CsObjectTable table, Builder builder) {
        super(table, builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    /*
     * Referencing Objects
     */

    public void addByRegistrarNameReferencingTelsipregPaths(TelsipregRegistrar object,
            CsObjectTable.Builder builder) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");
        // Scans every stack in the owning table. The break stops at the first path that names this
        // registrar, so a stack is added once even when several of its paths name it. Paths whose
        // registrar name is absent fail the isPresent check and are skipped.
        for (var referencingObject : table.telsipregStacks()) {
            for (var path : referencingObject.getConfig().getPaths()) {
                Optional<CsObjectRecordName> name = path.getRegistrarName();
                if (name.isPresent() && object.getName().equals(name.get())) {
                    builder.telsipregStacks().add(referencingObject);
                    break;
                }
            }
        }
    }

    public CsObjectTable getByRegistrarNameReferencingTelsipregPaths(TelsipregRegistrar object) {
        // Collects into a fresh builder, so the returned table holds only the stacks found here
        // and none of the owning table's other records.
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByRegistrarNameReferencingTelsipregPaths(object, builder);
        return builder.build();
    }

    /**
     * Adds every user directory that uses this registrar as its backend.
     */
    public void addByBackendDirectoryNameReferencingUsrDirectories(TelsipregRegistrar object,
            CsObjectTable.Builder builder) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");
        for (var referencingObject : table.usrDirectories()) {
            // Comparing against Optional.of(name) means a directory with no backend name never
            // matches.
            if (referencingObject.getConfig().getBackendDirectoryName().equals(Optional.of(object.getName()))) {
                builder.usrDirectories().add(referencingObject);
            }
        }
    }

    @Override
    public void addReferencingObjects(TelsipregRegistrar object, CsObjectTable.Builder builder) {
        // Keeps the generic referencing objects from the superclass and adds the stacks whose
        // paths name this registrar and the user directories that use it as their backend.
        super.addReferencingObjects(object, builder);
        addByRegistrarNameReferencingTelsipregPaths(object, builder);
        addByBackendDirectoryNameReferencingUsrDirectories(object, builder);
    }

    /*
     * Traverse
     */

    @Override
    public void traverse(TelsipregRegistrar object, Optional<CsObjectRecord<?>> parent,
            HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(parent, "parent");
        Arguments.checkNotNull(visitedObjects, "visitedObjects");
        Arguments.checkNotNull(visitor, "visitor");
        // The name is marked before the visitor runs. A registrar the visitor rejects is therefore
        // still not offered again in the same traversal, and a path that cycles back to this
        // registrar ends here.
        if (visitedObjects.contains(object.getName())) {
            return;
        }
        visitedObjects.add(object.getName());
        // The sipreg stack and the branches below are followed only when the visitor accepts this
        // registrar.
        if (!visitor.visit(parent, object)) {
            return;
        }
        // Each linked name is looked up in its own table, and a branch is walked only when the
        // lookup finds a record. The same visitedObjects set is handed to every child traversal,
        // so records already walked elsewhere stay marked.
        Optional<SipregStack> sipregStack = table.sipregStacks().get(object.getConfig().getSipregStackName());
        if (sipregStack.isPresent()) {
            table.sipregStacks().traverse(sipregStack.get(), Optional.of(object), visitedObjects, visitor);
        }
        Optional<CsCondition> upCsCondition = table.csConditions().get(object.getConfig().getUpCsConditionName());
        if (upCsCondition.isPresent()) {
            table.csConditions().traverse(upCsCondition.get(), Optional.of(object), visitedObjects, visitor);
        }
        Optional<TelRewriteDomain> incomingRewriteDomain =
                table.telRewriteDomains().get(object.getConfig().getTelsipMapAddress().getIncomingRewriteDomainName());
        if (incomingRewriteDomain.isPresent()) {
            table.telRewriteDomains().traverse(incomingRewriteDomain.get(), Optional.of(object), visitedObjects,
                    visitor);
        }
        Optional<TelRewriteDomain> outgoingRewriteDomain =
                table.telRewriteDomains().get(object.getConfig().getTelsipMapAddress().getOutgoingRewriteDomainName());
        if (outgoingRewriteDomain.isPresent()) {
            table.telRewriteDomains().traverse(outgoingRewriteDomain.get(), Optional.of(object), visitedObjects,
                    visitor);
        }
        Optional<TelRewriteDomain> elinIncomingRewriteDomain = table.telRewriteDomains()
                .get(object.getConfig().getTelsipMapAddress().getElinSipgeoIncomingRewriteDomainName());
        if (elinIncomingRewriteDomain.isPresent()) {
            table.telRewriteDomains().traverse(elinIncomingRewriteDomain.get(), Optional.of(object), visitedObjects,
                    visitor);
        }
    }

    /**
     * Seeds a Builder with this table's records and binds it to the given table builder, which is
     * the object that removeReferences and replaceReferences reach through to change sibling
     * tables.
     */
    Builder newBuilder(CsObjectTable.Builder tableBuilder) {
        return Builder.copyOf(tableBuilder, this);
    }

    public static final class Builder extends CsSortObjectTable.Builder<TelsipregRegistrar> {

        /**
         * newInstance starts with no records, while copyOf starts from the records of an existing
         * table.
         */
        static Builder newInstance(CsObjectTable.Builder tableBuilder) {
            return new Builder(tableBuilder);
        }

        static Builder copyOf(CsObjectTable.Builder tableBuilder, TelsipregRegistrarTable source) {
            return new Builder(tableBuilder, source);
        }

        private Builder(CsObjectTable.Builder tableBuilder) {
            super(tableBuilder);
        }

        private Builder(CsObjectTable.Builder tableBuilder, TelsipregRegistrarTable source) {
            super(tableBuilder, source);
        }

        @Override
        public PbSort getSort() {
            return SORT;
        }

        /*
         * Update Objects
         */

        public void replaceSipregStackName(Optional<CsObjectRecordName> oldName,
                Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // When both names are equal there is nothing to rename, and returning early avoids
            // rebuilding any record.
            if (newName.equals(oldName)) {
                return;
            }

            Iterator<TelsipregRegistrar> iterator = iterator();
            while (iterator.hasNext()) {
                TelsipregRegistrar object = iterator.next();
                // A matching registrar gets new options that differ only in the stack name, then a
                // new record carrying those options, and replace swaps that record in.
                if (object.getConfig().getSipregStackName().equals(oldName)) {
                    TelsipregRegistrarOptions options =
                            object.getConfig().newBuilder().setSipregStackName(newName).build();
                    object = object.newBuilder().setConfig(options).build();
                    replace(object);
                }
            }
        }

        public void removeSipregStackName(CsObjectRecordName name) {
            // Removal is a replace with an empty new name, which clears the field on each
            // registrar that held this name.
            replaceSipregStackName(Optional.of(name), Optional.empty());
        }

        public void replaceUpCsConditionName(Optional<CsObjectRecordName> oldName,
                Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (newName.equals(oldName)) {
                return;
            }

            Iterator<TelsipregRegistrar> iterator = iterator();
            while (iterator.hasNext()) {
                TelsipregRegistrar object = iterator.next();
                // Same rebuild-and-replace pattern as replaceSipregStackName, applied to the up
                // condition name.
                if (object.getConfig().getUpCsConditionName().equals(oldName)) {
                    TelsipregRegistrarOptions options =
                            object.getConfig().newBuilder().setUpCsConditionName(newName).build();
                    object = object.newBuilder().setConfig(options).build();
                    replace(object);
                }
            }
        }

        public void removeUpCsConditionName(CsObjectRecordName name) {
            // Clears the up condition field on each registrar that named this condition.
            replaceUpCsConditionName(Optional.of(name), Optional.empty());
        }

        /**
         * Replace a TelRewriteDomain
         * <ul>
         * <li>IncomingRewriteDomain
         * <li>OutgoingRewriteDomain
         * <li>ElinSipgeoIncomingRewriteDomain
         * </ul>
         * 
         * @param oldName the old TelRewriteDomain name
         * @param newName the new TelRewriteDomain name
         */
        public void replaceTelRewriteDomainName(Optional<CsObjectRecordName> oldName,
                Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (newName.equals(oldName)) {
                return;
            }

            Iterator<TelsipregRegistrar> iterator = iterator();
            while (iterator.hasNext()) {
                TelsipregRegistrar object = iterator.next();
                TelsipMapAddress mapAddress = object.getConfig().getTelsipMapAddress();
                // All three checks read the original config while mapAddress gathers the edits, so
                // an old name used in several fields is changed in each of them and the registrar
                // is rebuilt once. Example: incoming A, outgoing A and elin B, with A renamed to
                // C, gives incoming C, outgoing C, elin B and a single replace call.
                boolean mapAddressChanged = false;
                if (object.getConfig().getTelsipMapAddress().getIncomingRewriteDomainName().equals(oldName)) {
                    mapAddress = mapAddress.newBuilder().setIncomingRewriteDomainName(newName).build();
                    mapAddressChanged = true;
                }
                if (object.getConfig().getTelsipMapAddress().getOutgoingRewriteDomainName().equals(oldName)) {
                    mapAddress = mapAddress.newBuilder().setOutgoingRewriteDomainName(newName).build();
                    mapAddressChanged = true;
                }
                if (object.getConfig().getTelsipMapAddress().getElinSipgeoIncomingRewriteDomainName()
                        .equals(oldName)) {
                    mapAddress = mapAddress.newBuilder().setElinSipgeoIncomingRewriteDomainName(newName).build();
                    mapAddressChanged = true;
                }
                // Registrars with no matching field are left as they are and are not passed to
                // replace.
                if (mapAddressChanged) {
                    TelsipregRegistrarOptions options =
                            object.getConfig().newBuilder().setTelsipMapAddress(mapAddress).build();
                    object = object.newBuilder().setConfig(options).build();
                    replace(object);
                }
            }
        }

        public void removeTelRewriteDomainName(CsObjectRecordName name) {
            // An empty new name clears whichever of the three rewrite domain fields held this
            // name.
            replaceTelRewriteDomainName(Optional.of(name), Optional.empty());
        }

        /*
         * Remove and replace Name
         */

        @Override
        public void removeReferences(CsObjectRecordName name) {
            // Clears the removed registrar's name from both operands of the plain and the
            // hysteresis condition rulesets, from stack paths and from user directory backends, so
            // no record keeps naming it.
            tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
            tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
            tableBuilder.telsipregStacks().removePathRegistrarName(name);
            tableBuilder.usrDirectories().removeBackendDirectoryName(name);
        }

        @Override
        public void replaceReferences(CsObjectRecordName oldName, CsObjectRecordName newName) {
            // Both names are wrapped because the target builders take optional names. The same six
            // fields that removeReferences clears are renamed here.
            Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
            Optional<CsObjectRecordName> optNewName = Optional.of(newName);
            tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
            tableBuilder.telsipregStacks().replacePathRegistrarName(optOldName, optNewName);
            tableBuilder.usrDirectories().replaceBackendDirectoryName(optOldName, optNewName);
        }

        /*
         * Build
         */

        @Override
        TelsipregRegistrarTable build(CsObjectTable table) {
            // Produces the immutable table from this builder's current records, bound to the
            // finished owning table.
            return new TelsipregRegistrarTable(table, this);
        }
    }
}
