/*
 * Holds the outcome of one routing-service probe over HTTP as an immutable value, and converts it
 * to and from a key-value Store. Instances come only from the nested Builder: set fields on it and
 * call build(), or get one through copyOf, newBuilder or restore. store() writes each field under
 * a fixed key from the Values enum (plain values) or the Stores enum (nested stores), and skips
 * any field that is empty. Builder.restore reads the same keys back, so a key that is absent or
 * unreadable leaves that field at its builder default. Equality and hashing compare all seventeen
 * fields, and the hash is cached once it is computed.
 */
package de.galberex.xzwo.restrt.probe;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StringSet;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.http.HttpStatusCode;
import de.galberex.xzwo.http.client.HttpClientRequestInState;
import de.galberex.xzwo.tel.TelAddress;
import de.galberex.xzwo.tel.TelStatus;
import de.galberex.xzwo.telrt.route.TelrtRouteEstablishType;
import de.galberex.xzwo.telrt.route.TelrtRouteSvQueryResultType;

/**
 * REST-RT routing service probe result.
 */
public final class RestrtRouteSvProbeResult {

  /**
   * Built from an untouched builder, so httpClientState is HttpClientRequestInState.NULL, every
   * Optional is empty, both sets are empty and the directory name is "".
   */
  private static final RestrtRouteSvProbeResult DEFAULT_INSTANCE =
      new RestrtRouteSvProbeResult(Builder.newInstance());

  /**
   * Returns the default (empty) instance.
   *
   * @return the default instance
   */
  public static RestrtRouteSvProbeResult getDefaultInstance() {

    // Every call returns the same object, and no instance of this class can be changed.
    return DEFAULT_INSTANCE;
  }

  /**
   * Restores a new instance from given store.
   *
   * @param store
   *          the store
   * @return the instance
   */
  public static RestrtRouteSvProbeResult restore(final Store store) {

    // Fields that are missing or cannot be parsed are left at their defaults instead of failing,
    // and a nested TelAddress that fails with PbRestorationException is dropped. A null store is
    // rejected by the check in Builder.restore.
    return Builder.restore(store).build();
  }

  /**
   * This is the only field that is not an Optional or a collection, and it is always written by
   * store(). Its absent state is the NULL constant that the builder sets.
   */
  private final HttpClientRequestInState httpClientState;
  /**
   * In each Optional field, empty means the value was not set, and store() writes no key for it.
   */
  private final Optional<HttpStatusCode> httpStatusCode;
  private final Optional<TelrtRouteSvQueryResultType> queryResultType;
  private final Optional<TelStatus> rejectReason;
  private final Optional<TelAddress> sourceTelAddress;
  private final Optional<TelAddress> destinationTelAddress;
  private final Optional<TelAddress> assertedTelAddress;
  private final Optional<TelAddress> firstRedirectTelAddress;
  private final Optional<TelAddress> lastRedirectTelAddress;
  private final Optional<TelAddress> transferrerTelAddress;
  private final Optional<TelAddress> elinTelAddress;
  private final Optional<CsObjectRecordName> nodeObjectRecordName;
  private final Optional<CsObjectRecordName> routingForwardProfileObjectRecordName;
  private final Optional<TelrtRouteEstablishType> establishType;
  /**
   * For both sets, the empty set stands for "absent": store() writes nothing for it, and restore
   * gives the empty instance back.
   */
  private final StringSet additionalSipHeaders;
  private final StringSet parallelCalls;
  /**
   * An empty string stands for "absent" here, in the same way as an empty Optional in the other
   * fields.
   */
  private final String parallelCallsDirectoryObjectRecordName;
  /**
   * This is a lazily computed hash, where 0 means "not yet computed". The field is not final and
   * not volatile, but every computation gives the same value because all inputs are final.
   */
  private int hash;

  private RestrtRouteSvProbeResult(final Builder builder) {

    // Only Builder.build() and the DEFAULT_INSTANCE initializer call this constructor.
    Arguments.checkNotNull(builder, "builder");

    // The builder's references are copied one by one. The setters replace the builder's fields
    // instead of changing the objects they point to, so later calls on the same builder leave this
    // instance as it is. None of the values can be null, because every builder setter and default
    // ensures that.
    httpClientState = builder.httpClientState;
    httpStatusCode = builder.httpStatusCode;
    queryResultType = builder.queryResultType;
    rejectReason = builder.rejectReason;
    sourceTelAddress = builder.sourceTelAddress;
    destinationTelAddress = builder.destinationTelAddress;
    assertedTelAddress = builder.assertedTelAddress;
    firstRedirectTelAddress = builder.firstRedirectTelAddress;
    lastRedirectTelAddress = builder.lastRedirectTelAddress;
    transferrerTelAddress = builder.transferrerTelAddress;
    elinTelAddress = builder.elinTelAddress;
    nodeObjectRecordName = builder.nodeObjectRecordName;
    routingForwardProfileObjectRecordName = builder.routingForwardProfileObjectRecordName;
    establishType = builder.establishType;
    additionalSipHeaders = builder.additionalSipHeaders;
    parallelCalls = builder.parallelCalls;
    parallelCallsDirectoryObjectRecordName = builder.parallelCallsDirectoryObjectRecordName;
  }

  public HttpClientRequestInState getHttpClientState() {

    return httpClientState;
  }

  public Optional<HttpStatusCode> getHttpStatusCode() {

    return httpStatusCode;
  }

  public Optional<TelrtRouteSvQueryResultType> getQueryResultType() {

    return queryResultType;
  }

  public Optional<TelStatus> getRejectReason() {

    return rejectReason;
  }

  public Optional<TelAddress> getSourceTelAddress() {

    return sourceTelAddress;
  }

  public Optional<TelAddress> getDestinationTelAddress() {

    return destinationTelAddress;
  }

  public Optional<TelAddress> getAssertedTelAddress() {

    return assertedTelAddress;
  }

  public Optional<TelAddress> getFirstRedirectTelAddress() {

    return firstRedirectTelAddress;
  }

  public Optional<TelAddress> getLastRedirectTelAddress() {

    return lastRedirectTelAddress;
  }

  public Optional<TelAddress> getTransferrerTelAddress() {

    return transferrerTelAddress;
  }

  public Optional<TelAddress> getElinTelAddress() {

    return elinTelAddress;
  }

  public Optional<CsObjectRecordName> getNodeObjectRecordName() {

    return nodeObjectRecordName;
  }

  public Optional<CsObjectRecordName> getRoutingForwardProfileObjectRecordName() {

    return routingForwardProfileObjectRecordName;
  }

  public Optional<TelrtRouteEstablishType> getEstablishType() {

    return establishType;
  }

  /**
   * Returns the held set itself and makes no copy of it.
   */
  public StringSet getAdditionalSipHeaders() {

    return additionalSipHeaders;
  }

  public StringSet getParallelCalls() {

    return parallelCalls;
  }

  public String getParallelCallsDirectoryObjectRecordName() {

    return parallelCallsDirectoryObjectRecordName;
  }

  /**
   * Returns a store that represents this object.
   *
   * @return the store
   */
  public Store store() {

    // A fresh store builder is used on every call, so the result reflects only this instance's
    // fields.
    final Store.Builder storeBuilder = Store.Builder.newInstance();

    // Written even when the state is NULL, so a restored store always finds this key.
    // Builder.restore keeps NULL when fromString gives nothing.
    storeBuilder.setValue(Values.HTTP_CLIENT_STATE.getAddress(), httpClientState);
    if (httpStatusCode.isPresent()) {
      // The status code is stored as its int value. Builder.restore reads it back with getValueInt
      // and maps it with HttpStatusCode.fromInt.
      storeBuilder.setValueInt(Values.HTTP_STATUS_CODE.getAddress(),
          httpStatusCode.get().intValue());
    }
    if (queryResultType.isPresent()) {
      storeBuilder.setValue(Values.QUERY_RESULT_TYPE.getAddress(), queryResultType.get());
    }
    if (rejectReason.isPresent()) {
      storeBuilder.setValue(Values.REJECT_REASON.getAddress(), rejectReason.get());
    }
    if (sourceTelAddress.isPresent()) {
      // Each present TelAddress becomes its own nested store under its Stores key. Builder.restore
      // rebuilds it with TelAddress.restore.
      storeBuilder.setStore(Stores.SOURCE_TEL_ADDRESS.getAddress(), sourceTelAddress.get()
          .store());
    }
    if (destinationTelAddress.isPresent()) {
      storeBuilder.setStore(Stores.DESTINATION_TEL_ADDRESS.getAddress(), destinationTelAddress.get()
          .store());
    }
    if (assertedTelAddress.isPresent()) {
      storeBuilder.setStore(Stores.ASSERTED_TEL_ADDRESS.getAddress(), assertedTelAddress.get()
          .store());
    }
    if (firstRedirectTelAddress.isPresent()) {
      storeBuilder.setStore(Stores.FIRST_REDIRECT_TEL_ADDRESS.getAddress(),
          firstRedirectTelAddress.get().store());
    }
    if (lastRedirectTelAddress.isPresent()) {
      storeBuilder.setStore(Stores.LAST_REDIRECT_TEL_ADDRESS.getAddress(),
          lastRedirectTelAddress.get().store());
    }
    if (transferrerTelAddress.isPresent()) {
      storeBuilder.setStore(Stores.TRANSFERRER_TEL_ADDRESS.getAddress(), transferrerTelAddress.get()
          .store());
    }
    if (elinTelAddress.isPresent()) {
      storeBuilder.setStore(Stores.ELIN_TEL_ADDRESS.getAddress(), elinTelAddress.get().store());
    }
    if (nodeObjectRecordName.isPresent()) {
      // Enum-like and record-name values go in directly through setValue. Builder.restore parses
      // them back from the stored value with each type's fromString.
      storeBuilder.setValue(Values.NODE_OBJECT_RECORD_NAME.getAddress(), nodeObjectRecordName.get());
    }
    if (routingForwardProfileObjectRecordName.isPresent()) {
      storeBuilder.setValue(Values.ROUTING_FORWARD_PROFILE_OBJECT_RECORD_NAME.getAddress(),
          routingForwardProfileObjectRecordName.get());
    }
    if (establishType.isPresent()) {
      storeBuilder.setValue(Values.ESTABLISH_TYPE.getAddress(), establishType.get());
    }
    // Empty sets are skipped on purpose. Restore falls back to StringSet.getEmptyInstance(), so an
    // empty set and a missing key end up as the same value.
    if (!additionalSipHeaders.isEmpty()) {
      storeBuilder.setStore(Stores.ADDITIONAL_SIP_HEADERS.getAddress(),
          additionalSipHeaders.store());
    }
    if (!parallelCalls.isEmpty()) {
      storeBuilder.setStore(Stores.PARALLEL_CALLS.getAddress(), parallelCalls.store());
    }
    // The empty-string default is not written. On restore a missing key keeps "", so the round
    // trip still gives back an equal object.
    if (!parallelCallsDirectoryObjectRecordName.isEmpty()) {
      storeBuilder.setValue(Values.PARALLEL_CALLS_DIRECTORY_OBJECT_RECORD_NAME.getAddress(),
          parallelCallsDirectoryObjectRecordName);
    }

    // The resulting store holds only the keys of fields that are set, plus httpClientState.
    // toString() shows exactly these.
    return storeBuilder.build();
  }

  /**
   * Returns a new Builder initialized with the attributes of this instance.
   *
   * @return the new builder
   */
  public Builder newBuilder() {

    // The new builder starts with this instance's field references. Setting fields on it does not
    // affect this instance.
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {

    // The cached value is read once into a local, so the check and the return use the same value.
    int result = hash;

    if (result == 0) {
      // This is the usual 31-based fold in field order. For example, with only two fields hashing
      // to 1 and 2, it goes 31·1+1 = 32 and then 31·32+2 = 994. Reordering these lines changes
      // every hash value.
      final int prime = 31;

      result = 1;
      result = prime * result + httpClientState.hashCode();
      result = prime * result + httpStatusCode.hashCode();
      result = prime * result + queryResultType.hashCode();
      result = prime * result + rejectReason.hashCode();
      result = prime * result + sourceTelAddress.hashCode();
      result = prime * result + destinationTelAddress.hashCode();
      result = prime * result + assertedTelAddress.hashCode();
      result = prime * result + firstRedirectTelAddress.hashCode();
      result = prime * result + lastRedirectTelAddress.hashCode();
      result = prime * result + transferrerTelAddress.hashCode();
      result = prime * result + elinTelAddress.hashCode();
      result = prime * result + nodeObjectRecordName.hashCode();
      result = prime * result + routingForwardProfileObjectRecordName.hashCode();
      result = prime * result + establishType.hashCode();
      result = prime * result + additionalSipHeaders.hashCode();
      result = prime * result + parallelCalls.hashCode();
      result = prime * result + parallelCallsDirectoryObjectRecordName.hashCode();

      // If the result happens to be 0, nothing is cached in practice, and every later call
      // recomputes it.
      hash = result;
    }

    return result;
  }

  @Override
  public boolean equals(final Object obj) {

    if (this == obj) {
      return true;
    }

    if (!(obj instanceof RestrtRouteSvProbeResult)) {
      return false;
    }
    final RestrtRouteSvProbeResult other = (RestrtRouteSvProbeResult) obj;

    // This is only a fast rejection. Two cached hashes that differ prove inequality, but if either
    // one is 0 (not computed) the full comparison runs. Equal hashes still fall through to the
    // field checks.
    if (hash != 0 && other.hash != 0 && hash != other.hash) {
      return false;
    }

    // No field is ever null, so equals can be called on each one directly. The order of checks
    // only affects how soon a mismatch returns.
    if (!httpClientState.equals(other.httpClientState)) {
      return false;
    }
    if (!httpStatusCode.equals(other.httpStatusCode)) {
      return false;
    }
    if (!queryResultType.equals(other.queryResultType)) {
      return false;
    }
    if (!rejectReason.equals(other.rejectReason)) {
      return false;
    }
    if (!sourceTelAddress.equals(other.sourceTelAddress)) {
      return false;
    }
    if (!destinationTelAddress.equals(other.destinationTelAddress)) {
      return false;
    }
    if (!assertedTelAddress.equals(other.assertedTelAddress)) {
      return false;
    }
    if (!firstRedirectTelAddress.equals(other.firstRedirectTelAddress)) {
      return false;
    }
    if (!lastRedirectTelAddress.equals(other.lastRedirectTelAddress)) {
      return false;
    }
    if (!transferrerTelAddress.equals(other.transferrerTelAddress)) {
      return false;
    }
    if (!elinTelAddress.equals(other.elinTelAddress)) {
      return false;
    }
    if (!nodeObjectRecordName.equals(other.nodeObjectRecordName)) {
      return false;
    }
    if (!routingForwardProfileObjectRecordName.equals(other.routingForwardProfileObjectRecordName)) {
      return false;
    }
    if (!establishType.equals(other.establishType)) {
      return false;
    }
    if (!additionalSipHeaders.equals(other.additionalSipHeaders)) {
      return false;
    }
    if (!parallelCalls.equals(other.parallelCalls)) {
      return false;
    }
    if (!parallelCallsDirectoryObjectRecordName.equals(other.parallelCallsDirectoryObjectRecordName)) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {

    // This goes through store(), so the text lists only present fields and costs a full store
    // build on each call.
    return store().toString();
  }

  public static final class Builder {

    /**
     * Returns a new Builder instance initialized with default values.
     *
     * @return the new Builder
     */
    public static Builder newInstance() {

      // The defaults are set in the private no-argument constructor.
      return new Builder();
    }

    /**
     * Returns a new Builder instance initialized with the attributes of given object.
     *
     * @param source
     *          object to initialize the attributes of the new Builder with
     * @return the new Builder
     */
    public static Builder copyOf(final RestrtRouteSvProbeResult source) {

      // The source must not be null, which the private copy constructor checks.
      return new Builder(source);
    }

    /**
     * Restores a new Builder instance from given store.
     *
     * @param store
     *          the store to restore the Builder's attributes from
     * @return the new Builder
     */
    public static Builder restore(final Store store) {

      // Each field is restored on its own, so one bad entry does not stop the rest.
      Arguments.checkNotNull(store, "store");

      // Starting from defaults means any key missing from the store keeps the builder default for
      // that field.
      final Builder builder = Builder.newInstance();
      // This is used only for the directory name near the end. Every other field has its own typed
      // local variable.
      Optional<?> optionalValue;

      // If the stored value is missing or does not parse, fromString gives an empty Optional and
      // the builder keeps NULL.
      Optional<HttpClientRequestInState> optionalHttpClientState =
          HttpClientRequestInState.fromString(store.getValue(Values.HTTP_CLIENT_STATE.getAddress()));
      if (optionalHttpClientState.isPresent()) {
        builder.setHttpClientState(optionalHttpClientState.get());
      }
      // The int read from the store is mapped back to a status code. An unknown code gives empty,
      // so the field stays empty.
      Optional<HttpStatusCode> optionalHttpStatusCode =
          HttpStatusCode.fromInt(store.getValueInt(Values.HTTP_STATUS_CODE.getAddress()));
      if (optionalHttpStatusCode.isPresent()) {
        // The Optional overload is used because the Optional is already in hand.
        builder.setHttpStatusCode(optionalHttpStatusCode);
      }
      Optional<TelrtRouteSvQueryResultType> optionalQueryResultType =
          TelrtRouteSvQueryResultType.fromString(store.getValue(Values.QUERY_RESULT_TYPE.getAddress()));
      if (optionalQueryResultType.isPresent()) {
        builder.setQueryResultType(optionalQueryResultType);
      }
      Optional<TelStatus> optionalRejectReason =
          TelStatus.fromString(store.getValue(Values.REJECT_REASON.getAddress()));
      if (optionalRejectReason.isPresent()) {
        builder.setRejectReason(optionalRejectReason);
      }
      // This is only attempted when a nested store exists under the key.
      Optional<Store> optionalSourceTelAddress = store.getStore(Stores.SOURCE_TEL_ADDRESS.getAddress());
      if (optionalSourceTelAddress.isPresent()) {
        try {
          builder.setSourceTelAddress(TelAddress.restore(optionalSourceTelAddress.get()));
        } catch (PbRestorationException e) {
          // A nested address that cannot be restored is swallowed. The field stays empty and
          // restoring goes on with the next field. The same pattern repeats for each TelAddress
          // below.
          ; // Ignore.
        }
      }
      Optional<Store> optionalDestinationTelAddress =
          store.getStore(Stores.DESTINATION_TEL_ADDRESS.getAddress());
      if (optionalDestinationTelAddress.isPresent()) {
        try {
          builder.setDestinationTelAddress(TelAddress.restore(optionalDestinationTelAddress.get()));
        } catch (PbRestorationException e) {
          ; // Ignore.
        }
      }
      Optional<Store> optionalAssertedTelAddress = store.getStore(Stores.ASSERTED_TEL_ADDRESS.getAddress());
      if (optionalAssertedTelAddress.isPresent()) {
        try {
          builder.setAssertedTelAddress(TelAddress.restore(optionalAssertedTelAddress.get()));
        } catch (PbRestorationException e) {
          ; // Ignore.
        }
      }
      Optional<Store> optionalFirstRedirectTelAddress =
          store.getStore(Stores.FIRST_REDIRECT_TEL_ADDRESS.getAddress());
      if (optionalFirstRedirectTelAddress.isPresent()) {
        try {
          builder.setFirstRedirectTelAddress(TelAddress.restore(optionalFirstRedirectTelAddress.get()));
        } catch (PbRestorationException e) {
          ; // Ignore.
        }
      }
      Optional<Store> optionalLastRedirectTelAddress =
          store.getStore(Stores.LAST_REDIRECT_TEL_ADDRESS.getAddress());
      if (optionalLastRedirectTelAddress.isPresent()) {
        try {
          builder.setLastRedirectTelAddress(TelAddress.restore(optionalLastRedirectTelAddress.get()));
        } catch (PbRestorationException e) {
          ; // Ignore.
        }
      }
      Optional<Store> optionalTransferrerTelAddress =
          store.getStore(Stores.TRANSFERRER_TEL_ADDRESS.getAddress());
      if (optionalTransferrerTelAddress.isPresent()) {
        try {
          builder.setTransferrerTelAddress(TelAddress.restore(optionalTransferrerTelAddress.get()));
        } catch (PbRestorationException e) {
          ; // Ignore.
        }
      }
      Optional<Store> optionalElinTelAddress = store.getStore(Stores.ELIN_TEL_ADDRESS.getAddress());
      if (optionalElinTelAddress.isPresent()) {
        try {
          builder.setElinTelAddress(TelAddress.restore(optionalElinTelAddress.get()));
        } catch (PbRestorationException e) {
          ; // Ignore.
        }
      }
      // Both record names are parsed from their stored value, and a failed parse leaves the field
      // empty.
      Optional<CsObjectRecordName> optionalNodeObjectRecordName =
          CsObjectRecordName.fromString(store.getValue(Values.NODE_OBJECT_RECORD_NAME.getAddress()));
      if (optionalNodeObjectRecordName.isPresent()) {
        builder.setNodeObjectRecordName(optionalNodeObjectRecordName);
      }
      Optional<CsObjectRecordName> optionalRoutingForwardProfileObjectRecordName =
          CsObjectRecordName.fromString(store.getValue(Values.ROUTING_FORWARD_PROFILE_OBJECT_RECORD_NAME.getAddress()));
      if (optionalRoutingForwardProfileObjectRecordName.isPresent()) {
        builder.setRoutingForwardProfileObjectRecordName(optionalRoutingForwardProfileObjectRecordName);
      }
      Optional<TelrtRouteEstablishType> optionalEstablishType =
          TelrtRouteEstablishType.fromString(store.getValue(Values.ESTABLISH_TYPE.getAddress()));
      if (optionalEstablishType.isPresent()) {
        builder.setEstablishType(optionalEstablishType);
      }
      // StringSet.restore is called without a surrounding catch, unlike the TelAddress restores
      // above.
      Optional<Store> optionalAdditionalSipHeaders =
          store.getStore(Stores.ADDITIONAL_SIP_HEADERS.getAddress());
      if (optionalAdditionalSipHeaders.isPresent()) {
        builder.setAdditionalSipHeaders(StringSet.restore(optionalAdditionalSipHeaders.get()));
      }
      Optional<Store> optionalParallelCalls = store.getStore(Stores.PARALLEL_CALLS.getAddress());
      if (optionalParallelCalls.isPresent()) {
        builder.setParallelCalls(StringSet.restore(optionalParallelCalls.get()));
      }
      // The cast relies on store() having written this entry as a String through setValue.
      optionalValue = store.getValue(Values.PARALLEL_CALLS_DIRECTORY_OBJECT_RECORD_NAME.getAddress());
      if (optionalValue.isPresent()) {
        builder.setParallelCallsDirectoryObjectRecordName((String) optionalValue.get());
      }

      // The returned builder is not built yet, so a caller can adjust fields before calling
      // build().
      return builder;
    }

    /**
     * These mirror the outer class's fields one for one, but they are not final so the setters can
     * replace them.
     */
    private HttpClientRequestInState httpClientState;
    private Optional<HttpStatusCode> httpStatusCode;
    private Optional<TelrtRouteSvQueryResultType> queryResultType;
    private Optional<TelStatus> rejectReason;
    private Optional<TelAddress> sourceTelAddress;
    private Optional<TelAddress> destinationTelAddress;
    private Optional<TelAddress> assertedTelAddress;
    private Optional<TelAddress> firstRedirectTelAddress;
    private Optional<TelAddress> lastRedirectTelAddress;
    private Optional<TelAddress> transferrerTelAddress;
    private Optional<TelAddress> elinTelAddress;
    private Optional<CsObjectRecordName> nodeObjectRecordName;
    private Optional<CsObjectRecordName> routingForwardProfileObjectRecordName;
    private Optional<TelrtRouteEstablishType> establishType;
    private StringSet additionalSipHeaders;
    private StringSet parallelCalls;
    private String parallelCallsDirectoryObjectRecordName;

    /**
     * Sets the defaults that store() treats as absent: the NULL state, empty Optionals, empty sets
     * and "".
     */
    private Builder() {

      httpClientState = HttpClientRequestInState.NULL;
      httpStatusCode = Optional.empty();
      queryResultType = Optional.empty();
      rejectReason = Optional.empty();
      sourceTelAddress = Optional.empty();
      destinationTelAddress = Optional.empty();
      assertedTelAddress = Optional.empty();
      firstRedirectTelAddress = Optional.empty();
      lastRedirectTelAddress = Optional.empty();
      transferrerTelAddress = Optional.empty();
      elinTelAddress = Optional.empty();
      nodeObjectRecordName = Optional.empty();
      routingForwardProfileObjectRecordName = Optional.empty();
      establishType = Optional.empty();
      additionalSipHeaders = StringSet.getEmptyInstance();
      parallelCalls = StringSet.getEmptyInstance();
      parallelCallsDirectoryObjectRecordName = "";
    }

    /**
     * Takes over the source's references as they are. A null source is rejected before any field
     * is read.
     */
    private Builder(final RestrtRouteSvProbeResult source) {

      Arguments.checkNotNull(source, "source");

      httpClientState = source.httpClientState;
      httpStatusCode = source.httpStatusCode;
      queryResultType = source.queryResultType;
      rejectReason = source.rejectReason;
      sourceTelAddress = source.sourceTelAddress;
      destinationTelAddress = source.destinationTelAddress;
      assertedTelAddress = source.assertedTelAddress;
      firstRedirectTelAddress = source.firstRedirectTelAddress;
      lastRedirectTelAddress = source.lastRedirectTelAddress;
      transferrerTelAddress = source.transferrerTelAddress;
      elinTelAddress = source.elinTelAddress;
      nodeObjectRecordName = source.nodeObjectRecordName;
      routingForwardProfileObjectRecordName = source.routingForwardProfileObjectRecordName;
      establishType = source.establishType;
      additionalSipHeaders = source.additionalSipHeaders;
      parallelCalls = source.parallelCalls;
      parallelCallsDirectoryObjectRecordName = source.parallelCallsDirectoryObjectRecordName;
    }

    public HttpClientRequestInState getHttpClientState() {

      return httpClientState;
    }

    /**
     * Null is rejected. Use HttpClientRequestInState.NULL to return to the default.
     */
    public Builder setHttpClientState(final HttpClientRequestInState httpClientState) {

      Arguments.checkNotNull(httpClientState, "httpClientState");

      this.httpClientState = httpClientState;
      return this;
    }

    public Optional<HttpStatusCode> getHttpStatusCode() {

      return httpStatusCode;
    }

    /**
     * Takes an Optional, so passing Optional.empty() clears a value that was set before. A null
     * Optional is rejected. Every other Optional setter below works the same way.
     */
    public Builder setHttpStatusCode(final Optional<HttpStatusCode> httpStatusCode) {

      Arguments.checkNotNull(httpStatusCode, "httpStatusCode");

      this.httpStatusCode = httpStatusCode;
      return this;
    }

    /**
     * A convenience overload that wraps the value with Optional.of and hands it to the Optional
     * setter. The other single-value overloads below follow the same pattern.
     */
    public Builder setHttpStatusCode(final HttpStatusCode httpStatusCode) {

      return setHttpStatusCode(Optional.of(httpStatusCode));
    }

    public Optional<TelrtRouteSvQueryResultType> getQueryResultType() {

      return queryResultType;
    }

    public Builder setQueryResultType(final Optional<TelrtRouteSvQueryResultType> queryResultType) {

      Arguments.checkNotNull(queryResultType, "queryResultType");

      this.queryResultType = queryResultType;
      return this;
    }

    public Builder setQueryResultType(final TelrtRouteSvQueryResultType queryResultType) {

      return setQueryResultType(Optional.of(queryResultType));
    }

    public Optional<TelStatus> getRejectReason() {

      return rejectReason;
    }

    public Builder setRejectReason(final Optional<TelStatus> rejectReason) {

      Arguments.checkNotNull(rejectReason, "rejectReason");

      this.rejectReason = rejectReason;
      return this;
    }

    public Builder setRejectReason(final TelStatus rejectReason) {

      return setRejectReason(Optional.of(rejectReason));
    }

    public Optional<TelAddress> getSourceTelAddress() {

      return sourceTelAddress;
    }

    public Builder setSourceTelAddress(final Optional<TelAddress> sourceTelAddress) {

      Arguments.checkNotNull(sourceTelAddress, "sourceTelAddress");

      this.sourceTelAddress = sourceTelAddress;
      return this;
    }

    public Builder setSourceTelAddress(final TelAddress sourceTelAddress) {

      return setSourceTelAddress(Optional.of(sourceTelAddress));
    }

    public Optional<TelAddress> getDestinationTelAddress() {

      return destinationTelAddress;
    }

    public Builder setDestinationTelAddress(final Optional<TelAddress> destinationTelAddress) {

      Arguments.checkNotNull(destinationTelAddress, "destinationTelAddress");

      this.destinationTelAddress = destinationTelAddress;
      return this;
    }

    public Builder setDestinationTelAddress(final TelAddress destinationTelAddress) {

      return setDestinationTelAddress(Optional.of(destinationTelAddress));
    }

    public Optional<TelAddress> getAssertedTelAddress() {

      return assertedTelAddress;
    }

    public Builder setAssertedTelAddress(final Optional<TelAddress> assertedTelAddress) {

      Arguments.checkNotNull(assertedTelAddress, "assertedTelAddress");

      this.assertedTelAddress = assertedTelAddress;
      return this;
    }

    public Builder setAssertedTelAddress(final TelAddress assertedTelAddress) {

      return setAssertedTelAddress(Optional.of(assertedTelAddress));
    }

    public Optional<TelAddress> getFirstRedirectTelAddress() {

      return firstRedirectTelAddress;
    }

    public Builder setFirstRedirectTelAddress(final Optional<TelAddress> firstRedirectTelAddress) {

      Arguments.checkNotNull(firstRedirectTelAddress, "firstRedirectTelAddress");

      this.firstRedirectTelAddress = firstRedirectTelAddress;
      return this;
    }

    public Builder setFirstRedirectTelAddress(final TelAddress firstRedirectTelAddress) {

      return setFirstRedirectTelAddress(Optional.of(firstRedirectTelAddress));
    }

    public Optional<TelAddress> getLastRedirectTelAddress() {

      return lastRedirectTelAddress;
    }

    public Builder setLastRedirectTelAddress(final Optional<TelAddress> lastRedirectTelAddress) {

      Arguments.checkNotNull(lastRedirectTelAddress, "lastRedirectTelAddress");

      this.lastRedirectTelAddress = lastRedirectTelAddress;
      return this;
    }

    public Builder setLastRedirectTelAddress(final TelAddress lastRedirectTelAddress) {

      return setLastRedirectTelAddress(Optional.of(lastRedirectTelAddress));
    }

    public Optional<TelAddress> getTransferrerTelAddress() {

      return transferrerTelAddress;
    }

    public Builder setTransferrerTelAddress(final Optional<TelAddress> transferrerTelAddress) {

      Arguments.checkNotNull(transferrerTelAddress, "transferrerTelAddress");

      this.transferrerTelAddress = transferrerTelAddress;
      return this;
    }

    public Builder setTransferrerTelAddress(final TelAddress transferrerTelAddress) {

      return setTransferrerTelAddress(Optional.of(transferrerTelAddress));
    }

    public Optional<TelAddress> getElinTelAddress() {

      return elinTelAddress;
    }

    public Builder setElinTelAddress(final Optional<TelAddress> elinTelAddress) {

      Arguments.checkNotNull(elinTelAddress, "elinTelAddress");

      this.elinTelAddress = elinTelAddress;
      return this;
    }

    public Builder setElinTelAddress(final TelAddress elinTelAddress) {

      return setElinTelAddress(Optional.of(elinTelAddress));
    }

    public Optional<CsObjectRecordName> getNodeObjectRecordName() {

      return nodeObjectRecordName;
    }

    public Builder setNodeObjectRecordName(final Optional<CsObjectRecordName> nodeObjectRecordName) {

      Arguments.checkNotNull(nodeObjectRecordName, "nodeObjectRecordName");

      this.nodeObjectRecordName = nodeObjectRecordName;
      return this;
    }

    public Builder setNodeObjectRecordName(final CsObjectRecordName nodeObjectRecordName) {

      return setNodeObjectRecordName(Optional.of(nodeObjectRecordName));
    }

    public Optional<CsObjectRecordName> getRoutingForwardProfileObjectRecordName() {

      return routingForwardProfileObjectRecordName;
    }

    public Builder setRoutingForwardProfileObjectRecordName(final Optional<CsObjectRecordName> routingForwardProfileObjectRecordName) {

      Arguments.checkNotNull(routingForwardProfileObjectRecordName, "routingForwardProfileObjectRecordName");

      this.routingForwardProfileObjectRecordName = routingForwardProfileObjectRecordName;
      return this;
    }

    public Builder setRoutingForwardProfileObjectRecordName(final CsObjectRecordName routingForwardProfileObjectRecordName) {

      return setRoutingForwardProfileObjectRecordName(Optional.of(routingForwardProfileObjectRecordName));
    }

    public Optional<TelrtRouteEstablishType> getEstablishType() {

      return establishType;
    }

    /**
     * Unlike the fields above, this one has only the Optional form of its setter.
     */
    public Builder setEstablishType(final Optional<TelrtRouteEstablishType> establishType) {

      Arguments.checkNotNull(establishType, "establishType");

      this.establishType = establishType;
      return this;
    }

    public StringSet getAdditionalSipHeaders() {

      return additionalSipHeaders;
    }

    /**
     * Null is rejected. Pass StringSet.getEmptyInstance() to clear the set so that store() omits
     * it.
     */
    public Builder setAdditionalSipHeaders(final StringSet additionalSipHeaders) {

      Arguments.checkNotNull(additionalSipHeaders, "additionalSipHeaders");

      this.additionalSipHeaders = additionalSipHeaders;
      return this;
    }

    public StringSet getParallelCalls() {

      return parallelCalls;
    }

    public Builder setParallelCalls(final StringSet parallelCalls) {

      Arguments.checkNotNull(parallelCalls, "parallelCalls");

      this.parallelCalls = parallelCalls;
      return this;
    }

    public String getParallelCallsDirectoryObjectRecordName() {

      return parallelCallsDirectoryObjectRecordName;
    }

    /**
     * Null is rejected. An empty string clears the value so that store() omits it.
     */
    public Builder setParallelCallsDirectoryObjectRecordName(final String parallelCallsDirectoryObjectRecordName) {

      Arguments.checkNotNull(parallelCallsDirectoryObjectRecordName, "parallelCallsDirectoryObjectRecordName");

      this.parallelCallsDirectoryObjectRecordName = parallelCallsDirectoryObjectRecordName;
      return this;
    }

    /**
     * Every call creates a new instance. The builder stays usable and can be changed and built
     * again.
     */
    public RestrtRouteSvProbeResult build() {

      return new RestrtRouteSvProbeResult(this);
    }

    /**
     * Returns a store that represents this object.
     *
     * @return the store
     */
    public Store store() {

      // A temporary instance is built first so the serialization logic lives in one place.
      return build().store();
    }

    @Override
    public int hashCode() {

      // Each call builds a new instance, so the outer class's hash cache never carries over
      // between calls. Because both hashCode and equals go through build(), they stay consistent
      // with each other.
      return build().hashCode();
    }

    @Override
    public boolean equals(final Object obj) {

      if (this == obj) {
        return true;
      }

      if (!(obj instanceof Builder)) {
        return false;
      }
      final Builder other = (Builder) obj;

      // Two builders are equal exactly when the instances they would build are equal.
      return build().equals(other.build());
    }

    @Override
    public String toString() {

      // The text is the same as that of the instance the builder would build now.
      return build().toString();
    }
  }

  /**
   * Keys for fields stored as single values. Each name is the address string in the store, so
   * renaming one would stop stores written before the rename from restoring that field.
   */
  private static enum Values implements StoreField {

    HTTP_CLIENT_STATE("httpClientState"),
    HTTP_STATUS_CODE("httpStatusCode"),
    QUERY_RESULT_TYPE("queryResultType"),
    REJECT_REASON("rejectReason"),
    NODE_OBJECT_RECORD_NAME("nodeObjectRecordName"),
    ROUTING_FORWARD_PROFILE_OBJECT_RECORD_NAME("routingForwardProfileObjectRecordName"),
    ESTABLISH_TYPE("establishType"),
    PARALLEL_CALLS_DIRECTORY_OBJECT_RECORD_NAME("parallelCallsDirectoryObjectRecordName");

    private final StoreAddress address;

    /**
     * The address string is turned into a StoreAddress once, when the enum constant is created.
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
   * Keys for fields stored as nested stores: the TelAddresses and both string sets. Restore reads
   * them with store.getStore, not getValue.
   */
  private static enum Stores implements StoreField {

    SOURCE_TEL_ADDRESS("sourceTelAddress"),
    DESTINATION_TEL_ADDRESS("destinationTelAddress"),
    ASSERTED_TEL_ADDRESS("assertedTelAddress"),
    FIRST_REDIRECT_TEL_ADDRESS("firstRedirectTelAddress"),
    LAST_REDIRECT_TEL_ADDRESS("lastRedirectTelAddress"),
    TRANSFERRER_TEL_ADDRESS("transferrerTelAddress"),
    ELIN_TEL_ADDRESS("elinTelAddress"),
    ADDITIONAL_SIP_HEADERS("additionalSipHeaders"),
    PARALLEL_CALLS("parallelCalls");

    private final StoreAddress address;

    /**
     * Built the same way as in Values, so the two enums differ only in which store accessor uses
     * their keys.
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
