/*
 * Immutable list of XmlNsNamespaceMapping backed by an ImmutableList through BaseArrayList, stored
 * as a Store with one sub-store per element. store() writes each element at an address derived
 * from its index and the list size, while restore reads every sub-store that store.stores()
 * returns and restores one mapping from each, in that order. Empty inputs to copyOf give the
 * shared empty instance. The copyOfImpl and copyToBuilderImpl hooks let the base classes create
 * lists and builders of this concrete type.
 */
package de.galberex.xzwo.xml.ns;

import static de.galberex.base.Arguments.checkNotNull;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Represents a list of mapped XMLNS namespaces.
 * 
 */
public final class XmlNsNamespaceMappingList
		extends
		BaseArrayList<XmlNsNamespaceMapping, XmlNsNamespaceMappingList.Builder, XmlNsNamespaceMappingList> {

	private final static XmlNsNamespaceMappingList EMPTY_INSTANCE = new XmlNsNamespaceMappingList(
			ImmutableList.of());

	public static XmlNsNamespaceMappingList getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	public static XmlNsNamespaceMappingList copyOf(
			@Nonnull Collection<XmlNsNamespaceMapping> collection) {
		checkNotNull(collection, "collection");
		// An empty collection gives the shared instance instead of a new object, so empty lists
		// built this way are the same object.
		if (collection.isEmpty()) {
			return getEmptyInstance();
		}
		return new XmlNsNamespaceMappingList(ImmutableList.copyOf(collection));
	}

	public static XmlNsNamespaceMappingList restore(Store store) {
		return Builder.restore(store).build();
	}

	private XmlNsNamespaceMappingList(
			@Nonnull ImmutableList<XmlNsNamespaceMapping> list) {
		super(list);
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		int index = 0;
		// The index advances once per element and the list size is passed too; for three mappings
		// the addresses are fromIndex(0, 3), fromIndex(1, 3) and fromIndex(2, 3).
		for (final XmlNsNamespaceMapping record : list) {
			storeBuilder.setStore(StoreAddress.fromIndex(index++, size()),
					record.store());
		}
		return storeBuilder.build();
	}

	@Override
	public XmlNsNamespaceMapping[] toArray() {
		// Passing an array of exactly size() elements lets the list fill it and return it as a
		// typed array.
		return list.toArray(new XmlNsNamespaceMapping[size()]);
	}

	@Override
	public String toString() {
		return store().toString();
	}

	@Override
	protected XmlNsNamespaceMappingList copyOfImpl(
			@Nonnull List<XmlNsNamespaceMapping> list) {
		return new XmlNsNamespaceMappingList(ImmutableList.copyOf(list));
	}

	@Override
	protected Builder copyToBuilderImpl(
			@Nonnull ImmutableList<XmlNsNamespaceMapping> list) {
		return new Builder(list);
	}

	public final static class Builder
			extends
			BaseArrayList.Builder<XmlNsNamespaceMapping, XmlNsNamespaceMappingList, Builder> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder newInstance(int initialCapacity) {
			return new Builder(initialCapacity);
		}

		public static Builder copyOf(
				@Nonnull Collection<XmlNsNamespaceMapping> collection) {
			return new Builder(collection);
		}

		public static Builder copyOf(@Nonnull XmlNsNamespaceMappingList source) {
			return new Builder(source);
		}

		public static Builder restore(@Nonnull Store store) {
			checkNotNull(store, "store");
			// Capacity is set to the number of sub-stores. Only stores() is iterated, so plain
			// values in the store are skipped, and element order follows the order stores()
			// returns.
			final Builder builder = newInstance(store.stores().size());
			for (final Store recordStore : store.stores()) {
				builder.add(XmlNsNamespaceMapping.restore(recordStore));
			}
			return builder;
		}

		private Builder() {
		}

		private Builder(int initialCapacity) {
			super(initialCapacity);
		}

		private Builder(@Nonnull Collection<XmlNsNamespaceMapping> collection) {
			super(collection);
		}

		private Builder(@Nonnull XmlNsNamespaceMappingList source) {
			super(source);
		}

		@Override
		public XmlNsNamespaceMapping[] toArray() {
			return list.toArray(new XmlNsNamespaceMapping[size()]);
		}

		public Store store() {
			return build().store();
		}

		@Override
		protected Builder copyOfImpl(@Nonnull List<XmlNsNamespaceMapping> list) {
			// Returns a new Builder holding a copy of the given elements, not a built list.
			return copyOf(list);
		}

		@Override
		protected XmlNsNamespaceMappingList copyToListImpl(
				@Nonnull ArrayList<XmlNsNamespaceMapping> list) {
			// Going through copyOf means an empty builder builds the shared empty instance.
			return XmlNsNamespaceMappingList.copyOf(list);
		}

	}

}
