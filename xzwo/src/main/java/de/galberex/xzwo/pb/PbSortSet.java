/*
 * Immutable sorted set of PbSort values with a mutable Builder, both built on BaseTreeSet, plus
 * conversion to and from a Store. Every factory returns the one shared empty instance for empty
 * input. store() writes each sort as an address holding an empty sub-store. Builder.restore reads
 * back only entries that carry a store and whose address PbSort.isOk accepts, so a set survives a
 * store and restore round trip while other entries are dropped.
 */
package de.galberex.xzwo.pb;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.sets.BaseTreeSet;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

public final class PbSortSet extends BaseTreeSet<PbSort, PbSortSet.Builder, PbSortSet> {

	private static final PbSortSet EMPTY_INSTANCE;
	static {
		EMPTY_INSTANCE = new PbSortSet(ImmutableSortedSet.<PbSort> of());
	}

	public static PbSortSet getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	/**
	 * Orders elements by their natural order, and elements that compare equal collapse into one.
	 */
	public static PbSortSet copyOf(final Collection<PbSort> collection) {
		Arguments.checkNotNull(collection, "collection");
		if (collection.isEmpty()) {
			return getEmptyInstance();
		}
		return new PbSortSet(ImmutableSortedSet.copyOf(collection));
	}

	/**
	 * copyOfSorted keeps the source set's own comparator instead of switching to natural order.
	 */
	public static PbSortSet copyOf(final SortedSet<PbSort> collection) {
		Arguments.checkNotNull(collection, "collection");
		if (collection.isEmpty()) {
			return getEmptyInstance();
		}
		return new PbSortSet(ImmutableSortedSet.copyOfSorted(collection));
	}

	public static PbSortSet of(final PbSort... sorts) {
		Arguments.checkNotNull(sorts, "sorts");
		if (sorts.length == 0) {
			return getEmptyInstance();
		}
		return new PbSortSet(ImmutableSortedSet.copyOf(sorts));
	}

	public static PbSortSet restore(final Store store) {
		return PbSortSet.Builder.restore(store).build();
	}

	private PbSortSet(final ImmutableSortedSet<PbSort> set) {
		super(set);
	}

	/**
	 * Only the addresses carry data; the empty sub-store marks each address as a member, and
	 * restore checks for it with hasStore.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		for (final PbSort sort : set) {
			storeBuilder.setStore(sort.toStoreAddress(), Store.getEmptyInstance());
		}
		return storeBuilder.build();
	}

	@Override
	public PbSort[] toArray() {
		return set.toArray(new PbSort[this.size()]);
	}

	@Override
	public String toString() {
		return store().toString();
	}

	@Override
	protected PbSortSet copyOfImpl(final ImmutableSortedSet<PbSort> set) {
		return new PbSortSet(set);
	}

	@Override
	protected Builder copyToBuilderImpl(final ImmutableSortedSet<PbSort> set) {
		return new Builder(set);
	}

	public static final class Builder extends BaseTreeSet.Builder<PbSort, PbSortSet, Builder> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final Collection<PbSort> collection) {
			return new Builder(collection);
		}

		public static Builder copyOf(final SortedSet<PbSort> source) {
			return new Builder(source);
		}

		public static Builder copyOf(final PbSortSet source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance();
			for (final Store.Entry entry : store.entries()) {
				// Entries that hold a plain value, or whose address text PbSort.isOk rejects, are
				// skipped without failing the restore.
				if (entry.hasStore() && PbSort.isOk(entry.getAddress().toString())) {
					builder.add(PbSort.newInstance(entry.getAddress().toString()));
				}
			}
			return builder;
		}

		private Builder() {
			// Empty
		}

		private Builder(final Collection<PbSort> collection) {
			super(collection);
		}

		private Builder(final SortedSet<PbSort> source) {
			super(source);
		}

		private Builder(final PbSortSet source) {
			super(source);
		}

		public Store store() {
			return build().store();
		}

		@Override
		public PbSort[] toArray() {
			return set.toArray(new PbSort[this.size()]);
		}

		@Override
		protected PbSortSet copyOfImpl(final TreeSet<PbSort> set) {
			return PbSortSet.copyOf(set);
		}

	}

}
