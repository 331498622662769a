/*
 * Defines five negotiation flags whose ids are derived from a bit position, so a set of them can
 * be treated as a bit set. normalize turns any collection of flags into an immutable enum set that
 * keeps the dependency between the two offer-minimizing flags.
 */
package de.galberex.xzwo.mns;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

public enum MnsFlag implements IdEnum
{
    // @formatter:off
    MINIMIZE_OFFERS             ("MNS_FLAG_MINIMIZE_OFFERS",             0),
    MINIMIZE_OFFERS_ANSWER      ("MNS_FLAG_MINIMIZE_OFFERS_ANSWER",      1),
    ALWAYS_INCREMENT_VERSION    ("MNS_FLAG_ALWAYS_INCREMENT_VERSION",    2),
    NO_WANTS_INCOMING           ("MNS_FLAG_NO_WANTS_INCOMING",           3),
    TENTATIVE_NEGOTIATION       ("MNS_FLAG_TENTATIVE_NEGOTIATION",       4);
    // @formatter:on

    private final String name;
    private final long id;

    /**
     * The id is not stored as given; IdEnumSets.id turns the bit index (0 to 4 here) into the id
     * value, so a new flag needs the next unused bit index.
     */
    private MnsFlag(final String name, final int bit)
    {
        this.name = name;
        this.id = IdEnumSets.id(bit);
    }

    @Override
    public String toString()
    {
        return this.name;
    }

    @Override
    public long id()
    {
        return this.id;
    }

    public static Optional<MnsFlag> fromString(final String value)
    {
        return IdEnums.<MnsFlag>fromString(value, values());
    }

    public static Optional<MnsFlag> fromString(final Optional<String> value)
    {
        return IdEnums.<MnsFlag>fromString(value, values());
    }

    /**
     * Normalizes bit set passed via source representations to gateway internal representation.
     * Currently, the gateway does not support MINIMIZE_OFFERS_ANSWER without MINIMIZE_OFFERS.
     */
    public static ImmutableSet<MnsFlag> normalize(final Iterable<MnsFlag> values)
    {
        Arguments.checkNotNull(values, "values");

        // Copying into an EnumSet collapses duplicates and gives a mutable set to edit without
        // touching the caller's collection.
        final EnumSet<MnsFlag> newValues = EnumSets.<MnsFlag>copyOf(values, MnsFlag.class);
        // Example: {MINIMIZE_OFFERS_ANSWER, NO_WANTS_INCOMING} lacks MINIMIZE_OFFERS, so the
        // answer flag is dropped and the result is {NO_WANTS_INCOMING}.
        if (!newValues.contains(MINIMIZE_OFFERS))
        {
            newValues.remove(MINIMIZE_OFFERS_ANSWER);
        }

        // newValues only equals the input when the input is a Set with the same members; in that
        // case the original is passed on, otherwise the edited copy. Either way the contents
        // match.
        return Sets.<MnsFlag>immutableEnumSet(newValues.equals(values) ? values : newValues);
    }
}
