/*
 * Holds one STUN server address as a required host plus an optional UDP port and converts it to
 * and from a Store. Instances come only from the Builder, whose constructor passes the host
 * through setHost, so a null host is rejected before any instance exists. store writes the host
 * always and the port as an integer only when present, and restore reads the two back, failing
 * without a host. Restore reads only host and udpPort, so other entries in the store are not kept.
 */
package de.galberex.xzwo.ice.stun;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.in.dns.simplification.IdnaDomainName;
import de.galberex.xzwo.in.udp.UdpPort;

/**
 * A STUN server of an ICE stack: its host and, optionally, its UDP port. Without a port the
 * standard STUN port applies.
 * <p>
 * This object is immutable. To change values use {@link #newBuilder()}.
 */
public final class IceStunServer {

	public static IceStunServer newInstance(final IdnaDomainName host) {
		return Builder.newInstance(host).build();
	}

	/**
	 * The host is required; a store without a usable host cannot be restored.
	 */
	public static IceStunServer restore(final Store store) throws PbRestorationException {
		return Builder.restore(store).build();
	}

	private final IdnaDomainName host;
	private final Optional<UdpPort> udpPort;

	private int hash;

	/**
	 * No checks beyond the builder itself; the builder already guarantees a non-null host and a
	 * non-null port Optional.
	 */
	private IceStunServer(final Builder builder) {
		checkNotNull(builder, "builder");
		this.host = builder.host;
		this.udpPort = builder.udpPort;
	}

	public IdnaDomainName getHost() {
		return this.host;
	}

	public Optional<UdpPort> getUdpPort() {
		return this.udpPort;
	}

	/**
	 * Example: a server with a host and port 1234 gives a store with host and udpPort; without a
	 * port only host is written, and a restore of that store leaves the port empty.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(Values.HOST.getAddress(), this.host);
		if (this.udpPort.isPresent()) {
			storeBuilder.setValueInt(Values.UDP_PORT.getAddress(), this.udpPort.get().intValue());
		}
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// hash is 0 until first computed and is then reused; a computed 0 is recomputed on each
		// call.
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.host.hashCode();
			result = prime * result + this.udpPort.hashCode();
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof IceStunServer)) {
			return false;
		}
		final IceStunServer other = (IceStunServer) obj;
		// Only hashes cached on both sides are compared; 0 means not yet computed.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}
		if (!this.host.equals(other.host)) {
			return false;
		}
		if (!this.udpPort.equals(other.udpPort)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	public static final class Builder {
		public static Builder newInstance(final IdnaDomainName host) {
			return new Builder(host);
		}

		public static Builder copyOf(final IceStunServer source) {
			return new Builder(source);
		}

		/**
		 * A missing or invalid host fails the restore; a missing or invalid port leaves the port
		 * unset.
		 */
		public static Builder restore(final Store store) throws PbRestorationException {
			checkNotNull(store, "store");
			// The host is checked before the builder exists because the builder constructor
			// requires a non-null host.
			final Optional<IdnaDomainName> host = IdnaDomainName.fromString(store.getValue(Values.HOST.getAddress()));
			if (!host.isPresent()) {
				throw PbRestorationException.newMissingAddressInstance(Values.HOST.getAddress());
			}
			final Builder builder = newInstance(host.get());
			// Reads the port as an integer, the form store writes it in with setValueInt.
			final Optional<UdpPort> udpPort = UdpPort.fromInt(store.getValueInt(Values.UDP_PORT.getAddress()));
			if (udpPort.isPresent()) {
				builder.setUdpPort(udpPort);
			}
			return builder;
		}

		private IdnaDomainName host;
		private Optional<UdpPort> udpPort;

		/**
		 * Goes through setHost so construction applies the same null check as later calls; the
		 * port starts empty.
		 */
		private Builder(final IdnaDomainName host) {
			setHost(host);
			this.udpPort = Optional.empty();
		}

		/**
		 * Takes the source values without checks, since any built instance already holds a
		 * non-null host and port Optional.
		 */
		private Builder(final IceStunServer source) {
			checkNotNull(source, "source");
			this.host = source.host;
			this.udpPort = source.udpPort;
		}

		public IdnaDomainName getHost() {
			return this.host;
		}

		public Builder setHost(final IdnaDomainName host) {
			checkNotNull(host, "host");
			this.host = host;
			return this;
		}

		public Builder setHost(final String host) {
			return setHost(IdnaDomainName.newInstance(host));
		}

		public Optional<UdpPort> getUdpPort() {
			return this.udpPort;
		}

		/**
		 * Optional.empty() removes the port, so store omits it.
		 */
		public Builder setUdpPort(final Optional<UdpPort> udpPort) {
			checkNotNull(udpPort, "udpPort");
			this.udpPort = udpPort;
			return this;
		}

		public Builder setUdpPort(final UdpPort udpPort) {
			return setUdpPort(Optional.of(udpPort));
		}

		public Builder setUdpPort(final int udpPort) {
			return setUdpPort(UdpPort.newInstance(udpPort));
		}

		public IceStunServer build() {
			return new IceStunServer(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * Builds a fresh instance on each call, so a builder's hash and equality follow its
		 * current field values and change as the builder changes.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Builder)) {
				return false;
			}
			final Builder other = (Builder) obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	/**
	 * The address strings are the keys in stored data; store writes and restore reads through
	 * them.
	 */
	private enum Values implements StoreField {
		HOST("host"),
		UDP_PORT("udpPort");

		private final StoreAddress address;

		private Values(final String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}
}
