package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.sipauth.SipauthStack;
import de.galberex.xzwo.sipdi.SipdiClientAuthPolicy;
import de.galberex.xzwo.siprt.SiprtRoute;
import de.galberex.xzwo.siprt.plain.SiprtPlainOptions;
import de.galberex.xzwo.siprt.plain.SiprtPlainRoute;
import de.galberex.xzwo.sipst.SipstStack;
import de.galberex.xzwo.usr.UsrDirectory;

import java.util.HashSet;

/**
 * Table of plain SIP routes. A route names its SIP stack and the sipauth stacks and user
 * directories of its client auth policies; SIP routes use it as their backend route.
 */
public final class SiprtPlainRouteTable extends CsSortObjectTable<SiprtPlainRoute> {

	/**
	 * Shared with SiprtPlainRoute, so the table and its records report the same sort.
	 */
	public static final PbSort SORT = SiprtPlainRoute.SORT;

	/**
	 * Private, so tables of this sort are made only by Builder.build.
	 */
	private SiprtPlainRouteTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds every SIP route that uses object as its backend route.
	 */
	public void addByBackendRouteNameReferencingSiprtRoutes(final SiprtPlainRoute object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final SiprtRoute referencingObject : table.siprtRoutes()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getBackendRouteName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.siprtRoutes().add(referencingObject);
			}
		}
	}

	/**
	 * Collects into a fresh builder, so the returned table holds only the siprt routes found.
	 */
	public CsObjectTable getByBackendRouteNameReferencingSiprtRoutes(final SiprtPlainRoute object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByBackendRouteNameReferencingSiprtRoutes(object, builder);
		return builder.build();
	}

	/**
	 * Adds the conditions that name the record first, then every other record kind that can refer
	 * to it.
	 */
	@Override
	public void addReferencingObjects(final SiprtPlainRoute object, final CsObjectTable.Builder builder) {
		super.addReferencingObjects(object, builder);
		addByBackendRouteNameReferencingSiprtRoutes(object, builder);
	}

	/**
	 * Depth-first walk: this route, its SIP stack, then the client auth policy and the client
	 * proxy auth policy. visitedObjects is shared by the whole walk and filled in place.
	 */
	@Override
	public void traverse(final SiprtPlainRoute object, final Optional<CsObjectRecord<?>> parent,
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
		// A SIP stack name that finds no record is skipped without error.
		final Optional<SipstStack> sipstStack = table.sipstStacks().get(object.getConfig().getSipstStackName());
		if (sipstStack.isPresent()) {
			table.sipstStacks().traverse(sipstStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		// The client auth policy is walked before the proxy one. A sipauth stack or directory
		// named by both is visited under the first and skipped under the second.
		traverseClientAuthPolicy(object.getConfig().getClientAuthPolicy(), object, visitedObjects, visitor);
		traverseClientAuthPolicy(object.getConfig().getClientProxyAuthPolicy(), object, visitedObjects, visitor);
	}

	/**
	 * Walks the sipauth stack and the user directory named by a client auth policy, with object as
	 * their parent. An absent policy names nothing.
	 */
	private void traverseClientAuthPolicy(final Optional<SipdiClientAuthPolicy> policy, final SiprtPlainRoute object,
			final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		if (!policy.isPresent()) {
			return;
		}
		// Within one policy, the sipauth stack is walked before the user directory. Each is
		// skipped without error when its name finds no record.
		final Optional<SipauthStack> sipauthStack = table.sipauthStacks().get(policy.get().getSipauthStackName());
		if (sipauthStack.isPresent()) {
			table.sipauthStacks().traverse(sipauthStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		// The user reference is optional. Without it, the policy names no directory.
		if (policy.get().getUsrReference().isPresent()) {
			final Optional<UsrDirectory> usrDirectory = table.usrDirectories().get(policy.get().getUsrReference().get().getDirectoryName());
			if (usrDirectory.isPresent()) {
				table.usrDirectories().traverse(usrDirectory.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
			}
		}
	}

	/**
	 * The builder starts as a copy of this table's records. It is tied to tableBuilder so
	 * reference updates can reach the other sorts.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	public static final class Builder extends CsSortObjectTable.Builder<SiprtPlainRoute> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final SiprtPlainRouteTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final SiprtPlainRouteTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Changes every SIP stack name reference that equals oldName to newName. An empty oldName selects
		 * the records that have none set, and an empty newName clears the reference.
		 */
		public void replaceSipstStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, would rebuild every matching record for nothing.
			if (newName.equals(oldName)) {
				return;
			}
			for (SiprtPlainRoute object : this) {
				if (object.getConfig().getSipstStackName().equals(oldName)) {
					final SiprtPlainOptions options = object.getConfig().newBuilder().setSipstStackName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears every SIP stack name reference that names name. The named record itself stays, so this
		 * alone does not keep referential integrity.
		 */
		public void removeSipstStackName(final CsObjectRecordName name) {
			replaceSipstStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes the sipauth stack name of the client auth policy wherever it equals oldName. Records without
		 * that policy are left as they are.
		 */
		public void replaceClientAuthPolicySipauthStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (SiprtPlainRoute object : this) {
				final Optional<SipdiClientAuthPolicy> policy = object.getConfig().getClientAuthPolicy();
				if (policy.isPresent() && policy.get().getSipauthStackName().equals(oldName)) {
					// The policy, then the options and then the record are rebuilt, as every level
					// is immutable.
					final SiprtPlainOptions options = object.getConfig().newBuilder()
							.setClientAuthPolicy(policy.get().newBuilder().setSipauthStackName(newName).build())
							.build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * The client auth policy stays on the route. Only its sipauth stack name is cleared.
		 */
		public void removeClientAuthPolicySipauthStackName(final CsObjectRecordName name) {
			replaceClientAuthPolicySipauthStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes the sipauth stack name of the client proxy auth policy wherever it equals oldName. Records without
		 * that policy are left as they are.
		 */
		public void replaceClientProxyAuthPolicySipauthStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (SiprtPlainRoute object : this) {
				final Optional<SipdiClientAuthPolicy> policy = object.getConfig().getClientProxyAuthPolicy();
				if (policy.isPresent() && policy.get().getSipauthStackName().equals(oldName)) {
					// The policy, then the options and then the record are rebuilt, as every level
					// is immutable.
					final SiprtPlainOptions options = object.getConfig().newBuilder()
							.setClientProxyAuthPolicy(policy.get().newBuilder().setSipauthStackName(newName).build())
							.build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * The client proxy auth policy stays on the route. Only its sipauth stack name is cleared.
		 */
		public void removeClientProxyAuthPolicySipauthStackName(final CsObjectRecordName name) {
			replaceClientProxyAuthPolicySipauthStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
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
			// Beyond the conditions, siprt routes are the one record kind cleared here, through
			// their backend route name.
			tableBuilder.siprtRoutes().removeBackendRouteName(name);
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
			tableBuilder.siprtRoutes().replaceBackendRouteName(optOldName, optNewName);
		}

		@Override
		SiprtPlainRouteTable build(final CsObjectTable table) {
			// table is the table that the relation and traverse methods search.
			return new SiprtPlainRouteTable(table, this);
		}
	}
}
