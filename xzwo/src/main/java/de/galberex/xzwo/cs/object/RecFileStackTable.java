package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.media.pump.MediaPumpDomain;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.recfile.RecFileOptions;
import de.galberex.xzwo.recfile.RecFileStack;
import de.galberex.xzwo.recmux.RecmuxStack;
import de.galberex.xzwo.recmux.RecmuxTarget;

import java.util.HashSet;

/**
 * Table of file recording stacks. A stack names its media pump domain; recording multiplexers name
 * it as a target.
 */
public final class RecFileStackTable extends CsSortObjectTable<RecFileStack> {

	/**
	 * Shared with RecFileStack, so the table, its Builder and the records report one sort.
	 */
	public static final PbSort SORT = RecFileStack.SORT;

	private RecFileStackTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds every recording multiplexer with a target that names object.
	 */
	public void addByTargetsRecStackNameReferencingRecmuxStacks(final RecFileStack object, final CsObjectTable.Builder builder) {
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

	public CsObjectTable getByTargetsRecStackNameReferencingRecmuxStacks(final RecFileStack object) {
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
	public void addReferencingObjects(final RecFileStack object, final CsObjectTable.Builder builder) {
		super.addReferencingObjects(object, builder);
		addByTargetsRecStackNameReferencingRecmuxStacks(object, builder);
	}

	@Override
	public void traverse(final RecFileStack object, final Optional<CsObjectRecord<?>> parent,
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
		// When the lookup finds no domain, the descent ends here without error.
		final Optional<MediaPumpDomain> mediaPumpDomain = table.mediaPumpDomains().get(object.getConfig().getMediaPumpDomain());
		if (mediaPumpDomain.isPresent()) {
			// This stack is passed as parent, and the shared visited set stops a second visit to
			// the domain.
			table.mediaPumpDomains().traverse(mediaPumpDomain.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
	}

	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	public static final class Builder extends CsSortObjectTable.Builder<RecFileStack> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final RecFileStackTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final RecFileStackTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Changes every media pump domain reference that equals oldName to newName. An empty
		 * oldName selects the stacks that have none set, and an empty newName clears the
		 * reference.
		 */
		public void replaceMediaPumpDomainName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, return at once and rebuild nothing.
			if (newName.equals(oldName)) {
				return;
			}
			for (RecFileStack object : this) {
				if (object.getConfig().getMediaPumpDomain().equals(oldName)) {
					final RecFileOptions options = object.getConfig().newBuilder().setMediaPumpDomain(newName).build();
					// Records are rebuilt, never changed in place. replace swaps the new record in
					// under the same name.
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Only clears the reference. The domain record stays, so this alone does not keep
		 * referential integrity.
		 */
		public void removeMediaPumpDomainName(final CsObjectRecordName name) {
			replaceMediaPumpDomainName(Optional.of(name), Optional.<CsObjectRecordName>empty());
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
		RecFileStackTable build(final CsObjectTable table) {
			return new RecFileStackTable(table, this);
		}
	}
}
