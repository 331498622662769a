/*
 * Lists the cloud routing modes of a stack, each with a prefixed name returned by toString and
 * getName.
 */
package de.galberex.xzwo.telteams.stack;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

public enum TelteamsStackCloudRoute {

	DISABLED("TELTEAMS_STACK_CLOUD_ROUTE_DISABLED"),
	AUTOMATIC("TELTEAMS_STACK_CLOUD_ROUTE_AUTOMATIC"),
	EXPLICIT("TELTEAMS_STACK_CLOUD_ROUTE_EXPLICIT"),
	TELSIP("TELTEAMS_STACK_CLOUD_ROUTE_TELSIP");


	private final String name;


	private TelteamsStackCloudRoute(final String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Enums.fromString does the match against every constant and returns the result as an
	 * Optional.
	 */
	public static Optional<TelteamsStackCloudRoute> fromString(final String value) {
		return Enums.fromString(value, TelteamsStackCloudRoute.values());
	}

	public static Optional<TelteamsStackCloudRoute> fromString(final Optional<String> value) {
		return Enums.fromString(value, TelteamsStackCloudRoute.values());
	}

}
