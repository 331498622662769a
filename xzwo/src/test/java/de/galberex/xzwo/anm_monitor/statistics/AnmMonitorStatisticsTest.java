/*
 * Checks the monitor statistics value types: a completed query response that holds global and
 * per-node counters, and the filter that is also read as a start request. The statistics are
 * stored, written as text to a temporary file and restored through the response base type, which
 * has to choose the completed variant. The filter is checked key by key, and also for its
 * fallbacks when the stored date or time is unreadable.
 */
package de.galberex.xzwo.anm_monitor.statistics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import de.galberex.base.Count;
import de.galberex.base.DateTime;
import de.galberex.base.NotEmptyString;
import de.galberex.base.Store;
import de.galberex.xzwo.anm_monitor.AnmMonitorFilterTimezone;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Monitor statistics: filter, query responses with global, node and route counters. */
class AnmMonitorStatisticsTest {

	@Test
	void completedResponseThroughTextFile(@TempDir final File dir) throws Exception {
		// Nodes are put in the order node-b then node-a, so the stored order shows that they are
		// sorted by name.
		final AnmMonitorStatisticsNodeMap.Builder nodes = AnmMonitorStatisticsNodeMap.Builder.newInstance();
		nodes.put(NotEmptyString.newInstance("node-b"), AnmMonitorStatisticsNode.Builder.newInstance().setSuccessfulIncomingCalls(Count.valueOf(4)).build());
		nodes.put(NotEmptyString.newInstance("node-a"), AnmMonitorStatisticsNode.Builder.newInstance().setFailedOutgoingCallsBusy(Count.valueOf(2)).build());
		// Covers the time range, a count of removed sessions, the global counters and the node map
		// in one value.
		final AnmMonitorStatistics statistics = AnmMonitorStatistics.Builder.newInstance()
			.setFrom(DateTime.fromString("2024-03-01T00:00:00Z").get()).setUntil(DateTime.fromString("2024-03-01T23:59:59Z").get())
			.setSessionsRemoved(3).setGlobal(AnmMonitorStatisticsGlobal.Builder.newInstance().setSuccessfulSessions(Count.valueOf(9)).build())
			.setNodes(nodes.build()).build();
		final Store store = statistics.store();
		// The until point is written as UTC text with a space separator.
		assertEquals("UTC 2024-03-01 23:59:59", store.getValue("dateTimeUntil").get());
		// nodes are written in name order
		assertEquals("node-a", store.getStore("node").get().entries().get(0).getValue());

		final AnmMonitorQueryStatisticsResponseCompleted response = AnmMonitorQueryStatisticsResponseCompleted.Builder.newInstance()
			.setStatistics(statistics).build();
		final File file = new File(dir, "statistics.txt");
		response.store().encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		// Restores through the response base type, which has to pick the completed variant and
		// give back equal statistics.
		final AnmMonitorQueryStatisticsResponseData restored = AnmMonitorQueryStatisticsResponseData
			.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build());
		assertEquals(statistics, assertInstanceOf(AnmMonitorQueryStatisticsResponseCompleted.class, restored).getStatistics());
	}

	/** The statistics filter splits its points into date and time, and keeps a zone or an offset under one key. */
	@Test
	void filterRules() throws Exception {
		// The offset of 19800 seconds is positive and not a whole number of hours; it has to be
		// written as plain seconds.
		final AnmMonitorStatisticsFilter filter = AnmMonitorStatisticsFilter.Builder.newInstance()
			.setFilterByDateTimeStart(DateTime.fromString("2024-03-01T06:30:00Z").get())
			.setFilterTimezone(AnmMonitorFilterTimezone.OFFSET).setFilterTimezoneOffsetSeconds(19800).build();
		final Store store = filter.store();
		assertEquals("2024-03-01", store.getValue("filterByDateStart").get());
		assertEquals("06:30:00", store.getValue("filterByStartTime").get());
		assertEquals("19800", store.getValue("filterTimezone").get());
		assertEquals(filter, AnmMonitorStatisticsFilter.restore(store));
		// The same filter store, read as statistics request data, restores as a start request that
		// holds an equal filter.
		final AnmMonitorQueryStatisticsRequestData request = AnmMonitorQueryStatisticsRequestData.restore(store);
		assertEquals(filter, assertInstanceOf(AnmMonitorQueryStatisticsRequestStart.class, request).getFilter());
		// an unreadable start time falls back to the date's midnight; no date, no start point
		assertEquals(DateTime.fromString("2024-03-01T00:00:00Z").get(), AnmMonitorStatisticsFilter.restore(store.newBuilder()
			.setValue("filterByStartTime", "").build()).getFilterByDateTimeStart().get());
		// A date in another format is unreadable, so no start point is formed even though the
		// start time is still valid.
		assertFalse(AnmMonitorStatisticsFilter.restore(store.newBuilder().setValue("filterByDateStart", "01.03.2024").build())
			.getFilterByDateTimeStart().isPresent());
	}
}
