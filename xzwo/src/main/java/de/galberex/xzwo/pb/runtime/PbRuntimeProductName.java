/*
 * Wraps a product identifier that has passed isOk. All factories end in the private constructor,
 * which runs isOk again. For bad input, fromString returns an empty Optional, fromStringOrFail
 * throws the checked PbRuntimeProductNameInvalidException, and newInstance throws
 * IllegalArgumentException. Equality, hashing and ordering use the wrapped string alone.
 */
package de.galberex.xzwo.pb.runtime;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/**
 * Der Produktname.
 */
public class PbRuntimeProductName implements Comparable<PbRuntimeProductName>
{
    private final String productName;

    public static PbRuntimeProductName newInstance(final String productName)
    {
        return new PbRuntimeProductName(productName);
    }

    public static Optional<PbRuntimeProductName> fromString(
        final String productName)
    {
        Arguments.checkNotNull(productName, "productName");

        if (isOk(productName)) {
            return Optional.of(newInstance(productName));
        }

        return Optional.empty();
    }

    public static Optional<PbRuntimeProductName> fromString(
        final Optional<String> productName)
    {
        Arguments.checkNotNull(productName, "productName");

        if (productName.isPresent()) {

            // A present value is validated by the String overload; an absent one gives an empty
            // result.
            return fromString(productName.get());
        }

        return Optional.empty();
    }

    public static PbRuntimeProductName fromStringOrFail(
        final String productName) throws PbRuntimeProductNameInvalidException
    {
        Arguments.checkNotNull(productName, "productName");

        if (!isOk(productName)) {
            throw PbRuntimeProductNameInvalidException.newInstance(productName);
        }

        return new PbRuntimeProductName(productName);
    }

    /**
     * Erlaubt sind 1 bis 32 Zeichen aus Kleinbuchstaben und Ziffern.
     */
    public static boolean isOk(final String productName)
    {
        Arguments.checkNotNull(productName, "productName");

        // Length is checked first, so a 33-character string is rejected without scanning its
        // characters.
        if (0 == productName.length() || productName.length() > 32) {
            return false;
        }

        for (int i = 0; i < productName.length(); ++i) {

            final char ch = productName.charAt(i);

            // A character is rejected unless it is a-z or 0-9: "pb2" passes, "Pb2" fails at 'P',
            // "pb-2" fails at '-', and "pb 2" fails at the space.
            if (!((ch >= 'a') && (ch <= 'z')) && !((ch >= '0') && (ch <= '9')))
            {
                return false;
            }
        }

        return true;
    }

    private PbRuntimeProductName(final String productName)
    {
        if (!isOk(productName)) {
            throw new IllegalArgumentException(
                "Invalid product name: " + productName);
        }

        this.productName = productName;
    }

    @Override
    public int hashCode()
    {
        return productName.hashCode();
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof PbRuntimeProductName)) {
            return false;
        }

        final PbRuntimeProductName other = (PbRuntimeProductName) obj;

        if (!productName.equals(other.productName)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString()
    {
        return productName;
    }

    @Override
    public int compareTo(final PbRuntimeProductName other)
    {
        // Since only lowercase letters and digits occur, this String ordering puts digits before
        // letters; for example, "9x" comes before "ax".
        return productName.compareTo(other.productName);
    }
}
