/*
 * Binds the module name "srvlb" and expected version 1.0 to the generic Module base, with
 * SrvlbModuleConfig and SrvlbModuleInfo as its config and info types. The nested Builder supplies
 * the hooks that turn a Store into those typed objects. It also narrows the return type of each
 * base setter, so chained calls keep this Builder type. Config and info are written back through
 * their own store() methods. Instances come from newInstance, copyOf or restore, each finished
 * with build().
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class SrvlbModule extends Module<SrvlbModuleConfig, SrvlbModuleInfo> {
  public static final PbModuleName NAME = PbModuleName.newInstance("srvlb");

  public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(1, 0);

  /** Returns the default instance of this message type. */
  public static SrvlbModule getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static SrvlbModule restore(final Store store) {
    return Builder.restore(store).build();
  }

  private SrvlbModule(final Builder builder) {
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
   * Rejects a null config, then returns the config's own store(). The result does not depend on
   * includeDefaults or includePrivateData.
   */
  @Override
  protected Store storeConfig(final SrvlbModuleConfig config, final boolean includeDefaults,
      final boolean includePrivateData) {

    Arguments.checkNotNull(config, "config");
    return config.store();
  }

  @Override
  protected Store storeInfo(final SrvlbModuleInfo info, final boolean includeDefaults,
      final boolean includePrivateData) {

    Arguments.checkNotNull(info, "info");
    return info.store();
  }

  public static final class Builder extends Module.Builder<SrvlbModuleConfig, SrvlbModuleInfo> {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(final SrvlbModule source) {
      return new Builder(source);
    }

    /**
     * Hands the raw store to the base builder constructor. The typed conversion for this module
     * lives in restoreConfig and restoreInfo below.
     */
    public static Builder restore(final Store store) {
      return new Builder(store);
    }

    private Builder() {
      super();
    }

    private Builder(final SrvlbModule source) {
      super(source);
    }

    private Builder(final Store store) {
      super(store);
    }

    /**
     * Has no access modifier, overriding a package-private hook of Module.Builder, which is
     * reachable because Module sits in this package. Delegates to SrvlbModuleConfig.restore, which
     * keeps every entry as unknown options.
     */
    @Override
    SrvlbModuleConfig restoreConfig(final Store store) {
      return SrvlbModuleConfig.restore(store);
    }

    @Override
    SrvlbModuleInfo restoreInfo(final Store store) {
      return SrvlbModuleInfo.restore(store);
    }

    /**
     * Like the other setter overrides, this only narrows the return type. The cast succeeds as
     * long as the base method returns this same builder.
     */
    @Override
    public Builder setVersion(final PbModuleVersion version) {
      return (Builder) super.setVersion(version);
    }

    @Override
    public Builder setConfig(final Optional<SrvlbModuleConfig> config) {
      return (Builder) super.setConfig(config);
    }

    @Override
    public Builder setConfig(final SrvlbModuleConfig config) {
      return (Builder) super.setConfig(config);
    }

    @Override
    public Builder setInfo(final Optional<SrvlbModuleInfo> info) {
      return (Builder) super.setInfo(info);
    }

    @Override
    public Builder setInfo(final SrvlbModuleInfo info) {
      return (Builder) super.setInfo(info);
    }

    @Override
    public Builder delInfo() {
      return (Builder) super.delInfo();
    }

    @Override
    public SrvlbModule build() {
      return new SrvlbModule(this);
    }
  }

  /**
   * NAME and EXPECTED_VERSION come earlier in textual order, so both are already set while the
   * default instance is built.
   */
  private static final SrvlbModule DEFAULT_INSTANCE = Builder.newInstance().build();
}
