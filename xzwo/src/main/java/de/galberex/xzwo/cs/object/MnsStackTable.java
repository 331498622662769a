/*
 * Holds the MnsStack records of one sort inside a CsObjectTable and keeps cross-table references
 * to them consistent. Reverse lookups scan the sipua, telucma and telwebrtc stacks of the
 * enclosing table for an optional stack name equal to a given stack's name, and add the matches to
 * a CsObjectTable.Builder. traverse walks forward from a stack through the six names in its
 * network options, handing one shared visited-name set to each target table so every record is
 * visited at most once per walk. The nested Builder has a replace and remove pair for each of
 * those six names, and on rename or removal of a stack it rewrites the condition rulesets and the
 * three referencing stack tables through the shared tableBuilder.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.ice.IceStack;
import de.galberex.xzwo.in.InStack;
import de.galberex.xzwo.in.filter.InFilter;
import de.galberex.xzwo.in.map.InMapStack;
import de.galberex.xzwo.in.qos.InQosStack;
import de.galberex.xzwo.ins.stack.InsStack;
import de.galberex.xzwo.mns.MnsNetworkOptions;
import de.galberex.xzwo.mns.MnsOptions;
import de.galberex.xzwo.mns.MnsStack;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.sipua.SipuaStack;
import de.galberex.xzwo.telucma.TelucmaStack;
import de.galberex.xzwo.telwebrtc.TelwebrtcStack;

import java.util.HashSet;

public final class MnsStackTable extends CsSortObjectTable<MnsStack> {

	public static final PbSort SORT = MnsStack.SORT;

	private MnsStackTable(CsObjectTable table, Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds each sipua stack whose media MNS stack name is set and equals this stack's name.
	 */
	public void addByMediaMnsStackNameReferencingSipuaStacks(
			MnsStack object, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final SipuaStack referencingObject : table.sipuaStacks()) {
			Optional<CsObjectRecordName> name = referencingObject.getConfig().getMediaMnsStackName();
			// Stacks without the name are skipped before get() is called on the empty Optional.
			if (!name.isPresent()) {
				continue;
			}
			if (object.getName().equals(name.get())) {
				builder.sipuaStacks().add(referencingObject);
			}
		}
	}

	/**
	 * Collects the sipua matches into a fresh table builder and returns the built table.
	 */
	public CsObjectTable getByMediaMnsStackNameReferencingSipuaStacks(
			MnsStack object) {
		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByMediaMnsStackNameReferencingSipuaStacks(object, builder);
		return builder.build();
	}

	/**
	 * Same scan as for sipua stacks, over telucma stacks and their MNS stack name.
	 */
	public void addByMnsStackNameReferencingTelucmaStacks(
			MnsStack object, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final TelucmaStack referencingObject : table.telucmaStacks()) {
			Optional<CsObjectRecordName> name = referencingObject.getConfig().getMnsStackName();
			if (!name.isPresent()) {
				continue;
			}
			if (object.getName().equals(name.get())) {
				builder.telucmaStacks().add(referencingObject);
			}
		}
	}

	/**
	 * Wraps the telucma scan in a fresh builder and builds it.
	 */
	public CsObjectTable getByMnsStackNameReferencingTelucmaStacks(
			MnsStack object) {
		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByMnsStackNameReferencingTelucmaStacks(object, builder);
		return builder.build();
	}

	/**
	 * Same scan again, over telwebrtc stacks and their MNS stack name.
	 */
	public void addByMnsStackNameReferencingTelwebrtcStacks(
			MnsStack object, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final TelwebrtcStack referencingObject : table.telwebrtcStacks()) {
			Optional<CsObjectRecordName> name = referencingObject.getConfig().getMnsStackName();
			if (!name.isPresent()) {
				continue;
			}
			if (object.getName().equals(name.get())) {
				builder.telwebrtcStacks().add(referencingObject);
			}
		}
	}

	/**
	 * Wraps the telwebrtc scan in a fresh builder and builds it.
	 */
	public CsObjectTable getByMnsStackNameReferencingTelwebrtcStacks(
			MnsStack object) {
		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByMnsStackNameReferencingTelwebrtcStacks(object, builder);
		return builder.build();
	}

	@Override
	public void addReferencingObjects(
			MnsStack object, CsObjectTable.Builder builder) {
		// Superclass references come first, then sipua, telucma and telwebrtc stacks in that
		// order.
		super.addReferencingObjects(object, builder);
		addByMediaMnsStackNameReferencingSipuaStacks(object, builder);
		addByMnsStackNameReferencingTelucmaStacks(object, builder);
		addByMnsStackNameReferencingTelwebrtcStacks(object, builder);
	}

	@Override
	public void traverse(
			MnsStack object, Optional<CsObjectRecord<?>> parent,
			HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(parent, "parent");
		Arguments.checkNotNull(visitedObjects, "visitedObjects");
		Arguments.checkNotNull(visitor, "visitor");
		// Marking before visiting breaks cycles, and a stack the visitor declines is still not
		// visited again.
		if (visitedObjects.contains(object.getName())) {
			return;
		}
		visitedObjects.add(object.getName());
		// A false from the visitor prunes every network options target below this stack.
		if (!visitor.visit(parent, object)) {
			return;
		}
		// The six targets are resolved in a fixed order: in stack, in map stack, in filter, in QoS
		// stack, DTLS ins stack, ICE stack. A name with no matching record is skipped. Because
		// visitedObjects is shared, a record already reached below an earlier target is not
		// visited again below a later one.
		Optional<InStack> inStack = 
				table.inStacks().get(object.getConfig().getNetworkOptions().getInStackName());
		if (inStack.isPresent()) {
			table.inStacks().traverse(
					inStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		Optional<InMapStack> inMapStack = 
				table.inMapStacks().get(object.getConfig().getNetworkOptions().getInMapStackName());
		if (inMapStack.isPresent()) {
			table.inMapStacks().traverse(
					inMapStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		Optional<InFilter> inFilter =
				table.inFilters().get(object.getConfig().getNetworkOptions().getInFilterName());
		if (inFilter.isPresent()) {
			table.inFilters().traverse(
					inFilter.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		Optional<InQosStack> inQosStack =
				table.inQosStacks().get(object.getConfig().getNetworkOptions().getInQosStackName());
		if (inQosStack.isPresent()) {
			table.inQosStacks().traverse(
					inQosStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		// The DTLS name is resolved in the ins stack table, not in a table of its own.
		Optional<InsStack> dtlsStack =
				table.insStacks().get(object.getConfig().getNetworkOptions().getDtlsInsStackName());
		if (dtlsStack.isPresent()) {
			table.insStacks().traverse(
					dtlsStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
		Optional<IceStack> iceStack =
				table.iceStacks().get(object.getConfig().getNetworkOptions().getIceStackName());
		if (iceStack.isPresent()) {
			table.iceStacks().traverse(
					iceStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
	}

	/**
	 * Seeds a Builder with this table's records, bound to tableBuilder for reference updates.
	 */
	Builder newBuilder(CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}
	
	public static final class Builder extends CsSortObjectTable.Builder<MnsStack> {

		static Builder newInstance(CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(CsObjectTable.Builder tableBuilder, MnsStackTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}
		
		private Builder(CsObjectTable.Builder tableBuilder, MnsStackTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Moves every stack whose in stack name equals oldName to newName, with empty meaning
		 * cleared. The name sits inside network options inside the config, so each level is
		 * rebuilt outward before replace swaps in the new stack; e.g. oldName A and newName B turn
		 * options(in=A) into options(in=B), wrapped in a new config and stack.
		 */
		public void replaceNetworkOptionsInStackName(Optional<CsObjectRecordName> oldName, Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names would rebuild matches into identical records, so the method returns
			// early.
			if (newName.equals(oldName)) {
				return;
			}
			for (final MnsStack object : this) {
				MnsNetworkOptions networkOptions = object.getConfig().getNetworkOptions();
				if (networkOptions.getInStackName().equals(oldName)) {
					networkOptions = networkOptions.newBuilder()
							.setInStackName(newName)
							.build();
					MnsOptions options =
							object.getConfig().newBuilder()
								.setNetworkOptions(networkOptions)
								.build();
					MnsStack newObject =
							object.newBuilder()
								.setConfig(options)
								.build();
					replace(newObject);
				}
			}
		}

		/**
		 * Clears the in stack name of every stack that named value.
		 */
		public void removeNetworkOptionsInStackName(CsObjectRecordName value) {
			replaceNetworkOptionsInStackName(Optional.of(value), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Same three-level rebuild for the QoS stack name.
		 */
		public void replaceNetworkOptionsInQosStackName(Optional<CsObjectRecordName> oldName, Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (final MnsStack object : this) {
				MnsNetworkOptions networkOptions = object.getConfig().getNetworkOptions();
				if (networkOptions.getInQosStackName().equals(oldName)) {
					networkOptions = networkOptions.newBuilder()
							.setInQosStackName(newName)
							.build();
					MnsOptions options =
							object.getConfig().newBuilder()
								.setNetworkOptions(networkOptions)
								.build();
					MnsStack newObject =
							object.newBuilder()
								.setConfig(options)
								.build();
					replace(newObject);
				}
			}
		}

		/**
		 * Clears the QoS stack name of every stack that named value.
		 */
		public void removeNetworkOptionsInQosStackName(CsObjectRecordName value) {
			replaceNetworkOptionsInQosStackName(Optional.of(value), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Same three-level rebuild for the map stack name.
		 */
		public void replaceNetworkOptionsInMapStackName(Optional<CsObjectRecordName> oldName, Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (final MnsStack object : this) {
				MnsNetworkOptions networkOptions = object.getConfig().getNetworkOptions();
				if (networkOptions.getInMapStackName().equals(oldName)) {
					networkOptions = networkOptions.newBuilder()
							.setInMapStackName(newName)
							.build();
					MnsOptions options =
							object.getConfig().newBuilder()
								.setNetworkOptions(networkOptions)
								.build();
					MnsStack newObject =
							object.newBuilder()
								.setConfig(options)
								.build();
					replace(newObject);
				}
			}
		}

		/**
		 * Clears the map stack name of every stack that named value.
		 */
		public void removeNetworkOptionsInMapStackName(CsObjectRecordName value) {
			replaceNetworkOptionsInMapStackName(Optional.of(value), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Same three-level rebuild for the filter name.
		 */
		public void replaceNetworkOptionsInFilterName(Optional<CsObjectRecordName> oldName, Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (final MnsStack object : this) {
				MnsNetworkOptions networkOptions = object.getConfig().getNetworkOptions();
				if (networkOptions.getInFilterName().equals(oldName)) {
					networkOptions = networkOptions.newBuilder()
							.setInFilterName(newName)
							.build();
					MnsOptions options =
							object.getConfig().newBuilder()
								.setNetworkOptions(networkOptions)
								.build();
					MnsStack newObject =
							object.newBuilder()
								.setConfig(options)
								.build();
					replace(newObject);
				}
			}
		}

		/**
		 * Clears the filter name of every stack that named value.
		 */
		public void removeNetworkOptionsInFilterName(CsObjectRecordName value) {
			replaceNetworkOptionsInFilterName(Optional.of(value), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Same three-level rebuild for the DTLS ins stack name.
		 */
		public void replaceNetworkOptionsDtlsInsStackName(Optional<CsObjectRecordName> oldName, Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (final MnsStack object : this) {
				MnsNetworkOptions networkOptions = object.getConfig().getNetworkOptions();
				if (networkOptions.getDtlsInsStackName().equals(oldName)) {
					networkOptions = networkOptions.newBuilder()
							.setDtlsInsStackName(newName)
							.build();
					MnsOptions options =
							object.getConfig().newBuilder()
								.setNetworkOptions(networkOptions)
								.build();
					MnsStack newObject =
							object.newBuilder()
								.setConfig(options)
								.build();
					replace(newObject);
				}
			}
		}

		/**
		 * Clears the DTLS ins stack name of every stack that named value.
		 */
		public void removeNetworkOptionsDtlsInsStackName(CsObjectRecordName value) {
			replaceNetworkOptionsDtlsInsStackName(Optional.of(value), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Same three-level rebuild for the ICE stack name.
		 */
		public void replaceNetworkOptionsIceStackName(Optional<CsObjectRecordName> oldName, Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (final MnsStack object : this) {
				MnsNetworkOptions networkOptions = object.getConfig().getNetworkOptions();
				if (networkOptions.getIceStackName().equals(oldName)) {
					networkOptions = networkOptions.newBuilder()
							.setIceStackName(newName)
							.build();
					MnsOptions options =
							object.getConfig().newBuilder()
								.setNetworkOptions(networkOptions)
								.build();
					MnsStack newObject =
							object.newBuilder()
								.setConfig(options)
								.build();
					replace(newObject);
				}
			}
		}

		/**
		 * Clears the ICE stack name of every stack that named value.
		 */
		public void removeNetworkOptionsIceStackName(CsObjectRecordName value) {
			replaceNetworkOptionsIceStackName(Optional.of(value), Optional.<CsObjectRecordName>empty());
		}

		@Override
		public void removeReferences(CsObjectRecordName objectName) {
			tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(objectName);
			tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(objectName);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(objectName);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(objectName);
			tableBuilder.sipuaStacks().removeMediaMnsStackName(objectName);
			tableBuilder.telucmaStacks().removeMnsStackName(objectName);
			tableBuilder.telwebrtcStacks().removeMnsStackName(objectName);
		}

		@Override
		public void replaceReferences(
				CsObjectRecordName oldName, CsObjectRecordName newName) {
			// All seven target builders here take Optional names, so both names are wrapped once
			// and reused.
			Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
			Optional<CsObjectRecordName> optNewName = Optional.of(newName);
			tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.sipuaStacks().replaceMediaMnsStackName(optOldName, optNewName);
			tableBuilder.telucmaStacks().replaceMnsStackName(optOldName, optNewName);
			tableBuilder.telwebrtcStacks().replaceMnsStackName(optOldName, optNewName);
		}

		@Override
		MnsStackTable build(CsObjectTable table) {
			return new MnsStackTable(table, this);
		}

	}

}
