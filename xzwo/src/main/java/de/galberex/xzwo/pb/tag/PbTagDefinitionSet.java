/*
 * Sorted, immutable set of tag definitions built on BaseTreeSet, with a mutable Builder for
 * putting one together. The copyOf factories and restore all end in an ImmutableSortedSet ordered
 * by PbTagDefinition.compareTo, which looks only at the tag, so the set holds at most one
 * definition per tag. store nests one sub-store per definition under the "definitions" address.
 * Builder.restore reads that layout back and turns each sub-store into a definition with
 * PbTagDefinition.restore. Every lookup by tag scans the set linearly.
 */
package de.galberex.xzwo.pb.tag;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.base.sets.BaseTreeSet;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A sorted and immutable set of tag definitions.
 *
 */
public final
class PbTagDefinitionSet
        extends BaseTreeSet<PbTagDefinition, PbTagDefinitionSet.Builder, PbTagDefinitionSet> {

    /* static access */

    private static final PbTagDefinitionSet EMPTY_INSTANCE =
            new PbTagDefinitionSet(ImmutableSortedSet.of());

    /* public */

    public static PbTagDefinitionSet getEmptyInstance() {
        // One shared empty instance is returned for every empty input to copyOf, including the
        // empty TreeSet passed from the Builder's copyOfImpl.
        return EMPTY_INSTANCE;
    }

    public static PbTagDefinitionSet copyOf(
            final Collection<PbTagDefinition> collection) {
        Arguments.checkNotNull(collection, "collection");
        if (collection.isEmpty()) {
            return getEmptyInstance();
        } else {
            // Natural ordering by tag decides both the order and what counts as a duplicate: two
            // definitions with the same tag count as one element.
            return new PbTagDefinitionSet(ImmutableSortedSet.copyOf(collection));
        }
    }

    public static PbTagDefinitionSet copyOf(
            final SortedSet<PbTagDefinition> collection) {
        Arguments.checkNotNull(collection, "collection");
        if (collection.isEmpty()) {
            return getEmptyInstance();
        } else {
            // Keeps the comparator of the given sorted set in place of the natural tag order; the
            // Builder's copyOfImpl reaches this overload with its TreeSet.
            return new PbTagDefinitionSet(ImmutableSortedSet.copyOfSorted(collection));
        }
    }

    public static PbTagDefinitionSet restore(final Store store) {
        return PbTagDefinitionSet.Builder.restore(store).build();
    }

    /* non-public */

    private PbTagDefinitionSet(
            final ImmutableSortedSet<PbTagDefinition> set) {
        super(set);
    }

    /* public */

    public Store store() {
        final var subStoreBuilder =
                Store.Builder.newInstance();

        {
            // Indexes follow the set's iteration order, which is ascending tag order, so the same
            // set always produces the same store. Each definition goes under the address made from
            // its running index, 0 up to size minus 1, together with the size.
            var index = 0;
            for (final PbTagDefinition tag : set) {
                subStoreBuilder.setStore(
                        StoreAddress.fromIndex(index++, size()), tag.store());
            }
        }

        final var storeBuilder =
                Store.Builder.newInstance();

        // Wrapping the indexed list under "definitions" gives the layout that Builder.restore
        // expects.
        storeBuilder.setStore(
                Stores.DEFINITIONS.getAddress(), subStoreBuilder.build());

        return storeBuilder.build();
    }

    /* addition */

    public boolean contains(
            final Optional<PbTagDefinition> tagDefinition) {
        // An empty Optional counts as not contained.
        if (!tagDefinition.isPresent()) {
            return false;
        }

        // The cast to Object selects the inherited contains(Object) instead of calling this
        // overload again.
        return contains((Object) tagDefinition.get());
    }

    public boolean containsAllTagDefinitions(
            final PbTagDefinitionSet other) {
        Arguments.checkNotNull(other, "other");

        // Checks tags only: a definition of other counts as covered when this set has any
        // definition with the same tag, whatever its comment or color. An empty other yields true.
        for (final PbTagDefinition tagDefinition : other) {
            if (!containsTag(tagDefinition.getTag())) {
                return false;
            }
        }

        return true;
    }

    public boolean containsTag(
            final PbTag tag) {
        Arguments.checkNotNull(tag, "tag");

        for (final PbTagDefinition tagDefinition : this) {
            if (tag.equals(tagDefinition.getTag())) {
                return true;
            }
        }

        return false;
    }

    public
    Optional<PbTagColor>
        getColor(
            final PbTag tag) {
        // An empty result means either that the tag is not defined here or that its definition has
        // no color.
        for (final PbTagDefinition tagDefinition : this) {
            if (tagDefinition.getTag().equals(tag)) {
                return tagDefinition.getColor();
            }
        }

        return Optional.empty();
    }

    public
    Optional<PbTagDefinition>
        get(
            final PbTag tag) {
        for (final PbTagDefinition tagDefinition : this) {
            if (tagDefinition.getTag().equals(tag)) {
                return Optional.of(tagDefinition);
            }
        }

        return Optional.empty();
    }

    /* implementations */

    @Override
    public boolean equals(final Object other) {
        // Two sets are equal when they have the same size and every definition here has a fully
        // equal definition (tag, comment and color) for the same tag in the other set. Each lookup
        // is a linear scan, so the comparison is quadratic in the set size.
        if (!(other instanceof PbTagDefinitionSet)) {
            return false;
        }

        final var otherSet = (PbTagDefinitionSet) other;

        if (size() != otherSet.size()) {
            return false;
        }

        for (final PbTagDefinition tagDefinition : set) {
            final var otherTagDefinition =
                    otherSet.get(tagDefinition.getTag());

            if (!otherTagDefinition.isPresent()) {
                return false;
            }

            if (!otherTagDefinition.get().equals(tagDefinition)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public PbTagDefinition[] toArray() {
        // Presizing the array to size() lets toArray fill it in place, in sorted order.
        return set.toArray(new PbTagDefinition[size()]);
    }

    @Override
    public String toString() {
        return store().toString();
    }

    /* non-public */

    @Override
    protected PbTagDefinitionSet copyOfImpl(
            final ImmutableSortedSet<PbTagDefinition> set) {
        return new PbTagDefinitionSet(set);
    }

    @Override
    protected Builder copyToBuilderImpl(
            final ImmutableSortedSet<PbTagDefinition> set) {
        return new Builder(set);
    }

    /* Class PbTagDefinitionSet.Builder */

    public static
    final class Builder
            extends BaseTreeSet.Builder<PbTagDefinition, PbTagDefinitionSet, Builder> {

        /* static access */

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(
                final Collection<PbTagDefinition> collection) {
            return new Builder(collection);
        }

        public static Builder copyOf(
                final PbTagDefinitionSet source) {
            return new Builder(source);
        }

        public static Builder restore(
                final Store store) {
            Arguments.checkNotNull(store, "store");

            final var builder = newInstance();
            // A store without a "definitions" entry restores to an empty Builder. Each sub-store
            // becomes one definition, and an unreadable tag in it falls back to "default".
            for (final Store subStore
                     : store.getStore(Stores.DEFINITIONS.getAddress())
                            .orElse(Store.getEmptyInstance())
                            .stores()) {
                builder.add(PbTagDefinition.restore(subStore));
            }
            return builder;
        }

        /* implementations */

        @Override
        public PbTagDefinition[] toArray() {
            return set.toArray(new PbTagDefinition[size()]);
        }

        /* public */

        public
        boolean containsAllTagDefinitions(
                final PbTagDefinitionSet other) {
            Arguments.checkNotNull(other, "other");
            for (final PbTagDefinition tagDefinition : other) {
                if (!containsTag(tagDefinition.getTag())) {
                    return false;
                }
            }
            return true;
        }

        public
        boolean addAllTagDefinitions(
                final PbTagDefinitionSet other) {
            Arguments.checkNotNull(other, "other");
            // Definitions already present win: an incoming definition is added only when its tag
            // is missing, so the comment and color of existing entries are never replaced. The
            // method returns true even when nothing was added.
            for (final PbTagDefinition tagDefinition : other) {
                if (!containsTag(tagDefinition.getTag())) {
                    add(tagDefinition);
                }
            }
            return true;
        }

        public
        boolean containsTag(
                final PbTag tag) {
            Arguments.checkNotNull(tag, "tag");
            // Linear scan over the Builder's current contents.
            for (final PbTagDefinition tagDefinition : this) {
                if (tag.equals(tagDefinition.getTag())) {
                    return true;
                }
            }
            return false;
        }

        public
        Store
            store() {
            return build().store();
        }

        /* non-public */

        @Override
        protected PbTagDefinitionSet copyOfImpl(
                final TreeSet<PbTagDefinition> set) {
            // A TreeSet argument resolves to the SortedSet overload, so an empty Builder builds
            // the shared empty instance and a non-empty one keeps the TreeSet's comparator.
            return PbTagDefinitionSet.copyOf(set);
        }

        private Builder() {
        }

        private Builder(final Collection<PbTagDefinition> collection) {
            super(collection);
        }

        private Builder(final SortedSet<PbTagDefinition> source) {
            super(source);
        }

        private Builder(final PbTagDefinitionSet source) {
            super(source);
        }

    }

    /* Enum PbTagDefinitionSet.Stores */

    private enum Stores implements StoreField {

    /* values */

        DEFINITIONS("definitions");

        /* non-public */

        private Stores(final String address) {
            // This is the single address under which store nests the definition list and from
            // which Builder.restore reads it.
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

    /* implementations */

        @Override
        public StoreAddress getAddress() {
            return address;
        }

    /* private */

        private final StoreAddress address;

    }

}
