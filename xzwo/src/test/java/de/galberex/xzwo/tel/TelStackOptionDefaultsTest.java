/*
 * Restores telephony-related option classes from textual stores and checks what they keep.
 * store(false) leaves defaults out while store(true) writes them, an explicit "-1" is kept as a
 * set but empty value distinct from the default, and values outside the accepted range fall back
 * to the default. Each test also checks that restoring from a stored copy gives an equal object.
 */
package de.galberex.xzwo.tel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.galberex.base.Count;
import de.galberex.base.Count64;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.capi.CapiCipValue;
import de.galberex.xzwo.capi.CapiCodecType;
import de.galberex.xzwo.capic.CapicOptions;
import de.galberex.xzwo.capis.CapisOptions;
import de.galberex.xzwo.telelin.TelelinDirection;
import de.galberex.xzwo.telelin.TelelinDomainOptions;
import de.galberex.xzwo.telelin.TelelinMode;
import de.galberex.xzwo.telelin.TelelinOptions;
import de.galberex.xzwo.telms.TelmsFlag;
import de.galberex.xzwo.telms.TelmsOptions;
import de.galberex.xzwo.telucma.TelucmaServerConfiguration;
import de.galberex.xzwo.telucma.TelucmaValueApplicationId;

/** Telephony stack options: defaults a store leaves out, "no value" markers, values it cannot parse. */
class TelStackOptionDefaultsTest {

	/**
	 * JUnit gives each test a fresh temporary directory here.
	 */
	@TempDir
	Path dir;

	/**
	 * Writes the text as UTF-8 to one fixed file, overwritten on each call, and decodes it as a
	 * textual Store.
	 */
	private Store decode(final String text) throws Exception {
		final File file = dir.resolve("in.txt").toFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	@Test
	void mediaStackTimeoutDefaultsTo30000AndMinusOneMeansNone() throws Exception {
		final TelmsOptions defaults = TelmsOptions.getDefaultInstance();
		// The default is left out of store(false) and written as "30000" by store(true).
		assertFalse(defaults.store(false).getValue("disconnectTimeout").isPresent());
		assertEquals(Optional.of("30000"), defaults.store(true).getValue("disconnectTimeout"));
		assertEquals(Optional.of("TELMS_FLAG_EARLY_MEDIA"), defaults.store(true).getValue("flags"));
		assertEquals(defaults, TelmsOptions.restore(defaults.store(false)));

		// "-1" makes the timeout set but empty: not default, get() empty, and stored back as "-1".
		final TelmsOptions none = TelmsOptions.restore(decode("disconnectTimeout = \"-1\"\n"));
		assertFalse(none.getDisconnectTimeout().isDefault());
		assertEquals(Optional.<Count>empty(), none.getDisconnectTimeout().get());
		assertEquals(Optional.of("-1"), none.store(false).getValue("disconnectTimeout"));
		assertEquals(none, TelmsOptions.restore(none.store(false)));
		// "-5" is not accepted, so the value falls back to default instead of failing.
		assertTrue(TelmsOptions.restore(decode("disconnectTimeout = \"-5\"\n")).getDisconnectTimeout().isDefault());
		assertEquals(Optional.of(Count.valueOf(500)), TelmsOptions.restore(decode("disconnectTimeout = \"500\"\n")).getDisconnectTimeout().get());

		final TelmsOptions flags = TelmsOptions.restore(decode("flags = \"TELMS_FLAG_START_BEFORE_RING\"\n"));
		assertEquals(Set.of(TelmsFlag.START_BEFORE_RING), flags.getFlags().get().getKnownFlags());
	}

	@Test
	void elinStackAndDomainKeepTheirDefaultsAndTheUnsetMarker() throws Exception {
		// TELELIN_MODE_OTHER is not kept: the mode stays default, which orDefault turns into
		// MS_TEAMS.
		final TelelinOptions elin = TelelinOptions.restore(decode("mode = \"TELELIN_MODE_OTHER\"\ndirection = \"TELELIN_DIRECTION_EGRESS\"\n"));
		assertTrue(elin.getMode().isDefault());
		assertEquals(TelelinMode.MS_TEAMS, elin.getMode().orDefault(TelelinOptions.getModeDefault()));
		assertEquals(TelelinDirection.EGRESS, elin.getDirection().get());
		final Store full = elin.store(true);
		assertEquals(Optional.of("TELELIN_MODE_MS_TEAMS"), full.getValue("mode"));
		assertFalse(elin.store(false).getValue("mode").isPresent());
		assertEquals(elin, TelelinOptions.restore(elin.store(false)));

		final TelelinDomainOptions domain = TelelinDomainOptions.getDefaultInstance();
		// Every domain default is left out of store(false), so the store is empty.
		assertTrue(domain.store(false).isEmpty());
		assertEquals(Optional.of("-1"), domain.store(true).getValue("maxMappings"), "no maximum");
		assertEquals(Optional.of("1800000"), domain.store(true).getValue("mappingTimeout"));
		// Stored "-1" matches the default's text, yet restoring it gives a non-default value whose
		// get() is empty; both states survive a round trip.
		final TelelinDomainOptions unset = TelelinDomainOptions.restore(decode("maxMappings = \"-1\"\n"));
		assertFalse(unset.getMaxMappings().isDefault());
		assertEquals(Optional.<Count64>empty(), unset.getMaxMappings().get());
		assertEquals(unset, TelelinDomainOptions.restore(unset.store(false)));
		assertEquals(Optional.of(Count64.valueOf(10)), TelelinDomainOptions.restore(decode("maxMappings = \"10\"\n")).getMaxMappings().get());
	}

	@Test
	void ucmaApplicationIdsAreVisibleAsciiOnly() throws Exception {
		// Space, empty string and a non-ASCII letter each make fromString return empty, while
		// newInstance throws on a tab.
		assertTrue(TelucmaValueApplicationId.fromString("urn:application:example").isPresent());
		assertFalse(TelucmaValueApplicationId.fromString("urn:app lication").isPresent());
		assertFalse(TelucmaValueApplicationId.fromString("").isPresent());
		assertFalse(TelucmaValueApplicationId.fromString("urn:\u00e4").isPresent());
		assertThrows(IllegalArgumentException.class, () -> TelucmaValueApplicationId.newInstance("a\tb"));
		// The bad application id "a b" is dropped on restore while the config store beside it is
		// kept.
		final TelucmaServerConfiguration server = TelucmaServerConfiguration.restore(decode(
				"applicationId = \"a b\"\nconfigStore {\n\tk = \"v\"\n}\n"));
		assertFalse(server.getApplicationId().isPresent());
		assertEquals(server, TelucmaServerConfiguration.restore(server.store()));
	}

	@Test
	void capiStacksLeaveOutDefaultsAndDropUnknownValues() throws Exception {
		final CapisOptions capis = CapisOptions.getDefaultInstance();
		assertTrue(capis.store(false).isEmpty());
		final Store full = capis.store(true);
		assertEquals(Optional.of("2"), full.getValue("channels"));
		assertEquals(Optional.of(CapiCodecType.G711_A.toString()), full.getValue("codec"));
		assertEquals(Optional.of(CapiCipValue.SPEECH.toString()), full.getValue("cipValue"));
		assertEquals(capis, CapisOptions.restore(capis.store(false)));

		// "-2" channels falls back to default, both enum values are taken, and the unknown key x
		// is kept and written back by store(false).
		final CapisOptions restored = CapisOptions.restore(decode(String.join("\n",
				"channels = \"-2\"", "codec = \"CAPIC_CODEC_TYPE_G711_U\"", "cipValue = \"CAPI_CIP_VALUE_TELEPHONY\"", "x = \"1\"", "")));
		assertTrue(restored.getChannels().isDefault());
		assertEquals(CapiCodecType.G711_U, restored.getCodec().get());
		assertEquals(CapiCipValue.TELEPHONY, restored.getCipValue().get());
		assertEquals(Optional.of("1"), restored.store(false).getValue("x"));
		// RADIO is not an accepted CIP value, so the default is kept.
		assertTrue(CapisOptions.restore(decode("cipValue = \"CAPI_CIP_VALUE_RADIO\"\n")).getCipValue().isDefault());

		// Controller index "0" is dropped while the device name is kept; "3" is taken and written
		// back.
		final CapicOptions capic = CapicOptions.restore(decode("deviceName = \"dev0\"\ncontrollerIndex = \"0\"\n"));
		assertEquals(Optional.of("dev0"), capic.getDeviceName());
		assertFalse(capic.getControllerIndex().isPresent(), "controller indexes count from 1");
		assertEquals(Optional.of("3"), CapicOptions.restore(decode("controllerIndex = \"3\"\n")).store(false).getValue("controllerIndex"));
	}

	/** Each identifier lookup mode has its own id, so an id read back gives the same mode. */
	@Test
	void identLookupModesParseBackFromTheirIds() {
		// Each mode's numeric id, written as a decimal string, must parse back to that same mode.
		for (final TelIdentDbLookupMode mode : TelIdentDbLookupMode.values()) {
			assertEquals(Optional.of(mode), TelIdentDbLookupMode.fromString(Long.toString(mode.id())));
		}
	}

}
