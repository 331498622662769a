/*
 * Holds one LDAP server as an immutable host name and Count16 port, and converts it to and from a
 * Store that keeps the two values under the "hostname" and "port" addresses. restore reads both
 * values and throws PbRestorationException if either cannot be obtained, while store writes them
 * back under the same addresses. hashCode is computed on first use and cached in a mutable field,
 * and equals compares the cached hashes, when both are set, as a quick reject before it compares
 * the fields.
 */
package de.galberex.xzwo.ldap.locate;

import de.galberex.base.Arguments;
import de.galberex.base.Count16;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class LdapLocateServerInfo {

	/**
	 * Only null checks apply; the private constructor rejects a null host name or port through
	 * Arguments.checkNotNull.
	 */
	public static LdapLocateServerInfo newInstance(final String hostname, final Count16 port) {
		return new LdapLocateServerInfo(hostname, port);
	}

	/**
	 * The host name is checked first, so a store lacking both values reports the hostname address.
	 */
	public static LdapLocateServerInfo restore(final Store store) throws PbRestorationException {
		Arguments.checkNotNull(store, "store");
		final Optional<String> hostname = store.getValue(Values.HOSTNAME.getAddress());
		if (!hostname.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(Values.HOSTNAME.getAddress());
		}
		// The int read from the store goes through Count16.fromInt, and an empty result is
		// reported as a missing port address even when some int was read.
		final Optional<Count16> port = Count16.fromInt(store.getValueInt(Values.PORT.getAddress()));
		if (!port.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(Values.PORT.getAddress());
		}
		return new LdapLocateServerInfo(hostname.get(), port.get());
	}

	/**
	 * Maps each persisted field to the StoreAddress it is written to and read from, built once per
	 * constant.
	 */
	private enum Values implements StoreField {

		HOSTNAME("hostname"), PORT("port");

		private final StoreAddress address;

		private Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

	}

	private final String hostname;
	private final Count16 port;
	/**
	 * Zero means the hash has not been computed yet; a real hash of zero is therefore recomputed
	 * on every call.
	 */
	private int hash;

	private LdapLocateServerInfo(final String hostname, final Count16 port) {
		Arguments.checkNotNull(hostname, "hostname");
		Arguments.checkNotNull(port, "port");
		this.hostname = hostname;
		this.port = port;
	}

	public String getHostname() {
		return this.hostname;
	}

	public Count16 getPort() {
		return this.port;
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(Values.HOSTNAME.getAddress(), this.hostname);
		storeBuilder.setValueInt(Values.PORT.getAddress(), this.port.intValue());
		return storeBuilder.build();
	}

	@Override
	public int hashCode() {
		// For a host name hash of 5 and a port hash of 2, the result is 31 * (31 * 1 + 5) + 2 =
		// 1118.
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.hostname.hashCode();
			result = prime * result + this.port.hashCode();
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof LdapLocateServerInfo)) {
			return false;
		}
		final LdapLocateServerInfo other = (LdapLocateServerInfo) obj;
		// Cached hashes are compared only when both objects have already computed theirs, because
		// both come from the same two fields and so differ only for unequal objects.
		if ((this.hash != 0) && (other.hash != 0)) {
			if (this.hash != other.hash) {
				return false;
			}
		}
		if (!this.hostname.equals(other.hostname)) {
			return false;
		}
		if (!this.port.equals(other.port)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The text therefore shows the same values and addresses that store() writes.
		return store().toString();
	}

}
