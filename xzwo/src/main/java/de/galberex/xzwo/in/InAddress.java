/*
 * Holds an immutable IPv4 or IPv6 address as 4 or 16 raw bytes, with the version derived from the
 * byte count in the one private constructor that every factory reaches. Text enters through
 * valueOf, which tries the dotted IPv4 parser and falls back to the colon-separated IPv6 parser.
 * It leaves through the shrink or expand formatters, the bracketed host form or the reverse DNS
 * name. The classification predicates, prefix helpers and comparisons all read the bytes as
 * unsigned values through addr. Every array handed in or out is copied, so instances share no
 * arrays.
 */
package de.galberex.xzwo.in;

import de.galberex.base.Arguments;
import de.galberex.base.Bytes;
import de.galberex.base.Count;
import de.galberex.base.Indices;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Strings;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.base.deprecated.BsExceptionStrings;
import de.galberex.base.deprecated.PbBits;
import de.galberex.base.deprecated.PbBuffer;
import de.galberex.xzwo.iri.IriGens;
import de.galberex.xzwo.iri.IriGensPart;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class InAddress implements Comparable<InAddress> {

	// -------- //
	// Factorys //
	// -------- //

	public static final InAddress newInstance(final String source) {
		// Turns a parse failure into an unchecked IllegalArgumentException, for callers holding
		// text known to be an address, such as the LOOPBACK constants at the end.
		try {
			return valueOf(source);
		} catch (ParsingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static final InAddress newInstance(final String source, final InAddressVersion version) {
		try {
			return valueOf(source, version);
		} catch (ParsingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static final InAddress newInstance(final byte[] bytes) {
		return new InAddress(bytes);
	}

	/**
	 * Returns null both for a null source and for text neither parser accepts, so a null result
	 * cannot tell the two apart.
	 */
	public static final InAddress fromNullableString(final String source) {
		if (source != null) {
			try {
				return valueOf(source);
			} catch (ParsingException e) {
				return null;
			}
		} else {
			return null;
		}
	}

	public static final Optional<InAddress> fromString(final String source) {
		final InAddress value;

		try {
			value = InAddress.valueOf(source);
		} catch (ParsingException e) {
			return Optional.empty();
		}

		return Optional.of(value);
	}

	public static final Optional<InAddress> fromString(final Optional<String> source) {
		Arguments.checkNotNull(source, "source");

		if (source.isPresent()) {
			return fromString(source.get());
		} else {
			return Optional.empty();
		}
	}

	// ----- //
	// Bytes //
	// ----- //

	private final byte[] bytes;
	/**
	 * Derived from bytes.length in the constructor (4 gives V4, 16 gives V6), so it always agrees
	 * with the byte count the other methods index by.
	 */
	private final InAddressVersion version;

	public final InAddressVersion version() {
		return version;
	}

	public final boolean isV4() {
		return version == InAddressVersion.V4;
	}

	public final boolean isV6() {
		return version == InAddressVersion.V6;
	}

	public final int length() {
		return bytes.length;
	}

	public final int bitLength() {
		return bytes.length * 8;
	}

	public final int byteAt(final int index) {
		// Returns the byte unsigned, 0 to 255, after the bounds check against length().
		Indices.checkIndexOutOfBounds(index, "index", length(), "length()");
		return addr(index);
	}

	public final boolean isAllZero() {
		boolean allZero = true;
		for (int i = 0; i < bytes.length && allZero == true; i++) {
			allZero = bytes[i] == 0;
		}
		return allZero;
	}

	public final boolean isLoopback() {
		switch (version) {
		case V4: {
			// 127.0.0.0/8
			return addr(0) == 0x7f;
		}
		case V6: {
			// ::1/128
			final int length = bytes.length - 1;
			// i is declared outside the loop so that, once the first 15 bytes pass as zero, it
			// indexes the 16th byte, which must equal 1.
			int i;
			for (i = 0; i < length; i++) {
				if (addr(i) != 0) {
					return false;
				}
			}
			return addr(i) == 1;
		}
		default: {
			throw new UnimplementedEnumError(version);
		}
		}
	}

	public final boolean isPrivate() {
		// The comparisons use unsigned values from addr, which is why 172 and 192 can be matched
		// directly although Java bytes are signed.
		switch (version) {
		case V4: {
			// 10.0.0.0/8
			if (addr(0) == 10) {
				return true;
			}

			// 172.16.0.0/12
			if (addr(0) == 172 && addr(1) >= 16 && addr(1) <= 31) {
				return true;
			}

			// 192.168.0.0/16
			if (addr(0) == 192 && addr(1) == 168) {
				return true;
			}

			return false;
		}
		case V6: {
			// fc00::/7
			// 1111 1100 : 1111 1101
			if ((addr(0) & 0xfe) == 0xfc) {
				return true;
			}
			return false;
		}
		default: {
			throw new UnimplementedEnumError(version);
		}
		}
	}

	public final boolean isMulticast() {
		switch (version) {
		case V4: {
			// 224.0.0.0/4
			return addr(0) >= 224 && addr(0) <= 239;
		}
		case V6: {
			// ff00::/8
			return addr(0) == 255;
		}
		default: {
			throw new UnimplementedEnumError(version);
		}
		}
	}

	public final boolean isUnicast() {
		// A union of three predicates; private ranges count here too, since isGlobalUnicast
		// excludes only all-zero, multicast, link-local and loopback addresses.
		return isGlobalUnicast() || isLinkLocalUnicast() || isLoopback();
	}

	public final boolean isLinkLocalUnicast() {
		switch (version) {
		case V4: {
			// 169.254.0.0/16
			return addr(0) == 169 && addr(1) == 254;
		}
		case V6: {
			// fe80::/10
			// 1111 1110 : 10xx xxxx
			return addr(0) == 0xfe && (addr(1) & 0xc0) == 0x80;
		}
		default: {
			throw new UnimplementedEnumError(version);
		}
		}
	}

	public final boolean isGlobalUnicast() {
		return !isAllZero() && !isMulticast() && !isLinkLocalUnicast() && !isLoopback();
	}

	public final PbBuffer toBuffer() {
		byte[] copiedBytes = new byte[bytes.length];
		System.arraycopy(bytes, 0, copiedBytes, 0, bytes.length);
		// The buffer gets a fresh copy, so writes to its array leave this address unchanged.
		return new PbBuffer(copiedBytes, false);
	}

	public final String toStringShrink() {
		switch (version) {
		case V4: {
			return toStringV4();
		}
		case V6: {
			return toStringV6Shrink();
		}
		default: {
			throw new UnimplementedEnumError(version);
		}
		}
	}

	public final String toStringExpand() {
		switch (version) {
		case V4: {
			return toStringV4();
		}
		case V6: {
			return toStringV6Expand();
		}
		default: {
			throw new UnimplementedEnumError(version);
		}
		}
	}

	public final String toHost() {
		switch (version) {
		case V4: {
			return toStringShrink();
		}
		case V6: {
			// Wraps IPv6 in brackets, the form that valueOfHost expects and strips again.
			return "[" + toStringShrink() + "]";
		}
		default: {
			throw new UnimplementedEnumError(version);
		}
		}
	}

	public final InetAddress toInetAddress() {
		try {
			// getByAddress rejects only arrays of illegal length, and the constructor admits just
			// 4 or 16 bytes, so the AssertionError marks a state that should not occur.
			return InetAddress.getByAddress(bytes);
		} catch (UnknownHostException e) {
			throw new AssertionError(e);
		}
	}

	public final String toReverseDnsLookupString() {
		switch (version) {
		case V4: {
			// the four bytes in reverse order
			return addr(3) + "." + addr(2) + "." + addr(1) + "." + addr(0) + ".in-addr.arpa";
		}
		// Example: for ::1, byte 15 is 0x01, so the name starts 1.0. and is followed by 30 zero
		// nibbles before ip6.arpa.
		case V6: {
			// each byte as two hex digits, last byte first and the low nibble before the high one
			return Bytes.lowerBitsToHexChar(bytes[15]) + "." + Bytes.upperBitsToHexChar(bytes[15]) + "."
					+ Bytes.lowerBitsToHexChar(bytes[14]) + "." + Bytes.upperBitsToHexChar(bytes[14]) + "."
					+ Bytes.lowerBitsToHexChar(bytes[13]) + "." + Bytes.upperBitsToHexChar(bytes[13]) + "."
					+ Bytes.lowerBitsToHexChar(bytes[12]) + "." + Bytes.upperBitsToHexChar(bytes[12]) + "."
					+ Bytes.lowerBitsToHexChar(bytes[11]) + "." + Bytes.upperBitsToHexChar(bytes[11]) + "."
					+ Bytes.lowerBitsToHexChar(bytes[10]) + "." + Bytes.upperBitsToHexChar(bytes[10]) + "."
					+ Bytes.lowerBitsToHexChar(bytes[9]) + "." + Bytes.upperBitsToHexChar(bytes[9]) + "."
					+ Bytes.lowerBitsToHexChar(bytes[8]) + "." + Bytes.upperBitsToHexChar(bytes[8]) + "."
					+ Bytes.lowerBitsToHexChar(bytes[7]) + "." + Bytes.upperBitsToHexChar(bytes[7]) + "."
					+ Bytes.lowerBitsToHexChar(bytes[6]) + "." + Bytes.upperBitsToHexChar(bytes[6]) + "."
					+ Bytes.lowerBitsToHexChar(bytes[5]) + "." + Bytes.upperBitsToHexChar(bytes[5]) + "."
					+ Bytes.lowerBitsToHexChar(bytes[4]) + "." + Bytes.upperBitsToHexChar(bytes[4]) + "."
					+ Bytes.lowerBitsToHexChar(bytes[3]) + "." + Bytes.upperBitsToHexChar(bytes[3]) + "."
					+ Bytes.lowerBitsToHexChar(bytes[2]) + "." + Bytes.upperBitsToHexChar(bytes[2]) + "."
					+ Bytes.lowerBitsToHexChar(bytes[1]) + "." + Bytes.upperBitsToHexChar(bytes[1]) + "."
					+ Bytes.lowerBitsToHexChar(bytes[0]) + "." + Bytes.upperBitsToHexChar(bytes[0]) + ".ip6.arpa";
		}
		default: {
			throw new UnimplementedEnumError(version);
		}
		}
	}

	/**
	 * Return the number of matching (high) bits between this and another.
	 *
	 * If the versions don't match, then return 0.
	 */
	public final int getMatchingBits(final InAddress other) {
		Arguments.checkNotNull(other, "other");

		if (this.version != other.version) {
			return 0;
		}

		// Equal versions imply equal lengths under the constructor's rule, so this check guards a
		// state that should not occur.
		if (bytes.length != other.bytes.length) {
			throw new AssertionError(
					BsExceptionStrings.equal("bytes.length", bytes.length, "other.bytes.length", other.bytes.length));
		}

		int bitCount = 0;
		int highest = 0;

		// Adds 8 minus bitHighest(xor)+1 for each byte from the first; the loop ends after the
		// first byte where that term is nonzero, so equal leading bytes each add 8 and bytes after
		// the first difference are not read.
		for (int i = 0; i < bytes.length && highest == 0; i++) {
			int xor = this.addr(i) ^ other.addr(i);
			highest = PbBits.bitHighest(xor) + 1;
			bitCount += 8 - highest;
		}

		return bitCount;
	}

	public final InAddress keepOnlyFirstBits(final Count numberOfBits) {
		Arguments.checkNotNull(numberOfBits, "numberOfBits");

		// Splits the bit count into whole bytes kept and a remainder masked into the next byte;
		// the new array leaves every later byte zero.
		int numberOfBitsInt = numberOfBits.intValue();
		final int changeByte = numberOfBitsInt / 8;
		numberOfBitsInt %= 8;

		byte[] copiedBytes = new byte[bytes.length];
		// Math.min lets a count at or past bitLength copy the whole address without indexing past
		// the end; changeByte is then out of range and no masking happens.
		System.arraycopy(bytes, 0, copiedBytes, 0, Math.min(changeByte, bytes.length));

		if (changeByte < copiedBytes.length) {
			copiedBytes[changeByte] = (byte) (bytes[changeByte] & (255 << (8 - numberOfBitsInt)));
		}

		return newInstance(copiedBytes);
	}

	public final byte[] toArray() {
		byte[] result = new byte[bytes.length];
		System.arraycopy(bytes, 0, result, 0, result.length);
		return result;
	}

	@Override
	public final int compareTo(final InAddress other) {
		int result = bytes.length - other.bytes.length;
		int i = 0;
		while (result == 0 && i < bytes.length) {
			result = addr(i) - other.addr(i);
			i += 1;
		}
		return result;
	}

	@Override
	public final String toString() {
		return toStringShrink();
	}

	@Override
	public final int hashCode() {
		// Uses only the bytes, like equals; the version needs no part because it follows from the
		// length.
		return Arrays.hashCode(bytes);
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InAddress)) {
			return false;
		}
		final InAddress other = (InAddress) obj;
		if (!Arrays.equals(bytes, other.bytes)) {
			return false;
		}
		return true;
	}

	private final int addr(int index) {
		// Masks to 0..255 because Java bytes are signed; the byte 0xC0 alone reads as -64 and
		// would fail tests such as addr(0) == 192.
		return bytes[index] & 0xff;
	}

	private static byte[] parseV4Groups(final String src) throws ParsingException {
		Arguments.checkNotNull(src, "src");

		// Exactly four parts must remain after the split; each must then be read in full by
		// scanInt in base 10 and lie in 0..255, so "256" or "1a" fails.
		String[] parts = src.split("\\.");
		if (parts.length != 4) {
			throw ParsingException.newInstance("There are not four parts.");
		}
		byte[] group = new byte[4];

		for (int i = 0; i < 4; i++) {
			final Strings.ScanResult<Integer> scanResult = Strings.scanInt(parts[i], 10);
			if (scanResult == null //
					|| scanResult.getCharsRead() != parts[i].length() //
					|| scanResult.getValue() < 0 //
					|| scanResult.getValue() > 255) {
				throw ParsingException.newInstance("Invalid " + BsExceptionStrings.value("part[" + i + "]", parts[i]));
			}
			group[i] = scanResult.getValue().byteValue();
		}

		return group;
	}

	public static final boolean isOk(String source) {
		try {
			valueOf(source);
			return true;
		} catch (ParsingException e) {
			return false;
		}
	}

	public static final InAddress valueOf(final String source) throws ParsingException {
		try {
			// Tries IPv4 first; when both parsers fail, only the IPv6 parser's exception reaches
			// the caller.
			return v4ValueOf(source);
		} catch (ParsingException e) {
			return v6ValueOf(source);
		}
	}

	public static final InAddress valueOf(final String source, final InAddressVersion version) throws ParsingException {
		Arguments.checkNotNull(version, "version");

		switch (version) {
		case V4: {
			return v4ValueOf(source);
		}
		case V6: {
			return v6ValueOf(source);
		}
		default: {
			throw new UnimplementedEnumError(version);
		}
		}
	}

	public static final InAddress valueOfHost(final String host) throws ParsingException {
		Arguments.checkNotNull(host, "host");

		// The whole host is validated first; a bracketed host then goes to the IPv6 parser without
		// its brackets, and any other host that passes validation must still parse as dotted IPv4.
		if (IriGens.validatePart(IriGensPart.HOST, host)) {
			if (host.startsWith(Character.toString('[')) && host.endsWith(Character.toString(']'))) {
				return v6ValueOf(host.substring(1, host.length() - 1));
			} else {
				return v4ValueOf(host);
			}
		} else {
			throw ParsingException.newInstance("Invalid host.");
		}
	}

	public static final InAddress valueOfInetAddress(final InetAddress inetAddress) {
		Arguments.checkNotNull(inetAddress, "inetAddress");

		// getAddress yields 4 bytes for an IPv4 and 16 for an IPv6 InetAddress, which the
		// constructor then copies.
		return new InAddress(inetAddress.getAddress());
	}

	public static final InAddress valueOfBuffer(final PbBuffer buffer) throws ParsingException {
		Arguments.checkNotNull(buffer, "buffer");

		// Other lengths raise IllegalArgumentException rather than ParsingException.
		if (buffer.length() != 4 && buffer.length() != 16) {
			throw new IllegalArgumentException("buffer.length(" + buffer.length() + ") in [4,16]");
		}

		final byte[] address = new byte[buffer.length()];
		buffer.readBytes(0, address);
		return new InAddress(address);
	}

	private static final InAddress v4ValueOf(String source) throws ParsingException {
		Arguments.checkNotNull(source, "source");
		source = source.trim();
		return new InAddress(parseV4Groups(source));
	}

	private static final InAddress v6ValueOf(String source) throws ParsingException {
		Arguments.checkNotNull(source, "source");

		// fillIdx records where the "::" gap lies among the remaining parts; -1 means no gap was
		// found.
		int fillIdx = -1;
		source = source.trim();
		// The limit 9 caps the split; any remaining colons stay inside the last part and make it
		// fail later.
		List<String> parts = new ArrayList<>(Arrays.asList(source.split(":", 9)));

		// check the minimum number of parts
		if (parts.size() < 3) {
			// Any text containing "::" yields at least three parts, for example "::1" splits into
			// "", "", "1"; text without one needs eight groups anyway.
			throw ParsingException.newInstance("Not enough parts.");
		}

		// early exit: "::" exactly
		if (parts.size() == 3 && parts.get(0).isEmpty() && parts.get(1).isEmpty() && parts.get(2).isEmpty()) {
			// part[0] = "", part[1] = "", part[2] = ""
			return new InAddress(new byte[16]);
		}

		String pbs = parts.get(parts.size() - 1);
		try {
			byte[] v4Group = parseV4Groups(pbs);

			parts.remove(parts.size() - 1);
			pbs = String.format("%02X%02X", v4Group[0], v4Group[1]);
			parts.add(pbs);
			pbs = String.format("%02X%02X", v4Group[2], v4Group[3]);
			parts.add(pbs);
		} catch (ParsingException e) {
			// the last part is no embedded IPv4 address
		}

		// we have found too many parts (nine only with a "::" at the front or end)
		if (parts.size() > 8 && !(parts.size() == 9 && (parts.get(0).isEmpty() && parts.get(1).isEmpty()
				|| parts.get(7).isEmpty() && parts.get(8).isEmpty()))) {
			throw ParsingException.newInstance("Too many parts");
		}

		// handle the front "fill part"
		if (parts.get(0).length() == 0 && parts.get(1).length() == 0) {
			// "::1" leaves only "1" once both empty parts are removed, and fillIdx 0 later puts
			// the seven zero groups in front of it.
			fillIdx = 0;
			parts.remove(0);
			parts.remove(0);
		}

		// handle the end "fill part"
		if (fillIdx == -1 && parts.get(parts.size() - 1).length() == 0 && parts.get(parts.size() - 2).length() == 0) {
			// "1::" splits into "1", "", ""; fillIdx becomes 1, the slot right after the last kept
			// group once the two empty parts are gone.
			fillIdx = parts.size() - 2;
			parts.remove(parts.size() - 1);
			parts.remove(parts.size() - 1);
		}

		// handle a "fill part" somewhere in the middle
		for (int i = 1; fillIdx == -1 && i < parts.size() - 1; i++) {
			if (parts.get(i).length() == 0) {
				fillIdx = i;
				parts.remove(i);
			}
		}

		// fill with "0"
		if (fillIdx != -1) {
			// Inserting at the same index pushes later groups to the right, so "1", "2" with
			// fillIdx 1 grows to 1, 0, 0, 0, 0, 0, 0, 2; with no gap nothing is added and a short
			// list fails the count check below.
			while (parts.size() < 8) {
				parts.add(fillIdx, new String(Character.toChars(0x30)));
			}
		}

		// validate that there are exactly 8 parts
		if (parts.size() != 8) {
			throw ParsingException.newInstance("Invalid part count.");
		}

		byte[] addr = new byte[16];

		// validate each part
		for (int i = 0; i < 8; i++) {
			// Each part must be read in full as hex and fit in 16 bits, and is stored high byte
			// first: "C0A8" gives 0xC0 from the division and 0xA8 from byteValue, which keeps the
			// low eight bits.
			Strings.ScanResult<Integer> scanResult = Strings.scanInt(parts.get(i), 16);
			if (scanResult == null //
					|| scanResult.getCharsRead() != parts.get(i).length()//
					|| scanResult.getValue() < 0 //
					|| scanResult.getValue() > 0xffff) {
				throw ParsingException.newInstance("Invalid " + BsExceptionStrings.value("part[" + i + "]", parts.get(i)));
			}
			addr[2 * i] = (byte) (scanResult.getValue() / 256);
			addr[2 * i + 1] = scanResult.getValue().byteValue();
		}

		return new InAddress(addr);
	}

	private InAddress(final byte[] bytes) {
		Arguments.checkNotNull(bytes, "bytes");
		// Only 4 or 16 bytes pass, which the version choice below and every indexed method rely
		// on; the final else cannot be reached after this check.
		if (bytes.length != 4 && bytes.length != 16) {
			throw new IllegalArgumentException("addr.length(" + bytes.length + ") in [4,16]");
		}

		// create a safe version of the input
		this.bytes = new byte[bytes.length];
		System.arraycopy(bytes, 0, this.bytes, 0, bytes.length);

		// set the version
		if (bytes.length == 4) {
			version = InAddressVersion.V4;
		} else if (bytes.length == 16) {
			version = InAddressVersion.V6;
		} else {
			throw new AssertionError("Invalid: bytes.length");
		}
	}

	private final String toStringV4() {
		if (version != InAddressVersion.V4) {
			throw new AssertionError(BsExceptionStrings.equal("version", version, "InAddressVersion.V4", InAddressVersion.V4));
		}
		return String.format("%d.%d.%d.%d", addr(0), addr(1), addr(2), addr(3));
	}

	private final String toStringV6Shrink() {
		if (version != InAddressVersion.V6) {
			throw new AssertionError(BsExceptionStrings.equal("version", version, "InAddressVersion.V6", InAddressVersion.V6));
		}
		int[] group = new int[8];

		if (bytes.length != group.length * 2) {
			throw new AssertionError(BsExceptionStrings.equal("bytes.length", bytes.length, "group.length * 2", group.length * 2));
		}

		// transform all the bytes into the internal group code
		for (int i = 0; i < group.length; i++) {
			// Builds eight 16-bit group values, each from two unsigned bytes, high byte first.
			group[i] = addr(2 * i) * 256 + addr(2 * i + 1);
		}

		// find the longest sub sequence of zeros
		int zeroIdx = 0;
		// zeroIdx and zeroLen track the current run; zeroLongestLen stays 0 when there is no run
		// of at least two zero groups, and the printing loop then writes every group.
		int zeroLen = 0;
		int zeroLongestIdx = 0;
		int zeroLongestLen = 0;
		// Tracks the longest run of zero groups. Ties keep the earliest run because only a
		// strictly longer run replaces it. A single zero group is no run (RFC 5952, 4.2.2).
		for (int i = 0; i < group.length; i++) {
			if (group[i] == 0) {
				if (zeroLen == 0) {
					zeroIdx = i;
				}
				zeroLen += 1;
				if (zeroLen > zeroLongestLen && zeroLen > 1) {
					zeroLongestIdx = zeroIdx;
					zeroLongestLen = zeroLen;
				}
			} else {
				zeroLen = 0;
			}
		}

		// create the short representation
		StringBuilder sb = new StringBuilder(100);

		// Inside the chosen run, only its first group adds a ':', plus its last group if the run
		// reaches the end; outside the run, each group after the first gets a leading ':'. Traces:
		// 1:0:0:0:0:0:0:2 gives "1", then ":" at group 1, then ":2", so 1::2; all zeros gives ":"
		// at group 0 and at group 7, so "::". Groups print in uppercase hex without leading zeros.
		for (int i = 0; i < group.length; i++) {
			if (i >= zeroLongestIdx && i < zeroLongestIdx + zeroLongestLen) {
				if (i == zeroLongestIdx) {
					sb.append(':');
				} else if (i == group.length - 1) {
					sb.append(':');
				}
			} else {
				if (i > 0) {
					sb.append(':');
				}
				sb.append(String.format("%X", group[i]));
			}
		}

		return sb.toString();
	}

	private final String toStringV6Expand() {
		if (version != InAddressVersion.V6) {
			throw new AssertionError(BsExceptionStrings.equal("version", version, "InAddressVersion.V6", InAddressVersion.V6));
		}
		// Every group is four uppercase hex digits with leading zeros, e.g. ::1 gives
		// 0000:0000:0000:0000:0000:0000:0000:0001.
		return String.format("%02X%02X:%02X%02X:%02X%02X:%02X%02X:%02X%02X:%02X%02X:%02X%02X:%02X%02X", addr(0), addr(1),
				addr(2), addr(3), addr(4), addr(5), addr(6), addr(7), addr(8), addr(9), addr(10), addr(11), addr(12), addr(13),
				addr(14), addr(15));
	}

	// ------------------- //
	// Static Final Values //
	// ------------------- //

	public static final InAddress LOOPBACK_V4 = newInstance("127.0.0.1");
	public static final InAddress LOOPBACK_V6 = newInstance("::1");

}
