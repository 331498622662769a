/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base.deprecated;

import java.nio.charset.StandardCharsets;

import de.galberex.base.Arguments;
import de.galberex.base.Chars;

/**
 * UTF-8 conversions. Malformed input is replaced (U+FFFD when decoding, '?' for a lone surrogate
 * when encoding a string), as the JDK does.
 */
public final class PbChars {

	public static byte[] convertToUtf8(final String s) {
		Arguments.checkNotNull(s, "s");
		return s.getBytes(StandardCharsets.UTF_8);
	}

	public static String convertFromUtf8(final byte[] bytes) {
		Arguments.checkNotNull(bytes, "bytes");
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * Decodes length bytes from the offset.
	 */
	public static String convertFromUtf8(final byte[] bytes, final int offset, final int length) {
		Arguments.checkNotNull(bytes, "bytes");
		return new String(bytes, offset, length, StandardCharsets.UTF_8);
	}

	/**
	 * Encodes count code points from the offset into dest, from its start.
	 *
	 * @param countOnly true writes nothing and only counts the bytes.
	 * @return the number of bytes.
	 * @throws IllegalArgumentException for a surrogate or a value that is no code point.
	 * @throws IndexOutOfBoundsException if dest is too short.
	 */
	public static int convertToUtf8(final byte[] dest, final int[] codePoints, final int offset, final int count, final boolean countOnly) {
		Arguments.checkNotNull(dest, "dest");
		Arguments.checkNotNull(codePoints, "codePoints");
		if (offset < 0 || count < 0 || offset > codePoints.length - count) {
			throw new IndexOutOfBoundsException("offset " + offset + ", count " + count + ", length " + codePoints.length);
		}
		int pos = 0;
		for (int i = offset; i < offset + count; i++) {
			final int cp = codePoints[i];
			Chars.checkCodePointOk(cp, "codePoints[" + i + "]");
			final int length = cp < 0x80 ? 1 : cp < 0x800 ? 2 : cp < 0x10000 ? 3 : 4;
			if (!countOnly) {
				if (pos + length > dest.length) {
					throw new IndexOutOfBoundsException("dest.length " + dest.length + " is too short");
				}
				switch (length) {
				case 1:
					dest[pos] = (byte) cp;
					break;
				case 2:
					dest[pos] = (byte) (0xC0 | (cp >> 6));
					dest[pos + 1] = (byte) (0x80 | (cp & 0x3F));
					break;
				case 3:
					dest[pos] = (byte) (0xE0 | (cp >> 12));
					dest[pos + 1] = (byte) (0x80 | ((cp >> 6) & 0x3F));
					dest[pos + 2] = (byte) (0x80 | (cp & 0x3F));
					break;
				default:
					dest[pos] = (byte) (0xF0 | (cp >> 18));
					dest[pos + 1] = (byte) (0x80 | ((cp >> 12) & 0x3F));
					dest[pos + 2] = (byte) (0x80 | ((cp >> 6) & 0x3F));
					dest[pos + 3] = (byte) (0x80 | (cp & 0x3F));
					break;
				}
			}
			pos += length;
		}
		return pos;
	}

	private PbChars() {
	}
}
