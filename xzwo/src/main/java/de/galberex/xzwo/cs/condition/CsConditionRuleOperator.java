/*
 * Lists the comparison operators a condition rule can use, two BOOL_ and six INT_ constants, each
 * with a text name and a numeric id from 0 to 7. toString returns the text name, and both
 * fromString overloads find a constant by handing values() to IdEnums.
 */
package de.galberex.xzwo.cs.condition;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum CsConditionRuleOperator implements IdEnum {

	BOOL_EQ("CS_CONDITION_RULE_OPERATOR_BOOL_EQ", 0),
	BOOL_NEQ("CS_CONDITION_RULE_OPERATOR_BOOL_NEQ", 1),
	INT_LT("CS_CONDITION_RULE_OPERATOR_INT_LT", 2),
	INT_LTEQ("CS_CONDITION_RULE_OPERATOR_INT_LTEQ", 3),
	INT_EQ("CS_CONDITION_RULE_OPERATOR_INT_EQ", 4),
	INT_NEQ("CS_CONDITION_RULE_OPERATOR_INT_NEQ", 5),
	INT_GTEQ("CS_CONDITION_RULE_OPERATOR_INT_GTEQ", 6),
	INT_GT("CS_CONDITION_RULE_OPERATOR_INT_GT", 7),
	;

	CsConditionRuleOperator(final String name, final long id) {
		this.name = name;
		this.id = id;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public long id() {
		return id;
	}

	public static Optional<CsConditionRuleOperator> fromString(final String string) {
		return IdEnums.fromString(string, values());
	}

	public static Optional<CsConditionRuleOperator> fromString(final Optional<String> string) {
		return IdEnums.fromString(string, values());
	}

	private final String name;
	private final long id;

}
