/*
 * Checks Base16 and Base64 encoding and decoding, both directly and through the options that add
 * line breaks, trailing new lines or omit padding, and through the stores of credentials and
 * status buffers that keep binary data as Base64 text. Decoding is tested to reject every
 * malformed form rather than repair it. The viaFile helper pushes each store through a text file
 * so the encoded strings are shown to survive the textual format.
 */
package de.galberex.xzwo.rfc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.galberex.base.Buffer;
import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;
import de.galberex.xzwo.cs.status.CsStatusItemBuffer;
import de.galberex.xzwo.pb.PbNlfFlag;
import de.galberex.xzwo.sipauth.SipauthCredentials;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Base16 and base64 (RfcBaseEncode/Decode, RfcBaseOptions), as used for stored passwords and status buffers. */
class RfcBaseTest {

	@TempDir
	Path dir;

	/**
	 * Encodes to a file and decodes it again with the textual encoding, so equality afterwards
	 * proves the values survive as text.
	 */
	private Store viaFile(final Store store) throws Exception {
		final File file = dir.resolve("store.txt").toFile();
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	/**
	 * Builds a buffer of the string's US-ASCII bytes, used for both input data and expected
	 * output.
	 */
	private static Buffer ascii(final String s) {
		return Buffer.copyOf(s.getBytes(StandardCharsets.US_ASCII));
	}

	@Test
	void passwordsAndStatusBuffersAreStoredAsBase64() throws Exception {
		// The second StoreOptions argument true lets the password be written; the password's UTF-8
		// form is 5 bytes because its non-ASCII letter takes two, so Base64 gives 8 characters
		// ending in one "=".
		final SipauthCredentials credentials = SipauthCredentials.Builder.newInstance()
				.setUserName("alice").setPassword("p\u00E4ss").build();
		final Store stored = credentials.store(StoreOptions.newInstance(false, true));
		assertEquals("cMOkc3M=", stored.getValue("passwordBase64").get());
		assertFalse(stored.getValue("password").isPresent());
		assertEquals(credentials, SipauthCredentials.restore(viaFile(stored)));

		// Four bytes make one full 3-byte group (4 characters) plus one byte (2 characters and
		// "=="); the high bytes exercise the "+" and "/" characters of the standard alphabet.
		final CsStatusItemBuffer item = CsStatusItemBuffer.newInstance(Buffer.copyOf(new byte[] { 0, 1, -2, -1 }));
		final Store itemStore = item.store();
		assertEquals("AAH+/w==", itemStore.getValue("value").get());
		assertEquals(item, CsStatusItemBuffer.restore(viaFile(itemStore)));
	}

	@Test
	void encodeGivesTheRfc4648TestVectors() {
		// Entry i encodes the first i bytes of "foobar"; Base64 pads by input length modulo 3 (1
		// byte gives "==", 2 give "=", 0 none) and Base16 writes two uppercase hex digits per
		// byte.
		final String[] base64 = { "", "Zg==", "Zm8=", "Zm9v", "Zm9vYg==", "Zm9vYmE=", "Zm9vYmFy" };
		final String[] base16 = { "", "66", "666F", "666F6F", "666F6F62", "666F6F6261", "666F6F626172" };
		for (int i = 0; i < base64.length; i++) {
			final Buffer data = ascii("foobar".substring(0, i));
			assertEquals(base64[i], RfcBaseEncode.encodeToString(data, RfcBaseEncoding.BASE64));
			assertEquals(base16[i], RfcBaseEncode.encode(data, RfcBaseEncoding.BASE16));
		}
	}

	@Test
	void decodeIsStrict() throws ParsingException {
		assertEquals(ascii("foobar"), RfcBaseDecode.decodeString_("Zm9vYmFy", RfcBaseEncoding.BASE64));
		assertEquals(ascii("fo"), RfcBaseDecode.decodeString_("Zm8=", RfcBaseEncoding.BASE64));
		assertEquals(Buffer.getEmptyInstance(), RfcBaseDecode.decodeString_("", RfcBaseEncoding.BASE64));
		// Base16 takes either letter case
		assertArrayEquals(new byte[] { 10, -85 }, RfcBaseDecode.decodeString_("0aAB", RfcBaseEncoding.BASE16).toByteArray());
		// Rejected: length not a multiple of 4, surplus padding, data after padding, a lone
		// character, line breaks, a space, the "-" outside the standard alphabet, and
		// "Zh=="/"Zm9=" whose last character carries non-zero bits that padding leaves unused.
		for (final String bad : new String[] { "Zm8", "Zm8==", "Zg=a", "Z", "Zm9v\r\nYmFy", "Zm9v Ymfy", "Zm-8", "Zh==", "Zm9=" }) {
			assertThrows(ParsingException.class, () -> RfcBaseDecode.decodeString_(bad, RfcBaseEncoding.BASE64), bad);
		}
		// Odd length, a non-hex digit and an embedded space each fail Base16 decoding.
		for (final String bad : new String[] { "ABC", "0G", "0 A" }) {
			assertThrows(ParsingException.class, () -> RfcBaseDecode.decodeString_(bad, RfcBaseEncoding.BASE16), bad);
		}
		// bytes outside ASCII are no alphabet characters
		assertThrows(ParsingException.class, () -> RfcBaseDecode.decode_(Buffer.copyOf(new byte[] { 'Z', 'g', '=', (byte) 0xBD }), RfcBaseEncoding.BASE64));
		// decode_ takes a buffer instead of a string and gives the same bytes, here "Zg==" to "f".
		assertEquals(ascii("f"), RfcBaseDecode.decode_(ascii("Zg=="), RfcBaseEncoding.BASE64));
	}

	@Test
	void encodeOptionsPaddingLinesAndNewLines() throws Exception {
		final Buffer data = ascii("foobarfoo!");
		// "foobarfoo!" is 10 bytes, giving three full groups plus "IQ==", 16 characters; line
		// length 4 splits them into four lines, and the trailing-new-line flag ends even the last
		// with CRLF.
		final RfcBaseOptions pem = RfcBaseOptions.Builder.newInstance()
				.setFlags(RfcBaseFlag.ENCODE_ENSURE_TRAILING_NLF).setOutputLineLength(4).setOutputNlf(PbNlfFlag.CRLF).build();
		assertEquals("Zm9v\r\nYmFy\r\nZm9v\r\nIQ==\r\n",
				new String(RfcBaseEncode.encodeWithOptions(data, RfcBaseEncoding.BASE64, pem).toByteArray(), StandardCharsets.US_ASCII));
		// Omitting padding drops "==" to leave 14 characters; line length 8 breaks after the first
		// 8, and without the trailing flag the last 6 end with no new line.
		final RfcBaseOptions lf = RfcBaseOptions.Builder.newInstance()
				.setFlags(RfcBaseFlag.ENCODE_OMIT_PADDING).setOutputLineLength(8).setOutputNlf(PbNlfFlag.LF).build();
		assertEquals("Zm9vYmFy\nZm9vIQ",
				new String(RfcBaseEncode.encodeWithOptions(data, RfcBaseEncoding.BASE64, lf).toByteArray(), StandardCharsets.US_ASCII));
		// no trailing new line for empty output, even when requested
		assertEquals(0, RfcBaseEncode.encodeWithOptions(Buffer.getEmptyInstance(), RfcBaseEncoding.BASE64, pem).size());
		// Storing and restoring the options through text must keep flags, line length and new-line
		// kind.
		assertEquals(pem, RfcBaseOptions.restore(viaFile(pem.store(StoreOptions.newInstance(false, false)))));
	}
}
