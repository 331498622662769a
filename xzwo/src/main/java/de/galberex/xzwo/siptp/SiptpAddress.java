/*
 * Holds an immutable transport address made of a transport, an InAddress and a port, and converts
 * it to and from a Store keyed by the three Values fields. New instances come only through the
 * nested Builder, which rejects null parts and can fill the port from the transport's default.
 * build() copies the builder's current fields into a new object, so later builder changes do not
 * affect it. restore reads the three fields back and throws PbRestorationException on the first
 * one that is absent or undecodable. Equality, hashing and ordering all use the same three parts.
 */
package de.galberex.xzwo.siptp;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.in.InAddress;
import de.galberex.xzwo.sipbn.SipbnTransport;
import de.galberex.xzwo.sipsn.SipsnPort;

public final class SiptpAddress implements Comparable<SiptpAddress> {

	public static SiptpAddress restore(Store store) throws PbRestorationException {
		return SiptpAddress.Builder.restore(store).build();
	}

	public SipbnTransport getTransport() {
		return this.transport;
	}

	public InAddress getInAddress() {
		return this.inAddress;
	}

	public SipsnPort getPort() {
		return this.port;
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		// The transport is written in its encoded form and the port as a plain int, so restore has
		// to decode them back through SipbnTransport.tryDecode and SipsnPort.fromInt.
		storeBuilder.setValue(Values.TRANSPORT.getAddress(), this.transport.encode());
		storeBuilder.setValue(Values.IN_ADDRESS.getAddress(), this.inAddress);
		storeBuilder.setValueInt(Values.PORT.getAddress(), this.port.intValue());
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return SiptpAddress.Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// The hash is computed lazily and cached in the non-final hash field, with zero meaning
		// not yet computed. An address whose hash really is zero therefore recomputes it on every
		// call.
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + transport.hashCode();
			result = prime * result + inAddress.hashCode();
			result = prime * result + port.hashCode();
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof SiptpAddress)) return false;
		final SiptpAddress other = (SiptpAddress) obj;
		// Quick reject: differing hashes prove inequality only when both sides have already cached
		// one, so an uncomputed zero is never compared.
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) return false;
		if (!this.transport.equals(other.transport)) return false;
		if (!this.inAddress.equals(other.inAddress)) return false;
		if (!this.port.equals(other.port)) return false;
		return true;
	}

	@Override
	public String toString() {
		// The text form is the Store form, so it shows the same three keys that store() writes.
		return store().toString();
	}

	@Override
	public int compareTo(SiptpAddress o) {
		// Orders by transport first, then address, then port, so two addresses with equal
		// transport and address compare by port alone.
		int result = this.transport.compareTo(o.transport);
		if (result != 0) return result;
		result = this.inAddress.compareTo(o.inAddress);
		if (result != 0) return result;
		return this.port.compareTo(o.port);
	}

	public static final class Builder {

		public static Builder newInstance(SipbnTransport transport, InAddress inAddress, SipsnPort port) {
			return new Builder(transport, inAddress, port);
		}

		public static Builder newInstance(SipbnTransport transport, InAddress inAddress) {
			return new Builder(transport, inAddress);
		}

		public static Builder copyOf(final SiptpAddress source) {
			return new Builder(source);
		}

		public static Builder restore(Store store) throws PbRestorationException {
			Arguments.checkNotNull(store, "store");
			// Fields are checked in the order transport, address, port. The exception names the
			// address of the first field that is missing or undecodable, and later fields are not
			// examined.
			final Optional<SipbnTransport> transport = SipbnTransport.tryDecode(store.getValue(Values.TRANSPORT.getAddress()));
			if (!transport.isPresent()) throw PbRestorationException.newMissingAddressInstance(Values.TRANSPORT.getAddress());
			final Optional<InAddress> inAddress = InAddress.fromString(store.getValue(Values.IN_ADDRESS.getAddress()));
			if (!inAddress.isPresent()) throw PbRestorationException.newMissingAddressInstance(Values.IN_ADDRESS.getAddress());
			final Optional<SipsnPort> port = SipsnPort.fromInt(store.getValueInt(Values.PORT.getAddress()));
			if (!port.isPresent()) throw PbRestorationException.newMissingAddressInstance(Values.PORT.getAddress());
			return newInstance(transport.get(), inAddress.get(), port.get());
		}

		private Builder(SipbnTransport transport, InAddress inAddress, SipsnPort port) {
			setTransport(transport);
			setInAddress(inAddress);
			setPort(port);
		}

		/**
		 * The port default is taken from the transport, so setTransport must run before
		 * setPortDefault; in the reverse order this.transport would still be null.
		 */
		private Builder(SipbnTransport transport, InAddress inAddress) {
			setTransport(transport);
			setInAddress(inAddress);
			setPortDefault();
		}

		/**
		 * The parts are copied without the setter checks because a built SiptpAddress already
		 * holds non-null values.
		 */
		private Builder(SiptpAddress source) {
			Arguments.checkNotNull(source, "source");
			this.transport = source.transport;
			this.inAddress = source.inAddress;
			this.port = source.port;
		}

		public SipbnTransport getTransport() {
			return this.transport;
		}

		public Builder setTransport(SipbnTransport transport) {
			Arguments.checkNotNull(transport, "transport");
			this.transport = transport;
			return this;
		}

		public InAddress getInAddress() {
			return this.inAddress;
		}

		public Builder setInAddress(InAddress inAddress) {
			Arguments.checkNotNull(inAddress, "inAddress");
			this.inAddress = inAddress;
			return this;
		}
		
		public Builder setInAddress(String inAddress) {
			return setInAddress(InAddress.newInstance(inAddress));
		}

		public SipsnPort getPort() {
			return this.port;
		}

		public Builder setPort(SipsnPort port) {
			Arguments.checkNotNull(port, "port");
			this.port = port;
			return this;
		}

		public Builder setPort(int port) {
			return setPort(SipsnPort.newInstance(port));
		}

		/**
		 * Overwrites any port with the current transport's default. Changing the transport
		 * afterwards does not update the port, so set the transport first.
		 */
		public Builder setPortDefault() {
			this.port = this.transport.getPortDefault();
			return this;
		}

		public SiptpAddress build() {
			return new SiptpAddress(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * Hashing, equality and text each build a fresh SiptpAddress, so two builders are equal
		 * exactly when they would build equal addresses.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (!(obj instanceof Builder)) return false;
			final Builder other = (Builder) obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}

		private SipbnTransport transport;
		private InAddress inAddress;
		private SipsnPort port;
	}

	/**
	 * store() writes each part under these key strings and restore reads it back from them.
	 * Renaming one makes stores written under the old name fail to restore.
	 */
	private enum Values implements StoreField {

		TRANSPORT("transport"),
		IN_ADDRESS("inAddress"),
		PORT("port");

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}

		private Values(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		private final StoreAddress address;
	}

	private SiptpAddress(Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.transport = builder.transport;
		this.inAddress = builder.inAddress;
		this.port = builder.port;
	}

	private final SipbnTransport transport;
	private final InAddress inAddress;
	private final SipsnPort port;
	/**
	 * Cached hashCode, zero until first computed; not final because it is filled in lazily.
	 */
	private int hash;
}
