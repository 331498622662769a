package de.galberex.xzwo.telucma;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * The settings of a UCMA telephony stack: the IPC client and media stack it uses and the
 * configuration handed to the UCMA server. Stored entries this class does not know are kept in
 * unknownOptions and written back.
 */
public final class TelucmaOptions {

  /**
   * Built from a fresh builder, so it carries every builder default.
   */
  private static final TelucmaOptions DEFAULT_INSTANCE = new TelucmaOptions(Builder.newInstance());

  /**
   * The shared instance equals Builder.newInstance().build(). Both names are empty, the server
   * configuration is the default instance and there are no unknown options.
   */
  public static TelucmaOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * A shortcut for Builder.restore followed by build; missing entries keep the builder defaults.
   */
  public static TelucmaOptions restore(final Store store) {
    return Builder.restore(store).build();
  }

  /**
   * Builder setters reject null, so none of these fields is ever null.
   */
  private final Optional<CsObjectRecordName> ipcClientName;
  private final Optional<CsObjectRecordName> mnsStackName;
  private final TelucmaServerConfiguration serverConfiguration;

  /** Options from the store that are not known here */
  private final Store unknownOptions;

  /**
   * Cached hash; 0 means not yet computed, so a real hash of 0 is recomputed on every call.
   */
  private int hash;

  private TelucmaOptions(final Builder builder) {
    Arguments.checkNotNull(builder, "builder");
    ipcClientName = builder.ipcClientName;
    mnsStackName = builder.mnsStackName;
    serverConfiguration = builder.serverConfiguration;
    unknownOptions = builder.unknownOptions;
  }

  public Optional<CsObjectRecordName> getIpcClientName() {
    return ipcClientName;
  }

  public Optional<CsObjectRecordName> getMnsStackName() {
    return mnsStackName;
  }

  public TelucmaServerConfiguration getServerConfiguration() {
    return serverConfiguration;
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
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    if (ipcClientName.isPresent()) {
      storeBuilder.setValue(Values.IPC_CLIENT_NAME.getAddress(), ipcClientName.get());
    }
    if (mnsStackName.isPresent()) {
      storeBuilder.setValue(Values.MNS_STACK_NAME.getAddress(), mnsStackName.get());
    }
    // An empty server configuration adds no key. Restore then keeps the builder's default server
    // configuration.
    final Store serverConfigurationStore = serverConfiguration.store();
    if (!serverConfigurationStore.isEmpty()) {
      storeBuilder.setStore(Stores.SERVER_CONFIGURATION.getAddress(), serverConfigurationStore);
    }
    // Unknown options are merged last, after every known field has been written.
    storeBuilder.merge(unknownOptions, true);
    return storeBuilder.build();
  }

  /**
   * The builder starts from this object's values. Changing it leaves this object as it is.
   */
  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  /**
   * The fields here must match the ones compared in equals, unknown options included.
   */
  @Override
  public int hashCode() {
    int result = hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + ipcClientName.hashCode();
      result = prime * result + mnsStackName.hashCode();
      result = prime * result + serverConfiguration.hashCode();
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
    if (!(obj instanceof TelucmaOptions)) {
      return false;
    }
    final TelucmaOptions other = (TelucmaOptions) obj;
    // Two different cached hashes already prove inequality.
    if (hash != 0 && other.hash != 0 && hash != other.hash) {
      return false;
    }
    if (!ipcClientName.equals(other.ipcClientName)) {
      return false;
    }
    if (!mnsStackName.equals(other.mnsStackName)) {
      return false;
    }
    if (!serverConfiguration.equals(other.serverConfiguration)) {
      return false;
    }
    if (!unknownOptions.equals(other.unknownOptions)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return store(false).toString();
  }

  /**
   * Plain value keys, removed from the unknown options with delValue during restore.
   */
  private enum Values implements StoreField {
    IPC_CLIENT_NAME("ipcClientName"),
    MNS_STACK_NAME("mnsStackName");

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
   * Nested store keys, removed from the unknown options with delStore during restore. Their own
   * unknown entries are put back separately.
   */
  private enum Stores implements StoreField {
    SERVER_CONFIGURATION("serverConfiguration");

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
   * Mutable. Every build() takes a snapshot, so the builder can be changed and built again.
   */
  public static final class Builder {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(final TelucmaOptions source) {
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
        unknownOptionsBuilder.delValue(field.getAddress());
      }
      for (final StoreField field : Stores.values()) {
        unknownOptionsBuilder.delStore(field.getAddress());
      }
      // Unknown entries nested inside serverConfiguration are kept under the same key, so they are
      // written back in place; an empty remainder adds no key.
      final Optional<Store> serverConfigurationUnknownStore = store.getStore(Stores.SERVER_CONFIGURATION.getAddress());
      if (serverConfigurationUnknownStore.isPresent()) {
        final Store serverConfigurationUnknownOptions = TelucmaServerConfiguration.restoreUnknownOptions(serverConfigurationUnknownStore.get());
        if (!serverConfigurationUnknownOptions.isEmpty()) {
          unknownOptionsBuilder.setStore(Stores.SERVER_CONFIGURATION.getAddress(), serverConfigurationUnknownOptions);
        }
      }

      // A value that does not parse is not set. Its key was already deleted above, so the value is
      // also not kept in the unknown options.
      final Optional<CsObjectRecordName> ipcClientName = CsObjectRecordName.fromString(store.getValue(Values.IPC_CLIENT_NAME.getAddress()));
      if (ipcClientName.isPresent()) {
        builder.setIpcClientName(ipcClientName);
      }
      final Optional<CsObjectRecordName> mnsStackName = CsObjectRecordName.fromString(store.getValue(Values.MNS_STACK_NAME.getAddress()));
      if (mnsStackName.isPresent()) {
        builder.setMnsStackName(mnsStackName);
      }
      // Read from the original store, not from the stripped copy, which by now only holds the
      // unknown entries of serverConfiguration.
      final Optional<Store> serverConfigurationStore = store.getStore(Stores.SERVER_CONFIGURATION.getAddress());
      if (serverConfigurationStore.isPresent()) {
        builder.setServerConfiguration(TelucmaServerConfiguration.restore(serverConfigurationStore.get()));
      }

      // Set last, after the known keys were taken out above.
      builder.setUnknownOptions(unknownOptionsBuilder.build());
      return builder;
    }

    private Optional<CsObjectRecordName> ipcClientName = Optional.empty();
    private Optional<CsObjectRecordName> mnsStackName = Optional.empty();
    /**
     * A missing serverConfiguration store leaves this default in place.
     */
    private TelucmaServerConfiguration serverConfiguration = TelucmaServerConfiguration.getDefaultInstance();
    private Store unknownOptions = Store.getEmptyInstance();

    private Builder() {
    }

    /**
     * Copies references from an immutable source. Setter calls on the builder replace them and
     * leave the source unchanged.
     */
    private Builder(final TelucmaOptions source) {
      Arguments.checkNotNull(source, "source");
      ipcClientName = source.ipcClientName;
      mnsStackName = source.mnsStackName;
      serverConfiguration = source.serverConfiguration;
      unknownOptions = source.unknownOptions;
    }

    public Optional<CsObjectRecordName> getIpcClientName() {
      return ipcClientName;
    }

    public Builder setIpcClientName(final Optional<CsObjectRecordName> ipcClientName) {
      Arguments.checkNotNull(ipcClientName, "ipcClientName");
      this.ipcClientName = ipcClientName;
      return this;
    }

    /**
     * Wraps a present name; only the Optional overload can clear it.
     */
    public Builder setIpcClientName(final CsObjectRecordName ipcClientName) {
      return setIpcClientName(Optional.of(ipcClientName));
    }

    /**
     * Goes through CsObjectRecordName.newInstance, while restore reads the same field through
     * fromString.
     */
    public Builder setIpcClientName(final String ipcClientName) {
      return setIpcClientName(CsObjectRecordName.newInstance(ipcClientName));
    }

    public Optional<CsObjectRecordName> getMnsStackName() {
      return mnsStackName;
    }

    public Builder setMnsStackName(final Optional<CsObjectRecordName> mnsStackName) {
      Arguments.checkNotNull(mnsStackName, "mnsStackName");
      this.mnsStackName = mnsStackName;
      return this;
    }

    /**
     * Wraps a present name; only the Optional overload can clear it.
     */
    public Builder setMnsStackName(final CsObjectRecordName mnsStackName) {
      return setMnsStackName(Optional.of(mnsStackName));
    }

    /**
     * Goes through CsObjectRecordName.newInstance, while restore reads the same field through
     * fromString.
     */
    public Builder setMnsStackName(final String mnsStackName) {
      return setMnsStackName(CsObjectRecordName.newInstance(mnsStackName));
    }

    public TelucmaServerConfiguration getServerConfiguration() {
      return serverConfiguration;
    }

    public Builder setServerConfiguration(final TelucmaServerConfiguration serverConfiguration) {
      Arguments.checkNotNull(serverConfiguration, "serverConfiguration");
      this.serverConfiguration = serverConfiguration;
      return this;
    }

    public Store getUnknownOptions() {
      return unknownOptions;
    }

    /**
     * Replaces any unknown options held before; they are not merged.
     */
    public Builder setUnknownOptions(final Store unknownOptions) {
      Arguments.checkNotNull(unknownOptions, "unknownOptions");
      this.unknownOptions = unknownOptions;
      return this;
    }

    /**
     * Each call makes a new immutable snapshot of the builder's current fields.
     */
    public TelucmaOptions build() {
      return new TelucmaOptions(this);
    }

    /**
     * Builds a snapshot first, so the result reflects only the builder's current values.
     */
    public Store store(final boolean includeDefaults) {
      return build().store(includeDefaults);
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
      return build().equals(other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }
  }
}
