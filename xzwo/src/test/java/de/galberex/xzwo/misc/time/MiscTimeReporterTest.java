/*
 * Puts a time reporter into an object table, with one weekday condition, a time zone and a holiday
 * list. The table is written to a text file and read back, then checked for equality and for the
 * parsed time zone. Condition times are written as HH:mm, so seconds are lost on the way.
 * Condition defaults and their fallback on unreadable input are checked separately, as are the
 * sorting, deduplication and range view of holiday lists.
 */
package de.galberex.xzwo.misc.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Date;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.Time;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordNameSet;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.pb.PbTimezone;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Misc time reporter: conditions, time zone, holidays. */
class MiscTimeReporterTest {

	/**
	 * Helper for date literals in the tests. It assumes the text parses and calls get() straight
	 * away.
	 */
	private static Date date(final String s) {
		return Date.fromString(Optional.of(s)).get();
	}

	@Test
	void timeReporterThroughTextFile(@TempDir final File dir) throws Exception {
		final MiscTimeReporterCondition office = MiscTimeReporterCondition.Builder.newInstance()
			.setStartTime(Time.newInstance(8, 0, 0)).setStopTime(Time.newInstance(17, 30, 0))
			.setWeekdays(MiscTimeDaysFlag.MONDAY, MiscTimeDaysFlag.FRIDAY).build();
		final MiscTimeReporterOptions options = MiscTimeReporterOptions.Builder.newInstance()
			.setConditions(MiscTimeReporterConditionList.copyOf(List.of(office))).setTimezone("Europe/Berlin")
			.setHolidays(MiscTimeDates.copyOf(List.of(date("2024-12-25"), date("2024-01-01")))).build();
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		builder.add(MiscTimeReporter.newInstance(CsObjectRecordName.newInstance("office"), options));
		final CsObjectTable table = builder.build();

		// store(false) leaves out defaults, but start and stop are set, so both are written in
		// HH:mm form.
		final Store conditionStore = office.store(false);
		assertEquals("08:00", conditionStore.getValue("startTime").get());
		assertEquals("17:30", conditionStore.getValue("stopTime").get());

		final File file = new File(dir, "objects.txt");
		// The whole table is written to one text file. After reading it back, the reporter is
		// found again under its record name.
		table.store(false, false, CsObjectRecordNameSet.getEmptyInstance(), CsConfigurationVariant.XZWO)
			.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		final CsObjectTable restored = CsObjectTable.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build());
		assertEquals(table, restored);
		// The zone given as a string comes back as an IANA time zone object.
		assertEquals(PbTimezone.Iana.newInstance("Europe/Berlin"),
			restored.miscTimeReporters().get(CsObjectRecordName.newInstance("office")).get().getConfig().getTimezone().get());
	}

	/** Defaults: 00:00 to 23:59:59 on all days; written with includeDefaults as "HH:mm", so 23:59:59 comes back as 23:59. */
	@Test
	void conditionDefaults() {
		final MiscTimeReporterCondition defaults = MiscTimeReporterCondition.getDefaultInstance();
		assertTrue(defaults.store(false).isEmpty());
		final Store full = defaults.store(true);
		assertEquals("00:00", full.getValue("startTime").get());
		assertEquals("23:59", full.getValue("stopTime").get());
		assertEquals(PbFlagSet.allOf(MiscTimeDaysFlag.class), MiscTimeReporterCondition.getWeekdaysDefault());
		final MiscTimeReporterCondition restored = MiscTimeReporterCondition.restore(full);
		// 23:59:59 was written as "23:59", so the restored stop time is 23:59:00.
		assertEquals(Time.newInstance(23, 59, 0), restored.getStopTime().get());
		// The default weekdays are written out and so come back as an explicit value, readable
		// with get().
		assertEquals(defaults.getWeekdays().orDefault(MiscTimeReporterCondition.getWeekdaysDefault()), restored.getWeekdays().get());
		// A start time that cannot be parsed leaves the field at its default instead of failing.
		assertTrue(MiscTimeReporterCondition.restore(Store.Builder.newInstance().setValue("startTime", "8 o'clock").build()).getStartTime().isDefault());
		assertEquals(PbTimezone.Iana.getUtcInstance(), MiscTimeReporterOptions.getTimezoneDefault());
	}

	/** Holidays are a sorted set of dates; unreadable entries are dropped; subSet is [from, to). */
	@Test
	void holidayDates() {
		// Four inputs with one duplicate give three entries, and first() is the earliest of them.
		final MiscTimeDates dates = MiscTimeDates.copyOf(List.of(date("2024-12-26"), date("2024-12-24"), date("2024-12-25"), date("2024-12-24")));
		assertEquals(3, dates.size());
		assertEquals(date("2024-12-24"), dates.first().get());
		// An extra key with a non-date value is added. restore drops it, so the result equals the
		// original set.
		final Store store = dates.store().newBuilder().setValue("zz", "Christmas").build();
		assertEquals(dates, MiscTimeDates.restore(store));
		// Of the three dates, the one equal to the upper bound is left out, so two remain.
		final MiscTimeDates sub = dates.subSet(date("2024-12-24"), date("2024-12-26"));
		assertEquals(2, sub.size());
		assertFalse(sub.contains(date("2024-12-26")));
	}
}
