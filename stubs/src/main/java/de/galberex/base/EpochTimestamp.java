/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base;

/**
 * A point in time as a long count since the epoch, stored with setValueLong and read back with
 * getValueLong.
 */
public final class EpochTimestamp {

	public static Optional<EpochTimestamp> fromLong(final Optional<Long> value) {
		Arguments.checkNotNull(value, "value");
		if (!value.isPresent()) {
			return Optional.empty();
		}
		return Optional.of(new EpochTimestamp(value.get().longValue()));
	}

	private final long value;

	private EpochTimestamp(final long value) {
		this.value = value;
	}

	public long getValue() {
		return this.value;
	}

	@Override
	public boolean equals(final Object obj) {
		return (obj instanceof EpochTimestamp) && ((EpochTimestamp) obj).value == this.value;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(this.value);
	}

	@Override
	public String toString() {
		return Long.toString(this.value);
	}
}
