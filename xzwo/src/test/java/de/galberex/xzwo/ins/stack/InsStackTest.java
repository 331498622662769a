/*
 * Checks InsStackOptions and InsStack. A stack record with a DTLS-SRTP profile, an X.509 stack
 * name, three disabled TLS versions and a security level stores through a text file and restores
 * equal. The defaults that store(true) writes depend on the chosen profile, while store(false)
 * leaves them out.
 */
package de.galberex.xzwo.ins.stack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableSet;

import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.pb.PbFlagSet;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** TLS stacks (ins): options with profile-dependent defaults, stored as an object record. */
class InsStackTest {

	@TempDir
	Path dir;

	/**
	 * Writes the store to a text file in the per-test temporary directory and decodes a new store
	 * from it, so each round trip goes through the textual encoding.
	 */
	private Store viaFile(final Store store) throws Exception {
		final File file = dir.resolve("store.txt").toFile();
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	@Test
	void tlsStackRecordRoundTrip() throws Exception {
		final InsStackOptions options = InsStackOptions.Builder.newInstance()
				.setDefaults(InsStackDefaults.DTLS_SRTP)
				.setCryX509StackName(CsObjectRecordName.newInstance("x509"))
				.setFlags(PbFlagSet.of(InsStackFlag.DISABLE_TLS_V1, InsStackFlag.DISABLE_TLS_V1_1, InsStackFlag.DISABLE_TLS_V1_2))
				.setOpensslSecurityLevel(InsStackOpensslSecurityLevel._128)
				.build();
		final InsStack stack = InsStack.newInstance(CsObjectRecordName.newInstance("tls"), options);
		final InsStack restored = InsStack.restore(CsObjectRecordName.newInstance("tls"),
				viaFile(stack.store(false, false, CsConfigurationVariant.XZWO)));
		assertEquals(stack, restored);
		assertEquals("x509", restored.getConfig().getCryX509StackName().get().toString());
		// getFlags may be unset, so it is read with orDefault; the three flags set above all come
		// back as known flags.
		assertEquals(3, restored.getConfig().getFlags().orDefault(InsStackOptions.getFlagsDefault()).getKnownFlags().size());
	}

	@Test
	void defaultsFollowTheProfileAndStayOutOfTheStore() throws Exception {
		final InsStackOptions standard = InsStackOptions.getDefaultInstance();
		// With the standard profile nothing differs from the defaults, so store(false) is empty,
		// while store(true) spells out the resolved values, two disabled TLS versions among them.
		assertTrue(standard.store(false).isEmpty());
		final Store full = standard.store(true);
		assertEquals(InsStackCryX509StackFallbackMode.BLANK.toString(), full.getValue("cryX509StackFallbackMode").get());
		assertEquals(InsStackOpensslSecurityLevel.SYSTEM.toString(), full.getValue("opensslSecurityLevel").get());
		assertEquals(ImmutableSet.of(InsStackFlag.DISABLE_TLS_V1, InsStackFlag.DISABLE_TLS_V1_1),
				PbFlagSet.parse(full.getValue("flags").get(), InsStackFlag.values(), InsStackFlag.class).getKnownFlags());
		// the DTLS-SRTP profile changes the resolved fallback mode and certificate flags
		final Store dtls = InsStackOptions.Builder.newInstance().setDefaults(InsStackDefaults.DTLS_SRTP).build().store(true);
		assertEquals(InsStackCryX509StackFallbackMode.DTLS_SRTP.toString(), dtls.getValue("cryX509StackFallbackMode").get());
		assertEquals(ImmutableSet.of(InsStackCertificateFlag.DONT_VALIDATE_CLIENT, InsStackCertificateFlag.DONT_VALIDATE_SERVER),
				PbFlagSet.parse(dtls.getValue("certificateFlags").get(), InsStackCertificateFlag.values(), InsStackCertificateFlag.class).getKnownFlags());
		// a restore of what store(true) wrote is equal in effect, and unknown keys are kept
		final InsStackOptions restored = InsStackOptions.restore(viaFile(full.newBuilder().setValue("futureOption", "1").build()));
		assertEquals("1", restored.store(false).getValue("futureOption").get());
		// The security level written by store(true) reads back as SYSTEM when resolved through
		// orDefault.
		assertEquals(InsStackOpensslSecurityLevel.SYSTEM, restored.getOpensslSecurityLevel().orDefault(InsStackOptions.getOpensslSecurityLevelDefault()));
	}
}
