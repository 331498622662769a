/*
 * Checks tag names, tag sets and their comma-separated text, and tag definitions, matches and
 * rewrites. Built values go through viaFile, which writes the Store as text to the temporary
 * directory and decodes it, so equality after restore shows every field survives the text form.
 * Hand-built stores show that bad or missing values fall back to defaults, except a rewrite
 * operation's tag, which is required.
 */
package de.galberex.xzwo.pb.tag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tags: tag definitions, tag sets and their text form, tag matches and rewrites. */
class PbTagTest {

	@TempDir
	Path dir;

	/**
	 * Overwrites store.txt on each call and returns the decoded copy.
	 */
	private Store viaFile(final Store store) throws Exception {
		final File file = dir.resolve("store.txt").toFile();
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	@Test
	void definitionsMatchesAndRewritesRoundTrip() throws Exception {
		final PbTag vip = PbTag.newInstance("vip");
		final PbTag customer = PbTag.newInstance("customer");
		// The second definition has only a tag, so it carries no comment or colour, and getColor
		// stays empty for it after restore.
		final PbTagDefinitionSet definitions = PbTagDefinitionSet.copyOf(List.of(
				PbTagDefinition.newInstance(vip, "very important", PbTagColor.RED),
				PbTagDefinition.newInstance(customer)));
		final PbTagDefinitionSet restoredDefinitions = PbTagDefinitionSet.restore(viaFile(definitions.store()));
		assertEquals(definitions, restoredDefinitions);
		assertTrue(restoredDefinitions.containsTag(customer));
		assertEquals(PbTagColor.RED, restoredDefinitions.getColor(vip).get());
		assertFalse(restoredDefinitions.getColor(customer).isPresent());

		final PbTagSet tags = PbTagSet.copyOf(List.of(vip, customer));
		// encode sorts the tags by name and joins them with commas, so customer comes first.
		assertEquals("customer,vip", tags.encode());
		final PbTagMatch match = PbTagMatch.Builder.newInstance().setType(PbTagMatchType.AND).setTagSet(tags).build();
		final PbTagMatch restoredMatch = PbTagMatch.restore(viaFile(match.store()));
		assertEquals(match, restoredMatch);
		assertEquals(tags, restoredMatch.getTagSet());

		final PbTagRewrite rewrite = PbTagRewrite.Builder.newInstance().setClear(true)
				.setOperations(PbTagRewriteOperationList.copyOf(List.of(
						PbTagRewriteOperation.newInstance(vip),
						PbTagRewriteOperation.Builder.newInstance(customer).setType(PbTagRewriteOperationType.DEL).build())))
				.build();
		final PbTagRewrite restoredRewrite = PbTagRewrite.restore(viaFile(rewrite.store()));
		assertEquals(rewrite, restoredRewrite);
		// The operation list keeps its order through the store, so index 1 is still the DEL.
		assertEquals(PbTagRewriteOperationType.DEL, restoredRewrite.getOperations().get(1).getType());
	}

	@Test
	void tagNamesAreCamelCase() {
		// Bad names fail in three ways: fromString returns empty, valueOf throws ParsingException
		// and newInstance throws IllegalArgumentException.
		assertTrue(PbTag.isOk("customerVip2"));
		for (final String bad : new String[] { "", "Vip", "vip tag", "vip,x", "2vip" }) {
			assertFalse(PbTag.fromString(bad).isPresent(), bad);
		}
		assertThrows(ParsingException.class, () -> PbTag.valueOf("Vip"));
		assertThrows(IllegalArgumentException.class, () -> PbTag.newInstance(""));
	}

	@Test
	void tagSetDecodeSortsTrimsAndSkipsBadParts() {
		// decode trims each comma part, skips the empty part and the invalid "Bad Tag", and merges
		// the repeated vip, so five parts give two tags.
		final PbTagSet decoded = PbTagSet.decode(" vip ,,customer,Bad Tag,vip");
		assertEquals("customer,vip", decoded.encode());
		assertEquals(2, decoded.size());
		assertTrue(PbTagSet.decode("").isEmpty());
		assertEquals("", PbTagSet.getEmptyInstance().encode());
		assertEquals(decoded, PbTagSet.decode(decoded.encode()));
	}

	@Test
	void restoreKeepsDefaultsForMissingOrBadValues() throws Exception {
		// The unknown type name is ignored and the default OR is kept, so the result equals the
		// default match.
		final PbTagMatch match = PbTagMatch.restore(Store.Builder.newInstance().setValue("type", "NO_SUCH_TYPE").build());
		assertEquals(PbTagMatch.getDefaultInstance(), match);
		assertEquals(PbTagMatchType.OR, match.getType());
		assertTrue(match.getTagSet().isEmpty());
		assertEquals(PbTagRewrite.getDefaultInstance(), PbTagRewrite.restore(Store.getEmptyInstance()));
		// a rewrite operation needs a valid tag; the type falls back to SET
		assertThrows(PbRestorationException.class, () -> PbTagRewriteOperation.restore(Store.Builder.newInstance().setValue("tag", "Bad").build()));
		final PbTagRewriteOperation operation = PbTagRewriteOperation.restore(Store.Builder.newInstance().setValue("tag", "vip").build());
		assertEquals(PbTagRewriteOperationType.SET, operation.getType());
		// a definition without a comment and colour keeps both absent through the store
		final PbTagDefinition definition = PbTagDefinition.newInstance(PbTag.newInstance("vip"), Optional.<String>empty(), Optional.<PbTagColor>empty());
		assertEquals(definition, PbTagDefinition.restore(viaFile(definition.store())));
	}
}
