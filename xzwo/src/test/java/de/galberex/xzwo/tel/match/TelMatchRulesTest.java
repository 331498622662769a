/*
 * Checks the rules of telephone number matches, where a TelMatch holds a type and the one payload
 * that type selects, such as plain, directory, list, extension range or pattern. Store writes the
 * type and only that payload's sub-store. Restore falls back to ALWAYS when the type is unknown or
 * its payload is missing. Further tests cover list expressions, the extension-range validator, the
 * sorted directory set, pattern segment counts and case-flag normalization.
 */
package de.galberex.xzwo.tel.match;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.Store;

/** The rules of telephone number matches: one payload per type, stored defaults, validators. */
class TelMatchRulesTest {

	@TempDir
	Path dir;

	/**
	 * Writes the text as UTF-8 to one fixed temporary file and decodes it with the textual
	 * encoding; each call overwrites the file.
	 */
	private Store decode(final String text) throws Exception {
		final File file = dir.resolve("in.txt").toFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	/**
	 * Builds a PLAIN match whose payload sets only a prefix.
	 */
	private static TelMatch plain(final String prefix) {
		return TelMatch.Builder.newInstance().setPlain(TelMatchPlain.Builder.newInstance().setPrefix(prefix).build()).build();
	}

	@Test
	void theTypeDecidesTheOnePayloadThatIsKeptAndStored() {
		// Setting a directory on a builder copied from a plain match switches the type and drops
		// the plain payload, so only the directory sub-store is written.
		final TelMatch directory = plain("0049").newBuilder()
				.setDirectory(TelMatchDirectory.copyOf(List.of("100"))).build();
		assertEquals(TelMatchType.DIRECTORY, directory.getType());
		assertFalse(directory.getPlain().isPresent());
		final Store store = directory.store();
		assertFalse(store.getStore("plain").isPresent());
		assertEquals(Optional.of("TEL_MATCH_TYPE_DIRECTORY"), store.getValue("type"));
		assertEquals(directory, TelMatch.restore(store));

		// setType installs a default payload, so the result can be stored and restored.
		for (final TelMatchType type : TelMatchType.values()) {
			final TelMatch match = TelMatch.Builder.newInstance().setType(type).build();
			assertEquals(type, match.getType());
			assertEquals(match, TelMatch.restore(match.store()), type.toString());
		}
		assertEquals(TelMatchType.NEVER, TelMatch.getMatchNeverInstance().getType());
		// The builder can store without a build; a NEVER match switched to always stores and
		// restores equal to the shared ALWAYS instance.
		assertEquals(TelMatch.getMatchAlwaysInstance(), TelMatch.restore(TelMatch.getMatchNeverInstance().newBuilder().setAlways().store()));
	}

	@Test
	void restoreFallsBackToAlwaysWhenTypeOrPayloadIsMissing() throws Exception {
		assertEquals(TelMatch.getMatchAlwaysInstance(), TelMatch.restore(Store.getEmptyInstance()));
		// An empty store and an unknown type name both give ALWAYS.
		assertEquals(TelMatch.getMatchAlwaysInstance(), TelMatch.restore(decode("type = \"TEL_MATCH_TYPE_BOGUS\"\n")));
		// A payload type without its sub-store gives ALWAYS.
		assertEquals(TelMatchType.ALWAYS, TelMatch.restore(decode("type = \"TEL_MATCH_TYPE_PATTERN\"\n")).getType());
		// Flags, type and payload are separate keys. Here the plain payload sets only a suffix, so
		// the prefix restores empty.
		final TelMatch match = TelMatch.restore(decode("flags = \"TEL_MATCH_FLAG_CASE_FOLD\"\ntype = \"TEL_MATCH_TYPE_PLAIN\"\nplain {\n\tsuffix = \"99\"\n}\n"));
		assertEquals(Set.of(TelMatchFlag.CASE_FOLD), match.getFlags());
		assertEquals(Optional.empty(), match.getPlain().get().getPrefix());
		assertEquals(Optional.of("99"), match.getPlain().get().getSuffix());
		assertFalse(match.store().getStore("plain").get().getValue("prefix").isPresent(), "an absent prefix is not written");
		// JSON goes through the same restore rules.
		assertEquals(match, TelMatch.fromJson(match.store().toJsonObject()));
	}

	@Test
	void listExpressionsNestMatchesAndDefaultToOr() throws Exception {
		// A NOT expression over two plain matches; the list stores its matches nested and keeps
		// their order, as the second entry "00" shows after restore.
		final TelMatch list = TelMatch.Builder.newInstance().setList(TelMatchExpression.Builder.newInstance()
				.setOperator(TelMatchExpressionOperator.NOT)
				.setMatches(TelMatchList.copyOf(List.of(plain("0"), plain("00")))).build()).build();
		final File file = dir.resolve("list.txt").toFile();
		list.store().encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		final TelMatch restored = TelMatch.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build());
		assertEquals(list, restored);
		assertEquals(plain("00"), restored.getList().get().getMatches().get(1));
		assertEquals(2, TelMatchList.fromJson(list.getList().get().getMatches().toJson()).size());

		// An unknown operator name falls back to OR, and a missing match list restores as empty.
		final TelMatchExpression unknown = TelMatchExpression.restore(decode("operator = \"TEL_MATCH_LIST_OPERATOR_NAND\"\n"));
		assertEquals(TelMatchExpressionOperator.OR, unknown.getOperator());
		assertTrue(unknown.getMatches().isEmpty());
	}

	/**
	 * Equal-length ranges need last at or above first: "05" to "12" and "12" to "12" pass, "12" to
	 * "05" fails. A longer last passes only without a leading zero, so "9" to "10" passes and "9"
	 * to "05" fails. A shorter last fails ("100" to "99"), and both empty passes. Any non-digit
	 * fails, including a letter, a trailing space, a plus sign or a non-ASCII digit.
	 */
	@Test
	void extensionRangeAcceptsOnlyDigitRangesThatDoNotWrap() {
		assertTrue(TelMatchExtensionRange.isValid("05", "12"));
		assertTrue(TelMatchExtensionRange.isValid("9", "10"));
		assertTrue(TelMatchExtensionRange.isValid("", ""));
		assertTrue(TelMatchExtensionRange.isValid("12", "12"));
		assertFalse(TelMatchExtensionRange.isValid("9", "05"), "a longer last may not start with 0");
		assertFalse(TelMatchExtensionRange.isValid("12", "05"));
		assertFalse(TelMatchExtensionRange.isValid("100", "99"));
		assertFalse(TelMatchExtensionRange.isValid("1a", "2"));
		assertFalse(TelMatchExtensionRange.isValid("1", "2 "));
		assertFalse(TelMatchExtensionRange.hasDigitsOnly("\u0661"), "only ASCII digits count");
		assertFalse(TelMatchExtensionRange.hasDigitsOnly("+49"));

		// A stored range is not validated on restore; missing keys are empty and false.
		final TelMatchExtensionRange range = TelMatchExtensionRange.restore(
				Store.Builder.newInstance().setValue("firstExtension", "20").setValue("lastExtension", "10").build());
		// The reversed range from the store was kept as it is, and only isValid reports it.
		assertFalse(range.isValid());
		assertEquals("", range.getTrunk());
		assertFalse(range.isZeroExtend());
		// Trunk and zero-extend are stored and restored too, as the round trip through a match
		// shows.
		final TelMatch match = TelMatch.Builder.newInstance().setExtensionRange(range.newBuilder().setTrunk("0711").setZeroExtend(true).build()).build();
		assertEquals(match, TelMatch.restore(match.store()));
	}

	@Test
	void directoryIsASortedSetOfDialStrings() throws Exception {
		// The four strings hold one duplicate, so three remain, sorted with "100" first. The views
		// follow the sorted-set convention: sub includes its lower bound and excludes its upper
		// ("150" to "300" gives "200"), head excludes its bound, tail includes it, and a reversed
		// sub range throws IllegalArgumentException.
		final TelMatchDirectory directory = TelMatchDirectory.copyOf(List.of("300", "100", "200", "100"));
		assertEquals(3, directory.size());
		assertEquals("100", directory.first());
		assertEquals(TelMatchDirectory.copyOf(List.of("200")), directory.subDirectory("150", "300"));
		assertEquals(TelMatchDirectory.copyOf(List.of("100")), directory.headDirectory("200"));
		assertEquals(TelMatchDirectory.copyOf(List.of("200", "300")), directory.tailDirectory("200"));
		assertThrows(IllegalArgumentException.class, () -> directory.subDirectory("300", "100"));
		assertEquals(directory, TelMatchDirectory.restore(directory.store()));
		// Order in the store does not matter, and a missing list is an empty directory.
		assertEquals(directory, TelMatchDirectory.restore(decode("dialStrings {\n\t0 = \"300\"\n\t1 = \"100\"\n\t2 = \"200\"\n}\n")));
		assertTrue(TelMatchDirectory.restore(Store.getEmptyInstance()).isEmpty());
	}

	@Test
	void patternSegmentsStoreUnboundedAsMinusOneAndRestoreMissingPartsAsDefaults() throws Exception {
		// No max count is set, so the digits segment is unbounded and stores maxCount as -1. The
		// string segment sets both counts and turns greedy matching off.
		final TelMatchPatternSegment digits = TelMatchPatternSegment.Builder.newInstance()
				.setDigits(TelMatchPatternDigits.ZERO, TelMatchPatternDigits.NUMBER_SIGN).setMinCount(2).build();
		final TelMatchPatternSegment string = TelMatchPatternSegment.Builder.newInstance()
				.setString("*7").setMinCount(0).setMaxCount(1).setGreedy(false).build();
		assertEquals(Optional.of(-1), digits.store().getValueInt("maxCount"));
		final TelMatch match = TelMatch.Builder.newInstance().setPattern(TelMatchPattern.Builder.newInstance()
				.setSegments(TelMatchPatternSegmentList.copyOf(List.of(digits, string))).build()).build();
		final File file = dir.resolve("pattern.txt").toFile();
		match.store().encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		assertEquals(match, TelMatch.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build()));

		// This DIGITS record has no digit set and a negative minCount. The min count stays at its
		// default of 1, the max stays unbounded (empty) and greedy defaults to true.
		final TelMatchPatternSegment bare = TelMatchPatternSegment.restore(decode("type = \"TEL_MATCH_PATTERN_SEGMENT_TYPE_DIGITS\"\nminCount = \"-3\"\n"));
		assertEquals(TelMatchPatternSegmentType.DIGITS, bare.getType());
		assertTrue(bare.getDigits().get().isEmpty(), "missing digits restore as an empty set");
		assertEquals(Count.valueOf(1), bare.getMinCount(), "a negative count keeps the default");
		assertEquals(Optional.empty(), bare.getMaxCount());
		assertTrue(bare.isGreedy());
		assertEquals(bare, TelMatchPatternSegment.restore(bare.store()));
		final TelMatchPatternSegment emptyString = TelMatchPatternSegment.restore(decode("type = \"TEL_MATCH_PATTERN_SEGMENT_TYPE_STRING\"\n"));
		// A STRING segment with no value restores as the empty string, not as an absent one.
		assertEquals(Optional.of(""), emptyString.getString());
		// setType resets the value to an empty one, as restore does for a missing one.
		assertEquals(bare, TelMatchPatternSegment.restore(TelMatchPatternSegment.Builder.newInstance().setType(TelMatchPatternSegmentType.DIGITS).build().store()));
		assertEquals(emptyString, TelMatchPatternSegment.restore(TelMatchPatternSegment.Builder.newInstance().setType(TelMatchPatternSegmentType.STRING).build().store()));
		// An unknown segment type name restores as ANY.
		assertEquals(TelMatchPatternSegmentType.ANY, TelMatchPatternSegment.restore(decode("type = \"x\"\n")).getType());
	}

	/**
	 * The asserted results rank LOWER_CASE above UPPER_CASE above CASE_FOLD in both input orders
	 * shown. A lone flag stays as it is, and an empty input gives an empty set.
	 */
	@Test
	void caseFlagsNormalizeToTheStrongestOne() {
		assertEquals(Set.of(TelMatchFlag.UPPER_CASE), TelMatchFlag.normalize(List.of(TelMatchFlag.UPPER_CASE, TelMatchFlag.CASE_FOLD)));
		assertEquals(Set.of(TelMatchFlag.LOWER_CASE), TelMatchFlag.normalize(List.of(TelMatchFlag.CASE_FOLD, TelMatchFlag.UPPER_CASE, TelMatchFlag.LOWER_CASE)));
		assertEquals(Set.of(TelMatchFlag.CASE_FOLD), TelMatchFlag.normalize(List.of(TelMatchFlag.CASE_FOLD)));
		assertTrue(TelMatchFlag.normalize(List.of()).isEmpty());
	}
}
