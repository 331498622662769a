/*
 * Holds an immutable, ordered list of InAddress values on top of BaseArrayList, with a matching
 * Builder. Lists are made by copyOf, either from a collection or from an InAddressAndPrefixList,
 * which keeps only each entry's address. restore builds one by parsing the string values of a
 * Store. store writes the list back with one indexed value per address, and toString shows that
 * Store form. The protected copyOfImpl, copyToBuilderImpl and copyToListImpl overrides give the
 * base classes concrete instances of this list and its Builder.
 */
package de.galberex.xzwo.in;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class InAddressList extends BaseArrayList<InAddress, InAddressList.Builder, InAddressList> {

	// *********************************************************************************************
	// * STATIC
	// *********************************************************************************************

	private static final InAddressList EMPTY_INSTANCE = new InAddressList(ImmutableList.of());

	public static InAddressList getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	/**
	 * An empty collection returns the shared empty instance; otherwise Guava's
	 * ImmutableList.copyOf copies the elements and throws NullPointerException on a null one.
	 */
	public static InAddressList copyOf(Collection<InAddress> collection) {
		Arguments.checkNotNull(collection, "collection");

		if (collection.isEmpty()) {
			return getEmptyInstance();
		}

		return new InAddressList(ImmutableList.copyOf(collection));
	}

	/**
	 * Prefixes are dropped while order and duplicates are kept, so two entries for the same
	 * address with different prefixes give that address twice.
	 */
	public static InAddressList copyOf(InAddressAndPrefixList addressesAndPrefix) {
		Arguments.checkNotNull(addressesAndPrefix, "addressesAndPrefix");

		if (addressesAndPrefix.isEmpty()) {
			return getEmptyInstance();
		}

		return Builder.copyOf(addressesAndPrefix).build();
	}

	public static InAddressList restore(Store store) {
		return Builder.restore(store).build();
	}

	// *********************************************************************************************
	// * CONSTRUCTORS
	// *********************************************************************************************

	private InAddressList(ImmutableList<InAddress> list) {
		super(list);
	}

	// *********************************************************************************************
	// * METHODS
	// *********************************************************************************************

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		int index = 0;

		for (final InAddress entry : list) {
			// Indexes run from 0 to size-1 in list order, and the list size is passed along with
			// each one to StoreAddress.fromIndex.
			storeBuilder.setValue(StoreAddress.fromIndex(index++, size()), entry);
		}

		return storeBuilder.build();
	}

	@Override
	public InAddress[] toArray() {
		return list.toArray(new InAddress[size()]);
	}

	@Override
	public String toString() {
		return store().toString();
	}

	@Override
	protected InAddressList copyOfImpl(List<InAddress> list) {
		return new InAddressList(ImmutableList.copyOf(list));
	}

	@Override
	protected InAddressList.Builder copyToBuilderImpl(ImmutableList<InAddress> list) {
		return new InAddressList.Builder(list);
	}

	// *********************************************************************************************
	// * BUILDER
	// *********************************************************************************************

	public static final class Builder extends BaseArrayList.Builder<InAddress, InAddressList, Builder> {

		// *********************************************************************************************
		// * STATIC
		// *********************************************************************************************

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder newInstance(int initialCapacity) {
			return new Builder(initialCapacity);
		}

		public static Builder copyOf(Collection<InAddress> collection) {
			return new Builder(collection);
		}

		public static Builder copyOf(InAddressList source) {
			return new Builder(source);
		}

		public static Builder copyOf(InAddressAndPrefixList addressesAndPrefix) {
			Arguments.checkNotNull(addressesAndPrefix, "addressesAndPrefix");

			final Builder builder = new Builder(addressesAndPrefix.size());

			for (final InAddressAndPrefix addressAndPrefix : addressesAndPrefix) {
				builder.add(addressAndPrefix.getAddress());
			}

			return builder;
		}

		/**
		 * Presizes from store.stores().size() and parses each string value with InAddress.valueOf.
		 * A value that throws ParsingException is skipped, so the result can hold fewer addresses
		 * than the Store has values.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance(store.stores().size());

			for (final String address : store.values()) {
				try {
					builder.add(InAddress.valueOf(address));
				}
				catch (final ParsingException e) {
					// Ignore this address
				}
			}

			return builder;
		}

		// *********************************************************************************************
		// * CONSTRUCTORS
		// *********************************************************************************************

		private Builder() {
		}

		private Builder(int initialCapacity) {
			super(initialCapacity);
		}

		private Builder(Collection<InAddress> collection) {
			super(collection);
		}

		private Builder(InAddressList source) {
			super(source);
		}

		// *********************************************************************************************
		// * METHODS
		// *********************************************************************************************

		@Override
		public boolean add(InAddress address) {
			return super.add(address);
		}

		@Override
		public InAddressList build() {
			// Narrows the base class's return type to InAddressList.
			return (InAddressList) super.build();
		}

		@Override
		public InAddress[] toArray() {
			return list.toArray(new InAddress[size()]);
		}

		public Store store() {
			return build().store();
		}

		@Override
		protected Builder copyOfImpl(List<InAddress> list) {
			return copyOf(list);
		}

		@Override
		protected InAddressList copyToListImpl(ArrayList<InAddress> list) {
			// Goes through copyOf, so an empty builder yields the shared empty instance.
			return InAddressList.copyOf(list);
		}
	}
}
