/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base.deprecated;

import de.galberex.base.Arguments;

/**
 * A byte buffer of fixed content.
 */
public final class PbBuffer {

	private final byte[] bytes;

	/**
	 * @param copy false hands the array over, true copies it.
	 */
	public PbBuffer(final byte[] bytes, final boolean copy) {
		Arguments.checkNotNull(bytes, "bytes");
		this.bytes = copy ? bytes.clone() : bytes;
	}

	public int length() {
		return bytes.length;
	}

	/**
	 * Copies dest.length bytes from the offset into dest.
	 *
	 * @throws IndexOutOfBoundsException if the buffer holds fewer bytes from the offset on.
	 */
	public void readBytes(final int offset, final byte[] dest) {
		Arguments.checkNotNull(dest, "dest");
		if (offset < 0 || offset > bytes.length - dest.length) {
			throw new IndexOutOfBoundsException("offset " + offset + ", length " + dest.length + ", size " + bytes.length);
		}
		System.arraycopy(bytes, offset, dest, 0, dest.length);
	}
}
