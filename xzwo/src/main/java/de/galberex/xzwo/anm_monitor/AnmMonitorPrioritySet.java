package de.galberex.xzwo.anm_monitor;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.sets.BaseEnumSet;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;

/**
 * Immutable set of priorities whose string form is a comma-separated list of wire names, e.g.
 * "normal,urgent".
 */
public final class AnmMonitorPrioritySet
        extends BaseEnumSet<AnmMonitorPriority, AnmMonitorPrioritySet.Builder, AnmMonitorPrioritySet> {

    /**
     * Shared empty and full instances let copyOf return one canonical object instead of allocating
     * a new set for these cases.
     */
    private static final AnmMonitorPrioritySet EMPTY_INSTANCE
            = new AnmMonitorPrioritySet(Sets.immutableEnumSet(EnumSet.noneOf(AnmMonitorPriority.class)));
    
    private static final AnmMonitorPrioritySet FULL_INSTANCE
            = new AnmMonitorPrioritySet(Sets.immutableEnumSet(EnumSet.allOf(AnmMonitorPriority.class)));

    /**
     * Returns an immutable instance that represents the empty set.
     * @return An immutable instance that represents the empty set.
     */
    public static AnmMonitorPrioritySet getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * Returns an immutable instance that represents the full set.
     * @return An immutable instance that represents the full set.
     */
    public static AnmMonitorPrioritySet getFullInstance() {
        return FULL_INSTANCE;    
    }

    /**
     * Creates a new instance.
     * @param value0 An enumeration instance to place in the set.
     * @param other Additional enumeration instances to place in the set.
     * @throws IllegalArgumentException If value0 or other is {@code null}.
     */
    public static AnmMonitorPrioritySet of(AnmMonitorPriority value0, AnmMonitorPriority... other) {
        return Builder.of(value0, other).build();
    }

    /**
     * Creates a new instance from an existing collection of enumeration instances.
     * @param collection The collection to copy.
     * @return An instance containing a copy of collection.
     */
    public static AnmMonitorPrioritySet copyOf(Collection<AnmMonitorPriority> collection) {
        Arguments.checkNotNull(collection, "collection");
        // An empty collection returns the shared empty instance before EnumSet.copyOf is reached,
        // since EnumSet.copyOf throws on an empty plain collection.
        if (collection.isEmpty()) {
            return getEmptyInstance();
        } else if (EnumSet.copyOf(collection).size() == FULL_INSTANCE.size()) {
            return getFullInstance();
        } else {
            // Any other size gets its own immutable copy, so later changes to the caller's
            // collection do not affect the set.
            return new AnmMonitorPrioritySet(Sets.immutableEnumSet(collection));
        }
    }

    /**
     * Converts a string to the corresponding enumeration set.
     * <p>
     * This method expects a string of comma separated entries of the enumeration, e.g. "normal,urgent".
     * <p>
     * Empty entries are well-defined. Each entry is first trimmed of whitespace. Entries appearing multiple times are
     * included only one time in the resulting set. 
     * @param string The string representation of an enumeration set.
     * @return The enumeration set the given string represents.
     * @throws IllegalArgumentException If string is {@code null}.
     */
    public static Optional<AnmMonitorPrioritySet> fromString(Optional<String> string) {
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
     * This method expects a string of comma separated entries of the enumeration, e.g. "normal,urgent".
     * <p>
     * Empty entries are well-defined. Each entry is first trimmed of whitespace. Entries appearing multiple times are
     * included only one time in the resulting set. 
     * @param string The string representation of an enumeration set.
     * @return The enumeration set the given string represents.
     */
    public static AnmMonitorPrioritySet fromString(String string) {
        // Unknown or empty entries are skipped rather than rejected, so " ,bogus,urgent" gives a
        // set containing only URGENT.
        return Builder.fromString(string).build();
    }

    private AnmMonitorPrioritySet(ImmutableSet<AnmMonitorPriority> set) {
        super(set);
    }

    @Override
    public AnmMonitorPriority[] toArray() {
        // The array is sized from size(), so it is filled exactly and no new array needs to be
        // allocated.
        return set.toArray(new AnmMonitorPriority[size()]);
    }

    @Override
    public String toString() {
        // Iteration order follows the enum's declaration order, so output such as
        // "normal,emergency" does not depend on insertion order.
        Iterator<AnmMonitorPriority> it = set.iterator();
        if (!it.hasNext()) {
            // The empty set prints as "", which fromString parses back to the empty set.
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(it.next());
        while (it.hasNext()) {
            sb.append(',');
            sb.append(it.next());
        }
        return sb.toString();
    }

    @Override
    protected AnmMonitorPrioritySet copyOfImpl(ImmutableSet<AnmMonitorPriority> set) {
        // Called by the base class to wrap an immutable set in this concrete type.
        return new AnmMonitorPrioritySet(set);
    }

    @Override
    protected AnmMonitorPrioritySet.Builder copyToBuilderImpl(ImmutableSet<AnmMonitorPriority> set) {
        // Called by the base class to turn a set back into a mutable builder of this concrete
        // type.
        return new AnmMonitorPrioritySet.Builder(set);
    }

    /**
     * Mutable counterpart that collects priorities before build() produces an immutable set.
     */
    public static final class Builder
            extends BaseEnumSet.Builder<AnmMonitorPriority, AnmMonitorPrioritySet, AnmMonitorPrioritySet.Builder> {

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
        public static Builder copyOf(Collection<AnmMonitorPriority> collection) {
            return new Builder(collection);
        }

        /**
         * Returns a new instance containing a copy of source's elements.
         * @param source The collection to copy.
         * @return A new instance containing a copy of source's elements.
         */
        public static Builder copyOf(AnmMonitorPrioritySet source) {
            return new Builder(source);
        }

        /**
         * Returns a new instance containing the given elements.
         * @param value0 An enumeration instance to place in the set.
         * @param other Additional enumeration instances to place in the set.
         * @return A new instance containing the given elements.
         * @throws IllegalArgumentException If value0 or other is null.
         */
        public static Builder of(AnmMonitorPriority value0, AnmMonitorPriority... other) {
            return new Builder(value0, other);
        }

        /**
         * Converts a string to the corresponding enumeration set builder.
         * <p>
         * This method expects a string of comma separated entries of the enumeration, e.g. "normal,urgent".
         * <p>
         * Empty entries are well-defined. Each entry is first trimmed of whitespace. Entries appearing multiple times are
         * included only one time in the resulting set. 
         * @param string The string representation of an enumeration set.
         * @return A builder containing the enumeration instances the given string represents.
         * @throws IllegalArgumentException If string is {@code null}.
         */
        public static Optional<AnmMonitorPrioritySet.Builder> fromString(Optional<String> string) {
            Arguments.checkNotNull(string, "string");
            if (string.isPresent()) {
                return Optional.of(fromString(string.get()));
            }
            return Optional.empty();
        }

        /**
         * Converts a string to the corresponding enumeration set builder.
         * <p>
         * This method expects a string of comma separated entries of the enumeration, e.g. "normal,urgent".
         * <p>
         * Empty entries are well-defined. Each entry is first trimmed of whitespace. Entries appearing multiple times are
         * included only one time in the resulting set. 
         * @param string The string representation of an enumeration set.
         * @return A builder containing the enumeration instances the given string represents.
         */
        public static Builder fromString(String string) {
            Builder builder = newInstance();
            // Split on commas after outer trimming; "a,,b" yields an empty middle entry, which is
            // trimmed, matches no constant and is skipped.
            String[] results = string.trim().split(",");
            for (String result : results) {
                // Each entry is trimmed before lookup, so " urgent " matches URGENT; adding an
                // entry that is already present has no effect.
                Optional<AnmMonitorPriority> resultAsEnum = AnmMonitorPriority.fromString(Optional.of(result.trim()));
                if (resultAsEnum.isPresent()) {
                    builder.add(resultAsEnum.get());
                }
            }
            return builder;
        }

        private Builder() {
            super(AnmMonitorPriority.class);
        }

        private Builder(Collection<AnmMonitorPriority> collection) {
            super(collection, AnmMonitorPriority.class);
        }

        private Builder(AnmMonitorPrioritySet source) {
            super(source, AnmMonitorPriority.class);
        }

        private Builder(AnmMonitorPriority value0, AnmMonitorPriority... other) {
            super(value0, other);
        }

        @Override
        public AnmMonitorPriority[] toArray() {
            return set.toArray(new AnmMonitorPriority[size()]);
        }

        @Override
        protected AnmMonitorPrioritySet copyOfImpl(EnumSet<AnmMonitorPriority> set) {
            // Building goes through AnmMonitorPrioritySet.copyOf, so empty and full results reuse
            // the shared instances.
            return AnmMonitorPrioritySet.copyOf(set);
        }

    }

}
