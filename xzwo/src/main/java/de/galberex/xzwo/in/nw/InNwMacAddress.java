/*
 * Represents a six-byte MAC address that can be parsed from or printed as text, with value
 * equality and unsigned byte ordering among addresses of the same type. Instances come only from
 * the factories, which check length or syntax before calling the private constructor.
 */
package de.galberex.xzwo.in.nw;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.deprecated.BsExceptionStrings;

import java.util.Arrays;

public final class InNwMacAddress extends GenericInNwAddress {
	public static final InNwMacAddress newInstance(String macAddress) {
		try {
			return valueOf(macAddress);
		} catch (ParsingException e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	/**
	 * The array is copied so later changes to the caller's array cannot alter this address.
	 */
	public static final InNwMacAddress newInstance(byte[] bytes) {
		if (bytes.length != 6) {
			throw new IllegalArgumentException("Invalid array length: " + bytes.length);
		}
		
		byte[] copiedBytes = new byte[bytes.length];
		
		System.arraycopy(bytes, 0, copiedBytes, 0, bytes.length);
		
		return new InNwMacAddress(copiedBytes);
	}
	
	/**
	 * Accepts six hex segments separated by ':' or, failing that, '-'. For example,
	 * "00-1A-2B-3C-4D-5E" gives one piece on ':' and then six on '-'.
	 */
	public static final InNwMacAddress valueOf(String source) throws ParsingException {
		Arguments.checkNotNull(source, "source");
		
		String[] segments = source.split(Character.toString(':'));
		
		if (segments.length != 6) {
			segments = source.split(Character.toString('-'));
			
			if (segments.length != 6) {
				throw ParsingException.newInstance("Invalid segment count: " + segments.length);
			}
		}
		
		byte[] bytes = new byte[6];
		
		for (int i = 0; i < 6; i++) {
			Optional<Integers.ParseResult> parseResult = Integers.parse(segments[i], 16);
			
			// Rejects a segment unless parsing consumed all its characters and the value lies in
			// 0..255, so a segment with trailing non-hex characters, or one like 100 (256), fails.
			if (!parseResult.isPresent() || segments[i].length() !=  parseResult.get().getCharsRead() || parseResult.get().intValue() < 0 || parseResult.get().intValue() > 255) {
				throw ParsingException.newInstance(BsExceptionStrings.value("segments[" + i + "]", segments[i]) + " is invalid.");
			}
			
			// Values 128..255 wrap to negative bytes; hashCode and equals work on the raw bytes,
			// and toString and compareTo mask with 0xFF to recover 0..255.
			bytes[i] =  (byte)parseResult.get().intValue();
		}
		
		return new InNwMacAddress(bytes);
	}
	
	private final byte[] bytes;
	
	private InNwMacAddress(byte[] bytes) {
		Arguments.checkNotNull(bytes, "bytes");
		
		this.bytes = bytes;
	}
	
	@Override
	public InNwAddressType getType() {		
		return InNwAddressType.MAC;
	}
	
	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (!(obj instanceof InNwMacAddress)) {
			return false;
		}
		
		InNwMacAddress other = (InNwMacAddress)obj;
		
		if (!Arrays.equals(bytes, other.bytes)) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public String toString() {
		return Integers.toHexString(bytes[0] & 0xFF, 2).toUpperCase() + ":" + Integers.toHexString(bytes[1] & 0xFF, 2).toUpperCase() + ":" + 
			   Integers.toHexString(bytes[2] & 0xFF, 2).toUpperCase() + ":" + Integers.toHexString(bytes[3] & 0xFF, 2).toUpperCase() + ":" +
			   Integers.toHexString(bytes[4] & 0xFF, 2).toUpperCase() + ":" + Integers.toHexString(bytes[5] & 0xFF, 2).toUpperCase();
	}
	
	/**
	 * Orders by address type first, then byte by byte as unsigned values, so 80 sorts after 7F
	 * even though the byte 0x80 is negative.
	 */
	@Override
	public int compareTo(GenericInNwAddress o) {
		int result = this.getType().compareTo(o.getType());
		
		if (result == 0) {
			if (o instanceof InNwMacAddress) {
				InNwMacAddress other = (InNwMacAddress)o;
				
				for (int i = 0; i < bytes.length; i++) {
					int a = bytes[i] & (0xFF);
					int b = other.bytes[i] & (0xFF);
					
					if (a < b) {
						return -1;
					} else if (a > b) {
						return 1;
					}
				}
			} else {
				throw new AssertionError("Type comparasion failed.");
			}
		}
		
		return result;
	}
}
