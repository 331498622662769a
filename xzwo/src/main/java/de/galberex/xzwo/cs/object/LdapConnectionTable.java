package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.cry.x509.CryX509Stack;
import de.galberex.xzwo.ldap.connection.LdapConnection;
import de.galberex.xzwo.ldap.connection.LdapConnectionOptions;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.usrldap.UsrldapDirectory;

import java.util.HashSet;

/**
 * {@link LdapConnection} table.
 */
public final class LdapConnectionTable extends CsSortObjectTable<LdapConnection> {
    /**
     * The sort is taken from LdapConnection, so the table and its records always report the same
     * sort.
     */
    public static final PbSort SORT = LdapConnection.SORT;

    private LdapConnectionTable(final CsObjectTable table, final Builder builder) {
        super(table, builder);
    }

    @Override
    public final PbSort getSort() {
        return SORT;
    }

    /**
     * Adds {@link UsrldapDirectory}s referencing the LDAP connection named {@code object.getName()} to
     * {@code builder}.
     *
     * @param object  the {@link LdapConnection}, {@link NullChecked}.
     * @param builder the {@link CsObjectTable.Builder}, {@link NullChecked}.
     */
    public final void addByLdapConnectionNameReferencingUsrldapDirectories(final LdapConnection object,
                                                                           final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");
        // Every directory in the table is scanned, so the cost grows with the number of
        // directories, and a directory is added once per matching call.
        for (final UsrldapDirectory referencingObject : table.usrldapDirectories()) {
            final Optional<CsObjectRecordName> name = referencingObject.getConfig().getLdapConnectionName();
            // A directory with no configured connection name never matches; the name comparison
            // runs only when a name is present.
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.usrldapDirectories().add(referencingObject);
            }
        }
    }

    /**
     * Returns {@link UsrldapDirectory}s referencing the LDAP connection named {@code object.getName()}.
     *
     * @param object the {@link LdapConnection}, {@link NullChecked}.
     *
     * @return the {@link CsObjectTable}, {@link NullChecked}.
     */
    public final CsObjectTable getByLdapConnectionNameReferencingUsrldapDirectories(final LdapConnection object) {
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        // Uses a fresh builder, so the returned table holds only the referencing directories and
        // nothing from other lookups.
        addByLdapConnectionNameReferencingUsrldapDirectories(object, builder);
        return builder.build();
    }

    @Override
    public final void addReferencingObjects(final LdapConnection object, final CsObjectTable.Builder builder) {
        super.addReferencingObjects(object, builder);
        // Runs after the inherited references are collected, so directories naming this connection
        // are added on top of them.
        addByLdapConnectionNameReferencingUsrldapDirectories(object, builder);
    }

    @Override
    public final void traverse(final LdapConnection object, final Optional<CsObjectRecord<?>> parent,
                               final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(parent, "parent");
        Arguments.checkNotNull(visitedObjects, "visitedObjects");
        Arguments.checkNotNull(visitor, "visitor");

        // Names already visited end the walk here, so a reference cycle back to this connection
        // cannot recurse forever.
        if (visitedObjects.contains(object.getName())) {
            /* Avoid cycling */
            return;
        }

        // The name is marked before the visitor runs, so a cycle reached from inside the visit
        // also stops at the check above.
        visitedObjects.add(object.getName());
        // Children are walked only when the visitor returns true; a false return prunes the X.509
        // stack under this connection.
        if (visitor.visit(parent, object)) {
            final Optional<CryX509Stack> cryX509Stack =
                    table.cryX509Stacks().get(object.getConfig().getCryX509StackName());
            if (cryX509Stack.isPresent()) {
                // The same visited set is passed on, so names seen under the stack also count as
                // visited for later walks.
                table.cryX509Stacks().traverse(cryX509Stack.get(), Optional.of(object), visitedObjects, visitor);
            }
        }
    }

    /**
     * Returns a {@link LdapConnectionTable.Builder} initialized with {@code tableBuilder} and the content of this
     * {@link LdapConnectionTable} instance.
     *
     * @param tableBuilder the {@link CsObjectTable.Builder}, {@link NullChecked}.
     *
     * @return the {@link LdapConnectionTable.Builder}, {@link NullChecked}.
     */
    final Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
        return Builder.copyOf(tableBuilder, this);
    }

    /**
     * {@link LdapConnectionTable} builder.
     */
    public static final class Builder extends CsSortObjectTable.Builder<LdapConnection> {
        /**
         * Returns a new {@link LdapConnectionTable.Builder} instance.
         *
         * @return the new {@link LdapConnectionTable.Builder} instance, {@link NullChecked}.
         */
        static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
            return new Builder(tableBuilder);
        }

        /**
         * Returns a new {@link LdapConnectionTable.Builder} instance initialized with the content of {@code
         * source}.
         *
         * @param source the {@link LdapConnectionTable}, {@link NullChecked}.
         *
         * @return the new {@link LdapConnectionTable.Builder} instance, {@link NullChecked}.
         */
        static Builder copyOf(final CsObjectTable.Builder tableBuilder, final LdapConnectionTable source) {
            return new Builder(tableBuilder, source);
        }

        /**
         * Constructs a new {@link LdapConnectionTable.Builder} instance.
         */
        private Builder(final CsObjectTable.Builder tableBuilder) {
            super(tableBuilder);
        }

        /**
         * Initializing constructor.
         */
        private Builder(final CsObjectTable.Builder tableBuilder, final LdapConnectionTable source) {
            super(tableBuilder, source);
        }

        @Override
        public final PbSort getSort() {
            return SORT;
        }

        /**
         * Replaces all references to {@link de.galberex.xzwo.cry.x509.CryX509Stack}s named {@code oldName} by
         * {@code newName}.
         *
         * @param oldName the old name, {@link NullChecked}.
         * @param newName the new name, {@link NullChecked}.
         */
        public final void replaceCryX509StackName(final Optional<CsObjectRecordName> oldName,
                                                  final Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // Equal old and new names change nothing, so the loop is skipped; this also covers two
            // empty names.
            if (newName.equals(oldName)) {
                return;
            }
            for (LdapConnection object : this) {
                LdapConnectionOptions config = object.getConfig();
                // Comparing the whole Optional means an empty oldName matches connections that
                // have no stack name set.
                if (config.getCryX509StackName().equals(oldName)) {
                    // Records are rebuilt rather than changed in place, so the old option and
                    // connection objects stay as they were.
                    config = config.newBuilder().setCryX509StackName(newName).build();
                    object = object.newBuilder().setConfig(config).build();
                    // The rebuilt connection takes the place of the record with its name, so the
                    // table keeps the same set of names.
                    replace(object);
                }
            }
        }

        /**
         * Removes all references to {@link de.galberex.xzwo.cry.x509.CryX509Stack}s named {@code name}.
         *
         * @param name the name, {@link NullChecked}.
         */
        public final void removeCryX509StackName(final CsObjectRecordName name) {
            // Removal is a replacement by an empty name, so affected connections keep existing but
            // lose their stack reference.
            replaceCryX509StackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
        }

        @Override
        public void removeReferences(final CsObjectRecordName name) {
            // Every place that can hold this name is cleared, so no condition operand or directory
            // is left pointing at a deleted connection.
            tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
            tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
            // Directories are the only other table cleared here, matching the references collected
            // in addReferencingObjects.
            tableBuilder.usrldapDirectories().removeLdapConnectionName(name);
        }

        @Override
        public void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName) {
            // Both names are wrapped as present Optionals, so only records that actually hold
            // oldName are renamed.
            Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
            Optional<CsObjectRecordName> optNewName = Optional.of(newName);
            tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
            // Directory renames must track condition renames; leaving either out would leave
            // references to a name that no longer exists.
            tableBuilder.usrldapDirectories().replaceLdapConnectionName(optOldName, optNewName);
        }

        @Override
        final LdapConnectionTable build(final CsObjectTable table) {
            return new LdapConnectionTable(table, this);
        }
    }
}
