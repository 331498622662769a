/*
 * Binds the generic Module base to CapilinModuleConfig and CapilinModuleInfo, fixing the module
 * name to "capilin" and its expected version. The Builder supplies the restoreConfig and
 * restoreInfo hooks that turn stores into these types. It also overrides the base setters only to
 * return the concrete builder type, so calls can be chained without casts. storeConfig and
 * storeInfo delegate serialisation to the value types' own store() methods.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * <p><b>Value holder for all capilin module data.</b></p>
 *
 */
public final class CapilinModule
    extends Module<CapilinModuleConfig, CapilinModuleInfo>
{

  public static final PbModuleName NAME = PbModuleName.newInstance("capilin");


  public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);


  /**
   * Built from an empty builder when the class is initialised; its state is whatever the base
   * builder's no-argument constructor sets.
   */
  private static final CapilinModule DEFAULT_INSTANCE = Builder.newInstance().build();


  public static CapilinModule getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  public static CapilinModule restore(final Store store)
  {
    return Builder.restore(store).build();
  }


  private CapilinModule(final CapilinModule.Builder builder)
  {
    // All state is held by the Module base; this class adds no fields.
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
  public CapilinModule.Builder newBuilder()
  {
    return Builder.copyOf(this);
  }

  /**
   * Both flags are ignored here; the result is always config.store(), regardless of
   * includeDefaults or includePrivateData.
   */
  @Override
  protected Store storeConfig(final CapilinModuleConfig config,
                              final boolean includeDefaults,
                              final boolean includePrivateData)
  {
    Arguments.checkNotNull(config, "config");
    return config.store();
  }

  /**
   * As with config, both flags are ignored and info.store() is returned unchanged.
   */
  @Override
  protected Store storeInfo(final CapilinModuleInfo info,
                            final boolean includeDefaults,
                            final boolean includePrivateData)
  {
    Arguments.checkNotNull(info, "info");
    return info.store();
  }

  public final static class Builder
      extends Module.Builder<CapilinModuleConfig, CapilinModuleInfo>
  {
    public static CapilinModule.Builder newInstance()
    {
      return new CapilinModule.Builder();
    }

    public static CapilinModule.Builder copyOf(final CapilinModule source)
    {
      return new CapilinModule.Builder(source);
    }

    public static CapilinModule.Builder restore(final Store store)
    {
      // Unlike the value classes, restoring is not done in a static method here but in the base
      // builder's Store constructor.
      return new CapilinModule.Builder(store);
    }


    private Builder()
    {
      super();
    }

    private Builder(final CapilinModule source)
    {
      super(source);
    }

    private Builder(final Store store)
    {
      super(store);
    }


    /**
     * Package-private hook that parses a store into this module's config type through
     * CapilinModuleConfig.restore.
     */
    @Override
    CapilinModuleConfig restoreConfig(final Store store)
    {
      return CapilinModuleConfig.restore(store);
    }

    /**
     * Same hook for the info part, through CapilinModuleInfo.restore.
     */
    @Override
    CapilinModuleInfo restoreInfo(final Store store)
    {
      return CapilinModuleInfo.restore(store);
    }

    @Override
    public CapilinModule.Builder setVersion(final PbModuleVersion version)
    {
      // The cast holds only if the inherited setter returns this same builder. Overriding keeps
      // the concrete type in chains such as newInstance().setVersion(v).setConfig(c).build().
      return (CapilinModule.Builder) super.setVersion(version);
    }

    @Override
    public CapilinModule.Builder setConfig(final Optional<CapilinModuleConfig> config)
    {
      return (CapilinModule.Builder) super.setConfig(config);
    }

    @Override
    public CapilinModule.Builder setConfig(final CapilinModuleConfig config)
    {
      return (CapilinModule.Builder) super.setConfig(config);
    }

    @Override
    public CapilinModule.Builder setInfo(final Optional<CapilinModuleInfo> info)
    {
      return (CapilinModule.Builder) super.setInfo(info);
    }

    @Override
    public CapilinModule.Builder setInfo(final CapilinModuleInfo info)
    {
      return (CapilinModule.Builder) super.setInfo(info);
    }

    /**
     * Narrowed like the setters so that removing the info part can be chained too.
     */
    @Override
    public CapilinModule.Builder delInfo()
    {
      return (CapilinModule.Builder) super.delInfo();
    }


    @Override
    public CapilinModule build()
    {
      // Hands the builder to the private constructor, which passes it to the Module base.
      return new CapilinModule(this);
    }
  }
}
