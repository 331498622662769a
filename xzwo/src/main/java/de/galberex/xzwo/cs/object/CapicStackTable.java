package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.capic.CapicStack;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.telcapic.TelcapicStack;

import java.util.HashSet;

/**
 * Table of CAPI client stacks. A stack names no other record; telcapic stacks refer to it as their
 * base stack.
 */
public final class CapicStackTable extends CsSortObjectTable<CapicStack> {

	/**
	 * The table reuses the record type's sort, so table and builder report the sort of the records
	 * they hold.
	 */
	public static final PbSort SORT = CapicStack.SORT;

	private CapicStackTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds every telcapic stack whose base CAPI stack is object.
	 */
	public void addByBaseCapicStackNameReferencingTelcapicStacks(final CapicStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		// Scans every telcapic stack; one with an unset base stack name refers to nothing and is
		// skipped.
		for (final TelcapicStack referencingObject : table.telcapicStacks()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getBaseCapicStackName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.telcapicStacks().add(referencingObject);
			}
		}
	}

	/**
	 * Collects into a fresh builder, so the result is empty when no telcapic stack uses object as
	 * its base.
	 */
	public CsObjectTable getByBaseCapicStackNameReferencingTelcapicStacks(final CapicStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByBaseCapicStackNameReferencingTelcapicStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds the conditions that name the record first, then every other record kind that can refer
	 * to it.
	 */
	@Override
	public void addReferencingObjects(final CapicStack object, final CsObjectTable.Builder builder) {
		super.addReferencingObjects(object, builder);
		addByBaseCapicStackNameReferencingTelcapicStacks(object, builder);
	}

	@Override
	public void traverse(final CapicStack object, final Optional<CsObjectRecord<?>> parent,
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
		// This record names no other record, so there is nothing to descend into.
		visitor.visit(parent, object);
	}

	/**
	 * The builder copies this table's records and is tied to tableBuilder, through which reference
	 * updates reach the telcapic stack builder.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	/**
	 * Builder side of the table: it holds no references of its own to rewrite, only the references
	 * other sorts hold to CAPI stacks.
	 */
	public static final class Builder extends CsSortObjectTable.Builder<CapicStack> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final CapicStackTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final CapicStackTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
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
			// Telcapic stacks based on the removed stack stay, with their base stack name unset.
			tableBuilder.telcapicStacks().removeBaseCapicStackName(name);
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
			// Only base stack names that are set and equal to oldName change.
			tableBuilder.telcapicStacks().replaceBaseCapicStackName(optOldName, optNewName);
		}

		/**
		 * Binds the new table to the object table being built, which lookups in
		 * addReferencingObjects go through.
		 */
		@Override
		CapicStackTable build(final CsObjectTable table) {
			return new CapicStackTable(table, this);
		}
	}
}
