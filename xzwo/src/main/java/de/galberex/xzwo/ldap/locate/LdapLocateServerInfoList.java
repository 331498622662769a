/*
 * Keeps an immutable, ordered list of LdapLocateServerInfo on top of BaseArrayList, with a mutable
 * Builder for assembling one. The Store form gives each entry its own child store, addressed by
 * its position in the list. restore goes through Builder.restore, which drops every entry whose
 * restoration throws, so a restored list can be shorter than the stored one. The protected copy
 * hooks let the generic base class create builders and lists of this concrete type.
 */
package de.galberex.xzwo.ldap.locate;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class LdapLocateServerInfoList
		extends
		BaseArrayList<LdapLocateServerInfo, LdapLocateServerInfoList.Builder, LdapLocateServerInfoList> {

	public static final class Builder
			extends
			BaseArrayList.Builder<LdapLocateServerInfo, LdapLocateServerInfoList, Builder> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder newInstance(final int initialCapacity) {
			return new Builder(initialCapacity);
		}

		public static Builder copyOf(
				final Collection<LdapLocateServerInfo> collection) {
			return new Builder(collection);
		}

		public static Builder copyOf(final LdapLocateServerInfoList list) {
			return new Builder(list);
		}

		/**
		 * The builder is presized to the number of child stores, and the children are restored in
		 * the order store.stores() returns them. For example, three children where the second
		 * lacks a hostname give a builder with two entries, the first and the third.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = Builder.newInstance(store
					.stores().size());
			for (final Store infoStore : store.stores()) {
				try {
					builder.add(LdapLocateServerInfo.restore(infoStore));
				} catch (final PbRestorationException skipped) {
					// entries that cannot be restored are skipped
				}
			}
			return builder;
		}

		private Builder() {
		}

		private Builder(final int initialCapacity) {
			super(initialCapacity);
		}

		private Builder(final Collection<LdapLocateServerInfo> collection) {
			super(collection);
		}

		private Builder(final LdapLocateServerInfoList list) {
			super(list);
		}

		@Override
		public LdapLocateServerInfo[] toArray() {
			// Passing an array of exactly size() elements lets toArray fill that array instead of
			// allocating a second one.
			return ((ArrayList<LdapLocateServerInfo>) this.list)
					.toArray(new LdapLocateServerInfo[size()]);
		}

		public Store store() {
			// A list is built first, so the store reflects the builder's contents at the moment of
			// the call.
			return ((LdapLocateServerInfoList) build()).store();
		}

		@Override
		protected Builder copyOfImpl(
				final List<LdapLocateServerInfo> list) {
			return copyOf(list);
		}

		@Override
		protected LdapLocateServerInfoList copyToListImpl(
				final ArrayList<LdapLocateServerInfo> list) {
			// Going through copyOf means an empty builder yields the shared empty instance.
			return LdapLocateServerInfoList.copyOf(list);
		}

	}

	/**
	 * Shared by copyOf and getEmptyInstance for every empty input, so empty lists built that way
	 * are one and the same object.
	 */
	private static final LdapLocateServerInfoList EMPTY_INSTANCE = new LdapLocateServerInfoList(
			ImmutableList.<LdapLocateServerInfo> of());

	public static LdapLocateServerInfoList getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	public static LdapLocateServerInfoList copyOf(
			final Collection<LdapLocateServerInfo> collection) {
		Arguments.checkNotNull(collection, "collection");
		if (collection.isEmpty()) {
			return getEmptyInstance();
		}
		return new LdapLocateServerInfoList(
				ImmutableList.<LdapLocateServerInfo> copyOf(collection));
	}

	public static LdapLocateServerInfoList restore(final Store store) {
		return Builder.restore(store).build();
	}

	private LdapLocateServerInfoList(
			final ImmutableList<LdapLocateServerInfo> list) {
		super(list);
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		int index = 0;
		for (final LdapLocateServerInfo item : this.list) {
			// The index is used before it is incremented, so the first item goes to position 0;
			// fromIndex also receives the total count.
			storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), item
					.store());
		}
		return storeBuilder.build();
	}

	@Override
	public LdapLocateServerInfo[] toArray() {
		return this.list.toArray(new LdapLocateServerInfo[size()]);
	}

	@Override
	public String toString() {
		return store().toString();
	}

	@Override
	protected LdapLocateServerInfoList copyOfImpl(
			final List<LdapLocateServerInfo> list) {
		// This hook has no empty check, so an empty list here produces a new empty instance rather
		// than the shared one.
		return new LdapLocateServerInfoList(
				ImmutableList.<LdapLocateServerInfo> copyOf(list));
	}

	@Override
	protected Builder copyToBuilderImpl(
			final ImmutableList<LdapLocateServerInfo> list) {
		return new Builder(list);
	}

}
