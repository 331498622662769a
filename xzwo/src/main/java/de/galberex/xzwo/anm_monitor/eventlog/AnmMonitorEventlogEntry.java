/*
 * An immutable event-log record: a date-time, a timezone offset in seconds, an entry type, a
 * message identifier, a message text and a system identifier. A record is made through the nested
 * Builder and is converted to and from a Store keyed by the Values addresses. Restoring runs Store
 * to Builder.restore to build, and store() writes the same six addresses back, so the two form a
 * round trip. The identifier is the only value a Store must supply; any other value that cannot be
 * read keeps the Builder's default. Equality and the lazily cached hash cover all six fields, and
 * the Builder takes its equality, hash and text from a freshly built entry.
 */
package de.galberex.xzwo.anm_monitor.eventlog;

import de.galberex.base.Arguments;
import de.galberex.base.DateTime;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.anm_monitor.AnmMonitorDateTimeUtils;

public final class AnmMonitorEventlogEntry
{

    /**
     * Creates a new instance of type {@code AnmMonitorEventlogEntry} from the specified parameter.
     * <ul>
     * <li><strong>store</strong>:
     * The store (i.e. the store to parse in order to create a new instance of type {@code AnmMonitorEventlogEntry}).</li>
     * </ul>
     * The created new instance may be restored only partially.
     *
     * @return A new instance of type {@code AnmMonitorEventlogEntry}.
     * @throws PbRestorationException If the store does not contain a valid identifier.
     */
    public static AnmMonitorEventlogEntry restore(final Store store) throws PbRestorationException
    {
        // Values other than the identifier that are absent keep the Builder defaults; for example,
        // a store without a dateTime address yields an entry stamped with the moment its Builder
        // was created.
        return Builder.restore(store).build();
    }

    private AnmMonitorEventlogEntry(final Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");
        // Every Builder constructor and setter rejects null, and every Builder default is
        // non-null, so each reference field copied here is non-null; hashCode and equals
        // dereference them without checks because of this.
        this.dateTime = builder.dateTime;
        this.timezoneSeconds = builder.timezoneSeconds;
        this.type = builder.type;
        this.identifier = builder.identifier;
        this.message = builder.message;
        this.systemIdentifier = builder.systemIdentifier;
    }

    public DateTime getDateTime()
    {
        return dateTime;
    }

    public int getTimezoneSeconds()
    {
        return timezoneSeconds;
    }

    public AnmMonitorEventlogEntryType getType()
    {
        return type;
    }

    public AnmMonitorEventlogMessageIdentifier getIdentifier()
    {
        return identifier;
    }

    public String getMessage()
    {
        return message;
    }

    public String getSystemIdentifier()
    {
        return systemIdentifier;
    }

    public Store store()
    {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // The date-time is written as text through AnmMonitorDateTimeUtils so that Builder.restore
        // can parse it back with the matching fromString.
        storeBuilder.setValue(Values.DATE_TIME.getAddress(), AnmMonitorDateTimeUtils.toString(dateTime));
        storeBuilder.setValueInt(Values.TIMEZONE_SECONDS.getAddress(), timezoneSeconds);
        // Builder.restore reads this address back through AnmMonitorEventlogEntryType.fromString.
        storeBuilder.setValue(Values.TYPE.getAddress(), type);
        // The identifier is kept as its int value and restored through fromInt; a stored int that
        // yields no identifier makes restoration of the whole entry fail.
        storeBuilder.setValueInt(Values.IDENTIFIER.getAddress(), identifier.intValue());
        storeBuilder.setValue(Values.MESSAGE.getAddress(), message);
        storeBuilder.setValue(Values.SYSTEM_IDENTIFIER.getAddress(), systemIdentifier);
        return storeBuilder.build();
    }

    public Builder newBuilder()
    {
        // The Builder receives all six current values, so changing it leaves this entry untouched.
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode()
    {
        // A cached value of 0 means not yet computed; a hash that happens to compute to 0 is
        // therefore recomputed on each call.
        int result = hash;
        if (result != 0)
        {
            return result;
        }
        // Combines the six fields in order with the usual multiplier 31, adding the int offset
        // directly; the result must stay consistent with equals, which compares the same six
        // fields.
        result = 1;
        result = 31 * result + dateTime.hashCode();
        result = 31 * result + timezoneSeconds;
        result = 31 * result + type.hashCode();
        result = 31 * result + identifier.hashCode();
        result = 31 * result + message.hashCode();
        result = 31 * result + systemIdentifier.hashCode();
        // Stores the result in the cache and returns it in one step.
        return hash = result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof AnmMonitorEventlogEntry))
        {
            return false;
        }
        final AnmMonitorEventlogEntry other = (AnmMonitorEventlogEntry) obj;
        // Equal entries always compute equal hashes, so two hashes that are both already cached
        // and differ prove inequality without comparing fields; an uncached hash of 0 skips this
        // shortcut.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash))
        {
            return false;
        }
        if (!dateTime.equals(other.dateTime))
        {
            return false;
        }
        if (timezoneSeconds != other.timezoneSeconds)
        {
            return false;
        }
        if (!type.equals(other.type))
        {
            return false;
        }
        if (!identifier.equals(other.identifier))
        {
            return false;
        }
        if (!message.equals(other.message))
        {
            return false;
        }
        if (!systemIdentifier.equals(other.systemIdentifier))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // The text form is the Store's text, so it shows the same addresses and values that
        // store() writes.
        return store().toString();
    }

    /**
     * Mutable collector of entry values whose defaults are the current time, offset 0,
     * INFORMATION, and empty message and system identifier; only the identifier has no default and
     * must be given on creation.
     */
    public static final class Builder
    {

        /**
         * Creates a new instance of type {@code AnmMonitorEventlogEntry.Builder}.
         * <ul>
         * <li><strong>identifier</strong>:
         * The event identifier (see {@link #setIdentifier(AnmMonitorEventlogMessageIdentifier)}).</li>
         * </ul>
         *
         * @return A new instance of type {@code AnmMonitorEventlogEntry.Builder}.
         */
        public static Builder newInstance(final AnmMonitorEventlogMessageIdentifier identifier)
        {
            return new Builder(identifier);
        }

        /**
         * Creates a new instance of type {@code AnmMonitorEventlogEntry.Builder}.
         * The builder is configured with the current values of the specified source.
         *
         * @return A new instance of type {@code AnmMonitorEventlogEntry.Builder}.
         */
        public static Builder copyOf(final AnmMonitorEventlogEntry source)
        {
            return new Builder(source);
        }

        /**
         * Creates a new instance of type {@code AnmMonitorEventlogEntry.Builder} from the specified parameter.
         * <ul>
         * <li><strong>store</strong>:
         * The store (i.e. the store to parse in order to create a new instance of type {@code AnmMonitorEventlogEntry.Builder}).</li>
         * </ul>
         * The builder is configured with the values of the specified store. However, if the store does not contain
         * values to configure the builder, default values will be used. The identifier is required.
         * The created new instance may be restored only partially.
         *
         * @return A new instance of type {@code AnmMonitorEventlogEntry.Builder}.
         * @throws PbRestorationException If the store does not contain a valid identifier.
         */
        public static Builder restore(final Store store) throws PbRestorationException
        {
            Arguments.checkNotNull(store, "store");

            // The identifier is read first because newInstance needs it; when fromInt yields
            // nothing, restoration stops with an exception naming the identifier address.
            final Optional<AnmMonitorEventlogMessageIdentifier> identifier = AnmMonitorEventlogMessageIdentifier
                .fromInt(store.getValueInt(Values.IDENTIFIER.getAddress()));
            if (!identifier.isPresent())
            {
                throw PbRestorationException.newMissingAddressInstance(Values.IDENTIFIER.getAddress());
            }

            final Builder builder = newInstance(identifier.get());

            // When no date-time can be read, the default from Builder creation stays.
            final Optional<DateTime> dateTime = AnmMonitorDateTimeUtils
                .fromString(store.getValue(Values.DATE_TIME.getAddress()));
            if (dateTime.isPresent())
            {
                builder.setDateTime(dateTime.get());
            }

            final Optional<Integer> timezoneSeconds = store
                .getValueInt(Values.TIMEZONE_SECONDS.getAddress());
            if (timezoneSeconds.isPresent())
            {
                builder.setTimezoneSeconds(timezoneSeconds.get().intValue());
            }

            // When fromString yields no type, the default INFORMATION stays.
            final Optional<AnmMonitorEventlogEntryType> type = AnmMonitorEventlogEntryType
                .fromString(store.getValue(Values.TYPE.getAddress()));
            if (type.isPresent())
            {
                builder.setType(type.get());
            }

            final Optional<String> message = store.getValue(Values.MESSAGE.getAddress());
            if (message.isPresent())
            {
                builder.setMessage(message.get());
            }

            final Optional<String> systemIdentifier = store
                .getValue(Values.SYSTEM_IDENTIFIER.getAddress());
            if (systemIdentifier.isPresent())
            {
                builder.setSystemIdentifier(systemIdentifier.get());
            }

            return builder;
        }

        private Builder(final AnmMonitorEventlogMessageIdentifier identifier)
        {
            Arguments.checkNotNull(identifier, "identifier");
            this.identifier = identifier;
        }

        /**
         * Field initializers run before this body, so the current time is fetched and then
         * replaced by the source's date-time.
         */
        private Builder(final AnmMonitorEventlogEntry source)
        {
            Arguments.checkNotNull(source, "source");
            this.dateTime = source.dateTime;
            this.timezoneSeconds = source.timezoneSeconds;
            this.type = source.type;
            this.identifier = source.identifier;
            this.message = source.message;
            this.systemIdentifier = source.systemIdentifier;
        }

        /**
         * The default is taken when the Builder is created, not when build() runs.
         */
        private DateTime dateTime = DateTime.newInstanceNow();

        public DateTime getDateTime()
        {
            return dateTime;
        }

        public Builder setDateTime(final DateTime dateTime)
        {
            Arguments.checkNotNull(dateTime, "dateTime");
            this.dateTime = dateTime;
            return this;
        }

        /**
         * Offset in seconds; 0 unless a value is set or restored.
         */
        private int timezoneSeconds = 0;

        public int getTimezoneSeconds()
        {
            return timezoneSeconds;
        }

        public Builder setTimezoneSeconds(final int timezoneSeconds)
        {
            Arguments.checkNotNull(timezoneSeconds, "timezoneSeconds");
            this.timezoneSeconds = timezoneSeconds;
            return this;
        }

        private AnmMonitorEventlogEntryType type = AnmMonitorEventlogEntryType.INFORMATION;

        public AnmMonitorEventlogEntryType getType()
        {
            return type;
        }

        public Builder setType(final AnmMonitorEventlogEntryType type)
        {
            Arguments.checkNotNull(type, "type");
            this.type = type;
            return this;
        }

        /**
         * The event identifier.
         */
        private AnmMonitorEventlogMessageIdentifier identifier;

        public AnmMonitorEventlogMessageIdentifier getIdentifier()
        {
            return identifier;
        }

        public Builder setIdentifier(final AnmMonitorEventlogMessageIdentifier identifier)
        {
            Arguments.checkNotNull(identifier, "identifier");
            this.identifier = identifier;
            return this;
        }

        private String message = "";

        public String getMessage()
        {
            return message;
        }

        public Builder setMessage(final String message)
        {
            Arguments.checkNotNull(message, "message");
            this.message = message;
            return this;
        }

        private String systemIdentifier = "";

        public String getSystemIdentifier()
        {
            return systemIdentifier;
        }

        public Builder setSystemIdentifier(final String systemIdentifier)
        {
            Arguments.checkNotNull(systemIdentifier, "systemIdentifier");
            this.systemIdentifier = systemIdentifier;
            return this;
        }

        /**
         * The entry copies the current field references, so later setter calls do not change
         * entries already built.
         */
        public AnmMonitorEventlogEntry build()
        {
            return new AnmMonitorEventlogEntry(this);
        }

        public Store store()
        {
            // Going through a built entry keeps the Builder's Store identical in layout to the
            // entry's.
            return build().store();
        }

        @Override
        public int hashCode()
        {
            // Each call builds a new entry, so the hash is recomputed every time rather than
            // cached; two builders compare equal exactly when they would build equal entries.
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (!(obj instanceof Builder))
            {
                return false;
            }
            final Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString()
        {
            return build().toString();
        }

    }

    /**
     * Every reference field below is non-null, because the constructor copies them from a Builder
     * that never holds null.
     */
    private final DateTime dateTime;

    private final int timezoneSeconds;

    private final AnmMonitorEventlogEntryType type;

    private final AnmMonitorEventlogMessageIdentifier identifier;

    private final String message;

    private final String systemIdentifier;

    /**
     * Lazily filled cache for hashCode; 0 means not yet computed, which is why it is not final.
     */
    private int hash;

    /**
     * Store addresses for the six values, used by both store() and Builder.restore so that writing
     * and reading use the same keys.
     */
    private enum Values implements StoreField
    {

        DATE_TIME("dateTime"),
        TIMEZONE_SECONDS("timezoneSeconds"),
        TYPE("type"),
        IDENTIFIER("identifier"),
        MESSAGE("message"),
        SYSTEM_IDENTIFIER("systemIdentifier");

        private final StoreAddress address;

        private Values(final String address)
        {
            Arguments.checkNotNull(address, "address");
            // Each constant's address is created once, when the enum is initialized, and shared by
            // every read and write.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress()
        {
            return address;
        }
    }

}
