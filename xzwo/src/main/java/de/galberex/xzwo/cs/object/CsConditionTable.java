package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.an_siprt.route.AnSiprtRoute;
import de.galberex.xzwo.an_standby.master.AnStandbyMaster;
import de.galberex.xzwo.an_standby.slave.AnStandbySlave;
import de.galberex.xzwo.cs.condition.CsCondition;
import de.galberex.xzwo.cs.condition.CsConditionOptions;
import de.galberex.xzwo.cs.condition.CsConditionRule;
import de.galberex.xzwo.cs.condition.CsConditionRuleList;
import de.galberex.xzwo.cs.condition.CsConditionRuleOperand;
import de.galberex.xzwo.cs.condition.CsConditionRuleset;
import de.galberex.xzwo.in.nw.InNwStack;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.siplb.SiplbStack;
import de.galberex.xzwo.sipst.SipstStack;
import de.galberex.xzwo.sipua.registration.SipuaRegistration;
import de.galberex.xzwo.telrt.TelrtStack;
import de.galberex.xzwo.telrt.route.TelrtRoute;
import de.galberex.xzwo.telrt.route.TelrtRouteFilter;
import de.galberex.xzwo.telsipreg.registrar.TelsipregRegistrar;

import java.util.HashSet;

/**
 * Table of conditions. The operands of a condition's rules may name records of any sort, other
 * conditions included. Its Builder rewrites those operands when a record is renamed or removed,
 * which is why every sort table calls it.
 */
public final class CsConditionTable extends CsSortObjectTable<CsCondition> {

	public static final PbSort SORT = CsCondition.SORT;

	private CsConditionTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds every standby master whose condition, handover condition or recovery condition is object.
	 */
	public void addByCsConditionNameReferencingAnStandbyMasters(final CsCondition object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final AnStandbyMaster referencingObject : table.anStandbyMasters()) {
			// The name is wrapped so it compares with the optional fields; an unset field never
			// equals it.
			final Optional<CsObjectRecordName> name = Optional.of(object.getName());
			// Any of the three fields is enough, and a master that names object in several of them
			// is added once.
			final boolean matches = referencingObject.getConfig().getCsConditionName().equals(name)
					|| referencingObject.getConfig().getHandoverCsConditionName().equals(name)
					|| referencingObject.getConfig().getRecoveryCsConditionName().equals(name);
			if (matches && !builder.contains(referencingObject.getName())) {
				builder.anStandbyMasters().add(referencingObject);
			}
		}
	}

	/**
	 * Like every getBy method here, this collects into a fresh builder, so the result holds only
	 * what this lookup adds.
	 */
	public CsObjectTable getByCsConditionNameReferencingAnStandbyMasters(final CsCondition object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByCsConditionNameReferencingAnStandbyMasters(object, builder);
		return builder.build();
	}

	/**
	 * Adds every standby slave whose condition or recovery condition is object.
	 */
	public void addByCsConditionNameReferencingAnStandbySlaves(final CsCondition object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final AnStandbySlave referencingObject : table.anStandbySlaves()) {
			final Optional<CsObjectRecordName> name = Optional.of(object.getName());
			// Either field is enough; an unset field never matches.
			final boolean matches = referencingObject.getConfig().getCsConditionName().equals(name)
					|| referencingObject.getConfig().getRecoveryCsConditionName().equals(name);
			if (matches && !builder.contains(referencingObject.getName())) {
				builder.anStandbySlaves().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByCsConditionNameReferencingAnStandbySlaves(final CsCondition object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByCsConditionNameReferencingAnStandbySlaves(object, builder);
		return builder.build();
	}

	/**
	 * Adds every network stack that depends on object.
	 */
	public void addByCsConditionNameReferencingInNwStacks(final CsCondition object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final InNwStack referencingObject : table.inNwStacks()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getCsConditionName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.inNwStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByCsConditionNameReferencingInNwStacks(final CsCondition object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByCsConditionNameReferencingInNwStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds every SIP load balancer whose redirect condition is object.
	 */
	public void addByRedirectCsConditionNameReferencingSiplbStacks(final CsCondition object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final SiplbStack referencingObject : table.siplbStacks()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getRedirectCsConditionName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.siplbStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByRedirectCsConditionNameReferencingSiplbStacks(final CsCondition object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByRedirectCsConditionNameReferencingSiplbStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds every SIP stack whose up, medium load or high load condition is object.
	 */
	public void addByConditionNameReferencingSipstStacks(final CsCondition object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final SipstStack referencingObject : table.sipstStacks()) {
			final Optional<CsObjectRecordName> name = Optional.of(object.getName());
			// Up, medium load and high load are checked together, so a SIP stack naming object in
			// more than one of them is added once.
			final boolean matches = referencingObject.getConfig().getUpConditionName().equals(name)
					|| referencingObject.getConfig().getLoadMediumConditionName().equals(name)
					|| referencingObject.getConfig().getLoadHighConditionName().equals(name);
			if (matches && !builder.contains(referencingObject.getName())) {
				builder.sipstStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByConditionNameReferencingSipstStacks(final CsCondition object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByConditionNameReferencingSipstStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds every telrt stack with a route filter whose condition is object.
	 */
	public void addByRoutesFiltersCsConditionNameReferencingTelrtStacks(final CsCondition object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final TelrtStack referencingObject : table.telrtStacks()) {
			// One matching filter in any route is enough. Every route and filter is still checked,
			// and the stack is added at most once.
			boolean matches = false;
			for (final TelrtRoute route : referencingObject.getConfig().getRoutes()) {
				for (final TelrtRouteFilter filter : route.getFilters()) {
					// A filter without a condition name never matches.
					if (filter.getCsConditionName().equals(Optional.of(object.getName()))) {
						matches = true;
					}
				}
			}
			if (matches && !builder.contains(referencingObject.getName())) {
				builder.telrtStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByRoutesFiltersCsConditionNameReferencingTelrtStacks(final CsCondition object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByRoutesFiltersCsConditionNameReferencingTelrtStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds every telsipreg registrar whose up condition is object.
	 */
	public void addByUpCsConditionNameReferencingTelsipregRegistrars(final CsCondition object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final TelsipregRegistrar referencingObject : table.telsipregRegistrars()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getUpCsConditionName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.telsipregRegistrars().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByUpCsConditionNameReferencingTelsipregRegistrars(final CsCondition object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByUpCsConditionNameReferencingTelsipregRegistrars(object, builder);
		return builder.build();
	}

	/**
	 * Adds every AN SIP route that depends on object.
	 */
	public void addByCsConditionNameReferencingAnSiprtRoutes(final CsCondition object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final AnSiprtRoute referencingObject : table.anSiprtRoutes()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getCsConditionName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.anSiprtRoutes().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByCsConditionNameReferencingAnSiprtRoutes(final CsCondition object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByCsConditionNameReferencingAnSiprtRoutes(object, builder);
		return builder.build();
	}

	/**
	 * Adds every UA registration that depends on object.
	 */
	public void addByCsConditionNameReferencingSipuaRegistrations(final CsCondition object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final SipuaRegistration referencingObject : table.sipuaRegistrations()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getCsConditionName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.sipuaRegistrations().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByCsConditionNameReferencingSipuaRegistrations(final CsCondition object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByCsConditionNameReferencingSipuaRegistrations(object, builder);
		return builder.build();
	}

	/**
	 * Adds the conditions that name the record first, then every other record kind that can refer
	 * to it.
	 */
	@Override
	public void addReferencingObjects(final CsCondition object, final CsObjectTable.Builder builder) {
		super.addReferencingObjects(object, builder);
		addByCsConditionNameReferencingAnStandbyMasters(object, builder);
		addByCsConditionNameReferencingAnStandbySlaves(object, builder);
		addByCsConditionNameReferencingInNwStacks(object, builder);
		addByRedirectCsConditionNameReferencingSiplbStacks(object, builder);
		addByConditionNameReferencingSipstStacks(object, builder);
		addByRoutesFiltersCsConditionNameReferencingTelrtStacks(object, builder);
		addByUpCsConditionNameReferencingTelsipregRegistrars(object, builder);
		addByCsConditionNameReferencingAnSiprtRoutes(object, builder);
		addByCsConditionNameReferencingSipuaRegistrations(object, builder);
	}

	@Override
	public void traverse(final CsCondition object, final Optional<CsObjectRecord<?>> parent,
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
		// An operand may name a record of any sort, so each name is looked up in the whole table
		// and walked by the table of its own sort.
		traverseRuleset(object.getConfig().getRuleset(), object, visitedObjects, visitor);
		// The hysteresis ruleset is walked after the main one, so a record named in both is
		// visited only from the main ruleset.
		if (object.getConfig().getHysteresisRuleset().isPresent()) {
			traverseRuleset(object.getConfig().getHysteresisRuleset().get(), object, visitedObjects, visitor);
		}
	}

	/**
	 * Walks the records named by operand A and then operand B of each rule, in rule order, with
	 * object as their parent.
	 */
	private void traverseRuleset(final CsConditionRuleset ruleset, final CsCondition object,
			final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		// Rules are walked in list order; a rule without operand A or B skips that side.
		for (final CsConditionRule rule : ruleset.getRules()) {
			if (rule.getOperandA().isPresent()) {
				// getObject looks the name up across every sort; an operand whose name finds no
				// record is skipped.
				final Optional<CsObjectRecord<?>> operandAObject = table.getObject(rule.getOperandA().get().getObjectName());
				if (operandAObject.isPresent()) {
					operandAObject.get().traverse(table, Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
				}
			}
			if (rule.getOperandB().isPresent()) {
				final Optional<CsObjectRecord<?>> operandBObject = table.getObject(rule.getOperandB().get().getObjectName());
				if (operandBObject.isPresent()) {
					operandBObject.get().traverse(table, Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
				}
			}
		}
	}

	/**
	 * Starts a builder from this table's records that belongs to tableBuilder, so reference
	 * updates reach every sort that can name a condition.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	public static final class Builder extends CsSortObjectTable.Builder<CsCondition> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final CsConditionTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final CsConditionTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Changes the object name of operand A in every rule of the ruleset wherever it equals
		 * oldName. An empty newName leaves the operand in place without an object name.
		 */
		public void replaceRulesetRulesOperandAObjectName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names would leave every operand as it was, yet rebuild each matching
			// condition.
			if (newName.equals(oldName)) {
				return;
			}
			// Conditions can name conditions, so this loop also rewrites a condition whose own
			// operand names the renamed or removed record.
			for (CsCondition object : this) {
				// true selects operand A. The main ruleset is not optional, so it needs no
				// presence check as the hysteresis ruleset does.
				final Optional<CsConditionRuleset> ruleset =
						replaceOperandObjectName(object.getConfig().getRuleset(), true, oldName, newName);
				// Empty means no rule matched, and the condition is left as it was.
				if (ruleset.isPresent()) {
					final CsConditionOptions options = object.getConfig().newBuilder().setRuleset(ruleset.get()).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		public void removeRulesetRulesOperandAObjectName(final CsObjectRecordName name) {
			replaceRulesetRulesOperandAObjectName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes the object name of operand B in every rule of the ruleset wherever it equals
		 * oldName. An empty newName leaves the operand in place without an object name.
		 */
		public void replaceRulesetRulesOperandBObjectName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (CsCondition object : this) {
				// false selects operand B.
				final Optional<CsConditionRuleset> ruleset =
						replaceOperandObjectName(object.getConfig().getRuleset(), false, oldName, newName);
				if (ruleset.isPresent()) {
					final CsConditionOptions options = object.getConfig().newBuilder().setRuleset(ruleset.get()).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		public void removeRulesetRulesOperandBObjectName(final CsObjectRecordName name) {
			replaceRulesetRulesOperandBObjectName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes the object name of operand A in every rule of the hysteresis ruleset wherever it equals
		 * oldName. An empty newName leaves the operand in place without an object name.
		 */
		public void replaceHysteresisRulesetRulesOperandAObjectName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (CsCondition object : this) {
				// A condition without a hysteresis ruleset has no operands to change there.
				if (!object.getConfig().getHysteresisRuleset().isPresent()) {
					continue;
				}
				final Optional<CsConditionRuleset> ruleset =
						replaceOperandObjectName(object.getConfig().getHysteresisRuleset().get(), true, oldName, newName);
				if (ruleset.isPresent()) {
					// Only the hysteresis ruleset is replaced; the main ruleset keeps its
					// operands.
					final CsConditionOptions options = object.getConfig().newBuilder().setHysteresisRuleset(ruleset.get()).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		public void removeHysteresisRulesetRulesOperandAObjectName(final CsObjectRecordName name) {
			replaceHysteresisRulesetRulesOperandAObjectName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Changes the object name of operand B in every rule of the hysteresis ruleset wherever it equals
		 * oldName. An empty newName leaves the operand in place without an object name.
		 */
		public void replaceHysteresisRulesetRulesOperandBObjectName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			if (newName.equals(oldName)) {
				return;
			}
			for (CsCondition object : this) {
				// A condition without a hysteresis ruleset has no operands to change there.
				if (!object.getConfig().getHysteresisRuleset().isPresent()) {
					continue;
				}
				final Optional<CsConditionRuleset> ruleset =
						replaceOperandObjectName(object.getConfig().getHysteresisRuleset().get(), false, oldName, newName);
				if (ruleset.isPresent()) {
					final CsConditionOptions options = object.getConfig().newBuilder().setHysteresisRuleset(ruleset.get()).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		public void removeHysteresisRulesetRulesOperandBObjectName(final CsObjectRecordName name) {
			replaceHysteresisRulesetRulesOperandBObjectName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Returns ruleset with the object name of operand A (or B) changed from oldName to newName
		 * in each rule that has it, or empty when no rule matches, so callers rebuild only changed
		 * conditions.
		 */
		private static Optional<CsConditionRuleset> replaceOperandObjectName(final CsConditionRuleset ruleset,
				final boolean operandA, final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			final CsConditionRuleList rules = ruleset.getRules();
			// The new list is sized to the old one and keeps every rule in its place, changed or
			// not.
			final CsConditionRuleList.Builder rulesBuilder = CsConditionRuleList.Builder.newInstance(rules.size());
			boolean changed = false;
			for (final CsConditionRule rule : rules) {
				// operandA picks which operand of each rule is compared; the other operand is
				// never changed.
				final Optional<CsConditionRuleOperand> operand = operandA ? rule.getOperandA() : rule.getOperandB();
				// An empty oldName matches operands that are present but have no object name. For
				// example, with oldName empty and newName c1, each such operand gets c1. A rule
				// without the chosen operand never matches.
				if (operand.isPresent() && operand.get().getObjectName().equals(oldName)) {
					// Only the object name is set; the operand's other fields come through its own
					// builder.
					final CsConditionRuleOperand newOperand = operand.get().newBuilder().setObjectName(newName).build();
					rulesBuilder.add(operandA
							? rule.newBuilder().setOperandA(newOperand).build()
							: rule.newBuilder().setOperandB(newOperand).build());
					changed = true;
				}
				else {
					rulesBuilder.add(rule);
				}
			}
			// Returning empty when nothing matched spares callers from rebuilding a condition that
			// would not change.
			if (!changed) {
				return Optional.empty();
			}
			return Optional.of(ruleset.newBuilder().setRules(rulesBuilder.build()).build());
		}

		/**
		 * Clears the removed name from the condition operands, plain and hysteresis, A and B,
		 * and from every record kind that can name this sort.
		 */
		@Override
		public void removeReferences(final CsObjectRecordName name) {
			// Conditions may name other conditions, so their operands are cleared here as for any
			// other sort.
			tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
			// Each field that can name a condition is cleared on its own: a standby master has
			// three such fields and a standby slave two.
			tableBuilder.anStandbyMasters().removeCsConditionName(name);
			tableBuilder.anStandbyMasters().removeHandoverCsConditionName(name);
			tableBuilder.anStandbyMasters().removeRecoveryCsConditionName(name);
			tableBuilder.anStandbySlaves().removeCsConditionName(name);
			tableBuilder.anStandbySlaves().removeRecoveryCsConditionName(name);
			tableBuilder.inNwStacks().removeCsConditionName(name);
			tableBuilder.siplbStacks().removeRedirectCsConditionName(name);
			// A SIP stack has three condition fields: up, medium load and high load.
			tableBuilder.sipstStacks().removeUpConditionName(name);
			tableBuilder.sipstStacks().removeLoadMediumConditionName(name);
			tableBuilder.sipstStacks().removeLoadHighConditionName(name);
			// Telrt stacks name conditions only inside route filters.
			tableBuilder.telrtStacks().removeRouteFiltersCsConditionName(name);
			tableBuilder.telsipregRegistrars().removeUpCsConditionName(name);
			tableBuilder.anSiprtRoutes().removeCsConditionName(name);
			tableBuilder.sipuaRegistrations().removeCsConditionName(name);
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
			// Keep this list, removeReferences and addReferencingObjects in step. A field missing
			// from one of them would keep a stale or dangling name after a rename or a removal.
			tableBuilder.anStandbyMasters().replaceCsConditionName(optOldName, optNewName);
			tableBuilder.anStandbyMasters().replaceHandoverCsConditionName(optOldName, optNewName);
			tableBuilder.anStandbyMasters().replaceRecoveryCsConditionName(optOldName, optNewName);
			tableBuilder.anStandbySlaves().replaceCsConditionName(optOldName, optNewName);
			tableBuilder.anStandbySlaves().replaceRecoveryCsConditionName(optOldName, optNewName);
			tableBuilder.inNwStacks().replaceCsConditionName(optOldName, optNewName);
			tableBuilder.siplbStacks().replaceRedirectCsConditionName(optOldName, optNewName);
			tableBuilder.sipstStacks().replaceUpConditionName(optOldName, optNewName);
			tableBuilder.sipstStacks().replaceLoadMediumConditionName(optOldName, optNewName);
			tableBuilder.sipstStacks().replaceLoadHighConditionName(optOldName, optNewName);
			tableBuilder.telrtStacks().replaceRouteFiltersCsConditionName(optOldName, optNewName);
			tableBuilder.telsipregRegistrars().replaceUpCsConditionName(optOldName, optNewName);
			tableBuilder.anSiprtRoutes().replaceCsConditionName(optOldName, optNewName);
			tableBuilder.sipuaRegistrations().replaceCsConditionName(optOldName, optNewName);
		}

		@Override
		CsConditionTable build(final CsObjectTable table) {
			return new CsConditionTable(table, this);
		}
	}
}
