package de.galberex.xzwo.iri;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/**
 * Represents the fragment part of an internationalized resource identifier as defined in RFC 3987.
 */
public final class IriFragment implements Comparable<IriFragment>
{

    /**
     * Constructor with implicit check.
     * 
     * @param fragment The fragment part as string.
     * @throws IllegalArgumentException Thrown if fragment is no valid fragment part.
     */
    public static IriFragment newInstance(String fragment)
    {
        // The checked invalid-fragment exception is wrapped as an unchecked
        // IllegalArgumentException, with the original as the cause.
        try
        {
            return fromStringOrFail(fragment);
        }

        catch (IriFragmentInvalidException ex)
        {
            throw new IllegalArgumentException(ex);
        }
    }

    /**
     * Constructor with explicit check.
     * 
     * @param fragment The fragment part as string.
     * @return A valid fragment part or empty if fragment is not a valid fragment part.
     */
    public static Optional<IriFragment> fromString(String fragment)
    {
        // A null string fails the argument check. Text that is present but invalid yields an empty
        // Optional instead.
        Arguments.checkNotNull(fragment, "fragment");

        if (isOk(fragment))
        {
            return Optional.of(new IriFragment(fragment));
        }
        else
        {
            return Optional.empty();
        }
    }

    /**
     * Constructor with explicit check.
     * 
     * @param fragment The fragment part as string or empty.
     * @return A valid fragment part or empty if fragment is empty or not a valid fragment part.
     */
    public static Optional<IriFragment> fromString(Optional<String> fragment)
    {
        Arguments.checkNotNull(fragment, "fragment");

        if (fragment.isPresent())
        {
            return fromString(fragment.get());
        }
        else
        {
            return Optional.empty();
        }
    }

    /**
     * Constructor with checked exception.
     * 
     * @param fragment The fragment part as string.
     * @throws IriFragmentInvalidException Thrown if fragment is no valid fragment part.
     */
    public static IriFragment fromStringOrFail(String fragment) throws IriFragmentInvalidException
    {
        Arguments.checkNotNull(fragment, "fragment");

        if (!isOk(fragment))
        {
            throw IriFragmentInvalidException.newInstance(fragment);
        }

        return new IriFragment(fragment);
    }

    /**
     * Constructor with checked exception.
     * 
     * @param fragment The fragment part as string or empty.
     * @throws IriFragmentInvalidException Thrown if fragment is not empty and no valid fragment part.
     */
    public static Optional<IriFragment> fromStringOrFail(Optional<String> fragment) throws IriFragmentInvalidException
    {
        Arguments.checkNotNull(fragment, "fragment");

        // An absent fragment gives an empty result without an error. Only present but invalid text
        // throws.
        if (!fragment.isPresent())
        {
            return Optional.empty();
        }
        else
        {
            return Optional.of(fromStringOrFail(fragment.get()));
        }
    }

    /**
     * Checks if fragment is a valid fragment part.
     * 
     * @param fragment The fragment part as string.
     * @return True if fragment is a valid fragment part, false otherwise.
     */
    public static boolean isOk(String fragment)
    {
        return IriGens.validatePart(IriGensPart.FRAGMENT, fragment);
    }

    /**
     * Private constructor for internal usage. See factory methods.
     * 
     * @param fragment The fragment part as string.
     */
    private IriFragment(String fragment)
    {
        // Not validated here. The factory methods check isOk first, and Friend.createUnchecked
        // relies on its caller having extracted the text from a valid IRI.
        this.fragment = fragment;
    }

    /**
     * Calculates a hash code for this fragment part.
     */
    @Override
    public int hashCode()
    {
        return fragment.hashCode();
    }

    /**
     * Compares the object with this fragment part for equality.
     * 
     * @return True if the object is an equal fragment part, false otherwise.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof IriFragment))
        {
            return false;
        }

        IriFragment other = (IriFragment)obj;

        if (!fragment.equals(other.fragment))
        {
            return false;
        }

        return true;
    }

    /**
     * Returns a string representation of this fragment part.
     * 
     * @return The string representation of this fragment part.
     */
    @Override
    public String toString()
    {
        return fragment;
    }

    /**
     * Compares this fragment part with an other fragment part.
     * 
     * @return Value less than zero, zero or a value greater than zero if this fragment part lexicographical is less than, equal to or greater than other.
     */
    @Override
    public int compareTo(IriFragment other)
    {
        // Ordinal, case-sensitive comparison of the stored text, consistent with equals and
        // hashCode.
        return fragment.compareTo(other.fragment);
    }

    /**
     * Interface to unfasten package internal functions.
     */
    public interface Friend
    {

        /**
         * Constructor without check.
         * 
         * @param fragment The fragment part as string.
         */
        public static IriFragment createUnchecked(String fragment)
        {
            // Skips syntax validation. Use it only for fragment text taken from an already valid
            // IRI.
            Arguments.checkNotNull(fragment, "fragment");

            return new IriFragment(fragment);
        }
    }

    /**
     * Stores the fragment part as string.
     */
    private String fragment;
}
