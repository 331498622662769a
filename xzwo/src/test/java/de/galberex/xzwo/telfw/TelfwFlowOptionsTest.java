/*
 * Checks forwarder flow options: which aspects each defaults mode turns on, and how store(boolean)
 * writes defaults only when asked. Restore lays a stored aspects block over the chosen mode's
 * defaults. Aspects the store sets keep their values, while the rest report isDefault and take the
 * mode's value in a full store. The file also covers parsing SIP header entries and unknown aspect
 * names, with text inputs decoded through a temporary file.
 */
package de.galberex.xzwo.telfw;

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

/** Telephony forwarder flows: the aspect defaults of each mode and the aspects a store holds. */
class TelfwFlowOptionsTest {

	@TempDir
	Path dir;

	/**
	 * Writes the text as UTF-8 to in.txt and parses it as a textual store. The same file is
	 * overwritten on every call.
	 */
	private Store decode(final String text) throws Exception {
		final File file = dir.resolve("in.txt").toFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	@Test
	void eachModeStandsForItsOwnAspectDefaults() {
		// STANDARD turns ringing on but not proceeding-ringing, and its known-aspect count is
		// pinned at 13. FULL covers every TelfwAspect constant.
		final TelfwAspectSet standard = TelfwFlowOptions.getAspectsDefault(TelfwFlowDefaults.STANDARD);
		assertTrue(standard.getKnownAspect(TelfwAspect.SESSION_STATE_RINGING));
		assertFalse(standard.getKnownAspect(TelfwAspect.SESSION_STATE_PROCEEDING_RINGING));
		assertEquals(13, standard.getKnownAspects().size());
		assertEquals(TelfwAspect.values().length, TelfwFlowOptions.getAspectsDefault(TelfwFlowDefaults.FULL).getKnownAspects().size());
	}

	@Test
	void storeWritesDefaultsOnlyWhenAskedForAndMergesSetAspectsOverThem() throws Exception {
		final TelfwFlowOptions defaults = TelfwFlowOptions.getDefaultInstance();
		// With false, the default options store a single entry, an empty notifySipInfoFilters
		// block, and leave out defaults and aspects.
		final Store minimal = defaults.store(false);
		assertEquals(1, minimal.length());
		assertEquals(Optional.of(Store.getEmptyInstance()), minimal.getStore("notifySipInfoFilters"));
		// With true, the defaults mode is written by name, and every aspect constant gets an entry
		// holding "true" or "false".
		final Store full = defaults.store(true);
		assertEquals(Optional.of("TELFW_FLOW_DEFAULTS_STANDARD"), full.getValue("defaults"));
		assertEquals(TelfwAspect.values().length, full.getStore("aspects").get().length());
		assertEquals(Optional.of("true"), full.getStore("aspects").get().getValue("TELFW_ASPECT_SESSION_STATE_RINGING"));

		// FULL mode with ringing set to false. later_aspect is an unknown name set to true, and
		// not_a_flag holds "maybe", which is not a boolean.
		final TelfwFlowOptions options = TelfwFlowOptions.restore(decode(String.join("\n",
				"defaults = \"TELFW_FLOW_DEFAULTS_FULL\"", "aspects {", "\tTELFW_ASPECT_SESSION_STATE_RINGING = \"false\"",
				"\tlater_aspect = \"true\"", "\tnot_a_flag = \"maybe\"", "}", "")));
		assertEquals(TelfwFlowDefaults.FULL, options.getDefaults());
		assertEquals(Boolean.FALSE, options.getAspects().getKnownAspect(TelfwAspect.SESSION_STATE_RINGING).get());
		// Proceeding-ringing is not in the store, so it stays default. The unparsable "maybe"
		// leaves not_a_flag default too.
		assertTrue(options.getAspects().getKnownAspect(TelfwAspect.SESSION_STATE_PROCEEDING_RINGING).isDefault());
		assertEquals(Boolean.TRUE, options.getAspects().getUnknownAspect("later_aspect").get());
		assertTrue(options.getAspects().getUnknownAspect("not_a_flag").isDefault());
		// In the full store, set aspects win and every other aspect takes its FULL default, so
		// proceeding-ringing comes out "true".
		final Store aspects = options.store(true).getStore("aspects").get();
		assertEquals(Optional.of("false"), aspects.getValue("TELFW_ASPECT_SESSION_STATE_RINGING"));
		assertEquals(Optional.of("true"), aspects.getValue("TELFW_ASPECT_SESSION_STATE_PROCEEDING_RINGING"), "FULL default");
		assertEquals(Optional.of("true"), aspects.getValue("later_aspect"));
		// Even the minimal store keeps the defaults mode and the explicitly set aspects, since
		// restoring it gives equal options.
		assertEquals(options, TelfwFlowOptions.restore(options.store(false)));
	}

	@Test
	void sipHeadersNeedANameAndAModeAndBadOnesAreDropped() throws Exception {
		// Entry 1 has no mode and entry 2's name contains a space, so both are dropped. Entries 0
		// and 3 remain, in their original order.
		final TelfwOptions options = TelfwOptions.restore(decode(String.join("\n",
				"sipHeaders {", "\t0 {", "\t\tname = \"X-First\"", "\t\tmode = \"TELFW_SIP_HEADER_MODE_SET\"", "\t\tvalue = \"1\"", "\t}",
				"\t1 {", "\t\tname = \"X-NoMode\"", "\t}", "\t2 {", "\t\tname = \"bad name\"", "\t\tmode = \"TELFW_SIP_HEADER_MODE_FORWARD\"", "\t}",
				"\t3 {", "\t\tname = \"X-Last\"", "\t\tmode = \"TELFW_SIP_HEADER_MODE_FORWARD_PREFIX_MATCH\"", "\t}", "}", "")));
		assertEquals(2, options.getSipHeaders().size());
		assertEquals(TelfwSipHeaderMode.SET, options.getSipHeaders().get(0).getMode());
		assertEquals(TelfwSipHeaderMode.FORWARD_PREFIX_MATCH, options.getSipHeaders().get(1).getMode());
		assertEquals(options, TelfwOptions.restore(options.store(false)));
		// The full store of the default options is unchanged by a restore followed by store(true).
		final Store full = TelfwOptions.getDefaultInstance().store(true);
		assertEquals(full, TelfwOptions.restore(full).store(true));
	}

	@Test
	void unknownAspectNamesMustBeStoreAddresses() {
		// An unknown aspect name must be a single store address; a space or an empty string yields
		// nothing.
		assertTrue(TelfwUnknownAspect.fromString("later_aspect").isPresent());
		assertFalse(TelfwUnknownAspect.fromString("two words").isPresent());
		assertFalse(TelfwUnknownAspect.fromString("").isPresent());
	}
}
