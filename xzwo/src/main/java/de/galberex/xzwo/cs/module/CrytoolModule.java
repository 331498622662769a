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
 * <p>Instances of {@link CrytoolModule} are safe for use by multiple concurrent
 * threads.</p>
 */
public final class CrytoolModule extends Module<CrytoolModuleConfig, CrytoolModuleInfo> {
  /**
   * <p>Name of the module.</p>
   */
  public static final PbModuleName NAME = PbModuleName.newInstance("crytool");

  /**
   * <p>Expected version of the module instance.</p>
   */
  public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

  /**
   * <p>Empty instance.</p>
   */
  private static final CrytoolModule DEFAULT_INSTANCE = CrytoolModule.Builder.newInstance().build();

  /**
   * <p>Return the default instance. You don't need to build an empty instance.</p>
   * 
   * @return the default instance.
   */
  public static CrytoolModule getDefaultInstance() {
    // Every call returns this same shared instance, built once when the class is loaded.
    return DEFAULT_INSTANCE;
  }

  /**
   * <p>Create an instance from a restored {@link Store}.</p>
   * 
   * @param store Restored {@link Store}.
   * @return instance of {@link CrytoolModule}.
   */
  public static CrytoolModule restore(final Store store) {
    // Parsing of the store happens in the Module.Builder store constructor, which calls
    // restoreConfig and restoreInfo below.
    return CrytoolModule.Builder.restore(store).build();
  }

  /**
   * <p>Constructor.</p>
   * 
   * @param builder {@link Builder}.
   */
  private CrytoolModule(final CrytoolModule.Builder builder) {
    super(builder);
  }

  @Override
  public final PbModuleName getName() {
    // getName is final, so this name cannot be changed in a subclass.
    return CrytoolModule.NAME;
  }

  @Override
  public PbModuleVersion getExpectedVersion() {
    // Returns the fixed expected version 0.0, whatever version is set on the builder.
    return CrytoolModule.EXPECTED_VERSION;
  }

  @Override
  public CrytoolModule.Builder newBuilder() {
    // Returns the narrowed builder type, so calls chained on it need no cast.
    return CrytoolModule.Builder.copyOf(this);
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
  protected Store storeConfig(final CrytoolModuleConfig config, final boolean includeDefaults, final boolean includePrivateData) {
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
  protected Store storeInfo(final CrytoolModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {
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
  public static final class Builder extends Module.Builder<CrytoolModuleConfig, CrytoolModuleInfo> {
    /**
     * <p>Constructor.</p>
     * 
     * @return instance of {@link Builder}.
     */
    public static CrytoolModule.Builder newInstance() {
      return new CrytoolModule.Builder();
    }

    /**
     * <p>Create an instance of {@link Builder} and initialize its values
     * with values from an existing message.</p>
     * 
     * @param source Existing message.
     * @return instance of {@link Builder}.
     */
    public static CrytoolModule.Builder copyOf(final CrytoolModule source) {
      return new CrytoolModule.Builder(source);
    }

    /**
     * <p>Create an instance of {@link Builder} and initialize its values
     * with values from a restored {@link Store}.</p>
     * 
     * @param store Store.
     * @return instance of {@link Builder}.
     */
    public static CrytoolModule.Builder restore(final Store store) {
      // Each builder type needs its own restore method, because the restore hooks differ for each
      // module.
      return new CrytoolModule.Builder(store);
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
    private Builder(final CrytoolModule source) {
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
     * <p>Convert a {@link Store} into {@link CrytoolModuleConfig}.</p>
     * 
     * @param store Restored {@link Store}.
     * @return Restored instance.
     */
    @Override
    CrytoolModuleConfig restoreConfig(final Store store) {
      // Any entries not named in the config's field enums are kept as its unknown options.
      return CrytoolModuleConfig.restore(store);
    }

    /**
     * <p>Convert a {@link Store} into {@link CrytoolModuleInfo}.</p>
     * 
     * @param store Restored {@link Store}.
     * @return Restored instance.
     */
    @Override
    CrytoolModuleInfo restoreInfo(final Store store) {
      // Any entries not named in the info's field enums are kept as its unknown options.
      return CrytoolModuleInfo.restore(store);
    }

    @Override
    public CrytoolModule.Builder setVersion(final PbModuleVersion version) {
      // This cast holds only as long as the superclass setter returns this builder.
      return (CrytoolModule.Builder)super.setVersion(version);
    }

    @Override
    public CrytoolModule.Builder setConfig(final Optional<CrytoolModuleConfig> config) {
      // Narrows the return type so chained calls stay on this builder.
      return (CrytoolModule.Builder)super.setConfig(config);
    }

    @Override
    public CrytoolModule.Builder setConfig(final CrytoolModuleConfig config) {
      return (CrytoolModule.Builder)super.setConfig(config);
    }

    @Override
    public CrytoolModule.Builder setInfo(final Optional<CrytoolModuleInfo> info) {
      return (CrytoolModule.Builder)super.setInfo(info);
    }

    @Override
    public CrytoolModule.Builder setInfo(final CrytoolModuleInfo info) {
      return (CrytoolModule.Builder)super.setInfo(info);
    }

    @Override
    public CrytoolModule.Builder delInfo() {
      // Narrows the return type so chained calls stay on this builder.
      return (CrytoolModule.Builder)super.delInfo();
    }

    /**
     * <p>Build a new instance of {@link CrytoolModule}.</p>
     * 
     * @return A new instance of {@link CrytoolModule}.
     */
    @Override
    public CrytoolModule build() {
      // The superclass constructor reads the builder's state, so each call gives a separate
      // instance.
      return new CrytoolModule(this);
    }
  }
}
