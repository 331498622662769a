package de.galberex.xzwo.iri;

/**
 * Character classes of the IRI grammar (RFC 3987 section 2.2, which takes ALPHA, DIGIT, HEXDIG,
 * unreserved and sub-delims from RFC 3986). Every method takes a code point; values outside the
 * Unicode range simply belong to no class.
 */
public final class IriChar
{

    /**
     * ALPHA = %x41-5A / %x61-7A
     */
    public static boolean isAlpha(int codePoint)
    {
        // Char literals widen to int, so no code point above 'z' passes. Letters outside ASCII are
        // never ALPHA.
        return ((codePoint >= 'A') && (codePoint <= 'Z'))
                || ((codePoint >= 'a') && (codePoint <= 'z'));
    }

    /**
     * DIGIT = %x30-39
     */
    public static boolean isDigit(int codePoint)
    {
        return (codePoint >= '0') && (codePoint <= '9');
    }

    /**
     * HEXDIG = DIGIT / "A"-"F"; like every ABNF string it is case-insensitive, so "a"-"f" count
     * too.
     */
    public static boolean isHexdig(int codePoint)
    {
        // Only the -1 sentinel means no digit, so the 0 returned for '0' still counts.
        return getHexdig(codePoint) != -1;
    }

    /**
     * The value 0..15 of a hex digit, or -1 if the code point is none.
     */
    public static int getHexdig(int codePoint)
    {
        if ((codePoint >= '0') && (codePoint <= '9')) return codePoint - '0';
        // Letters map above the digits: 'C' gives 0x43 - 0x41 + 10 = 12, and 'c' on the next line
        // gives the same.
        if ((codePoint >= 'A') && (codePoint <= 'F')) return codePoint - 'A' + 10;
        if ((codePoint >= 'a') && (codePoint <= 'f')) return codePoint - 'a' + 10;
        return -1;
    }

    /**
     * unreserved = ALPHA / DIGIT / "-" / "." / "_" / "~"
     */
    public static boolean isUnreserved(int codePoint)
    {
        return isAlpha(codePoint)
                || isDigit(codePoint)
                || (codePoint == '-')
                || (codePoint == '.')
                || (codePoint == '_')
                || (codePoint == '~');
    }

    /**
     * iunreserved = ALPHA / DIGIT / "-" / "." / "_" / "~" / ucschar
     */
    public static boolean isIunreserved(int codePoint)
    {
        return isUnreserved(codePoint) || isUcschar(codePoint);
    }

    /**
     * sub-delims = "!" / "$" / "&amp;" / "'" / "(" / ")" / "*" / "+" / "," / ";" / "="
     */
    public static boolean isSubDelims(int codePoint)
    {
        switch (codePoint)
        {
            case '!':
            case '$':
            case '&':
            case '\'':
            case '(':
            case ')':
            case '*':
            case '+':
            case ',':
            case ';':
            case '=':
                return true;
            default:
                return false;
        }
    }

    /**
     * ucschar = %xA0-D7FF / %xF900-FDCF / %xFDF0-FFEF / %x10000-1FFFD / %x20000-2FFFD / ... /
     * %xD0000-DFFFD / %xE1000-EFFFD
     */
    public static boolean isUcschar(int codePoint)
    {
        // The gaps between these ranges leave out the surrogates D800-DFFF, private use E000-F8FF
        // (see isIprivate), the noncharacters FDD0-FDEF and the specials FFF0-FFFF.
        if ((codePoint >= 0xA0) && (codePoint <= 0xD7FF)) return true;
        if ((codePoint >= 0xF900) && (codePoint <= 0xFDCF)) return true;
        if ((codePoint >= 0xFDF0) && (codePoint <= 0xFFEF)) return true;
        // From plane 1 to plane 13 all but the last two code points of each plane (the
        // noncharacters xFFFE and xFFFF) belong to ucschar.
        if ((codePoint >= 0x10000) && (codePoint <= 0xDFFFD)) return (codePoint & 0xFFFF) <= 0xFFFD;
        // Plane 14 starts at xE1000; xE0000-E0FFF (tags and variation selectors) are excluded.
        if ((codePoint >= 0xE1000) && (codePoint <= 0xEFFFD)) return true;
        // Negative values, everything below xA0, and planes 15 and 16 end here. Those two planes
        // belong to iprivate instead.
        return false;
    }

    /**
     * iprivate = %xE000-F8FF / %xF0000-FFFFD / %x100000-10FFFD
     */
    public static boolean isIprivate(int codePoint)
    {
        if ((codePoint >= 0xE000) && (codePoint <= 0xF8FF)) return true;
        if ((codePoint >= 0xF0000) && (codePoint <= 0xFFFFD)) return true;
        if ((codePoint >= 0x100000) && (codePoint <= 0x10FFFD)) return true;
        return false;
    }

    /**
     * The class holds only static methods, so no instance is made.
     */
    private IriChar()
    {
        // empty
    }
}
