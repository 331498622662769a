package de.galberex.xzwo.cs;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/**
 * The name of one of several configurations in a domain; it becomes part of the configuration and
 * IPC access file names (cs-NAME.xzconfig, ipc-NAME.xzaccess).
 */
public final class CsConfigName
{
    /**
     * Every instance has passed isOk, so toString can be used as-is inside the configuration and
     * IPC access file names.
     */
    private final String name;

    /**
     * Throws IllegalArgumentException for an invalid name; use fromString to test first.
     */
    public static CsConfigName newInstance(final String name)
    {
        return new CsConfigName(name);
    }

    /**
     * Null is rejected; an invalid name gives empty instead of an exception.
     */
    public static Optional<CsConfigName> fromString(final String name)
    {
        Arguments.checkNotNull(name, "name");

        if (isOk(name)) {
            return Optional.of(newInstance(name));
        }

        return Optional.empty();
    }

    /**
     * One or more ASCII letters, digits, '_' or '-', so the name is safe inside a file name.
     */
    public static boolean isOk(final String name)
    {
        Arguments.checkNotNull(name, "name");

        if (name.isEmpty()) {
            return false;
        }

        for (int i = 0; i < name.length(); ++i) {

            final char ch = name.charAt(i);

            // Explicit ASCII ranges are used because Character.isLetterOrDigit would also accept
            // non-ASCII letters and digits.
            if (!((ch >= 'a') && (ch <= 'z')) && !((ch >= 'A') && (ch <= 'Z'))
                && !((ch >= '0') && (ch <= '9')) && ch != '_' && ch != '-')
            {
                return false;
            }
        }

        return true;
    }

    private CsConfigName(final String name)
    {
        // This check lives in the constructor so that no instance with an invalid name can exist.
        if (!isOk(name)) {
            throw new IllegalArgumentException("Invalid configuration name: " + name);
        }

        this.name = name;
    }

    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof CsConfigName)) {
            return false;
        }

        // The comparison is case-sensitive, so "A" and "a" are different names.
        return name.equals(((CsConfigName) obj).name);
    }

    @Override
    public String toString()
    {
        return name;
    }
}
