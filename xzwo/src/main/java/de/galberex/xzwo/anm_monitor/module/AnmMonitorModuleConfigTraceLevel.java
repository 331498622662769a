/*
 * Trace levels from NONE to DEBUG_HIGH, each with a string form equal to its constant name. Both
 * fromString overloads pass their input and values() to Enums.fromString and return its Optional
 * result.
 */
package de.galberex.xzwo.anm_monitor.module;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

public enum AnmMonitorModuleConfigTraceLevel {
	NONE("NONE"),
	ERROR("ERROR"),
	WARNING("WARNING"),
	DEBUG("DEBUG"),
	DEBUG_HIGH("DEBUG_HIGH"),
	;

	private final String name;

	private AnmMonitorModuleConfigTraceLevel(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return this.name;
	}

	public String getName() {
		return this.name;
	}

	public static Optional<AnmMonitorModuleConfigTraceLevel> fromString(String value) {
		return Enums.fromString(value, values());
	}

	public static Optional<AnmMonitorModuleConfigTraceLevel> fromString(Optional<String> value) {
		return Enums.fromString(value, values());
	}

}
