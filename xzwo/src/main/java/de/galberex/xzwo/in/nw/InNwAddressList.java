package de.galberex.xzwo.in.nw;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Implementation of an immutable list of {@link InNwAddress}s.
 */
public final class InNwAddressList extends BaseArrayList<InNwAddress, InNwAddressList.Builder, InNwAddressList> {
	/** Singleton instance containing no addresses. */
	private static final InNwAddressList EMPTY_INSTANCE = new InNwAddressList(ImmutableList.of());

	/**
	 * Returns the singleton instance containing no addresses.
	 * 
	 * @return the {@link #EMPTY_INSTANCE}.
	 */
	public static InNwAddressList getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	/**
	 * Creates a new {@link InNwAddressList} by copying the specified
	 * {@code collection}.
	 * 
	 * @param collection
	 *            the {@link Collection} of {@code list} elements.
	 * @return the new {@link InNwAddressList} instance.
	 */
	public static InNwAddressList copyOf(Collection<InNwAddress> collection) {
		// An empty input returns the shared singleton, so empty lists may be the same instance.
		Arguments.checkNotNull(collection, "collection");

		if (collection.isEmpty()) {
			return getEmptyInstance();
		} else {
			return new InNwAddressList(ImmutableList.copyOf(collection));
		}
	}

	/**
	 * Restores a {@link Builder} using the specified {@code store} and then
	 * builds a new {@link InNwAddressList} instance.
	 * 
	 * @param store
	 *            the {@link Store}.
	 * @return the {@link InNwAddressList}.
	 */
	public static InNwAddressList restore(Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Constructs a new instance.
	 * 
	 * @param list
	 *            the {@link ImmutableList}.
	 */
	private InNwAddressList(ImmutableList<InNwAddress> list) {
		super(list);
	}

	/**
	 * Stores all addresses that maybe used for serialization.
	 * 
	 * @return the {@link Store}.
	 */
	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();

		int index = 0;
		for (InNwAddress address : list) {
			// Each entry's key comes from its index and the list size, so entries are written in
			// list order.
			storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), address.store());
		}

		return storeBuilder.build();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public InNwAddress[] toArray() {
		return list.toArray(new InNwAddress[size()]);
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
	protected InNwAddressList copyOfImpl(List<InNwAddress> list) {
		// Copies into a new ImmutableList, so later changes to the given list do not reach this
		// instance.
		return new InNwAddressList(ImmutableList.copyOf(list));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Builder copyToBuilderImpl(ImmutableList<InNwAddress> list) {
		return new Builder(list);
	}

	/**
	 * A {@link Builder} for a new {@link InNwAddressList} instance.
	 * 
	 * <p>
	 * Instances of this class are always mutable.
	 */
	public static final class Builder extends BaseArrayList.Builder<InNwAddress, InNwAddressList, Builder> {
		/**
		 * Creates a new {@link Builder} instance.
		 * 
		 * @return the new {@link Builder} instance.
		 */
		public static Builder newInstance() {
			return new Builder();
		}

		/**
		 * Creates a new {@link Builder} instance.
		 * 
		 * @param initialCapacity
		 *            the number of {@code list} elements the builder can hold
		 *            before growing.
		 * @return the new {@link Builder} instance.
		 */
		public static Builder newInstance(int initialCapacity) {
			return new Builder(initialCapacity);
		}

		/**
		 * Creates a new {@link Builder} instance using the specified
		 * {@code collection}.
		 * 
		 * @param collection
		 *            the {@link Collection} of {@code list} elements to copy.
		 * @return the new {@link Builder} instance.
		 */
		public static Builder copyOf(Collection<InNwAddress> collection) {
			return new Builder(collection);
		}

		/**
		 * Creates a new {@link Builder} instance using the specified
		 * {@code source}.
		 * 
		 * @param source
		 *            the source {@link InNwAddressList}.
		 * @return the new {@link Builder} instance.
		 */
		public static Builder copyOf(InNwAddressList source) {
			return new Builder(source);
		}

		/**
		 * Restores a {@link Builder} using the specified {@code store}.
		 * 
		 * @param store
		 *            the {@link Store}.
		 * @return the {@link Builder}.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");

			// Sized to the number of nested stores; entries that fail to restore are skipped, so
			// the result can be shorter than that.
			Builder result = newInstance(store.stores().size());
			for (Store addressStore : store.stores()) {
				try {
					// A nested store without a valid type is dropped silently and does not fail
					// the whole list.
					result.add(InNwAddress.restore(addressStore));
				} catch (PbRestorationException e) {
					// Ignore.
				}
			}

			return result;
		}

		/**
		 * Constructs a new instance.
		 */
		private Builder() {
			super();
		}

		/**
		 * Constructs a new instance.
		 * 
		 * @param initialCapacity
		 *            the number of {@code list} elements the builder can hold
		 *            before growing.
		 */
		private Builder(int initialCapacity) {
			super(initialCapacity);
		}

		/**
		 * Constructs a new instance.
		 * 
		 * @param collection
		 *            the {@link Collection} of {@code list} elements to copy.
		 */
		private Builder(Collection<InNwAddress> collection) {
			super(collection);
		}

		/**
		 * Constructs a new instance.
		 * 
		 * @param source
		 *            the {@link InNwAddressList}.
		 */
		private Builder(InNwAddressList source) {
			super(source);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public InNwAddress[] toArray() {
			return list.toArray(new InNwAddress[size()]);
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
		protected Builder copyOfImpl(List<InNwAddress> list) {
			// Leads to a new builder holding a copy of the elements.
			return copyOf(list);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected InNwAddressList copyToListImpl(ArrayList<InNwAddress> list) {
			// Goes through copyOf, so an empty builder yields the shared empty instance.
			return InNwAddressList.copyOf(list);
		}
	}
}
