/*
 * Exercises the monitor's call history value types by building them, writing them to a Store and
 * restoring them, sometimes through a text-encoded file in a JUnit temporary directory. The
 * helpers date, time and session turn plain strings into the base Date and Time types and build a
 * session with a fixed 1200-second duration, so each test varies only the day and the clock times.
 * Restoring through the request and response data base types has to pick the right variant from
 * the keys present. Tests share no state; each builds its expectations by hand and compares stored
 * keys, restored objects and thrown restoration errors.
 */
package de.galberex.xzwo.anm_monitor.call_history;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Date;
import de.galberex.base.DateTime;
import de.galberex.base.Duration;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.Time;
import de.galberex.xzwo.anm_monitor.AnmMonitorFilterTimezone;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Monitor call history: filter, query requests and responses, session entries. */
class AnmMonitorCallHistoryTest {

	private static Date date(final String s) {
		// Parses through the Optional-based factory and unwraps it with get(), so callers pass
		// only well-formed day text.
		return Date.fromString(Optional.of(s)).get();
	}

	private static Time time(final String s) {
		return Time.fromString(Optional.of(s), true).get();
	}

	/**
	 * Builds a session from its mandatory values only. Result, route and connect time stay unset,
	 * which the restore tests rely on when they expect the "unknown" and empty placeholders.
	 */
	private static AnmMonitorCallHistorySession session(final String day, final String start, final String end) {
		return AnmMonitorCallHistorySession.Builder.newInstance(date(day), time(start), time(end), Duration.valueOf(1200)).build();
	}

	@Test
	void queryStartRequestThroughTextFile(@TempDir final File dir) throws Exception {
		// Sets a count of 50, a number filter and a fixed offset zone of 3600 seconds. The start
		// index and the number mode are never set, so their values below come from the builder's
		// defaults.
		final AnmMonitorCallHistoryFilter filter = AnmMonitorCallHistoryFilter.Builder.newInstance()
			.setCount(50).setFilterByNumber("4930")
			.setFilterTimezone(AnmMonitorFilterTimezone.OFFSET).setFilterTimezoneOffsetSeconds(3600).build();
		final Store store = filter.store();
		// A start index of 0 and the mode "contains" are written even though they were not set, so
		// these keys are present even when they hold default values.
		assertEquals("0", store.getValue("startIndex").get());
		assertEquals("50", store.getValue("count").get());
		assertEquals("4930", store.getValue("filterByNumber").get());
		assertEquals("contains", store.getValue("filterByNumberMode").get());
		// With the OFFSET zone, the filterTimezone key holds the offset in seconds instead of a
		// zone name.
		assertEquals("3600", store.getValue("filterTimezone").get());

		final File file = new File(dir, "request.txt");
		// Writes the start request as text, so the round trip also covers the textual encoding and
		// decoding.
		AnmMonitorQueryCallHistoryRequestStart.Builder.newInstance().setFilter(filter).build().store()
			.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		// Restores through the request data base type, which has to choose the start variant and
		// give back a filter equal to the one written.
		final AnmMonitorQueryCallHistoryRequestData request = AnmMonitorQueryCallHistoryRequestData
			.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build());
		assertEquals(filter, assertInstanceOf(AnmMonitorQueryCallHistoryRequestStart.class, request).getFilter());
	}

	/** The request and response variant is chosen by the "identifier" key alone. */
	@Test
	void variantChosenByIdentifier() throws Exception {
		// A continuation with identifier q1 and cancel flag true has to restore as an equal
		// continuation, not as a start request.
		final AnmMonitorQueryCallHistoryRequestContinue cont = AnmMonitorQueryCallHistoryRequestContinue.Builder.newInstance("q1", true).build();
		assertEquals(cont, AnmMonitorQueryCallHistoryRequestData.restore(cont.store()));
		// An empty store has no identifier, so it restores as a start request.
		assertInstanceOf(AnmMonitorQueryCallHistoryRequestStart.class, AnmMonitorQueryCallHistoryRequestData.restore(Store.getEmptyInstance()));
		// a continuation without its cancel flag is refused, not taken for a start request
		assertThrows(PbRestorationException.class, () -> AnmMonitorQueryCallHistoryRequestData
			.restore(Store.Builder.newInstance().setValue("identifier", "q1").build()));

		// The pending response mirrors the continuation: an identifier plus a flag, and the same
		// rule applies when the flag is missing.
		final AnmMonitorQueryCallHistoryResponsePending pending = AnmMonitorQueryCallHistoryResponsePending.Builder.newInstance("q1", false).build();
		assertEquals(pending, AnmMonitorQueryCallHistoryResponseData.restore(pending.store()));
		assertThrows(PbRestorationException.class, () -> AnmMonitorQueryCallHistoryResponseData
			.restore(Store.Builder.newInstance().setValue("identifier", "q1").build()));
	}

	/** The completed response merges its entries flat, writes the total count after them and drops it on restore. */
	@Test
	void completedResponseKeepsCountApartFromEntries() throws Exception {
		final AnmMonitorCallHistoryEntryList entries = AnmMonitorCallHistoryEntryList.copyOf(java.util.List.of(
			session("2024-03-01", "10:00:00", "10:20:00"), session("2024-03-01", "11:00:00", "11:20:00")));
		final AnmMonitorQueryCallHistoryResponseCompleted completed = AnmMonitorQueryCallHistoryResponseCompleted.Builder.newInstance()
			.setTotalCount(120).setEntries(entries).build();
		// The total count of 120 differs from the two entries, so a count key wrongly read as an
		// entry, or an entry counted as the total, would show up.
		final Store store = completed.store();
		assertEquals("120", store.getValue("count").get());
		// Restore has to give back an equal response with exactly two entries, so the count key
		// written next to the flat entries was not taken for a third one.
		final AnmMonitorQueryCallHistoryResponseData restored = AnmMonitorQueryCallHistoryResponseData.restore(store);
		assertEquals(completed, restored);
		assertEquals(2, ((AnmMonitorQueryCallHistoryResponseCompleted) restored).getEntries().size());

		// an entry without its mandatory keys is skipped, the others are kept
		final Store withBadEntry = store.newBuilder().setStore("zzz", Store.Builder.newInstance().setValue("date", "2024-03-01").build()).build();
		// Restoring the completed type directly still yields the two original entries; the broken
		// entry, which has a date but no start, end or duration, is skipped rather than failing
		// the whole response.
		assertEquals(entries, AnmMonitorQueryCallHistoryResponseCompleted.restore(withBadEntry).getEntries());
	}

	/** A start or end point is split into a UTC date and a time; a date without a usable time means midnight. */
	@Test
	void filterDateTimeSplitAndFallback() {
		// The start point lies ten minutes before midnight and the end ten minutes after, so the
		// two written dates differ by one day.
		final DateTime start = DateTime.fromString("2024-03-01T23:50:07Z").get();
		final AnmMonitorCallHistoryFilter filter = AnmMonitorCallHistoryFilter.Builder.newInstance().setFilterByDateTimeStart(start)
			.setFilterByDateTimeEnd(DateTime.fromString("2024-03-02T00:10:00Z").get()).build();
		final Store store = filter.store();
		assertEquals("2024-03-01", store.getValue("filterByDateStart").get());
		assertEquals("23:50:07", store.getValue("filterByStartTime").get());
		assertEquals("2024-03-02", store.getValue("filterByDateEnd").get());
		// Date and time written under separate keys have to combine back into the same two points.
		assertEquals(filter, AnmMonitorCallHistoryFilter.restore(store));

		// Replaces the start time with unreadable text and keeps the start date, so restore has to
		// fall back to midnight of that date.
		final AnmMonitorCallHistoryFilter noTime = AnmMonitorCallHistoryFilter.restore(store.newBuilder()
			.setValue("filterByStartTime", "late").build());
		assertEquals(DateTime.fromString("2024-03-01T00:00:00Z").get(), noTime.getFilterByDateTimeStart().get());
		// a time without a date is ignored
		assertFalse(AnmMonitorCallHistoryFilter.restore(Store.Builder.newInstance().setValue("filterByEndTime", "10:00:00").build())
			.getFilterByDateTimeEnd().isPresent());
	}

	/** A named zone is written as its text, an offset zone as the seconds under the same key; defaults and bad values. */
	@Test
	void filterTimezoneAndDefaults() {
		// The SERVER zone is written as the lowercase text "server".
		final Store server = AnmMonitorCallHistoryFilter.Builder.newInstance().setFilterTimezone(AnmMonitorFilterTimezone.SERVER).build().store();
		assertEquals("server", server.getValue("filterTimezone").get());
		assertEquals(AnmMonitorFilterTimezone.SERVER, AnmMonitorCallHistoryFilter.restore(server).getFilterTimezone());

		// A signed number under the zone key restores as the OFFSET zone with that many seconds,
		// here minus 7200.
		final AnmMonitorCallHistoryFilter negative = AnmMonitorCallHistoryFilter.restore(Store.Builder.newInstance().setValue("filterTimezone", "-7200").build());
		assertEquals(AnmMonitorFilterTimezone.OFFSET, negative.getFilterTimezone());
		assertEquals(-7200, negative.getFilterTimezoneOffsetSeconds());

		// unreadable values keep the defaults
		final AnmMonitorCallHistoryFilter bad = AnmMonitorCallHistoryFilter.restore(Store.Builder.newInstance()
			.setValue("filterTimezone", "mars").setValue("count", "many").setValue("filterByNumberMode", "fuzzy").build());
		// Each unreadable value is ignored on its own: zone "mars", count "many" and mode "fuzzy".
		// The result equals the default filter and restore does not throw.
		assertEquals(AnmMonitorCallHistoryFilter.getDefaultInstance(), bad);

		// empty number, tag set, result set and priority set are left out; index, count, mode and zone are always written
		final Store empty = AnmMonitorCallHistoryFilter.getDefaultInstance().store();
		// The four keys written are start index, count, number mode and zone.
		assertEquals(4, empty.length());
		assertTrue(empty.hasValue(de.galberex.base.StoreAddress.newInstance("filterByNumberMode")));
		assertEquals("utc", empty.getValue("filterTimezone").get());
	}

	/** End and connect times before the start time fall on the next day. */
	@Test
	void sessionMidnightRolloverAndDurations() throws Exception {
		// Start 23:50, end 00:10 and connect 00:05: the end and connect times are earlier on the
		// clock than the start, so both move to the following day.
		final AnmMonitorCallHistorySession late = session("2024-03-01", "23:50:00", "00:10:00").newBuilder()
			.setConnectTime(time("00:05:00")).setConnectDuration(900).build();
		assertEquals(DateTime.fromString("2024-03-02T00:10:00Z").get(), late.getEndDateTime());
		assertEquals(DateTime.fromString("2024-03-02T00:05:00Z").get(), late.getConnectDateTime().get());
		// With connect values set, a connecting duration of 300 seconds is expected. The plain
		// session below has none, so the value exists only when connect data is given.
		assertEquals(Duration.valueOf(300), late.getConnectingDuration().get());
		// equal times stay on the same day
		assertEquals(DateTime.fromString("2024-03-01T10:00:00Z").get(), session("2024-03-01", "10:00:00", "10:00:00").getEndDateTime());
		assertFalse(session("2024-03-01", "10:00:00", "10:20:00").getConnectingDuration().isPresent());

		// The call type uses the same next-day rule for its end time and round-trips through its
		// own store.
		final AnmMonitorCallHistoryCall call = AnmMonitorCallHistoryCall.Builder.newInstance(date("2024-03-01"), time("23:50:00"),
			time("00:10:00"), Duration.valueOf(1200)).build();
		assertEquals(DateTime.fromString("2024-03-02T00:10:00Z").get(), call.getEndDateTime());
		assertEquals(call, AnmMonitorCallHistoryCall.restore(call.store()));
	}

	/** Date, start time, end time and duration are mandatory; absent optional values are written as "unknown" or "" and restore as absent. */
	@Test
	void sessionRestoreRules() throws Exception {
		final AnmMonitorCallHistorySession plain = session("2024-03-01", "10:00:00", "10:20:00");
		final Store store = plain.store();
		assertEquals("unknown", store.getValue("result").get());
		assertEquals("unknown", store.getValue("routeEstablishType").get());
		assertEquals("", store.getValue("route").get());
		assertEquals("", store.getValue("connectTime").get());
		assertEquals(plain, AnmMonitorCallHistorySession.restore(store));

		// Sets a result, a route establish type and the supervision flag, so that values other
		// than the defaults also round-trip.
		final AnmMonitorCallHistorySession full = plain.newBuilder().setResult(AnmMonitorCallHistoryCallResult.FAILED_BUSY)
			.setRouteEstablishType(AnmMonitorCallHistoryRouteEstablishType.FORK_USR_DIRECTORY).setUsesRouteSupervision(true).build();
		// FAILED_BUSY is written in camel case, not as its constant name.
		assertEquals("failedBusy", full.store().getValue("result").get());
		assertEquals(full, AnmMonitorCallHistorySession.restore(full.store()));

		// Removes each mandatory key in turn. Both the session and the call have to refuse the
		// store, and the key is passed as the assertion message to show which case failed.
		for (final String key : new String[] { "date", "startTime", "endTime", "duration" }) {
			final Store missing = store.newBuilder().delValue(de.galberex.base.StoreAddress.newInstance(key)).build();
			assertThrows(PbRestorationException.class, () -> AnmMonitorCallHistorySession.restore(missing), key);
			assertThrows(PbRestorationException.class, () -> AnmMonitorCallHistoryCall.restore(missing), key);
		}
		// A start time that is present but out of range also fails restore; it is not dropped the
		// way an unreadable optional value is.
		assertThrows(PbRestorationException.class, () -> AnmMonitorCallHistorySession.restore(store.newBuilder().setValue("startTime", "25:00:00").build()));
	}

	/** The reset response: a succeeded result survives a store and restore; a status code 0 from a peer means success. */
	@Test
	void resetRequestAndResponse() throws Exception {
		// A reset request carries a user and a host; with only the user present, restore fails.
		final AnmMonitorResetCallHistoryRequestData request = AnmMonitorResetCallHistoryRequestData.newInstance("admin", "host1");
		assertEquals(request, AnmMonitorResetCallHistoryRequestData.restore(request.store()));
		assertThrows(PbRestorationException.class, () -> AnmMonitorResetCallHistoryRequestData
			.restore(Store.Builder.newInstance().setValue("user", "admin").build()));

		final AnmMonitorResetCallHistoryResponseData ok = AnmMonitorResetCallHistoryResponseData.Builder.newInstance().setSucceeded(true).build();
		assertTrue(AnmMonitorResetCallHistoryResponseData.restore(ok.store()).isSucceeded());
		// The default response is stored as not succeeded.
		assertFalse(AnmMonitorResetCallHistoryResponseData.restore(AnmMonitorResetCallHistoryResponseData.getDefaultInstance().store()).isSucceeded());
		// Besides the boolean that store() writes, an int under the same "result" key is read: 0
		// succeeds, 5 does not.
		assertTrue(AnmMonitorResetCallHistoryResponseData.restore(Store.Builder.newInstance().setValueInt("result", 0).build()).isSucceeded());
		assertFalse(AnmMonitorResetCallHistoryResponseData.restore(Store.Builder.newInstance().setValueInt("result", 5).build()).isSucceeded());
	}
}
