/*
 * Collects the TelRewriteDomain records of a configuration object table and finds which other
 * records name a given rewrite domain. Each addBy method scans one collection of the table held in
 * the inherited table field and adds to a caller's builder every record whose optional
 * rewrite-domain name field equals the domain's name. Most addBy methods have a getBy wrapper that
 * runs the scan into a fresh builder and builds the result. addReferencingObjects runs all
 * thirteen scans after the superclass's own. The nested Builder clears or rewrites a domain's name
 * in every collection that can hold it when that domain is removed or renamed, and it is the only
 * place a table is constructed.
 */
package de.galberex.xzwo.cs.object;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.xzwo.numvalrt.Numvalrt;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.tel.rewrite.TelRewriteDomain;
import de.galberex.xzwo.telcapic.TelcapicStack;
import de.galberex.xzwo.telsip.TelsipStack;
import de.galberex.xzwo.telsipreg.registrar.TelsipregRegistrar;
import de.galberex.xzwo.usraad.UsraadDirectory;
import de.galberex.xzwo.usrdb.UsrdbDirectory;
import de.galberex.xzwo.usrldap.UsrldapDirectory;
import de.galberex.xzwo.usrldap.UsrldapOptions;

import java.util.HashSet;

/**
 * Table of TelRewriteDomain records whose queries look outward: it does not resolve what a domain
 * points to, only which registrars, stacks, directories and numvalrts point at a domain.
 */
public final class TelRewriteDomainTable extends CsSortObjectTable<TelRewriteDomain> {
    /**
     * Taken from TelRewriteDomain itself, so the sort this table and its Builder report always
     * matches the record class.
     */
    public static final PbSort SORT = TelRewriteDomain.SORT;
    
    /**
     * Private, so within this file it is reached only through Builder.build, which passes the
     * finished table and the builder holding this sort's records.
     */
    private TelRewriteDomainTable(CsObjectTable table, Builder builder) {
        super(table, builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }
    
    /**
     * Scans every telsipreg registrar in the table and adds those whose TelsipMapAddress incoming
     * rewrite domain name matches the domain. The builder is shared with the caller, so results
     * add to whatever it already holds. Whether a registrar already in the builder is stored twice
     * depends on the builder's own add.
     */
    public void addByTelsipregRegistrarTelsipMapAddressIncomingRewriteDomainNameReferencingTelRewriteDomain(TelRewriteDomain object, CsObjectTable.Builder builder) {
        checkNotNull(object, "object");
        checkNotNull(builder, "builder");
        
        for (TelsipregRegistrar referencingObject: table.telsipregRegistrars()) {
            Optional<CsObjectRecordName> name = referencingObject.getConfig().getTelsipMapAddress().getIncomingRewriteDomainName();
            // isPresent is tested first so get is never called on an empty name. For example, a
            // registrar with no incoming name is skipped, and one whose name equals
            // object.getName() is added.
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.telsipregRegistrars().add(referencingObject);
            }
        }
    }

    /**
     * Returns a table holding only the registrars that match through this one field, not through
     * the outgoing or Elin fields.
     */
    public CsObjectTable getByTelsipregRegistrarTelsipMapAddressIncomingRewriteDomainNameReferencingTelRewriteDomain(TelRewriteDomain object) {
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        
        addByTelsipregRegistrarTelsipMapAddressIncomingRewriteDomainNameReferencingTelRewriteDomain(object, builder);
        
        return builder.build();
    }

    /**
     * Same scan over the registrars as the incoming variant, but matching on the outgoing rewrite
     * domain name. A registrar naming the domain in both fields is passed to the builder by both
     * methods when addReferencingObjects runs.
     */
    public void addByTelsipregRegistrarTelsipMapAddressOutgoingRewriteDomainNameReferencingTelRewriteDomain(TelRewriteDomain object, CsObjectTable.Builder builder) {
        checkNotNull(object, "object");
        checkNotNull(builder, "builder");
        
        for (TelsipregRegistrar referencingObject: table.telsipregRegistrars()) {
            Optional<CsObjectRecordName> name = referencingObject.getConfig().getTelsipMapAddress().getOutgoingRewriteDomainName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.telsipregRegistrars().add(referencingObject);
            }
        }
    }

    /**
     * Fresh builder, so the result lists only registrars that match through the outgoing field.
     */
    public CsObjectTable getByTelsipregRegistrarTelsipMapAddressOutgoingRewriteDomainNameReferencingTelRewriteDomain(TelRewriteDomain object) {
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        
        addByTelsipregRegistrarTelsipMapAddressOutgoingRewriteDomainNameReferencingTelRewriteDomain(object, builder);
        
        return builder.build();
    }

    /**
     * Reads getElinSipgeoIncomingRewriteDomainName from the registrar's TelsipMapAddress. It is
     * the third and last registrar field this class checks.
     */
    public void addByTelsipregRegistrarTelsipMapAddressElinIncomingRewriteDomainNameReferencingTelRewriteDomain(TelRewriteDomain object, CsObjectTable.Builder builder) {
        checkNotNull(object, "object");
        checkNotNull(builder, "builder");
        
        for (TelsipregRegistrar referencingObject: table.telsipregRegistrars()) {
            Optional<CsObjectRecordName> name = referencingObject.getConfig().getTelsipMapAddress().getElinSipgeoIncomingRewriteDomainName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.telsipregRegistrars().add(referencingObject);
            }
        }
    }

    /**
     * Builds a table of only the registrars matched by the Elin field scan above.
     */
    public CsObjectTable getByTelsipregRegistrarTelsipMapAddressElinIncomingRewriteDomainNameReferencingTelRewriteDomain(TelRewriteDomain object) {
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        
        addByTelsipregRegistrarTelsipMapAddressElinIncomingRewriteDomainNameReferencingTelRewriteDomain(object, builder);
        
        return builder.build();
    }

    /**
     * Scans telsip stacks rather than registrars. The name is reached through
     * getConfig().getMap().getAddress(), a different path from the registrar's
     * getTelsipMapAddress().
     */
    public void addByTelsipMapAddressIncomingRewriteDomainNameReferencingTelRewriteDomain(TelRewriteDomain object, CsObjectTable.Builder builder) {
        checkNotNull(object, "object");
        checkNotNull(builder, "builder");
        
        for (TelsipStack referencingObject: table.telsipStacks()) {
            Optional<CsObjectRecordName> name = referencingObject.getConfig().getMap().getAddress().getIncomingRewriteDomainName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.telsipStacks().add(referencingObject);
            }
        }
    }

    /**
     * Result holds telsip stacks only, matched on the incoming field.
     */
    public CsObjectTable getByTelsipMapAddressIncomingRewriteDomainNameReferencingTelRewriteDomain(TelRewriteDomain object) {
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        
        addByTelsipMapAddressIncomingRewriteDomainNameReferencingTelRewriteDomain(object, builder);
        
        return builder.build();
    }

    /**
     * Outgoing counterpart of the telsip stack scan, using the same map address path.
     */
    public void addByTelsipMapAddressOutgoingRewriteDomainNameReferencingTelRewriteDomain(TelRewriteDomain object, CsObjectTable.Builder builder) {
        checkNotNull(object, "object");
        checkNotNull(builder, "builder");
        
        for (TelsipStack referencingObject: table.telsipStacks()) {
            Optional<CsObjectRecordName> name = referencingObject.getConfig().getMap().getAddress().getOutgoingRewriteDomainName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.telsipStacks().add(referencingObject);
            }
        }
    }

    /**
     * Result holds telsip stacks matched on the outgoing field only.
     */
    public CsObjectTable getByTelsipMapAddressOutgoingRewriteDomainNameReferencingTelRewriteDomain(TelRewriteDomain object) {
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        
        addByTelsipMapAddressOutgoingRewriteDomainNameReferencingTelRewriteDomain(object, builder);
        
        return builder.build();
    }

    /**
     * Elin counterpart for telsip stacks, reading getElinSipgeoIncomingRewriteDomainName from the
     * stack's map address.
     */
    public void addByTelsipMapAddressElinIncomingRewriteDomainNameReferencingTelRewriteDomain(TelRewriteDomain object, CsObjectTable.Builder builder) {
        checkNotNull(object, "object");
        checkNotNull(builder, "builder");
        
        for (TelsipStack referencingObject: table.telsipStacks()) {
            Optional<CsObjectRecordName> name = referencingObject.getConfig().getMap().getAddress().getElinSipgeoIncomingRewriteDomainName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.telsipStacks().add(referencingObject);
            }
        }
    }

    /**
     * Result holds telsip stacks matched on the Elin field only.
     */
    public CsObjectTable getByTelsipMapAddressElinIncomingRewriteDomainNameReferencingTelRewriteDomain(TelRewriteDomain object) {
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        
        addByTelsipMapAddressElinIncomingRewriteDomainNameReferencingTelRewriteDomain(object, builder);
        
        return builder.build();
    }

    /**
     * Scans usrldap directories on getLdapRewriteDomainQueryName, which is read straight from the
     * config with no address object in between.
     */
    public void addByLdapRewriteDomainQueryNameReferencingTelRewriteDomain(TelRewriteDomain object, CsObjectTable.Builder builder) {
        checkNotNull(object, "object");
        checkNotNull(builder, "builder");
        
        for (UsrldapDirectory referencingObject: table.usrldapDirectories()) {
            Optional<CsObjectRecordName> name = referencingObject.getConfig().getLdapRewriteDomainQueryName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.usrldapDirectories().add(referencingObject);
            }
        }
    }

    /**
     * Result holds usrldap directories matched on the query name only.
     */
    public CsObjectTable getByLdapRewriteDomainQueryNameReferencingTelRewriteDomain(TelRewriteDomain object) {
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        
        addByLdapRewriteDomainQueryNameReferencingTelRewriteDomain(object, builder);
        
        return builder.build();
    }

    /**
     * Same usrldap scan, but on the result name field. A directory naming the domain in both
     * fields is passed to the builder by both methods.
     */
    public void addByLdapRewriteDomainResultNameReferencingTelRewriteDomain(TelRewriteDomain object, CsObjectTable.Builder builder) {
        checkNotNull(object, "object");
        checkNotNull(builder, "builder");
        
        for (UsrldapDirectory referencingObject: table.usrldapDirectories()) {
            Optional<CsObjectRecordName> name = referencingObject.getConfig().getLdapRewriteDomainResultName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.usrldapDirectories().add(referencingObject);
            }
        }
    }

    /**
     * Result holds usrldap directories matched on the result name only.
     */
    public CsObjectTable getByLdapRewriteDomainResultNameReferencingTelRewriteDomain(TelRewriteDomain object) {
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        
        addByLdapRewriteDomainResultNameReferencingTelRewriteDomain(object, builder);
        
        return builder.build();
    }

    /**
     * Despite the QueryName in its name, this scan matches on the telcapic map address's
     * getIncomingRewriteDomainName.
     */
    public void addByTelcapicMapAdressRewriteDomainQueryNameReferencingTelRewriteDomain(TelRewriteDomain object, CsObjectTable.Builder builder) {
        checkNotNull(object, "object");
        checkNotNull(builder, "builder");
        
        for (TelcapicStack referencingObject: table.telcapicStacks()) {
            Optional<CsObjectRecordName> name = referencingObject.getConfig().getMapAddress().getIncomingRewriteDomainName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.telcapicStacks().add(referencingObject);
            }
        }
    }

    /**
     * Result holds telcapic stacks matched on the incoming field read above.
     */
    public CsObjectTable getByTelcapicMapAdressRewriteDomainQueryNameReferencingTelRewriteDomain(TelRewriteDomain object) {
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        
        addByTelcapicMapAdressRewriteDomainQueryNameReferencingTelRewriteDomain(object, builder);
        
        return builder.build();
    }

    /**
     * Despite the ResultName in its name, this scan matches on the telcapic map address's
     * getOutgoingRewriteDomainName.
     */
    public void addByTelcapicMapAdressRewriteDomainResultNameReferencingTelRewriteDomain(TelRewriteDomain object, CsObjectTable.Builder builder) {
        checkNotNull(object, "object");
        checkNotNull(builder, "builder");
        
        for (TelcapicStack referencingObject: table.telcapicStacks()) {
            Optional<CsObjectRecordName> name = referencingObject.getConfig().getMapAddress().getOutgoingRewriteDomainName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.telcapicStacks().add(referencingObject);
            }
        }
    }

    /**
     * Result holds telcapic stacks matched on the outgoing field read above.
     */
    public CsObjectTable getByTelcapicMapAdressRewriteDomainResultNameReferencingTelRewriteDomain(TelRewriteDomain object) {
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        
        addByTelcapicMapAdressRewriteDomainResultNameReferencingTelRewriteDomain(object, builder);
        
        return builder.build();
    }

    /**
     * Matches usraad directories on getRewriteTableName. No getBy wrapper exists for this scan or
     * the two after it, so they run only through addReferencingObjects or a direct call with a
     * caller's builder.
     */
    public void addByUsraadRewriteTableNameReferencingTelRewriteDomain(TelRewriteDomain object, CsObjectTable.Builder builder) {
        checkNotNull(object, "object");
        checkNotNull(builder, "builder");

        for (UsraadDirectory referencingObject: table.usraadDirectories()) {
            Optional<CsObjectRecordName> name = referencingObject.getConfig().getRewriteTableName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.usraadDirectories().add(referencingObject);
            }
        }
    }

    /**
     * Matches usrdb directories on the config's getTelRewriteDomainName.
     */
    public void addByUsrdbTelRewriteDomainNameReferencingTelRewriteDomain(TelRewriteDomain object, CsObjectTable.Builder builder) {
        checkNotNull(object, "object");
        checkNotNull(builder, "builder");

        for (UsrdbDirectory referencingObject: table.usrdbDirectories()) {
            Optional<CsObjectRecordName> name = referencingObject.getConfig().getTelRewriteDomainName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.usrdbDirectories().add(referencingObject);
            }
        }
    }

    /**
     * Matches numvalrts on the config's getRewriteDomainQueryName. It is the last of the thirteen
     * scans.
     */
    public void addByNumvalrtRewriteDomainQueryNameReferencingTelRewriteDomain(TelRewriteDomain object, CsObjectTable.Builder builder) {
        checkNotNull(object, "object");
        checkNotNull(builder, "builder");

        for (Numvalrt referencingObject: table.numvalrts()) {
            Optional<CsObjectRecordName> name = referencingObject.getConfig().getRewriteDomainQueryName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.numvalrts().add(referencingObject);
            }
        }
    }

    /**
     * Fills one builder with every record that names the domain. The superclass adds its own
     * references first, then the thirteen scans run in a fixed order. Each scan repeats the null
     * checks, so a null argument fails in the superclass call or the first scan.
     */
    @Override
    public void addReferencingObjects(TelRewriteDomain object, CsObjectTable.Builder builder) {
        super.addReferencingObjects(object, builder);

        addByTelsipregRegistrarTelsipMapAddressIncomingRewriteDomainNameReferencingTelRewriteDomain(object, builder);
        addByTelsipregRegistrarTelsipMapAddressOutgoingRewriteDomainNameReferencingTelRewriteDomain(object, builder);
        addByTelsipregRegistrarTelsipMapAddressElinIncomingRewriteDomainNameReferencingTelRewriteDomain(object, builder);
        addByTelsipMapAddressIncomingRewriteDomainNameReferencingTelRewriteDomain(object, builder);
        addByTelsipMapAddressOutgoingRewriteDomainNameReferencingTelRewriteDomain(object, builder);
        addByTelsipMapAddressElinIncomingRewriteDomainNameReferencingTelRewriteDomain(object, builder);
        addByLdapRewriteDomainQueryNameReferencingTelRewriteDomain(object, builder);
        addByLdapRewriteDomainResultNameReferencingTelRewriteDomain(object, builder);
        addByTelcapicMapAdressRewriteDomainQueryNameReferencingTelRewriteDomain(object, builder);
        addByTelcapicMapAdressRewriteDomainResultNameReferencingTelRewriteDomain(object, builder);
        addByUsraadRewriteTableNameReferencingTelRewriteDomain(object, builder);
        addByUsrdbTelRewriteDomainNameReferencingTelRewriteDomain(object, builder);
        addByNumvalrtRewriteDomainQueryNameReferencingTelRewriteDomain(object, builder);
    }

    /**
     * Visits a rewrite domain once per traversal, keyed by its name in the shared visitedObjects
     * set.
     */
    @Override
    public void traverse(TelRewriteDomain object, Optional<CsObjectRecord<?>> parent, HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
        checkNotNull(object, "object");
        checkNotNull(parent, "parent");
        checkNotNull(visitedObjects, "visitedObjects");
        checkNotNull(visitor, "visitor");
        
        // A name already in the set ends the call before the visitor runs. This keeps cycles and
        // shared records from being visited twice.
        if (visitedObjects.contains(object.getName())) {
            return; // stop recursion
        }
        
        // The name is recorded before the visitor is called, so a visitor that re-enters traversal
        // for the same name returns at the check above.
        visitedObjects.add(object.getName());
        
        // Nothing follows the visitor call, so traversal stops at a rewrite domain whatever the
        // visitor returns.
        if (visitor.visit(parent, object)) {
        }
    }

    /**
     * Starts a Builder seeded from this table's records and bound to the given table builder, so
     * edits go through the same reference maintenance as a new builder.
     */
    Builder newBuilder(CsObjectTable.Builder tableBuilder) {
        return Builder.copyOf(tableBuilder, this);
    }
    
    /**
     * Mutable counterpart of the table. Through the inherited tableBuilder it can reach every
     * other collection's builder to keep names consistent when domains are removed or renamed.
     */
    public static final class Builder extends CsSortObjectTable.Builder<TelRewriteDomain> {
        /**
         * Package-private factories, so builders are created only by code in this package.
         */
        static Builder newInstance(CsObjectTable.Builder tableBuilder) {
            return new Builder(tableBuilder);
        }
        
        /**
         * Seeds the new builder from an existing table's records through the superclass
         * constructor that takes a source.
         */
        static Builder copyOf(CsObjectTable.Builder tableBuilder, TelRewriteDomainTable source) {
            return new Builder(tableBuilder, source);
        }
        
        private Builder(CsObjectTable.Builder tableBuilder) {
            super(tableBuilder);
        }
        
        private Builder(CsObjectTable.Builder tableBuilder, TelRewriteDomainTable source) {
            super(tableBuilder, source);
        }

        @Override
        public PbSort getSort() {
            return SORT;
        }
        
        /**
         * Given the name of a rewrite domain being removed, clears that name from each collection
         * that can refer to it. This list also covers csConditions rule operands A and B, in both
         * plain and hysteresis rulesets, which none of the addBy scans in this class check.
         */
        @Override
        public void removeReferences(CsObjectRecordName name) {
            tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
            tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
            tableBuilder.telcapicStacks().removeTelRewriteDomainName(name);
            tableBuilder.telsipStacks().removeTelRewriteDomainName(name);
            tableBuilder.telsipregRegistrars().removeTelRewriteDomainName(name);
            // usraad directories keep the reference under a rewrite table name, and numvalrts keep
            // it under a query name, so their removal calls differ from the TelRewriteDomainName
            // calls above.
            tableBuilder.usraadDirectories().removeRewriteTableName(name);
            tableBuilder.usrdbDirectories().removeTelRewriteDomainName(name);
            tableBuilder.usrldapDirectories().removeTelRewriteDomainName(name);
            tableBuilder.numvalrts().removeRewriteDomainQueryName(name);
        }
        
        /**
         * Rewrites references from oldName to newName across the same eleven targets that
         * removeReferences clears, in the same order.
         */
        @Override
        public void replaceReferences(CsObjectRecordName oldName, CsObjectRecordName newName) {
            // The collection builders' replace methods take Optional names, so both names are
            // wrapped once here and reused for all eleven calls.
            Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
            Optional<CsObjectRecordName> optNewName = Optional.of(newName);
            tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
            tableBuilder.telcapicStacks().replaceTelRewriteDomainName(optOldName, optNewName);
            tableBuilder.telsipStacks().replaceTelRewriteDomainName(optOldName, optNewName);
            tableBuilder.telsipregRegistrars().replaceTelRewriteDomainName(optOldName, optNewName);
            tableBuilder.usraadDirectories().replaceRewriteTableName(optOldName, optNewName);
            tableBuilder.usrdbDirectories().replaceTelRewriteDomainName(optOldName, optNewName);
            tableBuilder.usrldapDirectories().replaceTelRewriteDomainName(optOldName, optNewName);
            tableBuilder.numvalrts().replaceRewriteDomainQueryName(optOldName, optNewName);
        }

        /**
         * Called with the finished object table; the result links back to that table, and the
         * addBy scans read from it.
         */
        @Override
        TelRewriteDomainTable build(CsObjectTable table) {
            return new TelRewriteDomainTable(table, this);
        }

    }

}
