/*
 * Parses and builds the SDP connection address "IN <IP4|IP6> <host>" as an immutable pair of
 * address version and validated host. decode checks the network type, then the address type, then
 * the host, and throws ParsingException at the first failure. The fromString overloads wrap decode
 * and turn that failure into an empty Optional. encode writes the same three-token form back, and
 * toString returns it.
 */
package de.galberex.xzwo.sdp;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Strings;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.xzwo.in.InAddressVersion;

/** Contains SDP address information. The network type "IN" _always_ applies. */
public final class SdpAddress {

	private final InAddressVersion version;
	private final SdpValueHost host;

	private int hash;

	public static SdpAddress newInstance(InAddressVersion version, SdpValueHost host) {
		return new SdpAddress(version, host);
	}


	/**
	 * An absent input yields empty without any parsing, but a null Optional itself is rejected by
	 * the argument check.
	 */
	public static Optional<SdpAddress> fromString(Optional<String> addr) {
		Arguments.checkNotNull(addr, "addr");
		if (addr.isPresent()) {
			return fromString(addr.get());
		} else {
			return Optional.empty();
		}
	}

	public static Optional<SdpAddress> fromString(String addr) {
		Arguments.checkNotNull(addr, "addr");
		try {
			return Optional.of(decode(addr));
		} catch (ParsingException e) {
			return Optional.empty();
		}
	}

	public static SdpAddress decode(String addr) throws ParsingException {

		Arguments.checkNotNull(addr, "addr");

		// Splitting on one space means doubled spaces make empty tokens, so "IN  IP4 h" puts "" in
		// items[1] and fails the type check. Tokens after the third are ignored, so "IN IP4 h x"
		// decodes like "IN IP4 h".
		final String[] items = addr.split(" ");
		if (items.length < 3) {
			throw ParsingException.newInstance(Strings.format("Less than 3 elements found in SDP address. Address: %s", addr));
		}
		if (!items[0].equals("IN")) {
			throw ParsingException.newInstance(Strings.format("SDP address does not start with \"IN\". Address: %s, Starts with: %s",
					addr, items[0]));
		}
		final InAddressVersion version;
		// Only the exact upper-case tokens map to a version, so "ip4" falls into the else branch
		// and throws.
		if (items[1].equals("IP4")) {
			version = InAddressVersion.V4;
		} else if (items[1].equals("IP6")) {
			version = InAddressVersion.V6;
		} else {
			throw ParsingException.newInstance(Strings.format("Unknown address type in SDP address. Address: %s, Address type: %s",
					addr, items[1]));
		}

		final Optional<SdpValueHost> host = SdpValueHost.fromString(items[2]);
		if (!host.isPresent()) {
			throw ParsingException.newInstance(Strings.format("Invalid host in SDP address. Address: %s, Host: %s",
					addr, items[2]));
		}

		return newInstance(version, host.get());

	}

	private SdpAddress(InAddressVersion version, SdpValueHost host) {
		Arguments.checkNotNull(version, "version");
		Arguments.checkNotNull(host, "host");
		this.version = version;
		this.host = host;
	}

	public InAddressVersion getVersion() {
		return version;
	}
	public SdpValueHost getHost() {
		return host;
	}

	public String encode() {
		final String value;
		switch (version) {
		case V4:
			value = Strings.format("IN IP4 %s", host);
			break;

		case V6:
			value = Strings.format("IN IP6 %s", host);
			break;

		default:
			// Reached only if InAddressVersion has a constant not handled by the cases above.
			throw new UnimplementedEnumError(version);
		}

		return value;
	}

	@Override
	public int hashCode() {
		// Zero means "not yet computed", so a hash that really comes out as 0 is recomputed on
		// every call. The result depends only on final fields, so the cached value stays correct.
		int result = hash;
		if (result == 0) {

			final int prime = 31;

			result = 1;
			result = prime * result + version.hashCode();
			result = prime * result + host.hashCode();

			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (!(obj instanceof SdpAddress)) { return false; }
		final SdpAddress other = (SdpAddress) obj;

		// Cached hashes are compared only when both sides have one; differing hashes prove
		// inequality without comparing the fields.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) { return false; }

		if (!this.version.equals(other.version)) {
			return false;
		}
		if (!this.host.equals(other.host)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return encode();
	}

}
