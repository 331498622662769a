/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * Argument checks. Each check names the argument it rejects.
 */
public final class Arguments {

	/**
	 * Returns the value, so that the check can stand inside an expression.
	 *
	 * @throws NullPointerException if the value is null.
	 */
	public static <T> T checkNotNull(final T value, final String name) {
		if (value == null) {
			throw new NullPointerException(name + " must not be null");
		}
		return value;
	}

	/**
	 * @throws IllegalArgumentException unless value &gt;= bound.
	 */
	public static void checkGreaterOrEqual(final long value, final String valueName, final long bound, final String boundName) {
		if (!(value >= bound)) {
			throw new IllegalArgumentException(message(value, valueName, ">=", bound, boundName));
		}
	}

	/**
	 * @throws IllegalArgumentException unless value &lt;= bound.
	 */
	public static void checkLessOrEqual(final long value, final String valueName, final long bound, final String boundName) {
		if (!(value <= bound)) {
			throw new IllegalArgumentException(message(value, valueName, "<=", bound, boundName));
		}
	}

	/**
	 * @throws IllegalArgumentException unless value &gt; bound.
	 */
	public static void checkGreater(final long value, final String valueName, final long bound, final String boundName) {
		if (!(value > bound)) {
			throw new IllegalArgumentException(message(value, valueName, ">", bound, boundName));
		}
	}

	static String message(final long value, final String valueName, final String relation, final long bound, final String boundName) {
		return valueName + " (" + value + ") must be " + relation + " " + boundName + " (" + bound + ")";
	}

	private Arguments() {
	}
}
