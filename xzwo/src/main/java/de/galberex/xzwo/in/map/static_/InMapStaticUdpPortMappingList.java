/*
 * Holds an immutable, ordered list of static UDP port mappings and converts it to and from a
 * Store, with a mutable Builder for assembling it. The list wraps an ImmutableList, and the
 * Builder collects entries in the base builder's list and produces the list through copyOf.
 * store() writes each mapping's Store under an index address, and restore() reads every nested
 * Store back through the Builder. Entries that fail to restore are dropped rather than failing the
 * whole list.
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

public final class InMapStaticUdpPortMappingList extends
		BaseArrayList<InMapStaticUdpPortMapping, InMapStaticUdpPortMappingList.Builder, InMapStaticUdpPortMappingList> {

	/**
	 * Returned by copyOf for every empty collection, so empty lists made that way share one
	 * instance.
	 */
	private static final InMapStaticUdpPortMappingList EMPTY_INSTANCE = new InMapStaticUdpPortMappingList(
			ImmutableList.of());

	public static InMapStaticUdpPortMappingList getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	public static InMapStaticUdpPortMappingList copyOf(
			Collection<InMapStaticUdpPortMapping> collection) {
		Arguments.checkNotNull(collection, "collection");
		// Empty input short-circuits to the shared instance without allocating an ImmutableList.
		if (collection.isEmpty()) {
			return getEmptyInstance();
		}
		return new InMapStaticUdpPortMappingList(ImmutableList
				.copyOf(collection));
	}

	/**
	 * Never throws PbRestorationException: a Store of four entries with two unreadable restores to
	 * a list of two.
	 */
	public static InMapStaticUdpPortMappingList restore(Store store) {
		return InMapStaticUdpPortMappingList.Builder.restore(store).build();
	}

	private InMapStaticUdpPortMappingList(
			ImmutableList<InMapStaticUdpPortMapping> list) {
		super(list);
	}

	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		int index = 0;
		// Indexes start at 0 and follow list order, and each address is built with the same total
		// size.
		for (InMapStaticUdpPortMapping mapping : list) {
			storeBuilder.setStore(StoreAddress.fromIndex(index++, size()),
					mapping.store());
		}
		return storeBuilder.build();
	}

	@Override
	public InMapStaticUdpPortMapping[] toArray() {
		return list.toArray(new InMapStaticUdpPortMapping[size()]);
	}

	@Override
	public String toString() {
		// Text output is the serialised Store, so each call walks every mapping through store().
		return store().toString();
	}

	@Override
	protected InMapStaticUdpPortMappingList copyOfImpl(
			List<InMapStaticUdpPortMapping> list) {
		return new InMapStaticUdpPortMappingList(ImmutableList.copyOf(list));
	}

	@Override
	protected InMapStaticUdpPortMappingList.Builder copyToBuilderImpl(
			ImmutableList<InMapStaticUdpPortMapping> list) {
		return new InMapStaticUdpPortMappingList.Builder(list);
	}

	public static final class Builder
			extends
			BaseArrayList.Builder<InMapStaticUdpPortMapping, InMapStaticUdpPortMappingList, InMapStaticUdpPortMappingList.Builder> {

		public static InMapStaticUdpPortMappingList.Builder newInstance() {
			return new InMapStaticUdpPortMappingList.Builder();
		}

		public static InMapStaticUdpPortMappingList.Builder newInstance(
				int initialCapacity) {
			return new InMapStaticUdpPortMappingList.Builder(initialCapacity);
		}

		public static InMapStaticUdpPortMappingList.Builder copyOf(
				Collection<InMapStaticUdpPortMapping> collection) {
			return new InMapStaticUdpPortMappingList.Builder(collection);
		}

		public static InMapStaticUdpPortMappingList.Builder copyOf(
				InMapStaticUdpPortMappingList source) {
			return new InMapStaticUdpPortMappingList.Builder(source);
		}

		public static InMapStaticUdpPortMappingList.Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			// The stored entry count is only an upper bound on the final size, since failing
			// entries are skipped.
			Builder builder = newInstance(store.stores().size());
			for (Store mStore : store.stores()) {
				try {
					builder.add(InMapStaticUdpPortMapping.restore(mStore));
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

		private Builder(Collection<InMapStaticUdpPortMapping> collection) {
			super(collection);
		}

		private Builder(InMapStaticUdpPortMappingList source) {
			super(source);
		}

		@Override
		public InMapStaticUdpPortMapping[] toArray() {
			// Relies on the inherited builder list being an ArrayList; any other list type throws
			// ClassCastException.
			return ((ArrayList<InMapStaticUdpPortMapping>) list)
					.toArray(new InMapStaticUdpPortMapping[size()]);
		}

		public Store store() {
			// Each call builds a new list snapshot before storing it.
			return build().store();
		}

		@Override
		protected InMapStaticUdpPortMappingList.Builder copyOfImpl(
				List<InMapStaticUdpPortMapping> list) {
			return copyOf(list);
		}

		@Override
		protected InMapStaticUdpPortMappingList copyToListImpl(
				ArrayList<InMapStaticUdpPortMapping> list) {
			return InMapStaticUdpPortMappingList.copyOf(list);
		}
	}
}
