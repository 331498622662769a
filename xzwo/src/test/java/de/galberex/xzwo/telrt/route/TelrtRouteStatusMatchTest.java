/*
 * Checks that a route status match writes its status flag set as a list-shaped store of status
 * names and its SIP code set as a nested store, and that restoring after a round trip through a
 * text file gives an equal match. A second case checks that the default match writes an empty
 * status list and no code entry. It also checks that restore drops a status name no enum member
 * matches, rather than keeping it as an unknown flag.
 */
package de.galberex.xzwo.telrt.route;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.sipsn.SipsnStatusCodeFrom400To999Set;
import de.galberex.xzwo.tel.TelStatusNoSuccess;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Route status match: store, encode as text, decode, restore. */
class TelrtRouteStatusMatchTest {

	@TempDir
	Path dir;

	/**
	 * Writes the store to a file in the test's temporary directory and decodes it back, so the
	 * assertions cover the textual encoding and not only the in-memory store. Each call reuses the
	 * same file name.
	 */
	private Store throughFile(final Store store) throws Exception {
		final File file = dir.resolve("match.xzconfig").toFile();
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	@Test
	void aMatchStoresItsStatusesAsAListAndRestoresEqual() throws Exception {
		final TelrtRouteStatusMatch match = TelrtRouteStatusMatch.Builder.newInstance()
				.setStatusSet(PbFlagSet.of(TelStatusNoSuccess.BUSY, TelStatusNoSuccess.NOT_REACHABLE))
				.setSipStatusCodes(SipsnStatusCodeFrom400To999Set.newInstance("486,500-503")).build();
		final Store store = match.store();
		// The flag set becomes a list store whose values are the prefixed enum names, not the bare
		// constants.
		assertEquals(List.of("TEL_STATUS_BUSY", "TEL_STATUS_NOT_REACHABLE"), store.getStore("status").get().values());
		assertTrue(store.getStore("sipStatusCodes").isPresent());
		assertEquals(match, TelrtRouteStatusMatch.restore(throughFile(store)));
	}

	@Test
	void theDefaultStoresAnEmptyStatusListAndUnknownStatusesAreDropped() throws Exception {
		final Store empty = TelrtRouteStatusMatch.getDefaultInstance().store();
		assertEquals(Store.getEmptyInstance(), empty.getStore("status").get());
		assertFalse(empty.getStore("sipStatusCodes").isPresent());
		assertEquals(TelrtRouteStatusMatch.getDefaultInstance(), TelrtRouteStatusMatch.restore(throughFile(empty)));
		assertEquals(TelrtRouteStatusMatch.getDefaultInstance(), TelrtRouteStatusMatch.restore(Store.getEmptyInstance()));

		// The keys 0, 1 and 2 copy the list form that store() writes. The middle entry names no
		// known status, so the restored set holds only REJECTED and BUSY, and the next check shows
		// that the unknown name is not kept as an unknown flag either.
		final Store stored = Store.Builder.newInstance().setStore("status", Store.Builder.newInstance()
				.setValue("0", "TEL_STATUS_REJECTED").setValue("1", "TEL_STATUS_ON_THE_MOON").setValue("2", "TEL_STATUS_BUSY").build()).build();
		final TelrtRouteStatusMatch restored = TelrtRouteStatusMatch.restore(throughFile(stored));
		assertEquals(PbFlagSet.of(TelStatusNoSuccess.BUSY, TelStatusNoSuccess.REJECTED), restored.getStatusSet());
		assertTrue(restored.getStatusSet().getUnknownFlags().isEmpty());
		assertFalse(restored.getSipStatusCodes().isPresent());
	}
}
