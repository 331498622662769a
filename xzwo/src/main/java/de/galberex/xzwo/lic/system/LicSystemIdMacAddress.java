/*
 * A system id made of exactly six bytes, parsed from six hex segments separated by '-' or ':'. The
 * bytes are held as signed Java bytes and masked back to 0 to 255 wherever their value matters: in
 * toString, which writes upper-case colon-separated pairs, and in compareTo. Equality and hashing
 * compare the array contents.
 */
package de.galberex.xzwo.lic.system;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Integers;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.deprecated.BsExceptionStrings;

import java.util.Arrays;

public final class LicSystemIdMacAddress extends LicSystemId {
   public static final LicSystemIdMacAddress newInstance(final String macAddress) {
      try {
         return valueOf(macAddress);
      } catch (final ParsingException e) {
         throw new IllegalArgumentException(e);
      }
   }
   
   public static final LicSystemIdMacAddress newInstance(final byte[] bytes) {
      // Exactly six bytes are required. The array is copied, so later changes to the caller's
      // array do not affect this id.
      if (bytes.length != 6)
         throw new IllegalArgumentException("Invalid array length: " + bytes.length);
      final byte[] copiedBytes = new byte[bytes.length];
      System.arraycopy(bytes, 0, copiedBytes, 0, bytes.length);
      return new LicSystemIdMacAddress(copiedBytes);
   }
   
   public static final LicSystemIdMacAddress valueOf(final String source) throws ParsingException {
      checkNotNull(source, "source");
      // A dash split is tried first and a colon split is tried only when that does not give six
      // parts. So "00-1A-2B-3C-4D-5E" splits on dashes, while "00:1A:2B:3C:4D:5E" yields one dash
      // part and then six colon parts. Mixed separators fail both splits. String.split drops
      // trailing empty strings, so a single trailing separator still gives six segments.
      String[] segments = source.split(Character.toString('-'));
      if (segments.length != 6) {
         segments = source.split(Character.toString(':'));
         if (segments.length != 6)
            throw ParsingException.newInstance("Invalid segment count: " + segments.length);
      }
      final byte[] bytes = new byte[6];
      for (int i = 0; i < 6; i++) {
         final Optional<Integers.ParseResult> parseResult = Integers.parse(segments[i], 16);
         if (!parseResult.isPresent())
            throw ParsingException.newInstance(BsExceptionStrings.value("segments[" + i + "]", segments[i]) + " is invalid.");
         // Rejects a segment that has characters left over after the hex digits the parser read.
         if (segments[i].length() != parseResult.get().getCharsRead())
            throw ParsingException.newInstance(BsExceptionStrings.value("segments[" + i + "]", segments[i]) + " is invalid.");
         // Only values from 0 to 255 fit a byte; a segment such as "100", which is 256, is
         // rejected here.
         if (parseResult.get().intValue() < 0 || parseResult.get().intValue() > 0xFF)
            throw ParsingException.newInstance(BsExceptionStrings.value("segments[" + i + "]", segments[i]) + " is invalid.");
         // Values from 128 to 255 become negative bytes, so 0xFF is stored as -1; toString and
         // compareTo mask with 0xFF to undo this.
         bytes[i] = (byte) parseResult.get().intValue();
      }
      return new LicSystemIdMacAddress(bytes);
   }
   
   private final byte[] bytes;
   
   private LicSystemIdMacAddress(final byte[] bytes) {
      checkNotNull(bytes, "bytes");
      this.bytes = bytes;
   }
   
   @Override
   public LicSystemIdType getType() {
      return LicSystemIdType.MAC_ADDRESS;
   }
   
   @Override
   public int hashCode() {
      return Arrays.hashCode(bytes);
   }
   
   @Override
   public boolean equals(final Object obj) {
      if (this == obj)
         return true;
      if (!(obj instanceof LicSystemIdMacAddress))
         return false;
      final LicSystemIdMacAddress other = (LicSystemIdMacAddress) obj;
      if (!Arrays.equals(bytes, other.bytes))
         return false;
      return true;
   }
   
   @Override
   public String toString() {
      // Each byte is masked to its unsigned value and written as hex with width 2, upper-cased and
      // joined with colons, so toString always uses the colon form even when the input used
      // dashes.
      return Integers.toHexString(bytes[0] & 0xFF, 2).toUpperCase()
         + ":"
         + Integers.toHexString(bytes[1] & 0xFF, 2).toUpperCase()
         + ":"
         + Integers.toHexString(bytes[2] & 0xFF, 2).toUpperCase()
         + ":"
         + Integers.toHexString(bytes[3] & 0xFF, 2).toUpperCase()
         + ":"
         + Integers.toHexString(bytes[4] & 0xFF, 2).toUpperCase()
         + ":"
         + Integers.toHexString(bytes[5] & 0xFF, 2).toUpperCase();
   }
   @Override
   public int compareTo(final LicSystemId o) {
      // Ids of different types are ordered by their LicSystemIdType alone; the bytes are compared
      // only when the types are equal.
      int result = getType().compareTo(o.getType());
      if (result == 0) {
         // Equal types are expected to mean the same concrete class, so any other case is treated
         // as a broken invariant.
         if (!(o instanceof LicSystemIdMacAddress))
            throw new AssertionError("Type comparasion failed.");
         final LicSystemIdMacAddress other = (LicSystemIdMacAddress) o;
         for (int i = 0; i < bytes.length; i++) {
            // The bytes are compared as unsigned values. For 0x7F against 0x80, the signed values
            // would be 127 and -128, but the masked values are 127 and 128, giving -1.
            final int a = bytes[i] & 0xFF;
            final int b = other.bytes[i] & 0xFF;
            if (a < b)
               return -1;
            else if (a > b)
               return 1;
         }
      }
      return result;
   }
   
}
