/*
 * Keeps the recmux stacks of a larger object table, reached through the inherited table field, and
 * finds the rec stacks that name a given recmux stack as their backend stack. Traversal goes from
 * a recmux stack through each of its targets to the rec file stack and the rec tel stack of the
 * same name. A shared visited-name set means each name is visited at most once. The nested Builder
 * edits the stacks while a table is rebuilt: it rewrites target names, and it passes the removal
 * or renaming of a recmux stack on to condition rules and rec stack backend names through the
 * shared table builder.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.rec.RecStack;
import de.galberex.xzwo.recfile.RecFileStack;
import de.galberex.xzwo.recmux.RecmuxOptions;
import de.galberex.xzwo.recmux.RecmuxStack;
import de.galberex.xzwo.recmux.RecmuxTarget;
import de.galberex.xzwo.recmux.RecmuxTargetList;
import de.galberex.xzwo.rectel.RecTelStack;

import java.util.HashSet;

public final class RecmuxStackTable extends CsSortObjectTable<RecmuxStack> {

	public static final PbSort SORT = RecmuxStack.SORT;

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Scans every rec stack in the enclosing table and adds to builder those whose backend stack
	 * name is present and equal to this object's name; rec stacks with no backend name never
	 * match.
	 */
	public void addByRecmuxStackNameReferencingRecStacks(final RecmuxStack object,
			final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");

		for (RecStack referencingObject : table.recStacks()) {
			Optional<CsObjectRecordName> name = referencingObject.getConfig().getBackendStackName();
			if (name.isPresent() && object.getName().equals(name.get())) {
				builder.recStacks().add(referencingObject);
			}
		}
	}

	/**
	 * Runs the scan into a fresh table builder, so the result is a separate table holding only the
	 * matching rec stacks.
	 */
	public CsObjectTable getByRecmuxStackNameReferencingRecStacks(final RecmuxStack object) {
		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByRecmuxStackNameReferencingRecStacks(object, builder);
		return builder.build();
	}

	@Override
	public void addReferencingObjects(final RecmuxStack object, final CsObjectTable.Builder builder) {
		// The referencing objects found by the base class go into builder first, and the rec
		// stacks that use this stack as their backend are added to the same builder after them.
		super.addReferencingObjects(object, builder);

		addByRecmuxStackNameReferencingRecStacks(object, builder);
	}

	@Override
	public void traverse(final RecmuxStack object, final Optional<CsObjectRecord<?>> parent,
			final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(parent, "parent");
		Arguments.checkNotNull(visitedObjects, "visitedObjects");
		Arguments.checkNotNull(visitor, "visitor");

		// The name is marked before the visitor runs, so a cycle that leads back to this stack
		// stops at this check.
		if (!visitedObjects.contains(object.getName())) {
			visitedObjects.add(object.getName());
			// A false result from the visitor prunes this branch, but the name stays in the
			// visited set, so later paths will not reach the stack either.
			if (visitor.visit(parent, object)) {
				for (RecmuxTarget target : object.getConfig().getTargets()) {
					// One target name is looked up in both the rec file stack table and the rec
					// tel stack table; neither, one or both may match, and each match is traversed
					// with this stack as its parent.
					Optional<RecFileStack> recFileStack = table.recFileStacks().get(target.getRecStackName());
					if (recFileStack.isPresent()) {
						table.recFileStacks().traverse(recFileStack.get(), Optional.of(object), visitedObjects, visitor);
					}
					Optional<RecTelStack> recTelStack = table.recTelStacks().get(target.getRecStackName());
					if (recTelStack.isPresent()) {
						table.recTelStacks().traverse(recTelStack.get(), Optional.of(object), visitedObjects, visitor);
					}
				}
			}
		}
	}

	public static final class Builder extends CsSortObjectTable.Builder<RecmuxStack> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final RecmuxStackTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final RecmuxStackTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Rebuilds each stack's target list and swaps in newName on every target whose rec stack
		 * name equals oldName. The names are compared as Optionals, so an empty oldName matches
		 * targets that have no name. For example, targets named a, b, a with oldName a and newName
		 * c become c, b, c. Equal names return at once.
		 */
		public void replaceTargetName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			if (oldName.equals(newName)) {
				return;
			}

			for (RecmuxStack object : this) {
				RecmuxTargetList.Builder newTargetsBuilder = RecmuxTargetList.Builder.newInstance();

				for (RecmuxTarget target : object.getConfig().getTargets()) {
					if (target.getRecStackName().equals(oldName)) {
						target = target.newBuilder().setRecStackName(newName).build();
					}
					newTargetsBuilder.add(target);
				}

				RecmuxTargetList newTargets = newTargetsBuilder.build();
				// Only stacks whose target list actually changed are rebuilt and replaced.
				if (!newTargets.equals(object.getConfig().getTargets())) {
					RecmuxOptions options = object.getConfig().newBuilder().setTargets(newTargets).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * An empty new name clears the rec stack name on matching targets but keeps the targets in
		 * the list.
		 */
		public void removeTargetName(final CsObjectRecordName name) {
			replaceTargetName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		@Override
		public void removeReferences(final CsObjectRecordName name) {
			// Removes the name from both operands of plain and hysteresis ruleset rules, then
			// clears it as a backend stack name on rec stacks.
			tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);

			tableBuilder.recStacks().removeBackendStackName(name);
		}

		@Override
		public void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName) {
			// Both names are wrapped as present Optionals and rewritten in the same places that
			// removeReferences clears.
			Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
			Optional<CsObjectRecordName> optNewName = Optional.of(newName);

			tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);

			tableBuilder.recStacks().replaceBackendStackName(optOldName, optNewName);
		}

		@Override
		RecmuxStackTable build(final CsObjectTable table) {
			return new RecmuxStackTable(table, this);
		}
	}

	private RecmuxStackTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	/**
	 * Returns a builder filled with this table's stacks and bound to tableBuilder, so edits
	 * produce a new table and leave this one as it is.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}
}
