/*
 * Exercises Iri end to end on fixed strings. It parses through newInstance, fromString,
 * fromStringOrFail and isOk, reads parts with the extract methods, and builds altered copies with
 * the insert methods. The plain extract methods return an Optional that is empty for a missing
 * part, while the OrFail forms throw. Each insert result is checked by comparing its whole
 * toString. Percent-encoding goes through IriPct and URI conversion through convertToUri, and the
 * segments helper turns a segment list into plain strings so it compares with List.of.
 */
package de.galberex.xzwo.iri;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Optional;
import de.galberex.base.ValueMissingException;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** IRIs (RFC 3987): parse, extract and insert parts, percent-encoding, conversion to URI. */
class IriTest {

	/**
	 * Collects each segment's toString in iteration order. An IRI with no path gives an empty
	 * list, as the query-only IRI in missingPartsAreEmptyOrThrow shows.
	 */
	private static List<String> segments(final Iri iri) {
		final List<String> result = new ArrayList<>();
		for (final IriPathSegment segment : iri.extractPathSegments()) {
			result.add(segment.toString());
		}
		return result;
	}

	@Test
	void extractInsertAndEncode() throws Exception {
		final Iri iri = Iri.newInstance("http://user@example.com:8080/a/b?q=1#f");
		assertEquals("http", iri.extractSchemeOrFail().toString());
		assertEquals("example.com", iri.extractHostOrFail().toString());
		assertEquals(8080L, iri.extractPortOrFail().longValue());
		assertEquals("user", iri.extractUserinfoOrFail().toString());
		assertEquals("user@example.com:8080", iri.extractAuthorityOrFail().toString());
		assertEquals("/a/b", iri.extractPathOrFail().toString());
		// the path "/a/b" splits at every '/', so the leading empty segment marks it absolute
		assertEquals(List.of("", "a", "b"), segments(iri));
		// Putting the extracted segments "", "a", "b" back with flags true, false rebuilds an Iri
		// equal to the input. With true, true the segments x and y give "/x/y/", with a trailing
		// slash.
		assertEquals(iri, iri.insertPathSegments(iri.extractPathSegments(), true, false));
		assertEquals("q=1", iri.extractQueryOrFail().toString());
		assertEquals("f", iri.extractFragmentOrFail().toString());

		// An empty Optional drops the port together with its colon, while a new port replaces 8080
		// in place; every other part stays as it was.
		assertEquals("http://user@example.com/a/b?q=1#f", iri.insertPort(Optional.<IriPort>empty()).toString());
		assertEquals("http://user@example.com:5061/a/b?q=1#f", iri.insertPort(IriPort.newInstance(5061)).toString());
		// The IPv6 literal keeps its brackets, and the existing port follows it.
		assertEquals("http://user@[::1]:8080/a/b?q=1#f", iri.insertHost(IriHost.newInstance("[::1]")).toString());
		assertEquals("http://user@example.com:8080/a/b#f", iri.insertQuery(Optional.<IriQuery>empty()).toString());
		assertEquals("http://user@example.com:8080/x/y/?q=1#f", iri.insertPathSegments(
				IriPathSegmentList.of(IriPathSegment.newInstance("x"), IriPathSegment.newInstance("y")), true, true).toString());
		assertEquals("https://user@example.com:8080/a/b?q=1#f", iri.insertScheme(IriScheme.newInstance("https")).toString());

		// With the flag true, a space becomes '+' and '/' becomes %2F. The character U+00FC is
		// UTF-8 C3 BC, giving %C3%BC. decode turns %20 back into a space.
		assertEquals("a+b%2F%C3%BC", IriPct.encode("a b/\u00FC", true));
		assertEquals("a b/\u00FC", IriPct.decode("a%20b%2F%C3%BC"));
		// Only the non-ASCII path character is escaped, using the same UTF-8 bytes as IriPct.
		assertEquals("http://example.com/%C3%BC", Iri.newInstance("http://example.com/\u00FC").convertToUri());
	}

	@Test
	void invalidIrisAreRejected() {
		// Each string breaks one rule: it is empty, has a space in the host, has an unclosed IPv6
		// bracket, has a letter in the port, has '%' followed by a non-hex digit, has a second
		// '#', or has angle brackets in the path.
		for (final String bad : new String[] { "", "http://exa mple.com/", "http://[::1/",
				"http://a:80x/", "http://a/%G0", "http://a/b#c#d", "http://a/<b>" }) {
			assertFalse(Iri.isOk(bad), bad);
			// isOk and fromString must agree; the message argument names the failing string.
			assertFalse(Iri.fromString(bad).isPresent(), bad);
		}
		// The two factories report invalid input with different exception types.
		assertThrows(IriInvalidException.class, () -> Iri.fromStringOrFail("http://a b"));
		assertThrows(IllegalArgumentException.class, () -> Iri.newInstance("no scheme"));
		// Accepted forms include a scheme with no authority, an IPv4 host with port 65535, an IPv6
		// literal and an IPvFuture literal.
		assertTrue(Iri.isOk("sip:alice@example.com;transport=tcp"));
		assertTrue(Iri.isOk("urn:example:a"));
		assertTrue(Iri.isOk("http://192.0.2.1:65535/"));
		assertTrue(Iri.isOk("http://[2001:db8::1]/"));
		assertTrue(Iri.isOk("http://[v1.x]/"));
		assertFalse(IriHost.fromString("[2001:db8::1").isPresent());
		// A scheme may not contain a space or start with a digit.
		assertFalse(IriScheme.fromString("ht tp").isPresent());
		assertFalse(IriScheme.fromString("1http").isPresent());
	}

	@Test
	void missingPartsAreEmptyOrThrow() throws Exception {
		final Iri iri = Iri.newInstance("urn:example:a");
		// "urn:example:a" has no authority, so port and host are absent as well.
		assertFalse(iri.extractAuthority().isPresent());
		assertFalse(iri.extractPort().isPresent());
		assertFalse(iri.extractFragment().isPresent());
		// Without an authority, the rootless path "example:a" is a single segment with no leading
		// empty string.
		assertEquals(List.of("example:a"), segments(iri));
		// A query directly after the authority leaves no path, so there are no segments.
		assertTrue(Iri.newInstance("http://a?q").extractPathSegments().isEmpty());
		assertThrows(ValueMissingException.class, () -> iri.extractHostOrFail());
		// The fragment is appended after the path where there was none.
		assertEquals("urn:example:a#x", iri.insertFragment(IriFragment.newInstance("x")).toString());
		// a rootless path is made absolute before an authority is put in front of it
		assertEquals("urn://example.com/example:a", iri.insertAuthority(IriAuthority.newInstance("example.com")).toString());
	}

	@Test
	void nonAsciiCharactersAreAllowedAndEscapedForUris() {
		// ucschar (RFC 3987) includes the supplementary planes, e.g. U+10000
		final String bmp = "http://example.com/\u00E4?\u00F6#\u00FC";
		final String supplementary = "http://example.com/\uD800\uDC00";
		assertTrue(Iri.isOk(bmp));
		assertTrue(Iri.isOk(supplementary));
		// The surrogate pair stays together as the one character U+10000.
		assertEquals("/\uD800\uDC00", Iri.newInstance(supplementary).extractPath().get().toString());
		final IriPathSegmentList segments = Iri.newInstance(supplementary).extractPathSegments();
		// store followed by restore gives an equal list.
		assertEquals(segments, IriPathSegmentList.restore(segments.store()));
		// U+10000 is UTF-8 F0 90 80 80, and each of the four bytes is escaped.
		assertEquals("http://example.com/%F0%90%80%80", Iri.newInstance(supplementary).convertToUri());
		// The query is still split off as "q" after a supplementary character.
		assertEquals("q", Iri.newInstance(supplementary + "?q").extractQuery().get().toString());
		// A supplementary character in the host passes through insertPath unchanged.
		assertEquals("http://\uD800\uDC00.example/x", Iri.newInstance("http://\uD800\uDC00.example/").insertPath(IriPath.newInstance("/x")).toString());
		// iprivate only in the query
		assertTrue(Iri.isOk("http://example.com/?\uE000"));
		// U+E000 is private use: it is accepted in the query and refused in the path.
		assertFalse(Iri.isOk("http://example.com/\uE000"));
		// percent-decoding keeps invalid sequences as they are
		assertEquals("100%", IriPct.decode("100%"));
		// "100%" has nothing after '%' and "%zz" has non-hex digits; decode returns both
		// unchanged.
		assertEquals("%zz", IriPct.decode("%zz"));
		// Unreserved characters are never escaped by the one-argument encode.
		assertEquals("-._~", IriPct.encode("-._~"));
	}
}
