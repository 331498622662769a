/*
 * Module variant whose config and info parts are SipsnModuleConfig and SipsnModuleInfo, with its
 * name fixed to "sipsn" and its expected version built from (0, 0). Building, copying and
 * restoring go through Module and Module.Builder. This class supplies the hooks: restoreConfig and
 * restoreInfo parse the parts from a Store, and storeConfig and storeInfo write them back with
 * each part's store(). DEFAULT_INSTANCE is declared after NAME and EXPECTED_VERSION. Static fields
 * initialize in textual order, so both constants are set when it is built.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

// @formatter:off

public final class SipsnModule extends Module<SipsnModuleConfig, SipsnModuleInfo> {

    // @formatter:off

    public static final PbModuleName    NAME             = PbModuleName.newInstance("sipsn");
    /**
     * getExpectedVersion returns this value unchanged; the pair (0, 0) goes to
     * PbModuleVersion.newInstance as is.
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    // @formatter:on

    private static final SipsnModule DEFAULT_INSTANCE = SipsnModule.Builder.newInstance().build();


    public static SipsnModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }


    public static SipsnModule restore(Store store) {
        // Same as Builder.restore(store).build(); the raw Store is handed to the base builder's
        // Store constructor.
        return SipsnModule.Builder.restore(store).build();
    }


    private SipsnModule(SipsnModule.Builder builder) {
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
    public SipsnModule.Builder newBuilder() {
        return SipsnModule.Builder.copyOf(this);
    }


    @Override
    protected Store storeConfig(SipsnModuleConfig config, boolean includeDefaults, boolean includePrivateData) {
        Arguments.checkNotNull(config, "config");
        // The serialized form is whatever config.store() returns, which here is the config's
        // unknownOptions merged into a new store.
        return config.store();
    }


    @Override
    protected Store storeInfo(SipsnModuleInfo info, boolean includeDefaults, boolean includePrivateData) {
        Arguments.checkNotNull(info, "info");
        // Like storeConfig, this delegates to the part's own store(), so only the info's
        // unknownOptions are written.
        return info.store();
    }


    public static final class Builder extends Module.Builder<SipsnModuleConfig, SipsnModuleInfo> {

        public static SipsnModule.Builder newInstance() {
            return new SipsnModule.Builder();
        }


        public static SipsnModule.Builder copyOf(SipsnModule source) {
            return new SipsnModule.Builder(source);
        }


        /**
         * Unlike newInstance and copyOf, this starts from stored data and passes the Store
         * unchanged to the base constructor.
         */
        public static SipsnModule.Builder restore(Store store) {
            return new SipsnModule.Builder(store);
        }


        private Builder() {
            super();
        }


        private Builder(SipsnModule source) {
            super(source);
        }


        private Builder(Store store) {
            super(store);
        }


        @Override
        SipsnModuleConfig restoreConfig(Store store) {
            // Hook for the base builder. SipsnModuleConfig.restore keeps every entry of the given
            // store as unknown options.
            return SipsnModuleConfig.restore(store);
        }


        @Override
        SipsnModuleInfo restoreInfo(Store store) {
            // Hook for the base builder. SipsnModuleInfo.restore keeps all entries as unknown
            // options.
            return SipsnModuleInfo.restore(store);
        }


        @Override
        public SipsnModule.Builder setVersion(PbModuleVersion version) {
            // Narrows the return type so chained calls keep SipsnModule.Builder. The cast depends
            // on the base setter returning this same builder.
            return (SipsnModule.Builder)super.setVersion(version);
        }


        @Override
        public SipsnModule.Builder setConfig(Optional<SipsnModuleConfig> config) {
            // Same narrowing cast as setVersion, for the Optional overload.
            return (SipsnModule.Builder)super.setConfig(config);
        }


        @Override
        public SipsnModule.Builder setConfig(SipsnModuleConfig config) {
            return (SipsnModule.Builder)super.setConfig(config);
        }


        @Override
        public SipsnModule.Builder setInfo(Optional<SipsnModuleInfo> info) {
            return (SipsnModule.Builder)super.setInfo(info);
        }


        @Override
        public SipsnModule.Builder setInfo(SipsnModuleInfo info) {
            return (SipsnModule.Builder)super.setInfo(info);
        }


        @Override
        public SipsnModule.Builder delInfo() {
            // Same narrowing cast; the removal itself is done by the base builder.
            return (SipsnModule.Builder)super.delInfo();
        }


        @Override
        public SipsnModule build() {
            // Passes this builder to the private constructor, which hands it to the base Module
            // constructor.
            return new SipsnModule(this);
        }
    }
}
// @formatter:on
