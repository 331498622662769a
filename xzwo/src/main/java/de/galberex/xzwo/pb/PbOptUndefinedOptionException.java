/*
 * Exception carrying the option string that matched no defined long or short option; the message
 * embeds it, and getArg returns it unchanged.
 */
package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.Strings;
import de.galberex.base.UnexpectedException;

public class PbOptUndefinedOptionException extends UnexpectedException {

    public final static PbOptUndefinedOptionException newInstance(final String optStr) {
        return new PbOptUndefinedOptionException(optStr);
    }

    private final String optStr;

    private PbOptUndefinedOptionException(final String optStr) {
        // The string goes through Arguments.checkNotNull before it is formatted into the message.
        super(Strings.format("Option undefined. Option: %s", Arguments.checkNotNull(optStr,"optStr")));
        this.optStr = optStr;
    }

    public String getArg() {
        return this.optStr;
    }
}
