/*
 * Wraps the text of one header line. The only requirement is that it contain no carriage return or
 * line feed, so the value cannot spill into another line. The empty string is allowed, and a
 * single shared empty instance is kept for it. The constructor reapplies isOk and throws
 * IllegalArgumentException, while fromString returns empty. Equality, hashing and ordering use the
 * exact text.
 */
package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

public final class SipsnMessageHeaderLine implements Comparable<SipsnMessageHeaderLine> {
    
    /**
     * Built during class initialization. This succeeds because isOk accepts "", which contains no
     * CR or LF.
     */
    private static final SipsnMessageHeaderLine EMPTY_INSTANCE = new SipsnMessageHeaderLine("");
    
    private final String headerLine;
    
    public static SipsnMessageHeaderLine getEmptyInstance() {
        return EMPTY_INSTANCE;
    }
    
    public static SipsnMessageHeaderLine newInstance(String headerLine) {
        return new SipsnMessageHeaderLine(headerLine);
    }
    
    /**
     * A null string is not mapped to empty: isOk rejects it through checkNotNull and throws.
     */
    public static Optional<SipsnMessageHeaderLine> fromString(String headerLine) {
        if (!isOk(headerLine)) {
            return Optional.empty();
        }
        
        return Optional.of(newInstance(headerLine));
    }
    
    public static Optional<SipsnMessageHeaderLine> fromString(Optional<String> headerLine) {
        Arguments.checkNotNull(headerLine, "headerLine");
        
        if (!headerLine.isPresent()) {
            return Optional.empty();
        }
        
        return fromString(headerLine.get());
    }
    
    public static boolean isOk(String headerLine) {
        Arguments.checkNotNull(headerLine, "headerLine");
        
        // "Via: x" passes and "a\r\nb" fails. Other control characters, and any header syntax, are
        // not checked here.
        return (headerLine.indexOf('\r') == -1 && headerLine.indexOf('\n') == -1);
    }
    
    private SipsnMessageHeaderLine(String headerLine) {
        if (!isOk(headerLine)) {
            throw new IllegalArgumentException("Invalid headerLine: " + headerLine);
        }
        
        this.headerLine = headerLine;
    }
    
    @Override
    public int hashCode() {
        return headerLine.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (!(obj instanceof SipsnMessageHeaderLine)) {
            return false;
        }
        
        final SipsnMessageHeaderLine other = (SipsnMessageHeaderLine) obj;
        
        if (!headerLine.equals(other.headerLine)) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public String toString() {
        return headerLine;
    }
    
    @Override
    public int compareTo(SipsnMessageHeaderLine other) {
        return headerLine.compareTo(other.headerLine);
    }
    
    /**
     * Case-insensitive, so it can return 0 for lines that equals treats as different.
     */
    public int compareToIgnoreCase(SipsnMessageHeaderLine other) {
        return headerLine.compareToIgnoreCase(other.headerLine);
    }
    
}
