package de.galberex.xzwo.build;

import de.galberex.base.Arguments;
import de.galberex.base.ConversionException;
import de.galberex.base.Strings;

/**
 * Checked exception representing invalid build parser condition flags.
 *
 * @see ConversionException
 * @see BuildParserConditionFlag
 */
public class BuildParserConditionFlagInvalidException extends ConversionException {

    /**
     * The build parser condition flag that was supposed to be converted.
     */
    private final String value;


    /**
     * Creates a new {@link BuildParserConditionFlagInvalidException} for the given {@link String} value.
     *
     * @param value the invalid {@link String} value, that could not be converted,  must not be null
     * @throws NullPointerException if {@code value} is null
     */
    public BuildParserConditionFlagInvalidException(final String value) {
        // The value is checked inside the super call because no statement may come before super; a
        // null value therefore fails before the message is formatted.
        super(Strings.format("The build parser condition flag is invalid. Variant: %s",
                Arguments.checkNotNull(value, "value")));

        // The raw input is kept for callers, apart from the formatted message.
        this.value = value;
    }


    /**
     * Gets the invalid {@link String} value.
     *
     * @return The invalid build parser condition flag
     */
    public String getValue() {
        return value;
    }

}
