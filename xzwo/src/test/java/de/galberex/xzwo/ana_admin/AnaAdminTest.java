/*
 * Checks the stored forms of admin request and response data. Proxy passwords are stored as base64
 * and only when private data is included, and there are rules for reading back a proxy password
 * and port. A certificate-delete request keeps its hash as hex text, and file-system statistics
 * carry sizes beyond the int range. Each test restores what it stored. It also shows which bad
 * inputs reject the whole record with PbRestorationException and which only drop a single field.
 */
package de.galberex.xzwo.ana_admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.galberex.base.Buffer;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.ana_admin.misc.AnaAdminCertificateStoreDeleteRequestData;
import de.galberex.xzwo.ana_admin.misc.AnaAdminCertificateStoreLocation;
import de.galberex.xzwo.ana_admin.misc.AnaAdminCertificateStoreUser;
import de.galberex.xzwo.ana_admin.misc.AnaAdminFileSystemStatsResponseData;
import de.galberex.xzwo.in.tcp.TcpPort;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Admin requests: repository proxy, certificate store, file system statistics. */
class AnaAdminTest {

	/**
	 * Every proxy gets port 3128 and username "user"; only the host and password vary.
	 */
	private static AnaAdminProxyData proxy(final String host, final String password) {
		return AnaAdminProxyData.Builder.newInstance().setHostname(host).setPort(TcpPort.newInstance(3128))
			.setUsername("user").setPassword(password).build();
	}

	@Test
	void repositoryProxyRequestThroughTextFile(@TempDir final File dir) throws Exception {
		final AnaAdminRepositoryProxyRequestData request = AnaAdminRepositoryProxyRequestData.Builder.newInstance()
			.setRepositoryProxy(AnaAdminRepositoryProxyData.Builder.newInstance().setHttp(proxy("proxy.example.org", "abc"))
				.setHttps(proxy("secure.example.org", "pässword")).build()).build();
		// store(true) includes the passwords, and "abc" is written under passwordBase64 as "YWJj".
		// The https password contains a non-ASCII letter, which must survive the text file as
		// well.
		final Store store = request.store(true);
		assertEquals("YWJj", store.getStore("repositoryProxy").get().getStore("http").get().getValue("passwordBase64").get());
		final File file = new File(dir, "proxy.txt");
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		assertEquals(request, AnaAdminRepositoryProxyRequestData.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build()));
		// without private data the passwords are left out
		final AnaAdminRepositoryProxyRequestData withoutPasswords = AnaAdminRepositoryProxyRequestData.restore(request.store(false));
		assertFalse(withoutPasswords.getRepositoryProxy().get().newBuilder().getHttp().getPassword().isPresent());
	}

	/** The proxy password: base64 key first, plain key only without it, bad base64 dropped. */
	@Test
	void proxyPasswordRules() {
		// When both keys are present, the base64 value wins: "YWJj" decodes to "abc", and "plain"
		// is ignored.
		assertEquals(Optional.of("abc"), AnaAdminProxyData.restore(Store.Builder.newInstance()
			.setValue("passwordBase64", "YWJj").setValue("password", "plain").build()).getPassword());
		assertEquals(Optional.of("plain"), AnaAdminProxyData.restore(Store.Builder.newInstance().setValue("password", "plain").build()).getPassword());
		// Base64 that cannot be decoded drops the password entirely; it does not fall back to the
		// plain key.
		assertFalse(AnaAdminProxyData.restore(Store.Builder.newInstance().setValue("passwordBase64", "%%").setValue("password", "plain").build())
			.getPassword().isPresent());
		// An out-of-range port (70000 > 65535) only drops the port; the rest of the record still
		// restores.
		assertFalse(AnaAdminProxyData.restore(Store.Builder.newInstance().setValue("port", "70000").build()).getPort().isPresent());
	}

	/** The certificate hash is stored as base16; user, location and a readable hash are required. */
	@Test
	void certificateDeleteRequest() throws Exception {
		final AnaAdminCertificateStoreDeleteRequestData delete = AnaAdminCertificateStoreDeleteRequestData.Builder
			.newInstance(AnaAdminCertificateStoreUser.LOCAL_MACHINE, AnaAdminCertificateStoreLocation.TRUSTED,
				Buffer.copyOf(new byte[] { 0x01, (byte) 0xab, 0x7f })).build();
		final Store store = delete.store();
		// The stored text is lowercased before the comparison, so the test does not fix the case
		// of the hex digits.
		assertEquals("01ab7f", store.getValue("hash").get().toLowerCase(java.util.Locale.ROOT));
		assertEquals(delete, AnaAdminCertificateStoreDeleteRequestData.restore(store));
		// "g" is not a hex digit, so this restore must fail. A missing hash and an unknown user
		// fail the same way, unlike the proxy port, which is just dropped.
		assertThrows(PbRestorationException.class, () -> AnaAdminCertificateStoreDeleteRequestData.restore(store.newBuilder().setValue("hash", "0g").build()));
		assertThrows(PbRestorationException.class, () -> AnaAdminCertificateStoreDeleteRequestData.restore(store.newBuilder()
			.delValue(de.galberex.base.StoreAddress.newInstance("hash")).build()));
		assertThrows(PbRestorationException.class, () -> AnaAdminCertificateStoreDeleteRequestData.restore(store.newBuilder()
			.setValue("user", "SOMEONE").build()));
	}

	/** Sizes beyond the int range survive; unknown free space stays unknown. */
	@Test
	void fileSystemStatsResponse() {
		// 8L << 40 is 8,796,093,022,208 and 3L << 33 is 25,769,803,776. Both are far above
		// Integer.MAX_VALUE (2,147,483,647), so any narrowing to int would break the equality.
		final AnaAdminFileSystemStatsResponseData stats = AnaAdminFileSystemStatsResponseData.Builder.newInstance()
			.setPath("/var").setTotalBytes(8L << 40).setFreeBytes(3L << 33).build();
		assertEquals(stats, AnaAdminFileSystemStatsResponseData.restore(stats.store()));
		// Without the "free" key the free bytes read back as absent, not as zero.
		assertFalse(AnaAdminFileSystemStatsResponseData.restore(stats.store().newBuilder()
			.delValue(de.galberex.base.StoreAddress.newInstance("free")).build()).getFreeBytes().isPresent());
	}
}
