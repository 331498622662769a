/*
 * Recognises the grammar rules of internationalized resource identifiers in an array of Unicode
 * code points, one static method per rule. Each method takes the array and a start index and
 * returns the index just past the text it accepts for its rule, or the start index itself when it
 * accepts nothing; callers find out whether a rule matched by comparing the result with the index
 * they passed. Larger rules are built from smaller ones: skipIri runs scheme, hierarchical part,
 * query and fragment, the hierarchical part splits into authority (userinfo, host, port) and
 * paths, and IP literals use the h16, ls32 and dec-octet helpers. No state is shared between
 * calls.
 */
package de.galberex.xzwo.iri;

import de.galberex.base.Arguments;
import de.galberex.base.unicode.PbUnicode;

public class IriSkip {

    /**
     * Accepts both absolute and relative references: the scanned scheme is used only when a colon
     * follows it, otherwise scanning restarts at pos. Example: for 'http:' followed by more text,
     * skipScheme returns 4, the colon sits at index 4, and the hierarchical part is scanned from
     * 5.
     */
    public static int skipIri(int[] src, int pos)
    {
        // These argument checks repeat in every method: src must be non-null and pos must lie in
        // 0..src.length, where pos == src.length is allowed and simply gives an empty match.
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int retPos, subPos;
        retPos=pos;
        subPos=skipScheme(src, retPos);
        // The subPos != retPos test needs at least one scheme code point, so a lone ':' at pos is
        // not taken as a scheme separator.
        if ((subPos!=retPos)&&(subPos<src.length)&&(src[subPos]==Iri.CODEPOINT_COLON)) {
            retPos=subPos+1;
        }
        // Runs whether or not a scheme was found and may consume nothing, so an empty hierarchical
        // part is allowed.
        retPos=skipIhier(src, retPos);
        // The query and the fragment are each scanned only after their delimiter, which is skipped
        // first, so an empty query after '?' or an empty fragment after '#' is still accepted.
        if ((retPos<src.length)&&(src[retPos]==Iri.CODEPOINT_QUESTION_MARK)) {
            retPos++;
            retPos=skipIquery(src, retPos);
        }
        if ((retPos<src.length)&&(src[retPos]==Iri.CODEPOINT_NUMBER_SIGN)) {
            retPos++;
            retPos=skipIfragment(src, retPos);
        }
        return retPos;
    }

    /**
     * A leading '//' selects authority plus abempty path; otherwise an absolute path is tried,
     * then a rootless one, and when neither consumes anything pos is returned for an empty path.
     */
    public static int skipIhier(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int length, retPos, subPos;
        length=src.length-pos;
        if ((length>=2)
                &&(src[pos+0]==Iri.CODEPOINT_SOLIDUS)
                &&(src[pos+1]==Iri.CODEPOINT_SOLIDUS))
        {
            retPos=pos+2;
            retPos=skipIauthority(src, retPos);
            retPos=skipIpathAbEmpty(src, retPos);
            return retPos;
        }
        subPos=skipIpathAbsolute(src, pos);
        if (subPos!=pos) return subPos;
        subPos=skipIpathRootless(src, pos);
        if (subPos!=pos) return subPos;
        return pos;
    }

    /**
     * Needs an alphabetic first code point, then continues over letters, digits, '+', '-' and '.'.
     * It does not look for the closing colon; skipIri does that. Example: 'a1+b:' returns pos+4,
     * stopping at the colon.
     */
    public static int skipScheme(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int retPos;
        if (pos==src.length) return pos;
        if (!IriChar.isAlpha(src[pos])) return pos;
        for (retPos=pos+1; retPos<src.length; retPos++) {
            if (!IriChar.isAlpha(src[retPos])
                    &&(!IriChar.isDigit(src[retPos]))
                    &&(src[retPos]!=Iri.CODEPOINT_PLUS_SIGN)
                    &&(src[retPos]!=Iri.CODEPOINT_HYPHEN_MINUS)
                    &&(src[retPos]!=Iri.CODEPOINT_FULL_STOP))
            {return retPos;}
        }
        return retPos;
    }

    /**
     * Userinfo and host share many code points, so the userinfo scan is kept only when an '@'
     * follows it; otherwise retPos stays at pos and the same text is scanned again as host.
     */
    public static int skipIauthority(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int retPos, subPos;
        retPos=pos;
        subPos=skipIuserInfo(src, retPos);
        if ((subPos!=retPos)
                &&(subPos<src.length)
                &&(src[subPos]==Iri.CODEPOINT_COMMERCIAL_AT))
        {
            retPos=subPos+1;
        }
        retPos=skipIhost(src, retPos);
        // The port may be empty: after the ':' skipPort may consume zero digits, and the colon is
        // still consumed.
        if ((retPos<src.length)&&(src[retPos]==Iri.CODEPOINT_COLON)) {
            retPos++;
            retPos=skipPort(src, retPos);
        }
        return retPos;
    }

    /**
     * Consumes iunreserved code points, sub-delims, ':' and percent-encoded triplets. It stops at
     * the first other code point, and also at a '%' that is not followed by two hex digits, which
     * is left unconsumed. It may return pos for an empty userinfo.
     */
    public static int skipIuserInfo(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int retPos, subPos;
        retPos=pos;
        while (retPos<src.length) {
            if (IriChar.isIunreserved(src[retPos])
                    ||IriChar.isSubDelims(src[retPos])
                    ||(src[retPos]==Iri.CODEPOINT_COLON))
            {
                retPos++;
                continue;
            }
            subPos=skipPctEncoded(src, retPos);
            if (subPos==retPos) return retPos;
            retPos=subPos;
        }
        return retPos;
    }

    /**
     * The IP literal is tried first. A failed literal returns pos, so the reg-name scan, which may
     * match nothing, starts from the same index.
     */
    public static int skipIhost(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int retPos, subPos;
        subPos=skipIpLiteral(src, pos);
        if (subPos!=pos) return subPos;
        retPos=skipIregName(src, pos);
        return retPos;
    }

    /**
     * Consumes zero or more digits with no limit on count or value, so '99999' is consumed whole.
     */
    public static int skipPort(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int retPos;
        retPos=pos;
        while (retPos<src.length) {
            if (IriChar.isDigit(src[retPos])) {
                retPos++;
                continue;
            }
            break;
        }
        return retPos;
    }

    /**
     * All or nothing: '[', then an IPv6 address or an IPvFuture, then ']'. Any failure returns
     * pos, so a bracket is never consumed on its own. At least two code points must remain.
     */
    public static int skipIpLiteral(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int length, retPos, subPos;
        length=src.length-pos;
        if (length<2) return pos;
        retPos=pos;
        if (src[retPos+0]!=Iri.CODEPOINT_LEFT_SQUARE_BRACKET) return pos;
        retPos++;
        subPos=skipIpV6Address(src, retPos);
        // IPvFuture is tried only when the IPv6 scan consumed nothing.
        if (subPos==retPos) {
            subPos=skipIpVFuture(src, retPos);
            if (subPos==retPos) return pos;
        }
        retPos=subPos;
        // Running out of input before the ']' also rejects the whole literal.
        if ((retPos==src.length)
                ||(src[retPos]!=Iri.CODEPOINT_RIGHT_SQUARE_BRACKET))
        {return pos;}
        retPos++;
        return retPos;
    }

    /**
     * Needs the small-letter 'v' constant, one or more hex digits, '.', then one or more
     * unreserved code points, sub-delims or ':'. Each missing piece returns pos. Example: 'v1.x'
     * gives a hex run to 2, the dot to 3 and the tail to 4.
     */
    public static int skipIpVFuture(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int retPos, subPos;
        retPos=pos;
        if ((retPos==src.length)||(src[retPos]!=Iri.CODEPOINT_LATIN_SMALL_LETTER_V)) return pos;
        retPos++;
        for (subPos=retPos; subPos<src.length; subPos++) {
            if (!IriChar.isHexdig(src[subPos])) break;
        }
        if (subPos==retPos) return pos;
        retPos=subPos;
        if ((retPos==src.length)||(src[retPos]!=Iri.CODEPOINT_FULL_STOP)) return pos;
        retPos++;
        for (subPos=retPos; subPos<src.length; subPos++) {
            if (IriChar.isUnreserved(src[subPos])||
                    IriChar.isSubDelims(src[subPos])||
                    (src[subPos]==Iri.CODEPOINT_COLON))
            {continue;}
            break;
        }
        if (subPos==retPos) return pos;
        retPos=subPos;
        return retPos;
    }

    /**
     * Tries nine alternatives in turn, each starting again from pos, and returns at the first one
     * that matches completely. Example '1::2': the forms with a fixed count of 'h16:' pairs after
     * '::' find too few pairs, the ls32 form fails because '2' alone is neither 'h16:h16' nor
     * IPv4, and the form ending in '::' h16 then returns pos+4.
     */
    public static int skipIpV6Address(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int subPos1, subPos2, subPos3, subPos4, subPos5;

        //6(h16 ":") ls32
        subPos1=skipH16ColonNotColon(src, pos, 6, 6);
        if (subPos1!=pos) {
            subPos2=skipLs32(src, subPos1);
            if (subPos2!=subPos1) return subPos2;
        }

        //"::" 5(h16 ":") ls32
        subPos1=skipColonColon(src, pos);
        if (subPos1!=pos) {
            subPos2=skipH16ColonNotColon(src, subPos1, 5, 5);
            if (subPos2!=subPos1) {
                subPos3=skipLs32(src, subPos2);
                if (subPos3!=subPos2) return subPos3;
            }
        }

        //[h16] "::" 4(h16 ":") ls32
        subPos1=skipH16(src, pos);
        subPos2=skipColonColon(src, subPos1);
        if (subPos2!=subPos1) {
            subPos3=skipH16ColonNotColon(src, subPos2, 4, 4);
            if (subPos3!=subPos2) {
                subPos4=skipLs32(src, subPos3);
                if (subPos4!=subPos3) return subPos4;
            }
        }

        //[ *1(h16 ":") h16 ] "::" 3(h16 ":") ls32
        subPos1=skipH16ColonNotColon(src, pos, 0, 1);
        subPos2=skipH16(src, subPos1);
        // Pairs of the form 'h16:' were consumed but no closing h16 followed them. The scan
        // returns pos at once here, and the later alternatives are not tried; the same pattern
        // repeats below.
        if ((subPos1!=pos)&&(subPos2==subPos1)) return pos;
        subPos3=skipColonColon(src, subPos2);
        if (subPos3!=subPos2) {
            subPos4=skipH16ColonNotColon(src, subPos3, 3, 3);
            if (subPos4!=subPos3) {
                subPos5=skipLs32(src, subPos4);
                if (subPos5!=subPos4) return subPos5;
            }
        }

        //[ *2(h16 ":") h16 ] "::" 2(h16 ":") ls32
        subPos1=skipH16ColonNotColon(src, pos, 0, 2);
        subPos2=skipH16(src, subPos1);
        if ((subPos1!=pos)&&(subPos2==subPos1)) return pos;
        subPos3=skipColonColon(src, subPos2);
        if (subPos3!=subPos2) {
            subPos4=skipH16ColonNotColon(src, subPos3, 2, 2);
            if (subPos4!=subPos3) {
                subPos5=skipLs32(src, subPos4);
                if (subPos5!=subPos4) return subPos5;
            }
        }

        //[ *3(h16 ":") h16 ] "::" h16 ":" ls32
        subPos1=skipH16ColonNotColon(src, pos, 0, 3);
        subPos2=skipH16(src, subPos1);
        if ((subPos1!=pos)&&(subPos2==subPos1)) return pos;
        subPos3=skipColonColon(src, subPos2);
        if (subPos3!=subPos2) {
            subPos4=skipH16ColonNotColon(src, subPos3, 1, 1);
            if (subPos4!=subPos3) {
                subPos5=skipLs32(src, subPos4);
                if (subPos5!=subPos4) return subPos5;
            }
        }

        //[ *4(h16 ":") h16 ] "::" ls32
        subPos1=skipH16ColonNotColon(src, pos, 0, 4);
        subPos2=skipH16(src, subPos1);
        if ((subPos1!=pos)&&(subPos2==subPos1)) return pos;
        subPos3=skipColonColon(src, subPos2);
        if (subPos3!=subPos2) {
            subPos4=skipLs32(src, subPos3);
            if (subPos4!=subPos3) return subPos4;
        }

        //[ *5(h16 ":") h16 ] "::" h16
        subPos1=skipH16ColonNotColon(src, pos, 0, 5);
        subPos2=skipH16(src, subPos1);
        if ((subPos1!=pos)&&(subPos2==subPos1)) return pos;
        subPos3=skipColonColon(src, subPos2);
        if (subPos3!=subPos2) {
            subPos4=skipH16(src, subPos3);
            if (subPos4!=subPos3) return subPos4;
        }

        //[ *6(h16 ":") h16 ] "::"
        subPos1=skipH16ColonNotColon(src, pos, 0, 6);
        subPos2=skipH16(src, subPos1);
        if ((subPos1!=pos)&&(subPos2==subPos1)) return pos;
        subPos3=skipColonColon(src, subPos2);
        if (subPos3!=subPos2) return subPos3;

        return pos;
    }

    public static int skipLs32(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int retPos, subPos;

        //h16 ":" h16
        retPos=skipH16ColonNotColon(src, pos, 1, 1);
        if ((retPos!=pos)&&(retPos!=src.length)) {
            subPos=skipH16(src, retPos);
            if (subPos!=retPos) {
                retPos=subPos;
                return retPos;
            }
        }

        //IPv4address
        retPos=skipIpV4Address(src, pos);
        return retPos;
    }

    /**
     * Exactly four dec-octets separated by '.'. Any missing dot or octet returns pos, so a partial
     * '1.2.3' consumes nothing.
     */
    public static int skipIpV4Address(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int retPos, subPos;
        retPos=pos;
        for (int i=0; i<4; i++) {
            if (i>0) {
                if ((retPos==src.length)||(src[retPos]!=Iri.CODEPOINT_FULL_STOP))
                    return pos;
                retPos++;
            }
            subPos=skipDecOctet(src, retPos);
            if (subPos==retPos) return pos;
            retPos=subPos;
        }
        return retPos;
    }

    /**
     * The patterns are tested longest first so that '250' is not cut to '25'. Example '256':
     * 25[0-5] fails on '6', 2[0-4] fails on '5', and [1-9][0-9] returns pos+2. The caller,
     * skipIpV4Address, then expects '.' but finds '6' and rejects. For '01', only [0-9] matches,
     * giving pos+1.
     */
    public static int skipDecOctet(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int length;

        length=src.length-pos;

        //25[0-5]
        if ((length>=3)
                &&(src[pos+0]==Iri.CODEPOINT_DIGIT_TWO)
                &&(src[pos+1]==Iri.CODEPOINT_DIGIT_FIVE)
                &&(src[pos+2]>=Iri.CODEPOINT_DIGIT_ZERO)
                &&(src[pos+2]<=Iri.CODEPOINT_DIGIT_FIVE)) return pos+3;

        //2[0-4][0-9]
        if ((length>=3)
                &&(src[pos+0]==Iri.CODEPOINT_DIGIT_TWO)
                &&(src[pos+1]>=Iri.CODEPOINT_DIGIT_ZERO)
                &&(src[pos+1]<=Iri.CODEPOINT_DIGIT_FOUR)
                &&(src[pos+2]>=Iri.CODEPOINT_DIGIT_ZERO)
                &&(src[pos+2]<=Iri.CODEPOINT_DIGIT_NINE)) return pos+3;

        //1[0-9][0-9]
        if ((length>=3)
                &&(src[pos+0]==Iri.CODEPOINT_DIGIT_ONE)
                &&(src[pos+1]>=Iri.CODEPOINT_DIGIT_ZERO)
                &&(src[pos+1]<=Iri.CODEPOINT_DIGIT_NINE)
                &&(src[pos+2]>=Iri.CODEPOINT_DIGIT_ZERO)
                &&(src[pos+2]<=Iri.CODEPOINT_DIGIT_NINE)) return pos+3;

        //[1-9][0-9]
        if ((length>=2)
                &&(src[pos+0]>=Iri.CODEPOINT_DIGIT_ONE)
                &&(src[pos+0]<=Iri.CODEPOINT_DIGIT_NINE)
                &&(src[pos+1]>=Iri.CODEPOINT_DIGIT_ZERO)
                &&(src[pos+1]<=Iri.CODEPOINT_DIGIT_NINE)) return pos+2;

        //[0-9]
        if ((length>=1)
                &&(src[pos+0]>=Iri.CODEPOINT_DIGIT_ZERO)
                &&(src[pos+0]<=Iri.CODEPOINT_DIGIT_NINE)) return pos+1;

        return pos;
    }

    /**
     * Same scan as skipIuserInfo except that ':' is not accepted, so 'host:80' stops at the colon
     * and leaves it for the port.
     */
    public static int skipIregName(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int retPos, subPos;
        retPos=pos;
        while (retPos<src.length) {
            if (IriChar.isIunreserved(src[retPos])
                    ||IriChar.isSubDelims(src[retPos]))
            {
                retPos++;
                continue;
            }
            subPos=skipPctEncoded(src, retPos);
            if (subPos==retPos) return retPos;
            retPos=subPos;
        }
        return retPos;
    }

    /**
     * Returns the first non-empty result of the abempty, absolute and rootless scans, or pos for
     * an empty path.
     */
    public static int skipIpath(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int subPos;
        subPos=skipIpathAbEmpty(src, pos);
        if (subPos!=pos) return subPos;
        subPos=skipIpathAbsolute(src, pos);
        if (subPos!=pos) return subPos;
        subPos=skipIpathRootless(src, pos);
        if (subPos!=pos) return subPos;
        return pos;
    }

    /**
     * Zero or more groups of '/' plus a segment, where each segment may be empty, so '//' is
     * consumed whole. Any code point other than '/' at a group start ends the path.
     */
    public static int skipIpathAbEmpty(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int retPos;
        retPos=pos;
        while (retPos<src.length) {
            if (src[retPos]!=Iri.CODEPOINT_SOLIDUS) return retPos;
            retPos++;
            if (retPos<src.length) retPos=skipIsegment(src, retPos);
        }
        return retPos;
    }

    /**
     * A '/', optionally followed by a non-empty segment and further '/'-segment groups. When the
     * first segment is empty only the single '/' is consumed: for '//a' the result is pos+1.
     */
    public static int skipIpathAbsolute(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int retPos, subPos;
        if (pos==src.length) return pos;
        if (src[pos]!=Iri.CODEPOINT_SOLIDUS) return pos;
        subPos=skipIsegment(src, pos+1);
        if (subPos==pos+1) return pos+1;
        retPos=subPos;
        while (retPos<src.length) {
            if (src[retPos]!=Iri.CODEPOINT_SOLIDUS) return retPos;
            retPos++;
            if (retPos<src.length) retPos=skipIsegment(src, retPos);
        }
        return retPos;
    }

    /**
     * The first segment must be non-empty, otherwise pos is returned. After it, the same
     * '/'-segment loop as the absolute form runs.
     */
    public static int skipIpathRootless(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int retPos, subPos;
        subPos=skipIsegment(src, pos);
        if (subPos==pos) return pos;
        retPos=subPos;
        while (retPos<src.length) {
            if (src[retPos]!=Iri.CODEPOINT_SOLIDUS) return retPos;
            retPos++;
            if (retPos<src.length) retPos=skipIsegment(src, retPos);
        }
        return retPos;
    }

    /**
     * Zero or more ipchar units, where one unit is one code point or one percent triplet.
     */
    public static int skipIsegment(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int retPos, subPos;
        retPos=pos;
        while (retPos<src.length) {
            subPos=skipIpchar(src, retPos);
            if (subPos==retPos) return retPos;
            retPos=subPos;
        }
        return retPos;
    }

    /**
     * Adds '/', '?' and iprivate code points to ipchar, so a second '?' stays inside the query.
     */
    public static int skipIquery(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int retPos, subPos;
        retPos=pos;
        while (retPos<src.length) {
            if ((src[retPos]==Iri.CODEPOINT_SOLIDUS)
                    ||(src[retPos]==Iri.CODEPOINT_QUESTION_MARK)
                    ||IriChar.isIprivate(src[retPos]))
            {
                retPos++;
                continue;
            }
            subPos=skipIpchar(src, retPos);
            if (subPos==retPos) return retPos;
            retPos=subPos;
        }
        return retPos;
    }

    /**
     * Like the query scan but without iprivate code points, so an iprivate code point ends the
     * fragment.
     */
    public static int skipIfragment(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int retPos, subPos;
        retPos=pos;
        while (retPos<src.length) {
            if ((src[retPos]==Iri.CODEPOINT_SOLIDUS)
                    ||(src[retPos]==Iri.CODEPOINT_QUESTION_MARK))
            {
                retPos++;
                continue;
            }
            subPos=skipIpchar(src, retPos);
            if (subPos==retPos) return retPos;
            retPos=subPos;
        }
        return retPos;
    }

    /**
     * Consumes one code point (iunreserved, sub-delims, ':', '@', '[' or ']'), or else one
     * percent-encoded triplet; otherwise it returns pos.
     */
    public static int skipIpchar(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int subPos;
        if (pos==src.length) return pos;
        if (IriChar.isIunreserved(src[pos])
                ||(IriChar.isSubDelims(src[pos]))
                ||(src[pos]==Iri.CODEPOINT_COLON)
                ||(src[pos]==Iri.CODEPOINT_COMMERCIAL_AT)
                ||(src[pos]==Iri.CODEPOINT_LEFT_SQUARE_BRACKET)
                ||(src[pos]==Iri.CODEPOINT_RIGHT_SQUARE_BRACKET))
        {return pos+1;}
        subPos=skipPctEncoded(src, pos);
        return subPos;
    }

    /**
     * Three code points must remain. A '%' with fewer than two hex digits after it, for example
     * '%4' at the end, returns pos.
     */
    public static int skipPctEncoded(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int length;
        length=src.length-pos;
        if (length<3) return pos;
        if ((src[pos]==Iri.CODEPOINT_PERCENT_SIGN)
                &&(IriChar.isHexdig(src[pos+1]))
                &&(IriChar.isHexdig(src[pos+2])))
        {return pos+3;}
        return pos;
    }

    /**
     * Skips the code points that PbUnicode.isWhiteSpace accepts and returns the first index that
     * is not white space.
     */
    public static int skipWhiteSpace(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int retPos;
        for (retPos=pos; retPos<src.length; retPos++) {
            if (!PbUnicode.isWhiteSpace(src[retPos])) break;
        }
        return retPos;
    }

    /**
     * Consumes up to maxCount 'h16:' pairs but returns pos when fewer than minCount were found.
     * Example '1:2::' with 0..6: '1:' is taken; then '2' is followed by '::', so the loop stops
     * and the result is pos+2 with a count of 1.
     */
    public static int skipH16ColonNotColon(int[] src, int pos, int minCount, int maxCount)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        Arguments.checkGreaterOrEqual(minCount, "minCount", 0, "0");
        Arguments.checkGreater(maxCount, "maxCount", 0, "0");
        Arguments.checkGreaterOrEqual(maxCount, "maxCount", minCount, "minCount");
        int retPos, subPos, count;
        retPos=pos;
        for (count=0; count<maxCount; count++) {
            subPos=skipH16(src, retPos);
            if (subPos==retPos) break;
            // Stopping before a colon that is followed by another colon leaves '::' for
            // skipColonColon. The h16 in front of it is not consumed either, so callers read it
            // with skipH16. An h16 at the end of the input without a colon is also left.
            if (subPos==src.length
                    ||(src[subPos]!=Iri.CODEPOINT_COLON)
                        ||((subPos+1<src.length)&&(src[subPos+1]==Iri.CODEPOINT_COLON)))
            {break;}
            retPos=subPos+1;
        }
        if (count<minCount) return pos;
        return retPos;
    }

    /**
     * Consumes at most four hex digits and may consume none, returning pos. A fifth digit is left,
     * so '12345' returns pos+4.
     */
    public static int skipH16(int[] src, int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int i;
        for (i=pos; i<pos+4; i++) {
            if (i>=src.length) break;
            if (!IriChar.isHexdig(src[i])) break;
        }
        return i;
    }

    /**
     * Consumes exactly '::' or nothing; at least two code points must remain.
     */
    public static int skipColonColon(int src[], int pos)
    {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
        int length;
        length=src.length-pos;
        if ((length>=2)&&(src[pos+0]==Iri.CODEPOINT_COLON)&&(src[pos+1]==Iri.CODEPOINT_COLON)) {
            return pos+2;
        }
        return pos;
    }
}
