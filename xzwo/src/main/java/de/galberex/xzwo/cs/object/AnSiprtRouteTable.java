package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.an_siprt.AnSiprtOptions;
import de.galberex.xzwo.an_siprt.route.AnSiprtRoute;
import de.galberex.xzwo.cs.condition.CsCondition;
import de.galberex.xzwo.cs.scheduler.CsScheduler;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.sipauth.SipauthStack;
import de.galberex.xzwo.sipdi.SipdiClientAuthPolicy;
import de.galberex.xzwo.siprt.SiprtRoute;
import de.galberex.xzwo.siprt.plain.SiprtPlainOptions;
import de.galberex.xzwo.sipst.SipstStack;
import de.galberex.xzwo.sipua.SipuaStack;
import de.galberex.xzwo.sipua.registration.SipuaRegistrationOptions;
import de.galberex.xzwo.telsip.TelsipStack;
import de.galberex.xzwo.usr.UsrDirectory;

import java.util.HashSet;

/**
 * Table of AN SIP routes. A route names its condition, its telsip stack, the sipauth stack of its
 * auth policy and, through its proxy and registration templates, further stacks and routes; SIP
 * routes use it as their backend route.
 */
public final class AnSiprtRouteTable extends CsSortObjectTable<AnSiprtRoute> {

	/**
	 * The table reuses the record type's sort, so getSort on table and builder agrees with the
	 * records it holds.
	 */
	public static final PbSort SORT = AnSiprtRoute.SORT;

	/**
	 * Only Builder.build creates a table; the object table passed here is what lookups of other
	 * sorts go through.
	 */
	private AnSiprtRouteTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds every SIP route that uses object as its backend route.
	 */
	public void addByBackendRouteNameReferencingSiprtRoutes(final AnSiprtRoute object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		// Scans every SIP route of the object table, so the cost grows with that table's size.
		for (final SiprtRoute referencingObject : table.siprtRoutes()) {
			// An unset backend route name refers to nothing and is skipped.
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
	 * Collects into a fresh builder, so the result holds only the referencing SIP routes and is
	 * empty when none exist.
	 */
	public CsObjectTable getByBackendRouteNameReferencingSiprtRoutes(final AnSiprtRoute object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByBackendRouteNameReferencingSiprtRoutes(object, builder);
		return builder.build();
	}

	/**
	 * Adds the conditions that name the record first, then every other record kind that can refer
	 * to it.
	 */
	@Override
	public void addReferencingObjects(final AnSiprtRoute object, final CsObjectTable.Builder builder) {
		super.addReferencingObjects(object, builder);
		addByBackendRouteNameReferencingSiprtRoutes(object, builder);
	}

	/**
	 * Depth-first walk: the visitor sees this record before anything it names, and every record
	 * reached from here gets this record as its parent.
	 */
	@Override
	public void traverse(final AnSiprtRoute object, final Optional<CsObjectRecord<?>> parent,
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
		// When the lookup finds no record, the branch is skipped without error.
		final Optional<CsCondition> csCondition = table.csConditions().get(object.getConfig().getCsConditionName());
		if (csCondition.isPresent()) {
			table.csConditions().traverse(csCondition.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		final Optional<TelsipStack> telsipStack = table.telsipStacks().get(object.getConfig().getTelsipStackName());
		if (telsipStack.isPresent()) {
			table.telsipStacks().traverse(telsipStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		// Children are walked in a fixed order: condition, telsip stack, auth policy, then the
		// proxy and the registration template; the visitor sees them in that order.
		traverseClientAuthPolicy(object.getConfig().getAuthPolicy(), object, visitedObjects, visitor);
		// The proxy template is a plain SIP route configuration: its SIP stack and auth policies.
		if (object.getConfig().getProxyTemplateOptions().isPresent()) {
			final SiprtPlainOptions proxyTemplateOptions = object.getConfig().getProxyTemplateOptions().get();
			final Optional<SipstStack> sipstStack = table.sipstStacks().get(proxyTemplateOptions.getSipstStackName());
			if (sipstStack.isPresent()) {
				table.sipstStacks().traverse(sipstStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
			}
			// Client auth policy before client proxy auth policy; either may be absent.
			traverseClientAuthPolicy(proxyTemplateOptions.getClientAuthPolicy(), object, visitedObjects, visitor);
			traverseClientAuthPolicy(proxyTemplateOptions.getClientProxyAuthPolicy(), object, visitedObjects, visitor);
		}
		// The registration template is a UA registration configuration.
		if (object.getConfig().getRegistrationTemplateOptions().isPresent()) {
			final SipuaRegistrationOptions registrationTemplateOptions = object.getConfig().getRegistrationTemplateOptions().get();
			final Optional<CsCondition> registrationCsCondition = table.csConditions().get(registrationTemplateOptions.getCsConditionName());
			if (registrationCsCondition.isPresent()) {
				table.csConditions().traverse(registrationCsCondition.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
			}
			final Optional<CsScheduler> registrationCsScheduler = table.csSchedulers().get(registrationTemplateOptions.getCsSchedulerName());
			if (registrationCsScheduler.isPresent()) {
				table.csSchedulers().traverse(registrationCsScheduler.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
			}
			// Looked up in the whole object table rather than one sort table, and walked through
			// the record's own traverse, so the walk continues with whatever sort the record has.
			final Optional<CsObjectRecord<?>> registrationSiprtRoute = table.getObject(registrationTemplateOptions.getSiprtRouteName());
			if (registrationSiprtRoute.isPresent()) {
				registrationSiprtRoute.get().traverse(table, Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
			}
			final Optional<SipuaStack> registrationSipuaStack = table.sipuaStacks().get(registrationTemplateOptions.getSipuaStackName());
			if (registrationSipuaStack.isPresent()) {
				table.sipuaStacks().traverse(registrationSipuaStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
			}
			// An absent policy makes either call a no-op.
			traverseClientAuthPolicy(registrationTemplateOptions.getClientAuthPolicy(), object, visitedObjects, visitor);
			traverseClientAuthPolicy(registrationTemplateOptions.getClientProxyAuthPolicy(), object, visitedObjects, visitor);
		}
	}

	/**
	 * Walks the sipauth stack and the user directory named by a client auth policy, with object as
	 * their parent. An absent policy names nothing.
	 */
	private void traverseClientAuthPolicy(final Optional<SipdiClientAuthPolicy> policy, final AnSiprtRoute object,
			final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		if (!policy.isPresent()) {
			return;
		}
		final Optional<SipauthStack> sipauthStack = table.sipauthStacks().get(policy.get().getSipauthStackName());
		if (sipauthStack.isPresent()) {
			table.sipauthStacks().traverse(sipauthStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		// The user reference is optional; only its directory name is followed.
		if (policy.get().getUsrReference().isPresent()) {
			final Optional<UsrDirectory> usrDirectory = table.usrDirectories().get(policy.get().getUsrReference().get().getDirectoryName());
			if (usrDirectory.isPresent()) {
				table.usrDirectories().traverse(usrDirectory.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
			}
		}
	}

	/**
	 * The builder copies this table's records and is tied to tableBuilder, through which reference
	 * updates reach the other sort builders.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	/**
	 * Mutable counterpart of the table. The replace and remove methods rewrite references these
	 * routes hold; removeReferences and replaceReferences update other sorts that name a route of
	 * this table.
	 */
	public static final class Builder extends CsSortObjectTable.Builder<AnSiprtRoute> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final AnSiprtRouteTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final AnSiprtRouteTable source) {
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
			for (AnSiprtRoute object : this) {
				if (object.getConfig().getCsConditionName().equals(oldName)) {
					final AnSiprtOptions options = object.getConfig().newBuilder().setCsConditionName(newName).build();
					// object is rebound to the rebuilt record, which keeps its name and differs
					// only in its config.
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
			// Wraps name as present, so routes with no condition set are never touched.
			replaceCsConditionName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes every telsip stack name reference that equals oldName to newName. An empty oldName selects
		 * the records that have none set, and an empty newName clears the reference.
		 */
		public void replaceTelsipStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, would rebuild every matching record for nothing.
			if (newName.equals(oldName)) {
				return;
			}
			for (AnSiprtRoute object : this) {
				if (object.getConfig().getTelsipStackName().equals(oldName)) {
					final AnSiprtOptions options = object.getConfig().newBuilder().setTelsipStackName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears every telsip stack name reference that names name. The named record itself stays, so this
		 * alone does not keep referential integrity.
		 */
		public void removeTelsipStackName(final CsObjectRecordName name) {
			replaceTelsipStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes the sipauth stack name of the auth policy wherever it equals oldName. Records without
		 * that policy are left as they are.
		 */
		public void replaceAuthPolicySipauthStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Same shortcut as in replaceCsConditionName: equal names change nothing.
			if (newName.equals(oldName)) {
				return;
			}
			for (AnSiprtRoute object : this) {
				final Optional<SipdiClientAuthPolicy> policy = object.getConfig().getAuthPolicy();
				// A route without an auth policy never matches, even for an empty oldName; an
				// empty oldName selects only present policies that have no sipauth stack name.
				if (policy.isPresent() && policy.get().getSipauthStackName().equals(oldName)) {
					// The policy, then the options and then the record are rebuilt, as every level
					// is immutable.
					final AnSiprtOptions options = object.getConfig().newBuilder()
							.setAuthPolicy(policy.get().newBuilder().setSipauthStackName(newName).build())
							.build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears only the stack name; the auth policy stays on the route.
		 */
		public void removeAuthPolicySipauthStackName(final CsObjectRecordName name) {
			replaceAuthPolicySipauthStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes the SIP stack name of the proxy template wherever it equals oldName. Records without that template are left
		 * as they are.
		 */
		public void replaceProxyTemplateOptionsSipstStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (AnSiprtRoute object : this) {
				final Optional<SiprtPlainOptions> template = object.getConfig().getProxyTemplateOptions();
				// Routes without a proxy template never match, as with the auth policy above.
				if (template.isPresent() && template.get().getSipstStackName().equals(oldName)) {
					final SiprtPlainOptions newTemplate = template.get().newBuilder().setSipstStackName(newName).build();
					final AnSiprtOptions options = object.getConfig().newBuilder().setProxyTemplateOptions(newTemplate).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears the template's SIP stack name; the proxy template itself stays on the route.
		 */
		public void removeProxyTemplateOptionsSipstStackName(final CsObjectRecordName name) {
			replaceProxyTemplateOptionsSipstStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes the sipauth stack name of the client auth policy of the proxy template wherever it equals oldName. Records
		 * without that template or policy are left as they are.
		 */
		public void replaceProxyTemplateOptionsClientAuthPolicySipauthStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (AnSiprtRoute object : this) {
				final Optional<SiprtPlainOptions> template = object.getConfig().getProxyTemplateOptions();
				// No proxy template means no client auth policy to rewrite.
				if (!template.isPresent()) {
					continue;
				}
				final Optional<SipdiClientAuthPolicy> policy = template.get().getClientAuthPolicy();
				// An empty oldName matches present policies without a stack name; absent policies
				// never match.
				if (policy.isPresent() && policy.get().getSipauthStackName().equals(oldName)) {
					// Rebuilt from the inside out: policy, template, options and then the record.
					final SiprtPlainOptions newTemplate = template.get().newBuilder()
							.setClientAuthPolicy(policy.get().newBuilder().setSipauthStackName(newName).build())
							.build();
					final AnSiprtOptions options = object.getConfig().newBuilder().setProxyTemplateOptions(newTemplate).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		public void removeProxyTemplateOptionsClientAuthPolicySipauthStackName(final CsObjectRecordName name) {
			replaceProxyTemplateOptionsClientAuthPolicySipauthStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes the sipauth stack name of the client proxy auth policy of the proxy template wherever it equals oldName. Records
		 * without that template or policy are left as they are.
		 */
		public void replaceProxyTemplateOptionsClientProxyAuthPolicySipauthStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (AnSiprtRoute object : this) {
				final Optional<SiprtPlainOptions> template = object.getConfig().getProxyTemplateOptions();
				if (!template.isPresent()) {
					continue;
				}
				final Optional<SipdiClientAuthPolicy> policy = template.get().getClientProxyAuthPolicy();
				// As above, absent policies never match, whatever oldName is.
				if (policy.isPresent() && policy.get().getSipauthStackName().equals(oldName)) {
					// Rebuilt from the inside out: policy, template, options and then the record.
					final SiprtPlainOptions newTemplate = template.get().newBuilder()
							.setClientProxyAuthPolicy(policy.get().newBuilder().setSipauthStackName(newName).build())
							.build();
					final AnSiprtOptions options = object.getConfig().newBuilder().setProxyTemplateOptions(newTemplate).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		public void removeProxyTemplateOptionsClientProxyAuthPolicySipauthStackName(final CsObjectRecordName name) {
			replaceProxyTemplateOptionsClientProxyAuthPolicySipauthStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes the SIP UA stack name of the registration template wherever it equals oldName. Records without that template are
		 * left as they are.
		 */
		public void replaceRegistrationTemplateOptionsSipuaStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (AnSiprtRoute object : this) {
				final Optional<SipuaRegistrationOptions> template = object.getConfig().getRegistrationTemplateOptions();
				// Routes without a registration template never match; an empty oldName selects
				// templates with no SIP UA stack name.
				if (template.isPresent() && template.get().getSipuaStackName().equals(oldName)) {
					final SipuaRegistrationOptions newTemplate = template.get().newBuilder().setSipuaStackName(newName).build();
					final AnSiprtOptions options = object.getConfig().newBuilder().setRegistrationTemplateOptions(newTemplate).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears the SIP UA stack name; the registration template itself stays.
		 */
		public void removeRegistrationTemplateOptionsSipuaStackName(final CsObjectRecordName name) {
			replaceRegistrationTemplateOptionsSipuaStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes the sipauth stack name of the client auth policy of the registration template wherever it equals oldName. Records
		 * without that template or policy are left as they are.
		 */
		public void replaceRegistrationTemplateOptionsClientAuthPolicySipauthStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (AnSiprtRoute object : this) {
				final Optional<SipuaRegistrationOptions> template = object.getConfig().getRegistrationTemplateOptions();
				if (!template.isPresent()) {
					continue;
				}
				final Optional<SipdiClientAuthPolicy> policy = template.get().getClientAuthPolicy();
				if (policy.isPresent() && policy.get().getSipauthStackName().equals(oldName)) {
					// Rebuilt from the inside out: policy, template, options and then the record.
					final SipuaRegistrationOptions newTemplate = template.get().newBuilder()
							.setClientAuthPolicy(policy.get().newBuilder().setSipauthStackName(newName).build())
							.build();
					final AnSiprtOptions options = object.getConfig().newBuilder().setRegistrationTemplateOptions(newTemplate).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		public void removeRegistrationTemplateOptionsClientAuthPolicySipauthStackName(final CsObjectRecordName name) {
			replaceRegistrationTemplateOptionsClientAuthPolicySipauthStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes the sipauth stack name of the client proxy auth policy of the registration template wherever it equals oldName. Records
		 * without that template or policy are left as they are.
		 */
		public void replaceRegistrationTemplateOptionsClientProxyAuthPolicySipauthStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (AnSiprtRoute object : this) {
				final Optional<SipuaRegistrationOptions> template = object.getConfig().getRegistrationTemplateOptions();
				if (!template.isPresent()) {
					continue;
				}
				final Optional<SipdiClientAuthPolicy> policy = template.get().getClientProxyAuthPolicy();
				if (policy.isPresent() && policy.get().getSipauthStackName().equals(oldName)) {
					// Rebuilt from the inside out: policy, template, options and then the record.
					final SipuaRegistrationOptions newTemplate = template.get().newBuilder()
							.setClientProxyAuthPolicy(policy.get().newBuilder().setSipauthStackName(newName).build())
							.build();
					final AnSiprtOptions options = object.getConfig().newBuilder().setRegistrationTemplateOptions(newTemplate).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		public void removeRegistrationTemplateOptionsClientProxyAuthPolicySipauthStackName(final CsObjectRecordName name) {
			replaceRegistrationTemplateOptionsClientProxyAuthPolicySipauthStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Clears the removed name from the condition operands, plain and hysteresis, A and B,
		 * and from every record kind that can name this sort.
		 */
		@Override
		public void removeReferences(final CsObjectRecordName name) {
			// Conditions are cleared before SIP routes; each call only edits references and
			// removes no record.
			tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
			// A SIP route whose backend route is removed stays in the table, with the backend
			// route name unset.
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

		/**
		 * Binds the new table to the object table being built, which lookups in traverse and
		 * addReferencingObjects go through.
		 */
		@Override
		AnSiprtRouteTable build(final CsObjectTable table) {
			return new AnSiprtRouteTable(table, this);
		}
	}
}
