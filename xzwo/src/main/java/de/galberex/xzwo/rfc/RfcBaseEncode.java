package de.galberex.xzwo.rfc;

import com.google.common.collect.ImmutableSet;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.xzwo.pb.PbNlfFlag;

import java.nio.charset.StandardCharsets;

/**
 * Base16 and Base64 encoding as defined in RFC 4648. The plain methods write one line without line
 * breaks, with padding; encodeWithOptions applies the encode flags, the line length and the new
 * line sequence of an RfcBaseOptions.
 */
public final class RfcBaseEncode {

    /**
     * Base16 alphabet; encoding writes upper case digits, as RFC 4648 section 8 shows them.
     */
    static final char[] BASE16_ALPHABET = "0123456789ABCDEF".toCharArray();

    /**
     * Base64 alphabet of RFC 4648 section 4.
     */
    static final char[] BASE64_ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    static final char BASE64_PAD = '=';

    /**
     * Encodes the buffer into a single line, Base64 with padding.
     */
    public static String encodeToString(final Buffer source, final RfcBaseEncoding encoding) {
        return encodeImpl(source, encoding, RfcBaseOptions.getDefaultInstance());
    }

    /**
     * The encoded text, as encodeToString; stored as a value, it is read back with
     * RfcBaseDecode.decodeString_.
     */
    public static String encode(final Buffer source, final RfcBaseEncoding encoding) {
        return encodeToString(source, encoding);
    }

    /**
     * Encodes the buffer using the encode flags, the output line length and the output new line of
     * the options. Line breaks are written after every full line; a break after the last line is
     * written only with ENCODE_ENSURE_TRAILING_NLF (and never for empty output). The result holds
     * the characters in UTF-8, which for the alphabets and the ASCII new lines is plain ASCII.
     */
    public static Buffer encodeWithOptions(final Buffer source, final RfcBaseEncoding encoding,
            final RfcBaseOptions options) {
        return Buffer.copyOf(encodeImpl(source, encoding, options).getBytes(StandardCharsets.UTF_8));
    }

    private static String encodeImpl(final Buffer source, final RfcBaseEncoding encoding,
            final RfcBaseOptions options) {
        Arguments.checkNotNull(source, "source");
        Arguments.checkNotNull(encoding, "encoding");
        Arguments.checkNotNull(options, "options");

        final ImmutableSet<RfcBaseFlag> flags =
                options.getFlags().orDefault(RfcBaseOptions.getFlagsDefault()).getKnownFlags();
        final byte[] bytes = source.toByteArray();

        final String encoded;
        switch (encoding) {
            case BASE16:
                encoded = encodeBase16(bytes);
                break;
            case BASE64:
                encoded = encodeBase64(bytes, !flags.contains(RfcBaseFlag.ENCODE_OMIT_PADDING));
                break;
            default:
                throw new UnimplementedEnumError(encoding);
        }

        final Optional<Increment> lineLength =
                options.getOutputLineLength().orDefault(RfcBaseOptions.getOutputLineLengthDefault());
        final boolean ensureTrailingNlf = flags.contains(RfcBaseFlag.ENCODE_ENSURE_TRAILING_NLF);

        if (!lineLength.isPresent() && !ensureTrailingNlf) {
            return encoded;
        }

        final String nlf = nlfToString(
                options.getOutputNlf().orDefault(RfcBaseOptions.getOutputNlfDefault()).getKnownFlags());
        final StringBuilder result = new StringBuilder(encoded.length() + 16);

        if (lineLength.isPresent()) {
            final int length = lineLength.get().intValue();
            for (int start = 0; start < encoded.length(); start += length) {
                final int end = Math.min(encoded.length(), start + length);
                result.append(encoded, start, end);
                // A break follows every line but the last, which gets one only on request.
                if (end < encoded.length()) {
                    result.append(nlf);
                }
            }
        }
        else {
            result.append(encoded);
        }

        if (ensureTrailingNlf && (result.length() > 0)) {
            result.append(nlf);
        }

        return result.toString();
    }

    private static String encodeBase16(final byte[] bytes) {
        final StringBuilder result = new StringBuilder(bytes.length * 2);
        for (final byte b : bytes) {
            result.append(BASE16_ALPHABET[(b >> 4) & 0x0F]);
            result.append(BASE16_ALPHABET[b & 0x0F]);
        }
        return result.toString();
    }

    private static String encodeBase64(final byte[] bytes, final boolean padding) {
        final StringBuilder result = new StringBuilder(((bytes.length + 2) / 3) * 4);
        int i = 0;
        // Full groups of three bytes give four characters each.
        for (; i + 3 <= bytes.length; i += 3) {
            final int group = ((bytes[i] & 0xFF) << 16) | ((bytes[i + 1] & 0xFF) << 8) | (bytes[i + 2] & 0xFF);
            result.append(BASE64_ALPHABET[(group >> 18) & 0x3F]);
            result.append(BASE64_ALPHABET[(group >> 12) & 0x3F]);
            result.append(BASE64_ALPHABET[(group >> 6) & 0x3F]);
            result.append(BASE64_ALPHABET[group & 0x3F]);
        }
        // One or two remaining bytes give two or three characters, filled up with padding to four.
        final int remaining = bytes.length - i;
        if (remaining == 1) {
            final int group = (bytes[i] & 0xFF) << 16;
            result.append(BASE64_ALPHABET[(group >> 18) & 0x3F]);
            result.append(BASE64_ALPHABET[(group >> 12) & 0x3F]);
            if (padding) {
                result.append(BASE64_PAD).append(BASE64_PAD);
            }
        }
        else if (remaining == 2) {
            final int group = ((bytes[i] & 0xFF) << 16) | ((bytes[i + 1] & 0xFF) << 8);
            result.append(BASE64_ALPHABET[(group >> 18) & 0x3F]);
            result.append(BASE64_ALPHABET[(group >> 12) & 0x3F]);
            result.append(BASE64_ALPHABET[(group >> 6) & 0x3F]);
            if (padding) {
                result.append(BASE64_PAD);
            }
        }
        return result.toString();
    }

    /**
     * The first flag in declaration order chooses the new line; an empty set falls back to CRLF.
     */
    private static String nlfToString(final ImmutableSet<PbNlfFlag> nlf) {
        for (final PbNlfFlag flag : PbNlfFlag.values()) {
            if (!nlf.contains(flag)) {
                continue;
            }
            switch (flag) {
                case LF:
                    return "\n";
                case CR:
                    return "\r";
                case CRLF:
                    return "\r\n";
                case NEL:
                    return "\u0085";
                case VT:
                    return "\u000B";
                case FF:
                    return "\u000C";
                case LS:
                    return "\u2028";
                case PS:
                    return "\u2029";
                default:
                    throw new UnimplementedEnumError(flag);
            }
        }
        return "\r\n";
    }

    private RfcBaseEncode() {
        // empty
    }

}
