package de.galberex.xzwo.lic.system;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.ParsingException;
import de.galberex.xzwo.rfc.RfcBaseDecode;
import de.galberex.xzwo.rfc.RfcBaseEncode;
import de.galberex.xzwo.rfc.RfcBaseEncoding;

import java.util.Arrays;

/**
 * The {@code LicSystemIdOpaque} is a system id made of 15 opaque bytes.
 */
public final class LicSystemIdOpaque extends LicSystemId {

    /**
     * The system id as a byte array.
     */
    private final byte[] bytes;

    /**
     * Creates a new instance from the specified system id.
     * 
     * @param systemId The system id as string.
     * @return A new instance.
     * @exception IllegalArgumentException Thrown if parsing fails.
     */
    public static final LicSystemIdOpaque newInstance(final String systemId) {

        // Parse system id.
        try {
            // Parsing errors are rethrown unchecked so callers of this factory need no checked
            // exception handling.
            return valueOf(systemId);
        } catch (final ParsingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Creates a new instance from the specified system id.
     * 
     * @param bytes The system id as byte array.
     * @return A new instance.
     * @exception IllegalArgumentException Thrown if the array length is invalid.
     */
    public static final LicSystemIdOpaque newInstance(final byte[] bytes) {
        // Exactly 15 bytes are required, the same length that valueOf decodes and toString splits
        // into five groups.
        if (bytes.length != 15) {
            throw new IllegalArgumentException("Invalid array length: " + bytes.length);
        }
        // The array is copied so that later changes by the caller cannot alter this immutable id.
        final byte[] copiedBytes = new byte[bytes.length];
        System.arraycopy(bytes, 0, copiedBytes, 0, bytes.length);
        return new LicSystemIdOpaque(copiedBytes);
    }

    /**
     * Creates a new instance from the specified system id.
     * 
     * @param source The system id to be parsed.
     * @return A new instance.
     * @exception ParsingException Thrown if the parsing fails.
     */
    public static final LicSystemIdOpaque valueOf(final String source) throws ParsingException {
        Arguments.checkNotNull(source, "source");

        // The id must have exactly five dash-separated groups; a leading or trailing dash changes
        // the count, and any trailing empty group is dropped by split.
        final String[] segments = source.split(Character.toString('-'));
        if (segments.length != 5) {
            throw ParsingException.newInstance("Invalid segment count: " + segments.length);
        }

        final StringBuilder hashBuilder = new StringBuilder();
        for (final String segment : segments) {
            // Each group holds six hex digits, so five groups give 30 digits, which is 15 bytes.
            if (segment.length() != 6) {
                throw ParsingException.newInstance("Segment is not 6 characters long: " + segment);
            }
            hashBuilder.append(segment);
        }

        // The 30 joined digits decode to 15 bytes; this size check treats any other length as an
        // internal error rather than a parsing error.
        final Buffer buf = RfcBaseDecode.decodeString_(hashBuilder.toString(), RfcBaseEncoding.BASE16);
        if (buf.size() != 15) {
            throw new AssertionError("Invalid buffer length: " + buf.size());
        }
        final byte[] bytes = new byte[15];
        buf.read(0, bytes);

        return new LicSystemIdOpaque(bytes);
    }

    /**
     * Creates a new instance.
     * 
     * @param bytes The system id.
     */
    private LicSystemIdOpaque(final byte[] bytes) {
        Arguments.checkNotNull(bytes, "bytes");
        this.bytes = bytes;
    }

    /**
     * The type decides ordering across different kinds of system id in compareTo.
     */
    @Override
    public LicSystemIdType getType() {
        return LicSystemIdType.OPAQUE;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LicSystemIdOpaque)) {
            return false;
        }
        final LicSystemIdOpaque other = (LicSystemIdOpaque) obj;
        if (!Arrays.equals(bytes, other.bytes)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Encoding 15 bytes gives 30 hex digits, which are split into five groups of six, for
        // example "0A1B2C-..." with four dashes, matching the format valueOf accepts.
        final String result = RfcBaseEncode.encodeToString(Buffer.copyOf(bytes), RfcBaseEncoding.BASE16);
        return result.substring(0, 6) + '-' + result.substring(6, 12) + '-' + result.substring(12, 18) + '-'
                + result.substring(18, 24) + '-' + result.substring(24, 30);
    }

    @Override
    public int compareTo(final LicSystemId o) {
        // Ids of different types are ordered by their type alone; bytes are only compared when
        // both types are equal.
        final int result = getType().compareTo(o.getType());
        if (result == 0) {
            // A matching OPAQUE type must mean the other object is also of this class; anything
            // else is treated as an internal error.
            if (!(o instanceof LicSystemIdOpaque)) {
                throw new AssertionError("Type comparasion failed.");
            }
            final LicSystemIdOpaque other = (LicSystemIdOpaque) o;
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF compares bytes as unsigned values, so 0x80 sorts after 0x7F
                // rather than before it.
                final int a = bytes[i] & 0xFF;
                final int b = other.bytes[i] & 0xFF;
                if (a < b) {
                    return -1;
                }
                if (a > b) {
                    return 1;
                }
            }
        }
        // Reaching this point with a zero result means either the types differ or all 15 bytes are
        // equal.
        return result;
    }
}
