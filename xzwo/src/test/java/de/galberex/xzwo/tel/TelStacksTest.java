/*
 * Restores a whole table of telephony objects from one text configuration. Each top-level record
 * gives a record name, a sort that selects the object class and a config block. Many configs name
 * other records, and the table can follow these names backwards with getReferencingObjects. The
 * first test checks the class chosen per sort, a few parsed values, the reverse references and a
 * round trip through a text file. The second renames and then removes referenced records on a
 * builder and checks that every referring field follows.
 */
package de.galberex.xzwo.tel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.capic.CapicStack;
import de.galberex.xzwo.capis.domain.CapisDomain;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordNameSet;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.numvalrt.Numvalrt;
import de.galberex.xzwo.restrt.RestrtNotifyStatusFlag;
import de.galberex.xzwo.restrt.route.RestrtRouteSv;
import de.galberex.xzwo.sipsn.SipsnStatusCodeFrom300To699;
import de.galberex.xzwo.telelin.TelelinStack;
import de.galberex.xzwo.telfw.TelfwStack;
import de.galberex.xzwo.telms.TelmsStack;
import de.galberex.xzwo.telsip.TelsipStack;
import de.galberex.xzwo.telsipreg.TelsipregStack;
import de.galberex.xzwo.telcapic.TelcapicStack;
import de.galberex.xzwo.telteams.stack.TelteamsStack;
import de.galberex.xzwo.telteams.stack.TelteamsStackCloudRoute;
import de.galberex.xzwo.telteams.tenant.TelteamsTenant;
import de.galberex.xzwo.telucma.TelucmaStack;
import de.galberex.xzwo.telwebrtc.TelwebrtcStack;

/**
 * Telephony stacks (tel, telsip, telsipreg, telfw, telms, teldtmf, telelin, telpol, telwebrtc, telucma,
 * telteams, CAPI, numvalrt, restrt, rectel) restored by sort from text, stored as text and restored again;
 * the stacks built on one another follow its rename and remove.
 */
class TelStacksTest {

	/**
	 * Fresh temporary directory per test, holding both the decoded input and the encoded output.
	 */
	@TempDir
	Path dir;

	/**
	 * Shorthand for a record name, used for lookups in both tests.
	 */
	private static CsObjectRecordName name(final String name) {
		return CsObjectRecordName.newInstance(name);
	}

	/**
	 * Writes the text as UTF-8 to in.txt in the temporary directory and decodes it with the
	 * textual encoding; both tests decode CONFIG through it.
	 */
	private Store decode(final String text) throws Exception {
		final File file = dir.resolve("in.txt").toFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	/**
	 * Shared by both tests; each record is keyed by its record name and holds a sort and a config.
	 * The records name one another: tel1 uses sip1 as backend; ms1, elin1, dtmf1, pol1 and sipreg1
	 * name tel1; fwd1 and rectel1 name fw1; teams1 names sip1; telcapic1 names capic1. The file
	 * order does not follow these references, as tel1 comes after records that name it. The
	 * trailing empty string makes the joined text end with a newline.
	 */
	private static final String CONFIG = String.join("\n",
			"capic1 {", "\tsort = \"CAPIC_STACK\"", "\tconfig {", "\t\tdeviceName = \"dev0\"", "\t\tcontrollerIndex = \"1\"", "\t}", "}",
			"capisdom {", "\tsort = \"CAPIS_DOMAIN\"", "\tconfig {}", "}",
			"elin1 {", "\tsort = \"TELELIN_STACK\"", "\tconfig {", "\t\ttelStackName = \"tel1\"", "\t}", "}",
			"fw1 {", "\tsort = \"TELFW_STACK\"", "\tconfig {}", "}",
			"ms1 {", "\tsort = \"TELMS_STACK\"", "\tconfig {", "\t\ttelStackName = \"tel1\"", "\t\tdisconnectTimeout = \"-1\"", "\t}", "}",
			"numval {", "\tsort = \"NUMVALRT_ROUTE_SV\"", "\tconfig {}", "}",
			"rest {", "\tsort = \"RESTRT_ROUTE_SV\"", "\tconfig {",
			"\t\tnotifyStatusFlags = \"RESTRT_NOTIFY_STATUS_FLAG_ACTIVE|RESTRT_NOTIFY_STATUS_FLAG_PARALLEL_CALLS\"", "\t}", "}",
			"sip1 {", "\tsort = \"TELSIP_STACK\"", "\tconfig {", "\t\tmap {", "\t\t\tstatusCodes {",
			"\t\t\t\t404 = \"TEL_STATUS_UNKNOWN_DESTINATION\"", "\t\t\t\t486 = \"TEL_STATUS_BUSY\"", "\t\t\t}", "\t\t}", "\t}", "}",
			"dtmf1 {", "\tsort = \"TELDTMF_STACK\"", "\tconfig {", "\t\ttelStackName = \"tel1\"", "\t}", "}",
			"pol1 {", "\tsort = \"TELPOL_STACK\"", "\tconfig {", "\t\ttelStackName = \"tel1\"", "\t}", "}",
			"sipreg1 {", "\tsort = \"TELSIPREG_STACK\"", "\tconfig {", "\t\tfallbackTelStackName = \"tel1\"", "\t\tpaths {",
			"\t\t\t0 {", "\t\t\t\ttype = \"TELSIPREG_PATH_TYPE_TRUNK\"", "\t\t\t\ttelStackName = \"tel1\"", "\t\t\t}", "\t\t}", "\t}", "}",
			"tel1 {", "\tsort = \"TEL_STACK\"", "\tconfig {", "\t\tbackendStackName = \"sip1\"", "\t}", "}",
			"tenant1 {", "\tsort = \"TELTEAMS_TENANT\"", "\tconfig {", "\t\ttenantId = \"t-1\"", "\t}", "}",
			"fwd1 {", "\tsort = \"TELRT_FORWARDER_DOMAIN\"", "\tconfig {", "\t\ttelfwStackName = \"fw1\"", "\t}", "}",
			"rectel1 {", "\tsort = \"RECTEL_STACK\"", "\tconfig {", "\t\ttelfwStackName = \"fw1\"", "\t}", "}",
			"teams1 {", "\tsort = \"TELTEAMS_STACK\"", "\tconfig {", "\t\tcloudRoute = \"TELTEAMS_STACK_CLOUD_ROUTE_TELSIP\"",
			"\t\tcloudTelsipStackName = \"sip1\"", "\t}", "}",
			"telcapic1 {", "\tsort = \"TELCAPIC_STACK\"", "\tconfig {", "\t\tbaseCapicStackName = \"capic1\"", "\t}", "}",
			"ucma1 {", "\tsort = \"TELUCMA_STACK\"", "\tconfig {", "\t\tserverConfiguration {",
			"\t\t\tapplicationId = \"urn:application:example\"", "\t\t\tconfigStore {", "\t\t\t\tk = \"v\"", "\t\t\t}", "\t\t}", "\t}", "}",
			"webrtc1 {", "\tsort = \"TELWEBRTC_STACK\"", "\tconfig {}", "}",
			"");

	/**
	 * Each record must restore as the class its sort selects, and the table must keep all of it
	 * through a text file.
	 */
	@Test
	void telephonyStacksRestoreBySortAndRoundTripThroughText() throws Exception {
		final CsObjectTable table = CsObjectTable.restore(decode(CONFIG));

		assertInstanceOf(CapicStack.class, table.getObject(name("capic1")).get());
		assertInstanceOf(CapisDomain.class, table.getObject(name("capisdom")).get());
		assertInstanceOf(TelelinStack.class, table.getObject(name("elin1")).get());
		assertInstanceOf(TelfwStack.class, table.getObject(name("fw1")).get());
		assertInstanceOf(Numvalrt.class, table.getObject(name("numval")).get());
		assertInstanceOf(TelsipregStack.class, table.getObject(name("sipreg1")).get());
		assertInstanceOf(TelStack.class, table.getObject(name("tel1")).get());
		final TelmsStack ms = assertInstanceOf(TelmsStack.class, table.getObject(name("ms1")).get());
		// The outer value is present, so "-1" was taken as a set value, and what it holds is the
		// empty Optional, meaning no timeout.
		assertEquals(Optional.empty(), ms.getConfig().getDisconnectTimeout().get(), "-1 is no timeout");
		final RestrtRouteSv rest = assertInstanceOf(RestrtRouteSv.class, table.getObject(name("rest")).get());
		// {PARALLEL_CALLS, ACTIVE} normalizes to {ACTIVE}.
		assertEquals(java.util.Set.of(RestrtNotifyStatusFlag.ACTIVE), rest.getConfig().getNotifyStatusFlags().getKnownFlags());
		final TelsipStack sip = assertInstanceOf(TelsipStack.class, table.getObject(name("sip1")).get());
		// The status map is keyed by the SIP code type for 300 to 699, so 486 is converted first;
		// its stored status name restores as BUSY.
		assertEquals(Optional.of(TelStatusNoSuccess.BUSY),
				sip.getConfig().getMap().getStatusCodes().get(SipsnStatusCodeFrom300To699.fromInt(486).get()));
		// The nested configStore block is carried inside the server configuration; of its values,
		// the test asserts only the application ID.
		assertEquals("urn:application:example", assertInstanceOf(TelucmaStack.class, table.getObject(name("ucma1")).get())
				.getConfig().getServerConfiguration().getApplicationId().get().toString());
		assertInstanceOf(TelwebrtcStack.class, table.getObject(name("webrtc1")).get());
		assertInstanceOf(TelcapicStack.class, table.getObject(name("telcapic1")).get());
		// The cloud route is parsed from its full constant name into the enum value.
		assertEquals(Optional.of(TelteamsStackCloudRoute.TELSIP), assertInstanceOf(TelteamsStack.class, table.getObject(name("teams1")).get())
				.getConfig().getCloudRoute());
		final TelteamsTenant tenant = assertInstanceOf(TelteamsTenant.class, table.getObject(name("tenant1")).get());
		assertEquals(Optional.of("t-1"), tenant.getConfig().getTenantId());

		// tel1 is the backend of the media, ELIN and registrar stacks.
		final CsObjectTable referencing = table.getObject(name("tel1")).get().getReferencingObjects(table);
		assertTrue(referencing.contains(name("ms1")) && referencing.contains(name("elin1")) && referencing.contains(name("sipreg1")));
		// fw1 is named by two records of different sorts, the forwarder domain and the recording
		// stack, and the reverse lookup must find both.
		final CsObjectTable onFw = table.getObject(name("fw1")).get().getReferencingObjects(table);
		assertTrue(onFw.contains(name("fwd1")) && onFw.contains(name("rectel1")));
		// sip1 is named through two different fields, tel1's backend and teams1's cloud SIP stack,
		// so the lookup is not tied to one field name.
		final CsObjectTable onSip = table.getObject(name("sip1")).get().getReferencingObjects(table);
		assertTrue(onSip.contains(name("tel1")) && onSip.contains(name("teams1")));
		// capic1 is reached through telcapic1's base CAPI stack field.
		assertTrue(table.getObject(name("capic1")).get().getReferencingObjects(table).contains(name("telcapic1")));

		// Written without defaults or private data and with no names excluded, then decoded from
		// the file again. Equality shows the text form keeps every record and value read from
		// CONFIG.
		final File file = dir.resolve("out.txt").toFile();
		table.store(false, false, CsObjectRecordNameSet.getEmptyInstance(), CsConfigurationVariant.XZWO)
				.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		final CsObjectTable restored = CsObjectTable.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build());
		assertEquals(table, restored);
	}

	/**
	 * Renames four referenced records on a builder made from the restored table and checks that
	 * the referring configs hold the new names. It then removes three of them and checks that
	 * those fields become empty.
	 */
	@Test
	void stacksOnATelStackFollowItsRenameAndRemove() throws Exception {
		final CsObjectTable.Builder builder = CsObjectTable.restore(decode(CONFIG)).newBuilder();
		// Only referenced records are renamed; the referring records keep their names and are
		// looked up by them below.
		builder.rename(name("tel1"), name("telX"));
		builder.rename(name("sip1"), name("sipX"));
		builder.rename(name("fw1"), name("fwX"));
		builder.rename(name("capic1"), name("capicX"));
		CsObjectTable table = builder.build();
		final Optional<CsObjectRecordName> telX = Optional.of(name("telX"));
		// tel1 was renamed and so was its backend sip1, and both changes show in the one record
		// telX.
		assertEquals(Optional.of(name("sipX")), table.telStacks().get(telX).get().getConfig().getBackendStackName());
		assertEquals(telX, table.telmsStacks().get(Optional.of(name("ms1"))).get().getConfig().getTelStackName());
		assertEquals(telX, table.telelinStacks().get(Optional.of(name("elin1"))).get().getConfig().getTelStackName());
		assertEquals(telX, table.telpolStacks().get(Optional.of(name("pol1"))).get().getConfig().getTelStackName());
		assertEquals(telX, table.teldtmfStacks().get(Optional.of(name("dtmf1"))).get().getConfig().getTelStackName());
		assertEquals(Optional.of(name("sipX")), table.telteamsStacks().get(Optional.of(name("teams1"))).get().getConfig().getCloudTelsipStackName());
		assertEquals(Optional.of(name("fwX")), table.telrtForwarderDomains().get(Optional.of(name("fwd1"))).get().getConfig().getTelfwStackName());
		assertEquals(Optional.of(name("fwX")), table.recTelStacks().get(Optional.of(name("rectel1"))).get().getConfig().getTelfwStackName());
		assertEquals(Optional.of(name("capicX")), table.telcapicStacks().get(Optional.of(name("telcapic1"))).get().getConfig().getBaseCapicStackName());
		final TelsipregStack sipreg = table.telsipregStacks().get(Optional.of(name("sipreg1"))).get();
		assertEquals(telX, sipreg.getConfig().getFallbackTelStackName());
		// Path entries nested inside the registrar config are updated as well as its top-level
		// fallback.
		assertEquals(telX, sipreg.getConfig().getPaths().get(0).getTelStackName());

		// Only three of the four renamed records are removed; capicX stays in the table.
		builder.remove(name("telX"));
		builder.remove(name("sipX"));
		builder.remove(name("fwX"));
		table = builder.build();
		// Removing a referenced record leaves the records that named it in the table and clears
		// their name fields to empty.
		final Optional<CsObjectRecordName> none = Optional.empty();
		assertEquals(none, table.telmsStacks().get(Optional.of(name("ms1"))).get().getConfig().getTelStackName());
		assertEquals(none, table.telelinStacks().get(Optional.of(name("elin1"))).get().getConfig().getTelStackName());
		assertEquals(none, table.telpolStacks().get(Optional.of(name("pol1"))).get().getConfig().getTelStackName());
		assertEquals(none, table.teldtmfStacks().get(Optional.of(name("dtmf1"))).get().getConfig().getTelStackName());
		assertEquals(none, table.telsipregStacks().get(Optional.of(name("sipreg1"))).get().getConfig().getFallbackTelStackName());
		assertEquals(none, table.telsipregStacks().get(Optional.of(name("sipreg1"))).get().getConfig().getPaths().get(0).getTelStackName());
		assertEquals(none, table.telteamsStacks().get(Optional.of(name("teams1"))).get().getConfig().getCloudTelsipStackName());
		assertEquals(none, table.telrtForwarderDomains().get(Optional.of(name("fwd1"))).get().getConfig().getTelfwStackName());
		assertEquals(none, table.recTelStacks().get(Optional.of(name("rectel1"))).get().getConfig().getTelfwStackName());
	}
}
