/*
 * Keeps an immutable, ordered list of LdapLocateServersDomain on top of BaseArrayList, with a
 * mutable Builder, in the same shape as the server info list. In Store form each domain gets its
 * own child store, addressed by position, so a full store nests list positions, then domain and
 * srvs, then server positions, then hostname and port. Restoring calls
 * LdapLocateServersDomain.restore for each child, which fills in defaults for missing parts, so no
 * entry is dropped on this level.
 */
package de.galberex.xzwo.ldap.locate;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class LdapLocateServersDomainList
		extends
		BaseArrayList<LdapLocateServersDomain, LdapLocateServersDomainList.Builder, LdapLocateServersDomainList> {

	public static final class Builder
			extends
			BaseArrayList.Builder<LdapLocateServersDomain, LdapLocateServersDomainList, Builder> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder newInstance(final int initialCapacity) {
			return new Builder(initialCapacity);
		}

		public static Builder copyOf(
				final Collection<LdapLocateServersDomain> collection) {
			return new Builder(collection);
		}

		public static Builder copyOf(final LdapLocateServersDomainList list) {
			return new Builder(list);
		}

		/**
		 * There is no catch here because domain restoration declares no PbRestorationException.
		 * Each child store becomes exactly one entry; for example, a store with two children, one
		 * of them empty, gives two entries, the second with an empty domain and no servers.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = Builder.newInstance(store
					.stores().size());
			for (final Store serverListStore : store.stores()) {
				builder.add(LdapLocateServersDomain.restore(serverListStore));
			}
			return builder;
		}

		private Builder() {
		}

		private Builder(final int initialCapacity) {
			super(initialCapacity);
		}

		private Builder(final Collection<LdapLocateServersDomain> collection) {
			super(collection);
		}

		private Builder(final LdapLocateServersDomainList list) {
			super(list);
		}

		@Override
		public LdapLocateServersDomain[] toArray() {
			// Passing an array of exactly size() elements lets toArray fill it without allocating
			// another.
			return ((ArrayList<LdapLocateServersDomain>) this.list).toArray(
					new LdapLocateServersDomain[size()]);
		}

		public Store store() {
			// A list is built first, so the store reflects the builder's contents at the moment of
			// the call.
			return ((LdapLocateServersDomainList) build()).store();
		}

		@Override
		protected Builder copyOfImpl(
				final List<LdapLocateServersDomain> list) {
			return copyOf(list);
		}

		@Override
		protected LdapLocateServersDomainList copyToListImpl(
				final ArrayList<LdapLocateServersDomain> list) {
			// Going through copyOf means an empty builder yields the shared empty instance.
			return LdapLocateServersDomainList.copyOf(list);
		}

	}

	/**
	 * Returned by copyOf and getEmptyInstance for any empty input.
	 */
	private static final LdapLocateServersDomainList EMPTY_INSTANCE = new LdapLocateServersDomainList(
			ImmutableList.<LdapLocateServersDomain> of());

	public static LdapLocateServersDomainList getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	public static LdapLocateServersDomainList copyOf(
			final Collection<LdapLocateServersDomain> collection) {
		Arguments.checkNotNull(collection, "collection");
		if (collection.isEmpty()) {
			return getEmptyInstance();
		}
		return new LdapLocateServersDomainList(
				ImmutableList.<LdapLocateServersDomain> copyOf(collection));
	}

	public static LdapLocateServersDomainList restore(final Store store) {
		return Builder.restore(store).build();
	}

	private LdapLocateServersDomainList(
			final ImmutableList<LdapLocateServersDomain> list) {
		super(list);
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		int index = 0;
		for (final LdapLocateServersDomain item : this.list) {
			// The index is used before it is incremented, so the first domain goes to position 0;
			// fromIndex also receives the total count.
			storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), item
					.store());
		}
		return storeBuilder.build();
	}

	@Override
	public LdapLocateServersDomain[] toArray() {
		return this.list.toArray(new LdapLocateServersDomain[size()]);
	}

	@Override
	public String toString() {
		return store().toString();
	}

	@Override
	protected LdapLocateServersDomainList copyOfImpl(
			final List<LdapLocateServersDomain> list) {
		// This hook has no empty check, so an empty list produces a new empty instance rather than
		// the shared one.
		return new LdapLocateServersDomainList(
				ImmutableList.<LdapLocateServersDomain> copyOf(list));
	}

	@Override
	protected Builder copyToBuilderImpl(
			final ImmutableList<LdapLocateServersDomain> list) {
		return new Builder(list);
	}

}
