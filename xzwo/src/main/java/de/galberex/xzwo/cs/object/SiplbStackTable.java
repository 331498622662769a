/*
 * Holds the SiplbStack records of one sort and answers reference questions about them inside the
 * enclosing CsObjectTable. Each get/add pair scans one other sort of that table for records whose
 * name field equals a given stack's name, and collects the matches into a CsObjectTable builder.
 * addReferencingObjects runs all five scans after the parent's own. traverse walks outward from a
 * stack to the sipst stack, condition and siprt routes named in its config, sharing one visited
 * set so no name is walked twice. The nested Builder rewrites or clears those name fields when a
 * referenced record is renamed or removed.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.an_siplb.AnSiplbOptions;
import de.galberex.xzwo.an_siplb.AnSiplbStack;
import de.galberex.xzwo.cs.condition.CsCondition;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.siplb.SiplbOptions;
import de.galberex.xzwo.siplb.SiplbStack;
import de.galberex.xzwo.siplb.SiplbTarget;
import de.galberex.xzwo.siplb.SiplbTargetList;
import de.galberex.xzwo.siprt.SiprtOptions;
import de.galberex.xzwo.siprt.SiprtRoute;
import de.galberex.xzwo.sipst.SipstStack;
import de.galberex.xzwo.sipua.registration.SipuaRegistration;
import de.galberex.xzwo.sipua.registration.SipuaRegistrationOptions;
import de.galberex.xzwo.telsip.TelsipRoute;
import de.galberex.xzwo.telsip.TelsipStack;

import java.util.HashSet;
import java.util.Iterator;

public final class SiplbStackTable extends CsSortObjectTable<SiplbStack> {

	/**
	 * Reuses the sort constant of the record type, so the table, its Builder and the records all
	 * report the same PbSort.
	 */
	public static final PbSort SORT = SiplbStack.SORT;

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds each AnSiplbStack of the shared table whose config names this stack. Records whose name
	 * field is empty never match. The builder is appended to, not reset, so matches pile up on
	 * whatever the caller already put in it.
	 */
	public void addBySiplbStackNameReferencingAnSiplbStacks(
			final SiplbStack object,
			final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");

		for (final AnSiplbStack referencingObject : this.table.anSiplbStacks()) {
			final Optional<CsObjectRecordName> fieldValue = referencingObject.getConfig().getSiplbStackName();
			if (fieldValue.isPresent() && object.getName().equals(fieldValue.get())) {
				builder.anSiplbStacks().add(referencingObject);
			}
		}
	}

	/**
	 * Runs the matching add method on a fresh builder and returns a table holding only those
	 * matches. The other get methods below follow the same pattern.
	 */
	public CsObjectTable getBySiplbStackNameReferencingAnSiplbStacks(final SiplbStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addBySiplbStackNameReferencingAnSiplbStacks(object, builder);
		return builder.build();
	}

	public void addByBaseRoutesSiprtRouteNameReferencingTelsipStacks(
			final SiplbStack object,
			final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");

		for (final TelsipStack referencingObject : this.table.telsipStacks()) {
			// A telsip stack matches if any one of its base routes carries this stack's name.
			for (final TelsipRoute baseRoutes : referencingObject.getConfig().getBaseRoutes()) {
				final Optional<CsObjectRecordName> fieldValue = baseRoutes.getSiprtRouteName();
				if (fieldValue.isPresent() && object.getName().equals(fieldValue.get())) {
					builder.telsipStacks().add(referencingObject);
					// Stops at the first matching base route. For example, a telsip stack with two
					// base routes that both name this stack is added once, not twice.
					break;
				}
			}
		}
	}

	public CsObjectTable getByBaseRoutesSiprtRouteNameReferencingTelsipStacks(final SiplbStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByBaseRoutesSiprtRouteNameReferencingTelsipStacks(object, builder);
		return builder.build();
	}

	public void addBySiprtRouteNameReferencingSipuaRegistrations(
			final SiplbStack object,
			final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");

		for (final SipuaRegistration referencingObject : this.table.sipuaRegistrations()) {
			final Optional<CsObjectRecordName> fieldValue = referencingObject.getConfig().getSiprtRouteName();
			if (fieldValue.isPresent() && object.getName().equals(fieldValue.get())) {
				builder.sipuaRegistrations().add(referencingObject);
			}
		}
	}

	public CsObjectTable getBySiprtRouteNameReferencingSipuaRegistrations(final SiplbStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addBySiprtRouteNameReferencingSipuaRegistrations(object, builder);
		return builder.build();
	}

	public void addByTargetsRouteNameReferencingSiplbStacks(
			final SiplbStack object,
			final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");

		// Scans this table's own sort, so a stack whose targets name itself is listed among its
		// own referencers.
		for (final SiplbStack referencingObject : this.table.siplbStacks()) {
			for (final SiplbTarget targets : referencingObject.getConfig().getTargets()) {
				final Optional<CsObjectRecordName> fieldValue = targets.getRouteName();
				if (fieldValue.isPresent() && object.getName().equals(fieldValue.get())) {
					builder.siplbStacks().add(referencingObject);
					// Stops after the first matching target, so each referencing stack is added at
					// most once.
					break;
				}
			}
		}
	}

	public CsObjectTable getByTargetsRouteNameReferencingSiplbStacks(final SiplbStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByTargetsRouteNameReferencingSiplbStacks(object, builder);
		return builder.build();
	}

	public void addByBackendRouteNameReferencingSiprtRoutes(
			final SiplbStack object,
			final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");

		for (final SiprtRoute referencingObject : this.table.siprtRoutes()) {
			final Optional<CsObjectRecordName> fieldValue = referencingObject.getConfig().getBackendRouteName();
			if (fieldValue.isPresent() && object.getName().equals(fieldValue.get())) {
				builder.siprtRoutes().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByBackendRouteNameReferencingSiprtRoutes(final SiplbStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByBackendRouteNameReferencingSiprtRoutes(object, builder);
		return builder.build();
	}

	/**
	 * Parent results come first, then the five scans below. All of them fill the same builder, so
	 * one call gathers every referencing record the table knows of.
	 */
	@Override
	public void addReferencingObjects(
			final SiplbStack object,
			final CsObjectTable.Builder builder) {
		super.addReferencingObjects(object, builder);

		addBySiplbStackNameReferencingAnSiplbStacks(object, builder);
		addByBaseRoutesSiprtRouteNameReferencingTelsipStacks(object, builder);
		addBySiprtRouteNameReferencingSipuaRegistrations(object, builder);
		addByTargetsRouteNameReferencingSiplbStacks(object, builder);
		addByBackendRouteNameReferencingSiprtRoutes(object, builder);
	}

	@Override
	public void traverse(
			final SiplbStack object,
			final Optional<CsObjectRecord<?>> parent,
			final HashSet<CsObjectRecordName> visitedObjects,
			final CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(parent, "parent");
		Arguments.checkNotNull(visitedObjects, "visitedObjects");
		Arguments.checkNotNull(visitor, "visitor");

		// The name is marked before the visitor runs. For example, if stack a has a target whose
		// route leads back to a, the second visit finds a already in the set and returns at once,
		// so cycles end.
		if (!visitedObjects.contains(object.getName())) {
			visitedObjects.add(object.getName());

			// When the visitor returns false, none of the children below are walked, yet the name
			// stays marked as visited.
			if (visitor.visit(parent, object)) {
				// traverse all children objects
				Optional<? extends SipstStack> sipststack = this.table.sipstStacks().get(object.getConfig().getRedirectSipstStackName());
				if (sipststack.isPresent()) {
					this.table.sipstStacks().traverse(sipststack.get(), Optional.of(object), visitedObjects, visitor);
				}
				Optional<? extends CsCondition> sipplbcondition = this.table.csConditions().get(object.getConfig().getRedirectCsConditionName());
				if (sipplbcondition.isPresent()) {
					this.table.csConditions().traverse(sipplbcondition.get(), Optional.of(object), visitedObjects, visitor);
				}
				// Targets are walked in list order, each with this stack as parent. A route
				// already reached through an earlier branch is not visited again.
				for (SiplbTarget route : object.getConfig().getTargets()) {
					Optional<? extends SiprtRoute> sipRoutesRoute = this.table.siprtRoutes().get(route.getRouteName());
					if (sipRoutesRoute.isPresent()) {
						this.table.siprtRoutes().traverse(sipRoutesRoute.get(), Optional.of(object), visitedObjects, visitor);
					}
				}
			}
		}
	}

	private SiplbStackTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	/**
	 * Starts a builder pre-filled from this table and bound to tableBuilder, the shared builder
	 * that removeReferences and replaceReferences reach through.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	public static final class Builder extends CsSortObjectTable.Builder<SiplbStack> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final SiplbStackTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final SiplbStackTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Rewrites the redirect sipst stack name of every record here whose current value equals
		 * oldName. Equal arguments, including both empty, return at once.
		 */
		public void replaceRedirectSipstStackName(final Optional<CsObjectRecordName> oldName, final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			if (newName.equals(oldName)) {
				return;
			}

			final Iterator<SiplbStack> recordIter = this.iterator();
			while (recordIter.hasNext()) {
				SiplbStack object = recordIter.next();
				// Comparison is of Optionals, so a record with no redirect name matches only when
				// oldName itself is empty.
				if (object.getConfig().getRedirectSipstStackName().equals(oldName)) {
					// The config and then the record are rebuilt through their builders, and the
					// new record is handed to replace. Records that do not match are left as they
					// are.
					final SiplbOptions options = object.getConfig().newBuilder().setRedirectSipstStackName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Removal is a replace with an empty name, so every matching record ends up with no
		 * redirect sipst stack name.
		 */
		public void removeRedirectSipstStackName(final CsObjectRecordName name) {
			replaceRedirectSipstStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Same scheme as the sipst name above, applied to the redirect condition name.
		 */
		public void replaceRedirectCsConditionName(final Optional<CsObjectRecordName> oldName, final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			if (newName.equals(oldName)) {
				return;
			}

			final Iterator<SiplbStack> recordIter = this.iterator();
			while (recordIter.hasNext()) {
				SiplbStack object = recordIter.next();
				if (object.getConfig().getRedirectCsConditionName().equals(oldName)) {
					final SiplbOptions options = object.getConfig().newBuilder().setRedirectCsConditionName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		public void removeRedirectCsConditionName(final CsObjectRecordName name) {
			replaceRedirectCsConditionName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Rewrites every target whose route name equals oldName, across all records. Equal
		 * arguments return at once.
		 */
		public void replaceTragetsRouteName(final Optional<CsObjectRecordName> oldName, final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			if (newName.equals(oldName)) {
				return;
			}

			final Iterator<SiplbStack> recordIter = this.iterator();
			while (recordIter.hasNext()) {
				SiplbStack object = recordIter.next();
				SiplbTargetList targets = object.getConfig().getTargets();
				// Stays null until the first matching target, so records with no match are neither
				// copied nor replaced.
				SiplbTargetList.Builder newTargetsBuilder = null;

				for (int idx = 0; idx < targets.size(); ++idx) {
					SiplbTarget route = targets.get(idx);

					if (route.getRouteName().equals(oldName)) {
						if (newTargetsBuilder == null) {
							newTargetsBuilder = targets.newBuilder();
						}
						// Sets the target at the same index, which keeps the list order. For
						// example, targets [r1, r2, r1] with oldName r1 change at positions 0 and
						// 2, while r2 at 1 is kept.
						newTargetsBuilder.set(idx, route.newBuilder().setRouteName(newName).build());
					}
				}

				// One record rebuild per stack, however many of its targets changed.
				if (newTargetsBuilder != null) {
					final SiplbOptions options = object.getConfig().newBuilder().setTargets(newTargetsBuilder.build()).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears the matching route names to empty; the targets themselves stay in the list.
		 */
		public void removeTragetsRouteName(final CsObjectRecordName name) {
			replaceTragetsRouteName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Called when a stack of this sort named name goes away. References in conditions,
		 * an_siplb stacks, siprt routes, siplb targets, sipua registrations and telsip base routes
		 * are cleared through the shared table builder.
		 */
		@Override
		public void removeReferences(final CsObjectRecordName name) {
			tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
			tableBuilder.anSiplbStacks().removeSiplbStackName(name);
			tableBuilder.siprtRoutes().removeBackendRouteName(name);
			tableBuilder.siplbStacks().removeTragetsRouteName(name);
			tableBuilder.sipuaRegistrations().removeSiprtRouteName(name);
			tableBuilder.telsipStacks().removeBaseRoutesSiprtRouteName(name);
		}

		/**
		 * Called on rename. The same nine reference fields are rewritten to newName. Both names are
		 * wrapped with Optional.of, so empty values never reach the replace methods from here.
		 */
		@Override
		public void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName) {
			final Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
			final Optional<CsObjectRecordName> optNewName = Optional.of(newName);

			tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.anSiplbStacks().replaceSiplbStackName(optOldName, optNewName);
			tableBuilder.siprtRoutes().replaceBackendRouteName(optOldName, optNewName);
			tableBuilder.siplbStacks().replaceTragetsRouteName(optOldName, optNewName);
			tableBuilder.sipuaRegistrations().replaceSiprtRouteName(optOldName, optNewName);
			tableBuilder.telsipStacks().replaceBaseRoutesSiprtRouteName(optOldName, optNewName);
		}

		/**
		 * Receives the enclosing table so the built SiplbStackTable can resolve other sorts
		 * through it during lookups and traversal.
		 */
		@Override
		SiplbStackTable build(final CsObjectTable table) {
			return new SiplbStackTable(table, this);
		}
	}
}
