/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * The key of a Store entry: a non-empty string over [A-Za-z0-9_-]. Addresses order by their text,
 * case-sensitively.
 */
public final class StoreAddress implements Comparable<StoreAddress> {

	/**
	 * @throws IllegalArgumentException unless isOk(address).
	 */
	public static StoreAddress newInstance(final String address) {
		Arguments.checkNotNull(address, "address");
		if (!isOk(address)) {
			throw new IllegalArgumentException("Invalid store address: \"" + address + "\"");
		}
		return new StoreAddress(address);
	}

	/**
	 * True for a non-empty string whose characters are ASCII letters, digits, '_' or '-'.
	 */
	public static boolean isOk(final String address) {
		Arguments.checkNotNull(address, "address");
		if (address.isEmpty()) {
			return false;
		}
		for (int i = 0; i < address.length(); i++) {
			if (!isAddressChar(address.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	static boolean isAddressChar(final char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-';
	}

	/**
	 * The address of the element at {@code index} of a list of {@code count} elements: the decimal
	 * index, zero-padded to the number of digits of count-1, so that address order is index order.
	 *
	 * @throws IllegalArgumentException unless 0 &lt;= index &lt; count.
	 */
	public static StoreAddress fromIndex(final int index, final int count) {
		Arguments.checkGreaterOrEqual(index, "index", 0, "0");
		Arguments.checkGreater(count, "count", index, "index");
		final String digits = Integer.toString(index);
		final int width = Integer.toString(count - 1).length();
		final StringBuilder sb = new StringBuilder(width);
		for (int i = digits.length(); i < width; i++) {
			sb.append('0');
		}
		return new StoreAddress(sb.append(digits).toString());
	}

	private final String address;

	private StoreAddress(final String address) {
		this.address = address;
	}

	@Override
	public int compareTo(final StoreAddress other) {
		return address.compareTo(other.address);
	}

	public int compareToIgnoreCase(final StoreAddress other) {
		Arguments.checkNotNull(other, "other");
		return address.compareToIgnoreCase(other.address);
	}

	@Override
	public int hashCode() {
		return address.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		return this == obj || (obj instanceof StoreAddress && address.equals(((StoreAddress) obj).address));
	}

	/**
	 * The address text.
	 */
	@Override
	public String toString() {
		return address;
	}
}
