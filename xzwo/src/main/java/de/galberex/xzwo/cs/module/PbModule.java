/*
 * Describes the module named "pcm" by way of an extension of Module. Its config part is a
 * PbModuleConfig and its info part is a PbModuleInfo, and the expected version is fixed at 0.0.
 * Instances are made only through the nested Builder, which can start blank, copy an existing
 * module, or restore one from a Store. When restoring, the builder overrides restoreConfig and
 * restoreInfo so the config and info parts are parsed by PbModuleConfig.restore and
 * PbModuleInfo.restore. When writing back, storeConfig and storeInfo hand each part to that part's
 * own store() method.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class PbModule extends Module<PbModuleConfig, PbModuleInfo> {

  public static final PbModuleName NAME = PbModuleName.newInstance("pb");

  public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

  /**
   * This field is declared after NAME and EXPECTED_VERSION. By Java's textual order of static
   * initialisation, both are already set when this build runs.
   */
  private static final PbModule DEFAULT_INSTANCE = Builder.newInstance().build();

  public static PbModule getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Delegates the whole parse to the builder's Store constructor and then builds the module.
   */
  public static PbModule restore(Store store) {
    return Builder.restore(store).build();
  }

  private PbModule(final Builder builder) {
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
   * Both flags are ignored. The result is always config.store(), which holds the config's unknown
   * options.
   */
  @Override
  protected Store storeConfig(PbModuleConfig config, boolean includeDefaults,
      boolean includePrivateData) {
    Arguments.checkNotNull(config, "config");
    return config.store();
  }

  /**
   * Like storeConfig, this ignores both flags and returns info.store(). A null info is rejected by
   * the check.
   */
  @Override
  protected Store storeInfo(PbModuleInfo info, boolean includeDefaults,
      boolean includePrivateData) {
    Arguments.checkNotNull(info, "info");
    return info.store();
  }

  /**
   * Narrows each inherited setter so it returns PbModule.Builder, which keeps chained calls typed.
   * Each cast succeeds only when the superclass method hands back an instance of this class, such
   * as this builder.
   */
  public static final class Builder extends Module.Builder<PbModuleConfig, PbModuleInfo> {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(PbModule source) {
      return new Builder(source);
    }

    public static Builder restore(Store store) {
      return new Builder(store);
    }

    private Builder() {
    }

    private Builder(final PbModule source) {
      super(source);
    }

    private Builder(final Store store) {
      super(store);
    }

    /**
     * Parses a nested config store through PbModuleConfig.restore. That class declares no known
     * fields, so the whole store is kept as its unknown options.
     */
    @Override
    PbModuleConfig restoreConfig(Store store) {
      return PbModuleConfig.restore(store);
    }

    /**
     * Same as restoreConfig, but for the info part, through PbModuleInfo.restore.
     */
    @Override
    PbModuleInfo restoreInfo(Store store) {
      return PbModuleInfo.restore(store);
    }

    @Override
    public Builder setVersion(PbModuleVersion version) {
      return (Builder) super.setVersion(version);
    }

    @Override
    public Builder setConfig(Optional<PbModuleConfig> config) {
      return (Builder) super.setConfig(config);
    }

    @Override
    public Builder setConfig(PbModuleConfig config) {
      return (Builder) super.setConfig(config);
    }

    @Override
    public Builder setInfo(Optional<PbModuleInfo> info) {
      return (Builder) super.setInfo(info);
    }

    @Override
    public Builder setInfo(PbModuleInfo info) {
      return (Builder) super.setInfo(info);
    }

    @Override
    public Builder delInfo() {
      return (Builder) super.delInfo();
    }

    @Override
    public PbModule build() {
      return new PbModule(this);
    }

  }

}
