/*
 * Describes a static UDP port mapping: an inbound port range plus a signed offset that mapPort
 * adds to a port, wrapping within 1..65535. Instances are immutable and are made only through the
 * Builder, which requires a non-null range and defaults the offset to 0. store() writes the range
 * as a nested Store under PORT_RANGE and the offset as an int under OFFSET. Builder.restore reads
 * the same addresses back, so the two enums fix the stored layout.
 */
package de.galberex.xzwo.in.map.static_;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.in.udp.InUdpPortRange;

public final class InMapStaticUdpPortMapping {

	public static InMapStaticUdpPortMapping newInstance(InUdpPortRange portRange) {
		return Builder.newInstance(portRange).build();
	}

	public static InMapStaticUdpPortMapping restore(Store store)
			throws PbRestorationException {
		return Builder.restore(store).build();
	}

	public static final class Builder {

		public static Builder newInstance(InUdpPortRange portRange) {
			return new Builder(portRange);
		}

		public static Builder copyOf(InMapStaticUdpPortMapping source) {
			return new Builder(source);
		}

		/**
		 * The port range address is required and its absence throws; the offset is optional and an
		 * absent or invalid stored value leaves it 0.
		 */
		public static Builder restore(Store store)
				throws PbRestorationException {
			Arguments.checkNotNull(store, "store");
			Optional<Store> mStore = store.getStore(Stores.PORT_RANGE
					.getAddress());
			if (!mStore.isPresent()) {
				throw PbRestorationException.newMissingAddressInstance(Stores.PORT_RANGE.getAddress());
			}
			Builder builder = newInstance(InUdpPortRange.restore(mStore.get()));
			Optional<InMapStaticUdpPortMappingOffset> offset = InMapStaticUdpPortMappingOffset
					.fromInt(store.getValueInt(Values.OFFSET.getAddress()));
			if (offset.isPresent()) {
				builder.setOffset(offset.get());
			}
			return builder;
		}

		/**
		 * Non-null once constructed: one constructor checks it through setPortRange, and the other
		 * copies it from a built mapping.
		 */
		private InUdpPortRange portRange;

		/**
		 * With 0, mapPort is the identity on 1..65535: port 80 gives (79 + 0) % 65535 = 79, and
		 * adding 1 gives 80.
		 */
		private InMapStaticUdpPortMappingOffset offset = InMapStaticUdpPortMappingOffset.newInstance(0);

		private Builder(InUdpPortRange portRange) {
			setPortRange(portRange);
		}

		private Builder(InMapStaticUdpPortMapping source) {
			Arguments.checkNotNull(source, "source");
			// Copies the fields directly and skips the setter checks, since a built mapping
			// already holds non-null values.
			this.portRange = source.portRange;
			this.offset = source.offset;
		}

		public InUdpPortRange getPortRange() {
			return portRange;
		}

		public Builder setPortRange(InUdpPortRange portRange) {
			Arguments.checkNotNull(portRange, "portRange");
			this.portRange = portRange;
			return this;
		}

		public InMapStaticUdpPortMappingOffset getOffset() {
			return offset;
		}

		public Builder setOffset(InMapStaticUdpPortMappingOffset offset) {
			Arguments.checkNotNull(offset, "offset");
			this.offset = offset;
			return this;
		}

		public Builder setOffset(int offset) {
			return setOffset(InMapStaticUdpPortMappingOffset.newInstance(offset));
		}

		public InMapStaticUdpPortMapping build() {
			return new InMapStaticUdpPortMapping(this);
		}

		public Store store() {
			return build().store();
		}

		@Override
		public int hashCode() {
			// Hashing and equality go through a freshly built mapping. Two builders with the same
			// range and offset are therefore equal, and every call allocates a mapping.
			return build().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof InMapStaticUdpPortMapping.Builder)) {
				return false;
			}
			InMapStaticUdpPortMapping.Builder other = (InMapStaticUdpPortMapping.Builder) obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	/**
	 * Addresses of nested Stores, while Values holds the addresses of scalar ints. Changing an
	 * address string stops restore from finding data written under the old one.
	 */
	public static enum Stores implements StoreField {
		PORT_RANGE("portRange"),

		;

		private final StoreAddress address;

		private Stores(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	public static enum Values implements StoreField {
		OFFSET("offset"),

		;

		private final StoreAddress address;

		private Values(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	private final InUdpPortRange portRange;

	private final InMapStaticUdpPortMappingOffset offset;

	/**
	 * Lazily cached hash, where 0 means not yet computed; a hash that really is 0 is recomputed on
	 * every call.
	 */
	private int hash;

	private InMapStaticUdpPortMapping(Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.portRange = builder.portRange;
		this.offset = builder.offset;
	}

	public InUdpPortRange getPortRange() {
		return portRange;
	}

	public InMapStaticUdpPortMappingOffset getOffset() {
		return offset;
	}

	/**
	 * Port 10 with offset -20 gives (9 - 20) % 65535 = -11, then -11 + 65535 = 65524, which stays
	 * 65524 after % 65535, and adding 1 gives 65525. Port 65535 with offset 1 gives 65535 % 65535
	 * = 0, so the result is 1.
	 */
	public int mapPort(int port) {
		// wraps around within 1..65535, also for negative offsets
		return (((((port - 1) + offset.intValue()) % 65535) + 65535) % 65535) + 1;
	}

	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setStore(Stores.PORT_RANGE.getAddress(),
				portRange.store());
		storeBuilder.setValueInt(Values.OFFSET.getAddress(), offset.intValue());
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + portRange.hashCode();
			result = prime * result + offset.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InMapStaticUdpPortMapping)) {
			return false;
		}
		InMapStaticUdpPortMapping other = (InMapStaticUdpPortMapping) obj;
		if (!portRange.equals(other.portRange)) {
			return false;
		}
		if (!offset.equals(other.offset)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}
}
