/*
 * Describes the module named "rfc" that expects version 0.0, as a Module whose config and info are
 * RfcModuleConfig and RfcModuleInfo. Its nested Builder extends Module.Builder, overrides the
 * setters only to narrow their return type for chaining, and supplies restoreConfig and
 * restoreInfo so Stores become typed config and info. In the opposite direction, storeConfig and
 * storeInfo call the store() methods of those typed values.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class RfcModule extends Module<RfcModuleConfig, RfcModuleInfo> {
    public static final PbModuleName NAME;

    static {
        NAME = PbModuleName.newInstance("rfc");
    }

    public static final PbModuleVersion EXPECTED_VERSION;

    static {
        EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);
    }

    /**
     * Placed after the static blocks for NAME and EXPECTED_VERSION, so those fields are set before
     * this default module is built.
     */
    private static final RfcModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static RfcModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    /**
     * Goes through the Builder's Store constructor and builds at once; Builder.restore gives
     * access before building.
     */
    public static RfcModule restore(Store store) {
        return Builder.restore(store).build();
    }

    private RfcModule(Builder builder) {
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
     * The includeDefaults and includePrivateData flags are not read; the Store comes straight from
     * config.store().
     */
    @Override
    protected Store storeConfig(RfcModuleConfig config,
                                boolean includeDefaults,
                                boolean includePrivateData)
    {
        Arguments.checkNotNull(config, "config");

        return config.store();
    }

    @Override
    protected Store storeInfo(RfcModuleInfo info,
                              boolean includeDefaults,
                              boolean includePrivateData)
    {
        // As with storeConfig, the flags are not read and the Store comes from info.store().
        Arguments.checkNotNull(info, "info");

        return info.store();
    }

    public static final class Builder extends Module.Builder<RfcModuleConfig,RfcModuleInfo> {
        public static Builder newInstance() {
            return new Builder();
        }
        public static Builder copyOf(RfcModule source) { return new Builder(source); }
        public static Builder restore(Store store) {
            return new Builder(store);
        }
        
        private Builder() { }

        private Builder(RfcModule source) {
            super(source);
        }

        private Builder(Store store) {
            super(store);
        }

        /**
         * Delegates to RfcModuleConfig.restore, which keeps the whole Store as unknown options
         * because that class defines no fields.
         */
        @Override
        RfcModuleConfig restoreConfig(Store store)
        {
            return RfcModuleConfig.restore(store);
        }

        @Override
        RfcModuleInfo restoreInfo(Store store)
        {
            return RfcModuleInfo.restore(store);
        }

        /**
         * The cast assumes the base setter returns the same builder it was called on, which lets
         * calls keep chaining on this subclass.
         */
        @Override
        public Builder setVersion(PbModuleVersion version) {
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(Optional<RfcModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }
        
        @Override
        public Builder setConfig(RfcModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(Optional<RfcModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }
        
        @Override
        public Builder setInfo(RfcModuleInfo info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder) super.delInfo();
        }

        @Override
        public RfcModule build() { return new RfcModule(this); }
    }
}
