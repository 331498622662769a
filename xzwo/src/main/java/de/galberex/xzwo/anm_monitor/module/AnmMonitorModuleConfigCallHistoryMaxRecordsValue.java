/*
 * Wraps an int that must be either 0 or at least 10000. fromInt returns empty for any other value,
 * while valueOf and the constructor throw IllegalArgumentException. Equality, hashing and the
 * string form all rest on the int alone.
 */
package de.galberex.xzwo.anm_monitor.module;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;

public final class AnmMonitorModuleConfigCallHistoryMaxRecordsValue
		implements Comparable<AnmMonitorModuleConfigCallHistoryMaxRecordsValue> {

	public static AnmMonitorModuleConfigCallHistoryMaxRecordsValue valueOf(int value) {
		// This throws through the constructor when isOk fails; use fromInt to get an empty result
		// instead.
		return new AnmMonitorModuleConfigCallHistoryMaxRecordsValue(value);
	}

	/**
	 * A null argument fails the argument check, while an empty Optional gives empty without any
	 * validation.
	 */
	public static Optional<AnmMonitorModuleConfigCallHistoryMaxRecordsValue> fromInt(
			Optional<Integer> intValue) {
		Arguments.checkNotNull(intValue, "intValue");

		if (!intValue.isPresent())
			return Optional.empty();
		return fromInt(intValue.get());
	}

	public static Optional<AnmMonitorModuleConfigCallHistoryMaxRecordsValue> fromInt(int intValue) {
		if (!isOk(intValue)) {
			return Optional.empty();
		}
		return Optional.of(AnmMonitorModuleConfigCallHistoryMaxRecordsValue.valueOf(intValue));
	}

	public static boolean isOk(int value) {
		// For example, 0 and 10000 pass, while -1, 1 and 9999 fail.
		return value >= 1_0000 || value == 0;
	}

	private final int value;

	private AnmMonitorModuleConfigCallHistoryMaxRecordsValue(int value) {
		if (!isOk(value)) {
			throw new IllegalArgumentException("Invalid value: " + value);
		}
		this.value = value;
	}

	public boolean isZero() {
		return value == 0;
	}

	public int intValue() {
		return value;
	}

	@Override
	public int hashCode() {
		// The value itself serves as the hash, which matches equals comparing only the value.
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AnmMonitorModuleConfigCallHistoryMaxRecordsValue)) {
			return false;
		}
		AnmMonitorModuleConfigCallHistoryMaxRecordsValue other = (AnmMonitorModuleConfigCallHistoryMaxRecordsValue) obj;
		if (value != other.value) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return Integer.toString(value);
	}

	@Override
	public int compareTo(AnmMonitorModuleConfigCallHistoryMaxRecordsValue o) {
		return Integers.compare(this.value, o.value);
	}

}
