/*
 * Defines the "resmon" module type on the Module base, binding it to ResmonModuleConfig and
 * ResmonModuleInfo and declaring three status items with their types. A static table pairs the
 * status name with a STORE type and the CPU and memory load names with INT, and
 * getCsStatusItemNameAndTypes exposes that table. Construction runs only through the nested
 * Builder. storeConfig passes includeDefaults on to the config, so a caller chooses whether a
 * defaulted update interval appears, while info is stored as is.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.status.CsStatusItemName;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndType;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndTypeTable;
import de.galberex.xzwo.cs.status.CsStatusItemType;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class ResmonModule extends Module<ResmonModuleConfig, ResmonModuleInfo>
{
  public static final PbModuleName NAME = PbModuleName.newInstance("resmon");
  public static final PbModuleVersion EXPECTED_VERSION =
      PbModuleVersion.newInstance(0, 0);

  public static final CsStatusItemName STATUS_ITEM_NAME_STATUS =
      CsStatusItemName.newInstance("resmonStatus");
  public static final CsStatusItemName STATUS_ITEM_NAME_CPU_LOAD =
      CsStatusItemName.newInstance("resmonCpuLoad");
  public static final CsStatusItemName STATUS_ITEM_NAME_MEMORY_LOAD =
      CsStatusItemName.newInstance("resmonMemoryLoad");
  private static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE;
  /**
   * Static initialisers run in text order, so this block fills the table before DEFAULT_INSTANCE
   * below is built; the table is built once and shared by every instance.
   */
  static
  {
    final CsStatusItemNameAndTypeTable.Builder tableBuilder =
        CsStatusItemNameAndTypeTable.Builder.newInstance();
    tableBuilder.add(CsStatusItemNameAndType.newInstance(
        STATUS_ITEM_NAME_STATUS, CsStatusItemType.STORE));
    tableBuilder.add(CsStatusItemNameAndType.newInstance(
        STATUS_ITEM_NAME_CPU_LOAD, CsStatusItemType.INT));
    tableBuilder.add(CsStatusItemNameAndType.newInstance(
        STATUS_ITEM_NAME_MEMORY_LOAD, CsStatusItemType.INT));
    STATUS_ITEM_NAME_AND_TYPE_TABLE = tableBuilder.build();
  }

  /**
   * One shared default, built from an empty builder during class initialisation.
   */
  private static final ResmonModule DEFAULT_INSTANCE =
      ResmonModule.Builder.newInstance().build();

  /**
   * Default instance.
   */
  public static ResmonModule getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  public static ResmonModule restore(Store store)
  {
    return ResmonModule.Builder.restore(store).build();
  }

  private ResmonModule(ResmonModule.Builder builder)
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
  public CsStatusItemNameAndTypeTable getCsStatusItemNameAndTypes()
  {
    // Returns the shared static table, which is the same for every instance whatever its config.
    return STATUS_ITEM_NAME_AND_TYPE_TABLE;
  }

  @Override
  public ResmonModule.Builder newBuilder()
  {
    return ResmonModule.Builder.copyOf(this);
  }

  @Override
  protected Store storeConfig(ResmonModuleConfig config,
      boolean includeDefaults, boolean includePrivateData)
  {
    Arguments.checkNotNull(config, "config");
    // Only includeDefaults reaches the config, and includePrivateData has no effect for either
    // part. With a default interval, true puts updateInterval 5000 in the Store and false leaves
    // it out.
    return config.store(includeDefaults);
  }

  @Override
  protected Store storeInfo(ResmonModuleInfo info,
      boolean includeDefaults, boolean includePrivateData)
  {
    Arguments.checkNotNull(info, "info");
    // The info's store() takes no flags, so both are ignored here.
    return info.store();
  }

  public static final class Builder
      extends Module.Builder<ResmonModuleConfig, ResmonModuleInfo>
  {
    public static ResmonModule.Builder newInstance()
    {
      return new ResmonModule.Builder();
    }

    public static ResmonModule.Builder copyOf(ResmonModule source)
    {
      return new ResmonModule.Builder(source);
    }

    public static ResmonModule.Builder restore(Store store)
    {
      // Restores a new module from a Store through the base builder's Store constructor.
      return new ResmonModule.Builder(store);
    }

    private Builder()
    {
      super();
    }

    private Builder(ResmonModule source)
    {
      super(source);
    }

    private Builder(Store store)
    {
      super(store);
    }

    /**
     * Type-specific restore hooks for the base builder, each delegating to the static restore of
     * the matching class.
     */
    @Override
    ResmonModuleConfig restoreConfig(Store store)
    {
      return ResmonModuleConfig.restore(store);
    }

    @Override
    ResmonModuleInfo restoreInfo(Store store)
    {
      return ResmonModuleInfo.restore(store);
    }

    /**
     * These overrides only narrow the return type for chaining; each cast holds only if the base
     * setter returns this same builder.
     */
    @Override
    public ResmonModule.Builder setVersion(PbModuleVersion version)
    {
      return (ResmonModule.Builder) super.setVersion(version);
    }

    @Override
    public ResmonModule.Builder setConfig(Optional<ResmonModuleConfig> config)
    {
      return (ResmonModule.Builder) super.setConfig(config);
    }
    
    @Override
    public ResmonModule.Builder setConfig(ResmonModuleConfig config)
    {
      return (ResmonModule.Builder) super.setConfig(config);
    }
    
    @Override
    public ResmonModule.Builder setInfo(Optional<ResmonModuleInfo> info)
    {
      return (ResmonModule.Builder) super.setInfo(info);
    }
    
    @Override
    public ResmonModule.Builder setInfo(ResmonModuleInfo info)
    {
      return (ResmonModule.Builder) super.setInfo(info);
    }

    @Override
    public ResmonModule.Builder delInfo()
    {
      return (ResmonModule.Builder) super.delInfo();
    }
    
    @Override
    public ResmonModule build()
    {
      // Each build creates a new module from the builder's current state.
      return new ResmonModule(this);
    }
  }
}
