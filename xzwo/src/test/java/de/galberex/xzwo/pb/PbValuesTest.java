/*
 * Checks the pb value types by building values, converting them to text, bits, buffers or stores,
 * and asserting the results. Stored values go through viaFile, which writes a Store to a text file
 * in the temporary directory and decodes it again, so equality after a round trip covers the
 * textual encoding. The tests share no state besides that directory.
 */
package de.galberex.xzwo.pb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.DateTime;
import de.galberex.base.Store;
import de.galberex.xzwo.cry.x509.CryX509Stack;
import de.galberex.xzwo.pb.PbTimezone.Iana;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Pb values: flag sets, module versions, runtime info, identifiers, sorts, names, strings, range maps, timezones. */
class PbValuesTest {

	@TempDir
	Path dir;

	/**
	 * Each call overwrites store.txt and returns the decoded copy, which is fully built before the
	 * next write.
	 */
	private Store viaFile(final Store store) throws Exception {
		final File file = dir.resolve("store.txt").toFile();
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	@Test
	void runtimeInfoFlagSetVersionSortRoundTrip() throws Exception {
		// setVersionFromComponents builds the version text from the three parts, here 2, 4 and 7
		// giving "2.4.7", and needs all three set first.
		final PbRuntimeInfo info = PbRuntimeInfo.Builder.newInstance()
				.setOs("linux").setProduct("xzwo")
				.setVersionMajor(2).setVersionMinor(4).setVersionRelease(7).setVersionFromComponents()
				.setBuildTime(DateTime.fromString("2024-05-06T07:08:09Z").get())
				.setCompatibility(PbRuntimeInfo.EXPECTED_COMPATIBILITY)
				.build();
		assertEquals("2.4.7", info.getVersion().get());
		final PbRuntimeInfo restored = PbRuntimeInfo.restore(viaFile(info.store()));
		assertEquals(info, restored);
		assertTrue(restored.isCompatible(false));
		// With every part present the boolean fallback is not used: 2.4.8 beats 2.4.7 with false,
		// and equal versions are not greater even with true.
		final PbRuntimeInfo newer = info.newBuilder().setVersionRelease(8).build();
		assertTrue(newer.isVersionGreaterThan(info, false));
		assertFalse(info.isVersionGreaterThan(info, true));
		assertTrue(info.isVersionGreaterOrEqualThan(info, false));

		// The name gives ARGUMENT, 12 splits into bits 4 and 8 for ONCE and NO_ABBREV, and "foo"
		// stays unknown. toBits sums the known bits, 1 + 4 + 8 = 13; ARGUMENT is bit 1, as
		// parseBits(5) below confirms.
		final PbFlagSet<PbOptFlag> flags = PbFlagSet.parse("PB_OPT_FLAG_ARGUMENT|12|foo", PbOptFlag.values(), PbOptFlag.class);
		assertEquals(ImmutableSet.of(PbOptFlag.ARGUMENT, PbOptFlag.ONCE, PbOptFlag.NO_ABBREV), flags.getKnownFlags());
		assertEquals(ImmutableSortedSet.of("foo"), flags.getUnknownFlags());
		assertEquals(13L, flags.toBits());
		assertEquals(flags, PbFlagSet.parse(flags.toString(), PbOptFlag.values(), PbOptFlag.class));

		final PbModuleVersion version = PbModuleVersion.fromString("45#4.5#5").get();
		assertEquals(45004, version.getCompatibility().intValue());
		assertTrue(version.isCompatibleTo(PbModuleVersion.fromString("45#4.9").get()));
		assertEquals("45#4.5#5", version.toString());

		// CryX509Stack gives CRY_X509_STACK, with the X509 run kept as one word.
		assertEquals("CRY_X509_STACK", PbSort.newInstance(CryX509Stack.class).toString());
	}

	/**
	 * partial lacks a release, so each comparison with it returns the boolean argument, even 3.0
	 * against 2.4.7. Only the last check, between two complete versions, is decided on the
	 * numbers, since 2.4.7 is below 2.5.0.
	 */
	@Test
	void runtimeInfoMissingVersionPartsGiveTheFallback() {
		final PbRuntimeInfo full = PbRuntimeInfo.Builder.newInstance().setVersionMajor(2).setVersionMinor(4).setVersionRelease(7).build();
		final PbRuntimeInfo partial = PbRuntimeInfo.Builder.newInstance().setVersionMajor(3).setVersionMinor(0).build();
		assertTrue(partial.isVersionGreaterThan(full, true));
		assertFalse(partial.isVersionGreaterThan(full, false));
		assertTrue(full.isVersionEqual(partial, true));
		assertFalse(full.isVersionGreaterOrEqualThan(PbRuntimeInfo.Builder.newInstance().setVersionMajor(2).setVersionMinor(5).setVersionRelease(0).build(), true));
		// compatibility: absent is the caller's choice, present must be the expected value
		assertTrue(full.isCompatible(true));
		assertFalse(full.isCompatible(false));
		assertFalse(full.newBuilder().setCompatibility(1).build().isCompatible(true));
		// setVersionFromComponents throws when the release is unset.
		assertThrows(IllegalStateException.class, () -> partial.newBuilder().setVersionFromComponents());
	}

	@Test
	void flagSetNumbersSplitIntoBitsAndKeepLeftovers() {
		final PbFlagSet<PbOptFlag> sixteen = PbFlagSet.parse("16", PbOptFlag.values(), PbOptFlag.class);
		assertTrue(sixteen.getKnownFlags().isEmpty());
		assertEquals(ImmutableSortedSet.of("16"), sixteen.getUnknownFlags());
		// leftover bits of several numbers are pooled; blank parts are skipped; "5x" is no number
		final PbFlagSet<PbOptFlag> mixed = PbFlagSet.parse("4| |16|32|5x", PbOptFlag.values(), PbOptFlag.class);
		assertEquals(ImmutableSet.of(PbOptFlag.ONCE), mixed.getKnownFlags());
		assertEquals(ImmutableSortedSet.of("48", "5x"), mixed.getUnknownFlags());
		assertEquals(ImmutableSet.of(PbOptFlag.ARGUMENT, PbOptFlag.ONCE), PbFlagSet.parseBits(5L, PbOptFlag.values(), PbOptFlag.class).getKnownFlags());
		// an unknown string that names a flag becomes known
		final PbFlagSet<PbOptFlag> added = sixteen.addUnknownFlags(PbOptFlag.values(), PbOptFlag.class, "PB_OPT_FLAG_IGNORE");
		assertEquals(ImmutableSet.of(PbOptFlag.IGNORE), added.getKnownFlags());
		assertEquals(ImmutableSortedSet.of("16"), added.getUnknownFlags());
		assertTrue(PbFlagSet.parse("", PbOptFlag.values(), PbOptFlag.class).isEmpty());
		// known flags set out of declaration order compare like the same flags in order
		final PbFlagSet<PbOptFlag> reordered = sixteen.setKnownFlags(List.of(PbOptFlag.ONCE, PbOptFlag.ARGUMENT));
		assertEquals(0, reordered.compareTo(PbFlagSet.parse("PB_OPT_FLAG_ARGUMENT|PB_OPT_FLAG_ONCE|16", PbOptFlag.values(), PbOptFlag.class)));
	}

	/**
	 * Each malformed text gives an empty Optional instead of an exception: a non-digit, three dot
	 * parts, a missing part, 1000 before the dot, negative numbers or two '#' signs before the dot
	 * part.
	 */
	@Test
	void moduleVersionRejectsMalformedText() {
		assertEquals("45.5", PbModuleVersion.fromString("45#0.5#0").get().toString());
		assertEquals(PbModuleVersion.newInstance(1, 0), PbModuleVersion.fromString("1.0").get());
		for (final String bad : new String[] { "4x.1", "1.2.3", "1", ".1", "1.", "1#1000.0", "1.0#-1", "-1.0", "1#2#3.0" }) {
			assertFalse(PbModuleVersion.fromString(bad).isPresent(), bad);
		}
		// Unlike "45#4.9" above, "45#5.5" differs before the dot and is not compatible.
		assertFalse(PbModuleVersion.fromString("45#4.5").get().isCompatibleTo(PbModuleVersion.fromString("45#5.5").get()));
		assertTrue(PbModuleVersion.fromString("45.9").get().compareTo(PbModuleVersion.fromString("45#1.0").get()) < 0);
	}

	/**
	 * The text form is 32 upper-case hex digits and toBuffer has that same size of 32, while
	 * toHexBuffer holds the 16 decoded bytes.
	 */
	@Test
	void identifierIs32UpperCaseHexDigits() {
		final PbIdentifier random = PbIdentifier.newRandomInstance();
		assertTrue(PbIdentifier.isOk(random.toString()));
		assertEquals(random, PbIdentifier.fromBuffer(random.toBuffer()).get());
		assertEquals(32, random.toBuffer().size());
		final PbIdentifier id = PbIdentifier.newInstance("00FF0102030405060708090A0B0C0D0E");
		// Java bytes are signed, so the digits FF appear as -1.
		assertArrayEquals(new byte[] { 0, -1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 }, id.toHexBuffer().toByteArray());
		// fromString returns empty for lower case, for 31 digits or for a non-hex G, while
		// newInstance throws on bad text.
		assertFalse(PbIdentifier.fromString("00ff0102030405060708090a0b0c0d0e").isPresent());
		assertFalse(PbIdentifier.fromString("00FF0102030405060708090A0B0C0D0").isPresent());
		assertFalse(PbIdentifier.fromString("00FF0102030405060708090A0B0C0D0G").isPresent());
		assertThrows(IllegalArgumentException.class, () -> PbIdentifier.newInstance("X"));
	}

	/**
	 * Upper-case names are words joined by single underscores and start with a letter; camel-case
	 * names start lower case and have no underscore. The boolean argument admits a "___" run
	 * between two parts, but not at the end.
	 */
	@Test
	void namesAndSorts() {
		assertTrue(PbNames.isUpperCaseNameOk("CRY_X509_STACK", false));
		for (final String bad : new String[] { "", "_A", "A_", "A__B", "Ab", "1A", "A___B" }) {
			assertFalse(PbNames.isUpperCaseNameOk(bad, false), bad);
		}
		assertTrue(PbNames.isUpperCaseNameOk("A___B", true));
		assertTrue(PbNames.isCamelCaseNameOk("fooBar9", false));
		for (final String bad : new String[] { "", "FooBar", "9foo", "foo_bar", "foo___Bar" }) {
			assertFalse(PbNames.isCamelCaseNameOk(bad, false), bad);
		}
		assertTrue(PbNames.isCamelCaseNameOk("foo___Bar", true));
		assertFalse(PbNames.isCamelCaseNameOk("foo___", true));
		assertFalse(PbSort.fromString("CryX509Stack").isPresent());
		assertThrows(IllegalArgumentException.class, () -> PbSort.newInstance("lower"));
		assertTrue(PbModuleName.fromString("sipStack").isPresent());
	}

	@Test
	void stringTrimsWorkOnCodePoints() {
		assertEquals("ab", PbString.trim("\u2003ab\u00A0"));
		assertEquals("", PbString.trimLeading("  "));
		assertEquals("", PbString.trimTrailing("  "));
		assertEquals("", PbString.trim(" \t "));
		assertEquals("a ", PbString.trimLeading(" \u3000a "));
		assertEquals(" a", PbString.trimTrailing(" a\u2029"));
		assertEquals("\uD83D\uDE00", PbString.trim(" \uD83D\uDE00 "));
		assertEquals("i\u0307x", PbString.toLower("\u0130X"));
	}

	/**
	 * Lists each range as "start..end=value" in iteration order, so a whole layout can be compared
	 * as one List.
	 */
	private static List<String> ranges(final Iterable<PbRangeMap.Range<String>> map) {
		final List<String> result = new ArrayList<>();
		for (final PbRangeMap.Range<String> range : map) {
			result.add(range.getStartingKey() + ".." + range.getEndingKey() + "=" + range.getValue());
		}
		return result;
	}

	@Test
	void rangeMapSplitsOverwritesAndCollapses() {
		final PbRangeMap.Builder<String> builder = PbRangeMap.Builder.newInstance();
		builder.setValue(0, 9, "A");
		// Ends are inclusive: writing 3..5 inside 0..9 leaves A on 0..2 and 6..9.
		builder.setValue(3, 5, "B");
		assertEquals(List.of("0..2=A", "3..5=B", "6..9=A"), ranges(builder));
		assertEquals("B", builder.getValue(4).get());
		assertFalse(builder.getValue(10).isPresent());
		// overwriting whole ranges
		builder.setValue(0, 9, "C");
		assertEquals(List.of("0..9=C"), ranges(builder));
		builder.setValue(12, 14, "D");
		// -5..20 covers 0..9, 12..14 and the gap 10..11, so one range replaces everything.
		builder.setValue(-5, 20, "E");
		assertEquals(List.of("-5..20=E"), ranges(builder));
		builder.delValue(0, 4, "E");
		assertEquals(List.of("-5..-1=E", "5..20=E"), ranges(builder));
		assertFalse(builder.containsValue(2));
		// auto-collapse merges touching ranges with equal values
		final PbRangeMap.Builder<String> collapsing = PbRangeMap.Builder.newInstanceAutoCollapsing();
		// With auto-collapse, 0..4 and 5..9 touch and share A, so they become 0..9; once 10..12
		// also turns to A, all three join into 0..12.
		collapsing.setValue(0, 4, "A");
		collapsing.setValue(5, 9, "A");
		collapsing.setValue(10, 12, "B");
		assertEquals(List.of("0..9=A", "10..12=B"), ranges(collapsing));
		collapsing.setValue(10, 12, "A");
		assertEquals(List.of("0..12=A"), ranges(collapsing));
		// a span prepended before the first range merges with it even with a gap further on
		collapsing.setValue(20, 22, "B");
		collapsing.setValue(-3, -1, "A");
		assertEquals(List.of("-3..12=A", "20..22=B"), ranges(collapsing));
	}

	/**
	 * Only IANA ids parse: offsets and unknown names fail, and newInstance throws on an unknown
	 * name. The map and the list are compared with copies restored from text.
	 */
	@Test
	void timezonesAreIanaIdsAndRoundTrip() throws Exception {
		assertEquals("UTC", Iana.getUtcInstance().toString());
		assertEquals("Europe/Berlin", Iana.fromString("Europe/Berlin").get().toString());
		assertFalse(Iana.fromString("+01:00").isPresent());
		assertFalse(Iana.fromString("Mars/Olympus").isPresent());
		assertThrows(IllegalArgumentException.class, () -> Iana.newInstance("Nowhere"));
		final PbTimezoneIanaToOffsetMinutesMap.Builder map = PbTimezoneIanaToOffsetMinutesMap.Builder.newInstance();
		map.put(Iana.newInstance("Europe/Berlin"), 60);
		map.put(Iana.newInstance("America/New_York"), -300);
		assertEquals(map.build(), PbTimezoneIanaToOffsetMinutesMap.restore(viaFile(map.build().store())));
		final PbTimezoneIanaList.Builder listBuilder = PbTimezoneIanaList.Builder.newInstance();
		listBuilder.add(Iana.newInstance("Europe/Berlin"));
		listBuilder.add(Iana.getUtcInstance());
		final PbTimezoneIanaList list = listBuilder.build();
		assertEquals(list, PbTimezoneIanaList.restore(viaFile(list.store())));
	}
}
