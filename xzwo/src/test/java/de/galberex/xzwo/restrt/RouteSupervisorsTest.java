/*
 * Checks how REST and number-validation routing options, and REST probe results, are normalised
 * and read from and written to stores. Stores are mostly built from hand-written text through the
 * decode helper, so the tests can feed unknown values and see them dropped rather than failing.
 * Flag sets pass through a normalize step that removes a flag unless a companion flag is present,
 * and restore followed by store must give an equal object.
 */
package de.galberex.xzwo.restrt;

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

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.numvalrt.NumvalrtAddressType;
import de.galberex.xzwo.numvalrt.NumvalrtLineTypeFlags;
import de.galberex.xzwo.numvalrt.NumvalrtOptions;
import de.galberex.xzwo.numvalrt.NumvalrtRouteResult;
import de.galberex.xzwo.restrt.probe.RestrtRouteSvProbeResult;
import de.galberex.xzwo.tel.TelStatus;
import de.galberex.xzwo.telrt.route.TelrtRouteEstablishType;
import de.galberex.xzwo.telrt.route.TelrtRouteSvQueryResultType;

/** REST and number-validation route supervisors: notify flags, stored names, probe results. */
class RouteSupervisorsTest {

	/**
	 * A fresh temporary directory is injected for each test; decode reuses one file name in it, so
	 * each call overwrites the previous text.
	 */
	@TempDir
	Path dir;

	/**
	 * Writes the text as UTF-8 and parses it with the textual encoding, the same path a stored
	 * configuration file takes.
	 */
	private Store decode(final String text) throws Exception {
		final File file = dir.resolve("in.txt").toFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	@Test
	void parallelCallsAreNotifiedOnlyTogetherWithTheEnd() throws Exception {
		// PARALLEL_CALLS is kept only when END is in the set too: paired with ACTIVE it is
		// removed, paired with END both stay.
		assertEquals(Set.of(RestrtNotifyStatusFlag.ACTIVE),
				RestrtNotifyStatusFlag.normalize(List.of(RestrtNotifyStatusFlag.PARALLEL_CALLS, RestrtNotifyStatusFlag.ACTIVE)));
		assertEquals(Set.of(RestrtNotifyStatusFlag.PARALLEL_CALLS, RestrtNotifyStatusFlag.END),
				RestrtNotifyStatusFlag.normalize(List.of(RestrtNotifyStatusFlag.PARALLEL_CALLS, RestrtNotifyStatusFlag.END)));
		// The builder applies the same normalisation, so setting PARALLEL_CALLS with IDENT leaves
		// IDENT alone.
		final RestrtOptions options = RestrtOptions.Builder.newInstance()
				.setNotifyStatusFlags(List.of(RestrtNotifyStatusFlag.PARALLEL_CALLS, RestrtNotifyStatusFlag.IDENT)).build();
		assertEquals(Set.of(RestrtNotifyStatusFlag.IDENT), options.getNotifyStatusFlags().getKnownFlags());

		// Flags are joined with "|"; the unknown routingType "bogus" turns into an empty value
		// instead of making restore fail, and the trailing empty string ends the text with a new
		// line.
		final RestrtOptions restored = RestrtOptions.restore(decode(String.join("\n",
				"httpClientName = \"http1\"", "httpRequestType = \"HTTP_REQUEST_TYPE_PUT\"", "routingType = \"bogus\"",
				"notifyStatusFlags = \"RESTRT_NOTIFY_STATUS_FLAG_END|RESTRT_NOTIFY_STATUS_FLAG_PARALLEL_CALLS\"", "")));
		assertEquals(Optional.of(HttpRequestTypeRestrtOptionsSpecific.PUT), restored.getHttpRequestType());
		assertEquals(Optional.empty(), restored.getRoutingType());
		// Both flags survive here because END accompanies PARALLEL_CALLS, giving a size of 2.
		assertEquals(2, restored.getNotifyStatusFlags().getKnownFlags().size());
		assertEquals(restored, RestrtOptions.restore(restored.store(false, false)));
		// Even with both booleans true, the default instance writes nothing.
		assertTrue(RestrtOptions.getDefaultInstance().store(true, true).isEmpty());
	}

	@Test
	void numberValidationReadsTheCorrectlySpelledStoredNames() throws Exception {
		// The stored strings differ from the names of the constants they map to, so reading must
		// go by the stored spelling, not the Java constant name.
		final NumvalrtOptions options = NumvalrtOptions.restore(decode(String.join("\n",
				"addressType = \"NUMVALRT_ADDRESS_TYPE_TRANSFERRER\"", "routeResult = \"NUMVALRT_ROUTE_RESULT_CONTINUE\"",
				"lineTypeFlags = \"NUMVALRT_LINE_TYPE_FLAG_SATELLITE|NUMVALRT_LINE_TYPE_FLAG_MOBILE\"", "")));
		assertEquals(Optional.of(NumvalrtAddressType.TRANSEFERRER), options.getAddressType());
		assertEquals(Optional.of(NumvalrtRouteResult.CONITNUE), options.getRouteResult());
		assertEquals(Set.of(NumvalrtLineTypeFlags.SATELITE, NumvalrtLineTypeFlags.MOBILE), options.getLineTypeFlags().getKnownFlags());
		// Storing writes the stored spelling back, as the check on routeResult shows, so the text
		// round-trips unchanged.
		final Store stored = options.store(false);
		assertEquals(Optional.of("NUMVALRT_ROUTE_RESULT_CONTINUE"), stored.getValue("routeResult"));
		assertEquals(options, NumvalrtOptions.restore(stored));
		// A default instance writes no "profile" key even with the boolean set to true.
		assertFalse(NumvalrtOptions.getDefaultInstance().store(true).getValue("profile").isPresent());
	}

	@Test
	void probeResultsDropWhatTheyCannotParse() throws Exception {
		// The source address has a display name but no dial string, so it cannot be parsed and
		// becomes absent, while the destination with dial string "100" is kept.
		final RestrtRouteSvProbeResult result = RestrtRouteSvProbeResult.restore(decode(String.join("\n",
				"queryResultType = \"TELRT_ROUTE_SV_QUERY_RESULT_TYPE_MODIFY\"", "rejectReason = \"TEL_STATUS_BUSY\"",
				"establishType = \"TELRT_ROUTE_ESTABLISH_TYPE_FORK\"", "sourceTelAddress {", "\tdisplayName = \"no dial string\"", "}",
				"destinationTelAddress {", "\tdialString = \"100\"", "}", "")));
		assertEquals(Optional.of(TelrtRouteSvQueryResultType.MODIFY), result.getQueryResultType());
		assertEquals(Optional.of(TelStatus.BUSY), result.getRejectReason());
		assertEquals(Optional.of(TelrtRouteEstablishType.FORK), result.getEstablishType());
		assertFalse(result.getSourceTelAddress().isPresent());
		assertEquals("100", result.getDestinationTelAddress().get().getDialString());
		// The restored result, with the unreadable source address already dropped, must store and
		// restore to an equal object.
		assertEquals(result, RestrtRouteSvProbeResult.restore(result.store()));
		// An unknown status name yields an empty reject reason rather than an error.
		assertEquals(Optional.empty(), RestrtRouteSvProbeResult.restore(decode("rejectReason = \"TEL_STATUS_LATE\"\n")).getRejectReason());
	}
}
