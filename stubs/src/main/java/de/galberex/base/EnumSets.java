/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base;

import java.util.EnumSet;

/**
 * Helpers for EnumSet.
 */
public final class EnumSets {

	/**
	 * A mutable copy; unlike EnumSet.copyOf it also takes an empty input.
	 */
	public static <E extends Enum<E>> EnumSet<E> copyOf(final Iterable<E> values, final Class<E> cls) {
		Arguments.checkNotNull(values, "values");
		Arguments.checkNotNull(cls, "cls");
		final EnumSet<E> copy = EnumSet.noneOf(cls);
		for (final E value : values) {
			copy.add(Arguments.checkNotNull(value, "value"));
		}
		return copy;
	}

	private EnumSets() {}
}
