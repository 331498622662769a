package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Module {@code telms}.
 */
public final class TelmsModule extends Module<TelmsModuleConfig, TelmsModuleInfo> {

  /**
   * Fully qualified name of this module.
   */
  public static final PbModuleName NAME = PbModuleName.newInstance("telms");

  /**
   * Expected version of interface of this module.
   */
  public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(4, 0);

  /**
   * Returns default instance of {@code telms}
   *
   * @return default instance, not {@code null}.
   */
  public static TelmsModule getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Built at class load from an empty builder; what its version, config and info start as is
   * decided by Module.Builder.
   */
  private static final TelmsModule DEFAULT_INSTANCE = Builder.newInstance().build();

  /**
   * Restores an instance of {@code telms} from {@code store}.
   *
   * @param store a {@code Store} holding the fields of {@code telms}, must not be {@code null}.
   * @return instance, not {@code null}.
   */
  public static TelmsModule restore(Store store) {
    // Version, config and info are read in Module.Builder from the store, which calls
    // restoreConfig and restoreInfo for the nested parts.
    return Builder.restore(store).build();
  }


  /**
   * Builder for creating instances of type {@code telms}.
   */
  public static final class Builder extends Module.Builder<TelmsModuleConfig, TelmsModuleInfo> {

    /**
     * Creates an empty builder for creating instances of {@code telms}.
     *
     * @return builder, not {@code null}.
     */
    public static Builder newInstance() {
      return new Builder();
    }

    /**
     * Creates a builder for creating instances of {@code telms} with the values of {@code source}
     * as initial values.
     *
     * @return builder, not {@code null}.
     */
    public static Builder copyOf(TelmsModule source) {
      return new Builder(source);
    }

    /**
     * Creates a builder for creating instances of {@code telms} with the values from {@code store}
     * as initial values.
     *
     * @param store a {@code Store} holding the fields of {@code telms}, must not be {@code null}.
     * @return builder, not {@code null}.
     */
    public static Builder restore(Store store) {
      return new Builder(store);
    }

    private Builder() {
      super();
    }

    private Builder(TelmsModule source) {
      super(source);
    }

    private Builder(Store store) {
      super(store);
    }

    @Override
    TelmsModuleConfig restoreConfig(Store store) {
      return TelmsModuleConfig.restore(store);
    }

    @Override
    TelmsModuleInfo restoreInfo(Store store) {
      return TelmsModuleInfo.restore(store);
    }

    @Override
    public Builder setVersion(PbModuleVersion version) {
      // This cast always succeeds because the base setter returns this, and this is a
      // TelmsModule.Builder; the override keeps the concrete type for chaining.
      return (Builder) super.setVersion(version);
    }

    @Override
    public Builder setConfig(Optional<TelmsModuleConfig> config) {
      return (Builder) super.setConfig(config);
    }

    @Override
    public Builder setConfig(TelmsModuleConfig config) {
      return (Builder) super.setConfig(config);
    }

    @Override
    public Builder setInfo(Optional<TelmsModuleInfo> info) {
      return (Builder) super.setInfo(info);
    }

    @Override
    public Builder setInfo(TelmsModuleInfo info) {
      return (Builder) super.setInfo(info);
    }

    @Override
    public Builder delInfo() {
      return (Builder) super.delInfo();
    }

    /**
     * Constructs an instance of {@code telms} with the current values of this builder as field
     * values.
     *
     * @return built instance, not {@code null}.
     */
    @Override
    public TelmsModule build() {
      return new TelmsModule(this);
    }
  }

  private TelmsModule(Builder builder) {
    super(builder);
  }

  @Override
  public final PbModuleName getName() {
    return NAME;
  }

  @Override
  public PbModuleVersion getExpectedVersion() {
    return EXPECTED_VERSION;
  }

  @Override
  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  protected Store storeConfig(TelmsModuleConfig config, boolean includeDefaults,
      boolean includePrivateData) {
    Arguments.checkNotNull(config, "config");
    return config.store();
  }

  @Override
  protected Store storeInfo(TelmsModuleInfo info, boolean includeDefaults,
      boolean includePrivateData) {
    Arguments.checkNotNull(info, "info");
    return info.store();
  }
}
