/*
 * Wraps an ImmutableList of routes in BaseArrayList and adds a mutable Builder. store() puts each
 * route's own store under an index address, and Builder.restore turns every nested store back into
 * a TelrtRoute through TelrtRoute.restore. The ...Impl hooks are what BaseArrayList calls to move
 * contents between the immutable list and its builder.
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
 * Immutable, ordered list of {@link TelrtRoute}s. An empty input always maps to the shared empty
 * instance.
 */
public final class TelrtRouteList extends BaseArrayList<TelrtRoute, TelrtRouteList.Builder, TelrtRouteList> {

	/**
	 * One shared object stands for every empty route list made through copyOf.
	 */
	private static final TelrtRouteList EMPTY_INSTANCE = new TelrtRouteList(ImmutableList.<TelrtRoute>of());

	public static TelrtRouteList getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	public static TelrtRouteList copyOf(final Collection<TelrtRoute> collection) {
		Arguments.checkNotNull(collection, "collection");
		// An empty collection returns the shared instance instead of wrapping a new empty list.
		if (collection.isEmpty()) {
			return getEmptyInstance();
		}
		return new TelrtRouteList(ImmutableList.copyOf(collection));
	}

	public static TelrtRouteList restore(final Store store) {
		return Builder.restore(store).build();
	}

	private TelrtRouteList(final ImmutableList<TelrtRoute> list) {
		super(list);
	}

	@Override
	public TelrtRoute[] toArray() {
		// The array length equals the list size, so it holds exactly the routes in list order.
		return list.toArray(new TelrtRoute[list.size()]);
	}

	/**
	 * Each element goes under an index address, counting from 0. The list size is passed along
	 * with the index to StoreAddress.fromIndex, so the stored order is the list order.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		// Example: two routes go under fromIndex(0, 2) and fromIndex(1, 2); an empty list yields
		// an empty store.
		int index = 0;
		for (final TelrtRoute element : list) {
			storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), element.store());
		}
		return storeBuilder.build();
	}

	@Override
	protected TelrtRouteList copyOfImpl(final List<TelrtRoute> listCopy) {
		// This hook wraps the copy directly, with no empty check, unlike copyOf.
		return new TelrtRouteList(ImmutableList.copyOf(listCopy));
	}

	@Override
	protected Builder copyToBuilderImpl(final ImmutableList<TelrtRoute> listCopy) {
		return new Builder(listCopy);
	}

	@Override
	public String toString() {
		return store().toString();
	}

	public static final class Builder extends BaseArrayList.Builder<TelrtRoute, TelrtRouteList, Builder> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder newInstance(final int initialCapacity) {
			return new Builder(initialCapacity);
		}

		public static Builder copyOf(final Collection<TelrtRoute> collection) {
			return new Builder(collection);
		}

		public static Builder copyOf(final TelrtRouteList list) {
			return new Builder(list);
		}

		/**
		 * Elements are restored in the order that store.stores() yields them, which is the index
		 * order written by store().
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			// Capacity is preset to the number of nested stores; each one is restored as a full
			// route, including its filters and parts.
			final Builder builder = newInstance(store.stores().size());
			for (final Store elementStore : store.stores()) {
				builder.add(TelrtRoute.restore(elementStore));
			}
			return builder;
		}

		private Builder() {
		}

		private Builder(final int initialCapacity) {
			super(initialCapacity);
		}

		private Builder(final Collection<TelrtRoute> collection) {
			super(collection);
		}

		private Builder(final TelrtRouteList list) {
			super(list);
		}

		@Override
		public TelrtRoute[] toArray() {
			return list.toArray(new TelrtRoute[size()]);
		}

		public Store store() {
			return build().store();
		}

		@Override
		protected Builder copyOfImpl(final List<TelrtRoute> listCopy) {
			return copyOf(listCopy);
		}

		@Override
		protected TelrtRouteList copyToListImpl(final ArrayList<TelrtRoute> listCopy) {
			// This delegates to copyOf, so an empty builder yields the shared empty instance.
			return TelrtRouteList.copyOf(listCopy);
		}
	}
}
