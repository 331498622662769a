/*
 * Defines the six comparison operators a condition rule can use, each with a display name that
 * toString returns and a long id computed from its bit position by IdEnumSets.id. fromString asks
 * IdEnums to match plain or optional text against values(), and normalize turns any iterable of
 * operators into an immutable enum set.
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
public enum EvConditionRuleOperator implements IdEnum {



	EQUAL("EV_CONDITION_RULE_OPERATOR_EQUAL", 0),

	NOT_EQUAL("EV_CONDITION_RULE_OPERATOR_NOT_EQUAL", 1),

	CONTAINS("EV_CONDITION_RULE_OPERATOR_CONTAINS", 2),

	NOT_CONTAINS("EV_CONDITION_RULE_OPERATOR_NOT_CONTAINS", 3),

	GREATER("EV_CONDITION_RULE_OPERATOR_GREATER", 4),

	LESS("EV_CONDITION_RULE_OPERATOR_LESS", 5);



	private final String name;

	private final long id;



	private EvConditionRuleOperator(final String name, final int bit) {

		this.name = name;

		// Bits 0 to 5 are each given to exactly one constant, and the id is derived from that bit
		// rather than from the ordinal.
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



	public static Optional<EvConditionRuleOperator> fromString(

			final String value) {

		return IdEnums.fromString(value, values());

	}



	public static Optional<EvConditionRuleOperator> fromString(

			final Optional<String> value) {

		return IdEnums.fromString(value, values());

	}



	/**
	 * Guava's immutableEnumSet drops duplicates and iterates in declaration order, so [LESS,
	 * EQUAL, LESS] becomes {EQUAL, LESS}; a null element throws.
	 */
	public static ImmutableSet<EvConditionRuleOperator> normalize(

			final Iterable<EvConditionRuleOperator> values) {

		Arguments.checkNotNull(values, "values");

		return Sets.immutableEnumSet(values);

	}



}
