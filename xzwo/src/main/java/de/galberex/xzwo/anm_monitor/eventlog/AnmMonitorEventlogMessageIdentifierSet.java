/*
 * Holds an immutable sorted set of message identifiers, backed by a Guava ImmutableSortedSet in
 * the inherited set field, with a mutable Builder for assembling one. Text is the main exchange
 * format: Builder.fromString parses comma-separated numbers, and toString writes them back the
 * same way, so the output of toString can be fed to fromString again. copyOf and the copy hooks
 * create new instances, and empty input always yields the one shared empty instance. store writes
 * each identifier as a value under an index address in iteration order.
 */
package de.galberex.xzwo.anm_monitor.eventlog;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.sets.BaseTreeSet;

import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Sorted set of event log message identifiers.
 */
public final class AnmMonitorEventlogMessageIdentifierSet
        extends BaseTreeSet<
                AnmMonitorEventlogMessageIdentifier,
                AnmMonitorEventlogMessageIdentifierSet.Builder,
                AnmMonitorEventlogMessageIdentifierSet> {

    /**
     * Shared by every empty result of copyOf, so empty sets built through those factories are the
     * same object.
     */
    private static final AnmMonitorEventlogMessageIdentifierSet EMPTY_INSTANCE = new AnmMonitorEventlogMessageIdentifierSet(
            ImmutableSortedSet.of()
    );

    public static AnmMonitorEventlogMessageIdentifierSet getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    public static AnmMonitorEventlogMessageIdentifierSet copyOf(
            Collection<AnmMonitorEventlogMessageIdentifier> collection
    ) {
        Arguments.checkNotNull(collection, "collection");

        if (collection.isEmpty()) {
            return getEmptyInstance();
        }

        // ImmutableSortedSet.copyOf sorts by the identifiers' compareTo and keeps one element per
        // group that compares equal, so duplicates collapse.
        return new AnmMonitorEventlogMessageIdentifierSet(ImmutableSortedSet.copyOf(collection));
    }

    public static AnmMonitorEventlogMessageIdentifierSet copyOf(
            SortedSet<AnmMonitorEventlogMessageIdentifier> collection
    ) {
        Arguments.checkNotNull(collection, "collection");

        if (collection.isEmpty()) {
            return getEmptyInstance();
        }

        // copyOfSorted keeps the source set's own comparator and order instead of re-sorting by
        // natural ordering.
        return new AnmMonitorEventlogMessageIdentifierSet(ImmutableSortedSet.copyOfSorted(collection));
    }

    public static Optional<AnmMonitorEventlogMessageIdentifierSet> fromString(
            Optional<String> string
    ) {
        Arguments.checkNotNull(string, "string");

        if (string.isPresent()) {
            return Optional.of(fromString(string.get()));
        }

        return Optional.empty();
    }

    /**
     * Parsing skips bad entries instead of failing; for "3, x ,1" the result holds the identifiers
     * 1 and 3 only.
     */
    public static AnmMonitorEventlogMessageIdentifierSet fromString(String string) {
        return Builder.fromString(string).build();
    }

    private AnmMonitorEventlogMessageIdentifierSet(
            ImmutableSortedSet<AnmMonitorEventlogMessageIdentifier> set
    ) {
        super(set);
    }

    /**
     * Each identifier goes to StoreAddress.fromIndex with a running index, so index 0 holds the
     * first identifier in sort order and the total size is passed with every address.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;

        for (final AnmMonitorEventlogMessageIdentifier identifier : set) {
            storeBuilder.setValue(StoreAddress.fromIndex(index++, size()), identifier);
        }

        return storeBuilder.build();
    }

    @Override
    public AnmMonitorEventlogMessageIdentifier[] toArray() {
        return set.toArray(new AnmMonitorEventlogMessageIdentifier[size()]);
    }

    @Override
    public String toString() {
        // An empty set returns the empty string, which fromString parses back to an empty set.
        final Iterator<AnmMonitorEventlogMessageIdentifier> it = set.iterator();

        if (!it.hasNext()) {
            return "";
        }

        final StringBuilder sb = new StringBuilder();

        // Writing the first element before the loop puts commas only between elements, giving
        // "1,3" with no spaces or trailing comma.
        sb.append(it.next());

        while (it.hasNext()) {
            sb.append(',');
            sb.append(it.next());
        }

        return sb.toString();
    }

    @Override
    protected AnmMonitorEventlogMessageIdentifierSet copyOfImpl(
            ImmutableSortedSet<AnmMonitorEventlogMessageIdentifier> set
    ) {
        // Hook for the base class to wrap an already immutable set without copying it again.
        return new AnmMonitorEventlogMessageIdentifierSet(set);
    }

    @Override
    protected Builder copyToBuilderImpl(
            ImmutableSortedSet<AnmMonitorEventlogMessageIdentifier> set
    ) {
        return new Builder(set);
    }

    public static final class Builder
            extends BaseTreeSet.Builder<
                    AnmMonitorEventlogMessageIdentifier,
                    AnmMonitorEventlogMessageIdentifierSet,
                    Builder> {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(Collection<AnmMonitorEventlogMessageIdentifier> collection) {
            return new Builder(collection);
        }

        public static Builder copyOf(AnmMonitorEventlogMessageIdentifierSet source) {
            return new Builder(source);
        }

        public static Optional<Builder> fromString(Optional<String> string) {
            Arguments.checkNotNull(string, "string");

            if (string.isPresent()) {
                return Optional.of(fromString(string.get()));
            }

            return Optional.empty();
        }

        public static Builder fromString(String string) {
            Arguments.checkNotNull(string, "string");

            final Builder builder = Builder.newInstance();
            // Trimming first and then each part lets spaces surround the commas; an empty input
            // still yields one empty part, which parseInt rejects, so the builder stays empty.
            final String[] identifiers = string.trim().split(",");

            for (String identifier : identifiers) {
                identifier = identifier.trim();
                final Integer identifierAsInt;

                // Entries that are not numbers are skipped
                try {
                    // parseInt throws for empty parts, non-digits and values outside the int
                    // range, and each such part is dropped without affecting the others.
                    identifierAsInt = Integer.parseInt(identifier);
                } catch (NumberFormatException e) {
                    continue;
                }

                // Checked here so a rejected value is skipped rather than making newInstance throw
                // midway through the parse.
                if (AnmMonitorEventlogMessageIdentifier.isOk(identifierAsInt)) {
                    builder.add(AnmMonitorEventlogMessageIdentifier.newInstance(identifierAsInt));
                }
            }

            return builder;
        }

        private Builder() { }

        private Builder(Collection<AnmMonitorEventlogMessageIdentifier> collection) {
            super(collection);
        }

        private Builder(SortedSet<AnmMonitorEventlogMessageIdentifier> source) {
            super(source);
        }

        private Builder(AnmMonitorEventlogMessageIdentifierSet source) {
            super(source);
        }

        /**
         * Builds a set first, so the stored form matches exactly what the built set would store.
         */
        public Store store() {
            return build().store();
        }

        @Override
        public AnmMonitorEventlogMessageIdentifier[] toArray() {
            return set.toArray(new AnmMonitorEventlogMessageIdentifier[size()]);
        }

        @Override
        protected AnmMonitorEventlogMessageIdentifierSet copyOfImpl(
                TreeSet<AnmMonitorEventlogMessageIdentifier> set
        ) {
            // A TreeSet matches the more specific SortedSet overload, so copyOfSorted is used and
            // an empty builder maps to the shared empty instance.
            return AnmMonitorEventlogMessageIdentifierSet.copyOf(set);
        }
    }
}
