package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.ldap.connection.LdapConnection;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.tel.rewrite.TelRewriteDomain;
import de.galberex.xzwo.usr.UsrDirectory;
import de.galberex.xzwo.usragg.UsraggBackend;
import de.galberex.xzwo.usragg.UsraggDirectory;
import de.galberex.xzwo.usrldap.UsrldapDirectory;
import de.galberex.xzwo.usrldap.UsrldapOptions;

import java.util.HashSet;

/**
 * Table of LDAP user directories. A directory names its LDAP connection and the rewrite domains
 * for queries and results; user directories and aggregating directories use it as a backend.
 */
public final class UsrldapDirectoryTable extends CsSortObjectTable<UsrldapDirectory> {

	/**
	 * The table's sort is the record class's sort, so the table and its records always agree on
	 * it.
	 */
	public static final PbSort SORT = UsrldapDirectory.SORT;

	private UsrldapDirectoryTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds every user directory that uses object as its backend.
	 */
	public void addByBackendDirectoryNameReferencingUsrDirectories(final UsrldapDirectory object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final UsrDirectory referencingObject : table.usrDirectories()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getBackendDirectoryName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.usrDirectories().add(referencingObject);
			}
		}
	}

	/**
	 * Builds a table holding only the user directories that use object as their backend. It is
	 * empty when none do.
	 */
	public CsObjectTable getByBackendDirectoryNameReferencingUsrDirectories(final UsrldapDirectory object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByBackendDirectoryNameReferencingUsrDirectories(object, builder);
		return builder.build();
	}

	/**
	 * Adds every aggregating directory with a backend that names object.
	 */
	public void addByBackendsDirectoryNameReferencingUsraggDirectories(final UsrldapDirectory object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final UsraggDirectory referencingObject : table.usraggDirectories()) {
			boolean matches = false;
			// The inner loop stops at the first matching backend, so a directory that names object
			// in several backends is added once.
			for (final UsraggBackend backend : referencingObject.getConfig().getBackends()) {
				// The name of object is wrapped as present, so a backend with no directory name
				// never matches.
				if (backend.getDirectoryName().equals(Optional.of(object.getName()))) {
					matches = true;
					break;
				}
			}
			if (matches && !builder.contains(referencingObject.getName())) {
				builder.usraggDirectories().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByBackendsDirectoryNameReferencingUsraggDirectories(final UsrldapDirectory object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByBackendsDirectoryNameReferencingUsraggDirectories(object, builder);
		return builder.build();
	}

	/**
	 * Adds the conditions that name the record first, then every other record kind that can refer
	 * to it.
	 */
	@Override
	public void addReferencingObjects(final UsrldapDirectory object, final CsObjectTable.Builder builder) {
		super.addReferencingObjects(object, builder);
		addByBackendDirectoryNameReferencingUsrDirectories(object, builder);
		addByBackendsDirectoryNameReferencingUsraggDirectories(object, builder);
	}

	@Override
	public void traverse(final UsrldapDirectory object, final Optional<CsObjectRecord<?>> parent,
			final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(parent, "parent");
		Arguments.checkNotNull(visitedObjects, "visitedObjects");
		Arguments.checkNotNull(visitor, "visitor");
		// The name is marked before the visitor runs, so a record reached again, or through a
		// cycle, is visited once.
		if (visitedObjects.contains(object.getName())) {
			return;
		}
		visitedObjects.add(object.getName());
		// A false result from the visitor stops the descent below this record.
		if (!visitor.visit(parent, object)) {
			return;
		}
		// Children are visited in a fixed order: the LDAP connection, then the query rewrite
		// domain, then the result rewrite domain. A missing record is skipped without stopping the
		// others.
		final Optional<LdapConnection> ldapConnection = table.ldapConnections().get(object.getConfig().getLdapConnectionName());
		if (ldapConnection.isPresent()) {
			table.ldapConnections().traverse(ldapConnection.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		final Optional<TelRewriteDomain> queryRewriteDomain = table.telRewriteDomains().get(object.getConfig().getLdapRewriteDomainQueryName());
		if (queryRewriteDomain.isPresent()) {
			table.telRewriteDomains().traverse(queryRewriteDomain.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		// When the result domain is the same record as the query domain, this lookup finds it, but
		// its traversal returns at the visited check. The domain is visited once under this
		// directory.
		final Optional<TelRewriteDomain> resultRewriteDomain = table.telRewriteDomains().get(object.getConfig().getLdapRewriteDomainResultName());
		if (resultRewriteDomain.isPresent()) {
			table.telRewriteDomains().traverse(resultRewriteDomain.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
	}

	/**
	 * The builder starts from this table's records and is bound to tableBuilder, through which the
	 * reference updates reach the other sorts.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	public static final class Builder extends CsSortObjectTable.Builder<UsrldapDirectory> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final UsrldapDirectoryTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final UsrldapDirectoryTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Changes every LDAP connection name reference that equals oldName to newName. An empty oldName selects
		 * the records that have none set, and an empty newName clears the reference.
		 */
		public void replaceLdapConnectionName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, would rebuild every matching record for nothing.
			if (newName.equals(oldName)) {
				return;
			}
			for (UsrldapDirectory object : this) {
				if (object.getConfig().getLdapConnectionName().equals(oldName)) {
					final UsrldapOptions options = object.getConfig().newBuilder().setLdapConnectionName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears every LDAP connection name reference that names name. The named record itself stays, so this
		 * alone does not keep referential integrity.
		 */
		public void removeLdapConnectionName(final CsObjectRecordName name) {
			// Removal is a replace with an empty name, so the directory stays with its connection
			// unset.
			replaceLdapConnectionName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes the query and the result rewrite domain wherever they equal oldName. A directory
		 * naming oldName in both gets both changed and is replaced once.
		 */
		public void replaceTelRewriteDomainName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, would rebuild every matching directory without
			// changing it.
			if (newName.equals(oldName)) {
				return;
			}
			for (UsrldapDirectory object : this) {
				// One options builder serves both fields. It is created only on the first match,
				// so a directory with neither field matching is not rebuilt.
				UsrldapOptions.Builder optionsBuilder = null;
				if (object.getConfig().getLdapRewriteDomainQueryName().equals(oldName)) {
					optionsBuilder = object.getConfig().newBuilder();
					optionsBuilder.setLdapRewriteDomainQueryName(newName);
				}
				// Each field is compared against the original config, not the partly changed
				// builder. With query R, result R, oldName R and newName S, both become S and the
				// directory is replaced once.
				if (object.getConfig().getLdapRewriteDomainResultName().equals(oldName)) {
					if (optionsBuilder == null) {
						optionsBuilder = object.getConfig().newBuilder();
					}
					optionsBuilder.setLdapRewriteDomainResultName(newName);
				}
				if (optionsBuilder != null) {
					object = object.newBuilder().setConfig(optionsBuilder.build()).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears the name from both the query and the result rewrite domain. The directory itself
		 * stays, with the matching fields unset.
		 */
		public void removeTelRewriteDomainName(final CsObjectRecordName name) {
			replaceTelRewriteDomainName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Clears the removed name from the condition operands, plain and hysteresis, A and B,
		 * and from every record kind that can name this sort.
		 */
		@Override
		public void removeReferences(final CsObjectRecordName name) {
			tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
			tableBuilder.usrDirectories().removeBackendDirectoryName(name);
			// Aggregating directories drop the whole backend entry that names this directory
			// instead of keeping it without a name.
			tableBuilder.usraggDirectories().removeBackendsDirectoryName(name);
		}

		/**
		 * Renames in the same places that removeReferences clears. Both names are wrapped as
		 * present, so references that are unset stay unset.
		 */
		@Override
		public void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName) {
			final Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
			final Optional<CsObjectRecordName> optNewName = Optional.of(newName);
			tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.usrDirectories().replaceBackendDirectoryName(optOldName, optNewName);
			tableBuilder.usraggDirectories().replaceBackendsDirectoryName(optOldName, optNewName);
		}

		@Override
		UsrldapDirectoryTable build(final CsObjectTable table) {
			return new UsrldapDirectoryTable(table, this);
		}
	}
}
