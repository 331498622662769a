/*
 * Defines the module named "msfile", with an expected version built from (0, 0), by binding the
 * generic Module base to MsfileModuleConfig and MsfileModuleInfo. Instances come only from the
 * nested Builder: newInstance starts empty, copyOf starts from an existing module, restore starts
 * from a Store, and build passes the builder to the base constructor. The builder's restoreConfig
 * and restoreInfo overrides give the base builder the per-part restore factories, and storeConfig
 * and storeInfo turn each part back into a Store. The setter overrides only narrow the return type
 * so chained calls stay on this builder.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class MsfileModule extends Module<MsfileModuleConfig, MsfileModuleInfo> {

  /**
   * NAME and EXPECTED_VERSION are declared above DEFAULT_INSTANCE, so they are already assigned
   * when the default module is built during class initialization.
   */
  public static final PbModuleName NAME = PbModuleName.newInstance("msfile");
  public static final PbModuleVersion EXPECTED_VERSION =
      PbModuleVersion.newInstance(0, 0);

  /**
   * Shared module built from an empty builder; getDefaultInstance returns this same object on
   * every call.
   */
  private static final MsfileModule DEFAULT_INSTANCE =
      MsfileModule.Builder.newInstance().build();

  public static MsfileModule getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Rebuilds a module from a Store by going through the Store-based builder constructor and then
   * build.
   */
  public static MsfileModule restore(Store store) {
    return MsfileModule.Builder.restore(store).build();
  }

  // Constructors.

  private MsfileModule(MsfileModule.Builder builder) {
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
  public MsfileModule.Builder newBuilder() {
    // Returns a builder seeded from this module, so the result can be changed and rebuilt without
    // touching this instance.
    return MsfileModule.Builder.copyOf(this);
  }

  @Override
  protected Store storeConfig(MsfileModuleConfig config,
                                          boolean includeDefaults,
                                          boolean includePrivateData) {
    // The includeDefaults and includePrivateData flags do not change the output here; the result
    // is always config.store().
    Arguments.checkNotNull(config, "config");
    return config.store();
  }

  @Override
  protected Store storeInfo(MsfileModuleInfo info,
                                        boolean includeDefaults,
                                        boolean includePrivateData) {
    // As with storeConfig, both flags are ignored and the info part's own store() is returned
    // unchanged.
    Arguments.checkNotNull(info, "info");
    return info.store();
  }

  // Builder.

  public static final class Builder
      extends Module.Builder<MsfileModuleConfig, MsfileModuleInfo> {

    // Factory `Builder` methods.

    public static MsfileModule.Builder newInstance() {
      return new MsfileModule.Builder();
    }

    public static MsfileModule.Builder copyOf(MsfileModule source) {
      return new MsfileModule.Builder(source);
    }

    public static MsfileModule.Builder restore(Store store) {
      return new MsfileModule.Builder(store);
    }

    // Constructors.

    private Builder() { }

    private Builder(MsfileModule source) {
      super(source);
    }

    private Builder(Store store) {
      super(store);
    }

    // Restoration.

    @Override
    MsfileModuleConfig restoreConfig(Store store) {
      // Hook through which the base builder turns a config Store into a typed MsfileModuleConfig.
      return MsfileModuleConfig.restore(store);
    }

    @Override
    MsfileModuleInfo restoreInfo(Store store) {
      return MsfileModuleInfo.restore(store);
    }

    // Overridden `Module.Builder` methods.

    @Override
    public MsfileModule.Builder setVersion(PbModuleVersion version) {
      // The cast succeeds only when the base setter returns an MsfileModule.Builder, such as this
      // one; it lets callers chain straight into build() and get an MsfileModule.
      return (MsfileModule.Builder) super.setVersion(version);
    }

    @Override
    public MsfileModule.Builder setConfig(Optional<MsfileModuleConfig> config) {
      return (MsfileModule.Builder) super.setConfig(config);
    }

    @Override
    public MsfileModule.Builder setConfig(MsfileModuleConfig config) {
      return (MsfileModule.Builder) super.setConfig(config);
    }

    @Override
    public MsfileModule.Builder setInfo(Optional<MsfileModuleInfo> info) {
      return (MsfileModule.Builder) super.setInfo(info);
    }

    @Override
    public MsfileModule.Builder setInfo(MsfileModuleInfo info) {
      return (MsfileModule.Builder) super.setInfo(info);
    }

    @Override
    public MsfileModule.Builder delInfo() {
      return (MsfileModule.Builder) super.delInfo();
    }

    // Other methods.

    @Override
    public MsfileModule build() {
      // The private constructor is reachable only from here, so every MsfileModule passes through
      // a builder.
      return new MsfileModule(this);
    }

  }

}
