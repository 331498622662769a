package de.galberex.xzwo.in.filter;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.sets.BaseTreeSet;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This final class represents a Set of InFilterEntryHost objects.
 */
public final class InFilterEntryHostSet
        extends
        BaseTreeSet<InFilterEntryHost, InFilterEntryHostSet.Builder, InFilterEntryHostSet> {

    /*
     * ======================== Constants ==================================
     */

    private static final InFilterEntryHostSet EMPTY_INSTANCE =
            new InFilterEntryHostSet(ImmutableSortedSet.of());

    /*
     * ======================== Static Methods =============================
     */

    public static InFilterEntryHostSet getEmptyInstance() {
        // Shared empty set; copyOf on an empty collection returns this same instance instead of a
        // new one.
        return EMPTY_INSTANCE;
    }

    public static InFilterEntryHostSet of(InFilterEntryHost e0) {

        // Check for null inputs
        Arguments.checkNotNull(e0, "e0");

        // Return
        return new InFilterEntryHostSet(ImmutableSortedSet.of(e0));
    }

    public static InFilterEntryHostSet of(InFilterEntryHost e0, InFilterEntryHost e1) {

        // Check for null inputs
        Arguments.checkNotNull(e0, "e0");
        // Each element is checked on its own so that the error names the argument that was null.
        Arguments.checkNotNull(e1, "e1");

        // Return
        return new InFilterEntryHostSet(ImmutableSortedSet.of(e0, e1));
    }

    public static InFilterEntryHostSet of(InFilterEntryHost e0,
                                          InFilterEntryHost e1,
                                          InFilterEntryHost e2) {

        // Check for null inputs
        Arguments.checkNotNull(e0, "e0");
        Arguments.checkNotNull(e1, "e1");
        Arguments.checkNotNull(e2, "e2");

        // Return
        return new InFilterEntryHostSet(ImmutableSortedSet.of(e0, e1, e2));
    }

    public static InFilterEntryHostSet of(InFilterEntryHost e0,
                                          InFilterEntryHost e1,
                                          InFilterEntryHost e2,
                                          InFilterEntryHost e3) {

        // Check for null inputs
        Arguments.checkNotNull(e0, "e0");
        Arguments.checkNotNull(e1, "e1");
        Arguments.checkNotNull(e2, "e2");
        Arguments.checkNotNull(e3, "e3");

        // Return
        return new InFilterEntryHostSet(ImmutableSortedSet.of(e0, e1, e2, e3));
    }

    public static InFilterEntryHostSet of(InFilterEntryHost e0,
                                          InFilterEntryHost e1,
                                          InFilterEntryHost e2,
                                          InFilterEntryHost e3,
                                          InFilterEntryHost e4) {

        // Check for null inputs
        Arguments.checkNotNull(e0, "e0");
        Arguments.checkNotNull(e1, "e1");
        Arguments.checkNotNull(e2, "e2");
        Arguments.checkNotNull(e3, "e3");
        Arguments.checkNotNull(e4, "e4");

        // Return
        return new InFilterEntryHostSet(ImmutableSortedSet.of(e0, e1, e2, e3, e4));
    }

    /**
     * Empty Optionals are skipped instead of rejected, so the result may hold fewer elements than
     * arguments, or none.
     */
    public static InFilterEntryHostSet of(Optional<InFilterEntryHost> e0) {

        // Check for null inputs
        Arguments.checkNotNull(e0, "e0");

        // Create builder
        InFilterEntryHostSet.Builder builder = InFilterEntryHostSet.Builder.newInstance();

        // Add if e0 is present
        if (e0.isPresent()) builder.add(e0.get());

        // Return
        return builder.build();
    }

    public static InFilterEntryHostSet of(Optional<InFilterEntryHost> e0, Optional<InFilterEntryHost> e1) {

        // Check for null inputs
        Arguments.checkNotNull(e0, "e0");
        Arguments.checkNotNull(e1, "e1");

        // Create builder
        InFilterEntryHostSet.Builder builder = InFilterEntryHostSet.Builder.newInstance();

        // Add if e0 is present
        if (e0.isPresent()) builder.add(e0.get());
        // Add if e1 is present
        if (e1.isPresent()) builder.add(e1.get());

        // Return
        return builder.build();
    }

    public static InFilterEntryHostSet of(Optional<InFilterEntryHost> e0, Optional<InFilterEntryHost> e1,
                                          Optional<InFilterEntryHost> e2) {

        // Check for null inputs
        Arguments.checkNotNull(e0, "e0");
        Arguments.checkNotNull(e1, "e1");
        Arguments.checkNotNull(e2, "e2");

        // Create builder
        InFilterEntryHostSet.Builder builder = InFilterEntryHostSet.Builder.newInstance();

        // Add if e0 is present
        if (e0.isPresent()) builder.add(e0.get());
        // Add if e1 is present
        if (e1.isPresent()) builder.add(e1.get());
        // Add if e2 is present
        if (e2.isPresent()) builder.add(e2.get());

        // Return
        return builder.build();
    }

    public static InFilterEntryHostSet of(Optional<InFilterEntryHost> e0, Optional<InFilterEntryHost> e1,
                                          Optional<InFilterEntryHost> e2, Optional<InFilterEntryHost> e3) {

        // Check for null inputs
        Arguments.checkNotNull(e0, "e0");
        Arguments.checkNotNull(e1, "e1");
        Arguments.checkNotNull(e2, "e2");
        Arguments.checkNotNull(e3, "e3");

        // Create builder
        InFilterEntryHostSet.Builder builder = InFilterEntryHostSet.Builder.newInstance();

        // Add if e0 is present
        if (e0.isPresent()) builder.add(e0.get());
        // Add if e1 is present
        if (e1.isPresent()) builder.add(e1.get());
        // Add if e2 is present
        if (e2.isPresent()) builder.add(e2.get());
        // Add if e3 is present
        if (e3.isPresent()) builder.add(e3.get());

        // Return
        return builder.build();
    }

    public static InFilterEntryHostSet of(Optional<InFilterEntryHost> e0, Optional<InFilterEntryHost> e1,
                                          Optional<InFilterEntryHost> e2, Optional<InFilterEntryHost> e3,
                                          Optional<InFilterEntryHost> e4) {

        // Check for null inputs
        Arguments.checkNotNull(e0, "e0");
        Arguments.checkNotNull(e1, "e1");
        Arguments.checkNotNull(e2, "e2");
        Arguments.checkNotNull(e3, "e3");
        Arguments.checkNotNull(e4, "e4");

        // Create builder
        InFilterEntryHostSet.Builder builder = InFilterEntryHostSet.Builder.newInstance();

        // Add if e0 is present
        if (e0.isPresent()) builder.add(e0.get());
        // Add if e1 is present
        if (e1.isPresent()) builder.add(e1.get());
        // Add if e2 is present
        if (e2.isPresent()) builder.add(e2.get());
        // Add if e3 is present
        if (e3.isPresent()) builder.add(e3.get());
        // Add if e4 is present
        if (e4.isPresent()) builder.add(e4.get());

        // Return
        return builder.build();
    }

    /**
     * The elements are copied and sorted by their natural, case-sensitive order, and duplicates
     * are dropped, so the result can be smaller than the collection.
     */
    public static InFilterEntryHostSet copyOf(Collection<InFilterEntryHost> collection) {

        // Check for null inputs
        Arguments.checkNotNull(collection, "collection");

        // Return empty instance if collection is empty
        if (collection.isEmpty()) return getEmptyInstance();

        // Return
        return new InFilterEntryHostSet(ImmutableSortedSet.copyOf(collection));
    }

    /**
     * copyOfSorted keeps the comparator of the given set, so a set sorted in some other order, for
     * example ignoring case, keeps that order and its idea of duplicates.
     */
    public static InFilterEntryHostSet copyOf(SortedSet<InFilterEntryHost> collection) {

        // Check for null inputs
        Arguments.checkNotNull(collection, "collection");

        // Return empty instance if collection is empty
        if (collection.isEmpty()) return getEmptyInstance();

        // Return
        return new InFilterEntryHostSet(ImmutableSortedSet.copyOfSorted(collection));
    }

    /**
     * Values that are not valid hosts are dropped while restoring, without an error, so a stored
     * set of three hosts with one bad value comes back with two.
     */
    public static InFilterEntryHostSet restore(Store store) {

        // Create builder
        InFilterEntryHostSet.Builder builder =
                // Restore builder
                InFilterEntryHostSet.Builder.restore(store);

        // Build and return
        return builder.build();
    }

    /*
     * ======================== Constructors ===============================
     */

    private InFilterEntryHostSet(ImmutableSortedSet<InFilterEntryHost> set) {
        super(set);
    }

    /*
     * ======================== Property Methods ===========================
     */

    public Store store() {

        // Create builder
        Store.Builder storeBuilder = Store.Builder.newInstance();

        // Set values and count indices
        int index = 0;
        // Elements are written in sorted order with indices 0 to size-1, so a set of three hosts
        // fills indices 0, 1 and 2, and the order restored later follows that sort.
        for (InFilterEntryHost host : set) {
            // The total size goes into every address together with the index, so all addresses in
            // one store are built against the same element count.
            storeBuilder.setValue(StoreAddress.fromIndex(index++, size()), host);
        }

        // Return
        return storeBuilder.build();
    }

    /*
     * ======================== Methods for/from SuperClass/Interfaces =====
     */

    @Override
    public InFilterEntryHost[] toArray() {
        return set.toArray(new InFilterEntryHost[size()]);
    }

    @Override
    public String toString() {
        // The text form is the text form of the store, so two sets with the same hosts print the
        // same way.
        return store().toString();
    }

    @Override
    protected InFilterEntryHostSet copyOfImpl(ImmutableSortedSet<InFilterEntryHost> set) {
        return new InFilterEntryHostSet(set);
    }

    @Override
    protected Builder copyToBuilderImpl(ImmutableSortedSet<InFilterEntryHost> set) {
        return new Builder(set);
    }

    /*
     * ======================== Inner Classes ==============================
     */

    /**
     * This {@code class} is used to create new instances of {@link InFilterEntryHostSet}
     */
    public static final class Builder
            extends
            BaseTreeSet.Builder<InFilterEntryHost, InFilterEntryHostSet, Builder> {

        /*
		 * ======================== Static Methods =========================
		 */

		/**
		 * This method returns a new instance of {@link Builder} with no elements.
		 *
		 * @return a new {@link Builder} instance without elements.
		 */
		public static Builder newInstance() {
			return new Builder();
		}

		/**
		 * This method returns a new instance of {@link Builder} with the elements of the collection.
		 *
		 * @param collection the Collection that should be used to create a new InFilterEntryHostSet.Builder.
		 *
		 * @return a new {@link Builder} instance with elements from the collection.
		 */
		public static Builder copyOf(Collection<InFilterEntryHost> collection) {
			return new Builder(collection);
		}

		/**
		 * This method returns a new instance of {@link Builder} with elements of SortedSet&lt;InFilterEntryHost&gt; container.
		 *
		 * @param source The SortedSet&lt;InFilterEntryHost&gt; container with the elements.
		 *
		 * @return a new {@link Builder} instance with the elements in the container.
		 */
		public static Builder copyOf(SortedSet<InFilterEntryHost> source) {
			return new Builder(source);
		}

        /**
         * This method returns a new instance of {@link Builder} with elements of an {@link InFilterEntryHostSet}.
         *
         * @param source The {@link InFilterEntryHostSet} with the elements.
         *
         * @return a new {@link Builder} instance with the elements in the set.
         */
        public static Builder copyOf(InFilterEntryHostSet source) {
            return new Builder(source);
        }

        /**
		 * This method returns a new instance of {@link Builder} with elements that were restored from Store.
		 *
		 * @param store The Store with the elements.
		 *
		 * @return a new {@link Builder} instance with the elements in the store.
		 */
		public static Builder restore(Store store) {

			// Check for null inputs
			Arguments.checkNotNull(store, "store");

			// Create new instance
			Builder builder = Builder.newInstance();

			// Add valid values from the store to the builder
			for (String value : store.values()) if (InFilterEntryHost.isOk(value)) builder.add(InFilterEntryHost.newInstance(value));

			// Return
			return builder;
		}

		/*
		 * ======================== Constructors ===========================
		 */

		private Builder() { }

		private Builder(Collection<InFilterEntryHost> collection) {
			super(collection);
		}

		private Builder(SortedSet<InFilterEntryHost> source) {
			super(source);
		}

        private Builder(InFilterEntryHostSet source) {
            super(source);
        }

        /*
		 * ======================== Property Methods =======================
		 */

		public Store store() {
			// Builds a new immutable set on every call, so the store shows the builder's elements
			// at that moment only.
			return build().store();
		}

		/*
		 * ======================== Methods for/from SuperClass/Interfaces =====
		 */

		@Override
		public InFilterEntryHost[] toArray() {
			return set.toArray(new InFilterEntryHost[size()]);
		}

		@Override
		protected InFilterEntryHostSet copyOfImpl(TreeSet<InFilterEntryHost> set) {
			// Goes through copyOf, so an empty builder yields the shared empty instance.
			return InFilterEntryHostSet.copyOf(set);
		}
	}
}
