package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Configuration of module {@code telms}.
 */
public final class TelmsModuleConfig {

  /**
   * Returns default instance of {@code telms.config}
   *
   * @return default instance, not {@code null}.
   */
  public static TelmsModuleConfig getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Built once at class load; it contains only an empty unknown-options store.
   */
  private static final TelmsModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

  /**
   * Restores an instance of {@code telms.config} from {@code store}.
   *
   * @param store a {@code Store} holding the fields of {@code telms.config}, must not be {@code
   *     null}.
   * @return instance, not {@code null}.
   */
  public static TelmsModuleConfig restore(Store store) {
    return Builder.restore(store).build();
  }

  /**
   * Builder for creating instances of type {@code telms.config}.
   */
  public static final class Builder {

    /**
     * Creates an empty builder for creating instances of {@code telms.config}.
     *
     * @return builder, not {@code null}.
     */
    public static Builder newInstance() {
      return new Builder();
    }

    /**
     * Creates a builder for creating instances of {@code telms.config} with the values of {@code
     * source} as initial values.
     *
     * @return builder, not {@code null}.
     */
    public static Builder copyOf(TelmsModuleConfig source) {
      return new Builder(source);
    }

    /**
     * Creates a builder for creating instances of {@code telms.config} with the values from {@code
     * store} as initial values.
     *
     * @param store a {@code Store} holding the fields of {@code telms.config}, must not be {@code
     *     null}.
     * @return builder, not {@code null}.
     */
    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");
      Builder builder = newInstance();

      // Copies the full input so that all unmapped entries are carried through.
      Store.Builder unknownOptionsBuilder = store.newBuilder();
      // Values has no constants, so this loop removes nothing and every entry stays in
      // unknownOptions.
      for (Values field : Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }
      // Stores is empty, so no nested stores are taken out either.
      for (Stores field : Stores.values()) {
        unknownOptionsBuilder.delStore(field.getAddress());
      }
      builder.setUnknownOptions(unknownOptionsBuilder.build());
      return builder;
    }

    /**
     * The empty default means a fresh builder builds an instance equal to the default instance.
     */
    private Store unknownOptions = Store.getEmptyInstance();

    private Builder() {
      super();
    }

    private Builder(TelmsModuleConfig source) {
      super();
      Arguments.checkNotNull(source, "source");
      // Shares the Store reference; setting a new one on this builder leaves source unchanged.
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
     * Constructs an instance of {@code telms.config} with the current values of this builder as
     * field values.
     *
     * @return built instance, not {@code null}.
     */
    public TelmsModuleConfig build() {
      return new TelmsModuleConfig(this);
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
      // Builds an instance on each call, so the hash follows the builder's current contents.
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
      // Two builders are equal when the instances they would build are equal.
      return build().equals(other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }
  }

  private final Store unknownOptions;

  /**
   * 0 marks the hash as not yet computed; a real hash of 0 is recomputed on every call.
   */
  private int hash;

  private TelmsModuleConfig(Builder builder) {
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

    // Writes only unknownOptions, so the restored input round-trips unchanged.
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
      // The result is 31 + unknownOptions.hashCode(); for example, a store hash of 10 gives 41.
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

    if (!(obj instanceof TelmsModuleConfig)) {
      return false;
    }
    final TelmsModuleConfig other = (TelmsModuleConfig) obj;
    // Rejects early only when both hashes are cached and differ, since equal objects share a hash.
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
   * {@code StoreField} implementation providing access to values of {@code TelmsModuleConfig}.
   */
  @SuppressWarnings("MutableConstantField")
  public enum Values implements StoreField {

    /**
     * With no known values listed, restore keeps every entry as unknown.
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
   * {@code StoreField} implementation providing access to stores of {@code TelmsModuleConfig}.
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
