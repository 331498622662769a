/*
 * Holds one immutable record of a user-database probe: whether the database was open, its last
 * error text, a query result code, diagnostics about a missing column and the available columns,
 * and up to six optional result objects from other modules. Instances are made only through the
 * nested Builder, which starts from defaults, copies an existing result or restores from a Store
 * tree. The store method writes the fields into a Store under fixed addresses. Those addresses
 * live in two private enums, Values for single values and Stores for nested sub-stores, and
 * Builder.restore reads the fields back from the same addresses. Equality, hashing and toString
 * all work from the field values, and the hash is computed lazily and cached.
 */
package de.galberex.xzwo.usrdb.probe;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.StringList;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.provisioning.job.ProvisioningUserAssociatedDeviceTable;
import de.galberex.xzwo.sipauth.SipauthCredentials;
import de.galberex.xzwo.tel.TelAddressList;
import de.galberex.xzwo.telpol.TelpolPolicy;
import de.galberex.xzwo.telsipreg.usr.TelsipregUsrQueryResult;
import de.galberex.xzwo.usrdb.UsrdbResultCode;
import de.galberex.xzwo.webrtcauth.WebrtcauthCredentials;

/**
 * Every field is final and is filled only from a Builder. The Builder's defaults are non-null, and
 * its setters check their argument with Arguments.checkNotNull, so getters hand out the same
 * references the Builder held.
 */
public final class UsrdbProbeResult {

    /**
     * Built from a fresh Builder, so it carries the Builder defaults: database not open, query
     * result code NO_ERROR, the empty column list and every Optional empty. One shared instance
     * serves all callers of getDefaultInstance.
     */
    private static final UsrdbProbeResult DEFAULT_INSTANCE = new UsrdbProbeResult(Builder.newInstance());

    public static UsrdbProbeResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shortcut for Builder.restore followed by build. Entries missing from the store fall back to
     * the Builder defaults instead of failing.
     */
    public static UsrdbProbeResult restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Addresses of the single values that store writes and Builder.restore reads. Changing an
     * address string changes the stored layout, so a store written with the old text would restore
     * that field as its default.
     */
    private enum Values implements StoreField {
        DATABASE_OPEN("databaseOpen"),
        QUERY_RESULT_CODE("queryResultCode"),
        DIAGNOSTIC_MISSING_COLUMN("diagnosticMissingColumn"),
        DATABASE_ERROR_MESSAGE("databaseErrorMessage");

        private final StoreAddress address;

        /**
         * Each constant turns its text into a StoreAddress once, when the enum is initialized, and
         * every store and restore call reuses that address.
         */
        Values(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Addresses of nested sub-stores. Each one holds the Store produced by the matching value's
     * own store method and is read back by the matching restore method in Builder.restore.
     */
    private enum Stores implements StoreField {
        DIAGNOSTIC_AVAILABLE_COLUMNS("diagnosticAvailableColumns"),
        RESULT_VECTOR("resultVector"),
        RESULT_SIP_AUTH_CREDENTIALS("resultSipAuthCredentials"),
        RESULT_WEBRTC_AUTH_CREDENTIALS("resultWebrtcAuthCredentials"),
        RESULT_TEL_SIP_REG("resultTelSipReg"),
        RESULT_TELPOL("resultTelpol"),
        RESULT_DEVICES_VECTOR("resultDevicesVector");

        private final StoreAddress address;

        Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    private final boolean databaseOpen;
    /**
     * Written and read under the address databaseErrorMessage, whose name differs from this
     * field's name.
     */
    private final Optional<String> databaseLastError;
    /**
     * Never null. It defaults to NO_ERROR when no code was set or when restore gets nothing from
     * UsrdbResultCode.fromString.
     */
    private final UsrdbResultCode queryResultCode;
    private final Optional<String> diagnosticMissingColumn;
    /**
     * Held as a list rather than an Optional, and store writes it on every call, even when it is
     * empty.
     */
    private final StringList diagnosticAvailableColumns;
    private final Optional<TelAddressList> resultVector;
    private final Optional<SipauthCredentials> resultSipauthCredentials;
    private final Optional<WebrtcauthCredentials> resultWebrtcAuthCredentials;
    private final Optional<TelsipregUsrQueryResult> resultTelSipReg;
    private final Optional<TelpolPolicy> resultTelpol;
    private final Optional<ProvisioningUserAssociatedDeviceTable> resultDevicesVector;


    /**
     * Takes the builder's current references. Later setter calls only reassign the builder's own
     * fields, so they do not change this instance.
     */
    private UsrdbProbeResult(Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        this.databaseOpen = builder.databaseOpen;
        this.databaseLastError = builder.databaseLastError;
        this.queryResultCode = builder.queryResultCode;
        this.diagnosticMissingColumn = builder.diagnosticMissingColumn;
        this.diagnosticAvailableColumns = builder.diagnosticAvailableColumns;
        this.resultVector = builder.resultVector;
        this.resultSipauthCredentials = builder.resultSipauthCredentials;
        this.resultWebrtcAuthCredentials = builder.resultWebrtcAuthCredentials;
        this.resultTelSipReg = builder.resultTelSipReg;
        this.resultTelpol = builder.resultTelpol;
        this.resultDevicesVector = builder.resultDevicesVector;
    }

    public boolean isDatabaseOpen() {
        return databaseOpen;
    }

    public Optional<String> getDatabaseLastError() {
        return databaseLastError;
    }

    public UsrdbResultCode getQueryResultCode() {
        return queryResultCode;
    }

    public Optional<String> getDiagnosticMissingColumn() {
        return diagnosticMissingColumn;
    }

    public StringList getDiagnosticAvailableColumns() {
        return diagnosticAvailableColumns;
    }

    public Optional<TelAddressList> getResultVector() {
        return resultVector;
    }

    public Optional<SipauthCredentials> getResultSipauthCredentials() {
        return resultSipauthCredentials;
    }

    public Optional<WebrtcauthCredentials> getResultWebrtcAuthCredentials() {
        return resultWebrtcAuthCredentials;
    }

    public Optional<TelsipregUsrQueryResult> getResultTelSipReg() {
        return resultTelSipReg;
    }

    public Optional<TelpolPolicy> getResultTelpol() {
        return resultTelpol;
    }

    public Optional<ProvisioningUserAssociatedDeviceTable> getResultDevicesVector() {
        return resultDevicesVector;
    }

    /**
     * Builds a fresh Store on each call. databaseOpen, queryResultCode and
     * diagnosticAvailableColumns are written every time. Each Optional field is written only when
     * present, so an empty one leaves its address absent and Builder.restore keeps the default.
     * storeOptions goes only to the SIP auth credentials, the WebRTC auth credentials and the
     * device table; the other nested values are stored without options.
     */
    public Store store(StoreOptions storeOptions) {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setValueBool(Values.DATABASE_OPEN.getAddress(), databaseOpen);
        if (databaseLastError.isPresent()) {
            storeBuilder.setValue(Values.DATABASE_ERROR_MESSAGE.getAddress(), databaseLastError.get());
        }
        if (resultVector.isPresent()) {
            storeBuilder.setStore(Stores.RESULT_VECTOR.getAddress(), resultVector.get().store());
        }
        // The enum value is handed straight to setValue. Builder.restore reads this entry back
        // through UsrdbResultCode.fromString.
        storeBuilder.setValue(Values.QUERY_RESULT_CODE.getAddress(), queryResultCode);
        if (diagnosticMissingColumn.isPresent()) {
            storeBuilder.setValue(Values.DIAGNOSTIC_MISSING_COLUMN.getAddress(), diagnosticMissingColumn.get());
        }
        // Written even for an empty list, so a store produced here always contains this address.
        storeBuilder.setStore(Stores.DIAGNOSTIC_AVAILABLE_COLUMNS.getAddress(), diagnosticAvailableColumns.store());
        if (resultSipauthCredentials.isPresent()) {
            storeBuilder.setStore(Stores.RESULT_SIP_AUTH_CREDENTIALS.getAddress(), resultSipauthCredentials.get().store(storeOptions));
        }
        if (resultWebrtcAuthCredentials.isPresent()) {
            storeBuilder.setStore(Stores.RESULT_WEBRTC_AUTH_CREDENTIALS.getAddress(), resultWebrtcAuthCredentials.get().store(storeOptions));
        }
        if (resultTelSipReg.isPresent()) {
            storeBuilder.setStore(Stores.RESULT_TEL_SIP_REG.getAddress(), resultTelSipReg.get().store());
        }
        if (resultTelpol.isPresent()) {
            storeBuilder.setStore(Stores.RESULT_TELPOL.getAddress(), resultTelpol.get().store());
        }
        if (resultDevicesVector.isPresent()) {
            storeBuilder.setStore(Stores.RESULT_DEVICES_VECTOR.getAddress(), resultDevicesVector.get().store(storeOptions));
        }
        return storeBuilder.build();
    }

    /**
     * Returns a Builder preloaded with this instance's fields, for making a changed copy; this
     * instance itself is left as it is.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Cache for hashCode, where 0 means not yet computed. A result whose computed hash is exactly
     * 0 is therefore recomputed on every call.
     */
    private int hash;

    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            // The running value starts at 1, and for each field it is multiplied by 31 before that
            // field's hash is added. After the first field it is 31 +
            // Booleans.hashCode(databaseOpen). Overflow wraps as normal int arithmetic. Reordering
            // these lines changes every hash value.
            final int prime = 31;
            result = 1;
            result = prime * result + Booleans.hashCode(databaseOpen);
            result = prime * result + databaseLastError.hashCode();
            result = prime * result + queryResultCode.hashCode();
            result = prime * result + diagnosticMissingColumn.hashCode();
            result = prime * result + diagnosticAvailableColumns.hashCode();
            result = prime * result + resultVector.hashCode();
            result = prime * result + resultSipauthCredentials.hashCode();
            result = prime * result + resultWebrtcAuthCredentials.hashCode();
            result = prime * result + resultTelSipReg.hashCode();
            result = prime * result + resultTelpol.hashCode();
            result = prime * result + resultDevicesVector.hashCode();
            // Stored only after the full fold. Writing it again gives the same number, because it
            // depends only on final fields.
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsrdbProbeResult)) {
            return false;
        }
        UsrdbProbeResult other = (UsrdbProbeResult) obj;
        // A fast reject is used only when both hashes are already cached. If either is still 0,
        // equals goes on to compare every field, so equals never forces a hash computation.
        if (hash != 0 && other.hash != 0) {
            if (hash != other.hash) {
                return false;
            }
        }
        // Compares the same eleven fields that hashCode folds in, which keeps the hashes of equal
        // objects equal.
        if (this.databaseOpen != other.databaseOpen) {
            return false;
        }
        if (!this.databaseLastError.equals(other.databaseLastError)) {
            return false;
        }
        if (!this.queryResultCode.equals(other.queryResultCode)) {
            return false;
        }
        if (!this.diagnosticMissingColumn.equals(other.diagnosticMissingColumn)) {
            return false;
        }
        if (!this.diagnosticAvailableColumns.equals(other.diagnosticAvailableColumns)) {
            return false;
        }
        if (!this.resultVector.equals(other.resultVector)) {
            return false;
        }
        if (!this.resultSipauthCredentials.equals(other.resultSipauthCredentials)) {
            return false;
        }
        if (!this.resultWebrtcAuthCredentials.equals(other.resultWebrtcAuthCredentials)) {
            return false;
        }
        if (!this.resultTelSipReg.equals(other.resultTelSipReg)) {
            return false;
        }
        if (!this.resultTelpol.equals(other.resultTelpol)) {
            return false;
        }
        if (!this.resultDevicesVector.equals(other.resultDevicesVector)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Renders through store with StoreOptions.TO_STRING_INSTANCE. The text follows the Store
        // layout, and each nested value that takes options receives that instance.
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    /**
     * Mutable, chainable builder in which each setter returns this. Fields start at the defaults
     * seen in getDefaultInstance. build can be called repeatedly, and each call makes a new result
     * from the current values.
     */
    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(UsrdbProbeResult source) {
            return new Builder(source);
        }

        /**
         * Reads each address on its own and sets a field only when that entry is present, so a
         * partial or empty store yields defaults for every missing part. The nested restore
         * methods run on each sub-store found, and any exception they throw propagates out of this
         * method.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            Builder builder = Builder.newInstance();

            // Read as a bool; when the entry is absent, databaseOpen stays false.
            Optional<Boolean> databaseOpen = store.getValueBool(Values.DATABASE_OPEN.getAddress());
            if (databaseOpen.isPresent()) {
                builder.setDatabaseOpen(databaseOpen.get());
            }
            Optional<String> databaseLastError = store.getValue(Values.DATABASE_ERROR_MESSAGE.getAddress());
            if (databaseLastError.isPresent()) {
                // The Optional overload is used because the value is already wrapped and has just
                // been checked for presence.
                builder.setDatabaseLastError(databaseLastError);
            }
            // fromString takes the possibly empty Optional read from the store. When it yields
            // empty, the Builder default NO_ERROR stays.
            Optional<UsrdbResultCode> queryResultCode = UsrdbResultCode.fromString(store.getValue(Values.QUERY_RESULT_CODE.getAddress()));
            if (queryResultCode.isPresent()) {
                builder.setQueryResultCode(queryResultCode.get());
            }
            Optional<String> missingColumn = store.getValue(Values.DIAGNOSTIC_MISSING_COLUMN.getAddress());
            if (missingColumn.isPresent()) {
                builder.setDiagnosticMissingColumn(missingColumn);
            }
            // Rebuilt with StringList.restore. Without this entry the list stays the empty
            // instance.
            Optional<Store> availableColumnsStore = store.getStore(Stores.DIAGNOSTIC_AVAILABLE_COLUMNS.getAddress());
            if (availableColumnsStore.isPresent()) {
                builder.setDiagnosticAvailableColumns(StringList.restore(availableColumnsStore.get()));
            }

            // Each nested result from here on is restored only when its sub-store exists, and its
            // Optional field stays empty otherwise.
            Optional<Store> resultVector = store.getStore(Stores.RESULT_VECTOR.getAddress());
            if (resultVector.isPresent()) {
                builder.setResultVector(TelAddressList.restore(resultVector.get()));
            }
            Optional<Store> resultSipauthCredentialsStore = store.getStore(Stores.RESULT_SIP_AUTH_CREDENTIALS.getAddress());
            if (resultSipauthCredentialsStore.isPresent()) {
                builder.setResultSipauthCredentials(SipauthCredentials.restore(resultSipauthCredentialsStore.get()));
            }
            Optional<Store> resultWebrtcAuthCredentials = store.getStore(Stores.RESULT_WEBRTC_AUTH_CREDENTIALS.getAddress());
            if (resultWebrtcAuthCredentials.isPresent()) {
                builder.setResultWebrtcAuthCredentials(WebrtcauthCredentials.restore(resultWebrtcAuthCredentials.get()));
            }
            Optional<Store> resultTelsipregStore = store.getStore(Stores.RESULT_TEL_SIP_REG.getAddress());
            if (resultTelsipregStore.isPresent()) {
                builder.setResultTelSipReg(TelsipregUsrQueryResult.restore(resultTelsipregStore.get()));
            }
            Optional<Store> resultTelpolStore = store.getStore(Stores.RESULT_TELPOL.getAddress());
            if (resultTelpolStore.isPresent()) {
                builder.setResultTelpol(TelpolPolicy.restore(resultTelpolStore.get()));
            }
            Optional<Store> resultDevicesVectorStore = store.getStore(Stores.RESULT_DEVICES_VECTOR.getAddress());
            if (resultDevicesVectorStore.isPresent()) {
                builder.setResultDevicesVector(ProvisioningUserAssociatedDeviceTable.restore(resultDevicesVectorStore.get()));
            }
            return builder;
        }

        /**
         * These initial values define getDefaultInstance and every field that restore does not
         * find in its store.
         */
        private boolean databaseOpen;
        private Optional<String> databaseLastError = Optional.empty();
        /**
         * Not empty by default, unlike the Optional fields: a result always carries some code,
         * with NO_ERROR when none was given.
         */
        private UsrdbResultCode queryResultCode = UsrdbResultCode.NO_ERROR;
        private Optional<String> diagnosticMissingColumn = Optional.empty();
        private StringList diagnosticAvailableColumns = StringList.getEmptyInstance();
        private Optional<TelAddressList> resultVector = Optional.empty();
        private Optional<SipauthCredentials> resultSipauthCredentials = Optional.empty();
        private Optional<WebrtcauthCredentials> resultWebrtcAuthCredentials = Optional.empty();
        private Optional<TelsipregUsrQueryResult> resultTelSipReg = Optional.empty();
        private Optional<TelpolPolicy> resultTelpol = Optional.empty();
        private Optional<ProvisioningUserAssociatedDeviceTable> resultDevicesVector = Optional.empty();

        private Builder() {
        }

        /**
         * Copies references from source, so newBuilder followed by build gives a result equal to
         * source until a setter is called.
         */
        private Builder(UsrdbProbeResult source) {
            Arguments.checkNotNull(source, "source");

            this.databaseOpen = source.databaseOpen;
            this.databaseLastError = source.databaseLastError;
            this.queryResultCode = source.queryResultCode;
            this.diagnosticMissingColumn = source.diagnosticMissingColumn;
            this.diagnosticAvailableColumns = source.diagnosticAvailableColumns;
            this.resultVector = source.resultVector;
            this.resultSipauthCredentials = source.resultSipauthCredentials;
            this.resultWebrtcAuthCredentials = source.resultWebrtcAuthCredentials;
            this.resultTelSipReg = source.resultTelSipReg;
            this.resultTelpol = source.resultTelpol;
            this.resultDevicesVector = source.resultDevicesVector;
        }

        public boolean isDatabaseOpen() {
            return databaseOpen;
        }

        public Builder setDatabaseOpen(boolean databaseOpen) {
            Arguments.checkNotNull(databaseOpen, "databaseOpen");
            this.databaseOpen = databaseOpen;
            return this;
        }

        public Optional<String> getDatabaseLastError() {
            return databaseLastError;
        }

        public Builder setDatabaseLastError(Optional<String> databaseLastError) {
            Arguments.checkNotNull(databaseLastError, "databaseLastError");
            this.databaseLastError = databaseLastError;
            return this;
        }

        /**
         * Wraps the plain value with Optional.of and delegates, so the null check and the
         * assignment happen in the Optional overload. Each of the following single-value overloads
         * works the same way.
         */
        public Builder setDatabaseLastError(String databaseLastError) {
            return setDatabaseLastError(Optional.of(databaseLastError));
        }

        public UsrdbResultCode getQueryResultCode() {
            return queryResultCode;
        }

        public Builder setQueryResultCode(UsrdbResultCode queryResultCode) {
            Arguments.checkNotNull(queryResultCode, "queryResultCode");
            this.queryResultCode = queryResultCode;
            return this;
        }

        public Optional<String> getDiagnosticMissingColumn() {
            return diagnosticMissingColumn;
        }

        public Builder setDiagnosticMissingColumn(Optional<String> diagnosticMissingColumn) {
            Arguments.checkNotNull(diagnosticMissingColumn, "diagnosticMissingColumn");
            this.diagnosticMissingColumn = diagnosticMissingColumn;
            return this;
        }

        public Builder setDiagnosticMissingColumn(String diagnosticMissingColumn) {
            return setDiagnosticMissingColumn(Optional.of(diagnosticMissingColumn));
        }

        public StringList getDiagnosticAvailableColumns() {
            return diagnosticAvailableColumns;
        }

        public Builder setDiagnosticAvailableColumns(StringList diagnosticAvailableColumns) {
            Arguments.checkNotNull(diagnosticAvailableColumns, "diagnosticAvailableColumns");
            this.diagnosticAvailableColumns = diagnosticAvailableColumns;
            return this;
        }

        public Optional<TelAddressList> getResultVector() {
            return resultVector;
        }

        public Builder setResultVector(Optional<TelAddressList> resultVector) {
            Arguments.checkNotNull(resultVector, "resultVector");
            this.resultVector = resultVector;
            return this;
        }

        public Builder setResultVector(TelAddressList resultVector) {
            return setResultVector(Optional.of(resultVector));
        }

        public Optional<SipauthCredentials> getResultSipauthCredentials() {
            return resultSipauthCredentials;
        }

        public Builder setResultSipauthCredentials(Optional<SipauthCredentials> resultSipauthCredentials) {
            Arguments.checkNotNull(resultSipauthCredentials, "resultSipauthCredentials");
            this.resultSipauthCredentials = resultSipauthCredentials;
            return this;
        }

        public Builder setResultSipauthCredentials(SipauthCredentials resultSipauthCredentials) {
            return setResultSipauthCredentials(Optional.of(resultSipauthCredentials));
        }

        public Optional<WebrtcauthCredentials> getResultWebrtcAuthCredentials() {
            return resultWebrtcAuthCredentials;
        }

        public Builder setResultWebrtcAuthCredentials(Optional<WebrtcauthCredentials> resultWebrtcAuthCredentials) {
            Arguments.checkNotNull(resultWebrtcAuthCredentials, "resultWebrtcAuthCredentials");
            this.resultWebrtcAuthCredentials = resultWebrtcAuthCredentials;
            return this;
        }

        public Builder setResultWebrtcAuthCredentials(WebrtcauthCredentials resultWebrtcAuthCredentials) {
            return setResultWebrtcAuthCredentials(Optional.of(resultWebrtcAuthCredentials));
        }

        public Optional<TelsipregUsrQueryResult> getResultTelSipReg() {
            return resultTelSipReg;
        }

        public Builder setResultTelSipReg(Optional<TelsipregUsrQueryResult> resultTelSipReg) {
            Arguments.checkNotNull(resultTelSipReg, "resultTelSipReg");
            this.resultTelSipReg = resultTelSipReg;
            return this;
        }

        public Builder setResultTelSipReg(TelsipregUsrQueryResult resultTelSipReg) {
            return setResultTelSipReg(Optional.of(resultTelSipReg));
        }

        public Optional<TelpolPolicy> getResultTelpol() {
            return resultTelpol;
        }

        public Builder setResultTelpol(Optional<TelpolPolicy> resultTelpol) {
            Arguments.checkNotNull(resultTelpol, "resultTelpol");
            this.resultTelpol = resultTelpol;
            return this;
        }

        public Builder setResultTelpol(TelpolPolicy resultTelpol) {
            return setResultTelpol(Optional.of(resultTelpol));
        }

        public Optional<ProvisioningUserAssociatedDeviceTable> getResultDevicesVector() {
            return resultDevicesVector;
        }

        public Builder setResultDevicesVector(Optional<ProvisioningUserAssociatedDeviceTable> resultDevicesVector) {
            Arguments.checkNotNull(resultDevicesVector, "resultDevicesVector");
            this.resultDevicesVector = resultDevicesVector;
            return this;
        }

        public Builder setResultDevicesVector(ProvisioningUserAssociatedDeviceTable resultDevicesVector) {
            return setResultDevicesVector(Optional.of(resultDevicesVector));
        }

        /**
         * Each call returns a new instance holding the builder's current references, and the
         * builder stays usable afterwards.
         */
        public UsrdbProbeResult build() {
            return new UsrdbProbeResult(this);
        }

        /**
         * Builds first, so the Store is exactly what build().store would produce for the current
         * values.
         */
        public Store store(StoreOptions storeOptions) {
            return build().store(storeOptions);
        }

        /**
         * Builds a throwaway result on every call, so no hash is cached across calls. The value
         * changes whenever a setter changes a field.
         */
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
            // Builds a result and uses its Store-based text, so a builder and the result it builds
            // print the same text.
            return build().toString();
        }

    }

}
