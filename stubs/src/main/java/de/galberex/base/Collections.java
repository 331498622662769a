/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.util.Collection;

/**
 * Checks on Collections.
 */
public final class Collections {

	/**
	 * @throws NullPointerException if the collection or one of its elements is null.
	 */
	public static void checkContainsNoNull(final Collection<?> collection, final String name) {
		Arguments.checkNotNull(collection, name);
		int index = 0;
		for (final Object element : collection) {
			if (element == null) {
				throw new NullPointerException(name + " contains null at position " + index);
			}
			index++;
		}
	}

	private Collections() {
	}
}
