/*
 * Keeps tags in an immutable sorted set and converts it to and from its comma-separated text form.
 * decode feeds each part to PbTag.fromString and collects the hits in a Builder, whose build goes
 * back through copyOf. encode walks the set in sorted order, so two sets with the same tags give
 * the same text whatever order the tags were added in.
 */
package de.galberex.xzwo.pb.tag;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.sets.BaseTreeSet;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A sorted and immutable set of tags. Its text form, as written by {@link #encode()}, is the
 * encoded tags joined by ",", e.g. "customer,vip"; the empty set encodes as "".
 *
 */
public final
class PbTagSet
        extends BaseTreeSet<PbTag, PbTagSet.Builder, PbTagSet> {

    /* static access */

    private static final PbTagSet EMPTY_INSTANCE =
            new PbTagSet(ImmutableSortedSet.of());

    private static final char SEPARATOR = ',';

    /* public */

    public static PbTagSet getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    public static PbTagSet copyOf(
            final Collection<PbTag> collection) {
        Arguments.checkNotNull(collection, "collection");
        if (collection.isEmpty()) {
            // Every empty collection maps to the one shared instance.
            return getEmptyInstance();
        } else {
            return new PbTagSet(ImmutableSortedSet.copyOf(collection));
        }
    }

    public static PbTagSet copyOf(
            final SortedSet<PbTag> collection) {
        Arguments.checkNotNull(collection, "collection");
        if (collection.isEmpty()) {
            return getEmptyInstance();
        } else {
            // copyOfSorted keeps the source set's comparator, while the Collection overload sorts
            // by natural order.
            return new PbTagSet(ImmutableSortedSet.copyOfSorted(collection));
        }
    }

    /**
     * Inverse of encode. Parts are split at ",", trimmed of surrounding white space, and decoded
     * with PbTag.fromString; empty parts and parts that are no valid tag are skipped, so decoding
     * never fails. Duplicates collapse.
     */
    public static PbTagSet decode(
            final String value) {
        return PbTagSet.Builder.decode(value).build();
    }

    /* non-public */

    private PbTagSet(
            final ImmutableSortedSet<PbTag> set) {
        super(set);
    }

    /* public */

    /**
     * The encoded tags in sorted order, joined by ",".
     */
    public String encode() {
        final var result = new StringBuilder();
        for (final PbTag tag : set) {
            // The separator is added only once something has been written, so no separator leads
            // the text; e.g. tags customer and vip give "customer" and then ",vip".
            if (result.length() > 0) {
                result.append(SEPARATOR);
            }
            result.append(tag.encode());
        }
        return result.toString();
    }

    /* implementations */

    @Override
    public PbTag[] toArray() {
        return set.toArray(new PbTag[size()]);
    }

    @Override
    public String toString() {
        // The text is the encoded form, so it can be passed back to decode.
        return encode();
    }

    /* non-public */

    @Override
    protected PbTagSet copyOfImpl(
            final ImmutableSortedSet<PbTag> set) {
        // Wraps the given set directly; an empty set gives a new instance rather than the shared
        // one.
        return new PbTagSet(set);
    }

    @Override
    protected Builder copyToBuilderImpl(
            final ImmutableSortedSet<PbTag> set) {
        return new Builder(set);
    }

    /* Class PbTagSet.Builder */

    public static
    final class Builder
            extends BaseTreeSet.Builder<PbTag, PbTagSet, Builder> {

        /* static access */

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(
                final Collection<PbTag> collection) {
            return new Builder(collection);
        }

        public static Builder copyOf(
                final PbTagSet source) {
            return new Builder(source);
        }

        public static Builder decode(
                final String value) {
            Arguments.checkNotNull(value, "value");

            final var builder = newInstance();
            int start = 0;
            // The <= bound visits the part after the last separator even when it is empty: for
            // "a,b" the parts are "a" (start 0, end 1) and "b" (start 2, end 3), then start
            // becomes 4 and the loop stops; for "" one empty part is tried.
            while (start <= value.length()) {
                int end = value.indexOf(SEPARATOR, start);
                if (end < 0) {
                    // No separator is left, so the part runs to the end of the text.
                    end = value.length();
                }
                final Optional<PbTag> tag = PbTag.fromString(value.substring(start, end).trim());
                if (tag.isPresent()) {
                    // The builder holds a tree set, so a repeated tag is kept once.
                    builder.add(tag.get());
                }
                // Skips past the separator; start may become length plus one, which ends the loop.
                start = end + 1;
            }
            return builder;
        }

        /* implementations */

        @Override
        public PbTag[] toArray() {
            return set.toArray(new PbTag[size()]);
        }

        /* public */

        public String encode() {
            return build().encode();
        }

        /* non-public */

        @Override
        protected PbTagSet copyOfImpl(
                final TreeSet<PbTag> set) {
            // Through copyOf, an empty builder gives the shared empty instance.
            return PbTagSet.copyOf(set);
        }

        private Builder() {
        }

        private Builder(final Collection<PbTag> collection) {
            super(collection);
        }

        private Builder(final SortedSet<PbTag> source) {
            super(source);
        }

        private Builder(final PbTagSet source) {
            super(source);
        }

    }

}
