package de.galberex.xzwo.telucma;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Value object "TelucmaServerConfiguration".
 */
public final class TelucmaServerConfiguration {
  /**
   * Built from an empty builder, so both fields are empty; every call shares this one instance.
   */
  private static final TelucmaServerConfiguration DEFAULT_INSTANCE
      = new TelucmaServerConfiguration(Builder.newInstance());

  /**
   * Gets the default instance - with no value defined.
   *
   * @return the default instance
   */
  public static TelucmaServerConfiguration getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Restores the instance from the specified {@code store}.
   *
   * @param store the {@link Store} to restore from - not {@code null}
   * @return the restored instance - not {@code null}
   * @throws ClassCastException if any property value has different type
   * @throws IllegalArgumentException if any property value has invalid format
   */
  public static TelucmaServerConfiguration restore(Store store) {
    return Builder.restore(store).build();
  }

  /**
   * Filters the unknown option values and option stores from the specified {@code store}.
   *
   * @param store the {@link Store} - not {@code null}
   * @return the filtered store
   * @throws NullPointerException if {@code store} is {@code null}
   */
  public static Store restoreUnknownOptions(Store store) {
    Arguments.checkNotNull(store, "store");

    // This starts from a copy of the given store and deletes every known address, so only unknown
    // entries remain. Any new field must be added to Values or Stores, or it would be reported as
    // unknown.
    Store.Builder unknownOptionsBuilder = store.newBuilder();
    for (StoreField field : Values.values()) {
      unknownOptionsBuilder.delValue(field.getAddress());
    }
    for (StoreField field : Stores.values()) {
      unknownOptionsBuilder.delStore(field.getAddress());
    }
    return unknownOptionsBuilder.build();
  }

  private final Optional<TelucmaValueApplicationId> applicationId;
  private final Optional<Store> configStore;

  private TelucmaServerConfiguration(Builder builder) {
    Arguments.checkNotNull(builder, "builder");

    this.applicationId = builder.applicationId;
    this.configStore = builder.configStore;
  }

  public Optional<TelucmaValueApplicationId> getApplicationId() {
    return applicationId;
  }

  public Optional<Store> getConfigStore() {
    return configStore;
  }

  /**
   * Stores the instance to a {@link Store}.
   *
   * @return the {@link Store} - not {@code null}
   */
  public Store store() {
    // Only present fields are written. Restoring the result through restore gives an equal object.
    Store.Builder storeBuilder = Store.Builder.newInstance();
    if (applicationId.isPresent()) {
      storeBuilder.setValue(Values.APPLICATION_ID.getAddress(),
          applicationId.get());
    }
    if (configStore.isPresent()) {
      storeBuilder.setStore(Stores.CONFIG_STORE.getAddress(),
          configStore.get());
    }
    return storeBuilder.build();
  }

  /**
   * Creates a new {@link Builder} initialised with this object.
   *
   * @return the created Builder - not {@code null}
   */
  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  /**
   * Lazily cached hash, where 0 means "not computed yet". If the real hash is 0 it is simply
   * recomputed on each call. The fields are final, so a concurrent recomputation gives the same
   * value.
   */
  private int hash;

  @Override
  public int hashCode() {
    int result = this.hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + applicationId.hashCode();
      result = prime * result + configStore.hashCode();
      this.hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof TelucmaServerConfiguration)) {
      return false;
    }

    TelucmaServerConfiguration other = (TelucmaServerConfiguration)obj;
    // Shortcut taken only when both hashes are already cached. Different cached hashes prove the
    // objects unequal, but equal hashes prove nothing, so the fields are still compared below.
    if (hash != 0 && other.hash != 0 && hash != other.hash) {
      return false;
    }

    if (!applicationId.equals(other.applicationId)) {
      return false;
    }
    if (!configStore.equals(other.configStore)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // Shows the stored form, so empty fields do not appear at all.
    return store().toString();
  }

  /**
   * Builder for the value object "TelucmaServerConfiguration".
   */
  public static final class Builder {
    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(TelucmaServerConfiguration source) {
      return new Builder(source);
    }

    /**
     * Restores the instance from the specified {@code store}.
     *
     * @param store the {@link Store} to restore from - not {@code null}
     * @return the instance
     * @throws ClassCastException if any property value has different type
     * @throws IllegalArgumentException if any property value has invalid format
     * @throws NullPointerException if {@code store} is {@code null}
     */
    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");

      Builder builder = newInstance();
      Optional<TelucmaValueApplicationId> applicationId
          = TelucmaValueApplicationId.fromString(
            store.getValue(Values.APPLICATION_ID.getAddress()));

      // When the value is absent the builder keeps its empty default. Invalid formats surface from
      // fromString as documented on restore.
      if (applicationId.isPresent()) {
        builder.setApplicationId(applicationId);
      }
      // The config store is taken as found, including absent, so a missing entry yields an empty
      // field.
      builder.setConfigStore(store.getStore(Stores.CONFIG_STORE.getAddress()));
      return builder;
    }

    private Optional<TelucmaValueApplicationId> applicationId = Optional.empty();
    private Optional<Store> configStore = Optional.empty();

    private Builder() {
      // Intentional NOP
    }

    private Builder(TelucmaServerConfiguration source) {
      Arguments.checkNotNull(source, "source");

      this.applicationId = source.applicationId;
      this.configStore = source.configStore;
    }

    public Optional<TelucmaValueApplicationId> getApplicationId() {
      return applicationId;
    }

    /**
     * Null is rejected; pass Optional.empty() to clear the value.
     */
    public Builder setApplicationId(Optional<TelucmaValueApplicationId> applicationId) {
      Arguments.checkNotNull(applicationId, "applicationId");
      this.applicationId = applicationId;
      return this;
    }

    public Builder setApplicationId(TelucmaValueApplicationId applicationId) {
      return setApplicationId(Optional.of(applicationId));
    }

    /**
     * The string is parsed by TelucmaValueApplicationId.newInstance, which can reject it.
     */
    public Builder setApplicationId(String applicationId) {
      return setApplicationId(TelucmaValueApplicationId.newInstance(applicationId));
    }

    public Optional<Store> getConfigStore() {
      return configStore;
    }

    /**
     * This is the whole configuration data for the server.
     *
     * @param configStore the set value - not {@code null}
     * @return a reference to this object - not {@code null}
     */
    public Builder setConfigStore(Optional<Store> configStore) {
      Arguments.checkNotNull(configStore, "configStore");
      this.configStore = configStore;
      return this;
    }

    /**
     * This is the whole configuration data for the server.
     *
     * @param configStore the set value - not {@code null}
     * @return a reference to this object - not {@code null}
     */
    public Builder setConfigStore(Store configStore) {
      return setConfigStore(Optional.of(configStore));
    }

    /**
     * Builds the "TelucmaServerConfiguration" object.
     *
     * All data from the Builder is copied for construction of the result and then not referenced
     * any more. The Builder can be used again for any further purposes (e.g. for constructing
     * a further result with modified input data).
     *
     * @return the built {@link TelucmaServerConfiguration} - not {@code null}
     */
    public TelucmaServerConfiguration build() {
      return new TelucmaServerConfiguration(this);
    }

    /**
     * Builds a new {@link Store} with the configuration of "TelucmaServerConfiguration".
     *
     * @return the built {@link Store} - not {@code null}
     */
    public Store store() {
      return build().store();
    }

    /**
     * Hash and equality come from a freshly built snapshot, so they change whenever the builder is
     * modified. A builder should not sit in a hash collection while it is still being changed.
     */
    @Override
    public int hashCode() {
      return build().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      } else if (!(obj instanceof Builder)) {
        return false;
      }
      Builder other = (Builder)obj;
      return build().equals(other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }
  }

  /**
   * These address strings are the persisted keys. Renaming one breaks restoring existing stores,
   * and restoreUnknownOptions would then treat the old key as unknown.
   */
  private enum Values implements StoreField {
    APPLICATION_ID("applicationId");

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
   * Nested stores are kept apart from plain values, because restoreUnknownOptions deletes them
   * with delStore rather than delValue.
   */
  private enum Stores implements StoreField {
    CONFIG_STORE("configStore");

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
