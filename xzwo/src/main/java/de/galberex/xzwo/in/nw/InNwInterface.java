package de.galberex.xzwo.in.nw;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Implementation of an in-network interface.
 * 
 * <p>
 * Instances of this class are always immutable.
 */
public final class InNwInterface {
	/**
	 * Creates a new {@link InNwInterface} instance.
	 * 
	 * @param identifier
	 *            the {@link #getIdentifier()}.
	 * @param state
	 *            the {@link #getState()}.
	 * @return the {@link InNwInterface}.
	 */
	public static InNwInterface newInstance(String identifier, InNwInterfaceState state) {
		return new InNwInterface(identifier, state);
	}

	/**
	 * Creates a new {@link InNwInterface} instance using the specified
	 * {@code store} to restore all values.
	 * 
	 * @param store
	 *            the {@link Store}.
	 * @return the {@link InNwInterface}.
	 * @throws PbRestorationException
	 *             if a required value or store is missing.
	 */
	public static InNwInterface restore(Store store) throws PbRestorationException {
		Arguments.checkNotNull(store, "store");

		// Both the identifier and the nested state store are required; either one missing throws
		// and names its address.
		Optional<String> identifier = store.getValue(Values.IDENTIFIER.getAddress());
		if (!identifier.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(Values.IDENTIFIER.getAddress());
		}

		Optional<Store> stateStore = store.getStore(Stores.STATE.getAddress());
		if (!stateStore.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(Stores.STATE.getAddress());
		}

		// InNwInterfaceState.restore may throw too, so a bad state fails the whole interface.
		return new InNwInterface(identifier.get(), InNwInterfaceState.restore(stateStore.get()));
	}

	/** The {@link #getIdentifier()}. */
	private final String identifier;

	/** The {@link #getState()}. */
	private final InNwInterfaceState state;

	/** Cache the {@link #hashCode}. */
	private int hash;

	/**
	 * Constructs a new instance.
	 * 
	 * @param identifier
	 *            the {@link #getIdentifier()}.
	 * @param state
	 *            the {@link #getState()}.
	 */
	private InNwInterface(String identifier, InNwInterfaceState state) {
		// Both values are required, so equals, hashCode and store never see null fields.
		Arguments.checkNotNull(identifier, "identifier");
		Arguments.checkNotNull(state, "state");

		this.identifier = identifier;
		this.state = state;
	}

	/**
	 * Returns the in-network interface identifier.
	 * 
	 * @return the in-network interface identifier.
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Returns the state.
	 * 
	 * @return the state.
	 */
	public InNwInterfaceState getState() {
		return state;
	}

	/**
	 * Stores all addresses that maybe used for serialization.
	 * 
	 * @return the {@link Store}.
	 */
	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();

		storeBuilder.setValue(Values.IDENTIFIER.getAddress(), identifier);
		// The state is written as a nested store, matching the Stores.STATE read in restore.
		storeBuilder.setStore(Stores.STATE.getAddress(), state.store());

		return storeBuilder.build();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Zero is the "not cached" marker; a computed hash of zero is just worked out again, which
		// stays correct because the fields never change.
		int result = hash;

		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + identifier.hashCode();
			result = prime * result + state.hashCode();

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
		if (!(obj instanceof InNwInterface)) {
			return false;
		}

		final InNwInterface other = (InNwInterface) obj;
		// Both hashes must be cached to reject early; otherwise every field is compared.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}

		if (!identifier.equals(other.identifier)) {
			return false;
		}
		if (!state.equals(other.state)) {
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
	 * Defines the {@link StoreAddress} for all values.
	 */
	private static enum Values implements StoreField {
		IDENTIFIER("identifier");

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

	/**
	 * Defines the {@link StoreAddress} for all nested stores.
	 */
	private static enum Stores implements StoreField {
		STATE("state");

		private final StoreAddress address;

		/**
		 * Constructs a new value.
		 * 
		 * @param address
		 *            the {@link StoreAddress}.
		 */
		private Stores(String address) {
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
