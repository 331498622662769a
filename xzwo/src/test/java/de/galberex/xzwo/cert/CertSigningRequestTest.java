/*
 * Tests certificate signing requests, key info, key sizes and the text form of serial numbers. The
 * main test uses the JDK to sign a subject string with a fresh EC key, then packs that signature
 * and the public key into a CertSigningRequest. It passes the request's Store through viaFile, a
 * textual-encoding round trip in a temporary file, and checks that the restored signature still
 * verifies. The other tests fix which unreadable fields restore drops, which key sizes are
 * accepted, and that serial numbers are written as two's-complement hex.
 */
package de.galberex.xzwo.cert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableSet;

import de.galberex.base.Buffer;
import de.galberex.base.ConversionException;
import de.galberex.base.Store;
import de.galberex.base.StringList;
import de.galberex.xzwo.cry.pkey.CryPkeyEcNamedCurve;
import de.galberex.xzwo.cry.pkey.CryPkeyPublic;
import de.galberex.xzwo.cry.pkey.CryPkeyType;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Certificate signing requests and key metadata (cert): store, restore, serial numbers. */
class CertSigningRequestTest {

	@TempDir
	Path dir;

	/**
	 * Writes the store as text and reads it back, reusing one file name that each call overwrites.
	 */
	private Store viaFile(final Store store) throws Exception {
		final File file = dir.resolve("store.txt").toFile();
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	@Test
	void signingRequestRoundTripKeepsTheSignature() throws Exception {
		final KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
		generator.initialize(256);
		final KeyPair keys = generator.generateKeyPair();
		// The test computes the signature itself and hands it to the builder, so what is checked
		// is that the stored bytes and key survive unchanged, not how a request is signed.
		final byte[] subject = "CN=sip.example.com".getBytes(StandardCharsets.US_ASCII);
		final Signature signer = Signature.getInstance("SHA256withECDSA");
		signer.initSign(keys.getPrivate());
		signer.update(subject);
		final byte[] signature = signer.sign();

		// Two alternative names of different types are added so that their order and the IPv6
		// value, which contains colons of its own, can be checked after restore.
		final CertSigningRequest request = CertSigningRequest.Builder.newInstance()
				.setSubject(StringList.newInstance("CN=sip.example.com"))
				.setSubjectAlternativeNames(CertCertificateAlternativeNameList.copyOf(List.of(
						CertCertificateAlternativeName.fromString("DNS:sip.example.com").get(),
						CertCertificateAlternativeName.fromString("IPV6:fe80::1").get())))
				.setPublicKey(CryPkeyPublic.newInstance(keys.getPublic()))
				.setUsage(CertCertificateUsageFlag.DIGITAL_SIGNATURE, CertCertificateUsageFlag.KEY_AGREEMENT)
				.setExtendedUsage(CertCertificateExtendedUsageFlag.SERVER_AUTH)
				.setSigningAlgorithm(CertSigningAlgorithm.ECDSA_SHA256)
				.setSignature(Buffer.copyOf(signature))
				.setCa(true)
				.build();
		final Store stored = request.store();
		// The signature is stored as upper-case hex, two characters per byte; a 71-byte DER
		// signature gives 142 characters.
		final String hex = stored.getValue("signature").get();
		assertEquals(signature.length * 2, hex.length());
		assertTrue(hex.matches("[0-9A-F]+"));

		final CertSigningRequest restored = CertSigningRequest.restore(viaFile(stored));
		assertEquals(request, restored);
		final Signature verifier = Signature.getInstance("SHA256withECDSA");
		// Verifying with the restored public key and signature bytes proves that both came back
		// bit for bit, not merely equal under the objects' own equality.
		verifier.initVerify(restored.getPublicKey().get().toPublicKey());
		verifier.update(subject);
		assertTrue(verifier.verify(restored.getSignature().get().toByteArray()));
		// Names keep their order, and the IPv6 name keeps its inner colons once the type prefix is
		// split off.
		assertEquals("fe80::1", restored.getSubjectAlternativeNames().get(1).getName());
	}

	@Test
	void restoreDropsWhatItCannotReadAndDefaultsStayOut() {
		// The default request writes no fields at all.
		assertTrue(CertSigningRequest.getDefaultInstance().store().isEmpty());
		// Invalid hex for the signature and an unknown algorithm name are dropped field by field
		// rather than failing the whole restore, and the valid subject beside them still comes
		// back.
		final Store bad = Store.Builder.newInstance()
				.setValue("signature", "XYZ")
				.setValue("signingAlgorithm", "NO_SUCH_ALGORITHM")
				.setStore("subject", StringList.newInstance("CN=a").store()).build();
		final CertSigningRequest request = CertSigningRequest.restore(bad);
		assertFalse(request.getSignature().isPresent());
		assertFalse(request.getSigningAlgorithm().isPresent());
		// isCa was never stored, so it reads false.
		assertFalse(request.isCa());
		assertEquals(StringList.newInstance("CN=a"), request.getSubject());
		// alternative names need a known type before the first colon
		assertFalse(CertCertificateAlternativeName.fromString("sip.example.com").isPresent());
		// "URI" is not accepted as a type here, so this name gives an empty result.
		assertFalse(CertCertificateAlternativeName.fromString("URI:sip:a@b").isPresent());
	}

	@Test
	void keyInfoAndKeySizes() throws Exception {
		final CertKeyInfo info = CertKeyInfo.Builder.newInstance()
				.setKeyType(CryPkeyType.EC).setEcType(CryPkeyEcNamedCurve.P256).setBits(256).build();
		// Key type, curve and bit count all come back after the text round trip, and the default
		// key info stores nothing.
		assertEquals(info, CertKeyInfo.restore(viaFile(info.store())));
		assertTrue(CertKeyInfo.getDefaultInstance().store().isEmpty());
		// fromInt accepts 1024 to 16384 inclusive and gives empty outside that range. valueOf
		// throws IllegalArgumentException for a size it rejects, such as 512.
		assertTrue(CertKeySize.fromInt(1024).isPresent());
		assertTrue(CertKeySize.fromInt(16384).isPresent());
		assertFalse(CertKeySize.fromInt(1023).isPresent());
		assertFalse(CertKeySize.fromInt(16385).isPresent());
		assertThrows(IllegalArgumentException.class, () -> CertKeySize.valueOf(512));
	}

	@Test
	void serialNumbersAreTwosComplementHex() throws ConversionException {
		// Serials are written as upper-case two's-complement hex with a leading zero byte whenever
		// the top bit would otherwise be set. 128 is 0x80, whose high bit would read as negative,
		// so it becomes "0080", while 127 stays "7F".
		assertEquals("0080", CertCertificateUtils.serialToString(BigInteger.valueOf(128)));
		assertEquals("7F", CertCertificateUtils.serialToString(BigInteger.valueOf(127)));
		assertEquals(BigInteger.valueOf(128), CertCertificateUtils.serialFromString("0080"));
		// Parsing also accepts the form without the sign byte, so "80" reads as 128, not -128.
		assertEquals(BigInteger.valueOf(128), CertCertificateUtils.serialFromString("80"));
		// A 20-byte value whose top bit is clear survives the write-then-parse round trip.
		final BigInteger big = new BigInteger("54F56C7641C7629D18DDB367B12F0725B59BAC99", 16);
		assertEquals(big, CertCertificateUtils.serialFromString(CertCertificateUtils.serialToString(big)));
		// A "0x" prefix and the empty string both fail with ConversionException instead of giving
		// a value.
		assertThrows(ConversionException.class, () -> CertCertificateUtils.serialFromString("0x80"));
		assertThrows(ConversionException.class, () -> CertCertificateUtils.serialFromString(""));
	}
}
