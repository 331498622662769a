/*
 * Checks that CDR hook probe options and results come back unchanged after a Store round trip, and
 * fixes how defaults and bad values restore. Each test builds a value and turns it into a Store.
 * It passes that Store through throughFile, which writes and rereads the text encoding in JUnit's
 * temporary directory, and compares the restored value with the original. The options test also
 * covers when the StoreOptions flags cause default values to be written. The result test covers
 * the fallback to the timeout code when the stored code cannot be read.
 */
package de.galberex.xzwo.cdrhook.probe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;
import de.galberex.xzwo.cdrhook.CdrhookOptions;
import de.galberex.xzwo.cdrhook.CdrhookRestOptions;
import de.galberex.xzwo.cry.x509.CryX509StackIdentityMode;
import de.galberex.xzwo.cry.x509.CryX509StackOptions;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.http.client.HttpClientOptions;
import de.galberex.xzwo.in.InOptions;
import de.galberex.xzwo.ins.stack.InsStackOptions;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CDR hook probe options and results. */
class CdrhookProbeTest {

	@TempDir
	Path dir;

	/**
	 * Writes the store as text to one fixed file name and decodes it again, so the round trip also
	 * runs the text encoder and parser rather than only copying in memory. Each call overwrites
	 * the same file.
	 */
	private Store throughFile(final Store store) throws Exception {
		final File file = dir.resolve("probe.xzconfig").toFile();
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	@Test
	void probeOptionsRoundTripWithTheirPartsAndDuration() throws Exception {
		final CdrhookProbeOptions options = CdrhookProbeOptions.Builder.newInstance()
				.setCdrhookOptions(CdrhookOptions.Builder.newInstance().setRestOptions(CdrhookRestOptions.Builder.newInstance()
						.setHttpClientName(CsObjectRecordName.newInstance("http1")).build()).build())
				.setHttpClientOptions(HttpClientOptions.getDefaultInstance())
				.setInOptions(InOptions.getDefaultInstance())
				.setInsStackOptions(InsStackOptions.getDefaultInstance())
				.setCryX509StackOptions(CryX509StackOptions.Builder.newInstance().setIdentityMode(CryX509StackIdentityMode.GENERATE).build())
				.setMaxDurationSeconds(Count.valueOf(30)).build();
		// With these flags, default values are not written. Switching to (true, false) further
		// down is what makes the 10-second default appear in the store.
		final StoreOptions storeOptions = StoreOptions.newInstance(false, true);
		// A full round trip must give an equal object, so every part set above has to be stored
		// and read back, down to the nested REST options with their HTTP client name.
		assertEquals(options, CdrhookProbeOptions.restore(throughFile(options.store(storeOptions))));
		// The duration is stored as plain decimal text under maxDurationSeconds, so Count 30
		// becomes "30".
		assertEquals("30", options.store(storeOptions).getValue("maxDurationSeconds").get());

		// the default duration, 10 s, is written only with the defaults, and then reads back as set
		final CdrhookProbeOptions defaults = CdrhookProbeOptions.getDefaultInstance();
		// With these flags the default instance stores nothing, and that empty store restores to
		// an equal default instance.
		assertTrue(defaults.store(storeOptions).isEmpty());
		assertEquals(defaults, CdrhookProbeOptions.restore(defaults.store(storeOptions)));
		final Store withDefaults = defaults.store(StoreOptions.newInstance(true, false));
		assertEquals("10", withDefaults.getValue("maxDurationSeconds").get());
		assertEquals(Count.valueOf(10), CdrhookProbeOptions.restore(withDefaults).getMaxDurationSeconds().get());
		// Restoring an explicit "10" marks the duration as set, so the result differs from the
		// default instance even though the number is the same. Equality therefore tracks whether a
		// value was set, not only its value.
		assertNotEquals(defaults, CdrhookProbeOptions.restore(withDefaults));
		// a negative duration is no count and leaves the default
		assertTrue(CdrhookProbeOptions.restore(Store.Builder.newInstance().setValue("maxDurationSeconds", "-1").build())
				.getMaxDurationSeconds().isDefault());
	}

	@Test
	void probeResultsDefaultToTimeout() throws Exception {
		// Even the default result is not empty when stored: its TIMEOUT code is written under
		// resultCode in the prefixed name form shown.
		assertEquals(Store.Builder.newInstance().setValue("resultCode", "CDRHOOK_PROBE_RESULT_CODE_TIMEOUT").build(),
				CdrhookProbeResult.getDefaultInstance().store());
		final CdrhookProbeResult result = CdrhookProbeResult.Builder.newInstance().setResultCode(CdrhookProbeResultCode.RESPONSE_ERROR)
				.setResultText("Not Found").setHttpResponseCode(404).build();
		assertEquals(result, CdrhookProbeResult.restore(throughFile(result.store())));
		// The HTTP status is stored as decimal text, e.g. 404 becomes "404".
		assertEquals("404", result.store().getValue("httpResponseCode").get());

		// an unknown or missing code reads as a timeout
		final CdrhookProbeResult unknown = CdrhookProbeResult.restore(Store.Builder.newInstance().setValue("resultCode", "SUCCESS").build());
		assertEquals(CdrhookProbeResultCode.TIMEOUT, unknown.getResultCode());
		assertFalse(unknown.getResultText().isPresent());
		assertEquals(CdrhookProbeResult.getDefaultInstance(), CdrhookProbeResult.restore(Store.getEmptyInstance()));
		// Each code's toString must parse back through fromString to the same code, so a code
		// added without a matching string form fails here.
		for (final CdrhookProbeResultCode code : CdrhookProbeResultCode.values()) {
			assertEquals(Optional.of(code), CdrhookProbeResultCode.fromString(code.toString()));
		}
	}
}
