/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/**
 * A time of day in whole seconds. It prints as "HH:mm:ss".
 */
public final class Time implements Comparable<Time> {

	private static final DateTimeFormatter WITH_SECONDS = DateTimeFormatter.ofPattern("HH:mm:ss", Locale.ROOT);
	private static final DateTimeFormatter WITHOUT_SECONDS = DateTimeFormatter.ofPattern("HH:mm", Locale.ROOT);

	/**
	 * 00:00:00.
	 */
	public static Time newInstance() {
		return new Time(LocalTime.MIDNIGHT);
	}

	/**
	 * @throws IllegalArgumentException for hours outside 0..23 or minutes or seconds outside 0..59.
	 */
	public static Time newInstance(final int hours, final int minutes, final int seconds) {
		try {
			return new Time(LocalTime.of(hours, minutes, seconds));
		} catch (final DateTimeException e) {
			throw new IllegalArgumentException(Strings.format("Invalid time. Hours: %d, Minutes: %d, Seconds: %d", hours, minutes, seconds), e);
		}
	}

	/**
	 * The UTC time of day of the instant, cut to whole seconds.
	 */
	public static Time newInstance(final DateTime dateTime) {
		Arguments.checkNotNull(dateTime, "dateTime");
		return new Time(dateTime.toInstant().atOffset(ZoneOffset.UTC).toLocalTime());
	}

	/**
	 * Reads "HH:mm:ss" (as toString writes it) if withSeconds, else "HH:mm". An empty or
	 * unreadable input gives an empty result.
	 */
	public static Optional<Time> fromString(final Optional<String> s, final boolean withSeconds) {
		Arguments.checkNotNull(s, "s");
		if (!s.isPresent()) {
			return Optional.empty();
		}
		try {
			return Optional.of(new Time(LocalTime.parse(s.get().trim(), withSeconds ? WITH_SECONDS : WITHOUT_SECONDS)));
		} catch (final DateTimeException e) {
			return Optional.empty();
		}
	}

	private final LocalTime time;

	private Time(final LocalTime time) {
		this.time = time.truncatedTo(ChronoUnit.SECONDS);
	}

	LocalTime toLocalTime() {
		return time;
	}

	/**
	 * Formats this time of day (on 1970-01-01 UTC) with a pattern such as "HH:mm".
	 */
	public String formatUtc(final String pattern) {
		Arguments.checkNotNull(pattern, "pattern");
		return DateTimeFormatter.ofPattern(pattern, Locale.ROOT).format(time.atDate(LocalDate.EPOCH).atOffset(ZoneOffset.UTC));
	}

	@Override
	public int compareTo(final Time other) {
		return time.compareTo(other.time);
	}

	@Override
	public int hashCode() {
		return time.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Time)) {
			return false;
		}
		return time.equals(((Time) obj).time);
	}

	@Override
	public String toString() {
		return time.format(WITH_SECONDS);
	}
}
