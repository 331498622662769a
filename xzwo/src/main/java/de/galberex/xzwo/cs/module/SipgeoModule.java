/*
 * Defines the module named "sipgeo", expecting version 0.0, as a concrete Module whose config and
 * info are SipgeoModuleConfig and SipgeoModuleInfo. Its Builder extends the generic module
 * builder: it narrows each setter's return type so chained calls keep the concrete type, and it
 * supplies the config and info restore steps by delegating to those types' own restore methods.
 * Instances come from the builder's newInstance, copyOf or restore(Store), and storeConfig and
 * storeInfo serialise the two parts through their store() methods.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class SipgeoModule extends Module<SipgeoModuleConfig, SipgeoModuleInfo> {
    public static final PbModuleName NAME = PbModuleName.newInstance("sipgeo");
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);
    /**
     * Built with no setters called, so version, config and info keep the base builder's starting
     * values.
     */
    private static final SipgeoModule DEFAULT_INSTANCE = SipgeoModule.Builder.newInstance().build();
    public static SipgeoModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    /**
     * Shorthand for Builder.restore(store).build(); no argument check happens here before the
     * Store reaches the builder.
     */
    public static SipgeoModule restore(Store store) {
        return SipgeoModule.Builder.restore(store).build();
    }

    private SipgeoModule(SipgeoModule.Builder builder) {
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
    public SipgeoModule.Builder newBuilder() {
        return SipgeoModule.Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(SipgeoModuleConfig config, boolean includeDefaults, boolean includePrivateData) {
        // Neither flag is consulted: config.store() takes no arguments, so the output is the same
        // whether defaults or private data are requested.
        Arguments.checkNotNull(config, "config");
        return config.store();
    }
    @Override
    protected Store storeInfo(SipgeoModuleInfo info, boolean includeDefaults, boolean includePrivateData) {
        // As with config, both flags are ignored and the result is exactly info.store().
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    public static final class Builder extends Module.Builder<SipgeoModuleConfig, SipgeoModuleInfo> {
        public static SipgeoModule.Builder newInstance() {
            return new SipgeoModule.Builder();
        }
        public static SipgeoModule.Builder copyOf(SipgeoModule source) {
            return new SipgeoModule.Builder(source);
        }
        public static SipgeoModule.Builder restore(Store store) {
            // Passes the Store to the base builder's Store constructor, which decodes the shared
            // module fields.
            return new SipgeoModule.Builder(store);
        }

        private Builder() {
            super();
        }

        private Builder(SipgeoModule source) {
            super(source);
        }

        private Builder(Store store) {
            super(store);
        }

        @Override
        SipgeoModuleConfig restoreConfig(Store store) {
            return SipgeoModuleConfig.restore(store);
        }
        @Override
        SipgeoModuleInfo restoreInfo(Store store) {
            return SipgeoModuleInfo.restore(store);
        }

        @Override
        public SipgeoModule.Builder setVersion(PbModuleVersion version) {
            // Each override narrows the return type so chained calls stay on SipgeoModule.Builder;
            // the cast succeeds only if the base setter returns this same builder.
            return (SipgeoModule.Builder) super.setVersion(version);
        }
        @Override
        public SipgeoModule.Builder setConfig(Optional<SipgeoModuleConfig> config) {
            return (SipgeoModule.Builder) super.setConfig(config);
        }

        @Override
        public SipgeoModule.Builder setConfig(SipgeoModuleConfig config) {
            return (SipgeoModule.Builder) super.setConfig(config);
        }

        @Override
        public SipgeoModule.Builder setInfo(Optional<SipgeoModuleInfo> info) {
            return (SipgeoModule.Builder) super.setInfo(info);
        }

        @Override
        public SipgeoModule.Builder setInfo(SipgeoModuleInfo info) {
            return (SipgeoModule.Builder) super.setInfo(info);
        }

        @Override
        public SipgeoModule.Builder delInfo() {
            return (SipgeoModule.Builder) super.delInfo();
        }

        @Override
        public SipgeoModule build() {
            // Passes this builder to the private constructor, which hands it straight to the base
            // Module constructor.
            return new SipgeoModule(this);
        }
    }

}
