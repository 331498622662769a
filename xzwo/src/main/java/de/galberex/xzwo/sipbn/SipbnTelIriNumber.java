/*
 * Holds a tel IRI number string that isOk has accepted, because the private constructor rejects
 * anything else with IllegalArgumentException. Callers choose how failure is reported: fromString
 * returns empty, decode throws ParsingException, and newInstance lets the constructor's exception
 * escape. Equality, ordering and hashing all go by the held string, and the hash is computed
 * lazily and then cached.
 */
package de.galberex.xzwo.sipbn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Strings;

/**
 * Immutable wrapper for a tel IRI global or local number; every instance has passed isOk, so an
 * invalid string can never be held.
 */
public class SipbnTelIriNumber implements Comparable<SipbnTelIriNumber>
{
    /**
     * Does no check of its own; an invalid value fails in the constructor with
     * IllegalArgumentException.
     */
    public static SipbnTelIriNumber newInstance(String value)
    {
        return new SipbnTelIriNumber(value);
    }

    /**
     * True only when the global number digits, or else the local number digits, starting at
     * position 0 reach the end of the string.
     */
    public static boolean isOk(String value)
    {
        final int[] src = Strings.getCodePoints(value);
        int pos = 0;
        pos = SipbnTelIri.telIriSkipGlobalNumberDigits(src, 0);
        // The local-number check runs only when the global-number skip consumed nothing, that is,
        // when it returned 0.
        if (pos == 0) {
            pos = SipbnTelIri.telIriSkipLocalNumberDigits(src, src.length);
        }
        // The pos > 0 test rejects the empty string: there src.length is 0, so pos == src.length
        // alone would accept it.
        return (pos > 0) && (pos == src.length);
    }

    public static Optional<SipbnTelIriNumber> fromString(String iri)
    {
        Arguments.checkNotNull(iri, "iri");
        // Validation runs here and again in the constructor; running it first turns an invalid
        // value into empty instead of an exception.
        if (SipbnTelIriNumber.isOk(iri)) {
            return Optional.of(SipbnTelIriNumber.newInstance(iri));
        }
        else {
            return Optional.empty();
        }
    }

    public static Optional<SipbnTelIriNumber> fromString(Optional<String> iri)
    {
        Arguments.checkNotNull(iri, "iri");
        if (iri.isPresent()) {
            return SipbnTelIriNumber.fromString(iri.get());
        }
        else {
            return Optional.empty();
        }
    }

    public static SipbnTelIriNumber decode(String value) throws ParsingException
    {
        if (!SipbnTelIriNumber.isOk(value)) {
            throw ParsingException.newInstance("Invalid Number.");
        }
        return new SipbnTelIriNumber(value);
    }

    private final String value;

    private SipbnTelIriNumber(String value)
    {
        if (!SipbnTelIriNumber.isOk(value)) {
            throw new IllegalArgumentException("Illegal Number: " + value);
        }
        this.value = value;
    }

    public String encode()
    {
        return value;
    }

    @Override
    public int compareTo(SipbnTelIriNumber other)
    {
        return value.compareTo(other.value);
    }

    /**
     * Zero means not yet computed; a value whose real hash is 0 is simply recomputed on each call.
     */
    private int hash; // Default to 0

    @Override
    public int hashCode()
    {
        int h = hash;
        if (h == 0) {
            final int prime = 31;
            h = 1;
            h = prime * h + value.hashCode();
            hash = h;
        }
        return h;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipbnTelIriNumber)) {
            return false;
        }
        final SipbnTelIriNumber other = (SipbnTelIriNumber)obj;
        // Cached hashes can only prove inequality, and only once both sides have computed theirs.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
            return false;
        }
        if (!value.equals(other.value)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return value;
    }
}
