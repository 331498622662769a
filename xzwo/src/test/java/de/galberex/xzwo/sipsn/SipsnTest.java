/*
 * Checks the SIP syntax value types: each parses its text, normalises where the grammar allows
 * (parameter order, header name case, status code ranges) and encodes back. Strict entry points
 * throw ParsingException, fromString variants return empty, and skip helpers return an end index.
 * Equality of token values ignores case, and normalisation is checked under a Turkish default
 * locale to show that case mapping does not depend on it.
 */
package de.galberex.xzwo.sipsn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.Strings;

import de.galberex.xzwo.sipreg.SipregOptions;
import de.galberex.xzwo.sipua.SipuaOptions;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SIP syntax values: parse, validate, encode. */
class SipsnTest {

	/**
	 * Fresh temporary directory for each test, used for the store and User-Agent files.
	 */
	@TempDir
	Path dir;

	@Test
	void syntaxValuesParseNormalizeAndEncode() throws Exception {
		// A route has a quoted display name, an IRI in angle brackets and generic parameters after
		// ">"; encoding then decoding must give an equal route.
		final SipsnRoute route = SipsnRoute.decode("\"P\" <sip:p1.example.com;lr>;x=1");
		assertEquals("P", route.getDisplayName().toString());
		assertEquals("sip:p1.example.com;lr", route.getIri().toUri());
		assertEquals(";x=1", route.getGenericParams().encode());
		assertEquals(route, SipsnRoute.decode(route.encode()));
		// A bare IRI is accepted and gains angle brackets when encoded.
		assertEquals("<sip:a@b.example>", SipsnRoute.decode("sip:a@b.example").encode());

		// Parameters are sorted by name on encode, so ";b=2;a" becomes ";a;b=2".
		assertEquals(";a;b=2", SipsnGenericParams.decode(";b=2;a").encode());
		// A maddr value that is a bracketed IPv6 host decodes to the host-valued parameter
		// subclass.
		assertTrue(SipsnGenericParam.decode("maddr=[::1]") instanceof SipsnGenericParamWithHostValue);
		// Decoding removes the quotes and the backslash escape; newInstance with encode adds both
		// back.
		assertEquals("a\"b", SipsnQuotableString.decode("\"a\\\"b\"").toString());
		assertEquals("\"a\\\"b\"", SipsnQuotableString.newInstance("a\"b").encode());
		// A q-value is held in thousandths, so "0.5" gives 500 and 500 encodes with three decimals
		// as "0.500".
		assertEquals(500, SipsnQvalue.decode("0.5").intValue());
		assertEquals("0.500", SipsnQvalue.newInstance(500).encode());
		assertEquals("Busy here", SipsnStatusCode.fromInt(486).get().getReasonPhrase().get());
		assertEquals("Length required", SipsnStatusCode.fromInt(411).get().getReasonPhrase().get());
		// The compact form "i" expands to its full name, and any letter case is rewritten as
		// capitalised words.
		assertEquals("Call-Id", SipsnMessageHeaderName.newInstance("i").normalize().toString());
		assertEquals("Content-Type", SipsnMessageHeaderName.newInstance("cONTENT-type").normalize().toString());
		// The Call-ID is 14 characters, "@" and a 16-character host, 31 in all; skipCallId returns
		// the index after the last character it accepts, here the full length.
		assertEquals(31, SipsnSkip.skipCallId(Strings.getCodePoints("a84b4c76e66710@pc33.atlanta.com"), 0));

		// Spaces are allowed, 403 already lies in 400-404 and is merged, and the result is sorted
		// as "400-404,486"; the store round trip must keep the set.
		final SipsnStatusCodeFrom400To999Set set = SipsnStatusCodeFrom400To999Set.newInstance("486, 400-404,403");
		assertEquals("400-404,486", set.toString());
		final File file = dir.resolve("set.txt").toFile();
		set.store().encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		assertEquals(set, SipsnStatusCodeFrom400To999Set.restore(
				Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build()));
	}

	/** Each parser refuses malformed text the way its entry point promises. */
	@Test
	void parsersRejectMalformedInput() {
		// A display name without angle brackets, a missing ">" and an empty parameter after ";"
		// each throw.
		assertThrows(ParsingException.class, () -> SipsnRoute.decode("\"P\" sip:p1.example.com"));
		assertThrows(ParsingException.class, () -> SipsnRoute.decode("<sip:p1.example.com"));
		assertThrows(ParsingException.class, () -> SipsnRoute.decode("<sip:p1.example.com>;"));
		// fromString gives empty for the space inside the host instead of throwing.
		assertFalse(SipsnRoute.fromString("<sip:p1 example.com>").isPresent());
		assertThrows(ParsingException.class, () -> SipsnGenericParam.decode("a="));
		assertThrows(ParsingException.class, () -> SipsnGenericParams.decode(";a=1;"));
		// Quoted strings fail when the opening quote is missing, an inner quote is unescaped, the
		// closing quote is missing, or the last quote is escaped and so leaves the string open.
		assertThrows(ParsingException.class, () -> SipsnQuotableString.decode("abc\""));
		assertThrows(ParsingException.class, () -> SipsnQuotableString.decode("\"a\"b\""));
		assertThrows(ParsingException.class, () -> SipsnQuotableString.decode("\"abc"));
		assertThrows(ParsingException.class, () -> SipsnQuotableString.decode("\"abc\\\""));
		// skipComment returns the start index 0 when nesting does not close, and 7, the full
		// length, for a balanced nested comment.
		assertEquals(0, SipsnSkip.skipComment(Strings.getCodePoints("(a(b)"), 0));
		assertEquals(7, SipsnSkip.skipComment(Strings.getCodePoints("(a(b)c)"), 0));
		assertFalse(SipsnToken.isOk("a b"));
		assertFalse(SipsnMessageHeaderName.fromString("").isPresent());
		// TTL accepts 255 but not 256; a q-value above 1 or with four decimals is refused.
		assertFalse(SipsnTtl.fromString("256").isPresent());
		assertTrue(SipsnTtl.fromString("255").isPresent());
		assertFalse(SipsnQvalue.fromString("1.5").isPresent());
		assertFalse(SipsnQvalue.fromString("0.1234").isPresent());
		// Decoding "-1" gives an instance marked invalid instead of throwing.
		assertTrue(SipsnQvalue.decode("-1").isInvalidInstance());
		// 99 and 1000 lie outside the three-digit range, so no status code is found.
		assertFalse(SipsnStatusCode.fromInt(99).isPresent());
		assertFalse(SipsnStatusCode.fromInt(1000).isPresent());
	}

	/** A token value compares case-insensitively; encode keeps the case given. */
	@Test
	void genericParamTokenValueIsNormalisedForComparison() throws Exception {
		// Token values compare and hash without case, yet encode keeps the case given.
		final SipsnGenericParam upper = SipsnGenericParam.decode("transport=UDP");
		final SipsnGenericParam lower = SipsnGenericParam.decode("transport=udp");
		assertEquals(lower, upper);
		assertEquals(lower.hashCode(), upper.hashCode());
		assertEquals("transport=UDP", upper.encode());
		assertNotEquals(SipsnGenericParam.decode("transport=tcp"), lower);
		assertEquals(SipsnGenericParams.decode(";transport=udp"), SipsnGenericParams.decode(";transport=UDP"));
	}

	/** Header names and token values with a capital I normalise the same under a Turkish default locale. */
	@Test
	void normalisationIgnoresTheDefaultLocale() throws Exception {
		// Under a Turkish default locale, lowercasing "I" gives a dotless i and uppercasing "i" a
		// dotted capital, so the checks only pass if normalisation uses locale-independent case
		// mapping; the finally block restores the locale so later tests are unaffected.
		final Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.forLanguageTag("tr-TR"));
		try {
			assertEquals("Sip-If-Match", SipsnMessageHeaderName.newInstance("SIP-If-Match").normalize().toString());
			assertEquals(SipsnGenericParam.decode("comp=sigcomp"), SipsnGenericParam.decode("comp=SIGCOMP"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	/** Range text is all or nothing; a stored list drops only its bad entries. */
	@Test
	void statusCodeRanges() {
		// A bad part, a code below 400 or a range with two dashes makes the whole text invalid.
		assertFalse(SipsnStatusCodeFrom400To999Set.fromString("400,40x").isPresent());
		assertFalse(SipsnStatusCodeFrom400To999Set.fromString("399").isPresent());
		assertFalse(SipsnStatusCodeFrom400To999Set.fromString("400-410-420").isPresent());
		// A reversed range is normalised to low-high.
		assertEquals("400-410", SipsnStatusCodeFrom400To999Set.newInstance("410-400").toString());
		// Two indexed entries, one unparseable and one valid; restore keeps 486 and drops "4x".
		final Store store = Store.Builder.newInstance()
				.setValue(StoreAddress.fromIndex(0, 2), "4x")
				.setValue(StoreAddress.fromIndex(1, 2), "486")
				.build();
		assertEquals("486", SipsnStatusCodeFrom400To999Set.restore(store).toString());
	}

	/** A comment followed by a further product, in User-Agent and Server values. */
	@Test
	void userAgentWithACommentBeforeAProduct() throws Exception {
		// A comment may sit between products, and a trailing space after a comment is accepted.
		assertTrue(SipsnUserAgent.isOk("Softphone/Beta1.5 (Linux; x86_64) libfoo/2.1"));
		assertTrue(SipsnServer.isOk("Softphone/Beta1.5 (Linux; x86_64) libfoo/2.1"));
		assertTrue(SipsnUserAgent.isOk("Gateway/2.4 (Linux) "));
		final File file = dir.resolve("ua.txt").toFile();
		// One file holds keys for two different option types, each reading its own key from the
		// same store.
		Files.write(file.toPath(), "rfc3261UserAgent = \"Gateway/2.4 (Linux) sipstack/1.0\"\nuserAgent = \"Registrar (x) r/1\"\n"
				.getBytes(StandardCharsets.UTF_8));
		final Store store = Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
		assertEquals("Gateway/2.4 (Linux) sipstack/1.0", SipuaOptions.restore(store).getRfc3261UserAgent().get().toString());
		assertEquals("Registrar (x) r/1", SipregOptions.restore(store).getUserAgent().get().toString());
	}
}
