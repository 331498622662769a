/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * A duration in whole seconds, &gt;= 0. It prints as the decimal number of seconds.
 */
public final class Duration {

	/**
	 * @throws IllegalArgumentException for a negative number.
	 */
	public static Duration valueOf(final int seconds) {
		Arguments.checkGreaterOrEqual(seconds, "seconds", 0, "0");
		return new Duration(seconds);
	}

	/**
	 * Empty if absent or negative.
	 */
	public static Optional<Duration> fromInt(final Optional<Integer> seconds) {
		Arguments.checkNotNull(seconds, "seconds");
		if (!seconds.isPresent() || seconds.get().intValue() < 0) {
			return Optional.empty();
		}
		return Optional.of(new Duration(seconds.get().intValue()));
	}

	private final int seconds;

	private Duration(final int seconds) {
		this.seconds = seconds;
	}

	public int intValue() {
		return seconds;
	}

	/**
	 * This duration minus the other.
	 *
	 * @throws IllegalArgumentException if the other is longer.
	 */
	public Duration sub(final Duration other) {
		Arguments.checkNotNull(other, "other");
		return valueOf(seconds - other.seconds);
	}

	@Override
	public int hashCode() {
		return Integer.hashCode(seconds);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Duration)) {
			return false;
		}
		return seconds == ((Duration) obj).seconds;
	}

	@Override
	public String toString() {
		return Integer.toString(seconds);
	}
}
