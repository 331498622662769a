package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.rec.RecOptions;
import de.galberex.xzwo.rec.RecStack;
import de.galberex.xzwo.recmux.RecmuxStack;
import de.galberex.xzwo.recsiprec.RecsiprecStack;
import de.galberex.xzwo.telrt.forwarder.TelrtForwarderDomain;

import java.util.HashSet;

/**
 * Table of recording stacks. A stack names its backend, a recording multiplexer or a SIPREC
 * stack; telrt forwarder domains name it.
 */
public final class RecStackTable extends CsSortObjectTable<RecStack> {

	/**
	 * Shared with RecStack, so the table, its Builder and the records report one sort.
	 */
	public static final PbSort SORT = RecStack.SORT;

	private RecStackTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds every telrt forwarder domain that records through object.
	 */
	public void addByRecStackNameReferencingTelrtForwarderDomains(final RecStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		// Every telrt forwarder domain is scanned. A domain with no rec stack name never matches.
		for (final TelrtForwarderDomain referencingObject : table.telrtForwarderDomains()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getRecStackName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.telrtForwarderDomains().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByRecStackNameReferencingTelrtForwarderDomains(final RecStack object) {
		// A fresh builder, so the result holds only the matching forwarder domains.
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByRecStackNameReferencingTelrtForwarderDomains(object, builder);
		return builder.build();
	}

	/**
	 * Adds the conditions that name the record first, then every other record kind that can refer
	 * to it.
	 */
	@Override
	public void addReferencingObjects(final RecStack object, final CsObjectTable.Builder builder) {
		super.addReferencingObjects(object, builder);
		addByRecStackNameReferencingTelrtForwarderDomains(object, builder);
	}

	@Override
	public void traverse(final RecStack object, final Optional<CsObjectRecord<?>> parent,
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
		// The backend name is looked up among the multiplexers and the SIPREC stacks; names are
		// unique across all sorts, so at most one of them matches.
		final Optional<RecmuxStack> recmuxStack = table.recmuxStacks().get(object.getConfig().getBackendStackName());
		if (recmuxStack.isPresent()) {
			// This stack is passed as parent, so the visitor sees the multiplexer under it.
			table.recmuxStacks().traverse(recmuxStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		final Optional<RecsiprecStack> recsiprecStack = table.recsiprecStacks().get(object.getConfig().getBackendStackName());
		if (recsiprecStack.isPresent()) {
			// The SIPREC lookup runs even after a multiplexer match. The shared visited set keeps
			// any record from being visited twice.
			table.recsiprecStacks().traverse(recsiprecStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
	}

	/**
	 * Copies this table's records into a builder tied to tableBuilder, so reference edits can
	 * reach the sibling builders.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	/**
	 * Mutable counterpart of the table. Reference upkeep runs through tableBuilder and reaches the
	 * condition and forwarder domain builders of the same build.
	 */
	public static final class Builder extends CsSortObjectTable.Builder<RecStack> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final RecStackTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final RecStackTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Changes every backend stack name reference that equals oldName to newName. An empty oldName selects
		 * the records that have none set, and an empty newName clears the reference.
		 */
		public void replaceBackendStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, would rebuild every matching record for nothing.
			if (newName.equals(oldName)) {
				return;
			}
			for (RecStack object : this) {
				// Comparing Optionals means an empty oldName matches every stack that has no
				// backend set.
				if (object.getConfig().getBackendStackName().equals(oldName)) {
					final RecOptions options = object.getConfig().newBuilder().setBackendStackName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					// The rebuilt record replaces the old one under the same name. Records are
					// never changed in place.
					replace(object);
				}
			}
		}

		/**
		 * Clears every backend stack name reference that names name. The named record itself stays, so this
		 * alone does not keep referential integrity.
		 */
		public void removeBackendStackName(final CsObjectRecordName name) {
			replaceBackendStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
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
			// Clears the field that addByRecStackNameReferencingTelrtForwarderDomains matches on,
			// so the domains listed as referencing are the ones cleared.
			tableBuilder.telrtForwarderDomains().removeRecStackName(name);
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
			tableBuilder.telrtForwarderDomains().replaceRecStackName(optOldName, optNewName);
		}

		@Override
		RecStackTable build(final CsObjectTable table) {
			// The owning table passed in becomes the table that traversal and the referencing
			// lookups read from.
			return new RecStackTable(table, this);
		}
	}
}
