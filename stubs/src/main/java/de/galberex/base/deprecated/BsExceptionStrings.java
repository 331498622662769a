/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base.deprecated;

/**
 * Builders of exception message texts.
 */
public final class BsExceptionStrings {

	/**
	 * E.g. {@code host "x y"}.
	 */
	public static String value(final String name, final Object value) {
		return name + " " + quote(value);
	}

	/**
	 * The text of a failed check that a equals b.
	 */
	public static String equal(final String aName, final Object a, final String bName, final Object b) {
		return "Expected " + value(aName, a) + " == " + value(bName, b) + ".";
	}

	/**
	 * The text of a failed check that a &lt;= b.
	 */
	public static String lte(final String aName, final long a, final String bName, final long b) {
		return "Expected " + aName + " (" + a + ") <= " + bName + " (" + b + ").";
	}

	/**
	 * The text of a failed check that a + b does not overflow an int.
	 */
	public static String intAddOk(final String aName, final int a, final String bName, final int b) {
		return "Expected " + aName + " (" + a + ") + " + bName + " (" + b + ") to fit into an int.";
	}

	public static String enumValueNotImplemented(final String name, final Enum<?> value) {
		return "The enum value is not implemented: " + value(name, value == null ? null : value.getDeclaringClass().getName() + "." + value.name());
	}

	private static String quote(final Object value) {
		return value == null ? "null" : "\"" + value + "\"";
	}

	private BsExceptionStrings() {
	}
}
