package de.galberex.xzwo.iri;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/**
 * Represents the authority part of an internationalized resource identifier as defined in RFC 3987.
 */
public final class IriAuthority implements Comparable<IriAuthority>
{

    /**
     * Constructor with implicit check.
     * 
     * @param authority The authority part as string.
     * @throws IllegalArgumentException Thrown if authority is no valid authority part.
     */
    public static IriAuthority newInstance(String authority)
    {
        // The checked invalid-authority exception is wrapped as an unchecked
        // IllegalArgumentException, with the original kept as the cause.
        try
        {
            return fromStringOrFail(authority);
        }

        catch (IriAuthorityInvalidException ex)
        {
            throw new IllegalArgumentException(ex);
        }
    }

    /**
     * Constructor with explicit check.
     * 
     * @param authority The authority part as string.
     * @return A valid authority part or empty if authority is not a valid authority part.
     */
    public static Optional<IriAuthority> fromString(String authority)
    {
        // A null string is rejected, which is different from an invalid one: only invalid input
        // yields an empty Optional.
        Arguments.checkNotNull(authority, "authority");

        if (isOk(authority))
        {
            return Optional.of(new IriAuthority(authority));
        }
        else
        {
            return Optional.empty();
        }
    }

    /**
     * Constructor with explicit check.
     * 
     * @param authority The authority part as string or empty.
     * @return A valid authority part or empty if authority is empty or not a valid authority part.
     */
    public static Optional<IriAuthority> fromString(Optional<String> authority)
    {
        Arguments.checkNotNull(authority, "authority");

        if (authority.isPresent())
        {
            return fromString(authority.get());
        }
        else
        {
            return Optional.empty();
        }
    }

    /**
     * Constructor with checked exception.
     * 
     * @param authority The authority part as string.
     * @throws IriAuthorityInvalidException Thrown if authority is no valid authority part.
     */
    public static IriAuthority fromStringOrFail(String authority) throws IriAuthorityInvalidException
    {
        Arguments.checkNotNull(authority, "authority");

        if (!isOk(authority))
        {
            throw IriAuthorityInvalidException.newInstance(authority);
        }

        return new IriAuthority(authority);
    }

    /**
     * Constructor with checked exception.
     * 
     * @param authority The authority part as string or empty.
     * @throws IriAuthorityInvalidException Thrown if authority is not empty and no valid authority part.
     */
    public static Optional<IriAuthority> fromStringOrFail(Optional<String> authority) throws IriAuthorityInvalidException
    {
        // An empty input is not an error and simply gives an empty result. Only present but
        // invalid text throws.
        Arguments.checkNotNull(authority, "authority");

        if (!authority.isPresent())
        {
            return Optional.empty();
        }
        else
        {
            return Optional.of(fromStringOrFail(authority.get()));
        }
    }

    /**
     * Checks if authority is a valid authority part.
     * 
     * @param authority The authority part as string.
     * @return True if authority is a valid authority part, false otherwise.
     */
    public static boolean isOk(String authority)
    {
        return IriGens.validatePart(IriGensPart.AUTHORITY, authority);
    }

    /**
     * Private constructor for internal usage. See factory methods.
     * 
     * @param authority The authority part as string.
     */
    private IriAuthority(String authority)
    {
        // Not validated. Every path into this constructor either checks isOk first or goes through
        // Friend.createUnchecked.
        this.authority = authority;
    }

    /**
     * Calculates a hash code for this authority part.
     */
    @Override
    public int hashCode()
    {
        return authority.hashCode();
    }

    /**
     * Compares the object with this authority part for equality.
     * 
     * @return True if the object is an equal authority part, false otherwise.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof IriAuthority))
        {
            return false;
        }

        IriAuthority other = (IriAuthority)obj;

        if (!authority.equals(other.authority))
        {
            return false;
        }

        return true;
    }

    /**
     * Returns a string representation of this authority part.
     * 
     * @return The string representation of this authority part.
     */
    @Override
    public String toString()
    {
        return authority;
    }

    /**
     * Compares this authority part with an other authority part.
     * 
     * @return Value less than zero, zero or a value greater than zero if this authority part lexicographical is less than, equal to or greater than other.
     */
    @Override
    public int compareTo(IriAuthority other)
    {
        // The comparison is case-sensitive and ordinal, consistent with equals and hashCode on the
        // same string.
        return authority.compareTo(other.authority);
    }

    /**
     * Interface to unfasten package internal functions.
     */
    public interface Friend
    {

        /**
         * Constructor without check.
         * 
         * @param authority The authority part as string.
         */
        public static IriAuthority createUnchecked(String authority)
        {
            // Only null is rejected here. The syntax is not checked, so this must only receive
            // text extracted from an already valid IRI.
            Arguments.checkNotNull(authority, "authority");

            return new IriAuthority(authority);
        }
    }

    /**
     * Stores the authority part as string.
     */
    private String authority;
}
