/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * Comparison and message helpers.
 */
public final class Objects {

	public static <T extends Comparable<? super T>> int compare(final T a, final T b) {
		Arguments.checkNotNull(a, "a");
		Arguments.checkNotNull(b, "b");
		return a.compareTo(b);
	}

	/**
	 * Returns {@code previous} if it is not 0 (an earlier field already decided), otherwise
	 * Optional.compare(a, b).
	 */
	public static <T extends Comparable<? super T>> int compare(final int previous, final Optional<T> a, final Optional<T> b) {
		return previous != 0 ? previous : Optional.compare(a, b);
	}

	/**
	 * A variable for a message: its name and its quoted value, e.g. {@code name "value"}.
	 */
	public static String variableToString(final Object value, final String name) {
		return name + " " + (value == null ? "null" : "\"" + value + "\"");
	}

	private Objects() {
	}
}
