/*
 * Wraps a signed int shift for static UDP port mappings. It accepts zero or any value whose
 * magnitude UdpPort.isOk accepts, so negative offsets are valid wherever their positive
 * counterpart is. The constructor throws on a bad value, while fromInt returns an empty Optional,
 * which lets restore ignore a bad stored offset.
 */
package de.galberex.xzwo.in.map.static_;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.in.udp.UdpPort;

public final class InMapStaticUdpPortMappingOffset implements
		Comparable<InMapStaticUdpPortMappingOffset> {

	public static boolean isOk(int offset) {
		return (offset == 0 || UdpPort.isOk(Math.abs(offset)));
	}

	public static InMapStaticUdpPortMappingOffset newInstance(int offset) {
		return new InMapStaticUdpPortMappingOffset(offset);
	}

	/**
	 * An absent input and an out-of-range value both give empty, so the caller cannot distinguish
	 * them.
	 */
	public static Optional<InMapStaticUdpPortMappingOffset> fromInt(
			Optional<Integer> offset) {
		Arguments.checkNotNull(offset, "offset");
		if (!offset.isPresent()) {
			return Optional.empty();
		}
		return fromInt(offset.get());
	}

	public static Optional<InMapStaticUdpPortMappingOffset> fromInt(int offset) {
		if (!isOk(offset)) {
			return Optional.empty();
		}
		return Optional.of(newInstance(offset));
	}

	private final int offset;

	private InMapStaticUdpPortMappingOffset(int offset) {
		if (!isOk(offset)) {
			throw new IllegalArgumentException("Illegal offset: " + offset);
		}
		this.offset = offset;
	}

	public int intValue() {
		return offset;
	}

	@Override
	public int hashCode() {
		// The hash equals the value, consistent with equals, which compares only the offset.
		return offset;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InMapStaticUdpPortMappingOffset)) {
			return false;
		}
		InMapStaticUdpPortMappingOffset other = (InMapStaticUdpPortMappingOffset) obj;
		if (offset != other.offset) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return Integer.toString(offset);
	}

	@Override
	public int compareTo(InMapStaticUdpPortMappingOffset other) {
		// Uses explicit comparisons instead of subtraction, so offsets of opposite sign cannot
		// overflow the result.
		int thisValue = intValue();
		int otherValue = other.intValue();
		if (thisValue > otherValue) {
			return 1;
		} else if (thisValue < otherValue) {
			return -1;
		}
		return 0;
	}
}
