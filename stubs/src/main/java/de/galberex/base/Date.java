/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * A calendar date in UTC. It prints as "yyyy-MM-dd", which fromString reads back.
 */
public final class Date implements Comparable<Date> {

	/**
	 * The UTC date of the instant.
	 */
	public static Date newInstance(final DateTime dateTime) {
		Arguments.checkNotNull(dateTime, "dateTime");
		return new Date(dateTime.toInstant().atOffset(ZoneOffset.UTC).toLocalDate());
	}

	/**
	 * Reads "yyyy-MM-dd"; an empty or unreadable input gives an empty result.
	 */
	public static Optional<Date> fromString(final Optional<String> s) {
		Arguments.checkNotNull(s, "s");
		if (!s.isPresent()) {
			return Optional.empty();
		}
		try {
			return Optional.of(new Date(LocalDate.parse(s.get().trim(), DateTimeFormatter.ISO_LOCAL_DATE)));
		} catch (final DateTimeException e) {
			return Optional.empty();
		}
	}

	private final LocalDate date;

	private Date(final LocalDate date) {
		this.date = date;
	}

	LocalDate toLocalDate() {
		return date;
	}

	/**
	 * Midnight UTC of this date.
	 */
	public DateTime getDateTime() {
		return DateTime.newInstance(date.atStartOfDay().toInstant(ZoneOffset.UTC));
	}

	/**
	 * Formats midnight UTC of this date with a pattern such as "yyyy-MM-dd".
	 */
	public String formatUtc(final String pattern) {
		Arguments.checkNotNull(pattern, "pattern");
		return DateTimeFormatter.ofPattern(pattern, Locale.ROOT).format(date.atStartOfDay().atOffset(ZoneOffset.UTC));
	}

	/**
	 * Earlier dates first.
	 */
	@Override
	public int compareTo(final Date other) {
		return date.compareTo(other.date);
	}

	@Override
	public int hashCode() {
		return date.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Date)) {
			return false;
		}
		return date.equals(((Date) obj).date);
	}

	@Override
	public String toString() {
		return date.format(DateTimeFormatter.ISO_LOCAL_DATE);
	}
}
