/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base.unicode;

/**
 * Unicode character properties.
 */
public final class PbUnicode {

	/**
	 * The Unicode White_Space property (PropList.txt): U+0009..U+000D, U+0020, U+0085, U+00A0,
	 * U+1680, U+2000..U+200A, U+2028, U+2029, U+202F, U+205F and U+3000.
	 */
	public static boolean isWhiteSpace(final int codePoint) {
		switch (codePoint) {
		case 0x0009:
		case 0x000A:
		case 0x000B:
		case 0x000C:
		case 0x000D:
		case 0x0020:
		case 0x0085:
		case 0x00A0:
		case 0x1680:
		case 0x2028:
		case 0x2029:
		case 0x202F:
		case 0x205F:
		case 0x3000:
			return true;
		default:
			return codePoint >= 0x2000 && codePoint <= 0x200A;
		}
	}

	private PbUnicode() {
	}
}
