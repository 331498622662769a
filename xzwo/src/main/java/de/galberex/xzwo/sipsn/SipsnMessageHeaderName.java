/*
 * Wraps a header field name, which must be a non-empty token: SipsnSkip.skipToken has to consume
 * all of its code points. normalize produces a canonical spelling in three steps. It lowercases
 * the name, replaces a one-letter compact form with its full name from SHORT_TO_LONG_MAP, then
 * uppercases the first code point and each code point that follows a hyphen. equals, hashCode and
 * compareTo stay case-sensitive, so callers that need "v" and "VIA" to match should compare
 * normalized instances.
 */
package de.galberex.xzwo.sipsn;

import java.util.Locale;

import com.google.common.collect.ImmutableMap;

import de.galberex.base.Arguments;
import de.galberex.base.CodePointIterator;
import de.galberex.base.Optional;
import de.galberex.base.Strings;
import de.galberex.base.unicode.PbUnicodeUpperCaseDb;

public final class SipsnMessageHeaderName implements Comparable<SipsnMessageHeaderName> {
    
    /**
     * Keys are single lowercase letters, and lookups use the lowercased name, so "V" and "v" both
     * map to "Via". Values are lowercased again before capitalizing, so only their letters and
     * hyphens matter, not their case.
     */
    private static final ImmutableMap<String, String> SHORT_TO_LONG_MAP = ImmutableMap.<String, String>builder()
            .put("a", "Accept-Contact")
            .put("u", "Allow-Events")
            .put("i", "Call-Id")
            .put("m", "Contact")
            .put("e", "Content-Encoding")
            .put("l", "Content-Length")
            .put("c", "Content-Type")
            .put("o", "Event")
            .put("f", "From")
            .put("y", "Identity")
            .put("n", "Identity-Info")
            .put("r", "Refer-To")
            .put("b", "Referred-By")
            .put("j", "Reject-Contact")
            .put("d", "Request-Disposition")
            .put("x", "Session-Expires")
            .put("s", "Subject")
            .put("k", "Supported")
            .put("t", "To")
            .put("v", "Via")
            .build();
    
    private final String headerName;
    
    public static SipsnMessageHeaderName newInstance(String headerName) {
        return new SipsnMessageHeaderName(headerName);
    }
    
    public static Optional<SipsnMessageHeaderName> fromString(String headerName) {
        if (!isOk(headerName)) {
            return Optional.empty();
        }
        
        return Optional.of(newInstance(headerName));
    }
    
    public static Optional<SipsnMessageHeaderName> fromString(Optional<String> headerName) {
        Arguments.checkNotNull(headerName, "headerName");
        
        if (!headerName.isPresent()) {
            return Optional.empty();
        }
        
        return fromString(headerName.get());
    }
    
    public static boolean isOk(String headerName) {
        Arguments.checkNotNull(headerName, "headerName");
        
        // An empty name is rejected before code points are built.
        if (headerName.length() == 0) {
            return false;
        }
        
        final int[] src = Strings.getCodePoints(headerName);
        
        // skipToken returns the index where the token stopped, so any code point outside the token
        // makes the name invalid.
        return SipsnSkip.skipToken(src, 0) == src.length;
    }
    
    private SipsnMessageHeaderName(String headerName) {
        if (!isOk(headerName)) {
            throw new IllegalArgumentException("Invalid headerName: " + headerName);
        }
        
        this.headerName = headerName;
    }
    
    /**
     * Example: "i" is lowercased to "i", mapped to "Call-Id", lowercased to "call-id", and rebuilt
     * as "Call-Id". "CONTENT-type" finds no map entry and becomes "Content-Type". A compact letter
     * is replaced only when it is the whole name, so "x-foo" becomes "X-Foo", not a
     * Session-Expires name.
     */
    public SipsnMessageHeaderName normalize() {
        final String lower = headerName.toLowerCase(Locale.ROOT);
        
        final String strOpt = SHORT_TO_LONG_MAP.get(lower);
        final String toLower = (strOpt != null) ? strOpt.toLowerCase(Locale.ROOT) : lower;
        
        final StringBuilder sb = new StringBuilder(toLower.length());
        // This flag starts true so that the first code point is capitalized.
        boolean special = true;
        
        CodePointIterator it = CodePointIterator.newInstance(toLower);
        while (it.hasNext()) {
            final int codePoint = it.next();
            
            if (special) {
                // Only a mapping to exactly one code point is applied. An empty or longer mapping
                // leaves the code point as it was, so the result has the same number of code
                // points as toLower.
                int[] mapping = PbUnicodeUpperCaseDb.lookup(codePoint);
                if (mapping.length > 0 && mapping.length == 1) {
                    sb.appendCodePoint(mapping[0]);
                } else {
                    sb.appendCodePoint(codePoint);
                }
                special = false;
            } else {
                sb.appendCodePoint(codePoint);
            }
            
            // The flag is set after the hyphen has been appended, so the hyphen itself is copied
            // and the next code point is capitalized.
            if (codePoint == '-') {
                special = true;
            }
        }
        
        // The rebuilt string goes through newInstance, so it is validated again as a token.
        return newInstance(sb.toString());
    }
    
    @Override
    public int hashCode() {
        return headerName.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (!(obj instanceof SipsnMessageHeaderName)) {
            return false;
        }
        
        final SipsnMessageHeaderName other = (SipsnMessageHeaderName) obj;
        
        if (!headerName.equals(other.headerName)) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public String toString() {
        return headerName;
    }
    
    @Override
    public int compareTo(SipsnMessageHeaderName other) {
        return headerName.compareTo(other.headerName);
    }
    
    public int compareToIgnoreCase(SipsnMessageHeaderName other) {
        return headerName.compareToIgnoreCase(other.headerName);
    }
    
}
