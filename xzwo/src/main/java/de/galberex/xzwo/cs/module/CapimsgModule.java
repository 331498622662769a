/*
 * Binds the generic Module base to CapimsgModuleConfig and CapimsgModuleInfo, fixing the module
 * name to "capimsg" and its expected version. Its Builder provides the restoreConfig and
 * restoreInfo hooks that convert stores into those types. It also narrows the base setters' return
 * type to this builder so that chained calls keep the concrete type. Config and info are
 * serialised by delegating to their own store() methods.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * <p><b>Value holder for all capimsg module data.</b></p>
 *
 */
public final class CapimsgModule
    extends Module<CapimsgModuleConfig, CapimsgModuleInfo>
{

  public static final PbModuleName NAME = PbModuleName.newInstance("capimsg");


  public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);


  /**
   * Created from an empty builder during class initialisation, with whatever state the base
   * builder's no-argument constructor sets.
   */
  private static final CapimsgModule DEFAULT_INSTANCE = Builder.newInstance().build();


  public static CapimsgModule getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  public static CapimsgModule restore(final Store store)
  {
    return Builder.restore(store).build();
  }


  private CapimsgModule(final CapimsgModule.Builder builder)
  {
    // The Module base holds all state; this subclass declares no fields.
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
  public CapimsgModule.Builder newBuilder()
  {
    return Builder.copyOf(this);
  }

  /**
   * includeDefaults and includePrivateData have no effect here; config.store() is returned as is.
   */
  @Override
  protected Store storeConfig(final CapimsgModuleConfig config,
                              final boolean includeDefaults,
                              final boolean includePrivateData)
  {
    Arguments.checkNotNull(config, "config");
    return config.store();
  }

  /**
   * Likewise ignores both flags and returns info.store().
   */
  @Override
  protected Store storeInfo(final CapimsgModuleInfo info,
                            final boolean includeDefaults,
                            final boolean includePrivateData)
  {
    Arguments.checkNotNull(info, "info");
    return info.store();
  }

  public final static class Builder
      extends Module.Builder<CapimsgModuleConfig, CapimsgModuleInfo>
  {
    public static CapimsgModule.Builder newInstance()
    {
      return new CapimsgModule.Builder();
    }

    public static CapimsgModule.Builder copyOf(final CapimsgModule source)
    {
      return new CapimsgModule.Builder(source);
    }

    public static CapimsgModule.Builder restore(final Store store)
    {
      // Restoring runs in the base builder's Store constructor rather than in a static method
      // here.
      return new CapimsgModule.Builder(store);
    }


    private Builder()
    {
      super();
    }

    private Builder(final CapimsgModule source)
    {
      super(source);
    }

    private Builder(final Store store)
    {
      super(store);
    }


    /**
     * Package-private hook that converts a store into the capimsg config type via
     * CapimsgModuleConfig.restore.
     */
    @Override
    CapimsgModuleConfig restoreConfig(final Store store)
    {
      return CapimsgModuleConfig.restore(store);
    }

    /**
     * Same hook for the info part, via CapimsgModuleInfo.restore.
     */
    @Override
    CapimsgModuleInfo restoreInfo(final Store store)
    {
      return CapimsgModuleInfo.restore(store);
    }

    @Override
    public CapimsgModule.Builder setVersion(final PbModuleVersion version)
    {
      // The cast succeeds only if the inherited setter returns this same builder, so chains like
      // setVersion(v).setInfo(i).build() keep the CapimsgModule type.
      return (CapimsgModule.Builder) super.setVersion(version);
    }

    @Override
    public CapimsgModule.Builder setConfig(final Optional<CapimsgModuleConfig> config)
    {
      return (CapimsgModule.Builder) super.setConfig(config);
    }

    @Override
    public CapimsgModule.Builder setConfig(final CapimsgModuleConfig config)
    {
      return (CapimsgModule.Builder) super.setConfig(config);
    }

    @Override
    public CapimsgModule.Builder setInfo(final Optional<CapimsgModuleInfo> info)
    {
      return (CapimsgModule.Builder) super.setInfo(info);
    }

    @Override
    public CapimsgModule.Builder setInfo(final CapimsgModuleInfo info)
    {
      return (CapimsgModule.Builder) super.setInfo(info);
    }

    /**
     * Narrowed like the setters so that clearing the info can be chained.
     */
    @Override
    public CapimsgModule.Builder delInfo()
    {
      return (CapimsgModule.Builder) super.delInfo();
    }


    @Override
    public CapimsgModule build()
    {
      // Passes this builder to the private constructor, which forwards it to the Module base.
      return new CapimsgModule(this);
    }
  }
}
