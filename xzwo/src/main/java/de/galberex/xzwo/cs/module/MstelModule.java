/*
 * Defines the typed module entry named "mstel", joining MstelModuleConfig and MstelModuleInfo to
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

public final class MstelModule
  extends Module<MstelModuleConfig, MstelModuleInfo>
{
  /** The module name. */
  public static final PbModuleName NAME =
    PbModuleName.newInstance("mstel");

  /** The expected module version. */
  public static final PbModuleVersion EXPECTED_VERSION =
    PbModuleVersion.newInstance(0, 0);

  /**
   * Built once at class load from a builder with nothing set, so it carries only the base
   * builder's defaults; every caller of getDefaultInstance shares this one object.
   */
  private static final MstelModule DEFAULT_INSTANCE =
      MstelModule.Builder.newInstance().build();

  public static MstelModule getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  /**
   * Shortcut for Builder.restore(store).build(); use the builder form when restored values need
   * changes before building.
   */
  public static MstelModule restore(final Store store)
  {
    return MstelModule.Builder.restore(store).build();
  }

  private MstelModule(final MstelModule.Builder builder)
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
  public MstelModule.Builder newBuilder()
  {
    // Returns a new builder seeded from this module, so edits go to that builder rather than to
    // this instance.
    return MstelModule.Builder.copyOf(this);
  }

  /**
   * Both flags are ignored because the config holds only unknown options, so the output is the
   * same whatever they are; a null config is rejected by the argument check before store() is
   * reached.
   */
  @Override
  protected Store storeConfig(final MstelModuleConfig config,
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
  protected Store storeInfo(final MstelModuleInfo info,
                            final boolean includeDefaults,
                            final boolean includePrivateData)
  {
    Arguments.checkNotNull(info, "info");
    return info.store();
  }

  /**
   * The setter overrides only narrow the return type, so chained calls keep the subtype and end in
   * a build() that returns MstelModule; each cast relies on the base setter returning this same
   * builder.
   */
  public static final class Builder
    extends Module.Builder<MstelModuleConfig, MstelModuleInfo>
  {
    public static MstelModule.Builder newInstance()
    {
      return new MstelModule.Builder();
    }

    public static MstelModule.Builder copyOf(final MstelModule source)
    {
      return new MstelModule.Builder(source);
    }

    public static MstelModule.Builder restore(final Store store)
    {
      return new MstelModule.Builder(store);
    }

    private Builder()
    {
    }

    private Builder(final MstelModule source)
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
    MstelModuleConfig restoreConfig(final Store store)
    {
      return MstelModuleConfig.restore(store);
    }

    @Override
    MstelModuleInfo restoreInfo(final Store store)
    {
      return MstelModuleInfo.restore(store);
    }

    @Override
    public MstelModule.Builder setVersion(final PbModuleVersion version)
    {
      return (MstelModule.Builder) super.setVersion(version);
    }

    @Override
    public MstelModule.Builder setConfig(final Optional<MstelModuleConfig> config)
    {
      return (MstelModule.Builder) super.setConfig(config);
    }

    @Override
    public MstelModule.Builder setConfig(final MstelModuleConfig config)
    {
      return (MstelModule.Builder) super.setConfig(config);
    }

    @Override
    public MstelModule.Builder setInfo(final Optional<MstelModuleInfo> info)
    {
      return (MstelModule.Builder) super.setInfo(info);
    }

    @Override
    public MstelModule.Builder setInfo(final MstelModuleInfo info)
    {
      return (MstelModule.Builder) super.setInfo(info);
    }

    @Override
    public MstelModule.Builder delInfo()
    {
      return (MstelModule.Builder) super.delInfo();
    }

    @Override
    public MstelModule build()
    {
      return new MstelModule(this);
    }
  }
}
