/*
 * Keeps the TelelinDomain records of an object table and finds the records that depend on a given
 * domain. The reverse lookup scans every TelelinStack in the shared table and collects those whose
 * configured domain name equals the domain's name; addReferencingObjects adds these after whatever
 * the base class gathers. Traversal ends at the domain itself. When a domain is deleted or
 * renamed, the nested Builder keeps the rest of the table consistent by clearing or rewriting the
 * domain's name in condition rule operands and in TelelinStack configs.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.telelin.TelelinDomain;
import de.galberex.xzwo.telelin.TelelinStack;

import java.util.HashSet;

public final class TelelinDomainTable extends CsSortObjectTable<TelelinDomain> {

	public static final PbSort SORT = TelelinDomain.SORT;

	private TelelinDomainTable(CsObjectTable table, Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds to the caller's builder instead of returning a result, so several lookups can fill one
	 * builder. A stack with no domain name set never matches. Example: stacks s1 and s2 that both
	 * name domain d are added for d, while a stack with an empty domain name is skipped.
	 */
	public void addByTelelinOptionsDomainNameReferencingTelelinDomain(
			TelelinDomain object, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (TelelinStack referencingObject : table.telelinStacks()) {
			Optional<CsObjectRecordName> name = referencingObject.getConfig()
					.getDomainName();
			if (name.isPresent() && object.getName().equals(name.get())) {
				builder.telelinStacks().add(referencingObject);
			}
		}
	}

	/**
	 * Runs the lookup into a fresh builder, so the returned table holds only the stacks that name
	 * this domain.
	 */
	public CsObjectTable getByTelelinOptionsDomainNameReferencingTelelinDomain(
			TelelinDomain object) {
		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByTelelinOptionsDomainNameReferencingTelelinDomain(object, builder);
		return builder.build();
	}

	@Override
	public void addReferencingObjects(TelelinDomain object,
			CsObjectTable.Builder builder) {
		super.addReferencingObjects(object, builder);
		addByTelelinOptionsDomainNameReferencingTelelinDomain(object, builder);
	}

	@Override
	public void traverse(TelelinDomain object,
			Optional<CsObjectRecord<?>> parent,
			HashSet<CsObjectRecordName> visitedObjects,
			CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(parent, "parent");
		Arguments.checkNotNull(visitedObjects, "visitedObjects");
		Arguments.checkNotNull(visitor, "visitor");

		// Domains reference nothing further, so traversal marks the name as seen and visits the
		// domain alone.
		if (!visitedObjects.contains(object.getName())) {
			visitedObjects.add(object.getName());
			visitor.visit(parent, object);
		}
	}

	/**
	 * The new builder starts from this table's records and is tied to the given table builder, so
	 * its reference updates reach sibling sorts.
	 */
	TelelinDomainTable.Builder newBuilder(CsObjectTable.Builder tableBuilder) {
		return TelelinDomainTable.Builder.copyOf(tableBuilder, this);
	}

	public static final class Builder extends
			CsSortObjectTable.Builder<TelelinDomain> {

		static TelelinDomainTable.Builder newInstance(
				CsObjectTable.Builder tableBuilder) {
			return new TelelinDomainTable.Builder(tableBuilder);
		}

		static TelelinDomainTable.Builder copyOf(
				CsObjectTable.Builder tableBuilder, TelelinDomainTable source) {
			return new TelelinDomainTable.Builder(tableBuilder, source);
		}

		private Builder(CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(CsObjectTable.Builder tableBuilder, TelelinDomainTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Deleting a domain leaves no dangling name: all four condition rule operand slots drop
		 * it, and the domain name of each matching TelelinStack is cleared to empty.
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
			tableBuilder.telelinStacks().removeDomainName(name);
		}

		@Override
		public void replaceReferences(CsObjectRecordName oldName,
				CsObjectRecordName newName) {
			// The names are wrapped because the sibling builders compare and store optional names.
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
			tableBuilder.telelinStacks().replaceDomainName(optOldName,
					optNewName);
		}

		@Override
		TelelinDomainTable build(CsObjectTable table) {
			return new TelelinDomainTable(table, this);
		}

	}

}
