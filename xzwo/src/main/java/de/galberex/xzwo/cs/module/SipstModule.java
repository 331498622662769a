/*
 * Names and versions the "sipst" module, tying the generic Module base to SipstModuleConfig and
 * SipstModuleInfo. Restoring goes through Builder.restore, whose private constructor hands the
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

public final class SipstModule extends Module<SipstModuleConfig, SipstModuleInfo> {

    public static final PbModuleName NAME = PbModuleName.newInstance("sipst");
    /**
     * Version 3.0 returned by getExpectedVersion for this module.
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(3, 0);

    public static SipstModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }



    /**
     * Goes through Builder.restore, and therefore through the Module.Builder constructor that
     * takes a store.
     */
    public static SipstModule restore(final Store store) {
        return Builder.restore(store).build();
    }

    private SipstModule(final Builder builder) {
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
    protected Store storeConfig(final SipstModuleConfig config, final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    @Override
    protected Store storeInfo(final SipstModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    /**
     * Built from a builder made by the no-argument Module.Builder constructor.
     */
    private static final SipstModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public final static class Builder extends Module.Builder<SipstModuleConfig, SipstModuleInfo> {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final SipstModule source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            return new Builder(store);
        }

        private Builder() {
            super();
        }

        private Builder(final SipstModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        @Override
        SipstModuleConfig restoreConfig(final Store store) {
            return SipstModuleConfig.restore(store);
        }

        @Override
        SipstModuleInfo restoreInfo(final Store store) {
            return SipstModuleInfo.restore(store);
        }

        @Override
        public Builder setVersion(final PbModuleVersion version) {
            // Each setter narrows the return type so chained calls keep the Sipst builder type;
            // the cast throws ClassCastException if the superclass returns a builder of any other
            // type.
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<SipstModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final SipstModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<SipstModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final SipstModuleInfo info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder) super.delInfo();
        }

        @Override
        public SipstModule build() {
            return new SipstModule(this);
        }
    }
}
