/*
 * Exception for an option whose argument is missing, keeping the option string for getArg and the
 * message.
 */
package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.Strings;
import de.galberex.base.UnexpectedException;

public class PbOptMissingArgumentException extends UnexpectedException {

	public static PbOptMissingArgumentException newInstance(
			final String optStr) {
		return new PbOptMissingArgumentException(optStr);
	}

	private final String optStr;

	private PbOptMissingArgumentException(
			final String optStr) {

		// A null optStr fails before the message is built.
		super(Strings.format("Argument missing. Option: %s", Arguments.checkNotNull(optStr, "optStr")));

		this.optStr = optStr;
	}

	public String getArg() {
		return optStr;
	}
}
