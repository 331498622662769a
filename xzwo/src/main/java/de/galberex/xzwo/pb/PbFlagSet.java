package de.galberex.xzwo.pb;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Iterables;
import de.galberex.base.Longs;
import de.galberex.base.Optional;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Set of known and unknown flags.
 *
 * @param <E> the type of the known flags.
 */
public final class PbFlagSet<E extends Enum<E> & IdEnum> implements Comparable<PbFlagSet<E>> {

    /**
     * Empty instance for the specified type.
     */
    @SuppressWarnings("rawtypes")
    private static final PbFlagSet EMPTY_INSTANCE = new PbFlagSet(ImmutableSet.of(), ImmutableSortedSet.of());

    /**
     * Get an instance without any flags.
     *
     * @return the fixed instance.
     */
    @SuppressWarnings("unchecked")
    public static <E extends Enum<E> & IdEnum> PbFlagSet<E> getEmptyInstance() {
        // One shared immutable instance can serve every type parameter because it holds no flags
        // at all.
        return EMPTY_INSTANCE;
    }

    /**
     * Create a new instance with all known flags set.
     *
     * @param enumClass with the known flags.
     * @return the requested instance.
     */
    public static <E extends Enum<E> & IdEnum> PbFlagSet<E> allOf(final Class<E> enumClass) {
        // A null class is rejected before any set is built.
        Arguments.checkNotNull(enumClass, "enumClass");
        // Every constant of the class becomes a known flag and the unknown set stays empty.
        return new PbFlagSet<E>(Sets.immutableEnumSet(EnumSet.allOf(enumClass)), ImmutableSortedSet.<String> of());
    }

    /**
     * Create a new instance with the provided known flags.
     *
     * @param flags to use for the new instance.
     * @return the new instance with the provided known flags set.
     */
    public static <E extends Enum<E> & IdEnum> PbFlagSet<E> of(final Iterable<E> flags) {
        // A null iterable is rejected before any set is built.
        Arguments.checkNotNull(flags, "flags");
        // Duplicate flags in the input collapse to one.
        return new PbFlagSet<E>(Sets.immutableEnumSet(flags), ImmutableSortedSet.<String> of());
    }

    /**
     * Create a new instance with at least one flag.
     *
     * @param flag0 the first known flag to enable.
     * @param flags to use for the new instance.
     * @return the new instance with the provided known flags set.
     */
    @SafeVarargs
    public static <E extends Enum<E> & IdEnum> PbFlagSet<E> of(final E flag0, final E... flags) {
        // The first flag is a separate parameter so this overload always receives at least one
        // flag.
        Arguments.checkNotNull(flag0, "flag0");
        Arguments.checkNotNull(flags, "flags");
        // Duplicates collapse, as in the iterable overload.
        return new PbFlagSet<E>(Sets.immutableEnumSet(flag0, flags), ImmutableSortedSet.<String> of());
    }

    /**
     * Parse a set of known and unknown flags.
     *
     * @param flagSet the string to parse.
     * @param enumValues the valid flags per type.
     * @param enumClass the type to parse the known flags.
     * @return the parsed instance.
     */
    public static <E extends Enum<E> & IdEnum> PbFlagSet<E> parse(final String flagSet, final E[] enumValues,
            final Class<E> enumClass) {
        // Only the string itself is null-checked here; the list overload checks the remaining
        // arguments.
        Arguments.checkNotNull(flagSet, "flagSet");
        // Parts are separated by '|'; for example "A| B|5" yields "A", " B" and "5", and the list
        // overload trims each one.
        final String[] splittedValues = flagSet.split("\\|");
        return parse(Arrays.asList(splittedValues), enumValues, enumClass);
    }

    /**
     * Parse a set of known and unknown flags.
     *
     * @param flagSet the string to parse.
     * @param enumValues the valid flags per type.
     * @param enumClass the type to parse the known flags.
     * @return the parsed instance otherwise an empty optional.
     */
    public static <E extends Enum<E> & IdEnum> Optional<PbFlagSet<E>> parseOptional(final Optional<String> flagSet,
            final E[] enumValues, final Class<E> enumClass) {
        // An absent string gives an empty optional rather than an empty flag set.
        Arguments.checkNotNull(flagSet, "flagSet");
        if (flagSet.isPresent()) {
            return Optional.of(parse(flagSet.get(), enumValues, enumClass));
        } else {
            return Optional.empty();
        }
    }

    /**
     * Parse a set of known and unknown flags.
     *
     * @param flagSet the string to parse.
     * @param enumValues the valid flags per type.
     * @param enumClass the type to parse the known flags.
     * @return the parsed instance otherwise the default.
     */
    public static <E extends Enum<E> & IdEnum> Defaultable<PbFlagSet<E>> parseDefaultable(
            final Optional<String> flagSet, final E[] enumValues, final Class<E> enumClass) {
        // An absent string gives the default value, not an empty flag set.
        Arguments.checkNotNull(flagSet, "flagSet");
        if (flagSet.isPresent()) {
            return Defaultable.of(parse(flagSet.get(), enumValues, enumClass));
        } else {
            return Defaultable.getDefault();
        }
    }

    /**
     * Parse a set of known and unknown flags.
     *
     * @param flagSet a list of flags to parse.
     * @param enumValues the valid flags per type.
     * @param enumClass the type to parse the known flags.
     * @return the parsed instance.
     */
    public static <E extends Enum<E> & IdEnum> PbFlagSet<E> parse(final Iterable<String> flagSet, final E[] enumValues,
            final Class<E> enumClass) {
        // Each part is tried first as a flag name, then as a whole number whose bits are matched
        // against the flag ids; anything else is kept verbatim as an unknown flag.
        Arguments.checkNotNull(flagSet, "flagSet");
        Arguments.checkNotNull(enumValues, "enumValues");
        Arguments.checkNotNull(enumClass, "enumClass");
        final EnumSet<E> knownFlags = EnumSet.noneOf(enumClass);
        // The unknown set is created only when first needed, so input with only known flags
        // allocates nothing extra.
        TreeSet<String> unknownFlags = null;
        long unknownIds = 0L;

        /* iterate over the provided strings.
         * each string is matched by name, then as a number against the flag ids,
         * otherwise it is kept as an unknown flag. */
        for (String value : flagSet) {
            // Parts are trimmed, and blank parts, such as those from "A||B", are skipped.
            value = value.trim();
            if (value.isEmpty()) {
                continue;
            }
            Optional<E> enumValue = IdEnums.fromString(value, enumValues);
            if (enumValue.isPresent()) {
                knownFlags.add(enumValue.get());
            } else {
                Optional<Longs.ParseResult> parseResult = Longs.parse(value, -1);
                // The whole part must be consumed as a number, so "5x" is kept as an unknown
                // string instead of being read as 5.
                if (parseResult.isPresent() && parseResult.get().getCharsRead() == value.length()) {
                    long ids = parseResult.get().longValue();
                    for (E flag : enumValues) {
                        IdEnum idEnum = flag;
                        // Any flag whose id shares a bit with the number is added and its bits are
                        // cleared. For example, with ids 1 and 2, the number 7 adds both flags and
                        // leaves 4 behind.
                        if ((ids & idEnum.id()) != 0L) {
                            knownFlags.add(flag);
                            ids &= ~idEnum.id();
                        }
                    }
                    // Bits matched by no flag from every numeric part are pooled together.
                    unknownIds |= ids;
                } else {
                    if (unknownFlags == null) {
                        unknownFlags = new TreeSet<String>();
                    }
                    unknownFlags.add(value);
                }
            }
        }
        // Leftover bits are stored as one decimal string, so "4" and "8" given separately come
        // back as a single "12".
        if (unknownIds != 0L) {
            if (unknownFlags == null) {
                unknownFlags = new TreeSet<String>();
            }
            unknownFlags.add(Long.toString(unknownIds));
        }
        // The unknown strings are sorted, so the order of the input does not affect equality or
        // the string form.
        return new PbFlagSet<E>(Sets.immutableEnumSet(knownFlags), unknownFlags != null ? ImmutableSortedSet.copyOf(unknownFlags) : ImmutableSortedSet.<String> of());
    }

    /**
     * Parse a bit set of known flags.
     *
     * @param flagSet the bits for the known flags.
     * @param enumValues the valid flags per type.
     * @param enumClass the type to parse the known flags.
     * @return the parsed instance.
     */
    public static <E extends Enum<E> & IdEnum> PbFlagSet<E> parseBits(final long flagSet, final E[] enumValues,
            final Class<E> enumClass) {
        // The bits are turned into known flags only; this path never produces unknown flags.
        return of(IdEnumSets.parseBits(flagSet, enumValues, enumClass));
    }

    /**
     * A set of the known flags.
     */
    private final ImmutableSet<E> knownFlags;

    /**
     * A set of the unknown flags.
     */
    private final ImmutableSortedSet<String> unknownFlags;

    /**
     * The calculated hash of this object.
     */
    private int hash;

    /**
     * Create a new instance.
     *
     * @param knownFlags the known flags.
     * @param unknownFlags the unknown string flags.
     */
    private PbFlagSet(final ImmutableSet<E> knownFlags, final ImmutableSortedSet<String> unknownFlags) {
        // Both sets must be immutable and non-null, because the instance is shared and compared by
        // value.
        Arguments.checkNotNull(knownFlags, "knownFlags");
        Arguments.checkNotNull(unknownFlags, "unknownFlags");
        this.knownFlags = knownFlags;
        this.unknownFlags = unknownFlags;
    }

    /**
     * Check if this instance is empty.
     *
     * @return <code>true</code> if this instance has no flags enabled.
     */
    public boolean isEmpty() {
        return knownFlags.isEmpty() && unknownFlags.isEmpty();
    }

    /**
     * Get access to the set of known flags.
     *
     * @return the set of known flags.
     */
    public ImmutableSet<E> getKnownFlags() {
        return knownFlags;
    }

    /**
     * Create a new instance with the specified known flags.
     * Already set known flags will be removed.
     *
     * @param flags the known flags to set.
     * @return the a new instance with the provided known flags.
     */
    public PbFlagSet<E> setKnownFlags(final Iterable<E> flags) {
        // Replaces the known flags and keeps the unknown ones. Unlike the other methods it does
        // not null-check its argument here.
        return new PbFlagSet<E>(Sets.immutableEnumSet(flags), unknownFlags);
    }

    /**
     * Create a new instance with the specified known flags.
     * Already set known flags will not be removed.
     *
     * @param flags the known flags to set.
     * @return the a new instance with the provided known flags or <code>this</code> if the flags already which enabled.
     */
    public PbFlagSet<E> addKnownFlags(final Iterable<E> flags) {
        Arguments.checkNotNull(flags, "flags");

        final EnumSet<E> newFlags;
        // Collections can be checked for emptiness and copied directly. A plain iterable needs its
        // first element read, because an EnumSet cannot be built from nothing without knowing the
        // class.
        if (flags instanceof Collection<?>) {
            @SuppressWarnings("unchecked")
            Collection<E> flagsCollection = (Collection<E>) flags;
            if (flagsCollection.isEmpty()) {
                return this;
            }
            newFlags = EnumSet.copyOf(flagsCollection);
        } else {
            Iterator<E> flagsIterator = flags.iterator();
            if (!flagsIterator.hasNext()) {
                return this;
            }
            newFlags = EnumSet.of(flagsIterator.next());
            while (flagsIterator.hasNext()) {
                newFlags.add(flagsIterator.next());
            }
        }
        /* check if all flags already exists */
        if (knownFlags.containsAll(newFlags)) {
            return this;
        } else {
            newFlags.addAll(knownFlags);
            return new PbFlagSet<E>(ImmutableSet.copyOf(newFlags), unknownFlags);
        }
    }

    /**
     * Create a new instance with the specified known flags.
     * Already set known flags will not be removed.
     *
     * @param flag0 the first known flag to set.
     * @param flags the known flags to set.
     * @return the a new instance with the provided known flags or <code>this</code> if the flags already which enabled.
     */
    @SafeVarargs
    public final PbFlagSet<E> addKnownFlags(final E flag0, final E... flags) {
        return addKnownFlags(Sets.immutableEnumSet(flag0, flags));
    }

    /**
     * Create a new instance with the remaining known flags.
     * Only the already known flags will be removed.
     *
     * @param flags the known flags to remove.
     * @return the a new instance with the remaining known flags or <code>this</code> if the flags were not set.
     */
    public PbFlagSet<E> removeKnownFlags(final Iterable<E> flags) {
        Arguments.checkNotNull(flags, "flags");
        /* check if the current instance includes any known flag */
        if (knownFlags.isEmpty()) {
            return this;
        } else {
            /* copy all known flags and remove the flags to remove.
             * after this return a new instance if any flag was removed. */
            final EnumSet<E> newFlags = EnumSet.copyOf(knownFlags);
            if (flags instanceof Collection<?>) {
                @SuppressWarnings("unchecked")
                final Collection<E> flagsCollection = (Collection<E>) flags;
                // removeAll reports whether anything changed; if not, this instance is returned
                // unchanged.
                if (!newFlags.removeAll(flagsCollection)) {
                    return this;
                }
            } else {
                boolean modified = false;
                Iterator<E> flagsIterator = flags.iterator();
                while (flagsIterator.hasNext()) {
                    if (newFlags.remove(flagsIterator.next())) {
                        modified = true;
                    }
                }
                if (!modified) {
                    return this;
                }
            }
            return new PbFlagSet<E>(ImmutableSet.copyOf(newFlags), unknownFlags);
        }
    }

    /**
     * Create a new instance with the remaining known flags.
     * Only the already known flags will be removed.
     *
     * @param flag0 the first known flag to remove.
     * @param flags the known flags to remove.
     * @return the a new instance with the remaining known flags or <code>this</code> if the flags were not set.
     */
    @SafeVarargs
    public final PbFlagSet<E> removeKnownFlags(final E flag0, final E... flags) {
        return removeKnownFlags(Sets.immutableEnumSet(flag0, flags));
    }

    /**
     * Create a new instance with no known flags.
     *
     * @return an instance with no known flags but all unknown strings.
     */
    public PbFlagSet<E> delKnownFlags() {
        if (unknownFlags.isEmpty()) {
            // Returns the shared empty instance when no unknown flags remain either.
            return getEmptyInstance();
        } else {
            return new PbFlagSet<E>(ImmutableSet.<E> of(), unknownFlags);
        }
    }

    /**
     * Get access to the set of all unknown flags.
     *
     * @return the unknown flags.
     */
    public ImmutableSortedSet<String> getUnknownFlags() {
        return unknownFlags;
    }

    /**
     * Try to convert the specified values in known flags. New known flags
     * will be added to the existing set of known flags. Already set known
     * flags will not be removed.
     *
     * @param unknownFlags the values to convert and set as known flags.
     * @param enumValues the valid flags per type.
     * @param enumClass the type to parse the known flags.
     * @return a new instance with the new known flags.
     */
    public PbFlagSet<E> setUnknownFlags(final Iterable<String> unknownFlags, final E[] enumValues,
            final Class<E> enumClass) {
        // The given strings replace the current unknown flags; those that resolve are added to the
        // known flags, and previous unknown strings are dropped unless they are passed again.
        PbFlagSet<E> temp = parse(unknownFlags, enumValues, enumClass);
        EnumSet<E> flags = EnumSets.copyOf(knownFlags, enumClass);
        flags.addAll(temp.getKnownFlags());
        return new PbFlagSet<E>(ImmutableSet.copyOf(flags), temp.getUnknownFlags());
    }

    /**
     * Try to convert the specified values in known flags. New known flags
     * will be added to the existing set of known flags. Already set known
     * flags will not be removed.
     *
     * @param unknownFlags values to convert and set as known flags.
     * @param enumValues the valid flags per type.
     * @param enumClass the type to parse the known flags.
     * @return a new instance with the new known flags.
     */
    public PbFlagSet<E> setUnknownFlags(final String unknownFlags, final E[] enumValues, final Class<E> enumClass) {
        // As above, but the input is a '|' separated string.
        PbFlagSet<E> temp = parse(unknownFlags, enumValues, enumClass);
        EnumSet<E> flags = EnumSets.copyOf(knownFlags, enumClass);
        flags.addAll(temp.getKnownFlags());
        return new PbFlagSet<E>(ImmutableSet.copyOf(flags), temp.getUnknownFlags());
    }

    /**
     * Try to convert the specified values in known flags. New known flags
     * will be added to the existing set of known flags. Already set known
     * flags will not be removed. In addition only one unknown string need
     * to be set.
     *
     * @param flag0 first value to convert and set as known flag.
     * @param flags to convert and set as known flags.
     * @param enumValues valid string values per type.
     * @param enumClass the type of the known flags.
     * @return a new instance with the new known flags.
     */
    @SafeVarargs
    public final PbFlagSet<E> addUnknownFlags(final E[] enumValues, final Class<E> enumClass, final String flag0,
            final String... flags) {
        // When there is nothing to merge, a single-element set is passed directly instead of going
        // through a builder.
        if (flags.length == 0 && unknownFlags.isEmpty()) {
            return setUnknownFlags(ImmutableSet.of(flag0), enumValues, enumClass);
        } else {
            ImmutableSet.Builder<String> builder = ImmutableSet.<String> builder();
            // Existing unknown strings are re-parsed together with the new ones, so an old string
            // may now resolve to a known flag.
            builder.addAll(unknownFlags);
            builder.add(flag0);
            builder.addAll(Arrays.asList(flags));
            return setUnknownFlags(builder.build(), enumValues, enumClass);
        }
    }

    /**
     * Create a new instance with no unknown flags.
     *
     * @return the empty instance or a new instance with the known flags.
     */
    public PbFlagSet<E> delUnknownFlags() {
        /* check if the current instance includes any known flag */
        if (knownFlags.isEmpty()) {
            // Returns the shared empty instance when no known flags remain either.
            return getEmptyInstance();
        } else {
            return new PbFlagSet<E>(knownFlags, ImmutableSortedSet.<String> of());
        }
    }

    /**
     * Get a string representation of the contained unknown flags.
     *
     * @return the string describing the unknown flags.
     */
    public String unknownFlagsToString() {
        // An empty known set is passed so that only the unknown strings are formatted.
        return IdEnumSets.toString(ImmutableSet.<E> of(), unknownFlags);
    }

    @Override
    public int hashCode() {
        // The hash is computed lazily. The unsynchronized cache is harmless because every thread
        // computes the same value from immutable fields.
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + knownFlags.hashCode();
            result = prime * result + unknownFlags.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PbFlagSet<?>)) {
            return false;
        }
        PbFlagSet<?> other = (PbFlagSet<?>) obj;
        // Two cached hashes that differ prove the sets are unequal without comparing them.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if (!knownFlags.equals(other.knownFlags)) {
            return false;
        }
        if (!unknownFlags.equals(other.unknownFlags)) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(final PbFlagSet<E> other) {
        Arguments.checkNotNull(other, "other");
        // Known flags are compared before unknown strings, which keeps the order consistent with
        // equals.
        int result = Iterables.compare(knownFlags, other.knownFlags);
        if (result != 0) {
            return result;
        }
        result = Iterables.compare(unknownFlags, other.unknownFlags);
        if (result != 0) {
            return result;
        }
        return 0;
    }

    /**
     * Generate a bit mask from the known flags.
     *
     * @return a bit mask representing the known flags.
     */
    public long toBits() {
        // Only the known flag ids go into the mask; unknown strings, including leftover numeric
        // bits, are not included.
        return IdEnumSets.generateBits(knownFlags);
    }

    @Override
    public String toString() {
        // Known and unknown flags are both printed, so the output can be parsed back by parse.
        return IdEnumSets.toString(knownFlags, unknownFlags);
    }

}
