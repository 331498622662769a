/*
 * Builds small object tables of event transports with their SMTP and HTTP clients. It checks that
 * they store to a text file and restore equal, and that references between objects follow backend
 * and client names. It checks that renames and removals in the table builder rewrite or clear
 * those names. It also checks that EvSmtpOptions and EvOptions write defaults and private
 * recipients only when asked. In the two-flag store calls the first flag adds default values and
 * the second adds private data, as the template and recipient assertions show. Each test builds
 * its own table; the temporary directory is the only field.
 */
package de.galberex.xzwo.ev;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StringList;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordNameSet;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.ev.http.EvHttp;
import de.galberex.xzwo.ev.http.EvHttpOptions;
import de.galberex.xzwo.ev.smtp.EvSmtp;
import de.galberex.xzwo.ev.smtp.EvSmtpOptions;
import de.galberex.xzwo.ev.smtp.SmtpMessageProfile;
import de.galberex.xzwo.http.client.HttpClient;
import de.galberex.xzwo.http.client.HttpClientOptions;
import de.galberex.xzwo.smtp.SmtpAddressList;
import de.galberex.xzwo.smtp.SmtpAddressOptions;
import de.galberex.xzwo.smtp.client.SmtpClient;
import de.galberex.xzwo.smtp.client.SmtpClientOptions;

/** Event transports over SMTP and HTTP: records stored as text and back, template defaults, private recipients. */
class EvTransportTest {

	/**
	 * JUnit injects a fresh temporary directory for each test, so the ev.txt written in one test
	 * never meets another.
	 */
	@TempDir
	Path dir;

	private static CsObjectRecordName name(final String name) {
		return CsObjectRecordName.newInstance(name);
	}

	/**
	 * Builds a new one-address list on each call; the assertions compare it with restored lists by
	 * equality, not identity.
	 */
	private static SmtpAddressList recipients() {
		return SmtpAddressList.copyOf(List.of(SmtpAddressOptions.Builder.newInstance().setEmailAddress("ops@example.org").build()));
	}

	@Test
	void eventTransportsRoundTripThroughText() throws Exception {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		// The client password is private data and reaches the file only because the table store
		// below passes true as its second flag.
		builder.add(SmtpClient.newInstance(name("smtp"), SmtpClientOptions.Builder.newInstance().setHostname("mail.example").setPassword("abc").build()));
		builder.add(EvSmtp.newInstance(name("evsmtp"), EvSmtpOptions.Builder.newInstance().setSmtpClientName(name("smtp"))
				.setMessageProfile(SmtpMessageProfile.TEXT).setToAddressCollection(recipients()).build()));
		// Ev names its backend by the plain string evsmtp, which the table resolves to the EvSmtp
		// object, so ev lists evsmtp among its referenced objects.
		builder.add(Ev.newInstance(name("ev"), EvOptions.Builder.newInstance().setBackendName("evsmtp")
				.setSeverityFlags(EnumSet.of(EvSeverityFlag.ERROR, EvSeverityFlag.WARNING)).build()));
		builder.add(HttpClient.newInstance(name("http"), HttpClientOptions.getDefaultInstance()));
		builder.add(EvHttp.newInstance(name("evhttp"), EvHttpOptions.Builder.newInstance().setHttpClientName("http").build()));
		builder.add(Ev.newInstance(name("ev2"), EvOptions.Builder.newInstance().setBackendName("evhttp").build()));
		final CsObjectTable table = builder.build();

		final File file = dir.resolve("ev.txt").toFile();
		// True as the second argument includes private data, so the recipients and the password
		// survive the text file and the restored table compares equal.
		table.store(false, true, CsObjectRecordNameSet.getEmptyInstance(), CsConfigurationVariant.XZWO)
				.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		final CsObjectTable restored = CsObjectTable.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build());
		assertEquals(table, restored);
		assertEquals(recipients(), restored.evSmtpTransports().get(Optional.of(name("evsmtp"))).get().getConfig().getToAddressCollection());

		// References form the chain ev to evsmtp to smtp, and the reverse lookup from evhttp finds
		// ev2, which named it as its backend.
		assertTrue(restored.getObject(name("ev")).get().getReferencedObjects(restored).contains(name("evsmtp")));
		assertTrue(restored.getObject(name("evsmtp")).get().getReferencedObjects(restored).contains(name("smtp")));
		assertTrue(restored.getObject(name("evhttp")).get().getReferencingObjects(restored).contains(name("ev2")));
	}

	@Test
	void renamingOrRemovingABackendRewritesTheTransports() {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		builder.add(EvSmtp.newInstance(name("evsmtp"), EvSmtpOptions.getDefaultInstance()));
		builder.add(Ev.newInstance(name("ev"), EvOptions.Builder.newInstance().setBackendName("evsmtp").build()));
		builder.add(EvHttp.newInstance(name("evhttp"), EvHttpOptions.getDefaultInstance()));
		builder.add(Ev.newInstance(name("ev2"), EvOptions.Builder.newInstance().setBackendName("evhttp").build()));

		// Renaming in the builder rewrites the backend name held by ev; removing evhttp leaves ev2
		// with no backend name rather than a dangling one.
		builder.rename(name("evsmtp"), name("mail"));
		builder.remove(name("evhttp"));
		final CsObjectTable table = builder.build();
		assertEquals(Optional.of(name("mail")), table.evTransports().get(Optional.of(name("ev"))).get().getConfig().getBackendName());
		assertFalse(table.evTransports().get(Optional.of(name("ev2"))).get().getConfig().getBackendName().isPresent());
	}

	@Test
	void unsetTemplateResolvesByProfileAndRecipientsArePrivate() {
		final EvSmtpOptions text = EvSmtpOptions.Builder.newInstance().setMessageProfile(SmtpMessageProfile.TEXT)
				.setToAddressCollection(recipients()).build();
		// With defaults but without private data, the unset template resolves to the text default
		// for the TEXT profile, and the recipients stay out because they are private.
		final Store withDefaults = text.store(true, false);
		assertEquals(EvSmtpOptions.getDefaultMessageTemplateText(), StringList.restore(withDefaults.getStore("messageTemplate").get()));
		assertFalse(withDefaults.getStore("toAddressCollection").isPresent());
		// Without defaults the unset template is not written at all, while private data alone is
		// enough to keep the recipients.
		assertFalse(text.store(false, true).getStore("messageTemplate").isPresent());
		assertTrue(text.store(false, true).getStore("toAddressCollection").isPresent());

		assertEquals(EvSmtpOptions.getDefaultMessageTemplateHtml(), StringList.restore(EvSmtpOptions.Builder.newInstance()
				.setMessageProfile(SmtpMessageProfile.HTML).build().store(true, false).getStore("messageTemplate").get()));
		assertEquals(EvSmtpOptions.getDefaultMessageTemplateNone(), StringList.restore(EvSmtpOptions.Builder.newInstance()
				.setMessageProfile(SmtpMessageProfile.NONE).build().store(true, false).getStore("messageTemplate").get()));

		// Without private data the recipients are gone after restore; a set template stays as set.
		assertEquals(SmtpAddressList.getEmptyInstance(), EvSmtpOptions.restore(text.store(false, false)).getToAddressCollection());
		// A template set by hand is written even without defaults, so restore gives back options
		// equal to the ones built.
		final EvSmtpOptions own = text.newBuilder().setMessageTemplate(StringList.newInstance("{text}")).build();
		assertEquals(own, EvSmtpOptions.restore(own.store(false, true)));
	}

	@Test
	void severityFlagsAreWrittenOnlyWhenSet() {
		// This store takes only the defaults flag; unset severity flags are omitted when it is
		// false, and with true the default set is written and reads back as
		// getSeverityFlagsDefault.
		assertFalse(EvOptions.getDefaultInstance().store(false).getValue("severityFlags").isPresent());
		final EvOptions options = EvOptions.Builder.newInstance().setSeverityFlags(EnumSet.of(EvSeverityFlag.INFORMATIONAL)).build();
		assertEquals(Optional.of("EV_SEVERITY_FLAG_INFORMATIONAL"), options.store(false).getValue("severityFlags"));
		assertEquals(options, EvOptions.restore(options.store(false)));
		assertEquals(EvOptions.getSeverityFlagsDefault(), EvOptions.restore(EvOptions.getDefaultInstance().store(true)).getSeverityFlags().get());
	}
}
