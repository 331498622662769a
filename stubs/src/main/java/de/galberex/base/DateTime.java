/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/**
 * An instant. It prints as ISO-8601 in UTC (e.g. "2020-01-02T03:04:05Z"), which fromString reads
 * back.
 */
public final class DateTime {

	private static final DateTimeFormatter UTC_TEXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);

	/**
	 * Reads the form toString writes; also an ISO-8601 date-time with offset, one without offset
	 * (taken as UTC) or a bare date (midnight UTC). Anything else gives an empty result.
	 */
	public static Optional<DateTime> fromString(final String s) {
		Arguments.checkNotNull(s, "s");
		final String text = s.trim();
		try {
			return Optional.of(new DateTime(Instant.parse(text)));
		} catch (final DateTimeException e) {
			// other forms below
		}
		try {
			return Optional.of(new DateTime(OffsetDateTime.parse(text).toInstant()));
		} catch (final DateTimeException e) {
			// other forms below
		}
		try {
			return Optional.of(new DateTime(LocalDateTime.parse(text).toInstant(ZoneOffset.UTC)));
		} catch (final DateTimeException e) {
			// other forms below
		}
		// The monitor's "UTC yyyy-MM-dd HH:mm:ss".
		if (text.startsWith("UTC ")) {
			try {
				return Optional.of(new DateTime(LocalDateTime.parse(text.substring(4), UTC_TEXT).toInstant(ZoneOffset.UTC)));
			} catch (final DateTimeException e) {
				return Optional.empty();
			}
		}
		try {
			return Optional.of(new DateTime(LocalDate.parse(text).atStartOfDay().toInstant(ZoneOffset.UTC)));
		} catch (final DateTimeException e) {
			return Optional.empty();
		}
	}

	/**
	 * An empty input gives an empty result.
	 */
	public static Optional<DateTime> fromString(final Optional<String> s) {
		Arguments.checkNotNull(s, "s");
		return s.isPresent() ? fromString(s.get()) : Optional.<DateTime>empty();
	}

	/**
	 * The date and the time of day, both taken as UTC.
	 */
	public static DateTime newInstance(final Date date, final Time time) {
		Arguments.checkNotNull(date, "date");
		Arguments.checkNotNull(time, "time");
		return new DateTime(date.toLocalDate().atTime(time.toLocalTime()).toInstant(ZoneOffset.UTC));
	}

	/**
	 * The current instant, in milliseconds.
	 */
	public static DateTime newInstanceNow() {
		return new DateTime(Instant.now().truncatedTo(ChronoUnit.MILLIS));
	}

	static DateTime newInstance(final Instant instant) {
		return new DateTime(instant);
	}

	private final Instant instant;

	private DateTime(final Instant instant) {
		this.instant = Arguments.checkNotNull(instant, "instant");
	}

	Instant toInstant() {
		return instant;
	}

	/**
	 * This instant moved by whole days (of 24 hours, as UTC knows no daylight saving).
	 */
	public DateTime addDays(final int days) {
		return new DateTime(instant.plus(days, ChronoUnit.DAYS));
	}

	/**
	 * Formats in UTC with a pattern such as "yyyy-MM-dd HH:mm:ss".
	 */
	public String formatUtc(final String pattern) {
		Arguments.checkNotNull(pattern, "pattern");
		return DateTimeFormatter.ofPattern(pattern, Locale.ROOT).withZone(ZoneOffset.UTC).format(instant);
	}

	@Override
	public int hashCode() {
		return instant.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DateTime)) {
			return false;
		}
		return instant.equals(((DateTime) obj).instant);
	}

	@Override
	public String toString() {
		return DateTimeFormatter.ISO_INSTANT.format(instant);
	}
}
