/*
 * Binds the module name "usrtelsipreg" and expected version 0.0 to the generic Module base, typed
 * with UsrtelsipregModuleConfig for configuration and UsrtelsipregModuleInfo for info. Instances
 * come only from the nested Builder, which starts empty, copies an existing module, or restores
 * one from a Store. Its restoreConfig and restoreInfo overrides hand the stored parts to the
 * restore methods of the config and info classes. Going the other way, storeConfig and storeInfo
 * turn those parts back into Stores through their own store methods.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class UsrtelsipregModule extends Module<UsrtelsipregModuleConfig, UsrtelsipregModuleInfo> {

    public static final PbModuleName NAME = PbModuleName.newInstance("usrtelsipreg");
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * Built once when the class is initialised, from a builder with nothing set;
     * getDefaultInstance returns this same object on every call.
     */
    private static final UsrtelsipregModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static UsrtelsipregModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shorthand for Builder.restore(store).build(); the Store goes straight to the base builder's
     * Store constructor.
     */
    public static UsrtelsipregModule restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Creates a new instance with the content given by the builder.
     *
     * @param builder builder
     */
    private UsrtelsipregModule(Builder builder) {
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

    @Override
    protected Store storeConfig(UsrtelsipregModuleConfig config, boolean includeDefaults, boolean includePrivateData) {
        // Both flags are ignored here: the config's full store is returned whatever
        // includeDefaults and includePrivateData say. A null config fails in
        // Arguments.checkNotNull before store() is reached.
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    @Override
    protected Store storeInfo(UsrtelsipregModuleInfo info, boolean includeDefaults, boolean includePrivateData) {
        // Works like storeConfig for the info part: null is rejected, and the flags have no effect
        // on what info.store() returns.
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    public static final class Builder extends Module.Builder<UsrtelsipregModuleConfig, UsrtelsipregModuleInfo> {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(UsrtelsipregModule source) {
            return new Builder(source);
        }

        public static Builder restore(Store store) {
            return new Builder(store);
        }

        private Builder() {
            super();
        }

        private Builder(UsrtelsipregModule source) {
            super(source);
        }

        private Builder(Store store) {
            super(store);
        }

        @Override
        UsrtelsipregModuleConfig restoreConfig(Store store) {
            return UsrtelsipregModuleConfig.restore(store);
        }

        @Override
        UsrtelsipregModuleInfo restoreInfo(Store store) {
            return UsrtelsipregModuleInfo.restore(store);
        }

        @Override
        public Builder setVersion(PbModuleVersion version) {
            // Each setter override only calls the base setter and casts its result to this
            // Builder, so chained calls keep the concrete builder type and can end in build()
            // returning UsrtelsipregModule.
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(Optional<UsrtelsipregModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(UsrtelsipregModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(Optional<UsrtelsipregModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(UsrtelsipregModuleInfo info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder) super.delInfo();
        }

        @Override
        public UsrtelsipregModule build() {
            // Passes the builder to the private constructor, which forwards it to the Module base
            // constructor; no extra checks are added at this level.
            return new UsrtelsipregModule(this);
        }
    }
}
