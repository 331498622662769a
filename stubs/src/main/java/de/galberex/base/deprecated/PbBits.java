/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base.deprecated;

/**
 * Bit helpers.
 */
public final class PbBits {

	/**
	 * The index (0 = least significant) of the highest set bit; -1 for 0.
	 */
	public static int bitHighest(final int value) {
		return 31 - Integer.numberOfLeadingZeros(value);
	}

	private PbBits() {
	}
}
