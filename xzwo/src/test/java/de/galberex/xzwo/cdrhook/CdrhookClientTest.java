/*
 * Checks the CDR hook client inside the configuration object table: its options, how it is stored
 * and restored, and how it follows the HTTP client it names. throughFile writes a store as text to
 * a temporary file and reads it back, and store fixes the table's other store arguments so that
 * only the private-data flag varies. The first test also renames and then removes the referenced
 * HTTP client on one builder and checks that the hook's reference follows both steps. The second
 * test checks how defaults are left out and the fallback when the stored config is unreadable.
 */
package de.galberex.xzwo.cdrhook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Store;
import de.galberex.base.StoreOptions;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordNameSet;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.http.client.HttpClient;
import de.galberex.xzwo.http.client.HttpClientOptions;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.pb.PbIdentifier;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The CDR hook client record and its options. */
class CdrhookClientTest {

	@TempDir
	Path dir;

	private Store throughFile(final Store store) throws Exception {
		// Uses the instance's temporary directory and one fixed file name, so each call overwrites
		// the file from the previous call.
		final File file = dir.resolve("cdrhook.xzconfig").toFile();
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	private static CsObjectRecordName name(final String name) {
		return CsObjectRecordName.newInstance(name);
	}

	private static Store store(final CsObjectTable table, final boolean includePrivateData) {
		// Passes false, an empty record name set and the XZWO variant for every call, so only
		// includePrivateData changes between calls.
		return table.store(false, includePrivateData, CsObjectRecordNameSet.getEmptyInstance(), CsConfigurationVariant.XZWO);
	}

	@Test
	void aClientRoundTripsInTheObjectTableAndFollowsItsHttpClient() throws Exception {
		// Two authentication headers, which are dropped when private data is left out.
		final CdrhookRestAuthenticationHeaderTable.Builder headers = CdrhookRestAuthenticationHeaderTable.Builder.newInstance();
		headers.add(CdrhookRestAuthenticationHeader.Builder.newInstance().setName("X-Key").setValue("secret").build());
		headers.add(CdrhookRestAuthenticationHeader.Builder.newInstance().setName("Authorization").setValue("Bearer t").build());
		// Sets REST options naming http1, the FULL schema and the headers, plus result, route,
		// node and recording filters.
		final CdrhookOptions options = CdrhookOptions.Builder.newInstance()
				.setRestOptions(CdrhookRestOptions.Builder.newInstance().setHttpClientName(name("http1"))
						.setSchemaType(CdrhookRestSchemaType.FULL).setAuthenticationHeaders(headers.build()).build())
				.setFilterResultFlags(PbFlagSet.of(CdrhookFilterResultFlag.FAILED))
				.setFilterRouteName(PbIdentifier.newRandomInstance()).setFilterNodeName(name("node1")).setFilterRecordings(true).build();
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		// The HTTP client has to be in the same table so that the hook's reference to http1 can be
		// resolved and tracked.
		builder.httpClients().add(HttpClient.newInstance(name("http1"), HttpClientOptions.getDefaultInstance()));
		builder.cdrhookClients().add(CdrhookClient.newInstance(name("hook1"), options));
		final CsObjectTable table = builder.build();

		final Store stored = store(table, true);
		// Each record is stored under its name, with a sort key that names its kind.
		assertEquals("CDRHOOK_CLIENT", stored.getStore("hook1").get().getValue("sort").get());
		assertEquals(table, CsObjectTable.restore(throughFile(stored)));
		// the headers are private data
		final CdrhookClient withoutPrivate = CsObjectTable.restore(throughFile(store(table, false))).cdrhookClients().get(name("hook1")).get();
		assertTrue(withoutPrivate.getConfig().getRestOptions().get().getAuthenticationHeaders().isEmpty());
		// Only the headers are dropped; the schema type is still restored.
		assertEquals(CdrhookRestSchemaType.FULL, withoutPrivate.getConfig().getRestOptions().get().getSchemaType().get());

		final CdrhookClient hook1 = table.cdrhookClients().get(name("hook1")).get();
		final HttpClient http1 = table.httpClients().get(name("http1")).get();
		// The reference is seen from both sides: the hook lists http1 as referenced, and http1
		// lists the hook as referencing it.
		assertEquals(List.of(name("http1")), List.copyOf(table.cdrhookClients().getReferencedObjects(hook1).names()));
		assertEquals(List.of(name("hook1")), List.copyOf(table.httpClients().getReferencingObjects(http1).names()));
		// Renaming on the builder also rewrites the name held in the hook's options.
		builder.rename(name("http1"), name("http2"));
		assertEquals(name("http2"), builder.build().cdrhookClients().get(name("hook1")).get().getConfig().getRestOptions().get().getHttpClientName().get());
		// Removing the HTTP client clears the hook's reference but leaves its other settings, such
		// as the node filter, in place.
		builder.remove(name("http2"));
		final CdrhookOptions cleared = builder.build().cdrhookClients().get(name("hook1")).get().getConfig();
		assertFalse(cleared.getRestOptions().get().getHttpClientName().isPresent());
		assertEquals(name("node1"), cleared.getFilterNodeName().get());
	}

	@Test
	void optionsLeaveDefaultsOutAndFallBackToThem() {
		// Without defaults only the transport protocol and filterRecordings are written.
		final Store defaults = CdrhookOptions.getDefaultInstance().store(StoreOptions.newInstance(false, false));
		assertEquals(Store.Builder.newInstance().setValue("transportProtocol", "CDRHOOK_TRANSPORT_PROTOCOL_REST")
				.setValue("filterRecordings", "false").build(), defaults);
		final Store withDefaults = CdrhookOptions.getDefaultInstance().store(StoreOptions.newInstance(true, false));
		// With defaults included, the result flags are written too and parse to the full flag set,
		// which is also their default.
		assertEquals(PbFlagSet.allOf(CdrhookFilterResultFlag.class), PbFlagSet.parse(withDefaults.getValue("filterResultFlags").get(),
				CdrhookFilterResultFlag.values(), CdrhookFilterResultFlag.class));
		assertTrue(CdrhookOptions.getDefaultInstance().getFilterResultFlags().isDefault());

		// an unreadable config gives a client with the default options; other fields restore
		final CsObjectTable table = CsObjectTable.restore(Store.Builder.newInstance().setStore("hook1", Store.Builder.newInstance()
				.setValue("sort", "CDRHOOK_CLIENT").setValue("comment", "c")
				.setStore("config", Store.Builder.newInstance().setValue("transportProtocol", "SMOKE_SIGNALS")
						.setValue("filterNodeName", "").build()).build()).build());
		// The unreadable transport protocol makes the config fall back to the default options,
		// while the comment on the same record is still restored.
		final CdrhookClient hook1 = assertInstanceOf(CdrhookClient.class, table.getObject(name("hook1")).get());
		assertEquals(CdrhookOptions.getDefaultInstance(), hook1.getConfig());
		assertEquals("c", hook1.getComment().get());
	}
}
