/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * Array helpers.
 */
public final class ArrayUtils {

	/**
	 * Two upper-case hex digits per byte, the separator between bytes.
	 */
	public static String toHexString(final byte[] bytes, final String separator) {
		Arguments.checkNotNull(bytes, "bytes");
		Arguments.checkNotNull(separator, "separator");
		final StringBuilder builder = new StringBuilder(bytes.length * (2 + separator.length()));
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				builder.append(separator);
			}
			builder.append(Character.toUpperCase(Bytes.upperBitsToHexChar(bytes[i])));
			builder.append(Character.toUpperCase(Bytes.lowerBitsToHexChar(bytes[i])));
		}
		return builder.toString();
	}

	private ArrayUtils() {
	}
}
