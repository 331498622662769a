package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.telrt.route.TelrtRouteSv;
import de.galberex.xzwo.usr.UsrDirectory;
import de.galberex.xzwo.usrrt.UsrrtOptions;
import de.galberex.xzwo.usrrt.route.UsrrtRouteSv;

import java.util.HashSet;

/**
 * Table of user based routing services. A service names the user directory it looks users up in;
 * telrt route services use it as their backend.
 */
public final class UsrrtRouteSvTable extends CsSortObjectTable<UsrrtRouteSv> {

	/**
	 * The table's sort is the record class's sort, so the table and its records always agree on
	 * it.
	 */
	public static final PbSort SORT = UsrrtRouteSv.SORT;

	private UsrrtRouteSvTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds every telrt route service that uses object as its backend.
	 */
	public void addByBackendNameReferencingTelrtRouteSv(final UsrrtRouteSv object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final TelrtRouteSv referencingObject : table.telrtRouteSvs()) {
			// Only a present backend name can match, so a route service with no backend never
			// counts as referencing object.
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getBackendName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.telrtRouteSvs().add(referencingObject);
			}
		}
	}

	/**
	 * Builds a table holding only the telrt route services that use object as their backend. It is
	 * empty when none do.
	 */
	public CsObjectTable getByBackendNameReferencingTelrtRouteSv(final UsrrtRouteSv object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByBackendNameReferencingTelrtRouteSv(object, builder);
		return builder.build();
	}

	/**
	 * Adds the conditions that name the record first, then every other record kind that can refer
	 * to it.
	 */
	@Override
	public void addReferencingObjects(final UsrrtRouteSv object, final CsObjectTable.Builder builder) {
		super.addReferencingObjects(object, builder);
		// Besides the conditions, telrt route services are the only record kind checked here.
		addByBackendNameReferencingTelrtRouteSv(object, builder);
	}

	@Override
	public void traverse(final UsrrtRouteSv object, final Optional<CsObjectRecord<?>> parent,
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
		// When no user directory record is found for the configured name, the traversal ends at
		// this service.
		final Optional<UsrDirectory> usrDirectory = table.usrDirectories().get(object.getConfig().getUsrDirectoryName());
		if (usrDirectory.isPresent()) {
			// The descent goes through the user directory table with this service as parent and
			// the same visited set. A directory already reached from another service is not
			// visited again.
			table.usrDirectories().traverse(usrDirectory.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
	}

	/**
	 * The builder starts from this table's records and is bound to tableBuilder, through which the
	 * reference updates reach the other sorts.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	public static final class Builder extends CsSortObjectTable.Builder<UsrrtRouteSv> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final UsrrtRouteSvTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final UsrrtRouteSvTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Changes every user directory name reference that equals oldName to newName. An empty oldName selects
		 * the records that have none set, and an empty newName clears the reference.
		 */
		public void replaceUsrDirectoryName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, would rebuild every matching record for nothing.
			if (newName.equals(oldName)) {
				return;
			}
			for (UsrrtRouteSv object : this) {
				if (object.getConfig().getUsrDirectoryName().equals(oldName)) {
					final UsrrtOptions options = object.getConfig().newBuilder().setUsrDirectoryName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears every user directory name reference that names name. The named record itself stays, so this
		 * alone does not keep referential integrity.
		 */
		public void removeUsrDirectoryName(final CsObjectRecordName name) {
			// Removal is a replace with an empty name, so the service stays with its user
			// directory unset.
			replaceUsrDirectoryName(Optional.of(name), Optional.<CsObjectRecordName>empty());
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
			// Telrt route services lose their backend name here, matching the only kind that
			// addReferencingObjects collects besides the conditions.
			tableBuilder.telrtRouteSvs().removeBackendName(name);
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
			tableBuilder.telrtRouteSvs().replaceBackendName(optOldName, optNewName);
		}

		@Override
		UsrrtRouteSvTable build(final CsObjectTable table) {
			return new UsrrtRouteSvTable(table, this);
		}
	}
}
