/*
 * Defines two flow-default choices, each pairing a string name, which toString returns, with a
 * numeric id; both fromString overloads pass every constant to IdEnums and return an Optional
 * result.
 */
package de.galberex.xzwo.telfw;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

@SuppressWarnings("javadoc")
public enum TelfwFlowDefaults implements IdEnum {

	STANDARD("TELFW_FLOW_DEFAULTS_STANDARD", 0), //
	FULL("TELFW_FLOW_DEFAULTS_FULL", 1); //

	private final String name;

	private final long id;

	/**
	 * The parameter value is stored as name, so toString gives the quoted string rather than the
	 * Java constant name.
	 */
	private TelfwFlowDefaults( final String value, final long id ) {
		this.name = value;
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

	public static Optional<TelfwFlowDefaults> fromString(final String value) {
		return IdEnums.fromString(value, TelfwFlowDefaults.values());
	}

	public static Optional<TelfwFlowDefaults> fromString(final Optional<String> value) {
		return IdEnums.fromString(value, TelfwFlowDefaults.values());
	}

}
