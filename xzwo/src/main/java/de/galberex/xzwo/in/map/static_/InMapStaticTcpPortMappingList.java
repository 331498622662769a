/*
 * Holds an immutable, ordered list of static TCP port mappings and converts it to and from a
 * Store, with a mutable Builder for assembling it. The list wraps an ImmutableList, and the
 * Builder collects entries in the base builder's list and turns them into a list through copyOf.
 * store() writes each mapping's own Store under an index address, and restore() reads every nested
 * Store back through the Builder. The two round-trip, except that entries which fail to restore
 * are dropped.
 */
package de.galberex.xzwo.in.map.static_;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class InMapStaticTcpPortMappingList extends
		BaseArrayList<InMapStaticTcpPortMapping, InMapStaticTcpPortMappingList.Builder, InMapStaticTcpPortMappingList> {

	/**
	 * Shared by every copyOf call on an empty collection, so all empty lists made that way are one
	 * instance.
	 */
	private static final InMapStaticTcpPortMappingList EMPTY_INSTANCE = new InMapStaticTcpPortMappingList(
			ImmutableList.of());

	public static InMapStaticTcpPortMappingList getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	public static InMapStaticTcpPortMappingList copyOf(
			Collection<InMapStaticTcpPortMapping> collection) {
		Arguments.checkNotNull(collection, "collection");
		// Empty input returns the shared instance instead of allocating, so copyOf of an empty
		// ArrayList yields getEmptyInstance().
		if (collection.isEmpty()) {
			return getEmptyInstance();
		}
		return new InMapStaticTcpPortMappingList(ImmutableList
				.copyOf(collection));
	}

	/**
	 * Never throws PbRestorationException, because the Builder skips unreadable entries: a Store
	 * with three entries, one of them unreadable, restores to a list of two.
	 */
	public static InMapStaticTcpPortMappingList restore(Store store) {
		return InMapStaticTcpPortMappingList.Builder.restore(store).build();
	}

	private InMapStaticTcpPortMappingList(
			ImmutableList<InMapStaticTcpPortMapping> list) {
		super(list);
	}

	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		int index = 0;
		// Addresses run from index 0 upward in list order, and every address gets the same total
		// size, so entries are written against one count.
		for (InMapStaticTcpPortMapping mapping : list) {
			storeBuilder.setStore(StoreAddress.fromIndex(index++, size()),
					mapping.store());
		}
		return storeBuilder.build();
	}

	@Override
	public InMapStaticTcpPortMapping[] toArray() {
		return list.toArray(new InMapStaticTcpPortMapping[size()]);
	}

	@Override
	public String toString() {
		// The text form is the serialised Store, so each call runs a full store() pass over every
		// mapping.
		return store().toString();
	}

	@Override
	protected InMapStaticTcpPortMappingList copyOfImpl(
			List<InMapStaticTcpPortMapping> list) {
		return new InMapStaticTcpPortMappingList(ImmutableList.copyOf(list));
	}

	@Override
	protected InMapStaticTcpPortMappingList.Builder copyToBuilderImpl(
			ImmutableList<InMapStaticTcpPortMapping> list) {
		return new InMapStaticTcpPortMappingList.Builder(list);
	}

	public static final class Builder
			extends
			BaseArrayList.Builder<InMapStaticTcpPortMapping, InMapStaticTcpPortMappingList, InMapStaticTcpPortMappingList.Builder> {

		public static InMapStaticTcpPortMappingList.Builder newInstance() {
			return new InMapStaticTcpPortMappingList.Builder();
		}

		public static InMapStaticTcpPortMappingList.Builder newInstance(
				int initialCapacity) {
			return new InMapStaticTcpPortMappingList.Builder(initialCapacity);
		}

		public static InMapStaticTcpPortMappingList.Builder copyOf(
				Collection<InMapStaticTcpPortMapping> collection) {
			return new InMapStaticTcpPortMappingList.Builder(collection);
		}

		public static InMapStaticTcpPortMappingList.Builder copyOf(
				InMapStaticTcpPortMappingList source) {
			return new InMapStaticTcpPortMappingList.Builder(source);
		}

		public static InMapStaticTcpPortMappingList.Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			// Capacity is the stored entry count, an upper bound, since entries that throw are not
			// added.
			Builder builder = newInstance(store.stores().size());
			for (Store mStore : store.stores()) {
				try {
					builder.add(InMapStaticTcpPortMapping.restore(mStore));
				} catch (PbRestorationException e) {
					// entries that cannot be restored are skipped
				}
			}
			return builder;
		}

		private Builder() {
		}

		private Builder(int initialCapacity) {
			super(initialCapacity);
		}

		private Builder(Collection<InMapStaticTcpPortMapping> collection) {
			super(collection);
		}

		private Builder(InMapStaticTcpPortMappingList source) {
			super(source);
		}

		@Override
		public InMapStaticTcpPortMapping[] toArray() {
			// The cast requires the inherited builder list to be an ArrayList; any other list type
			// throws ClassCastException here.
			return ((ArrayList<InMapStaticTcpPortMapping>) list)
					.toArray(new InMapStaticTcpPortMapping[size()]);
		}

		public Store store() {
			// Builds a fresh list on each call, so the Store reflects the entries at that moment.
			return build().store();
		}

		@Override
		protected InMapStaticTcpPortMappingList.Builder copyOfImpl(
				List<InMapStaticTcpPortMapping> list) {
			return copyOf(list);
		}

		@Override
		protected InMapStaticTcpPortMappingList copyToListImpl(
				ArrayList<InMapStaticTcpPortMapping> list) {
			return InMapStaticTcpPortMappingList.copyOf(list);
		}
	}
}
