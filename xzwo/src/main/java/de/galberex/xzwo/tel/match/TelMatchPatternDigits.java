/*
 * Lists the twelve keypad symbols a pattern can name, each with a textual name, a numeric id and
 * its character, and turns iterables of them into immutable enum sets.
 */
package de.galberex.xzwo.tel.match;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Match pattern digits.
 */
public enum TelMatchPatternDigits implements IdEnum {
    /**
     * Ids are distinct powers of two from 1 to 2048, so each digit occupies its own bit and any
     * sum of different ids identifies exactly which digits it contains.
     */
    ZERO("TEL_MATCH_PATTERN_DIGIT_ZERO", 1L, '0'),
    ONE("TEL_MATCH_PATTERN_DIGIT_ONE", 2L, '1'),
    TWO("TEL_MATCH_PATTERN_DIGIT_TWO", 4L, '2'),
    THREE("TEL_MATCH_PATTERN_DIGIT_THREE", 8L, '3'),
    FOUR("TEL_MATCH_PATTERN_DIGIT_FOUR", 16L, '4'),
    FIVE("TEL_MATCH_PATTERN_DIGIT_FIVE", 32L, '5'),
    SIX("TEL_MATCH_PATTERN_DIGIT_SIX", 64L, '6'),
    SEVEN("TEL_MATCH_PATTERN_DIGIT_SEVEN", 128L, '7'),
    EIGHT("TEL_MATCH_PATTERN_DIGIT_EIGHT", 256L, '8'),
    NINE("TEL_MATCH_PATTERN_DIGIT_NINE", 512L, '9'),
    ASTERISK("TEL_MATCH_PATTERN_DIGIT_ASTERISK", 1024L, '*'),
    NUMBER_SIGN("TEL_MATCH_PATTERN_DIGIT_NUMBER_SIGN", 2048L, '#');

    private final String name;
    private final long id;
    private final char digit;

    private TelMatchPatternDigits(String name, long id, char digit) {
        this.name = name;
        this.id = id;
        this.digit = digit;
    }

    /**
     * Return the digit as char.
     *
     */
    public char asChar() {
        return digit;
    }

    @Override
    public String toString() {
        // Returns the prefixed name, such as TEL_MATCH_PATTERN_DIGIT_ZERO, not the constant name
        // ZERO that name() returns.
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    /**
     * Return digit belonging to provided value or empty.
     *
     */
    public static Optional<TelMatchPatternDigits> fromString(String value) {
        return IdEnums.fromString(value, values());
    }

    /**
     * Return digit belonging to provided value or empty.
     *
     */
    public static Optional<TelMatchPatternDigits> fromString(Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    /**
     * Normalize digits to an immutable set.
     *
     */
    public static ImmutableSet<TelMatchPatternDigits> normalize(Iterable<TelMatchPatternDigits> values) {
        Arguments.checkNotNull(values, "values");
        // Duplicates collapse and iteration follows declaration order, so NINE, ZERO, NINE becomes
        // a set iterating ZERO then NINE.
        return Sets.immutableEnumSet(values);
    }
}
