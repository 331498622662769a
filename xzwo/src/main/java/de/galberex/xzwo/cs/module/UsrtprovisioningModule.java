/*
 * Binds the module name "usrtprovisioning" and expected version 0.0 to the Module base, with
 * UsrtprovisioningModuleConfig and UsrtprovisioningModuleInfo as its typed parts. Construction
 * runs only through the nested Builder: empty, copied from a module, or restored from a Store. Its
 * restoreConfig and restoreInfo overrides parse stored parts with those classes' restore methods.
 * storeConfig and storeInfo write the parts back out through their store methods.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class UsrtprovisioningModule extends Module<UsrtprovisioningModuleConfig, UsrtprovisioningModuleInfo> {

    public static final PbModuleName NAME = PbModuleName.newInstance("usrtprovisioning");
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * Created once at class initialisation from an empty builder; every getDefaultInstance call
     * returns this object.
     */
    private static final UsrtprovisioningModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static UsrtprovisioningModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Equivalent to Builder.restore(store).build(); the Store is passed unchanged to the base
     * builder's Store constructor.
     */
    public static UsrtprovisioningModule restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Creates a new instance with the content given by the builder.
     *
     * @param builder builder
     */
    private UsrtprovisioningModule(Builder builder) {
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
    protected Store storeConfig(UsrtprovisioningModuleConfig config, boolean includeDefaults, boolean includePrivateData) {
        // includeDefaults and includePrivateData are not consulted; the config's complete store is
        // returned. A null config stops at Arguments.checkNotNull.
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    @Override
    protected Store storeInfo(UsrtprovisioningModuleInfo info, boolean includeDefaults, boolean includePrivateData) {
        // Mirrors storeConfig for info: null fails the check, and the flags do not change what
        // info.store() yields.
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    public static final class Builder extends Module.Builder<UsrtprovisioningModuleConfig, UsrtprovisioningModuleInfo> {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(UsrtprovisioningModule source) {
            return new Builder(source);
        }

        public static Builder restore(Store store) {
            return new Builder(store);
        }

        private Builder() {
            super();
        }

        private Builder(UsrtprovisioningModule source) {
            super(source);
        }

        private Builder(Store store) {
            super(store);
        }

        @Override
        UsrtprovisioningModuleConfig restoreConfig(Store store) {
            return UsrtprovisioningModuleConfig.restore(store);
        }

        @Override
        UsrtprovisioningModuleInfo restoreInfo(Store store) {
            return UsrtprovisioningModuleInfo.restore(store);
        }

        @Override
        public Builder setVersion(PbModuleVersion version) {
            // These setter overrides forward to the base setter and cast the returned builder to
            // this type, so chains keep access to build() returning UsrtprovisioningModule.
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(Optional<UsrtprovisioningModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(UsrtprovisioningModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(Optional<UsrtprovisioningModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(UsrtprovisioningModuleInfo info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder) super.delInfo();
        }

        @Override
        public UsrtprovisioningModule build() {
            // Passes the builder through the private constructor into the Module base constructor;
            // nothing further is checked here.
            return new UsrtprovisioningModule(this);
        }
    }
}
