package de.galberex.xzwo.sipsn;

/**
 * Character classes of the SIP grammar (RFC 3261, section 25.1), tested one code point at a time.
 * Every method is false for code points outside the set, including everything beyond US-ASCII.
 */
public final class SipsnChar {

	/**
	 * Returns whether the code point is one of the characters that LWS is built of: space, tab, CR
	 * or LF.
	 */
	public static boolean isLws(final int codePoint) {
		// Only single code points are tested; whether CR and LF form a CRLF pair followed by
		// whitespace is for the caller to check.
		return codePoint == ' ' || codePoint == '\t' || codePoint == '\r' || codePoint == '\n';
	}

	/**
	 * DIGIT: "0" to "9".
	 */
	public static boolean isDigit(final int codePoint) {
		return codePoint >= '0' && codePoint <= '9';
	}

	/**
	 * ALPHA: "a" to "z" and "A" to "Z".
	 */
	private static boolean isAlpha(final int codePoint) {
		return (codePoint >= 'a' && codePoint <= 'z') || (codePoint >= 'A' && codePoint <= 'Z');
	}

	/**
	 * alphanum = ALPHA / DIGIT
	 */
	public static boolean isAlphanum(final int codePoint) {
		return isAlpha(codePoint) || isDigit(codePoint);
	}

	/**
	 * HEXDIG: a digit or "a" to "f" in either case.
	 */
	public static boolean isHexdig(final int codePoint) {
		// Both letter ranges are accepted, so "%2f" and "%2F" pass alike.
		return isDigit(codePoint) || (codePoint >= 'a' && codePoint <= 'f') || (codePoint >= 'A' && codePoint <= 'F');
	}

	/**
	 * mark = "-" / "_" / "." / "!" / "~" / "*" / "'" / "(" / ")"
	 */
	private static boolean isMark(final int codePoint) {
		switch (codePoint) {
			case '-':
			case '_':
			case '.':
			case '!':
			case '~':
			case '*':
			case '\'':
			case '(':
			case ')':
				return true;
			default:
				return false;
		}
	}

	/**
	 * unreserved = alphanum / mark
	 */
	public static boolean isUnreserved(final int codePoint) {
		return isAlphanum(codePoint) || isMark(codePoint);
	}

	/**
	 * user-unreserved = "&amp;" / "=" / "+" / "$" / "," / ";" / "?" / "/"
	 */
	public static boolean isUserUnreserved(final int codePoint) {
		switch (codePoint) {
			case '&':
			case '=':
			case '+':
			case '$':
			case ',':
			case ';':
			case '?':
			case '/':
				return true;
			default:
				return false;
		}
	}

	/**
	 * param-unreserved = "[" / "]" / "/" / ":" / "&amp;" / "+" / "$"
	 */
	private static boolean isParamUnreserved(final int codePoint) {
		switch (codePoint) {
			case '[':
			case ']':
			case '/':
			case ':':
			case '&':
			case '+':
			case '$':
				return true;
			default:
				return false;
		}
	}

	/**
	 * paramchar = param-unreserved / unreserved / escaped
	 * <p>
	 * Scanned one code point at a time, an escape ("%" HEXDIG HEXDIG) is a "%" followed by two
	 * alphanumerics, so "%" itself counts as a paramchar here.
	 */
	public static boolean isParamChar(final int codePoint) {
		return isParamUnreserved(codePoint) || isUnreserved(codePoint) || codePoint == '%';
	}

	/**
	 * token = 1*(alphanum / "-" / "." / "!" / "%" / "*" / "_" / "+" / "`" / "'" / "~")
	 */
	public static boolean isToken(final int codePoint) {
		// Alphanumerics are tested first, and the switch lists only the extra symbols a token
		// allows.
		if (isAlphanum(codePoint)) {
			return true;
		}
		switch (codePoint) {
			case '-':
			case '.':
			case '!':
			// "%" is allowed in a token on its own, unlike unreserved, where it only starts an
			// escape.
			case '%':
			case '*':
			case '_':
			case '+':
			case '`':
			case '\'':
			case '~':
				return true;
			default:
				return false;
		}
	}

	/**
	 * word = 1*(alphanum / "-" / "." / "!" / "%" / "*" / "_" / "+" / "`" / "'" / "~" / "(" / ")" /
	 * "&lt;" / "&gt;" / ":" / "\" / DQUOTE / "/" / "[" / "]" / "?" / "{" / "}")
	 */
	public static boolean isWord(final int codePoint) {
		// Every token character is also a word character, so word only adds the symbols listed
		// below.
		if (isToken(codePoint)) {
			return true;
		}
		switch (codePoint) {
			case '(':
			case ')':
			case '<':
			case '>':
			case ':':
			case '\\':
			case '"':
			case '/':
			case '[':
			case ']':
			case '?':
			case '{':
			case '}':
				return true;
			default:
				return false;
		}
	}

	private SipsnChar() {
		// static methods only
	}
}
