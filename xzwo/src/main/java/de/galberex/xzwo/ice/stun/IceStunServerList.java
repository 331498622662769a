package de.galberex.xzwo.ice.stun;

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
 * Immutable list of the STUN servers of an ICE stack, in the sequential order in which they are
 * used. Every empty result shares one instance.
 */
public final class IceStunServerList extends BaseArrayList<IceStunServer, IceStunServerList.Builder, IceStunServerList> {

	public static IceStunServerList getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	public static IceStunServerList copyOf(Collection<IceStunServer> collection) {
		Arguments.checkNotNull(collection, "collection");
		// Empty input returns the shared empty instance instead of allocating a new list.
		if (collection.isEmpty()) return getEmptyInstance();
		// ImmutableList.copyOf copies the input, so later changes to the caller's collection do
		// not show in this list.
		return new IceStunServerList(ImmutableList.copyOf(collection));
	}

	/**
	 * Entries that cannot be restored are skipped, so the result may be shorter than the store.
	 */
	public static IceStunServerList restore(Store store) {
		// Unlike a single server's restore, this never throws a restoration exception. If every
		// entry is bad, the result is the shared empty instance.
		return Builder.restore(store).build();
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		int index = 0;
		// Each server is stored under its position, so restoring in store order keeps the
		// sequence.
		for (final IceStunServer server: this.list) {
			// The post-increment numbers the entries from 0 to size() - 1 in list order.
			storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), server.store());
		}
		return storeBuilder.build();
	}

	@Override
	public IceStunServer[] toArray() {
		// The array is sized exactly, so toArray fills and returns it with no trailing nulls.
		return this.list.toArray(new IceStunServer[size()]);
	}

	@Override
	public String toString() {
		return store().toString();
	}

	@Override
	protected IceStunServerList copyOfImpl(List<IceStunServer> list) {
		return new IceStunServerList(ImmutableList.copyOf(list));
	}

	@Override
	protected Builder copyToBuilderImpl(ImmutableList<IceStunServer> list) {
		return new Builder(list);
	}

	private IceStunServerList(ImmutableList<IceStunServer> list) {
		super(list);
	}

	public static final class Builder extends BaseArrayList.Builder<IceStunServer, IceStunServerList, Builder> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder newInstance(int initialCapacity) {
			return new Builder(initialCapacity);
		}

		public static Builder copyOf(Collection<IceStunServer> collection) {
			return new Builder(collection);
		}

		public static Builder copyOf(final IceStunServerList source) {
			return new Builder(source);
		}

		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			// The entry count is only an upper bound on the capacity, since dropped entries leave
			// part of it unused.
			final Builder builder = newInstance(store.stores().size());
			for (final Store serverStore: store.stores()) {
				try {
					// A single bad entry does not fail the whole list; it is left out.
					builder.add(IceStunServer.restore(serverStore));
				} catch (PbRestorationException e) {
					// Drop unrestorable data.
				}
			}
			return builder;
		}

		@Override
		public IceStunServer[] toArray() {
			return list.toArray(new IceStunServer[size()]);
		}

		public Store store() {
			return build().store();
		}

		@Override
		protected Builder copyOfImpl(List<IceStunServer> list) {
			return copyOf(list);
		}

		@Override
		protected IceStunServerList copyToListImpl(ArrayList<IceStunServer> list) {
			// Going through copyOf makes an empty builder build the shared empty instance.
			return IceStunServerList.copyOf(list);
		}

		private Builder() {}

		private Builder(int initialCapacity) {
			super(initialCapacity);
		}

		private Builder(Collection<IceStunServer> collection) {
			super(collection);
		}

		private Builder(final IceStunServerList source) {
			super(source);
		}
	}

	/**
	 * Shared by getEmptyInstance and every empty copy.
	 */
	private final static IceStunServerList EMPTY_INSTANCE = new IceStunServerList(ImmutableList.of());
}
