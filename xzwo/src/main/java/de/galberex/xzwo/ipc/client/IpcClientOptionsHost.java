package de.galberex.xzwo.ipc.client;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.in.InAddress;
import de.galberex.xzwo.in.dns.simplification.IdnaDomainName;

/**
 * IPC client option host.
 */
public final class IpcClientOptionsHost implements Comparable<IpcClientOptionsHost> {

	/**
	 * The empty instance.
	 */
	private static final IpcClientOptionsHost EMPTY_INSTANCE
	= new IpcClientOptionsHost("");

	/**
	 * Returns an empty IPC client options host.
	 * 
	 * @return instance
	 */
	public static IpcClientOptionsHost getEmptyInstance() {
		// Always the same shared instance, so identity comparison with it works for empty hosts.
		return EMPTY_INSTANCE;
	}

	/**
	 * Returns a IPC client options host for the IP address or domain name.
	 * 
	 * @param host IPv4/IPv6 address (Example: "127.0.0.1", "[::1]") or domain name (example: "localhost")
	 * @return instance
	 * @throws IllegalArgumentException is thrown if the host is not {@code null} 
	 * and not as described above or is not empty.
	 * @throws NullPointerException is thrown if the host is {@code null}.
	 */
	public static IpcClientOptionsHost newInstance(String host) {
		Arguments.checkNotNull(host, "host");
		// The empty string maps to the shared instance instead of a new object; the constructor
		// would accept it anyway because isOk allows it.
		if (host.isEmpty()) return getEmptyInstance();
		return new IpcClientOptionsHost(host);
	}

	/**
	 * Returns a IPC client options host for the string argument.
	 * 
	 * @param host IPv4/IPv6 address (Example: "127.0.0.1", "[::1]") or IDNA domain name (example: "localhost")
	 * @return optional instance
	 * @throws NullPointerException is thrown if the host is {@code null}.
	 */
	public static Optional<IpcClientOptionsHost> fromString(String host) {
		Arguments.checkNotNull(host, "host");
		// Invalid text yields an empty optional instead of the IllegalArgumentException that
		// newInstance would throw.
		if (isOk(host)) return Optional.of(newInstance(host));
		return Optional.empty();
	}

	/**
	 * Returns a IPC client options host for the string argument.
	 * 
	 * @param host Optional IPv4/IPv6 address (Example: "127.0.0.1", "[::1]") or IDNA domain name (example: "localhost")
	 * @return optional instance
	 * @throws NullPointerException is thrown if the optional host is not {@code null} and the host is {@code null}.
	 */
	public static Optional<IpcClientOptionsHost> fromString(Optional<String> host) {
		Arguments.checkNotNull(host, "host");
		// An absent optional gives an empty result; a present value is checked exactly like the
		// plain string overload.
		if (host.isPresent()) return fromString(host.get());
		return Optional.empty();
	}

	/**
	 * Returns if a IPC client options host is allowed for the string argument. The empty string
	 * is allowed.
	 * 
	 * @param host IPv4/IPv6 address (Example: "127.0.0.1", "[::1]") or IDNA domain name (example: "localhost")
	 * @return {@code true} if the IPv4/IPv6 address or IDNA domain name is allowed or is empty,
	 * else {@code false}.
	 * @throws NullPointerException is thrown if the host is {@code null}.
	 */
	public static boolean isOk(String host) {
		Arguments.checkNotNull(host, "host");

		// An address form is tried first; only text that does not parse as an address falls
		// through to the domain name check.
		boolean result = InAddress.fromString(host).isPresent();

		if (!result) result = IdnaDomainName.isOk(host);

		return result;
	}

	/**
	 * The IPv4/IPv6 address (example: "127.0.0.1", "[::1]") or IDNA domain name (example: "localhost").
	 */
	private String host;

	/**
	 * Constructor.
	 * 
	 * @param host IPv4/IPv6 address (Example: "127.0.0.1", "[::1]") or IDNA domain name (example: "localhost")
	 * @throws NullPointerException is thrown if the host is {@code null}.
	 * @throws IllegalArgumentException is thrown if the host is not {@code null} 
	 * and not as described above or is not empty.
	 */
	private IpcClientOptionsHost(String host) {
		// Every instance, including the empty one, passes through this check, so a stored host
		// always satisfied isOk.
		if (!isOk(host)) throw new IllegalArgumentException("Illegal host: " + host);

		this.host = host;
	}

	/**
	 * Returns if this IPC client options host is empty.
	 * 
	 * @return {@code true} if this IPC client options host is empty.
	 */
	public boolean isEmpty() {
		return host.isEmpty();
	}

	@Override
	public int hashCode() {
		// Hash uses the exact string so it matches equals, which is case sensitive; hosts
		// differing only in case are distinct.
		return host.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof IpcClientOptionsHost)) return false;
		IpcClientOptionsHost other = (IpcClientOptionsHost)obj;
		if (!host.equals(other.host)) return false;

		return true;
	}

	@Override
	public String toString() {
		return host;
	}

	@Override
	public int compareTo(IpcClientOptionsHost other) {
		// Case-sensitive ordering consistent with equals; use compareToIgnoreCase for host-style
		// ordering.
		return host.compareTo(other.host);
	}

	/**
	 * Compares this IPC client options host to another ignoring case 
	 * considerations (case insensitive).
	 * 
	 * @param other the other IPC client options host to compare.
	 * @return the compare result. A negative integer, zero, or a positive 
	 * integer as this object is less than, equal to, or greater than the 
	 * specified object.
	 */
	public int compareToIgnoreCase(IpcClientOptionsHost other) {
		return host.compareToIgnoreCase(other.host);
	}
}
