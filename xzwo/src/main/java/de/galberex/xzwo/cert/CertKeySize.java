/*
 * Wraps a key length in bits and checks that it lies between 1024 and 16384 inclusive, so every
 * instance holds an in-range value. valueOf throws IllegalArgumentException for an out-of-range
 * size. Both fromInt overloads return empty instead, so callers can reject bad input without an
 * exception. Ordering and equality compare only the bit count.
 */
package de.galberex.xzwo.cert;

import static de.galberex.base.Arguments.checkNotNull;
import de.galberex.base.Integers;
import de.galberex.base.Optional;

public final class CertKeySize implements Comparable<CertKeySize> {

	public static CertKeySize valueOf(int keySize) {
		return new CertKeySize(keySize);
	}

	public static Optional<CertKeySize> fromInt(Optional<Integer> intValue) {
		checkNotNull(intValue, "intValue");
		if (!intValue.isPresent()) {
			return Optional.empty();
		}
		return fromInt(intValue.get());
	}

	/**
	 * The argument is unboxed for isOk, so null raises NullPointerException rather than returning
	 * empty; 512 and 32768 give empty, while 2048 gives a present value.
	 */
	public static Optional<CertKeySize> fromInt(Integer intValue) {
		if (!isOk(intValue)) {
			return Optional.empty();
		}
		return Optional.of(valueOf(intValue));
	}

	public static boolean isOk(int keySize) {
		return 1024 <= keySize && keySize <= 16384;
	}

	private final int value;

	private CertKeySize(int keySize) {
		if (!isOk(keySize)) {
			throw new IllegalArgumentException("Invalid keySize: " + keySize);
		}
		value = keySize;
	}

	/**
	 * The size of the pkey key in bits.
	 *
	 * @return value in a range between 1024 and 16384 inclusive.
	 */
	public int intValue() {
		return value;
	}

	@Override
	public int hashCode() {
		// The bit count itself is the hash, which matches equals comparing only value.
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CertKeySize)) {
			return false;
		}
		CertKeySize other = (CertKeySize)obj;
		if (value != other.value) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return Integer.toString(value);
	}

	@Override
	public int compareTo(CertKeySize o) {
		return Integers.compare(value, o.value);
	}

}
