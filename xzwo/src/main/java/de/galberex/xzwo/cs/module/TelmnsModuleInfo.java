package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Information of module {@code telmns}.
 */
public final class TelmnsModuleInfo {

  /**
   * Returns default instance of {@code telmns.info}
   *
   * @return default instance, not {@code null}.
   */
  public static TelmnsModuleInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Built once at class load from an empty builder, so the default carries only an empty
   * unknown-options store.
   */
  private static final TelmnsModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

  /**
   * Restores an instance of {@code telmns.info} from {@code store}.
   *
   * @param store a {@code Store} holding the fields of {@code telmns.info}, must not be {@code
   *     null}.
   * @return instance, not {@code null}.
   */
  public static TelmnsModuleInfo restore(Store store) {
    return Builder.restore(store).build();
  }

  /**
   * Builder for creating instances of type {@code telmns.info}.
   */
  public static final class Builder {

    /**
     * Creates an empty builder for creating instances of {@code telmns.info}.
     *
     * @return builder, not {@code null}.
     */
    public static Builder newInstance() {
      return new Builder();
    }

    /**
     * Creates a builder for creating instances of {@code telmns.info} with the values of {@code
     * source} as initial values.
     *
     * @return builder, not {@code null}.
     */
    public static Builder copyOf(TelmnsModuleInfo source) {
      return new Builder(source);
    }

    /**
     * Creates a builder for creating instances of {@code telmns.info} with the values from {@code
     * store} as initial values.
     *
     * @param store a {@code Store} holding the fields of {@code telmns.info}, must not be {@code
     *     null}.
     * @return builder, not {@code null}.
     */
    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");
      Builder builder = newInstance();

      // Starts from a copy of the whole input so unmapped entries are carried through into
      // unknownOptions.
      Store.Builder unknownOptionsBuilder = store.newBuilder();
      // Values has no constants, so nothing is removed and the whole input becomes unknownOptions.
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
     * Starting as the empty store makes a builder with nothing set equal to the default instance.
     */
    private Store unknownOptions = Store.getEmptyInstance();

    private Builder() {
      super();
    }

    private Builder(TelmnsModuleInfo source) {
      super();
      Arguments.checkNotNull(source, "source");
      // Shares the same Store reference; replacing it on this builder does not affect source.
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
     * Constructs an instance of {@code telmns.info} with the current values of this builder as
     * field values.
     *
     * @return built instance, not {@code null}.
     */
    public TelmnsModuleInfo build() {
      return new TelmnsModuleInfo(this);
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
      // The hash is derived from a freshly built instance, so it changes whenever the builder is
      // mutated.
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
      return build().equals(other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }
  }

  private final Store unknownOptions;

  /**
   * Lazily cached hash; 0 means it has not been computed yet, and a real value of 0 is recomputed
   * on every call.
   */
  private int hash;

  private TelmnsModuleInfo(Builder builder) {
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

    // The output holds only the unknown options, so restoring and then storing gives back the same
    // content.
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
      // The result is 31 + unknownOptions.hashCode(); for example, a store hash of 2 gives 33.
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

    if (!(obj instanceof TelmnsModuleInfo)) {
      return false;
    }
    final TelmnsModuleInfo other = (TelmnsModuleInfo) obj;
    // Exits early only when both cached hashes are set and differ, which rules out equality.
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
   * {@code StoreField} implementation providing access to values of {@code TelmnsModuleInfo}.
   */
  @SuppressWarnings("MutableConstantField")
  public enum Values implements StoreField {

    /**
     * No known values exist, so restore keeps every entry in the input.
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
   * {@code StoreField} implementation providing access to stores of {@code TelmnsModuleInfo}.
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
