package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.Objects;

/**
 * some functions for name checks.
 */
public final class PbNames {

    /**
     * {@link #isUpperCaseNameOk(String, boolean)} || {@link #isCamelCaseNameOk(String, boolean)}
     */
    public static boolean isNameOk(String value, boolean acceptPrivateName) {
        return isUpperCaseNameOk(value, acceptPrivateName) || isCamelCaseNameOk(value, acceptPrivateName);
    }

    /**
     * A name is an upper case name if it matches: [A-Z][A-Z0-9]*(_[A-Z0-9]+)*. If private names are accepted, the first two
     * separators may also be ___ .<br>
     * <b>Note:</b> names like __ do not match the criteria.
     */
    public static boolean isUpperCaseNameOk(String value, boolean acceptPrivateName) {
        Arguments.checkNotNull(value, "value");
        if (value.length() == 0) {
            return false;
        }
        boolean lowLine = false;
        // Counts separators so that only the first two may be a private marker.
        int lowLines = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // first letter must be upper case
            if ((c >= 'A') && (c <= 'Z')) {
                lowLine = false;
                continue;
            }
            if ((c >= '0') && (c <= '9') && (i > 0)) {
                lowLine = false;
                // digits are ok
                continue;
            }
            // An underscore is never first or last and never follows another separator, so "A__B"
            // fails when private names are not accepted.
            if ((c == '_') && (!lowLine) && (i > 0) && (i < (value.length() - 1))) {
                // only one single low line between ok
                if ((lowLines < 2) && acceptPrivateName && (i < (value.length() - 3)) && (value.charAt(i + 1) == '_')
                    && (value.charAt(i + 2) == '_')) {
                    // skip the private marker
                    i += 2;
                }
                lowLines++;
                lowLine = true;
                continue;
            }
            // every other char is not accepted
            return false;
        }
        return true;
    }

    public static void checkArgCamelCaseOk(String arg, String argName, boolean acceptPrivateName) {
        if (!isCamelCaseNameOk(arg, acceptPrivateName)) {
            throw new IllegalArgumentException("The argument is not PbNameCamelCaseOk(" + Objects.variableToString(arg, argName) + ", "
                + acceptPrivateName + ").");
        }
    }

    /**
     * A name is a camel case name if it matches the pattern [a-z][a-zA-Z0-9]*. If private names are accepted, one ___
     * followed by an upper case letter is allowed as well.<br>
     * <b>Note:</b> names like __ do not match the criteria.
     */
    public static boolean isCamelCaseNameOk(String value, boolean acceptPrivateName) {
        Arguments.checkNotNull(value, "value");
        if (value.length() == 0) {
            return false;
        }
        int capitals = 0;
        boolean hadLowLine = false;
        boolean lowLine = false;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // first letter must be lower case
            if ((c >= 'a') && (c <= 'z') && !lowLine) {
                continue;
            }
            if ((c >= 'A') && (c <= 'Z') && (i > 0)) {
                capitals++;
                lowLine = false;
                continue;
            }
            if ((c >= '0') && (c <= '9') && (i > 0) && !lowLine) {
                // digits are ok
                continue;
            }
            // Only one marker is allowed, and only if at most one capital came before it; at least
            // one character must follow it.
            if (acceptPrivateName && (c == '_') && (i < (value.length() - 3)) && (value.charAt(i + 1) == '_')
                && (value.charAt(i + 2) == '_') && !hadLowLine && (capitals <= 1)) {
                i += 2;
                hadLowLine = true;
                lowLine = true;
                continue;
            }
            // every other char is not accepted
            return false;
        }
        return true;
    }

    /**
     * Checks that the name is ok when private names are accepted and returns whether it is only ok as a private name (see
     * {@link #isNameOk(String, boolean)}).
     */
    public static boolean isPrivateName(String value) {
        // Throws if the name is invalid even as a private name; after that, the result is true
        // only when the strict check fails.
        checkNameOk(value, true);
        return !isNameOk(value, false);
    }

    public static void checkNameOk(String value, boolean acceptPrivateName) {
        if (!isNameOk(value, acceptPrivateName)) {
            throw new IllegalArgumentException("Invalid name (acceptPrivateName: " + acceptPrivateName + "): " + value);
        }
    }

    // prohibit instances of this class
    private PbNames() {}

    public static void checkNameUpperCaseOk(String name, boolean acceptPrivateName) {
        if (!isUpperCaseNameOk(name, acceptPrivateName)) {
            throw new IllegalArgumentException("Invalid upper case name (acceptPrivateName: " + acceptPrivateName + "): " + name);
        }
    }

    public static void checkCamelCaseOk(String name, boolean acceptPrivateName) {
        if (!isCamelCaseNameOk(name, acceptPrivateName)) {
            throw new IllegalArgumentException("Invalid camel case name (acceptPrivateName: " + acceptPrivateName + "): " + name);
        }
    }

    /**
     * Throws AssertionError instead of IllegalArgumentException, which marks an internal invariant
     * rather than bad caller input.
     */
    public static void assertNameOk(String value, boolean acceptPrivateName) {
        if (!isNameOk(value, acceptPrivateName)) {
            throw new AssertionError("Invalid name (acceptPrivateName: " + acceptPrivateName + "): " + value);
        }
    }

    public static void assertNameUpperCaseOk(String value, boolean acceptPrivateName) {
        if (!isUpperCaseNameOk(value, acceptPrivateName)) {
            throw new AssertionError("Invalid upper case name (acceptPrivateName: " + acceptPrivateName + "): " + value);
        }
    }

    public static void assertCamelCaseOk(String value, boolean acceptPrivateName) {
        if (!isCamelCaseNameOk(value, acceptPrivateName)) {
            throw new AssertionError("Invalid camel case name (acceptPrivateName: " + acceptPrivateName + "): " + value);
        }
    }
}
