package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.capis.CapisStack;
import de.galberex.xzwo.capis.domain.CapisDomain;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.telcapis.TelcapisStack;

import java.util.HashSet;

/**
 * Table of CAPI server stacks. A stack names no other record; capis domains list it and telcapis
 * stacks use it as their base stack.
 */
public final class CapisStackTable extends CsSortObjectTable<CapisStack> {

	public static final PbSort SORT = CapisStack.SORT;

	private CapisStackTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds every capis domain whose stack names contain object.
	 */
	public void addByCapisStackNamesReferencingCapisDomains(final CapisStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		// Every domain is scanned, since only a domain's stack name set records the link.
		for (final CapisDomain referencingObject : table.capisDomains()) {
			final boolean matches = referencingObject.getConfig().getCapisStackNames().contains(object.getName());
			// A domain already in builder, reached through another lookup, is not added a second
			// time.
			if (matches && !builder.contains(referencingObject.getName())) {
				builder.capisDomains().add(referencingObject);
			}
		}
	}

	/**
	 * The fresh builder holds only what this lookup adds, so the result holds capis domains alone.
	 */
	public CsObjectTable getByCapisStackNamesReferencingCapisDomains(final CapisStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByCapisStackNamesReferencingCapisDomains(object, builder);
		return builder.build();
	}

	/**
	 * Adds every telcapis stack whose base CAPI stack is object.
	 */
	public void addByBaseCapisStackNameReferencingTelcapisStacks(final CapisStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		// Telcapis stacks with no base stack set never match.
		for (final TelcapisStack referencingObject : table.telcapisStacks()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getBaseCapisStackName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.telcapisStacks().add(referencingObject);
			}
		}
	}

	/**
	 * As with the domain lookup, the result holds only telcapis stacks.
	 */
	public CsObjectTable getByBaseCapisStackNameReferencingTelcapisStacks(final CapisStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByBaseCapisStackNameReferencingTelcapisStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds the conditions that name the record first, then every other record kind that can refer
	 * to it.
	 */
	@Override
	public void addReferencingObjects(final CapisStack object, final CsObjectTable.Builder builder) {
		super.addReferencingObjects(object, builder);
		addByCapisStackNamesReferencingCapisDomains(object, builder);
		addByBaseCapisStackNameReferencingTelcapisStacks(object, builder);
	}

	@Override
	public void traverse(final CapisStack object, final Optional<CsObjectRecord<?>> parent,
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
	 * Starts a builder from this table's records that belongs to tableBuilder, so reference
	 * updates reach the other sorts.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	public static final class Builder extends CsSortObjectTable.Builder<CapisStack> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final CapisStackTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final CapisStackTable source) {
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
			// A domain loses the name from its stack name set and keeps its other stacks.
			tableBuilder.capisDomains().removeCapisStackName(name);
			// Telcapis stacks drop name as their base stack.
			tableBuilder.telcapisStacks().removeBaseCapisStackName(name);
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
			// The stack name set holds only present names, so oldName is passed unwrapped here,
			// while the other builders take it wrapped.
			tableBuilder.capisDomains().replaceCapisStackName(oldName, optNewName);
			tableBuilder.telcapisStacks().replaceBaseCapisStackName(optOldName, optNewName);
		}

		@Override
		CapisStackTable build(final CsObjectTable table) {
			return new CapisStackTable(table, this);
		}
	}
}
