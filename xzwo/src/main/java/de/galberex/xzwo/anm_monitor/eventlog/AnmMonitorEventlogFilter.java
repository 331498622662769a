/*
 * Holds an event log query in final fields that are filled only from a Builder, which starts from
 * fixed defaults or from an existing filter and is changed through chained setters. store writes
 * each field under a key from the Values enum, and Builder.restore reads those keys back, setting
 * a field only when its value is present so that the builder defaults fill every gap. A start or
 * end DateTime is stored as two keys, a date string and a time string, and is joined again on
 * restore. The timezone key holds either an enum value or, for OFFSET, an int of seconds. The
 * Builder's hashCode, equals and toString all build a filter and delegate to it.
 */
package de.galberex.xzwo.anm_monitor.eventlog;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Date;
import de.galberex.base.DateTime;
import de.galberex.base.Index;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.Time;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.anm_monitor.AnmMonitorDateUtils;
import de.galberex.xzwo.anm_monitor.AnmMonitorFilterTimezone;
import de.galberex.xzwo.anm_monitor.AnmMonitorTimeUtils;
import de.galberex.xzwo.pb.PbIdentifier;

/**
 * Immutable event log query: a paging window (start index and count) plus optional filters by
 * entry type, message identifier, time range and system. Empty sets and empty Optionals mean "no
 * restriction". It round-trips through Store via store and restore, and equality covers every
 * field.
 */
public final class AnmMonitorEventlogFilter
{
    /**
     * Shared instance built from builder defaults: start index 0, count 0, no filters, UTC
     * timezone.
     */
    private static final AnmMonitorEventlogFilter DEFAULT_INSTANCE =
            new AnmMonitorEventlogFilter(Builder.newInstance());

    /**
     * The fields match the Builder's fields one to one; adding one means extending both Builder
     * constructors, this constructor, store, Builder.restore, hashCode and equals, or it is
     * silently lost in copies, round trips or comparisons.
     */
    private final Index startIndex;
    private final Count count;
    private final AnmMonitorEventlogEntryTypeSet filterByType;
    private final AnmMonitorEventlogMessageIdentifierSet filterByIdentifier;
    private final Optional<DateTime> filterByDateTimeStart;
    private final Optional<DateTime> filterByDateTimeEnd;
    private final AnmMonitorFilterTimezone filterTimezone;
    private final int filterTimezoneOffsetSeconds;
    private final Optional<PbIdentifier> filterSystemIdentifier;
    private final Optional<Count> maxExecutionTime;

    /**
     * Lazily cached result of hashCode; it is written only there and read by equals as a shortcut.
     */
    private int hash;

    /**
     * Returns the same object on every call, equal to Builder.newInstance().build().
     */
    public static AnmMonitorEventlogFilter getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Absent or unparsable keys leave the builder defaults, so a Store holding no known keys gives
     * a filter equal to the default instance.
     */
    public static AnmMonitorEventlogFilter restore(final Store store)
    {
        return Builder.restore(store).build();
    }

    /**
     * Takes the builder's current references; later setters on the builder replace its fields
     * rather than change these objects, so a filter already built keeps its values.
     */
    private AnmMonitorEventlogFilter(final Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");
        this.startIndex = builder.startIndex;
        this.count = builder.count;
        this.filterByType = builder.filterByType;
        this.filterByIdentifier = builder.filterByIdentifier;
        this.filterByDateTimeStart = builder.filterByDateTimeStart;
        this.filterByDateTimeEnd = builder.filterByDateTimeEnd;
        this.filterTimezone = builder.filterTimezone;
        this.filterTimezoneOffsetSeconds = builder.filterTimezoneOffsetSeconds;
        this.filterSystemIdentifier = builder.filterSystemIdentifier;
        this.maxExecutionTime = builder.maxExecutionTime;
    }

    public Index getStartIndex()
    {
        return startIndex;
    }

    public Count getCount()
    {
        return count;
    }

    public AnmMonitorEventlogEntryTypeSet getFilterByType()
    {
        return filterByType;
    }

    public AnmMonitorEventlogMessageIdentifierSet getFilterByIdentifier()
    {
        return filterByIdentifier;
    }

    public Optional<DateTime> getFilterByDateTimeStart()
    {
        return filterByDateTimeStart;
    }

    public Optional<DateTime> getFilterByDateTimeEnd()
    {
        return filterByDateTimeEnd;
    }

    public AnmMonitorFilterTimezone getFilterTimezone()
    {
        return filterTimezone;
    }

    /**
     * Builder default is 0; the value reaches the store only when getFilterTimezone is OFFSET.
     */
    public int getFilterTimezoneOffsetSeconds()
    {
        return filterTimezoneOffsetSeconds;
    }

    public Optional<PbIdentifier> getFilterSystemIdentifier()
    {
        return filterSystemIdentifier;
    }

    public Optional<Count> getMaxExecutionTime()
    {
        return maxExecutionTime;
    }

    /**
     * Builds a new Store on each call. Example: start index 10, count 50 and all other builder
     * defaults give just startIndex=10, count=50 and the UTC value under filterTimezone, because
     * the timezone key is written on both branches below and so is always present.
     */
    public Store store()
    {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // Start index and count are always written, even at their defaults of 0.
        storeBuilder.setValueInt(Values.START_INDEX.getAddress(), startIndex.intValue());
        // Count is written as a plain int, as is maxExecutionTime further down.
        storeBuilder.setValueInt(Values.COUNT.getAddress(), count.intValue());
        // The sets are written as comma-separated lists, and only when not empty.
        if (!filterByType.isEmpty())
            storeBuilder.setValue(Values.FILTER_BY_TYPE.getAddress(), filterByType);
        if (!filterByIdentifier.isEmpty())
            storeBuilder.setValue(Values.FILTER_BY_IDENTIFIER.getAddress(), filterByIdentifier);
        // The DateTime is split into a date key and a time key, formatted by the monitor date and
        // time utils; Builder.restore joins them again.
        if (filterByDateTimeStart.isPresent())
        {
            storeBuilder.setValue(
                    Values.FILTER_BY_DATE_START.getAddress(),
                    AnmMonitorDateUtils.toString(Date.newInstance(filterByDateTimeStart
                            .get())));
            storeBuilder.setValue(
                    Values.FILTER_BY_START_TIME.getAddress(),
                    AnmMonitorTimeUtils.toString(Time.newInstance(filterByDateTimeStart
                            .get())));
        }
        // Same split as the start value, under the end keys.
        if (filterByDateTimeEnd.isPresent())
        {
            storeBuilder.setValue(
                    Values.FILTER_BY_DATE_END.getAddress(),
                    AnmMonitorDateUtils.toString(Date.newInstance(filterByDateTimeEnd
                            .get())));
            storeBuilder.setValue(
                    Values.FILTER_BY_END_TIME.getAddress(),
                    AnmMonitorTimeUtils.toString(Time.newInstance(filterByDateTimeEnd
                            .get())));
        }
        // The timezone slot holds either an enum value or, for OFFSET, the raw offset in seconds
        // as an int; restore tells them apart by first trying to parse the slot as an enum name.
        if (filterTimezone != AnmMonitorFilterTimezone.OFFSET)
            storeBuilder.setValue(
                    Values.FILTER_TIMEZONE.getAddress(),
                    filterTimezone);
        else
            storeBuilder.setValueInt(
                    Values.FILTER_TIMEZONE.getAddress(),
                    filterTimezoneOffsetSeconds);
        // Written only when present; Builder.restore parses it back with PbIdentifier.fromString.
        if (filterSystemIdentifier.isPresent())
            storeBuilder.setValue(
                    Values.FILTER_SYSTEM_IDENTIFIER.getAddress(),
                    filterSystemIdentifier.get());
        if (maxExecutionTime.isPresent())
            storeBuilder.setValueInt(Values.MAX_EXECUTION_TIME.getAddress(),
                    maxExecutionTime.get().intValue());
        return storeBuilder.build();
    }

    /**
     * The builder starts from this filter's values, and nothing set on it changes this filter.
     */
    public Builder newBuilder()
    {
        return Builder.copyOf(this);
    }

    /*
     * -------------------------------------------------------------------------
     * ---- Object Methods
     * -------------------------------------------------------------------------
     * ----
     */

    @Override
    public int hashCode()
    {
        // Zero doubles as "not yet computed", so a filter whose real hash is zero recomputes on
        // every call.
        int result = hash;
        // Standard 31-based combination over every field, in the same order equals compares them.
        if (result == 0)
        {
            final int prime = 0x1f;
            result = 0x1;
            result = prime * result + startIndex.hashCode();
            result = prime * result + count.hashCode();
            result = prime * result + filterByType.hashCode();
            result = prime * result + filterByIdentifier.hashCode();
            result = prime * result + filterByDateTimeStart.hashCode();
            result = prime * result + filterByDateTimeEnd.hashCode();
            result = prime * result + filterTimezone.hashCode();
            // The int offset is added as it is, so it affects the hash even when the timezone is
            // not OFFSET, matching equals.
            result = prime * result + filterTimezoneOffsetSeconds;
            result = prime * result + filterSystemIdentifier.hashCode();
            result = prime * result + maxExecutionTime.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof AnmMonitorEventlogFilter))
            return false;

        final AnmMonitorEventlogFilter other = (AnmMonitorEventlogFilter) obj;

        // Only when both hashes are already cached can differing values prove inequality early;
        // equal or uncomputed hashes still fall through to the field comparison.
        if (hash != 0)
            if (other.hash != 0)
                if (hash != other.hash)
                    return false;

        if (!startIndex.equals(other.startIndex))
            return false;
        if (!count.equals(other.count))
            return false;
        if (!filterByType.equals(other.filterByType))
            return false;
        if (!filterByIdentifier.equals(other.filterByIdentifier))
            return false;
        if (!filterByDateTimeStart.equals(other.filterByDateTimeStart))
            return false;
        if (!filterByDateTimeEnd.equals(other.filterByDateTimeEnd))
            return false;
        if (!filterTimezone.equals(other.filterTimezone))
            return false;
        // Compared regardless of the timezone, so two UTC filters that differ only in the unused
        // offset are not equal.
        if (filterTimezoneOffsetSeconds != other.filterTimezoneOffsetSeconds)
            return false;
        if (!filterSystemIdentifier.equals(other.filterSystemIdentifier))
            return false;
        if (!maxExecutionTime.equals(other.maxExecutionTime))
            return false;

        return true;
    }

    @Override
    public String toString()
    {
        // Shows the stored form, so empty sets, empty Optionals and, outside OFFSET, the offset
        // seconds do not appear.
        return store().toString();
    }

    /*
     * -------------------------------------------------------------------------
     * ---- Builder
     * -------------------------------------------------------------------------
     * ----
     */

    public static final class Builder
    {
        /**
         * Defaults are set by the no-argument constructor below.
         */
        public static Builder newInstance()
        {
            return new Builder();
        }

        public static Builder copyOf(
                final AnmMonitorEventlogFilter source)
        {
            return new Builder(source);
        }

        /**
         * Each key is read on its own, and a setter is called only when its parse yields a value;
         * one bad key does not stop the others from being restored.
         */
        public static Builder restore(final Store store)
        {
            Arguments.checkNotNull(store, "store");
            final Builder builder = Builder.newInstance();
            // getValueInt gives an Optional, and Index.fromInt turns it into an Index only when
            // present and accepted; otherwise the default 0 stays.
            final Optional<Index> startIndex = Index.fromInt(store
                    .getValueInt(Values.START_INDEX.getAddress()));
            if (startIndex.isPresent())
                builder.setStartIndex(startIndex.get());
            final Optional<Count> count = Count.fromInt(store
                    .getValueInt(Values.COUNT.getAddress()));
            if (count.isPresent())
                builder.setCount(count.get());
            // Unknown entries of the lists are skipped by the set parsers.
            final Optional<String> filterByType = store.getValue(Values.FILTER_BY_TYPE.getAddress());
            if (filterByType.isPresent())
                builder.setFilterByType(AnmMonitorEventlogEntryTypeSet.fromString(filterByType.get()));
            final Optional<String> filterByIdentifier = store.getValue(Values.FILTER_BY_IDENTIFIER.getAddress());
            if (filterByIdentifier.isPresent())
                builder.setFilterByIdentifier(AnmMonitorEventlogMessageIdentifierSet.fromString(filterByIdentifier.get()));
            // The time key is consulted only when the date key parses; a time without a date is
            // ignored.
            final Optional<Date> filterByDateStart = AnmMonitorDateUtils
                    .fromString(store.getValue(Values.FILTER_BY_DATE_START
                            .getAddress()));
            if (filterByDateStart.isPresent())
            {
                final Optional<Time> filterByStartTime = AnmMonitorTimeUtils
                        .fromString(store.getValue(Values.FILTER_BY_START_TIME
                                .getAddress()));
                if (filterByStartTime.isPresent())
                    builder.setFilterByDateTimeStart(DateTime.newInstance(
                            filterByDateStart.get(),
                            filterByStartTime.get()));
                else
                    builder.setFilterByDateTimeStart(filterByDateStart.get()
                            .getDateTime());
            }
            // Mirrors the start handling for the end keys.
            final Optional<Date> filterByDateEnd = AnmMonitorDateUtils
                    .fromString(store.getValue(Values.FILTER_BY_DATE_END
                            .getAddress()));
            if (filterByDateEnd.isPresent())
            {
                final Optional<Time> filterByEndTime = AnmMonitorTimeUtils
                        .fromString(store.getValue(Values.FILTER_BY_END_TIME
                                .getAddress()));
                if (filterByEndTime.isPresent())
                    builder.setFilterByDateTimeEnd(DateTime.newInstance(
                            filterByDateEnd.get(),
                            filterByEndTime.get()));
                else
                    builder.setFilterByDateTimeEnd(filterByDateEnd.get()
                            .getDateTime());
            }
            // The slot is first tried as an enum value; only if that fails is it read as an int.
            // Example: a slot written by store for OFFSET with 3600 seconds fails the enum parse,
            // reads as 3600, and gives OFFSET with 3600 seconds.
            final Optional<AnmMonitorFilterTimezone> filterTimezone = AnmMonitorFilterTimezone
                    .fromString(store.getValue(Values.FILTER_TIMEZONE
                            .getAddress()));
            if (filterTimezone.isPresent())
            {
                // A stored OFFSET name carries no seconds, so it is ignored and the builder keeps
                // UTC.
                if (filterTimezone.get() != AnmMonitorFilterTimezone.OFFSET)
                    builder.setFilterTimezone(filterTimezone.get());
            }
            else
            {
                // Reached only when the enum parse is empty, which includes a missing key; then
                // getValueInt is empty too and the UTC default stays.
                final Optional<Integer> filterTimezoneOffsetSeconds = store
                        .getValueInt(Values.FILTER_TIMEZONE.getAddress());
                if (filterTimezoneOffsetSeconds.isPresent())
                {
                    builder.setFilterTimezone(AnmMonitorFilterTimezone.OFFSET);
                    builder.setFilterTimezoneOffsetSeconds(filterTimezoneOffsetSeconds.get()
                            .intValue());
                }
            }
            // Only a present result is set; otherwise the builder keeps its empty default.
            final Optional<PbIdentifier> filterSystemIdentifier = PbIdentifier.fromString(store
                    .getValue(Values.FILTER_SYSTEM_IDENTIFIER.getAddress()));
            if (filterSystemIdentifier.isPresent())
                builder.setFilterSystemIdentifier(filterSystemIdentifier);
            // Read as an int and converted with Count.fromInt, the same way as count above.
            final Optional<Count> maxExecutionTime = Count.fromInt(store
                    .getValueInt(Values.MAX_EXECUTION_TIME.getAddress()));
            if (maxExecutionTime.isPresent())
                builder.setMaxExecutionTime(maxExecutionTime);
            return builder;
        }

        /**
         * Mutable working copies of the filter's fields; setters replace them and build copies the
         * references into a new filter.
         */
        private Index startIndex;
        private Count count;
        private AnmMonitorEventlogEntryTypeSet filterByType;
        private AnmMonitorEventlogMessageIdentifierSet filterByIdentifier;
        private Optional<DateTime> filterByDateTimeStart;
        private Optional<DateTime> filterByDateTimeEnd;
        private AnmMonitorFilterTimezone filterTimezone;
        /**
         * Not assigned in the no-argument constructor, so it starts at the Java default of 0.
         */
        private int filterTimezoneOffsetSeconds;
        private Optional<PbIdentifier> filterSystemIdentifier;
        private Optional<Count> maxExecutionTime;

        /**
         * These defaults define getDefaultInstance and every key that restore finds missing: index
         * 0, count 0, empty sets, no date range, UTC, no system and no execution limit.
         */
        private Builder()
        {
            startIndex = Index.valueOf(0);
            count = Count.valueOf(0);
            filterByType = AnmMonitorEventlogEntryTypeSet.getEmptyInstance();
            filterByIdentifier = AnmMonitorEventlogMessageIdentifierSet.getEmptyInstance();
            filterByDateTimeStart = Optional.empty();
            filterByDateTimeEnd = Optional.empty();
            filterTimezone = AnmMonitorFilterTimezone.UTC;
            filterSystemIdentifier = Optional.empty();
            maxExecutionTime = Optional.empty();
        }

        /**
         * Starts from every field of the source, including the offset seconds, so an unchanged
         * copy builds an equal filter.
         */
        private Builder(final AnmMonitorEventlogFilter source)
        {
            Arguments.checkNotNull(source, "source");
            startIndex = source.startIndex;
            count = source.count;
            filterByType = source.filterByType;
            filterByIdentifier = source.filterByIdentifier;
            filterByDateTimeStart = source.filterByDateTimeStart;
            filterByDateTimeEnd = source.filterByDateTimeEnd;
            filterTimezone = source.filterTimezone;
            filterTimezoneOffsetSeconds = source.filterTimezoneOffsetSeconds;
            filterSystemIdentifier = source.filterSystemIdentifier;
            maxExecutionTime = source.maxExecutionTime;
        }

        public Index getStartIndex()
        {
            return startIndex;
        }

        /**
         * Null is rejected by Arguments.checkNotNull; the method returns this so calls can be
         * chained.
         */
        public Builder setStartIndex(final Index startIndex)
        {
            Arguments.checkNotNull(startIndex, "startIndex");
            this.startIndex = startIndex;
            return this;
        }

        /**
         * Converts through Index.valueOf and then follows the same path as the Index overload.
         */
        public Builder setStartIndex(final int startIndex)
        {
            return setStartIndex(Index.valueOf(startIndex));
        }

        public Count getCount()
        {
            return count;
        }

        public Builder setCount(final Count count)
        {
            Arguments.checkNotNull(count, "count");
            this.count = count;
            return this;
        }

        /**
         * Converts through Count.valueOf and then follows the same path as the Count overload.
         */
        public Builder setCount(final int count)
        {
            return setCount(Count.valueOf(count));
        }

        public AnmMonitorEventlogEntryTypeSet getFilterByType()
        {
            return filterByType;
        }

        public Builder setFilterByType(final AnmMonitorEventlogEntryTypeSet filterByType)
        {
            Arguments.checkNotNull(filterByType, "filterByType");
            this.filterByType = filterByType;
            return this;
        }

        public AnmMonitorEventlogMessageIdentifierSet getFilterByIdentifier()
        {
            return filterByIdentifier;
        }

        public Builder setFilterByIdentifier(final AnmMonitorEventlogMessageIdentifierSet filterByIdentifier)
        {
            Arguments.checkNotNull(filterByIdentifier, "filterByIdentifier");
            this.filterByIdentifier = filterByIdentifier;
            return this;
        }

        public Optional<DateTime> getFilterByDateTimeStart()
        {
            return filterByDateTimeStart;
        }

        /**
         * Passing Optional.empty() clears a start filter set earlier; the DateTime overload below
         * only ever sets one.
         */
        public Builder setFilterByDateTimeStart(
                final Optional<DateTime> filterByDateTimeStart)
        {
            Arguments.checkNotNull(
                    filterByDateTimeStart,
                    "filterByDateTimeStart");
            this.filterByDateTimeStart = filterByDateTimeStart;
            return this;
        }

        public Builder setFilterByDateTimeStart(final DateTime filterByDateTimeStart)
        {
            return setFilterByDateTimeStart(Optional.of(filterByDateTimeStart));
        }

        public Optional<DateTime> getFilterByDateTimeEnd()
        {
            return filterByDateTimeEnd;
        }

        /**
         * Passing Optional.empty() clears an end filter set earlier.
         */
        public Builder setFilterByDateTimeEnd(
                final Optional<DateTime> filterByDateTimeEnd)
        {
            Arguments.checkNotNull(
                    filterByDateTimeEnd,
                    "filterByDateTimeEnd");
            this.filterByDateTimeEnd = filterByDateTimeEnd;
            return this;
        }

        public Builder setFilterByDateTimeEnd(final DateTime filterByDateTimeEnd)
        {
            return setFilterByDateTimeEnd(Optional.of(filterByDateTimeEnd));
        }

        public AnmMonitorFilterTimezone getFilterTimezone()
        {
            return filterTimezone;
        }

        /**
         * Changing away from OFFSET leaves the offset seconds in place; they still count in equals
         * but are no longer written by store.
         */
        public Builder setFilterTimezone(
                final AnmMonitorFilterTimezone filterTimezone)
        {
            Arguments.checkNotNull(filterTimezone, "filterTimezone");
            this.filterTimezone = filterTimezone;
            return this;
        }

        public int getFilterTimezoneOffsetSeconds()
        {
            return filterTimezoneOffsetSeconds;
        }

        /**
         * No range check is made, so any int, negative included, is kept.
         */
        public Builder setFilterTimezoneOffsetSeconds(final int filterTimezoneOffsetSeconds)
        {
            this.filterTimezoneOffsetSeconds = filterTimezoneOffsetSeconds;
            return this;
        }

        public Optional<PbIdentifier> getFilterSystemIdentifier()
        {
            return filterSystemIdentifier;
        }

        /**
         * Passing Optional.empty() removes the system restriction.
         */
        public Builder setFilterSystemIdentifier(
                final Optional<PbIdentifier> filterSystemIdentifier)
        {
            Arguments.checkNotNull(
                    filterSystemIdentifier,
                    "filterSystemIdentifier");
            this.filterSystemIdentifier = filterSystemIdentifier;
            return this;
        }

        public Builder setFilterSystemIdentifier(final PbIdentifier filterSystemIdentifier)
        {
            return setFilterSystemIdentifier(Optional.of(filterSystemIdentifier));
        }

        public Optional<Count> getMaxExecutionTime()
        {
            return maxExecutionTime;
        }

        /**
         * Passing Optional.empty() removes the limit, which store then leaves out.
         */
        public Builder setMaxExecutionTime(
                final Optional<Count> maxExecutionTime)
        {
            Arguments.checkNotNull(maxExecutionTime, "maxExecutionTime");
            this.maxExecutionTime = maxExecutionTime;
            return this;
        }

        public Builder setMaxExecutionTime(final Count maxExecutionTime)
        {
            return setMaxExecutionTime(Optional.of(maxExecutionTime));
        }

        /**
         * Creates a new filter on each call; the builder stays usable and later changes do not
         * reach filters already built.
         */
        public AnmMonitorEventlogFilter build()
        {
            return new AnmMonitorEventlogFilter(this);
        }

        /**
         * Builds a filter and stores it, giving the same Store a filter with these values would
         * give.
         */
        public Store store()
        {
            return build().store();
        }

        /*
         * ---------------------------------------------------------------------
         * ---- Object Methods
         * ---------------------------------------------------------------------
         * ----
         */

        @Override
        public int hashCode()
        {
            // Builds a filter on each call, so the result follows the builder's current fields and
            // changes after any setter that changes a value.
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj)
                return true;
            if (!(obj instanceof Builder))
                return false;

            final Builder other = (Builder) obj;

            // Two builders are equal when the filters they would build are equal, even if they
            // reached those values by different setter calls.
            return build().equals(other.build());
        }

        @Override
        public String toString()
        {
            return build().toString();
        }

    }

    /**
     * Keys under which store writes and restore reads each field; both sides look up the same
     * strings, so renaming one leaves values stored under the old key unread.
     */
    private enum Values implements StoreField
    {
        START_INDEX("startIndex"),
        COUNT("count"),
        FILTER_BY_TYPE("filterByType"),
        FILTER_BY_IDENTIFIER("filterByIdentifier"),
        FILTER_BY_DATE_START("filterByDateStart"),
        FILTER_BY_DATE_END("filterByDateEnd"),
        FILTER_BY_START_TIME("filterByStartTime"),
        FILTER_BY_END_TIME("filterByEndTime"),
        FILTER_TIMEZONE("filterTimezone"),
        FILTER_SYSTEM_IDENTIFIER("filterSystemIdentifier"),
        MAX_EXECUTION_TIME("maxExecutionTime");

        /**
         * Created once per constant in the constructor and returned as it is by getAddress.
         */
        private final StoreAddress address;

        Values(final String address)
        {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress()
        {
            return address;
        }
    }
}
