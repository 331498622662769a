/*
 * Round-trips SMTP client, message and probe options through a Store and checks which keys each
 * store call writes. The options are built with nested builders, stored, restored with the static
 * restore methods and compared by equality. The restored object is then stored again, which shows
 * the key set does not change on a second pass. The two booleans passed to store choose whether
 * defaults are written and whether private data such as the password is written. The probe store
 * also takes a configuration variant, while the client and attachment stores take only the flags.
 */
package de.galberex.xzwo.smtp.probe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.smtp.client.SmtpClientOptions;
import de.galberex.xzwo.smtp.client.SmtpEncryptionType;
import de.galberex.xzwo.smtp.message.SmtpAttachmentOptions;
import de.galberex.xzwo.smtp.message.SmtpHeaderOptions;
import de.galberex.xzwo.smtp.message.SmtpHeaderTable;
import de.galberex.xzwo.smtp.message.SmtpMessageOptions;

/** SMTP client, message and probe options: every stored key restores, secrets only with private data. */
class SmtpClientProbeOptionsTest {

	/**
	 * Variant passed to every probe store call, so two stores that are compared were written under
	 * the same variant.
	 */
	private static final CsConfigurationVariant XZWO = CsConfigurationVariant.XZWO;

	/**
	 * A probe with every nested part set must restore equal, and storing the restored copy must
	 * give the same Store, so no key is lost or added on the way.
	 */
	@Test
	void probeOptionsRoundTripWithMaxDurationAndHeaders() {
		final SmtpClientProbeOptions options = SmtpClientProbeOptions.Builder.newInstance()
				.setSmtpClientOptions(SmtpClientOptions.Builder.newInstance().setHostname("mail.example")
						.setEncryptionType(SmtpEncryptionType.START_TLS).setUserName("u").setPassword("abc").build())
				.setMaxDurationSeconds(Count.valueOf(25))
				.setMessage(SmtpMessageOptions.Builder.newInstance().setSubject("s").setBody("b")
						.setHeaders(SmtpHeaderTable.Builder.copyOf(List.of(SmtpHeaderOptions.Builder.newInstance().setName("X-A").setValue("1").build())).build())
						.build())
				.build();

		final Store store = options.store(false, true, XZWO);
		// The Count 25 is written as its decimal text, with neither defaults nor private data
		// asked for.
		assertEquals(Optional.of("25"), store.getValue("maxDurationSeconds"));
		final SmtpClientProbeOptions restored = SmtpClientProbeOptions.restore(store);
		assertEquals(Defaultable.of(Count.valueOf(25)), restored.getMaxDurationSeconds());
		assertEquals(options, restored);
		assertEquals(store, restored.store(false, true, XZWO));

		// An unset duration stays unset; with defaults it is written as the resolved default.
		final SmtpClientProbeOptions defaults = SmtpClientProbeOptions.getDefaultInstance();
		assertFalse(defaults.store(false, false, XZWO).getValue("maxDurationSeconds").isPresent());
		assertEquals(Optional.of(SmtpClientProbeOptions.getMaxDurationSecondsDefault().toString()),
				defaults.store(true, false, XZWO).getValue("maxDurationSeconds"));
		// Restoring a store that lacks the key marks the duration as default instead of filling in
		// the default value.
		assertTrue(SmtpClientProbeOptions.restore(defaults.store(false, false, XZWO)).getMaxDurationSeconds().isDefault());
		// An attachment without an encoding writes the default encoding when defaults are asked for.
		assertEquals(Optional.of(SmtpAttachmentOptions.getDefaultEncoding().toString()),
				SmtpAttachmentOptions.getDefaultInstance().store(true).getValue("encoding"));
	}

	/**
	 * The password is written only when private data is asked for (second flag true), whatever the
	 * defaults flag, and never under the plain key "password".
	 */
	@Test
	void clientPasswordIsPrivateAndBase64() {
		final SmtpClientOptions options = SmtpClientOptions.Builder.newInstance().setPassword("abc").setInsStackName("tls").build();
		// The three bytes of "abc" encode in Base64 to exactly four characters, so there is no
		// padding.
		assertEquals(Optional.of("YWJj"), options.store(false, true).getValue("passwordBase64"));
		assertFalse(options.store(true, false).getValue("passwordBase64").isPresent());
		assertFalse(options.store(true, true).getValue("password").isPresent());
		// Restore must decode the Base64 value back to the same password for the options to
		// compare equal.
		assertEquals(options, SmtpClientOptions.restore(options.store(false, true)));
		assertEquals(Optional.of("tls"), options.store(false, false).getValue("insStackName"));
		assertEquals(Optional.of(SmtpClientOptions.getEncryptionTypeDefault().toString()),
				SmtpClientOptions.getDefaultInstance().store(true, false).getValue("encryptionType"));
		// Encryption types parse only from their full stored constant name; the short enum name
		// gives an empty result.
		assertEquals(Optional.of(SmtpEncryptionType.SSL), SmtpEncryptionType.fromString(Optional.of("SMTP_ENCRYPTION_TYPE_SSL")));
		assertFalse(SmtpEncryptionType.fromString(Optional.of("SSL")).isPresent());
	}
}
