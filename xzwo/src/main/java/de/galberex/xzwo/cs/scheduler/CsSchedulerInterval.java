/*
 * Lists eight scheduler interval kinds. Each carries a fixed name string, which toString returns,
 * and a long id that IdEnumSets.id builds from its own bit position from 0 to 7. fromString looks
 * a constant up through IdEnums over all values, and its Optional overload also accepts an absent
 * name.
 */
package de.galberex.xzwo.cs.scheduler;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum CsSchedulerInterval implements IdEnum {

	EVENTS_PER_MILLISECOND ("CS_SCHEDULER_INTERVAL_EVENTS_PER_MILLISECOND",0),
	EVENTS_PER_SECOND 	   ("CS_SCHEDULER_INTERVAL_EVENTS_PER_SECOND",		1),
	EVENTS_PER_MINUTE 	   ("CS_SCHEDULER_INTERVAL_EVENTS_PER_MINUTE",		2),
	EVENTS_PER_HOUR 	   ("CS_SCHEDULER_INTERVAL_EVENTS_PER_HOUR",		3),
	MILLISECONDS_PER_EVENT ("CS_SCHEDULER_INTERVAL_MILLISECONDS_PER_EVENT",	4),
	SECONDS_PER_EVENT 	   ("CS_SCHEDULER_INTERVAL_SECONDS_PER_EVENT",		5),
	MINUTES_PER_EVENT 	   ("CS_SCHEDULER_INTERVAL_MINUTES_PER_EVENT",		6),
	HOURS_PER_EVENT 	   ("CS_SCHEDULER_INTERVAL_HOURS_PER_EVENT",		7);

	private final String name;

	private final long id;

	/**
	 * Each constant uses a different bit, so the bit, not the declaration order, sets the id.
	 */
	private CsSchedulerInterval(final String name, final int bit) {
		this.name = name;
		this.id = IdEnumSets.id(bit);
	}

	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public long id() {
		return this.id;
	}

	public static Optional<CsSchedulerInterval> fromString(final String name) {
		return IdEnums.fromString(name, values());
	}

	public static Optional<CsSchedulerInterval> fromString(final Optional<String> name) {
		return IdEnums.fromString(name, values());
	}
}
