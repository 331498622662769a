package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.msgraph.client.MsgraphClient;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.tel.rewrite.TelRewriteDomain;
import de.galberex.xzwo.usr.UsrDirectory;
import de.galberex.xzwo.usraad.UsraadDirectory;
import de.galberex.xzwo.usraad.UsraadOptions;
import de.galberex.xzwo.usragg.UsraggBackend;
import de.galberex.xzwo.usragg.UsraggDirectory;

import java.util.HashSet;

/**
 * Table of Azure AD user directories. A directory names its MS Graph client and its rewrite
 * domain; user directories and aggregating directories use it as a backend.
 */
public final class UsraadDirectoryTable extends CsSortObjectTable<UsraadDirectory> {

	/**
	 * The table reports the same sort as its records, so a lookup by sort finds this table for any
	 * Azure AD directory.
	 */
	public static final PbSort SORT = UsraadDirectory.SORT;

	private UsraadDirectoryTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds every user directory that uses object as its backend.
	 */
	public void addByBackendDirectoryNameReferencingUsrDirectories(final UsraadDirectory object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final UsrDirectory referencingObject : table.usrDirectories()) {
			// A user directory names at most one backend. An unset backend never matches.
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getBackendDirectoryName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.usrDirectories().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByBackendDirectoryNameReferencingUsrDirectories(final UsraadDirectory object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByBackendDirectoryNameReferencingUsrDirectories(object, builder);
		return builder.build();
	}

	/**
	 * Adds every aggregating directory with a backend that names object.
	 */
	public void addByBackendsDirectoryNameReferencingUsraggDirectories(final UsraadDirectory object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final UsraggDirectory referencingObject : table.usraggDirectories()) {
			boolean matches = false;
			for (final UsraggBackend backend : referencingObject.getConfig().getBackends()) {
				// Wrapped as present, so an aggregating backend with no directory name set never
				// matches.
				if (backend.getDirectoryName().equals(Optional.of(object.getName()))) {
					matches = true;
					// One backend naming the directory is enough, so the rest of the list is not
					// scanned.
					break;
				}
			}
			if (matches && !builder.contains(referencingObject.getName())) {
				builder.usraggDirectories().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByBackendsDirectoryNameReferencingUsraggDirectories(final UsraadDirectory object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByBackendsDirectoryNameReferencingUsraggDirectories(object, builder);
		return builder.build();
	}

	/**
	 * Adds the conditions that name the record first, then every other record kind that can refer
	 * to it.
	 */
	@Override
	public void addReferencingObjects(final UsraadDirectory object, final CsObjectTable.Builder builder) {
		// The later steps share one builder, and their contains checks keep a record from being
		// added twice.
		super.addReferencingObjects(object, builder);
		addByBackendDirectoryNameReferencingUsrDirectories(object, builder);
		addByBackendsDirectoryNameReferencingUsraggDirectories(object, builder);
	}

	@Override
	public void traverse(final UsraadDirectory object, final Optional<CsObjectRecord<?>> parent,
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
		// When the client name finds no record, that branch of the walk is skipped.
		final Optional<MsgraphClient> msgraphClient = table.msgraphClients().get(object.getConfig().getMsgraphClientName());
		if (msgraphClient.isPresent()) {
			// The client is walked through its own sort table with this directory as parent. It is
			// walked before the rewrite domain, so visitors see it first.
			table.msgraphClients().traverse(msgraphClient.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		// The rewrite table name is resolved among rewrite domains. A name with no matching record
		// is skipped.
		final Optional<TelRewriteDomain> rewriteDomain = table.telRewriteDomains().get(object.getConfig().getRewriteTableName());
		if (rewriteDomain.isPresent()) {
			table.telRewriteDomains().traverse(rewriteDomain.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
	}

	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	public static final class Builder extends CsSortObjectTable.Builder<UsraadDirectory> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final UsraadDirectoryTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final UsraadDirectoryTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Changes every MS Graph client name reference that equals oldName to newName. An empty oldName selects
		 * the records that have none set, and an empty newName clears the reference.
		 */
		public void replaceMsgraphClientName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, would rebuild every matching record for nothing.
			if (newName.equals(oldName)) {
				return;
			}
			// Records are immutable. A changed copy is built and replace stores it under the same
			// name.
			for (UsraadDirectory object : this) {
				if (object.getConfig().getMsgraphClientName().equals(oldName)) {
					// Only the MS Graph client name changes. Every other option is carried over.
					final UsraadOptions options = object.getConfig().newBuilder().setMsgraphClientName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears every MS Graph client name reference that names name. The named record itself stays, so this
		 * alone does not keep referential integrity.
		 */
		public void removeMsgraphClientName(final CsObjectRecordName name) {
			// For example, removing graph1 turns a client set to graph1 into unset. Directories
			// naming any other client are left as they are.
			replaceMsgraphClientName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes every rewrite domain name reference that equals oldName to newName. An empty oldName selects
		 * the records that have none set, and an empty newName clears the reference.
		 */
		public void replaceRewriteTableName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, would rebuild every matching record for nothing.
			if (newName.equals(oldName)) {
				return;
			}
			for (UsraadDirectory object : this) {
				if (object.getConfig().getRewriteTableName().equals(oldName)) {
					// Only the rewrite table name changes. Every other option is carried over.
					final UsraadOptions options = object.getConfig().newBuilder().setRewriteTableName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears every rewrite domain name reference that names name. The named record itself stays, so this
		 * alone does not keep referential integrity.
		 */
		public void removeRewriteTableName(final CsObjectRecordName name) {
			replaceRewriteTableName(Optional.of(name), Optional.<CsObjectRecordName>empty());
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
			// These two record kinds match the two searched by addReferencingObjects.
			// replaceReferences must rename the same fields.
			tableBuilder.usrDirectories().removeBackendDirectoryName(name);
			tableBuilder.usraggDirectories().removeBackendsDirectoryName(name);
		}

		/**
		 * Renames in the same places that removeReferences clears. Both names are wrapped as
		 * present, so references that are unset stay unset.
		 */
		@Override
		public void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName) {
			// Both names are wrapped as present, so a user directory or aggregating backend with
			// no name set is never matched.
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
		UsraadDirectoryTable build(final CsObjectTable table) {
			return new UsraadDirectoryTable(table, this);
		}
	}
}
