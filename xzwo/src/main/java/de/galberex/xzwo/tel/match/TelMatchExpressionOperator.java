/*
 * Lists the four operators a match expression can combine its matches with. Each has a text name,
 * which toString returns, and a numeric id, which id() returns. fromString looks a constant up
 * among all values through IdEnums.
 */
package de.galberex.xzwo.tel.match;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum TelMatchExpressionOperator implements IdEnum {
	/**
	 * Default operator of TelMatchExpression.Builder.
	 */
	OR("TEL_MATCH_LIST_OPERATOR_OR", 0x00),
	XOR("TEL_MATCH_LIST_OPERATOR_XOR", 0x01),
	AND("TEL_MATCH_LIST_OPERATOR_AND", 0x02),
	NOT("TEL_MATCH_LIST_OPERATOR_NOT", 0x03);

	private final String name;
	private final long id;

	private TelMatchExpressionOperator(final String name, final long id) {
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

	public static Optional<TelMatchExpressionOperator> fromString(final String value) {
		return IdEnums.fromString(value, values());
	}

	public static Optional<TelMatchExpressionOperator> fromString(final Optional<String> value) {
		return IdEnums.fromString(value, values());
	}
}
