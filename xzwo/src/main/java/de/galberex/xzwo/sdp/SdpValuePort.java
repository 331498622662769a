/*
 * Holds a non-negative int port as an immutable value. valueOf returns shared instances for 0 to
 * 99 from a table filled at class load, and a new object for larger values. For that reason
 * valueOf(100) twice gives two distinct objects, and equals must be used. fromInt turns a negative
 * input into an empty Optional, while valueOf and the constructor throw IllegalArgumentException.
 */
package de.galberex.xzwo.sdp;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;

public final class SdpValuePort implements Comparable<SdpValuePort> {

	private static final SdpValuePort[] CACHE = new SdpValuePort[100];

	static {
		// Runs before any valueOf call can read the table, and uses the private constructor, so
		// every cached value also passes checkOk.
		for (int i = 0; i < CACHE.length; i++) {
			CACHE[i] = new SdpValuePort(i);
		}
	}

	private final int value;

	public static SdpValuePort valueOf(int port) {
		// A negative port skips the table and reaches the constructor, where checkOk throws.
		if ((0 <= port) && (port < CACHE.length)) {
			return CACHE[port];
		} else {
			return new SdpValuePort(port);
		}
	}

	public static Optional<SdpValuePort> fromInt(Optional<Integer> port) {
		Arguments.checkNotNull(port, "port");
		if (!port.isPresent()) {
			return Optional.empty();
		} else {
			return fromInt(port.get().intValue());
		}
	}

	public static Optional<SdpValuePort> fromInt(int port) {
		if (!isOk(port)) {
			return Optional.empty();
		}
		return Optional.of(SdpValuePort.valueOf(port));
	}

	/** @see #fromInt(Optional) */
	public static boolean isOk(int port) {
		// No upper bound is checked, so any value up to Integer.MAX_VALUE is accepted.
		return port >= 0;
	}


	private SdpValuePort(int port) {
		checkOk(port);
		this.value = port;
	}

	public int intValue() {
		return value;
	}

	@Override
	public int hashCode() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (!(obj instanceof SdpValuePort)) { return false; }
		SdpValuePort other = (SdpValuePort) obj;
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
	public int compareTo(SdpValuePort o) {
		return Integers.compare(value, o.value);
	}

	private void checkOk(int port) {
		if (!isOk(port)) {
			throw new IllegalArgumentException("Invalid SDP session port: " + port);
		}
	}

}
