/*
 * Holds a 48-bit EUI-48 hardware address as the low bits of a long and converts it from text,
 * bytes or a number and back to hex text. The strict fromString and the lenient fromXzwoString
 * both gather exactly twelve hex digits and parse them as base 16, then pass through valueOf,
 * which enforces the 48-bit range. The flag tests read the two low bits of the first octet, and
 * the text forms print six two-digit octets, most significant first.
 */
package de.galberex.xzwo.in;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.Chars;
import de.galberex.base.Longs;
import de.galberex.base.Optional;

public final class InEui48Address implements Comparable<InEui48Address> {
	
	/**
	 * The range check is isOk, so only values from 0 to 0xffff_ffff_ffff are accepted.
	 */
	public static InEui48Address valueOf(long address) {
		if (!isOk(address))
			throw new IllegalArgumentException("Invalid address: " + address);
		return new InEui48Address(address);
	}
	
	public static InEui48Address newInstance(String mac) {
		Arguments.checkNotNull(mac, "mac");
		final Optional<InEui48Address> address = fromString(mac);
		if (!address.isPresent())
			throw new IllegalArgumentException("Invalid address: " + mac);
		return address.get();
	}
	
	/**
	 * Lenient parse: skips leading non-hex characters, ignores ':' and '-' and
	 * stops at the first other character.
	 */
	public static Optional<InEui48Address> fromXzwoString(String mac) {
		Arguments.checkNotNull(mac, "mac");
		
		final StringBuilder builder = new StringBuilder();
		// Until the first hex digit is seen, every other character is skipped, so a prefix such as
		// '<' in "<00:11:22:33:44:55>" is passed over; the '>' then ends the scan with twelve
		// digits.
		boolean firstValid = false;
		boolean endSymbol = false;
		
		for (int i = 0; i < mac.length(); ++i) {
			final char c = mac.charAt(i);
			if (Chars.isHexChar(c)) {
				firstValid = true;
				builder.append(c);
			} else {
				if (firstValid) {
					switch (c) {
						case ':':
						case '-':
							break;
						
						default:
							endSymbol = true;
							break;
					}
				}
			}
			
			// The scan stops once more than twelve digits have been gathered, and the length check
			// below then rejects the input.
			if (endSymbol || builder.length() > 12)
				break;
		}
		
		if (builder.length() != 12)
			return Optional.empty();
		
		final Optional<Longs.ParseResult> parseResult = Longs.parse(builder, 16);
		// Requiring twelve characters read makes sure the parser took every gathered digit.
		if (!parseResult.isPresent() || parseResult.get().getCharsRead() != 12)
			return Optional.empty();
		
		return Optional.of(valueOf(parseResult.get().longValue()));
	}
	
	/**
	 * See {@link #fromXzwoString(String)}.
	 */
	public static Optional<InEui48Address> fromXzwoString(Optional<String> mac) {
		Arguments.checkNotNull(mac, "mac");
		if (mac.isPresent())
			return fromXzwoString(mac.get());
		else
			return Optional.empty();
	}
	
	/**
	 * Strict form: any character other than a hex digit, ':' or '-' rejects the input. Separators
	 * may sit anywhere, so "0011-2233:4455" is accepted.
	 */
	public static Optional<InEui48Address> fromString(String mac) {
		Arguments.checkNotNull(mac, "mac");
		
		final StringBuilder builder = new StringBuilder();
		
		for (int i = 0; i < mac.length(); ++i) {
			final char c = mac.charAt(i);
			if (Chars.isHexChar(c)) {
				builder.append(c);
			} else {
				switch (c) {
					case ':':
					case '-':
						break;
					
					default:
						return Optional.empty();
				}
			}
			
			if (builder.length() > 12)
				return Optional.empty();
		}
		
		if (builder.length() != 12)
			return Optional.empty();
		
		final Optional<Longs.ParseResult> parseResult = Longs.parse(builder, 16);
		if (!parseResult.isPresent() || parseResult.get().getCharsRead() != 12)
			return Optional.empty();
		
		return Optional.of(valueOf(parseResult.get().longValue()));
	}
	
	public static Optional<InEui48Address> fromString(Optional<String> mac) {
		Arguments.checkNotNull(mac, "mac");
		if (mac.isPresent())
			return fromString(mac.get());
		else
			return Optional.empty();
	}
	
	/**
	 * Only the first six bytes are used and any later bytes are ignored. The first byte becomes
	 * the most significant octet, so {0x00,0x11,0x22,0x33,0x44,0x55} gives 0x001122334455.
	 */
	public static InEui48Address ofBytes(byte[] addresses) {
		Arguments.checkNotNull(addresses, "addresses");
		Arguments.checkGreaterOrEqual(addresses.length, "addresses.length", 6, "6");
		// mask each byte to avoid sign extension
		long value = addresses[0] & 0xffL;
		value <<= 8;
		value |=  addresses[1] & 0xffL;
		value <<= 8;
		value |=  addresses[2] & 0xffL;
		value <<= 8;
		value |=  addresses[3] & 0xffL;
		value <<= 8;
		value |=  addresses[4] & 0xffL;
		value <<= 8;
		value |=  addresses[5] & 0xffL;
		return new InEui48Address(value);
	}
	
	public static Optional<InEui48Address> fromBuffer(Buffer buffer) {
		Arguments.checkNotNull(buffer, "buffer");
		if (buffer.size() < 6)
			return Optional.empty();
		// The whole buffer is copied out before ofBytes reads its first six bytes.
		return Optional.of(ofBytes(buffer.toByteArray()));
	}
	
	/**
	 * Do not check if additionally set flags.
	 */
	public static boolean isOk(long address) {
		// The bound is the largest 48-bit value, so any long with a bit at position 48 or higher,
		// or any negative long, fails.
		return address >= 0 && address <= 0xffff_ffff_ffffL;
	}
	

	private final long value;
	
	
	private InEui48Address(long address) {
		value = address;
	}
	
	public long getValue() {
		return value;
	}
	
	public long getOui() {
		// The top three octets; for 0x001122334455 this gives 0x001122.
		return (value >> 24) & 0x00ff_ffff;
	}
	
	public boolean isUnicast() {
		// Bit 40 is the lowest bit of the first octet; a clear bit means unicast, so
		// 01:00:5e:00:00:01 is multicast.
		return (value & 0x0100_0000_0000L) == 0x0000_0000_0000L;
	}
	
	public boolean isMulticast() {
		return (value & 0x0100_0000_0000L) == 0x0100_0000_0000L;
	}
	
	public boolean isBroadcast() {
		// Only the all-ones address matches, and it also reports multicast because bit 40 is set.
		return 0xffff_ffff_ffffL == value;
	}
	
	public boolean isGloballyUnique() {
		// Bit 41 is the second-lowest bit of the first octet; when it is clear the address counts
		// as globally unique, and when set as locally administered.
		return (value & 0x0200_0000_0000L) == 0x0000_0000_0000L;
	}
	
	public boolean isLocallyAdministered() {
		return (value & 0x0200_0000_0000L) == 0x0200_0000_0000L;
	}
	
	
	public String toStringShrink() {
		return Longs.toHexString((value >> 40) & 0xff, 2)
			 + Longs.toHexString((value >> 32) & 0xff, 2)
			 + Longs.toHexString((value >> 24) & 0xff, 2)
			 + Longs.toHexString((value >> 16) & 0xff, 2)
			 + Longs.toHexString((value >>  8) & 0xff, 2)
			 + Longs.toHexString((value)       & 0xff, 2);
	}
	
	/**
	 * Same octet order as toStringShrink, with the given character placed between each pair of
	 * octets.
	 */
	public String toStringExpand(char seperator) {
		return Longs.toHexString((value >> 40) & 0xff, 2) + seperator
			 + Longs.toHexString((value >> 32) & 0xff, 2) + seperator
			 + Longs.toHexString((value >> 24) & 0xff, 2) + seperator
			 + Longs.toHexString((value >> 16) & 0xff, 2) + seperator
			 + Longs.toHexString((value >>  8) & 0xff, 2) + seperator
			 + Longs.toHexString((value)       & 0xff, 2);
	}
	
	@Override
	public int hashCode() {
		return Longs.hashCode(value);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof InEui48Address))
			return false;
		InEui48Address other = (InEui48Address) obj;
		if (value != other.value)
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		return toStringShrink();
	}
	
	@Override
	public int compareTo(InEui48Address o) {
		// Orders addresses by their numeric 48-bit value.
		return Longs.compare(value, o.value);
	}
}
