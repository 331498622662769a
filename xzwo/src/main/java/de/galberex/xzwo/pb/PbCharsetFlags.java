package de.galberex.xzwo.pb;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.Enums;
import de.galberex.base.IdEnum;
import de.galberex.base.Optional;

/**
 * Flags which may used while transforming and parsing raw data.
 */
public enum PbCharsetFlags implements IdEnum {

    /**
     * If this flags is set, then the parser will fail if an invalid character
     * was found.
     */
    ABORT_ON_INVALID_CHARACTER("PB_CHARSET_FLAG_ABORT_ON_INVALID_CHARACTER", 0x00),

    /**
     * If this flags was set, then invalid characters will be ignored.
     */
    IGNORE_INVALID_CHARACTERS("PB_CHARSET_FLAG_IGNORE_INVALID_CHARACTERS", 0x01),

    /**
     * If this flags was set, then any Byte Order Mark will be ignored.
     */
    IGNORE_BYTE_ORDER_MARK("PB_CHARSET_FLAG_IGNORE_BYTE_ORDER_MARK", 0x02),

    /**
     * If this flags was set, then the Byte Order Mark for the target encoding should be inserted.
     */
    INSERT_BYTE_ORDER_MARK("PB_CHARSET_FLAG_INSERT_BYTE_ORDER_MARK", 0x03);

    /**
     * The name of the instance.
     */
    private final String name;

    /**
     * The identifier of the type.
     */
    private final long id;

    /**
     * Create a new instance.
     *
     * @param name the name to use.
     * @param id the id to use.
     */
    private PbCharsetFlags(final String name, final long id) {
        // Unlike PbCharset, this enum resolves names through Enums rather than IdEnums, so the
        // name lookup rule may differ between the two.
        this.name = name;
        // These ids are plain sequence numbers starting at 0x00, not single bits, so a bit mask
        // built from them can never represent ABORT_ON_INVALID_CHARACTER.
        this.id = id;
    }

    /**
     * Gives the prefixed flag name used for parsing and printing.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns the sequence id of this flag.
     */
    @Override
    public long id() {
        return id;
    }

    /**
     * Determine the instance assignable to the provided name.
     * <p>
     * If no object is assignable to the name, an empty optional will returned.
     *
     * @param value to parse.
     * @return the parsed object otherwise the optional will be empty.
     */
    public static Optional<PbCharsetFlags> fromString(final String value) {
        // An unknown name gives an empty optional instead of an error.
        return Enums.fromString(value, values());
    }

    /**
     * Determine the instance assignable to the provided name.
     * <p>
     * If no object is assignable to the name, an empty optional will returned.
     *
     * @param value to parse.
     * @return the parsed object otherwise the optional will be empty.
     */
    public static Optional<PbCharsetFlags> fromString(final Optional<String> value) {
        // An absent input gives an empty result.
        return Enums.fromString(value, values());
    }

    /**
     * Normalize a flags collection so no duplicates exists anymore.
     *
     * @param values to check.
     * @return the normalized set.
     */
    public static ImmutableSet<PbCharsetFlags> normalize(final Iterable<PbCharsetFlags> values) {
        // A null iterable is rejected here before any copy is made.
        Arguments.checkNotNull(values, "values");
        // The enum set removes duplicates and orders the flags by declaration order; an empty
        // input gives an empty set.
        return Sets.immutableEnumSet(values);
    }

}
