/*
 * Holds a host string that passed two checks: SipsnSkip.skipHost must consume every code point,
 * and IdnaDomainName.isOk must accept the whole string. Every creation path goes through the
 * private constructor, which reruns isOk and throws ParsingException on failure. newInstance turns
 * that exception into IllegalArgumentException, valueOf and decode pass it on, and fromString
 * returns empty instead. Equality, hashing, ordering and encode all use the stored text exactly as
 * given, so two hosts that differ only in letter case are unequal.
 */
package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Strings;
import de.galberex.base.deprecated.BsExceptionStrings;
import de.galberex.xzwo.in.dns.simplification.IdnaDomainName;

public final class SipsnHost implements Comparable<SipsnHost> {
    
    private final String host;
    
    /**
     * For callers that treat a bad host as a programming error: the ParsingException message is
     * kept, but the exception becomes unchecked.
     */
    public static SipsnHost newInstance(String host) {
        try {
            return new SipsnHost(host);
        } catch (ParsingException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
    
    /**
     * A null argument is rejected by checkNotNull rather than mapped to empty. Because isOk is
     * checked first, the newInstance call below does not reach its exception branch.
     */
    public static Optional<SipsnHost> fromString(String host) {
        Arguments.checkNotNull(host, "host");
        
        if (isOk(host)) {
            return Optional.of(newInstance(host));
        }
        return Optional.empty();
    }
    
    public static Optional<SipsnHost> fromString(Optional<String> host) {
        Arguments.checkNotNull(host, "host");
        
        if (host.isPresent()) {
            return fromString(host.get());
        }
        return Optional.empty();
    }
    
    public static SipsnHost valueOf(String host) throws ParsingException {
        return new SipsnHost(host);
    }
    
    public static final boolean isOk(String host) {
        Arguments.checkNotNull(host, "host");
        
        // host is omitted!
        if (host.length() == 0) {
            return false;
        }
        
        final int[] src = Strings.getCodePoints(host);
        
        // skipHost returns the position where it stopped, so any code point left unread makes the
        // result unequal to src.length and the host is rejected. The IDNA check runs only when the
        // syntax check has passed.
        return SipsnSkip.skipHost(src, 0) == src.length && IdnaDomainName.isOk(host);
    }
    
    public static final SipsnHost decode(String value) throws ParsingException {
        return new SipsnHost(value);
    }
    
    private SipsnHost(String host) throws ParsingException {
        if (!isOk(host)) {
            throw ParsingException.newInstance("Illegal " + BsExceptionStrings.value("host", host) + ".");
        }
        
        this.host = host;
    }
    
    public String encode() {
        return host;
    }
    
    @Override
    public int hashCode() {
        return host.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (!(obj instanceof SipsnHost)) {
            return false;
        }
        
        final SipsnHost other = (SipsnHost) obj;
        
        if (!host.equals(other.host)) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public String toString() {
        return host;
    }
    
    @Override
    public int compareTo(SipsnHost other) {
        // This is case-sensitive String order and agrees with equals. Use compareToIgnoreCase to
        // order hosts without regard to case.
        return host.compareTo(other.host);
    }
    
    public int compareToIgnoreCase(SipsnHost other) {
        return host.compareToIgnoreCase(other.host);
    }
    
}
