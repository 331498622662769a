/*
 * Holds and checks the text of a tel IRI "ext" parameter value. All creation paths go through
 * isOk, and equality, ordering and hashing use only the stored string.
 */
package de.galberex.xzwo.sipbn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Strings;

public class SipbnTelIriExtension implements Comparable<SipbnTelIriExtension> {
    public static SipbnTelIriExtension newInstance(String str) {
        return new SipbnTelIriExtension(str);
    }

    /**
     * Accepts the empty string. Any other value only needs to start with a digit or separator.
     * Example: "12abc" passes because the skip returns 2, while "abc" fails because the skip
     * returns 0.
     */
    public static boolean isOk(String value) {
        if (value.isEmpty()) {
            return true;
        } else {
            int[] src = Strings.getCodePoints(value);
            int pos = 0;
            pos = SipbnTelIri.telIriSkipPhoneDigits(src, 0);
            return pos > 0;
        }
    }

    public static Optional<SipbnTelIriExtension> fromString(String iri) {
        Arguments.checkNotNull(iri, "iri");
        if (isOk(iri)) {
            return Optional.of(newInstance(iri));
        } else {
            return Optional.empty();
        }
    }

    public static Optional<SipbnTelIriExtension> fromString(
            Optional<String> iri) {
        Arguments.checkNotNull(iri, "iri");
        if (iri.isPresent()) {
            return fromString(iri.get());
        } else {
            return Optional.empty();
        }
    }

    /**
     * 
     * @param value
     *            extension string.
     */
    public static SipbnTelIriExtension decode(String value)
            throws ParsingException {
        // Rejects invalid input with a ParsingException before the constructor could throw
        // IllegalArgumentException.
        if (!isOk(value)) {
            throw ParsingException.newInstance("Invalid Number.");
        }
        return new SipbnTelIriExtension(value);
    }

    private final String value;

    private int hash;

    private SipbnTelIriExtension(String number) {
        // Also guards newInstance, which does not check the value first.
        if (!isOk(number)) {
            throw new IllegalArgumentException("Illegal Number: " + number);
        }
        this.value = number;
    }

    /**
     * Returns same thing as toString();
     */
    public String encode() {
        return this.value;
    }

    @Override
    public int compareTo(SipbnTelIriExtension o) {
        // Plain String order, so "10" sorts before "9".
        return this.value.compareTo(o.value);
    }

    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + value.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof SipbnTelIriExtension))
            return false;
        SipbnTelIriExtension other = (SipbnTelIriExtension) obj;
        // Differing cached hashes prove the values are unequal; the shortcut is used only when
        // both hashes have already been computed.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash))
            return false;
        if (!value.equals(other.value))
            return false;
        return true;
    }

    /**
     * 
     * @return Returns same thing as encode()
     */
    @Override
    public String toString() {
        return value;
    }

}
