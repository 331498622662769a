/*
 * Defines the module named "main", expecting version 1.0, with MainModuleConfig and MainModuleInfo
 * as its config and info types. The generic Module base holds the shared state. This class
 * supplies the name, the expected version, a table declaring one status item and its type, and the
 * Store conversion for config and info. Its Builder mirrors the base builder, narrowing each
 * setter's return type and supplying the concrete restore functions for config and info.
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

public final class MainModule extends Module<MainModuleConfig, MainModuleInfo>
{
  public static final PbModuleName NAME = PbModuleName.newInstance("main");

  public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(1, 0);

  /**
   * Name of the only status item this module declares; the static table below pairs it with the
   * BOOL type.
   */
  public static final CsStatusItemName STATUS_ITEM_NAME_TERMINATING =
      CsStatusItemName.newInstance("mainTerminating");

  private static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE;

  /**
   * Static initializers run in textual order, so this table is filled before DEFAULT_INSTANCE
   * below is constructed.
   */
  static
  {
    final CsStatusItemNameAndTypeTable.Builder builder =
        CsStatusItemNameAndTypeTable.Builder.newInstance();
    builder.add(
        CsStatusItemNameAndType.newInstance(
            STATUS_ITEM_NAME_TERMINATING,
            CsStatusItemType.BOOL));
    STATUS_ITEM_NAME_AND_TYPE_TABLE = builder.build();
  }

  private static final MainModule DEFAULT_INSTANCE = MainModule.Builder.newInstance().build();

  public static MainModule getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  public static MainModule restore(final Store store)
  {
    return MainModule.Builder.restore(store).build();
  }

  private MainModule(final MainModule.Builder builder)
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
    return STATUS_ITEM_NAME_AND_TYPE_TABLE;
  }

  @Override
  public MainModule.Builder newBuilder()
  {
    return MainModule.Builder.copyOf(this);
  }

  /**
   * Delegates to the config's own store form; a null config fails the argument check instead of
   * producing an empty store.
   */
  @Override
  protected Store storeConfig(
      final MainModuleConfig config,
      final boolean includeDefaults,
      final boolean includePrivateData)
  {
    Arguments.checkNotNull(config, "config");
    return config.store();
  }

  /**
   * Same delegation for info: the result is whatever MainModuleInfo.store() writes.
   */
  @Override
  protected Store storeInfo(
      final MainModuleInfo info,
      final boolean includeDefaults,
      final boolean includePrivateData)
  {
    Arguments.checkNotNull(info, "info");
    return info.store();
  }

  public static final class Builder extends Module.Builder<MainModuleConfig, MainModuleInfo>
  {
    public static MainModule.Builder newInstance()
    {
      return new MainModule.Builder();
    }

    public static MainModule.Builder copyOf(final MainModule source)
    {
      return new MainModule.Builder(source);
    }

    public static MainModule.Builder restore(final Store store)
    {
      return new MainModule.Builder(store);
    }

    /**
     * Each setter override only narrows the return type so chained calls keep MainModule.Builder;
     * the cast succeeds only if the base setter returns a MainModule.Builder.
     */
    @Override
    public MainModule.Builder setVersion(final PbModuleVersion value)
    {
      return (MainModule.Builder) super.setVersion(value);
    }

    @Override
    public MainModule.Builder setConfig(final Optional<MainModuleConfig> config)
    {
      return (MainModule.Builder) super.setConfig(config);
    }

    @Override
    public MainModule.Builder setConfig(final MainModuleConfig config)
    {
      return (MainModule.Builder) super.setConfig(config);
    }

    @Override
    public MainModule.Builder setInfo(final Optional<MainModuleInfo> info)
    {
      return (MainModule.Builder) super.setInfo(info);
    }

    @Override
    public MainModule.Builder setInfo(final MainModuleInfo info)
    {
      return (MainModule.Builder) super.setInfo(info);
    }

    @Override
    public MainModule.Builder delInfo()
    {
      return (MainModule.Builder) super.delInfo();
    }

    @Override
    public MainModule build()
    {
      return new MainModule(this);
    }

    private Builder()
    {
    }

    private Builder(final MainModule source)
    {
      super(source);
    }

    /**
     * Passes the whole Store to the base builder constructor; the restoreConfig and restoreInfo
     * overrides below are this module's type-specific readers for config and info.
     */
    private Builder(final Store store)
    {
      super(store);
    }

    /**
     * Package-private override of the base builder's hook; it delegates to
     * MainModuleConfig.restore, so the unknown-options handling there applies.
     */
    @Override
    MainModuleConfig restoreConfig(final Store store)
    {
      return MainModuleConfig.restore(store);
    }

    @Override
    MainModuleInfo restoreInfo(final Store store)
    {
      return MainModuleInfo.restore(store);
    }
  }
}
