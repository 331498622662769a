/*
 * Describes the module named "pcm" by way of an extension of Module, using PcmModuleConfig for its
 * config part and PcmModuleInfo for its info part. Its expected version is fixed at 0.0. The
 * nested Builder creates instances blank, copies an existing module, or restores one from a Store.
 * During a restore, the overridden restoreConfig and restoreInfo parse the config and info parts
 * with PcmModuleConfig.restore and PcmModuleInfo.restore. When writing back, storeConfig and
 * storeInfo call each part's own store() method.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class PcmModule extends Module<PcmModuleConfig, PcmModuleInfo> {

  public static final PbModuleName NAME = PbModuleName.newInstance("pcm");

  public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

  /**
   * This field comes after NAME and EXPECTED_VERSION in the source. Java runs static initialisers
   * in that order, so both are set before this build runs.
   */
  private static final PcmModule DEFAULT_INSTANCE = Builder.newInstance().build();

  public static PcmModule getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Hands the whole store to the builder's Store constructor and builds the result.
   */
  public static PcmModule restore(Store store) {
    return Builder.restore(store).build();
  }

  private PcmModule(final Builder builder) {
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
   * Both flags have no effect. The result is always config.store(), which carries the config's
   * unknown options.
   */
  @Override
  protected Store storeConfig(PcmModuleConfig config, boolean includeDefaults,
      boolean includePrivateData) {
    Arguments.checkNotNull(config, "config");
    return config.store();
  }

  /**
   * The flags are ignored here too; the result is info.store(), and a null info fails the check.
   */
  @Override
  protected Store storeInfo(PcmModuleInfo info, boolean includeDefaults,
      boolean includePrivateData) {
    Arguments.checkNotNull(info, "info");
    return info.store();
  }

  /**
   * Overrides every inherited setter only to narrow its return type to PcmModule.Builder, so
   * chained calls keep this type. Each cast works only if the superclass method returns an
   * instance of this class, such as this builder.
   */
  public static final class Builder extends Module.Builder<PcmModuleConfig, PcmModuleInfo> {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(PcmModule source) {
      return new Builder(source);
    }

    public static Builder restore(Store store) {
      return new Builder(store);
    }

    private Builder() {
    }

    private Builder(final PcmModule source) {
      super(source);
    }

    private Builder(final Store store) {
      super(store);
    }

    /**
     * Parses the nested config store with PcmModuleConfig.restore. That class knows no fields, so
     * everything in the store becomes unknown options.
     */
    @Override
    PcmModuleConfig restoreConfig(Store store) {
      return PcmModuleConfig.restore(store);
    }

    /**
     * Same as restoreConfig, but for the info part, through PcmModuleInfo.restore.
     */
    @Override
    PcmModuleInfo restoreInfo(Store store) {
      return PcmModuleInfo.restore(store);
    }

    @Override
    public Builder setVersion(PbModuleVersion version) {
      return (Builder) super.setVersion(version);
    }

    @Override
    public Builder setConfig(Optional<PcmModuleConfig> config) {
      return (Builder) super.setConfig(config);
    }

    @Override
    public Builder setConfig(PcmModuleConfig config) {
      return (Builder) super.setConfig(config);
    }

    @Override
    public Builder setInfo(Optional<PcmModuleInfo> info) {
      return (Builder) super.setInfo(info);
    }

    @Override
    public Builder setInfo(PcmModuleInfo info) {
      return (Builder) super.setInfo(info);
    }

    @Override
    public Builder delInfo() {
      return (Builder) super.delInfo();
    }

    @Override
    public PcmModule build() {
      return new PcmModule(this);
    }

  }

}
