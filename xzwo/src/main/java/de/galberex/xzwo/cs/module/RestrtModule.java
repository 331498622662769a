/*
 * Describes the module named "restrt" that expects version 0.0, as a Module whose config and info
 * are RestrtModuleConfig and RestrtModuleInfo. The nested Builder extends Module.Builder, narrows
 * each setter's return type so chained calls stay on this Builder, and supplies restoreConfig and
 * restoreInfo to turn Stores into typed config and info. storeConfig and storeInfo convert the
 * typed values back into Stores by calling their store() methods.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class RestrtModule extends Module<RestrtModuleConfig, RestrtModuleInfo> {
    public static final PbModuleName NAME;

    static {
        NAME = PbModuleName.newInstance("restrt");
    }

    public static final PbModuleVersion EXPECTED_VERSION;

    static {
        EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);
    }

    /**
     * Declared after the static blocks that set NAME and EXPECTED_VERSION, so both fields are
     * assigned before this default instance is built.
     */
    private static final RestrtModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static RestrtModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    /**
     * Restores through the Builder's Store constructor and builds at once; use Builder.restore
     * directly to adjust fields before building.
     */
    public static RestrtModule restore(Store store) {
        return Builder.restore(store).build();
    }

    private RestrtModule(Builder builder) {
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
     * The includeDefaults and includePrivateData flags are not consulted; the output is whatever
     * config.store() returns.
     */
    @Override
    protected Store storeConfig(RestrtModuleConfig config,
                                boolean includeDefaults,
                                boolean includePrivateData)
    {
        Arguments.checkNotNull(config, "config");

        return config.store();
    }

    @Override
    protected Store storeInfo(RestrtModuleInfo info,
                              boolean includeDefaults,
                              boolean includePrivateData)
    {
        // Same pattern as storeConfig: the flags are not read and the result comes from
        // info.store().
        Arguments.checkNotNull(info, "info");

        return info.store();
    }

    public static final class Builder extends Module.Builder<RestrtModuleConfig,RestrtModuleInfo> {
        public static Builder newInstance() {
            return new Builder();
        }
        public static Builder copyOf(RestrtModule source) { return new Builder(source); }
        public static Builder restore(Store store) {
            return new Builder(store);
        }
        
        private Builder() { }

        private Builder(RestrtModule source) {
            super(source);
        }

        private Builder(Store store) {
            super(store);
        }

        /**
         * Delegates to RestrtModuleConfig.restore, which keeps every entry of the given Store as
         * an unknown option because that class defines no fields.
         */
        @Override
        RestrtModuleConfig restoreConfig(Store store)
        {
            return RestrtModuleConfig.restore(store);
        }

        @Override
        RestrtModuleInfo restoreInfo(Store store)
        {
            return RestrtModuleInfo.restore(store);
        }

        /**
         * Each override casts the base setter's result to this Builder, which assumes the base
         * setter returns the same object it was called on.
         */
        @Override
        public Builder setVersion(PbModuleVersion version) {
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(Optional<RestrtModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }
        
        @Override
        public Builder setConfig(RestrtModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(Optional<RestrtModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }
        
        @Override
        public Builder setInfo(RestrtModuleInfo info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder) super.delInfo();
        }

        @Override
        public RestrtModule build() { return new RestrtModule(this); }
    }
}
