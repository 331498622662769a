/*
 * Keeps the forwarder domain records of one sort inside a larger object table and links them to
 * other records by name. Lookups run backwards from a domain to the telrt stacks whose route
 * establish or replace parts name it. In traverse they run forwards to the telfw stack, rec stack
 * and ms provider named in the domain's options, sharing one visited-name set across the recursive
 * walk. The Builder edits those three option names on stored domains. When a domain is renamed or
 * removed, it passes the change on to the condition and telrt stack builders that hold the
 * domain's name.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.ms.MsProvider;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.rec.RecStack;
import de.galberex.xzwo.telfw.TelfwStack;
import de.galberex.xzwo.telrt.TelrtStack;
import de.galberex.xzwo.telrt.forwarder.TelrtForwarderDomain;
import de.galberex.xzwo.telrt.forwarder.TelrtForwarderOptions;
import de.galberex.xzwo.telrt.route.TelrtRoute;

import java.util.HashSet;

/**
 * SORT is taken from TelrtForwarderDomain.SORT, so the table, its Builder and the stored records
 * report one sort value.
 */
public final class TelrtForwarderDomainTable extends CsSortObjectTable<TelrtForwarderDomain> {

	//
	// Class begin.
	//

	public static final PbSort SORT = TelrtForwarderDomain.SORT;

	//
	// Class end.
	//

	//
	// Object begin.
	//

	private TelrtForwarderDomainTable(CsObjectTable table, Builder tableBuilder) {
		super(table, tableBuilder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	//
	// Referencing objects of TelrtStack begin: establish route, accept forwarder domain name
	//

	/**
	 * Adds all objects of type {@link TelrtStack} having an establish route whose accept
	 * forwarder domain name refers to the specified forwarder domain to the specified builder.
	 *
	 * @param object
	 *            The specified forwarder domain.
	 * @param builder
	 *            The specified object table builder.
	 */
	public void addByEstablishRouteAcceptForwarderDomainNameReferencingTelrtStacks(final TelrtForwarderDomain object,
			final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		// Scans every telrt stack and each of its routes, so cost grows with the total route
		// count; only routes that carry an establish part can match.
		for (TelrtStack referencingObject : table.telrtStacks()) {
			for (TelrtRoute route : referencingObject.getConfig().getRoutes()) {
				if (!route.getEstablish().isPresent()) {
					continue;
				}
				Optional<CsObjectRecordName> name = route.getEstablish().get().getAcceptForwarderDomainName();
				// Both sides must be present and equal by name, so a route with an establish part
				// but no accept forwarder domain name is passed over.
				if (name.isPresent() && object.getName().equals(name.get())) {
					builder.telrtStacks().add(referencingObject);
					// Stops at the first matching route, so a stack with several routes naming
					// this domain is added once here rather than once per route.
					break;
				}
			}
		}
	}

	/**
	 * Returns telrt stacks.
	 *
	 * @param object
	 *            TelrtForwarderDomain
	 * @return CsObjectTable
	 * @see #addByEstablishRouteAcceptForwarderDomainNameReferencingTelrtStacks(TelrtForwarderDomain,
	 *      de.galberex.xzwo.cs.object.CsObjectTable.Builder)
	 */
	public CsObjectTable getByEstablishRouteAcceptForwarderDomainNameReferencingTelrtStacks(
			final TelrtForwarderDomain object) {
		// A fresh builder makes the returned table hold only the stacks found by this lookup.
		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByEstablishRouteAcceptForwarderDomainNameReferencingTelrtStacks(object, builder);
		return builder.build();
	}

	//
	// Referencing objects of TelrtStack end.
	//

	public void addByRoutesReplaceAcceptForwarderDomainNameReferencingTelrtStacks(TelrtForwarderDomain object,
			CsObjectTable.Builder builder) {
		// Same scan as the establish variant but on each route's replace part; routes without one
		// are skipped, and the first match ends the scan of that stack.
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (TelrtStack referencingObject : table.telrtStacks()) {
			for (TelrtRoute route : referencingObject.getConfig().getRoutes()) {
				if (!route.getReplace().isPresent()) {
					continue;
				}
				Optional<CsObjectRecordName> name = route.getReplace().get().getAcceptForwarderDomainName();
				if (name.isPresent() && object.getName().equals(name.get())) {
					builder.telrtStacks().add(referencingObject);
					break;
				}
			}
		}
	}

	/**
	 * Runs the replace lookup into a fresh builder, giving a table of just the matching stacks.
	 */
	public CsObjectTable getByRoutesReplaceAcceptForwarderDomainNameReferencingTelrtStacks(TelrtForwarderDomain object) {
		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByRoutesReplaceAcceptForwarderDomainNameReferencingTelrtStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds whatever the base class reports first, then the stacks referencing the domain through
	 * establish routes and through replace routes; a stack matching both lookups is handed to
	 * builder.telrtStacks().add by each of them.
	 */
	@Override
	public void addReferencingObjects(TelrtForwarderDomain object, CsObjectTable.Builder builder) {
		super.addReferencingObjects(object, builder);
		addByEstablishRouteAcceptForwarderDomainNameReferencingTelrtStacks(object, builder);
		addByRoutesReplaceAcceptForwarderDomainNameReferencingTelrtStacks(object, builder);
	}

	@Override
	public void traverse(TelrtForwarderDomain object, Optional<CsObjectRecord<?>> parent,
			HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(parent, "parent");
		Arguments.checkNotNull(visitedObjects, "visitedObjects");
		Arguments.checkNotNull(visitor, "visitor");
		// The name is marked before the visitor runs, so a cycle back to this domain stops here;
		// it stays marked even when the visitor declines, so a later path does not visit it
		// either.
		if (visitedObjects.contains(object.getName())) {
			return;
		}
		visitedObjects.add(object.getName());
		// A false result from the visitor prunes this branch, and none of the three linked records
		// is walked from here.
		if (!visitor.visit(parent, object)) {
			return;
		}
		// Linked records are found by the names in this domain's options and walked in the order
		// telfw stack, rec stack, ms provider, each with this domain as parent; a name that finds
		// no record is skipped.
		Optional<TelfwStack> telfwStack =
				table.telfwStacks().get(object.getConfig().getTelfwStackName());
		if (telfwStack.isPresent()) {
			table.telfwStacks().traverse(telfwStack.get(), Optional.of(object), visitedObjects, visitor);
		}
		Optional<RecStack> recStack =
				table.recStacks().get(object.getConfig().getRecStackName());
		if (recStack.isPresent()) {
			table.recStacks().traverse(recStack.get(), Optional.of(object), visitedObjects, visitor);
		}
		Optional<MsProvider> msProvider =
				table.msProviders().get(object.getConfig().getMsProviderName());
		if (msProvider.isPresent()) {
			table.msProviders().traverse(msProvider.get(), Optional.of(object), visitedObjects, visitor);
		}
	}

	/**
	 * Copies this table into a Builder bound to tableBuilder, through which the reference-updating
	 * methods reach the builders of other sorts.
	 */
	TelrtForwarderDomainTable.Builder newBuilder(CsObjectTable.Builder tableBuilder) {
		return TelrtForwarderDomainTable.Builder.copyOf(tableBuilder, this);
	}

	//
	// Object end.
	//

	//
	// Class begin.
	//

	public static final class Builder extends CsSortObjectTable.Builder<TelrtForwarderDomain> {

		/**
		 * Empty builder attached to tableBuilder, which removeReferences and replaceReferences use
		 * to reach the condition and telrt stack builders.
		 */
		static TelrtForwarderDomainTable.Builder newInstance(CsObjectTable.Builder tableBuilder) {
			return new TelrtForwarderDomainTable.Builder(tableBuilder);
		}

		static TelrtForwarderDomainTable.Builder copyOf(
				CsObjectTable.Builder tableBuilder, TelrtForwarderDomainTable source) {
			return new TelrtForwarderDomainTable.Builder(tableBuilder, source);
		}

		private Builder(CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(CsObjectTable.Builder tableBuilder, TelrtForwarderDomainTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		public void replaceTelfwStackName(Optional<CsObjectRecordName> oldName,
				Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names mean there is nothing to change, so the scan is skipped. Example: with
			// old Optional.of(A) and new Optional.of(B), each domain whose telfw stack name is A
			// is rebuilt with B; with an empty new name, the field is cleared.
			if (newName.equals(oldName)) {
				return;
			}
			for (TelrtForwarderDomain object : this) {
				if (!object.getConfig().getTelfwStackName().equals(oldName)) {
					continue;
				}
				// Records are rebuilt through their builders rather than changed in place, and
				// each rebuilt record is handed to replace.
				TelrtForwarderOptions options = object.getConfig().newBuilder().setTelfwStackName(newName).build();
				object = object.newBuilder().setConfig(options).build();
				replace(object);
			}
		}

		/**
		 * Removal is a replace with an empty new name, so domains that pointed at name end up with
		 * no telfw stack name.
		 */
		public void removeTelfwStackName(CsObjectRecordName name) {
			replaceTelfwStackName(Optional.<CsObjectRecordName>of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Same rewrite as replaceTelfwStackName, applied to the rec stack name field;
		 * removeRecStackName clears it by passing an empty new name.
		 */
		public void replaceRecStackName(Optional<CsObjectRecordName> oldName,
				Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (TelrtForwarderDomain object : this) {
				if (!object.getConfig().getRecStackName().equals(oldName)) {
					continue;
				}
				TelrtForwarderOptions options = object.getConfig().newBuilder().setRecStackName(newName).build();
				object = object.newBuilder().setConfig(options).build();
				replace(object);
			}
		}

		public void removeRecStackName(CsObjectRecordName name) {
			replaceRecStackName(Optional.<CsObjectRecordName>of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Same rewrite, applied to the ms provider name field; removeMsProviderName clears it by
		 * passing an empty new name.
		 */
		public void replaceMsProviderName(Optional<CsObjectRecordName> oldName,
				Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (TelrtForwarderDomain object : this) {
				if (!object.getConfig().getMsProviderName().equals(oldName)) {
					continue;
				}
				TelrtForwarderOptions options = object.getConfig().newBuilder().setMsProviderName(newName).build();
				object = object.newBuilder().setConfig(options).build();
				replace(object);
			}
		}

		public void removeMsProviderName(CsObjectRecordName name) {
			replaceMsProviderName(Optional.<CsObjectRecordName>of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Clears name from operand A and operand B of plain and hysteresis ruleset rules in
		 * conditions, and from the route establish and route replace accept names in telrt stacks.
		 * The domain's own links to telfw, rec and ms records are not touched here.
		 */
		@Override
		public void removeReferences(CsObjectRecordName name) {
			tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
			tableBuilder.telrtStacks().removeRouteEstablishAcceptForwarderDomainName(name);
			tableBuilder.telrtStacks().removeRouteReplaceAcceptForwarderDomainName(name);
		}

		@Override
		public void replaceReferences(CsObjectRecordName oldName, CsObjectRecordName newName) {
			// Both names are wrapped because the shared replace methods take Optional arguments;
			// the six targets are the same ones cleared in removeReferences.
			Optional<CsObjectRecordName> optOldName = Optional.<CsObjectRecordName>of(oldName);
			Optional<CsObjectRecordName> optNewName = Optional.<CsObjectRecordName>of(newName);
			tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.telrtStacks().replaceRouteEstablishAcceptForwarderDomainName(optOldName, optNewName);
			tableBuilder.telrtStacks().replaceRouteReplaceAcceptForwarderDomainName(optOldName, optNewName);
		}

		//
		// Object begin.
		//

		@Override
		TelrtForwarderDomainTable build(CsObjectTable table) {
			// Creates the finished table from this builder's contents, bound to the given
			// containing table.
			return new TelrtForwarderDomainTable(table, this);
		}

		//
		// Object end.
		//

	}

	//
	// Class end.
	//

}
