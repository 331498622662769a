package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.an_siprt.route.AnSiprtRoute;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.recsiprec.RecsiprecStack;
import de.galberex.xzwo.tel.TelStack;
import de.galberex.xzwo.tel.rewrite.TelRewriteDomain;
import de.galberex.xzwo.telsip.TelsipOptions;
import de.galberex.xzwo.telsip.TelsipRoute;
import de.galberex.xzwo.telsip.TelsipRouteList;
import de.galberex.xzwo.telsip.TelsipStack;
import de.galberex.xzwo.telsip.map.TelsipMapAddress;
import de.galberex.xzwo.telteams.stack.TelteamsStack;

import java.util.HashSet;

/**
 * Table of telsip stacks. A stack names the rewrite domains of its map address and the routes of
 * its base routes; tel stacks, SIPREC stacks, teams stacks and AN SIP routes name it.
 */
public final class TelsipStackTable extends CsSortObjectTable<TelsipStack> {

	/**
	 * Same constant as TelsipStack.SORT, so this table, its builder and the stored records all
	 * report one sort.
	 */
	public static final PbSort SORT = TelsipStack.SORT;

	private TelsipStackTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds every tel stack that uses object as its backend.
	 */
	public void addByBackendStackNameReferencingTelStacks(final TelsipStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final TelStack referencingObject : table.telStacks()) {
			// The backend stack name is optional. A tel stack with no backend never matches.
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
	 * Collects into a new builder, so the result holds only the matching tel stacks and this table
	 * is left unchanged.
	 */
	public CsObjectTable getByBackendStackNameReferencingTelStacks(final TelsipStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByBackendStackNameReferencingTelStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds every SIPREC stack that uses object.
	 */
	public void addByTelsipStackNameReferencingRecsiprecStacks(final TelsipStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final RecsiprecStack referencingObject : table.recsiprecStacks()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getTelsipStackName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.recsiprecStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByTelsipStackNameReferencingRecsiprecStacks(final TelsipStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByTelsipStackNameReferencingRecsiprecStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds every teams stack whose cloud or SBA telsip stack is object.
	 */
	public void addByTelsipStackNameReferencingTelteamsStacks(final TelsipStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final TelteamsStack referencingObject : table.telteamsStacks()) {
			// Comparing with Optional.of(name) treats an unset cloud or SBA name as no match
			// without an isPresent check. A teams stack that names object in both fields is still
			// added only once, because both fields are tested before the single add.
			final boolean matches = referencingObject.getConfig().getCloudTelsipStackName().equals(Optional.of(object.getName()))
					|| referencingObject.getConfig().getSbaTelsipStackName().equals(Optional.of(object.getName()));
			if (matches && !builder.contains(referencingObject.getName())) {
				builder.telteamsStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByTelsipStackNameReferencingTelteamsStacks(final TelsipStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByTelsipStackNameReferencingTelteamsStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds every AN SIP route that uses object.
	 */
	public void addByTelsipStackNameReferencingAnSiprtRoutes(final TelsipStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final AnSiprtRoute referencingObject : table.anSiprtRoutes()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getTelsipStackName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.anSiprtRoutes().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByTelsipStackNameReferencingAnSiprtRoutes(final TelsipStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByTelsipStackNameReferencingAnSiprtRoutes(object, builder);
		return builder.build();
	}

	/**
	 * Adds the conditions that name the record first, then every other record kind that can refer
	 * to it.
	 */
	@Override
	public void addReferencingObjects(final TelsipStack object, final CsObjectTable.Builder builder) {
		// Each step below skips records the builder already holds, so the order of the calls only
		// decides which step collects a record first.
		super.addReferencingObjects(object, builder);
		addByBackendStackNameReferencingTelStacks(object, builder);
		addByTelsipStackNameReferencingRecsiprecStacks(object, builder);
		addByTelsipStackNameReferencingTelteamsStacks(object, builder);
		addByTelsipStackNameReferencingAnSiprtRoutes(object, builder);
	}

	@Override
	public void traverse(final TelsipStack object, final Optional<CsObjectRecord<?>> parent,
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
		// All three rewrite domains are fields of this one map address.
		final TelsipMapAddress mapAddress = object.getConfig().getMap().getAddress();
		// A name that finds no rewrite domain, including an unset one, is skipped without error.
		final Optional<TelRewriteDomain> incomingRewriteDomain = table.telRewriteDomains().get(mapAddress.getIncomingRewriteDomainName());
		if (incomingRewriteDomain.isPresent()) {
			table.telRewriteDomains().traverse(incomingRewriteDomain.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		final Optional<TelRewriteDomain> outgoingRewriteDomain = table.telRewriteDomains().get(mapAddress.getOutgoingRewriteDomainName());
		if (outgoingRewriteDomain.isPresent()) {
			table.telRewriteDomains().traverse(outgoingRewriteDomain.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		// Incoming, outgoing, then ELIN. When two slots name the same domain, only the first slot
		// visits it, because of visitedObjects.
		final Optional<TelRewriteDomain> elinIncomingRewriteDomain = table.telRewriteDomains().get(mapAddress.getElinSipgeoIncomingRewriteDomainName());
		if (elinIncomingRewriteDomain.isPresent()) {
			table.telRewriteDomains().traverse(elinIncomingRewriteDomain.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		// A base route may name a route of any route sort, so it is looked up in the whole table.
		for (final TelsipRoute baseRoute : object.getConfig().getBaseRoutes()) {
			final Optional<CsObjectRecord<?>> siprtRoute = table.getObject(baseRoute.getSiprtRouteName());
			if (siprtRoute.isPresent()) {
				// The record traverses itself, with the table passed in, because its sort is not
				// known here.
				siprtRoute.get().traverse(table, Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
			}
		}
	}

	/**
	 * The builder starts from this table's records and is tied to tableBuilder, which the
	 * reference cascades in the builder use.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	public static final class Builder extends CsSortObjectTable.Builder<TelsipStack> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final TelsipStackTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final TelsipStackTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Changes the incoming, the outgoing and the ELIN sipgeo incoming rewrite domain of the map
		 * address wherever they equal oldName. All matching slots of a stack are changed and the
		 * stack is replaced once.
		 */
		public void replaceTelRewriteDomainName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, including both empty, leave every stack untouched and skip the scan.
			if (newName.equals(oldName)) {
				return;
			}
			for (TelsipStack object : this) {
				final TelsipMapAddress oldMapAddress = object.getConfig().getMap().getAddress();
				// The tests read oldMapAddress while each rebuild starts from mapAddress, so an
				// earlier change is kept when a later slot also matches. Example: if incoming and
				// outgoing both equal oldName, both become newName in one address.
				TelsipMapAddress mapAddress = oldMapAddress;
				boolean mapAddressChanged = false;
				if (oldMapAddress.getIncomingRewriteDomainName().equals(oldName)) {
					mapAddress = mapAddress.newBuilder().setIncomingRewriteDomainName(newName).build();
					mapAddressChanged = true;
				}
				if (oldMapAddress.getOutgoingRewriteDomainName().equals(oldName)) {
					mapAddress = mapAddress.newBuilder().setOutgoingRewriteDomainName(newName).build();
					mapAddressChanged = true;
				}
				if (oldMapAddress.getElinSipgeoIncomingRewriteDomainName().equals(oldName)) {
					mapAddress = mapAddress.newBuilder().setElinSipgeoIncomingRewriteDomainName(newName).build();
					mapAddressChanged = true;
				}
				if (mapAddressChanged) {
					// Records are rebuilt rather than changed in place, so the map and the options
					// are rebuilt around the new address.
					final TelsipOptions options = object.getConfig().newBuilder()
							.setMap(object.getConfig().getMap().newBuilder().setAddress(mapAddress).build())
							.build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		public void removeTelRewriteDomainName(final CsObjectRecordName name) {
			// Removal is a rename to empty. The matching slots are cleared and the stack itself
			// stays.
			replaceTelRewriteDomainName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes the SIP route name of every base route wherever it equals oldName. The routes keep
		 * their places in the list and the stack is replaced once.
		 */
		public void replaceBaseRoutesSiprtRouteName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (TelsipStack object : this) {
				final TelsipRouteList baseRoutes = object.getConfig().getBaseRoutes();
				// This stays null until the first match, so stacks with no matching base route are
				// neither copied nor replaced.
				TelsipRouteList.Builder baseRoutesBuilder = null;
				for (int idx = 0; idx < baseRoutes.size(); ++idx) {
					final TelsipRoute baseRoute = baseRoutes.get(idx);
					if (baseRoute.getSiprtRouteName().equals(oldName)) {
						if (baseRoutesBuilder == null) {
							baseRoutesBuilder = baseRoutes.newBuilder();
						}
						// Example: with base routes naming [X, Y, X], oldName X and newName Z,
						// indices 0 and 2 are set, giving [Z, Y, Z] and one replace.
						baseRoutesBuilder.set(idx, baseRoute.newBuilder().setSiprtRouteName(newName).build());
					}
				}
				if (baseRoutesBuilder != null) {
					final TelsipOptions options = object.getConfig().newBuilder().setBaseRoutes(baseRoutesBuilder.build()).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Matching base routes stay in the list with an empty SIP route name.
		 */
		public void removeBaseRoutesSiprtRouteName(final CsObjectRecordName name) {
			replaceBaseRoutesSiprtRouteName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Clears the removed name from the condition operands, plain and hysteresis, A and B,
		 * and from every record kind that can name this sort.
		 */
		@Override
		public void removeReferences(final CsObjectRecordName name) {
			// These nine places must stay in step with replaceReferences and with
			// addReferencingObjects. A place left out of one list keeps the old name after a
			// remove or rename.
			tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
			tableBuilder.telStacks().removeBackendStackName(name);
			tableBuilder.recsiprecStacks().removeTelsipStackName(name);
			tableBuilder.telteamsStacks().removeCloudTelsipStackName(name);
			tableBuilder.telteamsStacks().removeSbaTelsipStackName(name);
			tableBuilder.anSiprtRoutes().removeTelsipStackName(name);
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
			tableBuilder.recsiprecStacks().replaceTelsipStackName(optOldName, optNewName);
			tableBuilder.telteamsStacks().replaceCloudTelsipStackName(optOldName, optNewName);
			tableBuilder.telteamsStacks().replaceSbaTelsipStackName(optOldName, optNewName);
			tableBuilder.anSiprtRoutes().replaceTelsipStackName(optOldName, optNewName);
		}

		@Override
		TelsipStackTable build(final CsObjectTable table) {
			// The new table keeps the finished CsObjectTable so that lookups and traversal can
			// reach other sorts through it.
			return new TelsipStackTable(table, this);
		}
	}
}
