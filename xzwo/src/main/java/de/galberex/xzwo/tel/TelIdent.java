package de.galberex.xzwo.tel;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbIdentifier;
import de.galberex.xzwo.sdp.SdpAddress;
import de.galberex.xzwo.sdp.SdpOrigin;
import de.galberex.xzwo.sdp.SdpValuePort;
import de.galberex.xzwo.sipsn.SipsnCallId;
import de.galberex.xzwo.sipsn.SipsnTag;

/**
 * Data aggregation class for identifier reference information.
 * 
 * This is an immutable object. To create a new instance please have a look
 * at {@link Builder}.
 */
public final class TelIdent {

    /**************************************************************************
     * Class Functions
     **************************************************************************/

    private final static TelIdent DEFAULT_INSTANCE
            = new TelIdent(TelIdent.Builder.newInstance());


    /**
     * Returns the shared empty instance.
     * 
     * @return {@link TelIdent} with all Optionals set to empty
     */
    public static TelIdent getDefaultInstance() {
        // All fields of this shared instance are empty, and it is also what a builder with nothing
        // set produces in content.
        return DEFAULT_INSTANCE;
    }
    
    
    /**
     * Returns an ident built from the store passed as argument.
     * 
     * @param store to restore from
     * 
     * @return ident instance
     */
    public static TelIdent restore(Store store) {
        return Builder.restore(store).build();
    }


    /**************************************************************************
     * Attributes
     **************************************************************************/
     
    private final Optional<SipsnCallId> sipCallId;
    /**
     * Every field is an Optional that is never null, because each builder setter rejects null
     * before assigning it.
     */
    private final Optional<SipsnTag> sipLocalTag;
    private final Optional<SipsnTag> sipRemoteTag;
    private final Optional<PbIdentifier> sipXzSipuaDialogIdentifier;
    private final Optional<SdpOrigin> sdpOrigin;
    private final Optional<SdpAddress> sdpMLineAddress;
    private final Optional<SdpValuePort> sdpMLinePort;
    
    /**
     * A lazily cached hash value where 0 means not yet computed; a result that really is 0 is
     * recomputed on every call, which is harmless.
     */
    private int hash;


    /**************************************************************************
     * Constructors
     **************************************************************************/
     
    /**
     * Default constructor.
     * 
     * @param builder to use for internal values
     */
    private TelIdent(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        
        this.sipCallId = builder.sipCallId;
        this.sipLocalTag = builder.sipLocalTag;
        this.sipRemoteTag = builder.sipRemoteTag;
        this.sipXzSipuaDialogIdentifier = builder.sipXzSipuaDialogIdentifier;
        this.sdpOrigin = builder.sdpOrigin;
        this.sdpMLineAddress = builder.sdpMLineAddress;
        this.sdpMLinePort = builder.sdpMLinePort;
    }


    /**************************************************************************
     * Instance Functions
     **************************************************************************/
     
    /**
     * Returns sipCallId.
     *
     * @return Optional containing sipCallId if present; empty otherwise
     */
    public Optional<SipsnCallId> getSipCallId() { return this.sipCallId; }

    /**
     * Returns sipLocalTag.
     *
     * @return Optional containing sipLocalTag if present; empty otherwise
     */
    public Optional<SipsnTag> getSipLocalTag() { return this.sipLocalTag; }

    /**
     * Returns sipRemoteTag.
     *
     * @return Optional containing sipRemoteTag if present; empty otherwise
     */
    public Optional<SipsnTag> getSipRemoteTag() { return this.sipRemoteTag; }

    /**
     * Returns sipXzSipuaDialogIdentifier.
     *
     * @return Optional containing sipXzSipuaDialogIdentifier if present;
     *              empty otherwise
     */
    public Optional<PbIdentifier> getSipXzSipuaDialogIdentifier() {
        return this.sipXzSipuaDialogIdentifier;
    }

    /**
     * Returns sdpOrigin.
     *
     * @return Optional containing sdpOrigin if present; empty otherwise
     */
    public Optional<SdpOrigin> getSdpOrigin() { return this.sdpOrigin; }
 
    /**
     * Returns sdpMLineAddress.
     *
     * @return Optional containing sdpMLineAddress if present; empty otherwise
     */
    public Optional<SdpAddress> getSdpMLineAddress() {
        return this.sdpMLineAddress;
    }
    
    /**
     * Returns sdpMLinePort.
     *
     * @return Optional containing sdpMLinePort if present; empty otherwise
     */
    public Optional<SdpValuePort> getSdpMLinePort() {
        return this.sdpMLinePort;
    }
    

    /**
     * Returns a store object representation of this object.
     * 
     * @return store representation
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        
        // stringify all info
        if (this.sipCallId.isPresent()) {
            // Absent fields write no key at all, so restore can tell a missing field apart from an
            // empty value.
            storeBuilder.setValue(Values.SIP_CALL_ID.getAddress(),
                                  this.sipCallId.get());
        }
        if (this.sipLocalTag.isPresent()) {
            storeBuilder.setValue(Values.SIP_LOCAL_TAG.getAddress(),
                                  this.sipLocalTag.get());
        }
        if (this.sipRemoteTag.isPresent()) {
            storeBuilder.setValue(Values.SIP_REMOTE_TAG.getAddress(),
                                  this.sipRemoteTag.get());
        }
        if (this.sipXzSipuaDialogIdentifier.isPresent()) {
            storeBuilder.setValue(Values.SIP_XZ_SIPUA_DIALOG_IDENTIFIER
                                    .getAddress(),
                                    this.sipXzSipuaDialogIdentifier.get());
        }
        if (this.sdpOrigin.isPresent()) {
            // SDP values are stored in their encoded text form and are decoded again on restore.
            storeBuilder.setValue(Values.SDP_ORIGIN
                                        .getAddress(),
                        this.sdpOrigin.get().encode());
        }
        if (this.sdpMLineAddress.isPresent()) {
            storeBuilder.setValue(Values.SDP_M_LINE_ADDRESS
                                        .getAddress(),
                        this.sdpMLineAddress.get().encode());
        }
        
        if (this.sdpMLinePort.isPresent()) {
            // The port is the only field stored as an integer rather than as a string.
            storeBuilder.setValueInt(Values.SDP_M_LINE_PORT
                                            .getAddress(),
                        this.sdpMLinePort.get().intValue());
        }
        
        return storeBuilder.build();
    }


    /**
     * Returns a new builder based on the current ident.
     * 
     * @return builder
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }


    /**
     * Hash code for this instance.
     * 
     * @return hash code
     */
    @Override
    public int hashCode() {
        // The fields are immutable, so the race on the cache is benign: any thread that computes
        // the value gets the same result.
        int result = this.hash;
        
        if (result == 0) {
            final int prime = 31;
            
            result = 1;
            result = prime*result + this.sipCallId.hashCode();
            result = prime*result + this.sipLocalTag.hashCode();
            result = prime*result + this.sipRemoteTag.hashCode();
            result = prime*result + this.sipXzSipuaDialogIdentifier.hashCode();
            result = prime*result + this.sdpOrigin.hashCode();
            result = prime*result + this.sdpMLineAddress.hashCode();
            result = prime*result + this.sdpMLinePort.hashCode();
        
            // The cache is filled at most once per instance unless the result is 0.
            this.hash = result;
        }
        
        return result;
    }


    /**
     * Tests for equality.
     * 
     * @return {@code true} if object is an instance with equal attributes,
     *          {@code false} otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (!(obj instanceof TelIdent)) {
            return false;
        }

        final TelIdent other = (TelIdent) obj;
        
        // differing cached hashes mean the objects differ
        if (this.hash != 0
            && other.hash != 0
            && this.hash != other.hash) {
            return false;
        }
        
        if (!this.sipCallId.equals(other.sipCallId)) {
            return false;
        }
        if (!this.sipLocalTag.equals(other.sipLocalTag)) {
            return false;
        }
        if (!this.sipRemoteTag.equals(other.sipRemoteTag)) {
            return false;
        }
        if (!this.sipXzSipuaDialogIdentifier.equals(
                other.sipXzSipuaDialogIdentifier)) {
            return false;
        }
        if (!this.sdpOrigin.equals(other.sdpOrigin)) {
            return false;
        }
        if (!this.sdpMLineAddress.equals(other.sdpMLineAddress)) {
            return false;
        }
        if (!this.sdpMLinePort.equals(other.sdpMLinePort)) {
            return false;
        }
        
        return true;
    }


    /**
     * Returns a human readable string representation of this object.
     * 
     * @return string representation
     */
    @Override
    public String toString() {
        return store().toString();
    }
    
    
    /**************************************************************************
     * Builder
     **************************************************************************/
     
    /**
     * A builder for {@link TelIdent} objects.
     */
    public static final class Builder {

        /**
         * Creates a new default object.
         * 
         * @return new {@link Builder} instance
         */
        public static Builder newInstance() {
            return new Builder();
        }
        
        
        /**
         * Creates and returns a new identifier builder based on the
         * ident instance passed as argument.
         * 
         * @param telIdent to build from
         * 
         * @return new builder instance
         */
        public static Builder copyOf(TelIdent telIdent) {
            return new Builder(telIdent);
        }
        
        
        /**
         * Creates and returns a new builder containing data derived from the
         * store passed as argument.
         * 
         * @param store to derive info from
         * 
         * @throws NullPointerException if store is {@code null}
         * 
         * @return new builder
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            
            final Builder builder = newInstance();
            
            // sip
            final Optional<SipsnCallId> sipCallId
                    = SipsnCallId.fromString(
                            store.getValue(Values.SIP_CALL_ID.getAddress()));
            if (sipCallId.isPresent()) {
                builder.setSipCallId(sipCallId);
            }
            final Optional<SipsnTag> sipLocalTag
                = SipsnTag.fromString(
                        store.getValue(Values.SIP_LOCAL_TAG.getAddress()));
            if (sipLocalTag.isPresent()) {
                builder.setSipLocalTag(sipLocalTag);
            }
            final Optional<SipsnTag> sipRemoteTag
                = SipsnTag.fromString(
                        store.getValue(Values.SIP_REMOTE_TAG.getAddress()));
            if (sipRemoteTag.isPresent()) {
                builder.setSipRemoteTag(sipRemoteTag);
            }
            final Optional<PbIdentifier> sipXzSipuaDialogIdentifier
                = PbIdentifier.fromString(
                        store.getValue(Values.SIP_XZ_SIPUA_DIALOG_IDENTIFIER
                                    .getAddress()));
            if (sipXzSipuaDialogIdentifier.isPresent()) {
                builder.setSipXzSipuaDialogIdentifier(
                        sipXzSipuaDialogIdentifier);
            }
            
            // sdp
            final Optional<String> sdpOriginStr
                = store.getValue(Values.SDP_ORIGIN.getAddress());
            if (sdpOriginStr.isPresent()) {
                try {
                    builder.setSdpOrigin(
                            SdpOrigin.decode(
                                    sdpOriginStr.get()));
                }
                catch (final ParsingException e) {
                    // ignore
                }
            }
            final Optional<String> sdpMLineAddressStr
                    = store.getValue(Values.SDP_M_LINE_ADDRESS.getAddress());
            
            if (sdpMLineAddressStr.isPresent()) {
                try {
                    builder.setSdpMLineAddress(
                            SdpAddress.decode(sdpMLineAddressStr.get()));
                }
                catch (final ParsingException e) {
                    // ignore
                }
            }
            
            final Optional<SdpValuePort> sdpMLinePort = SdpValuePort
                    .fromInt(store.getValueInt(Values.SDP_M_LINE_PORT
                                                            .getAddress()));
            if (sdpMLinePort.isPresent()) {
                builder.setSdpMLinePort(sdpMLinePort);
            }
            
            return builder;
        }
        
        
        private Optional<SipsnCallId> sipCallId = Optional.empty();
        private Optional<SipsnTag> sipLocalTag = Optional.empty();
        private Optional<SipsnTag> sipRemoteTag = Optional.empty();
        private Optional<PbIdentifier> sipXzSipuaDialogIdentifier
                = Optional.empty();
        
        private Optional<SdpOrigin> sdpOrigin = Optional.empty();
        
        private Optional<SdpAddress> sdpMLineAddress = Optional.empty();
        
        private Optional<SdpValuePort> sdpMLinePort = Optional.empty();
        

        /**
         * Constructor for derived objects.
         * 
         * @param telIdent to use internal values from
         */
        private Builder(TelIdent telIdent) {
            // The null check reports the name "source" rather than the parameter name.
            Arguments.checkNotNull(telIdent, "source");
            
            this.sipCallId = telIdent.sipCallId;
            this.sipLocalTag = telIdent.sipLocalTag;
            this.sipRemoteTag = telIdent.sipRemoteTag;
            this.sipXzSipuaDialogIdentifier = telIdent
                    .sipXzSipuaDialogIdentifier;
            this.sdpOrigin = telIdent.sdpOrigin;
            this.sdpMLineAddress = telIdent.sdpMLineAddress;
            this.sdpMLinePort = telIdent.sdpMLinePort;
        }
        

        /**
         * Private constructor for static create function.
         */
        private Builder() {
            // all defaults will be set
        }


        /**
         * Returns sipCallId.
         *
         * @return Optional containing sipCallId if present; empty otherwise
         */
        public Optional<SipsnCallId> getSipCallId() {
            return this.sipCallId;
        }

        /**
         * Sets sipCallId.
         *
         * @param sipCallId for SIP Call-ID header value
         * 
         * @return this builder
         */
        public Builder
                setSipCallId(Optional<SipsnCallId> sipCallId) {
            Arguments.checkNotNull(sipCallId, "sipCallId");
            
            this.sipCallId = sipCallId;
            
            return this;
        }
        public Builder setSipCallId(SipsnCallId sipCallId) {
            // The plain-value setter wraps its argument with Optional.of, so passing null here is
            // not a way to clear the field; pass Optional.empty() to the other setter for that.
            return setSipCallId(Optional.of(sipCallId));
        }

        /**
         * Returns sipLocalTag.
         *
         * @return Optional containing sipLocalTag if present; empty otherwise
         */
        public Optional<SipsnTag> getSipLocalTag() {
            return this.sipLocalTag;
        }

        /**
         * Sets sipLocalTag.
         *
         * @param sipLocalTag for SIP tag parameter of From or To header value
         * 
         * @return this builder
         */
        public Builder setSipLocalTag(Optional<SipsnTag> sipLocalTag) {
            Arguments.checkNotNull(sipLocalTag, "sipLocalTag");
            
            this.sipLocalTag = sipLocalTag;
            
            return this;
        }
        public Builder setSipLocalTag(SipsnTag sipLocalTag) {
            return setSipLocalTag(Optional.of(sipLocalTag));
        }

        /**
         * Returns sipRemoteTag.
         *
         * @return Optional containing sipRemoteTag if present; empty otherwise
         */
        public Optional<SipsnTag> getSipRemoteTag() {
            return this.sipRemoteTag;
        }

        /**
         * Sets sipRemoteTag.
         *
         * @param sipRemoteTag for SIP tag parameter of From or To header value
         * 
         * @return this builder
         */
        public Builder setSipRemoteTag(Optional<SipsnTag> sipRemoteTag) {
            Arguments.checkNotNull(sipRemoteTag, "sipRemoteTag");
            
            this.sipRemoteTag = sipRemoteTag;
            
            return this;
        }
        public Builder setSipRemoteTag(SipsnTag sipRemoteTag) {
            return setSipRemoteTag(Optional.of(sipRemoteTag));
        }

        /**
         * Returns sipXzSipuaDialogIdentifier.
         *
         * @return Optional containing sipXzSipuaDialogIdentifier if present;
         *          empty otherwise
         */
        public Optional<PbIdentifier> getSipXzSipuaDialogIdentifier() {
            return this.sipXzSipuaDialogIdentifier;
        }

        /**
         * Sets sipXzSipuaDialogIdentifier.
         *
         * @param sipXzSipuaDialogIdentifier for the SIP dialog identifier
         * 
         * @return this builder
         */
        public Builder
                setSipXzSipuaDialogIdentifier(
                        Optional<PbIdentifier> sipXzSipuaDialogIdentifier) {
            Arguments.checkNotNull(sipXzSipuaDialogIdentifier,
                                   "sipXzSipuaDialogIdentifier");
            
            this.sipXzSipuaDialogIdentifier = sipXzSipuaDialogIdentifier;
            
            return this;
        }
        public Builder
                setSipXzSipuaDialogIdentifier(
                        PbIdentifier sipXzSipuaDialogIdentifier) {
            return setSipXzSipuaDialogIdentifier(
                    Optional.of(sipXzSipuaDialogIdentifier));
        }

        /**
         * Returns sdpOrigin.
         *
         * @return Optional containing sdpOrigin if present; empty otherwise
         */
        public Optional<SdpOrigin> getSdpOrigin() {
            return this.sdpOrigin;
        }

        /**
         * Sets sdpOrigin.
         *
         * @param sdpOrigin for SDP origin "o", contains IP address
         * 
         * @return this builder
         */
        public Builder setSdpOrigin(Optional<SdpOrigin> sdpOrigin) {
            Arguments.checkNotNull(sdpOrigin, "sdpOrigin");
            
            this.sdpOrigin = sdpOrigin;
            
            return this;
        }
        public Builder setSdpOrigin(SdpOrigin sdpOrigin) {
            return setSdpOrigin(Optional.of(sdpOrigin));
        }

        /**
         * Returns sdpMLineAddress.
         *
         * @return Optional containing sdpMLineAddress if present; empty otherwise
         */
        public Optional<SdpAddress> getSdpMLineAddress() {
            return this.sdpMLineAddress;
        }

        /**
         * Sets sdpMLineAddress.
         *
         * @param sdpMLineAddress for address on media m line
         * 
         * @return this builder
         */
        public Builder setSdpMLineAddress(Optional<SdpAddress> sdpMLineAddress) {
            Arguments.checkNotNull(sdpMLineAddress, "sdpMLineAddress");

            this.sdpMLineAddress = sdpMLineAddress;
            
            return this;
        }
        public Builder setSdpMLineAddress(SdpAddress sdpMLineAddress) {
            return setSdpMLineAddress(Optional.of(sdpMLineAddress));
        }

        /**
         * Returns sdpMLinePort.
         *
         * @return Optional containing sdpMLinePort if present; empty otherwise
         */
        public Optional<SdpValuePort> getSdpMLinePort() {
            return this.sdpMLinePort;
        }

        /**
         * Sets sdpMLinePort.
         *
         * @param sdpMLinePort for port on media m line
         * 
         * @return this builder
         */
        public Builder setSdpMLinePort(Optional<SdpValuePort> sdpMLinePort) {
            Arguments.checkNotNull(sdpMLinePort, "sdpMLinePort");
            
            this.sdpMLinePort = sdpMLinePort;
            
            return this;
        }
        public Builder setSdpMLinePort(SdpValuePort sdpMLinePort) {
            return setSdpMLinePort(Optional.of(sdpMLinePort));
        }

        
        /**
         * Creates and returns a new identifier object.
         * 
         * @return new {@link TelIdent} object
         */
        public TelIdent build() {
            return new TelIdent(this);
        }

        
        /**
         * Returns a store object representative of the instance build from this
         * builder.
         * 
         * @return store instance
         */
        public Store store() {
            return build().store();
        }
        

        /**
         * Returns the instance's hash value.
         * 
         * @return hash value
         */
        @Override
        public int hashCode() {
            // Hashing and equality build a full TelIdent on every call, so two builders compare
            // equal exactly when the idents they would build are equal.
            return build().hashCode();
        }
        
        
        /**
         * Returns whether the current instance is equal to the object passed
         * as argument.
         * 
         * @return {@code true} if the current object is equal to the passed
         *          object, {@code false} otherwise
         */
        @Override
        public boolean equals(Object obj) {
           if (this == obj) {
                return true;
            }
            
            if (!(obj instanceof Builder)) {
                return false;
            }
            
            final Builder other = (Builder) obj;
            
            return this.build().equals(other.build());
        }
        
        
        /**
         * Returns a string representation of this object.
         * 
         * @return string representation
         */
        @Override
        public String toString() {
            return build().toString();
        }
    }
    
    
    /**
     * String representations for fields for pb storage.
     */
    @SuppressWarnings("checkstyle:javadocmethod")
    private static enum Values implements StoreField {
        /**
         * These strings are the keys used when storing fields, and renaming one makes previously
         * stored data unreadable.
         */
        SIP_CALL_ID("sipCallId"),
        SIP_LOCAL_TAG("sipLocalTag"),
        SIP_REMOTE_TAG("sipRemoteTag"),
        SIP_XZ_SIPUA_DIALOG_IDENTIFIER("sipXzSipuaDialogIdentifier"),
        SDP_ORIGIN("sdpOrigin"),
        SDP_M_LINE_ADDRESS("sdpMLineAddress"),
        SDP_M_LINE_PORT("sdpMLinePort");


        /**
         * Creates a new instance with all necessary values.
         * 
         * @param address to use
         * 
         * @throws NullPointerException if address is {@code null}
         */
        private Values(String address) {
            Arguments.checkNotNull(address, "address");
            
            this.address = StoreAddress.newInstance(address);
        }


        private final StoreAddress address;
        
        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }
}
