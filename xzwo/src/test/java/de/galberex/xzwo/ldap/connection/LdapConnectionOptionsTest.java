/*
 * Sends LdapConnectionOptions through its Store form: store writes a Store and restore reads one
 * back. decode builds a Store from literal file text, so legacy and unknown keys can be fed in.
 * The tests show that the first boolean of store writes defaults such as the port, and the second
 * writes the password.
 */
package de.galberex.xzwo.ldap.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;

/** LDAP connection options: private password, port default by encryption, unknown keys. */
class LdapConnectionOptionsTest {

	/**
	 * JUnit gives each test a fresh directory, and decode reuses the file name in.txt inside it.
	 */
	@TempDir
	Path dir;

	/**
	 * Writes the text as UTF-8 and decodes it with the textual encoding, so each test starts from
	 * text as it would stand in a file.
	 */
	private Store decode(final String text) throws Exception {
		final File file = dir.resolve("in.txt").toFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	@Test
	void passwordIsWrittenAsBase64OnlyWithPrivateData() throws Exception {
		final LdapConnectionOptions options = LdapConnectionOptions.Builder.newInstance().setPassword("abc").build();
		final Store withPrivate = options.store(false, true);
		// "YWJj" is the Base64 form of "abc".
		assertEquals(Optional.of("YWJj"), withPrivate.getValue("passwordBase64"));
		assertFalse(withPrivate.getValue("password").isPresent());
		assertEquals(options, LdapConnectionOptions.restore(withPrivate));
		// When the private-data flag is false, no password key is written at all.
		assertFalse(options.store(true, false).getValue("passwordBase64").isPresent());

		// Legacy plain key is read, and not carried along as an unknown option.
		final LdapConnectionOptions legacy = LdapConnectionOptions.restore(decode("password = \"abc\"\n"));
		assertEquals(Optional.of("abc"), legacy.getPassword());
		// The legacy options store exactly as the Base64-built ones do, so only passwordBase64
		// comes out.
		assertEquals(withPrivate, legacy.store(false, true));
		// When both keys are present, passwordBase64 wins: "YWJj" gives "abc", not "x".
		assertEquals(Optional.of("abc"), LdapConnectionOptions.restore(decode("password = \"x\"\npasswordBase64 = \"YWJj\"\n")).getPassword());
	}

	@Test
	void defaultPortFollowsTheEncryptionType() throws Exception {
		final StoreAddress port = StoreAddress.newInstance("port");
		// Writing defaults gives port 389 for the default options; SSL changes it to 636, while
		// START_TLS keeps 389.
		assertEquals(Optional.of(389), LdapConnectionOptions.getDefaultInstance().store(true, false).getValueInt(port));
		assertEquals(Optional.of(636), LdapConnectionOptions.Builder.newInstance().setEncryptionType(LdapEncryptionType.SSL)
				.build().store(true, false).getValueInt(port));
		assertEquals(Optional.of(389), LdapConnectionOptions.Builder.newInstance().setEncryptionType(LdapEncryptionType.START_TLS)
				.build().store(true, false).getValueInt(port));
		// Without the defaults flag, even the SSL default port is left out.
		assertFalse(LdapConnectionOptions.Builder.newInstance().setEncryptionType(LdapEncryptionType.SSL)
				.build().store(false, false).getValue("port").isPresent());
		// 99999 is above the port maximum of 65535, so the port falls back to its default instead
		// of failing the restore.
		assertTrue(LdapConnectionOptions.restore(decode("port = \"99999\"\n")).getPort().isDefault());
	}

	@Test
	void unknownKeysSurviveARoundTrip() throws Exception {
		// hostName and port are known keys; future and the nested sub block are not, yet all of
		// them are read.
		final LdapConnectionOptions options = LdapConnectionOptions.restore(decode("hostName = \"h\"\nport = \"1389\"\nfuture = \"x\"\nsub {\n\ta = \"1\"\n}\n"));
		assertEquals(Optional.of("h"), options.getHostname());
		final Store stored = options.store(false, false);
		assertEquals(Optional.of("x"), stored.getValue("future"));
		assertEquals(Optional.of("1"), stored.getStore("sub").get().getValue("a"));
		// Restoring the written store gives options equal to the first restore.
		assertEquals(options, LdapConnectionOptions.restore(stored));
	}
}
