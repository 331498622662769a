/*
 * Builds media transport option objects with a few non-default values, stores them, sends them
 * through a text file via viaText, and compares the result with the original. Nested options are
 * covered too: MNS contains IMN, and IMN contains RTP, T.38 and TURN. SDP origin and address
 * values are parsed and encoded again. Malformed SDP, STUN username, payload mask and RTP payload
 * type values are checked to be refused. Preset-dependent defaults for RTP timeouts and ICE gather
 * flags are read, and the TURN password is checked to be written only when private data is
 * requested.
 */
package de.galberex.xzwo.mns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Increment;
import de.galberex.base.ParsingException;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.ice.IceDefaults;
import de.galberex.xzwo.ice.IceFlag;
import de.galberex.xzwo.ice.IceGatherFlag;
import de.galberex.xzwo.ice.IceOptions;
import de.galberex.xzwo.ice.stun.IceStunServer;
import de.galberex.xzwo.ice.stun.IceStunServerList;
import de.galberex.xzwo.imn.ImnOptions;
import de.galberex.xzwo.in.InAddressVersion;
import de.galberex.xzwo.in.dns.simplification.IdnaDomainName;
import de.galberex.xzwo.mns.payload.MnsPayloadRtpMask;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.rtp.RtpDefaults;
import de.galberex.xzwo.rtp.RtpOptions;
import de.galberex.xzwo.rtp.RtpPayloadType;
import de.galberex.xzwo.sdp.SdpAddress;
import de.galberex.xzwo.sdp.SdpOrigin;
import de.galberex.xzwo.stun.StunValueUsername;
import de.galberex.xzwo.t38.udptl.T38UdptlOptions;
import de.galberex.xzwo.turn.TurnOptions;
import de.galberex.xzwo.turn.TurnRelay;
import de.galberex.xzwo.webrtc.WebrtcOptions;
import de.galberex.xzwo.websocket.WebsocketOptions;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Media transport: SDP, RTP, T.38, STUN, TURN, ICE, IMN, MNS, WebRTC, WebSocket. */
class MediaTransportTest {

	/**
	 * The StoreOptions flags are (include defaults, include private data). PLAIN writes neither,
	 * and PRIVATE adds private data only.
	 */
	private static final StoreOptions PLAIN = StoreOptions.newInstance(false, false);
	private static final StoreOptions PRIVATE = StoreOptions.newInstance(false, true);

	@TempDir
	Path dir;

	/**
	 * Encodes and then decodes through a file, so each round trip also covers the text format and
	 * not only the in-memory store. Each call overwrites store.txt.
	 */
	private Store viaText(final Store store) throws Exception {
		final File file = dir.resolve("store.txt").toFile();
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	@Test
	void mediaTransportOptionsAndRecordsRoundTrip() throws Exception {
		// The fields follow the SDP origin line: username "-", session id, session version,
		// network type, address type and address.
		final SdpOrigin origin = SdpOrigin.decode("- 2890844526 2890842807 IN IP4 10.47.16.5");
		assertEquals(InAddressVersion.V4, origin.getAddress().getVersion());
		// encode gives back exactly the input text.
		assertEquals("- 2890844526 2890842807 IN IP4 10.47.16.5", origin.encode());
		// An IP6 address type with a host name instead of a literal address is accepted and
		// encoded unchanged.
		assertEquals("IN IP6 media.example.com", SdpAddress.decode("IN IP6 media.example.com").encode());

		final TurnOptions turn = TurnOptions.Builder.newInstance().setRelay(TurnRelay.Builder.newInstance()
				.setHost("turn.example.com").setUdpPort(3478).setUsername("alice").setPassword("abc").build()).build();
		final ImnOptions imn = ImnOptions.Builder.newInstance()
				.setRtpRtpOptions(RtpOptions.Builder.newInstance().setDefaults(RtpDefaults.MICROSOFT_LYNC).setMaxReceiveStreams(8).build())
				.setT38UdptlOptions(T38UdptlOptions.Builder.newInstance().setMaxMisorder(100).build())
				.setTurnOptions(turn).build();
		// The stack carries a preset, network stack names, a payload mask and the nested IMN
		// options. Equality after restore covers every nested level.
		final MnsOptions mns = MnsOptions.Builder.newInstance().setDefaults(MnsDefaults.STANDARD_SECURE)
				.setNetworkOptions(MnsNetworkOptions.Builder.newInstance().setInStackName("in1").setIceStackName("ice1").build())
				.setPayloadRtpMask(MnsPayloadRtpMask.newInstance("0, 8, 96-127"))
				.setImnOptions(imn).build();
		final MnsStack stack = MnsStack.newInstance(CsObjectRecordName.newInstance("mns1"), mns);
		// restore receives the record name as a separate argument, next to the store.
		assertEquals(stack, MnsStack.restore(stack.getName(), viaText(stack.store(false, true, CsConfigurationVariant.XZWO))));

		final IceStunServerList.Builder stunServers = IceStunServerList.Builder.newInstance();
		// One server has an explicit UDP port and the other keeps its default. Both must survive
		// the round trip.
		stunServers.add(IceStunServer.Builder.newInstance(IdnaDomainName.newInstance("stun1.example.com")).setUdpPort(3478).build());
		stunServers.add(IceStunServer.newInstance(IdnaDomainName.newInstance("stun2.example.com")));
		final IceOptions ice = IceOptions.Builder.newInstance().setDefaults(IceDefaults.MICROSOFT_TEAMS)
				.setInStackName("in1").setStunServers(stunServers.build()).setMaxChannels(50).build();
		// IceOptions.store takes StoreOptions, so PLAIN applies here.
		assertEquals(ice, IceOptions.restore(viaText(ice.store(PLAIN))));
		// WebrtcOptions.store takes one boolean and WebsocketOptions.store takes two, in place of
		// StoreOptions.
		final WebrtcOptions webrtc = WebrtcOptions.Builder.newInstance().setBackendName("ws1").setUsrDirectoryName("users").build();
		assertEquals(webrtc, WebrtcOptions.restore(viaText(webrtc.store(false))));
		final WebsocketOptions websocket = WebsocketOptions.Builder.newInstance().setInsStackName("ins1").setTlsPort(8443).build();
		assertEquals(websocket, WebsocketOptions.restore(viaText(websocket.store(false, false))));
	}

	/** SDP and STUN values are refused when malformed. */
	@Test
	void valuesRejectMalformedInput() {
		// The session version "1a" is not all digits, so decode throws instead of returning a
		// value.
		assertThrows(ParsingException.class, () -> SdpOrigin.decode("- 2890844526 1a IN IP4 10.47.16.5"));
		// A letter inside the session id is refused the same way.
		assertThrows(ParsingException.class, () -> SdpOrigin.decode("- 28x0844526 1 IN IP4 10.47.16.5"));
		// The address field is missing, so the text has too few tokens.
		assertThrows(ParsingException.class, () -> SdpOrigin.decode("- 1 1 IN IP4"));
		// fromString reports failure as empty rather than throwing: IP5 is not an accepted address
		// type, and XX is not an accepted network type.
		assertFalse(SdpAddress.fromString("IN IP5 10.47.16.5").isPresent());
		assertFalse(SdpAddress.fromString("XX IP4 10.47.16.5").isPresent());
		// A soft hyphen (U+00AD) makes the username invalid, while the same text without it is
		// accepted.
		assertFalse(StunValueUsername.fromString("I\u00ADX").isPresent());
		assertTrue(StunValueUsername.fromString("IX").isPresent());
		// A username of 257 copies of e-acute is refused as too long.
		assertFalse(StunValueUsername.fromString("\u00e9".repeat(257)).isPresent());
		// 128 does not fit the 7-bit RTP payload type field, so both the mask parser and fromInt
		// refuse it.
		assertFalse(MnsPayloadRtpMask.fromString("0, 128").isPresent());
		assertFalse(RtpPayloadType.fromInt(128).isPresent());
		// 96 is dynamic and 95 is not, so the dynamic range starts at 96. 72 is classed as RTCP.
		assertTrue(RtpPayloadType.newInstance(96).isDynamic() && !RtpPayloadType.newInstance(95).isDynamic());
		assertTrue(RtpPayloadType.newInstance(72).isRtcp());
	}

	/** Presets: RTP timeouts per profile, ICE gather flags depend on the profile and on ICE lite. */
	@Test
	void presets() {
		// The timeout default depends on the preset: 30000 for the preset used by the IMN options
		// above, and 6000 for STANDARD.
		assertEquals(30000, RtpOptions.getTimeoutDefault(RtpDefaults.MICROSOFT_LYNC).intValue());
		assertEquals(6000, RtpOptions.getTimeoutDefault(RtpDefaults.STANDARD).intValue());
		// Under STANDARD, the LITE flag cuts gathering down to UDP host candidates. Without flags,
		// the set also includes TCP_SO.
		assertEquals(PbFlagSet.of(IceGatherFlag.UDP, IceGatherFlag.HOST),
				IceOptions.getGatherFlagsDefault(IceDefaults.STANDARD, PbFlagSet.of(IceFlag.LITE)));
		final PbFlagSet<IceGatherFlag> full = IceOptions.getGatherFlagsDefault(IceDefaults.STANDARD, PbFlagSet.<IceFlag>getEmptyInstance());
		assertTrue(full.getKnownFlags().contains(IceGatherFlag.TCP_SO));
		// Only LITE is set. The gatherFlags written with defaults therefore follow the
		// LITE-dependent default, not the full set.
		final IceOptions lite = IceOptions.Builder.newInstance().setFlags(IceFlag.LITE).build();
		assertEquals(PbFlagSet.of(IceGatherFlag.UDP, IceGatherFlag.HOST).toString(),
				lite.store(StoreOptions.newInstance(true, false)).getValue("gatherFlags").get());
	}

	/** Defaults are left out of a store; an empty limit is stored as -1 and read back as empty. */
	@Test
	void storesLeaveOutDefaults() throws Exception {
		// Options built with no setter calls have an empty store when defaults are left out.
		assertTrue(RtpOptions.Builder.newInstance().build().store(PLAIN).isEmpty());
		assertTrue(T38UdptlOptions.Builder.newInstance().build().store(PLAIN).isEmpty());
		// An empty inactivity timeout is an explicit "none": it is written as -1 and read back as
		// empty, whereas an unset value is left out.
		final RtpOptions noInactivity = RtpOptions.Builder.newInstance().setTimeoutMediaInactivity(Optional.<Increment>empty()).build();
		assertEquals(-1, noInactivity.store(PLAIN).getValueInt("timeoutMediaInactivity").get().intValue());
		assertEquals(noInactivity, RtpOptions.restore(viaText(noInactivity.store(PLAIN))));
		// The maxMisorder default of 16384 appears only when defaults are included.
		assertEquals(16384, T38UdptlOptions.Builder.newInstance().build().store(StoreOptions.newInstance(true, false))
				.getValueInt("maxMisorder").get().intValue());
	}

	/** The TURN password is stored only with private data, as Base64. */
	@Test
	void turnPasswordOnlyAsPrivateData() {
		final TurnRelay relay = TurnRelay.Builder.newInstance().setHost("turn.example.com").setPassword("abc").build();
		// PLAIN lacks the private-data flag, so there is no passwordBase64 key. The PRIVATE store
		// holds it, and restore turns it back into an equal relay.
		assertFalse(relay.store(PLAIN).getValue("passwordBase64").isPresent());
		assertEquals("YWJj", relay.store(PRIVATE).getValue("passwordBase64").get());
		assertEquals(relay, TurnRelay.restore(relay.store(PRIVATE)));
	}
}
