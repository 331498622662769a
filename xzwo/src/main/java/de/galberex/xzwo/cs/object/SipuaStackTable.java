package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.an_siprt.route.AnSiprtRoute;
import de.galberex.xzwo.mns.MnsStack;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.sipauth.SipauthStack;
import de.galberex.xzwo.sipdi.SipdiClientAuthPolicy;
import de.galberex.xzwo.sipdi.SipdiServerAuthPolicy;
import de.galberex.xzwo.sipst.SipstStack;
import de.galberex.xzwo.sipua.SipuaOptions;
import de.galberex.xzwo.sipua.SipuaStack;
import de.galberex.xzwo.sipua.registration.SipuaRegistration;
import de.galberex.xzwo.sipua.registration.SipuaRegistrationOptions;
import de.galberex.xzwo.usr.UsrDirectory;

import java.util.HashSet;

/**
 * Table of SIP UA stacks. A stack names its base SIP stack, its media MNS stack and the sipauth
 * stacks and user directories of its RFC 3261 auth policies; UA registrations name it.
 */
public final class SipuaStackTable extends CsSortObjectTable<SipuaStack> {

	/**
	 * Shares the record's sort, so the table is found under the same sort as the stacks it holds.
	 */
	public static final PbSort SORT = SipuaStack.SORT;

	private SipuaStackTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds every UA registration made through object.
	 */
	public void addBySipuaStackNameReferencingSipuaRegistrations(final SipuaStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		// The built table is scanned, not builder. Records that were only added to builder are
		// never matched, and matches are written into builder.
		for (final SipuaRegistration referencingObject : table.sipuaRegistrations()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getSipuaStackName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.sipuaRegistrations().add(referencingObject);
			}
		}
	}

	/**
	 * A fresh builder means the result holds only the registrations that name object, with no
	 * conditions or routes.
	 */
	public CsObjectTable getBySipuaStackNameReferencingSipuaRegistrations(final SipuaStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addBySipuaStackNameReferencingSipuaRegistrations(object, builder);
		return builder.build();
	}

	/**
	 * Adds every AN SIP route whose registration template registers through object.
	 */
	public void addByRegistrationTemplateOptionsSipuaStackNameReferencingAnSiprtRoutes(final SipuaStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final AnSiprtRoute referencingObject : table.anSiprtRoutes()) {
			final Optional<SipuaRegistrationOptions> template = referencingObject.getConfig().getRegistrationTemplateOptions();
			// An absent template names no stack. Optional equality compares the template's stack
			// name with object's own name.
			if (template.isPresent() && template.get().getSipuaStackName().equals(Optional.of(object.getName()))) {
				builder.anSiprtRoutes().add(referencingObject);
			}
		}
	}

	/**
	 * Adds the conditions that name the record first, then every other record kind that can refer
	 * to it.
	 */
	@Override
	public void addReferencingObjects(final SipuaStack object, final CsObjectTable.Builder builder) {
		super.addReferencingObjects(object, builder);
		// The registration pass checks builder contents, so a registration already collected by
		// the conditions pass is not added a second time.
		addBySipuaStackNameReferencingSipuaRegistrations(object, builder);
		addByRegistrationTemplateOptionsSipuaStackNameReferencingAnSiprtRoutes(object, builder);
	}

	/**
	 * Walks the base SIP stack, the media MNS stack, then the RFC 3261 client, proxy and server
	 * policies, in that order. The visited set is shared, so a record reachable along several
	 * paths is reported once, under whichever path reaches it first. Reordering the steps changes
	 * which parent the visitor sees.
	 */
	@Override
	public void traverse(final SipuaStack object, final Optional<CsObjectRecord<?>> parent,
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
		// Only a stack that the lookup finds is walked. An empty result skips this step and is not
		// an error.
		final Optional<SipstStack> baseSipstStack = table.sipstStacks().get(object.getConfig().getBaseSipstStackName());
		if (baseSipstStack.isPresent()) {
			table.sipstStacks().traverse(baseSipstStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		final Optional<MnsStack> mediaMnsStack = table.mnsStacks().get(object.getConfig().getMediaMnsStackName());
		if (mediaMnsStack.isPresent()) {
			table.mnsStacks().traverse(mediaMnsStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		// Both client policies may name the same sipauth stack or directory, and the shared
		// visited set reports it only once.
		traverseClientAuthPolicy(object.getConfig().getRfc3261ClientAuthPolicy(), object, visitedObjects, visitor);
		traverseClientAuthPolicy(object.getConfig().getRfc3261ClientProxyAuthPolicy(), object, visitedObjects, visitor);
		// Only the sipauth stack of the server policy is walked. Unlike the client policies, no
		// user directory is looked up for it.
		if (object.getConfig().getRfc3261ServerAuthPolicy().isPresent()) {
			final Optional<SipauthStack> serverSipauthStack = table.sipauthStacks().get(object.getConfig().getRfc3261ServerAuthPolicy().get().getSipauthStackName());
			if (serverSipauthStack.isPresent()) {
				table.sipauthStacks().traverse(serverSipauthStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
			}
		}
	}

	/**
	 * Walks the sipauth stack and the user directory named by a client auth policy, with object as
	 * their parent. An absent policy names nothing.
	 */
	private void traverseClientAuthPolicy(final Optional<SipdiClientAuthPolicy> policy, final SipuaStack object,
			final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		if (!policy.isPresent()) {
			return;
		}
		final Optional<SipauthStack> sipauthStack = table.sipauthStacks().get(policy.get().getSipauthStackName());
		if (sipauthStack.isPresent()) {
			table.sipauthStacks().traverse(sipauthStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		if (policy.get().getUsrReference().isPresent()) {
			final Optional<UsrDirectory> usrDirectory = table.usrDirectories().get(policy.get().getUsrReference().get().getDirectoryName());
			if (usrDirectory.isPresent()) {
				table.usrDirectories().traverse(usrDirectory.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
			}
		}
	}

	/**
	 * Copies this table's records into a builder bound to tableBuilder, so that removing or
	 * renaming a stack can reach the registration and route builders.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	/**
	 * Mutable form of the table. Each reference change rebuilds the options and then the record,
	 * and leaves the record's name as it is.
	 */
	public static final class Builder extends CsSortObjectTable.Builder<SipuaStack> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final SipuaStackTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final SipuaStackTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Changes every base SIP stack name reference that equals oldName to newName. An empty oldName selects
		 * the records that have none set, and an empty newName clears the reference.
		 */
		public void replaceBaseSipstStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, would rebuild every matching record for nothing.
			if (newName.equals(oldName)) {
				return;
			}
			// Only the config changes, so the rebuilt stack keeps its name and replace swaps it
			// for the old one.
			for (SipuaStack object : this) {
				if (object.getConfig().getBaseSipstStackName().equals(oldName)) {
					final SipuaOptions options = object.getConfig().newBuilder().setBaseSipstStackName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears every base SIP stack name reference that names name. The named record itself stays, so this
		 * alone does not keep referential integrity.
		 */
		public void removeBaseSipstStackName(final CsObjectRecordName name) {
			// An empty new name turns the rename into a clear. A stack whose reference is already
			// unset does not match.
			replaceBaseSipstStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes every media MNS stack name reference that equals oldName to newName. An empty oldName selects
		 * the records that have none set, and an empty newName clears the reference.
		 */
		public void replaceMediaMnsStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, would rebuild every matching record for nothing.
			if (newName.equals(oldName)) {
				return;
			}
			for (SipuaStack object : this) {
				if (object.getConfig().getMediaMnsStackName().equals(oldName)) {
					final SipuaOptions options = object.getConfig().newBuilder().setMediaMnsStackName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears every media MNS stack name reference that names name. The named record itself stays, so this
		 * alone does not keep referential integrity.
		 */
		public void removeMediaMnsStackName(final CsObjectRecordName name) {
			replaceMediaMnsStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes the sipauth stack name of the RFC 3261 client auth policy wherever it equals oldName. Records without
		 * that policy are left as they are.
		 */
		public void replaceRfc3261ClientAuthPolicySipauthStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names would change nothing, so no record is rebuilt.
			if (newName.equals(oldName)) {
				return;
			}
			for (SipuaStack object : this) {
				final Optional<SipdiClientAuthPolicy> policy = object.getConfig().getRfc3261ClientAuthPolicy();
				// A stack without this policy is skipped, and no policy is created for it. An
				// empty oldName matches a present policy that names no sipauth stack.
				if (policy.isPresent() && policy.get().getSipauthStackName().equals(oldName)) {
					// The policy, then the options and then the record are rebuilt, as every level
					// is immutable.
					final SipuaOptions options = object.getConfig().newBuilder()
							.setRfc3261ClientAuthPolicy(policy.get().newBuilder().setSipauthStackName(newName).build())
							.build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears the sipauth stack name inside the client auth policy. The policy itself stays on
		 * the stack.
		 */
		public void removeRfc3261ClientAuthPolicySipauthStackName(final CsObjectRecordName name) {
			replaceRfc3261ClientAuthPolicySipauthStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes the sipauth stack name of the RFC 3261 client proxy auth policy wherever it equals oldName. Records without
		 * that policy are left as they are.
		 */
		public void replaceRfc3261ClientProxyAuthPolicySipauthStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (SipuaStack object : this) {
				final Optional<SipdiClientAuthPolicy> policy = object.getConfig().getRfc3261ClientProxyAuthPolicy();
				if (policy.isPresent() && policy.get().getSipauthStackName().equals(oldName)) {
					// The policy, then the options and then the record are rebuilt, as every level
					// is immutable.
					final SipuaOptions options = object.getConfig().newBuilder()
							.setRfc3261ClientProxyAuthPolicy(policy.get().newBuilder().setSipauthStackName(newName).build())
							.build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears the sipauth stack name inside the client proxy auth policy. The policy itself
		 * stays on the stack.
		 */
		public void removeRfc3261ClientProxyAuthPolicySipauthStackName(final CsObjectRecordName name) {
			replaceRfc3261ClientProxyAuthPolicySipauthStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes the sipauth stack name of the RFC 3261 server auth policy wherever it equals oldName. Records without
		 * that policy are left as they are.
		 */
		public void replaceRfc3261ServerAuthPolicySipauthStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (SipuaStack object : this) {
				final Optional<SipdiServerAuthPolicy> policy = object.getConfig().getRfc3261ServerAuthPolicy();
				// The server policy is matched by its sipauth stack name in the same way. A stack
				// without a server policy is left as it is.
				if (policy.isPresent() && policy.get().getSipauthStackName().equals(oldName)) {
					// The policy, then the options and then the record are rebuilt, as every level
					// is immutable.
					final SipuaOptions options = object.getConfig().newBuilder()
							.setRfc3261ServerAuthPolicy(policy.get().newBuilder().setSipauthStackName(newName).build())
							.build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears the sipauth stack name inside the server auth policy. The policy itself stays on
		 * the stack.
		 */
		public void removeRfc3261ServerAuthPolicySipauthStackName(final CsObjectRecordName name) {
			replaceRfc3261ServerAuthPolicySipauthStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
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
			// The registrations stay, but they no longer name the removed stack.
			tableBuilder.sipuaRegistrations().removeSipuaStackName(name);
			// Registration templates inside AN SIP routes also name a stack, and they are cleared
			// the same way.
			tableBuilder.anSiprtRoutes().removeRegistrationTemplateOptionsSipuaStackName(name);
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
			// Registrations and route templates follow the rename, so they keep naming the same
			// stack under its new name.
			tableBuilder.sipuaRegistrations().replaceSipuaStackName(optOldName, optNewName);
			tableBuilder.anSiprtRoutes().replaceRegistrationTemplateOptionsSipuaStackName(optOldName, optNewName);
		}

		@Override
		SipuaStackTable build(final CsObjectTable table) {
			return new SipuaStackTable(table, this);
		}
	}
}
