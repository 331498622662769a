/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base;

import java.util.function.Function;

/**
 * Lookups on the constants of plain enums, by their toString() text.
 */
public final class Enums {

	/**
	 * The constant whose toString() equals the string, or empty.
	 */
	public static <E extends Enum<E>> Optional<E> fromString(final String s, final E[] values) {
		Arguments.checkNotNull(s, "s");
		Arguments.checkNotNull(values, "values");
		for (final E value : values) {
			if (value.toString().equals(s)) {
				return Optional.of(value);
			}
		}
		return Optional.empty();
	}

	/**
	 * Empty for an empty string, otherwise as fromString(String, E[]).
	 */
	public static <E extends Enum<E>> Optional<E> fromString(final Optional<String> s, final E[] values) {
		Arguments.checkNotNull(s, "s");
		if (!s.isPresent()) {
			return Optional.empty();
		}
		return fromString(s.get(), values);
	}

	/**
	 * The constant whose toString() equals the string; throws onFail.apply(s) if there is none.
	 */
	public static <E extends Enum<E>, X extends Exception> E fromStringOrFail(final String s, final E[] values,
			final Function<String, X> onFail) throws X {
		Arguments.checkNotNull(onFail, "onFail");
		final Optional<E> value = fromString(s, values);
		if (!value.isPresent()) {
			throw onFail.apply(s);
		}
		return value.get();
	}

	/**
	 * Empty for an empty string; a present string that names no constant throws onFail.apply(s).
	 */
	public static <E extends Enum<E>, X extends Exception> Optional<E> fromStringOrFail(final Optional<String> s, final E[] values,
			final Function<String, X> onFail) throws X {
		Arguments.checkNotNull(s, "s");
		if (!s.isPresent()) {
			return Optional.empty();
		}
		return Optional.of(fromStringOrFail(s.get(), values, onFail));
	}

	private Enums() {}
}
