/*
 * Holds the criteria for one call-history query as an immutable value: paging by start index and
 * count, plus filters on result, node, route, time window, number, tags, priority, time zone,
 * duration, several identifiers and an execution-time limit. Values are collected in the nested
 * Builder, whose object setters reject null and whose build() copies every field into a new
 * filter; copyOf and newBuilder go the other way when a filter needs changes. store() flattens a
 * filter into a Store keyed by the private Values enum and writes only the filters that are set,
 * and Builder.restore reads such a Store back, keeping the builder default for each key that is
 * missing or fails to parse. hashCode is cached in the one mutable field, and equals uses that
 * cache for an early mismatch.
 */
package de.galberex.xzwo.anm_monitor.call_history;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Date;
import de.galberex.base.DateTime;
import de.galberex.base.Index;
import de.galberex.base.NotEmptyString;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.Time;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.anm_monitor.AnmMonitorDateUtils;
import de.galberex.xzwo.anm_monitor.AnmMonitorFilterTimezone;
import de.galberex.xzwo.anm_monitor.AnmMonitorPrioritySet;
import de.galberex.xzwo.anm_monitor.AnmMonitorTimeUtils;
import de.galberex.xzwo.pb.PbIdentifier;

public final class AnmMonitorCallHistoryFilter {

	/**
	 * Built from an untouched builder, so it carries every default: start index 0, count 0, empty
	 * result and priority sets, empty number and tag strings, number mode CONTAINS, time zone UTC
	 * with offset 0, and no optional filter set.
	 */
	private static final AnmMonitorCallHistoryFilter DEFAULT_INSTANCE = new AnmMonitorCallHistoryFilter(Builder.newInstance());

	/**
	 * Returns the same shared instance on every call; that works because a filter has no setters,
	 * and changes go through newBuilder().
	 */
	public static AnmMonitorCallHistoryFilter getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	/**
	 * Delegates to Builder.restore and builds at once, so keys missing from the store take the
	 * builder defaults instead of causing an error.
	 */
	public static AnmMonitorCallHistoryFilter restore(final Store x) {
		return AnmMonitorCallHistoryFilter.Builder.restore(x).build();
	}
	
	/**
	 * Paging values; store() writes both of them every time, even at their defaults, unlike the
	 * filters below, which it writes only when set.
	 */
	private final Index startIndex;
	private final Count count;
	/**
	 * An empty set means no result filter; store() leaves it out then, and restore keeps the empty
	 * default when the key is absent.
	 */
	private final AnmMonitorCallHistoryCallResultSet filterByResult;
	private final Optional<NotEmptyString> filterByNode;
	private final Optional<NotEmptyString> filterByRoute;
	private final Optional<DateTime> filterByDateTimeStart;
	private final Optional<DateTime> filterByDateTimeEnd;
	/**
	 * An empty string means no number filter. It is never null, because the builder setter rejects
	 * null and the builder default is "".
	 */
	private final String filterByNumber;
	private final AnmMonitorCallHistoryFilterNumberMode filterByNumberMode;
	/**
	 * Three states: empty means unset, or it holds true or false. store() writes the key only when
	 * a value is present, so false and unset stay distinct.
	 */
	private final Optional<Boolean> filterUseEndDateTime;
	private final String filterTagSet;
	private final AnmMonitorPrioritySet filterByPriority;
	/**
	 * When this is OFFSET, filterTimezoneOffsetSeconds holds the offset, and store() writes that
	 * number under the time zone key in place of a zone name.
	 */
	private final AnmMonitorFilterTimezone filterTimezone;
	private final int filterTimezoneOffsetSeconds;
	private final Optional<Count> filterDurationGreater;
	private final Optional<Count> filterDurationLess;
	private final Optional<PbIdentifier> filterSystemIdentifier;
	private final Optional<String> filterSipCallId;
	private final Optional<String> filterMsCorrelationId;
	private final Optional<Count> maxExecutionTime;

	/**
	 * Lazily computed hash, where 0 means not yet computed. It is not volatile: threads racing on
	 * it each compute the same value from the final fields, so a stale 0 only costs a
	 * recomputation. A filter whose computed hash really is 0 recomputes it on every call.
	 */
	private int hash;

	/**
	 * Only Builder.build() reaches this constructor. Builder setters assign new references to the
	 * builder's fields, so setter calls made after build() do not affect this filter.
	 */
	private AnmMonitorCallHistoryFilter(final Builder x) {

		Arguments.checkNotNull(x, "builder");

		this.startIndex = x.startIndex;
		this.count = x.count;
		this.filterByResult = x.filterByResult;
		this.filterByNode = x.filterByNode;
		this.filterByRoute = x.filterByRoute;
		this.filterByDateTimeStart = x.filterByDateTimeStart;
		this.filterByDateTimeEnd = x.filterByDateTimeEnd;
		this.filterByNumber = x.filterByNumber;
		this.filterByNumberMode = x.filterByNumberMode;
		this.filterUseEndDateTime = x.filterUseEndDateTime;
		this.filterTagSet = x.filterTagSet;
		this.filterByPriority = x.filterByPriority;
		this.filterTimezone = x.filterTimezone;
		this.filterTimezoneOffsetSeconds = x.filterTimezoneOffsetSeconds;
		this.filterDurationGreater = x.filterDurationGreater;
		this.filterDurationLess = x.filterDurationLess;
		this.filterSystemIdentifier = x.filterSystemIdentifier;
		this.filterSipCallId = x.filterSipCallId;
		this.filterMsCorrelationId = x.filterMsCorrelationId;
		this.maxExecutionTime = x.maxExecutionTime;
	}

	public Index getStartIndex() {
		return this.startIndex;
	}

	public Count getCount() {
		return this.count;
	}

	public AnmMonitorCallHistoryCallResultSet getFilterByResult() {
		return this.filterByResult;
	}

	public Optional<NotEmptyString> getFilterByNode() {
		return this.filterByNode;
	}

	public Optional<NotEmptyString> getFilterByRoute() {
		return this.filterByRoute;
	}

	public Optional<DateTime> getFilterByDateTimeStart() {
		return this.filterByDateTimeStart;
	}

	public Optional<DateTime> getFilterByDateTimeEnd() {
		return this.filterByDateTimeEnd;
	}

	public String getFilterByNumber() {
		return this.filterByNumber;
	}

	public AnmMonitorCallHistoryFilterNumberMode getFilterByNumberMode() {
		return this.filterByNumberMode;
	}

	public Optional<Boolean> getFilterUseEndDateTime() {
		return this.filterUseEndDateTime;
	}

	public String getFilterTagSet() {
		return this.filterTagSet;
	}

	public AnmMonitorPrioritySet getFilterByPriority() {
		return this.filterByPriority;
	}

	public AnmMonitorFilterTimezone getFilterTimezone() {
		return this.filterTimezone;
	}

	public int getFilterTimezoneOffsetSeconds() {
		return this.filterTimezoneOffsetSeconds;
	}

	public Optional<Count> getFilterDurationGreater() {
		return this.filterDurationGreater;
	}

	public Optional<Count> getFilterDurationLess() {
		return this.filterDurationLess;
	}

	public Optional<PbIdentifier> getFilterSystemIdentifier() {
		return this.filterSystemIdentifier;
	}

	public Optional<String> getFilterSipCallId() {
		return this.filterSipCallId;
	}

	public Optional<String> getFilterMsCorrelationId() {
		return this.filterMsCorrelationId;
	}
	
	public Optional<Count> getMaxExecutionTime() {
		return this.maxExecutionTime;
	}
	
	/**
	 * Keys for filters that are unset, empty or an empty string are left out, so an absent key
	 * stands for the builder default when it is restored. Start index, count, number mode and the
	 * time zone key are written every time.
	 */
	public Store store() {

		final Store.Builder x = Store.Builder.newInstance();

		// Index and Count are written as plain ints through intValue(), and restore reads them
		// back with fromInt.
		x.setValueInt(Values.START_INDEX.getAddress(), this.startIndex.intValue());
		
		x.setValueInt(Values.COUNT.getAddress(), this.count.intValue());
		
		// Result and priority sets are handed to the Store as objects, and restore reads them back
		// as strings through fromString.
		if (!this.filterByResult.isEmpty()) {
			x.setValue(Values.FILTER_BY_RESULT.getAddress(), this.filterByResult);
		}
		
		if (this.filterByNode.isPresent()) {
			x.setValue(Values.FILTER_BY_NODE.getAddress(), this.filterByNode.get());
		}

		if (this.filterByRoute.isPresent()) {
			x.setValue(Values.FILTER_BY_ROUTE.getAddress(), this.filterByRoute.get());
		}
		
		if (this.filterByDateTimeStart.isPresent()) {
			// A DateTime is split into a date key and a time key, each formatted by the monitor's
			// date and time utilities. restore joins the two again, and it reads the time key only
			// if the date key parses.
			x.setValue(Values.FILTER_BY_DATE_START.getAddress(), AnmMonitorDateUtils.toString(Date.newInstance(this.filterByDateTimeStart.get())));
			x.setValue(Values.FILTER_BY_START_TIME.getAddress(), AnmMonitorTimeUtils.toString(Time.newInstance(this.filterByDateTimeStart.get())));
		}
		
		if (this.filterByDateTimeEnd.isPresent()) {
			x.setValue(Values.FILTER_BY_DATE_END.getAddress(), AnmMonitorDateUtils.toString(Date.newInstance(this.filterByDateTimeEnd.get())));
			x.setValue(Values.FILTER_BY_END_TIME.getAddress(), AnmMonitorTimeUtils.toString(Time.newInstance(this.filterByDateTimeEnd.get())));
		}

		// An empty number is not written, and restore then keeps the builder default "", so both
		// cases end as the same filter.
		if (!this.filterByNumber.isEmpty()) {
			x.setValue(Values.FILTER_BY_NUMBER.getAddress(), this.filterByNumber);
		}

		// Written even at its default CONTAINS, so every stored filter names its number mode.
		x.setValue(Values.FILTER_BY_NUMBER_MODE.getAddress(), this.filterByNumberMode);

		if (this.filterUseEndDateTime.isPresent()) {
			// Unwrapped to a primitive boolean; the present check above keeps get() from running
			// on an empty Optional.
			x.setValueBool(Values.FILTER_USE_END_DATE_TIME.getAddress(), this.filterUseEndDateTime.get().booleanValue());
		}

		if (!this.filterTagSet.isEmpty()) {
			x.setValue(Values.FILTER_TAG_SET.getAddress(), this.filterTagSet);
		}

		if (!this.filterByPriority.isEmpty()) {
			x.setValue(Values.FILTER_BY_PRIORITY.getAddress(), this.filterByPriority);
		}

		// an offset time zone is stored as its offset in seconds under the same key
		if (this.filterTimezone != AnmMonitorFilterTimezone.OFFSET) {
			x.setValue(Values.FILTER_TIMEZONE.getAddress(), this.filterTimezone);
		} else {
			x.setValueInt(Values.FILTER_TIMEZONE.getAddress(), this.filterTimezoneOffsetSeconds);
		}

		if (this.filterDurationGreater.isPresent()) {
			// Durations and the execution-time limit are stored as ints through intValue() and
			// restored through Count.fromInt.
			x.setValueInt(Values.FILTER_DURATION_GREATER.getAddress(), this.filterDurationGreater.get().intValue());
		}
		
		if (this.filterDurationLess.isPresent()) {
			x.setValueInt(Values.FILTER_DURATION_LESS.getAddress(), this.filterDurationLess.get().intValue());
		}
		
		if (this.filterSystemIdentifier.isPresent()) {
			// The identifier and the two id strings are written only when present; restore wraps
			// whatever it finds back into an Optional.
			x.setValue(Values.FILTER_SYSTEM_IDENTIFIER.getAddress(), this.filterSystemIdentifier.get());
		}

		if (this.filterSipCallId.isPresent()) {
			x.setValue(Values.FILTER_SIP_CALL_ID.getAddress(), this.filterSipCallId.get());
		}

		if (this.filterMsCorrelationId.isPresent()) {
			x.setValue(Values.FILTER_MS_CORRELATION_ID.getAddress(), this.filterMsCorrelationId.get());
		}

		if (this.maxExecutionTime.isPresent()) {
			x.setValueInt(Values.MAX_EXECUTION_TIME.getAddress(), this.maxExecutionTime.get().intValue());
		}
		
		return x.build();

	}
	
	/**
	 * Starts a builder that holds this filter's values, so a caller can change a few fields and
	 * build a new filter while this one stays unchanged.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {

		// Reads the cache into a local, and computes only when it is still 0. Each field is folded
		// in as temp = 31 * temp + fieldHash, in declaration order. For example, with a startIndex
		// hash of 5 and a count hash of 2, temp goes 1 → 36 → 1118 before the remaining fields are
		// added.
		int temp = this.hash;

		if (temp == 0) {
			final int prime = 31;
			temp = 1;
			temp = prime * temp + this.startIndex.hashCode();
			temp = prime * temp + this.count.hashCode();
			temp = prime * temp + this.filterByResult.hashCode();
			temp = prime * temp + this.filterByNode.hashCode();
			temp = prime * temp + this.filterByRoute.hashCode();
			temp = prime * temp + this.filterByDateTimeStart.hashCode();
			temp = prime * temp + this.filterByDateTimeEnd.hashCode();
			temp = prime * temp + this.filterByNumber.hashCode();
			temp = prime * temp + this.filterByNumberMode.hashCode();
			temp = prime * temp + this.filterUseEndDateTime.hashCode();
			temp = prime * temp + this.filterTagSet.hashCode();
			temp = prime * temp + this.filterByPriority.hashCode();
			temp = prime * temp + this.filterTimezone.hashCode();
			// The int offset is added as its own value, so two filters that differ only in offset
			// seconds usually hash apart.
			temp = prime * temp + this.filterTimezoneOffsetSeconds;
			temp = prime * temp + this.filterDurationGreater.hashCode();
			temp = prime * temp + this.filterDurationLess.hashCode();
			temp = prime * temp + this.filterSystemIdentifier.hashCode();
			temp = prime * temp + this.filterSipCallId.hashCode();
			temp = prime * temp + this.filterMsCorrelationId.hashCode();
			temp = prime * temp + this.maxExecutionTime.hashCode();
			// Storing the finished value lets later calls and equals reuse it. All inputs are
			// final, so the cached value cannot go out of date.
			this.hash = temp;
		}

		return this.hash;
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}

		// instanceof also returns false for null, so equals(null) is false without a separate
		// check.
		if (!(obj instanceof AnmMonitorCallHistoryFilter)) {
			return false;
		}

		AnmMonitorCallHistoryFilter other = (AnmMonitorCallHistoryFilter) obj;

		// When both hashes are already computed and they differ, the filters cannot be equal, so
		// the field-by-field comparison is skipped. A 0 on either side means not computed and
		// decides nothing.
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
			return false;
		}

		// Fields are compared in the same order in which hashCode folds them. None can be null,
		// because every object-typed builder setter rejects null and the builder defaults are
		// non-null.
		if (!this.startIndex.equals(other.startIndex)) {
			return false;
		}

		if (!this.count.equals(other.count)) {
			return false;
		}

		if (!this.filterByResult.equals(other.filterByResult)) {
			return false;
		}

		if (!this.filterByNode.equals(other.filterByNode)) {
			return false;
		}

		if (!this.filterByRoute.equals(other.filterByRoute)) {
			return false;
		}

		if (!this.filterByDateTimeStart.equals(other.filterByDateTimeStart)) {
			return false;
		}

		if (!this.filterByDateTimeEnd.equals(other.filterByDateTimeEnd)) {
			return false;
		}

		if (!this.filterByNumber.equals(other.filterByNumber)) {
			return false;
		}

		if (!this.filterByNumberMode.equals(other.filterByNumberMode)) {
			return false;
		}

		if (!this.filterUseEndDateTime.equals(other.filterUseEndDateTime)) {
			return false;
		}

		if (!this.filterTagSet.equals(other.filterTagSet)) {
			return false;
		}

		if (!this.filterByPriority.equals(other.filterByPriority)) {
			return false;
		}

		if (!this.filterTimezone.equals(other.filterTimezone)) {
			return false;
		}

		// Compared even when the time zone is a named zone, so two filters with the same zone but
		// different leftover offsets are not equal.
		if (this.filterTimezoneOffsetSeconds != other.filterTimezoneOffsetSeconds) {
			return false;
		}

		if (!this.filterDurationGreater.equals(other.filterDurationGreater)) {
			return false;
		}

		if (!this.filterDurationLess.equals(other.filterDurationLess)) {
			return false;
		}

		if (!this.filterSystemIdentifier.equals(other.filterSystemIdentifier)) {
			return false;
		}

		if (!this.filterSipCallId.equals(other.filterSipCallId)) {
			return false;
		}

		if (!this.filterMsCorrelationId.equals(other.filterMsCorrelationId)) {
			return false;
		}

		if (!this.maxExecutionTime.equals(other.maxExecutionTime)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// Builds a new Store on each call, so the text shows only the keys that store() writes,
		// with defaults left out.
		return this.store().toString();
	}

	/**
	 * Mutable holder for filter values, with fluent setters that return the builder. Overloads
	 * that take a plain value wrap it in Optional.of or convert an int first, then call the
	 * Optional or object setter, which does the null check.
	 */
	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		/**
		 * Passes the filter to the private copy constructor, which rejects a null source.
		 */
		public static Builder copyOf(AnmMonitorCallHistoryFilter x) {
			return new Builder(x);
		}

		/**
		 * Starts from a default builder and replaces one field for each key it can read. A key
		 * that is missing, or that the matching fromString or fromInt turns into an empty result,
		 * leaves that field at its default.
		 */
		public static Builder restore(final Store x) {

			Arguments.checkNotNull(x, "store");

			final Builder r = Builder.newInstance();

			// getValueInt yields an Optional, and Index.fromInt takes it as it is, so a missing
			// key and a rejected value both keep the default index 0.
			Optional<Index> startIndex = Index.fromInt(x.getValueInt(Values.START_INDEX.getAddress()));
			if (startIndex.isPresent()) {
				r.setStartIndex(startIndex.get());
			}

			Optional<Count> count = Count.fromInt(x.getValueInt(Values.COUNT.getAddress()));
			if (count.isPresent()) {
				r.setCount(count.get());
			}

			// Read as a raw string and parsed only when present; an absent key keeps the empty
			// result set.
			Optional<String> filterByResultStr = x.getValue(Values.FILTER_BY_RESULT.getAddress());
			if (filterByResultStr.isPresent()) {
				r.setFilterByResult(AnmMonitorCallHistoryCallResultSet.fromString(filterByResultStr.get()));
			}

			// NotEmptyString.fromString takes the Optional from the store directly; the filter is
			// set only when it produces a value.
			Optional<NotEmptyString> filterByNode = NotEmptyString.fromString(x.getValue(Values.FILTER_BY_NODE.getAddress()));
			if (filterByNode.isPresent()) {
				r.setFilterByNode(filterByNode);
			}

			Optional<NotEmptyString> filterByRoute = NotEmptyString.fromString(x.getValue(Values.FILTER_BY_ROUTE.getAddress()));
			if (filterByRoute.isPresent()) {
				r.setFilterByRoute(filterByRoute);
			}

			// The time key is read only after the date key parses. Without a usable time, the
			// date's own getDateTime() becomes the start, so a stored date alone still restricts
			// the start.
			Optional<Date> filterByDateStart = AnmMonitorDateUtils.fromString(x.getValue(Values.FILTER_BY_DATE_START.getAddress()));
			if (filterByDateStart.isPresent()) {
				Optional<Time> filterByStartTime = AnmMonitorTimeUtils.fromString(x.getValue(Values.FILTER_BY_START_TIME.getAddress()));
				if (filterByStartTime.isPresent()) {
					r.setFilterByDateTimeStart(DateTime.newInstance(filterByDateStart.get(), filterByStartTime.get()));
				} else {
					r.setFilterByDateTimeStart(filterByDateStart.get().getDateTime());
				}
			}
			
			// Same date-then-time order as the start: a missing end date ignores any end time, and
			// a missing end time falls back to the date's getDateTime().
			Optional<Date> filterByDateEnd = AnmMonitorDateUtils.fromString(x.getValue(Values.FILTER_BY_DATE_END.getAddress()));
			if (filterByDateEnd.isPresent()) {
				Optional<Time> filterByEndTime = AnmMonitorTimeUtils.fromString(x.getValue(Values.FILTER_BY_END_TIME.getAddress()));
				if (filterByEndTime.isPresent()) {
					r.setFilterByDateTimeEnd(DateTime.newInstance(filterByDateEnd.get(), filterByEndTime.get()));
				} else {
					r.setFilterByDateTimeEnd(filterByDateEnd.get().getDateTime());
				}
			}

			// Any stored string is taken as it is, including an empty one, which gives the same
			// filter as the default.
			Optional<String> filterByNumber = x.getValue(Values.FILTER_BY_NUMBER.getAddress());
			if (filterByNumber.isPresent()) {
				r.setFilterByNumber(filterByNumber.get());
			}
			
			// A missing or unparseable mode keeps CONTAINS.
			Optional<AnmMonitorCallHistoryFilterNumberMode> filterByNumberMode = AnmMonitorCallHistoryFilterNumberMode.fromString(x.getValue(Values.FILTER_BY_NUMBER_MODE.getAddress()));
			if (filterByNumberMode.isPresent()) {
				r.setFilterByNumberMode(filterByNumberMode.get());
			}

			// Passed on as the Optional, so a stored false is kept as false and is not confused
			// with unset.
			Optional<Boolean> filterUseEndDateTime = x.getValueBool(Values.FILTER_USE_END_DATE_TIME.getAddress());
			if (filterUseEndDateTime.isPresent()) {
				r.setFilterUseEndDateTime(filterUseEndDateTime);
			}

			Optional<String> filterTagSet = x.getValue(Values.FILTER_TAG_SET.getAddress());
			if (filterTagSet.isPresent()) {
				r.setFilterTagSet(filterTagSet.get());
			}

			Optional<String> filterByPriorityStr = x.getValue(Values.FILTER_BY_PRIORITY.getAddress());
			if (filterByPriorityStr.isPresent()) {
				r.setFilterByPriority(AnmMonitorPrioritySet.fromString(filterByPriorityStr.get()));
			}
			
			// a named time zone is read first; otherwise the value is taken as an offset in seconds
			Optional<AnmMonitorFilterTimezone> filterTimezone = AnmMonitorFilterTimezone.fromString(x.getValue(Values.FILTER_TIMEZONE.getAddress()));
			// A name that parses to OFFSET is not applied, so the builder keeps UTC with offset 0.
			// store() never writes OFFSET by name; it writes the seconds as an int.
			if (filterTimezone.isPresent()) {
				if (filterTimezone.get() != AnmMonitorFilterTimezone.OFFSET) {
					r.setFilterTimezone(filterTimezone.get());
				}
			} else {
				// The same key is read again as an int. For example, a stored 3600 gives zone
				// OFFSET with an offset of 3600 seconds. If neither reading gives a value, the
				// zone stays UTC.
				Optional<Integer> filterTimezoneOffsetSeconds = x.getValueInt(Values.FILTER_TIMEZONE.getAddress());
				if (filterTimezoneOffsetSeconds.isPresent()) {
					r.setFilterTimezone(AnmMonitorFilterTimezone.OFFSET);
					r.setFilterTimezoneOffsetSeconds(filterTimezoneOffsetSeconds.get());
				}
			}

			// Count.fromInt decides which ints it accepts; an empty result leaves the duration
			// bound unset.
			Optional<Count> filterDurationGreater = Count.fromInt(x.getValueInt(Values.FILTER_DURATION_GREATER.getAddress()));
			if (filterDurationGreater.isPresent()) {
				r.setFilterDurationGreater(filterDurationGreater);
			}

			Optional<Count> filterDurationLess = Count.fromInt(x.getValueInt(Values.FILTER_DURATION_LESS.getAddress()));
			if (filterDurationLess.isPresent()) {
				r.setFilterDurationLess(filterDurationLess);
			}
			
			Optional<PbIdentifier> filterSystemIdentifier = PbIdentifier.fromString(x.getValue(Values.FILTER_SYSTEM_IDENTIFIER.getAddress()));
			if (filterSystemIdentifier.isPresent()) {
				r.setFilterSystemIdentifier(filterSystemIdentifier);
			}
			
			Optional<String> filterSipCallId = x.getValue(Values.FILTER_SIP_CALL_ID.getAddress());
			if (filterSipCallId.isPresent()) {
				r.setFilterSipCallId(filterSipCallId);
			}
			
			Optional<String> filterMsCorrelationId = x.getValue(Values.FILTER_MS_CORRELATION_ID.getAddress());
			if (filterMsCorrelationId.isPresent()) {
				r.setFilterMsCorrelationId(filterMsCorrelationId);
			}
			
			// Same pattern as the durations: no value or a rejected value leaves the limit empty.
			Optional<Count> maxExecutionTime = Count.fromInt(x.getValueInt(Values.MAX_EXECUTION_TIME.getAddress()));
			if (maxExecutionTime.isPresent()) {
				r.setMaxExecutionTime(maxExecutionTime);
			}
			
			// Returned as a builder, so callers can adjust it before build(); the static restore
			// on the filter builds it at once.
			return r;
		}

		/**
		 * Used only by newInstance; every field starts at the default given in its field
		 * declaration.
		 */
		private Builder() {
			super();
		}

		/**
		 * Takes over every field of the source, offset seconds included, so calling build() right
		 * after copyOf gives a filter equal to the source.
		 */
		private Builder(AnmMonitorCallHistoryFilter x) {

			Arguments.checkNotNull(x, "source");

			this.startIndex = x.startIndex;
			this.count = x.count;
			this.filterByResult = x.filterByResult;
			this.filterByNode = x.filterByNode;
			this.filterByRoute = x.filterByRoute;
			this.filterByDateTimeStart = x.filterByDateTimeStart;
			this.filterByDateTimeEnd = x.filterByDateTimeEnd;
			this.filterByNumber = x.filterByNumber;
			this.filterByNumberMode = x.filterByNumberMode;
			this.filterUseEndDateTime = x.filterUseEndDateTime;
			this.filterTagSet = x.filterTagSet;
			this.filterByPriority = x.filterByPriority;
			this.filterTimezone = x.filterTimezone;
			this.filterTimezoneOffsetSeconds = x.filterTimezoneOffsetSeconds;
			this.filterDurationGreater = x.filterDurationGreater;
			this.filterDurationLess = x.filterDurationLess;
			this.filterSystemIdentifier = x.filterSystemIdentifier;
			this.filterSipCallId = x.filterSipCallId;
			this.filterMsCorrelationId = x.filterMsCorrelationId;
			this.maxExecutionTime = x.maxExecutionTime;
		}

		/**
		 * Defaults used by newInstance, and kept by restore for absent keys. They match what
		 * store() leaves out, such as the empty sets and empty strings.
		 */
		private Index startIndex = Index.valueOf(0);
		private Count count = Count.valueOf(0);
		private AnmMonitorCallHistoryCallResultSet filterByResult = AnmMonitorCallHistoryCallResultSet.getEmptyInstance();
		private Optional<NotEmptyString> filterByNode = Optional.empty();
		private Optional<NotEmptyString> filterByRoute = Optional.empty();
		private Optional<DateTime> filterByDateTimeStart = Optional.empty();
		private Optional<DateTime> filterByDateTimeEnd = Optional.empty();
		private String filterByNumber = "";
		private AnmMonitorCallHistoryFilterNumberMode filterByNumberMode = AnmMonitorCallHistoryFilterNumberMode.CONTAINS;
		private Optional<Boolean> filterUseEndDateTime = Optional.empty();
		private String filterTagSet = "";
		private AnmMonitorPrioritySet filterByPriority = AnmMonitorPrioritySet.getEmptyInstance();
		private AnmMonitorFilterTimezone filterTimezone = AnmMonitorFilterTimezone.UTC;
		/**
		 * store() writes this value only when the zone is OFFSET.
		 */
		private int filterTimezoneOffsetSeconds = 0;
		private Optional<Count> filterDurationGreater = Optional.empty();
		private Optional<Count> filterDurationLess = Optional.empty();
		private Optional<PbIdentifier> filterSystemIdentifier = Optional.empty();
		private Optional<String> filterSipCallId = Optional.empty();
		private Optional<String> filterMsCorrelationId = Optional.empty();
		private Optional<Count> maxExecutionTime = Optional.empty();

		public Index getStartIndex() {
			return this.startIndex;
		}

		public Builder setStartIndex(Index x) {
			Arguments.checkNotNull(x, "startIndex");
			this.startIndex = x;
			return this;
		}

		/**
		 * Convenience overload; Index.valueOf decides which ints are accepted before the Index
		 * setter's null check runs.
		 */
		public Builder setStartIndex(int x) {
			return this.setStartIndex(Index.valueOf(x));
		}

		public Count getCount() {
			return this.count;
		}

		public Builder setCount(Count x) {
			Arguments.checkNotNull(x, "count");
			this.count = x;
			return this;
		}

		public Builder setCount(int x) {
			return this.setCount(Count.valueOf(x));
		}

		public AnmMonitorCallHistoryCallResultSet getFilterByResult() {
			return this.filterByResult;
		}

		/**
		 * Object setters check for null before assigning, so a filter built from this builder
		 * never holds a null field.
		 */
		public Builder setFilterByResult(AnmMonitorCallHistoryCallResultSet x) {
			Arguments.checkNotNull(x, "filterByResult");
			this.filterByResult = x;
			return this;
		}

		public Optional<NotEmptyString> getFilterByNode() {
			return this.filterByNode;
		}

		public Builder setFilterByNode(Optional<NotEmptyString> x) {
			Arguments.checkNotNull(x, "filterByNode");
			this.filterByNode = x;
			return this;
		}

		/**
		 * Optional.of wraps the value; to clear the node filter, pass Optional.empty() to the
		 * other overload.
		 */
		public Builder setFilterByNode(final NotEmptyString x) {
			return this.setFilterByNode(Optional.of(x));
		}

		public Optional<NotEmptyString> getFilterByRoute() {
			return this.filterByRoute;
		}

		public Builder setFilterByRoute(Optional<NotEmptyString> x) {
			Arguments.checkNotNull(x, "filterByRoute");
			this.filterByRoute = x;
			return this;
		}

		public Builder setFilterByRoute(final NotEmptyString x) {
			return this.setFilterByRoute(Optional.of(x));
		}

		public Optional<DateTime> getFilterByDateTimeStart() {
			return this.filterByDateTimeStart;
		}

		public Builder setFilterByDateTimeStart(Optional<DateTime> x) {
			Arguments.checkNotNull(x, "filterByDateTimeStart");
			this.filterByDateTimeStart = x;
			return this;
		}

		public Builder setFilterByDateTimeStart(final DateTime x) {
			return this.setFilterByDateTimeStart(Optional.of(x));
		}

		public Optional<DateTime> getFilterByDateTimeEnd() {
			return this.filterByDateTimeEnd;
		}

		public Builder setFilterByDateTimeEnd(Optional<DateTime> x) {
			Arguments.checkNotNull(x, "filterByDateTimeEnd");
			this.filterByDateTimeEnd = x;
			return this;
		}

		public Builder setFilterByDateTimeEnd(final DateTime x) {
			return this.setFilterByDateTimeEnd(Optional.of(x));
		}

		public String getFilterByNumber() {
			return this.filterByNumber;
		}

		public Builder setFilterByNumber(String x) {
			Arguments.checkNotNull(x, "filterByNumber");
			this.filterByNumber = x;
			return this;
		}
		
		public AnmMonitorCallHistoryFilterNumberMode getFilterByNumberMode() {
			return this.filterByNumberMode;
		}
		
		public Builder setFilterByNumberMode(AnmMonitorCallHistoryFilterNumberMode x) {
			Arguments.checkNotNull(x, "filterByNumberMode");
			this.filterByNumberMode = x;
			return this;
		}

		public Optional<Boolean> getFilterUseEndDateTime() {
			return this.filterUseEndDateTime;
		}

		public Builder setFilterUseEndDateTime(Optional<Boolean> x) {
			Arguments.checkNotNull(x, "filterUseEndDateTime");
			this.filterUseEndDateTime = x;
			return this;
		}

		/**
		 * Takes a boxed Boolean and wraps it with Optional.of; Optional.empty() passed to the
		 * other overload clears it back to unset.
		 */
		public Builder setFilterUseEndDateTime(final Boolean x) {
			return this.setFilterUseEndDateTime(Optional.of(x));
		}

		public String getFilterTagSet() {
			return this.filterTagSet;
		}

		public Builder setFilterTagSet(String x) {
			Arguments.checkNotNull(x, "filterTagSet");
			this.filterTagSet = x;
			return this;
		}

		public AnmMonitorPrioritySet getFilterByPriority() {
			return this.filterByPriority;
		}

		public Builder setFilterByPriority(AnmMonitorPrioritySet x) {
			Arguments.checkNotNull(x, "filterByPriority");
			this.filterByPriority = x;
			return this;
		}

		public AnmMonitorFilterTimezone getFilterTimezone() {
			return this.filterTimezone;
		}

		public Builder setFilterTimezone(AnmMonitorFilterTimezone x) {
			Arguments.checkNotNull(x, "filterTimezone");
			this.filterTimezone = x;
			return this;
		}

		public int getFilterTimezoneOffsetSeconds() {
			return this.filterTimezoneOffsetSeconds;
		}

		/**
		 * No range check; any int is kept, even while the zone is not OFFSET.
		 */
		public Builder setFilterTimezoneOffsetSeconds(int x) {
			this.filterTimezoneOffsetSeconds = x;
			return this;
		}

		public Optional<Count> getFilterDurationGreater() {
			return this.filterDurationGreater;
		}

		public Builder setFilterDurationGreater(Optional<Count> x) {
			Arguments.checkNotNull(x, "filterDurationGreater");
			this.filterDurationGreater = x;
			return this;
		}

		public Builder setFilterDurationGreater(final Count x) {
			return this.setFilterDurationGreater(Optional.of(x));
		}

		/**
		 * Converts with Count.valueOf and always sets the bound, unlike setMaxExecutionTime(int),
		 * which goes through Count.fromInt.
		 */
		public Builder setFilterDurationGreater(int x) {
			return this.setFilterDurationGreater(Count.valueOf(x));
		}

		public Optional<Count> getFilterDurationLess() {
			return this.filterDurationLess;
		}

		public Builder setFilterDurationLess(Optional<Count> x) {
			Arguments.checkNotNull(x, "filterDurationLess");
			this.filterDurationLess = x;
			return this;
		}

		public Builder setFilterDurationLess(final Count x) {
			return this.setFilterDurationLess(Optional.of(x));
		}

		public Builder setFilterDurationLess(int x) {
			return this.setFilterDurationLess(Count.valueOf(x));
		}
		
		public Optional<PbIdentifier> getFilterSystemIdentifier() {
			return this.filterSystemIdentifier;
		}

		public Builder setFilterSystemIdentifier(Optional<PbIdentifier> x) {
			Arguments.checkNotNull(x, "filterSystemIdentifier");
			this.filterSystemIdentifier = x;
			return this;
		}

		public Builder setFilterSystemIdentifier(final PbIdentifier x) {
			return this.setFilterSystemIdentifier(Optional.of(x));
		}
		
		public Optional<String> getFilterSipCallId() {
			return this.filterSipCallId;
		}

		public Builder setFilterSipCallId(Optional<String> x) {
			Arguments.checkNotNull(x, "filterSipCallId");
			this.filterSipCallId = x;
			return this;
		}

		/**
		 * Wraps the string as it is; an empty string is still a present value and store() writes
		 * it.
		 */
		public Builder setFilterSipCallId(final String x) {
			return this.setFilterSipCallId(Optional.of(x));
		}
		
		public Optional<String> getFilterMsCorrelationId() {
			return this.filterMsCorrelationId;
		}

		public Builder setFilterMsCorrelationId(Optional<String> x) {
			Arguments.checkNotNull(x, "filterMsCorrelationId");
			this.filterMsCorrelationId = x;
			return this;
		}

		public Builder setFilterMsCorrelationId(final String x) {
			return this.setFilterMsCorrelationId(Optional.of(x));
		}
		
		public Optional<Count> getMaxExecutionTime() {
			return this.maxExecutionTime;
		}
		
		public Builder setMaxExecutionTime(Optional<Count> x) {
			Arguments.checkNotNull(x, "maxExecutionTime");
			this.maxExecutionTime = x;
			return this;
		}

		public Builder setMaxExecutionTime(final Count x) {
			return this.setMaxExecutionTime(Optional.of(x));
		}

		/**
		 * Count.fromInt returns an Optional, which goes straight to the Optional setter. An int
		 * that fromInt turns into an empty result clears the limit instead of setting it.
		 */
		public Builder setMaxExecutionTime(int x) {
			return this.setMaxExecutionTime(Count.fromInt(x));
		}
		
		/**
		 * Each call makes a new filter. The builder stays usable, and later setter calls do not
		 * touch filters that were already built.
		 */
		public AnmMonitorCallHistoryFilter build() {
			return new AnmMonitorCallHistoryFilter(this);
		}

		/**
		 * Builds a filter just to serialise it, so the output always matches what build() would
		 * give at this moment.
		 */
		public Store store() {
			return this.build().store();
		}

		/**
		 * Builds a filter on each call, so the hash follows the builder's current state and
		 * changes after any setter call. A builder used as a map key must therefore not be changed
		 * while it is in the map.
		 */
		@Override
		public int hashCode() {
			return this.build().hashCode();
		}

		@Override
		public boolean equals(Object obj) {

			if (this == obj) {
				return true;
			}

			if (!(obj instanceof Builder)) {
				return false;
			}
			Builder other = (Builder) obj;

			// Two builders are equal when the filters they would build right now are equal; two
			// new filters are made on each comparison.
			AnmMonitorCallHistoryFilter x = this.build();
			AnmMonitorCallHistoryFilter y = other.build();

			return x.equals(y);
		}

		@Override
		public String toString() {
			// Shows the stored form of the filter this builder would build, so default fields do
			// not appear.
			return this.build().toString();
		}
	}

	/**
	 * Store keys for every serialised field. The strings are what stored data contains, so
	 * changing one stops restore from finding values written under the old key. FILTER_TAG_SET is
	 * written as filterByTagSet, and the start and end DateTimes each use two keys, one for the
	 * date and one for the time.
	 */
	private enum Values implements StoreField {

		START_INDEX("startIndex"),
		COUNT("count"),
		FILTER_BY_RESULT("filterByResult"),
		FILTER_BY_NODE("filterByNode"),
		FILTER_BY_ROUTE("filterByRoute"),
		FILTER_BY_DATE_START("filterByDateStart"),
		FILTER_BY_DATE_END("filterByDateEnd"),
		FILTER_BY_START_TIME("filterByStartTime"),
		FILTER_BY_END_TIME("filterByEndTime"),
		FILTER_BY_NUMBER("filterByNumber"),
		FILTER_BY_NUMBER_MODE("filterByNumberMode"),
		FILTER_USE_END_DATE_TIME("filterUseEndDateTime"),
		FILTER_TAG_SET("filterByTagSet"),
		FILTER_BY_PRIORITY("filterByPriority"),
		FILTER_TIMEZONE("filterTimezone"),
		FILTER_DURATION_GREATER("filterDurationGreater"),
		FILTER_DURATION_LESS("filterDurationLess"),
		FILTER_SYSTEM_IDENTIFIER("filterSystemIdentifier"),
		FILTER_SIP_CALL_ID("filterSipCallId"),
		FILTER_MS_CORRELATION_ID("filterMsCorrelationId"),
		MAX_EXECUTION_TIME("maxExecutionTime")
		;
		
		/**
		 * Created once for each constant and reused by every store() and restore call.
		 */
		private final StoreAddress address;

		private Values(final String address) {

			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}

}
