/*
 * Exercises the value types of the in package: IPv4 and IPv6 addresses with their text forms,
 * classes, prefix math and ordering, plus networks, address-with-prefix values and EUI-48 MAC
 * addresses. It also covers IDNA domain names and hosts, SRV record text, TCP and UDP ports with
 * their ranges and offset mappings, and filter options. Parsers come in two kinds here: fromString
 * returns an empty Optional on bad text, while valueOf and parse throw ParsingException. Several
 * values pass through viaFile, so the assertions cover the textual encoding as well as the
 * in-memory store.
 */
package de.galberex.xzwo.in;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Count;
import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.in.dns.simplification.DnsDataInSrv;
import de.galberex.xzwo.in.dns.simplification.DnsDataInSrvList;
import de.galberex.xzwo.in.dns.simplification.IdnaDomainName;
import de.galberex.xzwo.in.filter.InFilter;
import de.galberex.xzwo.in.filter.InFilterEntry;
import de.galberex.xzwo.in.filter.InFilterEntryHost;
import de.galberex.xzwo.in.filter.InFilterEntryHostSet;
import de.galberex.xzwo.in.filter.InFilterEntryList;
import de.galberex.xzwo.in.filter.InFilterOptions;
import de.galberex.xzwo.in.map.static_.InMapStaticTcpPortMapping;
import de.galberex.xzwo.in.map.static_.InMapStaticUdpPortMapping;
import de.galberex.xzwo.in.tcp.InTcpPortRange;
import de.galberex.xzwo.in.tcp.TcpPort;
import de.galberex.xzwo.in.udp.InUdpPortRange;
import de.galberex.xzwo.in.udp.UdpPort;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Internet addresses, networks, MAC addresses, hosts, DNS names and SRV data, ports and port mappings, filters. */
class InTest {

	/**
	 * JUnit supplies a fresh directory per test; viaFile reuses the same file name inside it,
	 * overwriting it on each call.
	 */
	@TempDir
	Path dir;

	/**
	 * Returns a newly decoded store rather than the argument, so equality after it proves that the
	 * text encoding keeps every value.
	 */
	private Store viaFile(final Store store) throws Exception {
		final File file = dir.resolve("store.txt").toFile();
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	@Test
	void addressesNetworksAndAFilterRecord() throws Exception {
		final InAddress v4 = InAddress.valueOf("192.168.1.10");
		assertTrue(v4.isPrivate());
		assertEquals("10.1.168.192.in-addr.arpa", v4.toReverseDnsLookupString());
		final InAddress v6 = InAddress.valueOf("2001:db8::1");
		// The short form upper-cases the hex and collapses the zero run to ::, the expanded form
		// pads all eight groups to four digits, and toHost wraps IPv6 in brackets. The reverse
		// name lists all 32 nibbles in lower case and reverse order.
		assertEquals("2001:DB8::1", v6.toStringShrink());
		assertEquals("2001:0DB8:0000:0000:0000:0000:0000:0001", v6.toStringExpand());
		assertEquals("[2001:DB8::1]", v6.toHost());
		assertEquals("1.0.0.0.0.0.0.0.0.0.0.0.0.0.0.0.0.0.0.0.0.0.0.0.8.b.d.0.1.0.0.2.ip6.arpa", v6.toReverseDnsLookupString());
		assertEquals("::FFFF:C000:201", InAddress.valueOf("::ffff:192.0.2.1").toString());
		final InNetwork network = InNetwork.fromString("10.1.2.3/8").get();
		assertEquals("10.0.0.0", network.getAddress().toString());
		assertTrue(network.containsAddress(InAddress.valueOf("10.200.0.1")));
		// The six hex pairs form one 48-bit value, so the long equals 0x001A2B3C4D5E.
		assertEquals(0x001A2B3C4D5EL, InEui48Address.fromString("00-1A-2B-3C-4D-5E").get().getValue());
		assertTrue(InAddressOrDomainNameHost.fromString("[::1]").get().asInAddress().isPresent());
		assertTrue(InAddressOrDomainNameHost.fromString("sip.example.com").get().asIdnaDomainName().isPresent());
		// SRV text is priority, weight, port and target in that order, and the list writes each
		// record back in the same form.
		final DnsDataInSrv srv = DnsDataInSrv.parse("10 60 5060 sip.example.com");
		assertEquals(10, srv.getPriority().intValue());
		assertEquals(60, srv.getWeight().intValue());
		assertEquals(5060, srv.getPort().intValue());
		assertEquals("sip.example.com", srv.getTarget().toString());
		assertArrayEquals(new String[] { "10 60 5060 sip.example.com" }, DnsDataInSrvList.copyOf(List.of(srv)).toArray());

		final InFilterOptions options = InFilterOptions.Builder.newInstance()
				.setEntries(InFilterEntryList.copyOf(List.of(InFilterEntry.Builder.newInstance()
						.setHosts(InFilterEntryHostSet.of(InFilterEntryHost.newInstance("sip.example.com"), InFilterEntryHost.newInstance("192.0.2.7")))
						.build())))
				.setStackName("sipStack").setStackAddressPermitted(false).build();
		// The filter is stored without defaults or private data, sent through a text file and
		// restored under the same record name, then compared both whole and by its options.
		final InFilter filter = InFilter.newInstance(CsObjectRecordName.newInstance("trusted"), options);
		final InFilter restored = InFilter.restore(CsObjectRecordName.newInstance("trusted"),
				viaFile(filter.store(false, false, CsConfigurationVariant.XZWO)));
		assertEquals(filter, restored);
		assertEquals(options, restored.getConfig());
	}

	@Test
	void addressParsingRejectsMalformedText() throws ParsingException {
		// Each string breaks one rule: empty text, too few or too many IPv4 parts, an octet over
		// 255, two :: runs, nine groups, a five-digit group, a non-hex digit, and brackets.
		// fromString rejects brackets, while valueOfHost accepts them.
		for (final String bad : new String[] { "", "1.2.3", "1.2.3.4.5", "256.1.1.1", "1::2::3", "1:2:3:4:5:6:7:8:9", "12345::",
				"::g", "[::1]" }) {
			assertFalse(InAddress.fromString(bad).isPresent(), bad);
		}
		assertThrows(ParsingException.class, () -> InAddress.valueOf("1.2.3"));
		assertEquals(InAddress.LOOPBACK_V6, InAddress.valueOfHost("[::1]"));
		assertEquals(InAddress.valueOf("10.0.0.1"), InAddress.valueOfHost("10.0.0.1"));
		// Rendering shortens the longest zero run: eight zeros become ::, and in 1:0:2:0:0:0:0:3
		// the lone zero after 1 stays while the four-group run collapses.
		assertEquals("::", InAddress.valueOf("0:0:0:0:0:0:0:0").toString());
		assertEquals("1::", InAddress.valueOf("1:0:0:0:0:0:0:0").toString());
		assertEquals("1:0:2::3", InAddress.valueOf("1:0:2:0:0:0:0:3").toString());
		// "::" may stand for a single zero group at the front or the end
		assertEquals(InAddress.valueOf("0:1:2:3:4:5:6:7"), InAddress.valueOf("::1:2:3:4:5:6:7"));
		assertEquals(InAddress.valueOf("1:2:3:4:5:6:7:0"), InAddress.valueOf("1:2:3:4:5:6:7::"));
	}

	@Test
	void addressClasses() throws ParsingException {
		assertTrue(InAddress.valueOf("127.1.2.3").isLoopback());
		assertTrue(InAddress.LOOPBACK_V6.isLoopback());
		assertFalse(InAddress.valueOf("::2").isLoopback());
		assertTrue(InAddress.valueOf("172.31.0.1").isPrivate());
		assertFalse(InAddress.valueOf("172.32.0.1").isPrivate());
		assertTrue(InAddress.valueOf("fd00::1").isPrivate());
		assertTrue(InAddress.valueOf("224.0.0.1").isMulticast());
		assertTrue(InAddress.valueOf("ff02::1").isMulticast());
		assertTrue(InAddress.valueOf("169.254.1.1").isLinkLocalUnicast());
		assertTrue(InAddress.valueOf("fe80::1").isLinkLocalUnicast());
		assertFalse(InAddress.valueOf("fec0::1").isLinkLocalUnicast());
		assertTrue(InAddress.valueOf("8.8.8.8").isGlobalUnicast());
		assertFalse(InAddress.valueOf("0.0.0.0").isGlobalUnicast());
		assertTrue(InAddress.valueOf("10.0.0.1").compareTo(InAddress.valueOf("::1")) < 0);
		assertTrue(InAddress.valueOf("10.0.0.2").compareTo(InAddress.valueOf("10.0.0.10")) < 0);
	}

	@Test
	void networkPrefixAndContainment() throws ParsingException {
		assertEquals(20, InAddress.valueOf("10.0.0.0").getMatchingBits(InAddress.valueOf("10.0.15.255")));
		assertEquals("10.0.240.0", InAddress.valueOf("10.0.255.1").keepOnlyFirstBits(Count.valueOf(20)).toString());
		// A /32 covers all of 2001:db8::, so 2001:db8:ffff::1 is inside, while 2001:db9::1 differs
		// in the second group.
		final InNetwork v6 = InNetwork.fromString("2001:db8::/32").get();
		assertTrue(v6.containsAddress(InAddress.valueOf("2001:db8:ffff::1")));
		assertFalse(v6.containsAddress(InAddress.valueOf("2001:db9::1")));
		// without a prefix only the address itself
		final InNetwork host = InNetwork.fromString("10.0.0.1").get();
		assertTrue(host.containsAddress(InAddress.valueOf("10.0.0.1")));
		assertFalse(host.containsAddress(InAddress.valueOf("10.0.0.2")));
		// a network holds addresses of its own family only, also with /0
		assertTrue(InNetwork.fromString("0.0.0.0/0").get().containsAddress(InAddress.valueOf("203.0.113.9")));
		assertFalse(InNetwork.fromString("0.0.0.0/0").get().containsAddress(InAddress.valueOf("::1")));
		assertFalse(InNetwork.fromString("::/0").get().containsAddress(InAddress.valueOf("10.0.0.1")));
		// Rejected inputs are prefixes beyond 32 or 128 bits, two slashes, trailing junk, a
		// negative prefix and a non-address.
		for (final String bad : new String[] { "10.0.0.0/33", "::/129", "10.0.0.0/8/8", "10.0.0.0/8x", "10.0.0.0/-2", "x/8" }) {
			assertFalse(InNetwork.fromString(bad).isPresent(), bad);
		}
		// Unlike InNetwork, InAddressAndPrefix requires a slash, and a negative prefix parses but
		// leaves the prefix empty. The text is lower-cased before comparing because addresses
		// print in upper case.
		assertEquals("fe80::1/64", InAddressAndPrefix.fromString("fe80::1/64").get().toString().toLowerCase());
		assertEquals(64, InAddressAndPrefix.fromString("fe80::1/64").get().getPrefix().get().intValue());
		assertFalse(InAddressAndPrefix.fromString("10.0.0.1/-1").get().getPrefix().isPresent());
		assertFalse(InAddressAndPrefix.fromString("10.0.0.1").isPresent());
	}

	@Test
	void macAddressesHostsAndDnsNames() throws ParsingException {
		// lenient: leading characters that are no hex digits are skipped, the first other character ends it
		assertEquals(InEui48Address.newInstance("001a2b3c4d5e"), InEui48Address.fromXzwoString("hw 00:1a:2b:3c:4d:5e (eth0)").get());
		// fromString is strict: five or seven groups, spaces as separators and leading text all
		// fail. The lenient fromXzwoString still needs six groups after skipping the leading text.
		for (final String bad : new String[] { "00-1A-2B-3C-4D", "00-1A-2B-3C-4D-5E-6F", "00 1A 2B 3C 4D 5E", "mac 00:1a:2b:3c:4d:5e" }) {
			assertFalse(InEui48Address.fromString(bad).isPresent(), bad);
		}
		assertFalse(InEui48Address.fromXzwoString("hw 00:1a:2b:3c:4d (eth0)").isPresent());
		// All ones is the broadcast address, and 01 in the first octet has the group bit set, so
		// that address is multicast.
		assertTrue(InEui48Address.fromString("FF:FF:FF:FF:FF:FF").get().isBroadcast());
		assertTrue(InEui48Address.fromString("01:00:5E:00:00:01").get().isMulticast());
		// IDNA labels split on the ideographic full stops as well
		assertEquals(3, IdnaDomainName.fromString("sip\u3002example\uFF0Ecom").get().split().size());
		// A DNS label holds at most 63 characters, so a 64-character label fails as a domain name,
		// as a host and as a filter host.
		assertFalse(IdnaDomainName.fromString("a".repeat(64) + ".com").isPresent());
		assertFalse(InAddressOrDomainNameHost.fromString("a".repeat(64)).isPresent());
		// SRV parsing throws for a missing target, an extra field, a negative priority, a port
		// above 65535 and a non-numeric weight.
		for (final String bad : new String[] { "10 60 5060", "10 60 5060 a b", "-1 60 5060 a", "10 60 70000 a", "10 x 5060 a" }) {
			assertThrows(ParsingException.class, () -> DnsDataInSrv.parse(bad), bad);
		}
		assertTrue(InFilterEntryHost.isOk("192.0.2.1"));
		assertFalse(InFilterEntryHost.fromString("a".repeat(64) + ".example").isPresent());
	}

	@Test
	void portsRangesAndMappingsWrapWithin1To65535() throws Exception {
		// Valid ports run from 1 to 65535, so 0 and 65536 both fail.
		assertFalse(TcpPort.isOk(0));
		assertFalse(UdpPort.isOk(65536));
		// The range stops at the top: 65530 with count 10 would end at 65539, but the last port is
		// 65535.
		assertEquals(65535, InTcpPortRange.newInstance(TcpPort.newInstance(65530), 10).getLastPort().intValue());
		// Ends given in reverse order still yield first port 80 and a count of 90 − 80 + 1 = 11.
		final InTcpPortRange range = InTcpPortRange.newInstance(TcpPort.newInstance(90), TcpPort.newInstance(80));
		assertEquals(80, range.getFirstPort().intValue());
		assertEquals(11, range.getCount());
		// A count of 0x10000, which is 65536, asks for more ports than exist, so construction
		// throws.
		assertThrows(IllegalArgumentException.class, () -> InTcpPortRange.newInstance(TcpPort.newInstance(1), 0x10000));
		final InTcpPortRange ports = InTcpPortRange.newInstance(TcpPort.newInstance(1), 10);
		// Offsets wrap within 1 to 65535 and never give 0 or 65536: 65535 + 1 maps to 1 and 1 − 1
		// maps to 65535, for TCP and UDP alike, while 100 just moves by one. The mapped port need
		// not lie in the range the mapping was built with.
		final InMapStaticTcpPortMapping tcpUp = InMapStaticTcpPortMapping.Builder.newInstance(ports).setOffset(1).build();
		assertEquals(101, tcpUp.mapPort(100));
		assertEquals(1, tcpUp.mapPort(65535));
		final InMapStaticTcpPortMapping tcpDown = InMapStaticTcpPortMapping.Builder.newInstance(ports).setOffset(-1).build();
		assertEquals(99, tcpDown.mapPort(100));
		assertEquals(65535, tcpDown.mapPort(1));
		final InMapStaticUdpPortMapping udpDown = InMapStaticUdpPortMapping.Builder.newInstance(
				InUdpPortRange.newInstance(UdpPort.newInstance(1), 10)).setOffset(-1).build();
		assertEquals(65535, udpDown.mapPort(1));
		assertEquals(1, udpDown.mapPort(2));
		// without an offset a port maps to itself and the mapping reads back
		final InMapStaticTcpPortMapping tcpSame = InMapStaticTcpPortMapping.newInstance(ports);
		assertEquals(5, tcpSame.mapPort(5));
		assertEquals(tcpSame, InMapStaticTcpPortMapping.restore(tcpSame.store()));
		final InMapStaticUdpPortMapping udpSame = InMapStaticUdpPortMapping.newInstance(InUdpPortRange.newInstance(UdpPort.newInstance(1), 10));
		assertEquals(5, udpSame.mapPort(5));
		assertEquals(udpSame, InMapStaticUdpPortMapping.restore(udpSame.store()));
	}

	@Test
	void filterOptionsLeaveDefaultsOutAndKeepUnknownKeys() throws Exception {
		// An unset option is read through orDefault with its matching default getter, and
		// permission for the stack address defaults to true.
		final InFilterOptions defaults = InFilterOptions.getDefaultInstance();
		assertTrue(defaults.getStackAddressPermitted().orDefault(InFilterOptions.getStackAddressPermittedDefault()));
		// Defaults are left out by store(false) and written by store(true).
		assertFalse(defaults.store(false).hasValue(StoreAddress.newInstance("rebuildInterval")));
		assertTrue(defaults.store(true).getValueInt("rebuildInterval").isPresent());
		// The unknown key futureOption survives restore and is written back, so reading and
		// rewriting a store keeps keys this class does not know.
		final Store withUnknown = Store.Builder.newInstance().setValue("futureOption", "x").setValueInt("rebuildInterval", 60).build();
		final InFilterOptions restored = InFilterOptions.restore(viaFile(withUnknown));
		assertEquals(60, restored.getRebuildInterval().orDefault(InFilterOptions.getRebuildIntervalDefault()).intValue());
		assertEquals("x", restored.store(false).getValue("futureOption").get());
		assertEquals(restored, InFilterOptions.restore(restored.store(false)));
	}

	@Test
	void aSingleZeroGroupIsNotShortenedAndReadsBack() throws Exception {
		// A lone zero group prints as 0, not ::, both at the end and at the front, and the list
		// and the /112 network read back unchanged through text and parsing.
		final InAddress last = InAddress.valueOf("2001:db8:85a3:8d3:1319:8a2e:370:0");
		final InAddress first = InAddress.valueOf("0:1:2:3:4:5:6:7");
		assertEquals("2001:DB8:85A3:8D3:1319:8A2E:370:0", last.toString());
		assertEquals("0:1:2:3:4:5:6:7", first.toString());
		final InAddressList list = InAddressList.copyOf(List.of(last, first));
		assertEquals(list, InAddressList.restore(viaFile(list.store())));
		final InNetwork network = InNetwork.fromString("2001:db8:85a3:8d3:1319:8a2e:370:0/112").get();
		assertEquals(network, InNetwork.fromString(network.toString()).get());
	}
}
