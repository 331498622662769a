/*
 * Defines the two ways a ruleset combines its rules, each with a display name that toString
 * returns and a long id derived from its bit position by IdEnumSets.id. fromString matches plain
 * or optional text against values() through IdEnums, and normalize builds a duplicate-free
 * immutable enum set in declaration order.
 */
package de.galberex.xzwo.ev;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

@SuppressWarnings("restriction")
public enum EvConditionRulesetOperator implements IdEnum {



	/**
	 * OR is the operator a new EvConditionRuleset.Builder starts with, and the one kept when
	 * restore finds no readable operator.
	 */
	OR("EV_CONDITION_RULESET_OPERATOR_OR", 0),

	AND("EV_CONDITION_RULESET_OPERATOR_AND", 1);



	private final String name;

	private final long id;



	private EvConditionRulesetOperator(final String name, final int bit) {

		this.name = name;

		this.id = IdEnumSets.id(bit);

	}



	@Override

	public String toString() {

		return name;

	}



	@Override

	public long id() {

		return id;

	}



	public static Optional<EvConditionRulesetOperator> fromString(

			final String value) {

		return IdEnums.fromString(value, values());

	}



	public static Optional<EvConditionRulesetOperator> fromString(

			final Optional<String> value) {

		return IdEnums.fromString(value, values());

	}



	public static ImmutableSet<EvConditionRulesetOperator> normalize(

			final Iterable<EvConditionRulesetOperator> values) {

		Arguments.checkNotNull(values, "values");

		return Sets.immutableEnumSet(values);

	}



}
