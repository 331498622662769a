package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.usr.UsrDirectory;
import de.galberex.xzwo.usragg.UsraggBackend;
import de.galberex.xzwo.usragg.UsraggBackendList;
import de.galberex.xzwo.usragg.UsraggDirectory;
import de.galberex.xzwo.usragg.UsraggOptions;

import java.util.HashSet;

/**
 * Table of aggregating user directories. A directory names the directories it aggregates; user
 * directories and other aggregating directories use it as a backend.
 */
public final class UsraggDirectoryTable extends CsSortObjectTable<UsraggDirectory> {

	/**
	 * The table's sort is the record class's sort, so the table and its records always agree on
	 * it.
	 */
	public static final PbSort SORT = UsraggDirectory.SORT;

	private UsraggDirectoryTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds every user directory that uses object as its backend.
	 */
	public void addByBackendDirectoryNameReferencingUsrDirectories(final UsraggDirectory object, final CsObjectTable.Builder builder) {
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
	public CsObjectTable getByBackendDirectoryNameReferencingUsrDirectories(final UsraggDirectory object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByBackendDirectoryNameReferencingUsrDirectories(object, builder);
		return builder.build();
	}

	/**
	 * Adds every aggregating directory with a backend that names object.
	 */
	public void addByBackendsDirectoryNameReferencingUsraggDirectories(final UsraggDirectory object, final CsObjectTable.Builder builder) {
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

	public CsObjectTable getByBackendsDirectoryNameReferencingUsraggDirectories(final UsraggDirectory object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByBackendsDirectoryNameReferencingUsraggDirectories(object, builder);
		return builder.build();
	}

	/**
	 * Adds the conditions that name the record first, then every other record kind that can refer
	 * to it.
	 */
	@Override
	public void addReferencingObjects(final UsraggDirectory object, final CsObjectTable.Builder builder) {
		super.addReferencingObjects(object, builder);
		addByBackendDirectoryNameReferencingUsrDirectories(object, builder);
		addByBackendsDirectoryNameReferencingUsraggDirectories(object, builder);
	}

	@Override
	public void traverse(final UsraggDirectory object, final Optional<CsObjectRecord<?>> parent,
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
		// A backend may be a directory of any sort, so it is looked up in the whole table.
		for (final UsraggBackend backend : object.getConfig().getBackends()) {
			// A backend whose name finds no record is skipped, and the other backends are still
			// followed.
			final Optional<CsObjectRecord<?>> backendDirectory = table.getObject(backend.getDirectoryName());
			if (backendDirectory.isPresent()) {
				// The visited set is shared across all backends and depths. Aggregating
				// directories that name each other therefore end at the second visit rather than
				// recursing without end.
				backendDirectory.get().traverse(table, Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
			}
		}
	}

	/**
	 * The builder starts from this table's records and is bound to tableBuilder. Through
	 * tableBuilder, removeReferences and replaceReferences reach the other sorts.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	public static final class Builder extends CsSortObjectTable.Builder<UsraggDirectory> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final UsraggDirectoryTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final UsraggDirectoryTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Changes the directory name of every backend that names oldName. An empty newName keeps
		 * the backend in the list with no name; removeBackendsDirectoryName drops it instead.
		 */
		public void replaceBackendsDirectoryName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, would rebuild every matching directory without
			// changing it.
			if (newName.equals(oldName)) {
				return;
			}
			// The loop variable is reassigned to the rebuilt record before it is handed to
			// replace.
			for (UsraggDirectory object : this) {
				final UsraggBackendList backends = object.getConfig().getBackends();
				UsraggBackendList.Builder backendsBuilder = null;
				for (int index = 0; index < backends.size(); index++) {
					final UsraggBackend backend = backends.get(index);
					if (backend.getDirectoryName().equals(oldName)) {
						// The list is copied on the first match only, so directories with no
						// matching backend are not rebuilt.
						if (backendsBuilder == null) {
							backendsBuilder = backends.newBuilder();
						}
						// Setting at the same index keeps the backend order. Only the directory
						// name changes, and the backend's other fields are kept through its own
						// builder.
						backendsBuilder.set(index, backend.newBuilder().setDirectoryName(newName).build());
					}
				}
				if (backendsBuilder != null) {
					// The options and the record are rebuilt from their own builders, so every
					// field except the backend list stays as it was.
					final UsraggOptions options = object.getConfig().newBuilder().setBackends(backendsBuilder.build()).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Drops every backend that names name from the backend lists, as a backend without a
		 * directory has nothing to aggregate.
		 */
		public void removeBackendsDirectoryName(final CsObjectRecordName name) {
			Arguments.checkNotNull(name, "name");
			final Optional<CsObjectRecordName> optName = Optional.of(name);
			for (UsraggDirectory object : this) {
				// A builder is made for every directory. Comparing sizes shows whether anything
				// was removed, so unchanged directories are not replaced. For example, three
				// backends of which two name name go from 3 to 1, and the directory is replaced
				// once.
				final UsraggBackendList.Builder backendsBuilder = object.getConfig().getBackends().newBuilder();
				final int size = backendsBuilder.size();
				backendsBuilder.removeByDirectoryName(optName);
				if (backendsBuilder.size() != size) {
					final UsraggOptions options = object.getConfig().newBuilder().setBackends(backendsBuilder.build()).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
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
			// An aggregating directory can itself be a backend of another aggregating directory.
			// This table's own builder is therefore cleared too, and there the backend entry is
			// dropped, not left unnamed.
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
		UsraggDirectoryTable build(final CsObjectTable table) {
			return new UsraggDirectoryTable(table, this);
		}
	}
}
