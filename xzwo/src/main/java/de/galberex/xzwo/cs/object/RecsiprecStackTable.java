/*
 * Keeps the recsiprec stacks of a larger object table and finds the rec stacks that name a given
 * recsiprec stack as their backend stack. Traversal goes from each stack to its telsip stack and
 * then to its media pump domain, and a shared visited-name set stops repeats. The nested Builder
 * rewrites or clears telsip stack and media pump domain names across the stacks while a table is
 * rebuilt. When a recsiprec stack is removed or renamed, the Builder passes the change on to
 * condition rules and to rec stack backend names through the shared table builder.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.media.pump.MediaPumpDomain;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.rec.RecStack;
import de.galberex.xzwo.recsiprec.RecsiprecOptions;
import de.galberex.xzwo.recsiprec.RecsiprecStack;
import de.galberex.xzwo.telsip.TelsipStack;

import java.util.HashSet;

public final class RecsiprecStackTable extends CsSortObjectTable<RecsiprecStack> {

	public static final PbSort SORT = RecsiprecStack.SORT;

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds to builder every rec stack in the enclosing table whose backend stack name is present
	 * and equal to this object's name.
	 */
	public void addByRecTelsipStackNameReferencingRecStacks(final RecsiprecStack object,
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
	 * Runs the scan into a fresh table builder, so the result is a table holding only the matching
	 * rec stacks.
	 */
	public CsObjectTable getByRecTelsipStackNameReferencingRecStacks(final RecsiprecStack object) {
		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByRecTelsipStackNameReferencingRecStacks(object, builder);
		return builder.build();
	}

	@Override
	public void addReferencingObjects(final RecsiprecStack object, final CsObjectTable.Builder builder) {
		// The base class's referencing objects are collected first, then the rec stacks that use
		// this stack as their backend.
		super.addReferencingObjects(object, builder);

		addByRecTelsipStackNameReferencingRecStacks(object, builder);
	}

	@Override
	public void traverse(final RecsiprecStack object, final Optional<CsObjectRecord<?>> parent,
			final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(parent, "parent");
		Arguments.checkNotNull(visitedObjects, "visitedObjects");
		Arguments.checkNotNull(visitor, "visitor");

		// The name is marked before the visit, so a reference cycle that returns here ends at this
		// check.
		if (!visitedObjects.contains(object.getName())) {
			visitedObjects.add(object.getName());
			if (visitor.visit(parent, object)) {
				// The telsip stack is walked before the media pump domain, so an object reachable
				// through both is reached first, with its parent, through the telsip branch; the
				// second lookup then stops at the visited check.
				Optional<TelsipStack> telStack = table.telsipStacks().get(object.getConfig().getTelsipStackName());
				if (telStack.isPresent()) {
					table.telsipStacks().traverse(telStack.get(), Optional.of(object), visitedObjects, visitor);
				}
				Optional<MediaPumpDomain> mediaPumpDomain = table.mediaPumpDomains()
						.get(object.getConfig().getMediaPumpDomainName());
				if (mediaPumpDomain.isPresent()) {
					table.mediaPumpDomains().traverse(mediaPumpDomain.get(), Optional.of(object), visitedObjects,
							visitor);
				}
			}
		}
	}

	public static final class Builder extends CsSortObjectTable.Builder<RecsiprecStack> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final RecsiprecStackTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final RecsiprecStackTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		public void replaceTelsipStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			if (oldName.equals(newName)) {
				return;
			}

			for (RecsiprecStack object : this) {
				// Stacks with no telsip stack name are skipped, so an empty oldName matches
				// nothing here. For example, oldName empty and newName x leaves every stack
				// unchanged.
				if (!object.getConfig().getTelsipStackName().isPresent()
						|| !object.getConfig().getTelsipStackName().equals(oldName)) {
					continue;
				}

				// Only matching stacks are rebuilt with the new name and replaced in this builder.
				RecsiprecOptions options = object.getConfig().newBuilder().setTelsipStackName(newName).build();
				object = object.newBuilder().setConfig(options).build();
				replace(object);
			}
		}

		/**
		 * An empty new name clears the telsip stack name on every stack that used this name.
		 */
		public void removeTelsipStackName(final CsObjectRecordName name) {
			replaceTelsipStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		public void replaceMediaPumpDomainName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			if (oldName.equals(newName)) {
				return;
			}

			for (RecsiprecStack object : this) {
				// Follows the same rule as the telsip name: a stack without a media pump domain
				// name is never changed, whatever oldName holds.
				if (!object.getConfig().getMediaPumpDomainName().isPresent()
						|| !object.getConfig().getMediaPumpDomainName().equals(oldName)) {
					continue;
				}

				RecsiprecOptions options = object.getConfig().newBuilder().setMediaPumpDomainName(newName).build();
				object = object.newBuilder().setConfig(options).build();
				replace(object);
			}
		}

		/**
		 * Clears the media pump domain name on every stack that used this name by passing an empty
		 * new name.
		 */
		public void removeMediaPumpDomainName(final CsObjectRecordName name) {
			replaceMediaPumpDomainName(Optional.of(name), Optional.<CsObjectRecordName>empty());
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
			// Rewrites oldName to newName in the same places that removeReferences clears, with
			// both names wrapped as present Optionals.
			Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
			Optional<CsObjectRecordName> optNewName = Optional.of(newName);

			tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);

			tableBuilder.recStacks().replaceBackendStackName(optOldName, optNewName);
		}

		@Override
		RecsiprecStackTable build(final CsObjectTable table) {
			return new RecsiprecStackTable(table, this);
		}
	}

	private RecsiprecStackTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	/**
	 * Returns a builder filled with this table's stacks and bound to tableBuilder; edits go into
	 * the next table built.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}
}
