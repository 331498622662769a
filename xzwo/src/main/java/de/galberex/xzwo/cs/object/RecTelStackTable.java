package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.recmux.RecmuxStack;
import de.galberex.xzwo.recmux.RecmuxTarget;
import de.galberex.xzwo.rectel.RecTelOptions;
import de.galberex.xzwo.rectel.RecTelStack;
import de.galberex.xzwo.telfw.TelfwStack;

import java.util.HashSet;

/**
 * Table of tel recording stacks. A stack names its telfw stack; recording multiplexers name it as
 * a target.
 */
public final class RecTelStackTable extends CsSortObjectTable<RecTelStack> {

	/**
	 * Shared with RecTelStack, so the table, its Builder and the records report one sort.
	 */
	public static final PbSort SORT = RecTelStack.SORT;

	private RecTelStackTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds every recording multiplexer with a target that names object.
	 */
	public void addByTargetsRecStackNameReferencingRecmuxStacks(final RecTelStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		// Every multiplexer is scanned. A single matching target is enough, and the break stops at
		// the first one.
		for (final RecmuxStack referencingObject : table.recmuxStacks()) {
			boolean matches = false;
			for (final RecmuxTarget target : referencingObject.getConfig().getTargets()) {
				// Targets with no stack name never equal Optional.of, so they never match.
				if (target.getRecStackName().equals(Optional.of(object.getName()))) {
					matches = true;
					break;
				}
			}
			// A multiplexer already in the builder, for example one added by
			// super.addReferencingObjects, is not added twice, as names are unique in the builder.
			if (matches && !builder.contains(referencingObject.getName())) {
				builder.recmuxStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByTargetsRecStackNameReferencingRecmuxStacks(final RecTelStack object) {
		// A fresh builder, so the result holds only the matching multiplexers.
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByTargetsRecStackNameReferencingRecmuxStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds the conditions that name the record first, then every other record kind that can refer
	 * to it.
	 */
	@Override
	public void addReferencingObjects(final RecTelStack object, final CsObjectTable.Builder builder) {
		super.addReferencingObjects(object, builder);
		addByTargetsRecStackNameReferencingRecmuxStacks(object, builder);
	}

	@Override
	public void traverse(final RecTelStack object, final Optional<CsObjectRecord<?>> parent,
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
		// When the lookup finds no telfw stack, the descent ends here without error.
		final Optional<TelfwStack> telfwStack = table.telfwStacks().get(object.getConfig().getTelfwStackName());
		if (telfwStack.isPresent()) {
			// This stack is passed as parent, and the shared visited set stops a second visit to
			// the telfw stack.
			table.telfwStacks().traverse(telfwStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
	}

	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	public static final class Builder extends CsSortObjectTable.Builder<RecTelStack> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final RecTelStackTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final RecTelStackTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Changes every telfw stack name reference that equals oldName to newName. An empty oldName selects
		 * the records that have none set, and an empty newName clears the reference.
		 */
		public void replaceTelfwStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, would rebuild every matching record for nothing.
			if (newName.equals(oldName)) {
				return;
			}
			for (RecTelStack object : this) {
				if (object.getConfig().getTelfwStackName().equals(oldName)) {
					final RecTelOptions options = object.getConfig().newBuilder().setTelfwStackName(newName).build();
					// Records are rebuilt, never changed in place. replace swaps the new record in
					// under the same name.
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears every telfw stack name reference that names name. The named record itself stays, so this
		 * alone does not keep referential integrity.
		 */
		public void removeTelfwStackName(final CsObjectRecordName name) {
			replaceTelfwStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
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
			// Clears the multiplexer target field that
			// addByTargetsRecStackNameReferencingRecmuxStacks matches on.
			tableBuilder.recmuxStacks().removeTargetName(name);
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
			tableBuilder.recmuxStacks().replaceTargetName(optOldName, optNewName);
		}

		@Override
		RecTelStackTable build(final CsObjectTable table) {
			return new RecTelStackTable(table, this);
		}
	}
}
