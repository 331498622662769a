/*
 * Defines the module named "msgraph", with an expected version built from (0, 0), on top of the
 * generic Module base typed with MsgraphModuleConfig and MsgraphModuleInfo. Every instance comes
 * from the nested Builder, created empty, as a copy of a module, or from a Store, and build hands
 * the builder to the base constructor. The builder's restoreConfig and restoreInfo supply the
 * per-part restore factories, and storeConfig and storeInfo write each part back as a Store. The
 * remaining builder overrides only narrow return types for chaining.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class MsgraphModule
    extends Module<MsgraphModuleConfig, MsgraphModuleInfo> {

  /**
   * Declared before DEFAULT_INSTANCE so that it is assigned by the time the default module is
   * built during static initialization; the same holds for EXPECTED_VERSION.
   */
  public static final PbModuleName NAME =
      PbModuleName.newInstance("msgraph");
  public static final PbModuleVersion EXPECTED_VERSION =
      PbModuleVersion.newInstance(0, 0);

  /**
   * Built once from an empty builder and returned by every getDefaultInstance call.
   */
  private static final MsgraphModule DEFAULT_INSTANCE =
      MsgraphModule.Builder.newInstance().build();

  public static MsgraphModule getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Goes through the Store-based builder constructor and then build to recreate a module.
   */
  public static MsgraphModule restore(Store store) {
    return MsgraphModule.Builder.restore(store).build();
  }

  // Constructors.

  private MsgraphModule(MsgraphModule.Builder builder) {
    super(builder);
  }

  // Base methods.

  @Override
  public final PbModuleName getName() {
    return NAME;
  }

  @Override
  public PbModuleVersion getExpectedVersion() {
    return EXPECTED_VERSION;
  }

  // `Module` methods.

  @Override
  public MsgraphModule.Builder newBuilder() {
    // Gives back a builder holding this module's state, leaving this instance unchanged.
    return MsgraphModule.Builder.copyOf(this);
  }

  @Override
  protected Store storeConfig(MsgraphModuleConfig config,
                                          boolean includeDefaults,
                                          boolean includePrivateData) {
    // Neither flag influences the result; the config is always written by its own store().
    Arguments.checkNotNull(config, "config");
    return config.store();
  }

  @Override
  protected Store storeInfo(MsgraphModuleInfo info,
                                        boolean includeDefaults,
                                        boolean includePrivateData) {
    // The flags are ignored here too, and info.store() is returned as is.
    Arguments.checkNotNull(info, "info");
    return info.store();
  }

  // Builder.

  public static final class Builder
      extends Module.Builder<MsgraphModuleConfig, MsgraphModuleInfo> {

    // Factory `Builder` methods.

    public static MsgraphModule.Builder newInstance() {
      return new MsgraphModule.Builder();
    }

    public static MsgraphModule.Builder copyOf(MsgraphModule source) {
      return new MsgraphModule.Builder(source);
    }

    public static MsgraphModule.Builder restore(Store store) {
      return new MsgraphModule.Builder(store);
    }

    // Constructors.

    private Builder() { }

    private Builder(MsgraphModule source) {
      super(source);
    }

    private Builder(Store store) {
      super(store);
    }

    // Restoration.

    @Override
    MsgraphModuleConfig restoreConfig(Store store) {
      // Base-builder hook that turns a config Store into an MsgraphModuleConfig.
      return MsgraphModuleConfig.restore(store);
    }

    @Override
    MsgraphModuleInfo restoreInfo(Store store) {
      return MsgraphModuleInfo.restore(store);
    }

    // Overridden `Module.Builder` methods.

    @Override
    public MsgraphModule.Builder setVersion(PbModuleVersion version) {
      // The cast works only if the base setter returns an MsgraphModule.Builder, such as this
      // builder; it keeps chained calls typed so that build() yields an MsgraphModule.
      return (MsgraphModule.Builder) super.setVersion(version);
    }

    @Override
    public MsgraphModule.Builder setConfig(Optional<MsgraphModuleConfig> config) {
      return (MsgraphModule.Builder) super.setConfig(config);
    }

    @Override
    public MsgraphModule.Builder setConfig(MsgraphModuleConfig config) {
      return (MsgraphModule.Builder) super.setConfig(config);
    }

    @Override
    public MsgraphModule.Builder setInfo(Optional<MsgraphModuleInfo> info) {
      return (MsgraphModule.Builder) super.setInfo(info);
    }

    @Override
    public MsgraphModule.Builder setInfo(MsgraphModuleInfo info) {
      return (MsgraphModule.Builder) super.setInfo(info);
    }

    @Override
    public MsgraphModule.Builder delInfo() {
      return (MsgraphModule.Builder) super.delInfo();
    }

    // Other methods.

    @Override
    public MsgraphModule build() {
      // The only call site of the private constructor, so every MsgraphModule is built through a
      // builder.
      return new MsgraphModule(this);
    }

  }

}
