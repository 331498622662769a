/*
 * Stores the unquoted content of a quoted string, and only carriage return and line feed are
 * barred from it. decode goes from wire form to value: it strips the quotes and backslash escapes,
 * then passes the result to the private constructor. encode goes the other way: it adds the quotes
 * and backslash-escapes each character outside the allowed set. Because every escape is a
 * backslash followed by one character, decode(encode(v)) gives back v. equals, hashCode, compareTo
 * and toString all work on the unquoted value, not the quoted form.
 */
package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.ParsingException;
import de.galberex.base.Strings;
import de.galberex.base.deprecated.BsExceptionStrings;

/**
 * A value enclosed in double quotation marks, using the following syntax:
 *
 *   <pre>
 *     quotableString                        = DQUOTE *(
 *                                             SWS
 *                                             /
 *                                             quoted-pair
 *                                             /
 *                                             %x21
 *                                             /
 *                                             %x23-5B
 *                                             /
 *                                             %x5D-7E
 *                                             /
 *                                             UTF8-NONASCII
 *                                           ) DQUOTE
 *   </pre>
 */
public final class SipsnQuotableString implements Comparable<SipsnQuotableString> {
    
    private final String value;
    
    /**
     * The constructor's ParsingException is rethrown as IllegalArgumentException, and its message
     * is kept.
     */
    public static SipsnQuotableString newInstance(String quotableString) {
        try {
            return new SipsnQuotableString(quotableString);
        } catch (ParsingException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
    
    public static SipsnQuotableString valueOf(String quotableString) throws ParsingException {
        return new SipsnQuotableString(quotableString);
    }
    
    /**
     * Reads a quoted form and removes the quotes and escapes: "\"a\\\"b\"" becomes a"b. Leading
     * SWS is skipped; input ending with no closing quote is rejected.
     */
    public static SipsnQuotableString decode(String quotableString) throws ParsingException {
        final int[] src = Strings.getCodePoints(quotableString);
        
        final StringBuilder sb = new StringBuilder();
        
        int pos = 0;
        // skipSws returns the position after any leading whitespace. skipCodePoint returns the
        // same position when the next code point is not '"', which the check below detects.
        pos = SipsnSkip.skipSws(src, pos);
        int i = SipsnSkip.skipCodePoint(src, pos, '"');
        
        if (i == pos) {
            throw ParsingException.newInstance("Left quotation mark is missing.");
        }
        
        pos = i;
        
        // After the loop, i is the index of the closing quote if a break occurred, or src.length
        // if the input ran out first.
        for (i = pos; i < src.length; i++) {
            
            if (src[i] == '"') {
                // handle quotableString end
                if (i == src.length - 1) {
                    // Only the final code point may be an unescaped quote. Text after the closing
                    // quote, even whitespace, makes the earlier branch throw.
                    break;
                }
                
                // single quotation mark!
                throw ParsingException.newInstance("Illegal single quotation mark found.");
            } else if (src[i] == '\\') {
                // handle quoted-pair
                
                // single reverse solidus found
                if (i == src.length - 1) {
                    throw ParsingException.newInstance("Illegal reverse solidus found.");
                }
                 
                // Whatever code point follows the backslash is copied literally, including '"' and
                // '\\'. Example: "\"a\\\"\"" ends with an escaped quote and no closing one, so it
                // fails with "Right quotation mark is missing".
                i++;
                
                if (src[i] == '\r' || src[i] == '\n') {
                    throw ParsingException.newInstance("Illegal carriage return or line feed found.");
                }
                
                // Building the string from one int code point keeps characters outside the Basic
                // Multilingual Plane whole.
                sb.append(new String(src, i, 1));
            } else {
                if (src[i] == '\r' || src[i] == '\n') {
                    throw ParsingException.newInstance("Illegal carriage return or line feed found.");
                }
                
                sb.append(new String(src, i, 1));
            }
        }
        
        // A lone "\"" leaves i at 1, which equals the length, so it is rejected. Input "\"\""
        // breaks at i=1 and yields the empty value.
        if (i == src.length) {
            throw ParsingException.newInstance("Right quotation mark is missing.");
        }
        
        try {
            return new SipsnQuotableString(sb.toString());
        } catch (ParsingException e) {
            // The constructor cannot fail at this point, because every CR and LF was rejected in
            // the loop.
            throw new AssertionError(e);
        }
    }
    
    public static final boolean isOk(String quotableString) {
        Arguments.checkNotNull(quotableString, "quotableString");
        
        // Quotes, backslashes and other control characters are allowed in the value because encode
        // escapes them. Only CR and LF are refused.
        for (int i = 0; i < quotableString.length(); i++) {
            char c = quotableString.charAt(i);
            
            if (c == 0x0D || c == 0x0A) {
                return false;
            }
        }
        
        return true;
    }
    
    private SipsnQuotableString(String quotableString) throws ParsingException {
        if (!isOk(quotableString)) {
            throw ParsingException.newInstance("Invalid quotableString: " + quotableString);
        }
        
        this.value = quotableString;
    }
    
    public String encode() {
        final StringBuilder sb = new StringBuilder();
        
        sb.append('"');
        
        // This records whether the previous character was a written space. The first space in a
        // run goes out plain; each further space in the run falls to the escape branch, so "a  b"
        // encodes as "\"a \\ b\"".
        boolean space = false;
        
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            
            if (c == 0x0D || c == 0x0A) {
                // The constructor rejects CR and LF, so this branch cannot be reached for a
                // constructed instance.
                throw new AssertionError(BsExceptionStrings.value("value", value) + " contains carriage return or line feed.");
            } else if (c == 0x20 && !space) {
                sb.append(c);
                space = true;
            } else if (
                    // %x21
                    c == 0x21
                    
                    // %x23-5B
                    || (c >= 0x23 && c <= 0x5B)
                    
                    // %x5D-7E
                    || (c >= 0x5D && c <= 0x7E)
                    
                    // UTF8-NONASCII
                    || c >= 0x80
                ) {
                sb.append(c);
                space = false;
            } else {
                // This branch escapes '"' (0x22), '\\' (0x5C), DEL (0x7F), tab and other control
                // characters, and each repeated space.
                sb.append('\\');
                sb.append(c);
                
                space = false;
            }
        }
        
        sb.append('"');
        
        return sb.toString();
    }
    
    @Override
    public int hashCode() {
        return value.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (!(obj instanceof SipsnQuotableString)) {
            return false;
        }
        
        final SipsnQuotableString other = (SipsnQuotableString) obj;
        
        if (!value.equals(other.value)) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public String toString() {
        return value;
    }
    
    @Override
    public int compareTo(SipsnQuotableString other) {
        // This orders by the unquoted value, so it agrees with equals rather than with the encoded
        // form.
        return toString().compareTo(other.toString());
    }
    
    public int compareToIgnoreCase(SipsnQuotableString other) {
        return toString().compareToIgnoreCase(other.toString());
    }
    
}
