/*
 * Ties the module name "csipc" and an expected version of 3.0 to a Module whose config type is
 * CsipcModuleConfig and whose info type is CsipcModuleInfo. The nested Builder extends the generic
 * Module builder and adds restore hooks for these two types. It also narrows each setter's return
 * type, so chained calls stay on this builder. build, restore and newBuilder all yield CsipcModule
 * objects. Turning config and info into stores is left to each object's own store method.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Csipc module.
 */
public final class CsipcModule extends Module<CsipcModuleConfig, CsipcModuleInfo> {
  /**
   * The fixed name that getName returns for every instance.
   */
  public static final PbModuleName NAME = PbModuleName.newInstance("csipc");

  public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(3, 0);

  public static final class Builder extends Module.Builder<CsipcModuleConfig, CsipcModuleInfo> {
    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(CsipcModule source) {
      return new Builder(source);
    }

    public static Builder restore(Store store) {
      return new Builder(store);
    }

    private Builder() {
      super();
    }

    private Builder(CsipcModule source) {
      super(source);
    }

    private Builder(Store store) {
      super(store);
    }

    /**
     * Overrides the base builder's hook so that a config store is decoded by
     * CsipcModuleConfig.restore. restoreInfo below does the same for info.
     */
    @Override
    CsipcModuleConfig restoreConfig(Store store) {
      return CsipcModuleConfig.restore(store);
    }

    @Override
    CsipcModuleInfo restoreInfo(Store store) {
      return CsipcModuleInfo.restore(store);
    }

    /**
     * These overrides only cast the base result, so callers can chain calls on this builder type.
     * The cast holds as long as the base setter returns this same builder.
     */
    @Override
    public Builder setVersion(PbModuleVersion version) {
      return (Builder) super.setVersion(version);
    }

    @Override
    public Builder setConfig(Optional<CsipcModuleConfig> config) {
      return (Builder) super.setConfig(config);
    }

    @Override
    public Builder setConfig(CsipcModuleConfig config) {
      return (Builder) super.setConfig(config);
    }

    @Override
    public Builder setInfo(Optional<CsipcModuleInfo> info) {
      return (Builder) super.setInfo(info);
    }

    @Override
    public Builder setInfo(CsipcModuleInfo info) {
      return (Builder) super.setInfo(info);
    }

    @Override
    public Builder delInfo() {
      return (Builder) super.delInfo();
    }

    @Override
    public CsipcModule build() {
      return new CsipcModule(this);
    }
  }

  /**
   * Built from a fresh builder, which takes its starting state from the base builder's no-argument
   * constructor.
   */
  private static final CsipcModule DEFAULT_INSTANCE = Builder.newInstance().build();

  public static CsipcModule getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static CsipcModule restore(Store store) {
    return Builder.restore(store).build();
  }

  private CsipcModule(Builder builder) {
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

  /**
   * Rejects a null config, then delegates to the config's own store method.
   */
  @Override
  protected Store storeConfig(
      CsipcModuleConfig config, boolean includeDefaults, boolean includePrivateData) {
    Arguments.checkNotNull(config, "config");
    return config.store();
  }

  /**
   * Rejects a null info and returns the store built by the info object.
   */
  @Override
  protected Store storeInfo(
      CsipcModuleInfo info, boolean includeDefaults, boolean includePrivateData) {
    Arguments.checkNotNull(info, "info");
    return info.store();
  }
}
