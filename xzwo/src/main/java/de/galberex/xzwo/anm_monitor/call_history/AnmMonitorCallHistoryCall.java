package de.galberex.xzwo.anm_monitor.call_history;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Date;
import de.galberex.base.DateTime;
import de.galberex.base.Duration;
import de.galberex.base.EpochTimestamp;
import de.galberex.base.JsonObject;
import de.galberex.base.NotEmptyString;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.Time;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.anm_monitor.AnmMonitorCallTerminationOriginator;
import de.galberex.xzwo.anm_monitor.AnmMonitorDateUtils;
import de.galberex.xzwo.anm_monitor.AnmMonitorMediaCodec;
import de.galberex.xzwo.anm_monitor.AnmMonitorRecordingResult;
import de.galberex.xzwo.anm_monitor.AnmMonitorRtpProfile;
import de.galberex.xzwo.anm_monitor.AnmMonitorSignalingProtocol;
import de.galberex.xzwo.anm_monitor.AnmMonitorTeamsMode;
import de.galberex.xzwo.anm_monitor.AnmMonitorTimeUtils;
import de.galberex.xzwo.anm_monitor.AnmMonitorTransportProtocol;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.pb.tag.PbTagSet;
import de.galberex.xzwo.res.ResName;
import de.galberex.xzwo.sipbn.SipbnSipIri;
import de.galberex.xzwo.sipsn.SipsnStatusCode;

/**
 * An AnmMonitorCallHistoryCall class describes a single call of the call history. Instances can be
 * encoded to and restored from a {@link Store}.
 */
public final class AnmMonitorCallHistoryCall {
    
    /**
     * Decodes specified store to {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @param store The store which stores {@code AnmMonitorCallHistoryCall}
     *         instance.
     * @return {@code store} decoded to {@code AnmMonitorCallHistoryCall}
     *         instance.
     * @throws NullPointerException If {@code store} is {@code null}.
     * @throws PbRestorationException Thrown if {@code AnmMonitorCallHistoryCall}
     *         instance cannot be decoded from {@code store} or some embedded object could not be
     *         decoded.
     */
    public static AnmMonitorCallHistoryCall restore(Store store) throws PbRestorationException {
        // Every mandatory and optional attribute is read back through the builder, so the same
        // null checks and defaults apply as for hand-built instances.
        return AnmMonitorCallHistoryCall.Builder.restore(store).build();
    }
    
    private final Date date;
    private final Time startTime;
    private final Optional<Time> connectTime;
    private final Time endTime;
    private final Optional<EpochTimestamp> startTimestamp;
    private final Optional<EpochTimestamp> connectTimestamp;
    private final Optional<EpochTimestamp> endTimestamp;
    private final Duration duration;
    private final Optional<Duration> connectDuration;
    private final Optional<AnmMonitorCallHistoryCallResult> result;
    private final Optional<NotEmptyString> node;
    private final Optional<CsObjectRecordName> nodeObjectName;
    private final Optional<NotEmptyString> route;
    private final Optional<String> usedRegistrationClientName;
    private final String usedTransportIri;
    private final String remoteUserAgent;
    private final String telLocalNumber;
    private final String telLocalName;
    private final PbTagSet telLocalTagSet;
    private final String telRemoteNumber;
    private final String telRemoteName;
    private final PbTagSet telRemoteTagSet;
    private final String telAssertedNumber;
    private final String telAssertedName;
    private final PbTagSet telAssertedTagSet;
    private final String telReferrerNumber;
    private final String telReferrerName;
    private final PbTagSet telReferrerTagSet;
    private final String telFirstRedirectNumber;
    private final String telFirstRedirectName;
    private final PbTagSet telFirstRedirectTagSet;
    private final String telLastRedirectNumber;
    private final String telLastRedirectName;
    private final PbTagSet telLastRedirectTagSet;
    private final String telElinNumber;
    private final String telElinName;
    private final PbTagSet telElinTagSet;
    private final Optional<SipbnSipIri> sipLocalUri;
    private final String sipLocalName;
    private final Optional<SipbnSipIri> sipRemoteUri;
    private final String sipRemoteName;
    private final Optional<SipbnSipIri> sipAssertedUri;
    private final String sipAssertedName;
    private final Optional<SipbnSipIri> sipReferrerUri;
    private final String sipReferrerName;
    private final Optional<SipbnSipIri> sipFirstRedirectUri;
    private final String sipFirstRedirectName;
    private final Optional<SipbnSipIri> sipLastRedirectUri;
    private final String sipLastRedirectName;
    private final Optional<JsonObject> sipCustomHeaders;
    private final Optional<SipsnStatusCode> sipEndReason;
    private final Optional<AnmMonitorTransportProtocol> transportProtocol;
    private final Optional<AnmMonitorSignalingProtocol> signalingProtocol;
    private final Optional<AnmMonitorCallTerminationOriginator> terminatedBy;
    private final Optional<AnmMonitorMediaCodec> mediaSendCodec;
    private final Optional<AnmMonitorMediaCodec> mediaReceiveCodec;
    private final Optional<Count> rtpPacketsLost;
    private final Optional<Count> rtpPacketLossOccurrences;
    private final Optional<Count> rtpSendPacketsLost;
    private final Optional<Count> rtpSendPacketLossOccurrences;
    private final Optional<Count> rtpReceiveTotalPackets;
    private final Optional<Count> rtpSendTotalPackets;
    private final Optional<AnmMonitorRtpProfile> rtpSendProfile;
    private final Optional<AnmMonitorRtpProfile> rtpReceiveProfile;
    private final Optional<ResName> recordXzResourceName;
    private final Optional<ResName> recordWavResourceName;
    private final Optional<ResName> recordG711ResourceName;
    private final Optional<AnmMonitorRecordingResult> recordingResult;
    private final Optional<AnmMonitorTeamsMode> teamsMode;
    private final String geoLocationOne;
    private final String geoLocationTwo;
    private final String userToUserInfo;
    private final Optional<String> sipCallId;
    private final Optional<String> msCorrelationId;
    /**
     * Cached result of hashCode(); 0 means "not computed yet". It is left out of equals() and
     * store().
     */
    private int hash;
    
    /**
     * Copies the builder's current values, so later changes to the builder do not affect this
     * instance. Mutable values the fields point to are shared, not copied.
     */
    private AnmMonitorCallHistoryCall(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.date = builder.date;
        this.startTime = builder.startTime;
        this.connectTime = builder.connectTime;
        this.endTime = builder.endTime;
        this.startTimestamp = builder.startTimestamp;
        this.connectTimestamp = builder.connectTimestamp;
        this.endTimestamp = builder.endTimestamp;
        this.duration = builder.duration;
        this.connectDuration = builder.connectDuration;
        this.result = builder.result;
        this.node = builder.node;
        this.nodeObjectName = builder.nodeObjectName;
        this.route = builder.route;
        this.usedRegistrationClientName = builder.usedRegistrationClientName;
        this.usedTransportIri = builder.usedTransportIri;
        this.remoteUserAgent = builder.remoteUserAgent;
        this.telLocalNumber = builder.telLocalNumber;
        this.telLocalName = builder.telLocalName;
        this.telLocalTagSet = builder.telLocalTagSet;
        this.telRemoteNumber = builder.telRemoteNumber;
        this.telRemoteName = builder.telRemoteName;
        this.telRemoteTagSet = builder.telRemoteTagSet;
        this.telAssertedNumber = builder.telAssertedNumber;
        this.telAssertedName = builder.telAssertedName;
        this.telAssertedTagSet = builder.telAssertedTagSet;
        this.telReferrerNumber = builder.telReferrerNumber;
        this.telReferrerName = builder.telReferrerName;
        this.telReferrerTagSet = builder.telReferrerTagSet;
        this.telFirstRedirectNumber = builder.telFirstRedirectNumber;
        this.telFirstRedirectName = builder.telFirstRedirectName;
        this.telFirstRedirectTagSet = builder.telFirstRedirectTagSet;
        this.telLastRedirectNumber = builder.telLastRedirectNumber;
        this.telLastRedirectName = builder.telLastRedirectName;
        this.telLastRedirectTagSet = builder.telLastRedirectTagSet;
        this.telElinNumber = builder.telElinNumber;
        this.telElinName = builder.telElinName;
        this.telElinTagSet = builder.telElinTagSet;
        this.sipLocalUri = builder.sipLocalUri;
        this.sipLocalName = builder.sipLocalName;
        this.sipRemoteUri = builder.sipRemoteUri;
        this.sipRemoteName = builder.sipRemoteName;
        this.sipAssertedUri = builder.sipAssertedUri;
        this.sipAssertedName = builder.sipAssertedName;
        this.sipReferrerUri = builder.sipReferrerUri;
        this.sipReferrerName = builder.sipReferrerName;
        this.sipFirstRedirectUri = builder.sipFirstRedirectUri;
        this.sipFirstRedirectName = builder.sipFirstRedirectName;
        this.sipLastRedirectUri = builder.sipLastRedirectUri;
        this.sipLastRedirectName = builder.sipLastRedirectName;
        this.sipCustomHeaders = builder.sipCustomHeaders;
        this.sipEndReason = builder.sipEndReason;
        this.transportProtocol = builder.transportProtocol;
        this.signalingProtocol = builder.signalingProtocol;
        this.terminatedBy = builder.terminatedBy;
        this.mediaSendCodec = builder.mediaSendCodec;
        this.mediaReceiveCodec = builder.mediaReceiveCodec;
        this.rtpPacketsLost = builder.rtpPacketsLost;
        this.rtpPacketLossOccurrences = builder.rtpPacketLossOccurrences;
        this.rtpSendPacketsLost = builder.rtpSendPacketsLost;
        this.rtpSendPacketLossOccurrences = builder.rtpSendPacketLossOccurrences;
        this.rtpReceiveTotalPackets = builder.rtpReceiveTotalPackets;
        this.rtpSendTotalPackets = builder.rtpSendTotalPackets;
        this.rtpSendProfile = builder.rtpSendProfile;
        this.rtpReceiveProfile = builder.rtpReceiveProfile;
        this.recordXzResourceName = builder.recordXzResourceName;
        this.recordWavResourceName = builder.recordWavResourceName;
        this.recordG711ResourceName = builder.recordG711ResourceName;
        this.recordingResult = builder.recordingResult;
        this.teamsMode = builder.teamsMode;
        this.geoLocationOne = builder.geoLocationOne;
        this.geoLocationTwo = builder.geoLocationTwo;
        this.userToUserInfo = builder.userToUserInfo;
        this.sipCallId = builder.sipCallId;
        this.msCorrelationId = builder.msCorrelationId;
    }
    
    /**
     * Returns date of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return date.
     */
    public Date getDate() {
        return this.date;
    }
    
    /**
     * Returns start time of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return start time.
     */
    public Time getStartTime() {
        return this.startTime;
    }
    
    /**
     * Returns start time as date and time of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return start time as date and time.
     */
    public DateTime getStartDateTime() {
        // Combines the call's date with the start time as stored, with no day adjustment. The
        // start is taken to fall on the recorded date.
        return DateTime.newInstance(this.date, this.startTime);
    }

    /**
     * Returns connect time of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return connect time.
     */
    public Optional<Time> getConnectTime() {
        return this.connectTime;
    }
    
    /**
     * Returns end time of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return end time.
     */
    public Time getEndTime() {
        return this.endTime;
    }
    
    /**
     * Returns end time as date and time of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return end time as date and time.
     */
    public DateTime getEndDateTime() {
        // The stored date belongs to the start time, so the end is first placed on that same day.
        var result = DateTime.newInstance(this.date, this.endTime);
        // An end time earlier than the start time means the call ran past midnight. For example,
        // start 23:50 and end 00:10 gives an end on the next day. Equal start and end times stay
        // on the same day, so a call of a full 24 hours or more cannot be told apart from one that
        // took no time.
        if (this.startTime.compareTo(this.endTime) > 0) {
            result = result.addDays(1);
        }
        return result;
    }

    /**
     * Returns start timestamp of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return start timestamp.
     */    
    public Optional<EpochTimestamp> getStartTimestamp() {
        return this.startTimestamp;
    }
    
    /**
     * Returns connect timestamp of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return connect timestamp.
     */
    public Optional<EpochTimestamp> getConnectTimestamp() {
        return this.connectTimestamp;
    }
    
    /**
     * Returns end timestamp of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return end timestamp.
     */
    public Optional<EpochTimestamp> getEndTimestamp() {
        return this.endTimestamp;
    }

    /**
     * Returns overall duration of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return overall duration.
     */
    public Duration getDuration() {
        return this.duration;
    }
    
    /**
     * Returns connected duration of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return connected duration.
     */
    public Optional<Duration> getConnectDuration() {
        return this.connectDuration;
    }
    
    /**
     * Returns connecting duration of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return connecting duration.
     */
    public Optional<Duration> getConnectingDuration() {
        // Empty when no connect duration is known, since the connecting part cannot be derived
        // without it.
        final var connectDuration = getConnectDuration();
        if (!connectDuration.isPresent()) {
            return Optional.empty();
        } 
            
        // The connecting part is the overall duration minus the connected part. For example, an
        // overall duration of 30 with 20 connected gives 10. No check keeps the connect duration
        // at or below the overall duration.
        return Optional.of(this.duration.sub(connectDuration.get()));   
    }

    /**
     * Returns connected duration of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return connected duration.
     */
    public Optional<Duration> getConnectedDuration() {
        // Same value as getConnectDuration(); both names return the connected part.
        return getConnectDuration();
    }

    /**
     * Returns result of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return result.
     */
    public Optional<AnmMonitorCallHistoryCallResult> getResult() {
        return this.result;
    }

    /**
     * Returns remote node of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return remote node.
     */
    public Optional<NotEmptyString> getNode() {
        return this.node;
    }

    /**
     * Returns remote node object name of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return remote node object name.
     */
    public Optional<CsObjectRecordName> getNodeObjectName() {
        return this.nodeObjectName;
    }

    /**
     * Returns route of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return route.
     */
    public Optional<NotEmptyString> getRoute() {
        return this.route;
    }

    /**
     * Returns name of used registration client of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return name of used registration client.
     */
    public Optional<String> getUsedRegistrationClientName() {
        return this.usedRegistrationClientName;
    }

    /**
     * Returns IRI of used transport address of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return IRI of used transport address
     */
    public String getUsedTransportIri() {
        return this.usedTransportIri;
    }

    /**
     * Returns remote user agent of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return remote user agent.
     */
    public String getRemoteUserAgent() {
        return this.remoteUserAgent;
    }

    /**
     * Returns number assigned to local party of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return number assigned to local party.
     */
    public String getTelLocalNumber() {
        return this.telLocalNumber;
    }

    /**
     * Returns name assigned to local party of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return name assigned to local party.
     */
    public String getTelLocalName() {
        return this.telLocalName;
    }

    /**
     * Returns tag set assigned to local party of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return tag set assigned to local party.
     */
    public PbTagSet getTelLocalTagSet() {
        return this.telLocalTagSet;
    }

    /**
     * Returns number assigned to remote party of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return number assigned to remote party.
     */
    public String getTelRemoteNumber() {
        return this.telRemoteNumber;
    }

    /**
     * Returns name assigned to remote party of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return name assigned to remote party.
     */
    public String getTelRemoteName() {
        return this.telRemoteName;
    }

    /**
     * Returns tag set assigned to remote party of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return tag set assigned to remote party.
     */
    public PbTagSet getTelRemoteTagSet() {
        return this.telRemoteTagSet;
    }
    
    /**
     * Returns asserted number of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return asserted number.
     */
    public String getTelAssertedNumber() {
        return this.telAssertedNumber;
    }
    
    /**
     * Returns asserted name of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return asserted name.
     */
    public String getTelAssertedName() {
        return this.telAssertedName;
    }
    
    /**
     * Returns asserted tag set of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return asserted tag set.
     */
    public PbTagSet getTelAssertedTagSet() {
        return this.telAssertedTagSet;
    }

    /**
     * Returns referrer number of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return referrer number.
     */
    public String getTelReferrerNumber() {
        return this.telReferrerNumber;
    }
    
    /**
     * Returns referrer name of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return referrer name.
     */
    public String getTelReferrerName() {
        return this.telReferrerName;
    }
    
    /**
     * Returns referrer tag set of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return referrer tag set.
     */
    public PbTagSet getTelReferrerTagSet() {
        return this.telReferrerTagSet;
    }

    /**
     * Returns first redirect number of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return first redirect number.
     */
    public String getTelFirstRedirectNumber() {
        return this.telFirstRedirectNumber;
    }
    
    /**
     * Returns first redirect name of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return first redirect name.
     */
    public String getTelFirstRedirectName() {
        return this.telFirstRedirectName;
    }
    
    /**
     * Returns first redirect tag set of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return first redirect tag set.
     */
    public PbTagSet getTelFirstRedirectTagSet() {
        return this.telFirstRedirectTagSet;
    }

    /**
     * Returns last redirect number of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return last redirect number.
     */
    public String getTelLastRedirectNumber() {
        return this.telLastRedirectNumber;
    }
    
    /**
     * Returns last redirect name of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return last redirect name.
     */
    public String getTelLastRedirectName() {
        return this.telLastRedirectName;
    }
    
    /**
     * Returns last redirect tag set of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return last redirect tag set.
     */
    public PbTagSet getTelLastRedirectTagSet() {
        return this.telLastRedirectTagSet;
    }

    /**
     * Returns ELIN number of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return ELIN number.
     */
    public String getTelElinNumber() {
        return this.telElinNumber;
    }
    
    /**
     * Returns ELIN name of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return ELIN name.
     */
    public String getTelElinName() {
        return this.telElinName;
    }
    
    /**
     * Returns ELIN tag set of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return ELIN tag set.
     */
    public PbTagSet getTelElinTagSet() {
        return this.telElinTagSet;
    }

    /**
     * Returns local uri SIP attribute.
     * 
     * @return the SIP local uri attribute or empty if unknown.
     */
    public Optional<SipbnSipIri> getSipLocalUri() {
        return this.sipLocalUri;
    }

    /**
     * returns local name of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return local name.
     */
    public String getSipLocalName() {
        return this.sipLocalName;
    }

    /**
     * Returns remote uri SIP attribute.
     * 
     * @return the SIP remote uri attribute or empty if unknown.
     */
    public Optional<SipbnSipIri> getSipRemoteUri() {
        return this.sipRemoteUri;
    }

    /**
     * returns remote name of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return remote name.
     */
    public String getSipRemoteName() {
        return this.sipRemoteName;
    }

    /**
     * Returns asserted uri SIP attribute.
     * 
     * @return the SIP asserted uri attribute or empty if unknown.
     */
    public Optional<SipbnSipIri> getSipAssertedUri() {
        return this.sipAssertedUri;
    }

    /**
     * returns asserted name of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return asserted name.
     */
    public String getSipAssertedName() {
        return this.sipAssertedName;
    }

    /**
     * Returns referrer uri SIP attribute.
     * 
     * @return the SIP referrer uri attribute or empty if unknown.
     */
    public Optional<SipbnSipIri> getSipReferrerUri() {
        return this.sipReferrerUri;
    }

    /**
     * returns referrer name of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return referrer name.
     */
    public String getSipReferrerName() {
        return this.sipReferrerName;
    }

    /**
     * Returns first redirect uri SIP attribute.
     * 
     * @return the SIP first redirect uri attribute or empty if unknown.
     */
    public Optional<SipbnSipIri> getSipFirstRedirectUri() {
        return this.sipFirstRedirectUri;
    }

    /**
     * returns first redirect name of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return first redirect name.
     */
    public String getSipFirstRedirectName() {
        return this.sipFirstRedirectName;
    }

    /**
     * Returns last redirect uri SIP attribute.
     * 
     * @return the SIP last redirect uri attribute or empty if unknown.
     */
    public Optional<SipbnSipIri> getSipLastRedirectUri() {
        return this.sipLastRedirectUri;
    }

    /**
     * returns last redirect name of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return last redirect name.
     */
    public String getSipLastRedirectName() {
        return this.sipLastRedirectName;
    }

    /**
     * Returns received SIP header.
     * 
     * @return the received SIP header or empty if unknown.
     */
    public Optional<JsonObject> getSipCustomHeaders() {
        return this.sipCustomHeaders;
    }

    /**
     * Returns SIP end reason of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return sip end reason.
     */
    public Optional<SipsnStatusCode> getSipEndReason() {
        return this.sipEndReason;
    }

    /**
     * Returns transport protocol of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return transport protocol.
     */
    public Optional<AnmMonitorTransportProtocol> getTransportProtocol() {
        return this.transportProtocol;
    }

    /**
     * Returns signaling protocol of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return signaling protocol.
     */
    public Optional<AnmMonitorSignalingProtocol> getSignalingProtocol() {
        return this.signalingProtocol;
    }

    /**
     * Returns originator of the call termination of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return termination originator.
     */
    public Optional<AnmMonitorCallTerminationOriginator> getTerminatedBy() {
        return this.terminatedBy;
    }

    /**
     * Returned media send codec.
     * 
     * @return the media send codec or empty if unknown.
     */
    public Optional<AnmMonitorMediaCodec> getMediaSendCodec() {
        return this.mediaSendCodec;
    }

    /**
     * Returned codec receives.
     * 
     * @return the codec receives or empty if unknown.
     */
    public Optional<AnmMonitorMediaCodec> getMediaReceiveCodec() {
        return this.mediaReceiveCodec;
    }

    /**
     * Returns number of packets lost.
     * 
     * @return the number of packets lost, or empty if unknown.
     */
    public Optional<Count> getRtpPacketsLost() {
        return this.rtpPacketsLost;
    }

    /**
     * Returns packet loss occurrences of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return packet loss occurrences.
     */
    public Optional<Count> getRtpPacketLossOccurrences() {
        return this.rtpPacketLossOccurrences;
    }

    /**
     * Returns number of packets lost.
     * 
     * @return the number of packets lost, or empty if unknown.
     */
    public Optional<Count> getRtpSendPacketsLost() {
        return this.rtpSendPacketsLost;
    }

    /**
     * Returns packet loss occurrences of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return packet loss occurrences.
     */
    public Optional<Count> getRtpSendPacketLossOccurrences() {
        return this.rtpSendPacketLossOccurrences;
    }

    /**
     * Returns number of total received packets
     * 
     * @return the total number of received packets.
     */
    public Optional<Count> getRtpReceiveTotalPackets() {
        return this.rtpReceiveTotalPackets;
    }

    /**
     * Returns number of total sent packets
     * 
     * @return the total number of sent packets.
     */
    public Optional<Count> getRtpSendTotalPackets() {
        return this.rtpSendTotalPackets;
    }

    /**
     * Returned RTP send profile.
     * 
     * @return the RTP send profile or empty if unknown.
     */
    public Optional<AnmMonitorRtpProfile> getRtpSendProfile() {
        return this.rtpSendProfile;
    }

    /**
     * Returned RTP receive profile.
     * 
     * @return the RTP receive profile or empty if unknown.
     */
    public Optional<AnmMonitorRtpProfile> getRtpReceiveProfile() {
        return this.rtpReceiveProfile;
    }

    /**
     * Returns name of the XZ record of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return  name of the XZ record.
     */
    public Optional<ResName> getRecordXzResourceName() {
        return this.recordXzResourceName;
    }

    /**
     * Returns name of the WAV record of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return  name of the WAV record.
     */
    public Optional<ResName> getRecordWavResourceName() {
        return this.recordWavResourceName;
    }

    /**
     * Returns name G.711 of the record of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return  name G.711 of the record.
     */
    public Optional<ResName> getRecordG711ResourceName() {
        return this.recordG711ResourceName;
    }

    /**
     * Returns recording result of {@code AnmMonitorCallHistoryCall} instance.
     * 
     * @return is recording result.
     */
    public Optional<AnmMonitorRecordingResult> getRecordingResult() {
        return this.recordingResult;
    }

    /**
     * @return is Teams mode.
     */
    public Optional<AnmMonitorTeamsMode> getTeamsMode() {
        return this.teamsMode;
    }

    /**
     * @return Geo location one.
     */
    public String getGeoLocationOne() {
        return this.geoLocationOne;
    }

    /**
     * @return Geo location two.
     */
    public String getGeoLocationTwo() {
        return this.geoLocationTwo;
    }

    /**
     * @return User to user info.
     */
    public String getUserToUserInfo() {
        return this.userToUserInfo;
    }

    /**
     * @return SIP Call-ID.
     */
    public Optional<String> getSipCallId() {
        return this.sipCallId;
    }

    /**
     * @return MS correlation ID.
     */
    public Optional<String> getMsCorrelationId() {
        return this.msCorrelationId;
    }

    /**
     * Encodes {@code AnmMonitorCallHistoryCall} instance to store and returns it.
     * 
     * @return {@code AnmMonitorCallHistoryCall} instance encoded to store.
     */
    public Store store() {
        // Keys come from Values and are the persisted format; restore() reads the same keys back.
        // Absent optionals are written in one of three ways: as "", as "unknown", or not at all.
        // Each choice has to stay matched by what restore() accepts.
        Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setValue(Values.DATE.getAddress(),
                AnmMonitorDateUtils.toString(this.date));
        storeBuilder.setValue(Values.START_TIME.getAddress(),
                AnmMonitorTimeUtils.toString(this.startTime));
        // An absent connect time is written as an empty string rather than left out, so the key is
        // always present in the store.
        if (this.connectTime.isPresent()) {
            storeBuilder.setValue(Values.CONNECT_TIME.getAddress(),
                    AnmMonitorTimeUtils.toString(this.connectTime.get()));
        } else {
            storeBuilder.setValue(Values.CONNECT_TIME.getAddress(), "");
        }
        storeBuilder.setValue(Values.END_TIME.getAddress(),
                AnmMonitorTimeUtils.toString(this.endTime));
        // The timestamps are written only when present. An absent one leaves its key out of the
        // store entirely.
        if (this.startTimestamp.isPresent()) {
            storeBuilder.setValueLong(Values.START_TIMESTAMP.getAddress(),
                    this.startTimestamp.get().getValue());
        }
        if (this.connectTimestamp.isPresent()) {
            storeBuilder.setValueLong(Values.CONNECT_TIMESTAMP.getAddress(),
                    this.connectTimestamp.get().getValue());
        }
        if (this.endTimestamp.isPresent()) {
            storeBuilder.setValueLong(Values.END_TIMESTAMP.getAddress(),
                    this.endTimestamp.get().getValue());
        }
        // Durations are stored as int values through intValue().
        storeBuilder.setValueInt(Values.DURATION.getAddress(),
                this.duration.intValue());
        if (this.connectDuration.isPresent()) {
            storeBuilder.setValueInt(Values.CONNECT_DURATION.getAddress(),
                    this.connectDuration.get().intValue());
        }
        // An absent result is written as the literal "unknown". On restore, that text is handed to
        // AnmMonitorCallHistoryCallResult.fromString like any other value.
        if (this.result.isPresent()) {
            storeBuilder.setValue(Values.RESULT.getAddress(),
                    this.result.get());
        } else {
            storeBuilder.setValue(Values.RESULT.getAddress(), "unknown");
        }
        // Node and node object name are left out of the store when absent, unlike route, which is
        // written as "".
        if (this.node.isPresent()) {
            storeBuilder.setValue(Values.NODE.getAddress(),
                    this.node.get());
        }
        if (this.nodeObjectName.isPresent()) {
            storeBuilder.setValue(Values.NODE_OBJECT_NAME.getAddress(),
                    this.nodeObjectName.get());
        }
        if (this.route.isPresent()) {
            storeBuilder.setValue(Values.ROUTE.getAddress(),
                    this.route.get());
        } else {
            storeBuilder.setValue(Values.ROUTE.getAddress(), "");
        }
        // An absent registration client name is written as "". restore() treats an empty value as
        // absent, so the round trip keeps it empty.
        if (this.usedRegistrationClientName.isPresent()) {
            storeBuilder.setValue(Values.USED_REGISTRATION_CLIENT_NAME.getAddress(),
                    this.usedRegistrationClientName.get());
        } else {
            storeBuilder.setValue(Values.USED_REGISTRATION_CLIENT_NAME.getAddress(), "");
        }
        storeBuilder.setValue(Values.USED_TRANSPORT_IRI.getAddress(),
                this.usedTransportIri);
        storeBuilder.setValue(Values.REMOTE_USER_AGENT.getAddress(),
                this.remoteUserAgent);
        storeBuilder.setValue(Values.TEL_LOCAL_NUMBER.getAddress(),
                this.telLocalNumber);
        storeBuilder.setValue(Values.TEL_LOCAL_NAME.getAddress(),
                this.telLocalName);
        // Tag sets are stored as encoded text; restore() turns them back with PbTagSet.decode.
        storeBuilder.setValue(Values.TEL_LOCAL_TAG_SET.getAddress(),
                this.telLocalTagSet.encode());
        storeBuilder.setValue(Values.TEL_REMOTE_NUMBER.getAddress(),
                this.telRemoteNumber);
        storeBuilder.setValue(Values.TEL_REMOTE_NAME.getAddress(),
                this.telRemoteName);
        storeBuilder.setValue(Values.TEL_REMOTE_TAG_SET.getAddress(),
                this.telRemoteTagSet.encode());
        storeBuilder.setValue(Values.TEL_ASSERTED_NUMBER.getAddress(),
                this.telAssertedNumber);
        storeBuilder.setValue(Values.TEL_ASSERTED_NAME.getAddress(),
                this.telAssertedName);
        storeBuilder.setValue(Values.TEL_ASSERTED_TAG_SET.getAddress(),
                this.telAssertedTagSet.encode());
        storeBuilder.setValue(Values.TEL_REFERRER_NUMBER.getAddress(),
                this.telReferrerNumber);
        storeBuilder.setValue(Values.TEL_REFERRER_NAME.getAddress(),
                this.telReferrerName);
        storeBuilder.setValue(Values.TEL_REFERRER_TAG_SET.getAddress(),
                this.telReferrerTagSet.encode());
        storeBuilder.setValue(Values.TEL_FIRST_REDIRECT_NUMBER.getAddress(),
                this.telFirstRedirectNumber);
        storeBuilder.setValue(Values.TEL_FIRST_REDIRECT_NAME.getAddress(),
                this.telFirstRedirectName);
        storeBuilder.setValue(Values.TEL_FIRST_REDIRECT_TAG_SET.getAddress(),
                this.telFirstRedirectTagSet.encode());
        storeBuilder.setValue(Values.TEL_LAST_REDIRECT_NUMBER.getAddress(),
                this.telLastRedirectNumber);
        storeBuilder.setValue(Values.TEL_LAST_REDIRECT_NAME.getAddress(),
                this.telLastRedirectName);
        storeBuilder.setValue(Values.TEL_LAST_REDIRECT_TAG_SET.getAddress(),
                this.telLastRedirectTagSet.encode());
        storeBuilder.setValue(Values.TEL_ELIN_NUMBER.getAddress(),
                this.telElinNumber);
        storeBuilder.setValue(Values.TEL_ELIN_NAME.getAddress(),
                this.telElinName);
        storeBuilder.setValue(Values.TEL_ELIN_TAG_SET.getAddress(),
                this.telElinTagSet.encode());
        // Absent SIP URIs are written as "". Each one is read back through SipbnSipIri.fromString.
        if (this.sipLocalUri.isPresent()) {
            storeBuilder.setValue(Values.SIP_LOCAL_URI.getAddress(),
                    this.sipLocalUri.get());
        } else {
            storeBuilder.setValue(Values.SIP_LOCAL_URI.getAddress(), "");
        }
        storeBuilder.setValue(Values.SIP_LOCAL_NAME.getAddress(),
                this.sipLocalName);
        if (this.sipRemoteUri.isPresent()) {
            storeBuilder.setValue(Values.SIP_REMOTE_URI.getAddress(),
                    this.sipRemoteUri.get());
        } else {
            storeBuilder.setValue(Values.SIP_REMOTE_URI.getAddress(), "");
        }
        storeBuilder.setValue(Values.SIP_REMOTE_NAME.getAddress(),
                this.sipRemoteName);
        if (this.sipAssertedUri.isPresent()) {
            storeBuilder.setValue(Values.SIP_ASSERTED_URI.getAddress(),
                    this.sipAssertedUri.get());
        } else {
            storeBuilder.setValue(Values.SIP_ASSERTED_URI.getAddress(), "");
        }
        storeBuilder.setValue(Values.SIP_ASSERTED_NAME.getAddress(),
                this.sipAssertedName);
        if (this.sipReferrerUri.isPresent()) {
            storeBuilder.setValue(Values.SIP_REFERRER_URI.getAddress(),
                    this.sipReferrerUri.get());
        } else {
            storeBuilder.setValue(Values.SIP_REFERRER_URI.getAddress(), "");
        }
        storeBuilder.setValue(Values.SIP_REFERRER_NAME.getAddress(),
                this.sipReferrerName);
        if (this.sipFirstRedirectUri.isPresent()) {
            storeBuilder.setValue(Values.SIP_FIRST_REDIRECT_URI.getAddress(),
                    this.sipFirstRedirectUri.get());
        } else {
            storeBuilder.setValue(Values.SIP_FIRST_REDIRECT_URI.getAddress(), "");
        }
        storeBuilder.setValue(Values.SIP_FIRST_REDIRECT_NAME.getAddress(),
                this.sipFirstRedirectName);
        if (this.sipLastRedirectUri.isPresent()) {
            storeBuilder.setValue(Values.SIP_LAST_REDIRECT_URI.getAddress(),
                    this.sipLastRedirectUri.get());
        } else {
            storeBuilder.setValue(Values.SIP_LAST_REDIRECT_URI.getAddress(), "");
        }
        storeBuilder.setValue(Values.SIP_LAST_REDIRECT_NAME.getAddress(),
                this.sipLastRedirectName);
        // Custom headers are stored as the JSON text from toString() and parsed again with
        // JsonObject.fromString.
        if (this.sipCustomHeaders.isPresent()) {
            storeBuilder.setValue(Values.SIP_CUSTOM_HEADERS.getAddress(),
                    this.sipCustomHeaders.get().toString());
        } else {
            storeBuilder.setValue(Values.SIP_CUSTOM_HEADERS.getAddress(), "");
        }
        // A present end reason is stored as an int. An absent one is stored as an empty string
        // under the same key, and restore() reads that key with getValueInt.
        if (this.sipEndReason.isPresent()) {
            storeBuilder.setValueInt(Values.SIP_END_REASON.getAddress(),
                    this.sipEndReason.get().intValue());
        } else {
            storeBuilder.setValue(Values.SIP_END_REASON.getAddress(), "");
        }
        if (this.transportProtocol.isPresent()) {
            storeBuilder.setValue(Values.TRANSPORT_PROTOCOL.getAddress(),
                    this.transportProtocol.get());
        } else {
            storeBuilder.setValue(Values.TRANSPORT_PROTOCOL.getAddress(), "");
        }
        if (this.signalingProtocol.isPresent()) {
            storeBuilder.setValue(Values.SIGNALING_PROTOCOL.getAddress(),
                    this.signalingProtocol.get());
        } else {
            storeBuilder.setValue(Values.SIGNALING_PROTOCOL.getAddress(), "");
        }
        // The termination originator is stored under "terminateBy", not under the field name
        // "terminatedBy".
        if (this.terminatedBy.isPresent()) {
            storeBuilder.setValue(Values.TERMINATE_BY.getAddress(),
                    this.terminatedBy.get());
        }
        // Absent codecs and RTP profiles are written as "unknown". The matching fromString method
        // receives that text on restore.
        if (this.mediaSendCodec.isPresent()) {
            storeBuilder.setValue(Values.MEDIA_SEND_CODEC.getAddress(),
                    this.mediaSendCodec.get());
        } else {
            storeBuilder.setValue(Values.MEDIA_SEND_CODEC.getAddress(), "unknown");
        }
        if (this.mediaReceiveCodec.isPresent()) {
            storeBuilder.setValue(Values.MEDIA_RECEIVE_CODEC.getAddress(),
                this.mediaReceiveCodec.get());
        } else {
            storeBuilder.setValue(Values.MEDIA_RECEIVE_CODEC.getAddress(), "unknown");
        }
        // The RTP counters are stored as int through intValue() and left out of the store when
        // absent.
        if (this.rtpPacketsLost.isPresent()) {
            storeBuilder.setValueInt(Values.RTP_PACKETS_LOST.getAddress(),
                    this.rtpPacketsLost.get().intValue());
        }
        if (this.rtpPacketLossOccurrences.isPresent()) {
            storeBuilder.setValueInt(Values.RTP_PACKET_LOSS_OCCURRENCES.getAddress(),
                    this.rtpPacketLossOccurrences.get().intValue());
        }
        if (this.rtpSendPacketsLost.isPresent()) {
            storeBuilder.setValueInt(Values.RTP_SEND_PACKETS_LOST.getAddress(),
                    this.rtpSendPacketsLost.get().intValue());
        }
        if (this.rtpSendPacketLossOccurrences.isPresent()) {
            storeBuilder.setValueInt(Values.RTP_SEND_PACKET_LOSS_OCCURRENCES.getAddress(),
                    this.rtpSendPacketLossOccurrences.get().intValue());
        }
        if (this.rtpReceiveTotalPackets.isPresent()) {
            storeBuilder.setValueInt(Values.RTP_RECEIVE_TOTAL_PACKETS.getAddress(),
                    this.rtpReceiveTotalPackets.get().intValue());
        }
        if (this.rtpSendTotalPackets.isPresent()) {
            storeBuilder.setValueInt(Values.RTP_SEND_TOTAL_PACKETS.getAddress(),
                    this.rtpSendTotalPackets.get().intValue());
        }
        if (this.rtpSendProfile.isPresent()) {
            storeBuilder.setValue(Values.RTP_SEND_PROFILE.getAddress(), this.rtpSendProfile.get());
        } else {
            storeBuilder.setValue(Values.RTP_SEND_PROFILE.getAddress(), "unknown");
        }
        if (this.rtpReceiveProfile.isPresent()) {
            storeBuilder.setValue(Values.RTP_RECEIVE_PROFILE.getAddress(), this.rtpReceiveProfile.get());
        } else {
            storeBuilder.setValue(Values.RTP_RECEIVE_PROFILE.getAddress(), "unknown");
        }
        if (this.recordXzResourceName.isPresent()) {
            storeBuilder.setValue(Values.RECORD_XZ_RESOURCE_NAME.getAddress(),
                    this.recordXzResourceName.get());
        } else {
            storeBuilder.setValue(Values.RECORD_XZ_RESOURCE_NAME.getAddress(), "");
        }
        if (this.recordWavResourceName.isPresent()) {
            storeBuilder.setValue(Values.RECORD_WAV_RESOURCE_NAME.getAddress(),
                    this.recordWavResourceName.get());
        } else {
            storeBuilder.setValue(Values.RECORD_WAV_RESOURCE_NAME.getAddress(), "");
        }
        if (this.recordG711ResourceName.isPresent()) {
            storeBuilder.setValue(Values.RECORD_G711_RESOURCE_NAME.getAddress(),
                    this.recordG711ResourceName.get());
        } else {
            storeBuilder.setValue(Values.RECORD_G711_RESOURCE_NAME.getAddress(), "");
        }
        // Recording result, Teams mode, SIP Call-ID and MS correlation ID are left out of the
        // store when absent.
        if (this.recordingResult.isPresent()) {
            storeBuilder.setValue(Values.RECORDING_RESULT.getAddress(),
                    this.recordingResult.get());
        }
        if (this.teamsMode.isPresent()) {
            storeBuilder.setValue(Values.TEAMS_MODE.getAddress(),
                    this.teamsMode.get());
        }
        // These plain strings always get written; their default is "".
        storeBuilder.setValue(Values.GEO_LOCATION_ONE.getAddress(), this.geoLocationOne);
        storeBuilder.setValue(Values.GEO_LOCATION_TWO.getAddress(), this.geoLocationTwo);
        storeBuilder.setValue(Values.USER_TO_USER_INFO.getAddress(), this.userToUserInfo);
        if (this.sipCallId.isPresent()) {
            storeBuilder.setValue(Values.SIP_CALL_ID.getAddress(), this.sipCallId.get());
        }
        if (this.msCorrelationId.isPresent()) {
            storeBuilder.setValue(Values.MS_CORRELATION_ID.getAddress(), this.msCorrelationId.get());
        }
        return storeBuilder.build();
    }
    
    /**
     * Creates new {@code AnmMonitorCallHistoryCall.Builder} instance initialized
     * with this {@code AnmMonitorCallHistoryCall} instance and returns it.
     * 
     * @return new builder initialized with this {@code AnmMonitorCallHistoryCall} instance.
     */
    public Builder newBuilder() {
        return AnmMonitorCallHistoryCall.Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Lazily computed and cached in hash. A result that happens to be 0 is recomputed on every
        // call. This is harmless because all fields are final.
        int result = this.hash;
        if (result == 0) {
            // The usual 31-based fold. Every field adds to the hash, in declaration order.
            final int prime = 31;
            result = 1;
            
            result = prime * result + this.date.hashCode();
            result = prime * result + this.startTime.hashCode();
            result = prime * result + this.connectTime.hashCode();
            result = prime * result + this.endTime.hashCode();
            result = prime * result + this.startTimestamp.hashCode();
            result = prime * result + this.connectTimestamp.hashCode();
            result = prime * result + this.endTimestamp.hashCode();
            result = prime * result + this.duration.hashCode();
            result = prime * result + this.connectDuration.hashCode();
            result = prime * result + this.result.hashCode();
            result = prime * result + this.node.hashCode();
            result = prime * result + this.nodeObjectName.hashCode();
            result = prime * result + this.route.hashCode();
            result = prime * result + this.usedRegistrationClientName.hashCode();
            result = prime * result + this.usedTransportIri.hashCode();
            result = prime * result + this.remoteUserAgent.hashCode();
            result = prime * result + this.telLocalNumber.hashCode();
            result = prime * result + this.telLocalName.hashCode();
            result = prime * result + this.telLocalTagSet.hashCode();
            result = prime * result + this.telRemoteNumber.hashCode();
            result = prime * result + this.telRemoteName.hashCode();
            result = prime * result + this.telRemoteTagSet.hashCode();
            result = prime * result + this.telAssertedNumber.hashCode();
            result = prime * result + this.telAssertedName.hashCode();
            result = prime * result + this.telAssertedTagSet.hashCode();
            result = prime * result + this.telReferrerNumber.hashCode();
            result = prime * result + this.telReferrerName.hashCode();
            result = prime * result + this.telReferrerTagSet.hashCode();
            result = prime * result + this.telFirstRedirectNumber.hashCode();
            result = prime * result + this.telFirstRedirectName.hashCode();
            result = prime * result + this.telFirstRedirectTagSet.hashCode();
            result = prime * result + this.telLastRedirectNumber.hashCode();
            result = prime * result + this.telLastRedirectName.hashCode();
            result = prime * result + this.telLastRedirectTagSet.hashCode();
            result = prime * result + this.telElinNumber.hashCode();
            result = prime * result + this.telElinName.hashCode();
            result = prime * result + this.telElinTagSet.hashCode();
            result = prime * result + this.sipLocalUri.hashCode();
            result = prime * result + this.sipLocalName.hashCode();
            result = prime * result + this.sipRemoteUri.hashCode();
            result = prime * result + this.sipRemoteName.hashCode();
            result = prime * result + this.sipAssertedUri.hashCode();
            result = prime * result + this.sipAssertedName.hashCode();
            result = prime * result + this.sipReferrerUri.hashCode();
            result = prime * result + this.sipReferrerName.hashCode();
            result = prime * result + this.sipFirstRedirectUri.hashCode();
            result = prime * result + this.sipFirstRedirectName.hashCode();
            result = prime * result + this.sipLastRedirectUri.hashCode();
            result = prime * result + this.sipLastRedirectName.hashCode();
            result = prime * result + this.sipCustomHeaders.hashCode();
            result = prime * result + this.sipEndReason.hashCode();
            result = prime * result + this.transportProtocol.hashCode();
            result = prime * result + this.signalingProtocol.hashCode();
            result = prime * result + this.terminatedBy.hashCode();
            result = prime * result + this.mediaSendCodec.hashCode();
            result = prime * result + this.mediaReceiveCodec.hashCode();
            result = prime * result + this.rtpPacketsLost.hashCode();
            result = prime * result + this.rtpPacketLossOccurrences.hashCode();
            result = prime * result + this.rtpSendPacketsLost.hashCode();
            result = prime * result + this.rtpSendPacketLossOccurrences.hashCode();
            result = prime * result + this.rtpReceiveTotalPackets.hashCode();
            result = prime * result + this.rtpSendTotalPackets.hashCode();
            result = prime * result + this.rtpSendProfile.hashCode();
            result = prime * result + this.rtpReceiveProfile.hashCode();
            result = prime * result + this.recordXzResourceName.hashCode();
            result = prime * result + this.recordWavResourceName.hashCode();
            result = prime * result + this.recordG711ResourceName.hashCode();
            result = prime * result + this.recordingResult.hashCode();
            result = prime * result + this.teamsMode.hashCode();
            result = prime * result + this.geoLocationTwo.hashCode();
            result = prime * result + this.geoLocationTwo.hashCode();
            result = prime * result + this.userToUserInfo.hashCode();
            result = prime * result + this.sipCallId.hashCode();
            result = prime * result + this.msCorrelationId.hashCode();
            
            this.hash = result;
        }
        
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnmMonitorCallHistoryCall)) {
            return false;
        }
        final AnmMonitorCallHistoryCall other = (AnmMonitorCallHistoryCall) obj;
        // A quick reject that applies only when both hashes are already cached (non-zero) and
        // differ. Otherwise every field is compared in turn.
        if (this.hash != 0
                && other.hash != 0
                && this.hash != other.hash) {
            return false;
        }
        
        if (!this.date.equals(other.date)) {
            return false;
        }
        if (!this.startTime.equals(other.startTime)) {
            return false;
        }
        if (!this.connectTime.equals(other.connectTime)) {
            return false;
        }
        if (!this.endTime.equals(other.endTime)) {
            return false;
        }
        if (!this.startTimestamp.equals(other.startTimestamp)) {
            return false;
        }
        if (!this.connectTimestamp.equals(other.connectTimestamp)) {
            return false;
        }
        if (!this.endTimestamp.equals(other.endTimestamp)) {
            return false;
        }
        if (!this.duration.equals(other.duration)) {
            return false;
        }
        if (!this.connectDuration.equals(other.connectDuration)) {
            return false;
        }
        if (!this.result.equals(other.result)) {
            return false;
        }
        if (!this.node.equals(other.node)) {
            return false;
        }
        if (!this.nodeObjectName.equals(other.nodeObjectName)) {
            return false;
        }
        if (!this.route.equals(other.route)) {
            return false;
        }
        if (!this.usedRegistrationClientName.equals(other.usedRegistrationClientName)) {
            return false;
        }
        if (!this.usedTransportIri.equals(other.usedTransportIri)) {
            return false;
        }
        if (!this.remoteUserAgent.equals(other.remoteUserAgent)) {
            return false;
        }
        if (!this.telLocalNumber.equals(other.telLocalNumber)) {
            return false;
        }
        if (!this.telLocalName.equals(other.telLocalName)) {
            return false;
        }
        if (!this.telLocalTagSet.equals(other.telLocalTagSet)) {
            return false;
        }
        if (!this.telRemoteNumber.equals(other.telRemoteNumber)) {
            return false;
        }
        if (!this.telRemoteName.equals(other.telRemoteName)) {
            return false;
        }
        if (!this.telRemoteTagSet.equals(other.telRemoteTagSet)) {
            return false;
        }
        if (!this.telAssertedNumber.equals(other.telAssertedNumber)) {
            return false;
        }
        if (!this.telAssertedName.equals(other.telAssertedName)) {
            return false;
        }
        if (!this.telAssertedTagSet.equals(other.telAssertedTagSet)) {
            return false;
        }
        if (!this.telReferrerNumber.equals(other.telReferrerNumber)) {
            return false;
        }
        if (!this.telReferrerName.equals(other.telReferrerName)) {
            return false;
        }
        if (!this.telReferrerTagSet.equals(other.telReferrerTagSet)) {
            return false;
        }
        if (!this.telFirstRedirectNumber.equals(other.telFirstRedirectNumber)) {
            return false;
        }
        if (!this.telFirstRedirectName.equals(other.telFirstRedirectName)) {
            return false;
        }
        if (!this.telFirstRedirectTagSet.equals(other.telFirstRedirectTagSet)) {
            return false;
        }
        if (!this.telLastRedirectNumber.equals(other.telLastRedirectNumber)) {
            return false;
        }
        if (!this.telLastRedirectName.equals(other.telLastRedirectName)) {
            return false;
        }
        if (!this.telLastRedirectTagSet.equals(other.telLastRedirectTagSet)) {
            return false;
        }
        if (!this.telElinNumber.equals(other.telElinNumber)) {
            return false;
        }
        if (!this.telElinName.equals(other.telElinName)) {
            return false;
        }
        if (!this.telElinTagSet.equals(other.telElinTagSet)) {
            return false;
        }
        if (!this.sipLocalUri.equals(other.sipLocalUri)) {
            return false;
        }
        if (!this.sipLocalName.equals(other.sipLocalName)) {
            return false;
        }
        if (!this.sipRemoteUri.equals(other.sipRemoteUri)) {
            return false;
        }
        if (!this.sipRemoteName.equals(other.sipRemoteName)) {
            return false;
        }
        if (!this.sipAssertedUri.equals(other.sipAssertedUri)) {
            return false;
        }
        if (!this.sipAssertedName.equals(other.sipAssertedName)) {
            return false;
        }
        if (!this.sipReferrerUri.equals(other.sipReferrerUri)) {
            return false;
        }
        if (!this.sipReferrerName.equals(other.sipReferrerName)) {
            return false;
        }
        if (!this.sipFirstRedirectUri.equals(other.sipFirstRedirectUri)) {
            return false;
        }
        if (!this.sipFirstRedirectName.equals(other.sipFirstRedirectName)) {
            return false;
        }
        if (!this.sipLastRedirectUri.equals(other.sipLastRedirectUri)) {
            return false;
        }
        if (!this.sipLastRedirectName.equals(other.sipLastRedirectName)) {
            return false;
        }
        if (!this.sipCustomHeaders.equals(other.sipCustomHeaders)) {
            return false;
        }
        if (!this.sipEndReason.equals(other.sipEndReason)) {
            return false;
        }
        if (!this.transportProtocol.equals(other.transportProtocol)) {
            return false;
        }
        if (!this.signalingProtocol.equals(other.signalingProtocol)) {
            return false;
        }
        if (!this.terminatedBy.equals(other.terminatedBy)) {
            return false;
        }
        if (!this.mediaSendCodec.equals(other.mediaSendCodec)) {
            return false;
        }
        if (!this.mediaReceiveCodec.equals(other.mediaReceiveCodec)) {
            return false;
        }
        if (!this.rtpPacketsLost.equals(other.rtpPacketsLost)) {
            return false;
        }
        if (!this.rtpPacketLossOccurrences.equals(other.rtpPacketLossOccurrences)) {
            return false;
        }
        if (!this.rtpSendPacketsLost.equals(other.rtpSendPacketsLost)) {
            return false;
        }
        if (!this.rtpSendPacketLossOccurrences.equals(other.rtpSendPacketLossOccurrences)) {
            return false;
        }
        if (!this.rtpReceiveTotalPackets.equals(other.rtpReceiveTotalPackets)) {
            return false;
        }
        if (!this.rtpSendTotalPackets.equals(other.rtpSendTotalPackets)) {
            return false;
        }
        if (!this.rtpSendProfile.equals(other.rtpSendProfile)) {
            return false;
        }
        if (!this.rtpReceiveProfile.equals(other.rtpReceiveProfile)) {
            return false;
        }
        if (!this.recordXzResourceName.equals(other.recordXzResourceName)) {
            return false;
        }
        if (!this.recordWavResourceName.equals(other.recordWavResourceName)) {
            return false;
        }
        if (!this.recordG711ResourceName.equals(other.recordG711ResourceName)) {
            return false;
        }
        if (!this.recordingResult.equals(other.recordingResult)) {
            return false;
        }
        if (!this.teamsMode.equals(other.teamsMode)) {
            return false;
        }
        if (!this.geoLocationOne.equals(other.geoLocationOne)) {
            return false;
        }
        if (!this.geoLocationTwo.equals(other.geoLocationTwo)) {
            return false;
        }
        if (!this.userToUserInfo.equals(other.userToUserInfo)) {
            return false;
        }
        if (!this.sipCallId.equals(other.sipCallId)) {
            return false;
        }
        if (!this.msCorrelationId.equals(other.msCorrelationId)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The text form is the store encoding, so it shows the same "" and "unknown" placeholders
        // as store().
        return store().toString();
    }
    
    /**
     * A AnmMonitorCallHistoryCall.Builder class can create {@code AnmMonitorCallHistoryCall} instances.
     */
    public static final class Builder {

        /**
         * Creates new {@code AnmMonitorCallHistoryCall.Builder}.
         * 
         * @param date The initial {@code date} attribute of {@code AnmMonitorCallHistoryCall} instances.
         * @param startTime The initial {@code startTime} attribute of {@code AnmMonitorCallHistoryCall} instances.
         * @param endTime The initial {@code endTime} attribute of {@code AnmMonitorCallHistoryCall} instances.
         * @param duration The initial {@code duration} attribute of {@code AnmMonitorCallHistoryCall} instances.
         * @return new {@code AnmMonitorCallHistoryCall.Builder}.
         * @throws NullPointerException If at least one argument is {@code null}.
         * 
         * @see #getDate()
         * @see #setDate(Date)
         * @see #getStartTime()
         * @see #setStartTime(Time)
         * @see #getEndTime()
         * @see #setEndTime(Time)
         * @see #getDuration()
         * @see #setDuration(Duration)
         */
        public static Builder newInstance(Date date, Time startTime, Time endTime, Duration duration) {
            // The four arguments are the mandatory attributes. They go through the setters, so a
            // null throws NullPointerException.
            return new Builder(date, startTime, endTime, duration);
        }
        
        /**
         * Creates new {@code AnmMonitorCallHistoryCall.Builder} as copy from {@code source}.
         * 
         * @param source Source {@code AnmMonitorCallHistoryCall} for copied {@code AnmMonitorCallHistoryCall}.
         * @return new {@code AnmMonitorCallHistoryCall.Builder} as copy from {@code source}.
         * @throws NullPointerException If {@code source} is {@code null}.
         */
        public static Builder copyOf(AnmMonitorCallHistoryCall source) {
            return new Builder(source);
        }
        
        /**
         * Creates new {@code AnmMonitorCallHistoryCall.Builder} as restored from {@code store}.
         * 
         * @param store The store which stores the initial {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @return new {@code AnmMonitorCallHistoryCall.Builder} as restored from {@code store}.
         * @throws NullPointerException If {@code store} is {@code null}.
         * @throws PbRestorationException Thrown if {@code AnmMonitorCallHistoryCall.Builder} instance
         *         cannot be decoded from {@code store} or some embedded object could not be decoded.
         */
        public static Builder restore(Store store) throws PbRestorationException {
            // The first four lookups are mandatory. If a value is missing or cannot be parsed, a
            // PbRestorationException names its address.
            Arguments.checkNotNull(store, "store");

            final Optional<Date> date =
                    AnmMonitorDateUtils.fromString(store.getValue(Values.DATE.getAddress()));
            if (!date.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.DATE.getAddress());
            }
            
            final Optional<Time> startTime =
                    AnmMonitorTimeUtils.fromString(store.getValue(Values.START_TIME.getAddress()));
            if (!startTime.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.START_TIME.getAddress());
            }
            
            final Optional<Time> endTime =
                    AnmMonitorTimeUtils.fromString(store.getValue(Values.END_TIME.getAddress()));
            if (!endTime.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.END_TIME.getAddress());
            }
            
            // Duration.fromInt returning empty counts as missing here, the same as an absent key.
            final Optional<Duration> duration =
                    Duration.fromInt(store.getValueInt(Values.DURATION.getAddress()));
            if (!duration.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.DURATION.getAddress());
            }
            
            // The builder can only be created once all four mandatory values are known. Every
            // optional value below is applied to it afterwards.
            final Builder builder = Builder.newInstance(date.get(), startTime.get(), endTime.get(), duration.get());
            
            // Optional values are applied only when they parse, so the builder's defaults hold for
            // anything missing or not parseable.
            Optional<Time> connectTime =
                    AnmMonitorTimeUtils.fromString(store.getValue(Values.CONNECT_TIME.getAddress()));
            if (connectTime.isPresent()) {
                builder.setConnectTime(connectTime);
            }
            
            Optional<Duration> connectDuration = Duration.fromInt(store.getValueInt(Values.CONNECT_DURATION.getAddress()));
            if (connectDuration.isPresent()) {
                builder.setConnectDuration(connectDuration);
            }
            
            Optional<EpochTimestamp> startTimestamp =
                    EpochTimestamp.fromLong(store.getValueLong(Values.START_TIMESTAMP.getAddress()));
            if (startTimestamp.isPresent()) {
                builder.setStartTimestamp(startTimestamp);
            }
            
            Optional<EpochTimestamp> connectTimestamp =
                    EpochTimestamp.fromLong(store.getValueLong(Values.CONNECT_TIMESTAMP.getAddress()));
            if (connectTimestamp.isPresent()) {
                builder.setConnectTimestamp(connectTimestamp);
            }
            
            Optional<EpochTimestamp> endTimestamp =
                    EpochTimestamp.fromLong(store.getValueLong(Values.END_TIMESTAMP.getAddress()));
            if (endTimestamp.isPresent()) {
                builder.setEndTimestamp(endTimestamp);
            }

            Optional<AnmMonitorCallHistoryCallResult> result =
                    AnmMonitorCallHistoryCallResult.fromString(store.getValue(Values.RESULT.getAddress()));
            if (result.isPresent()) {
                builder.setResult(result);
            }
            
            Optional<NotEmptyString> node =
                    NotEmptyString.fromString(store.getValue(Values.NODE.getAddress()));
            if (node.isPresent()) {
                builder.setNode(node);
            }

            Optional<CsObjectRecordName> nodeObjectName =
                    CsObjectRecordName.fromString(store.getValue(Values.NODE_OBJECT_NAME.getAddress()));
            if (nodeObjectName.isPresent()) {
                builder.setNodeObjectName(nodeObjectName);
            }
            
            Optional<NotEmptyString> route =
                    NotEmptyString.fromString(store.getValue(Values.ROUTE.getAddress()));
            if (route.isPresent()) {
                builder.setRoute(route);
            }

            // An empty string counts as absent. This matches store(), which writes "" when there
            // is no client name.
            Optional<String> usedRegistrationClientName = store.getValue(Values.USED_REGISTRATION_CLIENT_NAME.getAddress());
            if (usedRegistrationClientName.isPresent() && !usedRegistrationClientName.get().isEmpty()) {
                builder.setUsedRegistrationClientName(usedRegistrationClientName);
            }

            // Plain string attributes are taken as stored, including empty strings. When the key
            // is missing, the builder default "" stays.
            Optional<String> usedTransportIri =
                    store.getValue(Values.USED_TRANSPORT_IRI.getAddress());
            if (usedTransportIri.isPresent()) {
                builder.setUsedTransportIri(usedTransportIri.get());
            }
            
            Optional<String> remoteUserAgent =
                    store.getValue(Values.REMOTE_USER_AGENT.getAddress());
            if (remoteUserAgent.isPresent()) {
                builder.setRemoteUserAgent(remoteUserAgent.get());
            }
            
            Optional<String> telLocalNumber =
                    store.getValue(Values.TEL_LOCAL_NUMBER.getAddress());
            if (telLocalNumber.isPresent()) {
                builder.setTelLocalNumber(telLocalNumber.get());
            }
            
            Optional<String> telLocalName =
                    store.getValue(Values.TEL_LOCAL_NAME.getAddress());
            if (telLocalName.isPresent()) {
                builder.setTelLocalName(telLocalName.get());
            }
            
            Optional<String> telLocalTagSet =
                    store.getValue(Values.TEL_LOCAL_TAG_SET.getAddress());
            if (telLocalTagSet.isPresent()) {
                // A tag set that cannot be decoded surfaces from PbTagSet.decode, not from this
                // method.
                builder.setTelLocalTagSet(PbTagSet.decode(telLocalTagSet.get()));
            }
            
            Optional<String> telRemoteNumber =
                    store.getValue(Values.TEL_REMOTE_NUMBER.getAddress());
            if (telRemoteNumber.isPresent()) {
                builder.setTelRemoteNumber(telRemoteNumber.get());
            }
            
            Optional<String> telRemoteName =
                    store.getValue(Values.TEL_REMOTE_NAME.getAddress());
            if (telRemoteName.isPresent()) {
                builder.setTelRemoteName(telRemoteName.get());
            }
            
            Optional<String> telRemoteTagSet =
                    store.getValue(Values.TEL_REMOTE_TAG_SET.getAddress());
            if (telRemoteTagSet.isPresent()) {
                builder.setTelRemoteTagSet(PbTagSet.decode(telRemoteTagSet.get()));
            }
            
            Optional<String> telAssertedNumber =
                    store.getValue(Values.TEL_ASSERTED_NUMBER.getAddress());
            if (telAssertedNumber.isPresent()) {
                builder.setTelAssertedNumber(telAssertedNumber.get());
            }
            
            Optional<String> telAssertedName =
                    store.getValue(Values.TEL_ASSERTED_NAME.getAddress());
            if (telAssertedName.isPresent()) {
                builder.setTelAssertedName(telAssertedName.get());
            }
            
            Optional<String> telAssertedTagSet =
                    store.getValue(Values.TEL_ASSERTED_TAG_SET.getAddress());
            if (telAssertedTagSet.isPresent()) {
                builder.setTelAssertedTagSet(PbTagSet.decode(telAssertedTagSet.get()));
            }
            
            Optional<String> telReferrerNumber =
                    store.getValue(Values.TEL_REFERRER_NUMBER.getAddress());
            if (telReferrerNumber.isPresent()) {
                builder.setTelReferrerNumber(telReferrerNumber.get());
            }
            
            Optional<String> telReferrerName =
                    store.getValue(Values.TEL_REFERRER_NAME.getAddress());
            if (telReferrerName.isPresent()) {
                builder.setTelReferrerName(telReferrerName.get());
            }
            
            Optional<String> telReferrerTagSet =
                    store.getValue(Values.TEL_REFERRER_TAG_SET.getAddress());
            if (telReferrerTagSet.isPresent()) {
                builder.setTelReferrerTagSet(PbTagSet.decode(telReferrerTagSet.get()));
            }
                        
            Optional<String> telFirstRedirectNumber =
                    store.getValue(Values.TEL_FIRST_REDIRECT_NUMBER.getAddress());
            if (telFirstRedirectNumber.isPresent()) {
                builder.setTelFirstRedirectNumber(telFirstRedirectNumber.get());
            }
            
            Optional<String> telFirstRedirectName =
                    store.getValue(Values.TEL_FIRST_REDIRECT_NAME.getAddress());
            if (telFirstRedirectName.isPresent()) {
                builder.setTelFirstRedirectName(telFirstRedirectName.get());
            }
            
            Optional<String> telFirstRedirectTagSet =
                    store.getValue(Values.TEL_FIRST_REDIRECT_TAG_SET.getAddress());
            if (telFirstRedirectTagSet.isPresent()) {
                builder.setTelFirstRedirectTagSet(PbTagSet.decode(telFirstRedirectTagSet.get()));
            }

            Optional<String> telLastRedirectNumber =
                    store.getValue(Values.TEL_LAST_REDIRECT_NUMBER.getAddress());
            if (telLastRedirectNumber.isPresent()) {
                builder.setTelLastRedirectNumber(telLastRedirectNumber.get());
            }
            
            Optional<String> telLastRedirectName =
                    store.getValue(Values.TEL_LAST_REDIRECT_NAME.getAddress());
            if (telLastRedirectName.isPresent()) {
                builder.setTelLastRedirectName(telLastRedirectName.get());
            }
            
            Optional<String> telLastRedirectTagSet =
                    store.getValue(Values.TEL_LAST_REDIRECT_TAG_SET.getAddress());
            if (telLastRedirectTagSet.isPresent()) {
                builder.setTelLastRedirectTagSet(PbTagSet.decode(telLastRedirectTagSet.get()));
            }

            Optional<String> telElinNumber =
                    store.getValue(Values.TEL_ELIN_NUMBER.getAddress());
            if (telElinNumber.isPresent()) {
                builder.setTelElinNumber(telElinNumber.get());
            }
            
            Optional<String> telElinName =
                    store.getValue(Values.TEL_ELIN_NAME.getAddress());
            if (telElinName.isPresent()) {
                builder.setTelElinName(telElinName.get());
            }
            
            Optional<String> telElinTagSet =
                    store.getValue(Values.TEL_ELIN_TAG_SET.getAddress());
            if (telElinTagSet.isPresent()) {
                builder.setTelElinTagSet(PbTagSet.decode(telElinTagSet.get()));
            }

            Optional<SipbnSipIri> sipLocalUri =
                    SipbnSipIri.fromString(store.getValue(Values.SIP_LOCAL_URI.getAddress()));
            if (sipLocalUri.isPresent()) {
                builder.setSipLocalUri(sipLocalUri);
            }
            
            Optional<String> sipLocalName =
                    store.getValue(Values.SIP_LOCAL_NAME.getAddress());
            if (sipLocalName.isPresent()) {
                builder.setSipLocalName(sipLocalName.get());
            }

            Optional<SipbnSipIri> sipRemoteUri =
                    SipbnSipIri.fromString(store.getValue(Values.SIP_REMOTE_URI.getAddress()));
            if (sipRemoteUri.isPresent()) {
                builder.setSipRemoteUri(sipRemoteUri);
            }
            
            Optional<String> sipRemoteName =
                    store.getValue(Values.SIP_REMOTE_NAME.getAddress());
            if (sipRemoteName.isPresent()) {
                builder.setSipRemoteName(sipRemoteName.get());
            }

            Optional<SipbnSipIri> sipAssertedUri =
                    SipbnSipIri.fromString(store.getValue(Values.SIP_ASSERTED_URI.getAddress()));
            if (sipAssertedUri.isPresent()) {
                builder.setSipAssertedUri(sipAssertedUri);
            }
            
            Optional<String> sipAssertedName =
                    store.getValue(Values.SIP_ASSERTED_NAME.getAddress());
            if (sipAssertedName.isPresent()) {
                builder.setSipAssertedName(sipAssertedName.get());
            }

            Optional<SipbnSipIri> sipReferrerUri =
                    SipbnSipIri.fromString(store.getValue(Values.SIP_REFERRER_URI.getAddress()));
            if (sipReferrerUri.isPresent()) {
                builder.setSipReferrerUri(sipReferrerUri);
            }
            
            Optional<String> sipReferrerName =
                    store.getValue(Values.SIP_REFERRER_NAME.getAddress());
            if (sipReferrerName.isPresent()) {
                builder.setSipReferrerName(sipReferrerName.get());
            }

            Optional<SipbnSipIri> sipFirstRedirectUri =
                    SipbnSipIri.fromString(store.getValue(Values.SIP_FIRST_REDIRECT_URI.getAddress()));
            if (sipFirstRedirectUri.isPresent()) {
                builder.setSipFirstRedirectUri(sipFirstRedirectUri);
            }
            
            Optional<String> sipFirstRedirectName =
                    store.getValue(Values.SIP_FIRST_REDIRECT_NAME.getAddress());
            if (sipFirstRedirectName.isPresent()) {
                builder.setSipFirstRedirectName(sipFirstRedirectName.get());
            }

            Optional<SipbnSipIri> sipLastRedirectUri =
                    SipbnSipIri.fromString(store.getValue(Values.SIP_LAST_REDIRECT_URI.getAddress()));
            if (sipLastRedirectUri.isPresent()) {
                builder.setSipLastRedirectUri(sipLastRedirectUri);
            }
            
            Optional<String> sipLastRedirectName =
                    store.getValue(Values.SIP_LAST_REDIRECT_NAME.getAddress());
            if (sipLastRedirectName.isPresent()) {
                builder.setSipLastRedirectName(sipLastRedirectName.get());
            }

            Optional<JsonObject> sipCustomHeaders =
                    JsonObject.fromString(store.getValue(Values.SIP_CUSTOM_HEADERS.getAddress()));
            if (sipCustomHeaders.isPresent()) {
                builder.setSipCustomHeaders(sipCustomHeaders);
            }
            
            // The end reason is read as an int, and SipsnStatusCode.fromInt decides whether it
            // becomes present.
            Optional<SipsnStatusCode> sipEndReason =
                    SipsnStatusCode.fromInt(store.getValueInt(Values.SIP_END_REASON.getAddress()));
            if (sipEndReason.isPresent()) {
                builder.setSipEndReason(sipEndReason);
            }
            
            Optional<AnmMonitorTransportProtocol> transportProtocol =
                    AnmMonitorTransportProtocol.fromString(store.getValue(Values.TRANSPORT_PROTOCOL.getAddress()));
            if(transportProtocol.isPresent()) {
                builder.setTransportProtocol(transportProtocol);
            }
            
            Optional<AnmMonitorSignalingProtocol> signalingProtocol =
                    AnmMonitorSignalingProtocol.fromString(store.getValue(Values.SIGNALING_PROTOCOL.getAddress()));
            if (signalingProtocol.isPresent()) {
                builder.setSignalingProtocol(signalingProtocol);
            }
            
            // Reads the "terminateBy" key, which matches what store() writes for terminatedBy.
            Optional<AnmMonitorCallTerminationOriginator> terminatedBy =
                    AnmMonitorCallTerminationOriginator.fromString(store.getValue(Values.TERMINATE_BY.getAddress()));
            if (terminatedBy.isPresent()) {
                builder.setTerminatedBy(terminatedBy);
            }
            
            Optional<AnmMonitorMediaCodec> mediaSendCodec =
                    AnmMonitorMediaCodec.fromString(store.getValue(Values.MEDIA_SEND_CODEC.getAddress()));
            if (mediaSendCodec.isPresent()) {
                builder.setMediaSendCodec(mediaSendCodec);
            }
            
            Optional<AnmMonitorMediaCodec> mediaReceiveCodec =
                AnmMonitorMediaCodec.fromString(store.getValue(Values.MEDIA_RECEIVE_CODEC.getAddress()));
            if (mediaReceiveCodec.isPresent()) {
                builder.setMediaReceiveCodec(mediaReceiveCodec);
            }
            
            Optional<Count> rtpPacketsLost = Count.fromInt(store.getValueInt(Values.RTP_PACKETS_LOST.getAddress()));
            if (rtpPacketsLost.isPresent()) {
                builder.setRtpPacketsLost(rtpPacketsLost);
            }
            
            Optional<Count> rtpPacketLossOccurrences = Count.fromInt(store.getValueInt(Values.RTP_PACKET_LOSS_OCCURRENCES.getAddress()));
            if (rtpPacketLossOccurrences.isPresent()) {
                builder.setRtpPacketLossOccurrences(rtpPacketLossOccurrences);
            }
            
            Optional<Count> rtpSendPacketsLost = Count.fromInt(store.getValueInt(Values.RTP_SEND_PACKETS_LOST.getAddress()));
            if (rtpSendPacketsLost.isPresent()) {
                builder.setRtpSendPacketsLost(rtpSendPacketsLost);
            }
            
            Optional<Count> rtpSendPacketLossOccurrences = Count.fromInt(store.getValueInt(Values.RTP_SEND_PACKET_LOSS_OCCURRENCES.getAddress()));
            if (rtpSendPacketLossOccurrences.isPresent()) {
                builder.setRtpSendPacketLossOccurrences(rtpSendPacketLossOccurrences);
            }
            
            Optional<Count> rtpReceiveTotalPackets = Count.fromInt(store.getValueInt(Values.RTP_RECEIVE_TOTAL_PACKETS.getAddress()));
            if (rtpReceiveTotalPackets.isPresent()) {
                builder.setRtpReceiveTotalPackets(rtpReceiveTotalPackets);
            }
            
            Optional<Count> rtpSendTotalPackets = Count.fromInt(store.getValueInt(Values.RTP_SEND_TOTAL_PACKETS.getAddress()));
            if (rtpSendTotalPackets.isPresent()) {
                builder.setRtpSendTotalPackets(rtpSendTotalPackets);
            }
            
            Optional<AnmMonitorRtpProfile> rtpSendProfile =
                    AnmMonitorRtpProfile.fromString(
                            store.getValue(Values.RTP_SEND_PROFILE.getAddress()));
            if (rtpSendProfile.isPresent()) {
                builder.setRtpSendProfile(rtpSendProfile);
            }
            
            Optional<AnmMonitorRtpProfile> rtpReceiveProfile =
                    AnmMonitorRtpProfile.fromString(
                            store.getValue(Values.RTP_RECEIVE_PROFILE.getAddress()));
            if (rtpReceiveProfile.isPresent()) {
                builder.setRtpReceiveProfile(rtpReceiveProfile);
            }
            
            Optional<ResName> recordXzResourceName =
                    ResName.fromString(store.getValue(Values.RECORD_XZ_RESOURCE_NAME.getAddress()));
            if (recordXzResourceName.isPresent()) {
                builder.setRecordXzResourceName(recordXzResourceName);
            }
            
            Optional<ResName> recordWavResourceName =
                    ResName.fromString(
                            store.getValue(Values.RECORD_WAV_RESOURCE_NAME.getAddress()));
            if (recordWavResourceName.isPresent()) {
                builder.setRecordWavResourceName(recordWavResourceName);
            }
            
            Optional<ResName> recordG711ResourceName =
                    ResName.fromString(
                            store.getValue(Values.RECORD_G711_RESOURCE_NAME.getAddress()));
            if (recordG711ResourceName.isPresent()) {
                builder.setRecordG711ResourceName(recordG711ResourceName);
            }
            
            Optional<AnmMonitorRecordingResult> recordingResult = 
                    AnmMonitorRecordingResult.fromString(store.getValue(Values.RECORDING_RESULT.getAddress()));
            if (recordingResult.isPresent()) {
                builder.setRecordingResult(recordingResult);
            }

            Optional<AnmMonitorTeamsMode> teamsMode =
                    AnmMonitorTeamsMode.fromString(store.getValue(Values.TEAMS_MODE.getAddress()));
            if (teamsMode.isPresent()) {
                builder.setTeamsMode(teamsMode);
            }
            
            Optional<String> geoLocationOne =
                    store.getValue(Values.GEO_LOCATION_ONE.getAddress());
            if (geoLocationOne.isPresent()) {
                builder.setGeoLocationOne(geoLocationOne.get());
            }

            Optional<String> geoLocationTwo =
                    store.getValue(Values.GEO_LOCATION_TWO.getAddress());
            if (geoLocationTwo.isPresent()) {
                builder.setGeoLocationTwo(geoLocationTwo.get());
            }
            
            Optional<String> userToUserInfo = store.getValue(Values.USER_TO_USER_INFO.getAddress());
            if (userToUserInfo.isPresent()) {
                builder.setUserToUserInfo(userToUserInfo.get());
            }

            Optional<String> sipCallId = store.getValue(Values.SIP_CALL_ID.getAddress());
            if (sipCallId.isPresent()) {
                builder.setSipCallId(sipCallId.get());
            }

            Optional<String> msCorrelationId = store.getValue(Values.MS_CORRELATION_ID.getAddress());
            if (msCorrelationId.isPresent()) {
                builder.setMsCorrelationId(msCorrelationId.get());
            }

            return builder;
        }
        
        /**
         * These four have no default. The only way to create a builder is through a path that sets
         * them.
         */
        private Date date;
        private Time startTime;
        /**
         * Optional attributes start empty and plain strings start as "". Tag sets start as the
         * empty PbTagSet, so a built call never holds null in these fields.
         */
        private Optional<Time> connectTime = Optional.empty();
        private Time endTime;
        private Optional<EpochTimestamp> startTimestamp = Optional.empty();
        private Optional<EpochTimestamp> connectTimestamp = Optional.empty();
        private Optional<EpochTimestamp> endTimestamp = Optional.empty();
        private Duration duration;
        private Optional<Duration> connectDuration = Optional.empty();
        private Optional<AnmMonitorCallHistoryCallResult> result = Optional.empty();
        private Optional<NotEmptyString> node = Optional.empty();
        private Optional<CsObjectRecordName> nodeObjectName = Optional.empty();
        private Optional<NotEmptyString> route = Optional.empty();
        private Optional<String> usedRegistrationClientName = Optional.empty();
        private String usedTransportIri = "";
        private String remoteUserAgent = "";
        private String telLocalNumber = "";
        private String telLocalName = "";
        private PbTagSet telLocalTagSet = PbTagSet.getEmptyInstance();
        private String telRemoteNumber = "";
        private String telRemoteName = "";
        private PbTagSet telRemoteTagSet = PbTagSet.getEmptyInstance();
        private String telAssertedNumber = "";
        private String telAssertedName = "";
        private PbTagSet telAssertedTagSet = PbTagSet.getEmptyInstance();
        private String telReferrerNumber = "";
        private String telReferrerName = "";
        private PbTagSet telReferrerTagSet = PbTagSet.getEmptyInstance();
        private String telFirstRedirectNumber = "";
        private String telFirstRedirectName = "";
        private PbTagSet telFirstRedirectTagSet = PbTagSet.getEmptyInstance();
        private String telLastRedirectNumber = "";
        private String telLastRedirectName = "";
        private PbTagSet telLastRedirectTagSet = PbTagSet.getEmptyInstance();
        private String telElinNumber = "";
        private String telElinName = "";
        private PbTagSet telElinTagSet = PbTagSet.getEmptyInstance();
        private Optional<SipbnSipIri> sipLocalUri = Optional.empty();
        private String sipLocalName = "";
        private Optional<SipbnSipIri> sipRemoteUri = Optional.empty();
        private String sipRemoteName = "";
        private Optional<SipbnSipIri> sipAssertedUri = Optional.empty();
        private String sipAssertedName = "";
        private Optional<SipbnSipIri> sipReferrerUri = Optional.empty();
        private String sipReferrerName = "";
        private Optional<SipbnSipIri> sipFirstRedirectUri = Optional.empty();
        private String sipFirstRedirectName = "";
        private Optional<SipbnSipIri> sipLastRedirectUri = Optional.empty();
        private String sipLastRedirectName = "";
        private Optional<JsonObject> sipCustomHeaders = Optional.empty();
        private Optional<SipsnStatusCode> sipEndReason = Optional.empty();
        private Optional<AnmMonitorTransportProtocol> transportProtocol = Optional.empty();
        private Optional<AnmMonitorSignalingProtocol> signalingProtocol = Optional.empty();
        private Optional<AnmMonitorCallTerminationOriginator> terminatedBy = Optional.empty();
        private Optional<AnmMonitorMediaCodec> mediaSendCodec = Optional.empty();
        private Optional<AnmMonitorMediaCodec> mediaReceiveCodec = Optional.empty();
        private Optional<Count> rtpPacketsLost = Optional.empty();
        private Optional<Count> rtpPacketLossOccurrences = Optional.empty();
        private Optional<Count> rtpSendPacketsLost = Optional.empty();
        private Optional<Count> rtpSendPacketLossOccurrences = Optional.empty();
        private Optional<Count> rtpReceiveTotalPackets = Optional.empty();
        private Optional<Count> rtpSendTotalPackets = Optional.empty();
        private Optional<AnmMonitorRtpProfile> rtpSendProfile = Optional.empty();
        private Optional<AnmMonitorRtpProfile> rtpReceiveProfile = Optional.empty();
        private Optional<ResName> recordXzResourceName = Optional.empty();
        private Optional<ResName> recordWavResourceName = Optional.empty();
        private Optional<ResName> recordG711ResourceName = Optional.empty();
        private Optional<AnmMonitorRecordingResult> recordingResult = Optional.empty();
        private Optional<AnmMonitorTeamsMode> teamsMode = Optional.empty();
        private String geoLocationOne = "";
        private String geoLocationTwo = "";
        private String userToUserInfo = "";
        private Optional<String> sipCallId = Optional.empty();
        private Optional<String> msCorrelationId = Optional.empty();
        
        /**
         * Uses the setters so the null checks for the mandatory attributes apply.
         */
        private Builder(final Date date, final Time startTime, final Time endTime,
                final Duration duration) {
            setDate(date);
            setStartTime(startTime);
            setEndTime(endTime);
            setDuration(duration);
        }
        
        /**
         * Copies the field references one to one. No setter runs, so no checks are repeated; the
         * source already passed them.
         */
        private Builder(final AnmMonitorCallHistoryCall source) {
            Arguments.checkNotNull(source, "source");
            
            this.date = source.date;
            this.startTime = source.startTime;
            this.connectTime = source.connectTime;
            this.endTime = source.endTime;
            this.startTimestamp = source.startTimestamp;
            this.connectTimestamp = source.connectTimestamp;
            this.endTimestamp = source.endTimestamp;
            this.duration = source.duration;
            this.connectDuration = source.connectDuration;
            this.result = source.result;
            this.node = source.node;
            this.nodeObjectName = source.nodeObjectName;
            this.route = source.route;
            this.usedRegistrationClientName = source.usedRegistrationClientName;
            this.usedTransportIri = source.usedTransportIri;
            this.remoteUserAgent = source.remoteUserAgent;
            this.telLocalNumber = source.telLocalNumber;
            this.telLocalName = source.telLocalName;
            this.telLocalTagSet = source.telLocalTagSet;
            this.telRemoteNumber = source.telRemoteNumber;
            this.telRemoteName = source.telRemoteName;
            this.telRemoteTagSet = source.telRemoteTagSet;
            this.telAssertedNumber = source.telAssertedNumber;
            this.telAssertedName = source.telAssertedName;
            this.telAssertedTagSet = source.telAssertedTagSet;
            this.telReferrerNumber = source.telReferrerNumber;
            this.telReferrerName = source.telReferrerName;
            this.telReferrerTagSet = source.telReferrerTagSet;
            this.telFirstRedirectNumber = source.telFirstRedirectNumber;
            this.telFirstRedirectName = source.telFirstRedirectName;
            this.telFirstRedirectTagSet = source.telFirstRedirectTagSet;
            this.telLastRedirectNumber = source.telLastRedirectNumber;
            this.telLastRedirectName = source.telLastRedirectName;
            this.telLastRedirectTagSet = source.telLastRedirectTagSet;
            this.telElinNumber = source.telElinNumber;
            this.telElinName = source.telElinName;
            this.telElinTagSet = source.telElinTagSet;
            this.sipLocalUri = source.sipLocalUri;
            this.sipLocalName = source.sipLocalName;
            this.sipRemoteUri = source.sipRemoteUri;
            this.sipRemoteName = source.sipRemoteName;
            this.sipAssertedUri = source.sipAssertedUri;
            this.sipAssertedName = source.sipAssertedName;
            this.sipReferrerUri = source.sipReferrerUri;
            this.sipReferrerName = source.sipReferrerName;
            this.sipFirstRedirectUri = source.sipFirstRedirectUri;
            this.sipFirstRedirectName = source.sipFirstRedirectName;
            this.sipLastRedirectUri = source.sipLastRedirectUri;
            this.sipLastRedirectName = source.sipLastRedirectName;
            this.sipCustomHeaders = source.sipCustomHeaders;
            this.sipEndReason = source.sipEndReason;
            this.transportProtocol = source.transportProtocol;
            this.signalingProtocol = source.signalingProtocol;
            this.terminatedBy = source.terminatedBy;
            this.mediaSendCodec = source.mediaSendCodec;
            this.mediaReceiveCodec = source.mediaReceiveCodec;
            this.rtpPacketsLost = source.rtpPacketsLost;
            this.rtpPacketLossOccurrences = source.rtpPacketLossOccurrences;
            this.rtpSendPacketsLost = source.rtpSendPacketsLost;
            this.rtpSendPacketLossOccurrences = source.rtpSendPacketLossOccurrences;
            this.rtpReceiveTotalPackets = source.rtpReceiveTotalPackets;
            this.rtpSendTotalPackets = source.rtpSendTotalPackets;
            this.rtpSendProfile = source.rtpSendProfile;
            this.rtpReceiveProfile = source.rtpReceiveProfile;
            this.recordXzResourceName = source.recordXzResourceName;
            this.recordWavResourceName = source.recordWavResourceName;
            this.recordG711ResourceName = source.recordG711ResourceName;
            this.recordingResult = source.recordingResult;
            this.teamsMode = source.teamsMode;
            this.geoLocationOne = source.geoLocationOne;
            this.geoLocationTwo = source.geoLocationTwo;
            this.userToUserInfo = source.userToUserInfo;
            this.sipCallId = source.sipCallId;
            this.msCorrelationId = source.msCorrelationId;
        }
        
        /**
         * Returns date attribute.
         * 
         * @return date attribute.
         */
        public Date getDate() {
            return this.date;
        }
        
        /**
         * Specifies date attribute.
         * 
         * <p>
         * <b>This attribute is <i>mandatory</i>.</b>
         * </p>
         * 
         * @param date The date attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code date} is {@code null}.
         */
        public Builder setDate(final Date date) {
            Arguments.checkNotNull(date, "date");
            this.date = date;
            
            return this;
        }
        
        /**
         * Returns start time attribute.
         * 
         * @return start time attribute.
         */
        public Time getStartTime() {
            return this.startTime;
        }
        
        /**
         * Specifies start time attribute.
         * 
         * <p>
         * <b>This attribute is <i>mandatory</i>.</b>
         * </p>
         * 
         * @param startTime The start time attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code startTime} is {@code null}.
         */
        public Builder setStartTime(final Time startTime) {
            Arguments.checkNotNull(startTime, "startTime");
            this.startTime = startTime;
            
            return this;
        }
        
        /**
         * Returns connect time attribute.
         * 
         * @return connect time attribute.
         */
        public Optional<Time> getConnectTime() {
            return this.connectTime;
        }
        
        /**
         * Specifies connect time attribute.
         * 
         * @param connectTime The connect time attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code connectTime} is {@code null}.
         */
        public Builder setConnectTime(final Optional<Time> connectTime) {
            Arguments.checkNotNull(connectTime, "connectTime");
            // Passing Optional.empty() clears the attribute. Passing null is rejected.
            this.connectTime = connectTime;

            return this;
        }
        

        /**
         * Specifies connect time attribute.
         * 
         * @param connectTime The connect time attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code connectTime} is {@code null}.
         */
        public Builder setConnectTime(final Time connectTime) {
            // Optional.of makes a null argument fail here, before any assignment.
            return setConnectTime(Optional.of(connectTime));
        }
        
        /**
         * Returns end time attribute.
         * 
         * @return end time attribute.
         */
        public Time getEndTime() {
            return this.endTime;
        }
        
        /**
         * Specifies end time attribute.
         * 
         * <p>
         * <b>This attribute is <i>mandatory</i>.</b>
         * </p>
         * 
         * @param endTime The end time attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code endTime} is {@code null}.
         */
        public Builder setEndTime(final Time endTime) {
            Arguments.checkNotNull(endTime, "endTime");
            this.endTime = endTime;
            
            return this;
        }
 
        /**
         * Returns start timestamp attribute.
         * 
         * @return start timestamp attribute.
         */
        public Optional<EpochTimestamp> getStartTimestamp() {
            return this.startTimestamp;
        }
        
        /**
         * Specifies start timestamp attribute.
         * 
         * @param startTimestamp The start timestamp attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code startTimestamp} is {@code null}.
         */
        public Builder setStartTimestamp(final Optional<EpochTimestamp> startTimestamp) {
            Arguments.checkNotNull(startTimestamp, "startTimestamp");
            this.startTimestamp = startTimestamp;

            return this;
        }

        /**
         * Specifies start timestamp attribute.
         * 
         * @param startTimestamp The start timestamp attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code startTimestamp} is {@code null}.
         */
        public Builder setStartTimestamp(final EpochTimestamp startTimestamp) {
            return setStartTimestamp(Optional.of(startTimestamp));
        }
        
        /**
         * Returns connect timestamp attribute.
         * 
         * @return connect timestamp attribute.
         */
        public Optional<EpochTimestamp> getConnectTimestamp() {
            return this.connectTimestamp;
        }
        
        /**
         * Specifies connect timestamp attribute.
         * 
         * @param connectTimestamp The connect timestamp attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code connectTimestamp} is {@code null}.
         */
        public Builder setConnectTimestamp(final Optional<EpochTimestamp> connectTimestamp) {
            Arguments.checkNotNull(connectTimestamp, "connectTimestamp");
            this.connectTimestamp = connectTimestamp;

            return this;
        }

        /**
         * Specifies connect timestamp attribute.
         * 
         * @param connectTimestamp The connect timestamp attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code connectTimestamp} is {@code null}.
         */
        public Builder setConnectTimestamp(final EpochTimestamp connectTimestamp) {
            return setConnectTimestamp(Optional.of(connectTimestamp));
        }

        /**
         * Returns end timestamp attribute.
         * 
         * @return end timestamp attribute.
         */
        public Optional<EpochTimestamp> getEndTimestamp() {
            return this.endTimestamp;
        }
        
        /**
         * Specifies end timestamp attribute.
         * 
         * @param endTimestamp The end timestamp attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code endTimestamp} is {@code null}.
         */
        public Builder setEndTimestamp(final Optional<EpochTimestamp> endTimestamp) {
            Arguments.checkNotNull(endTimestamp, "endTimestamp");
            this.endTimestamp = endTimestamp;

            return this;
        }

        /**
         * Specifies end timestamp attribute.
         * 
         * @param endTimestamp The end timestamp attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code endTimestamp} is {@code null}.
         */
        public Builder setEndTimestamp(final EpochTimestamp endTimestamp) {
            return setEndTimestamp(Optional.of(endTimestamp));
        }
 
        /**
         * Returns duration attribute.
         * 
         * @return duration attribute.
         */
        public Duration getDuration() {
            return this.duration;
        }
        
        /**
         * Specifies duration attribute.
         * 
         * <p>
         * <b>This attribute is <i>mandatory</i>.</b>
         * </p>
         * 
         * @param duration The duration attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code duration} is {@code null}.
         */
        public Builder setDuration(final Duration duration) {
            Arguments.checkNotNull(duration, "duration");
            this.duration = duration;
            
            return this;
        }
        
        /**
         * Returns connect duration attribute.
         * 
         * @return connected duration attribute.
         */
        public Optional<Duration> getConnectDuration() {
            return this.connectDuration;
        }
        
        /**
         * Specifies connect duration attribute.
         * 
         * @param connectDuration The connect duration attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code connectDuration} is {@code null}.
         */
        public Builder setConnectDuration(final Optional<Duration> connectDuration) {
            Arguments.checkNotNull(connectDuration, "connectDuration");
            this.connectDuration = connectDuration;

            return this;
        }

        /**
         * Specifies connect duration attribute.
         * 
         * @param connectDuration The connect duration attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code connectDuration} is {@code null}.
         */
        public Builder setConnectDuration(final Duration connectDuration) {
            return setConnectDuration(Optional.of(connectDuration));
        }

        /**
         * Specifies connect duration attribute.
         * 
         * @param connectDuration The connect duration attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         */
        public Builder setConnectDuration(final int connectDuration) {
            // Converts through Duration.valueOf; any range rule for the int comes from that
            // method.
            return setConnectDuration(Duration.valueOf(connectDuration));
        }

        /**
         * Returns result attribute.
         * 
         * @return result attribute.
         */
        public Optional<AnmMonitorCallHistoryCallResult> getResult() {
            return this.result;
        }
        
        /**
         * Specifies result attribute.
         * 
         * @param result The result attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code result} is {@code null}.
         */
        public Builder setResult(final Optional<AnmMonitorCallHistoryCallResult> result) {
            Arguments.checkNotNull(result, "result");
            this.result = result;

            return this;
        }

        /**
         * Specifies result attribute.
         * 
         * @param result The result attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code result} is {@code null}.
         */
        public Builder setResult(final AnmMonitorCallHistoryCallResult result) {
            return setResult(Optional.of(result));
        }

        /**
         * Returns node attribute.
         * 
         * @return node attribute.
         */
        public Optional<NotEmptyString> getNode() {
            return this.node;
        }

        /**
         * Specifies node attribute.
         * 
         * @param node The node attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code node} is {@code null}.
         */
        public Builder setNode(final Optional<NotEmptyString> node) {
            Arguments.checkNotNull(node, "node");
            this.node = node;
            
            return this;
        }

        /**
         * Specifies node attribute.
         * 
         * @param node The node attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code node} is {@code null}.
         */
        public Builder setNode(final NotEmptyString node) {
            return setNode(Optional.of(node));
        }

        public Optional<CsObjectRecordName> getNodeObjectName() {
            return this.nodeObjectName;
        }

        public Builder setNodeObjectName(final Optional<CsObjectRecordName> nodeObjectName) {
            Arguments.checkNotNull(nodeObjectName, "nodeObjectName");
            this.nodeObjectName = nodeObjectName;
            
            return this;
        }

        public Builder setNodeObjectName(final CsObjectRecordName nodeObjectName) {
            return setNodeObjectName(Optional.of(nodeObjectName));
        }

        public Builder setNodeObjectName(final String nodeObjectName) {
            // Converts through CsObjectRecordName.newInstance; any validation of the text is done
            // there.
            return setNodeObjectName(CsObjectRecordName.newInstance(nodeObjectName));
        }

        /**
         * Returns route attribute.
         * 
         * @return route attribute.
         */
        public Optional<NotEmptyString> getRoute() {
            return this.route;
        }

        /**
         * Specifies route attribute.
         * 
         * @param route The route attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code route} is {@code null}.
         */
        public Builder setRoute(final Optional<NotEmptyString> route) {
            Arguments.checkNotNull(route, "route");
            this.route = route;
            
            return this;
        }

        /**
         * Specifies route attribute.
         * 
         * @param route The route attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code route} is {@code null}.
         */
        public Builder setRoute(final NotEmptyString route) {
            return setRoute(Optional.of(route));
        }

        /**
         * Returns used registration client name attribute.
         * 
         * @return used registration client name attribute.
         */
        public Optional<String> getUsedRegistrationClientName() {
            return this.usedRegistrationClientName;
        }
        
        /**
         * Specifies used registration client name attribute.
         * 
         * @param usedRegistrationClientName The used registration client name attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code usedRegistrationClientName} is {@code null}.
         */
        public Builder setUsedRegistrationClientName(final Optional<String> usedRegistrationClientName) {
            Arguments.checkNotNull(usedRegistrationClientName, "usedRegistrationClientName");
            this.usedRegistrationClientName = usedRegistrationClientName;

            return this;
        }
        
        /**
         * Specifies used registration client name attribute.
         * 
         * @param usedRegistrationClientName The used registration client name attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code usedRegistrationClientName} is {@code null}.
         */
        public Builder setUsedRegistrationClientName(final String usedRegistrationClientName) {
            return setUsedRegistrationClientName(Optional.of(usedRegistrationClientName));
        }

        /**
         * Returns used transport address IRI attribute.
         * 
         * @return used transport address IRI attribute.
         */
        public String getUsedTransportIri() {
            return this.usedTransportIri;
        }
        
        /**
         * Specifies used transport address IRI attribute.
         * 
         * @param usedTransportIri The used transport address IRI attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code usedTransportIri} is {@code null}.
         */
        public Builder setUsedTransportIri(final String usedTransportIri) {
            Arguments.checkNotNull(usedTransportIri, "usedTransportIri");
            this.usedTransportIri = usedTransportIri;
            
            return this;
        }

        /**
         * Returns remote user agent attribute.
         * 
         * @return remote user agent attribute.
         */
        public String getRemoteUserAgent() {
            return this.remoteUserAgent;
        }
        
        /**
         * Specifies remote user agent attribute.
         * 
         * @param remoteUserAgent The remote user agent attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code remoteUserAgent} is {@code null}.
         */
        public Builder setRemoteUserAgent(final String remoteUserAgent) {
            Arguments.checkNotNull(remoteUserAgent, "remoteUserAgent");
            this.remoteUserAgent = remoteUserAgent;
            
            return this;
        }

        /**
         * Returns number assigned to local party attribute.
         * 
         * @return number assigned to local party attribute.
         */
        public String getTelLocalNumber() {
            return this.telLocalNumber;
        }
        
        /**
         * Specifies number assigned to local party attribute.
         * 
         * @param telLocalNumber The number assigned to local party attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code telLocalNumber} is {@code null}.
         */
        public Builder setTelLocalNumber(final String telLocalNumber) {
            Arguments.checkNotNull(telLocalNumber, "telLocalNumber");
            this.telLocalNumber = telLocalNumber;
            
            return this;
        }

        /**
         * Returns name assigned to local party attribute.
         * 
         * @return name assigned to local party attribute.
         */
        public String getTelLocalName() {
            return this.telLocalName;
        }
        
        /**
         * Specifies name assigned to local party attribute.
         * 
         * @param telLocalName The name assigned to local party attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code telLocalName} is {@code null}.
         */
        public Builder setTelLocalName(final String telLocalName) {
            Arguments.checkNotNull(telLocalName, "telLocalName");
            this.telLocalName = telLocalName;

            return this;
        }
                
        /**
         * Returns tag set assigned to local party attribute.
         * 
         * @return tag set assigned to local party attribute.
         */
        public PbTagSet getTelLocalTagSet() {
            return this.telLocalTagSet;
        }
        
        /**
         * Specifies tag set assigned to local party attribute.
         * 
         * @param telLocalTagSet The tag set assigned to local party attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code telLocalTagSet} is {@code null}.
         */
        public Builder setTelLocalTagSet(final PbTagSet telLocalTagSet) {
            Arguments.checkNotNull(telLocalTagSet, "telLocalTagSet");
            this.telLocalTagSet = telLocalTagSet;
            
            return this;
        }
        
        /**
         * Returns number assigned to remote party attribute.
         * 
         * @return number assigned to remote party attribute.
         */
        public String getTelRemoteNumber() {
            return this.telRemoteNumber;
        }
        
        /**
         * Specifies number assigned to remote party attribute.
         * 
         * @param telRemoteNumber The number assigned to remote party attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code telRemoteNumber} is {@code null}.
         */
        public Builder setTelRemoteNumber(final String telRemoteNumber) {
            Arguments.checkNotNull(telRemoteNumber, "telRemoteNumber");
            this.telRemoteNumber = telRemoteNumber;
            
            return this;
        }
        
        /**
         * Returns name assigned to remote party attribute.
         * 
         * @return name assigned to remote party attribute.
         */
        public String getTelRemoteName() {
            return this.telRemoteName;
        }
        
        /**
         * Specifies name assigned to remote party attribute.
         * 
         * @param telRemoteName The name assigned to remote party attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code telRemoteName} is {@code null}.
         */
        public Builder setTelRemoteName(final String telRemoteName) {
            Arguments.checkNotNull(telRemoteName, "telRemoteName");
            this.telRemoteName = telRemoteName;
            
            return this;
        }
                
        /**
         * Returns tag set assigned to remote party attribute.
         * 
         * @return tag set assigned to remote party attribute.
         */
        public PbTagSet getTelRemoteTagSet() {
            return this.telRemoteTagSet;
        }
        
        /**
         * Specifies tag set assigned to remote party attribute.
         * 
         * @param telRemoteTagSet The tag set assigned to remote party attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code telRemoteTagSet} is {@code null}.
         */
        public Builder setTelRemoteTagSet(final PbTagSet telRemoteTagSet) {
            Arguments.checkNotNull(telRemoteTagSet, "telRemoteTagSet");
            this.telRemoteTagSet = telRemoteTagSet;
            
            return this;
        }
        
        public String getTelAssertedNumber() {
            return this.telAssertedNumber;
        }
        
        public Builder setTelAssertedNumber(final String telAssertedNumber) {
            Arguments.checkNotNull(telAssertedNumber, "telAssertedNumber");
            this.telAssertedNumber = telAssertedNumber;
            
            return this;
        }
        
        public String getTelAssertedName() {
            return this.telAssertedName;
        }
        
        public Builder setTelAssertedName(final String telAssertedName) {
            Arguments.checkNotNull(telAssertedName, "telAssertedName");
            this.telAssertedName = telAssertedName;
            
            return this;
        }
                
        public PbTagSet getTelAssertedTagSet() {
            return this.telAssertedTagSet;
        }
        
        public Builder setTelAssertedTagSet(final PbTagSet telAssertedTagSet) {
            Arguments.checkNotNull(telAssertedTagSet, "telAssertedTagSet");
            this.telAssertedTagSet = telAssertedTagSet;
            
            return this;
        }
        
        public String getTelReferrerNumber() {
            return this.telReferrerNumber;
        }
        
        public Builder setTelReferrerNumber(final String telReferrerNumber) {
            Arguments.checkNotNull(telReferrerNumber, "telReferrerNumber");
            this.telReferrerNumber = telReferrerNumber;
            
            return this;
        }
        
        public String getTelReferrerName() {
            return this.telReferrerName;
        }
        
        public Builder setTelReferrerName(final String telReferrerName) {
            Arguments.checkNotNull(telReferrerName, "telReferrerName");
            this.telReferrerName = telReferrerName;
            
            return this;
        }
                
        public PbTagSet getTelReferrerTagSet() {
            return this.telReferrerTagSet;
        }
        
        public Builder setTelReferrerTagSet(final PbTagSet telReferrerTagSet) {
            Arguments.checkNotNull(telReferrerTagSet, "telReferrerTagSet");
            this.telReferrerTagSet = telReferrerTagSet;
            
            return this;
        }
                
        public String getTelFirstRedirectNumber() {
            return this.telFirstRedirectNumber;
        }
        
        public Builder setTelFirstRedirectNumber(final String telFirstRedirectNumber) {
            Arguments.checkNotNull(telFirstRedirectNumber, "telFirstRedirectNumber");
            this.telFirstRedirectNumber = telFirstRedirectNumber;
            
            return this;
        }
        
        public String getTelFirstRedirectName() {
            return this.telFirstRedirectName;
        }
        
        public Builder setTelFirstRedirectName(final String telFirstRedirectName) {
            Arguments.checkNotNull(telFirstRedirectName, "telFirstRedirectName");
            this.telFirstRedirectName = telFirstRedirectName;
            
            return this;
        }
                
        public PbTagSet getTelFirstRedirectTagSet() {
            return this.telFirstRedirectTagSet;
        }
        
        public Builder setTelFirstRedirectTagSet(final PbTagSet telFirstRedirectTagSet) {
            Arguments.checkNotNull(telFirstRedirectTagSet, "telFirstRedirectTagSet");
            this.telFirstRedirectTagSet = telFirstRedirectTagSet;
            
            return this;
        }
 
        public String getTelLastRedirectNumber() {
            return this.telLastRedirectNumber;
        }
        
        public Builder setTelLastRedirectNumber(final String telLastRedirectNumber) {
            Arguments.checkNotNull(telLastRedirectNumber, "telLastRedirectNumber");
            this.telLastRedirectNumber = telLastRedirectNumber;
            
            return this;
        }
        
        public String getTelLastRedirectName() {
            return this.telLastRedirectName;
        }
        
        public Builder setTelLastRedirectName(final String telLastRedirectName) {
            Arguments.checkNotNull(telLastRedirectName, "telLastRedirectName");
            this.telLastRedirectName = telLastRedirectName;
            
            return this;
        }
                
        public PbTagSet getTelLastRedirectTagSet() {
            return this.telLastRedirectTagSet;
        }
        
        public Builder setTelLastRedirectTagSet(final PbTagSet telLastRedirectTagSet) {
            Arguments.checkNotNull(telLastRedirectTagSet, "telLastRedirectTagSet");
            this.telLastRedirectTagSet = telLastRedirectTagSet;
            
            return this;
        }
        
        public String getTelElinNumber() {
            return this.telElinNumber;
        }
        
        public Builder setTelElinNumber(final String telElinNumber) {
            Arguments.checkNotNull(telElinNumber, "telElinNumber");
            this.telElinNumber = telElinNumber;
            
            return this;
        }
        
        public String getTelElinName() {
            return this.telElinName;
        }
        
        public Builder setTelElinName(final String telElinName) {
            Arguments.checkNotNull(telElinName, "telElinName");
            this.telElinName = telElinName;
            
            return this;
        }
                
        public PbTagSet getTelElinTagSet() {
            return this.telElinTagSet;
        }
        
        public Builder setTelElinTagSet(final PbTagSet telElinTagSet) {
            Arguments.checkNotNull(telElinTagSet, "telElinTagSet");
            this.telElinTagSet = telElinTagSet;
            
            return this;
        }
 
        public Optional<SipbnSipIri> getSipLocalUri() {
            return this.sipLocalUri;
        }

        public Builder setSipLocalUri(final Optional<SipbnSipIri> sipLocalUri) {
            Arguments.checkNotNull(sipLocalUri, "sipLocalUri");
            this.sipLocalUri = sipLocalUri;
            
            return this;
        }

        public Builder setSipLocalUri(final SipbnSipIri sipLocalUri) {
            return setSipLocalUri(Optional.of(sipLocalUri));
        }

        public String getSipLocalName() {
            return this.sipLocalName;
        }

        public Builder setSipLocalName(final String sipLocalName) {
            Arguments.checkNotNull(sipLocalName, "sipLocalName");
            this.sipLocalName = sipLocalName;
            
            return this;
        }

        public Optional<SipbnSipIri> getSipRemoteUri() {
            return this.sipRemoteUri;
        }

        public Builder setSipRemoteUri(final Optional<SipbnSipIri> sipRemoteUri) {
            Arguments.checkNotNull(sipRemoteUri, "sipRemoteUri");
            this.sipRemoteUri = sipRemoteUri;
            
            return this;
        }

        public Builder setSipRemoteUri(final SipbnSipIri sipRemoteUri) {
            return setSipRemoteUri(Optional.of(sipRemoteUri));
        }

        public String getSipRemoteName() {
            return this.sipRemoteName;
        }

        public Builder setSipRemoteName(final String sipRemoteName) {
            Arguments.checkNotNull(sipRemoteName, "sipRemoteName");
            this.sipRemoteName = sipRemoteName;
            
            return this;
        }

        public Optional<SipbnSipIri> getSipAssertedUri() {
            return this.sipAssertedUri;
        }

        public Builder setSipAssertedUri(final Optional<SipbnSipIri> sipAssertedUri) {
            Arguments.checkNotNull(sipAssertedUri, "sipAssertedUri");
            this.sipAssertedUri = sipAssertedUri;
            
            return this;
        }

        public Builder setSipAssertedUri(final SipbnSipIri sipAssertedUri) {
            return setSipAssertedUri(Optional.of(sipAssertedUri));
        }

        public String getSipAssertedName() {
            return this.sipAssertedName;
        }

        public Builder setSipAssertedName(final String sipAssertedName) {
            Arguments.checkNotNull(sipAssertedName, "sipAssertedName");
            this.sipAssertedName = sipAssertedName;
            
            return this;
        }

        public Optional<SipbnSipIri> getSipReferrerUri() {
            return this.sipReferrerUri;
        }

        public Builder setSipReferrerUri(final Optional<SipbnSipIri> sipReferrerUri) {
            Arguments.checkNotNull(sipReferrerUri, "sipReferrerUri");
            this.sipReferrerUri = sipReferrerUri;
            
            return this;
        }

        public Builder setSipReferrerUri(final SipbnSipIri sipReferrerUri) {
            return setSipReferrerUri(Optional.of(sipReferrerUri));
        }

        public String getSipReferrerName() {
            return this.sipReferrerName;
        }

        public Builder setSipReferrerName(final String sipReferrerName) {
            Arguments.checkNotNull(sipReferrerName, "sipReferrerName");
            this.sipReferrerName = sipReferrerName;
            
            return this;
        }

        public Optional<SipbnSipIri> getSipFirstRedirectUri() {
            return this.sipFirstRedirectUri;
        }

        public Builder setSipFirstRedirectUri(final Optional<SipbnSipIri> sipFirstRedirectUri) {
            Arguments.checkNotNull(sipFirstRedirectUri, "sipFirstRedirectUri");
            this.sipFirstRedirectUri = sipFirstRedirectUri;
            
            return this;
        }

        public Builder setSipFirstRedirectUri(final SipbnSipIri sipFirstRedirectUri) {
            return setSipFirstRedirectUri(Optional.of(sipFirstRedirectUri));
        }

        public String getSipFirstRedirectName() {
            return this.sipFirstRedirectName;
        }

        public Builder setSipFirstRedirectName(final String sipFirstRedirectName) {
            Arguments.checkNotNull(sipFirstRedirectName, "sipFirstRedirectName");
            this.sipFirstRedirectName = sipFirstRedirectName;
            
            return this;
        }

        public Optional<SipbnSipIri> getSipLastRedirectUri() {
            return this.sipLastRedirectUri;
        }

        public Builder setSipLastRedirectUri(final Optional<SipbnSipIri> sipLastRedirectUri) {
            Arguments.checkNotNull(sipLastRedirectUri, "sipLastRedirectUri");
            this.sipLastRedirectUri = sipLastRedirectUri;
            
            return this;
        }

        public Builder setSipLastRedirectUri(final SipbnSipIri sipLastRedirectUri) {
            return setSipLastRedirectUri(Optional.of(sipLastRedirectUri));
        }

        public String getSipLastRedirectName() {
            return this.sipLastRedirectName;
        }

        public Builder setSipLastRedirectName(final String sipLastRedirectName) {
            Arguments.checkNotNull(sipLastRedirectName, "sipLastRedirectName");
            this.sipLastRedirectName = sipLastRedirectName;
            
            return this;
        }
                
        public Optional<JsonObject> getSipCustomHeaders() {
            return this.sipCustomHeaders;
        }

        public Builder setSipCustomHeaders(final Optional<JsonObject> sipCustomHeaders) {
            Arguments.checkNotNull(sipCustomHeaders, "sipCustomHeaders");
            this.sipCustomHeaders = sipCustomHeaders;
            
            return this;
        }

        public Builder setSipCustomHeaders(final JsonObject sipCustomHeaders) {
            return setSipCustomHeaders(Optional.of(sipCustomHeaders));
        }

        public Optional<SipsnStatusCode> getSipEndReason() {
            return this.sipEndReason;
        }

        public Builder setSipEndReason(final Optional<SipsnStatusCode> sipEndReason) {
            Arguments.checkNotNull(sipEndReason, "sipEndReason");
            this.sipEndReason = sipEndReason;
            
            return this;
        }

        public Builder setSipEndReason(final SipsnStatusCode sipEndReason) {
            return setSipEndReason(Optional.of(sipEndReason));
        }

        /**
         * Returns transport protocol attribute.
         * 
         * @return transport protocol attribute.
         */
        public Optional<AnmMonitorTransportProtocol> getTransportProtocol() {
            return this.transportProtocol;
        }
        
        /**
         * Specifies transport protocol attribute.
         * 
         * @param transportProtocol The transport protocol attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code transportProtocol} is {@code null}.
         */
        public Builder setTransportProtocol(final Optional<AnmMonitorTransportProtocol> transportProtocol) {
            Arguments.checkNotNull(transportProtocol, "transportProtocol");
            this.transportProtocol = transportProtocol;
            
            return this;
        }
        
        /**
         * Specifies transport protocol attribute.
         * 
         * @param transportProtocol The transport protocol attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code transportProtocol} is {@code null}.
         */
        public Builder setTransportProtocol(final AnmMonitorTransportProtocol transportProtocol) {
            return setTransportProtocol(Optional.of(transportProtocol));
        }

         /**
         * Returns signaling protocol attribute.
         * 
         * @return signaling protocol attribute.
         */
        public Optional<AnmMonitorSignalingProtocol> getSignalingProtocol() {
            return this.signalingProtocol;
        }
        
        /**
         * Specifies signaling protocol attribute.
         * 
         * @param signalingProtocol The signaling protocol attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code signalingProtocol} is {@code null}.
         */
        public Builder setSignalingProtocol(final Optional<AnmMonitorSignalingProtocol> signalingProtocol) {
            Arguments.checkNotNull(signalingProtocol, "signalingProtocol");
            this.signalingProtocol = signalingProtocol;
            
            return this;
        }
        
        /**
         * Specifies signaling protocol attribute.
         * 
         * @param signalingProtocol The signaling protocol attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code signalingProtocol} is {@code null}.
         */
        public Builder setSignalingProtocol(final AnmMonitorSignalingProtocol signalingProtocol) {
            return setSignalingProtocol(Optional.of(signalingProtocol));
        }

        /**
         * Returns terminated by attribute.
         * 
         * @return terminated by attribute.
         */
        public Optional<AnmMonitorCallTerminationOriginator> getTerminatedBy() {
            return this.terminatedBy;
        }
        
        /**
         * Specifies terminated by attribute.
         * 
         * @param terminatedBy The terminated by attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code terminatedBy} is {@code null}.
         */
        public Builder setTerminatedBy(final Optional<AnmMonitorCallTerminationOriginator> terminatedBy) {
            Arguments.checkNotNull(terminatedBy, "terminatedBy");
            this.terminatedBy = terminatedBy;
            
            return this;
        }
        
        /**
         * Specifies terminated by attribute.
         * 
         * @param terminatedBy The terminated by attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code terminatedBy} is {@code null}.
         */
        public Builder setTerminatedBy(final AnmMonitorCallTerminationOriginator terminatedBy) {
            return setTerminatedBy(Optional.of(terminatedBy));
        }

        public Optional<AnmMonitorMediaCodec> getMediaSendCodec() {
            return this.mediaSendCodec;
        }

        public Builder setMediaSendCodec(final Optional<AnmMonitorMediaCodec> mediaSendCodec) {
            Arguments.checkNotNull(mediaSendCodec, "mediaSendCodec");
            this.mediaSendCodec = mediaSendCodec;
            
            return this;
        }

        public Builder setMediaSendCodec(final AnmMonitorMediaCodec mediaSendCodec) {
            return setMediaSendCodec(Optional.of(mediaSendCodec));
        }

        public Optional<AnmMonitorMediaCodec> getMediaReceiveCodec() {
            return this.mediaReceiveCodec;
        }

        public Builder setMediaReceiveCodec(final Optional<AnmMonitorMediaCodec> mediaReceiveCodec) {
            Arguments.checkNotNull(mediaReceiveCodec, "mediaReceiveCodec");
            this.mediaReceiveCodec = mediaReceiveCodec;
            
            return this;
        }

        public Builder setMediaReceiveCodec(final AnmMonitorMediaCodec mediaReceiveCodec) {
            return setMediaReceiveCodec(Optional.of(mediaReceiveCodec));
        }

        public Optional<Count> getRtpPacketsLost() {
            return this.rtpPacketsLost;
        }
        
        public Builder setRtpPacketsLost(final Optional<Count> rtpPacketsLost) {
            Arguments.checkNotNull(rtpPacketsLost, "rtpPacketsLost");
            this.rtpPacketsLost = rtpPacketsLost;
            
            return this;
        }        
        
        public Builder setRtpPacketsLost(final Count rtpPacketsLost) {
            return setRtpPacketsLost(Optional.of(rtpPacketsLost));
        }        
        
        public Builder setRtpPacketsLost(final int rtpPacketsLost) {
            // Converts through Count.valueOf; any range rule for the int comes from that method.
            return setRtpPacketsLost(Count.valueOf(rtpPacketsLost));
        }        
        
        public Optional<Count> getRtpPacketLossOccurrences() {
            return this.rtpPacketLossOccurrences;
        }

        public Builder setRtpPacketLossOccurrences(final Optional<Count> rtpPacketLossOccurrences) {
            Arguments.checkNotNull(rtpPacketLossOccurrences, "rtpPacketLossOccurrences");
            this.rtpPacketLossOccurrences = rtpPacketLossOccurrences;
            
            return this;
        }

        public Builder setRtpPacketLossOccurrences(final Count rtpPacketLossOccurrences) {
            return setRtpPacketLossOccurrences(Optional.of(rtpPacketLossOccurrences));
        }

        public Builder setRtpPacketLossOccurrences(final int rtpPacketLossOccurrences) {
            return setRtpPacketLossOccurrences(Count.valueOf(rtpPacketLossOccurrences));
        }

        public Optional<Count> getRtpSendPacketsLost() {
            return this.rtpSendPacketsLost;
        }
        
        public Builder setRtpSendPacketsLost(final Optional<Count> rtpSendPacketsLost) {
            Arguments.checkNotNull(rtpSendPacketsLost, "rtpSendPacketsLost");
            this.rtpSendPacketsLost = rtpSendPacketsLost;
            
            return this;
        }

        public Builder setRtpSendPacketsLost(final Count rtpSendPacketsLost) {
            return setRtpSendPacketsLost(Optional.of(rtpSendPacketsLost));
        }
        
        public Builder setRtpSendPacketsLost(final int rtpSendPacketsLost) {
            return setRtpSendPacketsLost(Count.valueOf(rtpSendPacketsLost));
        }

        public Optional<Count> getRtpSendPacketLossOccurrences() {
            return this.rtpSendPacketLossOccurrences;
        }

        public Builder setRtpSendPacketLossOccurrences(final Optional<Count> rtpSendPacketLossOccurrences) {
            Arguments.checkNotNull(rtpSendPacketLossOccurrences, "rtpSendPacketLossOccurrences");
            this.rtpSendPacketLossOccurrences = rtpSendPacketLossOccurrences;
            
            return this;
        }

        public Builder setRtpSendPacketLossOccurrences(final Count rtpSendPacketLossOccurrences) {
            return setRtpSendPacketLossOccurrences(Optional.of(rtpSendPacketLossOccurrences));
        }

        public Builder setRtpSendPacketLossOccurrences(final int rtpSendPacketLossOccurrences) {
            return setRtpSendPacketLossOccurrences(Count.valueOf(rtpSendPacketLossOccurrences));
        }

        public Optional<Count> getRtpReceiveTotalPackets() {
            return this.rtpReceiveTotalPackets;
        }
        
        public Builder setRtpReceiveTotalPackets(final Optional<Count> rtpReceiveTotalPackets) {
            Arguments.checkNotNull(rtpReceiveTotalPackets, "rtpReceiveTotalPackets");
            this.rtpReceiveTotalPackets = rtpReceiveTotalPackets;
            
            return this;
        }

        public Builder setRtpReceiveTotalPackets(final Count rtpReceiveTotalPackets) {
            return setRtpReceiveTotalPackets(Optional.of(rtpReceiveTotalPackets));
        }
        
        public Builder setRtpReceiveTotalPackets(final int rtpReceiveTotalPackets) {
            return setRtpReceiveTotalPackets(Count.valueOf(rtpReceiveTotalPackets));
        }

        public Optional<Count> getRtpSendTotalPackets() {
            return this.rtpSendTotalPackets;
        }
        
        public Builder setRtpSendTotalPackets(final Optional<Count> rtpSendTotalPackets) {
            Arguments.checkNotNull(rtpSendTotalPackets, "rtpSendTotalPackets");
            this.rtpSendTotalPackets = rtpSendTotalPackets;
            
            return this;
        }

        public Builder setRtpSendTotalPackets(final Count rtpSendTotalPackets) {
            return setRtpSendTotalPackets(Optional.of(rtpSendTotalPackets));
        }
        
        public Builder setRtpSendTotalPackets(final int rtpSendTotalPackets) {
            return setRtpSendTotalPackets(Count.valueOf(rtpSendTotalPackets));
        }

        /**
         * Returns RTP send profile attribute.
         * 
         * @return RTP send profile attribute.
         */
        public Optional<AnmMonitorRtpProfile> getRtpSendProfile() {
            return this.rtpSendProfile;
        }
        
        /**
         * Specifies RTP send profile attribute.
         * 
         * @param rtpSendProfile The RTP send profile attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code rtpSendProfile} is {@code null}.
         */
        public Builder setRtpSendProfile(final Optional<AnmMonitorRtpProfile> rtpSendProfile) {
            Arguments.checkNotNull(rtpSendProfile, "rtpSendProfile");
            this.rtpSendProfile = rtpSendProfile;
            
            return this;
        }
        
        /**
         * Specifies RTP send profile attribute.
         * 
         * @param rtpSendProfile The RTP send profile attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code rtpSendProfile} is {@code null}.
         */
        public Builder setRtpSendProfile(final AnmMonitorRtpProfile rtpSendProfile) {
            return setRtpSendProfile(Optional.of(rtpSendProfile));
        }

        /**
         * Returns RTP receive profile attribute.
         * 
         * @return RTP receive profile attribute.
         */
        public Optional<AnmMonitorRtpProfile> getRtpReceiveProfile() {
            return this.rtpReceiveProfile;
        }
        
        /**
         * Specifies RTP receive profile attribute.
         * 
         * @param rtpReceiveProfile The RTP receive profile attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code rtpReceiveProfile} is {@code null}.
         */
        public Builder setRtpReceiveProfile(final Optional<AnmMonitorRtpProfile> rtpReceiveProfile) {
            Arguments.checkNotNull(rtpReceiveProfile, "rtpReceiveProfile");
            this.rtpReceiveProfile = rtpReceiveProfile;
            
            return this;
        }
        
        /**
         * Specifies RTP receive profile attribute.
         * 
         * @param rtpReceiveProfile The RTP receive profile attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code rtpReceiveProfile} is {@code null}.
         */
        public Builder setRtpReceiveProfile(final AnmMonitorRtpProfile rtpReceiveProfile) {
            return setRtpReceiveProfile(Optional.of(rtpReceiveProfile));
        }

        /**
         * Returns name of the XZ record attribute.
         * 
         * @return name of the XZ record attribute.
         */
        public Optional<ResName> getRecordXzResourceName() {
            return this.recordXzResourceName;
        }
        
        /**
         * Specifies name of the XZ record attribute.
         * 
         * @param recordXzResourceName The name of the XZ record attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code recordXzResourceName} is {@code null}.
         */
        public Builder setRecordXzResourceName(final Optional<ResName> recordXzResourceName) {
            Arguments.checkNotNull(recordXzResourceName, "recordXzResourceName");
            this.recordXzResourceName = recordXzResourceName;
            
            return this;
        }
        
        /**
         * Specifies name of the XZ record attribute.
         * 
         * @param recordXzResourceName The name of the XZ record attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code recordXzResourceName} is {@code null}.
         */
        public Builder setRecordXzResourceName(final ResName recordXzResourceName) {
            return setRecordXzResourceName(Optional.of(recordXzResourceName));
        }

        /**
         * Returns name of the WAV record attribute.
         * 
         * @return name of the WAV record attribute.
         */
        public Optional<ResName> getRecordWavResourceName() {
            return this.recordWavResourceName;
        }
        
        /**
         * Specifies name of the WAV record attribute.
         * 
         * @param recordWavResourceName The name of the WAV record attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code recordWavResourceName} is {@code null}.
         */
        public Builder setRecordWavResourceName(final Optional<ResName> recordWavResourceName) {
            Arguments.checkNotNull(recordWavResourceName, "recordWavResourceName");
            this.recordWavResourceName = recordWavResourceName;
            
            return this;
        }
        
        /**
         * Specifies name of the WAV record attribute.
         * 
         * @param recordWavResourceName The name of the WAV record attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code recordWavResourceName} is {@code null}.
         */
        public Builder setRecordWavResourceName(final ResName recordWavResourceName) {
            return setRecordWavResourceName(Optional.of(recordWavResourceName));
        }

        /**
         * Returns name G.711 of the record attribute.
         * 
         * @return  name G.711 of the record  attribute.
         */
        public Optional<ResName> getRecordG711ResourceName() {
            return this.recordG711ResourceName;
        }
        
        /**
         * Specifies name G.711 of the record attribute.
         * 
         * @param recordG711ResourceName The name G.711 of the record attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code recordG711ResourceName} is {@code null}.
         */
        public Builder setRecordG711ResourceName(final Optional<ResName> recordG711ResourceName) {
            Arguments.checkNotNull(recordG711ResourceName, "recordG711ResourceName");
            this.recordG711ResourceName = recordG711ResourceName;
            
            return this;
        }
        
        /**
         * Specifies name G.711 of the record attribute.
         * 
         * @param recordG711ResourceName The name G.711 of the record attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code recordG711ResourceName} is {@code null}.
         */
        public Builder setRecordG711ResourceName(final ResName recordG711ResourceName) {
            return setRecordG711ResourceName(Optional.of(recordG711ResourceName));
        }

        /**
         * Returns recording result attribute.
         * 
         * @return recording result attribute.
         */
        public Optional<AnmMonitorRecordingResult> getRecordingResult() {
            return this.recordingResult;
        }
        
        /**
         * Specifies recording result attribute.
         * 
         * @param recordingResult The recording result attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code recordingResult} is {@code null}.
         */
        public Builder setRecordingResult(final Optional<AnmMonitorRecordingResult> recordingResult) {
            Arguments.checkNotNull(recordingResult, "recordingResult");
            this.recordingResult = recordingResult;

            return this;
        }

        /**
         * Specifies recording result attribute.
         * 
         * @param recordingResult The recording result attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code recordingResult} is {@code null}.
         */
        public Builder setRecordingResult(final AnmMonitorRecordingResult recordingResult) {
            return setRecordingResult(Optional.of(recordingResult));
        }

        public Optional<AnmMonitorTeamsMode> getTeamsMode() {
            return this.teamsMode;
        }
        
        public Builder setTeamsMode(final Optional<AnmMonitorTeamsMode> teamsMode) {
            Arguments.checkNotNull(teamsMode, "teamsMode");
            this.teamsMode = teamsMode;
            
            return this;
        }        

        public Builder setTeamsMode(final AnmMonitorTeamsMode teamsMode) {
            return setTeamsMode(Optional.of(teamsMode));
        }        

        /**
        * Returns geo location one attribute.
        * 
        * @return geo location one attribute.
        */
        public String getGeoLocationOne() {
            return this.geoLocationOne;
        }

        /**
        * Specifies geo location one attribute.
        * 
        * @param geoLocationOne The geo location one attribute.
        * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
        * @throws NullPointerException If {@code geoLocationOne} is {@code null}.
        */
        public Builder setGeoLocationOne(final String geoLocationOne) {
            Arguments.checkNotNull(geoLocationOne, "geoLocationOne");
            this.geoLocationOne = geoLocationOne;
            
            return this;
        }

        /**
        * Returns geo location two attribute.
        * 
        * @return geo location two attribute.
        */
        public String getGeoLocationTwo() {
            return this.geoLocationTwo;
        }

        /**
        * Specifies geo location two attribute.
        * 
        * @param geoLocationTwo The geo location two attribute.
        * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
        * @throws NullPointerException If {@code geoLocationTwo} is {@code null}.
        */
        public Builder setGeoLocationTwo(final String geoLocationTwo) {
            Arguments.checkNotNull(geoLocationTwo, "geoLocationTwo");
            this.geoLocationTwo = geoLocationTwo;
            
            return this;
        }

        /**
         * Returns user to user info attribute.
         * 
         * @return user to user info attribute.
         */
        public String getUserToUserInfo() {
            return this.userToUserInfo;
        }

        /**
         * Specifies user to user info attribute.
         * 
         * @param userToUserInfo The user to user info attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code userToUserInfo} is {@code null}.
         */
        public Builder setUserToUserInfo(final String userToUserInfo) {
            Arguments.checkNotNull(userToUserInfo, "userToUserInfo");
            this.userToUserInfo = userToUserInfo;
            
            return this;
        }

        /**
         * Returns sip call id attribute.
         * 
         * @return sip call id attribute.
         */
        public Optional<String> getSipCallId() {
            return this.sipCallId;
        }

        /**
         * Specifies sip call id attribute.
         * 
         * @param sipCallId The sip call id attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code sipCallId} is {@code null}.
         */
        public Builder setSipCallId(final Optional<String> sipCallId) {
            Arguments.checkNotNull(sipCallId, "sipCallId");
            this.sipCallId = sipCallId;

            return this;
        }

        /**
         * Specifies sip call id attribute.
         * 
         * @param sipCallId The sip call id attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code sipCallId} is {@code null}.
         */
        public Builder setSipCallId(final String sipCallId) {
            return setSipCallId(Optional.of(sipCallId));
        }

        /**
         * Returns Ms correlation id attribute.
         * 
         * @return Ms correlation id attribute.
         */
        public Optional<String> getMsCorrelationId() {
            return this.msCorrelationId;
        }

        /**
         * Specifies Ms correlation id attribute.
         * 
         * @param msCorrelationId The MS correlation id attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code msCorrelationId} is {@code null}.
         */
        public Builder setMsCorrelationId(final Optional<String> msCorrelationId) {
            Arguments.checkNotNull(msCorrelationId, "msCorrelationId");
            this.msCorrelationId = msCorrelationId;

            return this;
        }

        /**
         * Specifies Ms correlation id attribute.
         * 
         * @param msCorrelationId The MS correlation id attribute.
         * @return This {@code AnmMonitorCallHistoryCall.Builder} instance.
         * @throws NullPointerException If {@code msCorrelationId} is {@code null}.
         */
        public Builder setMsCorrelationId(final String msCorrelationId) {
            return setMsCorrelationId(Optional.of(msCorrelationId));
        }

        /**
         * Builds new {@code AnmMonitorCallHistoryCall} instance with current attributes values and returns it.
         * 
         * @return new {@code AnmMonitorCallHistoryCall} instance with current attributes values.
         */
        public AnmMonitorCallHistoryCall build() {
            // Each call creates a new, independent instance from the current values.
            return new AnmMonitorCallHistoryCall(this);
        }
        
        /**
         * Builds new {@code AnmMonitorCallHistoryCall} instance with current attributes values,
         * encodes it to store and returns store.
         * 
         * @return store containing new {@code AnmMonitorCallHistoryCall} instance with
         *         current attributes values.
         */
        public Store store() {
            return build().store();
        }
        
        @Override
        public int hashCode() {
            // Builds a full instance on every call, so two builders that have the same values also
            // have the same hash.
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
            final Builder other = (Builder) obj;
            
            // Builders are equal when the calls they would build are equal. Each comparison builds
            // two instances.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
    
    /**
     * The address strings are the persisted keys in every stored call. Renaming one stops existing
     * stores from restoring that attribute. TERMINATE_BY deliberately keeps the key "terminateBy".
     */
    private static enum Values implements StoreField {
        DATE("date"),
        START_TIME("startTime"),
        CONNECT_TIME("connectTime"),
        END_TIME("endTime"),
        START_TIMESTAMP("startTimestamp"),
        CONNECT_TIMESTAMP("connectTimestamp"),
        END_TIMESTAMP("endTimestamp"),
        DURATION("duration"),
        CONNECT_DURATION("connectDuration"),
        RESULT("result"),
        NODE("node"),
        NODE_OBJECT_NAME("nodeObjectName"),
        ROUTE("route"),
        USED_REGISTRATION_CLIENT_NAME("usedRegistrationClientName"),
        USED_TRANSPORT_IRI("usedTransportIri"),
        REMOTE_USER_AGENT("remoteUserAgent"),
        TEL_LOCAL_NUMBER("telLocalNumber"),
        TEL_LOCAL_NAME("telLocalName"),
        TEL_LOCAL_TAG_SET("telLocalTagSet"),
        TEL_REMOTE_NUMBER("telRemoteNumber"),
        TEL_REMOTE_NAME("telRemoteName"),
        TEL_REMOTE_TAG_SET("telRemoteTagSet"),
        TEL_ASSERTED_NUMBER("telAssertedNumber"),
        TEL_ASSERTED_NAME("telAssertedName"),
        TEL_ASSERTED_TAG_SET("telAssertedTagSet"),
        TEL_REFERRER_NUMBER("telReferrerNumber"),
        TEL_REFERRER_NAME("telReferrerName"),
        TEL_REFERRER_TAG_SET("telReferrerTagSet"),
        TEL_FIRST_REDIRECT_NUMBER("telFirstRedirectNumber"),
        TEL_FIRST_REDIRECT_NAME("telFirstRedirectName"),
        TEL_FIRST_REDIRECT_TAG_SET("telFirstRedirectTagSet"),
        TEL_LAST_REDIRECT_NUMBER("telLastRedirectNumber"),
        TEL_LAST_REDIRECT_NAME("telLastRedirectName"),
        TEL_LAST_REDIRECT_TAG_SET("telLastRedirectTagSet"),
        TEL_ELIN_NUMBER("telElinNumber"),
        TEL_ELIN_NAME("telElinName"),
        TEL_ELIN_TAG_SET("telElinTagSet"),
        SIP_LOCAL_URI("sipLocalUri"),
        SIP_LOCAL_NAME("sipLocalName"),
        SIP_REMOTE_URI("sipRemoteUri"),
        SIP_REMOTE_NAME("sipRemoteName"),
        SIP_ASSERTED_URI("sipAssertedUri"),
        SIP_ASSERTED_NAME("sipAssertedName"),
        SIP_REFERRER_URI("sipReferrerUri"),
        SIP_REFERRER_NAME("sipReferrerName"),
        SIP_FIRST_REDIRECT_URI("sipFirstRedirectUri"),
        SIP_FIRST_REDIRECT_NAME("sipFirstRedirectName"),
        SIP_LAST_REDIRECT_URI("sipLastRedirectUri"),
        SIP_LAST_REDIRECT_NAME("sipLastRedirectName"),
        SIP_CUSTOM_HEADERS("sipCustomHeaders"),
        SIP_END_REASON("sipEndReason"),
        TRANSPORT_PROTOCOL("transportProtocol"),
        SIGNALING_PROTOCOL("signalingProtocol"),
        TERMINATE_BY("terminateBy"),
        MEDIA_SEND_CODEC("mediaSendCodec"),
        MEDIA_RECEIVE_CODEC("mediaReceiveCodec"),
        RTP_PACKETS_LOST("rtpPacketsLost"),
        RTP_PACKET_LOSS_OCCURRENCES("rtpPacketLossOccurrences"),
        RTP_SEND_PACKETS_LOST("rtpSendPacketsLost"),
        RTP_SEND_PACKET_LOSS_OCCURRENCES("rtpSendPacketLossOccurrences"),
        RTP_RECEIVE_TOTAL_PACKETS("rtpReceiveTotalPackets"),
        RTP_SEND_TOTAL_PACKETS("rtpSendTotalPackets"),
        RTP_SEND_PROFILE("rtpSendProfile"),
        RTP_RECEIVE_PROFILE("rtpReceiveProfile"),
        RECORD_XZ_RESOURCE_NAME("recordXzResourceName"),
        RECORD_WAV_RESOURCE_NAME("recordWavResourceName"),
        RECORD_G711_RESOURCE_NAME("recordG711ResourceName"),
        RECORDING_RESULT("recordingResult"),
        TEAMS_MODE("teamsMode"),
        GEO_LOCATION_ONE("geoLocationOne"),
        GEO_LOCATION_TWO("geoLocationTwo"),
        USER_TO_USER_INFO("userToUserInfo"),
        SIP_CALL_ID("sipCallId"),
        MS_CORRELATION_ID("msCorrelationId");

        private final StoreAddress address;
        
        Values(String address) {
            Arguments.checkNotNull(address, "address");
            // Each key is turned into a StoreAddress once, when the enum is initialised.
            this.address = StoreAddress.newInstance(address);
        }
        
        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }
}
