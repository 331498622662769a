package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Module {@code telpol}.
 */
public final class TelpolModule extends Module<TelpolModuleConfig, TelpolModuleInfo> {

  /**
   * Fully qualified name of this module.
   */
  public static final PbModuleName NAME = PbModuleName.newInstance("telpol");

  /**
   * Expected version of interface of this module.
   */
  public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(1, 0);

  /**
   * Returns default instance of {@code telpol}
   *
   * @return default instance, not {@code null}.
   */
  public static TelpolModule getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Built at class load from an empty builder; its starting field values are decided by
   * Module.Builder.
   */
  private static final TelpolModule DEFAULT_INSTANCE = Builder.newInstance().build();

  /**
   * Restores an instance of {@code telpol} from {@code store}.
   *
   * @param store a {@code Store} holding the fields of {@code telpol}, must not be {@code null}.
   * @return instance, not {@code null}.
   */
  public static TelpolModule restore(Store store) {
    // The base builder reads the module fields and calls restoreConfig and restoreInfo for the
    // nested parts.
    return Builder.restore(store).build();
  }


  /**
   * Builder for creating instances of type {@code telpol}.
   */
  public static final class Builder extends Module.Builder<TelpolModuleConfig, TelpolModuleInfo> {

    /**
     * Creates an empty builder for creating instances of {@code telpol}.
     *
     * @return builder, not {@code null}.
     */
    public static Builder newInstance() {
      return new Builder();
    }

    /**
     * Creates a builder for creating instances of {@code telpol} with the values of {@code source}
     * as initial values.
     *
     * @return builder, not {@code null}.
     */
    public static Builder copyOf(TelpolModule source) {
      return new Builder(source);
    }

    /**
     * Creates a builder for creating instances of {@code telpol} with the values from {@code store}
     * as initial values.
     *
     * @param store a {@code Store} holding the fields of {@code telpol}, must not be {@code null}.
     * @return builder, not {@code null}.
     */
    public static Builder restore(Store store) {
      return new Builder(store);
    }

    private Builder() {
      super();
    }

    private Builder(TelpolModule source) {
      super(source);
    }

    private Builder(Store store) {
      super(store);
    }

    @Override
    TelpolModuleConfig restoreConfig(Store store) {
      return TelpolModuleConfig.restore(store);
    }

    @Override
    TelpolModuleInfo restoreInfo(Store store) {
      return TelpolModuleInfo.restore(store);
    }

    @Override
    public Builder setVersion(PbModuleVersion version) {
      // The cast holds because the base setter returns this; the override keeps the concrete
      // builder type for chaining.
      return (Builder) super.setVersion(version);
    }

    @Override
    public Builder setConfig(Optional<TelpolModuleConfig> config) {
      return (Builder) super.setConfig(config);
    }

    @Override
    public Builder setConfig(TelpolModuleConfig config) {
      return (Builder) super.setConfig(config);
    }

    @Override
    public Builder setInfo(Optional<TelpolModuleInfo> info) {
      return (Builder) super.setInfo(info);
    }

    @Override
    public Builder setInfo(TelpolModuleInfo info) {
      return (Builder) super.setInfo(info);
    }

    @Override
    public Builder delInfo() {
      return (Builder) super.delInfo();
    }

    /**
     * Constructs an instance of {@code telpol} with the current values of this builder as field
     * values.
     *
     * @return built instance, not {@code null}.
     */
    @Override
    public TelpolModule build() {
      return new TelpolModule(this);
    }
  }

  private TelpolModule(Builder builder) {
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
  protected Store storeConfig(TelpolModuleConfig config, boolean includeDefaults,
      boolean includePrivateData) {
    Arguments.checkNotNull(config, "config");
    return config.store();
  }

  @Override
  protected Store storeInfo(TelpolModuleInfo info, boolean includeDefaults,
      boolean includePrivateData) {
    Arguments.checkNotNull(info, "info");
    return info.store();
  }
}
