/*
 * Checks provisioning server options inside an object table: they survive the text file form, and
 * the server's HTTP server name follows a rename of that server and is cleared when it is removed.
 * It then checks which defaults only store(true) writes. It also checks how associated devices are
 * read from JSON: the device id is parsed and normalized, invalid static variables and table
 * entries are dropped, and the to-string store options leave credentials out. The name and json
 * helpers only shorten building record names and parsing JSON text.
 */
package de.galberex.xzwo.provisioning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordNameSet;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.http.server.HttpServer;
import de.galberex.xzwo.http.server.HttpServerOptions;
import de.galberex.xzwo.in.InEui48Address;
import de.galberex.xzwo.provisioning.job.ProvisioningUserAssociatedDevice;
import de.galberex.xzwo.provisioning.job.ProvisioningUserAssociatedDeviceTable;
import de.galberex.xzwo.provisioning.server.ProvisioningServer;
import de.galberex.xzwo.provisioning.server.ProvisioningServerOptions;
import de.galberex.xzwo.usrt.UsrtUserRecordApplication;
import de.galberex.xzwo.usrtprovisioning.UsrtprovisioningUser;

/** Provisioning server record, device configs, static variables and per-user devices with their JSON. */
class ProvisioningServerTest {

	@TempDir
	Path dir;

	private static CsObjectRecordName name(final String name) {
		return CsObjectRecordName.newInstance(name);
	}

	private static JsonObject json(final String text) {
		// Every test text is a valid JSON object, so the parsed result is unwrapped directly.
		return JsonObject.fromString(Optional.of(text)).get();
	}

	@Test
	void provisioningServerRoundTripsAndFollowsItsHttpServer() throws Exception {
		// The server refers to its HTTP server by the record name "web", so the table below holds
		// an HttpServer of that name; static variables come from a JSON array of name/value
		// objects.
		final ProvisioningServerOptions options = ProvisioningServerOptions.Builder.newInstance()
				.setHttpServerName("web").setMulticastResponder(false)
				.setDeviceConfig(ProvisioningDeviceConfigTable.Builder.copyOf(List.of(ProvisioningDeviceConfig.Builder.newInstance("Vendor")
						.setUriTemplate("/cfg/{mac}.xml").setConnectionType(ProvisioningConnectionType.HTTP).build())).build())
				.setStaticVariables(ProvisioningStaticVariableTable.fromJson(json("{\"v\":[{\"name\":\"tz\",\"value\":\"UTC\"}]}").getArray("v").get()))
				.build();
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		builder.add(HttpServer.newInstance(name("web"), HttpServerOptions.getDefaultInstance()));
		builder.add(ProvisioningServer.newInstance(name("prov"), options));
		final CsObjectTable table = builder.build();

		final File file = dir.resolve("prov.txt").toFile();
		// The whole table is written as text and read back, so the objects and the reference
		// between them must both survive.
		table.store(false, false, CsObjectRecordNameSet.getEmptyInstance(), CsConfigurationVariant.XZWO)
				.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		final CsObjectTable restored = CsObjectTable.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build());
		assertEquals(table, restored);
		final ProvisioningServerOptions restoredOptions = restored.provisioningServers().get(Optional.of(name("prov"))).get().getConfig();
		assertEquals("UTC", restoredOptions.getStaticVariables().get().values().iterator().next().getValue());
		// Through that name, the HTTP server lists prov among the objects that refer to it.
		assertTrue(restored.getObject(name("web")).get().getReferencingObjects(restored).contains(name("prov")));

		final CsObjectTable.Builder renamed = restored.newBuilder();
		// Renaming web rewrites the server's httpServerName to web2; removing web2 then leaves the
		// name absent.
		renamed.rename(name("web"), name("web2"));
		assertEquals(Optional.of(name("web2")), renamed.build().provisioningServers().get(Optional.of(name("prov"))).get().getConfig().getHttpServerName());
		renamed.remove(name("web2"));
		assertFalse(renamed.build().provisioningServers().get(Optional.of(name("prov"))).get().getConfig().getHttpServerName().isPresent());
	}

	/**
	 * store(false) leaves default values out and store(true) writes them; restoring the sparse
	 * store still gives back options equal to the defaults.
	 */
	@Test
	void serverDefaultsAreWrittenOnlyOnRequest() {
		final ProvisioningServerOptions defaults = ProvisioningServerOptions.getDefaultInstance();
		assertFalse(defaults.store(false).getValue("multicastResponder").isPresent());
		final Store withDefaults = defaults.store(true);
		assertEquals(Optional.of(true), withDefaults.getValueBool(StoreAddress.newInstance("multicastResponder")));
		assertEquals(Optional.of(true), withDefaults.getValueBool(StoreAddress.newInstance("checkEui48InTlsSubject")));
		assertEquals(Optional.of("PROVISIONING_CONNECTION_TYPE_HTTPS"), withDefaults.getValue("defaultConnectionType"));
		assertEquals(defaults, ProvisioningServerOptions.restore(defaults.store(false)));
	}

	@Test
	void associatedDeviceNeedsADeviceIdAndShrinksIt() throws Exception {
		// The id comes in colon form with upper-case hex. Of the three static variables only "a"
		// is kept, because "a b" has a space in its name and "c" has no value.
		final ProvisioningUserAssociatedDevice device = ProvisioningUserAssociatedDevice.fromJson(json(
				"{\"deviceId\":\"00:04:F2:AA:BB:CC\",\"subId\":\"1\",\"staticVariables\":[{\"name\":\"a\",\"value\":\"1\"},{\"name\":\"a b\",\"value\":\"2\"},{\"name\":\"c\"}]}"));
		assertEquals(InEui48Address.fromXzwoString("0004f2aabbcc").get(), device.getDeviceId());
		assertEquals(1, device.getStaticVariables().get().values().size());
		final Store store = device.store(StoreOptions.TO_STRING_INSTANCE);
		// The to-string store writes the id as twelve lower-case hex digits without colons.
		assertEquals(Optional.of("0004f2aabbcc"), store.getValue("deviceId"));
		assertEquals(device, ProvisioningUserAssociatedDevice.restore(store));
		// Without private data the credentials are left out, their unknown entries too.
		final ProvisioningUserAssociatedDevice withCredentials = ProvisioningUserAssociatedDevice.restore(Store.Builder.newInstance()
				.setValue("deviceId", "0004f2aabbcc").setStore("credentials", Store.Builder.newInstance().setValue("userName", "u").setValue("x", "y").build()).build());
		assertFalse(ProvisioningUserAssociatedDevice.restore(withCredentials.store(StoreOptions.TO_STRING_INSTANCE)).getCredentials().isPresent());

		// fromJson throws when deviceId is missing or holds only five bytes.
		assertThrows(PbRestorationException.class, () -> ProvisioningUserAssociatedDevice.fromJson(json("{\"staticVariables\":[]}")));
		assertThrows(PbRestorationException.class, () -> ProvisioningUserAssociatedDevice.fromJson(json("{\"deviceId\":\"0004f2aabb\"}")));
		// A table drops the bad entries and keeps the good ones.
		final ProvisioningUserAssociatedDeviceTable table = ProvisioningUserAssociatedDeviceTable.fromJson(
				json("{\"d\":[{\"deviceId\":\"0004f2aabbcc\"},{\"subId\":\"x\"},\"text\"]}").getArray("d").get());
		// Only the first entry is a device: the second lacks deviceId and the third is a plain
		// string.
		assertEquals(1, table.values().size());

		// The per-user record reads the JSON its user record writes.
		final UsrtprovisioningUser user = UsrtprovisioningUser.Builder.newInstance().setUserData(table).build();
		// The user is stored, read as a generic user record application under APPLICATION_NAME and
		// turned into JSON, and fromJson must rebuild an equal user from that JSON.
		final JsonObject written = UsrtUserRecordApplication.restore(UsrtprovisioningUser.APPLICATION_NAME,
				user.store(StoreOptions.TO_STRING_INSTANCE)).toJsonObject();
		assertEquals(user, UsrtprovisioningUser.fromJson(written));
	}
}
