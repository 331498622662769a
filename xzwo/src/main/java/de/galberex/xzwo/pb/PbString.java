/*
 * Static string helpers that step through Unicode code points rather than Java chars: trimming
 * white space as PbUnicode defines it, and lower-casing through the PbUnicodeLowerCaseDb table.
 */
package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.CodePointIterator;
import de.galberex.base.unicode.PbUnicode;
import de.galberex.base.unicode.PbUnicodeLowerCaseDb;

public final class PbString {

	/**
	 * The start is trimmed first; if the input is all white space, that step already returns an
	 * empty string and the trailing pass leaves it empty.
	 */
	public static String trim(String str) {
		str = trimLeading(str);
		str = trimTrailing(str);
		return str;
	}

	/**
	 * Returns the empty string when every code point is white space: i starts at the end and is
	 * set only at the first code point that is not white space.
	 */
	public static String trimLeading(final String str) {
		Arguments.checkNotNull(str, "str");

		CodePointIterator it = CodePointIterator.newInstance(str);
		int i = str.length();
		while (it.hasNext()) {
			final int charIndex = it.nextCharIndex();
			if (!PbUnicode.isWhiteSpace(it.next())) {
				i = charIndex;
				break;
			}
		}
		return str.substring(i);
	}

	public static String trimTrailing(final String str) {
		Arguments.checkNotNull(str, "str");

		CodePointIterator it = CodePointIterator.newInstance(str);
		it.goToEnd();
		int i = str.length();
		// Walks back from the end; after each trailing white-space code point, i takes the char
		// index the iterator reports, and the first code point that is not white space stops the
		// loop.
		while (it.hasPrevious() && PbUnicode.isWhiteSpace(it.previous())) {
			i = it.nextCharIndex();
		}
		return str.substring(0, i);
	}

	public static String toLower(final String str) {
		Arguments.checkNotNull(str, "str");
		if (str.isEmpty()) {
			return str;
		}
		final CodePointIterator it = CodePointIterator.newInstance(str);
		final StringBuilder result = new StringBuilder(str.length());
		while (it.hasNext()) {
			final int codePoint = it.next();
			// An empty mapping means the code point is copied unchanged; otherwise every mapped
			// code point is appended, so one input code point can become several and the result
			// can be longer than the input.
			final int[] map = PbUnicodeLowerCaseDb.lookup(codePoint);
			if (map.length == 0) {
				result.appendCodePoint(codePoint);
				continue;
			}
			for (int i = 0; i < map.length; ++i) {
				result.appendCodePoint(map[i]);
			}
		}
		return result.toString();
	}

	private PbString() {
		// Empty
	}

}
