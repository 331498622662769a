/*
 * Keeps TelfwStack records, each with a config that holds a set of domain names. Traversal walks
 * from a stack into the MnsForwarderDomains those names resolve to. The reverse lookup runs the
 * other way: it collects the TelrtForwarderDomains and RecTelStacks whose configured TelfwStack
 * name matches. The Builder edits the domain-name set when a domain is removed or renamed
 * elsewhere. When a stack is deleted or renamed, it carries the change to condition rule operands
 * and to both referencing sorts through the shared table builder.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.mns.forwarder.MnsForwarderDomain;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.rectel.RecTelStack;
import de.galberex.xzwo.telfw.TelfwOptions;
import de.galberex.xzwo.telfw.TelfwStack;
import de.galberex.xzwo.telrt.forwarder.TelrtForwarderDomain;

import java.util.HashSet;

public final class TelfwStackTable extends CsSortObjectTable<TelfwStack> {

	public static final PbSort SORT = TelfwStack.SORT;

	private TelfwStackTable(CsObjectTable table, Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Scans every TelrtForwarderDomain; only those whose TelfwStack name is set and equals this
	 * stack's name are added to the caller's builder.
	 */
	public void addByTelfwStackNameReferencingTelrtForwarderDomains(
			TelfwStack object, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (TelrtForwarderDomain referencingObject : table
				.telrtForwarderDomains()) {
			Optional<CsObjectRecordName> name = referencingObject.getConfig()
					.getTelfwStackName();
			if (name.isPresent() && object.getName().equals(name.get())) {
				builder.telrtForwarderDomains().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByTelfwStackNameReferencingTelrtForwarderDomains(
			TelfwStack object) {
		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByTelfwStackNameReferencingTelrtForwarderDomains(object, builder);
		return builder.build();
	}

	/**
	 * Runs the same scan over RecTelStacks, matching their TelfwStack name against this stack.
	 */
	public void addByTelfwStackReferencingRecTelStack(
			TelfwStack object, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (RecTelStack referencingObject : table.recTelStacks()) {
			Optional<CsObjectRecordName> name = referencingObject.getConfig().getTelfwStackName();
			if (name.isPresent() && object.getName().equals(name.get())) {
				builder.recTelStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByTelfwStackReferencingRecTelStack(TelfwStack object) {
		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByTelfwStackReferencingRecTelStack(object, builder);
		return builder.build();
	}

	@Override
	public void addReferencingObjects(TelfwStack object,
			CsObjectTable.Builder builder) {
		// Both referencing sorts go into one builder after the base class's records, so the result
		// mixes TelrtForwarderDomains and RecTelStacks.
		super.addReferencingObjects(object, builder);
		addByTelfwStackNameReferencingTelrtForwarderDomains(object, builder);
		addByTelfwStackReferencingRecTelStack(object, builder);
	}

	@Override
	public void traverse(TelfwStack object,
			Optional<CsObjectRecord<?>> parent,
			HashSet<CsObjectRecordName> visitedObjects,
			CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(parent, "parent");
		Arguments.checkNotNull(visitedObjects, "visitedObjects");
		Arguments.checkNotNull(visitor, "visitor");

		// The name is marked before the visit, so a stack reached twice or through a cycle within
		// one traversal is expanded only once.
		if (!visitedObjects.contains(object.getName())) {
			visitedObjects.add(object.getName());

			// Domains are explored only when the visitor accepts this stack. Each name that
			// resolves to an MnsForwarderDomain is traversed with this stack as parent, and names
			// that resolve to nothing are skipped.
			if (visitor.visit(parent, object)) {
				for (CsObjectRecordName forwardDomainBackendName : object.getConfig().getDomainNames()) {
					Optional<MnsForwarderDomain> mnsForwarderDomain = table.mnsForwarderDomains().get(forwardDomainBackendName);
					if (mnsForwarderDomain.isPresent()) {
						table.mnsForwarderDomains().traverse(mnsForwarderDomain.get(), Optional.of((CsObjectRecord<?>)object),
						visitedObjects, visitor);
					}
				}
			}


		}
	}

	TelfwStackTable.Builder newBuilder(CsObjectTable.Builder tableBuilder) {
		return TelfwStackTable.Builder.copyOf(tableBuilder, this);
	}

	public static final class Builder extends
			CsSortObjectTable.Builder<TelfwStack> {

		static TelfwStackTable.Builder newInstance(
				CsObjectTable.Builder tableBuilder) {
			return new TelfwStackTable.Builder(tableBuilder);
		}

		static TelfwStackTable.Builder copyOf(
				CsObjectTable.Builder tableBuilder, TelfwStackTable source) {
			return new TelfwStackTable.Builder(tableBuilder, source);
		}

		private Builder(CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(CsObjectTable.Builder tableBuilder,
				TelfwStackTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Unlike the TelelinStack variant, oldName is a plain name, because a stack holds a set of
		 * domain names. Only newName may be empty, and an empty newName means removal.
		 */
		public void replaceDomainName(CsObjectRecordName oldName,
				Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			// A rename to the same name does nothing. An empty newName never returns here, so
			// removal always goes ahead.
			if (newName.isPresent() && newName.get().equals(oldName)) {
				return;
			}

			for (TelfwStack object : this) {
				if (object.getConfig().getDomainNames().contains(oldName)) {
					// The set is rebuilt, not edited in place: the old name is removed and the new
					// one, if present, is added. Example: domain names X and Y with
					// replaceDomainName(X, of(Z)) become Y and Z; with an empty newName they
					// become just Y.
					CsObjectRecordNameSet.Builder domainNamesBuilder = object.getConfig().getDomainNames().newBuilder();
					domainNamesBuilder.remove(oldName);
					if (newName.isPresent()) {
						domainNamesBuilder.add(newName.get());
					}
					TelfwOptions options = object.getConfig().newBuilder().setDomainNames(domainNamesBuilder.build()).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		public void removeDomainName(CsObjectRecordName name) {
			replaceDomainName(name, Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Deleting this stack clears its name from the four condition rule operand slots and from
		 * the TelfwStack name of any TelrtForwarderDomain or RecTelStack that named it.
		 */
		@Override
		public void removeReferences(CsObjectRecordName name) {
			tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(
					name);
			tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(
					name);
			tableBuilder.csConditions()
					.removeHysteresisRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions()
					.removeHysteresisRulesetRulesOperandBObjectName(name);
			tableBuilder.telrtForwarderDomains().removeTelfwStackName(name);
			tableBuilder.recTelStacks().removeTelfwStackName(name);
		}

		@Override
		public void replaceReferences(CsObjectRecordName oldName,
				CsObjectRecordName newName) {
			// Mirrors removeReferences, rewriting the same six places to the new name.
			Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
			Optional<CsObjectRecordName> optNewName = Optional.of(newName);
			tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(
					optOldName, optNewName);
			tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(
					optOldName, optNewName);
			tableBuilder.csConditions()
					.replaceHysteresisRulesetRulesOperandAObjectName(
							optOldName, optNewName);
			tableBuilder.csConditions()
					.replaceHysteresisRulesetRulesOperandBObjectName(
							optOldName, optNewName);
			tableBuilder.telrtForwarderDomains().replaceTelfwStackName(optOldName,
					optNewName);
			tableBuilder.recTelStacks().replaceTelfwStackName(optOldName,
					optNewName);
		}

		@Override
		TelfwStackTable build(CsObjectTable table) {
			return new TelfwStackTable(table, this);
		}

	}

}
