/*
 * Defines the module named "maint", expecting version 1.0, typed by MaintModuleConfig and
 * MaintModuleInfo. The Module base holds the shared state, while this class supplies its name,
 * version and Store conversion for config and info. Its Builder narrows setter return types and
 * supplies the concrete restore functions. Unlike the main module, it declares no status item
 * table of its own.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class MaintModule extends Module<MaintModuleConfig, MaintModuleInfo>
{
  public static final PbModuleName NAME = PbModuleName.newInstance("maint");

  public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(1, 0);

  /**
   * Built from a builder with no setters called, so version, config and info carry whatever the
   * base builder starts with.
   */
  private static final MaintModule DEFAULT_INSTANCE = MaintModule.Builder.newInstance().build();

  public static MaintModule getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  public static MaintModule restore(final Store store)
  {
    return MaintModule.Builder.restore(store).build();
  }

  private MaintModule(final MaintModule.Builder builder)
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
  public MaintModule.Builder newBuilder()
  {
    return MaintModule.Builder.copyOf(this);
  }

  /**
   * Config and info are written through their own store() methods; a null argument fails the check
   * before any writing.
   */
  @Override
  protected Store storeConfig(
      final MaintModuleConfig config,
      final boolean includeDefaults,
      final boolean includePrivateData)
  {
    Arguments.checkNotNull(config, "config");
    return config.store();
  }

  @Override
  protected Store storeInfo(
      final MaintModuleInfo info,
      final boolean includeDefaults,
      final boolean includePrivateData)
  {
    Arguments.checkNotNull(info, "info");
    return info.store();
  }

  public static final class Builder extends Module.Builder<MaintModuleConfig, MaintModuleInfo>
  {
    public static MaintModule.Builder newInstance()
    {
      return new MaintModule.Builder();
    }

    public static MaintModule.Builder copyOf(final MaintModule source)
    {
      return new MaintModule.Builder(source);
    }

    public static MaintModule.Builder restore(final Store store)
    {
      return new MaintModule.Builder(store);
    }

    /**
     * Overrides exist only to narrow the return type for chaining; each cast succeeds only if the
     * base setter returns a MaintModule.Builder.
     */
    @Override
    public MaintModule.Builder setVersion(final PbModuleVersion value)
    {
      return (MaintModule.Builder) super.setVersion(value);
    }

    @Override
    public MaintModule.Builder setConfig(final Optional<MaintModuleConfig> config)
    {
      return (MaintModule.Builder) super.setConfig(config);
    }

    @Override
    public MaintModule.Builder setConfig(final MaintModuleConfig config)
    {
      return (MaintModule.Builder) super.setConfig(config);
    }

    @Override
    public MaintModule.Builder setInfo(final Optional<MaintModuleInfo> info)
    {
      return (MaintModule.Builder) super.setInfo(info);
    }

    @Override
    public MaintModule.Builder setInfo(final MaintModuleInfo info)
    {
      return (MaintModule.Builder) super.setInfo(info);
    }

    @Override
    public MaintModule.Builder delInfo()
    {
      return (MaintModule.Builder) super.delInfo();
    }

    @Override
    public MaintModule build()
    {
      return new MaintModule(this);
    }

    private Builder()
    {
    }

    private Builder(final MaintModule source)
    {
      super(source);
    }

    /**
     * Passes the raw Store to the base builder constructor; restoreConfig and restoreInfo below
     * are the Maint-specific readers.
     */
    private Builder(final Store store)
    {
      super(store);
    }

    /**
     * Delegates to MaintModuleConfig.restore; restoreInfo does the same with
     * MaintModuleInfo.restore.
     */
    @Override
    MaintModuleConfig restoreConfig(final Store store)
    {
      return MaintModuleConfig.restore(store);
    }

    @Override
    MaintModuleInfo restoreInfo(final Store store)
    {
      return MaintModuleInfo.restore(store);
    }
  }
}
