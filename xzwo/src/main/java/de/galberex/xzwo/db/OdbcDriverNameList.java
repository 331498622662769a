/*
 * Holds an immutable, ordered list of OdbcDriverName values on top of an ImmutableList, with a
 * mutable Builder for changes. store() writes each element's own store under an address built from
 * its position and the list size, and restore() reads the child stores back through the Builder,
 * dropping any child that cannot be restored. An empty collection resolves to one shared empty
 * instance, so empty lists are not allocated again.
 */
package de.galberex.xzwo.db;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class OdbcDriverNameList extends BaseArrayList<OdbcDriverName, OdbcDriverNameList.Builder, OdbcDriverNameList> {

	public static OdbcDriverNameList copyOf(final Collection<OdbcDriverName> collection) {
		Arguments.checkNotNull(collection, "collection");
		// Empty input returns the shared EMPTY_INSTANCE instead of wrapping a new empty
		// ImmutableList.
		if (collection.isEmpty()) {
			return getEmptyInstance();
		}

		return new OdbcDriverNameList(ImmutableList.copyOf(collection));
	}

	/**
	 * Creates internal object from persistent storage.
	 * 
	 * @param store
	 *          Persistent storage as created by {@link store}()
	 * 
	 * @see store()
	 */
	public static OdbcDriverNameList restore(final Store store) {
		return OdbcDriverNameList.Builder.restore(store).build();
	}

	private OdbcDriverNameList(final ImmutableList<OdbcDriverName> list) {
		super(list);
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		int index = 0;
		// Elements are numbered in iteration order, and the index is post-incremented, so the
		// first element gets index 0. For three drivers the addresses come from (0, 3), (1, 3) and
		// (2, 3), with size() as the second argument each time.
		for (final OdbcDriverName address : list) {
			storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), address.store());
		}
		return storeBuilder.build();
	}

	@Override
	public OdbcDriverName[] toArray() {
		return list.toArray(new OdbcDriverName[size()]);
	}

	@Override
	public String toString() {
		return store().toString();
	}

	@Override
	protected OdbcDriverNameList copyOfImpl(final List<OdbcDriverName> list) {
		return new OdbcDriverNameList(ImmutableList.copyOf(list));
	}

	@Override
	protected Builder copyToBuilderImpl(final ImmutableList<OdbcDriverName> list) {
		return new Builder(list);
	}

	/**
	 * This single instance is returned by getEmptyInstance and by copyOf for empty input, so empty
	 * lists from both paths compare equal and share one object.
	 */
	private static final OdbcDriverNameList EMPTY_INSTANCE = new OdbcDriverNameList(ImmutableList.of());

	public static OdbcDriverNameList getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	public static final class Builder extends BaseArrayList.Builder<OdbcDriverName, OdbcDriverNameList, Builder> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder newInstance(final int initialCapacity) {
			return new Builder(initialCapacity);
		}

		public static Builder copyOf(final Collection<OdbcDriverName> collection) {
			return new Builder(collection);
		}

		public static Builder copyOf(final OdbcDriverNameList source) {
			return new Builder(source);
		}

		/**
		 * Creates internal object from persistent storage.
		 * 
		 * @param store
		 *          Persistent storage as created by {@link store}()
		 * 
		 * @see store()
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			// Capacity is set to the number of child stores; entries skipped below leave it larger
			// than the final size.
			final Builder builder = newInstance(store.stores().size());
			for (final Store addressStore : store.stores()) {
				try {
					// A child store without a name makes OdbcDriverName restoration throw
					// PbRestorationException. That entry is dropped, so the result can be shorter
					// than store.stores() and never fails as a whole.
					builder.add(OdbcDriverName.restore(addressStore));
				} catch (final PbRestorationException e) {
					// entries that cannot be restored are skipped
				}
			}
			return builder;
		}

		private Builder() {
			// empty
		}

		private Builder(final int initialCapacity) {
			super(initialCapacity);
		}

		private Builder(final Collection<OdbcDriverName> collection) {
			super(collection);
		}

		private Builder(final OdbcDriverNameList source) {
			super(source);
		}

		@Override
		public OdbcDriverName[] toArray() {
			// The cast requires the inherited builder list to be an ArrayList.
			return ((ArrayList<OdbcDriverName>) list).toArray(new OdbcDriverName[size()]);
		}

		public Store store() {
			return build().store();
		}

		@Override
		protected Builder copyOfImpl(final List<OdbcDriverName> list) {
			return copyOf(list);
		}

		@Override
		protected OdbcDriverNameList copyToListImpl(final ArrayList<OdbcDriverName> list) {
			// Building goes through the outer copyOf, so an empty builder yields the shared empty
			// instance.
			return OdbcDriverNameList.copyOf(list);
		}
	}

}
