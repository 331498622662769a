package de.galberex.xzwo.mstel;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.tel.TelAddress;

/**
 * Immutable class to configure the stel-protocol.
 *
 */
public final class MstelOptions {

	/**
	 * Built from an empty builder: no stack name, no addresses and an empty unknown-options store.
	 * It is shared, which is only sound because the class is immutable.
	 */
	private static final MstelOptions DEFAULT_INSTANCE = new MstelOptions(Builder.newInstance());

	/**
	 * Returns the default MstelOptions object.
	 *
	 * @return the default MstelOptions object, never {@code null}.
	 */
	public static MstelOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Restores the MstelOptions from a {@link Store}.
	 *
	 * @param store
	 *            the persistent store, must not be {@code null}.
	 * @return a new MstelOptions instance.
	 */
	public static MstelOptions restore(final Store store) {
		// Unlike MsgraphSearchStatus, restoring never fails on content; unreadable addresses are
		// dropped and unrecognised keys are kept in unknownOptions.
		return Builder.restore(store).build();
	}

	private final Optional<CsObjectRecordName> telStackName;

	private final Optional<TelAddress> sourceAddress;

	private final Optional<TelAddress> destinationAddress;

	/**
	 * Holds every stored key this class does not interpret, so options written by other code
	 * survive a restore/store round trip.
	 */
	private final Store unknownOptions;

	/**
	 * Lazily cached hash code, where 0 means not yet computed; see hashCode.
	 */
	private int hash;

	private MstelOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.telStackName = builder.getTelStackName();
		this.sourceAddress = builder.getSourceAddress();
		this.destinationAddress = builder.getDestinationAddress();
		this.unknownOptions = builder.getUnknownOptions();
	}

	/**
	 * Returns the name of the telStack protocol.
	 *
	 * @return the name as CsObjectRecordName instance, never {@code null}.
	 */
	public Optional<CsObjectRecordName> getTelStackName() {
		return this.telStackName;
	}

	/**
	 * Returns the source address of the tel connection.
	 *
	 * @return the source address as TelAddress instance, never {@code null}.
	 */
	public Optional<TelAddress> getSourceAddress() {
		return this.sourceAddress;
	}

	/**
	 * Returns the destination address of the tel connection.
	 *
	 * @return the destination address as TelAddress instance, never {@code null}.
	 */
	public Optional<TelAddress> getDestinationAddress() {
		return this.destinationAddress;
	}

	/**
	 * Returns the unknown options. Options which are not used by {@link MstelOptions}
	 * are not lost but moved to this store field.
	 *
	 * @return the unknown options as Store instance, never {@code null}.
	 */
	public Store getUnknownOptions() {
		return this.unknownOptions;
	}

	/**
	 * Stores this instance in a {@link Store}.
	 *
	 * @return a {@link Store} object containing this instance, never {@code null}.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		if (this.telStackName.isPresent()) {
			storeBuilder.setValue(Values.TEL_STACK_NAME.getAddress(), this.telStackName.get());
		}
		if (this.sourceAddress.isPresent()) {
			storeBuilder.setStore(Stores.SOURCE_ADDRESS.getAddress(), this.sourceAddress.get().store());
		}
		if (this.destinationAddress.isPresent()) {
			storeBuilder.setStore(Stores.DESTINATION_ADDRESS.getAddress(), this.destinationAddress.get().store());
		}
		// Merged last with the flag set to true, so the known fields written above may be
		// overwritten when unknownOptions holds the same addresses; restore strips those
		// addresses, but setUnknownOptions does not.
		storeBuilder.merge(this.unknownOptions, true);
		return storeBuilder.build();
	}

	/**
	 * Creates a new {@link Builder} instance initialised with the values of this
	 * object.
	 *
	 * @return a new {@link Builder} instance, never {@code null}.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.telStackName.hashCode();
			result = prime * result + this.sourceAddress.hashCode();
			result = prime * result + this.destinationAddress.hashCode();
			// unknownOptions is part of equality, so two options differing only in unrecognised
			// keys are not equal.
			result = prime * result + this.unknownOptions.hashCode();
			this.hash = result;
		}
		return result;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MstelOptions)) {
			return false;
		}
		final MstelOptions other = (MstelOptions) obj;
		// Compares cached hashes only when both are already computed; a zero hash means not yet
		// computed.
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
			return false;
		}
		if (!this.telStackName.equals(other.telStackName)) {
			return false;
		}
		if (!this.sourceAddress.equals(other.sourceAddress)) {
			return false;
		}
		if (!this.destinationAddress.equals(other.destinationAddress)) {
			return false;
		}
		if (!this.unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// call store() although it is less efficient - this ensures that
		// all representations of MstelOptions look the same.
		return store().toString();
	}

	/**
	 * The builder for the {@link MstelOptions} class.
	 *
	 */
	public static final class Builder {

		/**
		 * Creates an empty MstelOptions.Builder instance.
		 *
		 * @return a new MstelOptions.Builder instance.
		 */
		public static Builder newInstance() {
			return new Builder();
		}

		/**
		 * Creates a MstelOptions.Builder instance from a {@link MstelOptions} object.
		 *
		 * @param source
		 *            the source object, must not be {@code null}.
		 * @return a new MstelOptions.Builder instance, never {@code null}.
		 * @throws NullPointerException
		 *             if {@code source} is {@code null}.
		 */
		public static Builder copyOf(final MstelOptions source) {
			return new Builder(source);
		}

		/**
		 * Restores a MstelOptions.Builder from a store.
		 *
		 * @param store
		 *            the persistent store, must not be {@code null}.
		 * @return a MstelOptions.Builder instance, never {@code null}.
		 * @throws NullPointerException
		 *             if {@code store} is {@code null}.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = Builder.newInstance();
			// The leftover store starts as a full copy; the known addresses are removed from it
			// before it becomes unknownOptions.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			// delete all known values, the rest is "unknownOptions".
			for (final StoreField field : Values.values()) {
				// Every address listed in Values and Stores must be deleted here, otherwise a
				// known field would also end up in unknownOptions and be written twice by store().
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (final StoreField field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}
			// A missing or unparsable stack name leaves the field empty instead of failing.
			final Optional<CsObjectRecordName> telStackName = CsObjectRecordName
					.fromString(store.getValue(Values.TEL_STACK_NAME.getAddress()));
			if (telStackName.isPresent()) {
				builder.setTelStackName(telStackName);
			}
			final Optional<Store> sourceAddressStore = store.getStore(Stores.SOURCE_ADDRESS.getAddress());
			if (sourceAddressStore.isPresent()) {
				// A malformed address store is dropped, not kept: the address stays empty and its
				// raw data was already removed from unknownOptions, so it is lost on the next
				// store().
				try {
					builder.setSourceAddress(TelAddress.restore(sourceAddressStore.get()));
				} catch (final PbRestorationException ex) {
					// ignore here.
				}
			}
			final Optional<Store> destinationAddressStore = store.getStore(Stores.DESTINATION_ADDRESS.getAddress());
			if (destinationAddressStore.isPresent()) {
				try {
					builder.setDestinationAddress(TelAddress.restore(destinationAddressStore.get()));
				} catch (final PbRestorationException ex) {
					// ignore here.
				}
			}
			builder.setUnknownOptions(unknownOptionsBuilder.build());
			return builder;
		}

		private Optional<CsObjectRecordName> telStackName = Optional.empty();

		private Optional<TelAddress> sourceAddress = Optional.empty();

		private Optional<TelAddress> destinationAddress = Optional.empty();

		/**
		 * Defaults to the empty store so that build() on a fresh builder never sees null.
		 */
		private Store unknownOptions = Store.getEmptyInstance();

		private Builder() {
			// nothing to do here.
		}

		private Builder(final MstelOptions source) {
			Arguments.checkNotNull(source, "source");
			this.telStackName = source.telStackName;
			this.sourceAddress = source.sourceAddress;
			this.destinationAddress = source.destinationAddress;
			this.unknownOptions = source.unknownOptions;
		}

		/**
		 * Returns the name of the telStack protocol.
		 *
		 * @return the telstack name as CsObjectRecordName instance, never {@code null}.
		 */
		public Optional<CsObjectRecordName> getTelStackName() {
			return this.telStackName;
		}

		/**
		 * Sets the telStackName.
		 * @param telStackName the telStackName instance, must not be {@code null}.
		 * @return this Builder instance.
		 * @throws NullPointerException if {@code telStackName} is {@code null}.
		 */
		public Builder setTelStackName(final Optional<CsObjectRecordName> telStackName) {
			Arguments.checkNotNull(telStackName, "telStackName");
			this.telStackName = telStackName;
			return this;
		}

		/**
		 * Sets the telStackName.
		 * @param telStackName the telStackName CsObjectRecordName instance, must not be {@code null}.
		 * @return this Builder instance.
		 * @throws NullPointerException if {@code telStackName} is {@code null}.
		 */
		public Builder setTelStackName(final CsObjectRecordName telStackName) {
			return setTelStackName(Optional.of(telStackName));
		}

		/**
		 * Sets the telStackName.
		 * @param telStackName the telStackName name as String, must not be {@code null}.
		 * @return this Builder instance.
		 * @throws NullPointerException if {@code telStackName} is {@code null}.
		 */
		public Builder setTelStackName(final String telStackName) {
			// Converts through CsObjectRecordName.newInstance, so whatever that rejects fails here
			// as well.
			return setTelStackName(CsObjectRecordName.newInstance(telStackName));
		}

		/**
		 * Returns the source address of the tel connection.
		 *
		 * @return the source address as TelAddress instance, never {@code null}.
		 */
		public Optional<TelAddress> getSourceAddress() {
			return this.sourceAddress;
		}

		/**
		 * Sets the source address.
		 * @param sourceAddress the source address instance, must not be {@code null}.
		 * @return this Builder instance.
		 * @throws NullPointerException if {@code sourceAddress} is {@code null}.
		 */
		public Builder setSourceAddress(final Optional<TelAddress> sourceAddress) {
			Arguments.checkNotNull(sourceAddress, "sourceAddress");
			this.sourceAddress = sourceAddress;
			return this;
		}

		/**
		 * Sets the source address.
		 * @param sourceAddress the source address instance, must not be {@code null}.
		 * @return this Builder instance.
		 * @throws NullPointerException if {@code sourceAddress} is {@code null}.
		 */
		public Builder setSourceAddress(final TelAddress sourceAddress) {
			return setSourceAddress(Optional.of(sourceAddress));
		}

		/**
		 * Returns the destination address of the tel connection.
		 *
		 * @return the destination address as TelAddress instance, never {@code null}.
		 */
		public Optional<TelAddress> getDestinationAddress() {
			return this.destinationAddress;
		}

		/**
		 * Sets the destination address.
		 * @param destinationAddress the destination address instance, must not be {@code null}.
		 * @return this Builder instance.
		 * @throws NullPointerException if {@code destinationAddress} is {@code null}.
		 */
		public Builder setDestinationAddress(final Optional<TelAddress> destinationAddress) {
			Arguments.checkNotNull(destinationAddress, "destinationAddress");
			this.destinationAddress = destinationAddress;
			return this;
		}

		/**
		 * Sets the destination address.
		 * @param destinationAddress the destination address instance, must not be {@code null}.
		 * @return this Builder instance.
		 * @throws NullPointerException if {@code destinationAddress} is {@code null}.
		 */
		public Builder setDestinationAddress(final TelAddress destinationAddress) {
			return setDestinationAddress(Optional.of(destinationAddress));
		}

		/**
		 * Returns the unknown options. Options which are not used by {@link MstelOptions}
		 * are not lost but moved to this store field.
		 *
		 * @return the unknown options as Store instance, never {@code null}.
		 */
		public Store getUnknownOptions() {
			return this.unknownOptions;
		}

		/**
		 * Sets the unknown options.
		 * @param unknownOptions the unknown options instance, must not be {@code null}.
		 * @return this Builder instance.
		 * @throws NullPointerException if {@code unknownOptions} is {@code null}.
		 */
		public Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		/**
		 * Builds a new MstelOptions instance from the data in this Builder.
		 *
		 * @return a new MstelOptions instance, never {@code null}.
		 */
		public MstelOptions build() {
			return new MstelOptions(this);
		}

		/**
		 * Builds a new MstelOptions instance from this Builder and stores it into a
		 * {@link Store} object.
		 *
		 * @return a new MstelOptions stored into an {@link Store} instance, never
		 *         {@code null}.
		 */
		public Store store() {
			return build().store();
		}

		/**
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			// Builds a throwaway instance, so the hash follows the builder's current state; a
			// builder must not change while it is used as a hash key.
			return build().hashCode();
		}

		/**
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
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

		/**
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return build().toString();
		}

	}

	/**
	 * The field addresses used to store the values.
	 *
	 */
	private static enum Values implements StoreField {

		/**
		 * The StoreAddress used to store the telStackName field.
		 */
		TEL_STACK_NAME("telStackName");

		private final StoreAddress address;

		private Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		/**
		 * Returns the StoreAddress of this instance.
		 * @return a StoreAddress instance, never {@code null}.
		 */
		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}

	/**
	 * The store field addresses used to store the data structures.
	 *
	 */
	private static enum Stores implements StoreField {

		/**
		 * The StoreAddress used to store the source address.
		 */
		SOURCE_ADDRESS("sourceAddress"),

		/**
		 * The StoreAddress used to store the destination address.
		 */
		DESTINATION_ADDRESS("destinationAddress");

		private final StoreAddress address;

		private Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		/**
		 * Returns the StoreAddress of this instance.
		 * @return a StoreAddress instance, never {@code null}.
		 */
		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}

}
