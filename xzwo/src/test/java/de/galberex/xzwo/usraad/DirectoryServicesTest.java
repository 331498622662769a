/*
 * Checks the LDAP connection, usrldap and usraad directories, and the HTTP, OAuth and Msgraph
 * client records as a linked set in one object table. A shared helper builds the chain fresh for
 * each test, so edits in one test do not carry into another. The tests cover a full text round
 * trip with and without private data, reference queries, and renames and removals that rewrite or
 * clear names. They also cover defaults written only on request, unknown keys kept, and which
 * OAuth status fields restore actually reads.
 */
package de.galberex.xzwo.usraad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordNameSet;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.http.client.HttpClient;
import de.galberex.xzwo.http.client.HttpClientOptions;
import de.galberex.xzwo.ldap.connection.LdapConnection;
import de.galberex.xzwo.ldap.connection.LdapConnectionOptions;
import de.galberex.xzwo.msgraph.client.MsgraphClient;
import de.galberex.xzwo.msgraph.client.MsgraphClientOptions;
import de.galberex.xzwo.oauth.OauthResultCode;
import de.galberex.xzwo.oauth.client.OauthClient;
import de.galberex.xzwo.oauth.client.OauthClientOptions;
import de.galberex.xzwo.oauth.client.OauthClientStatus;
import de.galberex.xzwo.usrldap.UsrldapDirectory;
import de.galberex.xzwo.usrldap.UsrldapOptions;

/** LDAP, Azure AD, MS Graph and OAuth records: stored as text, referenced, renamed, removed. */
class DirectoryServicesTest {

	@TempDir
	Path dir;

	private static CsObjectRecordName name(final String name) {
		return CsObjectRecordName.newInstance(name);
	}

	/**
	 * Writes text to a temporary file and decodes it with the textual encoding.
	 */
	private Store decode(final String text) throws Exception {
		final File file = dir.resolve("in.txt").toFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	/**
	 * Returns a new builder holding six records: usrldap names ldap, oauth names http, graph names
	 * http and oauth, and aad names graph. The ldap password and the oauth client secret are the
	 * private values the store checks look for.
	 */
	private static CsObjectTable.Builder chain() {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		builder.add(LdapConnection.newInstance(name("ldap"), LdapConnectionOptions.Builder.newInstance()
				.setHostname("dir.example").setUserName("cn=admin").setPassword("abc").build()));
		builder.add(UsrldapDirectory.newInstance(name("usrldap"), UsrldapOptions.Builder.newInstance().setLdapConnectionName("ldap").build()));
		builder.add(HttpClient.newInstance(name("http"), HttpClientOptions.getDefaultInstance()));
		builder.add(OauthClient.newInstance(name("oauth"), OauthClientOptions.Builder.newInstance()
				.setHttpClientName("http").setClientId("id").setClientSecret("s3cret").build()));
		builder.add(MsgraphClient.newInstance(name("graph"), MsgraphClientOptions.Builder.newInstance()
				.setHttpClientName("http").setOauthClientName("oauth").setTenantId("t").build()));
		builder.add(UsraadDirectory.newInstance(name("aad"), UsraadOptions.Builder.newInstance()
				.setMsgraphClientName("graph").setUserAccessMode(UsraadUserAccessMode.PROPERTIES)
				.setUserPresenceFlags(EnumSet.of(UsraadUserPresenceFlag.AWAY, UsraadUserPresenceFlag.BUSY)).build()));
		return builder;
	}

	@Test
	void directoryServiceRecordsRoundTripAndFollowRenames() throws Exception {
		final CsObjectTable table = chain().build();

		final File file = dir.resolve("table.txt").toFile();
		// With the second flag true the private values are kept, so the restored table equals the
		// original, client secret included.
		table.store(false, true, CsObjectRecordNameSet.getEmptyInstance(), CsConfigurationVariant.XZWO)
				.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		final CsObjectTable restored = CsObjectTable.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build());
		assertEquals(table, restored);
		assertEquals(Optional.of("s3cret"), restored.oauthClients().get(Optional.of(name("oauth"))).get().getConfig().getClientSecret());

		// Without private data the secrets stay out of the text and out of the restored records.
		final Store publicStore = table.store(false, false, CsObjectRecordNameSet.getEmptyInstance(), CsConfigurationVariant.XZWO);
		// The searched string is the stored secret form that the last test expects for the value
		// abc, which is also the ldap password in this chain.
		assertFalse(publicStore.toString().contains("YWJj"));
		// Restoring the public store gives a different table, because the private values are
		// missing from it.
		assertNotEquals(table, CsObjectTable.restore(publicStore));

		assertTrue(restored.getObject(name("aad")).get().getReferencedObjects(restored).contains(name("graph")));
		assertTrue(restored.getObject(name("http")).get().getReferencingObjects(restored).contains(name("oauth")));

		// newBuilder starts from the restored table. Each rename rewrites the name in every record
		// referencing the target, including graph, which is itself renamed and still gets its http
		// name updated.
		final CsObjectTable.Builder builder = restored.newBuilder();
		builder.rename(name("ldap"), name("ldap2"));
		builder.rename(name("graph"), name("graph2"));
		builder.rename(name("http"), name("http2"));
		final CsObjectTable renamed = builder.build();
		assertEquals(Optional.of(name("ldap2")), renamed.usrldapDirectories().get(Optional.of(name("usrldap"))).get().getConfig().getLdapConnectionName());
		assertEquals(Optional.of(name("graph2")), renamed.usraadDirectories().get(Optional.of(name("aad"))).get().getConfig().getMsgraphClientName());
		assertEquals(Optional.of(name("http2")), renamed.oauthClients().get(Optional.of(name("oauth"))).get().getConfig().getHttpClientName());
		assertEquals(Optional.of(name("http2")), renamed.msgraphClients().get(Optional.of(name("graph2"))).get().getConfig().getHttpClientName());
	}

	@Test
	void removingATargetClearsEveryReferenceToIt() {
		final CsObjectTable.Builder builder = chain();
		// Removing ldap, oauth and graph clears the name fields that referred to them, while
		// usrldap and aad stay in the table with empty names.
		builder.remove(name("ldap"));
		builder.remove(name("oauth"));
		builder.remove(name("graph"));
		final CsObjectTable table = builder.build();
		assertFalse(table.usrldapDirectories().get(Optional.of(name("usrldap"))).get().getConfig().getLdapConnectionName().isPresent());
		assertFalse(table.usraadDirectories().get(Optional.of(name("aad"))).get().getConfig().getMsgraphClientName().isPresent());

		// A fresh chain is needed because the first builder has already lost its targets. Removing
		// both of graph's targets clears both of its name fields.
		final CsObjectTable.Builder second = chain();
		second.remove(name("oauth"));
		second.remove(name("http"));
		final MsgraphClientOptions graph = second.build().msgraphClients().get(Optional.of(name("graph"))).get().getConfig();
		assertFalse(graph.getOauthClientName().isPresent());
		assertFalse(graph.getHttpClientName().isPresent());
	}

	@Test
	void azureDirectoryWritesDefaultsOnlyOnRequestAndKeepsUnknownKeys() throws Exception {
		final UsraadOptions defaults = UsraadOptions.getDefaultInstance();
		// With false the default options write nothing. With true the default access mode is
		// written in its toString form.
		assertTrue(defaults.store(false).isEmpty());
		assertEquals(Optional.of(UsraadOptions.getUserAccessModeDefault().toString()), defaults.store(true).getValue("userAccessMode"));

		// The presence flags are a |-separated list of prefixed names. The bogus access mode falls
		// back to the default instead of failing, and foo is kept as an unknown key.
		final UsraadOptions options = UsraadOptions.restore(decode(
				"userPresenceFlags = \"USRAAD_USER_PRESENCE_FLAG_AWAY|USRAAD_USER_PRESENCE_FLAG_OFFLINE\"\nuserAccessMode = \"bogus\"\nfoo = \"1\"\n"));
		// EnumSet.copyOf turns the returned collection into an EnumSet, so it compares by content
		// against the expected set.
		assertEquals(EnumSet.of(UsraadUserPresenceFlag.AWAY, UsraadUserPresenceFlag.OFFLINE), EnumSet.copyOf(options.getUserPresenceFlags()));
		assertTrue(options.getUserAccessMode().isDefault());
		assertEquals(Optional.of("1"), options.store(false).getValue("foo"));
		assertEquals(options, UsraadOptions.restore(options.store(false)));

		final MsgraphClientOptions graph = MsgraphClientOptions.getDefaultInstance();
		// oauthAutoRefresh defaults to true and is written only when defaults are requested. An
		// explicit false is not the default, so it is written and restores as
		// Defaultable.of(false).
		assertFalse(graph.store(false).getValue("oauthAutoRefresh").isPresent());
		assertEquals(Optional.of("true"), graph.store(true).getValue("oauthAutoRefresh"));
		final MsgraphClientOptions noRefresh = MsgraphClientOptions.Builder.newInstance().setOauthAutoRefresh(false).build();
		assertEquals(Defaultable.of(false), MsgraphClientOptions.restore(noRefresh.store(false)).getOauthAutoRefresh());
	}

	@Test
	void oauthSecretAndStatusStoreOnlyWhatRestoreReads() throws Exception {
		final OauthClientOptions options = OauthClientOptions.Builder.newInstance().setClientSecret("abc").build();
		// The secret is written under clientSecretBase64 only when the second store flag is true.
		// With it false, a store of options holding only the secret is empty, and toString does
		// not show the stored form either.
		assertEquals(Optional.of("YWJj"), options.store(false, true).getValue("clientSecretBase64"));
		assertTrue(options.store(false, false).isEmpty());
		assertFalse(options.toString().contains("YWJj"));
		assertEquals(options, OauthClientOptions.restore(options.store(false, true)));

		final OauthClientStatus authorized = OauthClientStatus.Builder.newInstance().setResult(OauthResultCode.AUTHORIZED).build();
		final Store store = authorized.store();
		// Besides result, store writes derived error and authorized booleans. Restore ignores
		// them, as the restore below shows.
		assertEquals(Optional.of("OAUTH_RESULT_CODE_AUTHORIZED"), store.getValue("result"));
		assertEquals(Optional.of(false), store.getValueBool(de.galberex.base.StoreAddress.newInstance("error")));
		assertEquals(Optional.of(true), store.getValueBool(de.galberex.base.StoreAddress.newInstance("authorized")));
		assertEquals(authorized, OauthClientStatus.restore(store));

		// The derived flags are output only; an unknown result falls back to NULL.
		final OauthClientStatus status = OauthClientStatus.restore(decode("error = \"true\"\nresult = \"nonsense\"\n"));
		// nonsense matches no result code, so the result is NULL. error is derived from that
		// result, not taken from the stored true.
		assertEquals(OauthResultCode.NULL, status.getResult());
		assertFalse(status.isError());
		// ACCESS_DENIED counts as an error result, so isError follows the result code.
		assertTrue(OauthClientStatus.Builder.newInstance().setResult(OauthResultCode.ACCESS_DENIED).build().isError());
	}
}
