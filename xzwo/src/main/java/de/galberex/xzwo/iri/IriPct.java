package de.galberex.xzwo.iri;

import de.galberex.base.Arguments;
import de.galberex.base.deprecated.BsStrings;
import de.galberex.base.deprecated.PbChars;

/**
 * This class contains percent-encoding and percent-decoding of strings.
 * 
 */
public final class IriPct {

    /**
     * Percent-encoding of the UTF-8 bytes of <code>src</code>; unreserved characters are kept.
     *
     */
    public static String encode(final String src, final boolean plusSignForSpace) {

        Arguments.checkNotNull(src, "src");

        byte[] utf8 = PbChars.convertToUtf8(src);
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < utf8.length; i++) {
            // Masking with 0xff turns the signed byte into 0..255; without it, bytes above 127
            // would be negative.
            int value = utf8[i] & 0xff;

            if (IriChar.isUnreserved(value)) {
                result.append((char) value);

            } else if (plusSignForSpace && (value == ' ')) {
                result.append('+');

            } else {
                result.append('%');
                result.append(BsStrings.byteToHex(value));
            }
        }

        return result.toString();
    }

    /**
     * Wrapper for {@link #encode(String, boolean)}
     */
    public static String encode(final String src) {
        boolean plusSignForSpace = false;
        return encode(src, plusSignForSpace);
    }

    public static interface ClassifierFunction {

        public boolean isClassifier(final int ch);
    }

    /**
     * Percent-encoding of the UTF-8 bytes of <code>src</code>; ASCII characters accepted by
     * <code>classifierFunction</code> are kept.
     *
     */
    public static String encodeWithClassifier(final String src, final ClassifierFunction classifierFunction) {

        // A null src is not checked here and fails inside the UTF-8 conversion.
        Arguments.checkNotNull(classifierFunction, "classifierFunction");

        byte[] utf8 = PbChars.convertToUtf8(src);
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < utf8.length; i++) {
            int value = utf8[i] & 0xff;

            // Only ASCII bytes may be kept, so multi-byte UTF-8 sequences are always fully
            // percent-encoded even if the classifier accepts them.
            if ((value < 128) && classifierFunction.isClassifier(value)) {
                result.appendCodePoint(value);

            } else {
                result.append('%');
                result.append(BsStrings.byteToHex(value));
            }
        }

        return result.toString();
    }

    /**
     * Percent-decoding; invalid percent sequences are kept unchanged.
     *
     */
    public static String decode(final String src) {

        Arguments.checkNotNull(src, "src");

        byte[] utf8 = PbChars.convertToUtf8(src);
        byte[] convBuf = new byte[utf8.length];
        int convBufLength = 0;

        int i = 0;
        while (i < utf8.length) {
            // A percent sign needs two following bytes; a "%" in the last two positions is copied
            // as is.
            if (((utf8[i] & 0xff) == '%') && (i <= utf8.length - 3)) {

                // Read the next 2 entries as hex digits
                int digit1 = IriChar.getHexdig(utf8[i + 1] & 0xff);
                int digit2 = IriChar.getHexdig(utf8[i + 2] & 0xff);

                if ((digit1 != -1) && (digit2 != -1)) {
                    // Take this as valid percent encoding
                    int ch = digit1 * 16 + digit2;
                    convBuf[convBufLength++] = (byte) ch;
                    i += 3;
                    continue;
                }
            }

            // Take this as non percent-encoding
            convBuf[convBufLength++] = utf8[i++];
        }

        // Decoded bytes are read as UTF-8, so an escaped sequence that is not valid UTF-8 is
        // handled by that conversion.
        return PbChars.convertFromUtf8(convBuf, 0, convBufLength);
    }

    private IriPct() {
        // empty
    }
}
