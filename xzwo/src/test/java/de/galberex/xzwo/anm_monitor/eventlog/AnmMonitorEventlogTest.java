/*
 * Checks the monitor event log message types by building them, writing them to a Store and
 * restoring them, once through a text file in a temporary directory. The entry helper fixes the
 * type WARNING, a message and a system identifier, so tests vary only the numeric message
 * identifier and the point in time. Restoring rejects a missing or non-numeric entry identifier
 * and requests that lack their required fields. An unknown entry type falls back to a default
 * instead, and the responses read their result either as written or as an int status.
 */
package de.galberex.xzwo.anm_monitor.eventlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.DateTime;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.anm_monitor.AnmMonitorFilterTimezone;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Monitor event log: query, write and reset requests and responses, entries. */
class AnmMonitorEventlogTest {

	private static AnmMonitorEventlogEntry entry(final int identifier, final String dateTime) {
		// Builds a complete entry; the point in time is parsed with get(), so only valid ISO text
		// is passed in.
		return AnmMonitorEventlogEntry.Builder.newInstance(AnmMonitorEventlogMessageIdentifier.newInstance(identifier))
			.setDateTime(DateTime.fromString(dateTime).get()).setType(AnmMonitorEventlogEntryType.WARNING)
			.setMessage("link down").setSystemIdentifier("sys1").build();
	}

	@Test
	void queryRequestAndResponseThroughTextFile(@TempDir final File dir) throws Exception {
		// Combines two entry types, a start point and a negative offset zone of minus 3600 seconds
		// in one filter.
		final AnmMonitorEventlogFilter filter = AnmMonitorEventlogFilter.Builder.newInstance().setCount(20)
			.setFilterByType(AnmMonitorEventlogEntryTypeSet.of(AnmMonitorEventlogEntryType.ERROR, AnmMonitorEventlogEntryType.WARNING))
			.setFilterByDateTimeStart(DateTime.fromString("2020-01-02T03:04:05Z").get())
			.setFilterTimezone(AnmMonitorFilterTimezone.OFFSET).setFilterTimezoneOffsetSeconds(-3600).build();
		// a duplicate in a list as long as the type count does not make the set full
		assertEquals(filter.getFilterByType(), AnmMonitorEventlogEntryTypeSet.copyOf(
			List.of(AnmMonitorEventlogEntryType.ERROR, AnmMonitorEventlogEntryType.WARNING, AnmMonitorEventlogEntryType.ERROR)));
		// The query request only wraps the filter and has to restore equal to itself.
		final AnynodeMonitorQueryEventLogRequestData request = AnynodeMonitorQueryEventLogRequestData.newInstance(filter);
		assertEquals(request, AnynodeMonitorQueryEventLogRequestData.restore(request.store()));

		final AnmMonitorEventlogEntry first = entry(1001, "2020-01-02T03:04:05Z");
		// The entry writes its point in time as UTC text with a space separator, not in the ISO
		// form it was parsed from, and writes its identifier as decimal text.
		assertEquals("UTC 2020-01-02 03:04:05", first.store().getValue("dateTime").get());
		assertEquals("1001", first.store().getValue("identifier").get());
		// A total count of 7 with only two entries shows that the total is stored on its own and
		// is not taken from the list size.
		final AnynodeMonitorQueryEventLogResponseData response = AnynodeMonitorQueryEventLogResponseData.Builder.newInstance()
			.setTotalCount(de.galberex.base.Count.valueOf(7))
			.setEntries(AnmMonitorEventlogEntryList.copyOf(List.of(first, entry(1002, "2020-01-02T03:05:00Z")))).build();
		final File file = new File(dir, "response.txt");
		response.store().encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		// The response is written as text and decoded again, so the entry list and the total both
		// survive the textual encoding.
		assertEquals(response, AnynodeMonitorQueryEventLogResponseData.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build()));
	}

	/** An entry needs its numeric identifier; an unknown type keeps INFORMATION. */
	@Test
	void entryRestoreRules() throws Exception {
		// Starts from a valid stored entry and breaks one key at a time.
		final Store store = entry(5, "2021-06-30T23:59:59Z").store();
		// Non-numeric identifier text fails restore in the same way as a missing identifier.
		assertThrows(PbRestorationException.class, () -> AnmMonitorEventlogEntry.restore(store.newBuilder().setValue("identifier", "five").build()));
		assertThrows(PbRestorationException.class, () -> AnmMonitorEventlogEntry.restore(store.newBuilder()
			.delValue(de.galberex.base.StoreAddress.newInstance("identifier")).build()));
		// Unlike the identifier, an unreadable type does not fail restore.
		assertEquals(AnmMonitorEventlogEntryType.INFORMATION, AnmMonitorEventlogEntry.restore(store.newBuilder().setValue("type", "fatal").build()).getType());
	}

	/** A write request needs a usable event identifier; a reset request needs user and host. */
	@Test
	void writeAndResetRequests() throws Exception {
		// The event identifier is built from a single word; the request restores equal to itself.
		final AnynodeMonitorWriteEventLogRequestData write = AnynodeMonitorWriteEventLogRequestData.Builder
			.newInstance(AnmMonitorEventlogEventIdentifier.newInstance("standbyHandover")).setEventParam1("node1").build();
		assertEquals(write, AnynodeMonitorWriteEventLogRequestData.restore(write.store()));
		// An empty store has no event identifier, and text containing a space is not a usable one,
		// so both fail.
		assertThrows(PbRestorationException.class, () -> AnynodeMonitorWriteEventLogRequestData.restore(Store.getEmptyInstance()));
		assertThrows(PbRestorationException.class, () -> AnynodeMonitorWriteEventLogRequestData
			.restore(Store.Builder.newInstance().setValue("eventIdentifier", "two words").build()));

		// Restoring a reset request from a store with only a host fails, because the user is
		// missing.
		final AnynodeMonitorResetEventLogRequestData reset = AnynodeMonitorResetEventLogRequestData.newInstance("admin", "host1");
		assertEquals(reset, AnynodeMonitorResetEventLogRequestData.restore(reset.store()));
		assertThrows(PbRestorationException.class, () -> AnynodeMonitorResetEventLogRequestData
			.restore(Store.Builder.newInstance().setValue("host", "host1").build()));
	}

	/** The "result" written by store() reads back; an int status reads as success only when 0. */
	@Test
	void writeAndResetResponses() {
		assertTrue(AnynodeMonitorWriteEventLogResponseData.restore(AnynodeMonitorWriteEventLogResponseData.Builder.newInstance()
			.setSucceeded(true).build().store()).isSucceeded());
		assertTrue(AnynodeMonitorResetEventLogResponseData.restore(AnynodeMonitorResetEventLogResponseData.Builder.newInstance()
			.setSucceeded(true).build().store()).isSucceeded());
		// The default write response is stored as not succeeded.
		assertFalse(AnynodeMonitorWriteEventLogResponseData.restore(AnynodeMonitorWriteEventLogResponseData.getDefaultInstance().store()).isSucceeded());
		assertTrue(AnynodeMonitorWriteEventLogResponseData.restore(Store.Builder.newInstance().setValueInt("result", 0).build()).isSucceeded());
		assertFalse(AnynodeMonitorResetEventLogResponseData.restore(Store.Builder.newInstance().setValueInt("result", 2).build()).isSucceeded());
	}
}
