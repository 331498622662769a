package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Configuration of module {@code telmns}.
 */
public final class TelmnsModuleConfig {

  /**
   * Returns default instance of {@code telmns.config}
   *
   * @return default instance, not {@code null}.
   */
  public static TelmnsModuleConfig getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Built once at class load; because the class has no declared fields, this holds only an empty
   * unknown-options store.
   */
  private static final TelmnsModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

  /**
   * Restores an instance of {@code telmns.config} from {@code store}.
   *
   * @param store a {@code Store} holding the fields of {@code telmns.config}, must not be {@code
   *     null}.
   * @return instance, not {@code null}.
   */
  public static TelmnsModuleConfig restore(Store store) {
    return Builder.restore(store).build();
  }

  /**
   * Builder for creating instances of type {@code telmns.config}.
   */
  public static final class Builder {

    /**
     * Creates an empty builder for creating instances of {@code telmns.config}.
     *
     * @return builder, not {@code null}.
     */
    public static Builder newInstance() {
      return new Builder();
    }

    /**
     * Creates a builder for creating instances of {@code telmns.config} with the values of {@code
     * source} as initial values.
     *
     * @return builder, not {@code null}.
     */
    public static Builder copyOf(TelmnsModuleConfig source) {
      return new Builder(source);
    }

    /**
     * Creates a builder for creating instances of {@code telmns.config} with the values from {@code
     * store} as initial values.
     *
     * @param store a {@code Store} holding the fields of {@code telmns.config}, must not be {@code
     *     null}.
     * @return builder, not {@code null}.
     */
    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");
      Builder builder = newInstance();

      // Starts from a copy of the whole input so every entry this class does not map is carried
      // through unchanged.
      Store.Builder unknownOptionsBuilder = store.newBuilder();
      // Values has no constants, so this loop removes nothing and every entry stays in
      // unknownOptions.
      for (Values field : Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }
      // Stores is empty too; together with the loop above this leaves the input store whole.
      for (Stores field : Stores.values()) {
        unknownOptionsBuilder.delStore(field.getAddress());
      }
      builder.setUnknownOptions(unknownOptionsBuilder.build());
      return builder;
    }

    /**
     * Defaults to the empty store so that a fresh builder builds an instance equal to the default
     * instance.
     */
    private Store unknownOptions = Store.getEmptyInstance();

    private Builder() {
      super();
    }

    private Builder(TelmnsModuleConfig source) {
      super();
      Arguments.checkNotNull(source, "source");
      // Shares the same Store reference, so later setUnknownOptions calls on this builder leave
      // source untouched.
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
     * Constructs an instance of {@code telmns.config} with the current values of this builder as
     * field values.
     *
     * @return built instance, not {@code null}.
     */
    public TelmnsModuleConfig build() {
      return new TelmnsModuleConfig(this);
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
      // Builds a fresh instance on each call, so the hash tracks the builder's current state and
      // changes as it is mutated.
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
      // Two builders are equal exactly when the instances they would build are equal.
      return build().equals(other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }
  }

  private final Store unknownOptions;

  /**
   * Lazily cached hash; 0 means it has not been computed yet.
   */
  private int hash;

  private TelmnsModuleConfig(Builder builder) {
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

    // Only unknownOptions is written, so store() hands back the restored input, minus removed
    // fields, unchanged.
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
    // When the real hash comes out as 0 it is recomputed on every call, which still gives the
    // right result.
    if (result == 0) {
      final int prime = 31;
      result = 1;
      // With a single field the result is 31 + unknownOptions.hashCode(); for example, a store
      // hash of 5 gives 36.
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

    if (!(obj instanceof TelmnsModuleConfig)) {
      return false;
    }
    final TelmnsModuleConfig other = (TelmnsModuleConfig) obj;
    // This shortcut applies only when both hashes are cached and differ; equal objects always have
    // equal hashes, so it never rejects a true match.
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
   * {@code StoreField} implementation providing access to values of {@code TelmnsModuleConfig}.
   */
  @SuppressWarnings("MutableConstantField")
  public enum Values implements StoreField {

    /**
     * The list is empty, so restore treats every entry in the input as unknown.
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
   * {@code StoreField} implementation providing access to stores of {@code TelmnsModuleConfig}.
   */
  @SuppressWarnings("MutableConstantField")
  public enum Stores implements StoreField {

    /**
     * Empty as well, so no nested store is split out of unknownOptions.
     */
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
