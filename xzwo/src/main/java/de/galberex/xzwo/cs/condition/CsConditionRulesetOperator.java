package de.galberex.xzwo.cs.condition;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Defines a logic operator for rules in rulesets.
 */
public enum CsConditionRulesetOperator implements IdEnum {

    /**
     * Logical AND
     * <table>
     * <tr><th>A</th><th>B</th><th>Result</th></tr>
     * <tr><td>false</td><td>false</td><td>false</td></tr>
     * <tr><td>false</td><td>true</td><td>false</td></tr>
     * <tr><td>true</td><td>false</td><td>false</td></tr>
     * <tr><td>true</td><td>true</td><td>true</td></tr>
     * </table>
     */
    AND("CS_CONDITION_RULESET_OPERATOR_AND", 0),

    /**
     * Logical OR
     * <table>
     * <tr><th>A</th><th>B</th><th>Result</th></tr>
     * <tr><td>false</td><td>false</td><td>false</td></tr>
     * <tr><td>false</td><td>true</td><td>true</td></tr>
     * <tr><td>true</td><td>false</td><td>true</td></tr>
     * <tr><td>true</td><td>true</td><td>true</td></tr>
     * </table>
     */
    OR("CS_CONDITION_RULESET_OPERATOR_OR", 1),

    /**
     * Logical XOR
     * <table>
     * <tr><th>A</th><th>B</th><th>Result</th></tr>
     * <tr><td>false</td><td>false</td><td>false</td></tr>
     * <tr><td>false</td><td>true</td><td>true</td></tr>
     * <tr><td>true</td><td>false</td><td>true</td></tr>
     * <tr><td>true</td><td>true</td><td>false</td></tr>
     * </table>
     */
    XOR("CS_CONDITION_RULESET_OPERATOR_XOR", 2),

    /**
     * Logical NAND
     * <table>
     * <tr><th>A</th><th>B</th><th>Result</th></tr>
     * <tr><td>false</td><td>false</td><td>true</td></tr>
     * <tr><td>false</td><td>true</td><td>true</td></tr>
     * <tr><td>true</td><td>false</td><td>true</td></tr>
     * <tr><td>true</td><td>true</td><td>false</td></tr>
     * </table>
     */
    NAND("CS_CONDITION_RULESET_OPERATOR_NAND", 3),

    /**
     * Logical NOR
     * <table>
     * <tr><th>A</th><th>B</th><th>Result</th></tr>
     * <tr><td>false</td><td>false</td><td>true</td></tr>
     * <tr><td>false</td><td>true</td><td>false</td></tr>
     * <tr><td>true</td><td>false</td><td>false</td></tr>
     * <tr><td>true</td><td>true</td><td>false</td></tr>
     * </table>
     */
    NOR("CS_CONDITION_RULESET_OPERATOR_NOR", 4);

    /**
     * Text id used by toString and matched by fromString; it is not the Java constant name.
     */
    private final String name;

    /**
     * Numeric id returned through IdEnum; the values 0 to 4 follow declaration order.
     */
    private final long id;

    CsConditionRulesetOperator(final String name, final long id) {
        this.name = name;
        this.id = id;
    }

    /**
     * Returns the prefixed id rather than the constant name, so a stored operator is written in
     * this form.
     */
    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public long id() {
        return this.id;
    }

    /**
     * Empty when the value matches no operator; callers decide the fallback.
     */
    public static Optional<CsConditionRulesetOperator> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<CsConditionRulesetOperator> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }
}
