/*
 * Lists the cloud environments a stack can target, each carrying a prefixed name that toString and
 * getName return.
 */
package de.galberex.xzwo.telteams.stack;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

public enum TelteamsStackCloudEnvironment {

	OFFICE365("TELTEAMS_STACK_CLOUD_ENVIRONMENT_OFFICE365"),
	OFFICE365_GCC("TELTEAMS_STACK_CLOUD_ENVIRONMENT_OFFICE365_GCC"),
	OFFICE365_GCC_HIGH("TELTEAMS_STACK_CLOUD_ENVIRONMENT_OFFICE365_GCC_HIGH"),
	OFFICE365_DOD("TELTEAMS_STACK_CLOUD_ENVIRONMENT_OFFICE365_DOD");


	private final String name;


	private TelteamsStackCloudEnvironment(final String name) {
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
	 * Parsing is left to Enums.fromString over all four constants and returns an Optional rather
	 * than throwing.
	 */
	public static Optional<TelteamsStackCloudEnvironment> fromString(final String value) {
		return Enums.fromString(value, TelteamsStackCloudEnvironment.values());
	}

	public static Optional<TelteamsStackCloudEnvironment> fromString(final Optional<String> value) {
		return Enums.fromString(value, TelteamsStackCloudEnvironment.values());
	}

}
