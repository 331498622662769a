/*
 * Checks the option objects of the SIP stack layers and the services built on them: transport,
 * transaction, dialog, user agent, registrar, plain routing, authentication, load balancing and
 * recording client. Most tests build options, pass their store through a text file with viaText
 * and expect an equal object back. Further tests pin how transport presets choose default values,
 * which keys store leaves out as defaults, how unknown keys are kept, when passwords are written,
 * and how flag sets are normalised; the keys helper reduces a store to its set of top-level
 * addresses for those checks.
 */
package de.galberex.xzwo.sipst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableSet;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.in.InAddress;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.sipauth.SipauthCredentials;
import de.galberex.xzwo.sipauth.SipauthOptions;
import de.galberex.xzwo.sipbn.SipbnTransport;
import de.galberex.xzwo.sipdi.SipdiClientAuthPolicy;
import de.galberex.xzwo.sipdi.SipdiOptions;
import de.galberex.xzwo.sipdi.SipdiRouteSet;
import de.galberex.xzwo.sipdi.SipdiServerAuthPolicy;
import de.galberex.xzwo.siplb.SiplbOptions;
import de.galberex.xzwo.siplb.SiplbTarget;
import de.galberex.xzwo.siplb.SiplbTargetList;
import de.galberex.xzwo.siprecc.SipreccOptions;
import de.galberex.xzwo.siprecmd.SiprecmdEncodingOptions;
import de.galberex.xzwo.sipreg.SipregOptions;
import de.galberex.xzwo.siprt.plain.SiprtPlainErrorFlag;
import de.galberex.xzwo.siprt.plain.SiprtPlainFlag;
import de.galberex.xzwo.siprt.plain.SiprtPlainOptions;
import de.galberex.xzwo.sipsn.SipsnRoute;
import de.galberex.xzwo.sipsn.SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap;
import de.galberex.xzwo.sipta.SiptaOptions;
import de.galberex.xzwo.siptp.SiptpAddress;
import de.galberex.xzwo.siptp.SiptpDefaults;
import de.galberex.xzwo.siptp.SiptpFlag;
import de.galberex.xzwo.siptp.SiptpFlowChangeResponse;
import de.galberex.xzwo.siptp.SiptpOptions;
import de.galberex.xzwo.sipua.SipuaDefaults;
import de.galberex.xzwo.sipua.SipuaOptions;
import de.galberex.xzwo.sipua.SipuaRfc4028Flags;
import de.galberex.xzwo.xml.ns.XmlNsNamespaceMap;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SIP stacks: transport, transaction, dialog, UA, registrar, routes, auth, load balancing,
 * recording client.
 */
class SipStacksTest {

	/**
	 * PLAIN and PRIVATE differ in the second argument; only PRIVATE makes credentials write their
	 * password.
	 */
	private static final StoreOptions PLAIN = StoreOptions.newInstance(false, false);
	private static final StoreOptions PRIVATE = StoreOptions.newInstance(false, true);

	@TempDir
	Path dir;

	/**
	 * Encodes to a file and decodes it again, so each round trip also covers the textual format.
	 */
	private Store viaText(final Store store) throws Exception {
		final File file = dir.resolve("store.txt").toFile();
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	@Test
	void sipStackOptionsRoundTrip() throws Exception {
		// Nested options for three layers: a secure transport preset with a TLS port override,
		// timer B on transactions, random CSeq on dialogs.
		final SipstOptions sipst = SipstOptions.Builder.newInstance()
				.setUpConditionName("up")
				.setTransportOptions(SiptpOptions.Builder.newInstance().setDefaults(SiptpDefaults.STANDARD_SECURE).setTlsPort(5071).build())
				.setTransactionOptions(SiptaOptions.Builder.newInstance().setTimerB(16000).build())
				.setDialogOptions(SipdiOptions.Builder.newInstance().setRandomCseq(true).build())
				.build();
		// Restore takes the record name separately from the decoded store and must rebuild an
		// equal stack.
		final SipstStack stack = SipstStack.newInstance(CsObjectRecordName.newInstance("sipst1"), sipst);
		assertEquals(stack, SipstStack.restore(stack.getName(), viaText(stack.store(false, false, CsConfigurationVariant.XZWO))));

		// Both policies name the authentication stack "auth1"; the client policy also carries
		// credentials, which is why the user-agent options are stored with PRIVATE.
		final SipdiServerAuthPolicy serverAuth = SipdiServerAuthPolicy.Builder.newInstance().setSipauthStackName("auth1").build();
		final SipdiClientAuthPolicy clientAuth = SipdiClientAuthPolicy.Builder.newInstance().setSipauthStackName("auth1")
				.setSipauthCredentials(SipauthCredentials.Builder.newInstance().setUserName("alice").setPassword("abc").build()).build();
		final SipuaOptions sipua = SipuaOptions.Builder.newInstance().setDefaults(SipuaDefaults.ETSI_TS_103_389)
				.setBaseSipstStackName("sipst1").setRfc3261ClientAuthPolicy(clientAuth).build();
		assertEquals(sipua, SipuaOptions.restore(viaText(sipua.store(PRIVATE))));
		final SipregOptions sipreg = SipregOptions.Builder.newInstance().setSipstStackName("sipst1")
				.setServerAuthPolicy(serverAuth).setMaxExpires(3600).build();
		assertEquals(sipreg, SipregOptions.restore(viaText(sipreg.store(PLAIN))));
		// A route set with one loose-routing route becomes the initial route set of the plain
		// router.
		final SipdiRouteSet.Builder routes = SipdiRouteSet.Builder.newInstance();
		routes.add(SipsnRoute.decode("<sip:p1.example.com;lr>"));
		// The error map assigns FAILOVER to the whole range 404-406 given as text.
		final SiprtPlainOptions siprt = SiprtPlainOptions.Builder.newInstance().setSipstStackName("sipst1")
				.setFlags(PbFlagSet.of(SiprtPlainFlag.OPTIONS)).setInitialRouteSet(routes.build())
				.setStatusCodeErrorFlags(SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap.Builder.newInstance()
						.putRangeStr("404-406", PbFlagSet.of(SiprtPlainErrorFlag.FAILOVER)).build()).build();
		assertEquals(siprt, SiprtPlainOptions.restore(viaText(siprt.store(PLAIN))));
		final SipauthOptions sipauth = SipauthOptions.Builder.newInstance().setServerUsrDirectoryName("users").build();
		assertEquals(sipauth, SipauthOptions.restore(viaText(sipauth.store(PLAIN))));
		// One load-balancing target referring to a route by name, with weight 3.
		final SiplbTargetList.Builder targets = SiplbTargetList.Builder.newInstance();
		targets.add(SiplbTarget.Builder.newInstance().setRouteName("route1").setWeight(3).build());
		final SiplbOptions siplb = SiplbOptions.Builder.newInstance().setRedirectSipstStackName("sipst1").setTargets(targets.build()).build();
		assertEquals(siplb, SiplbOptions.restore(viaText(siplb.store(PLAIN))));
		// Recording-client encoding options with URN UUID identifiers and the default namespace
		// map.
		final SipreccOptions siprecc = SipreccOptions.Builder.newInstance()
				.setSiprecmdEncodingOptions(SiprecmdEncodingOptions.Builder.newInstance().setIdUrnUuid(true)
						.setImplicitXmlNsNamespaceMap(XmlNsNamespaceMap.getDefaultInstance()).build()).build();
		assertEquals(siprecc, SipreccOptions.restore(viaText(siprecc.store(false))));
	}

	/** Transport presets give each profile its defaults; every preset has its own flags. */
	@Test
	void transportPresets() {
		// The secure preset disables UDP and TCP, the standard one sets no flags, and the loop
		// checks that no preset disables every flag at once.
		assertEquals(PbFlagSet.of(SiptpFlag.DISABLE_UDP, SiptpFlag.DISABLE_TCP), SiptpOptions.getFlagsDefault(SiptpDefaults.STANDARD_SECURE));
		assertTrue(SiptpOptions.getFlagsDefault(SiptpDefaults.STANDARD).isEmpty());
		for (final SiptpDefaults defaults : SiptpDefaults.values()) {
			assertNotEquals(PbFlagSet.allOf(SiptpFlag.class), SiptpOptions.getFlagsDefault(defaults), defaults.toString());
		}
		// Flow idle defaults vary per preset: 3600000 for one, none for another, 64000 for the
		// standard one.
		assertEquals(3600000, SiptpOptions.getFlowMaxIdleTimeDefault(SiptpDefaults.CISCO_WEBEX).get().intValue());
		assertFalse(SiptpOptions.getFlowMaxIdleTimeDefault(SiptpDefaults.INNOVAPHONE).isPresent());
		assertEquals(64000, SiptpOptions.getFlowMaxIdleTimeDefault(SiptpDefaults.STANDARD).get().intValue());
		assertEquals(SiptpFlowChangeResponse.UNACQUIRABLE, SiptpOptions.getFlowChangeResponseTrustDefault(SiptpDefaults.CISCO_WEBEX));
		// With only the preset set, store(false) writes just "defaults"; store(true) also writes
		// the flags the preset implies.
		final SiptpOptions secure = SiptpOptions.Builder.newInstance().setDefaults(SiptpDefaults.STANDARD_SECURE).build();
		assertEquals(ImmutableSet.of("defaults"), keys(secure.store(false)));
		assertEquals(SiptpOptions.getFlagsDefault(SiptpDefaults.STANDARD_SECURE).toString(), secure.store(true).getValue("flags").get());
	}

	/** Defaults are left out of a store, an explicitly empty value is stored as -1 and read back as empty. */
	@Test
	void storesLeaveOutDefaults() throws Exception {
		// Only the changed timer appears in store(false), while store(true) writes all 15 entries.
		final SiptaOptions timerB = SiptaOptions.Builder.newInstance().setTimerB(16000).build();
		assertEquals(ImmutableSet.of("timerB"), keys(timerB.store(false)));
		assertEquals(15, timerB.store(true).entries().size());
		// An explicitly empty MTU ceiling is stored as "-1" and restored as explicitly empty, so
		// orDefault keeps it empty instead of falling back to the default.
		final SiptpOptions noMtu = SiptpOptions.Builder.newInstance().setSendUdpMtuCeiling(Optional.empty()).build();
		assertEquals("-1", noMtu.store(false).getValue("sendUdpMtuCeiling").get());
		final SiptpOptions restored = SiptpOptions.restore(viaText(noMtu.store(false)));
		assertEquals(noMtu, restored);
		assertFalse(restored.getSendUdpMtuCeiling().orDefault(SiptpOptions.getSendUdpMtuCeilingDefault()).isPresent());
		// A default stack options object writes nothing.
		assertTrue(SipstOptions.getDefaultInstance().store(false).isEmpty());
	}

	/** Keys a store does not know survive restore and store, also inside nested options. */
	@Test
	void unknownKeysAreKept() throws Exception {
		// Keys no options class knows, at top level and inside the nested transport options, must
		// come back from store exactly as given, together with the known port.
		final Store store = Store.Builder.newInstance()
				.setValue("future", "x")
				.setStore("transportOptions", Store.Builder.newInstance().setValueInt("port", 5070).setValue("later", "y").build())
				.build();
		final SipstOptions options = SipstOptions.restore(store);
		assertEquals(5070, options.getTransportOptions().getPort().get().intValue());
		assertEquals(store, options.store(false));
	}

	/** Passwords are stored only with private data, Base64-encoded; the plain form is still read. */
	@Test
	void credentialsStorePasswordOnlyAsPrivateData() {
		// "abc" is 3 bytes, one full Base64 group, so it becomes "YWJj" with no padding; the plain
		// "password" key is still accepted on restore.
		final SipauthCredentials credentials = SipauthCredentials.Builder.newInstance().setUserName("alice").setPassword("abc").build();
		assertFalse(credentials.store(PLAIN).getValue("passwordBase64").isPresent());
		assertEquals("YWJj", credentials.store(PRIVATE).getValue("passwordBase64").get());
		assertFalse(credentials.store(PRIVATE).getValue("password").isPresent());
		assertEquals(credentials, SipauthCredentials.restore(credentials.store(PRIVATE)));
		assertEquals(credentials, SipauthCredentials.restore(Store.Builder.newInstance()
				.setValue("userName", "alice").setValue("password", "abc").build()));
	}

	/** Flag sets drop flags that contradict or lack a stronger one. */
	@Test
	void flagNormalisation() {
		// DISABLE_SRV beats FORCE_SRV and NO_FLOWS beats EXPLICIT_FLOWS_ONLY; NO_FLOWS_TERMINATE
		// and FLOW_PRIVATE alone are removed, OPTIONS_LOAD removes OPTIONS_DOWN_ONLY, and the UAS
		// refresher removes the other refresher flag.
		assertEquals(ImmutableSet.of(SiptpFlag.DISABLE_SRV), SiptpFlag.normalize(ImmutableSet.of(SiptpFlag.DISABLE_SRV, SiptpFlag.FORCE_SRV)));
		assertEquals(ImmutableSet.of(SiptpFlag.NO_FLOWS), SiptpFlag.normalize(ImmutableSet.of(SiptpFlag.NO_FLOWS, SiptpFlag.EXPLICIT_FLOWS_ONLY)));
		assertTrue(SiptpFlag.normalize(ImmutableSet.of(SiptpFlag.NO_FLOWS_TERMINATE)).isEmpty());
		assertTrue(SiprtPlainFlag.normalize(ImmutableSet.of(SiprtPlainFlag.FLOW_PRIVATE)).isEmpty());
		assertEquals(ImmutableSet.of(SiprtPlainFlag.OPTIONS, SiprtPlainFlag.OPTIONS_LOAD), SiprtPlainFlag.normalize(ImmutableSet.of(
				SiprtPlainFlag.OPTIONS, SiprtPlainFlag.OPTIONS_DOWN_ONLY, SiprtPlainFlag.OPTIONS_LOAD)));
		assertEquals(ImmutableSet.of(SipuaRfc4028Flags.OUTGOING_REFRESHER_UAS), SipuaRfc4028Flags.normalize(ImmutableSet.of(
				SipuaRfc4028Flags.OUTGOING_REFRESHER_UAS, SipuaRfc4028Flags.OUTGOING_REFRESHER_ETSI_TS_103_389)));
	}

	/** A transport address without a port takes its transport's default port and stores the wire token. */
	@Test
	void transportAddressPortDefault() throws Exception {
		// No port is given, so TLS supplies 5061, and the transport is stored as its lowercase
		// token "tls".
		final SiptpAddress address = SiptpAddress.Builder.newInstance(SipbnTransport.TLS, InAddress.newInstance("192.0.2.1")).build();
		assertEquals(5061, address.getPort().intValue());
		assertEquals("tls", address.store().getValue("transport").get());
		assertEquals(address, SiptpAddress.restore(viaText(address.store())));
	}

	/**
	 * Collects the string form of each top-level address so key sets can be compared with
	 * ImmutableSet literals.
	 */
	private static ImmutableSet<String> keys(final Store store) {
		final ImmutableSet.Builder<String> keys = ImmutableSet.builder();
		for (final StoreAddress address : store.addresses()) {
			keys.add(address.toString());
		}
		return keys.build();
	}
}
