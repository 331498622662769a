/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * Internal consistency checks. A failed check throws AssertionError naming the checked expression.
 */
public final class Asserts {

	public static void assertNotNull(final Object value, final String expression) {
		if (value == null) {
			throw new AssertionError(expression + " is null");
		}
	}

	public static void assertTrue(final boolean value, final String expression) {
		if (!value) {
			throw new AssertionError(expression + " is false");
		}
	}

	public static void assertFalse(final boolean value, final String expression) {
		if (value) {
			throw new AssertionError(expression + " is true");
		}
	}

	public static void assertPresent(final Optional<?> value, final String expression) {
		if (value == null || !value.isPresent()) {
			throw new AssertionError(expression + " is not present");
		}
	}

	public static void assertNotDefault(final Defaultable<?> value, final String expression) {
		if (value == null || value.isDefault()) {
			throw new AssertionError(expression + " is default");
		}
	}

	public static void assertUnequal(final long a, final String aName, final long b, final String bName) {
		if (a == b) {
			throw new AssertionError(Arguments.message(a, aName, "!=", b, bName));
		}
	}

	public static void assertGreaterOrEqual(final long a, final String aName, final long b, final String bName) {
		if (!(a >= b)) {
			throw new AssertionError(Arguments.message(a, aName, ">=", b, bName));
		}
	}

	public static void assertGreater(final long a, final String aName, final long b, final String bName) {
		if (!(a > b)) {
			throw new AssertionError(Arguments.message(a, aName, ">", b, bName));
		}
	}

	public static void assertLessOrEqual(final long a, final String aName, final long b, final String bName) {
		if (!(a <= b)) {
			throw new AssertionError(Arguments.message(a, aName, "<=", b, bName));
		}
	}

	private Asserts() {
	}
}
