/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * An immutable sequence of bytes, ordered by unsigned lexicographic comparison. It is stored as
 * Base64 text under "base64".
 */
public final class Buffer implements Comparable<Buffer> {

	private static final StoreAddress BASE64_ADDRESS = StoreAddress.newInstance("base64");

	private static final Buffer EMPTY_INSTANCE = new Buffer(new byte[0]);

	/**
	 * A growing buffer.
	 */
	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		private Builder() {
		}

		public Builder append(final byte[] bytes) {
			Arguments.checkNotNull(bytes, "bytes");
			this.bytes.writeBytes(bytes);
			return this;
		}

		/**
		 * Appends the string's chars as ASCII bytes ('?' for any other char).
		 */
		public Builder appendAscii(final String s) {
			Arguments.checkNotNull(s, "s");
			this.bytes.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
			return this;
		}

		public Builder append(final Buffer buffer) {
			Arguments.checkNotNull(buffer, "buffer");
			this.bytes.writeBytes(buffer.bytes);
			return this;
		}

		public Buffer build() {
			return bytes.size() == 0 ? EMPTY_INSTANCE : new Buffer(bytes.toByteArray());
		}
	}

	/**
	 * The bytes are copied.
	 */
	public static Buffer copyOf(final byte[] bytes) {
		Arguments.checkNotNull(bytes, "bytes");
		return bytes.length == 0 ? EMPTY_INSTANCE : new Buffer(bytes.clone());
	}

	public static Buffer getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	/**
	 * Reads what {@link #store()} writes.
	 */
	public static Buffer restore(final Store store) throws PbRestorationException {
		Arguments.checkNotNull(store, "store");
		final Optional<String> base64 = store.getValue(BASE64_ADDRESS);
		if (!base64.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(BASE64_ADDRESS);
		}
		try {
			return copyOf(Base64.getDecoder().decode(base64.get()));
		} catch (final IllegalArgumentException e) {
			throw PbRestorationException.newRestorationFailedInstance(BASE64_ADDRESS, e);
		}
	}

	private final byte[] bytes;

	private int hash;

	private Buffer(final byte[] bytes) {
		this.bytes = bytes;
	}

	public Store store() {
		final Store.Builder builder = Store.Builder.newInstance();
		builder.setValue(BASE64_ADDRESS, Base64.getEncoder().encodeToString(bytes));
		return builder.build();
	}

	/**
	 * A copy of the bytes.
	 */
	public byte[] toByteArray() {
		return bytes.clone();
	}

	/**
	 * The bytes read as ASCII (U+FFFD for any byte above 127).
	 */
	public String readAsciiString() {
		return new String(bytes, StandardCharsets.US_ASCII);
	}

	public int size() {
		return bytes.length;
	}

	public boolean isEmpty() {
		return bytes.length == 0;
	}

	/**
	 * Copies dest.length bytes from the offset into dest.
	 *
	 * @throws IndexOutOfBoundsException if the buffer holds fewer bytes from the offset on.
	 */
	public void read(final int offset, final byte[] dest) {
		Arguments.checkNotNull(dest, "dest");
		if (offset < 0 || offset > bytes.length - dest.length) {
			throw new IndexOutOfBoundsException(Strings.format("offset %d, length %d, size %d", offset, dest.length, bytes.length));
		}
		System.arraycopy(bytes, offset, dest, 0, dest.length);
	}

	/**
	 * Writes all bytes to the stream.
	 */
	public void read(final OutputStream out) throws IOException {
		Arguments.checkNotNull(out, "out");
		out.write(bytes);
	}

	@Override
	public int compareTo(final Buffer other) {
		return Arrays.compareUnsigned(bytes, other.bytes);
	}

	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			result = Arrays.hashCode(bytes);
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Buffer)) {
			return false;
		}
		return Arrays.equals(bytes, ((Buffer) obj).bytes);
	}

	/**
	 * The bytes as upper-case hex digits.
	 */
	@Override
	public String toString() {
		return ArrayUtils.toHexString(bytes, "");
	}
}
