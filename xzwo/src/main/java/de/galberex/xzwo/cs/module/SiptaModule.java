/*
 * Names and versions the "sipta" module, connecting the generic Module base to SiptaModuleConfig
 * and SiptaModuleInfo. Restoring goes through Builder.restore, whose private constructor hands the
 * store to Module.Builder; the restoreConfig and restoreInfo hooks then map parts of it through
 * the config and info restore methods. Writing out delegates to the config's and info's own
 * store().
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class SiptaModule extends Module<SiptaModuleConfig, SiptaModuleInfo> {

    public static final PbModuleName NAME = PbModuleName.newInstance("sipta");
    /**
     * Version 0.0 returned by getExpectedVersion for this module.
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    public static SiptaModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }



    /**
     * Goes through Builder.restore, and so through the Module.Builder constructor that takes a
     * store.
     */
    public static SiptaModule restore(final Store store) {
        return Builder.restore(store).build();
    }

    private SiptaModule(final Builder builder) {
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
    protected Store storeConfig(final SiptaModuleConfig config, final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    @Override
    protected Store storeInfo(final SiptaModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    /**
     * Built from a builder created by the no-argument Module.Builder constructor.
     */
    private static final SiptaModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public final static class Builder extends Module.Builder<SiptaModuleConfig, SiptaModuleInfo> {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final SiptaModule source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            return new Builder(store);
        }

        private Builder() {
            super();
        }

        private Builder(final SiptaModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        @Override
        SiptaModuleConfig restoreConfig(final Store store) {
            return SiptaModuleConfig.restore(store);
        }

        @Override
        SiptaModuleInfo restoreInfo(final Store store) {
            return SiptaModuleInfo.restore(store);
        }

        @Override
        public Builder setVersion(final PbModuleVersion version) {
            // These overrides narrow the return type so chained calls keep the Sipta builder type;
            // the cast throws ClassCastException if the superclass returns a builder of any other
            // type.
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<SiptaModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final SiptaModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<SiptaModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final SiptaModuleInfo info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder) super.delInfo();
        }

        @Override
        public SiptaModule build() {
            return new SiptaModule(this);
        }
    }
}
