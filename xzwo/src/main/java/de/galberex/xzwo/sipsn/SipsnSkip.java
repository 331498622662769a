package de.galberex.xzwo.sipsn;

import java.util.Calendar;

import de.galberex.base.Arguments;
import de.galberex.base.Asserts;
import de.galberex.base.Chars;
import de.galberex.base.CodePointIterator;
import de.galberex.xzwo.iri.IriSkip;

/**
 * Provides functions to skip the known syntax of the grammar.<br>
 * To differ this implementation in terms of verification from other implementations, the method names starts always with {@code skip}.<br>
 * A syntax mismatch never triggers an error; the functions just return the position which has the same value as the {@code pos}-argument.<br>
 * Invalid arguments (null array, position out of range) are rejected by the argument checks.<br>
 *
 */
public final class SipsnSkip {
	/**
	 * Result of skipWkday, holding the position after the match and the matched weekday. When
	 * nothing matched, pos is the start position and weekday is WEEKDAY_NONE.
	 */
	public static final class SkipWkdayResult {
		/**
		 * Marks "no weekday". It is -1, so it never equals one of the Calendar weekday constants
		 * stored here.
		 */
		public static final int WEEKDAY_NONE = -1;

		private int pos;
		private int weekday;

		public SkipWkdayResult(final int pos, final int weekday) {
			this.pos = pos;
			this.weekday = weekday;
		}

		/**
		 * Returns the current position
		 *
		 * @return the current position
		 */
		public int pos() {
			return pos;
		}

		/**
		 * Returns true if a weekday was found,otherwise false.
		 *
		 * @return true if a weekday was found,otherwise false.
		 */
		public boolean hasWeekday() {
			return weekday != WEEKDAY_NONE;
		}

		/**
		 * Returns the founded weekday.
		 *
		 * @return the founded weekday.
		 */
		public int weekday() {
			return weekday;
		}
	}

	/**
	 * Skip an Accept.
	 * <p>
	 * Accept grammar:<br>
	 * Accept ::= &quot;Accept&quot; HCOLON (&quot;*&quot; / ( media-range [ accept-params ]))*(COMMA ( &quot;*&quot; / ( media-range [ accept-params ])))<br>
	 * see <a href="https://tools.ietf.org/html/rfc3261#section-20.1">Chapter 20.1. of RFC3261</a>
	 * </p>
	 * <p>
	 * Accept: text/*;q=0.3, text/html;q=0.7, text/html;level=1,text/html;level=2;q=0.4,*\/*;q=0.5
	 * </p>
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for property.
	 * @return the position after the 'AcceptRange'-Syntax.
	 */

	public static int skipAccept(final int[] src, final int pos) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
		int retPos = pos;
		int i;
		boolean mediaType = true;
		boolean mediaSubtype = true;

		// skipMediaType refuses a lone '*', so a wildcard type reaches the explicit '*' branch
		// below, which records it in mediaType.
		i = SipsnSkip.skipMediaType(src, retPos);
		if (i == retPos) {
			i = SipsnSkip.skipCodePoint(src, retPos, '*');
			if (i == retPos) {
				return pos;
			} else {
				mediaType = false;
			}
		}
		retPos = i;
		i = SipsnSkip.skipSlash(src, retPos);
		if (i == retPos) {
			return pos;
		}
		retPos = i;
		i = SipsnSkip.skipMediaSubtype(src, retPos);
		if (i == retPos) {
			// skipMediaSubtype also refuses a lone '*', so the wildcard subtype is handled here
			// and recorded in mediaSubtype.
			i = SipsnSkip.skipCodePoint(src, retPos, '*');
			if (i == retPos) {
				return pos;
			} else {
				mediaSubtype = false;
			}
		}
		retPos = i;
		// a wildcard type must not be followed by a concrete subtype
		if (!mediaType && mediaSubtype) {
			return pos;
		}
		// Parameters are optional, so a missing ";param" still leaves the position after the
		// subtype.
		i = SipsnSkip.skipGenericParams(src, retPos);
		retPos = i;
		return retPos;
	}

	/**
	 * Accept-Encoding grammar:<br>
	 * Accept-Encoding ::= &quot;Accept-Encoding&quot; HCOLON (codings *(COMMA codings))?<br>
	 * codings ::= content-coding / &quot;*&quot;<br>
	 * content-coding ::= token<br>
	 * see <a href="https://tools.ietf.org/html/rfc3261#section-20.2">section 20.2 of RFC3261</a>
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan.
	 * @return the position after the 'Accept-Encoding'-Syntax.
	 */
	public static int skipAcceptEncoding(final int[] src, final int pos) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

		int retPos = pos;
		int i;

		// Either a content-coding token or '*' is required. Without one, the whole entry fails.
		i = SipsnSkip.skipContentCoding(src, retPos);
		if (i == retPos) {
			i = SipsnSkip.skipCodePoint(src, retPos, '*');
			if (i == retPos) {
				return pos;
			}
		}
		retPos = i;
		i = SipsnSkip.skipGenericParams(src, retPos);
		retPos = i;
		return retPos;
	}

	/**
	 * Skip Addr-Spec.<br>
	 * Addr-Spec-Grammar:<br>
	 * Addr-Spec ::= SIP-URI / SIPS-URI / absoluteURI<br>
	 * <br>
	 * see <a href="https://tools.ietf.org/html/rfc3261#section-25.1">section 25.1 of RFC3261</a>
	 *
	 * @param src the code point array
	 * @param pos the position, to start scanning for property.
	 * @return the position after the 'Addr-Spec'-Syntax
	 */
	public static int skipAddrSpec(final int[] src, final int pos) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
		int i = pos;

		// Advances to the first ';' or to the end, and skipUri scans only from there.
		while (i < src.length && src[i] != ';') {
			i++;
		}
		return SipsnSkip.skipUri(src, i);
	}

	/**
	 * Skip Call-ID. <br>
	 * Call-ID-Grammar: Call-ID ::= (&quot;i&quot; / &quot;Call-ID&quot;) HCOLON word [&quot;@&quot; word]<br>
	 * see <a href="https://tools.ietf.org/html/rfc3261#section-25.1">section 25.1 of RFC3261</a>
	 *
	 * @param src the code point array.
	 * @param pos the start position.
	 * @return the position after skipping the CallId-Syntax.
	 */
	public static int skipCallId(final int[] src, final int pos) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
		int retPos = pos;
		int i;

		// With no leading word, nothing is consumed.
		i = SipsnSkip.skipWord(src, pos);
		if (i == retPos) {
			return retPos;
		}
		retPos = i;
		i = SipsnSkip.skipCodePoint(src, retPos, '@');
		// A word without '@' is a complete Call-ID, and the position after the word is returned.
		if (i == retPos) {
			return retPos;
		}
		retPos = i;
		i = SipsnSkip.skipWord(src, retPos);
		// An '@' must be followed by a second word. Otherwise even the first word is given back,
		// and pos is returned.
		if (i == retPos) {
			return pos;
		}
		retPos = i;
		return retPos;
	}

	/**
	 * Skips the given char. If the position is at or after the array length or the char do not match , the position will not be incremented.
	 *
	 * @param src       the code point array.
	 * @param pos       the current position.
	 * @param codePoint the char to be skipped
	 * @return the position after skipping.
	 */
	public static int skipCodePoint(final int[] src, final int pos, final char codePoint) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
		Chars.checkCodePointOk(codePoint, "codePoint");

		// Checks pos == src.length first so that src[pos] is never read past the end.
		if (pos == src.length || src[pos] != codePoint) {
			return pos;
		}
		return pos + 1;
	}

	/**
	 * Skips the given char with optional suffix SWS.<br>
	 * If a SWS is present, it is ignored.<br><br>
	 * If the position is at or after the array length or the char do not match , the position will not be incremented.
	 *
	 * @param src       the code point array.
	 * @param pos       the current position.
	 * @param codePoint the char to be skipped
	 * @return the position after skipping.
	 */
	public static int skipCodePointSws(final int[] src, final int pos, final int codePoint) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
		Chars.checkCodePointOk(codePoint, "codePoint");

		if (pos == src.length || src[pos] != codePoint) {
			return pos;
		}
		// The trailing SWS is consumed only when the code point matched.
		return skipSws(src, (pos + 1));
	}

	/**
	 * Skip a comment
	 * <p>
	 * Comment-Grammar: comment ::= LPAREN *((ctext / quoted-pair / comment)) RPAREN
	 * see <a href="https://tools.ietf.org/html/rfc3261#section-25.1">section 25.1 of RFC3261</a>
	 * </p>
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for comment.
	 * @return the position after the 'comment'-syntax.
	 */

	public static int skipComment(final int[] src, final int pos) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
		int retPos = pos;
		int i;

		i = SipsnSkip.skipLparen(src, retPos);
		if (i == retPos) {
			return pos;
		}
		retPos = i;
		int level = 1;
		while (retPos < src.length && level != 0) {
			// Accepts LWS and every code point from 33 to 126 except '(', ')' and '\\', plus
			// everything from 128 up. Other control characters and 127 fall through to the
			// branches below and end in failure.
			if (SipsnChar.isLws(src[retPos]) || (src[retPos] >= 33 && src[retPos] <= 39) || (src[retPos] >= 42 && src[retPos] <= 91) || (src[retPos] >= 93 && src[retPos] <= 126) || src[retPos] >= 128) {
				retPos++;
			} else if (src[retPos] == '\\') {
				// A backslash must be followed by one more code point. A backslash as the last
				// element fails the whole comment.
				if (retPos == src.length - 1) {
					return pos;
				} else if (src[retPos + 1] == '\r' || src[retPos + 1] == '\n') {
					return pos;
				} else {
					// A quoted pair consumes the backslash and the escaped code point together, so
					// an escaped '(' or ')' does not change the nesting level.
					retPos += 2;
				}
			} else if (src[retPos] == '(') {
				// skipLparen also consumes the SWS around the parenthesis. The current code point
				// is '(', so the skip must advance, and the assertion checks that.
				i = SipsnSkip.skipLparen(src, retPos);
				Asserts.assertUnequal(retPos, "retPos", i, "i");
				retPos = i;
				level++;
			} else if (src[retPos] == ')') {
				// The same applies to ')': the skip consumes surrounding SWS and must advance.
				i = SipsnSkip.skipRparen(src, retPos);
				Asserts.assertUnequal(retPos, "retPos", i, "i");
				retPos = i;
				level--;
			} else {
				return pos;
			}
		}
		// Running out of input before the nesting returns to zero fails the whole comment. For
		// example, "(a(b)c)" goes to level 1, 2, 1 and 0 and is accepted, but "(a(b)" ends at
		// level 1 and returns pos.
		if (level > 0) {
			return pos;
		} else {
			return retPos;
		}
	}

	/**
	 * Skip Content-Coding.<br>
	 * Content-Coding ::= token
	 * see <a href="https://tools.ietf.org/html/rfc3261#section-20.2">section 20.2 of RFC3261</a>
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan.
	 * @return the position after the 'Content-Coding'-Syntax.
	 */
	public static int skipContentCoding(final int[] src, final int pos) {
		return SipsnSkip.skipToken(src, pos);
	}

	/**
	 * Skip digits.
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for digits.
	 * @return the result of the scan. If no digits found, it returns the entrance position, otherwise returning the exit position.
	 */
	public static int skipDigits(final int[] src, final int pos) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

		// If there are no digits, pos is returned. The number of digits is not limited.
		for (int i = pos; i < src.length; i++) {
			if (!SipsnChar.isDigit(src[i])) {
				return i;
			}
		}
		return src.length;
	}

	/**
	 * Skip Display-Name-Syntax
	 * <p>
	 * Display-Name-Grammar:<br>
	 * Display-Name ::= *(token LWS)/ quoted-string
	 * </p>
	 * see <a href='https://tools.ietf.org/html/rfc3261#section-25.1'>Chapter 25.1 of RFC3261</a>
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for the display name.
	 * @return the position after the 'Display-Name'-Syntax.
	 */
	public static int skipDisplayName(final int[] src, final int pos) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

		int retPos;
		// The quoted-string form is tried first. Only if it fails is the token sequence tried.
		retPos = skipQuotedString(src, pos);
		if (retPos != pos) {
			return retPos;
		} else {
			retPos = pos;
			// Zero or more tokens, each followed by optional LWS. Trailing LWS after the last
			// token is consumed, and an empty match returns pos.
			while (true) {
				int i = skipToken(src, retPos);
				if (i == retPos) {
					break;
				} else {
					retPos = skipLws(src, i);
				}
			}
			return retPos;
		}
	}


	/**
	 * Skip the domain-label-Syntax.<br>
	 * Domain-label-Grammar:<br>
	 * domainlabel = alphanum / alphanum *( alphanum / &quot;-&quot; ) alphanum<br>
	 * see <a href="https://tools.ietf.org/html/rfc3261#section-19.1.1">section 19.1.1 of RFC3261</a>
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for domain label.
	 * @return the position after the 'domain label'-Syntax.
	 */
	public static int skipDomainLabel(final int[] src, final int pos) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

		// committed is the end of the last alphanumeric or escape, so trailing hyphens are never
		// consumed. For example, "ab-." returns pos + 2, leaving "-." unconsumed.
		int committed = pos;

		int i = pos;
		while (i < src.length) {
			if (SipsnChar.isAlphanum(src[i])) {
				committed = i + 1;
				i++;
			} else if (src[i] == '-') {
				// A label may not start with a hyphen.
				if (i == pos) {
					return committed;
				}
				i++;
			} else if (src[i] == '%') {
				// Ensures i + 1 and i + 2 are inside the array before the two hex digits are read.
				if (i >= src.length - 2) {
					return committed;
				}
				if (!SipsnChar.isHexdig(src[i + 1]) || !SipsnChar.isHexdig(src[i + 2])) {
					return committed;
				}
				// The escape "%41" counts as one alphanumeric unit. i ends just past its last
				// digit, and committed moves there too.
				i += 2;
				committed = i + 1;
				i++;
			} else {
				break;
			}
		}
		return committed;
	}

	/**
	 * Skip Equal-Syntax.<br>
	 * Equal-Grammar: SWS &quot;=&quot; SWS
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for equal sign and surrounding SWS.
	 * @return the position after the equal sign and trailing SWS.
	 */

	public static int skipEqual(final int[] src, final int pos) {
		return SipsnSkip.skipSwsCodePointSws(src, pos, '=');
	}

	/**
	 * Skip generic-param Syntax.<br>
	 * generic-param-Grammar:<br>
	 * generic-param ::= token [ EQUAL gen-value ]
	 * see <a href="https://tools.ietf.org/html/rfc3261#section-25.1">section 25.1 of RFC3261</a>
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for generic-param.
	 * @return the position after the generic-param-Syntax.
	 */
	public static int skipGenericParam(final int[] src, final int pos) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
		int retPos = pos;
		int i;

		i = SipsnSkip.skipToken(src, retPos);
		if (i == retPos) {
			return pos;
		}
		retPos = i;
		i = SipsnSkip.skipEqual(src, retPos);
		// A name without '=' is a complete parameter.
		if (i == retPos) {
			return retPos;
		}
		retPos = i;
		// The value alternatives are tried in order, token, then host, then quoted string, and the
		// first one that advances wins.
		i = SipsnSkip.skipToken(src, retPos);
		if (i != retPos) {
			return i;
		}
		i = SipsnSkip.skipHost(src, retPos);
		if (i != retPos) {
			return i;
		}
		i = SipsnSkip.skipQuotedString(src, retPos);
		if (i != retPos) {
			return i;
		}
		// An '=' with no recognisable value fails the whole parameter, including its name.
		return pos;
	}

	/**
	 * Skip Generic-Params.<br>
	 * Generic-Params-Grammar:<br>
	 * *( SEMI generic-param )
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for generic-params.
	 * @return the position after generic-params.
	 */
	public static int skipGenericParams(final int[] src, final int pos) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
		int retPos = pos;

		while (retPos < src.length) {
			// If the loop breaks, retPos is still before the semicolon, so a ';' that has no
			// parameter after it stays unconsumed.
			int i = SipsnSkip.skipSemi(src, retPos);
			if (i == retPos) {
				break;
			}
			// the semicolon only counts if a parameter follows
			int j = SipsnSkip.skipGenericParam(src, i);
			if (j == i) {
				break;
			}
			retPos = j;
		}
		return retPos;
	}

	/**
	 * Skip the Host-Syntax.<br>
	 * Host Grammar:<br>
	 * host-Syntax = hostname / IPv4address / IPv6reference<br>
	 * see <a href="https://tools.ietf.org/html/rfc3261#section-19.1">section 19.1 of RFC3261</a>
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for host syntax.
	 * @return the position after the 'host'-syntax.
	 */
	public static int skipHost(final int[] src, final int pos) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
		int retPos = pos;

		// All three alternatives scan from pos, and the longest match wins. A hostname scan can
		// stop earlier than another alternative on the same input.
		retPos = Math.max(retPos, SipsnSkip.skipHostname(src, pos));
		retPos = Math.max(retPos, SipsnSkip.skipIpV4Address(src, pos));
		retPos = Math.max(retPos, SipsnSkip.skipIpV6Reference(src, pos));
		return retPos;
	}

	/**
	 * Skip the hostname-Syntax.<br>
	 * Hostname-Grammar:<br>
	 * hostname = *( domainlabel &quot;.&quot; ) toplabel [ &quot;.&quot; ]<br>
	 * see <a href="https://tools.ietf.org/html/rfc3261#section-19.1.1">19.1.1. of RFC3261</a>
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for hostname.
	 * @return the position after the 'hostname'-Syntax.
	 */
	public static int skipHostname(final int[] src, final int pos) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
		int retPos = pos;

		while (retPos < src.length) {
			int i = skipDomainLabel(src, retPos);
			if (i == retPos) {
				break;
			}
			retPos = i;
			// A trailing '.' after the last label is consumed, as the grammar's optional final dot
			// allows.
			i = skipCodePoint(src, retPos, '.');
			if (i == retPos) {
				break;
			}
			retPos = i;
		}
		return retPos;
	}

	/**
	 * Skip the IPv4-address-Syntax.
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for IP-v4 address.
	 * @return the position after the 'IP-v4-addres-Syntax'.
	 */
	public static int skipIpV4Address(final int[] src, final int pos) {
		return IriSkip.skipIpV4Address(src, pos);
	}

	/**
	 * Skip the IPv6-address-Syntax.
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for IP-v6 address.
	 * @return the position after the 'IP-v6-Address-Syntax'.
	 */
	public static int skipIpV6Address(final int[] src, final int pos) {
		return IriSkip.skipIpV6Address(src, pos);
	}

	/**
	 * Skip the IPv6-reference-Syntax.
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for IP-v6 reference.
	 * @return the position after the 'IP-v6-refer'-Syntax.
	 */
	public static int skipIpV6Reference(final int[] src, final int pos) {
		// No argument checks are needed here, because skipCodePoint and skipIpV6Address check
		// their own arguments.
		int retPos = pos;
		int i;

		i = SipsnSkip.skipCodePoint(src, retPos, '[');
		if (i == retPos) {
			return pos;
		}
		retPos = i;
		i = SipsnSkip.skipIpV6Address(src, retPos);
		if (i == retPos) {
			return pos;
		}
		retPos = i;
		i = SipsnSkip.skipCodePoint(src, retPos, ']');
		if (i == retPos) {
			return pos;
		}
		retPos = i;
		return retPos;
	}

	/**
	 * Scan for the left-angle-quota
	 * <p>
	 * Left-Anglequota-Grammar: LAQUOT ::= SWS &quot;&lt;&quot;
	 * </p>
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for left-anglequota.
	 * @return the position after the 'left-angle-quota'-syntax.
	 */

	public static int skipLaquot(final int[] src, final int pos) {
		return skipSwsCodePoint(src, pos, '<');
	}

	/**
	 * Scan for left double-quote-Syntax.
	 * <p>
	 * left-dquote-Grammar: SWS &quot;\&quot;&quot;
	 * </p>
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan.
	 * @return the position after the 'left-dquote'-syntax.
	 */

	public static int skipLdquot(final int[] src, final int pos) {
		return skipSwsCodePoint(src, pos, '\"');
	}

	/**
	 * Skip left-parenthesis (LPAREN).<br>
	 * LPAREN-Grammar:<br>
	 * LPAREN ::= SWS &quot;(&quot; SWS
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for left parenthesis.
	 * @return the position after the 'left-parenthesis'-Syntax.
	 */

	public static int skipLparen(final int[] src, final int pos) {
		return skipSwsCodePointSws(src, pos, '(');
	}

	/**
	 * Skip LWS
	 * <p>
	 * LWS Grammar: LWS ::= [ *WSP CRLF ] 1*WSP ; LINEAR WHITE SPACE *WSP ; linear whitespace
	 * see <a href='https://tools.ietf.org/html/rfc3261#section-25.1'>Chapter 25.1 of RFC3261</a>
	 * </p>
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for LWS.
	 * @return the position after the 'LWS'-syntax.
	 */

	public static int skipLws(final int[] src, final int pos) {
		return skipSws(src, pos);
	}

	/**
	 * Skip Media-Subtype.<br>
	 * Media Subtype Grammar:<br>
	 * Media-Subtype ::= token
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for MediaSubtype.
	 * @return the position after the 'media subtype'-Syntax.
	 */
	public static int skipMediaSubtype(final int[] src, final int pos) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

		int i = skipToken(src, pos);
		// '*' satisfies skipToken, so a lone '*' is refused here and left to the caller's wildcard
		// handling. Longer tokens that contain '*' are still accepted.
		if (i == pos + 1 && src[pos] == '*') {
			return pos;
		}
		return i;
	}

	/**
	 * Skip MediaType.<br>
	 * Media Type Grammar:<br>
	 * Media-Type ::= token
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for MediaType.
	 * @return the position after the 'mediatype'-syntax.
	 */
	public static int skipMediaType(final int[] src, final int pos) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

		int i = skipToken(src, pos);
		// '*' satisfies skipToken, so a lone '*' is refused here and left to the caller's wildcard
		// handling.
		if (i == pos + 1 && src[pos] == '*') {
			return pos;
		}
		return i;
	}

	/**
	 * Skip a message header name.
	 * <p>
	 * header-name ::= token
	 * see <a href='https://tools.ietf.org/html/rfc3261#section-25.1'>Chapter 25.1 of RFC3261</a>
	 * </p>
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for the header name.
	 * @return the position after the header name.
	 */

	public static int skipMessageHeaderName(final int[] src, final int pos) {
		return skipToken(src, pos);
	}

	/**
	 * Skip a method
	 * <p>
	 * Method-Grammar: Method ::= INVITEm / ACKm / OPTIONSm / BYEm / CANCELm / REGISTERm / extension-method extension-method ::= token
	 * see <a href="https://tools.ietf.org/html/rfc3261#section-25.1">section 25.1 of RFC3261</a>
	 * </p>
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for method.
	 * @return the position after the 'method'-syntax.
	 */

	public static int skipMethod(final int[] src, final int pos) {
		return skipToken(src, pos);
	}

	/**
	 * Skip quoted string.<br>
	 * Quoted-string-Grammar:<br>
	 * quoted-string ::= SWS DQUOTE *(qdtext / quoted-pair / obs-text) DQUOTE<br>
	 * see <a href="https://tools.ietf.org/html/rfc3261#section-25.1">section 25.1 of RFC3261</a>
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for quoted string.
	 * @return the position after the 'quoted string'-Syntax.
	 */

	public static int skipQuotedString(final int[] src, final int pos) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

		int retPos = pos;

		// Leading SWS is skipped before the opening quote. On failure, pos is returned, not the
		// position after the SWS.
		retPos = SipsnSkip.skipSws(src, retPos);
		int i = SipsnSkip.skipCodePoint(src, retPos, '"');
		if (i == retPos) {
			return pos;
		}
		retPos = i;
		i = retPos;
		while (i < src.length) {
			if (src[i] == '"') {
				return retPos + 1;
			} else if (src[i] == '\\') {
				// A backslash at the end of the input fails the string.
				if (i + 1 == src.length) {
					return pos;
				} else if (src[i + 1] == '\r' || src[i + 1] == '\n') {
					return pos;
				} else {
					i += 1;
					retPos += 2;
				}
			} else if (src[i] == '\r' || src[i] == '\n') {
				return pos;
			} else {
				retPos++;
			}
			i++;
		}
		// Reaching the end of the input without a closing quote fails the string.
		return pos;
	}

	/**
	 * Scan for right angle quota
	 * <p>
	 * Right-Anglequota-Grammar: RAQUOT ::= &gt; SWS
	 * </p>
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for the quota.
	 * @return the position after the 'right-anglequota'-syntax.
	 */

	public static int skipRaquot(final int[] src, final int pos) {
		return skipCodePointSws(src, pos, '>');
	}

	/**
	 * Scan for the right-double-quote-Syntax.<br>
	 * right-dquote-Grammar: &quot;\&quot;&quot; SWS
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan.
	 * @return the position after the 'right-double-quote'-syntax.
	 */

	public static int skipRdquot(final int[] src, final int pos) {
		return skipCodePointSws(src, pos, '"');
	}

	/**
	 * Skip right-parenthesis (RPAREN).<br>
	 * RPAREN-Grammar:<br>
	 * RPAREN ::= SWS &quot;)&quot; SWS
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for right parenthesis.
	 * @return the position after the 'right-paren'-Syntax.
	 */

	public static int skipRparen(final int[] src, final int pos) {
		return skipSwsCodePointSws(src, pos, ')');
	}

	/**
	 * Skips the given string.
	 *
	 * @param src     the code point array.
	 * @param pos     the position, to begin increment.
	 * @param skipStr the string to be skipped.
	 * @return the position after skipping.
	 */
	public static int skipString(final int[] src, final int pos, final String skipStr) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkNotNull(skipStr, "skipStr");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

		int length = src.length - pos;
		// A string has at least as many chars as it has code points. So if it fits by char count,
		// src[i] below stays inside the array.
		if (skipStr.length() > length) {
			return pos;
		}

		int i = pos;
		final CodePointIterator iterator = CodePointIterator.newInstance(skipStr);
		while (iterator.hasNext()) {
			if (src[i] != iterator.next()) {
				return pos;
			}
			i++;
		}
		return i;
	}

	/**
	 * Skips the given string asci case folded.
	 *
	 * @param src     the code point array.
	 * @param pos     the position, to begin to search.
	 * @param skipStr the string to be skipped.
	 * @return the position after skipping.
	 */

	public static int skipStringAsciiCaseFold(final int[] src, final int pos, final String skipStr) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkNotNull(skipStr, "skipStr");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

		int length = src.length - pos;
		if (skipStr.length() > length) {
			return pos;
		}
		int i = pos;
		final CodePointIterator iterator = CodePointIterator.newInstance(skipStr);
		while (iterator.hasNext()) {
			int codePoint1 = src[i];
			// Only ASCII letters are folded. For example, 'M' (77) becomes 109, the same as 'm'.
			// Other code points must match exactly.
			if (codePoint1 >= 'A' && codePoint1 <= 'Z') {
				codePoint1 += ('a' - 'A');
			}
			int codePoint2 = iterator.next();
			if (codePoint2 >= 'A' && codePoint2 <= 'Z') {
				codePoint2 += ('a' - 'A');
			}
			if (codePoint1 != codePoint2) {
				return pos;
			}
			i++;
		}
		return i;
	}

	/**
	 * Skip SEMI.<br>
	 * SEMI-Grammar:<br>
	 * SEMI ::= SWS &quot;;&quot; SWS
	 *
	 * @param src the code point array.
	 * @param pos the position, where to scan for semi colon.
	 * @return the position after the 'semi colon'-Syntax.
	 */

	public static int skipSemi(final int[] src, final int pos) {
		return skipSwsCodePointSws(src, pos, ';');
	}

	/**
	 * Skip Server-Syntax
	 * <p>
	 * Server-Grammar: Server ::= server-val *(LWS server-val) server-val ::= product / comment product ::= token [SLASH product-version] product-version ::= token
	 * see <a href="https://tools.ietf.org/html/rfc3261#section-25.1">Chapter 25.1 of RFC3261</a>
	 * </p>
	 *
	 * @param src the code point array.
	 * @param pos the position to start scanning for server-Syntax
	 * @return the position after the 'server'-Syntax.
	 */
	public static int skipServer(final int[] src, final int pos) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

		int retPos = pos;
		while (true) {
			// Each value must match, so input that has LWS but no further value fails the whole
			// header and returns pos, not a shorter match.
			int i = skipServerVal(src, retPos);
			if (i == retPos) {
				return pos;
			}
			retPos = i;
			// LWS after a value is consumed even if it is the last one. A comment's RPAREN has
			// already taken the LWS after it, which then separates it from the next value.
			i = skipLws(src, retPos);
			if (i == retPos && (i == src.length || !SipsnChar.isLws(src[i - 1]))) {
				break;
			}
			retPos = i;
		}
		return retPos;
	}

	/**
	 * Skip Server-val-Syntax
	 * <p>
	 * Server-Value-Grammar: server-val ::= product / comment product ::= token [SLASH product-version] product-version ::= token
	 * see <a href="https://tools.ietf.org/html/rfc3261#section-25.1">section 25.1 of RFC3261</a>
	 * </p>
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for server-value.
	 * @return the position after the 'serverval'-syntax.
	 */
	public static int skipServerVal(final int[] src, final int pos) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
		int retPos = pos;
		int i;

		i = SipsnSkip.skipToken(src, retPos);
		// A product token is tried before a comment, so a comment is only recognised when no token
		// starts at pos.
		if (i != retPos) {
			retPos = i;
			i = SipsnSkip.skipSlash(src, retPos);
			// A token without '/' is a complete product.
			if (i == retPos) {
				return retPos;
			}
			retPos = i;
			i = skipToken(src, retPos);
			if (i == retPos) {
				// A '/' without a version token fails the whole value.
				return pos;
			}
			retPos = i;
			return retPos;
		}
		return SipsnSkip.skipComment(src, pos);
	}

	/**
	 * Skip Slash.
	 * <p>
	 * Slash-Grammar: SLASH ::= SWS &quot;/&quot; SWS
	 * </p>
	 *
	 * @param src the code point array.
	 * @param pos the position to start scanning for SLASH
	 * @return the position after the 'slash'-Syntax
	 */
	public static int skipSlash(final int[] src, final int pos) {
		return skipSwsCodePointSws(src, pos, '/');
	}

	/**
	 * Skip white spaces.<br>
	 * Same as lws.
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for white spaces.
	 * @return the position after white spaces.
	 */

	public static int skipSws(final int[] src, final int pos) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

		for (int i = pos; i < src.length; i++) {
			if (!SipsnChar.isLws(src[i])) {
				return i;
			}
		}
		return src.length;
	}

	/**
	 * Scan for a code point with optional prefix white space.<br>
	 *
	 * @param src       the code point array.
	 * @param pos       the position, where to begin to scan for the code point with optional prefix white space.
	 * @param codePoint the code point
	 * @return the position after the code point.
	 */

	public static int skipSwsCodePoint(final int[] src, final int pos, final int codePoint) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
		Chars.checkCodePointOk(codePoint, "codePoint");

		int retPos = skipSws(src, pos);
		// On failure, pos is returned, not the position after the leading SWS.
		if (retPos == src.length) {
			return pos;
		}
		if (src[retPos] != codePoint) {
			return pos;
		}
		return retPos + 1;
	}

	/**
	 * Scan for a code point with optional prefix and postfix white space.<br>
	 *
	 * @param src       the code point array.
	 * @param pos       the position, where to begin to scan for the code point with optional prefix and postfix white space.
	 * @param codePoint the code point
	 * @return the position after the code point and trailing white spaces.
	 */

	public static int skipSwsCodePointSws(final int[] src, final int pos, final int codePoint) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");
		Chars.checkCodePointOk(codePoint, "codePoint");

		int retPos = skipSws(src, pos);
		// On failure, pos is returned, not the position after the leading SWS.
		if (retPos == src.length) {
			return pos;
		}
		if (src[retPos] != codePoint) {
			return pos;
		}
		retPos++;
		return skipSws(src, retPos);
	}

	/**
	 * Skip token.
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for token.
	 * @return the position after token.
	 */

	public static int skipToken(final int[] src, final int pos) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

		for (int i = pos; i < src.length; i++) {
			if (!SipsnChar.isToken(src[i])) {
				return i;
			}
		}
		return src.length;
	}

	/**
	 * Skip transport-Syntax.<br>
	 * Transport-Grammar:<br>
	 * transport = &quot;UDP&quot; / &quot;TCP&quot; / &quot;TLS&quot; / &quot;SCTP&quot; / other-transport other-transport = token
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for transport.
	 * @return the position after the 'transport'-Syntax.
	 */
	public static int skipTransport(final int[] src, final int pos) {
		return skipToken(src, pos);
	}

	/**
	 * Skip TTL.<br>
	 * TTL Grammar:<br>
	 * ttl = 1*3DIGIT; 0 to 255
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for TTL.
	 * @return the position after the 'TTL'-Syntax.
	 */
	public static int skipTtl(final int[] src, final int pos) {
		return skipDigits(src, pos);
	}

	/**
	 * Skip URI.
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for URI.
	 * @return the position after the 'URI'-Syntax.
	 */
	public static int skipUri(final int[] src, final int pos) {
		return IriSkip.skipIri(src, pos);
	}

	/**
	 * Skip User-Agent.
	 * <p>
	 * User-Agent-Grammar: User-Agent ::= server-val *(LWS server-val) server-val ::= product / comment product ::= token [SLASH product-version] product-version ::= token
	 * </p>
	 *
	 * @param src the code point array.
	 * @param pos the position, where to start scanning for User-Agent
	 * @return the position of the 'User-Agent'-Syntax.
	 */
	public static int skipUserAgent(final int[] src, final int pos) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

		int retPos = pos;
		while (true) {
			// Every value must match, the same as in skipServer, so input that has LWS but no
			// further value returns pos.
			int i = skipServerVal(src, retPos);
			if (i == retPos) {
				return pos;
			}
			retPos = i;
			// As in skipServer, the LWS a comment's RPAREN has taken separates it from the next value.
			i = skipLws(src, retPos);
			if (i == retPos && (i == src.length || !SipsnChar.isLws(src[i - 1]))) {
				break;
			}
			retPos = i;
		}
		return retPos;
	}

	/**
	 * Skip Warn-text
	 * <p>
	 * warn-text ::= quoted-string
	 * </p>
	 *
	 * @param src the code point array.
	 * @param pos the position, where to scan.
	 * @return the position after the warn-text.
	 */
	public static int skipWarnText(final int[] src, final int pos) {
		return skipQuotedString(src, pos);
	}

	/**
	 * Skip week day
	 * <p>
	 * weekday-Syntax:<br>
	 * weekday ::= &quot;Mon&quot; / &quot;Tue&quot; / &quot;Wed&quot; / &quot;Thu&quot; / &quot;Fri&quot; / &quot;Sat&quot; / &quot;Sun&quot;
	 * </p>
	 *
	 * @param src the code point array.
	 * @param pos the position, where to scan.
	 * @return the position after the weekday-Syntax
	 */
	public static SkipWkdayResult skipWkday(final int[] src, final int pos) {
		// Matching is case sensitive and is done by skipString, which also checks the arguments.
		// The weekday is returned as a Calendar constant.
		int i;
		i = SipsnSkip.skipString(src, pos, "Mon");
		if (i != pos) {
			return new SkipWkdayResult(i, Calendar.MONDAY);
		}
		i = SipsnSkip.skipString(src, pos, "Tue");
		if (i != pos) {
			return new SkipWkdayResult(i, Calendar.TUESDAY);
		}
		i = SipsnSkip.skipString(src, pos, "Wed");
		if (i != pos) {
			return new SkipWkdayResult(i, Calendar.WEDNESDAY);
		}
		i = SipsnSkip.skipString(src, pos, "Thu");
		if (i != pos) {
			return new SkipWkdayResult(i, Calendar.THURSDAY);
		}
		i = SipsnSkip.skipString(src, pos, "Fri");
		if (i != pos) {
			return new SkipWkdayResult(i, Calendar.FRIDAY);
		}
		i = SipsnSkip.skipString(src, pos, "Sat");
		if (i != pos) {
			return new SkipWkdayResult(i, Calendar.SATURDAY);
		}
		i = SipsnSkip.skipString(src, pos, "Sun");
		if (i != pos) {
			return new SkipWkdayResult(i, Calendar.SUNDAY);
		}
		// pos comes back unchanged, together with WEEKDAY_NONE.
		return new SkipWkdayResult(pos, SkipWkdayResult.WEEKDAY_NONE);
	}

	/**
	 * Skip word.
	 *
	 * @param src the code point array.
	 * @param pos the position, where to begin to scan for word.
	 * @return the position after the 'word'-syntax.
	 */
	public static int skipWord(final int[] src, final int pos) {
		Arguments.checkNotNull(src, "src");
		Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
		Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

		for (int i = pos; i < src.length; i++) {
			if (!SipsnChar.isWord(src[i])) {
				return i;
			}
		}
		return src.length;
	}

	/**
	 * Holds only static functions, so it is never instantiated.
	 */
	private SipsnSkip() {
	}
}
