package de.galberex.xzwo.pb;

import com.google.gwt.core.shared.GwtIncompatible;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.Optional;

import java.security.SecureRandom;

/**
 * Binary identifier which contains 128bit.
 */
public final class PbIdentifier implements Comparable<PbIdentifier> {

    /**
     * Length of the identifier in bytes.
     */
    private static final int BYTES = 16;

    /**
     * Length of the identifier in hex characters.
     */
    private static final int CHARS = BYTES * 2;

    /**
     * Create a new instance with a random identifier.
     *
     * @return the new instance.
     */
    @GwtIncompatible
    public static PbIdentifier newRandomInstance() {
        // The generator sits in a holder class, so it is created only when the first random
        // identifier is requested.
        final SecureRandom generator = Holder.numberGenerator;
        /* generate the bytes for the identifier. */
        byte[] bytes = new byte[BYTES];
        generator.nextBytes(bytes);
        /* fill the bytes into a string builder */
        final StringBuilder identifier = new StringBuilder();
        for (byte currentByte : bytes) {
            // Each byte is padded to two hex digits, so the result is always 32 characters. For
            // example 0x0A becomes "0A", not "A".
            if ((currentByte & 0xff) < 16) {
                identifier.append('0');
            }
            // Upper case is required because isOk accepts only 'A' to 'F'.
            identifier.append(Integer.toHexString(currentByte & 0xff).toUpperCase());
        }
        return new PbIdentifier(identifier.toString());
    }

    /**
     * Create a new instance with a given identifier.
     *
     * @param identifier value to use.
     * @return the new instance with the given identifier.
     * @throws IllegalArgumentException if the identifier is invalid.
     */
    public static PbIdentifier newInstance(final String identifier) {
        return new PbIdentifier(identifier);
    }

    /**
     * Parse the identifier from with a given buffer.
     *
     * @param identifier value to use.
     * @return the new instance with the given identifier otherwise an empty optional.
     */
    public static Optional<PbIdentifier> fromBuffer(final Buffer identifier) {
        Arguments.checkNotNull(identifier, "identifier");
        // The buffer is read as ASCII; any text that is not exactly 32 upper-case hex digits gives
        // an empty optional.
        return fromString(identifier.readAsciiString());
    }

    /**
     * Parse the identifier from with a given string.
     *
     * @param identifier value to use.
     * @return the new instance with the given identifier otherwise an empty optional.
     */
    public static Optional<PbIdentifier> fromString(final String identifier) {
        // A null string throws from isOk instead of returning empty.
        if (isOk(identifier)) {
            return Optional.of(newInstance(identifier));
        } else {
            return Optional.empty();
        }
    }

    /**
     * Parse the identifier from with a given string.
     *
     * @param identifier value to use.
     * @return the new instance with the given identifier otherwise an empty optional.
     */
    public static Optional<PbIdentifier> fromString(final Optional<String> identifier) {
        Arguments.checkNotNull(identifier, "identifier");
        if (identifier.isPresent()) {
            return fromString(identifier.get());
        } else {
            return Optional.empty();
        }
    }

    /**
     * Check if the given identifier is valid.
     *
     * @param identifier the identifier to check if it's valid.
     * @return <code>true</code> if the identifier is valid.
     */
    public static final boolean isOk(final String identifier) {
        Arguments.checkNotNull(identifier, "identifier");
        // Exactly 32 characters, one pair of hex digits for each of the 16 bytes.
        if (identifier.length() != CHARS) {
            return false;
        }
        final int length = identifier.length();
        for (int i = 0; i < length; i++) {
            char c = identifier.charAt(i);
            // Lower-case hex digits are rejected, so every valid identifier has exactly one
            // spelling and equals can compare strings directly.
            if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F')) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Holds the identifier for the instance.
     */
    private final String identifier;

    /**
     * Create a new instance.
     *
     * @param identifier to use.
     * @throws IllegalArgumentException if the identifier is invalid.
     */
    private PbIdentifier(final String identifier) {
        // Every instance is validated here, so the other methods can rely on 32 upper-case hex
        // digits.
        if (!isOk(identifier)) {
            throw new IllegalArgumentException("Illegal identifier: " + identifier);
        }
        this.identifier = identifier;
    }

    /**
     * Convert this identifier into a buffer.
     *
     * @return the created buffer.
     */
    public Buffer toBuffer() {
        // Gives the 32 ASCII characters of the text, not the 16 raw bytes; toHexBuffer gives the
        // raw bytes.
        return Buffer.Builder.newInstance().appendAscii(identifier).build();
    }

    /**
     * Convert this identifier into a buffer of binary values.
     *
     * @return the created buffer.
     */
    public Buffer toHexBuffer() {
        final byte[] bytes = new byte[BYTES];
        for (int i = 0; i < BYTES; i++) {
            // Each pair of hex digits becomes one byte. For example "FF" parses to 255 and the
            // cast stores it as -1.
            bytes[i] = (byte) Integer.parseInt(identifier.substring(2 * i, 2 * i + 2), 16);
        }
        return Buffer.copyOf(bytes);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PbIdentifier)) {
            return false;
        }
        PbIdentifier other = (PbIdentifier) obj;
        if (!identifier.equals(other.identifier)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return identifier;
    }

    @Override
    public int compareTo(final PbIdentifier other) {
        // Because of the upper-case rule, this ordering matches the ordering of the bytes as
        // unsigned values.
        return identifier.compareTo(other.identifier);
    }

    /**
     * Compare the identifier with the given one by not case sensitive content.
     *
     * @param other the content to compare.
     * @return a negative integer, zero, or a positive integer as this object
     *         is less than, equal to, or greater than the specified object.
     */
    public int compareToIgnoreCase(final PbIdentifier other) {
        // This gives the same result as compareTo, because valid identifiers contain no lower-case
        // letters.
        return identifier.compareToIgnoreCase(other.identifier);
    }

    /**
     * Lazily initialized holder of the random number generator.
     */
    @GwtIncompatible
    private static class Holder {

        /**
         * Holds the random number generator.
         */
        static final SecureRandom numberGenerator = new SecureRandom();

    }

}
