/*
 * Wraps an SDP host string that must be either an address accepted by InAddress.isOk or a domain
 * name accepted by IdnaDomainName.isOk. newInstance throws IllegalArgumentException for any other
 * text. The fromString overloads check first and return an empty Optional instead. Equality,
 * hashing and ordering all use the exact stored string.
 */
package de.galberex.xzwo.sdp;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.in.InAddress;
import de.galberex.xzwo.in.dns.simplification.IdnaDomainName;

public final class SdpValueHost implements Comparable<SdpValueHost> {

	private final String host;

	public static SdpValueHost newInstance(String host) {
		return new SdpValueHost(host);
	}

	public static Optional<SdpValueHost> fromString(String host) {
		Arguments.checkNotNull(host, "host");
		if (isOk(host)) {
			return Optional.of(newInstance(host));
		} else {
			return Optional.empty();
		}
	}

	public static Optional<SdpValueHost> fromString(Optional<String> host) {
		Arguments.checkNotNull(host, "host");
		if (host.isPresent()) {
			return fromString(host.get());
		} else {
			return Optional.empty();
		}
	}

	/** @see #fromString(Optional) */
	public static boolean isOk(String host) {
		Arguments.checkNotNull(host, "host");
		// The address check runs first, and the domain-name check is consulted only when it fails.
		return InAddress.isOk(host) || IdnaDomainName.isOk(host);
	}


	private SdpValueHost(String host) {
		if (!isOk(host)) {
			throw new IllegalArgumentException( "Invalid host: " + host);
		}
		this.host = host;
	}

	@Override
	public int hashCode() {
		return host.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (!(obj instanceof SdpValueHost)) { return false; }
		final SdpValueHost other = (SdpValueHost) obj;
		if (!this.host.equals(other.host)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return host;
	}

	@Override
	public int compareTo(SdpValueHost other) {
		// Ordering is plain lexicographic String order of the stored text, not an order by address
		// value.
		return host.compareTo(other.host);
	}

}
