package de.galberex.xzwo.build;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

/**
 * Enum for the use of flags in conditional compilation via a build-parser.
 * <p>
 * All elements of this enum can be specified with the #IFDEF statement to compile only the specified content, with respect to the given condition.
 * </p>
 */
public enum BuildParserConditionFlag {
    /**
     * Flag for all UNIX based OS.
     */
    UNIX("unix"),

    /**
     * Flag for all LINUX based OS.
     */
    LINUX("linux"),

    /**
     * Flag for DEBIAN based OS (DEBIAN, UBUNTU derivatives ...).
     */
    DEBIAN("debian"),

    /**
     * Flag for RHEL based OS (RHEL, Fedora derivatives ...).
     */
    RHEL("rhel"),

    /**
     * Flag for Intel processors.
     */
    INTEL("intel"),

    /**
     * Flag for arm processors.
     */
    ARM("arm"),

    /**
     * Flag for little endian processors.
     */
    LITTLE_ENDIAN("little-endian"),

    /**
     * Flag for big endian processors.
     */
    BIG_ENDIAN("big-endian");


    /**
     * The name of the string constant.
     */
    private final String name;


    /**
     * Constructs an element of the build parser condition flag.
     *
     * @param name the name of the build parser condition flag
     */
    BuildParserConditionFlag(final String name) {

        // The lower-case name is the spelling used in #IFDEF conditions and is returned by
        // toString.
        this.name = name;
    }


    /**
     * Returns the {@link String} representation of this enum value.
     *
     * @return a {@link String} representation of this value
     */
    @Override
    public String toString() {

        return name;
    }


    /**
     * Returns a corresponding enum value for a {@link String} value.
     * <p>
     * Returns an empty {@link Optional} object, if no corresponding
     * enum value is available for the {@link String} value.
     * </p>
     *
     * @param value The {@link String} value
     * @return the corresponding enum value, or empty if no corresponding enum value is available
     */
    public static Optional<BuildParserConditionFlag> fromString(final String value) {

        // Matching is done by Enums against these values, presumably by their toString names such
        // as "little-endian", not by the constant names.
        return Enums.fromString(value, BuildParserConditionFlag.values());
    }

    /**
     * Returns a corresponding enum value for a {@link String} value.
     * <p>
     * Returns an empty {@link Optional} object, if the {@link String} value is empty
     * or no corresponding enum value is available for the {@link String} value.
     * </p>
     *
     * @param value The {@link String} value
     * @return the corresponding enum value, or empty if no corresponding enum value is available
     */
    public static Optional<BuildParserConditionFlag> fromString(final Optional<String> value) {

        return Enums.fromString(value, BuildParserConditionFlag.values());
    }

    /**
     * Returns a corresponding enum value for a {@link String} value.
     * <p>
     * Throws a {@link BuildParserConditionFlagInvalidException}, if no corresponding element
     * is available for the {@link String} value.
     * </p>
     *
     * @param value The {@link String} value
     * @return the corresponding enum value
     * @throws BuildParserConditionFlagInvalidException if no corresponding enum value is available
     */
    public static BuildParserConditionFlag fromStringOrFail(final String value) throws BuildParserConditionFlagInvalidException {

        // The exception constructor takes the rejected string, so the message reports the exact
        // input.
        return Enums.fromStringOrFail(value, BuildParserConditionFlag.values(),
                BuildParserConditionFlagInvalidException::new);
    }

    /**
     * Returns a corresponding enum value for a {@link String} value.
     * <p>
     * Returns an empty {@link Optional} object, if the {@link String} value is empty.
     * Throws a {@link BuildParserConditionFlagInvalidException}, if no corresponding element
     * is available for the {@link String} value.
     * </p>
     *
     * @param value The {@link String} value
     * @return the corresponding enum value, or empty if the {@link String} value is empty
     * @throws BuildParserConditionFlagInvalidException if no corresponding enum value is available
     */
    public static Optional<BuildParserConditionFlag> fromStringOrFail(final Optional<String> value)
            throws BuildParserConditionFlagInvalidException {

        // An empty Optional gives an empty result rather than an exception; only a present but
        // unknown string throws.
        return Enums.fromStringOrFail(value, BuildParserConditionFlag.values(),
                BuildParserConditionFlagInvalidException::new);
    }


}
