/*
 * Defines the "res" module type on top of the generic Module base and binds it to ResModuleConfig
 * for settings and ResModuleInfo for info. Instances come only from the nested Builder, which can
 * start empty, copy an existing module, or restore from a Store; build() passes the builder to the
 * base constructor. storeConfig and storeInfo are the overrides that turn config and info back
 * into Stores, each forwarding to that value's own store().
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class ResModule extends Module<ResModuleConfig, ResModuleInfo>
{
  public static final PbModuleName NAME = PbModuleName.newInstance("res");
  public static final PbModuleVersion EXPECTED_VERSION =
      PbModuleVersion.newInstance(0, 0);

  /**
   * Built once during class initialisation from an empty builder, so every call to
   * getDefaultInstance returns this same object.
   */
  private static final ResModule DEFAULT_INSTANCE =
      ResModule.Builder.newInstance().build();

  /**
   * Default instance.
   */
  public static ResModule getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  public static ResModule restore(Store store)
  {
    // Each restore yields a new module built from the Store; it shares no instance with
    // DEFAULT_INSTANCE.
    return ResModule.Builder.restore(store).build();
  }

  private ResModule(ResModule.Builder builder)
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
  public ResModule.Builder newBuilder()
  {
    return ResModule.Builder.copyOf(this);
  }

  @Override
  protected Store storeConfig(ResModuleConfig config,
      boolean includeDefaults, boolean includePrivateData)
  {
    // Both flags are ignored here because ResModuleConfig.store() takes no arguments; a null
    // config fails at the argument check rather than inside store().
    Arguments.checkNotNull(config, "config");
    return config.store();
  }
  
  @Override
  protected Store storeInfo(ResModuleInfo info,
      boolean includeDefaults, boolean includePrivateData)
  {
    // The flags are ignored for the same reason, since ResModuleInfo.store() takes no arguments.
    Arguments.checkNotNull(info, "info");
    return info.store();
  }
  
  public static final class Builder
      extends Module.Builder<ResModuleConfig, ResModuleInfo>
  {
    public static ResModule.Builder newInstance()
    {
      return new ResModule.Builder();
    }

    public static ResModule.Builder copyOf(ResModule source)
    {
      return new ResModule.Builder(source);
    }

    public static ResModule.Builder restore(Store store)
    {
      return new ResModule.Builder(store);
    }

    private Builder()
    {
      super();
    }

    private Builder(ResModule source)
    {
      super(source);
    }

    private Builder(Store store)
    {
      super(store);
    }

    /**
     * Type-specific restore hooks for the base builder, each delegating to the static restore of
     * the matching class; they are package-private.
     */
    @Override
    ResModuleConfig restoreConfig(Store store)
    {
      return ResModuleConfig.restore(store);
    }

    @Override
    ResModuleInfo restoreInfo(Store store)
    {
      return ResModuleInfo.restore(store);
    }

    /**
     * Each setter override only narrows the return type so chained calls stay on
     * ResModule.Builder; the cast succeeds only if the base setter returns this same builder.
     */
    @Override
    public ResModule.Builder setVersion(PbModuleVersion version)
    {
      return (ResModule.Builder) super.setVersion(version);
    }

    @Override
    public ResModule.Builder setConfig(Optional<ResModuleConfig> config)
    {
      return (ResModule.Builder) super.setConfig(config);
    }
    
    @Override
    public ResModule.Builder setConfig(ResModuleConfig config)
    {
      return (ResModule.Builder) super.setConfig(config);
    }
    
    @Override
    public ResModule.Builder setInfo(Optional<ResModuleInfo> info)
    {
      return (ResModule.Builder) super.setInfo(info);
    }
    
    @Override
    public ResModule.Builder setInfo(ResModuleInfo info)
    {
      return (ResModule.Builder) super.setInfo(info);
    }
    
    @Override
    public ResModule.Builder delInfo()
    {
      return (ResModule.Builder) super.delInfo();
    }
    
    @Override
    public ResModule build()
    {
      return new ResModule(this);
    }
  }
}
