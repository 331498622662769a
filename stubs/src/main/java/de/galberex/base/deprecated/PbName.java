/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base.deprecated;

import java.util.regex.Pattern;

import de.galberex.base.Arguments;

/**
 * Name checks.
 */
public final class PbName {

	private static final Pattern CAMEL_CASE = Pattern.compile("[a-z][a-zA-Z0-9]*");

	private static final Pattern CAMEL_CASE_PRIVATE = Pattern.compile("[a-z][a-zA-Z0-9]*(___[A-Z][a-zA-Z0-9]*)?");

	/**
	 * A camel case name matches [a-z][a-zA-Z0-9]*. If private names are accepted, one "___"
	 * followed by an upper case letter and further letters or digits may come after it.
	 */
	public static boolean camelCaseOk(final String name, final boolean acceptPrivateName) {
		Arguments.checkNotNull(name, "name");
		return (acceptPrivateName ? CAMEL_CASE_PRIVATE : CAMEL_CASE).matcher(name).matches();
	}

	private PbName() {
	}
}
