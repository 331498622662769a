/*
 * Wraps an optional InAddress, where a null address stands for "any address" and is served by one
 * shared instance. fromString falls back to that any-address filter when no string is given or
 * InAddress.fromString yields nothing, so unparseable input becomes a match-all filter rather than
 * an error. Callers test isAnyAddress before get, because get throws NoSuchElementException for
 * the any-address filter.
 */
package de.galberex.xzwo.in;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

import java.util.NoSuchElementException;

public final class InAddressFilter implements Comparable<InAddressFilter> {

	// *********************************************************************************************
	// * STATIC
	// *********************************************************************************************

	private static final InAddressFilter ANY_ADDRESS_INSTANCE = new InAddressFilter(null);

	public static InAddressFilter getAnyAddressInstance() {
		return ANY_ADDRESS_INSTANCE;
	}

	public static InAddressFilter newInstance(InAddress address) {
		Arguments.checkNotNull(address, "address");
		return new InAddressFilter(address);
	}

	public static InAddressFilter fromString(Optional<String> str) {
		if (str.isPresent()) {
			return InAddressFilter.fromString(str.get());
		}

		return getAnyAddressInstance();
	}

	public static InAddressFilter fromString(String str) {
		final Optional<InAddress> address = InAddress.fromString(str);

		if (address.isPresent()) {
			return newInstance(address.get());
		}

		return getAnyAddressInstance();
	}

	// *********************************************************************************************
	// * FIELDS
	// *********************************************************************************************

	private final InAddress address;

	// *********************************************************************************************
	// * CONSTRUCTORS
	// *********************************************************************************************

	private InAddressFilter(InAddress address) {
		this.address = address;
	}

	// *********************************************************************************************
	// * METHODS
	// *********************************************************************************************

	public boolean isAnyAddress() {
		// A null address comes only from the shared any-address instance, because newInstance
		// refuses null, so this test tells the two kinds apart.
		return address == null;
	}

	public InAddress get() {
		if (address == null) {
			throw new NoSuchElementException();
		}

		return address;
	}

	// *********************************************************************************************
	// * OVERRIDDEN
	// *********************************************************************************************

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The any-address filter hashes to 31 (31 * 1 + 0); any other filter hashes to 31 plus its
		// address's hash.
		result = (prime * result) + ((address == null) ? 0 : address.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InAddressFilter)) {
			return false;
		}
		final InAddressFilter other = (InAddressFilter) obj;
		if (address == null) {
			if (other.address != null) {
				return false;
			}
		}
		else if (!address.equals(other.address)) {
			return false;
		}
		return true;
	}

	@Override
	public int compareTo(InAddressFilter other) {
		// The any-address filter sorts before every concrete address and equals another
		// any-address filter; concrete addresses follow InAddress ordering. For example, sorting
		// [x, any] gives [any, x].
		if (address != null) {
			if (other.address != null) {
				return address.compareTo(other.address);
			}

			return 1;
		}

		if (other.address != null) {
			return -1;
		}

		return 0;
	}

	@Override
	public String toString() {
		return (address != null) ? address.toString() : "[Any Address]";
	}
}
