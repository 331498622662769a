/*
 * Wraps a port number. The only rule is that it be non-negative, with no upper bound. Values
 * arrive either as ints, through newInstance (which throws IllegalArgumentException) or fromInt
 * (which returns empty), or as decimal text through decode (which throws ParsingException).
 * Equality, hashing and ordering use the int value.
 */
package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;

public final class SipsnPort implements Comparable<SipsnPort> {
    
    private final int port;
    
    public static boolean isOk(int port) {
        // Zero is accepted, and nothing above zero is ever rejected.
        return port >= 0;
    }
    
    public static SipsnPort newInstance(int port) {
        return new SipsnPort(port);
    }
    
    public static Optional<SipsnPort> fromInt(Optional<Integer> port) {
        Arguments.checkNotNull(port, "port");
        
        if (!port.isPresent()) {
            return Optional.empty();
        }
        
        return fromInt(port.get().intValue());
    }
    
    public static Optional<SipsnPort> fromInt(int port) {
        if (!isOk(port)) {
            return Optional.empty();
        }
        
        return Optional.of(newInstance(port));
    }
    
    public static SipsnPort decode(String str) throws ParsingException {
        Arguments.checkNotNull(str, "str");
        
        final Optional<Integers.ParseResult> result = Integers.parse(str, 10);
        // Three cases reject the text. Either nothing could be parsed, or parsing stopped early
        // (for "5060x", 4 of 5 characters are read), or the parsed value is negative.
        if (!result.isPresent() || result.get().getCharsRead() != (str.length()) || !isOk(result.get().intValue())) {
            throw ParsingException.newInstance("Invalid SipsnPort: " + str);
        }
        
        return SipsnPort.newInstance(result.get().intValue());
    }
    
    private SipsnPort(int port) {
        if (!isOk(port)) {
            throw new IllegalArgumentException("Illegal port: " + port);
        }
        
        this.port = port;
    }
    
    public int intValue() {
        return port;
    }
    
    @Override
    public int hashCode() {
        // The port number serves directly as the hash, which is consistent with equals.
        return port;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (!(obj instanceof SipsnPort)) {
            return false;
        }
        
        final SipsnPort other = (SipsnPort) obj;
        
        if (port != other.port) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public String toString() {
        return Integer.toString(port);
    }
    
    @Override
    public int compareTo(SipsnPort other) {
        // Plain numeric order, consistent with equals, written as explicit comparisons.
        final int iA = intValue();
        final int iB = other.intValue();
        if (iA > iB) {
            return 1;
        } else if (iA < iB) {
            return -1;
        }
        return 0;
    }
}
