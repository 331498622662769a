package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.cs.condition.CsCondition;
import de.galberex.xzwo.cs.scheduler.CsScheduler;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.sipauth.SipauthStack;
import de.galberex.xzwo.sipdi.SipdiClientAuthPolicy;
import de.galberex.xzwo.sipua.SipuaStack;
import de.galberex.xzwo.sipua.registration.SipuaRegistration;
import de.galberex.xzwo.sipua.registration.SipuaRegistrationOptions;
import de.galberex.xzwo.usr.UsrDirectory;

import java.util.HashSet;

/**
 * Table of SIP UA registrations. A registration names its condition, scheduler, route and UA stack
 * and the sipauth stacks and user directories of its client auth policies.
 */
public final class SipuaRegistrationTable extends CsSortObjectTable<SipuaRegistration> {

	/**
	 * Shares the record's sort, so the table is found under the same sort as the records it holds.
	 */
	public static final PbSort SORT = SipuaRegistration.SORT;

	private SipuaRegistrationTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Walks the condition, scheduler, route and UA stack, then both auth policies, in that order.
	 * The visited set is shared by every step, so a record reachable along several paths is
	 * reported once, under whichever path reaches it first. Reordering the steps changes which
	 * parent the visitor sees.
	 */
	@Override
	public void traverse(final SipuaRegistration object, final Optional<CsObjectRecord<?>> parent,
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
		// Only a condition that the lookup finds is walked. An empty result skips this step and is
		// not an error.
		final Optional<CsCondition> csCondition = table.csConditions().get(object.getConfig().getCsConditionName());
		if (csCondition.isPresent()) {
			table.csConditions().traverse(csCondition.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		final Optional<CsScheduler> csScheduler = table.csSchedulers().get(object.getConfig().getCsSchedulerName());
		if (csScheduler.isPresent()) {
			table.csSchedulers().traverse(csScheduler.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		// The route may be a SIP route or a route of another sort, so it is looked up in the whole
		// table.
		final Optional<CsObjectRecord<?>> siprtRoute = table.getObject(object.getConfig().getSiprtRouteName());
		if (siprtRoute.isPresent()) {
			// The record's own traverse is called with the whole table, since the route's sort,
			// and so its table, is not fixed here.
			siprtRoute.get().traverse(table, Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		final Optional<SipuaStack> sipuaStack = table.sipuaStacks().get(object.getConfig().getSipuaStackName());
		if (sipuaStack.isPresent()) {
			table.sipuaStacks().traverse(sipuaStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		// Both policies may name the same sipauth stack or directory, and the shared visited set
		// reports it only once.
		traverseClientAuthPolicy(object.getConfig().getClientAuthPolicy(), object, visitedObjects, visitor);
		traverseClientAuthPolicy(object.getConfig().getClientProxyAuthPolicy(), object, visitedObjects, visitor);
	}

	/**
	 * Walks the sipauth stack and the user directory named by a client auth policy, with object as
	 * their parent. An absent policy names nothing.
	 */
	private void traverseClientAuthPolicy(final Optional<SipdiClientAuthPolicy> policy, final SipuaRegistration object,
			final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		if (!policy.isPresent()) {
			return;
		}
		final Optional<SipauthStack> sipauthStack = table.sipauthStacks().get(policy.get().getSipauthStackName());
		if (sipauthStack.isPresent()) {
			table.sipauthStacks().traverse(sipauthStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		// A policy may carry no user reference. Then only its sipauth stack is walked.
		if (policy.get().getUsrReference().isPresent()) {
			final Optional<UsrDirectory> usrDirectory = table.usrDirectories().get(policy.get().getUsrReference().get().getDirectoryName());
			if (usrDirectory.isPresent()) {
				table.usrDirectories().traverse(usrDirectory.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
			}
		}
	}

	/**
	 * Copies this table's records into a builder bound to tableBuilder, through which reference
	 * changes can reach the builders of other sorts.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	/**
	 * Mutable form of the table. SipuaStackTable clears and renames UA stack names through the
	 * methods below when a stack is removed or renamed.
	 */
	public static final class Builder extends CsSortObjectTable.Builder<SipuaRegistration> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final SipuaRegistrationTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final SipuaRegistrationTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Changes every condition name reference that equals oldName to newName. An empty oldName selects
		 * the records that have none set, and an empty newName clears the reference.
		 */
		public void replaceCsConditionName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, would rebuild every matching record for nothing.
			if (newName.equals(oldName)) {
				return;
			}
			// Only the config changes, so the rebuilt record keeps its name and is handed to
			// replace in place of the old one.
			for (SipuaRegistration object : this) {
				if (object.getConfig().getCsConditionName().equals(oldName)) {
					final SipuaRegistrationOptions options = object.getConfig().newBuilder().setCsConditionName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears every condition name reference that names name. The named record itself stays, so this
		 * alone does not keep referential integrity.
		 */
		public void removeCsConditionName(final CsObjectRecordName name) {
			// An empty new name turns the rename into a clear. A record whose reference is already
			// unset does not match.
			replaceCsConditionName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes every scheduler name reference that equals oldName to newName. An empty oldName selects
		 * the records that have none set, and an empty newName clears the reference.
		 */
		public void replaceCsSchedulerName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, would rebuild every matching record for nothing.
			if (newName.equals(oldName)) {
				return;
			}
			for (SipuaRegistration object : this) {
				if (object.getConfig().getCsSchedulerName().equals(oldName)) {
					final SipuaRegistrationOptions options = object.getConfig().newBuilder().setCsSchedulerName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears every scheduler name reference that names name. The named record itself stays, so this
		 * alone does not keep referential integrity.
		 */
		public void removeCsSchedulerName(final CsObjectRecordName name) {
			replaceCsSchedulerName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes every SIP route name reference that equals oldName to newName. An empty oldName selects
		 * the records that have none set, and an empty newName clears the reference.
		 */
		public void replaceSiprtRouteName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, would rebuild every matching record for nothing.
			if (newName.equals(oldName)) {
				return;
			}
			for (SipuaRegistration object : this) {
				if (object.getConfig().getSiprtRouteName().equals(oldName)) {
					final SipuaRegistrationOptions options = object.getConfig().newBuilder().setSiprtRouteName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears every SIP route name reference that names name. The named record itself stays, so this
		 * alone does not keep referential integrity.
		 */
		public void removeSiprtRouteName(final CsObjectRecordName name) {
			replaceSiprtRouteName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes every UA stack name reference that equals oldName to newName. An empty oldName selects
		 * the records that have none set, and an empty newName clears the reference.
		 */
		public void replaceSipuaStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, would rebuild every matching record for nothing.
			if (newName.equals(oldName)) {
				return;
			}
			for (SipuaRegistration object : this) {
				if (object.getConfig().getSipuaStackName().equals(oldName)) {
					final SipuaRegistrationOptions options = object.getConfig().newBuilder().setSipuaStackName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears every UA stack name reference that names name. The named record itself stays, so this
		 * alone does not keep referential integrity.
		 */
		public void removeSipuaStackName(final CsObjectRecordName name) {
			replaceSipuaStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes the sipauth stack name of the client auth policy wherever it equals oldName. Records without
		 * that policy are left as they are.
		 */
		public void replaceClientAuthPolicySipauthStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names would change nothing, so no record is rebuilt.
			if (newName.equals(oldName)) {
				return;
			}
			for (SipuaRegistration object : this) {
				final Optional<SipdiClientAuthPolicy> policy = object.getConfig().getClientAuthPolicy();
				// A record without the policy is skipped, and no policy is created for it. An
				// empty oldName matches a present policy that names no sipauth stack.
				if (policy.isPresent() && policy.get().getSipauthStackName().equals(oldName)) {
					// The policy, then the options and then the record are rebuilt, as every level
					// is immutable.
					final SipuaRegistrationOptions options = object.getConfig().newBuilder()
							.setClientAuthPolicy(policy.get().newBuilder().setSipauthStackName(newName).build())
							.build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears the sipauth stack name inside the client auth policy. The policy itself stays on
		 * the record.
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
			for (SipuaRegistration object : this) {
				final Optional<SipdiClientAuthPolicy> policy = object.getConfig().getClientProxyAuthPolicy();
				// As with the client policy, a record without a proxy policy is left alone, and an
				// empty oldName matches a present policy with no stack name.
				if (policy.isPresent() && policy.get().getSipauthStackName().equals(oldName)) {
					// The policy, then the options and then the record are rebuilt, as every level
					// is immutable.
					final SipuaRegistrationOptions options = object.getConfig().newBuilder()
							.setClientProxyAuthPolicy(policy.get().newBuilder().setSipauthStackName(newName).build())
							.build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears the sipauth stack name inside the client proxy auth policy. The policy itself
		 * stays on the record.
		 */
		public void removeClientProxyAuthPolicySipauthStackName(final CsObjectRecordName name) {
			replaceClientProxyAuthPolicySipauthStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Clears the removed name from the condition operands, plain and hysteresis, A and B,
		 * the only places that can name this sort.
		 */
		@Override
		public void removeReferences(final CsObjectRecordName name) {
			tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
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
		}

		/**
		 * The owning table is passed in, so lookups in traverse go through the finished table
		 * rather than this builder.
		 */
		@Override
		SipuaRegistrationTable build(final CsObjectTable table) {
			return new SipuaRegistrationTable(table, this);
		}
	}
}
