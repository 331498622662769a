package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.Strings;
import de.galberex.base.UnexpectedException;

/**
 * Signals that an abbreviated option string is ambiguous; the option text is null-checked,
 * embedded in the message and kept for getOptStr.
 */
public class PbOptAmbiguousException extends UnexpectedException {

    public static PbOptAmbiguousException newInstance(String optStr) {
        return new PbOptAmbiguousException(optStr);
    }

    private final String optStr;

    private PbOptAmbiguousException(String optStr) {
        super(Strings.format("The abbreviated option is ambiguous. Option: %s",
            new Object[] {Arguments.checkNotNull(optStr, "optStr")}));
        this.optStr = optStr;
    }

    public String getOptStr() {
        return optStr;
    }
}
