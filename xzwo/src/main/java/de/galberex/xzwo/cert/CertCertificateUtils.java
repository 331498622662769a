/*
 * Converts certificate serial numbers between BigInteger and hexadecimal text.
 */
package de.galberex.xzwo.cert;

import de.galberex.base.Arguments;
import de.galberex.base.ArrayUtils;
import de.galberex.base.ConversionException;

import java.math.BigInteger;

public final class CertCertificateUtils {

    /**
     * toByteArray gives the minimal big-endian two's-complement bytes. A positive value whose top
     * bit is set therefore gains a leading zero byte: 128 becomes the bytes 0x00 0x80.
     */
    public static String serialToString(BigInteger serial) {
        Arguments.checkNotNull(serial, "serial");
        byte[] serialBytes = serial.toByteArray();
        return ArrayUtils.toHexString(serialBytes, "");
    }

    /**
     * Parses the text in base 16, where BigInteger allows an optional leading sign and leading
     * zeros, so the text for the bytes 0x00 0x80 reads back as 128. Empty or non-hex text raises
     * ConversionException, which wraps the NumberFormatException.
     */
    public static BigInteger serialFromString(String serial) throws ConversionException {
        Arguments.checkNotNull(serial, "serial");
        try {
            BigInteger s = new BigInteger(serial, 16);
            return s;
        } catch (NumberFormatException e) {
            throw ConversionException.newInstance("Serial is invalid. Serial: " + serial, e);
        }
    }

    private CertCertificateUtils() {

    }

}
