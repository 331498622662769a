package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.provisioning.server.ProvisioningServer;
import de.galberex.xzwo.sipauth.SipauthStack;
import de.galberex.xzwo.sipdi.SipdiServerAuthPolicy;
import de.galberex.xzwo.sipreg.SipregOptions;
import de.galberex.xzwo.sipreg.SipregStack;
import de.galberex.xzwo.sipst.SipstStack;
import de.galberex.xzwo.telsipreg.registrar.TelsipregRegistrar;

import java.util.HashSet;

/**
 * Table of SIP registrar stacks. A stack names its SIP stack and the sipauth stack of its server
 * auth policy; provisioning servers and telsipreg registrars name it.
 */
public final class SipregStackTable extends CsSortObjectTable<SipregStack> {

	/**
	 * Shared with SipregStack, so the table and its records report the same sort.
	 */
	public static final PbSort SORT = SipregStack.SORT;

	/**
	 * Private, so tables of this sort are made only by Builder.build.
	 */
	private SipregStackTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds every provisioning server that uses object as its registrar stack.
	 */
	public void addBySipregStackNameReferencingProvisioningServers(final SipregStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final ProvisioningServer referencingObject : table.provisioningServers()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getSipregStackName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.provisioningServers().add(referencingObject);
			}
		}
	}

	/**
	 * Collects into a fresh builder, so the returned table holds only the provisioning servers
	 * found.
	 */
	public CsObjectTable getBySipregStackNameReferencingProvisioningServers(final SipregStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addBySipregStackNameReferencingProvisioningServers(object, builder);
		return builder.build();
	}

	/**
	 * Adds every telsipreg registrar that uses object as its registrar stack.
	 */
	public void addBySipregStackNameReferencingTelsipregRegistrars(final SipregStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final TelsipregRegistrar referencingObject : table.telsipregRegistrars()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getSipregStackName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.telsipregRegistrars().add(referencingObject);
			}
		}
	}

	/**
	 * Collects into a fresh builder, so the returned table holds only the telsipreg registrars
	 * found.
	 */
	public CsObjectTable getBySipregStackNameReferencingTelsipregRegistrars(final SipregStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addBySipregStackNameReferencingTelsipregRegistrars(object, builder);
		return builder.build();
	}

	/**
	 * Adds the conditions that name the record first, then every other record kind that can refer
	 * to it.
	 */
	@Override
	public void addReferencingObjects(final SipregStack object, final CsObjectTable.Builder builder) {
		super.addReferencingObjects(object, builder);
		addBySipregStackNameReferencingProvisioningServers(object, builder);
		addBySipregStackNameReferencingTelsipregRegistrars(object, builder);
	}

	/**
	 * Depth-first walk: this stack, then its SIP stack, then the sipauth stack of its server auth
	 * policy. visitedObjects is shared by the whole walk and filled in place.
	 */
	@Override
	public void traverse(final SipregStack object, final Optional<CsObjectRecord<?>> parent,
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
		// A SIP stack name that finds no record is skipped without error. A record reached here is
		// marked visited before the sipauth stack is walked.
		final Optional<SipstStack> sipstStack = table.sipstStacks().get(object.getConfig().getSipstStackName());
		if (sipstStack.isPresent()) {
			table.sipstStacks().traverse(sipstStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		// A stack without a server auth policy names no sipauth stack, so the walk ends here.
		if (object.getConfig().getServerAuthPolicy().isPresent()) {
			final Optional<SipauthStack> sipauthStack = table.sipauthStacks().get(object.getConfig().getServerAuthPolicy().get().getSipauthStackName());
			if (sipauthStack.isPresent()) {
				table.sipauthStacks().traverse(sipauthStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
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

	public static final class Builder extends CsSortObjectTable.Builder<SipregStack> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final SipregStackTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final SipregStackTable source) {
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
			for (SipregStack object : this) {
				if (object.getConfig().getSipstStackName().equals(oldName)) {
					final SipregOptions options = object.getConfig().newBuilder().setSipstStackName(newName).build();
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
		 * Changes the sipauth stack name of the server auth policy wherever it equals oldName. Records without
		 * that policy are left as they are.
		 */
		public void replaceServerAuthPolicySipauthStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (SipregStack object : this) {
				final Optional<SipdiServerAuthPolicy> policy = object.getConfig().getServerAuthPolicy();
				if (policy.isPresent() && policy.get().getSipauthStackName().equals(oldName)) {
					// The policy, then the options and then the record are rebuilt, as every level
					// is immutable.
					final SipregOptions options = object.getConfig().newBuilder()
							.setServerAuthPolicy(policy.get().newBuilder().setSipauthStackName(newName).build())
							.build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * The server auth policy stays on the record. Only its sipauth stack name is cleared.
		 */
		public void removeServerAuthPolicySipauthStackName(final CsObjectRecordName name) {
			replaceServerAuthPolicySipauthStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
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
			// Provisioning servers and telsipreg registrars have their sipreg stack name cleared.
			// The records themselves stay in their tables.
			tableBuilder.provisioningServers().removeSipregStackName(name);
			tableBuilder.telsipregRegistrars().removeSipregStackName(name);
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
			tableBuilder.provisioningServers().replaceSipregStackName(optOldName, optNewName);
			tableBuilder.telsipregRegistrars().replaceSipregStackName(optOldName, optNewName);
		}

		@Override
		SipregStackTable build(final CsObjectTable table) {
			// table is the table that the relation and traverse methods search.
			return new SipregStackTable(table, this);
		}
	}
}
