/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base;

/**
 * Index checks.
 */
public final class Indices {

	/**
	 * Requires 0 <= index < size.
	 */
	public static void checkIndexOutOfBounds(final int index, final String indexName, final int size, final String sizeName) {
		checkIndexOutOfBounds(index, indexName, size, sizeName, false);
	}

	/**
	 * Requires 0 <= index < size, or 0 <= index <= size if allowSize is set (a position at the end).
	 */
	public static void checkIndexOutOfBounds(final int index, final String indexName, final int size, final String sizeName,
			final boolean allowSize) {
		if (index < 0 || index > size || (index == size && !allowSize)) {
			throw new IndexOutOfBoundsException(indexName + " (" + index + ") is out of bounds: " + sizeName + " is " + size);
		}
	}

	private Indices() {}
}
