package de.galberex.xzwo.in;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Integers;
import de.galberex.base.Optional;

public final class InAddressAndPrefix implements Comparable<InAddressAndPrefix> {

	// -------- //
	// Factorys //
	// -------- //

	public static final InAddressAndPrefix newInstance(final InAddress address) {
		return newInstance(address, Optional.empty());
	}

	public static final InAddressAndPrefix newInstance(final InAddress address, final Count prefix) {
		return newInstance(address, Optional.of(prefix));
	}

	public static final InAddressAndPrefix newInstance(final InAddress address, final int prefix) {
		return newInstance(address, Count.valueOf(prefix));
	}

	public static final InAddressAndPrefix newInstance(final InAddress address, final Optional<Count> prefix) {
		return new InAddressAndPrefix(address, prefix);
	}

	public static final Optional<InAddressAndPrefix> fromString(final String str) {
		Arguments.checkNotNull(str, "str");

		// find the "/"
		final int solidusPos = str.indexOf("/");
		// A value below 1 covers both a missing '/', where indexOf gives -1, and an empty address
		// before it, as in "/8".
		if (solidusPos < 1) {
			return Optional.empty();
		}

		// extract the address part
		final String addressStr = str.substring(0, solidusPos);
		final Optional<InAddress> address = InAddress.fromString(addressStr);
		if (address.isPresent() == false) {
			return Optional.empty();
		}

		// extract the prefix part
		final String prefixStr = str.substring(solidusPos + 1);
		final Optional<Integers.ParseResult> prefixResult = Integers.parse(prefixStr, 10);
		if (prefixResult.isPresent() == false) {
			return Optional.empty();
		}
		// The prefix text must be read in full, so "8x" is rejected rather than read as 8.
		if (prefixResult.get().getCharsRead() != prefixStr.length()) {
			return Optional.empty();
		}
		final int prefixInt = prefixResult.get().intValue();

		// -1 means no prefix, any valid count is OK
		final Optional<Count> prefix;
		// Accepts any value Count.isOk allows; a parsed -1 is the absent marker the string forms
		// write, so "::1/-1" comes back with an empty prefix.
		if (Count.isOk(prefixInt)) {
			prefix = Optional.of(Count.valueOf(prefixInt));
		} else if (prefixInt == -1) {
			prefix = Optional.empty();
		} else {
			return Optional.empty();
		}

		return Optional.of(newInstance(address.get(), prefix));
	}

	public static final Optional<InAddressAndPrefix> fromString(final Optional<String> str) {
		Arguments.checkNotNull(str, "str");

		if (str.isPresent() == false) {
			return Optional.empty();
		}
		return fromString(str.get());
	}

	// ------------ //
	// Data Members //
	// ------------ //

	private final InAddress address;
	private final Optional<Count> prefix;

	public final InAddress getAddress() {
		return address;
	}

	public final Optional<Count> getPrefix() {
		return prefix;
	}

	// ------------------- //
	// toString Variations //
	// ------------------- //

	public final String toStringShrink() {
		return address.toStringShrink() + "/" + (prefix.isPresent() ? prefix.get().intValue() : -1);
	}

	public final String toStringShrink(final boolean grayedOutPrefix) {
		if (grayedOutPrefix) {
			return address.toStringShrink() + "<span style=\"color:gray\">" + "/" + (prefix.isPresent() ? prefix.get().intValue() : -1)
					+ "</span>";
		} else {
			return address.toStringShrink() + "/" + (prefix.isPresent() ? prefix.get().intValue() : -1);
		}
	}

	public final String toStringExpand() {
		return address.toStringExpand() + "/" + (prefix.isPresent() ? prefix.get().intValue() : -1);
	}

	public final String toStringExpand(final boolean grayedOutPrefix) {
		if (grayedOutPrefix) {
			return address.toStringExpand() + "<span style=\"color:gray\">" + "/" + (prefix.isPresent() ? prefix.get().intValue() : -1)
					+ "</span>";
		} else {
			return address.toStringExpand() + "/" + (prefix.isPresent() ? prefix.get().intValue() : -1);
		}
	}

	// -------------------- //
	// Constructor Variants //
	// -------------------- //

	private InAddressAndPrefix(final InAddress address, final Optional<Count> prefix) {
		super();
		// Both arguments must be non-null; an absent prefix has to be passed as an empty Optional.
		Arguments.checkNotNull(address, "address");
		Arguments.checkNotNull(prefix, "prefix");
		this.address = address;
		this.prefix = prefix;
	}

	// -------------------- //
	// Variant: hashCode(), //
	// equals(Object) //
	// -------------------- //

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines the same two fields that equals compares, in the usual 31-multiplier form, so
		// equal instances hash alike.
		result = prime * result + address.hashCode();
		result = prime * result + prefix.hashCode();
		return result;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InAddressAndPrefix)) {
			return false;
		}
		final InAddressAndPrefix other = (InAddressAndPrefix) obj;
		if (!address.equals(other.address)) {
			return false;
		}
		if (!prefix.equals(other.prefix)) {
			return false;
		}
		return true;
	}

	// -------------------------- //
	// Variant: implements Comparable<InAddressAndPrefix> //
	// -------------------------- //

	@Override
	public final int compareTo(final InAddressAndPrefix o) {
		// Addresses are compared first with InAddress.compareTo (IPv4 before IPv6, then unsigned
		// bytes); only equal addresses fall through to Optional.compare on the prefixes.
		int result = address.compareTo(o.address);
		if (result != 0) {
			return result;
		} else {
			return Optional.compare(prefix, o.prefix);
		}
	}

	// -------------------------- //
	// Variant: toString() //
	// -------------------------- //

	@Override
	public final String toString() {
		return toStringShrink();
	}

}
