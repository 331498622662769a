package de.galberex.xzwo.siprt;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * Configurable attributes of a {@link SiprtRoute}.
 * <p>
 * This object is immutable. To change values use {@link #newBuilder()}.
 */
public final class SiprtOptions {

  /**
   * Returns the shared default instance.
   *
   * @return the shared default instance of {@link SiprtOptions}
   */
  public static SiprtOptions getDefaultInstance() {

    return DEFAULT_INSTANCE;
  }

  /**
   * Restores an instance from given store.
   *
   * @param store the store
   * @return the restored instance
   */
  public static SiprtOptions restore(final Store store) {

    return Builder.restore(store).build();
  }

  private SiprtOptions(final Builder builder) {

    Arguments.checkNotNull(builder, "builder");

    this.backendRouteName = builder.backendRouteName;
    // The store of unrecognized keys is kept so that storing again writes them back unchanged.
    this.unknownOptions = builder.unknownOptions;
  }

  /**
   * Returns an optional name of the route for resolution of proxy-internal backend calls, or absent.
   *
   * @return the backend route name
   */
  public Optional<CsObjectRecordName> getBackendRouteName() {

    return backendRouteName;
  }

  /**
   * Returns the unrecognizable options.
   *
   * @return the unrecognizable options
   */
  public Store getUnknownOptions() {

    return unknownOptions;
  }

  /**
   * Returns a {@link Store} representation of this object.
   *
   * @return this object as a {@link Store} object
   */
  public Store store() {

    final Store.Builder storeBuilder = Store.Builder.newInstance();

    if (backendRouteName.isPresent()) {
      storeBuilder.setValue(Values.BACKEND_ROUTE_NAME.getAddress(), backendRouteName.get());
    }

    // Unknown options are merged after the known value, so the round trip keeps keys this class
    // does not understand.
    storeBuilder.merge(unknownOptions, true);

    return storeBuilder.build();
  }

  /**
   * Returns a builder containing the attributes of this instance.
   *
   * @return a builder copied from this instance
   */
  public Builder newBuilder() {

    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {

    // Lazily cached hash; 0 means not yet computed, so a hash that truly is 0 is computed again on
    // each call, which is harmless.
    int result = hash;

    if (result == 0) {

      final int prime = 31;
      result = 1;
      result = prime * result + backendRouteName.hashCode();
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
    if (!(obj instanceof SiprtOptions)) {
      return false;
    }

    final SiprtOptions other = (SiprtOptions) obj;

    // Shortcut: when both hashes are already cached and differ, the objects cannot be equal.
    if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
      return false;
    }

    if (!backendRouteName.equals(other.backendRouteName)) {
      return false;
    }

    if (!unknownOptions.equals(other.unknownOptions)) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {

    return store().toString();
  }

  /**
   * Builder of {@link SiprtOptions}.
   */
  public static final class Builder {

    /**
     * Returns a new builder object with default settings.
     *
     * @return the builder object
     */
    public static Builder newInstance() {

      return new Builder();
    }

    /**
     * Returns a new builder object with attributes set to given instance.
     *
     * @param source the instance to copy attribute values from
     * @return the builder object
     */
    public static Builder copyOf(final SiprtOptions source) {

      return new Builder(source);
    }

    /**
     * Returns a new builder object from given store.
     *
     * @param store the store
     * @return the builder object
     */
    public static Builder restore(final Store store) {

      Arguments.checkNotNull(store, "store");

      final Builder builder = Builder.newInstance();

      // Unknown options start as the whole store with every known value and store address removed,
      // so only unrecognized entries remain.
      final Store.Builder unknownOptionsBuilder = store.newBuilder();
      for (final StoreField field : Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }
      // Stores has no constants, so this loop currently does nothing.
      for (final StoreField field : Stores.values()) {
        unknownOptionsBuilder.delStore(field.getAddress());
      }

      // A missing or unparsable value yields absent and leaves the default absent name in place.
      final Optional<CsObjectRecordName> backendRouteNameValue = CsObjectRecordName.fromString(
          store.getValue(Values.BACKEND_ROUTE_NAME.getAddress()));
      if (backendRouteNameValue.isPresent()) {
        builder.setBackendRouteName(backendRouteNameValue);
      }

      builder.setUnknownOptions(unknownOptionsBuilder.build());

      return builder;
    }
    /**
     * Defaults are set by the no-argument constructor: absent name and empty store.
     */
    private Optional<CsObjectRecordName> backendRouteName;
    private Store unknownOptions;

    private Builder() {

      backendRouteName = Optional.empty();
      unknownOptions = Store.getEmptyInstance();
    }

    private Builder(final SiprtOptions source) {

      Arguments.checkNotNull(source, "source");

      this.backendRouteName = source.backendRouteName;
      this.unknownOptions = source.unknownOptions;
    }

    /**
     * Returns an optional name of the route for resolution of proxy-internal backend calls, or absent.
     *
     * @return the backend route name
     */
    public Optional<CsObjectRecordName> getBackendRouteName() {

      return backendRouteName;
    }

    /**
     * Sets the name of the route for resolution of proxy-internal backend calls.
     *
     * @param backendRouteName the backend route name
     * @return this builder
     */
    public Builder setBackendRouteName(final Optional<CsObjectRecordName> backendRouteName) {

      Arguments.checkNotNull(backendRouteName, "backendRouteName");

      this.backendRouteName = backendRouteName;

      return this;
    }

    /**
     * Sets the name of the route for resolution of proxy-internal backend calls.
     *
     * @param backendRouteName the backend route name
     * @return this builder
     */
    public Builder setBackendRouteName(final CsObjectRecordName backendRouteName) {

      return setBackendRouteName(Optional.of(backendRouteName));
    }

    /**
     * Sets the name of the route for resolution of proxy-internal backend calls.
     *
     * @param backendRouteName the backend route name
     * @return this builder
     */
    public Builder setBackendRouteName(final String backendRouteName) {

      return setBackendRouteName(CsObjectRecordName.newInstance(backendRouteName));
    }

    /**
     * Returns the unrecognizable options.
     *
     * @return the unrecognizable options
     */
    public Store getUnknownOptions() {

      return unknownOptions;
    }

    /**
     * Sets the unrecognizable options.
     *
     * @param unknownOptions the unrecognizable options
     * @return this builder
     */
    public Builder setUnknownOptions(final Store unknownOptions) {

      Arguments.checkNotNull(unknownOptions, "unknownOptions");

      this.unknownOptions = unknownOptions;

      return this;
    }

    /**
     * Returns an {@link SiprtOptions} instance with attributes set in this builder.
     *
     * @return the built instance
     */
    public SiprtOptions build() {

      return new SiprtOptions(this);
    }

    /**
     * Returns a {@link Store} representation of the object to be built.
     *
     * @return the built store
     */
    public Store store() {

      return build().store();
    }

    /**
     * Hash and equality of builders go through build, so two builders are equal exactly when the
     * options they would build are equal.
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

      return build().equals(other.build());
    }

    @Override
    public String toString() {

      return build().toString();
    }
  }

  private enum Values implements StoreField {
    BACKEND_ROUTE_NAME("backendRouteName");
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

  /**
   * Known nested store addresses; there are none yet, but restore already strips any listed here
   * from the unknown options.
   */
  private enum Stores implements StoreField {;
    private final StoreAddress address;

    private Stores(final String address) {

      Arguments.checkNotNull(address, "address");

      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {

      return address;
    }
  }
  /**
   * Declared after the nested enums and fields; it is built on the first getDefaultInstance call,
   * after class initialization.
   */
  private static final SiprtOptions DEFAULT_INSTANCE = new SiprtOptions(Builder.newInstance());
  private final Optional<CsObjectRecordName> backendRouteName;
  private final Store unknownOptions;
  private int hash;
}
