package de.galberex.xzwo.anm_monitor.call_history;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Count;
import de.galberex.base.Date;
import de.galberex.base.DateTime;
import de.galberex.base.Defaultable;
import de.galberex.base.Duration;
import de.galberex.base.EpochTimestamp;
import de.galberex.base.NotEmptyString;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.Time;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.anm_monitor.AnmMonitorDateUtils;
import de.galberex.xzwo.anm_monitor.AnmMonitorMediaForwarderMode;
import de.galberex.xzwo.anm_monitor.AnmMonitorPriority;
import de.galberex.xzwo.anm_monitor.AnmMonitorRecordingMode;
import de.galberex.xzwo.anm_monitor.AnmMonitorSessionTerminationOriginator;
import de.galberex.xzwo.anm_monitor.AnmMonitorTimeUtils;
import de.galberex.xzwo.in.InAddress;
import de.galberex.xzwo.pb.tag.PbTagDefinitionSet;
import de.galberex.xzwo.sipbn.SipbnSipIri;

/**
 * Represents a session entry extracted from an AnyNode call history file.
 */
public final class AnmMonitorCallHistorySession {
    /**
     * Parses a store and returns a new AnyNode call history session instance.
     *
     * @param store the store
     * @return the call history session
     * @throws PbRestorationException
     */
    public static AnmMonitorCallHistorySession restore(Store store) throws PbRestorationException {
        // Restoring goes through the builder so that the same null checks and defaults apply as
        // for code-built sessions.
        return Builder.restore(store).build();
    }

    private final Date date;
    private final Time startTime;
    private final Optional<Time> connectTime;
    private final Time endTime;
    private final Optional<EpochTimestamp> startTimestamp;
    private final Optional<EpochTimestamp> connectTimestamp;
    private final Optional<EpochTimestamp> endTimestamp;
    private final int startTimezoneSeconds;
    private final int connectTimezoneSeconds;
    private final int endTimezoneSeconds;
    private final Duration duration;
    private final Optional<Duration> connectDuration;
    private final Optional<AnmMonitorCallHistoryCallResult> result;
    private final Optional<String> node;
    private final Optional<NotEmptyString> route;
    private final Optional<AnmMonitorCallHistoryRouteEstablishType> routeEstablishType;
    private final boolean usesRouteSupervision;
    private final Optional<SipbnSipIri> inFromUri;
    private final String inFromName;
    private final Optional<SipbnSipIri> inToUri;
    private final String inToName;
    private final Optional<SipbnSipIri> outFromUri;
    private final String outFromName;
    private final Optional<SipbnSipIri> outToUri;
    private final String outToName;
    private final Optional<AnmMonitorMediaForwarderMode> mediaForwarderMode;
    private final Optional<AnmMonitorSessionTerminationOriginator> terminatedBy;
    private final String anynodeVersion;
    private final boolean usesRegistration;
    private final Optional<Count> cpuUsagePeak;
    private final Optional<Count> cpuUsageAverage;
    private final Optional<Count> memoryUsagePeak;
    private final Optional<Count> memoryUsageAverage;
    private final Optional<Count> inUseSessions;
    private final Optional<String> systemIdentifier;
    private final Optional<String> sessionIdentifier;
    private final Optional<InAddress> initiatingIpAddress;
    private final String redirectTo;
    private final Optional<AnmMonitorPriority> priority;
    private final Optional<AnmMonitorRecordingMode> recordingMode;
    private final Defaultable<PbTagDefinitionSet> addressTags;

    /**
     * Creates and initializes a new immutable AnyNode session from call history.
     *
     * @param builder the builder
     */
    private AnmMonitorCallHistorySession(Builder builder) {
        // All mandatory fields were already null-checked by the builder setters, so the
        // constructor only copies references.
        Arguments.checkNotNull(builder, "builder");

        this.date = builder.date;
        this.startTime = builder.startTime;
        this.connectTime = builder.connectTime;
        this.endTime = builder.endTime;
        this.startTimestamp = builder.startTimestamp;
        this.connectTimestamp = builder.connectTimestamp;
        this.endTimestamp = builder.endTimestamp;
        this.startTimezoneSeconds = builder.startTimezoneSeconds;
        this.connectTimezoneSeconds = builder.connectTimezoneSeconds;
        this.endTimezoneSeconds = builder.endTimezoneSeconds;
        this.duration = builder.duration;
        this.connectDuration = builder.connectDuration;
        this.result = builder.result;
        this.node = builder.node;
        this.route = builder.route;
        this.routeEstablishType = builder.routeEstablishType;
        this.usesRouteSupervision = builder.usesRouteSupervision;
        this.inFromUri = builder.inFromUri;
        this.inFromName = builder.inFromName;
        this.inToUri = builder.inToUri;
        this.inToName = builder.inToName;
        this.outFromUri = builder.outFromUri;
        this.outFromName = builder.outFromName;
        this.outToUri = builder.outToUri;
        this.outToName = builder.outToName;
        this.mediaForwarderMode = builder.mediaForwarderMode;
        this.terminatedBy = builder.terminatedBy;
        this.anynodeVersion = builder.anynodeVersion;
        this.usesRegistration = builder.usesRegistration;
        this.cpuUsagePeak = builder.cpuUsagePeak;
        this.cpuUsageAverage = builder.cpuUsageAverage;
        this.memoryUsagePeak = builder.memoryUsagePeak;
        this.memoryUsageAverage = builder.memoryUsageAverage;
        this.inUseSessions = builder.inUseSessions;
        this.systemIdentifier = builder.systemIdentifier;
        this.sessionIdentifier = builder.sessionIdentifier;
        this.initiatingIpAddress = builder.initiatingIpAddress;
        this.redirectTo = builder.redirectTo;
        this.priority = builder.priority;
        this.recordingMode = builder.recordingMode;
        this.addressTags = builder.addressTags;
    }

    /**
     * Returns the date of the ticket.
     *
     * @return the date of the ticket
     */
    public Date getDate() {
        return this.date;
    }

    /**
     * Returns the start time of the ticket.
     *
     * @return the start time of the ticket
     */
    public Time getStartTime() {
        return this.startTime;
    }

    /**
     * Returns the start date time of the ticket combined from date and start time.
     *
     * @return the start date time of the ticket
     */
    public DateTime getStartDateTime() {
        // The start time is always placed on the date field itself, with no day adjustment.
        return DateTime.newInstance(date, startTime);
    }

    /**
     * Returns the connect time of the ticket.
     *
     * @return the connect time of the ticket
     */
    public Optional<Time> getConnectTime() {
        return connectTime;
    }

    /**
     * Returns the connect date time of the ticket combined from date and connect time.<br>
     * <br>
     * If the connect time is after or equal to the start time, the date will remain the same respectively the ticket
     * has no part of the connected session on the next day.<br>
     * If the connect time is before the start time, the date will be +1 day respectively the ticket has
     * a part of the connected session on the next day.
     *
     * @return the connect date time of the ticket
     */
    public Optional<DateTime> getConnectDateTime() {
        if (!connectTime.isPresent()) {
            return Optional.empty();
        }

        // Option 1: Compute date and time.
        final DateTime connectDateTime = DateTime.newInstance(date, connectTime.get());
        // Equal times count as the same day, so a connect at exactly the start time never rolls
        // over. Example: start 23:50 and connect 00:05 fail this test, so the connect moves to the
        // next day.
        if (this.startTime.compareTo(connectTime.get()) <= 0) {
            return Optional.of(connectDateTime);
        }

        // Option 2: Enable +1 day.
        return Optional.of(connectDateTime.addDays(1));
    }

    /**
     * Returns the end time of the ticket.
     *
     * @return the end time of the ticket
     */
    public Time getEndTime() {
        return this.endTime;
    }

    /**
     * Returns the end date time of the ticket combined from date and end time.<br>
     * <br>
     * If the end time is after or equal to the start time, the date will remain the same respectively the ticket has
     * no part of the session on the next day.<br>
     * If the end time is before the start time, the date will be +1 day respectively the ticket has
     * a part of the session on the next day.
     *
     * @return the end date time of the ticket
     */
    public DateTime getEndDateTime() {
        // Option 1: Compute date and time.
        final DateTime endDateTime = DateTime.newInstance(date, endTime);
        // Same rule as for the connect time: an end time equal to or after the start stays on the
        // start day. Example: start 22:00 and end 01:30 give an end on the following day.
        if (this.startTime.compareTo(endTime) <= 0) {
            return endDateTime;
        }

        // Option 2: Enable +1 day.
        return endDateTime.addDays(1);
    }

    /**
     * Returns the start timestamp of the ticket.<br>
     * <br>
     * The epoch timestamp is anchored at 01.01.1970 00:00:00.
     *
     * @return the start timestamp of the ticket
     */
    public Optional<EpochTimestamp> getStartTimestamp() {
        return this.startTimestamp;
    }

    /**
     * Returns the connect timestamp of the ticket.<br>
     * <br>
     * The epoch timestamp is anchored at 01.01.1970 00:00:00.
     *
     * @return the connect timestamp of the ticket
     */
    public Optional<EpochTimestamp> getConnectTimestamp() {
        return this.connectTimestamp;
    }

    /**
     * Returns the end timestamp of the ticket.<br>
     * <br>
     * The epoch timestamp is anchored at 01.01.1970 00:00:00.
     *
     * @return the end timestamp of the ticket
     */
    public Optional<EpochTimestamp> getEndTimestamp() {
        return this.endTimestamp;
    }

    /**
     * Returns the start time zone offset from UTC (timezoneSeconds) in seconds.
     *
     * @return the start time zone offset from UTC (timezoneSeconds) in seconds
     */
    public int getStartTimezoneSeconds() {
        return startTimezoneSeconds;
    }

    /**
     * Returns the connect time zone offset from UTC (timezoneSeconds) in seconds.
     *
     * @return the connect time zone offset from UTC (timezoneSeconds) in seconds
     */
    public int getConnectTimezoneSeconds() {
        return connectTimezoneSeconds;
    }

    /**
     * Returns the end time zone offset from UTC (timezoneSeconds) in seconds.
     *
     * @return the end time zone offset from UTC (timezoneSeconds) in seconds
     */
    public int getEndTimezoneSeconds() {
        return endTimezoneSeconds;
    }

    /**
     * Returns the session call duration.<br>
     * <br>
     * This is duration includes the preparation phase and the connected phase.
     *
     * @return the session call duration
     */
    public Duration getDuration() {
        return this.duration;
    }

    /**
     * Returns the connected phase duration.<br>
     * <br>
     * If the phase was never entered, no duration is available.
     *
     * @return the connected phase duration
     */
    public Optional<Duration> getConnectDuration() {
        return this.connectDuration;
    }

    /**
     * Determines and returns the connecting phase duration.<br>
     * <br>
     * If the connected phase was never entered, no connected duration is available.<br>
     * <br>
     * This computation determines the difference between the whole call duration and the connected phase duration.<br>
     * <br>
     * Note: The connecting phase time is, in contrast to the connected phase time, a synthetic property.
     *
     * @return the connecting phase duration
     */
    public Optional<Duration> getConnectingDuration() {
        // Reading through the getter keeps this result tied to what getConnectDuration reports.
        final Optional<Duration> connectDuration = this.getConnectDuration();
        if (!connectDuration.isPresent()) {
            return Optional.empty();
        }

        // The connecting phase is the whole duration minus the connected phase. Example: duration
        // 90 and connect duration 60 give 30. It is empty whenever no connect duration was
        // recorded, even if a connect time exists.
        return Optional.of(duration.sub(connectDuration.get()));
    }

    /**
     * Returns the connected phase duration.<br>
     * <br>
     * If the connected phase was never entered, no connected duration is available.
     *
     * @return the connected phase duration
     */
    public Optional<Duration> getConnectedDuration() {
        // Alias of getConnectDuration, so both names always return the same value.
        return this.getConnectDuration();
    }

    /**
     * Returns the call result.
     *
     * @return the call result
     */
    public Optional<AnmMonitorCallHistoryCallResult> getResult() {
        return result;
    }

    /**
     * Returns the name of the node or system.
     *
     * @return the name of the node or system
     */
    public Optional<String> getNode() {
        return node;
    }

    /**
     * Return the identifier of call history route.
     *
     * @return the identifier of call history route
     */
    public Optional<NotEmptyString> getRoute() {
        return route;
    }

    /**
     * Returns the route establish type used to establish the session.
     *
     * @return the route establish type used to establish the session
     */
    public Optional<AnmMonitorCallHistoryRouteEstablishType> getRouteEstablishType() {
        return routeEstablishType;
    }

    /**
     * Returns a flag, which indicates whether route supervision is used or not.
     *
     * @return a flag, which indicates whether route supervision is used or not
     */
    public boolean isUsesRouteSupervision() {
        return usesRouteSupervision;
    }

    /**
     * Returns the inFromUri, the source SIP IRI.<br>
     * <br>
     * This SIP IRI identifies the origin of the call.
     *
     * @return the inFromUri, the source SIP IRI
     */
    public Optional<SipbnSipIri> getInFromUri() {
        return inFromUri;
    }

    /**
     * Return the inFromName, which contains an optional name element.
     *
     * @return the inFromName, which contains an optional name element
     */
    public String getInFromName() {
        return inFromName;
    }

    /**
     * Returns the inToUri, the target SIP IRI.<br>
     * <br>
     * This SIP IRI identifies the target of the call.
     *
     * @return the inToUri, the target SIP IRI
     */
    public Optional<SipbnSipIri> getInToUri() {
        return inToUri;
    }

    /**
     * Returns the inToName, which contains an optional name element.
     *
     * @return the inToName, which contains an optional name element
     */
    public String getInToName() {
        return inToName;
    }

    /**
     * Returns the outFromUri, the source SIP IRI of some out/forwarded session.<br>
     * <br>
     * This SIP IRI identifies the origin of the call.
     *
     * @return the outFromUri, the source SIP IRI
     */
    public Optional<SipbnSipIri> getOutFromUri() {
        return outFromUri;
    }

    /**
     * Return the outFromName, which contains an optional name element of the out/forwarded session.
     *
     * @return the outFromName, which contains an optional name element
     */
    public String getOutFromName() {
        return outFromName;
    }

    /**
     * Returns the outToUri, the target SIP IRI of the out/forwarded session.<br>
     * <br>
     * This SIP IRI identifies the target of the call.
     *
     * @return the outToUri, the target SIP IRI
     */
    public Optional<SipbnSipIri> getOutToUri() {
        return outToUri;
    }

    /**
     * Returns the outToName, which contains an optional name element of the out/forwarded session.
     *
     * @return the outToName, which contains an optional name element
     */
    public String getOutToName() {
        return outToName;
    }

    /**
     * Returns the media forwarder mode.
     *
     * @return the media forwarder mode
     */
    public Optional<AnmMonitorMediaForwarderMode> getMediaForwarderMode() {
        return mediaForwarderMode;
    }

    /**
     * Returns the session termination originator.
     *
     * @return the session termination originator
     */
    public Optional<AnmMonitorSessionTerminationOriginator> getTerminatedBy() {
        return terminatedBy;
    }

    /**
     * Return the used AnyNode version.<br>
     * <br>
     * This property is optional and defaults to an empty string.
     *
     * @return the used AnyNode version
     */
    public String getAnynodeVersion() {
        return anynodeVersion;
    }

    /**
     * Returns the usesRegistration flag.<br>
     * <br>
     * The flag indicates if the session was initiated by a system which uses registration or not.<br>
     * <br>
     * This property is optional and defaults to false.
     *
     * @return the usesRegistration flag
     */
    public boolean isUsesRegistration() {
        return usesRegistration;
    }

    /**
     * Returns the CPU usage peak value during the session.
     *
     * @return the CPU usage peak value during the session
     */
    public Optional<Count> getCpuUsagePeak() {
        return cpuUsagePeak;
    }

    /**
     * Returns the CPU average usage value during the session.
     *
     * @return the CPU average usage value during the session
     */
    public Optional<Count> getCpuUsageAverage() {
        return cpuUsageAverage;
    }

    /**
     * Returns the memory usage peak value during the session.
     *
     * @return the memory usage peak value during the session
     */
    public Optional<Count> getMemoryUsagePeak() {
        return memoryUsagePeak;
    }

    /**
     * Returns the memory usage average value during the session.
     *
     * @return the memory usage average value during the session
     */
    public Optional<Count> getMemoryUsageAverage() {
        return memoryUsageAverage;
    }

    /**
     * Returns the last-entered inUseSessions value during the session.
     *
     * @return the last-entered inUseSessions value during the session
     */
    public Optional<Count> getInUseSessions() {
        return inUseSessions;
    }

    /**
     * Returns the systemIdentifier, which identifies the originating system of the session.
     *
     * @return the systemIdentifier, which identifies the originating system of the session
     */
    public Optional<String> getSystemIdentifier() {
        return systemIdentifier;
    }

    /**
     * Returns the sessionIdentifier, which identifies the session in the originating system.
     *
     * @return the sessionIdentifier, which identifies the session in the originating system
     */
    public Optional<String> getSessionIdentifier() {
        return sessionIdentifier;
    }

    /**
     * Returns the initiatingIpAddress, which identifies the initiating IP address which is used by the originating
     * system.
     *
     * @return the initiatingIpAddress, which identifies the initiating IP address which is used by the originating
     * system
     */
    public Optional<InAddress> getInitiatingIpAddress() {
        return initiatingIpAddress;
    }

    /**
     * Returns the redirect to address used in the session.
     *
     * @return the redirect to address used in the session
     */
    public String getRedirectTo() {
        return redirectTo;
    }

    /**
     * Returns the priority of the call.
     *
     * @return the priority of the call
     */
    public Optional<AnmMonitorPriority> getPriority() {
        return this.priority;
    }

    /**
     * Returns the recording mode.
     *
     * @return the recording mode
     */
    public Optional<AnmMonitorRecordingMode> getRecordingMode() {
        return this.recordingMode;
    }

    /**
     * Returns the address tag set.
     *
     * @return the address tag set
     */
    public Defaultable<PbTagDefinitionSet> getAddressTags() {
        return addressTags;
    }

    /**
     * Returns the store of this instance.
     *
     * @return the store
     */
    public Store store() {
        // Every call builds a fresh store, and toString relies on this method, so it runs on each
        // string conversion.
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.setValue(Values.DATE.getAddress(), AnmMonitorDateUtils.toString(this.date));
        storeBuilder.setValue(Values.START_TIME.getAddress(), AnmMonitorTimeUtils.toString(this.startTime));

        // An absent connect time is written as an empty string rather than omitted, so the key is
        // always present in the stored form.
        if (connectTime.isPresent()) {
            storeBuilder.setValue(Values.CONNECT_TIME.getAddress(), AnmMonitorTimeUtils.toString(connectTime.get()));
        } else {
            storeBuilder.setValue(Values.CONNECT_TIME.getAddress(), "");
        }

        storeBuilder.setValue(Values.END_TIME.getAddress(), AnmMonitorTimeUtils.toString(this.endTime));

        // Timestamps are omitted entirely when absent, unlike the time strings, so restore finds
        // no value for them and leaves the builder default.
        if (startTimestamp.isPresent()) {
            storeBuilder.setValueLong(Values.START_TIMESTAMP.getAddress(), startTimestamp.get().getValue());
        }

        if (connectTimestamp.isPresent()) {
            storeBuilder.setValueLong(Values.CONNECT_TIMESTAMP.getAddress(), connectTimestamp.get().getValue());
        }

        if (endTimestamp.isPresent()) {
            storeBuilder.setValueLong(Values.END_TIMESTAMP.getAddress(), endTimestamp.get().getValue());
        }

        // Timezone offsets are always written, because they are plain ints that default to 0 and
        // have no absent state.
        storeBuilder.setValueInt(Values.START_TIMEZONE_SECONDS.getAddress(), this.startTimezoneSeconds);
        storeBuilder.setValueInt(Values.CONNECT_TIMEZONE_SECONDS.getAddress(), this.connectTimezoneSeconds);
        storeBuilder.setValueInt(Values.END_TIMEZONE_SECONDS.getAddress(), this.endTimezoneSeconds);
        // The duration is stored as an int, so restore reads it back with getValueInt and
        // Duration.fromInt.
        storeBuilder.setValueInt(Values.DURATION.getAddress(), this.duration.intValue());

        // Connect duration is omitted when absent; its absence is what makes getConnectDuration
        // and getConnectingDuration empty after a restore.
        if (connectDuration.isPresent()) {
            storeBuilder.setValueInt(Values.CONNECT_DURATION.getAddress(), connectDuration.get().intValue());
        }

        // An absent result is written as the text "unknown" instead of being omitted.
        if (result.isPresent()) {
            storeBuilder.setValue(Values.RESULT.getAddress(), result.get());
        } else {
            storeBuilder.setValue(Values.RESULT.getAddress(), "unknown");
        }

        // The node is omitted when absent, unlike route and the URIs which are written as empty
        // strings.
        if (node.isPresent()) {
            storeBuilder.setValue(Values.NODE.getAddress(), node.get());
        }

        // An absent route is written as an empty string; route values are NotEmptyString, so a
        // present route never produces an empty value here.
        if (route.isPresent()) {
            storeBuilder.setValue(Values.ROUTE.getAddress(), route.get());
        } else {
            storeBuilder.setValue(Values.ROUTE.getAddress(), "");
        }

        // An absent route establish type is written as the text "unknown".
        if (routeEstablishType.isPresent()) {
            storeBuilder.setValue(Values.ROUTE_ESTABLISH_TYPE.getAddress(), routeEstablishType.get());
        } else {
            storeBuilder.setValue(Values.ROUTE_ESTABLISH_TYPE.getAddress(), "unknown");
        }

        // Route supervision is always written because it is a plain boolean with no absent state.
        storeBuilder.setValue(Values.USES_ROUTE_SUPERVISION.getAddress(), usesRouteSupervision);

        // Absent URIs are written as empty strings so that the keys are always present.
        if (inFromUri.isPresent()) {
            storeBuilder.setValue(Values.IN_FROM_URI.getAddress(), inFromUri.get());
        } else {
            storeBuilder.setValue(Values.IN_FROM_URI.getAddress(), "");
        }

        // Name fields are plain strings that default to empty, so they are always written.
        storeBuilder.setValue(Values.IN_FROM_NAME.getAddress(), inFromName);

        if (inToUri.isPresent()) {
            storeBuilder.setValue(Values.IN_TO_URI.getAddress(), inToUri.get());
        } else {
            storeBuilder.setValue(Values.IN_TO_URI.getAddress(), "");
        }

        storeBuilder.setValue(Values.IN_TO_NAME.getAddress(), inToName);

        if (outFromUri.isPresent()) {
            storeBuilder.setValue(Values.OUT_FROM_URI.getAddress(), outFromUri.get());
        } else {
            storeBuilder.setValue(Values.OUT_FROM_URI.getAddress(), "");
        }

        storeBuilder.setValue(Values.OUT_FROM_NAME.getAddress(), outFromName);

        if (outToUri.isPresent()) {
            storeBuilder.setValue(Values.OUT_TO_URI.getAddress(), outToUri.get());
        } else {
            storeBuilder.setValue(Values.OUT_TO_URI.getAddress(), "");
        }

        storeBuilder.setValue(Values.OUT_TO_NAME.getAddress(), outToName);

        // An absent media forwarder mode is written as the text "unknown".
        if (mediaForwarderMode.isPresent()) {
            storeBuilder.setValue(Values.MEDIA_FORWARDER_MODE.getAddress(), mediaForwarderMode.get());
        } else {
            storeBuilder.setValue(Values.MEDIA_FORWARDER_MODE.getAddress(), "unknown");
        }

        // The termination originator is omitted when absent; it is stored under the key
        // "terminateBy", not "terminatedBy".
        if (terminatedBy.isPresent()) {
            storeBuilder.setValue(Values.TERMINATE_BY.getAddress(), terminatedBy.get());
        }

        // The version and the registration flag always have a value, defaulting to empty and
        // false, so both are always written.
        storeBuilder.setValue(Values.ANYNODE_VERSION.getAddress(), anynodeVersion);
        storeBuilder.setValueBool(Values.USES_REGISTRATION.getAddress(), usesRegistration);

        // Resource usage counts are written as ints and only when present.
        if (cpuUsagePeak.isPresent()) {
            storeBuilder.setValueInt(Values.CPU_USAGE_PEAK.getAddress(), cpuUsagePeak.get().intValue());
        }

        if (cpuUsageAverage.isPresent()) {
            storeBuilder.setValueInt(Values.CPU_USAGE_AVERAGE.getAddress(), cpuUsageAverage.get().intValue());
        }

        if (memoryUsagePeak.isPresent()) {
            storeBuilder.setValueInt(Values.MEMORY_USAGE_PEAK.getAddress(), memoryUsagePeak.get().intValue());
        }

        if (memoryUsageAverage.isPresent()) {
            storeBuilder.setValueInt(Values.MEMORY_USAGE_AVERAGE.getAddress(), memoryUsageAverage.get().intValue());
        }

        if (inUseSessions.isPresent()) {
            storeBuilder.setValueInt(Values.IN_USE_SESSIONS.getAddress(), inUseSessions.get().intValue());
        }

        // Identifiers and the initiating address are omitted when absent.
        if (systemIdentifier.isPresent()) {
            storeBuilder.setValue(Values.SYSTEM_IDENTIFIER.getAddress(), systemIdentifier.get());
        }

        if (sessionIdentifier.isPresent()) {
            storeBuilder.setValue(Values.SESSION_IDENTIFIER.getAddress(), sessionIdentifier.get());
        }

        if (initiatingIpAddress.isPresent()) {
            storeBuilder.setValue(Values.INITIATING_IP_ADDRESS.getAddress(), initiatingIpAddress.get());
        }

        // redirectTo defaults to an empty string and is therefore always written.
        storeBuilder.setValue(Values.REDIRECT_TO.getAddress(), this.redirectTo);

        if (priority.isPresent()) {
            storeBuilder.setValue(Values.PRIORITY.getAddress(), priority.get());
        }
        if (recordingMode.isPresent()) {
            storeBuilder.setValue(Values.RECORDING_MODE.getAddress(), recordingMode.get());
        }

        // The address tags are written as a nested store only when they differ from the default,
        // so a default set produces no nested store at all.
        if (!this.addressTags.isDefault()) {
            storeBuilder.setStore(Stores.ADDRESS_TAGS.getAddress(), this.addressTags.get().store());
        }

        return storeBuilder.build();
    }

    /**
     * Return a new builder from the current immutable AnyNode session from call history.
     *
     * @return a new builder from the current immutable AnyNode session from call history
     */
    public Builder newBuilder() {
        // The builder starts from this instance's values, so changing it never alters this
        // immutable session.
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Every field takes part in the hash, matching equals; a field added to the class must be
        // added here and in equals as well.
        final int prime = 31;

        int result = 1;
        result = (prime * result) + date.hashCode();
        result = (prime * result) + startTime.hashCode();
        result = (prime * result) + connectTime.hashCode();
        result = (prime * result) + endTime.hashCode();
        result = (prime * result) + startTimestamp.hashCode();
        result = (prime * result) + connectTimestamp.hashCode();
        result = (prime * result) + endTimestamp.hashCode();
        result = (prime * result) + startTimezoneSeconds;
        result = (prime * result) + connectTimezoneSeconds;
        result = (prime * result) + endTimezoneSeconds;
        result = (prime * result) + duration.hashCode();
        result = (prime * result) + connectDuration.hashCode();
        // this.result is needed because the local variable of the same name shadows the field.
        result = (prime * result) + this.result.hashCode();
        result = (prime * result) + node.hashCode();
        result = (prime * result) + route.hashCode();
        result = (prime * result) + routeEstablishType.hashCode();
        // Booleans are mixed in through Booleans.hashCode, since a primitive has no hashCode
        // method.
        result = (prime * result) + Booleans.hashCode(usesRouteSupervision);
        result = (prime * result) + inFromUri.hashCode();
        result = (prime * result) + inFromName.hashCode();
        result = (prime * result) + inToUri.hashCode();
        result = (prime * result) + inToName.hashCode();
        result = (prime * result) + outFromUri.hashCode();
        result = (prime * result) + outFromName.hashCode();
        result = (prime * result) + outToUri.hashCode();
        result = (prime * result) + outToName.hashCode();
        result = (prime * result) + mediaForwarderMode.hashCode();
        result = (prime * result) + terminatedBy.hashCode();
        result = (prime * result) + anynodeVersion.hashCode();
        result = (prime * result) + Booleans.hashCode(usesRegistration);
        result = (prime * result) + cpuUsagePeak.hashCode();
        result = (prime * result) + cpuUsageAverage.hashCode();
        result = (prime * result) + memoryUsagePeak.hashCode();
        result = (prime * result) + memoryUsageAverage.hashCode();
        result = (prime * result) + inUseSessions.hashCode();
        result = (prime * result) + systemIdentifier.hashCode();
        result = (prime * result) + sessionIdentifier.hashCode();
        result = (prime * result) + initiatingIpAddress.hashCode();
        result = (prime * result) + redirectTo.hashCode();
        result = (prime * result) + priority.hashCode();
        result = (prime * result) + recordingMode.hashCode();
        result = (prime * result) + addressTags.hashCode();

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Field comparison follows the same order and set of fields as hashCode, so equal sessions
        // always share a hash.
        if (this == obj) {
            return true;
        }
        // instanceof also rejects null, so no separate null check is needed.
        if (!(obj instanceof AnmMonitorCallHistorySession)) {
            return false;
        }

        final AnmMonitorCallHistorySession other = (AnmMonitorCallHistorySession) obj;
        if (!date.equals(other.date)) {
            return false;
        }
        if (!startTime.equals(other.startTime)) {
            return false;
        }
        if (!connectTime.equals(other.connectTime)) {
            return false;
        }
        if (!endTime.equals(other.endTime)) {
            return false;
        }
        if (!startTimestamp.equals(other.startTimestamp)) {
            return false;
        }
        if (!connectTimestamp.equals(other.connectTimestamp)) {
            return false;
        }
        if (!endTimestamp.equals(other.endTimestamp)) {
            return false;
        }
        if (startTimezoneSeconds != other.startTimezoneSeconds) {
            return false;
        }
        if (connectTimezoneSeconds != other.connectTimezoneSeconds) {
            return false;
        }
        if (endTimezoneSeconds != other.endTimezoneSeconds) {
            return false;
        }
        if (!duration.equals(other.duration)) {
            return false;
        }
        if (!connectDuration.equals(other.connectDuration)) {
            return false;
        }
        if (!result.equals(other.result)) {
            return false;
        }
        if (!node.equals(other.node)) {
            return false;
        }
        if (!route.equals(other.route)) {
            return false;
        }
        if (!routeEstablishType.equals(other.routeEstablishType)) {
            return false;
        }
        if (usesRouteSupervision != other.usesRouteSupervision) {
            return false;
        }
        if (!inFromUri.equals(other.inFromUri)) {
            return false;
        }
        if (!inFromName.equals(other.inFromName)) {
            return false;
        }
        if (!inToUri.equals(other.inToUri)) {
            return false;
        }
        if (!inToName.equals(other.inToName)) {
            return false;
        }
        if (!outFromUri.equals(other.outFromUri)) {
            return false;
        }
        if (!outFromName.equals(other.outFromName)) {
            return false;
        }
        if (!outToUri.equals(other.outToUri)) {
            return false;
        }
        if (!outToName.equals(other.outToName)) {
            return false;
        }
        if (!mediaForwarderMode.equals(other.mediaForwarderMode)) {
            return false;
        }
        if (!terminatedBy.equals(other.terminatedBy)) {
            return false;
        }
        if (!anynodeVersion.equals(other.anynodeVersion)) {
            return false;
        }
        if (usesRegistration != other.usesRegistration) {
            return false;
        }
        if (!cpuUsagePeak.equals(other.cpuUsagePeak)) {
            return false;
        }
        if (!cpuUsageAverage.equals(other.cpuUsageAverage)) {
            return false;
        }
        if (!memoryUsagePeak.equals(other.memoryUsagePeak)) {
            return false;
        }
        if (!memoryUsageAverage.equals(other.memoryUsageAverage)) {
            return false;
        }
        if (!inUseSessions.equals(other.inUseSessions)) {
            return false;
        }
        if (!systemIdentifier.equals(other.systemIdentifier)) {
            return false;
        }
        if (!sessionIdentifier.equals(other.sessionIdentifier)) {
            return false;
        }
        if (!initiatingIpAddress.equals(other.initiatingIpAddress)) {
            return false;
        }
        if (!redirectTo.equals(other.redirectTo)) {
            return false;
        }
        if (!priority.equals(other.priority)) {
            return false;
        }
        if (!recordingMode.equals(other.recordingMode)) {
            return false;
        }
        if (!addressTags.equals(other.addressTags)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // The string form is the stored form, so it changes whenever store() changes how a field
        // is written.
        return store().toString();
    }

    /**
     * Represents a builder enabling fluent immutable {@link AnmMonitorCallHistorySession} concatenation.
     *
     */
    public static final class Builder {
        /**
         * Creates and initializes a new builder instance for a session entry from call history.
         *
         * @param date      the date of the ticket
         * @param startTime the start time of the ticket
         * @param endTime   the end time of the ticket
         * @param duration  the session call duration
         * @return the builder instance
         */
        public static Builder newInstance(Date date, Time startTime, Time endTime, Duration duration) {
            // Date, start time, end time and duration are required up front because the session
            // cannot be built without them; all other fields have defaults.
            return new Builder(date, startTime, endTime, duration);
        }

        /**
         * Creates and initializes a new builder instance from an existing session instance.
         *
         * @param source the existing session instance to be copied
         * @return the builder instance
         */
        public static Builder copyOf(AnmMonitorCallHistorySession source) {
            return new Builder(source);
        }

        /**
         * Creates and initializes a new builder instance from a store.
         *
         * @param store the store which contains all the store fields of the AnyNode Session from call history format
         * @return the builder instance
         * @throws PbRestorationException
         */
        public static Builder restore(Store store) throws PbRestorationException {
            // Date, start time, end time and duration are mandatory: if any is missing or cannot
            // be parsed, restoring fails with a missing-address exception naming that key.
            Arguments.checkNotNull(store, "store");

            final Optional<Date> date = AnmMonitorDateUtils.fromString(store.getValue(Values.DATE.getAddress()));
            if (!date.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.DATE.getAddress());
            }

            final Optional<Time> startTime =
                AnmMonitorTimeUtils.fromString(store.getValue(Values.START_TIME.getAddress()));
            if (!startTime.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.START_TIME.getAddress());
            }

            final Optional<Time> endTime = AnmMonitorTimeUtils.fromString(store.getValue(Values.END_TIME.getAddress()));
            if (!endTime.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.END_TIME.getAddress());
            }

            // A duration that is stored but rejected by Duration.fromInt is reported the same way
            // as a missing one.
            final Optional<Duration> duration = Duration.fromInt(store.getValueInt(Values.DURATION.getAddress()));
            if (!duration.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.DURATION.getAddress());
            }

            // The builder is created only after the four mandatory values are known, so the
            // optional values below are applied on top of its defaults.
            final Builder builder = Builder.newInstance(date.get(), startTime.get(), endTime.get(), duration.get());
            {
                final Optional<EpochTimestamp> startTimestamp =
                    EpochTimestamp.fromLong(store.getValueLong(Values.START_TIMESTAMP.getAddress()));
                // Optional values are set only when present, so an absent or unparsable entry
                // leaves the builder default untouched instead of clearing it.
                if (startTimestamp.isPresent()) {
                    builder.setStartTimestamp(startTimestamp);
                }

                final Optional<EpochTimestamp> connectTimestamp =
                    EpochTimestamp.fromLong(store.getValueLong(Values.CONNECT_TIMESTAMP.getAddress()));
                if (connectTimestamp.isPresent()) {
                    builder.setConnectTimestamp(connectTimestamp);
                }

                final Optional<EpochTimestamp> endTimestamp =
                    EpochTimestamp.fromLong(store.getValueLong(Values.END_TIMESTAMP.getAddress()));
                if (endTimestamp.isPresent()) {
                    builder.setEndTimestamp(endTimestamp);
                }

                // Missing timezone entries leave the offset at the builder default of 0.
                final Optional<Integer> startTimezoneSeconds =
                    store.getValueInt(Values.START_TIMEZONE_SECONDS.getAddress());
                if (startTimezoneSeconds.isPresent()) {
                    builder.setStartTimezoneSeconds(startTimezoneSeconds.get());
                }

                final Optional<Integer> connectTimezoneSeconds =
                    store.getValueInt(Values.CONNECT_TIMEZONE_SECONDS.getAddress());
                if (connectTimezoneSeconds.isPresent()) {
                    builder.setConnectTimezoneSeconds(connectTimezoneSeconds.get());
                }

                final Optional<Integer> endTimezoneSeconds =
                    store.getValueInt(Values.END_TIMEZONE_SECONDS.getAddress());
                if (endTimezoneSeconds.isPresent()) {
                    builder.setEndTimezoneSeconds(endTimezoneSeconds.get());
                }

                // An empty stored connect time, as written by store() for an absent value, leaves
                // the connect time unset when the parser yields no value for it.
                final Optional<Time> connectTime =
                    AnmMonitorTimeUtils.fromString(store.getValue(Values.CONNECT_TIME.getAddress()));
                if (connectTime.isPresent()) {
                    builder.setConnectTime(connectTime);
                }

                final Optional<Duration> connectDuration =
                    Duration.fromInt(store.getValueInt(Values.CONNECT_DURATION.getAddress()));
                if (connectDuration.isPresent()) {
                    builder.setConnectDuration(connectDuration);
                }

                final Optional<AnmMonitorCallHistoryCallResult> result =
                    AnmMonitorCallHistoryCallResult.fromString(store.getValue(Values.RESULT.getAddress()));
                if (result.isPresent()) {
                    builder.setResult(result);
                }

                final Optional<String> node = store.getValue(Values.NODE.getAddress());
                if (node.isPresent()) {
                    builder.setNode(node);
                }

                // NotEmptyString.fromString yields no value for the empty string that store()
                // writes for an absent route, which keeps the route absent after a round trip.
                final Optional<NotEmptyString> route = NotEmptyString.fromString(store.getValue(Values.ROUTE.getAddress()));
                if (route.isPresent()) {
                    builder.setRoute(route);
                }

                final Optional<AnmMonitorCallHistoryRouteEstablishType> routeEstablishType =
                    AnmMonitorCallHistoryRouteEstablishType.fromString(
                        store.getValue(Values.ROUTE_ESTABLISH_TYPE.getAddress()));
                if (routeEstablishType.isPresent()) {
                    builder.setRouteEstablishType(routeEstablishType);
                }

                final Optional<Boolean> usesRouteSupervision =
                    store.getValueBool(Values.USES_ROUTE_SUPERVISION.getAddress());
                if (usesRouteSupervision.isPresent()) {
                    builder.setUsesRouteSupervision(usesRouteSupervision.get());
                }

                final Optional<SipbnSipIri> inFromUri = SipbnSipIri.fromString(
                    store.getValue(Values.IN_FROM_URI.getAddress()));
                if (inFromUri.isPresent()) {
                    builder.setInFromUri(inFromUri);
                }

                // Name entries missing from the store keep their empty default.
                final Optional<String> inFromName = store.getValue(Values.IN_FROM_NAME.getAddress());
                if (inFromName.isPresent()) {
                    builder.setInFromName(inFromName.get());
                }

                final Optional<SipbnSipIri> inToUri = SipbnSipIri.fromString(store.getValue(Values.IN_TO_URI.getAddress()));
                if (inToUri.isPresent()) {
                    builder.setInToUri(inToUri);
                }

                final Optional<String> inToName = store.getValue(Values.IN_TO_NAME.getAddress());
                if (inToName.isPresent()) {
                    builder.setInToName(inToName.get());
                }

                final Optional<SipbnSipIri> outFromUri = SipbnSipIri.fromString(
                    store.getValue(Values.OUT_FROM_URI.getAddress()));
                if (outFromUri.isPresent()) {
                    builder.setOutFromUri(outFromUri);
                }

                final Optional<String> outFromName = store.getValue(Values.OUT_FROM_NAME.getAddress());
                if (outFromName.isPresent()) {
                    builder.setOutFromName(outFromName.get());
                }

                final Optional<SipbnSipIri> outToUri = SipbnSipIri.fromString(
                    store.getValue(Values.OUT_TO_URI.getAddress()));
                if (outToUri.isPresent()) {
                    builder.setOutToUri(outToUri);
                }

                final Optional<String> outToName = store.getValue(Values.OUT_TO_NAME.getAddress());
                if (outToName.isPresent()) {
                    builder.setOutToName(outToName.get());
                }

                final Optional<AnmMonitorMediaForwarderMode> mediaForwarderMode =
                    AnmMonitorMediaForwarderMode.fromString(store.getValue(Values.MEDIA_FORWARDER_MODE.getAddress()));
                if (mediaForwarderMode.isPresent()) {
                    builder.setMediaForwarderMode(mediaForwarderMode);
                }

                // Read from the "terminateBy" key, matching the key used by store().
                final Optional<AnmMonitorSessionTerminationOriginator> terminatedBy =
                    AnmMonitorSessionTerminationOriginator.fromString(store.getValue(Values.TERMINATE_BY.getAddress()));
                if (terminatedBy.isPresent()) {
                    builder.setTerminatedBy(terminatedBy);
                }

                final Optional<String> anynodeVersion = store.getValue(Values.ANYNODE_VERSION.getAddress());
                if (anynodeVersion.isPresent()) {
                    builder.setAnynodeVersion(anynodeVersion.get());
                }

                final Optional<Boolean> usesRegistration = store.getValueBool(Values.USES_REGISTRATION.getAddress());
                if (usesRegistration.isPresent()) {
                    builder.setUsesRegistration(usesRegistration.get());
                }

                final Optional<Count> cpuUsagePeak = Count.fromInt(store.getValueInt(Values.CPU_USAGE_PEAK.getAddress()));
                if (cpuUsagePeak.isPresent()) {
                    builder.setCpuUsagePeak(cpuUsagePeak);
                }

                final Optional<Count> cpuUsageAverage =
                    Count.fromInt(store.getValueInt(Values.CPU_USAGE_AVERAGE.getAddress()));
                if (cpuUsageAverage.isPresent()) {
                    builder.setCpuUsageAverage(cpuUsageAverage);
                }

                final Optional<Count> memoryUsagePeak =
                    Count.fromInt(store.getValueInt(Values.MEMORY_USAGE_PEAK.getAddress()));
                if (memoryUsagePeak.isPresent()) {
                    builder.setMemoryUsagePeak(memoryUsagePeak);
                }

                final Optional<Count> memoryUsageAverage =
                    Count.fromInt(store.getValueInt(Values.MEMORY_USAGE_AVERAGE.getAddress()));
                if (memoryUsageAverage.isPresent()) {
                    builder.setMemoryUsageAverage(memoryUsageAverage);
                }

                final Optional<Count> inUseSessions =
                    Count.fromInt(store.getValueInt(Values.IN_USE_SESSIONS.getAddress()));
                if (inUseSessions.isPresent()) {
                    builder.setInUseSessions(inUseSessions);
                }

                final Optional<String> systemIdentifier = store.getValue(Values.SYSTEM_IDENTIFIER.getAddress());
                if (systemIdentifier.isPresent()) {
                    builder.setSystemIdentifier(systemIdentifier);
                }

                final Optional<String> sessionIdentifier = store.getValue(Values.SESSION_IDENTIFIER.getAddress());
                if (sessionIdentifier.isPresent()) {
                    builder.setSessionIdentifier(sessionIdentifier);
                }

                final Optional<InAddress> initiatingIpAddress =
                    InAddress.fromString(store.getValue(Values.INITIATING_IP_ADDRESS.getAddress()));
                if (initiatingIpAddress.isPresent()) {
                    builder.setInitiatingIpAddress(initiatingIpAddress);
                }

                final Optional<String> redirectTo = store.getValue(Values.REDIRECT_TO.getAddress());
                if (redirectTo.isPresent()) {
                    builder.setRedirectTo(redirectTo.get());
                }

                final Optional<AnmMonitorPriority> priority =
                    AnmMonitorPriority.fromString(store.getValue(Values.PRIORITY.getAddress()));
                if (priority.isPresent()) {
                    builder.setPriority(priority);
                }

                final Optional<AnmMonitorRecordingMode> recordingMode =
                    AnmMonitorRecordingMode.fromString(store.getValue(Values.RECORDING_MODE.getAddress()));
                if (recordingMode.isPresent()) {
                    builder.setRecordingMode(recordingMode);
                }

                // Address tags are restored only from a nested store; without one the set remains
                // at its default.
                final Optional<Store> addressTagsStore = store.getStore(Stores.ADDRESS_TAGS.getAddress());
                if (addressTagsStore.isPresent()) {
                    builder.setAddressTags(PbTagDefinitionSet.restore(addressTagsStore.get()));
                }
            }

            // The returned builder is not yet built, so callers may still adjust values before
            // calling build.
            return builder;
        }

        private Date date;
        private Time startTime;
        private Optional<Time> connectTime = Optional.empty();
        private Time endTime;
        private Optional<EpochTimestamp> startTimestamp = Optional.empty();
        private Optional<EpochTimestamp> connectTimestamp = Optional.empty();
        private Optional<EpochTimestamp> endTimestamp = Optional.empty();
        /**
         * Timezone offsets default to 0 when never set.
         */
        private int startTimezoneSeconds;
        private int connectTimezoneSeconds;
        private int endTimezoneSeconds;
        private Duration duration;
        private Optional<Duration> connectDuration = Optional.empty();
        private Optional<AnmMonitorCallHistoryCallResult> result = Optional.empty();
        private Optional<String> node = Optional.empty();
        private Optional<NotEmptyString> route = Optional.empty();
        private Optional<AnmMonitorCallHistoryRouteEstablishType> routeEstablishType = Optional.empty();
        /**
         * Booleans default to false and plain strings to empty, which is what store() writes for
         * them when never set.
         */
        private boolean usesRouteSupervision = false;
        private Optional<SipbnSipIri> inFromUri = Optional.empty();
        private String inFromName = "";
        private Optional<SipbnSipIri> inToUri = Optional.empty();
        private String inToName = "";
        private Optional<SipbnSipIri> outFromUri = Optional.empty();
        private String outFromName = "";
        private Optional<SipbnSipIri> outToUri = Optional.empty();
        private String outToName = "";
        private Optional<AnmMonitorMediaForwarderMode> mediaForwarderMode = Optional.empty();
        private Optional<AnmMonitorSessionTerminationOriginator> terminatedBy = Optional.empty();
        private String anynodeVersion = "";
        private boolean usesRegistration = false;
        private Optional<Count> cpuUsagePeak = Optional.empty();
        private Optional<Count> cpuUsageAverage = Optional.empty();
        private Optional<Count> memoryUsagePeak = Optional.empty();
        private Optional<Count> memoryUsageAverage = Optional.empty();
        private Optional<Count> inUseSessions = Optional.empty();
        private Optional<String> systemIdentifier = Optional.empty();
        private Optional<String> sessionIdentifier = Optional.empty();
        private Optional<InAddress> initiatingIpAddress = Optional.empty();
        private String redirectTo = "";
        private Optional<AnmMonitorPriority> priority = Optional.empty();
        private Optional<AnmMonitorRecordingMode> recordingMode = Optional.empty();
        /**
         * The default marker tells store() to leave out the nested address tag store.
         */
        private Defaultable<PbTagDefinitionSet> addressTags = Defaultable.getDefault();

        /**
         * Creates and initializes a new builder instance.
         *
         * @param date      the date of the ticket
         * @param startTime the start time of the ticket
         * @param endTime   the end time of the ticket
         * @param duration  the session call duration
         */
        private Builder(Date date, Time startTime, Time endTime, Duration duration) {
            // Going through the setters applies their null checks to the four mandatory values.
            this.setDate(date);
            this.setStartTime(startTime);
            this.setEndTime(endTime);
            this.setDuration(duration);
        }

        /**
         * Creates and initializes a new builder instance.
         *
         * @param source the existing session instance to be copied
         */
        private Builder(AnmMonitorCallHistorySession source) {
            // Fields are copied directly because the source was built from an already validated
            // builder; the shared values are immutable references.
            Arguments.checkNotNull(source, "source");

            this.date = source.date;
            this.startTime = source.startTime;
            this.connectTime = source.connectTime;
            this.endTime = source.endTime;
            this.startTimestamp = source.startTimestamp;
            this.connectTimestamp = source.connectTimestamp;
            this.endTimestamp = source.endTimestamp;
            this.startTimezoneSeconds = source.startTimezoneSeconds;
            this.connectTimezoneSeconds = source.connectTimezoneSeconds;
            this.endTimezoneSeconds = source.endTimezoneSeconds;
            this.duration = source.duration;
            this.connectDuration = source.connectDuration;
            this.result = source.result;
            this.node = source.node;
            this.route = source.route;
            this.routeEstablishType = source.routeEstablishType;
            this.usesRouteSupervision = source.usesRouteSupervision;
            this.inFromUri = source.inFromUri;
            this.inFromName = source.inFromName;
            this.inToUri = source.inToUri;
            this.inToName = source.inToName;
            this.outFromUri = source.outFromUri;
            this.outFromName = source.outFromName;
            this.outToUri = source.outToUri;
            this.outToName = source.outToName;
            this.mediaForwarderMode = source.mediaForwarderMode;
            this.terminatedBy = source.terminatedBy;
            this.anynodeVersion = source.anynodeVersion;
            this.usesRegistration = source.usesRegistration;
            this.cpuUsagePeak = source.cpuUsagePeak;
            this.cpuUsageAverage = source.cpuUsageAverage;
            this.memoryUsagePeak = source.memoryUsagePeak;
            this.memoryUsageAverage = source.memoryUsageAverage;
            this.inUseSessions = source.inUseSessions;
            this.systemIdentifier = source.systemIdentifier;
            this.sessionIdentifier = source.sessionIdentifier;
            this.initiatingIpAddress = source.initiatingIpAddress;
            this.redirectTo = source.redirectTo;
            this.priority = source.priority;
            this.recordingMode = source.recordingMode;
            this.addressTags = source.addressTags;
        }

        /**
         * Returns the date of the ticket.
         *
         * @return the date of the ticket
         */
        public Date getDate() {
            return this.date;
        }

        /**
         * Set the date of the ticket.
         *
         * @param date the date of the ticket
         * @return the curent builder instance
         */
        public Builder setDate(Date date) {
            Arguments.checkNotNull(date, "date");

            this.date = date;
            return this;
        }

        /**
         * Returns the start time of the ticket.
         *
         * @return the start time of the ticket
         */
        public Time getStartTime() {
            return this.startTime;
        }

        /**
         * Set the start time of the ticket.
         *
         * @param startTime the startTime of the ticket
         * @return the curent builder instance
         */
        public Builder setStartTime(Time startTime) {
            Arguments.checkNotNull(startTime, "startTime");

            this.startTime = startTime;
            return this;
        }

        /**
         * Returns the connect time of the ticket.
         *
         * @return the connect time of the ticket
         */
        public Optional<Time> getConnectTime() {
            return this.connectTime;
        }

        /**
         * Set the connect time of the ticket.
         *
         * @param connectTime the connect time of the ticket
         * @return the curent builder instance
         */
        public Builder setConnectTime(Optional<Time> connectTime) {
            Arguments.checkNotNull(connectTime, "connectTime");

            this.connectTime = connectTime;
            return this;
        }

        /**
         * Set the connect time of the ticket.
         *
         * @param connectTime the connect time of the ticket
         * @return the curent builder instance
         */
        public Builder setConnectTime(Time connectTime) {
            // Wraps the value with Optional.of; the Optional overload then applies the null check
            // to the wrapper.
            return this.setConnectTime(Optional.of(connectTime));
        }

        /**
         * Returns the end time of the ticket.
         *
         * @return the end time of the ticket
         */
        public Time getEndTime() {
            return this.endTime;
        }

        /**
         * Set the end time of the ticket.
         *
         * @param endTime the endTime of the ticket
         * @return the curent builder instance
         */
        public Builder setEndTime(Time endTime) {
            Arguments.checkNotNull(endTime, "endTime");

            this.endTime = endTime;
            return this;
        }

        /**
         * Returns the start timestamp of the ticket.<br>
         * <br>
         * The epoch timestamp is anchored at 01.01.1970 00:00:00.
         *
         * @return the start timestamp of the ticket
         */
        public Optional<EpochTimestamp> getStartTimestamp() {
            return this.startTimestamp;
        }

        /**
         * Set the start timestamp of the ticket.<br>
         * <br>
         * The epoch timestamp is anchored at 01.01.1970 00:00:00.
         *
         * @param startTimestamp the start timestamp of the ticket
         * @return the curent builder instance
         */
        public Builder setStartTimestamp(Optional<EpochTimestamp> startTimestamp) {
            Arguments.checkNotNull(startTimestamp, "startTimestamp");

            this.startTimestamp = startTimestamp;
            return this;
        }

        /**
         * Sets the start timestamp of the ticket.<br>
         * <br>
         * The epoch timestamp is anchored at 01.01.1970 00:00:00.
         *
         * @param startTimestamp the start timestamp of the ticket
         * @return the curent builder instance
         */
        public Builder setStartTimestamp(EpochTimestamp startTimestamp) {
            return this.setStartTimestamp(Optional.of(startTimestamp));
        }

        /**
         * Returns the connect timestamp of the ticket.<br>
         * <br>
         * The epoch timestamp is anchored at 01.01.1970 00:00:00.
         *
         * @return the connect timestamp of the ticket
         */
        public Optional<EpochTimestamp> getConnectTimestamp() {
            return this.connectTimestamp;
        }

        /**
         * Set the connect timestamp of the ticket.<br>
         * <br>
         * The epoch timestamp is anchored at 01.01.1970 00:00:00.
         *
         * @param connectTimestamp the connect timestamp of the ticket
         * @return the curent builder instance
         */
        public Builder setConnectTimestamp(Optional<EpochTimestamp> connectTimestamp) {
            Arguments.checkNotNull(connectTimestamp, "connectTimestamp");

            this.connectTimestamp = connectTimestamp;
            return this;
        }

        /**
         * Sets the connect timestamp of the ticket.<br>
         * <br>
         * The epoch timestamp is anchored at 01.01.1970 00:00:00.
         *
         * @param connectTimestamp the connect timestamp of the ticket
         * @return the curent builder instance
         */
        public Builder setConnectTimestamp(EpochTimestamp connectTimestamp) {
            return this.setConnectTimestamp(Optional.of(connectTimestamp));
        }

        /**
         * Returns the end timestamp of the ticket.<br>
         * <br>
         * The epoch timestamp is anchored at 01.01.1970 00:00:00.
         *
         * @return the end timestamp of the ticket
         */
        public Optional<EpochTimestamp> getEndTimestamp() {
            return this.endTimestamp;
        }

        /**
         * Set the end timestamp of the ticket.<br>
         * <br>
         * The epoch timestamp is anchored at 01.01.1970 00:00:00.
         *
         * @param endTimestamp the end timestamp of the ticket
         * @return the curent builder instance
         */
        public Builder setEndTimestamp(Optional<EpochTimestamp> endTimestamp) {
            Arguments.checkNotNull(endTimestamp, "endTimestamp");

            this.endTimestamp = endTimestamp;
            return this;
        }

        /**
         * Sets the end timestamp of the ticket.<br>
         * <br>
         * The epoch timestamp is anchored at 01.01.1970 00:00:00.
         *
         * @param endTimestamp the end timestamp of the ticket
         * @return the curent builder instance
         */
        public Builder setEndTimestamp(EpochTimestamp endTimestamp) {
            return this.setEndTimestamp(Optional.of(endTimestamp));
        }

        /**
         * Returns the time zone offset start from UTC (timezoneSeconds) in seconds.
         *
         * @return the time zone offset start from UTC (timezoneSeconds) in seconds
         */
        public int getStartTimezoneSeconds() {
            return startTimezoneSeconds;
        }

        /**
         * Set the time zone offset start from UTC (timezoneSeconds) in seconds.
         *
         * @param startTimezoneSeconds the time zone offset start from UTC (timezoneSeconds) in seconds
         * @return the current builder instance
         */
        public Builder setStartTimezoneSeconds(int startTimezoneSeconds) {
            this.startTimezoneSeconds = startTimezoneSeconds;
            return this;
        }

        /**
         * Returns the time zone offset connect from UTC (timezoneSeconds) in seconds.
         *
         * @return the time zone offset connect from UTC (timezoneSeconds) in seconds
         */
        public int getConnectTimezoneSeconds() {
            return connectTimezoneSeconds;
        }

        /**
         * Set the time zone offset connect from UTC (timezoneSeconds) in seconds.
         *
         * @param connectTimezoneSeconds the time zone offset connect from UTC (timezoneSeconds) in seconds
         * @return the current builder instance
         */
        public Builder setConnectTimezoneSeconds(int connectTimezoneSeconds) {
            this.connectTimezoneSeconds = connectTimezoneSeconds;
            return this;
        }

        /**
         * Returns the time zone offset end from UTC (timezoneSeconds) in seconds.
         *
         * @return the time zone offset end from UTC (timezoneSeconds) in seconds
         */
        public int getEndTimezoneSeconds() {
            return endTimezoneSeconds;
        }

        /**
         * Sets the time zone offset end from UTC (timezoneSeconds) in seconds.
         *
         * @param endTimezoneSeconds the time zone offset end from UTC (timezoneSeconds) in seconds
         * @return the current builder instance
         */
        public Builder setEndTimezoneSeconds(int endTimezoneSeconds) {
            this.endTimezoneSeconds = endTimezoneSeconds;
            return this;
        }

        /**
         * Returns the session call duration.<br>
         * <br>
         * This is duration includes the preparation phase and the connected phase.
         *
         * @return the session call duration
         */
        public Duration getDuration() {
            return this.duration;
        }

        /**
         * Set the session call duration.<br>
         * <br>
         * This is duration includes the preparation phase and the connected phase.
         *
         * @param duration the session call duration
         * @return the curent builder instance
         */
        public Builder setDuration(Duration duration) {
            Arguments.checkNotNull(duration, "duration");

            this.duration = duration;
            return this;
        }

        /**
         * Returns the connected phase duration.<br>
         * <br>
         * If the phase was never entered, no duration is available.
         *
         * @return the connected phase duration
         */
        public Optional<Duration> getConnectDuration() {
            return this.connectDuration;
        }

        /**
         * Sets the connected phase duration.
         *
         * @param connectDuration the connected duration
         * @return the current builder instance
         */
        public Builder setConnectDuration(Optional<Duration> connectDuration) {
            Arguments.checkNotNull(connectDuration, "connectDuration");

            this.connectDuration = connectDuration;
            return this;
        }

        /**
         * Sets the connected phase duration.
         *
         * @param connectDuration the connected call duration
         * @return the current builder instance
         */
        public Builder setConnectDuration(Duration connectDuration) {
            return this.setConnectDuration(Optional.of(connectDuration));
        }

        /**
         * Sets the connected phase duration.
         *
         * @param connectDuration the connected call duration
         * @return the current builder instance
         */
        public Builder setConnectDuration(int connectDuration) {
            // Converts the raw int through Duration.valueOf before storing it as present.
            return this.setConnectDuration(Duration.valueOf(connectDuration));
        }

        /**
         * Returns the call result.
         *
         * @return the call result
         */
        public Optional<AnmMonitorCallHistoryCallResult> getResult() {
            return this.result;
        }

        /**
         * Sets the call result.
         *
         * @param result the call result used to setting
         * @return the current builder instance
         */
        public Builder setResult(Optional<AnmMonitorCallHistoryCallResult> result) {
            Arguments.checkNotNull(result, "result");

            this.result = result;
            return this;
        }

        /**
         * Sets the result type.
         *
         * @param result the result setting
         * @return the builder instance
         */
        public Builder setResult(AnmMonitorCallHistoryCallResult result) {
            return this.setResult(Optional.of(result));
        }

        /**
         * Returns the name of the node or system.
         *
         * @return the name of the node or system
         */
        public Optional<String> getNode() {
            return node;
        }

        /**
         * Sets the name of the node or system.
         *
         * @param node the name of the node or system
         * @return the current builder instance
         */
        public Builder setNode(Optional<String> node) {
            Arguments.checkNotNull(node, "node");

            this.node = node;
            return this;
        }

        /**
         * Sets the name of the node or system.
         *
         * @param node the name of the node or system
         * @return the current builder instance
         */
        public Builder setNode(String node) {
            return this.setNode(Optional.of(node));
        }

        /**
         * Returns the identifier of the call history route.
         *
         * @return the identifier of the call history route
         */
        public Optional<NotEmptyString> getRoute() {
            return route;
        }

        /**
         * Sets the identifier of the call history route.
         *
         * @param route the identifier of the call history route
         * @return the current builder instance
         */
        public Builder setRoute(Optional<NotEmptyString> route) {
            Arguments.checkNotNull(route, "route");

            this.route = route;
            return this;
        }

        /**
         * Sets the identifier of the call history route.
         *
         * @param route the identifier of the call history route
         * @return the current builder instance
         */
        public Builder setRoute(NotEmptyString route) {
            return this.setRoute(Optional.of(route));
        }

        /**
         * Returns the route establish type which was used to establish the session.
         *
         * @return the route establish type which was used to establish the session
         */
        public Optional<AnmMonitorCallHistoryRouteEstablishType> getRouteEstablishType() {
            return routeEstablishType;
        }

        /**
         * Sets the route establish type which was used to establish the session.
         *
         * @param routeEstablishType the route establish type used to establishing
         * @return the current builder instance
         */
        public Builder setRouteEstablishType(Optional<AnmMonitorCallHistoryRouteEstablishType> routeEstablishType) {
            Arguments.checkNotNull(routeEstablishType, "routeEstablishType");

            this.routeEstablishType = routeEstablishType;
            return this;
        }

        /**
         * Sets the route establish type.
         *
         * @param routeEstablishType the route establish type used to establishing
         * @return the builder instance
         */
        public Builder setRouteEstablishType(AnmMonitorCallHistoryRouteEstablishType routeEstablishType) {
            return this.setRouteEstablishType(Optional.of(routeEstablishType));
        }

        /**
         * Returns the usesRouteSupervision flag.
         *
         * @return the usesRouteSupervision flag
         */
        public boolean isUsesRouteSupervision() {
            return usesRouteSupervision;
        }

        /**
         * Sets the usesRouteSupervision flag.
         *
         * @param usesRouteSupervision the usesRouteSupervision flag
         * @return the curent builder instance
         */
        public Builder setUsesRouteSupervision(boolean usesRouteSupervision) {
            this.usesRouteSupervision = usesRouteSupervision;
            return this;
        }

        /**
         * Returns the inFromUri, the source SIP IRI.<br>
         * <br>
         * This SIP IRI identifies the origin of the call.
         *
         * @return the inFromUri, the source SIP IRI
         */
        public Optional<SipbnSipIri> getInFromUri() {
            return inFromUri;
        }

        /**
         * Sets the inFromUri, the source SIP IRI.<br>
         * <br>
         * This SIP IRI identifies the origin of the call.
         *
         * @param inFromUri the inFromUri, the source SIP IRI
         * @return the current builder instance
         */
        public Builder setInFromUri(Optional<SipbnSipIri> inFromUri) {
            Arguments.checkNotNull(inFromUri, "inFromUri");

            this.inFromUri = inFromUri;
            return this;
        }

        /**
         * Sets the inFromUri, the source SIP IRI.<br>
         * <br>
         * This SIP IRI identifies the origin of the call.
         *
         * @param inFromUri the inFromUri, the source SIP IRI
         * @return the current builder instance
         */
        public Builder setInFromUri(SipbnSipIri inFromUri) {
            return this.setInFromUri(Optional.of(inFromUri));
        }

        /**
         * Returns the inFromName, which contains an optional name element.
         *
         * @return the inFromName, which contains an optional name element
         */
        public String getInFromName() {
            return inFromName;
        }

        /**
         * Sets the inFromName, which contains an optional name element.
         *
         * @param inFromName the inFromName, which contains an optional name element
         * @return the current builder instance
         */
        public Builder setInFromName(String inFromName) {
            Arguments.checkNotNull(inFromName, "inFromName");

            this.inFromName = inFromName;
            return this;
        }

        /**
         * Returns the inToUri, the target SIP IRI.<br>
         * <br>
         * This SIP IRI identifies the target of the call.
         *
         * @return the inToUri, the target SIP IRI
         */
        public Optional<SipbnSipIri> getInToUri() {
            return inToUri;
        }

        /**
         * Sets the inToUri, the target SIP IRI.<br>
         * <br>
         * This SIP IRI identifies the target of the call.
         *
         * @param inToUri the target SIP IRI
         * @return the current builder instance
         */
        public Builder setInToUri(Optional<SipbnSipIri> inToUri) {
            Arguments.checkNotNull(inToUri, "inToUri");

            this.inToUri = inToUri;
            return this;
        }

        /**
         * Returns inToName, which contains an optional name element.
         *
         * @return the inToName, which contains an optional name element
         */
        public String getInToName() {
            return inToName;
        }

        /**
         * Sets the inToName, which contains an optional name element.
         *
         * @param inToName the inToName, which contains an optional name element
         * @return the current builder instance
         */
        public Builder setInToName(String inToName) {
            Arguments.checkNotNull(inToName, "inToName");

            this.inToName = inToName;
            return this;
        }

        /**
         * Returns outFromUri, the source SIP IRI of some out/forwarded session.<br>
         * <br>
         * This SIP IRI identifies the origin of the call.
         *
         * @return the outFromUri, the source SIP IRI
         */
        public Optional<SipbnSipIri> getOutFromUri() {
            return outFromUri;
        }

        /**
         * Sets the outFromUri, the source SIP IRI of some out/forwarded session.<br>
         * <br>
         * This SIP IRI identifies the origin of the call.
         *
         * @param outFromUri the source SIP IRI
         * @return the current builder instance
         */
        public Builder setOutFromUri(Optional<SipbnSipIri> outFromUri) {
            Arguments.checkNotNull(outFromUri, "outFromUri");

            this.outFromUri = outFromUri;
            return this;
        }

        /**
         * Return the outFromName, which contains an optional name element of the out/forwarded session.
         *
         * @return the outFromName, which contains an optional name element
         */
        public String getOutFromName() {
            return outFromName;
        }

        /**
         * Sets the outFromName, which contains an optional name element of the out/forwarded session.
         *
         * @param outFromName the outFromName, which contains an optional name element
         * @return the current builder instance
         */
        public Builder setOutFromName(String outFromName) {
            Arguments.checkNotNull(outFromName, "outFromName");

            this.outFromName = outFromName;
            return this;
        }

        /**
         * Returns the outToUri, the target SIP IRI of the out/forwarded session.<br>
         * <br>
         * This SIP IRI identifies the target of the call.
         *
         * @return the outToUri, the target SIP IRI
         */
        public Optional<SipbnSipIri> getOutToUri() {
            return outToUri;
        }

        /**
         * Sets the outToUri, the target SIP IRI of the out/forwarded session.<br>
         * <br>
         * This SIP IRI identifies the target of the call.
         *
         * @param outToUri the target SIP IRI
         * @return the current builder instance
         */
        public Builder setOutToUri(Optional<SipbnSipIri> outToUri) {
            Arguments.checkNotNull(outToUri, "outToUri");
            this.outToUri = outToUri;
            return this;
        }

        /**
         * Sets the outToUri, the target SIP IRI of the out/forwarded session.<br>
         * <br>
         * This SIP IRI identifies the target of the call.
         *
         * @param outToUri the target SIP IRI
         * @return the current builder instance
         */
        public Builder setOutToUri(SipbnSipIri outToUri) {
            return this.setOutToUri(Optional.of(outToUri));
        }

        /**
         * Returns the outToName, which contains an optional name element of the out/forwarded session.
         *
         * @return the outToName, which contains an optional name element
         */
        public String getOutToName() {
            return outToName;
        }

        /**
         * Sets the outToName, which contains an optional name element of the out/forwarded session.
         *
         * @param outToName the outToName, which contains an optional name element
         * @return the current builder instance
         */
        public Builder setOutToName(String outToName) {
            Arguments.checkNotNull(outToName, "outToName");

            this.outToName = outToName;
            return this;
        }

        /**
         * Returns the media forwarder mode.
         *
         * @return the media forwarder mode
         */
        public Optional<AnmMonitorMediaForwarderMode> getMediaForwarderMode() {
            return mediaForwarderMode;
        }

        /**
         * Sets the media forwarder mode.
         *
         * @param mediaForwarderMode the media forwarder mode
         * @return the current builder instance
         */
        public Builder setMediaForwarderMode(Optional<AnmMonitorMediaForwarderMode> mediaForwarderMode) {
            Arguments.checkNotNull(mediaForwarderMode, "mediaForwarderMode");

            this.mediaForwarderMode = mediaForwarderMode;
            return this;
        }

        /**
         * Sets the media forwarder mode.
         *
         * @param mediaForwarderMode the media forwarder mode
         * @return the curent builder instance
         */
        public Builder setMediaForwarderMode(AnmMonitorMediaForwarderMode mediaForwarderMode) {
            return this.setMediaForwarderMode(Optional.of(mediaForwarderMode));
        }

        /**
         * Returns the session termination originator.
         *
         * @return the session termination originator
         */
        public Optional<AnmMonitorSessionTerminationOriginator> getTerminatedBy() {
            return terminatedBy;
        }

        /**
         * Sets the session termination originator.
         *
         * @param terminatedBy the session termination originator
         * @return the current builder instance
         */
        public Builder setTerminatedBy(Optional<AnmMonitorSessionTerminationOriginator> terminatedBy) {
            Arguments.checkNotNull(terminatedBy, "terminatedBy");

            this.terminatedBy = terminatedBy;
            return this;
        }

        /**
         * Sets the session termination originator.
         *
         * @param terminatedBy the session termination originator
         * @return the current builder instance
         */
        public Builder setTerminatedBy(AnmMonitorSessionTerminationOriginator terminatedBy) {
            return this.setTerminatedBy(Optional.of(terminatedBy));
        }

        /**
         * Return the used AnyNode version.<br>
         * <br>
         * This property is optional and defaults to an empty string.
         *
         * @return the used AnyNode version
         */
        public String getAnynodeVersion() {
            return anynodeVersion;
        }

        /**
         * Sets the used AnyNode version.
         *
         * @param anynodeVersion the used AnyNode version
         * @return the current builder instance
         */
        public Builder setAnynodeVersion(String anynodeVersion) {
            Arguments.checkNotNull(anynodeVersion, "anynodeVersion");

            this.anynodeVersion = anynodeVersion;
            return this;
        }

        /**
         * Returns the usesRegistration flag.<br>
         * <br>
         * The flag indicates if the session was initiated by a system which uses registration or not.<br>
         * <br>
         * This property is optional and defaults to false.
         *
         * @return the usesRegistration flag
         */
        public boolean isUsesRegistration() {
            return usesRegistration;
        }

        /**
         * Sets the usesRegistration flag.<br>
         * <br>
         * The flag indicates if the session was initiated by a system which uses registration or not.
         *
         * @param usesRegistration the usesRegistration flag
         * @return the current builder instance
         */
        public Builder setUsesRegistration(boolean usesRegistration) {
            this.usesRegistration = usesRegistration;
            return this;
        }

        /**
         * Returns the CPU usage peak value during the session.
         *
         * @return the CPU usage peak value during the session
         */
        public Optional<Count> getCpuUsagePeak() {
            return cpuUsagePeak;
        }

        /**
         * Sets the CPU usage peak value during the session.
         *
         * @param cpuUsagePeak the CPU usage peak value during the session
         * @return the current builder instance
         */
        public Builder setCpuUsagePeak(Optional<Count> cpuUsagePeak) {
            Arguments.checkNotNull(cpuUsagePeak, "cpuUsagePeak");

            this.cpuUsagePeak = cpuUsagePeak;
            return this;
        }

        /**
         * Sets the CPU usage peak value during the session.
         *
         * @param cpuUsagePeak the CPU usage peak value during the session
         * @return the current builder instance
         */
        public Builder setCpuUsagePeak(Count cpuUsagePeak) {
            return this.setCpuUsagePeak(Optional.of(cpuUsagePeak));
        }

        /**
         * Sets the CPU usage peak value during the session.
         *
         * @param cpuUsagePeak the CPU usage peak value during the session
         * @return the current builder instance
         */
        public Builder setCpuUsagePeak(int cpuUsagePeak) {
            // Raw int counts are converted through Count.valueOf before being stored as present.
            return this.setCpuUsagePeak(Count.valueOf(cpuUsagePeak));
        }

        /**
         * Returns the CPU average usage value during the session.
         *
         * @return the CPU average usage value during the session
         */
        public Optional<Count> getCpuUsageAverage() {
            return cpuUsageAverage;
        }

        /**
         * Sets the CPU average usage value during the session.
         *
         * @param cpuUsageAverage the CPU average usage value during the session
         * @return the current builder instance
         */
        public Builder setCpuUsageAverage(Optional<Count> cpuUsageAverage) {
            Arguments.checkNotNull(cpuUsageAverage, "cpuUsageAverage");

            this.cpuUsageAverage = cpuUsageAverage;
            return this;
        }

        /**
         * Sets the CPU average usage value during the session.
         *
         * @param cpuUsageAverage the CPU average usage value during the session
         * @return the current builder instance
         */
        public Builder setCpuUsageAverage(Count cpuUsageAverage) {
            return this.setCpuUsageAverage(Optional.of(cpuUsageAverage));
        }

        /**
         * Sets the CPU average usage value during the session.
         *
         * @param cpuUsageAverage the CPU average usage value during the session
         * @return the current builder instance
         */
        public Builder setCpuUsageAverage(int cpuUsageAverage) {
            return this.setCpuUsageAverage(Count.valueOf(cpuUsageAverage));
        }

        /**
         * Returns the memory usage peak value during the session.
         *
         * @return the memory usage peak value during the session
         */
        public Optional<Count> getMemoryUsagePeak() {
            return memoryUsagePeak;
        }

        /**
         * Sets the memory usage peak value during the session.
         *
         * @param memoryUsagePeak the memory usage peak value during the session
         * @return the current builder instance
         */
        public Builder setMemoryUsagePeak(Optional<Count> memoryUsagePeak) {
            Arguments.checkNotNull(memoryUsagePeak, "memoryUsagePeak");

            this.memoryUsagePeak = memoryUsagePeak;
            return this;
        }

        /**
         * Sets the memory usage peak value during the session.
         *
         * @param memoryUsagePeak the memory usage peak value during the session
         * @return the current builder instance
         */
        public Builder setMemoryUsagePeak(Count memoryUsagePeak) {
            return this.setMemoryUsagePeak(Optional.of(memoryUsagePeak));
        }

        /**
         * Sets the memory usage peak value during the session.
         *
         * @param memoryUsagePeak the memory usage peak value during the session
         * @return the current builder instance
         */
        public Builder setMemoryUsagePeak(int memoryUsagePeak) {
            return this.setMemoryUsagePeak(Count.valueOf(memoryUsagePeak));
        }

        /**
         * Returns the memory usage average value during the session.
         *
         * @return the memory usage average value during the session
         */
        public Optional<Count> getMemoryUsageAverage() {
            return memoryUsageAverage;
        }

        /**
         * Sets the memory usage average value during the session.
         *
         * @param memoryUsageAverage the memory usage average value during the session
         * @return the current builder instance
         */
        public Builder setMemoryUsageAverage(Optional<Count> memoryUsageAverage) {
            Arguments.checkNotNull(memoryUsageAverage, "memoryUsageAverage");

            this.memoryUsageAverage = memoryUsageAverage;
            return this;
        }

        /**
         * Sets the memory usage average value during the session.
         *
         * @param memoryUsageAverage the memory usage average value during the session
         * @return the current builder instance
         */
        public Builder setMemoryUsageAverage(Count memoryUsageAverage) {
            return this.setMemoryUsageAverage(Optional.of(memoryUsageAverage));
        }

        /**
         * Sets the memory usage average value during the session.
         *
         * @param memoryUsageAverage the memory usage average value during the session
         * @return the current builder instance
         */
        public Builder setMemoryUsageAverage(int memoryUsageAverage) {
            return this.setMemoryUsageAverage(Count.valueOf(memoryUsageAverage));
        }

        /**
         * Returns the last-entered inUseSessions value during the session.
         *
         * @return the last-entered inUseSessions value during the session
         */
        public Optional<Count> getInUseSessions() {
            return inUseSessions;
        }

        /**
         * Sets the last-entered inUseSessions value during the session.
         *
         * @param inUseSessions the inUseSessions value during the session
         * @return the current builder instance
         */
        public Builder setInUseSessions(Optional<Count> inUseSessions) {
            Arguments.checkNotNull(inUseSessions, "inUseSessions");

            this.inUseSessions = inUseSessions;
            return this;
        }

        /**
         * Sets the last-entered inUseSessions value during the session.
         *
         * @param inUseSessions the inUseSessions value during the session
         * @return the current builder instance
         */
        public Builder setInUseSessions(Count inUseSessions) {
            return this.setInUseSessions(Optional.of(inUseSessions));
        }

        /**
         * Sets the last-entered inUseSessions value during the session.
         *
         * @param inUseSessions the inUseSessions value during the session
         * @return the current builder instance
         */
        public Builder setInUseSessions(int inUseSessions) {
            return this.setInUseSessions(Count.valueOf(inUseSessions));
        }

        /**
         * Returns the systemIdentifier, which identifies the originating system of the session.
         *
         * @return the systemIdentifier, which identifies the originating system of the session
         */
        public Optional<String> getSystemIdentifier() {
            return systemIdentifier;
        }

        /**
         * Sets the systemIdentifier, which identifies the originating system of the session.
         *
         * @param systemIdentifier the systemIdentifier, which identifies the originating system of the session
         * @return the current builder instance
         */
        public Builder setSystemIdentifier(Optional<String> systemIdentifier) {
            Arguments.checkNotNull(systemIdentifier, "systemIdentifier");

            this.systemIdentifier = systemIdentifier;
            return this;
        }

        /**
         * Sets the systemIdentifier, which identifies the originating system of the session.
         *
         * @param systemIdentifier the systemIdentifier, which identifies the originating system of the session
         * @return the current builder instance
         */
        public Builder setSystemIdentifier(String systemIdentifier) {
            return this.setSystemIdentifier(Optional.of(systemIdentifier));
        }

        /**
         * Returns the sessionIdentifier, which identifies the session in the originating system.
         *
         * @return the sessionIdentifier, which identifies the session in the originating system
         */
        public Optional<String> getSessionIdentifier() {
            return sessionIdentifier;
        }

        /**
         * Sets the sessionIdentifier, which identifies the session in the originating system.
         *
         * @param sessionIdentifier the sessionIdentifier, which identifies the session in the originating system
         * @return the current builder instance
         */
        public Builder setSessionIdentifier(Optional<String> sessionIdentifier) {
            Arguments.checkNotNull(sessionIdentifier, "sessionIdentifier");

            this.sessionIdentifier = sessionIdentifier;
            return this;
        }

        /**
         * Sets the sessionIdentifier, which identifies the session in the originating system.
         *
         * @param sessionIdentifier the sessionIdentifier, which identifies the session in the originating system
         * @return the current builder instance
         */
        public Builder setSessionIdentifier(String sessionIdentifier) {
            return this.setSessionIdentifier(Optional.of(sessionIdentifier));
        }

        /**
         * Returns the initiatingIpAddress, which identifies the initiating IP address which is used by the originating
         * system.
         *
         * @return the initiatingIpAddress, which identifies the initiating IP address which is used by the originating
         * system
         */
        public Optional<InAddress> getInitiatingIpAddress() {
            return initiatingIpAddress;
        }

        /**
         * Sets the initiatingIpAddress, which identifies the initiating IP address which is used by the originating
         * system.
         *
         * @param initiatingIpAddress the initiatingIpAddress, which identifies the initiating IP address which is used
         *                            by the originating system
         * @return the current builder instance
         */
        public Builder setInitiatingIpAddress(Optional<InAddress> initiatingIpAddress) {
            Arguments.checkNotNull(initiatingIpAddress, "initiatingIpAddress");

            this.initiatingIpAddress = initiatingIpAddress;
            return this;
        }

        /**
         * Sets the initiatingIpAddress, which identifies the initiating IP address which is used by the originating
         * system.
         *
         * @param initiatingIpAddress the initiatingIpAddress, which identifies the initiating IP address which is used
         *                            by the originating system
         * @return the current builder instance
         */
        public Builder setInitiatingIpAddress(InAddress initiatingIpAddress) {
            return this.setInitiatingIpAddress(Optional.of(initiatingIpAddress));
        }

        /**
         * Returns the redirect to address used in the session.
         *
         * @return the redirect to address used in the session
         */
        public String getRedirectTo() {
            return redirectTo;
        }

        /**
         * Sets the redirect to address used in the session.
         *
         * @param redirectTo the redirect to address used in the session
         * @return the current builder instance
         */
        public Builder setRedirectTo(String redirectTo) {
            Arguments.checkNotNull(redirectTo, "redirectTo");

            this.redirectTo = redirectTo;
            return this;
        }

        /**
         * Returns the priority of the call.
         *
         * @return the priority of the call
         */
        public Optional<AnmMonitorPriority> getPriority() {
            return this.priority;
        }

        /**
         * Sets the priority of the call.
         *
         * @param priority the priority of the call
         * @return the current builder instance
         */
        public Builder setPriority(Optional<AnmMonitorPriority> priority) {
            Arguments.checkNotNull(priority, "priority");

            this.priority = priority;
            return this;
        }

        /**
         * Sets the priority of the call
         *
         * @param priority the priority of the call
         * @return the current builder instance
         */
        public Builder setPriority(AnmMonitorPriority priority) {
            return this.setPriority(Optional.of(priority));
        }

        /**
         * Returns the recording mode.
         *
         * @return the recording mode
         */
        public Optional<AnmMonitorRecordingMode> getRecordingMode() {
            return this.recordingMode;
        }

        /**
         * Sets the recording mode.
         *
         * @param recordingMode the recording mode
         * @return the current builder instance
         */
        public Builder setRecordingMode(Optional<AnmMonitorRecordingMode> recordingMode) {
            Arguments.checkNotNull(recordingMode, "recordingMode");

            this.recordingMode = recordingMode;
            return this;
        }

        /**
         * Sets the recording mode.
         *
         * @param recordingMode the recording mode
         * @return the current builder instance
         */
        public Builder setRecordingMode(AnmMonitorRecordingMode recordingMode) {
            return this.setRecordingMode(Optional.of(recordingMode));
        }

        /**
         * Returns the address tag set.
         *
         * @return the address tag set
         */
        public Defaultable<PbTagDefinitionSet> getAddressTags() {
            return addressTags;
        }

        /**
         * Sets the address tag set.
         *
         * @param addressTags the address tag set
         * @return the current builder instance
         */
        public Builder setAddressTags(Defaultable<PbTagDefinitionSet> addressTags) {
            Arguments.checkNotNull(addressTags, "addressTags");
            this.addressTags = addressTags;
            return this;
        }

        /**
         * Sets the address tag set.
         *
         * @param addressTags the address tag set
         * @return the current builder instance
         */
        public Builder setAddressTags(PbTagDefinitionSet addressTags) {
            // Wrapping with Defaultable.of marks the set as explicitly given, so store() writes it
            // even if its contents match the default.
            return this.setAddressTags(Defaultable.of(addressTags));
        }

        /**
         * Return a new AnyNode call history session instance from the current builder.
         *
         * @return a new AnyNode call history session instance from the current builder
         */
        public AnmMonitorCallHistorySession build() {
            // Each call creates a new session from the current values; later builder changes do
            // not affect sessions already built.
            return new AnmMonitorCallHistorySession(this);
        }

        /**
         * Returns the store of the current instance.
         *
         * @return the store of the current instance
         */
        public Store store() {
            // Builds a temporary session to produce the store, so the output matches the one a
            // built session would give.
            return this.build().store();
        }

        @Override
        public int hashCode() {
            // Hash and equality are defined by the session that would be built now, so they change
            // as the builder is modified.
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

            final Builder other = (Builder) obj;
            // Two builders are equal exactly when the sessions built from them would be equal.
            return this.build().equals(other.build());
        }

        @Override
        public String toString() {
            return this.build().toString();
        }
    }

    /**
     * Represents the set of AnyNode Call History store field.
     *
     */
    private enum Values implements StoreField {
        /**
         * These strings are the keys in stored call history data; renaming one makes existing
         * stores unreadable for that field.
         */
        DATE("date"),
        START_TIME("startTime"),
        CONNECT_TIME("connectTime"),
        END_TIME("endTime"),
        START_TIMESTAMP("startTimestamp"),
        CONNECT_TIMESTAMP("connectTimestamp"),
        END_TIMESTAMP("endTimestamp"),
        START_TIMEZONE_SECONDS("startTimezoneSeconds"),
        CONNECT_TIMEZONE_SECONDS("connectTimezoneSeconds"),
        END_TIMEZONE_SECONDS("endTimezoneSeconds"),
        DURATION("duration"),
        CONNECT_DURATION("connectDuration"),
        RESULT("result"),
        NODE("node"),
        ROUTE("route"),
        ROUTE_ESTABLISH_TYPE("routeEstablishType"),
        USES_ROUTE_SUPERVISION("usesRouteSupervision"),
        IN_FROM_URI("inFromUri"),
        IN_FROM_NAME("inFromName"),
        IN_TO_URI("inToUri"),
        IN_TO_NAME("inToName"),
        OUT_FROM_URI("outFromUri"),
        OUT_FROM_NAME("outFromName"),
        OUT_TO_URI("outToUri"),
        OUT_TO_NAME("outToName"),
        MEDIA_FORWARDER_MODE("mediaForwarderMode"),
        /**
         * The key is "terminateBy" while the field is terminatedBy; both store() and restore use
         * this key, so it must stay as it is.
         */
        TERMINATE_BY("terminateBy"),
        ANYNODE_VERSION("anynodeVersion"),
        USES_REGISTRATION("usesRegistration"),
        CPU_USAGE_PEAK("cpuUsagePeak"),
        CPU_USAGE_AVERAGE("cpuUsageAverage"),
        MEMORY_USAGE_PEAK("memoryUsagePeak"),
        MEMORY_USAGE_AVERAGE("memoryUsageAverage"),
        IN_USE_SESSIONS("inUseSessions"),
        SYSTEM_IDENTIFIER("systemIdentifier"),
        SESSION_IDENTIFIER("sessionIdentifier"),
        INITIATING_IP_ADDRESS("initiatingIpAddress"),
        REDIRECT_TO("redirectTo"),
        PRIORITY("priority"),
        RECORDING_RESULT("recordingResult"),
        RECORDING_MODE("recordingMode");

        /**
         * The address of the field.
         */
        private final StoreAddress address;

        /**
         * Creates a new instance of the specified address.
         *
         * @param address the address of the field
         */
        Values(String address) {
            Arguments.checkNotNull(address, "address");

            // Each key is turned into a StoreAddress once, when the enum constant is created.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    /**
     * Represents the set of AnyNode Call History nested stores.
     *
     */
    private enum Stores implements StoreField {
        /**
         * Nested stores use a separate enum so they are written with setStore and read with
         * getStore rather than as plain values.
         */
        ADDRESS_TAGS("addressTags");

        /**
         * The address of the store.
         */
        private final StoreAddress address;

        /**
         * Creates a new instance of the specified address.
         *
         * @param address the address of the store
         */
        Stores(String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }
}
