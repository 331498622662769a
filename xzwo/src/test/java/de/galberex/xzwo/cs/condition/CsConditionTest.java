/*
 * Tests for condition options, scheduler options and counter and rate limits, checking how each
 * one stores to a Store and restores from it. Round trips go through throughFile, which writes the
 * Store as text into the JUnit temp directory and decodes it again, so the text encoding is
 * exercised as well as restore. The first test builds an object table in which a condition names
 * an in-stack, checks the stored form and reference tracking, and then renames and removes the
 * in-stack through the same builder to see the condition's operands follow. The other tests feed
 * unreadable or unknown stored values and check that restore falls back to defaults while keeping
 * unknown keys.
 */
package de.galberex.xzwo.cs.condition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.counter.CsCounterLimits;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordNameSet;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.cs.rate.CsRateLimits;
import de.galberex.xzwo.cs.scheduler.CsScheduler;
import de.galberex.xzwo.cs.scheduler.CsSchedulerInterval;
import de.galberex.xzwo.cs.scheduler.CsSchedulerOptions;
import de.galberex.xzwo.in.InOptions;
import de.galberex.xzwo.in.InStack;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Conditions, schedulers, counter and rate limits. */
class CsConditionTest {

	/**
	 * JUnit injects a fresh directory for each test; every call to throughFile in a test reuses
	 * the same file name and overwrites it.
	 */
	@TempDir
	Path dir;

	/**
	 * Encodes the store as text, then decodes the file back. Comparing the result with the
	 * original checks that the text form loses nothing.
	 */
	private Store throughFile(final Store store) throws Exception {
		final File file = dir.resolve("cs.xzconfig").toFile();
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	private static CsObjectRecordName name(final String name) {
		return CsObjectRecordName.newInstance(name);
	}

	/**
	 * List.of rejects null elements, so every rule passed here must be non-null.
	 */
	private static CsConditionRuleset ruleset(final CsConditionRulesetOperator operator, final CsConditionRule... rules) {
		return CsConditionRuleset.Builder.newInstance().setOperator(operator).setRules(CsConditionRuleList.copyOf(List.of(rules))).build();
	}

	private static CsConditionRule rule(final CsConditionRuleOperator operator, final CsConditionRuleOperand a, final CsConditionRuleOperand b) {
		return CsConditionRule.Builder.newInstance().setOperator(operator).setOperandA(a).setOperandB(b).build();
	}

	/**
	 * An operand that names an object's status item. Operands like this are what make a condition
	 * reference an object, and they are what rename and remove rewrite later.
	 */
	private static CsConditionRuleOperand objectItem(final String object, final String item) {
		return CsConditionRuleOperand.Builder.newInstance().setObjectName(object).setStatusItemName(item).build();
	}

	@Test
	void conditionsAndSchedulersRoundTripThroughTheObjectTable() throws Exception {
		// Names no object, so it adds no reference. It is operand B of the first rule and operand
		// A of the hysteresis rule.
		final CsConditionRuleOperand constant = CsConditionRuleOperand.Builder.newInstance().setDefaultValue(10).build();
		// Only the OR ruleset's first rule and the hysteresis rule's operand B name in1.
		// offHoldTime is left unset, which the check that it is absent from the stored form relies
		// on.
		final CsConditionOptions options = CsConditionOptions.Builder.newInstance()
				.setRuleset(ruleset(CsConditionRulesetOperator.OR,
						rule(CsConditionRuleOperator.INT_GT, objectItem("in1", "inStackInterfaces"), constant),
						rule(CsConditionRuleOperator.BOOL_EQ,
								CsConditionRuleOperand.Builder.newInstance().setModuleName("cs").setStatusItemName("csMaintenanceModeActive").build(),
								CsConditionRuleOperand.Builder.newInstance().setDefaultValue(true).build())))
				.setHysteresisRuleset(ruleset(CsConditionRulesetOperator.NAND,
						rule(CsConditionRuleOperator.INT_LTEQ, constant, objectItem("in1", "inStackInterfaces"))))
				.setOnHoldTime(5).build();
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		// in1 has to be in the table so that cond1's references to it resolve and rename and
		// remove have something to act on.
		builder.inStacks().add(InStack.newInstance(name("in1"), InOptions.getDefaultInstance()));
		builder.csConditions().add(CsCondition.newInstance(name("cond1"), options));
		builder.csSchedulers().add(CsScheduler.newInstance(name("sched1"), CsSchedulerOptions.Builder.newInstance()
				.setEvents(Count.valueOf(10)).setInterval(CsSchedulerInterval.EVENTS_PER_MINUTE).build()));
		final CsObjectTable table = builder.build();

		// Each object is stored under its name, with its options nested in a "config" store.
		final Store stored = table.store(false, false, CsObjectRecordNameSet.getEmptyInstance(), CsConfigurationVariant.XZWO);
		final Store config = stored.getStore("cond1").get().getStore("config").get();
		assertEquals("5", config.getValue("onHoldTime").get());
		// The unset offHoldTime is left out, while the explicitly set onHoldTime of 5 is written
		// as text.
		assertFalse(config.getValue("offHoldTime").isPresent());
		// Enum options are stored under a prefixed name, so OR becomes
		// CS_CONDITION_RULESET_OPERATOR_OR.
		assertEquals("CS_CONDITION_RULESET_OPERATOR_OR", config.getStore("ruleset").get().getValue("operator").get());
		assertEquals("CS_SCHEDULER_INTERVAL_EVENTS_PER_MINUTE", stored.getStore("sched1").get().getStore("config").get().getValue("interval").get());
		assertEquals(table, CsObjectTable.restore(throughFile(stored)));

		// the condition names in1 in both rulesets: it references in1, and follows its renaming and removal
		final CsCondition cond1 = table.csConditions().get(name("cond1")).get();
		// in1 appears in both rulesets, yet the referenced set has it only once.
		assertEquals(List.of(name("in1")), List.copyOf(table.csConditions().getReferencedObjects(cond1).names()));
		// The builder still holds all three objects. Renaming there rewrites the object name in
		// operands of both the ruleset and the hysteresis ruleset.
		builder.rename(name("in1"), name("in2"));
		final CsConditionOptions renamed = builder.build().csConditions().get(name("cond1")).get().getConfig();
		assertEquals(name("in2"), renamed.getRuleset().getRules().get(0).getOperandA().get().getObjectName().get());
		assertEquals(name("in2"), renamed.getHysteresisRuleset().get().getRules().get(0).getOperandB().get().getObjectName().get());
		// in2 is the renamed in1. Removing it clears the object name in every operand that named
		// it.
		builder.remove(name("in2"));
		final CsConditionOptions removed = builder.build().csConditions().get(name("cond1")).get().getConfig();
		assertFalse(removed.getHysteresisRuleset().get().getRules().get(0).getOperandB().get().getObjectName().isPresent());
		// the rest of the operand stays
		assertEquals("inStackInterfaces", removed.getRuleset().getRules().get(0).getOperandA().get().getStatusItemName().get().toString());
	}

	@Test
	void conditionOptionsKeepDefaultsOutAndUnknownOptionsIn() {
		// An unknown key, an offHoldTime of -1 and an unreadable operator; restore has to cope
		// with all three without failing.
		final Store store = Store.Builder.newInstance().setValue("future", "x")
				.setValue("offHoldTime", "-1").setStore("ruleset", Store.Builder.newInstance().setValue("operator", "nonsense").build()).build();
		final CsConditionOptions options = CsConditionOptions.restore(store);
		// The unreadable operator falls back to AND.
		assertEquals(CsConditionRulesetOperator.AND, options.getRuleset().getOperator());
		// -1 is not accepted, so offHoldTime stays at its default.
		assertTrue(options.getOffHoldTime().isDefault());
		assertFalse(options.getHysteresisRuleset().isPresent());
		// With false, defaults are left out; with true, they are written, as the next two checks
		// show.
		final Store stored = options.store(false);
		assertEquals("x", stored.getValue("future").get());
		assertFalse(stored.getValue("onHoldTime").isPresent());
		assertEquals(CsConditionOptions.getOnHoldTimeDefault().toString(), options.store(true).getValue("onHoldTime").get());
		// The unknown "future" key survives the round trip, and restoring from a store without
		// defaults gives equal options.
		assertEquals(options, CsConditionOptions.restore(stored));
		// a rule without operator gets BOOL_NEQ; absent operands stay absent
		final CsConditionRule rule = CsConditionRule.restore(Store.getEmptyInstance());
		assertEquals(CsConditionRuleOperator.BOOL_NEQ, rule.getOperator());
		assertFalse(rule.getOperandA().isPresent());
		assertEquals(rule, CsConditionRule.restore(rule.store()));
	}

	@Test
	void schedulerOptionsFallBackToTheirDefaults() {
		// The default is one event per millisecond.
		final CsSchedulerOptions defaults = CsSchedulerOptions.getDefaultInstance();
		assertEquals(Count.valueOf(1), defaults.getEvents());
		assertEquals(CsSchedulerInterval.EVENTS_PER_MILLISECOND, defaults.getInterval());
		// A negative event count, an interval name that is not known and an extra key.
		final CsSchedulerOptions bad = CsSchedulerOptions.restore(Store.Builder.newInstance()
				.setValue("events", "-3").setValue("interval", "EVERY_NOW_AND_THEN").setValue("extra", "1").build());
		assertEquals(defaults.getEvents(), bad.getEvents());
		assertEquals(defaults.getInterval(), bad.getInterval());
		assertEquals("1", bad.store().getValue("extra").get());
		// The extra key is kept, so restoring the stored form again gives equal options.
		assertEquals(bad, CsSchedulerOptions.restore(bad.store()));
	}

	@Test
	void counterAndRateLimitsStoreOnlyWhatIsSet() throws Exception {
		// A counter limit may be negative, unlike a rate limit below.
		final CsCounterLimits counter = CsCounterLimits.Builder.newInstance().setMinValue(-5).setMaxValue(10).build();
		assertEquals(counter, CsCounterLimits.restore(throughFile(counter.store())));
		assertEquals(Optional.of(-5), counter.getMinValue());
		// Unset limits write nothing, so the default instance stores an empty Store and restoring
		// an empty Store gives the default.
		assertTrue(CsCounterLimits.getDefaultInstance().store().isEmpty());
		assertEquals(CsCounterLimits.getDefaultInstance(), CsCounterLimits.restore(Store.getEmptyInstance()));

		// minSecond is set to 0 on purpose: it is stored as "0", which shows that a zero that was
		// set differs from an unset limit such as minMinute.
		final CsRateLimits rate = CsRateLimits.Builder.newInstance().setMinSecond(0).setMaxSecond(5).setMaxMinute(100)
				.setMinHour(1).setMaxHour(1000).build();
		assertEquals(rate, CsRateLimits.restore(throughFile(rate.store())));
		assertEquals("0", rate.store().getValue("minSecond").get());
		assertFalse(rate.store().getValue("minMinute").isPresent());
		assertTrue(CsRateLimits.getDefaultInstance().store().isEmpty());
		// a rate is a count: a negative or non-numeric stored value counts as unset
		final CsRateLimits bad = CsRateLimits.restore(Store.Builder.newInstance().setValue("maxSecond", "-1").setValue("maxHour", "x").build());
		assertEquals(CsRateLimits.getDefaultInstance(), bad);
	}
}
