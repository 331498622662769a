/*
 * Tests the cryptographic value types: PEM blocks, X.509 certificates and certificate lists,
 * public and private keys, identities that pair a key with certificates, PKCS#12 bundles, the
 * vault item table and X.509 stack records. Nearly every test turns a value into a Store and
 * passes it through viaFile, which writes and rereads the textual encoding in JUnit's temporary
 * directory. It then compares the result with the original. The fixed certificate and the freshly
 * generated EC key pairs from the two static helpers are shared across tests. Further tests fix
 * when a private key is left out or dropped and how each entry point reacts to a wrong PEM label
 * or broken contents.
 */
package de.galberex.xzwo.cry;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Buffer;
import de.galberex.base.DecodingException;
import de.galberex.base.ParsingException;
import de.galberex.base.PbRestorationException;
import de.galberex.base.RestoreOptions;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;
import de.galberex.xzwo.cry.pkcs12.CryPkcs12;
import de.galberex.xzwo.cry.pkey.CryInvalidPkeyPrivateException;
import de.galberex.xzwo.cry.pkey.CryPkeyPrivate;
import de.galberex.xzwo.cry.pkey.CryPkeyPublic;
import de.galberex.xzwo.cry.vault.CryVaultItemIdentity;
import de.galberex.xzwo.cry.vault.CryVaultItemTable;
import de.galberex.xzwo.cry.x509.CryInvalidX509CertificateException;
import de.galberex.xzwo.cry.x509.CryX509Certificate;
import de.galberex.xzwo.cry.x509.CryX509CertificateList;
import de.galberex.xzwo.cry.x509.CryX509CertificateSet;
import de.galberex.xzwo.cry.x509.CryX509Identity;
import de.galberex.xzwo.cry.x509.CryX509PolicyFlag;
import de.galberex.xzwo.cry.x509.CryX509San;
import de.galberex.xzwo.cry.x509.CryX509SanType;
import de.galberex.xzwo.cry.x509.CryX509Stack;
import de.galberex.xzwo.cry.x509.CryX509StackIdentityMode;
import de.galberex.xzwo.cry.x509.CryX509StackOptions;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.pb.PbIdentifier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Certificates and keys: PEM armour, X.509 certificates, private/public keys, identities, PKCS#12, vault, X.509 stacks. */
class CryTest {

	/** Self-signed EC P-256 certificate for CN=test.example.com, made once with openssl req -x509. */
	static final String CERTIFICATE_PEM = "-----BEGIN CERTIFICATE-----\n"
			+ "MIIBsDCCAVagAwIBAgIUVPVsdkHHYp0Y3bNnsS8HJbWbrJkwCgYIKoZIzj0EAwIw\n"
			+ "GzEZMBcGA1UEAwwQdGVzdC5leGFtcGxlLmNvbTAgFw0yNjEyMTIxMjU2NTNaGA8y\n"
			+ "MTI2MTExODEyNTY1M1owGzEZMBcGA1UEAwwQdGVzdC5leGFtcGxlLmNvbTBZMBMG\n"
			+ "ByqGSM49AgEGCCqGSM49AwEHA0IABJtSTcTLETUeB7Ffq5pcunRbKmLymCSt72fM\n"
			+ "51mjmDCJT72XMFyCmZMzLA+mr9Stbx7SLosx/okmqWmC8KIDA0ijdjB0MB0GA1Ud\n"
			+ "DgQWBBQb2mIzc3VycfrNrNjuoUaNRBXtUjAfBgNVHSMEGDAWgBQb2mIzc3VycfrN\n"
			+ "rNjuoUaNRBXtUjAPBgNVHRMBAf8EBTADAQH/MCEGA1UdEQQaMBiCEHRlc3QuZXhh\n"
			+ "bXBsZS5jb22HBAoAAAEwCgYIKoZIzj0EAwIDSAAwRQIgGyKWVSe3BYoYSFdBk4wW\n"
			+ "pp+0xNjf1V0GCIrjzcbyXoECIQDhYHfKmr/LysYrRMFPwFjdv1ynf/P6Zx8PwL1b\n"
			+ "RfQJdg==\n"
			+ "-----END CERTIFICATE-----\n";

	@TempDir
	Path dir;

	/**
	 * Writes the store as text and reads it back, reusing one file name that each call overwrites,
	 * so the text encoder and parser are part of every round trip.
	 */
	private Store viaFile(final Store store) throws Exception {
		final File file = dir.resolve("store.txt").toFile();
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	/**
	 * Parses the shared PEM text on every call and throws if it is not a certificate. Each caller
	 * gets its own instance, and the tests compare instances by equality.
	 */
	static CryX509Certificate certificate() throws Exception {
		return CryX509Certificate.fromPemOrFail(CryPem.newInstanceFromString(CERTIFICATE_PEM));
	}

	/**
	 * Makes a new 256-bit EC key pair on each call. The key is unrelated to the shared
	 * certificate; the identity, PKCS#12 and vault tests pair them anyway and never check that
	 * they match.
	 */
	static KeyPair keyPair() throws Exception {
		final KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
		generator.initialize(256);
		return generator.generateKeyPair();
	}

	@Test
	void identityWithKeyAndCertificateStoresRestoresAndHidesTheKey() throws Exception {
		final KeyPair keys = keyPair();
		final CryPkeyPrivate privateKey = CryPkeyPrivate.newInstance(keys.getPrivate());
		final CryX509Certificate certificate = certificate();
		// toCertificate parses the stored DER into a JDK X509Certificate. The subject check ties
		// the PEM constant to its parsed form.
		final X509Certificate jdk = certificate.toCertificate();
		assertEquals("CN=test.example.com", jdk.getSubjectX500Principal().getName());

		final CryX509Identity identity = CryX509Identity.Builder.newInstance()
				.setPrivateKey(privateKey).setCertificate(certificate)
				.setExtraCertificates(CryX509CertificateList.of(certificate)).build();
		// store(true) includes private data. The restored key must have byte-identical encoding,
		// not just be equal as an object.
		final CryX509Identity restored = CryX509Identity.restore(viaFile(identity.store(true)));
		assertEquals(identity, restored);
		assertArrayEquals(keys.getPrivate().getEncoded(), restored.getPrivateKey().get().toPrivateKey().getEncoded());
		// without private data the key is left out, also from the text form
		final CryX509Identity withoutKey = CryX509Identity.restore(viaFile(identity.store(false)));
		assertFalse(withoutKey.getPrivateKey().isPresent());
		assertEquals(certificate, withoutKey.getCertificate().get());
		assertFalse(identity.toString().contains(privateKey.getPem().toStringList().get(1)));

		// an X.509 stack record carries the identity through the object record store
		final CryX509StackOptions options = CryX509StackOptions.Builder.newInstance()
				.setIdentityMode(CryX509StackIdentityMode.FIXED).setIdentity(identity)
				.setTrustedCertificates(CryX509CertificateSet.copyOf(List.of(certificate)))
				.setPolicyFlags(CryX509PolicyFlag.DISABLE_SUBJECT_CHECKS).build();
		final CryX509Stack stack = CryX509Stack.newInstance(CsObjectRecordName.newInstance("tls"), options);
		// The same record name is given to restore. Equality of both the stack and its config
		// shows that the FIXED identity, the trusted set and the policy flag all survive the round
		// trip.
		final CryX509Stack restoredStack = CryX509Stack.restore(CsObjectRecordName.newInstance("tls"),
				viaFile(stack.store(false, true, CsConfigurationVariant.XZWO)));
		assertEquals(stack, restoredStack);
		assertEquals(options, restoredStack.getConfig());
	}

	@Test
	void pemArmourParsesAndWritesCrlfLines() throws Exception {
		// Parses a minimal block: the label sits between the BEGIN markers, and the body "AQID"
		// decodes to the bytes 1, 2, 3.
		final CryPem pem = CryPem.newInstanceFromString("-----BEGIN CERTIFICATE-----\nAQID\n-----END CERTIFICATE-----");
		assertEquals("CERTIFICATE", pem.getLabel().toString());
		assertArrayEquals(new byte[] { 1, 2, 3 }, pem.getData().toByteArray());
		// Written output uses CRLF line ends, including after END, although the input used bare LF
		// and had no final newline. Buffer and stream output give the same text.
		final String text = "-----BEGIN CERTIFICATE-----\r\nAQID\r\n-----END CERTIFICATE-----\r\n";
		assertEquals(text, new String(pem.toBuffer().toByteArray(), StandardCharsets.US_ASCII));
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		pem.writeToStream(out);
		assertEquals(text, out.toString(StandardCharsets.US_ASCII));
		assertEquals(pem, CryPem.readFromStream(new ByteArrayInputStream(out.toByteArray())));
		assertEquals(pem, CryPem.restore(viaFile(pem.store())));
		// blank lines and surrounding white space are dropped; long data is wrapped at 64 columns
		assertEquals(pem, CryPem.newInstanceFromString("\n  -----BEGIN CERTIFICATE-----  \r\n\r\n AQID \r-----END CERTIFICATE-----\n\n"));
		// 100 zero bytes encode to 136 base64 characters, which wrap into lines of 64, 64 and 8,
		// so the first data line is exactly 64 long. Rebuilding from the string list gives an
		// equal block.
		final CryPem big = CryPem.newInstance(CryPemLabel.newInstance("X"), Buffer.copyOf(new byte[100]));
		assertEquals(64, big.toStringList().get(1).length());
		assertEquals(big, CryPem.newInstanceFromStringList(big.toStringList()));
		// An empty string gives an empty Optional from fromString rather than an exception.
		assertFalse(CryPem.fromString("").isPresent());
	}

	@Test
	void pemRejectsMalformedBlocks() {
		// Each input must throw ParsingException. In order: mismatched END label, data after END,
		// missing END, a non-base64 character, a BEGIN line without dashes, a label starting with
		// a dash, and data without END. The input is passed as the failure message so a failing
		// case shows which one it was.
		for (final String bad : new String[] {
				"-----BEGIN CERTIFICATE-----\nAQID\n-----END KEY-----",
				"-----BEGIN CERTIFICATE-----\nAQID\n-----END CERTIFICATE-----\nAQID",
				"-----BEGIN CERTIFICATE-----",
				"-----BEGIN CERTIFICATE-----\nAQ!D\n-----END CERTIFICATE-----",
				"BEGIN CERTIFICATE\nAQID\n-----END CERTIFICATE-----",
				"-----BEGIN -BAD-----\nAQID\n-----END -BAD-----",
				"-----BEGIN CERTIFICATE-----\nAQID" }) {
			assertThrows(ParsingException.class, () -> CryPem.newInstanceFromString(bad), bad);
		}
		// Labels allow a single inner space, as in "X509 CRL", but not a double space or a
		// non-ASCII character.
		assertTrue(CryPemLabel.isOk("X509 CRL"));
		assertFalse(CryPemLabel.isOk("A  B"));
		assertFalse(CryPemLabel.isOk("\u00C4"));
	}

	@Test
	void pemListAndCertificateListsCheckTheirLabels() throws Exception {
		// Two concatenated copies of the certificate give a two-element list whose index 1 is the
		// second copy. The list survives a store round trip.
		final CryPemList chain = CryPemList.newInstanceFromString(CERTIFICATE_PEM + "\n" + CERTIFICATE_PEM);
		final CryX509CertificateList certificates = CryX509CertificateList.fromPemListOrFail(chain);
		assertEquals(2, certificates.size());
		assertEquals(certificate(), certificates.get(1));
		assertEquals(certificates, CryX509CertificateList.restore(viaFile(certificates.store())));
		// A public-key PEM has the wrong label for a certificate, and each entry point reports it
		// differently. fromPem gives empty, fromPemOrFail throws DecodingException and newInstance
		// throws IllegalArgumentException. Restoring it as a certificate or a private key throws
		// PbRestorationException.
		final CryPem key = CryPkeyPublic.newInstance(keyPair().getPublic()).getPem();
		assertFalse(CryX509Certificate.fromPem(key).isPresent());
		assertThrows(DecodingException.class, () -> CryX509Certificate.fromPemOrFail(key));
		assertThrows(IllegalArgumentException.class, () -> CryX509Certificate.newInstance(key));
		assertThrows(PbRestorationException.class, () -> CryX509Certificate.restore(key.store()));
		assertThrows(PbRestorationException.class, () -> CryPkeyPrivate.restore(key.store()));
		// the right label with data that is no certificate fails only when parsed
		final CryX509Certificate junk = CryX509Certificate.newInstance(CryPem.newInstance(CryX509Certificate.PEM_LABEL, Buffer.copyOf(new byte[] { 1, 2, 3 })));
		assertThrows(CryInvalidX509CertificateException.class, () -> junk.toCertificate());
		final CryPkeyPrivate junkKey = CryPkeyPrivate.newInstance(CryPem.newInstance(CryPkeyPrivate.PEM_LABEL, Buffer.copyOf(new byte[] { 1, 2, 3 })));
		assertThrows(CryInvalidPkeyPrivateException.class, () -> junkKey.toPrivateKey());
	}

	@Test
	void keysRoundTripAndPrivateKeysDoNotPrint() throws Exception {
		// The RSA key uses the provider's default size, and the round trips compare the JDK key
		// objects themselves.
		final KeyPair rsa = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		final CryPkeyPublic publicKey = CryPkeyPublic.restore(viaFile(CryPkeyPublic.newInstance(rsa.getPublic()).store()));
		assertEquals(rsa.getPublic(), publicKey.toPublicKey());
		final CryPkeyPrivate privateKey = CryPkeyPrivate.newInstance(rsa.getPrivate());
		assertEquals(rsa.getPrivate(), CryPkeyPrivate.restore(viaFile(privateKey.store())).toPrivateKey());
		// A private key's toString gives only its label, "PRIVATE KEY", and no key data.
		assertEquals("PRIVATE KEY", privateKey.toString());
		// a broken private key in an identity is dropped, the certificate stays
		final Store.Builder broken = CryX509Identity.Builder.newInstance().setCertificate(certificate()).build().store(true).newBuilder();
		broken.setStore("privateKey", CryPem.newInstance(CryPemLabel.newInstance("OTHER"), Buffer.copyOf(new byte[] { 1 })).store());
		final CryX509Identity identity = CryX509Identity.restore(broken.build());
		assertFalse(identity.getPrivateKey().isPresent());
		assertTrue(identity.getCertificate().isPresent());
	}

	@Test
	void pkcs12AndVaultRoundTrip() throws Exception {
		final CryPkeyPrivate privateKey = CryPkeyPrivate.newInstance(keyPair().getPrivate());
		// The builder takes both the key and the certificate. Restoring a store that holds only a
		// certificate throws PbRestorationException.
		final CryPkcs12 pkcs12 = CryPkcs12.Builder.newInstance(privateKey, certificate()).build();
		assertEquals(pkcs12, CryPkcs12.restore(viaFile(pkcs12.store())));
		assertThrows(PbRestorationException.class, () -> CryPkcs12.restore(Store.Builder.newInstance().setStore("certificate", certificate().store()).build()));

		// A random identifier keys the vault item. restored.get(id) finds it again, and the cast
		// holds because the item added was an identity item.
		final PbIdentifier id = PbIdentifier.newRandomInstance();
		final CryX509Identity identity = CryX509Identity.Builder.newInstance().setPrivateKey(privateKey).setCertificate(certificate()).build();
		final CryVaultItemTable.Builder vault = CryVaultItemTable.Builder.newInstance();
		vault.add(CryVaultItemIdentity.Builder.newInstance(id, identity).build());
		final CryVaultItemTable table = vault.build();
		// With the second StoreOptions flag true, the private key is written into the vault store;
		// with it false, as below, the restored identity has no key.
		final CryVaultItemTable restored = CryVaultItemTable.restore(viaFile(table.store(StoreOptions.newInstance(false, true))), RestoreOptions.getDefaultInstance());
		assertEquals(table, restored);
		assertEquals(identity, ((CryVaultItemIdentity) restored.get(id).get()).getIdentity());
		// without private data the vault keeps the certificate only; an item without type is skipped
		final Store publicStore = table.store(StoreOptions.newInstance(false, false)).newBuilder()
				.setStore("x", Store.Builder.newInstance().setValue("identifier", id.toString()).build()).build();
		final CryVaultItemTable publicTable = CryVaultItemTable.restore(publicStore, RestoreOptions.getDefaultInstance());
		assertFalse(((CryVaultItemIdentity) publicTable.get(id).get()).getIdentity().getPrivateKey().isPresent());
	}

	@Test
	void subjectAlternativeNamesFromHostStrings() throws Exception {
		// fromHostString picks the SAN type from the string's form: dotted IPv4 gives IP_ADDRESS,
		// and a host name gives DNS_NAME.
		assertEquals(CryX509SanType.IP_ADDRESS, CryX509San.fromHostString("10.0.0.1").get().getType());
		final CryX509San dns = CryX509San.fromHostString("sip.example.com").get();
		assertEquals(CryX509SanType.DNS_NAME, dns.getType());
		assertEquals(dns, CryX509San.restore(viaFile(dns.store())));
		// A host whose first label is 64 characters long gives no SAN.
		assertFalse(CryX509San.fromHostString("a".repeat(64) + ".com").isPresent());
	}
}
