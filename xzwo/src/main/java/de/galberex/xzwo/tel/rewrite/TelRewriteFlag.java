package de.galberex.xzwo.tel.rewrite;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * {@code TelRewriteFlag} enumerates a set of flags for use with call
 * processing re-write tables.
 */
public enum TelRewriteFlag implements IdEnum {
    /**
     * The flag that indicates that this rule results in final re-writing of all
     * specified address contexts.
     */
    DONE("TEL_REWRITE_FLAG_DONE", 1L << 0), /* 0x1 */
    /**
     * The flag that instructs the service to leave this re-write table.
     */
    BREAK("TEL_REWRITE_FLAG_BREAK", 1L << 1), /* 0x2 */
    /**
     * The flag that instructs the service to clear the display name of the
     * source party.
     */
    CLEAR_DISPLAY_NAME("TEL_REWRITE_FLAG_CLEAR_DISPLAY_NAME", 1L << 2); /* 0x4 */

    /**
     * As with address contexts, each id is a single bit so flags can be combined into one mask; a
     * new flag needs the next shift, 1L << 3 = 0x8.
     */
    private final String name;
    private final long id;

    /**
     * Returns the textual representation of this enumeration value
     *
     * @return the textual representation of this enumeration value
     */
    @Override
    public String toString() {
        // Returns the TEL_REWRITE_FLAG_* text, which fromString also accepts.
        return this.name;
    }

    /**
     * Returns the unique identifier of this enumeration value
     * 
     * @return the unique identifier of this enumeration value
     */
    @Override
    public long id() {
        return id;
    }

    private TelRewriteFlag(String name, long id) {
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
    public static Optional<TelRewriteFlag> fromString(String value) {
        // Accepts either the flag text or its numeric id; unknown input gives Optional.absent().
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
    public static Optional<TelRewriteFlag> fromString(Optional<String> value) {
        // Same lookup for an optional value.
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
    public static ImmutableSet<TelRewriteFlag> normalize(Iterable<TelRewriteFlag> values) {
        Arguments.checkNotNull(values, "values");

        // Duplicates collapse and order becomes declaration order: DONE, BREAK,
        // CLEAR_DISPLAY_NAME.
        return Sets.immutableEnumSet(values);
    }
}
