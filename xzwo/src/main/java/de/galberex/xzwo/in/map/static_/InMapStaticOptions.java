/*
 * Holds the static mapping settings: an optional host, TCP and UDP port mapping lists, and any
 * stored entries this class does not recognise. Instances are immutable and made through the
 * nested Builder, which starts fresh, copies an instance, or restores from a Store. Restoring
 * strips the known addresses from a copy of the input Store and keeps the rest as unknown options.
 * Storing writes the known fields back and then merges those unknown options in, so extra entries
 * survive a restore and store round trip. The private enums supply the Store address of each known
 * field.
 */
package de.galberex.xzwo.in.map.static_;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class InMapStaticOptions {
	
	/**
	 * Address of each plain value field; restore deletes every entry listed here from the unknown
	 * options, so a value field missing from this enum would stay in getUnknownOptions.
	 */
	private static enum Values implements StoreField {
		
		HOST("host");
		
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
	 * Addresses of nested stores, removed with delStore rather than delValue in restore, which is
	 * why they are kept apart from Values.
	 */
	private static enum Stores implements StoreField {
		
		TCP_PORT_MAPPINGS("tcpPortMappings"),
		UDP_PORT_MAPPINGS("udpPortMappings");
		
		private final StoreAddress address;
		
		private Stores(final String address) {
			
			Arguments.checkNotNull(address, "address");
			
			this.address = StoreAddress.newInstance(address);
		}
		
		public StoreAddress getAddress() {
			
			return address;
		}
	}
	
	
	/**
	 * Built from a fresh Builder, so the host is empty, both lists are their empty instances and
	 * there are no unknown options; the stack record's restoreConfig returns this when no config
	 * store exists.
	 */
	private static final InMapStaticOptions DEFAULT_INSTANCE = new InMapStaticOptions(Builder.newInstance());
	
	
	public static InMapStaticOptions getDefaultInstance() {
		
		return DEFAULT_INSTANCE;
	}
	
	
	/**
	 * Goes through Builder.restore, so a host string that fails InMapStaticOptionsHost.isOk is
	 * left out and a missing list keeps its empty default.
	 */
	public static InMapStaticOptions restore(final Store store) {
		
		return Builder.restore(store).build();
	}
	
	
	private final Optional<InMapStaticOptionsHost> host;
	
	private final InMapStaticTcpPortMappingList tcpPortMappings;
	private final InMapStaticUdpPortMappingList udpPortMappings;
	
	/**
	 * Store entries left after the known addresses were deleted, kept so store can write them
	 * back.
	 */
	private final Store unknownOptions;
	
	/**
	 * Cached hashCode, where 0 means not yet computed; a real hash of 0 is simply recomputed on
	 * each call.
	 */
	private int hash;
	
	
	private InMapStaticOptions(final Builder builder) {
		
		Arguments.checkNotNull(builder, "builder");
		
		host = builder.host;
		tcpPortMappings = builder.tcpPortMappings;
		udpPortMappings = builder.udpPortMappings;
		
		unknownOptions = builder.unknownOptions;
	}
	
	
	public Optional<InMapStaticOptionsHost> getHost() {
		
		return host;
	}
	
	
	public InMapStaticTcpPortMappingList getTcpPortMappings() {
		
		return tcpPortMappings;
	}
	
	
	public InMapStaticUdpPortMappingList getUdpPortMappings() {
		
		return udpPortMappings;
	}
	
	
	public Store getUnknownOptions() {
		
		return unknownOptions;
	}
	
	
	/**
	 * Known fields are written first and unknown options are merged last. The host is written only
	 * when present, while both lists are written every time, even when empty.
	 */
	public Store store() {
		
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		
		if (host.isPresent()) {
			storeBuilder.setValue(Values.HOST.getAddress(), host.get());
		}
		
		storeBuilder.setStore(Stores.TCP_PORT_MAPPINGS.getAddress(), tcpPortMappings.store());
		storeBuilder.setStore(Stores.UDP_PORT_MAPPINGS.getAddress(), udpPortMappings.store());
		
		storeBuilder.merge(unknownOptions, true);
		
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
			result = (prime * result) + host.hashCode();
			result = (prime * result) + tcpPortMappings.hashCode();
			result = (prime * result) + udpPortMappings.hashCode();
			result = (prime * result) + unknownOptions.hashCode();
			hash = result;
		}
		return result;
	}
	
	
	@Override
	public boolean equals(final Object obj) {
		
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InMapStaticOptions)) {
			return false;
		}
		
		final InMapStaticOptions other = (InMapStaticOptions) obj;
		// Cached hashes are compared only when both sides have computed them; unequal hashes prove
		// inequality, while equal ones still need the field checks below.
		if ((hash != 0) && (other.hash != 0)) {
			if (hash != other.hash) {
				return false;
			}
		}
		
		if (!host.equals(other.host)) {
			return false;
		}
		
		if (!tcpPortMappings.equals(other.tcpPortMappings)) {
			return false;
		}
		if (!udpPortMappings.equals(other.udpPortMappings)) {
			return false;
		}
		
		if (!unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		
		return true;
	}
	
	
	@Override
	public String toString() {
		
		return store().toString();
	}
	
	
	public static final class Builder {
		
		public static Builder newInstance() {
			
			return new Builder();
		}
		
		
		public static Builder copyOf(final InMapStaticOptions source) {
			
			return new Builder(source);
		}
		
		
		/**
		 * Copies the store as the starting point for unknown options, deletes every known address
		 * from that copy, then parses the known fields from the original store. Example: a store
		 * holding host, tcpPortMappings and one extra key yields a builder with that host, the
		 * restored TCP list, an empty UDP list, and unknown options holding only the extra key.
		 */
		public static Builder restore(final Store store) {
			
			Arguments.checkNotNull(store, "store");
			
			final Builder builder = Builder.newInstance();
			
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			
			for (final StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (final StoreField field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}
			
			// An invalid host string yields an empty Optional and is dropped here; its address was
			// already deleted from the unknown options, so it is not kept there either.
			final Optional<InMapStaticOptionsHost> host = InMapStaticOptionsHost.fromString(store.getValue(Values.HOST.getAddress()));
			
			if (host.isPresent()) {
				builder.setHost(host);
			}
			
			final Optional<Store> tcpPortMappingsStore = store.getStore(Stores.TCP_PORT_MAPPINGS.getAddress());
			
			if (tcpPortMappingsStore.isPresent()) {
				builder.setTcpPortMappings(InMapStaticTcpPortMappingList.restore(tcpPortMappingsStore.get()));
			}
			
			final Optional<Store> udpPortMappingsStore = store.getStore(Stores.UDP_PORT_MAPPINGS.getAddress());
			
			if (udpPortMappingsStore.isPresent()) {
				builder.setUdpPortMappings(InMapStaticUdpPortMappingList.restore(udpPortMappingsStore.get()));
			}
			
			builder.setUnknownOptions(unknownOptionsBuilder.build());
			
			return builder;
		}
		
		
		private Optional<InMapStaticOptionsHost> host;
		
		private InMapStaticTcpPortMappingList tcpPortMappings;
		private InMapStaticUdpPortMappingList udpPortMappings;
		
		private Store unknownOptions;
		
		
		private Builder() {
			
			host = Optional.empty();
			
			tcpPortMappings = InMapStaticTcpPortMappingList.getEmptyInstance();
			udpPortMappings = InMapStaticUdpPortMappingList.getEmptyInstance();
			
			unknownOptions = Store.getEmptyInstance();
		}
		
		
		/**
		 * Takes the source's field references directly; setters only replace the builder's
		 * references, so the source instance stays unchanged.
		 */
		private Builder(final InMapStaticOptions source) {
			
			Arguments.checkNotNull(source, "source");
			
			host = source.host;
			
			tcpPortMappings = source.tcpPortMappings;
			udpPortMappings = source.udpPortMappings;
			
			unknownOptions = source.unknownOptions;
		}
		
		
		public Optional<InMapStaticOptionsHost> getHost() {
			
			return host;
		}
		
		
		public Builder setHost(final Optional<InMapStaticOptionsHost> host) {
			
			Arguments.checkNotNull(host, "host");
			
			this.host = host;
			
			return this;
		}
		
		
		public Builder setHost(final InMapStaticOptionsHost host) {
			
			return setHost(Optional.of(host));
		}
		
		
		/**
		 * Throws IllegalArgumentException from the host constructor when the string fails isOk,
		 * whereas restore silently drops such a value.
		 */
		public Builder setHost(final String host) {
			
			return setHost(InMapStaticOptionsHost.newInstance(host));
		}
		
		
		public InMapStaticTcpPortMappingList getTcpPortMappings() {
			
			return tcpPortMappings;
		}
		
		
		public Builder setTcpPortMappings(final InMapStaticTcpPortMappingList tcpPortMappings) {
			
			Arguments.checkNotNull(tcpPortMappings, "tcpPortMappings");
			
			this.tcpPortMappings = tcpPortMappings;
			
			return this;
		}
		
		
		public InMapStaticUdpPortMappingList getUdpPortMappings() {
			
			return udpPortMappings;
		}
		
		
		public Builder setUdpPortMappings(final InMapStaticUdpPortMappingList udpPortMappings) {
			
			Arguments.checkNotNull(udpPortMappings, "udpPortMappings");
			
			this.udpPortMappings = udpPortMappings;
			
			return this;
		}
		
		
		public Store getUnknownOptions() {
			
			return unknownOptions;
		}
		
		
		public Builder setUnknownOptions(final Store unknownOptions) {
			
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			
			this.unknownOptions = unknownOptions;
			
			return this;
		}
		
		
		public InMapStaticOptions build() {
			
			return new InMapStaticOptions(this);
		}
		
		
		public Store store() {
			
			return build().store();
		}
		
		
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
			
			// Two builders are equal when the instances they would build are equal field by field.
			return build().equals(other.build());
		}
		
		
		@Override
		public String toString() {
			
			return build().toString();
		}
	}
}
