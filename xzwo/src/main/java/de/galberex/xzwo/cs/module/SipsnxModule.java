/*
 * Module variant with SipsnxModuleConfig and SipsnxModuleInfo as its config and info parts, a
 * fixed name "sipsnx", and an expected version built from (0, 0). Building, copying and restoring
 * rely on Module and Module.Builder. This class fills in the hooks: restoreConfig and restoreInfo
 * parse each part from a Store, and storeConfig and storeInfo serialize each part through its own
 * store(). DEFAULT_INSTANCE comes after NAME and EXPECTED_VERSION. Static fields initialize in
 * textual order, so those constants exist when the default is built.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

// @formatter:off

public final class SipsnxModule extends Module<SipsnxModuleConfig, SipsnxModuleInfo> {

    // @formatter:off

    public static final PbModuleName    NAME             = PbModuleName.newInstance("sipsnx");
    /**
     * getExpectedVersion returns this value; the pair (0, 0) is passed to
     * PbModuleVersion.newInstance unchanged.
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    // @formatter:on

    private static final SipsnxModule DEFAULT_INSTANCE = SipsnxModule.Builder.newInstance().build();


    public static SipsnxModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }


    public static SipsnxModule restore(Store store) {
        // Same as Builder.restore(store).build(); the Store goes to the base builder's Store
        // constructor.
        return SipsnxModule.Builder.restore(store).build();
    }


    private SipsnxModule(SipsnxModule.Builder builder) {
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
    public SipsnxModule.Builder newBuilder() {
        return SipsnxModule.Builder.copyOf(this);
    }


    @Override
    protected Store storeConfig(SipsnxModuleConfig config, boolean includeDefaults, boolean includePrivateData) {
        Arguments.checkNotNull(config, "config");
        // Output is exactly what config.store() produces.
        return config.store();
    }


    @Override
    protected Store storeInfo(SipsnxModuleInfo info, boolean includeDefaults, boolean includePrivateData) {
        Arguments.checkNotNull(info, "info");
        // Output is exactly what info.store() produces.
        return info.store();
    }


    public static final class Builder extends Module.Builder<SipsnxModuleConfig, SipsnxModuleInfo> {

        public static SipsnxModule.Builder newInstance() {
            return new SipsnxModule.Builder();
        }


        public static SipsnxModule.Builder copyOf(SipsnxModule source) {
            return new SipsnxModule.Builder(source);
        }


        public static SipsnxModule.Builder restore(Store store) {
            // Starts from stored data, unlike newInstance and copyOf, and forwards the raw Store
            // to the base constructor.
            return new SipsnxModule.Builder(store);
        }


        private Builder() {
            super();
        }


        private Builder(SipsnxModule source) {
            super(source);
        }


        private Builder(Store store) {
            super(store);
        }


        @Override
        SipsnxModuleConfig restoreConfig(Store store) {
            // Hook for the base builder that parses the config part with
            // SipsnxModuleConfig.restore.
            return SipsnxModuleConfig.restore(store);
        }


        @Override
        SipsnxModuleInfo restoreInfo(Store store) {
            // Hook for the base builder that parses the info part with SipsnxModuleInfo.restore.
            return SipsnxModuleInfo.restore(store);
        }


        @Override
        public SipsnxModule.Builder setVersion(PbModuleVersion version) {
            // Narrows the return type so chained calls keep SipsnxModule.Builder. The cast
            // requires the base setter to return this same builder.
            return (SipsnxModule.Builder)super.setVersion(version);
        }


        @Override
        public SipsnxModule.Builder setConfig(Optional<SipsnxModuleConfig> config) {
            // Same narrowing as setVersion, for the Optional form of setConfig.
            return (SipsnxModule.Builder)super.setConfig(config);
        }


        @Override
        public SipsnxModule.Builder setConfig(SipsnxModuleConfig config) {
            return (SipsnxModule.Builder)super.setConfig(config);
        }


        @Override
        public SipsnxModule.Builder setInfo(Optional<SipsnxModuleInfo> info) {
            // Same narrowing as setVersion, for the Optional form of setInfo.
            return (SipsnxModule.Builder)super.setInfo(info);
        }


        @Override
        public SipsnxModule.Builder setInfo(SipsnxModuleInfo info) {
            return (SipsnxModule.Builder)super.setInfo(info);
        }


        @Override
        public SipsnxModule.Builder delInfo() {
            // Same narrowing cast; the base builder does the actual removal.
            return (SipsnxModule.Builder)super.delInfo();
        }


        @Override
        public SipsnxModule build() {
            // Hands this builder to the private constructor, which passes it on to the base Module
            // constructor.
            return new SipsnxModule(this);
        }
    }
}
// @formatter:on
