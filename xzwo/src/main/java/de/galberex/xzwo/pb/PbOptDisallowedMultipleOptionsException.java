/*
 * Exception raised for the disallowed multiple-options case, keeping the offending option string
 * for getArg and putting it in the message.
 */
package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.Strings;
import de.galberex.base.UnexpectedException;

public class PbOptDisallowedMultipleOptionsException extends UnexpectedException {

	public static PbOptDisallowedMultipleOptionsException newInstance(
			final String optStr) {
		return new PbOptDisallowedMultipleOptionsException(optStr);
	}

	private final String optStr;

	private PbOptDisallowedMultipleOptionsException(
			final String optStr) {

		// A null optStr fails here, inside the super call, since no statement may come before it.
		super(Strings.format("Multiple options disallowed. Option: %s", Arguments.checkNotNull(optStr, "optStr")));

		this.optStr = optStr;
	}

	public String getArg() {
		return optStr;
	}
}
