/*
 * Checks the address-rewrite model through its stores. Segments count as valid only with non-empty
 * text or a capture. Restore fills in defaults for values that are missing or cannot be parsed,
 * and forces the branch type when a branch table is stored. Domain options keep entries they do
 * not know, and routing rewrites fall back to their default handling and sources. Text inputs go
 * through decode, so they take the same file-based textual decoding as a stored configuration.
 */
package de.galberex.xzwo.tel.rewrite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
import de.galberex.xzwo.tel.match.TelMatch;
import de.galberex.xzwo.telrt.rewrite.TelrtRewrite;
import de.galberex.xzwo.telrt.rewrite.TelrtRewriteCaptureSource;
import de.galberex.xzwo.telrt.rewrite.TelrtRewriteDisplayNameHandling;
import de.galberex.xzwo.telrt.rewrite.TelrtRewriteSegment;
import de.galberex.xzwo.telrt.rewrite.TelrtRewriteSegmentList;
import de.galberex.xzwo.telrt.rewrite.TelrtRewriteTagSource;

/** The rules of address rewrites: valid segments, branch type, stored defaults; routing rewrites. */
class TelRewriteRulesTest {

	/**
	 * JUnit injects a fresh directory for each test; decode and the routing round trip write their
	 * files into it.
	 */
	@TempDir
	Path dir;

	/**
	 * Writes the text as UTF-8 to in.txt and decodes it with the textual encoding. Each call
	 * overwrites the same file, which is fine because the Store is fully built before decode
	 * returns.
	 */
	private Store decode(final String text) throws Exception {
		final File file = dir.resolve("in.txt").toFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	@Test
	void aSegmentIsValidWithANonEmptyTextOrAnyCaptureCount() {
		// The default segment holds no prefix, suffix or capture. Present but empty prefix and
		// suffix strings do not make a segment valid either.
		assertFalse(TelRewriteSegment.getDefaultInstance().isValidSegment());
		assertFalse(TelRewriteSegment.Builder.newInstance().setPrefix("").setSuffix("").build().isValidSegment());
		// A capture index of 0 is enough, so validity depends only on a capture being set, not on
		// its value.
		assertTrue(TelRewriteSegment.Builder.newInstance().setCapture(0).build().isValidSegment());
		assertTrue(TelRewriteSegment.Builder.newInstance().setCaptureKeepTrailing(0).build().isValidSegment());
		assertTrue(TelRewriteSegment.Builder.newInstance().setSuffix("#").build().isValidSegment());
	}

	@Test
	void segmentCountsThatAreMissingOrNegativeStayEmpty() throws Exception {
		// The negative capture "-1" is read as absent. The empty prefix stays present as "".
		// captureDelLeading parses to 2, and suffix is not given at all.
		final TelRewriteSegment segment = TelRewriteSegment.restore(decode("prefix = \"\"\ncapture = \"-1\"\ncaptureDelLeading = \"2\"\n"));
		assertEquals(Optional.of(""), segment.getPrefix());
		assertEquals(Optional.empty(), segment.getCapture());
		assertEquals(Optional.of(Count.valueOf(2)), segment.getCaptureDelLeading());
		assertEquals(Optional.empty(), segment.getSuffix());
		// An absent capture is left out of the store entirely, which is why restoring the stored
		// form gives back an equal segment.
		assertFalse(segment.store().getValue("capture").isPresent());
		assertEquals(segment, TelRewriteSegment.restore(segment.store()));
	}

	@Test
	void aStoredBranchTableMakesTheRewriteABranch() throws Exception {
		final TelRewriteTable inner = TelRewriteTable.newInstance(TelRewriteList.copyOf(List.of(
				TelRewrite.Builder.newInstance().setDisplayName("Office").build())));
		// The type is set to MATCH explicitly even though a branch table is present.
		final Store stored = TelRewrite.Builder.newInstance().setBranchRewriteTable(inner)
				.setType(TelRewriteType.MATCH).build().store();
		// Store writes the type as it was given. The switch to BRANCH only happens on restore,
		// because a branch table is present.
		assertEquals(Optional.of("TEL_REWRITE_TYPE_MATCH"), stored.getValue("type"));
		final TelRewrite restored = TelRewrite.restore(stored);
		assertEquals(TelRewriteType.BRANCH, restored.getType());
		assertEquals(Optional.of(inner), restored.getBranchRewriteTable());
		// An else table alone leaves the type alone.
		final TelRewrite elseOnly = TelRewrite.restore(TelRewrite.Builder.newInstance().setBranchElseRewriteTable(inner).build().store());
		assertEquals(TelRewriteType.MATCH, elseOnly.getType());
		assertEquals(Optional.of(inner), elseOnly.getBranchElseRewriteTable());
		// The JSON form carries the type as the store does.
		final TelRewrite segments = TelRewrite.Builder.newInstance().setType(TelRewriteType.SEGMENTS).build();
		// The store derived from the JSON form must carry the same keys as store() for restore to
		// reproduce the SEGMENTS type.
		assertEquals(segments, TelRewrite.restore(segments.toJson().toStoreDeprecated()));
	}

	@Test
	void restoreKeepsDefaultsForWhatTheStoreLeavesOutOrCannotParse() throws Exception {
		// The type name is not one restore knows, so the type falls back to MATCH. The '|'
		// separated flag names parse into a set of two flags.
		final TelRewrite rewrite = TelRewrite.restore(decode(
				"type = \"TEL_REWRITE_TYPE_UNKNOWN\"\nflags = \"TEL_REWRITE_FLAG_DONE|TEL_REWRITE_FLAG_CLEAR_DISPLAY_NAME\"\n"));
		assertEquals(TelRewriteType.MATCH, rewrite.getType());
		assertEquals(Set.of(TelRewriteFlag.DONE, TelRewriteFlag.CLEAR_DISPLAY_NAME), rewrite.getFlags().getKnownFlags());
		// With no addressContexts or match in the store, restore uses ANY and the match-always
		// instance.
		assertEquals(Set.of(TelRewriteAddressContexts.ANY), rewrite.getAddressContexts().getKnownFlags());
		assertEquals(TelMatch.getMatchAlwaysInstance(), rewrite.getMatch());
		assertTrue(rewrite.getSegments().isEmpty());
		assertEquals(rewrite, TelRewrite.restore(rewrite.store()));

		final TelRewrite contexts = TelRewrite.restore(decode(
				"addressContexts = \"TEL_REWRITE_ADDRESS_CONTEXT_SESSION_SOURCE|TEL_REWRITE_ADDRESS_CONTEXT_MWI_SOURCE\"\n"));
		assertEquals(Set.of(TelRewriteAddressContexts.SOURCE, TelRewriteAddressContexts.MWI_SOURCE), contexts.getAddressContexts().getKnownFlags());
		// The default instance itself survives a round trip.
		assertEquals(TelRewrite.getDefaultInstance(), TelRewrite.restore(TelRewrite.getDefaultInstance().store()));
	}

	@Test
	void rewriteDomainOptionsKeepUnknownEntries() throws Exception {
		// The nested store holds rewriteTable, then rewrites, then entry 0 with displayName "x".
		// The later block is a top-level key that the options do not model.
		final TelRewriteDomainOptions options = TelRewriteDomainOptions.restore(decode(
				"rewriteTable {\n\trewrites {\n\t\t0 {\n\t\t\tdisplayName = \"x\"\n\t\t}\n\t}\n}\nlater {\n\ta = \"1\"\n}\n"));
		assertEquals(Optional.of("x"), options.getRewriteTable().getRewrites().get(0).getDisplayName());
		// The unmodelled later block is written back unchanged by store.
		assertEquals(Optional.of("1"), options.store().getStore("later").get().getValue("a"));
		assertEquals(options, TelRewriteDomainOptions.restore(options.store()));
	}

	@Test
	void routingRewritesStoreTheirSourcesAndFallBackToTheDefaults() throws Exception {
		// One segment captures 3 from the asserted source, with display name handling SET to
		// "Reception" and tag source NONE.
		final TelrtRewrite rewrite = TelrtRewrite.Builder.newInstance()
				.setSegments(TelrtRewriteSegmentList.copyOf(List.of(TelrtRewriteSegment.Builder.newInstance()
						.setCaptureSource(TelrtRewriteCaptureSource.ASSERTED).setCapture(3).build())))
				.setDisplayNameHandling(TelrtRewriteDisplayNameHandling.SET).setDisplayName("Reception")
				.setTagSource(TelrtRewriteTagSource.NONE).build();
		final File file = dir.resolve("rt.txt").toFile();
		// The round trip goes through a real textual file rather than only an in-memory store.
		rewrite.store().encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		assertEquals(rewrite, TelrtRewrite.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build()));

		// "x" and "y" are not known enum names, so restore uses DEFAULT for both, and the absent
		// displayName stays empty.
		final TelrtRewrite bare = TelrtRewrite.restore(decode("displayNameHandling = \"x\"\ntagSource = \"y\"\n"));
		assertEquals(TelrtRewriteDisplayNameHandling.DEFAULT, bare.getDisplayNameHandling());
		assertEquals(TelrtRewriteTagSource.DEFAULT, bare.getTagSource());
		assertEquals(Optional.empty(), bare.getDisplayName());
		// A capture source name restore does not recognise falls back to DESTINATION.
		assertEquals(TelrtRewriteCaptureSource.DESTINATION,
				TelrtRewriteSegment.restore(decode("captureSource = \"TELRT_REWRITE_CAPTURE_SOURCE_NOWHERE\"\n")).getCaptureSource());
	}
}
