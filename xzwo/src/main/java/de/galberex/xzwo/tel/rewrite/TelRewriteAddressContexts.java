package de.galberex.xzwo.tel.rewrite;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * {@code TelRewriteAddressContexts} enumerates the address contexts used for
 * call processing rewrite tables.
 */
public enum TelRewriteAddressContexts implements IdEnum {
    /**
     * Tel rewrite address context any.
     */
    ANY("TEL_REWRITE_ADDRESS_CONTEXT_ANY", 1L << 0), /* 0x1 */
    /**
     * Tel rewrite unspecified address context.
     */
    UNSPECIFIED("TEL_REWRITE_ADDRESS_CONTEXT_UNSPECIFIED", 1L << 1), /* 0x2 */
    /**
     * Tel rewrite any caller address context.
     */
    ANY_CALLER("TEL_REWRITE_ADDRESS_CONTEXT_ANY_CALLER", 1L << 2), /* 0x4 */
    /**
     * Tel rewrite any callee address context.
     */
    ANY_CALLEE("TEL_REWRITE_ADDRESS_CONTEXT_ANY_CALLEE", 1L << 3), /* 0x8 */
    /**
     * Tel rewrite source party address context.
     */
    SOURCE("TEL_REWRITE_ADDRESS_CONTEXT_SESSION_SOURCE", 1L << 4), /* 0x10 */
    /**
     * Tel rewrite asserted party address context.
     */
    ASSERTED("TEL_REWRITE_ADDRESS_CONTEXT_SESSION_ASSERTED", 1L << 5), /* 0x20 */
    /**
     * Tel rewrite destination party address context.
     */
    DESTINATION("TEL_REWRITE_ADDRESS_CONTEXT_SESSION_DESTINATION", 1L << 6), /* 0x40 */
    /**
     * Tel rewrite connected party address context.
     */
    CONNECTED("TEL_REWRITE_ADDRESS_CONTEXT_SESSION_CONNECTED", 1L << 7), /* 0x80 */
    /**
     * Tel rewrite ELIN number address context.
     */
    ELIN("TEL_REWRITE_ADDRESS_CONTEXT_SESSION_ELIN", 1L << 8), /* 0x100 */
    /**
     * Tel rewrite redirect history party address context.
     */
    REDIRECT_HISTORY("TEL_REWRITE_ADDRESS_CONTEXT_SESSION_REDIRECT_HISTORY", 1L << 9), /* 0x200 */
    /**
     * Tel rewrite transferrer party address context.
     */
    TRANSFERRER("TEL_REWRITE_ADDRESS_CONTEXT_SESSION_TRANSFERRER", 1L << 10), /* 0x400 */
    /**
     * Tel rewrite redirection reason address context.
     */
    REASON_REDIRECTION("TEL_REWRITE_ADDRESS_CONTEXT_REASON_REDIRECTION", 1L << 11), /* 0x800 */
    /**
     * Tel rewrite selected reason address context.
     */
    REASON_SELECTED("TEL_REWRITE_ADDRESS_CONTEXT_REASON_SELECTED", 1L << 12), /* 0x1000 */
    /**
     * Tel rewrite source message waiting indication address context.
     */
    MWI_SOURCE("TEL_REWRITE_ADDRESS_CONTEXT_MWI_SOURCE", 1L << 13), /* 0x2000 */
    /**
     * Tel rewrite destination message waiting indication address context.
     */
    MWI_DESTINATION("TEL_REWRITE_ADDRESS_CONTEXT_MWI_DESTINATION", 1L << 14); /* 0x4000 */

    /**
     * Each id is a distinct single bit (1L << n), so contexts can be OR-ed into one long mask; a
     * new constant needs the next unused shift, e.g. 1L << 15 = 0x8000, and reordering or reusing
     * a shift changes what stored masks mean.
     */
    private final String name;
    private final long id;

    /**
     * Returns a textual representation of this enumeration value
     *
     * @return the textual representation of this enumeration value
     */
    @Override
    public String toString() {
        // Returns the stored TEL_REWRITE_ADDRESS_CONTEXT_* string, not the constant name, so this
        // text is what fromString matches on besides the numeric id.
        return this.name;
    }

    /**
     * Returns the unique identifier of this enumeration value
     * 
     * @return the unique identifier of this enumeration value
     */
    @Override
    public long id() {
        // The id is the single-bit value given in the constant list, e.g. 0x40 for DESTINATION; it
        // is not the ordinal.
        return id;
    }

    private TelRewriteAddressContexts(String name, long id) {
        this.name = name;
        this.id = id;
    }

    /**
     * Takes a string as a textual representation or a numerical representation
     * of a value from this enumeration and returns that enumeration value
     *
     * @param value a string as a textual representation or a numerical
     * representation of a value from this enumeration
     * @return the enumeration value for the specified string or
     * Optional.absent() if no value was found
     */
    public static Optional<TelRewriteAddressContexts> fromString(String value) {
        // Resolution is delegated to IdEnums over all constants; an unmatched string gives
        // Optional.absent() rather than an exception.
        return IdEnums.fromString(value, values());
    }

    /**
     * Takes a string as a textual representation or a numerical representation
     * of a value from this enumeration and returns that enumeration value
     *
     * @param value a string as a textual representation or a numerical
     * representation of a value from this enumeration
     * @return the enumeration value for the specified string or
     * Optional.absent() if no value was found
     */
    public static Optional<TelRewriteAddressContexts> fromString(Optional<String> value) {
        // Same lookup for a value that may itself be absent, so callers need not unwrap first.
        return IdEnums.fromString(value, values());
    }

    /**
     * Normalizes an iterable of enumeration values into an immutable set in
     * natural order
     * 
     * @param values the iterable
     * @return an immutable set of unique values sorted by their natural
     * ordinal number
     */
    public static ImmutableSet<TelRewriteAddressContexts> normalize(Iterable<TelRewriteAddressContexts> values) {
        // A null iterable is rejected here before building the set.
        Arguments.checkNotNull(values, "values");

        // An enum set drops duplicates and iterates in declaration order, which here is also
        // ascending bit order, so equal inputs normalize to equal sets whatever their order.
        return Sets.immutableEnumSet(values);
    }
}
