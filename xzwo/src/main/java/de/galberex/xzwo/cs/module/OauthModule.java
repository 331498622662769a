/*
 * Defines the typed module entry named "oauth", joining OauthModuleConfig and OauthModuleInfo to
 * the generic Module base. Modules are made only through the nested Builder: empty, copied from an
 * existing module, or restored from a Store. While restoring, the base builder is given the
 * restoreConfig and restoreInfo hooks here, which turn stored data into typed config and info.
 * When saving, storeConfig and storeInfo turn them back into Stores.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class OauthModule
  extends Module<OauthModuleConfig, OauthModuleInfo>
{
  /** The module name. */
  public static final PbModuleName NAME =
    PbModuleName.newInstance("oauth");

  /** The expected module version. */
  public static final PbModuleVersion EXPECTED_VERSION =
    PbModuleVersion.newInstance(0, 0);

  /**
   * Built once at class load from a builder with nothing set, so it carries only the base
   * builder's defaults; every caller of getDefaultInstance shares this one object.
   */
  private static final OauthModule DEFAULT_INSTANCE =
      OauthModule.Builder.newInstance().build();

  public static OauthModule getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  /**
   * Shortcut for Builder.restore(store).build(); use the builder form when restored values need
   * changes before building.
   */
  public static OauthModule restore(final Store store)
  {
    return OauthModule.Builder.restore(store).build();
  }

  private OauthModule(final OauthModule.Builder builder)
  {
    super(builder);
  }

  @Override
  public final PbModuleName getName()
  {
    return NAME;
  }

  @Override
  public PbModuleVersion getExpectedVersion()
  {
    return EXPECTED_VERSION;
  }

  @Override
  public OauthModule.Builder newBuilder()
  {
    // Returns a new builder seeded from this module, so edits go to that builder rather than to
    // this instance.
    return OauthModule.Builder.copyOf(this);
  }

  /**
   * Both flags are ignored because the config holds only unknown options, so the output is the
   * same whatever they are; a null config is rejected by the argument check before store() is
   * reached.
   */
  @Override
  protected Store storeConfig(final OauthModuleConfig config,
                              final boolean includeDefaults,
                              final boolean includePrivateData)
  {
    Arguments.checkNotNull(config, "config");
    return config.store();
  }

  /**
   * As with storeConfig, both flags are ignored and a null info is rejected before store() is
   * called.
   */
  @Override
  protected Store storeInfo(final OauthModuleInfo info,
                            final boolean includeDefaults,
                            final boolean includePrivateData)
  {
    Arguments.checkNotNull(info, "info");
    return info.store();
  }

  /**
   * The setter overrides only narrow the return type, so chained calls keep the subtype and end in
   * a build() that returns OauthModule; each cast relies on the base setter returning this same
   * builder.
   */
  public static final class Builder
    extends Module.Builder<OauthModuleConfig, OauthModuleInfo>
  {
    public static OauthModule.Builder newInstance()
    {
      return new OauthModule.Builder();
    }

    public static OauthModule.Builder copyOf(final OauthModule source)
    {
      return new OauthModule.Builder(source);
    }

    public static OauthModule.Builder restore(final Store store)
    {
      return new OauthModule.Builder(store);
    }

    private Builder()
    {
    }

    private Builder(final OauthModule source)
    {
      super(source);
    }

    private Builder(final Store store)
    {
      super(store);
    }

    /**
     * Hooks the base builder can call while restoring, mapping a Store to the typed config here
     * and to the typed info in the next method.
     */
    @Override
    OauthModuleConfig restoreConfig(final Store store)
    {
      return OauthModuleConfig.restore(store);
    }

    @Override
    OauthModuleInfo restoreInfo(final Store store)
    {
      return OauthModuleInfo.restore(store);
    }

    @Override
    public OauthModule.Builder setVersion(final PbModuleVersion version)
    {
      return (OauthModule.Builder) super.setVersion(version);
    }

    @Override
    public OauthModule.Builder setConfig(final Optional<OauthModuleConfig> config)
    {
      return (OauthModule.Builder) super.setConfig(config);
    }

    @Override
    public OauthModule.Builder setConfig(final OauthModuleConfig config)
    {
      return (OauthModule.Builder) super.setConfig(config);
    }

    @Override
    public OauthModule.Builder setInfo(final Optional<OauthModuleInfo> info)
    {
      return (OauthModule.Builder) super.setInfo(info);
    }

    @Override
    public OauthModule.Builder setInfo(final OauthModuleInfo info)
    {
      return (OauthModule.Builder) super.setInfo(info);
    }

    @Override
    public OauthModule.Builder delInfo()
    {
      return (OauthModule.Builder) super.delInfo();
    }

    @Override
    public OauthModule build()
    {
      return new OauthModule(this);
    }
  }
}
