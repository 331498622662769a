package de.galberex.xzwo.anm_monitor.eventlog;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.sets.BaseEnumSet;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;

/**
 * Immutable set of entry types, backed by an immutable EnumSet, so elements are kept in
 * declaration order.
 */
public final class AnmMonitorEventlogEntryTypeSet
    extends BaseEnumSet<AnmMonitorEventlogEntryType, AnmMonitorEventlogEntryTypeSet.Builder, AnmMonitorEventlogEntryTypeSet>
{

    private static final AnmMonitorEventlogEntryTypeSet EMPTY_INSTANCE = new AnmMonitorEventlogEntryTypeSet(
        Sets.immutableEnumSet(EnumSet.noneOf(AnmMonitorEventlogEntryType.class)));
    /**
     * Shared instance for the set holding every type; copyOf returns it whenever all types are
     * present.
     */
    private static final AnmMonitorEventlogEntryTypeSet FULL_INSTANCE = new AnmMonitorEventlogEntryTypeSet(
        Sets.immutableEnumSet(EnumSet.allOf(AnmMonitorEventlogEntryType.class)));

    /**
     * Returns the empty instance of type {@code AnmMonitorEventlogEntryTypeSet}.
     *
     * @return The empty instance of type {@code AnmMonitorEventlogEntryTypeSet}.
     */
    public static AnmMonitorEventlogEntryTypeSet getEmptyInstance()
    {
        return EMPTY_INSTANCE;
    }

    /**
     * Returns the full instance of type {@code AnmMonitorEventlogEntryTypeSet}.
     * The full instance contains all enumeration constants of type {@code AnmMonitorEventlogEntryType};
     * that is, it contains all elements of the same enumeration as the full instance.
     *
     * @return The full instance of type {@code AnmMonitorEventlogEntryTypeSet}.
     */
    public static AnmMonitorEventlogEntryTypeSet getFullInstance()
    {
        return FULL_INSTANCE;
    }

    /**
     * Creates a new instance of type {@code AnmMonitorEventlogEntryTypeSet} from the specified elements.
     * <ul>
     * <li><strong>value0</strong>:
     * The first element.</li>
     * <li><strong>other</strong>:
     * The rest elements.
     * This parameter can be seen as array of elements.</li>
     * </ul>
     * The specified elements <strong>must not</strong> be {@code null}.
     *
     * @return A new instance of type {@code AnmMonitorEventlogEntryTypeSet}.
     */
    public static AnmMonitorEventlogEntryTypeSet of(final AnmMonitorEventlogEntryType value0, final AnmMonitorEventlogEntryType... other)
    {
        return Builder.of(value0, other).build();
    }

    /**
     * Creates a new instance of type {@code AnmMonitorEventlogEntryTypeSet} from the specified elements.
     * <ul>
     * <li><strong>collection</strong>:
     * The collection of elements.
     * This parameter can be seen as array of elements.</li>
     * </ul>
     * The specified collection <strong>must not</strong> be {@code null} and <strong>must not</strong> contain
     * any {@code null} elements.
     *
     * @return A new instance of type {@code AnmMonitorEventlogEntryTypeSet}.
     */
    public static AnmMonitorEventlogEntryTypeSet copyOf(final Collection<AnmMonitorEventlogEntryType> collection)
    {
        Arguments.checkNotNull(collection, "collection");
        if (collection.isEmpty())
        {
            return getEmptyInstance();
        }
        // Sets.immutableEnumSet copies the elements and removes duplicates. A null element makes
        // the copy fail.
        final ImmutableSet<AnmMonitorEventlogEntryType> copy = Sets.immutableEnumSet(collection);
        // A set without duplicates that has as many elements as there are types must
        // contain all of them.
        if (copy.size() == FULL_INSTANCE.size())
        {
            return getFullInstance();
        }
        return new AnmMonitorEventlogEntryTypeSet(copy);
    }

    /**
     * Creates a new instance of type {@code AnmMonitorEventlogEntryTypeSet} from the specified string.
     * <ul>
     * <li><strong>string</strong>:
     * The string, e.g. "item1, item2, item3".
     * The string <strong>must not</strong> be {@code null}.</li>
     * </ul>
     * Whitespace at the beginning and at the end of items of the specified string will be ignored.
     * If the string is empty an empty instance of type {@code AnmMonitorEventlogEntryTypeSet} will be returned;
     * otherwise, a new instance of type {@code AnmMonitorEventlogEntryTypeSet} will be returned.
     *
     * @return The set, or an empty optional if no string is present.
     * @see #toString()
     * @see AnmMonitorEventlogEntryType#fromString(String)
     */
    public static Optional<AnmMonitorEventlogEntryTypeSet> fromString(final Optional<String> string)
    {
        Arguments.checkNotNull(string, "string");
        if (string.isPresent())
        {
            return Optional.of(fromString(string.get()));
        }
        else
        {
            return Optional.empty();
        }
    }

    /**
     * Creates a new instance of type {@code AnmMonitorEventlogEntryTypeSet} from the specified string.
     * <ul>
     * <li><strong>string</strong>:
     * The string, e.g. "item1, item2, item3".
     * The string <strong>must not</strong> be {@code null}.</li>
     * </ul>
     * Whitespace at the beginning and at the end of items of the specified string will be ignored.
     * If the string is empty an empty instance of type {@code AnmMonitorEventlogEntryTypeSet} will be returned;
     * otherwise, a new instance of type {@code AnmMonitorEventlogEntryTypeSet} will be returned.
     *
     * @return A new instance of type {@code AnmMonitorEventlogEntryTypeSet}.
     * @see #toString()
     * @see AnmMonitorEventlogEntryType#fromString(String)
     */
    public static AnmMonitorEventlogEntryTypeSet fromString(final String string)
    {
        return Builder.fromString(string).build();
    }

    private AnmMonitorEventlogEntryTypeSet(final ImmutableSet<AnmMonitorEventlogEntryType> set)
    {
        super(set);
    }

    /**
     * Returns an array containing all the elements in this set.
     * The elements are stored in the array arranged as they appear in the set.
     *
     * @return The array.
     */
    @Override
    public AnmMonitorEventlogEntryType[] toArray()
    {
        return set.toArray(new AnmMonitorEventlogEntryType[size()]);
    }

    @Override
    public String toString()
    {
        final Iterator<AnmMonitorEventlogEntryType> it = set.iterator();
        // An empty set prints as an empty string, which fromString parses back into an empty set.
        if (!it.hasNext())
        {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        sb.append(it.next());
        while (it.hasNext())
        {
            // Items are separated by a bare comma with no space, for example "error,warning".
            // fromString trims each item, so spaced input is accepted too.
            sb.append(',');
            sb.append(it.next());
        }
        return sb.toString();
    }

    @Override
    protected AnmMonitorEventlogEntryTypeSet copyOfImpl(final ImmutableSet<AnmMonitorEventlogEntryType> set)
    {
        return new AnmMonitorEventlogEntryTypeSet(set);
    }

    @Override
    protected Builder copyToBuilderImpl(final ImmutableSet<AnmMonitorEventlogEntryType> set)
    {
        return new Builder(set);
    }

    public static final class Builder
        extends BaseEnumSet.Builder<AnmMonitorEventlogEntryType, AnmMonitorEventlogEntryTypeSet, Builder>
    {

        /**
         * Creates a new instance of type {@code AnmMonitorEventlogEntryTypeSet.Builder}.
         *
         * @return A new instance of type {@code AnmMonitorEventlogEntryTypeSet.Builder}.
         */
        public static Builder newInstance()
        {
            return new Builder();
        }

        /**
         * Creates a new instance of type {@code AnmMonitorEventlogEntryTypeSet.Builder} initialized with
         * the current elements of the specified collection.
         *
         * @return A new instance of type {@code AnmMonitorEventlogEntryTypeSet.Builder}.
         */
        public static Builder copyOf(final Collection<AnmMonitorEventlogEntryType> collection)
        {
            return new Builder(collection);
        }

        /**
         * Creates a new instance of type {@code AnmMonitorEventlogEntryTypeSet.Builder} initialized with
         * the current elements of the specified set.
         *
         * @return A new instance of type {@code AnmMonitorEventlogEntryTypeSet.Builder}.
         */
        public static Builder copyOf(final AnmMonitorEventlogEntryTypeSet source)
        {
            return new Builder(source);
        }

        /**
         * Creates a new instance of type {@code AnmMonitorEventlogEntryTypeSet.Builder}
         * initialized with the specified elements.
         * <ul>
         * <li><strong>value0</strong>:
         * The first element.</li>
         * <li><strong>other</strong>:
         * The rest elements.
         * This parameter can be seen as array of elements.</li>
         * </ul>
         * The specified elements <strong>must not</strong> be {@code null}.
         *
         * @return A new instance of type {@code AnmMonitorEventlogEntryTypeSet.Builder}.
         */
        public static Builder of(final AnmMonitorEventlogEntryType value0, final AnmMonitorEventlogEntryType... other)
        {
            return new Builder(value0, other);
        }

        /**
         * Creates a new instance of type {@code AnmMonitorEventlogEntryTypeSet.Builder} from the specified string.
         * <ul>
         * <li><strong>string</strong>:
         * The string, e.g. "item1, item2, item3".
         * The string <strong>must not</strong> be {@code null}.</li>
         * </ul>
         * Whitespace at the beginning and at the end of items of the specified string will be ignored.
         * If the string is empty an empty instance of type {@code AnmMonitorEventlogEntryTypeSet.Builder} will be returned;
         * otherwise, a new instance of type {@code AnmMonitorEventlogEntryTypeSet.Builder} will be returned.
         *
         * @return The builder, or an empty optional if no string is present.
         * @see #toString()
         * @see AnmMonitorEventlogEntryType#fromString(String)
         */
        public static Optional<Builder> fromString(final Optional<String> string)
        {
            Arguments.checkNotNull(string, "string");
            if (string.isPresent())
            {
                return Optional.of(fromString(string.get()));
            }
            else
            {
                return Optional.empty();
            }
        }

        /**
         * Creates a new instance of type {@code AnmMonitorEventlogEntryTypeSet.Builder} from the specified string.
         * <ul>
         * <li><strong>string</strong>:
         * The string, e.g. "item1, item2, item3".
         * The string <strong>must not</strong> be {@code null}.</li>
         * </ul>
         * Whitespace at the beginning and at the end of items of the specified string will be ignored.
         * Items that do not name a known type are skipped.
         * If the string is empty an empty instance of type {@code AnmMonitorEventlogEntryTypeSet.Builder} will be returned;
         * otherwise, a new instance of type {@code AnmMonitorEventlogEntryTypeSet.Builder} will be returned.
         *
         * @return A new instance of type {@code AnmMonitorEventlogEntryTypeSet.Builder}.
         * @see #toString()
         * @see AnmMonitorEventlogEntryType#fromString(String)
         */
        public static Builder fromString(final String string)
        {
            // A null string throws a NullPointerException from trim().
            final Builder builder = newInstance();
            // An empty string splits into a single empty item. That item matches no type, so the
            // result is an empty builder.
            final String[] types = string.trim().split(",");
            for (final String type : types)
            {
                // Unknown or blank items give an empty Optional and are skipped without raising an
                // error. For example, "error, foo" yields only ERROR.
                final Optional<AnmMonitorEventlogEntryType> typeAsEnum = AnmMonitorEventlogEntryType.fromString(Optional.of(type.trim()));
                if (typeAsEnum.isPresent())
                {
                    builder.add(typeAsEnum.get());
                }
            }
            return builder;
        }

        private Builder()
        {
            super(AnmMonitorEventlogEntryType.class);
        }

        private Builder(final Collection<AnmMonitorEventlogEntryType> collection)
        {
            super(collection, AnmMonitorEventlogEntryType.class);
        }

        private Builder(final AnmMonitorEventlogEntryTypeSet source)
        {
            super(source, AnmMonitorEventlogEntryType.class);
        }

        private Builder(final AnmMonitorEventlogEntryType value0, final AnmMonitorEventlogEntryType... other)
        {
            super(value0, other);
        }

        /**
         * Returns an array containing all the elements in the set of the builder.
         * The elements are stored in the array arranged as they appear in the set of the builder.
         *
         * @return The array.
         */
        @Override
        public AnmMonitorEventlogEntryType[] toArray()
        {
            return set.toArray(new AnmMonitorEventlogEntryType[size()]);
        }

        @Override
        protected AnmMonitorEventlogEntryTypeSet copyOfImpl(final EnumSet<AnmMonitorEventlogEntryType> set)
        {
            // Goes through the public copyOf, so empty and full results reuse the shared
            // instances.
            return AnmMonitorEventlogEntryTypeSet.copyOf(set);
        }

    }

}
