/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base;

/**
 * Lookups on the constants of IdEnum enums.
 */
public final class IdEnums {

	/**
	 * The constant whose toString() equals the string; otherwise, if the string is a decimal
	 * number, the constant with that id. Empty if nothing matches.
	 */
	public static <E extends IdEnum> Optional<E> fromString(final String s, final E[] values) {
		Arguments.checkNotNull(s, "s");
		Arguments.checkNotNull(values, "values");
		for (final E value : values) {
			if (value.toString().equals(s)) {
				return Optional.of(value);
			}
		}
		final Optional<Longs.ParseResult> number = Longs.parse(s, 10);
		if (number.isPresent() && number.get().getCharsRead() == s.length()) {
			return fromId(number.get().longValue(), values);
		}
		return Optional.empty();
	}

	/**
	 * Empty for an empty string, otherwise as fromString(String, E[]).
	 */
	public static <E extends IdEnum> Optional<E> fromString(final Optional<String> s, final E[] values) {
		Arguments.checkNotNull(s, "s");
		if (!s.isPresent()) {
			return Optional.empty();
		}
		return fromString(s.get(), values);
	}

	public static <E extends IdEnum> Optional<E> fromId(final long id, final E[] values) {
		Arguments.checkNotNull(values, "values");
		for (final E value : values) {
			if (value.id() == id) {
				return Optional.of(value);
			}
		}
		return Optional.empty();
	}

	/**
	 * Throws IllegalArgumentException if no constant has the id.
	 */
	public static <E extends IdEnum> E fromIdOrThrow(final long id, final E[] values) {
		final Optional<E> value = fromId(id, values);
		if (!value.isPresent()) {
			throw new IllegalArgumentException("No constant with id " + id);
		}
		return value.get();
	}

	/**
	 * As fromString, but null for a null string or no match.
	 */
	@Deprecated
	public static <E extends IdEnum> E parse(final String nullableS, final E[] values) {
		if (nullableS == null) {
			return null;
		}
		final Optional<E> value = fromString(nullableS, values);
		return value.isPresent() ? value.get() : null;
	}

	private IdEnums() {}
}
