package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.siplb.SiplbStack;
import de.galberex.xzwo.siplb.SiplbTarget;
import de.galberex.xzwo.siprt.SiprtOptions;
import de.galberex.xzwo.siprt.SiprtRoute;
import de.galberex.xzwo.sipua.registration.SipuaRegistration;
import de.galberex.xzwo.telsip.TelsipRoute;
import de.galberex.xzwo.telsip.TelsipStack;
import de.galberex.xzwo.telteams.stack.TelteamsStack;

import java.util.HashSet;

/**
 * Table of SIP routes. A route names its backend route, which may be of several sorts; SIP load
 * balancers, teams stacks, UA registrations and telsip stacks name it.
 */
public final class SiprtRouteTable extends CsSortObjectTable<SiprtRoute> {

	/**
	 * The same sort as SiprtRoute, so the table and its builder report the sort of the records
	 * they hold.
	 */
	public static final PbSort SORT = SiprtRoute.SORT;

	/**
	 * Only Builder.build creates a table, from the records the builder holds.
	 */
	private SiprtRouteTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds every SIP load balancer with a target that names object.
	 */
	public void addByTargetsRouteNameReferencingSiplbStacks(final SiprtRoute object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		// Scans the built table, not the builder, so each call costs a pass over every SIP load
		// balancer.
		for (final SiplbStack referencingObject : table.siplbStacks()) {
			boolean matches = false;
			for (final SiplbTarget target : referencingObject.getConfig().getTargets()) {
				// An unset route name is empty and never equals Optional.of, so such a target
				// never matches. The loop stops at the first match, since one target is enough to
				// add the stack.
				if (target.getRouteName().equals(Optional.of(object.getName()))) {
					matches = true;
					break;
				}
			}
			// contains looks the name up across the whole builder, so a stack already gathered by
			// an earlier pass is not added again.
			if (matches && !builder.contains(referencingObject.getName())) {
				builder.siplbStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByTargetsRouteNameReferencingSiplbStacks(final SiprtRoute object) {
		// A fresh builder, so the result holds only the matching stacks and nothing from the base
		// class pass.
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByTargetsRouteNameReferencingSiplbStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds every teams stack whose cloud or SBA explicit route is object.
	 */
	public void addByExplicitRouteNameReferencingTelteamsStacks(final SiprtRoute object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final TelteamsStack referencingObject : table.telteamsStacks()) {
			// Either field alone is enough, and a stack that names the route in both is still
			// added only once.
			final boolean matches = referencingObject.getConfig().getCloudExplicitRouteName().equals(Optional.of(object.getName()))
					|| referencingObject.getConfig().getSbaExplicitRouteName().equals(Optional.of(object.getName()));
			if (matches && !builder.contains(referencingObject.getName())) {
				builder.telteamsStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByExplicitRouteNameReferencingTelteamsStacks(final SiprtRoute object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByExplicitRouteNameReferencingTelteamsStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds every UA registration that registers through object.
	 */
	public void addBySiprtRouteNameReferencingSipuaRegistrations(final SiprtRoute object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final SipuaRegistration referencingObject : table.sipuaRegistrations()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getSiprtRouteName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.sipuaRegistrations().add(referencingObject);
			}
		}
	}

	public CsObjectTable getBySiprtRouteNameReferencingSipuaRegistrations(final SiprtRoute object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addBySiprtRouteNameReferencingSipuaRegistrations(object, builder);
		return builder.build();
	}

	/**
	 * Adds every telsip stack with a base route that names object.
	 */
	public void addByBaseRoutesSiprtRouteNameReferencingTelsipStacks(final SiprtRoute object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final TelsipStack referencingObject : table.telsipStacks()) {
			boolean matches = false;
			for (final TelsipRoute baseRoute : referencingObject.getConfig().getBaseRoutes()) {
				if (baseRoute.getSiprtRouteName().equals(Optional.of(object.getName()))) {
					matches = true;
					break;
				}
			}
			if (matches && !builder.contains(referencingObject.getName())) {
				builder.telsipStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByBaseRoutesSiprtRouteNameReferencingTelsipStacks(final SiprtRoute object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByBaseRoutesSiprtRouteNameReferencingTelsipStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds the conditions that name the record first, then every other record kind that can refer
	 * to it.
	 */
	@Override
	public void addReferencingObjects(final SiprtRoute object, final CsObjectTable.Builder builder) {
		// The base pass runs first, so its records are already in the builder when the contains
		// checks below skip names collected before.
		super.addReferencingObjects(object, builder);
		addByTargetsRouteNameReferencingSiplbStacks(object, builder);
		addByExplicitRouteNameReferencingTelteamsStacks(object, builder);
		addBySiprtRouteNameReferencingSipuaRegistrations(object, builder);
		addByBaseRoutesSiprtRouteNameReferencingTelsipStacks(object, builder);
	}

	@Override
	public void traverse(final SiprtRoute object, final Optional<CsObjectRecord<?>> parent,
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
		// The backend route may be of any route sort, so it is looked up in the whole table.
		final Optional<CsObjectRecord<?>> backendRoute = table.getObject(object.getConfig().getBackendRouteName());
		// An unset backend name, or one that no record in the table has, gives an empty result, so
		// this route is a leaf of the walk.
		if (backendRoute.isPresent()) {
			// The backend record runs its own traverse with this route as parent and the same
			// visitedObjects, so a chain of routes that loops back here stops at the visited check
			// above.
			backendRoute.get().traverse(table, Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
	}

	/**
	 * Starts a builder that holds this table's records, tied to tableBuilder so reference updates
	 * can reach the other tables.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	/**
	 * Collects routes and keeps the references to a renamed or removed route up to date in the
	 * other tables.
	 */
	public static final class Builder extends CsSortObjectTable.Builder<SiprtRoute> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final SiprtRouteTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final SiprtRouteTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Changes every backend route name reference that equals oldName to newName. An empty oldName selects
		 * the records that have none set, and an empty newName clears the reference.
		 */
		public void replaceBackendRouteName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, would rebuild every matching record for nothing.
			if (newName.equals(oldName)) {
				return;
			}
			for (SiprtRoute object : this) {
				if (object.getConfig().getBackendRouteName().equals(oldName)) {
					// Records are rebuilt, not changed in place: first the config with the new
					// name, then the record with that config, which replace puts in place of the
					// match.
					final SiprtOptions options = object.getConfig().newBuilder().setBackendRouteName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears every backend route name reference that names name. The named record itself stays, so this
		 * alone does not keep referential integrity.
		 */
		public void removeBackendRouteName(final CsObjectRecordName name) {
			// Optional.of selects only the routes whose backend name is name. Routes with none set
			// are left alone.
			replaceBackendRouteName(Optional.of(name), Optional.<CsObjectRecordName>empty());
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
			tableBuilder.siplbStacks().removeTragetsRouteName(name);
			tableBuilder.telteamsStacks().removeCloudExplicitRouteName(name);
			tableBuilder.telteamsStacks().removeSbaExplicitRouteName(name);
			tableBuilder.sipuaRegistrations().removeSiprtRouteName(name);
			tableBuilder.telsipStacks().removeBaseRoutesSiprtRouteName(name);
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
			tableBuilder.siplbStacks().replaceTragetsRouteName(optOldName, optNewName);
			tableBuilder.telteamsStacks().replaceCloudExplicitRouteName(optOldName, optNewName);
			tableBuilder.telteamsStacks().replaceSbaExplicitRouteName(optOldName, optNewName);
			tableBuilder.sipuaRegistrations().replaceSiprtRouteName(optOldName, optNewName);
			tableBuilder.telsipStacks().replaceBaseRoutesSiprtRouteName(optOldName, optNewName);
		}

		@Override
		SiprtRouteTable build(final CsObjectTable table) {
			return new SiprtRouteTable(table, this);
		}
	}
}
