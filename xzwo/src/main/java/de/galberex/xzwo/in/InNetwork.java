package de.galberex.xzwo.in;

import de.galberex.base.Arguments;
import de.galberex.base.Asserts;
import de.galberex.base.Count;
import de.galberex.base.Integers;
import de.galberex.base.Optional;

public final class InNetwork implements Comparable<InNetwork> {
	
	public static InNetwork newInstance(InAddress address) {
		return newInstance(address, Optional.<Count> empty());
	}
	
	public static InNetwork newInstance(InAddress address, Count prefixLength) {
		return newInstance(address, Optional.of(prefixLength));
	}
	
	public static InNetwork newInstance(InAddress address, int prefixLength) {
		return newInstance(address, Count.valueOf(prefixLength));
	}
	
	public static InNetwork newInstance(InAddress address, Optional<Count> prefixLength) {
		return new InNetwork(address, prefixLength);
	}
	
	public static Optional<InNetwork> fromString(String str) {
		Arguments.checkNotNull(str, "str");
		
		final String[] parts = str.split("/");
		
		if (parts.length > 2)
			return Optional.empty();
		Asserts.assertGreater(parts.length, "parts.length", 0, "0");
		
		final Optional<InAddress> address = InAddress.fromString(parts[0]);
		if (!address.isPresent())
			return Optional.empty();
		
		final Optional<Count> prefixLength;
		
		if (parts.length == 2) {
			final Optional<Integers.ParseResult> prefixLengthResult = Integers.parse(parts[1], 10);
			if (!prefixLengthResult.isPresent())
				return Optional.empty();
			if (prefixLengthResult.get().getCharsRead() != parts[1].length())
				return Optional.empty();
			
			final int prefixLengthInt = prefixLengthResult.get().intValue();
			// A prefix longer than the address is rejected, for example /33 on an address whose
			// bitLength is 32.
			if (prefixLengthInt > address.get().bitLength())
				return Optional.empty();
			if (Count.isOk(prefixLengthInt)) {
				prefixLength = Optional.of(Count.valueOf(prefixLengthInt));
			} else
			if (prefixLengthInt == -1) {
				prefixLength = Optional.empty();
			} else {
				return Optional.empty();
			}				
		} else {
			prefixLength = Optional.empty();
		}
		
		return Optional.of(newInstance(address.get(), prefixLength));
	}
	
	public static Optional<InNetwork> fromString(Optional<String> str) {
		Arguments.checkNotNull(str, "str");
		if (!str.isPresent())
			return Optional.empty();
		return fromString(str.get());
	}
	
	
	private final InAddress address;
	private final Optional<Count> prefixLength;
	
	
	private InNetwork(InAddress address, Optional<Count> prefixLength) {
		Arguments.checkNotNull(address, "address");
		Arguments.checkNotNull(prefixLength, "prefixLength");
		
		if (prefixLength.isPresent()) {
			this.address = address.keepOnlyFirstBits(prefixLength.get());
		} else {
			this.address = address;
		}
		this.prefixLength = prefixLength;
	}
	
	public InAddress getAddress() {
		return address;
	}
	
	public Optional<Count> getPrefixLength() {
		return prefixLength;
	}
	
	/**
	 * With prefix 24, an address of the same version whose first 24 bits agree with the stored
	 * address is contained.
	 */
	public boolean containsAddress(InAddress address) {
		if (prefixLength.isPresent()) {
			// With a prefix, the address matches when it is of the same version and at least that
			// many leading bits agree with the network address.
			return this.address.version() == address.version()
					&& this.address.getMatchingBits(address) >= prefixLength.get().intValue();
		} else {
			// Without a prefix, the network matches only its own exact address.
			return this.address.equals(address);
		}
	}
	
	public String toStringShrink() {
		if (prefixLength.isPresent()) {
			return address.toStringShrink() + "/" + prefixLength.get().intValue();
		} else {
			return address.toStringShrink();
		}
	}
	
	public String toStringExpand() {
		if (prefixLength.isPresent()) {
			return address.toStringExpand() + "/" + prefixLength.get().intValue();
		} else {
			return address.toStringExpand();
		}
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + address.hashCode();
		result = prime * result + prefixLength.hashCode();
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof InNetwork))
			return false;
		InNetwork other = (InNetwork) obj;
		if (!address.equals(other.address))
			return false;
		if (!prefixLength.equals(other.prefixLength))
			return false;
		return true;
	}
	
	@Override
	public int compareTo(InNetwork o) {
		// Ordered by address first; prefix lengths break ties through Optional.compare.
		final int result = address.compareTo(o.address);
		if (result != 0)
			return result;
		return Optional.compare(prefixLength, o.prefixLength);
	}
	
	@Override
	public String toString() {
		return toStringShrink();
	}
}
