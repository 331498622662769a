package de.galberex.xzwo.rfc;

import com.google.common.collect.ImmutableSet;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.ParsingException;
import de.galberex.base.UnimplementedEnumError;

import java.nio.charset.StandardCharsets;

/**
 * Base16 and Base64 decoding as defined in RFC 4648. The trailing "_" marks the variants that
 * throw a ParsingException on bad input. They decode strictly, as the default RfcBaseOptions
 * say: no line breaks, white space or other characters outside the alphabet; Base64 needs its
 * padding and zero pad bits. Base16 accepts upper and lower case digits.
 */
public final class RfcBaseDecode {

    /**
     * Decodes the string; see the class comment for what is accepted.
     */
    public static Buffer decodeString_(final String source, final RfcBaseEncoding encoding)
            throws ParsingException {
        Arguments.checkNotNull(source, "source");
        return decodeImpl(source, encoding, RfcBaseOptions.getDefaultInstance());
    }

    /**
     * Decodes the encoded characters held in the buffer, one byte per character.
     */
    public static Buffer decode_(final Buffer source, final RfcBaseEncoding encoding) throws ParsingException {
        Arguments.checkNotNull(source, "source");
        // ISO-8859-1 maps each byte to one char, so a byte outside ASCII becomes a character that
        // is in no alphabet and is rejected below.
        return decodeImpl(new String(source.toByteArray(), StandardCharsets.ISO_8859_1), encoding,
                RfcBaseOptions.getDefaultInstance());
    }

    private static Buffer decodeImpl(final String source, final RfcBaseEncoding encoding,
            final RfcBaseOptions options) throws ParsingException {
        Arguments.checkNotNull(encoding, "encoding");
        Arguments.checkNotNull(options, "options");

        final ImmutableSet<RfcBaseFlag> flags =
                options.getFlags().orDefault(RfcBaseOptions.getFlagsDefault()).getKnownFlags();
        final boolean ignoreNlf = flags.contains(RfcBaseFlag.DECODE_IGNORE_NLF);
        final boolean ignoreWhiteSpace = flags.contains(RfcBaseFlag.DECODE_IGNORE_WHITE_SPACE);
        final boolean ignoreNonAlphabet = flags.contains(RfcBaseFlag.DECODE_IGNORE_NON_ALPHABET);
        final boolean ignorePadding = flags.contains(RfcBaseFlag.DECODE_IGNORE_PADDING);
        final boolean acceptInvalidPadding = flags.contains(RfcBaseFlag.DECODE_ACCEPT_INVALID_PADDING);
        final boolean acceptInvalidLength = flags.contains(RfcBaseFlag.DECODE_ACCEPT_INVALID_LENGTH);
        final boolean acceptInvalidPadBits = flags.contains(RfcBaseFlag.DECODE_ACCEPT_INVALID_PAD_BITS);

        final int[] symbols = new int[source.length()];
        int count = 0;
        int padding = 0;

        for (int i = 0; i < source.length(); i++) {
            final char c = source.charAt(i);
            final int value = symbolValue(c, encoding);
            if (value >= 0) {
                // Alphabet characters after a padding character make the padding invalid.
                if ((padding > 0) && !acceptInvalidPadding) {
                    throw ParsingException.newInstance("Data after padding. Index: " + i);
                }
                symbols[count++] = value;
                continue;
            }
            if ((encoding == RfcBaseEncoding.BASE64) && (c == RfcBaseEncode.BASE64_PAD)) {
                if (!ignorePadding) {
                    padding++;
                }
                continue;
            }
            if (isNlf(c)) {
                if (ignoreNlf || ignoreNonAlphabet) {
                    continue;
                }
                throw ParsingException.newInstance("Unexpected new line. Index: " + i);
            }
            if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
                if (ignoreWhiteSpace || ignoreNonAlphabet) {
                    continue;
                }
                throw ParsingException.newInstance("Unexpected white space. Index: " + i);
            }
            if (ignoreNonAlphabet) {
                continue;
            }
            throw ParsingException.newInstance(
                    String.format("Character is not in the %s alphabet. Index: %d; Character: U+%04X", encoding, i, (int) c));
        }

        switch (encoding) {
            case BASE16:
                return decodeBase16(symbols, count, acceptInvalidLength);
            case BASE64:
                return decodeBase64(symbols, count, padding, ignorePadding || acceptInvalidPadding,
                        acceptInvalidLength, acceptInvalidPadBits);
            default:
                throw new UnimplementedEnumError(encoding);
        }
    }

    private static Buffer decodeBase16(final int[] symbols, final int count, final boolean acceptInvalidLength)
            throws ParsingException {
        int usable = count;
        if ((usable % 2) != 0) {
            if (!acceptInvalidLength) {
                throw ParsingException.newInstance("Odd number of Base16 digits: " + count);
            }
            // The lone last digit carries no full byte and is dropped.
            usable--;
        }
        final byte[] result = new byte[usable / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) ((symbols[2 * i] << 4) | symbols[2 * i + 1]);
        }
        return Buffer.copyOf(result);
    }

    private static Buffer decodeBase64(final int[] symbols, final int count, final int padding,
            final boolean skipPaddingCheck, final boolean acceptInvalidLength, final boolean acceptInvalidPadBits)
            throws ParsingException {
        int usable = count;
        int remainder = usable % 4;
        if (remainder == 1) {
            // A single character in the last group holds only 6 bits, less than one byte.
            if (!acceptInvalidLength) {
                throw ParsingException.newInstance("Invalid Base64 length: " + count);
            }
            usable--;
            remainder = 0;
        }
        if (!skipPaddingCheck) {
            final int expected = (remainder == 0) ? 0 : 4 - remainder;
            if (padding != expected) {
                throw ParsingException.newInstance(
                        "Invalid Base64 padding. Expected: " + expected + "; Found: " + padding);
            }
        }
        if ((remainder != 0) && !acceptInvalidPadBits) {
            // The bits of the last character that fall beyond the last byte must be zero.
            final int last = symbols[usable - 1];
            final int mask = (remainder == 2) ? 0x0F : 0x03;
            if ((last & mask) != 0) {
                throw ParsingException.newInstance("Invalid Base64 pad bits.");
            }
        }

        final int fullGroups = usable / 4;
        final int extraBytes = (remainder == 0) ? 0 : remainder - 1;
        final byte[] result = new byte[fullGroups * 3 + extraBytes];
        int out = 0;
        int in = 0;
        for (int group = 0; group < fullGroups; group++) {
            final int bits = (symbols[in] << 18) | (symbols[in + 1] << 12) | (symbols[in + 2] << 6) | symbols[in + 3];
            in += 4;
            result[out++] = (byte) (bits >> 16);
            result[out++] = (byte) (bits >> 8);
            result[out++] = (byte) bits;
        }
        if (remainder == 2) {
            final int bits = (symbols[in] << 18) | (symbols[in + 1] << 12);
            result[out++] = (byte) (bits >> 16);
        }
        else if (remainder == 3) {
            final int bits = (symbols[in] << 18) | (symbols[in + 1] << 12) | (symbols[in + 2] << 6);
            result[out++] = (byte) (bits >> 16);
            result[out++] = (byte) (bits >> 8);
        }
        return Buffer.copyOf(result);
    }

    /**
     * The value of an alphabet character, or -1 for any other character.
     */
    private static int symbolValue(final char c, final RfcBaseEncoding encoding) {
        switch (encoding) {
            case BASE16:
                if ((c >= '0') && (c <= '9')) {
                    return c - '0';
                }
                if ((c >= 'A') && (c <= 'F')) {
                    return c - 'A' + 10;
                }
                if ((c >= 'a') && (c <= 'f')) {
                    return c - 'a' + 10;
                }
                return -1;
            case BASE64:
                if ((c >= 'A') && (c <= 'Z')) {
                    return c - 'A';
                }
                if ((c >= 'a') && (c <= 'z')) {
                    return c - 'a' + 26;
                }
                if ((c >= '0') && (c <= '9')) {
                    return c - '0' + 52;
                }
                if (c == '+') {
                    return 62;
                }
                if (c == '/') {
                    return 63;
                }
                return -1;
            default:
                throw new UnimplementedEnumError(encoding);
        }
    }

    /**
     * The new line characters of PbNlfFlag: LF, CR, NEL, VT, FF, LS and PS.
     */
    private static boolean isNlf(final char c) {
        return (c == '\n') || (c == '\r') || (c == '\u0085') || (c == '\u000B') || (c == '\u000C')
                || (c == '\u2028') || (c == '\u2029');
    }

    private RfcBaseDecode() {
        // empty
    }

}
