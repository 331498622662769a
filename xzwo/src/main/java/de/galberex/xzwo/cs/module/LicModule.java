/*
 * Binds the generic Module base to the "lic" name, the expected version 3.0 and the
 * LicModuleConfig and LicModuleInfo types. The Builder overrides the restore hooks so a Store
 * becomes those two types, and narrows each setter's return type for chaining. Config and info are
 * serialised by delegating to their own store() methods.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * "lic" module.
 */
public final class LicModule extends Module<LicModuleConfig, LicModuleInfo> {

  public static final PbModuleName NAME = PbModuleName.newInstance("lic");

  /**
   * Major 3, minor 0, returned by getExpectedVersion.
   */
  public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(3, 0);

  /**
   * Built once from an empty builder; its config and info come from the Module.Builder defaults.
   */
  private static final LicModule DEFAULT_INSTANCE = Builder.newInstance().build();

  public static LicModule getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Goes through the Builder(Store) constructor, which hands the store to Module.Builder.
   */
  public static LicModule restore(final Store store) {
    return Builder.restore(store).build();
  }



  private LicModule(final Builder builder) {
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
   * Rejects null; the result is config.store() whatever includeDefaults and includePrivateData
   * are.
   */
  @Override
  protected Store storeConfig(final LicModuleConfig config, final boolean includeDefaults, final boolean includePrivateData) {
    Arguments.checkNotNull(config, "config");
    return config.store();
  }


  /**
   * Mirrors storeConfig for info: null is rejected and the two flags do not change the result.
   */
  @Override
  protected Store storeInfo(final LicModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {
    Arguments.checkNotNull(info, "info");
    return info.store();
  }



  /**
   * Helper class to build {@link LicModule} instances.
   */
  public static final class Builder extends Module.Builder<LicModuleConfig, LicModuleInfo> {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(final LicModule source) {
      return new Builder(source);
    }

    public static Builder restore(final Store store) {
      return new Builder(store);
    }



    private Builder() {
      super();
    }

    private Builder(final LicModule source) {
      super(source);
    }

    private Builder(final Store store) {
      super(store);
    }


    /**
     * Superclass hook that turns a Store into a LicModuleConfig via LicModuleConfig.restore.
     */
    @Override
    LicModuleConfig restoreConfig(final Store store) {
      return LicModuleConfig.restore(store);
    }


    /**
     * Superclass hook that turns a Store into a LicModuleInfo via LicModuleInfo.restore.
     */
    @Override
    LicModuleInfo restoreInfo(final Store store) {
      return LicModuleInfo.restore(store);
    }


    /**
     * The cast only narrows the return type so chained calls keep this Builder's methods; it
     * succeeds when the superclass returns this builder.
     */
    @Override
    public Builder setVersion(final PbModuleVersion version) {
      return (Builder) super.setVersion(version);
    }


    @Override
    public Builder setConfig(final Optional<LicModuleConfig> config) {
      return (Builder) super.setConfig(config);
    }


    @Override
    public Builder setConfig(final LicModuleConfig config) {
      return (Builder) super.setConfig(config);
    }


    @Override
    public Builder setInfo(final Optional<LicModuleInfo> info) {
      return (Builder) super.setInfo(info);
    }


    @Override
    public Builder setInfo(final LicModuleInfo info) {
      return (Builder) super.setInfo(info);
    }


    /**
     * Narrowed like the setters so chains can continue after removing info.
     */
    @Override
    public Builder delInfo() {
      return (Builder) super.delInfo();
    }


    /**
     * Each call creates a new LicModule from the builder's current state.
     */
    @Override
    public LicModule build() {
      return new LicModule(this);
    }
  }

}
