/*
 * Defines the module type named "sipbn" on the generic Module base, with SipbnModuleConfig and
 * SipbnModuleInfo as its config and info types. The class adds only the fixed name, the expected
 * version, and the conversion of typed config and info into Stores. The nested Builder supplies
 * the reverse conversion through restoreConfig and restoreInfo, and narrows the return types of
 * the base setters. Instances come only from Builder.build(), reached through newInstance, copyOf
 * or restore.
 */
package de.galberex.xzwo.cs.module;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class SipbnModule extends Module<SipbnModuleConfig, SipbnModuleInfo> {

    public static final PbModuleName NAME = PbModuleName.newInstance("sipbn");

    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(2, 0);

    private static final SipbnModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static SipbnModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Goes through Builder.restore, which passes the whole Store to the base builder's
     * constructor.
     */
    public static SipbnModule restore(final Store store) {
        return Builder.restore(store).build();
    }

    private SipbnModule(final Builder builder) {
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
     * Both flags are ignored. SipbnModuleConfig.store takes no options and writes only its unknown
     * options, so defaults and private data are not filtered here.
     */
    @Override
    protected Store storeConfig(final SipbnModuleConfig config,
                                final boolean includeDefaults,
                                final boolean includePrivateData) {
        checkNotNull(config, "config");
        return config.store();
    }

    /**
     * As in storeConfig, the flags have no effect. A null info fails the check.
     */
    @Override
    protected Store storeInfo(final SipbnModuleInfo info,
                              final boolean includeDefaults,
                              final boolean includePrivateData) {
        checkNotNull(info, "info");
        return info.store();
    }

    public static final class Builder extends Module.Builder<SipbnModuleConfig, SipbnModuleInfo> {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final SipbnModule source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            return new Builder(store);
        }

        private Builder() {
            super();
        }

        private Builder(final SipbnModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        /**
         * Delegates to SipbnModuleConfig.restore, which keeps every entry not named by that
         * class's field enums as unknown options.
         */
        @Override
        SipbnModuleConfig restoreConfig(final Store store) {
            return SipbnModuleConfig.restore(store);
        }

        @Override
        SipbnModuleInfo restoreInfo(final Store store) {
            return SipbnModuleInfo.restore(store);
        }

        /**
         * This override and the setters below only narrow the return type, so chained calls stay
         * typed as this Builder. The cast succeeds only when the base method returns an instance
         * of this class, such as this builder itself.
         */
        @Override
        public Builder setVersion(final PbModuleVersion version) {
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<SipbnModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final SipbnModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<SipbnModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final SipbnModuleInfo info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder) super.delInfo();
        }

        @Override
        public SipbnModule build() {
            return new SipbnModule(this);
        }

    }

}
