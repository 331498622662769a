package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.capis.CapisStack;
import de.galberex.xzwo.capis.domain.CapisDomain;
import de.galberex.xzwo.capis.domain.CapisDomainOptions;
import de.galberex.xzwo.ipc.server.IpcServer;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

/**
 * Table of capis domains. A domain names a set of CAPI server stacks and the IPC server it is
 * reached through.
 */
public final class CapisDomainTable extends CsSortObjectTable<CapisDomain> {

	/**
	 * The table shares its sort with the record class, so a table and its records report the same
	 * sort.
	 */
	public static final PbSort SORT = CapisDomain.SORT;

	private CapisDomainTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	@Override
	public void traverse(final CapisDomain object, final Optional<CsObjectRecord<?>> parent,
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
		// Stacks are walked before the IPC server. A stack name that finds no record in the table
		// is skipped, and a stack already in visitedObjects is not visited again.
		for (final CsObjectRecordName capisStackName : object.getConfig().getCapisStackNames()) {
			final Optional<CapisStack> capisStack = table.capisStacks().get(capisStackName);
			if (capisStack.isPresent()) {
				table.capisStacks().traverse(capisStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
			}
		}
		// The IPC server is walked last, with this domain as parent. When the name finds no
		// record, nothing more is walked.
		final Optional<IpcServer> ipcServer = table.ipcServers().get(object.getConfig().getIpcServerName());
		if (ipcServer.isPresent()) {
			table.ipcServers().traverse(ipcServer.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
	}

	/**
	 * The new builder starts from this table's records and belongs to tableBuilder, whose other
	 * sort builders its reference updates reach.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	public static final class Builder extends CsSortObjectTable.Builder<CapisDomain> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final CapisDomainTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final CapisDomainTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Replaces oldName in the stack name set of every domain that holds it. An empty newName
		 * only drops oldName; if newName is already in the set, the two entries merge into one.
		 */
		public void replaceCapisStackName(final CsObjectRecordName oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Removing and then adding the same name would leave every set as it was, yet rebuild
			// each domain that holds it.
			if (newName.isPresent() && newName.get().equals(oldName)) {
				return;
			}
			// Only domains whose set holds oldName are rebuilt and replaced; the rest are not
			// touched.
			for (CapisDomain object : this) {
				if (object.getConfig().getCapisStackNames().contains(oldName)) {
					final CsObjectRecordNameSet.Builder capisStackNamesBuilder = object.getConfig().getCapisStackNames().newBuilder();
					// Removing before adding keeps one entry per name. With {s1, s2}, replacing s1
					// by s2 gives {s2}, and an empty newName also gives {s2}.
					capisStackNamesBuilder.remove(oldName);
					if (newName.isPresent()) {
						capisStackNamesBuilder.add(newName.get());
					}
					// Options and record are rebuilt through their own builders, so only the stack
					// name set changes.
					final CapisDomainOptions options = object.getConfig().newBuilder()
							.setCapisStackNames(capisStackNamesBuilder.build())
							.build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Drops name from every domain's stack name set. The stack record itself stays.
		 */
		public void removeCapisStackName(final CsObjectRecordName name) {
			replaceCapisStackName(name, Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes every IPC server name reference that equals oldName to newName. An empty oldName selects
		 * the records that have none set, and an empty newName clears the reference.
		 */
		public void replaceIpcServerName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, would rebuild every matching record for nothing.
			if (newName.equals(oldName)) {
				return;
			}
			for (CapisDomain object : this) {
				if (object.getConfig().getIpcServerName().equals(oldName)) {
					// Only the IPC server name changes; an empty newName leaves the domain with no
					// IPC server set.
					final CapisDomainOptions options = object.getConfig().newBuilder().setIpcServerName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears every IPC server name reference that names name. The named record itself stays, so this
		 * alone does not keep referential integrity.
		 */
		public void removeIpcServerName(final CsObjectRecordName name) {
			replaceIpcServerName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Clears the removed name from the condition operands, plain and hysteresis, A and B,
		 * the only places that can name this sort.
		 */
		@Override
		public void removeReferences(final CsObjectRecordName name) {
			tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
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
		}

		@Override
		CapisDomainTable build(final CsObjectTable table) {
			return new CapisDomainTable(table, this);
		}
	}
}
