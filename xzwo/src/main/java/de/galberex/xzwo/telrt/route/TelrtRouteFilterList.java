/*
 * Wraps an ImmutableList of route filters in BaseArrayList and pairs it with a mutable Builder.
 * store() writes each filter as a nested store under an index address, and Builder.restore reads
 * them back from store.stores() in that order, so TelrtRoute can keep the whole list under its
 * single "filters" entry. The two ...Impl hooks let BaseArrayList convert between list and
 * builder.
 */
package de.galberex.xzwo.telrt.route;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Immutable, ordered list of {@link TelrtRouteFilter}s. An empty input always maps to the shared
 * empty instance.
 */
public final class TelrtRouteFilterList extends BaseArrayList<TelrtRouteFilter, TelrtRouteFilterList.Builder, TelrtRouteFilterList> {

	/**
	 * TelrtRoute uses this as its builder default, and TelrtRoute.store() writes no "filters"
	 * entry when the list is empty.
	 */
	private static final TelrtRouteFilterList EMPTY_INSTANCE = new TelrtRouteFilterList(ImmutableList.<TelrtRouteFilter>of());

	public static TelrtRouteFilterList getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	public static TelrtRouteFilterList copyOf(final Collection<TelrtRouteFilter> collection) {
		Arguments.checkNotNull(collection, "collection");
		// Returning the shared instance means empty lists created through copyOf are one object.
		if (collection.isEmpty()) {
			return getEmptyInstance();
		}
		return new TelrtRouteFilterList(ImmutableList.copyOf(collection));
	}

	public static TelrtRouteFilterList restore(final Store store) {
		return Builder.restore(store).build();
	}

	private TelrtRouteFilterList(final ImmutableList<TelrtRouteFilter> list) {
		super(list);
	}

	@Override
	public TelrtRouteFilter[] toArray() {
		// The array is sized to the list, so the returned array holds exactly the filters with no
		// trailing nulls.
		return list.toArray(new TelrtRouteFilter[list.size()]);
	}

	/**
	 * Each element goes under an index address, counting from 0. The list size is passed along
	 * with the index to StoreAddress.fromIndex, so the stored order is the list order.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		// Example: three filters are written under fromIndex(0, 3), fromIndex(1, 3) and
		// fromIndex(2, 3).
		int index = 0;
		for (final TelrtRouteFilter element : list) {
			storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), element.store());
		}
		return storeBuilder.build();
	}

	@Override
	protected TelrtRouteFilterList copyOfImpl(final List<TelrtRouteFilter> listCopy) {
		// This hook builds a new list directly, without the empty check that copyOf makes.
		return new TelrtRouteFilterList(ImmutableList.copyOf(listCopy));
	}

	@Override
	protected Builder copyToBuilderImpl(final ImmutableList<TelrtRouteFilter> listCopy) {
		return new Builder(listCopy);
	}

	@Override
	public String toString() {
		return store().toString();
	}

	public static final class Builder extends BaseArrayList.Builder<TelrtRouteFilter, TelrtRouteFilterList, Builder> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder newInstance(final int initialCapacity) {
			return new Builder(initialCapacity);
		}

		public static Builder copyOf(final Collection<TelrtRouteFilter> collection) {
			return new Builder(collection);
		}

		public static Builder copyOf(final TelrtRouteFilterList list) {
			return new Builder(list);
		}

		/**
		 * Elements are restored in the order that store.stores() yields them, which is the index
		 * order written by store().
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			// Capacity is preset to the number of nested stores, so adding every element needs no
			// regrowth.
			final Builder builder = newInstance(store.stores().size());
			for (final Store elementStore : store.stores()) {
				builder.add(TelrtRouteFilter.restore(elementStore));
			}
			return builder;
		}

		private Builder() {
		}

		private Builder(final int initialCapacity) {
			super(initialCapacity);
		}

		private Builder(final Collection<TelrtRouteFilter> collection) {
			super(collection);
		}

		private Builder(final TelrtRouteFilterList list) {
			super(list);
		}

		@Override
		public TelrtRouteFilter[] toArray() {
			return list.toArray(new TelrtRouteFilter[size()]);
		}

		public Store store() {
			return build().store();
		}

		@Override
		protected Builder copyOfImpl(final List<TelrtRouteFilter> listCopy) {
			return copyOf(listCopy);
		}

		@Override
		protected TelrtRouteFilterList copyToListImpl(final ArrayList<TelrtRouteFilter> listCopy) {
			// Going through copyOf means empty builder contents become the shared empty instance.
			return TelrtRouteFilterList.copyOf(listCopy);
		}
	}
}
