/*
 * Checks parsing and encoding of SIP and TEL IRIs, including escapes, parameters the code does not
 * interpret, strict refusal of malformed text, and the store round trips of the address and reason
 * values built from them. Normalisation rules for privacy sets and transport defaults are checked
 * last. The viaText helper pushes each store through a text file so that round trips include the
 * textual format.
 */
package de.galberex.xzwo.sipbn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableSet;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.xzwo.sipsn.SipsnDisplayName;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SIP and TEL IRIs, and the SIP base values stored with them. */
class SipbnTest {

	@TempDir
	Path dir;

	private Store viaText(final Store store) throws Exception {
		final File file = dir.resolve("store.txt").toFile();
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	@Test
	void sipAndTelIrisAndAddressesRoundTrip() throws Exception {
		// One IRI covers scheme, user, password, host, port, transport and the lr flag; encode
		// must give back the input character for character.
		final SipbnSipIri sip = SipbnSipIri.decode("sips:alice:pw@example.com:5061;transport=tls;lr");
		assertEquals(SipbnScheme.SIPS, sip.getScheme());
		assertEquals("alice", sip.getUser().get().toString());
		assertEquals("pw", sip.getPassword().get().toString());
		assertEquals(5061, sip.getPort().get().intValue());
		assertEquals(SipbnTransport.TLS, sip.getTransportParameter().get());
		assertTrue(sip.isLrParameter());
		assertEquals("sips:alice:pw@example.com:5061;transport=tls;lr", sip.encode());
		// The escaped user is unescaped to "a b" when read and escaped again as %20 on encode.
		final SipbnSipIri escaped = SipbnSipIri.decode("sip:a%20b@example.com");
		assertEquals("a b", escaped.getUser().get().toString());
		assertEquals("sip:a%20b@example.com", escaped.encode());

		// The number keeps its "-" separators as written; ext and phone-context are separate
		// accessors and encode keeps the given order.
		final SipbnTelIri tel = SipbnTelIri.decode("tel:+49-30-1234;ext=12;phone-context=example.com");
		assertEquals("+49-30-1234", tel.getNumber().get().toString());
		assertEquals("12", tel.getExt().get().toString());
		assertEquals("example.com", tel.getPhoneContext().get());
		assertEquals("tel:+49-30-1234;ext=12;phone-context=example.com", tel.encode());

		// The SIP IRI is converted to the other IRI type the address holds, then paired with a
		// display name; the round trip covers both.
		final SipbnAddress address = SipbnAddress.newInstance(sip.encodeToSipsnIri(), SipsnDisplayName.newInstance("Alice"));
		assertEquals(address, SipbnAddress.restore(viaText(address.store())));
		// Status 486 with a redirection address; store(false) keeps the default reason phrase out
		// of the store.
		final SipbnReason reason = SipbnReason.Builder.newInstance().setStatusCode(486).setRedirectionAddress(address).build();
		assertEquals(reason, SipbnReason.restore(viaText(reason.store(false))));
	}

	/** Malformed IRIs are refused, none is cut short to a valid prefix. */
	@Test
	void rejectsMalformedIris() {
		// Empty IRI, empty user, empty port, a trailing ";", an empty parameter and a TEL IRI
		// given to the SIP parser must all be absent instead of cut back to a valid prefix.
		for (final String s : new String[] {"sip:", "sip:@example.com", "sip:example.com:", "sip:example.com;",
				"sip:example.com;;lr", "tel:+49"}) {
			assertFalse(SipbnSipIri.fromString(s).isPresent(), s);
		}
		// Wrong scheme, a missing number, separators only, an empty ext value and letters in the
		// number each make the TEL parser return nothing.
		for (final String s : new String[] {"sip:+49", "tel:;ext=1", "tel:+--", "tel:+49;ext=", "tel:+4930abc"}) {
			assertFalse(SipbnTelIri.fromString(s).isPresent(), s);
		}
		assertFalse(SipbnTelIriNumber.fromString("+49abc").isPresent());
		// Both the number parser and the transport lookup give empty results for unknown input
		// instead of throwing.
		assertFalse(SipbnTransport.tryDecode("quic").isPresent());
	}

	/** Forms the grammar allows decode without error and encode again without loss. */
	@Test
	void acceptsValidIrisWithoutLoss() throws Exception {
		// An empty password after the colon is allowed and leaves the user unchanged.
		final SipbnSipIri emptyPassword = SipbnSipIri.decode("sip:alice:@example.com");
		assertEquals("alice", emptyPassword.getUser().get().toString());
		assertEquals("sip:bob@example.com;foo=bar", SipbnSipIri.decode("sip:bob@example.com;foo=bar").encode());
		// "sgid" must not set the sg flag although it starts the same way; lr is still seen and
		// all parameters, known or not, are re-encoded in their input order.
		final SipbnSipIri others = SipbnSipIri.decode("sip:bob@example.com;lr;sgid=7;ob;foo=bar");
		assertTrue(others.isLrParameter() && !others.isSgParameter());
		assertEquals("sip:bob@example.com;lr;sgid=7;ob;foo=bar", others.encode());
		// Values of uninterpreted parameters take part in equality.
		assertNotEquals(SipbnSipIri.decode("sip:bob@example.com;foo=1"), SipbnSipIri.decode("sip:bob@example.com;foo=2"));
		// The transport value is matched without regard to case.
		assertEquals(SipbnTransport.TLS, SipbnSipIri.decode("sip:example.com;transport=TLS").getTransportParameter().get());
		// A local number without "+" is accepted when a phone-context is given.
		final SipbnTelIri local = SipbnTelIri.decode("tel:7042;phone-context=example.com");
		assertEquals("7042", local.getNumber().get().toString());
		assertEquals("tel:7042;phone-context=example.com", local.encode());
	}

	/** A reason phrase left at its default is not stored; an explicitly empty one is stored as such. */
	@Test
	void reasonStoresOnlyNonDefaultTexts() throws Exception {
		// Status 486 has the default phrase "Busy here", which is written only when store is
		// called with true.
		final SipbnReason byDefault = SipbnReason.Builder.newInstance().setStatusCode(486).build();
		assertFalse(byDefault.store(false).getValue("reasonPhrase").isPresent());
		assertEquals("Busy here", byDefault.store(true).getValue("reasonPhrase").get());
		// An explicitly empty phrase is stored as reasonPhraseDefault = false with no text, so
		// restore can tell it from the default and the two objects differ.
		final SipbnReason empty = SipbnReason.Builder.newInstance().setStatusCode(486)
				.setReasonPhrase(Optional.<String>empty()).build();
		assertFalse(empty.store(false).getValueBool(StoreAddress.newInstance("reasonPhraseDefault")).get());
		assertEquals(empty, SipbnReason.restore(viaText(empty.store(false))));
		assertNotEquals(byDefault, empty);
	}

	/** Privacy "none" goes when other values are present; transports give their default port. */
	@Test
	void privacyNormalisationAndTransportDefaults() {
		// NONE is dropped when another privacy value is present, but kept when it is alone.
		assertEquals(ImmutableSet.of(SipbnPrivacy.RFC3323_USER),
				SipbnPrivacy.normalize(ImmutableSet.of(SipbnPrivacy.RFC3323_NONE, SipbnPrivacy.RFC3323_USER)));
		assertEquals(ImmutableSet.of(SipbnPrivacy.RFC3323_NONE), SipbnPrivacy.normalize(ImmutableSet.of(SipbnPrivacy.RFC3323_NONE)));
		// Transport names decode regardless of case; TLS defaults to port 5061 and UDP to 5060.
		assertEquals(5061, SipbnTransport.tryDecode("TLS").get().getPortDefault().intValue());
		assertEquals(5060, SipbnTransport.tryDecode("udp").get().getPortDefault().intValue());
		assertTrue(SipbnTransport.TLS.isSecure() && !SipbnTransport.UDP.isReliable());
	}
}
