/*
 * Describes a single TCP port mapping: a port range and an offset by which ports are shifted.
 * Instances are immutable and made through the nested Builder. Storing writes both fields to a
 * Store, and Builder.restore reads them back with the port range required and the offset optional.
 * mapPort applies the offset to one port with wrap-around.
 */
package de.galberex.xzwo.in.map.static_;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.in.tcp.InTcpPortRange;

public final class InMapStaticTcpPortMapping {
	
	/**
	 * Public address of the offset value, written as an int by store and read with getValueInt in
	 * restore.
	 */
	public static enum Values implements StoreField {
		
		OFFSET("offset");
		
		private final StoreAddress address;
		
		private Values(final String address) {
			
			Arguments.checkNotNull(address, "address");
			
			this.address = StoreAddress.newInstance(address);
		}
		
		public StoreAddress getAddress() {
			
			return address;
		}
	}
	
	
	/**
	 * Public address of the nested store holding the port range, which restore requires.
	 */
	public static enum Stores implements StoreField {
		
		PORT_RANGE("portRange");
		
		private final StoreAddress address;
		
		private Stores(final String address) {
			
			Arguments.checkNotNull(address, "address");
			
			this.address = StoreAddress.newInstance(address);
		}
		
		public StoreAddress getAddress() {
			
			return address;
		}
	}
	
	
	public static InMapStaticTcpPortMapping newInstance(final InTcpPortRange portRange) {
		
		return Builder.newInstance(portRange).build();
	}
	
	
	public static InMapStaticTcpPortMapping restore(final Store store) throws PbRestorationException {
		
		return Builder.restore(store).build();
	}
	
	
	private final InTcpPortRange portRange;
	private final InMapStaticTcpPortMappingOffset offset;
	
	/**
	 * Cached hashCode, computed on first call, where 0 means not yet computed.
	 */
	private int hash;
	
	
	private InMapStaticTcpPortMapping(final Builder builder) {
		
		Arguments.checkNotNull(builder, "builder");
		
		portRange = builder.portRange;
		offset = builder.offset;
	}
	
	
	public InTcpPortRange getPortRange() {
		
		return portRange;
	}
	
	
	public InMapStaticTcpPortMappingOffset getOffset() {
		
		return offset;
	}
	
	
	/**
	 * Shifts the port by the offset, wrapping within 1..65535, also for negative offsets.
	 * Example: port 100 with offset 10 gives 110. Port 65535 with offset 1 gives 1, and port 1
	 * with offset -1 gives 65535.
	 */
	public int mapPort(final int port) {
		
		// Subtracting 1 moves ports to 0..65534 so the modulo can wrap them, and adding 0xffff
		// before the second modulo turns Java's negative remainders positive. Inputs outside
		// 1..65535 are also folded into that range; for example, port 0 with offset 0 gives 65535.
		return (((((port - 1) + offset.intValue()) % 0xffff) + 0xffff) % 0xffff) + 1;
	}
	
	
	public Store store() {
		
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		
		storeBuilder.setStore(Stores.PORT_RANGE.getAddress(), portRange.store());
		// The offset is written even when it is 0, so a stored mapping carries both entries.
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
			final int prime = 0x1f;
			result = 1;
			result = (prime * result) + portRange.hashCode();
			result = (prime * result) + offset.hashCode();
			hash = result;
		}
		return result;
	}
	
	
	@Override
	public boolean equals(final Object obj) {
		
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InMapStaticTcpPortMapping)) {
			return false;
		}
		
		final InMapStaticTcpPortMapping other = (InMapStaticTcpPortMapping) obj;
		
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
	
	
	public static final class Builder {
		
		public static Builder newInstance(final InTcpPortRange portRange) {
			
			return new Builder(portRange);
		}
		
		
		public static Builder copyOf(final InMapStaticTcpPortMapping source) {
			
			return new Builder(source);
		}
		
		
		/**
		 * Fails with PbRestorationException naming the portRange address when that nested store is
		 * absent. The offset is optional and stays 0 when fromInt gives no value. Example: a store
		 * holding only a portRange restores to a mapping with that range and offset 0.
		 */
		public static Builder restore(final Store store) throws PbRestorationException {
			
			Arguments.checkNotNull(store, "store");
			
			final Optional<Store> portRangeStore = store.getStore(Stores.PORT_RANGE.getAddress());
			
			if (!portRangeStore.isPresent()) {
				throw PbRestorationException.newMissingAddressInstance(Stores.PORT_RANGE.getAddress());
			}
			
			final Builder builder = Builder.newInstance(InTcpPortRange.restore(portRangeStore.get()));
			
			final Optional<InMapStaticTcpPortMappingOffset> offset = InMapStaticTcpPortMappingOffset.fromInt(store.getValueInt(Values.OFFSET.getAddress()));
			
			if (offset.isPresent()) {
				builder.setOffset(offset.get());
			}
			
			return builder;
		}
		
		
		private InTcpPortRange portRange;
		/**
		 * Default offset 0, used by the port range constructor because field initializers run
		 * before its body; the copy constructor overwrites it.
		 */
		private InMapStaticTcpPortMappingOffset offset = InMapStaticTcpPortMappingOffset.newInstance(0);
		
		
		private Builder(final InTcpPortRange portRange) {
			
			setPortRange(portRange);
		}
		
		
		/**
		 * Copies the source fields without checks; the source was built from a builder whose
		 * setters and defaults keep both fields non-null.
		 */
		private Builder(final InMapStaticTcpPortMapping source) {
			
			Arguments.checkNotNull(source, "source");
			
			portRange = source.portRange;
			offset = source.offset;
		}
		
		
		public InTcpPortRange getPortRange() {
			
			return portRange;
		}
		
		
		public Builder setPortRange(final InTcpPortRange portRange) {
			
			Arguments.checkNotNull(portRange, "portRange");
			
			this.portRange = portRange;
			
			return this;
		}
		
		
		public InMapStaticTcpPortMappingOffset getOffset() {
			
			return offset;
		}
		
		
		public Builder setOffset(final InMapStaticTcpPortMappingOffset offset) {
			
			Arguments.checkNotNull(offset, "offset");
			
			this.offset = offset;
			
			return this;
		}
		
		
		public Builder setOffset(final int offset) {
			
			return setOffset(InMapStaticTcpPortMappingOffset.newInstance(offset));
		}
		
		
		public InMapStaticTcpPortMapping build() {
			
			return new InMapStaticTcpPortMapping(this);
		}
		
		
		public Store store() {
			
			return build().store();
		}
		
		
		/**
		 * Builds a fresh mapping on each call, so the hash tracks the builder's current values.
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
}
