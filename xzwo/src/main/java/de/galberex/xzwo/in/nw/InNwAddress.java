package de.galberex.xzwo.in.nw;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.base.deprecated.StoreField;

/**
 * Implementation of an in-network address.
 * 
 * <p>
 * Instances of this class are always immutable.
 */
public final class InNwAddress implements Comparable<InNwAddress> {
	/** Singleton instance of type MAC without an address. */
	private static final InNwAddress DEFAULT_MAC_INSTANCE = new InNwAddress(Builder.newInstance(InNwAddressType.MAC));

	/**
	 * Returns the singleton instance of type MAC without an address.
	 * 
	 * @return the {@link #DEFAULT_MAC_INSTANCE}.
	 */
	public static InNwAddress getDefaultMacInstance() {
		return DEFAULT_MAC_INSTANCE;
	}

	/**
	 * Restores a {@link Builder} using the specified {@code store} and then
	 * builds a new {@link InNwAddress} instance.
	 * 
	 * @param store
	 *            the {@link Store}.
	 * @return the {@link InNwAddress}.
	 * @throws PbRestorationException
	 *             if the type is missing.
	 */
	public static InNwAddress restore(Store store) throws PbRestorationException {
		// Throws if the type is missing; an unreadable MAC does not throw and leaves the address
		// without one.
		return Builder.restore(store).build();
	}

	/** The {@link #getType()}. */
	private final InNwAddressType type;

	/** The {@link #getMac()}. */
	private final Optional<InNwMacAddress> mac;

	/** Cache the {@link #hashCode}. */
	private int hash;

	/**
	 * Constructs a new instance.
	 * 
	 * @param builder
	 *            the {@link Builder}.
	 */
	private InNwAddress(Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		type = builder.type;
		mac = builder.mac;
	}

	/**
	 * Returns the address type.
	 * 
	 * @return the address type.
	 */
	public InNwAddressType getType() {
		return type;
	}

	/**
	 * Returns a {@link InNwMacAddress} if present.
	 * 
	 * @return the {@link InNwMacAddress}, if present.
	 */
	public Optional<InNwMacAddress> getMac() {
		return mac;
	}

	/**
	 * Stores all addresses that maybe used for serialization.
	 * 
	 * @return the {@link Store}.
	 */
	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();

		storeBuilder.setValue(Values.TYPE.getAddress(), type);
		// An absent MAC writes no key at all, which restore reads back as empty.
		if (mac.isPresent()) {
			storeBuilder.setValue(Values.MAC.getAddress(), mac.get());
		}

		return storeBuilder.build();
	}

	/**
	 * Creates a {@link Builder} instance using this instance.
	 * 
	 * @return the new {@link Builder} instance.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// The field is read once into a local, so a concurrent write cannot change the value
		// between the check and the return.
		int result = hash;

		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + type.hashCode();
			result = prime * result + mac.hashCode();

			hash = result;
		}

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InNwAddress)) {
			return false;
		}
		final InNwAddress other = (InNwAddress) obj;
		// Hashes are compared only when both are cached and nonzero, a quick way to reject unequal
		// addresses without comparing fields.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}

		if (!type.equals(other.type)) {
			return false;
		}
		if (!mac.equals(other.mac)) {
			return false;
		}

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return store().toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compareTo(InNwAddress o) {
		int result;

		// Orders by type first, then by MAC under Optional.compare, so the ordering stays
		// consistent with equals.
		result = type.compareTo(o.type);
		if (result == 0) {
			result = Optional.compare(mac, o.mac);
		}

		return result;
	}

	/**
	 * A {@link Builder} for a new {@link InNwAddress} instance.
	 * 
	 * <p>
	 * Instances of this class are always mutable.
	 */
	public static final class Builder {
		/**
		 * Creates a new {@link Builder} instance with
		 * {@link InNwAddressType#MAC}.
		 * 
		 * @return the new {@link Builder} instance.
		 */
		public static Builder newMacInstance() {
			return newInstance(InNwAddressType.MAC);
		}

		/**
		 * Creates a new {@link Builder} instance.
		 * 
		 * @param type
		 *            the {@link #getType()}.
		 * @return the new {@link Builder} instance.
		 */
		public static Builder newInstance(InNwAddressType type) {
			return new Builder(type);
		}

		/**
		 * Creates a new {@link Builder} instance using the specified
		 * {@code source}.
		 * 
		 * @param source
		 *            the {@link InNwAddress}.
		 * @return the new {@link Builder} instance.
		 */
		public static Builder copyOf(InNwAddress source) {
			return new Builder(source);
		}

		/**
		 * Restores a {@link Builder} using the specified {@code store}.
		 * 
		 * @param store
		 *            the {@link Store}.
		 * @return the {@link Builder}.
		 * @throws PbRestorationException
		 *             if the type is missing.
		 */
		public static Builder restore(Store store) throws PbRestorationException {
			Arguments.checkNotNull(store, "store");

			// An unknown or missing type name gives empty here, which is reported as a missing
			// type address.
			Optional<InNwAddressType> type = InNwAddressType.fromString(store.getValue(Values.TYPE.getAddress()));
			if (!type.isPresent()) {
				throw PbRestorationException.newMissingAddressInstance(Values.TYPE.getAddress());
			}

			Builder builder = InNwAddress.Builder.newInstance(type.get());

			switch (type.get()) {
			case MAC:
				// A MAC value that is missing or does not parse leaves the builder's MAC empty and
				// does not fail the restore.
				Optional<GenericInNwAddress> mac = GenericInNwAddress.fromString(store.getValue(Values.MAC.getAddress()));
				if (mac.isPresent() && mac.get() instanceof InNwMacAddress) {
					builder.setMac((InNwMacAddress) mac.get());
				}
				break;

			default:
				// Each new InNwAddressType constant needs its own case here, or restoring it
				// throws.
				throw new UnimplementedEnumError(type.get());
			}

			return builder;
		}

		/** The {@link #getType()}. */
		private InNwAddressType type;

		/** The {@link #getMac()}. */
		private Optional<InNwMacAddress> mac;

		/**
		 * Constructs a new instance.
		 * 
		 * @param type
		 *            the {@link #getType()}.
		 */
		private Builder(InNwAddressType type) {
			// Set before setType so that the MAC is never null, even if setType throws.
			mac = Optional.empty();

			setType(type);
		}

		/**
		 * Constructs a new instance.
		 * 
		 * @param source
		 *            the {@link InNwAddress}.
		 */
		private Builder(InNwAddress source) {
			Arguments.checkNotNull(source, "source");

			// Both fields are immutable, so the builder can share them with the source.
			type = source.type;
			mac = source.mac;
		}

		/**
		 * Returns the address type.
		 * 
		 * @return the address type.
		 */
		public InNwAddressType getType() {
			return type;
		}

		/**
		 * Sets the {@link #getType()}.
		 * 
		 * @param type
		 *            the {@link #getType()}.
		 * @return the {@link Builder} instance.
		 */
		public Builder setType(InNwAddressType type) {
			Arguments.checkNotNull(type, "type");

			this.type = type;
			return this;
		}

		/**
		 * Returns a {@link InNwMacAddress} if present.
		 * 
		 * @return the {@link InNwMacAddress}, if present.
		 */
		public Optional<InNwMacAddress> getMac() {
			return mac;
		}

		/**
		 * Sets the {@link #getMac()}.
		 * 
		 * @param mac
		 *            the {@link InNwMacAddress}.
		 * @return the {@link Builder} instance.
		 */
		public Builder setMac(Optional<InNwMacAddress> mac) {
			Arguments.checkNotNull(mac, "mac");

			this.mac = mac;
			return this;
		}

		/**
		 * Sets the {@link #getMac()}.
		 * 
		 * @param mac
		 *            the {@link InNwMacAddress}.
		 * @return the {@link Builder} instance.
		 */
		public Builder setMac(InNwMacAddress mac) {
			return setMac(Optional.of(mac));
		}

		/**
		 * Creates a new {@link InNwAddress} instance using this instance.
		 * 
		 * @return the new {@link InNwAddress} instance.
		 */
		public InNwAddress build() {
			return new InNwAddress(this);
		}

		/**
		 * Stores all addresses that maybe used for serialization.
		 * 
		 * @return the {@link Store}.
		 */
		public Store store() {
			return build().store();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int hashCode() {
			// Builds a snapshot each time, so the hash follows the current mutable state; changing
			// a builder after putting it in a hash set loses it.
			return build().hashCode();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Builder)) {
				return false;
			}

			final Builder other = (Builder) obj;
			return build().equals(other.build());
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString() {
			return build().toString();
		}
	}

	/**
	 * Defines the {@link StoreAddress} for all values.
	 */
	private static enum Values implements StoreField {
		TYPE("type"), MAC("mac");

		private final StoreAddress address;

		/**
		 * Constructs a new value.
		 * 
		 * @param address
		 *            the {@link StoreAddress}.
		 */
		private Values(String address) {
			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		/**
		 * Returns the {@link StoreAddress}.
		 * 
		 * @return the {@link StoreAddress}.
		 */
		public StoreAddress getAddress() {
			return address;
		}
	}
}
