/*
 * Exception for an abbreviated option where abbreviation is not allowed, keeping the option string
 * for getArg and the message.
 */
package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.Strings;
import de.galberex.base.UnexpectedException;

public class PbOptDisallowedAbbreviatedOptionException extends UnexpectedException {

	public static PbOptDisallowedAbbreviatedOptionException newInstance(
			final String optStr) {
		return new PbOptDisallowedAbbreviatedOptionException(optStr);
	}

	private final String optStr;

	private PbOptDisallowedAbbreviatedOptionException(
			final String optStr) {

		// Null is rejected inside the super call, before the message is formatted.
		super(Strings.format("Abbreviated option disallowed. Option: %s", Arguments.checkNotNull(optStr, "optStr")));

		this.optStr = optStr;
	}

	public String getArg() {
		return optStr;
	}
}
