/*
 * Holds one immutable result value made of twelve optional parts (oauth and msgraph client status,
 * search status, filter error, address, license and group lists, SIP credentials, registration
 * query result, device table and WebRTC credentials) plus a plain search-error flag. Instances are
 * made only by the nested Builder: callers fill a builder and call build, or call newBuilder on an
 * existing value to get an editable copy. store writes each present part and the flag under fixed
 * keys taken from the two private enums, and restore reads the same keys back through
 * Builder.restore. equals and hashCode cover every part, and the hash is cached after its first
 * computation.
 */
package de.galberex.xzwo.usraad.probe;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.msgraph.client.MsgraphClientStatus;
import de.galberex.xzwo.msgraph.client.MsgraphSearchStatus;
import de.galberex.xzwo.oauth.client.OauthClientStatus;
import de.galberex.xzwo.provisioning.job.ProvisioningUserAssociatedDeviceTable;
import de.galberex.xzwo.sipauth.SipauthCredentials;
import de.galberex.xzwo.tel.TelAddressList;
import de.galberex.xzwo.telsipreg.usr.TelsipregUsrQueryResult;
import de.galberex.xzwo.usraad.UsraadGroupInfoList;
import de.galberex.xzwo.usraad.UsraadLicenseInfoList;
import de.galberex.xzwo.webrtcauth.WebrtcauthCredentials;

public final class UsraadProbeAzureResult {

    /**
     * Every part except searchError is an Optional so that "not set" can be told apart from a set
     * value; each Optional slot is filled from the builder, where every one starts empty.
     */
    private final Optional<OauthClientStatus> oauthClientStatus;
    private final Optional<MsgraphClientStatus> msgraphClientStatus;
    /**
     * The store key for this list is "resultVector", from Stores.RESULT_VECTOR.
     */
    private final Optional<TelAddressList> resultVector;
    /**
     * Named resultsNoPresenceMatch here but resultNoPresenceMatch in the builder; it is stored as
     * an int under the key "resultsNoPresenceMatch".
     */
    private final Optional<Count> resultsNoPresenceMatch;
    private final Optional<MsgraphSearchStatus> searchStatus;
    private final Optional<String> filterError;
    private final Optional<UsraadLicenseInfoList> licenseVector;
    private final Optional<UsraadGroupInfoList> groupVector;
    /**
     * A plain boolean rather than an Optional, so it always has a value; it defaults to false
     * through the builder.
     */
    private final boolean searchError;
    private final Optional<SipauthCredentials> resultSipauthCredentials;
    private final Optional<TelsipregUsrQueryResult> resultTelSipReg;
    private final Optional<ProvisioningUserAssociatedDeviceTable> resultDevicesVector;
    private final Optional<WebrtcauthCredentials> resultWebrtcAuthCredentials;
    /**
     * Cached hash code; 0 means it has not been computed yet. It is written only inside hashCode.
     * Because every other field is final, any thread that computes it gets the same value.
     */
    private int hash;


    /**
     * Built from an empty builder, so every Optional part is empty and searchError is false.
     */
    private static final UsraadProbeAzureResult DEFAULT_INSTANCE = new UsraadProbeAzureResult(Builder.newInstance());

    public static UsraadProbeAzureResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shortcut for Builder.restore followed by build; exceptions thrown by Builder.restore reach
     * the caller unchanged.
     */
    public static UsraadProbeAzureResult restore(final Store store) {
        return Builder.restore(store).build();
    }


    /**
     * Copies the builder's current references. The builder's setters replace its fields rather
     * than change them, so later setter calls on the same builder do not alter an instance that
     * was already built.
     */
    private UsraadProbeAzureResult(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        oauthClientStatus = builder.oauthClientStatus;
        msgraphClientStatus = builder.msgraphClientStatus;
        resultVector = builder.resultVector;
        resultsNoPresenceMatch = builder.resultNoPresenceMatch;
        searchError=builder.searchError;
        searchStatus = builder.searchStatus;
        filterError = builder.filterError;
        licenseVector = builder.licenseVector;
        groupVector = builder.groupVector;
        resultSipauthCredentials = builder.resultSipauthCredentials;
        resultTelSipReg = builder.resultTelSipReg;
        resultDevicesVector = builder.resultDevicesVector;
        resultWebrtcAuthCredentials = builder.resultWebrtcAuthCredentials;
    }

    public Optional<OauthClientStatus> getOauthClientStatus() {
        return oauthClientStatus;
    }

    public Optional<MsgraphClientStatus> getMsgraphClientStatus() {
        return msgraphClientStatus;
    }

    public Optional<TelAddressList> getResultVector() {
        return resultVector;
    }

    /**
     * Note the getter is named getResultNoPresenceMatch here, while the builder's getter is
     * getResultsNoPresenceMatch.
     */
    public Optional<Count> getResultNoPresenceMatch() {
        return resultsNoPresenceMatch;
    }

    public Optional<MsgraphSearchStatus> getSearchStatus() {
        return searchStatus;
    }

    public Optional<String> getFilterError() {
        return filterError;
    }

    public Optional<UsraadLicenseInfoList> getLicenseVector() {
        return licenseVector;
    }

    public Optional<UsraadGroupInfoList> getGroupVector() {
        return groupVector;
    }

    public boolean isSearchError() {
        return searchError;
    }

    public Optional<SipauthCredentials> getResultSipauthCredentials() {
        return resultSipauthCredentials;
    }

    public Optional<TelsipregUsrQueryResult> getResultTelSipReg() {
        return resultTelSipReg;
    }

    public Optional<ProvisioningUserAssociatedDeviceTable> getResultDevicesVector() {
        return resultDevicesVector;
    }

    public Optional<WebrtcauthCredentials> getResultWebrtcAuthCredentials() {
        return resultWebrtcAuthCredentials;
    }

    /**
     * Builds a new Store holding one entry per present part. Parts that are empty are left out
     * entirely, which is how restore later sees them as absent. Only the SIP credentials, the
     * device table and the WebRTC credentials get storeOptions passed on; the other parts are
     * stored through their no-argument store method.
     */
    public Store store(final StoreOptions storeOptions){
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        if (oauthClientStatus.isPresent()) {
            storeBuilder.setStore(Stores.OAUTH_CLIENT_STATUS.getAddress(), oauthClientStatus.get().store());
        }
        if (msgraphClientStatus.isPresent()) {
            storeBuilder.setStore(Stores.MSGRAPH_CLIENT_STATUS.getAddress(), msgraphClientStatus.get().store());
        }
        if (resultVector.isPresent()) {
            storeBuilder.setStore(Stores.RESULT_VECTOR.getAddress(), resultVector.get().store());
        }
        // The Count is written as a plain int value, not as a nested store; restore turns it back
        // into a Count through Count.fromInt.
        if (resultsNoPresenceMatch.isPresent()) {
            storeBuilder.setValueInt(Values.RESULTS_NO_PRESENCE_MATCH.getAddress(), resultsNoPresenceMatch.get().intValue());
        }
        if (searchStatus.isPresent()) {
            // The field is searchStatus, but its key is "msgraphSearchStatus", so restore must
            // read it through the same Stores constant.
            storeBuilder.setStore(Stores.MSGRAPH_SEARCH_STATUS.getAddress(), searchStatus.get().store());
        }
        
        if (filterError.isPresent()) {
            storeBuilder.setValue(Values.FILTER_ERROR.getAddress(), filterError.get());
        }
        if (licenseVector.isPresent()) {
            storeBuilder.setStore(Stores.LICENSE_VECTOR.getAddress(), licenseVector.get().store());
        }
        if (groupVector.isPresent()) {
            storeBuilder.setStore(Stores.GROUP_VECTOR.getAddress(), groupVector.get().store());
        }

        // Written without a presence check, so a stored result always carries the flag, including
        // when it is false.
        storeBuilder.setValueBool(Values.SEARCH_ERROR.getAddress(), searchError);

        if (resultSipauthCredentials.isPresent()) {
            // storeOptions is passed down here and for the two parts below, so the same option
            // object controls how those nested stores are written, for example the
            // TO_STRING_INSTANCE used by toString.
            storeBuilder.setStore(Stores.RESULT_SIP_AUTH_CREDENTIALS.getAddress(), resultSipauthCredentials.get().store(storeOptions));
        }
        if (resultTelSipReg.isPresent()) {
            storeBuilder.setStore(Stores.RESULT_TEL_SIP_REG.getAddress(), resultTelSipReg.get().store());
        }
        if (resultDevicesVector.isPresent()) {
            storeBuilder.setStore(Stores.RESULT_DEVICES_VECTOR.getAddress(), resultDevicesVector.get().store(storeOptions));
        }
        if (resultWebrtcAuthCredentials.isPresent()) {
            storeBuilder.setStore(Stores.RESULT_WEBRTC_AUTH_CREDENTIALS.getAddress(), resultWebrtcAuthCredentials.get().store(storeOptions));
        }

        return storeBuilder.build();
    }

    /**
     * Starts a builder preloaded with this instance's parts. Changing that builder leaves this
     * instance as it was.
     */
    public Builder newBuilder(){
        return Builder.copyOf(this);
    }

    /**
     * Computed lazily and stored in hash. Each step is result = 31 * result + partHash, starting
     * from 1. For example, if the first two part hashes were 5 and 2, the result would go 1 → 31 +
     * 5 = 36 → 36 * 31 + 2 = 1118. Int overflow simply wraps. If the final sum happens to be 0, it
     * is recomputed on every call, because 0 is the "not cached" marker.
     */
    @Override
    public int hashCode(){
        int result = hash;

        if (result==0) {
            final int prime = 31;
            result = 1;
            result = prime * result + oauthClientStatus.hashCode();
            result = prime * result + msgraphClientStatus.hashCode();
            result = prime * result + resultVector.hashCode();
            result = prime * result + resultsNoPresenceMatch.hashCode();
            result = prime * result + searchStatus.hashCode();
            result = prime * result + filterError.hashCode();
            result = prime * result + licenseVector.hashCode();
            result = prime * result + groupVector.hashCode();
            // searchError is primitive, so Booleans.hashCode supplies its contribution instead of
            // a method call on the field.
            result = prime * result + Booleans.hashCode(searchError);
            result = prime * result + resultSipauthCredentials.hashCode();
            result = prime * result + resultTelSipReg.hashCode();
            result = prime * result + resultDevicesVector.hashCode();
            result = prime * result + resultWebrtcAuthCredentials.hashCode();
            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj){
        if (this==obj) {
            return true;
        }

        // Builder objects are never equal to a result here, even when they would build an equal
        // one.
        if (!(obj instanceof UsraadProbeAzureResult)) {
            return false;
        }

        final UsraadProbeAzureResult other = (UsraadProbeAzureResult)obj;

        // Fast rejection: it applies only when both hashes are already cached (non-zero). Equal
        // values have equal hashes, so two different cached hashes prove the objects are unequal.
        // If either hash is still 0, the full field comparison below decides.
        if (hash!=0 && other.hash!=0 && hash!=other.hash) {
            return false;
        }

        if (!oauthClientStatus.equals(other.oauthClientStatus)) {
            return false;
        }

        if (!msgraphClientStatus.equals(other.msgraphClientStatus)) {
            return false;
        }

        if (!resultVector.equals(other.resultVector)) {
            return false;
        }

        if (!resultsNoPresenceMatch.equals(other.resultsNoPresenceMatch)) {
            return false;
        }

        if (!searchStatus.equals(other.searchStatus)) {
            return false;
        }

        
        if (!filterError.equals(other.filterError)) {
            return false;
        }

        if (!licenseVector.equals(other.licenseVector)) {
            return false;
        }
        if (!groupVector.equals(other.groupVector)) {
            return false;
        }

        // A primitive comparison, because searchError is the only field that is not an Optional.
        if (searchError!=other.searchError) {
            return false;
        }

        if (!resultSipauthCredentials.equals(other.resultSipauthCredentials)) {
            return false;
        }
        if (!resultTelSipReg.equals(other.resultTelSipReg)) {
            return false;
        }
        if (!resultDevicesVector.equals(other.resultDevicesVector)) {
            return false;
        }
        if (!resultWebrtcAuthCredentials.equals(other.resultWebrtcAuthCredentials)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString(){
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }


    /**
     * Mutable companion used to create and edit results. Every setter returns the builder itself
     * for chaining. Each field starts empty (searchError starts false), and build copies the
     * current state into a new immutable result.
     */
    public static final class Builder {

        public static Builder newInstance(){
            return new Builder();
        }

        public static Builder copyOf(final UsraadProbeAzureResult source){
            return new Builder(source);
        }

        /**
         * Reads each part by its own key from Stores or Values, so the order of these reads does
         * not have to match the order in which store writes them. A missing key leaves that part
         * at the builder's default.
         */
        public static Builder restore(final Store store) {

            Arguments.checkNotNull(store, "store");

            final Builder builder = Builder.newInstance();

            // A null store has already been rejected by the check above, so each lookup here runs
            // on a real store.
            final Optional<Store> oauthClientStatusStore = store.getStore(Stores.OAUTH_CLIENT_STATUS.getAddress());
            if (oauthClientStatusStore.isPresent()) {
                builder.setOauthClientStatus(OauthClientStatus.restore(oauthClientStatusStore.get()));
            }

            final Optional<Store> msgraphClientStatusStore = store.getStore(Stores.MSGRAPH_CLIENT_STATUS.getAddress());
            if (msgraphClientStatusStore.isPresent()) {
                // Only the two msgraph status parts are wrapped like this. A
                // PbRestorationException from either one leaves that part empty while the rest
                // still restores. Exceptions from the other restore calls are not caught here and
                // end the whole restore.
                try {
                    builder.setMsgraphClientStatus(MsgraphClientStatus.restore(msgraphClientStatusStore.get()));
                } catch (final PbRestorationException e) {
                    // an unrestorable status is left unset
                }
            }

            final Optional<Store> resultVectorStore = store.getStore(Stores.RESULT_VECTOR.getAddress());
            if (resultVectorStore.isPresent()) {
                builder.setResultVector(TelAddressList.restore(resultVectorStore.get()));
            }

            // The stored int goes through Count.fromInt. Only a present Count is passed on, so
            // otherwise the builder's empty default stays in place.
            final Optional<Count> resultsNoPresenceMatch= Count.fromInt(store.getValueInt(Values.RESULTS_NO_PRESENCE_MATCH.getAddress()));
            if (resultsNoPresenceMatch.isPresent()) {
                builder.setResultsNoPresenceMatch(resultsNoPresenceMatch);
            }

            // If the key is missing, for instance in a store that was not written by store, the
            // flag stays at the builder's default of false.
            final Optional<Boolean> searchError = store.getValueBool(Values.SEARCH_ERROR.getAddress());
            if (searchError.isPresent()) {
                builder.setSearchError(searchError.get());
            }

            
            final Optional<Store> groups=store.getStore(Stores.GROUP_VECTOR.getAddress());
            if (groups.isPresent()) {
                builder.setGroupVector(UsraadGroupInfoList.restore(groups.get()));
            }

            final Optional<Store> licenses=store.getStore(Stores.LICENSE_VECTOR.getAddress());
            if (licenses.isPresent()) {
                builder.setLicenseVector(UsraadLicenseInfoList.restore(licenses.get()));
            }

            final Optional<Store> searchStatusStore = store.getStore(Stores.MSGRAPH_SEARCH_STATUS.getAddress());
            if (searchStatusStore.isPresent()) {
                try {
                    builder.setSearchStatus(MsgraphSearchStatus.restore(searchStatusStore.get()));
                } catch (final PbRestorationException e) {
                    // an unrestorable status is left unset
                }
            }

            // Unlike the other parts, the filter error's lookup result is handed straight to
            // setFilterError with no presence check of its own.
            builder.setFilterError(store.getValue(Values.FILTER_ERROR.getAddress()));

            final Optional<Store> resultSipauthCredentialsStore = store.getStore(Stores.RESULT_SIP_AUTH_CREDENTIALS.getAddress());
            if (resultSipauthCredentialsStore.isPresent()) {
                builder.setResultSipauthCredentials(SipauthCredentials.restore(resultSipauthCredentialsStore.get()));
            }
 
            final Optional<Store> resultTelsipregStore = store.getStore(Stores.RESULT_TEL_SIP_REG.getAddress());
            if (resultTelsipregStore.isPresent()) {
                builder.setResultTelSipReg(TelsipregUsrQueryResult.restore(resultTelsipregStore.get()));
            }
 
            final Optional<Store> resultDevicesVectorStore = store.getStore(Stores.RESULT_DEVICES_VECTOR.getAddress());
            if (resultDevicesVectorStore.isPresent()) {
                builder.setResultDevicesVector(ProvisioningUserAssociatedDeviceTable.restore(resultDevicesVectorStore.get()));
            }

            final Optional<Store> resultWebrtcauthCredentialsStore = store.getStore(Stores.RESULT_WEBRTC_AUTH_CREDENTIALS.getAddress());
            if (resultWebrtcauthCredentialsStore.isPresent()) {
                builder.setResultWebrtcAuthCredentials(WebrtcauthCredentials.restore(resultWebrtcauthCredentialsStore.get()));
            }

            return builder;
        }


        /**
         * Defaults that build an "all empty" result. DEFAULT_INSTANCE is exactly what these
         * defaults produce.
         */
        private Optional<OauthClientStatus> oauthClientStatus = Optional.empty();
        private Optional<MsgraphClientStatus> msgraphClientStatus = Optional.empty();
        private Optional<TelAddressList> resultVector = Optional.empty();
        private Optional<Count> resultNoPresenceMatch = Optional.empty();
        private Optional<MsgraphSearchStatus> searchStatus = Optional.empty();
        private Optional<String> filterError = Optional.empty();
        private Optional<UsraadLicenseInfoList> licenseVector = Optional.empty();
        private Optional<UsraadGroupInfoList> groupVector = Optional.empty();

        private boolean searchError = false;

        private Optional<SipauthCredentials> resultSipauthCredentials=Optional.empty();
        private Optional<TelsipregUsrQueryResult> resultTelSipReg=Optional.empty();
        private Optional<ProvisioningUserAssociatedDeviceTable> resultDevicesVector=Optional.empty();
        private Optional<WebrtcauthCredentials> resultWebrtcAuthCredentials=Optional.empty();


        /**
         * Callers go through newInstance, copyOf or restore instead of new.
         */
        private Builder() {
            // Prevent outside initialization.
        }

        /**
         * Takes over the source's Optional references one for one. The setters later replace these
         * references rather than change them, so editing the copy never touches the source.
         */
        private Builder(final UsraadProbeAzureResult source){

            Arguments.checkNotNull(source, "source");

            oauthClientStatus = source.oauthClientStatus;
            msgraphClientStatus = source.msgraphClientStatus;
            resultVector = source.resultVector;
            resultNoPresenceMatch = source.resultsNoPresenceMatch;
            searchError = source.searchError;
            searchStatus = source.searchStatus;
            filterError = source.filterError;
            licenseVector = source.licenseVector;
            groupVector = source.groupVector;
            resultSipauthCredentials = source.resultSipauthCredentials;
            resultTelSipReg = source.resultTelSipReg;
            resultDevicesVector = source.resultDevicesVector;
            resultWebrtcAuthCredentials = source.resultWebrtcAuthCredentials;
        }

        public Optional<OauthClientStatus> getOauthClientStatus() {
            return oauthClientStatus;
        }

        /**
         * Each Optional-taking setter rejects null but accepts an empty Optional. Passing an empty
         * Optional is the way to clear a part that was set before.
         */
        public Builder setOauthClientStatus(final Optional<OauthClientStatus> oauthClientStatus) {
            Arguments.checkNotNull(oauthClientStatus, "oauthClientStatus");
            this.oauthClientStatus = oauthClientStatus;
            return this;
        }

        /**
         * The plain-value overloads wrap the argument with Optional.of and delegate to the
         * Optional overload, so the null check above still applies to the wrapper.
         */
        public Builder setOauthClientStatus(final OauthClientStatus oauthClientStatus) {
            return setOauthClientStatus(Optional.of(oauthClientStatus));
        }

        public Optional<MsgraphClientStatus> getMsgraphClientStatus  () {
            return msgraphClientStatus;
        }

        public Builder setMsgraphClientStatus(final Optional<MsgraphClientStatus> msgraphClientStatus) {
            Arguments.checkNotNull(msgraphClientStatus, "msgraphClientStatus");
            this.msgraphClientStatus = msgraphClientStatus;
            return this;
        }

        public Builder setMsgraphClientStatus(final MsgraphClientStatus msgraphClientStatus) {
            return setMsgraphClientStatus(Optional.of(msgraphClientStatus));
        }

        public Optional<TelAddressList> getResultVector() {
            return resultVector;
        }

        public Builder setResultVector(final Optional<TelAddressList> resultVector) {
            Arguments.checkNotNull(resultVector, "resultVector");
            this.resultVector = resultVector;
            return this;
        }

        public Builder setResultVector(final TelAddressList resultVector) {
            return setResultVector(Optional.of(resultVector));
        }

        public Optional<Count> getResultsNoPresenceMatch() {
            return resultNoPresenceMatch;
        }

        /**
         * Stores whatever Optional it is given. Both the Count overload and the int overload below
         * end up here.
         */
        public Builder setResultsNoPresenceMatch(final Optional<Count> resultNoPresenceMatch) {
            Arguments.checkNotNull(resultNoPresenceMatch, "resultNoPresenceMatch");
            this.resultNoPresenceMatch = resultNoPresenceMatch;
            return this;
        }

        public Builder setResultsNoPresenceMatch(final Count resultNoPresenceMatch) {
            return setResultsNoPresenceMatch(Optional.of(resultNoPresenceMatch));
        }

        /**
         * Count.fromInt yields an Optional<Count> that is passed on as is. If it yields an empty
         * one, the count is cleared rather than set.
         */
        public Builder setResultsNoPresenceMatch(final int resultNoPresenceMatch) {
            return setResultsNoPresenceMatch(Count.fromInt(resultNoPresenceMatch));
        }

        public Optional<MsgraphSearchStatus> getSearchStatus() {
            return searchStatus;
        }

        public Builder setSearchStatus(final Optional<MsgraphSearchStatus> searchStatus) {
            Arguments.checkNotNull(searchStatus, "searchStatus");
            this.searchStatus = searchStatus;
            return this;
        }

        public Builder setSearchStatus(final MsgraphSearchStatus searchStatus) {
            return setSearchStatus(Optional.of(searchStatus));
        }

        public Optional<String> getFilterError() {
            return filterError;
        }

        public Builder setFilterError(final Optional<String> filterError) {
            Arguments.checkNotNull(filterError, "filterError");
            this.filterError = filterError;
            return this;
        }

        public Builder setFilterError(final String filterError) {
            return setFilterError(Optional.of(filterError));
        }

        public Optional<UsraadLicenseInfoList> getLicenseVector() {
            return licenseVector;
        }

        public Builder setLicenseVector(final Optional<UsraadLicenseInfoList> licenseVector) {
            Arguments.checkNotNull(licenseVector, "licenseVector");
            this.licenseVector = licenseVector;
            return this;
        }

        public Builder setLicenseVector(final UsraadLicenseInfoList licenseVector) {
            return setLicenseVector(Optional.of(licenseVector));
        }

        public Optional<UsraadGroupInfoList> getGroupVector() {
            return groupVector;
        }

        public Builder setGroupVector(final Optional<UsraadGroupInfoList> groupVector) {
            Arguments.checkNotNull(groupVector, "groupVector");
            this.groupVector = groupVector;
            return this;
        }

        public Builder setGroupVector(final UsraadGroupInfoList groupVector) {
            return setGroupVector(Optional.of(groupVector));
        }

        public boolean isSearchError() {
            return searchError;
        }

        /**
         * A primitive, so there is no null check and no clearing. The only values are true and
         * false.
         */
        public Builder setSearchError(boolean searchError) {
            this.searchError=searchError;
            return this;
        }

        public Optional<SipauthCredentials> getResultSipauthCredentials() {
            return resultSipauthCredentials;
        }

        public Builder setResultSipauthCredentials(final Optional<SipauthCredentials> resultSipauthCredentials) {
            Arguments.checkNotNull(resultSipauthCredentials, "resultSipauthCredentials");
            this.resultSipauthCredentials = resultSipauthCredentials;
            return this;
        }

        /**
         * Same wrapping as the other plain-value setters; it delegates to the Optional overload
         * above.
         */
        public Builder setResultSipauthCredentials(final SipauthCredentials resultSipauthCredentials) {
            return setResultSipauthCredentials (Optional.of(resultSipauthCredentials));
        }

        public Optional<TelsipregUsrQueryResult> getResultTelSipReg() {
            return resultTelSipReg;
        }

        public Builder setResultTelSipReg(final Optional<TelsipregUsrQueryResult> resultTelSipReg) {
            Arguments.checkNotNull(resultTelSipReg, "resultTelSipReg");
            this.resultTelSipReg = resultTelSipReg;
            return this;
        }

        public Builder setResultTelSipReg(final TelsipregUsrQueryResult resultTelSipReg) {
            return setResultTelSipReg(Optional.of(resultTelSipReg));
        }

        public Optional<ProvisioningUserAssociatedDeviceTable> getResultDevicesVector() {
            return resultDevicesVector;
        }

        public Builder setResultDevicesVector(final Optional<ProvisioningUserAssociatedDeviceTable> resultDevicesVector) {
            Arguments.checkNotNull(resultDevicesVector, "resultDevicesVector");
            this.resultDevicesVector = resultDevicesVector;
            return this;
        }

        public Builder setResultDevicesVector(final ProvisioningUserAssociatedDeviceTable resultDevicesVector) {
            return setResultDevicesVector(Optional.of(resultDevicesVector));
        }

        public Optional<WebrtcauthCredentials> getResultWebrtcAuthCredentials () {
            return resultWebrtcAuthCredentials ;
        }

        public Builder setResultWebrtcAuthCredentials (final Optional<WebrtcauthCredentials> resultWebrtcAuthCredentials ) {
            Arguments.checkNotNull(resultWebrtcAuthCredentials , "resultWebrtcAuthCredentials");
            this.resultWebrtcAuthCredentials  = resultWebrtcAuthCredentials ;
            return this;
        }

        public Builder setResultWebrtcAuthCredentials (final WebrtcauthCredentials resultWebrtcAuthCredentials ) {
            return setResultWebrtcAuthCredentials (Optional.of(resultWebrtcAuthCredentials));
        }


        /**
         * Each call creates a new result from the current field values, so results built before
         * later setter calls keep the old values.
         */
        public UsraadProbeAzureResult build(){
            return new UsraadProbeAzureResult(this);
        }

        /**
         * Builds a throwaway result and stores it, so a builder's store output always matches what
         * build would produce.
         */
        public Store store(final StoreOptions storeOptions){
            return build().store(storeOptions);
        }

        /**
         * Builds a fresh result on every call. Nothing is cached on the builder, because the
         * builder can still change between calls.
         */
        @Override
        public int hashCode(){
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj){
            if (this==obj) {
                return true;
            }

            if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder)obj;

            return build().equals(other.build());
        }

        @Override
        public String toString(){
            return build().toString();
        }
    }


    /**
     * Keys for the three parts that are stored as simple values (a string, a boolean and an int)
     * rather than as nested stores. The same constants are used when writing and when restoring,
     * so changing a key string means stores written with the old key are no longer found by
     * restore.
     */
    private enum Values implements StoreField {

        FILTER_ERROR ("filterError"),
        SEARCH_ERROR ("searchError"),
        RESULTS_NO_PRESENCE_MATCH("resultsNoPresenceMatch");

        private final StoreAddress address;

        /**
         * Converts the key text into a StoreAddress once, when the enum is initialized, so
         * getAddress just returns that object.
         */
        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }


    /**
     * Keys for the ten parts that are written as nested stores through setStore and read back
     * through getStore. As with Values, store and restore share these constants, and each key must
     * stay unique within a result's store.
     */
    private enum Stores implements StoreField {

        OAUTH_CLIENT_STATUS ("oauthClientStatus"),
        MSGRAPH_CLIENT_STATUS("msgraphClientStatus"),
        MSGRAPH_SEARCH_STATUS("msgraphSearchStatus"),
        LICENSE_VECTOR("licenseVector"),
        GROUP_VECTOR("groupVector"),
        RESULT_VECTOR("resultVector"),
        RESULT_SIP_AUTH_CREDENTIALS("resultSipAuthCredentials"),
        RESULT_TEL_SIP_REG("resultTelSipReg"),
        RESULT_DEVICES_VECTOR("resultDevicesVector"),
        RESULT_WEBRTC_AUTH_CREDENTIALS("resultWebrtcAuthCredentials");

        private final StoreAddress address;

        /**
         * Same conversion as in Values: each key string becomes a StoreAddress once, when the enum
         * is initialized.
         */
        private Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

}
