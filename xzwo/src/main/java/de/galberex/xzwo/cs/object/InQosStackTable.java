package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.in.qos.InQosStack;
import de.galberex.xzwo.ipc.client.IpcClient;
import de.galberex.xzwo.ipc.server.IpcServer;
import de.galberex.xzwo.mns.MnsStack;
import de.galberex.xzwo.mns.teams.MnsTeamsDomain;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.sipst.SipstStack;

import java.util.HashSet;

/**
 * Table of QoS stacks. A stack names no other record; IPC clients and servers, MNS stacks, MNS
 * teams domains and SIP stacks refer to it.
 */
public final class InQosStackTable extends CsSortObjectTable<InQosStack> {

	/**
	 * The table's sort is the record sort itself, so this table, its Builder and the InQosStack
	 * records all report the same PbSort.
	 */
	public static final PbSort SORT = InQosStack.SORT;

	/**
	 * The constructor is private, so tables of this sort are only created through Builder.build.
	 */
	private InQosStackTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds every IPC client that uses object as its QoS stack.
	 */
	public void addByInQosStackNameReferencingIpcClients(final InQosStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final IpcClient referencingObject : table.ipcClients()) {
			// A stack is added only if the name is set, equals object's name and the record is not
			// yet in builder. All three must hold.
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getInQosStackName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.ipcClients().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByInQosStackNameReferencingIpcClients(final InQosStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByInQosStackNameReferencingIpcClients(object, builder);
		return builder.build();
	}

	/**
	 * Adds every IPC server that uses object as its QoS stack.
	 */
	public void addByInQosStackNameReferencingIpcServers(final InQosStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final IpcServer referencingObject : table.ipcServers()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getInQosStackName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.ipcServers().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByInQosStackNameReferencingIpcServers(final InQosStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByInQosStackNameReferencingIpcServers(object, builder);
		return builder.build();
	}

	/**
	 * Adds every MNS stack whose network options name object as QoS stack.
	 */
	public void addByNetworkOptionsInQosStackNameReferencingMnsStacks(final InQosStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final MnsStack referencingObject : table.mnsStacks()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getNetworkOptions().getInQosStackName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.mnsStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByNetworkOptionsInQosStackNameReferencingMnsStacks(final InQosStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByNetworkOptionsInQosStackNameReferencingMnsStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds every MNS teams domain whose internal network options name object as QoS stack.
	 */
	public void addByInternalNetworkOptionsInQosStackNameReferencingMnsTeamsDomains(final InQosStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final MnsTeamsDomain referencingObject : table.mnsTeamsDomains()) {
			// Domains without internal network options cannot name a QoS stack.
			final boolean matches = referencingObject.getConfig().getInternalNetworkOptions().isPresent()
					&& referencingObject.getConfig().getInternalNetworkOptions().get().getInQosStackName()
							.equals(Optional.of(object.getName()));
			// The name is compared against Optional.of(object.getName()), so an unset QoS stack
			// name, being empty, never matches. This does the work of the isPresent check in the
			// other loops.
			if (matches && !builder.contains(referencingObject.getName())) {
				builder.mnsTeamsDomains().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByInternalNetworkOptionsInQosStackNameReferencingMnsTeamsDomains(final InQosStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByInternalNetworkOptionsInQosStackNameReferencingMnsTeamsDomains(object, builder);
		return builder.build();
	}

	/**
	 * Adds every SIP stack whose transport options name object as QoS stack.
	 */
	public void addByTransportOptionsInQosStackNameReferencingSipstStacks(final InQosStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final SipstStack referencingObject : table.sipstStacks()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getTransportOptions().getInQosStackName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.sipstStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByTransportOptionsInQosStackNameReferencingSipstStacks(final InQosStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByTransportOptionsInQosStackNameReferencingSipstStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds the conditions that name the record first, then every other record kind that can refer
	 * to it.
	 */
	@Override
	public void addReferencingObjects(final InQosStack object, final CsObjectTable.Builder builder) {
		// Because super runs first, a record it already collected is skipped by the contains
		// checks in the methods below rather than added a second time.
		super.addReferencingObjects(object, builder);
		addByInQosStackNameReferencingIpcClients(object, builder);
		addByInQosStackNameReferencingIpcServers(object, builder);
		addByNetworkOptionsInQosStackNameReferencingMnsStacks(object, builder);
		addByInternalNetworkOptionsInQosStackNameReferencingMnsTeamsDomains(object, builder);
		addByTransportOptionsInQosStackNameReferencingSipstStacks(object, builder);
	}

	/**
	 * The visitor's return value is not used. A QoS stack is a leaf of the walk.
	 */
	@Override
	public void traverse(final InQosStack object, final Optional<CsObjectRecord<?>> parent,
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
		// This record names no other record, so there is nothing to descend into.
		visitor.visit(parent, object);
	}

	/**
	 * The copy is tied to tableBuilder, whose other sort builders removeReferences and
	 * replaceReferences update.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	public static final class Builder extends CsSortObjectTable.Builder<InQosStack> {

		/**
		 * The factories are package-private, so builders for this sort are only made from within
		 * this package, each tied to a table builder.
		 */
		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final InQosStackTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final InQosStackTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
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
			// Each line from here on matches one add method in addReferencingObjects. A new record
			// kind that can name a QoS stack needs a line here, one in replaceReferences and an
			// add method, or lookups and removals drift apart.
			tableBuilder.ipcClients().removeInQosStackName(name);
			tableBuilder.ipcServers().removeInQosStackName(name);
			tableBuilder.mnsStacks().removeNetworkOptionsInQosStackName(name);
			tableBuilder.mnsTeamsDomains().removeInternalNetworkOptionsInQosStackName(name);
			tableBuilder.sipstStacks().removeTransportOptionsInQosStackName(name);
		}

		/**
		 * Renames in the same places that removeReferences clears. Both names are wrapped as
		 * present, so references that are unset stay unset.
		 */
		@Override
		public void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName) {
			final Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
			final Optional<CsObjectRecordName> optNewName = Optional.of(newName);
			// The four condition slots are renamed like they are cleared in removeReferences:
			// operands A and B of both plain and hysteresis rulesets.
			tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.ipcClients().replaceInQosStackName(optOldName, optNewName);
			tableBuilder.ipcServers().replaceInQosStackName(optOldName, optNewName);
			tableBuilder.mnsStacks().replaceNetworkOptionsInQosStackName(optOldName, optNewName);
			tableBuilder.mnsTeamsDomains().replaceInternalNetworkOptionsInQosStackName(optOldName, optNewName);
			tableBuilder.sipstStacks().replaceTransportOptionsInQosStackName(optOldName, optNewName);
		}

		@Override
		InQosStackTable build(final CsObjectTable table) {
			return new InQosStackTable(table, this);
		}
	}
}
