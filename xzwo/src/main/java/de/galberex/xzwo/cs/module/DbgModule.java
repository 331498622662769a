/*
 * Ties the module name "dbg" and an expected version of 0.0 to a Module whose config type is
 * DbgModuleConfig and whose info type is DbgModuleInfo. The nested Builder extends the generic
 * Module builder with restore hooks for these types. Its setters are narrowed so chained calls
 * keep this builder type. build, restore and newBuilder each yield a DbgModule. Config and info
 * serialize themselves through their own store methods.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Dbg module.
 */
public final class DbgModule extends Module<DbgModuleConfig, DbgModuleInfo> {
  /**
   * The constant name that getName returns for every instance.
   */
  public static final PbModuleName NAME = PbModuleName.newInstance("dbg");

  public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

  public static final class Builder extends Module.Builder<DbgModuleConfig, DbgModuleInfo> {
    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(DbgModule source) {
      return new Builder(source);
    }

    public static Builder restore(Store store) {
      return new Builder(store);
    }

    private Builder() {
      super();
    }

    private Builder(DbgModule source) {
      super(source);
    }

    private Builder(Store store) {
      super(store);
    }

    /**
     * Overrides the base builder's hook so a config store is decoded by DbgModuleConfig.restore,
     * and restoreInfo does the same for info.
     */
    @Override
    DbgModuleConfig restoreConfig(Store store) {
      return DbgModuleConfig.restore(store);
    }

    @Override
    DbgModuleInfo restoreInfo(Store store) {
      return DbgModuleInfo.restore(store);
    }

    /**
     * These overrides only cast the base result to this builder type for chaining. The cast is
     * valid as long as the base setter returns this same builder.
     */
    @Override
    public Builder setVersion(PbModuleVersion version) {
      return (Builder) super.setVersion(version);
    }

    @Override
    public Builder setConfig(Optional<DbgModuleConfig> config) {
      return (Builder) super.setConfig(config);
    }

    @Override
    public Builder setConfig(DbgModuleConfig config) {
      return (Builder) super.setConfig(config);
    }

    @Override
    public Builder setInfo(Optional<DbgModuleInfo> info) {
      return (Builder) super.setInfo(info);
    }

    @Override
    public Builder setInfo(DbgModuleInfo info) {
      return (Builder) super.setInfo(info);
    }

    @Override
    public Builder delInfo() {
      return (Builder) super.delInfo();
    }

    @Override
    public DbgModule build() {
      return new DbgModule(this);
    }
  }

  /**
   * Built from a fresh builder, whose starting state comes from the base builder's no-argument
   * constructor.
   */
  private static final DbgModule DEFAULT_INSTANCE = Builder.newInstance().build();

  public static DbgModule getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static DbgModule restore(Store store) {
    return Builder.restore(store).build();
  }

  private DbgModule(Builder builder) {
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
   * Throws on a null config, then returns the store produced by the config itself.
   */
  @Override
  protected Store storeConfig(
      DbgModuleConfig config, boolean includeDefaults, boolean includePrivateData) {
    Arguments.checkNotNull(config, "config");
    return config.store();
  }

  /**
   * Throws on a null info and returns the info object's own store.
   */
  @Override
  protected Store storeInfo(
      DbgModuleInfo info, boolean includeDefaults, boolean includePrivateData) {
    Arguments.checkNotNull(info, "info");
    return info.store();
  }
}
