/*
 * Keeps TelelinStack records and links them in both directions. A stack's config may name one
 * TelStack and one TelelinDomain, and traversal walks into those two. The reverse lookup finds the
 * TelStacks whose backend stack name points at a given stack. On request from other tables'
 * builders, the Builder rewrites or clears the tel stack and domain names inside stacks. When a
 * stack itself is deleted or renamed, the Builder carries the change to condition rule operands
 * and to TelStack backend names through the shared table builder.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.tel.TelStack;
import de.galberex.xzwo.telelin.TelelinDomain;
import de.galberex.xzwo.telelin.TelelinOptions;
import de.galberex.xzwo.telelin.TelelinStack;

import java.util.HashSet;

public final class TelelinStackTable extends CsSortObjectTable<TelelinStack> {

	public static final PbSort SORT = TelelinStack.SORT;

	private TelelinStackTable(CsObjectTable table, Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Scans every TelStack and adds those whose backend stack name is set and equals this stack's
	 * name; repeated calls on one builder add up.
	 */
	public void addByBackendStackNameReferencingTelStacks(
			TelelinStack object, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (TelStack referencingObject : table.telStacks()) {
			Optional<CsObjectRecordName> name = referencingObject.getConfig()
					.getBackendStackName();
			if (name.isPresent() && object.getName().equals(name.get())) {
				builder.telStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByBackendStackNameReferencingTelStacks(
			TelelinStack object) {
		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByBackendStackNameReferencingTelStacks(object, builder);
		return builder.build();
	}

	@Override
	public void addReferencingObjects(TelelinStack object,
			CsObjectTable.Builder builder) {
		super.addReferencingObjects(object, builder);
		addByBackendStackNameReferencingTelStacks(object, builder);
	}

	@Override
	public void traverse(TelelinStack object,
			Optional<CsObjectRecord<?>> parent,
			HashSet<CsObjectRecordName> visitedObjects,
			CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(parent, "parent");
		Arguments.checkNotNull(visitedObjects, "visitedObjects");
		Arguments.checkNotNull(visitor, "visitor");

		// The visited set is shared by the whole walk, and the name goes in before the visitor
		// runs, so a stack reached again through another path or a cycle is not expanded a second
		// time.
		if (!visitedObjects.contains(object.getName())) {
			visitedObjects.add(object.getName());
			// A false result from the visitor stops the walk here: the referenced tel stack and
			// domain are not visited through this stack. Each child gets this stack as its parent.
			if (visitor.visit(parent, object)) {
				// The configured name is optional; a nested traversal runs only when the lookup
				// finds a record.
				Optional<TelStack> telStack = table.telStacks().get(
						object.getConfig().getTelStackName());
				if (telStack.isPresent()) {
					table.telStacks().traverse(telStack.get(),
							Optional.of((CsObjectRecord<?>) object),
							visitedObjects, visitor);
				}
				Optional<TelelinDomain> domain = table.telelinDomains().get(
						object.getConfig().getDomainName());
				if (domain.isPresent()) {
					table.telelinDomains().traverse(
							domain.get(),
							Optional.of((CsObjectRecord<?>) object),
							visitedObjects, visitor);
				}
			}

		}
	}

	TelelinStackTable.Builder newBuilder(CsObjectTable.Builder tableBuilder) {
		return TelelinStackTable.Builder.copyOf(tableBuilder, this);
	}

	public static final class Builder extends
			CsSortObjectTable.Builder<TelelinStack> {

		static TelelinStackTable.Builder newInstance(
				CsObjectTable.Builder tableBuilder) {
			return new TelelinStackTable.Builder(tableBuilder);
		}

		static TelelinStackTable.Builder copyOf(
				CsObjectTable.Builder tableBuilder, TelelinStackTable source) {
			return new TelelinStackTable.Builder(tableBuilder, source);
		}

		private Builder(CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(CsObjectTable.Builder tableBuilder,
				TelelinStackTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		public void replaceTelStackName(Optional<CsObjectRecordName> oldName,
				Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			// Equal old and new names leave nothing to change.
			if (newName.equals(oldName)) {
				return;
			}

			// Each matching stack is rebuilt with a new options object that carries the new name,
			// then swapped in through replace. Example: a stack that names tel stack A, after
			// replaceTelStackName(of(A), of(B)), is stored again naming B.
			for (TelelinStack object : this) {
				if (object.getConfig().getTelStackName().equals(oldName)) {
					TelelinOptions options = object.getConfig().newBuilder().setTelStackName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Removal is a rename to empty, so matching stacks are left with no tel stack name.
		 */
		public void removeTelStackName(CsObjectRecordName name) {
			replaceTelStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		public void replaceDomainName(Optional<CsObjectRecordName> oldName,
				Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			if (newName.equals(oldName)) {
				return;
			}

			for (TelelinStack object : this) {
				if (object.getConfig().getDomainName().equals(oldName)) {
					TelelinOptions options = object.getConfig().newBuilder().setDomainName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Does for the domain slot what removeTelStackName does for the tel stack slot;
		 * TelelinDomainTable's builder calls it when a domain is deleted.
		 */
		public void removeDomainName(CsObjectRecordName name) {
			replaceDomainName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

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
			tableBuilder.telStacks().removeBackendStackName(name);
		}

		@Override
		public void replaceReferences(CsObjectRecordName oldName,
				CsObjectRecordName newName) {
			// A rename rewrites the same five places as removal, using the new name instead of
			// empty.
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
			tableBuilder.telStacks().replaceBackendStackName(optOldName,
					optNewName);
		}

		@Override
		TelelinStackTable build(CsObjectTable table) {
			return new TelelinStackTable(table, this);
		}

	}

}
