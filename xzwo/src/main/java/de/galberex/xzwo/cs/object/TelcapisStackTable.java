package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.capis.CapisStack;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.tel.TelStack;
import de.galberex.xzwo.telcapis.TelcapisOptions;
import de.galberex.xzwo.telcapis.TelcapisStack;

import java.util.HashSet;

/**
 * Table of telcapis stacks. A stack names its base CAPI server stack; tel stacks use it as their
 * backend.
 */
public final class TelcapisStackTable extends CsSortObjectTable<TelcapisStack> {

	/**
	 * Shared with the record class, so the table, its builder and its records all report one sort.
	 */
	public static final PbSort SORT = TelcapisStack.SORT;

	private TelcapisStackTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds every tel stack that uses object as its backend.
	 */
	public void addByBackendStackNameReferencingTelStacks(final TelcapisStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final TelStack referencingObject : table.telStacks()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getBackendStackName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.telStacks().add(referencingObject);
			}
		}
	}

	/**
	 * Builds a separate table that holds only the tel stacks using object as their backend. It is
	 * empty when none do, and conditions that name object are not included.
	 */
	public CsObjectTable getByBackendStackNameReferencingTelStacks(final TelcapisStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByBackendStackNameReferencingTelStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds the conditions that name the record first, then every other record kind that can refer
	 * to it.
	 */
	@Override
	public void addReferencingObjects(final TelcapisStack object, final CsObjectTable.Builder builder) {
		super.addReferencingObjects(object, builder);
		addByBackendStackNameReferencingTelStacks(object, builder);
	}

	/**
	 * Visits this stack, then its base CAPI server stack when that name finds a record.
	 * visitedObjects is shared by the whole walk, so a server stack already reached through
	 * another record is not visited again.
	 */
	@Override
	public void traverse(final TelcapisStack object, final Optional<CsObjectRecord<?>> parent,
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
		final Optional<CapisStack> capisStack = table.capisStacks().get(object.getConfig().getBaseCapisStackName());
		if (capisStack.isPresent()) {
			// The server stack gets this stack as its parent, so the visitor sees which record led
			// to it.
			table.capisStacks().traverse(capisStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
	}

	/**
	 * The new builder starts with this table's rows and is bound to tableBuilder, which is where
	 * rewrites of references held by other sorts go.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	public static final class Builder extends CsSortObjectTable.Builder<TelcapisStack> {

		/**
		 * Starts with no rows, while copyOf starts with the rows of source.
		 */
		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final TelcapisStackTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final TelcapisStackTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Changes every base CAPI stack name reference that equals oldName to newName. An empty oldName selects
		 * the records that have none set, and an empty newName clears the reference.
		 */
		public void replaceBaseCapisStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, would rebuild every matching record for nothing.
			if (newName.equals(oldName)) {
				return;
			}
			// Records are immutable, so the options and the stack are rebuilt with the new name,
			// and replace puts the new record in place of the one with the same name.
			for (TelcapisStack object : this) {
				if (object.getConfig().getBaseCapisStackName().equals(oldName)) {
					final TelcapisOptions options = object.getConfig().newBuilder().setBaseCapisStackName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears every base CAPI stack name reference that names name. The named record itself stays, so this
		 * alone does not keep referential integrity.
		 */
		public void removeBaseCapisStackName(final CsObjectRecordName name) {
			replaceBaseCapisStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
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
			tableBuilder.telStacks().removeBackendStackName(name);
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
			tableBuilder.telStacks().replaceBackendStackName(optOldName, optNewName);
		}

		@Override
		TelcapisStackTable build(final CsObjectTable table) {
			return new TelcapisStackTable(table, this);
		}
	}
}
