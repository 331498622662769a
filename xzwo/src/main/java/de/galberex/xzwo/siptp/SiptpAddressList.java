/*
 * Holds an immutable, ordered list of SiptpAddress values on top of BaseArrayList, with a Builder
 * for mutable assembly. Its Store form writes each address as an indexed sub-store. copyOf maps
 * any empty input to one shared empty instance. Restoring goes through the Builder, which keeps
 * the entries that restore and silently drops the rest.
 */
package de.galberex.xzwo.siptp;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SiptpAddressList extends BaseArrayList<SiptpAddress, SiptpAddressList.Builder, SiptpAddressList> {

	public static SiptpAddressList getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	public static SiptpAddressList copyOf(Collection<SiptpAddress> collection) {
		Arguments.checkNotNull(collection, "collection");
		// An empty collection yields the shared EMPTY_INSTANCE instead of a new object; copyOfImpl
		// below does not take this shortcut.
		if (collection.isEmpty()) return getEmptyInstance();
		return new SiptpAddressList(ImmutableList.copyOf(collection));
	}

	public static SiptpAddressList restore(Store store) {
		return Builder.restore(store).build();
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		int index = 0;
		for (final SiptpAddress address: this.list) {
			// Each address goes under a key built from its position and the list size, so a
			// three-element list writes indices 0, 1 and 2, each paired with size 3.
			storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), address.store());
		}
		return storeBuilder.build();
	}

	@Override
	public SiptpAddress[] toArray() {
		return this.list.toArray(new SiptpAddress[size()]);
	}

	@Override
	public String toString() {
		return store().toString();
	}

	@Override
	protected SiptpAddressList copyOfImpl(List<SiptpAddress> list) {
		return new SiptpAddressList(ImmutableList.copyOf(list));
	}

	@Override
	protected Builder copyToBuilderImpl(ImmutableList<SiptpAddress> list) {
		return new Builder(list);
	}

	private SiptpAddressList(ImmutableList<SiptpAddress> list) {
		super(list);
	}

	public static final class Builder extends BaseArrayList.Builder<SiptpAddress, SiptpAddressList, Builder> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder newInstance(int initialCapacity) {
			return new Builder(initialCapacity);
		}

		public static Builder copyOf(Collection<SiptpAddress> collection) {
			return new Builder(collection);
		}

		public static Builder copyOf(final SiptpAddressList source) {
			return new Builder(source);
		}

		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			// Sized to the number of sub-stores, which is the most entries the result can hold.
			final Builder builder = newInstance(store.stores().size());
			for (final Store addressStore: store.stores()) {
				try {
					builder.add(SiptpAddress.restore(addressStore));
				} catch (PbRestorationException e) {
					// Drop unrestorable data.
				}
			}
			return builder;
		}

		@Override
		public SiptpAddress[] toArray() {
			return list.toArray(new SiptpAddress[size()]);
		}

		public Store store() {
			return build().store();
		}

		@Override
		protected Builder copyOfImpl(List<SiptpAddress> list) {
			return copyOf(list);
		}

		@Override
		protected SiptpAddressList copyToListImpl(ArrayList<SiptpAddress> list) {
			// Goes through SiptpAddressList.copyOf, so an empty builder builds the shared empty
			// instance.
			return SiptpAddressList.copyOf(list);
		}

		private Builder() {}

		private Builder(int initialCapacity) {
			super(initialCapacity);
		}

		private Builder(Collection<SiptpAddress> collection) {
			super(collection);
		}

		private Builder(final SiptpAddressList source) {
			super(source);
		}
	}

	private final static SiptpAddressList EMPTY_INSTANCE = new SiptpAddressList(ImmutableList.of());
}
