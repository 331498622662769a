/*
 * Holds an immutable filter for statistics queries: optional start and end date-times, a timezone
 * choice with an offset in seconds, an optional system identifier and an optional maximum
 * execution time. Instances come only from the nested Builder, whose fields the private
 * constructor copies, and newBuilder turns an instance back into a Builder. store() flattens the
 * filter into a Store under the keys in Values, splitting each date-time into separate date and
 * time strings, and Builder.restore reads those keys back. The hash code is computed lazily and
 * cached, and toString, along with the builder's equality, works through build() and store().
 */
package de.galberex.xzwo.anm_monitor.statistics;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Date;
import de.galberex.base.DateTime;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.Time;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.anm_monitor.AnmMonitorDateUtils;
import de.galberex.xzwo.anm_monitor.AnmMonitorFilterTimezone;
import de.galberex.xzwo.anm_monitor.AnmMonitorTimeUtils;
import de.galberex.xzwo.pb.PbIdentifier;

public final class AnmMonitorStatisticsFilter
{
    /**
     * Built from a fresh Builder, so it has no date bounds, UTC as the timezone, an offset of 0,
     * no system identifier and no maximum execution time.
     */
    private static final AnmMonitorStatisticsFilter DEFAULT_INSTANCE =
            new AnmMonitorStatisticsFilter(Builder.newInstance());

    private final Optional<DateTime> filterByDateTimeStart;
    private final Optional<DateTime> filterByDateTimeEnd;
    private final AnmMonitorFilterTimezone filterTimezone;
    /**
     * equals and hashCode compare this value whatever the timezone, but store() writes it only
     * when the timezone is OFFSET. A UTC filter with an offset of 60 therefore comes back from
     * store() and restore with an offset of 0, and the result is not equal to the original.
     */
    private final int filterTimezoneOffsetSeconds;
    private final Optional<PbIdentifier> filterSystemIdentifier;
    private final Optional<Count> maxExecutionTime;

    /**
     * Caches the hash code, with 0 meaning it has not been computed yet. The fields are final, so
     * any thread that recomputes it gets the same value. A filter whose real hash is 0 is rehashed
     * on every call.
     */
    private int hash;

    public static AnmMonitorStatisticsFilter getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Keys that are missing or fail to parse leave the builder defaults in place, so an empty
     * Store gives a filter equal to the default instance.
     */
    public static AnmMonitorStatisticsFilter restore(final Store store)
    {
        return Builder.restore(store).build();
    }

    private AnmMonitorStatisticsFilter(final Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");
        this.filterByDateTimeStart = builder.filterByDateTimeStart;
        this.filterByDateTimeEnd = builder.filterByDateTimeEnd;
        this.filterTimezone = builder.filterTimezone;
        this.filterTimezoneOffsetSeconds = builder.filterTimezoneOffsetSeconds;
        this.filterSystemIdentifier = builder.filterSystemIdentifier;
        this.maxExecutionTime = builder.maxExecutionTime;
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
     * Each present bound becomes two entries, a date string and a time string, while an empty
     * Optional writes no key at all. The timezone is always written, so every Store produced here
     * has at least that one key.
     */
    public Store store()
    {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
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
        if (filterByDateTimeEnd.isPresent())
        {
            storeBuilder.setValue(
                    Values.FILTER_BY_DATE_END.getAddress(),
                    AnmMonitorDateUtils.toString(Date.newInstance(this.filterByDateTimeEnd
                            .get())));
            storeBuilder.setValue(
                    Values.FILTER_BY_END_TIME.getAddress(),
                    AnmMonitorTimeUtils.toString(Time.newInstance(this.filterByDateTimeEnd
                            .get())));
        }
        // One key serves two shapes. A named timezone is stored as its enum value, while OFFSET is
        // stored as the bare int offset. Builder.restore tells them apart by first trying to parse
        // the value as a timezone name.
        if (filterTimezone != AnmMonitorFilterTimezone.OFFSET)
            storeBuilder.setValue(
                    Values.FILTER_TIMEZONE.getAddress(),
                    filterTimezone);
        else
            storeBuilder.setValueInt(
                    Values.FILTER_TIMEZONE.getAddress(),
                    filterTimezoneOffsetSeconds);
        if (filterSystemIdentifier.isPresent())
            storeBuilder.setValue(
                    Values.FILTER_SYSTEM_IDENTIFIER.getAddress(),
                    filterSystemIdentifier.get());
        // Stored as a plain int, so restore reads it back with getValueInt and not as text.
        if (maxExecutionTime.isPresent())
            storeBuilder.setValueInt(Values.MAX_EXECUTION_TIME.getAddress(),
                    maxExecutionTime.get().intValue());
        return storeBuilder.build();
    }

    /**
     * The copy starts with this filter's current values, and later setter calls on it cannot
     * change this instance, whose fields are final.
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
        // Combines the fields in declaration order with the usual multiplier of 31, starting from
        // 1. It covers the same six fields that equals compares, which keeps the two methods
        // consistent.
        int result = hash;
        if (result == 0)
        {
            final int prime = 0x1f;
            result = 0x1;
            result = prime * result + filterByDateTimeStart.hashCode();
            result = prime * result + filterByDateTimeEnd.hashCode();
            result = prime * result + filterTimezone.hashCode();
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
        if (!(obj instanceof AnmMonitorStatisticsFilter))
            return false;

        final AnmMonitorStatisticsFilter other = (AnmMonitorStatisticsFilter) obj;

        // Acts as a shortcut: when both hashes are already cached and they differ, the filters
        // cannot be equal. If either hash is still 0, the check is skipped and the field
        // comparison decides.
        if (hash != 0)
            if (other.hash != 0)
                if (hash != other.hash)
                    return false;

        if (!filterByDateTimeStart.equals(other.filterByDateTimeStart))
            return false;
        if (!filterByDateTimeEnd.equals(other.filterByDateTimeEnd))
            return false;
        if (!filterTimezone.equals(other.filterTimezone))
            return false;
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
        // Shows the stored form, so the dates appear as separate date and time strings, and the
        // offset appears only for OFFSET.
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
        public static Builder newInstance()
        {
            return new Builder();
        }

        public static Builder copyOf(
                final AnmMonitorStatisticsFilter source)
        {
            return new Builder(source);
        }

        /**
         * A bound is rebuilt only when its date key parses, so a stored time without a date is
         * ignored. A date whose time is missing or unparsable becomes the DateTime that the Date
         * itself yields through getDateTime().
         */
        public static Builder restore(final Store store)
        {
            Arguments.checkNotNull(store, "store");
            final Builder builder = Builder.newInstance();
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
            Optional<AnmMonitorFilterTimezone> filterTimezone = AnmMonitorFilterTimezone
                    .fromString(store.getValue(Values.FILTER_TIMEZONE
                            .getAddress()));
            // A value that parses as a timezone name is used unless it is OFFSET. A stored OFFSET
            // name sets nothing, so the timezone stays UTC. store() never writes OFFSET as a name,
            // so that case can only come from a Store built elsewhere.
            if (filterTimezone.isPresent())
            {
                if (filterTimezone.get() != AnmMonitorFilterTimezone.OFFSET)
                    builder.setFilterTimezone(filterTimezone.get());
            }
            else
            {
                // This runs when the key did not parse as a timezone name, which includes the case
                // where it is absent. If the key holds an int, for example 3600, the builder
                // switches to OFFSET with an offset of 3600 seconds. If it holds neither form, the
                // UTC default stays.
                final Optional<Integer> filterTimezoneOffsetSeconds = store
                        .getValueInt(Values.FILTER_TIMEZONE.getAddress());
                if (filterTimezoneOffsetSeconds.isPresent())
                {
                    builder.setFilterTimezone(AnmMonitorFilterTimezone.OFFSET);
                    builder.setFilterTimezoneOffsetSeconds(filterTimezoneOffsetSeconds.get()
                            .intValue());
                }
            }
            // A missing or unparsable identifier leaves the builder field empty.
            final Optional<PbIdentifier> filterSystemIdentifier = PbIdentifier.fromString(store
                    .getValue(Values.FILTER_SYSTEM_IDENTIFIER.getAddress()));
            if (filterSystemIdentifier.isPresent())
                builder.setFilterSystemIdentifier(filterSystemIdentifier);
            // Reads the int and converts it to a Count. When no int is stored, the field stays
            // empty.
            final Optional<Count> maxExecutionTime = Count.fromInt(store
                    .getValueInt(Values.MAX_EXECUTION_TIME.getAddress()));
            if (maxExecutionTime.isPresent())
                builder.setMaxExecutionTime(maxExecutionTime);
            return builder;
        }

        /**
         * These are mutable copies of the filter's fields. filterTimezoneOffsetSeconds is not set
         * in the no-argument constructor, so it starts at Java's int default of 0.
         */
        private Optional<DateTime> filterByDateTimeStart;
        private Optional<DateTime> filterByDateTimeEnd;
        private AnmMonitorFilterTimezone filterTimezone;
        private int filterTimezoneOffsetSeconds;
        private Optional<PbIdentifier> filterSystemIdentifier;
        private Optional<Count> maxExecutionTime;

        private Builder()
        {
            filterByDateTimeStart = Optional.empty();
            filterByDateTimeEnd = Optional.empty();
            // UTC is the default because an empty Store also restores to UTC.
            filterTimezone = AnmMonitorFilterTimezone.UTC;
            filterSystemIdentifier = Optional.empty();
            maxExecutionTime = Optional.empty();
        }

        private Builder(final AnmMonitorStatisticsFilter source)
        {
            Arguments.checkNotNull(source, "source");
            filterByDateTimeStart = source.filterByDateTimeStart;
            filterByDateTimeEnd = source.filterByDateTimeEnd;
            filterTimezone = source.filterTimezone;
            filterTimezoneOffsetSeconds = source.filterTimezoneOffsetSeconds;
            filterSystemIdentifier = source.filterSystemIdentifier;
            maxExecutionTime = source.maxExecutionTime;
        }

        public Optional<DateTime> getFilterByDateTimeStart()
        {
            return filterByDateTimeStart;
        }

        /**
         * Rejects a null Optional. To clear a bound, pass Optional.empty().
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

        /**
         * Wraps the value with Optional.of and passes it to the Optional overload, so the null
         * check there applies to the wrapper.
         */
        public Builder setFilterByDateTimeStart(final DateTime filterByDateTimeStart)
        {
            return setFilterByDateTimeStart(Optional.of(filterByDateTimeStart));
        }

        public Optional<DateTime> getFilterByDateTimeEnd()
        {
            return filterByDateTimeEnd;
        }

        /**
         * Follows the same rules as the start setter: a null Optional is rejected, and
         * Optional.empty() clears the bound.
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
         * Setting OFFSET here does not change the offset seconds. Set both when the offset
         * matters, because restore sets them together.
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
         * Accepts any int without checks. store() only writes it when the timezone is OFFSET.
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
         * Rejects a null Optional. Optional.empty() removes the system filter.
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
         * Rejects a null Optional. Optional.empty() removes the limit.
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
         * Converts the value with Count.fromInt and passes the result to the overload that matches
         * its type.
         */
        public Builder setMaxExecutionTime(final int maxExecutionTime)
        {
            return setMaxExecutionTime(Count.fromInt(maxExecutionTime));
        }

        /**
         * Can be called repeatedly. Each call makes a new filter from the builder's current
         * values, and later setter calls do not affect filters already built.
         */
        public AnmMonitorStatisticsFilter build()
        {
            return new AnmMonitorStatisticsFilter(this);
        }

        /**
         * Builds a snapshot first, so the output matches what build().store() would give right
         * now.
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
            // Builds a filter on every call, so a builder's hash changes as its setters run. A
            // builder kept in a hash-based collection while it is being modified can no longer be
            // found there.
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

            // Two builders are equal when they would build equal filters right now, so the
            // comparison is by current values and not by identity.
            return build().equals(other.build());
        }

        @Override
        public String toString()
        {
            return build().toString();
        }

    }

    /**
     * Holds the key names used in the Store. Renaming one of the strings changes the stored
     * format, and restore would then ignore data stored under the old name.
     */
    private enum Values implements StoreField
    {
        FILTER_BY_DATE_START("filterByDateStart"),
        FILTER_BY_DATE_END("filterByDateEnd"),
        FILTER_BY_START_TIME("filterByStartTime"),
        FILTER_BY_END_TIME("filterByEndTime"),
        FILTER_TIMEZONE("filterTimezone"),
        FILTER_SYSTEM_IDENTIFIER("filterSystemIdentifier"),
        MAX_EXECUTION_TIME("maxExecutionTime");

        private final StoreAddress address;

        Values(final String address)
        {
            Arguments.checkNotNull(address, "address");
            // Each constant creates its address once, so store() and restore share the same
            // addresses.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress()
        {
            return address;
        }
    }
}
