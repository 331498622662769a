/*
 * Holds five optional settings, a flag set and a Store of unrecognised entries, and converts them
 * to and from a Store. Builder.restore parses each known key with the matching fromString or
 * PbFlagSet.parseOptional and keeps the remaining keys as unknown options; build copies the
 * builder's fields into an immutable instance. store writes present fields and a non-empty flag
 * set, then merges the unknown options, so unrecognised entries survive a restore followed by
 * store. Flag sets pass through setNotifyStatusFlags, which normalizes their known flags, on both
 * the restore path and the direct setter path. The Builder's hashCode, equals and toString build
 * an instance each time and delegate to it.
 */
package de.galberex.xzwo.restrt;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.pb.PbFlagSet;

/**
 * The settings of a REST route supervisor: the HTTP client and request type of its requests, the
 * routing type, how servers are accessed, the route result when no server answers and which
 * call states are notified. Stored entries this class does not know are kept in unknownOptions.
 */
public final class RestrtOptions {

  /**
   * Built from a fresh builder, so it carries every builder default.
   */
  private static final RestrtOptions DEFAULT_INSTANCE = new RestrtOptions(Builder.newInstance());

  public static RestrtOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * A shortcut for Builder.restore followed by build; missing entries keep the builder defaults.
   */
  public static RestrtOptions restore(final Store store) {
    return Builder.restore(store).build();
  }

  /**
   * Each optional field is empty until set, and an empty one is left out of the stored form.
   */
  private final Optional<CsObjectRecordName> httpClientName;
  private final Optional<HttpRequestTypeRestrtOptionsSpecific> httpRequestType;
  private final Optional<RestrtRoutingType> routingType;
  private final Optional<RestrtServerAccessType> serverAccessType;
  private final Optional<RestrtNoServerRouteResult> noServerRouteResult;
  /**
   * Never null; empty by default, and an empty set is not written by store.
   */
  private final PbFlagSet<RestrtNotifyStatusFlag> notifyStatusFlags;

  /** Options from the store that are not known here */
  private final Store unknownOptions;

  /**
   * Cached hash code; 0 means not computed yet, so a hash that really comes out as 0 is recomputed
   * on each call.
   */
  private int hash;

  private RestrtOptions(final Builder builder) {
    Arguments.checkNotNull(builder, "builder");
    httpClientName = builder.httpClientName;
    httpRequestType = builder.httpRequestType;
    routingType = builder.routingType;
    serverAccessType = builder.serverAccessType;
    noServerRouteResult = builder.noServerRouteResult;
    notifyStatusFlags = builder.notifyStatusFlags;
    // Taken by reference, so the flags here are the normalized set the builder holds.
    unknownOptions = builder.unknownOptions;
  }

  public Optional<CsObjectRecordName> getHttpClientName() {
    return httpClientName;
  }

  public Optional<HttpRequestTypeRestrtOptionsSpecific> getHttpRequestType() {
    return httpRequestType;
  }

  public Optional<RestrtRoutingType> getRoutingType() {
    return routingType;
  }

  public Optional<RestrtServerAccessType> getServerAccessType() {
    return serverAccessType;
  }

  public Optional<RestrtNoServerRouteResult> getNoServerRouteResult() {
    return noServerRouteResult;
  }

  public PbFlagSet<RestrtNotifyStatusFlag> getNotifyStatusFlags() {
    return notifyStatusFlags;
  }

  public Store getUnknownOptions() {
    return unknownOptions;
  }

  /**
   * Optional fields are written only when present and the flags only when not empty. No
   * field has a default or holds private data, so neither argument changes the result.
   */
  public Store store(final boolean includeDefaults, final boolean includePrivateData) {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    // E.g. an instance with only routingType set and no flags gives a store holding the
    // routingType entry plus the unknown options.
    if (httpClientName.isPresent()) {
      storeBuilder.setValue(Values.HTTP_CLIENT_NAME.getAddress(), httpClientName.get());
    }
    if (httpRequestType.isPresent()) {
      storeBuilder.setValue(Values.HTTP_REQUEST_TYPE.getAddress(), httpRequestType.get());
    }
    if (routingType.isPresent()) {
      storeBuilder.setValue(Values.ROUTING_TYPE.getAddress(), routingType.get());
    }
    if (serverAccessType.isPresent()) {
      storeBuilder.setValue(Values.SERVER_ACCESS_TYPE.getAddress(), serverAccessType.get());
    }
    if (noServerRouteResult.isPresent()) {
      storeBuilder.setValue(Values.NO_SERVER_ROUTE_RESULT.getAddress(), noServerRouteResult.get());
    }
    if (!notifyStatusFlags.isEmpty()) {
      // The flag set itself is handed to setValue, not a text form built here.
      storeBuilder.setValue(Values.NOTIFY_STATUS_FLAGS.getAddress(), notifyStatusFlags);
    }
    // Unknown options are merged last, after every known field has been written.
    storeBuilder.merge(unknownOptions, true);
    return storeBuilder.build();
  }

  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    int result = hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + httpClientName.hashCode();
      result = prime * result + httpRequestType.hashCode();
      result = prime * result + routingType.hashCode();
      result = prime * result + serverAccessType.hashCode();
      result = prime * result + noServerRouteResult.hashCode();
      // Combines the fields in the same order that equals compares them, with 31 as multiplier.
      result = prime * result + notifyStatusFlags.hashCode();
      result = prime * result + unknownOptions.hashCode();
      hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof RestrtOptions)) {
      return false;
    }
    final RestrtOptions other = (RestrtOptions) obj;
    // Cached hashes are compared only when both were computed; since equal objects hash alike, two
    // different nonzero hashes settle inequality without comparing fields.
    if (hash != 0 && other.hash != 0 && hash != other.hash) {
      return false;
    }
    if (!httpClientName.equals(other.httpClientName)) {
      return false;
    }
    if (!httpRequestType.equals(other.httpRequestType)) {
      return false;
    }
    if (!routingType.equals(other.routingType)) {
      return false;
    }
    if (!serverAccessType.equals(other.serverAccessType)) {
      return false;
    }
    if (!noServerRouteResult.equals(other.noServerRouteResult)) {
      return false;
    }
    if (!notifyStatusFlags.equals(other.notifyStatusFlags)) {
      return false;
    }
    if (!unknownOptions.equals(other.unknownOptions)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // Both arguments are false, giving the plain stored text with the unknown options.
    return store(false, false).toString();
  }

  /**
   * Store keys of the known fields; restore deletes every key listed here from the unknown
   * options, so a new field needs a constant here or its key would also be kept as an unknown
   * option.
   */
  private enum Values implements StoreField {
    HTTP_CLIENT_NAME("httpClientName"),
    HTTP_REQUEST_TYPE("httpRequestType"),
    ROUTING_TYPE("routingType"),
    SERVER_ACCESS_TYPE("serverAccessType"),
    NO_SERVER_ROUTE_RESULT("noServerRouteResult"),
    NOTIFY_STATUS_FLAGS("notifyStatusFlags");

    private final StoreAddress address;

    private Values(final String address) {
      Arguments.checkNotNull(address, "address");
      // Each address is made once per constant and shared by store and restore.
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }
  }

  public static final class Builder {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(final RestrtOptions source) {
      return new Builder(source);
    }

    /**
     * Starts from a copy of the whole store and removes every known key, so only the
     * unrecognised entries remain as unknown options. A missing or unparsable entry leaves
     * the builder default in place.
     */
    public static Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");
      final Builder builder = newInstance();

      final Store.Builder unknownOptionsBuilder = store.newBuilder();
      for (final StoreField field : Values.values()) {
        // E.g. a store with routingType and one extra key keeps only the extra key here. A known
        // key whose value fails to parse is removed too and never set below, so store does not
        // write it back.
        unknownOptionsBuilder.delValue(field.getAddress());
      }

      final Optional<CsObjectRecordName> httpClientName = CsObjectRecordName.fromString(store.getValue(Values.HTTP_CLIENT_NAME.getAddress()));
      if (httpClientName.isPresent()) {
        // Hands over the Optional, unlike the fields below, which unwrap the value; either way the
        // field becomes present.
        builder.setHttpClientName(httpClientName);
      }
      final Optional<HttpRequestTypeRestrtOptionsSpecific> httpRequestType = HttpRequestTypeRestrtOptionsSpecific.fromString(store.getValue(Values.HTTP_REQUEST_TYPE.getAddress()));
      if (httpRequestType.isPresent()) {
        builder.setHttpRequestType(httpRequestType.get());
      }
      final Optional<RestrtRoutingType> routingType = RestrtRoutingType.fromString(store.getValue(Values.ROUTING_TYPE.getAddress()));
      if (routingType.isPresent()) {
        builder.setRoutingType(routingType.get());
      }
      final Optional<RestrtServerAccessType> serverAccessType = RestrtServerAccessType.fromString(store.getValue(Values.SERVER_ACCESS_TYPE.getAddress()));
      if (serverAccessType.isPresent()) {
        builder.setServerAccessType(serverAccessType.get());
      }
      final Optional<RestrtNoServerRouteResult> noServerRouteResult = RestrtNoServerRouteResult.fromString(store.getValue(Values.NO_SERVER_ROUTE_RESULT.getAddress()));
      if (noServerRouteResult.isPresent()) {
        builder.setNoServerRouteResult(noServerRouteResult.get());
      }
      // Parsed against the values of RestrtNotifyStatusFlag; when parsing gives nothing, the flags
      // stay the empty default.
      final Optional<PbFlagSet<RestrtNotifyStatusFlag>> notifyStatusFlags = PbFlagSet.parseOptional(store.getValue(Values.NOTIFY_STATUS_FLAGS.getAddress()), RestrtNotifyStatusFlag.values(), RestrtNotifyStatusFlag.class);
      if (notifyStatusFlags.isPresent()) {
        // Goes through the setter, so restored flags are normalized like directly set ones.
        builder.setNotifyStatusFlags(notifyStatusFlags.get());
      }

      // Last step: the builder keeps only the entries that no known field claimed.
      builder.setUnknownOptions(unknownOptionsBuilder.build());
      return builder;
    }

    private Optional<CsObjectRecordName> httpClientName = Optional.empty();
    private Optional<HttpRequestTypeRestrtOptionsSpecific> httpRequestType = Optional.empty();
    private Optional<RestrtRoutingType> routingType = Optional.empty();
    private Optional<RestrtServerAccessType> serverAccessType = Optional.empty();
    private Optional<RestrtNoServerRouteResult> noServerRouteResult = Optional.empty();
    /**
     * Defaults of a fresh builder, and so of DEFAULT_INSTANCE: every optional empty, no flags and
     * no unknown options.
     */
    private PbFlagSet<RestrtNotifyStatusFlag> notifyStatusFlags = PbFlagSet.getEmptyInstance();
    private Store unknownOptions = Store.getEmptyInstance();

    private Builder() {
    }

    private Builder(final RestrtOptions source) {
      Arguments.checkNotNull(source, "source");
      httpClientName = source.httpClientName;
      httpRequestType = source.httpRequestType;
      routingType = source.routingType;
      serverAccessType = source.serverAccessType;
      noServerRouteResult = source.noServerRouteResult;
      // Taken as they are; they were normalized when set on the source's builder, or are the empty
      // default.
      notifyStatusFlags = source.notifyStatusFlags;
      unknownOptions = source.unknownOptions;
    }

    public Optional<CsObjectRecordName> getHttpClientName() {
      return httpClientName;
    }

    public Builder setHttpClientName(final Optional<CsObjectRecordName> httpClientName) {
      // Null is rejected; pass Optional.empty() to clear the name.
      Arguments.checkNotNull(httpClientName, "httpClientName");
      this.httpClientName = httpClientName;
      return this;
    }

    /**
     * Wraps a present name; only the Optional overload can clear it.
     */
    public Builder setHttpClientName(final CsObjectRecordName httpClientName) {
      return setHttpClientName(Optional.of(httpClientName));
    }

    public Builder setHttpClientName(final String httpClientName) {
      // The text becomes a CsObjectRecordName through newInstance and is then stored as present.
      return setHttpClientName(CsObjectRecordName.newInstance(httpClientName));
    }

    public Optional<HttpRequestTypeRestrtOptionsSpecific> getHttpRequestType() {
      return httpRequestType;
    }

    public Builder setHttpRequestType(final Optional<HttpRequestTypeRestrtOptionsSpecific> httpRequestType) {
      Arguments.checkNotNull(httpRequestType, "httpRequestType");
      this.httpRequestType = httpRequestType;
      return this;
    }

    public Builder setHttpRequestType(final HttpRequestTypeRestrtOptionsSpecific httpRequestType) {
      // Wraps the type as present; the Optional overload clears it.
      return setHttpRequestType(Optional.of(httpRequestType));
    }

    public Optional<RestrtRoutingType> getRoutingType() {
      return routingType;
    }

    public Builder setRoutingType(final Optional<RestrtRoutingType> routingType) {
      Arguments.checkNotNull(routingType, "routingType");
      this.routingType = routingType;
      return this;
    }

    public Builder setRoutingType(final RestrtRoutingType routingType) {
      return setRoutingType(Optional.of(routingType));
    }

    public Optional<RestrtServerAccessType> getServerAccessType() {
      return serverAccessType;
    }

    public Builder setServerAccessType(final Optional<RestrtServerAccessType> serverAccessType) {
      Arguments.checkNotNull(serverAccessType, "serverAccessType");
      this.serverAccessType = serverAccessType;
      return this;
    }

    public Builder setServerAccessType(final RestrtServerAccessType serverAccessType) {
      return setServerAccessType(Optional.of(serverAccessType));
    }

    public Optional<RestrtNoServerRouteResult> getNoServerRouteResult() {
      return noServerRouteResult;
    }

    public Builder setNoServerRouteResult(final Optional<RestrtNoServerRouteResult> noServerRouteResult) {
      Arguments.checkNotNull(noServerRouteResult, "noServerRouteResult");
      this.noServerRouteResult = noServerRouteResult;
      return this;
    }

    public Builder setNoServerRouteResult(final RestrtNoServerRouteResult noServerRouteResult) {
      return setNoServerRouteResult(Optional.of(noServerRouteResult));
    }

    public PbFlagSet<RestrtNotifyStatusFlag> getNotifyStatusFlags() {
      return notifyStatusFlags;
    }

    public Builder setNotifyStatusFlags(final PbFlagSet<RestrtNotifyStatusFlag> notifyStatusFlags) {
      Arguments.checkNotNull(notifyStatusFlags, "notifyStatusFlags");
      // The known flags are normalized, so equal settings give equal sets.
      this.notifyStatusFlags = notifyStatusFlags.setKnownFlags(RestrtNotifyStatusFlag.normalize(notifyStatusFlags.getKnownFlags()));
      return this;
    }

    public Builder setNotifyStatusFlags(final Iterable<RestrtNotifyStatusFlag> notifyStatusFlags) {
      // Wraps the flags with PbFlagSet.of and normalizes them through the overload above.
      return setNotifyStatusFlags(PbFlagSet.of(notifyStatusFlags));
    }

    public Store getUnknownOptions() {
      return unknownOptions;
    }

    public Builder setUnknownOptions(final Store unknownOptions) {
      Arguments.checkNotNull(unknownOptions, "unknownOptions");
      // Restore fills this with the entries left after the known keys were deleted.
      this.unknownOptions = unknownOptions;
      return this;
    }

    public RestrtOptions build() {
      return new RestrtOptions(this);
    }

    public Store store(final boolean includeDefaults, final boolean includePrivateData) {
      // Stores a throwaway instance, so the builder itself is not changed.
      return build().store(includeDefaults, includePrivateData);
    }

    /**
     * Hash and equality are those of a freshly built instance, so they change whenever the
     * builder is changed.
     */
    @Override
    public int hashCode() {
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
      // Builders with the same field values are equal however they were filled, since freshly
      // built instances are compared.
      return build().equals(other.build());
    }

    @Override
    public String toString() {
      // The text of a freshly built instance, its store(false, false) form.
      return build().toString();
    }
  }
}
