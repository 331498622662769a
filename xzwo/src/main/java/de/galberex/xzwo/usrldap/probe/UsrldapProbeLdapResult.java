/*
 * Holds up to six independent optional results: an LDAP connection status, a TelAddressList, SIP
 * and WebRTC auth credentials, a TelsipregUsrQueryResult and a device table. Instances are
 * immutable and are made only through the nested Builder, either empty, copied from an instance,
 * or restored from a Store. store() writes each present part under a fixed address from the Stores
 * enum, and Builder.restore reads the same addresses back, so the two must stay in step. A missing
 * address on restore simply leaves that part empty.
 */
package de.galberex.xzwo.usrldap.probe;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.ldap.connection.LdapConnectionStatus;
import de.galberex.xzwo.provisioning.job.ProvisioningUserAssociatedDeviceTable;
import de.galberex.xzwo.sipauth.SipauthCredentials;
import de.galberex.xzwo.tel.TelAddressList;
import de.galberex.xzwo.telsipreg.usr.TelsipregUsrQueryResult;
import de.galberex.xzwo.webrtcauth.WebrtcauthCredentials;

final public class UsrldapProbeLdapResult {

    /**
     * Built from a fresh builder, so all six parts are empty; every caller shares this one object.
     */
    private static final UsrldapProbeLdapResult DEFAULT_INSTANCE = new UsrldapProbeLdapResult(Builder.newInstance());

    /**
     * None of these six fields is ever null, because the builder starts each one as
     * Optional.empty() and its Optional setters reject null. hashCode and equals depend on this,
     * since they call methods on the fields without null checks.
     */
    private final Optional<LdapConnectionStatus> ldapConnectionStatus;
    private final Optional<TelAddressList> resultVector;
    private final Optional<SipauthCredentials> resultSipauthCredentials;
    private final Optional<WebrtcauthCredentials> resultWebrtcAuthCredentials;
    private final Optional<TelsipregUsrQueryResult> resultTelSipReg;
    private final Optional<ProvisioningUserAssociatedDeviceTable> resultDevicesVector;

    public static UsrldapProbeLdapResult
    getDefaultInstance() {
	return DEFAULT_INSTANCE;
    }

    public static UsrldapProbeLdapResult
    restore(Store store) {
	// Shorthand for Builder.restore(store).build(), so a store with none of the known addresses
	// yields an instance equal to the default one.
	return (Builder.restore(store).build());
    }

    private UsrldapProbeLdapResult(Builder builder) {
	// The six Optional references are taken over from the builder as they stand. Later setter
	// calls on the builder replace its own fields and do not reach this instance.
	Arguments.checkNotNull(builder, "builder");
	this.ldapConnectionStatus = builder.ldapConnectionStatus;
	this.resultVector = builder.resultVector;
	this.resultSipauthCredentials = builder.resultSipauthCredentials;
	this.resultWebrtcAuthCredentials = builder.resultWebrtcAuthCredentials;
	this.resultTelSipReg = builder.resultTelSipReg;
	this.resultDevicesVector = builder.resultDevicesVector;
    }

    public Optional<LdapConnectionStatus> getLdapConnectionStatus() {
	return ldapConnectionStatus;
    }

    public Optional<TelAddressList> getResultVector() {
	return resultVector;
    }

    public Optional<SipauthCredentials> getResultSipauthCredentials() {
	return resultSipauthCredentials;
    }

    public Optional<WebrtcauthCredentials>
    getResultWebrtcAuthCredentials() {
	return resultWebrtcAuthCredentials;
    }

    public Optional<TelsipregUsrQueryResult> getResultTelSipReg() {
	return resultTelSipReg;
    }

    public Optional<ProvisioningUserAssociatedDeviceTable>
    getResultDevicesVector() {
	return resultDevicesVector;
    }

    public Store
    store(StoreOptions storeOptions) {
	// Absent parts add no entry at all, which is how restore later tells them apart from present
	// ones.
	final Store.Builder storeBuilder = Store.Builder.newInstance();
	if (ldapConnectionStatus.isPresent()) {
	    storeBuilder.setStore(Stores.LDAP_CONNECTION_STATUS.getAddress(), ldapConnectionStatus.get().store());
	}
	if (resultVector.isPresent()) {
	    storeBuilder.setStore(Stores.RESULT_VECTOR.getAddress(), resultVector.get().store());
	}
	if (resultSipauthCredentials.isPresent()) {
	    // Only the SIP credentials, WebRTC credentials and device table receive storeOptions here.
	    // The other three parts are stored through their no-argument store().
	    storeBuilder.setStore(Stores.RESULT_SIP_AUTH_CREDENTIALS.getAddress(), resultSipauthCredentials.get().store(storeOptions));
	}
	if (resultWebrtcAuthCredentials.isPresent()) {
	    storeBuilder.setStore(Stores.RESULT_WEBRTC_AUTH_CREDENTIALS.getAddress(), resultWebrtcAuthCredentials.get().store(storeOptions));
	}
	if (resultTelSipReg.isPresent()) {
	    storeBuilder.setStore(Stores.RESULT_TEL_SIP_REG.getAddress(), resultTelSipReg.get().store());
	}
	if (resultDevicesVector.isPresent()) {
	    storeBuilder.setStore(Stores.RESULT_DEVICES_VECTOR.getAddress(), resultDevicesVector.get().store(storeOptions));
	}
	return (storeBuilder.build());
    }

    public Builder newBuilder() {
	return Builder.copyOf(this);
    }

    // hashCode:

    private int hash;

    @Override
    public int
    hashCode() {
	// A hash of 0 means "not yet computed", so the value is built lazily on the first call and
	// cached. If the real result happens to be 0, it is recomputed on every call, but it is still
	// correct.
	int result = this.hash;
	if (result == 0) {
	    final int prime = 31;
	    result = 1;
	    // Start at 1 and, for each field in a fixed order, multiply by 31 and add that field's
	    // hash. With hashes h1..h6 the result is 31^6 + 31^5*h1 + 31^4*h2 + ... + 31*h5 + h6, with
	    // int overflow simply wrapping. For example, two fields give 31*(31*1 + h1) + h2 = 961 +
	    // 31*h1 + h2.
	    result = prime * result + ldapConnectionStatus.hashCode();
	    result = prime * result + resultVector.hashCode();
	    result = prime * result + resultSipauthCredentials.hashCode();
	    result = prime * result + resultWebrtcAuthCredentials.hashCode();
	    result = prime * result + resultTelSipReg.hashCode();
	    result = prime * result + resultDevicesVector.hashCode();
	    this.hash = result;
	}
	return (result);
    }

    // equals:

    @Override
    public boolean
    equals(Object obj) {
	if (this == obj) {
	    return (true);
	}
	if (!(obj instanceof UsrldapProbeLdapResult)) {
	    return (false);
	}
	final UsrldapProbeLdapResult other = (UsrldapProbeLdapResult) obj;
	// The shortcut applies only when both hashes are already cached. Unequal cached hashes prove
	// the objects differ, because equal objects produce equal hashes. If either hash is 0, the
	// code falls through to the field-by-field checks.
	if (this.hash != 0) {
	    if (other.hash != 0) {
		if (this.hash != other.hash) {
		    return (false);
		}
	    }
	}
	// Each field is compared through Optional.equals, so two empty parts match and a present part
	// never matches an empty one.
	if (!ldapConnectionStatus.equals(other.ldapConnectionStatus)) {
	    return (false);
	}
	if (!resultVector.equals(other.resultVector)) {
	    return (false);
	}
	if (!resultSipauthCredentials.equals(other.resultSipauthCredentials)) {
	    return (false);
	}
	if (!resultWebrtcAuthCredentials.equals(other.resultWebrtcAuthCredentials)) {
	    return (false);
	}
	if (!resultTelSipReg.equals(other.resultTelSipReg)) {
	    return (false);
	}
	if (!resultDevicesVector.equals(other.resultDevicesVector)) {
	    return (false);
	}
	return (true);
    }

    // toString:

    @Override
    public String
    toString() {
	// The text is the stored form produced with TO_STRING_INSTANCE options, so its content follows
	// whatever those options make each part write.
	return (store(StoreOptions.TO_STRING_INSTANCE).toString());
    }

    /**
     * Mutable counterpart of the outer class. Each setter replaces one part and returns this so
     * calls can be chained, and build() snapshots the current parts.
     */
    public final static class Builder {

	// Factory methods:

	public static Builder newInstance() {
	    return (new Builder());
	}

	public static Builder
	copyOf(UsrldapProbeLdapResult source) {
	    return (new Builder(source));
	}

	public static Builder
	restore(Store store) {
	    // Each of the six addresses is looked up on its own. Only those present are restored
	    // through the matching type's restore, and the rest stay empty as newInstance left them.
	    Arguments.checkNotNull(store, "store");
	    final Builder result = newInstance();
	    // The same variable is reused for every lookup. Each lookup reassigns it before it is
	    // tested, so no earlier result carries over.
	    Optional<Store> object = store.getStore(Stores.LDAP_CONNECTION_STATUS.getAddress());
	    if (object.isPresent()) {
		result.setLdapConnectionStatus(LdapConnectionStatus.restore(object.get()));
	    }
	    object = store.getStore(Stores.RESULT_VECTOR.getAddress());
	    if (object.isPresent()) {
		result.setResultVector(TelAddressList.restore(object.get()));
	    }
	    object = store.getStore(Stores.RESULT_SIP_AUTH_CREDENTIALS.getAddress());
	    if (object.isPresent()) {
		result.setResultSipauthCredentials(SipauthCredentials.restore(object.get()));
	    }
	    object = store.getStore(Stores.RESULT_WEBRTC_AUTH_CREDENTIALS.getAddress());
	    if (object.isPresent()) {
		result.setResultWebrtcAuthCredentials(WebrtcauthCredentials.restore(object.get()));
	    }
	    object = store.getStore(Stores.RESULT_TEL_SIP_REG.getAddress());
	    if (object.isPresent()) {
		result.setResultTelSipReg(TelsipregUsrQueryResult.restore(object.get()));
	    }
	    object = store.getStore(Stores.RESULT_DEVICES_VECTOR.getAddress());
	    if (object.isPresent()) {
		result.setResultDevicesVector(ProvisioningUserAssociatedDeviceTable.restore(object.get()));
	    }
	    return (result);
	}

	// Object:

	private Optional<LdapConnectionStatus> ldapConnectionStatus;
	private Optional<TelAddressList> resultVector;
	private Optional<SipauthCredentials> resultSipauthCredentials;
	private Optional<WebrtcauthCredentials> resultWebrtcAuthCredentials;
	private Optional<TelsipregUsrQueryResult> resultTelSipReg;
	private Optional<ProvisioningUserAssociatedDeviceTable> resultDevicesVector;

	/**
	 * Every part starts empty, which is what makes the default instance and a restore from an
	 * empty store match.
	 */
	private Builder() {
	    ldapConnectionStatus = Optional.empty();
	    resultVector = Optional.empty();
	    resultSipauthCredentials = Optional.empty();
	    resultWebrtcAuthCredentials = Optional.empty();
	    resultTelSipReg = Optional.empty();
	    resultDevicesVector = Optional.empty();
	}

	/**
	 * Starts from the source's current parts. Setting a part afterwards swaps the builder's
	 * reference and leaves the source unchanged.
	 */
	private Builder(UsrldapProbeLdapResult source) {
	    Arguments.checkNotNull(source, "source");
	    this.ldapConnectionStatus = source.ldapConnectionStatus;
	    this.resultVector = source.resultVector;
	    this.resultSipauthCredentials = source.resultSipauthCredentials;
	    this.resultWebrtcAuthCredentials = source.resultWebrtcAuthCredentials;
	    this.resultTelSipReg = source.resultTelSipReg;
	    this.resultDevicesVector = source.resultDevicesVector;
	}

	public Optional<LdapConnectionStatus> getLdapConnectionStatus() {
	    return ldapConnectionStatus;
	}

	public Builder
	setLdapConnectionStatus(Optional<LdapConnectionStatus> ldapConnectionStatus) {
	    // A null Optional is rejected; to clear a part, pass Optional.empty() instead.
	    Arguments.checkNotNull(ldapConnectionStatus, "ldapConnectionStatus");
	    this.ldapConnectionStatus = ldapConnectionStatus;
	    return (this);
	}

	public Builder
	setLdapConnectionStatus(LdapConnectionStatus ldapConnectionStatus) {
	    // Convenience form that wraps the value in Optional.of and goes through the Optional
	    // setter above.
	    return (setLdapConnectionStatus(Optional.of(ldapConnectionStatus)));
	}

	public Optional<TelAddressList> getResultVector() {
	    return resultVector;
	}

	public Builder setResultVector(Optional<TelAddressList> resultVector) {
	    Arguments.checkNotNull(resultVector, "resultVector");
	    this.resultVector = resultVector;
	    return (this);
	}

	public Builder setResultVector(TelAddressList resultVector) {
	    return (setResultVector(Optional.of(resultVector)));
	}

	public Optional<SipauthCredentials> getResultSipauthCredentials() {
	    return resultSipauthCredentials;
	}

	public Builder
	setResultSipauthCredentials(Optional<SipauthCredentials> resultSipauthCredentials) {
	    Arguments.checkNotNull(resultSipauthCredentials, "resultSipauthCredentials");
	    this.resultSipauthCredentials = resultSipauthCredentials;
	    return (this);
	}

	public Builder
	setResultSipauthCredentials(SipauthCredentials resultSipauthCredentials) {
	    return (setResultSipauthCredentials(Optional.of(resultSipauthCredentials)));
	}

	public Optional<WebrtcauthCredentials>
	getResultWebrtcAuthCredentials() {
	    return resultWebrtcAuthCredentials;
	}

	public Builder
	setResultWebrtcAuthCredentials(Optional<WebrtcauthCredentials> resultWebrtcAuthCredentials) {
	    Arguments.checkNotNull(resultWebrtcAuthCredentials, "resultWebrtcAuthCredentials");
	    this.resultWebrtcAuthCredentials = resultWebrtcAuthCredentials;
	    return (this);
	}

	public Builder
	setResultWebrtcAuthCredentials(WebrtcauthCredentials resultWebrtcAuthCredentials) {
	    return (setResultWebrtcAuthCredentials(Optional.of(resultWebrtcAuthCredentials)));
	}

	public Optional<TelsipregUsrQueryResult> getResultTelSipReg() {
	    return resultTelSipReg;
	}

	public Builder setResultTelSipReg(Optional<TelsipregUsrQueryResult> resultTelSipReg) {
	    Arguments.checkNotNull(resultTelSipReg, "resultTelSipReg");
	    this.resultTelSipReg = resultTelSipReg;
	    return (this);
	}

	public Builder setResultTelSipReg(TelsipregUsrQueryResult resultTelSipReg) {
	    return (setResultTelSipReg(Optional.of(resultTelSipReg)));
	}

	public Optional<ProvisioningUserAssociatedDeviceTable>
	getResultDevicesVector() {
	    return resultDevicesVector;
	}

	public Builder
	setResultDevicesVector(Optional<ProvisioningUserAssociatedDeviceTable> resultDevicesVector) {
	    Arguments.checkNotNull(resultDevicesVector, "resultDevicesVector");
	    this.resultDevicesVector = resultDevicesVector;
	    return (this);
	}

	public Builder
	setResultDevicesVector(ProvisioningUserAssociatedDeviceTable resultDevicesVector) {
	    return (setResultDevicesVector(Optional.of(resultDevicesVector)));
	}

	/**
	 * Each call makes a new immutable instance, and the builder stays usable for further changes
	 * and builds.
	 */
	public UsrldapProbeLdapResult build() {
	    return (new UsrldapProbeLdapResult(this));
	}

	public Store
	store(StoreOptions storeOptions) {
	    // Stores exactly what build() would hold at this moment.
	    return (build().store(storeOptions));
	}

	// hashCode:

	@Override
	public int
	hashCode() {
	    // A new instance is built on every call, so the hash is never cached here and follows the
	    // builder's current parts. A builder changed while held in a hash-based collection will
	    // stop matching its old hash.
	    return (build().hashCode());
	}

	// equals:

	@Override
	public boolean
	equals(Object obj) {
	    if (this == obj) {
		return (true);
	    }
	    // A builder only ever equals another builder with the same parts, never a built instance,
	    // even one with the same content.
	    if (!(obj instanceof Builder)) {
		return (false);
	    }
	    final Builder other = (Builder) obj;
	    // Equality is decided by building both sides and comparing the results, which applies the
	    // same field rules as the outer equals.
	    return (build().equals(other.build()));
	}

	// toString:

	@Override
	public String
	toString() {
	    // Builds an instance and uses its stored-form text.
	    return (build().toString());
	}
    }

    // Stores:

    @SuppressWarnings("all")
    private static enum Stores implements StoreField {

	// Stores:

	LDAP_CONNECTION_STATUS("ldapConnectionStatus"),
	RESULT_VECTOR("resultVector"),
	/**
	 * The stored key is spelled with a capital A, unlike the field name. store and Builder.restore
	 * both read this constant, so they agree. Changing any key string here would stop older stored
	 * data from being found under it.
	 */
	RESULT_SIP_AUTH_CREDENTIALS("resultSipAuthCredentials"),
	RESULT_WEBRTC_AUTH_CREDENTIALS("resultWebrtcAuthCredentials"),
	RESULT_TEL_SIP_REG("resultTelSipReg"),
	RESULT_DEVICES_VECTOR("resultDevicesVector");

	private final StoreAddress address;

	private Stores(String address) {
	    Arguments.checkNotNull(address, "address");
	    // Each constant turns its key into a StoreAddress once, when the enum is first
	    // initialized. store and restore then reuse that same address object on every call.
	    this.address = StoreAddress.newInstance(address);
	}

	@Override
	public StoreAddress getAddress() {
	    return address;
	}
    }
}
