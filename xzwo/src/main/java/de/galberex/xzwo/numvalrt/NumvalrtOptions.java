/*
 * Holds the immutable settings of a number validation route and turns them to and from a Store.
 * Restore parses each known key into a Builder and keeps the remaining entries as unknown options;
 * build() copies the builder's fields into a new instance. store() writes present fields plus the
 * unknown options back, so an options object can pass through a store and restore without losing
 * foreign entries. To change one setting, call newBuilder(), change it and call build(); the
 * builder starts from the same field values. The hash is computed lazily on first use and cached
 * in the instance.
 */
package de.galberex.xzwo.numvalrt;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.pb.PbFlagSet;

/**
 * The settings of a number validation route supervisor: the HTTP client and rewrite domain of
 * the query, the query profile, which address is validated, carrier processing, line types and
 * the route result. Stored entries this class does not know are kept in unknownOptions.
 */
public final class NumvalrtOptions {

  /**
   * Built from a fresh builder, so it carries every builder default.
   */
  private static final NumvalrtOptions DEFAULT_INSTANCE = new NumvalrtOptions(Builder.newInstance());

  public static NumvalrtOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * A shortcut for Builder.restore followed by build; missing entries keep the builder defaults.
   */
  public static NumvalrtOptions restore(final Store store) {
    // A null store fails the not-null check in Builder.restore before anything is read.
    return Builder.restore(store).build();
  }

  private final Optional<CsObjectRecordName> httpClientName;
  private final Optional<CsObjectRecordName> rewriteDomainQueryName;
  private final Optional<NumvalrtProfile> profile;
  private final Optional<NumvalrtAddressType> addressType;
  private final Optional<NumvalrtCarrierProcessing> carrierProcessing;
  /**
   * Unlike the other fields this is a set and not an Optional: the empty set is the unset state.
   * store() omits it when empty, and restore then keeps the empty builder default, so the round
   * trip gives an equal set.
   */
  private final PbFlagSet<NumvalrtLineTypeFlags> lineTypeFlags;
  private final Optional<NumvalrtRouteResult> routeResult;

  /** Options from the store that are not known here */
  private final Store unknownOptions;

  /**
   * Cached hash, where 0 means not yet computed. Every field is final, so a racing recomputation
   * gives the same value. A hash that really comes out as 0 is recomputed on each call, but it
   * stays correct.
   */
  private int hash;

  /**
   * Each builder setter replaces a field reference rather than changing the held value. Later
   * builder calls therefore do not reach an instance already built from it.
   */
  private NumvalrtOptions(final Builder builder) {
    Arguments.checkNotNull(builder, "builder");
    httpClientName = builder.httpClientName;
    rewriteDomainQueryName = builder.rewriteDomainQueryName;
    profile = builder.profile;
    addressType = builder.addressType;
    carrierProcessing = builder.carrierProcessing;
    lineTypeFlags = builder.lineTypeFlags;
    routeResult = builder.routeResult;
    unknownOptions = builder.unknownOptions;
  }

  public Optional<CsObjectRecordName> getHttpClientName() {
    return httpClientName;
  }

  /**
   * Name of the rewrite domain applied to the address before it is queried.
   */
  public Optional<CsObjectRecordName> getRewriteDomainQueryName() {
    return rewriteDomainQueryName;
  }

  public Optional<NumvalrtProfile> getProfile() {
    return profile;
  }

  public Optional<NumvalrtAddressType> getAddressType() {
    return addressType;
  }

  public Optional<NumvalrtCarrierProcessing> getCarrierProcessing() {
    return carrierProcessing;
  }

  public PbFlagSet<NumvalrtLineTypeFlags> getLineTypeFlags() {
    return lineTypeFlags;
  }

  public Optional<NumvalrtRouteResult> getRouteResult() {
    return routeResult;
  }

  public Store getUnknownOptions() {
    return unknownOptions;
  }

  /**
   * Optional fields are written only when present, sets and lists only when not empty,
   * and fields with a default only when they differ from it or defaults are asked for.
   * Restore reads an omitted entry as the builder default.
   */
  public Store store(final boolean includeDefaults) {
    // Example: with only profile present and no unknown options, the result holds the single entry
    // "profile". Restoring it gives a builder whose other fields keep their empty defaults, which
    // builds an instance equal to this one.
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    if (httpClientName.isPresent()) {
      storeBuilder.setValue(Values.HTTP_CLIENT_NAME.getAddress(), httpClientName.get());
    }
    if (rewriteDomainQueryName.isPresent()) {
      storeBuilder.setValue(Values.REWRITE_DOMAIN_QUERY_NAME.getAddress(), rewriteDomainQueryName.get());
    }
    if (profile.isPresent()) {
      storeBuilder.setValue(Values.PROFILE.getAddress(), profile.get());
    }
    if (addressType.isPresent()) {
      storeBuilder.setValue(Values.ADDRESS_TYPE.getAddress(), addressType.get());
    }
    if (carrierProcessing.isPresent()) {
      storeBuilder.setValue(Values.CARRIER_PROCESSING.getAddress(), carrierProcessing.get());
    }
    if (!lineTypeFlags.isEmpty()) {
      storeBuilder.setValue(Values.LINE_TYPE_FLAGS.getAddress(), lineTypeFlags);
    }
    if (routeResult.isPresent()) {
      storeBuilder.setValue(Values.ROUTE_RESULT.getAddress(), routeResult.get());
    }
    // Unknown options are merged last, after every known field has been written.
    storeBuilder.merge(unknownOptions, true);
    return storeBuilder.build();
  }

  /**
   * The builder starts with this instance's field values, so build() on an unchanged builder gives
   * an instance equal to this one.
   */
  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    // The result is written to hash only after all eight fields have been mixed in. A concurrent
    // reader therefore sees either 0 or the finished value.
    int result = hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + httpClientName.hashCode();
      result = prime * result + rewriteDomainQueryName.hashCode();
      result = prime * result + profile.hashCode();
      result = prime * result + addressType.hashCode();
      result = prime * result + carrierProcessing.hashCode();
      result = prime * result + lineTypeFlags.hashCode();
      result = prime * result + routeResult.hashCode();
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
    if (!(obj instanceof NumvalrtOptions)) {
      return false;
    }
    final NumvalrtOptions other = (NumvalrtOptions) obj;
    // Unequal cached hashes prove inequality. When either side has not cached its hash yet, the
    // field-by-field comparison below decides.
    if (hash != 0 && other.hash != 0 && hash != other.hash) {
      return false;
    }
    if (!httpClientName.equals(other.httpClientName)) {
      return false;
    }
    if (!rewriteDomainQueryName.equals(other.rewriteDomainQueryName)) {
      return false;
    }
    if (!profile.equals(other.profile)) {
      return false;
    }
    if (!addressType.equals(other.addressType)) {
      return false;
    }
    if (!carrierProcessing.equals(other.carrierProcessing)) {
      return false;
    }
    if (!lineTypeFlags.equals(other.lineTypeFlags)) {
      return false;
    }
    if (!routeResult.equals(other.routeResult)) {
      return false;
    }
    if (!unknownOptions.equals(other.unknownOptions)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // Built from store(false), so the text shows only the present fields, a non-empty flag set and
    // the unknown entries.
    return store(false).toString();
  }

  /**
   * Each constant is one store key. Restore deletes every key listed here from the unknown
   * options, so a new field needs a constant here, a write in store() and a read in restore.
   * Without the write and the read, its entry is deleted on restore and never written back.
   */
  private enum Values implements StoreField {
    HTTP_CLIENT_NAME("httpClientName"),
    REWRITE_DOMAIN_QUERY_NAME("rewriteDomainQueryName"),
    PROFILE("profile"),
    ADDRESS_TYPE("addressType"),
    CARRIER_PROCESSING("carrierProcessing"),
    LINE_TYPE_FLAGS("lineTypeFlags"),
    ROUTE_RESULT("routeResult");

    private final StoreAddress address;

    private Values(final String address) {
      Arguments.checkNotNull(address, "address");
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

    public static Builder copyOf(final NumvalrtOptions source) {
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

      // Every known key is removed whether or not its value parses below. An unparsable entry is
      // therefore dropped from the unknown options too, and the next store() does not write it
      // back.
      final Store.Builder unknownOptionsBuilder = store.newBuilder();
      for (final StoreField field : Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }

      // fromString yields an Optional, so the Optional overload of the setter takes it directly.
      // An empty result leaves the builder's empty default in place.
      final Optional<CsObjectRecordName> httpClientName = CsObjectRecordName.fromString(store.getValue(Values.HTTP_CLIENT_NAME.getAddress()));
      if (httpClientName.isPresent()) {
        builder.setHttpClientName(httpClientName);
      }
      final Optional<CsObjectRecordName> rewriteDomainQueryName = CsObjectRecordName.fromString(store.getValue(Values.REWRITE_DOMAIN_QUERY_NAME.getAddress()));
      if (rewriteDomainQueryName.isPresent()) {
        builder.setRewriteDomainQueryName(rewriteDomainQueryName);
      }
      final Optional<NumvalrtProfile> profile = NumvalrtProfile.fromString(store.getValue(Values.PROFILE.getAddress()));
      if (profile.isPresent()) {
        builder.setProfile(profile.get());
      }
      final Optional<NumvalrtAddressType> addressType = NumvalrtAddressType.fromString(store.getValue(Values.ADDRESS_TYPE.getAddress()));
      if (addressType.isPresent()) {
        builder.setAddressType(addressType.get());
      }
      final Optional<NumvalrtCarrierProcessing> carrierProcessing = NumvalrtCarrierProcessing.fromString(store.getValue(Values.CARRIER_PROCESSING.getAddress()));
      if (carrierProcessing.isPresent()) {
        builder.setCarrierProcessing(carrierProcessing.get());
      }
      // The flag values and their class are passed so that the stored text can be mapped back to
      // NumvalrtLineTypeFlags constants. An absent or unparsable entry leaves the empty set.
      final Optional<PbFlagSet<NumvalrtLineTypeFlags>> lineTypeFlags = PbFlagSet.parseOptional(store.getValue(Values.LINE_TYPE_FLAGS.getAddress()), NumvalrtLineTypeFlags.values(), NumvalrtLineTypeFlags.class);
      if (lineTypeFlags.isPresent()) {
        builder.setLineTypeFlags(lineTypeFlags.get());
      }
      final Optional<NumvalrtRouteResult> routeResult = NumvalrtRouteResult.fromString(store.getValue(Values.ROUTE_RESULT.getAddress()));
      if (routeResult.isPresent()) {
        builder.setRouteResult(routeResult.get());
      }

      // Set after all known fields have been parsed. Together with the deletions above, this keeps
      // each key in exactly one place: a typed field or the unknown store.
      builder.setUnknownOptions(unknownOptionsBuilder.build());
      return builder;
    }

    /**
     * These initial values are the defaults of every new builder and thus of DEFAULT_INSTANCE: all
     * Optionals empty, no line type flags, no unknown options.
     */
    private Optional<CsObjectRecordName> httpClientName = Optional.empty();
    private Optional<CsObjectRecordName> rewriteDomainQueryName = Optional.empty();
    private Optional<NumvalrtProfile> profile = Optional.empty();
    private Optional<NumvalrtAddressType> addressType = Optional.empty();
    private Optional<NumvalrtCarrierProcessing> carrierProcessing = Optional.empty();
    private PbFlagSet<NumvalrtLineTypeFlags> lineTypeFlags = PbFlagSet.getEmptyInstance();
    private Optional<NumvalrtRouteResult> routeResult = Optional.empty();
    private Store unknownOptions = Store.getEmptyInstance();

    private Builder() {
    }

    /**
     * Takes the source's field references as they are. Later setter calls replace them in this
     * builder only, because no held value is changed in place.
     */
    private Builder(final NumvalrtOptions source) {
      Arguments.checkNotNull(source, "source");
      httpClientName = source.httpClientName;
      rewriteDomainQueryName = source.rewriteDomainQueryName;
      profile = source.profile;
      addressType = source.addressType;
      carrierProcessing = source.carrierProcessing;
      lineTypeFlags = source.lineTypeFlags;
      routeResult = source.routeResult;
      unknownOptions = source.unknownOptions;
    }

    public Optional<CsObjectRecordName> getHttpClientName() {
      return httpClientName;
    }

    /**
     * This is the only overload that accepts Optional.empty(), so it is the one to use to clear a
     * name that was set.
     */
    public Builder setHttpClientName(final Optional<CsObjectRecordName> httpClientName) {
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
      return setHttpClientName(CsObjectRecordName.newInstance(httpClientName));
    }

    public Optional<CsObjectRecordName> getRewriteDomainQueryName() {
      return rewriteDomainQueryName;
    }

    public Builder setRewriteDomainQueryName(final Optional<CsObjectRecordName> rewriteDomainQueryName) {
      Arguments.checkNotNull(rewriteDomainQueryName, "rewriteDomainQueryName");
      this.rewriteDomainQueryName = rewriteDomainQueryName;
      return this;
    }

    /**
     * Wraps a present name; only the Optional overload can clear it.
     */
    public Builder setRewriteDomainQueryName(final CsObjectRecordName rewriteDomainQueryName) {
      return setRewriteDomainQueryName(Optional.of(rewriteDomainQueryName));
    }

    public Builder setRewriteDomainQueryName(final String rewriteDomainQueryName) {
      return setRewriteDomainQueryName(CsObjectRecordName.newInstance(rewriteDomainQueryName));
    }

    public Optional<NumvalrtProfile> getProfile() {
      return profile;
    }

    public Builder setProfile(final Optional<NumvalrtProfile> profile) {
      Arguments.checkNotNull(profile, "profile");
      this.profile = profile;
      return this;
    }

    public Builder setProfile(final NumvalrtProfile profile) {
      return setProfile(Optional.of(profile));
    }

    public Optional<NumvalrtAddressType> getAddressType() {
      return addressType;
    }

    public Builder setAddressType(final Optional<NumvalrtAddressType> addressType) {
      Arguments.checkNotNull(addressType, "addressType");
      this.addressType = addressType;
      return this;
    }

    public Builder setAddressType(final NumvalrtAddressType addressType) {
      return setAddressType(Optional.of(addressType));
    }

    public Optional<NumvalrtCarrierProcessing> getCarrierProcessing() {
      return carrierProcessing;
    }

    public Builder setCarrierProcessing(final Optional<NumvalrtCarrierProcessing> carrierProcessing) {
      Arguments.checkNotNull(carrierProcessing, "carrierProcessing");
      this.carrierProcessing = carrierProcessing;
      return this;
    }

    public Builder setCarrierProcessing(final NumvalrtCarrierProcessing carrierProcessing) {
      return setCarrierProcessing(Optional.of(carrierProcessing));
    }

    public PbFlagSet<NumvalrtLineTypeFlags> getLineTypeFlags() {
      return lineTypeFlags;
    }

    public Builder setLineTypeFlags(final PbFlagSet<NumvalrtLineTypeFlags> lineTypeFlags) {
      Arguments.checkNotNull(lineTypeFlags, "lineTypeFlags");
      this.lineTypeFlags = lineTypeFlags;
      return this;
    }

    /**
     * Converts any Iterable of flags through PbFlagSet.of. Passing an empty iterable is the way to
     * clear the flags, which store() then omits.
     */
    public Builder setLineTypeFlags(final Iterable<NumvalrtLineTypeFlags> lineTypeFlags) {
      return setLineTypeFlags(PbFlagSet.of(lineTypeFlags));
    }

    public Optional<NumvalrtRouteResult> getRouteResult() {
      return routeResult;
    }

    public Builder setRouteResult(final Optional<NumvalrtRouteResult> routeResult) {
      Arguments.checkNotNull(routeResult, "routeResult");
      this.routeResult = routeResult;
      return this;
    }

    public Builder setRouteResult(final NumvalrtRouteResult routeResult) {
      return setRouteResult(Optional.of(routeResult));
    }

    public Store getUnknownOptions() {
      return unknownOptions;
    }

    public Builder setUnknownOptions(final Store unknownOptions) {
      Arguments.checkNotNull(unknownOptions, "unknownOptions");
      this.unknownOptions = unknownOptions;
      return this;
    }

    /**
     * Each call returns a new instance with its own uncached hash. The builder stays usable and
     * can build again after further changes.
     */
    public NumvalrtOptions build() {
      return new NumvalrtOptions(this);
    }

    public Store store(final boolean includeDefaults) {
      return build().store(includeDefaults);
    }

    /**
     * Hash and equality are those of a freshly built instance, so they change whenever the
     * builder is changed.
     */
    @Override
    public int hashCode() {
      // Each call builds a fresh instance and computes its hash from all fields, because the cache
      // lives in the built instance and is discarded.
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
      // Two builders with equal field values are equal even when they are different objects or
      // were filled in a different order.
      return build().equals(other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }
  }
}
