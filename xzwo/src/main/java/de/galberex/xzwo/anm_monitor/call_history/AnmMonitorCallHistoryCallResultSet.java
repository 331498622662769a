package de.galberex.xzwo.anm_monitor.call_history;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.sets.BaseEnumSet;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;

/**
 * Immutable set of call results whose string form is a comma-separated list of wire names, e.g.
 * "successful,failedBusy".
 */
public final class AnmMonitorCallHistoryCallResultSet
        extends BaseEnumSet<AnmMonitorCallHistoryCallResult, AnmMonitorCallHistoryCallResultSet.Builder, AnmMonitorCallHistoryCallResultSet> {

    /**
     * Shared empty and full instances let copyOf return one canonical object instead of allocating
     * a new set for these cases.
     */
    private static final AnmMonitorCallHistoryCallResultSet EMPTY_INSTANCE
            = new AnmMonitorCallHistoryCallResultSet(Sets.immutableEnumSet(EnumSet.noneOf(AnmMonitorCallHistoryCallResult.class)));
    
    /**
     * Built with the constructor, not copyOf: copyOf reads FULL_INSTANCE, which is still null
     * while this initialiser runs.
     */
    private static final AnmMonitorCallHistoryCallResultSet FULL_INSTANCE
            = new AnmMonitorCallHistoryCallResultSet(Sets.immutableEnumSet(EnumSet.allOf(AnmMonitorCallHistoryCallResult.class)));

    /**
     * Returns an immutable instance that represents the empty set.
     * @return An immutable instance that represents the empty set.
     */
    public static AnmMonitorCallHistoryCallResultSet getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * Returns an immutable instance that represents the full set.
     * @return An immutable instance that represents the full set.
     */
    public static AnmMonitorCallHistoryCallResultSet getFullInstance() {
        return FULL_INSTANCE;    
    }

    /**
     * Creates a new instance.
     * @param value0 An enumeration instance to place in the set.
     * @param other Additional enumeration instances to place in the set.
     * @throws IllegalArgumentException If value0 or other is {@code null}.
     */
    public static AnmMonitorCallHistoryCallResultSet of(AnmMonitorCallHistoryCallResult value0, AnmMonitorCallHistoryCallResult... other) {
        // value0 makes at least one element required, so of never yields the empty set.
        return Builder.of(value0, other).build();
    }

    /**
     * Creates a new instance from an existing collection of enumeration instances.
     * @param collection The collection to copy.
     * @return An instance containing a copy of collection.
     */
    public static AnmMonitorCallHistoryCallResultSet copyOf(Collection<AnmMonitorCallHistoryCallResult> collection) {
        Arguments.checkNotNull(collection, "collection");
        // An empty collection returns the shared empty instance before EnumSet.copyOf is reached,
        // since EnumSet.copyOf throws on an empty plain collection.
        if (collection.isEmpty()) {
            return getEmptyInstance();
        } else if (EnumSet.copyOf(collection).size() == FULL_INSTANCE.size()) {
            // EnumSet.copyOf drops duplicates before the size is compared, so a list holding all
            // nine results with repeats (size 12, say) still returns the full instance; a null
            // element makes EnumSet.copyOf throw NullPointerException.
            return getFullInstance();
        } else {
            // Any other size gets its own immutable copy, so later changes to the caller's
            // collection do not affect the set.
            return new AnmMonitorCallHistoryCallResultSet(Sets.immutableEnumSet(collection));
        }
    }

    /**
     * Converts a string to the corresponding enumeration set.
     * <p>
     * This method expects a string of comma separated entries of the enumeration, e.g. "successful,failedBusy".
     * <p>
     * Empty entries are well-defined. Each entry is first trimmed of whitespace. Entries appearing multiple times are
     * included only one time in the resulting set. 
     * @param string The string representation of an enumeration set.
     * @return The enumeration set the given string represents.
     * @throws IllegalArgumentException If string is {@code null}.
     */
    public static Optional<AnmMonitorCallHistoryCallResultSet> fromString(Optional<String> string) {
        Arguments.checkNotNull(string, "string");
        // An absent input returns an empty Optional; a present string always yields a set, which
        // may be empty if no entry parses.
        if (string.isPresent()) {
            return Optional.of(fromString(string.get()));
        }
        return Optional.empty();
    }

    /**
     * Converts a string to the corresponding enumeration set.
     * <p>
     * This method expects a string of comma separated entries of the enumeration, e.g. "successful,failedBusy".
     * <p>
     * Empty entries are well-defined. Each entry is first trimmed of whitespace. Entries appearing multiple times are
     * included only one time in the resulting set. 
     * @param string The string representation of an enumeration set.
     * @return The enumeration set the given string represents.
     */
    public static AnmMonitorCallHistoryCallResultSet fromString(String string) {
        // Unknown or empty entries are skipped rather than rejected, so " ,bogus,failedBusy" gives a
        // set containing only FAILED_BUSY.
        return Builder.fromString(string).build();
    }

    /**
     * Private: instances come only from copyOf, copyOfImpl and the two shared constants, each of
     * which passes an immutable set.
     */
    private AnmMonitorCallHistoryCallResultSet(ImmutableSet<AnmMonitorCallHistoryCallResult> set) {
        super(set);
    }

    @Override
    public AnmMonitorCallHistoryCallResult[] toArray() {
        // The array is sized from size(), so it is filled exactly and no new array needs to be
        // allocated.
        return set.toArray(new AnmMonitorCallHistoryCallResult[size()]);
    }

    @Override
    public String toString() {
        // Iteration order follows the enum's declaration order, so output such as
        // "successful,cancelled" does not depend on insertion order.
        Iterator<AnmMonitorCallHistoryCallResult> it = set.iterator();
        if (!it.hasNext()) {
            // The empty set prints as "", which fromString parses back to the empty set.
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(it.next());
        // A comma is written before every entry after the first, so no separator leads or trails;
        // each entry prints through the enum's toString, which gives its wire string.
        while (it.hasNext()) {
            sb.append(',');
            sb.append(it.next());
        }
        return sb.toString();
    }

    @Override
    protected AnmMonitorCallHistoryCallResultSet copyOfImpl(ImmutableSet<AnmMonitorCallHistoryCallResult> set) {
        // Called by the base class to wrap an immutable set in this concrete type.
        return new AnmMonitorCallHistoryCallResultSet(set);
    }

    @Override
    protected AnmMonitorCallHistoryCallResultSet.Builder copyToBuilderImpl(ImmutableSet<AnmMonitorCallHistoryCallResult> set) {
        // Called by the base class to turn a set back into a mutable builder of this concrete
        // type.
        return new AnmMonitorCallHistoryCallResultSet.Builder(set);
    }

    /**
     * Mutable counterpart that collects call results before build() produces an immutable set.
     */
    public static final class Builder
            extends BaseEnumSet.Builder<AnmMonitorCallHistoryCallResult, AnmMonitorCallHistoryCallResultSet, AnmMonitorCallHistoryCallResultSet.Builder> {

        /**
         * Returns a new instance.
         * @return A new instance.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Returns a new instance containing a copy of collection's elements.
         * @param collection The collection to copy.
         * @return A new instance containing a copy of collection's elements.
         */
        public static Builder copyOf(Collection<AnmMonitorCallHistoryCallResult> collection) {
            return new Builder(collection);
        }

        /**
         * Returns a new instance containing a copy of source's elements.
         * @param source The collection to copy.
         * @return A new instance containing a copy of source's elements.
         */
        public static Builder copyOf(AnmMonitorCallHistoryCallResultSet source) {
            return new Builder(source);
        }

        /**
         * Returns a new instance containing the given elements.
         * @param value0 An enumeration instance to place in the set.
         * @param other Additional enumeration instances to place in the set.
         * @return A new instance containing the given elements.
         * @throws IllegalArgumentException If value0 or other is null.
         */
        public static Builder of(AnmMonitorCallHistoryCallResult value0, AnmMonitorCallHistoryCallResult... other) {
            return new Builder(value0, other);
        }

        /**
         * Converts a string to the corresponding enumeration set builder.
         * <p>
         * This method expects a string of comma separated entries of the enumeration, e.g. "successful,failedBusy".
         * <p>
         * Empty entries are well-defined. Each entry is first trimmed of whitespace. Entries appearing multiple times are
         * included only one time in the resulting set. 
         * @param string The string representation of an enumeration set.
         * @return A builder containing the enumeration instances the given string represents.
         * @throws IllegalArgumentException If string is {@code null}.
         */
        public static Optional<AnmMonitorCallHistoryCallResultSet.Builder> fromString(Optional<String> string) {
            Arguments.checkNotNull(string, "string");
            if (string.isPresent()) {
                return Optional.of(fromString(string.get()));
            }
            return Optional.empty();
        }

        /**
         * Converts a string to the corresponding enumeration set builder.
         * <p>
         * This method expects a string of comma separated entries of the enumeration, e.g. "successful,failedBusy".
         * <p>
         * Empty entries are well-defined. Each entry is first trimmed of whitespace. Entries appearing multiple times are
         * included only one time in the resulting set. 
         * @param string The string representation of an enumeration set.
         * @return A builder containing the enumeration instances the given string represents.
         */
        public static Builder fromString(String string) {
            // string must not be null: it is trimmed without a check, so null fails with
            // NullPointerException.
            Builder builder = newInstance();
            // Split on commas after outer trimming; "a,,b" yields an empty middle entry, which is
            // trimmed, matches no constant and is skipped.
            String[] results = string.trim().split(",");
            // split drops trailing empty entries and gives a single empty entry for an empty
            // input, so "successful,,failedBusy," yields three entries and "" yields one; either
            // way only known names are added.
            for (String result : results) {
                // Each entry is trimmed before lookup, so " failedBusy " matches FAILED_BUSY; adding an
                // entry that is already present has no effect.
                Optional<AnmMonitorCallHistoryCallResult> resultAsEnum = AnmMonitorCallHistoryCallResult.fromString(Optional.of(result.trim()));
                if (resultAsEnum.isPresent()) {
                    builder.add(resultAsEnum.get());
                }
            }
            return builder;
        }

        private Builder() {
            super(AnmMonitorCallHistoryCallResult.class);
        }

        private Builder(Collection<AnmMonitorCallHistoryCallResult> collection) {
            super(collection, AnmMonitorCallHistoryCallResult.class);
        }

        private Builder(AnmMonitorCallHistoryCallResultSet source) {
            super(source, AnmMonitorCallHistoryCallResult.class);
        }

        private Builder(AnmMonitorCallHistoryCallResult value0, AnmMonitorCallHistoryCallResult... other) {
            super(value0, other);
        }

        @Override
        public AnmMonitorCallHistoryCallResult[] toArray() {
            return set.toArray(new AnmMonitorCallHistoryCallResult[size()]);
        }

        @Override
        protected AnmMonitorCallHistoryCallResultSet copyOfImpl(EnumSet<AnmMonitorCallHistoryCallResult> set) {
            // Building goes through AnmMonitorCallHistoryCallResultSet.copyOf, so empty and full results reuse
            // the shared instances.
            return AnmMonitorCallHistoryCallResultSet.copyOf(set);
        }

    }

}
