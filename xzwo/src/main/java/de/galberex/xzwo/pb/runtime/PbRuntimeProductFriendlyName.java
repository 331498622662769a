/*
 * Wraps a product display name that has passed isOk. Every construction path ends in the private
 * constructor, which checks isOk again, so no invalid instance can exist. The factories differ
 * only in how they report bad input: fromString returns an empty Optional, fromStringOrFail throws
 * the checked PbRuntimeProductFriendlyNameInvalidException, and newInstance throws
 * IllegalArgumentException. Equality, hashing and ordering all use the wrapped string.
 */
package de.galberex.xzwo.pb.runtime;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/**
 * Der 'friendly name' des Produktes.
 */
public class PbRuntimeProductFriendlyName
    implements Comparable<PbRuntimeProductFriendlyName>
{
    private final String productFriendlyName;

    public static PbRuntimeProductFriendlyName newInstance(
        final String productFriendlyName)
    {
        return new PbRuntimeProductFriendlyName(productFriendlyName);
    }

    public static Optional<PbRuntimeProductFriendlyName> fromString(
        final String productFriendlyName)
    {
        Arguments.checkNotNull(productFriendlyName, "productFriendlyName");

        if (isOk(productFriendlyName)) {
            return Optional.of(newInstance(productFriendlyName));
        }

        return Optional.empty();
    }

    public static Optional<PbRuntimeProductFriendlyName> fromString(
        final Optional<String> productFriendlyName)
    {
        Arguments.checkNotNull(productFriendlyName, "productFriendlyName");

        if (productFriendlyName.isPresent()) {

            // A present value is validated by the String overload; an absent one gives an empty
            // result without any check.
            return fromString(productFriendlyName.get());
        }

        return Optional.empty();
    }

    public static PbRuntimeProductFriendlyName fromStringOrFail(
        final String productFriendlyName)
        throws PbRuntimeProductFriendlyNameInvalidException
    {
        Arguments.checkNotNull(productFriendlyName, "productFriendlyName");

        if (!isOk(productFriendlyName)) {
            throw PbRuntimeProductFriendlyNameInvalidException.newInstance(
                productFriendlyName);
        }

        return new PbRuntimeProductFriendlyName(productFriendlyName);
    }

    /**
     * Erlaubt sind 1 bis 32 Zeichen aus Buchstaben, Ziffern und einzelnen
     * Leerzeichen zwischen Wörtern; kein Leerzeichen am Anfang oder Ende.
     */
    public static boolean isOk(final String productFriendlyName)
    {
        Arguments.checkNotNull(productFriendlyName, "productFriendlyName");

        if (0 == productFriendlyName.length()
            || productFriendlyName.length() > 32)
        {
            return false;
        }

        // special is true at the start and after each space, so a space seen while it is set means
        // a leading or a doubled space. For example, "Foo Bar" passes, " Foo" fails at index 0,
        // and "Foo  Bar" fails at the second space.
        boolean special = true;

        for (int i = 0; i < productFriendlyName.length(); ++i) {

            final char ch = productFriendlyName.charAt(i);

            if (((ch >= 'A') && (ch <= 'Z')) || ((ch >= 'a') && (ch <= 'z'))
                || ((ch >= '0') && (ch <= '9')))
            {
                special = false;
            }

            else if (ch == ' ') {
                if (special) {
                    return false;
                }
                special = true;
            }

            else {
                // Any other character, such as '-', '_' or a non-ASCII letter, rejects the whole
                // name.
                return false;
            }
        }

        // Still set after the loop only when the last character was a space, so "Foo " is rejected
        // here.
        if (special) {
            return false;
        }

        return true;
    }

    private PbRuntimeProductFriendlyName(final String productFriendlyName)
    {
        if (!isOk(productFriendlyName)) {
            throw new IllegalArgumentException(
                "Invalid product friendly name: " + productFriendlyName);
        }

        this.productFriendlyName = productFriendlyName;
    }

    @Override
    public int hashCode()
    {
        return productFriendlyName.hashCode();
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof PbRuntimeProductFriendlyName)) {
            return false;
        }

        final PbRuntimeProductFriendlyName other
            = (PbRuntimeProductFriendlyName) obj;

        // The comparison is case-sensitive, so "Foo" and "foo" are different names.
        if (!productFriendlyName.equals(other.productFriendlyName)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString()
    {
        return productFriendlyName;
    }

    @Override
    public int compareTo(final PbRuntimeProductFriendlyName other)
    {
        // Plain String ordering is case-sensitive and goes by UTF-16 code, so uppercase sorts
        // before lowercase: "Zeta" comes before "alpha".
        return productFriendlyName.compareTo(other.productFriendlyName);
    }
}
