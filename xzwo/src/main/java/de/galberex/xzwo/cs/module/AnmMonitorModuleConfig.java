/*
 * Holds one immutable set of module settings, most of them Optional so that "not set" differs from
 * any explicit value, and converts that set to and from a hierarchical Store. A Builder collects
 * values through its setters, through Builder.restore reading a Store, or through copyOf starting
 * from an existing config; build hands the Builder to the private constructor, which copies every
 * field. store writes only the settings that are present, under the keys held by the Values and
 * Stores enums, and then merges back the entries restore did not recognise, so a restore followed
 * by store keeps foreign keys. The static default getters only expose fallback values; neither
 * store nor restore fills an absent setting from them. hashCode caches its result in a field, and
 * equals uses that cache for an early mismatch test.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StringList;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.anm_monitor.condition_event.AmnMonitorConditionEventList;
import de.galberex.xzwo.anm_monitor.module.AnmMonitorModuleConfigCallHistoryMaxRecordsValue;
import de.galberex.xzwo.anm_monitor.module.AnmMonitorModuleConfigTraceLevel;
import de.galberex.xzwo.anm_monitor.module.AnmMonitorModuleDatabaseConfig;

/**
 * Every field except the cached hash is final and set only in the constructor, so an instance
 * never changes after build. No field is ever null. The no-argument Builder starts each field at a
 * non-null empty value. Each Builder setter either checks its argument with Arguments.checkNotNull
 * or wraps it and delegates to one that does. copyOf copies from an instance that already keeps
 * this rule. store, hashCode and equals rely on this and dereference every field without a null
 * check.
 */
public final class AnmMonitorModuleConfig {

    /**
     * Built from a fresh Builder, so all 34 Optional settings are empty and the condition list and
     * unknown options are the empty instances. Its store output therefore holds no known key. It
     * is declared before the default constants, and Java runs static initialisers in textual
     * order. The constructor must keep not reading those constants, which are still null when this
     * line runs.
     */
    private static final AnmMonitorModuleConfig NO_CHANGES_INSTANCE = new AnmMonitorModuleConfig(Builder.newInstance());

    /**
     * Hands out the same shared instance on every call. Because its fields are final, it can be
     * shared without copying. Compare it with equals rather than identity, since a config built
     * elsewhere with no settings is a different object that is still equal.
     */
    public static AnmMonitorModuleConfig getNoChangesInstance() {
        return NO_CHANGES_INSTANCE;
    }

    /**
     * Each default constant is created once at class initialisation and returned by its getter
     * below. store never writes these values for an absent setting. A caller that needs the
     * effective value falls back on its own: for example, if getCallHistoryMaxRecords is empty, it
     * uses getCallHistoryMaxRecordsDefault, which holds 500000.
     */
    private static final AnmMonitorModuleConfigCallHistoryMaxRecordsValue CALL_HISTORY_MAX_RECORDS_DEFAULT = AnmMonitorModuleConfigCallHistoryMaxRecordsValue.valueOf(500000);
    private static final Count CALL_HISTORY_DELETE_OLDER_DAYS_DEFAULT = Count.valueOf(0);
    private static final Count CALL_HISTORY_RECORDED_FILES_DELETE_OLDER_DAYS_DEFAULT = Count.valueOf(0);
    /**
     * The only default typed as Increment rather than Count, matching the Increment type of
     * callHistoryCleanupInterval and the Increment.valueOf and Increment.fromInt conversions used
     * for it in the Builder and in restore.
     */
    private static final Increment CALL_HISTORY_CLEANUP_INTERVAL_DEFAULT = Increment.valueOf(1440);
    private static final Count ANONYMIZE_ADDRESS_DIGITS_DEFAULT = Count.valueOf(0);
    private static final Count EVENT_LOG_MAX_MBYTES_DEFAULT = Count.valueOf(10);
    /**
     * The warning default of 15 is above the critical default of 7, as are 30 and 14 for
     * certificates and 2048 and 1024 for disk space. Nothing in this class compares a warning
     * value with its critical value, so a Builder accepts any pair, including a warning below the
     * critical one.
     */
    private static final Count LICENSE_EXPIRES_WARNING_DAYS_DEFAULT = Count.valueOf(15);
    private static final Count LICENSE_EXPIRES_CRITICAL_DAYS_DEFAULT = Count.valueOf(7);
    private static final Count LICENSE_REPEAT_WARNING_DAYS_DEFAULT = Count.valueOf(0);
    private static final Count CERTIFICATE_EXPIRES_WARNING_DAYS_DEFAULT = Count.valueOf(30);
    private static final Count CERTIFICATE_EXPIRES_CRITICAL_DAYS_DEFAULT = Count.valueOf(14);
    private static final Count CERTIFICATE_REPEAT_WARNING_DAYS_DEFAULT = Count.valueOf(3);
    /**
     * Like the other Count defaults, this is handed out as a Count object, not an int, so a caller
     * compares it with a configured value of the same wrapper type.
     */
    private static final Count KEEP_DISCONNECTED_CALLS_SECONDS_DEFAULT = Count.valueOf(5);
    private static final Count DISK_SPACE_WARNING_LEVEL_DEFAULT = Count.valueOf(2048);
    private static final Count DISK_SPACE_CRITICAL_LEVEL_DEFAULT = Count.valueOf(1024);
    private static final Count DISK_SPACE_REPEAT_DAYS_DEFAULT = Count.valueOf(1);
    
    /**
     * Defaults exist only for scalar settings. There is no default getter for the custom header
     * names, the two database configs, the backend names, the include and exclude filters or the
     * condition events, so a caller finds nothing here for those when they are absent.
     */
    public static String getCallHistoryDirectoryDefault() {
        return "";
    }
    
    /**
     * Boolean defaults are returned as primitive literals, while the matching fields are
     * Optional<Boolean>. An explicit false is therefore still written by store and kept distinct
     * from an absent setting, even though it equals this default.
     */
    public static boolean getCallHistoryDisableDefault() {
        return false;
    }
    
    public static boolean getCallHistoryNoCleanupDefault() {
        return false;
    }
    
    public static AnmMonitorModuleConfigCallHistoryMaxRecordsValue getCallHistoryMaxRecordsDefault() {
        return CALL_HISTORY_MAX_RECORDS_DEFAULT;
    }
    
    public static Count getCallHistoryDeleteOlderDaysDefault() {
        return CALL_HISTORY_DELETE_OLDER_DAYS_DEFAULT;
    }
    
    public static Count getCallHistoryRecordedFilesDeleteOlderDaysDefault() {
        return CALL_HISTORY_RECORDED_FILES_DELETE_OLDER_DAYS_DEFAULT;
    }
    
    public static Increment getCallHistoryCleanupIntervalDefault() {
        return CALL_HISTORY_CLEANUP_INTERVAL_DEFAULT;
    }
    
    public static Count getAnonymizeAddressDigitsDefault() {
        return ANONYMIZE_ADDRESS_DIGITS_DEFAULT;
    }
    
    public static String getEventLogDirectoryDefault() {
        return "";
    }
    
    public static Count getEventLogMaxMBytesDefault() {
        return EVENT_LOG_MAX_MBYTES_DEFAULT;
    }
    
    /**
     * Unlike most boolean defaults here, this one is true. A caller falling back on defaults gets
     * an enabled event log but a disabled system event log, through the next getter.
     */
    public static boolean getEventLogEnabledDefault() {
        return true;
    }
    
    public static boolean getEventLogSystemEnabledDefault() {
        return false;
    }
    
    /**
     * The two event-on-call defaults are both true. As with every default here, store does not
     * write them for an absent setting.
     */
    public static boolean getEventOnCallNoLicenseDefault() {
        return true;
    }
    
    public static boolean getEventOnCallNoRouteDefault() {
        return true;
    }
    
    public static Count getLicenseExpiresWarningDaysDefault() {
        return LICENSE_EXPIRES_WARNING_DAYS_DEFAULT;
    }
    
    public static Count getLicenseExpiresCriticalDaysDefault() {
        return LICENSE_EXPIRES_CRITICAL_DAYS_DEFAULT;
    }
    
    public static Count getLicenseRepeatWarningDaysDefault() {
        return LICENSE_REPEAT_WARNING_DAYS_DEFAULT;
    }
    
    public static Count getCertificateExpiresWarningDaysDefault() {
        return CERTIFICATE_EXPIRES_WARNING_DAYS_DEFAULT;
    }
    
    public static Count getCertificateExpiresCriticalDaysDefault() {
        return CERTIFICATE_EXPIRES_CRITICAL_DAYS_DEFAULT;
    }
    
    public static Count getCertificateRepeatWarningDaysDefault() {
        return CERTIFICATE_REPEAT_WARNING_DAYS_DEFAULT;
    }
    
    public static Count getKeepDisconnectedCallsSecondsDefault() {
        return KEEP_DISCONNECTED_CALLS_SECONDS_DEFAULT;
    }
    
    public static Count getDiskSpaceWarningLevelDefault() {
        return DISK_SPACE_WARNING_LEVEL_DEFAULT;
    }
    
    public static Count getDiskSpaceCriticalLevelDefault() {
        return DISK_SPACE_CRITICAL_LEVEL_DEFAULT;
    }
    
    public static Count getDiskSpaceRepeatDaysDefault() {
        return DISK_SPACE_REPEAT_DAYS_DEFAULT;
    }
    
    /**
     * Returns literal text containing a Windows environment variable placeholder; the doubled
     * backslashes are Java escapes for single path separators. This method hands the placeholder
     * back unexpanded, so any expansion has to happen in the caller.
     */
    public static String getTraceFilenameDefault() {
        return "%PROGRAMDATA%\\SAMPLE-VENDOR\\anynode monitor\\anynodemon-trace.log";
    }
    
    /**
     * The default trace level is the NONE constant of the trace-level enum. The field it backs is
     * still empty until set, so store writes no trace level unless one is chosen explicitly.
     */
    public static AnmMonitorModuleConfigTraceLevel getTraceLevelDefault() {
        return AnmMonitorModuleConfigTraceLevel.NONE;
    }
    
    /**
     * Same form as the trace file default: a literal path with an unexpanded environment variable
     * placeholder and escaped backslashes.
     */
    public static String getCaptureStreamFilenameDefault() {
        return "%PROGRAMDATA%\\SAMPLE-VENDOR\\anynode monitor\\anynodemon-stream.xzt";
    }
    
    public static boolean getCaptureStreamEnabledDefault() {
        return false;
    }
    
    /**
     * An empty Optional in any of these fields means "not configured". store skips the key
     * entirely for it, and hashCode and equals treat empty and present as different values.
     */
    private final Optional<String> callHistoryDirectory;
    /**
     * The header names are held as a StringList but are persisted as a nested Store. The
     * conversion goes through StringList.store on write and StringList.restore on read.
     */
    private final Optional<StringList> callHistoryCustomHeaderNames;
    private final Optional<Boolean> callHistoryDisable;
    private final Optional<Boolean> callHistoryNoCleanup;
    /**
     * The max-records setting uses its own value type rather than Count. It is written as an int
     * through intValue and read back through that type's fromInt.
     */
    private final Optional<AnmMonitorModuleConfigCallHistoryMaxRecordsValue> callHistoryMaxRecords;
    private final Optional<Count> callHistoryDeleteOlderDays;
    private final Optional<Count> callHistoryRecordedFilesDeleteOlderDays;
    private final Optional<Increment> callHistoryCleanupInterval;
    /**
     * Two database config fields share one type but live under separate Stores keys. Each is
     * converted through its own store and restore, and both receive the include flags passed to
     * store.
     */
    private final Optional<AnmMonitorModuleDatabaseConfig> callHistoryDatabaseConfig;
    private final Optional<Count> anonymizeAddressDigits;
    private final Optional<String> eventLogDirectory;
    private final Optional<Count> eventLogMaxMBytes;
    private final Optional<Boolean> eventLogEnabled;
    private final Optional<Boolean> eventLogSystemEnabled;
    /**
     * Unlike the database configs, the backend names are kept as a raw Store. They are written and
     * read without any conversion, so their inner layout is not checked here.
     */
    private final Optional<Store> eventLogBackendNames;
    private final Optional<String> eventLogIncludeFilter;
    private final Optional<String> eventLogExcludeFilter;
    private final Optional<AnmMonitorModuleDatabaseConfig> eventLogDatabaseConfig;
    private final Optional<Boolean> eventOnCallNoLicense;
    private final Optional<Boolean> eventOnCallNoRoute;
    private final Optional<Count> licenseExpiresWarningDays;
    private final Optional<Count> licenseExpiresCriticalDays;
    private final Optional<Count> licenseRepeatWarningDays;
    private final Optional<Count> certificateExpiresWarningDays;
    private final Optional<Count> certificateExpiresCriticalDays;
    private final Optional<Count> certificateRepeatWarningDays;
    private final Optional<Count> keepDisconnectedCallsSeconds;
    private final Optional<Count> diskSpaceWarningLevel;
    private final Optional<Count> diskSpaceCriticalLevel;
    private final Optional<Count> diskSpaceRepeatDays;
    private final Optional<String> traceFilename;
    private final Optional<AnmMonitorModuleConfigTraceLevel> traceLevel;
    private final Optional<String> captureStreamFilename;
    private final Optional<Boolean> captureStreamEnabled;
    /**
     * Not Optional: an empty list stands for "no condition events". store omits the key for it,
     * and restore leaves the Builder's empty instance when the key is missing, so both cases
     * compare equal after a round trip.
     */
    private final AmnMonitorConditionEventList conditionEvents;
    /**
     * Holds every entry of a restored Store that did not match a Values or Stores key. store
     * merges it back in after the known fields, so data this class does not model survives a
     * restore followed by store.
     */
    private final Store unknownOptions;

    /**
     * Each getter returns the field object itself. The field is final, so repeated calls return
     * the same Optional, and an empty result means the setting was never set, not that it holds a
     * default.
     */
    public Optional<String> getCallHistoryDirectory() {
        return this.callHistoryDirectory;
    }

    public Optional<StringList> getCallHistoryCustomHeaderNames() {
        return this.callHistoryCustomHeaderNames;
    }

    public Optional<Boolean> getCallHistoryDisable() {
        return this.callHistoryDisable;
    }

    public Optional<Boolean> getCallHistoryNoCleanup() {
        return this.callHistoryNoCleanup;
    }

    public Optional<AnmMonitorModuleConfigCallHistoryMaxRecordsValue> getCallHistoryMaxRecords() {
        return this.callHistoryMaxRecords;
    }

    public Optional<Count> getCallHistoryDeleteOlderDays() {
        return this.callHistoryDeleteOlderDays;
    }

    public Optional<Count> getCallHistoryRecordedFilesDeleteOlderDays() {
        return this.callHistoryRecordedFilesDeleteOlderDays;
    }

    public Optional<Increment> getCallHistoryCleanupInterval() {
        return this.callHistoryCleanupInterval;
    }

    public Optional<AnmMonitorModuleDatabaseConfig> getCallHistoryDatabaseConfig() {
        return this.callHistoryDatabaseConfig;
    }

    public Optional<Count> getAnonymizeAddressDigits() {
        return this.anonymizeAddressDigits;
    }

    public Optional<String> getEventLogDirectory() {
        return this.eventLogDirectory;
    }

    public Optional<Count> getEventLogMaxMBytes() {
        return this.eventLogMaxMBytes;
    }

    public Optional<Boolean> getEventLogEnabled() {
        return this.eventLogEnabled;
    }

    public Optional<Boolean> getEventLogSystemEnabled() {
        return this.eventLogSystemEnabled;
    }

    public Optional<Store> getEventLogBackendNames() {
        return this.eventLogBackendNames;
    }

    public Optional<String> getEventLogIncludeFilter() {
        return this.eventLogIncludeFilter;
    }

    public Optional<String> getEventLogExcludeFilter() {
        return this.eventLogExcludeFilter;
    }

    public Optional<AnmMonitorModuleDatabaseConfig> getEventLogDatabaseConfig() {
        return this.eventLogDatabaseConfig;
    }

    public Optional<Boolean> getEventOnCallNoLicense() {
        return this.eventOnCallNoLicense;
    }

    public Optional<Boolean> getEventOnCallNoRoute() {
        return this.eventOnCallNoRoute;
    }

    public Optional<Count> getLicenseExpiresWarningDays() {
        return this.licenseExpiresWarningDays;
    }

    public Optional<Count> getLicenseExpiresCriticalDays() {
        return this.licenseExpiresCriticalDays;
    }

    public Optional<Count> getLicenseRepeatWarningDays() {
        return this.licenseRepeatWarningDays;
    }

    public Optional<Count> getCertificateExpiresWarningDays() {
        return this.certificateExpiresWarningDays;
    }

    public Optional<Count> getCertificateExpiresCriticalDays() {
        return this.certificateExpiresCriticalDays;
    }

    public Optional<Count> getCertificateRepeatWarningDays() {
        return this.certificateRepeatWarningDays;
    }

    public Optional<Count> getKeepDisconnectedCallsSeconds() {
        return this.keepDisconnectedCallsSeconds;
    }

    public Optional<Count> getDiskSpaceWarningLevel() {
        return this.diskSpaceWarningLevel;
    }

    public Optional<Count> getDiskSpaceCriticalLevel() {
        return this.diskSpaceCriticalLevel;
    }

    public Optional<Count> getDiskSpaceRepeatDays() {
        return this.diskSpaceRepeatDays;
    }

    public Optional<String> getTraceFilename() {
        return this.traceFilename;
    }

    public Optional<AnmMonitorModuleConfigTraceLevel> getTraceLevel() {
        return this.traceLevel;
    }

    public Optional<String> getCaptureStreamFilename() {
        return this.captureStreamFilename;
    }

    public Optional<Boolean> getCaptureStreamEnabled() {
        return this.captureStreamEnabled;
    }

    /**
     * Never null. When no events are configured, this is the empty instance the Builder starts
     * with.
     */
    public AmnMonitorConditionEventList getConditionEvents() {
        return this.conditionEvents;
    }

    /**
     * Never null. This is the empty Store unless restore or setUnknownOptions put leftover entries
     * here.
     */
    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    /**
     * Only reachable through Builder.build and the NO_CHANGES_INSTANCE initialiser. It copies
     * field references, and Builder setters only reassign Builder fields, so later changes to the
     * Builder do not reach an already built instance. Adding a setting means updating this
     * constructor, both Builder constructors, the Builder accessors, store, Builder.restore,
     * hashCode, equals and the Values or Stores enum together.
     */
    private AnmMonitorModuleConfig(Builder builder) {
        Arguments.checkNotNull(builder,"builder");

        this.callHistoryDirectory = builder.callHistoryDirectory;
        this.callHistoryCustomHeaderNames = builder.callHistoryCustomHeaderNames;
        this.callHistoryDisable = builder.callHistoryDisable;
        this.callHistoryNoCleanup = builder.callHistoryNoCleanup;
        this.callHistoryMaxRecords = builder.callHistoryMaxRecords;
        this.callHistoryDeleteOlderDays = builder.callHistoryDeleteOlderDays;
        this.callHistoryRecordedFilesDeleteOlderDays = builder.callHistoryRecordedFilesDeleteOlderDays;
        this.callHistoryCleanupInterval = builder.callHistoryCleanupInterval;
        this.callHistoryDatabaseConfig = builder.callHistoryDatabaseConfig;
        this.anonymizeAddressDigits = builder.anonymizeAddressDigits;
        this.eventLogDirectory = builder.eventLogDirectory;
        this.eventLogMaxMBytes = builder.eventLogMaxMBytes;
        this.eventLogEnabled = builder.eventLogEnabled;
        this.eventLogSystemEnabled = builder.eventLogSystemEnabled;
        this.eventLogBackendNames = builder.eventLogBackendNames;
        this.eventLogIncludeFilter = builder.eventLogIncludeFilter;
        this.eventLogExcludeFilter = builder.eventLogExcludeFilter;
        this.eventLogDatabaseConfig = builder.eventLogDatabaseConfig;
        this.eventOnCallNoLicense = builder.eventOnCallNoLicense;
        this.eventOnCallNoRoute = builder.eventOnCallNoRoute;
        this.licenseExpiresWarningDays = builder.licenseExpiresWarningDays;
        this.licenseExpiresCriticalDays = builder.licenseExpiresCriticalDays;
        this.licenseRepeatWarningDays = builder.licenseRepeatWarningDays;
        this.certificateExpiresWarningDays = builder.certificateExpiresWarningDays;
        this.certificateExpiresCriticalDays = builder.certificateExpiresCriticalDays;
        this.certificateRepeatWarningDays = builder.certificateRepeatWarningDays;
        this.keepDisconnectedCallsSeconds = builder.keepDisconnectedCallsSeconds;
        this.diskSpaceWarningLevel = builder.diskSpaceWarningLevel;
        this.diskSpaceCriticalLevel = builder.diskSpaceCriticalLevel;
        this.diskSpaceRepeatDays = builder.diskSpaceRepeatDays;
        this.traceFilename = builder.traceFilename;
        this.traceLevel = builder.traceLevel;
        this.captureStreamFilename = builder.captureStreamFilename;
        this.captureStreamEnabled = builder.captureStreamEnabled;
        this.conditionEvents = builder.conditionEvents;
        this.unknownOptions = builder.unknownOptions;
    }

    // Lazily computed hash code; 0 means not yet computed.
    private int hash;

    /**
     * Builds a new Store by writing each present field under its enum key, in field declaration
     * order, then merging unknown options. includeDefaults and includePrivateData are only passed
     * on to the two nested database configs; this method neither adds defaults for absent settings
     * nor filters any value itself. For example, a config with only callHistoryDisable set to true
     * and no unknown options yields a Store with the single key callHistoryDisable.
     */
    public Store store(boolean includeDefaults, boolean includePrivateData) {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        if (this.callHistoryDirectory.isPresent()) {
            // Strings go through setValue, booleans through setValueBool, and Count, Increment and
            // the max-records type are unwrapped with intValue and written through setValueInt.
            // Builder.restore reads each key back with the matching getValue, getValueBool or
            // getValueInt, so changing the writer for a key means changing its reader too.
            storeBuilder.setValue(Values.CALL_HISTORY_DIRECTORY.getAddress(), this.callHistoryDirectory.get());
        }
        if (this.callHistoryCustomHeaderNames.isPresent()) {
            // Written as a nested store through StringList.store under a Stores key, not as a
            // scalar value. restore therefore reads it with getStore and rebuilds it through
            // StringList.restore.
            storeBuilder.setStore(Stores.CALL_HISTORY_CUSTOM_HEADER_NAMES.getAddress(), this.callHistoryCustomHeaderNames.get().store());
        }
        if (this.callHistoryDisable.isPresent()) {
            storeBuilder.setValueBool(Values.CALL_HISTORY_DISABLE.getAddress(), this.callHistoryDisable.get());
        }
        if (this.callHistoryNoCleanup.isPresent()) {
            storeBuilder.setValueBool(Values.CALL_HISTORY_NO_CLEANUP.getAddress(), this.callHistoryNoCleanup.get());
        }
        if (this.callHistoryMaxRecords.isPresent()) {
            // The max-records value type is flattened to a plain int here. On restore, the int
            // passes back through that type's fromInt, which decides whether the number becomes a
            // present value.
            storeBuilder.setValueInt(Values.CALL_HISTORY_MAX_RECORDS.getAddress(), this.callHistoryMaxRecords.get().intValue());
        }
        if (this.callHistoryDeleteOlderDays.isPresent()) {
            storeBuilder.setValueInt(Values.CALL_HISTORY_DELETE_OLDER_DAYS.getAddress(), this.callHistoryDeleteOlderDays.get().intValue());
        }
        if (this.callHistoryRecordedFilesDeleteOlderDays.isPresent()) {
            storeBuilder.setValueInt(Values.CALL_HISTORY_RECORDED_FILES_DELETE_OLDER_DAYS.getAddress(), this.callHistoryRecordedFilesDeleteOlderDays.get().intValue());
        }
        if (this.callHistoryCleanupInterval.isPresent()) {
            storeBuilder.setValueInt(Values.CALL_HISTORY_CLEANUP_INTERVAL.getAddress(), this.callHistoryCleanupInterval.get().intValue());
        }
        if (this.callHistoryDatabaseConfig.isPresent()) {
            // The nested database config gets both flags unchanged, so include settings reach the
            // nested Store. The event log database config a few lines below is handled the same
            // way.
            storeBuilder.setStore(Stores.CALL_HISTORY_DATABASE_OPTIONS.getAddress(), this.callHistoryDatabaseConfig.get().store(includeDefaults, includePrivateData));
        }
        if (this.anonymizeAddressDigits.isPresent()) {
            storeBuilder.setValueInt(Values.ANONYMIZE_ADDRESS_DIGITS.getAddress(), this.anonymizeAddressDigits.get().intValue());
        }
        if (this.eventLogDirectory.isPresent()) {
            storeBuilder.setValue(Values.EVENT_LOG_DIRECTORY.getAddress(), this.eventLogDirectory.get());
        }
        if (this.eventLogMaxMBytes.isPresent()) {
            storeBuilder.setValueInt(Values.EVENT_LOG_MAX_MBYTES.getAddress(), this.eventLogMaxMBytes.get().intValue());
        }
        if (this.eventLogEnabled.isPresent()) {
            storeBuilder.setValueBool(Values.EVENT_LOG_ENABLED.getAddress(), this.eventLogEnabled.get());
        }
        if (this.eventLogSystemEnabled.isPresent()) {
            storeBuilder.setValueBool(Values.EVENT_LOG_SYSTEM_ENABLED.getAddress(), this.eventLogSystemEnabled.get());
        }
        if (this.eventLogBackendNames.isPresent()) {
            // The backend names are placed as the very Store object held in the field, with no
            // conversion, mirroring restore, which stores whatever nested Store it finds under
            // that key.
            storeBuilder.setStore(Stores.EVENT_LOG_BACKEND_NAMES.getAddress(), this.eventLogBackendNames.get());
        }
        if (this.eventLogIncludeFilter.isPresent()) {
            storeBuilder.setValue(Values.EVENT_LOG_INCLUDE_FILTER.getAddress(), this.eventLogIncludeFilter.get());
        }
        if (this.eventLogExcludeFilter.isPresent()) {
            storeBuilder.setValue(Values.EVENT_LOG_EXCLUDE_FILTER.getAddress(), this.eventLogExcludeFilter.get());
        }
        if (this.eventLogDatabaseConfig.isPresent()) {
            storeBuilder.setStore(Stores.EVENT_LOG_DATABASE_OPTIONS.getAddress(), this.eventLogDatabaseConfig.get().store(includeDefaults, includePrivateData));
        }
        if (this.eventOnCallNoLicense.isPresent()) {
            storeBuilder.setValueBool(Values.EVENT_ON_CALL_NO_LICENSE.getAddress(), this.eventOnCallNoLicense.get());
        }
        if (this.eventOnCallNoRoute.isPresent()) {
            storeBuilder.setValueBool(Values.EVENT_ON_CALL_NO_ROUTE.getAddress(), this.eventOnCallNoRoute.get());
        }
        if (this.licenseExpiresWarningDays.isPresent()) {
            storeBuilder.setValueInt(Values.LICENSE_EXPIRES_WARNING_DAYS.getAddress(), this.licenseExpiresWarningDays.get().intValue());
        }
        if (this.licenseExpiresCriticalDays.isPresent()) {
            storeBuilder.setValueInt(Values.LICENSE_EXPIRES_CRITICAL_DAYS.getAddress(), this.licenseExpiresCriticalDays.get().intValue());
        }
        if (this.licenseRepeatWarningDays.isPresent()) {
            storeBuilder.setValueInt(Values.LICENSE_REPEAT_WARNING_DAYS.getAddress(), this.licenseRepeatWarningDays.get().intValue());
        }
        if (this.certificateExpiresWarningDays.isPresent()) {
            storeBuilder.setValueInt(Values.CERTIFICATE_EXPIRES_WARNING_DAYS.getAddress(), this.certificateExpiresWarningDays.get().intValue());
        }
        if (this.certificateExpiresCriticalDays.isPresent()) {
            storeBuilder.setValueInt(Values.CERTIFICATE_EXPIRES_CRITICAL_DAYS.getAddress(), this.certificateExpiresCriticalDays.get().intValue());
        }
        if (this.certificateRepeatWarningDays.isPresent()) {
            storeBuilder.setValueInt(Values.CERTIFICATE_REPEAT_WARNING_DAYS.getAddress(), this.certificateRepeatWarningDays.get().intValue());
        }
        if (this.keepDisconnectedCallsSeconds.isPresent()) {
            storeBuilder.setValueInt(Values.KEEP_DISCONNECTED_CALLS_SECONDS.getAddress(), this.keepDisconnectedCallsSeconds.get().intValue());
        }
        if (this.diskSpaceWarningLevel.isPresent()) {
            storeBuilder.setValueInt(Values.DISK_SPACE_WARNING_LEVEL.getAddress(), this.diskSpaceWarningLevel.get().intValue());
        }
        if (this.diskSpaceCriticalLevel.isPresent()) {
            storeBuilder.setValueInt(Values.DISK_SPACE_CRITICAL_LEVEL.getAddress(), this.diskSpaceCriticalLevel.get().intValue());
        }
        if (this.diskSpaceRepeatDays.isPresent()) {
            storeBuilder.setValueInt(Values.DISK_SPACE_REPEAT_DAYS.getAddress(), this.diskSpaceRepeatDays.get().intValue());
        }
        if (this.traceFilename.isPresent()) {
            storeBuilder.setValue(Values.TRACE_FILENAME.getAddress(), this.traceFilename.get());
        }
        if (this.traceLevel.isPresent()) {
            // The trace level is handed to setValue as the enum object, not turned into an int or
            // a string here. restore reads it back as a string through getValue and converts it
            // with AnmMonitorModuleConfigTraceLevel.fromString, so the two conversions must stay
            // in step.
            storeBuilder.setValue(Values.TRACE_LEVEL.getAddress(), this.traceLevel.get());
        }
        if (this.captureStreamFilename.isPresent()) {
            storeBuilder.setValue(Values.CAPTURE_STREAM_FILENAME.getAddress(), this.captureStreamFilename.get());
        }
        if (this.captureStreamEnabled.isPresent()) {
            storeBuilder.setValueBool(Values.CAPTURE_STREAM_ENABLED.getAddress(), this.captureStreamEnabled.get());
        }
        // An empty condition list writes nothing. This keeps a round trip stable, because a
        // missing key restores to the Builder's empty list, which equals the list that was
        // skipped.
        if (!this.conditionEvents.isEmpty()) {
            storeBuilder.setStore(Stores.CONDITION_EVENTS.getAddress(), this.conditionEvents.store());
        }
        // Unknown options are merged after every known field. Because restore removes each Values
        // and Stores key from them, they normally share no key with what was written above. If a
        // caller puts a known key into unknown options by hand, the outcome follows the merge
        // rules of Store.Builder under the true argument.
        storeBuilder.merge(this.unknownOptions, true);

        // Each call builds and returns a new Store, so callers may keep or change the result
        // without affecting this config.
        return storeBuilder.build();
    }

    /**
     * Returns a Builder starting from this config's values. Changing and building it yields a new
     * instance, while this one stays as it is.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int result = this.hash;
        // 0 doubles as "not computed yet". A config whose hash really works out to 0 repeats the
        // fold on every call but still returns the correct value.
        if (result == 0) {
            final int prime = 31;
            // Starting from 1, each field adds its code after a multiply by 31. For two fields
            // with codes 5 and 7, the result is 31·1+5 = 36, then 31·36+7 = 1123. Field order
            // therefore matters, and int overflow simply wraps around.
            result = 1;
            result = prime * result + this.callHistoryDirectory.hashCode();
            result = prime * result + this.callHistoryCustomHeaderNames.hashCode();
            result = prime * result + this.callHistoryDisable.hashCode();
            result = prime * result + this.callHistoryNoCleanup.hashCode();
            result = prime * result + this.callHistoryMaxRecords.hashCode();
            result = prime * result + this.callHistoryDeleteOlderDays.hashCode();
            result = prime * result + this.callHistoryRecordedFilesDeleteOlderDays.hashCode();
            result = prime * result + this.callHistoryCleanupInterval.hashCode();
            result = prime * result + this.callHistoryDatabaseConfig.hashCode();
            result = prime * result + this.anonymizeAddressDigits.hashCode();
            result = prime * result + this.eventLogDirectory.hashCode();
            result = prime * result + this.eventLogMaxMBytes.hashCode();
            result = prime * result + this.eventLogEnabled.hashCode();
            result = prime * result + this.eventLogSystemEnabled.hashCode();
            result = prime * result + this.eventLogBackendNames.hashCode();
            result = prime * result + this.eventLogIncludeFilter.hashCode();
            result = prime * result + this.eventLogExcludeFilter.hashCode();
            result = prime * result + this.eventLogDatabaseConfig.hashCode();
            result = prime * result + this.eventOnCallNoLicense.hashCode();
            result = prime * result + this.eventOnCallNoRoute.hashCode();
            result = prime * result + this.licenseExpiresWarningDays.hashCode();
            result = prime * result + this.licenseExpiresCriticalDays.hashCode();
            result = prime * result + this.licenseRepeatWarningDays.hashCode();
            result = prime * result + this.certificateExpiresWarningDays.hashCode();
            result = prime * result + this.certificateExpiresCriticalDays.hashCode();
            result = prime * result + this.certificateRepeatWarningDays.hashCode();
            result = prime * result + this.keepDisconnectedCallsSeconds.hashCode();
            result = prime * result + this.diskSpaceWarningLevel.hashCode();
            result = prime * result + this.diskSpaceCriticalLevel.hashCode();
            result = prime * result + this.diskSpaceRepeatDays.hashCode();
            result = prime * result + this.traceFilename.hashCode();
            result = prime * result + this.traceLevel.hashCode();
            result = prime * result + this.captureStreamFilename.hashCode();
            result = prime * result + this.captureStreamEnabled.hashCode();
            result = prime * result + this.conditionEvents.hashCode();
            result = prime * result + this.unknownOptions.hashCode();

            // Cached only after the whole fold, so an equals running alongside never compares a
            // partly built value.
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnmMonitorModuleConfig)) {
            return false;
        }

        AnmMonitorModuleConfig other = (AnmMonitorModuleConfig) obj;
        // The shortcut fires only when both sides have already cached a nonzero hash. Configs that
        // are equal always produce equal hashes, so differing cached values prove inequality.
        // equals never computes a hash itself; if either side has none yet, it goes straight to
        // the field checks.
        if (this.hash != 0 && other.hash != 0) {
            if (this.hash != other.hash) {
                return false;
            }
        }

        // Each check uses the field's own equals, so two empty Optionals match but an empty and a
        // present one do not. The first difference returns false at once.
        if (!this.callHistoryDirectory.equals(other.callHistoryDirectory)) {
            return false;
        }
        if (!this.callHistoryCustomHeaderNames.equals(other.callHistoryCustomHeaderNames)) {
            return false;
        }
        if (!this.callHistoryDisable.equals(other.callHistoryDisable)) {
            return false;
        }
        if (!this.callHistoryNoCleanup.equals(other.callHistoryNoCleanup)) {
            return false;
        }
        if (!this.callHistoryMaxRecords.equals(other.callHistoryMaxRecords)) {
            return false;
        }
        if (!this.callHistoryDeleteOlderDays.equals(other.callHistoryDeleteOlderDays)) {
            return false;
        }
        if (!this.callHistoryRecordedFilesDeleteOlderDays.equals(other.callHistoryRecordedFilesDeleteOlderDays)) {
            return false;
        }
        if (!this.callHistoryCleanupInterval.equals(other.callHistoryCleanupInterval)) {
            return false;
        }
        if (!this.callHistoryDatabaseConfig.equals(other.callHistoryDatabaseConfig)) {
            return false;
        }
        if (!this.anonymizeAddressDigits.equals(other.anonymizeAddressDigits)) {
            return false;
        }
        if (!this.eventLogDirectory.equals(other.eventLogDirectory)) {
            return false;
        }
        if (!this.eventLogMaxMBytes.equals(other.eventLogMaxMBytes)) {
            return false;
        }
        if (!this.eventLogEnabled.equals(other.eventLogEnabled)) {
            return false;
        }
        if (!this.eventLogSystemEnabled.equals(other.eventLogSystemEnabled)) {
            return false;
        }
        if (!this.eventLogBackendNames.equals(other.eventLogBackendNames)) {
            return false;
        }
        if (!this.eventLogIncludeFilter.equals(other.eventLogIncludeFilter)) {
            return false;
        }
        if (!this.eventLogExcludeFilter.equals(other.eventLogExcludeFilter)) {
            return false;
        }
        if (!this.eventLogDatabaseConfig.equals(other.eventLogDatabaseConfig)) {
            return false;
        }
        if (!this.eventOnCallNoLicense.equals(other.eventOnCallNoLicense)) {
            return false;
        }
        if (!this.eventOnCallNoRoute.equals(other.eventOnCallNoRoute)) {
            return false;
        }
        if (!this.licenseExpiresWarningDays.equals(other.licenseExpiresWarningDays)) {
            return false;
        }
        if (!this.licenseExpiresCriticalDays.equals(other.licenseExpiresCriticalDays)) {
            return false;
        }
        if (!this.licenseRepeatWarningDays.equals(other.licenseRepeatWarningDays)) {
            return false;
        }
        if (!this.certificateExpiresWarningDays.equals(other.certificateExpiresWarningDays)) {
            return false;
        }
        if (!this.certificateExpiresCriticalDays.equals(other.certificateExpiresCriticalDays)) {
            return false;
        }
        if (!this.certificateRepeatWarningDays.equals(other.certificateRepeatWarningDays)) {
            return false;
        }
        if (!this.keepDisconnectedCallsSeconds.equals(other.keepDisconnectedCallsSeconds)) {
            return false;
        }
        if (!this.diskSpaceWarningLevel.equals(other.diskSpaceWarningLevel)) {
            return false;
        }
        if (!this.diskSpaceCriticalLevel.equals(other.diskSpaceCriticalLevel)) {
            return false;
        }
        if (!this.diskSpaceRepeatDays.equals(other.diskSpaceRepeatDays)) {
            return false;
        }
        if (!this.traceFilename.equals(other.traceFilename)) {
            return false;
        }
        if (!this.traceLevel.equals(other.traceLevel)) {
            return false;
        }
        if (!this.captureStreamFilename.equals(other.captureStreamFilename)) {
            return false;
        }
        if (!this.captureStreamEnabled.equals(other.captureStreamEnabled)) {
            return false;
        }
        // The condition lists are compared by their own equals, so their element order and content
        // count as the list's equality rules define them.
        if (!this.conditionEvents.equals(other.conditionEvents)) {
            return false;
        }
        // Leftover entries count: two configs with identical settings but different unrecognised
        // Store entries are not equal.
        if (!this.unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return this.store(false, false).toString();
    }
    
    /**
     * Shorthand for Builder.restore followed by build. Unrecognised entries end up in
     * getUnknownOptions of the result.
     */
    public static AnmMonitorModuleConfig restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * A mutable collector with plain fields and no synchronisation. Every setter returns this for
     * chaining. Its fields start either empty, with newInstance or restore, or copied from a
     * config, with copyOf.
     */
    public static final class Builder {

        /**
         * Every Optional starts empty and the two collections start as their empty instances, so
         * building at once gives a config equal to NO_CHANGES_INSTANCE.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Shares the source's field objects. A later setter call replaces only the Builder's
         * reference, so the source config is not changed.
         */
        public static Builder copyOf(AnmMonitorModuleConfig source) {
            return new Builder(source);
        }

        /**
         * Reads every known key from the given Store into a new Builder and keeps whatever remains
         * as unknown options. For example, a Store holding callHistoryMaxRecords 1000 and an extra
         * key foo gives a Builder with max records set to 1000 and unknown options holding only
         * foo. Calling store on the built config writes callHistoryMaxRecords and then merges foo
         * back.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            Builder builder = Builder.newInstance();

            // Everything left after removing the known fields is kept as unknown options.
            Store.Builder unknownOptionsBuilder = store.newBuilder();
            // Each Values key is removed with delValue and each Stores key with delStore, matching
            // the getters used to read them. A key added to either enum is thus stripped from the
            // unknown options automatically, without touching this loop.
            for (StoreField field : AnmMonitorModuleConfig.Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (StoreField field : AnmMonitorModuleConfig.Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            
            // Every read below goes to the original store, not to the trimmed copy, so the removal
            // above cannot hide a known value. A missing key gives an empty Optional and leaves
            // the Builder's empty start value in place.
            Optional<String> callHistoryDirectory = store.getValue(AnmMonitorModuleConfig.Values.CALL_HISTORY_DIRECTORY.getAddress());
            if (callHistoryDirectory.isPresent()) {
                builder.setCallHistoryDirectory(callHistoryDirectory);
            }
            
            Optional<Store> callHistoryCustomHeaderNamesStore = store.getStore(AnmMonitorModuleConfig.Stores.CALL_HISTORY_CUSTOM_HEADER_NAMES.getAddress());
            if (callHistoryCustomHeaderNamesStore.isPresent()) {
                // The nested store is rebuilt into a StringList before it is set. This is the
                // reverse of the StringList.store call made by the outer store method.
                builder.setCallHistoryCustomHeaderNames(StringList.restore(callHistoryCustomHeaderNamesStore.get()));
            }
            
            Optional<Boolean> callHistoryDisable = store.getValueBool(AnmMonitorModuleConfig.Values.CALL_HISTORY_DISABLE.getAddress());
            if (callHistoryDisable.isPresent()) {
                // Handing over the Optional itself calls the Optional-taking setter, which only
                // checks for null. The isPresent guard keeps an absent key from replacing the
                // Builder's start value, which is empty anyway.
                builder.setCallHistoryDisable(callHistoryDisable);
            }
            
            Optional<Boolean> callHistoryNoCleanup = store.getValueBool(AnmMonitorModuleConfig.Values.CALL_HISTORY_NO_CLEANUP.getAddress());
            if (callHistoryNoCleanup.isPresent()) {
                builder.setCallHistoryNoCleanup(callHistoryNoCleanup);
            }
            
            // The whole Optional from getValueInt goes into fromInt, which returns an Optional of
            // the value type. The key was already removed from the unknown options, so a present
            // number that fromInt turns into empty is kept neither as a field nor as an unknown
            // option.
            Optional<AnmMonitorModuleConfigCallHistoryMaxRecordsValue> callHistoryMaxRecords = AnmMonitorModuleConfigCallHistoryMaxRecordsValue.fromInt(store.getValueInt(AnmMonitorModuleConfig.Values.CALL_HISTORY_MAX_RECORDS.getAddress()));
            if (callHistoryMaxRecords.isPresent()) {
                builder.setCallHistoryMaxRecords(callHistoryMaxRecords);
            }
            
            // Count.fromInt follows the same Optional-in, Optional-out pattern. Every Count
            // setting below is read this way, with the same effect for a number the conversion
            // yields as empty.
            Optional<Count> callHistoryDeleteOlderDays = Count.fromInt(store.getValueInt(AnmMonitorModuleConfig.Values.CALL_HISTORY_DELETE_OLDER_DAYS.getAddress()));
            if (callHistoryDeleteOlderDays.isPresent()) {
                builder.setCallHistoryDeleteOlderDays(callHistoryDeleteOlderDays);
            }
            
            Optional<Count> callHistoryRecordedFilesDeleteOlderDays = Count.fromInt(store.getValueInt(AnmMonitorModuleConfig.Values.CALL_HISTORY_RECORDED_FILES_DELETE_OLDER_DAYS.getAddress()));
            if (callHistoryRecordedFilesDeleteOlderDays.isPresent()) {
                builder.setCallHistoryRecordedFilesDeleteOlderDays(callHistoryRecordedFilesDeleteOlderDays);
            }
            
            // The cleanup interval goes through Increment.fromInt instead of Count.fromInt,
            // matching the Increment.valueOf used when it is set from an int.
            Optional<Increment> callHistoryCleanupInterval = Increment.fromInt(store.getValueInt(AnmMonitorModuleConfig.Values.CALL_HISTORY_CLEANUP_INTERVAL.getAddress()));
            if (callHistoryCleanupInterval.isPresent()) {
                builder.setCallHistoryCleanupInterval(callHistoryCleanupInterval);
            }
            
            Optional<Store> callHistoryDatabaseConfig = store.getStore(AnmMonitorModuleConfig.Stores.CALL_HISTORY_DATABASE_OPTIONS.getAddress());
            if (callHistoryDatabaseConfig.isPresent()) {
                // The nested store becomes a database config through that type's own restore,
                // reversing the store call the outer store makes with the include flags.
                builder.setCallHistoryDatabaseConfig(AnmMonitorModuleDatabaseConfig.restore(callHistoryDatabaseConfig.get()));
            }
            
            Optional<Count> anonymizeAddressDigits = Count.fromInt(store.getValueInt(AnmMonitorModuleConfig.Values.ANONYMIZE_ADDRESS_DIGITS.getAddress()));
            if (anonymizeAddressDigits.isPresent()) {
                builder.setAnonymizeAddressDigits(anonymizeAddressDigits);
            }
            
            Optional<String> eventLogDirectory = store.getValue(AnmMonitorModuleConfig.Values.EVENT_LOG_DIRECTORY.getAddress());
            if (eventLogDirectory.isPresent()) {
                builder.setEventLogDirectory(eventLogDirectory);
            }
            
            Optional<Count> eventLogMaxMBytes = Count.fromInt(store.getValueInt(AnmMonitorModuleConfig.Values.EVENT_LOG_MAX_MBYTES.getAddress()));
            if (eventLogMaxMBytes.isPresent()) {
                builder.setEventLogMaxMBytes(eventLogMaxMBytes);
            }
            
            Optional<Boolean> eventLogEnabled = store.getValueBool(AnmMonitorModuleConfig.Values.EVENT_LOG_ENABLED.getAddress());
            if (eventLogEnabled.isPresent()) {
                builder.setEventLogEnabled(eventLogEnabled);
            }
            
            Optional<Boolean> eventLogSystemEnabled = store.getValueBool(AnmMonitorModuleConfig.Values.EVENT_LOG_SYSTEM_ENABLED.getAddress());
            if (eventLogSystemEnabled.isPresent()) {
                builder.setEventLogSystemEnabled(eventLogSystemEnabled);
            }
            
            Optional<Store> eventLogBackendNames = store.getStore(AnmMonitorModuleConfig.Stores.EVENT_LOG_BACKEND_NAMES.getAddress());
            if (eventLogBackendNames.isPresent()) {
                // The backend names are taken as the raw nested Store with no conversion,
                // mirroring how store writes that field straight through.
                builder.setEventLogBackendNames(eventLogBackendNames);
            }
            
            Optional<String> eventLogIncludeFilter = store.getValue(AnmMonitorModuleConfig.Values.EVENT_LOG_INCLUDE_FILTER.getAddress());
            if (eventLogIncludeFilter.isPresent()) {
                builder.setEventLogIncludeFilter(eventLogIncludeFilter);
            }
            
            Optional<String> eventLogExcludeFilter = store.getValue(AnmMonitorModuleConfig.Values.EVENT_LOG_EXCLUDE_FILTER.getAddress());
            if (eventLogExcludeFilter.isPresent()) {
                builder.setEventLogExcludeFilter(eventLogExcludeFilter);
            }
            
            Optional<Store> eventLogDatabaseConfig = store.getStore(AnmMonitorModuleConfig.Stores.EVENT_LOG_DATABASE_OPTIONS.getAddress());
            if (eventLogDatabaseConfig.isPresent()) {
                // Same route as the call history database config, but read from the event log key
                // of the Stores enum.
                builder.setEventLogDatabaseConfig(AnmMonitorModuleDatabaseConfig.restore(eventLogDatabaseConfig.get()));
            }
            
            Optional<Boolean> eventOnCallNoLicense = store.getValueBool(AnmMonitorModuleConfig.Values.EVENT_ON_CALL_NO_LICENSE.getAddress());
            if (eventOnCallNoLicense.isPresent()) {
                builder.setEventOnCallNoLicense(eventOnCallNoLicense);
            }
            
            Optional<Boolean> eventOnCallNoRoute = store.getValueBool(AnmMonitorModuleConfig.Values.EVENT_ON_CALL_NO_ROUTE.getAddress());
            if (eventOnCallNoRoute.isPresent()) {
                builder.setEventOnCallNoRoute(eventOnCallNoRoute);
            }
            
            Optional<Count> licenseExpiresWarningDays = Count.fromInt(store.getValueInt(AnmMonitorModuleConfig.Values.LICENSE_EXPIRES_WARNING_DAYS.getAddress()));
            if (licenseExpiresWarningDays.isPresent()) {
                builder.setLicenseExpiresWarningDays(licenseExpiresWarningDays);
            }
            
            Optional<Count> licenseExpiresCriticalDays = Count.fromInt(store.getValueInt(AnmMonitorModuleConfig.Values.LICENSE_EXPIRES_CRITICAL_DAYS.getAddress()));
            if (licenseExpiresCriticalDays.isPresent()) {
                builder.setLicenseExpiresCriticalDays(licenseExpiresCriticalDays);
            }
            
            Optional<Count> licenseRepeatWarningDays = Count.fromInt(store.getValueInt(AnmMonitorModuleConfig.Values.LICENSE_REPEAT_WARNING_DAYS.getAddress()));
            if (licenseRepeatWarningDays.isPresent()) {
                builder.setLicenseRepeatWarningDays(licenseRepeatWarningDays);
            }
            
            Optional<Count> certificateExpiresWarningDays = Count.fromInt(store.getValueInt(AnmMonitorModuleConfig.Values.CERTIFICATE_EXPIRES_WARNING_DAYS.getAddress()));
            if (certificateExpiresWarningDays.isPresent()) {
                builder.setCertificateExpiresWarningDays(certificateExpiresWarningDays);
            }
            
            Optional<Count> certificateExpiresCriticalDays = Count.fromInt(store.getValueInt(AnmMonitorModuleConfig.Values.CERTIFICATE_EXPIRES_CRITICAL_DAYS.getAddress()));
            if (certificateExpiresCriticalDays.isPresent()) {
                builder.setCertificateExpiresCriticalDays(certificateExpiresCriticalDays);
            }
            
            Optional<Count> certificateRepeatWarningDays = Count.fromInt(store.getValueInt(AnmMonitorModuleConfig.Values.CERTIFICATE_REPEAT_WARNING_DAYS.getAddress()));
            if (certificateRepeatWarningDays.isPresent()) {
                builder.setCertificateRepeatWarningDays(certificateRepeatWarningDays);
            }
            
            Optional<Count> keepDisconnectedCallsSeconds = Count.fromInt(store.getValueInt(AnmMonitorModuleConfig.Values.KEEP_DISCONNECTED_CALLS_SECONDS.getAddress()));
            if (keepDisconnectedCallsSeconds.isPresent()) {
                builder.setKeepDisconnectedCallsSeconds(keepDisconnectedCallsSeconds);
            }
            
            Optional<Count> diskSpaceWarningLevel = Count.fromInt(store.getValueInt(AnmMonitorModuleConfig.Values.DISK_SPACE_WARNING_LEVEL.getAddress()));
            if (diskSpaceWarningLevel.isPresent()) {
                builder.setDiskSpaceWarningLevel(diskSpaceWarningLevel);
            }
            
            Optional<Count> diskSpaceCriticalLevel = Count.fromInt(store.getValueInt(AnmMonitorModuleConfig.Values.DISK_SPACE_CRITICAL_LEVEL.getAddress()));
            if (diskSpaceCriticalLevel.isPresent()) {
                builder.setDiskSpaceCriticalLevel(diskSpaceCriticalLevel);
            }
            
            Optional<Count> diskSpaceRepeatDays = Count.fromInt(store.getValueInt(AnmMonitorModuleConfig.Values.DISK_SPACE_REPEAT_DAYS.getAddress()));
            if (diskSpaceRepeatDays.isPresent()) {
                builder.setDiskSpaceRepeatDays(diskSpaceRepeatDays);
            }
            
            Optional<String> traceFilename = store.getValue(AnmMonitorModuleConfig.Values.TRACE_FILENAME.getAddress());
            if (traceFilename.isPresent()) {
                builder.setTraceFilename(traceFilename);
            }
            
            // The trace level is read as a string and converted through the enum's fromString. As
            // with the int conversions, its key is already gone from the unknown options, so a
            // string that yields an empty result is not kept anywhere.
            Optional<AnmMonitorModuleConfigTraceLevel> traceLevel = AnmMonitorModuleConfigTraceLevel.fromString(store.getValue(AnmMonitorModuleConfig.Values.TRACE_LEVEL.getAddress()));
            if (traceLevel.isPresent()) {
                builder.setTraceLevel(traceLevel);
            }
            
            Optional<String> captureStreamFilename = store.getValue(AnmMonitorModuleConfig.Values.CAPTURE_STREAM_FILENAME.getAddress());
            if (captureStreamFilename.isPresent()) {
                builder.setCaptureStreamFilename(captureStreamFilename);
            }
            
            Optional<Boolean> captureStreamEnabled = store.getValueBool(AnmMonitorModuleConfig.Values.CAPTURE_STREAM_ENABLED.getAddress());
            if (captureStreamEnabled.isPresent()) {
                builder.setCaptureStreamEnabled(captureStreamEnabled);
            }
            
            Optional<Store> conditionEvents = store.getStore(AnmMonitorModuleConfig.Stores.CONDITION_EVENTS.getAddress());
            if (conditionEvents.isPresent()) {
                // When the key is missing, the Builder keeps its empty condition list, which is
                // exactly what store skips when writing. The round trip therefore stays stable
                // either way.
                builder.setConditionEvents(AmnMonitorConditionEventList.restore(conditionEvents.get()));
            }

            // Set last, after every known key has been read, from the copy with all Values and
            // Stores keys removed.
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }
        
        /**
         * One field per config field, with the same types, so the private config constructor can
         * copy them one to one.
         */
        private Optional<String> callHistoryDirectory;
        private Optional<StringList> callHistoryCustomHeaderNames;
        private Optional<Boolean> callHistoryDisable;
        private Optional<Boolean> callHistoryNoCleanup;
        private Optional<AnmMonitorModuleConfigCallHistoryMaxRecordsValue> callHistoryMaxRecords;
        private Optional<Count> callHistoryDeleteOlderDays;
        private Optional<Count> callHistoryRecordedFilesDeleteOlderDays;
        private Optional<Increment> callHistoryCleanupInterval;
        private Optional<AnmMonitorModuleDatabaseConfig> callHistoryDatabaseConfig;
        private Optional<Count> anonymizeAddressDigits;
        private Optional<String> eventLogDirectory;
        private Optional<Count> eventLogMaxMBytes;
        private Optional<Boolean> eventLogEnabled;
        private Optional<Boolean> eventLogSystemEnabled;
        private Optional<Store> eventLogBackendNames;
        private Optional<String> eventLogIncludeFilter;
        private Optional<String> eventLogExcludeFilter;
        private Optional<AnmMonitorModuleDatabaseConfig> eventLogDatabaseConfig;
        private Optional<Boolean> eventOnCallNoLicense;
        private Optional<Boolean> eventOnCallNoRoute;
        private Optional<Count> licenseExpiresWarningDays;
        private Optional<Count> licenseExpiresCriticalDays;
        private Optional<Count> licenseRepeatWarningDays;
        private Optional<Count> certificateExpiresWarningDays;
        private Optional<Count> certificateExpiresCriticalDays;
        private Optional<Count> certificateRepeatWarningDays;
        private Optional<Count> keepDisconnectedCallsSeconds;
        private Optional<Count> diskSpaceWarningLevel;
        private Optional<Count> diskSpaceCriticalLevel;
        private Optional<Count> diskSpaceRepeatDays;
        private Optional<String> traceFilename;
        private Optional<AnmMonitorModuleConfigTraceLevel> traceLevel;
        private Optional<String> captureStreamFilename;
        private Optional<Boolean> captureStreamEnabled;
        private AmnMonitorConditionEventList conditionEvents;
        private Store unknownOptions;

        /**
         * Optional fields start empty rather than null, and the two collections start as their
         * shared empty instances. This sets up the no-null rule the built config depends on.
         */
        private Builder() {

            this.callHistoryDirectory = Optional.empty();
            this.callHistoryCustomHeaderNames = Optional.empty();
            this.callHistoryDisable = Optional.empty();
            this.callHistoryNoCleanup = Optional.empty();
            this.callHistoryMaxRecords = Optional.empty();
            this.callHistoryDeleteOlderDays = Optional.empty();
            this.callHistoryRecordedFilesDeleteOlderDays = Optional.empty();
            this.callHistoryCleanupInterval = Optional.empty();
            this.callHistoryDatabaseConfig = Optional.empty();
            this.anonymizeAddressDigits = Optional.empty();
            this.eventLogDirectory = Optional.empty();
            this.eventLogMaxMBytes = Optional.empty();
            this.eventLogEnabled = Optional.empty();
            this.eventLogSystemEnabled = Optional.empty();
            this.eventLogBackendNames = Optional.empty();
            this.eventLogIncludeFilter = Optional.empty();
            this.eventLogExcludeFilter = Optional.empty();
            this.eventLogDatabaseConfig = Optional.empty();
            this.eventOnCallNoLicense = Optional.empty();
            this.eventOnCallNoRoute = Optional.empty();
            this.licenseExpiresWarningDays = Optional.empty();
            this.licenseExpiresCriticalDays = Optional.empty();
            this.licenseRepeatWarningDays = Optional.empty();
            this.certificateExpiresWarningDays = Optional.empty();
            this.certificateExpiresCriticalDays = Optional.empty();
            this.certificateRepeatWarningDays = Optional.empty();
            this.keepDisconnectedCallsSeconds = Optional.empty();
            this.diskSpaceWarningLevel = Optional.empty();
            this.diskSpaceCriticalLevel = Optional.empty();
            this.diskSpaceRepeatDays = Optional.empty();
            this.traceFilename = Optional.empty();
            this.traceLevel = Optional.empty();
            this.captureStreamFilename = Optional.empty();
            this.captureStreamEnabled = Optional.empty();
            this.conditionEvents = AmnMonitorConditionEventList.getEmptyInstance();
            this.unknownOptions = Store.getEmptyInstance();
        }

        /**
         * Copies references only. The source's fields are final and non-null, so the Builder
         * starts in a state that keeps the no-null rule.
         */
        private Builder(AnmMonitorModuleConfig source) {
            Arguments.checkNotNull(source, "source");

            this.callHistoryDirectory = source.callHistoryDirectory;
            this.callHistoryCustomHeaderNames = source.callHistoryCustomHeaderNames;
            this.callHistoryDisable = source.callHistoryDisable;
            this.callHistoryNoCleanup = source.callHistoryNoCleanup;
            this.callHistoryMaxRecords = source.callHistoryMaxRecords;
            this.callHistoryDeleteOlderDays = source.callHistoryDeleteOlderDays;
            this.callHistoryRecordedFilesDeleteOlderDays = source.callHistoryRecordedFilesDeleteOlderDays;
            this.callHistoryCleanupInterval = source.callHistoryCleanupInterval;
            this.callHistoryDatabaseConfig = source.callHistoryDatabaseConfig;
            this.anonymizeAddressDigits = source.anonymizeAddressDigits;
            this.eventLogDirectory = source.eventLogDirectory;
            this.eventLogMaxMBytes = source.eventLogMaxMBytes;
            this.eventLogEnabled = source.eventLogEnabled;
            this.eventLogSystemEnabled = source.eventLogSystemEnabled;
            this.eventLogBackendNames = source.eventLogBackendNames;
            this.eventLogIncludeFilter = source.eventLogIncludeFilter;
            this.eventLogExcludeFilter = source.eventLogExcludeFilter;
            this.eventLogDatabaseConfig = source.eventLogDatabaseConfig;
            this.eventOnCallNoLicense = source.eventOnCallNoLicense;
            this.eventOnCallNoRoute = source.eventOnCallNoRoute;
            this.licenseExpiresWarningDays = source.licenseExpiresWarningDays;
            this.licenseExpiresCriticalDays = source.licenseExpiresCriticalDays;
            this.licenseRepeatWarningDays = source.licenseRepeatWarningDays;
            this.certificateExpiresWarningDays = source.certificateExpiresWarningDays;
            this.certificateExpiresCriticalDays = source.certificateExpiresCriticalDays;
            this.certificateRepeatWarningDays = source.certificateRepeatWarningDays;
            this.keepDisconnectedCallsSeconds = source.keepDisconnectedCallsSeconds;
            this.diskSpaceWarningLevel = source.diskSpaceWarningLevel;
            this.diskSpaceCriticalLevel = source.diskSpaceCriticalLevel;
            this.diskSpaceRepeatDays = source.diskSpaceRepeatDays;
            this.traceFilename = source.traceFilename;
            this.traceLevel = source.traceLevel;
            this.captureStreamFilename = source.captureStreamFilename;
            this.captureStreamEnabled = source.captureStreamEnabled;
            this.conditionEvents = source.conditionEvents;
            this.unknownOptions = source.unknownOptions;
        }

        /**
         * Builder getters expose the current, possibly empty, value, so a caller can inspect or
         * merge before calling build.
         */
        public Optional<String> getCallHistoryDirectory() {
            return this.callHistoryDirectory;
        }

        /**
         * The Optional-taking setter is where each setting's null check happens. Passing an empty
         * Optional clears the setting, so store will omit the key.
         */
        public Builder setCallHistoryDirectory(Optional<String> callHistoryDirectory) {
            Arguments.checkNotNull(callHistoryDirectory, "callHistoryDirectory");

            this.callHistoryDirectory = callHistoryDirectory;
            return this;
        }
        
        /**
         * Wraps the value with Optional.of and delegates to the checking setter. What happens with
         * a null argument is decided by that Optional class.
         */
        public Builder setCallHistoryDirectory(String callHistoryDirectory) {
            return this.setCallHistoryDirectory(Optional.of(callHistoryDirectory));
        }

        public Optional<StringList> getCallHistoryCustomHeaderNames() {
            return this.callHistoryCustomHeaderNames;
        }

        public Builder setCallHistoryCustomHeaderNames(Optional<StringList> callHistoryCustomHeaderNames) {
            Arguments.checkNotNull(callHistoryCustomHeaderNames, "callHistoryCustomHeaderNames");

            this.callHistoryCustomHeaderNames = callHistoryCustomHeaderNames;
            return this;
        }
        
        public Builder setCallHistoryCustomHeaderNames(StringList callHistoryCustomHeaderNames) {
            return this.setCallHistoryCustomHeaderNames(Optional.of(callHistoryCustomHeaderNames));
        }

        public Optional<Boolean> getCallHistoryDisable() {
            return this.callHistoryDisable;
        }

        public Builder setCallHistoryDisable(Optional<Boolean> callHistoryDisable) {
            Arguments.checkNotNull(callHistoryDisable, "callHistoryDisable");

            this.callHistoryDisable = callHistoryDisable;
            return this;
        }
        
        /**
         * The boxed Boolean overload and the primitive overload below both end up in the
         * Optional-taking setter, so they behave alike for any non-null value.
         */
        public Builder setCallHistoryDisable(Boolean callHistoryDisable) {
            return this.setCallHistoryDisable(Optional.of(callHistoryDisable));
        }
        
        /**
         * Autoboxes the primitive before wrapping it, so a primitive argument can never reach the
         * Optional as null.
         */
        public Builder setCallHistoryDisable(boolean callHistoryDisable) {
            return this.setCallHistoryDisable(Optional.of(callHistoryDisable));
        }

        public Optional<Boolean> getCallHistoryNoCleanup() {
            return this.callHistoryNoCleanup;
        }

        public Builder setCallHistoryNoCleanup(Optional<Boolean> callHistoryNoCleanup) {
            Arguments.checkNotNull(callHistoryNoCleanup, "callHistoryNoCleanup");

            this.callHistoryNoCleanup = callHistoryNoCleanup;
            return this;
        }
        
        public Builder setCallHistoryNoCleanup(Boolean callHistoryNoCleanup) {
            return this.setCallHistoryNoCleanup(Optional.of(callHistoryNoCleanup));
        }
        
        public Builder setCallHistoryNoCleanup(boolean callHistoryNoCleanup) {
            return this.setCallHistoryNoCleanup(Optional.of(callHistoryNoCleanup));
        }

        public Optional<AnmMonitorModuleConfigCallHistoryMaxRecordsValue> getCallHistoryMaxRecords() {
            return this.callHistoryMaxRecords;
        }

        public Builder setCallHistoryMaxRecords(Optional<AnmMonitorModuleConfigCallHistoryMaxRecordsValue> callHistoryMaxRecords) {
            Arguments.checkNotNull(callHistoryMaxRecords, "callHistoryMaxRecords");

            this.callHistoryMaxRecords = callHistoryMaxRecords;
            return this;
        }
        
        public Builder setCallHistoryMaxRecords(AnmMonitorModuleConfigCallHistoryMaxRecordsValue callHistoryMaxRecords) {
            return this.setCallHistoryMaxRecords(Optional.of(callHistoryMaxRecords));
        }
        
        /**
         * Turns the int into the max-records value type through valueOf, which owns any check on
         * the number, then goes through the wrapping overload and the null check.
         */
        public Builder setCallHistoryMaxRecords(int callHistoryMaxRecords) {
            return this.setCallHistoryMaxRecords(AnmMonitorModuleConfigCallHistoryMaxRecordsValue.valueOf(callHistoryMaxRecords));
        }

        public Optional<Count> getCallHistoryDeleteOlderDays() {
            return this.callHistoryDeleteOlderDays;
        }

        public Builder setCallHistoryDeleteOlderDays(Optional<Count> callHistoryDeleteOlderDays) {
            Arguments.checkNotNull(callHistoryDeleteOlderDays, "callHistoryDeleteOlderDays");

            this.callHistoryDeleteOlderDays = callHistoryDeleteOlderDays;
            return this;
        }
        
        public Builder setCallHistoryDeleteOlderDays(Count callHistoryDeleteOlderDays) {
            return this.setCallHistoryDeleteOlderDays(Optional.of(callHistoryDeleteOlderDays));
        }
        
        /**
         * Count.valueOf does the conversion here and in every other int overload for a Count
         * setting below. Any range rule comes from Count, not from this Builder.
         */
        public Builder setCallHistoryDeleteOlderDays(int callHistoryDeleteOlderDays) {
            return this.setCallHistoryDeleteOlderDays(Count.valueOf(callHistoryDeleteOlderDays));
        }

        public Optional<Count> getCallHistoryRecordedFilesDeleteOlderDays() {
            return this.callHistoryRecordedFilesDeleteOlderDays;
        }

        public Builder setCallHistoryRecordedFilesDeleteOlderDays(Optional<Count> callHistoryRecordedFilesDeleteOlderDays) {
            Arguments.checkNotNull(callHistoryRecordedFilesDeleteOlderDays, "callHistoryRecordedFilesDeleteOlderDays");

            this.callHistoryRecordedFilesDeleteOlderDays = callHistoryRecordedFilesDeleteOlderDays;
            return this;
        }
        
        public Builder setCallHistoryRecordedFilesDeleteOlderDays(Count callHistoryRecordedFilesDeleteOlderDays) {
            return this.setCallHistoryRecordedFilesDeleteOlderDays(Optional.of(callHistoryRecordedFilesDeleteOlderDays));
        }
        
        public Builder setCallHistoryRecordedFilesDeleteOlderDays(int callHistoryRecordedFilesDeleteOlderDays) {
            return this.setCallHistoryRecordedFilesDeleteOlderDays(Count.valueOf(callHistoryRecordedFilesDeleteOlderDays));
        }

        public Optional<Increment> getCallHistoryCleanupInterval() {
            return this.callHistoryCleanupInterval;
        }

        public Builder setCallHistoryCleanupInterval(Optional<Increment> callHistoryCleanupInterval) {
            Arguments.checkNotNull(callHistoryCleanupInterval, "callHistoryCleanupInterval");

            this.callHistoryCleanupInterval = callHistoryCleanupInterval;
            return this;
        }
        
        /**
         * There is no primitive overload beside this one; the int form comes a little further
         * down, after the database config setters, and converts through Increment.valueOf.
         */
        public Builder setCallHistoryCleanupInterval(Increment callHistoryCleanupInterval) {
            return this.setCallHistoryCleanupInterval(Optional.of(callHistoryCleanupInterval));
        }

        public Optional<AnmMonitorModuleDatabaseConfig> getCallHistoryDatabaseConfig() {
            return this.callHistoryDatabaseConfig;
        }

        /**
         * Takes an already built database config, not a Store. Use the config type's restore first
         * when starting from stored data.
         */
        public Builder setCallHistoryDatabaseConfig(Optional<AnmMonitorModuleDatabaseConfig> callHistoryDatabaseConfig) {
            Arguments.checkNotNull(callHistoryDatabaseConfig, "callHistoryDatabaseConfig");

            this.callHistoryDatabaseConfig = callHistoryDatabaseConfig;
            return this;
        }
        
        public Builder setCallHistoryDatabaseConfig(AnmMonitorModuleDatabaseConfig callHistoryDatabaseConfig) {
            return this.setCallHistoryDatabaseConfig(Optional.of(callHistoryDatabaseConfig));
        }
        
        /**
         * Int form of the cleanup interval setter. It sits apart from its siblings but follows the
         * same path: convert, wrap, then check for null.
         */
        public Builder setCallHistoryCleanupInterval(int callHistoryCleanupInterval) {
            return this.setCallHistoryCleanupInterval(Increment.valueOf(callHistoryCleanupInterval));
        }

        public Optional<Count> getAnonymizeAddressDigits() {
            return this.anonymizeAddressDigits;
        }

        public Builder setAnonymizeAddressDigits(Optional<Count> anonymizeAddressDigits) {
            Arguments.checkNotNull(anonymizeAddressDigits, "anonymizeAddressDigits");

            this.anonymizeAddressDigits = anonymizeAddressDigits;
            return this;
        }
        
        public Builder setAnonymizeAddressDigits(Count anonymizeAddressDigits) {
            return this.setAnonymizeAddressDigits(Optional.of(anonymizeAddressDigits));
        }
        
        public Builder setAnonymizeAddressDigits(int anonymizeAddressDigits) {
            return this.setAnonymizeAddressDigits(Count.valueOf(anonymizeAddressDigits));
        }

        public Optional<String> getEventLogDirectory() {
            return this.eventLogDirectory;
        }

        public Builder setEventLogDirectory(Optional<String> eventLogDirectory) {
            Arguments.checkNotNull(eventLogDirectory, "eventLogDirectory");

            this.eventLogDirectory = eventLogDirectory;
            return this;
        }
        
        public Builder setEventLogDirectory(String eventLogDirectory) {
            return this.setEventLogDirectory(Optional.of(eventLogDirectory));
        }

        public Optional<Count> getEventLogMaxMBytes() {
            return this.eventLogMaxMBytes;
        }

        public Builder setEventLogMaxMBytes(Optional<Count> eventLogMaxMBytes) {
            Arguments.checkNotNull(eventLogMaxMBytes, "eventLogMaxMBytes");

            this.eventLogMaxMBytes = eventLogMaxMBytes;
            return this;
        }
        
        public Builder setEventLogMaxMBytes(Count eventLogMaxMBytes) {
            return this.setEventLogMaxMBytes(Optional.of(eventLogMaxMBytes));
        }
        
        public Builder setEventLogMaxMBytes(int eventLogMaxMBytes) {
            return this.setEventLogMaxMBytes(Count.valueOf(eventLogMaxMBytes));
        }

        public Optional<Boolean> getEventLogEnabled() {
            return this.eventLogEnabled;
        }

        public Builder setEventLogEnabled(Optional<Boolean> eventLogEnabled) {
            Arguments.checkNotNull(eventLogEnabled, "eventLogEnabled");

            this.eventLogEnabled = eventLogEnabled;
            return this;
        }
        
        public Builder setEventLogEnabled(Boolean eventLogEnabled) {
            return this.setEventLogEnabled(Optional.of(eventLogEnabled));
        }
        
        public Builder setEventLogEnabled(boolean eventLogEnabled) {
            return this.setEventLogEnabled(Optional.of(eventLogEnabled));
        }

        public Optional<Boolean> getEventLogSystemEnabled() {
            return this.eventLogSystemEnabled;
        }

        public Builder setEventLogSystemEnabled(Optional<Boolean> eventLogSystemEnabled) {
            Arguments.checkNotNull(eventLogSystemEnabled, "eventLogSystemEnabled");

            this.eventLogSystemEnabled = eventLogSystemEnabled;
            return this;
        }
        
        public Builder setEventLogSystemEnabled(Boolean eventLogSystemEnabled) {
            return this.setEventLogSystemEnabled(Optional.of(eventLogSystemEnabled));
        }
        
        public Optional<AnmMonitorModuleDatabaseConfig> getEventLogDatabaseConfig() {
            return this.eventLogDatabaseConfig;
        }
        
        public Builder setEventLogDatabaseConfig(Optional<AnmMonitorModuleDatabaseConfig> eventLogDatabaseConfig) {
            Arguments.checkNotNull(eventLogDatabaseConfig, "eventLogDatabaseConfig");

            this.eventLogDatabaseConfig = eventLogDatabaseConfig;
            return this;
        }
        
        public Builder setEventLogDatabaseConfig(AnmMonitorModuleDatabaseConfig eventLogDatabaseConfig) {
            return this.setEventLogDatabaseConfig(Optional.of(eventLogDatabaseConfig));
        }
        
        /**
         * Primitive overload for the system event log flag, placed after the database config
         * setters but delegating like the other boolean overloads.
         */
        public Builder setEventLogSystemEnabled(boolean eventLogSystemEnabled) {
            return this.setEventLogSystemEnabled(Optional.of(eventLogSystemEnabled));
        }

        public Optional<Store> getEventLogBackendNames() {
            return this.eventLogBackendNames;
        }

        public Builder setEventLogBackendNames(Optional<Store> eventLogBackendNames) {
            Arguments.checkNotNull(eventLogBackendNames, "eventLogBackendNames");

            this.eventLogBackendNames = eventLogBackendNames;
            return this;
        }
        
        /**
         * The Store is kept as given and later written unchanged by store. Its inner keys are not
         * checked here.
         */
        public Builder setEventLogBackendNames(Store eventLogBackendNames) {
            return this.setEventLogBackendNames(Optional.of(eventLogBackendNames));
        }

        public Optional<String> getEventLogIncludeFilter() {
            return this.eventLogIncludeFilter;
        }

        public Builder setEventLogIncludeFilter(Optional<String> eventLogIncludeFilter) {
            Arguments.checkNotNull(eventLogIncludeFilter, "eventLogIncludeFilter");

            this.eventLogIncludeFilter = eventLogIncludeFilter;
            return this;
        }
        
        public Builder setEventLogIncludeFilter(String eventLogIncludeFilter) {
            return this.setEventLogIncludeFilter(Optional.of(eventLogIncludeFilter));
        }

        public Optional<String> getEventLogExcludeFilter() {
            return this.eventLogExcludeFilter;
        }

        public Builder setEventLogExcludeFilter(Optional<String> eventLogExcludeFilter) {
            Arguments.checkNotNull(eventLogExcludeFilter, "eventLogExcludeFilter");

            this.eventLogExcludeFilter = eventLogExcludeFilter;
            return this;
        }
        
        public Builder setEventLogExcludeFilter(String eventLogExcludeFilter) {
            return this.setEventLogExcludeFilter(Optional.of(eventLogExcludeFilter));
        }

        public Optional<Boolean> getEventOnCallNoLicense() {
            return this.eventOnCallNoLicense;
        }

        public Builder setEventOnCallNoLicense(Optional<Boolean> eventOnCallNoLicense) {
            Arguments.checkNotNull(eventOnCallNoLicense, "eventOnCallNoLicense");

            this.eventOnCallNoLicense = eventOnCallNoLicense;
            return this;
        }
        
        public Builder setEventOnCallNoLicense(Boolean eventOnCallNoLicense) {
            return this.setEventOnCallNoLicense(Optional.of(eventOnCallNoLicense));
        }
        
        public Builder setEventOnCallNoLicense(boolean eventOnCallNoLicense) {
            return this.setEventOnCallNoLicense(Optional.of(eventOnCallNoLicense));
        }

        public Optional<Boolean> getEventOnCallNoRoute() {
            return this.eventOnCallNoRoute;
        }

        public Builder setEventOnCallNoRoute(Optional<Boolean> eventOnCallNoRoute) {
            Arguments.checkNotNull(eventOnCallNoRoute, "eventOnCallNoRoute");

            this.eventOnCallNoRoute = eventOnCallNoRoute;
            return this;
        }
        
        public Builder setEventOnCallNoRoute(Boolean eventOnCallNoRoute) {
            return this.setEventOnCallNoRoute(Optional.of(eventOnCallNoRoute));
        }
        
        public Builder setEventOnCallNoRoute(boolean eventOnCallNoRoute) {
            return this.setEventOnCallNoRoute(Optional.of(eventOnCallNoRoute));
        }

        public Optional<Count> getLicenseExpiresWarningDays() {
            return this.licenseExpiresWarningDays;
        }

        public Builder setLicenseExpiresWarningDays(Optional<Count> licenseExpiresWarningDays) {
            Arguments.checkNotNull(licenseExpiresWarningDays, "licenseExpiresWarningDays");

            this.licenseExpiresWarningDays = licenseExpiresWarningDays;
            return this;
        }
        
        public Builder setLicenseExpiresWarningDays(Count licenseExpiresWarningDays) {
            return this.setLicenseExpiresWarningDays(Optional.of(licenseExpiresWarningDays));
        }
        
        public Builder setLicenseExpiresWarningDays(int licenseExpiresWarningDays) {
            return this.setLicenseExpiresWarningDays(Count.valueOf(licenseExpiresWarningDays));
        }

        public Optional<Count> getLicenseExpiresCriticalDays() {
            return this.licenseExpiresCriticalDays;
        }

        public Builder setLicenseExpiresCriticalDays(Optional<Count> licenseExpiresCriticalDays) {
            Arguments.checkNotNull(licenseExpiresCriticalDays, "licenseExpiresCriticalDays");

            this.licenseExpiresCriticalDays = licenseExpiresCriticalDays;
            return this;
        }
        
        public Builder setLicenseExpiresCriticalDays(Count licenseExpiresCriticalDays) {
            return this.setLicenseExpiresCriticalDays(Optional.of(licenseExpiresCriticalDays));
        }
        
        public Builder setLicenseExpiresCriticalDays(int licenseExpiresCriticalDays) {
            return this.setLicenseExpiresCriticalDays(Count.valueOf(licenseExpiresCriticalDays));
        }

        public Optional<Count> getLicenseRepeatWarningDays() {
            return this.licenseRepeatWarningDays;
        }

        public Builder setLicenseRepeatWarningDays(Optional<Count> licenseRepeatWarningDays) {
            Arguments.checkNotNull(licenseRepeatWarningDays, "licenseRepeatWarningDays");

            this.licenseRepeatWarningDays = licenseRepeatWarningDays;
            return this;
        }
        
        public Builder setLicenseRepeatWarningDays(Count licenseRepeatWarningDays) {
            return this.setLicenseRepeatWarningDays(Optional.of(licenseRepeatWarningDays));
        }
        
        public Builder setLicenseRepeatWarningDays(int licenseRepeatWarningDays) {
            return this.setLicenseRepeatWarningDays(Count.valueOf(licenseRepeatWarningDays));
        }

        public Optional<Count> getCertificateExpiresWarningDays() {
            return this.certificateExpiresWarningDays;
        }

        public Builder setCertificateExpiresWarningDays(Optional<Count> certificateExpiresWarningDays) {
            Arguments.checkNotNull(certificateExpiresWarningDays, "certificateExpiresWarningDays");

            this.certificateExpiresWarningDays = certificateExpiresWarningDays;
            return this;
        }
        
        public Builder setCertificateExpiresWarningDays(Count certificateExpiresWarningDays) {
            return this.setCertificateExpiresWarningDays(Optional.of(certificateExpiresWarningDays));
        }
        
        public Builder setCertificateExpiresWarningDays(int certificateExpiresWarningDays) {
            return this.setCertificateExpiresWarningDays(Count.valueOf(certificateExpiresWarningDays));
        }

        public Optional<Count> getCertificateExpiresCriticalDays() {
            return this.certificateExpiresCriticalDays;
        }

        public Builder setCertificateExpiresCriticalDays(Optional<Count> certificateExpiresCriticalDays) {
            Arguments.checkNotNull(certificateExpiresCriticalDays, "certificateExpiresCriticalDays");

            this.certificateExpiresCriticalDays = certificateExpiresCriticalDays;
            return this;
        }
        
        public Builder setCertificateExpiresCriticalDays(Count certificateExpiresCriticalDays) {
            return this.setCertificateExpiresCriticalDays(Optional.of(certificateExpiresCriticalDays));
        }
        
        public Builder setCertificateExpiresCriticalDays(int certificateExpiresCriticalDays) {
            return this.setCertificateExpiresCriticalDays(Count.valueOf(certificateExpiresCriticalDays));
        }

        public Optional<Count> getCertificateRepeatWarningDays() {
            return this.certificateRepeatWarningDays;
        }

        public Builder setCertificateRepeatWarningDays(Optional<Count> certificateRepeatWarningDays) {
            Arguments.checkNotNull(certificateRepeatWarningDays, "certificateRepeatWarningDays");

            this.certificateRepeatWarningDays = certificateRepeatWarningDays;
            return this;
        }
        
        public Builder setCertificateRepeatWarningDays(Count certificateRepeatWarningDays) {
            return this.setCertificateRepeatWarningDays(Optional.of(certificateRepeatWarningDays));
        }
        
        public Builder setCertificateRepeatWarningDays(int certificateRepeatWarningDays) {
            return this.setCertificateRepeatWarningDays(Count.valueOf(certificateRepeatWarningDays));
        }

        public Optional<Count> getKeepDisconnectedCallsSeconds() {
            return this.keepDisconnectedCallsSeconds;
        }

        public Builder setKeepDisconnectedCallsSeconds(Optional<Count> keepDisconnectedCallsSeconds) {
            Arguments.checkNotNull(keepDisconnectedCallsSeconds, "keepDisconnectedCallsSeconds");

            this.keepDisconnectedCallsSeconds = keepDisconnectedCallsSeconds;
            return this;
        }
        
        public Builder setKeepDisconnectedCallsSeconds(Count keepDisconnectedCallsSeconds) {
            return this.setKeepDisconnectedCallsSeconds(Optional.of(keepDisconnectedCallsSeconds));
        }
        
        public Builder setKeepDisconnectedCallsSeconds(int keepDisconnectedCallsSeconds) {
            return this.setKeepDisconnectedCallsSeconds(Count.valueOf(keepDisconnectedCallsSeconds));
        }

        public Optional<Count> getDiskSpaceWarningLevel() {
            return this.diskSpaceWarningLevel;
        }

        public Builder setDiskSpaceWarningLevel(Optional<Count> diskSpaceWarningLevel) {
            Arguments.checkNotNull(diskSpaceWarningLevel, "diskSpaceWarningLevel");

            this.diskSpaceWarningLevel = diskSpaceWarningLevel;
            return this;
        }
        
        public Builder setDiskSpaceWarningLevel(Count diskSpaceWarningLevel) {
            return this.setDiskSpaceWarningLevel(Optional.of(diskSpaceWarningLevel));
        }
        
        public Builder setDiskSpaceWarningLevel(int diskSpaceWarningLevel) {
            return this.setDiskSpaceWarningLevel(Count.valueOf(diskSpaceWarningLevel));
        }

        public Optional<Count> getDiskSpaceCriticalLevel() {
            return this.diskSpaceCriticalLevel;
        }

        public Builder setDiskSpaceCriticalLevel(Optional<Count> diskSpaceCriticalLevel) {
            Arguments.checkNotNull(diskSpaceCriticalLevel, "diskSpaceCriticalLevel");

            this.diskSpaceCriticalLevel = diskSpaceCriticalLevel;
            return this;
        }
        
        public Builder setDiskSpaceCriticalLevel(Count diskSpaceCriticalLevel) {
            return this.setDiskSpaceCriticalLevel(Optional.of(diskSpaceCriticalLevel));
        }
        
        public Builder setDiskSpaceCriticalLevel(int diskSpaceCriticalLevel) {
            return this.setDiskSpaceCriticalLevel(Count.valueOf(diskSpaceCriticalLevel));
        }

        public Optional<Count> getDiskSpaceRepeatDays() {
            return this.diskSpaceRepeatDays;
        }

        public Builder setDiskSpaceRepeatDays(Optional<Count> diskSpaceRepeatDays) {
            Arguments.checkNotNull(diskSpaceRepeatDays, "diskSpaceRepeatDays");

            this.diskSpaceRepeatDays = diskSpaceRepeatDays;
            return this;
        }
        
        public Builder setDiskSpaceRepeatDays(Count diskSpaceRepeatDays) {
            return this.setDiskSpaceRepeatDays(Optional.of(diskSpaceRepeatDays));
        }
        
        public Builder setDiskSpaceRepeatDays(int diskSpaceRepeatDays) {
            return this.setDiskSpaceRepeatDays(Count.valueOf(diskSpaceRepeatDays));
        }

        public Optional<String> getTraceFilename() {
            return this.traceFilename;
        }

        public Builder setTraceFilename(Optional<String> traceFilename) {
            Arguments.checkNotNull(traceFilename, "traceFilename");

            this.traceFilename = traceFilename;
            return this;
        }
        
        public Builder setTraceFilename(String traceFilename) {
            return this.setTraceFilename(Optional.of(traceFilename));
        }

        public Optional<AnmMonitorModuleConfigTraceLevel> getTraceLevel() {
            return this.traceLevel;
        }

        public Builder setTraceLevel(Optional<AnmMonitorModuleConfigTraceLevel> traceLevel) {
            Arguments.checkNotNull(traceLevel, "traceLevel");

            this.traceLevel = traceLevel;
            return this;
        }
        
        /**
         * Any enum constant, including NONE, counts as present and is written by store. Only an
         * empty Optional leaves the trace level out.
         */
        public Builder setTraceLevel(AnmMonitorModuleConfigTraceLevel traceLevel) {
            return this.setTraceLevel(Optional.of(traceLevel));
        }

        public Optional<String> getCaptureStreamFilename() {
            return this.captureStreamFilename;
        }

        public Builder setCaptureStreamFilename(Optional<String> captureStreamFilename) {
            Arguments.checkNotNull(captureStreamFilename, "captureStreamFilename");

            this.captureStreamFilename = captureStreamFilename;
            return this;
        }
        
        public Builder setCaptureStreamFilename(String captureStreamFilename) {
            return this.setCaptureStreamFilename(Optional.of(captureStreamFilename));
        }

        public Optional<Boolean> getCaptureStreamEnabled() {
            return this.captureStreamEnabled;
        }

        public Builder setCaptureStreamEnabled(Optional<Boolean> captureStreamEnabled) {
            Arguments.checkNotNull(captureStreamEnabled, "captureStreamEnabled");

            this.captureStreamEnabled = captureStreamEnabled;
            return this;
        }
        
        public Builder setCaptureStreamEnabled(Boolean captureStreamEnabled) {
            return this.setCaptureStreamEnabled(Optional.of(captureStreamEnabled));
        }
        
        public Builder setCaptureStreamEnabled(boolean captureStreamEnabled) {
            return this.setCaptureStreamEnabled(Optional.of(captureStreamEnabled));
        }

        public AmnMonitorConditionEventList getConditionEvents() {
            return this.conditionEvents;
        }

        /**
         * This setting is not Optional. To clear it, pass the empty instance,
         * AmnMonitorConditionEventList.getEmptyInstance(), which store treats as absent.
         */
        public Builder setConditionEvents(AmnMonitorConditionEventList conditionEvents) {
            Arguments.checkNotNull(conditionEvents, "conditionEvents");

            this.conditionEvents = conditionEvents;
            return this;
        }

        public Store getUnknownOptions() {
            return this.unknownOptions;
        }

        /**
         * Replaces all leftover entries at once rather than adding to them. restore calls it last
         * with the Store left after removing known keys.
         */
        public Builder setUnknownOptions(Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;
            return this;
        }

        /**
         * Each call creates a new config that shares field references with the Builder. The
         * Builder can be changed and built again without affecting configs built earlier.
         */
        public AnmMonitorModuleConfig build() {
            return new AnmMonitorModuleConfig(this);
        }

        /**
         * Builds a temporary config just to render it, so the result matches what store would give
         * after an explicit build.
         */
        public Store store(boolean includeDefaults, boolean includePrivateData) {
            return build().store(includeDefaults, includePrivateData);
        }

        @Override
        public int hashCode() {
            return build().hashCode();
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
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * Keys for the scalar settings. Each string is the Store key both written and read, so
     * renaming one changes the stored format. restore walks values() to strip these keys from
     * unknown options, so each scalar setting needs exactly one constant here. The constant order
     * affects nothing, since store writes in field order.
     */
    private static enum Values implements StoreField {
        
        CALL_HISTORY_DIRECTORY("callHistoryDirectory"),
        CALL_HISTORY_DISABLE("callHistoryDisable"),
        CALL_HISTORY_NO_CLEANUP("callHistoryNoCleanup"),
        CALL_HISTORY_MAX_RECORDS("callHistoryMaxRecords"),
        CALL_HISTORY_DELETE_OLDER_DAYS("callHistoryDeleteOlderDays"),
        CALL_HISTORY_RECORDED_FILES_DELETE_OLDER_DAYS("callHistoryRecordedFilesDeleteOlderDays"),
        CALL_HISTORY_CLEANUP_INTERVAL("callHistoryCleanupInterval"),
        ANONYMIZE_ADDRESS_DIGITS("anonymizeAddressDigits"),
        EVENT_LOG_DIRECTORY("eventLogDirectory"),
        EVENT_LOG_MAX_MBYTES("eventLogMaxMBytes"),
        EVENT_LOG_ENABLED("eventLogEnabled"),
        EVENT_LOG_SYSTEM_ENABLED("eventLogSystemEnabled"),
        EVENT_ON_CALL_NO_LICENSE("eventOnCallNoLicense"),
        EVENT_ON_CALL_NO_ROUTE("eventOnCallNoRoute"),
        EVENT_LOG_INCLUDE_FILTER("eventLogIncludeFilter"),
        EVENT_LOG_EXCLUDE_FILTER("eventLogExcludeFilter"),
        LICENSE_EXPIRES_WARNING_DAYS("licenseExpiresWarningDays"),
        LICENSE_EXPIRES_CRITICAL_DAYS("licenseExpiresCriticalDays"),
        LICENSE_REPEAT_WARNING_DAYS("licenseRepeatWarningDays"),
        CERTIFICATE_EXPIRES_WARNING_DAYS("certificateExpiresWarningDays"),
        CERTIFICATE_EXPIRES_CRITICAL_DAYS("certificateExpiresCriticalDays"),
        CERTIFICATE_REPEAT_WARNING_DAYS("certificateRepeatWarningDays"),
        KEEP_DISCONNECTED_CALLS_SECONDS("keepDisconnectedCallsSeconds"),
        DISK_SPACE_WARNING_LEVEL("diskSpaceWarningLevel"),
        DISK_SPACE_CRITICAL_LEVEL("diskSpaceCriticalLevel"),
        DISK_SPACE_REPEAT_DAYS("diskSpaceRepeatDays"),
        TRACE_FILENAME("traceFilename"),
        TRACE_LEVEL("traceLevel"),
        CAPTURE_STREAM_FILENAME("captureStreamFilename"),
        CAPTURE_STREAM_ENABLED("captureStreamEnabled");

        private final StoreAddress address;

        private Values(String address) {
            Arguments.checkNotNull(address, "address");

            // The StoreAddress is created once per constant when the enum initialises and reused
            // on every store and restore call.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Keys for settings held as nested stores, which restore reads with getStore and strips with
     * delStore. The two database option keys spell DataBase with a capital B, unlike their field
     * names. store and restore both go through these constants, so they agree, and existing stored
     * data uses this spelling.
     */
    private static enum Stores implements StoreField {
        
        CALL_HISTORY_CUSTOM_HEADER_NAMES("callHistoryCustomHeaderNames"),
        EVENT_LOG_BACKEND_NAMES("eventLogBackendNames"),
        CALL_HISTORY_DATABASE_OPTIONS("callHistoryDataBaseOptions"),
        EVENT_LOG_DATABASE_OPTIONS("eventLogDataBaseOptions"),
        /**
         * The condition events key is written only when the list is non-empty. It is still
         * stripped from unknown options on restore whether or not it is present.
         */
        CONDITION_EVENTS("conditionEvents");

        private final StoreAddress address;

        private Stores(String address) {
            Arguments.checkNotNull(address, "address");

            // As with Values, the address is built once per constant and shared by every store and
            // restore call.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
