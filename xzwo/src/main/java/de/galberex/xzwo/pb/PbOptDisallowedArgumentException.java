/*
 * Exception for an option that was given an argument it may not take; the option string is kept
 * for getArg and the message.
 */
package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.Strings;
import de.galberex.base.UnexpectedException;

public class PbOptDisallowedArgumentException extends UnexpectedException {

	public static PbOptDisallowedArgumentException newInstance(
			final String optStr) {
		return new PbOptDisallowedArgumentException(optStr);
	}

	private final String optStr;

	private PbOptDisallowedArgumentException(
			final String optStr) {

		// optStr is null-checked while the message is built, before the field is set.
		super(Strings.format("Argument disallowed. Option: %s", Arguments.checkNotNull(optStr, "optStr")));

		this.optStr = optStr;
	}

	public String getArg() {
		return optStr;
	}
}
