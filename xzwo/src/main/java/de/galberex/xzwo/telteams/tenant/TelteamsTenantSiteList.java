/*
 * Holds TelteamsTenantSite values in a fixed order and converts them to and from a Store. store()
 * writes each element's own store under an index address, and Builder.restore reads the sub-stores
 * back through TelteamsTenantSite.restore into a builder that build() turns into a list. The list
 * and its Builder hand work to each other through the BaseArrayList hooks: copyToBuilderImpl opens
 * a builder on the list's contents, and copyToListImpl turns a builder's contents back into a
 * list.
 */
package de.galberex.xzwo.telteams.tenant;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Immutable, ordered list of {@link TelteamsTenantSite}s. An empty input always maps to the
 * shared empty instance.
 */
public final class TelteamsTenantSiteList extends BaseArrayList<TelteamsTenantSite, TelteamsTenantSiteList.Builder, TelteamsTenantSiteList> {

	/**
	 * Backed by an empty ImmutableList. getEmptyInstance, copyOf on an empty collection and
	 * Builder.copyToListImpl on an empty builder all return this one object.
	 */
	private static final TelteamsTenantSiteList EMPTY_INSTANCE = new TelteamsTenantSiteList(ImmutableList.<TelteamsTenantSite>of());

	public static TelteamsTenantSiteList getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	public static TelteamsTenantSiteList copyOf(final Collection<TelteamsTenantSite> collection) {
		// A null collection fails here, and ImmutableList.copyOf also throws on a null element, so
		// a list built this way never holds null.
		Arguments.checkNotNull(collection, "collection");
		if (collection.isEmpty()) {
			return getEmptyInstance();
		}
		return new TelteamsTenantSiteList(ImmutableList.copyOf(collection));
	}

	public static TelteamsTenantSiteList restore(final Store store) {
		return Builder.restore(store).build();
	}

	private TelteamsTenantSiteList(final ImmutableList<TelteamsTenantSite> list) {
		super(list);
	}

	@Override
	public TelteamsTenantSite[] toArray() {
		// The array is sized to the list, so toArray fills it and returns this exact array instead
		// of allocating another.
		return list.toArray(new TelteamsTenantSite[list.size()]);
	}

	/**
	 * Each element goes under an index address, counting from 0. The list size is passed along
	 * with the index to StoreAddress.fromIndex, so the stored order is the list order.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		int index = 0;
		for (final TelteamsTenantSite element : list) {
			storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), element.store());
		}
		return storeBuilder.build();
	}

	@Override
	protected TelteamsTenantSiteList copyOfImpl(final List<TelteamsTenantSite> listCopy) {
		return new TelteamsTenantSiteList(ImmutableList.copyOf(listCopy));
	}

	@Override
	protected Builder copyToBuilderImpl(final ImmutableList<TelteamsTenantSite> listCopy) {
		return new Builder(listCopy);
	}

	@Override
	public String toString() {
		// The text form is the store form, so it shows each element under its index address.
		return store().toString();
	}

	public static final class Builder extends BaseArrayList.Builder<TelteamsTenantSite, TelteamsTenantSiteList, Builder> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder newInstance(final int initialCapacity) {
			return new Builder(initialCapacity);
		}

		public static Builder copyOf(final Collection<TelteamsTenantSite> collection) {
			return new Builder(collection);
		}

		public static Builder copyOf(final TelteamsTenantSiteList list) {
			return new Builder(list);
		}

		/**
		 * Elements are restored in the order that store.stores() yields them, which is the index
		 * order written by store().
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			// Presizes the builder for one element per sub-store.
			final Builder builder = newInstance(store.stores().size());
			for (final Store elementStore : store.stores()) {
				// An exception from TelteamsTenantSite.restore propagates, so no partial builder
				// is returned.
				builder.add(TelteamsTenantSite.restore(elementStore));
			}
			return builder;
		}

		private Builder() {
		}

		private Builder(final int initialCapacity) {
			super(initialCapacity);
		}

		private Builder(final Collection<TelteamsTenantSite> collection) {
			super(collection);
		}

		private Builder(final TelteamsTenantSiteList list) {
			super(list);
		}

		@Override
		public TelteamsTenantSite[] toArray() {
			return list.toArray(new TelteamsTenantSite[size()]);
		}

		public Store store() {
			// Builds an immutable list first, so a builder and the list it builds store the same
			// way.
			return build().store();
		}

		@Override
		protected Builder copyOfImpl(final List<TelteamsTenantSite> listCopy) {
			return copyOf(listCopy);
		}

		@Override
		protected TelteamsTenantSiteList copyToListImpl(final ArrayList<TelteamsTenantSite> listCopy) {
			// Goes through copyOf, so an empty builder yields the shared empty instance and a null
			// element is rejected.
			return TelteamsTenantSiteList.copyOf(listCopy);
		}
	}
}
