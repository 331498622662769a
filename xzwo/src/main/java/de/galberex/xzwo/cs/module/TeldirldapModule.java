/*
 * Module subtype registered under the name "teldirldap" with expected version (0, 0). Its config
 * and info types are TeldirldapModuleConfig and TeldirldapModuleInfo. The nested Builder plugs
 * into the generic Module.Builder, and restoreConfig and restoreInfo convert stores into those two
 * types. storeConfig and storeInfo convert them back through each type's own store(). The typed
 * setters only narrow the inherited return type, so calls can be chained on this Builder.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class TeldirldapModule extends Module<TeldirldapModuleConfig, TeldirldapModuleInfo> {

  public static final PbModuleName NAME = PbModuleName.newInstance("teldirldap");

  public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

  /**
   * Built by the no-argument builder, so its version, config and info are whatever the base
   * builder's default constructor leaves.
   */
  private static final TeldirldapModule DEFAULT_INSTANCE = Builder.newInstance().build();

  public static TeldirldapModule getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static TeldirldapModule restore(final Store store) {
    return Builder.restore(store).build();
  }

  private TeldirldapModule(final Builder builder) {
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
   * includeDefaults and includePrivateData do not affect the result, because config.store() takes
   * no options. Any config serialises the same way whatever flags are passed.
   */
  @Override
  protected Store storeConfig(final TeldirldapModuleConfig config, final boolean includeDefaults,
      final boolean includePrivateData) {

    Arguments.checkNotNull(config, "config");

    return config.store();
  }

  /**
   * The two flags are unused here as well. The info's store() output holds only its unknown
   * options.
   */
  @Override
  protected Store storeInfo(final TeldirldapModuleInfo info, final boolean includeDefaults,
      final boolean includePrivateData) {

    Arguments.checkNotNull(info, "info");

    return info.store();
  }

  public static final class Builder extends
      Module.Builder<TeldirldapModuleConfig, TeldirldapModuleInfo> {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(final TeldirldapModule source) {
      return new Builder(source);
    }

    /**
     * Passes the whole store to the base builder's store constructor, unlike the config and info
     * restores, which filter known addresses themselves.
     */
    public static Builder restore(final Store store) {
      return new Builder(store);
    }

    private Builder() {
      super();
    }

    private Builder(final TeldirldapModule source) {
      super(source);
    }

    private Builder(final Store store) {
      super(store);
    }

    /**
     * Package-private hook that turns a store into this module's config via
     * TeldirldapModuleConfig.restore. That restore rejects a null store.
     */
    @Override
    TeldirldapModuleConfig restoreConfig(final Store store) {
      return TeldirldapModuleConfig.restore(store);
    }

    @Override
    TeldirldapModuleInfo restoreInfo(final Store store) {
      return TeldirldapModuleInfo.restore(store);
    }

    /**
     * The cast narrows the base setter's result to this Builder, so chained calls keep the
     * TeldirldapModule types.
     */
    @Override
    public Builder setVersion(final PbModuleVersion version) {
      return (Builder) super.setVersion(version);
    }

    @Override
    public Builder setConfig(final Optional<TeldirldapModuleConfig> config) {
      return (Builder) super.setConfig(config);
    }

    @Override
    public Builder setConfig(final TeldirldapModuleConfig config) {
      return (Builder) super.setConfig(config);
    }

    @Override
    public Builder setInfo(final Optional<TeldirldapModuleInfo> info) {
      return (Builder) super.setInfo(info);
    }

    @Override
    public Builder setInfo(final TeldirldapModuleInfo info) {
      return (Builder) super.setInfo(info);
    }

    /**
     * Narrowed like the setters, so removing the info can be followed directly by build().
     */
    @Override
    public Builder delInfo() {
      return (Builder) super.delInfo();
    }

    @Override
    public TeldirldapModule build() {
      return new TeldirldapModule(this);
    }
  }
}
