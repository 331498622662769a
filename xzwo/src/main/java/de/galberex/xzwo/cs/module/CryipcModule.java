package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * <p>
 * Module instance.
 * </p>
 * 
 * <p>
 * Multiple threads can read a immutable message simultaneously, but when it is
 * not final it can be very hard to make sure that changes made to one reference
 * are noticed by other threads.
 * </p>
 * 
 * <p>Instances of {@link CryipcModule} are safe for use by multiple concurrent
 * threads.</p>
 */
public final class CryipcModule extends Module<CryipcModuleConfig, CryipcModuleInfo> {
  /**
   * <p>Name of the module.</p>
   */
  public static final PbModuleName NAME = PbModuleName.newInstance("cryipc");

  /**
   * <p>Expected version of the module instance.</p>
   */
  public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

  /**
   * <p>Empty instance.</p>
   */
  private static final CryipcModule DEFAULT_INSTANCE = CryipcModule.Builder.newInstance().build();

  /**
   * <p>Return the default instance. You don't need to build an empty instance.</p>
   * 
   * @return the default instance.
   */
  public static CryipcModule getDefaultInstance() {
    // Every call returns this same shared instance, built once when the class is loaded.
    return DEFAULT_INSTANCE;
  }

  /**
   * <p>Create an instance from a restored {@link Store}.</p>
   * 
   * @param store Restored {@link Store}.
   * @return instance of {@link CryipcModule}.
   */
  public static CryipcModule restore(final Store store) {
    // Parsing of the store happens in the Module.Builder store constructor, which calls
    // restoreConfig and restoreInfo below.
    return CryipcModule.Builder.restore(store).build();
  }

  /**
   * <p>Constructor.</p>
   * 
   * @param builder {@link Builder}.
   */
  private CryipcModule(final CryipcModule.Builder builder) {
    super(builder);
  }

  @Override
  public final PbModuleName getName() {
    // getName is final, so this name cannot be changed in a subclass.
    return CryipcModule.NAME;
  }

  @Override
  public PbModuleVersion getExpectedVersion() {
    // Returns the fixed expected version 0.0, whatever version is set on the builder.
    return CryipcModule.EXPECTED_VERSION;
  }

  @Override
  public CryipcModule.Builder newBuilder() {
    // Returns the narrowed builder type, so calls chained on it need no cast.
    return CryipcModule.Builder.copyOf(this);
  }

  /**
   * <p>Store config into a {@link Store}.</p>
   * 
   * @param config Message to store.
   * @param includeDefaults Include default values or optional values.
   * @param includePrivateData Include private values or just public values
   * (public keys, serial numbers, etc.)
   * 
   * @return {@link Store}.
   */
  @Override
  protected Store storeConfig(final CryipcModuleConfig config, final boolean includeDefaults, final boolean includePrivateData) {
    // Both flags are ignored here; the whole config store is returned, because the config type has
    // no default or private fields to filter out.
    Arguments.checkNotNull(config, "config");
    return config.store();
  }

  /**
   * <p>Store info into a {@link Store}.</p>
   * 
   * @param info Message to store.
   * @param includeDefaults Include default values or optional values.
   * @param includePrivateData Include private values or just public values
   * (public keys, serial numbers, etc.)
   * 
   * @return {@link Store}.
   */
  @Override
  protected Store storeInfo(final CryipcModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {
    // Both flags are ignored here as well; the info type holds only unknown options.
    Arguments.checkNotNull(info, "info");
    return info.store();
  }

  /**
   * <p>
   * Builder.
   * </p>
   * 
   * <p>
   * A {@link Builder} may be used for constructing multiple immutable
   * instances with an overlapping state.
   * </p>
   * 
   * <p>{@link Builder} should never be shared between threads, it may change
   * its state.</p>
   * 
   * <p>Only call {@link #build()} or {@link #store()} after you have set all
   * needed values.</p>
   */
  public static final class Builder extends Module.Builder<CryipcModuleConfig, CryipcModuleInfo> {
    /**
     * <p>Constructor.</p>
     * 
     * @return instance of {@link Builder}.
     */
    public static CryipcModule.Builder newInstance() {
      return new CryipcModule.Builder();
    }

    /**
     * <p>Create an instance of {@link Builder} and initialize its values
     * with values from an existing message.</p>
     * 
     * @param source Existing message.
     * @return instance of {@link Builder}.
     */
    public static CryipcModule.Builder copyOf(final CryipcModule source) {
      return new CryipcModule.Builder(source);
    }

    /**
     * <p>Create an instance of {@link Builder} and initialize its values
     * with values from a restored {@link Store}.</p>
     * 
     * @param store Store.
     * @return instance of {@link Builder}.
     */
    public static CryipcModule.Builder restore(final Store store) {
      // Each builder type needs its own restore method, because the restore hooks differ for each
      // module.
      return new CryipcModule.Builder(store);
    }

    /**
     * <p>Constructor.</p>
     */
    private Builder() {
      super();
    }

    /**
     * <p>Create an instance of {@link Builder} and initialize its values
     * with values from an existing message.</p>
     * 
     * @param source Existing message.
     */
    private Builder(final CryipcModule source) {
      super(source);
    }

    /**
     * <p>Create an instance of {@link Builder} and initialize its values
     * with values from a restored {@link Store}.</p>
     * 
     * @param store Store.
     */
    private Builder(final Store store) {
      super(store);
    }

    /**
     * <p>Convert a {@link Store} into {@link CryipcModuleConfig}.</p>
     * 
     * @param store Restored {@link Store}.
     * @return Restored instance.
     */
    @Override
    CryipcModuleConfig restoreConfig(final Store store) {
      // Any entries not named in the config's field enums are kept as its unknown options.
      return CryipcModuleConfig.restore(store);
    }

    /**
     * <p>Convert a {@link Store} into {@link CryipcModuleInfo}.</p>
     * 
     * @param store Restored {@link Store}.
     * @return Restored instance.
     */
    @Override
    CryipcModuleInfo restoreInfo(final Store store) {
      // Any entries not named in the info's field enums are kept as its unknown options.
      return CryipcModuleInfo.restore(store);
    }

    @Override
    public CryipcModule.Builder setVersion(final PbModuleVersion version) {
      // This cast holds only as long as the superclass setter returns this builder.
      return (CryipcModule.Builder)super.setVersion(version);
    }

    @Override
    public CryipcModule.Builder setConfig(final Optional<CryipcModuleConfig> config) {
      // Narrows the return type so chained calls stay on this builder.
      return (CryipcModule.Builder)super.setConfig(config);
    }

    @Override
    public CryipcModule.Builder setConfig(final CryipcModuleConfig config) {
      return (CryipcModule.Builder)super.setConfig(config);
    }

    @Override
    public CryipcModule.Builder setInfo(final Optional<CryipcModuleInfo> info) {
      return (CryipcModule.Builder)super.setInfo(info);
    }

    @Override
    public CryipcModule.Builder setInfo(final CryipcModuleInfo info) {
      return (CryipcModule.Builder)super.setInfo(info);
    }

    @Override
    public CryipcModule.Builder delInfo() {
      // Narrows the return type so chained calls stay on this builder.
      return (CryipcModule.Builder)super.delInfo();
    }

    /**
     * <p>Build a new instance of {@link CryipcModule}.</p>
     * 
     * @return A new instance of {@link CryipcModule}.
     */
    @Override
    public CryipcModule build() {
      // The superclass constructor reads the builder's state, so each call gives a separate
      // instance.
      return new CryipcModule(this);
    }
  }
}
