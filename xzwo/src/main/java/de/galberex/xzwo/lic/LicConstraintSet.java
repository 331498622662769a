package de.galberex.xzwo.lic;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.sets.BaseTreeSet;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Representation of a set of license constraints.
 */
public final class LicConstraintSet extends BaseTreeSet<LicConstraint, LicConstraintSet.Builder, LicConstraintSet> {

	/**
	 * Get the LicConstraintSet containing no elements.
	 * 
	 * @return The empty LicConstraintSet.
	 */
	public static LicConstraintSet getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	/**
	 * Create an instance of LicConstraintSet from a Collection of Objects.
	 * 
	 * @param collection
	 *            A Collection containing Objects.
	 * @return The created LicConstraintSet.
	 * @throws NullPointerException
	 *             If the collection is null.
	 * @throws NullPointerException
	 *             If one of the elements of the collection is null.
	 */
	public static LicConstraintSet copyOf(Collection<LicConstraint> collection) {
		Arguments.checkNotNull(collection, "collection");
		// Empty input returns the shared instance rather than allocating a new empty set.
		if (collection.isEmpty()) {
			return getEmptyInstance();
		} else {
			return new LicConstraintSet(ImmutableSortedSet.copyOf(collection));
		}
	}

	/**
	 * Create an instance of LicConstraintSet from a Collection of Objects.
	 * 
	 * @param collection
	 *            A Collection containing Objects.
	 * @return The created LicConstraintSet.
	 * @throws NullPointerException
	 *             If the collection is null.
	 * @throws NullPointerException
	 *             If one of the elements of the collection is null.
	 */
	public static LicConstraintSet copyOf(SortedSet<LicConstraint> collection) {
		Arguments.checkNotNull(collection, "collection");
		if (collection.isEmpty()) {
			return getEmptyInstance();
		} else {
			// copyOfSorted keeps the ordering of the given sorted set rather than re-sorting by
			// natural order.
			return new LicConstraintSet(ImmutableSortedSet.copyOfSorted(collection));
		}
	}

	/**
	 * Create an instance of LicConstraintSet from a {@link Store}.
	 * 
	 * @param store
	 *            The {@link Store} to restore the instance from.
	 * @param fromValues
	 *            Flag to decide whether to restore from the values.
	 * @return The created LicConstraintSet.
	 * @throws NullPointerException
	 *             If the store is null.
	 */
	public static LicConstraintSet restore(Store store, boolean fromValues) {
		// Entries that fail LicConstraint.isOk are dropped silently, so a partly invalid store
		// still restores.
		return Builder.restore(store, fromValues).build();
	}

	/**
	 * Hidden constructor.
	 * 
	 * @param set
	 *            The ImmutableSortedSet.
	 */
	private LicConstraintSet(ImmutableSortedSet<LicConstraint> set) {
		super(set);
	}

	/**
	 * Store the current element to a newly created store.
	 * 
	 * @param fromValues
	 *            Flag to decide whether to store as values.
	 * @return the created store.
	 */
	public Store store(boolean fromValues) {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		// With values, each constraint is stored under an index address sized by this.size(), in
		// sorted order; otherwise each name becomes the address of an empty sub-store.
		if (fromValues) {
			int index = 0;
			for (LicConstraint constraint : set) {
				// The address is derived from the running index and the total count, so both must
				// describe the same iteration.
				storeBuilder.setValue(StoreAddress.fromIndex(index++, this.size()), constraint);
			}
		} else {
			for (LicConstraint constraint : set) {
				storeBuilder.setStore(StoreAddress.newInstance(constraint.toString()), Store.getEmptyInstance());
			}
		}
		return storeBuilder.build();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LicConstraint[] toArray() {
		return set.toArray(new LicConstraint[size()]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Text form is the store of the name-address layout.
		return store(false).toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected LicConstraintSet copyOfImpl(ImmutableSortedSet<LicConstraint> set) {
		return new LicConstraintSet(set);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected LicConstraintSet.Builder copyToBuilderImpl(ImmutableSortedSet<LicConstraint> set) {
		return new LicConstraintSet.Builder(set);
	}

	/**
	 * Declared after the methods but still a static field, so it is initialised at class load
	 * before any getEmptyInstance call from outside.
	 */
	private static final LicConstraintSet EMPTY_INSTANCE = new LicConstraintSet(ImmutableSortedSet.of());

	public static final class Builder
			extends BaseTreeSet.Builder<LicConstraint, LicConstraintSet, LicConstraintSet.Builder> {

		public static LicConstraintSet.Builder newInstance() {
			return new LicConstraintSet.Builder();
		}

		public static LicConstraintSet.Builder copyOf(Collection<LicConstraint> collection) {
			return new LicConstraintSet.Builder(collection);
		}

		public static LicConstraintSet.Builder copyOf(SortedSet<LicConstraint> collection) {
			return new LicConstraintSet.Builder(collection);
		}

		public static LicConstraintSet.Builder copyOf(LicConstraintSet collection) {
			return new LicConstraintSet.Builder(collection);
		}

		public static LicConstraintSet.Builder restore(Store store, boolean fromValues) {
			Arguments.checkNotNull(store, "store");
			LicConstraintSet.Builder builder = LicConstraintSet.Builder.newInstance();
			if (fromValues) {
				// Value layout: only the values count, their addresses are ignored.
				for (String value : store.values()) {
					if (LicConstraint.isOk(value)) {
						builder.add(LicConstraint.newInstance(value));
					}
				}
			} else {
				for (Store.Entry entry : store.entries()) {
					// Address layout: only entries carrying a sub-store count; plain value entries
					// are skipped.
					if (entry.hasStore()) {
						String value = entry.getAddress().toString();
						if (LicConstraint.isOk(value))
							builder.add(LicConstraint.newInstance(value));
					}
				}
			}
			return builder;
		}

		private Builder() {
		}

		private Builder(Collection<LicConstraint> collection) {
			super(collection);
		}

		private Builder(SortedSet<LicConstraint> collection) {
			super(collection);
		}

		private Builder(LicConstraintSet collection) {
			super(collection);
		}

		public Store store(boolean fromValues) {
			return build().store(fromValues);
		}

		@Override
		public LicConstraint[] toArray() {
			return set.toArray(new LicConstraint[size()]);
		}

		@Override
		protected LicConstraintSet copyOfImpl(TreeSet<LicConstraint> collection) {
			// Routes through copyOf so that an empty builder yields the shared empty instance.
			return LicConstraintSet.copyOf(collection);
		}

	}

}
