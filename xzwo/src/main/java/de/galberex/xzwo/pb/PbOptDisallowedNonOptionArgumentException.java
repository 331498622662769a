/*
 * Exception for a non-option argument where none is allowed; the argument is kept for getArg and
 * shown in the message.
 */
package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.Strings;
import de.galberex.base.UnexpectedException;

public class PbOptDisallowedNonOptionArgumentException extends UnexpectedException {

	/**
	 * The parameter is named optStr, but it is the plain argument and is stored as arg.
	 */
	public static PbOptDisallowedNonOptionArgumentException newInstance(
			final String optStr) {
		return new PbOptDisallowedNonOptionArgumentException(optStr);
	}

	private final String arg;

	private PbOptDisallowedNonOptionArgumentException(
			final String arg) {

		super(Strings.format("Non-option argument disallowed. Argument: %s", Arguments.checkNotNull(arg, "arg")));

		this.arg = arg;
	}

	public String getArg() {
		return arg;
	}
}
