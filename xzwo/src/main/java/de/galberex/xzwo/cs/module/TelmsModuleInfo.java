package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Information of module {@code telms}.
 */
public final class TelmsModuleInfo {

  /**
   * Returns default instance of {@code telms.info}
   *
   * @return default instance, not {@code null}.
   */
  public static TelmsModuleInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Built once at class load with an empty unknown-options store.
   */
  private static final TelmsModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

  /**
   * Restores an instance of {@code telms.info} from {@code store}.
   *
   * @param store a {@code Store} holding the fields of {@code telms.info}, must not be {@code
   *     null}.
   * @return instance, not {@code null}.
   */
  public static TelmsModuleInfo restore(Store store) {
    return Builder.restore(store).build();
  }

  /**
   * Builder for creating instances of type {@code telms.info}.
   */
  public static final class Builder {

    /**
     * Creates an empty builder for creating instances of {@code telms.info}.
     *
     * @return builder, not {@code null}.
     */
    public static Builder newInstance() {
      return new Builder();
    }

    /**
     * Creates a builder for creating instances of {@code telms.info} with the values of {@code
     * source} as initial values.
     *
     * @return builder, not {@code null}.
     */
    public static Builder copyOf(TelmsModuleInfo source) {
      return new Builder(source);
    }

    /**
     * Creates a builder for creating instances of {@code telms.info} with the values from {@code
     * store} as initial values.
     *
     * @param store a {@code Store} holding the fields of {@code telms.info}, must not be {@code
     *     null}.
     * @return builder, not {@code null}.
     */
    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");
      Builder builder = newInstance();

      // Copies the full input; only addresses named in Values and Stores would be removed.
      Store.Builder unknownOptionsBuilder = store.newBuilder();
      // Both enums are empty, so these loops leave the copy unchanged.
      for (Values field : Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }
      for (Stores field : Stores.values()) {
        unknownOptionsBuilder.delStore(field.getAddress());
      }
      builder.setUnknownOptions(unknownOptionsBuilder.build());
      return builder;
    }

    /**
     * Empty by default, so a fresh builder builds an instance equal to the default instance.
     */
    private Store unknownOptions = Store.getEmptyInstance();

    private Builder() {
      super();
    }

    private Builder(TelmsModuleInfo source) {
      super();
      Arguments.checkNotNull(source, "source");
      // Shares the Store reference with source, which later setter calls on this builder leave
      // alone.
      this.unknownOptions = source.unknownOptions;
    }

    /**
     * Returns the value of field {@code unknownOptions}.
     *
     * @return field value, not {@code null}.
     */
    public Store getUnknownOptions() {
      return unknownOptions;
    }

    /**
     * Sets the value of field {@code unknownOptions}.
     *
     * @param unknownOptions the new field value, must not be {@code null}.
     * @return this object.
     */
    public Builder setUnknownOptions(Store unknownOptions) {
      Arguments.checkNotNull(unknownOptions, "unknownOptions");
      this.unknownOptions = unknownOptions;
      return this;
    }

    /**
     * Constructs an instance of {@code telms.info} with the current values of this builder as field
     * values.
     *
     * @return built instance, not {@code null}.
     */
    public TelmsModuleInfo build() {
      return new TelmsModuleInfo(this);
    }

    /**
     * Returns the current values of this builder as {@code Store} object.
     *
     * @return a Store, not {@code null}.
     */
    public Store store() {
      return build().store();
    }

    @Override
    public int hashCode() {
      // Recomputed from a freshly built instance, so the value follows later mutations of the
      // builder.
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
      // Equality is judged on the built instances, not on builder identity.
      return build().equals(other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }
  }

  private final Store unknownOptions;

  /**
   * Lazily cached hash, where 0 means not yet computed.
   */
  private int hash;

  private TelmsModuleInfo(Builder builder) {
    super();
    Arguments.checkNotNull(builder, "builder");
    this.unknownOptions = builder.unknownOptions;
  }

  /**
   * Returns the value of field {@code unknownOptions}.
   *
   * @return field value, not {@code null}.
   */
  public Store getUnknownOptions() {
    return unknownOptions;
  }

  /**
   * Returns a Store representation of this object.
   *
   * @return a Store, not {@code null}.
   */
  public Store store() {
    Store.Builder storeBuilder = Store.Builder.newInstance();

    // Writes only unknownOptions, so store() reproduces the content that restore was given.
    storeBuilder.merge(unknownOptions, true);

    return storeBuilder.build();
  }

  /**
   * Returns a builder using this object as source for its field values.
   *
   * @return a builder, not {@code null}.
   */
  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    int result = hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      // The result is 31 + unknownOptions.hashCode(); for example, a store hash of 3 gives 34.
      result = prime * result + unknownOptions.hashCode();
      hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof TelmsModuleInfo)) {
      return false;
    }
    final TelmsModuleInfo other = (TelmsModuleInfo) obj;
    // Exits early only when both cached hashes are present and differ.
    if (hash != 0 && other.hash != 0 && hash != other.hash) {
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
   * {@code StoreField} implementation providing access to values of {@code TelmsModuleInfo}.
   */
  @SuppressWarnings("MutableConstantField")
  public enum Values implements StoreField {

    /**
     * An empty list, so every restored entry counts as unknown.
     */
    ;

    private final StoreAddress address;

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
   * {@code StoreField} implementation providing access to stores of {@code TelmsModuleInfo}.
   */
  @SuppressWarnings("MutableConstantField")
  public enum Stores implements StoreField {

    ;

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
}
